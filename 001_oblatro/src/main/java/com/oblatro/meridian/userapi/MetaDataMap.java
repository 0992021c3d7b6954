package com.oblatro.meridian.userapi;

import java.util.Iterator;

/**
 * Gives read access to the Metadata associated with an object
 */
public interface MetaDataMap {

	/**
	 * Get the value of a metadata attribute. If no such attribute exists then a <code>MetaDataException</code> is thrown.
	 * 
	 * @param name
	 *          the name of the attribute to retrieve, case-sensitive.
	 * @return the value of the attribute if the named attribute exists.
	 * @throws MetaDataException
	 *           if <code>name</code> is <code>null</code> or if it doesn't exist in the current stored metadata.
	 */
	String getMetaData(final String name) throws MetaDataException;

	/**
	 * Get the value of a metadata attribute without throwing an exception when no such attribute.
	 * 
	 * @param name
	 *          the name of the attribute to retrieve, case-sensitive.
	 * @return the value of the attribute if the named attribute exists, otherwise <code>null</code>.
	 */
	String getOptionalMetaData(final String name);

	/**
	 * Get an iterator view of the metadata names. Each item in the iteration will be String object whose value is the name of the corresponding attribute.
	 * 
	 * @return an iterator view of the metadata names.
	 */
	Iterator getMetaDataNameIterator();

	/**
	 * Determines whether the given name has a corresponding metadata value. Please note that a value for an attribute being present does not imply that the value is, or indeed
	 * any value is, actually set for the attribute.
	 * 
	 * @param name
	 *          the name of the metadata value being queried
	 * @return <code>true</code> if the attribute has a metadata value or <code>false</code> otherwise.
	 */
	boolean containsMetaData(final String name);
}
