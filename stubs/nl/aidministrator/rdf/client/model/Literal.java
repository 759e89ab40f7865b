/*
 * Stand-in for the Sesame client library (not available): a literal value with
 * an optional language and datatype, kept as they were written.
 */
package nl.aidministrator.rdf.client.model;

import java.util.Objects;

public class Literal implements Value {

    private final String value;
    private final String lang;
    private final Resource datatype;

    public Literal(String value, String lang, Resource datatype) {
        this.value = value;
        this.lang = lang;
        this.datatype = datatype;
    }

    public String getValue() {
        return value;
    }

    public String getLang() {
        return lang;
    }

    public Resource getDatatype() {
        return datatype;
    }

    public boolean equals(Object other) {
        if (!(other instanceof Literal)) {
            return false;
        }
        Literal l = (Literal) other;
        return value.equals(l.value) && Objects.equals(lang, l.lang) && Objects.equals(datatype, l.datatype);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }
}
