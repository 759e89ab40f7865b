package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;

/**
 * Each observer is handed the new Document.
 */
public interface DocumentObserver
{

    /** Set new source to Document-observer.
     */
    public boolean updateDocument(Document doc);
}
