package com.oblatro.meridian.userapi.swiftref.service;

import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * The abstract class for all services related to SWIFTRef. Implements
 * the SWIFTRefService interface methods by supplying default values.
 * Concrete SWIFTRefService classes extends this and overrides the methods which
 * it deals with.
 *
 */
public abstract class AbstractSWIFTRefService implements
		SWIFTRefService {

	/**
	 * 
	 * @see com.oblatro.meridian.userapi.swiftref.service.SWIFTRefService#add(java.util.Set)
	 */
	public int[] add(Set<? extends DomainObject> domainObjectList) {
		// Default for types that cannot add rows; callers must handle a null result, not an empty
		// array.
		return null;
	}
	
	/**
	 * 
	 * @see com.oblatro.meridian.userapi.swiftref.service.SWIFTRefService#update(java.util.Set)
	 */
	public int update(Set<? extends DomainObject> domainObjectList) {
		// Zero means no rows were updated, so callers cannot tell an unsupported type from an
		// empty set.
		return 0;
	}
	
	/**
	 * 
	 * @see com.oblatro.meridian.userapi.swiftref.service.SWIFTRefService#delete(java.util.Set)
	 */
	public boolean delete(Set<? extends DomainObject> domainObjectList) {
		// False reads the same as a failed delete; subclasses that support deletion must override
		// this.
		return false;
	}
	
	/**
	 * 
	 * @see com.oblatro.meridian.userapi.swiftref.service.SWIFTRefService#find(com.oblatro.meridian.userapi.dataaccess.QueryByExample)
	 */
	public Set<? extends DomainObject> find(QueryByExample qbe) {
		// Null rather than an empty set, so callers iterating the result must check for null
		// first.
		return null;
	}
	
	/**
	 * 
	 * @see com.oblatro.meridian.userapi.swiftref.service.SWIFTRefService#read(com.oblatro.meridian.userapi.dataaccess.QueryByExample)
	 */
	public DomainObject read(QueryByExample qbe) {
		return null;
	}
	
	/**
	 * 
	 * @see com.oblatro.meridian.userapi.swiftref.service.SWIFTRefService#doUploadDelta(java.util.Set)
	 */
	public Map<String,List> doUploadDelta(Set<? extends DomainObject> domainObjectList)
	{
		return null;
	}
	
	/**
	 * 
	 * @see com.oblatro.meridian.userapi.swiftref.service.SWIFTRefService#prepareForUpload(boolean)
	 */
	public boolean prepareForUpload(boolean fullUpload)
	{
		// The upload lifecycle methods default to success so a type with no backup table can pass
		// through an upload without blocking it.
		return true;
	}
	
	/**
	 * 
	 * @see com.oblatro.meridian.userapi.swiftref.service.SWIFTRefService#cleanBackup()
	 */
	public boolean cleanBackup(){
		return true;
	}
	
	/**
	 * 
	 * @see com.oblatro.meridian.userapi.swiftref.service.SWIFTRefService#endUpload()
	 */
	public boolean endUpload()
	{
		return true;
	}
	
	/**
	 * 
	 * @see com.oblatro.meridian.userapi.swiftref.service.SWIFTRefService#revertIncompleteUpload()
	 */
	public boolean revertIncompleteUpload() {
		return true;
	}
	
	/**
	 * 
	 * @see com.oblatro.meridian.userapi.swiftref.service.SWIFTRefService#checkBackup()
	 */
	public int checkBackup() {
		// Zero is returned when there is no backup table to inspect.
		return 0;
	}
}
