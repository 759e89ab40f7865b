/*
 * Saves the editable rows of the applet's table as a new template resource of a chosen class.
 * addTemplate fills the combo with subclasses of the template root, and the combo selection sets
 * root. The Save button is enabled only while root is set and the name field holds non-blank text;
 * this is checked again on every key release and combo change. Saving creates the resource, links
 * it to the class, gives it a label and a name, copies the rows as statements and then closes the
 * frame passed to setFrame.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.Model;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.ResourceWithLabel;
import fi.alrezo.arkistin.Statement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TemplateSavePanel extends JPanel {
	
	private JTextField text = new JTextField();
	private JButton ok;
	private JButton cancel;
	private JComboBox box;
	private JPanel buttonpanel;
	private JPanel textpanel;
	private JPanel componentpanel;
	private JPanel boxpanel;
	private JLabel label1;
	private JLabel label2;
	private JInternalFrame frame;
	private ArkistinGuiInterface applet;
	/**
	 * The class chosen in the combo, or null when the combo has no selection.
	 */
	private Resource root;
	
	public TemplateSavePanel() {
		
		text.setPreferredSize(new Dimension(175,25));
		ok = new JButton("Tallenna");
		ok.setEnabled(false);
		cancel = new JButton("Peruuta");
		cancel.setEnabled(true);
		label1 = new JLabel(" Mallipohjan luokka: ");
		label1.setPreferredSize(new Dimension(115,25));
		label2 = new JLabel(" Mallipohjan nimi: ");
		label2.setPreferredSize(new Dimension(115,25));
		box = new JComboBox();
		box.setEditable(false);
		box.setBackground(java.awt.Color.white);
		box.setPreferredSize(new Dimension(175,25));
		buttonpanel = new JPanel();
		textpanel = new JPanel();
		boxpanel = new JPanel();
		
		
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
		box.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				boxActionPerformed(evt);
			}
		});
		text.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent evt) {
				// On key release the field already includes the typed character, so the check sees
				// the current text.
				if (root==null || text.getText().trim().length()<=0) {
					ok.setEnabled(false);
				} else {
					ok.setEnabled(true);
				}
			} 
			public void keyPressed(KeyEvent evt) {;}
			public void keyTyped(KeyEvent evt) {;}
		});
		
		textpanel.setLayout(new FlowLayout(FlowLayout.LEFT,10,10));
		boxpanel.setLayout(new FlowLayout(FlowLayout.LEFT,10,10));
		buttonpanel.setLayout(new FlowLayout(FlowLayout.CENTER,10,10));
		this.setLayout(new BorderLayout());
		
		boxpanel.add(label1);
		boxpanel.add(box);
		textpanel.add(label2);
		textpanel.add(text);
		buttonpanel.add(ok);
		buttonpanel.add(cancel);

		add(boxpanel,BorderLayout.NORTH);
		add(textpanel,BorderLayout.CENTER);
		add(buttonpanel,BorderLayout.SOUTH);


	}
	
	
	public void setFrame(JInternalFrame frame) {
		this.frame=frame;
	}

	
	private void okActionPerformed(ActionEvent evt) {
		
		String templatename="";
		String classname="";
		Resource template=null;
		EditTableObject eto=null;
		Vector statements = new Vector();
		
		// Takes the text after the last '#' of the class URI, trimmed; "ns#Report" gives "Report".
		// A URI without '#' gives lastIndexOf -1, so the start is 0 and the whole URI is used.
		classname=root.getUriRef().substring(root.getUriRef().lastIndexOf("#")+1, root.getUriRef().length()).trim();
		
		// Closes without saving only when there is no current root and the local name is empty.
		if (applet.getCurrentRoot()==null && classname.length()==0) {
			try {
				frame.setClosed(true);
			} catch (Exception ex) { ; }
			return;
		}
		
		templatename=text.getText().trim();
		
		// Keeps only editable rows that have both a predicate and an object.
		for (int i=0; i<applet.getTablePanel().getModel().getRowCount();i++) {
			eto=applet.getTablePanel().getModel().getEditTableObject(i);
			if (eto.getEditable()==true && eto.getPredicate()!=null && eto.getObject()!=null) {
				statements.add(eto);
			}
		}
		
		// With no rows to save, the frame closes and nothing is created.
		if (statements.size()==0) {
			try {
				frame.setClosed(true);
			} catch (Exception ex) { ; }
			return;
		}
		
		try {
			template=applet.getMyModel().createResource(Model.DOCUMENTRESOURCE,classname);	
			// A null resource returns with nothing written, and the frame stays open.
			if (template==null) {
				return;
			}
			
			// Links the new resource to its class; the label and name statements that follow both
			// carry the typed name as Finnish-tagged literals.
			applet.getMyModel().addStatement(new Statement(template,new Resource(applet.getParameter("implements")),root));
			applet.getMyModel().addStatement(new Statement(template,new Resource(applet.getParameter("label")),new Literal(templatename,"fi")));
			applet.getMyModel().addStatement(new Statement(template,new Resource(applet.getParameter("templatename")),new Literal(templatename,"fi")));
			
			for (int i=0; i<statements.size();i++) {
				eto=(EditTableObject)statements.get(i);
				applet.getMyModel().addStatement(new Statement(template,eto.getPredicate(),eto.getObject()));
			}
			
		} catch (ModelAccessException ex) {
			applet.reportException(ex); 
		}
		
		// The frame closes even after a model error has been reported, so a partly written
		// template can remain.
		try {
			frame.setClosed(true);
		} catch (Exception ex) { ; }
		
	}

	private void cancelActionPerformed(ActionEvent evt) {
		
		try {
			frame.setClosed(true);
		} catch (Exception ex) { 
			applet.reportException(ex);
		}
		
	}
	
	/**
	 * Recomputes root and the Save button whenever the combo selection changes, including when it
	 * becomes null.
	 */
	private void boxActionPerformed(ActionEvent evt) {
		
		if (box.getSelectedItem()==null) {
			root=null;
		} else {
			root=new Resource(((ResourceWithLabel)box.getSelectedItem()).getUriRef());
		}
		
		if (root==null || text.getText().trim().length()<=0) {
			ok.setEnabled(false);
		} else {
			ok.setEnabled(true);
		}
	}

	/**
	 * Same filling as the load panel's combo, except that a model error is reported to the applet.
	 */
	public void addTemplate(Resource templateroot) {
		Iterator list=null;
		Resource res=null;
		
		box.removeAllItems();
		
		if (templateroot==null) {
			return;
		}
		
		try {
			list=applet.getMyModel().getSubClassesOfResource(templateroot).iterator();
			while (list.hasNext()) {
				res=(Resource)list.next();
				box.addItem(new ResourceWithLabel(res,applet.getMyModel().getLabelFor(res)));
			}
		} catch (ModelAccessException ex) {
			applet.reportException(ex);
		}
	}
	
	public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet) {
		this.applet=applet;
	}
}
