package com.oblatro.meridian.management.client;

import com.oblatro.meridian.control.management.Control;
import com.oblatro.meridian.control.management.ControlNotificationEvent;
import com.oblatro.meridian.control.management.ControlNotificationListener;
import com.oblatro.meridian.control.management.ControlRemote;
import com.oblatro.meridian.control.management.heartbeat.HeartbeatEvent;
import com.oblatro.meridian.control.management.heartbeat.HeartbeatListener;
import com.oblatro.meridian.management.GaugeAlert;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.NodeStatistics;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.ServerInfo;
import com.oblatro.meridian.management.SessionKey;
import com.oblatro.meridian.management.event.ManagementEvent;
import com.oblatro.meridian.management.event.MeridianServerListener;
import com.oblatro.meridian.management.event.NodeListener;
import com.oblatro.meridian.management.event.RepositoryInstanceListener;
import com.oblatro.meridian.management.jaas.ManagementPermission;
import com.oblatro.meridian.management.jaas.PrincipalImpl;
import com.oblatro.meridian.security.MeridianSecurityException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.util.event.GenericEventMulticaster;
import com.oblatro.meridian.util.event.ListenerAdapter;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * This class is the representation of a server.
 */
public class MeridianServerRepresentation extends UnicastRemoteObject implements ControlNotificationListener,
		HeartbeatListener {

	public static final String _revision = "$Id: MeridianServerRepresentation.java,v 1.28.8.1 2011-02-18 15:12:58 devuser Exp $";

	/**
	 * True while a TimerTask is scheduled on reconnectTimer. It keeps initiateReconnect,
	 * createConnection and runCheckConnectionFromPool from stacking a second periodic task. Only
	 * ReconnectTask clears it, and only after the timer has been cancelled.
	 */
	private boolean retrying = false;
	/**
	 * Guards connected and the lost-server and reconnect sequences, so a reconnect attempt and a
	 * pool check never overlap.
	 */
	private Object lock = new Object();
	private boolean connected = false;
	/**
	 * Daemon timer, so pending retries do not keep the JVM alive. After a cancel it is set to
	 * null, because a cancelled java.util.Timer cannot take new tasks, and the next scheduler
	 * creates a fresh one.
	 */
	private Timer reconnectTimer = new Timer(true);
	/**
	 * Used both as the first delay and as the period of ReconnectTask, in milliseconds.
	 */
	private int reconnectInterval = 5000;

	/**
	 * Latched from the first heartbeat received; zero until then.
	 */
	private int intendedHeartbeatInterval = 0;
	/**
	 * Wall-clock milliseconds of the most recent heartbeat. It is written on the RMI thread that
	 * delivers heartbeats and read by the checker thread.
	 */
	private long timeOfLastHeartbeat = 0;
	/**
	 * How long the checker thread sleeps between checks. A notify on heartbeatLock cuts the sleep
	 * short.
	 */
	private int heartbeatCheckInterval = 5000;
	/**
	 * Extra milliseconds allowed beyond intendedHeartbeatInterval before the server counts as
	 * lost. It is filled on the first heartbeat.
	 */
	private int heartbeatLagTolerance = 0;
	/**
	 * Loop condition of the checker thread. startListeningForHeartbeats sets it, and
	 * stopListeningForHeartbeats clears it under heartbeatLock.
	 */
	private boolean keepCheckingHeartbeat = false;
	private Object heartbeatLock = new Object();
	/**
	 * RMI stub for the server's control object. It is null until createConnection succeeds and
	 * again after closeConnection.
	 */
	private ControlRemote controlModule = null;
	private ServerID serverID;
	/**
	 * Server state sent as event data. It is set to 0 when a connection is made, 1 when the
	 * connection is lost and 4 on logoff.
	 */
	private ServerInfo sInfo;

	private Client parent;

	private GenericEventMulticaster nodeListeners = new GenericEventMulticaster();
	private GenericEventMulticaster repositoryMulticaster = new GenericEventMulticaster();
	private GenericEventMulticaster meridianServerMulticaster = new GenericEventMulticaster();

	/**
	 * Set by each successful registry lookup so that setupManagementObjects registers this object
	 * with the new stub once.
	 */
	private boolean needToRegisterAsListener = false;

	private String username;
	private String password;
	/**
	 * Returned by logon and passed to every later server call; null until a logon succeeds.
	 */
	private SessionKey mySessionKey;

	private static Logger logger = Logger.getLogger(MeridianServerRepresentation.class.getName());
	/**
	 * Bundle keys are the English message patterns themselves, later filled in by MessageFormat.
	 */
	private static ResourceBundle text = ResourceBundle.getBundle("clientText");

	private Thread heartbeatChecker;
	
	/**
	 * Maps a NodeID to the string "true" or "false". The value records whether this client has put
	 * that generator node into error and not yet resumed it.
	 */
	private Map stateChanged = new HashMap();
	/**
	 * Scratch value for updateNodeInfo; it only holds the flag of the node being handled.
	 */
	private boolean stateChangedForNode=false;

	/**
	 * Body of the heartbeat thread. Each pass waits, checks the heartbeat gap and, when enabled in
	 * the console config, triggers the pool check. The loop condition is tested only at the top,
	 * so a pass that declares a loss still finishes its pool check before the thread exits.
	 */
	private class HeartbeatChecker implements Runnable {
		public void run() {
			while (keepCheckingHeartbeat) {
				try {
					synchronized (heartbeatLock) {
						// Waiting on heartbeatLock rather than sleeping lets
						// stopListeningForHeartbeats wake the thread at once. Interrupts are
						// swallowed and just end the wait early.
						heartbeatLock.wait(heartbeatCheckInterval);
					}
				} catch (InterruptedException e) {
				}
				// Until the first heartbeat arrives, timeOfLastHeartbeat, the interval and the
				// tolerance are all zero. A check that runs before any heartbeat therefore sees a
				// positive gap above a zero limit.
				Date da = new Date(); // get current time
				long dateNow = da.getTime();

				if (logger.isDebugEnabled()) {
					logger.debug("heartbeatChecker dateNow=" + dateNow + ";intendedHeartbeatInterval=" + intendedHeartbeatInterval + ";heartbeatLagTolerance=" + heartbeatLagTolerance);
				}
				// A loss is declared only when the gap since the last heartbeat exceeds the
				// expected interval plus the tolerance. For example, with a 10000 ms interval and
				// a 10000 ms tolerance, the server counts as lost once more than 20000 ms have
				// passed without a heartbeat. None is declared once listening has stopped (logoff).
				if (keepCheckingHeartbeat && ((dateNow - timeOfLastHeartbeat) > (intendedHeartbeatInterval + heartbeatLagTolerance))) {
					// informConsolesOfLostServer clears keepCheckingHeartbeat, so this thread
					// stops after the current pass. A new one is started by a later connect or
					// setupManagementObjects.
					logger.debug("Lost connection with server");
					connected = false;
					informConsolesOfLostServer();
					initiateReconnect();
				}
				
				//Checks DB Connection Pool Health when enabled..
				if (parent.getConsoleConfig().checkConnectionPoolEnabled()) {
                	logger.debug("Check Connection Pool enabled..");
					// Shares reconnectTimer and the retrying flag with reconnection. The pool task
					// is scheduled only if no reconnect task is already pending, and it is
					// scheduled at most once per retrying cycle.
					runCheckConnectionFromPool();
				}
			}
		}
	}

	/**
	 * Constructor for the class.
	 * 
	 * @param id
	 *            the MeridianServerID of this server.
	 */
	public MeridianServerRepresentation(ServerID id, Client parent) throws RemoteException {
		// UnicastRemoteObject's constructor exports this object, so the server can call it back.
		// It throws RemoteException if the export fails.
		super();
		this.serverID = id;
		this.parent = parent;
		// Server state starts as a fresh ServerInfo and is later updated in place rather than
		// replaced.
		this.sInfo = new ServerInfo(serverID);
		logger.debug(MessageFormat.format(LogCodes.CLIENT00001_MERIDIAN_SERVER_REPRESENTATION_CREATED, new Object[] { serverID.toString() }));
	}

	public ServerID getServerID() {
		return serverID;
	}

	public String getUsername() {
		return username;
	}

	protected String getPassword() {
		return password;
	}

	/**
	 * Adds a <code>NodeListener</code> for notifications about nodes associated with this
	 * server (not just the nodes in the repositories the RI client wants to associate with
	 * the nodes). The notifications can correspond to node data or changes in the states of the nodes.
	 * 
	 * @param listen
	 *            the NodeListener to be added
	 */
	public void addNodeListener(NodeListener listen) {
		logger.debug("addNodeListener");
		nodeListeners.addListener(listen);
	}

	/**
	 * Removes a <code>NodeListener</code> from this registration
	 * 
	 * @param listen
	 *            the NodeListener to be removed
	 */
	public void removeNodeListener(NodeListener listen) {
		logger.debug("removeNodeListener");
		nodeListeners.removeListener(listen);
	}

	/**
	 * Adds a <code>RepositoryInstanceListener</code> for notifications about an integration facade instance
	 * running under this server. Via this registration, changes to the state of this repository
	 * can be received
	 * 
	 * @param listener
	 *            the RepositoryInstanceListener to be added
	 */
	public void addRepositoryInstanceListener(RepositoryInstanceListener listener) {
		logger.debug("addRepositoryInstanceListener");
		repositoryMulticaster.addListener(listener);
	}

	/**
	 * Removes a <code>RepositoryInstanceListener</code> from this registration
	 * 
	 * @param listener
	 *            the RepositoryInstanceListener to be removed
	 */
	public void removeRepositoryInstanceListener(RepositoryInstanceListener listener) {
		logger.debug("removeRepositoryInstanceListener");
		repositoryMulticaster.removeListener(listener);
	}

	/**
	 * Adds a <code>MeridianServerListener</code> for this <code>MeridianServer</code>.
	 * Via this registration, the client console will receive updates (e.g. when
	 * an integration facade instance is added)
	 * 
	 * @param listener
	 *            the MeridianServerListener to be added
	 */
	public void addMeridanServerListener(MeridianServerListener listener) {
		logger.debug("addMeridianServerListener");
		meridianServerMulticaster.addListener(listener);
	}

	/**
	 * Removes a <code>MeridianServerListener</code> from this registration
	 * 
	 * @param listener
	 *            the MeridianServerListener to be removed
	 */
	public void removeMeridianServerListener(MeridianServerListener listener) {
		logger.debug("removeMeridianServerListener");
		meridianServerMulticaster.removeListener(listener);
	}

	/**
	 * Builds a "Connection lost" event carrying sInfo in state 1 and fires it at the server
	 * listeners.
	 */
	private void informConsolesOfLostServer() {
		String eventMsg = MessageFormat.format(text.getString("Connection lost to server {0}."),
				new Object[] { serverID.toString() });
		ManagementEvent me = new ManagementEvent(this, eventMsg);
		if (logger.isDebugEnabled()) {
			logger.debug(MessageFormat.format(LogCodes.CLIENT00008_MERIDIAN_SERVER_ALERT_TO_BE_FIRED,
					new Object[] { sInfo.toString() }));
		}
		// Stops the checker first, so it does not declare the same loss again on its next pass.
		stopListeningForHeartbeats();
		// The state change and the event firing happen under lock, so a running ReconnectTask
		// cannot flip connected in between.
		synchronized (lock) {
			connected = false;
			sInfo.setState(1);
			me.setData(sInfo);
			fireEventAtServerListeners(me);
		}
	}

	/**
	 * Starts periodic reconnect attempts unless one is already scheduled. The first try runs
	 * reconnectInterval ms from now and repeats at that spacing, for example at 5000, 10000 and
	 * 15000 ms.
	 */
	private void initiateReconnect() {

		// Needed because ReconnectTask nulls the field after cancelling the timer.
		if (reconnectTimer == null) {
			reconnectTimer = new Timer(true);
		}
		if (retrying == false) {
			retrying = true;
			reconnectTimer.scheduleAtFixedRate(new ReconnectTask(), reconnectInterval, reconnectInterval);
		}
	}
	
	/**
	 * Reads the start delay and period from the console config and schedules
	 * CheckConnectionFromPool on the shared timer.
	 */
	private void runCheckConnectionFromPool() {
		if (reconnectTimer == null) {
			reconnectTimer = new Timer(true);
		}

		int taskStart = parent.getConsoleConfig().getCheckConnectionFromPoolStart();
		int taskDelay = parent.getConsoleConfig().getCheckConnectionFromPoolDelay();

		logger.debug("Running Check Pool Connection with the ffg. params");
		logger.debug("Task Start Every: " + taskStart + " milliseconds ");
		logger.debug("Task Delay After: " + taskDelay + " milliseconds ");
		
		// If a reconnect is pending, this call does nothing. It also sets retrying, so a later
		// initiateReconnect will not schedule while the pool task holds the flag.
		if (retrying == false) {
			retrying = true;
			reconnectTimer.scheduleAtFixedRate(new CheckConnectionFromPool(), taskStart,taskDelay);
		}
	}
	
	/**
	 * One reconnect attempt, run on the timer thread. On success it cancels the whole timer, which
	 * also drops any pool-check task on it, and clears retrying. It then asks the parent to run
	 * its connect sequence again with this same object.
	 */
	class ReconnectTask extends TimerTask {
		public void run() {
			boolean loggedOn = false;
			logger.debug(LogCodes.CLIENT00002_TRYING_TO_CONNECT_TO_CONTROLMODULE);
			synchronized (lock) {
				// Something else may have reconnected before this tick, for example a user-driven
				// connectToControlModule, so no new lookup is made in that case.
				if (connected == true) {
					reconnectTimer.cancel();
					reconnectTimer = null;
					retrying = false;
					parent.connectToMeridianServer(serverID, MeridianServerRepresentation.this);
					return;
				}
				logger.debug("reconnect in progress");
				// If the lookup fails, createConnection's catch finds retrying already true and
				// does not add another task, so this timer keeps ticking.
				createConnection();
				if (connected == true) {
					reconnectTimer.cancel();
					reconnectTimer = null;
					retrying = false;
					parent.connectToMeridianServer(serverID, MeridianServerRepresentation.this);
				}
			}
		}
	}

	/**
	 * Periodic pool-health probe run on the timer thread under lock. It asks the server whether
	 * its pool is reachable and passes the answer to updateNodeStatesOnRep, which puts generator
	 * nodes into error or resumes them. Remote failures are reported through HandleException.
	 * While disconnected it only logs.
	 */
	class CheckConnectionFromPool extends TimerTask {
		public void run() {
			synchronized (lock) {
				if (connected == true) {
					logger.debug("Running check of Connection Pool..");
					try {
						// Each pool check also costs several more remote calls inside
						// updateNodeStatesOnRep: one for repository IDs, one per repository for
						// node infos, and isAllowed lookups.
						if (!controlModule.canConnectToPool()) {
							logger.debug("Cannot Connect to Pool..");
							logger.debug("Changing node state to Error..");
							updateNodeStatesOnRep(false);
						} else {
							logger.debug("Can Connect to Pool..");
							updateNodeStatesOnRep(true);
						}
					} catch (Exception e) {
						HandleException(e);
					}
					return;
				} else {
					logger.debug("Not Connected to a Server..");
				}
			}
		}
	}
	
	/**
	 * Takes lock so callers on other threads see the latest value written under it.
	 */
	public boolean isConnected() {
		synchronized (lock) {
			return connected;
		}
	}

	/**
	 * Called by the server over RMI for each heartbeat. It latches the interval and tolerance on
	 * first use and then stamps the arrival time. For example, with a configured tolerance of 0
	 * and heartbeats every 3000 ms, the tolerance becomes 3000 and the checker declares loss once
	 * more than 6000 ms pass without one.
	 */
	public void handleHeartbeatNotification(HeartbeatEvent notif) {
		HeartbeatEvent heartbeat = (HeartbeatEvent) notif;
		// take the interval from the first heartbeat received
		if (intendedHeartbeatInterval == 0) {
			intendedHeartbeatInterval = heartbeat.getInterval();
		}
		// A tolerance of zero in the console config means "use the heartbeat interval". That value
		// is written back to the config, so later representations read it as already set.
		if (heartbeatLagTolerance == 0) {
			heartbeatLagTolerance = parent.getConsoleConfig().getHeartbeatLagTolerance();
			if (heartbeatLagTolerance == 0) {
				heartbeatLagTolerance = intendedHeartbeatInterval;
				parent.getConsoleConfig().setHeartbeatLagTolerance(heartbeatLagTolerance);
			}
		}
		Date currentTime = new Date();
		// The local receive time is used rather than any time sent by the server, so clock skew
		// between the two hosts does not matter.
		timeOfLastHeartbeat = currentTime.getTime();
		if (logger.isDebugEnabled()) {
			logger.debug("Heartbeat from : " + heartbeat.getSource() + " at " + intendedHeartbeatInterval
					+ " milliseconds last one was at : " + timeOfLastHeartbeat);
		}
	}

	/**
	 * Remote callback for every control notification; all go through the same routing.
	 */
	public void handleNotification(ControlNotificationEvent notif) {
		logger.debug("handleNotification()");
		handleNormalNotification(notif);
	}

	/**
	 * Routes a notification by the runtime type of its user data. Node statistics and node info go
	 * to node listeners, and repository info goes to repository listeners. User data of any other
	 * type, or null, is dropped without firing anything.
	 */
	private void handleNormalNotification(ControlNotificationEvent notif) {
		logger.debug("Enterted handleNotification");
		Object data = null;
		ManagementEvent evt = new ManagementEvent(this);
		data = notif.getUserData();
		if (logger.isDebugEnabled()) {
			logger.debug(MessageFormat.format(LogCodes.CLIENT00004_NOTIFICATION_RECEIVED, new Object[] { notif
					.getClass().getName() }));
		}
		if (data instanceof NodeStatistics) {
			evt.setData((NodeStatistics) data);
			this.fireEventAtNodeListeners(evt);
		} else if (data instanceof RepositoryInstanceInfo) {
			evt.setData((RepositoryInstanceInfo) data);
			this.fireEventAtRepositoryInstanceListeners(evt);
			// When a repository reaches state 1, each of its nodes is also fired as a separate
			// node event after the repository event.
			if (((RepositoryInstanceInfo) data).getState() == 1) {
				//repository has been activated, so need to send node activations
				Iterator nodeIter = ((RepositoryInstanceInfo) data).getNodeInfos().iterator();
				while (nodeIter.hasNext()) {
					ManagementEvent nevt = new ManagementEvent(this);
					nevt.setData((NodeInfo) nodeIter.next());
					fireEventAtNodeListeners(nevt);
				}
			}
		} else if (data instanceof NodeInfo) {

			if (logger.isDebugEnabled()) {
				logger.debug(MessageFormat.format(LogCodes.CLIENT00005_NODE_NOTIFICATION_RECEIVED, new Object[] { ((NodeInfo) data)
						.getNodeID().getNodeName() }));
			}
			if (logger.isDebugEnabled()) {
				logger.debug("MeridianServerRepresentation.handleNormalNotificaiton(), node info is  " + data.toString());
			}
			evt.setData((NodeInfo) data);
			this.fireEventAtNodeListeners(evt);
		}

	}

	/**
	 * Builds a "Gauge deleted" event from the NodeInfo carried as user data and fires it at node
	 * listeners. The user data must be a NodeInfo, or the cast throws. The first alert is read but
	 * not used in the message.
	 */
	private void handleGaugeRemovedNotification(ControlNotificationEvent notif) {
		if (logger.isDebugEnabled()) {
			logger.debug(LogCodes.CLIENT00006_GAUGE_REMOVED_NOTIFICATION_RECEIVED);
		}
		NodeInfo info = (NodeInfo) notif.getUserData();
		Collection alerts = info.getAlerts();
		Iterator iterAlerts = alerts.iterator();
		GaugeAlert gAlert = null;
		// Only the first alert in the collection is looked at; an empty collection leaves gAlert
		// null.
		if (iterAlerts.hasNext()) {
			gAlert = (GaugeAlert) iterAlerts.next();
		}
		String eventMsg = MessageFormat.format(text.getString("Gauge deleted on node {0} in repository {1}."),
				new Object[] { info.getNodeID().getNodeName(),
						info.getNodeID().getRepositoryInstanceID().getRepositoryInstanceName() });
		ManagementEvent me = new ManagementEvent(this, eventMsg);
		me.setData(info);
		if (logger.isDebugEnabled()) {
			logger.debug(MessageFormat.format(LogCodes.CLIENT00005_NODE_NOTIFICATION_RECEIVED, new Object[] { info
					.getNodeID().getNodeName() }));
		}
		fireEventAtNodeListeners(me);
	}

	/**
	 * Turns a gauge alert into an "Alert received" node event. Reason 1 is logged as a high
	 * threshold and reason 2 as a low one, and other reasons are not logged. The event carries the
	 * whole NodeInfo, not just the alert.
	 */
	private void handleMonitorNotification(ControlNotificationEvent notif) throws ClientException {
		NodeInfo gaugeNodeInfo = (NodeInfo) notif.getUserData();
		Collection alerts = gaugeNodeInfo.getAlerts();
		Iterator iterAlerts = alerts.iterator();
		GaugeAlert gAlert = null;
		if (iterAlerts.hasNext()) {
			gAlert = (GaugeAlert) iterAlerts.next();
		}
		// Relies on the NodeInfo carrying at least one alert; it is dereferenced without a null
		// check.
		if (gAlert.getReason() == 1) {
			if (logger.isDebugEnabled()) {
				logger.debug(MessageFormat.format(LogCodes.CLIENT00007_GAUGE_THRESHOLD_RECEIVED, new Object[] {
						"high", gAlert.getNodeID().getNodeName() }));
			}
		} else if (gAlert.getReason() == 2) {
			if (logger.isDebugEnabled()) {
				logger.debug(MessageFormat.format(LogCodes.CLIENT00007_GAUGE_THRESHOLD_RECEIVED, new Object[] { "low",
						gAlert.getNodeID().getNodeName() }));
			}
		}
		String eventMsg = MessageFormat.format(text.getString("Alert received on node {0} in repository {1}."),
				new Object[] { gaugeNodeInfo.getNodeID().getNodeName(),
						gaugeNodeInfo.getNodeID().getRepositoryInstanceID().getRepositoryInstanceName() });
		ManagementEvent me = new ManagementEvent(this, eventMsg);
		me.setData(gaugeNodeInfo);
		if (logger.isDebugEnabled()) {
			logger.debug(MessageFormat.format(LogCodes.CLIENT00005_NODE_NOTIFICATION_RECEIVED, new Object[] { gaugeNodeInfo
					.getNodeID().getNodeName() }));
		}
		fireEventAtNodeListeners(me);
	}

	/**
	 * The adapter casts each registered listener to the server-listener interface and calls its
	 * callback. That cast holds because this multicaster is filled only through
	 * addMeridanServerListener.
	 */
	private void fireEventAtServerListeners(ManagementEvent me) {
		ListenerAdapter adapter = new ListenerAdapter() {
			public void fireEvent(EventObject event, EventListener listener) {
				((MeridianServerListener) listener).meridianServerEventReceived((ManagementEvent) event);
			}
		};
		meridianServerMulticaster.fireEvent(me, adapter);
	}

	/**
	 * Same dispatch pattern, for the repository-instance listener group.
	 */
	private void fireEventAtRepositoryInstanceListeners(ManagementEvent me) {
		ListenerAdapter adapter = new ListenerAdapter() {
			public void fireEvent(EventObject event, EventListener listener) {
				((RepositoryInstanceListener) listener).repositoryInstanceEventReceived((ManagementEvent) event);
			}
		};
		repositoryMulticaster.fireEvent(me, adapter);
	}

	/**
	 * Same dispatch pattern, for the node listener group; this is the group most handlers feed.
	 */
	private void fireEventAtNodeListeners(ManagementEvent evt) {
		ListenerAdapter adapter = new ListenerAdapter() {
			public void fireEvent(EventObject event, EventListener listener) {
				((NodeListener) listener).nodeEventReceived((ManagementEvent) event);
			}
		};
		nodeListeners.fireEvent(evt, adapter);
	}

	/**
	 * This method connects a client console to a ControlModule, provided with a
	 * valid username/password combination. If the operation succeeds, then it is
	 * guaranteed that valid management objects will exist on this client, caching
	 * what is currently available at the Control module. Next, the method sets up
	 * listening mechanisms with the Control module so that the client can be notified
	 * of updates to Meridian. Finally, a return value is sent by this method
	 * (true/false) 
	 */
	public boolean connectToControlModule(String username, String password) throws ClientException {
		logger.debug("connectToControlModule()");
		// A second call while connected reuses the existing stub instead of looking the registry
		// up again.
		if (connected == false) {
			createConnection();
		}
		if (connected) {
			logger.debug("connectToControlModule(), connected");
			this.username = username;
			this.password = password;
			// The credentials are stored before logon, because doLoginToMeridianServer reads them
			// from the fields and isAllowed later matches principals against username.
			doLoginToMeridianServer();
			// The checker starts even when logon yields no session key, in which case this method
			// then returns false.
			startListeningForHeartbeats();
			// A null key means logon failed; the failure has already been fired as a server event
			// by HandleException.
			if (mySessionKey != null) {
				parent.getModel().addServer((ServerID)serverID);
				logger.debug("connectToControlModule(), valid session key, about to get states");
				Collection repInfos = getAllRepositoryStates();
				// Null here means fetching the states failed and was already reported. The
				// connection still counts as successful, with nothing to replay.
				if (repInfos == null) return true;
				Iterator repIter  = repInfos.iterator();
				while (repIter.hasNext()) {
					ManagementEvent rme = new ManagementEvent(this);
					RepositoryInstanceInfo rep = (RepositoryInstanceInfo)repIter.next();
					// Each repository is added to the parent's model and fired before its nodes,
					// so listeners see a repository before any of its node events.
					parent.getModel().addRepository(rep.getRepositoryInstanceID());
					rme.setData(rep);
					this.fireEventAtRepositoryInstanceListeners(rme);
					Collection nodeInfos = new ArrayList();
					nodeInfos = rep.getNodeInfos();
					Iterator nodeIter = nodeInfos.iterator();
					while (nodeIter.hasNext()) {
						ManagementEvent nme = new ManagementEvent(this);
						NodeInfo node = (NodeInfo) (NodeInfo)nodeIter.next();
						parent.getModel().addNode(node.getNodeID());
						nme.setData(node);
						this.fireEventAtNodeListeners(nme);						
					}

				}
				return true;
			}
			// Connected but not logged on.
			return false;
		}
		// Reached only when the connection attempt failed. By then createConnection has already
		// scheduled background retries, so the server may still come back after this exception is
		// thrown.
		String eventMsg = MessageFormat.format(text.getString("Unable to connect to server {0}."),
				new Object[] { serverID.toString() });
		throw new ClientException(eventMsg);
	}

	/**
	 * Looks up the control object in the RMI registry at the server's host and port. It records
	 * whether the server reports itself connected and fires a "Connected" event with state 0. On
	 * any failure it schedules periodic retries. Failures are not reported to the caller, who must
	 * test connected afterwards.
	 */
	private void createConnection() {
		try {
			logger.debug("createConnection(), about to locate registry for host " + serverID.getHost() + " and port " + serverID.getPort());
			Registry rmtRegistry = LocateRegistry.getRegistry(serverID.getHost(), serverID.getPort());
			logger.debug("createConnection(), have registry, about to get ControlRemote");
			// The registry binding name is the fully qualified name of the Control class, so both
			// sides must agree on that class name.
			controlModule = (ControlRemote) rmtRegistry.lookup(Control.class.getName());
			logger.debug("createConnection(), have ControlRemote, about to see if connected");
			// connected takes the server's own answer, so a reachable server that answers false
			// leaves this object disconnected. The "Connected" event is still fired.
			connected = controlModule.connected();
			// A new stub has no listeners registered for this client, so registration is marked as
			// pending.
			needToRegisterAsListener = true;

			String eventMsg = MessageFormat.format(text.getString("Connected to server {0}."),
					new Object[] { serverID.toString() });
			ManagementEvent me = new ManagementEvent(this, eventMsg);
			sInfo.setState(0);
			me.setData(sInfo);
			fireEventAtServerListeners(me);
		} catch (Exception e) {
			// The exception object is only created; the failure is handled by the retry scheduling
			// below.
			new ClientException("Unable to connect to server " + serverID, e);
			if (reconnectTimer == null) {
				reconnectTimer = new Timer(true);
			}
			// Same retry scheduling as initiateReconnect, repeated here because this method can
			// also run from inside ReconnectTask.
			if (retrying == false) {
				retrying = true;
				reconnectTimer.scheduleAtFixedRate(new ReconnectTask(), reconnectInterval, reconnectInterval);
			}
		}

	}

	/**
	 * Stops the checker and drops the stub without unregistering from or logging off the server;
	 * logoff does those steps.
	 */
	public void closeConnection() {

		stopListeningForHeartbeats();
		synchronized (lock) {
			connected = false;
		}
		controlModule = null;
	}

	/**
	 * Registers this object as notification and heartbeat listener on the current stub and starts
	 * the checker. It does this only when connected and when a fresh lookup has not yet been
	 * registered.
	 */
	public void setupManagementObjects() {
		
		try {
			boolean bConnected = connected;
			// The flag is read once so the registration decision uses a single snapshot of
			// connected.
			if (bConnected == true && needToRegisterAsListener == true) {
				controlModule.addControlNotificationListener(this);
				controlModule.addHeartbeatListener(this, mySessionKey);
				startListeningForHeartbeats();
				// Cleared only after both registrations succeed, so a failure leaves the flag set
				// and a later call tries again.
				needToRegisterAsListener = false;
			}
		} catch (Exception e) {
			HandleException(e);
		}

	}

	/**
	 * Takes effect at the checker's next wait; it does not interrupt a wait already in progress.
	 */
	public void setHeartbeatCheckInterval(int milliseconds) {
		heartbeatCheckInterval = milliseconds;
	}

	/**
	 * Starts a checker thread only if none is marked as running, so repeated calls do not create
	 * duplicates.
	 */
	private void startListeningForHeartbeats() {
		logger.debug("in startListeningForHeartbeats()");
		if (keepCheckingHeartbeat == false) {
			keepCheckingHeartbeat = true;
			logger.debug("heartbeatChecker thread about to start");
			heartbeatChecker = new Thread(new HeartbeatChecker());
			heartbeatChecker.start();
			logger.debug("heartbeatChecker thread about started");
		}
	}

	/**
	 * Setting the flag and calling notifyAll under heartbeatLock wakes a waiting checker, which
	 * then leaves its loop.
	 */
	private void stopListeningForHeartbeats() {
		synchronized (heartbeatLock) {
			keepCheckingHeartbeat = false;
			heartbeatLock.notifyAll();
		}
	}

	/**
	 * Logs on with the stored credentials and, on success, registers for notifications and
	 * heartbeats with the new session key. Any failure is turned into a server event, and
	 * mySessionKey stays at its previous value if logon throws.
	 */
	private void doLoginToMeridianServer() {
		logger.debug("Entered doLoginToMeridianServer");
		
		try {
			logger.debug("doLoginToMeridianServer(), username is " + username);
			mySessionKey = controlModule.logon(username, password);
			logger.debug("doLoginToMeridianServer(), logged in");
			
			// A null key means the server refused the logon without throwing, and no listeners are
			// registered.
			if (mySessionKey != null) {
				controlModule.addControlNotificationListener(this);
				controlModule.addHeartbeatListener(this, mySessionKey);
			}
		} catch (Exception e) {
			logger.debug("doLoginToMeridianServer(), exception " + e.getMessage());
			HandleException(e);
		}
	}

	/**
	 * Fetches every repository's state with the session key and logs each name. Each element must
	 * be a RepositoryInstanceInfo, or the cast throws and the method reports the error and returns
	 * null.
	 */
	public Collection getAllRepositoryStates()  {
		try {
			Collection repositoryInstanceInfos = new ArrayList();
			logger.debug("getAllRepositoryStates()");
			repositoryInstanceInfos = controlModule.getAllRepositoriesStates(mySessionKey);
			logger.debug("getAllRepositoryStates(), got repositoryInstanceInfos");
			Iterator iter = repositoryInstanceInfos.iterator();
			while (iter.hasNext()) {
				Object o = iter.next();
				RepositoryInstanceInfo repInfo = (RepositoryInstanceInfo) o;
				logger.debug("getAllRepositoryStates(), repInfo: " + repInfo.getRepositoryInstanceID().getRepositoryInstanceName());
			}
			return repositoryInstanceInfos;
		} catch (Exception e) {
			HandleException(e);
		}
		return null;
	}

	/**
	 * Asks the server to stop every repository after a permission check. A refusal becomes a
	 * ClientException that HandleException turns into a server event.
	 */
	public void stopAllRepositoriesOnControlModule() {
		try {
			// Each permission check makes a remote getPrincipals call before the real operation,
			// so every guarded action costs two round trips.
			if (isAllowed(this.getUsername()))
			{
				controlModule.stopAllRepositories(mySessionKey);
			}
			else throw new ClientException("User doesn't have permision to stop repository");
		} catch (Exception e) {
			HandleException(e);
		}
	}

	/**
	 * Asks the server to start every repository, guarded and reported the same way as stopping.
	 */
	public void startAllRepositoriesOnControlModule() {
		try {
			if (isAllowed(this.getUsername()))
			{
				controlModule.startAllRepositories(mySessionKey);
			}
			else throw new ClientException("User doesn't have permision to stop repository");

		
		} catch (Exception e) {
			HandleException(e);
		}
	}

	/**
	 * Stops one repository by ID after the permission check.
	 */
	public void stopRepositoryInstance(RepositoryInstanceID rID) {
		try {
			if (isAllowed(this.getUsername()))
			{
				controlModule.stopRepository(rID, mySessionKey);
			}
			else throw new ClientException("User doesn't have permision to stop repository");
			
		} catch (Exception e) {
			HandleException(e);
		}
	}

	/**
	 * Starts one repository by ID after the permission check. The third argument is passed as
	 * false to the server's startRepository.
	 */
	public void startRepositoryInstance(RepositoryInstanceID rID) {
		try {   
		if (isAllowed(this.getUsername()))
		{
			controlModule.startRepository(rID, mySessionKey,false);
		}
		else throw new ClientException("User doesn't have permision to start repository.");
		} catch (Exception e) {
			HandleException(e);
		}
	}

	/**
	 * Builds a local repository info in state 1 with four nodes: "Error", two generator nodes and
	 * "NonGen1", all in state 5 with reason 0. Nothing is fetched from the server.
	 */
	private RepositoryInstanceInfo testMethodCreateRepository(RepositoryInstanceID rID) {
		RepositoryInstanceInfo rInfo = new RepositoryInstanceInfo(rID);
		rInfo.setState(1);
		Collection myNodes = new ArrayList();
		NodeID nodeID = NodeID.getInstance(rID, "Error");
		NodeInfo nodeInfo = new NodeInfo(nodeID);
		nodeInfo.setState(5);
		nodeInfo.setReason(0);
		myNodes.add(nodeInfo);
		nodeID = NodeID.getInstance(rID, "GenNode1");
		nodeInfo = new NodeInfo(nodeID);
		nodeInfo.setGenerator(true);
		nodeInfo.setState(5);
		nodeInfo.setReason(0);
		myNodes.add(nodeInfo);
		nodeID = NodeID.getInstance(rID, "GenNode2");
		nodeInfo = new NodeInfo(nodeID);
		nodeInfo.setGenerator(true);
		nodeInfo.setState(5);
		nodeInfo.setReason(0);
		myNodes.add(nodeInfo);
		nodeID = NodeID.getInstance(rID, "NonGen1");
		nodeInfo = new NodeInfo(nodeID);
		nodeInfo.setState(5);
		nodeInfo.setReason(0);
		myNodes.add(nodeInfo);
		rInfo.setNodeInfos(myNodes);
		return rInfo;
	}

	/**
	 * Smaller variant of the method above, with an "Error" node and one generator node, all in
	 * state 5 with reason 0.
	 */
	private RepositoryInstanceInfo testMethodCreateRepository2(RepositoryInstanceID rID) {
		RepositoryInstanceInfo rInfo = new RepositoryInstanceInfo(rID);
		rInfo.setState(1);
		Collection myNodes = new ArrayList();
		NodeID nodeID = NodeID.getInstance(rID, "Error");
		NodeInfo nodeInfo = new NodeInfo(nodeID);
		nodeInfo.setState(5);
		nodeInfo.setReason(0);
		myNodes.add(nodeInfo);
		nodeID = NodeID.getInstance(rID, "GenNode");
		nodeInfo = new NodeInfo(nodeID);
		nodeInfo.setGenerator(true);
		nodeInfo.setState(5);
		nodeInfo.setReason(0);
		myNodes.add(nodeInfo);
		rInfo.setNodeInfos(myNodes);
		return rInfo;
	}

	/**
	 * Sends a batch of edit transactions to the server and returns its result collection, or null
	 * after a reported failure. This call has no permission check.
	 */
	public Collection saveEditableObjects(Collection editableObjectTransactions) {
		try {
			Collection colEditObjTrans = controlModule.saveEditableObjects(editableObjectTransactions, mySessionKey);
			return colEditObjTrans;
		} catch (Exception e) {
			HandleException(e);
		}
		return null;
	}

	/**
	 * Pauses a node after the permission check. Both catch branches report the same way, so a
	 * refused permission and a remote error look alike to server listeners.
	 */
	public void pauseNodeOnRepositoryInstance(NodeID nID) {
		try {
		if (isAllowed(this.getUsername()))
		{
			controlModule.pauseNode(nID, mySessionKey);
		}
		else throw new ClientException("User doesn't have permision to pause IntegrationFacadeImpl.");
		}catch (ClientException ce) {
			HandleException(ce);
		} catch (Exception e) {
			HandleException(e);
		}
	}

	/**
	 * Resumes a node after the permission check. updateNodeInfo also calls it to bring generator
	 * nodes back once the pool is reachable.
	 */
	public void resumeNodeOnRepositoryInstance(NodeID nID) {
		try {
		if (isAllowed(this.getUsername()))
		{
			controlModule.resumeNode(nID, mySessionKey);
		}
		else throw new ClientException("User doesn't have permision to Start IntegrationFacadeImpl.");
		} catch (ClientException ce) {
			HandleException(ce);
		} catch (Exception e) {
			HandleException(e);
		}
	}

	/**
	 * Returns the server's task collection for one repository, or null after a reported failure.
	 */
	public Collection getTasksOnRepositoryInstance(RepositoryInstanceID repID) {
		try {
			Collection colTasks = controlModule.getTasks(repID, mySessionKey);
			return colTasks;
		} catch (Exception e) {
			HandleException(e);
		}
		return null;
	}

	/**
	 * Returns the node infos of one repository, or null after a reported failure.
	 * updateNodeStatesOnRep passes this result straight to updateNodeInfo.
	 */
	public Collection getNodeInfosForRepository(RepositoryInstanceID repID) {
		try {
			Collection colNodeInfos = controlModule.getNodeInfosForRepository(repID, mySessionKey);
			logger.debug("getNodeInfosForRepository(), got node infos for repository " + repID.getRepositoryInstanceName());
			return colNodeInfos;
		} catch (Exception e) {
			HandleException(e);
		}
		return null;
	}

	/**
	 * The declared ClientException is never thrown from here, because all failures are caught and
	 * reported, and the method returns null instead.
	 */
	public Collection getRepositoryInstanceIDsOnControlModule() throws ClientException {
		try {
			Collection colRepInstanceIDs = controlModule.getRepositoryInstanceIDs(mySessionKey);
			return colRepInstanceIDs;
		} catch (Exception e) {
			HandleException(e);
		}
		return null;

	}

	/**
	 * Returns the server's current info for one node, or null after a reported failure.
	 */
	public NodeInfo getNodeInfo(NodeID nID) throws ClientException {
		try {
			NodeInfo info = controlModule.getNodeInfo(nID, mySessionKey);
			return info;
		} catch (Exception e) {
			HandleException(e);
		}
		return null;
	}

	/**
	 * Passes old and new passwords to the server with the session key. The stored password field
	 * is not updated here.
	 */
	public void changePassword(String oldPassword, String newPassword) throws ClientException {
		try {
			controlModule.changePassword(oldPassword, newPassword, mySessionKey);
		} catch (Exception e) {
			HandleException(e);
		}
	}
	
	/**
	 * Returns the gauges defined for one repository, or null after a reported failure.
	 */
	public Collection getGauges(RepositoryInstanceID repository) throws ClientException {
		try {
			Collection colGauges = controlModule.getGauges(repository, mySessionKey);
			return colGauges;
		} catch (Exception e) {
			HandleException(e);
		}
		return null;
	}

	/**
	 * Unregisters both listeners and ends the server session, then marks this side disconnected
	 * with state 4. Without a stub it only updates the local state.
	 */
	public void logoff() throws ClientException {
		try {
			// If any remote step throws, the lines after it, including the local state change, are
			// skipped.
			if (controlModule != null) {
				controlModule.removeControlNotificationListener(this);
				controlModule.removeHeartbeatListener(this);
				controlModule.logoff(mySessionKey);
			}
			connected = false;
			sInfo.setState(4);
		} catch (Exception e) {
			HandleException(e);
		}
	}

	/**
	 * Fetches all principals visible to this session. isAllowed depends on it and treats the
	 * result as non-null.
	 */
	public Collection getPrincipals() throws ClientException {
		try {
			Collection colPrincipals = new ArrayList();
			logger.debug("getPrincipals(), about to get principals from control . mySessionKey is " + mySessionKey);
			colPrincipals = controlModule.getPrincipals(mySessionKey);
			return colPrincipals;
		} catch (Exception e) {
			HandleException(e);
		}
		return null;
	}

	/**
	 * Central failure sink. Each branch logs the exception, builds a localized message from its
	 * text and fires a server event carrying the exception as data. Security exceptions get a
	 * permission message, other MeridianExceptions a checked-exception message, and anything else
	 * a general one. Nothing is rethrown.
	 */
	private void HandleException(Exception e) {
		String eventMsg = "";
		ManagementEvent me = null;

		if (e instanceof MeridianException) {
			e.printStackTrace();
			// Checked before the general MeridianException case, so security failures get their
			// own message.
			if (e instanceof MeridianSecurityException) {
				logger.error(MessageFormat.format(LogCodes.CLIENT00013_MERIDIAN_SECURITY_EXCEPTION, new Object[] { e.toString() }));
				eventMsg = MessageFormat.format(text.getString("Insufficient permission to complete request: {0}."),
						new Object[] { e.getMessage() });
				me = new ManagementEvent(this, eventMsg);
				me.setData(e);
				fireEventAtServerListeners(me);
			} else {
				logger.error(MessageFormat.format(LogCodes.CLIENT00015_MERIDIAN_CHECKED_EXCEPTION, new Object[] { e
						.toString() }));
				eventMsg = MessageFormat.format(text.getString("Meridian Checked Exception: {0}."),
						new Object[] { e.getMessage() });
				me = new ManagementEvent(this, eventMsg);
				me.setData(e);
				fireEventAtServerListeners(me);
			}

		} else if (e instanceof MeridianException) {
			logger.error(MessageFormat.format(LogCodes.CLIENT00016_MERIDIAN_RUNTIME_EXCEPTION, new Object[] { e
					.toString() }));
			eventMsg = MessageFormat.format(text.getString("Meridian Exception: {0}."), new Object[] { e.getMessage() });
			me = new ManagementEvent(this, eventMsg);
			me.setData(e);
			fireEventAtServerListeners(me);
		} else {
			// The general branch also covers ClientException raised by the permission checks in
			// this class.
			e.printStackTrace();
			logger.error(MessageFormat.format(LogCodes.CLIENT00017_GENERAL_EXCEPTION, new Object[] { e.toString() }));
			eventMsg = MessageFormat.format(text.getString("Exception: {0}."), new Object[] { e.getMessage() });
			me = new ManagementEvent(this, eventMsg);
			me.setData(e);
			fireEventAtServerListeners(me);
		}
	}

	/**
	 * Only security and RMI exceptions are caught here. In that case the method returns null.
	 */
	public Collection refreshDepthsForAllRepositories() {
		Collection col = null;
		try {
			col = controlModule.getNodeDepthsForAllRepositories(mySessionKey);
		} catch (MeridianSecurityException | RemoteException e) {
			// Unlike HandleException, this path only prints the stack trace and fires no event, so
			// listeners are not told about the failure.
			e.printStackTrace();
		}
		logger.debug("refreshDepthsForServer() col = " + col);
		return col;
	}

	/**
	 * Same as refreshDepthsForAllRepositories but for one repository; the same two exception types
	 * are caught and everything else propagates.
	 */
	public Collection refreshDepthsForRepository(RepositoryInstanceID id) {
		Collection col = null;
		try {
			col = controlModule.getNodeDepthsForRepository(id, mySessionKey);
		} catch (MeridianSecurityException | RemoteException e) {
			e.printStackTrace();
		}
		logger.debug("refreshDepthsForRepository() col = " + col);
		return col;
	}

	public boolean isAllowed(String userName) throws ClientException
	{
		boolean allowed = false;
		ManagementPermission ms = null;
		// Each call queries the server for principals afresh; nothing is cached between permission
		// checks.
		Collection testCol = this.getPrincipals();
		Iterator i = testCol.iterator();
		while (i.hasNext())
		{
			PrincipalImpl principal = (PrincipalImpl)i.next();
			// Names are compared exactly, with case, and only the first matching principal is
			// examined.
			if (principal.getName().equals(userName))
			{
			Collection pcol = principal.getPermissions();
			// A matching principal with no permissions is reported as a ClientException rather
			// than a refusal.
			if (pcol==null||pcol.size() == 0)
			{
				throw new ClientException("Can't get user permission.");
				
			}
			Iterator ip = pcol.iterator();
			while (ip.hasNext())
			{
				// Only the last permission in iteration order survives this loop and decides the
				// outcome.
				ms = (ManagementPermission)ip.next();
				logger.debug("Permisions: " + ms.getPermissionType() + " Actions: " + ms.getActions() + " Permission Name: " + ms.getName());
			}
			break;
			}
		}
		// Allowed unless that last permission's actions are exactly "ViewNodes". For example, a
		// user whose final permission has actions "ViewNodes" gets false, and the caller then
		// throws its "doesn't have permision" ClientException.
		if (!ms.getActions().equals("ViewNodes"))
		{
			logger.debug("Action is: " + ms.getActions());
			allowed = true;
		}
		return allowed;
	}

	/**
	 * Asks the server to put a node into error after the permission check; updateNodeInfo uses it
	 * when the pool is unreachable.
	 */
	public void errorNodeOnRepositoryInstance(NodeID nID) {
		try {
		if (isAllowed(this.getUsername()))
		{
			controlModule.errorOccurred(nID, mySessionKey);
		}
		else throw new ClientException("User doesn't have permision to change IntegrationFacadeImpl.");
		} catch (ClientException ce) {
			HandleException(ce);
		} catch (Exception e) {
			HandleException(e);
		}
	}
	
	/**
	 * Applies a pool-health result to every repository on the server, one node-info fetch per
	 * repository. Failures of the individual fetches are reported by those methods.
	 */
	public void updateNodeStatesOnRep(boolean canConnectToPool)
	{
		try 
		{
			Collection sidCol = getRepositoryInstanceIDsOnControlModule();
			Iterator i = sidCol.iterator();
			while (i.hasNext())
			{
				RepositoryInstanceID repID = (RepositoryInstanceID)i.next();
				// A failed node-info fetch passes null into updateNodeInfo.
				updateNodeInfo(getNodeInfosForRepository(repID),canConnectToPool);
				logger.debug("Repository Name: " + repID.getRepositoryInstanceName());
			}
		}
		catch (ClientException ce)
		{
			HandleException(ce);
		}
	}

	/**
	 * Acts only on generator nodes. When the pool is unreachable, each one is marked "true" and
	 * sent to error. When it is reachable, a node marked "true" that is in state 6 is marked
	 * "false" and resumed. For example, GenNode1 gets marked and errored on a failed check,
	 * resumed on the next good check, and left alone afterwards.
	 */
	public void updateNodeInfo(Collection repoCol, boolean canConnectToPool)
	{
		Iterator i = repoCol.iterator();
		while (i.hasNext())
		{		
			NodeInfo info = (NodeInfo)i.next();
			if (info.getGenerator())
			{	
				if (!canConnectToPool) {
					logger.debug("info.getstate = " + info.getState()+ " PromptableInfo.IN_ERROR = " +  6);
					// The mark is made before the remote call, so the node is tracked even if the
					// error request fails.
					stateChanged.put(info.getNodeID(),"true");
					errorNodeOnRepositoryInstance(info.getNodeID());	
				}
				else {
					logger.debug("stateChanged size: " + stateChanged.size());
					// An empty map means this client never errored any node, and the whole method
					// returns, skipping all remaining nodes.
					if (stateChanged.size()==0) return;
					
					// Entries are never removed, so once any node is marked the map stays
					// non-empty for the life of this object.
					String changedVal = (String)stateChanged.get(info.getNodeID());
					stateChangedForNode = changedVal.equals("true") ? true : false;
					
					// 6 is the in-error node state
					if (stateChangedForNode && info.getState() == 6) {
						// The mark flips to "false" before the resume call, so a later good check
						// does not resume the same node a second time.
						stateChanged.put(info.getNodeID(),"false");
						resumeNodeOnRepositoryInstance(info.getNodeID());	
					}
				}
				// Logs the node's current mark after either branch.
				logger.debug("state Changed For IntegrationFacadeImpl: " + info.getNodeID() + " = " + stateChanged.get(info.getNodeID()).toString());
			}		
				
		}
		
	}
}
