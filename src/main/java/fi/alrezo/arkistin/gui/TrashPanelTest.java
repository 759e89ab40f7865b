package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TrashPanelTest extends TestCase {

    /**
     * JUnit 3 runs each test method through a TestCase created with its name.
     */
    public TrashPanelTest(String arg0) {
        super(arg0);
    }

    public void testTrashPanel() {
        Assert.assertTrue(true);
    }
}
