package fi.alrezo.arkistin.gui;

import java.util.LinkedList;

/**
 * Interface to notify updated query results.
 *
 */

public interface QueryResultObserver {

	/**
	 * Called with a list of query results and a completion flag.
	 */
	public void updateQueryResults(LinkedList result,boolean finished);
}
