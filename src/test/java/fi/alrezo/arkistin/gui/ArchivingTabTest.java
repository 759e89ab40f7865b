/*
 * Exercises the archiving tab of a live ArkistinGui against a running server. The covered areas
 * are editing annotation rows in the EditTablePanel table, archiving and unarchiving, drops onto
 * the Roskakori and saved lists, folder listings, image loading in ReviewPanel, and saving and
 * deleting a template. setUp opens a fresh window as user arkistoija and shows a Document for the
 * bundled kuvaaHaetaan.jpg; tearDown disposes the window. Most steps run on the event thread
 * through invokeAndWait, and waitForEvents then lets queued follow-up events finish before the
 * model, table or window is checked.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;
import fi.alrezo.arkistin.ModelObserver;
import fi.alrezo.arkistin.Resource;

import java.awt.Container;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The archiving tab (Kuvien arkistointi), with the server running.
 */
public class ArchivingTabTest extends TestCase {

    /**
     * Property whose objects are the people in an image; tests put it in column 0 of a row and
     * read its stored values back through getMyModel().getObjects.
     */
    private static final String PERSON = "http://www.cs.alrezo.fi/arkistin/annotation#containsPerson";

    /**
     * Property whose values the tests compare as kesken, talletettu or poistettu.
     */
    private static final String STATE = "http://www.cs.alrezo.fi/arkistin/tktl#state";

    /**
     * A file URI built from the absolute path of the bundled image, which is resolved against the
     * working directory.
     */
    private static final String IMAGE = "file://" + new File("appresources/kuvaaHaetaan.jpg").getAbsolutePath();

    private ArkistinGui gui;
    private EditTablePanel panel;
    private JTable table;
    /**
     * Counts observer callbacks in the two tests that register an observer; JUnit 3 makes a new
     * instance for each test method, so it starts at 0 every time.
     */
    private int notified;

    public void setUp() throws Exception {
        gui = new ArkistinGui("Arkistin");
        gui.setUser("arkistoija");
        // Puts this test's window into ArkistinGui.instance, in place of any window left there by
        // an earlier test.
        ArkistinGui.instance = gui;
        gui.setVisible(true);
        panel = gui.getTablePanel();
        // The table is the view of the scroll pane that is the panel's first child; the casts
        // depend on that child order.
        table = (JTable) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
        // Every test starts with an image shown, so the table already holds that image's rows
        // before any edit.
        show(new Document(IMAGE));
    }

    /**
     * Sets the window's current root and loads the same document into the table, so that
     * getCurrentRoot and the rows agree in later assertions.
     */
    private void show(Document doc) {
        gui.setCurrentRoot(doc);
        panel.updateDocument(doc);
    }

