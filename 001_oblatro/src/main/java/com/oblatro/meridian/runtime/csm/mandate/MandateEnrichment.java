/*
 * Defines a single-method hook that takes a message and returns a message.
 */
package com.oblatro.meridian.runtime.csm.mandate;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

@FunctionalInterface
public interface MandateEnrichment {

	Message execute(Message payload) throws CommonTransactionalException;

}
