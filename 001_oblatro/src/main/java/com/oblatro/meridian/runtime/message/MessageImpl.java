package com.oblatro.meridian.runtime.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.MetaDataMapImpl;
import com.oblatro.meridian.runtime.format.FormattingEngine;
import com.oblatro.meridian.runtime.format.ParsingEngine;
import com.oblatro.meridian.runtime.format.SubMessageNotFoundException;
import com.oblatro.meridian.runtime.format.TagParsingInterface;
import com.oblatro.meridian.runtime.receptacle.ReceptacleHeaderCollectionImpl;
import com.oblatro.meridian.runtime.receptacle.ReceptacleHeaderImpl;
import com.oblatro.meridian.shared.NotFoundException;
import com.oblatro.meridian.shared.PromptableSendToErrorException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlElement;
import com.oblatro.meridian.userapi.XmlField;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.XmlRepeatBlock;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeader;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeaderCollection;
import com.oblatro.meridian.userapi.receptacle.TransactionContext;
import com.oblatro.meridian.util.format.StringUtils;
import com.oblatro.meridian.util.io.Dumper;
import com.oblatro.meridian.util.xml.Namespace;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * A message is itself a field, and it holds an ordered tree of elements: fields, repeat blocks and
 * nested messages. The tree is walked in insertion order to serialise, parse, dump and build the
 * tag tables.
 */
public class MessageImpl extends FieldImpl implements Message, XmlMessage, XmlElement, TagParsingInterface
{
    /**
     * CVS revision identifier for this module.
     */

    public static final String _revision = "$Id: MessageImpl.java,v 1.44.2.1 2010-09-22 14:04:44 devuser Exp $";

    private String myLoaderPath = null;

    /**
     * Logging
     */
    private static transient Logger logger = Logger.getLogger(MessageImpl.class.getName());

    private String unHandledFieldStyleAttribute  = null;
    private String unHandledMessageStyleAttribute = null;
    private String username = null;
    private TransactionContext transactionContext;

    private ReceptacleHeaderCollection receptacleHeaderCollection;
    private String threadID;
    private ReceptacleHeader mqHeader;

    /**
     * The name of the message.
     */
    protected String name;

    /**
     * The system name of the message. NULL if there is no system name.
     */
    private String systemName;

    /**
     * The list of fields or repeat blocks that make up this message
     * Key = element name; value = one of RepeatBlockImpl, FieldImpl, MessageImpl or XmlMessageImpl
     */
    Map elementMap = new HashMap();

    // and the names of all the various elements, in order
    List<String> elementNameList = new ArrayList<String>();

		/**
		 * The default format for the message. Note that some subclasses may restrict this.
		 */
		private String defaultFormatName;

		/**
		 * The name of the format to be returned from beginMessage() and used by deserialise().
		 * If this is null, the message's default format will be used instead.
		 */
		private String formatName;

		/**
		 * The map containing the meta data which applies to the message as a whole.
		 */
		private MetaDataMapImpl msgMetaDataMapImpl;

		/**
		 * The map containing the default field meta data.
		 */
		private MetaDataMapImpl fieldMetaDataMapImpl;

		/**
		 * The hashmap containing the receptacle directives
		 */
		private ReceptacleDirectiveMapImpl receptacleDirectiveMapImpl;
		private String previousNode;
		private boolean isRepeatBlockElement = false;
		private String key;
		private Date timestamp;
		private int size;
		private String notes;
		


		/**
		 * Set of tags. Built on request. This table should contain any tag field
		 * that appears in a given message.
		 */
		private Set swiftTagTable;

		/**
		 * Set of tags used by the tagged parser, shared with the parent message.
		 */
		private Set taggedParserTable;

		private MessageImpl parent;

		/**
		 * This attribute will hold the original message before it was parsed.
		 * @see com.oblatro.meridian.userapi.Message#getUnparsedMessage()
		 */
		private String unparsedMessage;

		/**
		 * Header extracted from Meridian message.
		 */
		private Message messageHeader;

		/**
		 * The message tag that maps to the message definition.
		 */
		private String messageTag = null;
		
		
		/**Boolean value to determine which Xmlconverter should be used to create Xmlfield
		 * for text message
		 */

		private boolean useNativeXml = false;


		/**
		 * The namespaces the message contains.  Empty (but not null) if there are none.
		 */
		private Map<String,Namespace> namespaces = 
			Collections.synchronizedMap(new Hashtable<String,Namespace>());

		/**
		 * A flag to identify which namespace should be the active namespace.
		 */
		private boolean useActiveNamespaceAsDefault;

	private String uid;
	private boolean modified;

	/** details of an error associated with the message */
	private String errorDetails;

	/** string used for configuring actions to perform from reparsing to being loaded by a driver */
	private String action;

	/**
	 * Sequence number
	 */

	private long sequenceNo;

	/**
	 * Meridian message id from jms Message ID
	 */
	private String JMSMessageId;

	/**
	 * Action parameter
	 */
	private String actionParameter;

	/**
	 * Meridian process
	 */
	private String meridianProcess;

	/**
	 * Custom action
	 */
	private String customAction;

	private Map JMSCustomHeader = new HashMap();

    /**
     * Default constructor
     */
    public MessageImpl()
    {
        /** Set up the meta-data and receptacle directive maps */
        super();
        // A new message serialises as "StandardXML" unless a format name or another default is set
        // later.
        defaultFormatName = "StandardXML";
        this.msgMetaDataMapImpl = new MetaDataMapImpl();
        this.fieldMetaDataMapImpl = new MetaDataMapImpl();
        this.receptacleDirectiveMapImpl = new ReceptacleDirectiveMapImpl();
    }

    /**
     *Private Constructor for clone.
     *
     *@param formatName The format name to use with deserialise(). Can be null.
     *@param attrMapImpl The attribute map. Can be null.
     * @param msgMetaDataMapImpl
     * @param fieldMetaDataMapImpl
     * @param receptacleDirectiveMapImpl
     */
    private MessageImpl( String formatName, AttributeMapImpl attrMapImpl,
    		MetaDataMapImpl msgMetaDataMapImpl, MetaDataMapImpl fieldMetaDataMapImpl,
    		ReceptacleDirectiveMapImpl receptacleDirectiveMapImpl)
    {
        // Used only by clone. The maps passed in are stored as given, so ownership is shared with
        // the caller unless the caller cloned them first.
        super();
        this.formatName=formatName;
        this.attrMapImpl=attrMapImpl;
        this.msgMetaDataMapImpl = msgMetaDataMapImpl;
        this.fieldMetaDataMapImpl = fieldMetaDataMapImpl;
        this.receptacleDirectiveMapImpl = receptacleDirectiveMapImpl;
    }


	/**
	 * @return the transactionContext
	 */
	public TransactionContext getTransactionContext() {
		return transactionContext;
	}



	/**
	 * @param transactionContext the transactionContext to set
	 */
	public void setTransactionContext(TransactionContext transactionContext) {
		this.transactionContext = transactionContext;
	}



	/**
	 * @return the errorDetails
	 */
	public String getErrorDetails() {
		return errorDetails;
	}



	/**
	 * @param errorDetails the errorDetails to set
	 */
	public void setErrorDetails(String errorDetails) {
		this.errorDetails = errorDetails;
	}



	/**
	 * Returns a collection of the root element's receptacle headers.
	 * In most situations during processing these will be empty, though
	 * in dataflow processing some of these headers may be present.
	 *
	 * @return collection of receptacle headers, or <code>null</code>.
	 */
	public ReceptacleHeaderCollection getReceptacleHeaders()
	{
		return receptacleHeaderCollection;
	}



	/**
	 * Sets the receptacle headers collection for this message.
	 * @param hdrs ReceptacleHeaderCollection
	 */
	public void setReceptacleHeaders(ReceptacleHeaderCollection hdrs) {
		receptacleHeaderCollection=hdrs;
	}



	/**
	 * Returns the name of the user which processed the message.
	 * This will only be available when loading a message from a
	 * database.
	 *
	 * @return String the user name
	 */
	public String getUsername() {
		return username;
	}



	/**
	 * @see com.oblatro.meridian.userapi.Message#setUsername(java.lang.String)
	 */
	public void setUsername(String username) {
		this.username=username;
	}



