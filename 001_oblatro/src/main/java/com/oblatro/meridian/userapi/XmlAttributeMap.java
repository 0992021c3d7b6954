package com.oblatro.meridian.userapi;

import java.util.Date;

import org.apache.xmlbeans.XmlObject;

/**
 * Interface for managing user attributes for an XML message.
 *
 * @see Message
 * @see XmlMessage
 */
public interface XmlAttributeMap
   extends AttributeMap
{
   /**
    * Check whether the current value of the specified attribute is
    * "isNil".
    * <p>
    * "isNil" refers to the xsi:nil attribute of an element.
    *
    * @param name
    *
    * @return true if the value of the current attribute is "isNil".
    *
    * @throws MessageException if the any errors occur accessing the
    * specified block or attribute.
    * @throws DataTypeException if the attribute is not a complex element.
    * @throws UnsupportedOperationException
    */
   public boolean attributeIsSet(String name) throws MessageException,
      DataTypeException, UnsupportedOperationException;

   /**
    * Reset the value of the specified attribte. For a simple type
    * attribute this will result in the attribute being removed. For a
    * complex element attribute this will result in the element being
    * created if it doesn't already exist and it's "isNil" flag being
    * set
    *
    * @param name
    *
    * @throws MessageException if the any errors occur accessing the
    * specified block or attribute.
    * @throws DataTypeException if the attribute is not a complex element.
    * @throws UnsupportedOperationException
    */
   public void unSetAttribute(String name) throws MessageException,
      DataTypeException, UnsupportedOperationException;

   /**
    * Get the value of the named attribute as String.
    *
    * @param name The name of the attribute.
    * @param key The map key if the attribute is an associative attribute, null otherwise.
    *
    * @return The attribute value or null if the attribute is not set.
    *
    * @throws MessageException
    * @throws DataTypeException
    * @throws UnsupportedOperationException
    */
   public String getAttribute(String name, String key) throws MessageException,
      DataTypeException, UnsupportedOperationException;

   /**
    * Get the value of specified attribute as a Date.
    *
    * @param name
    *
    * @return The value of specified attribute as a Date.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value of the attribute cannot be
    *    expressed as a Date.
    * @throws UnsupportedOperationException
    */
   public Date getDateAttribute(String name) throws MessageException,
      DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified associative attribute as a Date.
    *
    * @param name
    * @param key
    *
    * @return The value of the associative attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value of the attribute cannot be
    *    expressed as a Date.
    * @throws UnsupportedOperationException
    */
   public Date getDateAttribute(String name, String key)
      throws MessageException, DataTypeException, UnsupportedOperationException;

   /**
    * Get the value of specified attribute as a Double.
    *
    * @param name
    *
    * @return The value of the specified attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute
    * @throws DataTypeException
    *    if the value of the attribute cannot be
    *    expressed as a Double.
    * @throws UnsupportedOperationException
    */
   public double getDoubleAttribute(String name) throws MessageException,
          DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified associative attribute as a Double.
    *
    * @param name
    * @param key
    *
    * @return The value of the associative attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value of the attribute cannot be
    *    expressed as a Double.
    * @throws UnsupportedOperationException
    */
   public double getDoubleAttribute(String name, String key)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified attribute as a Boolean value.
    *
    * @param name
    *
    * @return The value of the specified attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value of the attribute cannot be
    *    expressed as a Boolean (the value of the attribute is not equal
    *    to "false" or "true").
    * @throws UnsupportedOperationException
    */
   public boolean getBooleanAttribute(String name) throws MessageException,
      DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified associative attribute as a Boolean.
    *
    * @param name
    * @param key (may be null for non-associative attributes)
    *
    * @return The value of the associative attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value of the attribute cannot be
    *    expressed as a Boolean (the value of the attribute is not equal
    *    to "false" or "true").
    * @throws UnsupportedOperationException
    */
   public boolean getBooleanAttribute(String name, String key)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified attribute as a Long.
    *
    * @param name
    *
    * @return The value of the specified attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value of the attribute cannot be
    *    expressed as a long value
    * @throws UnsupportedOperationException
    */
   public long getLongAttribute(String name) throws MessageException,
      DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified associative attribute as a Long.
    *
    * @param name
    * @param key
    *
    * @return The value of the associative attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value of the attribute cannot be
    *    expressed as a Long value
    * @throws UnsupportedOperationException
    */
   public long getLongAttribute(String name, String key)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified attribute as Calendar.
    *
    * @param name
    *
    * @return The value of the specified attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value of the attribute cannot be
    *    expressed as a Calendar value
    * @throws UnsupportedOperationException
    */
   public java.util.Calendar getCalendarAttribute(String name) 
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified associative attribute as Calendar.
    *
    * @param name
    * @param key
    *
    * @return The value of the associative attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value of the attribute cannot be
    *    expressed as a Calendar value
    * @throws UnsupportedOperationException
    */
   public java.util.Calendar getCalendarAttribute(String name, 
         String key) throws MessageException, DataTypeException, 
                            UnsupportedOperationException;


   /**
    * Get the value of specified attribute as a BigInteger.
    *
    * @param name
    *
    * @return The value of the specified attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value of the attribute cannot be
    *    expressed as a BigInteger value
    * @throws UnsupportedOperationException
    */
   public java.math.BigInteger getBigIntegerAttribute(String name)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified associative attribute as a BigInteger.
    *
    * @param name
    * @param key
    *
    * @return The value of the associative attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value of the attribute cannot be
    *    expressed as a BigInteger value
    * @throws UnsupportedOperationException
    */
   public java.math.BigInteger
      getBigIntegerAttribute(String name, String key) throws MessageException,
         DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified attribute as a BigDecimal.
    *
    * @param name
    *
    * @return The value of the specified attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value of the attribute cannot be
    *    expressed as a BigDecimal value
    * @throws UnsupportedOperationException
    */
   public java.math.BigDecimal getBigDecimalAttribute(String name)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified associative attribute as a BigDecimal.
    *
    * @param name
    * @param key
    *
    * @return The value of the associative attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value of the attribute cannot be
    *    expressed as a BigDecimal value
    * @throws UnsupportedOperationException
    */
   public java.math.BigDecimal
      getBigDecimalAttribute(String name, String key) throws MessageException,
         DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified attribute as a signed byte.
    *
    * @param name
    *
    * @return The value of specified attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value of the attribute cannot be
    *    expressed as a byte value
    * @throws UnsupportedOperationException
    */
   public byte getByteAttribute(String name) throws MessageException,
      DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified associative attribute as a byte.
    *
    * @param name
    * @param key
    *
    * @return The value of the associative attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value of the attribute cannot be
    *    expressed as a byte value
    * @throws UnsupportedOperationException
    */
   public byte getByteAttribute(String name, String key)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified attribute as a float.
    *
    * @param name
    *
    * @return the value of specified attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the attribute value cannot be
    *    expressed as a float value
    * @throws UnsupportedOperationException
    */
   public float getFloatAttribute(String name) throws MessageException,
      DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified associative attribute as a float.
    *
    * @param name
    * @param key
    *
    * @return the value of the associative attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the attribute value cannot be
    *    expressed as a float value
    * @throws UnsupportedOperationException
    */
   public float getFloatAttribute(String name, String key)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified attribute as an int.
    *
    * @param name
    *
    * @return the value of the specified attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute
    * @throws DataTypeException
    *    if the attribute value cannot be
    *    expressed as an integer value
    * @throws UnsupportedOperationException
    */
   public int getIntAttribute(String name) throws MessageException,
      DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of an associative attribute as an int.
    *
    * @param name
    * @param key
    *
    * @return the value of the associative attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the attribute value cannot be
    *    expressed as an integer value
    * @throws UnsupportedOperationException
    */
   public int getIntAttribute(String name, String key)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified attribute as a short.
    *
    * @param name
    *
    * @return the value of the specified attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the attribute value cannot be
    *    expressed as a short integer.
    * @throws UnsupportedOperationException
    */
   public short getShortAttribute(String name) throws MessageException,
      DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified associative attribute as a short.
    *
    * @param name
    * @param key
    *
    * @return the value of the associative attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the attribute value cannot be
    *    expressed as a (short) integer.
    * @throws UnsupportedOperationException
    */
   public short getShortAttribute(String name, String key)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified Enum attribute as a Meridian group enumeration.
    *
    * @param name
    *
    * @return the value of the specified attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value of the attribute cannot be
    *    expressed as a Meridian group
    * @throws UnsupportedOperationException
    */
   public org.apache.xmlbeans.XmlObject
      getEnumAttribute(String name) throws MessageException,
         DataTypeException, UnsupportedOperationException;


   /**
    * Get the value of specified associative Enum attribute as a Meridian group.
    *
    * @param name
    * @param key
    *
    * @return the value of the associative attribute.
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value of the attribute cannot be
    *    expressed as a Meridian group
    * @throws UnsupportedOperationException
    */
   public org.apache.xmlbeans.XmlObject
      getEnumAttribute(String name, String key) throws MessageException,
                    DataTypeException, UnsupportedOperationException;


   /**
    * Set the value of specified associative attribute as given
    * String.
    *
    * @param name attribute name
    * @param key key to associative attribute
    * @param value desired new value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    */
   public void setAttribute(String name, String key, String value)
      throws MessageException;


   /**
    * set the value of specified attribute as the given Date.
    *
    * @param name attribute name
    * @param value desired new value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the Date value cannot be
    *    expressed as an attribute of the given type.
    */
   public void setAttribute(String name, Date value) throws MessageException,
      DataTypeException;


   /**
    * set the value of an associative attribute as the given Date.
    *
    * @param name attribute name
    * @param key key to associative attribute
    * @param newValue desired new value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute
    * @throws DataTypeException
    *    if the Date value cannot be
    *    expressed as an attribute of the given type
    */
   public void setAttribute(String name, String key, Date newValue)
      throws MessageException, DataTypeException;


   /**
    * set the value of specified attribute as the given Double.
    *
    * @param name attribute name
    * @param value desired new value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the Double value cannot be
    *    expressed as an attribute of the given type.
    */
   public void setAttribute(String name, double value) throws MessageException,
      DataTypeException;


   /**
    * set the value of an associative attribute as the given Double.
    *
    * @param name attribute name
    * @param key key to associative attribute
    * @param newValue desired new value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the Double value cannot be
    *    expressed as an attribute of the given type.
    */
   public void setAttribute(String name, String key, double newValue)
      throws MessageException, DataTypeException;


   /**
    * set the value of specified attribute as the given Boolean.
    *
    * @param name attribute name
    * @param value desired value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException
    */
   public void setAttribute(String name, boolean value)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /**
    * set value of associative attribute as the given Boolean.
    *
    * @param name attribute name
    * @param key key to associative attribute
    * @param newValue desired new value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException
    */
   public void setAttribute(String name, String key, boolean newValue)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /** 
    * set the value of specified Calendar attribute.
    *
    * @param name attribute name
    * @param value desired value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException
    */
   public void setAttribute(String name, java.util.Calendar value)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /** 
    * set value of an associative Calendar attribute.
    *
    * @param name attribute name
    * @param key key to associative attribute
    * @param newValue desired new value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException
    */
   public void setAttribute(String name, String key, java.util.Calendar newValue)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /** 
    * set the value of specified Long attribute.
    *
    * @param name attribute name
    * @param value desired value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the Long value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException
    */
   public void setAttribute(String name, long value)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /** 
    * set the value of an associative Long attribute.
    *
    * @param name attribute name
    * @param key key to associative attribute
    * @param newValue desired new value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the Long value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException
    */
   public void setAttribute(String name, String key, long newValue)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /** 
    * set the value of specified attribute as the given BigInteger.
    *
    * @param name attribute name
    * @param value desired value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException
    */
   public void setAttribute(String name, java.math.BigInteger value)
      throws MessageException, DataTypeException,
         UnsupportedOperationException;


   /** 
    * set value of an associative  attribute as the given BigInteger.
    *
    * @param name attribute name
    * @param key key to associative attribute
    * @param newValue desired new value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException
    */
   public void setAttribute(String name, String key, java.math.BigInteger newValue)
      throws MessageException,
      DataTypeException, UnsupportedOperationException;


   /** set the value of specified BigDecimal attribute.
    *
    * @param name attribute name
    * @param value desired value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException
    */
   public void setAttribute(String name, java.math.BigDecimal value)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /** 
    * set the value of an associative BigDecimal attribute.
    *
    * @param name attribute name
    * @param key key to associative attribute
    * @param newValue desired new value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException

    */
   public void setAttribute(String name, String key, java.math.BigDecimal newValue)
      throws MessageException,
      DataTypeException, UnsupportedOperationException;


   /** 
    * set the value of specified Byte attribute.
    *
    * @param name attribute name
    * @param value desired value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException
    */
   public void setAttribute(String name, byte value) throws MessageException,
      DataTypeException, UnsupportedOperationException;


   /** 
    * set the value of an associative Byte attribute.
    *
    * @param name attribute name
    * @param key key to associative attribute
    * @param newValue desired new value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException
    */
   public void setAttribute(String name, String key, byte newValue)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /** 
    * set the value of specified Float attribute.
    *
    * @param name attribute name
    * @param value desired value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException
    */
   public void setAttribute(String name, float value) throws MessageException,
      DataTypeException, UnsupportedOperationException;


   /** 
    * set the value of an associative Float attribute.
    *
    * @param name attribute name
    * @param key key to associative attribute
    * @param newValue desired new value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException
    */
   public void setAttribute(String name, String key, float newValue)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /** 
    * Set the value of specified Integer attribute.
    *
    * @param name attribute name
    * @param value desired value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException
    */
   public void setAttribute(String name, int value) throws MessageException,
      DataTypeException, UnsupportedOperationException;


   /** 
    * Set the value of an associative Integer attribute.
    *
    * @param name attribute name
    * @param key key to associative attribute
    * @param newValue desired new value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException
    */
   public void setAttribute(String name, String key, int newValue)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /** 
    * Set the value of specified attribute as the given Short.
    *
    * @param name attribute name
    * @param value desired value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException
    */
   public void setAttribute(String name, short value)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /** 
    * Set the value of an associative attribute as the given Short.
    *
    * @param name  attribute name
    * @param key  key to associative attribute
    * @param newValue desired new value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException
    */
   public void setAttribute(String name, String key, short newValue)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /** 
    * Set the value of specified attribute as the given XmlObject.
    *
    * @param name attribute name
    * @param value desired value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException
    */
   public void setAttribute(String name, XmlObject value)
      throws MessageException, DataTypeException, UnsupportedOperationException;


   /** 
    * Set the value of an associative attribute as the given XmlObject.
    *
    * @param name attribute name
    * @param key key to associative attribute
    * @param newValue desired new value
    *
    * @throws MessageException
    *    if the ID of the specified attribute
    *    cannot be found or an error occurs while accessing the attribute.
    * @throws DataTypeException
    *    if the value cannot be
    *    expressed as an attribute of the given type.
    * @throws UnsupportedOperationException
    */
   public void setAttribute(String name, String key, XmlObject newValue)
      throws MessageException, DataTypeException, UnsupportedOperationException;

}
