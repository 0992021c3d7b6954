/*
 * Handles data-version records by passing batch add, update, delete and a typed find to a fresh
 * SwiftRefDataVersionDecorator on each call. DoUploadDelta, read and the upload lifecycle methods
 * are inherited, so they return null, true or 0.
 */
package com.oblatro.meridian.userapi.swiftref.service;

import com.oblatro.meridian.userapi.dataaccess.swiftref.QBESwiftRefDataVersion;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.SwiftRefDataVersion;
import com.oblatro.meridian.userapi.domainobjects.swiftref.SwiftRefDataVersionDecorator;

import java.util.Collection;
import java.util.Set;

public class SwiftRefVersionService extends AbstractSWIFTRefService
{

	public SwiftRefVersionService() {
	}

	@Override
	public int[] add(Set<? extends DomainObject> domainObjectList) {
		int[] addArray = null;

		SwiftRefDataVersionDecorator dectorator = new SwiftRefDataVersionDecorator();
		addArray = dectorator.addAll(domainObjectList);

		return addArray;
	}

	/**
	 * This is an overload, not an override: a call whose argument is declared as QueryByExample
	 * still reaches the base find and gets null.
	 */
	public Collection<SwiftRefDataVersion> find(QBESwiftRefDataVersion qbe) {
		SwiftRefDataVersionDecorator dectorator = new SwiftRefDataVersionDecorator();
		return dectorator.find(qbe);
	}

	public int update(Set<? extends DomainObject> domainObjectList) {
		int[] updateArray = null;

		SwiftRefDataVersionDecorator dectorator = new SwiftRefDataVersionDecorator();
		updateArray = dectorator.updateAll(domainObjectList); 

		// An array of {1, 1} from updateAll gives 2, and null or empty gives 0.
		return (updateArray != null && updateArray.length > 0) ? updateArray.length : 0;
	}

	@Override
	public boolean delete(Set<? extends DomainObject> domainObjectList) {
		int[] deleteArray = null;

		SwiftRefDataVersionDecorator dectorator = new SwiftRefDataVersionDecorator();
		deleteArray = dectorator.deleteAll(domainObjectList);

		// True for any non-empty array from deleteAll.
		return (deleteArray != null && deleteArray.length > 0);
	}
}
