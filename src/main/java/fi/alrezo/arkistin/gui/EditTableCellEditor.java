package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor for the two-column EditTableModel. Column 0 gets a read-only property field. Column
 * 1 gets a text area for literal or date ranges and an editable combo box for any other range.
 * valueType records which editor was handed out, so getCellEditorValue knows how to read it back.
 */
public class EditTableCellEditor extends AbstractArkistinCellEditor implements TableCellEditor{
	private JTextField propertyfield;
	private Component component;
	private DefaultListModel listModel;
	private JScrollPane scroll;
	private EditTableModel model;
	private JTextField editor;
	private int valueType;
	private int isProperty;
	private int isResource;
	private int isLiteral;
	private int isDate;
	private ArrayList instanceObservers;
	private Resource property;
	private Literal literal;


	/**
	 * The constructor of EditTableCellEditor.
	 */
	public EditTableCellEditor (){
		super();
		resources = new Vector();
		instanceObservers = new ArrayList();
		// These four codes are only compared against valueType. The initial -1 matches none of
		// them, so getCellEditorValue returns null until an editor has been handed out.
		isProperty = 0;
		isResource = 1;
		isLiteral = 2;
		isDate = 3;
		propertyfield = new JTextField();
		propertyfield.setEditable(false);
		resourcebox = new JComboBox( new DefaultComboBoxModel());
		resourcebox.setBackground(Color.white);
		resourcebox.setEditable(true);
		renderer = new ResourceBoxRenderer();
		resourcebox.setRenderer( renderer );
		// The combo's own text field is kept because the typed text, not the selected item,
		// decides the value; the text may match no item at all.
		editor = (JTextField)resourcebox.getEditor().getEditorComponent();
		text = new JTextArea();
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setBackground(Color.white);
		text.setEditable(true);
		scroll = null;
		component = null;
		model = null;
		changeFont = 2;
		valueType = -1;
		text.addKeyListener (new KeyListener()
			{
				public void keyReleased(KeyEvent evt) {}
				public void keyPressed(KeyEvent evt) {
					if (evt.getKeyCode() == KeyEvent.VK_ENTER){
						stopCellEditing();
					}
				}
				public void keyTyped(KeyEvent evt) {}
			});

		text.addFocusListener ( new FocusListener ()
			{
				public void focusGained(FocusEvent evt){}
				public void focusLost (FocusEvent evt){
					stopCellEditing();
				}
			});

		// A null selection cancels the edit instead of committing an empty value.
		resourcebox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt) {
					if (resourcebox.getSelectedItem() == null ) {
						cancelCellEditing();
					} else {
						stopCellEditing();
					}
				}
			});

		editor.addKeyListener (new KeyListener()
			{
				public void keyReleased(KeyEvent evt) {}
				public void keyPressed(KeyEvent evt) {
					if (evt.getKeyCode() == KeyEvent.VK_ENTER){
						stopCellEditing();
					}
				}
				public void keyTyped(KeyEvent evt) {}
			});

		resourcebox.addFocusListener( new FocusListener()
			{
				public void focusGained (FocusEvent evt) {}
				public void focusLost (FocusEvent evt) {
					stopCellEditing();
				}
			});
		// Any key in the property field ends editing. Backspace or Delete first empties the field,
		// so getCellEditorValue returns null, and EditTableModel.setValueAt removes the row when
		// it gets null in column 0.
		propertyfield.addKeyListener( new KeyListener()
			{
				public void keyReleased(KeyEvent evt) {}
				public void keyPressed(KeyEvent evt) {
					if (evt.getKeyCode() == KeyEvent.VK_BACK_SPACE || evt.getKeyCode()== KeyEvent.VK_DELETE){
						propertyfield.setText("");
					}
					stopCellEditing();
				}
				public void keyTyped(KeyEvent evt) {}
			});
		}

	/**
	 * Gets the component to be used as the cell's editor also depending on cell content.
	 * @param table JTable
	 * @param value Object
	 * @param isSelected boolean
	 * @param row int
	 * @param column int
	 * @return Component
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
		// These are reset on every call so that a value loaded for one cell never reaches the
		// commit of another.
		String label = null;
		component = null;
		literal = null;
		property = null;
		// setModel must have been called first. A row outside the model or a column above 1 gets
		// no editor.
		if(row >= 0 && row < model.getRowCount() && column >= 0 && column <= 1){
			EditTableObject eto = model.getEditTableObject(row);
			try{
			if(column == 0){
				propertyfield.setText(eto.getLabelForPredicate());
				component = propertyfield;
				valueType = isProperty;
				property = eto.getPredicate();
			}else {
				resourcebox.removeAllItems();
				text.setText(null);
				// getCellEditorValue treats combo indices as indices into resources, so both are
				// rebuilt here for this row only.
				resources = new Vector();
				Resource range = eto.getRange();
				// Only the "literal" and "datevalue" ranges get the text area, and their object
				// must then be a Literal. Every other range is edited as a resource.
				if(eto.getRange().getUriRef().equals(applet.getParameter("literal"))){
					if(eto.getObject() != null){
						text.setText(((Literal)eto.getObject()).toString());
					}
					scroll = new JScrollPane(text);
					valueType = isLiteral;
					literal = (Literal)eto.getObject();
				}else if (eto.getRange().getUriRef().equals(applet.getParameter("datevalue"))){
					if(eto.getObject() != null){
						text.setText(((Literal)eto.getObject()).toString());
					}
					scroll = new JScrollPane(text);
					valueType = isDate;
					literal = (Literal)eto.getObject();
				} else {
					addResources(range);
					if (eto.getObject() != null){
						label = eto.getLabelForObject();
					}
					// With no value yet nothing is selected, so only the user's pick is stored.
					resourcebox.setSelectedItem(label);
					table.setRowHeight(row, 60);
					// The taller table is laid out before editing starts: a scroll bar appearing
					// later would resize the columns, and that stops the edit.
					table.getParent().getParent().validate();
					scroll = new JScrollPane(resourcebox);
					valueType = isResource;
				}
				component = scroll;
			}
			} catch (ModelAccessException e){
				return null;
			}

			return component;
		} else return null;
	}

	/**
	 * Gets the value selected for the cell. Depending on the content of the cell
	 * it returns a Literal or a Resource.
	 * @return Object
	 */
	public Object getCellEditorValue() {
		if (valueType == isResource){
			// Typed text with no matching item starts creation of a new instance named by that
			// text. Its type is the resource of the first loaded entry, and it fails with null
			// when no entries were loaded.
			Object testItem = editor.getText();
			if(testItem.toString().length() == 0){
			return null;
			}
			Object item = selectRealComboItem(testItem);
			if (item == null) { //we are adding new instance from combobox content
			if(resources.size()==0){
			return null;
			}
			Resource res  = ((ComboBoxObject)(resources.get(0))).getResource();
			applet.getInstanceEditorPanel().setTabToForeground(1);
			item = applet.getInstanceEditorPanel().getInstanceEditorPane().startInstanceCreation(res, testItem.toString());
			}else {

				// Observers are told only when an existing instance is picked, not when a new one
				// is created.
				if (resourcebox.getSelectedIndex() >= 0 && resourcebox.getSelectedIndex() < resources.size()){
				int i = resourcebox.getSelectedIndex();
				Object o = resources.get(i);
				ComboBoxObject cbo = (ComboBoxObject)o;
				item = cbo.getResource();
				notifyInstanceObservers((Resource)item);
				}else {
				item = null;
				}
			}
			return item;
		}
		else if (valueType == isProperty){
			if(propertyfield.getText().trim().length() > 0){
				return property;
			}else {
				return null;
			}
		}else if(valueType == isLiteral){
			String inserted = text.getText().trim();
			// Input containing a double quote or a backslash is not stored. A fixed message
			// literal takes its place.
			if(inserted.indexOf('"') > -1) {
				literal = new Literal("Lainausmerkki ei sallittu","fi");
			}else if(inserted.indexOf('\\') > -1){
				literal = new Literal("Kenoviiva ei sallittu","fi");
			}else if(inserted.length() > 0){
				literal = new Literal(inserted,"fi");
			}
			// With empty input, the literal loaded for the cell is returned unchanged, or null if
			// the cell was empty.
			return literal;
		}else if (valueType == isDate){
			String dte = null;
			dte = Literal.convertStringToDate(text.getText().trim());
			if (dte.length() > 0){
			// The date literal is typed by the "datevalue" resource. An empty conversion result
			// keeps the loaded literal.
			literal = new Literal (dte, 0, new Resource (applet.getParameter("datevalue")));
			}
			return literal;
		}else {
			return null;
		}
	}

	/**
	 * Selects the first selection from the combobox that matches to
	 * the given inserted string, returns the selected ComboBoxObject if successful,
	 * otherwise returns null.
	 *
	 * @param item Object (String)
	 * @return Object (ComboBoxObject), null if no match found
	 */
	protected Object selectRealComboItem (Object item){
		// The match is case-insensitive on trimmed input. A first pass compares the text as typed,
		// a second pass compares swapString's result, and only the first hit counts. The match
		// also becomes the combo's selected index.
		String string = item.toString().trim().toLowerCase();
		for(int i = 0; i< resourcebox.getItemCount(); i++){
			Object o = resourcebox.getItemAt(i);
			if(o.toString().toLowerCase().compareTo(string) == 0){
				resourcebox.setSelectedIndex(i);
				return o;
			}
		}
		string = swapString(string);
		for(int i = 0; i< resourcebox.getItemCount(); i++){
		Object o = resourcebox.getItemAt(i);
			if(o.toString().toLowerCase().compareTo(string) == 0){
			resourcebox.setSelectedIndex(i);
			return o;
		}
	}
	return null;
	}

	/**
	 * Sets the EditTableModel where the editor belongs to.
	 * @param model EditTableModel
	 */
	public void setModel (EditTableModel model){
		this.model = model;
	}

	/**
	 * Gets the EditTableModel where the editor belongs to.
	 * @return EditTableModel
	 */
	public EditTableModel getModel (){
		return model;
	}

	/**
	 * Sets the ArkistinGuiInterface to be used in the class
	 * @param applet ArkistinGuiInterface
	 */
	public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet) {
		 this.applet = applet;
	 }

	/**
	 * Adds the InstanceObserver to be notified about the new InstanceEditPaneEvents
	 * @param ob InstanceObserver
	 */
	public void joinInstanceSelectionEvent(InstanceObserver ob){
		instanceObservers.add(ob);
	}

	/**
	 * Notifies the InstanceObservers when the value in the EditTable is selected
	 * from the instances in the repository
	 * @param resource Resource
	 */
	private void notifyInstanceObservers (Resource resource){
		// Observers are called in join order. One joined twice is called twice.
		for(int i= 0; i < instanceObservers.size(); i++){
			InstanceObserver ob = (InstanceObserver)instanceObservers.get(i);
			ob.updateInstanceSelection(resource);
		}
	}

}
