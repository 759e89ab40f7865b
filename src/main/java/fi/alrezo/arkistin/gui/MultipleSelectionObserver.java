/*
 * Callback contract for components that react to a new multi-document selection.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;

	public interface MultipleSelectionObserver {	
		public boolean updateSelection(Document[] docs);
	}
