/*
 * Returns the EnrichmentFactory that applies to a network name.
 */
package com.oblatro.meridian.runtime.csm.enrichment;

public interface EnrichmentFactoryService {
    EnrichmentFactory getEnrichmentFactory(String network);
}
