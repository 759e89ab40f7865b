/*
 * Holds reusable test scenarios that run against any Model implementation passed in as an
 * argument. Concrete subclasses call the testX(Model) methods and then tearDown(Model); JUnit 3
 * only runs no-argument test methods on its own, so these run only through such calls. Each
 * scenario stores the statements and resources it creates in protected fields, and tearDown(Model)
 * removes whatever those fields still reference. setUp nulls most of those fields and clears every
 * lock held through RemoteModelServlet, so one scenario's locks or leftovers do not leak into the
 * next.
 */
package fi.alrezo.arkistin;

import fi.alrezo.arkistin.remote.RemoteModelServlet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import junit.framework.TestCase;

/**
 * Not a unit test as such. Recommended to call as needed from more specific unit tests to test various
 * Model implemetations. 
 **/
public abstract class ModelTest extends TestCase {

    /**
     * Model under test, assigned only by testModel and testGetLabelFor; other scenarios use their
     * parameter directly.
     */
    protected Model model;
    
    /**
     * Statements kept so tearDown(Model) can remove them; a field left null is simply passed to
     * removeStatement there.
     */
    protected Statement withoutLabelStatement;
    protected Statement withFinnishLabelStatement;
    protected Statement withEnglishLabelStatement;
    protected Statement withFinnishEnglishLabelFinnishStatement;
    protected Statement withFinnishEnglishLabelEnglishStatement;
    protected Statement statement;
    protected Statement statement2;
    protected Statement labelStatement; 
    protected Statement noLabelStatement;
    /**
     * Photo resources from testGetDocuments; tearDown removes every statement about each one with
     * a subject-only wildcard statement.
     */
    protected Resource[] photoInstance;
    /**
     * Person instances from testGetDocuments, two per class in the order Person, Person, Student,
     * Student, Teacher, Teacher.
     */
    protected Resource[] personInstance;
    
    public ModelTest(String name) {
        super(name);
    }

    /**
     * Runs before each test, so tearDown(Model) only sees statements from the current scenario.
     * labelStatement and noLabelStatement are not reset here.
     */
    public void setUp() throws Exception {
        withoutLabelStatement = null;
        withFinnishLabelStatement = null;
        withEnglishLabelStatement = null;
        withFinnishEnglishLabelFinnishStatement = null;
        withFinnishEnglishLabelEnglishStatement = null;
        statement = null;
        statement2 = null;
        photoInstance = null;
        personInstance = null;
        // Free all locks.
        RemoteModelServlet.freeAllLocks();
    }
    /**
     * Tests removing statements from the model.
     **/
	public void testRemoveStatement(Model model) { 
	    // Twenty subjects, all created from the same "removeTest" name, each given one Finnish
	    // label statement.
	    int count = 20;
		Statement[] statements = new Statement[count];
		Resource[] subjects = new Resource[count];
		Resource predicate;
		Literal object;
		int[] numberOfStatementsForSubject = new int[count];

		predicate = new Resource("http://www.w3.org/2000/01/rdf-schema#label");
		object = new Literal("Testi","fi");
		
		try {		
			// Create some resources and statements

			for (int i=0; i<count; i++) {
				subjects[i] = model.createResource(Model.DOCUMENTRESOURCE, "removeTest");
				statements[i] = new Statement(subjects[i], predicate, object);		
				model.addStatement(statements[i]);		
			}

			// Try to remove all statements
			for (int i=0; i<count; i++) {
				// A statement with null predicate and object is expected to act as a wildcard,
				// removing every statement whose subject matches.
				model.removeStatement(new Statement(subjects[i],null,null));			
			}			
	
			// Test that statements were really removed
			int errors = 0; 

			// Counts subjects that still have any statement after removal; a nonzero size for any
			// subject is an error.
			for (int i=0; i<count; i++) {

				Collection result = model.getStatementsForSubject(subjects[i]);

				numberOfStatementsForSubject[i] = result.size();
				if (result.size() != 0) {
					errors++;
				}
			}
			// The per-subject counts are printed before the assertion so that a failure shows
			// which subjects kept statements.
			for (int i = 0; i<count; i++) {
				System.out.println("Number of statements for "+i+":th subject: "+numberOfStatementsForSubject[i]);
			}			
			assertTrue(errors == 0);

			
		} catch (ModelAccessException e) {
			// Any model access failure fails the test; the exception is not reported.
			fail();

		}

	}
	    
