/*
 * Serialises an XML message tree into the text held in buffer, walking from the message node to
 * its message-type node, then to each tag node and each element node. Each tag node's name is
 * looked up in the shared static tagFormatDef; its tag marker is written once through writeTag,
 * and each child element is formatted by outputElement using its ElementInfo (trimming, ISO
 * date/time conversion, padding and delimiter). Formatting exceptions are collected in errorList
 * rather than thrown, and endMessage logs the buffer and then raises all of them together through
 * reportErrors. Subclasses supply the delimiter, the tag rendering and a one-argument
 * outputElement.
 */
package com.oblatro.meridian.runtime.format.uspayments;

import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.Formatter;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Implements a formatter that take an XML document
 * in and serialize its nodes.
 */
public abstract class UsXmlFormatter extends Formatter {
	private static Logger logger = Logger.getLogger(UsXmlFormatter.class.getName());
	
	/**
	 * Id of the last tag marker written; 0 means none has been written yet.
	 */
	protected int currentTagId = 0;
	protected final List<String> errorList;
	/**
	 * Static, so one definition is shared by every instance; outputTagNode dereferences it
	 * directly, so it must be assigned before any tag node is output.
	 */
	protected static TagFormatDef tagFormatDef;
	
	public UsXmlFormatter() throws MessageFormatException {
		errorList = new LinkedList<String>();
	}
	
	@Override
	public void endMessage(Message message, boolean isTopLevel) throws MessageException {
		logger.info("Formatted message: \r\n\t" + buffer.toString());
		reportErrors();
	}
	
	/**
	 * Each format has specific delimiter character(s).
	 * 
	 * @return The delimiter.
	 */
	protected abstract String getDelimiter();
	
	/**
	 * Returns the tag's representation.
	 * 
	 * @param tagId The tag's identifier.
	 * 
	 * @return Tag's representation.
	 */
	protected abstract String formatTag(int tagId);
	
	/**
	 * Writes the tag.
	 * 
	 * @param tagId The tag's identifier.
	 */
	protected void writeTag(int tagId) {
		// Tag 0 and a repeat of the current tag write nothing, so tag nodes with ids 5, 5, 7 in
		// sequence produce markers for 5 and 7 only.
		if(0 == tagId || tagId == this.currentTagId) {
			return;
		}
		
		this.currentTagId = tagId;
		buffer.append(formatTag(tagId));
	}

	/**
	 * Intentionally empty: nothing is written through this callback, because the output comes from
	 * the node-walking methods below.
	 */
	@Override
	public void formatString(Field field, String string) throws MessageFormatException {
	}
	
	/**
	 * Outputs the message node.
	 */
	protected void outputMessageNode(Node messageNode) {
		logger.debug("outputMessageNode(): " + messageNode.getNodeName());
		// Only the first element child is treated as the message type; any later sibling elements
		// are not output.
		Node messageTypeNode = getFirstChildElement(messageNode);
		outputMessageTypeNode(messageTypeNode);
	}

	/**
	 * Outputs the message type node.
	 */
	protected void outputMessageTypeNode(Node messageTypeNode) {
		logger.debug("outputMessageTypeNode(): " + messageTypeNode.getNodeName());

		for(Node tag = getFirstChildElement(messageTypeNode) ; null != tag ; tag = getNextSiblingElement(tag)) {
			outputTagNode(tag);
		}
	}

	/**
	 * Outputs a tag node.
	 */
	protected void outputTagNode(Node tagNode) {
		logger.debug("outputTagNode(): " + tagNode.getNodeName());
		
		logger.debug("tagFormatDef.getClass()" + tagFormatDef.getClass());
		logger.debug("tagFormatDef.toString()" + tagFormatDef.toString());
		// A null lookup skips the tag marker and gives every child a null ElementInfo, so
		// outputElementNode writes nothing for those elements.
		TagInfo tag = tagFormatDef.getTag(tagNode.getNodeName());
		
		if(null == tag) {
			logger.debug("outputTagNode(): Failed to retrieve formatting information for " + tagNode.getNodeName());
		} else {
			logger.debug("Writting Tag:"+tag);
			writeTag(tag.getId());
		}
		
		Node element = getFirstChildElement(tagNode);
		logger.debug("element: "+element);
		for(; null != element ; element = getNextSiblingElement(element)) {
			ElementInfo elementInfo = (null == tag) ? null : tag.getElement(element.getNodeName());
			logger.debug("elementInfo: "+elementInfo);
			outputElementNode(element, elementInfo);
		}
	}
	
