/*
 * Fetches the URL given in the request's URL parameter and relays its body to the caller. doGet
 * decodes the parameter, accepts only http or https, and then streams the remote content into the
 * response. Each failure ends with an error status instead.
 */
package fi.alrezo.arkistin.remote;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProxySvr extends HttpServlet {
	
	public void doGet(HttpServletRequest request, 
					  HttpServletResponse response)
		throws ServletException, IOException {
		
		String query = null;
		
		response.setContentType("text/html");
		ServletOutputStream out = response.getOutputStream();
		
		/* Retrieve user data from HTTP request: */
		query = request.getParameter ("URL");
		
		if (query == null) {        /* request is not well-formed.     */
			response.sendError (HttpServletResponse.SC_BAD_REQUEST, 
								"Missing URL parameter");
			return;
		} else {
			// A malformed escape sequence in the parameter throws here, which yields a 400.
			try {
				// Decode the URL here
				query = URLDecoder.decode(query);
			} catch (Exception e) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST,
					"URL decode error "+e);
				return;
			}
		}
		
		try {
			URL url = new URL(query);
			
			String protocol = url.getProtocol();
			// Other schemes such as file or ftp are refused before any connection is opened.
			if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST,
					"Unsupported URL protocol");
				return;
			}
			
			BufferedInputStream is = new BufferedInputStream(url.openStream());
			byte[] buf = new byte[4096];
			
			int len = -1;
			try {
				// Copies in 4096-byte chunks until read returns -1 at end of stream.
				while ((len = is.read(buf, 0, buf.length)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				is.close();
			}
		} catch (IOException e) {
			// MalformedURLException is an IOException, so bad URLs also get a 404.
			response.sendError(HttpServletResponse.SC_NOT_FOUND,
					"Exception: "+e);
		}
		
	}
	
}
