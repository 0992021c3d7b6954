/*
 * Declares a cancellation reason setter and a getter named getCacellationReason on top of
 * MandateMessageAdapter.
 */
package com.oblatro.meridian.runtime.message.pain.adapter.message;

public interface MandateCancellationMessageAdatper extends MandateMessageAdapter
{

    public void setCancellationReason(String cancelReason);

    public String getCacellationReason();
	
}
