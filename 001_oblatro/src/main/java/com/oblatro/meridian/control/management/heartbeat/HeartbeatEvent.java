/*
 * Carries one heartbeat from its source to listeners: the interval in milliseconds, plus a type of
 * NORMAL for a regular beat or STOPPING for the single event HeartbeatBroadcaster sends after
 * release.
 */
package com.oblatro.meridian.control.management.heartbeat;

import java.util.EventObject;

public class HeartbeatEvent extends EventObject {
    
    public static final String _revision = "$Id: HeartbeatEvent.java,v 1.5 2005-06-03 15:40:57 asmith Exp $";
    public static final String NORMAL = "NormalHeartbeat";
    public static final String STOPPING = "Stopping";
    
    private String type;
    private int interval;
    
    public HeartbeatEvent(Object source, int interval, String type) {
        super(source);
        this.interval = interval;
        this.type = type;
    }
    
    public int getInterval() {
        return this.interval;
    }
    
    public String getType() {
        return this.type;
    }
}
