package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TemplateMenuPanelTest extends TestCase { 

  /**
   * JUnit 3 needs this constructor to pass the test name on.
   */
  public TemplateMenuPanelTest(String arg0) {
    super(arg0);
  }

  public void testTemplateMenuPanel() {
          Assert.assertTrue(true);
  }

}
