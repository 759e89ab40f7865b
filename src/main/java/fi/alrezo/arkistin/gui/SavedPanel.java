package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;
import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.Statement;

import java.awt.Dimension;
import java.awt.GridLayout;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This JPanel presents a list of last saved images.
 * It uses a customized JList set up and class ThumpItem to draw items.
 *
 * This SavedPanel uses LinkedList type file list.
 *
 * When this panel's updateSaving() is called the saved file is added to files list.
 * After a list element is selected, listActionPerformed is called to get currently
 * saved file and to print it with fullsize in reviewPanel and to its fullsize screen
 * change listener.
 *
 * Also used in a dragging and dropping operation between ResultPanel and SavedPanel.
 * In the operation both panels display current dragged file in their binders.
 * In the SavedPanel the file is presented as the first in the list because of LIFO presentation
 * of files. Also file's annotation document is imported from RDF model because those two
 * panels are totally separated from each other if any other change doesn't occur in the
 * model. So to avoid that you have to import the document from model and lock it to
 * reviewPanel and add it to savedPanel.
 *
 */

public class SavedPanel extends JPanel implements SavingObserver, ListSelectionObserver {

    private JList list;
    /**
     * Holds only the Integers 0..n-1, and its size tracks files. Updates append or drop the last
     * entry, not the matching one.
     */
    private DefaultListModel listModel;

    private ThumpItem items;

    private JScrollPane scroll;

    //documents shown in the list, newest first
    private LinkedList files;

    //lists of observers store here
    private ArrayList DocumentObservers, ListObservers, SavObservers;

    //currently iterated/notified observer
    private DocumentObserver documentObserver;
    private ListSelectionObserver ListObserver;
    private SavingObserver SavObserver;

    //The applet
    private ArkistinGuiInterface applet;

    //Drag and drop
    private Resource resource;
    private DropTarget dropTarget;
    private DragSource dragSource;
    private int draggedValue;


    //Size of the list defined to 20 items
    private final int MAX_SIZE = 20;

