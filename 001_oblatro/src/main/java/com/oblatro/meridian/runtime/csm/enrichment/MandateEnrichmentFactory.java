/*
 * One-method contract that builds a MandateEnrichment from a Message, in the same way
 * EnrichmentFactory builds a MessageEnrichment, and may throw message or transactional exceptions.
 */
package com.oblatro.meridian.runtime.csm.enrichment;

import com.oblatro.meridian.runtime.csm.mandate.MandateEnrichment;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

@FunctionalInterface
public interface MandateEnrichmentFactory {
    MandateEnrichment create(Message message) throws MessageException, CommonTransactionalException;
}
