/*
 * Stand-in for the Sesame client library (not available): a resource named by
 * its URI.
 */
package nl.aidministrator.rdf.client.model;

public class Resource implements Value {

    private final String uri;

    public Resource(String uri) {
        this.uri = uri;
    }

    public String getURI() {
        return uri;
    }

    public boolean equals(Object other) {
        return other instanceof Resource && uri.equals(((Resource) other).uri);
    }

    public int hashCode() {
        return uri.hashCode();
    }

    public String toString() {
        return uri;
    }
}
