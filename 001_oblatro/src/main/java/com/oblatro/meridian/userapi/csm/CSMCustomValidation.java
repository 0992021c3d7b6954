package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.userapi.Message;

/**
 * It is meant to extend custom cross network validation for the transaction.
 */

public interface CSMCustomValidation {

    /**
     * Returns whether the message passes the custom cross-network check.
     */
    public boolean validate(Message msg);
}
