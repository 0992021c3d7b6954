/*
 * Immutable key for a query cache, built from a user name and a session id. equals and hashCode
 * both use exactly these two fields. The hash is computed once in the constructor, and because
 * both fields are final, the cached value cannot drift from what equals compares.
 */
package com.oblatro.meridian.messagemanager.dataAccess.queryhelpers;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * Represents a key to the unique query cache. It is based on the user and the session id.
 */
public class QueryCacheKey
{
    private Logger logger = Logger.getLogger(getClass());
    
    /**
     * static version field
     */
    public static final String _revision = "$Id: QueryCacheKey.java,v 1.2 2011-04-13 14:22:52 asmith Exp $";
    
    private final String user;
    private final String sessionID;
    
    // Cached hashcode
    private final int hashCode;

    public QueryCacheKey (String user, String sessionID)
    {
        this.user = user;
        this.sessionID = sessionID;

        // HashCodeBuilder requires both seeds to be odd, which 19 and 177 are; both builders
        // accept a null user or session id.
        this.hashCode = new HashCodeBuilder(19, 177)
                .append(user)
                .append(sessionID)
                .toHashCode();
    }

    public String getUser()
    {
        return user;
    }

    public String getSessionID()
    {
        return sessionID;
    }

    // -------------
    // Object Method
    // -------------
    @Override
	public boolean equals(Object obj)
    {
        // instanceof is false for null, so equals(null) returns false before any cast.
        if ((obj instanceof QueryCacheKey) == false)
        {
            return false;
        }

        QueryCacheKey other = (QueryCacheKey) obj;
        boolean eq = new EqualsBuilder()
                .append(user, other.getUser())
                .append(sessionID, other.getSessionID())
                .isEquals();

        return eq;
    }

    @Override
	public int hashCode()
    {
        return hashCode;
    }

    @Override
	public String toString()
    {
        return new ToStringBuilder(this)
                .append("user", user)
                .append("sessionID", sessionID)
                .toString();
    }

}
