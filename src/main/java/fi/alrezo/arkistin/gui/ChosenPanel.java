package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;
import fi.alrezo.arkistin.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the chosen documents as thumbnails. files holds the Documents, newest first. listModel
 * holds Integer indexes 0..files.size()-1, which the ThumpItem renderer draws, so both lists must
 * grow and shrink together.
 */
public class ChosenPanel extends JPanel implements ChosingObserver,ListSelectionObserver{

	
	private JList list;
	private DefaultListModel listModel;
	private ThumpItem items;
	private JScrollPane scroll;
	private LinkedList files;
	private JButton empty;
	private JButton save;
	private JPanel savebase;
	private JPanel emptybase;
	private JPanel buttonbase;
	
	private ArrayList DocumentObservers;
	private ArrayList ListObservers;
	private ArrayList ChosingObservers;
	private DocumentObserver docObserver=null;
	private ListSelectionObserver ListObserver=null;
	private ChosingObserver ChosingObserver=null;
	
	public ChosenPanel() {
		super();
		//default values in event handling arrays
		DocumentObservers=new ArrayList();
		ListObservers=new ArrayList();
		ChosingObservers=new ArrayList();
		//Creating List which will be showed
		this.list = new JList();
		//list model is contained in listmodel
		this.listModel = new DefaultListModel();
		//list is in scrollpane
		this.scroll = new JScrollPane(this.list);
		//thumpitems will be shown in list
		this.items = new ThumpItem();
		//resources will be contained in files
		this.files = new LinkedList();

		//creating buttons and their bases
		this.empty = new JButton("Tyhjenn\u00e4");
		this.save = new JButton("Tallenna");
		this.savebase = new JPanel();
		this.emptybase = new JPanel();
		this.buttonbase = new JPanel();
		
		//These are private inner classes which are used by methods below
		MyButtonListener BuListener = new MyButtonListener();
		
		//Creating action listeners and adding them to the buttons
		this.empty.addActionListener(BuListener);
		this.save.addActionListener(BuListener);
		
		//Setting buttons correct name tags to tell which one is pulled
		this.empty.setActionCommand("empty");
		this.save.setActionCommand("save");
	
		// Both buttons start disabled because the panel starts with no documents.
		this.save.setEnabled(false);
		this.empty.setEnabled(false);
		
		//Adding buttons to bases
		this.savebase.add(this.save);
		this.emptybase.add(this.empty);
		
		//Creating and adding buttonbase to this panel
		this.buttonbase.setLayout(new BorderLayout());
		this.buttonbase.add(this.emptybase,BorderLayout.NORTH);
		this.buttonbase.add(this.savebase,BorderLayout.SOUTH);
		
		//create dragsource so items can be dragged from this panel to somewhere
		this.dragSource = DragSource.getDefaultDragSource();
		this.dragSource.createDefaultDragGestureRecognizer(this.list,
				DnDConstants.ACTION_MOVE, new MyDragGestureListener());
	    //Creation of dropTarget, so documents can be dropped on the list
	    this.dropTarget = new DropTarget(this.list,new MyDropTargetListener());
		this.dropTarget.setActive(true);
		
		//Adding List into the thumpitem holder list
		this.list.setModel(this.listModel);
		list.setCellRenderer(this.items);
		
		//creating list listener
		this.list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				listActionPerformed(evt);
			}
		});
		
		//finally attaching all together
		this.setLayout(new BorderLayout());
		this.add(this.scroll, BorderLayout.CENTER);
		this.add(this.buttonbase, BorderLayout.SOUTH);
}

	/**
	 * Adds the document whose annotation URI equals file when selection is true, and removes it
	 * when false. It always returns true, so notifySelectionObservers goes on to the next
	 * observer.
	 */
	public boolean updateSelection(String file,boolean selection) {
	
		this.save.setEnabled(true);
		//Without a file there is nothing to do
		if (file==null) return true;
	
		if (selection) {
			//a file which is already in files is not added again
			for (int j=0; j < this.files.size(); j++) {
				if (((Document) this.files.get(j)).getAnnotationURI().toString().equals(file)) {
					return true;
				}
			}
			
			//find the document with the given annotation URI
			Document[] arkistinDocs = this.applet.getDocuments();
			Document selectedDoc = null;
			for(int i=0; i<arkistinDocs.length; i++) {
				if(arkistinDocs[i].getAnnotationURI() != null &&
						arkistinDocs[i].getAnnotationURI().toString().equals(file)) {
					selectedDoc = arkistinDocs[i];
					break;
				}
			}
			// A URI that matches no document adds nothing, so files and listModel stay alike.
			if (selectedDoc == null) return true;
			// New documents go to the front, so index 0 is always the latest choice.
			this.files.addFirst(selectedDoc);
			//thumb files will be added to collectable holders as well
			Document[] docs = new Document[this.files.size()];
			for (int i = 0; i < this.files.size(); i++)
				docs[i] = (Document) this.files.get(i);

			// The renderer size follows the panel width, e.g. a panel 300 wide gives 280 x 300.
			this.items.setPreferredSize(new Dimension(
					this.getWidth() - 20, this.getWidth()));
			this.items.updateDocuments(docs);

			// Appends the next index, e.g. with 3 files the model becomes 0, 1, 2.
			this.listModel.addElement(new Integer(files.size() - 1));
			
			
		} else {//If selection isnt selected is to be removed
			for (int i=0; i < this.files.size(); i++) {
				if(((Document) this.files.get(i)).getAnnotationURI().toString().equals(file)) {
					this.files.remove(i);
					
					if (this.list.getSelectedIndex() != -1) {
						this.list.clearSelection();
					}
			
					Document[] docs = new Document[this.files.size()];
					for (int j = 0; j < this.files.size(); j++)
						docs[j] = (Document) this.files.get(j);

					this.items.setPreferredSize(new Dimension(
						this.getWidth() - 20, this.getWidth()));
					this.items.updateDocuments(docs);
				
					int size = this.listModel.size();
					// Removing the last index keeps the model equal to 0..size-1; the renderer
					// maps those indexes onto the refreshed docs.
					this.listModel.removeElementAt(size - 1);
					return true;
				}
			}
		}
		if (this.files.size() != 0) {
			this.empty.setEnabled(true);
			this.save.setEnabled(true);
		}
		return true;
	}

	/**
	 * Other panels are told to drop their selection first. When the selection is cleared the index
	 * is -1, get throws, and the catch resets the current root and the observers to null.
	 */
	public void listActionPerformed(ListSelectionEvent evt) {
		try {
			this.notifyListSelectionObservers();
			Document doc = (Document) this.files.get(list.getSelectedIndex());
			this.notifyDocumentObservers(doc);
			this.applet.setCurrentRoot(doc);
		} catch (Exception e) {
			this.applet.setCurrentRoot(null);
			this.notifyDocumentObservers(null);
		};			
	}

	public void joinDocumentEvent(DocumentObserver o) {
		this.DocumentObservers.add(o);		
	}
	/**
	 * Stops at the first observer that returns false and reports false.
	 */
	public boolean notifyDocumentObservers(Document doc) {
		for(int i=0;i<this.DocumentObservers.size();i++) {
			this.docObserver=(DocumentObserver)this.DocumentObservers.get(i);
			if (!docObserver.updateDocument(doc)) {
				return false;
			}
		}
		return true;
	}
	
	public void joinListSelectionEvent(ListSelectionObserver o) {
		this.ListObservers.add(o);		
	}	
	/**
	 * Each registered panel clears its own selection; the loop stops at the first one that returns
	 * false.
	 */
	public boolean notifyListSelectionObservers() {
		for(int i=0;i<this.ListObservers.size();i++) {
			this.ListObserver=(ListSelectionObserver)this.ListObservers.get(i);
			if (!this.ListObserver.setUnselected()) {
				return false;
			}
		}
		return true;		
	}
	
	public void joinSelectionEvent(ChosingObserver o) {
		this.ChosingObservers.add(o);		
	}	
	public boolean notifySelectionObservers(String file,boolean selection) {
		for(int i=0;i<this.ChosingObservers.size();i++) {
			this.ChosingObserver=(ChosingObserver)this.ChosingObservers.get(i);
			if (!this.ChosingObserver.updateSelection(file,selection)) {
				return false;
			}
		}
		return true;		
	}
	
	
	
	/**
	 * Called from other panels' notifyListSelectionObservers, so a selection here clears theirs.
	 */
	public boolean setUnselected() {
		if (this.list.getSelectedIndex() != -1) {
			this.list.clearSelection();
		}
		return true;
	}
	
	
	private ArkistinGuiInterface applet=null;
	private Resource resource;

	public void setArkistinGuiAppletInterface(ArkistinGuiInterface app) {
		this.applet=app;
	}
	
	  private DropTarget dropTarget;
	  private DragSource dragSource;
	  private int draggedValue;
	  private Image image;
	  private Toolkit toolkit;
	  private URL url;

	private class MyDropTargetListener implements DropTargetListener {
		
		MyDropTargetListener () {
			super();
		}

		  public boolean isDragAcceptable(DropTargetDragEvent event) {
		        //Check the drop action
		        if ((event.getDropAction() & DnDConstants.ACTION_COPY) != 0) {
		            return (true);
		        } else {
		            return (false);
		        }
		    }

		  public boolean isDropAcceptable(DropTargetDropEvent event) {
		        //check the drop action
		        if ((event.getDropAction() & DnDConstants.ACTION_COPY) != 0) {
		            return (true);
		        } else {
		            return (false);
		        }
		    }

		  public void dragEnter(DropTargetDragEvent event) {
		    }

		  public void dragExit(DropTargetEvent event) {
		    }

		  public void dragOver(DropTargetDragEvent event) {
		    }

		  public void dropActionChanged(DropTargetDragEvent event) {
		    }
		  
	        //Drop drags files into list
		  public void drop(DropTargetDropEvent event) {

		        //Test if DnD can continue
		        if (!isDropAcceptable(event)) {
		            event.rejectDrop();
		            return;
		        }
		        
		        event.acceptDrop(DnDConstants.ACTION_COPY);

				Transferable transferable = event.getTransferable();
				DataFlavor[] flavors = transferable.getTransferDataFlavors();
				
				//Passing through all possible and acceptable data flavors either adding it
				//to this.files or rejecting drop.
				for (int i = 0; i < flavors.length; i++) {
					DataFlavor d = flavors[i];
					try {
						// Only the string flavor is handled, and it carries an annotation URI;
						// other flavors are skipped.
						if (d.equals(DataFlavor.stringFlavor)) {
						String s = (String) transferable.getTransferData(d);
						for(int j = 0; j < files.size(); j++) {
							if(((Document)files.get(j)).getAnnotationURI().toString().equals(s)) {
								// A URI that is already listed fails the drop and leaves files
								// unchanged.
								event.dropComplete(false);
								return;
							}
						}
							
						Document[] arkistinDocs = applet.getDocuments();
						Document draggedDoc = null;
						for(int j=0; j<arkistinDocs.length; j++) {
							if(arkistinDocs[j].getAnnotationURI() != null &&
									arkistinDocs[j].getAnnotationURI().toString().equals(s)) {
								draggedDoc = arkistinDocs[j];
								break;
							}
						}
						
						if(draggedDoc == null) { // DnD not complete
							event.dropComplete(false);
							return;
						}
						files.addFirst(draggedDoc);
						//thumb files will be added to collectable holders as well
						Document[] docs = new Document[files.size()];
						for (int j = 0; j < files.size(); j++)
							docs[j] = (Document) files.get(j);
 					
						items.setPreferredSize(new Dimension(
								getWidth() - 20, getWidth()));
						items.updateDocuments(docs);
						listModel.addElement(new Integer(files.size() - 1));
	
					}
					} catch (Exception e) {
							// An exception is reported and fails the drop, so the source keeps the document.
							applet.reportException(e);
							event.dropComplete(false);
							return;
					}
				}
			    
				//finish the drop and update the buttons; without a string flavor nothing was added
			    event.dropComplete(transferable.isDataFlavorSupported(DataFlavor.stringFlavor));
				// The buttons are enabled only while the list holds documents.
				if (files.size() != 0) {
					empty.setEnabled(true);
					save.setEnabled(true);
				} else {
					empty.setEnabled(false);
					save.setEnabled(false);
				}
	    
		    }
		}

	
	private class MyDragGestureListener implements DragGestureListener {
		
		MyDragGestureListener() {
			
		}
	    public void dragGestureRecognized(DragGestureEvent event) {

	        // The row selected when the drag starts; ListDragSourceListener later removes this
	        // same index.
	        draggedValue = list.getSelectedIndex();
	        Document draggedFile = (Document) files.get(draggedValue);
	        String URI = draggedFile.getAnnotationURI().toString();
	         
	        Transferable transferable = new StringTransferable(URI);
	        event.startDrag(null, transferable, new ListDragSourceListener(ChosenPanel.this));
	        
	        
	    }
	}
	
	/**
	 * After a successful drop elsewhere, removes the dragged document from this panel.
	 */
	private static class ListDragSourceListener extends DragSourceAdapter {
		
	    final ChosenPanel chosenPanel;
	    
	    ListDragSourceListener(ChosenPanel panel) {
	        this.chosenPanel = panel;
	    }

		public void dragDropEnd(DragSourceDropEvent event) {

	        if (event.getDropSuccess()) {
	        	// The URI is read before the removal, while the document still sits at
	        	// draggedValue.
	        	Document dragged = (Document) chosenPanel.files.get(chosenPanel.draggedValue);
	        	String draggedURI = dragged.getAnnotationURI().toString();
	            chosenPanel.notifySelectionObservers(draggedURI,false);
	            
	            //This class gets panel in constructor, which has needed data so
	            //it holds references to this specific panel
	            //Draged items are removed from panels internal files-variable
	            chosenPanel.files.remove(chosenPanel.draggedValue);
		
	            //Updating panels list will not show dragged item anymore
	            if (chosenPanel.list.getSelectedIndex() != -1) {
	    			chosenPanel.list.clearSelection();
	    		}
	            //Update panels comparing objects
	    		Document[] docs = new Document[chosenPanel.files.size()];
	    		for (int j = 0; j < chosenPanel.files.size(); j++)
	    			docs[j] = (Document) chosenPanel.files.get(j);
	    		//Theese are items
	    		chosenPanel.items.setPreferredSize(new Dimension(
	    				chosenPanel.getWidth() - 20, chosenPanel.getWidth()));
	    		chosenPanel.items.updateDocuments(docs);
		
	    		int size = chosenPanel.listModel.size();
	    		//this is modellist
	    		chosenPanel.listModel.removeElementAt(size - 1);
	    		//Disabling buttons if there are no files any more.
	    		if (chosenPanel.files.size() != 0) {
	    			chosenPanel.empty.setEnabled(true);
	    			chosenPanel.save.setEnabled(true);
	    		} else {
	    			chosenPanel.empty.setEnabled(false);
	    			chosenPanel.save.setEnabled(false);
	    		}
	        }
	     
	     
		}
	}
	
	
	//Method for removing addres and taking only filename
	private String getName(String path) {
		//path is calculated normally from 1-size (char count)
		char[] pathch = path.toCharArray();
		int i = pathch.length;
		//i is made to point to a character which is in first position outside of filename string
		while (pathch[i - 1] != '/') {
			i--;
		}
		return path.substring(i);
	}
	
	private class MyButtonListener implements ActionListener {
		MyButtonListener () {
			super();
		}
		//here is methods which is used by buttons in this scope
		public void actionPerformed(ActionEvent evt) {
			
			//if empty button was pushed, all documents are removed from this panel
			if (evt.getActionCommand().equals("empty")) {
			//empty filelist to get from screen
			ChosenPanel.this.items.setPreferredSize(new Dimension(
					ChosenPanel.this.getWidth() - 20, ChosenPanel.this.getWidth()));
			ChosenPanel.this.items.updateDocuments(new Document[0]);
			//Empty list and listmodel
			ChosenPanel.this.listModel.removeAllElements();
			// Removing the list's own contents leaves files empty, matching the cleared listModel.
			ChosenPanel.this.files.removeAll(ChosenPanel.this.files);
			//After these buttons are not needed anymore
			ChosenPanel.this.empty.setEnabled(false);
			ChosenPanel.this.save.setEnabled(false);
			} else if (evt.getActionCommand().equals("save")) {
				try {
					
					JFileChooser fc = new JFileChooser();
					int returnVal = fc.showSaveDialog(ChosenPanel.this.buttonbase);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
					    File file = fc.getSelectedFile();
					   
					    String filename = file.toString();
					    // Entries are named by file name only. Two data URIs ending in the same
					    // name give a duplicate entry, which ZipOutputStream rejects with a
					    // ZipException that the catches below report.
					    ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(filename));
						
					    //Passing through all documents in this panel
						for (int i = 0; i < ChosenPanel.this.files.size(); i++) {
							Document toSave = (Document) ChosenPanel.this.files.get(i);
							String toSaveURI = toSave.getDataURI().toString();
							// A URISyntaxException thrown here reaches the last catch and ends the
							// save.
							new URI(toSaveURI);  //check that the address is a valid URI
							
							String name = ChosenPanel.this.getName(toSaveURI);
							
							ZipEntry ze = new ZipEntry(name);
					         zos.setMethod(ZipOutputStream.DEFLATED);
					         zos.setLevel(Deflater.DEFAULT_COMPRESSION);
					         zos.putNextEntry(ze);
					         
				            //open the document data
							InputStream ins = null;
						    try {
						      ChosenPanel.this.url = new URL(toSaveURI);
						      ins=url.openStream();
						    } catch (Exception e) {
								applet.reportException(e);
								ChosenPanel.this.image=null;
						    }
						    
					        
							// Copies the data in 4096-byte chunks until read returns -1.
							byte[] bin = new byte[4096];
					        int bread;
					        while ((bread = ins.read(bin,0,4096)) != -1) {
					          zos.write(bin,0,bread);
					        }
							zos.closeEntry();
							
						}
						zos.close();
						// Save is disabled only after the whole archive is written; any exception
						// leaves it enabled.
						ChosenPanel.this.save.setEnabled(false);
					
					}
				} catch (IndexOutOfBoundsException ioe) { applet.reportException(ioe); }
				  catch (IOException io) { applet.reportException(io); }
				  catch (Exception e) { applet.reportException(e); }
			}
		}
	}
}
