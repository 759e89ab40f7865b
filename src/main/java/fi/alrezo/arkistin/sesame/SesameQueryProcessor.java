/*
 * Server-side query processor that runs queries against one repository through a SesameClient.
 * Each query string is URL-decoded as UTF-8 and evaluated as RQL or as a SeRQL select. The
 * client's result table is copied into a SerializableQueryResultsTable and wrapped in a
 * QRTIterator. Any exception along the way, including a malformed percent escape from the decoder,
 * is rethrown as a ModelAccessException.
 */
package fi.alrezo.arkistin.sesame;

import fi.alrezo.arkistin.Model;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.QueryProcessor;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;

import nl.aidministrator.rdf.client.SesameClient;

public class SesameQueryProcessor implements QueryProcessor, Serializable {

    private SesameClient client;
    private String repository;
    private Model model;

    SesameQueryProcessor(SesameClient client, String repository, Model model) {
        this.client = client;
        this.repository = repository;
        this.model = model;
    }

    public Iterator executeQuery(String rqlQuery) throws ModelAccessException {
        
        try 
        {
        	rqlQuery = decodeString(rqlQuery);
        	SerializableQueryResultsTable qrt = new SerializableQueryResultsTable(client.evalRqlQuery(rqlQuery, repository));
            return new QRTIterator(qrt, repository);
        } catch(Exception e) 
        {
            throw new ModelAccessException(e);
        }
    }

    public Iterator executeSeRQLQuery(String rqlQuery) throws ModelAccessException { 
        try { 
        	rqlQuery = decodeString(rqlQuery);
            SerializableQueryResultsTable qrt = new SerializableQueryResultsTable(client.evalSerqlSelectQuery(rqlQuery, repository));
            return new QRTIterator(qrt, repository);
        } catch (Exception e) { 
            throw new ModelAccessException(e);
        }
    }
    
    private String decodeString(String s)
    {
    	String str=null;
		try 
		{
			// Every Java platform must support UTF-8, so this catch is not reached in practice;
			// decoding turns + into a space and %XX sequences into characters.
			str = URLDecoder.decode(s,"UTF-8");
		} 
		catch (UnsupportedEncodingException e) {}
		
		return str;
    }
}
