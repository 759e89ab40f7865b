package fi.alrezo.arkistin.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/** The InstanceEditorPanel is the panel for viewing and editing instances.
 *
 */
public class InstanceEditorPanel extends JPanel{

     /** This is an interface to applet.
     */
    private ArkistinGuiInterface applet;

    /** pane is a JTabbedPane that constains two tabs. First is used for adding information to the instance and
    * the second is instancevalueeditor.
     */
    private JTabbedPane pane = new JTabbedPane();

    /** tree is a panel used for showing resources, their values and relations to other resources.
    */
    private InstanceTreePanel tree = new InstanceTreePanel();

    /** is a panel used for creating instances, adding them to a resources and editing their values.
     */
    private CreateInstancePanel editor = new CreateInstancePanel();

    /** buttonpanel is a panel that contains two buttons. One is used for adding exisitng resources as values and
    * the second is used for editing an existing value.
     */
    private InstanceButtonPanel buttonpanel = new InstanceButtonPanel();

    /** instancepanel is a panel that contains a tree and buttons used for adding resources and editing values to them.
     */
    private JPanel instancepanel = new JPanel();

   /**
    * Constructor creates InstanceEditorPanel with a JTabbedPane containing
    * two tabs. First containing information about instance and selected value.
    * Second is used for editing the currently selected value.
     */
    public InstanceEditorPanel(){
        // Tab 0 holds the tree and buttons, tab 1 the editor. InstanceButtonPanel relies on index
        // 1 being the editor.
        instancepanel.setLayout(new BorderLayout());
        instancepanel.add(tree, BorderLayout.CENTER);
        instancepanel.add(buttonpanel, BorderLayout.SOUTH);
        this.setLayout(new BorderLayout());
        pane.add("lisätiedot", instancepanel);
        pane.add("arvon tiedot", editor);
        this.add(pane, BorderLayout.CENTER);
    }

    /** brings the tab with the given index to foreground.
     * @param index index of the wanted tab (0 or 1)
     @return true if the tab was changed, false otherwise
     */
    public boolean setTabToForeground(int index){
        // Returns false both when the tab is already shown and when the index is outside 0 to 1.
        // Only an actual switch returns true.
        int currentIndex = pane.getSelectedIndex();
        // the primal checking about the panel index.
        if (index == currentIndex)
            return false;
         // the panel is changed if it is between the possible panel numbers.
        if ((index >= 0) && (index <= 1)){
            pane.setSelectedIndex(index);
            return true;
         }
        else return false;
    }
    /** this method returns a instance getter for InstanceTreePane.
     */
    public InstanceTreePanel getInstanceTreePane(){
        return tree;
    }

    /** this method returns a instance getter for InstanceButtonPane.
     */
    public InstanceButtonPanel getInstanceButtonPane(){
        return buttonpanel;
    }

    /** this method returns a instance getter for InstanceEditorPane.
     */
    public CreateInstancePanel getInstanceEditorPane(){
        return editor;
    }

    /** This method makes the ArkistinGuiAppletInterface work.
     * @param applet interface to the Applet
     */
    public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet){
        // Passes the interface on to all three child panels. The button panel registers with the
        // model at this point, so its edit button follows model changes only after this call.
        tree.setArkistinGuiAppletInterface(applet);
        editor.setArkistinGuiAppletInterface(applet);
        buttonpanel.setArkistinGuiAppletInterface(applet);
        this.applet = applet;
    }
}
