package fi.alrezo.arkistin.remote;

import fi.alrezo.arkistin.ModelAccessException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Provides baseclass for all remote connections. Abstract class whose
 * implementers are used to connect to a remote instance of an object with
 * the same interface but the method calls are directed through HTTP-layer
 * to the remote instance using HTTP POST.
 * 
 */
public abstract class RemoteObject {

  private String url;
  public static final String TYPE_MODEL = "model";
  public static final String TYPE_QUERYPROCESSOR = "queryprocessor";
	
  protected RemoteObject(String connectToUrl) {
    url = connectToUrl;
  }
	
  protected abstract String getIdentification();
	
  protected String sendMethodCall(RemoteMethodCall call)
  throws IOException,ModelAccessException {
    String identification = getIdentification();
    String request = call.toQueryString() + "&object=" + identification;
		
    String returned = 
      HttpConnector.getInstance().sendPost(url, request);
    if (returned.indexOf("RemoteObjectNotFoundException") != -1) {
      throw new RemoteObjectNotFoundException("Access conflict: " + returned);
    }
    if (returned.indexOf("Exception") != -1){
      String msg = "Exception returned by remote host: " + returned;
      throw new ModelAccessException(msg);
    }
    return returned;
  }
  
  public String getUrl() {
    return url;
  }
	
  protected String encodeString(String s) {
    String str = null;
    try {
      str = URLEncoder.encode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) { }
    return str;
  }
	
  protected String decodeString(String s) {
    String str = null;
    try {
      str = URLDecoder.decode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) { }
    return str;
  }
}
