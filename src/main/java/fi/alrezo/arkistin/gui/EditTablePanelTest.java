package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * 
 * Testing purposes ONLY!!!
 * 
 */

public class EditTablePanelTest extends TestCase {

	
	public EditTablePanelTest(String arg0){
		super(arg0);
	}
	
	/**
	 * Placeholder that always passes; it exercises none of the panel's code.
	 */
	public void testEditTablePanel(){
		Assert.assertTrue(true);
	}
}
