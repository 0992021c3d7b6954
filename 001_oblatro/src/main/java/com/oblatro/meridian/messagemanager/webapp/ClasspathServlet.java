/*
 * Serves a classpath resource named by the request path info. The path is made to start with a
 * slash and looked up through ResourceLoader with this servlet's class loader, and the resource is
 * either copied to the response body or answered with a 404 error.
 */
package com.oblatro.meridian.messagemanager.webapp;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.devtools.email.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Serve resources found in the CLASSPATH, located by the request path info.
 */
public class ClasspathServlet extends HttpServlet implements Servlet {

	/** Revision tag */
	public static final String _revision = "$Id: ClasspathServlet.java,v 1.3 2011-04-13 14:22:26 jdoe Exp $";

	/** Logger */
	Logger logger = Logger.getLogger(ClasspathServlet.class);

	/**
	 * Overriding service means every HTTP method, GET and POST alike, takes this same path.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		String pathInfo = request.getPathInfo();
		if (pathInfo == null) {

			pathInfo = "";
		}

		// A null path info ends up as "/", and a value such as "a/b.xml" becomes "/a/b.xml".
		if (!pathInfo.startsWith("/")) {

			pathInfo = "/" + pathInfo;
		}

		logger.debug("Looking for " + pathInfo);

		InputStream is = ResourceLoader.getInstance().getResourceAsStream(
				pathInfo, this.getClass().getClassLoader());

		if (is == null) {

			logger.debug("Not found");

			// not found; return error code
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "Resource "
					+ pathInfo + " not found");
		} else {

			logger.debug("Found");

			// serve resource
			OutputStream out = response.getOutputStream();
			// Copies the resource with a buffer size of 2048, and no content type is set before
			// the body is written.
			StreamUtils.copyStream(is, out, 2048);
		}
	}
}
