/*
 * Renders list or combo-box cells as labels whose text and font depend on two lookup maps filled
 * by callers. A value keyed in the uppercase map shows in bold capitals. Otherwise, a value keyed
 * in the bold map shows in bold with that map's entry in parentheses. Anything else shows as plain
 * text, or as empty text for null. One label instance is reused for every cell, so each call
 * resets the colours, flags and font.
 */
package fi.alrezo.arkistin.gui;

import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ComboBoxRenderer extends JLabel implements ListCellRenderer {
		private boolean bold;
		private boolean uppercase;
		private HashMap uppercaseMap;
		private HashMap boldMap;
		
    public ComboBoxRenderer() {
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
        this.uppercaseMap = new HashMap();
        this.boldMap = new HashMap();
       }

    /*
     * This method sets up the label text and font for the
     * given value and returns the label.
     */
    public Component getListCellRendererComponent(
                                       JList list,
                                       Object value,
                                       int index,
                                       boolean isSelected,
                                       boolean cellHasFocus) {

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        Object o = value;
    		// The flags keep the previous cell's state unless they are cleared here on every call.
    		this.bold=false;
    		this.uppercase=false;
    		if (this.inUppercaseMap(o)) {
    				this.uppercase=true;
    		}

    		if (this.inBoldMap(o)) {
    				this.bold=true;
    		}

    		String name = null;
    		// Uppercase takes priority when a value is in both maps: a key "x" in both shows as
    		// "X", without the bold map's entry.
    		if (this.uppercase) {
    			name = o.toString().toUpperCase();
    			this.setText(name);
    			this.setFont(new Font("Sans Serif", Font.BOLD, 12));
    		} else {
    			if (this.bold) {
    				// For example, key "Docs" mapped to 3 shows as "Docs (3)". An entry mapped to
    				// null shows as "Docs (null)".
    				name = o.toString() +" ("+this.boldMap.get(o)+")";
    				this.setText(name);
    				this.setFont(new Font("Sans Serif", Font.BOLD, 12));
    			} else {
    				name = (o == null) ? "" : o.toString();
    				this.setText(name);
    				this.setFont(new Font("Sans Serif", Font.PLAIN, 12));
    			}
    		}
    		
    		

        return this;
    }
    public void addToUppercaseMap(Object o, Object value) {
    		this.uppercaseMap.put(o, value);
    }
    public void addToBoldMap(Object o, Object value) {
    		this.boldMap.put(o, value);
    }
    private boolean inUppercaseMap(Object o) {
    		return this.uppercaseMap.containsKey(o);
     }
    private boolean inBoldMap(Object o) {
    		return this.boldMap.containsKey(o);
     }
}
