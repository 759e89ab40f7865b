package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TemplateSavePanelTest extends TestCase { 

  /**
   * JUnit 3 needs this constructor to pass the test name on.
   */
  public TemplateSavePanelTest(String arg0) {
    super(arg0);
  }

  public void testTemplateSavePanel() {
          Assert.assertTrue(true);
  }

}
