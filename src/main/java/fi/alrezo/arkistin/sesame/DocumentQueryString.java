/*
 * Builds the text of a query that finds documents of one type that have a source and a state of
 * talletettu or kesken, narrowed by a list of QueryRowItem conditions. The constructor fixes the
 * type clause and a query over all such documents. It then passes each condition, with its
 * position, to addToQuery, which appends graph patterns and tests either to the include parts or
 * to the exclude parts. toString joins them: include conditions narrow the main query, while
 * exclude conditions form a subquery whose documents are removed with not DOCUMENTS in.
 */
package fi.alrezo.arkistin.sesame;

import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.QueryRowItem;
import fi.alrezo.arkistin.Resource;

import java.util.ArrayList;
import java.util.Iterator;

public class DocumentQueryString {

    /**
     * The main query returns each document with its source; the exclusion subquery needs only the
     * document column, since it is the right side of in.
     */
    private static final String includeSelect = "select DOCUMENTS, SOURCE\n";
    private static final String excludeSelect = "select DOCUMENTS\n";
    
    private static final String sourceFrom = "{DOCUMENTS} http://purl.org/dc/elements/1.1/source {SOURCE},\n";
    private static final String typeFrom = 
    	"{DOCUMENTS} http://www.w3.org/1999/02/22-rdf-syntax-ns#type {RESOURCE},\n";
  
    
    private static final String stateFrom = "{DOCUMENTS} http://www.cs.alrezo.fi/arkistin/tktl#state {STATE}";
    /**
     * Instance field, so each query keeps its own type even when several are built.
     */
    private String typeWhere;
    /**
     * Every query this class builds, with or without conditions, keeps only documents whose state
     * matches one of these two values.
     */
    private static String stateWhere = 
    		 "(STATE like \"talletettu\" or " +
    		 "STATE like \"kesken\")";
    
    
    /**
     * Query over every document of the type, used as the base when there are exclude conditions
     * but no include conditions.
     */
    private String allDocumentsString;
    
    /**
     * Include parts: each entry starts with a comma or an and, so it can be appended straight
     * after the fixed from and where clauses.
     */
    private String includeFrom;
    private String includeWhere;
    
    
    /**
     * Exclude parts start empty, so separators are added only once text exists, and the first test
     * is prefixed with where.
     */
    private String excludeFrom;
    private String excludeWhere;
    
    public DocumentQueryString(Resource documentType, ArrayList conditions){

    	allDocumentsString = 
    		includeSelect +
    		"from " +
    		typeFrom + 
    		sourceFrom + 
    		stateFrom + "\n" +
    		"where RESOURCE = " + documentType.getUriRef() + " and\n" +
    		stateWhere;
    		
    	typeWhere = "RESOURCE = " + documentType.getUriRef();
    	
    	
    	includeFrom = "";
    	includeWhere = "";
    	excludeFrom = "";
    	excludeWhere = "";
    	
    	
    	// The index counts every condition, include or exclude, so each gets a distinct variable
    	// OBJ0, OBJ1 and so on.
    	int rowIndex = 0;

        // An empty list leaves all four parts empty, so toString returns the plain type and state
        // query.
        for (Iterator iter = conditions.iterator(); iter.hasNext();) {

            QueryRowItem row = (QueryRowItem) iter.next();
            addToQuery(row, rowIndex);
            rowIndex++;

        }
    
	    
    }
    
