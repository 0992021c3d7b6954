/*
 * Routes IbanPlus upload, backup and search calls to the IbanPlusDA instance fetched from
 * AppContextManager on each call, and keeps no state of its own. The bulk add, delete and update
 * overrides and getLength return null, and copy returns false, without touching any data. Callers
 * must therefore null-check the results of those calls.
 */
package com.oblatro.meridian.userapi.domainobjects.swiftref;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.swiftref.IbanPlusDA;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEIbanPlus;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObjectDecorator;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IbanPlusDecorator extends DomainObjectDecorator {

	@Override
	public boolean copy() {
		return false;
	}

	@Override
	public int[] addAll(Set<? extends DomainObject> domainObjectSet) {
		return null;
	}

	@Override
	public int[] deleteAll(Set<? extends DomainObject> domainObjectSet) {
		return null;
	}

	@Override
	public int[] updateAll(Set<? extends DomainObject> domainObjectSet) {
		return null;
	}
	
	/**
	 * Passes the set through unchanged; the keys and list contents of the returned map are decided
	 * by IbanPlusDA.
	 */
	public Map<String, List> doUploadDelta(
			Set<? extends DomainObject> domainObjectSet) {
		return AppContextManager.getBean(IbanPlusDA.class).doUploadDelta(
				domainObjectSet);
	}
	
	public String getLength() {
		return null;
	}

	/**
	 * fullUpload is forwarded as given; what a true or false value changes is decided in
	 * IbanPlusDA.
	 */
	public boolean prepareForUpload(boolean fullUpload) {
		return AppContextManager.getBean(IbanPlusDA.class).prepareForUpload(
				fullUpload);
	}
	
	public boolean cleanBackup() {
		final IbanPlusDA dataAccess = AppContextManager
				.getBean(IbanPlusDA.class);
		return dataAccess.cleanBackup();
	}

	public boolean endUpload() {
		final IbanPlusDA dataAccess = AppContextManager
				.getBean(IbanPlusDA.class);
		return dataAccess.endUpload();
	}

	public boolean revertIncompleteUpload() {
		final IbanPlusDA dataAccess = AppContextManager
				.getBean(IbanPlusDA.class);
		return dataAccess.revertIncompleteUpload();
	}
	
	/**
	 * Returns the int from IbanPlusDA as is; its meaning is defined there, not here.
	 */
	public int checkBackup() {
		final IbanPlusDA dataAccess = AppContextManager
				.getBean(IbanPlusDA.class);
		return dataAccess.checkBackup();
	}
	
	/**
	 * This passes a QBE IbanPlus down to the data access layer to find matching
	 * instances
	 * 
	 * @param qbeIbanPlus
	 *            containing parameters of query
	 * @return Collection<IbanPlus> of matching records
	 */
	public Collection<IbanPlus> find(QBEIbanPlus qbeIbanPlus) {
		// The QBEIbanPlus is forwarded untouched, so every filtering rule lives in
		// IbanPlusDA.find.
		return AppContextManager.getBean(IbanPlusDA.class).find(qbeIbanPlus);
	}
	
}
