package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel used to display a single full-size document.
 *
 * It also maintains list of the objects which are interested
 * in changes of this panel.
 *
 */
public class ReviewPanel extends JPanel implements DocumentObserver {

    /**
     * Assigned on the loader thread started by updateDocument and read on the painting thread by
     * paintComponent and the getters.
     */
    volatile Image image;
    ArrayList documentObservers;
    JLabel error; // label for error
    JLabel description; // label for description

    private volatile Thread updater; // the thread that does image loading
    /**
     * Compared with the next requested document: a still-running loader is left to show the same
     * document, and is interrupted first for another one.
     */
    private Document previousDocument; // previous Document, used by updater

    /**
     * Creates a panel for showing one document at time, full-size. This function
     * also initialises the components needed by it.
     */
    public ReviewPanel() {
        super();

        // BorderLayout applies only until the first non-null updateDocument call switches the
        // panel to a null layout.
        setLayout(new BorderLayout());
        documentObservers = new ArrayList();
        image = null;
        error = new JLabel();
        description = new JLabel();
        description.setHorizontalAlignment(JLabel.CENTER);

        setBackground(Color.white);
        error.setForeground(Color.red);

        // add components to panel
        add(error , BorderLayout.CENTER );
        add(description, BorderLayout.SOUTH);
    }
    
    /**
     * During the image drawing the description changes its position,
     * but is overwritten when image is drawn again.
     *
     * The location of the image keeps same. Scales only if necessary,
     * ie. image is larger than panel's size. This function is called
     * several times from UI's resize event.
     *
     * @param g The Graphics object to paint. Now used as Graphics2D.
     */
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        int descW, descH;

        // description, drawn at the lower screen
        // and overwritten when image is drawn
        Dimension dim = description.getPreferredSize();
        descW = new Double(dim.getWidth()).intValue();
        descH = new Double(Math.round(dim.getHeight())).intValue();
        // The label is full width and sits 10 px above the bottom edge. For example, a panel 400
        // px high with a label 16 px high puts the label at y = 374.
        description.setBounds( 0, getHeight()-(descH+10), getWidth(),descH);

        if (image != null)
        {
            int imgX, imgY; // coordinates to place image
            int imgW, imgH; // width and height of image drawn

            // algorithm to scale images
            if (image.getWidth(null) > image.getHeight(null))
            {
                // this scaling option scales image to fit screen width

                if (getWidth() < getHeight())
                { // if postscale image got higher than screen

                    if ((image.getWidth(null))>getWidth())
                    {
                        imgW = getWidth();
                        // For example, a 400 px wide panel and an 800x600 image give imgW 400 and
                        // imgH 300. Because the image is wider than tall, the scaled height stays
                        // below the panel width and so below the panel height.
                        imgH = (int)
                            (((double)getWidth() / (double)image.getWidth(null))
                             * (double)image.getHeight(null));
                        imgX = 0;
                    }
                    else
                    {   imgW = image.getWidth(null);
                        imgH = image.getHeight(null);
                        imgX = (getWidth() - imgW) / 2;
                    }
                    // Centred vertically; imgX is 0 when scaled and centred otherwise.
                    imgY = (getHeight() - imgH) / 2;
                }
                else // postscale image ok both vertically and horizontally
                {
                    if ((image.getHeight(null))>getHeight())
                    {
                        imgH = getHeight();
                        // For example, a panel 400 px high and a 1000x500 image give imgH 400 and
                        // imgW 800.
                        imgW = (int)
                            (((double)getHeight() / (double)image.getHeight(null))
                             * (double)image.getWidth(null));
                        imgY = 0;
                    }
                    else
                    {
                        imgW = image.getWidth(null);
                        imgH = image.getHeight(null);
                        imgY = (getHeight() - imgH) / 2;
                    }
                    imgX = (getWidth() - imgW) /2;
                }
            }
            else // option scales image to fit screen heigth
            {
                if (getHeight() < getWidth())
                { // if postscale image got wider than screen

                    // Portrait or square images are fitted to the panel height when the panel is
                    // wider than tall, and to its width otherwise.
                    if (image.getHeight(null) > getHeight())
                    {
                        imgH = getHeight();
                        imgW = (int)
                            (((double)getHeight() / (double)image.getHeight(null))
                             * (double)image.getWidth(null));
                        imgY = 0;
                    }
                    else
                    {
                        imgW = image.getWidth(null);
                        imgH = image.getHeight(null);
                        imgY = (getHeight() - imgH) / 2;
                    }
                    imgX = (getWidth() - imgW) / 2;
                }
                else // postscale image ok both horizontally and vertically
                {
                    if (image.getWidth(null) > getWidth())
                    {
                        imgW = getWidth();
                        imgH = (int)
                            (((double)getWidth() / (double)image.getWidth(null))
                             * (double)image.getHeight(null));
                        imgX = 0;
                    }
                    else
                    {
                        imgW = image.getWidth(null);
                        imgH = image.getHeight(null);
                        imgX = (getWidth() - imgW) / 2;
                    }
                    imgY = (getHeight() - imgH) /2;
                }
            }
            // With a null observer, no repaint is triggered when more image data arrives later.
            g2.drawImage(image, imgX, imgY, imgW, imgH, null);
        }

