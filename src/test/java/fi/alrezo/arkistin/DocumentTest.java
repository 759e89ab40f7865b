/*
 * Builds a Document with createExistingDocument from a fixed annotation URI, a fixed source URL
 * and the backupurl property of parameters.txt. It then checks the derived URI, type and file
 * name, waits for a thumbnail, and compares the loaded bytes' length with
 * appresources/kuvaaHaetaan.jpg. Image decoding, equality and the resource counter are checked
 * last; setUp installs a fresh ArkistinGui as ArkistinGui.instance first.
 */
package fi.alrezo.arkistin;

import fi.alrezo.arkistin.gui.ArkistinGui;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

import junit.framework.Assert;
import junit.framework.TestCase;

public class DocumentTest extends TestCase
{
	private ArkistinGui ag;
	public void setUp()
	{
		this.ag = new ArkistinGui("test");
		ArkistinGui.instance = this.ag;
		
	}
	public void tearDown()
	{
	}
	public void testDocument()
	{
	    // Without parameters.txt the properties stay empty and getProperty returns null.
	    Properties props = new Properties();
	    try {
		File propertiesFile = new File("parameters.txt");
		if (propertiesFile.exists()) {
		    FileInputStream fis = new FileInputStream(propertiesFile);
		    props.load(fis);
		} 
	    } catch (Exception e) {
		Assert.fail("Could not load properties!");
	    }
	
		URI annoURI = null;
		try {
			annoURI = new URI("http://www.annotations.example/arkistin/Documents#kuvaaHaetaan_123.jpg");
		} catch (URISyntaxException e1)
		{
			Assert.fail();
		}
		
		URL sourceURL = null;
		try {
			sourceURL = new URL("http://www.testcase.example/testdir/kuvaaHaetaan.jpg");
		} catch (MalformedURLException e2)
		{
			Assert.fail();
		}
		
		Document doc1 = Document.createExistingDocument(annoURI, sourceURL, props.getProperty("backupurl"));
		Assert.assertTrue(doc1.getDataURI().toString().equals(props.getProperty("backupurl") + "www.testcase.example/testdir/" + "kuvaaHaetaan_123.jpg"));
		Assert.assertTrue(doc1.getType().equals(".jpg"));
		// The _123 counter is stripped because this document has an annotation URI.
		Assert.assertTrue(doc1.getFileName().equals("kuvaaHaetaan.jpg"));

		File image = new File("appresources" + File.separator + "kuvaaHaetaan.jpg");
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(image);
		} catch (FileNotFoundException e3)
		{
			Assert.fail("test image not found");
		}
		BufferedInputStream bis = new BufferedInputStream(fis);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int b = 0;
		try
		{
			while( ( b = bis.read()) != -1)
			{
				baos.write(b);
			}
		} catch (IOException e4)
		{
			Assert.fail("could not read test image to byte array");
		}
		
		long now = System.currentTimeMillis();
		Image thumb = null;
		// Loops until at least 5000 ms have passed and getThumb is non-null; since getThumb
		// returns placeHolderImage until a thumbnail is set, a non-null placeholder also ends the
		// wait.
		while (doc1.getThumb() == null || ((System.currentTimeMillis() - now) < 5000))
		{
			Thread.yield();
		}
				
		Assert.assertTrue((thumb = doc1.getThumb()) != null);
		Assert.assertTrue(doc1.getDocumentData().length == baos.toByteArray().length);
			
		Assert.assertTrue(doc1.getImage() != null);
		Assert.assertTrue(doc1.dataEquals(doc1));
		Assert.assertTrue(doc1.equals(doc1));
		// doc1 compares its annotation URI with the blank document's null one, so equals is false.
		Assert.assertFalse(doc1.equals(new Document()));
		Assert.assertTrue(doc1.getResourceCounter().equals("123"));
		Assert.assertTrue((new Document()).getResourceCounter() == null);

	}
}
