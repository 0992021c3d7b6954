package com.oblatro.meridian.runtime.message.pain.adapter;

/**
 * This is an interface for pain.011.001.04 message.
 * 
 */
public interface MandateCancellationDocumentAdapter extends
        MandateDocumentAdapter {
}
