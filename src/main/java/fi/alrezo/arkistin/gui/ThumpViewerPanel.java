package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.DataLoader;
import fi.alrezo.arkistin.Document;
import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.remote.HttpConnector;

import java.awt.Dimension;
import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

/**
 * GUI component for reviewing the thump views of the set of documents loaded into the 
 * browsing cache. Documents are loaded either from the local file system or from a remote
 * HTML directory listing.
 */
public class ThumpViewerPanel extends JPanel implements UrlObserver, ListSelectionObserver, SavingObserver {
	private JList list;
	private final DefaultListModel listModel;
	private ThumpItem items;
	private JScrollPane scroll;
	private URI path;
	private StringBuffer source;
	private java.util.ArrayList files;
	
	private java.util.ArrayList documentObservers;
	private java.util.ArrayList ListObservers;
	private java.util.ArrayList MultiSelectionObservers;

	private DocumentObserver documentObserver;
	private ListSelectionObserver ListObserver;
	private MultipleSelectionObserver multiSelectionObserver;
	private ArkistinGuiInterface applet = null;
	private Resource resource;

	private Document[] localfiles;
	private File[] children; 
	
	private Thread actionPerformer;

public ThumpViewerPanel() {
	super();
	
	documentObserver = null;
	documentObservers = new java.util.ArrayList(); 
	MultiSelectionObservers = new java.util.ArrayList();
	
	documentObserver = null;
	ListObservers = new java.util.ArrayList();
	ListObserver = null;
	list = new JList();
	listModel = new DefaultListModel() {
		// Overrides addElement only to make it synchronized on the model.
		public synchronized void addElement(Object element) {
			super.addElement(element);
		}
	};
	scroll = new JScrollPane(list);
	items = new ThumpItem();
	files = new java.util.ArrayList();
		
	list.setModel(listModel);
	list.setCellRenderer(items);
	list.addListSelectionListener(new ListSelectionListener() {
		public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
			listActionPerformed(evt);
		}
	});
	setLayout(new java.awt.GridLayout(1, 0));
	add(scroll);
}
/**
 * Tolerates only supported protocols, can also handle incorrent URLs as input so that GUI
 * stays always in an usable state. Loads local file system or remote directory contents to
 * the graphical user interface as the thumpnail views of the all valid image sources.
 */
public boolean updateUrl(URI uri) {
	// Clears the view, renderer markings, observers and current root before loading, so a failed
	// load leaves an empty view. The applet interface must be set before the first call.
	path = uri;
	listModel.removeAllElements();
	files.removeAll(files);
	items.updateDocuments(new Document[0]);
	notifyDocumentObservers(null);
	applet.setCurrentRoot(null);
	applet.getMyModel().notifyMyObservers();
	children = new File[0];
	StringBuffer source = null;
	applet.reportMessage("Kuvia ladataan...");
	DataLoader.clearQueue();
	try {
		if(path.getScheme().equals("file")) {
			File dir = null;
			dir = new File(path.getSchemeSpecificPart().substring(2));
			FileFilter fileFilter = new FileFilter() {
				public boolean accept(File file) {
					return !file.isDirectory();
				}
			};
			// listFiles returns null when dir is not a readable directory, and loadFileThumbNails
			// checks for that.
			children = dir.listFiles(fileFilter);
			loadFileThumbNails();
		}
		else if(path.getScheme().equals("http")) {		
			source = HttpConnector.connect(path.toString());	
			// A null page returns false after the view has already been cleared.
			if(source == null)
				return false;			
			loadThumbNails(source, path.toString());		
		}		
	}
	catch(java.net.URISyntaxException e) {
		applet.reportMessage("Virheellinen URL");
	}
	catch(java.io.FileNotFoundException fe) {
		applet.reportMessage("Hakemistoa ei löydy.");
		return false;
	}
	catch (Exception e) {
		applet.reportException(e);
		return false;
	}	
	return true;		
}
/**
 * Method for loading thump nails from a local file system. Field path holds the 
 * current directory path.
 */
private void loadFileThumbNails() {
	files = new java.util.ArrayList();
	URI uri = null;
	if(children != null) {
		for(int i = 0; i < children.length; i++) {
			String filename = children[i].getName().toLowerCase();
			// Names are lowercased, so suffixes match case-insensitively. Files starting with a
			// dot are skipped, and the suffix is compared without a dot.
			if(!filename.startsWith(".") && (filename.endsWith("gif") || 
			   filename.endsWith("jpg") || filename.endsWith("jpeg") || 
			   filename.endsWith("png") || filename.endsWith("tiff"))) {
				try {
					// The name comes after a '/' that the folder may lack.
					uri = new URI(path + (path.toString().endsWith("/") ? "" : "/") + children[i].getName());
					files.add(new Document(uri.toString()));		
				}
				catch(URISyntaxException e) {
					e.printStackTrace();
				}																									  				
		   }
		}
	}	
	Document[] docs = new Document[files.size()];
	for(int i = 0; i < files.size(); i++) {
		docs[i] = (Document)files.get(i);
	}
	// The preferred size follows the panel width. A width of 300 gives 280 x 300.
	items.setPreferredSize(new Dimension(getWidth()-20, getWidth()));
	items.updateDocuments(docs);
	applet.updateDocuments(docs);
	for(int i = 0; i < files.size(); i++) {
		// Elements are indexes into files. They are added only after the renderer arrays have been
		// sized for docs.
		listModel.addElement(new Integer(i));
	}	
}
/**
 * Method for loading the remote HTML directory listing to the thump view with the 
 * corresponding HTML links to image source files.
 */
