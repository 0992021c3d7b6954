package com.oblatro.meridian.userapi;

import com.oblatro.meridian.shared.MeridianException;

import java.util.Iterator;

/**
 * Name/value view of a field's attributes. Field extends it, and Field.getAttributeMap returns
 * one.
 */
public interface AttributeMap {

	/**
	 * Get the value of an attribute.
	 * 
	 * @param attributeName
	 *          the name of the attribute to retrieve.
	 * @return the value of the attribute if the named attribute exists, otherwise null.
	 * @throws MessageException
	 *           if attributeName is null or if it doesn't exist in the current stored metadata.
	 */
	String getAttribute(String attributeName) throws MessageException;

	/**
	 * Set the named attribute to the given attribute value.
	 * 
	 * @param attributeName
	 *          the name of the attribute as it appears in the stored metadata.
	 * @param attributeValue
	 *          the new value for the attribute.
	 */
	void setAttribute(String attributeName, String attributeValue) throws MeridianException;

	/**
	 * Get an iterator view of the attribute names. Each item in the iteration will be String object whose value is the name of the corresponding attribute.
	 * 
	 * @return an iterator view of the attribute names.
	 */
	Iterator getAttributeNameIterator();

	/**
	 * @return true in MetaManager is set up otherwise false.
	 */
	boolean hasAttributes();

	/**
	 * @param key
	 *          (<code>systemname.message.field=attribute</code>) to check for in {@link AttributeMap}
	 * @return true if filter is set up for attribute
	 **/
	boolean isAttributeAllowed(String key);

	/**
	 * @return true in MetaManager is set up for attribute values
	 */
	boolean hasAttributeValues();

}
