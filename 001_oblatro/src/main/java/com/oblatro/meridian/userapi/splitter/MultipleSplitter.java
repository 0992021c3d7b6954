package com.oblatro.meridian.userapi.splitter;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.util.List;

/**
 * Contract for splitting a multiple message into single messages and copying shared data into
 * each.
 */
public interface MultipleSplitter
{

		/**
	 * Method extractMessagesFromMultiple.
	 * @param multipleMsg
	 * @param systemName
	 * @param messageType
	 * @return List
	 */
        public List extractMessagesFromMultiple(Message multipleMsg, String systemName, String messageType)
        throws MeridianException;
        
        /**
         * Builds one single message from a component and the multiple it belongs to;
         * MT102MultipleSplitter returns null on failure.
         */
        public Message populateExtractedMessage(Message sourceMessage, Message multipleMessage, String systemName, String messageType) 
        throws TransactionalException;

        /**
         * Copies header fields from sourceMessage into destinationMessage and returns
         * destinationMessage.
         */
        public Message populateSwiftHeader(Message destinationMessage, Message sourceMessage) 
        throws TransactionalException;

		/**
         * Method getString. Returns value of the specified field 
         * within a message. Checks for MessageException and handles the exception.
		 * @param  message
		 * @param  name
		 * @return String 
		 * 
		 */
        public String getString(Message message, String name);

}
