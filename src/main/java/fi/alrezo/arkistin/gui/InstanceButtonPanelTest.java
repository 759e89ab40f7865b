package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

/** JUnit TestCase for testing InstanceButtonPanel
 */
public class InstanceButtonPanelTest extends TestCase{
    
    /** Constructor of the test
     * @param arg0 name of the test
     */
    public InstanceButtonPanelTest(String arg0) {
        // Passes the test name to TestCase so JUnit reports this case under it.
        super(arg0);
    }

     /**
      * placeholder test that always passes
      */
    public void testInstanceButtonPanel(){
        // Checks nothing about InstanceButtonPanel; it only shows the test class loads and runs.
        Assert.assertTrue(true);
    }
}
