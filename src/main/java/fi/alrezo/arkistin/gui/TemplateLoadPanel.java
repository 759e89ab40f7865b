/*
 * Lets the user pick a saved template instance and make it the application's current template, or
 * delete it. addTemplate fills the combo with subclasses of a template root. Choosing a class
 * fills the list with resources linked to it by the "implements" parameter predicate. Choosing a
 * list entry rebuilds the tree from that resource's statements and stores it in root, which the
 * remove action reads. setArkistinGuiAppletInterface must run before addTemplate, and setFrame
 * before any button closes the panel.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.ResourceWithLabel;
import fi.alrezo.arkistin.Statement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TemplateLoadPanel extends JPanel {
	
	/**
	 * The tree's root node holds the selected list entry, or "" when nothing is selected; each
	 * predicate node beneath it holds its object node as a child.
	 */
	protected DefaultMutableTreeNode rootNode;
	protected DefaultTreeModel treeModel;
	private JComboBox template_box;
	private JList template_list;
	private JTree template_tree;
	private JPanel buttonpanel;
	private JPanel listpanel;
	private JPanel treepanel;
	private JPanel boxpanel;
	private JButton ok;
	private JButton cancel;
	private JButton remove;
	/**
	 * The resource of the list entry last shown in the tree; listActionPerformed sets it and
	 * removeActionPerformed reads it and resets it to null.
	 */
	private Resource root=null;
	private ArkistinGuiInterface applet;
	private JInternalFrame frame;
	/**
	 * The JList wraps this vector, but changing the vector does not notify the list, so
	 * addInstances calls updateUI after refilling it.
	 */
	private Vector template_list_items;
	
	public TemplateLoadPanel() {
		
		
		
		rootNode = new DefaultMutableTreeNode("");
		treeModel = new DefaultTreeModel(rootNode);
		template_tree = new JTree(treeModel);
		template_tree.setEditable(false);
		template_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		template_tree.setShowsRootHandles(true);
		
		
		template_box = new JComboBox();
		template_box.setEditable(false);
		template_box.setBackground(java.awt.Color.white);
		template_list_items = new Vector();
		template_list = new JList(template_list_items);
		template_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		template_list.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));

		
		// OK and remove start disabled; listActionPerformed enables them only while a list entry
		// is selected.
		ok = new JButton("Valitse");
		ok.setEnabled(false);
		cancel = new JButton("Peruuta");
		cancel.setEnabled(true);
		remove = new JButton("Poista");
		remove.setEnabled(false);
		
		boxpanel = new JPanel();
		treepanel = new JPanel();
		listpanel = new JPanel();
		buttonpanel = new JPanel();
		
		template_list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				listActionPerformed(evt);
			}
		});
		template_box.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {				
				boxActionPerformed(evt);
			}
		});
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okActionPerformed(evt);
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelActionPerformed(evt);
			}
		});
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				removeActionPerformed(evt);
			}
		});
		
		setLayout(new BorderLayout());
		boxpanel.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
		treepanel.setLayout(new BorderLayout());
		listpanel.setLayout(new BorderLayout());
		buttonpanel.setLayout(new FlowLayout(FlowLayout.CENTER,10,10));
		
		boxpanel.add(template_box);
		treepanel.add(template_tree,BorderLayout.CENTER);
		listpanel.add(template_list,BorderLayout.CENTER);
		buttonpanel.add(ok);
		buttonpanel.add(remove);
		buttonpanel.add(cancel);
		
		this.add(boxpanel,BorderLayout.NORTH);
		this.add(new JScrollPane(listpanel),BorderLayout.WEST);
		this.add(new JScrollPane(treepanel),BorderLayout.CENTER);
		this.add(buttonpanel,BorderLayout.SOUTH);
		
		
		// The list column is fixed at 145 pixels and grows with its items, so a long list scrolls.
		// This runs before the panel is laid out, so the width and height read here are those of
		// an unsized component.
		treepanel.setPreferredSize(new Dimension(this.getWidth()-145,treepanel.getHeight()));
		template_list.setFixedCellWidth(145 - 4);
		template_box.setPreferredSize(new Dimension(153,25));
	}
	
	public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet) {
		this.applet=applet;
	}
	
	/**
	 * Clears the combo, then adds one labelled entry per subclass of templateroot. A null root
	 * leaves the combo empty. A ModelAccessException stops the filling silently and keeps the
	 * entries added so far.
	 */
	public void addTemplate(Resource templateroot) {
		Iterator list=null;
		Resource res=null;
		
		template_box.removeAllItems();
		
		if (templateroot==null) {
			return;
		}
		
		try {
			list=applet.getMyModel().getSubClassesOfResource(templateroot).iterator();
			while (list.hasNext()) {
				res=(Resource)list.next();
				template_box.addItem(new ResourceWithLabel(res,applet.getMyModel().getLabelFor(res)));
			}
		} catch (ModelAccessException ex) {
		}
	}
	
	/**
	 * Resets the list, the buttons and the tree before querying, so a failed query leaves an empty
	 * panel. It then lists each subject whose "implements" statement points at the template.
	 */
	private void addInstances(Resource template) {
		Iterator list=null;
		Resource res=null;
		
		template_list.clearSelection();
		template_list_items.clear();
		ok.setEnabled(false);
		remove.setEnabled(false);
		rootNode.removeAllChildren();
		rootNode.setUserObject("");
		treeModel.reload();
		
		try {
			list=applet.getMyModel().getSubjects(new Resource(applet.getParameter("implements")),template).iterator();
			while (list.hasNext()) {
				res=(Resource)list.next();
				template_list_items.add(new ResourceWithLabel(res,applet.getMyModel().getLabelFor(res)));
			}
		} catch (ModelAccessException ex) {
			applet.reportException(ex);
		}
		
		// Makes the list show the refilled vector, since the vector change fired no event.
		template_list.updateUI();
	}
	
	public void setFrame(JInternalFrame frame) {
		this.frame=frame;
	}
	
	private void boxActionPerformed(ActionEvent evt) {

		// The combo has no selected item when it is empty, for example after removeAllItems.
		if (template_box.getSelectedItem()==null) {
			return;
		}
		
		
		addInstances(new Resource(((ResourceWithLabel)template_box.getSelectedItem()).getUriRef()));
		if (template_list_items.size()>0) {
			// Selecting the first entry fires listActionPerformed, so the tree shows that instance
			// at once.
			template_list.setSelectedIndex(0);
		}
		
	}
	
	private void okActionPerformed(ActionEvent evt) {
		
		// With an entry selected, that resource becomes the current template; with none, the
		// current template is cleared. A vetoed or failed close is ignored and leaves the frame
		// open.
		if (template_list.getSelectedIndex()>=0) {
			applet.setCurrentTemplate(new Resource(((ResourceWithLabel)template_list.getSelectedValue()).getUriRef()));
		} else {
			applet.setCurrentTemplate(null);
		}
		
		try {
			frame.setClosed(true);
		} catch (Exception ex) { ; }
		
	}
	
	private void cancelActionPerformed(ActionEvent evt) {
		
		try {
			frame.setClosed(true);
		} catch (Exception ex) { ; }
		
	}
	
	/**
	 * Deletes the instance shown in the tree. It first removes every statement except the
	 * "implements" ones, then removes its "implements" links to the class chosen in the combo and
	 * to the resource parameter.
	 */
	private void removeActionPerformed(ActionEvent evt) {
		
		Iterator list=null;
		Statement stm=null;
		
		// Without a selection, root does not describe a list entry, so nothing is deleted.
		if (template_list.getSelectedIndex()<0) {
			return;
		}
		
		try {
			list=applet.getMyModel().getStatementsForSubject(root).iterator();
			while (list.hasNext()) {
				stm=(Statement)list.next();
				if (!stm.getPredicate().getUriRef().equals(applet.getParameter("implements"))) {
					applet.getMyModel().removeStatement(stm);
				}
			}
			// The class link is rebuilt from the combo's current selection, so the combo must
			// still show the class whose instances are listed.
			applet.getMyModel().removeStatement(new Statement(root,new Resource(applet.getParameter("implements")),new Resource(((ResourceWithLabel)template_box.getSelectedItem()).getUriRef())));
			applet.getMyModel().removeStatement(new Statement(root,new Resource(applet.getParameter("implements")),new Resource(applet.getParameter("resource"))));
		} catch (ModelAccessException ex) { 
		}
		
		// Deleting the resource that is the current template also clears the current template.
		if (root.equals(applet.getCurrentTemplate())) {
			applet.setCurrentTemplate(null);
		}
		root=null;
		
		// Refills the combo from the applet's template root so the deleted instance no longer
		// appears.
		addTemplate(applet.getTemplateRoot());
		
		
		
	}
	
	/**
	 * Also runs when addInstances clears the selection, which takes the empty branch and blanks
	 * the tree. For example, statements (p1,"abc"), (implements,C) and (p2,R labelled "X") give
	 * two branches under the entry: p1's label then "abc", and p2's label then "X".
	 */
	private void listActionPerformed(ListSelectionEvent evt) {
		
		Iterator list=null;
		Statement stm=null;
		DefaultMutableTreeNode node=null;
		
		rootNode.removeAllChildren();
		
		if (template_list.getComponentCount()<=0 || template_list.getSelectedIndex()<0) {
			ok.setEnabled(false);
			remove.setEnabled(false);
			rootNode.setUserObject("");
			treeModel.reload();
			return;
		}
	
		rootNode.setUserObject(template_list.getSelectedValue());
		treeModel.reload();
		ok.setEnabled(true);
		remove.setEnabled(true);
		
		// Stores the selected resource for the remove action.
		root=new Resource(((ResourceWithLabel)rootNode.getUserObject()).getUriRef());
			
		try {
			list=applet.getMyModel().getStatementsForSubject(root).iterator();
		} catch (ModelAccessException ex) { 
			applet.reportException(ex);
			// When the query fails, the tree keeps only its root node.
			list=Collections.EMPTY_LIST.iterator();
		}

		while (list.hasNext()) {
			stm=(Statement)list.next();
			// Resetting node for each statement hangs every predicate directly under the root. A
			// predicate that repeats gets a separate node each time. A predicate that addObject
			// rejects hides its object too.
			node=rootNode;
			if (!stm.getPredicate().getUriRef().equals(applet.getParameter("implements"))) {
				node=addObject(node,stm.getPredicate());
				if (node!=null) {
					node=addObject(node,stm.getObject());
				}
			}
		}
		
	}
	
	/**
	 * A Literal shows its value. A Resource shows its label, and a null label adds nothing and
	 * returns null. Any other object gives an empty node. If the label lookup throws, the label
	 * stays "" and an empty-text node is added. A null parent falls back to rootNode. Inserting
	 * through treeModel notifies the tree before the new node is scrolled into view.
	 */
	private DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, Object child) {
		DefaultMutableTreeNode childNode = null;
		Resource childResource;
		String label="";
		
		if (child instanceof Literal) {
			childNode=new DefaultMutableTreeNode(((Literal)child).getValue());
		} else if (child instanceof Resource) {
			childResource=(Resource)child;
			try {
				label=applet.getMyModel().getLabelFor(childResource);
			} catch (ModelAccessException ex) { ; }
			if (label==null) {
				return null;
			}
			childNode=new DefaultMutableTreeNode(label);
		} else {
			childNode = new DefaultMutableTreeNode(null);
		}
		
		if (parent==null) {
			parent=rootNode;
		}

		treeModel.insertNodeInto(childNode, parent,parent.getChildCount());

		template_tree.scrollPathToVisible(new TreePath(childNode.getPath()));
		return childNode;
	}
	
}
