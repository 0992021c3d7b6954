package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.format.BlockInfo;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.format.Formatter;
import com.oblatro.meridian.util.format.FormatUtils;
import com.oblatro.meridian.util.io.CharacterSet;
import com.oblatro.meridian.util.io.CharacterSets;
import com.oblatro.meridian.util.xml.Namespace;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlOptions;

/**
 * This formatter is used to output messages in an (optionally) Fixed format
 * XML format.
 * 
 * "Tags" are output for all elements i.e. messages, fields and repeat blocks.
 * 
 * To write out the messages in a fixed XML format call
 * setUseFixedTags("true") from the format file.
 * 
 * Here is the default tagging format:-
 * 
 * - When fixed tags are used, the outermost tag of the top level message is
 * always MeridianMessage, and the actual message name and system name are
 * written as attributes of it.
 * 
 * - Attributes have the same name as their MTI counterpart
 * 
 * - Fields and Blocks have the same name as their MTI counterpart
 * 
 */
public class XMLFormatter extends Formatter {

	public static final String _revision = "$Id: XMLFormatter.java,v 1.24 2009-10-20 08:33:15 woollsn Exp $";
    
    private static Logger logger = Logger.getLogger(XMLFormatter.class.getName());
    
    /**
     * Used only after the XML declaration, so output line endings follow the platform running the
     * formatter.
     */
    private static String lineSeparator = System.getProperty("line.separator");

    //
    // Tag used for the top level message when fixed tags are in use
    //
    protected static String DEFAULT_MESSAGE_TAG = "MeridianMessage";

    //
    // If true then output everything in a "fixed" form
    //
    protected boolean fixedTags;
    
    //
    // The encoding to use when writing out the XML document.
    // A null value means use the default encoding
    //
    protected String encoding;

    //
    // Each XML tag record tracks if its begin tag was written to the message (if 
    // it was written then you should also write out the end tag if that is
    // also called for!)
    //
    private class XMLTag {
        String beginTag;
        String endTag;
        boolean wroteBeginTag;
        
        XMLTag(String beginTag, String endTag) {
            this.beginTag = beginTag;
            this.endTag = endTag;
        }
    }

    //
    // Stacks of currently open tags, keyed by the id of the thread that
    // is formatting
    //
    private static Map<String, LinkedList<XMLTag>> tagLists = 
				new HashMap<String, LinkedList<XMLTag>>();

    // 
    // Attribute values for the current element, these are written to the next
    // element's tag and cleared as soon as they are used (which means that only 
    // the current element can have attributes!)
    //
    protected Map<String, String> currentAttrs = new LinkedHashMap<String, String>();

    //
    // Used to format the field data into a string (e.g. number against rule)
    //
    protected FormatUtils formatUtils = new FormatUtils();

    /**
     * Constructor - we default to UTF8.
     * @throws MessageFormatException
     */
    public XMLFormatter() throws MessageFormatException {
        super();
        // UTF-8 is the default; a non-null encoding set through setEncoding replaces it when
        // beginMessage runs.
        this.charset = new CharacterSet("UTF8", "UTF-8", new Integer(1208),
                "Eight-bit Unicode Transformation Format");
    }
    
    /**
     * Sets the fixedTags. Should be set from the format file.
     * @param useFixedTags "true" or "yes" means that the output tags are
     * fixed
     */
    public void setUseFixedTags(String useFixedTags) {
        if (logger.isDebugEnabled()) {
            logger.debug("setUseFixedTags(): useFixedTags = "  + useFixedTags);
        }
        // Any value other than "true" or "yes", in any case, turns fixed tags off.
        if (useFixedTags.equalsIgnoreCase("true") ||
                useFixedTags.equalsIgnoreCase("yes")) {
            fixedTags = true;
        } else {
            fixedTags = false;
        }
    }
    
    /**
     * Sets the XML Encoding to use.
     * @param  encoding
     */
    public void setEncoding(String encoding) {
        if (logger.isDebugEnabled()) {
            logger.debug("setEncoding(): encoding = " + encoding);
        }
        if (encoding != null) {
            encoding = encoding.trim();
        }
        // A blank or whitespace-only encoding is stored as null, so the current charset is kept.
        if (encoding == null || "".equals(encoding)) {
            this.encoding = null;
        } else {
            this.encoding = encoding;
        }
    }
    

