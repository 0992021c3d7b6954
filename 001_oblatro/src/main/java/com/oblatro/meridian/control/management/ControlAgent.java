package com.oblatro.meridian.control.management;

import com.oblatro.meridian.control.ControlModuleAdapter;
import com.oblatro.meridian.exception.UsageException;
import com.oblatro.meridian.management.GaugeInfo;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.event.ManagementEvent;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.JMException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.monitor.GaugeMonitor;
import javax.management.monitor.MonitorNotification;

import org.apache.log4j.Logger;

/**
 * Owns a private MBeanServer holding the control MBean, one GaugeMonitor per gauge and one depth
 * MBean per node, and forwards gauge monitor notifications to the control module adapter as
 * GaugeNotificationEvents.
 */
public class ControlAgent implements NotificationListener {
	/** Revision tag */
	public static final String _revision = "$Id: ControlAgent.java,v 1.28 2011/04/13 14:21:15 devuser1 Exp $";
	
	public static final int DEFAULT_RMI_PORT = 19673;

	private static Logger logger = Logger.getLogger(ControlAgent.class.getName());

	private transient MBeanServer server;

	private Control control;

	private GaugeNotificationListener gaugeListener;

	private ControlModuleAdapter cma;

	/** Current profile */
	private String profileName = null;

	/**
	 * The adapter serves both as gauge listener and node info source. Installation properties are
	 * loaded for the profile before the Control is built. If Control creation fails, the control
	 * field stays null and registerMBean is then handed null.
	 */
	public ControlAgent(ControlModuleAdapter controlModuleAdapter, String profileName)
			throws MalformedObjectNameException, InstanceAlreadyExistsException,
			MBeanRegistrationException, NotCompliantMBeanException, PropertiesException {
		if (logger.isDebugEnabled()) {
			logger.debug("Java version is: " + System.getProperty("java.version"));
		}

		this.profileName = profileName;

		this.gaugeListener = controlModuleAdapter;
		this.cma = controlModuleAdapter;

		// Return value is unused; the call is made for its side effect of loading the properties
		// for this profile.
		MeridianInstallationProperties.getInstance("application.properties", profileName);

		// Create the MBeanServer
		this.server = MBeanServerFactory.createMBeanServer();

		try {
			this.control = new Control(controlModuleAdapter);
		} catch (NonTransactionalException e) {
			logger.error("Unable to create control object", e);
		}

		// Create the ControlModule object name
		ObjectName controlName = MBeanNaming.makeControlModuleMBeanName();

		// Register the ControlModule MBean object
		server.registerMBean(this.control, controlName);
	}

	// //////////////////////////////////////////////////////////////////////////
	// // Public Interface //
	// //////////////////////////////////////////////////////////////////////////
	public void startAgent() {

		// Must be called after construction; control may be null if its creation failed in the
		// constructor.
		control.startHeartbeat();

		logger.info(MessageFormat
				.format(LogCodes.CTLMGT00001_AGENT_STARTED, new Integer(0)));
	}

	/**
	 * Stops the heartbeat before unregistering the control MBean and releasing the server, so no
	 * heartbeat runs against a released server. Registration failures are printed, not rethrown.
	 */
	public void stopAgent() {
		logger.debug("stopAgent(), about to stop heartbeat");
		control.stopHeartbeat();
		logger.info(LogCodes.CTLMGT00002_AGENT_STOPPED);
		// Do agent stop work
		try {
			// Create the ControlModule object name
			ObjectName controlName = MBeanNaming.makeControlModuleMBeanName();

			// Unregister mbean object
			server.unregisterMBean(controlName);

			// Release MBeanServer
			MBeanServerFactory.releaseMBeanServer(server);
		} catch (MBeanRegistrationException mbre) {
			mbre.printStackTrace();
		} catch (MalformedObjectNameException mfone) {
			mfone.printStackTrace();
		} catch (InstanceNotFoundException infe) {
			infe.printStackTrace();
		}
	}

