package com.oblatro.meridian.runtime.message.pain.adapter;

/**
 * This is an interface for pain.012.001.04 message.
 *
 */
public interface MandateAcceptDocumentAdatper extends MandateDocumentAdapter {}
