package fi.alrezo.arkistin.remote;

import fi.alrezo.arkistin.ApplicationConfiguration;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* Takes an url in string format as a parameter and stores it to local disk.
*
* More generally the methods defined in this class make it possible to download
* a remote file to a local disk. In practice the Arkistin Web UI makes it
* possible to archive file objects online.
*/
public class FileArchiverServlet extends HttpServlet {

	private FileArchiver fa = new FileArchiver();
	
	/**
	 * Overrides the standard doGet method of the HttpServlet.
	 */
	public void doGet( HttpServletRequest request, HttpServletResponse response )
		throws ServletException, IOException
	{
		String url = request.getParameter("URL");
		String fileCounter = request.getParameter("count");
		
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();

		ApplicationConfiguration appconfig = (ApplicationConfiguration) getServletContext().getAttribute("ApplicationConfiguration");
		String backupdir = appconfig.getSetting("backupdirectory");
		String backupURL = appconfig.getSetting("backupURL");
		try
		{
			String newUrl = fa.copyURLtoFile(url,fileCounter,backupdir,backupURL,null);
			out.println(newUrl);
		}
		catch(Exception e)
		{
			throw new ServletException(e);
		}
		out.close();
	}
	
	/**
	 * Overrides the standard doPost method of the HttpServlet.
	 * Alternative to doGet that also accepts base64 encoded file contents as parameter "data" for the file: protocol.
	 */
	public void doPost( HttpServletRequest request, HttpServletResponse response )
		throws ServletException, IOException
	{
		String url = request.getParameter("URL");
		String fileCounter = request.getParameter("count");
		
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();

		ApplicationConfiguration appconfig = (ApplicationConfiguration) getServletContext().getAttribute("ApplicationConfiguration");
		String backupdir = appconfig.getSetting("backupdirectory");
		String backupURL = appconfig.getSetting("backupURL");
		String data = request.getParameter("data");
		try
		{
			String newUrl = fa.copyURLtoFile(url,fileCounter,backupdir,backupURL,data);
			out.println(newUrl);
		}
		catch(Exception e)
		{
			throw new ServletException(e);
		}
		out.close();
	}

}
