/*
 * Shows the statements of the current document's annotation in a table whose first column is a
 * checkbox, with its own editor and renderer. "Hae samanlaisia" sends the checked rows, built by
 * ResultTableModel.getRows, to each registered QueryConditionsObserver. "Muuta tietoja" opens the
 * loaded document in the applet's edit view. updateDocument resets both buttons and reloads the
 * table for a new document. setArkistinGuiAppletInterface must come before updateDocument receives
 * a document with an annotation URI.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;
import fi.alrezo.arkistin.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.TableColumn;

/** 
 * GUI panel for result panel table, where query results
 * can be viewed.
 * 
 */
public class ResultTablePanel extends JPanel implements DocumentObserver {

    private ArkistinGuiInterface applet;
    private ResultTableModel model;
    private JTable table;
    private JScrollPane scroll;
    private ResultColumnRenderer renderer;
    private ResultColumnEditor editor;
    private TableColumn includeColumn;
    private TableColumn propColumn;
    private TableColumn resColumn;
    private JButton more;
    private JButton edit;
    private JPanel buttonBase;
    private ArrayList queryObservers;
    private Document document;

    public ResultTablePanel() {
        // The model gets this panel so that checkbox edits can call enableMore.
        model = new ResultTableModel(this);
        renderer = new ResultColumnRenderer();
        editor = new ResultColumnEditor();
        table = new JTable(model);
        scroll = new JScrollPane(table);
        more = new JButton("Hae samanlaisia");
        edit = new JButton("Muuta tietoja");
        document = null;
        buttonBase = new JPanel();
        setLayout(new BorderLayout());

        // Listeners:
        model.addTableModelListener(table);

        table.setBorder(new LineBorder(Color.black));
        table.setCellSelectionEnabled(true);
        table.setGridColor(Color.black);
        table.setRowHeight(22);


        // Define table columns:
        includeColumn = table.getColumnModel().getColumn(0);
        propColumn = table.getColumnModel().getColumn(1);
        resColumn = table.getColumnModel().getColumn(2);

        // set columnwidth:
        includeColumn.setPreferredWidth(28);
        propColumn.setPreferredWidth(155);
        resColumn.setPreferredWidth(155);

        // Columns editors & renderers:
        includeColumn.setCellEditor(editor);
        // Only the checkbox column has a custom editor and renderer; the other columns use the
        // table defaults.
        includeColumn.setCellRenderer(renderer);

        // Button listeners
        ResultTablePanel.MyButtonListener buttonListener = new ResultTablePanel.MyButtonListener();
        more.addActionListener(buttonListener);
        more.setActionCommand("more");
        // more is turned on by checking a row, and edit by updateDocument.
        more.setEnabled(false);
        edit.addActionListener(buttonListener);
        edit.setActionCommand("edit");
        edit.setEnabled(false);
        buttonBase.add(edit);
        buttonBase.add(more);

        add(scroll, BorderLayout.CENTER);
        add(buttonBase, BorderLayout.SOUTH);

        queryObservers = new ArrayList();
    }

    public ResultTableModel getModel() {
        return model;
    }

    public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet) {
        this.applet = applet;
        model.setArkistinGuiAppletInterface(applet);
        // Joining lets the model's updateModel callback re-read the statements.
        this.applet.getMyModel().joinMyModel(model);
    }

    /**
     * Called by ResultTableModel.setValueAt as rows are checked or unchecked.
     */
    public void enableMore(boolean enable) {
        more.setEnabled(enable);
    }

    // Buttons listener private class
    private class MyButtonListener implements ActionListener {

        MyButtonListener() {
        }

        public void actionPerformed(ActionEvent evt) {
            if (evt.getActionCommand().equals("more")) {
                notifyQObservers();
            } else if (evt.getActionCommand().equals("edit")) {
                // edit is enabled only after updateDocument has stored a document, so this passes
                // the last document loaded.
                applet.showInEditView(document);
            }
        }
    }

    public void addQObserver(QueryConditionsObserver ob) {
        queryObservers.add(ob);
    }

    private void notifyQObservers() {
        // getRows is rebuilt for the check and again for each observer, so each observer gets its
        // own list; when no row is checked, no observer is called.
        for (int i = 0; i < queryObservers.size(); i++) { //"CHECKED" VALUES return!
            if (model.getRows().size() > 0) {
                QueryConditionsObserver qObserver = (QueryConditionsObserver) queryObservers.get(i);
                qObserver.updateQuery(model.getRows());
            }
        }
    }

    //Interface for DocumentObserver
    public synchronized boolean updateDocument(Document doc) {
        // Both buttons go off first, so a null document or one without an annotation URI leaves
        // them disabled while the table keeps its previous rows.
        more.setEnabled(false);
        edit.setEnabled(false);

        if (doc == null) {
            // Every path returns true.
            return true;
        }
        if (doc.getAnnotationURI() == null) {
            return true;
        }

        document = doc;
        model.setRoot(new Resource(doc.getAnnotationURI().toString()));
        model.getStatements();
        if (model.getRowCount() > 0) {
            // Editing needs at least one row and a user level above 1; at level 1 the button stays
            // off.
            if (applet.getUserLevel() > 1) {
                edit.setEnabled(true);
            }
        }
        return true;

    }
}
