/*
 * Carries one host group's settings: its description, center, archive control, time and offset,
 * the archive and end-of-day report flags, and the controlling host. It can only be loaded,
 * through a static read that asks the HostGroupDA bean from AppContextManager. No method here
 * persists changes; the setters only change this in-memory copy.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.HostGroupDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

public class HostGroup extends AbstractDomainObject {

	private int hostGroupId;
	private String groupDescription;
	private int centerId;
	private int archiveControl;
	/**
	 * Kept as a plain string; no time format is checked or parsed in this class.
	 */
	private String archiveTime;
	private int archiveOffSet;
	private boolean archive;
	private boolean printEODReports;
	private String controllingHostId;

	public int getHostGroupId() {
		return hostGroupId;
	}

	public void setHostGroupId(int hostGroupId) {
		this.hostGroupId = hostGroupId;
	}

	public String getGroupDescription() {
		return groupDescription;
	}

	public void setGroupDescription(String groupDescription) {
		this.groupDescription = groupDescription;
	}

	public int getCenterId() {
		return centerId;
	}

	public void setCenterId(int centerId) {
		this.centerId = centerId;
	}
	
	public int getArchiveControl() {
		return archiveControl;
	}

	public void setArchiveControl(int archiveControl) {
		this.archiveControl = archiveControl;
	}

	public String getArchiveTime() {
		return archiveTime;
	}

	public void setArchiveTime(String archiveTime) {
		this.archiveTime = archiveTime;
	}

	public int getArchiveOffSet() {
		return archiveOffSet;
	}

	public void setArchiveOffSet(int archiveOffSet) {
		this.archiveOffSet = archiveOffSet;
	}

	public boolean isArchive() {
		return archive;
	}

	public void setArchive(boolean archive) {
		this.archive = archive;
	}

	public boolean isPrintEODReports() {
		return printEODReports;
	}

	public void setPrintEODReports(boolean printEODReports) {
		this.printEODReports = printEODReports;
	}

	public String getControllingHostId() {
		return controllingHostId;
	}

	public void setControllingHostId(String controllingHostId) {
		this.controllingHostId = controllingHostId;
	}
	
	/**
	 * Returns DomainObject, so callers cast to HostGroup to use the getters; a null result passes
	 * through as null.
	 */
	static public DomainObject read(QueryByExample qbe) {
    	return (DomainObject)(AppContextManager.getBean(HostGroupDA.class).read(qbe));
    }

	@Override
	public long getDomainObjectIdentifier() {
		    return HostGroup.class.getName().hashCode();
	}

}
