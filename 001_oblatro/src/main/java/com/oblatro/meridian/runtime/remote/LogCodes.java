package com.oblatro.meridian.runtime.remote;

/**
 * The log codes used by the remote facade assemblies.
 */
public class LogCodes
{
    /** The revision string. */
    public static final String _revision =
        "$Id: LogCodes.java,v 1.1 2012-04-24 13:07:40 devuser Exp $";

    // We endeavour to keep the log codes in numeric order here for easy
    // reference. It doesn't matter if they get declared out of order.


    /** Unable to Browse a Message from an Input Node for the given Repository */
    public static String REMOTE00001_UNABLE_TO_BROWSE = "REMOTE00001 - Unable to browse messages on node {0} for repository {1}";



}
