package com.oblatro.meridian.shared;

import com.oblatro.meridian.devtools.ExceptionUtils;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This exception acts as a wrapper for exceptions thrown by web services.  Generally
 * there are lots of exceptions to handle (eg DuplicateKeyExceptions and CreateExceptions)
 * but they all boil down to the same situation: we can't complete the request to
 * update the system.  We should by all rights try to identify the exception that was thrown
 * but that's more work than is really worth it.
 *
 */
public class MeridianWebserviceException extends MeridianException
{
   /**
    * Revision
    */
   public static final java.lang.String _revision =
         "$Id: MeridianWebserviceException.java,v 1.1.6.1 2010-09-22 14:04:45 asmith Exp $";
   /**
    * A Log to which we can write messages
    */
   protected static transient Logger logger;
   /**
    * The default priority with which exceptions should be logged
    */
   protected static Level defaultLevel;

   /**
    * These static fields hide the same-named fields in MeridianException; code in this class sees
    * these values, not the parent's.
    */
   static
   {
      // Entries from this class are logged under its own category rather than the
      // MeridianException category.
      logger = Logger.getLogger(com.oblatro.meridian.shared.MeridianWebserviceException.class.getName());
      // Sets this class's own default level, which is separate from the parent's.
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
   public MeridianWebserviceException(String reason, Level level)
   {
      // This goes through the parent's reason-only constructor, which writes its own log entry
      // before the next line runs.
      super(reason);
      // Dispatches to this class's log override, which uses this class's logger.
      log(level);
   }

   /**
    ***************************************************************************
    * Create the exception from a reason and a default priority
    * 
    * @param reason
    *           The reason for the exception being thrown
    **************************************************************************/
   public MeridianWebserviceException(String reason)
   {
      // Uses this class's hidden defaultLevel, which is ERROR.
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
   public MeridianWebserviceException(Throwable nested)
   {
      // Delegates so that the null-level fallback also applies here.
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
   public MeridianWebserviceException(Throwable nested, Level level)
   {
      // The parent's constructor also logs, through this class's overridden log().
      super(nested);
      // Replaces a null level with this class's default level.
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
   public MeridianWebserviceException(String reason, Throwable nested)
   {
      // Delegates to the three-argument form.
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
   public MeridianWebserviceException(String reason, Throwable nested, Level level)
   {
      // The parent logs during this call, through the overridden log() at the parent's default
      // level.
      super(reason, nested);
      // Then logs again at the level given here, which is passed through without null replacement.
      log(level);
   }

   /**
    ***************************************************************************
    * Get the nested Throwable
    * 
    * @return Any original exception (often == null)
    **************************************************************************/
   @Override
   public Throwable getNestedThrowable()
   {
      // The same as getCause(); it is null when no nested exception was supplied.
      return super.getCause();
   }

   /**
    ***************************************************************************
    * Get the stack trace of this Throwable as a String
    * 
    * @return The stack trace
    **************************************************************************/
   @Override
   public String getStackTraceString()
   {
      // Calls this class's static method, which hides the parent's static method of the same name.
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
      // The class loader of e's class is used for the revision lookup; e must not be null.
      return ExceptionUtils.getStackTraceWithRevisions(e, e.getClass().getClassLoader(), 0, "");
   }

   /**
    ***************************************************************************
    * Protected method used in constructor to write information to the log
    * 
    * @param level
    *           The level at which we want to log
    **************************************************************************/
   @Override
   protected void log(Level level)
   {
      // Uses this class's logger field, so the guard checks that logger, not the parent's.
      if(logger != null)
         logger.log(level, toString(), this);
   }

   /**
    ***************************************************************************
    * Print the stack-trace for this object
    * 
    * @param s
    **************************************************************************/
   @Override
   public void printStackTrace(PrintStream s)
   {
      // Wrapped so that the writer overload handles formatting and flushing.
      printStackTrace(new PrintWriter(s));
   }

   /**
    ***************************************************************************
    * Print the stack-trace for this object
    * 
    * @param out
    **************************************************************************/
   @Override
   public void printStackTrace(PrintWriter out)
   {
      // Locking on out keeps the header and the trace together across threads.
      synchronized(out)
      {
         // The first line is toString(), the class name and message.
         out.println(this);
         String stackTraceAsString = ExceptionUtils.getStackTraceWithRevisions(this,
               getClass().getClassLoader(), 0, "");
         // Prints the revision-annotated trace instead of the JDK default.
         out.print(stackTraceAsString);
         // Flushed because the wrapper created from a PrintStream is not kept afterwards.
         out.flush();
      }
   }
   
}
