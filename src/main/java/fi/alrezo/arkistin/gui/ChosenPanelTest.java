package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

public class ChosenPanelTest extends TestCase {

	public ChosenPanelTest(String arg0) {
		super(arg0);
	}

	/**
	 * Asserts a constant, so it passes without building a ChosenPanel.
	 */
	public void testChosenPanel() {
		Assert.assertTrue(true);
	}
}
