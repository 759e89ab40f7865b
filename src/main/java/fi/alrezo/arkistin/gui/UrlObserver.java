/*
 * Declares one callback that takes a URI and returns a boolean.
 */
package fi.alrezo.arkistin.gui;

import java.net.URI;

public interface UrlObserver {
	
	public boolean updateUrl(URI uri);
	
}