    /**
     * Creates an XMLTag object with begin and end tags.
     * @param	field	The field or message to create the tag from
     * @param	tagName	The (base) name of tag to add
     * @throws	MessageFormatException 
     */
    private XMLTag makeXMLTag(Field field, String tagName) throws MessageFormatException {

        String basicTag;
        // The prefix is written only when it is present, not blank, and the field allows it;
        // otherwise the bare tag name is used.
        if (field.hasNamespacePrefix() &&
                    field.getNamespacePrefix().trim().length() > 0 &&
                     field.shouldWriteNamespacePrefix()) {
            basicTag = field.getNamespacePrefix() + ':' + tagName;
        } else {
            basicTag = tagName;
        }

        StringBuffer beginTagBuf = new StringBuffer();
        beginTagBuf.append('<');
        beginTagBuf.append(basicTag);
        
        //
        // Add the namespace declaration to a message tag if the message has
        // a namespace (element type 1 is a message)
        //
        if (field.getElementType() == 1) {
            // Element type 1 is treated as a message, so the field is cast to MessageImpl to reach
            // its namespaces.
            MessageImpl msg = (MessageImpl) field;
            if (msg.hasNamespace()) {
                writeNamespaceDeclaration(msg, beginTagBuf);
            }
        }
     
        // This also writes and then clears currentAttrs, so attributes prepared by the caller must
        // be in place before the tag is built.
        writeAttributes(field, beginTagBuf);
            
        beginTagBuf.append('>');       
        
        // The end tag uses the same prefixed name as the begin tag, so the two always match.
        String endTag = "</" + basicTag + ">";
        
        return new XMLTag(beginTagBuf.toString(), endTag);
    }
        
    /**
     * Write begin tag and store for use with end tag 
     * (cleared when you write the end tag)
     */
    protected void writeBeginTag(Field field, String tagName)
        throws MessageFormatException {
        // The tag is only queued here; nothing goes into the buffer until writeUnwrittenBeginTags
        // runs, so empty elements can be left out.
        addTag(field, tagName);
    }       
     
    
	/**
	 * Adds an <code>XMLTag</code> to the list associated with the current 
	 * thread
	 * @param	field	The field to create the tag from
	 * @param	tagName	The name of the tag to add
	 * @throws	MessageFormatException
	 */
	private void addTag(Field field, String tagName)
		throws MessageFormatException {

		String threadId = String.valueOf(Thread.currentThread().getId());
		
		XMLTag tag = makeXMLTag(field, tagName);
		
		if (tagLists.containsKey(threadId)) {
		    ((LinkedList<XMLTag>)tagLists.get(threadId)).add(tag);
		} else {
		    LinkedList<XMLTag> tagList = new LinkedList<XMLTag>();
		    tagList.add(tag);
		    tagLists.put(threadId, tagList);
		}
	}

	/**
	 * Removes the last <code>XMLTag</code> from the list of tags associated 
	 * with the current thread.
	 * @return	<code>XMLTag</code>	The last <code>XMLTag</code> originally
	 * 								added to this thread's list of tags
	 */
	private XMLTag removeLastTag() {
		String threadId = String.valueOf(Thread.currentThread().getId());

		if (tagLists.containsKey(threadId)) {
			LinkedList<XMLTag> tagList = (LinkedList<XMLTag>)tagLists.get(threadId);
			return (XMLTag)tagList.removeLast();
		} else {
			return null;
		}
	}

    /**
	 * Get the <code>XMLTag</code> last added to the list of tags
	 * @return	<code>XMLTag</code> the last <code>XMLTag</code> added to the 
	 * 								list for the current thread
     */
    private XMLTag getLastTag() { 
		String threadId = String.valueOf(Thread.currentThread().getId());

		if (tagLists.containsKey(threadId)) {
			LinkedList tagList = (LinkedList)tagLists.get(threadId);
			return (XMLTag)tagList.getLast();
		} else {
			return null;
		}
    }

