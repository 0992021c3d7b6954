package com.oblatro.meridian.security;

import java.io.Serializable;

/**
 * The right to perform an activity on a resource (named "activity.resource", e.g.
 * "login.appConfig"), granted to a role or directly to a user, optionally limited by resource
 * criteria.
 */
public class Permission implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String role;
	private final User user;
	private final String activity;
	private final String resource;
	private final ResourceCriteria resourceCriteria;

	/** A permission granted to a role. */
	public Permission(String role, String activity, String resource, ResourceCriteria resourceCriteria) {
		this.role = role;
		this.user = null;
		this.activity = activity;
		this.resource = resource;
		this.resourceCriteria = resourceCriteria;
	}

	/** A permission granted directly to a user. */
	public Permission(User user, String activity, String resource, ResourceCriteria resourceCriteria) {
		this.role = null;
		this.user = user;
		this.activity = activity;
		this.resource = resource;
		this.resourceCriteria = resourceCriteria;
	}

	/** A permission as defined, granted to nobody. */
	public Permission(String activity, String resource) {
		this((String) null, activity, resource, null);
	}

	public String getRole() {
		return role;
	}

	public User getUser() {
		return user;
	}

	public String getActivity() {
		return activity;
	}

	public String getResource() {
		return resource;
	}

	/** The criteria, or null when the permission covers every item of the resource. */
	public ResourceCriteria getResourceCriteria() {
		return resourceCriteria;
	}

	/** The permission's name, "activity.resource". */
	public String getName() {
		return activity + "." + resource;
	}

	public String toString() {
		return getName() + (resourceCriteria == null ? "" : " [" + resourceCriteria.getCriteriaString() + "]");
	}
}
