package com.oblatro.meridian.shared;

import org.apache.log4j.Level;

/**
 * PromptableFatalException should be used when we realise that there's no point is sending the
 * current message to an error queue and carrying on as normal.  Continuing to process messages
 * could, for example, be causing JBoss to become unrecoverably unstable.
 *
 *
 */

public class PromptableFatalException extends TransactionalException {
   /**
    * Handlers can test for this type to stop processing rather than retry or route the message to
    * error.
    */
   public static final java.lang.String _revision =
         "$Id: PromptableFatalException.java,v 1.6 2005-06-14 11:05:09 jdoe Exp $";

   /**
    ***************************************************************************
    * Create the exception from a reason and a priority
    * 
    * @param reason
    *           The reason for the exception being thrown
    * @param level
    *           The priority to be used whenever this exception has the opportunity to write to the log
    **************************************************************************/
   public PromptableFatalException(String reason, Level level) {
      // The given level is used for the construction-time log entry.
      super(reason, level);
   }

   /**
    ***************************************************************************
    * Create the exception from a reason
    * 
    * @param reason
    *           The reason for the exception being thrown
    **************************************************************************/
   public PromptableFatalException(String reason) {
      // Uses the inherited ERROR default.
      super(reason);
   }

   /**
    ***************************************************************************
    * Create the exception from a the "root cause" exception with a default
    * priority
    * 
    * @param nested
    *           The originating exception
    **************************************************************************/
   public PromptableFatalException(Throwable nested) {
      // The message comes from the nested Throwable.
      super(nested);
   }

   /**
    ***************************************************************************
    * Create the exception from a the "root cause" exception and a priority to
    * determine whether this exception should write anything to the log
    * @param nested
    *           The originating exception
    * @param level
    *           The priority to be used whenever this exception has the opportunity to write to the log
    **************************************************************************/
   public PromptableFatalException(Throwable nested, Level level) {
      // A null level is replaced by the default in MeridianException.
      super(nested, level);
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
   public PromptableFatalException(String reason, Throwable nested) {
      // The nested exception is kept as the standard cause.
      super(reason, nested);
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
    *           The priority to be used whenever this exception has the opportunity to write to the log
    **************************************************************************/
   public PromptableFatalException(String reason, Throwable nested, Level level) {
      // The level is passed through as given.
      super(reason, nested, level);
   }

}