    /**
     * Each call creates a separate Document for the same file and archives it on the event thread;
     * the tests then check each one's state separately through its own annotation URI.
     */
    private Document archived() throws Exception {
        final Document doc = new Document(IMAGE);
        show(doc);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel.archive();
            }
        });
        return doc;
    }

    /** An archived image with this one person in the row after the five fixed rows. */
    private Document archivedWith(final String person) throws Exception {
        Document doc = archived();
        onEventThread(new Runnable() {
            public void run() {
                // Row 5 is the first row after the five fixed rows; the property goes into column
                // 0 before the person goes into column 1.
                panel.getModel().setValueAt(new Resource(PERSON), 5, 0);
                panel.getModel().setValueAt(new Resource(person), 5, 1);
            }
        });
        return doc;
    }

    /**
     * Scans column 0 for the row labelled Tila and returns its column 1 text, or null when no such
     * row is shown.
     */
    private String state() {
        for (int row = 0; row < panel.getModel().getRowCount(); row++) {
            if ("Tila".equals(panel.getModel().getValueAt(row, 0))) {
                return (String) panel.getModel().getValueAt(row, 1);
            }
        }
        return null;
    }

    /**
     * Collects each entry's toString so that an item can be found by its visible name.
     */
    private static java.util.List names(JList list) {
        java.util.List names = new java.util.ArrayList();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            names.add(list.getModel().getElementAt(i).toString());
        }
        return names;
    }

    private void onEventThread(Runnable task) throws Exception {
        // invokeAndWait only waits for the task itself; waitForEvents then lets events that the
        // task posted run before the caller asserts.
        SwingUtilities.invokeAndWait(task);
        waitForEvents();
    }

    /** The edit has ended with this one person stored as the image's value and shown in the row. */
    private void assertPerson(int row, String person, String label) throws Exception {
        // An edit still open would mean the value sits only in the editor and has not been stored
        // yet.
        assertFalse(table.isEditing());
        Resource annotation = new Resource(gui.getCurrentRoot().getAnnotationURI().toString());
        // Exactly one stored person shows that the old value was replaced and not kept beside the
        // new one.
        assertEquals(1, gui.getMyModel().getObjects(annotation, new Resource(PERSON)).size());
        assertTrue(gui.getMyModel().getObjects(annotation, new Resource(PERSON)).contains(new Resource(person)));
        assertEquals(label, panel.getModel().getValueAt(row, 1));
    }

    /** Drops the image on Roskakori as a drag from Arkistoidut drops it. */
    private void dropOnTrash(final Document doc) throws Exception {
        // Finds the TrashPanel first and then its JList, and takes that list's DropTarget, so a
        // drop can be delivered without a real drag.
        final DropTarget target = ((JList) LoginDialogTest.find((Container) LoginDialogTest.find(gui.getContentPane(), TrashPanel.class, null), JList.class, null)).getDropTarget();
        onEventThread(new Runnable() {
            public void run() {
                // A move drop at the origin whose transferable is overridden to carry the
                // document's annotation URI as a string.
                target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
                    public Transferable getTransferable() {
                        return new StringTransferable(doc.getAnnotationURI().toString());
                    }
                });
            }
        });
    }

    public void tearDown() {
        gui.dispose();
    }

    /**
     * The sleep gives background work from the last step time to post its events; the empty
     * invokeAndWait returns only after every event queued before it has run.
     */
    private static void waitForEvents() throws Exception {
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    public void testOneClickOnPersonValueStoresThePick() throws Exception {
        final EditTableModel model = panel.getModel();
        // row is taken before archive runs, and the person is written there, one index past the
        // rows counted at that moment.
        final int row = model.getRowCount();
        final JScrollPane scroll = (JScrollPane) panel.getComponent(0);
        onEventThread(new Runnable() {
            public void run() {
                // a person row added as the Luokittelu tree adds it
                panel.archive();
                model.setValueAt(new Resource(PERSON), row, 0);
                // the rows fit the view until the edited row grows
                JInternalFrame frame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, panel);
                // Grows the frame by the table's preferred height plus 10 minus the visible
                // viewport height; with a table wanting 120 and a viewport showing 80, the frame
                // grows by 50, so every row fits without scrolling.
                frame.setSize(frame.getWidth(), frame.getHeight() + table.getPreferredSize().height + 10 - scroll.getViewport().getHeight());
                frame.validate();
                table.editCellAt(row, 1);
            }
        });
        assertTrue(table.isEditing());
        final EditTableCellEditor editor = panel.getCellEditor();
        // A new edit of the value starts with nothing picked in the combo box, so the selection
        // below is the only pick.
        assertNull(editor.resourcebox.getSelectedItem());
        onEventThread(new Runnable() {
            public void run() {
                // Setting the matching index fires a single selection, as one click on the list
                // item would; the loop picks the entry whose label is the expected student name.
                for (int i = 0; i < editor.resourcebox.getItemCount(); i++) {
                    if (editor.resourcebox.getItemAt(i).toString().equals("Maija Meikäläinen")) {
                        editor.resourcebox.setSelectedIndex(i);
                    }
                }
            }
        });
        // The Student_1 resource must be the single stored person and its label must show in the
        // row.
        assertPerson(row, "http://www.cs.alrezo.fi/arkistin/tktl#Student_1", "Maija Meikäläinen");
    }

    public void testTypedPersonNameIsStored() throws Exception {
        final EditTableModel model = panel.getModel();
        final int row = model.getRowCount();
        onEventThread(new Runnable() {
            public void run() {
                panel.archive();
                model.setValueAt(new Resource(PERSON), row, 0);
                table.editCellAt(row, 1);
                // The combo box is editable, and its editor component is the JTextField that
                // receives the typed name.
                JTextField name = (JTextField) panel.getCellEditor().resourcebox.getEditor().getEditorComponent();
                name.setText("Matti Virtanen");
                // A KEY_PRESSED Enter ends the edit as the keyboard does, and the typed name must
                // resolve to the Teacher_1 resource.
                name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        assertPerson(row, "http://www.cs.alrezo.fi/arkistin/tktl#Teacher_1", "Matti Virtanen");
    }

    public void testAnEditLeftOpenIsNotSavedIntoTheNextImage() throws Exception {
        Document left = archivedWith("http://www.cs.alrezo.fi/arkistin/tktl#Teacher_1");
        Document next = archivedWith("http://www.cs.alrezo.fi/arkistin/tktl#Student_1");
        show(left);
        onEventThread(new Runnable() {
            public void run() {
                // An edit is opened on the first image's person row and left open while the second
                // image is shown.
                table.editCellAt(5, 1);
            }
        });
        assertTrue(table.isEditing());
        show(next);
        // the editor ends later, as the lost focus or a resized column ends it
        onEventThread(new Runnable() {
            public void run() {
                // The late stop must leave the shown image with Student_1; after switching back,
                // the first image must still hold Teacher_1.
                panel.getCellEditor().stopCellEditing();
            }
        });
        assertPerson(5, "http://www.cs.alrezo.fi/arkistin/tktl#Student_1", "Maija Meikäläinen");
        show(left);
        assertPerson(5, "http://www.cs.alrezo.fi/arkistin/tktl#Teacher_1", "Matti Virtanen");
    }

    public void testAnEndedEditOfAPersonLabelKeepsThePerson() throws Exception {
        archivedWith("http://www.cs.alrezo.fi/arkistin/tktl#Student_1");
        onEventThread(new Runnable() {
            public void run() {
                // Editing the label column and ending the edit without a change must not replace
                // the row's person.
                table.editCellAt(5, 0);
                // a click elsewhere ends it
                panel.getCellEditor().stopCellEditing();
            }
        });
        assertPerson(5, "http://www.cs.alrezo.fi/arkistin/tktl#Student_1", "Maija Meikäläinen");
    }

    public void testAPersonOfAnotherRowKeepsTheRowsOwnPerson() throws Exception {
        archivedWith("http://www.cs.alrezo.fi/arkistin/tktl#Student_1");
        onEventThread(new Runnable() {
            public void run() {
                // Row 6 gets Teacher_1 and then Student_1, which row 5 already holds; the second
                // write is not taken, so two people are stored and row 6 still shows the teacher.
                panel.getModel().setValueAt(new Resource(PERSON), 6, 0);
                panel.getModel().setValueAt(new Resource("http://www.cs.alrezo.fi/arkistin/tktl#Teacher_1"), 6, 1);
                panel.getModel().setValueAt(new Resource("http://www.cs.alrezo.fi/arkistin/tktl#Student_1"), 6, 1);
            }
        });
        Resource annotation = new Resource(gui.getCurrentRoot().getAnnotationURI().toString());
        assertEquals(2, gui.getMyModel().getObjects(annotation, new Resource(PERSON)).size());
        assertEquals("Matti Virtanen", panel.getModel().getValueAt(6, 1));
    }

    public void testShowingAKeskenImageOnlyShowsItsState() throws Exception {
        Document saved = archived();
        Document unready = archived();
        // The tick box is the first child of the first child of the panel's second component;
        // clicking it sets the state to kesken.
        final JCheckBox box = (JCheckBox) ((Container) ((Container) panel.getComponent(1)).getComponent(0)).getComponent(0);
        // the user's tick writes the state
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                box.doClick();
            }
        });
        assertEquals("kesken", state());
        // Showing another image must set the box from that image's own state: talletettu, shown
        // unticked.
        show(saved);
        assertFalse(box.isSelected());
        assertEquals("talletettu", state());
        // From here on the observer counts model notifications, so the test can check that showing
        // the image below writes nothing to the model.
        gui.getMyModel().joinMyModel(new ModelObserver() {
            public void updateModel() {
                notified++;
            }
        });
        // shown off the event thread, as the image loader shows it
        show(unready);
        assertTrue(box.isSelected());
        assertEquals("kesken", state());
        // A count of zero shows that displaying a kesken image only set the box and did not write
        // the state back.
        assertEquals(0, notified);
    }

    public void testDragToTrashAfterARestoreFromTrash() throws Exception {
        final Document restored = archived();
        final Document dragged = archived();
        // Gives the window both documents as its image list before the trash steps.
        gui.updateDocuments(new Document[] { restored, dragged });
        final TrashPanel trash = (TrashPanel) LoginDialogTest.find(gui.getContentPane(), TrashPanel.class, null);
        final JList list = (JList) LoginDialogTest.find(trash, JList.class, null);
        // Poista, then Arkistoi on the image selected in Roskakori
        show(restored);
        onEventThread(new Runnable() {
            public void run() {
                // unarchive moves the shown image to Roskakori, and index 0 there is then selected
                // before archive restores it.
                panel.unarchive();
                list.setSelectedIndex(0);
            }
        });
        show(restored);
        onEventThread(new Runnable() {
            public void run() {
                panel.archive();
            }
        });
        // the other image, shown from Arkistoidut, is dropped on Roskakori
        show(dragged);
        dropOnTrash(dragged);
        // Only the dragged image becomes poistettu; the restored one stays talletettu, and the
        // trash list holds one entry.
        assertEquals("[poistettu]", gui.getMyModel().getObjects(new Resource(dragged.getAnnotationURI().toString()), new Resource(STATE)).toString());
        assertEquals("[talletettu]", gui.getMyModel().getObjects(new Resource(restored.getAnnotationURI().toString()), new Resource(STATE)).toString());
        assertEquals(1, list.getModel().getSize());
    }

    public void testADropOfferingAnotherFlavorFirstRestoresOnce() throws Exception {
        final Document doc = archived();
        gui.updateDocuments(new Document[] { doc });
        onEventThread(new Runnable() {
            public void run() {
                panel.unarchive();
            }
        });
        final java.util.List completions = new java.util.ArrayList();
        // The drop target of the saved list inside SavedPanel, where a drop restores an image from
        // the trash.
        final DropTarget target = ((JList) LoginDialogTest.find((Container) LoginDialogTest.find(gui.getContentPane(), SavedPanel.class, null), JList.class, null)).getDropTarget();
        onEventThread(new Runnable() {
            public void run() {
                target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
                    public Transferable getTransferable() {
                        return new StringTransferable(doc.getAnnotationURI().toString()) {
                            // The file-list flavour comes first and the string flavour is listed
                            // twice; asking for the file list throws, yet the drop must still
                            // restore the image exactly once.
                            public DataFlavor[] getTransferDataFlavors() {
                                return new DataFlavor[] { DataFlavor.javaFileListFlavor, DataFlavor.stringFlavor, DataFlavor.stringFlavor };
                            }
                        };
                    }
                    public void dropComplete(boolean success) {
                        completions.add(Boolean.valueOf(success));
                    }
                });
            }
        });
        // One completion, and it reports success.
        assertEquals("[true]", completions.toString());
        assertEquals("[talletettu]", gui.getMyModel().getObjects(new Resource(doc.getAnnotationURI().toString()), new Resource(STATE)).toString());
    }

    public void testAnImageWithAnAmpersandInItsNameIsCopied() throws Exception {
        // An ampersand in the file name must survive the copy into the archive.
        File copy = new File("target/kuva&1.jpg");
        java.nio.file.Files.copy(new File("appresources/kuvaaHaetaan.jpg").toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        show(new Document("file://" + copy.getAbsolutePath()));
        onEventThread(new Runnable() {
            public void run() {
                panel.archive();
            }
        });
        // The archived path must end with the name, an underscore and the resource counter, for
        // example kuva&1_3.jpg for counter 3; getPath returns the decoded path, so the ampersand
        // is compared as written, and the data URI is the failure message.
        assertTrue(gui.getCurrentRoot().getDataURI().toString(), gui.getCurrentRoot().getDataURI().getPath().endsWith("/target/kuva&1_" + gui.getCurrentRoot().getResourceCounter() + ".jpg"));
    }

    public void testAFolderWithoutItsSlashListsItsImages() throws Exception {
        File folder = new File("target/kuvat");
        folder.mkdirs();
        java.nio.file.Files.copy(new File("appresources/kuvaaHaetaan.jpg").toPath(), new File(folder, "kuva1.jpg").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        final ThumpViewerPanel thumbs = (ThumpViewerPanel) LoginDialogTest.find(gui.getContentPane(), ThumpViewerPanel.class, null);
        // The URI has no trailing slash after the folder path, and updateUrl must still list the
        // folder's one image.
        final java.net.URI uri = new java.net.URI("file://" + folder.getAbsolutePath());
        onEventThread(new Runnable() {
            public void run() {
                thumbs.updateUrl(uri);
            }
        });
        assertEquals(1, gui.getDocuments().length);
        assertEquals(new File(folder, "kuva1.jpg").getAbsolutePath(), gui.getDocuments()[0].getDataURI().getPath());
    }

    public void testAFolderClickedInTheTreeListsItsImages() throws Exception {
        final File folder = new File("target/kansio");
        new File(folder, "sub").mkdirs();
        java.nio.file.Files.copy(new File("appresources/kuvaaHaetaan.jpg").toPath(), new File(folder, "sub/mokki.jpg").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The Hakemisto combo box is found in GetDirUrlPanel and the tree in DirTree, each located
        // by its class.
        final JComboBox box = (JComboBox) LoginDialogTest.find((Container) LoginDialogTest.find(gui.getContentPane(), GetDirUrlPanel.class, null), JComboBox.class, null);
        final JTree tree = (JTree) LoginDialogTest.find((Container) LoginDialogTest.find(gui.getContentPane(), DirTree.class, null), JTree.class, null);
        onEventThread(new Runnable() {
            public void run() {
                // typed into Hakemisto and Enter
                box.setSelectedItem(folder.getAbsolutePath());
                // Once the folder is set, the tree row named sub is selected, and its one image
                // must become the window's only document.
                for (int row = 0; row < tree.getRowCount(); row++) {
                    if (tree.getPathForRow(row).getLastPathComponent().toString().equals("sub")) {
                        tree.setSelectionRow(row);
                    }
                }
            }
        });
        assertEquals(1, gui.getDocuments().length);
        assertEquals(new File(folder, "sub/mokki.jpg").getAbsolutePath(), gui.getDocuments()[0].getDataURI().getPath());
    }

    public void testAReviewClearedWhileLoadingStaysClear() throws Exception {
        Container desktop = (Container) SwingUtilities.getAncestorOfClass(JDesktopPane.class, panel);
        final ReviewPanel review = (ReviewPanel) LoginDialogTest.find(desktop, ReviewPanel.class, null);
        // getImage sleeps for one second before loading, so the image is still loading when the
        // view is cleared right after.
        final Document slow = new Document(IMAGE) {
            public java.awt.Image getImage() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return super.getImage();
            }
        };
        onEventThread(new Runnable() {
            public void run() {
                review.updateDocument(slow);
                review.updateDocument(null);
            }
        });
        // Two seconds is long enough for the delayed load to finish; a height of -1 shows that the
        // finished load did not bring the image back.
        Thread.sleep(2000);
        assertEquals(-1, review.getImageHeight());
    }

    public void testADroppedImageIsShownOnceWithItsButton() throws Exception {
        final Document dropped = archived();
        // the image shown before the drop is another one
        Document shown = archived();
        gui.updateDocuments(new Document[] { dropped, shown });
        Container desktop = (Container) SwingUtilities.getAncestorOfClass(JDesktopPane.class, panel);
        ReviewPanel review = (ReviewPanel) LoginDialogTest.find(desktop, ReviewPanel.class, null);
        // Counts only non-null documents sent to the review panel's observers.
        review.joinDocumentEvent(new DocumentObserver() {
            public boolean updateDocument(Document doc) {
                if (doc != null) {
                    notified++;
                }
                return true;
            }
        });
        // Dropping the image that is not shown must show an image exactly once and move only that
        // image to poistettu; the table must be left with its five fixed rows and Arkistoi
        // enabled.
        dropOnTrash(dropped);
        // Two seconds for the image load started by the drop, then waitForEvents for the events
        // that load posts.
        Thread.sleep(2000);
        waitForEvents();
        assertEquals(1, notified);
        assertEquals("[poistettu]", gui.getMyModel().getObjects(new Resource(dropped.getAnnotationURI().toString()), new Resource(STATE)).toString());
        assertEquals("[talletettu]", gui.getMyModel().getObjects(new Resource(shown.getAnnotationURI().toString()), new Resource(STATE)).toString());
        assertTrue(review.getImageHeight() > 0);
        assertEquals(5, panel.getModel().getRowCount());
        assertTrue(LoginDialogTest.find(panel, AbstractButton.class, "Arkistoi").isEnabled());
    }

    public void testDeletedTemplateIsNoLongerListed() throws Exception {
        archivedWith("http://www.cs.alrezo.fi/arkistin/tktl#Student_1");
        // In menu 0 of the frame, item 0 is Tallenna mallipohja and item 1 is Valitse mallipohja.
        final JMenu menu = ((JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, panel)).getJMenuBar().getMenu(0);
        onEventThread(new Runnable() {
            public void run() {
                // Tallenna mallipohja
                menu.getItem(0).doClick();
            }
        });
        final Container save = (Container) LoginDialogTest.find(gui.getContentPane(), TemplateSavePanel.class, null);
        onEventThread(new Runnable() {
            public void run() {
                JTextField name = (JTextField) LoginDialogTest.find(save, JTextField.class, null);
                name.setText("Poistettava");
                // setText alone fires no key event, so one KEY_RELEASED is dispatched after it, as
                // typing would.
                name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
                ((AbstractButton) LoginDialogTest.find(save, AbstractButton.class, "Tallenna")).doClick();
                // Valitse mallipohja
                menu.getItem(1).doClick();
            }
        });
        final Container load = (Container) LoginDialogTest.find(gui.getContentPane(), TemplateLoadPanel.class, null);
        final JList list = (JList) LoginDialogTest.find(load, JList.class, null);
        final int size = list.getModel().getSize();
        // the list grows with its items, so its scroll pane scrolls
        assertTrue(list.getPreferredSize().height > 0);

        final int index = names(list).indexOf("Poistettava");
        // A fresh Resource with the template's URI is kept so the template can be looked up after
        // it is deleted.
        final Resource template = new Resource(((Resource) list.getModel().getElementAt(index)).getUriRef());
        // The template is made current first, so the test can check that deleting it clears the
        // current template.
        gui.setCurrentTemplate(template);
        onEventThread(new Runnable() {
            public void run() {
                list.setSelectedIndex(index);
                ((AbstractButton) LoginDialogTest.find(load, AbstractButton.class, "Poista")).doClick();
            }
        });
        // After the delete the list has one entry fewer, there is no current template, and no
        // statement is left with the template as its subject.
        assertEquals(size - 1, list.getModel().getSize());
        assertNull(gui.getCurrentTemplate());
        assertEquals(0, gui.getMyModel().getStatementsForSubject(template).size());
    }
}