    /**
	 * Get the list of <code>XMLTag</code>s associated with the current thread
     */
    private LinkedList<XMLTag> getTagList() { 
		String threadId = String.valueOf(Thread.currentThread().getId());

		if (tagLists.containsKey(threadId)) {
			return (LinkedList<XMLTag>)tagLists.get(threadId);
		} else {
			return null;
		}
    }

	/**
	 * Writes any unwritten begin tags in order.
	 */
    protected void writeUnwrittenBeginTags() {

		XMLTag lastTag = getLastTag();

		// If the previous begin tag has already been written then get out
		if (lastTag != null && lastTag.wroteBeginTag) {
			// When the innermost tag is already written, every tag below it is written too,
			// because tags are written outermost first.
			return;
		}
		
		//
		// We do not have to write out the begin tag at the point where the
		// begin tag is called (at this point we do not know if the tag has
		// sub tags!). Instead we can wait until we discover that there is /
		// will be something in the tag.
		//
		// So, this method writes the tag out - if not already.
		// We can tell if it's already written because the Tag has a flag for it
		//
		// This routine is called to find the earliest unwritten tag, write it
		// and work up until we get to the one tag we are dealing with - in
		// this way all unwritten ancestors get written if they need to!
		//
		LinkedList tagList = getTagList();
		
		// If we have no tag list then get out
		if (tagList == null) {
		    return;
		}

		// Walk back to the last tag that has already been written out
		ListIterator iter = tagList.listIterator(tagList.size());
		// Walking back stops at the innermost written tag, and the forward loop then writes each
		// tag after it in order, parent before child.
		while (iter.hasPrevious()) {
		    XMLTag tag = (XMLTag)iter.previous();
		    if (tag.wroteBeginTag) {
		        break;
		    }
		}
		// Start writing tags from the first one not already written
		while (iter.hasNext()) {
		    XMLTag tag = (XMLTag)iter.next();
		    if (!tag.wroteBeginTag) {
		        buffer.append(tag.beginTag);
		        tag.wroteBeginTag = true;
		    }
		}
    }

    /**
	 * Writes the end tag for the current thread, if it's been written.
     */
    private void writeEndTag() {
		XMLTag tag = removeLastTag();
		// An end tag is written only when its begin tag was written, so skipped empty elements
		// leave no trace.
		if (tag != null && tag.wroteBeginTag) {
			buffer.append(tag.endTag);
		}
    }
    
    /**
     * Writes the XML declaration Tag: <?xml ......>.
     */
    protected void writeXMLDecl() {
        buffer.append("<?xml version=\"1.0\" encoding=\"");
        buffer.append(charset.getIANAName());
        buffer.append("\"?>");
        buffer.append(lineSeparator);
    }    
    
    
    /**
	 * Writes a schema based message object as an XML document
     * @param	message		The schema based XML message
     * @throws	MessageFormatException	if the XML document cannot be 
     * 									written to the buffer
     */
    public void writeSchemaBasedMessage(XmlMessage message, boolean topLevel)
        throws com.oblatro.meridian.userapi.MessageFormatException {

		XmlOptions marshalOpts = null;
		if (message.getXmlOptions() != null) {
		    // Use what the caller has set!
		    marshalOpts = message.getXmlOptions();
		} else {
		    marshalOpts = new XmlOptions();
		    
		    // Set defaults
		    marshalOpts.setSavePrettyPrint();
		    marshalOpts.setSavePrettyPrintIndent(4);
		    marshalOpts.setUseDefaultNamespace();
		    marshalOpts.setSaveAggressiveNamespaces();
		}
		
		// Without a usable IANA name the XML is saved as UTF-8 and charset is reset so both match.
		if (charset != null && charset.getIANAName() != null)
		{
			marshalOpts.setCharacterEncoding(charset.getIANAName());
		}
		else
		{
			marshalOpts.setCharacterEncoding("UTF-8");
			charset = new CharacterSet("UTF8", "UTF-8", new Integer(1208),
					"Eight-bit Unicode Transformation Format");
		}
	
		if (message.getXmlDocument() != null) {
		    if (topLevel) {
				writeXMLDecl();
		    }
		    buffer.append(message.getXmlDocument().xmlText(marshalOpts));
		    if (topLevel) {
		        // Attributes are cleared on both the success and the error path, so none carry
		        // over into the next message.
		        freeResources();
		    }
		    
		} else {
		    if (topLevel) {
		        freeResources();
		    }
		    
		    throw new MessageFormatException("Unable to marshal schema based " 
			    							+ "message as XML document is null");
		}
		
    }
    
