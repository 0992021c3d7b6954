package com.oblatro.meridian.shared;

import org.apache.log4j.Level;

/**
 * TransactionalException is thrown whenever MessageInterceptor or ClassicMessageInterceptor have
 * identified a need to demarcate a transaction. The level the exception should be handled at is
 * dependent upon which of the classes inheriting from this is used to instantiate the exception.
 * 
  */

public abstract class TransactionalException extends MeridianException
{
   /**
    * Abstract, so only a concrete subclass can be thrown; which subclass is used decides how the
    * exception is handled.
    */
   public static final java.lang.String _revision = "$Id: TransactionalException.java,v 1.7 2005-06-14 11:05:09 jdoe Exp $";

   /**
    ***************************************************************************
    * Create the exception from a reason and a priority
    * 
    * @param reason The reason for the exception being thrown
    * @param level The priority to be used whenever this exception has the opportunity to write to the log
    **************************************************************************/
   public TransactionalException(String reason, Level level)
   {
      // The given level is used for the log entry written during construction.
      super(reason, level);
   }

   /**
    ***************************************************************************
    * Create the exception from a reason
    * 
    * @param reason The reason for the exception being thrown
    **************************************************************************/
   public TransactionalException(String reason)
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
   public TransactionalException(Throwable nested)
   {
      // The message comes from the nested Throwable.
      super(nested);
   }

   /**
    ***************************************************************************
    * Create the exception from a the "root cause" exception and a priority to determine whether this
    * exception should write anything to the log
    * @param nested The originating exception
    * @param level The priority to be used whenever this exception has the opportunity to write to the log
    **************************************************************************/
   public TransactionalException(Throwable nested, Level level)
   {
      // A null level is replaced by the default level.
      super(nested, level);
   }

   /**
    ***************************************************************************
    * Create the exception from a reason, a "root cause" exception and a default priority
    * 
    * @param reason The reason for the exception being thrown
    * @param nested The originating exception
    **************************************************************************/
   public TransactionalException(String reason, Throwable nested)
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
   public TransactionalException(String reason, Throwable nested, Level level)
   {
      // The level is passed through as given.
      super(reason, nested, level);
   }

}
