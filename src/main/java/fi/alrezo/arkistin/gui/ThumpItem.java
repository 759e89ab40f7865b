package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.LineBorder;

/**
 * List cell renderer component for generating thump views for the document set.
 */
public class ThumpItem extends ReviewPanel implements ListCellRenderer {
	/**
	 * The four marking arrays run parallel to docs and use the same list position. They are
	 * reallocated whenever docs changes, so their lengths always match docs.
	 */
	Document[] docs;
	boolean[] saved;
	boolean[] deleted;
	boolean[] unready;
	boolean[] selected;

public ThumpItem(Document[] urls) {
	super();
	this.docs = urls;
	saved = new boolean[docs.length];
	deleted = new boolean[docs.length];
	unready = new boolean[docs.length];
	selected = new boolean[docs.length];
}

public ThumpItem() {
	super();
	this.docs = new Document[0];
    saved = new boolean[0];
    deleted = new boolean[0];
    unready = new boolean[0];
    selected = new boolean[0];
}
/**
 * Method for notifying thump view that the document set has updated. Resets all item markings.
 */
public synchronized void updateDocuments(Document[] docs) {
	this.docs = docs;
	saved = new boolean[this.docs.length];
	deleted = new boolean[this.docs.length];
	unready = new boolean[this.docs.length];
	selected = new boolean[this.docs.length];
}
/**
 * Method for getting document by passing set running index.
 */
public synchronized Document getDoc(int index) {
	return docs[index];
}
/**
 * Implementation of ListCellRenderer method for rendering list view components.
 */
public Component getListCellRendererComponent(
	JList list,
	Object value,
	int index,
	boolean isSelected,
	boolean cellHasFocus) {
		// The list model holds Integer positions, not documents. The position indexes docs and the
		// marking arrays.
		int selectedIndex =
			((Integer) value).intValue();
		Color blue = new Color(80, 90, 157);
		Color green = new Color(62, 197, 87);
		// Border priority: the live list selection wins, then the saved, deleted, unready and
		// selected markings.
		if (isSelected) {
			this.setBorder(new LineBorder(Color.red, 3));
		}
		else if (saved[selectedIndex]) {
			this.setBorder(new LineBorder(green, 3));
		}
		else if (deleted[selectedIndex]) {
			this.setBorder(new LineBorder(blue, 3));
		}
		else if (unready[selectedIndex]) {
			this.setBorder(new LineBorder(Color.yellow, 3));
		}
		else if (selected[selectedIndex]) {
			this.setBorder(new LineBorder(Color.gray, 3));
		}
		else {
			// An unmarked item gets a 6-pixel white border instead of a 3-pixel coloured one.
			this.setBorder(new LineBorder(Color.white, 6));
		}
		// The same component renders every cell, so its border, size and image are set again on
		// each call.
		this.setSize(100, 80);
		updateDocument(getDoc(selectedIndex));
		return this;
	}
/**
 * Method for creating shorter document title for thump items from document path given as the
 * argument url.
 */
public String createTitle(String url) {
	// Returns the text after the last '/' that is not the final character. For example,
	// "a/b/c.jpg" gives "c.jpg", "a/b/" gives "b/", and a path with no '/' gives null.
	String title = null;
	char[] letters = url.toCharArray();
	char[] tletters = new char[0];
	for (int i = 0; i < letters.length; i++) {
		if ((letters[i] == '/') && (i != letters.length - 1)) {
			tletters = new char[letters.length - (i + 1)];
			for (int j = 0; j < tletters.length; j++) {
				tletters[j] = letters[i + (j + 1)];
			}
			title = new String(tletters);
		}
	}
	return title;
}
/**
 * Method to mark item in the Thump View as saved in the archive.
 */
public void markSaved(int index) {
	// Each mark method sets one flag and clears the other three, so an item carries at most one
	// marking.
	this.saved[index] = true;
	this.deleted[index] = false;
	this.unready[index] = false;
	this.selected [index] = false;
}
/**
 * Method to mark the item in the Thump View as selected.
 */
public void markSelected(int index) {
	this.selected[index] = true;
	this.saved [index] = false;
	this.deleted [index] = false;
	this.unready [index] = false;
}
/**
 * Method to not highlight any item when reviewing thump view.
 */
public void removeBorders(int index) {
	this.selected[index] = false;
	this.saved[index] = false;
	this.deleted[index] = false;
	this.unready[index] = false;
}
/**
 * Method to mark the item in the Thump View as deleted.
 */
public void markDeleted(int index) {
	this.deleted[index] = true;
	this.saved[index] = false;
	this.unready[index] = false;
	this.selected[index] = false;
}
/**
 * Method for notifying the ThumpItem that the thumpnail image is ready to be loaded to the 
 * rendering component.
 */
public synchronized boolean updateDocument(Document doc) {
	setLayout(null);
	// A null document clears the image and still notifies observers with null.
	if (doc == null) {
		super.image = null;
		repaint();
		notifyDocumentObservers(doc);
		return true;
	}
	description.setText(doc.getFileName());
	// Without a thumbnail, the method sets the error text and returns false; it leaves the image
	// unchanged and notifies no observer.
	if (doc.getThumb() == null) {		
		error.setText(" KUVAA "+doc.getDataURI()+" EI LÖYDY !");
		return false;
	}
	super.image = doc.getThumb();
	super.repaint();
	notifyDocumentObservers(doc);
	return true;
}
}
