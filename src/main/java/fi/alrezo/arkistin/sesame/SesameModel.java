/*
 * Implements the arkistin Model interface over a remote Sesame repository, reached through a
 * SesameClient that the constructor sets up. Reads build RQL query strings, quoting user values
 * with escapeQueryString, and run them through a fresh SesameQueryProcessor; the result rows are
 * then turned into statements, resources or documents. Writes serialize one N-Triples line with
 * getNTripleFor and send it with upload, while removals call the client directly. Every write and
 * removal blocks on a SesameListener until the server reports the end of its transaction. New
 * resources get numbered names from the highest suffix already stored, and per-user locks are
 * taken and freed through RemoteModelServlet.
 */
package fi.alrezo.arkistin.sesame;

import fi.alrezo.arkistin.Document;
import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.Model;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.ModelObserver;
import fi.alrezo.arkistin.QueryProcessor;
import fi.alrezo.arkistin.RDFObject;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.ResourceWithLabel;
import fi.alrezo.arkistin.ResultRow;
import fi.alrezo.arkistin.Statement;
import fi.alrezo.arkistin.remote.RemoteModelServlet;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nl.aidministrator.rdf.client.SesameClient;
import nl.aidministrator.rdf.client.admin.AdminListener;
import nl.aidministrator.rdf.client.model.Value;
import nl.aidministrator.rdf.client.query.QueryResultsTable;

/**
 * An implementation of the <code>Model</code> interface that uses
 * Sesame for persistent RDF storage. The model maintains a
 * <i>backup URL</i> that is used by <code>Document</code> objects
 * which this model creates.
 *
 * @see fi.alrezo.arkistin.sesame.SesameQueryProcessor
 * @see fi.alrezo.arkistin.Model
 */
public class SesameModel implements Model {

    /**
     * Turns the client's asynchronous admin callbacks into a blocking call: the caller passes the
     * listener to an upload or removal, then waits in waitToCompletion. An instance signals
     * completion only once, so each server operation needs a new listener.
     */
    private class SesameListener implements AdminListener {
        SesameListener() {}
        private boolean completed = false;
        private Object lock = new Object();
        private String msg;
        private boolean ok = true;

        /**
         * Blocks until endTransaction has run, then returns false if any error callback arrived.
         * An interrupt is ignored and the wait starts again, so this returns only after the server
         * ends the transaction.
         */
        public boolean waitToCompletion() {
            synchronized (lock) {
                while (!completed) {
                    try {
                        lock.wait();
                    }
                    catch (InterruptedException e) {}
                }
            }
            return ok;
        }

        /**
         * Sets the completion flag under the lock before notifying, so a waiter that checks the
         * flag later still sees it and does not miss the wakeup.
         */
        public void endTransaction() {
            synchronized (lock) {
                completed = true;
                lock.notify();
            }
        }

        /**
         * Marks the operation as failed. The message is kept so the caller can put it into the
         * ModelAccessException it throws.
         */
        public void error(String msg, int lineNo, int columnNo, nl.aidministrator.rdf.client.model.Resource subject, nl.aidministrator.rdf.client.model.Resource predicate, Value object) {
            ok = false;
            this.msg = msg;
        }

        public void notification(String msg, int lineNo, int columnNo, nl.aidministrator.rdf.client.model.Resource subject, nl.aidministrator.rdf.client.model.Resource predicate, Value object) {
            this.msg = msg;
        }
        public void startTransaction() {}

        public void status(String msg, int lineNo, int columnNo) {
            this.msg = msg;
        }
        public void warning(String msg, int lineNo, int columnNo, nl.aidministrator.rdf.client.model.Resource subject, nl.aidministrator.rdf.client.model.Resource predicate, Value object) {
            this.msg = msg;
        }
        /**
         * Returns the most recent message from any callback (error, warning, notification or
         * status), or null if none arrived.
         */
        public String getMsg() {
            return msg;
        }
    }

    
    private SesameClient client;
    private String repository;
    private String baseUrl;
    /**
     * Appended to baseUrl to form the namespace of class and instance URIs made by createResource.
     */
    private String domainOntologyPostfix;
    private String templatePostfix;
    /**
     * Appended to baseUrl to form the namespace of document URIs made by createResource.
     */
    private String documentPostfix;
    /**
     * Passed to every Document that getDocuments builds.
     */
    private String backupURL;
    
