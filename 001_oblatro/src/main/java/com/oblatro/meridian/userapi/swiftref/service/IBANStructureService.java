/*
 * Uses the same delegation pattern for IBAN structure data: every overridden method builds a fresh
 * IbanStructureDecorator and forwards to it, so no instance state is carried between calls. Batch
 * add passes the decorator's array through unchanged, while update and delete reduce it to a count
 * or a flag. Read is not overridden and so returns null from the base class.
 */
package com.oblatro.meridian.userapi.swiftref.service;

import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.IbanStructureDecorator;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class IBANStructureService extends AbstractSWIFTRefService
{

	public IBANStructureService() {
	}

	@Override
	public int[] add(Set<? extends DomainObject> domainObjectList) {
		int[] addArray = null;

		IbanStructureDecorator dectorator = new IbanStructureDecorator();
		addArray = dectorator.addAll(domainObjectList);

		return addArray;
	}

	@Override
	public int update(Set<? extends DomainObject> domainObjectList) {
		int[] updateArray = null;

		IbanStructureDecorator dectorator = new IbanStructureDecorator();
		updateArray = dectorator.updateAll(domainObjectList); 

		// The result is the array length: {2, 1} gives 2, while null or an empty array gives 0.
		return (updateArray != null && updateArray.length > 0) ? updateArray.length : 0;
	}

	@Override
	public boolean delete(Set<? extends DomainObject> domainObjectList) {
		int[] deleteArray = null;

		IbanStructureDecorator dectorator = new IbanStructureDecorator();
		deleteArray = dectorator.deleteAll(domainObjectList);

		// Only the array's presence and length matter here, so an array of zeros still counts as
		// success.
		return (deleteArray != null && deleteArray.length > 0);
	}

	@Override
	public Set<? extends DomainObject> find(QueryByExample qbe) {
		// Base-class find returns null, so this service yields no query results.
		return super.find(qbe);
	}

	@Override
	public Map<String, List> doUploadDelta(Set<? extends DomainObject> domainObjectList) {
		IbanStructureDecorator dectorator = new IbanStructureDecorator();
		return dectorator.doUploadDelta(domainObjectList);
	}

	@Override
	public boolean prepareForUpload(boolean fullUpload){
		// The fullUpload flag is passed to the decorator as is, and its meaning is decided there.
		IbanStructureDecorator dectorator = new IbanStructureDecorator();
		return dectorator.prepareForUpload(fullUpload);
	}

	@Override
	public boolean cleanBackup(){
		IbanStructureDecorator dectorator = new IbanStructureDecorator();
		return dectorator.cleanBackup();
	}

	@Override
	public boolean endUpload()
	{
		IbanStructureDecorator dectorator = new IbanStructureDecorator();
		return dectorator.endUpload();
	}

	@Override
	public boolean revertIncompleteUpload()
	{
		IbanStructureDecorator dectorator = new IbanStructureDecorator();
		return dectorator.revertIncompleteUpload();
	}

	@Override
	public int checkBackup()
	{
		IbanStructureDecorator dectorator = new IbanStructureDecorator();
		return dectorator.checkBackup();
	}
}
