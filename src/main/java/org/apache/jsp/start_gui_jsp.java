/*
 * Renders an HTML page that embeds a Java applet and hands it configuration values as applet
 * parameters. Each request gets a page context from the default JSP factory, reads the
 * ApplicationConfiguration object stored as a servlet-context attribute, and writes the markup to
 * the buffered JSP writer, printing one setting per PARAM element. A failure clears any unsent
 * buffered output and is passed to the page context's exception handling. Whenever the factory was
 * obtained, the page context is released afterwards.
 */
package org.apache.jsp;

import fi.alrezo.arkistin.ApplicationConfiguration;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;

public class start_gui_jsp extends HttpJspBase {
	private static Vector _jspx_includes;

	/**
	 * Returns the class-wide list held in the static field, shared by every instance of this page.
	 */
	public List getIncludes() {
		return _jspx_includes;
	}

	public void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		JspWriter _jspx_out = null;

		try {
			_jspxFactory = JspFactory.getDefaultFactory();
			response
					.setContentType("text/html;charset=ISO-8859-1");
			// The arguments are: no error page URL, a session is required, an 8192-byte buffer,
			// and autoflush on. Buffering is what lets the catch block discard markup that has not
			// yet been sent.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					null, true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			// Keeps the original writer so the catch block can fall back to it.
			_jspx_out = out;

			out.write('\n');
			out.write('\n');

		// Looked up on every request, so the page reflects whatever object is stored under that
		// key at the time. If the attribute is absent, appConfig is null and the first getSetting
		// call throws; the catch block below then handles it.
		ApplicationConfiguration appConfig = 
			(ApplicationConfiguration) getServletContext().getAttribute("ApplicationConfiguration"); 

			out.write('\n');
			out.write('\n');
			out.write("<html>\n    ");
			out.write("<head>\n        ");
			out.write("<title>Arkistin");
			out.write("</title>\n    ");
			out.write("</head>    \n    ");
			out.write("<body>\n        ");
			// The CODE and ARCHIVE paths resolve relative to this page's URL. The ALT text appears
			// only when the browser recognises the tag but does not run the applet.
			out.write("<applet CODE=\"fi/alrezo/arkistin/gui/ArkistinGui.class\" \n         ARCHIVE=\"jars/arkistin.jar\" \n\t HEIGHT=\"768\"\n\t WIDTH=\"1024\"\n\t ALT=\"Your browser understands the &lt;APPLET&gt; tag but isn't running the applet, for some reason.\">\n     \n\t ");
			// Every PARAM follows one pattern: the applet parameter name is the settings key
			// without its "gui_" prefix. For example, "querybase" takes the value of
			// gui_querybase. Values are printed without HTML escaping, and a null setting appears
			// as the text null.
			out.write("<PARAM NAME=\"querybase\" VALUE=\"");
			out.print(appConfig.getSetting("gui_querybase"));
			out.write("\">\n\t ");
			out.write("<PARAM NAME=\"remotemodel\" VALUE=\"");
			out.print(appConfig.getSetting("gui_remotemodel"));
			out.write("\">            \n\t ");
			out.write("<PARAM NAME=\"annotationroot\" VALUE=\"");
			out.print(appConfig.getSetting("gui_annotationroot"));
			out.write("\">\n\t ");
			out.write("<PARAM NAME=\"domainroot\" VALUE=\"");
			out.print(appConfig.getSetting("gui_domainroot"));
			out.write("\">\n\t ");
			out.write("<PARAM NAME=\"templateroot\" VALUE=\"");
			out.print(appConfig.getSetting("gui_templateroot"));
			out.write("\"> \n         ");
			out.write("<PARAM NAME=\"filearchiver\" VALUE=\"");
			out.print(appConfig.getSetting("gui_filearchiver"));
			out.write("\">\n     \t");
			out.write("<PARAM NAME=\"subclassof\" VALUE=\"");
			out.print(appConfig.getSetting("gui_subclassof"));
			out.write("\">\n\t");
			out.write("<PARAM NAME=\"implements\" VALUE=\"");
			out.print(appConfig.getSetting("gui_implements"));
			out.write("\">\n\t");
			out.write("<PARAM NAME=\"image\" VALUE=\"");
			out.print(appConfig.getSetting("gui_image"));
			out.write("\">\n\t\t");
			out.write("<PARAM NAME=\"photo\" VALUE=\"");
			out.print(appConfig.getSetting("gui_photo"));
			out.write("\">\n        ");
			out.write("<PARAM NAME=\"literal\" VALUE=\"");
			out.print(appConfig.getSetting("gui_literal"));
			out.write("\">\n        ");
			out.write("<PARAM NAME=\"date\" VALUE=\"");
			out.print(appConfig.getSetting("gui_date"));
			out.write("\">\n\t");
			out.write("<PARAM NAME=\"title\" VALUE=\"");
			out.print(appConfig.getSetting("gui_title"));
			out.write("\">\n        ");
			out.write("<PARAM NAME=\"source\" VALUE=\"");
			out.print(appConfig.getSetting("gui_source"));
			out.write("\">\n        \t");
			out.write("<PARAM NAME=\"backupurl\" VALUE=\"");
			out.print(appConfig.getSetting("gui_backupurl"));
			out.write("\">\n        \n        ");
			out.write("<PARAM NAME=\"templates\" VALUE=\"");
			out.print(appConfig.getSetting("gui_templates"));
			out.write("\">\n        ");
			out.write("<PARAM NAME=\"addressofimage\" VALUE=\"");
			out.print(appConfig.getSetting("gui_addressofimage"));
			out.write("\">\n\t");
			out.write("<PARAM NAME=\"addingimageinformation\" VALUE=\"");
			out.print(appConfig.getSetting("gui_addingimageinformation"));
			out.write("\">\n        ");
			out.write("<PARAM NAME=\"changingimageinformation\" VALUE=\"");
			out.print(appConfig.getSetting("gui_changingimageinformation"));
			out.write("\">\n        ");
			out.write("<PARAM NAME=\"imagerelateddata\" VALUE=\"");
			out.print(appConfig.getSetting("gui_imagerelateddata"));
			out.write("\">\n        ");
			out.write("<PARAM NAME=\"imageinformation\" VALUE=\"");
			out.print(appConfig.getSetting("gui_imageinformation"));
			out.write("\">\n        ");
			out.write("<PARAM NAME=\"directorywindow\" VALUE=\"");
			out.print(appConfig.getSetting("gui_directorywindow"));
			out.write("\">\n        ");
			out.write("<PARAM NAME=\"dataofthevalues\" VALUE=\"");
			out.print(appConfig.getSetting("gui_dataofthevalues"));
			out.write("\">\n\t\t");
			out.write("<PARAM NAME=\"deleting\" VALUE=\"");
			out.print(appConfig.getSetting("gui_deleting"));
			out.write("\">\n\t\t");
			out.write("<PARAM NAME=\"picturesearch\" VALUE=\"");
			out.print(appConfig.getSetting("gui_picturesearch"));
			out.write("\">\n        ");
			out.write("<PARAM NAME=\"samekindofpics\" VALUE=\"");
			out.print(appConfig.getSetting("gui_samekindofpics"));
			out.write("\">\n\t\t");
			out.write("<PARAM NAME=\"saving2\" VALUE=\"");
			out.print(appConfig.getSetting("gui_saving2"));
			out.write("\">\n\t\t");
			out.write("<PARAM NAME=\"deleting2\" VALUE=\"");
			out.print(appConfig.getSetting("gui_deleting2"));
			out.write("\">\n\t\t");
			out.write("<PARAM NAME=\"imginformation\" VALUE=\"");
			out.print(appConfig.getSetting("gui_imginformation"));
			out.write("\">\n\t\t");
			out.write("<PARAM NAME=\"ontology\" VALUE=\"");
			out.print(appConfig.getSetting("gui_ontology"));
			// Browsers that ignore the applet tag show this fallback text instead.
			out.write("\">\n            Your browser is ignoring the &lt;APPLET&gt; tag!      \n        ");
			out.write("</applet>\n\n    ");
			out.write("</body>\n");
			out.write("</html>\n");
		} catch (Throwable t) {
			// Restores the writer captured after setup. It stays null if the failure happened
			// before the writer was obtained.
			out = _jspx_out;
			// Discards buffered output that has not been flushed. Anything autoflush already sent
			// cannot be withdrawn.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			// pageContext is still null if the failure came before getPageContext returned. In
			// that case the throwable goes no further than this block.
			if (pageContext != null)
				pageContext.handlePageException(t);
		} finally {
			// Returns the page context to the factory on success and failure alike. The null check
			// covers a failure in getDefaultFactory itself.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
