package fi.alrezo.arkistin;

/**
 * A resource is uniquely identified entity. Everything in WWW which sits on its
 * own URI is a resource. Therefore everything which can be stated about URI is
 * resource. In UML sense Resource is an object. <br>
 * <br>
 * Resource is identified with unique URI reference (URI without fragment). <br>
 * <br>
 * Subclass of this class is for example {@link ResourceWithLabel}.
 */
public class Resource implements RDFObject {
	/**
	 * URI reference for this resource. URI reference is URI without fragment.<br>
	 * Mandatory
	 */
	private String uriRef;

	/**
	 * A null URIref raises NullPointerException and an empty one raises MalformedURIrefException.
	 * Every constructed Resource therefore has a non-empty uriRef, which equals and toString rely
	 * on.
	 */
	public Resource(String _uriRef) {
		if (_uriRef == null) {
			throw new NullPointerException(
					"Each resource must have an URIref.");
		}
		if (_uriRef.equals("")) {
			throw new MalformedURIrefException(
					"Empty string not allowed as URIref");
		}
		uriRef = _uriRef;
	}

	public String getUriRef() {
		return uriRef;
	}
	
	/**
	 * Compares this object to the specified object. The result is <code>true</code> if
	 * and only if the argument is an instance of resource (or its subclass) and both
	 * resources have same uriRefs. Comparing uriRef strings is case sensitive.
	 * 
	 * @param other
	 *           the object to compare this <code>Resource</code> against. 
	 * @return <code>true</code> if the <code>Resource</code> have same uriRefs, 
	 *			  <code>false</code> otherwise.
	 */
	public boolean equals(Object other) {
		// A subclass such as ResourceWithLabel equals a plain Resource with the same URIref,
		// because labels are not compared.
		if (!(other instanceof Resource)) {
			return false;
		} else {
			return uriRef.equals(((Resource) other).getUriRef());
		}
	}
	
	public String toString() {
		return uriRef;
	}
}
