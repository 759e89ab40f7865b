/*
 * Base for clients bound to one resource. sendMethodCall sends the call as an HTTP GET to the
 * stored URL with the resource's uriref appended, and returns the raw reply without scanning it
 * for exception text.
 */
package fi.alrezo.arkistin.remote;

import java.io.IOException;

public class RemoteObjectClient {

  private String url;
  private String uriRef;

  protected RemoteObjectClient(String connectToUrl, String uriRef) {
    this.url = connectToUrl;
    this.uriRef = uriRef;
  }

  protected String sendMethodCall(RemoteMethodCall call) throws IOException {
    return HttpConnector.getInstance().sendGet(
      this.url,
      call.toQueryString() + "&uriref=" + this.uriRef);
  }

  public String getUriRef() {
    return this.uriRef;
  }

  public String getUrl() {
    return this.url;
  }
}
