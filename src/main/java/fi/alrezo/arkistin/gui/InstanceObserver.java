package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Resource;

/** If you want to get notified about selected resource join
 *  this interfaces observers.
 *
 */
public interface InstanceObserver {

    /** updates the selected resource. */
    void updateInstanceSelection(Resource resource);
}
