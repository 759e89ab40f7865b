package fi.alrezo.arkistin.sesame;

import fi.alrezo.arkistin.ModelTest;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 *	Runs the model tests against a SesameModel.
 */

public class SesameModelTest extends ModelTest {
	
    /**
     * Construct new Sesame model test case.
     */
    public SesameModelTest(String name) {
        super(name);
    }

    public void setUp() throws Exception {	
        super.setUp();
        model = new SesameModel("http://rdfstore.example/sesame/", 		"rdbms-rdf-db",
                                  "http://www.cs.alrezo.fi/arkistin",                      "/tktl#",
                                  "/template#", "/Documents#", "http://rdfstore.example/images/");
    }

    public static Test suite() {
        return new TestSuite(SesameModelTest.class);
    }
    
    public void testSesameRemoveStatement(){
    	testRemoveStatement(model);
    }
    
    
    public void testSesameModel(){
    	testModel(model);
    }
    
    
    public void testSesameGetLabelFor(){
   		testGetLabelFor(model);
   	}
    
    public void testSesameLocks(){
   		testLocks(model);
   	}
    
    public void testSesameGetResourceWithLabel(){
   		testGetResourceWithLabel(model);
   	}
    
    public void testSesameGetDocuments(){
   		testGetDocuments(model);
   	}
    
    
    public void tearDown(){
    	tearDown(model);
    }
}
