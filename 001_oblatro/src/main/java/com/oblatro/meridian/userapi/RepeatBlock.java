package com.oblatro.meridian.userapi;

import java.util.Iterator;

/**
 * Repeat block of message elements. The element indexes are zero-based.
 */
public interface RepeatBlock extends XmlMessage {
	/**
	 * A type flag indicating the repeat block elements have a fixed number of occurrences within the message (your repeat count is fixed).
	 * 
	 * <pre>
	 *   RepeatBlock ThisBlock(3) {
	 *   
	 *     }
	 * </pre>
	 */
	public static final int FIXED_COUNT = 1;

	/**
	 * A type flag indicating the repeat block elements are terminated by a known end text (your repeat count is dynamic).
	 * 
	 * <pre>
	 * 
	 *   RepeatBlock Item (())
	 *   {
	 *       Field Name : String(1-10);
	 *       MESSAGEKEY();
	 *   }
	 * 
	 * </pre>
	 * 
	 * (RepeatBlock Item (())) is the same as (("")), which is the same as (end of view port).
	 */
	public static final int END_TEXT = 2;

	/**
	 * A type flag indicating the repeat block elements are controlled by a counter field. This counter field occurs immediately before the repeat block.
	 * 
	 * <em>only appicable to flat files</em>
	 * 
	 * <pre>
	 * 
	 *   RepeatBlock @counterField {
	 *   
	 *     }
	 * </pre>
	 */
	public static final int COUNTER_FIELD = 3;

	/**
	 * A type flag indicating a repeat block automatically counted by the serialisation process (count at runtime,notional).
	 * 
	 * <em>applicable to schema based messages only!</em>
	 * 
	 * <pre>
	 * You need to write a script to set up this number appropriately.
	 * </pre>
	 */
	public static final int AUTOMATIC = 4;

	// -----------------------------------------------------------------------

	/**
	 * Get the name of this repeat block.
	 * 
	 * @return a string representing the name of the RepeatBlock.
	 */
	String getRepeatBlockName();

	/**
	 * Get the terminator type of this repeat block.
	 * 
	 * @return the type idenifier (FIXED_COUNT, END_TEXT, COUNTER_FIELD or AUTOMATIC)
	 */
	int getType();

	// -----------------------------------------------------------------------

	/**
	 * add a new BasicMessage to the RepeatBlock. The message is initialised to have the same message name in the repeat block.
	 * 
	 * @return The new BasicMessage instance, or one of the ParentMessage-derived class, depending on what the RepeatBlock was set up to hold originally.
	 * @throws IndexOutOfBoundsException
	 *           if the maximum limit for repeat block number has been reached.
	 * @throws UnsupportedOperationException
	 *           for flat file message formats
	 */
	Message addElement() throws IndexOutOfBoundsException, UnsupportedOperationException;

	/**
	 * get an iterator over message elements.
	 * 
	 * @return an <code>Iterator<code> to iterate the BasicMessage object instances of this RepeatBlock.
	 */
	@Override
	public Iterator iterator();

	/**
	 * get a certain BasicMessage at an index position. The first position is index 0, not index 1. The last position is RepeatBlock.size()-1
	 * 
	 * @param index
	 *          the index of the field to return. <i>Note that this is a zero-based index, so the first element of the RepeatBlock is 0, the last element being (RepeatBlock.size() -
	 *          1)</i>
	 * @return a reference to the specified element, if it exists.
	 * @throws MessageException
	 *           if there is no element at the required index.
	 * @throws UnsupportedOperationException
	 *           for flat files
	 */

	Message getElement(final int index) throws MessageException, UnsupportedOperationException;

	/**
	 * Check whether a BasicMessage is in the RepeatBlock at an index position
	 * 
	 * @param index
	 *          the index of the field to check for. <i>Note that this is a zero-based index, so the first element of the RepeatBlock is 0, the last element being (RepeatBlock.size() -
	 *          1)</i>
	 * @return <code>true</code> if the specified field exists.
	 */
	boolean hasElementAtIndex(final int index);

	/**
	 * Remove a TransactionMessageElement from the RepeatBlock by index
	 * 
	 * @param index
	 *          the position of the element to remove
	 * @throws MessageException
	 *           if there is no element at the required index.
	 */
	void removeElement(final int index) throws MessageException;

	/**
	 * get the number of message elements inside this RepeatBlock
	 * 
	 * @return the number of message elements inside this RepeatBlock.
	 */
	int size();

	/**
	 * Get the fixed number of occurrences of this RepeatBlock.
	 * 
	 * @return a number of occurrences of blocks in the repeat block.
	 * @throws UnsupportedOperationException
	 *           if the RepeatBlock is not of type FIXED_COUNT.
	 */
	int getFixedCount() throws UnsupportedOperationException;

	/**
	 * Get the number of occurrences of repetitions read from the supplied field name in the current message.
	 * 
	 * @return a number of occurrences of blocks in the repeat block, if this is a dynamic repeat block.
	 * @throws UnsupportedOperationException
	 *           if the RepeatBlock is not of type COUNTER_FIELD.
	 * @throws MessageFormatException
	 *           if there is a pssuse in serialising the field value to a number
	 * @throws DataTypeException
	 *           if there is a problem getting data from the field
	 */
	int getCounterField() throws UnsupportedOperationException, DataTypeException, MessageFormatException;

	/**
	 * Get the end text sequence, which signifies the end of this dynamic repeat block.
	 * 
	 * @return the end text-sequence - a string representing this terminator.
	 * 
	 * @throws UnsupportedOperationException
	 *           if the RepeatBlock is not of type END_TEXT.
	 */
	String getEndText() throws UnsupportedOperationException;

	/**
	 * determine if a repeat block must occur within the parent message.
	 * 
	 * @return <code>true</code> if the repeat block this class represents is mandatory or <code>false</code> otherwise.
	 */
	boolean isMandatory();

	/**
	 * reset the cursor in the repeatblock. This is used when leading a message. It only makes sense if the repeat block occurs exactly once within the parent message, which
	 * should always be the case from XML definitions.
	 * 
	 */

	void reset();

	/**
	 * For use when serialising a repeat block. This moves through the message stored in the repeat block as it is needed by the TXM. it makes sense for it to be here as it solves
	 * the side effects of going through two text managers at about the same time (which is only presently a problem in the SwiftSC when derived templates decide templates which
	 * came directly from the array have a parent <b>and</b> when they enter their derived type, their child).
	 * @return a <code>boolean<code> which has a value of <code>true</code> if there is another repeat, <code>false> otherwise.
	 */
	boolean next();

	/**
	 * Wipe out the message in the repeat block. This is to ensure that it gets populated with fresh data.
	 * 
	 */
	void wipeValue();

}
