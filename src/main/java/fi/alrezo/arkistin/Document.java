/*
 * Holds one document item: its data URI, an optional annotation URI, and bytes, image and
 * thumbnail obtained on demand. getThumb and getDocumentData hand the document to DataLoader when
 * their field is empty, and take the object's monitor around field access. getImage decodes the
 * bytes with ImageIO for .jpg, .gif and .png types. Name, type and counter are cut from URI text,
 * and equality keys on the annotation URI, else the data URI.
 */
package fi.alrezo.arkistin;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;

import javax.imageio.ImageIO;

/**
 * Document object contains contents of a single document item:
 * - annotation URI if the document was annotated
 * - data URI (i.e. the original document url)
 * - reference to document data, byte array if it is loaded from any source
 */

public class Document implements Serializable {
	
    
    private Image documentImage;
    private Image documentThumb;
    private byte[] documentData;
    private Collection documentMetadata;
    private boolean lock = false;
    /**
     * Shared by all instances; getThumb returns it while no thumbnail is set, and getImage returns
     * it when ImageIO finds no reader for the bytes.
     */
    public static Image placeHolderImage;
    private URI dataUriRef;
    private URI annotationUriRef;
    
    
    public Document() {
    }
    
    public Document(String dataURI) throws URISyntaxException {
        dataUriRef = new URI(dataURI);
    }
    
    public Document(byte[] data, Collection metadata) {
        this.documentData = data;
        this.documentMetadata = metadata;
    }
    
    /**Returns a document for existing object by creating a data URI to it*/
    public static Document createExistingDocument(URI annotationURI, URL sourceURL, String backupURL)
    {
        Document doc = new Document();
        
        doc.setAnnotationURI(annotationURI);
        
        StringBuffer dataURIStr = new StringBuffer(backupURL);
        dataURIStr.append(sourceURL.getHost());
        dataURIStr.append(sourceURL.getPath().substring(0, sourceURL.getPath().lastIndexOf('/') + 1));
        dataURIStr.append(annotationURI.getFragment());
        
        try {
            doc.setDataURI(new URI(dataURIStr.toString()));
        } catch (URISyntaxException e) {
            return null;
        }
        return doc;
    }
    
    public URI getAnnotationURI() {
        return this.annotationUriRef;
    }
    
    public URI getDataURI() {
        return this.dataUriRef;
    }
    
    public String getType()
    {   
        // Suffix from the last dot, dot included: ...kuvaaHaetaan_123.jpg gives .jpg; a data URI
        // with no dot makes substring(-1) throw StringIndexOutOfBoundsException.
        return dataUriRef.toString().substring(dataUriRef.toString().lastIndexOf("."));
        
    }
    
    public String getFileName()
    {
        String filename = dataUriRef.toString().substring(dataUriRef.toString().lastIndexOf("/") + 1); 
        
        // Unannotated documents keep the last path segment as is; annotated ones drop the text
        // from the last underscore up to the type, so kuvaaHaetaan_123.jpg becomes
        // kuvaaHaetaan.jpg, while an underscore at index 0 is left alone.
        if (annotationUriRef == null)
            return filename;
        else if (filename.indexOf("_") > 0)
	    {
            return ((filename.substring(0,filename.lastIndexOf("_"))) + getType());
	    }
        else
            return filename;
    }
    
    
    
         
    public Image getThumb()
    {
        
	synchronized(this)
	{
            // Each call made while no thumbnail is set queues another job and returns
            // placeHolderImage, which is null unless assigned.
            if (documentThumb == null) {
                DataLoader.addThumbJob(this);
                return placeHolderImage;
            } else {
                return documentThumb;
            }   
	}
    }
    
    public void setThumb(Image thumb)
    {
        synchronized(this)
	{
            this.documentThumb = thumb;
	}
    }

