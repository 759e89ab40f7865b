/*
 * Renders each combo-box list entry as a label in the list's selection or normal colours. Entries
 * registered through addToItalicMap are shown in parentheses in italic 12-point Sans Serif, and
 * all others in plain text.
 */
package fi.alrezo.arkistin.gui;

import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class PropertyBoxRenderer extends JLabel implements ListCellRenderer {
    
	/**
	 * Keys are the entries drawn in italic. The stored values are never read here.
	 */
	private HashMap italicMap;
    
	public PropertyBoxRenderer() {
		// Without opaqueness the label would not paint the selection and background colours set
		// below.
		setOpaque(true);
		setHorizontalAlignment(LEFT);
		setVerticalAlignment(CENTER);
		italicMap = new HashMap();
	}
	
	   public Component getListCellRendererComponent(
                   JList list,
                   Object value,
                   int index,
                   boolean isSelected,
                   boolean cellHasFocus)
   {
       if (isSelected) {
           setBackground(list.getSelectionBackground());
           setForeground(list.getSelectionForeground());
       }
       else {
           setBackground(list.getBackground());
           setForeground(list.getForeground());
       }
       Object o = value;
       if (inItalicMap(o)) {
			setText(new StringBuffer("(").append(o.toString()).append(")").toString());
			setFont(new Font("Sans Serif",Font.ITALIC,12));
       }
       else {
			setText(o.toString());
			setFont(new Font("Sans Serif",Font.PLAIN,12));

       }
       // The same label is returned for every cell, so each call must reset its colours, text and
       // font.
       return this;
   }
   
   public void addToItalicMap(Object o,Object superclass) {
		italicMap.put(o,superclass);
   }
   
   public boolean inItalicMap(Object o) {
		return italicMap.containsKey(o);
   }
   
}
