/*
 * Represents a batch file's state as a fixed set of shared instances, each pairing a status string
 * with a numeric id. getBatchFileStatus turns text into an instance, matching without regard to
 * case and falling back to UNDEFINED, and toString turns an instance back into that text. On
 * deserialization, readResolve uses the id to swap the fresh copy for the matching shared
 * instance, so callers keep working with the constants.
 */
package com.oblatro.meridian.runtime.userapi.batchfile;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * This is the domain class for Batch File Status.
 * Unknown status values resolve to UNDEFINED.
 */
public class BatchFileStatus implements Serializable{
	
	/**
	 * Text used for equality, lookup and toString; set once by the private constructor.
	 */
	private String status; 
	/**
	 * Number written with the object and read by readResolve to pick the matching constant; each
	 * of ids 1 to 15 belongs to exactly one constant below.
	 */
	private int id;       
	/** The Batch Transmission states could be one of the following.
	 * 
	 */
	
	//Incoming File States
	private static  final String FILE_RECEIVED     = "Received";
	private static   final String FILE_REJECTED     = "Rejected";
	private static   final String FILE_TRANSMITTED  = "Transmitted";
	private static   final String FILE_UNBATCHED    = "Unbatched";
	
	//Outcoming File States
	private static   final String FILE_ACCEPTED     = "Accepted";
	private static   final String FILE_BATCHED      = "Batched";
	
	private static   final String FILE_PREPARINGBATCH    = "PreparingBatch";
	//Common File States
	private static  final String FILE_ARCHIVED    = "Archived";
	private static  final String FILE_DELETED     = "Deleted";
	private static   final String FILE_RESUBMITTED  = "ReSubmitted";
	private static  final String FILE_UNDEFINED   = "Undefined";
	private static  final String FILE_WAITING_RESPONSE  = "WaitingResponse";
	private static   final String FILE_NO_RESPONSE  = "NoResponse";
	private static  final String FILE_DUPLICATE     = "Duplicate";
	private static  final String FILE_PENDING		= "Pending";
	
	
	
	/**
	 * These ids must stay in step with the cases in readResolve, or a deserialized value will
	 * resolve to a different constant, by default UNDEFINED.
	 */
	public static  final BatchFileStatus RECEIVED   = new BatchFileStatus(FILE_RECEIVED,1);
	public static  final BatchFileStatus REJECTED    = new BatchFileStatus(FILE_REJECTED,2);
	public static   final BatchFileStatus TRANSMITTED = new BatchFileStatus(FILE_TRANSMITTED,3);
	public static   final BatchFileStatus UNBATCHED   = new BatchFileStatus(FILE_UNBATCHED,4);
	public static  final BatchFileStatus ACCEPTED    = new BatchFileStatus(FILE_ACCEPTED,5);
	public static   final BatchFileStatus BATCHED     = new BatchFileStatus(FILE_BATCHED,6);
	public static  final BatchFileStatus ARCHIVED    = new BatchFileStatus(FILE_ARCHIVED,7);
	public static  final BatchFileStatus DELETED     = new BatchFileStatus(FILE_DELETED,8);
	public static   final BatchFileStatus RESUBMITTED = new BatchFileStatus(FILE_RESUBMITTED,9);
	public static  final BatchFileStatus UNDEFINED   = new BatchFileStatus(FILE_UNDEFINED,10);
	public static   final BatchFileStatus WAITING_RESPONSE = new BatchFileStatus(FILE_WAITING_RESPONSE,11);
	public static   final BatchFileStatus NO_RESPONSE = new BatchFileStatus(FILE_NO_RESPONSE,12);                                    
	public static   final BatchFileStatus PREPARINGBATCH = new BatchFileStatus(FILE_PREPARINGBATCH,13);
	public static  final BatchFileStatus DUPLICATE     = new BatchFileStatus(FILE_DUPLICATE,14);	
	public static  final BatchFileStatus PENDING     = new BatchFileStatus(FILE_PENDING,15);

	/**
	 * Private, so the public constants are the only instances created directly; any other copy can
	 * only come from deserialization, which readResolve replaces.
	 */
	private BatchFileStatus(String status,int id) {
		this.status = status;
		this.id = id;
	}

	/**
	 * Two statuses are equal when their text matches exactly, case included; the id plays no part.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof BatchFileStatus) {
			BatchFileStatus objBatchFileStatus = (BatchFileStatus) obj;
			return this.status.equals(objBatchFileStatus.status);
		}
		return false;
	}
	
	private String getStatus(){
		return status;
	}
	
	/**
	 * Compares the input with each constant's text without regard to case, so "received" and
	 * "RECEIVED" both give RECEIVED, while text that matches none, such as "Unknown", gives
	 * UNDEFINED. Null is rejected with IllegalArgumentException rather than mapped.
	 */
	public static  BatchFileStatus getBatchFileStatus(String status){
		if(status==null){
			throw new IllegalArgumentException("Status value cannot be null");
		}
		else if(status.equalsIgnoreCase(RECEIVED.getStatus())){
			return RECEIVED;
		}
		else if(status.equalsIgnoreCase(REJECTED.getStatus())){
			return REJECTED;
		}
		else if(status.equalsIgnoreCase(TRANSMITTED.getStatus())){
			return TRANSMITTED;
		}
		else if(status.equalsIgnoreCase(UNBATCHED.getStatus())){
			return UNBATCHED;
		}else if(status.equalsIgnoreCase(ACCEPTED.getStatus())){
			return ACCEPTED;
		}else if(status.equalsIgnoreCase(BATCHED.getStatus())){
			return BATCHED;
		}else if(status.equalsIgnoreCase(ARCHIVED.getStatus())){
			return ARCHIVED;
		}else if(status.equalsIgnoreCase(DELETED.getStatus())){
			return DELETED;
		}else if(status.equalsIgnoreCase(RESUBMITTED.getStatus())){
			return RESUBMITTED;
		}else if(status.equalsIgnoreCase(WAITING_RESPONSE.getStatus())){
			return WAITING_RESPONSE;
		}else if(status.equalsIgnoreCase(NO_RESPONSE.getStatus())){
			return NO_RESPONSE;
		}else if(status.equalsIgnoreCase(DUPLICATE.getStatus())){
			return DUPLICATE;
		}else if(status.equalsIgnoreCase(PENDING.getStatus())){
			return PENDING;
		}
		else{
			return UNDEFINED;
		}
	}
	/**
	 * Returns the raw status text, the same form that getBatchFileStatus accepts.
	 */
	public String toString(){
		return status;
	}
	
	/**
	 * Called by Java serialization after an object is read. It returns the shared constant for the
	 * stored id, so == comparisons against the constants still hold. Id 10 and any id not listed
	 * fall to the default and give UNDEFINED.
	 */
	private Object readResolve() throws ObjectStreamException {
        switch (id) {
        case 1:
            return RECEIVED;
        case 2:
            return REJECTED;
        case 3:
            return TRANSMITTED;
        case 4:
            return UNBATCHED;
        case 5:
            return ACCEPTED;
        case 6:
            return BATCHED;
        case 7:
            return ARCHIVED;
        case 8:
            return DELETED;
        case 9:
            return RESUBMITTED;
        case 11:
            return WAITING_RESPONSE;
        case 12:
            return NO_RESPONSE;
        case 13:
            return PREPARINGBATCH;    
        case 14:
            return DUPLICATE;   
        case 15:
        	return PENDING;
        default:
            return UNDEFINED;
        }
    }

}
