/*
 * Supplies the editor component for a two-column table whose rows come from the
 * CreateInstanceModel given to setModel. Column 0 shows the row's property name in a read-only
 * field. Column 1 shows a text area for literal or date ranges, or a combo box of instances for
 * any other range. getTableCellEditorComponent picks the component and records its kind in
 * valueType, and getCellEditorValue reads valueType to turn the component's content into a
 * Literal, a Resource or the property Resource. setModel and setArkistinGuiAppletInterface must be
 * called before editing starts, because model and applet are used without null checks.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * This class is for creating and editing editors that are used with
 * the tables in the "new instance"-dialog.
 */
public class CreateInstanceTableCellEditor extends AbstractCellEditor implements TableCellEditor
{

    /**
     * Lists instance labels in sorted order; item i of the box lines up with element i of
     * resources, which getCellEditorValue relies on to map a selection back to a Resource.
     */
    private JComboBox box;
    /**
     * Shared by the literal and date cases; only valueType tells which of the two it is serving.
     */
    private JTextArea textArea;
    /**
     * Read-only view of the property name in column 0; whether its text is empty decides if
     * getCellEditorValue returns property or null.
     */
    private JTextField propertyfield;
    /**
     * Source of rows and their EditTableObjects; null until setModel is called.
     */
    private CreateInstanceModel model;

    /**
     * Gives the parameter URIs that ranges are compared against, the model queried for instances
     * and labels, and exception reporting.
     */
    private ArkistinGuiInterface applet;

    /**
     * These contain the real values that correspond to the values shown in the visible <code>JComboBox</code>.
     */
    private Vector resources;

    /**
     * Current value type.
     */
    private int valueType = -1;

    /**
     * Is shown Resource, or we want Resource as it's result.
     */
    private int isResource = 1;

    /**
     * Is shown Literal, or we want Literal as it's result.
     */
    private int isLiteral = 2;

    /**
     * Is shown property, or we want property as it's result.
     */
    private int isProperty = 3;

    /**
     * We want Date as our result.
     */
    private int isDate = 4;

    /**
     * The Resource that is name of the property to be edited.
     */
    private Resource property = null;

    /**
     * Builds the three components once and wires their listeners, so the same instances are reused
     * for every cell and each edit only resets their contents.
     */
    public CreateInstanceTableCellEditor()
    {
        super();
        resources = new Vector();
        propertyfield = new JTextField();
        propertyfield.setEditable(false);
        box = new JComboBox(new DefaultComboBoxModel());
        box.setBackground(Color.white);
        box.setEditable(false);

        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setBackground(Color.white);
        textArea.setEditable(true);

        model = null;

        // Pressing Enter in the text area commits the current text through stopCellEditing.
        textArea.addKeyListener(new KeyListener()
        {
            public void keyReleased(KeyEvent evt)
            {
            }

            public void keyPressed(KeyEvent evt)
            {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    CreateInstanceTableCellEditor.this.stopCellEditing();
                }
            }

            public void keyTyped(KeyEvent evt)
            {
            }
        });

