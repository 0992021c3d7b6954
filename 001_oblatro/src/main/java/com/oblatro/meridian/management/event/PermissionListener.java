package com.oblatro.meridian.management.event;

import java.security.PermissionCollection;
import java.util.EventListener;

/**
 * A listener for <code>PermissionCollection</code> objects.
 * 
 * Clients use this interface to receive a <code>java.security.PermissionCollection</code>
 * representing the permissions associated with their user.
 */
public interface PermissionListener
      extends EventListener
{
    /**
     * Invoked to broadcast a <code>java.security.PermissionCollection</code> in administration event
     *
     * @param perms The newly defined <code>java.security.PermissionCollection</code> object.
     */
    public void permissionsReceived (PermissionCollection perms);
	
    /**
     * Invoked to delete all user specific permissions from the current context.
     */
    public void clearUserPermissions ();
}
