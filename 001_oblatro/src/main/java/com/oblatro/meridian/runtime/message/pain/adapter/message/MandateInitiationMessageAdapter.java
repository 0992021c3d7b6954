/*
 * Marker type for initiation adapters; it adds nothing to MandateMessageAdapter.
 */
package com.oblatro.meridian.runtime.message.pain.adapter.message;

public interface MandateInitiationMessageAdapter extends MandateMessageAdapter
{
}
