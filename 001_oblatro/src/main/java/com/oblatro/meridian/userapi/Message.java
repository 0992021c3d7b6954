package com.oblatro.meridian.userapi;

import com.oblatro.meridian.userapi.receptacle.ReceptacleHeaderCollection;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Besides field access, a Message carries headers, receptacle directives and routing data.
 */
public interface Message extends XmlField, ReceptacleDirectiveMap, java.io.Serializable {

	/**
	 * Get the error details of this message.
	 * 
	 * @return <code>String</code> with the error details.
	 */
	String getErrorDetails();

	/**
	 * Mutator for errorDetails.
	 * 
	 * @param details
	 *          which is a <code>String</code>.
	 */
	void setErrorDetails(String details);

	/**
	 * Access to the headers about to be inserted into a receptacle.
	 * 
	 * @return <code>ReceptacleHeaderCollection</code> of headers.
	 */
	ReceptacleHeaderCollection getReceptacleHeaders();

	/**
	 * Set an MQ header.
	 * 
	 * @param name
	 *          which is an <code>int</code> identifying the header.
	 * @param value
	 *          which is a <code>String</code>.
	 */
	public void setMQHeader(int name, String value);

	/**
	 * Get an MQ header.
	 * 
	 * @param name
	 *          which is an <code>int</code> identifying the header.
	 * @return <code>String</code>
	 */
	public String getMQHeader(int name);

	/**
	 * Add or replace a header to the message's receptacle header map as {@link #getReceptacleHeaders()} may contain a read-only map.
	 * 
	 * @param key
	 *          which is a <code>String</code>.
	 * @param name
	 *          which is a <code>String</code>.
	 * @param value
	 *          which is an <code>Object</code>.
	 */
	void amendReceptacleHeader(final String key, final String name, final Object value);

	/**
	 * Get the header for the message.
	 * 
	 * @return the <code>Message</code> representing the header.
	 */
	Message getMessageHeader();

	/**
	 * Get the name of this message, or <code>null</code> for messages that don't have names.
	 * 
	 * @return the message name or <code>null</code> if there is no name.
	 */
	String getMessageName();

	/**
	 * Get the name of the base message upon which this message type is based. e.g ABCType of abstract message BASETYPE would return BASETYPE. Messages of type BASETYPE would also
	 * return BASETYPE.
	 * 
	 * @return the derived messsage name.
	 */
	String getBaseMessageName();

	/**
	 * Returns the name of this message (including namespace as found in the meridian message definitions), or <code>null</code> for messages that don't have names.
	 * 
	 * @return the message name or <code>null</code> if there is no name.
	 */
	String getSystemNameWithNamespace();

	/**
	 * Returns the name of this message (without namespace as found in the meridian message definitions), or <code>null</code> for messages that don't have names.
	 * 
	 * @return the message name or <code>null</code> if there is no name.
	 */
	String getSystemName();

	/**
	 * Get the key of this message, or <code>null</code> for messages that don't have unique keys.
	 * 
	 * @return the message key or <code>null</code> if there is no key.
	 */
	String getKey();

	/**
	 * Set the key of this message.
	 * 
	 * @param key
	 *          the new key of the message.
	 */
	void setKey(String key);

	/**
	 * Get the default format name of this message, or <code>null</code> for messages that don't have names.
	 * 
	 * @return the default format name or <code>null</code> if there is no default format name.
	 */
	String getDefaultFormatName();

	/**
	 * Get the format name of this message, or <code>null</code> for messages that don't have names. This should either be the default format name, or, for messages that change
	 * format during their lifetime, a new format name that the message currently uses. Note: The data formatter that parsed this message will set this property when the message
	 * is serialised, by calling the <code>setCurrentFormatName</code> method. User mapping code should not set this property.
	 * 
	 * @return the format name or <code>null</code> if there is no format name.
	 */
	String getFormatName();

	/**
	 * Get the field with the given name from the message.
	 * @param fieldName
	 *          the name of the field to get. The name can be qualified with the repeat block name when processing message containing repeat blocks. E.g. if a message contains two
	 *          repeat blocks, Books and Magazines, each containing a field Id then the fully qualified field names will be Books.Id and Magazines.Id.
	 *          <ul>
	 *          <li>To get the first Id from the Books block: <code> getField("Books.Id") </code>
	 *          <li>To get the fourth Id from the Magazines block: <code> getField("Magazines[3].Id")</code>
	 *          <li>If the field is not in a repeat block, no ambiguity should arise as the message does not support nested repeat blocks: <code> getField("Id")</code>
	 *          <li>If the same field is present in the message and the repeat block, an ambiguity resolution scheme can be used by putting an @ sign in front of the message's field.
	 *          <code> getField("@Id")</code>
	 *          </ul>
	 * @return the field with the given name, or <code>null</code> if no field exists with the given name.
	 * @throws UnsupportedOperationException
	 *           if a dynamically created field is used and the message does not implement this method.
	 * @throws MessageException
	 *           if there is a problem accessing the message, for example if the field name is qualified and the field is not in a repeat block.
	 */
	Field getField(final String fieldName) throws MessageException, UnsupportedOperationException;

