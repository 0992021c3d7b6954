package com.oblatro.meridian.mpm.framework.service;

import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.userapi.Message;

/**
 * A ProcessException means the duplicate check could not be done, which is distinct from a false
 * result.
 */
public interface DuplicateService {

    /**
     * Check if the message is a duplicate.
     * 
     * @param message message to check.
     * @return true if it is a duplicate, else returns false.
     */
    boolean isDuplicate(final Message message) throws ProcessException;
}
