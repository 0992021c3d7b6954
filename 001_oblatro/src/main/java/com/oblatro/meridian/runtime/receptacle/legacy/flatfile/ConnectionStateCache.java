/*
 * Maps connector names to their ConnectionState, so that all worker threads can be stopped
 * together and each state reset for a fresh initialiseMode.
 */
package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

// cache ConnectionState objects for each connector, so that their
// worker threads can be stopped and the states uninitialised
class ConnectionStateCache {

    private HashMap states = new HashMap();
    
    private static Logger logger = Logger.getLogger(ConnectionStateCache.class.getName());
    
    /**
     * Adding a second state under the same connector name replaces the first.
     */
    public synchronized void addState(String connectorName, ConnectionState state) {
        states.put(connectorName, state);
    }
    
    /**
     * Returns true at the first state whose splitter reports an error, and false for an empty
     * cache. It does not lock the map while iterating.
     */
    public boolean anyInError() {
    	boolean b = false;
    	Iterator iter = states.entrySet().iterator();
    	while (iter.hasNext()) {
    	    Map.Entry entry = (Map.Entry) iter.next();
    	    ConnectionState state = (ConnectionState) entry.getValue();
    	    if (state.isInError()) {
    	    	b = true;
    	    	break;
    	    }
    	}
    	return b;
    }

    public synchronized ConnectionState getState(String connectorName) {
        return (ConnectionState) states.get(connectorName);
    }
    
    /**
     * Stops both threads of every state and clears its modeInitialised flag, so the next
     * initialiseMode builds new threads. The states stay in the map.
     */
    public synchronized void uninitConnectionStates() {
        
        // stop the joiner and splitter threads of each connector
        logger.debug("uninitConnectionStates(): About to stop joiners for all connection state objects.");
        Iterator iter = states.values().iterator();
        while (iter.hasNext()) {
            ConnectionState state = (ConnectionState) iter.next();
            logger.debug("uninitConnectionStates(): Calling stopJoinerThread for connector " + state.getConnectorName());
            state.stopJoinerThread();
            state.stopSplitterThread();
            logger.debug("uninitConnectionStates(), uninitialisingMode for connector " + state.getConnectorName());
            state.setModeInitialised(false);
        }
        
    }
}
