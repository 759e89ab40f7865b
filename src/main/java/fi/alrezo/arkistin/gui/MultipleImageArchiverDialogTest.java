package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

public class MultipleImageArchiverDialogTest extends TestCase {

	public MultipleImageArchiverDialogTest(String arg0) {
		super(arg0);
	}

	public void testMultipleImageArchiverDialog() {
		// Placeholder that always passes and runs no dialog code.
		Assert.assertTrue(true);
	}

}
