/*
 * Swing tests that drive the login dialog by filling its user and password fields and clicking a
 * button found by its label, then check the main window left in the static ArkistinGui.instance.
 * setUp clears that static reference and shows the dialog non-modally so the test thread keeps
 * running, and tearDown disposes both windows so no test sees another's main window.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Resource;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The login dialog and the main window it opens, with the server running.
 */
public class LoginDialogTest extends TestCase {

    private LoginDialog dialog;

    public void setUp() {
        // Cleared first so a null instance after a rejected login comes from this test, not an
        // earlier one.
        ArkistinGui.instance = null;
        dialog = new LoginDialog();
        // shown without blocking the test
        dialog.setModal(false);
        dialog.setVisible(true);
    }

    public void tearDown() {
        dialog.dispose();
        if (ArkistinGui.instance != null) {
            ArkistinGui.instance.dispose();
        }
    }

    /**
     * Depth-first search of the component tree that returns the first component of the given type,
     * or null if there is none; a non-null text casts the match to AbstractButton, so text only
     * works when the type is a button type.
     */
    static Component find(Container c, Class type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void press(String user, String password, final String button) throws Exception {
        ((JTextField) find(dialog.getContentPane(), JTextField.class, null)).setText(user);
        ((JPasswordField) find(dialog.getContentPane(), JPasswordField.class, null)).setText(password);
        // The click runs through invokeAndWait so its handler finishes on the event thread before
        // the asserts read any window state.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((AbstractButton) find(dialog.getContentPane(), AbstractButton.class, button)).doClick();
            }
        });
    }

    private static JTabbedPane tabs() {
        return (JTabbedPane) find(ArkistinGui.instance.getContentPane(), JTabbedPane.class, null);
    }

    public void testLoginOpensBothTabsWithTheModel() throws Exception {
        press("arkistoija", "salasana", "Kirjaudu");
        ArkistinGui gui = ArkistinGui.instance;
        assertTrue(gui.isShowing());
        assertFalse(dialog.isDisplayable());
        assertEquals(2, tabs().getTabCount());
        // the logged-in id owns the locks
        assertEquals("arkistoija", gui.getParameter("userid"));
        // Each root must equal a Resource built from the matching parameter string.
        assertEquals(new Resource(gui.getParameter("annotationroot")), gui.getAnnotationRoot());
        assertEquals(new Resource(gui.getParameter("domainroot")), gui.getDomainRoot());
        assertEquals(new Resource(gui.getParameter("templateroot")), gui.getTemplateRoot());
        assertEquals("Luokittelu", gui.getMyModel().getLabelFor(gui.getAnnotationRoot()));
    }

    public void testWrongPasswordKeepsTheDialog() throws Exception {
        press("arkistoija", "vaara", "Kirjaudu");
        assertNull(ArkistinGui.instance);
        assertTrue(dialog.isShowing());
    }

    public void testCancelOpensSearchTabOnly() throws Exception {
        // Cancelling with empty credentials still opens the main window, but with a single tab.
        press("", "", "Peruuta");
        assertEquals(1, tabs().getTabCount());
        assertEquals("Kuvien hakeminen", tabs().getTitleAt(0));
        assertFalse(dialog.isDisplayable());
    }
}
