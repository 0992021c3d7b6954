package com.oblatro.meridian.userapi;

import java.util.Map;

/**
 * Interface for handling XML complex elements.
 * This is an {@link Message extended Message} interface, and
 * specifies logical Xml message inside of existing Xml message.
 */
public interface XmlElement
   extends XmlMessage
{
   /**
    * Check if a complex element exists.
    *
    * @param name the name of the element.
    *
    * @return <code>true</code> if element exists; <code>false</code> otherwise.
    */
   public boolean hasElement(String name);


   /**
    * Creates an instance of block as an Xml message, sets the attributes in this
    * message and assigns reference to this message to the block.
    *
    * @param name the name of the block.
    * @param attributes a map of attribute names to their values.
    *
    * @return true if block was successfully created.
    *
    * @throws DataTypeException if supplied identifier is not a block identifier.
    * @throws MessageException if a block with the supplied identifier
    *        can not be found.
    */
   public boolean setElementWithAttributes(String name, Map<String, Object> attributes)
      throws DataTypeException, MessageException;
}
