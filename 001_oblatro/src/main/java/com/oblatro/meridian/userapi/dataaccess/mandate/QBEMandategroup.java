package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query bits for mandate groups. The group id is a primitive and defaults to 0 when never set,
 * while the host group id is boxed and stays null until set.
 */
public class QBEMandategroup extends AbstractQueryByExample  {

	private long mandategroupid;
	private Long hostgroupid;
	/**
	 * @param mandategroupid the mandategroupid to set
	 */
	public void setMandategroupid(long mandategroupid) {
		this.mandategroupid = mandategroupid;
	}
	/**
	 * @return the mandategroupid
	 */
	public long getMandategroupid() {
		return mandategroupid;
	}
	/**
	 * @return the hostgroupid
	 */
	public Long getHostgroupid() {
		return hostgroupid;
	}
	/**
	 * @param hostgroupid the hostgroupid to set
	 */
	public void setHostgroupid(Long hostgroupid) {
		this.hostgroupid = hostgroupid;
	}
}
