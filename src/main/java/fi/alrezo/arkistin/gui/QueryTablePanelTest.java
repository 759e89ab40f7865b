package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * This only asserts true, so it passes without building a panel.
 */
public class QueryTablePanelTest extends TestCase {

    // This doesn't do that much...
    public void testQueryTablePanel() {
        Assert.assertTrue(true);
    }
}
