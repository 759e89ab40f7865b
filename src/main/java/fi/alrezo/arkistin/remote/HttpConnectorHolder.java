/*
 * Holds the shared HttpConnector instance that HttpConnector.getInstance returns.
 */
package fi.alrezo.arkistin.remote;

class HttpConnectorHolder 
{
	public static HttpConnector hc = new HttpConnector();
}
