/*
 * Builds, once after injection, a static map from each MandateEnrichment bean's decapitalized
 * simple class name to the bean, and answers getEnrichment by computing the same key from a class.
 * A key with no entry logs a warning and falls back to NullMandateEnrichment.
 */
package com.oblatro.meridian.runtime.csm.enrichment;

import com.oblatro.meridian.runtime.csm.enrichment.impl.NullMandateEnrichment;
import com.oblatro.meridian.runtime.csm.mandate.MandateEnrichment;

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
public class MandateEnrichmentServiceLocator {
    private static Logger LOGGER = LoggerFactory.getLogger(MandateEnrichmentServiceLocator.class);
    @Autowired
    private List<MandateEnrichment> mandateEnrichments;
    /**
     * Static, so every locator instance reads and fills the same map.
     */
    private static final Map<String, MandateEnrichment> enrichmentCache = new HashMap<>();

    @PostConstruct
    public void initEnrichmentCache() {
        for (MandateEnrichment enrichment : mandateEnrichments) {
            // Only the simple name forms the key, so beans with equal simple names in different
            // packages collide and the later one in the list replaces the earlier.
            enrichmentCache.put(decapitalize(enrichment.getClass().getSimpleName()), enrichment);
        }
        LOGGER.debug("Registered Enrichment components in cache: " + enrichmentCache);
    }

    public MandateEnrichment getEnrichment(Class clazz) {
        String key = decapitalize(clazz.getSimpleName());
        MandateEnrichment enrichment = enrichmentCache.get(key);
        if (Objects.isNull(enrichment)) {
            LOGGER.warn("Unregistered bean service type[{}], returning NullMandateEnrichment.", key);
            // The no-op enrichment is looked up through this same cache, so the fallback works
            // only while NullMandateEnrichment is among the injected beans.
            enrichment = getEnrichment(NullMandateEnrichment.class);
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
