/*
 * Builds a tree of the class hierarchy under the applet's domain root. Each class node holds a
 * ResourceWithLabel, and its String children are the labels of subjects linked to that class by
 * the domain predicate. Each class node also copies the String labels found on its ancestors, so a
 * subclass lists the labels it inherits as well. updateModel rebuilds everything: clear sets up
 * the root with its own labels, addDomain adds the subclasses in preorder, and then every row is
 * collapsed except the root. Setting the applet triggers the first build.
 */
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
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree structure based view of domains.
 */
public class DomainTreePanel extends JPanel implements ModelObserver
{

    protected DefaultMutableTreeNode rootNode;
    protected DefaultTreeModel treeModel;
    protected JTree tree;
    /**
     * Null until setArkistinGuiAppletInterface; every model query and report goes through it.
     */
    private ArkistinGuiInterface applet = null;

    public DomainTreePanel()
    {
        super();
        rootNode = new DefaultMutableTreeNode(null);
        treeModel = new DefaultTreeModel(rootNode);
        tree = new JTree(treeModel);
        tree.setEditable(false);
        tree.getSelectionModel().setSelectionMode
                (TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setShowsRootHandles(true);
        JScrollPane scrollPane = new JScrollPane(tree);
        this.setLayout(new GridLayout(1, 0));
        this.add(scrollPane);
    }


    /**
     * Rebuilds from scratch: clear resets the root, then each direct subclass of the domain root
     * is added together with its whole subtree.
     */
    public void addDomain()
    {

        // An empty list stands while a failed query leaves no other, so the tree is still built.
        Iterator list = Collections.EMPTY_LIST.iterator();
        clear();

        try
        {
            list = applet.getMyModel().getSubClassesOfResource(applet.getDomainRoot()).iterator();
        }
        catch (ModelAccessException e)
        {
            applet.reportException(e);
        }

        while (list.hasNext())
        {

            preorderAddNodes(rootNode, (Resource) list.next());
        }
    }

    /**
     * Adds resource under parent, gives it String leaves for its own domain labels and for those
     * of its ancestors, then recurses into its subclasses.
     */
    private void preorderAddNodes(DefaultMutableTreeNode parent, Resource resource)
    {
        Iterator list = Collections.EMPTY_LIST.iterator();
        String label = null;
        DefaultMutableTreeNode node = addObject(parent, resource);

        try
        {
            list = applet.getMyModel().getSubjects(new Resource(
                    applet.getParameter("domain")), resource).iterator();
        }
        catch (ModelAccessException e)
        {
            applet.reportException(e);
        }

        while (list.hasNext())
        {

            try
            {
                label = applet.getMyModel().getLabelFor((Resource) list.next());
            }
            catch (ModelAccessException e)
            {
                applet.reportException(e);
            }

            // addObject ignores a label that the node already has as a String child, so a repeated
            // label appears once.
            addObject(node, label);
        }

        // getPath runs from the tree root down to this node, so starting at length - 2 skips the
        // node itself and walks the ancestors from the nearest up to the root.
        TreeNode[] parents = node.getPath();

        for (int i = parents.length - 2; i > -1; i--)
        {
            if (((DefaultMutableTreeNode) parents[i]).getUserObject()
                    instanceof String)
            {
                addObject(node, ((DefaultMutableTreeNode) parents[i]).getUserObject());

            }
            else
            {
                if (((DefaultMutableTreeNode) parents[i]).getUserObject()
                        instanceof ResourceWithLabel)
                {
                    // Only an ancestor's String children are copied; its class children are
                    // skipped, so the subtrees of sibling classes are not pulled in.
                    for (int j = 0; j < parents[i].getChildCount(); j++)
                    {
                        TreeNode child = ((DefaultMutableTreeNode) parents[i]).getChildAt(j);
                        if (((DefaultMutableTreeNode) child).getUserObject()
                                instanceof String)
                        {
                            addObject(node,
                                      ((DefaultMutableTreeNode) child).getUserObject());
                        }
                    }
                }
            }
        }

        // Subclasses are added after the labels, so each class node lists its labels first and its
        // subclass nodes after them.
        try
        {
            list = applet.getMyModel().getSubClassesOfResource(resource).iterator();
        }
        catch (ModelAccessException e)
        {
            applet.reportException(e);
        }
        while (list.hasNext())
        {
            preorderAddNodes(node, (Resource) list.next());
        }
    }


    /**
     * Empties the tree, sets the root to the domain root with its label and adds the root's own
     * domain labels; if the root or its label cannot be fetched, the root object becomes null and
     * the tree shows no children.
     */
    public void clear()
    {
        rootNode.removeAllChildren();
        try
        {
            Resource resource = applet.getDomainRoot();
            String label = applet.getMyModel().getLabelFor(resource);
            ResourceWithLabel resourceWithLabel = new ResourceWithLabel(
                    resource, label);

            rootNode.setUserObject(resourceWithLabel);

            try
            {
                Iterator list = applet.getMyModel().getSubjects(new Resource(
                        applet.getParameter("domain")), resource)
                        .iterator();
                while (list.hasNext())
                {
                    try
                    {
                        label = applet.getMyModel().getLabelFor((Resource) list.next());
                    }
                    catch (ModelAccessException e)
                    {
                        applet.reportException(e);
                    }

                    addObject(rootNode, label);
                }
            }
            catch (ModelAccessException e)
            {
                applet.reportException(e);
            }

        }
        catch (Exception e)
        {
            rootNode.setUserObject(null);
            applet.reportException(e);
        }
        // removeAllChildren fires no model events, so reload is what makes the JTree drop its
        // cached view.
        treeModel.reload();
    }

    /**
     * A non-Resource child is stored as given and skipped (returning null) when a String child
     * with equal text already exists; a Resource child is always added, wrapped with its label, or
     * with an empty label if the lookup fails.
     */
    public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, Object child)
    {

        DefaultMutableTreeNode childNode = null;
        if (child instanceof Resource == false)
        {
            for (int i = 0; i < parent.getChildCount(); i++)
            {
                DefaultMutableTreeNode leaf = (DefaultMutableTreeNode) parent.getChildAt(i);
                if (leaf.getUserObject() instanceof String
                        && ((String) leaf.getUserObject()).equals(child.toString()))
                {
                    return null;
                }
            }

            childNode = new DefaultMutableTreeNode(child);

            if (parent == null)
            {
                parent = rootNode;
            }
            treeModel.insertNodeInto(childNode, parent, parent.getChildCount());
        }
        else
        {
            Resource childResource = (Resource) child;
            String label = "";
            try
            {
                label = applet.getMyModel().getLabelFor(childResource);
            }
            catch (ModelAccessException e)
            {
            }

            ResourceWithLabel childResourceWithLabel = new ResourceWithLabel(
                    childResource, label);

            childNode = new DefaultMutableTreeNode(childResourceWithLabel);

            if (parent == null)
            {
                parent = rootNode;
            }
            treeModel.insertNodeInto(childNode, parent, parent.getChildCount());
        }
        // The new node is scrolled into view before it is returned.
        tree.scrollPathToVisible(new TreePath(childNode.getPath()));
        return childNode;
    }

    public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet)
    {
        this.applet = applet;
        // Storing the applet also builds the tree at once.
        updateModel();
    }

    public void updateModel()
    {
        addDomain();

        // Collapsing from the last row upward keeps the indexes of rows not yet visited valid,
        // since collapsing a row removes only rows below it.
        for (int row = tree.getRowCount() - 1; row >= 0; row--)
        {
            tree.collapseRow(row);
        }

        // The root is expanded again, so only the top-level classes and the root's labels are
        // shown.
        tree.expandPath(new TreePath(rootNode.getPath()));
    }
}
