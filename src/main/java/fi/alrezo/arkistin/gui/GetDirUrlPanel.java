/*
 * Lets the user type or pick a directory URL in an editable combo box, turns the text into a URI
 * and offers any changed URI to the joined UrlObservers. Only when every observer accepts it does
 * the URI become the current path and move to the top of the combo's history. updateUrl keeps the
 * box in step with a directory chosen elsewhere, and the info label shows status text such as a
 * parse error.
 */
package fi.alrezo.arkistin.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel contains an editable URL combo box (jText1) for submitting a directory URL and an info label.
 */
public class GetDirUrlPanel extends JPanel implements UrlObserver {

    /**
     * Editable combo whose items are URI strings, with the newest accepted one placed first.
     */
    private JComboBox jText1;
    private JLabel jLabel1;
    private JLabel infoLabel;

    private ArrayList observers;
    private UrlObserver observer;
    private ArkistinGuiInterface applet;
    
    /**
     * Last URI accepted by every observer; entering the same URI again does nothing.
     */
    private URI path;
    
    public GetDirUrlPanel() {
        super();
        observers = new ArrayList();
        observer = null;
        applet = null;
        path = null;
        
        jText1 = new JComboBox(new DefaultComboBoxModel());
        jLabel1 = new JLabel();
        infoLabel = new JLabel();

        this.setPreferredSize(new Dimension(220, 20));
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        
        jLabel1.setText("  Hakemisto: ");

        jText1.setEditable(true);
        jText1.setBackground(Color.white);
        jText1.setRenderer(new TextFieldRenderer());
        // Starts with one empty item; an empty or blank entry returns early in
        // jText1ActionPerformed.
        jText1.addItem("");
        jText1.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jText1ActionPerformed(evt);
            }
        });
        
        Dimension size = new Dimension(300, 20);
        infoLabel.setMaximumSize(size);
        infoLabel.setPreferredSize(size);
        infoLabel.setMinimumSize(size);
        infoLabel.setHorizontalAlignment(JLabel.CENTER);

        // BoxLayout ignores the BorderLayout constraints, so the components line up left to right
        // in the order they are added.
        this.add(jLabel1, BorderLayout.WEST);
        this.add(jText1, BorderLayout.CENTER);
        this.add(infoLabel, BorderLayout.EAST);
    }


    // invoked when a new URL is entered and ENTER-key is pressed
    private void jText1ActionPerformed(java.awt.event.ActionEvent evt) {
        URI uri = null;
        this.setInfoText("");
        // In an editable combo the selected item is the typed text.
        String item = (String) jText1.getSelectedItem();
        if (item.trim().length() == 0) return;
        // Backslashes become slashes and a trailing slash is added, so "C:\pics" becomes
        // "C:/pics/".
        item = item.replaceAll("\\\\", "/");
        if ( !item.endsWith("/") ) {
            item = new StringBuffer( item ).append("/").toString();
        }
        if ( !item.startsWith("http://") && !item.startsWith("https://") && !item.startsWith("file://") ) {
            if (item.indexOf(".") > 0) { // no protocol given: a slash before the first dot means a local path, otherwise a web address
                if (item.indexOf("/") < item.indexOf(".")) {
                    item = new StringBuffer( "file://" ).append( item ).toString();
                }
                else {
                    item = new StringBuffer( "http://" ).append( item ).toString();
                }
            }
            else { // no dot: treat as a local path
                item = new StringBuffer( "file://" ).append( item ).toString();
            }
        }
        // Text that java.net.URI rejects shows an error, and no observer is notified.
        try {
            uri = new URI(item);
        }
        catch (URISyntaxException e) {
            this.setInfoText("Virheellinen URL");
            return;
        }
        // Observers are asked only about a changed URI, and path and history change only if all of
        // them accept it.
        if (!uri.equals(path)) {
            if (this.notifyUrlObservers(uri)) {
                path = uri;
                this.urlChanged(uri);
            }
        }
    }


    /**
     * Puts the URI at the top of the history and selects it, unless it is already the first item.
     */
    private void urlChanged(URI uri) {
        String firstitem = null;
        if (jText1.getItemCount() > 0) {
            firstitem = jText1.getItemAt(0).toString();
        }
        if (! uri.toString().equals(firstitem)) {
            jText1.insertItemAt(uri.toString(), 0);
            jText1.setSelectedIndex(0);
        }
    }


    // joins an URL Observer to the URL event
    public void joinUrlEvent(UrlObserver o) {
        observers.add(o);
    }


    // notifies all Observers of a new URI
    public boolean notifyUrlObservers(URI uri) {
        // Returns false at the first observer that rejects the URI; observers after it are not
        // asked.
        for (int i=0; i<this.observers.size(); i++) {
            observer = (UrlObserver) this.observers.get(i);
            if (! observer.updateUrl(uri)) {
                return false;
            }
        }
        return true;
    }


    public void setInfoText(String str) {
        setInfoText(str, Color.black);
    }

    // sets info text and it's color
    public void setInfoText(String str, Color color) {
        // The text is also set as the tooltip, so a message cut off by the fixed 300-pixel label
        // can still be read in full.
        infoLabel.setForeground(color);
        infoLabel.setText(str);
        infoLabel.setToolTipText(str);
        infoLabel.repaint();
        this.repaint();
    }


    public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet) {
        this.applet = applet;
    }

    // updates URL when user has changed current directory
    public boolean updateUrl(URI uri) {
        // Only the box is synced: path is not changed here and no observers are notified; always
        // returns true.
        this.urlChanged(uri); // JComboBox
        jText1.setSelectedItem(uri.toString());
        return true;
    }

}
