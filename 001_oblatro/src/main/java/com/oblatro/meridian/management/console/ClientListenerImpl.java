/*
 * Relays management events from a Client to the Console, always doing the GUI work on the Swing
 * event thread. Each handler is called on whatever thread the client uses; it wraps the event in
 * an EventAdapter subclass and queues it with SwingUtilities.invokeLater, and the queued run
 * method casts the payload to the type that handler expects. Server and repository events are
 * sorted by payload type before anything is queued: exceptions go to the console's error display,
 * gauge data is dropped, and info objects drive the display and alert updates. The constructor
 * registers with the client, and shutDownComplete unregisters and ends the JVM.
 */
package com.oblatro.meridian.management.console;

import com.oblatro.meridian.management.GaugeInfo;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.NodeStatistics;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.ServerInfo;
import com.oblatro.meridian.management.client.Client;
import com.oblatro.meridian.management.client.ClientListener;
import com.oblatro.meridian.management.event.ManagementEvent;
import com.oblatro.meridian.management.event.ServerEditedEvent;
import com.oblatro.meridian.shared.MeridianException;

import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 *
 * A class for receiving events from the client and updating the
 * GUI.
 *
 */

public class ClientListenerImpl implements ClientListener
{
    public static final String _revision = "$Id: ClientListenerImpl.java,v 1.13 2009-04-09 11:10:48 asmith Exp $";

    /**
     * Used only for debug and info tracing of node depth and server events.
     */
    private Logger logger = Logger.getLogger(ClientListenerImpl.class.getName());

    /**
     * A helper class for delivering events to the Swing thread.
     */
    private abstract class EventAdapter implements Runnable {

        /**
         * Stored as a plain EventObject, so each anonymous subclass casts it back to
         * ManagementEvent inside run; daemonNotAvailable passes null because its run never reads
         * it.
         */
        EventObject event;

        EventAdapter(EventObject event) {
            this.event = event;
        }

        public abstract void run();
    }

    /**
     * Loaded once at class initialisation and shared by all instances; if the bundle cannot be
     * found, getBundle throws and the class fails to load.
     */
    private static ResourceBundle text =
            ResourceBundle.getBundle("consoleText");

    /**
     * Every GUI update goes to console; client is used to register and unregister this listener
     * and to report lost servers.
     */
    private Console console;
    private Client client;

    public ClientListenerImpl(Console console, Client client)
    {
        this.console = console;
        this.client = client;
        // Registering here means events can arrive before the caller holds the new object, so
        // console and client must already be assigned above, since the handlers read both.
        client.addClientListener(this);
    }

    public void saveCompletedEventReceived(final ManagementEvent e)
    {
        SwingUtilities.invokeLater(new EventAdapter(e){
            public void run() {
                // The payload is expected to be a Collection of transactions; any other type
                // throws ClassCastException on the Swing thread.
                Collection colTransactions = (Collection)((ManagementEvent)event).getData();
                console.saveCompleted(colTransactions);
            }
        });
    }

    /**
     * what to do with data on node depth
     */
    public void nodeDepthsReceived(final ManagementEvent e)
    {
        logger.debug("nodeDepthsReceived()");
        // Debug lines are logged both here and inside run, so the log shows the gap between
        // receiving the event and the Swing thread handling it.
        SwingUtilities.invokeLater(new EventAdapter(e){
            public void run() {
                logger.debug("nodeDepthsReceived, in SwingUtilities.invokeLater()");
                Collection colDepths = (Collection)((ManagementEvent)event).getData();
                console.displayDepths(colDepths);
            }
        });
    }

    public void meridianServerEventReceived(final ManagementEvent managementEvent) {

        // The type test runs on the calling thread, so gauge payloads are discarded without
        // queuing anything; every payload that is neither an Exception nor a GaugeInfo is treated
        // as a ServerInfo.
        if(managementEvent.getData() instanceof Exception) {

            SwingUtilities.invokeLater(new EventAdapter(managementEvent) {
                public void run() {
                    ManagementEvent me = (ManagementEvent) event;

                    // The guard avoids building the concatenated message when info logging is off.
                    if (logger.isInfoEnabled()) {
                        logger.info("meridianServerEventReceived()me = "+me+" data is "+me.getData());
                    }

                    console.showException((MeridianException) me.getData());
                }
            });

        } else if (managementEvent.getData() instanceof GaugeInfo) {

            // gauge data is not displayed

        } else {

            SwingUtilities.invokeLater(new EventAdapter(managementEvent) {
                public void run() {
                    ManagementEvent me = (ManagementEvent) event;
                    ServerInfo si = (ServerInfo) me.getData();

                    console.showMeridianServerInfo(si);
                    // The server info is shown first and the status line is updated after it.
                    console.updateStatus(me.getMessage());

                    // For state 1 the event's payload is overwritten with the ServerID before it
                    // goes to client.lostServer, so the same event object now carries an ID, not a
                    // ServerInfo. States 0 and 2 clear that server's alerts; any other state only
                    // refreshes the display and status line.
                    if(si.getState() == 1) {

                        me.setData(si.getServerID());
                        client.lostServer(me);

                    } else if(si.getState() == 0 || si.getState() == 2 ) {

                        console.removeMeridianServersAlerts(si.getServerID());
                    }
                }
            });
        }
    }

