package com.oblatro.meridian.shared;

/**
 * Exception class thrown when any communication to another system through a web service fails
 * This is always a retryable exception
 *
 */
public class WebServiceCommunicationException extends CommunicationException
{

   /**
    * Constructor
    * 
    * @param reason
    */
   public WebServiceCommunicationException(String reason)
   {
      // Retryable because it descends from PromptableTransactionException; logs at ERROR on
      // construction.
      super(reason);
   }

   /**
    * Constructor
    * 
    * @param reason
    * @param nested
    */
   public WebServiceCommunicationException(String reason, Throwable nested)
   {
      // The nested exception is kept as the cause.
      super(reason, nested);
   }

   /**
    * Constructor
    * 
    * @param nested
    */
   public WebServiceCommunicationException(Throwable nested)
   {
      // The message is derived from the nested Throwable.
      super(nested);
   }

}
