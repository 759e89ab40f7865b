/*
 * Stand-in for the Sesame client library (not available): an RDF value, a
 * Resource or a Literal.
 */
package nl.aidministrator.rdf.client.model;

public interface Value {
}
