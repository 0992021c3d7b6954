package com.oblatro.meridian.mpm.framework.service;

import com.oblatro.meridian.mpm.framework.domain.Limit;
import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.userapi.Message;

/**
 * This interface defines the services capable of carrying out a translated amount check.
 *
 */
public interface AmountCheckService {

    /**
     * Checks if the message is in error based on amount.
     *
     * @param msg the message to check
     * @param limitType the Limit type to check
     * @return if the message amount is within permitted range
     * @throws ProcessException check failed
     */
    boolean isWithinLimit(Message msg, Limit.LimitType limitType) throws ProcessException;
}
