package com.oblatro.meridian.runtime.message;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.NotFoundException;
import com.oblatro.meridian.userapi.AttributeMap;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.MetaDataMap;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeaderCollection;
import com.oblatro.meridian.util.xml.Namespace;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.apache.xmlbeans.XmlObject;

/**
 * This class represents the object equivalent of 'white space'. This is similar
 * to how NULL is used in SQL.
 */
public class NullMessage implements Message {
    /**
     * Name reported by getBaseMessageName, getMessageName and getMessageTag, so all three always
     * agree for the null message.
     */
    private static final String NULL_MESSAGE = "NullMessage";

    /**
     * @see 
     *      com.oblatro.meridian.userapi.Message#getXmlMessage()
     */

    public XmlMessage getXmlMessage()
    {
        // Returns null, so callers must null-check before using the XML view of a NullMessage.
        return (XmlMessage) null;
    }

    /**
     * Single shared instance; the private constructor below means getInstance is the only way to
     * obtain one, and identity comparison against it works.
     */
    private static final NullMessage theInstance = new NullMessage();
    private static final long serialVersionUID = -4921358453782028315L;

    /**
     * Return a reference to a NullMessage
     */
    public static NullMessage getInstance() {
        return NullMessage.theInstance;
    }

    /**
     * Private so that no second NullMessage can be created from outside this class.
     */
    private NullMessage() {
        super();
    }

    public void amendReceptacleHeader(String name, String value, Object arrayValue) {
        // No operation for a NullMessage
    }

    /**
     * Returns the shared instance rather than a copy, since the object holds no state a clone
     * could diverge on.
     */
    public Message cloneMessage() {
        // This is a dummy object - always return the same instance
        return NullMessage.theInstance;
    }

    public boolean fieldExists(String fieldName) {
        // No fields exist, so callers that check before reading never reach getField on a
        // NullMessage.
        return false;
    }

    /**
	 * @return 'white space' - a valid derivative of actions is adaptors
	 */
    public String getAction() {
        // Empty rather than null, so callers can compare or concatenate the action without a null
        // check.
        return "";
    }

    /**
	 * @return 'white space' - a valid custom action string
	 */
    public String getCustomAction() {
        return "";
    }

    /**
	 * @return 'white space' - a valid derivative of action parameters is
	 *         adaptors
	 */
    public String getActionParameter() {
        return "";
    }

    /**
	 * @return "NullMessage"
	 */
    public String getBaseMessageName() {
        return NULL_MESSAGE;
    }

    /**
	 * @return A current time
	 */
    public Date getDate(String fieldName) throws MessageException, DataTypeException {
        // Returns a fresh current time on every call, unlike the no-argument getDate, which
        // returns null.
        return new Date();
    }

    /**
	 * @return empty String.
	 */
    public String getDefaultFormatName() {
        return "";
    }

    /**
	 * @return Zero. No message, no data.
	 */
    public double getDouble(String fieldName) throws MessageException, DataTypeException {
        // Reads of any field name yield zero and never throw, though the signature allows it.
        return 0;
    }

    /**
	 * @see com.oblatro.meridian.userapi.Message#getErrorDetails() */
    public String getErrorDetails()
    {
        return "";
    }

    /**
	 * @return FieldImpl.
	 */
    public Field getField(String fieldName) throws MessageException, UnsupportedOperationException {
        // A new FieldImpl on each call, even though fieldExists reports false for every name.
        return new FieldImpl();
    }

    /**
	 * Gets the format name - simply returns an empty String
	 * @return empty String.
	 */
    public String getFormatName() {
        return "";
    }

    /**
	 * @see com.oblatro.meridian.userapi.Message#getKey()
	 */
    public String getKey() {
        return "";
    }

    /**
	 * @see com.oblatro.meridian.userapi.Message#getMQHeader(int)
	 */
    public String getMQHeader(int headerKey) {
        return "";
    }