	/**
	 * Tests multiple functions in a model implementations sequentially. 
	 **/
    public void testModel(Model model) {

        try {
            this.model = model;
            
            String uri = "TestDocument.jpg";
            Resource subject = model.createResource(Model.DOCUMENTRESOURCE, uri);
            Resource predicate = new Resource("http://www.w3.org/2000/01/rdf-schema#label");
		    Literal object = new Literal("Testi","fi");
            	
		    // Kept in the field so tearDown removes it even if an assertion below fails first.
		    statement = new Statement(subject, predicate, object);		
		    model.addStatement(statement);		
            // Creating a resource with the same name a second time must not disturb the statement
            // just added.
            model.createResource(Model.DOCUMENTRESOURCE, uri);
            
            assertTrue(model.exists(statement));
            
            assertTrue(model.getResource(subject.getUriRef())!=null);
            
            Collection list = model.getStatementsForSubject(subject);
            // Exactly two statements are expected for the subject although this test adds only one
            // (the label), so the model must record one more on its own.
            assertTrue(list != null && list.size() == 2 && list.contains(statement));
            
            
            list = model.getStatementsForObject(object);
            assertTrue(list != null && list.contains(statement));
            
            list = model.getSubjects(predicate, object);
            assertTrue(list != null && list.contains(subject));
            
            Iterator iter = model.getObjects(subject, predicate).iterator();
            assertTrue(iter != null && iter.hasNext() 
                    && ((RDFObject)iter.next()).equals(object));
            
            Resource predicate2 = new Resource("http://www.cs.alrezo.fi/arkistin/testPredicate");
            statement2 = new Statement(subject, predicate2, object);		
		    model.addStatement(statement2);
		    
		    iter = model.getStatementsForPredicate(predicate2).iterator();
		    assertTrue(iter.hasNext());
		    // The predicate query must return exactly one statement, the one with predicate2, and
		    // nothing else.
		    assertTrue(((Statement)iter.next()).getPredicate().equals(predicate2));
		    assertFalse(iter.hasNext());
		    
		    // statement2 is removed here, so the later subject queries see only the label
		    // statement.
		    model.removeStatement(statement2);
            
		    String upperclassUri = "http://www.cs.alrezo.fi/arkistin/tktl#Person";
            // Relies on the model already holding the Person class; the scenario does not create
            // it.
            Resource upperclassresource = model.getResource(upperclassUri);
            assertNotNull(upperclassresource);
            
            iter = model.getSubClassesOfResource(upperclassresource).iterator();
		    assertTrue(iter.hasNext());
		    while (iter.hasNext()) {
		        Resource res = (Resource)iter.next();
		        // Each returned subclass must be confirmed by the pairwise check with the subclass
		        // first.
		        assertTrue(model.isResourceSubClassOfResource(res,upperclassresource));
		    }
		    
		    iter = model.getSuperClassesOfResource(upperclassresource).iterator();
		    assertTrue(iter.hasNext());
		    while (iter.hasNext()) {
		        Resource res = (Resource)iter.next();
		        // For superclasses the argument order flips: Person is the subclass, res the
		        // superclass.
		        assertTrue(model.isResourceSubClassOfResource(upperclassresource,res));
		    }
        
		    
		    assertTrue(model.hasPredicate(subject,predicate));
            
		    // Removing the resource must also remove its statements, as the following queries on
		    // subject, object and predicate confirm.
		    model.removeResource(subject);
		    
		    assertTrue(model.getResource(subject.getUriRef())==null);
		    
		    iter = model.getStatementsForSubject(subject).iterator();
		    assertTrue(iter != null && !iter.hasNext());
		    
		    list = model.getStatementsForObject(object);
            assertTrue(list != null && !list.contains(statement));
            
            list = model.getSubjects(predicate, object);
            assertTrue(list != null && !list.contains(subject));
            
            iter = model.getObjects(subject, predicate).iterator();
            assertTrue(iter != null && !iter.hasNext());
            
        } catch (ModelAccessException mae) {
            fail();
        }

    }
    
