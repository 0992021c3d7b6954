package com.oblatro.meridian.management.client;

import com.oblatro.meridian.management.event.ManagementEvent;

import java.util.EventListener;

/**
 * This class provides the client interface for receiving messages coming from the
 * network.
 *
 *
 */
public interface ClientListener extends EventListener
{
    /**
     * Handles event data received from a MeridianServer event.
     *
     *
     * @param event the event data received
     */
    public void meridianServerEventReceived(ManagementEvent event);
    
    
    /**
     * Handles event data received if the state of a RepositoryInstance changes. 
     *
     *
     * @param event the event data received
     */
    public void repositoryInstanceEventReceived(ManagementEvent event);
    
    
    /**
     * Handles event data received from an save completed event. This event indicates that a save has finished on 
     * a remote Meridian server, and the results of that save are in the ManagementEvent 'event'.
     *
     *
     * @param event the event data received
     */
    public void saveCompletedEventReceived(ManagementEvent event);
    
    
    /**
     * Handles event data received from a node data change event. This event
     * is fired whenever the value of an attribute on a node has changed.
     *
     *
     * @param event the event data received
     */
    public void nodeEventReceived(ManagementEvent event);
    
    
    /**
     * This event is fired when the user session expires (for example, because of
     * the timeout being reached) or is otherwise forcibly terminated.
     *
     * @param event the event data received
     */
    public void sessionExpired(ManagementEvent event);
    
    
    /**
     * This event is fired when the client has connected to a Meridian Server.
     *
     * @param event the event data received.
     */
    public void connectedToMeridianServer(ManagementEvent event);
    
    
    /**
     * This event is fired when the client has disconnected from all Meridian Servers for some reason.
     * This could be because of a successful logout, or could simply be because the user is trying to 
     * disconnect from all servers without actually logging out.
     *
     * @param event the event data received.
     */
    public void disconnectedFromAllMeridianServers(ManagementEvent event);

    /** Fired only for the server which has disconnected. 
     * This method should be used to detect what happens if 1 server out of many is disconnected
     *
     * @param event The server being disconnected.
     */
    public void disconnectedFromMeridianServer(ManagementEvent event); 
    
    /**
     * This event is fired when We have lost the server.
     * @param event the event receieved
     */
    public void lostServer(ManagementEvent event);
    
    /**
     * This event is fired when shutdown is complete. It will be only be delivered if everyone has through mechanisms
     * other than the <code>Exit</code> button removed any Management Client EventListeners they have added.
     * @param event the Management Event received.
     */
    public void shutDownComplete(ManagementEvent event);


    /**
     * This event is fired when an exception has occurred within the client.
     *
     * @param event the Management Event received.
     */
    public void handleException(ManagementEvent event);

    /**
     * This event is fired when a friendly exception has occurred within the client.
     * @param event the friendly exception event.
     */
    public void handleFriendlyException(ManagementEvent event);

    /**
     * This event is fired when node depths have been received.
     * @param event the event indicating that the node depths have been received for the GUI to render the tree.
     */
    public void nodeDepthsReceived(ManagementEvent event);
}
