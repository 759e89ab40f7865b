package fi.alrezo.arkistin;

import java.util.Iterator;

/**
 * This is row of results produced by Query.
 * Each row consists of rdfObjects and
 * the order of rdfobjects in row
 * is same as order of headings of results.
 * This class is to provide generic access to rdfobjects
 * in result row.
 */
public interface ResultRow  {
	
	/**
	 * Returns the nth rdfobjects in row.
	 * Counting starts from zero.
	 */
	RDFObject getNth(int n);

	/**
	 * Returns iterator over rdfobjects in row
	 */
	Iterator iterator();
	
	/**
	 * This is the number of objects in the row, so getNth accepts indexes from 0 to this count
	 * minus one.
	 */
	int getColumnCount();
}
