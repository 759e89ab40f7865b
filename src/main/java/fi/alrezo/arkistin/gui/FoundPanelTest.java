package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

public class FoundPanelTest extends TestCase {

	public FoundPanelTest(String arg0) {
		super(arg0);
	}
	
	public void testFoundPanel() {
		// Only asserts true; it exercises nothing in FoundPanel.
		Assert.assertTrue(true);
	}
}
