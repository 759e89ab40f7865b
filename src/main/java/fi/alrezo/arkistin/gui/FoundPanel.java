/*
 * Shows query results as a paged list of ten documents per page, with a found-count label, a
 * shown-range label and previous/next buttons. updateQueryResults replaces or extends the files
 * array, recomputes the page count and fills page 1, and the button listener later rebuilds the
 * page for a new current_page from the same array. The list model holds only page-relative Integer
 * rows 0..9, while the ThumpItem renderer and the applet interface receive the matching Document
 * slice, so selection and drag map a row back into files with (current_page-1)*10 + row. The
 * applet interface has to be set before results arrive, because every page fill calls
 * applet.updateDocuments.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.DataLoader;
import fi.alrezo.arkistin.Document;
import fi.alrezo.arkistin.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FoundPanel
extends JPanel
implements QueryResultObserver, ListSelectionObserver {

    /**
     * Holds Integer row positions within the current page, not documents; the renderer draws them
     * from the slice it was last given.
     */
    private DefaultListModel listModel;
    private DragSource dragSource;
    /**
     * Page-relative row of the item being dragged, recorded when the drag gesture starts.
     */
    private int draggedValue;
    
    /**
     * Cell renderer for the list, which is also handed each page's Document slice.
     */
    private ThumpItem items;
    /**
     * All results in display order; empty before the first query and null after a cleared view.
     */
    private Document[] files;
    
    /**
     * pages is files.length divided by ten and rounded up; current_page counts from 1.
     */
    private int pages, current_page;
    private JScrollPane scroll;
    private JPanel base, labelbase, buttonbase;
    private JButton previous, next;
    private JLabel found, shown;
    private ArkistinGuiInterface applet = null;
    private Resource resource;
    
    // events:
    private ArrayList DocumentObservers;
    /**
     * Each observer list is notified in join order, and each notify method stops at the first
     * observer that returns false.
     */
    private ArrayList ListObservers;
    private ArrayList ChosingObservers;
    /**
     * These holders only keep the observer most recently visited by a notify loop.
     */
    private DocumentObserver docObserver = null;
    private ListSelectionObserver ListObserver = null;
    private ChosingObserver ChosingObserver = null;
    
    private JList list;
    
    public FoundPanel() {
        super();
        DocumentObservers = new ArrayList();
        ListObservers = new ArrayList();
        ChosingObservers = new ArrayList();
        list = new JList();
        listModel = new DefaultListModel();
        scroll = new JScrollPane(list);
        items = new ThumpItem();
        files = new Document[0];
        
        base = new JPanel();
        labelbase = new JPanel();
        buttonbase = new JPanel();
        found = new JLabel();
        shown = new JLabel();
        previous = new JButton("<=");
        next = new JButton("=>");
        MyButtonListener buttonListener = new MyButtonListener();
        previous.addActionListener(buttonListener);
        next.addActionListener(buttonListener);
        previous.setActionCommand("previous");
        next.setActionCommand("next");
        previous.setEnabled(false);
        next.setEnabled(false);
        buttonbase.add(previous);
        buttonbase.add(next);
        found.setHorizontalAlignment(JLabel.CENTER);
        shown.setHorizontalAlignment(JLabel.CENTER);
        labelbase.setLayout(new BorderLayout());
        labelbase.add(found, BorderLayout.NORTH);
        labelbase.add(shown, BorderLayout.SOUTH);
        base.setLayout(new BorderLayout());
        base.add(labelbase, BorderLayout.NORTH);
        base.add(buttonbase, BorderLayout.SOUTH);
        
        // A drag gesture on the list starts a copy drag that carries the selected document's
        // annotation URI as a string.
        dragSource = DragSource.getDefaultDragSource();
        dragSource.createDefaultDragGestureRecognizer(
            list,
            DnDConstants.ACTION_COPY,
            new MyDragGestureListener()
        );
        list.setModel(listModel);
        list.setCellRenderer(items); //ThumpItem
        // Every selection change is routed to listActionPerformed.
        list.addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent evt) {
                    listActionPerformed(evt);
                }
            }
        );
        setLayout(new BorderLayout());
        add(scroll, BorderLayout.CENTER);
        add(base, BorderLayout.SOUTH);
    }
    
    // called when query results are received
    public void updateQueryResults(LinkedList results, boolean addToPrevious) {
        // A non-null list replaces or extends files; null clears the list and labels.
        if (results != null) {
            // Clears DataLoader's queue before the page contents change.
            DataLoader.clearQueue();
            // Appending keeps earlier results first and new ones after, then shows the merged list
            // from page 1. After a cleared view there is nothing to append to.
            if (addToPrevious && files != null) {
                // Example: 15 existing documents plus 7 new ones give 22 entries, with the new
                // ones at positions 15..21.
                Document[] new_files = new Document[files.length + results.size()];
                for (int i=0; i<files.length; i++)
                    new_files[i] = files[i];
                int j=0;
                for (int i=files.length; i<new_files.length; i++) {
                    new_files[i] = (Document) results.get(j);
                    j++;
                }
                listModel.removeAllElements();
                files = new_files;
            }
            else {
                listModel.removeAllElements();
                Object[] o = results.toArray();
                files = this.castToDocuments(o);
            }
            // Rounds up: 22 files give 2 full pages plus a partial one, so pages = 3; 20 files
            // give exactly 2.
            pages = files.length / 10;
            if (files.length % 10 != 0) {
                pages++;
            }
            current_page = 1;
            // Fewer than ten results all fit on page 1; otherwise page 1 shows the first ten.
            if (files.length < 10) {
                Document[] str = new Document[files.length];
                for (int i=0; i<files.length; i++) {
                    str[i] = files[i];
                }
                // The renderer is sized from the panel's current width, with its height equal to
                // that width.
                items.setPreferredSize(new Dimension(this.getWidth()-20, this.getWidth()));
                items.updateDocuments(str);
                applet.updateDocuments(str);
                
                for (int i=0; i<files.length; i++) {
                    listModel.addElement(new Integer(i));
                }
                // Below ten files, files.length%10 equals files.length, so 7 files give "Kuvat
                // 1-7".
                shown.setText(new StringBuffer("Kuvat 1-").append(files.length%10).toString());
            }
            else {
                Document[] str = new Document[10];
                for (int i=0; i<10; i++) {
                    str[i] = files[i];
                }
                items.setPreferredSize(new Dimension(this.getWidth()-20, this.getWidth()));
                items.updateDocuments(str);
                applet.updateDocuments(str);
                
                for (int i=0; i<10; i++) {
                    listModel.addElement(new Integer(i));
                }
                shown.setText("Kuvat 1-10");
            }
            // next is enabled only when a second page exists, e.g. 11 files give pages = 2.
            next.setEnabled(pages > 1);
            previous.setEnabled(false);
            found.setText(new StringBuffer("Löytyi ").append(files.length).append(" kpl kuvia.").toString());
        }
        // results == null - clear the list and reset the view
        else {
            // Setting files to null makes the next append start fresh, and document observers
            // receive null to signal that nothing is selected.
            listModel.removeAllElements();
            files = null;
            this.notifyDocumentObservers(null);
            previous.setEnabled(false);
            next.setEnabled(false);
            found.setText("Löytyi 0 kpl kuvia.");
        }
    }
    
    /**
     * Each element is cast to Document, so a non-Document element throws ClassCastException.
     */
    private Document[] castToDocuments(Object[] obj) {
        Document[] doc = new Document[obj.length];
        for (int i=0; i<doc.length; i++)
            doc[i] = (Document) obj[i];
        return doc;        
    }
    
    // invoked when user clicks on a list item
    public void listActionPerformed(ListSelectionEvent evt) {
        // Events fired while the selection is still changing are skipped, so observers see only
        // the final selection.
        if (!evt.getValueIsAdjusting() ) {
            try {
                int selectedIndex = list.getSelectedIndex();
                if (selectedIndex >= 0) {
                    // Other lists are told to drop their selection first, then document observers
                    // get the chosen document, and last the applet's root is set to it.
                    this.notifyListSelectionObservers();
                    // Example: row 3 on page 2 maps to files[13].
                    int index = (current_page-1)*10 + list.getSelectedIndex();
                    Document doc = this.files[index];
                    this.notifyDocumentObservers(doc);
                    applet.setCurrentRoot(doc);
                }
            }
            catch(Exception e) {
                // Any failure, such as files being null after a clear, is reported to document
                // observers as no selection.
                this.notifyDocumentObservers(null);
            }
        }
    }
    
    public void joinDocumentEvent(DocumentObserver o) {
        DocumentObservers.add(o);
    }
    
    // notifies all Observers of a new selected document
    public boolean notifyDocumentObservers(Document doc) {
        // Observers run in join order; the first one returning false ends the loop, and the ones
        // after it are not called.
        for (int i=0; i<this.DocumentObservers.size(); i++) {
            docObserver = (DocumentObserver) this.DocumentObservers.get(i);
            if (! docObserver.updateDocument(doc))
                return false;
        }
        return true;
    }
    
    public void joinListSelectionEvent(ListSelectionObserver o) {
        this.ListObservers.add(o);
    }
    
    public boolean notifyListSelectionObservers() {
        // Asks each joined list to clear its selection, stopping at the first that returns false.
        for (int i=0; i < this.ListObservers.size(); i++) {
            ListObserver = (ListSelectionObserver) this.ListObservers.get(i);
            if (! ListObserver.setUnselected())
                return false;
        }
        return true;
    }
    
    public void joinSelectionEvent(ChosingObserver o) {
        ChosingObservers.add(o);
    }
    
    // notifies all SelectionObservers of new selection or unselection
    public boolean notifySelectionObservers(String url, boolean selected) {
        // Passes the URL and its selected state to each chosing observer in join order, stopping
        // at the first false.
        for (int i=0; i < this.ChosingObservers.size(); i++) {
            ChosingObserver = (ChosingObserver) this.ChosingObservers.get(i);
            if (! ChosingObserver.updateSelection( url, selected ))
                return false;
        }
        return true;
    }
    
    // cancels (unselect) a selected item on the Foundlist
    public boolean setUnselected() {
        // Clearing fires valueChanged, which listActionPerformed ignores because the selected
        // index is then -1.
        if (list.getSelectedIndex() != -1)
            list.clearSelection();
        // Always reports success, so a notifying loop moves on to the next observer.
        return true;
    }
    
    // drag and drop
    private class MyDragGestureListener implements DragGestureListener {
        public void dragGestureRecognized(DragGestureEvent event) {
            draggedValue = list.getSelectedIndex();
            // Uses the same page offset as selection: row 4 on page 3 drags files[24].
            Document draggedDoc = files[(current_page-1)*10 + draggedValue];
            String draggedURL = draggedDoc.getAnnotationURI().toString();
            Transferable transferable = new StringTransferable(draggedURL);
            // A null cursor leaves the drag cursor to the default drag handling.
            event.startDrag(null, transferable, new ListDragSourceListener(FoundPanel.this));
        }
    }
    
    // drag and drop
    private static class ListDragSourceListener extends DragSourceAdapter {
        final FoundPanel foundPanel;
        ListDragSourceListener(FoundPanel panel) {
            super();
            foundPanel = panel;
        }
        /**
         * Nothing is done when the drop ends; the list and files stay as they were.
         */
        public void dragDropEnd(DragSourceDropEvent event) {
        }
    }
    
    /**
     * Needs to be set before results arrive, since page fills and selections call into it.
     */
    public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet) {
        this.applet = applet;
    }
    
    private class MyButtonListener
    implements ActionListener {
        /**
         * Both buttons move current_page by one, then rebuild the list model, renderer and applet
         * view from the slice of files for that page.
         */
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getActionCommand().equals("previous")) {
                // Already on the first page, so the click changes nothing.
                if (current_page == 1) {
                    return;
                }
                current_page--;
                listModel.removeAllElements();
                // The target page is partial when it would run past the end: page 3 of 22 files
                // needs 30 > 22, so it holds 22%10 = 2 documents.
                if (files.length < current_page*10) {
                    Document[] str = new Document[files.length%10];
                    int j=0;
                    for (int i=(current_page-1)*10; i<files.length; i++) {
                        str[j] = files[i];
                        j++;
                    }
                    items.setPreferredSize(new Dimension(getWidth()-20, getWidth()));
                    items.updateDocuments(str);
                    applet.updateDocuments(str);
                    for (int i=0; i<files.length%10; i++) {
                        listModel.addElement( new Integer(i) );
                    }
                    // The end of the range counts only the partial page: page 3 of 22 files shows
                    // "Kuvat 21-22".
                    int end = (current_page-1)*10 + files.length%10;
                    shown.setText(new StringBuffer("Kuvat ").append((current_page-1)*10+1).append("-").append(end).toString());
                }
                else {
                    Document[] str = new Document[10];
                    int j=0;
                    for (int i=(current_page-1)*10; i<current_page*10; i++) {
                        str[j] = files[i];
                        j++;
                    }
                    items.setPreferredSize(new Dimension(getWidth()-20, getWidth()));
                    items.updateDocuments(str);
                    applet.updateDocuments(str);
                    for (int i=0; i<10; i++) {
                        listModel.addElement( new Integer(i) );
                    }
                    shown.setText(new StringBuffer("Kuvat ").append((current_page-1)*10+1).append("-").append(current_page*10).toString());
                }
                // The buttons are re-enabled from the new position, so page 1 disables previous
                // and the last page disables next.
                if (current_page < pages) {
                    next.setEnabled(true);
                }
                else {
                    next.setEnabled(false);
                }
                if (current_page > 1) {
                    previous.setEnabled(true);
                }
                else {
                    previous.setEnabled(false);
                }
            }
            else if (evt.getActionCommand().equals("next")) {
                // On the last page the click changes nothing.
                if (current_page == pages) {
                    return;
                }
                current_page++;
                listModel.removeAllElements();
                // Same partial-page test as for previous: only the last page of a count that is
                // not a multiple of ten is short.
                if (files.length < current_page*10) {
                    Document[] str = new Document[files.length%10];
                    int j=0;
                    for (int i=(current_page-1)*10; i<files.length; i++) {
                        str[j] = files[i];
                        j++;
                    }
                    items.setPreferredSize(new Dimension(getWidth()-20, getWidth()));
                    items.updateDocuments(str);
                    applet.updateDocuments(str);
                    for (int i=0; i<files.length%10; i++) {
                        listModel.addElement( new Integer(i) );
                    }
                    int end = (current_page-1)*10 + files.length%10;
                    shown.setText(new StringBuffer("Kuvat ").append((current_page-1)*10+1).append("-").append(end).toString());
                }
                else {
                    Document[] str = new Document[10];
                    int j=0;
                    for (int i=(current_page-1)*10; i<current_page*10; i++) {
                        str[j] = files[i];
                        j++;
                    }
                    items.setPreferredSize(new Dimension(getWidth()-20, getWidth()));
                    items.updateDocuments(str);
                    applet.updateDocuments(str);
                    for (int i=0; i<10; i++) {
                        listModel.addElement( new Integer(i) );
                    }
                    // A full page shows ten positions, e.g. page 2 shows "Kuvat 11-20".
                    shown.setText(new StringBuffer("Kuvat ").append((current_page-1)*10+1).append("-").append(current_page*10).toString());
                }
                if (current_page < pages) {
                    next.setEnabled(true);
                }
                else {
                    next.setEnabled(false);
                }
                if (current_page > 1) {
                    previous.setEnabled(true);
                }
                else {
                    previous.setEnabled(false);
                }
            }
        }
    }

}