	/**
	 * Allow other (i.e. non control) classes to listen for notifications
	 * emitted.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addNotificationListener(NotificationListener listener) {
		// All notifications from the control MBean reach the listener, since both filter and
		// handback are null.
		try {
			server.addNotificationListener(MBeanNaming.makeControlModuleMBeanName(), // ObjectName
					listener, // NotificationListener
					null, // NotificationFilter
					null); // handback
		} catch (InstanceNotFoundException e) {
			logger.error("Unable to add JMX notification listener", e);
		} catch (MalformedObjectNameException e) {
			logger.error("Unable to add JMX notification listener", e);
		}
	}

	/**
	 * Removes every registration of this listener on the control MBean, whatever filter or
	 * handback it was added with.
	 */
	public void removeNotificationListener(NotificationListener listener) {
		try {
			server.removeNotificationListener(MBeanNaming.makeControlModuleMBeanName(), // ObjectName
					listener);
		} catch (InstanceNotFoundException e) {
			logger.error("Unable to remove JMX notification listener", e);
		} catch (ListenerNotFoundException e) {
			logger.error("Unable to remove JMX notification listener", e);
		} catch (MalformedObjectNameException e) {
			logger.error("Unable to remove JMX notification listener", e);
		}
	}

	/**
	 * Get the control
	 * 
	 * @return the control
	 */
	public Control getControl() {
		return control;
	}

	// //////////////////////////////////////////////////////////////////////////
	// // Start of gauge methods //
	// //////////////////////////////////////////////////////////////////////////
	public void removeGauge(Integer id, String repository) {
		// Does nothing if the gauge is not registered. The observed depth MBean name and its
		// NodeID are read before the gauge is stopped and unregistered, because they can no longer
		// be read from it afterwards.
		try {
			ObjectName gaugeName = MBeanNaming.makeGaugeMBeanName(id, repository);

			if (server.isRegistered(gaugeName)) {
				ObjectName oNodeDepthName = (ObjectName) server.getAttribute(gaugeName,
						"ObservedObject");
				NodeID nodeID = (NodeID) server.getAttribute(oNodeDepthName, "NodeID");

				server.invoke(gaugeName, "stop", null, // params
						null); // signature
				server.unregisterMBean(gaugeName);

				// reason 3: the gauge was altered or removed
				GaugeNotificationEvent gne = new GaugeNotificationEvent(
						GaugeNotificationEvent.GAUGE_ALTERED_OR_REMOVED, nodeID,
						3, null, gaugeName.getCanonicalName());
				// Listeners learn of removal with reason 3 and a null trigger, the same event
				// alterGauge sends.
				gaugeListener.gaugeNotificationEventReceived(gne);

				// Determine whether there are any more gauges on this node; if
				// there are then
				// do nothing; if not then tell the node repository

				ObjectName allGauges = MBeanNaming.makeAllGaugesName(repository);
				logger.debug("removeGauge(), object name is "
						+ allGauges.getCanonicalName());
				// Runs after the unregister, so the removed gauge itself is not in this set and
				// cannot count as a match.
				Set gauges = server.queryNames(allGauges, null);
				logger.debug("removeGauge(), this returns " + gauges.size() + " items");
				Iterator iter = gauges.iterator();
				boolean match = false;

				Object object;
				ObjectName instance;
				ObjectName observedObject;
				while (iter.hasNext()) {
					object = iter.next();

					logger.debug("removeGauge(), in iterator. Object is " + object);

					instance = (ObjectName) object;
					observedObject = (ObjectName) server.getAttribute(instance,
							"ObservedObject");
					logger.debug("removeGauge(), instance is "
							+ instance.getCanonicalName()
							+ " and its observed object is "
							+ observedObject.getCanonicalName()
							+ " and original node depth name is "
							+ oNodeDepthName.getCanonicalName());

					// Any remaining gauge on the same depth MBean keeps depth polling on for that
					// node.
					if (oNodeDepthName.equals(observedObject)) {
						match = true;
						logger.debug("removeGauge(), match = true, there are other gauges for this item");
						break;
					}

				}
				if (!match) {
					logger.debug("removeGauge(), match == false, therefore stop depth getting");
					// Last gauge on this node was removed, so HasGauge is set false on its depth
					// MBean.
					informNodeRepOfGauges(nodeID, false);
				}
			}

		} catch (JMException e) {
			logger.error("Error removing gauge", e);
		}
	}