    /**
     * Checks that a resource wrapped with getResourceWithLabel prints its rdfs:label when it has
     * one and its URI reference when it has none, whether looked up by resource or by URI string.
     */
    public void testGetResourceWithLabel(Model model) {
        try {
            String uri = "hasLabel";
            Resource hasLabel = model.createResource(Model.DOCUMENTRESOURCE, uri);
            String hasLabelURIref = hasLabel.getUriRef();
            
            uri = "noLabel";
            Resource noLabel = model.createResource(Model.DOCUMENTRESOURCE, uri);
            String noLabelURIref = noLabel.getUriRef();
            
            Resource labelPredicate = new Resource("http://www.w3.org/2000/01/rdf-schema#label");
            labelStatement = new Statement(hasLabel, labelPredicate, new Literal("label"));
            model.addStatement(labelStatement);
            
            Resource p = model.createResource(Model.DOCUMENTRESOURCE, "p");
            Resource o = model.createResource(Model.DOCUMENTRESOURCE, "o");
            // The unlabeled resource still gets a statement, with a predicate other than
            // rdfs:label, so it exists in the model without a label.
            noLabelStatement = new Statement(noLabel, p, o);
            model.addStatement(noLabelStatement);

            hasLabel = model.getResourceWithLabel(hasLabel);
            assertEquals(hasLabel.toString(), "label");
            
            hasLabel = model.getResourceWithLabel(hasLabelURIref);
            assertEquals(hasLabel.toString(), "label");
            
            noLabel = model.getResourceWithLabel(noLabel);
            assertEquals(noLabel.toString(), noLabelURIref);
            
            noLabel = model.getResourceWithLabel(noLabelURIref);
            assertEquals(noLabel.toString(), noLabelURIref);
       } catch (ModelAccessException e) {
           fail();
        }
    }
    
    /**
     * Checks the language fallback of getLabelFor across four resources: none labeled, Finnish
     * only, English only, and both.
     */
    public void testGetLabelFor(Model model) {
        try {
            this.model = model;
            
            Resource resourceWithoutLabel = model.createResource(Model.DOCUMENTRESOURCE, "WithoutLabel");
            Resource resourceWithFinnishLabel = model.createResource(Model.DOCUMENTRESOURCE, "WithFinnishLabel");
            Resource resourceWithEnglishLabel = model.createResource(Model.DOCUMENTRESOURCE, "WithEnglishLabel");
            Resource resourceWithFinnishEnglishLabel = model.createResource(Model.DOCUMENTRESOURCE, "WithFinnishEnglishLabel");
           
            Resource labelPredicate = new Resource("http://www.w3.org/2000/01/rdf-schema#label");
            Resource otherPredicate = model.createResource(Model.DOCUMENTRESOURCE, "other");
            RDFObject finnishLabel = new Literal("kieli","fi");
            RDFObject englishLabel = new Literal("language","en");
            
            // Uses a non-label predicate with a Finnish literal, so a label lookup must not take
            // just any literal.
            withoutLabelStatement = new Statement(resourceWithoutLabel, otherPredicate, finnishLabel);
            withFinnishLabelStatement = new Statement(resourceWithFinnishLabel, labelPredicate, finnishLabel);
            withEnglishLabelStatement = new Statement(resourceWithEnglishLabel, labelPredicate, englishLabel);
		    withFinnishEnglishLabelFinnishStatement = new Statement(resourceWithFinnishEnglishLabel, labelPredicate, finnishLabel);
		    withFinnishEnglishLabelEnglishStatement = new Statement(resourceWithFinnishEnglishLabel, labelPredicate, englishLabel);
		    
		    model.addStatement(withoutLabelStatement);
            model.addStatement(withFinnishLabelStatement);
            model.addStatement(withEnglishLabelStatement);
		    model.addStatement(withFinnishEnglishLabelFinnishStatement);
		    model.addStatement(withFinnishEnglishLabelEnglishStatement);
            
		    
		    // No label yields null whichever language is asked for.
		    assertEquals(model.getLabelFor(resourceWithoutLabel), null);
            assertEquals(model.getLabelFor(resourceWithoutLabel, "fi"), null);
            assertEquals(model.getLabelFor(resourceWithoutLabel, "en"), null);
            
            assertEquals(model.getLabelFor(resourceWithFinnishLabel), "kieli");
            assertEquals(model.getLabelFor(resourceWithFinnishLabel, "fi"), "kieli");
            // With a single label, that label is returned even when another language is requested.
            assertEquals(model.getLabelFor(resourceWithFinnishLabel, "en"), "kieli");
            
            assertEquals(model.getLabelFor(resourceWithEnglishLabel), "language");
            assertEquals(model.getLabelFor(resourceWithEnglishLabel, "fi"), "language");
            assertEquals(model.getLabelFor(resourceWithEnglishLabel, "en"), "language");
            
            // With both labels, no language and the unmatched "sv" both yield the Finnish one,
            // while "en" picks the English one.
            assertEquals(model.getLabelFor(resourceWithFinnishEnglishLabel), "kieli");
            assertEquals(model.getLabelFor(resourceWithFinnishEnglishLabel, "fi"), "kieli");
            assertEquals(model.getLabelFor(resourceWithFinnishEnglishLabel, "en"), "language"); 
            assertEquals(model.getLabelFor(resourceWithFinnishEnglishLabel, "sv"), "kieli"); 
         } catch (ModelAccessException e) {
             fail();
         }
    }

