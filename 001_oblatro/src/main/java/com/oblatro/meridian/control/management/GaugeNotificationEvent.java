package com.oblatro.meridian.control.management;

import com.oblatro.meridian.management.NodeID;

/**
 * An event which is produced by a gauge being set off or potentially being set
 * off.
 */
public class GaugeNotificationEvent
{

	/** Revision tag */
	public static final String _revision = "$Id: GaugeNotificationEvent.java,v 1.5 2005-06-03 15:40:56 devuser2 Exp $";
	
	/**
	 * Type for a threshold crossing; reason is then 1 (high) or 2 (low) and trigger holds the
	 * monitor trigger.
	 */
	public static final int GAUGE_NOTIFICATION_RECEIVED = 1;

	/**
	 * Type for an edit or removal of a gauge; ControlAgent sends reason 3 with a null trigger.
	 */
	public static final int GAUGE_ALTERED_OR_REMOVED = 2;
	
	private int type;

	private NodeID nodeID;

	private int reason;

	private Integer trigger;

	private String sourceName;

	/**
	 * Constructor for a gauge event
	 * 
	 * @param type
	 *            the type of reason the notification was fired.
	 * @param nodeID
	 *            the node ID of the node involved
	 * @param reason
	 *            the reason for the notification: highThresholdReached,
	 *            lowThresholdReached or removedOrAltered if it was edited.
	 * @param trigger
	 *            the trigger threshold that exists
	 * @param sourceName
	 *            the name of the gauge that produced the event
	 */
	public GaugeNotificationEvent(int type, NodeID nodeID, int reason,
			Integer trigger, String sourceName)
	{
		this.type = type;
		this.nodeID = nodeID;
		this.reason = reason;
		this.trigger = trigger;
		this.sourceName = sourceName;
	}

	/** @return the notificationType */
	public int getNotificationType()
	{
		return type;
	}

	/** @return the nodeID */
	public NodeID getNodeID()
	{
		return nodeID;
	}

	/**
	 * @return the reason why this event has occurred
	 */
	public int getReason()
	{
		return reason;
	}

	/**
	 * @return the trigger: which of the two thresholds set have actually been
	 *         reached (null if none).
	 */
	public Integer getTrigger()
	{
		return trigger;
	}

	/**
	 * @return the sourceName: the name of the gauge that produced the event
	 */
	public String getSourceName()
	{
		return sourceName;
	}
}