	public void setMessageName(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the raw stored name, namespace prefix included. Repository lookups in
	 * processUnHandledFieldAndMessageStyleAttributes use this form.
	 */
	public String getSystemNameWithNamespace() {
		return systemName;

	}


	/**
	 * Get the system name of the message.
	 * 
	 * As stored, the system name includes the namespace in the form of the namespace
	 * followed by a dot followed by the system name. This method strips
	 * the namespace off before returning the systemname
	 * 
	 * @return String The system name of the message
	 */
	public String getSystemName()
	{
		// The stored name holds the namespace, a dot, then the name. Everything up to the last dot
		// is stripped, so "ns.sub.MT" becomes "MT". A name with no dot is returned whole, and null
		// stays null.
		if(systemName == null){
			return systemName;
		}else{
			return systemName.substring(systemName.lastIndexOf(".")+1);
		}

	}

	/**
	 * Sets the system name of the message.
	 *
	 * @param systemName String
	 */
	public void setSystemName(String systemName)
	{
		this.systemName = systemName;
	}

	/**
	 * The parent must not be null. The child adopts the parent's tagged parser set by reference,
	 * so tags added through either message land in the same set.
	 */
	public void setParent(MessageImpl parent)
	{
		this.parent = parent;
		// This line dereferences parent, so setParent(null) throws NullPointerException.
		taggedParserTable = parent.taggedParserTable;
	}

	public MessageImpl getParent()
	{
		return parent;
	}
	
	public boolean isRepeatBlockElement() {
		return isRepeatBlockElement;
	}

	
	public void setIsRepeatBlockElement(boolean isRepeatBlockElement) {
		this.isRepeatBlockElement = isRepeatBlockElement;
	}
	
    /**
     * Get the key for the Message. This is the message definition key used to load the message
     * from the repository.
     * @return String The message definition key.
     */
	public String getKey()
	{
		return this.key;
	}
	
	/**
	 * Set the key for this message
	 * @param key The key
	 */
	public void setKey(String key)
	{
		this.key = key;
	}

	/**
	 * Notes are part of the tracked state, so setting them marks the root message as modified.
	 */
	public void setNotes(String notes){
		this.notes = notes;
		setModified();
	}
	
	public String getNotes()
	{
		return notes;
	}

    public Iterator getNameListIterator()
    {
        return elementNameList.iterator();
    }

    /**
     * Sub-messages are keyed by base name, so anything after FS_ESC_CHAR in the message name does
     * not affect lookup. A second element with the same key replaces the map entry, but its name
     * is appended to the list again. Every walk over the list then visits the newer element once
     * for each addition.
     */
    public void addMessage(MessageImpl message)
    {
        // adds a message to the list
    	// First get the name and then add it into the map
    	String messageName=message.getBaseMessageName();
        this.elementMap.put(messageName, message);
        // And add it to our list of names.
        elementNameList.add(messageName);
    }

    /**
     * Add an XmlMessage to the list of elements
     *
     * @param message - the XmlMessage to be added to the list
     */
    public void addMessage(XmlMessageImpl message){

    	// First get the name and then add it into the map
    	String messageName=message.getBaseMessageName();
        this.elementMap.put(messageName, message);
        // And add it to our list of names.
        elementNameList.add(messageName);
    }

    /**
     * The parent is set first because the repeat block's name may be derived from its parent;
     * basicDump relies on this when it builds a throwaway block just to read a name.
     */
    public void addRepeatBlock(RepeatBlockImpl rb)
    {
        // This is the same as field except it uses the repeat block name
    	rb.setParent(this);
    	String repeatBlockName=rb.getRepeatBlockName();
    	this.elementMap.put(repeatBlockName,rb);
        // And add it to our list of names.
        elementNameList.add(repeatBlockName);
    }

    /**
     * The field is keyed by its attribute name. The same duplicate-name rule as addMessage
     * applies: the map keeps the last field, and the list keeps every addition.
     */
    public void addField(FieldImpl field)
    {
        // Set the parent and get the fieldAttributes so the array indices can be updated.
        field.setParent(this);
        FieldAttributes fieldAttrs = field.getFieldAttributes();
        // Then add it into the map hashmap using the field name as the key.
        this.elementMap.put(fieldAttrs.name, field);
        // Add it to our list of names.
        this.elementNameList.add(fieldAttrs.name);
    }

    /**
     * Copies all of the fields from the source message into this message. Ensures the fields are
     * added in the same order as in the source message.
     *
     * @param source The message to copy the fields from.
     */
    public void addFields(MessageImpl source) {
        // Only elements of type 3, plain fields, are taken. Repeat blocks and sub-messages in the
        // source are skipped. The same field instances are added, not copies, and addField makes
        // this message their parent while they stay in the source's map.
        Iterator msgIterator = source.elementNameList.iterator();
        // Loop through the elements in the order in which they appear

        while (msgIterator.hasNext())
        {
            // Get the name and the element
            String name = (String) msgIterator.next();
            Element element = (Element) source.elementMap.get(name);

            // 3 is the field element type
            if (element.getElementType() == 3)
            {
                this.addField((FieldImpl) element);
            }

        }
    }

    /**
    * Get a String List of all the names
    */
    public List getElementNames()
    {
    	// This is the live order list, not a copy. Changing it changes the order used by serialise
    	// and dump, and can leave names out of step with the element map.
    	return elementNameList;
    }
    
   /**
    * Get an object by name from the list
    */
    public Object getElement(String name)
    {
    	// Returns whatever is stored under the name, of any kind, or null when nothing is.
    	return this.elementMap.get(name);
    }
    
    public String getMessageName()
    {
    	return name;
    }

    /**
     * This method returns the base name of a message
     * If the message name contains the FS_ESC_CHAR, that character is removed and
     * any characters following the FS_ESC_CHAR are also. This allows random
     * text to be placed after the base name without the message loading process attempting
     * to interpret it.
     */
     public String getBaseMessageName()
     {
     	// name must be set before this is called, or indexOf throws NullPointerException. Text
     	// from FS_ESC_CHAR onward is dropped, so with ESC standing for that character, "Hdr" ESC
     	// "2" gives "Hdr". This lets two elements share a base name in the definition.
     	String msgName=name;
     	int pos=name.indexOf(StringUtils.FS_ESC_CHAR);
     	if (pos>=0)
     	{
     		msgName=name.substring(0,pos);
     	}
     	return msgName;
     }

    
	/**
	 * Return the default format name for this message. In other words, if
	 * getFormat() is null, the format used by serialise() and deserialise() will be this one.
	 */
	public String getDefaultFormatName()
	{
		return defaultFormatName;
	}

	public void setDefaultFormatName(String defaultFormatName)
	{
		this.defaultFormatName = defaultFormatName;
	}

	/**
	 * @see com.oblatro.meridian.userapi.Message#getFormatName()
	 */
	public String getFormatName() {
		return formatName;
	}
	
	public void setFormatName(String formatName)
	{
		this.formatName = formatName;
	}
	
	/**
	 * @see com.oblatro.meridian.userapi.Message#getMessageHeader()
	 */
	public Message getMessageHeader()
	{
		return messageHeader;
	}
	
	
	
	/**
	 * Sets the message header 
	 * @param messageHeader header
	 */
	public void setMessageHeader(Message messageHeader) {
		// Replacing the header also marks the root message as modified.
		this.messageHeader = messageHeader;
		setModified();

	}	
	

	// Implementation of the Message interface 

	/*---------------------------------------------------------------------------------------*/
	/* Field access methods--------------------------------------------------------------- */
	/*-------------------------------------------------------------------------------------*/


    /**
     * Looks up a field by name.
     *
     * @param name The name of the field.
     * @return The returned Field object.
     * @exception MessageFormatException Thrown if the field name cannot be found..
     */
    public Field getField(String name) throws MessageFormatException
    {
	// A missing name and an element of the wrong kind, such as a repeat block, both give the same
	// field-not-found MessageFormatException. The ClassCastException is chained as the cause only
	// in the wrong-kind case.
	Field field = null;
	try
	    {
		// first look in the map
		field = (Field)elementMap.get(name);
	    }
	catch (ClassCastException e)
	    {
		throw new MessageFormatException(
						 MessageFormat.format(
								      LogCodes.MESSAGE000002_FIELD_NOT_FOUND,
								      name, getMessageName()),
						 e);
	    }
	// Field found?
	if (field != null)
	    return field;
	else
	    throw new MessageFormatException(
					     MessageFormat.format(
								  LogCodes.MESSAGE000002_FIELD_NOT_FOUND,
								  name, getMessageName()));
    }


    /**
     * Gets the value of the field as a String.
     *
     * @param name The name of the field.
     * @return The value of the field as a string.
     * @exception MessageException Thrown if the field name cannot be found.
     * @exception DataTypeException Thrown if the field cannot be represnted as a string.
     */
    public String getString(String name) throws MessageException, DataTypeException
    {
        return getField(name).getString();
    }

    /**
     * Gets the value of the field as a date.
     *
     * @param name The name of the field.
     * @return The value of the field as a date.
     * @exception MessageException Thrown if the field name cannot be found.
     * @exception DataTypeException Thrown if the field cannot be represnted as a date.
     */
    public Date getDate(String name) throws MessageException, DataTypeException
    {
        return getField(name).getDate();
    }

    /**
     * Any kind of element counts, not only plain fields. A repeat block or sub-message with this
     * name also returns true.
     */
    public boolean fieldExists(String fieldName)
    {
       return this.elementMap.get(fieldName)!= null;
    }

    /**
     * Gets the value of the field as a number.
     *
     * @param name The name of the field.
     * @return The value of the field as a double.
     * @exception MessageException Thrown if the field name cannot be found.
     * @exception DataTypeException Thrown if the field cannot be represnted as a double.
     */
    public double getDouble(String name) throws MessageException, DataTypeException
    {
        return getField(name).getDouble();
    }

    public void setField(Field field) throws MessageException, DataTypeException
    {
        // The name is taken from the field's own attributes, so the argument must be a FieldImpl
        // or this throws ClassCastException.
        setField(((FieldImpl) field).getFieldAttributes().name, field);
    }

    public void setField(String name, Field field) throws MessageException, DataTypeException
    {
        // The target field must already exist. This never adds a field; it throws for an unknown
        // name.
        FieldImpl existing = (FieldImpl) getField(name);

        // Passing the very instance already held is a no-op, so a field is never copied onto
        // itself. Otherwise the values are copied into the existing field, which stays in place,
        // so its parent and its position in the order list do not change.
        if (field != existing)
            existing.copy( (FieldImpl) field);
    }

	public void setField(String name, String value) throws MessageException, DataTypeException
    {
        Field field = getField(name);
        field.set(value);
    }

	public void setField(String name, Date value) throws MessageException, DataTypeException
    {
        Field field = getField(name);
        field.set(value);
    }

	public void setField(String name, double value) throws MessageException, DataTypeException
    {
        Field field = getField(name);
        field.set(value);
    }

	/*---------------------------------------------------------------------------------------*/
	/* Sub-message access methods------------------------------------------------------------*/
	/*-------------------------------------------------------------------------------------*/

	public Message getMessage(String name) throws MessageException
	{
	    // The same not-found rule as getField applies. A field stored under the name casts to
	    // Message because a message is a field, so only a true message passes that cast. Elements
	    // of other kinds fail with the sub-message-not-found error.
	    Message message = null;
	    try
		{
		    // first look in the map
		    message = (Message) elementMap.get(name);
		}
	    catch (ClassCastException e)
		{
		    throw new MessageFormatException(MessageFormat.format(
								  LogCodes.MESSAGE000003_SUBMESSAGE_NOT_FOUND,
								  name), e);
		}
	    // message found?
	    if (message != null)
		return message;
	    else
		throw new MessageFormatException(MessageFormat.format(
								  LogCodes.MESSAGE000003_SUBMESSAGE_NOT_FOUND,
								  name));
	}

	/**
	 * Find a submessage within this message.
	 * @param name The name of the message to find.
	 * @return The submessage.
	 * @exception MessageException Thrown if the submessage is not found,
	 * or cannot be returned since it is not an XmlMessage.
	 */
	public XmlMessage getXmlMessage(String name) throws MessageException
	{
		XmlMessage message = null;
		try
		{
			// first look in the map
			message = (XmlMessage) elementMap.get(name);
		}
		catch (ClassCastException e)
		{
			throw new MessageFormatException(MessageFormat.format(
					LogCodes.MESSAGE000003_SUBMESSAGE_NOT_FOUND,
					name), e);
		}
		// message found?
		if (message != null)
			return message;
		else
			throw new MessageFormatException(MessageFormat.format(
					LogCodes.MESSAGE000003_SUBMESSAGE_NOT_FOUND,
					name));
	}

	/**
	 * Gets method for getting the first XmlMessage in the element list. This method assumes
	 * that the message contains only one message.
	 *
	 * @return XmlMessage - the XmlMessage from the element list, null if none exists.
	 */
	public XmlMessage getXmlMessage() {
		// Returns the first XmlMessage in element order, or null if there is none. Later
		// XmlMessages are ignored.
		for (String elementName : elementNameList) {
			if(elementMap.get(elementName) instanceof XmlMessage){
				return (XmlMessage)elementMap.get(elementName);
			}
		}

		return null;
	}

	/**
	 * Adds or replaces a message by name. If a message with the given name exists,
	 * it will become an orphan and eventually be garbage collected. If no
	 * message with the given name exists, an exception will be thrown.
	 *
	 * @param name The name of the message to add to.
	 * @param schema The schema to add to the message.
	 * @exception MessageException Thrown if the field name cannot be found.
	 */
	public void setXmlMessage(String name, XmlMessage schema) throws MessageException {
	    // If the element name list contains the name
		if(elementNameList.contains(name)){
			// add to the element map (simply overwrite the old value)
			elementMap.put(name, schema);

			// done!
			return;
		}

		// If we get here, then we didn't find the element, so throw an exception!
		throw new MessageFormatException(MessageFormat.format(
				LogCodes.MESSAGE000003_SUBMESSAGE_NOT_FOUND,
				name));
	}

	/*---------------------------------------------------------------------------------------*/
	/* Repeat block access methods-----------------------------------------------------------*/
	/*-------------------------------------------------------------------------------------*/

	public RepeatBlock getRepeatBlock(String name) throws MessageException
    {
        RepeatBlock repeatBlock = null;
    try
        {
            // first look in the map
            repeatBlock = (RepeatBlock) elementMap.get(name);
        }
    catch (ClassCastException e)
        {
            throw new MessageFormatException(MessageFormat.format(
                    LogCodes.MESSAGE000004_REPEAT_BLOCK_NOT_FOUND,
                                  name), e);
        }
        // Repeat block found?
        if (repeatBlock != null)
                {
                   // Reset the block so the next repeat block is
                   // the first one.
                   repeatBlock.reset();
                       return repeatBlock;
                }
        else
            throw new MessageFormatException(MessageFormat.format(
                    LogCodes.MESSAGE000004_REPEAT_BLOCK_NOT_FOUND,
                                  name));

    }

    /*---------------------------------------------------------------------------------------*/
    /* Meta-data access methods
    /*-------------------------------------------------------------------------------------*/

    /**
     * Get the attribute value.
     *
     * @param name the attribute name
     * @return the attribute value
     * @throws MetaDataException if the attribute is not in the message.
     */
    public String getMetaData(String name) throws MetaDataException
    {
        return msgMetaDataMapImpl.getMetaData(name);
    }

    /**
     * Does the message contain the given meta data?
     * @param key the key for the meta data
     */
   	public boolean containsMetaData(String key)
    {
	    return msgMetaDataMapImpl.containsMetaData(key);
     }

    /**
     * Set a meta data value.
     *
     * @param name The attributes name.
     * @param value The attributes value.
     */
    public void setMetaData(String name, String value)
    {
        msgMetaDataMapImpl.setMetaData(name, value);
    }

    /**
     * Get an iterator for the field attribute names.
     *
     * @return the iterator.
     */
    public Iterator getMetaDataNameIterator()
    {
        return msgMetaDataMapImpl.getMetaDataNameIterator();
    }

	/*---------------------------------------------------------------------------------------*/
	/* Whole message utility methods-----------------------------------------------------*/
	/*-------------------------------------------------------------------------------------*/

    /**
     * Clones the fields of a message
     */
    public Message cloneMessage()
    {
    	// clone() leaves the root reference as inherited. Making the copy its own root also makes
    	// isModified and setModified on the copy and its children work on the copy, not on the
    	// original tree.
    	MessageImpl m=(MessageImpl)clone();
    	//It's the root of a new tree...
    	m.setRootMessage(m);
    	return m;
    }

    public Object clone()
    {
	// create the new message
    	
    	MessageImpl message;
		// The clone gets its own copies of the attribute map and the receptacle directive map. It
		// shares the message and field metadata maps with this message, so a metadata change made
		// through either message is seen by both.
		if(attrMapImpl == null)
		{
			message = new MessageImpl(formatName, null,msgMetaDataMapImpl,
	    			fieldMetaDataMapImpl,(ReceptacleDirectiveMapImpl)receptacleDirectiveMapImpl.clone());

		}
		else
		{
		    message = new MessageImpl(formatName, (AttributeMapImpl) attrMapImpl.clone(),msgMetaDataMapImpl,
		    		fieldMetaDataMapImpl,(ReceptacleDirectiveMapImpl)receptacleDirectiveMapImpl.clone());

		}
	message.setMessageName(name);
	message.setMessageTag(messageTag);
	message.setSystemName(systemName);
	message.setDefaultFormatName(defaultFormatName);
	message.setLoaderPath(myLoaderPath);
	message.setIsRepeatBlockElement(isRepeatBlockElement);
	// The tagged parser tag set is shared by reference, matching how setParent shares it with a
	// parent, so the clone and the original feed the same set.
	message.taggedParserTable = taggedParserTable;
	message.action=action;
	// copy the fields
	Iterator iter = elementMap.entrySet().iterator();
	while (iter.hasNext())
	    {
		Map.Entry entry = (Map.Entry) iter.next();
		// Clone each of the elements
		MeridianSerialisable element = (MeridianSerialisable) entry.getValue();
		MeridianSerialisable newElement = (MeridianSerialisable)element.clone();
		// Set the parent
		newElement.setParent(message);
		// and add it to the new message
		message.elementMap.put(entry.getKey(), newElement);
	    }
	// The order list must match the map keys. Without it, serialise, deserialise and dump on the
	// clone would visit nothing.
	message.elementNameList.addAll(elementNameList);
	// Now clone the actual field itself
	message.fieldAttrs = fieldAttrs;
		try
		{
			// 0 = string, 1 = number, 2-5 = date based types
			switch (fieldAttrs.type)
			{
	    		case 0:
	    			message.set(this.getString());
	    			break;
	    		case 1:
	    			message.set(this.getDouble());
	    			break;
	    		case 2:
	    		case 3:
	    		case 4:
	    		case 5:
	    			message.set(this.getDate());
	    			break;
	    		default:
	    			break;
			}
		}
		catch (DataTypeException shouldnt)
		{
		}
		message.activeNamespace = this.activeNamespace;

		// The clone's namespace map starts empty and is filled from this one. The Namespace
		// objects are shared, not copied.
		if(namespaces != null){
			message.namespaces.putAll(this.namespaces);
		}

		message.setUseActiveNamespaceAsDefault(this.useActiveNamespaceAsDefault);
		// Only whether a namespace is declared is carried over, as a flag, not the declared
		// namespace object itself.
		message.setNamespaceDeclared(this.getDeclaredNamespace() != null);

		return message;
    }
    
    
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.message.MeridianSerialisable#serialise(com.oblatro.meridian.runtime.format.FormattingEngine)
	 */
	public void serialise(FormattingEngine formattingEngine) throws MessageException
	{
	    if (logger.isDebugEnabled())
	    {
	        logger.debug("MessageImpl.serialise called for message " + name + "; tag is "+messageTag);
	    }
	    try {
	        Iterator msgIterator = elementNameList.iterator();

	        // If this isn't a repeat block tell the formatting engine we're starting a message.
	        if (!isRepeatBlockElement) {
	            formattingEngine.beginMessage(this);
	        }

	        while (msgIterator.hasNext())
	        {
	            String name = (String) msgIterator.next();
	            if (logger.isDebugEnabled())
	            {
	                logger.debug("MessageImpl.serialise: got " + name + " from the msgIterator.");
	            }

	            // Get the MeridianSerialisable object with the above name
	            MeridianSerialisable obj = (MeridianSerialisable) elementMap.get(name);
	            if (logger.isDebugEnabled())
	            {
	                logger.debug("MessageImpl.serialise: got a MeridianSerialisable of type " + obj.getClass().getName() + " from the msgIterator.");
	            }
	            // Process
	            obj.serialise(formattingEngine);
	        }

	        // If this isn't a repeat block tell the formatting engine we've finished the message.
	        if (!isRepeatBlockElement) {
	            formattingEngine.endMessage();
	        }
	    }
	    catch (MessageFormatException e) {
	        formattingEngine.abandon();
	        throw e;
	    }

	}

	public void deserialise(ParsingEngine parsingEngine) throws MessageFormatException
	{
		if (logger.isDebugEnabled())
		{
		    logger.debug("MessageImpl.deserialise: message name is " + getMessageName() + " with tag " + getMessageTag());
		}

		try {
	        Iterator msgIterator = elementNameList.iterator();

	        // If this isn't a repeat block tell the parsing engine we're starting a message.
	        if (!isRepeatBlockElement) {
	            parsingEngine.beginMessage(this);
	        }

	        while (msgIterator.hasNext())
	        {
	            String name = (String) msgIterator.next();


	            // Get the MeridianSerialisable object with the above name
	            MeridianSerialisable obj = (MeridianSerialisable) elementMap.get(name);
	            // Process
	            obj.deserialise(parsingEngine);
	        }

	        // If this isn't a repeat block tell the parsing engine we've finished the message.
	        if (!isRepeatBlockElement) {
	            parsingEngine.endMessage();
	        }
	    }
		// catch the exception raised when a fixed text field is not present
		catch (SubMessageNotFoundException e) {
	    	// This exception is caught so that messages with conditional
	    	// fields can be terminated properly.  We don't need to call the
	    	// abandon method of the format engine, since a missing piece of
	    	// fixed text is not an error during parsing, but is used to
	    	// indicate that a field specification is not being used.
			// We need to tell the engine we are ending the message though.
	    	if (!isRepeatBlockElement) {
			parsingEngine.endMessage();
	        }

	    }
			catch (MessageFormatException e) {
	    	
	        parsingEngine.abandon();
	        throw e;
	    }
	}

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.message.MeridianSerialisable#dump()
	 */
	public void dump()
	{
	    dump(new Dumper());
	}

    /* (non-Javadoc)
     * @see com.oblatro.meridian.runtime.message.MeridianSerialisable#dump(com.oblatro.meridian.util.io.Dumper)
     */
    public void dump(Dumper dumper)
    {
        // Writes the basic properties and the three maps, then each element in insertion order,
        // one indent deeper. A null map prints only its heading.
        dumper.println("Message " + this.getMessageName());
        dumper.indent();

        dumper.println("Basic properties:");
        dumper.println("name=\"" + name + "\"");
        dumper.println("isrepeatblock=\"" + isRepeatBlockElement + "\"");
	    dumper.println("systemname=\"" + systemName + "\"");
		dumper.println("Default format: " + defaultFormatName);

        dumper.println("Message attributes:");
        if (attrMapImpl != null) attrMapImpl.dump(dumper);

        dumper.println("Message metadata:");
        if (msgMetaDataMapImpl != null) msgMetaDataMapImpl.dump(dumper);

        dumper.println("Default field metadata:");
        if (fieldMetaDataMapImpl != null) fieldMetaDataMapImpl.dump(dumper);


        dumper.println("Message fields:");
        dumper.indent();

        Iterator msgIterator = elementNameList.iterator();

        while (msgIterator.hasNext())
        {
            String name = (String) msgIterator.next();

             // Get the MeridianSerialisable object with the above name
            MeridianSerialisable obj = (MeridianSerialisable) elementMap.get(name);
            // Process
            obj.dump(dumper);

        }

        // Both indents opened above are closed here, so the dumper's indentation is balanced again
        // for whoever dumps next.
        dumper.unindent();
        dumper.unindent();
        dumper.println();
        dumper.flush();
    }

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.message.MeridianSerialisable#basicDump()
	 */
	public void basicDump()
	{
	    basicDump(new Dumper());
	}

    /* (non-Javadoc)
     * @see com.oblatro.meridian.runtime.message.MeridianSerialisable#basicDump(com.oblatro.meridian.util.io.Dumper)
     */
    public void basicDump(Dumper dumper)
    {
    	// A repeat block element reports its block's name rather than its own. A temporary block
    	// whose parent is this message produces that name.
    	if (isRepeatBlockElement){
        	// create a repeat block to get the block name
    		RepeatBlockImpl repeatBlock=new RepeatBlockImpl();
    		repeatBlock.setParent(this);
    		String repeatBlockName=repeatBlock.getRepeatBlockName();
    		dumper.println("<block name=\""+repeatBlockName+"\">");
    	}else{
    		dumper.println("<message name=\"" + this.name + "\">");
    	}

        dumper.indent();

        // Loop through the element names and invoke the basic dump on each element.
        Iterator elementNameIterator = elementNameList.iterator();
        while (elementNameIterator.hasNext()) {
            String name = (String) elementNameIterator.next();

             // Get the MeridianSerialisable object with the above name
            MeridianSerialisable obj = (MeridianSerialisable) elementMap.get(name);
            // Process
            obj.basicDump(dumper);

        }
// We need to add closing block message  tags ....

        dumper.unindent();

        if (isRepeatBlockElement())
            dumper.println("</block>");
        else
            dumper.println("</message>");
        dumper.flush();
    }

	/**
	 * Used to set the path of the loader used for message parsing.
	 * For example, the path could be "file:///config/messages"
	 * or "otherdb"
	 *
	 * @param path The path of the loader (can be set to null if there is no loader)
	 */
	 public void setLoaderPath(String path){
	 	myLoaderPath=path;
	 }

	/**
	 * Used to get the path of the loader used for message parsing.
	 *
	 * @return the path of the loader (can return null if there is no loader)
	 */
	 public String getLoaderPath(){
	 	return myLoaderPath;
	 }

	public void setPreviousNode(String previousNode)
	{
		this.previousNode = previousNode;
	}
	
    public String getPreviousNode()
    {
        return previousNode;
    }
    	
	public String toString()
	{
	    // A null name prints as "null". Each FS_ESC_CHAR is shown as "/" so the escape character
	    // never appears in log text.
	    return "message " + StringUtils.replaceString((name == null ? "null" : name),
							  StringUtils.FS_ESC_CHAR,
							  "/");
	}

	// Tagged parsing methods

	/**
	 * @see com.oblatro.meridian.runtime.format.TagParsingInterface#buildSwiftTagTable()
	 */
	public Map<String,String> buildSwiftTagTable()
	{
		// This rebuilds the set on every call, replacing any earlier one. Only this level's field
		// tags go into swiftTagTable. Nested elements keep their own tables, which containsTag
		// walks separately.
		swiftTagTable = new HashSet();
		
		// Loop through all the elements.
		Map<String,String> swiftFieldMap=new HashMap<String,String>();
		Iterator nameList = elementNameList.iterator();
		while (nameList.hasNext())
		{
			String name = (String) nameList.next();
			Element element = (Element) elementMap.get(name);

			// 3 is the field element type
			if (element.getElementType() == 3)
			{
				FieldImpl field = (FieldImpl) element;
				FieldAttributes attributes = field.getFieldAttributes();
				
				// The table key is the tag with any fixed text appended, so tag "20" with fixed
				// text "C" gives "20C". Null or empty fixed text leaves just the tag.
				String value = ((attributes.fixedText == null) || (attributes.fixedText.equals("")) ? attributes.tag : attributes.tag+attributes.fixedText);
				swiftTagTable.add(value);
				// Blank keys still go into the tag set but are kept out of the returned
				// name-to-tag map. That map includes nested elements' entries, and a later entry
				// overwrites an earlier one with the same field name.
				if (!Text.isBlank(value))
					swiftFieldMap.put(attributes.name,value);
			} else
			{
				// Every element that is not a plain field must implement TagParsingInterface, or
				// this cast throws.
				TagParsingInterface tagInterface = (TagParsingInterface)element;
				swiftFieldMap.putAll(tagInterface.buildSwiftTagTable());
			}
		}
		
		return swiftFieldMap;
	}

	   /**
	    * Return true if the tag table built for this element contains the specified tag.
	    */
		public boolean containsTag(String tag, String fixedText)
	    {
			// Build the table if it hasn't been built yet.
			if (swiftTagTable == null)
				buildSwiftTagTable();

			// Does the table contain tag?
			boolean match = swiftTagTable.contains(tag);
			
			// First the bare tag is tried, then the tag with the fixed text appended. This matches
			// how the keys were built, so "20" with fixed text "C" is found under "20C".
			if ((!match) && (fixedText != null))
				match = swiftTagTable.contains(tag + fixedText);

			// Now loop through all the elements checking tags
			if (!match)
			{
				Iterator nameList = elementNameList.iterator();
				// Nested elements are searched depth first, and the search stops at the first
				// match. Plain fields are skipped here because their tags are already in this
				// level's table.
				while (nameList.hasNext() && (!match))
				{
					String name = (String) nameList.next();
					Element element = (Element) elementMap.get(name);

					if (element.getElementType() != 3)
					{
						TagParsingInterface tagInterface = (TagParsingInterface)element;
						match = tagInterface.containsTag(tag, fixedText);
					}
				}
			}
			
	        return match;
	    }

	    /**
	     * @see com.oblatro.meridian.runtime.format.TagParsingInterface#buildTaggedParserTable(java.util.Set)
	     */
	    public void buildTaggedParserTable(Set tagTable)
		{
	    	// The caller's set is adopted and filled in place, and the same set is passed down to
	    	// every nested element. One set therefore collects the tags of the whole tree. Only
	    	// bare tags are added, without fixed text.
	    	taggedParserTable = tagTable;
	    	
	    	// Loop through all the elements.
	        Iterator nameIter = elementNameList.iterator();
	        while (nameIter.hasNext())
	        {
	            String elementName = (String) nameIter.next();
	            Element element = (Element) elementMap.get(elementName);

	            if (element.getElementType() == 3)
	            {
	                FieldImpl field = (FieldImpl) element;
	                FieldAttributes attributes = field.getFieldAttributes();
	                taggedParserTable.add(attributes.tag);
	            } else
	            {
	            	TagParsingInterface tagInterface = (TagParsingInterface)element;
	            	tagInterface.buildTaggedParserTable(tagTable);
	            }
	        }        	
		}

	    public Iterator getTagsIterator()
	    {
			// taggedParserTable is null until buildTaggedParserTable or setParent supplies it.
			// Calling this first throws NullPointerException.
			return taggedParserTable.iterator();
	    }
	
        public boolean equals(Object obj)
	{
	    // getClass() is compared rather than instanceof, so equality stays symmetric between this
	    // class and its subclasses.
	    if (obj == null || !obj.getClass().equals(getClass())) return false;
	    MessageImpl other = (MessageImpl) obj;

	    // Equality compares the name, the system name, the attribute map and the element map. The
	    // order of elementNameList is not compared, so two messages with the same elements in a
	    // different order are equal. The classes must match exactly, so a subclass instance never
	    // equals a MessageImpl.
	    if (name == null)
		{
		    if (other.name != null) return false;
		}
	    else if (!name.equals(other.name)) return false;

	    if (systemName == null)
		{
		    if (other.systemName != null) return false;
		}
	    else if (!systemName.equals(other.systemName)) return false;

	    if (attrMapImpl == null)
		{
		    if (other.attrMapImpl != null) return false;
		}
	    else if (!attrMapImpl.equals(other.attrMapImpl)) return false;

	    if (elementMap == null)
		{
		    if (other.elementMap != null) return false;
		}
	    else if (!elementMap.equals(other.elementMap)) return false;

	    return true;
	}

        // ----------------------------------------------------------------------------------
        // Inner iterator class
        // ----------------------------------------------------------------------------------

        private class MessageIterator
            implements Iterator
        {

            public MessageIterator ()
            {
            	// Initialise the iterator over the element names.
            	iterator = elementNameList.iterator();
            }

            // ----------------------------------------------------------------------------------
            // Iterator methods
            // ----------------------------------------------------------------------------------

            public boolean hasNext()
            {
                return iterator.hasNext();
            }

            public Object next() throws NoSuchElementException
            {
                String field = (String) iterator.next();
                return elementMap.get(field);
            }

            public void remove() throws UnsupportedOperationException, IllegalStateException
            {
                // Removal is refused because the order list and the element map would have to
                // change together.
                throw new UnsupportedOperationException("Remove operation not supported");
            }

            // ----------------------------------------------------------------------------------
            // Member variables
            // ----------------------------------------------------------------------------------

            private Iterator iterator;
        }

        public Iterator iterator()
        {
         return new MessageIterator();
        }

    	public void setTimestamp(Date timestamp)
    	{
			this.timestamp=timestamp;
    	}

    	public Date getTimestamp()
    	{
			return timestamp;
    	}
    	
    	public void setSize(int size)
    	{
			this.size = size;
    	}
    	
    	public int getSize()
    	{
			return size;
    	}

    	/**
    	 * Element types: 1 is a message and 3 is a plain field. Callers compare against these
    	 * numbers directly.
    	 */
    	public int getElementType()
    	{
    	    // 1 is the message element type
    	    return 1;
    	}

    	/**
    	 * Puts one key into the named header and marks the root modified. An existing value under
    	 * that key is replaced. The header and the collection are created if they are absent.
    	 */
    	public void amendReceptacleHeader(String hdrTypeName, String headerKey, Object headerValue)
    	{
    		if (receptacleHeaderCollection != null) {
    			ReceptacleHeaderImpl hdr = (ReceptacleHeaderImpl) receptacleHeaderCollection.getReceptacleHeader(hdrTypeName);
    			
    			if (hdr != null) {
    				
    				if (hdr.getHeaderField(headerKey) != null) {
    					hdr.removeHeaderField(headerKey);
    				}
    				
    			} else {
    				hdr = new ReceptacleHeaderImpl();
    				hdr.setHeaderType(hdrTypeName);
    				// A newly created header is registered only when the collection is a
    				// ReceptacleHeaderCollectionImpl. For other collection types the field is
    				// written to a header the collection never sees.
    				if (receptacleHeaderCollection instanceof ReceptacleHeaderCollectionImpl) {
    					((ReceptacleHeaderCollectionImpl) receptacleHeaderCollection).putReceptacleHeader(hdrTypeName, hdr);
    				}
    			}
    			hdr.putHeaderField(headerKey, headerValue);
    			
    		} else {
    			receptacleHeaderCollection = new ReceptacleHeaderCollectionImpl();
    			ReceptacleHeaderImpl hdr = new ReceptacleHeaderImpl();
    			hdr.setHeaderType(hdrTypeName);
    			hdr.putHeaderField(headerKey, headerValue);
    			ReceptacleHeaderCollectionImpl rhc = (ReceptacleHeaderCollectionImpl) receptacleHeaderCollection;
    			rhc.putReceptacleHeader(hdrTypeName, hdr);
    		}
    		setModified();
    	}

    	public void setMQHeader(int headerKey, String headerValue)
    	{
    		String headerName = null;

            // An unknown MQ key maps to null. This is only logged, and the null name is still
            // passed on to amendReceptacleHeader.
            headerName = ReceptacleHeaderImpl.mqToJMSHeaderKey(headerKey);
            if (headerName == null)
            {
            	logger.error("setMQHeader(): headerKey = "+headerKey
                        +" not present in the mqJmsConversions ConstMap.");
            }

            amendReceptacleHeader("JMSHeader", headerName, headerValue);
    	}

    	public String getMQHeader(int headerKey) {

    		if (receptacleHeaderCollection == null) return null;
    		logger.info("MessageImpl.getMQHeader(): receptacleHeaderCollection is not null");

    		// The JMS header is looked up once and cached. A header put into the collection after
    		// the first successful lookup is not seen through this method.
    		if (mqHeader == null) {
    			logger.info("MessageImpl.getMQHeader(): mqHeader is null, about to get it from collection.");
    			mqHeader = receptacleHeaderCollection.getReceptacleHeader("JMSHeader");
    			if (mqHeader == null) {
        			logger.info("MessageImpl.getMQHeader(): mqHeader does not exist in the receptacleHeaderCollection - returning null.");
    				return null;
    			}
    		}

    		logger.info("MessageImpl.getMQHeader(): about to convert header key : " + headerKey);
    		String headerName = ReceptacleHeaderImpl.mqToJMSHeaderKey(headerKey);
    		logger.info("MessageImpl.getMQHeader(): headerName = " + headerName);

    		Object headerObj = mqHeader.getHeaderField(headerName);
    		String headerValue = null;

    		// Only String, Long, Integer and Boolean values are turned into text. A field of any
    		// other type, or a missing one, gives null.
    		if (headerObj != null) {
    			if (headerObj instanceof String) {
    				headerValue = (String)headerObj;
    			} else if (headerObj instanceof Long) {
    				headerValue = String.valueOf(((Long)headerObj).longValue());
    			} else if (headerObj instanceof Integer) {
    				headerValue = String.valueOf(((Integer)headerObj).intValue());
    			} else if (headerObj instanceof Boolean) {
    				headerValue = String.valueOf(((Boolean)headerObj).booleanValue());
    			}
    		}

    		logger.info("MessageImpl.getMQHeader(): headerValue = " + headerValue);
    		return headerValue;
    	}
    	
    	public void setMessageTag(String tag){
    		if (logger.isDebugEnabled())
    		{
    		    logger.debug("setMessageTag(): tag = " + tag);
    		}
    		this.messageTag=tag;
    	}

        public String getMessageTag(){
    		if (this.messageTag == null) return null;
    		if (logger.isDebugEnabled())
    		{
    		    logger.debug("getMessageTag(): messageTag = " + messageTag);
    		}
    		return this.messageTag;
    	}
    	
        public void setUseNativeXml(boolean use){
    		if (logger.isDebugEnabled())
    		{
    		    logger.debug("setUseNativeXml(): use = " + use);
    		}
    		this.useNativeXml=use;
    	}
    	
        public String getUseNativeXml(){
    		if (this.messageTag == null) return null;
    		if (logger.isDebugEnabled())
    		{
    		    logger.debug("getMessageTag(): messageTag = " + messageTag);
    		}
    		return this.messageTag;
    	}
        
    	/**
         * Adds a namespace to the message, if ns is not null.
         * An active namespace becomes the message's active namespace;
         * any other namespace is added to the known namespaces if its
         * URI is not already present.
         */    	

    	public void addNamespace(Namespace ns) {

    		// A null namespace is ignored. An active namespace replaces the current active one
    		// without entering the map. For any other namespace, the first one seen for a URI
    		// wins, and later ones with the same URI are dropped.
    		if (ns != null){

    			if(ns.isActive()){
    				activeNamespace = ns;
    			}else{
    			//Only put it if it has not been already put in.
    			if(!namespaces.containsKey(ns.getURI()))
        			namespaces.put(ns.getURI(), ns);
    			}
    		}
        }
    
       

		public void setUseActiveNamespaceAsDefault(boolean use) {
			useActiveNamespaceAsDefault = use;
		}
    
    	
		public boolean isActiveNamespaceUsedAsDefault() {
			return useActiveNamespaceAsDefault;
		}
		

		public Namespace getActiveNamespace() {
			return activeNamespace;
		}
    	
		public void setActiveNamespace(Namespace ns) {
			// Unlike addNamespace, this also records the namespace in the map, and it replaces any
			// existing entry for the same URI.
			if (ns == null){
				return;
			}
			namespaces.put(ns.getURI(), ns);
			activeNamespace = ns;

		}
    
		public boolean hasMultipleNamespaces(){
			if (logger.isDebugEnabled())
			{
				logger.debug("MessageImpl: in hasMultipleNamespaces method for message name "+this.getMessageName()+
					".  I think I "+((namespaces != null && !namespaces.isEmpty()) ? " do" : " don't")+" have multiple namespaces.");
			}

			if (namespaces != null && !namespaces.isEmpty()){
				
				if (logger.isDebugEnabled())
				{
					logger.debug("Here's the list of namespaces I know about:");
					Collection<Map.Entry<String, Namespace>>c = namespaces.entrySet();
					for (Map.Entry<String, Namespace>e : c) {
						logger.debug(e.getKey());
					}
				}
				return true;	
			}else{
				return false;
			}
		}

		public Collection<Namespace> getOtherNamespaces(){
		    if (namespaces != null)
		        return namespaces.values();
		    else
		        return null;
		}
		

		public boolean shouldWriteNamespacePrefix() throws MessageFormatException {
			// Logic for xmlns prefixes at the msg level is different from
		    //  repeat blocks, etc.
		    //  --For a repeat block element, a prefix should be written if there is a namespace declared,
		    //    otherwise the parent decides.
		    
		    if (isRepeatBlockElement) {
		    	if (this.getDeclaredNamespace() != null){
		    		return true;
		    	}else{
		    		if (this.parent != null)
		    			return parent.shouldWriteNamespacePrefix();
		    		else
		    		{
		    			throw new MessageFormatException("MessageImpl.shouldWriteNamespacePrefix(): MessageImpl "+
		    					this.toString()+" has isRepeatBlockElement "+
		    					" set to true, but has a null parent");
		    			
		    		}
		    	}
		    	
		    }else{
		    	return !this.useActiveNamespaceAsDefault;
		    }
		   
		}
    


		public boolean isNamespaceInScope(Namespace ns){
		/**
		 * This will return true if the passed in namespace is the active namespace
		 * or is a namespace that has been previously defined.
		 * This method will return true if the active namespace is the same as ns
		 * or ns is in the namespaces map.  If the message is the top of a repeat
		 * block, it will check the parent (if it's not null)
		 *
		 */
			if(activeNamespace != null && activeNamespace.equals(ns)){
				return true;
			}else{
				if (isRepeatBlockElement && parent != null)
					return parent.isNamespaceInScope(ns);
				
				return(namespaces.containsKey(ns.getURI()));
			}
		
		}

		public Namespace getNamespace(String uri){
			Namespace returnSpace = null;

			// The labelled block acts as a single exit point. The search tries the active
			// namespace first, then the known namespaces by URI. If both miss, the parent is
			// asked.
			BREAK:{
				if(activeNamespace != null && activeNamespace.getURI().equals(uri)){
					returnSpace = activeNamespace;
					break BREAK;
				}else  if(hasMultipleNamespaces()){
					Namespace ns;
					for (Iterator iter = namespaces.values().iterator(); iter.hasNext();) {
						ns = (Namespace) iter.next();
						if(ns.getURI().equals(uri)){
							returnSpace = ns;
							break BREAK;
						}

					}
					break BREAK;
				}
				//Not active
				break BREAK;
			}

			if (returnSpace == null && parent != null)
				return parent.getNamespace(uri);

			// An unknown URI is an error, not a null result. It surfaces as IllegalStateException
			// once the parent chain is exhausted.
			if(returnSpace == null){
				throw new IllegalStateException("Messsage definition '"+
						getMessageName()+"' does not contain a definition for a namespace with the URI '"+
						uri+"'");
			}

			return returnSpace;

		}
		
		public void setReceptacleDirective(String directiveName, String value)
		{
			// Directive changes mark the root modified, so storage knows the message needs saving.
			receptacleDirectiveMapImpl.setReceptacleDirective(directiveName, value);
			setModified();
		}

		public void setReceptacleDirective(String directiveName) {
			receptacleDirectiveMapImpl.setReceptacleDirective(directiveName);
			setModified();
			
		}
		
		public String getReceptacleDirective(String directiveName) throws NotFoundException
		{
			return receptacleDirectiveMapImpl.getReceptacleDirective(directiveName);
		}
		
		public Map getReceptacleDirectiveMap() {
			return receptacleDirectiveMapImpl.getReceptacleDirectiveMap();
		}
		
	    public void setUnHandledFieldStyleAttribute (String attrValue)
	    {
	        if (logger.isDebugEnabled())
	        {
	            logger.debug("setUnHandledFieldStyleAttribute to "+attrValue);
	        }
	    	unHandledFieldStyleAttribute = attrValue;
	    }
	
	    public void setUnHandledMessageStyleAttribute (String attrValue)
	    {
	        if (logger.isDebugEnabled())
	        {
	            logger.debug("setUnHandledMessageStyleAttribute to "+attrValue);
	        }
	    	unHandledMessageStyleAttribute = attrValue;
	    }
	
	    public void processUnHandledFieldAndMessageStyleAttributes(RepositoryCache repositoryCache)
	    	throws RepositoryCacheException
	    {
	        if (logger.isDebugEnabled())
	        {
	            logger.debug("processUnHandledFieldAndMessageStyleAttributes()");
	        }
	
	        // A pending field style or message style name is resolved against the repository using
	        // the system name with its namespace prefix. The result is copied into this message's
	        // own metadata map. A name that is still null skips that step.
	        if (unHandledFieldStyleAttribute != null)
	    	{
	            if (logger.isDebugEnabled())
	            {
	                logger.debug("processUnHandledFieldAndMessageStyleAttributes, about to do Field Style, = "+unHandledFieldStyleAttribute
	                        +" and system is "+getSystemNameWithNamespace());
	            }
	    		MetaDataMapImpl fieldMetaDataMap = repositoryCache.getFieldMetaDataMap(getSystemNameWithNamespace(), unHandledFieldStyleAttribute);
	    		this.getFieldMetaDataMap().copyFrom(fieldMetaDataMap);
	    	}
	
	        if (unHandledMessageStyleAttribute != null)
	    	{
	            if (logger.isDebugEnabled())
	            {
	                logger.debug("processUnHandledFieldAndMessageStyleAttributes, about to do Message Style, = "+unHandledMessageStyleAttribute
	                        +" and system is "+getSystemNameWithNamespace());
	            }
	    		MetaDataMapImpl messageMetaDataMap = repositoryCache.getMessageMetaDataMap(getSystemNameWithNamespace(), unHandledMessageStyleAttribute);
	    		this.getMessageMetaDataMap().copyFrom(messageMetaDataMap);
	    	}
     	}
        
        
        public MetaDataMapImpl getMessageMetaDataMap()
        {
        	return msgMetaDataMapImpl;
        }

        
        public MetaDataMapImpl getFieldMetaDataMap()
        {
        	return fieldMetaDataMapImpl;
        }

		public String getUid() {
			return this.uid;
		}

		public void setUid(String value) {
			this.uid = value;
		}

		public void setThreadID(String newID)
		{
			this.threadID = newID;			
		}
		
		public String getThreadID()
		{
			return this.threadID;			
		}

		/**
		 * The modified flag lives only on the root. Any other node asks its root. A node with no
		 * root always reports false.
		 */
		public boolean isModified() {
			if (this == rootMessage){
				return modified;
			} else if(rootMessage != null){
				return rootMessage.isModified();
			} else {
				return false;
			}
		}

		/**
		 * On a node with no root, setting the flag is silently ignored.
		 */
		public void setModified(boolean b) {
			if (this == rootMessage){
				modified = b;
			} else if(rootMessage != null){
				rootMessage.setModified(b);
			}

		}
		
		protected void setModified() {
			setModified(true);
		}

		/**
		 * Propagates the root to direct children. A nested MessageImpl is also a FieldImpl, so it
		 * takes the first branch and recurses through its own override. Any element that is
		 * neither a FieldImpl nor a RepeatBlockImpl keeps its old root.
		 */
		public void setRootMessage(MessageImpl impl) {
			super.setRootMessage(impl);
			// Loop through all the elements.
			Iterator iter = elementMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				
				Object element = (Object) entry.getValue();
				if (element instanceof FieldImpl){
					((FieldImpl)element).setRootMessage(impl);
				}else if (element instanceof RepeatBlockImpl){
					((RepeatBlockImpl)element).setRootMessage(impl);
				}
			}

		}

