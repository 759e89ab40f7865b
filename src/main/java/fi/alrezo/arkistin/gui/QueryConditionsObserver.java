package fi.alrezo.arkistin.gui;

import java.util.ArrayList;

/**  	Interface to notify updated query conditions.
 **  
 */
public interface QueryConditionsObserver {

 	/**
 	 * Called with the current list of query conditions.
 	 */
 	public void updateQuery(ArrayList search);
}
