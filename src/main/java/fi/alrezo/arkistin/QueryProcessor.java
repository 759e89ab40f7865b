package fi.alrezo.arkistin;

import java.util.Iterator;

/**
 * Executes queries given as strings.
 */
public interface QueryProcessor {
    
    /**
     * Returns an iterator over the results.
     * The parameter is a SQL query. 
     */    
    public Iterator executeQuery(String query) throws ModelAccessException;
    
    /**
     * Returns an iterator over the results.
     * The parameter is a SeRQL query. 
     */    
    public Iterator executeSeRQLQuery(String query) throws ModelAccessException;
}