    /**
     * Exercises per-user locks taken through getResource(uri, user): the owner may fetch the
     * resource again, other users get null, and freeing by a non-owner has no effect.
     */
    public void testLocks(Model model) {
        try {
        	// Clears locks left by earlier tests so the first getResource below can succeed.
        	RemoteModelServlet.freeAllLocks();
            Resource resource = model.createResource(Model.DOCUMENTRESOURCE, "Case 1");
            
            // Releasing for all four users first makes the starting state independent of earlier
            // runs.
            model.freeResource(resource, "user1");            
            model.freeResource(resource, "user2");            
            model.freeResource(resource, "user3"); 
            model.freeResource(resource, "user4"); 
            
            Resource labelPredicate = new Resource("http://www.w3.org/2000/01/rdf-schema#label");
            Statement statement = new Statement(resource, labelPredicate, new Literal("hello"));
            
            model.addStatement(statement);
            // user1 takes the lock here; user2 is then refused, and user1 can fetch the resource
            // again while holding it.
            assertEquals(resource, model.getResource(resource.getUriRef(), "user1"));
            assertEquals(null, model.getResource(resource.getUriRef(), "user2"));
            assertEquals(resource, model.getResource(resource.getUriRef(), "user1"));
            // A free by user2, who does not hold the lock, must leave user1's lock in place.
            model.freeResource(resource, "user2");
            assertEquals(null, model.getResource(resource.getUriRef(), "user2"));
            model.freeResource(resource, "user1");
            assertEquals(resource, model.getResource(resource.getUriRef(), "user2"));
            model.freeResource(resource, "user2");
            
            // user3 takes the lock without checking the result; user4 is refused until
            // freeLocksForUser drops every lock user3 holds.
            model.getResource(resource.getUriRef(), "user3");
            assertFalse(resource.equals(
            		model.getResource(resource.getUriRef(), "user4")));
            model.freeLocksForUser("user3");
            assertTrue(resource.equals(
            		model.getResource(resource.getUriRef(), "user4")));
            model.freeLocksForUser("user4");
            
            // The statement is local and not in any field, so it is removed here rather than in
            // tearDown.
            model.removeStatement(statement);            
            
        } catch (ModelAccessException e) {
            fail();
        }   	
    }
    
    /**
     * Encodes which photos appear in docs as a string of '0' and '1', one character per photo in
     * array order, by comparing each photo's URI reference with the documents' annotation URIs.
     * For example, docs holding photos 1 and 4 out of eight give "01001000".
     */
    private static String amongString(Resource[] photo, Collection docs) {
	    ArrayList uri = new ArrayList(docs.size());
	    String string = "";

	    for (Iterator iter=docs.iterator(); iter.hasNext(); ) {
	        Document doc = (Document) iter.next();
	        uri.add(doc.getAnnotationURI().toString());
	    }

	    // Order follows the photo array, not the result collection, so the expected strings below
	    // are position-stable.
	    for (int i=0; i<photo.length; i++) {
		if (uri.contains(photo[i].getUriRef())) {
		    string += "1";
		} else {
		    string += "0";
		}
	    }
	    return string;	
    }	

