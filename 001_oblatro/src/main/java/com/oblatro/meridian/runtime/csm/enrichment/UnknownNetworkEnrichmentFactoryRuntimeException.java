/*
 * Subtype of EnrichmentFactoryRuntimeException for an unknown network, so callers can catch that
 * case on its own; its three constructors only delegate to the parent.
 */
package com.oblatro.meridian.runtime.csm.enrichment;

public class UnknownNetworkEnrichmentFactoryRuntimeException extends EnrichmentFactoryRuntimeException {
    public UnknownNetworkEnrichmentFactoryRuntimeException(Throwable cause) {
        super(cause);
    }

    public UnknownNetworkEnrichmentFactoryRuntimeException(String message) {
        super(message);
    }

    public UnknownNetworkEnrichmentFactoryRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
