package com.oblatro.meridian.userapi;

/**
 * XML message interface
 *
 * This interface holds a generic representation of the internal state of
 * a message that is in XML format.
 *
 *
 */
public interface XmlMessage
       extends Message,
               XmlAttributeMap
{
   /** 
    * Validate the contents of this message against an associated
    * XML schema.
    * 
    * @return true if this message is valid XML.
    * 
    * @throws java.lang.UnsupportedOperationException
    */
   public boolean validate() throws UnsupportedOperationException;

   /** 
    * Validate the contents of this message against an associated
    * XML schema, collecting any errors found.
    * 
    * @return true if this message conforms to the XML schema.
    * 
    * @throws java.lang.UnsupportedOperationException
    */
   public boolean validate(java.util.Collection errors)
      throws UnsupportedOperationException;


   /**
    * Select the current XML document nodes with the specified path.
    * This is based on the XPath specification.
    *
    * @link org.apache.xmlbeans.XmlObject
    * @param selectString the specified string defining the node to be retrieved.
    *
    * @return XmlObject representing located nodes.
    *
    * @throws java.lang.UnsupportedOperationException
    */
   public org.apache.xmlbeans.XmlObject[] selectPath(java.lang.String selectString)
      throws UnsupportedOperationException;


   /**
    * Execute the specified query against the current XML
    * document with an internal XQuery implementation.
    *
    * @param queryString the specified query.
    *
    * @return the result of the query as an XmlObject[].
    *
    * @throws java.lang.UnsupportedOperationException
    */
   public org.apache.xmlbeans.XmlObject[] executeQuery(java.lang.String queryString)
      throws UnsupportedOperationException;


   /** 
    * Get the root element of the current XML document.
    * 
    * @see org.apache.xmlbeans.XmlObject
    * 
    * @return the root element of the current XML document as an XmlObject.
    * 
    * @throws java.lang.UnsupportedOperationException
    */
   public org.apache.xmlbeans.XmlObject getXmlDocument()
       throws UnsupportedOperationException;


   /** 
    * Get the current selected XML document element.
    * 
    * @see org.apache.xmlbeans.XmlObject
    * 
    * @return the current selected XML document element.
    * 
    * @throws java.lang.UnsupportedOperationException
    */
   public org.apache.xmlbeans.XmlObject getCurrentElement()
       throws UnsupportedOperationException;


   /** 
    * Retrieve an enumerative XML group from this message.
    * 
    * @see org.apache.xmlbeans.XmlObject
    * 
    * @return the requested enumerative XML group.
    * 
    * @throws MessageException
    *    if the requested XML group can
    *    not be found, or if an error occurs while retrieving the data.
    * @throws java.lang.UnsupportedOperationException
    */
   public org.apache.xmlbeans.XmlObject getEnum(java.lang.String groupName)
      throws MessageException, UnsupportedOperationException;


   /** 
    * Retrieve a complex element from this message.
    * The element will be returned as an reference that can be used
    * to manipulate the element in-place, or to add the element to
    * other messages or blocks.
    * 
    * @return a reference to the requested complex element.
    * 
    * @throws MessageException
    *    if the requested element cannot
    *    be found, or if the requested attribute is not a complex
    *    element, or if an error occurs while retrieving the complex
    *    element or it's fields.
    * @throws java.lang.UnsupportedOperationException
    */
   public XmlElement getComplexElement(String elementName)
      throws MessageException, UnsupportedOperationException;


   /** 
    * Check whether the specified identifier is a block field.
    *
    * @param name The name of the field to check.
    * 
    * @return true if the identifier refers to a block field
    * in this message.
    */
   public boolean isXmlRepeatBlock(java.lang.String name);

   
   /** 
    * Create a new UserApi RepeatBlock for the block.
    * identified by this identifier.
    * 
    * This RepeatBlock presents the field data in this message
    * as a read-only view.
    * 
    * @param identifier
    * 
    * @return The newly created RepeatBlock to access fields in the block read-only.
    * 
    * @throws MessageException
    *    if a block with the supplied identifier cannot be found.
    * @throws java.lang.UnsupportedOperationException
    */
   public XmlRepeatBlock getXmlRepeatBlock(java.lang.String identifier)
      throws MessageException, UnsupportedOperationException;


   /**
    * Returns the specified field from this message.
    */
   public XmlField getXmlField(java.lang.String fieldName)
      throws MessageException, UnsupportedOperationException;


   /**
    * Get the value of the specified field from this message. The value of the field is
    * converted to boolean.
    *
    * @param fieldName The name of the field containing the value.
    *
    * @return The value of the field.
    *
    * @throws MessageException
    *    if the specified field cannot be found, or if an error occurs while
    *    retrieving the value of the named field.
    * @throws DataTypeException
    *    if the named field is not of type
    *    boolean.
    * @throws java.lang.UnsupportedOperationException
    */
   public boolean getBoolean(java.lang.String fieldName)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of the given field from this message. The value of the field is
    * converted to long integer.
    *
    * @param fieldName The name of the field containing the value.
    *
    * @return The value of the field.
    *
    * @throws MessageException
    *    if the named field cannot be found, or if an error occurs while
    *   retrieving the value of the field.
    * @throws DataTypeException
    *    if the named field is not of type
    *    Long.
    * @throws java.lang.UnsupportedOperationException
    */
   public long getLong(java.lang.String fieldName)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of the specified field from this message. The value of the field is
    * converted to byte.
    *
    * @param fieldName The name of the field containing the value.
    *
    * @return The value of the field.
    *
    * @throws MessageException
    *    if the named field cannot be found, or if an error occurs while
    *   retrieving the value of the field.
    * @throws DataTypeException
    *    if the named field is not of type
    *    byte.
    * @throws java.lang.UnsupportedOperationException
    */
   public byte getByte(java.lang.String fieldName)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of the named field from this message. The value of the field is
    * converted to float.
    *
    * @param fieldName The name of the field containing the value.
    *
    * @return The value of the field.
    *
    * @throws MessageException
    *    if the named field cannot be found, or if an error occurs while
    *   retrieving the value of the field.
    * @throws DataTypeException
    *    if the named field is not of type
    *    float.
    * @throws java.lang.UnsupportedOperationException
    */
   public float getFloat(java.lang.String fieldName)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of the specified field from this message. The value of the field is
    * converted to integer.
    *
    * @param fieldName The name of the field containing the value.
    *
    * @return The value of the field.
    *
    * @throws MessageException
    *    if the named field cannot be found, or if an error occurs while
    *   retrieving the value of the field.
    * @throws DataTypeException
    *    if the named field is not of type
    *    int.
    * @throws java.lang.UnsupportedOperationException
    */
   public int getInt(java.lang.String fieldName)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of the named field from this message. The value of the field is
    * converted to short.
    *
    * @param fieldName The name of the field containing the value.
    *
    * @return The value of the field.
    *
    * @throws MessageException
    *    if the named field cannot be found, or if an error occurs while
    *   retrieving the value of the field.
    * @throws DataTypeException
    *    if the named field is not of type
    *    short.
    * @throws java.lang.UnsupportedOperationException
    */
   public short getShort(java.lang.String fieldName)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of the named field from this message. The value of the field is
    * converted to <code>java.util.Calendar</code>.
    *
    * @param fieldName The name of the field containing the value.
    *
    * @return The value of the field.
    *
    * @throws MessageException
    *    if the named field cannot be found, or if an error occurs while
    *   retrieving the value of the field.
    * @throws DataTypeException
    *    if the named field is not of type
    *    <code>java.util.Calendar.</code>
    * @throws java.lang.UnsupportedOperationException
    */
   public java.util.Calendar getCalendar(java.lang.String fieldName)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of the named field from this message. The value of the field is
    * converted to <code>java.math.BigInteger</code>.
    *
    * @param fieldName The name of the field containing the value.
    *
    * @return The value of the field.
    *
    * @throws MessageException
    *    if the named field cannot be found, or if an error occurs while
    *   retrieving the value of the field.
    * @throws DataTypeException
    *    if the named field is not of type
    *    <code>java.math.BigInteger.</code>
    * @throws java.lang.UnsupportedOperationException
    */
   public java.math.BigInteger getBigInteger(java.lang.String fieldName)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of the named field from this message. The value of the field is
    * converted to <code>java.math.BigDecimal</code>.
    *
    * @param fieldName The name of the field containing the value.
    *
    * @return The value of the field.
    *
    * @throws MessageException
    *    if the named field cannot be found, or if an error occurs while
    *   retrieving the value of the field.
    * @throws DataTypeException
    *    if the named field is not of type
    *    <code>java.math.BigDecimal.</code>
    * @throws java.lang.UnsupportedOperationException
    */
   public java.math.BigDecimal getBigDecimal(java.lang.String fieldName)
       throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Clone a UserApi message of the same type as this message and sets the
    * supplied XmlMessage as it's webServicesOM. The current field, array,
    * repeat block, block and attribute IDs will also be copied. Note that
    * these IDs are not applicable for use by XML messages so this method
    * is typically used by User Functions.
    *
    * @param msg the message to set.
    *
    * @throws MessageException
    *    if the message can not be loaded
    *    into this message or if the messages are not of a compatible
    *    type.
    * @throws java.lang.UnsupportedOperationException
    */
   public void setXmlMessage(XmlMessage msg)
      throws MessageException;


   /**
    * Sets a complex element in the given message.
    *
    * @param name The name of the block to add the element to.
    * @param element Element to add to the message.
    *
    * @throws DataTypeException
    *    if the given element cannot fit into
    *    this message, or if the identifier does not refer to a block id.
    * @throws MessageException
    *    if the message does not have an Xml OM form
    *    or if the block cannot be found.
    * @throws java.lang.UnsupportedOperationException
    */
   public void setComplexElement(java.lang.String name, XmlElement element)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Set the given field with the given value.
    *
    * @param fieldName
    * @param value (native type depends on field type)
    *
    * @throws MessageException
    * @throws DataTypeException
    * @throws java.lang.UnsupportedOperationException
    */
   public void setField(java.lang.String fieldName, org.apache.xmlbeans.XmlObject value)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Set the given field with the given value.
    *
    * @param fieldName
    * @param value (native type depends on field type)
    *
    * @throws MessageException
    * @throws DataTypeException
    * @throws java.lang.UnsupportedOperationException
    */
   public void setField(java.lang.String fieldName, boolean value)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Set the given field with the given value.
    *
    * @param fieldName
    * @param value (native type depends on field type)
    *
    * @throws MessageException
    * @throws DataTypeException
    * @throws java.lang.UnsupportedOperationException
    */
   public void setField(java.lang.String fieldName, java.util.Calendar value)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Set the given field with the given value.
    *
    * @param fieldName
    * @param value (native type depends on field type)
    *
    * @throws MessageException
    * @throws DataTypeException
    * @throws java.lang.UnsupportedOperationException
    */
   public void setField(java.lang.String fieldName, long value)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Set the given field with the given value.
    *
    * @param fieldName
    * @param value (native type depends on field type)
    *
    * @throws MessageException
    * @throws DataTypeException
    * @throws java.lang.UnsupportedOperationException
    */
   public void setField(java.lang.String fieldName, java.math.BigDecimal value)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Set the given field with the given value.
    *
    * @param fieldName
    * @param value (native type depends on field type)
    *
    * @throws MessageException
    * @throws DataTypeException
    * @throws java.lang.UnsupportedOperationException
    */
   public void setField(java.lang.String fieldName, java.math.BigInteger value)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Set the given field with the given value.
    *
    * @param fieldName
    * @param value (native type depends on field type)
    *
    * @throws MessageException
    * @throws DataTypeException
    * @throws java.lang.UnsupportedOperationException
    */
   public void setField(java.lang.String fieldName, byte value)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Set the given field with the given value.
    *
    * @param fieldName
    * @param value (native type depends on field type)
    *
    * @throws MessageException
    * @throws DataTypeException
    * @throws java.lang.UnsupportedOperationException
    */
   public void setField(java.lang.String fieldName, float value)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Set the given field with the given value.
    *
    * @param fieldName
    * @param value (native type depends on field type)
    *
    * @throws MessageException
    * @throws DataTypeException
    * @throws java.lang.UnsupportedOperationException
    */
   public void setField(java.lang.String fieldName, int value)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Set the given field with the given value.
    *
    * @param fieldName
    * @param value (native type depends on field type)
    *
    * @throws MessageException
    * @throws DataTypeException
    * @throws java.lang.UnsupportedOperationException
    */
   public void setField(java.lang.String fieldName, short value)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Set the given field with the given value.
    *
    * @param fieldName
    * @param value (native type depends on field type)
    *
    * @throws MessageException
    * @throws DataTypeException
    * @throws java.lang.UnsupportedOperationException
    */
   public void setField(java.lang.String fieldName, java.lang.Object value)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Sets the XmlOptions, which are used for selectPath, executeQuery
    * and getComplexElement methods.
    *
    * @param options Updated XmlOptions.
    *
    * @see org.apache.xmlbeans.XmlOptions
    */
   public void setXmlOptions(org.apache.xmlbeans.XmlOptions options);


   /**
    * Returns the XmlOptions associated with this message.
    *
    * @return Current XmlOptions.
    */
   public org.apache.xmlbeans.XmlOptions getXmlOptions();

}
