/*
 * Renders each tick-box cell with this one shared white check box, ticked only when the cell value
 * equals Boolean.TRUE, so null or any other value shows unticked.
 */
package fi.alrezo.arkistin.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer for the tick-box column of the result panel table.
 */
public class ResultColumnRenderer extends JCheckBox implements TableCellRenderer {

    public ResultColumnRenderer() {
        setBackground(Color.white);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setSelected(Boolean.TRUE.equals(value));
        return this;
    }
}
