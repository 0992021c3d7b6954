/*
 * Cell model for one repository instance, with type code 1. In compareTo, it sorts after servers
 * and before nodes, and any two repository instances compare as 0. equals and hashCode, by
 * contrast, use the repository instance ID, so two different instances are distinct in hashed
 * collections even though they tie when sorted.
 */
package com.oblatro.meridian.management.console.alerts;

import com.oblatro.meridian.management.RepositoryInstanceInfo;

public class RepositoryInstanceAlertModel extends AlertCellModel {
    public static final String _revision = "$Id: RepositoryInstanceAlertModel.java,v 1.6 2005-06-03 15:40:56 rroe Exp $";

    private RepositoryInstanceInfo repositoryInstanceInfo;

    /**
     * @param repositoryInstanceInfo The repositoryInstanceInfo to set.
     */
    public RepositoryInstanceAlertModel(RepositoryInstanceInfo repositoryInstanceInfo) {
        this.repositoryInstanceInfo = repositoryInstanceInfo;        
    }


    /* (non-Javadoc)
     * @see com.oblatro.meridian.management.console.alerts.AlertCellModel#getType()
     */
    @Override
    public int getType() {
        return 1;
    }

    /**
     * @return Returns the repositoryInstanceInfo.
     */
    public RepositoryInstanceInfo getRepositoryInstanceInfo() {
        return repositoryInstanceInfo;
    }

    @Override
    public int compareTo(Object o) {
        AlertCellModel other = (AlertCellModel)o;
        if ( other == null ) {
            return 1;
        }
        // Examples: against a server this gives 1, against another repository instance 0, against
        // a node -1; other codes throw.
        switch ( other.getType() ) {
            case 0 : // server
                return 1;
            case 1 : // repository instance
                return 0;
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
        // Hash from the repository instance ID only, matching what equals compares.
        return repositoryInstanceInfo.getRepositoryInstanceID().hashCode();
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
            RepositoryInstanceAlertModel other = (RepositoryInstanceAlertModel)o;
            return repositoryInstanceInfo.getRepositoryInstanceID().equals(other.repositoryInstanceInfo.getRepositoryInstanceID());
        } catch ( ClassCastException e ) {
            return false;
        }
    }


    /* (non-Javadoc)
     * @see com.oblatro.meridian.management.console.alerts.AlertCellModel#getLabel(boolean)
     */
    @Override
    public String getLabel(boolean forToolTip) {
        // Shows the instance name when labels are on or a tooltip is wanted; otherwise a single
        // space keeps the cell text non-empty.
        if ( showLabel || forToolTip) {
            return repositoryInstanceInfo.getRepositoryInstanceID().getRepositoryInstanceName();
        } else {
            return " ";
        }
    }
}
