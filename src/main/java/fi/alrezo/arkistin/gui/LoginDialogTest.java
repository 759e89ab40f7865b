package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

public class LoginDialogTest extends TestCase {
    /**
     * This placeholder always passes and never builds the dialog.
     */
    public LoginDialogTest(String arg0) { super(arg0); }
    

	public void testLoginDialog() {
    	Assert.assertTrue(true);
    }
}
