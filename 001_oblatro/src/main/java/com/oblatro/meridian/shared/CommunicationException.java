package com.oblatro.meridian.shared;

/**
 * Exception to throw when there is an error while communicating with MD1
 *
 *
 */

public class CommunicationException extends PromptableTransactionException {
   /**
    * Revision
    */
   public static final java.lang.String _revision =
      "$Id: CommunicationException.java,v 1.5 2005-06-03 15:40:52 jdoe Exp $";

   /**
    ***************************************************************************
    * Create the exception from a reason.
    * 
    * @param reason
    *           The reason for the exception being thrown
    **************************************************************************/
   public CommunicationException(String reason) {
      // The reason-only constructor logs at the default ERROR level.
      super(reason);
   }

   /**
    ***************************************************************************
    * Create the exception from a reason and a "root cause" exception.
    * 
    * @param reason
    *           The reason for the exception being thrown
    * @param nested
    *           The originating exception
    **************************************************************************/
   public CommunicationException(String reason, Throwable nested) {
      // The nested exception is kept as the cause and is printed with the stack trace.
      super(reason, nested);
   }

   /**
    ***************************************************************************
    * Create the exception from a "root cause" exception.
    * 
    * @param nested
    *           The originating exception
    **************************************************************************/
   public CommunicationException(Throwable nested) {
      // With no reason, the message is taken from the nested Throwable.
      super(nested);
   }
}
