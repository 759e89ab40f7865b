/*
 * At servlet startup, copies every init parameter name and value into a new
 * ApplicationConfiguration and stores it in the servlet context as "ApplicationConfiguration".
 */
package fi.alrezo.arkistin;

import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Read global parameters and save them to context 
 * ApplicationConfiguration
 *  
 *
 */

public class StartupServlet extends HttpServlet {

	public void init(ServletConfig conf) throws ServletException {
		// The config must be stored first, or getServletContext() below would fail.
		super.init(conf);
		Enumeration en = conf.getInitParameterNames();
		ApplicationConfiguration appConf = new ApplicationConfiguration();
		while (en.hasMoreElements()) {
			String name = (String) en.nextElement();
			appConf.setSetting(name, conf.getInitParameter(name));
		}
		getServletContext().setAttribute("ApplicationConfiguration", appConf);
	}
}
