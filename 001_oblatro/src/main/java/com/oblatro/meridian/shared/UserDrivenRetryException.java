package com.oblatro.meridian.shared;

import org.apache.log4j.Level;

/**
 * UserDrivenRetryException is thrown whenever a bad situation has been identified which prevents an
 * offending message from being processed successfully, but which may be resolved later (either
 * through manual intervention, or with the agreement of another system).
 * 
 *
 */
public abstract class UserDrivenRetryException extends PromptableTransactionException
{
   /**
    ***************************************************************************
    * Create the exception from a reason and a priority
    * 
    * @param reason The reason for the exception being thrown
    * @param level The priority to be used whenever this exception has the opportunity to write to the log
    **************************************************************************/
   public UserDrivenRetryException(String reason, Level level)
   {
      // Abstract; concrete subclasses are retryable through PromptableTransactionException.
      super(reason, level);
   }

   /**
    ***************************************************************************
    * Create the exception from a reason
    * 
    * @param reason The reason for the exception being thrown
    **************************************************************************/
   public UserDrivenRetryException(String reason)
   {
      // Uses the inherited ERROR default.
      super(reason);
   }

   /**
    ***************************************************************************
    * Create the exception from a the "root cause" exception with a default priority
    * 
    * @param nested The originating exception
    **************************************************************************/
   public UserDrivenRetryException(Throwable nested)
   {
      // The message is derived from the nested Throwable.
      super(nested);
   }

   /**
    ***************************************************************************
    * Create the exception from a the "root cause" exception and a priority to determine whether this
    * exception should write anything to the log
    * @param nested The originating exception
    * @param level The priority to be used whenever this exception has the opportunity to write to the log
    **************************************************************************/
   public UserDrivenRetryException(Throwable nested, Level level)
   {
      // A null level falls back to the default.
      super(nested, level);
   }

   /**
    ***************************************************************************
    * Create the exception from a reason, a "root cause" exception and a default priority
    * 
    * @param reason The reason for the exception being thrown
    * @param nested The originating exception
    **************************************************************************/
   public UserDrivenRetryException(String reason, Throwable nested)
   {
      // The nested exception is kept as the standard cause.
      super(reason, nested);
   }

   /**
    ***************************************************************************
    * Create the exception from a reason, a "root cause" exception and a priority
    * 
    * @param reason The reason for the exception being thrown
    * @param nested The originating exception
    * @param level The priority to be used whenever this exception has the opportunity to write to the log
    **************************************************************************/
   public UserDrivenRetryException(String reason, Throwable nested, Level level)
   {
      // The level is passed through unchanged.
      super(reason, nested, level);
   }

}
