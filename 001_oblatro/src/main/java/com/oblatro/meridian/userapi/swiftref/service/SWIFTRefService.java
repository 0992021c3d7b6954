package com.oblatro.meridian.userapi.swiftref.service;

import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service interface for the SWIFTRef group of domain objects
 */
public interface SWIFTRefService extends Serializable {
	
	/**
	 * Add one or more domain objects in a set
	 * 
	 * @param domainObjectList
	 * 				a set of domain objects to be added to the database
	 * @return an int array containing the number of rows affected by each statement in the batch
	 */
	public int[] add(Set<? extends DomainObject> domainObjectList);

	/**
	 * Update one or more domain objects in a set
	 * 
	 * @param domainObjectList
	 * 				a set of domain objects to be updated in the database
	 * @return the number of rows affected by each update
	 */
	public int update(Set<? extends DomainObject> domainObjectList);

	/**
	 * Delete the set of data from the database
	 * 
	 * @param domainObjectList
	 * 				a set of domain objects to be deleted from the database
	 * @return whether or not the delete was successful
	 */
	public boolean delete(Set<? extends DomainObject> domainObjectList);

	/**
	 * Find all data matching the example object
	 * 
	 * @param qbe a QueryByExample object with which to find data
	 */
	public Set<? extends DomainObject> find(QueryByExample qbe);

	/**
	 * Read a single piece of data matching the example object
	 * 
	 * @param qbe a QueryByExample object with which to find data
	 */
	public DomainObject read(QueryByExample qbe);

	/**
	 * Will do diff action between the domainObjectList and the data already in database.
	 * Will add new rows, delete old rows and update modified rows out of domainObjectList in database.
	 * 
	 * @param domainObjectList a set of domain objects
	 */
	public Map<String, List> doUploadDelta(Set<? extends DomainObject> domainObjectList);

	/**
	 * This method is to prepare the corresponding table for upload
	 */
	public boolean prepareForUpload(boolean fullUpload);

	/**
	 * This method is to do the required actions for clean backup table
	 */
	public boolean cleanBackup();

	/**
	 * This method is to do the required actions at the end of Uploading into the corresponding table
	 */
	public boolean endUpload();

	/**
	 * This method is to revert the incomplete upload lock which has locked an already existing table
	 */
	public boolean revertIncompleteUpload();

	/**
	 * This method is to check whether the back up table has got rows or not
	 */
	public int checkBackup();
}
