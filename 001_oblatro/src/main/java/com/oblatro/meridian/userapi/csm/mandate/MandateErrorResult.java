package com.oblatro.meridian.userapi.csm.mandate;

import com.oblatro.meridian.userapi.csm.ErrorResult;

/**
 * MandateErrorResult extends ErrorResult to provide additional mandate specific information.
 */
public class MandateErrorResult extends ErrorResult {
		
    /** The alert type. */
    private MandateAlertType mandateAlertType;
    
    /** The mandate error result. */
    private static MandateErrorResult mandateErrorResult;
    
	/**
	 * Instantiates a new mandate error result.
	 */
	public MandateErrorResult(){
		super();
	}
	
	/**
	 * Instantiates a new mandate error result with the specified error code and description.
	 *
	 * @param errorCode the error code
	 * @param description the description
	 */
	public MandateErrorResult(final String errorCode, final String description) {
		super(errorCode, description);
	}
	
	/**
	 * Instantiates a new MandateErrorResult with an alert type.
	 *
	 * @param alertType the alert type
	 */
	public MandateErrorResult(final MandateAlertType alertType){		
		// This constructor sets only the alert type, so the error code and description inherited
		// from ErrorResult keep whatever the no-argument parent constructor leaves.
		this.mandateAlertType = alertType;
	}
    
    /**
     * Gets the alert type.
     *
     * @return the alert type
     */
    public MandateAlertType getAlertType() {
		return mandateAlertType;
	}
    
    /**
     * Sets the alert type.
     *
     * @param mandateAlertType the new alert type
     */
    public void setMandateAlertType(final MandateAlertType mandateAlertType) {
		// The setter name does not match the getter name getAlertType, so bean tools pairing them
		// by property name see two different properties.
		this.mandateAlertType = mandateAlertType;
	}
    
	/*
	 * (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.csm.ErrorResult#toString()
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		// This output includes hashCode() and super.toString(), so it differs per instance and is
		// not stable for comparison or log matching.
		builder.append("MandateErrorResult [alertType=").append(mandateAlertType)
				.append(", getErrorCode()=").append(getErrorCode())
				.append(", getDescription()=").append(getDescription())
				.append(", getClass()=").append(getClass())
				.append(", hashCode()=").append(hashCode())
				.append(", toString()=").append(super.toString()).append("]");
		return builder.toString();
	}
}
