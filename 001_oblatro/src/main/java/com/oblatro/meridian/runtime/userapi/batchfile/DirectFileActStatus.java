/*
 * Lists the delivery and acknowledgement outcomes reported for a batch file received from a remote
 * location, with a lookup that turns status text into a constant.
 */
package com.oblatro.meridian.runtime.userapi.batchfile;

/**
 * An enum class to specify the status of the batch file received from remote
 * location
 *
 */
public enum DirectFileActStatus{
	ACKNOWLEDGED("Acknowledged"),
	NOTACKNOWLEDGED("NotAcknowledged"),
	DELIVERED("Delivered"),
	NOTDELIVERED("NotDelivered"),
	UNKNOWN(new String());
	
	private String status;
	
	private DirectFileActStatus(String status){
		this.status=status;
	}
	
	public String toString(){
		return this.status;
	}
	
	/**
	 * Null, empty or blank input gives UNKNOWN without any comparison. Otherwise the untrimmed
	 * text is matched without regard to case, so "delivered" gives DELIVERED, while " Delivered"
	 * with a leading space gives UNKNOWN.
	 */
	public static DirectFileActStatus getDirectFileActStatus(String status){
		if(status!=null && status.trim().length()>0){
			if(status.equalsIgnoreCase(ACKNOWLEDGED.toString())){
				return ACKNOWLEDGED;
			}else if(status.equalsIgnoreCase(NOTACKNOWLEDGED.toString())){
				return NOTACKNOWLEDGED;
			}else if(status.equalsIgnoreCase(DELIVERED.toString())){
				return DELIVERED;
			}else if(status.equalsIgnoreCase(NOTDELIVERED.toString())){
				return NOTDELIVERED;
			}
			return UNKNOWN;
		}
		return UNKNOWN;
	}
}
