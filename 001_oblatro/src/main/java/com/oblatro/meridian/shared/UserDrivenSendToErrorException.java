package com.oblatro.meridian.shared;

import com.oblatro.meridian.userapi.Message;

/**
 * UserDrivenSendToErrorException is thrown whenever a bad situation has been
 * identified which prevents an offending message from being processed
 * successfully, and which can only be resolved by some other entity. In
 * Meridian's case this normally means that a system administrator examines a
 * rejected message and takes corrective action.
 * 
 * 
 */

public class UserDrivenSendToErrorException extends PromptableSendToErrorException
{
	/**
	 * Revision
	 */
	public static final java.lang.String _revision =
			"$Id: UserDrivenSendToErrorException.java,v 1.3 2008-11-18 12:56:35 bkent Exp $";
			
			/**
			 * Constructor for UserDrivenSendToErrorException
			 * @param  reason 
			 */
			public UserDrivenSendToErrorException(String reason)
			{
			
			   // No message or buffer is stored; logs at ERROR.
			   super(reason);
			}

			/**
			 * Constructor for UserDrivenSendToErrorException
			 * @param  nested 
			 */
			public UserDrivenSendToErrorException(Throwable nested)
			{
			
			   // The message is derived from the nested Throwable.
			   super(nested);
			}

			/**
			 * Constructor for UserDrivenSendToErrorException
			 * @param  reason 
			 *
			 * @param  nested 
			 */
			public UserDrivenSendToErrorException(String reason, Throwable nested)
			{
			
			   // The nested exception is kept as the cause.
			   super(reason, nested);
			}

			/**
			 * Constructor for UserDrivenSendToErrorException
			 * @param  reason 
			 *
			 * @param  message 
			 */
			public UserDrivenSendToErrorException(String reason, Message message)
			{
			
			   // Stores the message to be routed to error.
			   super(reason, message);
			}

			/**
			 * Constructor for UserDrivenSendToErrorException
			 * @param  nested 
			 *
			 * @param  message 
			 */
			public UserDrivenSendToErrorException(Throwable nested, Message message)
			{
			
			   // Stores the message along with the cause-derived text.
			   super(nested, message);
			}

			/**
			 * Constructor for UserDrivenSendToErrorException
			 * @param  reason 
			 *
			 * @param  nested 
			 *
			 * @param  message 
			 */
			public UserDrivenSendToErrorException(
			   String reason,
			   Throwable nested,
			   Message message)
			{
			
			   // Stores both the cause and the message.
			   super(reason, nested, message);
			}

			/**
			 * Constructor for UserDrivenSendToErrorException
			 * @param  reason 
			 *
			 * @param  messageBuffer 
			 */
			public UserDrivenSendToErrorException(
			   String reason,
			   String messageBuffer)
			{
			
			   // Stores the raw buffer instead of a parsed message.
			   super(reason, messageBuffer);
			}

			/**
			 * Constructor for UserDrivenSendToErrorException
			 * @param  nested 
			 *
			 * @param  messageBuffer 
			 */
			public UserDrivenSendToErrorException(
			   Throwable nested,
			   String messageBuffer)
			{
			
			   // Stores the buffer with the cause-derived text.
			   super(nested, messageBuffer);
			}

			/**
			 * Constructor for UserDrivenSendToErrorException
			 * @param  reason 
			 *
			 * @param  nested 
			 *
			 * @param  messageBuffer 
			 */
			public UserDrivenSendToErrorException(
			   String reason,
			   Throwable nested,
			   String messageBuffer)
			{
			
			   // Stores the cause and the buffer.
			   super(reason, nested, messageBuffer);
			}
			
			/**
			 * Sets the message that will be sent to error
			 * @param msgToSend
			 */
			public void addMessage(Message msgToSend)
			{
			
			    // Has the same effect as updateMessage and replaces any earlier message.
			    messageToSendToError = msgToSend;
			}
			

}
