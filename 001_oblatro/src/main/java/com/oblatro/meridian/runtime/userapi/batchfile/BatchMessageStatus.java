/*
 * Represents the batching state of a single message or message part as a fixed set of shared
 * instances, each with a numeric id and a status string. getBatchMessageStatus maps text to an
 * instance without regard to case, and readResolve maps a stored id back to a shared instance.
 */
package com.oblatro.meridian.runtime.userapi.batchfile;

import java.io.ObjectStreamException;

public class BatchMessageStatus {
	
	private String status;
	
	/**
	 * Numeric key read by readResolve; each of ids 1 to 6 is assigned to one constant.
	 */
	private int id;
	
	/** The Batch Transmission states for individual message or subpart of a message could be one 
	 * of the following.
	 * 
	 */
	
	// Incoming Messages States
	private static  final String BATCHABLE_MESSAGE_STATE = "Batchable";
	private static  final String BATCHED_MESSAGE_STATE = "Batched";
	private static  final String REJECTED_MESSAGE_STATE = "BatchRejected";
	private static  final String UNDEFINED_MESSAGE_STATE = "Undefined";
	
	// Outcoming Messages States
	private static  final String TRANSMITTED_MESSAGE_STATE = "Transmitted";
	
	private static  final String UNBATCHABLE_MESSAGE_STATE = "Unbatchable";
	
	public static  final BatchMessageStatus BATCHABLE   = new BatchMessageStatus(1, BATCHABLE_MESSAGE_STATE);
	public static  final BatchMessageStatus BATCHED   = new BatchMessageStatus(2, BATCHED_MESSAGE_STATE);
	public static  final BatchMessageStatus REJECTED   = new BatchMessageStatus(3, REJECTED_MESSAGE_STATE);
	public static  final BatchMessageStatus UNDEFINED   = new BatchMessageStatus(4, UNDEFINED_MESSAGE_STATE);
	public static  final BatchMessageStatus TRANSMITTED   = new BatchMessageStatus(5, TRANSMITTED_MESSAGE_STATE);
	public static  final BatchMessageStatus UNBATCHABLE   = new BatchMessageStatus(6, UNBATCHABLE_MESSAGE_STATE);
	
	private BatchMessageStatus(int id, String mesgstatus) {
		this.id = id;
		this.status = mesgstatus;
	}

	/**
	 * Equality depends only on the status text, compared exactly with case included.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof BatchMessageStatus) {
			BatchMessageStatus objBatchMessageStatus = (BatchMessageStatus) obj;
			return this.status.equals(objBatchMessageStatus.status);
		}
		return false;
	}

	public String getStatus() {
		return status;
	}
	
	/**
	 * Tries BATCHABLE, BATCHED, REJECTED and TRANSMITTED in that order without regard to case, so
	 * "batchrejected" gives REJECTED and any other non-null text gives UNDEFINED. Null throws
	 * IllegalArgumentException.
	 */
	public static  BatchMessageStatus getBatchMessageStatus(String status) {
		
		if( status == null ) {
			throw new IllegalArgumentException(
					"Batchable Message Status value cannot be null");			
		}
		
		if( status.equalsIgnoreCase(BATCHABLE.getStatus())) {
			return BATCHABLE;
		}		
		
		if( status.equalsIgnoreCase(BATCHED.getStatus())) {
			return BATCHED;
		}
		
		if( status.equalsIgnoreCase(REJECTED.getStatus())) {
			return REJECTED;
		}
		
		if( status.equalsIgnoreCase(TRANSMITTED.getStatus())) {
			return TRANSMITTED;
		}
		        
		return UNDEFINED; 
	}
	
	public String toString(){
		return this.status;
	}
	
	/**
	 * Maps the stored id to its shared constant; ids not listed in the switch resolve to
	 * UNDEFINED.
	 */
	private Object readResolve() throws ObjectStreamException {
        switch ( this.id ) {
        case 1:
            return BATCHABLE;
        case 2:
            return BATCHED;
        case 3:
            return REJECTED;
        case 5:
            return TRANSMITTED;
        default:
            return UNDEFINED;
        }
    }

}
