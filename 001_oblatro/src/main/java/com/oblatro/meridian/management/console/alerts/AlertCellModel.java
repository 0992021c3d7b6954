package com.oblatro.meridian.management.console.alerts;

import com.oblatro.meridian.management.AlertInfo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This is a generic model to store alerts for an item (Server, Repository Instance or Node).
 * 
 */
public abstract class AlertCellModel implements Comparable {

	public static final String _revision = "$Id: AlertCellModel.java,v 1.6 2005-06-03 15:40:56 devuser Exp $";

    //Collection to store the alerts
    private Collection alerts = new ArrayList();

    // flag consulted by getLabel when building tool tip text
    public static boolean showLabel = true;

    /* type constants for the centralised types */
    public static final int SERVER = 0;
    public static final int REPOSITORY_INSTANCE = 1;
    public static final int NODE = 2;


    /**
     * Add an alert to this model's collection.
     */
    public void addAlert(AlertInfo alertToAdd) {
        // No null check, so a null alert is stored as given and later handed out by getAlerts.
        alerts.add(alertToAdd);
    }


    /**
     * Set the alerts for this model's alerts collection.
     */
    public void addAlerts(Collection alertsToAdd) {
        // Replaces rather than appends: existing alerts are cleared before the new ones are copied
        // in.
        if (alerts != null) {
            alerts.clear();
            alerts.addAll(alertsToAdd);
            int i = 1;
        }
    }

    /**
     * Remove alerts for this model's alerts collection.
     */
    public void clearAlerts() {
        alerts.clear();
    }

    /**
     * Get alerts from this model's alerts collection.
     */
    public Collection getAlerts() {
        // Returns a copy, so callers can add to or clear the result without changing this model's
        // alerts.
        Collection alertsToReturn = new ArrayList();
        alertsToReturn.addAll(alerts);
        return alertsToReturn;
    }


    /**
     * Return the type of alert cell.
     */
    public abstract int getType();

    /* the variable for severity */
    private int severity = 0;// the least bad alert

    /**
     * Returns the severity of the cell. 
     */
    public int getSeverity() {
        return severity;
    }

    /**
     * Return the label (state name) for this alert type.
     */
    public String getLabel(boolean forToolTip) {
        // Every branch returns the same empty string, so neither forToolTip nor showLabel changes
        // the result.
        String toReturn = "";
        if (forToolTip && showLabel) {
            return toReturn;
        } else if (forToolTip) {
            return toReturn;
        } else {
            return toReturn;
        }
    }


    /**
     * Set the severity level.
     */
    public void setSeverity(int severity) {
        // No range check; callers in this package use 0 (none), 1 (warning) and 2 (worst), and
        // other code compares against exactly those values.
        this.severity = severity;
    }

    /**
    *Implemented method of Comparable interface
    */
    public abstract int compareTo(Object otherAlertCellModel);
}