    public void repositoryInstanceEventReceived(final ManagementEvent managementEvent) {

        if(managementEvent.getData() instanceof Exception) {

            SwingUtilities.invokeLater(new EventAdapter(managementEvent) {
                public void run() {
                    ManagementEvent me = (ManagementEvent) event;

                    console.showException((ConsoleException) me.getData());
                }
            });

        } else if (managementEvent.getData() instanceof GaugeInfo) {

            // gauge data is not displayed

        } else {

            SwingUtilities.invokeLater(new EventAdapter(managementEvent) {
                public void run() {
                    ManagementEvent me = (ManagementEvent) event;
                    RepositoryInstanceInfo ri = (RepositoryInstanceInfo) me.getData();

                    console.showRepositoryInstanceInfo(ri);
                    // Every state reaches updateAlert at least once; for state 3 this call runs in
                    // addition to the one in the else branch, so updateAlert is called twice.
                    if (ri.getState() == 3) {
                        console.updateAlert(null, ri);
                    }
                    if(ri.getState() == 0) {

                        // Node info and alerts for the instance are removed before updateAlert
                        // runs, so that final call sees them already gone.
                        console.removeRepositoriesNodeInfo(ri.getRepositoryInstanceID());
                        console.removeRepositoryInstanceAlerts(ri.getRepositoryInstanceID());
                        console.updateAlert(null, ri);

                    } else {

                        console.updateAlert(null, ri);
                    }
                }
            });
        }
    }

    public void nodeEventReceived(final ManagementEvent managementEvent) {

        SwingUtilities.invokeLater(new EventAdapter(managementEvent){
            public void run() {
                ManagementEvent me = (ManagementEvent) event;
                Object data = me.getData();

                // A NodeInfo updates the alert before it is displayed, a NodeStatistics is only
                // displayed, and any other payload is ignored without notice.
                if (data instanceof NodeInfo) {
                    console.updateAlert((NodeInfo) data);
                    console.showNodeInfo((NodeInfo) data);
                }
                else if (data instanceof NodeStatistics) {
                    console.showNodeStatistics((NodeStatistics) data);
                }
            }
        });
    }

    public void connectedToDaemon(final ManagementEvent managementEvent) {

        SwingUtilities.invokeLater(new EventAdapter(managementEvent) {
            public void run() {
                ManagementEvent e = (ManagementEvent) event;
                // true marks the daemon as connected; disconnect, shutdown and session expiry all
                // pass false.
                console.showDaemonStatus(e.getMessage(), true);
            }
        });
    }

    public void connectedToMeridianServer(final ManagementEvent managementEvent) {

        SwingUtilities.invokeLater(new EventAdapter(managementEvent){
            public void run() {
                ManagementEvent me = (ManagementEvent)event;
                ServerInfo sInfo = (ServerInfo)me.getData();

                console.showMeridianServerInfo(sInfo);

                Collection repInfos = sInfo.getRepositoryInstanceInfos();

                console.removeMeridianServersAlerts((ServerID)me.getData());

                // A null repository list produces one server-level alert. Otherwise there is one
                // updateAlert per repository instance and no server-only alert, so an empty
                // collection produces no alert update at all.
                if(repInfos == null) {

                    console.updateAlert(sInfo);

                } else {

                    Iterator repIter = repInfos.iterator();

                    while(repIter.hasNext()){

                        console.updateAlert(sInfo, (RepositoryInstanceInfo)repIter.next());
                    }
                }
            }
        });
    }

    // Gets called when the session has expired.
    public void sessionExpired(final ManagementEvent managementEvent)
    {
        SwingUtilities.invokeLater(new EventAdapter(managementEvent){
            public void run() {
                // Expiry shows a localized message instead of the event's message and, like
                // disconnectedFromDaemon, removes the user-specific tabs; daemonShutDown leaves
                // them in place.
                console.showDaemonStatus(text.getString("Session has expired, please reenter username and password"),
                                         false);
                console.removeUserSpecificTabs();

            }
        });
    }

