package com.oblatro.meridian.mpm.framework.service;

import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.userapi.Message;

/**
 *
 * A service to check if a message contains allowable combination of destination
 * and currency.
 *
 */
public interface DestinationCurrencyService {

    /**
     * Checks if a message contains allowable combination of destination and
     * currency.
     *
     * @param message the message to check.
     * @return boolean true if message's destination and currency are allowable,
     * false otherwise.
     * @throws ProcessException if fails to retrieve validate destination and
     * currency.
     */
    boolean isAllowableDestForCcy(final Message message) throws ProcessException;
}
