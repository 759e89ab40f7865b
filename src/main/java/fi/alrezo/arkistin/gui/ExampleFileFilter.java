/*
 * Filters a Swing file chooser: accept shows every directory, and any file whose text after the
 * last dot matches a stored extension. Both sides are compared in lower case, so "JPG" matches
 * "jpg".
 */
package fi.alrezo.arkistin.gui;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and the files with one of its extensions.
 */
public class ExampleFileFilter extends FileFilter {

    private ArrayList extensions = new ArrayList();
    private String description;

    public ExampleFileFilter(String extension, String description) {
        this.description = description;
        addExtension(extension);
    }

    public void addExtension(String extension) {
        extensions.add(extension.toLowerCase());
    }

    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName();
        int lastDot = name.lastIndexOf('.');
        // lastDot > 0 rejects a name with no dot (-1) and a name whose only dot leads it (0), such
        // as ".jpg".
        return lastDot > 0 && extensions.contains(name.substring(lastDot + 1).toLowerCase());
    }

    public String getDescription() {
        return description;
    }
}
