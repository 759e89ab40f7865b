package fi.alrezo.arkistin.gui;

import junit.framework.Assert;
import junit.framework.TestCase;

public class DirTreeTest extends TestCase
{

    public DirTreeTest(String arg0)
    {
        super(arg0);
    }

    /**
     * Always passes; no DirTree is created here.
     */
    public void testDirTree()
    {
        Assert.assertTrue(true);
    }
}
