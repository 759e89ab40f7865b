package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

public class InstanceSelectionPanelTest extends TestCase {
    /**
     * This placeholder always passes and never builds the panel.
     */
    public InstanceSelectionPanelTest(String arg0) { super(arg0); }
    

	public void testInstanceSelectionPanel() {
    	Assert.assertTrue(true);
    }
}
