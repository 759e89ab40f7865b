package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;

/**
 * This interface is used by SavedPanels list to handle
 * file managing to saved file manager, which has bigger
 * view to the model
 */
public interface SavingObserver {


    /**
     * Updates the file list according to selected action
     * @param doc the document saved or removed
     * @param action true if file is being saved, otherwise file is removed
     */
    public boolean updateSaving( Document doc, boolean action );

}
