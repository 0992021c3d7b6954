package com.oblatro.meridian.userapi;

import java.io.Serializable;

/**
 * Elements carry a numeric type flag, so code can switch on it instead of using instanceof.
 * Implementations must return one of the constants below.
 */
public interface Element extends java.io.Serializable {

	/**
	 * An element type flag indicating the element is an instance of the
	 * {@link Message} interface.
	 */
	public static final int MESSAGE_ELEMENT = 1;

	/**
	 * An element type flag indicating the element is an instance of the
	 * {@link RepeatBlock} interface.
	 */
	public static final int REPEAT_BLOCK_ELEMENT = 2;

	/**
	 * An element type flag indicating the element is an instance of the
	 * {@link Field} interface.
	 */
	public static final int FIELD_ELEMENT = 3;

	/**
	 * An element type flag indicating the element is of schema type allowing a
	 * more useful parsing by the interrogator.
	 */
	public static final int SCHEMA_ELEMENT = 4;

	// -----------------------------------------------------------------------

	/**
	 * Get the type of the element that implements this interface. Allows the
	 * object to identify it's contents without the overhead of verifying the
	 * type by, say, executing <code>instanceof</code> on the object's class.
	 * 
	 * @return an element type flag denoting the element type implementing this
	 *         interface.
	 */
	int getElementType();
}