    /* *************************************************************************
     *                Message, RepeatBlock and  Field Methods
     * ************************************************************************/
    
    /**
     * @see com.oblatro.meridian.userapi.format.Formatter#beginMessage(
     * 			com.oblatro.meridian.userapi.Message, boolean)
     */
    public void beginMessage(Message message, boolean topLevel)
	    throws MessageException {
		if (logger.isDebugEnabled()) {
		logger.debug("beginMessage: Message is " + message.getMessageName() 
		                            + " with tag " + message.getMessageTag());
		}
		
		//
		// Set the encoding to use (if set)
		//
		try {
			// A failed encoding lookup is ignored and the previous charset stays in use.
			if (encoding != null) {
			    this.charset = 
			    		CharacterSets.getCharacterSets().getByJavaName(encoding);
			}
		}
		catch (IOException iox) {
		    // ignore
		}
		
		String tagName;
		
		//
		// Output the XML prefix
		//
		if (topLevel) {
			// The declaration uses the charset chosen just above, so the encoding must be settled
			// first.
			writeXMLDecl();
		}
		
		if (topLevel) {
		    if (fixedTags) {
		        tagName = DEFAULT_MESSAGE_TAG;
		        
		    } else {
				String msgTag = message.getMessageTag();
				if (msgTag != null && msgTag.length() > 0) {
					tagName = msgTag;
				} else {
		            // An absent or empty message tag falls back to the base message name.
		            tagName = message.getBaseMessageName();
				}
		    }
		} else {
			tagName = message.getBaseMessageName();
	    }

		// Cleared before the message's own attributes are added, so values left from an earlier
		// element are never written on this tag.
		currentAttrs.clear();

		//
		// If the message is written with the default message tag then output
		// the attributes we need for association with the system
		//
		if (tagName.equals(DEFAULT_MESSAGE_TAG)) {

		    //
		    // Need to output the complete message name
		    //
		    currentAttrs.put("MessageType", message.getBaseMessageName());
	
		    //
		    // If writing out a fixed XML format need to state this XML is in
		    // fixed format!
		    //
		    if (fixedTags) {
		        currentAttrs.put("MessageFormat", "XMLFixedTag");
		    } else {
		        currentAttrs.put("MessageFormat", "StandardXML");
		    }
		    
		    // Record the complete name of system (excluding namespace)
		    String removeNamespace = message.getSystemNameWithNamespace();
		    if (message.getSystemNameWithNamespace() != null) {
		        // Only the part after the last dot is kept; e.g. "a.b.Sys" becomes "Sys", and a
		        // name without a dot is used as it is.
		        int index = removeNamespace.lastIndexOf(".");
		        if (index != -1) {
					removeNamespace = removeNamespace.substring(index + 1);
		        }
		    }
		    currentAttrs.put("System", removeNamespace);
		    
		    String prevNode = ((MessageImpl)message).getPreviousNode();
		    if (prevNode != null) {
		        currentAttrs.put("PrevNode", prevNode);
		    }
		    
		    Date timestamp = message.getTimestamp();
		    if (timestamp != null) {
				currentAttrs.put("Timestamp", 
				        timestampFormat.format(timestamp));
		    }
		}
		
		writeBeginTag(message, tagName);
		
		//
		// Only write the message value (and so the begin tag) if there is a
		// value, any explicitly set attribute values, any formatter set
		// values, or an error code.
		//
		boolean hasErrorCode = message.getErrorCode() != null &&
				message.getErrorCode().length() > 0;
		// A non-empty currentAttrs counts as content, so a top level message with the default tag
		// always gets its begin tag written.
		boolean hasAttributes = message.hasAttributeValues() ||
				!currentAttrs.isEmpty() || hasErrorCode;
		
		
		boolean hasValue = false;
		String value = null;
		if (!message.isNull()) {
		    value = formatUtils.format((FieldImpl)message);
		    
		    hasValue = value != null && value.length() > 0;
		}
		
		if (hasValue || hasAttributes) {
			// writeValue also writes any pending begin tags of enclosing elements, so parents are
			// written before this element's content.
			writeValue(value);
		}
    }

