/*
 * Maps the four validation outcomes to the one-letter codes E, I, O and V, returned by
 * getValidationStatus through ValidationStatusEnum. No lookup from a code back to a constant is
 * defined here.
 */
package com.oblatro.meridian.mpm.framework.constant.impl;

import com.oblatro.meridian.mpm.framework.constant.ValidationStatusEnum;

public enum ValidationStatus implements ValidationStatusEnum {

    ERROR_VALIDATING("E"),
    INVALID("I"),
    OVERRIDDEN("O"),
    VALID("V");

    private String validationStatus;

    private ValidationStatus(String validationStatus) {
        this.validationStatus = validationStatus;
    }
    
    @Override
    public String getValidationStatus() {
        return validationStatus;
    }
}
