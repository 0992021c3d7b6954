package com.oblatro.meridian.userapi;

/**
 * Xml implementation of RepeatBlock interface.
 *
 * @see com.oblatro.meridian.userapi.RepeatBlock
 * @see com.oblatro.meridian.userapi.Message
 */
public interface XmlRepeatBlock
       extends RepeatBlock
{

   /**
    * Get the XML contents of this repeat block as an array of XmlObjects.
    *
    * @return The contents of this repeat block as an array of
    * XmlObjects.
    *
    * @throws MessageException if the contents
    *      of this repeat block cannot be constructed into XmlObject[].
    * @throws java.lang.UnsupportedOperationException
    */
   public org.apache.xmlbeans.XmlObject[] getXmlObjectArray()
      throws MessageException, UnsupportedOperationException;


   /**
    * Get the UserApi element content of this repeat block as a
    * string array.
    *
    * @return The contents of this repeat block as an array of
    * Strings.
    *
    * @throws MessageException if the contents
    *      of this repeat block cannot be constructed into String[].
    * @throws java.lang.UnsupportedOperationException
    */
   public java.lang.String[] getStringArray()
      throws MessageException, UnsupportedOperationException;


   /**
    * Set the contents of this repeat block as an XmlObject array.
    *
    * @param values
    *
    * @throws MessageException if the contents
    *      of this repeat block cannot be constructed into XmlObject[].
    * @throws java.lang.UnsupportedOperationException
    */
   public void setXmlObjectArray(org.apache.xmlbeans.XmlObject[] values)
      throws MessageException, UnsupportedOperationException;


   /**
    * Set the contents of this repeat block as a String array.
    *
    * @param values
    *
    * @throws MessageException if the contents
    *      of this repeat block cannot be constructed into String[].
    * @throws java.lang.UnsupportedOperationException
    */
   public void setStringArray(java.lang.String[] values)
      throws MessageException, UnsupportedOperationException;


   /**
    * Add a new XmlElement at the end of this block.
    *
    * @return the newly created element
    *
    * @throws MessageException
    * @throws java.lang.UnsupportedOperationException
    */
   public XmlElement addXmlElement() 
       throws MessageException, UnsupportedOperationException;


   /**
    * Get a specific repeat element from this block as a <code>XmlElement</code>
    * The element will be returned as a reference, so it can be used to manipulate
    * the element in-place.
    *
    * @param arrayIndex
    *
    * @return XMLElement corresponding to this index in the block.
    *
    * @throws MessageException
    *    if an error occurs whilst
    *    accessing the value.
    * @throws java.lang.UnsupportedOperationException
    */
   public XmlElement getXmlElement(int arrayIndex)
         throws MessageException, UnsupportedOperationException;


   /**
    * Remove a specific repeat element from this block.
    *
    * @param arrayIndex
    *
    * @throws MessageException
    *    if an error occurs whilst
    *    accessing the data.
    * @throws java.lang.UnsupportedOperationException
    */
   public void removeXmlElement(int arrayIndex)
         throws MessageException, UnsupportedOperationException;


   /**
    * Set the repeat elements of this repeat block.
    * Specifying and array index one greater than the current maximum will result in the
    * element being appended.
    *
    * @param arrayIndex
    * @param element the element to set at the given index
    *
    * @throws MessageException
    *     is an error occurs whilst
    *    accessing the data.
    * @throws java.lang.UnsupportedOperationException
    */
   public void setXmlElement(int arrayIndex, XmlElement element)
         throws MessageException, UnsupportedOperationException;


   /**
    * Inserts a new empty repeat element into this block at the specified index. The index of the
    * first element is zero.
    * Specifying and array index one greater than the current maximum will result in the
    * element being appended.
    *
    * @return XmlElement for the newly inserted element
    *
    * @param arrayIndex
    *
    * @throws MessageException
    *    if an error occurs whilst
    *    accessing the data.
    * @throws java.lang.UnsupportedOperationException
    */
   public XmlElement insertNewXmlElement(int arrayIndex)
         throws MessageException, UnsupportedOperationException;


   /**
    * Validate an element inside of repeat block, against an
    * associated XML schema.
    * 
    * Note: different from <code>RepeatBlock</code>, where methods
    * using index (<code>arrayIndex</code> or <code>elementIndex</code>)
    * are one-based, all index values in <code>XmlRepeatBlock</code>
    * are zero-based, indexes start from 0.
    * 
    * @param index index of element to be validated.
    * 
    * @return <code>true</code> if element is a valid XMl document.
    * 
    * @throws java.lang.UnsupportedOperationException
    */
   public boolean validateRepeatElement(int index)
      throws MessageException, UnsupportedOperationException;


   /**
    * Validate an element inside of repeat block, against an
    * associated XML schema.
    * 
    * Note: different from <code>RepeatBlock</code>, where methods
    * using index (<code>arrayIndex</code> or <code>elementIndex</code>)
    * are one-based, all index values in <code>XmlRepeatBlock</code>
    * are zero-based, indexes start from 0.
    * 
    * @param index index of element to be validated.
    * @param errors errors found during validation.
    * 
    * @return <code>true</code> if element is a valid XMl document.
    * 
    * @throws java.lang.UnsupportedOperationException
    */
   public boolean validateRepeatElement(int index, java.util.Collection errors)
      throws MessageException, UnsupportedOperationException;
}