		public void setAction(String action) {
			this.action = action;			
		}
		
		public String getAction() {
			return this.action;			
		}

		public String getJMSMessageId()
		{
			return JMSMessageId;
		}
		public void setJMSMessageId(String value)
		{
			JMSMessageId=value;
		}
		
		public String getActionParameter() {
			return this.actionParameter;			
		}
		public void setActionParameter(String string) {
			actionParameter=string;			
		}
		public void setCustomAction(String customAction) {
			this.customAction = customAction;		
		}

		public String getCustomAction() {		
			return this.customAction;
		}
		
		public void setField(String name, long value) throws MessageException, DataTypeException
		{
				// Integer and float values are widened to double and stored through the double
				// setter. A long beyond 2^53 loses precision, so 9007199254740993 is stored as
				// 9007199254740992.
				double val = (double)value;
				setField(name, val);
		}

		public void setField(String name, float value) throws MessageException, DataTypeException
		{
				double val = (double)value;
				setField(name, val);
		}

		public void setField(String name, int value) throws MessageException, DataTypeException
		{
				double val = (double)value;
				setField(name, val);
		}

		public void setField(String name, short value) throws MessageException, DataTypeException
		{
				double val = (double)value;
				setField(name, val);
		}

		// All the throw unsupported exception methods.
		
