package com.oblatro.meridian.management.jaas;

import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Base class for any Management System permission.
 * 
 */
public abstract class ManagementPermission extends Permission implements Cloneable
{
    public static final String _revision ="$Id: ManagementPermission.java,v 1.3 2005-06-03 15:40:53 devtwo Exp $";

    /** The action list. */
    protected Set actions = new TreeSet();
    
    public abstract String getPermissionType();

    /** Constructs the permission with a default name and no actions. */
    protected ManagementPermission()
    {
        super("ManagementPermission");
    }
    
    /**
     * Constructs the permission.
     *
     * @param name The name of the permission.
     * @param actions The actions that it can perform.
     */
    public ManagementPermission(String name, String actions)
    {
        super(name);
        this.actions.addAll(tokenizeActions(actions));
    }

    /** 
     * Compares the two actions strings.  Note that the order of the actions
     * is not important because they are sorted when they are set.
     * 
     * @param   actionStr1 first action string
     * @param   actionStr2 second action string
     * 
     * @return  true if the actions are the same
     */
    static public boolean actionsAreEqual(String actionStr1, String actionStr2)
    {
        SortedSet set1 = tokenizeActions(actionStr1);
        SortedSet set2 = tokenizeActions(actionStr2);
        return set1.equals(set2);
    }
    
    /** 
     * Breaks up the input actions string into a sorted set.
     * 
     * @param   actionStr the actions string
     * 
     * @return  the sorted set of action names
     */
    private static SortedSet tokenizeActions(String actionStr)
    {
        SortedSet sortedSet = new TreeSet();
        StringTokenizer st = new StringTokenizer(actionStr, ", ");
        while (st.hasMoreTokens())
        {
            sortedSet.add(st.nextToken());
        }
        return sortedSet;
    }
    
    /**
     * Gets the correct permission collection.
     *
     * @return A new ManagementPermissionCollection
     */
    public PermissionCollection newPermissionCollection()
    {
        return new ManagementPermissionCollection();
    }

    /**
     * Gets the actions.
     *
     * @return The action list.
     */
    public String getActions()
    {
        return getActions(new StringBuffer()).toString();
    }
    
    /**
     * Appends the comma separated action list onto the given StringBuffer
     *
     * @param buf the buffer to append to
     * 
     * @return the action list StringBuffer
     */
    protected StringBuffer getActions(StringBuffer buf)
    {
        Iterator iter = actions.iterator();
        boolean first = true;
        while (iter.hasNext())
        {
            if (first)
            {
                first = false;
            }
            else
            {
                buf.append(","); 
            }
            String action = (String) iter.next();
            buf.append(action); 
        }
        return buf;
    }
    
    /**
     * Creates a clone of this permission.  This clone has its actions set
     * to a new TreeSet.
     * 
     * @return The cloned permission
     */
    public Object clone()
    {
        ManagementPermission copy = null;
        try
        {
            copy = (ManagementPermission)super.clone();
            copy.actions = new TreeSet();
            copy.actions.addAll(actions);
        }
        catch(CloneNotSupportedException e)
        {
        }
        return copy;
    }
}
