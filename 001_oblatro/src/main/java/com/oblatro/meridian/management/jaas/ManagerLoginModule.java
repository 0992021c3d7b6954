package com.oblatro.meridian.management.jaas;

import java.rmi.RemoteException;
import java.util.Collection;

/**
 * This interface needs to be implemented by a LoginModule that can
 * return a collection of principals (users or groups) given a userid
 * or group name. Their representation must conform to the
 * PrincipalImpl class.
 */

public interface ManagerLoginModule {

    /**
     * Given a userid or a group name, returns the list of principals found
     * for that user or group.
     *
     * @param name the user or group to retrieve principals for.

     * @param type whether the above "name" is a user or group.
     *
     * @return a collection of PrincipalImpl objects.
     *
     * @exception RemoteException 
     */
    public Collection getPrincipalsForSubject(String name, String type)
	throws RemoteException;

}
