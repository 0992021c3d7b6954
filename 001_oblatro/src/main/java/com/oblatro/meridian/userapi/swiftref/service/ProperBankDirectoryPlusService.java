/*
 * Forwards batch add, update, delete and upload-delta work to a new
 * ProperBankDirectoryPlusDecorator on each call. It overrides none of the upload lifecycle
 * methods, so prepareForUpload, cleanBackup, endUpload and revertIncompleteUpload return true and
 * checkBackup returns 0 from the base class without touching any table.
 */
package com.oblatro.meridian.userapi.swiftref.service;

import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.ProperBankDirectoryPlusDecorator;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProperBankDirectoryPlusService extends AbstractSWIFTRefService
{

	public ProperBankDirectoryPlusService() {
	}

	public int[] add(Set<? extends DomainObject> domainObjectList) {
		int[] addArray = null;

		ProperBankDirectoryPlusDecorator dectorator = new ProperBankDirectoryPlusDecorator();
		addArray = dectorator.addAll(domainObjectList);

		return addArray;
	}

	public int update(Set<? extends DomainObject> domainObjectList) {
		int[] updateArray = null;

		ProperBankDirectoryPlusDecorator dectorator = new ProperBankDirectoryPlusDecorator();
		updateArray = dectorator.updateAll(domainObjectList); 

		// Counts the entries updateAll returned, so {1, 1, 0} gives 3, and null or empty gives 0.
		return (updateArray != null && updateArray.length > 0) ? updateArray.length : 0;
	}

	public boolean delete(Set<? extends DomainObject> domainObjectList) {
		int[] deleteArray = null;

		ProperBankDirectoryPlusDecorator dectorator = new ProperBankDirectoryPlusDecorator();
		deleteArray = dectorator.deleteAll(domainObjectList);

		// Success means a non-empty array, regardless of its values.
		return (deleteArray != null && deleteArray.length > 0);
	}

	public Set<? extends DomainObject> find(QueryByExample qbe) {
		// Both find and read below resolve to the base-class defaults, which return null.
		return super.find(qbe);
	}

	public DomainObject read(QueryByExample qbe) {
		return super.read(qbe);
	}

	public Map<String, List> doUploadDelta(Set<? extends DomainObject> domainObjectList) {
		ProperBankDirectoryPlusDecorator dectorator = new ProperBankDirectoryPlusDecorator();
		return dectorator.doUploadDelta(domainObjectList);
	}
}
