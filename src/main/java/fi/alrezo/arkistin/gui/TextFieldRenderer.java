/*
 * Renders each list cell as a new text field showing the cell's value.
 */
package fi.alrezo.arkistin.gui;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

final class TextFieldRenderer implements ListCellRenderer {
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
        // A non-String value throws ClassCastException; a null value gives an empty field.
        return new JTextField((String)value);
    }
}
