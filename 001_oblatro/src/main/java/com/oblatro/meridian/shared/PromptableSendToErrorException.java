package com.oblatro.meridian.shared;

import com.oblatro.meridian.userapi.Message;

import org.apache.log4j.Level;

/**
 * PromptableSendToErrorException is the parent class which has attributes
 * available necessary to perform maintain messages and combine and
 * send them to error by extending UserDrivenSendToErrorException
 *
 * 
 */

public abstract class PromptableSendToErrorException
      extends TransactionalException
{
	/**
	 * Revision
	 */
	public static final java.lang.String _revision =
			"$Id: PromptableSendToErrorException.java,v 1.10 2009-03-24 14:32:00 cmarsh Exp $";
	
		/**
		 * The message to be sent to error
		 */
		protected Message messageToSendToError = null;

		/**
		 * The raw message buffer to be sent to error
		 */
		protected String messageBuffer = null;

		/**
		 * if value is true, the message buffer has been loaded into its storage variable
		 */
		public boolean haveBuffer()
		{
			// True only once a buffer has been set; an empty string still counts as present.
			return messageBuffer != null;
		}

		/**
		 * Updates the message that will be sent to error 
		 * 
		 * @param  msg The message to send to Error
		 */
		public void updateMessage(Message msg)
		{
			// Replaces any earlier message; passing null makes haveMessage() return false.
			messageToSendToError = msg;
		}

		/**
		 * if value is true, message has been loaded into its storage variable
		 */
		public boolean haveMessage()
		{
			// The message and the buffer are stored independently, so both, one or neither may be
			// present.
			return messageToSendToError != null;
		}

		/**
		 * Constructor for exception
		 * 
		 * @param reason
		 *
		 * @param level
		 */
		public PromptableSendToErrorException(String reason, Level level)
		{

			// Logging runs inside this call, before any message or buffer field is assigned.
			super(reason, level);
		}

		/**
		 * Constructor for exception
		 * 
		 * @param reason
		 */
		public PromptableSendToErrorException(String reason)
		{

			// Neither a message nor a buffer is stored; they can be added later through the
			// setters.
			super(reason);
		}

		/**
		 * Constructor for exception
		 * 
		 * @param nested
		 */
		public PromptableSendToErrorException(Throwable nested)
		{

			// The message comes from the nested Throwable.
			super(nested);
		}

		/**
		 * Constructor for exception
		 * 
		 * @param reason
		 *
		 * @param nested
		 */
		public PromptableSendToErrorException(String reason, Throwable nested)
		{

			// The nested exception is kept as the cause; no message or buffer is stored.
			super(reason, nested);
		}

		/**
		 * Constructor for exception
		 * 
		 * @param reason
		 *
		 * @param message
		 */
		public PromptableSendToErrorException(String reason, Message message)
		{

			// Logs at the default level before the message is attached.
			super(reason);
			// Assigned after the super call because fields cannot be set before it.
			messageToSendToError = message;
		}

		/**
		 * Constructor for exception
		 * 
		 * @param nested
		 *
		 * @param message
		 */
		public PromptableSendToErrorException(Throwable nested, Message message)
		{

			// The message is derived from the nested Throwable.
			super(nested);
			// Stores the message to be sent to error; null is allowed.
			messageToSendToError = message;
		}

		/**
		 * Constructor for exception
		 * 
		 * @param reason
		 *
		 * @param nested
		 *
		 * @param message
		 */
		public PromptableSendToErrorException(
			String reason,
			Throwable nested,
			Message message)
		{

			// The nested exception is kept as the cause.
			super(reason, nested);
			// Stores the message to be sent to error.
			messageToSendToError = message;
		}

		/**
		 * 
		 * @param reason
		 *
		 * @param messageBuffer
		 */
		public PromptableSendToErrorException(String reason, String messageBuffer)
		{

			// Logs at the default level before the buffer is attached.
			super(reason);
			// Stores the raw buffer; a null value leaves haveBuffer() returning false.
			this.messageBuffer = messageBuffer;
		}

		/**
		 * 
		 * @param nested
		 *
		 * @param messageBuffer
		 */
		public PromptableSendToErrorException(Throwable nested, String messageBuffer)
		{

			// The message is derived from the nested Throwable.
			super(nested);
			// Stores the raw buffer.
			this.messageBuffer = messageBuffer;
		}

		/**
		 * 
		 * @param reason
		 *
		 * @param nested
		 *
		 * @param messageBuffer
		 */
		public PromptableSendToErrorException(
			String reason,
			Throwable nested,
			String messageBuffer)
		{

			// The nested exception is kept as the cause.
			super(reason, nested);
			// Stores the raw buffer.
			this.messageBuffer = messageBuffer;
		}

		/**
		 * Returns the Meridian Message stored in this exception
		 * 
		 * @return the message to send to error
		 */
		public Message getMeridianMessage()
		{
			// May be null; check haveMessage() first.
			return messageToSendToError;
		}

		/**
		 * 
		 * @return String
		 */
		public String getMessageBuffer()
		{
			// May be null; check haveBuffer() first.
			return messageBuffer;
		}

		/**
		 * 
		 * @param buffer
		 */
		public void setMessageBuffer(String buffer)
		{
			// Replaces any existing buffer; null clears it.
			messageBuffer = buffer;
		}

	}
