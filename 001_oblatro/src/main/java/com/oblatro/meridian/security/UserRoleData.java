package com.oblatro.meridian.security;

import java.io.Serializable;

/**
 * Settings held for a role: how its users are alerted.
 */
public class UserRoleData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String alertMethod;

	public String getAlertMethod() {
		return alertMethod;
	}

	public void setAlertMethod(String alertMethod) {
		this.alertMethod = alertMethod;
	}
}
