/*
 * Shows a non-modal progress dialog while a background thread archives a batch of image documents
 * into the shared model, and offers a cancel button that rolls the batch back. The constructor
 * builds the label, progress bar and button, shows the dialog and starts ArchiverThread. The Swing
 * side and the worker share the volatile abort flag and the component fields. For each document
 * that has no annotation URI and no matching data in the archive, the worker creates a resource,
 * adds descriptive and template statements, and sends the image to the file archiver. Afterwards
 * it links the current root document if it was in the batch, notifies saving observers and
 * disposes the dialog.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Base64;
import fi.alrezo.arkistin.Document;
import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.Model;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.Statement;
import fi.alrezo.arkistin.remote.HttpConnector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Archives found images.
 * @see javax.swing.JDialog
 * @see java.awt.event.ActionListener
 * @see java.awt.event.WindowListener
 */
public class MultipleImageArchiverDialog extends JDialog implements ActionListener, WindowListener {

		private JButton cancelButton;
		private JLabel filename;
		private JProgressBar progressBar;
		
		private ArkistinGuiInterface applet;

		private JPanel filepanel;
		private JPanel buttonpanel;
		private JPanel progresspanel;
		private JPanel componentpanel;
		
		/**
		 * The batch to archive; its length becomes the progress bar maximum.
		 */
		private Document[] selectedDocuments;
		/**
		 * Collects every statement created for every new image in this run, in creation order. A
		 * cancel walks it backwards to remove those statements from the model.
		 */
		private Vector statements;
		/**
		 * Receives createInstance's result for each newly archived image. It may hold null entries
		 * where creation failed, which is why readers check for null.
		 */
		private Vector newDocuments;
		/**
		 * Holds the current template's copyable statements; it is refilled at the start of each
		 * run.
		 */
		private Vector templateStatements;
		
		private Thread archiverThread;
		/**
		 * Volatile because actionPerformed writes it on the event thread while the worker thread
		 * reads it.
		 */
		private volatile boolean abort;
		
	public MultipleImageArchiverDialog(Document[] docs, ArkistinGuiInterface appletInterface){
		super();
		
		setSize(350,140);
		setLocation(300,300);
		addWindowListener(this);
		
		applet = appletInterface;
		selectedDocuments = docs;
		statements = new Vector();
		templateStatements = new Vector();
		newDocuments = new Vector();
		abort = false;
		
		// FILE PANEL
		
		filename = new JLabel("");
		filename.setPreferredSize(new Dimension(250,15));
		
		filepanel = new JPanel();
		filepanel.setLayout(new FlowLayout(FlowLayout.LEFT, 25, 10));
		filepanel.add(filename);
		
		
		// PROGRESS BAR PANEL
		
		progressBar = new JProgressBar();
		progressBar.setPreferredSize(new Dimension(300,25));
		progressBar.setValue(0);
		
		progresspanel = new JPanel();
		progresspanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		progresspanel.add(progressBar);
		
		// BUTTON PANEL
		
		cancelButton = new JButton("Peruuta");
		cancelButton.addActionListener(this);
		cancelButton.setActionCommand("cancel");
		
		buttonpanel = new JPanel();
		buttonpanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
		buttonpanel.add(cancelButton);
		
		// COMPONENT PANEL
		
		componentpanel = new JPanel();
		componentpanel.setLayout(new BorderLayout());
		componentpanel.add(filepanel, BorderLayout.NORTH);
		componentpanel.add(progresspanel, BorderLayout.CENTER);
		
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(componentpanel, BorderLayout.CENTER);
		getContentPane().add(buttonpanel, BorderLayout.SOUTH);
		
		// Non-modal, so the constructor returns and the rest of the GUI stays usable. The dialog
		// is shown before the worker starts, so progress updates go to a visible window.
		setModal(false);
		setResizable(false);
		setTitle(" Kuvia arkistoidaan...");
		setVisible(true); 
		
		// Start the archiver
		archiverThread = new Thread(new ArchiverThread(), "Archiver");
		// A daemon thread does not keep the JVM alive if the application exits mid-run.
		archiverThread.setDaemon(true);
		archiverThread.start();
	}
		