	/**
	 * Returns false both when the gauge is absent and when its name cannot be built.
	 */
	public boolean gaugeExists(Integer gaugeId, String repository) {
		ObjectName gaugeName;
		boolean rc = false;

		try {
			gaugeName = MBeanNaming.makeGaugeMBeanName(gaugeId, repository);
			rc = server.isRegistered(gaugeName);
		} catch (MalformedObjectNameException e) {
			logger.error("Unable to see if gauge exists", e);
		}

		return rc;
	}

	/**
	 * Only thresholds are changed on an existing gauge; attribute and notify flags in info are
	 * ignored. An absent gauge, whether seen by isRegistered or by InstanceNotFoundException
	 * between check and invoke, is created through addGauge instead.
	 */
	public void alterGauge(GaugeInfo info) throws UsageException {
		String nodeName;
		String method;
		Number lowThreshold;
		Number highThreshold;
		Integer gaugeID;

		try {
			nodeName = info.getNodeName();
			String attribute = info.getAttribute();
			Boolean notificationHigh = info.getNotificationHigh();
			Boolean notificationLow = info.getNotificationLow();

			highThreshold = info.getHighThreshold();
			lowThreshold = info.getLowThreshold();
			gaugeID = info.getID();

			// The repository name here comes from info.getNodeID(), while addGauge uses
			// info.getRepositoryInstanceID().
			ObjectName oName = MBeanNaming.makeGaugeMBeanName(gaugeID, info
					.getNodeID().getRepositoryInstanceID().getRepositoryInstanceName());

			if (!server.isRegistered(oName)) {
				addGauge(info);
			} else {
				Object[] params = new Object[2];
				String[] sig = new String[2];

				params[0] = highThreshold;
				params[1] = lowThreshold;
				sig[0] = "java.lang.Number";
				sig[1] = "java.lang.Number";
				method = "setThresholds";

				// Calls GaugeMonitor.setThresholds(high, low); JMX rejects a high threshold below
				// the low one.
				server.invoke(oName, method, params, sig);

				// reason 3: the gauge was altered or removed
				GaugeNotificationEvent gne = new GaugeNotificationEvent(
						GaugeNotificationEvent.GAUGE_ALTERED_OR_REMOVED,
						info.getNodeID(), 3,
						null, oName.getCanonicalName());

				gaugeListener.gaugeNotificationEventReceived(gne);
			}

		} catch (javax.management.InstanceNotFoundException infe) {
			addGauge(info);
		} catch (JMException je) {
			logger.error("Unable to remove gauge", je);
		}
	}

	/**
	 * Builds and starts a GaugeMonitor polling the node's depth MBean once a second. Nothing is
	 * set up for a node in state 6. JMX failures are printed and not rethrown.
	 */
	public void addGauge(GaugeInfo info) throws UsageException {
		String nodeName;
		String attribute;
		Boolean notificationHigh;
		Boolean notificationLow;
		Number lowThreshold;
		Number highThreshold;
		Integer gaugeID;

		try {
			nodeName = info.getNodeName();
			attribute = info.getAttribute();
			notificationHigh = info.getNotificationHigh();
			notificationLow = info.getNotificationLow();
			highThreshold = info.getHighThreshold();
			lowThreshold = info.getLowThreshold();
			gaugeID = info.getID();

			// Make a GaugeMonitor MBean which monitors the node's depth MBean
			ObjectName nodeDepthName = MBeanNaming.makeNodeDepthMBeanName(info
					.getNodeID());

			NodeInfo nodeInfo = getNodeInfo(info.getNodeID());
			// No gauge is set up for a node in state 6
			if (nodeInfo.getState() != 6)
			{
				// Only a warning: the gauge is still created when the node cannot report its
				// depth.
				Boolean canGetDepth = (Boolean) server.getAttribute(nodeDepthName,
						"CanGetDepth");
				if (!canGetDepth.booleanValue()) {
					logger.warn("The node " + info.getNodeName()
							+ " does not supply its depth: having a gauge on it will "
							+ "mean nothing");
				}

				GaugeMonitor newMonitor = new GaugeMonitor();

				// Now set up the object that we are going to monitor
				newMonitor.setObservedObject(nodeDepthName);
				newMonitor.setObservedAttribute(attribute);
				newMonitor.setNotifyHigh(notificationHigh);
				newMonitor.setNotifyLow(notificationLow);
				newMonitor.setThresholds(highThreshold, lowThreshold);
				// Granularity is one second - this is the time
				// interval at which
				// the JMX poller checks the state of the node
				newMonitor.setGranularityPeriod(1000);

				// If a gauge with this name is already registered, the new monitor is not
				// registered but the listener is still added to the existing name and the
				// unregistered new monitor is still started.
				ObjectName gaugeName = MBeanNaming.makeGaugeMBeanName(gaugeID, info
						.getRepositoryInstanceID().getRepositoryInstanceName());

				// Register the Gauge only if it doesn't already exist
				if (!server.isRegistered(gaugeName)) {
					server.registerMBean(newMonitor, gaugeName);
				}

				// inform the node repository that there is a gauge on the
				// node so
				// it will now retrieve the depth on a regular basis
				informNodeRepOfGauges(info.getNodeID(), true);

				// Link up the control as a notification listener
				// The NotificationFilter is null in this case, so all
				// notifications should
				// propagate from the monitor to the notification listener.
				server.addNotificationListener(gaugeName, this, null, null);

				// start the monitor
				newMonitor.start();
			}
		} catch (JMException jme) {
			jme.printStackTrace();
		}
	}

