/*
 * Base for permissions scoped to one server, built like the repository variant. The server id's
 * string is the permission name, and the actions string is split on commas and spaces into the
 * inherited actions collection. A hash fixed at construction combines the id text with getActions
 * output. implies and equals require the exact same class and server id.
 */
package com.oblatro.meridian.management.jaas;

import com.oblatro.meridian.management.ServerID;

import java.security.Permission;
import java.util.StringTokenizer;

/**
 * The base class for permissions that apply to a server
 * <p>
 */

public abstract class ServerPermission extends ManagementPermission {
    public static final String _revision = "$Id: ServerPermission.java,v 1.6 2007-06-29 14:58:26 devuser3 Exp $"; //$NON-NLS-1$

    /**
     * The ServerID that this permission refers to
     */
    protected ServerID serverID;

    private int hash;

    public final static String SEPARATOR = ", "; //$NON-NLS-1$

    public ServerPermission() {
    }

    /**
     * Constructor for Permission classes, splits the actions string into individual actions.
     */
    public ServerPermission(ServerID serverID, String actions) {
        super(
            serverID != null ? serverID.toString() : "", //$NON-NLS-1$
            actions);
        this.serverID = serverID;

        // Each character of SEPARATOR is a delimiter, so "A,B", "A, B" and "A B" all give the two
        // actions A and B.
        StringTokenizer st = new StringTokenizer(actions, SEPARATOR);

        while (st.hasMoreTokens()) {
            this.actions.add(st.nextToken());
        }

        StringBuffer buf = new StringBuffer();
        if (null != serverID) {
            buf.append(serverID.toString());
        }
        getActions(buf);
        // Stays 0 when the no-argument constructor is used.
        hash = buf.toString().hashCode();

    }

    public ServerID getServerID() {
        return serverID;
    }

    public boolean implies(Permission permission) {
        if (permission == null || !getClass().equals(permission.getClass())) {
            return false;
        }
        ServerPermission other = (ServerPermission) permission;
        boolean sameServer = serverID == null ? other.serverID == null : serverID.equals(other.serverID);
        // A null server id matches only another null id. Beyond that, this permission must hold
        // every action of the other, so actions A and B imply A, but A alone does not imply B.
        return sameServer && actions.containsAll(other.actions);
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!getClass().equals(obj.getClass())) {
            return false;
        }
        try {
            ServerPermission other = (ServerPermission) obj;
            return (serverID == null ? other.serverID == null : serverID.equals(other.serverID))
                && (actions.equals(other.actions));
        } catch (ClassCastException e) {
            return false;
        }
    }
    /**
     * Computes the hash code
     */
    public int hashCode() {
        return hash;
    }
	public Object clone() {
		ServerPermission copy = null;
		copy = (ServerPermission) super.clone();
		// Gives the copy its own clone of the server id rather than sharing it.
		copy.serverID = serverID == null ? null : (ServerID) serverID.clone();
		return copy;
	}
}
