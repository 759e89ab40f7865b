/*
 * Shows the HTML page at a given URL in a read-only scrollable editor pane, falling back to an
 * empty scroll pane when loading fails.
 */
package fi.alrezo.arkistin.gui;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HelpPanel extends JPanel {
    private JEditorPane html;
    private JScrollPane scrollPane;

    public HelpPanel(URL address) {
        try {
            // JEditorPane(URL) loads the page as it is constructed and throws IOException if it
            // cannot.
            html = new JEditorPane(address);
            html.setEditable(false);
            scrollPane = new JScrollPane(html); 
        }
        catch(Exception e) {
            // help page could not be loaded: show an empty pane
            scrollPane = new JScrollPane();
        }
        this.setLayout(new BorderLayout());
        this.add(scrollPane, BorderLayout.CENTER);
    }

}
