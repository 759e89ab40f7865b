package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

public class DomainTreePanelTest extends TestCase
{

    public DomainTreePanelTest(String arg0)
    {
        super(arg0);
    }

    /**
     * Always passes; no DomainTreePanel is created here.
     */
    public void testDomainTreePanel()
    {
        Assert.assertTrue(true);
    }
}
