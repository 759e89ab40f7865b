/*
 * Shows the current document's annotation rows in a two-column table and drives archiving, removal
 * and the "in progress" checkbox. updateDocument is the entry point: with no annotation it builds
 * default rows through addDefaultProperties, otherwise it reads the stored state statement and
 * sets the checkbox and buttons to match. archive, unarchive and the checkbox listener each find
 * the row whose predicate equals the "state" parameter and rewrite its object. Registered saving
 * observers are asked in turn and can refuse. setArkistinGuiAppletInterface must be called before
 * any of these, since they read parameters and the model through the applet.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Base64;
import fi.alrezo.arkistin.Document;
import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.Statement;
import fi.alrezo.arkistin.remote.HttpConnector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.TableColumn;

/**
 * Editing panel view for document annotations.
 * 
 */

public class EditTablePanel extends JPanel implements DocumentObserver,
          MultipleSelectionObserver{
  private JTable table;
  /**
   * The table, the cell editor and the applet's model all share this one instance.
   */
  private EditTableModel model=new EditTableModel(); 
  private JScrollPane scroll;
  private EditTableCellEditor editor;
  private ArkistinGuiInterface applet;
  private JPanel buttonBase;
  private JPanel checkboxBase;
  private JPanel base;
  private JButton unarchive;
  private JButton archive;
  private JButton archiveall;
  private JCheckBox unready;
  //available savingobservers
  private ArrayList SavObservers;
  /**
   * Only holds the observer being asked in the current notifySavingObservers loop.
   */
  private SavingObserver SavObserver;
  /**
   * Last selection given to updateSelection; the archive-all dialog receives it as is.
   */
  private Document[] selectedDocuments=null;

  
    public EditTablePanel(){
        super();
		table=new JTable(model);
		scroll=new JScrollPane(table);
		editor=new EditTableCellEditor();
	
		archive=new JButton("Arkistoi");
		archiveall=new JButton("Arkistoi valitut");
		unarchive=new JButton("Poista");
		unready=new JCheckBox("Kuvan luokittelu kesken");
		buttonBase= new JPanel();
		checkboxBase=new JPanel();
		base=new JPanel();
        SavObservers=new ArrayList();
        
        setLayout(new BorderLayout());
			
		editor.setModel(model);
		model.addTableModelListener(table);
		table.setBorder(new LineBorder(Color.black));
		table.setCellSelectionEnabled(true);
		table.setGridColor(Color.black);
		// Every Object cell uses the shared editor, which is given the same model so edits land in
		// these rows.
		table.setDefaultEditor(Object.class,editor);
		table.setRowHeight(25);
		table.setSurrendersFocusOnKeystroke(true);
		table.setFocusTraversalKeysEnabled(true);
		TableColumn prop,res;
		prop=table.getColumnModel().getColumn(0);
		res=table.getColumnModel().getColumn(1);
	
		prop.setPreferredWidth(100);
		res.setPreferredWidth(200);
		MyButtonListener buttonListener = new MyButtonListener();
		archive.addActionListener(buttonListener);
		archiveall.addActionListener(buttonListener);
		unarchive.addActionListener(buttonListener);
		// MyButtonListener dispatches on these command strings, so a string changed here must
		// change there too.
		archive.setActionCommand("archive");
		unarchive.setActionCommand("unarchive");
		archiveall.setActionCommand("archiveall");
		// All three buttons start disabled and are enabled only when a document or a selection is
		// shown.
		archive.setEnabled(false);
		unarchive.setEnabled(false);
		archiveall.setEnabled(false);
		buttonBase.add(archive);
		buttonBase.add(archiveall);
		buttonBase.add(unarchive);
		MyItemListener itemListener = new MyItemListener();
		unready.addItemListener(itemListener);
		unready.setSelected(false);
		checkboxBase.add(unready);
		base.setLayout(new BorderLayout());
		base.add(checkboxBase,"North");
		base.add(buttonBase,"South");
		add(scroll,"Center");
		add(base,"South");
    }
    
    public EditTableModel getModel(){
		return model;  
    }
    
	public EditTableCellEditor getCellEditor(){
		return editor;
	}   
	/**
	 * Must run before any method that reads parameters, since those dereference applet without a
	 * check.
	 */
	public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet){
		this.applet=applet;
		model.setArkistinGuiAppletInterface(applet);
		this.applet.getMyModel().joinMyModel(model);
		editor.setArkistinGuiAppletInterface(applet);
	}
    
    /**
     * Replaces all rows with defaults for an unannotated document: title, source, state, date and
     * archiver, all read-only, then editable rows from the current template; a null address leaves
     * the table untouched.
     */
    public void addDefaultProperties(String address){
		if(address==null){
			return;
		}
		EditTableObject eto=null;
		model.clearStatements();
		Iterator list;
		// Builds the date as year-month-day from the Date fields, adding 1900 to the year, 1 to
		// the zero-based month, and padding month and day below 10: month index 2 becomes "-03",
		// day 15 stays "-15".
		Date currentdate=new Date();
		String day=String.valueOf(currentdate.getYear()+1900);
		if((currentdate.getMonth()+1)<10){
			day=day.concat("-0"+(currentdate.getMonth()+1));
		}
		else{
			day=day.concat("-"+(currentdate.getMonth()+1));
		}
		if(currentdate.getDate()<10){
			day=day.concat("-0"+currentdate.getDate());
		}
		else{
			day=day.concat("-"+currentdate.getDate());
		}
		Literal title,source,dte,archiver;
		try{
			//Add title
			eto=new EditTableObject();
			// The title is the text after the last slash, so "a/b/c.jpg" gives "c.jpg"; with no
			// slash lastIndexOf returns -1 and the whole address is used.
			title=new Literal(address.substring((address.lastIndexOf("/")+1),address.length()));
			eto.setPredicate(new Resource(applet.getParameter("title")),applet.getMyModel().getLabelFor(new Resource(applet.getParameter("title"))));
			eto.setObject(title,title.toString());
			eto.setRange(new Resource(applet.getParameter("literal")));
			eto.setEditable(false);
			model.setEditTableObject(eto,model.getRowCount());
			//Adds source uri
			eto=new EditTableObject();
			source=new Literal(address);
			eto.setPredicate(new Resource(applet.getParameter("source")),applet.getMyModel().getLabelFor(new Resource(applet.getParameter("source"))));
			eto.setObject(source,source.toString());
			eto.setRange(new Resource(applet.getParameter("literal")));
			eto.setEditable(false);
			model.setEditTableObject(eto,model.getRowCount());
			//Adds state of document. 
			eto=new EditTableObject();
			// The state row gets no object here; archive writes "talletettu" into it once a new
			// document is saved.
			eto.setPredicate(new Resource(applet.getParameter("state")),applet.getMyModel().getLabelFor(new Resource(applet.getParameter("state"))));
			eto.setRange(new Resource(applet.getParameter("literal")));
			eto.setEditable(false);
			model.setEditTableObject(eto,model.getRowCount());
			//Adds the current date
			eto=new EditTableObject();
			dte=new Literal(day,Literal.DATE,new Resource(applet.getParameter("datevalue")));
			eto.setPredicate(new Resource(applet.getParameter("date")),applet.getMyModel().getLabelFor(new Resource(applet.getParameter("date"))));
			eto.setObject(dte,dte.toString());
			eto.setRange(new Resource(applet.getParameter("datevalue")));
			eto.setEditable(false);
			model.setEditTableObject(eto,model.getRowCount());
			//Add the name of the archiver 
			eto=new EditTableObject();
			archiver=new Literal("tunnistetaan","fi");
			eto.setPredicate(new Resource(applet.getParameter("archiver")),applet.getMyModel().getLabelFor(new Resource(applet.getParameter("archiver"))));
			eto.setObject(archiver,archiver.toString());
			eto.setRange(new Resource(applet.getParameter("literal")));
			eto.setEditable(false);
			model.setEditTableObject(eto,model.getRowCount());
			//Find other useful predicates from the template and add them
			if(applet.getCurrentTemplate()!=null){
				list=applet.getMyModel().getStatementsForSubject(applet.getCurrentTemplate()).iterator();
				Statement stm=null;
				while(list.hasNext()){
					stm=(Statement)list.next();
					eto=new EditTableObject();
					// Template statements other than implements, label and templatename become
					// editable rows prefilled with the template's object.
					if(!stm.getPredicate().getUriRef().equals(applet.getParameter("implements"))&&
							!stm.getPredicate().getUriRef().equals(applet.getParameter("label"))&&
							!stm.getPredicate().getUriRef().equals(applet.getParameter("templatename"))){
						//set stm.predicate as the predicate
						eto.setPredicate(stm.getPredicate(),applet.getMyModel().getLabelFor(stm.getPredicate()));
						//set the template's object as the object
						if(stm.getObject() instanceof Resource){
							// Resource objects are labelled through the model; any other object is
							// cast to Literal, so a non-literal object would throw
							// ClassCastException.
							eto.setObject(stm.getObject(),applet.getMyModel().getLabelFor((Resource)stm.getObject()));
						}
						else{
							eto.setObject(stm.getObject(),((Literal)stm.getObject()).toString());
						}
						eto.setEditable(true);
						// Looks up the range declared for the predicate; a predicate with no range
						// is not added at all.
						Iterator iterator2=applet.getMyModel().getObjects(stm.getPredicate(),new Resource(applet.getParameter("range"))).iterator();
						if(iterator2.hasNext()){
							// Document uses the first range found. 
							eto.setRange((Resource)iterator2.next());
							model.setEditTableObject(eto,model.getRowCount());
						}  
					}
				}
			} // End of if applet.getCurrentTemplate
			// One change event covers all added rows, then archive is offered and the checkbox
			// cleared for the fresh document.
			model.fireTableDataChanged(); 
			archive.setEnabled(true);
			unarchive.setEnabled(false);
			unready.setSelected(false);
		}
		catch(ModelAccessException mae){
			applet.reportException(mae);
		}  
    }
    
	public void enableArchiveButton(){
		archive.setEnabled(true);
		unarchive.setEnabled(false);		
	}
	
	public void enableUnarchiveButton(){
		archive.setEnabled(false);
		unarchive.setEnabled(true);		
	}
    
    public void archive(){
		Resource lock;
		int row=-1;
		EditTableObject eto=null;   
		Iterator list=null;
		Statement stm=null;
		String state=null;
		// With no document shown, archiving does nothing.
		if(applet.getCurrentRoot()==null){ 
			return;
		}
		// A new document has no annotation URI yet: any observer refusing stops the save and also
		// clears the current root.
		if(applet.getCurrentRoot().getAnnotationURI()==null){
			if(!notifySavingObservers(applet.getCurrentRoot(),true)){
				applet.setCurrentRoot(null);
				return;
			}
			enableUnarchiveButton();
			eto=new EditTableObject();
			
			// Linear search for the state row; row stays -1 if it is absent, and only a found row
			// is rewritten.
			for(int q=0;q<model.getRowCount();q++){
				eto=model.getEditTableObject(q);
				if(eto.getPredicate().getUriRef().equals(applet.getParameter("state"))){
					row=q;
					break;
				}
			}
			if(row>-1){
				eto.setObject(new Literal("talletettu","fi"),"talletettu");
				model.setEditTableObject(eto,row);
				model.fireTableDataChanged();
			}
			//Save the new document properties to db & save document to remote archive
			model.saveStatements();
			applet.reportMessage(applet.getParameter("STR_documentSaved"));
			// An http data URI is sent to the file archiver for fetching; any other scheme has its
			// bytes Base64-encoded and posted. Either way the returned text becomes the new data
			// URI, and on failure the statements are already saved but the URI is unchanged.
			if(applet.getCurrentRoot().getDataURI().getScheme().startsWith("http")){
				try{
					String archivedUrl=HttpConnector.connect(applet.getParameter("filearchiver")+"?URL="+URLEncoder.encode(applet.getCurrentRoot().getDataURI().toString())+"&count="+applet.getCurrentRoot().getResourceCounter()).toString();
					applet.getCurrentRoot().setDataURI(new URI(archivedUrl));
				}
				catch(Exception exc){
					applet.reportException(exc);
				}
			}
			else{
				try{
					String uriref=applet.getParameter("filearchiver");
					String params=new StringBuffer("URL=").append(URLEncoder.encode(applet.getCurrentRoot().getDataURI().toString())).append("&count=").append(applet.getCurrentRoot().getResourceCounter()).append("&data=").append(URLEncoder.encode(Base64.encodeBytes(applet.getCurrentRoot().getDocumentData(),10))).toString();
					applet.getCurrentRoot().setDataURI(new URI(HttpConnector.getInstance().sendPost(uriref,params)));
				}
				catch(Exception exc){
					applet.reportException(exc);
				}
			}
		}//End of new document
		else{
			// For an annotated document, getResource with the user id acts as an edit lock;
			// changes are saved only when it returns the same annotation URI.
			lock=null;
			try{
				lock=applet.getMyModel().getResource(applet.getCurrentRoot().getAnnotationURI().toString(),applet.getParameter("userid"));
			}
			catch(ModelAccessException mae){
				applet.reportException(mae);
			}
			if(lock!=null && applet.getCurrentRoot().getAnnotationURI().toString().equals(lock.getUriRef())){
				eto=new EditTableObject();
				for(int q=0;q<model.getRowCount();q++){
					eto=model.getEditTableObject(q);
					if(eto.getPredicate().getUriRef().equals(applet.getParameter("state"))){
						row=q;
						break;
					}
				}
				// Without a state row nothing is saved and no message is shown.
				if(row==-1){
					return;
				}
				// The state cell is compared as a string: "poistettu" is restored to "talletettu"
				// and removal offered again, "kesken" only ticks the checkbox, "talletettu" clears
				// it and offers removal.
				if(model.getValueAt(row,1).equals("poistettu")){
					model.setValueAt(new Literal("talletettu","fi"),row,1);
					enableUnarchiveButton();
					unready.setSelected(false);
				}
				else if(model.getValueAt(row,1).equals("kesken")){
					unready.setSelected(true);
				}
				else if(model.getValueAt(row,1).equals("talletettu")){
					unready.setSelected(false);
					enableUnarchiveButton();
				}
				// Unlike the new-document path, an observer refusal here is ignored and the
				// statements are saved anyway.
				this.notifySavingObservers(applet.getCurrentRoot(),true);
				model.saveStatements();
				applet.reportMessage(applet.getParameter("STR_documentSaved"));  
			}
			else{
				applet.reportMessage("Dokumentin muokkauslukitus epäonnistui.");
			}
		}//End of else     
    }
    
    /**
     * Writes "poistettu" into the state cell through the model, then empties the table, disables
     * both buttons and tells observers the document is no longer saved.
     */
    public void unarchive(){
		int row=-1;
		EditTableObject eto=new EditTableObject();
		for(int q=0;q<model.getRowCount();q++){
			eto=model.getEditTableObject(q);
			if(eto.getPredicate().getUriRef().equals(applet.getParameter("state"))){
				row=q;
				break;
			}
		}
		// Without a state row nothing changes, not even the buttons.
		if(row==-1){
			return;
		}
		model.setValueAt(new Literal("poistettu","fi"),row,1);
		model.clearStatements();
		archive.setEnabled(false);
		unarchive.setEnabled(false);
		unready.setSelected(false);
		this.notifySavingObservers(applet.getCurrentRoot(),false);
		// Passing null repeats the clearing and resets the checkbox and buttons through
		// updateDocument's null path.
		updateDocument(null);
	}
	
	/**
	 * Always returns true; a null selection disables archive-all, any array, even an empty one,
	 * enables it.
	 */
	public boolean updateSelection(Document[] selectedDocuments)
	{
		if(selectedDocuments==null) 			
		{
			archiveall.setEnabled(false);
		}
		else
		{
			archiveall.setEnabled(true);
		}
		this.selectedDocuments=selectedDocuments;
		return true;
	}
    
    private class MyButtonListener implements ActionListener{
		MyButtonListener(){}
		public void actionPerformed(ActionEvent evt){
			if(evt.getActionCommand().equals("archive")){
				archive();
			}
			else if (evt.getActionCommand().equals("archiveall")){
				// The dialog takes over the selection; both buttons stay disabled until a new
				// document or selection enables them again.
				new MultipleImageArchiverDialog(selectedDocuments,applet);
						//set the button enabled/disabled status
				archive.setEnabled(false);
				archiveall.setEnabled(false);

			}
			else if(evt.getActionCommand().equals("unarchive")){
				unarchive();    
			}
		}
    }
    
	private class MyItemListener implements ItemListener{
    	MyItemListener(){}
    	public void itemStateChanged(ItemEvent evt){
			// Only the user's own tick (the box is armed then) writes the state row; setSelected
			// calls elsewhere in this class, as when a document is shown, only show it. Changes on a
			// missing, unsaved or removed document are undone; the resulting second event stops at
			// the same check.
			if(!unready.getModel().isArmed()){
				return;
			}
			// Ticks are undone for a missing or never-saved document, since it has no stored state
			// row to change.
			if(applet.getCurrentRoot()==null){
				unready.setSelected(false);
				return;
			}
			if(applet.getCurrentRoot().getAnnotationURI()==null){
				unready.setSelected(false);
				return;
			}
			EditTableObject eto=new EditTableObject();
			int row=-1;
			for(int q=0;q<model.getRowCount();q++){
				eto=model.getEditTableObject(q);
				if(eto.getPredicate().getUriRef().equals(applet.getParameter("state"))){
					row=q;
					break;
				}
			}
			if(row==-1){
				return;
			}
			// A removed document keeps its state; the tick is undone instead.
			if(model.getValueAt(row,1).equals("poistettu")){
				unready.setSelected(false);
				return;
			}
			// Ticking writes "kesken", unticking writes "talletettu"; the model's observers are
			// then told of the change.
			if(evt.getStateChange()==ItemEvent.SELECTED){
				model.setValueAt(new Literal("kesken","fi"),row,1);
			} 
			else{
				model.setValueAt(new Literal("talletettu","fi"),row,1);
			}
			applet.getMyModel().notifyMyObservers();
		}    
    }
    
    public void joinSavingEvent(SavingObserver o){
    	SavObservers.add(o);    
    }
    
    /**
     * Asks each observer in order and returns false at the first refusal, leaving later observers
     * unasked; with none registered it returns true.
     */
    public boolean notifySavingObservers(Document doc, boolean stateOn){
		for (int i=0;i<SavObservers.size();i++){
			SavObserver=(SavingObserver)SavObservers.get(i);
			if(!SavObserver.updateSaving(doc,stateOn)){
				return false;
			}
		}
		return true;
    }
    
    /**
     * Returns false for null, an interrupted thread or annotation statements that can't be read,
     * true otherwise. A document whose annotation
     * has no state statement is treated as new: its annotation URI is cleared and default rows are
     * built.
     */
    public boolean updateDocument(Document newdoc){
        // An edit left open belongs to the document shown before; it must not end in these rows.
        if(table.isEditing()) table.getCellEditor().cancelCellEditing();
        // A null document clears the rows, unticks the checkbox and disables both buttons.
        if(newdoc==null){
			model.clearStatements();
			unready.setSelected(false);
			archive.setEnabled(false);
			unarchive.setEnabled(false);
			return false;
		}
		
		// An unannotated document gets default rows; the applet's current root is not set on this
		// path.
		if(newdoc.getAnnotationURI()==null){
			addDefaultProperties(newdoc.getDataURI().toString());
			return true; 
		}
		applet.setCurrentRoot(newdoc);
		Statement stm=null;
		String state=null;
		Iterator iter=null;
		// Checked after the current root is set, so an interrupted call still leaves the new
		// document current.
		if(Thread.currentThread().isInterrupted()){return false;}
		try{
			iter=applet.getMyModel().getStatementsForSubject(new Resource(applet.getCurrentRoot().getAnnotationURI().toString())).iterator();
		}
		catch(ModelAccessException e){
			applet.reportException(e);
			return false;
		}
		// The first state statement wins, and its object is cast to Literal.
		while(iter.hasNext()){
			stm=(Statement)iter.next();
			if(stm.getPredicate().getUriRef().equals(applet.getParameter("state"))){
				state=((Literal)stm.getObject()).getValue();
				break;
			}
		}
		if(state==null){
			newdoc.setAnnotationURI(null);
			addDefaultProperties(newdoc.getDataURI().toString());
			return true; 
		}
		// "poistettu" offers archiving and tells observers false; "kesken" ticks the checkbox
		// without notifying observers; any other value counts as saved and tells observers true.
		if(state.equals("poistettu")){
			unready.setSelected(false);
			this.notifySavingObservers(newdoc,false);
			enableArchiveButton();
		}
		else if(state.equals("kesken")){
			unready.setSelected(true);
			enableUnarchiveButton();
		}
		else{
			unready.setSelected(false);
			this.notifySavingObservers(newdoc,true);
			enableUnarchiveButton();
		}    
		model.getStatements();
		return true;
    }
           
}//end of class
