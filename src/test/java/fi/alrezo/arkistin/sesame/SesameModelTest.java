/*
 * Runs the shared ModelTest checks against a SesameModel, each testSesame method passing the model
 * to the inherited check of the same name. Three Sesame-specific tests are added: a date literal
 * that is read back and stored again, values containing quotes, backslashes and commas, and the
 * independence of DocumentQueryString objects. tearDown hands the model to the inherited
 * tearDown(model).
 */
package fi.alrezo.arkistin.sesame;

import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.Model;
import fi.alrezo.arkistin.ModelTest;
import fi.alrezo.arkistin.QueryRowItem;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.Statement;

import java.util.ArrayList;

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
        // A fresh model is created for every test, after super.setUp().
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
    
    
    /**
     * Storing the literal read back from the store must not add a second value, so the read-back
     * literal has to match the stored one, and its datatype must still be Literal.DATE.
     */
    public void testSesameDateReadBackAndAddedAgain() throws Exception {
        photoInstance = new Resource[] { model.createResource(Model.DOCUMENTRESOURCE, "dateTest") };
        Resource date = new Resource("http://purl.org/dc/elements/1.1/date");
        model.addStatement(new Statement(photoInstance[0], date, new Literal("2024-03-10", Literal.DATE, new Resource("http://www.w3.org/TR/xmlschema-2#date"))));
        Literal stored = (Literal) model.getObjects(photoInstance[0], date).iterator().next();
        model.addStatement(new Statement(photoInstance[0], date, stored));
        assertEquals(1, model.getObjects(photoInstance[0], date).size());
        assertEquals(Literal.DATE, ((Literal) model.getObjects(photoInstance[0], date).iterator().next()).getDatatype());
    }

    public void testSesameValuesWithQuotesAndCommas() throws Exception {
        Resource title = new Resource("http://purl.org/dc/elements/1.1/title");
        Resource person = new Resource("http://www.cs.alrezo.fi/arkistin/annotation#containsPerson");
        Resource photograph = new Resource("http://www.cs.alrezo.fi/arkistin/annotation#Photograph");
        photoInstance = new Resource[] { model.createResource(Model.DOCUMENTRESOURCE, "quoteTest") };
        // Type, source and a state of talletettu are added because DocumentQueryString only
        // returns documents of the given type that have a source and a state of talletettu or
        // kesken.
        model.addStatement(new Statement(photoInstance[0], new Resource("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"), photograph));
        model.addStatement(new Statement(photoInstance[0], new Resource("http://purl.org/dc/elements/1.1/source"), new Literal("http://rdfstore.example/images/q.jpg")));
        model.addStatement(new Statement(photoInstance[0], new Resource("http://www.cs.alrezo.fi/arkistin/tktl#state"), new Literal("talletettu")));
        Literal quoted = new Literal("Kuva \"Hei\" \\ 1");
        model.addStatement(new Statement(photoInstance[0], title, quoted));
        model.addStatement(new Statement(photoInstance[0], title, new Literal("toinen")));
        ArrayList query = new ArrayList();
        // A condition on title whose literal holds a double quote and a backslash must still find
        // exactly this one document.
        query.add(new QueryRowItem(null, title, null, quoted));
        assertEquals(1, model.getDocuments(photograph, query).size());
        // only the removed title goes
        model.removeStatement(new Statement(photoInstance[0], title, quoted));
        assertEquals(1, model.getObjects(photoInstance[0], title).size());
        assertEquals("toinen", ((Literal) model.getObjects(photoInstance[0], title).iterator().next()).getValue());
        // A resource URI containing a comma must be stored and then found again as the object of a
        // statement.
        Resource comma = new Resource("http://www.cs.alrezo.fi/arkistin/tktl#a,b");
        model.addStatement(new Statement(photoInstance[0], person, comma));
        assertTrue(model.getSubjects(person, comma).contains(photoInstance[0]));
    }

    /**
     * Building a second query for another type must leave the first query's text unchanged, which
     * holds while typeWhere is an instance field.
     */
    public void testDocumentQueryKeepsItsOwnType() {
        DocumentQueryString photos = new DocumentQueryString(new Resource("http://www.cs.alrezo.fi/arkistin/annotation#Photograph"), new ArrayList());
        new DocumentQueryString(new Resource("http://www.cs.alrezo.fi/arkistin/annotation#Drawing"), new ArrayList());
        assertEquals(-1, photos.toString().indexOf("Drawing"));
    }

    public void tearDown(){
    	tearDown(model);
    }
}
