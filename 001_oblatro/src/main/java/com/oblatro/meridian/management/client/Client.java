/*
 * Runs remote management work for a console on one background thread: public methods such as
 * pauseNode, getGauges or saveEditableObjects push a Command onto a queue and return, and run
 * executes the queued commands on commandThread. A map from ServerID to
 * MeridianServerRepresentation is filled when a logon succeeds and is read by almost every command
 * to reach the right server, while a ClientDataModel holds the repositories, gauges, tasks, nodes
 * and principals fetched through those representations. Events from the representations arrive
 * through the listener interfaces and are re-fired to ClientListeners through a multicaster,
 * together with save results, node depths and errors. Permissions go to PermissionListeners
 * through a second multicaster. shutDown sets a flag and wakes the queue; run then drains what is
 * left and fires shutDownComplete.
 */
package com.oblatro.meridian.management.client;

import com.oblatro.meridian.management.EditableObjectTransaction;
import com.oblatro.meridian.management.GaugeInfo;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.console.Console;
import com.oblatro.meridian.management.console.ConsoleConfig;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.datamodel.RepositoryRepresentation;
import com.oblatro.meridian.management.event.ManagementEvent;
import com.oblatro.meridian.management.event.MeridianServerListener;
import com.oblatro.meridian.management.event.NodeListener;
import com.oblatro.meridian.management.event.PermissionListener;
import com.oblatro.meridian.management.event.RepositoryInstanceListener;
import com.oblatro.meridian.management.event.SessionEvent;
import com.oblatro.meridian.management.event.SessionListener;
import com.oblatro.meridian.management.jaas.ManagementPermissionCollection;
import com.oblatro.meridian.management.jaas.PrincipalImpl;
import com.oblatro.meridian.management.jaas.SessionExpiredException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.util.event.GenericEventMulticaster;
import com.oblatro.meridian.util.event.ListenerAdapter;
import com.oblatro.meridian.util.thread.Command;
import com.oblatro.meridian.util.thread.CommandQueue;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Class to control and organize the work of all the classes pertaining to the client.
 */

