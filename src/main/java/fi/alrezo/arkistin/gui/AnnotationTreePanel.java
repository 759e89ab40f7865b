package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.ModelObserver;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.ResourceWithLabel;

import java.awt.GridLayout;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree view of annotation classes, their subclasses
 * and their properties.
 *
 */
public class AnnotationTreePanel extends JPanel implements ModelObserver {
	
	/**
	 * Tree root node which holds the annotation root
	 */
	protected DefaultMutableTreeNode rootNode; 
	
	/**
	 * Data structure underlying tree view
	 */
    protected DefaultTreeModel treeModel;
    
    /**
     * Tree view
     */
	protected JTree tree;
	
	/**
	 * GUI which this panel is bound to. 
	 */
	private ArkistinGuiInterface applet=null;
	
    /**
     * Constructor initializes
     * underlying models, views and renderers with default settings
     */
    public AnnotationTreePanel() {
    	// The root starts without a user object. clear sets it to the labelled annotation root.
    	rootNode = new DefaultMutableTreeNode(null);
        treeModel=new DefaultTreeModel(rootNode);
        tree=new JTree(treeModel);
    	tree.setEditable(false); // users can not edit tree
    	tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setShowsRootHandles(true); // we want to see arrows
        
        // add listener which takes care on action (mouse click on tree node)
    	tree.addTreeSelectionListener(new MyTreeSelectionListener());
        
        // Create the scroll pane and add the tree to it.
        JScrollPane scrollPane = new JScrollPane(tree);
		setLayout(new GridLayout(1, 0));
        add(scrollPane);
    }
    
    /**
     * Add annotation tree to the scroller
     */
    public void addAnnotation() {
        // An empty list stands while a failed query leaves no other, so the tree is still built.
        Iterator list=Collections.EMPTY_LIST.iterator();
       
        // The tree is emptied first, so repeated calls rebuild it instead of appending.
        clear();
        
        try {
	        list = applet.getMyModel()
		        .getSubClassesOfResource(applet.getAnnotationRoot()).iterator();
        } catch (ModelAccessException e) { applet.reportException(e); }
        
        while (list.hasNext()) {
        		// Direct subclasses of the annotation root become top-level children, and the root
        		// itself is not added again.
        		preorderAddNodes(rootNode,(Resource) list.next());
        	}
        tree.scrollRowToVisible(0); // make sure that root is visible
    }
    
    /**
     * Recursive method to add nodes from system to tree in pre order.
     * @param parent Parent node of current subtree
     * @param resource subtree root to be added
     */  
    private void preorderAddNodes(DefaultMutableTreeNode parent,Resource resource) {
	   	Iterator list = Collections.EMPTY_LIST.iterator();
		// The node is added before its children. Under it, properties come first and then subclass
		// subtrees.
		DefaultMutableTreeNode node = addObject(parent,resource);
		
	    try {
			list =  applet.getMyModel().getPropertiesFor(resource).iterator();
		} catch (ModelAccessException e) { applet.reportException(e); }
		
		while (list.hasNext()) {
			addObject(node,(Resource) list.next());
		}
		
		try {
			list =  applet.getMyModel().getSubClassesOfResource(resource).iterator();
		} catch (ModelAccessException e) { applet.reportException(e); }
		
		while (list.hasNext()) {
			preorderAddNodes(node,(Resource) list.next());
		}
	}
    
    /**
     * Clears whole tree except root node
     *
     */ 
    private void clear() {
        rootNode.removeAllChildren();
		try {
			Resource resource = applet.getAnnotationRoot();
			String label = applet.getMyModel().getLabelFor(resource);
			ResourceWithLabel resourceWithLabel = 
				new ResourceWithLabel(resource, label);
			rootNode.setUserObject(resourceWithLabel);
		} catch (Exception e) {
			// If labelling the root fails, the root is left without a user object, but the tree is
			// still reloaded.
			rootNode.setUserObject(null);
			applet.reportException(e);
		} 
        // reload tells the JTree that the structure changed after removeAllChildren.
        treeModel.reload();
    }
    
    /**
     * Adds a node to tree as last child in its siblings
     * @param parent Parent node to which we want to add child
     * @param child Data structure for child node
     * @return created node
     */  
    private DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, 
											 Object child) {
    	
    	Resource childResource = (Resource) child;
    	String label = "";
    	// If the lookup throws, the label is "" rather than null, so the node shows empty text
    	// instead of falling back to the URIref.
    	try {
			label = applet.getMyModel().getLabelFor(childResource);
		} catch (ModelAccessException e) { } // label stays empty
		ResourceWithLabel childResourceWithLabel = new ResourceWithLabel(childResource,label);
    	
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(childResourceWithLabel);
         
        if (parent == null) {
            parent = rootNode;
        }
        // insertNodeInto appends the child and fires the event the JTree needs in order to show
        // it.
        treeModel.insertNodeInto(childNode, parent, parent.getChildCount());     
        
        tree.scrollPathToVisible(new TreePath(childNode.getPath()));
        
        return childNode;
    }
    /**
     *  What to do when tree listener catches actions
     *
     */
    class MyTreeSelectionListener  implements TreeSelectionListener {
	
    	private TreePath path = null;
    	
    	public void valueChanged(TreeSelectionEvent e) {
			path = tree.getSelectionPath();
			
			if (path == null) return; 
		
			if (! applet.pictureOnReviewPanel()) return;
			
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) 
													path.getLastPathComponent();

			// Only leaves are accepted: properties, and subclasses that have neither properties
			// nor subclasses.
			if (selectedNode == null || ! selectedNode.isLeaf()) return; // we did not select a leaf
			
			if (! applet.lockDocument(applet.getCurrentRoot())) return;
			
       		// A new plain Resource is built from the URIref, so the label is not passed into the
       		// table.
       		Resource resource = new Resource(((ResourceWithLabel) selectedNode.getUserObject()).getUriRef());
       		EditTableModel model = applet.getTablePanel().getModel(); // where to put selected annotation            		
			applet.getTablePanel().archive(); 
			// A row index equal to getRowCount() is one past the last existing row.
			model.setValueAt(resource,model.getRowCount(),0); // puts annotation to table
			// Clearing the selection lets the same leaf be picked again. The event it fires has a
			// null path and returns early.
			tree.clearSelection();
    	}
	}
    
	/**
	 * Tells which GUI we are bound to
	 */
	public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet) {
		this.applet = applet;
		// Binding to the GUI builds the tree at once, so the model must be usable by then.
		updateModel();
	}

	/**
	 * Rebuilds the tree and collapses the rows below the photo row.
	 */
	public void updateModel() {
		addAnnotation();
		
		// sets scrollers on the right place
		String photo=null;
		int row=tree.getRowCount()-1;
		
		try {
			photo = applet.getMyModel().getLabelFor(new Resource(applet.getParameter("photo")));
		} catch (ModelAccessException e) {applet.reportException(e);}
		
		// getNextMatch finds the first row from 0 whose text starts with the photo label.
		TreePath photopath = tree.getNextMatch(photo, 0, Position.Bias.Forward);
		int photorow = tree.getRowForPath(photopath);
		
		// Rows are collapsed from the bottom up, because collapsing a row changes only the indexes
		// of rows below it.
		for (;row>photorow; row--) {
			tree.collapseRow(row);
		}
	}
}
