package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * The single test asserts true, so it always passes.
 */
public class CreateInstancePanelTest extends TestCase {

  public CreateInstancePanelTest(String name) {

    super(name);
  }
  public void testCreateInstancePanel() {
  
      Assert.assertTrue(true);
  }
}
