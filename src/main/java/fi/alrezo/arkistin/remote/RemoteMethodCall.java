/*
 * Carries a method name and typed parameters across HTTP as a query string. toQueryString writes
 * method_name plus numbered param_classname_N and param_value_N pairs, each value serialized to
 * Base64 and then URL-encoded. createInstance(request, model) reads the same pairs back in index
 * order and decodes every value into an object. getParameterClasses and getParameterValues then
 * give matching arrays in that same order.
 */
package fi.alrezo.arkistin.remote;

import fi.alrezo.arkistin.Base64;
import fi.alrezo.arkistin.Literal;
import fi.alrezo.arkistin.Model;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.Resource;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;

/**
* A method call with serialized parameters, passed as an HTTP query string.
*/
public class RemoteMethodCall 
{

	/**
	 * Pairs a fully qualified class name with its value; on the receiving side value holds the
	 * Base64 string until unserializeParams replaces it.
	 */
	private static class Parameter 
	{
	
		public String className;
		public Object value;

		public Parameter(String className, Object value) 
		{
			this.className = className;
			this.value = value;
		}
	}

	private String methodName;
	/**
	 * Parameter entries in index order; an entry's position is the N in its param_ names.
	 */
	private LinkedList params;

	private RemoteMethodCall(String methodName, LinkedList params) 
	{
		this.methodName = methodName;
		this.params = params;
	}

	/**
	 * Decoding must follow parsing, because parseParams stores only the raw strings from the
	 * request.
	 */
	public static RemoteMethodCall createInstance(HttpServletRequest request, Model model) 
																throws ClassNotFoundException, ModelAccessException 
	{
		String methodName = parseMethodName(request);
		LinkedList params = parseParams(request);
		unserializeParams(params);

		return new RemoteMethodCall(methodName, params);

	}

	/**
	 * Starts a call with no parameters on the sending side; addParameter fills it in order.
	 */
	public static RemoteMethodCall createInstance(String methodName) 
	{
		return new RemoteMethodCall(methodName, new LinkedList());
	}

	public void addParameter(String className, Object value) 
	{
		params.add(new Parameter(className, value));
	}

	/**
	 * Example: executeQuery with one String gives
	 * "method_name=executeQuery&param_classname_0=java.lang.String&param_value_0=" followed by the
	 * encoded value. Method and class names are not URL-encoded, and a value that is not
	 * Serializable fails the cast.
	 */
	public String toQueryString() 
	{
		StringBuffer b = new StringBuffer();
		b.append("method_name=" + methodName);
		Iterator i = params.iterator();
		int c = 0;
		while (i.hasNext()) {
			Parameter p = (Parameter) i.next();
			b.append("&param_classname_" + c + "=" + p.className);
			b.append(
				"&param_value_"
					+ c
					+ "="	
					+ URLEncoder.encode(
						Base64.encodeObject((Serializable) p.value,10))
						);
			c++;
		}

		return b.toString();
	}

	private static void parseUriRefs(LinkedList params, Model model)
		throws ClassNotFoundException, ModelAccessException 
	{
		// Replace uri ref params with resources.
		Iterator i = params.iterator();
		while (i.hasNext()) {
			Parameter p = (Parameter) i.next();
			// Class.forName throws ClassNotFoundException for an unknown name; only Resource types
			// are swapped for the model's resource.
			if (Resource.class.isAssignableFrom(Class.forName(p.className))) {
				p.value = model.getResource((String) p.value);
			}
		}
	}

	private static void createLiterals(LinkedList params)
		throws ClassNotFoundException, ModelAccessException 
	{
		// Replace literal params with literals.
		Iterator i = params.iterator();
		while (i.hasNext()) {
			Parameter p = (Parameter) i.next();
			if (Literal.class.isAssignableFrom(Class.forName(p.className))) {
				p.value = new Literal((String) p.value);
			}
		}
	}

	private static void unserializeParams(LinkedList params) 
	{
		Iterator i = params.iterator();
		while (i.hasNext()) 
		{
			Parameter p = (Parameter) i.next();
			// getParameter has already undone the URL encoding, leaving the Base64 text.
			p.value = Base64.decodeToObject((String) p.value);
		}
	}

	/**
	 * An unknown class name throws ClassNotFoundException instead of leaving a null slot.
	 */
	public Class[] getParameterClasses() throws ClassNotFoundException 
	{
		Iterator pi = params.iterator();
		int i = 0;
		Class[] types = new Class[params.size()];
		while (pi.hasNext()) 
		{
			Parameter p = (Parameter) pi.next();
			types[i] = Class.forName(p.className);
			i++;
		}

		return types;
	}

	public Object[] getParameterValues() 
	{
		Iterator pi = params.iterator();
		int i = 0;
		Object[] values = new Object[params.size()];
		while (pi.hasNext()) 
		{
			Parameter p = (Parameter) pi.next();
			values[i] = p.value;
			i++;
		}

		return values;
	}

	public String getMethodName() 
	{
		return methodName;
	}

	private static String parseMethodName(HttpServletRequest request) 
	{
		return request.getParameter("method_name");
	}

	/**
	 * Reading stops at the first missing index: with param_classname_0 and _2 but no _1, only one
	 * parameter is read.
	 */
	private static LinkedList parseParams(HttpServletRequest request) 
	{
		LinkedList params = new LinkedList();
		int i = 0;
		while (true) {
			String className =
				request.getParameter("param_classname_" + i);
			if (className == null)
				break;
			String value = request.getParameter("param_value_" + i);
			params.add(new Parameter(className, value));
			i++;
		}

		return params;
	}

	public String toString() 
	{
		StringBuffer s = new StringBuffer(methodName + ":\n");
		Iterator i = params.iterator();
		while (i.hasNext()) {
			Parameter p = (Parameter) i.next();
			s.append("\n[" + p.className + ":" + p.value + "]");
		}

		return s.toString();
	}
}
