package com.oblatro.meridian.userapi.csm.mandate;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ValidateMandateResult.
 */
public class ValidateMandateResult {
    
    /** The error result list. */
    private List<MandateErrorResult> errorResultList = new ArrayList<MandateErrorResult>();
    
    /**
     * Adds the error.
     *
     * @param errorResult the error result
     */
    public void addError(final MandateErrorResult errorResult) {
        errorResultList.add(errorResult);
    }
    
    /**
     * Gets the error result list.
     *
     * @return the error result list
     */
    public List<MandateErrorResult> getErrorResultList() {
        return errorResultList;
    }
    
    /**
     * Sets the error result list.
     *
     * @param errorResultList the new error result list
     */
    public void setErrorResultList(final List<MandateErrorResult> errorResultList) {
        // A null list may be set. hasErrors and isValid both treat null as no errors, but
        // getErrorResultList then returns null.
        this.errorResultList = errorResultList;
    }
    
    /**
     * Checks for errors.
     *
     * @return true, if errors exist
     */
    public boolean hasErrors() {
        // hasErrors and isValid are exact opposites; null and empty both count as valid.
        if ((errorResultList == null) || (errorResultList.isEmpty())) {
            return false;
        }
        return true;
    }
    
    /**
     * Checks if is valid.
     *
     * @return true, if is valid
     */
    public boolean isValid() {
        if ((errorResultList == null) || (errorResultList.isEmpty())) {
            return true;
        }
        return false;
    }
}
