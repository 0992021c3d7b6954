package com.oblatro.meridian.runtime.message.pain.adapter;

/**
 * This is an interface for pain.010.001.04 message.
 * 
 */
public interface MandateAmendmentDocumentAdapter extends
        MandateDocumentAdapter {
}
