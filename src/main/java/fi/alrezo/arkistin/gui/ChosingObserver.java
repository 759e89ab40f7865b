/*
 * Callback for adding (true) or removing (false) a document, named by its annotation URI string.
 */
package fi.alrezo.arkistin.gui;

public interface ChosingObserver {
	public boolean updateSelection(String file,boolean selection);
}