    /**
	 * Get the Meridian process name if available.
	 * 
	 * @return String
	 */
    public String getMeridianProcess() {
        return "";
    }

    /**
	 * This method returns a reference to the same instance of a NullMessage
	 * since the NullMessage is the object equivalent of white space
	 */
    public Message getMessage(String messageName) throws MessageException {
        // Any sub-message lookup resolves to the same null object, so chained navigation never
        // yields null here.
        return NullMessage.theInstance;
    }

    /**
	 * This method returns a reference to the same instance of a NullMessage
	 * since the NullMessage is the object equivalent of white space
	 * 
	 * @see com.oblatro.meridian.userapi.Message#getMessageHeader
	 */
    public Message getMessageHeader() {
        // The header of a null message is itself, so walking the header chain never ends at null.
        return NullMessage.theInstance;
    }

    /**
	 * @return "NullMessage"
	 */
    public String getMessageName() {
        return NULL_MESSAGE;
    }

    /**
	 * @see com.oblatro.meridian.userapi.Message#getMessageTag()
	 */
    public String getMessageTag() {
        return NULL_MESSAGE;
    }

    /**
	 * @return An empty collection.
	 */
    public Collection getOtherNamespaces() {
        // New empty list on each call, so a caller that adds to it does not affect later calls.
        return new ArrayList(); // Return an empty collection
    }

    /**
	 * @see com.oblatro.meridian.userapi.Message#getReceptacleHeaders()
	 */
    public ReceptacleHeaderCollection getReceptacleHeaders() {
        // Unlike getOtherNamespaces, this gives null and not an empty collection.
        return null;
    }

    /**
	 * @return null.
	 */
    public RepeatBlock getRepeatBlock(String repeatBlockName)
        throws MessageException, UnsupportedOperationException {
        return null;
    }

    /**
	 * @return 0.
	 */
    public int getSize() {
        return 0;
    }

    /**
	 * @return null
	 */
    public String getString(String fieldName) throws MessageException, DataTypeException {
        // Null, unlike getAction and similar accessors, which return an empty string.
        return null;
    }

    /**
	 * @see com.oblatro.meridian.userapi.Message#getSystemNameWithNamespace()
	 */
    public String getSystemNameWithNamespace() {
        return null;
    }

    /**
	 * @see com.oblatro.meridian.userapi.Message#getTimestamp()
	 */
    public Date getTimestamp() {
        return null;
    }

    /**
	 * @see com.oblatro.meridian.userapi.Message#getXmlMessage(java.lang.String)
	 */
    public XmlMessage getXmlMessage(String xmlMessageName) throws
        MessageException, UnsupportedOperationException {
        return null;
    }

    /**
	 * @see com.oblatro.meridian.userapi.Message#hasMultipleNamespaces()
	 */
    public boolean hasMultipleNamespaces() {
        return false;
    }

    /**
	 * @see com.oblatro.meridian.userapi.Message#isModified()
	 */
    public boolean isModified() {
        return false;
    }

    /**
	 * Get an iterator over the fields in a message. 
	 * 
	 * @return null
	 */
    public Iterator iterator() {
        // Returns null rather than an empty iterator, so a for-each over this message throws
        // NullPointerException.
        return null;
    }

    /**
	 * @see com.oblatro.meridian.userapi.Message#setErrorDetails(java.lang.String)
	 */
    public void setErrorDetails(String errorString)
    {
    }

    /**
	 * Set the xmlField as a Field in this Message.
	 * 
	 * @see com.oblatro.meridian.userapi.Message#setField(Field)
	 */
    public void setField(Field xmlField) throws MessageException,
        DataTypeException, UnsupportedOperationException { 
        // No operation in a NullMessage
    }

    /**
	 * Set the xmlField as a Field in this Message.
	 * 
	 * @see com.oblatro.meridian.userapi.Message#setField(java.lang.String,
	 *      Field)
	 */
    public void setField(String fieldName, Field xmlField)
        throws MessageException, DataTypeException,
        UnsupportedOperationException {
    	 // No operation in a NullMessage
    }

