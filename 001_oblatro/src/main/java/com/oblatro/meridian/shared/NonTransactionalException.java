package com.oblatro.meridian.shared;

import org.apache.log4j.Level;

/**
 * A server component throws this exception hierarchy to signify an error that has occurred.  This
 * hierarchy is split into four sub levels to denote how the error can be dealt with.
 *
 *
 */

public class NonTransactionalException extends MeridianException {
   /**
    * Extends MeridianException directly, outside the TransactionalException branch.
    */
   public static final java.lang.String _revision =
         "$Id: NonTransactionalException.java,v 1.6 2005-06-14 11:05:09 jdoe Exp $";

   /**
    ***************************************************************************
    * Create the exception from a reason and a priority
    * 
    * @param reason
    *           The reason for the exception being thrown
    * @param level
    *           The priority to be used whenever this exception has the opportunity to write to the log
    **************************************************************************/
   public NonTransactionalException(String reason, Level level) {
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
   public NonTransactionalException(String reason) {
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
   public NonTransactionalException(Throwable nested) {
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
   public NonTransactionalException(Throwable nested, Level level) {
      // A null level falls back to the default in the base class.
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
   public NonTransactionalException(String reason, Throwable nested) {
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
   public NonTransactionalException(String reason, Throwable nested, Level level) {
      // The level is passed through unchanged; no null fallback applies in this form.
      super(reason, nested, level);
   }
}
