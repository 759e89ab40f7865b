package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TemplateLoadPanelTest extends TestCase { 

  /**
   * JUnit 3 needs this constructor to pass the test name on.
   */
  public TemplateLoadPanelTest(String arg0) {
    super(arg0);
  }

  public void testTemplateLoadPanel() {
          Assert.assertTrue(true);
  }

}
