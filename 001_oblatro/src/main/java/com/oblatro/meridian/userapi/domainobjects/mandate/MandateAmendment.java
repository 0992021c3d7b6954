/*
 * Holds the local instrument type in a static field, so the instance setter changes the value that
 * every caller of the static getter sees.
 */
package com.oblatro.meridian.userapi.domainobjects.mandate;

public class MandateAmendment {
	
	private static String localInstrumentType;
	
	public static String getLocalInstrumentType() {
		return MandateAmendment.localInstrumentType;
	}
	
	public void setLocalInstrumentType(String localInstrumentType) {
		MandateAmendment.localInstrumentType = localInstrumentType;
	}
	
	
}
