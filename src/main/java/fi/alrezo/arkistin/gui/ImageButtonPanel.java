package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** ImageButtonPanel is the panel containing buttons for choosing
 * (sending the chosen image's URI to the selection observers) and saving the
 * currently viewed image.  When the document changes, it saves the
 * path to the document's data.
 *
 */
public class ImageButtonPanel extends JPanel implements DocumentObserver{

    /** button for save action */
    private JButton save;

    /** button for choose action */
    private JButton choose;

    /** checkbox for saving the metadata along with the image */
    private JCheckBox checkbox;
    /** panel in which the checkbox appears */
    private JPanel checkboxpanel;
    
    /** command buttons appear here*/
    private JPanel buttonpanel;

    /** path to the data of the current document */
    private String path;

    private ChosingObserver ChosingObserver = null;
    
    private ArrayList ChosingObservers = new ArrayList();

    /** interface to the applet
     */
    private ArkistinGuiInterface applet;

    /** constructor creates a ImageButtonPanel
     */
    public ImageButtonPanel(){

        // create buttons and checkbox
        save = new JButton("Tallenna");
        // Both buttons share one listener that dispatches on the action command. The strings set
        // below must match the ones compared in actionPerformed.
        choose = new JButton("Valitse");
        checkbox = new JCheckBox("Tallenna tietoineen");
        checkboxpanel = new JPanel();
        buttonpanel = new JPanel();

        MyButtonListener buttonListener = new MyButtonListener();
        save.addActionListener(buttonListener);
        choose.addActionListener(buttonListener);
        // set proper action commands for listener
        save.setActionCommand("save");
        choose.setActionCommand("choose");

        // initializing the panel
        save.setEnabled(false);
        // Both buttons stay disabled until updateDocument receives a non-null document.
        choose.setEnabled(false);
        checkbox.setSelected(false);

        checkboxpanel.add(checkbox);

        buttonpanel.add(save);
        buttonpanel.add(choose);

        // create BorderLayout
        this.setLayout(new BorderLayout());
        this.add(checkboxpanel, "North");
        this.add(buttonpanel, BorderLayout.CENTER);
    }


    /** updates the panel after data in ResultViewPanel has been changed.
     * @param doc the document that was updated
     * @return boolean value determining success of customers in handling the updated event
     * @see fi.alrezo.arkistin.gui.DocumentObserver#updateDocument(Document)
     */
    public boolean updateDocument(Document doc) {
	// The path is cleared first, so a null document never keeps the previous document's path.
	path = null;
	if (doc == null) {
	    save.setEnabled(false);
	    choose.setEnabled(false);
	    return true;
	}
	// enabling buttons
	save.setEnabled(true);
	choose.setEnabled(true);

	path = doc.getDataURI().toString();

	return true;
    }

    /** event method for joining observers intterested to choosing image
     */
    public void joinSelectionEvent(ChosingObserver o){
        ChosingObservers.add(o);
    }


    /** implements notifying ChosingObserver observers about selected image
     * @param url URL of the selected image
     * @param selected always true
     @return boolean value determining success of customers in handling the chosen event
     */
    public boolean notifySelectionObservers(String url, boolean selected){
        // Observers are called in the order they joined. The first one returning false stops the
        // loop and returns false, so later observers are not notified. The field keeps the last
        // observer called.
        for (int i = 0; i < ChosingObservers.size(); i++) {
            ChosingObserver = (ChosingObserver)ChosingObservers.get(i);
            if(!ChosingObserver.updateSelection(url, selected))
            return false;
        }
        return true;
    }

    /** tells gui interface to use this panel
     * @param applet interface to the applet
     */
    public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet){
	this.applet = applet;
    }


    /** ButtonListener is responsible for listening to UI-events for
     * buttonpanel.
     *
     */
    private class MyButtonListener implements ActionListener{

        /** does the saving of the image to disk
         * @param metadata true if metadata should be saved into a text file next to the image
         */
        private void performSave(boolean metadata){

            JFileChooser chooser = new JFileChooser();
            Iterator writerIter = null;
            ArrayList filetypes = new ArrayList();
            int lastDot = 0;
	    ExampleFileFilter tiffFilter = null;
	    ExampleFileFilter pngFilter = null;
	    ExampleFileFilter gifFilter = null;
	    ExampleFileFilter jpgFilter = null;
	    // construct the filechosing dialog
        writerIter = ImageIO.getImageWritersBySuffix("tiff");
		if (writerIter.hasNext()){
			tiffFilter = new ExampleFileFilter("tiff","TIFF Image Files");
			chooser.setFileFilter(tiffFilter);
			filetypes.add("tiff");
		}
        writerIter = ImageIO.getImageWritersBySuffix("png");
		if (writerIter.hasNext()){
			pngFilter = new ExampleFileFilter("png","PNG Image Files");
			chooser.setFileFilter(pngFilter);
			filetypes.add("png");
		}
        writerIter = ImageIO.getImageWritersBySuffix("gif");
		if (writerIter.hasNext()){
			gifFilter = new ExampleFileFilter("gif","GIF Image Files");
			chooser.setFileFilter(gifFilter);
			filetypes.add("gif");
		}
        writerIter = ImageIO.getImageWritersBySuffix("jpg");
		if (writerIter.hasNext()){
			jpgFilter = new ExampleFileFilter("jpg","JPEG Compressed Image Files");
			// The JPEG filter also accepts ".jpeg", so both spellings go into filetypes.
			jpgFilter.addExtension("jpeg");
			chooser.setFileFilter(jpgFilter);
			filetypes.add("jpg");
			filetypes.add("jpeg");
		}
		// show the filechosing dialog
        int returnVal = chooser.showSaveDialog(ImageButtonPanel.this);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
       	Image image = applet.getReviewPanel().getImage();
			if (image != null){ // did we get the image?
				File file = chooser.getSelectedFile(); // get the file
				try {
					// get the name of the selected file
					String fileSuffix = file.getName();
					lastDot = fileSuffix.lastIndexOf("."); // find the last dot
					// A dot at index 0 is not taken as a suffix. The match is case-insensitive, so
					// "KUVA.PNG" counts as png.
					if (lastDot > 0 && lastDot < (fileSuffix.length())){ // if we found a dot
						fileSuffix = fileSuffix.substring(lastDot+1); // get the imagesuffix
						// Scans filetypes for the typed suffix. Running past the end without a
						// match shows an error and writes nothing.
						int i = 0;
						// check that it is ok
						while (i < filetypes.size() && !(((String)filetypes.get(i)).toLowerCase().equals(fileSuffix.toLowerCase()))){
							i++;
							if (i == filetypes.size()){ // no such imageformat
								 JOptionPane.showInternalMessageDialog(
									applet.getReviewPanel(),
									"Kuvan tallennus epäonnistui", "Arkistin",
									 JOptionPane.ERROR_MESSAGE);
								return;
							}
						}
					}
					else{
						// With no suffix typed, the active filter decides: "kuva" under the PNG
						// filter becomes "kuva.png". Any other filter, such as accept-all, aborts
						// with an error.
						if (chooser.getFileFilter().equals(jpgFilter)){
							file = new File(file.getAbsolutePath()+".jpg");
							fileSuffix = "jpg";
						}
					else{
						if (chooser.getFileFilter().equals(gifFilter)){
							file = new File(file.getAbsolutePath()+".gif");
							fileSuffix = "gif";
						}
					else{
						if (chooser.getFileFilter().equals(pngFilter)){
							file = new File(file.getAbsolutePath()+".png");
							fileSuffix = "png";
						}
					else{
						if (chooser.getFileFilter().equals(tiffFilter)){
							file = new File(file.getAbsolutePath()+".tiff");
							fileSuffix = "tiff";
						}
						else{ // we did not find a filter
							JOptionPane.showInternalMessageDialog(
							applet.getReviewPanel(),
							"Kuvan tallennus epäonnistui",
							"Arkistin", JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					}
					}
					}
					ImageOutputStream ios = ImageIO.createImageOutputStream(file);
					// The pixels are copied into a TYPE_INT_RGB BufferedImage because ImageWriter
					// needs a RenderedImage. Any alpha channel is dropped.
					BufferedImage bufferedImage = null;
					// get the data from the image
					int w = image.getWidth(null);
					int h = image.getHeight(null);
					int[] pixels = new int[w * h];
					PixelGrabber pg = new PixelGrabber (image, 0, 0, w, h, pixels, 0, w);
					 // An interrupt is rethrown unchecked, so it escapes the IOException handler
					 // below.
					 try{
						pg.grabPixels();
						}
					catch (InterruptedException ie){
						throw new RuntimeException(ie);
					}
					// paint the image into the bufferedImage
					bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
					bufferedImage.setRGB(0, 0, w, h, pixels, 0, w);
					// get the imagewriters
					writerIter = ImageIO.getImageWritersBySuffix(fileSuffix);
					// The first registered writer for the final suffix is used.
					ImageWriter writer = null;
					if (writerIter.hasNext()){ // we have some
						writer = (ImageWriter)writerIter.next(); // get the first one
						writer.setOutput(ios);
						writer.write(bufferedImage);
						ios.close();
					}
					else{ // no we did not have any imagewriters
						ios.close();
						JOptionPane.showInternalMessageDialog(
							applet.getReviewPanel(),
							"Kuvan tallennus epäonnistui", "Arkistin",
							JOptionPane.ERROR_MESSAGE);
						return;
					}
					// Metadata is written only when the result table has rows. It goes next to the
					// image with the extension swapped, so "/tmp/kuva.png" gives "/tmp/kuva.txt".
					// Each row prints column 1 and column 2, separated by a colon and a tab.
					if (metadata == true){
						ResultTableModel resultmodel = applet.getResultPanel().getModel();
						if (resultmodel.getRowCount()>0){
							String metadataFilePath = file.getAbsolutePath();
							lastDot = metadataFilePath.lastIndexOf(".");
							metadataFilePath = metadataFilePath.substring(0,lastDot);
							metadataFilePath = metadataFilePath + ".txt";
							PrintWriter pw = new PrintWriter(new FileOutputStream(new File(metadataFilePath)), true);
							pw.println();
							pw.println("Kuvatiedosto: " + file.getAbsolutePath());
							pw.println();
							for (int i = 0;i < resultmodel.getRowCount();i++){
								pw.println(""+(resultmodel.getValueAt(i,1))+":\t"+(resultmodel.getValueAt(i,2)));
							}
							pw.close();
                         }
                     }
                 } catch(IOException ioe) {
                     // ERROR while reading/writing the file
                     JOptionPane.showInternalMessageDialog(
                         applet.getReviewPanel(),
                         "Kuvan tallennus epäonnistui", "Arkistin",
                         JOptionPane.ERROR_MESSAGE);
                 }
	      }
	    }
	}

        public void actionPerformed(ActionEvent evt) {
            if(evt.getActionCommand().equals("save")){
                // The checkbox is read at click time, not when the document changes.
                if (checkbox.isSelected())
                    performSave(true);
                else performSave(false);
            }
            else if (evt.getActionCommand().equals("choose")){
                // Sends the current root's annotation URI rather than the image URI. Choose then
                // stays disabled until the next updateDocument enables it again.
                ImageButtonPanel.this.notifySelectionObservers(
				applet.getCurrentRoot().getAnnotationURI().toString()
				,true);
            choose.setEnabled(false);
            }
        }
    }
}
