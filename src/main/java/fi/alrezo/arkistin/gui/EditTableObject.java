/*
 * Holds one row of the annotation edit table: a predicate and its object, each with a display
 * label, the object's expected range, and two flags marking whether the object cell may be edited
 * and whether the statement is saved. A new instance starts editable and unsaved, with every other
 * field null. setPredicate and setObject change a value and its label together, while the label
 * setters change only the label.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.RDFObject;
import fi.alrezo.arkistin.Resource;

/**
 * Bean-like class for storing and manipulating
 * table data.
 *
 */

public class EditTableObject{

	private Resource predicate;
	private RDFObject obj;
	private String predicatelabel;
	private String objectlabel;
	//Specifies that it is possible to edit object part
	private boolean isEditable;
	//Specifies that the statement is already saved
	private boolean isSaved=false;
	/**
	 * The resource the object must belong to; the panel sets it to the literal or date type for
	 * default rows, and to the first declared range for template rows.
	 */
	private Resource range;
	
	public EditTableObject(){
		isEditable=true;
		predicate=null;
		obj=null;
		predicatelabel=null;
		objectlabel=null;
		range=null;
	} 
	
    public void setPredicate(Resource predicate, String label){
      this.predicate=predicate;
      this.predicatelabel=label;
    } 
    
    public Resource getPredicate(){
        return predicate;
    }
    
    public void setObject(RDFObject obj, String label){
        this.obj=obj;
        this.objectlabel=label;
    }
    
    public RDFObject getObject(){
        return obj;
    }
    
    /**
     * A missing label comes back as an empty string, so callers never receive null from either
     * label getter.
     */
    public String getLabelForPredicate(){
        if(predicatelabel!=null){
            return predicatelabel; 
        }
        return new String ("");
    }
    
    public void setLabelForPredicate(String label){
        this.predicatelabel=label;
    }
    
    public String getLabelForObject(){
        if(objectlabel!=null){
            return objectlabel;
        } 
        return new String ("");
    }
    
    public void setLabelForObject(String label){
        this.objectlabel=label;
    }
    
	public Resource getRange(){
		return range;
	}
	
	public void setRange(Resource range){
		this.range=range;
	}
	public void setSaved(boolean value){
		this.isSaved=value;
	}
	public boolean getSaved(){
		return this.isSaved;
	}
	
	public void setEditable(boolean value){
		isEditable=value;
	}
	
	public boolean getEditable(){
		return this.isEditable; 
	}
}
