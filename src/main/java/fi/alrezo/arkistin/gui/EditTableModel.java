/*
 * Keeps the rows of the annotation editing table, one EditTableObject per statement about the
 * current document, and writes edits straight through to the applet's RDF model. getStatements
 * loads rows from the model, and addTemplateStatements merges in the current template's
 * statements. setValueAt applies a cell edit by removing a row's old statement and adding the new
 * one, and saveStatements writes every complete row. When the document has no annotation URI yet,
 * saveStatements first creates the document resource through CreateInstance. Each row tracks
 * whether its statement is already in the model (saved) and whether the user may edit it; column 0
 * shows the predicate label and column 1 the object label.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;
import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.Model;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.ModelObserver;
import fi.alrezo.arkistin.RDFObject;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.Statement;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

//muokkaustilaa varten
	public class EditTableModel extends AbstractTableModel implements TableModel, ModelObserver {
        private ArkistinGuiInterface applet;
        /**
         * Elements are EditTableObject rows, and the index in this Vector is the table row number.
         */
        private Vector statements = new Vector();

        public synchronized int getRowCount(){
            return statements.size();
        }

        public synchronized int getColumnCount(){
            return 2;
        }

        /**
         * Returns null instead of throwing for an out-of-range row, so callers must check the
         * result.
         */
        public synchronized EditTableObject getEditTableObject(int row) {
		    if (row > -1 && row < statements.size()){
		    	return (EditTableObject)statements.get(row);
		    }else{
		    	return null;
		    }
	    }

	    /**
	     * A row equal to the current size appends, while larger or negative rows are silently
	     * ignored. No table event is fired, so the view only refreshes on a later change.
	     */
	    public synchronized void setEditTableObject(EditTableObject eto, int row) {

		    if (row > -1 && row <= statements.size()){
		    	if(row < statements.size()){
		    	statements.setElementAt(eto, row);
		    	} else {
		    		statements.add(eto);
		    	}
		    }
	    }

		public synchronized Object getValueAt(int row, int column){
		    EditTableObject eto = null;
			// Any cell outside the two columns or the row range shows an empty string instead of
			// failing.
			if(row >= 0 && row < statements.size() && column >= 0 && column <= 1){
				eto = (EditTableObject)statements.get(row);
				if(column == 0){
				    return eto.getLabelForPredicate();
				}else{
				    return eto.getLabelForObject();
				}

			}else return "";
		}

		public synchronized String getColumnName (int c){
			if(c == 0) {
				return "Ominaisuus";
			}else if (c == 1){
				return "Arvo";
			}else return "";
		}

		/**
		 * Both columns of a row share one editable flag, which is how getStatements makes its
		 * fixed predicates read-only.
		 */
		public synchronized boolean isCellEditable(int r, int c){
			if(r >= 0 && r < statements.size() && c >= 0 && c <= 1){
				return ((EditTableObject)statements.get(r)).getEditable();
			}
			else {
				return false;
			}
		}

		/**
		 * A value set in the row just past the end (row equal to size) starts a new property row,
		 * and on an existing row it replaces the value in the model. For example, setting column 1
		 * of a saved row 2 to a Resource removes the old statement, stores the new object after a
		 * duplicate check, adds the new statement and marks the row saved.
		 */
		public synchronized void setValueAt(Object obj, int r, int c){
			EditTableObject eto = new EditTableObject();
			Resource predicate;
			Iterator list = null;
			Resource range = null;

           // Without an open document nothing is edited, not even a new row.
           if(applet.getCurrentRoot()==null){
		      return;
	       }

		   if(r >=0 && r <= statements.size() && c >= 0 && c <= 1) {
			// A new row can only be started by choosing a property, as a Resource, in column 0;
			// anything else is dropped.
			if(r == statements.size()){
				if (c != 0) {
				  return;
				}
				if (obj == null || !(obj instanceof Resource)){
					return;
				}
				try {
					list = applet.getMyModel().getStatementsForSubject((Resource)obj).iterator();
				}
				catch (ModelAccessException e){
					return;
				}
				// Looks up the property's range among its own statements, and the first statement
				// whose predicate is the range parameter wins. A property without a range can't be
				// added.
				while (list.hasNext()){
					Statement stm1 = (Statement)list.next();
			    	if (stm1.getPredicate().getUriRef().equals(applet.getParameter("range"))){
				    range = (Resource)stm1.getObject();
				    break;
				    }
				}
				if(range == null){
					return;
				}
				// Literal and date properties hold one value, so a second row for the same
				// property is refused, while resource-valued properties may repeat.
				if (range!=null && (range.getUriRef().equals(applet.getParameter("literal")) || range.getUriRef().equals(applet.getParameter("datevalue")))){
				int i = 0;
				while (i < statements.size()){
				predicate = ((EditTableObject)statements.get(i)).getPredicate();
				if(predicate.equals((Resource)obj)){
					return;
				}
				i++;
				}
				}
				try {
                	eto.setPredicate((Resource)obj, applet.getMyModel().getLabelFor((Resource)obj));
				}
				catch (ModelAccessException e){
					return;
				}
				eto.setRange(range);
				eto.setSaved(false);
				eto.setEditable(true);
				// The new row exists only in the table; its statement reaches the model when a
				// value is set in column 1 or when saveStatements runs.
				statements.addElement(eto);
            }else {
            // A value in column 0 of an existing row is ignored; only null there deletes the row.
            if(c == 0 && obj != null){
				return;
            }
            // A document without an annotation URI is archived first, and if that still yields no
            // URI the edit is dropped.
            if (applet.getCurrentRoot().getAnnotationURI() == null){
				applet.getTablePanel().archive();
			}
                    if (applet.getCurrentRoot().getAnnotationURI() == null){
				return;
                    }
		Resource currentRes = new Resource(applet.getCurrentRoot().getAnnotationURI().toString());
		eto = ((EditTableObject)statements.get(r));
		// Only a saved row has a statement in the model, so only then is the old value removed
		// before the new one is written.
		if (eto.getSaved()){

    		    try {
    			applet.getMyModel().removeStatement(new Statement(currentRes, eto.getPredicate(), eto.getObject()));
    		    }
    		    catch (ModelAccessException e){
    			return;
    		    }
		}
        eto.setSaved(false);
            	// Null clears the cell. In column 0 it deletes the row; in column 1 it swaps in a
            	// fresh, unsaved row that keeps the predicate, range and editable flag but has no
            	// object.
            	if( obj == null){
					if(c == 0) {
						statements.removeElementAt(r);
					} else{
						EditTableObject newobj = new EditTableObject();
						newobj.setPredicate(eto.getPredicate(), eto.getLabelForPredicate());
						newobj.setRange(eto.getRange());
						newobj.setEditable(eto.getEditable());
						statements.setElementAt(newobj,r);
					}
                }else {
                if(obj instanceof Literal){
		eto.setObject((RDFObject)obj, ((Literal)obj).toString());

                }else if(obj instanceof Resource){
                	// Scans every row with this predicate for the same object, including the
                	// edited row itself. Picking the value the row already had therefore counts as
                	// a duplicate and leaves the object unchanged.
                	int i = 0;
                	boolean duplicate = false;
					while (i < statements.size()){
						predicate = ((EditTableObject)statements.get(i)).getPredicate();
						if(predicate.equals(eto.getPredicate())){
							if (((EditTableObject)statements.get(i)).getObject() != null){
							if (((EditTableObject)statements.get(i)).getObject().equals(obj)){
								duplicate = true;
							}
							}
						}
						i++;
					}
					// A duplicate value, or a label that can't be read, keeps the row's old value,
					// which is added back below.
					try {
						if (!duplicate)
					                    eto.setObject((Resource)obj, applet.getMyModel().getLabelFor((Resource)obj));
					}
					catch (ModelAccessException e){
					}
					statements.setElementAt(eto,r);
				}else{
					// An unsupported value keeps the row's old value, which is added back below.
				}
            // A row that still lacks an object stays unsaved, and a failed add also leaves it
            // unsaved without any report.
            if(eto.getPredicate() != null && eto.getObject() != null){
        try {
            applet.getMyModel().addStatement(new Statement(currentRes, eto.getPredicate(), eto.getObject()));
	    eto.setSaved(true);
            applet.getMyModel().notifyMyObservers();
        }
        catch (ModelAccessException e){
        }
            }
            statements.setElementAt(eto, r);
                }

            applet.getMyModel().notifyMyObservers();
            }

      // Also reached when the row or column is out of range, which changes nothing but still
      // refreshes the view.
      fireTableDataChanged();
      }
	}

    /**
     * Creates the document resource named after the title row's literal and makes it the current
     * document's annotation target, doing nothing when no title row has a value. When the model
     * returns the same resource for the lookup with the user id, the current document is marked
     * locked. The implements/image statement is added before the URI is set, so a failure there
     * leaves the document without a URI and is reported to the applet.
     */
    private void CreateInstance(){

	Resource newimage = null;
    String title = null;
	for (int i = 0; i < statements.size(); i++){
	if (((EditTableObject)statements.get(i)).getPredicate().getUriRef().equals(applet.getParameter("title"))){
		if(((EditTableObject)statements.get(i)).getObject() != null) {
		title = ((Literal)((EditTableObject)statements.get(i)).getObject()).toString();
		break;
		}
	}
	}
	if (title == null){
	return;
	}


	try {
		newimage = applet.getMyModel().createResource(Model.DOCUMENTRESOURCE, title);
		Resource lock = applet.getMyModel().getResource(newimage.getUriRef(), applet.getParameter("userid"));
	if (newimage.equals(lock)){
		applet.getCurrentRoot().setLock(true);
	}
	}
	catch (ModelAccessException e){
	    return;
	}
	if(newimage == null){
		return;
	}
    	try {
			applet.getMyModel().addStatement (new Statement(newimage, new Resource(applet.getParameter("implements")), new Resource (applet.getParameter("image"))));
        	applet.getCurrentRoot().setAnnotationURI(new URI(newimage.getUriRef()));

        }
        catch (ModelAccessException e){
			applet.reportException(e);
			return;
        }catch (URISyntaxException e){
			applet.reportException(e);
			return;
		}
    }

    /**
     * Skips the template's implements, label and template name statements. A template statement is
     * skipped if it is already present: for a literal or date row a matching predicate is enough,
     * otherwise predicate and object must both match. Rows whose property has no range are not
     * added, and any model error stops the merge, keeping the rows added so far and firing no
     * table event.
     */
    public synchronized void addTemplateStatements(){
    	EditTableObject eto = null;
        EditTableObject row = null;
    	Iterator list = null;
    	Statement stm = null;
    	boolean statementInModel = false;
    	Resource template = applet.getCurrentTemplate();
        	if(template == null){
        		return;
        	}

        try {
                list = applet.getMyModel().getStatementsForSubject(template).iterator();
        }
        catch (ModelAccessException e){
                return;
        }

        while(list.hasNext()){
		stm = (Statement)list.next();
		if(!stm.getPredicate().getUriRef().equals(applet.getParameter("implements")) && !stm.getPredicate().getUriRef().equals(applet.getParameter("label")) && !stm.getPredicate().getUriRef().equals(applet.getParameter("templatename"))){
		try {
			eto = new EditTableObject();
                	eto.setPredicate(stm.getPredicate(), applet.getMyModel().getLabelFor(stm.getPredicate()));
			if(stm.getObject() instanceof Resource){
		eto.setObject(stm.getObject(), applet.getMyModel().getLabelFor((Resource)stm.getObject()));
			}else{
		eto.setObject(stm.getObject(), ((Literal)stm.getObject()).toString());
		}
		}
		catch (ModelAccessException e){
			return;
		}
            	eto.setEditable(true);
		try {
        		// Only the first range object of the property is used.
        		Iterator iterator = applet.getMyModel().getObjects(stm.getPredicate(), new Resource (applet.getParameter("range"))).iterator();
        		if (iterator.hasNext()){
                        	Resource range = (Resource)(iterator.next());
                        eto.setRange(range);
        		}
        	}
        	catch (ModelAccessException e){
        		return;
        	}
		statementInModel = false;
		for (int i = 0; i < statements.size(); i++){
		row = (EditTableObject)statements.get(i);
		if(new Resource (applet.getParameter("literal")).equals(row.getRange()) || new Resource (applet.getParameter("datevalue")).equals(row.getRange())){
		if(row.getPredicate().equals(eto.getPredicate())){
		statementInModel = true;
		break;
		}
		}else{
		if (row.getPredicate().equals(eto.getPredicate())){
		if (row.getObject() == null){
		}else if(row.getObject().equals(eto.getObject())){
		statementInModel = true;
		break;
		}
		}
		}
		}
		if(!statementInModel){
		if(eto.getRange()!=null){
			statements.add(eto);
		}
		}
		}
		}
	// Template values are written at once only for a document already in the model; otherwise they
	// wait for saveStatements.
	if(applet.getCurrentRoot().getAnnotationURI() != null){
            	saveStatements();
	}
	fireTableDataChanged();
    }

	/**
	 * Rebuilds all rows from the model's statements about the current document, skipping
	 * implements statements. Every loaded row is marked saved, and state, title, source, date and
	 * archiver rows are made read-only. A model error stops loading and keeps the rows read so
	 * far, and without an annotation URI the rows are cleared but no table event fires.
	 */
	public void getStatements(){
            statements.clear();
            Resource root = null;
            if(applet.getCurrentRoot().getAnnotationURI() == null) {
		statements.clear();
                return;
            }
		try {
            root = applet.getMyModel().getResource(applet.getCurrentRoot().getAnnotationURI().toString());
		} catch(ModelAccessException e1){
		   	applet.reportException(e1);
		}

        applet.getParameter("implements");
        EditTableObject eto = null;
        Statement stm = null;
        Statement statement = null;
        Iterator list = null;
        Iterator iterator = null;
        Resource range = null;

		if (root == null){
		fireTableDataChanged();
		return;
		}
        try {
            list = applet.getMyModel().getStatementsForSubject(root).iterator();
            while(list.hasNext()){
                stm = (Statement)list.next();
		        if(!stm.getPredicate().getUriRef().equals(applet.getParameter("implements"))){
                   	eto = new EditTableObject();
                   	eto.setPredicate(stm.getPredicate(), applet.getMyModel().getLabelFor(stm.getPredicate()));

			if(stm.getObject() instanceof Resource){
		eto.setObject(stm.getObject(), applet.getMyModel().getLabelFor((Resource)stm.getObject()));
			}else{
		eto.setObject(stm.getObject(), ((Literal)stm.getObject()).toString());
		}

                    // Finds the range the same way as setValueAt, from the predicate's own range
                    // statement.
                    iterator = applet.getMyModel().getStatementsForSubject(stm.getPredicate()).iterator();
                    while (iterator.hasNext()){
                        statement = (Statement)iterator.next();
                        if (statement.getPredicate().getUriRef().equals(applet.getParameter("range"))){
                            range = (Resource)statement.getObject();
                            break;
                        }
                    }
                    eto.setRange(range);
		    eto.setSaved(true);
		   	if (eto.getPredicate().getUriRef().equals(applet.getParameter("state")) || eto.getPredicate().getUriRef().equals(applet.getParameter("title")) || eto.getPredicate().getUriRef().equals(applet.getParameter("source")) || eto.getPredicate().getUriRef().equals(applet.getParameter("date")) || eto.getPredicate().getUriRef().equals(applet.getParameter("archiver"))){
			eto.setEditable(false);
	    	    }

		    statements.add(eto);
                }
            }
        }
        catch (ModelAccessException e){
        }

           	fireTableDataChanged();

        }

        public synchronized void clearStatements(){
            statements.clear();
            fireTableDataChanged();
        }

        public synchronized void removeTableModelListener(TableModelListener listener){
            super.removeTableModelListener(listener);
        }

        public synchronized Class getColumnClass(int columnIndex){

            return super.getColumnClass(columnIndex);
        }

        public synchronized void addTableModelListener(TableModelListener listener){
            super.addTableModelListener(listener);
        }

        /**
         * Drops saved editable rows whose statement no longer exists in the model and refreshes
         * the resource labels of the others; unsaved or read-only rows are kept as they are. A row
         * whose check throws is dropped too. The result is built in a new Vector and swapped in
         * whole.
         */
        public synchronized void updateModel(){
            if(applet.getCurrentRoot()==null) return; //ei ole mitään, mitä annotoida
            if(applet.getCurrentRoot().getAnnotationURI() == null) return; //ei ole mitään, mitä annotoida
            Resource currentRes = new Resource(applet.getCurrentRoot().getAnnotationURI().toString());
            Vector newstatements = new Vector();
            EditTableObject eto = null;
            Iterator list = null;
            for (int i = 0; i < statements.size(); i++){
                eto = (EditTableObject)statements.get(i);
           	try{
		if (eto.getSaved() && eto.getEditable()){
		if(applet.getMyModel().exists(new Statement(currentRes, eto.getPredicate(), eto.getObject()))){
                if(eto.getObject() instanceof Resource){
                eto.setObject(eto.getObject(), applet.getMyModel().getLabelFor((Resource)eto.getObject()));
                }
                newstatements.add(eto);
		}
		} else {
		newstatements.add(eto);
		}
                }catch (ModelAccessException e){
                }
            }
            statements = newstatements;
            fireTableDataChanged();

        }

                public synchronized void setArkistinGuiAppletInterface(ArkistinGuiInterface applet) {
                    this.applet = applet;
		}
		/**
		 * Writes every row that has both a predicate and an object to the model and marks it
		 * saved. An existing document must first be locked through the applet, or nothing is
		 * written. A document without an annotation URI skips locking and gets one from
		 * CreateInstance at the first complete row, which needs a filled title row. A model error
		 * stops the loop, leaving earlier rows saved, and no table event is fired.
		 */
		public synchronized void saveStatements(){
        try {
			Document doc = applet.getCurrentRoot();
			boolean lock = false;
			boolean newResource = false;
			if(doc == null){
				newResource = true;
			}else if(doc.getAnnotationURI() == null){
				newResource = true;
			}else{
				lock = applet.lockDocument(applet.getCurrentRoot());
			}
            if(!lock && !newResource){
				return;
			}
                EditTableObject eto = new EditTableObject();
                if(applet.getCurrentRoot() == null){
				    return;
				}
                for (int i = 0; i < statements.size(); i++){
                eto = (EditTableObject)statements.get(i);
                if(eto.getPredicate() != null && eto.getObject() != null){
		    if (applet.getCurrentRoot().getAnnotationURI() == null){
                        CreateInstance();
                        if (applet.getCurrentRoot().getAnnotationURI() == null){
                            return;
                        }
                    }
		Resource currentRes = new Resource(applet.getCurrentRoot().getAnnotationURI().toString());
                    applet.getMyModel().addStatement(new Statement(currentRes, eto.getPredicate(), eto.getObject()));
                    eto.setSaved(true);
		    statements.setElementAt(eto, i);
                }
                }


        }
        catch (ModelAccessException e){
				return;
        }
		}

}
