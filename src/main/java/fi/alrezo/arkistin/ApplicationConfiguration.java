package fi.alrezo.arkistin;

import java.util.Hashtable;

/**
 * The web application's settings, copied from the init-params by StartupServlet.
 */
public class ApplicationConfiguration {

    private Hashtable settings = new Hashtable();

    public void setSetting(String name, String value) {
        settings.put(name, value);
    }

    public String getSetting(String name) {
        return (String) settings.get(name);
    }
}
