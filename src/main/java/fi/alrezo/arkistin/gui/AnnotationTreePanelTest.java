package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

public class AnnotationTreePanelTest extends TestCase {

	/**
	 * JUnit 3 passes the test method name through this constructor.
	 */
	public AnnotationTreePanelTest(String arg0) {
		super(arg0);
	}

	/**
	 * This test asserts only a constant and does not call AnnotationTreePanel.
	 */
	public void testAnnotationTreePanel() {
		Assert.assertTrue(true);
	}

}
