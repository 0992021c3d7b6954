package com.oblatro.meridian.runtime.message;

import com.oblatro.meridian.runtime.format.FormattingEngine;
import com.oblatro.meridian.runtime.format.ParsingEngine;
import com.oblatro.meridian.runtime.format.TagParsingInterface;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.NotFoundException;
import com.oblatro.meridian.userapi.AttributeMap;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.MetaDataMap;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlElement;
import com.oblatro.meridian.userapi.XmlField;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.XmlRepeatBlock;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeaderCollection;
import com.oblatro.meridian.util.io.Dumper;
import com.oblatro.meridian.util.xml.Namespace;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public class RepeatBlockImpl implements RepeatBlock, XmlRepeatBlock, TagParsingInterface, MeridianSerialisable, Message, Serializable {
	public static final String _revision = "$Id: RepeatBlockImpl.java,v 1.28.2.1 2010-09-22 14:04:44 devuser Exp $";

	private transient final Logger logger = Logger.getLogger(RepeatBlockImpl.class);
	/**
	 * The Message object that contains this object.
	 */
	private MessageImpl parent;

	/**
	 * The name of this repeat block.
	 */
	protected String name;

	/**
	 * The error code is used to save a custom error code for messages.
	 */
	private String errorCode;

	
	/**
	 * The error details is a description of the error condition which occurred.
	 */
	private String errorDetails;

	
	/**
	 * Prototype of one of the repeat block elements.
	 */
	private MessageImpl prototype;

	/**
	 * List of the repeat block elements.
	 */
	private List elements = new ArrayList();

	/**
	 * Type of the repeat block. The available types are those of the
	 * RepeatBlock.FIXED_COUNT, RepeatBlock.END_TEXT, RepeatBlock.COUNTER_FIELD.
	 */
	private int type;

	/**
	 * End text. Used if and only if the type is RepeatBlock.END_TEXT.
	 */
	private String endText;

	/**
	 * Fixed count. Used if and only if the type is RepeatBlock.FIXED_COUNT.
	 */
	private int fixedCount;

	/**
	 * Counter field. Used if and only if the type is RepeatBlock.COUNTER_FIELD.
	 */
	private String counterField;

	/**
	 * Whether the repeat block is mandatory.
	 */
	private boolean mandatory;

	/**
	 * Iteration state used by next() and reset(). The current element is the
	 * target of the delegated Message methods.
	 */

	private int cursor = -1;

	/**
	 * This is set by next() and by addElement(), and cleared by reset().
	 */
	private Message currentElement;
	
	private Namespace activeNamespace;
	
	private boolean namespaceDeclared;

	private String meridianProcess;
	
	/************************************************************************************************
	 * PUBLIC METHODS
	 ***********************************************************************************************/

	/**
	 * Default constructor.
	 */
	public RepeatBlockImpl() {

	}

	/**
	 * Constructs a RepeatBlock with the given settings.
	 * 
	 * @param name
	 *            name of the repeat block
	 * @param prototype
	 *            a message containing the repetitive fields, which is to be
	 *            used as a prototype for all the elements of the repeat block
	 * @param type
	 *            type of the repeat block as described in
	 *            RepeatBlock.FIXED_COUNT, RepeatBlock.END_TEXT,
	 *            RepeatBlock.COUNTER_FIELD
	 * @param endText
	 *            the end text for the repeat block if the type is
	 *            RepeatBlock.END_TEXT
	 * @param fixedCount
	 *            the fixed number of repeat block elements if the type is
	 *            RepeatBlock.FIXED_COUNT
	 * @param counterField
	 *            the name of the counter field if the type is
	 *            RepeatBlock.COUNTER_FIELD
	 * @param mandatory
	 *            whether the repeat block is mandatory
	 */
	private RepeatBlockImpl(String name, MessageImpl prototype, int type,
			String endText, int fixedCount, String counterField,
			boolean mandatory) {
		this.name = name;
		this.prototype = prototype;
		this.type = type;
		this.endText = endText;
		this.fixedCount = fixedCount;
		this.counterField = counterField;
		this.mandatory = mandatory;
	}

	/**
	 * Obtain Error Code.
	 */
	public String getErrorCode(){
	 return errorCode;
	}


	/**
	 * Set Error Code.
	 */
	public void setErrorCode(final String errorCode){
		this.errorCode  = errorCode;
	}

	/**
	 * Obtain Error Details.
	 */
	public String getErrorDetails(){
	 return errorDetails;
	}

	/**
	 * Set Error Details.
	 */
	public void setErrorDetails(final String errorDetails){
		this.errorDetails  = errorDetails;
	}

	public ReceptacleHeaderCollection getReceptacleHeaders() {
		throw new UnsupportedOperationException(
				"RepeatBlock does not implement getAdapterHeaders");
	}

	public void amendReceptacleHeader(String headerName, String headerKey,
			Object headerValue) {
		throw new UnsupportedOperationException(
				"RepeatBlock does not implement amendAdapterHeader");
	}

	public Message getMessageHeader() {
		return null;
	}

	public void setRepeatBlockName(String name) {
		this.name = name;
	}

	/**
	 * Gets the name of this repeat block.
	 * 
	 * @return the name of this repeat block.
	 */
	public String getRepeatBlockName() {
		return name;
	}

	/**
	 * Sets the prototype of this repeat block.
	 * 
	 * @param prototype a message to be used as the prototype for this repeat block.
	 */
	public void setPrototype(MessageImpl prototype) {
		this.prototype = prototype;
	}

	/**
	 * Gets the prototype of this repeat block.
	 * 
	 * @return prototype a message that is used as the prototype for this repeat block.
	 */
	public MessageImpl getPrototype() {
		return prototype;
	}

	/**
	 * Sets the type of this repeat block.
	 * 
	 * @param type type of this repeat block
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Gets the type of this repeat block - one of RepeatBlock.FIXED_COUNT, RepeatBlock.END_TEXT, RepeatBlock.COUNTER_FIELD.
	 * 
	 * @return type type of this repeat block
	 */
	public int getType() {
		return type;
	}

	/**
	 * Sets the end text that marks the end of this repeat block. Only applicable if the type of the repeat block is RepeatBlock.END_TEXT.
	 * 
	 * @param endText end text with which the message stops.
	 */
	public void setEndText(String endText) {
		this.endText = endText;
	}

	/**
	 * Sets the fixed count for the number of elements of this repeat block. Only applicable if the type of the repeat block is RepeatBlock.FIXED_COUNT.
	 * 
	 * @param fixedCount the fixed number of elements of this repeat block.
	 */
	public void setFixedCount(int fixedCount) {
		this.fixedCount = fixedCount;
	}

	/**
	 * Sets the name of the field within the message that defines the number of elements in this repeat block. Only applicable if the type of the repeat block is RepeatBlock.COUNTER_FIELD.
	 * 
	 * @param counterField the name of the field within the message that defines the number of elements in this repeat block.
	 */
	public void setCounterField(String counterField) {
		this.counterField = counterField;
	}

	/**
	 * Sets whether this repeat block is mandatory.
	 * 
	 * @param mandatory whether this repeat block is mandatory
	 */
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	/**
	 * Gets whether this repeat block is mandatory.
	 * 
	 * @return whether this repeat block is mandatory
	 */
	public boolean getMandatory() {
		return mandatory;
	}
	
	

	/**
	 * Creates a new message that is a clone of the message prototype and adds it to this repeat block. 
	 * 
	 * @return a new message that is a clone of the message prototype
	 * 
	 * @throws IndexOutOfBoundsException if this repeat block is of FIXED type and has already reached the maximum number of elements
	 */
	public Message addElement() throws IndexOutOfBoundsException {
		// Each element is a clone of the prototype, so filling in one element never changes the
		// prototype or the other elements.
		MessageImpl message = (MessageImpl) prototype.clone();
		message.setParent(parent);
		this.addElement(message);
		// The new element becomes the target of the delegated Message methods, but the cursor is
		// not moved. A later next() still continues from the old cursor position.
		currentElement = message;
		return message;
	}

	/**
	 * Adds the given message as an element of this repeat block.
	 * 
	 * @param newMessage message to be added
	 * 
	 * @throws IndexOutOfBoundsException if this repeat block is of FIXED type and has already reached the maximum number of elements
	 */
	private void addElement(MessageImpl newMessage)	throws IndexOutOfBoundsException {
		// Check if this is a fixed count repeat block AND if it has already
		// reached the maximum allowed elements.
		if ((type == RepeatBlock.FIXED_COUNT) && (elements.size() == fixedCount))
			throw new IndexOutOfBoundsException("Repeat block " + name
					+ " already has " + elements.size() + " element(s), "
					+ "which is the maximum allowed number");
		
		// Set our parent (for traversal)
		newMessage.setParent(parent);

		// The parent must already be set on this block. Each new element takes its root message
		// from the parent, so adding an element to a block with no parent fails here.
		newMessage.setRootMessage(parent.getRootMessageImpl());

		// This is reached only after the fixed-count check passes. For a FIXED_COUNT block with
		// fixedCount 3, the fourth add throws IndexOutOfBoundsException and the list keeps its 3
		// elements. Other block types have no upper limit.
		elements.add(newMessage);
	}

	/**
	 * Get an iterator for the elements of this repeat block.
	 * 
	 * @return an iterator for the elements of this repeat block
	 */
	public Iterator iterator() {
		return elements.iterator();
	}

	/**
	 * Gets the element at the given index.
	 * 
	 * @param index index of element to be retrieved
	 * 
	 * @return the element at the given index
	 * 
	 * @throws com.oblatro.meridian.userapi.MessageException
	 */
	public Message getElement(int index) throws MessageException {
		try {
			return (Message) elements.get(index);
		} catch (IndexOutOfBoundsException e) {
			// An out-of-range index is reported with the block name and the index, in the same way
			// as removeElement().
			throw new MessageFormatException(MessageFormat.format(
					LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND,
					name, new Integer(index)));
		}
	}

	/**
	 * Determines if an element exists at the given index.
	 *  
	 * @param index position in the block
	 *  
	 * @return <code>true</code> if a message element exists at the
	 * given index; otherwise <code>false</code>
	 */
	public boolean hasElementAtIndex(int index){
		boolean retval = false;
		// Negative indexes and indexes equal to or above size() give false and never throw.
		if (index >= 0 && index < elements.size()) {
			retval = true;
		}
		return retval;
	}

	/**
	 * Removes the element at the given index.
	 * 
	 * @param index element to be removed
	 * 
	 * @throws com.oblatro.meridian.userapi.MessageException
	 */
	public void removeElement(int index) throws MessageException {
		// Valid indexes run from 0 to size() - 1. Anything else is reported as a missing element
		// rather than an index error.
		if (index >= 0 && index < elements.size()) {
			Message removedElement = (Message) elements.remove(index);

			// Since we have muddled around with the elements
			// of the repeat block, we will have to reset
			// our internal state so our message iteration
			// is consistent.
			reset();
		} else {
			throw new MessageFormatException(MessageFormat.format(
					LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND,
					name, new Integer(index)));
		}
	}

	/**
	 * Gets the number of elements in this repeat block.
	 * 
	 * @return the number of elements in this repeat block.
	 */
	public int size() {
		return elements.size();
	}

	/**
	 * Gets the fixed number of elements in this repeat block if the type is RepeatBlock.FIXED_COUNT.
	 * 
	 * @return the fixed number of elements in this repeat block if the type is RepeatBlock.FIXED_COUNT.
	 * 
	 * @throws UnsupportedOperationException
	 */
	public int getFixedCount() throws UnsupportedOperationException {
		if (type == RepeatBlock.FIXED_COUNT)
			return fixedCount;
		else
			throw new UnsupportedOperationException(
					"The type of repeat block " + name
							+ " is not RepeatBlock.FIXED_COUNT");
	}

	/**
	 * Gets the number of elements in this repeat block as defined in the counter field, if the type is RepeatBlock.COUNTER_FIELD.
	 * 
	 * @return the number of elements as defined in the counter field
	 * 
	 *  @throws UnsupportedOperationException
	 *  
	 *  @throws com.oblatro.meridian.userapi.MessageFormatException
	 */
	public int getCounterField() throws UnsupportedOperationException,
			MessageFormatException {
		if (type == RepeatBlock.COUNTER_FIELD)
			return (int) parent.getField(counterField).getDouble();
		else
			throw new UnsupportedOperationException(
					"The type of repeat block " + name
							+ " is not RepeatBlock.COUNTER_FIELD");
	}

	/**
	 * Gets the end text that marks the end of this repeat block if the type is RepeatBlock.END_TEXT.
	 * 
	 * @return the end text that marks the end of this repeat block if the type is RepeatBlock.END_TEXT.
	 * 
	 * @throws UnsupportedOperationException
	 */
	public String getEndText() throws UnsupportedOperationException {
		if (type == RepeatBlock.END_TEXT)
			return endText;
		else
			throw new UnsupportedOperationException(
					"The type of repeat block " + name
							+ " is not RepeatBlock.END_TEXT");
	}

	/**
	 * Gets whether this repeat block is mandatory.
	 * 
	 * @return whether this repeat block is mandatory.
	 */
	public boolean isMandatory() {
		return mandatory;
	}

	/**
	 * Creates and returns a copy of this repeat block.
	 * 
	 * @return copy of this repeat block.
	 */
	public Object clone() {
		// The copy clones the prototype and every element, so changes to the copy do not reach
		// this block. The copy has no parent and no current element, and its cursor starts before
		// the first element. Call setParent() on the copy before using it.
		RepeatBlockImpl repeatBlock = new RepeatBlockImpl(name,
				(MessageImpl) prototype.clone(), type, endText, fixedCount,
				counterField, mandatory);

		Iterator iter = elements.iterator();
		while (iter.hasNext()) {
			MessageImpl message = (MessageImpl) iter.next();
			MessageImpl newMessage = (MessageImpl) message.clone();
			// Elements are added straight to the list, which bypasses the fixed-count check and
			// the parent and root setup done by addElement(MessageImpl).
			repeatBlock.elements.add(newMessage);
		}
		
		// The namespace object itself is shared between this block and the copy, not duplicated.
		repeatBlock.activeNamespace = this.activeNamespace;
		repeatBlock.namespaceDeclared = this.namespaceDeclared;

		return repeatBlock;
	}

	/**
	 * Serialises this repeat block and all elements.
	 * 
	 */
	public void serialise(FormattingEngine formattingEngine)
			throws DataTypeException, MessageException {
		formattingEngine.beginRepeatBlock(this);

		// For a message def format only the prototype is serialised,
		// not the elements.
		if (formattingEngine.getIsMessageDefFormat()) {
			formattingEngine.beginBlock(prototype);
			prototype.serialise(formattingEngine);
			formattingEngine.endBlock(prototype);
		} else {
			// Elements are written in list order, each wrapped in its own begin and end block
			// call.
			Iterator blockIterator = elements.iterator();
			while (blockIterator.hasNext()) {
				MessageImpl message = (MessageImpl) blockIterator.next();
				formattingEngine.beginBlock(message);
				message.serialise(formattingEngine);
				formattingEngine.endBlock(message);
			}
		}

		
		formattingEngine.endRepeatBlock();
	}

	
	/**
	 * Deserialises the repeat block elements.
	 * 
	 * @param parsingEngine 
	 * 
	 * @throws MessageFormatException 
	 */
	public void deserialise(ParsingEngine parsingEngine)
			throws MessageFormatException {
		
		parsingEngine.beginRepeatBlock(this);
		
		MessageImpl message = null;
		
		try {
			// With no blocks in the input, the block ends up with no new elements, but begin and
			// end are still reported to the engine.
			while (parsingEngine.hasNextBlock()) {
				if (logger.isDebugEnabled()) {
					logger.debug("RepeatBlockImpl.deserialise; incredibly, parsingEngine has next block.");
				}
				// A fresh clone is made for every block the parsing engine reports, so the number
				// of elements follows the input rather than any count in the definition.
				message = (MessageImpl) prototype.clone();
				// The element is added before it is parsed, so its parent and root are in place
				// while its own fields are read. For a FIXED_COUNT block, input with more than
				// fixedCount blocks stops here.
				addElement(message);
				parsingEngine.beginBlock(message);
				message.deserialise(parsingEngine);
				parsingEngine.endBlock(message);
			}
		} catch (IndexOutOfBoundsException e) {
			// Overflow of a fixed-count block and unsupported operations both reach the caller as
			// MessageFormatException. In that case endRepeatBlock() is not called, and any
			// elements added so far stay in the list.
			throw new  MessageFormatException("Unable to deserialise message", e);
		} catch (UnsupportedOperationException e) {
			throw new  MessageFormatException("Unable to deserialise message", e);
		}
		
		parsingEngine.endRepeatBlock();
	}

	/**
	 * Dumps the content of this repeat block and all elements.
	 * 
	 */
	public void dump() {
		Dumper dumper = new Dumper();
		dump(dumper);
	}

	/**
	 * Dumps the content of this repeat block and all elements.
	 * 
	 * @param dumper 
	 * 
	 */
	public void dump(Dumper dumper) {
		dumper.println("Repeat block " + getRepeatBlockName());
		dumper.indent();
		dumper.println("type=\"" + type + "\"");
		dumper.println("endText=\"" + endText + "\"");
		dumper.println("fixedCount=\"" + fixedCount + "\"");
		dumper.println("counterField=\"" + counterField + "\"");

		dumper.println("Repeat block prototype:");
		dumper.indent();
		prototype.dump(dumper);
		dumper.unindent();

		dumper.println("Repeat block elements:");
		dumper.indent();
		Iterator blockIterator = elements.iterator();
		while (blockIterator.hasNext()) {
			MessageImpl message = (MessageImpl) blockIterator.next();
			message.dump(dumper);
		}
		dumper.unindent();
		dumper.unindent();
	}

	/**
	 * Basically dumps the repeat block.
	 * 
	 */
	public void basicDump(Dumper dumper) {
		Iterator blockIterator = elements.iterator();
		dumper.indent();
		while (blockIterator.hasNext()) {
			MessageImpl message = (MessageImpl) blockIterator.next();
			message.basicDump(dumper);
		}
		dumper.unindent();
	}

	/**
	 * Gets the parent of this repeat block.
	 * 
	 * @return The parent of this repeat block.
	 */
	public MessageImpl getParent() {
		return parent;
	}

	/**
	 * Sets the parent of this repeat block.
	 * 
	 * @param parent
	 *            The parent object to be set.
	 */
	public void setParent(MessageImpl parent) {
		// The new parent is passed down to every existing element. Root messages are not changed
		// here; setRootMessage() does that.
		this.parent = parent;
		Iterator iter = elements.iterator();
		while (iter.hasNext()) {
			MessageImpl message = (MessageImpl) iter.next();
			message.setParent(parent);
		}
	}

	/**
	 * Builds a table of Swift tag related information concerning this repeat
	 * block.
	 * <p>
	 * It maps to the prototype message.
	 * 
	 * @return table of Swift tag related information concerning this repeat
	 *         block
	 */
	public Map<String,String> buildSwiftTagTable() {
		return prototype.buildSwiftTagTable();
	}

	/**
	 * Determines if this repeat block contains a tag.
	 * <p>
	 * It maps to the prototype message.
	 * 
	 * @param tag tag to look for
	 * 
	 * @return <code>true</code> if the tag was found, <code>false</code>
	 *         otherwise
	 */
	public boolean containsTag(String tag, String fixedText) {
		return prototype.containsTag(tag, fixedText);
	}

	/**
	 * Adds elements to the tag table.
	 * <p>
	 * It maps to the prototype message.
	 */
	public void buildTaggedParserTable(Set tagTable) {
		prototype.buildTaggedParserTable(tagTable);
		// The end text is added to the tag table so the parser can recognise where the block
		// stops. A null or empty end text adds nothing.
		if (null != endText && endText.length() > 0)
			tagTable.add(endText);
	}

	/**
	 * Gets the tags iterator of the prototype message.
	 * 
	 * @return Iterator of tags
	 */
	public Iterator getTagsIterator() {
		return prototype.getTagsIterator();
	}

	/**
	 * Resets the message state machine of the repeat block in the Message
	 * interface.
	 */
	public void reset() {
		// After reset() no element is current. Any delegated Message method then throws
		// IllegalStateException until next() or addElement() is called.
		cursor = -1;
		currentElement = null;
	}

	/**
	 * Advances the message state machine of the repeat block in the Message
	 * interface.
	 * 
	 * @return <code>true</code> if next state has a valid Message,
	 *         <code>false</code> otherwise.
	 */
	public boolean next() {
		// The cursor grows on every call, even after the end has been reached. Once next() returns
		// false, currentElement still points at the last element it returned. With 2 elements, the
		// calls return true, true, false.
		cursor++;

		if (cursor < elements.size()) {
			currentElement = (Message) elements.get(cursor);
			return true;
		}
		return false;
	}

	/**
	 * Asserts that the current element is non-null.
	 */
	private void checkCurrentElement() {
		// Every delegated Message method calls this first, so using the block before next() or
		// addElement() fails with the block name in the message.
		if (currentElement == null)
			throw new IllegalStateException("RepeatBlock '" + name
					+ "' has no current element");
	}

	/************************************************************************************************
	 * Message interface methods delegated to the current repeat block element
	 */
	public String getMessageName() {
		checkCurrentElement();
		return currentElement.getMessageName();
	}

	public String getBaseMessageName() {
		checkCurrentElement();
		return currentElement.getBaseMessageName();
	}

	public String getSystemNameWithNamespace() {
		checkCurrentElement();
		return currentElement.getSystemNameWithNamespace();
	}

	public String getKey() {
		checkCurrentElement();
		return currentElement.getKey();
	}

	public Field getField(String name) throws MessageException {
		checkCurrentElement();
		return currentElement.getField(name);
	}

	public String getString(String name) throws MessageException,
			DataTypeException {
		checkCurrentElement();
		return currentElement.getString(name);
	}

	public Date getDate(String name) throws MessageException, DataTypeException {
		checkCurrentElement();
		return currentElement.getDate(name);
	}

	public double getDouble(String name) throws MessageException,
			DataTypeException {
		checkCurrentElement();
		return currentElement.getDouble(name);
	}

	public void setKey(String key) {
		checkCurrentElement();
		currentElement.setKey(key);
	}

	public void setField(Field field) throws MessageException,
			DataTypeException {
		checkCurrentElement();
		currentElement.setField(field);
	}

	public void setField(String name, Field field) throws MessageException,
			DataTypeException {
		checkCurrentElement();
		currentElement.setField(name, field);
	}

	public void setField(String name, String value) throws MessageException,
			DataTypeException {
		checkCurrentElement();
		currentElement.setField(name, value);
	}

	public void setField(String name, Date value) throws MessageException,
			DataTypeException {
		checkCurrentElement();
		currentElement.setField(name, value);
	}

	public void setField(String name, double value) throws MessageException,
			DataTypeException {
		checkCurrentElement();
		currentElement.setField(name, value);
	}

	public Message getMessage(String name) throws MessageException {
		checkCurrentElement();
		return currentElement.getMessage(name);
	}
	
	public XmlMessage getXmlMessage(String name) throws MessageException {
		XmlMessage message = (XmlMessage) getMessage(name);
		return message;
	}
	
	public void setXmlMessage(String name, XmlMessage schema) throws MessageException {
		XmlMessage message = (XmlMessage) getMessage(name);
		message = schema;
	}

	public RepeatBlock getRepeatBlock(String name) throws MessageException {
		checkCurrentElement();
		return currentElement.getRepeatBlock(name);
	}

	/**
	 * Always returns null on a repeat block.
	 */
	public String getUnparsedMessage() {
		return null;
	}

	public String getAttribute(String name) throws MessageException {
		checkCurrentElement();
		return currentElement.getAttribute(name);
	}

	public void setAttribute(String name, String value) throws MeridianException {
		checkCurrentElement();
		currentElement.setAttribute(name, value);
	}

	public boolean hasAttributeValues() {
		checkCurrentElement();
		return currentElement.hasAttributeValues();
	}

	public Iterator getAttributeNameIterator() {
		checkCurrentElement();
		return currentElement.getAttributeNameIterator();
	}

	public boolean hasAttributes() {
		checkCurrentElement();
		return currentElement.hasAttributes();
	}

	public String getMetaData(String name) throws MetaDataException {
		checkCurrentElement();
		return currentElement.getMetaData(name);
	}

	public String getOptionalMetaData(String name) {
		checkCurrentElement();
		return currentElement.getOptionalMetaData(name);
	}

	public boolean containsMetaData(String key) {
		checkCurrentElement();
		return currentElement.containsMetaData(key);
	}

	public String getDefaultFormatName() {
		checkCurrentElement();
		return currentElement.getDefaultFormatName();
	}

	public String getFormatName() {
		checkCurrentElement();
		return currentElement.getFormatName();
	}

	public Iterator getMetaDataNameIterator() {
		checkCurrentElement();
		return currentElement.getMetaDataNameIterator();
	}

	public boolean isModified() {
		checkCurrentElement();
		return currentElement.isModified();
	}

	public Message getRootMessage() {
		checkCurrentElement();
		return currentElement.getRootMessage();
	}

	public String getAction() {
		checkCurrentElement();
		return currentElement.getAction();
	}

	public String getCustomAction() {
		checkCurrentElement();
		return currentElement.getCustomAction();
	}

	/**
	 * Compares this repeat block with the given object for equality.
	 * 
	 * @param obj the object to be compared
	 * 
	 * @return <code>true</code> if this repeat block is the same as the
	 *         given object; <code>false</code> otherwise.
	 */
	public boolean equals(Object obj) {
		// Classes must match exactly, so a subclass instance is never equal to this class. Only
		// name, type, elements and prototype are compared; end text, fixed count, counter field,
		// mandatory flag and parent are ignored.
		if (obj == null || !obj.getClass().equals(this.getClass()))
			return false;
		
		RepeatBlockImpl other = (RepeatBlockImpl) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (this.type != other.type)
			return false;

		if (elements == null) {
			if (other.elements != null)
				return false;
		} else if (!elements.equals(other.elements))
			return false;

		if (prototype == null) {
			if (other.prototype != null)
				return false;
		} else if (!prototype.equals(other.prototype))
			return false;

		return true;
	}

	/**
	 * Removes all elements of this repeat block. This does not clear the
	 * prototype.
	 */
	public void wipeValue() {
		// Only the element list is cleared. The prototype and the block settings stay as they are,
		// so the block can be filled again.
		elements.clear();
	}

	/************************************************************************************************
	 * Unimplemented wrapper interfaces
	 ***********************************************************************************************/
	public int getElementType() {
		return 2;
	}

	/**
	 * Always returns -1.
	 */
	public int getSize() {
		return -1;
	}
	/**
	 * Always returns null on a repeat block.
	 */
	public Date getTimestamp() {
		return null;
	}
	
	
	/**
	 * RepeatBlock does not implement setMessageHeader.
	 */
	public void setMQHeader(int headerKey, String string) {
		throw new UnsupportedOperationException("RepeatBlock does not implement setMessageHeader");
	}
	
	/**
	 * RepeatBlock does not implement getMessageHeader.
	 */
	public String getMQHeader(int key) {
		throw new UnsupportedOperationException("RepeatBlock does not implement getMessageHeader");
	}

	public boolean isNull() throws DataTypeException {
		return currentElement.isNull();
	}
	
	public void setToNull() {
		currentElement.setToNull();
	}
	
	public void set(Field f) throws DataTypeException {
		currentElement.set(f);
	}

	public void set(double d) throws DataTypeException {
		currentElement.set(d);
	}

	public void set(Date d) throws DataTypeException {
		currentElement.set(d);
	}

	public void set(String s) throws DataTypeException {
		currentElement.set(s);
	}

	public double getDouble() throws DataTypeException {
		checkCurrentElement();
		return currentElement.getDouble();
	}

	public Date getDate() throws DataTypeException {
		checkCurrentElement();
		return currentElement.getDate();
	}

	public String getString() throws DataTypeException {
		checkCurrentElement();
		return currentElement.getString();
	}

	public FieldAttributes getFieldAttributes() {
		checkCurrentElement();
		return currentElement.getFieldAttributes();
	}

	public String getFieldName() {
		checkCurrentElement();
		return currentElement.getFieldName();
	}

	/***********************************************************************************************
	 * Namespace support
	 **********************************************************************************************/
	public void addNamespace(Namespace ns) {
		// Only an active namespace is stored. A null or inactive argument leaves the previous
		// namespace in place.
		if (null != ns && ns.isActive()) {
			activeNamespace = ns;
		}
	}

	/**
	 * If this block has no active namespace of its own, the parent's is used, so a parent must be
	 * set.
	 */
	public Namespace getActiveNamespace() {
		if (null != activeNamespace && activeNamespace.isActive())
			return activeNamespace;
		return parent.getActiveNamespace();
	}

	public void clearActiveNamespace() {
		activeNamespace = null;
	}

	/**
	 * Because addNamespace() only stores active namespaces, a non-null activeNamespace here came
	 * from an active one. Otherwise the parent's URI is used.
	 */
	public String getNamespaceURI() {
		if (null != activeNamespace)
			return activeNamespace.getURI();
		return parent.getActiveNamespace().getURI();
	}

	public String getNamespacePrefix() {
		if (null != activeNamespace && activeNamespace.hasPrefix())
			return activeNamespace.getPrefix();
		// The prefix comes from this block's namespace if it has one, then from the parent's
		// active namespace, and is otherwise null.
		return (parent.getActiveNamespace().hasPrefix() ? parent
				.getActiveNamespace().getPrefix() : null);
	}

	public boolean hasNamespace() {
		return (getNamespaceURI() != null);
	}

	public boolean hasNamespacePrefix() {
		return (getNamespacePrefix() != null);
	}

	
	/************************************************************************************************
	 * Support for repeat element wrapper objects.
	 ***********************************************************************************************/
		/**
	* Obtains the state of this object.
	*
	* @return True if there is no current element or the current element is
	* empty; otherwise false.
	*/
	public boolean isEmpty(){
		// Unlike the delegated methods, this does not throw when there is no current element; it
		// reports true instead.
		return (currentElement == null) || currentElement.isEmpty();
	}
	
	/**
	* Clones the current element.
	*
	* @return The clone of the current element.
	*/
	public Message cloneMessage(){
		checkCurrentElement();
		return currentElement.cloneMessage();
		
	}

	/**
	 * Namespace Interface methods shared with MessageImpl should propagate up to message.
	 */
	public Collection getOtherNamespaces(){
		// Namespaces other than the active one are kept only on the parent message.
		return parent.getOtherNamespaces();
	}

	public boolean hasMultipleNamespaces(){
		return false;
	}

	public boolean isNamespaceInScope(Namespace ns){
		// The namespace is in scope if it matches this block's own namespace, or if the parent has
		// it in scope.
		if(null != this.activeNamespace && activeNamespace.equals(ns))
			return true;
		return parent.isNamespaceInScope(ns);
	}
	
	/**
	 * A declared namespace on this block forces the prefix to be written. Otherwise the parent
	 * decides.
	 */
	public boolean shouldWriteNamespacePrefix() throws MessageFormatException{
		if(this.getDeclaredNamespace() != null)
			return true;
		return parent.shouldWriteNamespacePrefix();
	}
		
	/**
	 * A namespace counts as declared only if one is held here and setNamespaceDeclared(true) was
	 * called.
	 */
	public Namespace getDeclaredNamespace(){
		if(null != activeNamespace && namespaceDeclared)
			return activeNamespace;
		else{
			return null;
		}
	}

	public Namespace getNamespace(String uri){
		Namespace returnSpace = null;
		// A URI that matches this block's namespace is answered here, and every other URI is
		// passed to the parent.
		if(null != activeNamespace && activeNamespace.getURI().equals(uri))
			returnSpace = activeNamespace;
		else
			returnSpace = parent.getNamespace(uri);
		return returnSpace;
	}

	public void setNamespaceDeclared(boolean declared){
		namespaceDeclared = declared;
	}
	

	// Unsupported.
	public boolean fieldExists(String fieldName) {
		throw new UnsupportedOperationException(
				"Method fieldExists() not applicable to RepeatBlock. Do not use.");
	}


	public String getMessageTag() {
		throw new UnsupportedOperationException(
				"Method getMessageTag() not applicable to RepeatBlock. Do not use.");
	}

	/**
	 * Sets the root message of all elements of this repeat block.
	 * 
	 * @param impl 
	 *            the root object to be set
	 */
	public void setRootMessage(MessageImpl impl) {
		// Only existing elements are updated. The prototype is not updated, but each new element
		// gets its root again when it is added.
		Iterator iter = elements.iterator();
		while (iter.hasNext()) {
			MessageImpl message = (MessageImpl) iter.next();
			message.setRootMessage(impl);
		}		
	}

	public MetaDataMap getMetaDataMap() {
		return null;
	}

	/**
	 * No-op on a repeat block.
	 */
	public void setReceptacleDirective(String directiveName, String directiveValue) {}

	/**
	 * No-op on a repeat block.
	 */
	public void setReceptacleDirective(String directiveName) {}

	/**
	 * Not supported on a repeat block.
	 * 
	 * @return null
	 */
	public String getReceptacleDirective(String directive) throws NotFoundException {
		return null;
	}

	/**
	 * Not supported on a repeat block.
	 * 
	 * @return null
	 */
	public Map getReceptacleDirectiveMap() {
		return null;
	}

	public String getActionParameter() {
		checkCurrentElement();
		return currentElement.getActionParameter();
	}
	
	/**
	 * Attributes are defined on the parent message, so this and isAttributeAllowed() need a
	 * parent.
	 */
	public AttributeMap getAttributeMap() {
		return parent.getAttributeMap();
	}

	public boolean isAttributeAllowed(String attrName) {
		return parent.isAttributeAllowed(attrName);
	}

	public XmlObject[] getXmlObjectArray() throws MessageException {
		throwUnsupportedException("getXmlObjectArray()");
		return null;
	}

	public String[] getStringArray() throws MessageException {
		throwUnsupportedException("getStringArray()");
		return null;
	}

	public void setXmlObjectArray(XmlObject[] objArray)
			throws MessageException {
		throwUnsupportedException("setXmlObjectArray(XmlObject[] objArray)");
		
	}

	public void setStringArray(String[] stringArray) throws MessageException {
		throwUnsupportedException("setStringArray(String[] stringArray)");		
	}

	public XmlElement addXmlElement() throws MessageException {
		throwUnsupportedException("addXmlElement()");
		return null;
	}

	public XmlElement getXmlElement(int index) throws MessageException {
		throwUnsupportedException("getXmlElement()");
		return null;
	}

	public void removeXmlElement(int index) throws MessageException {
		throwUnsupportedException("removeXmlElement(int index)");		
	}


	public void setXmlElement(int index, XmlElement element)
			throws MessageException {
		throwUnsupportedException("setXmlElement(int index, XmlElement element)");		
	}

	public XmlElement insertNewXmlElement(int i) throws MessageException {
    	throwUnsupportedException("insertNewXmlElement(int i)");
    	return null;
    }
    
	public boolean validateRepeatElement(int i) throws MessageException {
    	throwUnsupportedException("validateRepeatElement(int i)");
    	return false;
    }
	
    public boolean validateRepeatElement(int i, Collection errorList) throws MessageException {
    	throwUnsupportedException("validateRepeatElement(int i, Collection errorList)");
    	return false;
    }
	
    public void setField(String name, long value) throws MessageException,
	DataTypeException {
    	// A long converted to double loses precision above 2^53. For example, 9007199254740993 is
    	// stored as 9007199254740992.
    	double val = (double) value;
    	this.setField(name, val);
    }
	
    public void setField(String name, float value) throws MessageException,
	DataTypeException {
    	// A float widens to double without loss, but any rounding already in the float value
    	// stays.
    	double val = (double) value;
    	this.setField(name, val);
    }
    
    public void setField(String name, int value) throws MessageException,
	DataTypeException {
    	double val = (double) value;
    	this.setField(name, val);
    }
    
    public void setField(String name, short value) throws MessageException,
	DataTypeException {
    	double val = (double) value;
    	this.setField(name, val);
    }
	
    public void setXmlMessage(XmlMessage schema)
		throws MessageException {
    	throwUnsupportedException("setXmlMessage(XmlMessage schema)");
    }
    
    public boolean validate() {
    	throwUnsupportedException("validate()");
    	return false;
    }

    public boolean validate(Collection errorList) {
    	throwUnsupportedException("validate(Collection errorList)");
    	return false;
    }
    
    public XmlObject[] selectPath(String xpath)
    throws UnsupportedOperationException {
    	throwUnsupportedException("selectPath(String xpath)");
    	return null;
    }
    
    public XmlObject[] executeQuery(String xquery)
    throws UnsupportedOperationException {
    	throwUnsupportedException("executeQuery(String xquery)");
    	return null;
    }

    public XmlObject getXmlDocument() {
    	throwUnsupportedException("getXmlDocument()");    
    	return null;
    }

    public XmlObject getCurrentElement() {
    	throwUnsupportedException("getRootElement()");    
    	return null;
    }
    
	public String getDataBindingClassName() {
    	throwUnsupportedException("getDataBindingClassName()");
		return null;
	}

    public String getRootElementName() {
    	throwUnsupportedException("getRootElementName()");
		return null;
    }

    public boolean getBoolean(String name) throws MessageException,
    DataTypeException, UnsupportedOperationException {
		throwUnsupportedException("getBoolean(String name)");
        return false;
	}

    public long getLong(String name) throws MessageException,
    DataTypeException, UnsupportedOperationException {
		throwUnsupportedException("getLong(String name)");
		return 0;
	}

    public Calendar getCalendar(String name) throws MessageException,
    DataTypeException, UnsupportedOperationException {
		throwUnsupportedException("getCalendar(String name)");
		return null;
	}

    public BigInteger getBigInteger(String name) throws MessageException,
    DataTypeException {
		throwUnsupportedException("getBigInteger(String name)");
		return null;
	}

    public BigDecimal getBigDecimal(String name) throws MessageException,
    DataTypeException {
		throwUnsupportedException("getBigDecimal(String name)");
		return null;
	}

    public byte getByte(String name) throws MessageException,
    DataTypeException {
		throwUnsupportedException("getByte(String name)");
		return 0;
	}

    public float getFloat(String name) throws MessageException,
    DataTypeException {
		throwUnsupportedException("getFloat(String name)");
		return 0.0f;
	}

    public int getInt(String name) throws MessageException,
    DataTypeException {
		throwUnsupportedException("getInt(String name)");
		return 0;
	}

    public short getShort(String name) throws MessageException,
    DataTypeException {
		throwUnsupportedException("getShort(String name)");
		return 0;
	}

    public XmlObject getEnum(String name) throws MessageException,
    UnsupportedOperationException {
		throwUnsupportedException("getXmlObject(String name)");
		return null;
	}

    public XmlField getXmlField(String name) throws MessageException,
    UnsupportedOperationException {
    	throwUnsupportedException("getXmlField(String name)");
    	return null;
    }
    
    public void setComplexElement(String name, XmlElement element)
    throws MessageException, DataTypeException {
		throwUnsupportedException("setXmlElement(String name, XmlElement element)");
	}

    public void setField(String name, XmlObject field)
    throws MessageException, DataTypeException {
		throwUnsupportedException("setField(String name, XmlObject field)");
	}

    public void setField(String name, boolean value)
    throws MessageException, DataTypeException {
		throwUnsupportedException("setField(String name, boolean value)");
    }
    
    public void setField(String name, Calendar value)
    throws MessageException, DataTypeException {
		throwUnsupportedException("setField(String name, Calendar value)");
	}
    
    public void setField(String name, BigDecimal value)
    throws MessageException, DataTypeException {
		throwUnsupportedException("setField(String name, BigDecimal value)");
	}
    
    public void setField(String name, BigInteger value)
    throws MessageException, DataTypeException {
		throwUnsupportedException("setField(String name, BigInteger value)");
	}
    
    public void setField(String name, byte value)
    throws MessageException, DataTypeException {
		throwUnsupportedException("setField(String name, byte value)");
    }
    
    public boolean isXmlRepeatBlock(String name) {
		throwUnsupportedException("isXmlRepeatBlock(String name)");
		return false;
	}

	public XmlRepeatBlock getXmlRepeatBlock(String name) throws MessageException {
		throwUnsupportedException("getXmlRepeatBlock(String name)");
		return null;
	}
	
    public XmlMessage getXmlMessage() {
        throwUnsupportedException("getXmlMessage()");
		return null;
    }

    public XmlElement getComplexElement(String name) throws MessageException {
		throwUnsupportedException("getXmlElement(String name)");
		return null;
	}

    public XmlObject getXmlObject() {
		throwUnsupportedException("getXmlObject()");
		return null;
	}
    
    public XmlObject getEnum() throws DataTypeException {
		throwUnsupportedException("getEnum()");
		return null;
	}

    public boolean getBoolean() throws DataTypeException {
		throwUnsupportedException("getBoolean()");
		return false;
	}

	public long getLong() throws DataTypeException {
		throwUnsupportedException("getLong()");
		return 0;
	}

	public Calendar getCalendar() throws DataTypeException {
		throwUnsupportedException("getCalendar()");
		return null;
	}

	public BigInteger getBigInteger() throws DataTypeException {
		throwUnsupportedException("getBigInteger()");
		return null;
	}

	public BigDecimal getBigDecimal() throws DataTypeException {
		throwUnsupportedException("getBigDecimal()");
		return null;
	}

	public byte getByte() throws DataTypeException {
		throwUnsupportedException("getByte()");
		return 0;
	}

	public float getFloat() throws DataTypeException {
		throwUnsupportedException("getFloat()");
		return 0;
	}
	
	public int getInt() throws DataTypeException {
		throwUnsupportedException("getInt()");
		return 0;
	}

	public short getShort() throws DataTypeException {
		throwUnsupportedException("getShort()");
		return 0;
	}

	public void set(XmlObject field) throws DataTypeException {
		throwUnsupportedException("set(XmlObject field)");		
	}

	public void set(boolean value) throws DataTypeException {
		throwUnsupportedException("set(boolean value)");		
	}

	public void set(Calendar value) throws DataTypeException {
		throwUnsupportedException("set(Calendar value)");		
	}

	public void set(long value) throws DataTypeException {
		throwUnsupportedException("set(long value)");		
	}

	public void set(BigDecimal value) throws DataTypeException {
		throwUnsupportedException("set(BigDecimal value)");		
	}

	public void set(BigInteger value) throws DataTypeException {
		throwUnsupportedException("set(BigInteger value)");		
	}

	public void set(byte value) throws DataTypeException {
		throwUnsupportedException("set(byte value)");		
	}

	public void set(float value) throws DataTypeException {
		throwUnsupportedException("set(float value)");	
	}

	public void set(int value) throws DataTypeException {
		throwUnsupportedException("set(int value)");
		
	}

	public void set(short value) throws DataTypeException {
		throwUnsupportedException("set(short value)");		
	}

	public boolean attributeIsSet(String name) throws MessageException, DataTypeException {
		throwUnsupportedException("attributeIsSet(String name)");		
		return false;
	}

	public void unSetAttribute(String name) throws MessageException, DataTypeException {
		throwUnsupportedException("unSetAttribute(String name)");		
	}
	
	public String getAttribute(String namespaceURI, String name) throws MessageException {
		throwUnsupportedException("getAttribute(String namespaceURI, String name)");		
		return null;
	}
	
	public Date getDateAttribute(String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getDateAttribute(String name)");		
		return null;
	}
	
	public Date getDateAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getDateAttribute(String namespaceURI, String name)");		
		return null;
	}
	
	public double getDoubleAttribute(String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getDoubleAttribute(String name)");		
		return 0;
	}
	
	public double getDoubleAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getDoubleAttribute(String namespaceURI, String name)");		
		return 0;
	}
	
	public boolean getBooleanAttribute(String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getBooleanAttribute(String name)");		
		return false;
	}
	
	public boolean getBooleanAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getBooleanAttribute(String namespaceURI, String name)");		
		return false;
	}
	
	public long getLongAttribute(String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getBooleanAttribute(String name)");		
		return 0;
	}
	
	public long getLongAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getLongAttribute(String namespaceURI, String name)");		
		return 0;
	}
	
	public Calendar getCalendarAttribute(String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getCalendarAttribute(String name)");		
		return null;
	}
	
	public Calendar getCalendarAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getCalendarAttribute(String namespaceURI, String name)");		
		return null;
	}
	
	public BigInteger getBigIntegerAttribute(String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getBigIntegerAttribute(String name)");		
		return null;
	}
	
	public BigInteger getBigIntegerAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getBigIntegerAttribute(String namespaceURI, String name)");		
		return null;
	}
	
	public BigDecimal getBigDecimalAttribute(String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getBigDecimalAttribute(String name)");		
		return null;
	}
	
	public BigDecimal getBigDecimalAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getBigDecimalAttribute(String namespaceURI, String name)");		
		return null;
	}
	
	public byte getByteAttribute(String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getByteAttribute(String name)");		
		return 0;
	}
	
	public byte getByteAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getByteAttribute(String namespaceURI, String name)");		
		return 0;
	}
	
	public float getFloatAttribute(String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getFloatAttribute(String name)");		
		return 0;
	}
	
	public float getFloatAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getFloatAttribute(String namespaceURI, String name)");		
		return 0;
	}
	
	public int getIntAttribute(String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getIntAttribute(String name)");		
		return 0;
	}
	
	public int getIntAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getIntAttribute(String namespaceURI, String name)");		
		return 0;
	}
	
	public short getShortAttribute(String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getShortAttribute(String name)");		
		return 0;
	}
	
	public short getShortAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getShortAttribute(String namespaceURI, String name)");		
		return 0;
	}
	
	public XmlObject getEnumAttribute(String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getEnumAttribute(String name)");		
		return null;
	}
	
	public XmlObject getEnumAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
		throwUnsupportedException("getEnumAttribute(String namespaceURI, String name)");		
		return null;
	}

	
	public String getMeridianProcess() {
		return meridianProcess;
	}

	public void setAttribute(String name, XmlObject value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String name, XmlObject value)");
		
	}

	public void setAttribute(String namespaceURI, String name, XmlObject value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String namespaceURI, String name, XmlObject value)");
	}

	public void setAttribute(String namespaceURI, String name, String value) throws MessageException {
		throwUnsupportedException("setAttribute(String namespaceURI, String name, String value)");
	}

	public void setAttribute(String name, Date value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String name, Date value)");
		
	}

	public void setAttribute(String namespaceURI, String name, Date value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String namespaceURI, String name, Date value)");
	}

	public void setAttribute(String name, double value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String name, double value)");
		
	}

	public void setAttribute(String namespaceURI, String name, double value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String namespaceURI, String name, double value)");
	}

	public void setAttribute(String name, boolean value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String name, boolean value)");
		
	}

	public void setAttribute(String namespaceURI, String name, boolean value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String namespaceURI, String name, boolean value)");
	}

	public void setAttribute(String name, Calendar value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String name, Calendar value)");
	}

	public void setAttribute(String namespaceURI, String name, Calendar value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String namespaceURI, String name, Calendar value)");
	}

	public void setAttribute(String name, long value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String name, long value)");
		
	}

	public void setAttribute(String namespaceURI, String name, long value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String namespaceURI, String name, long value)");
	}

	public void setAttribute(String name, BigDecimal value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String name, BigDecimal value)");
		
	}

	public void setAttribute(String namespaceURI, String name, BigDecimal value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String namespaceURI, String name, BigDecimal value)");
	}

	public void setAttribute(String name, BigInteger value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String name, BigInteger value)");
		
	}

	public void setAttribute(String namespaceURI, String name, BigInteger value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String namespaceURI, String name, BigInteger value)");
	}

	public void setAttribute(String name, byte value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String name, byte value)");
	}

	public void setAttribute(String namespaceURI, String name, byte value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String namespaceURI, String name, byte value)");
	}

	public void setAttribute(String name, float value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String name, float value)");
		
	}

	public void setAttribute(String namespaceURI, String name, float value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String namespaceURI, String name, float value)");
	}

	public void setAttribute(String name, int value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String name, int value)");
		
	}

	public void setAttribute(String namespaceURI, String name, int value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String namespaceURI, String name, int value)");
	}

	public void setAttribute(String name, short value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String name, short value)");
		
	}

	public void setAttribute(String namespaceURI, String name, short value) throws MessageException, DataTypeException {
		throwUnsupportedException("setAttribute(String namespaceURI, String name, short value)");
	}


	/**
	 * Helper method called by methods that belong to support of XmlMessage access
	 * to trigger error.
	 * 
	 * @param method name of the method called
	 */
	private void throwUnsupportedException(String method) throws UnsupportedOperationException {
		// All XML-specific access on this class fails here with the name of the method that was
		// called.
		throw new UnsupportedOperationException(
				"Method '" + method + "' is not supported on " +
				"a standard Meridian message.");		
	}

	/**
	 * Obtains the system name of the current element.
	 *
	 * @see Message#getSystemName
	 * 
	 * @return the system name of the current element.
	 */
	@Override
	public String getSystemName() {
		checkCurrentElement();
		return currentElement.getSystemName();
	}
	
	/**
	 * Not supported on a repeat block; always throws
	 * UnsupportedOperationException.
	 * 
	 * @param name 
	 *            name of the field to be set.
	 * @param value
	 *            field object to set.
	 */
	@Override
	public void setField(String name, Object value) {
		throw new UnsupportedOperationException(
		"Setting by name and Object is not supported on a standard Meridian message.");					
	}
	
	/**
	 * Returns whether the message is backed by a schema or is schema delegate
	 * 
	 * @return boolean - always <code>false</code> for a repeat block.
	 */
	@Override
	public boolean isSchemaBased() {
		return false;
	}

	@Override
	public void setActionParameter(String parm) {
		throw new UnsupportedOperationException(
		"Setting the Action Parameter is not supported on a RepeatBlock.");					
		
	}

	@Override
	public void setModified(boolean b) {
		throw new UnsupportedOperationException(
		"Setting the modified flag is not supported on a RepeatBlock.");					
	}

	@Override
	public void setUsername(String username) {
		throw new UnsupportedOperationException(
		"Setting the user name is not supported on a RepeatBlock.");					
	}
	
	@Override
	public void setAction(String action) {
		throw new UnsupportedOperationException(
		"Setting the action is not supported on a RepeatBlock.");					
	}

	@Override
	public void setXmlOptions(XmlOptions options) {
		throw new UnsupportedOperationException(
		"The setXmlOptions method is only supported for XmlMessages.");	
	}

	@Override
	public XmlOptions getXmlOptions() {
		throw new UnsupportedOperationException(
		"The getXmlOptions method is only supported for XmlMessages.");	
	}

	@Override
	public int getMessageId() {
		throw new UnsupportedOperationException(
		"The getMessageId method is not supported on a RepeatBlock.");	
	}

	/**
	 * No-op on a repeat block.
	 */
	public void setJMSCustomHeader(String headerName, String headerValue) {
		
	}

	/**
	 * Always returns null on a repeat block.
	 */
	public Object getJMSCustomHeader(String headerName) {
		return null;
	}
}
