package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

public class InstanceTreePanelTest extends TestCase {
    /**
     * This placeholder always passes and never builds the panel.
     */
    public InstanceTreePanelTest(String arg0) { super(arg0); }
    

	public void testInstanceTreePanel() {
    	Assert.assertTrue(true);
    }
}