    /**
     * Creates a new model.
     *
     * @param url RDF storage URL.
     * @param repository Repository to use.
     * @param baseUrl Default base URL.
     * @throws ModelAccessException if the model fails to initialize.
     */
    public SesameModel(String url, String repository, String baseUrl, String domainOntologyPostfix, String templatePostfix, String documentPostfix, String backupURL) throws ModelAccessException {
        try {
            // Sets a JVM-wide system property, so it affects every SAX parser lookup in the
            // process, not only this client.
            System.setProperty("org.xml.sax.driver", "org.apache.xerces.parsers.SAXParser");
            
            // A malformed storage URL makes the constructor fail with a ModelAccessException. No
            // connection is opened here.
            this.client = new SesameClient(new URL(url));
            this.client.setUserName("sesame_user");
            this.client.setPassword("PASSWORD_PLACEHOLDER");
            this.repository = repository;
            this.baseUrl = baseUrl;
            this.domainOntologyPostfix = domainOntologyPostfix;
            this.templatePostfix = templatePostfix;
            this.documentPostfix = documentPostfix;
            this.backupURL = backupURL;
        }
        catch (MalformedURLException e) {
            throw new ModelAccessException(e);
        }

    }

    /**
     * Creates a new resource
     * @param resourceType The type of resource
     *                     <code>Model.INSTANCERESOURCE</code> or
     *                     <code>Model.DOCUMENTRESOURCE</code>
     * @param fragmentIdentifierPrefix The prefix to use.
     *               If a instance resource is created it should be the URL fragment of
     *               the class that is to be instantiated.
     *               If the resource is a document resource it is used as the prefix
     *               of the document's URL
     * @return The resource created
     * @throws ModelAccessException
     */
    public Resource createResource(Integer resourceType, String fragmentIdentifierPrefix) throws ModelAccessException {
        // Only the two type constants are accepted. Any other value fails before the store is
        // queried.
        if (!resourceType.equals(INSTANCERESOURCE) &&
            !resourceType.equals(DOCUMENTRESOURCE)) throw new ModelAccessException("Invalid resource type while creating Resource");
        int count = 0;
        String fragmentIdentifier = null;
        if (resourceType.equals(INSTANCERESOURCE)) {
            // An instance can be made only of a class that is already stored under baseUrl +
            // domainOntologyPostfix + prefix. A missing class is an error, not an empty result.
            Resource toInstantiate = this.getResource(baseUrl + domainOntologyPostfix + fragmentIdentifierPrefix);
            if (toInstantiate == null) throw new ModelAccessException("Unable to instantiate class " + fragmentIdentifierPrefix + ": No such class.");
            // getNumberOfResourcesByPrefix returns the highest numeric suffix, not the number of
            // matches. With Person_1 and Person_3 stored it returns 3, so the new instance is
            // Person_4 even though a number in between is free.
            count = this.getNumberOfResourcesByPrefix(fragmentIdentifierPrefix + "_");
            fragmentIdentifier = fragmentIdentifierPrefix + "_" + (count + 1);
            // Storing an rdf:type rdfs:Resource triple is what makes the new URI exist, so that
            // later lookups and counts find it.
            String data = getNTripleFor(new Resource(baseUrl + domainOntologyPostfix + fragmentIdentifier), new Resource("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"), new Resource("http://www.w3.org/2000/01/rdf-schema#Resource"));
            upload(data);
            return new Resource(baseUrl + domainOntologyPostfix + fragmentIdentifier);
        } else if (resourceType.equals(DOCUMENTRESOURCE)) {
            // For a name with an extension the number goes before the last dot. For example,
            // "report.pdf" is searched as "report_*.pdf", and with report_2.pdf stored the new
            // name is report_3.pdf.
            int lastDot = fragmentIdentifierPrefix.lastIndexOf(".");
            if (lastDot != -1) {
                String searchStr = fragmentIdentifierPrefix.substring(0, lastDot) + "_*" + fragmentIdentifierPrefix.substring(lastDot);
                count = getNumberOfResourcesByPrefix(searchStr);
                fragmentIdentifier = fragmentIdentifierPrefix.substring(0, lastDot) + "_" + (count + 1) + fragmentIdentifierPrefix.substring(lastDot);
            }
            else {
                // Without a dot the prefix alone is searched, and "_" plus the next number is
                // appended. For example, "notes" becomes notes_1 when nothing matches.
                count = getNumberOfResourcesByPrefix(fragmentIdentifierPrefix);
                fragmentIdentifier = fragmentIdentifierPrefix + "_" + (count + 1);
            }

            String data = getNTripleFor(new Resource(baseUrl + documentPostfix + fragmentIdentifier), new Resource("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"), new Resource("http://www.w3.org/2000/01/rdf-schema#Resource"));
            upload(data);
            return new Resource(baseUrl + documentPostfix + fragmentIdentifier);
        }
        return null;
    }

