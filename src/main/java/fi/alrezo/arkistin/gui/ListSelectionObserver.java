package fi.alrezo.arkistin.gui;

/**
* The lists will have to listen if another list has been selected. This is used when one of the
* lists is changed and then the other lists deselect. 
*/
public interface ListSelectionObserver {
	/**
	 * This is called on the other lists when one list is selected, so they drop their own
	 * selection.
	 */
	public boolean setUnselected();
}