    public void actionPerformed(ActionEvent e) {
	
		// Cancel only raises the flag. The worker notices it after finishing its current document
		// and then undoes the batch.
		if (e.getActionCommand().equals("cancel")) {
			abort = true;
		}
    }
    
    public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
		// Bringing the dialog back whenever it loses focus keeps the progress in view while the
		// rest of the GUI is in use.
		toFront();
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Archives selected images.
	 *
	 */
	private class ArchiverThread implements Runnable {
		
		ArchiverThread() {
			
		}
		
		public void run() {
	
			Document doc = null;
	
			progressBar.setMinimum(0);
			progressBar.setMaximum(selectedDocuments.length);
			
			// Template statements must be loaded before the loop, because createInstance copies
			// them onto every new image.
			getTemplateStatements(applet.getCurrentTemplate());
			
			for (int i=0;i<selectedDocuments.length;i++) {
				
				doc = selectedDocuments[i];
				
				// Shows the last path segment, so "a/b/pic.jpg" becomes "pic.jpg". A URI with no
				// "/" is shown whole, because lastIndexOf returns -1 and the substring starts at
				// 0.
				filename.setText(doc.getDataURI().toString().substring(doc.getDataURI().toString().lastIndexOf("/")+1, doc.getDataURI().toString().length()));
				filename.repaint();
				
				// Short-circuit evaluation means the archive lookup runs only for documents
				// without an annotation URI. Documents already annotated are skipped.
				if ((doc.getAnnotationURI() == null) && (!searchDocumentFromArchive(doc))) {
					
					// A new image - archive it
					newDocuments.add(createInstance(doc));
				}
				
				// Set to i+1 after the document at index i, so the bar reaches its maximum after
				// the last document.
				progressBar.setValue(i+1);
				
				if (abort) {
					
					setTitle(" Poistetaan arkistoituja...");
					progressBar.setMinimum(0);
					progressBar.setMaximum(statements.size());
					filename.setText("");
					filename.repaint();
					
					// Delete archived images because ABORT was invoked
					for (int j=statements.size()-1;j>=0;j--) {
						try {
							applet.getMyModel().removeStatement((Statement)statements.get(j));
							// Walking j from size-1 down to 0 removes the newest statements first.
							// The value size-j then counts 1, 2, … up to size, so the bar fills as
							// the rollback proceeds.
							progressBar.setValue(statements.size()-j);
							progressBar.repaint();
						}
						catch (ModelAccessException mae) {
							// Not a big problem
						}
					}
					// Clearing the list makes the root-linking and observer loops below do nothing
					// after a cancel.
					newDocuments.clear();
					break;
				}
			}
			
			// If currently opened root document was not already archived
			// Check if it is among the found images and archive it
			
			if ((applet.getCurrentRoot() != null) && (applet.getCurrentRoot().getAnnotationURI() == null)) {
				// Runs only when a root document is open and still unarchived. The first new
				// document with the same data URI gives the root its annotation URI, after which
				// the table panel is refreshed and told to archive.
				for (int i=0;i<newDocuments.size();i++) {
					if (newDocuments.get(i) != null) {
						doc = (Document)newDocuments.get(i);
						if (doc.getDataURI().equals(applet.getCurrentRoot().getDataURI())) {
							applet.getCurrentRoot().setAnnotationURI(doc.getAnnotationURI());
							applet.getTablePanel().updateDocument(applet.getCurrentRoot());
							applet.getTablePanel().archive();
							break;
						}
					}
				}	
			}
	
			// Reports each successfully created document to the saving observers with true.
			for (int i=0;i<newDocuments.size();i++) {
				if (newDocuments.get(i) != null) {
					doc = (Document)newDocuments.get(i);
					applet.getTablePanel().notifySavingObservers(doc,true);
				}
			}
			// The worker closes the dialog itself once all steps end, whether or not the run was
			// cancelled.
			dispose();
		}

