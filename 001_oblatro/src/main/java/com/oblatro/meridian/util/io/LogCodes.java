/*
 * Holds the message patterns, each tagged with its code, that the io utilities pass to
 * MessageFormat.format; numbered placeholders such as {0} and {1} are filled from the arguments in
 * order.
 */
package com.oblatro.meridian.util.io;

/**
 * Central repository for recording all logging codes.
 *
 * @version $Revision: 1.3 $
 */
public class LogCodes
{
    /**
     * Revision and date
     */
    public static final String _revision = "$Id: LogCodes.java,v 1.3 2005-06-03 15:40:54 tgreen Exp $";
    
    /*
     * LogCodes
     */
     
    public static String UTILIO00001_SCRIPT_OUTPUT = "UTILIO00001 - OUTPUT> {0}";
    public static String UTILIO00002_SCRIPT_ERROR = "UTILIO00002 - ERROR> {0}";
    
    /**
     * Filled with the command and the target directory when an executable is launched.
     */
    public static String UTILIO00003_RUNNING_SCRIPT = "UTILIO00003 - Running script {0} in directory {1}";

    public static String UTILIO00004_SCRIPT_FAILURE = "UTILIO00004 - External script failed";
    
    /**
     * {0} is the jar path as given; {1} is only the target directory's name, not its full path.
     */
    public static String UTILIO00005_JAR_EXTRACT_FAILED = 
        "UTILIO00005 - failed to extract files from jarfile {0} " +
        "to directory {1}.";
    
    public static String UTILIO00006_CREATE_DIRECTORY_FAILED = 
        "UTILIO00006 - Failed to create directory {0}";

    public static String UTILIO00007_CREATE_FILE_FAILED = 
        "UTILIO00007 - Failed to create file {0} in directory {1}";

    public static String UTILIO00008_READ_FILE_FAILED = 
        "UTILIO00008 - Failed to read file {0}";
    
}
