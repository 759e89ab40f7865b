package fi.alrezo.arkistin.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor for result panel table.
 *
 */
public class ResultColumnEditor extends AbstractCellEditor implements TableCellEditor {

    // This is the component that will handle the editing of the cell value
    private JCheckBox checkbox = new JCheckBox();

    /**
     * Editing stops as soon as the box toggles or loses focus. A single click therefore commits
     * the new value to the model.
     */
    public ResultColumnEditor() {
        checkbox.setEnabled(true);
        checkbox.setSelected(false);
        checkbox.setBackground(Color.white);
        checkbox.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent evt) {
            }

            public void focusLost(FocusEvent evt) {
                stopCellEditing();
            }
        });
        checkbox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent event) {
                stopCellEditing();
            }
        });

    }

    // This method is called when a cell value is edited by the user.
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        // 'value' is value contained in the cell located at (row, column)
        if (row >= 0 && row < table.getRowCount()) {
            // Configure the component with the specified value
            if (column == 0) {
                // The cell value must be a Boolean. The cast throws on any other type, including
                // null.
                checkbox.setSelected(((Boolean) value).booleanValue());

                // Return the configured component
                return checkbox;
            }
        }
        // Rows outside the table and columns other than 0 get no editor component.
        return null;
    }

    // This method is called when editing is completed.
    // It must return the new value to be stored in the cell.
    public Object getCellEditorValue() {
        // This value reaches setValueAt, so column 0 only ever receives Boolean.TRUE or
        // Boolean.FALSE.
        if (checkbox.isSelected()) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }
}
