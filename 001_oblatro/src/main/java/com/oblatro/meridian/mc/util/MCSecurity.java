/*
 * Checks whether a user holds the management console permission by asking that user's app config.
 */
package com.oblatro.meridian.mc.util;

import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

public class MCSecurity {
	
	/**
	 * @param user
	 * @return true / false
	 */
	public static boolean hasMCPermission(User user) {
		//use.management_console
		boolean permitted = false;
		try{
			AppConfig appConfig = AppConfig.getAppConfig(user);
			permitted = appConfig.hasPermission(user, "use.management_console");
		}catch(IllegalStateException ie) {
			// An IllegalStateException from the config lookup or check counts as no permission, so
			// the caller never sees it.
			permitted = false;
		}
		return permitted;
	}

}
