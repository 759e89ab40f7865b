package fi.alrezo.arkistin;

import java.io.Serializable;

/**
 * A statement is triple which has form of {subject predicate object}. Arguments
 * of constructor represents the triple.
 * <p>
 * Any of arguments can be null, but at least one of them must have value.
 * getSubject(), getObject() and getPredicate() return null when the
 * corresponding argument was null.
 * <p>
 * Does not consider hashCode only equals method.
 * If needed, this Statement should be changed to support hashing.
 */
public class Statement implements Serializable {
	private Resource subject;
	private Resource predicate;
	private RDFObject object;

	/**
	 * Constructs statement using given values of arguments.
	 * @param s
	 * @param p
	 * @param object
	 */
	public Statement(Resource s, Resource p, RDFObject object) {
		// Only the all-null case is rejected; one non-null part is enough.
		if ((s == null) && (p == null) && (object == null)) {
			throw new NullPointerException(
					"Statement must have at least one argument which is not null.");
		}
		subject = s;
		predicate = p;
		this.object = object;
	}

	/**
	 * Returns subject or null.
	 */
	public Resource getSubject() {
		return subject;
	}

	/**
	 * Returns object or null.
	 */
	public RDFObject getObject() {
		return object;
	}

	/**
	 * Returns predicate or null.
	 */
	public Resource getPredicate() {
		return predicate;
	}

	/**
	 * Two statements are equal when each of subject, predicate and object is null in both or equal
	 * by its own equals. Objects of any other class are never equal.
	 */
	public boolean equals(Object toCompare) {
		if (!(toCompare instanceof Statement)) {
			return false;
		} else {
			Statement statementToCompare = (Statement) toCompare;
			if (subject == null) {
				if (statementToCompare.getSubject() != null) {
					return false;
				}
			} else {
				if (!subject.equals(statementToCompare.getSubject())) {
					return false;
				}
			}
			if (predicate == null) {
				if (statementToCompare.getPredicate() != null) {
					return false;
				}
			} else {
				if (!predicate.equals(statementToCompare.getPredicate())) {
					return false;
				}
			}
			if (object == null) {
				if (statementToCompare.getObject() != null) {
					return false;
				}
			} else {
				// The object may be a literal or a Resource, so this comparison follows the equals
				// of that type.
				if (!object.equals(statementToCompare.getObject())) {
					return false;
				}
			}
		}
		return true;
	}

}