private void loadThumbNails(StringBuffer source, String path) {	
	// Parsed data URIs are relative and get the page URL as a prefix. An entry whose URI fails to
	// build stays null in docs.
	setFiles(Directory.parsePictureHRefs(source)); 
	Document[] docs = new Document[files.size()];
	for(int i = 0; i < files.size(); i++) {
		try {
			Document doc = (Document)files.get(i); 
			doc.setDataURI(new URI(path + doc.getDataURI()));
			docs[i] = doc;
		}
		catch (Exception e) {
    			
		}
	}	
	items.setPreferredSize(new Dimension(getWidth()-20, getWidth()));
	items.updateDocuments(docs);
	applet.updateDocuments(docs);
	for(int i = 0; i < files.size(); i++) {
		listModel.addElement(new Integer(i));
	}		
}
/**
 * Method for performing action when list is selection has been changed. Fetches the 
 * document that is deployed in the selection list and update the thumpnail document view
 * accordingly. Notifies also possible multiple selection panel that selection has been 
 * updated. Annotation of the selected document is searched from the archive model.
 */
public void listActionPerformed(javax.swing.event.ListSelectionEvent evt) {
	// Only the final event of a selection change is handled. The work runs off the event thread.
	if (!evt.getValueIsAdjusting()) {
		Runnable r =
			new Runnable() {
				public void run() {
					if (list.getSelectedIndex() < 0) {
						notifyMultipleSelectionObservers(null);
						return;
					}
					else if (list.getSelectedIndices().length > 1) {						
						// Multiple-selection observers get fresh copies holding only the
						// annotation and data URIs, not the instances in files.
						Document[] selectedDocs = new Document[list.getSelectedIndices().length];
						int[] selectedIndices = list.getSelectedIndices();
						for (int i = 0; i < selectedIndices.length; i++) {
							try {
								Document doc = new Document();
								doc.setAnnotationURI(((Document) files.get(selectedIndices[i])).getAnnotationURI());
								doc.setDataURI(((Document) files.get(selectedIndices[i])).getDataURI());
								selectedDocs[i] = doc;
							} catch (Exception e1) {
							}
						}
						notifyMultipleSelectionObservers(selectedDocs);
					}
					else {
						notifyMultipleSelectionObservers(null);
					}
					if (!(evt.getValueIsAdjusting())) {
						try {
							Document doc;
							notifyListSelectionObservers();
							// With several items selected, getSelectedIndex returns the lowest
							// one.
							doc = (Document) files.get(list.getSelectedIndex());		
							searchAndUpdateDocumentFromArchive(doc);
							// A selection superseded during the archive search stops here, before
							// locking or notifying.
							if(Thread.currentThread().isInterrupted())
								return;
							if(doc.getAnnotationURI() != null) {
								if(applet.lockDocument(doc))
									applet.reportMessage("Olemassaoleva dokumentti lukittu muokattavaksi.");
								else
									applet.reportMessage("Dokumentti on jo kannassa, mutta lukitus muokattavaksi epäonnistui.");
							}
							else {
								applet.reportMessage("Dokumentti on arkistoimaton.");
							}
							applet.setCurrentRoot(doc);
							notifyDocumentObservers(doc);
						} catch (Exception e1) {
							// Any failure, such as an index out of range after a reload, resets
							// the root and observers to null.
							applet.setCurrentRoot(null);
							notifyDocumentObservers(null);
						}
					}
				}
			};
		// The previous worker is interrupted and joined before a new one starts, so at most one
		// runs at a time. The join blocks the caller until that worker finishes.
		if(actionPerformer != null && actionPerformer.isAlive()) {
			actionPerformer.interrupt();
			try {
				actionPerformer.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		actionPerformer = new Thread(r, "ThumpViewerAction");
		actionPerformer.start();  
	}
}
/**
 * Method to create document observer observer join for all observers that want to observe
 * list selection events in their document updates.
 */
public void joinDocumentEvent(DocumentObserver o) {
	documentObservers.add(o);
}
/**
 * Method for notifying the registered document observers that document selection has been changed.
 * Stops notifying when the current thread has been interrupted.
 */
public boolean notifyDocumentObservers(Document doc) {
	// Stops at the first observer returning false or once the thread is interrupted; the remaining
	// observers are not called.
	for(int i = 0; i < documentObservers.size() && !Thread.currentThread().isInterrupted(); i++) {
		documentObserver = (DocumentObserver)documentObservers.get(i);
		if(!documentObserver.updateDocument(doc))
			return false;
	}	
	return true;
}
/**
 * Method to create ListSelectionEvent observer join for all observers that want to observe
 * list selection events in their document updates.
 */
public void joinListSelectionEvent(ListSelectionObserver o) {
	ListObservers.add(o);
}
/**
 * Method for telling the registered list selection observers to clear their selections
 * when this list has a selection.
 */
public boolean notifyListSelectionObservers() {
	// Returns false without notifying anyone when nothing is selected.
	if(list.getSelectedIndex() != -1) {
		for(int i = 0; i < ListObservers.size(); i++) {
			ListObserver = (ListSelectionObserver)ListObservers.get(i);
			if(!ListObserver.setUnselected())
				return false;
		}	
	}
	else {
		return false;
	}	
	return true;
}
/**
 * Method to create multiple selection event observer join for all observers that want to 
 * observe selection event updates of the multiple selected documents.
 */
public void joinMultipleSelectionEvent(MultipleSelectionObserver o) {
	MultiSelectionObservers.add(o);
}
/**
 * Method for notifying the possible registered multiple selection observers that the 
 * set of multiple documents have been selected.
 */
public boolean notifyMultipleSelectionObservers(Document[] selectedDocs) {
	for(int i = 0; i < MultiSelectionObservers.size(); i++) {
		multiSelectionObserver = (MultipleSelectionObserver)MultiSelectionObservers.get(i);
		if(!multiSelectionObserver.updateSelection(selectedDocs))
			return false;
	}
	return true;
}
/**
 * Method to register GUI component that supports ArkistinGuiInterface interface. 
 * Those GUI component methods will be using ArkistinGUI interface instances.
 */
public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet) {
	this.applet = applet;
}
/**
 * Method for removing the selection in the list.
 */
public boolean setUnselected() {
	if(list.getSelectedIndex() != -1){
		list.clearSelection();
	}
	return true;
}
/**
 * Method for marking documents in the thump view as saved when the saving has succeeded,
 * or as deleted otherwise. Documents without annotation are matched by their data URI.
 */
public boolean updateSaving(Document doc, boolean saved) {
	Document doc2 = null;
	if(saved) {			
		for(int i = 0; i < files.size(); i++) {
			doc2 = ((Document)files.get(i));
			// Unannotated entries are matched by data URI and receive the saved annotation URI.
			// Annotated ones are matched with equals.
			if(doc2.getAnnotationURI() == null) {
				if(doc.getDataURI().equals(doc2.getDataURI())) {
					doc2.setAnnotationURI(doc.getAnnotationURI());
					files.set(i, doc2);
					items.markSaved(i);
				}
			}	
			else if(doc.equals(files.get(i))) { 
				items.markSaved(i);
			}
		}
		return true;
	}
	// A failed save marks matching entries deleted and drops the selection if it is one of them.
	for(int i = 0; i < files.size(); i++) {
		if(doc.equals(files.get(i))) {
			items.markDeleted(i);
			if(list.getSelectedIndex() != -1) {
				if(list.getSelectedIndex() == i) {
					list.clearSelection();
				}	
			}
		}
	}
	return true;
}
/**
 * Method for replacing the list of image file documents.
 */
public synchronized void setFiles(java.util.ArrayList files) {
	this.files = files;
}
/**
 * Method that takes the data Document to be viewed and searches the archive model for
 * possible image annotation Resource. If the image Resource is found, AnnotationURI of the
 * data Resource's Document instance is updated. If not found returns false.
 */
private boolean searchAndUpdateDocumentFromArchive(Document doc) {
	// An already annotated document returns true without querying the model.
	if(doc.getAnnotationURI() == null ) {
		Iterator list = null;
		try {
			// Finds subjects whose "source" property equals the data URI as a literal tagged "fi".
			list = applet.getMyModel().getSubjects(new Resource(applet.getParameter("source")), 
										 	   	   new Literal(doc.getDataURI().toString(), "fi")).iterator();
		} catch (ModelAccessException e) {
			applet.reportException(e);
			return false;
		}
		URI existingAnnotationURI = null;
		URL existingSourceURL = null;
		Document inDb = null;
		Resource res = null;
		while(list.hasNext()) {
			res = (Resource)list.next();
			try {
				existingAnnotationURI = new URI(res.getUriRef());
				existingSourceURL = new URL(doc.getDataURI().toString());
				inDb = Document.createExistingDocument(existingAnnotationURI, 
													   existingSourceURL, 
													   applet.getParameter("backupurl"));
			}
			catch (URISyntaxException e) {
				applet.reportException(e);
			}	
			catch (MalformedURLException e) {
				applet.reportException(e);
			}
			// The first resource whose data matches wins. doc is updated in place, the same object
			// held in files.
			if(doc.dataEquals(inDb)) {
				doc.setAnnotationURI(inDb.getAnnotationURI());
				doc.setDataURI(inDb.getDataURI());
				return true;
			}	
		}		
		return false;
	}
	return true;
}
}