    /**
     * Creates a saved list to display latest saved files, which were
     * saved during current sessione
     */
    public SavedPanel() {

        applet = null;

        //currently notified/iterated observer is null
        documentObserver = null;
        ListObserver = null;
        SavObserver = null;

        //observer lists
        DocumentObservers = new ArrayList();
        ListObservers = new ArrayList();
        SavObservers = new ArrayList();

        //used in listmedia
        list = new JList();
        listModel = new DefaultListModel();
        scroll = new JScrollPane(list);
        items = new ThumpItem();

        files = new LinkedList();

        //Configure drag-drop
        dragSource = DragSource.getDefaultDragSource();
        // Drags start from the list only for the move action.
        dragSource.createDefaultDragGestureRecognizer(list, DnDConstants.ACTION_MOVE,
                                                      new MyDragGestureListener());

        // The list is also its own drop target. A document dragged onto the same list is refused
        // at 999, since its URI is already there.
        dropTarget = new DropTarget(list, new MyDropTargetListener());
        dropTarget.setActive(true);

        // add components on layout
        list.setModel(listModel);
        list.setCellRenderer(items);

        //listener for doucment
        list.addListSelectionListener( new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent evt) {
                    listActionPerformed(evt);
                }
            });

        setLayout(new GridLayout(1, 0));
        add(scroll);
    }

    /**
       This functions attempts update saved files according to given action.

       If wanted file is being saved and it's not yet saved file its adds it
       to the items list. If there are already 20 files in the list, the
       oldest one is dropped.

       Program allows a file to be saved only once time in list.

       If user wants to delete file from list, it attempts to remove it and
       then notifies all document observers that list doesn't contain
       document.

       @param doc The saved document
       @param saved true if file is saved or false if it is removed from the list.
       @return always true
   */
    public boolean updateSaving(Document doc, boolean saved) {
        // Always returns true: for null, for a duplicate, after adding, after removing, and when
        // the document is absent.
        if (doc == null) {
            return true;
        }else if (saved) {

            //first check if the current doc is already in list,then it shouldn't be done nothing
            for (int i=0; i<files.size(); i++) {
                // Duplicates are detected with Document.equals; a duplicate leaves the list
                // unchanged.
                if (doc.equals((Document) files.get(i))) {
                     return true;
                }
            }
            //list shouldn't be too long
            if (listModel.size() == MAX_SIZE) {
                listModel.removeElementAt(MAX_SIZE - 1);
                files.removeLast();
            }

            files.addFirst(doc);

            //make array of documents
            Document[] docs = new Document[files.size()];
            for (int i=0; i<files.size(); i++) {
                docs[i] = (Document) files.get(i);
            }

            //size of preview pictures follows the panel width
            items.setPreferredSize(new Dimension(getWidth()-20,getWidth()));

            //current indexed list, or JLabels content
            items.updateDocuments(docs);
            listModel.addElement(files.size()-1);
            return true;
        }else {

            //then check if file is in list
            for (int i=0; i<files.size(); i++) {
                if (doc.equals((Document) files.get(i))) {
                    // Only the first equal document is removed.
                    files.remove(i);

                    if (list.getSelectedIndex() != -1) {
                        // The selection is cleared before the renderer gets the shorter array. The
                        // resulting event has index -1 and is ignored by listActionPerformed.
                        list.clearSelection();
                    }

                    //again, make array of documents
                    Document[] docs = new Document[files.size()];
                    for (int j=0; j<files.size(); j++) {
                        docs[j] = (Document) files.get(j);
                    }


                    items.setPreferredSize(new Dimension(getWidth()-20,getWidth()));

                    //current indexed list, or JLabels content
                    items.updateDocuments(docs);
                    int size = listModel.size();
                    // Drops the last Integer so the model size again equals files.size().
                    listModel.removeElementAt(size -1);
                    //nothing is selected any more
                    notifyDocumentObservers(null);
                    return true;
                }
            }
        }
        //document was not in the list
        return true;
    }

    /*
      This function monitors list to see if there happens any change.
      It addionally checks if there isn't a selected file on the list.
      It also notifies list selection observers to unselect their selection
      and then exits and notifies other (ReviewPanel) about new file of the list.

      So when user selects a file and it has been selected then whole functionality of
      the observes are initialized again. Same goes when you removev a list object and
      new index is reselected

      @param evt The list action event happened
    */

    public void listActionPerformed(ListSelectionEvent evt) {
        // Ignores adjusting events and empty selections, so clearing the selection notifies no
        // one.
        if (!evt.getValueIsAdjusting() && list.getSelectedIndex() != -1) {
            try {
                //notify that something is selected
                notifyListSelectionObservers();
                applet.lockDocument( (Document)files.get(list.getSelectedIndex()) );
                notifyDocumentObservers((Document)files.get(list.getSelectedIndex()));
            }
            catch (Exception e) //shouldn't occur
            {
                applet.setCurrentRoot(null);
                notifyDocumentObservers(null);
            }
        }
    }

    /*
      Adds a documentobserver to its list. This function helps
      to make image appear in ReviewPanel, when saved image is selected
    */
    public void joinDocumentEvent(DocumentObserver o)
    {
        DocumentObservers.add(o);
    }

    /**
       Notifies all other observers about the list changes
       @param doc The document which is null or currently selected from the list
    */
    public boolean notifyDocumentObservers( Document doc )
    {
        for (int i = 0; i < DocumentObservers.size(); i++)
        {
            // notify observers
            documentObserver = (DocumentObserver) DocumentObservers.get(i);
            // Stops at the first observer returning false, without notifying the rest.
            if (!documentObserver.updateDocument( doc )  ) {
                return false;
            }
        }
        return true;
    }


    public void joinListSelectionEvent( ListSelectionObserver o )
    {
        ListObservers.add( o );
    }

    public boolean notifyListSelectionObservers() {
        // Does nothing and returns false when nothing is selected in this list.
        if (list.getSelectedIndex() != -1) {
            for (int i = 0; i < ListObservers.size(); i++)
            {
             // notify observers
                ListObserver = (ListSelectionObserver) ListObservers.get(i);
                if (!ListObserver.setUnselected()) {
                    return false;
                }
            }
            return true;
        }
        else {
            return false;
        }
    }

    /**
       Adds a saving observer, which is notified when a document
       is dropped and saved on this list.

       @param o SavingObserver object to add
    */
    public void joinSavingEvent( SavingObserver o )
    {
        SavObservers.add( o );
    }


    /**
       Notifies all saving observer that save or removal action
       has been made by user.

       Passes the document and the boolean to updateSaving of
       each observer.

       @param saved If true document is saved, if false document is removed
       @return True when all managers are succesfully updated
    */
    public boolean notifySavingObservers( Document doc, boolean saved ) {
        for (int i=0; i<SavObservers.size(); i++) {
            SavObserver = (SavingObserver) SavObservers.get(i);
            // Stops at the first observer returning false.
            if ( !SavObserver.updateSaving(doc,saved) ) {
                return false;
            }
        }
        return true;
    }

    //clears the selection of this list
    public boolean setUnselected() {

        // Clearing fires a selection event with index -1, which listActionPerformed ignores.
        if ( list.getSelectedIndex() != -1 ) {
            list.clearSelection();
        }
        return true;
    }

    /**
       Sets general applet interface
       @param appletInterface Interface used by savedPanel
    */
    public void setArkistinGuiAppletInterface(ArkistinGuiInterface appletInterface )
    {
        applet=appletInterface;
    }

    /**
     * clear all saved images from list
     */
    public void clearFiles() {
        // The items renderer keeps its last document array until the next update.
        listModel.removeAllElements();
        files = new LinkedList();
    }


    /**
     * Extracts a dropped value at SavedPanel
     *
     * dragEnter is called every time when image is brought over savedPanel's boundaries
     *
     * dragOver is called every time when image is moved on the panel.
     *
     * dropActionChanged is called when user changes his decision of dropping.
     * (for example decides to copy the image instead of moving it. Tries to attempt
     * different actions by holding down ctrl, shift or alt keys between drag actions.)
     *
     * dragExit is called when user brings image over SavedPanels boundaries.
     *
     * drop is called when user drops image and first checks if drop is for some reason
     * rejected. If not, check rest of the function for further information.
     */
    private class MyDropTargetListener implements DropTargetListener
    {

        MyDropTargetListener() {}

        //not used
        public boolean isDragAcceptable(DropTargetDragEvent event) {
            if ((event.getDropAction() & DnDConstants.ACTION_MOVE) != 0)
                return true;
            return false;
        }

        public boolean isDropAcceptable(DropTargetDropEvent event) {
            // The drop is refused unless the move bit is set in the drop action.
            if ((event.getDropAction() & DnDConstants.ACTION_MOVE) != 0)
                return true;
            return false;
        }

        //not used
        public void dragEnter(DropTargetDragEvent event) {}

        //not used
        public void dragExit(DropTargetEvent event) {}

        //not used
        public void dragOver(DropTargetDragEvent event) {}

        //not used
        public void dropActionChanged(DropTargetDragEvent event) {}

        //Drops a dragged document at SavedPanel's list
        /**
           Drop attempts to extract dragged file from the ArkistinApplet and to put its name
           to the list. If file isnt already saved it marks the current document
           as saved in the rdf model.

           Function notifies all observers about its change of states.
           @param event dragged document which is wanted to save
        */
        public void drop(DropTargetDropEvent event) {

            //If drag is rejected
            if (!isDropAcceptable(event)) {
                event.rejectDrop();
                return;
            }

            //Extract dragged file from the object and comparies that it's already in list
            event.acceptDrop(DnDConstants.ACTION_MOVE);
            Transferable transferable = event.getTransferable();
            DataFlavor[] flavors = transferable.getTransferDataFlavors();

            // Flavors other than stringFlavor are skipped; the first string flavor ends the drop,
            // and a drop without one fails.
            for (int i=0; i<flavors.length; i++) {
                DataFlavor d=flavors[i];
                String s = null;
                if (!d.equals(DataFlavor.stringFlavor)) continue;
                try {
                    if(d.equals(DataFlavor.stringFlavor)) {
                        s = (String)transferable.getTransferData(d);
                        for (int j=0; j<files.size(); j++) {
                            // Matching is by annotation URI string, the same string
                            // MyDragGestureListener puts in the transferable.
                            if ( ((Document)files.get(j)).getAnnotationURI().toString().equals(s) ) {
                                event.dropComplete(false);
                                return;
                            }
                        }
                        //list shouldn't be too long
                        if (listModel.size() == MAX_SIZE) {
                            listModel.removeElementAt(MAX_SIZE - 1);
                            files.removeLast();
                        }
                    }

                    //Get all files that are in result panels list
                    Document[] arkistinDocs = applet.getDocuments();
                    Document draggedDoc=null;
                    for (int j=0; j<arkistinDocs.length; j++) {
                        if (arkistinDocs[j].getAnnotationURI() != null
                            && arkistinDocs[j].getAnnotationURI().toString().equals(s)) {
                            draggedDoc = arkistinDocs[j];
                        }
                    }
                    //Checks that there was found a correct document.
                     if (draggedDoc == null) {
                         event.dropComplete(false);
                         return;
                     }

                     //Add file to files.
                     files.addFirst(draggedDoc);
                     Document[] docs = new Document[files.size()];
                     for (int j=0; j<files.size(); j++) {
                         docs[j] = (Document) files.get(j);
                     }
                     items.setPreferredSize(new Dimension(getWidth()-20,getWidth()));
                     items.updateDocuments(docs);
                     listModel.addElement(files.size()-1);

                     //Replace the state of the dropped document with "saved"
                     try {
                         Statement stm=null;
                         Collection col=null;
                         col = applet.getMyModel().getStatementsForSubject
                             ( new Resource(draggedDoc.getAnnotationURI().toString()) );
                         Iterator list = col.iterator();
                         while (list.hasNext()) {
                             stm = (Statement) list.next();
                             // Every existing state statement is removed first, so the subject
                             // ends with exactly one.
                             if ( stm.getPredicate().getUriRef().equals(applet.getParameter("state"))) {
                                 applet.getMyModel().removeStatement(stm);
                             }
                         }
                         stm = new Statement
                                 (new Resource(draggedDoc.getAnnotationURI().toString()),
                                  applet.getMyModel().getResource(applet.getParameter("state")),
                                  new Literal("talletettu")
                                  );
                         applet.getMyModel().addStatement(stm);
                     }
                     catch (ModelAccessException e) {
                         applet.reportException(e);
                     }
                     //Notify model observers and saving observers
                     applet.getMyModel().notifyMyObservers();
                     notifySavingObservers((Document)files.get(0), true);

                     //Set dropped listcell selected
                     list.setSelectedIndex(0);
                     //Notify review panel change its content to the existed one
                     ListSelectionEvent evt = new ListSelectionEvent(SavedPanel.this, 0, 0, false );
                     listActionPerformed(evt);
                    }
                    catch (Exception e) {applet.reportException(e); event.dropComplete(false); return;}

                event.dropComplete(true);
                return;
            }
            event.dropComplete(false);
        }
    }
    /**
       MyDragGestureListener starts dragging the annotation URI of the
       selected document on savedPanel's list component.

       @param event Drag operation
    */
    private class MyDragGestureListener implements DragGestureListener{

        MyDragGestureListener(){}

        public void dragGestureRecognized(DragGestureEvent event) {

            draggedValue = list.getSelectedIndex();
            // Guards against no selection and an index beyond files.
            if (draggedValue == -1 || draggedValue > files.size()-1) return;
            Document draggedFile  = (Document)files.get(draggedValue);
            if (draggedFile == null) return;
            String URI1 = draggedFile.getAnnotationURI().toString();

            Transferable transferable = new StringTransferable(URI1);
            // A null cursor makes the drag use the default cursor.
            event.startDrag(null, transferable, new ListDragSourceListener(SavedPanel.this));
        }
    }

    /**
     * ListDragSourceListener doesn't do anything.
     * dragDropEnd doesn't do anything at all now.
     */
    private static class ListDragSourceListener extends DragSourceAdapter {
        final SavedPanel savedPanel;

        ListDragSourceListener(SavedPanel savedPanel) {
            this.savedPanel = savedPanel;
        }

        /**
         * Nothing is removed from this list when a move ends.
         */
        public void dragDropEnd(DragSourceDropEvent event) {

        }

    }

    /**
     * set selected one cell
     *
     * @param i      number of cell to select
     */
    public void setSelected( int i )
    {
        // An index at or beyond the list size is ignored.
        if (list.getModel().getSize() >= i+1)
        list.setSelectedIndex(i);
    }

}
