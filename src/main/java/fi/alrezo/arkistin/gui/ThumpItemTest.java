package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * UNIT tests for the ThumpItem class. Very insufficient!
 */
public class ThumpItemTest extends TestCase {

	/**
	 * Constructor for ThumpItemTest.
	 */
	public ThumpItemTest(String name) {
		super(name);
	}

	/**
	 * This placeholder always passes and exercises no ThumpItem behaviour.
	 */
	public void testThumpItem() {
		Assert.assertTrue(true);
	}

}
