package com.oblatro.meridian.runtime.message.pain.adapter;

/**
 * This is an interface for pain.009.001.04 message.
 * 
 */
public interface MandateInitiationDocumentAdapter extends
        MandateDocumentAdapter {
}
