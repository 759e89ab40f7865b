package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.ModelObserver;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.Statement;

import java.awt.GridLayout;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The panel for viewing a hierarchical tree of data for an instance.
 */
public class InstanceTreePanel extends JPanel implements InstanceObserver, ModelObserver {
    /**
     * The root shows the label of the displayed resource. Its children are predicates, with each
     * value as a grandchild.
     */
    protected DefaultMutableTreeNode rootNode;
    protected DefaultTreeModel treeModel;
    protected JTree tree;
    
    private ArkistinGuiInterface applet = null;
    //The resources are stored, so if there comes a model update, the panel knows what
    //resource should be included to the list
    private Resource resource;
    
    public InstanceTreePanel() {    	
        // The root starts with a null user object, so the tree is empty until a selection arrives.
        rootNode = new DefaultMutableTreeNode(null);
        treeModel = new DefaultTreeModel(rootNode);
        resource = null;
        
        tree = new JTree(treeModel);
        tree.setEditable(false);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setShowsRootHandles(true);

        //Create the scroll pane and add the tree to it. 
        JScrollPane scrollPane = new JScrollPane(tree);
        
        //Add the scroll pane to this panel.
        setLayout(new GridLayout(1,0));
        add(scrollPane);
    }
    /////////////////////////////////////////////////////////////////////////////
    /**
    * displays the new root and its fields
    */
	private void displayNewRoot(Object root) {
        // This rebuilds the tree from every statement whose subject is root. For example, (X, p,
        // "v") gives label(X), then label(p), then "v".
        DefaultMutableTreeNode node = null;
        // An empty list stands while a failed query leaves no other.
        Iterator list = Collections.EMPTY_LIST.iterator();
        Iterator iterator = null;
        Statement stm = null;
        Resource range = null;
        
        //check that the root is not null
        if (root == null)  { 
        	// A null root clears the tree and forgets the resource, so updateModel stops
        	// redrawing.
        	clear();
        	return;
        }
        
        // This records the resource so updateModel can redraw it later.
        clear((Resource) root);
        
        //get the statements for the welcomed resource
        try {list = applet.getMyModel().getStatementsForSubject((Resource) root).iterator(); } catch (ModelAccessException e) {applet.reportException(e);};
        while (list.hasNext()) {
        	stm = (Statement)list.next();
        	
        	//set the current node, i.e. added tree branch
            node = rootNode;
			
            //if a class category, name accordingly (else the predicate is used)
            if (stm.getPredicate().getUriRef().equals(applet.getParameter("implements"))) {
                //if value points to the resource itself, then it is the class node
                if (((Resource)stm.getObject()).getUriRef().equals(applet.getParameter("resource")))
                	continue;
                //if value points to a class, then it is the direct class node
                if (((Resource)stm.getObject()).getUriRef().equals(applet.getParameter("class"))) 
                	continue;
                // Type statements pointing to the "resource" or "class" markers are skipped. Other
                // types are grouped under a fixed heading instead of the predicate label.
                node = addObject(node, new Literal("Kuuluu luokkaan"));
            } else {
            	// This returns null when the predicate has no label, and the value is then
            	// skipped.
            	node = addObject(node, stm.getPredicate());
            }
            
			//if the predicate is property, it doesn't refer to other resource, but has the actual value instead
            if (node != null) {
	            if (stm.getObject() instanceof Literal) {
	            	//get the range of the property; an earlier statement's range is not kept
	            	range = null;
	            	try {
						// Only the first range of the predicate is used.
						iterator = applet.getMyModel().getObjects(stm.getPredicate(),new Resource(applet.getParameter("range"))).iterator();
						if (iterator.hasNext())
							range = (Resource)iterator.next();
	            	} catch (ModelAccessException e) {}
	            	// A "datevalue" range builds the literal with 0; every other range uses 1.
	            	if ((range != null) && (range.equals(new Resource(applet.getParameter("datevalue")))))
	            		node = addObject(node, new Literal(((Literal) stm.getObject()).getValue(),0));
	            	else
	            		node = addObject(node, new Literal(((Literal) stm.getObject()).getValue(),1));
	            } else
	            	node = addObject(node, stm.getObject());
            }
        }
        // Only the root path is expanded, so just the predicate nodes are visible.
        tree.expandPath(new TreePath(rootNode.getPath()));
	}
	////////////////////////////////////////////////////////////////////////
	/**
	* clears the field
	*/
	private void clear() {
		rootNode.removeAllChildren();
		// This uses an empty label rather than null.
		rootNode.setUserObject("");
		resource = null;
		treeModel.reload();
	}
	////////////////////////////////////////////////////////////////////////
	/**
	* sets the desired root and clears the field
	* @param res the resource 
	*/
	private void clear(Resource res) {
		rootNode.removeAllChildren();
		String label = "";
		// The label stays empty if the lookup fails.
		try { label = applet.getMyModel().getLabelFor(res); } catch (ModelAccessException e) {}
		rootNode.setUserObject(label);
		resource = res;
		treeModel.reload();
	}
	//////////////////////////////////////////////////////////////////////////
    /**
    * Add child to the given parent node (the root node if parent is null).
    */
    private DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, Object child) {
        DefaultMutableTreeNode childNode = null;
        
        if (child instanceof Literal) {
        	childNode = new DefaultMutableTreeNode(((Literal)child).toString());
        }
        else if (child instanceof Resource) {
        	Resource res = (Resource)child;
        	String label = "";
        	try { label = applet.getMyModel().getLabelFor(res); } catch (ModelAccessException e) {}
            // A resource whose label is null is not inserted, and the caller receives null.
            if (label==null) return null; // remove empty items (shouldn't be here)
        	childNode = new DefaultMutableTreeNode(label);
        }
        else
        	childNode = new DefaultMutableTreeNode(null);
        
        // A null parent means the root.
        if (parent == null) {
            parent = rootNode;
        }
        
        // This appends as the last child. insertNodeInto also notifies the JTree.
        treeModel.insertNodeInto(childNode, parent, parent.getChildCount());

        return childNode;
    }
    ///////////////////////////////////////////////////////////////////////////////
    public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet) {
    	this.applet = applet;
    	// Registering makes the model call updateModel on changes.
    	this.applet.getMyModel().joinMyModel(this);
    }
    ///////////////////////////////////////////////////////////////////////////////
    public void updateInstanceSelection(Resource res) {
    	displayNewRoot(res);
    }
    ///////////////////////////////////////////////////////////////////////////////
	public void updateModel() {
		// Nothing is displayed, so there is nothing to redraw.
		if (resource == null) return;
		//if the resource still belongs to the class 
        try {
        	// Redraw only while the resource still implements "resource". Otherwise, or on a model
        	// error, clear the tree.
        	if (applet.getMyModel().exists(new Statement(resource,new Resource(applet.getParameter("implements")),new Resource(applet.getParameter("resource")))))
        		displayNewRoot(this.resource);
        	else {
        		displayNewRoot(null);
        	}
        } catch (ModelAccessException e) {
        	displayNewRoot(null);
        }
	}
}