	/**
	 * Output an element node.
	 */
	protected void outputElementNode(Node element, ElementInfo elementInfo) {
		logger.debug("outputElementNode(): " + element.getNodeName());
		
		if(null == element || null == elementInfo) {
			return;
		}
		
		// A leaf element, or one whose info declares no subelements, is formatted from its first
		// child, which is normally the text node or null.
		if(null == element.getFirstChild() || !elementInfo.hasSubelements()) {
			outputElement(element.getFirstChild(), elementInfo);
		} else {
			logger.debug("outputElementNode(): Output repeat node " + element.getNodeName());
			Node subelement = element.getFirstChild();
			int index = 1;
			
			while(null != subelement) {
				String subelementName;
				
				// Type 3 is a DOM text node, and it is looked up by a generated name built from
				// its 1-based position. Because the loop advances with getNextSiblingElement,
				// which skips text nodes, only the first child can take this branch, giving
				// "TagTypes:01".
				if(3 == subelement.getNodeType()) {
					subelementName = String.format("TagTypes:%02d", index);
				} else {
					subelementName = subelement.getNodeName();
				}
				
				logger.debug("outputElementNode(): Outputing sub-element " + subelementName);
				ElementInfo subelementInfo = elementInfo.getSubelement(subelementName);
				
				// An empty subelement is passed itself; DOM element nodes have a null node value,
				// so it is formatted as an empty string.
				if(null == subelement.getFirstChild()) {
					outputElement(subelement, subelementInfo);
				} else {
					outputElement(subelement.getFirstChild(), subelementInfo);
				}
				
				subelement = getNextSiblingElement(subelement); ++index;
			}
		}
	}
	
	/**
	 * Output an element node.
	 */
	protected abstract void outputElement(Node node);
	
	protected void outputElement(Node elementTextNode, ElementInfo elementInfo) {
		String value;
		// A missing text node or value becomes "", so padding can still fill the element's full
		// length.
		if(null == elementTextNode || null == elementTextNode.getNodeValue()) {
			value = "";
			logger.debug("outputElement(): " + elementInfo.name + " = null");
		} else {
			value = elementTextNode.getNodeValue();
			logger.debug("outputElement(): " + elementInfo.name + " = '" +  value + "'");
		}
		String elementName = elementInfo.getName();
		
		try {
			logger.debug(elementInfo.toString());
			String formattedValue;
			if(elementInfo.isTrimmed()) {
				formattedValue = value.trim();
			} else {
				formattedValue = value;
			}
			
			// If dates, modify value
			if(formattedValue.matches("\\d{4}-[0-1]\\d-[0-3]\\d.*")){
				formattedValue = ParserFormatterUtils.isoToUsDate(formattedValue, elementInfo.getLength());
			} else if(formattedValue.matches("[0-2][0-9]:[0-5][0-9]:[0-5][0-9].*")) {
				formattedValue = ParserFormatterUtils.isoToUsTime(formattedValue, elementInfo.getLength());
			}
			
			Character padCharacter = elementInfo.getPadCharacter();
			// For example, a length of 8 and the value "123" give 5. A zero or negative count adds
			// no padding, and the value is never truncated.
			int padCount = elementInfo.getLength() - formattedValue.length();
			
			// Add left padding
			if(elementInfo.isTrimmed() || null == padCharacter || padCount <= 0 || !elementInfo.isRightJustified()) { /*nothing*/ }
			else { buffer.addPadding(padCharacter, padCount); }
			
			// Right-justified values are padded before the value and others after it, and trimmed
			// elements are never padded; with pad '0' and length 5, a right-justified "42" becomes
			// "00042".
			buffer.append(formattedValue);
			
			// Add right padding
			if(elementInfo.isTrimmed() || null == padCharacter || padCount <= 0 || elementInfo.isRightJustified()) { /*nothing*/ }
			else { buffer.addPadding(padCharacter, padCount); }
			
			// The delimiter is appended even when the value is empty, which keeps positional
			// fields aligned.
			if(elementInfo.isDelimited()) {
				buffer.append(getDelimiter());
			}
		} catch (Exception exception) {
			logger.debug(String.format("Exception while formatting field %s", elementName), exception);
			// The error is recorded with the field name and output continues with the next
			// element; anything already appended for this element stays in the buffer.
			this.errorList.add(String.format("%s while formatting field %s", exception.toString() , elementName));
		}
	}
	
	/**
	 * If errors occurred while formatting the message, report
	 * it now as an exception.
	 * 
	 * @throws MessageFormatException   Can be thrown if any errors have been encountered during the
     * processing of the method.
	 */
	public void reportErrors() throws MessageFormatException {
		StringBuilder errorMessage = new StringBuilder();

		if(!this.errorList.isEmpty()) {
			errorMessage.append("UsXmlFormatter: Formatting errors:");
			for(String parsingError : this.errorList) {
				errorMessage.append("\r\n\t").append(parsingError);
			}
		}
		
		// errorMessage is non-empty only when errorList has entries. The list is never cleared, so
		// calling this again throws again.
		if(0 != errorMessage.length()) {
			throw new MessageFormatException(errorMessage.toString());
		}
	}
	
	/**
	 * Skips text, comment and other non-element nodes, such as whitespace between tags. Returns
	 * null when there is no element child.
	 */
	public static Node getFirstChildElement(Node node) {
		Node firstChildNode = node.getFirstChild();
		
		while(null != firstChildNode && Node.ELEMENT_NODE != firstChildNode.getNodeType()) {
			firstChildNode = firstChildNode.getNextSibling();
		}
		
		return firstChildNode;
	}
	
	public static Node getNextSiblingElement(Node node) {
		Node nextChildNode = node.getNextSibling();
		
		while(null != nextChildNode && Node.ELEMENT_NODE != nextChildNode.getNodeType()) {
			nextChildNode = nextChildNode.getNextSibling();
		}
		
		return nextChildNode;
	}
}
