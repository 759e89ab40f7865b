package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.InstanceWithLabel;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.ResourceWithLabel;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

/**
 * This is superclass for editors which edit cells
 * of search panel.
 * This class provides free-style text editing
 * and contains methods to check free text
 * in date format.
 * <p>
 * Subclasses has to specify {@link #getCellEditorValue() }
 * and {@link #getTableCellEditorComponent(JTable, Object, boolean, int, int) }
 * methods which contains actual data and how it is presented to user.
 * 
 */
abstract class AbstractArkistinCellEditor extends AbstractCellEditor {

	/**
	 * Implements drop-down menu.
	 */
	protected JComboBox resourcebox;

	/**
	 * Implements free text.
	 */
	protected JTextArea text;
	/**
	 * GUI which this Editor is bound to.
	 */
	protected ArkistinGuiInterface applet;
	/**
	 * Class which specifies how resources are presented.
	 */
	protected ResourceBoxRenderer renderer;
	/**
	 * This is list of resources in ComboBox,
	 * each item in the list is pair (resource, superClass)
	 * where superClass identifies index of resource from Classes combo box.
	 * If item does not have superClass (for example it is in roots)
	 * then superClass is -1.
	 */
	protected Vector resources;
	
	/**
	 * How deep subclasses are printed in uppercase.
	 * If changeFont is <code>n</code> than all classes
	 * in levels 0,1,...,n-1 are printed in uppercase,
	 * deeper ones with bold letters.
	 */
	protected int changeFont;
	
