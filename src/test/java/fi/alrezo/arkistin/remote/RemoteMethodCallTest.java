package fi.alrezo.arkistin.remote;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class RemoteMethodCallTest extends TestCase {
	public void testRemoteMethodCall() {
		RemoteMethodCall rmc = RemoteMethodCall.createInstance("executeQuery");
		rmc.addParameter("java.lang.String", "testi");
		rmc.addParameter("fi.alrezo.arkistin.Literal", "literaali");
		try {
			Class[] classes = rmc.getParameterClasses();
			Class[] cArray1 = classes;
			int index1 = 0;
			Class firstClass = cArray1[index1];
			Class stringClassLocal = stringClass;
			if (stringClassLocal == null) {
				try {
					stringClassLocal = Class.forName("java.lang.String");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				stringClass = stringClassLocal;
			}
			Assert.assertTrue(firstClass.equals(stringClassLocal));
			Class[] cArray2 = classes;
			int index2 = 1;
			Class secondClass = cArray2[index2];	
			Class literalClassLocal = literalClass;
			if (literalClassLocal == null) {
				try {
					literalClassLocal = Class.forName("fi.alrezo.arkistin.Literal");					
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				literalClass = literalClassLocal;
			}
			Assert.assertTrue(secondClass.equals(literalClassLocal));
			Object[] values = rmc.getParameterValues();
			Assert.assertTrue(values[0].equals("testi"));
			Assert.assertTrue(values[1].equals("literaali"));
		} catch (ClassNotFoundException e) {
			Assert.fail();
		}
	}

	public static Test suite() {
		Class testClassLocal = testClass;
		if (testClassLocal == null) {
			try {
				testClassLocal = Class.forName("fi.alrezo.arkistin.remote.RemoteMethodCallTest");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			testClass = testClassLocal;
		}
		return new TestSuite(testClassLocal);
	}
	
	static Class stringClass;
	static Class literalClass;
	static Class testClass;
}
