/*
 * Describes one promptable's condition at a moment: an identifier, an integer state code, an
 * integer reason code, the time the record was created and a list of alerts. getStateName turns
 * the state code into a name, and the whole record is written either as an XML fragment through
 * toXML or as indented text through toString. Subclasses supply getID. The alert list is one
 * object for the record's whole lifetime: setAlerts refills it and getAlerts hands it out
 * directly.
 */
package com.oblatro.meridian.management;

import com.oblatro.meridian.util.xml.XMLable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Holds details of a promptable
 */

public abstract class PromptableInfo implements Serializable,XMLable{

    public final static String  _revision = "$Id: PromptableInfo.java,v 1.8 2005-06-03 15:40:50 devuser Exp $";

    /**
     * State codes held in state. The numbers are not in declaration order: UNREACHABLE is 8 and
     * STOP_REQUESTED_BUT_PAUSED is 9. Add new states by value, not by position, and add each one
     * to both getStateName switches.
     */
    public final static int INITIALISED = 0;
    public final static int RECOVERY_REQUESTED = 1;
    public final static int IN_RECOVERYPAUSED = 2;
    public final static int IN_RECOVERYUNPAUSED = 3;
    public final static int PAUSED = 4;
    public final static int RUNNING = 5;
    public final static int IN_ERROR = 6;
    public final static int STOP_REQUESTED = 7;
    public final static int STOP_REQUESTED_BUT_PAUSED = 9;
    public final static int UNREACHABLE = 8;


    /**
     * A second set of codes whose values overlap the state codes; PER_REQUEST and
     * IN_RECOVERYPAUSED are both 2, so an int alone does not tell which set it belongs to.
     */
    public final static int NONE = 0;
    public final static int TASK_OVERDUE = 1;
    public final static int PER_REQUEST = 2;
    public static final int MESSAGE_PROCESSED_REPORTING = 5;
    public static final int STATE_CHANGED = 6;

    /**
     * Maps a state code to its constant's name; for example, 9 gives "STOP_REQUESTED_BUT_PAUSED".
     * Any code outside the ten listed, such as 10 or -1, throws IllegalStateException rather than
     * returning a placeholder.
     */
    public static String getStateName(int state)
    {
        switch (state) {
         case INITIALISED:
            return "INITIALISED";
        case RECOVERY_REQUESTED:
            return "RECOVERY_REQUESTED";
        case IN_RECOVERYPAUSED:
            return "IN_RECOVERYPAUSED";
        case IN_RECOVERYUNPAUSED:
            return "IN_RECOVERYUNPAUSED";
        case PAUSED:
            return "PAUSED";
        case RUNNING:
            return "RUNNING";
        case IN_ERROR:
            return "IN_ERROR";
        case STOP_REQUESTED:
            return "STOP_REQUESTED";
        case STOP_REQUESTED_BUT_PAUSED:
            return "STOP_REQUESTED_BUT_PAUSED";
        case UNREACHABLE:
            return "UNREACHABLE";
        default:
            throw new IllegalStateException("Unknown state " + state
                + " for PromptableInfo");
        }
    }


    /**
     * Applies the same mapping to this record's state field. Since state starts at 0, it reads
     * "INITIALISED" until setState is called, and an unlisted code stored through setState makes
     * both this method and toString throw.
     */
    public String getStateName(){
        switch (state) {
        case INITIALISED:
           return "INITIALISED";
       case RECOVERY_REQUESTED:
           return "RECOVERY_REQUESTED";
       case IN_RECOVERYPAUSED:
           return "IN_RECOVERYPAUSED";
       case IN_RECOVERYUNPAUSED:
           return "IN_RECOVERYUNPAUSED";
       case PAUSED:
           return "PAUSED";
       case RUNNING:
           return "RUNNING";
       case IN_ERROR:
           return "IN_ERROR";
       case STOP_REQUESTED:
           return "STOP_REQUESTED";
       case STOP_REQUESTED_BUT_PAUSED:
           return "STOP_REQUESTED_BUT_PAUSED";
       case UNREACHABLE:
           return "UNREACHABLE";
       default:
           throw new IllegalStateException("Unknown state " + state
               + " for PromptableInfo");
       }
    }

    /**
     * Replaces the contents of the existing list rather than swapping in the argument, so a
     * collection obtained earlier from getAlerts sees the new alerts. A null argument leaves the
     * current alerts untouched, while an empty one clears them.
     */
    public void setAlerts(Collection alertsToAdd) {
        if (alertsToAdd != null) {
            alerts.clear();
            alerts.addAll(alertsToAdd);
        }
    }

    public void toXML(PrintWriter pw){
        pw.println("<PromptableInfo>");

        // The Alerts element is left out entirely when there are no alerts. Every element must be
        // an AlertInfo, or the cast throws ClassCastException partway through the output.
        if(alerts.size()>0){
            pw.println("<Alerts>");
            Iterator iter=alerts.iterator();
            while (iter.hasNext()){
                AlertInfo alertInfo=(AlertInfo)iter.next();
                alertInfo.toXML(pw);
            }
            pw.println("</Alerts>");
        }

        // The identifier is optional here; a record without one still yields Reason, State and
        // Time.
        if(myID!=null)
            myID.toXML(pw);

        pw.println("<Reason>");
        pw.println(reason);
        pw.println("</Reason>");

        pw.println("<State>");
        // State and reason are written as raw integers, not names, and Time uses Date's default
        // text form.
        pw.println(state);
        pw.println("</State>");

        pw.println("<Time>");
        pw.println(timeofEvent);
        pw.println("</Time>");

        pw.println("</PromptableInfo>");
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this record.
     */
    public Collection getAlerts() {
        return alerts;
    }


    public Date getTimeOfEvent() {
        return timeofEvent;
    }


    protected PromptableID myID;
    protected int state;
    protected int reason;
    protected Date timeofEvent;

    /**
     * Created once per instance and never reassigned, which lets setAlerts refill it in place.
     */
    protected Collection alerts = new ArrayList();

    /**
     * Both constructors stamp the event time with the current clock, and no method changes it
     * afterwards.
     */
    public PromptableInfo() {
        timeofEvent=new Date();
    }

    public PromptableInfo(PromptableID ID) {
        timeofEvent=new Date();
        myID=ID;
    }

    public void setID(PromptableID ID) {
        myID = ID;
    }

    public abstract PromptableID getID();

    public int getState() { return state; }

    public void setState(int state) { this.state=state; }

    public int getReason() { return reason;  }

    public void setReason(int reason){ this.reason = reason; }

    public String toString() {
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        out.println("Promptable info");
        // Needs myID to be set, unlike toXML, which skips a missing identifier.
        out.println("  Promptable name: " + myID.getName());
        out.println("  State: " + getStateName());
        out.println("  Reason: " + getReason());
        out.println("  Alerts: ");
        if (alerts != null && alerts.size() > 0) {
            Iterator iterAlerts = alerts.iterator();
            while (iterAlerts.hasNext()) {
                AlertInfo alert = (AlertInfo) iterAlerts.next();
                out.println(alert.toString());
            }

        }
        out.println();
        out.flush();
        return sw.toString();
    }


}
