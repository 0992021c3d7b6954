package com.oblatro.meridian.management.console;

import java.util.EventObject;

/**
 * Event object fired by the console when its connection to the daemon is made or lost.
 */
public class DaemonStatusEvent extends EventObject {

    /**
     * True when the console is connected to the daemon.
     */
    private boolean connected;

    /**
     * @param connected whether the console is now connected to the daemon
     */
    public DaemonStatusEvent( Object source, boolean connected ) {
        super( source );
        this.connected = connected;
    }

    /**
     * @return whether the console is connected to the daemon
     */
    public boolean getConnected() {
        return connected;
    }
}
