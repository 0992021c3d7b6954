package com.oblatro.meridian.management.agent;

import com.oblatro.meridian.management.GaugeAlert;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.NodeStatistics;
import com.oblatro.meridian.management.ServerID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.management.AttributeChangeNotification;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;

/**
 * Broadcasts node statistics, node information, gauge-removed alerts and paused-state changes as
 * JMX notifications; every notification draws its sequence number from one shared counter.
 */
public class NodeNotificationSender extends NotificationBroadcasterSupport implements	NodeNotificationSenderMBean {
	public final static String _revision = "$Id: NodeNotificationSender.java,v 1.8 2005-06-03 15:41:00 devuser Exp $";

	private String statsType = "NodeStatistics";
	private String infoType  = "NodeInformation";
	public  final static String gaugeRemovedType = "NodeGaugeRemoved";

	@SuppressWarnings("unused")
	private ServerID myServerID = null;

	private Object seqNoLock = new Object();
	/**
	 * Guarded by seqNoLock; each notification takes the current value and leaves it one higher, so
	 * numbers are unique per sender and start at 1.
	 */
	private long sequenceNumber;

	public void sendNotification(NodeStatistics stats) {
		//we need to atomically get a sequence number and then increment for the next thread
		//that has requested one
		long localcopyofseqno;
		synchronized(seqNoLock) {
			localcopyofseqno = sequenceNumber;
			sequenceNumber++;
		}
		Notification notify = new Notification(statsType, this, localcopyofseqno);
		notify.setUserData(stats);
		sendNotification(notify);
	}

	public void setServerID(ServerID sID) {
		myServerID = sID;
	}

	// send out an alert that we believe this gauge has been removed.
	public void sendGaugeRemovedNotification(NodeInfo info, String gaugeName) {
		//we need to atomically get a sequence number and then increment for the next thread
		//that has requested one
		long localcopyofseqno;
		synchronized(seqNoLock) {
			localcopyofseqno = sequenceNumber;
			sequenceNumber++;
		}
		// The alert is wrapped in a new single-element collection that replaces any alerts already
		// on the passed NodeInfo, so the caller's object is changed before it is sent.
		GaugeAlert alert = new GaugeAlert(info.getNodeID(), 
				  3, 
				  0, 
				  new Integer(0), 
				  gaugeName);
		Collection<GaugeAlert> alerts = new ArrayList<GaugeAlert>();
		alerts.add(alert);
		info.setAlerts(alerts);		
		Notification notify = new Notification(gaugeRemovedType, this, localcopyofseqno);
		notify.setUserData(info);
		sendNotification(notify);
	}

	public void sendAttributeChangeNotification(NodeInfo info) {
		//we need to atomically get a sequence number and then increment for the next thread
		//that has requested one
		long localcopyofseqno;
		synchronized(seqNoLock) {
			localcopyofseqno = sequenceNumber;
			sequenceNumber++;
		}
		// b is the new value of the "paused" attribute; the old value is always reported as its
		// opposite, so a state 4 node reads as going from false to true.
		boolean b;
		// state 4 means the node is paused
		if(info.getState() == 4)
			b = true;
		else
			b = false;
		AttributeChangeNotification acNotif =
			new AttributeChangeNotification(this,
										    localcopyofseqno,
											new Date().getTime(),
											"A node changed state", 
											"paused",
											"java.lang.Boolean",
											new Boolean(!b),
											new Boolean(b));
		acNotif.setUserData(info);
		sendNotification(acNotif);
	}

	public void sendNotification(NodeInfo info) {
		//we need to atomically get a sequence number and then increment for the next thread
		//that has requested one
		long localcopyofseqno;
		synchronized(seqNoLock) {
			localcopyofseqno = sequenceNumber;
			sequenceNumber++;
		}
		// Same shape as the statistics notification, but typed "NodeInformation" so listeners can
		// filter on type.
		Notification notify = new Notification(infoType, this, localcopyofseqno);
		notify.setUserData(info);
		sendNotification(notify);
	}

	public NodeNotificationSender() {
		super();
		// Sequence numbers begin at 1, so 0 never appears on a notification from this sender.
		synchronized(seqNoLock) {
			sequenceNumber = 1;
		}
	}


}