        // error label covers the whole panel
        error.setBounds( 0, 0, getWidth(), getHeight() );

    }

    /**
     * Tries to open the image of the given document and notifies other
     * observers after that. If the document is null, the image will be null.
     *
     * When document does not contain an image it is considered as a failure.
     * When failure occurs, a red error text is drawn on screen.
     *
     * This function draws and reloads images with a separate thread, where
     * loaded image is assigned to class variable image.
     *
     * @param    doc        A Document to load.
     */
    public synchronized boolean updateDocument( final Document doc )
    {
        // Without a layout manager, the bounds set in paintComponent are kept instead of being
        // recomputed by BorderLayout.
        setLayout(null);

        // A null document is handled on the calling thread with no loader. It always returns true,
        // whatever the observers return. One sent back on this panel's own loader, by the list that
        // gives up the image just shown, leaves that image shown.
        if (doc == null)
        {
            if (Thread.currentThread() == updater)
                return true;
            // A loader still running for an earlier document is no longer the panel's loader,
            // so it leaves the image alone.
            if (updater != null)
                updater.interrupt();
            updater = null;
            image = null;
            repaint();
            notifyDocumentObservers(doc);

            return true;
        }

        // runnable, used to draw the image
        Runnable r = new Runnable()
            {
                public void run()
                {
                    // Runs on the loader thread, so document observers are also called on this
                    // thread rather than the event thread. A loader interrupted or cleared by a
                    // newer call while loading leaves the image and error text as that call set
                    // them.
                    doc.getImage(); // loads the image, which the document keeps
                    if (Thread.currentThread().isInterrupted() || Thread.currentThread() != updater)
                        return;

                    if (doc.getImage() == null)
                    {
                        image = null; // no image, show error
                        error.setText(" KUVAA " + doc.getDataURI() + " EI L\u00d6YDY !");
                    }
                    else
                    {
                        image = doc.getImage();
                        error.setText("");
                    }

                    // A newer call has interrupted this loader after the image field and error
                    // text were set; only the repaint and the notifications are skipped.
                    if ( ! Thread.currentThread().isInterrupted() )
                    {
                        repaint();
                        notifyDocumentObservers(doc);
                    }
                }
            };

        // The same document is still being loaded, and that loader shows it.
        if ( updater != null && updater.isAlive() && doc.equals(previousDocument) ) {
            return true;
        }

        // this waits that previous document will be interrupted
        if ( updater != null && updater.isAlive() ) {
            updater.interrupt(); // stops image; set when new document is loaded

            try { // wait until updater has exited
                // Blocks the caller until the old loader's run has returned, which includes its
                // call to doc.getImage.
                updater.join();
            } catch (InterruptedException e) {
                // The caller itself was interrupted while waiting. No new loader starts and
                // previousDocument keeps the old value.
                return false;
            }
        }

        // thread to load the image
        updater = new Thread( r, "ReviewPanelUpdater" );
        updater.start();

        previousDocument = doc;
        return true;
    }

    /**
     * Returns the height of current image from 0 to height.
     * If image is null -1 is returned instead.
     *
     * @return    an integer value, which represents the image height
     */
    public int getImageHeight()
    {
        // Image.getHeight(null) itself also returns -1 while the height is not yet known.
        if (image == null)
            return -1;
        else
            return image.getHeight(null);
    }

    /**
     * Returns the width of current image from 0 to width.
     * If image is null -1 is returned instead.
     *
     * @return    an integer value, which represents the image width
     */
    public int getImageWidth()
    {
        if (image == null)
            return -1;
        else
            return image.getWidth(null);
    }

    /**
     * Returns true if image variable is not null.
     * Notice that this does not guarantee that the
     * image is shown on the screen (but it can be the case, that
     * an image has been set before, but removed later on by setting
     * the image variable to null)
     *
     * @return    boolean, presenting if image is on the screen
     */
    public boolean isImageOnScreen()
    {
        if (image == null)
            return false;
        else
            return true;
    }

    /**
     * Adds given observer to the arraylist
     *
     * @param    o        the observer to join
     */
    public void joinDocumentEvent( DocumentObserver o )
    {
        // No duplicate check; an observer added twice is notified twice.
        documentObservers.add(o);
    }

    /**
     * Notifies all observers in the documentObservers arraylist about
     * the currently loaded document. This function is needed even
     * when no document is loaded.
     *
     * Document observers must have an updateDocument method which
     * takes a Document as a parameter.
     *
     * @param    doc        the Document loaded currently
     */
    public boolean notifyDocumentObservers( Document doc )
    {
        DocumentObserver documentObserver = null;

        // Stops at the first observer returning false, and returns false without notifying the
        // rest.
        for (int i = 0; i < documentObservers.size(); i++)
        {
            // Lets an interrupted loader stop partway. The method still returns true in that case.
            if ( Thread.currentThread().isInterrupted() ) {
                break;
            }

            // notify observers
            documentObserver = (DocumentObserver) documentObservers.get(i);
            if ( ! documentObserver.updateDocument( doc ) )
                return false;
        }

        return true;
    }

    /**
     * Returns the image currently loaded.
     *
     * @return    Image type value, which represents the current image
     */
    public Image getImage()
    {
        return image;
    }

}
