/*
 * Shows the subdirectories of a URI as one flat level of children under a root node, with a '../'
 * entry to step up. updateUrl stores the URI and rebuilds the children, either by listing the
 * folders of a file URI or by parsing directory links out of an HTTP page. Selecting a leaf builds
 * the target URI and passes it to the registered UrlObservers in order, stopping at the first one
 * that accepts it.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.remote.HttpConnector;

import java.awt.GridLayout;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Consists of a tree structure based view and related logic for getting
 * the directory listing, i.e. subdirectories from specified path. 
 */
public class DirTree extends JPanel implements UrlObserver, TreeSelectionListener
{

    protected DefaultMutableTreeNode rootNode;
    protected DefaultTreeModel treeModel;
    protected JTree tree;
    /**
     * Holds the last HTTP page fetched.
     */
    private StringBuffer source = new StringBuffer();
    /**
     * Names collected during one listing; emptied after the tree is built so the next listing
     * starts empty.
     */
    private ArrayList dirs = new ArrayList();
    private ArrayList observers = new ArrayList();
    private UrlObserver observer;
    /**
     * Current directory URI; while it is null, selections are ignored.
     */
    private URI path;
    private ArkistinGuiInterface applet;

    public DirTree()
    {
        super();
        rootNode = new DefaultMutableTreeNode("");
        treeModel = new DefaultTreeModel(rootNode);
        tree = new JTree(treeModel);
        tree.setEditable(false);
        tree.getSelectionModel().setSelectionMode
                (TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setShowsRootHandles(true);
        tree.addTreeSelectionListener(this);
        JScrollPane scrollPane = new JScrollPane(tree);
        this.setLayout(new GridLayout(1, 0));
        this.add(scrollPane);
    }

    /**
     * Returns false when listing fails, leaving the old tree as it was, although path has already
     * been replaced.
     */
    public boolean updateUrl(URI uri)
    {
        path = uri;
        return clear();
    }

    private boolean clear()
    {
        int start = 0;
        try
        {
            if (path.getScheme().startsWith("file"))
            {
                File dir = new File(path.getSchemeSpecificPart().substring(2)); //substr(2) to remove '//'
                FileFilter fileFilter = new FileFilter()
                {

                    public boolean accept(File file)
                    {
                        return file.isDirectory();
                    }
                };
                File[] children = dir.listFiles(fileFilter);
                // A folder that is missing or can't be read is not found.
                if (children == null) throw new FileNotFoundException(dir.getPath());
                if (children != null)
                {
                    for (int i = 0; i < children.length; i++)
                    {
                        String filename = children[i].getName();
                        // Names starting with a dot are hidden.
                        if (!filename.startsWith("."))
                        {
                            dirs.add(filename);
                        }
                    }
                }
            }
            else
                if (path.getScheme().startsWith("http"))
                {
                    // The first parsed link of an HTTP listing is left out of the tree, because
                    // the loop below then starts at index 1.
                    start = 1;
                    source = HttpConnector.connect(path.toString());
                    dirs = Directory.parseDirectoryHRefs(source);
                }
        }
        catch (URISyntaxException e)
        {
            applet.reportMessage("Virheellinen URL");
            return false;
        }
        catch (FileNotFoundException fe)
        {
            applet.reportMessage("Hakemistoa ei löydy.");
            return false;
        }
        catch (Exception e)
        {
            applet.reportException(e);
            return false;
        }

        // The tree is rebuilt only after a successful listing; the root shows the URI, and a '../'
        // entry is added unless the path is '/'.
        rootNode.removeAllChildren();
        rootNode.setUserObject(path);
        if (!path.getPath().equals("/"))
        {
            addObject(rootNode, "../");
        }
        for (int j = start; j < dirs.size(); j++)
        {
            addObject(rootNode, dirs.get(j).toString());
        }
        // File listings add to dirs, so clearing it here keeps names from piling up across calls.
        dirs.clear();
        treeModel.reload();
        return true;
    }

    /**
     * Appends child as the last child; a null parent means the root.
     */
    private void addObject(DefaultMutableTreeNode parent, Object child)
    {
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
        if (parent == null)
        {
            parent = rootNode;
        }
        treeModel.insertNodeInto(childNode, parent, parent.getChildCount());
    }

    public void joinUrlEvent(UrlObserver o)
    {
        observers.add(o);
    }

    /**
     * Stops at the first observer whose updateUrl returns true, so later observers are not called;
     * returns false when none accept or none are registered.
     */
    public boolean notifyUrlObservers(URI uri)
    {
        for (int i = 0; i < observers.size(); i++)
        {
            observer = (UrlObserver) observers.get(i);
            if (observer.updateUrl(uri))
            {
                return true;
            }
        }
        return false;
    }


    public void valueChanged(TreeSelectionEvent evt)
    {
        String address = null;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                tree.getLastSelectedPathComponent();
        if (path == null)
        {
            return;
        }
        // Only leaf selections are followed; with one level of children, every entry except the
        // root is a leaf.
        if (node != null && node.isLeaf())
        {
            address = node.toString();
            try
            {
                // For '../', the part after the scheme is cut after the last '/' before the
                // trailing one; for example, //host/a/b/ becomes //host/a/.
                if (address.equals("../"))
                {
                    address =
                            path.getSchemeSpecificPart().substring(0,
                                                                   path.getSchemeSpecificPart().lastIndexOf("/",
                                                                                                            path.getSchemeSpecificPart().length() - 2) + 1);
                }
                else
                {
                    // Otherwise the entry name is appended to the current path, and a trailing '/'
                    // is added if it is missing; for example, //host/a/ plus b gives //host/a/b/.
                    address = path.getSchemeSpecificPart() + address;
                }
                if (!address.endsWith("/"))
                {
                    address += "/";
                }
                // The new URI keeps the old scheme and has no fragment.
                notifyUrlObservers(new URI(path.getScheme(), address,
                                           null));
            }
            catch (URISyntaxException e)
            {
                applet.reportException(e);
            }
        }
    }

    public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet)
    {
        this.applet = applet;
    }
}
