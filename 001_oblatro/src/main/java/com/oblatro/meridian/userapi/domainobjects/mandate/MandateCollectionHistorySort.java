/*
 * Comparator for collection history records that takes its sort key from the int passed to the
 * constructor: 1 sorts by id, and any other value sorts by system arrival time.
 */
package com.oblatro.meridian.userapi.domainobjects.mandate;

import java.util.Comparator;

public class MandateCollectionHistorySort implements Comparator<MandateCollectionHistory> {
	
	public static final int SYSTEM_ARRIVAL_TIME = 0;
	public static final int COLLECTION_HISTORY_ID = 1;
	private int sortBy;
	
	public MandateCollectionHistorySort(int sortyBy) {
		this.sortBy = sortyBy;
	}

	@Override
	public int compare(MandateCollectionHistory arg0, MandateCollectionHistory arg1) {
		switch (sortBy) {
			case SYSTEM_ARRIVAL_TIME:
				// Date.compareTo throws NullPointerException if either arrival time is null.
				return arg0.getSystemArrivalTime().compareTo(arg1.getSystemArrivalTime());
			case COLLECTION_HISTORY_ID:
				// Compares ids with < and > instead of subtracting them, so large long ids cannot
				// overflow and flip the sign.
				if(arg0.getId() < arg1.getId()) return -1;
				if(arg0.getId() == arg1.getId()) return 0;
				if(arg0.getId() > arg1.getId()) return 1;
				break;
			
			default:
				return arg0.getSystemArrivalTime().compareTo(arg1.getSystemArrivalTime());
		}
		return arg0.getSystemArrivalTime().compareTo(arg1.getSystemArrivalTime());
	}

}
