/*
 * Supplies the approval threshold and the APPROVAL_REQUIRED error detail to the base currency
 * limit check, which does all the comparing and message updating.
 */
package com.oblatro.meridian.mpm.framework.rule.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;

public class BaseCurrencyApprovalCheck extends CheckBaseCurrencyLimit 
{
    //******************************************************************************
    //BEAN PROPERTIES
    //******************************************************************************
    private long approvalThreshold;
    
    //******************************************************************************
    //BEAN PROPERTIES SETTERS/GETTERS
    //******************************************************************************
    //------------------------------------------------------------------------------
    public void setApprovalThreshold(long approvalThreshold)
    {
        // If this is never called, the threshold stays at the long default of 0.
        this.approvalThreshold = approvalThreshold;
    }

    //------------------------------------------------------------------------------
    @Override
    public ErrorDetails getErrorDetails()
    {
        return ErrorDetails.APPROVAL_REQUIRED;
    }

    //------------------------------------------------------------------------------
    @Override
    public long getLimitAmount()
    {
        // Read by checkPaymentAmount on each run as the limit passed to the authorisation service.
        return this.approvalThreshold;
    }
}