    /** @inherited */
    public Collection getStatementsForSubject(Resource subject) throws ModelAccessException {
        
        QueryProcessor qp = getQueryProcessor();
        // Every stored triple whose subject exactly matches the given URI becomes a Statement,
        // with columns subject, predicate and object.
        Iterator iter = qp.executeQuery("select * from {S} @P {O} where S like \"" + escapeQueryString(subject.getUriRef()) + "\"");
        return statementsFromResultRows(iter);
    }

    /** @inherited */
    public Collection getSubjects(Resource predicate, RDFObject obj) throws ModelAccessException {
        QueryProcessor qp = getQueryProcessor();
        Iterator iter = null;
        ArrayList list = new ArrayList();
        // A literal object is matched by its text value and a resource by its URI. Language and
        // datatype are not part of the condition.
        if (obj instanceof Literal) {
            iter = qp.executeQuery("select S from {S} @P {O} where @P like \"" + escapeQueryString(predicate.getUriRef()) + "\" AND O like \"" + escapeQueryString(((Literal)obj).getValue()) + "\"");
        } else if (obj instanceof Resource) {
            iter = qp.executeQuery("select S from {S} @P {O} where @P like \"" + escapeQueryString(predicate.getUriRef()) + "\" AND O like \"" + escapeQueryString(((Resource)obj).getUriRef()) + "\"");
        }
        while (iter.hasNext()) {
            ResultRow row = (ResultRow)iter.next();
            // Column 0 is cast to Resource, because subjects of stored triples are always
            // resources.
            Resource subj = (Resource)row.getNth(0);
            list.add(subj);
        }
        return list;
    }

    /** @inherited */
    public Collection getStatementsForObject(RDFObject obj) throws ModelAccessException {
        QueryProcessor qp = getQueryProcessor();
        Iterator iter = null;
        if (obj instanceof Literal) {
            iter = qp.executeQuery("select * from {SUBJ} @PRED {OBJ} where OBJ like \"" + escapeQueryString(((Literal)obj).getValue()) + "\"");
        } else if (obj instanceof Resource) {
            iter = qp.executeQuery("select * from {SUBJ} @PRED {OBJ} where OBJ like \"" + escapeQueryString(((Resource)obj).getUriRef()) + "\"");
        }
        return statementsFromResultRows(iter);
    }

    /**
     * Returns true as soon as one triple with this subject and predicate exists. The object is not
     * inspected.
     */
    public boolean hasPredicate(Resource subject, Resource predicate) throws ModelAccessException {
        QueryProcessor qp = getQueryProcessor();
        Iterator iter = null;

        iter = qp.executeQuery("select * from {SUBJ} @PRED {OBJ} where SUBJ like \"" + escapeQueryString(subject.getUriRef()) + "\" AND " +
                                                      "@PRED like \"" + escapeQueryString(predicate.getUriRef()) + "\"");
        if (iter.hasNext()) return true;
        else return false;
    }

    /** @inherited */
    public boolean isResourceSubClassOfResource(Resource subclass, Resource upperclass) throws ModelAccessException {
        
        Iterator iter = null;
        iter = this.getSubClassesOfResource(upperclass).iterator();
        Resource resource = null;
        while(iter.hasNext()) {
            resource = (Resource)iter.next();
            if(subclass.getUriRef().equals( resource.getUriRef()  )) return true;
        }
        return false;
    }