        // Leaving the text area also commits, so clicking elsewhere keeps what was typed.
        textArea.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent evt)
            {
            }

            public void focusLost(FocusEvent evt)
            {
                CreateInstanceTableCellEditor.this.stopCellEditing();
            }
        });

        // Choosing an item in the combo box commits the edit at once.
        box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                CreateInstanceTableCellEditor.this.stopCellEditing();
            }
        });

        box.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent evt)
            {
            }

            public void focusLost(FocusEvent evt)
            {

                // Losing focus with nothing selected, for example when the range has no instances,
                // cancels instead of committing a null value.
                if (box.getSelectedItem() != null)
                {
                    CreateInstanceTableCellEditor.this.stopCellEditing();
                }
                else
                {
                    CreateInstanceTableCellEditor.this.cancelCellEditing();
                }
            }
        });

        // The property field only supports clearing: Backspace or Delete empties it and commits,
        // so getCellEditorValue returns null for the property, while any other key cancels the
        // edit.
        propertyfield.addKeyListener(new KeyListener()
        {
            public void keyReleased(KeyEvent evt)
            {
            }

            public void keyPressed(KeyEvent evt)
            {
                if (evt.getKeyCode() == KeyEvent.VK_BACK_SPACE || evt.getKeyCode() == KeyEvent.VK_DELETE)
                {
                    CreateInstanceTableCellEditor.this.propertyfield.setText("");
                    CreateInstanceTableCellEditor.this.stopCellEditing();
                }
                else
                {
                    CreateInstanceTableCellEditor.this.cancelCellEditing();
                }
            }

            public void keyTyped(KeyEvent evt)
            {
            }
        });

        propertyfield.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent evt)
            {
            }

            public void focusLost(FocusEvent evt)
            {
                // Focus loss cancels, so the property stays unchanged unless it was cleared by
                // key.
                CreateInstanceTableCellEditor.this.cancelCellEditing();
            }
        });
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {

        String label = null;
        EditTableObject eto = null;

        // Rows outside the model and columns other than 0 and 1 get no editor; for example, row 3
        // in a model of 3 rows returns null.
        if (row < 0 || row >= model.getRowCount())
        {
            return null;
        }

        if (column < 0 || column > 1)
        {
            return null;
        }
        eto = model.getEditTableObject(row);

        if (column == 0)
        {
            // Column 0 keeps the row's predicate so that the commit can return it as a Resource
            // rather than the shown text.
            propertyfield.setText(model.getValueAt(row, column).toString());
            property = eto.getPredicate();
            valueType = isProperty;
            return new JScrollPane(propertyfield);
        }

        // Both value components are reset first, so no text or items from the previously edited
        // row remain.
        box.removeAllItems();
        textArea.setText(null);

        // A fresh vector keeps resources in step with the combo box that was just emptied.
        resources = new Vector();
        Resource range = null;

        range = eto.getRange();

        if (range == null)
        {
            return null;
        }

        // The range URI is compared with the applet's literal and datevalue parameters; a range
        // matching neither is treated as a class whose instances are offered.
        if (range.getUriRef().equals(applet.getParameter("literal")))
        {
            if (eto.getObject() != null)
            {
                // The existing object is cast to Literal here, and its text is shown for editing.
                textArea.setText(((Literal) eto.getObject()).toString());
            }
            valueType = isLiteral;
            return new JScrollPane(textArea);
        }
        else
        {
            if (range.getUriRef().equals(applet.getParameter("datevalue")))
            {
                if (eto.getObject() != null)
                {
                    textArea.setText(((Literal) eto.getObject()).toString());
                }
                valueType = isDate;
                return new JScrollPane(textArea);
            }
            else
            {
                // The combo box is filled with instances of the range and of its subclasses, and
                // then the row's current object, if any, is selected by its label.
                fillComboBoxWithInstancesOf(range);

                if (eto.getObject() != null)
                {
                    label = eto.getLabelForObject();
                }

                if (label != null)
                {
                    // Selection goes by label text; on this non-editable box, a label not among
                    // the items leaves the selection unchanged.
                    box.setSelectedItem(label);
                }

                table.setRowHeight(row, 30);

                valueType = isResource;

                table.setRowHeight(row, 60);
                return new JScrollPane(box);
            }
        }
    }

    /**
     * Converts the active component's content according to valueType: a resource looked up by
     * index, literal text, a date string or the property; returns null for an empty entry or while
     * valueType is still -1.
     */
    public Object getCellEditorValue()
    {
        if (valueType == isResource)
        {

            if (box.getSelectedItem() == null)
            {
                return null;
            }
            if (box.getSelectedIndex() < 0 && box.getSelectedIndex() >= resources.size())
            {
                return null;
            }

            // The selected index maps into resources because fillComboBoxWithInstancesOf inserts
            // each label and its Resource at the same index.
            return (Resource) resources.get(box.getSelectedIndex());

        }
        else
        {
            if (valueType == isLiteral)
            {
                // Text is trimmed, and input with a double quote or backslash is not stored;
                // instead a Literal holding a Finnish error message becomes the value.
                String inserted = textArea.getText().trim();

                if (inserted.indexOf('"') > -1)
                {
                    return new Literal("Lainausmerkki ei sallittu", "fi");
                }

                if (inserted.indexOf('\\') > -1)
                {
                    return new Literal("Kenoviiva ei sallittu", "fi");
                }

                // Only non-empty text becomes a Literal tagged with language fi; whitespace-only
                // input yields null.
                if (inserted.length() > 0)
                {
                    return new Literal(inserted, "fi");
                }
                return null;
            }
            else
            {
                if (valueType == isDate)
                {
                    // The typed text goes through Literal.convertStringToDate; an empty result
                    // yields null, otherwise a DATE Literal typed with the datevalue resource.
                    String dte = Literal.convertStringToDate(textArea.getText().trim());

                    if (dte.length() > 0)
                    {
                        return new Literal(dte, Literal.DATE, new Resource(applet.getParameter("datevalue")));
                    }
                    return null;
                }
                else
                {
                    if (valueType == isProperty)
                    {
                        // The property is returned only while the field still shows text, so
                        // clearing it with Backspace or Delete commits null.
                        if (propertyfield.getText().trim().length() > 0)
                        {
                            return property;
                        }
                        return null;
                    }
                    else
                    {
                        return null;
                    }
                }
            }
        }
    }

    public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet)
    {
        this.applet = applet;

    }

    /** Finds all instances implementing this class (or subclass of this class) 
     * and inserts them into the ComboBox.
     */
    private void fillComboBoxWithInstancesOf(Resource root)
    {
        Iterator list = null;
        Resource res = null;
        String label = null;
        boolean instanceInCombo = false;
        int itemIndex = -1;

        // Direct instances of root are added first, then each subclass is handled recursively into
        // the same box and vector, so one sorted list spans the whole subtree.
        if (root == null)
        {
            return;
        }

        try
        {

            // Subjects linked to root by the implements predicate count as instances of that
            // class.
            list = applet.getMyModel().getSubjects(new Resource(applet.getParameter("implements")),
                    root).iterator();

            while (list.hasNext())
            {
                res = (Resource) list.next();
                instanceInCombo = false;

                // The scan of resources stops an instance that is reachable through several
                // classes from being listed twice.
                for (int i = 0; i < resources.size(); i++)
                {
                    if (((Resource) resources.get(i)).equals(res))
                    {
                        instanceInCombo = true;
                        break;
                    }
                }

                if (!instanceInCombo)
                {
                    label = applet.getMyModel().getLabelFor(res);

                    // addLexicoOrder inserts the label and returns its index, and the Resource is
                    // inserted at that same index; for example, index 0 pushes every earlier
                    // resource one place down.
                    itemIndex = addLexicoOrder(label);

                    if (itemIndex > -1 && itemIndex < resources.size())
                    {
                        resources.add(itemIndex, res);
                    }
                    else if (itemIndex == resources.size())
                    {
                        resources.add(res);
                    }
                }
            }
            list = applet.getMyModel().getSubClassesOfResource(root).iterator();

            while (list.hasNext())
            {
                fillComboBoxWithInstancesOf((Resource) list.next());
            }

        }
        catch (Exception e)
        {
            // A failure is reported and stops the filling of this class, but the items already
            // added stay.
            applet.reportException(e);
        }
    }

    /**
     * Inserts item before the first existing item that compares greater under String.compareTo and
     * returns that index, so equal labels follow earlier ones and uppercase sorts before
     * lowercase; for example, [b, d] plus c gives index 1 and [b, c, d], and e is appended at
     * index 2.
     */
    private int addLexicoOrder(String item)
    {
        if (box.getItemCount() == 0)
        {
            box.addItem(item);
            return 0;
        }
        for (int i = 0; i < box.getItemCount(); i++)
        {
            if (item.compareTo(box.getItemAt(i).toString()) < 0)
            {
                box.insertItemAt(item, i);
                return i;
            }
        }
        box.addItem(item);
        return box.getItemCount() - 1;
    }

    public void setModel(CreateInstanceModel model)
    {
        this.model = model;
    }

    public CreateInstanceModel getModel()
    {
        return model;
    }
}
