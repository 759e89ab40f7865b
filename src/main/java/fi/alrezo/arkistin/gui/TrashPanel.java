package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;
import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.Statement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;

/**
 * Implements the delete tab in the tabbed panel on the right side of the screen.
 * The top left shows the deleted files that can be drag'n'dropped here and 
 * removed from there.
 * 
 * At the bottom there is an empty button which empties the list permanently 
 * from the model.
 * 
 * Also has observers for the main app, for document selection, saving and
 * ListEvents and inform the main app about the document the user wants to be
 * shown in the middle of the screen.
 */

public class TrashPanel extends JPanel implements SavingObserver, ListSelectionObserver {

    private JList list;
    private DefaultListModel listModel;
    private ThumpItem items;
    private JScrollPane scroll;
    /**
     * Trashed documents, newest first. listModel always holds one Integer per entry here, so the
     * two sizes must change together.
     */
    private LinkedList files;
    private JPanel buttonBase;
    private JButton empty;
    private ArrayList DocumentObservers;
    private ArrayList ListObservers;
    private ArrayList SavObservers;
    private DocumentObserver docObserver = null;
    private ListSelectionObserver ListObserver = null;
    private SavingObserver SavObserver = null;
    private ArkistinGuiInterface applet = null;
    private Resource resource;
    private DropTarget dropTarget;
    private DragSource dragSource;
    /**
     * Index and document of the row being dragged, saved by the gesture listener so dragDropEnd
     * can remove that same file.
     */
    private int draggedValue;
    private Document draggedFile;
    private ArrayList qros;
    private QueryResultObserver qro;
    
