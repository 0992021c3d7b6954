package com.oblatro.meridian.shared;

import com.oblatro.meridian.userapi.Message;

/**
 * Exception to throw when there is an error while communicating with
 * a webservice, and that it needs to be sent to the error queue.
 * It can be thrown with a message or a buffer so that the actual message
 * can be manipulated according to the exception
 *
 *
 */

public class WebServiceDataException extends  UserDrivenSendToErrorException{

	   /**
	    * Constructor for WebServiceDataException
	    * @param  reason 
	    */
	   public WebServiceDataException(String reason)
	   {
	   
	      // This goes to the error path, not retry, because it descends from
	      // UserDrivenSendToErrorException.
	      super(reason);
	   }

	   /**
	    * Constructor for WebServiceDataException
	    * @param  nested 
	    */
	   public WebServiceDataException(Throwable nested)
	   {
	   
	      // The message is derived from the nested Throwable.
	      super(nested);
	   }

	   /**
	    * Constructor for WebServiceDataException
	    * @param  reason 
	    *
	    * @param  nested 
	    */
	   public WebServiceDataException(String reason, Throwable nested)
	   {
	   
	      // The nested exception is kept as the cause.
	      super(reason, nested);
	   }

	   /**
	    * Constructor for WebServiceDataException
	    * @param  reason 
	    *
	    * @param  message 
	    */
	   public WebServiceDataException(String reason, Message message)
	   {
	   
	      // Stores the message for the error queue.
	      super(reason, message);
	   }

	   /**
	    * Constructor for WebServiceDataException
	    * @param  nested 
	    *
	    * @param  message 
	    */
	   public WebServiceDataException(Throwable nested, Message message)
	   {
	   
	      // Stores the message with the cause-derived text.
	      super(nested, message);
	   }

	   /**
	    * Constructor for WebServiceDataException
	    * @param  reason 
	    *
	    * @param  nested 
	    *
	    * @param  message 
	    */
	   public WebServiceDataException(
	      String reason,
	      Throwable nested,
	      Message message)
	   {
	   
	      // Stores the cause and the message.
	      super(reason, nested, message);
	   }

	   /**
	    * Constructor for WebServiceDataException
	    * @param  reason 
	    *
	    * @param  messageBuffer 
	    */
	   public WebServiceDataException(
	      String reason,
	      String messageBuffer)
	   {
	   
	      // Stores the raw buffer instead of a message.
	      super(reason, messageBuffer);
	   }

	   /**
	    * Constructor for WebServiceDataException
	    * @param  nested 
	    *
	    * @param  messageBuffer 
	    */
	   public WebServiceDataException(
	      Throwable nested,
	      String messageBuffer)
	   {
	   
	      // Stores the buffer with the cause-derived text.
	      super(nested, messageBuffer);
	   }

	   /**
	    * Constructor for WebServiceDataException
	    * @param  reason 
	    *
	    * @param  nested 
	    *
	    * @param  messageBuffer 
	    */
	   public WebServiceDataException(
	      String reason,
	      Throwable nested,
	      String messageBuffer)
	   {
	   
	      // Stores the cause and the buffer.
	      super(reason, nested, messageBuffer);
	   }

} // End class
