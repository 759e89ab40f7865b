/*
 * Checks that a call built on the sending side resolves parameter classes from their names and
 * returns values as given, both in the order added. No serialization or query string is involved
 * here.
 */
package fi.alrezo.arkistin.remote;

import fi.alrezo.arkistin.Literal;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class RemoteMethodCallTest extends TestCase {
	public void testRemoteMethodCall() {
		RemoteMethodCall rmc = RemoteMethodCall.createInstance("executeQuery");
		rmc.addParameter("java.lang.String", "testi");
		// The value stays a plain String although its declared class is Literal, because
		// addParameter stores values unchanged.
		rmc.addParameter("fi.alrezo.arkistin.Literal", "literaali");
		try {
			Class[] classes = rmc.getParameterClasses();
			Assert.assertTrue(classes[0].equals(String.class));
			Assert.assertTrue(classes[1].equals(Literal.class));
			Object[] values = rmc.getParameterValues();
			Assert.assertTrue(values[0].equals("testi"));
			Assert.assertTrue(values[1].equals("literaali"));
		} catch (ClassNotFoundException e) {
			// Fails if either class name cannot be resolved.
			Assert.fail();
		}
	}

	public static Test suite() {
		return new TestSuite(RemoteMethodCallTest.class);
	}
}
