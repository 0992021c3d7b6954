package com.oblatro.meridian.shared;

import com.oblatro.meridian.devtools.ExceptionUtils;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This is the class from which all Meridian Exceptions should inherit. Note that we
 * should try not to use this directly at all, but rather use our own, more specific,
 * exceptions where possible.
 *
 *
 */
public abstract class MeridianException extends java.lang.Exception
{
   /**
    * Revision
    */
   public static final java.lang.String _revision =
         "$Id: MeridianException.java,v 1.17 2008-11-18 12:56:35 bkent Exp $";
   /**
    * A Log to which we can write messages
    */
   protected static transient Logger logger;
   /**
    * The default priority with which exceptions should be logged
    */
   protected static Level defaultLevel;

   /**
    * Set once per class load; the constructors and log() depend on these being assigned before any
    * instance is built.
    */
   static
   {
      // All subclasses share this one logger, so their entries appear under the MeridianException
      // category.
      logger = Logger.getLogger(com.oblatro.meridian.shared.MeridianException.class.getName());
      defaultLevel = Level.ERROR;
   }

   /**
    ***************************************************************************
    * Create the exception from a reason and a priority
    * 
    * @param reason
    *           The reason for the exception being thrown
    * @param level
    *           The priority to be used whenever the exception needs to write
    *           to the log
    **************************************************************************/
   public MeridianException(String reason, Level level)
   {
      // The message has to be set before log() runs, because the entry is built from toString().
      super(reason);
      // Each construction writes one log entry, whether or not the exception is later thrown.
      log(level);
   }

   /**
    ***************************************************************************
    * Create the exception from a reason and a default priority
    * 
    * @param reason
    *           The reason for the exception being thrown
    **************************************************************************/
   public MeridianException(String reason)
   {
      // Uses the current static default level, which is ERROR.
      this(reason, defaultLevel);
   }

   /**
    ***************************************************************************
    * Create the exception from a "root cause" exception and a
    * default priority
    * 
    * @param nested
    *           The originating exception
    **************************************************************************/
   public MeridianException(Throwable nested)
   {
      // Delegates so that the null-level fallback below also applies here.
      this(nested, defaultLevel);
   }

   /**
    ***************************************************************************
    * Create the exception from a "root cause" exception and a
    * priority
    * 
    * @param nested
    *           The originating exception
    * @param level
    *           The priority to be used whenever this exception has the
    *           opportunity to write to the log
    **************************************************************************/
   public MeridianException(Throwable nested, Level level)
   {
      // With no reason, the message comes from the nested Throwable's toString().
      super(nested);
      // This is the only constructor that replaces a null level with the default.
      log(level != null ? level : defaultLevel);
   }

   /**
    ***************************************************************************
    * Create the exception from a reason, a "root cause" exception and a
    * default priority
    * 
    * @param reason
    *           The reason for the exception being thrown
    * @param nested
    *           The originating exception
    **************************************************************************/
   public MeridianException(String reason, Throwable nested)
   {
      // Delegates to the three-argument form, which performs the logging.
      this(reason, nested, defaultLevel);
   }

   /**
    ***************************************************************************
    * Create the exception from a reason, a "root cause" exception and a
    * priority
    * 
    * @param reason
    *           The reason for the exception being thrown
    * @param nested
    *           The originating exception
    * @param level
    *           The priority to be used whenever this exception has the
    *           opportunity to write to the log
    **************************************************************************/
   public MeridianException(String reason, Throwable nested, Level level)
   {
      // The nested exception becomes the standard cause.
      super(reason, nested);
      // The level is passed to the logger as given; it is not replaced when null.
      log(level);
   }

   /**
    ***************************************************************************
    * Get the nested Throwable
    * 
    * @return Any original exception (often == null)
    **************************************************************************/
   public Throwable getNestedThrowable()
   {
      // The same object as getCause(); it is null when no nested exception was given.
      return super.getCause();
   }

   /**
    ***************************************************************************
    * Get the stack trace of this Throwable as a String
    * 
    * @return The stack trace
    **************************************************************************/
   public String getStackTraceString()
   {
      // Delegates to the static form using this exception's own class loader.
      return getStackTraceString(this);
   }


   /**
    ***************************************************************************
    * Get the stack trace of a Throwable as a String
    * @param e The Throwable
    * @return The stack trace
    **************************************************************************/
   static public String getStackTraceString(Throwable e)
   {
      // The class loader of e's class is used to look up the revision text shown alongside the
      // trace.
      return ExceptionUtils.getStackTraceWithRevisions(e, e.getClass().getClassLoader(), 0, "");
   }

   /**
    ***************************************************************************
    * Protected method used in constructor to write information to the log
    * 
    * @param level
    *           The level at which we want to log
    **************************************************************************/
   protected void log(Level level)
   {
      // The guard keeps construction from failing if the logger has not been assigned.
      if(logger != null)
         logger.log(level, toString(), this);
   }

   /**
    ***************************************************************************
    * Print the stack-trace for this object
    * 
    * @param s
    **************************************************************************/
   public void printStackTrace(PrintStream s)
   {
      // Routed through the writer version so that both overloads produce the same output; that
      // version flushes, so nothing is left buffered in the wrapper.
      printStackTrace(new PrintWriter(s));
   }

   /**
    ***************************************************************************
    * Print the stack-trace for this object
    * 
    * @param out
    **************************************************************************/
   public void printStackTrace(PrintWriter out)
   {
      // Locking on out keeps the header and the trace together when several threads write to the
      // same writer.
      synchronized(out)
      {
         // The first line is toString(), the class name and message, as in the standard format.
         out.println(this);
         String stackTraceAsString = ExceptionUtils.getStackTraceWithRevisions(this,
               getClass().getClassLoader(), 0, "");
         // This replaces the default JDK trace format with the one that includes revisions.
         out.print(stackTraceAsString);
         // Flushed here because the PrintStream overload creates a wrapper that is not kept
         // afterwards.
         out.flush();
      }
   }

}
