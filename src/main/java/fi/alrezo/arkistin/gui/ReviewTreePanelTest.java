package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Tests for ReviewTreePanel.
 *
 */
public class ReviewTreePanelTest extends TestCase {

    
        /**
         * JUnit 3 constructor taking the test name.
         */
        public ReviewTreePanelTest(String arg0) {
        super(arg0);
    }

    /**
     * Only asserts true; no panel is created.
     */
    public void testReviewTreePanel () {
        //When an annotation tree is generated, it should show some data in it
        Assert.assertTrue(true);
    }
}
