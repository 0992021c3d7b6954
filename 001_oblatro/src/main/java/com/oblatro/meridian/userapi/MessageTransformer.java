package com.oblatro.meridian.userapi;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.shared.MeridianException;

import java.util.Locale;

/**
 * Converts between strings and Messages using MessageTransformerProperties.
 */
public interface MessageTransformer {

	/**
	 * Name of the node this transformer is attached to.
	 */
	String getNodeName();
	/**
	 * The properties for this message transformer.
	 * parameters allow for the transformation between a human readable
	 * message string and a Meridian Message.
	 * You can obtain a copy of these properties, but must apply them via properties.
	 * <PRE>
	 * public void setProperties(MessageTransformerProperties props)}
	 * </PRE>
	 * Note: Since payload messages within applications can also be XML (standard and Unstructured),
	 * these properties must be whatever was specified in the last set of properties set on this
	 * transformer.
	 * 
	 * @return the set of properties in use on the transformer.
	 */
	MessageTransformerProperties getMessageTransformerProperties();

	/**
	 * Set the Properties for this message transformer.
	 * 
	 * @param props the MessageTransformerProperties to set.
	 * @throws RepositoryCacheException if a problem occurs while getting a format/message
	 *         schema definition, or while trying to use one for deserialisation/serialisation
	 */
	void setProperties(MessageTransformerProperties props) throws RepositoryCacheException;

	/**
	 * Populates a string from a message.
	 * 
	 * @param message the message to be serialised.
	 * @return the string representation of the String.
	 * @throws DataTypeException if there is a problem getting data from fields for the serialisation.
	 * @throws RepositoryCacheException if there is an error getting information about the output message
	 * @throws MessageException if any problem occurs whilst message serialisation occurs.
	 */
	String serialise(Message message) throws DataTypeException, RepositoryCacheException, MessageException;

	/**
	 * Create an exact replica of this instance.
	 * 
	 * @return a replica of the current class.
	 */
	MessageTransformer clone();

	/**
	 * populates a string from a message, using the provided header.
	 * 
	 * @param message the message to be serialised.
	 * @param header the header message to serialise
	 * @return the string representation of the String.
	 * @throws DataTypeException if there is a problem getting data from fields for the serialisation.
	 * @throws RepositoryCacheException if there is an error getting information about the output message
	 * @throws MessageException if any problem occurs whilst message serialisation occurs.
	 */
	String serialise(Message message, Message header) throws DataTypeException, RepositoryCacheException, MessageException;

	/**
	 * deserialising a message from a string.
	 * @param inputString which is a <code>String</code>.
	 * @return the messageImpl
	 * @throws UnparsableMessageException
	 *             if the given data could not be transformed into the given message type.
	 * @throws RepositoryCacheException if there is an error getting information about the message.
	 */
	Message deserialise(String inputString) throws UnparsableMessageException, RepositoryCacheException;

	/**
	 * deserialising a message from a string.
	 * @param inputString which is a <code>String</code>.
	 * @param message a message - use with caution, it must be a derived type from the processingType defined for the node.
	 * @return the messageImpl
	 * @throws UnparsableMessageException
	 *             if the given data could not be transformed into the given message type.
	 * @throws RepositoryCacheException if there is an error getting information about the message.
	 */
	Message deserialise(String inputString, Message message) throws UnparsableMessageException, RepositoryCacheException;

	/**
	 * deserialising a message from a string.
	 * @param inputString which is a <code>String</code>.
	 * @param messageName which is the name of the message to be deserialised into and must be a message defined under the same namespace as the node
	 * @return a Meridian Message.
	 * @throws UnparsableMessageException
	 *             if the given data could not be transformed into the given message type.
	 * @throws RepositoryCacheException if there is an error getting information about the message.
	 */
	Message deserialise(String inputString, String messageName) throws UnparsableMessageException, RepositoryCacheException;

	/**
	 * localising a message.
	 * @param message the message to be localised
	 * @param locale which is a <code>Locale</code> representing the language and country.
	 * @throws MeridianException is thrown and interrupts the process if there is an error
	 */
	void localise(Message message, Locale locale) throws MeridianException;

	/**
	 * Get a message instance. Using this method is more likely to be
	 * properly constructed for derived or schema based (from XML schema definitions) messages than creating by hand.
	 * @param messageName name of the message for which a reference should be obtained.
	 * @return a message instance. this may be an instance of the Meridian Message class or a derived class
	 * @throws NoMessageDefinitionException if there is no message class defined by this name OR no message definition.
	 * @throws RepositoryCacheException if a problem occurs while getting from the Cache.
	 */
	Message getUnpopulatedMessage(String messageName) throws NoMessageDefinitionException, RepositoryCacheException;

	/**
	 * Get a message instance. Using this method is more likely to be
	 * properly constructed for derived or schema based (from XML schema definitions) messages than creating by hand.
	 * @param systemNsName the namespace name
	 * @param messageName name of the message to return, such as Address.
	 * @return a message instance. this may be an instance of the Meridian Message class or a derived class
	 * @throws NoMessageDefinitionException if there is no message class defined by this name OR no message definition.
	 * @throws RepositoryCacheException if a problem occurs while getting from the Cache.
	 */
	Message getUnpopulatedMessageSlashDelim(String systemNsName, String messageName) throws NoMessageDefinitionException,
			RepositoryCacheException;
}
