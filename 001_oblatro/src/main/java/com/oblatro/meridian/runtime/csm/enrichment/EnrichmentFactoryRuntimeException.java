/*
 * Unchecked exception for enrichment factory failures, with constructors taking a cause, a
 * message, or both, each passed straight to RuntimeException.
 */
package com.oblatro.meridian.runtime.csm.enrichment;

public class EnrichmentFactoryRuntimeException extends RuntimeException {
    public EnrichmentFactoryRuntimeException(Throwable cause) {
        super(cause);
    }

    public EnrichmentFactoryRuntimeException(String message) {
        super(message);
    }

    public EnrichmentFactoryRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