	/**
	 * Replaces the message's field with a field of the same name.
	 */
	void setField(final Field field) throws MessageException, DataTypeException, UnsupportedOperationException;

	/**
	 * Get the string representation of the field.
	 * 
	 * @param fieldName
	 *          - name of the field to retrieve.
	 * @return a string representing the value of this field or <code>null</code> if there is no such field in the message
	 * @throws MessageException
	 *           potentially thrown by {@link #getField(String)}.
	 * @throws DataTypeException
	 *           potentially thrown by {@link Field#getString()}.
	 */
	String getString(final String fieldName) throws MessageException, DataTypeException;

	/**
	 * Get the date representation of the field.
	 * 
	 * @param fieldName
	 *          - name of the field to retrieve.
	 * @return a date representing the value of this field or <code>null</code> if there is no such field in the message
	 * @throws MessageException
	 *           potentially thrown by {@link #getField(String)}.
	 * @throws DataTypeException
	 *           potentially thrown by {@link Field#getDate()}.
	 */
	Date getDate(final String fieldName) throws MessageException, DataTypeException;

	/**
	 * Get the double precision floating point representation of the field.
	 * 
	 * @param fieldName
	 *          - name of the field to retrieve.
	 * @return the double representation of the field
	 * @throws MessageException
	 *           potentially thrown by {@link #getField(String)}.
	 * @throws DataTypeException
	 *           potentially thrown by {@link Field#getDouble()}.
	 */
	double getDouble(final String fieldName) throws MessageException, DataTypeException;

	/**
	 * Populate the value of the named field within this message with that of the given field.
	 * @param fieldName
	 *          The name of the field within this message to populate.
	 * @param srcFld
	 *          A field object containing the value to populate the named field with.
	 * @throws MessageException
	 *           if there is a problem setting the field (e.g. no such field exists)
	 * @throws DataTypeException
	 *           if the field cannot be retrieved from the source field
	 * @throws UnsupportedOperationException
	 */
	void setField(String fieldName, Field srcFld) throws MessageException, DataTypeException, UnsupportedOperationException;

	/**
	 * Set the value of the named field to the given string value.
	 * @param name
	 *          the name of the field to set.
	 * @param value
	 *          the data to write into the field value.
	 * @throws MessageException
	 * @throws DataTypeException
	 *           potentially thrown by {@link Field#set(String)}.
	 */
	void setField(final String name, final String value) throws MessageException, DataTypeException;

	/**
	 * Set the value of the named field to the given Date value.
	 * @param name
	 *          the name of the field to set.
	 * @param date
	 *          the data to write into the field value.
	 * @throws MessageException
	 *           potentially thrown by {@link #getField(String)}.
	 * @throws DataTypeException
	 *           potentially thrown by {@link Field#set(Date)}.
	 */
	void setField(final String name, final Date date) throws MessageException, DataTypeException;

	/**
	 * Set the value of the named field to the given double precision floating point value.
	 * @param name
	 *          the name of the field to set.
	 * @param value
	 *          the value to write into the field.
	 * @throws MessageException
	 *           potentially thrown by {@link #getField(String)}.
	 * @throws DataTypeException
	 *           if the data cannot be set into the field.
	 */
	void setField(final String name, final double value) throws MessageException, DataTypeException;

	/**
	 * Set the nested XML message within this message.
	 * 
	 * @param name
	 *          name of nested XML message to set.
	 * @param xmlMessage
	 *          nested XML message object.
	 * @throws MessageException
	 *           potentially thrown by {@link #getField(String)}.
	 * @throws UnsupportedOperationException
	 */
	void setXmlMessage(final String name, final XmlMessage xmlMessage) throws MessageException, UnsupportedOperationException;

	/**
	 * Get the nested BasicMessage within this MessageImpl with the given name.
	 * 
	 * @param name
	 *          the name of the nested BasicMessage to find - this name is case-insensitive
	 * @return the nested BasicMessage instance for the specified name, or <code>null</code> if no nested message exists with the given name.
	 * @throws MessageException
	 *           if the named message is not of a subtype of BasicMessage.
	 */
	Message getMessage(final String name) throws MessageException;

