package fi.alrezo.arkistin;

import java.io.Serializable;

/**
 * One row of a query.
 * <p>
 * Each row consists of a symbol, a property, a comparison symbol
 * and a value of the property:<br>
 * <code>"" hasCreator ""</code><br>
 * <br>
 * All four values may be null.
 */

public class QueryRowItem implements Comparable, Serializable {
	/**
	 * Symbol before resource. <br>
	 * Optional.
	 */
	public String sharedSymbol = null;
	/**
	 * Property of things to find.
	 */
	public Resource property = null;
	/**
	 * Symbol used to compare the value of the property.<br>
	 * Optional.
	 */
	public String comparationSymbol = null;
	/**
	 * Exact value of {@link #property property}.<br>
	 * Optional.
	 */
	public RDFObject valueOfProperty = null;

	/**
	 * Category used to state that we have query for {@link InstanceWithLabel}.<br>
	 * Integer
	 */
	public final static int INSTANCE_SEARCH = 0;
	/**
	 * Category used to state that we have query for a class.
	 * Integer.
	 */
	public final static int CLASS_SEARCH = 1;
	/**
	 * Category used to state that we have search for literal value.<br>
	 * Integer
	 */
	public final static int LITERAL_SEARCH = 2;
	/**
	 * Category used to state that we have query with no exact value for
	 * instance.<br>
	 * Integer
	 */
	public final static int NO_VALUE_SEARCH = 3;
	/**
	 * Category used to state that we want to filter out results from query.
	 */
	public final static int EXCLUDE_INSTANCE_SEARCH = 4;
	/**
	 * Each EXCLUDE_ category equals its non-excluded category plus 4. searchCase relies on this
	 * fixed offset.
	 */
	public final static int EXCLUDE_CLASS_SEARCH = 5;
	public final static int EXCLUDE_LITERAL_SEARCH = 6;
	public final static int EXCLUDE_NO_VALUE_SEARCH = 7;

	/**
	 * Value of {@link #sharedSymbol} used to state that we want opposite to we
	 * search for.
	 */
	public final static String EXCLUDE = "!";

	public QueryRowItem() {
	}

	public QueryRowItem(String shared, Resource r) {
		sharedSymbol = shared;
		property = r;
		comparationSymbol = null;
		valueOfProperty = null;
	}

	public QueryRowItem(String shared, Resource r, String comparation,
			RDFObject rdfo) {
		sharedSymbol = shared;
		property = r;
		comparationSymbol = comparation;
		valueOfProperty = rdfo;
	}

	/**
	 * Maps a row to a category from 0 to 7 by the type of its value, adding 4 when sharedSymbol is
	 * EXCLUDE. Example: a literal value with sharedSymbol "!" gives 2 + 4 = 6.
	 */
	public int searchCase() {
		int c = 0;
		if (valueOfProperty == null) {
			c = NO_VALUE_SEARCH;
		} else if (valueOfProperty instanceof Resource) {
			// InstanceWithLabel is tested inside the Resource branch, so only resources that are
			// not instances become CLASS_SEARCH.
			if (valueOfProperty instanceof InstanceWithLabel) {
				c = INSTANCE_SEARCH;
			} else {
				c = CLASS_SEARCH;
			}
		} else {
			c = LITERAL_SEARCH;
		}
		if (sharedSymbol != null && sharedSymbol.equals(EXCLUDE)) {
			c += 4;
		}
		return c;
	}

	/**
	 * This method is used during sorting of list of QueryRowItem objects. 
	 */
	public int compareTo(Object another) {
		QueryRowItem qri = (QueryRowItem) another;
		// Categories lie in 0..7, so the difference cannot overflow. Sorting puts included rows
		// before excluded ones, and within each group orders instances, classes, literals, then
		// rows without a value.
		return (this.searchCase() - qri.searchCase());
	}

}
