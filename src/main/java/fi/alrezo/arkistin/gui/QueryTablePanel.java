/*
 * Builds the query-condition editor: a table of condition rows over a QueryTableModel, with
 * buttons to step through saved queries, run a search or clear the table, and a checkbox for
 * combining results. Button presses go through MyButtonListener to the model, then buttonStates
 * re-reads the model's query counters to enable or disable the buttons. Result rows sent from the
 * result panel arrive through updateQuery and are saved as a new query without being run. Search
 * results are passed to each registered QueryResultObserver by notifyQueryObservers, together with
 * the checkbox state. setArkistinGuiAppletInterface must be called before any model action that
 * needs the applet.
 */
package fi.alrezo.arkistin.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.TableColumn;

public class QueryTablePanel extends JPanel implements QueryConditionsObserver {

    /**
     * Query condition panel for application:
     *
     */
    private ArkistinGuiInterface applet;
    /**
     * Created with this panel, so the model can call back into the panel.
     */
    private QueryTableModel model;
    /**
     * Editor for every cell; it is given the same model as the table in the constructor.
     */
    private QueryTableCellEditor editor;
    private JTable table;
    private JScrollPane scroll;
    private JButton previous;
    private JButton next;
    private JButton search;
    private JButton empty;
    private JCheckBox add;
    private JPanel buttonBase;
    private JPanel searchBase;
    private JPanel checkboxBase;
    private JPanel base;
    /**
     * QueryResultObserver instances, called in the order they were added.
     */
    private ArrayList queryResultObservers;

    public QueryTablePanel() {
        model = new QueryTableModel(this);
        editor = new QueryTableCellEditor();
        table = new JTable(model);
        scroll = new JScrollPane(table);
        previous = new JButton("Edellinen haku");
        next = new JButton("Seuraava haku");
        search = new JButton("Hae");
        empty = new JButton("Tyhjennä");
        add = new JCheckBox("Yhdistä edelliseen hakutulokseen");
        buttonBase = new JPanel();
        checkboxBase = new JPanel();
        base = new JPanel();
        searchBase = new JPanel();
        queryResultObservers = new ArrayList();

        setLayout(new BorderLayout());
        // Editor and table share one model, so edits made through the editor show up in the table.
        editor.setModel(model);
        model.addTableModelListener(table);

        table.setBorder(new LineBorder(Color.black));
        table.setCellSelectionEnabled(true);
        table.setGridColor(Color.black);
        table.setDefaultEditor(Object.class, editor);
        table.setRowHeight(22);

        // Set column widths:
        TableColumn general = table.getColumnModel().getColumn(0);
        // The model supplies at least four columns, indices 0 to 3; fewer would make getColumn
        // throw here.
        TableColumn prop = table.getColumnModel().getColumn(1);
        TableColumn special = table.getColumnModel().getColumn(2);
        TableColumn res = table.getColumnModel().getColumn(3);
        general.setPreferredWidth(20);
        prop.setPreferredWidth(140);
        special.setPreferredWidth(20);
        res.setPreferredWidth(180);

        // Listeners:
        QueryTablePanel.MyButtonListener buttonListener = new QueryTablePanel.MyButtonListener();
        previous.addActionListener(buttonListener);
        next.addActionListener(buttonListener);
        search.addActionListener(buttonListener);
        empty.addActionListener(buttonListener);
        previous.setActionCommand("previous");
        next.setActionCommand("next");
        search.setActionCommand("search");
        empty.setActionCommand("empty");
        // Stepping and search start disabled; enableSearch or buttonStates turns them on later.
        previous.setEnabled(false);
        next.setEnabled(false);
        search.setEnabled(false);
        empty.setEnabled(true);

        buttonBase.add(previous);
        buttonBase.add(next);
        searchBase.add(search);
        searchBase.add(empty);

        QueryTablePanel.MyItemListener itemListener = new QueryTablePanel.MyItemListener();
        add.addItemListener(itemListener);
        add.setSelected(false);
        checkboxBase.add(add);

        base.setLayout(new BorderLayout());
        base.add(checkboxBase, BorderLayout.NORTH);
        base.add(searchBase, BorderLayout.SOUTH);
        add(buttonBase, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
        add(base, BorderLayout.SOUTH);
    }

    /**
     * Returns the model held by the editor, which the constructor set to this panel's own model.
     */
    public QueryTableModel getModel() {
        return editor.getModel();
    }

    public QueryTableCellEditor getCellEditor() {
        return editor;
    }

    public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet) {
        this.applet = applet;
        // The model gets the applet first, then is joined to the applet's shared model through
        // joinMyModel, and the editor gets the applet last.
        model.setArkistinGuiAppletInterface(applet);
        this.applet.getMyModel().joinMyModel(model);
        editor.setArkistinGuiAppletInterface(applet);
    }

    public void joinQueryEvent(QueryResultObserver o) {
        queryResultObservers.add(o);
    }

    /**
     * Passes the same results list to every observer, in registration order.
     */
    public void notifyQueryObservers(LinkedList results, boolean addToPrevious) {
        for (int i = 0; i < queryResultObservers.size(); i++) {
            QueryResultObserver qro = (QueryResultObserver) queryResultObservers.get(i);
            qro.updateQueryResults(results, addToPrevious);
        }
    }

    public void notifyQueryObservers(LinkedList results) {
        // Takes the combine flag from the checkbox at the moment of the call.
        notifyQueryObservers(results, add.isSelected());
    }

    private class MyButtonListener implements ActionListener {

        MyButtonListener() {
        }

        public void actionPerformed(ActionEvent evt) {
            if (evt.getActionCommand().equals("previous")) {
                model.getPreviousQuery();
                buttonStates();
            } else if (evt.getActionCommand().equals("next")) {
                model.getNextQuery();
                buttonStates();
            } else if (evt.getActionCommand().equals("search")) {
                // The unfinished-row check runs before saveQuery, so any change it makes to the
                // rows is part of the saved query; the buttons are updated before doQuery runs.
                model.checkUnfinishedRow();
                model.saveQuery();
                buttonStates();
                model.doQuery();
            } else if (evt.getActionCommand().equals("empty")) {
                model.clear();
                buttonStates();
            }
        }
    }

    public void enableSearch(boolean enable) {
        search.setEnabled(enable);
    }

    private class MyItemListener implements ItemListener {
        MyItemListener() {
        }

        public void itemStateChanged(ItemEvent event) {
        }
    }

    // Check buttons:
    private void buttonStates() {
        // With a query counter of 3: current query 1 gives next off and previous on, current 2
        // gives both on, and current 3 gives next on and previous off.
        if (model.getCurrentQuery() > 1) {
            next.setEnabled(true);
        } else {
            next.setEnabled(false);
        }
        if (model.getQueryCounter() > model.getCurrentQuery()) {
            previous.setEnabled(true);
        } else {
            previous.setEnabled(false);
        }
        // Hae is on whenever the table holds conditions, as after Edellinen or Seuraava haku.
        search.setEnabled(model.getRowItemCount() > 0);
    }

    // Interface for updating query
    public void updateQuery(ArrayList list) {
        // Called with the checked rows from the result panel. They replace the table's conditions
        // and are saved as a query, but no search runs until Hae is pressed.
        model.convertResultRowstoQueryRows(list);
        model.checkUnfinishedRow();
        model.saveQuery();
        buttonStates();
    }
}