		 /**
		 * Evaluates an XPath expression against the message.
		 *
		 * Throws unsupported exception for non-Xml based messages.
		 *
		 * @param xpath The XPath expression to evaluate.
		 * @return the matching XmlObjects.
		 */
		public XmlObject[] selectPath(String xpath) throws UnsupportedOperationException{
			this.throwUnsupportedException("selectPath(String xpath)");
			return null;
		}
		
		/**
		 * Executes a specified XQuery expression on an XML source, which 
		 * needs to be bound prior to calling the executeQuery method.
		 * 
		 * @param xquery The XQuery expression to evaluate.
		 * 
		 * Throws unsupported exception for non-Xml based messages
		 * 
		 * @return the evaluation results as an XmlObject[] array.
		 */
		public XmlObject[] executeQuery(String xquery) throws UnsupportedOperationException{
			this.throwUnsupportedException("executeQuery(String xquery)");
			return null;
		}
		
		/**
		 * Sets the top level XmlMessage in an XmlObject. Throws
		 * unsupported exception for non-Xml based messages.
		 * 
		 * @param schema The XmlMessage with which to set the object.
		 */
		public void setXmlMessage(XmlMessage schema)  throws MessageException
		{
			this.throwUnsupportedException("setXmlMessage(XmlMessage schema)");
		}

