/*
 * Wraps a username as a serializable Principal whose name, equality and hash all come from that
 * username alone.
 */
package com.oblatro.meridian.security;

import java.io.Serializable;
import java.security.Principal;

/**
 * A user principal of a management (daemon or console) session.
 */
public class UserInfo implements Principal, Serializable {

	private static final long serialVersionUID = 1L;

	private final String username;

	public UserInfo(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getName() {
		return username;
	}

	/**
	 * Two instances are equal when their usernames are equal; a null username makes equals and
	 * hashCode throw NullPointerException.
	 */
	public boolean equals(Object o) {
		return o instanceof UserInfo && username.equals(((UserInfo) o).username);
	}

	public int hashCode() {
		return username.hashCode();
	}

	public String toString() {
		return username;
	}
}
