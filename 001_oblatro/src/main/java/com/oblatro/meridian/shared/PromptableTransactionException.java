package com.oblatro.meridian.shared;

import org.apache.log4j.Level;

/**
 * PromptableTransactionException should be used when we realise
 * that retrying the current message, or one of its constituents,
 * could eventually be successful.  This might be because the
 * exception was generated due to the temporary unavailability of
 * a Legacy integrator, or our database.
 *
 *
 */

public abstract class PromptableTransactionException extends TransactionalException {
    /**
     * This is the retryable branch, as opposed to PromptableFatalException.
     */
    public static final java.lang.String _revision =
         "$Id: PromptableTransactionException.java,v 1.7 2005-06-14 11:05:09 jdoe Exp $";

   /**
    ***************************************************************************
    * Create the exception from a reason and a priority
    * 
    * @param reason
    *           The reason for the exception being thrown
    * @param level
    *           The priority to be used whenever this exception has the opportunity to write to the log
    **************************************************************************/
   public PromptableTransactionException(String reason, Level level) {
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
   public PromptableTransactionException(String reason) {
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
   public PromptableTransactionException(Throwable nested) {
      // The message is derived from the nested Throwable.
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
   public PromptableTransactionException(Throwable nested, Level level) {
      // A null level falls back to the default in MeridianException.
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
   public PromptableTransactionException(String reason, Throwable nested) {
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
   public PromptableTransactionException(String reason, Throwable nested, Level level) {
      // The level is passed through unchanged; no null fallback applies.
      super(reason, nested, level);
   }

}