    /** @inherited */
    public Collection getSubClassesOfResource(Resource resource) throws ModelAccessException {
        Iterator iter = null;
        QueryProcessor qp = getQueryProcessor();
        ArrayList list = new ArrayList();
        // The "*subClassOf" pattern matches any predicate whose URI ends with subClassOf, in
        // whatever namespace. The superclass must match its URI exactly.
        iter = qp.executeQuery("select SUBJ from {SUBJ} @PRED {OBJ} where @PRED like \"*subClassOf\" and OBJ like \"" +escapeQueryString(resource.getUriRef())+ "\"");
        while (iter.hasNext()) {
            ResultRow row = (ResultRow)iter.next();
            RDFObject subj = row.getNth(0);
            list.add(subj);
        }
        return list;
    }


    /** @inherited */
    public Collection getSuperClassesOfResource(Resource resource) throws ModelAccessException {
        
        Iterator iter = null;
        QueryProcessor qp = getQueryProcessor();
        ArrayList list = new ArrayList();

        // Unlike getSubClassesOfResource, the subject is matched by suffix: any stored subject
        // whose URI ends with the given URI counts.
        iter = qp.executeQuery("select OBJ from {SUBJ} @PRED {OBJ} where @PRED like \"*subClassOf\" and SUBJ like \"*"+escapeQueryString(resource.getUriRef())+"\"");
        while (iter.hasNext()) {
            ResultRow row = (ResultRow)iter.next();
            RDFObject obj = row.getNth(0);
            list.add(obj);
        }
        return list;
    }

    /** @inherited */
    public Collection getPropertiesFor(Resource resource) throws ModelAccessException {
        Iterator iter = null;
        QueryProcessor qp = getQueryProcessor();
        ArrayList list = new ArrayList();
        // Finds properties whose domain ends with the given URI. A property listed more than once
        // is added only once.
        iter = qp.executeQuery("select SUBJ from {SUBJ} @PRED {OBJ} where @PRED like \"*domain\" AND OBJ like \"*" + escapeQueryString(resource.getUriRef()) + "\"");
        while (iter.hasNext()) {
            ResultRow row = (ResultRow)iter.next();
            RDFObject subj = row.getNth(0);
            if (!list.contains(subj)) list.add(subj);
        }
        return list;
    }
    
    /** @inherited */
    public Collection getDomainForProperty(Resource resource) throws ModelAccessException {
        Iterator iter = null;
        QueryProcessor qp = getQueryProcessor();
        ArrayList list = new ArrayList();
        // Returns the distinct domains of every property whose URI ends with the given URI. There
        // can be several.
        iter = qp.executeQuery("select OBJ from {SUBJ} @PRED {OBJ} where @PRED like \"*domain\" AND SUBJ like \"*" + escapeQueryString(resource.getUriRef()) + "\"");
        while (iter.hasNext()) {
            ResultRow row = (ResultRow)iter.next();
            RDFObject subj = row.getNth(0);
            if (!list.contains(subj)) list.add(subj);
        }
        return list;
    }

    /** @inherited */
    public String getLabelFor(Resource resource, String language) throws ModelAccessException {
        Iterator iter = null;
        QueryProcessor qp = getQueryProcessor();
        ArrayList list = new ArrayList();
        String[] languages = {"fi", "en", "sv"};
        Literal chosenLiteral = null;
        Object foundObject = null;
        String foundLanguage = null;
        Literal foundLiteral = null;
        // Starts one past the worst rank (unknown languages get 3), so that any label at all beats
        // the empty choice.
        int orderOfChosen = languages.length+1;

        iter = qp.executeQuery("select OBJ from {SUBJ} @PRED {OBJ} where @PRED like \"*label\" AND SUBJ like \"*" + escapeQueryString(resource.getUriRef()) + "\"");
        while(iter.hasNext()) {
            foundObject = ((SesameResultRow)iter.next()).getNth(0);
            if(foundObject instanceof Literal) {
                foundLiteral = (Literal)foundObject;
                foundLanguage = foundLiteral.getLanguage();
                
                if(language == null) {
                    if(foundLanguage == null) return foundLiteral.getValue();
                    int order=0;
                    while(order < languages.length) {
                        if(languages[order].equals(foundLanguage)) break;
                        order++;
                    }
                    if(order < orderOfChosen) {
                        chosenLiteral = foundLiteral;
                        orderOfChosen = order;
                    }
                } else {
                // When a language is requested, an untagged label takes rank 0, beating en, sv and
                // unknown labels. It does not replace a fi label or an untagged label found
                // earlier at rank 0.
                if(foundLanguage == null) {
                    if(orderOfChosen > 0) {
                        chosenLiteral = foundLiteral;
                        orderOfChosen = 0;
                    }
                } else {
                    if(foundLanguage.equals(language)) return foundLiteral.getValue();
                    int order=0;
                    while(order < languages.length) {
                        if(languages[order].equals(foundLanguage)) break;
                        order++;
                    }
                    // The comparison is strict, so of two labels with the same rank the first one
                    // found is kept.
                    if(order < orderOfChosen) {
                        chosenLiteral = foundLiteral;
                        orderOfChosen = order;
                    }
                }
                
                }
            }
        }
        if(chosenLiteral == null) return null;
        return chosenLiteral.getValue();
    }