		/**
		 * Returns the current XML element name. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @return The current XML element name as a string.
		 */
		public String getCurrentElementName() throws UnsupportedOperationException{
			this.throwUnsupportedException("getCurrentElementName()");
			return null;
		}

		/**
		 * Gets the document object of the current XmlMessage. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based message</p>
		 * 
		 * @return the document object of the XmlMessage.
		 */	
		public XmlObject getXmlDocument() throws UnsupportedOperationException{
			this.throwUnsupportedException("getXmlDocument()");
			return null;
		}

		/**
		 * Gets the current xml element as an Xmlobject. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based message</p>
		 * 
		 * @return the current xml element as an XmlObject. 
		 */	
		public XmlObject getCurrentElement() throws UnsupportedOperationException{
			this.throwUnsupportedException("getCurrentElement()");
			return null;
		}

		/**
		 * Gets the value of the field as a boolean. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 * 
		 * @param name The name of the field.
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as a boolean.
		 */
		public boolean getBoolean(String name) throws MessageException, DataTypeException, UnsupportedOperationException{
			this.throwUnsupportedException("getBoolean(String name)");
			return false;
		}

		/**
		 * Gets the value of the field as a long. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 * 
		 * @param name The name of the field.
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as a long.
		 */
		public long getLong(String name) throws MessageException, DataTypeException, UnsupportedOperationException{
			this.throwUnsupportedException("getLong(String name)");
			return 0;
		}