    /**
	 * Set the field to this value
	 * 
	 * @param fieldName
	 *            Name
	 * @param fieldValue
	 *            String Value.
	 */
    public void setField(String fieldName, String fieldValue)
        throws MessageException, DataTypeException {
    	 // No operation in a NullMessage
    }

    /**
     * Accepted and discarded like every other setter here; a later getDate(name) still returns the
     * current time.
     */
    public void setField(String fieldName, Date fieldValue)
        throws MessageException, DataTypeException {
    	 // No operation in a NullMessage
    }

    /**
	 * Set this field to the double value
	 * 
	 * @param fieldName
	 *            Name
	 * @param fieldValue
	 *            double Value.
	 */
    public void setField(String fieldName, double fieldValue)
        throws MessageException, DataTypeException {
    	 // No operation in a NullMessage
    }

    /**
	 * Set the key of the message.
	 * 
	 * @param newKey
	 */
    public void setKey(String newKey) {
    	 // No operation in a NullMessage
    }

    /**
	 * Sets the MQHeader field of the Message
	 * 
	 * @param headerKey
	 *            int code key.
	 * @param headerValue
	 *            Value.
	 */
    public void setMQHeader(int headerKey, String headerValue) {
    	 // No operation in a NullMessage
    }

    /**
	 * @see com.oblatro.meridian.userapi.Message#setXmlMessage(java.lang.String,
	 *      XmlMessage)
	 */
    public void
        setXmlMessage(String xmlMessageName, XmlMessage xmlMessage)
            throws MessageException, UnsupportedOperationException {
    	 // No operation in a NullMessage
    }

    /**
	 * Get the Field as a BigDecimal
	 * 
	 * @return BigDecimal
	 */
    public BigDecimal getBigDecimal() throws DataTypeException,
        UnsupportedOperationException {
        // The Field-style typed getters below return null for object types and zero or false for
        // primitives, and never throw.
        return null;
    }

    /**
	 * Get the Field as a BigInteger
	 * 
	 * @return BigInteger
	 */
    public BigInteger getBigInteger() throws DataTypeException,
        UnsupportedOperationException {
        return null;
    }

    /**
	 * Get the Field as a boolean
	 * 
	 * @return boolean primitive.
	 */
    public boolean getBoolean() throws DataTypeException,
        UnsupportedOperationException {
        return false;
    }

    /**
	 * Get the Field as a Byte
	 * 
	 * @return Byte primitive.
	 */
    public byte getByte() throws DataTypeException, UnsupportedOperationException {
        return 0;
    }

    /**
	 * Get the Field as a Calendar
	 * 
	 * @return Calendar
	 */
    public Calendar getCalendar() throws DataTypeException, UnsupportedOperationException {
        return null;
    }

    /**
	 * Get the Field as a XmlObject
	 * 
	 * @return XmlObject
	 */
    public XmlObject getEnum() throws DataTypeException, UnsupportedOperationException {
        return null;
    }

    /**
	 * Get the Field as a float
	 * 
	 * @return float primitive.
	 */
    public float getFloat() throws DataTypeException, UnsupportedOperationException {
        return 0;
    }

    /**
	 * Get the Field as a int
	 * 
	 * @return int primitive.
	 */

    public int getInt() throws DataTypeException, UnsupportedOperationException {
        return 0;
    }

    /**
	 * Get the Field as a long
	 * 
	 * @return long primitive.
	 */
    public long getLong() throws DataTypeException, UnsupportedOperationException {
        return 0;
    }

    /**
	 * Get the Field as a short
	 * 
	 * @return short primitive.
	 */
    public short getShort() throws DataTypeException, UnsupportedOperationException {
        return 0;
    }

