/*
 * Builds one JUnit 3 suite that runs the GUI, Sesame model, remote model, remote query processor,
 * remote method call and document test classes, in the order they are added.
 */
package fi.alrezo.arkistin;

import fi.alrezo.arkistin.gui.ArkistinGuiTest;
import fi.alrezo.arkistin.remote.RemoteMethodCallTest;
import fi.alrezo.arkistin.remote.RemoteModelTest;
import fi.alrezo.arkistin.remote.RemoteQueryProcessorTest;
import fi.alrezo.arkistin.sesame.SesameModelTest;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class ArkistinTests extends TestCase {
	public ArkistinTests(String name) {
		super(name);
	}

	/**
	 * JUnit 3 runners find this public static suite() method by name, so its signature must stay
	 * as it is.
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite();

		suite.addTestSuite(ArkistinGuiTest.class);

		suite.addTestSuite(SesameModelTest.class);
		suite.addTestSuite(RemoteModelTest.class);
		suite.addTestSuite(RemoteQueryProcessorTest.class);
		suite.addTestSuite(RemoteMethodCallTest.class);

		suite.addTestSuite(DocumentTest.class);

		return suite;
	}
}
