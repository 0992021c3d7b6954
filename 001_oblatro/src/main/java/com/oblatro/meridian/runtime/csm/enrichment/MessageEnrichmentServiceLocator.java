/*
 * Keeps a static map from each injected MessageEnrichment bean's simple class name, first letter
 * lowercased, to the bean, built once after injection. getEnrichment computes the same key from a
 * class and returns the matching bean, or the NullMessageEnrichment bean when nothing is stored
 * under that key.
 */
package com.oblatro.meridian.runtime.csm.enrichment;

import com.oblatro.meridian.runtime.csm.enrichment.impl.NullMessageEnrichment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MessageEnrichmentServiceLocator {
    private static Logger LOGGER = LoggerFactory.getLogger(MessageEnrichmentServiceLocator.class);
    @Autowired
    private List<MessageEnrichment> messageEnrichments;
    private static final Map<String, MessageEnrichment> enrichmentCache = new HashMap<>();

    @PostConstruct
    public void initEnrichmentCache() {
        for (MessageEnrichment enrichment : messageEnrichments) {
            // Key example: a bean of class NullMessageEnrichment is stored as
            // nullMessageEnrichment; a second bean with the same simple name overwrites the first.
            enrichmentCache.put(decapitalize(enrichment.getClass().getSimpleName()), enrichment);
        }
        LOGGER.debug("Registered Enrichment components in cache: " + enrichmentCache);
    }

    public MessageEnrichment getEnrichment(Class clazz) {
        String key = decapitalize(clazz.getSimpleName());
        MessageEnrichment enrichment = enrichmentCache.get(key);
        if (Objects.isNull(enrichment)) {
            LOGGER.warn("Unregistered bean service type[{}], returning NullMessageEnrichment.", key);
            // Recursive lookup of the no-op bean; it resolves only while NullMessageEnrichment is
            // one of the injected beans.
            enrichment = getEnrichment(NullMessageEnrichment.class);
        }
        LOGGER.debug("Found {} bean in cache.", enrichment.getClass().getName());
        return enrichment;
    }

    private String decapitalize(String s) {
        char[] c = s.toCharArray();
        c[0] = Character.toLowerCase(c[0]);
        return new String(c);
    }
}
