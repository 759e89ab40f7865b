package fi.alrezo.arkistin;

/**
 * This is an resource which has
 * human-readable label.
 *
 */
public class ResourceWithLabel extends Resource {
    
    private String label;
    
    /**
     * Only the URIref of the given resource is kept. A null label makes toString fall back to the
     * URIref.
     */
    public ResourceWithLabel(Resource resource, String _label) {
        super(resource.getUriRef());
        label = _label;
    }
    
    /**
     * Returns this resource as a string.
     * If it has defined label then 
     * label is returned, otherwise URI reference.
     */
    
    public String toString() {
        if (label == null) {
            return super.toString();
        }else {
            return label;
        }
    }

    
}
