/*
 * Bundles the criteria that ForcePostingConfigDA.read binds into its WHERE clause: host group,
 * host, message type, direction, error code and enabled flag. It also holds an id and a CSM name.
 * Every setter stores its value unchanged.
 */
package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Searching information for Force Posting Config
 * 
 */
public class QBEForcePostingConfig extends AbstractQueryByExample {

	private long forcePostingId;
	/**
	 * A primitive long defaults to 0, and read binds it as is, so leaving it unset filters on host
	 * group 0.
	 */
	private long hostgroupid;
	private String hostid;
	private String csmname;
	private String messagetype;
	private String direction;
	private String errorcode;
	/**
	 * A long rather than a boolean; read binds it directly against the ENABLED column, and it
	 * defaults to 0 when unset.
	 */
	private long enabled;

	public void setForcePostingId(long forcePostingId) {
		this.forcePostingId = forcePostingId;
	}

	public long getForcePostingId() {
		return forcePostingId;
	}

	public long getHostgroupid() {
		return hostgroupid;
	}

	public void setHostgroupid(long hostgroupid) {
		this.hostgroupid = hostgroupid;
	}

	public String getHostid() {
		return hostid;
	}

	public void setHostid(String hostid) {
		this.hostid = hostid;
	}

	public String getCsmname() {
		return csmname;
	}

	public void setCsmname(String csmname) {
		this.csmname = csmname;
	}

	public String getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

		public long getEnabled() {
		return enabled;
	}

	public void setEnabled(long enabled) {
		this.enabled = enabled;
	}
	
}
