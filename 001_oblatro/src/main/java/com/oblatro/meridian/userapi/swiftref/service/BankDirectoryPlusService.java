package com.oblatro.meridian.userapi.swiftref.service;

import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlusDecorator;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each call builds a fresh decorator, so no state is shared between calls on the same service.
 */
public class BankDirectoryPlusService extends AbstractSWIFTRefService
{

	public BankDirectoryPlusService() {
	}

	public int[] add(Set<? extends DomainObject> domainObjectList) {
		int[] addArray = null;
		
		BankDirectoryPlusDecorator dectorator = new BankDirectoryPlusDecorator();
		// The decorator's array is passed through as is, including null.
		addArray = dectorator.addAll(domainObjectList);

		return addArray;
	}

	public int update(Set<? extends DomainObject> domainObjectList) {
		int[] updateArray = null;
		
		BankDirectoryPlusDecorator dectorator = new BankDirectoryPlusDecorator();
		updateArray = dectorator.updateAll(domainObjectList); 

		// This returns how many entries the batch produced, not the sum of affected-row counts.
		// For example, {1, 0, 1} gives 3; null or empty gives 0.
		return (updateArray != null && updateArray.length > 0) ? updateArray.length : 0;
	}

	public boolean delete(Set<? extends DomainObject> domainObjectList) {
		int[] deleteArray = null;
		
		BankDirectoryPlusDecorator dectorator = new BankDirectoryPlusDecorator();
		deleteArray = dectorator.deleteAll(domainObjectList);

		// True when the batch produced any entries, even if every count is zero. {0, 0} still
		// returns true.
		return (deleteArray != null && deleteArray.length > 0);
	}

	public Set<? extends DomainObject> find(QueryByExample qbe) {
		// These calls only delegate to the base defaults, so find and read always return null
		// here.
		return super.find(qbe);
	}

	public DomainObject read(QueryByExample qbe) {
		return super.read(qbe);
	}

	public Map<String, List> doUploadDelta(Set<? extends DomainObject> domainObjectList) {
		BankDirectoryPlusDecorator dectorator = new BankDirectoryPlusDecorator();
		return dectorator.doUploadDelta(domainObjectList);
	}

	/**
	 * This method is to prepare the bankdirectoryplus table for upload
	 */
	public boolean prepareForUpload(boolean fullUpload){
		BankDirectoryPlusDecorator dectorator = new BankDirectoryPlusDecorator();
		return dectorator.prepareForUpload(fullUpload);
	}

	/**
	 * This method is to do the required actions for clean backup table
	 */
	public boolean cleanBackup(){
		BankDirectoryPlusDecorator dectorator = new BankDirectoryPlusDecorator();
		return dectorator.cleanBackup();
	}

	/**
	 * This method is to do the required actions at the end of Uploading into bankdirectoryplus
	 */
	public boolean endUpload()
	{
		BankDirectoryPlusDecorator dectorator = new BankDirectoryPlusDecorator();
		return dectorator.endUpload();
	}

	/**
	 * This method is to revert the incomplete upload lock which has locked an already existing table
	 */
	public boolean revertIncompleteUpload()
	{
		BankDirectoryPlusDecorator dectorator = new BankDirectoryPlusDecorator();
		return dectorator.revertIncompleteUpload();
	}

	/**
	 * This method is to check whether the backup table has got rows or not
	 */
	public int checkBackup()
	{
		BankDirectoryPlusDecorator dectorator = new BankDirectoryPlusDecorator();
		return dectorator.checkBackup();
	}
}
