/*
 * Message enrichment that does nothing and returns its input message as is; it is the fallback
 * when no specific enrichment is registered.
 */
package com.oblatro.meridian.runtime.csm.enrichment.impl;

import com.oblatro.meridian.runtime.csm.enrichment.MessageEnrichment;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.stereotype.Component;

@Component
public class NullMessageEnrichment implements MessageEnrichment{
    @Override
    public Message execute(Message message) throws CommonTransactionalException {
        return message;
    }
}
