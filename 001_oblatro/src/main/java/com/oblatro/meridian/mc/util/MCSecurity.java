/*
 * Grants management console use only when the user's app configuration gives the
 * "use.management_console" permission and the environment property managementConsoleEnabled is
 * non-blank and not "false". An IllegalStateException raised during these lookups denies access.
 */
package com.oblatro.meridian.mc.util;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.security.User;

import org.springframework.core.env.Environment;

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
			// the management console must also be enabled in the environment
			Environment env = RepositoryCache.getApplicationContext().getEnvironment();
			String managementConsoleEnabled = env.getProperty("managementConsoleEnabled");
			// The match is case-insensitive: "FALSE" or a blank value disables the console, while
			// any other value leaves the permission result unchanged.
			if(Text.isBlank(managementConsoleEnabled) || managementConsoleEnabled.equalsIgnoreCase("false") ) {
				permitted = false;
			}
		}catch(IllegalStateException ie) {
			permitted = false;
		}
		return permitted;
	}

}