    public void disconnectedFromDaemon(final ManagementEvent managementEvent) {
            SwingUtilities.invokeLater(new EventAdapter(managementEvent){
                public void run() {
                     console.showDaemonStatus(((ManagementEvent)event).getMessage(), false);
                     console.removeUserSpecificTabs();
                }
            });
    }

    public void daemonShutDown(final ManagementEvent managementEvent) {
            SwingUtilities.invokeLater(new EventAdapter(managementEvent){
                public void run() {
                     console.showDaemonStatus(((ManagementEvent)event).getMessage(), false);
                }
            });
    }

    public void lostServer(final ManagementEvent mEvent) {

        SwingUtilities.invokeLater(new EventAdapter(mEvent){
            public void run() {
                ManagementEvent me = (ManagementEvent)event;

                // The payload is a ServerID here. Repository info, alerts and editable objects are
                // cleared, and a ServerInfo built from the ID alone is shown. A second ServerInfo
                // set to state 1 then drives the alert, matching the state that leads here from
                // meridianServerEventReceived.
                console.removeServersRepositoryInfo((ServerID)me.getData());
                console.removeMeridianServersAlerts((ServerID)me.getData());
                console.removeServersEditableObjects((ServerID)me.getData());
                console.showMeridianServerInfo(new ServerInfo((ServerID)me.getData()));

                ServerInfo serverInfo = new ServerInfo((ServerID)me.getData());
                serverInfo.setState(1);

                console.updateAlert(serverInfo);
            }
        });
    }

    public void disconnectedFromMeridianServer(final ManagementEvent managementEvent) {

        SwingUtilities.invokeLater(new EventAdapter(managementEvent){
            public void run() {
                ManagementEvent me = (ManagementEvent)event;
                ServerID sID = (ServerID)me.getData();

                console.removeServersRepositoryInfo(sID);
                console.removeServersEditableObjects(sID);
                console.removeMeridianServersAlerts(sID);

                // Servers flagged for removal only have their data cleared. Others stay visible
                // with a state 4 alert and info entry. The status line is updated in both cases.
                if( !sID.getForRemoval() ) {

                    ServerInfo serverInfo = new ServerInfo(sID);

                    serverInfo.setState(4);
                    console.updateAlert(serverInfo);

                    console.showMeridianServerInfo(serverInfo);

                    console.showMeridianServerInfo(serverInfo);
                }

                console.updateStatus(me.getMessage());
            }
        });
    }

    public void shutDownComplete(ManagementEvent managementEvent) {

        // The listener is removed before System.exit, which stops the JVM from the calling thread,
        // so tasks still waiting in the Swing queue may never run.
        client.removeClientListener(this);

        System.exit(0);
    }

    public void daemonNotAvailable() {

        // A null event is acceptable because run only calls the console.
        SwingUtilities.invokeLater(new EventAdapter(null) {
            public void run() {
                console.showDaemonNotAvailable();
            }
        });
    }

    public void disconnectedFromAllMeridianServers(ManagementEvent event) {

        SwingUtilities.invokeLater(new EventAdapter(event){
            public void run() {
            }
        });
    }

    public void daemonDisconnectedFromServer(ManagementEvent managementEvent) {

        SwingUtilities.invokeLater(new EventAdapter(managementEvent){
            public void run() {
                ManagementEvent me = (ManagementEvent)event;
                ServerID serverID = (ServerID) me.getData();
                // Inside the anonymous class, this refers to the EventAdapter instance, so that
                // object, not the ClientListenerImpl, becomes the ServerEditedEvent source.
                console.serverEdited(new ServerEditedEvent(this, serverID, true));
            }
        });
    }

    public void handleFriendlyException(ManagementEvent managementEvent) {
        SwingUtilities.invokeLater(new EventAdapter(managementEvent) {
            public void run() {
                ManagementEvent me = (ManagementEvent) event;

                // Friendly exceptions only put their message on the status line, while
                // handleException passes the exception to showException.
                console.updateStatus(((Exception)me.getData()).getMessage());
            }
        });
    }

    public void handleException(ManagementEvent managementEvent) {
        SwingUtilities.invokeLater(new EventAdapter(managementEvent) {
            public void run() {
                ManagementEvent me = (ManagementEvent) event;

                console.showException((ConsoleException) me.getData());
            }
        });
    }

}
