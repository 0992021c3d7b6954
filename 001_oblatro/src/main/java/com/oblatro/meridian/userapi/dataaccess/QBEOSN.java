/*
 * Extends QBEISN with receiver fields. The session number can be set from an int or from a string
 * that is parsed to an int.
 */
package com.oblatro.meridian.userapi.dataaccess;

public class QBEOSN extends QBEISN {
	
	private String receiverLT;
	private int receiverLTSession;
	
	
	public String getReceiverLT() {
		return receiverLT;
	}
	public void setReceiverLT(String receiverLT) {
		this.receiverLT = receiverLT;
	}
	/**
	 * Returns the int field widened to long.
	 */
	public long getReceiverLTSession() {
		return receiverLTSession;
	}
	public void setReceiverLTSession(int receiverLTSession) {
		this.receiverLTSession = receiverLTSession;
	}
	public void setReceiverLTSession(String receiverLTSession) {
		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric text. For
		// example, "42" stores 42.
		this.receiverLTSession = Integer.parseInt(receiverLTSession);
	}

}
