package com.oblatro.meridian.userapi;

/**
 * Xml implementation of Field interface.
 *
 * @see com.oblatro.meridian.userapi.Field
 * @see com.oblatro.meridian.userapi.Message
 */
public interface XmlField
       extends Field
{
   /**
    * Get the value of this XmlField in form of XmlObject.
    *
    * @return The value of this XmlField in form of XmlObject.
    *
    * @throws java.lang.UnsupportedOperationException
    */
   public org.apache.xmlbeans.XmlObject getXmlObject()
      throws UnsupportedOperationException;


   /** 
    * Get the value of this XmlField in form of enumerative
    * Meridian group.
    *
    * @return the value of this XmlField in form of enumerative
    * Meridian group.
    *
    * @throws DataTypeException
    *    if the field value can not be interpreted as an enumeration.
    * @throws java.lang.UnsupportedOperationException
    */
   public org.apache.xmlbeans.XmlObject
      getEnum() throws DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of this XmlField in form of boolean value.
    *
    * @return the value of this XmlField in form of boolean value.
    *
    * @throws DataTypeException
    *    if the field value can not be interpreted as boolean.
    * @throws java.lang.UnsupportedOperationException
    */
   public boolean getBoolean() throws DataTypeException,
                                    UnsupportedOperationException;


   /**
    * Get the value of this XmlField in form of long integer.
    *
    * @return the value of this XmlField in form of long integer.
    *
    * @throws DataTypeException
    *    if the field value can not be interpreted as long.
    * @throws java.lang.UnsupportedOperationException
    */
   public long getLong() throws DataTypeException,
                                UnsupportedOperationException;


   /**
    * Get the value of this XmlField in form of calendar.
    *
    * @return the value of this XmlField in form of calendar.
    *
    * @throws DataTypeException
    *    if the field value can not be interpreted as calendar.
    * @throws java.lang.UnsupportedOperationException
    */
   public java.util.Calendar getCalendar() throws DataTypeException,
                                                  UnsupportedOperationException;


   /**
    * Get the value of this XmlField in form of BigInteger.
    *
    * @return the value of this XmlField in form of BigInteger.
    *
    * @throws DataTypeException
    *    if the field value can not be interpreted as BigInteger.
    * @throws java.lang.UnsupportedOperationException
    */
   public java.math.BigInteger getBigInteger() throws DataTypeException,
                                    UnsupportedOperationException;


   /**
    * Get the value of this XmlField in form of BigDecimal.
    *
    * @return the value of this XmlField in form of BigDecimal.
    *
    * @throws DataTypeException
    *    if the field value can not be interpreted as BigDecimal.
    * @throws java.lang.UnsupportedOperationException
    */
   public java.math.BigDecimal getBigDecimal() throws DataTypeException,
                                                      UnsupportedOperationException;


   /**
    * Get the value of this XmlField in form of byte.
    *
    * @return the value of this XmlField in form of byte.
    *
    * @throws DataTypeException
    *    if the field value can not be interpreted as byte.
    * @throws java.lang.UnsupportedOperationException
    */
   public byte getByte() throws DataTypeException,
                                UnsupportedOperationException;


   /**
    * Get the value of this XmlField in form of float.
    *
    * @return the value of this XmlField in form of float.
    *
    * @throws DataTypeException
    *    if the field value can not be interpreted as float.
    * @throws java.lang.UnsupportedOperationException
    */
   public float getFloat() throws DataTypeException,
                                  UnsupportedOperationException;


   /**
    * Get the value of this XmlField in form of integer.
    *
    * @return the value of this XmlField in form of integer.
    *
    * @throws DataTypeException
    *    if the field value can not be interpreted as int.
    * @throws java.lang.UnsupportedOperationException
    */
   public int getInt() throws DataTypeException,
                              UnsupportedOperationException;


   /**
    * Get the value of this XmlField in form of short.
    *
    * @return the value of this XmlField in form of short.
    *
    * @throws DataTypeException
    *    if the field value can not be interpreted as short.
    * @throws java.lang.UnsupportedOperationException
    */
   public short getShort() throws DataTypeException,
                                  UnsupportedOperationException;


   /**
    * Set the value of this XmlField
    * 
    *
    * @throws DataTypeException
    *    if the given data value does not fit the value of this field.
    * @throws java.lang.UnsupportedOperationException
    */
   public void set(org.apache.xmlbeans.XmlObject value) 
      throws DataTypeException, UnsupportedOperationException;


   /**
    * Set the value of this XmlField as the given boolean
    * value.
    *
    * @param value the new value
    *
    * @throws DataTypeException
    *    if the given data value does not fit the value of this field.
    * @throws java.lang.UnsupportedOperationException
    */
   public void set(boolean value) throws DataTypeException, UnsupportedOperationException;


   /**
    * Set the value of this XmlField as the given Calendar value.
    *
    * @param value the new value
    *
    * @throws DataTypeException
    *    if the given data value does not fit the value of this field.
    * @throws java.lang.UnsupportedOperationException
    */
   public void set(java.util.Calendar value) 
      throws DataTypeException, UnsupportedOperationException;


   /**
    * Set the value of this XmlField as the given long
    * value.
    *
    * @param value the new value
    *
    * @throws DataTypeException
    *    if the given data value does not fit the value of this field.
    * @throws java.lang.UnsupportedOperationException
    */
   public void set(long value) throws DataTypeException, UnsupportedOperationException;


   /**
    * Set the value of this XmlField as the given BigDecimal
    * value.
    *
    * @param value the new value
    *
    * @throws DataTypeException
    *    if the given data value does not fit the value of this field.
    * @throws java.lang.UnsupportedOperationException
    */
   public void set(java.math.BigDecimal value) 
      throws DataTypeException, UnsupportedOperationException;


   /**
    * Set the value of this XmlField as the given BigInteger
    * value.
    *
    * @param value the new value
    *
    * @throws DataTypeException
    *    if the given data value does not fit the value of this field.
    * @throws java.lang.UnsupportedOperationException
    */
   public void set(java.math.BigInteger value) 
      throws DataTypeException, UnsupportedOperationException;


   /**
    * Set the value of this XmlField as the given byte
    * value.
    *
    * @param value the new value
    *
    * @throws DataTypeException
    *    if the given data value does not fit the value of this field.
    * @throws java.lang.UnsupportedOperationException
    */
   public void set(byte value) throws DataTypeException, UnsupportedOperationException;


   /**
    * Set the value of this XmlField as the given float
    * value.
    *
    * @param value the new value
    *
    * @throws DataTypeException
    *    if the given data value does not fit the value of this field.
    * @throws java.lang.UnsupportedOperationException
    */
   public void set(float value) throws DataTypeException, UnsupportedOperationException;


   /**
    * Set the value of this XmlField as the given int
    * value.
    *
    * @param value the new value
    *
    * @throws DataTypeException
    *    if the value does not fit the value of this field.
    * @throws java.lang.UnsupportedOperationException
    */
   public void set(int value) throws DataTypeException, UnsupportedOperationException;


   /**
    * Set the value of this XmlField as the given short
    * value.
    *
    * @param value the new value
    *
    * @throws DataTypeException
    *    if the value does not fit the value of this field.
    * @throws java.lang.UnsupportedOperationException
    */
   public void set(short value)
      throws DataTypeException, UnsupportedOperationException;

}