		/**
		 * Creates a document resource titled with the last path segment of the data URI, records
		 * the statements that describe it, uploads the image and frees the resource. It returns
		 * doc with its annotation URI set, or null when a model access fails. Each created
		 * statement is also appended to statements so a cancel can remove it.
		 */
		private Document createInstance(Document doc) {

			Resource newimage = null;
			Statement stm = null;
			Statement templateStatement = null;
			String title = doc.getDataURI().toString().substring(doc.getDataURI().toString().lastIndexOf("/")+1, doc.getDataURI().toString().length());

			try {
				newimage = applet.getMyModel().createResource(Model.DOCUMENTRESOURCE, title);
		
				// When the resource fetched under the user id is the one just created, the current
				// root document is marked as locked.
				Resource lock = applet.getMyModel().getResource(newimage.getUriRef(), applet.getParameter("userid"));
				if ( newimage.equals(lock) ){
					applet.getCurrentRoot().setLock(true);		
				}
		
			
				if (newimage == null) {
					return null;
				}
				
				try{
					// A resource reference that is not valid URI syntax leaves the annotation URI
					// unset, but archiving continues.
					doc.setAnnotationURI(new URI(newimage.getUriRef()));
				}catch(URISyntaxException e2){
					//NOP
				}
				stm = new Statement(newimage,
								new Resource(applet.getParameter("implements")),
								new Resource(applet.getParameter("resource")));
				statements.add(stm);
		
				stm = new Statement(newimage,
								new Resource(applet.getParameter("implements")),
								new Resource(applet.getParameter("image")));
				applet.getMyModel().addStatement(stm);
				statements.add(stm);
			
				Date currentdate = new Date();	
				// Date.getYear counts from 1900 and getMonth from 0, hence the offsets. Months and
				// days below 10 get a leading zero, so month index 2 and day 7 append "-03" and
				// "-07", giving a year-month-day string.
				String day = String.valueOf(currentdate.getYear()+1900);
				if ( (currentdate.getMonth()+1)<10 ) {
					day = day.concat( "-0"+(currentdate.getMonth()+1) );
				}else{
					day = day.concat( "-"+(currentdate.getMonth()+1) );
				}
				if ( currentdate.getDate()<10 ){
					day = day.concat( "-0"+currentdate.getDate() );
				}else{
					day = day.concat( "-"+currentdate.getDate() );
				}
	
				stm = new Statement(newimage,
								new Resource(applet.getParameter("date")),
								new Literal(day, Literal.DATE,
								new Resource(applet.getParameter("datevalue"))));
				applet.getMyModel().addStatement(stm);
				statements.add(stm);
			
				stm = new Statement(newimage,
								new Resource(applet.getParameter("title")),
								new Literal(title));
				applet.getMyModel().addStatement(stm);
				statements.add(stm);
			
				stm = new Statement(newimage,
								new Resource(applet.getParameter("source")),
								new Literal(doc.getDataURI().toString()));
				applet.getMyModel().addStatement(stm);
				statements.add(stm);
				
				stm = new Statement(newimage,
								new Resource(applet.getParameter("state")),
								new Literal("talletettu","fi"));
				applet.getMyModel().addStatement(stm);
				statements.add(stm);
				
				stm = new Statement(newimage,
								new Resource(applet.getParameter("archiver")),
								new Literal("tunnistetaan","fi"));
				applet.getMyModel().addStatement(stm);
				statements.add(stm);
				
				// Each template statement is recreated with the new image as subject, keeping the
				// template's predicate and object.
				for(int i=0; i<templateStatements.size(); i++){
					templateStatement = (Statement)templateStatements.get(i);
					stm = new Statement(newimage,
									templateStatement.getPredicate(),
									templateStatement.getObject());
					applet.getMyModel().addStatement(stm);
					statements.add(stm);
				}
		
				
				// Remote images are fetched by the file archiver itself, local ones are posted with their data
				if ( doc.getDataURI().getScheme().startsWith("http") ){
					// startsWith("http") matches both http and https. Upload failures are reported
					// but do not undo the statements already added.
					try{
					    HttpConnector.connect( (new StringBuffer (String.valueOf(applet.getParameter("filearchiver")) )).append("?URL=").append( URLEncoder.encode(doc.getDataURI().toString()) ).append("&count=").append( doc.getResourceCounter() ).toString() ).toString();
					}catch(Exception e2){
						applet.reportException(e2);	
					}
				}else{
			        try{
			        	// Local image bytes are Base64-encoded, then URL-encoded into the POST
			        	// body together with the address and the resource counter.
			        	HttpConnector.getInstance().sendPost(applet.getParameter("filearchiver"), "URL=" + URLEncoder.encode(doc.getDataURI().toString()) + "&count=" + doc.getResourceCounter() + "&data=" + URLEncoder.encode(Base64.encodeBytes( doc.getDocumentData(), 10 ) ));
			        }catch(Exception e3){
						applet.reportException(e3);	
			        }
		        }
			
				// Released under the same user id as the lock lookup, after all statements and the
				// upload are done.
				applet.getMyModel().freeResource(newimage,applet.getParameter("userid"));
			} catch (ModelAccessException mae) {
				// A model failure abandons this image. Statements added before the failure stay in
				// the model and in statements.
				applet.reportException(mae);	
				return null;	
	  		}
	    	return doc;
	 	}
	 