	/**
	 * Get the nested XML message within this message.
	 * 
	 * @param name
	 *          the name of nested XML message to get.
	 * @return a nested xml message object.
	 * @throws MessageException
	 *           potentially thrown by {@link #getField(String)}.
	 * @throws UnsupportedOperationException
	 */
	XmlMessage getXmlMessage(final String name) throws MessageException, UnsupportedOperationException;

	/**
	 * Form without a name, for a message that is itself an XML message.
	 */
	XmlMessage getXmlMessage();

	/**
	 * Get the named repeat block from the message.
	 * 
	 * @param name
	 *          the name of the repeat block to get.
	 * @return the repeat block object.
	 * @throws MessageException
	 *           potentially thrown by {@link #getField(String)}.
	 * @throws UnsupportedOperationException
	 */
	RepeatBlock getRepeatBlock(final String name) throws MessageException, UnsupportedOperationException;

	/**
	 * Iterator over the fields in this message with respect to namespaces.
	 * 
	 * @return an iterator for fields of this message.
	 */
	Iterator iterator();

	/**
	 * Timestamp carried by the message.
	 */
	Date getTimestamp();

	/**
	 * get the number of fields in the message. For example if you had the s a single-occurrence message look like this.... Message Hello { field Hi : at(2); field Bye : ed; }
	 * this would return 2. (the message was empty, all fields were not yet serialised).
	 * @return number of fields in the message.
	 */
	int getSize();

	/**
	 * True when the message uses namespaces other than the default one; see getOtherNamespaces.
	 */
	boolean hasMultipleNamespaces();

	/**
	 * Determinator method. Use with {@link #getField(String)}. This is not a total determinator, fields in <code>RepeatBlocks<code> cannot
	 * be determined with this method. 'NullPointerException' exceptions can be removed with this method.
	 * @param fieldName which is a <code>String</code>
	 * @return <code>true</code> if the field exists; otherwise <code>false</code>.
	 */
	boolean fieldExists(final String fieldName);

	/**
	 * Get the list if schemas which are not the default.
	 * 
	 * @return list of namespaces.
	 */
	Collection getOtherNamespaces();

	/**
	 * Returns the root tag of the associated message.<code> getMessageName()</code> returns the derived base of a message.
	 * For instance, two base messages BaseMessageFoo and BaseMessageBar might be derived from the base
	 * message BaseMessage. In this situation, <code>getMessageTag</code> returns BaseMessage, while <code>getSystemName</code> returns BaseMessageFoo or
	 * BaseMessageBar (the latter using system name with namespace).
	 * <p>
	 * The name is used to ensure names do not clash.
	 * 
	 * @return the message tag.
	 */
	String getMessageTag();

	/**
	 * Indicated whether the message has been modified.
	 * 
	 * @return <code>true</code> if the message has been modified; otherwise <code>false</code>
	 */
	boolean isModified();

	/**
	 * Create a copy of this message. The results of calling getFields() or getXMLDocument() are undefined on this new message, until serialised and deserialised using the
	 * relevant meridian message formatter
	 * @return a clone of a message, without formatter data
	 */
	Message cloneMessage();

	/**
	 * Gets the Custom Action from the message.
	 * @return the resultant Action being requested
	 * */
	String getAction();

	/**
	 * Gets the Custom Action Parameter from the message.
	 * @return the resultant Action Parameter being requested
	 * */
	String getActionParameter();

	/**
	 * The process name that ExtendedErrorException stores on a MessageImpl before the message is
	 * written to the error queue.
	 */
	String getMeridianProcess();

	/**
	 * Gets the Custom Action parameters from the message.
	 * @return the resultant Action Parameters being requested
	 * */
	String getCustomAction();

	/**
	 * @return boolean whether this message is defined by a schema or not.
	 */
	boolean isSchemaBased();

	/**
	 * Set the action parameter.
	 * @param parameter the parameter to set
	 */
	void setActionParameter(String parameter);

	/**
	 * @param isModified flag to set the message as modified
	 */
	void setModified(boolean isModified);

	/**
	 * @param currentUserName
	 */
	void setUsername(String currentUserName);

	/**
	 * @param action 
	 * 
	 */
	void setAction(String action);
	
	/**
	 * @return messageId int
	 */
	int getMessageId();
	
	
	/**
	 * @param name
	 * @param value
	 */
	public void setJMSCustomHeader( String name, String value);
	
	/**
	 * @param name
	 * @return Object
	 */
	public Object getJMSCustomHeader( String name);

}
