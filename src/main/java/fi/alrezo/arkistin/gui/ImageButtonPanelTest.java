package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

/** JUnit TestCase for testing ImageButtonPanel
 */
public class ImageButtonPanelTest extends TestCase{
    
    /** Constructor of the test
     * @param arg0 name of the test
     */
    public ImageButtonPanelTest(String arg0) {
        // Passes the test name to TestCase so JUnit reports this case under it.
        super(arg0);
    }

     /**
      * placeholder test that always passes
      */
    public void testImageButtonPanel(){
        // Checks nothing about ImageButtonPanel; it only shows the test class loads and runs.
        Assert.assertTrue(true);
    }
}
