/*
 * Sends periodic heartbeat events to registered remote listeners on a work thread, and tells them
 * when it stops. run() sets the logging context, then enters a loop that waits on lock for
 * intervalNum milliseconds, fires a NORMAL HeartbeatEvent through the multicaster, and drops
 * listeners whose call failed with a lost connection. release() sets isReleased and wakes the
 * wait, after which the loop ends and one STOPPING event is fired. Listeners are added with a
 * session key so that a session can later detach its own listener.
 */
package com.oblatro.meridian.control.management.heartbeat;

import com.oblatro.meridian.control.ControlModuleBootStrap;
import com.oblatro.meridian.management.SessionKey;
import com.oblatro.meridian.util.event.GenericEventMulticaster;
import com.oblatro.meridian.util.event.ListenerAdapter;
import com.oblatro.meridian.util.logging.ComponentDesignator;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.net.SocketException;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;

import javax.resource.spi.work.Work;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * Implements the Connector Work contract, so a work manager calls run() on its own thread and
 * calls release() to ask it to finish.
 */
public class HeartbeatBroadcaster implements Work {
    
    public static final String _revision="$Id: HeartbeatBroadcaster.java,v 1.19.24.1 2010-09-22 14:04:47 jdoe Exp $";
    
    /**
     * This is the logger for this class
     */
    static Logger logger = Logger.getLogger(HeartbeatBroadcaster.class.getName());
    
    /**
     * A record of listeners, indexed by session key so that they can be 
     * removed when they detach.
     */
    private HashMap listenersBySessionKey = new HashMap();

    /**
     * The flag which, when set to true, allows the BroadcasterThread's loop to end
     * and allows the thread to terminate.
     */
    private boolean isReleased = false;
    
    /**
     * The interval between heartbeats
     */
    int intervalNum;

    
    /**
     * The HeartbeatBroadcaster event multicaster
     */
    private GenericEventMulticaster heartbeatMulticaster = new GenericEventMulticaster();

    /**
     * The lock used for the Object.wait() call which is used for 
     * waiting between heartbeat runs
     */
    private Object lock = new Object();
    
    //
    // CONSTRUCTORS
    //
    /**
     * Construct this HeartbeatBroadcaster
     */
    public HeartbeatBroadcaster(int interval){
      // intervalNum is the wait in milliseconds between heartbeats and is also copied into every
      // event. A value of 0 makes wait block until release(), and a negative value makes wait
      // throw IllegalArgumentException.
      intervalNum = interval;  
    }
    
    /**
     * Release this HeartbeatBroadcaster
     */
    public void release() {
        
        logger.debug("release()");
        
        // The flag is set before notifyAll so that the woken loop sees it. After waking, the loop
        // still sends one more NORMAL heartbeat, then finds the flag at its next check and sends
        // STOPPING.
        isReleased = true;
        
        logger.debug("release(), isReleased = true");
        
        // notifyAll must be called while holding lock, or it throws IllegalMonitorStateException.
        // It cuts the current wait short, so shutdown does not sit out a full interval.
        synchronized (lock) {
            lock.notifyAll();
        }
    }
    //
    // PUBLIC	
    //

    /**
     * subscribe a new listener to listen for heartbeat events. It will be indexed
     * by sessionKey.
     */
    public void addHeartbeatListener(HeartbeatListener listener, SessionKey sessKey) {

        logger.debug("addHeartbeatListener(), " + listener);
        
        // The listener goes into the multicaster first and then into the map. Only the map entry
        // lets removeHeartbeatListenerBySessionKey find it later. A second listener under the same
        // key replaces the map entry, but the earlier listener stays in the multicaster.
        heartbeatMulticaster.addListener(listener);
        listenersBySessionKey.put (sessKey, listener);
    }

    /**
     * unsubscribe a heartbeat listener specified by a SessionKey
     */
    public void removeHeartbeatListenerBySessionKey(SessionKey sessKey) {

        HeartbeatListener listener =  
            (HeartbeatListener)listenersBySessionKey.get(sessKey);
        // A key that was never added, or was already removed, is ignored.
        if (listener != null) {
            
            removeHeartbeatListener(listener);
            listenersBySessionKey.remove(sessKey);
        }
    }
    
    /**
     * unsubscribe a heartbeat listener
     */
    public void removeHeartbeatListener(HeartbeatListener listener) {

        // Only the multicaster changes here. Any session-key entry for this listener stays in
        // listenersBySessionKey, and so do the entries of listeners dropped as dead.
        heartbeatMulticaster.removeListener(listener);
    }
    
