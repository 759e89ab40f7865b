/*
 * Drives the search tab of a live, visible ArkistinGui on the Swing event thread. It covers
 * conditions written into the QueryTablePanel model and the Hae, Tyhjennä and Edellinen haku
 * buttons, along with paging through FoundPanel results and choosing images into ChosenPanel. Each
 * test gets a fresh window in setUp that tearDown disposes, and components are located by class
 * and label through LoginDialogTest.find.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;
import fi.alrezo.arkistin.Resource;

import java.io.File;
import java.net.URI;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The search tab (Kuvien hakeminen), with the server running.
 */
public class SearchTabTest extends TestCase {

    private static final String PERSON = "http://www.cs.alrezo.fi/arkistin/annotation#containsPerson";

    private ArkistinGui gui;

    public void setUp() {
        gui = new ArkistinGui("Arkistin");
        gui.setUser("arkistoija");
        // Puts this test's window into ArkistinGui.instance, in place of any window left there by
        // an earlier test.
        ArkistinGui.instance = gui;
        gui.setVisible(true);
    }

    public void tearDown() {
        gui.dispose();
    }

    private void onEventThread(Runnable task) throws Exception {
        // invokeAndWait blocks until the task has run, so the next assertion sees its effects;
        // unlike ArchivingTabTest, there is no extra wait for follow-up events.
        SwingUtilities.invokeAndWait(task);
    }

    private QueryTablePanel conditions() {
        return (QueryTablePanel) LoginDialogTest.find(gui.getContentPane(), QueryTablePanel.class, null);
    }

