package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

public class GetDirUrlPanelTest
extends TestCase {
    
    public GetDirUrlPanelTest(String arg0) {
        super(arg0);
    }
    
    
    public void testGetDirUrlPanel() {
        // Only asserts true; it exercises nothing in GetDirUrlPanel.
        Assert.assertTrue(true);
    }
}
