package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;
import fi.alrezo.arkistin.Resource;

import java.io.File;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The image's data table of the archiving tab, with the server running.
 */
public class EditTablePanelTest extends TestCase {

    private static final String PERSON = "http://www.cs.alrezo.fi/arkistin/annotation#containsPerson";

    private ArkistinGui gui;
    private EditTablePanel panel;
    private JTable table;

    public void setUp() throws Exception {
        gui = new ArkistinGui("Arkistin");
        gui.setUser("arkistoija");
        ArkistinGui.instance = gui;
        gui.setVisible(true);
        panel = gui.getTablePanel();
        table = (JTable) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
        Document doc = new Document("file://" + new File("appresources/kuvaaHaetaan.jpg").getAbsolutePath());
        gui.setCurrentRoot(doc);
        panel.updateDocument(doc);
    }

    public void tearDown() {
        gui.dispose();
    }

    private static void waitForEvents() throws Exception {
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    public void testOneClickOnPersonValueStoresThePick() throws Exception {
        final EditTableModel model = panel.getModel();
        final int row = model.getRowCount();
        final JScrollPane scroll = (JScrollPane) panel.getComponent(0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // a person row added as the Luokittelu tree adds it
                panel.archive();
                model.setValueAt(new Resource(PERSON), row, 0);
                // the rows fit the view until the edited row grows
                JInternalFrame frame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, panel);
                frame.setSize(frame.getWidth(), frame.getHeight() + table.getPreferredSize().height + 10 - scroll.getViewport().getHeight());
                frame.validate();
                table.editCellAt(row, 1);
            }
        });
        waitForEvents();
        assertTrue(table.isEditing());
        final EditTableCellEditor editor = panel.getCellEditor();
        assertNull(editor.resourcebox.getSelectedItem());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int i = 0; i < editor.resourcebox.getItemCount(); i++) {
                    if (editor.resourcebox.getItemAt(i).toString().equals("Maija Meikäläinen")) {
                        editor.resourcebox.setSelectedIndex(i);
                    }
                }
            }
        });
        waitForEvents();
        assertFalse(table.isEditing());
        Resource annotation = new Resource(gui.getCurrentRoot().getAnnotationURI().toString());
        assertEquals(1, gui.getMyModel().getObjects(annotation, new Resource(PERSON)).size());
        assertTrue(gui.getMyModel().getObjects(annotation, new Resource(PERSON)).contains(new Resource("http://www.cs.alrezo.fi/arkistin/tktl#Student_1")));
        assertEquals("Maija Meikäläinen", model.getValueAt(row, 1));
    }
}
