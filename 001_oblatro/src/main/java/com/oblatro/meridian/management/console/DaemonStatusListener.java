package com.oblatro.meridian.management.console;

import java.util.EventListener;

/**
 *
 * An interface for daemon status listeners.
 */
public interface DaemonStatusListener extends EventListener {
    /**
     * Invoked with the event describing the daemon's new status.
     */
    public void daemonStatusChanged( DaemonStatusEvent evt );
}
