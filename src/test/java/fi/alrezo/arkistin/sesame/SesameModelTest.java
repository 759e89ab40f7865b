package fi.alrezo.arkistin.sesame;

import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.Model;
import fi.alrezo.arkistin.ModelTest;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.Statement;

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
    
    
    public void testSesameDateReadBackAndAddedAgain() throws Exception {
        photoInstance = new Resource[] { model.createResource(Model.DOCUMENTRESOURCE, "dateTest") };
        Resource date = new Resource("http://purl.org/dc/elements/1.1/date");
        model.addStatement(new Statement(photoInstance[0], date, new Literal("2024-03-10", Literal.DATE, new Resource("http://www.w3.org/TR/xmlschema-2#date"))));
        Literal stored = (Literal) model.getObjects(photoInstance[0], date).iterator().next();
        model.addStatement(new Statement(photoInstance[0], date, stored));
        assertEquals(1, model.getObjects(photoInstance[0], date).size());
        assertEquals(Literal.DATE, ((Literal) model.getObjects(photoInstance[0], date).iterator().next()).getDatatype());
    }

    public void tearDown(){
    	tearDown(model);
    }
}
