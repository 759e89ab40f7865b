package fi.alrezo.arkistin;

import fi.alrezo.arkistin.gui.ArkistinGui;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/** Lataa dokumenttien datan ja esikatselukuvat (thumbit) taustasäikeissä
 * ja asettaa ne suoraan dokumenteille.
 */
public class DataLoader {
	
	/**
	 * Jonossa oleva lista dokeista, joiden thumbit tarvitaan ruudulle.
	 */
	private static LinkedList jobQueue = new LinkedList();
	
	/**
	 * Thumbeja tekevä säie, joka käynnistetään addThumbJob-kutsussa,
	 * jos aiempi säie ei ole enää käynnissä.
	 */
	private static Thread thumbWorker = null;
	
	/**
	 * Dokin dataa lataava säie, joka käynnistetään loadData-kutsussa.
	 */
	static Thread imageWorker = null;
	
	/**
	 * Latauksen etenemisestä kertovan ikkunan luokka.
	 */
	static class ProgressDialog extends JDialog {
		private JLabel text = new JLabel("Ladataan...");
		private JButton cancelButton = new JButton("Peruuta");
		public ProgressDialog() {
			// Cancelling interrupts the loader thread; the read loop sees the flag at its next
			// byte and clears the document data.
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					imageWorker.interrupt();
					setVisible(false);
				}
			});
			
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(text, BorderLayout.CENTER);
			getContentPane().add(cancelButton, BorderLayout.SOUTH);
			// Modal, so while shown it blocks input to the rest of the GUI until the load ends or
			// is cancelled.
			setModal(true);
		}
	}
	
	/** Latausikkuna näytetään, jos lataus kestää yli 2000 ms. */
	static ProgressDialog progressDialog = new ProgressDialog();
	
	
	/** Lisää dokin thumbattavien jonoon ja käynnistää uuden thumbWorkerin,
	 * mikäli jono on tyhjä tai thumbWorker ei ole käynnissä.
	 * 
	 * @param doc Dokumentti, jonka esikatselukuva pitää generoida
	 */
	public static void addThumbJob(final Document doc) {
		// Queue state is sampled under the lock, but the worker check after it is not; both
		// branches add doc only if an equal element is not already queued.
		boolean isEmpty = false;
		synchronized (jobQueue) {
			isEmpty = jobQueue.isEmpty();
		}
		
		if (isEmpty  == false && thumbWorker != null && thumbWorker.isAlive()) /* vanha worker on vielä käynnissä */ {
			synchronized (jobQueue) {
				if (! jobQueue.contains(doc)) {
					// Newest jobs go to the front and the worker takes from the back, so thumbs
					// are made oldest first.
					jobQueue.addFirst(doc);
				}
			}
		} else /* ensimmäinen worker tai viimeisen workerin lista on loppu  */ {
			synchronized (jobQueue) {
				if (! jobQueue.contains(doc)) {
					jobQueue.addFirst(doc);
				}
			}
			// A new worker starts when the queue was empty before this call or no worker is alive;
			// jobs left by a stopped worker stay queued for it.
			thumbWorker = new Thread(new Runnable() {
				public void run() {
					Document doc = null;
					boolean done = false;
					int iterations = 0; // säie lopettaa, kun 13 kuvaa on käsitelty
					
					while (done == false) {
						synchronized (jobQueue) {
							if (jobQueue.isEmpty()) {
								ArkistinGui.instance.reportMessage("Kuvat haettu");
								return;
							}
							// The document is only peeked here and removed after processing, so it
							// stays queued while its thumb is made and a repeat addThumbJob for it
							// is ignored.
							doc = (Document) jobQueue.getLast();
							done = jobQueue.isEmpty();
						}
						// On IOException the document gets no thumb but is still removed from the
						// queue below.
						try {
							BufferedInputStream bis = null;
							// Any scheme starting with http, https included, is opened as a URL;
							// every other scheme is taken as a local path.
							if (doc.getDataURI().getScheme().startsWith("http")) { // remote
								InputStream is = doc.getDataURI().toURL().openStream();
								bis = new BufferedInputStream(is);
							} else {
								File file = new File(doc.getDataURI().getSchemeSpecificPart().substring(2)); // poistetaan alun //
								FileInputStream fis = new FileInputStream(file);
								bis = new BufferedInputStream(fis);
							}
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							int b;
							// The whole file is buffered in memory one byte at a time before
							// decoding; the gc calls try to free each buffer once it is no longer
							// needed.
							while ((b = bis.read()) != -1) {
								baos.write(b);
							}
							bis.close();
							bis = null;
							System.gc();
							Image toBeThumbed = null;
							// An OutOfMemoryError from decoding or scaling is swallowed; setThumb
							// then gets whatever toBeThumbed holds at that moment, null if
							// decoding failed.
							try {
								toBeThumbed = ImageIO.read(new ByteArrayInputStream(baos.toByteArray()));
								baos = null;
								System.gc();
								toBeThumbed = makeThumb(toBeThumbed);
							} catch (OutOfMemoryError e) {
								System.gc();
							}
							System.gc();
							doc.setThumb(toBeThumbed);
						} catch (IOException e) {
						}
						if (ArkistinGui.instance != null) {
							ArkistinGui.instance.repaint();
						}
						// After 13 documents the worker stops even with jobs left; the next
						// addThumbJob finds it dead and starts a new one.
						if (++iterations > 12) {
							done = true;
						}
						// The document just done is removed, unless clearQueue has already
						// removed it; a job added meanwhile stays.
						synchronized (jobQueue) {
							jobQueue.remove(doc);
						}
					}
				}
			}, "ThumbLoader");
			thumbWorker.start();
		}
	}
	
	/**
	 * Lataa dokin datan erillisellä säikeellä ja odottaa sen valmistumista. Jos lataus
	 * kestää yli 2000 ms, näytetään ikkuna, josta latauksen voi keskeyttää.
	 * 
	 * @param doc Dokumentti, jonka data ladataan
	 */
	public static void loadData(final Document doc) {
		// The loader writes to doc itself, so two loads at once keep their data apart.
		imageWorker = new Thread(new Runnable() {
			public void run() {
				BufferedInputStream bis = null;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					if (doc.getDataURI().getScheme().startsWith("http")) { // remote
						InputStream is = doc.getDataURI().toURL().openStream();
						bis = new BufferedInputStream(is);
					} else {
						File file = new File(doc.getDataURI().getSchemeSpecificPart().substring(2)); // poistetaan alun //
						FileInputStream fis = new FileInputStream(file);
						bis = new BufferedInputStream(fis);
					}
					long timer =  System.currentTimeMillis();
					boolean showedProgress = false;
					boolean brokeWhile = false;
					int b;
					// Interruption is checked once per byte read, so a cancel takes effect at the
					// next byte.
					while ((b = bis.read()) != -1) {
						if (Thread.currentThread().isInterrupted()) { // käyttäjä peruutti
							doc.setDocumentData(null);
							brokeWhile = true;
							break;
						}
						
						long timeNow = System.currentTimeMillis();
						// The timer starts when the stream opens and is checked only as bytes
						// arrive; the dialog is shown at most once per load.
						if (timeNow - timer > 2000
								&& showedProgress == false) {
							showedProgress = true;
							
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									Point p = ArkistinGui.instance.getLocationOnScreen();
									int width = ArkistinGui.instance.getWidth();
									int height = ArkistinGui.instance.getHeight();
									// This puts the dialog's top-left corner at the window centre:
									// a window at (100, 50) sized 800x600 gives (500, 350).
									p.translate(width / 2, height / 2); // jotta siirtyy ikkunan keskelle
									progressDialog.pack();
									progressDialog.setLocation(p);
									progressDialog.setVisible (true);
								}
							});
						}
						
						baos.write(b);
					}
					bis.close();
					// A cancelled load leaves data null rather than the partial bytes.
					if (brokeWhile == false) {
						doc.setDocumentData(baos.toByteArray());
					}
					// Reached only without an IOException; a failed load sets no data.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							progressDialog.setVisible(false);
						}
					});
				} catch (final IOException e) {
					// The failure is shown once the caller, maybe the event thread, is free again.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (ArkistinGui.instance != null) {
								ArkistinGui.instance.reportException(e);
							}
						}
					});
				}
				if (ArkistinGui.instance != null) {
					ArkistinGui.instance.repaint();
				}
			}
		}, "ImageLoader");
		imageWorker.start();
		try {
			// The caller blocks here until the load finishes or is cancelled; if the caller itself
			// is interrupted, the interrupt is passed on to the worker.
			imageWorker.join();
		} catch (InterruptedException e) {
			imageWorker.interrupt();
		}
	}
	
	/** Generoi kuvalle thumbin ja palauttaa sen. Skaalaa thumbin koon pienemmäksi
	 * kuvan mittasuhteiden mukaan, mikäli kuva on haluttua kokoa isompi.
	 * 
	 * @param image Kuva, josta thumb tehdään
	 * @return Generoitu thumb, tai null jos kuvaa ei ole.
	 */
	private static Image makeThumb(Image image)
	{
		// Both parameters must parse as ints, and ArkistinGui.instance must exist, even before the
		// null check below.
		final int MAX_WIDTH = Integer.parseInt(ArkistinGui.instance.getParameter("thumbWidth"));
		final int MAX_HEIGHT = Integer.parseInt(ArkistinGui.instance.getParameter("thumbHeight"));
		
		if (image == null) {
			return null;
		}
		
		// An image within both limits keeps the full limit size as thumb and is drawn centred
		// unscaled, e.g. 50x40 in 100x100 at (25, 30); the RGB background stays black.
		int width = MAX_WIDTH;
		int height = MAX_HEIGHT;
		
		// Scaling follows the longer side: landscape and square images match MAX_WIDTH, portrait
		// ones MAX_HEIGHT. With limits 120x90, a 400x300 image gives factor 0.3 and a 120x90
		// thumb.
		if (image.getWidth(null) > width || image.getHeight(null) > height) {
			float resizeFactor = 0;
			if (image.getWidth(null) >= image.getHeight(null)) {
				resizeFactor = 1f * width / image.getWidth(null);
			} else {
				resizeFactor = 1f * height / image.getHeight(null);
			}

			width = Math.round(image.getWidth(null) * resizeFactor);
			height = Math.round(image.getHeight(null) * resizeFactor);
		}
		
		BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = (Graphics2D) thumb.getGraphics();

		if (image != null) {
			// kuvasuhde säilyy
			int drawW = 0;
			int drawH = 0;
			int startW = 0;
			int startH = 0;

			// After scaling the thumb has the image's aspect ratio, so a large image fills it from
			// (0, 0); e.g. 400x200 into 100x50 gives drawH 50 and drawW 50/200*400 = 100.
			if (image.getWidth(null) > image.getHeight(null)) {
				// kuva on leveä, thumb on korkea
				if (thumb.getWidth() < thumb.getHeight()) {
					if (image.getWidth(null) > thumb.getWidth()) {
						drawW = thumb.getWidth();
						drawH = (int) (1d * thumb.getWidth() / image.getWidth(null) * image.getHeight(null));
						startW = 0;
					} else {
						drawW = image.getWidth(null);
						drawH = image.getHeight(null);
						startW = (thumb.getWidth() - drawW) / 2;						
					}
					startH = (thumb.getHeight() - drawH) / 2;
				} else {
					// kuva on leveä, ja thumb on myös leveä tai neliö
					if (image.getHeight(null) > thumb.getHeight()) {
						drawH = thumb.getHeight();
						drawW = (int) (1d * thumb.getHeight() / image.getHeight(null) * image.getWidth(null));
						startH = 0;
					} else {
						drawW = image.getWidth(null);
						drawH = image.getHeight(null);
						startH = (thumb.getHeight() - drawH) / 2;						
					}
					startW = (thumb.getWidth() - drawW) / 2;
				}
			} else /* kuva on korkea tai neliö */ {
				if (thumb.getHeight() < thumb.getWidth()) {
					if (image.getHeight(null) > thumb.getHeight()) {
						drawH = thumb.getHeight();
						drawW = (int) (1d * thumb.getHeight() / image.getHeight(null) * image.getWidth(null));
						startH = 0;
					} else {
						drawW = image.getWidth(null);
						drawH = image.getHeight(null);
						startH = (thumb.getHeight() - drawH) / 2;
					}
					startW = (thumb.getWidth() - drawW) / 2;
				} else /* thumb on korkea tai neliö */ {
					if (image.getWidth(null) > thumb.getWidth()) {
						drawW = thumb.getWidth();
						drawH = (int) (1d * thumb.getWidth() / image.getWidth(null) * image.getHeight(null));
						startW = 0;
					} else {
						drawW = image.getWidth(null);
						drawH = image.getHeight(null);
						startW = (thumb.getWidth() - drawW) / 2;						
					}
					startH = (thumb.getHeight() - drawH) / 2;
				}
			}
			g2.drawImage(image, startW, startH, drawW, drawH, null);
			return thumb;
		}
		return null;
	}
	
	/**
	 * Pending jobs are dropped; a thumb already being made is still set on its document.
	 */
	public static void clearQueue() {
		synchronized (jobQueue) {
			jobQueue.clear();
		}
	}
}
