/*
 * Contract for computing an event ID straight from a message argument, failing with message or
 * transactional exceptions.
 */
package com.oblatro.mpm.event;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public interface EventGeneratorService {
	String generateEventId(Message message) throws MessageException, CommonTransactionalException;
}
