package fi.alrezo.arkistin;

import java.io.Serializable;

/**
 * An object in RDF statement<br>
 * Object can be literal or
 * an instance of {link Resource Resource}.
 */
public interface RDFObject extends Serializable{
}
