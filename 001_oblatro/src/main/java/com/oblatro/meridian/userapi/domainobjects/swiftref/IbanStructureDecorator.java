/*
 * Forwards IbanStructure upload, backup and query calls unchanged to the IbanStructureDA instance.
 * That instance is fetched from AppContextManager afresh on each call, and the decorator keeps no
 * fields. copy returns false, and addAll, deleteAll and updateAll return null without reading
 * their set, so callers must null-check those results.
 */
package com.oblatro.meridian.userapi.domainobjects.swiftref;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.swiftref.IbanStructureDA;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEIbanStructure;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObjectDecorator;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * IbanStructureDecorator delegates IbanStructure persistence and upload
 * operations to IbanStructureDA
 */
public class IbanStructureDecorator extends DomainObjectDecorator {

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
	 * Passes the set straight through; the keys and list contents of the result are set by
	 * IbanStructureDA.
	 */
	public Map<String, List> doUploadDelta(
			Set<? extends DomainObject> domainObjectSet) {
		return AppContextManager.getBean(IbanStructureDA.class).doUploadDelta(
				domainObjectSet);
	}
	
	/**
	 * fullUpload is forwarded as given; what a true or false value changes is decided in
	 * IbanStructureDA.
	 */
	public boolean prepareForUpload(boolean fullUpload) {
		return AppContextManager.getBean(IbanStructureDA.class).prepareForUpload(
				fullUpload);
	}
	
	public boolean cleanBackup() {
		final IbanStructureDA dataAccess = AppContextManager
				.getBean(IbanStructureDA.class);
		return dataAccess.cleanBackup();
	}

	public boolean endUpload() {
		final IbanStructureDA dataAccess = AppContextManager
				.getBean(IbanStructureDA.class);
		return dataAccess.endUpload();
	}

	public boolean revertIncompleteUpload() {
		final IbanStructureDA dataAccess = AppContextManager
				.getBean(IbanStructureDA.class);
		return dataAccess.revertIncompleteUpload();
	}
	
	/**
	 * Returns the int from IbanStructureDA as is; its meaning is defined there, not here.
	 */
	public int checkBackup() {
		final IbanStructureDA dataAccess = AppContextManager
				.getBean(IbanStructureDA.class);
		return dataAccess.checkBackup();
	}
	
	/**
	 * This passes a QBE IbanStructure down to the data access layer to find
	 * matching instances
	 * 
	 * @param qbeIbanStructure
	 *            containing parameters of query
	 * @return Collection<IbanStructure> of matching records
	 */
	public Collection<IbanStructure> find(QBEIbanStructure qbeIbanStructure) {
		// Filtering by the QBEIbanStructure happens in IbanStructureDA.find, and this method adds
		// no conditions of its own.
		return AppContextManager.getBean(IbanStructureDA.class).find(qbeIbanStructure);
	}

}