    /**
     * Appends the pattern and test for one condition, chosen by searchCase(); a case not listed
     * adds nothing, and a value of the wrong kind fails its Resource or Literal cast. For example,
     * row 0 as an instance search on property P with resource V adds ",\n{DOCUMENTS} P {OBJ0}" to
     * includeFrom and " and\nOBJ0 = V" to includeWhere.
     */
    private void addToQuery(QueryRowItem row, int index){
    	String obj = "OBJ"+index;
        switch(row.searchCase()) 
        {
            // property has the given resource
            case QueryRowItem.INSTANCE_SEARCH:
                includeFrom += ",\n" + 
                	"{DOCUMENTS} "+row.property.getUriRef()+" {"+obj+"}";
                
                includeWhere += " and\n" + 
                	obj+" = "+((Resource)row.valueOfProperty).getUriRef();
                break;            
            // property has the given resource or a subclass of it
            case QueryRowItem.CLASS_SEARCH:
                // The pattern binds the value to OBJn and its class to $OBJn, and the test accepts
                // either one being in subClassOf of the given resource.
                includeFrom += ",\n" + 
            		"{DOCUMENTS} "+row.property.getUriRef()+" {"+obj+" : $"+obj+"}";
                
                includeWhere += " and\n" +
                	"("+obj+" in subClassOf("+
                   ((Resource)row.valueOfProperty).getUriRef()+
                   " ) or\n" +
                   "$"+obj+" in subClassOf("+
                   ((Resource)row.valueOfProperty).getUriRef()+
                   " ) )";     
                break;            
            // property has any value
            case QueryRowItem.NO_VALUE_SEARCH:
                // Only the pattern is added, because requiring the property to exist is the whole
                // condition.
                includeFrom +=  ",\n{DOCUMENTS} "+
    				row.property.getUriRef()+
    				" {"+obj+"}";
                break;            
            // property is compared to a literal
            case QueryRowItem.LITERAL_SEARCH:
            	includeFrom +=  ",\n{DOCUMENTS} "+
					row.property.getUriRef()+
					" {"+obj+"}";
            	includeWhere += " and\n";
            	
            	// The literal is passed through SesameModel.escapeQueryString before being wrapped
            	// in double quotes.
            	String value = "\""+SesameModel.escapeQueryString(((Literal)row.valueOfProperty).getValue())+"\"";
            	
            	// "<=" and ">" are built from like plus a strict or non-strict operator; with ">"
            	// and value "5" on OBJ2, the text becomes (OBJ2 >= "5" and not OBJ2 like "5").
            	if(row.comparationSymbol != null &&
            			row.comparationSymbol.equals("<="))
            		includeWhere += "(" +obj+ " like "+ value +
            			" or " + obj + " < "+ value + ")";
            		
            	else if(row.comparationSymbol != null &&
            			row.comparationSymbol.equals(">"))
            		includeWhere += "(" +obj+ " >= "+ value +
            			" and not " + obj + " like "+ value + ")";
            		
            	else {
            		// A null, empty or "=" symbol becomes like and is written back into the row,
            		// so the caller's QueryRowItem holds like afterwards; any other symbol is
            		// copied into the query verbatim.
            		if(row.comparationSymbol == null ||
            				row.comparationSymbol.equals("=") ||
            				row.comparationSymbol.equals(""))
            			row.comparationSymbol = "like";
            		
            		includeWhere += obj + " " + 
            			row.comparationSymbol + " " + value;
            	}
                	
                break;            
            // excluded: property has the given resource
            case QueryRowItem.EXCLUDE_INSTANCE_SEARCH:
                
                // Exclude patterns are joined with commas and their tests with or.
                if(excludeFrom.length() > 0)
                	excludeFrom += ",\n";
                
                excludeFrom += "{DOCUMENTS} "+row.property.getUriRef()+" {"+obj+"}";
                
                if(excludeWhere.length() > 0)
                	excludeWhere += " or\n";
                else
                	excludeWhere += "where ";
                	
                excludeWhere += obj+" = "+((Resource)row.valueOfProperty).getUriRef();
                
            	break;
            	
            // excluded: property has the given resource or a subclass of it
            case QueryRowItem.EXCLUDE_CLASS_SEARCH:

            	if(excludeFrom.length() > 0)
                	excludeFrom += ",\n";
                
                excludeFrom += "{DOCUMENTS} "+
                	row.property.getUriRef()+" {"+obj+" : $"+obj+"}";
                
                if(excludeWhere.length() > 0)
                	excludeWhere += " or\n";
                else
                	excludeWhere += "where ";
                
                excludeWhere += "("+obj+" in subClassOf("+
                	((Resource)row.valueOfProperty).getUriRef()+
                	" ) or\n" +
                	"$"+obj+" in subClassOf("+
                	((Resource)row.valueOfProperty).getUriRef()+
                	" ) )";
            	break;
            	
            // excluded: property has any value
            case QueryRowItem.EXCLUDE_NO_VALUE_SEARCH:

            	 // No test is added here; if this is the only exclude condition, the subquery has
            	 // no where clause at all.
            	 if(excludeFrom.length() > 0)
                     excludeFrom += ",\n";
                     
                 excludeFrom += "{DOCUMENTS} "+row.property.getUriRef()+" {"+obj+"}";
             	break;

            // excluded: property is compared to a literal
            case QueryRowItem.EXCLUDE_LITERAL_SEARCH:
            	if(excludeFrom.length() > 0)
                	excludeFrom += ",\n";
                
                excludeFrom += "{DOCUMENTS} "+row.property.getUriRef()+" {"+obj+"}";
                
                if(excludeWhere.length() > 0)
                	excludeWhere += " or\n";
                else
                	excludeWhere += "where ";
                
            	// value was declared in the LITERAL_SEARCH case, and a switch block is one scope,
            	// so here it is only reassigned.
            	value = "\""+SesameModel.escapeQueryString(((Literal)row.valueOfProperty).getValue())+"\"";
            	
            	// Same comparison rules as the include literal case, but the test joins the
            	// or-separated exclude where clause.
            	if(row.comparationSymbol != null &&
            			row.comparationSymbol.equals("<="))
            		excludeWhere += "(" +obj+ " like "+ value +
            			" or " + obj + " < "+ value + ")";
            	
            	else if(row.comparationSymbol != null &&
            			row.comparationSymbol.equals(">"))
            		excludeWhere += "(" +obj+ " >= "+ value +
            			" and not " + obj + " like "+ value + ")";
            	
            	else {
            		if(row.comparationSymbol == null ||
            				row.comparationSymbol.equals("=") ||
            				row.comparationSymbol.equals(""))
            			row.comparationSymbol = "like";
            		
            		excludeWhere += obj + " " + 
            			row.comparationSymbol + " " + value;
            	}
            	
                                
            	break;
            
            }
        
        
    }	
    

    
    public String toString() {
    	
    	String documentQueryString;
    	// Include patterns and tests are appended right after the fixed source, type and state
    	// clauses; stateFrom ends without a newline because each includeFrom entry begins with
    	// one.
    	String includeString = 
    		includeSelect +
    		"from " +
    		sourceFrom + 
    		typeFrom + 
    		stateFrom + 
    		includeFrom + "\n" +
    		"where " +
    		typeWhere + " and \n" +
    		stateWhere + 
    		includeWhere;
    	
    	String excludeString = 
    		excludeSelect +
    		"from " +
    		excludeFrom +
    		excludeWhere;
    	
    	// With no exclude patterns, the include query stands alone. With exclude patterns but no
    	// include patterns, the all-documents query is the base; otherwise the include query is.
    	// In both of these cases, the exclude subquery follows not DOCUMENTS in.
    	if(excludeFrom.length() == 0)
    		documentQueryString = includeString;
    	    	
    	else if (includeFrom.length() == 0)
    		documentQueryString = 
    			allDocumentsString +
    			" and\n" + 
    			"not DOCUMENTS in\n\n" +
    			excludeString;
    		
    	else
    		documentQueryString = 
    			includeString +
    			" and\n" + 
    			"not DOCUMENTS in\n\n" +
    			excludeString;
    	

    	return documentQueryString;
    }
    
}
