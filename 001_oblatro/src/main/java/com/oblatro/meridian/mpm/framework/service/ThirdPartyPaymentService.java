package com.oblatro.meridian.mpm.framework.service;

import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.userapi.Message;

/**
 * Interface for checking for a third party payment.
 *
 */
public interface ThirdPartyPaymentService {
    /**
     * Checks if message is a third party payment.
     * 
     * @param message message to check.
     * @return true if message is a third party payment, else returns false.
     */
    boolean isThirdPartyPayment(final Message message) throws ProcessException;
}
