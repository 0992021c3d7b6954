/*
 * Supplies the authorisation threshold and the AUTHORISATION_REQUIRED error detail to the base
 * currency limit check, which does the comparing and message updating.
 */
package com.oblatro.meridian.mpm.framework.rule.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;

public class BaseCurrencyAuthorisationCheck extends CheckBaseCurrencyLimit
{
    //******************************************************************************
    //BEAN PROPERTIES
    //******************************************************************************
    private long authorisationThreshold;

    //******************************************************************************
    //BEAN PROPERTIES SETTERS/GETTERS
    //******************************************************************************
    //------------------------------------------------------------------------------
    public void setApprovalThreshold(long authorisationThreshold)
    {
        // The bean property this setter exposes is approvalThreshold, so configuration sets the
        // authorisation threshold under that name; if it is never set, the threshold stays 0.
        this.authorisationThreshold = authorisationThreshold;
    }

    //------------------------------------------------------------------------------
    @Override
    public ErrorDetails getErrorDetails()
    {
        return ErrorDetails.AUTHORISATION_REQUIRED;
    }
    
    //------------------------------------------------------------------------------
    @Override
    public long getLimitAmount()
    {
        // Read on each run as the limit handed to the authorisation service.
        return this.authorisationThreshold;
    }
}