    /**
	 * Get the Field as an XmlObject.
	 * 
	 * @return XmlObject
	 */
    public XmlObject getXmlObject() throws UnsupportedOperationException {
        return null;
    }

    /**
	 * Set the Field to the XmlObject
	 * 
	 * @param xmlObject
	 *            XmlObject
	 */
    public void set(XmlObject xmlObject) throws DataTypeException,
        UnsupportedOperationException {
        // No operation in a NullMessage
    }

    /**
	 * Set the Field to the boolean
	 * 
	 * @param value
	 *            boolean primitive
	 */
    public void set(boolean value) throws DataTypeException, UnsupportedOperationException {
        // No operation in a NullMessage
    }

    /**
	 * Set the Field to the Calendar
	 * 
	 * @param value
	 *            Calendar
	 */
    public void set(Calendar value) throws DataTypeException, UnsupportedOperationException {
        // No operation in a NullMessage
    }

    /**
	 * Set the Field to the long
	 * 
	 * @param value
	 *            long primitive
	 */
    public void set(long value) throws DataTypeException, UnsupportedOperationException {
        // No operation in a NullMessage
    }

    /**
	 * Set the Field to the BigDecimal
	 * 
	 * @param value
	 *            BigDecimal
	 */
    public void set(BigDecimal value) throws DataTypeException,
        UnsupportedOperationException {
        // No operation in a NullMessage
    }

    /**
	 * Set the Field to the BigInteger
	 * 
	 * @param value
	 *            BigInteger
	 */
    public void set(BigInteger value) throws DataTypeException,
        UnsupportedOperationException {
        // No operation in a NullMessage
    }

    /**
	 * Set the Field to the Byte
	 * 
	 * @param value
	 *            byte primitive
	 */
    public void set(byte value) throws DataTypeException, UnsupportedOperationException {
        // No operation in a NullMessage
    }

    /**
	 * Set the Field to the float
	 * 
	 * @param value
	 *            float primitive
	 */
    public void set(float value) throws DataTypeException, UnsupportedOperationException {
        // No operation in a NullMessage
    }

    /**
	 * Set the Field to the integer
	 * 
	 * @param value
	 *            int primitive
	 */
    public void set(int value) throws DataTypeException, UnsupportedOperationException {
        // No operation in a NullMessage
    }

    /**
	 * Set the Field to the short
	 * 
	 * @param value
	 *            short primitive
	 */
    public void set(short value) throws DataTypeException, UnsupportedOperationException {
        // No operation in a NullMessage
    }

    /**
     * Null, while getDate(String) returns the current time; the two overloads differ on purpose
     * for callers.
     */
    public Date getDate() throws DataTypeException {
        return null;
    }

    /**
	 * Get the Field as a double
	 * 
	 * @return double primitive.
	 */
    public double getDouble() throws DataTypeException {
        return 0;
    }

    /**
	 * Get the Field's Error code
	 * 
	 * @return null
	 */
    public String getErrorCode() {
        return null;
    }

    /**
	 * Returns the FieldAttributes for this Field
	 * 
	 * @return FieldAttributes
	 */
    public FieldAttributes getFieldAttributes() {
        return null;
    }

    /**
	 * Get the Field's Name
	 * 
	 * @return String
	 */
    public String getFieldName() {
        return null;
    }

    /**
	 * Get the MetaDataMap object for this Field.
	 * 
	 * @return MetaDataMap
	 */
    public MetaDataMap getMetaDataMap() {
        return null;
    }

    /**
	 * Get the Namespace for the given URI.
	 * 
	 * @param uri
	 *            Uri of the namespace.
	 * @return null
	 */
    public Namespace getNamespace(String uri) {
        return null;
    }

    /**
	 * @see com.oblatro.meridian.userapi.Message#getNamespacePrefix()
	 */
    public String getNamespacePrefix() {
        return null;
    }

    /**
	 * @see com.oblatro.meridian.userapi.Message#getNamespaceURI()
	 */
    public String getNamespaceURI() {
        return null;
    }

