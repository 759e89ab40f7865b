package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** ImageInfoPanel is the panel which shows the information about size of an image and its size as a kilobyte value.
 *
 */
public class ImageInfoPanel extends JPanel implements DocumentObserver{

    /** label for image size and its dimensions*/
    private JLabel imageinfo;

    /** interface to the applet */
    private ArkistinGuiInterface applet;

    /** creates a ImageInfoPanel
     */
    public ImageInfoPanel(){
        imageinfo = new JLabel();
        this.setLayout(new BorderLayout());
        imageinfo.setHorizontalAlignment(JLabel.CENTER);
        imageinfo.setText("");
        this.add(imageinfo, BorderLayout.CENTER);
    }

    /** implements updating the shown information on its label
     * @param doc the currently reviewed document
     * @return always true
     * @see fi.alrezo.arkistin.gui.DocumentObserver#updateDocument(Document)
     */
    public boolean updateDocument(Document doc) {
        if (doc == null)
        imageinfo.setText("");
        else{
            // The applet must be set before the first non-null document arrives. A width or height
            // of -1 means unknown and leaves the label empty.
            int width = applet.getReviewPanel().getImageWidth();
            int height = applet.getReviewPanel().getImageHeight();
            if ((width == -1)||(height == -1))
		imageinfo.setText("");
            else{
		byte[] dataInHand;
		if ((dataInHand = doc.getDocumentData()) != null){
                    // The size is rounded to the nearest kilobyte: 1536 bytes shows as 2kB, 500
                    // bytes as 0kB.
                    imageinfo.setText("Mitat: "+width+"x"+height+" - Koko: "+
                        Math.round((double)dataInHand.length/1024)+"kB");
                }
		else imageinfo.setText("");
	    }
	}
	return true;
    }

   /** tells gui interface to use this panel
     * @param applet interface to the applet
     */
    public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet){
	this.applet = applet;
    }


}
