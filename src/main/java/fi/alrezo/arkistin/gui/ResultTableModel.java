/*
 * Holds the statements of one root resource as table rows of checkbox, predicate label and object
 * value. getStatements rebuilds the rows from the applet's model, skipping the predicate named by
 * the implements parameter. Checkbox edits set a row's saved flag and switch the panel's more
 * button on or off. getRows turns the checked rows into QueryRowItem conditions, telling classes
 * from instances by their implements statements. The applet must be set before rows are read or
 * rebuilt.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.InstanceWithLabel;
import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.ModelObserver;
import fi.alrezo.arkistin.QueryRowItem;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.ResourceWithLabel;
import fi.alrezo.arkistin.Statement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * 
 * Result table model e.g. model for displaying query results in a table.
 *
 */
public class ResultTableModel extends AbstractTableModel implements TableModel, ModelObserver {

    /**
     * Null until setArkistinGuiAppletInterface is called; getValueAt for column 2, getRows and
     * getStatements all dereference it.
     */
    private ArkistinGuiInterface applet;
    /**
     * EditTableObject rows; the row index in the table is the list index.
     */
    private ArrayList statements;
    /**
     * Null means the table is empty.
     */
    private Resource root;
    private ResultTablePanel panel;

    public ResultTableModel(ResultTablePanel panel) {
        super();
        statements = new ArrayList();
        root = null;
        this.panel = panel;
    }

    // Just set this model observer to listen root subject
    public void setRoot(Resource resource) {
        // Only stores the resource; rows change on the next getStatements or updateModel.
        root = resource;
    }

    public int getRowCount() {
        return statements.size();
    }

    public int getColumnCount() {
        // table have 3 columns: 0 checkbox column, 1 statement predicate, 2 statement object
        return 3;
    }

    public Object getValueAt(int row, int column) {
        // Out-of-range rows or columns give null rather than an exception.
        if (row >= 0 && row < statements.size() && column >= 0 && column <= 2) {
            EditTableObject eto = (EditTableObject) statements.get(row);
            // checkbox column value
            if (column == 0) {
                if (eto.getSaved()) {
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            }
            // First column value
            else if (column == 1) {
                return eto.getLabelForPredicate();
            }
            // Second column
            else if (column == 2) {
                // When the row's range is the resource named by the datevalue parameter, the
                // stored object itself is shown instead of its label.
                if (new Resource(applet.getParameter("datevalue")).equals(eto.getRange())) {
                    return eto.getObject();
                } else {
                    return eto.getLabelForObject();
                }
            }
            else
                return null;
        } else {
            return null;
        }
    }

    public String getColumnName(int c) {
        if (c == 0) {
            return "";
        } else if (c == 1) {
            return "Ominaisuus";
        } else {
            return "Arvo";
        }
    }

    public boolean isCellEditable(int r, int c) {
        // only checkbox column cells are editable
        if (c == 0 && r >= 0 && r < statements.size()) {
            return true;
        }
        return false;
    }

    /**
     * obj must be a Boolean; a null value or any column other than 0 is ignored.
     */
    public void setValueAt(Object obj, int r, int c) {
        EditTableObject eto = null;
        // set checkbox status (selected or not selected)
        if (obj != null && r >= 0 && r < statements.size() && c == 0) {
            eto = (EditTableObject) statements.get(r);
            boolean saved = ((Boolean) obj).booleanValue();
            eto.setSaved(saved);
            // With rows A and B both checked, unchecking A leaves more enabled because hasSaved
            // finds B; unchecking B as well disables it.
            if (saved) {
                panel.enableMore(true);
            } else {
                if (!hasSaved(statements)) {
                    panel.enableMore(false);
                }
            }
            statements.set(r, eto);
            fireTableDataChanged();
        }
    }

    /**
     * Linear scan that stops at the first checked row.
     */
    private static boolean hasSaved(ArrayList statements) {
        Iterator s = statements.iterator();
        while (s.hasNext()) {
            EditTableObject eto = (EditTableObject) s.next();
            if (eto.getSaved()) {
                return true;
            }
        }
        return false;
    }

    public void removeTableModelListener(TableModelListener listener) {
        super.removeTableModelListener(listener);
    }

    public void addTableModelListener(TableModelListener listener) {
        super.addTableModelListener(listener);
    }

    /**
     * Model-observer callback; re-reads the statements for the current root.
     */
    public void updateModel() {
        getStatements();
    }

    public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet) {
        this.applet = applet;
    }

