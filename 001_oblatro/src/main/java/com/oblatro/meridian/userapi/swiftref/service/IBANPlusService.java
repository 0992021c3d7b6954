/*
 * Routes each SWIFTRefService operation on IBAN Plus data to a new IbanPlusDecorator, which does
 * the actual work. The service keeps no fields, so calls share no state and need no order beyond
 * what the decorator itself requires. Upload lifecycle calls, batch add, update and delete all
 * delegate this way, while read is inherited and returns null.
 */
package com.oblatro.meridian.userapi.swiftref.service;

import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.IbanPlusDecorator;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class IBANPlusService extends AbstractSWIFTRefService
{

	public IBANPlusService() {
	}

	@Override
	public Map<String, List> doUploadDelta(Set<? extends DomainObject> domainObjectList) {
		IbanPlusDecorator dectorator = new IbanPlusDecorator();
		return dectorator.doUploadDelta(domainObjectList);
	}

	@Override
	public boolean prepareForUpload(boolean fullUpload){
		IbanPlusDecorator dectorator = new IbanPlusDecorator();
		return dectorator.prepareForUpload(fullUpload);
	}

	@Override
	public boolean cleanBackup(){
		IbanPlusDecorator dectorator = new IbanPlusDecorator();
		return dectorator.cleanBackup();
	}

	@Override
	public boolean endUpload()
	{
		IbanPlusDecorator dectorator = new IbanPlusDecorator();
		return dectorator.endUpload();
	}

	@Override
	public boolean revertIncompleteUpload()
	{
		IbanPlusDecorator dectorator = new IbanPlusDecorator();
		return dectorator.revertIncompleteUpload();
	}

	@Override
	public int checkBackup()
	{
		IbanPlusDecorator dectorator = new IbanPlusDecorator();
		return dectorator.checkBackup();
	}

	@Override
	public int[] add(Set<? extends DomainObject> domainObjectList) {
		int[] addArray = null;

		IbanPlusDecorator dectorator = new IbanPlusDecorator();
		addArray = dectorator.addAll(domainObjectList);

		return addArray;
	}

	@Override
	public int update(Set<? extends DomainObject> domainObjectList) {
		int[] updateArray = null;

		IbanPlusDecorator dectorator = new IbanPlusDecorator();
		updateArray = dectorator.updateAll(domainObjectList); 

		// Returns how many entries updateAll reported, not the sum of their values: {1, 0, 1}
		// gives 3, and a null or empty array gives 0.
		return (updateArray != null && updateArray.length > 0) ? updateArray.length : 0;
	}

	@Override
	public boolean delete(Set<? extends DomainObject> domainObjectList) {
		int[] deleteArray = null;

		IbanPlusDecorator dectorator = new IbanPlusDecorator();
		deleteArray = dectorator.deleteAll(domainObjectList);

		// True whenever the decorator returned at least one entry, whatever the entries hold, so
		// {0} still yields true.
		return (deleteArray != null && deleteArray.length > 0);
	}

	@Override
	public Set<? extends DomainObject> find(QueryByExample qbe) {
		// Defers to the base class, whose find returns null.
		return super.find(qbe);
	}
}
