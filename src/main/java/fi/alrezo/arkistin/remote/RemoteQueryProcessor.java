/*
 * Client-side query processor that sends RQL and SeRQL query strings to a remote server and turns
 * each reply back into an Iterator. Both query methods work the same way. The query is first
 * encoded with encodeString and wrapped in a RemoteMethodCall named after the method, with one
 * java.lang.String parameter. The call is sent through the inherited sendMethodCall, and the
 * returned text is Base64-decoded into a serialized object and cast to Iterator. An IOException
 * becomes a ModelAccessException, but a reply that is not an Iterator fails the cast uncaught.
 */
package fi.alrezo.arkistin.remote;

import fi.alrezo.arkistin.Base64;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.QueryProcessor;

import java.io.IOException;
import java.util.Iterator;

public class RemoteQueryProcessor extends RemoteObject implements QueryProcessor {

    public RemoteQueryProcessor(String url, String id) {
        super(url);
    }
    
    public Iterator executeQuery(String rqlQuery) throws ModelAccessException {
        try {
            // send query to server
            rqlQuery = encodeString(rqlQuery);
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("executeQuery");
            rmc.addParameter("java.lang.String", rqlQuery);
            String returnedData = sendMethodCall(rmc);
            // unserialize list from returned data
            return (Iterator) Base64.decodeToObject(returnedData);

        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }

    protected String getIdentification() {
        return RemoteObject.TYPE_QUERYPROCESSOR;
    }

    public Iterator executeSeRQLQuery(String serqlQuery) throws ModelAccessException {
        try {
            // send query to server
            serqlQuery = encodeString(serqlQuery);
            RemoteMethodCall rmc = RemoteMethodCall.createInstance("executeSeRQLQuery");
            rmc.addParameter("java.lang.String", serqlQuery);
            String returnedData = sendMethodCall(rmc);
        
            // unserialize list from returned data
            return (Iterator) Base64.decodeToObject(returnedData);
        } catch (IOException e) {
            throw new ModelAccessException(e);
        }
    }
}