	private NodeInfo getNodeInfo(NodeID nodeID) {
		return cma.getNodeInfo(nodeID);
	}

	/*
	 * Implementation of the JMX notification listener. Get the notification and
	 * convert from
	 * the JMX notification type (e.g. MonitorNotification) to a generic
	 * control-type
	 * notification (e.g. GaugeNotificationEvent) and then pass it to the main
	 * gauge
	 * listener.
	 */
	@Override
	public void handleNotification(Notification notif, Object handback) {
		// Firstly get the notification type
		try {

			if (notif instanceof MonitorNotification) {
				ObjectName oNodeName = ((MonitorNotification) notif).getObservedObject();

				// The observed object is the node depth MBean, which exposes the NodeID attribute.
				NodeID nodeID = (NodeID) server.getAttribute(oNodeName, "NodeID");

				Integer trigger = (Integer) ((MonitorNotification) notif).getTrigger();

				if (logger.isDebugEnabled()) {
					logger.debug("Notification message: " + notif.getMessage());
				}

				// reason 1: high threshold reached, 2: low threshold reached
				int reason;
				// Every type other than jmx.monitor.gauge.high is reported as reason 2, including
				// monitor error notifications.
				if (notif.getType().equals("jmx.monitor.gauge.high"))
					reason = 1;
				else
					reason = 2;

				String sourceName = notif.getSource().toString();

				GaugeNotificationEvent evt = new GaugeNotificationEvent(
						GaugeNotificationEvent.GAUGE_NOTIFICATION_RECEIVED, nodeID, reason,
						trigger, sourceName);
				// Now fire the notification at the control code.
				gaugeListener.gaugeNotificationEventReceived(evt);
			}
		} catch (JMException je) {
			logger.error("Unable to handle JMX notification", je);
		}
	}

	/*
	 * Inform the node repository whether the node has gauges, and therefore
	 * whether it should retrieve the node's depth on a regular basis. The flag
	 * 'gauges' is set as the HasGauge attribute of the node's depth MBean.
	 */
	private void informNodeRepOfGauges(NodeID nodeID, boolean gauges)
			throws MalformedObjectNameException, InstanceNotFoundException,
			AttributeNotFoundException, InvalidAttributeValueException, MBeanException,
			ReflectionException {
		// Only the HasGauge attribute is set; methodName, params and sigs are not used.
		ObjectName depthName = MBeanNaming.makeNodeDepthMBeanName(nodeID);

		String methodName = "setHasGauge";
		Object[] params = { new Boolean(gauges) };
		String[] sigs = { "java.lang.Boolean" };

		Attribute descAttr = new Attribute("HasGauge", new Boolean(gauges));
		server.setAttribute(depthName, descAttr);
	}