    /** @inherited */
    public String getLabelFor(Resource resource) throws ModelAccessException {
        // Delegates with "fi" as the preferred language, so a fi label is returned at once if
        // present.
        return getLabelFor(resource, "fi");
    }

    /** @inherited */
    public Collection getStatementsForPredicate(Resource predicate) throws ModelAccessException {
        Iterator iter = null;
        QueryProcessor qp = getQueryProcessor();
        iter = qp.executeQuery("select * from {SUBJ} @PRED {OBJ}" +
                               "where @PRED like \"" + escapeQueryString(predicate.getUriRef()) + "\"");
        return statementsFromResultRows(iter);
    }

    /** @inherited */
    public Collection getDocuments(Resource type, ArrayList conditions) throws ModelAccessException {

        Iterator iter = null;
        ArrayList list = new ArrayList();
        QueryProcessor qp = getQueryProcessor();
        // DocumentQueryString builds the query from the type and conditions. The rows must hold
        // the annotation resource in column 0 and the source URL literal in column 1.
        DocumentQueryString queryString = new DocumentQueryString(type, conditions);

        iter = qp.executeQuery(queryString.toString());
        while(iter.hasNext()) {
            ResultRow row = (ResultRow)iter.next();
            Resource annotation = (Resource)row.getNth(0);
            Literal source = (Literal)row.getNth(1);
            URI annotationURI = null;
            URL sourceURL = null;

            try {
                annotationURI = new URI(annotation.getUriRef());
            }
            catch (URISyntaxException e) {}
            
            try {
                sourceURL = new URL(source.getValue());
            }
            catch (MalformedURLException e) {}
            
            // A row whose annotation is not a valid URI, or whose source is not a valid URL, is
            // skipped without any error.
            if((annotationURI != null) && (sourceURL != null)) {
                Document doc = Document.createExistingDocument(annotationURI, sourceURL, backupURL);
                list.add(doc);
            }
        }
        
        // Duplicates are removed using Document equality, keeping the first occurrence and the
        // query order. Each contains call scans the whole list, so the cost grows quadratically.
        ArrayList distinct = new ArrayList();
        Object d = null;
        iter = list.iterator();
        while(iter.hasNext()) {
            d = iter.next();
            if(!distinct.contains(d)) distinct.add(d);
        }
        return distinct;
        
    }

    /** @inherited */
    public boolean exists(Statement statement) throws ModelAccessException {
        Iterator iter = null;
        QueryProcessor qp = getQueryProcessor();

        String objectValue = "";
        
        // The object is reduced to its text value or URI, so a literal matches whatever its
        // language or datatype.
        if(statement.getObject() instanceof Literal)
            objectValue = ((Literal)(statement.getObject())).getValue();
        else
            objectValue = ((Resource)(statement.getObject())).getUriRef();
        
        iter = qp.executeQuery("select * from {SUBJ} @PRED {OBJ} where " +
                               "SUBJ like \"" + escapeQueryString(statement.getSubject().getUriRef()) + "\" AND " +
                               "@PRED like \"" + escapeQueryString(statement.getPredicate().getUriRef()) + "\" AND " +
                               "OBJ like \"" + escapeQueryString(objectValue) + "\"");
        if (iter.hasNext()) return true;
        else return false;
    }
    
