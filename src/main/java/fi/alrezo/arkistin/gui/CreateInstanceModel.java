/*
 * Shows the property rows of one instance in a two-column Swing table and writes edits back to the
 * shared statement model that the applet exposes. Rows are built in one of two ways: getStatements
 * lists the properties whose domain is a chosen class or one of its superclasses, while
 * getExistingStatements lists an instance's stored statements. setValueAt removes a row's stored
 * statement and replaces the row; entering a value for the name property creates the instance;
 * once an instance exists, every complete unsaved row is stored. setArkistinGuiAppletInterface
 * must be called before any method that reaches the applet, and setRoot must precede name entry
 * for an instance to be created.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.Model;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.ModelObserver;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.Statement;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class CreateInstanceModel extends AbstractTableModel implements TableModel, ModelObserver {

  /**
   * Source of the shared model and of the parameters that give the URIs for label, implements,
   * name, domain, range and resource; null until setArkistinGuiAppletInterface runs.
   */
  private ArkistinGuiInterface applet;

  /**
   * EditTableObject rows; the table row index is the vector index.
   */
  private Vector statements;
  
  /**
   * Class set by setRoot; CreateInstance takes the new instance's class name from its URI.
   */
  private Resource superclass;
  /**
   * Instance being edited; while null, edits stay in the rows unsaved and nothing is written to
   * the model.
   */
  private Resource resource;

	public CreateInstanceModel() {
		 
	    super();
	    statements = new Vector();
	    superclass = null;
	    resource = null;
	}
 
  public int getRowCount() {
	    
    return statements.size();
  }
  public int getColumnCount() {
	    
    return 2;
  }
  /**
   * Out-of-range cells show an empty string; an implements row gets a fixed label in column 0
   * instead of the predicate's own label.
   */
  public Object getValueAt(int row, int column) {

    if(row < 0 || row >= statements.size() || column < 0 || column > 1)
      return "";

    EditTableObject eto = (EditTableObject) statements.get(row);
        
    if(column == 0) {

			if(eto.getPredicate().getUriRef().equals(applet.getParameter("implements"))) {

        return "Kuuluu luokkaan";
			}
      return eto.getLabelForPredicate();
    }
    else {

      return eto.getLabelForObject();
    }
  }
  public String getColumnName(int c) {

    if(c == 0)
      return "Ominaisuus";

    if(c == 1)
      return "Arvo";

    return "";
  }
  /**
   * Returns null for an out-of-range row.
   */
  public EditTableObject getEditTableObject(int row) {

    if(row >= 0 && row < statements.size())
      return (EditTableObject)statements.get(row);
  
    return null;
  }
  /**
   * Also resets superclass and resource, so setRoot must be called again before a new instance can
   * be created.
   */
  public void clearStatements() {
  
    statements.clear();
    superclass = null;
    resource = null;
    fireTableDataChanged();
    return;
  } 
  public void setRoot(Resource newroot) {
  
    superclass = newroot;
  }
  /**
   * With an existing instance, only relabels it; otherwise creates a new instance resource named
   * after the superclass and gives it the label. Model errors are swallowed, and resource stays
   * null if creation fails.
   */
  private void CreateInstance(String label) {

    String classname = null;
    Iterator list = null;

    // A blank label or a missing class does nothing at all.
    if(superclass == null || label.trim().length() == 0)
      return;
    if(resource != null) {

      try {

        // Drops every existing label statement first, so after the add below the instance carries
        // just the new label.
        list = applet.getMyModel().getStatementsForSubject(resource).iterator();
        while(list.hasNext()) {

          Statement stm = (Statement)list.next();
          if(stm.getPredicate().getUriRef().equals(applet.getParameter("label"))) {

            applet.getMyModel().removeStatement(stm);
          }
        }
        applet.getMyModel().addStatement(new Statement(resource, new Resource(applet.getParameter("label")), new Literal(label, "fi")));
      }
      catch (ModelAccessException e) {
      }
      return;
    }
    classname = superclass.getUriRef().substring(superclass.getUriRef().lastIndexOf("#") + 1, superclass.getUriRef().length()).trim();
    if(classname.length() == 0)
      return;
    try {

      resource = applet.getMyModel().createResource(Model.INSTANCERESOURCE, classname);
      applet.getMyModel().addStatement(new Statement(resource, new Resource(applet.getParameter("label")), new Literal(label, "fi")));
    }
    catch (ModelAccessException e) {
    }
    return;
  }
  /**
   * Column 0 is always editable; column 1 follows the row's editable flag.
   */
  public boolean isCellEditable(int r, int c) {

    EditTableObject eto = null;

    if(r < 0 || r >= statements.size())
      return false;
    eto = (EditTableObject)statements.get(r);
    if(c == 1)
      return eto.getEditable();
    return true;
  }
  public Resource getInstance() {
  
    return resource;
  }
  public void setInstance(Resource instance) {
  
    resource = instance;
  }
  /**
   * Column 0 with a null value deletes the row, and any other value there is ignored. Column 1
   * with null clears the value, while a Literal or Resource sets it. A saved row first has its
   * stored statement removed, and if that removal fails the call ends before the row changes.
   */
  public void setValueAt(Object obj, int r, int c) {
    
    Statement stm = null;
    EditTableObject eto = new EditTableObject();
    Vector newstatements = new Vector();

    if(r < 0 || r >= statements.size() || c < 0 || c > 1)
      return;

    eto = (EditTableObject)statements.get(r);
    if(c == 0) {
      
      if(obj != null) {
       
        return;
      }
      else if(eto.getPredicate().getUriRef().equals(applet.getParameter("implements"))) {
      
        if(eto.getObject().equals(superclass))
          return;
      }
      else if(eto.getPredicate().getUriRef().equals(applet.getParameter("name"))) {

        return;
      }

      if(eto.getSaved()) {

        try {

          applet.getMyModel().removeStatement(new Statement(resource, eto.getPredicate(), eto.getObject()));
        }
        catch (ModelAccessException e) {
          // A statement that can't be removed keeps its row as it is.
          applet.reportException(e);
          return;
        }
      }

      // Rebuilds the vector without row r, so later rows move up by one.
      for(int i=0;i<statements.size();i++) {

        if(i != r)
          newstatements.add(statements.get(i));
      }
      statements = newstatements;
    }
    else {
      if(obj == null) {

			  // The name row's value cannot be cleared.
			  if(eto.getPredicate().getUriRef().equals(applet.getParameter("name"))) {

       	  return;
			  }

        if(eto.getSaved()) {

          try {

            applet.getMyModel().removeStatement(new Statement(resource, eto.getPredicate(), eto.getObject()));
          }
          catch (ModelAccessException e) {
            // A statement that can't be removed keeps its row as it is.
            applet.reportException(e);
            return;
          }
        }

        // A blank row keeps the predicate, range and editable flag, but drops the object.
        EditTableObject newobj = new EditTableObject();
        newobj.setPredicate(eto.getPredicate(), eto.getLabelForPredicate());
        newobj.setRange(eto.getRange());
        newobj.setEditable(eto.getEditable());
        newobj.setSaved(false);
        statements.setElementAt(newobj, r);
      }
      else {

        if(eto.getSaved()) {

          try {

            applet.getMyModel().removeStatement(new Statement(resource, eto.getPredicate(), eto.getObject()));
          }
          catch (ModelAccessException e) {
            // A statement that can't be removed keeps its row as it is.
            applet.reportException(e);
            return;
          }
        }
        // Marked unsaved so the store loop below writes the new value.
        eto.setSaved(false);

        if(obj instanceof Literal) {

          eto.setObject((Literal)obj, ((Literal)obj).toString());
          // The first name value creates the instance; later ones relabel it.
          if(eto.getPredicate().getUriRef().equals(applet.getParameter("name"))) {
        
            CreateInstance(((Literal)eto.getObject()).toString());
						applet.getInstanceEditorPanel().getInstanceEditorPane().enableRemoveButton();
          }
        }
				else if(obj instanceof Resource) {

          try {

            eto.setObject((Resource)obj, applet.getMyModel().getLabelFor((Resource)obj));
          }
          catch (ModelAccessException e) {
          }
        }
				else {

          return;
        }
        statements.setElementAt(eto, r);

        // Stores every row that is unsaved and complete, including rows filled in before the name
        // created the instance; a failed add leaves the row unsaved so a later edit retries it.
        if(resource != null) {

          for(int i=0;i<statements.size();i++) {

            eto = (EditTableObject)statements.get(i);
            if(eto.getSaved() == false && eto.getPredicate() != null && eto.getObject() != null) {

              try {

                applet.getMyModel().addStatement(new Statement(resource, eto.getPredicate(), eto.getObject()));
                eto.setSaved(true);
                statements.setElementAt(eto, i);
              }
              catch (ModelAccessException e) {
              }
            }
          }
        }
      }
    }
    // Observers of the shared model are told first; then the table redraws.
    applet.getMyModel().notifyMyObservers();
    fireTableDataChanged();
    return;
  }
  /**
   * Appends rows for root: an implements row when addinstance is set and none points to root yet,
   * then one row per property whose domain is root and that has a range. With recurse, it repeats
   * for each superclass, passing addinstance false so that only the starting class gets an
   * implements row. Exceptions are reported, and rows added before the failure remain.
   */
  public void getStatements(Resource root, boolean recurse, boolean addinstance) {

    Resource res = null;
    EditTableObject eto = null;
    Iterator list = null;
    Iterator iterator = null;
    Statement stm = null;

    if(root == null)
      return;

    boolean statementInModel = false;

    if(addinstance) {

      for(int i=0;i<statements.size();i++) {
    
  	    if(((EditTableObject)statements.get(i)).getPredicate().getUriRef().equals(applet.getParameter("implements")) && ((Resource)((EditTableObject)statements.get(i)).getObject()).getUriRef().equals(root.getUriRef())) {

          statementInModel = true;
        }
      }
    }

    try {	

      if(statementInModel == false && addinstance) {

        eto = new EditTableObject();
				eto.setPredicate(new Resource(applet.getParameter("implements")), "Kuuluu luokkaan");
        eto.setObject(root, applet.getMyModel().getLabelFor(root));

        eto.setEditable(false);
        // With an instance already present, the class membership is stored at once; otherwise
        // setValueAt stores it later.
        if(resource == null) {

          eto.setSaved(false);
        }
        else {

          applet.getMyModel().addStatement(new Statement(resource, eto.getPredicate(), eto.getObject())); 
          eto.setSaved(true);
        }
        statements.add(eto);
	    }

      list = applet.getMyModel().getSubjects(new Resource(applet.getParameter("domain")), root).iterator();
      while(list.hasNext()) {

        res = (Resource)list.next();
	      eto = new EditTableObject();
 	      eto.setPredicate(res, applet.getMyModel().getLabelFor(res));
 	      eto.setSaved(false);
		  	eto.setEditable(true);
        // Properties without a range get no row; only the first range found is used.
        iterator = applet.getMyModel().getObjects(res, new Resource(applet.getParameter("range"))).iterator();
		    if(iterator.hasNext()) {
 
          eto.setRange((Resource)iterator.next());
          statementInModel = false;
 	  		  // Matching on predicate URI shows a property inherited through several superclasses
 	  		  // once, and keeps an existing valued row from being duplicated by a blank one.
 	  		  for(int i=0;i<statements.size();i++) {
		      
            if(((EditTableObject)statements.get(i)).getPredicate().getUriRef().equals(eto.getPredicate().getUriRef())) {

              statementInModel = true;
              break;
 	  		    }
          }
          if(statementInModel == false) {

            statements.add(eto);
          }
        }
      }

      // No table event is fired here; the callers fire it.
      if(recurse == false)
        return;
      
      list = applet.getMyModel().getSuperClassesOfResource(root).iterator();
      while(list.hasNext()) {

        res = (Resource)list.next();
        getStatements(res, true, false);
      }
    } 
  	catch(Exception e) {

      applet.reportException(e);
    }
	    
    return;
  }
  /**
   * Appends one saved row per statement of the instance, skipping label statements and those whose
   * object is the resource-parameter URI. Existing rows are not cleared first. Implements rows are
   * read-only, while other rows are editable and take the predicate's first range.
   */
  public void getExistingStatements(Resource instance) {

    Iterator list = null;
    Iterator iterator = null;
    Statement stm = null;
    EditTableObject eto = null;

    // A null instance only refreshes the table with its current rows.
    if(instance == null) {

      fireTableDataChanged();
      return;
    }

    try {

      list = applet.getMyModel().getStatementsForSubject(instance).iterator();
      while(list.hasNext()) {

        stm = (Statement)list.next();
        if(stm.getPredicate().getUriRef().equals(applet.getParameter("label")) || (stm.getObject() instanceof Resource && ((Resource)stm.getObject()).getUriRef().equals(applet.getParameter("resource")))) {

          continue;
        }
  
        eto = new EditTableObject();
        eto.setPredicate(stm.getPredicate(), applet.getMyModel().getLabelFor(stm.getPredicate()));
  
        if(stm.getObject() instanceof Literal) {

          eto.setObject(stm.getObject(), ((Literal)stm.getObject()).toString());
        }
        else {

          // Any non-literal object is treated as a Resource.
          eto.setObject(stm.getObject(), applet.getMyModel().getLabelFor((Resource)stm.getObject()));
				}

        if(eto.getPredicate().getUriRef().equals(applet.getParameter("implements"))) {

          eto.setEditable(false);
	      }
        else { 
   
          iterator = applet.getMyModel().getObjects(eto.getPredicate(), new Resource(applet.getParameter("range"))).iterator();
		      if(iterator.hasNext()) {
 
            eto.setRange((Resource)iterator.next());
          }
          eto.setEditable(true);
        }
 	      eto.setSaved(true);
 	      statements.add(eto);
      }
    }
    catch(ModelAccessException e) {

      // On failure, all rows are dropped and superclass and resource are reset.
      clearStatements();
      fireTableDataChanged();
      return;
    }
    fireTableDataChanged();
    return;
  }
  /**
   * Without an instance, this only clears the rows. Otherwise it removes all statements referring
   * to the instance in the stages marked below, and last the membership in the resource-parameter
   * class. It then resets the model and notifies observers even if a step failed.
   */
  public void removeStatements() {
    
    Iterator list = null;
    Statement stm = null;
      
    if(resource == null) {
      
      clearStatements();
      fireTableDataChanged();
    }
    else {

      try {

        // poistetaan kaikki joissa resource on objectina
        list = applet.getMyModel().getStatementsForObject(resource).iterator();
        while(list.hasNext()) {
        
          applet.getMyModel().removeStatement((Statement)list.next());
        }

        // poistetaan kaikki muut paitsi Implements
        list = applet.getMyModel().getStatementsForSubject(resource).iterator();
        while(list.hasNext()) {

          stm = (Statement)list.next();
          if(!(stm.getPredicate().getUriRef().equals(applet.getParameter("implements")))) {

            applet.getMyModel().removeStatement(stm);
          }
        }
        
        // poistetaan kaikki joissa objectina ei ole (instanceresource)
        list = applet.getMyModel().getStatementsForSubject(resource).iterator();
        while(list.hasNext()) {

          stm = (Statement)list.next();
          // Implements statements to ordinary classes have Resource objects, so this stage removes
          // them too; only the membership in the resource-parameter class is left for the final
          // removal.
          if(stm.getObject() instanceof Resource && !(((Resource)stm.getObject()).getUriRef().equals(applet.getParameter("resource")))) {

            applet.getMyModel().removeStatement(stm);
          }
        }

        applet.getMyModel().removeStatement(new Statement(resource, new Resource(applet.getParameter("implements")), new Resource(applet.getParameter("resource"))));
      }
      catch (Exception e) {

        applet.reportException(e);
      }

      resource = null;
      clearStatements();
      applet.getMyModel().notifyMyObservers();
      fireTableDataChanged();
    }
  }

  public void removeTableModelListener(TableModelListener listener) {

    super.removeTableModelListener(listener);
  }
  public Class getColumnClass(int column) {
    
    return super.getColumnClass(column);
  }
  public void addTableModelListener(TableModelListener listener) {
    
    super.addTableModelListener(listener);
  }  
  /**
   * Redraws the table from the current rows without reading the model again.
   */
  public void updateModel() {

    fireTableDataChanged();
  }
  public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet) {

    this.applet = applet;
  }
}
