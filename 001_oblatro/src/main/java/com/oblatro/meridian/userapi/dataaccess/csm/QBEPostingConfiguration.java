/*
 * Holds the host, host group, CSM, message type and direction criteria that PostingConfigurationDA
 * binds in order; find uses the first three and read uses all five.
 */
package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBEPostingConfiguration extends  AbstractQueryByExample {
	private String hostid;
	private long hostgroupid;
	private String csm;
	private String messagetype;
	private String direction;
	
	public String getHostid() {
		return this.hostid;
	}
	
	public void setHostid(String hostid) {
		this.hostid = hostid;
	}
	public long getHostgroupid() {
		return this.hostgroupid;
	}
	
	public void setHostgroupid(long hostgroupid) {
		this.hostgroupid = hostgroupid;
	}
	public String getCsm() {
		return this.csm;
	}
	
	public void setCsm(String csm) {
		// The value is normalised at set time; PostingConfigurationDA compares it against
		// UPPER(CSM).
		this.csm = CSMNetwork.stringValueOfIgnoreCase(csm);
	}
	public String getMessagetype() {
		return this.messagetype;
	}
	
	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getDirection() {
		return this.direction;
	}
}
