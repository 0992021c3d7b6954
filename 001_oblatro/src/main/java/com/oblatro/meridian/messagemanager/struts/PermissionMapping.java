package com.oblatro.meridian.messagemanager.struts;

import org.apache.struts.action.ActionMapping;

/**
 * Struts action mapping that carries the permission(s) a user needs to perform the action
 * (a comma-separated list means any one of them) and whether the action is subject to, and
 * renews, the session timeout. The values come from the mapping's set-property elements;
 * the timeout flags are on unless set to "false".
 */
public class PermissionMapping extends ActionMapping {

	private String permission;
	private String sessionTimeout = "true";
	private String sessionTimeoutUpdate = "true";

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getSessionTimeout() {
		return sessionTimeout;
	}

	public void setSessionTimeout(String sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	public String getSessionTimeoutUpdate() {
		return sessionTimeoutUpdate;
	}

	public void setSessionTimeoutUpdate(String sessionTimeoutUpdate) {
		this.sessionTimeoutUpdate = sessionTimeoutUpdate;
	}

	/**
	 * @return whether an inactive session times out on this action
	 */
	public boolean getSessionTimeoutBoolean() {
		return !"false".equalsIgnoreCase(sessionTimeout);
	}

	/**
	 * @return whether this action counts as activity and renews the session timeout
	 */
	public boolean getSessionTimeoutUpdateBoolean() {
		return !"false".equalsIgnoreCase(sessionTimeoutUpdate);
	}
}
