/*
 * Lets the user pick a class and fill in, edit or delete one instance of it, using a combo box of
 * classes, a property table backed by CreateInstanceModel, and add/remove buttons. The combo's
 * labels and the classChooserItems resources are parallel lists with the same index. currentRoot
 * stays null until a class is chosen: the first selection loads rows for that class and its
 * superclasses and narrows the combo to it, while later selections only append the new class's own
 * rows. setArkistinGuiAppletInterface must be called before use, because it wires the applet into
 * the editor and model, registers the model with the shared model and fills the combo.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.Statement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.LineBorder;

public class CreateInstancePanel extends JPanel {

  private JTable table;
  /**
   * Created at field initialisation so the constructor can hand it to the table and editor.
   */
  private CreateInstanceModel model = new CreateInstanceModel();
  private CreateInstanceTableCellEditor editor;
 
  private JComboBox classChooser;
 
  private JPanel chooseBase = new JPanel();
  private JPanel buttonBase;
 
  private JButton removeButton;
  private JButton addButton;

  private JLabel classText;

  private ArkistinGuiInterface applet;

  /**
   * Class whose rows are loaded; null means the next combo selection starts a fresh instance.
   */
  private Resource currentRoot;

  /**
   * Resources matching the combo's items by index.
   */
  private Vector classChooserItems;

	public CreateInstancePanel() {
		
    super();
    classChooser = new JComboBox(new DefaultComboBoxModel());
    classChooser.setBackground(Color.white);
    classChooserItems = new Vector();
    classText = new JLabel("Luokka:");
    table = new JTable(model);
    editor = new CreateInstanceTableCellEditor();
    editor.setModel(model);
    buttonBase = new JPanel();
    removeButton = new JButton("Poista");
    addButton = new JButton("Lisää uusi");

    table.setDefaultEditor(Object.class, editor);
    table.setBorder(new LineBorder(Color.black));
    table.setCellSelectionEnabled(true);
    table.setGridColor(Color.black);
    table.setRowHeight(25);

    model.addTableModelListener(table);

    classChooser.addActionListener(new ActionListener() {
              
      public void actionPerformed(ActionEvent evt) {

        // Selections that leave nothing chosen are ignored.
        if(classChooser.getSelectedItem() != null) {	
        
          newClassSelected(evt);
        }
      }
    });

    chooseBase.add(classText);
    chooseBase.add(classChooser);

    removeButton.setEnabled(false);
    removeButton.setActionCommand("remove");
    removeButton.addActionListener(new MyButtonListener());
    addButton.setEnabled(true);
    addButton.setActionCommand("add");
    addButton.addActionListener(new MyButtonListener());

    buttonBase.add(addButton);
    buttonBase.add(removeButton);

    setLayout(new BorderLayout());
    add(chooseBase, BorderLayout.NORTH);
    add(new JScrollPane(table), BorderLayout.CENTER);
    add(buttonBase, BorderLayout.SOUTH);
  }
  private class MyButtonListener implements ActionListener {

    MyButtonListener() {
    }
    /**
     * Remove counts the statements that point at the instance. With exactly one, it asks no
     * question only when the referring subject is the current root's annotation; with more, it
     * asks and shows the count; with none, it removes directly. A confirm result of 0 is the Yes
     * option.
     */
    public void actionPerformed(ActionEvent evt) {

      Iterator list = null;
      Resource instance = model.getInstance();
      Resource res = null;
      int instances = 0;
      int returnValue = 0;

      if(evt.getActionCommand().equals("remove")) {

	  	  try {
		    
          list = applet.getMyModel().getStatementsForObject(instance).iterator();
        }
		  	catch (ModelAccessException e) {
		    
          // If the references can't be read, nothing is removed.
          return;
		    }
		    while(list.hasNext()) {
		    
						// Keeps the last subject; when instances is 1, it is the only referring
						// one.
						res = ((Statement)list.next()).getSubject();
            instances++;
        }
        if(instances == 1) {

          if(applet.getCurrentRoot() != null) {

            if(applet.getCurrentRoot().getAnnotationURI() != null) {

              if(applet.getCurrentRoot().getAnnotationURI().toString().equals(res.getUriRef())) {

                model.removeStatements();
              }
              else {

                returnValue = JOptionPane.showConfirmDialog(CreateInstancePanel.this, "Arvo jota olet poistamassa on liitetty yhteen kuvaan.\nHaluatko silti poistaa arvon?", "Arkistin", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if(returnValue == 0)
                  model.removeStatements();
                else
                  return;
              }
            }
            else {

              returnValue = JOptionPane.showConfirmDialog(CreateInstancePanel.this, "Arvo jota olet poistamassa on liitetty yhteen kuvaan.\nHaluatko silti poistaa arvon?", "Arkistin", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
              if(returnValue == 0)
                model.removeStatements();
              else
                return;
            }
          }
          else {

            returnValue = JOptionPane.showConfirmDialog(CreateInstancePanel.this, "Arvo jota olet poistamassa on liitetty yhteen kuvaan.\nHaluatko silti poistaa arvon?", "Arkistin", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if(returnValue == 0)
              model.removeStatements();
            else
              return;
          }
        }
        else if(instances > 1) {

          returnValue = JOptionPane.showConfirmDialog(CreateInstancePanel.this, "Arvo jota olet poistamassa on liitetty " + instances + " kuvaan.\nHaluatko silti poistaa arvon?", "Arkistin", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
          if(returnValue == 0)
            model.removeStatements();
          else
            return;
        }
        else {
            
          model.removeStatements();
        }

        // After removal, the combo is reset to the whole domain and currentRoot is cleared, so the
        // next selection starts a new instance.
        fillClassSelectionBox();
        removeButton.setEnabled(false);
        currentRoot = null;
      }
      else if(evt.getActionCommand().equals("add")) {

        // Add drops the current rows and forgets the instance without touching stored statements.
        fillClassSelectionBox();
        model.clearStatements();
        removeButton.setEnabled(false);
        currentRoot = null;
      }
    }
  }
  /**
   * Loads rows for root and its superclasses, then puts the name into the name row, which creates
   * the instance through setValueAt. Returns that instance, or null if none was created, for
   * example when the name is blank or there is no name row.
   */
  public Resource startInstanceCreation(Resource root, String name) {
  
    fillClassSelectionBox(root);
    currentRoot = root;

    model.clearStatements();
    model.setRoot(root);
    model.getStatements(root, true, true); 	  

    addButton.setEnabled(true);
    removeButton.setEnabled(false);
    insertNameIntoTable(name);
    return model.getInstance();
  }
  /**
   * Shows an existing instance's stored statements; it can be removed right away.
   */
  public void startInstanceEdition(Resource root, Resource instance) {

    fillClassSelectionBox(root);
    currentRoot = root;
    model.clearStatements();
    model.setRoot(root);
    model.setInstance(instance);
    model.getExistingStatements(instance);
    addButton.setEnabled(true);
    removeButton.setEnabled(true);
  }
	public void enableRemoveButton() {

		removeButton.setEnabled(true);
		return;
	}
  private void fillClassSelectionBox() {

    Resource root = applet.getDomainRoot();
    fillClassSelectionBox(root);
    return;
  }
  /**
   * Lists root first, unless it is the domain root, and then all its subclasses depth-first. A
   * label that can't be read is added as a null item so both lists stay aligned.
   */
  private void fillClassSelectionBox(Resource root) {
  
    if(root == null)
      return;

    String label = null;

    classChooser.removeAllItems();
    classChooserItems = new Vector();

    if(!root.getUriRef().equals(applet.getDomainRoot().getUriRef())) {  
  
      try {

        label = applet.getMyModel().getLabelFor(root);
      }
      catch(ModelAccessException loe) {
      }
      classChooser.addItem(label);
      classChooserItems.add(root);
    }

    fillClassSelectionBoxRec(root);
    return;
  }
  /**
   * The membership check keeps a class reachable by several paths from being listed twice, and
   * stops the recursion if the subclass graph loops.
   */
  private void fillClassSelectionBoxRec(Resource root) {
	    
    Iterator list = null;
    String label = null;
	  Resource res = null;

	  try {

      list = applet.getMyModel().getSubClassesOfResource(root).iterator();
	  }
	  catch(Exception e) {

      applet.reportException(e);
      return;
    }
    while(list.hasNext()) {
        
      int resourceindex = -1;
      res = (Resource)list.next();
      for(int i=0;i<classChooserItems.size();i++) {
			    
        if(((Resource)classChooserItems.get(i)).equals(res)) {
				    
          resourceindex = i;
        }
      }
      if(resourceindex == -1) {
   
        try { 
          
					label = applet.getMyModel().getLabelFor(res);
        }
        catch(ModelAccessException loe) {
          label = null;
				}
        classChooser.addItem(label);
        classChooserItems.add(res);
			  fillClassSelectionBoxRec(res);
      }
	  }	
    return;
  }
  /**
   * The editor and model must have the applet before the model joins the shared model and the
   * combo is filled.
   */
  public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet) {

    this.applet = applet;
    editor.setArkistinGuiAppletInterface(applet);
    model.setArkistinGuiAppletInterface(applet);
    this.applet.getMyModel().joinMyModel(model);
    fillClassSelectionBox();
    currentRoot = null;
  }
  /**
   * Indices outside the parallel list are ignored.
   */
  private void newClassSelected(ActionEvent evt) {

    Resource root = null;

    if(classChooser.getSelectedIndex() >= 0 && classChooser.getSelectedIndex() < classChooserItems.size()) {      
 
		  addButton.setEnabled(true);
      root = (Resource)classChooserItems.get(classChooser.getSelectedIndex());
  
      try {

        if(currentRoot != null) {

          // With a class already chosen, only this class's own rows and an implements row are
          // appended, so values already entered remain.
          model.getStatements(root, false, true);
          model.fireTableDataChanged();
        }
        else {

          model.clearStatements();
          model.setRoot(root);
          model.getStatements(root, true, true);
		      removeButton.setEnabled(false);
          // The combo narrows to the chosen class and its subclasses.
          fillClassSelectionBox(root);
          model.fireTableDataChanged();
          currentRoot = root;
        }
      }
      catch(Exception e){

        applet.reportException(e);
      }
    }
  }

	/**
	 * Sets column 1 of each name row, which creates the instance as a side effect.
	 */
	private void insertNameIntoTable(String name) {

    Resource res = null;

    for(int i=0;i<model.getRowCount();i++) {

			res = model.getEditTableObject(i).getPredicate();
      if(res.getUriRef().equals(applet.getParameter("name"))) {

        model.setValueAt(new Literal(name, "fi"), i ,1);
      }
    }
    return;
  }
}
