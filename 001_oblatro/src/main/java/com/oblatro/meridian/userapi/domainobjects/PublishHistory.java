/*
 * Records one publication of a licence type's message volume and inserts it through
 * PublishHistoryDA, fetched from the application context. add is the only persistence operation
 * this class overrides. The three-argument constructor sets the licence type, count and last
 * message date, and leaves publishId at 0.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.PublishHistoryDA;

import java.util.Date;

/**
 * One publication of the message volume of a licence type (table PUBLISHHISTORY): the volume
 * counted and the arrival time of the last message counted.
 */
public class PublishHistory extends AbstractDomainObject {

	/**
	 * A primitive, so a history built with either constructor has publishId 0 until setPublishId
	 * is called.
	 */
	private long publishId;
	private String licenseType;
	private long volumeCount;
	/**
	 * Held by reference: the constructor and setter keep the caller's Date, so later changes to
	 * that Date show here.
	 */
	private Date lastPublishedMessageDate;

	public PublishHistory() {
		super();
	}

	/**
	 * Does not set publishId, so it stays 0 after construction.
	 */
	public PublishHistory(String licenseType, long volumeCount, Date lastPublishedMessageDate) {
		this.licenseType = licenseType;
		this.volumeCount = volumeCount;
		this.lastPublishedMessageDate = lastPublishedMessageDate;
	}

	@Override
	public long getDomainObjectIdentifier() {
		// Every instance returns the same value, the hash of the class name, so it identifies the
		// type rather than a row.
		return PublishHistory.class.getName().hashCode();
	}

	public long getPublishId() {
		return publishId;
	}

	public void setPublishId(long publishId) {
		this.publishId = publishId;
	}

	public String getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}

	public long getVolumeCount() {
		return volumeCount;
	}

	public void setVolumeCount(long volumeCount) {
		this.volumeCount = volumeCount;
	}

	public Date getLastPublishedMessageDate() {
		return lastPublishedMessageDate;
	}

	public void setLastPublishedMessageDate(Date lastPublishedMessageDate) {
		this.lastPublishedMessageDate = lastPublishedMessageDate;
	}

	@Override
	public long add() {
		return AppContextManager.getBean(PublishHistoryDA.class).add(this);
	}

	@Override
	public String toString() {
		return "PublishHistory [publishId=" + publishId + ", licenseType=" + licenseType + ", volumeCount="
				+ volumeCount + ", lastPublishedMessageDate=" + lastPublishedMessageDate + "]";
	}
}
