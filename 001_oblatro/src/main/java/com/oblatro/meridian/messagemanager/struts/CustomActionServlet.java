/*
 * Servlet that sets up log4j from the "application.properties" resource before the normal Struts
 * servlet start-up. The file is parsed with the "startup" environment id, the root logger entry is
 * replaced with fixed appenders, and the result is handed to log4j. A missing or unparsable file
 * is reported on standard output and start-up continues.
 */
package com.oblatro.meridian.messagemanager.struts;

import com.oblatro.meridian.devtools.PropertyParser;
import com.oblatro.meridian.devtools.ResourceLoader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.servlet.ServletException;

import org.apache.log4j.PropertyConfigurator;
import org.apache.struts.action.ActionServlet;

@SuppressWarnings("serial")
public class CustomActionServlet extends ActionServlet {

	public static final String _revision = "$Id: CustomActionServlet.java,v 1.7 2011-04-13 14:22:23 asmith Exp $";

	@Override
	public void init() throws ServletException {
		String environmentId = "startup";

		InputStream in = ResourceLoader.getInstance().getResourceAsStream(
				"application.properties", this.getClass().getClassLoader());
		// Without the resource, log4j is not configured here at all, but the Struts init below
		// still runs.
		if (in == null) {
			System.out.println("Could not find resource 'application.properties'");
		} else {
			PropertyParser pp = new PropertyParser(new InputStreamReader(in), environmentId);

			Properties resourceProperties = new Properties();

			try {
				resourceProperties = pp.parse();
				// set the root logger and memory logger
				resourceProperties.put("log4j.rootLogger", "IGNORED, CONSOLE, MEMORY");
				// The root logger entry is overwritten after parsing, so the file's own value for
				// that key never takes effect.
				PropertyConfigurator.configure(resourceProperties);

			} catch (Exception ioe) {
				System.out.println("Could not load resource 'resources/application.properties'");
				ioe.printStackTrace();
			}
		}

		// Runs on every path and after the logging setup, so a failure above never stops the
		// servlet from starting.
		super.init();
	}

}
