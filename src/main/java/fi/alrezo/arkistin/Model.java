package fi.alrezo.arkistin;

import java.util.ArrayList;
import java.util.Collection;

/**
 * All communcation with the triple storage should be done via this interface.
 * This gives a possibility to hide the actual implementation and thus to avoid
 * accessing the model inconsistently and worst case even concurrently, which 
 * may lead to locks.
 *
 */
public interface Model
{
	
	
	/** Arkistin-uri for anonymous resource (a local id is generated) which represents a document */
	public static final Integer DOCUMENTRESOURCE = new Integer(1);
	/** Arkistin-uri for anonymous resource (a local id is generated) which represents an instance */
	public static final Integer INSTANCERESOURCE = new Integer(2);
	
	/**
	 * The state values are these Finnish words, so states must be compared with these constants
	 * rather than with translated text.
	 */
	public static final String STATE_SAVED = "talletettu";
	public static final String STATE_INCOMPLETE = "kesken";
	public static final String STATE_DELETED = "poistettu";
	
	/** 
	 * Creates a new anonymous resource and adds the draft state to it
	 * 
	 * @param resourceURI ID, whether it is a Document or an instance
	 * @return a newly created Resource
	 */
	Resource createResource(Integer resourceURI, String creator) throws ModelAccessException;

	/** 
	 * Adds given statements to the model 
	 * 
	 * @param statement statement to be added to the model
	 */
	public void addStatement(Statement statement) throws ModelAccessException;

	/**
	 * Removes given statement from the model if it exists
	 * 
	 * @param statement statement to be removed
	 */
	public void removeStatement(Statement statement) throws ModelAccessException;

	/** 
	 * Returns the resource with the given URI
	 */
	public Resource getResource(String uri) throws ModelAccessException;

	/**
	 * Returns a (re)source with label that has a given URI in the model or null if it does not exist in the model
	 * 
	 * @param uri Resource string representation of which should be given to get the resource
	 * @return Resource with label which has the given URI or null if it does not exist in the model
	 */
	public ResourceWithLabel getResourceWithLabel(String uri) throws ModelAccessException;
	
    /**
     * Returns a re(source) with label that has a given URI in the model or null if it does not exist in the model
     * 
     * @param resource Resource of which label should be got if not exists
     * @return Resource with label which has the given URI or null if it does not exist in the model
     */   
    public ResourceWithLabel getResourceWithLabel(Resource resource) throws ModelAccessException;

    /** 
     * Returns the desired resource (resource's URI is namespace+localname)
     * Returns null if such resource does not exist
     */
    public Resource getResource(String namespace, String localName) throws ModelAccessException;

	
	/**
	 * If the model is "owned" by the given user (i.e. the creator is the same user),
	 * resource is removed from the model. If the model has no creator (<code>null</code>)
	 * or if the current creator does not equal the given user (the one that is being set 
	 * to the model), statement is not removed.
	 */
	public void freeResource(Resource res, String user) throws ModelAccessException;
	
	/**
	 * Removes the user's resources from the model. If no user is specified (<code>null</code>)
	 * the resources with no creator (might not be baptized: <code>ResourceImpl.BAPTISEDANON</code>) 
	 * are removed.
	 */
	public void freeLocksForUser(String user)  throws ModelAccessException;

    /**
     * Get all Statements where given subject is a subject in the RDF triple
     */
    public Collection getStatementsForSubject(Resource subject) throws ModelAccessException;
	
	/**
	 * Get all Statements where given object is an object in the RDF triple
	 */
	public Collection getStatementsForObject(RDFObject object) throws ModelAccessException;
	
	/**
	 * Returns all subjects that are connected to the given object in the given predicate
	 */
	public Collection getSubjects(Resource predicate, RDFObject object) throws ModelAccessException;

	/**
	 * Returns all objects that are somehow connected to the given subject and predicate (can be more than one) 
	 */
	public Collection getObjects(Resource subject, Resource predicate) throws ModelAccessException;
	
	/**
	 * Returns a label of a resource for the given language
	 */
	public String getLabelFor(Resource res, String lang) throws ModelAccessException;
	
	/**
	 * Returns a label of a resource. If getLabelFor(res, "fi") returns something 
	 * its returned, otherwise the first label that is found is returned.
	 */
	public String getLabelFor(Resource res) throws ModelAccessException;
	
	/**
	 * Adds the document's uri that are created by according to 
	 * the document obtainer to the given arraylist. All the documents that 
	 * have dcterms:isVersionOf of the given resource are added.
	 */
	public Collection getDocuments(Resource resource, ArrayList col) throws ModelAccessException;
	
	/**
	 * Like every accessor here, it reports storage failures as the checked ModelAccessException.
	 */
	public QueryProcessor getQueryProcessor() throws ModelAccessException;
	
	public boolean exists(Statement statement) throws ModelAccessException;
	
    /**
     * These structure queries return raw Collections with undeclared element types, so callers
     * must cast.
     */
    public Collection getStatementsForPredicate( Resource aPredicate ) throws ModelAccessException;
    public Collection getSubClassesOfResource ( Resource resource ) throws ModelAccessException ;
    public Collection getDomainForProperty ( Resource property ) throws ModelAccessException ;
    public Collection getPropertiesFor ( Resource resource ) throws ModelAccessException ;
    public Collection getSuperClassesOfResource( Resource resource ) throws ModelAccessException ;
	public boolean hasPredicate( Resource resource, Resource uri) throws ModelAccessException;
	public boolean isResourceSubClassOfResource( Resource resource, Resource superResource ) throws ModelAccessException ;
	/**
	 * ModelObserver.updateModel is the hook for telling the GUI about model changes, and these two
	 * methods deal with such observers.
	 */
	public void joinMyModel(ModelObserver modelObserver);
	public void notifyMyObservers();
	
	/**
	 * Removes all statements that have this resource as subject,
	 * object or predicate. It leaves the model as the resource does not
	 * exist in the model before and after this method call.
	 * 
	 * @param resource	Resource to be removed
	 * @throws ModelAccessException
	 */
	public void removeResource( Resource resource ) throws ModelAccessException;
}
