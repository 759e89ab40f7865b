/*
 * Renders each entry of a JList with one reused label, using the list's selection colours. Values
 * registered in the uppercase map are shown in capitals and bold, which takes precedence over the
 * bold map. Values in the bold map are shown bold with their stored label in parentheses. All
 * other values are shown plain.
 */
package fi.alrezo.arkistin.gui;

import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

// A special renderer for formatting elements in Resourcebox list

public class ResourceBoxRenderer extends JLabel implements ListCellRenderer {

    private boolean bold;
    private boolean uppercase;
    /**
     * Keys are list values, matched with equals and hashCode.
     */
    private HashMap uppercaseMap;
    private HashMap boldMap;

    public ResourceBoxRenderer() {
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
        uppercaseMap = new HashMap();
        boldMap = new HashMap();
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        Object o = value;
        if (inUppercaseMap(o)) {
            // The value must be non-null, because toString is called on it in every branch.
            setText(o.toString().toUpperCase());
            setFont(new Font("Sans Serif", Font.BOLD, 12));
        } else if (inBoldMap(o)) {
            // For example, a value "Kirja" registered with the label 5 is rendered as "Kirja (5)".
            setText(o.toString() + " (" + boldMap.get(o) + ")");
            setFont(new Font("Sans Serif", Font.BOLD, 12));
        } else {
            setText(o.toString());
            setFont(new Font("Sans Serif", Font.PLAIN, 12));
        }

        return this;
    }

    public void addToUppercaseMap(Object o, Object label) {
        uppercaseMap.put(o, label);
    }

    public void addToBoldMap(Object o, Object label) {
        boldMap.put(o, label);
    }

    private boolean inUppercaseMap(Object o) {
        return uppercaseMap.containsKey(o);
    }

    private boolean inBoldMap(Object o) {
        return boldMap.containsKey(o);
    }
}
