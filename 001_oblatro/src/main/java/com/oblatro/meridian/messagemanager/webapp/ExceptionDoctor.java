package com.oblatro.meridian.messagemanager.webapp;

import com.oblatro.meridian.devtools.ExceptionUtils;

/**
 * Maps known failure signatures, matched as plain text anywhere in a stack trace, to a cause and
 * suggested resolution for display.
 */
public class ExceptionDoctor
{
    public static final String _revision = "$Id: ExceptionDoctor.java,v 1.11 2008-11-18 07:56:25 devuser Exp $";

    /**
     * Fields are assigned only by diagnoseException; a Diagnosis is never partially filled, since
     * each match sets both cause and resolution before returning.
     */
    public static class Diagnosis
    {
        private Throwable exception;
        private String cause;
        private String resolution;

        /**
         * Returns a String representing the Cause that led to the Exception
         */
        public String getCause()
        {
            return cause;
        }

        /**
         * Returns a String representing the Suggested Resolution for the
         * condition that led to the Exception
         */
        public String getResolution()
        {
            return resolution;
        }

        /**
         * Returns the actual Exception that has been diagnosed
         */
        public Throwable getException()
        {
            return exception;
        }
    } // Diagnosis


    /**
     * Returns true if the given text is found in the stack trace of e
     */
    private static boolean containsMessage(Throwable e, String regex)
    {
        // The trace is built once from the outermost throwable, so every pass of the loop tests
        // the same text and the result is decided on the first iteration.
        String trace = ExceptionUtils.getStackTrace(e);
        // A null throwable skips the loop and yields false, but only if getStackTrace tolerates
        // null.
        while (e != null)
        {
            // The argument is matched as a literal substring, not as a regular expression, despite
            // its name.
            if (trace.indexOf(regex) != -1)
                return true;
            e = e.getCause();
        }
        return false;
    }


    /**
     * Returns a diagnosis for the given Throwable, or null if none is known.
     */
    public static Diagnosis diagnoseException(Throwable e)
    {
        // The Diagnosis is built before any check, so when nothing matches it is discarded and
        // null is returned.
        Diagnosis d = new Diagnosis();
        d.exception = e;

        // Meridian version mismatch
        if (containsMessage(e, "org.omg.CORBA.MARSHAL: Unable to read value from underlying bridge : Mismatched serialization UIDs"))
        {
            d.cause =
                "The version of meridian.jar in this application and in meridian do not match";
            d.resolution =
                "Copy the meridian.jar from the meridian EAR into the messageManager EAR";
            return d;
        }

        // Meridian not running
        if (containsMessage(e, "javax.naming.ServiceUnavailableException: A communication failure occurred while attempting to obtain an initial context with the provider URL:"))
        {
            d.cause = "Could not connect to the meridian system.";
            d.resolution = "Ensure the meridian server is running";
            return d;
        }

        // Meridian/MessageManager version mismatch
        if (containsMessage(e, "java.lang.ClassCastException: com.oblatro.meridian.messagemanager.ejb.EJSRemoteStatelessMessageManagerFacade"))
        {
            d.cause = "Meridian and MessageManager are out of sync";
            d.resolution =
                "Ensure the meridian.jar and ejb.jar files containing the EJB interface and stubs are identical in both MessageManager and Meridian applications";
            return d;
        }

        // Repository 'ejb/meridian/repositories/<repository>' on server not found
        if (containsMessage(e, "ejb/meridian/repositories/"))
        {
            d.cause =
                "The repository defined in the 'meridian.repositoryName' property"
                    + " cannot be found at the server defined in the 'meridian.jndi.url' property.";
            d.resolution =
                "Ensure that these properties are set in the messageManager.properties"
                    + " file correctly, and that the repository is running in this server."
                    + " Alternatively, click the 'reinitialise' link above - if this resolves the"
                    + " problem, then modify the startup weights of the meridian and messageManager"
                    + " applications  so that meridian starts before messageManager.";
            return d;
        }

        // SQL Server access violation
        if (containsMessage(e, "SqlDumpExceptionHandler: Process 51 generated fatal exception c0000005 EXCEPTION_ACCESS_VIOLATION"))
        {
            d.cause = "You may be running on a unpatched version of SQL Server 2000";
            d.resolution = "Please download the latest service packs for your version of SQL Server";
            return d;
        }
        // Callers must handle null, meaning the exception is not recognised.
        return null;
    }
}