    public Collection getObjects(Resource subject, Resource predicate) throws ModelAccessException {
        QueryProcessor qp = getQueryProcessor();
        Iterator iter = null;
        ArrayList list = new ArrayList();
        // Returns every object stored for this subject and predicate, in query order and without
        // removing duplicates.
        iter = qp.executeQuery("select OBJ from {SUBJ} @PRED {OBJ} where SUBJ like \"" + escapeQueryString(subject.getUriRef()) + "\" AND @PRED like \"" + escapeQueryString(predicate.getUriRef()) + "\"");
        while (iter.hasNext()) {
            ResultRow row = (ResultRow)iter.next();
            RDFObject obj = row.getNth(0);
            list.add(obj);
        }
        return list;
    }
    
    /**
     * Expects rows whose first three columns are subject, predicate and object. The first two are
     * cast to Resource.
     */
    private ArrayList statementsFromResultRows(Iterator iter) {
        ArrayList list = new ArrayList();
        while (iter.hasNext()) {
            ResultRow row = (ResultRow)iter.next();
            RDFObject subj = row.getNth(0);
            RDFObject pred = row.getNth(1);
            RDFObject obj = row.getNth(2);
            Statement stmt = new Statement((Resource)subj, (Resource)pred, obj);
            list.add(stmt);
        }
        return list;
    }

    //Only numeric part after the last underscore is considered in counting
    private int getNumberOfResourcesByPrefix(String prefix) throws ModelAccessException {
        QueryProcessor qp = getQueryProcessor();
        // The prefix is matched anywhere in the subject URI, with wildcards on both ends, so it
        // may match resources outside the namespace the caller meant.
        QRTIterator iter = (QRTIterator)qp.executeSeRQLQuery("select distinct S from {S} P {O} where S like \"*" + escapeQueryString(prefix) + "*\" ");
        int toReturn = 0;
        while(iter.hasNext()) {
            SesameResultRow rowAtHand = (SesameResultRow)iter.next();
            Resource atHand = (Resource)rowAtHand.getNth(0);
            String atHandUriRef = atHand.getUriRef();
            int lastDot = atHandUriRef.lastIndexOf(".");
            int lastUnderscore = atHandUriRef.lastIndexOf("_");
            String number = null;
            // The number is the text after the last underscore. If a dot follows that underscore,
            // the number stops at the dot. For example, ".../report_12.pdf" yields "12" and
            // ".../Person_7" yields "7".
            if(lastUnderscore > lastDot) {
                number = atHandUriRef.substring(lastUnderscore+1);
            } else {
                number = atHandUriRef.substring(lastUnderscore+1, lastDot);
            }
            
            // A suffix that is not a number is ignored. Only the largest number is kept, and the
            // result is 0 when nothing matches.
            try {
                if(toReturn < Integer.parseInt(number)) toReturn = Integer.parseInt(number);
            }
            catch (NumberFormatException e) {}
            
        }
        return toReturn;
    }

    /**
      * Adds a new statement to the RDF model.
      *
      * @param statement The statement to add.
      * @throws ModelAccessException if there is an error in modifying
      * the model.
      */
    public void addStatement(Statement statement) throws ModelAccessException {
        Resource subject = statement.getSubject();
        Resource predicate = statement.getPredicate();
        RDFObject object = statement.getObject();

        // All three parts must be present. Wildcards are not allowed here, unlike in
        // removeStatement.
        if (subject != null && predicate != null && object != null) {
            String data = getNTripleFor(subject, predicate, object);
            upload(data);
        }
        else {
            throw new ModelAccessException("Invalid statement");
        }
    }

    /**
      * <b>Do not use this method!</b> Use getResource(String uriRef, String userId) instead.
      *
      * Returns a RDF resource with URI reference <code>uriRef</code>
      * from the model.
      *
      * @param uriRef URI references of the resource in question.
      * @return A resource object with URI reference <code>uriRef</code>,
      * or <code>null</code> if no such resource is found.
      * @throws ModelAccessException if there was an error with the
      * model.
      * @see fi.alrezo.arkistin.Model#getResource(String, String)
      */
    public Resource getResource(String uriRef) throws ModelAccessException {
        try {
            // The URI is URL-decoded first, so "%23" becomes "#" and "+" becomes a space before
            // matching.
            uriRef = decodeString(uriRef);
            // Matched by suffix and queried directly with the client. With several matches, the
            // first row decides, so the returned URI may be longer than the one given.
            QueryResultsTable qrt = client.evalRqlQuery("select SUBJ from {SUBJ} @PRED {OBJ} where SUBJ like \"*" + escapeQueryString(uriRef) + "\"", repository);
            if (qrt.getRowCount() > 0) {
                String result = ((nl.aidministrator.rdf.client.model.Resource)qrt.getValue(0, 0)).getURI(); 
                return new Resource(result);
            } else {
                return null;
            }
        }
        catch (Exception e) {
            throw new ModelAccessException(e);
        }
    }

