package com.oblatro.meridian.userapi.swiftref.service;

import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service used when no specific SWIFTRef type matches; every operation
 * does nothing and returns a default value.
 */
public class NullSWIFTRefService extends AbstractSWIFTRefService {

	/**
	 * An empty map rather than null, so callers can read the result without a null check.
	 */
	public Map<String, List> doUploadDelta(Set<? extends DomainObject> domainObjectList) {
		Map<String, List> retMap = new HashMap<String,List>();
		return retMap;
	}

	/**
	 * These single-object methods are not part of SWIFTRefService and only return defaults.
	 */
	public long addSingle(DomainObject domainObject) {
		return 0;
	}
	
	public int updateSingle(DomainObject domainObject) {
		return 0;
	}
	
	public int deleteSingle(DomainObject domainObject) {
		return 0;
	}

	public User getUser() {
		return null;
	}
}
