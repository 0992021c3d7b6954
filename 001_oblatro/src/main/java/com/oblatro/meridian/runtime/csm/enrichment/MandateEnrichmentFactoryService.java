/*
 * Returns the MandateEnrichmentFactory that applies to a network name.
 */
package com.oblatro.meridian.runtime.csm.enrichment;

@FunctionalInterface
public interface MandateEnrichmentFactoryService {
    MandateEnrichmentFactory getEnrichmentFactory(String network);
}
