/*
 * Holds the fixed log message texts for this package, each starting with a code from CLIENT00001
 * to CLIENT00019 so that log lines can be matched to their source. The class has no methods or
 * state beyond these strings, which callers read directly. Templates with {0} or {1} use
 * positional placeholders in the java.text.MessageFormat style, to be filled in when a line is
 * logged.
 */
package com.oblatro.meridian.management.client;

/**
 * Defines the log code prefixes for this package.
 *
 *
 */
public class LogCodes
{
    /** Revision information. */
    public static final String _revision = "$Id: LogCodes.java,v 1.3.112.1 2011-02-18 15:12:57 bjones Exp $";
    
    /**
     * Takes a single argument in {0}: the server's host and port, written as HOST:PORT.
     */
    public static String CLIENT00001_MERIDIAN_SERVER_REPRESENTATION_CREATED =
        "CLIENT00001 - Meridian server represenation created on HOST:PORT = {0}.";
    /**
     * Has no placeholder, so the text is logged exactly as written.
     */
    public static String CLIENT00002_TRYING_TO_CONNECT_TO_CONTROLMODULE =
        "CLIENT00002 - Trying to connect to the Control Module.";
    
    public static String CLIENT00003_ATTRIBUTE_NOTIFICATION_RECEIVED =
        "CLIENT00003 - Attribute change notification received.server.";
    
    /**
     * Takes one argument, the notification type, in {0}.
     */
    public static String CLIENT00004_NOTIFICATION_RECEIVED =
        "CLIENT00004 - Notification received of type {0}.";
    
    public static String CLIENT00005_NODE_NOTIFICATION_RECEIVED =
        "CLIENT00005 - About to fire a node listener event for node {0}";
    
    public static String CLIENT00006_GAUGE_REMOVED_NOTIFICATION_RECEIVED =
        "CLIENT00006 - Received a gauge removed notification";
    
    /**
     * Takes two arguments in order: the gauge in {0} and the node in {1}.
     */
    public static String CLIENT00007_GAUGE_THRESHOLD_RECEIVED =
        "CLIENT00007 - Gauge {0} threshold reached on node {1}";
    
    public static String CLIENT00008_MERIDIAN_SERVER_ALERT_TO_BE_FIRED =
        "CLIENT00008 - !!! About to fire a Meridian server listener event for server {0}";
    
    /**
     * Has no placeholder, so the text is logged unchanged.
     */
    public static String CLIENT00009_CLIENT_COMMUNICATION_FAILURE =
        "CLIENT00009 - Cannot communicate with client, removing listener";
    
    public static String CLIENT00010_NODE_LISTENER_NOT_FOUND =
        "CLIENT00010- IntegrationFacadeImpl Listener not found. Removing";
    
    public static String CLIENT00011_CONNECTING_WITH_SERVICE_NAME =
        "CLIENT00011- Connecting to Control Module with service name {0}";
    
    /**
     * This and every later template each take exactly one argument in {0}.
     */
    public static String CLIENT00012_UNABLE_TO_COMPLETE_COMMAND =
        "CLIENT00012- Unable to complete command due to the exception: {0}";
    
    public static String CLIENT00013_MERIDIAN_SECURITY_EXCEPTION =
        "CLIENT00013- Meridian Security Exception: {0}";
    
    public static String CLIENT00014_SHUTTING_DOWN_EXCEPTION =
        "CLIENT00014- Shutting Down Exception: {0}";
    
    public static String CLIENT00015_MERIDIAN_CHECKED_EXCEPTION =
        "CLIENT00015- Meridian Checked Exception: {0}";
    
    public static String CLIENT00016_MERIDIAN_RUNTIME_EXCEPTION =
        "CLIENT00016- Meridian Runtime Exception: {0}";
    
    public static String CLIENT00017_GENERAL_EXCEPTION =
        "CLIENT00017- Exception: {0}";
    
    public static String CLIENT00018_INSUFFICIENT_PRIVILEGE_EXCEPTION =
        "CLIENT00018- Insufficient Privilege Exception: {0}";
    
    public static String CLIENT00019_SESSION_EXPIRED_EXCEPTION =
        "CLIENT00019- Session Expired Exception: {0}";
    
}