    /**
     * Tests get Documents function in all model implementations.
     **/
    public void testGetDocuments(Model model) {
	
	// Builds eight photos and six person instances, then checks getDocuments for class, instance,
	// date and presence queries, each plain and negated with "!".
	Resource type = new Resource("http://www.w3.org/1999/02/22-rdf-syntax-ns#type");
	Resource source = new Resource("http://purl.org/dc/elements/1.1/source");

	
	Resource photograph = new Resource("http://www.cs.alrezo.fi/arkistin/"+
			    "annotation#Photograph");
	Resource containsPerson = new Resource("http://www.cs.alrezo.fi/arkistin/"+
			     "annotation#containsPerson");
	Resource date = new Resource("http://purl.org/dc/elements/1.1/date");
	Resource datevalue = new Resource("http://www.w3.org/TR/xmlschema-2#date"); // xsd:date
	Resource state = new Resource("http://www.cs.alrezo.fi/arkistin/tktl#state");
	new Resource("http://www.cs.alrezo.fi/arkistin/tktl#name");
	Resource person = new Resource("http://www.cs.alrezo.fi/arkistin/tktl#Person");
	Resource student = new Resource("http://www.cs.alrezo.fi/arkistin/tktl#Student");
	Resource teacher = new Resource("http://www.cs.alrezo.fi/arkistin/tktl#Teacher");

	Literal testPhotoSource = new Literal("http://db.cs.alrezo.fi/t/"+
					      "tkt_doku/arkistin/images/testPhoto.jpg");

	String[] personClassName = { "Person", "Student", "Teacher" };
	Resource[] personClass = { person, student, teacher };
	String[] dateString = { "2000-05-10", "2001-04-11", "2002-03-12", "2003-02-13", "2004-01-14", "2005-01-15" };
	Literal[] stateLiteral = { new Literal("talletettu"), new Literal("kesken") };

        personInstance = new Resource[personClassName.length*2];
        // Eight photos: indices 0 to 5 get full test data, 6 has no person and no date, and 7 has
        // the state "poistettu".
        photoInstance = new Resource[8];
        
	try {

	    for (int i=0; i<photoInstance.length; i++) {
		photoInstance[i] = model.createResource(Model.DOCUMENTRESOURCE, "photo");
		Statement photoStatement = new Statement(photoInstance[i], type, photograph);	
		model.addStatement(photoStatement);
	    }

	    for (int i=0; i<personInstance.length; i++) {
	    	// i/2 maps indices 0,1 to Person, 2,3 to Student and 4,5 to Teacher.
	    	Resource resource = model.createResource(Model.INSTANCERESOURCE, personClassName[i/2]);
	    	ResourceWithLabel resourceWithLabel = model.getResourceWithLabel(resource);
	   	    personInstance[i] = new InstanceWithLabel(resourceWithLabel);
	    	Statement personStatement = new Statement(personInstance[i], type, personClass[i/2]); 
	    	model.addStatement(personStatement);	
		}

	    // create test data
	    for (int i=0, j=0; i<photoInstance.length-2; i++) {
			if (i<personClass.length) {
				model.addStatement(new Statement(photoInstance[i], containsPerson, personClass[i]));
		    } else {
				model.addStatement(new Statement(photoInstance[i], containsPerson, personInstance[j++]));
				model.addStatement(new Statement(photoInstance[i], containsPerson, personInstance[j++]));
		    }
	    	// Photo i gets dateString[i], so dates rise with the index.
	    	model.addStatement(new Statement(photoInstance[i], date, new Literal(dateString[i], 0, datevalue)));
	    	model.addStatement(new Statement(photoInstance[i], source, testPhotoSource));
	    	// i&1 alternates the state: even photos get "talletettu", odd ones "kesken".
	    	model.addStatement(new Statement(photoInstance[i], state, stateLiteral[i&1]));
	    } 

	    // Photo 6 has a source and the state "talletettu" but no date and no person, so it only
	    // shows up in negated queries.
	    model.addStatement(new Statement(photoInstance[photoInstance.length-2], source, testPhotoSource));
	    model.addStatement(new Statement(photoInstance[photoInstance.length-2], state, new Literal("talletettu")));

	    // Photo 7 repeats photo 0's person and date, but its state is "poistettu"; every expected
	    // string below has '0' in its last place, so it must never be returned.
	    model.addStatement(new Statement(photoInstance[photoInstance.length-1], source, testPhotoSource));
	    model.addStatement(new Statement(photoInstance[photoInstance.length-1], state, new Literal("poistettu")));
	    model.addStatement(new Statement(photoInstance[photoInstance.length-1], containsPerson, person));
	    model.addStatement(new Statement(photoInstance[photoInstance.length-1], date, new Literal(dateString[0], 0, datevalue)));

	    ArrayList query = new ArrayList();
	    Collection result = null;

        query.add(new QueryRowItem(null, containsPerson, null, person));
	    result = model.getDocuments(photograph, query);
	    // Person matches photos 0 to 5, so a class query must also match its subclasses Student
	    // and Teacher and instances of any of them. Photo 7 matches too but is excluded.
	    assertEquals("11111100", amongString(photoInstance, result));
               
	    query.clear();
	    query.add(new QueryRowItem(null, containsPerson, null, student));
            result = model.getDocuments(photograph, query);
	    // Student matches photo 1 (the class itself) and photo 4 (its two instances), not Person
	    // or Teacher photos.
	    assertEquals("01001000", amongString(photoInstance, result));
	
	    query.clear();
	    query.add(new QueryRowItem(null, containsPerson, null, teacher));
	    result = model.getDocuments(photograph, query);
        assertEquals("00100100", amongString(photoInstance, result));
        
	    query.clear();
	    query.add(new QueryRowItem(null, containsPerson, null, personInstance[0]));
	    result = model.getDocuments(photograph, query);
        // personInstance[0] occurs only in photo 3, so an instance query matches that exact
        // resource.
        assertEquals("00010000", amongString(photoInstance, result));

	    query.clear();
	    query.add(new QueryRowItem(null, containsPerson, null, personInstance[2]));
        result = model.getDocuments(photograph, query);
        assertEquals("00001000", amongString(photoInstance, result));

	    query.clear();
	    query.add(new QueryRowItem(null, containsPerson, null, personInstance[4]));
	    result = model.getDocuments(photograph, query);
        assertEquals("00000100", amongString(photoInstance, result));

        // query for series:
        query.clear();
        // With dateString[0] only photo 0 matches; photo 7 has the same date but is excluded.
        query.add(new QueryRowItem(null, date, "=", new Literal(dateString[0], 0, datevalue)));
        result = model.getDocuments(photograph, query);
        assertEquals("10000000", amongString(photoInstance, result));

	    query.clear();
    	// Comparisons use the date order: below dateString[3] gives photos 0 to 2, at or below
    	// adds photo 3.
    	query.add(new QueryRowItem(null, date, "<", new Literal(dateString[3], 0, datevalue)));
	    result = model.getDocuments(photograph, query);
        assertEquals("11100000", amongString(photoInstance, result));

	    query.clear();
    	query.add(new QueryRowItem(null, date, ">=", new Literal(dateString[3], 0, datevalue)));
	    result = model.getDocuments(photograph, query);
        assertEquals("00011100", amongString(photoInstance, result));

	    query.clear();
    	query.add(new QueryRowItem(null, date, "<=", new Literal(dateString[3], 0, datevalue)));
	    result = model.getDocuments(photograph, query);
        assertEquals("11110000", amongString(photoInstance, result));

	    query.clear();
    	query.add(new QueryRowItem(null, date, ">", new Literal(dateString[3], 0, datevalue)));
	    result = model.getDocuments(photograph, query);
        assertEquals("00001100", amongString(photoInstance, result));

	    query.clear();
	    // A null operator and null object mean any value: photos 0 to 5 have a person, photo 6 has
	    // none.
	    query.add(new QueryRowItem(null, containsPerson, null, null));
	    result = model.getDocuments(photograph, query);
        assertEquals("11111100", amongString(photoInstance, result));

	    query.clear();
	    query.add(new QueryRowItem(null, date, null, null));
	    result = model.getDocuments(photograph, query);
        assertEquals("11111100", amongString(photoInstance, result));


	    // not instance:

        query.clear();
        // "!" negates the row. Results are taken from photos 0 to 6, so photo 6, which lacks the
        // property, counts as not matching Person.
        query.add(new QueryRowItem("!", containsPerson, null, person));
	    result = model.getDocuments(photograph, query);
	    assertEquals("00000010", amongString(photoInstance, result));
               
	    query.clear();
	    query.add(new QueryRowItem("!", containsPerson, null, student));
        result = model.getDocuments(photograph, query);
        // Not Student gives photos 0, 2, 3, 5 and 6, the complement of "01001000" within photos 0
        // to 6.
        assertEquals("10110110", amongString(photoInstance, result));
	
	    query.clear();
	    query.add(new QueryRowItem("!", containsPerson, null, teacher));
	    result = model.getDocuments(photograph, query);
        assertEquals("11011010", amongString(photoInstance, result));
        
	    query.clear();
	    query.add(new QueryRowItem("!", containsPerson, null, personInstance[0]));
	    result = model.getDocuments(photograph, query);
        assertEquals("11101110", amongString(photoInstance, result));

	    query.clear();
	    query.add(new QueryRowItem("!", containsPerson, null, personInstance[2]));
        result = model.getDocuments(photograph, query);
        assertEquals("11110110", amongString(photoInstance, result));

	    query.clear();
	    query.add(new QueryRowItem("!", containsPerson, null, personInstance[4]));
	    result = model.getDocuments(photograph, query);
        assertEquals("11111010", amongString(photoInstance, result));

    	// query for series:
        query.clear();
        // Negated date rows also include photo 6, which has no date at all.
        query.add(new QueryRowItem("!", date, "=", new Literal(dateString[0], 0, datevalue)));
        result = model.getDocuments(photograph, query);
        assertEquals("01111110", amongString(photoInstance, result));

	    query.clear();
    	query.add(new QueryRowItem("!", date, "<", new Literal(dateString[3], 0, datevalue)));
	    result = model.getDocuments(photograph, query);
        assertEquals("00011110", amongString(photoInstance, result));

	    query.clear();
    	query.add(new QueryRowItem("!", date, ">=", new Literal(dateString[3], 0, datevalue)));
	    result = model.getDocuments(photograph, query);
        assertEquals("11100010", amongString(photoInstance, result));

	    query.clear();
    	query.add(new QueryRowItem("!", date, "<=", new Literal(dateString[3], 0, datevalue)));
	    result = model.getDocuments(photograph, query);
        assertEquals("00001110", amongString(photoInstance, result));

	    query.clear();
    	query.add(new QueryRowItem("!", date, ">", new Literal(dateString[3], 0, datevalue)));
	    result = model.getDocuments(photograph, query);
        assertEquals("11110010", amongString(photoInstance, result));

	    query.clear();
	    // Not having any person or any date leaves only photo 6.
	    query.add(new QueryRowItem("!", containsPerson, null, null));
	    result = model.getDocuments(photograph, query);
        assertEquals("00000010", amongString(photoInstance, result));

	    query.clear();
	    query.add(new QueryRowItem("!", date, null, null));
	    result = model.getDocuments(photograph, query);
        assertEquals("00000010", amongString(photoInstance, result));


	} catch (ModelAccessException e) {
	    // Any model access failure fails the test, skipping the remaining queries.
	    fail();
	}
    }

    /**
     * Called by subclasses with the model they tested, not by JUnit. Each scenario fills only some
     * fields; the others are null or stale when removeStatement is called.
     */
    public void tearDown(Model model) {
        try {
            model.removeStatement(withFinnishEnglishLabelFinnishStatement);
            model.removeStatement(withFinnishEnglishLabelEnglishStatement);
            model.removeStatement(withEnglishLabelStatement);
            model.removeStatement(withFinnishLabelStatement);
            model.removeStatement(withoutLabelStatement);
            model.removeStatement(statement);
            model.removeStatement(statement2);
            model.removeStatement(labelStatement);
            model.removeStatement(noLabelStatement);
            // Photos and persons are removed with a subject-only wildcard statement, which also
            // drops the type, date, source, state and person statements.
            if (photoInstance != null) for (int i=0; i<photoInstance.length; i++) 
            	model.removeStatement(new Statement(photoInstance[i],null,null));
            if (personInstance != null) for (int i=0; i<personInstance.length; i++) 
              	model.removeStatement(new Statement(personInstance[i],null,null));
        } catch (ModelAccessException e) {
        }
    }
    
}
