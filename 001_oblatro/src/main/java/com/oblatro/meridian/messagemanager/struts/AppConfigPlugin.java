/*
 * Struts plug-in hook that, when the action servlet starts the module, writes one info line to the
 * log and sets up nothing else; the path setter keeps nothing and destroy releases nothing.
 */
package com.oblatro.meridian.messagemanager.struts;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

public class AppConfigPlugin implements PlugIn {

	public static final String _revision = "$Id: AppConfigPlugin.java,v 1.24 2008-11-18 07:49:03 jdoe Exp $";

	private static final Logger logger = Logger.getLogger(AppConfigPlugin.class);

	/**
	 * @param messageManagerConfigPath
	 */
	public void setMessageManagerConfigPath(String messageManagerConfigPath) {
	}

	/**
	 * Called once by Struts at module start-up with the owning servlet and module configuration,
	 * neither of which is read here.
	 */
	@Override
	public void init(ActionServlet servlet, ModuleConfig config) {

		logger.info("AppConfigPlugin: Initialising AppConfig");

	}

	@Override
	public void destroy() {
	    // Do nothing
	}

}
