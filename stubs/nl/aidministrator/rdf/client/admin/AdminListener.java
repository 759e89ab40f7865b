/*
 * Stand-in for the Sesame client library (not available): the listener that
 * SesameClient's upload and removal operations report to.
 */
package nl.aidministrator.rdf.client.admin;

import nl.aidministrator.rdf.client.model.Resource;
import nl.aidministrator.rdf.client.model.Value;

public interface AdminListener {

    void startTransaction();

    void endTransaction();

    void status(String msg, int lineNo, int columnNo);

    void notification(String msg, int lineNo, int columnNo, Resource subject, Resource predicate, Value object);

    void warning(String msg, int lineNo, int columnNo, Resource subject, Resource predicate, Value object);

    void error(String msg, int lineNo, int columnNo, Resource subject, Resource predicate, Value object);
}
