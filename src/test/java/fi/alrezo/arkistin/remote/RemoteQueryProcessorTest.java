package fi.alrezo.arkistin.remote;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Sends one query through a RemoteQueryProcessor whose server URL comes from the remotemodel entry
 * in parameters.txt, and fails only if the call throws.
 */
public class RemoteQueryProcessorTest extends TestCase {

	public void testRemoteQueryProcessor() {
		
       
		Properties p = new Properties();
		
		try {
			// If the file is missing or unreadable, the error is only printed and the test goes
			// on, with a null URL.
			p.load(new FileInputStream("parameters.txt"));
           
		} catch (FileNotFoundException e) {
			 e.printStackTrace();
		} catch (IOException e) {
			 e.printStackTrace();
		}
		
		RemoteQueryProcessor rqp = new RemoteQueryProcessor((String)p.get("remotemodel"), "queryprocessor");
		
		try {
			//simple query test
			rqp.executeQuery("Select * from {S} @P {O} where O like \"*valokuva*\"");
		} catch (Exception e) {
			Assert.fail("Was expecting a valid Iterator.");
		}

	}

}
