/*
 * Adds cancellation reason accessors to MandateMessageAdapter, with plain and Prtry setters but a
 * getter only for the plain form.
 */
package com.oblatro.meridian.runtime.message.pain.adapter.message;

public interface MandateCancellationMessageAdapter extends MandateMessageAdapter
{

    public void setCancellationReason(String cancelReason);

    public String getCancellationReason();

    public void setCancellationReasonPrtry(String cancelReason);
	
}
