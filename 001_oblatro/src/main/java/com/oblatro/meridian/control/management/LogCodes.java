/*
 * Holds the message texts for control-management log entries, one public static String per event,
 * each starting with its CTLMGT code. The texts with {0} and {1} are MessageFormat-style patterns
 * whose arguments are filled in by position. The texts without placeholders are logged as they
 * stand.
 */
package com.oblatro.meridian.control.management;

public class LogCodes {
    public static final String _revision = "$Id: LogCodes.java,v 1.3 2005-06-03 15:40:56 devuser1 Exp $";

    /**
     * Takes one argument, the RMI port. For example, 1099 gives "...listening on RMI port 1099.",
     * though MessageFormat may group a number passed as an Integer.
     */
    public static String CTLMGT00001_AGENT_STARTED =
        "CTLMGT00001 - The control agent has started, listening on RMI port {0}.";

    public static String CTLMGT00002_AGENT_STOPPED =
        "CTLMGT00001 - The control agent has stopped.";

    public static String CTLMGT00003_FAILED_TO_CREATE_CONTROL_AGENT =
        "CTLMGT00003 - Failed to create control agent";

    /**
     * Takes the property name first and the value used in its place second, so "port" and "9000"
     * give "Property port was not specified - defaulting to 9000".
     */
    public static String CTLMGT00004_PROPERTY_NOT_SPECIFIED =
        "CTLMGT00004 - Property {0} was not specified - defaulting to {1}";

    public static String CTLMGT00005_FAILED_TO_CREATE_MBEAN =
        "CTLMGT00005 - Failed to create MBean of type {0}";

    public static String CTLMGT00006_FAILED_TO_START_REPOSITORY =
        "CTLMGT00006 - Failed to start repository";

    public static String CTLMGT00007_FAILED_TO_STOP_REPOSITORY =
        "CTLMGT00007 - Failed to stop repository";

    /**
     * The node goes in {0} and the repository in {1}, so callers must pass them in that order.
     */
    public static String CTLMGT00008_FAILED_TO_CONTACT_REMOTE_NODE =
        "CTLMGT00008 - Failed to contact remote node {0} from repository {1}.";

    public static String CTLMGT00009_FAILED_TO_UNREGISTER_MBEAN =
        "CTLMGT00009 - Failed to unregister MBean of type {0} with name {1}";

    public static String CTLMGT00010_FAILED_TO_REFRESH_REPOSITORIES =
        "CTLMGT00010 - Failed to refresh the list of repositories from the application server.";

    /**
     * Apart from its code, this text matches CTLMGT00006, so only the code prefix tells the two
     * entries apart in a log.
     */
    public static String CTLMGT00011_START_REPOSITORY_FAILED =
        "CTLMGT00011 - Failed to start repository";

    public static String CTLMGT00012_STOP_REPOSITORY_FAILED =
        "CTLMGT00012 - Failed to stop repository.";

    public static String CTLMGT00013_PAUSE_NODE_FAILED =
        "CTLMGT00013 - Failed to pause node.";

    public static String CTLMGT00014_RESUME_NODE_FAILED =
        "CTLMGT00014 - Failed to resume node";
}