		/**
		 * Gets the value of the field as a calendar. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 * 
		 * @param name The name of the field.
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as a calendar.
		 */
		public Calendar getCalendar(String name) throws MessageException, DataTypeException, UnsupportedOperationException{
			this.throwUnsupportedException("getCalendar(String name)");
			return null;	
		}

		/**
		 *  Gets the value of the field as a big integer. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 * 
		 *  @param name The name of the field.
		 *  
		 *  @return The value of the field as a big integer.
		 *  
		 *  @exception MessageException Thrown if the field name cannot be found.
		 *  @exception DataTypeException Thrown if the field cannot be represented as a big integer.	
		 */
		public BigInteger getBigInteger(String name) throws MessageException, DataTypeException{
			this.throwUnsupportedException("getBigInteger(String name)");
			return null;	
		}

		/**
		 *  Gets the value of the field as a big decimal. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 * 
		 *  @param name The name of the field.
		 *  
		 *  @return The value of the field as a big decimal.
		 *  
		 *  @exception MessageException Thrown if the field name cannot be found.
		 *  @exception DataTypeException Thrown if the field cannot be represented as a big decimal.	
		 */
		public BigDecimal getBigDecimal(String name) throws MessageException, DataTypeException{
			this.throwUnsupportedException("getBigDecimal(String name)");
			return null;	
		}

		/**
		 * Gets the value of the field as a byte. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 * 
		 * @param name The name of the field.
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as a byte.
		 */
		public byte getByte(String name) throws MessageException, DataTypeException{
			this.throwUnsupportedException("getByte(String name)");
			return 0;	
		} 

		/**
		 * Gets the value of the field as a float. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 * 
		 * @param name The name of the field.
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as a float.
		 */
		public float getFloat(String name) throws MessageException, DataTypeException{
			this.throwUnsupportedException("getFloat(String name)");
			return 0;	
		} 

		/**
		 * Gets the value of the field as an integer. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 * 
		 * @param name The name of the field.
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as an integer.
		 */
		public int getInt(String name) throws MessageException, DataTypeException{
			this.throwUnsupportedException("getInt(String name)");
			return 0;	
		} 

		/**
		 * Gets the value of the field as a short. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 * 
		 * @param name The name of the field.
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as a short.
		 */
		public short getShort(String name) throws MessageException, DataTypeException{
			this.throwUnsupportedException("getShort(String name)");
			return 0;
		} 
		
		/**
		 * Gets the value of the field as an Xmlobject with a type of enum. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based message</p>
		 * 
		 * @param name The name of the field.
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 */
		public XmlObject getEnum(String name) throws MessageException{
			this.throwUnsupportedException("getEnum(String name)");
			return null;
		}

		/**
		 * Looks up a field and returns an XmlField type. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based message</p>
		 * 
		 * @param name The name of the field.
		 * @return The returned XmlField object.
		 * 
		 * @exception MessageFormatException Thrown if the field name cannot be found.
		 */
		public XmlField getXmlField(String name) throws MessageException, UnsupportedOperationException{
			this.throwUnsupportedException("getXmlField(String name)");
			return null;
		}

