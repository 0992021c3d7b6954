package com.oblatro.meridian.userapi;

import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.util.xml.Namespace;

import java.util.Date;

/**
 * Gives read/write access to a message field.
 */
public interface Field extends AttributeMap, MetaDataMap, Element {

	/**
	 * Get the field error code if field fails any validation Defaults to null (no errors)
	 * 
	 * @return a string with the error code
	 */
	public String getErrorCode();

	/**
	 * Set the field error code if field fails any validation
	 * 
	 * @param errorCode
	 *          a String with the error code.
	 */
	public void setErrorCode(String errorCode);

	/**
	 * Get the name of the field. For flat file and rigid XML messages, the field name is simply the name of the field. But for unstructured XML messages, the field name could be
	 * more than a simple name, depending on the location of the field in the message tree structure. For example, in Unstructured XML, <fix> <client id="something"> <something>
	 * 
	 * @return a string with the formatted field name.
	 */
	public String getFieldName();

	/**
	 * Get the field attributes of the field.
	 * 
	 * @return the type of the field
	 */
	public FieldAttributes getFieldAttributes();

	/**
	 * Get the string representation of the field.
	 * 
	 * @return a string representing the value of this field.
	 * @throws DataTypeException
	 *           if the field was not set or if there is a problem converting the raw data to string.
	 */
	public String getString() throws DataTypeException;

	/**
	 * Get the date representation of the field.
	 * 
	 * @return the date object
	 * @throws DataTypeException
	 *           if the field was not set or if there is a problem converting the raw data into date.
	 */
	public Date getDate() throws DataTypeException;

	/**
	 * Get the double precision floating point representation of the field.
	 * 
	 * @return the double representation of the field
	 * @throws DataTypeException
	 *           if the field was not set or if there is a problem converting the raw data into double.
	 */
	public double getDouble() throws DataTypeException;

	/**
	 * Set the value of the field to an string value.
	 * 
	 * @param value
	 *          the string value to set.
	 * @throws DataTypeException
	 *           if there is a problem converting the given string data into byte array (raw data).
	 */
	public void set(String value) throws DataTypeException;

	/**
	 * Set the value of the field to an date value.
	 * 
	 * @param value
	 *          the Date value to set.
	 * @throws DataTypeException
	 *           if there is a problem converting the given string data into byte array (raw data).
	 */
	public void set(Date value) throws DataTypeException;

	/**
	 * Set the value of the field to a double precision floating point value.
	 * 
	 * @param value
	 *          the double value to set.
	 * @throws DataTypeException
	 *           if there is a problem converting the given data into byte array (raw data).
	 */
	public void set(double value) throws DataTypeException;

	/**
	 * Set this field to the equivalent data in the given field. This is equivalent to reading the data from the given field and writing it to this one, but is implemented as a
	 * single call to reduce overhead.
	 * 
	 * @param field
	 *          the field from which the data is to be set.
	 * @throws DataTypeException
	 *           if this field is read-only (calculated field).
	 */
	public void set(Field field) throws DataTypeException;

	/**
	 * Checks whether the field is "empty" or not. What empty means depends on the format of the field, e.g. for hex data, a field consisting solely of 0x20 would be considered
	 * empty. For ASCII fields, this test is supplied by {@link #isEmpty()}.
	 * 
	 * @return <code>true</code> if the field is "empty" or <code>false</code> otherwise.
	 * @throws DataTypeException
	 *           if there is a problem accessing the raw data stored for this field
	 */
	public boolean isNull() throws DataTypeException;

	/**
	 * Set the field to <code>null</code>. It is "nullified" so that it can be set again with good data - this could not be achieved using
	 * {@link #set(String)} and passing <code>null</code> as the parameter.
	 */
	public void setToNull();

	/**
	 * Get the XML namespace of a given field. This value is set by the Unstructured XML format driver and so will be <code>null</code> in all other cases.
	 * 
	 * @return the Namespace URI
	 */
	String getNamespaceURI();

	/**
	 * Get the XML namespace prefix for this field. This value is set by the Unstructured XML format driver and so will be <code>null</code> or blank in all other cases.
	 * 
	 * @return the Prefix for this field
	 */
	String getNamespacePrefix();

	/**
	 * Check if the given field has a namespace.
	 * 
	 * @return <code>true</code> if the given field has a namespace set; otherwise <code>false</code>
	 */
	boolean hasNamespace();

	/**
	 * Check if the given field has a namespace prefix. A namespace prefix must be set for the format drivers to generate prefixes in the full field name.
	 * 
	 * @return <code>true</code> if the given field has a namespace prefix whose value is not "empty"; otherwise <code>false</code>
	 */
	boolean hasNamespacePrefix();

	/**
	 * Check if the namespace prefix should be written out for this field.
	 * 
	 * @return <code>true</code> if the namespace prefix should be written out for this field; otherwise <code>false</code>
	 * @throws MessageFormatException
	 *           if a required metadata item is missing from the current metadata stored
	 */
	boolean shouldWriteNamespacePrefix() throws MessageFormatException;

	/**
	 * Checks if the specified prefix binds to a namespace which is in scope at this field or attribute.
	 * 
	 * @param ns
	 *          the namespace in question
	 * @return <code>true</code> if the specified prefix binds to a namespace which is in scope at this field or attribute
	 */
	boolean isNamespaceInScope(Namespace ns);

	/**
	 * Lookup and return a namespace by prefix from the scope of the field. Calling this method on a field returned from <code>Message.getField(String)</code> will in general
	 * not return a namespace because that method returns fields with no context. To access fields with their context preserved use
	 * <code>Message.iterator()</code> or <code>RepeatBlock.iterator()</code> or <code>getElement(int)</code> to ensure that the fields are processed with their contexts.
	 * 
	 * @param prefix
	 *          the namespace prefix required
	 * @return the namespace object for the required prefix, or <code>null</code> if there is no such definition
	 */
	Namespace getNamespace(String prefix);

	/**
	 * Checks if this field contains valid data or not. Blank data will cause this field to return <code>true</code> whereas "null" data will not. Formatting white space will not
	 * be taken into account, or example, if the field consists of a single space character, the field will be considered "empty". This is not the same as {@link #isNull()} which
	 * looks for fields consisting entirely of spaces.
	 * 
	 * @return <code>true</code> if the field has a value or <code>false</code> otherwise.
	 */
	boolean isEmpty();

	/**
	 * Returns an interface to the metadata associated with this field, allowing querying of properties for the field
	 * 
	 * @return a pointer to the interface for field's metadata
	 */
	MetaDataMap getMetaDataMap();

	/**
	 * Returns the root message that owns this field.
	 * 
	 * @return pointer to the owner message
	 */
	Message getRootMessage();

	/**
	 * Returns a collection of the field's attribute names and values.
	 * 
	 * @return a map containing name/value pairs for the field's attributes
	 */
	AttributeMap getAttributeMap();
}
