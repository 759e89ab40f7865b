package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;
import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.ModelObserver;
import fi.alrezo.arkistin.RDFObject;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.Statement;

import java.awt.GridLayout;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** This component handles the view of the RDF model. It directly contacts the
 * model class, and implements ModelObserver. It ignores Document objects apart
 * from extracting the identifier.
 */
public class ReviewTreePanel extends JPanel implements ModelObserver,
                                                       DocumentObserver {

    /** Node where all other tree nodes are added. */
    protected DefaultMutableTreeNode rootNode;

    /**
     * All changes go through the model so the JTree receives change events.
     */
    protected DefaultTreeModel treeModel;

    /** Tree showing the annotation, using treeModel. */
    protected JTree tree;

    /** ArkistinGuiInterface, which handles properties, etc. */
    private ArkistinGuiInterface applet = null;

    /** Constructor of this class. */
    public ReviewTreePanel() {
        //Create a tree that allows one selection at a time.

        rootNode = new DefaultMutableTreeNode("");
        treeModel = new DefaultTreeModel(rootNode);
        tree = new JTree(treeModel);
        tree.setEditable( false );
        tree.getSelectionModel().setSelectionMode
            (TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setShowsRootHandles(true);

        //Create the scroll pane and add the tree to it.
        JScrollPane scrollPane = new JScrollPane(tree);

        //Add the scroll pane to this panel.
        setLayout(new GridLayout(1, 0));
        add(scrollPane);

    }

    /** Clears the annotation tree and starts to build a new one, associated to
     * a different root resource.
     */
    private void displayNewRoot( Resource root ) {
        Iterator list = null;
        Statement stm = null;
        DefaultMutableTreeNode node = null;

        // The root node gets the resource's title before the statements are added under it.
        clear(root);

        try {
            list = applet.getMyModel().getStatementsForSubject(root).iterator();
        } catch (fi.alrezo.arkistin.ModelAccessException e) {
            applet.reportException(e);
            list = java.util.Collections.EMPTY_LIST.iterator();
        }
        while ( list.hasNext() ) {
            stm = (Statement) list.next();

            node = rootNode;
            // Statements whose predicate matches the "implements" parameter are not shown.
            if ( !stm.getPredicate().getUriRef().equals
                ( applet.getParameter("implements") )
                ) {

                // Each statement becomes a predicate node with its object as a child. If the
                // predicate gets no node, its object is skipped.
                node = addObject( node, stm.getPredicate() );

                if ( node != null ) {
                    RDFObject obj = stm.getObject();
                    node = addObject( node, obj );
                }
            }
        }
        // Only the first level under the root is expanded.
        tree.expandPath(new TreePath(rootNode.getPath()));
    }

    /** Clears the annotation tree and leaves the root node with no title. */
    private void clear() {
        rootNode.removeAllChildren();
        rootNode.setUserObject("");
        // Changing nodes directly fires no events, so reload is needed for the tree to show the
        // change.
        treeModel.reload();
    }

    /** Clears the annotation tree and sets the root node with the title of a
     * resource.
     */
    private void clear( Resource res ) {
        String label = "";
        Iterator list = null;

        rootNode.removeAllChildren();

        try {
            // Only the first object of the "title" predicate is used, and it must be a Literal. A
            // ModelAccessException leaves the title empty.
            list = applet.getMyModel().getObjects
                ( res, new Resource(applet.getParameter("title")) ).iterator();
            if ( list.hasNext() ) {
                label = ((Literal) list.next()).toString();
            }
        } catch (fi.alrezo.arkistin.ModelAccessException e) {}
        rootNode.setUserObject(label);
        treeModel.reload();
    }


    /**
     *    Add a node to the parent node. The node shows a label of the child,
     *    if it is a Literal, the label of the resource if it is a Resource
     *    (no node is added if the resource has no label), or null otherwise.
     *    This must be modified, if a different representation is needed for
     *    the nodes (i.e. when using a TreeCellRenderer or when a child
     *    component is represented by a Component or Icon, etc.)
     *
     *    @param parent the parent node for the new node
     *     @param child  the child object to be converted into a node
     */
    private DefaultMutableTreeNode addObject( DefaultMutableTreeNode parent,
                                              Object child ) {
        DefaultMutableTreeNode childNode = null;
        String label = "";

        if ( child instanceof Literal ) {
            childNode = new DefaultMutableTreeNode( ((Literal)child).toString() );

        } else if ( child instanceof Resource ) {
            Resource childResource = (Resource) child;

            label = "";
            try {
                // A ModelAccessException leaves the label as "", so a node with an empty label is
                // added. Only a null label skips the node.
                label = applet.getMyModel().getLabelFor(childResource);
            } catch ( ModelAccessException e ) {}

            // no label, node not added
            if ( label == null ) {
                return null;
            }

            childNode = new DefaultMutableTreeNode( label );

        } else {
            childNode = new DefaultMutableTreeNode( null );
        }

        if (parent == null) {
            parent = rootNode;
        }

        // Appended as the last child through the model, so the tree is told of the insertion.
        treeModel.insertNodeInto(childNode, parent,
                                 parent.getChildCount());

        return childNode;
    }

    public void setArkistinGuiAppletInterface( ArkistinGuiInterface applet ) {
        this.applet = applet;
        // Must be called before updateModel or updateDocument, both of which use applet.
        this.applet.getMyModel().joinMyModel(this);

    }

    public void updateModel() {

        // Rebuilt from scratch on every model change, from the applet's current root.
        clear();

        if ( applet.getCurrentRoot() != null &&
             applet.getCurrentRoot().getAnnotationURI() != null ) {
            displayNewRoot( new Resource(
                applet.getCurrentRoot().getAnnotationURI().toString()
                ) );
        }

    }

    public boolean updateDocument( Document doc ) {

        clear();
        if ( doc == null ) {
            // Returns false for null after clearing. In ReviewPanel's notification loop this stops
            // the observers after this one.
            return false;
        }

        if ( doc.getAnnotationURI() != null ) {
            displayNewRoot( new Resource(doc.getAnnotationURI().toString()) );
        }

        return true;
    }

}
