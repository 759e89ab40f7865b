/*
 * Tests Resource: construction rejects a null URIref with NullPointerException and an empty one
 * with MalformedURIrefException but accepts other strings, and equals matches by URIref.
 */
package fi.alrezo.arkistin;

import junit.framework.Assert;
import junit.framework.TestCase;

public class ResourceTest extends TestCase {

	public void testUriRefValidity() {
		/* ------------ check that uriRef cannot be left out -------*/
		boolean exception = false;
		try {
			Resource r = new Resource(null);
		} catch (NullPointerException e) {
			exception = true;
		}
		Assert.assertTrue(exception);

		/* --- check that uriRef cannot be "" and that a non-empty one is accepted --- */
		exception = false;
		try {
			Resource r = new Resource("");
		} catch (MalformedURIrefException e) {
			exception = true;
		}
		Assert.assertTrue(exception);
		exception = false;
		try {
			Resource r = new Resource("something");
		} catch (Exception e) {
			exception = true;
		}
		Assert.assertFalse(exception);
	}
	
	public void testEquals() {
		String[] s = {"","http://www"};
		Resource[] r,rr;
		r = new Resource[s.length];
		rr = new Resource[s.length];
		
		for (int i=0; i<s.length; i++) {
			boolean exception=false;
			try {
				r[i] = new Resource(s[i]);
				rr[i] = new Resource(s[i]);
			} catch (MalformedURIrefException e) {
				exception=true;
			}
			// Only the empty string should throw, so the flag must equal s[i].equals("").
			Assert.assertEquals(s[i].equals(""),exception);
		}
		// Starts at 1 because r[0] stays null after the empty URIref is rejected.
		for (int i=1; i<s.length; i++) {
			for (int j=0; j<s.length; j++) {
			 	Assert.assertEquals((r[i].equals(rr[j])),(i==j));
			}
		}
		// A String with the same text is not a Resource, so equals returns false.
		Assert.assertFalse(r[1].equals(s[1]));
	}
}
