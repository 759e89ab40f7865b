/*
 * Stands in for a Model on another machine. Each Model method packs its name and arguments into a
 * RemoteMethodCall and sends it through the inherited sendMethodCall as an HTTP POST tagged as a
 * model call. The Base64 reply is then decoded back into the expected type. Any IOException on the
 * way is wrapped in ModelAccessException, and sendMethodCall raises error replies before anything
 * is decoded. The class holds no model data of its own, so every query costs one round trip.
 * Observers live only in this client and hear of changes only when notifyMyObservers is called.
 */
package fi.alrezo.arkistin.remote;

import fi.alrezo.arkistin.Base64;
import fi.alrezo.arkistin.Model;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.ModelObserver;
import fi.alrezo.arkistin.QueryProcessor;
import fi.alrezo.arkistin.RDFObject;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.ResourceWithLabel;
import fi.alrezo.arkistin.Statement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Connects to remote Model using HTTP.
 * 
 */

public class RemoteModel extends RemoteObject implements Model {

    /**
     * Observers registered through joinMyModel; the list lives only in this client object and is
     * never sent to the server.
     */
    private ArrayList observers = new ArrayList();

    /**
     * Every method below posts to this URL, so it must point at the servlet that serves the host
     * model.
     */
    public RemoteModel(String connectToUrl) {
        super(connectToUrl);
    }

    /**
     * Sent as the object parameter of every request; the servlet maps this value to its host
     * model, while the query processor value would route the call to a different target.
     */
    protected String getIdentification() {
        return RemoteObject.TYPE_MODEL;
    }

