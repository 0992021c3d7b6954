/*
 * Walks a message and its definition tree side by side and marks each field whose definition is
 * mandatory ("M") but whose value is blank with the MANDATORY_FIELD_MISSING error code.
 * validateMustErrors opens one iterator over the message's fields and one over the definition's
 * child nodes, and validateField consumes them in step. Each plain field, choice group or repeat
 * block takes its own definition node, and a name mismatch throws IllegalStateException. Repeat
 * block elements get a fresh validator each, and embedded XML is checked by XPath against the
 * definition tree. Errors are set on the fields; the error list is only handed on.
 */
package com.oblatro.meridian.messagemanager.util.validation;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.action.message.data.MessageDefNode;
import com.oblatro.meridian.runtime.message.XmlFieldImpl;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlField;
import com.oblatro.meridian.userapi.XmlMessage;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlAnySimpleType;
import org.apache.xmlbeans.XmlObject;

/**
 *  Class to validate that all mandatory fields in a message have values.
 */
public class MandatoryFieldsValidator {

	/**
	 * Logger for messages from this class.
	 */
	private static final Logger logger = Logger.getLogger(MandatoryFieldsValidator.class.getName() );
	
    /**
     * Revision.
     */
    public static final String _revision = "$Id: MandatoryFieldsValidator.java,v 1.3 2014-08-05 11:40:50 devuser Exp $";

    /**
     * Error code set on each field found blank while its definition is mandatory.
     */
    private static final String MANDATORY_FIELD_MISSING = "MANDATORY_FIELD_MISSING";

    /**
     * Iterator over MessageDef for this message.
     */
    private Iterator<MessageDefNode> defIter;
    /**
     * Iterator over instance of MessageDef (i.e. the actual Message object that will be sent).
     */
    private Iterator<Field> msgIter;

    private ErrorList errors;
    private Message message;
    /**
     * Definition whose children defIter walks; embedded XML is validated against this whole node,
     * not against a child.
     */
    private MessageDefNode messageDef;

    /**
     * Each instance holds its own iterators, so nested validators for repeat block elements leave
     * the caller's position untouched.
     */
    public static MandatoryFieldsValidator newInstance(ErrorList errors, Message message, MessageDefNode messageDef) {
        return new MandatoryFieldsValidator(errors, message, messageDef);
    }

    private MandatoryFieldsValidator(ErrorList errors, Message message, MessageDefNode messageDef) {
        this.errors = errors;
        this.message = message;
        this.messageDef = messageDef;
    }

    /**
     * Determine if this message has fields lacking a 'must' value, and mark
     * those fields with an error code.
     * Note: this might contain a repeat block or XML document, so 
     *  we handle these cases with recursion.
     *  
     */
    public void validateMustErrors() throws DataTypeException {
        // Both iterators are reset here, so a second call rescans from the start.
        defIter = messageDef.iterator();
        msgIter = message.iterator();
        // this assumes that the root message contains at least one field we can validate on
        // Get first field in Message: if this field is a tag (and hence not a field we're interested in),
        // iterate until we find the first field we can validate on.
        Field field = msgIter.next();
        // Skips leading fields with a blank tag unless they are a repeat block or XML message.
        // Skipped fields take no definition node. The message must hold at least one field that
        // ends this loop.
        while (!( (field instanceof RepeatBlock) || (field instanceof XmlMessage) || !(Text.isBlank(field.getFieldAttributes().tag)))) {
            field = msgIter.next();
        }
        while (field != null) {
            field = validateField(field);
        }
    }



	/**
	 * Consumes one definition node, which must carry the block's name, then validates each element
	 * as a message of its own against that node. For an empty block only the name check runs.
	 */
	private void validateRepeatBlock(RepeatBlock repeatBlock) {
        MessageDefNode repeatBlockDef = defIter.next();
        if (!repeatBlockDef.getName().equals(repeatBlock.getRepeatBlockName())) {
            throw new IllegalStateException("Expected repeatBlockDef '"
                    + repeatBlock.getRepeatBlockName()
                    + "'; found '" + repeatBlockDef.getName()+"'");
        }
        for (int j = 0; j < repeatBlock.size(); j++) {
            Message repeatBlockElement;
            try {
                repeatBlockElement = repeatBlock.getElement(j);
                MandatoryFieldsValidator.newInstance(
                		errors,
                				repeatBlockElement,
                				repeatBlockDef).validateMustErrors();
            } catch (MessageException me) {
                // Rethrown unchecked with the index, block size and name, keeping the original as
                // cause.
                throw (IllegalStateException) new IllegalStateException(
                        "Could not retrieve instance " + j + " of "
                        +repeatBlock.size()
                        + " in repeatblock  '"
                        + repeatBlock.getRepeatBlockName()+"'")
                        .initCause(me);
            }
        }
    }



