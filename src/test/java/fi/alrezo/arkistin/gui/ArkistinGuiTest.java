/*
 * JUnit 3 test that builds an ArkistinGui from the string "Arkistin" before each test, shows it
 * and checks that it is on screen, then disposes it afterwards.
 */
package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

public class ArkistinGuiTest extends TestCase {
	private ArkistinGui arkistin;

	public ArkistinGuiTest() {
		super();
	}

	public ArkistinGuiTest(String arg0) {
		super(arg0);
	}

	public void setUp() {
		this.arkistin = new ArkistinGui("Arkistin");
	}

	/**
	 * Disposing the window stops windows piling up across tests.
	 */
	public void tearDown() {
		this.arkistin.dispose();
		this.arkistin = null;
	}

	public void testArkistinGui() {
		this.arkistin.show();
		
		// isShowing is true only when the window is displayable and visible, so this checks that
		// show() made it so.
		Assert.assertTrue(this.arkistin.isShowing());
	}
}