    public ResourceWithLabel getResourceWithLabel(String uriRef) throws ModelAccessException {
        ResourceWithLabel resourceWithLabel = null;

        try {
            Resource resource = getResource(uriRef);

            // A null is returned, not an exception, when no resource is found. The label comes
            // from getLabelFor with the default fi preference.
            if (resource != null)
                resourceWithLabel = getResourceWithLabel(resource);
        }
        catch (Exception e) {
            throw new ModelAccessException(e);
        }

        return resourceWithLabel;
    }

    public ResourceWithLabel getResourceWithLabel(Resource resource) throws ModelAccessException {
        ResourceWithLabel resourceWithLabel = null;

        try {
            resourceWithLabel = new ResourceWithLabel(resource, getLabelFor(resource));
        }
        catch (Exception e) {
            throw new ModelAccessException(e);
        }

        return resourceWithLabel;
    }
    
    /**
     * Returns null both when another user holds the lock and when the resource does not exist.
     * Only on success does the caller keep the lock and have to release it with freeResource.
     */
    public Resource getResource(String uriRef, String userId) throws ModelAccessException {
        if (!RemoteModelServlet.getLockFor(uriRef, userId)) {
            return null;
        }

        Resource result = getResource(uriRef);

        // The lock is released again if the resource was not found, so a failed lookup leaves
        // nothing locked.
        if (result == null) {
            RemoteModelServlet.freeLockFor(uriRef, userId);
        }

        return result;
    }
    
    public void freeResource(Resource resource, String userId) {
        RemoteModelServlet.freeLockFor(resource.getUriRef(), userId);
    }
    
    public void freeLocksForUser(String userID) throws ModelAccessException {
        RemoteModelServlet.freeLocksForUser(userID);
    }
    
    /**
     * Not implemented!
     */
    public void joinMyModel(ModelObserver observer) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not implemented!
     */
    public void notifyMyObservers() {
        throw new UnsupportedOperationException();
    }

    /**
     * Remove <code>statement</code> from model. <code>statement</code>
     * may contain wildcards.
     *
     * @param statement the statement to remove.
     * @throws ModelAccessException if there is an error with the
     * model.
     */
    public void removeStatement(Statement statement) throws ModelAccessException {

        // A null statement is ignored without contacting the store.
        if (statement == null)
            return;

        SesameListener sl = new SesameListener();
        try {

            nl.aidministrator.rdf.client.model.Resource subj = null;
            nl.aidministrator.rdf.client.model.Resource pred = null;
            Value obj = null;

            // Each null part is passed as null, which the client treats as a wildcard. A statement
            // with only a subject therefore removes all triples about that subject.
            if (statement.getSubject() != null)
                subj = new nl.aidministrator.rdf.client.model.Resource(statement.getSubject().getUriRef());
            if (statement.getPredicate() != null)
                pred = new nl.aidministrator.rdf.client.model.Resource(statement.getPredicate().getUriRef());
            
            if (statement.getObject() != null) {
                if (statement.getObject() instanceof Literal) {
                    // The literal is matched as getNTripleFor wrote it, so only this value goes.
                    Literal lit = (Literal)statement.getObject();
                    Resource dt = lit.getRdfDatatype();
                    obj = new nl.aidministrator.rdf.client.model.Literal(lit.getValue(), lit.getLanguage(), dt == null ? null :
                            new nl.aidministrator.rdf.client.model.Resource((dt.getUriRef().startsWith("!") ? "" : "!") + dt.getUriRef()));
                    client.removeStatements(repository, subj, pred, obj, sl);
                }
                else if (statement.getObject() instanceof Resource) {

                    Resource res = (Resource)statement.getObject();

                    obj = new nl.aidministrator.rdf.client.model.Resource(res.getUriRef());

                    client.removeStatements(repository, subj, pred, obj, sl);
                }
            }
            else {
                client.removeStatements(repository, subj, pred, null, sl);
            }

            // The call only starts the removal; waiting here makes the method return after the
            // server has finished, with any reported error turned into an exception.
            boolean ok = sl.waitToCompletion();
            if (!ok) {
                throw new ModelAccessException(sl.getMsg());
            }    
        }
        catch (Exception e) {
            throw new ModelAccessException(e);
        }
    }