    /**
     * @see com.oblatro.meridian.userapi.format.Formatter#endMessage(
     *              com.oblatro.meridian.userapi.Message, boolean)
     */
    public void endMessage(Message message, boolean topLevel) {
        writeEndTag();
        if (topLevel) {
            freeResources();
        }
    }
    
    
    /**
	 * @see com.oblatro.meridian.userapi.format.Formatter#cleanUp()
     */
    public void cleanUp() {
        freeResources();
    }
    
    
    /**
     * Cleans up any used resources - i.e. the current attribute values.
     */
    private void freeResources() {
	    currentAttrs.clear();
	}
    
    /**
     * @see com.oblatro.meridian.userapi.format.Formatter#beginBlock(
     *              com.oblatro.meridian.userapi.Message,
     * 				com.oblatro.meridian.userapi.format.BlockInfo)
     */
    public void beginBlock(Message block, BlockInfo blockInfo)
	    throws MessageFormatException {
		if (logger.isDebugEnabled()) {
		logger.debug("beginBlock: RepeatBlock is " + 
		        blockInfo.getRepeatBlock().getRepeatBlockName());
			}
		
		// Attributes left by an earlier element must not end up on the block tag.
		currentAttrs.clear();
		
		try {
			RepeatBlock repBlock = blockInfo.getRepeatBlock();
			String tagName = repBlock.getRepeatBlockName();
			
			writeBeginTag(block, tagName);

			//
			// See comment in beginMessage regarding null values
			// and attributes for elements.
			//
			boolean hasValue = false;
			String value = null;
			if (!block.isNull()) {
			    value = formatUtils.format((FieldImpl)block);
			    if (value != null && value.length() != 0) {
			        hasValue = true;
			    }
			}
			
			if (hasValue || block.hasAttributeValues()) {
				writeValue(value);
			}

		} catch (MessageException mx) {
			throw new MessageFormatException("Unable to begin block", mx);
		}
	}
	      
    /**
     * @see com.oblatro.meridian.userapi.format.Formatter#endBlock(
     *              com.oblatro.meridian.userapi.Message,
     * 				com.oblatro.meridian.userapi.format.BlockInfo)
     */
    public void endBlock(Message currentField, BlockInfo blockInfo) {
        writeEndTag();
    }


	/**
	 * @see com.oblatro.meridian.userapi.format.Formatter#formatString(
	 *          com.oblatro.meridian.userapi.Field, java.lang.String)
	 */
	public void formatString(Field field, String value)
			throws MessageFormatException {
		
		if (logger.isDebugEnabled()) {
		logger.debug("formatString: Field = " + field.getFieldName() + 
		                    " value = " + value);
			}
		
		currentAttrs.clear();

		FieldAttributes fieldAttr = field.getFieldAttributes();

		String tagName;

		if (fixedTags) {
			tagName = "Field";
			currentAttrs.put("Name", fieldAttr.name);
		} else {
			tagName = fieldAttr.name;
		}

		boolean hasAttributes = field.hasAttributeValues() || 
									!currentAttrs.isEmpty();
		
		//
		// See comment in beginMessage regarding null values and
		// attributes for elements.
		//
		boolean hasValue = !field.isNull() && (value != null) 
									&& (value.length() != 0);
		// Unlike beginMessage, an empty error code still counts here, so the field is written even
		// though the empty code adds no attribute.
		boolean hasErrors = field.getErrorCode() != null;
		
		// A field is written as begin tag, value and end tag at once; with no value, attributes or
		// errors nothing is written, not even pending parent tags.
		if (hasValue || hasAttributes || hasErrors) {
			writeBeginTag(field, tagName);
			writeValue(value);
			writeEndTag();
		}

		// Cleared again because currentAttrs may still hold the fixed tag Name when the field was
		// skipped.
		currentAttrs.clear();
		
	}    

