/*
 * Cell model for one server, with type code 0, so in compareTo servers sort before repository
 * instances and nodes, and any two servers tie. Its label is the server ID's string form, shown
 * when labels are on or for tooltips. equals and hashCode use the server ID, so separate models
 * for one server are interchangeable in hashed collections.
 */
package com.oblatro.meridian.management.console.alerts;

import com.oblatro.meridian.management.ServerInfo;

public class ServerAlertModel extends AlertCellModel {
    public static final String _revision = "$Id: ServerAlertModel.java,v 1.6 2005-06-03 15:40:56 rroe Exp $";

    private ServerInfo serverInfo;

    /**
     * @param serverInfo The serverInfo to set.
     */
    public ServerAlertModel(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;        
    }

    /* (non-Javadoc)
     * @see com.oblatro.meridian.management.console.alerts.AlertCellModel#getLabel(boolean)
     */
    @Override
    public String getLabel(boolean forToolTip) {
        // Blank unless the shared label flag is on; tooltips always get the server ID text.
        if ( !showLabel && !forToolTip ) {
            return " ";
        }
        return serverInfo.getServerID().toString();
    }

    /* (non-Javadoc)
     * @see com.oblatro.meridian.management.console.alerts.AlertCellModel#getType()
     */
    @Override
    public int getType() {
        return 0;
    }

    /**
     * @return Returns the serverInfo.
     */
    public ServerInfo getServerInfo() {
        return serverInfo;    
    }


    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Object o) {
        AlertCellModel other = (AlertCellModel)o;
        if ( other == null ) {
            return 1;
        }
        // Examples: against another server this gives 0, against a repository instance or node -1;
        // other codes throw.
        switch ( other.getType() ) {
            case 0 : // server
                return 0;
            case 1 : // repository instance
                return -1;
            case 2 : // node
                return -1;
            default :
                 throw new IllegalStateException();
        }
    }


    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hash from the server ID only, matching what equals compares.
        return serverInfo.getServerID().hashCode();
    }


    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        if ( o == null ) {
            return false;
        }
        try {
            // An object of another class fails the cast and is reported as not equal.
            ServerAlertModel other = (ServerAlertModel)o;
            return serverInfo.getServerID().equals(other.serverInfo.getServerID());
        } catch ( ClassCastException e ) {
            return false;
        }
    }
}