    public TrashPanel(){

        //The initializations
        DocumentObservers = new ArrayList();
        ListObservers = new ArrayList();
        SavObservers = new ArrayList();
        list = new JList();
        listModel = new DefaultListModel();
        scroll = new JScrollPane(list);
        items = new ThumpItem();
        files = new LinkedList();
        buttonBase = new JPanel();
        empty = new JButton("Tyhjenn\u00e4");
        qros = new ArrayList();
       
        
        //Dragging
        dragSource = DragSource.getDefaultDragSource();
        
        // Drag source and drop target share this list, so a trashed item dropped back onto it
        // reaches the duplicate check in drop().
        dragSource.createDefaultDragGestureRecognizer(list, 
                DnDConstants.ACTION_MOVE, new MyDragGestureListener());

        dropTarget = new DropTarget(list, new MyDropTargetListener());
        dropTarget.setActive(true);

        //Adding the information to the list component
        list.setModel(listModel);
        
        //Setting the thumbnails for the list component
        list.setCellRenderer(items);
    
        //Adding listeners
        list.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                listActionPerformed(evt);
            }
        });
        
        empty.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The button is disabled before emptying and re-enabled only when a later add
                // leaves files non-empty.
                empty.setEnabled(false);
                emptyTrash();
            }
        });
        empty.setEnabled(false);
        buttonBase.add(empty);        
        
        //Setting the layout
        setLayout(new BorderLayout());
        
        //Adding all components to correct places
        add(scroll, BorderLayout.CENTER);
        add(buttonBase, BorderLayout.SOUTH);
    }
     
    /**
     * Adds a document to the trash, or removes a saved document from the trash
     * @param doc Document added or saved
     * @param saved false if the document is added to the trash, true if it was saved
     * @return Boolean if everything went alright
     */
    public boolean updateSaving(Document doc, boolean saved){

        // A null document is ignored but still reported as success, so notify chains continue.
        if(doc == null) return true;
        
        //If document added to the trash
        if(!saved){
            //Make sure the document is not already included
            for(int i = 0; i < files.size(); i++){
                // Duplicates are detected by annotation URI, not by object identity, so the same
                // document is never listed twice.
                if(((Document)files.get(i)).getAnnotationURI().equals(doc.getAnnotationURI())){
                   return true; 
                }
            }
            
            files.addFirst(doc);

            Document[] docs = new Document[files.size()];

            for(int i = 0; i < files.size(); i++){
               docs[i] = (Document)files.get(i);
            }

            items.setPreferredSize(new Dimension(this.getWidth()-20, this.getWidth()));
            items.updateDocuments(docs);
            // The model entry is only a row counter; the documents reach the renderer through
            // updateDocuments above.
            listModel.addElement(new Integer(files.size()-1));
        }
        //If document removed from the trash
        else{
            for(int i = 0; i < files.size(); i++){
                // Removal matches with equals(), unlike the URI comparison used when adding.
                if(((Document)files.get(i)).equals(doc)){
                    // Clearing the selection fires listActionPerformed, which ignores an empty
                    // selection; the shown document is reset below.
                    if(list.getSelectedIndex() != -1) list.clearSelection();

                    files.remove(i);

                    Document[] docs = new Document[files.size()];

                    for(int j = 0; j < files.size(); j++){
                       docs[j] = (Document)files.get(j);
                    }

                    items.setPreferredSize(new Dimension(this.getWidth()-20, this.getWidth()));
                    items.updateDocuments(docs);
                    // Dropping the last entry is enough because rows are redrawn from docs; only
                    // the count must match files.size().
                    listModel.removeElementAt(listModel.size()-1);  
                    
                    // Removal returns here, so the empty button state below is not re-evaluated on
                    // this path.
                    notifyDocumentObservers(null);
                    return true;
                }
            }
        }
        
        if (files.size() != 0) {
            this.empty.setEnabled(true);
        }
        return true;
    }
     
    /**
     * When this panels's component in the list is clicked we tell the
     * DocumentPanel to show the appropriate document
     */
    public void listActionPerformed(javax.swing.event.ListSelectionEvent evt) {

        // Adjusting events from mouse drags and empty selections are skipped; only the final
        // selection is handled.
        if (!evt.getValueIsAdjusting() && list.getSelectedIndex() != -1){
            try{
               // Other panels drop their selections first, so only one list shows a selected
               // document.
               notifyListSelectionObservers();
                
               applet.lockDocument((Document)files.get(list.getSelectedIndex()));
               
               Document doc = (Document)files.get(list.getSelectedIndex());
               
               //Telling the DocumentPanel to show the document
               notifyDocumentObservers(doc);
            }
            catch(Exception e){
               // Any failure clears the current root and the document view.
               applet.setCurrentRoot(null);
               notifyDocumentObservers(null);
            }
        }
    }
    
    /**
     * Adds corresponding DocumentObservers to the DocumentObservers our ArrayList.
     */
    public void joinDocumentEvent(DocumentObserver o){
        DocumentObservers.add(o);
    }
        
    /*
     * Notifies all the DocumentObservers
     */
    public boolean notifyDocumentObservers(fi.alrezo.arkistin.Document doc){

        // Notification stops at the first observer that returns false; later observers are not
        // called.
        for(int i = 0; i < DocumentObservers.size(); i++){
            docObserver = (DocumentObserver)DocumentObservers.get(i);
            if(!docObserver.updateDocument(doc)) return false;
        }
        
        return true;
    }
    
    
    /**
     * Adds corresponding ListSelectionObservers to the ListObservers ArrayList.
     */
    public void joinListSelectionEvent(ListSelectionObserver o){
        ListObservers.add(o);
    }
    
    /*
     * Notifies all the ListSelectionObservers
     */
    public boolean notifyListSelectionObservers(){
        
        for(int i = 0; i < ListObservers.size(); i++){
            ListObserver = (ListSelectionObserver)ListObservers.get(i);
            if(!ListObserver.setUnselected()) return false;
        } 
        
        return true;
    }
    
    /**
     * Adds corresponding SavingObservers to the SavObservers ArrayList.
     */
    public void joinSavingEvent(SavingObserver o){
        SavObservers.add(o);
    }
        
    /*
     * Notifies SavingObservers
     */
    public boolean notifySavingObservers(fi.alrezo.arkistin.Document doc, boolean saved){ 
        for(int i = 0; i < SavObservers.size(); i++){
            SavObserver = (SavingObserver)SavObservers.get(i);
            if(!SavObserver.updateSaving(doc, saved)) return false;
        } 
        
        return true;
    }
    
    /**
     * Always returns true, so it never cuts short another panel's notify loop.
     */
    public boolean setUnselected(){
        if(list.getSelectedIndex() != -1) list.clearSelection();
        
        return true;
    }
   
    /**
     * Adds corresponding Query observers to the qros ArrayList.
     */
    public void joinQueryEvent(QueryResultObserver o){
        qros.add(o);
    }
    
    /**
     * Sends search results to observers.
     */
    public void notifyQueryObservers(LinkedList results, boolean addToPrevious){
        for(int i = 0; i < qros.size(); i++){
            qro = (QueryResultObserver)qros.get(i);
            qro.updateQueryResults(results, addToPrevious);
        }
    }
    
    /**
     * Must be called before any selection, drop or emptying; those paths use applet without a null
     * check.
     */
    public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet){
        this.applet = applet;
    }
    
    /*Methods for dropping*/    
    private class MyDropTargetListener implements DropTargetListener{
        
        MyDropTargetListener(){ }
        
        public boolean isDragAcceptable(DropTargetDragEvent event){
            //If something is dragged over (action is move), process continues
            if((event.getDropAction() & DnDConstants.ACTION_MOVE) != 0){
                        return true;
                }
            return false;
        }
        
        public boolean isDropAcceptable(DropTargetDropEvent event){
            //If something is dropped on the list (action is move), process continues
            if((event.getDropAction() & DnDConstants.ACTION_MOVE) != 0){
                        return true;
                }
            return false;
        }
                        
        public void dragEnter(DropTargetDragEvent event){}
        public void dragExit(DropTargetEvent event){}
        public void dragOver(DropTargetDragEvent event){}
        public void dropActionChanged(DropTargetDragEvent event){}
                        
        public void drop(DropTargetDropEvent event){
                          
            //If drag source is accepted (the action of the event is move), we continue, otherwise reject
            if(isDropAcceptable(event) == false){
                // Only move drops are accepted; copy or link drops are rejected outright.
                event.rejectDrop();
                return;
            }
            
            //Accepts the drop
            event.acceptDrop(DnDConstants.ACTION_MOVE); 

            Transferable transferable = event.getTransferable();
            DataFlavor[] flavors = transferable.getTransferDataFlavors();

            // Flavors other than stringFlavor are skipped; the first string flavor ends the drop,
            // and a drop without one fails.
            for (int i = 0; i < flavors.length; i++) {
                DataFlavor d = flavors[i];
                String s = null;
                if (!d.equals(DataFlavor.stringFlavor)) continue;
                
                try{
                    Document[] arkistinDocs = applet.getDocuments();
                    
                    Document draggedDoc = null;

                    //If the transaction is in a String format, make a string
                    if (d.equals(DataFlavor.stringFlavor)) {
                        // The payload is the annotation URI as a string, the same form
                        // MyDragGestureListener puts on the drag.
                        s = (String)transferable.getTransferData(d);
                        
                        for(int j = 0; j < files.size(); j++){
                            if(((Document)files.get(j)).getAnnotationURI().toString().equals(s)){
                               // Reporting failure here stops the drag source from removing a
                               // document that is already in the trash.
                               event.dropComplete(false);
                               return;
                            }
                        }
                    }
                    
                    for(int j = 0; j < arkistinDocs.length; j++){  
                        // Documents without an annotation URI cannot match and are skipped.
                        if(arkistinDocs[j].getAnnotationURI() != null){
                            if(arkistinDocs[j].getAnnotationURI().toString().equals(s)){
                               draggedDoc = arkistinDocs[j];
                               break;
                            }
                        }
                    }
                    // A URI that matches no document fails the drop.
                    if(draggedDoc == null){
                        event.dropComplete(false);
                        return;
                    }           
                    
                    files.addFirst(draggedDoc);

                    Document[] docs = new Document[files.size()];

                    for(int j = 0; j < files.size(); j++){
                       docs[j] = (Document)files.get(j);
                    }

                    items.setPreferredSize(new Dimension(getWidth()-20, getWidth()));
                    items.updateDocuments(docs);
                    listModel.addElement(new Integer(files.size()-1));
                       
                    //Marks the state of the dropped document as deleted in the model
                    try{
                        Statement stm = null;
                        // This local list shadows the JList field only inside this try block; the
                        // list used after it is the JList.
                        Iterator list = null;

                        list = applet.getMyModel().getStatementsForSubject(new Resource(draggedDoc.getAnnotationURI().toString())).iterator();
                        
                        while(list.hasNext()){
                            stm = (Statement)list.next(); 
                            
                            // Every existing state statement is removed first, so the new literal
                            // becomes the only state of the dropped document.
                            if(stm.getPredicate().getUriRef().equals(applet.getParameter("state"))){
                                applet.getMyModel().removeStatement(stm);
                            }
                        }
                        
                        stm = new Statement(new Resource(draggedDoc.getAnnotationURI().toString()), applet.getMyModel().getResource(applet.getParameter("state")), new Literal("poistettu")); 
                        applet.getMyModel().addStatement(stm);
                    }
                    catch(ModelAccessException e){
                        // A model error is reported, but the document stays in the trash and the
                        // drop continues.
                        applet.reportException(e);
                    }
                       
                    applet.getMyModel().notifyMyObservers(); 
                    
                    // The new document sits at index 0 after addFirst.
                    notifySavingObservers((Document)files.get(0), false);
                    
                    // Selecting the new entry also fires the selection listener; the explicit call
                    // below then repeats the same handling.
                    list.setSelectedIndex(0);                    

                    // A non-adjusting event, so listActionPerformed does not skip it.
                    ListSelectionEvent evt = new ListSelectionEvent(TrashPanel.this, 0, 0, false);
                    listActionPerformed(evt);     
                    
                    if (files.size() != 0) {
                        empty.setEnabled(true);
                    }
                }
                catch(Exception e){
                    applet.reportException(e);
                    event.dropComplete(false);
                    return;
                }                
                event.dropComplete(true);
                return;
            }                        
            event.dropComplete(false);
        }    
    }
    
    /*Methods for dragging*/    
    private class MyDragGestureListener implements DragGestureListener{       
        MyDragGestureListener(){}
                
        public void dragGestureRecognized(DragGestureEvent event){
            //Gets the selected value
            draggedValue = list.getSelectedIndex();
            
            // Guards against an empty selection or an index left over from a shrunk list.
            if(draggedValue == -1 || draggedValue > files.size()-1) return;

            draggedFile = (Document)files.get(draggedValue);
            
            if (draggedFile == null) return;
            
            String URI1 = draggedFile.getAnnotationURI().toString();   
            
            Transferable transferable = new StringTransferable(URI1);

            event.startDrag(null, transferable, new MyDragSourceListener(TrashPanel.this));
        }
    }

    private static class MyDragSourceListener extends DragSourceAdapter{
        final TrashPanel trashPanel;

        MyDragSourceListener(TrashPanel trashPanel) {
            this.trashPanel = trashPanel;
        }

        public void dragDropEnd(DragSourceDropEvent event) {
                  // A successful drop whose coordinates reach either bound leaves the file in the
                  // trash.
                  int x = (int)trashPanel.applet.getMyLocation().getX() + 1024;
                  int y = (int)trashPanel.applet.getMyLocation().getY() + 768;

            if (event.getDropSuccess()) {
                if (event.getX() >= x || event.getY() >= y){
                    return;
                }
                // The file is removed only when the drop target reported success, and only if
                // the saving update of the drop has not taken it out already.
                if(!trashPanel.files.remove(trashPanel.draggedFile)) return;

                if(trashPanel.list.getSelectedIndex() != -1) trashPanel.list.clearSelection();

                Document[] docs = new Document[trashPanel.files.size()];

                for(int j = 0; j < trashPanel.files.size(); j++){
                   docs[j] = (Document)trashPanel.files.get(j);
                }

                trashPanel.items.setPreferredSize(new Dimension(trashPanel.getWidth()-20, trashPanel.getWidth()));
                trashPanel.items.updateDocuments(docs);

                int size = trashPanel.listModel.size();
                // Keeps the model size equal to files.size(); the last entry is removed whatever
                // row was dragged.
                trashPanel.listModel.removeElementAt(size-1);  

                if(trashPanel.files.size() == 0){
                    trashPanel.empty.setEnabled(false);
                }
            }
        }
    }
 
    /**
     * Removes every trashed document's resource from the model and clears all lists.
     */
    public void emptyTrash(){
        //Removes the annotations also from the model
        try{
            Document doc;
            Resource res;
            Iterator iter;
            Statement stmt;
        
            for (int i = 0; i < this.files.size(); i++) {
                doc = (Document)this.files.get(i);
                res = this.applet.getMyModel().getResource(doc.getAnnotationURI().toString());
                iter = this.applet.getMyModel().getStatementsForSubject(res).iterator();

                while (iter.hasNext()){
                    stmt = (Statement)iter.next();
                    // A source statement restores the document's data URI from its literal and
                    // clears its annotation URI before the resource is deleted.
                    if (stmt.getPredicate().equals(new Resource(this.applet.getParameter("source")))){
                        try{
                            doc.setDataURI(new URI(((Literal)stmt.getObject()).getValue()));
                            doc.setAnnotationURI(null);
                        }
                        catch(URISyntaxException e){
                            applet.reportException(e);
                        }
                    }
                }
               
                applet.getMyModel().removeResource(res);
            }      
        }
        catch (ModelAccessException e){
            // A model error ends the loop early, but the lists below are still cleared.
            applet.reportException(e);
        }

        applet.getMyModel().notifyMyObservers();
        this.items.setPreferredSize(new Dimension(this.getWidth() - 20, this.getWidth()));
        this.items.updateDocuments(new Document[0]);
        this.listModel.removeAllElements();
        this.files.removeAll(this.files);
    }
}