	 	/**
	 	 * Returns true when some archived resource has a "fi"-tagged source literal equal to doc's
	 	 * data URI and stored data equal to doc's. It returns false when nothing matches or the
	 	 * query fails.
	 	 */
	 	private boolean searchDocumentFromArchive(Document doc) {

			// Search an image from archive
		
	 		Iterator list = null;
			try {
				list = applet.getMyModel().getSubjects(new Resource(applet.getParameter("source")),
														new Literal(doc.getDataURI().toString(),"fi")).iterator();
			} catch (ModelAccessException mae) {
	  			applet.reportException(mae);
	  			return false;
	  		}
	  		URI existingAnnotationURI = null;
	  		URL existingSourceURL = null;	
			Document inDb = null;
			Resource res = null;
			
			while (list.hasNext()) {
				res = (Resource)list.next();
				try {
					existingAnnotationURI = new URI(res.getUriRef());
					existingSourceURL = new URL(doc.getDataURI().toString());
					// Pairs the archived annotation URI with doc's own data URL and the backupurl
					// parameter.
					inDb = Document.createExistingDocument(existingAnnotationURI, 
															existingSourceURL,
															applet.getParameter("backupurl"));
					// Force loading of data
					doc.getDocumentData(); 
					inDb.getDocumentData();
				} catch (URISyntaxException use) {
					applet.reportException(use);
				} catch (MalformedURLException mfue) {
					applet.reportException(mfue);
				}
				// The first equal candidate ends the search; remaining candidates are not loaded.
				if (doc.dataEquals(inDb)) {
					return true;
				}
			}
			return false;
	 	}
	 	
	 	/**
	 	 * Refills templateStatements with the template's statements, leaving out those whose
	 	 * predicate is implements, label or templatename, so only the rest are copied onto new
	 	 * images. A null template or a failed query leaves the list empty.
	 	 */
	 	private void getTemplateStatements(Resource template){
			Iterator list = null;
			Statement stm = null;
			
			templateStatements.clear();

			if (template == null) {
				return;
			}

			try {
				list = applet.getMyModel().getStatementsForSubject(template).iterator();
			} catch (ModelAccessException mae) {
		  		return;
			}

			while (list.hasNext()) {
				stm = (Statement)list.next();
				if( (!stm.getPredicate().getUriRef().equals( applet.getParameter("implements") )) &&
					(!stm.getPredicate().getUriRef().equals( applet.getParameter("label"))) &&
					 (!stm.getPredicate().getUriRef().equals( applet.getParameter("templatename") )) ){
					templateStatements.add(stm);
				}
			}	
	 	}	
	} // End of ArchiverThread
}
