/*
 * Checks the servlet's static lock table: taking a lock, re-taking it as the same user, refusing
 * it to another user, releasing it only for its owner, and force-freeing it. Because the table is
 * static, locks left in the same JVM would affect these results.
 */
package fi.alrezo.arkistin.remote;

import junit.framework.Assert;
import junit.framework.TestCase;

public class RemoteModelServletTest extends TestCase{

	public void testGetLockFor() {
		Assert.assertTrue(RemoteModelServlet.getLockFor("uri1", "user1"));
		Assert.assertTrue(RemoteModelServlet.isLocked("uri1"));
		// A user ID is never a key in the table; only resource references are.
		Assert.assertFalse(RemoteModelServlet.isLocked("user1"));
		Assert.assertTrue(RemoteModelServlet.getLockFor("uri1", "user1"));
		Assert.assertFalse(RemoteModelServlet.getLockFor("uri1", "uri2"));
		Assert.assertFalse(RemoteModelServlet.freeLockFor("uri1", "user2"));
		Assert.assertTrue(RemoteModelServlet.freeLockFor("uri1", "user1"));
		Assert.assertFalse(RemoteModelServlet.isLocked("uri1"));
		Assert.assertTrue(RemoteModelServlet.getLockFor("uri2", "user2"));
		RemoteModelServlet.freeLockFor("uri2");
		Assert.assertFalse(RemoteModelServlet.isLocked("uri2"));
	}
}
