package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.ModelObserver;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.Statement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/** InstanceButtonPanel represents the buttons shown on instancepanel.
 * They enable opening new instanceSelectionwindow when you want to attach some other instance
 * as a value and also enables the opening of CreateInstancePanel where you can
 * edit existing instances and their values.
 *
 */
public class InstanceButtonPanel extends JPanel implements InstanceObserver, ActionListener, ModelObserver{

    /** This button opens a selection window when it is pressed.
     */
    private JButton open;

    /** This button opens the editing form for instances.
     */
    private JButton edit;

    /** interface to the applet */
    private ArkistinGuiInterface applet = null;

    /** the currently selected resource */
    private Resource root;
      /** frame in which the InstanceSelectionPanel is shown to user. */
    private JInternalFrame frame;

     /** Constructor creats a new InstanceButtonPanel and places the new
     * buttons on it.
     */
    public InstanceButtonPanel(){
        edit = new JButton("Muuta tietoja");
        edit.setEnabled(false);
        edit.addActionListener(this);
        edit.setActionCommand("edit");
        open = new JButton("Hae arvo");
        open.setEnabled(true);
        open.addActionListener(this);
        open.setActionCommand("open");
        this.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        this.add(open);
        this.add(edit);
     }


     /** InstanceObserver is notified about chances in an instance.
      * @param resource is the resource that is currently edited
      */
    public void updateInstanceSelection(Resource resource){

        // Edit is enabled only when the model lacks the statement "resource implements class",
        // read from the applet parameters. A model access error leaves it disabled.
        root = resource;
        edit.setEnabled(false);
        if(resource == null)
            return;
        else{
            try{
                if (!applet.getMyModel().exists(new Statement( new Resource(resource.getUriRef()),new Resource(applet.getParameter("implements")),new Resource(applet.getParameter("class")))))
                    edit.setEnabled(true);
            }catch(ModelAccessException e){}
        }
    }

      /** actionPerformed is implementation of ActionListener's interface.
      * This method calls proper methods when buttons are pushed.
      *
      * @param evt the button event
      */
    public void actionPerformed(ActionEvent evt) {
        // Both commands are checked independently; they are distinct, so at most one action runs.
        if (evt.getActionCommand().equals("edit"))
            editActionPerformed();
         if (evt.getActionCommand().equals("open"))
            openActionPerformed();
    }

    /** Here you can open editorPanel where you can edit the selected instance.
     */
    private void editActionPerformed(){
        Resource superclass = null;
        Resource subclass = null;
        Iterator list = null;

        try{
            // Picks the first type of root other than the "resource" parameter. If only that type
            // is present, or none, editing is not started.
            list = applet.getMyModel().getObjects(root,new Resource(applet.getParameter( "implements"))).iterator();

                 // find the first class other than resource.
                while(list.hasNext()){
                    superclass = (Resource)list.next();
                    if (!superclass.getUriRef().equals(applet.getParameter("resource")))
                        break;
                }
                // if there are no classes and only resource than it is too
                // soon to start editing this instance
                if (superclass == null || superclass.getUriRef().equals(applet.getParameter("resource")))
                    return;

                // if there is more than one class as value we search the
                // most specified one
                while(list.hasNext()){
                    // Each later type that is a subclass of the current candidate replaces it.
                    // "resource" entries are skipped.
                    subclass = (Resource)list.next();
                    if (!subclass.getUriRef().equals(applet.getParameter("resource"))){
                        if(applet.getMyModel().isResourceSubClassOfResource(subclass, superclass))
                            superclass = subclass;
                    }
                }
            }
            catch(ModelAccessException e){return;}
            // change the pane shown to user.
            applet.getInstanceEditorPanel().setTabToForeground(1);
            // start the editing procedure in CreateInstancePanel.
            applet.getInstanceEditorPanel().getInstanceEditorPane().startInstanceEdition(superclass, root);
    }

     /** Here you can open the instanceslection window.
     */
    private void openActionPerformed(){
        // Each click creates a new frame and panel. The field keeps only the newest frame.
        frame = new JInternalFrame();
        InstanceSelectionPanel panel = new InstanceSelectionPanel();
        panel.setArkistinGuiAppletInterface(applet);
        // register the observers of the selected instance.
        panel.joinInstanceSelectionEvent(applet.getInstanceEditorPanel().getInstanceTreePane());
        panel.joinInstanceSelectionEvent(this);
        // give the panel the frame it is shown in.
        panel.setFrame(frame);

        frame.getContentPane().setLayout(new BorderLayout());
        frame.setTitle("Valitse arvo");
        // you don't need to maximize the window
        frame.setMaximizable(false);
        // window is not resizable.
        frame.setResizable(false);
        // you can close the window.
        frame.setClosable(true);
        frame.setVisible(true);
        frame.getContentPane().add(panel, BorderLayout.CENTER);
        applet.getMyDesktop().add(frame, JLayeredPane.POPUP_LAYER);
        // Places the frame at a quarter of the desktop with a third of its width and a quarter of
        // its height: a 1200x800 desktop gives position 300,200 and size 400x200.
        frame.setBounds(applet.getMyDesktop().getWidth()/4, applet.getMyDesktop().getHeight()/4, applet.getMyDesktop().getWidth()/3, applet.getMyDesktop().getHeight()/4);
    }

    /** This method makes the ArkistinGuiAppletInterfaceinterface work.
     * @param applet interface to the applet
     */
    public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet){
        this.applet = applet;
        // Registers for model changes, so this must be called before the panel is used.
        // updateModel then reads the applet.
        this.applet.getMyModel().joinMyModel(this);
    }

    public void updateModel(){
        // Edit is enabled only when the model holds "root implements resource". A model access
        // error leaves it disabled.
        edit.setEnabled(false);
        if(root == null)
            return;
        else{
            try{
                if (applet.getMyModel().exists(new Statement( new Resource(root.getUriRef()),new Resource(applet.getParameter("implements")),new Resource(applet.getParameter("resource")))))
                    edit.setEnabled(true);
            }catch(ModelAccessException e){}
        }
    }
}
