package fi.alrezo.arkistin;

/**
 * Model observer interface to inform GUI to update whenever something in the model changes.
 */
public interface ModelObserver
{
    /** Informs model observers about the changes in model */
    public void updateModel();
}
