package com.oblatro.meridian.messagemanager.repositoryitems;

/**
 * 
 * RepositoryItemType enum: An enumeration of the various types of repository items which can be sent
 * 
 * 
 *  
 */
public class RepositoryItemType {
	public static final String _revision = "$Id: RepositoryItemType.java,v 1.4 2004-11-18 23:19:21 source Exp $";
    /**
     * Plain int codes stand in for an enum; values are 1 and 2.
     */
    public static final int QUEUE = 1;
    public static final int ACTION = 2;
} // RepositoryItemType
