/*
 * Supplies a different editing component for each query-table column: a shared-symbol box, a
 * property box, a comparison box offered only for date-ranged properties, and a value editor. The
 * value editor is either a scrolled text area for date and literal ranges or a scrolled resource
 * box. The valueType flags record which kind was last handed out, and getCellEditorValue and
 * textEditingReady read them to decide how to turn the component's content into a cell value. A
 * choice in a box, or Enter or loss of focus in the text area, ends the edit. setModel and
 * setArkistinGuiAppletInterface must be called before the first edit, and observers joined through
 * joinInstanceSelectionEvent hear of each resource chosen.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.InstanceWithLabel;
import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.Model;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.ResourceWithLabel;
import fi.alrezo.arkistin.Statement;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellEditor;

/**
 * QueryTableCellEditor is a TableCellEditor to edit the queries. 
 *
 */
public class QueryTableCellEditor extends AbstractArkistinCellEditor
                                                          implements TableCellEditor {
  
   /**
    * Holds the component handed out by the last getTableCellEditorComponent call. It is returned
    * again unchanged when no model is set or the model cannot be read.
    */
   private Component component;

   private JComboBox sharedBox;
   private JComboBox propertybox;
   private JComboBox comparationBox;
   private DefaultListModel listModel;
   private JScrollPane scroll;
   private PropertyBoxRenderer propertyRenderer;
   private QueryTableModel model;
   private ArrayList instanceObservers=new ArrayList();
   
   /**
    * Holds one flag per editor kind, indexed by the isShared to isDate constants. Each case method
    * clears every flag and then sets at most one.
    */
   private boolean valueType[];
   private static final int isShared=0;
   private static final int isProperty=1;
   private static final int isComparation=2;
   private static final int isResource=3;
   private static final int isTextField=4;
   private static final int isDate=5;
   private static final int types=6;
   /**
    * These column indexes follow the column order used by QueryTableModel.getValueAt.
    */
   private static final int sharedSymbolColumn=0;
   private static final int propertyColumn=1;
   private static final int comparationSymbolColumn=2;
   private static final int propertyValueColumn=3;
   /**
    * These are the choices for column 0. When "-" is committed, QueryTableModel.setValueAt removes
    * the row.
    */
   private String sharedSymbols[]={"","!","-"};
   private String comparationSymbols[];
   
   public QueryTableCellEditor() {
        sharedBox=new JComboBox(this.sharedSymbols);
        sharedBox.setBackground(java.awt.Color.white);
        sharedBox.setEditable(true);
        propertybox=new JComboBox(new DefaultComboBoxModel());
        propertybox.setBackground(java.awt.Color.white);
        propertybox.setEditable(true);
 
        propertyRenderer=new PropertyBoxRenderer();
        propertybox.setRenderer(propertyRenderer);
        // These are the comparison choices for column 2, which caseComparation offers only for
        // properties with the date-value range.
        this.comparationSymbols=new String[]{"",">",">=","<=","<"};
        comparationBox=new JComboBox(comparationSymbols);
        comparationBox.setBackground(java.awt.Color.white);
        comparationBox.setEditable(true);
        resourcebox=new JComboBox(new DefaultComboBoxModel());
        resourcebox.setBackground(Color.white);
        resourcebox.setEditable(true);
        renderer=new ResourceBoxRenderer();
        resourcebox.setRenderer(renderer);
        changeFont=2;
        text=new JTextArea();
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setBackground(Color.white);
        text.setEditable(true);
        this.valueType=new boolean[this.types];
        for (int i=0;i<this.types;i++) {
        	this.valueType[i]=false;
        }
        this.scroll=null;
        component=null;
        model=null;
        
	    // Pressing Enter in the text area ends the edit through textEditingReady, so dates and
	    // literals go through their own commit path.
	    text.addKeyListener(new KeyListener() {
			  public void keyReleased(KeyEvent evt) {	
			  }
			  public void keyPressed(KeyEvent evt) {	
			    if (evt.getKeyCode()==KeyEvent.VK_ENTER) {
			    	textEditingReady();
			    }	
			  }
			  public void keyTyped(KeyEvent evt) {			    
			  }	    	
	    });
	    // Losing focus ends the edit the same way as Enter, so clicking elsewhere also commits the
	    // typed text.
	    text.addFocusListener(new FocusListener() {	   
			public void focusGained(FocusEvent evt) {
			}
			public void focusLost(FocusEvent evt) {
				textEditingReady();
			}
	    });
	    // A choice in the shared, comparison or resource box commits at once. The property box
	    // uses its own handler.
	    sharedBox.addActionListener(new ActionListener() {
			public void	 actionPerformed(ActionEvent evt) {
				sharedActionPerformed(evt);
			}
	   });
	   propertybox.addActionListener(new ActionListener() {
			public void	 actionPerformed(ActionEvent evt) {
				propertyActionPerformed(evt);
			}
	   });
	   comparationBox.addActionListener(new ActionListener() {
			public void	 actionPerformed(ActionEvent evt) {
				comparationActionPerformed(evt);
			}
	   });
	   resourcebox.addActionListener(new ActionListener() {
			public void	 actionPerformed(ActionEvent evt) {
				resourceActionPerformed(evt);
			}
	   });
	   
	   resources=new Vector<Resource>();
   } 
    
   public void sharedActionPerformed(ActionEvent evt) {
    	this.stopCellEditing();
   }
   
   /**
    * A non-null choice commits, while an empty selection cancels the edit instead of committing
    * nothing.
    */
   public void propertyActionPerformed(ActionEvent evt) {
        if (propertybox.getSelectedItem()!=null) {
    	    this.stopCellEditing();
        }
        else {
        	this.cancelCellEditing();
        }
   }
   
   public void comparationActionPerformed(ActionEvent evt) {
    	this.stopCellEditing();
   }   
   
   public void resourceActionPerformed(ActionEvent evt) {
    	this.stopCellEditing();
   }
   
   /**
    * Routes the end of text editing by the flag caseResource set: dates go to dateInserted and
    * literals to literalInserted. Any other kind simply stops editing.
    */
   public void textEditingReady() {
	   if (this.valueType[QueryTableCellEditor.isDate]) {
	   	   dateInserted();
	   }
	   else if (this.valueType[QueryTableCellEditor.isTextField]) {
		   literalInserted();
	   }
	   else {
		   this.stopCellEditing();  
	   }
   }
      
   /**
    * Chooses the component by column and records its kind in valueType. For column 3 the row is
    * also made taller, based on the table's default height rather than the row's current one, so
    * repeated edits do not keep growing it. For example, with a default of 16, a text or date
    * editor sets the row to 48 and a resource box to 32.
    */
   public Component getTableCellEditorComponent(	
                                              JTable table, Object value,
   		 boolean isSelected, int row, int column) {
        try {
        	if (model!=null) {
              if (column==QueryTableCellEditor.sharedSymbolColumn) {
              	component=caseShared(row);
              }
              else if (column==QueryTableCellEditor.propertyColumn) {
                component=caseProperty(row);
              }
              else if (column==QueryTableCellEditor.comparationSymbolColumn) {
                component=caseComparation(row);
              }
              else {
                component=caseResource(row);
                if ((this.valueType[QueryTableCellEditor.isTextField])||(this.valueType[QueryTableCellEditor.isDate])) {
                  table.setRowHeight(row,3*table.getRowHeight());
                }
                if (this.valueType[QueryTableCellEditor.isResource]) {
                  table.setRowHeight(row,2*table.getRowHeight());
                }
              }
        	}
        } catch (ModelAccessException e) {
  	    	// A model error is reported, and whatever component was last stored is returned.
  	    	this.applet.reportException(e);
	    }
        return component;
   }
   
   /**
    * The row is not consulted here, and the box starts with no selection.
    */
   private Component caseShared(int row) throws ModelAccessException {
     for (int i=0;i<this.types;i++) {
        this.valueType[i]=false;
     }
     this.valueType[QueryTableCellEditor.isShared]=true;
     sharedBox.setSelectedItem(null);
     return sharedBox;
   }

   private Component caseProperty(int row) throws ModelAccessException {
	 for (int i=0;i<this.types;i++) {
	   this.valueType[i]=false;
     }
	 this.valueType[QueryTableCellEditor.isProperty]=true;
	 // The property list is rebuilt from the model on every edit of this column, so it follows
	 // changes in the model.
	 propertybox.removeAllItems();
     fillPropertybox();
     propertybox.setSelectedItem(null);
     return propertybox;
   }
   
   private Component caseComparation(int row) throws ModelAccessException {
     for (int i=0;i<this.types;i++) {
   	   this.valueType[i]=false;
     }
     this.valueType[QueryTableCellEditor.isComparation]=true;
     // Without a chosen property, null is returned; the isComparation flag stays set in that case
     // as well.
     Object ob=this.model.getValueAt(row,QueryTableCellEditor.propertyColumn);
     Resource resource=null;
     if (ob==null) return null;
     Resource property=(Resource)ob;   
     Resource range=findRangeOfProperty(property);
     // Only the "datevalue" range gets the comparison box; any other range yields null.
     if (range.getUriRef().equals(applet.getParameter("datevalue"))) {
       comparationBox.setSelectedItem(null);
       return comparationBox;
     } 
     else {
       return null;
     }
   }

   /**
    * Picks the value editor from the range of the row's property. With no property chosen, null is
    * returned and every flag stays cleared.
    */
   private Component caseResource(int row) throws ModelAccessException {
     for (int i=0;i<this.types;i++) {
   	   this.valueType[i]=false;
     }
     Resource resource=null;
     resourcebox.removeAllItems();
     // Clearing the shared text area first keeps an earlier row's text from appearing in this
     // row's editor.
     this.text.setText(null);
     Object object=this.model.getValueAt(row,QueryTableCellEditor.propertyColumn);
     if (object==null) return null;
     Resource property=(Resource)object;   
     Resource range=findRangeOfProperty(property);
   	 // The "datevalue" range and the "literal" range both edit in the text area, prefilled with
   	 // the cell's current value. They differ only in the flag that decides how the text is
   	 // committed.
   	 if (range.getUriRef().equals(applet.getParameter("datevalue"))) {
   		object=this.model.getValueAt(row,QueryTableCellEditor.propertyValueColumn);
   	   	if (object!=null) {
   	   	  this.text.setText(object.toString());
   	   	}
   	   	// A new scroll pane wraps the shared text area on each call.
   	   	this.scroll=new JScrollPane(text);
   	   	this.valueType[QueryTableCellEditor.isDate]=true;
   	   	return this.scroll;
     }
     else if (range.getUriRef().equals(applet.getParameter("literal"))) {
   		object=this.model.getValueAt(row,QueryTableCellEditor.propertyValueColumn);
   		if (object!=null) {
   	       	  this.text.setText(object.toString());
   	    	}
   	   	this.scroll=new JScrollPane(text);
   	   	this.valueType[QueryTableCellEditor.isTextField]=true;
   	   	return this.scroll;
     }
     else {
     	
   	    // Any other range is edited by choosing from the resources that addResources puts into
   	    // resourcebox.
   	    addResources(range);
        this.valueType[QueryTableCellEditor.isResource]=true;
     }

     if (this.valueType[QueryTableCellEditor.isResource]) {
        resourcebox.setSelectedItem(null);
        this.scroll=new JScrollPane(resourcebox);
        return this.scroll;
     }
     else {
        return null;
     }
   }
   
   /**
    * Returns the object of the first statement about the property whose predicate is the "range"
    * parameter. Returns null if there is none; a model that cannot be read throws, and
    * getTableCellEditorComponent reports it.
    */
   private Resource findRangeOfProperty(Resource property) throws ModelAccessException {
	   Iterator list=null;
	   Resource range=null;
	   list=this.applet.getMyModel().getStatementsForSubject(property).iterator();
	   Statement stm;
	   while (list.hasNext()) {
		   stm=(Statement)list.next();
		   if (stm.getPredicate().getUriRef().equals(this.applet.getParameter("range"))) {
			   range=(Resource)stm.getObject();
               return range;
		   }
	   }
	   return null;
   }
   
   /**
    * The property list starts from the annotation root. Errors are reported here rather than
    * passed up to the caller.
    */
   private void fillPropertybox() throws ModelAccessException {
   	 try {
       Resource resource=applet.getAnnotationRoot();
       addProperties(resource);
     } catch (ModelAccessException e) {
       applet.reportException(e);
     }
   }

   /**
    * Walks the classes depth-first: it adds the labelled form of every property getPropertiesFor
    * returns for a class, then recurses into each subclass. A property listed for several classes
    * therefore appears once per class.
    */
   private void addProperties(Resource resource)
                       throws ModelAccessException {
		Iterator subResources;
		Model model=applet.getMyModel();
		try {
		  Iterator propertyIterator=model.getPropertiesFor(resource).iterator();
		  Resource subject;
		  while (propertyIterator.hasNext()) {
		  	subject=(Resource)propertyIterator.next();
		  	subject=model.getResourceWithLabel(subject);  
		  	propertybox.addItem(subject);
		  }
		  subResources=model.getSubClassesOfResource(resource).iterator();
		  while (subResources.hasNext()) {
		    addProperties((Resource)subResources.next());
		  }
		} catch (ModelAccessException e) {
	       applet.reportException(e);
	    }	
	}

   
   /**
    * Reads the value from the component that valueType names. The boxes are editable, so a
    * selection may be typed text; the select methods map it back to a list entry, and text
    * matching no entry gives null. Property entries the renderer shows in italic are refused with
    * null.
    */
   public Object getCellEditorValue() {
   	 String inserted,s;
     if (this.valueType[QueryTableCellEditor.isShared]) {
        Object testItem=this.sharedBox.getSelectedItem();
		if (testItem==null)
			return null;
		return selectSharedItem(testItem);
     }
     else if (this.valueType[QueryTableCellEditor.isProperty]) {
     	Object testItem=this.propertybox.getSelectedItem();
		if (testItem==null)
			return null;
		if (this.propertyRenderer.inItalicMap(testItem)) {
		  return null;
		}
		else {
			return selectPropertyItem(testItem);
		}
     }
     else if (this.valueType[QueryTableCellEditor.isComparation]) {
     	Object testItem=this.comparationBox.getSelectedItem();
		if (testItem==null)
			return null;
		return selectComparationItem(testItem);
     }     
     else if (this.valueType[QueryTableCellEditor.isResource]) {
     	Object testItem=this.resourcebox.getSelectedItem();
        if (testItem==null)
          return null;
        // A chosen labelled resource or instance is sent to the instance observers as a plain
        // Resource with the same URI. The labelled item itself is what gets returned.
        Object item=this.selectResourceItem(testItem);
        if (item!=null) {
           if (item instanceof ResourceWithLabel) {
        	  this.notifyInstanceObservers(new Resource(((ResourceWithLabel)item).getUriRef()));
           }
           else if (item instanceof InstanceWithLabel) {
    	      this.notifyInstanceObservers(new Resource(((InstanceWithLabel)item).getUriRef()));
           }  
        }
        return item;
     }
     else if (this.valueType[QueryTableCellEditor.isTextField]) {
		 // Text containing a double quote or a backslash is not stored; the literal carries a
		 // fixed message string instead. Every text literal is tagged with language "fi".
		 inserted=this.text.getText();
		 if (inserted.indexOf('\"')>-1) {
		   s="Lainausmerkki ei sallittu";	
		 }
		 else if (inserted.indexOf('\\')>-1) {
		   s="Kenoviiva ei sallittu";		 	
		 }
		 else {
		   s=inserted;
		 }
         return new Literal(s,"fi");
     }
     else {
     	// Any other flag state is treated as a date. Text that dateOK accepts becomes a date
     	// literal typed with the "datevalue" resource, and anything else becomes an empty DATE
     	// literal.
     	if (dateOK(this.text.getText())) {	
     	  Resource datevalue=new Resource(this.applet.getParameter("datevalue"));
		  return new Literal(Literal.convertStringToDate(this.text.getText()),0,datevalue);
     	}
     	else {
         return new Literal("",Literal.DATE);
     	}
     }
   }  

   /**
    * Maps typed text to an entry by a trimmed, case-insensitive string match and returns the first
    * match or null. For example, " ! " yields the "!" entry. selectPropertyItem and
    * selectComparationItem work the same way on their own boxes.
    */
   protected Object selectSharedItem(Object item) {
	 String string=item.toString();
     string=string.trim();
     string=string.toLowerCase();
     for (int i=0;i<this.sharedBox.getItemCount();i++) {
     	Object o=sharedBox.getItemAt(i);
		if (o.toString().toLowerCase().compareTo(string)==0) {
           return o;
    	}
	 }
     return null;
   }
   
   protected Object selectPropertyItem(Object item) {
	 String string=item.toString();
     string=string.trim();
     string=string.toLowerCase();
     for (int i=0;i<this.propertybox.getItemCount();i++) {
     	Object o=propertybox.getItemAt(i);
		if (o.toString().toLowerCase().compareTo(string)==0) {
           return  o;
    	}
	 }
     return null;
   }
   
   protected Object selectComparationItem(Object item) {
	 String string=item.toString();
     string=string.trim();
     string=string.toLowerCase();
     for (int i=0;i<this.comparationBox.getItemCount();i++) {
     	Object o=comparationBox.getItemAt(i);
		if (o.toString().toLowerCase().compareTo(string)==0) {
           return o;
    	}
	 }
     return null;
   }
   
   /**
    * Tries the same trimmed, case-insensitive match first, then retries once with the text passed
    * through swapString before returning null.
    */
   protected Object selectResourceItem(Object item) {
	 String string=item.toString();
     string=string.trim();
     string=string.toLowerCase();
     for (int i=0;i<this.resourcebox.getItemCount();i++) {
     	Object o=resourcebox.getItemAt(i);
		if (o.toString().toLowerCase().compareTo(string)==0) {
           return o;
    	}
	 }
     string=swapString(string);
     for (int i=0;i<this.resourcebox.getItemCount();i++) {
       Object o=resourcebox.getItemAt(i);
       if (o.toString().toLowerCase().compareTo(string)==0) {
         return o;
       }
	 }
     return null;
   }
   
   /**
    * Must be set before editing; without a model, getTableCellEditorComponent returns the previous
    * component untouched.
    */
   public void setModel(QueryTableModel model) {
   	  this.model=model;
   }
   
   public QueryTableModel getModel() {
   	  return this.model;
   }
   
   /**
    * Observers are kept in registration order, and an observer added twice is notified twice.
    */
   public void joinInstanceSelectionEvent(InstanceObserver ob) {
     this.instanceObservers.add(ob);
   }

   private void notifyInstanceObservers(Resource selection) {
   	 InstanceObserver ob;
   	 for (int i=0;i<this.instanceObservers.size();i++) {
   	 	ob=(InstanceObserver)this.instanceObservers.get(i);
   	 	ob.updateInstanceSelection(selection);
   	 }
   }
   
  /**
   * Supplies the model, the parameters and the error reporting used by every case method, so it
   * must be set before the first edit.
   */
  public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet) {
	this.applet=applet;
  }
  
}
