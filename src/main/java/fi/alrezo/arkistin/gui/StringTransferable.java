/*
 * Wraps one string as a drag-and-drop payload that offers only the string flavour; the tests build
 * drops from it to hand an annotation URI to a list's drop target.
 */
package fi.alrezo.arkistin.gui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Carries a dragged annotation URI in the string flavour only.
 */
public class StringTransferable implements Transferable {

    private String string;

    public StringTransferable(String string) {
        this.string = string;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { DataFlavor.stringFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.stringFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Any other flavour, the file-list flavour included, is refused by throwing instead of
        // returning the string.
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return string;
    }
}
