package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.ResourceWithLabel;
import fi.alrezo.arkistin.Statement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel for the selection of an instance of a particular data resource.
 */
public class InstanceSelectionPanel extends JPanel {
	
	private JButton ok;
	private JButton cancel;
	private JComboBox classChooser;
	private JComboBox instanceChooser;
	private JPanel buttonpanel, classpanel, instancepanel;
	private JLabel label1, label2;
	
	private JInternalFrame frame;
	private ArkistinGuiInterface applet;
	
	/**
	 * The class chosen in classChooser; null while nothing is chosen.
	 */
	private Resource root = null;
	/**
	 * The instance chosen in instanceChooser. It is passed to observers on OK and is null while
	 * nothing is chosen.
	 */
	private Resource instance = null;
	
	private ArrayList instanceObservers = new ArrayList(); 
	
	public InstanceSelectionPanel() {
		ok = new JButton("Valitse");
		// OK stays disabled until instanceActionPerformed sees a non-null instance.
		ok.setEnabled(false);
		cancel = new JButton("Peruuta");
		cancel.setEnabled(true);
		label1 = new JLabel(" Arvon luokka: ");
		label1.setPreferredSize(new Dimension(115,25));
		label2 = new JLabel(" Arvon nimi: ");
		label2.setPreferredSize(new Dimension(115,25));
		classChooser = new JComboBox();
		classChooser.setEditable(false);
		classChooser.setBackground(Color.white);
		classChooser.setPreferredSize(new Dimension(175,25));
		instanceChooser = new JComboBox();
		instanceChooser.setEditable(false);
		instanceChooser.setBackground(Color.white);
		instanceChooser.setPreferredSize(new Dimension(175,25));
		buttonpanel = new JPanel();
		classpanel = new JPanel();
		instancepanel = new JPanel();
		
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
		classChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				classActionPerformed(evt);
			}
		});
		instanceChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				instanceActionPerformed(evt);
			}
		});
		
		classpanel.setLayout(new FlowLayout(FlowLayout.LEFT,10,10));
		instancepanel.setLayout(new FlowLayout(FlowLayout.LEFT,10,10));
		buttonpanel.setLayout(new FlowLayout(FlowLayout.CENTER,10,10));
		setLayout(new BorderLayout());
		
		classpanel.add(label1);
		classpanel.add(classChooser);
		instancepanel.add(label2);
		instancepanel.add(instanceChooser);
		buttonpanel.add(ok);
		buttonpanel.add(cancel);
		add(classpanel, BorderLayout.NORTH);
		add(instancepanel, BorderLayout.CENTER);
		add(buttonpanel, BorderLayout.SOUTH);
	}
	////////////////////////////////////////////////////////////////////////////////
	public void setFrame(JInternalFrame frame) {
		// This must be set before OK or Cancel is pressed, because both close this frame.
		this.frame = frame;
	}
	////////////////////////////////////////////////////////////////////////////////
	private void okActionPerformed(ActionEvent evt) {
		// Observers are notified before the frame closes, so they get the selection even if
		// closing throws.
		notifyInstanceObservers(instance);
		try {
			frame.setClosed(true);
		}
		catch (Exception e) {
			applet.reportException(e);
		}
	}
	////////////////////////////////////////////////////////////////////////////////
	private void cancelActionPerformed(ActionEvent evt) {
		try {
			frame.setClosed(true);
		}
		catch (Exception e) {
			applet.reportException(e);
		}
	}

	/**
	* Either the class is selected (to be changed to the root of the fillInstanceSelectionBox) or nothing (null)
	* 
	*/
	private void classActionPerformed(ActionEvent evt) {
		// Emptying the box, or adding its first item, changes the selection and fires this
		// handler. A null selection clears root and the instance list.
		if (classChooser.getSelectedItem() == null) 
			root = null;
		else
			root = new Resource(((ResourceWithLabel)classChooser.getSelectedItem()).getUriRef());
			
		// This is called for a null root too, so the instance box is emptied with it.
		fillInstanceSelectionBox(root);
	}
	/**
	* Stores the selected instance and enables the ok button only when an instance is selected
	*/
	private void instanceActionPerformed(ActionEvent evt) {
		if (instanceChooser.getSelectedItem() == null)
			instance = null;
		else
			instance = new Resource(((ResourceWithLabel)instanceChooser.getSelectedItem()).getUriRef());
		
		// Only a non-null instance can be confirmed, so observers reached through OK never get
		// null.
		if (instance != null)
			ok.setEnabled(true);
		else
			ok.setEnabled(false);
	}
	////////////////////////////////////////////////////////////////////////////////
	public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet) {
		this.applet = applet;
		// This must run before the panel is used. It fills the class box from the "domainroot"
		// parameter.
		fillClassSelectionBox(new Resource(this.applet.getParameter("domainroot")));
	}
	//////////////////////////////////////////////////////////////////////////////
	/**
	* Fills the box for class selection with the subclasses (and only these) of the domainroot
	* of the Instance
	* @param res the domain root resource
	*/
	private void fillClassSelectionBox(Resource res) {
		// A null start leaves the box as it was.
		if (res == null) return;
		String label = null;
		classChooser.removeAllItems();
		//add the root if not the domainroot
		if (!res.getUriRef().equals(applet.getDomainRoot().getUriRef())) {
			try { label = applet.getMyModel().getLabelFor(res); }
			catch (ModelAccessException e) {}
			classChooser.addItem(new ResourceWithLabel(res,label));
		}
		fillClassSelectionBoxRec(res);
	}
	/**
	* Recursive implementation of the above.  Iteratively gets all subclasses and their subclasses
	* @param res the root resource
	*/
	private void fillClassSelectionBoxRec(Resource res) {
		Iterator list = null;
		String label = null;
		Resource rest = null;
		try { list = applet.getMyModel().getSubClassesOfResource(res).iterator(); } catch (Exception e) { applet.reportException(e); return; }
		//iterative part
		while (list.hasNext()) {
			rest = (Resource)list.next();
			try { label = applet.getMyModel().getLabelFor(rest); }
			catch (ModelAccessException e) { label = null; }
			classChooser.addItem(new ResourceWithLabel(rest,label));
			//recursive part
			fillClassSelectionBoxRec(rest);
		}
	}
	/**
	* Clears and refills the box chooser to contain all the possible instances
	* @param res the class whose instances are listed
	*/
	private void fillInstanceSelectionBox(Resource res) {
		Iterator list = null; 
		Resource rest = null;
		
		// The box is emptied before the null check, so a null class leaves it empty.
		instanceChooser.removeAllItems();
		
		if (res == null) return;
		
		// Any model error ends the fill, and items added so far remain.
		try {
			//get all instances that are of the class resource
			list = applet.getMyModel().getSubjects(new Resource(applet.getParameter("implements")),new Resource(res.getUriRef())).iterator();
			
			//for each instance, see if it is directly an instance and not a category
			  while (list.hasNext()) {
				  rest = (Resource) list.next();
				  // Resources that also implement the "class" resource are categories and are left
				  // out.
				  if (!applet.getMyModel().exists(new Statement(rest,new Resource(applet.getParameter("implements")),new Resource(applet.getParameter("class"))))) {
					  instanceChooser.addItem(new ResourceWithLabel(rest, applet.getMyModel().getLabelFor(rest)));
				  }
			  }
		}
		catch (ModelAccessException e) {}
	}
	public void joinInstanceSelectionEvent(InstanceObserver ob) {
		// Observers are notified in join order. An observer added twice is notified twice.
		instanceObservers.add(ob);
	}
	
	private void notifyInstanceObservers(Resource res)  {
		for (int i = 0; i < instanceObservers.size(); i++) {
			InstanceObserver ob = (InstanceObserver) instanceObservers.get(i);
			ob.updateInstanceSelection(res);
		}
	}
}
