package com.oblatro.meridian.management.event;

import java.util.EventListener;

/**
 * A listener for Meridian repository instance events.
 * The event is related to start-up and shutdown of a repository instance.
 */
public interface RepositoryInstanceListener
      extends EventListener
{
    /**
     * Invoked when a repository instance started up or shut down.
     *
     * @param evt <code>ManagementEvent</code> containing the server ID information, and a boolean flag
     *    indicating if the meridian repository instance is being stopped or started.
     */
    public void repositoryInstanceEventReceived(ManagementEvent evt);
}