    /**
     * Sets up the logging context and runs the heartbeat broadcaster
     */
    public void run() {
         
        boolean meridianSecurityEnabled = false;
        MeridianInstallationProperties appProps = null;
        String profileName = ControlModuleBootStrap.profileName;
        String component = ComponentDesignator.getComponent();
        // MDC values belong to the current thread, so these keys tag every log line this work
        // thread writes for the rest of the loop.
        MDC.put("component", component);
        MDC.put("profile", profileName);
        
        try {
            
            appProps = MeridianInstallationProperties.getInstance();
        } catch (PropertiesException pe) {
            
            // A properties failure is only logged, and broadcasting goes on regardless.
            logger.warn(pe.getMessage());
        }
        
        // Blocks until release() ends the loop and the STOPPING event has been sent.
        runHeartbeatBroadcaster();
    }
    /**
     * The main thread method for broadcasting heartbeat events to all subscribers.
     */
    private void runHeartbeatBroadcaster () {
        // The flag is read only here, before each wait. A release() that arrives during a send
        // takes effect after that round finishes.
        while  (!isReleased) {

            synchronized (lock) {
                
                try {
                    // With intervalNum 30000, a heartbeat goes out about every 30 seconds plus the
                    // time spent sending. An interrupt or release() wakes the wait early, and the
                    // round still runs.
                    lock.wait(this.intervalNum);
                }
                catch (InterruptedException e) {}
            }
            
            logger.debug("About to send heartbeat");
            
            HeartbeatEvent notification = new HeartbeatEvent(this, this.intervalNum, HeartbeatEvent.NORMAL);
            // Failed listeners are collected here and removed only after fireEvent returns, so the
            // callback never changes the listener set during the pass.
            final Collection deadListeners = new ArrayList();
            
            heartbeatMulticaster.fireEvent(notification, 
                    new ListenerAdapter() {
                        public void fireEvent(EventObject event, EventListener listener) { 
                            try {
                                logger.debug("about to send heartbeat to " + listener);
                                ((HeartbeatListener) listener).handleHeartbeatNotification((HeartbeatEvent) event);
                            } catch (SocketException se) {
                                // SocketException also covers the java.net.ConnectException that
                                // HeartbeatListener declares, because that class extends
                                // SocketException.
                                logger.info("Lost contact with heartbeat listener. Removing");
                                deadListeners.add(listener);
                            } catch (ConnectException cee) {
                                // java.rmi.ConnectException is a RemoteException, so it must be
                                // caught before the general RemoteException case for the listener
                                // to count as dead.
                                logger.info("Lost contact with heartbeat listener. Removing");
                                deadListeners.add(listener);
                            } catch (RemoteException re) {
                                //Just log it.
                                logger.warn("Error sending heartbeat notification", re); 
                                // Any other remote failure leaves the listener subscribed, so it
                                // is tried again next round.
                                re.printStackTrace();
                            }
                        }
                    });
            Iterator iter = deadListeners.iterator();
            while (iter.hasNext()) {
                EventListener deadListener = (EventListener) iter.next();
                logger.info("removing dead listener " + deadListener);
                heartbeatMulticaster.removeListener(deadListener);
            }
            logger.debug("run(), about to loop");
        }
        
        // From here on, the broadcaster sends its final STOPPING event exactly once.
        logger.debug("run(), release() == true");
        
        // Broadcaster has been released. Notify all the subscribers that
        // we're ending.
        HeartbeatEvent stopnotification = new HeartbeatEvent(this, this.intervalNum, HeartbeatEvent.STOPPING);
        final Collection deadListeners = new ArrayList();
        heartbeatMulticaster.fireEvent(stopnotification, 
                new ListenerAdapter() {
                    public void fireEvent(EventObject event, EventListener listener) { 
                        try {
                            ((HeartbeatListener) listener).handleHeartbeatNotification((HeartbeatEvent) event);
                        } catch (RemoteException re) {
                            // In this pass a java.rmi.ConnectException is a RemoteException and is
                            // only printed. Only a java.net.ConnectException marks a listener dead
                            // here.
                            re.printStackTrace();
                        } catch (java.net.ConnectException ce) {
                            logger.info("Lost contact with heartbeat listener. Removing");
                            deadListeners.add(listener);
                        }
                    }
                });

        logger.debug("run(), about to remove listeners");

        // No events follow STOPPING, so this removal only clears the multicaster.
        Iterator iter = deadListeners.iterator();
        while (iter.hasNext()) {

            EventListener deadListener = (EventListener) iter.next();
            heartbeatMulticaster.removeListener(deadListener);
        }

        logger.debug("run(), ending");
    }
    
    /**
     * Runs the heartbeat broadcaster as a privileged action
     */
    private class DispatchAction implements PrivilegedAction {
        
        public Object run() {
            
            // Runs the loop directly, without the MDC context that run() sets first. It returns
            // null because PrivilegedAction requires a result.
            runHeartbeatBroadcaster();
            
            return null;
        }
    }
}
