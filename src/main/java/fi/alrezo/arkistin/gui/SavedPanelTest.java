package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Tests the saved panel class SavedPanel.
 */
public class SavedPanelTest extends TestCase {

    /**
     * JUnit 3 constructor taking the test name.
     */
    public SavedPanelTest(String arg0) {
        super(arg0);
    }

    public void testSavedPanel() {
        //SavedPanel should show a list of last saved images.
        Assert.assertTrue(true);
    }
}