	/**
	 * Element nodes are checked directly and attribute nodes are skipped. Any other node type is a
	 * container whose children are visited, recursing into non-elements. For example, a sequence
	 * holding an element and an attribute checks only the element. defIter is never advanced here.
	 */
	private void validateXmlMessage(XmlMessage msg, MessageDefNode node) {
	    debug("Validating XML node "+node.getName()+" for message "+msg.getMessageName());
	    if (node.getType().equals("element")) {
	        validateXmlNode(msg, node);
	    }
	    else { 
	        // not an element and not an attribute: walk its children
	        if (!node.getType().equals("attribute")) {
	            debug("MessageDefNode "+node.getName()+" has "+node.getChildren().size()+" children.");
	            Iterator<MessageDefNode> nodes = node.getChildren().iterator();
	            while (nodes.hasNext() ) {
	                MessageDefNode nextNode = nodes.next();
	                if (nextNode.getType().equals("element")) {
	                    validateXmlNode (msg, nextNode);
	                }
	                else {
	                    debug("Validating XML node "+nextNode.getName()+" for message "+msg.getMessageName()+"; about to recurse.");
	                    validateXmlMessage(msg, nextNode);
	                }
	            }
	        }
	    }
	}


    private void validateXmlNode(XmlMessage msg, MessageDefNode node) {
        // Only mandatory nodes are checked. Objects the XPath selects that are not simple types
        // are passed over, and a simple value counts as missing when it is nil or blank.
        if (node.getMandatory().equals("M")) {
            debug("Field "+node.getName()+" is mandatory. About to get XPath "+node.getXPath());
            try {
                for (XmlObject o: msg.selectPath(node.getXPath())) {
                    if (o instanceof XmlAnySimpleType) {
                        XmlAnySimpleType xs = (XmlAnySimpleType)o;
                        if (xs.isNil() || Text.isBlank(xs.getStringValue())) {
                        	// create our own field object around the XML value so the
                        	// error code can be set on it
                            XmlField xf= new XmlFieldImpl(o.getDomNode().getLocalName(), o);
                            debug("About to set missing mandatory field error on field "+xf.getFieldName());
                            xf.setErrorCode(MANDATORY_FIELD_MISSING);
                        }
                    }
                }
            }
            catch (RuntimeException e) {
            	// Logs the classpath and this class's loader chain up through its parents at info
            	// level, then rethrows the same exception.
            	StringBuilder string = new StringBuilder("Error in XPath.  Classpath is "+System.getProperty("java.class.path"));
            	string.append("\n\t").append("Using current classloader, we get:\n\t\t");
            	ClassLoader cl = this.getClass().getClassLoader();
            	while (cl != null) {
            		string.append(cl.toString()).append("\n\t\t");
            		cl = cl.getParent();
            	}
            	logger.info(string);
            	throw e;
            }
        }
    }




    /**
     * Returns the field after the one handled, or null when none is left. An XML message is
     * checked against the whole messageDef without touching defIter.
     */
    private Field validateField(Field field) throws DataTypeException {
        if (field instanceof RepeatBlock) {
            validateRepeatBlock((RepeatBlock) field);
        } 
        else if (field instanceof XmlMessage) {
            validateXmlMessage((XmlMessage)field, messageDef);
        }

        else if (field instanceof Message) {
            // This should never happen, since embedded messages should be represented by XML
            throw new IllegalStateException("Message found as direct descendant of Message");
        } 
        else {
            MessageDefNode fieldDef = defIter.next();
            // A choice node covers as many consecutive fields as it has children, matched by name
            // in order. With three children, msgIter advances twice inside the loop, and the
            // advance at the end of the method returns the field after the third.
            if (fieldDef.getType().equals("choice")) {
                for (int j=0; j<fieldDef.getChildren().size();j++) {
                    MessageDefNode theChoiceNode = (MessageDefNode) fieldDef.getChildren().get(j);
                    if (theChoiceNode.getName().equals(field.getFieldName())) {
                        if (theChoiceNode.getMandatory().equals("M")) {
                            if (Text.isBlank(field.getString())) {
                                field.setErrorCode(MANDATORY_FIELD_MISSING);
                            }
                        }
                    }
                    else {
                        throw new IllegalStateException("Expected choice fieldDef '"
                                + field.getFieldName() 
                                +"', found '"+theChoiceNode.getName()
                                +"'");
                    }
                    if (j<fieldDef.getChildren().size()-1) {
                        field = msgIter.next();
                    }
                }
            }

            else if (fieldDef.getName().equals(field.getFieldName())) {
                if (fieldDef.getMandatory().equals("M")) {
                    if (Text.isBlank(field.getString())) {
                        field.setErrorCode(MANDATORY_FIELD_MISSING);
                    }
                }
            } 
            else {
                throw new IllegalStateException("Expected fieldDef '"
                        + field.getFieldName()
                        + "', found '" + fieldDef.getName()
                        + "' (fullname=" + fieldDef.getFullName()+")");
            }
        }
        if (msgIter.hasNext()) {
            return msgIter.next();
        } 
        return null;
    }

    /**
     * Builds the text only when debug logging is on.
     */
    private void debug(String s) {
        if (logger.isDebugEnabled() ) {
            logger.debug(getClass().getName()+": "+s);
        }
    }
    
}
