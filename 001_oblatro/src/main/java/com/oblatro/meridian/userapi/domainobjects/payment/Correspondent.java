/*
 * Holds correspondent details: a short name, a name, a correspondent id, a nostro account, and two
 * int ids for host group and center. Its only persistence hook is a static read by example through
 * the CorrespondentDA bean from AppContextManager.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.CorrespondentDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

public class Correspondent extends AbstractDomainObject {

	private String shortName;
	private String name;
	private String correspondentId;
	private String nostroAccount;
	/**
	 * Ints default to 0 until set, so an unset hostGroupId or centerId reads as 0 rather than
	 * null.
	 */
	private int hostGroupId;
	private int centerId;

	@Override
	public long getDomainObjectIdentifier() {
		// Returns the same value for every instance: the class name hash widened to long.
		return Correspondent.class.getName().hashCode();
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCorrespondentId() {
		return correspondentId;
	}

	public void setCorrespondentId(String correspondentId) {
		this.correspondentId = correspondentId;
	}

	public static DomainObject read(QueryByExample qbe) {
		// Returns the bean's result as a DomainObject with no cast, so callers must cast it to
		// Correspondent themselves.
		return AppContextManager.getBean(CorrespondentDA.class)
				.read(qbe);
	}

	public String getNostroAccount() {
		return nostroAccount;
	}

	public void setNostroAccount(String nostroAccount) {
		this.nostroAccount = nostroAccount;
	}

	public int getHostGroupId() {
		return hostGroupId;
	}

	public void setHostGroupId(int hostGroupId) {
		this.hostGroupId = hostGroupId;
	}

	public int getCenterId() {
		return centerId;
	}

	public void setCenterId(int centerId) {
		this.centerId = centerId;
	}

}