    private void press(final String button) throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                ((AbstractButton) LoginDialogTest.find(conditions(), AbstractButton.class, button)).doClick();
            }
        });
    }

    private boolean searchEnabled() {
        // The enabled state of the Hae button is how the tests tell whether the current conditions
        // can be run as a query.
        return LoginDialogTest.find(conditions(), AbstractButton.class, "Hae").isEnabled();
    }

    public void testMinusOnTheEntryRowDoesNothing() throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                // Row 0 is the empty entry row; the minus symbol there must neither add a
                // condition (item count stays 0) nor remove the row (row count stays 1).
                conditions().getModel().setValueAt("-", 0, 0);
            }
        });
        assertEquals(0, conditions().getModel().getRowItemCount());
        assertEquals(1, conditions().getModel().getRowCount());
    }

    public void testExcludingConditionStartedWithTheSymbolCanBeRun() throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                QueryTableModel model = conditions().getModel();
                model.setValueAt("!", 0, 0);
                // a second symbol replaces the first
                model.setValueAt("!", 0, 0);
                // With the exclusion symbol in column 0, the property in column 1 and the value in
                // column 3 make one complete condition, so Hae becomes enabled.
                model.setValueAt(new Resource(PERSON), 0, 1);
                model.setValueAt(new Resource("http://www.cs.alrezo.fi/arkistin/tktl#Teacher_1"), 0, 3);
            }
        });
        assertTrue(searchEnabled());
        assertEquals(1, conditions().getModel().getRowItemCount());
    }

    public void testPreviousQueryAfterClearingCanBeRunAgain() throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                conditions().getModel().setValueAt(new Resource(PERSON), 0, 1);
            }
        });
        // The query is run before Tyhjennä empties the conditions and disables Hae, so there is a
        // previous query to bring back.
        press("Hae");
        press("Tyhjennä");
        assertFalse(searchEnabled());
        press("Edellinen haku");
        // the oldest query is shown: there is none before it
        onEventThread(new Runnable() {
            public void run() {
                conditions().getModel().getPreviousQuery();
            }
        });
        // The restored condition shows the property in column 1 again, and Hae is enabled once
        // more.
        assertEquals(new Resource(PERSON), conditions().getModel().getValueAt(0, 1));

        assertTrue(searchEnabled());
    }

    /**
     * Builds count results that all point at the same image file but carry distinct annotation
     * URIs ending kuva1 to kuvaN, so each result is told apart by its annotation.
     */
    private static LinkedList results(int count) throws Exception {
        LinkedList results = new LinkedList();
        for (int i = 1; i <= count; i++) {
            Document doc = new Document("file://" + new File("appresources/kuvaaHaetaan.jpg").getAbsolutePath());
            doc.setAnnotationURI(new URI("http://www.cs.alrezo.fi/arkistin/Documents#kuva" + i));
            results.add(doc);
        }
        return results;
    }

    public void testAResultAfterAClearedViewIsShownAlone() throws Exception {
        final LinkedList eleven = results(11);
        final LinkedList one = results(1);
        final FoundPanel found = (FoundPanel) LoginDialogTest.find(gui.getContentPane(), FoundPanel.class, null);
        final AbstractButton next = (AbstractButton) LoginDialogTest.find(found, AbstractButton.class, "=>");
        onEventThread(new Runnable() {
            public void run() {
                // Eleven results need a second page, and then one result replaces them; => must
                // end up disabled because a single result fits on one page.
                found.updateQueryResults(eleven, false);
                found.updateQueryResults(one, false);
            }
        });
        assertFalse(next.isEnabled());
        onEventThread(new Runnable() {
            public void run() {
                // A null update clears the view, and the next update, even with the flag true,
                // must show only the one result without the eleven seen before.
                found.updateQueryResults(null, false);
                found.updateQueryResults(one, true);
            }
        });
        assertEquals(1, ((JList) LoginDialogTest.find(found, JList.class, null)).getModel().getSize());
        assertFalse(next.isEnabled());
    }

    public void testImagesOfEveryResultPageCanBeChosen() throws Exception {
        final LinkedList results = results(11);

        final FoundPanel found = (FoundPanel) LoginDialogTest.find(gui.getContentPane(), FoundPanel.class, null);
        final JList foundList = (JList) LoginDialogTest.find(found, JList.class, null);
        final ChosenPanel chosen = (ChosenPanel) LoginDialogTest.find(gui.getContentPane(), ChosenPanel.class, null);
        final JList chosenList = (JList) LoginDialogTest.find(chosen, JList.class, null);
        // Valitse on the image shown from Löydetyt, on page 2 and back on page 1
        onEventThread(new Runnable() {
            public void run() {
                // With eleven results, => goes to page 2, where index 0 is the eleventh result;
                // back on page 1, index 1 is the second result, so a page holds ten.
                found.updateQueryResults(results, false);
                ((AbstractButton) LoginDialogTest.find(found, AbstractButton.class, "=>")).doClick();
                foundList.setSelectedIndex(0);
                // Selecting a result makes it the current root, and its annotation URI is what
                // updateSelection is asked to choose.
                chosen.updateSelection(gui.getCurrentRoot().getAnnotationURI().toString(), true);
                ((AbstractButton) LoginDialogTest.find(found, AbstractButton.class, "<=")).doClick();
                foundList.setSelectedIndex(1);
                chosen.updateSelection(gui.getCurrentRoot().getAnnotationURI().toString(), true);
                // an image that is not among the results adds nothing
                chosen.updateSelection("http://www.cs.alrezo.fi/arkistin/Documents#kuva12", true);
            }
        });

        // Two entries, because the kuva12 URI matches no result and so adds nothing.
        assertEquals(2, chosenList.getModel().getSize());
        // newest first
        onEventThread(new Runnable() {
            public void run() {
                // Newest first puts the first choice, results.get(10) from page 2, at index 1 and
                // the later page 1 choice, results.get(1), at index 0; selecting a chosen entry
                // makes it the current root.
                chosenList.setSelectedIndex(1);
            }
        });
        assertSame(results.get(10), gui.getCurrentRoot());
        onEventThread(new Runnable() {
            public void run() {
                chosenList.setSelectedIndex(0);
            }
        });
        assertSame(results.get(1), gui.getCurrentRoot());
    }
}
