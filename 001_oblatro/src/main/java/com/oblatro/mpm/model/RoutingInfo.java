/*
 * Declares get and set pairs for how a payment is delivered: channel, priority and whether a
 * notification is required, each held as a String.
 */
package com.oblatro.mpm.model;

/**
 * Represents the routing properties for a payment
 *
 */
public interface RoutingInfo {

	public String getDeliveryChannel();
	
	public void setDeliveryChannel(String pDelChannel);
	
	public String getDeliveryPriority();

	public void setDeliveryPriority(String pDelPriority);
	
	public String getDeliveryNotificationRequired();

	public void setDeliveryNotificationRequired(String pDelNotificationRequired);
}
