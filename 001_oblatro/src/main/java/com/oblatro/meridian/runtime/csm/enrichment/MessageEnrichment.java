/*
 * One enrichment step: takes a Message and returns the message that processing continues with.
 */
package com.oblatro.meridian.runtime.csm.enrichment;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

@FunctionalInterface
public interface MessageEnrichment {
    Message execute(Message message) throws CommonTransactionalException;
}
