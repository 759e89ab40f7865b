package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * UNIT tests for the ThumpViewerPanel class. Very insufficient!
 */
public class ThumpViewerPanelTest extends TestCase {

/**
 * Constructor for ThumpViewerPanelTest.
 */
public ThumpViewerPanelTest(String name) {
	super(name);
}

/**
 * This placeholder always passes and never constructs the panel.
 */
public void testThumpViewerPanel() {
	Assert.assertTrue(true);
}

}