    public byte[] getDocumentData() { 
		
	// The null check and the final read happen under the lock, but DataLoader.loadData runs
	// outside it, so other synchronized calls on this document are not blocked during the load;
	// the method returns whatever the field holds afterwards.
	boolean isDocumentDataNull=false;
	synchronized(this)
	{
	    if (documentData == null) {
		isDocumentDataNull=true;
	    }
	}
	// Loading is done outside the lock
	if(isDocumentDataNull) {
		DataLoader.loadData(this);
	}
	
        synchronized(this)
	{
            return this.documentData;
	}
    }

    public Collection getDocumentMetadata() {
        return this.documentMetadata;
    }

    public void setAnnotationURI(URI uri) {
        this.annotationUriRef = uri;
    }

    public void setDataURI(URI uri) {
        this.dataUriRef = uri;
    }

    public void setDocumentData(byte[] data) {
	synchronized(this)
	{
	this.documentData = data;
	}
    }

    public void setDocumentMetadata(Collection collection) {
        this.documentMetadata = collection;
    }
    
    /** If the document is a jpeg/gif/png image, return it in Image format. If there is no image, load it. */
    public Image getImage() {
        // Decoding runs only while no image is cached and the type matches one of three suffixes,
        // case ignored. If ImageIO returns null, the placeholder is returned and the field stays
        // null, so the next call decodes again; on any exception both image and bytes are cleared
        // and null is returned, so a later getDocumentData call goes through DataLoader again.
        if (documentImage == null && (getType().equalsIgnoreCase(".jpg") || getType().equalsIgnoreCase(".gif") || getType().equalsIgnoreCase(".png"))) {
        	try {
        		documentImage = ImageIO.read(new ByteArrayInputStream(getDocumentData()));
        			if(documentImage==null) {
        				return placeHolderImage;
        			} 
        	}		catch (Exception e) {
        		documentImage = null;
        		documentData = null;
        	}
        } 
           
      
        return documentImage;
    }
    
    public void setImage(Image image) {
        this.documentImage = image;
    }

    
    /** Returns number part of annotation URI, surrounded by _ and . */
	
    public String getResourceCounter() {
		if(this.annotationUriRef == null) {
			return null;
		}
        // Takes the text between the last underscore and a later last dot:
        // ...#kuvaaHaetaan_123.jpg gives 123. With no dot after the underscore the rest of the
        // string is returned, and with no underscore the start index becomes 0.
        String ref = this.annotationUriRef.toString();
		int lastUnderscore = ref.lastIndexOf("_");
		int lastDot = ref.lastIndexOf("."); 
		
		if( lastDot > lastUnderscore )
			return ref.substring(lastUnderscore + 1, lastDot); 
		else
			return ref.substring(lastUnderscore + 1);

    }
    
    public boolean dataEquals(Document other) {
    	if (other == null) {
    		return false;
    	}
		
    	// getDocumentData is called on both sides first so missing bytes are loaded; the loop then
    	// compares the fields directly.
    	if ( this.getDocumentData().length == other.getDocumentData().length) {
			for (int i = 0; i < this.documentData.length; i++) {
				if( this.documentData[i] != other.documentData[i] ) {
					return false;
				}
	    	}
			return true;
		} else {
			return false;
		}
    }

    /** Tells whether this document is locked */
    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
    
    /** Clears image and byte[] containing the document data */
    public void clearData() {
        this.documentImage = null;
        this.documentData = null;
    }

    /** Compares anno URI and data URI */
	public boolean equals(Object other) {
		if(!(other instanceof Document)) {
			return false;
		}
		
		Document otherDocument = (Document)other ;
		
		// The annotation URI decides when set, else the data URI; when both are null the result is
		// false for any argument.
		if (this.annotationUriRef != null) {	
		    return this.annotationUriRef.equals(otherDocument.getAnnotationURI());	
		} else if( this.dataUriRef != null) {
		    return this.dataUriRef.equals(otherDocument.getDataURI());
		}
		
		return false;
	}

	/** The URI that decides equals, so equal documents hash alike */
	public int hashCode() {
		if (this.annotationUriRef != null) {
			return this.annotationUriRef.hashCode();
		} else if (this.dataUriRef != null) {
			return this.dataUriRef.hashCode();
		}
		return 0;
	}
} // end class definition
