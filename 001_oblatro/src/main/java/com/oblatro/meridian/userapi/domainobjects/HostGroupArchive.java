/*
 * Carries the fields of one archive entry for a host group (control id, group id, success value,
 * run time and comments) and inserts it through the HostGroupArchiveDA bean fetched from
 * AppContextManager. add is the only persistence method overridden here.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.HostGroupArchiveDA;

import java.util.Date;

public class HostGroupArchive extends AbstractDomainObject {

	private  String archiveControldId;
	private  Long hostGroupId;
	private  Long archiveSuccess;
	private  Date archiveRuntime;
	private  String comments;
	
	@Override
	public long getDomainObjectIdentifier() {
		
		return HostGroupArchive.class.getName().hashCode();
	}
	
	public String getArchiveControldId() {
		return archiveControldId;
	}
	public void setArchiveControldId(String archiveControldId) {
		this.archiveControldId = archiveControldId;
	}
	
	/**
	 * Unboxes the Long field into a primitive long. Calling it before setHostGroupId, or after
	 * setting null, therefore throws NullPointerException.
	 */
	public long getHostGroupId() {
		return hostGroupId;
	}
	public void setHostGroupId(Long hostGroupId) {
		this.hostGroupId = hostGroupId;
	}
	
	public Long getArchiveSuccess() {
		return archiveSuccess;
	}
	public void setArchiveSuccess(Long archiveSuccess) {
		this.archiveSuccess = archiveSuccess;
	}
	
	public Date getArchiveRuntime() {
		return archiveRuntime;
	}
	public void setArchiveRuntime(Date archiveRuntime) {
		this.archiveRuntime = archiveRuntime;
	}
	
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}



	@Override
	public long add()
	{
		// Returns the DA's long result for inserting this object.
		return AppContextManager.getBean(HostGroupArchiveDA.class).add(this);
	}

	

}