		/**
		 * Sets the value of a field within a complex element. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 * 
		 * @param name The name of the Complex element 
		 * @param element Complex element to set within the field.
		 * 
		 * @exception DataTypeException Thrown if the field cannot be set.
		 * @exception MessageException Thrown if the field name cannot be found.
		 */
		public void setComplexElement(String name, XmlElement element)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("setComplexElement(String name, XmlElement element)");
		}

		/**
		 * Sets the value of a field with an XmlObject value. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * Type of the XmlObject supplied needs to match the same type of that which is the about to be overwritten.
		 * 
		 * @param name The name of the field.
		 * @param field	Value to set within the field.
		 *
		 */
		public void setField(String name, XmlObject field)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("setField(String name, XmlObject field)");
		}

		/**
		 * Sets the value of a field with a boolean value. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the field.
		 * @param value Boolean value to set within the field.
		 *
		 */	
		 public void setField(String name, boolean value)
				throws MessageException, DataTypeException {
			 this.throwUnsupportedException("setField(String name, boolean value)");
		 }
		 
		 /**
		 * Sets the value of a field with a Calendar value. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 * 
		 * @param name The name of the field.
		 * @param value Calendar value to set within the field.
		 * @throws MessageException
		 * @throws DataTypeException
		 */
		public void setField(String name, Calendar value)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("setField(String name, Calendar value)");
		}

		/**
		 * Sets the value of a field with a BigDecimal value. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 * 
		 * @param name The name of the field.
		 * @param value The value (BigDecimal) to set within the field.
		 * @throws MessageException
		 * @throws DataTypeException
		 */
		public void setField(String name, BigDecimal value)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("setField(String name, BigDecimal value)");
		}

		/**
		 * Sets the value of a field with a BigInteger value. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the field.
		 * @param value The value (BigInteger) to set within the field.
		 *
		 */
		public void setField(String name, BigInteger value)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("setField(String name, BigInteger value)");
		}

		/**
		 * Sets the value of a field with a byte value. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the field.
		 * @param value The value (byte) to set within the field.
		 *
		 */
		public void setField(String name, byte value) throws MessageException,
				DataTypeException {
			this.throwUnsupportedException("setField(String name, byte value)");
		}

		/**
		 * States whether or not a named element at the current position is a repeat block in a element. 
		 * This is an XML specific method and is not valid for non-Xml messages.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the target repeat block.
		 *
		 */
		public boolean isXmlRepeatBlock(String name) {
			this.throwUnsupportedException("isXmlRepeatBlock(String name)");
			return false;
		}

		/**
		 * Gets an XmlRepeatBlock by name. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of an XmlRepeatBlock.
		 * @return The first XmlRepeatBlock found by that name. 
		 * Throws an exception if there is not one with the specified name.
		 *
		 * @exception MessageException Thrown if the field name cannot be found.
		 */
		public XmlRepeatBlock getXmlRepeatBlock(String name)
				throws MessageException {
			this.throwUnsupportedException("getXmlRepeatBlock(String name)");
			return null;
		}

		/**
		 * Return the XMLBeans bean class name that binds to the XML document for this message.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @return the class name or null if not an XMLBeans/Xml based message.
		 */
		public String getDataBindingClassName(){
			this.throwUnsupportedException("getDataBindingClassName()");
			return null;
		}

		/**
		 * Returns the element pointed to by the name parameter when that is a 
		 * complex element. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name
		 * @return the element
		 */
		public XmlElement getComplexElement(String name) throws MessageException{
			this.throwUnsupportedException("getComplexElement(String name)");
			return null;
		}

		/**
		 * Performs schema validation against messages of following formats.
		 * 
		 * <ul>
		 *    <li>XMLType</li>
		 *    <li>XML</li>
		 *    <li>HL7v3</li>
		 *    <li>MT and VF (Fixed format) if fromXML= true.</li> 
		 * </ul>
		 * 
		 * Validation does not occur when messages in any other format is supplied.
		 * 
		 * @return true if the schema defined for the message system name is valid or false if not.
		 *
		 */
		public boolean validate(){
			this.throwUnsupportedException("validate()");
			return false;	
		}

		/**
		 * Performs schema validation against messages of following formats.
		 * 
		 * <ul>
		 *    <li>XMLType</li>
		 *    <li>XML</li>
		 *    <li>HL7v3</li>
		 *    <li>MT and VF (Fixed format) if fromXML= true.</li> 
		 * </ul>
		 * 
		 * Validation does not occur when messages in any other format is supplied.
		 * 
		 * @return true if the schema defined for the message system name is valid or false if not.
		 * @param errorList List of all schema violations detected.
		 */
		public boolean validate(Collection errorList){
			this.throwUnsupportedException("validate(Collection errorList)");
			return false;	
		}

		/**
		 * Checks of the value of an attribute has been deliberately set  
		 * ie. so that a missing attribute error will not be thrown when 
		 * writing out to XML.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @return true if the attribute has been set to a value, otherwise 
		 * <code>false</code>.
		 */
		public boolean attributeIsSet(String name) throws MessageException, DataTypeException{
			this.throwUnsupportedException("attributeIsSet(String name)");
			return false;
		}
		
		/**
		 * Unsets a value previously set explicitly with one of the setter type functions with 
		 * the initial element values in the XMLType tree.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name of the element
		 */
		public void unSetAttribute(String name)
				throws MessageException, DataTypeException{
			this.throwUnsupportedException("unSetAttribute(String name)");
		}

		/**
		 * Gets the value of the attribute as a string. If the element doesn't exist this will return null.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param namespaceURI The namespace
		 * @param name The name of the field.
		 * 
		 * @return the field's value
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 */
		public String getAttribute(String namespaceURI, String name)
				throws MessageException {
			this.throwUnsupportedException("getAttribute(String namespaceURI, String name)");
			return null;	
		}

		/**
		 * Gets the value of the attribute as a date.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the field.
		 * 
		 * @return the field's value, null if the attribute value is not set
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as a Date.
		 */
		public Date getDateAttribute(String name) throws MessageException,
				DataTypeException {
			this.throwUnsupportedException("getDateAttribute(String name)");
			return null;		
		}

		/**
		 * Gets the value of the attribute as a date.
		 * 
		 * <p>Throws unsupported exception for non-Xml based message</p>
		 * 
		 * @param namespaceURI
		 * @param name The name of the field.
		 * 
		 * @return the field's value, null if the attribute value is not set
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as a Date.
		 */
		public Date getDateAttribute(String namespaceURI, String name)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("getDateAttribute(String namespaceURI, String name)");
			return null;		
		}

		/**
		 * Gets the value of the attribute as a double.
		 * 
		 * <p>Throws unsupported exception for non-Xml based message</p>
		 * 
		 * @param name The name of the field.
		 * 
		 * @return the field's value, 0.0 if the attribute value is not set
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as a double.
		 */
		public double getDoubleAttribute(String name) throws MessageException,
				DataTypeException {
			this.throwUnsupportedException("getDoubleAttribute(String name)");
			return 0;		
		}

		/**
		 * Gets the value of the attribute as a double.
		 * 
		 * <p>Throws unsupported exception for non-Xml based message</p>
		 * 
		 * @param namespaceURI The namespace
		 * @param name The name of the field.
		 * 
		 * @return the field's value, 0.0 if the attribute value is not set
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as a double.
		 */
		public double getDoubleAttribute(String namespaceURI, String name)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("getDoubleAttribute(String namespaceURI, String name)");
			return 0;		
		}

		/**
		 * Gets the value of the attribute as a boolean.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the field.
		 * 
		 * @return the field's value
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 */
		public boolean getBooleanAttribute(String name) throws MessageException,
				DataTypeException {
			this.throwUnsupportedException("getBooleanAttribute(String name)");
			return false;	
		}

		/**
		 * Gets the value of the attribute as a boolean. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param namespaceURI The namespace
		 * @param name The name of the field.
		 * 
		 * @return the field's value
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 */
		public boolean getBooleanAttribute(String namespaceURI, String name)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("getBooleanAttribute(String namespaceURI, String name)");
			return false;	
		}

		/**
		 * Gets the value of the attribute as a long.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the field.
		 * 
		 * @return the field's value, 0L if the attribute value is not set
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as a long.
		 */
		public long getLongAttribute(String name) throws MessageException,
				DataTypeException {
			
			this.throwUnsupportedException("getLongAttribute(String name)");
			return 0;		
		}

		/**
		 *  Gets the value of the attribute as a long.
		 *  
		 *  <p>Throws unsupported exception for non-Xml based messages.</p>
		 *  
		 *  @param namespaceURI The namespace
		 *  @param name The name of the field.
		 *  
		 *  @return the field's value, 0L if the attribute value is not set
		 *  
		 *  @exception MessageException Thrown if the field name cannot be found.
		 *  @exception DataTypeException Thrown if the field cannot be represented as a long.
		 */
		public long getLongAttribute(String namespaceURI, String name)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("getLongAttribute(String namespaceURI, String name)");
			return 0;		
		}

		/**
		 * Gets the value of the attribute as a Calendar.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the field.
		 * 
		 * @return the field's value, null if the attribute value is not set
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as a calendar.
		 */
		public Calendar getCalendarAttribute(String name)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("getCalendarAttribute(String name)");
			return null;	
		}

		/**
		 * Gets the value of the attribute as a Calendar.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param namespaceURI The namespace
		 * @param name The name of the field.
		 * 
		 * @return the field's value, null if the attribute value is not set
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as a calendar.
		 */
		public Calendar getCalendarAttribute(String namespaceURI, String name)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("getCalendarAttribute(String namespaceURI, String name)");
			return null;	
		}

		/**
		 * Gets the value of the field as a big integer. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based message</p>
		 * 
		 *  @param name The name of the field.
		 *  
		 *  @return The value of the field as a big integer, null if the attribute value is not set 
		 *  and setIfUnset is <code>false</code>.
		 *  
		 *  @exception MessageException Thrown if the field name cannot be found.
		 *  @exception DataTypeException Thrown if the field cannot be represented as a big integer.	
		 */
		public BigInteger getBigIntegerAttribute(String name)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("getBigIntegerAttribute(String name)");
			return null;	
		}

		/**
		 * Gets the value of the field as a big integer. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param namespaceURI The namespace
		 *  @param name The name of the field.
		 *  
		 *  @return The value of the field as a big integer, null if the attribute value is not set 
		 *  and setIfUnset is <code>false</code>.
		 *  
		 *  @exception MessageException Thrown if the field name cannot be found.
		 *  @exception DataTypeException Thrown if the field cannot be represented as a big integer.	
		 */
		public BigInteger getBigIntegerAttribute(String namespaceURI,
				String name) throws MessageException, DataTypeException {
			this.throwUnsupportedException("getBigIntegerAttribute(String namespaceURI, String name)");
			return null;	
		}

		/**
		 * Gets the value of the field as a big decimal. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 * 
		 *  @param name The name of the field.
		 *  
		 *  @return The value of the field as a big decimal, null if the attribute value is not set 
		 *  and setIfUnset is <code>false</code>.
		 *  
		 *  @exception MessageException Thrown if the field name cannot be found.
		 *  @exception DataTypeException Thrown if the field cannot be represented as a big decimal.	
		 */
		public BigDecimal getBigDecimalAttribute(String name)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("getBigDecimalAttribute(String name)");
			return null;	
		}

		/**
		 * Gets the value of the field as a big decimal. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param namespaceURI The namespace
		 * @param name The name of the field.
		 *  
		 *  @return The value of the field as a big decimal, null if the attribute value is not set 
		 *  and setIfUnset is <code>false</code>.
		 *  
		 *  @exception MessageException Thrown if the field name cannot be found.
		 *  @exception DataTypeException Thrown if the field cannot be represented as a big decimal.	
		 */
		public BigDecimal getBigDecimalAttribute(String namespaceURI, String name)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("getBigDecimalAttribute(String namespaceURI, String name)");
			return null;	
		}

		/**
		 * Gets the value of the field as a byte. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the field.
		 * 
		 * @return the field's value, 0 if the attribute value is not set and setIfUnset is false
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as a byte.
		 */
		public byte getByteAttribute(String name) throws MessageException,
				DataTypeException {
			this.throwUnsupportedException("getByteAttribute(String name)");
			return 0;	
		}

		/**
		 *  Gets the value of the field as a byte.  
		 *  
		 *  <p>Throws unsupported exception for non-Xml based messages.</p>
		 *  
		 *  @param namespaceURI The namespace
		 * @param name The name of the field.
		 * 
		 * @return the field's value, 0 if the attribute value is not set and setIfUnset is false
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as a byte.
		 */
		public byte getByteAttribute(String namespaceURI, String name)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("getByteAttribute(String namespaceURI, String name)");
			return 0;	
		}

		/**
		 * Gets the value of the field as a float. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the field.
		 * 
		 * @return the field's value, 0 if the attribute value is not set and setIfUnset is false
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as a float.
		 */
		public float getFloatAttribute(String name) throws MessageException,
				DataTypeException {
			this.throwUnsupportedException("getFloatAttribute(String name)");
			return 0;		
		}

		/**
		 * Gets the value of the field as a float. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 *  @param namespaceURI The namespace
		 * @param name The name of the field.
		 * 
		 * @return the field's value, 0 if the attribute value is not set and setIfUnset is false
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as a float.
		 */
		public float getFloatAttribute(String namespaceURI, String name)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("getFloatAttribute(String namespaceURI, String name)");
			return 0;		
		}

		/**
		 * Gets the value of the field as an integer. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 * 
		 * @param name The name of the field.
		 * 
		 * @return the field's value, 0 if the attribute value is not set and setIfUnset is false
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as an integer.
		 */
		public int getIntAttribute(String name) throws MessageException,
				DataTypeException {
			this.throwUnsupportedException("getIntAttribute(String name)");
			return 0;		
		}

		/**
		 * Gets the value of the field as an integer. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 * 
		 * @param namespaceURI The namespace
		 * @param name The name of the field.
		 * 
		 * @return the field's value, 0 if the attribute value is not set and setIfUnset is false
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as an integer.
		 */
		public int getIntAttribute(String namespaceURI, String name)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("getIntAttribute(String namespaceURI, String name)");
			return 0;		
		}

		/**
		 * Gets the value of the field as a short. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 * 
		 * @param name The name of the field.
		 * 
		 * @return the field's value, 0 if the attribute value is not set and setIfUnset is false
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as a short.
		 */
		public short getShortAttribute(String name) throws MessageException,
				DataTypeException {
			this.throwUnsupportedException("getShortAttribute(String name)");
			return 0;		
		}

		/**
		 * Gets the value of the field as a short. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 *  @param namespaceURI The namespace
		 * @param name The name of the field.
		 * 
		 * @return the field's value, 0 if the attribute value is not set and setIfUnset is false
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 * @exception DataTypeException Thrown if the field cannot be represented as a short.
		 */
		public short getShortAttribute(String namespaceURI, String name)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("getShortAttribute(String namespaceURI, String name)");
			return 0;		
		}

		/**
		 * Gets the value of the field as an Xmlobject with the type of enum. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the field.
		 * 
		 * @return the field's value
		 * 
		 * @exception MessageException Thrown if the field name cannot be found.
		 */
		public XmlObject getEnumAttribute(String name) throws MessageException,
				DataTypeException {
			this.throwUnsupportedException("getEnumAttribute(String name)");
			return null;	
		}

		/**
		 * Gets the value of the field as an Xmlobject with the type of enum. 
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 * 
		 *  @param namespaceURI The namespace
		 *  @param name The name of the field.
		 *  @return the field's value
		 */
		public XmlObject getEnumAttribute(String namespaceURI, String name)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("getEnumAttribute(String namespaceURI, String name)");
			return null;	
		}

		/**
		 * Returns meridian process type
		 *  
		 * 	@return meridian process
		 */
		public String getMeridianProcess() {
			return meridianProcess;
		}
		
		/**
		 * Sets the value of an attribute using an XmlObject
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 *
		 * @param name of the attribute
		 * @param value of the XmlObject to set. 
		 * 
		 * @throws MessageException 
		 * @throws DataTypeException
		 */
		public void setAttribute(String name, XmlObject value)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("setAttribute(String name, XmlObject value)");
		}

		/**
		 * Sets the value of an attribute using an XmlObject
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 * 
		 * @param namespaceURI The namespace
		 * @param name of the attribute
		 * @param value of the XmlObject to set. 
		 * 
		 * @throws MessageException
		 * @throws DataTypeException
		 */
		public void setAttribute(String namespaceURI, String name,
				XmlObject value) throws MessageException, DataTypeException {
			this.throwUnsupportedException("setAttribute(String namespaceURI, String name, XmlObject value)");	
		}
		
		/**
		 * Sets the value of an attribute using an string.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param namespaceURI The namespace
		 * @param name The name of the field.
		 * @param value
		 * @throws MessageException
		 */
		public void setAttribute(String namespaceURI, String name, String value)
				throws MessageException {
			this.throwUnsupportedException("setAttribute(String namespaceURI, String name, String value)");			
		}

		/**
		 * Sets the value of an attribute using a date.
		 * 
		 * <p>Throws unsupported exception for non-Xml based message</p>
		 * 
		 * @param name The name of the field.
		 * @param value
		 * @throws MessageException
		 */
		public void setAttribute(String name, Date value)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("setAttribute(String name, Date value)");
		}

		/**
		 * Sets the value of an attribute using a date.
		 * 
		 * <p>Throws unsupported exception for non-Xml based message</p>
		 * 
		 * @param namespaceURI The namespace
		 * @param name The name of the field.
		 * @param value
		 * @throws MessageException
		 */
		public void setAttribute(String namespaceURI, String name, Date value)
				throws MessageException, DataTypeException {	
			this.throwUnsupportedException("setAttribute(String namespaceURI, String name, Date value)");
		}

		/**
		 * Sets the value of an attribute using a double.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the field.
		 * @param value
		 * @throws MessageException
		 */
		public void setAttribute(String name, double value)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("setAttribute(String name, double value)");
		}

		/**
		 * Sets the value of an attribute using a double.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param namespaceURI The namespace
		 * @param name The name of the field.
		 * @param value
		 * @throws MessageException
		 */
		public void setAttribute(String namespaceURI, String name, double value)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("setAttribute(String namespaceURI, String name, double value)");
		}

		/**
		 * Sets the value of an attribute using a boolean.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the field.
		 * @param value
		 * @throws MessageException
		 */
		public void setAttribute(String name, boolean value)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("setAttribute(String name, boolean value)");	
		}

		
		/**
		 * Sets the value of an attribute using a boolean.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param namespaceURI The namespace
		 * @param name The name of the field.
		 * @param value
		 * @throws MessageException
		 */
		public void setAttribute(String namespaceURI, String name, boolean value)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("setAttribute(String namespaceURI, String name, boolean value)");	
		}

		/**
		 * Sets the value of an attribute using a calendar.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the attribute.
		 * @param value
		 * @throws MessageException
		 */
		public void setAttribute(String name, Calendar value)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("setAttribute(String name, Calendar value)");	
		}

		/**
		 * Sets the value of an attribute using a calendar.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param namespaceURI The namespace
		 * @param name The name of the attribute.
		 * @param value
		 * @throws MessageException
		 */
		public void setAttribute(String namespaceURI, String name,
				Calendar value) throws MessageException, DataTypeException {
			this.throwUnsupportedException("setAttribute(String namespaceURI, String name, Calendar value)");				
		}

		/**
		 * Sets the value of an attribute using a long.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the field.
		 * @param value The long to set the field with
		 * @throws MessageException
		 */
		public void setAttribute(String name, long value)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("setAttribute(String name, long value)");		
		}

		/**
		 * Sets the value of an attribute using a long.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param namespaceURI The namespace
		 * @param name The name of the field.
		 * @param value The long to set the field with
		 * @throws MessageException
		 */
		public void setAttribute(String namespaceURI, String name, long value)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("setAttribute(String namespaceURI, String name, long value)");	
		}

		/**
		 * Sets the value of an attribute using a BigDecimal.
		 *  
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the attribute.
		 * @param value The value to set the attribute with
		 */
		public void setAttribute(String name, BigDecimal value)
				throws MessageException, DataTypeException{
			this.throwUnsupportedException("setAttribute(String name, BigDecimal value)");	
		}

		/**
		 * Sets the value of an attribute using a BigDecimal.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param namespaceURI The namespace
		 * @param name The name of the attribute.
		 * @param value The value to set the attribute with
		 */
		public void setAttribute(String namespaceURI, String name,
				BigDecimal value) throws MessageException, DataTypeException {
			this.throwUnsupportedException("setAttribute(String namespaceURI, String name, BigDecimal value)");	
		}

		/**
		 * Sets the value of an attribute using a BigInteger.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the attribute.
		 * @param value The value to set the attribute with
		 */
		public void setAttribute(String name, BigInteger value)
				throws MessageException, DataTypeException{
			this.throwUnsupportedException("setAttribute(String name, BigInteger value)");	
		}

		/**
		 * Sets the value of an attribute using a BigInteger.
		 * 
		 * <p>Throws unsupported exception for non-Xml based message</p>
		 * 
		 * @param namespaceURI The namespace
		 * @param name The name of the attribute.
		 * @param value The value to set the attribute with
		 */
		public void setAttribute(String namespaceURI, String name,
				BigInteger value) throws MessageException, DataTypeException {
			this.throwUnsupportedException("setAttribute(String namespaceURI, String name, BigInteger value)");		
		}

		/**
		 * Sets the value of an attribute using a byte.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the attribute.
		 * @param value The byte to set the attribute with
		 */
		public void setAttribute(String name, byte value)
				throws MessageException, DataTypeException{
			this.throwUnsupportedException("setAttribute(String name, byte value)");	
		}

		/**
		 * Sets the value of an attribute using a byte.
		 * 
		 * <p>Throws unsupported exception for non-Xml based message</p>
		 * 
		 * @param namespaceURI The namespace
		 * @param name The name of the attribute.
		 * @param value The byte to set the attribute with
		 */
		public void setAttribute(String namespaceURI, String name, byte value)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("setAttribute(String namespaceURI, String name, byte value)");	
			
		}

		/**
		 * Sets the value of an attribute using a float.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the attribute.
		 * @param value The value to set the attribute with
		 */
		public void setAttribute(String name, float value)
				throws MessageException, DataTypeException{
			this.throwUnsupportedException("setAttribute(String name, float value)");	
		}

		/**
		 * Sets the value of an attribute using a float.
		 * 
		 * <p>Throws unsupported exception for non-Xml based message</p>
		 * 
		 * @param namespaceURI The namespace
		 * @param name The name of the attribute.
		 * @param value The value to set the attribute with
		 */
		public void setAttribute(String namespaceURI, String name, float value)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("setAttribute(String namespaceURI, String name, float value)");	
		}

		/**
		 * Sets the value of an attribute using a int.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the attribute.
		 * @param value The value to set the attribute with
		 */
		public void setAttribute(String name, int value)
				throws MessageException, DataTypeException{
			this.throwUnsupportedException("setAttribute(String name, int value)");	
		}

		/**
		 * Sets the value of an attribute using a int.
		 * 
		 * <p>Throws unsupported exception for non-Xml based message</p>
		 * 
		 * @param namespaceURI The namespace
		 * @param name The name of the attribute.
		 * @param value The value to set the attribute with
		 */
		public void setAttribute(String namespaceURI, String name, int value)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("setAttribute(String namespaceURI, String name, int value)");	
		}

		/**
		 * Sets the value of an attribute using a short.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the attribute.
		 * @param value The value to set the attribute with
		 */
		public void setAttribute(String name, short value)
				throws MessageException, DataTypeException{
			this.throwUnsupportedException("setAttribute(String name, short value)");	
		}

		/**
		 * Sets the value of an attribute using a short.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages</p>
		 * 
		 * @param namespaceURI The namespace
		 * @param name The name of the attribute.
		 * @param value The value to set the attribute with
		 */
		public void setAttribute(String namespaceURI, String name, short value)
				throws MessageException, DataTypeException {
			this.throwUnsupportedException("setAttribute(String namespaceURI, String name, short value)");	
		}
		
		/**
		 * Set the Meridian process
		 * 
		 * @param meridianProcess
		 */
		public void setMeridianProcess(String meridianProcess) {
			this.meridianProcess = meridianProcess;		
		}

		
		/**
		 * Shared thrower for the XML-only API. It always throws, so the return statements after
		 * each call are never reached.
		 */
		private void throwUnsupportedException(String methodName){
			throw new UnsupportedOperationException("Method '"+methodName+"' is not supported on a " +
			"standard Meridian message.");
		}
		
		/**
		 * Generic method for setting a field with an Object.
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param name The name of the field to set.
		 * @param value The value to set the field with.
		 */
		public void setField(String name, Object value)
				throws MessageException, DataTypeException{
			throw new UnsupportedOperationException(
					"Setting by name and Object is not supported on a standard Meridian message.");
		}

		/**
		 * Determine if a message contains an XML bean instance.
		 * 
		 * @return true if the first contained XmlMessage has an XML document, otherwise false
		 */
		public boolean isSchemaBased(){
			// check to see if there is an XmlMessage
			boolean messageIsSchemaBased = false;
		
			// Only an UnsupportedOperationException from the contained message is swallowed, so a
			// plain contained message counts as not schema based. With no XmlMessage at all, the
			// result is false.
			try {
				XmlMessage xmlMsg = this.getXmlMessage();
				if (xmlMsg != null) {
					messageIsSchemaBased = (xmlMsg.getXmlDocument()) != null;
				}
			} catch (UnsupportedOperationException uE) {
				//don't need to do anything as messageIsSchemaBased stays false
			}
		
			return messageIsSchemaBased;
		}

		/**
		 * The hasElement method allows the user to check if an element exists in an Xml document
		 * 
		 * <p>Throws unsupported exception if the Message in not XML.</p>
		 * 
		 * @param elementName of the element to check
		 */
		public boolean hasElement(String elementName){
			throw new UnsupportedOperationException(
			"The hasElement method is only supported for XmlElements.");
		}

		/**
		 * The setElementWithAttributes method allows an element to be added, or an existing element 
		 * in an Xml document to be modified.  Furthermore, attributes of elements can be added or modified 
		 * by passing a complex Map of key value pairs.
		 * 
		 * <ul> 
		 *     <li>Create a Map of the key value pairs required inside the element</li> 
		 *     <li>If you are adding an attribute you can include the @ symbol before the key name.</li> 
		 *     <li>If you are adding a field to the element do not include the @ symbol before the key name.</li> 
		 *     <li>If you would like to specify a namespace other than the namespace declared somewhere on an 
		 *     ancestor element, each key should be given as {namespace}elementName</li>
		 *     <li>If you would like no namespace except that declared on an ancestor element, specify each key
		 *     as elementName</li>
		 *     <li>If you would like to delete an element, the Map should contain the @deleteElement
		 *     key with the value "true"</li>
		 * </ul>
		 * 
		 * <p>Throws unsupported exception for non-Xml based messages.</p>
		 * 
		 * @param elementName to add to the document
		 * @param elementValues to add to the document
		 * 
		 * @throws DataTypeException 
		 * @throws MessageException
		 */
		public boolean setElementWithAttributes(String elementName, Map<String,Object> elementValues) throws DataTypeException, MessageException{
			throw new UnsupportedOperationException(
			"The setElementWithAttributes method is only supported for XmlElements.");
		}

		/**
		 * Sets XmlOptions for this message, equivalent to the options passed to 
		 * getXmlDocument(XmlOptions options)
		 * 
		 * Throws unsupported exception for non-Xml based messages
		 *
		 * @param options - the XmlOptions to set.
		 */
		public void setXmlOptions(XmlOptions options){
			throw new UnsupportedOperationException(
			"The setXmlOptions method is only supported for XmlMessages.");
		}

		/**
		 * Gets the XMLBeans options
		 *
		 * Throws unsupported exception for non-Xml based messages
		 *
		 * @return the XMLBeans options 
		 */
		public XmlOptions getXmlOptions(){
			throw new UnsupportedOperationException(
			"The getXmlOptions method is only supported for XmlMessages.");
		}

		public int getMessageId(){
			int id = 0;
			// A missing MessageID field gives 0. The double value is truncated toward zero, so
			// 12.9 becomes 12 and -3.7 becomes -3.
			if(this.fieldExists("MessageID")){
				try{
					id = new Double(this.getDouble("MessageID")).intValue();
				}catch(PromptableSendToErrorException e){
				logger.warn("MessageImpl.getMessageId called, but caught errorr.", e);
				}
			}
			return id;
		}

		/**
		 * Custom headers are kept only in this message's map. A later value replaces an earlier
		 * one with the same name, and clone does not copy them.
		 */
		public void setJMSCustomHeader(String headerName, String headerValue) {
			JMSCustomHeader.put(headerName, headerValue);
			
		}

		/**
		 * Returns null for a name that was never set.
		 */
		public Object getJMSCustomHeader(String headerName) {
			return JMSCustomHeader.get(headerName);
		}
}
