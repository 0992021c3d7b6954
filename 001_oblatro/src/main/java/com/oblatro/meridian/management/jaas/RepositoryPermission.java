/*
 * Base for permissions scoped to one repository. The repository id's string becomes the permission
 * name, and the actions string is split into the inherited actions collection. implies and equals
 * compare class, repository id and actions. The hash is computed once in the constructor, so
 * actions should not change afterwards.
 */
package com.oblatro.meridian.management.jaas;

import com.oblatro.meridian.management.RepositoryInstanceID;

import java.security.Permission;
import java.util.StringTokenizer;

/**
 * The base class for permissions that apply to a repository
 * <p>
 */

public abstract class RepositoryPermission extends ManagementPermission {
    public static final String _revision = "$Id: RepositoryPermission.java,v 1.6 2007-06-29 14:58:26 devuser3 Exp $"; //$NON-NLS-1$

    /**
     * The RepositoryInstanceID that this permission refers to
     */
    protected RepositoryInstanceID repositoryInstanceID;

    private int hash;

    public final static String SEPARATOR = ", "; //$NON-NLS-1$

    public RepositoryPermission() {
    }

    /**
     * Constructor for Permission classes, splits the actions string into individual actions.
     */
    public RepositoryPermission(RepositoryInstanceID repositoryInstanceID, String actions) {
        // A null id gives an empty name, and implies and equals then match only another null id.
        super(
            repositoryInstanceID != null ? repositoryInstanceID.toString() : "", //$NON-NLS-1$
            actions);
        this.repositoryInstanceID = repositoryInstanceID;

        // StringTokenizer treats each character of SEPARATOR as a delimiter, so commas and spaces
        // both split: "ControlNodes,ViewNodes" and "ControlNodes, ViewNodes" each give
        // ControlNodes and ViewNodes.
        StringTokenizer st = new StringTokenizer(actions, SEPARATOR);

        while (st.hasMoreTokens()) {
            this.actions.add(st.nextToken());
        }

        StringBuffer buf = new StringBuffer();
        if (null != repositoryInstanceID) {
            buf.append(repositoryInstanceID.toString());
        }
        getActions(buf);
        // The hash covers the id text plus whatever getActions writes into the buffer. The
        // no-argument constructor skips this and leaves hash at 0.
        hash = buf.toString().hashCode();

    }

    public RepositoryInstanceID getRepositoryInstanceID() {
        return repositoryInstanceID;
    }

    public boolean implies(Permission permission) {
        if (permission == null || !getClass().equals(permission.getClass())) {
            return false;
        }
        RepositoryPermission other = (RepositoryPermission) permission;
        boolean sameRepository = repositoryInstanceID == null ? other.repositoryInstanceID == null
            : repositoryInstanceID.equals(other.repositoryInstanceID);
        // Requires the exact same class, the same repository and a superset of actions.
        // ControlNodes with ViewNodes implies ViewNodes, but ViewNodes alone does not imply
        // ControlNodes.
        return sameRepository && actions.containsAll(other.actions);
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!getClass().equals(obj.getClass())) {
            return false;
        }
        try {
            RepositoryPermission other = (RepositoryPermission) obj;
            return (repositoryInstanceID == null ? other.repositoryInstanceID == null
                : repositoryInstanceID.equals(other.repositoryInstanceID))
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
		RepositoryPermission copy = null;
		copy = (RepositoryPermission) super.clone();
		// The copy gets its own cloned repository id instead of sharing this one.
		copy.repositoryInstanceID = repositoryInstanceID == null ? null
				: (RepositoryInstanceID) repositoryInstanceID.clone();
		return copy;
	}
}