public class Client implements MeridianServerListener, RepositoryInstanceListener, NodeListener,
		Runnable, Serializable, SessionListener {
	public static final String _revision =
		"$Id: Client.java,v 1.26.8.1 2011-02-18 15:12:57 devuser Exp $";

	/**
	 * Loaded once when the class initializes; the keys passed to getString are the English
	 * messages themselves, so a key absent from the bundle makes getString throw
	 * MissingResourceException.
	 */
	private static ResourceBundle text = ResourceBundle.getBundle("clientText");

	// Client Members
	ClientDataModel dataModel = new ClientDataModel();

	// HashMap of MeridianServerRepresentations key is the meridianServer's ID
	HashMap meridianServerRepresentations = new HashMap();

	/**
	 * Replaced by a new collection on every doRefreshPrincipals and then handed to each
	 * PermissionListener; it stays null until the first refresh has run.
	 */
	ManagementPermissionCollection pcol;

	private Properties props;

	/**
	 * Holds ClientListeners only: each ListenerAdapter in this class casts the listener to
	 * ClientListener before calling it. Events fired from queued commands reach listeners on
	 * commandThread.
	 */
	GenericEventMulticaster multicaster = new GenericEventMulticaster();

	/**
	 * Kept apart from multicaster because its listeners are PermissionListeners, which only
	 * receive permissionsReceived.
	 */
	private GenericEventMulticaster permissionMulticaster = new GenericEventMulticaster();

	/**
	 * Filled from any caller thread by the public methods and emptied only by commandThread;
	 * shutDown also uses this object as the monitor it notifies.
	 */
	private CommandQueue commandQueue = new CommandQueue();

	/**
	 * Created and started in the constructor and runs this.run until shutDown is called.
	 */
	private Thread commandThread;

	/**
	 * Set only by shutDown; run tests it before each wait, so a command already taken from the
	 * queue still finishes.
	 */
	private boolean shuttingDown;

	/**
	 * The owning console, used for status messages, the login dialog, the configuration and for
	 * showing tabs and menus after a logon.
	 */
	private Console parent;

	static Logger logger = Logger.getLogger(Client.class.getName());

	/**
	 * A username and password pair taken from an already connected server;
	 * doConnectToMeridianServer tries these pairs in turn before it asks the user.
	 */
	private class UserCredentials {
		private String username;
		private String password;

		public UserCredentials(final String username, final String password) {
			this.username = username;
			this.password = password;
		}

		public String getUsername() {
			return this.username;
		}

		public String getPassword() {
			return this.password;
		}
	}

	/**
	 * Base for queued commands that need a NodeID; the anonymous subclasses read it back as
	 * this.nodeID inside exec.
	 */
	private abstract class NodeCommand implements Command {
		public NodeCommand(final NodeID node) {
			this.nodeID = node;
		}

		@Override
		public abstract void exec();

		public NodeID nodeID;
	}

	/**
	 * Base for queued commands that need a RepositoryInstanceID; the anonymous subclasses read it
	 * back as this.repositoryInstanceID inside exec.
	 */
	private abstract class RepositoryCommand implements Command {
		public RepositoryCommand(final RepositoryInstanceID repositoryInstanceID) {
			this.repositoryInstanceID = repositoryInstanceID;
		}

		@Override
		public abstract void exec();

		public RepositoryInstanceID repositoryInstanceID;
	}

	/**
	 * Base for queued commands bound to a single ServerID, kept in the public serverID field.
	 */
	private abstract class ServerCommand implements Command {
		public ServerCommand(final ServerID server) {
			this.serverID = server;
		}

		@Override
		public abstract void exec();

		public ServerID serverID;
	}

	// Client Constructor. Starts the command thread, which executes the queued commands.
	public Client(final Properties props, final Console parent) {
		// Field initializers have already run before this body, so commandQueue, dataModel and
		// both multicasters exist by the time the thread starts.
		this.props = props;
		this.parent = parent;
		// The thread runs this.run and is started before the constructor returns, so commands
		// pushed right after construction are executed even if no listener has been added yet.
		this.commandThread = new Thread(this);
		this.commandThread.start();
	}

	@Override
	public void run() {
		// Each pass waits for one command, so the flag is only seen again after waitForNext
		// returns, either with a command or with null after shutDown's notify.
		while (!this.shuttingDown) {

			Command cmd = this.commandQueue.waitForNext();

			// Will be null if someone nudged the semaphore
			if (cmd != null) {
				// Any exception from a command is logged, printed and shown in the console's
				// status line, and the loop goes on, so one failed command does not stop the later
				// ones.
				try {
					cmd.exec();
				} catch (Exception e) {
					logger.debug(MessageFormat.format(
							LogCodes.CLIENT00012_UNABLE_TO_COMPLETE_COMMAND, e.toString()));
					e.printStackTrace();
					String eventMsg = MessageFormat.format(
							text.getString("Unable to complete command due to exception: {0}."),
							e.toString());
					this.parent.updateStatus(eventMsg);
				}
			}
		}

		// Flush the queue
		while (!this.commandQueue.isEmpty()) {
			Command cmd = this.commandQueue.getNext();

			if (cmd != null) {
				try {
					cmd.exec();
				} catch (MeridianException mce) {
					this.parent.updateStatus("Unable to complete command due to the exception: "
							+ mce.toString());
				}
			}
		}

		// Fired once, as the last step of run, so listeners learn that no further queued command
		// will execute.
		ManagementEvent managementEvent =
			new ManagementEvent(this, text.getString("Client has shut down."));
		this.multicaster.fireEvent(managementEvent, new ListenerAdapter() {
			@Override
			public void fireEvent(final java.util.EventObject event, final java.util.EventListener listener) {
				(
						(ClientListener)listener)
				.shutDownComplete((ManagementEvent)event);
			}
		});
	}

	public void clientShuttingDown(ManagementEvent e) throws ClientException {

	}

	public void clientDisconnectedFromServer(ManagementEvent e) throws ClientException {

	}

	public void clientConnectedToServer(final ManagementEvent e) {
	}

	public void lostServer(ManagementEvent e) {
		// If the data model throws, listeners get a handleException event and doLostServer is not
		// reached, so the server stays in the data model's server list.
		try {
			ManagementEvent managementEvent =
				new ManagementEvent(this, text.getString("Disconnected from server"));
			managementEvent.setData((ServerID)e.getData());
			this.dataModel.disconnectedFromServer((ServerID)e.getData());
			this.doLostServer((ServerID)e.getData());
		} catch (DataModelException ex) {
			fireDataExceptionEvent(ex);
		}
	}

	/**
	 * Unlike lostServer, this also removes the representation from the map and unsubscribes from
	 * it before listeners are told. It runs on commandThread when queued by
	 * disconnectFromMeridianServer.
	 */
	public void disconnectedFromMeridianServer(ManagementEvent e) {
		try {
			this.dataModel.disconnectedFromServer((ServerID)e.getData());
			forgetMeridianServer((ServerID)e.getData());
			this.doDisconnectedFromMeridianServer((ServerID)e.getData());
		} catch (DataModelException ex) {
			fireDataExceptionEvent(ex);
		}
	}

	public void meridianServerEventReceived(final ManagementEvent managementEvent) {
		// Passed on unchanged: the same event object goes to every ClientListener.
		this.multicaster.fireEvent(managementEvent, new ListenerAdapter() {
			@Override
			public void fireEvent(final java.util.EventObject event, final java.util.EventListener listener) {

				(
						(ClientListener)listener)
				.meridianServerEventReceived((ManagementEvent)event);
			}
		});
	}

	public void repositoryInstanceEventReceived(final ManagementEvent managementEvent) {

		// Passed on unchanged to every ClientListener.
		this.multicaster.fireEvent(managementEvent, new ListenerAdapter() {
			@Override
			public void fireEvent(final java.util.EventObject event, final java.util.EventListener listener) {

				(
						(ClientListener)listener)
				.repositoryInstanceEventReceived((ManagementEvent)event);
			}
		});

	}

	public void nodeEventReceived(final ManagementEvent managementEvent) {
		// Events whose data is a NodeInfo for the node named "Alert" are also written to the debug
		// log; every event is forwarded whatever its data.
		if (managementEvent.getData() != null) {
			if (managementEvent.getData() instanceof NodeInfo) {
				if (((NodeInfo)managementEvent.getData()).getNodeID().getNodeName().equals("Alert")) {
					logger.debug("Received IntegrationFacadeImpl event: "
							+ managementEvent.getData().toString());
				}
			}
		}

		this.multicaster.fireEvent(managementEvent, new ListenerAdapter() {
			@Override
			public void fireEvent(final java.util.EventObject event, final java.util.EventListener listener) {
				(
						(ClientListener)listener)
				.nodeEventReceived((ManagementEvent)event);
			}
		});
	}

	/**
	 * Returns the first name met while iterating the HashMap, so with several servers the choice
	 * follows the map's iteration order; returns null when no server is registered.
	 */
	public String getUsername() {

		Collection usernames = getExistingUsernames();
		Iterator usernameIter = usernames.iterator();
		if (!usernameIter.hasNext()) {
			return null;
		} else {
			return (String)usernameIter.next();
		}
	}

	public ClientDataModel getModel() {
		return this.dataModel;
	}

	// Gives access to the ConsoleConfig of the parent console.

	protected ConsoleConfig getConsoleConfig() {
		// Read straight from the parent console on each call, so a change there is seen at once.
		return this.parent.getConfig();
	}

	public void saveUsersAndGroups(final Collection eObjects) {
		// The save runs later on commandThread; only the first representation in the map's
		// iteration order that reports isConnected receives the whole collection.
		this.commandQueue.push(new Command() {
			@Override
			public void exec() {
				// Saves everything through the first connected server
				Collection savedTransactions = null; // EditableObjectTransactions

				Iterator serverIter = Client.this.meridianServerRepresentations.entrySet().iterator();
				java.util.Map.Entry serverEntry = null;

				while (serverIter.hasNext()) {
					serverEntry = (java.util.Map.Entry)serverIter.next();
					if (((MeridianServerRepresentation)serverEntry.getValue()).isConnected()) {
						break;
					}
				}
				savedTransactions =
					((MeridianServerRepresentation)serverEntry.getValue())
							.saveEditableObjects(eObjects);

				// now that we have the results of the save, we need to refresh the client side data model

				ManagementEvent e = new ManagementEvent(this);
				e.setData(savedTransactions);

				// The data model is refreshed only when the server returned saved transactions,
				// but saveCompletedEventReceived is fired in both cases so the GUI always learns
				// that the save ended.
				if (!savedTransactions.isEmpty()) {
					Client.this.refreshDataModelWithSavedItems(savedTransactions);
				}

				// inform the GUI the save has completed
				Client.this.multicaster.fireEvent(e, new ListenerAdapter() {
					@Override
					public void fireEvent(final java.util.EventObject event, final java.util.EventListener listener) {
						(
								(ClientListener)listener)
						.saveCompletedEventReceived((ManagementEvent)event);
					}
				});
			}
		});
	}

	public void saveEditableObjects(final Collection eObjects) {
		// Runs on commandThread. For each map entry the objects whose before-state belongs to that
		// server are saved through it, and the model is refreshed and a save-completed event fired
		// per entry. Example: with servers A and B and all objects on A, B receives an empty list
		// and still produces its own save-completed event.
		this.commandQueue.push(new Command() {
			@Override
			public void exec() {
				// The collection is broken up into lists of EditableObjectTransactions by server id
				Collection savedTransactions = null; // EditableObjectTransactions

				Iterator serverIter = Client.this.meridianServerRepresentations.entrySet().iterator();
				java.util.Map.Entry serverEntry = null;

				Collection eObjectByServer = new ArrayList();

				String eObjectServer = "";
				String meridianServer = "";

				while (serverIter.hasNext()) {
					// One list is reused for all servers, so it is emptied before the next
					// server's objects are gathered.
					eObjectByServer.clear();
					serverEntry = (java.util.Map.Entry)serverIter.next();
					meridianServer =
						((MeridianServerRepresentation)serverEntry.getValue()).getServerID()
								.toString();
					Iterator objectIter = eObjects.iterator();
					EditableObjectTransaction eObject = null;

					while (objectIter.hasNext()) {
						eObject = (EditableObjectTransaction)objectIter.next();

						// Objects are matched to a server by comparing the toString forms of the
						// ServerIDs, not by equals.
						eObjectServer = eObject.getBefore().getServerID().toString();
						if (eObjectServer.equals(meridianServer)) {
							eObjectByServer.add(eObject);
						}
					}

					savedTransactions =
						((MeridianServerRepresentation)serverEntry.getValue())
								.saveEditableObjects(eObjectByServer);

					// now that we have the results of the save, we need to refresh the client side data model

					ManagementEvent e = new ManagementEvent(this);
					e.setData(savedTransactions);

					if (!savedTransactions.isEmpty()) {
						Client.this.refreshDataModelWithSavedItems(savedTransactions);
					}

					// inform the GUI the save has completed
					Client.this.multicaster.fireEvent(e, new ListenerAdapter() {
						@Override
						public void fireEvent(final java.util.EventObject event, final java.util.EventListener listener) {
							(
									(ClientListener)listener)
							.saveCompletedEventReceived((ManagementEvent)event);
						}
					});
				}
			}
		});
	}

	// Refreshes the data model with the results of a save
	void refreshDataModelWithSavedItems(final Collection col) {
		// A DataModelException is turned into a handleException event here instead of reaching the
		// command loop, which would only have put it in the status line.
		logger.debug("refreshDataModelWithSavedItems: collection has " + col.size() + " elements");
		try {
			this.dataModel.refreshModelWithResultsOfSave(col);
		} catch (DataModelException e) {
			fireDataExceptionEvent(e);
		}
	}

	public void stopRepositoryInstance(final RepositoryInstanceID repositoryInstanceID) {
		// Only queues the stop; the server lookup and its checks happen later in
		// doStopRepositoryInstance on commandThread.
		this.commandQueue.push(new RepositoryCommand(repositoryInstanceID) {
			@Override
			public void exec() {
				Client.this.doStopRepositoryInstance(this.repositoryInstanceID);
			}
		});
	}

	public void startRepositoryInstance(final RepositoryInstanceID repositoryInstanceID) {
		// Only queues the start; a missing representation surfaces later as an exception caught by
		// run.
		this.commandQueue.push(new RepositoryCommand(repositoryInstanceID) {
			@Override
			public void exec() {
				Client.this.doStartRepositoryInstance(this.repositoryInstanceID);
			}
		});
	}

	public void pauseNode(final NodeID nodeID) {
		// Only queues the pause; the NodeID is kept in the NodeCommand and doPauseNode checks it
		// when the command executes.
		this.commandQueue.push(new NodeCommand(nodeID) {
			@Override
			public void exec() {
				Client.this.doPauseNode(this.nodeID);
			}
		});
	}

	public void resumeNode(final NodeID nodeID) {
		// Only queues the resume for doResumeNode.
		this.commandQueue.push(new NodeCommand(nodeID) {
			@Override
			public void exec() {
				Client.this.doResumeNode(this.nodeID);
			}
		});
	}

	public void saveEditableObjectType(final int type) throws NonTransactionalException {
		// The collection is read from the data model here, on the caller's thread, before the type
		// is checked, so an unknown type throws IllegalArgumentException only after this call.
		Collection col = this.dataModel.getEditableObjectsToSave(type);
		switch (type) {
			// Types 1 and 2 are saved per server; type 4 goes through the first connected server
			// as one batch.
			case 1:
			case 2:
				saveEditableObjects(col);
				break;
			case 4:
				saveUsersAndGroups(col);
				break;
			default:
				throw new IllegalArgumentException();
		}
	}

	public void allEditingOver() {
		// Queued so it runs after any save commands pushed earlier; a DataModelException is
		// dropped without an event.
		this.commandQueue.push(new Command() {
			@Override
			public void exec() {
				try {
					Client.this.dataModel.allEditingOver();
				} catch (DataModelException e) {
					return;
				}
			}
		});
	}

	/**
	 * Checks whether the Client is connected to any Meridian Servers.
	 */
	public boolean isConnectedToMeridianServers() {

		// Returns true at the first representation that reports isConnected and false for an empty
		// map.
		Iterator serverIter = this.meridianServerRepresentations.entrySet().iterator(); // MeridianServerRepresentations
		java.util.Map.Entry serverEntry = null;

		while (serverIter.hasNext()) {
			serverEntry = (java.util.Map.Entry)serverIter.next();
			if (((MeridianServerRepresentation)serverEntry.getValue()).isConnected()) {
				return true;
			}
		}

		return false;
	}

	public void shutDown() {
		// Commands still queued are not discarded: run executes them in its flush loop before
		// firing shutDownComplete.
		this.shuttingDown = true;
		logger.info("shutDown()");

		// notifyAll must be called while holding the monitor of the object it is called on, hence
		// the synchronized block; it wakes a thread waiting on the queue so run can test the flag
		// again.
		synchronized (this.commandQueue) {
			this.commandQueue.notifyAll();
		}
	}

	public void addClientListener(final ClientListener listener) {
		this.multicaster.addListener(listener);
	}

	public void removeClientListener(final ClientListener listener) {
		this.multicaster.removeListener(listener);
	}

	public void addPermissionListener(final PermissionListener listener) {
		this.permissionMulticaster.addListener(listener);
	}

	public void removePermissionListener(final PermissionListener listener) {
		this.permissionMulticaster.removeListener(listener);
	}

	public void connectToMeridianServer(final ServerID serverID,
		final MeridianServerRepresentation meridianServer) {
		// Passing null as meridianServer makes the command build a new representation and
		// subscribe to it; a given representation is used as it is, with no listeners added.
		this.commandQueue.push(new Command() {
			@Override
			public void exec() throws NonTransactionalException {
				Client.this.doConnectToMeridianServer(serverID, meridianServer);
			}
		});
	}

	public void disconnectFromAllMeridianServers() {
		// Queued so that it runs after commands already waiting, such as pending saves.
		this.commandQueue.push(new Command() {
			@Override
			public void exec() throws NonTransactionalException {
				Client.this.doDisconnectFromAllMeridianServers();
			}
		});
	}

	public void disconnectFromMeridianServer(final ServerID serverID) {
		// Logoff and closeConnection run right away on the calling thread; only the data model and
		// listener update is queued. If either call throws ClientException, that update is never
		// queued.
		try {
			logger.debug("client disconnect from server: " + serverID.toString());
			((MeridianServerRepresentation)this.meridianServerRepresentations.get(serverID)).logoff();
			((MeridianServerRepresentation)this.meridianServerRepresentations.get(serverID)).closeConnection();

			ManagementEvent managementEvent = new ManagementEvent(this);
			managementEvent.setData(serverID);
			// Queued rather than called directly so the map and the data model are changed only on
			// commandThread.
			this.commandQueue.push(new Command() {
				@Override
				public void exec() {
					Client.this.disconnectedFromMeridianServer(managementEvent);
				}
			});
		} catch (ClientException ce) {
			// the ClientException is ignored
		}
	}

	public void refreshTasks(final boolean full) {
		// The clearing happens on commandThread, then getTasks queues one further command per
		// repository, so the tasks arrive only after this command has finished.
		this.commandQueue.push(new Command() {
			@Override
			public void exec() {
				try {
					Collection rIDs = Client.this.dataModel.getRepositories();
					Iterator iter = rIDs.iterator();

					// A full refresh clears every task; otherwise only the saved tasks are cleared
					// before the fetches are queued.
					if (full) {
						Client.this.dataModel.clearAllTasks();
					} else {
						Client.this.dataModel.clearSavedTasks();
					}

					while (iter.hasNext()) {
						RepositoryInstanceID id = (RepositoryInstanceID)iter.next();
						Client.this.getTasks(id);
					}
				} catch (DataModelException e) {
					Client.this.fireDataExceptionEvent(e);
				}
			}
		});
	}

	public void refreshGauges() {
		// Same pattern as refreshTasks: all gauges are cleared, then one fetch command per
		// repository is queued.
		this.commandQueue.push(new Command() {
			@Override
			public void exec() {
				try {
					Collection rIDs = Client.this.dataModel.getRepositories();
					Iterator iter = rIDs.iterator();

					Client.this.dataModel.clearAllGauges();

					while (iter.hasNext()) {
						RepositoryInstanceID id = (RepositoryInstanceID)iter.next();
						Client.this.getGauges(id);
					}
				} catch (DataModelException e) {
					Client.this.fireDataExceptionEvent(e);
				}
			}
		});
	}

	public void getNodeDepth(final NodeID id) {
		logger.debug("NOT IMPLEMENTED YET");
	}

	/**
	 * Method to change the password
	 * 
	 * @param oldPassword
	 *            The old password. This must match the current password.
	 * @param newPassword
	 *            The new password.
	 */
	public void changePassword(final String oldPassword, final String newPassword) {
		// Queued so the password change uses the same thread and server map as all other server
		// calls.
		this.commandQueue.push(new Command() {
			@Override
			public void exec() {
				doChangePassword(oldPassword, newPassword);
			}
		});
	}

	/**
	 * Uses the first representation in the map's iteration order. With an empty map iterator.next
	 * throws NoSuchElementException, which this catch does not take; run catches it and shows it
	 * in the status line.
	 */
	void doChangePassword(final String oldPassword, final String newPassword) {
		try {
			Iterator serverIter = this.meridianServerRepresentations.entrySet().iterator();
			java.util.Map.Entry serverEntry = (java.util.Map.Entry)serverIter.next();
			((MeridianServerRepresentation)serverEntry.getValue()).changePassword(oldPassword,
					newPassword);
			String eventMsg =
				MessageFormat.format(
						text.getString("Successfully changed password for user {0}."),
						((MeridianServerRepresentation)serverEntry.getValue()).getUsername());
			// The status message names the user reported by the same representation that changed
			// the password.
			this.parent.updateStatus(eventMsg);
		} catch (ClientException ce) {
			fireExceptionEvent(ce);
		}
	}

	/**
	 * Removes the server from the data model and fires lostServer with the ServerID as data and an
	 * empty message; the representation stays in the map.
	 */
	void doLostServer(final ServerID serverID) {
		this.dataModel.removeServer(serverID);
		ManagementEvent forwardedEvent = new ManagementEvent(this, "");
		forwardedEvent.setData(serverID);

		this.multicaster.fireEvent(forwardedEvent, new ListenerAdapter() {
			@Override
			public void fireEvent(final java.util.EventObject event, final java.util.EventListener listener) {
				(
						(ClientListener)listener)
				.lostServer((ManagementEvent)event);
			}
		});
	}

	/**
	 * Unsubscribes this Client from all three listener lists of the representation before dropping
	 * it, so it sends no further events here. Only the given key is removed from the map.
	 */
	private void forgetMeridianServer(final ServerID serverID) {
		logger.info("forgetMeridianServer() - meridianSErverRepresentations = "
				+ this.meridianServerRepresentations + " and serverID = " + serverID);
		MeridianServerRepresentation rep =
			(MeridianServerRepresentation)this.meridianServerRepresentations.get(serverID);
		logger.info("forgetMeridianServer(), representation = " + rep);
		rep.removeMeridianServerListener(this);
		rep.removeRepositoryInstanceListener(this);
		rep.removeNodeListener(this);
		this.meridianServerRepresentations.remove(serverID);
	}

	/**
	 * Message text comes from the bundle with the server id filled in; the ServerID itself travels
	 * as the event's data.
	 */
	void doDisconnectedFromMeridianServer(final ServerID serverID) {
		String msg = MessageFormat.format(text.getString("Disconnected from server {0}."), 
				serverID.toString());

		ManagementEvent forwardedEvent = new ManagementEvent(this, msg);
		forwardedEvent.setData(serverID);

		this.multicaster.fireEvent(forwardedEvent, new ListenerAdapter() {
			@Override
			public void fireEvent(final java.util.EventObject event, final java.util.EventListener listener) {
				(
						(ClientListener)listener)
				.disconnectedFromMeridianServer((ManagementEvent)event);
			}
		});
	}

	/**
	 * Called on commandThread after a logon. Gauges and tasks are fetched by queued commands that
	 * run after this one, but node states are fetched and fired at once, so listeners see node
	 * events before the gauge and task data arrive.
	 */
	private void getModelInformation(final ServerID serverID) {
		logger.info("getModelInformation()");
		// get repositories and gauges
		// get a list of repositories from the data model
		Collection repositoryCol = this.dataModel.getRepositoriesForMeridianServer(serverID);

		// for each repository, get the gauges, tasks and node states
		Iterator repositoryIter = repositoryCol.iterator();

		while (repositoryIter.hasNext()) {

			// The data model returns RepositoryRepresentation objects here, and only their
			// RepositoryInstanceID is passed on.
			RepositoryInstanceID repID =
				((RepositoryRepresentation)repositoryIter.next()).getRepositoryInstanceID();

			this.getGauges(repID);

			this.getTasks(repID);

			this.getNodeStateInformation(repID);
		}

	}

	public void getGauges(final RepositoryInstanceID id) {
		// Only queues the fetch; doGetGauges does the work on commandThread.
		this.commandQueue.push(new Command() {
			@Override
			public void exec() {
				Client.this.doGetGauges(id);
			}
		});
	}

	/**
	 * The representation is found by the repository's server id, which is why a logon also
	 * registers it under each repository's server id. A ClientException becomes a handleException
	 * event; a DataModelException stops inserting the remaining gauges without any event.
	 */
	void doGetGauges(final RepositoryInstanceID rID) {
		try {
			Collection col =
				(
						(MeridianServerRepresentation)this.meridianServerRepresentations
								.get(rID.getServerID())).getGauges(rID);
			Iterator iter = col.iterator();

			while (iter.hasNext()) {
				GaugeInfo tempGauge =
					(GaugeInfo)iter.next();
				this.dataModel.insertGauge(tempGauge, false);
			}
		} catch (ClientException e) {
			fireExceptionEvent(e);
		} catch (DataModelException de) {
		}
	}

	/** Gets task instance information from the server */

	public void getTasks(final RepositoryInstanceID id) {
		// Only queues the fetch; doGetTasks does the work on commandThread.
		this.commandQueue.push(new Command() {
			@Override
			public void exec() {
				Client.this.doGetTasks(id);
			}
		});
	}

	/**
	 * A DataModelException during the bulk insert is dropped without an event.
	 */
	void doGetTasks(final RepositoryInstanceID id) {
		try {
			logger.debug("About to get tasks");
			Collection col =
				(
						(MeridianServerRepresentation)this.meridianServerRepresentations
								.get(id.getServerID())).getTasksOnRepositoryInstance(id);
			// add the collection to the current task collection rather than recreating it
			this.dataModel.doBulkInsertOfTasks(col, false);
		} catch (DataModelException ie) {
		}
	}

	// Method to retrieve the current state of all nodes associated with a specific repository
	// and send a NodeInfo event for each of them
	private void getNodeStateInformation(final RepositoryInstanceID rID) {
		// get a list of nodes from this repository
		// for each get the current state
		// send back

		Collection nodeInfos = null;

		// Runs synchronously on the current thread, unlike getGauges and getTasks, and fires one
		// node event per NodeInfo returned.
		nodeInfos =
			(
					(MeridianServerRepresentation)this.meridianServerRepresentations.get(rID
							.getServerID())).getNodeInfosForRepository(rID);

		Iterator iter = nodeInfos.iterator();

		NodeInfo info = null;

		while (iter.hasNext()) {
			info = (NodeInfo)iter.next();
			logger.info("getNodeStateInformation() - node " + info.getNodeID().getNodeName()
					+ " state = " + info.getStateName());
			sendNodeInfo(info);
		}
	}

	void doPauseNode(final NodeID nodeID) {

		logger.debug("About to pause node " + nodeID.getNodeName() + " in repository "
				+ nodeID.getRepositoryInstanceID().getRepositoryInstanceName());

		// A null server id throws IllegalArgumentException and a missing representation throws
		// NullPointerException; both reach run's catch and appear in the status line.
		if (nodeID.getServerID() == null) {
			throw new IllegalArgumentException("No server ID");
		}

		if (this.meridianServerRepresentations.get(nodeID.getServerID()) == null) {
			throw new NullPointerException("No server representation");
		}

		(
				(MeridianServerRepresentation)this.meridianServerRepresentations.get(nodeID
						.getServerID())).pauseNodeOnRepositoryInstance(nodeID);
	}

	/**
	 * Fires sessionExpired with no data attached; the exception passed in is not forwarded to
	 * listeners.
	 */
	private void handleExpiredException(final SessionExpiredException see) {
		ManagementEvent managementEvent = new ManagementEvent(this);
		this.multicaster.fireEvent(managementEvent, new ListenerAdapter() {
			@Override
			public void fireEvent(final java.util.EventObject event, final java.util.EventListener listener) {
				(
						(ClientListener)listener)
				.sessionExpired((ManagementEvent)event);
			}
		});
	}

	void doResumeNode(final NodeID nodeID) {
		// The representation is looked up by the node's server id; without one the resulting
		// NullPointerException is caught by run.
		logger.debug("doResumeNode for " + nodeID.getName());
		(
				(MeridianServerRepresentation)this.meridianServerRepresentations.get(nodeID
						.getServerID())).resumeNodeOnRepositoryInstance(nodeID);
	}

	void doStartRepositoryInstance(final RepositoryInstanceID rID) {
		// The representation is looked up by the repository's server id, as registered at logon.
		logger.debug("About to start repository instance");
		(
				(MeridianServerRepresentation)this.meridianServerRepresentations.get(rID
						.getServerID())).startRepositoryInstance(rID);
	}

	void doStopRepositoryInstance(final RepositoryInstanceID rID) {
		logger.debug("About to stop repository instance: " + rID.getServerID());
		if (rID.getServerID() == null) {
			throw new IllegalArgumentException("No server ID");
		}

		MeridianServerRepresentation serverrep =
			(MeridianServerRepresentation)this.meridianServerRepresentations.get(rID.getServerID());

		// When no representation is registered, every key and value in the map is written to the
		// debug log before the NullPointerException is thrown, so the log shows which ids were
		// available.
		if (serverrep == null) {
			try {
				Iterator iter = this.meridianServerRepresentations.entrySet().iterator();
				while (iter.hasNext()) {

					java.util.Map.Entry me = (java.util.Map.Entry)iter.next();
					Object key = me.getKey();
					Object value = me.getValue();
					logger.debug("doStopRepositoryInstance(), iterating over servers, have key of "
							+ key + " and a value of " + value);

				}
			} catch (Exception e) {
				logger.debug("doStopRepositoryInstance(), error displaying servers");
				e.printStackTrace();
			}

			throw new NullPointerException("No server representation");
		}

		logger.debug("doStopRepositoryInstance(), have server representation of " + serverrep);
		serverrep.stopRepositoryInstance(rID);

	}

	/**
	 * Wraps a data model failure as event data and calls handleException on each listener.
	 */
	void fireDataExceptionEvent(final DataModelException de) {
		ManagementEvent managementEvent = new ManagementEvent(this);
		managementEvent.setData(de);

		this.multicaster.fireEvent(managementEvent, new ListenerAdapter() {
			@Override
			public void fireEvent(final java.util.EventObject event, final java.util.EventListener listener) {
				(
						(ClientListener)listener)
				.handleException((ManagementEvent)event);
			}
		});
	}

	/**
	 * Same as fireDataExceptionEvent but for ClientException.
	 */
	private void fireExceptionEvent(final ClientException e) {
		ManagementEvent managementEvent = new ManagementEvent(this);
		managementEvent.setData(e);

		this.multicaster.fireEvent(managementEvent, new ListenerAdapter() {
			@Override
			public void fireEvent(final java.util.EventObject event, final java.util.EventListener listener) {
				(
						(ClientListener)listener)
				.handleException((ManagementEvent)event);
			}
		});
	}

	/**
	 * Routes to handleFriendlyException instead of handleException; used for ClientException
	 * raised while connecting.
	 */
	private void fireFriendlyExceptionEvent(final ClientException e) {
		ManagementEvent managementEvent = new ManagementEvent(this);
		managementEvent.setData(e);

		this.multicaster.fireEvent(managementEvent, new ListenerAdapter() {
			@Override
			public void fireEvent(final java.util.EventObject event, final java.util.EventListener listener) {
				(
						(ClientListener)listener)
				.handleFriendlyException((ManagementEvent)event);
			}
		});
	}

	/**
	 * Runs on commandThread. The representation is put into the map only after a successful logon;
	 * on cancel it is closed and a disconnected event is fired instead. After a logon the tabs and
	 * menus are shown and the model information is fetched.
	 */
	void doConnectToMeridianServer(final ServerID serverID,
		final MeridianServerRepresentation meridianServer) throws NonTransactionalException {
		boolean loggedOn = false;

		try {
			// Credentials of servers already connected are tried first, so one logon can be reused
			// for a further server without asking the user.
			Collection usernamePasswords = getExistingUsernamePasswords();

			MeridianServerRepresentation meridianServerRep = null;
			if (meridianServer == null) {

				// A new representation is subscribed to before logon, so its server, repository
				// and node events reach this Client from then on.
				meridianServerRep = new MeridianServerRepresentation(serverID, this);
				// no problems creating representation, so add listeners
				meridianServerRep.addMeridanServerListener(this);
				meridianServerRep.addRepositoryInstanceListener(this);
				meridianServerRep.addNodeListener(this);
			} else
				meridianServerRep = meridianServer;

			// loop through existing users, see if any log on
			Iterator UserIter = usernamePasswords.iterator();

			// Tries each stored pair in turn and stops at the first one that logs on.
			while (UserIter.hasNext()) {
				UserCredentials entry = (UserCredentials)UserIter.next();

				loggedOn =
					meridianServerRep.connectToControlModule(entry.getUsername(),
							entry.getPassword());

				if (loggedOn) {
					break;
				}
			}

			// Keeps showing the login dialog until a logon succeeds or the user cancels; a failed
			// attempt brings the dialog back.
			while (!loggedOn) {
				// pop up connect dialog and try to log on
				Map keyValuePair = this.parent.displayLoginDialog();

				if (keyValuePair != null) {
					Iterator InputIter = keyValuePair.entrySet().iterator();

					// Only the first entry of the returned map is used, its key as the username
					// and its value as the password.
					java.util.Map.Entry user = (java.util.Map.Entry)InputIter.next();
					loggedOn =
						meridianServerRep.connectToControlModule((String)user.getKey(),
								(String)user.getValue());
				} else { // user canceled out, so
					logger.debug("doConnectToMeridianServer(), user cancelling");
					if (!loggedOn) {
						meridianServerRep.closeConnection();
						doDisconnectedFromMeridianServer(serverID);
						logger.debug("doConnectToMeridianServer(), disconnected");
					}
					break; // exit the loop
				}
			}

			if (loggedOn) {
				logger
						.debug("doConnectoToMeridianServer(), logged on. About to refresh principals and permissions ");
				// Registered under the id the caller gave, before the repository ids below are
				// added.
				this.meridianServerRepresentations.put(serverID, meridianServerRep);
				// The control module names its repositories under its server's own host and port
				// (the server's http.port), not the address entered: their nodes and repositories
				// find this representation under that id too.
				Collection repInfos = meridianServerRep.getAllRepositoryStates();
				if (repInfos != null) {
					Iterator repIter = repInfos.iterator();
					while (repIter.hasNext()) {
						this.meridianServerRepresentations.put(((RepositoryInstanceInfo)repIter.next())
								.getRepositoryInstanceID().getServerID(), meridianServerRep);
					}
				}
				// The console is updated before the model information is fetched, so the tabs
				// exist when the node events fired by getModelInformation arrive.
				doShowTabsAndMenus();
				logger.info("doConnectToMeridianServer(), about to get model information");
				// now that we've logged in, get the repository information for this server
				getModelInformation(serverID);
			}
		} catch (RemoteException re) {
			// A RemoteException is only printed; no event is fired and the representation may
			// already be in the map.
			re.printStackTrace();
		} catch (ClientException ce) {
			// Sent as a friendly exception so the user sees a readable message for a failed
			// connect.
			fireFriendlyExceptionEvent(ce);
		}
	}

	private void doShowTabsAndMenus() {
		this.parent.showTabsAndMenus();
	}

	/**
	 * Adds one name per map entry, so a representation registered under several ids contributes
	 * its username once per id.
	 */
	public Collection getExistingUsernames() {
		Collection usernameCol = new ArrayList();
		Iterator serverIter = this.meridianServerRepresentations.entrySet().iterator();

		while (serverIter.hasNext()) {
			java.util.Map.Entry entry = (java.util.Map.Entry)serverIter.next();
			usernameCol.add(((MeridianServerRepresentation)entry.getValue()).getUsername());
		}

		return usernameCol;

	}

	/**
	 * Same iteration as getExistingUsernames, pairing each entry's username with its password.
	 */
	private Collection getExistingUsernamePasswords() {
		Collection credentialsCol = new ArrayList();
		MeridianServerRepresentation serverRep;
		Iterator serverIter = this.meridianServerRepresentations.entrySet().iterator();

		while (serverIter.hasNext()) {
			java.util.Map.Entry entry = (java.util.Map.Entry)serverIter.next();
			serverRep = (MeridianServerRepresentation)entry.getValue();

			UserCredentials user =
				new UserCredentials(serverRep.getUsername(), serverRep.getPassword());
			credentialsCol.add(user);
		}

		return credentialsCol;
	}

	/**
	 * The message is the event's text; listeners get disconnectedFromAllMeridianServers.
	 */
	void doNotConnectedToAnyMeridianServers(final String message) {
		ManagementEvent managementEvent = new ManagementEvent(this, message);

		this.multicaster.fireEvent(managementEvent, new ListenerAdapter() {
			@Override
			public void fireEvent(final java.util.EventObject event, final java.util.EventListener listener) {
				(
						(ClientListener)listener)
				.disconnectedFromAllMeridianServers((ManagementEvent)event);
			}
		});
	}

	/**
	 * Runs on commandThread. The server ids come from the data model, not the map. Each
	 * disconnectFromMeridianServer logs off at once but queues its own cleanup, so the data model
	 * is cleared and the all-disconnected event fired before those queued cleanups run.
	 */
	void doDisconnectFromAllMeridianServers() throws DataModelException {
		Collection servers = this.dataModel.getServers();
		Iterator iter = servers.iterator();

		while (iter.hasNext()) {
			ServerID id = (ServerID)iter.next();
			SessionEvent sessEvent = new SessionEvent(this, "Disconnected");
			disconnectFromMeridianServer(id);
		}
		this.dataModel.clear();
		logger.info("doDisconnectFromAllMeridianServers");
		doNotConnectedToAnyMeridianServers(text.getString("Disconnected from all Meridian Servers"));

	}

	/**
	 * The node is added to the data model before the event goes out, so a listener reading the
	 * model during the event already finds it.
	 */
	private void sendNodeInfo(final NodeInfo nodeInfo) {
		ManagementEvent managementEvent = new ManagementEvent(this);
		managementEvent.setData(nodeInfo);

		// add the node to the node list
		this.dataModel.addNode(nodeInfo.getNodeID());

		this.multicaster.fireEvent(managementEvent, new ListenerAdapter() {
			@Override
			public void fireEvent(final java.util.EventObject event, final java.util.EventListener listener) {
				(
						(ClientListener)listener)
				.nodeEventReceived((ManagementEvent)event);
			}
		});
	}

	public void refreshPrincipals() {
		// Queued so it runs after a logon command pushed earlier has filled the map.
		this.commandQueue.push(new Command() {
			@Override
			public void exec() throws NonTransactionalException {
				doRefreshPrincipals();
			}
		});
	}

	/**
	 * Uses the first representation in the map's iteration order. Its username is looked up as a
	 * user principal in the freshly stored principals; when none matches, permissions stay null.
	 * With an empty map iterator.next throws NoSuchElementException, which run catches.
	 */
	void doRefreshPrincipals() throws NonTransactionalException {
		Collection principals = null;
		try {
			Iterator serverIter = this.meridianServerRepresentations.entrySet().iterator(); // MeridianServerRepresentations
			java.util.Map.Entry serverEntry = (java.util.Map.Entry)serverIter.next();

			principals = ((MeridianServerRepresentation)serverEntry.getValue()).getPrincipals();

			this.dataModel.setPrincipals(principals);

			logger.debug("doRefreshPrincipals(), have principals: " + principals);
			logger.debug("doRefreshPrincipals(), username is "
					+ ((MeridianServerRepresentation)serverEntry.getValue()).getUsername());

			PrincipalImpl principal =
				this.dataModel.getPrincipal(
						((MeridianServerRepresentation)serverEntry.getValue()).getUsername(),
						PrincipalImpl.USER_TYPE);

			logger.debug("doRefreshPrincipals(), principal is "
					+ principal
					+ " for user "
					+ ((MeridianServerRepresentation)serverEntry.getValue()).getUsername());

			Collection permissions = null;

			if (principal != null) {
				logger.debug("doRefreshPrincipals(), have a principal ");
				permissions = principal.getPermissions();
			}

			logger.debug("doRefreshPrincipals(), permissions are: " + permissions);

			// A new collection is built each time, so permissions from an earlier refresh are not
			// carried over.
			this.pcol = new ManagementPermissionCollection();
			this.pcol.addAll(permissions);
			// for now , just one Meridian Server.
			this.permissionMulticaster.fireEvent(null, new ListenerAdapter() {
				@Override
				public void fireEvent(final java.util.EventObject event, final java.util.EventListener listener) {
					logger.debug("doRefreshPrincipals(), about to fire event");
					(
							(PermissionListener)listener).permissionsReceived(Client.this.pcol); // Needs access to the ManagementPermissionsCollection
				}
			});
		} catch (ClientException ce) {
			fireExceptionEvent(ce);
		}
	}

	public void sessionTimedOut(final SessionEvent evt) {

	}

	public void sessionLoginFailed(final SessionEvent evt) {

	}

	public void sessionLoggedOut(final SessionEvent evt) {

	}

	public void sessionLoggedIn(final SessionEvent evt) {

	}

	/*
	 * This method triggers a refresh of the node depths for ALL repositories found on the given server.
	 */
	public void refreshNodeDepthsForServer(final ServerID id) {
		// Runs on commandThread and fires nodeDepthsReceived with the returned depths as event
		// data.
		this.commandQueue.push(new Command() {
			@Override
			public void exec() throws NonTransactionalException {
				logger.debug("About to refreshNodeDepthsForServer");

				// The map is read with id.getServerID() as the key rather than with id itself.
				MeridianServerRepresentation serverrep =
					(MeridianServerRepresentation)Client.this.meridianServerRepresentations.get(id
							.getServerID());

				Collection colDepths = serverrep.refreshDepthsForAllRepositories();
				logger.debug("refreshNodeDepthsForServer() colDepths = " + colDepths);

				ManagementEvent e = new ManagementEvent(this);
				e.setData(colDepths);

				Client.this.multicaster.fireEvent(e, new ListenerAdapter() {
					@Override
					public void fireEvent(final java.util.EventObject event, final java.util.EventListener listener) {
						logger.info("refreshNodeDepthsForServer(), firing event");
						(
								(ClientListener)listener).nodeDepthsReceived((ManagementEvent)event);
					}
				});
			}
		});
	}

	/*
	 * This method triggers a refresh of the node depths for the given repository.
	 */
	public void refreshNodeDepthsForRepository(final RepositoryInstanceID id) {

		// Runs on commandThread; the depths for this one repository go to listeners as the data of
		// a nodeDepthsReceived event.
		this.commandQueue.push(new Command() {
			@Override
			public void exec() throws NonTransactionalException {
				logger.debug("About to refreshNodeDepthsForRepository "
						+ id.getRepositoryInstanceName());

				// The representation is found through the repository's server id, as registered at
				// logon.
				MeridianServerRepresentation serverrep =
					(MeridianServerRepresentation)Client.this.meridianServerRepresentations.get(id
							.getServerID());

				Collection colDepths = serverrep.refreshDepthsForRepository(id);
				logger.debug("refreshNodeDepthsForRepository() colDepths = " + colDepths);

				ManagementEvent e = new ManagementEvent(this);
				e.setData(colDepths);

				Client.this.multicaster.fireEvent(e, new ListenerAdapter() {
					@Override
					public void fireEvent(final java.util.EventObject event, final java.util.EventListener listener) {
						logger.info("refreshNodeDepthsForRepository(), firing event");
						(
								(ClientListener)listener).nodeDepthsReceived((ManagementEvent)event);
					}
				});
			}
		});
	}

}