	/**
	 * Write the attributes for the current field
	 * @param field
	 * @throws MessageFormatException
	 */
	private void writeAttributes(Field field, StringBuffer out) 
		throws MessageFormatException {

			if (field
					.hasAttributeValues()) {
		Iterator iter = field.getAttributeNameIterator();
				while (iter.hasNext()) {
			String name = (String) iter.next();
			try {
				String value = field.getAttribute(name);
				//
				// Do not output empty attributes
				//
				if (!name.equals("LocalizedFieldValue")) {
					if (value != null && value.length() > 0) {
						currentAttrs.put(name, value);
					}
				}
			} catch (MessageException mx) {
						throw new MessageFormatException("Unable to add " +
			                				"attribute", mx);
			}
		}
	}

    	// ErrorCode and ErrorDetails are written before the stored attributes, so they always come
    	// first in the tag.
    	String errorCode = field.getErrorCode();
    	if (errorCode != null && errorCode.length() > 0) {

    		out.append(" ErrorCode=\"");
    		out.append(XmlUtils.escapeStringForXML(errorCode));
    		out.append('"');
    	}
    	if (field.getElementType() == 1) {
    		Message msg = (Message) field;
    		String errorDetails = msg.getErrorDetails();
    		if (errorDetails != null && errorDetails.length() > 0) {

    			out.append(" ErrorDetails=\"");
    			out.append(XmlUtils.escapeStringForXML(errorDetails));
    			out.append('"');
			}
		}

		//
		// Now write out the attributes that we currently have stored
		//
		Iterator iter = currentAttrs.entrySet().iterator();
    	while (iter.hasNext()) {
    		Map.Entry entry = (Map.Entry) iter.next();
    		String name = (String) entry.getKey();
    		String value = (String) entry.getValue();
    		if (value != null && value.length() != 0) {
    			out.append(' ');
    			out.append(name);
    			out.append('=');
    			out.append('"');
    			out.append(XmlUtils.escapeStringForXML(value));
    			out.append('"');
    		}
        }

        // Now that we've used the attribute values, delete them to avoid
        // any possibility that they might be attached to a subsequent element
		currentAttrs.clear();
    }
        
        
	/**
	 * Writes the value of a message or field.
	 * @param	value
	 */
	public void writeValue(String value) {
		writeUnwrittenBeginTags();
			// Escaping covers the value; attribute values are escaped as they are written.
			buffer.append(XmlUtils.escapeStringForXML(value));
	}

	/**
	 * Writes the namespace declaration for this message, using the active
	 * namespace if there is one.
	 * @param	message
	 * @param	out
	 */
	private void writeNamespaceDeclaration(MessageImpl message,StringBuffer out) {

		
    	out.append(" xmlns");
    	if (message.hasNamespacePrefix() && 
    	        !message.isActiveNamespaceUsedAsDefault()) {
    		out.append(':' + message.getNamespacePrefix());
    	}
    	out.append("=\"" + message.getNamespaceURI() + "\"");
    	
    	if (message.hasMultipleNamespaces()) {
    	    Collection namespaces = message.getOtherNamespaces();
    	    Iterator iter = namespaces.iterator();
    	    while (iter.hasNext()) {
    	        Namespace ns = (Namespace)iter.next();
    	        //
    	        // The active namespace has already been declared above and
    	        // should not be output again
    	        //
    	        if (!ns.equals(message.getActiveNamespace())) {
    	            out.append(" xmlns");
    	            if (ns.hasPrefix() && ns.getPrefix().trim().length() > 0) {
    	                out.append(':' + ns.getPrefix());
    	            }
    	            out.append("=\"" + ns.getURI() + '"');
    	        }
    	    }
    	}
    }
    
    // Format to convert java date to iso format
    private final DateFormat timestampFormat;
    public static final String ISO_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    
	{
		// SimpleDateFormat is not thread safe; each formatter has its own, so one instance must
		// not format on several threads at once.
		timestampFormat = new SimpleDateFormat(ISO_TIMESTAMP_FORMAT);
	}
    
}