	/**
	 * Sets the interface to GUI which is editor bound to.
	 */
	public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet) {
		this.applet = applet;
	}

	/**
	 * Adds given resource and all its subclasses and all instances to
	 * combo box of table cell.
	 */
	protected void addResources(Resource resource) throws ModelAccessException {
		// A null root adds nothing.
		if (resource == null) {
			return;
		}
		resource = (Resource) applet.getMyModel()
				.getResourceWithLabel(resource);
		renderer.addToUppercaseMap(resource,null);
		resourcebox.addItem(resource);
		// resources is kept parallel to the combo box: each item gets a ComboBoxObject at the same
		// index. Roots get -1 because they have no superclass.
		resources.add(new ComboBoxObject(resource,-1));
		// The value 0 assumes the root was the first item in the box.
		addInstances(resource,0);
		findSubclasses(resource, 1);
	}

	/**
	 * Adds instances of given class to combo box
	 * such a way that instances are lexically sorted
	 * between plain classes.
	 */
	protected void addInstances(Resource resource,int superClass) throws ModelAccessException {
		Resource res = null;
		Iterator list = applet.getMyModel().getSubjects(
				new Resource(applet.getParameter("implements")), resource)
				.iterator();
		// Sorting and duplicate checks begin after the items already present. Instances therefore
		// sort only among themselves, and an earlier class with the same URIref does not hide
		// them.
		int start = resourcebox.getItemCount();
		int itemIndex=-1;
		while (list.hasNext()) {
			res = (Resource) list.next();
			res = applet.getMyModel()
					.getResourceWithLabel(res);
			// This cast requires the model to return a ResourceWithLabel here.
			res = new InstanceWithLabel((ResourceWithLabel) res);
			if (itemInComboBox(res, start))
				continue;
			itemIndex = addLexicoOrder(res, start);
			// The ComboBoxObject goes to the same index that addLexicoOrder used, which keeps
			// resources aligned with the box. An index equal to the size appends.
			if ((itemIndex>-1) && (itemIndex<resources.size()))
				resources.add(itemIndex,new ComboBoxObject(res,superClass));
			else if (itemIndex==resources.size())
				resources.add(new ComboBoxObject(res,superClass));

		}
	}

	/**
	 * Finds direct subclasses of given class
	 * and adds them then instances and further subclasses to combo box.
	 * Different levels of subclasses are not sorted, only subclasses
	 * and instances of each subclass are sorted.
	 * @param lev Current level of sublassings.
	 */
	protected void findSubclasses(Resource resource, int lev)
			throws ModelAccessException {
		int level = lev;
		// start marks where this level's entries begin, so duplicates are looked for only among
		// them and the entries added during this loop.
		int start = resourcebox.getItemCount();
		Iterator list = applet.getMyModel().getSubClassesOfResource(resource)
				.iterator();
		while (list.hasNext()) {
			Resource res = (Resource) list.next();
			res = (Resource) applet.getMyModel()
					.getResourceWithLabel(res);
			if (itemInComboBox(res, start))
				continue;
			addSubclasses(res, level, resource);
		}
	}

	/**
	 * This method adds given class and its
	 * subclasses to combo box.
	 */
	protected void addSubclasses(Resource resource, int lev, Resource superclass) throws ModelAccessException {
		int level = lev;
		resource = (Resource) applet.getMyModel()
				.getResourceWithLabel(resource);
		superclass = (Resource) applet.getMyModel()
		.getResourceWithLabel(superclass);
		// Levels below changeFont go to the uppercase map and deeper levels to the bold map.
		// Example: with changeFont 2, levels 0 and 1 are uppercase and level 2 is bold.
		if (level < changeFont) {
			renderer.addToUppercaseMap(resource,superclass);
		} else {
			renderer.addToBoldMap(resource,superclass);
		}
		resourcebox.addItem(resource);
		resources.add(new ComboBoxObject(resource,-1));
		// getItemCount() - 1 is the index of the class just added, which becomes the superClass of
		// its instances.
		addInstances(resource, resourcebox.getItemCount() - 1);
		level++;
		findSubclasses(resource, level);
	}
	
	/**
	 * Adds item to combo box such a way that
	 * starting from index start sequence 
	 * stays lexically sorted.
	 * @param item
	 * @param start
	 * @return index where item was added.
	 */
	
	protected int addLexicoOrder(Resource item, int start) {
		// On an empty box the item goes to index 0, whatever start is.
		if (resourcebox.getItemCount() == 0) {
			resourcebox.addItem(item);
			return 0;
		}
		for (int i = start; i < resourcebox.getItemCount(); i++) {
			// Items are ordered by display string, so labels decide the order. String.compareTo
			// compares char codes, so uppercase letters sort before lowercase ones.
			if (item.toString().compareTo(resourcebox.getItemAt(i).toString()) < 0) {
				resourcebox.insertItemAt(item, i);
				return i;
			}
		}
		// No item from start on is greater, so the item is appended and its last index is
		// returned.
		resourcebox.addItem(item);
		return (resourcebox.getItemCount()-1);
	}
	
	/**
	 * Objects in combo box list (the object in combo box is 
	 * {@link Resource} but list in parallel with combo box
	 * contains {@link AbstractArkistinCellEditor.ComboBoxObject}.
	 * This object contains resource and 
	 * reference (integer) to Classes combo box
	 * which is needed to print correct
	 * indentation to combo box.
	 *
	 */
	protected class ComboBoxObject  {
		private Resource res;
		private int subClassOf;
		
		public ComboBoxObject(Resource resource,int superclass) {
			res=resource;
			subClassOf=superclass;
		}

		/**
		 * Returns the resource in this object.
		 */
		public Resource getResource() {
			return res;
		}
		
		/**
		 * Returns index of superclass in Classes combo box or -1
		 * if there is not superclass for this object.
		 */
		public int getSuperClass() {
			return subClassOf;
		}
	}

	/**
	 * Checks if item is in combo box from index start on. This method is
	 * limited to the <code>index</code> from the <code>start</code>
	 * to avoid to add duplicate items when an instance names are same as class
	 * names.
	 */
	protected boolean itemInComboBox(Resource item, int start) {
		for (int i = start; i < resourcebox.getItemCount(); i++) {
			// Resource.equals compares URIrefs only, so a labelled form and a plain form of the
			// same resource count as duplicates.
			if (item.equals(resourcebox.getItemAt(i))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks date format.
	 */
	protected void dateInserted() {
		String info="tarkista päiväys (pp.kk.vvvv)";
		int firstNumber=-1;
		// Invalid input gets the warning prepended. Dropping everything before the first digit
		// removes that warning before the text is checked again.
		for (int i=0; i<text.getText().length(); i++) {
			if ("1234567890".indexOf((text.getText().charAt(i)))!=-1) {
				firstNumber=i;
				break;
			}
		}
		if (firstNumber!=-1) {
			String withoutInfo = text.
				getText().substring(firstNumber, text.getText().length()).trim();
			text.setText(withoutInfo);
		}
		else {
			String inserted = text.getText();
			int infoEnds = text.getText().lastIndexOf(info);
			int stop = text.getText().length();
	
			// remove trailing newline if exists
			if (text.getText().endsWith("\n")) {
				stop--;
				inserted=inserted.substring(0, stop);
			}
			// The +1 skips the newline written after the warning, and the bound keeps substring
			// within stop.
			if (infoEnds!=-1 && infoEnds+info.length()+1 <= stop) {
				text.setText(text.getText().substring(
						infoEnds+info.length()+1, stop));
			}
			// Text that is only the warning means nothing was typed, so the field is cleared and
			// checked as an empty date, which dateOK accepts.
			if (inserted.equals(info)) text.setText(""); // when we insert info
		}
		// Invalid input is shown in red with the warning on its own line above it. Valid input
		// ends editing.
		if (!(dateOK(text.getText()))) {
			text.setForeground(Color.red);
			text.setText(info+"\n"+text.getText());
		} 
		else {
			text.setForeground(Color.black);
			stopCellEditing();
		}
	}

	protected void literalInserted() {
		String inserted = text.getText();
		// Input containing a double quote or the other tested character is replaced by a red
		// message instead of being committed.
		if (inserted.indexOf('"')>-1) {
			text.setForeground(Color.red);
			text.setText("Lainausmerkki ei sallittu");
		}
		else if (inserted.indexOf(92)>-1) {
			text.setForeground(Color.red);
			text.setText("Kenoviiva ei sallittu");
		}
		else {
			text.setForeground(Color.black);
			stopCellEditing();
		}
	}

	/**
	 * Checks that date has form of "dd.mm.yyyy", date must
	 * contain string between every two dots.
	 */
	protected boolean dateOK(String date) {
		// empty date is accepted
		if (date.equals("")) return true;
		
		// check day value
		int stop = date.indexOf(".");
		// Exactly two dots are required: the day comes before the first, the month between them
		// and the year after the second. A third dot fails.
		if (stop == -1) {
			return false;
		}
		String day = date.substring(0, stop);
		date = date.substring(stop + 1, date.length());
		stop = date.indexOf(".");
		if (stop == -1) {
			return false;
		}
		
		// check month value
		String month = date.substring(0, stop);
		date = date.substring(stop + 1, date.length());
		stop = date.indexOf(".");
		if (stop != -1) {
			return false;
		}
		
		//check year value
		String year = date;

		try {
			int d = Integer.parseInt(day);
			int m = Integer.parseInt(month);
			int y = Integer.parseInt(year);
			// Years outside 1000..2050 are rejected. An empty or non-numeric part makes parseInt
			// throw, so the catch returns false.
			if ((d < 1 || d > 31) || (m < 1 || m > 12) || (y < 1000 || y > 2050)) {
				return false;
			}
			// check that month has correct number of days
			if (m == 4 || m == 6 || m == 9 || m == 11) { // months with 30 days
				if (d > 30) {
					return false;
				} 
			}
			// February 29 passes only in a Gregorian leap year. Example: 29.02.2000 passes and
			// 29.02.1900 fails.
			if ((m == 2) && (d > 29)) return false;
			if ((m == 2) && (d > 28)) {
				// leap year
				if (y%400==0 || (y%4==0 && y%100 != 0)) {
					return true;
				}
				else return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * @return string where words are in reverse order in original string separated with space.
	 */
	protected String swapString(String str) {
		String newstr = str;
		// Example: "a b c" becomes "c b a". Repeated spaces give empty words, which stay as extra
		// inner spaces because trim only cleans the ends.
		String[] tmp = str.split(" ");
		newstr = "";
		for (int i=tmp.length-1; i>=0; i--) {
			newstr = newstr+tmp[i];
			newstr = newstr+" ";
		}
		newstr = newstr.trim();
		return newstr;
	}
}