    /*
     * Edit table row (EditTableObject as a statement)
     * has predicate object
     * value **/
    public ArrayList getRows() {
        // Returns a new list holding only the checked rows, in table order; it is empty when
        // nothing is checked.
        ArrayList query = new ArrayList();
        EditTableObject eto = null;
        QueryRowItem qri = null;
        for (int i = 0; i < statements.size(); i++) {
            eto = new EditTableObject();
            eto = (EditTableObject) statements.get(i);
            // Only CHECKED rows
            if (eto.getSaved()) {
                // type if statement object is instance
                // or class                                
                if (!(eto.getObject() instanceof Literal)) {
                    Resource obj = (Resource) eto.getObject();
                    Iterator iter = null;
                    try {
                        // On failure the exception is reported and the object is treated as having
                        // no statements, so it becomes an instance below.
                        iter = applet.getMyModel().getStatementsForSubject(obj).iterator();
                    } catch (ModelAccessException e) {
                        // reported; the resource then counts as no class
                        applet.reportException(e);
                        iter = Collections.EMPTY_LIST.iterator();
                    }
                    Resource type = new Resource(applet.getParameter("implements"));
                    Resource RDFClass = new Resource(applet.getParameter("class"));
                    boolean isClass = false;

                    // The object counts as a class if any of its statements has the
                    // implements-parameter predicate with the class-parameter resource as object.
                    while (iter.hasNext()) {
                        Statement st = (Statement) iter.next();
                        if (st.getPredicate().equals(type) && st.getObject().equals(RDFClass)) {
                            isClass = true;
                            break;
                        }

                    }
                    // A class stays a plain ResourceWithLabel, while anything else is wrapped once
                    // more as InstanceWithLabel.
                    obj = new ResourceWithLabel(obj, eto.getLabelForObject());

                    if (!isClass) {
                        obj = new InstanceWithLabel((ResourceWithLabel) obj);
                    }

                    qri = new QueryRowItem("", new ResourceWithLabel(eto.getPredicate(), eto.getLabelForPredicate()), "", obj);
                } // literal
                else {
                    // Literal objects are passed as they are, with no class check.
                    qri = new QueryRowItem("", new ResourceWithLabel(eto.getPredicate(), eto.getLabelForPredicate()), "", (Literal) eto.getObject());
                }

                query.add(qri);
            }
        }
        return query;
    }

    // Get statements from model
    public void getStatements() {
        // Clearing first means rows from an earlier root never survive; a null root still fires an
        // event, so the table shows empty.
        statements.clear();
        if (root == null) {
            fireTableDataChanged();
            return;
        }

        // check for statements that doesn't have hidden attribute.
        applet.getParameter("implements");
        EditTableObject eto = null;
        Statement stm = null;
        Iterator list = null;
        Iterator iterator = null;
        Resource range = null;
        try {
            // Rows keep the order in which getStatementsForSubject returns the statements.
            list = applet.getMyModel().getStatementsForSubject(root).iterator();

            while (list.hasNext()) {
                stm = (Statement) list.next();
                // just add displayable statements to statement container 
                // that haven't implements (hidden) attribute in subject
                if (!stm.getPredicate().getUriRef().equals(applet.getParameter("implements"))) {
                    // represent result row as edittable object
                    eto = new EditTableObject();
                    eto.setPredicate(stm.getPredicate(), applet.getMyModel().getLabelFor(stm.getPredicate()));
                    // set range for predicate; a predicate without one keeps none of an earlier row
                    range = null;
                    // The first object of the predicate's range property is used; if there are
                    // several, iteration order decides which one.
                    Collection r = applet.getMyModel().getObjects(stm.getPredicate(), new Resource(applet.getParameter("range")));
                    Iterator ri = r.iterator();
                    if (ri.hasNext()) {
                        range = ((Resource) ri.next());
                    }

                    if (stm.getObject() instanceof Resource) {
                        Resource obj = (Resource) stm.getObject();
                        // Resource objects are labelled through the model, while literals use
                        // their own toString as the label.
                        eto.setObject(obj, applet.getMyModel().getLabelFor((Resource) stm.getObject()));
                    } else {
                        eto.setObject(stm.getObject(), ((Literal) stm.getObject()).toString());
                    }
                    // New rows start unchecked; the panel disables more before reloading.
                    eto.setSaved(false);
                    // set range for object
                    eto.setRange(range);
                    statements.add(eto);
                }
            }
        } catch (ModelAccessException e) {
            // keep the rows collected so far
        }

        // Fires even after a ModelAccessException, so the table shows whatever rows were
        // collected.
        fireTableDataChanged();

    }
}