    /**
	 * Return the root message of this field.
	 * 
	 * @return Message
	 */
    public Message getRootMessage() {
        return null;
    }

    /**
	 * Get the field value as a String value
	 * 
	 * @return String
	 */
    public String getString() throws DataTypeException {
        return null;
    }

    /**
	 * Does this field have a namespace object ?
	 * 
	 * @return boolean <code>false</code>.
	 */
    public boolean hasNamespace() {
        return false;
    }

    /**
	 * Boolean test to determine if the namespace prefix is kept while reading
	 * or generating message data
	 * 
	 * @return boolean
	 */
    public boolean hasNamespacePrefix() {
        return false;
    }

    /**
	 * @return false.
	 */
    public boolean isEmpty() {
        // Reports not empty even though the message holds no data; callers cannot use this to
        // detect a NullMessage.
        return false;
    }

    /**
	 * Is the given namespace in scope for this field?
	 * 
	 * @param namespace
	 *            the namespace to test
	 * @return boolean <code>false</code>.
	 */
    public boolean isNamespaceInScope(Namespace namespace) {
        return false;
    }

    /**
     * Also false; identity with getInstance() is the dependable test for the null message.
     */
    public boolean isNull() throws DataTypeException {
        return false;
    }

    /**
	 * Test whether the namespace prefix should be writen out while writing the
	 * field out. - Quite format specific.
	 * 
	 * @return boolean
	 * @throws MessageFormatException
	 *             if this can't be calculated.
	 */
    public boolean shouldWriteNamespacePrefix() throws MessageFormatException {
        return false;
    }

    /**
	 * Set the String value to this value
	 */
    public void set(String value) throws DataTypeException {
        // No operation in a NullMessage
    }

    /**
	 * Set the double value to this value
	 */
    public void set(double value) throws DataTypeException {
        // No operation in a NullMessage
    }

    /**
	 * Set the value to this Field's value
	 */
    public void set(Field field) throws DataTypeException {
        // No operation in a NullMessage
    }

    /**
	 * Set the error code for this field.
	 * 
	 * @param newCode
	 */
    public void setErrorCode(String newCode) {
    	// No operation in a NullMessage
    }
    
    /**
     * Sets the date to this value
     */
    public void set(Date date) throws DataTypeException {
    	// No operation in a NullMessage
    }

    /**
	 * Set the field to be a null field (ie has no value)
	 */
    public void setToNull() {
    	// No operation in a NullMessage
    }

    /**
	 * This method is a no-op
	 * @see com.oblatro.meridian.userapi.Field#getAttribute(java.lang.String)
	 */
    public String getAttribute(String name) throws MessageException {
        return null;
    }

    /**
	 * This method is a no-op
	 * @see com.oblatro.meridian.userapi.Field#getAttributeNameIterator()
	 */
    public Iterator getAttributeNameIterator() {
        return null;
    }

    /**
	 * This method is a no-op
	 * @see com.oblatro.meridian.userapi.Field#hasAttributeValues()
	 */
    public boolean hasAttributeValues() {
        return false;
    }

    /**
	 * This method is a no-op
	 * @see com.oblatro.meridian.userapi.Field#hasAttributes()
	 */
    public boolean hasAttributes() {
        return false;
    }

   
	/**
	 * This method is a no-op
	 * @see com.oblatro.meridian.userapi.Field#setAttribute(java.lang.String, java.lang.String)
	 */
    public void setAttribute(String name, String value) throws MeridianException {
		// No operation
	}

	/**
	 * This method is a no-op
	 * @see com.oblatro.meridian.userapi.Message#containsMetaData(java.lang.String)
	 */
    public boolean containsMetaData(String key) {
        return false;
    }

	/**
	 * This method is a no-op
	 * @see com.oblatro.meridian.userapi.Message#getMetaData(java.lang.String)
	 */    
    public String getMetaData(String name)
        throws MetaDataException {
        return null;
    }

