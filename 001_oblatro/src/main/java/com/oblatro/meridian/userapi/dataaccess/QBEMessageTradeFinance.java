/*
 * Holds trade-finance lookup criteria on top of AbstractQueryByExample: an internal reference, a
 * queue, a marker string and a list of index types. Setters only assign fields, and nothing is
 * recorded elsewhere.
 */
package com.oblatro.meridian.userapi.dataaccess;

import java.util.List;

public class QBEMessageTradeFinance extends AbstractQueryByExample {
		
	private String internalReference;
	private String queue;
	private String externalMessageTypeMarkers;
	/**
	 * setIndexTypes keeps the caller's list reference. Later changes to that list show through
	 * getIndexTypes, and the field stays null if it is never set.
	 */
	private List<String> indexTypes;
	
	public List<String> getIndexTypes() {
		return indexTypes;
	}

	public void setIndexTypes(List<String> indexTypes) {
		this.indexTypes = indexTypes;
	}

	public String getInternalReference() {
		return internalReference;
	}

	public void setInternalReference(String internalReference) {
		this.internalReference = internalReference;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public String getExternalMessageTypeMarkers() {
		return externalMessageTypeMarkers;
	}

	public void setExternalMessageTypeMarkers(String externalMessageTypeMarkers) {
		this.externalMessageTypeMarkers = externalMessageTypeMarkers;
	}

}
