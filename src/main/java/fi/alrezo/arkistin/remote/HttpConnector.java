package fi.alrezo.arkistin.remote;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
* Sends HTTP requests to remote servlets.
* 
* Singleton that also keeps track of the connection count. 
*/
public class HttpConnector {
	
	private long connectionCount;

	HttpConnector() 
	{
	}
	
	/**
	 * Provides a reference to HttpConnector.
	 * @return HttpConnector
	 */
	public static HttpConnector getInstance()
	{
		return HttpConnectorHolder.hc;
	}
	
	/**
	 * Performs a GET query with the given URL.
	 * @param url         the URL string of the servlet.
	 * @param query       query string appended to the URL, or null for none
	 * @return the first line of the response from the server
	 */
	public String sendGet( String url, String query ) throws IOException, MalformedURLException
	{
		connectionCount++;
		
		URL con = new URL(url + 
						  ( (query == null) ? "" : "?" + encodeString(query) ) ); // add query to the URL (if not null)
		con.toString(); // DEBUG purpuposes
		
		BufferedReader in =
			new BufferedReader(new InputStreamReader(con.openStream()));
		String line = in.readLine();		// We know there's just an answer in one line.
		
		in.close();
		return line;
	}
	
	/**
	 * Performs a POST  query with the given URL and query string.
	 * @param url         the URL string of the servlet.
	 * @param query       This is the query string
	 * @return the first line of the response from the server
	 */
	public String sendPost( String url, String query ) throws IOException, MalformedURLException
	{
		connectionCount++;
		
		URL con = new URL(url); 
		
		URLConnection urlConn = con.openConnection();
		urlConn.setDoInput (true);
		urlConn.setDoOutput (true);
		urlConn.setUseCaches (false);
		urlConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");

		DataOutputStream printout = new DataOutputStream(urlConn.getOutputStream ());
		printout.writeBytes(query);
		printout.flush();
		printout.close();
		
		InputStream is =    urlConn.getInputStream();
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader in = new BufferedReader(isr);

		String  response = in.readLine();		// We know there's just an answer in one line.
		
		
		in.close();
		
		return response;
	}
	
	/**
	 * Opens a connection to address and writes source code from html page to 
	 * string buffer.
	 * @return Source code
	 */
	public static StringBuffer connect(String address) throws Exception { 

	  StringBuffer htmSource = new StringBuffer(); 
	  URL url = new URL(address); 
	  InputStream is = (InputStream)url.openConnection().getContent(); 
	  InputStreamReader isr = new InputStreamReader(is); 
	  BufferedReader br = new BufferedReader(isr); 

	  String line = null; 
  
	  while ((line = br.readLine()) != null) { 
	    htmSource.append(line); 
	  } 
	    /* htmSource now stores the HTML source code. */ 
	  return htmSource; 

	} 

	
	
	
	/**
	 * Returns the connection count.
	 * @return long
	 */
	long getConnectionCount() 
	{
		return connectionCount;
	}
	
	/**
	 * Prepares the query string a bit for the URL usage.
	 * Changes '#' characters to "%23" and spaces to "%20".
	 * @param  query the query string.
	 * @return an equivalent query string with proper encoding.
	 */
	private String encodeString(String query)
	{
		query = query.replaceAll("#", "%23");
		query = query.replaceAll(" ", "%20");
		return query;
	}


}