    /**
     * Removes the resource and all the statements it appears in from
     * the model.
     *
     * @param resource The resource to remove
     * @throws ModelAccessException if there is an error with the
     * model.
     */
    public void removeResource(Resource resource) throws ModelAccessException {
        SesameListener sl = new SesameListener();
        try {
        
            // First removes every triple that has the resource as its object. Triples that use it
            // only as a predicate are left in place.
            client.removeStatements(repository, null, null, new nl.aidministrator.rdf.client.model.Resource(resource.getUriRef()), sl);
            boolean ok = sl.waitToCompletion();
            if (!ok) {
                throw new ModelAccessException(sl.getMsg());
            }    

            // A listener only signals completion once, so the second removal needs its own
            sl = new SesameListener();
            // Then removes every triple that has the resource as its subject. Nothing is rolled
            // back if this step fails after the first removal succeeded.
            client.removeStatements(repository, new nl.aidministrator.rdf.client.model.Resource(resource.getUriRef()), null, null, sl);
            ok = sl.waitToCompletion();
            if (!ok) {
                throw new ModelAccessException(sl.getMsg());
            }    

        }
        catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    /**
     * Returns a QueryProcessor for use with this model.
     *
     * @return A QueryProcessor
     * @see QueryProcessor
     */
    public QueryProcessor getQueryProcessor() {
        // Each call builds a new processor bound to this client, repository and model, so
        // processors share no query state.
        return new SesameQueryProcessor(client, repository, this);
    }

    /**
     * Produces a single N-Triples line for the upload. Returns null for an object that is neither
     * a Literal nor a Resource.
     */
    private String getNTripleFor (Resource subj, Resource pred, RDFObject obj) {
        // Subject and predicate are assumed to be resources

        if (obj instanceof Literal) {
            Literal objLit = (Literal)obj;
            // Quotes, backslashes and line breaks are escaped as N-Triples asks.
            String objString = "\"" + objLit.getValue().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
            String language = objLit.getLanguage();
            Resource rdfDatatype = objLit.getRdfDatatype();

            // A language tag and a datatype are both appended when both are set. For example,
            // value "x" with language fi gives "x"@fi.
            if (language != null)
                objString += "@" + language;

            // A datatype read back from the store already starts with the "!".
            if (rdfDatatype != null)
                objString += "^^<" + (rdfDatatype.getUriRef().startsWith("!") ? "" : "!") + rdfDatatype.getUriRef() + ">";

            return "<" + subj.getUriRef() + "> <" + pred.getUriRef() + "> " + objString + " .";
        }
        else if (obj instanceof Resource) {

            // URIs are written inside angle brackets as they are, without escaping.
            return "<" + subj.getUriRef() + "> <" + pred.getUriRef() + "> <" +
                ((Resource)obj).getUriRef() + "> .";
        }

        return null;
    }
    
    /**
     * Sends one N-Triples string with baseUrl as the base URI and waits for completion. A server
     * error, or any exception from the client, becomes a ModelAccessException.
     */
    private void upload(String nTriple) throws ModelAccessException {
        try {
            SesameListener sl = new SesameListener();
            client.uploadData(repository, nTriple, baseUrl, "ntriples", true, sl);
            boolean ok = sl.waitToCompletion();
            if (!ok) {
                throw new ModelAccessException(sl.getMsg());
            }    
        }
        catch (Exception e) {
            throw new ModelAccessException(e);
        }
    }

    /**
     * Puts a backslash before each backslash and double quote, so a value can go inside a
     * double-quoted query literal. For example, a"b becomes a\"b. A null input returns null.
     */
    static String escapeQueryString(String s) {
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '"') sb.append('\\');
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Decodes URL encoding as UTF-8. If the encoding is reported as unsupported, the result is
     * null.
     */
    private String decodeString(String s) {
        String str = null;

        try {
            str = URLDecoder.decode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {}
        
        return str;
    }
}
