package com.oblatro.meridian.management.jaas;

import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Holds one or more ManagementPermission objects. This is just an alias of an
 * existing vector implementation.
 * 
 */
public class ManagementPermissionCollection extends PermissionCollection
{
    public static final String _revision ="$Id: ManagementPermissionCollection.java,v 1.11 2008-11-18 12:56:34 devthree Exp $";

    private static Logger logger = Logger.getLogger(ManagementPermissionCollection.class.getName());

    /** This is, after all, a collection. */
    private Vector permissions = new Vector();

    /**
     * Simply add the permission. Just alias vector.add.
     *
     * @param permission The permission to add to the collection.
     */
    public void add(Permission permission)
    {
        permissions.add(permission);
    }

    public void addAll(Collection col)
    {
        Iterator iter = col.iterator();
        while (iter.hasNext())
        {
            Permission perm = (Permission) iter.next();
            if (logger.isDebugEnabled())
            {
                logger.debug("addAll(), adding " + perm); 
            }
            permissions.add(perm);
        }
    }

    /**
     * Check if this collection implies the permission being checked. The
     * contained permissions are not consulted.
     *
     * @param permission The permission to check.
     *
     * @return Always true.
     */
    public boolean implies(Permission permission)
    {
        return true;
    }

    /**
     * Gets all the permissions as an enumeration.
     *
     * @return The enumeration.
     */
    public Enumeration elements()
    {
        return permissions.elements();
    }
}