	/**
	 * Only the map values are used. A failure registering one node's depth MBean is logged and the
	 * loop goes on with the rest.
	 */
	public void registerNodeDepths(Map nodeDepthReps) {
		// make the depth MBeans and register them

		ObjectName depthName;
		Iterator iterEntries = nodeDepthReps.entrySet().iterator();
		while (iterEntries.hasNext()) {
			Map.Entry entry = (Map.Entry) iterEntries.next();
			NodeDepthRepresentation nodeDepth = (NodeDepthRepresentation) entry
					.getValue();
			try {
				depthName = MBeanNaming.makeNodeDepthMBeanName(nodeDepth.getNodeID());
				server.registerMBean(nodeDepth, depthName);
			} catch (JMException e) {
				logger.error("Unable to register some node depths - "
						+ "you may be unable to monitor some nodes depths", e);
			}
		}
	}

	/**
	 * Does nothing.
	 */
	public void fireEventAtNodeListeners(ManagementEvent evt) {
	}

	/**
	 * Returns the depth data of every node depth MBean of the given repository.
	 * 
	 * @return a collection of NodeIDDepthPair
	 */
	public Collection returnNodeDepthsForRepository(RepositoryInstanceID repid) {
		// On a JMX failure, pairs gathered before the failure are still returned; an empty
		// collection means no depth MBeans or an early failure.
		Collection col = new ArrayList();

		logger.debug("returnNodeDepthsForRepository() start repID = "
				+ repid.toString() + " col  = " + col);

		try {
			// For a given repository get the depth data of each MBean
			// and store it in the collection to return.
			ObjectName oName = MBeanNaming.makeNodeDepthMBeanNameForRepository(repid);

			Set nodeDepthMBeans = server.queryNames(oName, null);

			logger
					.debug("returnNodeDepthsForRepository, number of MBeans matching "
							+ oName.getCanonicalName()
							+ " = "
							+ nodeDepthMBeans.size());

			Iterator iter = nodeDepthMBeans.iterator();
			while (iter.hasNext()) {
				ObjectName nodeDepthName = (ObjectName) iter.next();

				logger.debug("returnNodeDepthsForRepository(), getting depth for "
						+ nodeDepthName.getCanonicalName());

				NodeIDDepthPair pair = (NodeIDDepthPair) server.invoke(nodeDepthName,
						"returnDepthData", null, null);
				col.add(pair);
			}
		} catch (MalformedObjectNameException e) {
			logger.warn("Unable to return node depths for repository "
					+ repid.getRepositoryInstanceName(), e);
		} catch (InstanceNotFoundException e) {
			logger.warn("Unable to return node depths for repository "
					+ repid.getRepositoryInstanceName(), e);
		} catch (MBeanException e) {
			logger.warn("Unable to return node depths for repository "
					+ repid.getRepositoryInstanceName(), e);
		} catch (ReflectionException e) {
			logger.warn("Unable to return node depths for repository "
					+ repid.getRepositoryInstanceName(), e);
		}

		logger.debug("returnNodeDepthsForRepository(), end repID = "
				+ repid.toString() + " col  = " + col);
		return col;
	}

	/**
	 * Returns the depth data of every node depth MBean of all repositories.
	 * 
	 * @return a collection of NodeIDDepthPair
	 */
	public Collection returnNodeDepthsForAllRepositories() {
		// Same partial-result behaviour on failure as returnNodeDepthsForRepository.
		Collection col = new ArrayList();
		try {
			// For all repositories get the depth data of each MBean
			// and store it in the collection to return.

			Set nodeDepthMBeans = server.queryNames(MBeanNaming
					.makeNodeDepthMBeanNameForAllRepositories(), null);

			Iterator iter = nodeDepthMBeans.iterator();
			while (iter.hasNext()) {
				ObjectName nodeDepthName = (ObjectName) iter.next();
				NodeIDDepthPair pair = (NodeIDDepthPair) server.invoke(nodeDepthName,
						"returnDepthData", null, null);
				col.add(pair);
			}
		} catch (MalformedObjectNameException e) {
			logger.warn("Unable to return node depths", e);
		} catch (InstanceNotFoundException e) {
			logger.warn("Unable to return node depths", e);
		} catch (MBeanException e) {
			logger.warn("Unable to return node depths", e);
		} catch (ReflectionException e) {
			logger.warn("Unable to return node depths", e);
		}

		return col;
	}

}