    public Resource createResource(Integer resourceType,
                                   String fragmentIdentifierPrefix)
            throws ModelAccessException {
        // A null prefix is refused here, before any request is made, so the server never receives
        // it.
        if (fragmentIdentifierPrefix == null) {
            throw new IllegalArgumentException("Resource cannot have null URIRef.");
        }
        try {
            // The servlet finds the target with getMethod on this name and the call's parameter
            // classes, so the name and the type names given to addParameter must match a public
            // method of the server's model exactly. A mismatch comes back as exception text, which
            // sendMethodCall raises as ModelAccessException.
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("createResource");
            rmc.addParameter("java.lang.Integer", resourceType);
            rmc.addParameter("java.lang.String", fragmentIdentifierPrefix);
            String id = sendMethodCall(rmc);
            // The reply is the server's Base64 encoding of the created resource, turned back into
            // a Resource object here.
            return (Resource) Base64.decodeToObject(id);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    public void addStatement(Statement statement) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("addStatement");
            rmc.addParameter("fi.alrezo.arkistin.Statement", statement);
            // The reply of a void call is not read; only an error reported in it matters, and
            // sendMethodCall has already raised that.
            sendMethodCall(rmc);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    public void removeResource(Resource resource) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("removeResource");
            rmc.addParameter("fi.alrezo.arkistin.Resource", resource);
            sendMethodCall(rmc);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    public void removeStatement(Statement statement) throws ModelAccessException {
        // A null statement is ignored without any request, unlike addStatement, which sends
        // whatever it is given.
        if (statement == null) {
            return;
        }
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("removeStatement");
            rmc.addParameter("fi.alrezo.arkistin.Statement", statement);
            sendMethodCall(rmc);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    public Iterator nodeIterator() throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("nodeIterator");
            String id = sendMethodCall(rmc);
            // The iterator is rebuilt from the reply text, so it is a local object rather than a
            // live view of the server's model.
            return (Iterator) Base64.decodeToObject(id);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    public Resource getResource(String uriRef) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("getResource");
            rmc.addParameter("java.lang.String", uriRef);
            String toReturn = sendMethodCall(rmc);
            return (Resource) Base64.decodeToObject(toReturn);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    /**
     * Two overloads share the remote name getResourceWithLabel; the declared parameter type,
     * String here and Resource below, decides which server method runs.
     */
    public ResourceWithLabel getResourceWithLabel(String uriRef) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("getResourceWithLabel");
            rmc.addParameter("java.lang.String", uriRef);
            String toReturn = sendMethodCall(rmc);
            return (ResourceWithLabel) Base64.decodeToObject(toReturn);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    public ResourceWithLabel getResourceWithLabel(Resource resource) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("getResourceWithLabel");
            rmc.addParameter("fi.alrezo.arkistin.Resource", resource);
            String toReturn = sendMethodCall(rmc);
            return (ResourceWithLabel) Base64.decodeToObject(toReturn);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    /**
     * Same remote name as getResource(String) but with a second String, so the server selects the
     * two-argument method by its parameter list.
     */
    public Resource getResource(String uriRef, String userId) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("getResource");
            rmc.addParameter("java.lang.String", uriRef);
            rmc.addParameter("java.lang.String", userId);
            String id = sendMethodCall(rmc);
            return (Resource) Base64.decodeToObject(id);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    /**
     * Sends both the resource and the user ID; what gets released is decided entirely on the
     * server side.
     */
    public void freeResource(Resource resource, String userId) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("freeResource");
            rmc.addParameter("fi.alrezo.arkistin.Resource", resource);
            rmc.addParameter("java.lang.String", userId);
            sendMethodCall(rmc);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    /**
     * Forwarded unchanged; this client keeps no lock state, so all lock bookkeeping happens on the
     * server.
     */
    public void freeLocksForUser(String userID)
            throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("freeLocksForUser");
            rmc.addParameter("java.lang.String", userID);
            sendMethodCall(rmc);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    public Collection getDomainForProperty(Resource resource) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("getDomainForProperty");
            rmc.addParameter("fi.alrezo.arkistin.Resource", resource);
            String id = sendMethodCall(rmc);
            return (Collection) Base64.decodeToObject(id);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    /**
     * The conditions list is declared as java.util.ArrayList, matching this method's concrete
     * parameter type, which the server's reflective lookup needs.
     */
    public Collection getDocuments(Resource type, ArrayList conditions) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("getDocuments");
            rmc.addParameter("fi.alrezo.arkistin.Resource", type);
            rmc.addParameter("java.util.ArrayList", conditions);
            String id = sendMethodCall(rmc);
            return (Collection) Base64.decodeToObject(id);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    /**
     * The label comes back encoded like any other serializable result and is decoded to a String;
     * the raw reply text is not the label itself.
     */
    public String getLabelFor(Resource resource, String language) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("getLabelFor");
            rmc.addParameter("fi.alrezo.arkistin.Resource", resource);
            rmc.addParameter("java.lang.String", language);
            String label = sendMethodCall(rmc);
            return (String) Base64.decodeToObject(label);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    /**
     * Defaults the language to "fi"; it costs the same single round trip as the two-argument form.
     */
    public String getLabelFor(Resource resource) throws ModelAccessException {
        return getLabelFor(resource, "fi");
    }

    public Collection getObjects(Resource subject, Resource predicate) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("getObjects");
            rmc.addParameter("fi.alrezo.arkistin.Resource", subject);
            rmc.addParameter("fi.alrezo.arkistin.Resource", predicate);
            String id = sendMethodCall(rmc);
            return (Collection) Base64.decodeToObject(id);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    public Collection getSuperClassesOfResource(Resource resource) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("getSuperClassesOfResource");
            rmc.addParameter("fi.alrezo.arkistin.Resource", resource);
            String id = sendMethodCall(rmc);
            return (Collection) Base64.decodeToObject(id);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    /**
     * Worked out on this side: one getObjects call fetches the whole object collection, and the
     * answer is whether it has any element. For example, a subject with two values for the
     * predicate gives true, and one with none gives false.
     */
    public boolean hasPredicate(Resource subject, Resource predicate) throws ModelAccessException {
        Iterator iterator = getObjects(subject, predicate).iterator();
        return (iterator.hasNext());
    }

    public Collection getPropertiesFor(Resource resource) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("getPropertiesFor");
            rmc.addParameter("fi.alrezo.arkistin.Resource", resource);
            String id = sendMethodCall(rmc);
            return (Collection) Base64.decodeToObject(id);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    /**
     * The object is declared as RDFObject, so the server lookup looks for a method whose second
     * parameter is RDFObject.
     */
    public Collection getSubjects(Resource predicate,
                                  RDFObject object) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("getSubjects");
            rmc.addParameter("fi.alrezo.arkistin.Resource", predicate);
            rmc.addParameter("fi.alrezo.arkistin.RDFObject", object);
            String id = sendMethodCall(rmc);
            return (Collection) Base64.decodeToObject(id);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    public Collection getStatementsForObject(RDFObject object) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("getStatementsForObject");
            rmc.addParameter("fi.alrezo.arkistin.RDFObject", object);
            String id = sendMethodCall(rmc);
            return (Collection) Base64.decodeToObject(id);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    public Collection getStatementsForPredicate(Resource predicate) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("getStatementsForPredicate");
            rmc.addParameter("fi.alrezo.arkistin.Resource", predicate);
            String id = sendMethodCall(rmc);
            return (Collection) Base64.decodeToObject(id);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    public Collection getStatementsForSubject(Resource subject) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("getStatementsForSubject");
            rmc.addParameter("fi.alrezo.arkistin.Resource", subject);
            String id = sendMethodCall(rmc);
            return (Collection) Base64.decodeToObject(id);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    public Collection getSubClassesOfResource(Resource resource) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("getSubClassesOfResource");
            rmc.addParameter("fi.alrezo.arkistin.Resource", resource);
            String id = sendMethodCall(rmc);
            return (Collection) Base64.decodeToObject(id);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    public boolean isResourceSubClassOfResource(Resource subclass,
                                                Resource upperclass) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("isResourceSubClassOfResource");
            rmc.addParameter("fi.alrezo.arkistin.Resource", subclass);
            rmc.addParameter("fi.alrezo.arkistin.Resource", upperclass);
            String id = sendMethodCall(rmc);
            // The server returns a Boolean, encoded like other serializable results; here it is
            // decoded and unboxed.
            return ((Boolean) Base64.decodeToObject(id)).booleanValue();
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    /**
     * Not Implemented.
     */
    public void changeStatement(Statement property,
                                Resource from,
                                RDFObject to,
                                String name) throws ModelAccessException { }

    /**
     * The list does no duplicate check, so an observer added twice is kept twice and notified
     * twice.
     */
    public void joinMyModel(ModelObserver ob) {
        observers.add(ob);
    }

    /**
     * Calls updateModel on each observer in the order they joined. No method in this class calls
     * this after a remote change, so callers must trigger it themselves.
     */
    public void notifyMyObservers() {
        for (int i = 0; i < observers.size(); i++) {
            ModelObserver observer = (ModelObserver) observers.get(i);
            observer.updateModel();
        }
    }

    /**
     * Not Implemented.
     */
    public QueryProcessor getQueryProcessor() throws ModelAccessException {
        return null;
    }

    /**
     * As with isResourceSubClassOfResource, the answer arrives as an encoded Boolean and is
     * unboxed here.
     */
    public boolean exists(Statement statement) throws ModelAccessException {
        try {
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("exists");
            rmc.addParameter("fi.alrezo.arkistin.Statement", statement);
            String id = sendMethodCall(rmc);
            return ((Boolean) Base64.decodeToObject(id)).booleanValue();
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }
}