	/**
	 * This method is a no-op
	 * @return Null
	 * @see com.oblatro.meridian.userapi.Message#getMetaDataNameIterator()
	 */
    public Iterator getMetaDataNameIterator() {
        return null;
    }

    /**
	 * This method is a no-op
	 * @see com.oblatro.meridian.userapi.Message#getOptionalMetaData(java.lang.String)
	 */
    public String getOptionalMetaData(String key) {
        return null;
    }

    /**
	 * This method is a no-op
     * @return 0
     * @see com.oblatro.meridian.userapi.Field#getElementType() 
     */
    public int getElementType() {
        // Zero element type, returned without any check.
        return 0;
    }

    /**
	 * This method is a no-op
	 * @return Null
	 * @see com.oblatro.meridian.userapi.Message#getReceptacleDirective(java.lang.String)
	 */
    public String getReceptacleDirective(String key)
        throws NotFoundException {
        return null;
    }

	/**
	 * This method is a no-op
	 * @return Null
	 * @see com.oblatro.meridian.userapi.Message#getReceptacleDirectiveMap()
	 */
    public Map getReceptacleDirectiveMap() {
         // Null, not an empty map, so callers must guard before iterating directives.
         return null;
    }

    /**
	 * This method is a no-op
	 * @see com.oblatro.meridian.userapi.Message#setReceptacleDirective(java.lang.String, java.lang.String)
	 */
    public void setReceptacleDirective(String key, String value) {
        // No operation
    }

	/**
	 * This method is a no-op
	 * @see com.oblatro.meridian.userapi.Message#setReceptacleDirective(java.lang.String)
	 */
    public void setReceptacleDirective(String key) {
        // No operation
    }

	/**
	 * This method is a no-op
	 * @return Null
	 * @see com.oblatro.meridian.userapi.Message#getSystemName()
	 */
    public String getSystemName() {
        return null;
    }

    /**
     * False, whereas XmlElementImpl reports true; schema-based paths are skipped for this object.
     */
    public boolean isSchemaBased() {
        return false;
    }

	/**
	 * This method is a no-op
	 * @see com.oblatro.meridian.userapi.Message#setActionParameter(java.lang.String)
	 */
    public void setActionParameter(String parm) {
        // No operation
    }

	/**
	 * This method is a no-op
	 * @see com.oblatro.meridian.userapi.Message#setModified(boolean)
	 */
    public void setModified(boolean isModified) {
        // No operation
    }

	/**
	 * This method is a no-op
	 * @see com.oblatro.meridian.userapi.Message#getAttributeMap()
	 */
    public AttributeMap getAttributeMap() {
        return null;
    }

	/**
	 * This method is a no-op
	 * @return false.
	 * @see com.oblatro.meridian.userapi.Message#isAttributeAllowed(java.lang.String)
	 */
	public boolean isAttributeAllowed(String name) {
		return false;
	}

	/**
	 * This method is a no-op
	 * @param username
	 * @see com.oblatro.meridian.userapi.Message#setUsername(java.lang.String)
	 */
	public void setUsername(String username) {
		// No operation
	}

	/**
	 * This method is a no-op
	 * @param action
	 * @see com.oblatro.meridian.userapi.Message#setAction(java.lang.String)
	 */
	public void setAction(String action) {
		// No operation
	}
	
	/**
	 * This method is a no-op
	 * 
	 * @param headerName
	 * @param headerValue
	 */
	public void setJMSCustomHeader(String headerName, String headerValue){
		//No-op
	}
	
	/**
	 * This method is a no-op
	 * 
	 * @param headerName
	 */
	public Object getJMSCustomHeader(String headerName){
		//No-op
		return null;
	}
	
	/**
	 * This method is a no-op
	 * 
	 * @return int
	 */
	public int getMessageId(){
	    // No-op
	    return 0;
	}
	
}
