package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.DefaultNodeRegistryImpl;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.format.BlockInfo;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.format.Parser;
import com.oblatro.meridian.util.xml.Namespace;
import com.oblatro.meridian.util.xml.XMLException;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.namespace.QName;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.common.NameUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The XMLParser class provides an XML implementation of the abstract
 * {@link com.oblatro.meridian.userapi.format.Parser} class and implements the
 * logic for handling XML messages.
 * 
 * The class can handle XML and SchemaBasedMsgs
 */
public class XMLParser extends Parser {
    public static final String _revision = "$Id: XMLParser.java,v 1.32.8.2 2011-02-21 13:54:06 devuser Exp $";

    private static final Logger logger = Logger.getLogger(XMLParser.class);

    /*
     * The stack of fields handled. The map at the top of the stack contains the
     * fields at the current level. In the base case each field's value is the
     * single element with that field's name. As groups and repeating groups are
     * added more than one element can exist with the same field name. The map
     * contains a list of all elements with the same name so that they can be
     * accessed in the order they were added.
     */
    private Stack<Map<String, Element>> fields = new Stack<Map<String, Element>>();

    /* The XML namespace of the message/field being read */
    private Namespace activeNamespace;

    /* Set by Property UseFixedTags */
    private boolean fixedTags = false;

    public void setUseFixedTags(String useFixedTags) {
        fixedTags = useFixedTags.equalsIgnoreCase("true")
                || useFixedTags.equalsIgnoreCase("yes");
    }

    /*
     * A RepositoryCache object. This is used when parsing schema based
     * messages/attributes
     */
    private RepositoryCache repCache;

    /**
     * A factory for creating XML stream readers. This is used by
     * the resolveBindingClassname() method for schema-based messages.
     */
    private static XMLInputFactory xmlif;

    /**
     * The parsed message: a DOM Document for plain XML messages, or an
     * org.apache.xmlbeans.XmlObject for schema-based messages. Typecast as
     * required.
     */
    private Object xmlDoc;

    /**
     * Is it a schema based msg or not?
     */
    private boolean schemaBasedMsg = false;

    /**
     * Message name (may or may not be set) - read-only
     *
     */
    private String msgName;

    /**
     * Data binding class name of the current message
     * 
     */
    private String msgDataBindingClassName;

    /**
     * All schemas applicable to the current system together with its data
     * binding class names.
     */
    private Map supportedSchema;

    /**
     * Get the name of the serialised message
     * 
     * @throws MessageFormatException
     *             if the message cannot be parsed
     */
    @Override
    public String getMessageName() throws MessageFormatException {

        try {
            if (logger.isDebugEnabled())
                logger.debug("getMessageName() start");

            // The name is resolved only once per parse; cleanUp() resets xmlDoc so that the next
            // message is resolved afresh.
            if (xmlDoc == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("getMessageName(), props = " + props);
                    logger.debug("getMessageName(), props.getProcessType= = "
                            + props.getProcessType());
                }

                // Schema resolution is attempted only for these two process types; for any other
                // type the message is always parsed as a plain DOM document below.
                if ("MessageDefAndSchemaBased".equals(props
                        .getProcessType())
                        || "SchemaDefSet".equals(props
                                .getProcessType())) {
                    if (logger.isDebugEnabled())
                        logger.debug("getMessageName() about to call resolveSchemaBasedMsgName()");

                    resolveSchemaBasedMsgName(serialisedMessage);
                }

                // resolveSchemaBasedMsgName may leave the flag false (unknown binding class or no
                // supported schemas), in which case the same text is re-parsed as DOM.
                if (isSchemaBasedMsg()) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("getMessageName() resolved a schema based message with name "
                                + msgName);
                    }
                } else {
                    XmlUtils xmlUtils = new XmlUtils();
                    xmlDoc = xmlUtils.createDocument(serialisedMessage);
                    Element currentElement = ((Document) xmlDoc).getDocumentElement();
                    // An explicit MessageType attribute on the root element takes precedence;
                    // getAttribute returns an empty string when it is absent, so the root's local
                    // name is used instead.
                    msgName =   currentElement.getAttribute("MessageType");

                    if (msgName == null || msgName.length() <= 0)
                        msgName = currentElement.getLocalName();
                }

            }
            return msgName;

        } catch (XMLException xmle) {
            logger.error("getMessageName(), got an XMLException:" + xmle);
            throw new MessageFormatException("Can't parse serialised XML message", xmle);
        } catch (Exception e) {
            logger.error("getMessageName(), got an Exception:" + e);
            throw new MessageFormatException("Can't parse serialised XML message", e);
        } finally {
            if (logger.isDebugEnabled())
                logger.debug("getMessageName(), finally block");
        }
    }

    /**
     * Set schemaBasedMsg field
     */
    private void setSchemaBasedMsg(boolean value) {
        if (logger.isDebugEnabled())
            logger.debug("setSchemaBasedMsg(): called with value " + value);

        schemaBasedMsg = value;
    }

    /**
     * Is it a schema based msg or not?
     */
    @Override
    public boolean isSchemaBasedMsg() {
        return schemaBasedMsg;
    }

    /**
     * If props.getProcessType is MessageDefAndSchemaBased then try to resolve
     * the schema based message name by looking up the message's data binding
     * class name in the map of supported schemas. If it is SchemaDefSet the
     * message is parsed against the configured schema.
     * 
     * @param msgText
     *            XML message to be resolved
     * @throws MessageFormatException
     * @throws NoMessageDefinitionException
     * @throws RepositoryCacheException
     */
    private void resolveSchemaBasedMsgName(String msgText)
            throws MessageFormatException, NoMessageDefinitionException,
            RepositoryCacheException {

        try {
            /*
             * Resolve binding class name of the current message
             */
            msgDataBindingClassName = resolveBindingClassname(msgText);

            if (logger.isDebugEnabled())
                logger.debug("resolveSchemaBasedMsgName(): Data binding class name of current message is "
                        + msgDataBindingClassName
                        + " and processType is "
                        + props.getProcessType());

            // Get the repository cache
            if (repCache == null)
                repCache = RepositoryCache.getInstance();

            // For SchemaDefSet the configured schema name becomes the message name, and the
            // message must bind to that schema's class or parsing fails.
            if (props.getProcessType().equals("SchemaDefSet")) {
                // Parse the message based on known binding class name
                xmlDoc = parseSchemaBasedMsg(props.getSchemaName(),
                        msgDataBindingClassName, msgText);
                setSchemaBasedMsg(true);
                msgName = props.getSchemaName();

            } else if (props.getProcessType().equals(
                    "MessageDefAndSchemaBased")) {
                // The supported-schema map is fetched once per parser instance and then reused for
                // later messages on the same system.
                if (supportedSchema == null) {
                    supportedSchema = repCache.getSchemaNamesMap(props.getSystemName());

                    if (supportedSchema == null) {
                        if (logger.isDebugEnabled())
                            logger.debug("resolveSchemaBasedMsgName(): No schemas supported on system "
                                    + props.getSystemName());
                    } else {
                        if (logger.isDebugEnabled()) {
                            // find msg definition
                            Iterator it = supportedSchema.entrySet().iterator();
                            logger.debug("resolveSchemaBasedMsgName(): Supported schemas on system "
                                    + props.getSystemName() + "/n");

                            while (it.hasNext()) {
                                Map.Entry pairs = (Map.Entry) it.next();
                                logger.debug(pairs.getKey() + " = " + pairs.getValue());
                            }
                        }
                    }
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("resolveSchemaBasedMsgName(): Schemas suppported by system "
                                + props.getSystemName() + "/n");
                        Iterator it = supportedSchema.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry pairs = (Map.Entry) it.next();
                            logger.debug(pairs.getKey() + " = " + pairs.getValue());
                        }
                    }
                }

                // Without a schema map, or with a binding class not in it, the message is treated
                // as plain XML; msgName stays unset so getMessageName falls back to DOM parsing.
                if (supportedSchema == null) {
                    setSchemaBasedMsg(false);

                } else if (supportedSchema.containsKey(msgDataBindingClassName)) {
                    if (logger.isDebugEnabled())
                        logger.debug("resolveSchemaBasedMsgName(): supportedSchema contains key "
                                + msgDataBindingClassName);

                    xmlDoc = unmarshalXml(msgDataBindingClassName, msgText);
                    setSchemaBasedMsg(true);
                    msgName = (String) supportedSchema.get(msgDataBindingClassName);
                }
            } else {
                logger.warn("resolveSchemaBasedMsgName() should not be called if the MessageType has been set on the "
                        + props.getNodeName() + " nodes receptacle");
            }
        } catch (XMLStreamException se) {
            throw new MessageFormatException(se);
        }
    }

    /**
     * This method unmarshals the incoming xml message on to the bindings class
     * provided as input. In addition to verifying if the message binding class
     * matches with the required message binding, this method indirectly
     * validates the message content with the corresponding XML schema
     * definition.
     * 
     * @param schemaName
     *            Schema to be parsed
     * @param msgBindingClassName
     *            Binding class the message would be unmarshalled on to
     * @param msgText
     *            XML message to be parsed
     *            
     * @throws MessageFormatException if unable to parse the message
     * @throws NoMessageDefinitionException  if no corresponding message definition can be found
     * @throws RepositoryCacheException if there is problem accessing the repository cache when retrieving the schema  
     */
    private XmlObject parseSchemaBasedMsg(String schemaName,
            String msgBindingClassName, String msgText)
            throws MessageFormatException, NoMessageDefinitionException,
            RepositoryCacheException {

        // The system name is derived from the node configuration only when it is blank and a node
        // name is available.
        if ((props.getSystemName() == null || props.getSystemName().equals(""))
                && props.getNodeName() != null && !props.getNodeName().equals("")) {
            props.setSystemName(repCache.getNodeConfig(props.getNodeName()).getSystem());
        }

        String nodeName = props.getNodeName();
        NodeRegistry nodeRegistry = AppContextManager.getBean(DefaultNodeRegistryImpl.class);
        // With no node name, the namespace already recorded for the calling thread is kept;
        // otherwise the node's namespace is looked up, and is recorded as the calling namespace
        // before the schema lookup.
        NamespaceBean namespaceBean = Text.isBlank(nodeName) ? NameSpaceMapper.getInstance().getMyCallingNamespace()
                : nodeRegistry.getNamespaceBean(nodeName);
        NameSpaceMapper.getInstance().setMyCallingNamespace(namespaceBean);

        XmlMessageImpl schemaType = repCache.getSchemaDefinition(namespaceBean, props.getSystemName(), schemaName);

        if (schemaType == null) {
            throw new UnparsableMessageException("Unable to load schema "
                    + schemaName + " from system " + props.getSystemName()
                    + " for node " + props.getNodeName());
        }

        String supportedClass = schemaType.getDataBindingClassName();

        // The message's root must bind to exactly the class generated for the requested schema;
        // any other root is rejected rather than parsed.
        if (supportedClass != null && supportedClass.equals(msgBindingClassName)) {
            if (logger.isDebugEnabled())
                logger.debug("parseSchemaBasedMsg() About to unmarshal a message based on schema "
                        + schemaType.getMessageName()
                        + " with data binding class name "
                        + supportedClass);

            return unmarshalXml(msgBindingClassName, msgText);

        } else {
            throw new MessageFormatException(
                    "Unable to parse message text as it is not based on the required"
                            + " schema '" + schemaType.getMessageName()
                            + "'. Instead the message text has a binding class name of "
                            + msgBindingClassName);
        }
    }
    
    /**
     * Returns an empty XMLBean object of the appropriate XML schema document type.
     * 
     * @param dataBindingClassName
     *            Data binding clsas name of the message
     * @return XML document of the appropriate document type
     * @throws UnparsableMessageException when an error occurs during document creation
     */
    private XmlObject getNewDocument(String dataBindingClassName)
            throws UnparsableMessageException {
        return XmlMessageImpl.newXmlDoc(dataBindingClassName);
    }

    /**
     * This method unmarshals the incoming xml message on to the bindings class
     * provided as input. In addition to verifying if the message binding class
     * matches with the required message binding, this method indirectly
     * validates the message content with the corresponding XML schema
     * definition.
     * 
     * @param dataBindingClassName
     *            Binding class the message would be unmarshalled on to
     * @param msgText
     *            XML message to be parsed
     * @return Unmarshalled XML Object
     * @throws UnparsableMessageException
     *             when unmarshalling fails due to
     *             IllegalArgumentException/IllegalAccessException
     *             /InvocationTargetException/SecurityException
     */
    private XmlObject unmarshalXml(String dataBindingClassName, String msgText)
            throws UnparsableMessageException {
        Class xmlDocFactory = null;
        Object xmlDoc = null;
        Method parseMethod = null;
        String xmlDocClassName = dataBindingClassName;
        // XMLBeans 5 keeps a factory per document type in the binding class's static field
        // Factory; its parse(String, XmlOptions) is looked up reflectively because the binding
        // class is only known at runtime.

        if (logger.isDebugEnabled())
            logger.debug("Unmarshalling the input xml message on to bindings class "
                    + dataBindingClassName);

        try {
            Object factory = Class.forName(xmlDocClassName).getField("Factory").get(null);
            xmlDocFactory = factory.getClass();
            Class[] paramTypes = { String.class, XmlOptions.class };
            parseMethod = xmlDocFactory.getMethod("parse", paramTypes);
            XmlOptions xmlOptions = new XmlOptions();
            // A schema mismatch surfaces from parse as an InvocationTargetException, which is
            // wrapped below.
            xmlDoc = parseMethod.invoke(factory, msgText, xmlOptions);

            /*
             * If the xml message doesn't comply/match to the schema
             * corresponding to the binding classname of the message, then a
             * runtime exception would be thrown that would be caught and handled
             * by the exception handler
             */
            return (XmlObject) xmlDoc;

        } catch (ClassNotFoundException e) {
            throw new UnparsableMessageException(
                    "Unable to parse schema based message ", e, msgText);

        } catch (IllegalArgumentException e) {
            throw new UnparsableMessageException(
                    "Unable to parse schema based message ", e, msgText);

        } catch (IllegalAccessException e) {
            throw new UnparsableMessageException(
                    "Unable to parse schema based message ", e, msgText);

        } catch (InvocationTargetException e) {
            throw new UnparsableMessageException(
                    "Unable to parse schema based message ", e, msgText);

        } catch (SecurityException e) {
            throw new UnparsableMessageException(
                    "Unable to parse schema based message ", e, msgText);

        } catch (NoSuchMethodException | NoSuchFieldException e) {
            throw new UnparsableMessageException("Unable to parse message ", e,
                    msgText);
        }
    }

    /**
     * Resolving the xml message to a bindings class name (messageName)
     * by parsing the xml message and traversing till it finds the first
     * element/node and returning its name (as that would be the top
     * level node corresponding to the message name)
     * @param input XML message
     */
    
    private String resolveBindingClassname(String input)
            throws XMLStreamException {
        QName eventName;
        String dataBindingClassName = null;

        if (logger.isDebugEnabled())
            logger.debug("resolveBindingClassname(): Resolving binding class name for input xml message "
                    + input);

        // Input carrying a DOCTYPE is never resolved to a binding class; returning null here means
        // the caller finds no matching schema (SchemaDefSet then fails the binding-class check,
        // MessageDefAndSchemaBased falls back to plain DOM parsing).
        if (input != null && input.indexOf("<!DOCTYPE") != -1) {
            return null;
        }

        // The factory is static and lazily created without synchronisation, so two threads
        // arriving together may each build one; the last assignment wins, and either instance
        // works.
        if (xmlif == null) {
            // This sets a JVM-wide system property before the factory lookup, so it affects every
            // later XMLInputFactory.newInstance() call in the process, not just this parser. It
            // runs only on the first call, while the static factory is still null.
            System.setProperty("javax.xml.stream.XMLInputFactory",
                    "com.sun.xml.stream.ZephyrParserFactory");
            try {
                xmlif = XMLInputFactory.newInstance();

            } catch (FactoryConfigurationError re) {
                throw new XMLStreamException(
                        "resolveBindingClassname(): Unable to create XML input factory for node "
                                + props.getNodeName(), re);
            }
        }

        XMLStreamReader xmlr = xmlif.createXMLStreamReader(new StringReader(input));

        // Only the first START_ELEMENT matters: the loop advances over prolog events (comments,
        // processing instructions, whitespace) and stops at the root element or at a DTD event.
        while (xmlr.hasNext()) {
            switch (xmlr.getEventType()) {
            case XMLStreamConstants.START_ELEMENT:
                eventName = xmlr.getName();
                // The XMLBeans document class name is the generated type name for the root QName
                // plus "Document", e.g. root element Order in some namespace maps to a class
                // ending in "OrderDocument".
                dataBindingClassName = NameUtil.getClassNameFromQName(eventName)
                                + "Document";

                // A root element whose own name already ends in "Document" yields
                // "...DocumentDocument"; XMLBeans disambiguates that clash by appending "1". A
                // root literally named "Document" (class ".DocumentDocument") is left unchanged.
                if (!dataBindingClassName.endsWith(".DocumentDocument")
                        && dataBindingClassName.endsWith("DocumentDocument"))
                    dataBindingClassName = dataBindingClassName.concat("1");

                if (logger.isDebugEnabled())
                    logger.debug("resolveBindingClassname() binding class name = "
                            + dataBindingClassName);

                return dataBindingClassName;

            case XMLStreamConstants.DTD:
                return null;

            default:
                xmlr.next();
            }
        }

        return null;
    }

    /**
     * Get a new Message object containing the schema based message.
     * 
     * @return Message object containing the schema based message.
     * @throws MessageFormatException
     */
    @Override
    public Message getSchemaBasedMessage() throws MessageFormatException {
        try {

            XmlMessageImpl msg = repCache.getNewXmlMessage(
                    props.getNamespace(), props.getNodeName(), msgName);
            msg.setXmlDocument((XmlObject) xmlDoc);
            return msg;

        } catch (NoMessageDefinitionException ne) {
            throw new MessageFormatException(
                    "getSchemaBasedMessage(): Unable to create new schema based message "
                            + msgName
                            + " for node "
                            + props.getNodeName(), ne);

        } catch (RepositoryCacheException re) {
            throw new MessageFormatException(
                    "getSchemaBasedMessage(): Unable to create new schema based message "
                            + msgName
                            + " for node "
                            + props.getNodeName(), re);
        }
    }

    /**
     * Read a (sub) schema based message from the inbound XML document
     * 
     * @param message
     *            Message empty message to read into
     *            
     * @throws MessageFormatException thrown if the message/document is not present or 
     *                                if the message cannot be parsed
     */
    @Override
    public void readSchemaBasedMessage(XmlMessage message) throws MessageFormatException {
        // No document yet: parse the serialised text now, and require that it resolves to a
        // schema-based document whose name matches this message.
        if (xmlDoc == null) {
            // checks that this parser was created with message that has same
            // basename
            if (!message.getBaseMessageName().equals(getMessageName())) {
                throw new MessageFormatException(
                        "Message does not contain required schema based message '"
                                + message.getBaseMessageName()
                                + "'. Got message '" + msgName + "' instead.");
            }
            // getMessageName sets xmlDoc as a side effect, so it is checked again here. A
            // plain-XML parse leaves a Document, which fails the cast on the next line.
            if (xmlDoc != null) {
                ((XmlMessageImpl) message).setXmlDocument((XmlObject) xmlDoc);
            } else {
                throw new MessageFormatException(
                        "Unable to parse schema based message '"
                                + message.getBaseMessageName()
                                + "'. Serialised message = '"
                                + serialisedMessage);
            }

        // document created at start of parsing - get our element from it
        } else if (xmlDoc instanceof Document) {
            String schemaMsgText = null;
            NodeList schemaMsgs = null;

            String schemaNamespace = ((XmlMessageImpl) message).getSchemaNamespaceURI();
            if (schemaNamespace != null && !schemaNamespace.equals("")) {             
                logger.info("Target namespace on schema definition "
                        + ((XmlMessageImpl) message).getMessageName()
                        + " is set to " + schemaNamespace);
                /*
                 * Get the schema message from the xml document
                 */
                schemaMsgs = ((Document) xmlDoc).getElementsByTagNameNS(
                        schemaNamespace, ((XmlMessageImpl) message).getCurrentElementClassName());
            } else {
                logger.info("Target namespace is not set on schema definition "
                        + ((XmlMessageImpl) message).getMessageName());
                // With no target namespace, the element is matched by local name in any namespace;
                // the last match is used.
                schemaMsgs = ((Document) xmlDoc).getElementsByTagNameNS("*",
                        ((XmlMessageImpl) message).getCurrentElementClassName());
            }

            if (schemaMsgs == null || schemaMsgs.item(0) == null) {
                throw new MessageFormatException(
                        "Unable to parse message '"
                                + message.getBaseMessageName()
                                + "'. Serialised message = '"
                                + serialisedMessage);
            }
            
            // re-serialise the element so it can be parsed against the schema; the last match, as a message tagged
            // like its schema's root element (SEPA's Document) holds the schema message inside its own element
            schemaMsgText = extractXMLContent((Element) schemaMsgs.item(schemaMsgs.getLength() - 1));

            try {
                if (repCache == null)
                    repCache = RepositoryCache.getInstance();

                String bindingClassName = resolveBindingClassname(schemaMsgText);
                // Parse the message based on known binding class name
                XmlObject schemaDoc = parseSchemaBasedMsg(message.getMessageName(),
                                bindingClassName, schemaMsgText);
                ((XmlMessageImpl) message).setXmlDocument(schemaDoc);
            } catch (XMLStreamException e) {
                logger.debug("readSchemaBasedMessage(), got an Exception: " + e);
                throw new MessageFormatException("Can't parse serialised XML message", e);
            } catch (Exception e) {
                logger.debug("readSchemaBasedMessage(), got an Exception: " + e);
                throw new MessageFormatException("Can't parse serialised XML message", e);
            }
        } else {
            ((XmlMessageImpl) message).setXmlDocument((XmlObject) xmlDoc);
        }
    }

    private Map<String, List<Node>> getFieldMap(Element parentElement, Message message) {
        if (logger.isDebugEnabled())
            logger.debug("getFieldMap: received Element " + parentElement.getNodeName()
                    + " and Message "
                    + (message != null ? message.getMessageName() : "null"));
        Map<String, List<Node>> fieldMap = new HashMap<String, List<Node>>();
        // Only element children are mapped; text, comments and other node kinds are skipped.
        // Children with the same name are kept in document order so that repeating blocks can be
        // indexed by counter.
        for (Node child = parentElement.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                String name = child.getLocalName();
                // Under UseFixedTags a non-empty Name attribute overrides the tag name as the
                // field key.
                if (fixedTags) {
                    String fixedName = ((Element) child).getAttribute("Name");
                    if (fixedName != null && fixedName.length() > 0)
                        name = fixedName;
                }
                if (message != null && !name.equals(message.getMessageName())) {
                    // This branch reassigns the name to the value it already equals, so the key is
                    // never changed.
                    if (name.equals(message.getMessageTag())) {
                        name = message.getMessageTag();
                        if (logger.isDebugEnabled())
                            logger.debug("getFieldMap: handling tag name " + name
                                    + " for message " + message.getMessageName());
                    }
                }
                List<Node> nodes = fieldMap.get(name);
                if (nodes == null) {
                    nodes = new LinkedList<Node>();
                    nodes.add(child);
                    fieldMap.put(name, nodes);
                } else {
                    nodes.add(child);
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("getFieldMap: fieldMap details follow.");
            logger.debug(Codec.structuredMapToString("fieldMap of " + parentElement.getLocalName()
                    + " and Message " + (message != null ? message.getMessageName() : "null"),
                    fieldMap));
        }
        return fieldMap;
    }

    /**
     * Get the element for the field that has the given name.
     * 
     * @param name
     *            the name of the element to be located
     * @return the element or null if there is no element with the given name
     *         that is a child of the current Element.
     */
    protected Element getFieldMapElement(String name) {
        // Only the first element with a given name is returned; later duplicates are reachable
        // only through block iteration.
        List list = (List) fields.peek().get(name);
        if (list == null)
            return null;
        return (Element) list.get(0);
    }

    /**
     * This is where the work is done. Most of the other methods called on this
     * object by the multiplexer framework are just lookups in the fields Map
     * that is built here.
     * 
     * @param message
     *            the message that is being processed
     * @param isTopLevel
     *            indicates whether the current message is a top-level message
     * @return the string value of the top-level Element for the message
     * @throws MessageFormatException
     */
    @Override
    public String beginMessage(Message message, boolean isTopLevel) throws MessageFormatException {
        String messageName = null;
        if (logger.isDebugEnabled()) {
            logger.debug("beginMessage; serialised message " + message.getMessageName()
                    + (isTopLevel ? " ( is top level)" : " ( is not top level)")
                    + " follows:\n\n" + serialisedMessage + "\n\n");
        }
        Element el;
        if (isTopLevel) {
            // checks that this parser was created with message that has same
            // basename or tag
            if (!message.getBaseMessageName().equals(getMessageName())
                    && !message.getMessageTag().equals(getMessageName())) {
                throw new MessageFormatException(
                        "Message does not contain required message '"
                                + message.getBaseMessageName()
                                + "'. Got message '" + getMessageName()
                                + "' instead.");
            }
            // document created at start of parsing - get our element from it
            el = ((Document) xmlDoc).getDocumentElement();
            Map fieldMap = getFieldMap(el, message);
            fields.push(fieldMap);
        } else {
            messageName = message.getBaseMessageName();
            el = getFieldMapElement(messageName);
            // Fall back to the message tag only when it differs from the base name, to avoid a
            // redundant lookup.
            if (el == null)
                if (!messageName.equals(message.getMessageTag()))
                    el = getFieldMapElement(message.getMessageTag());
            if (logger.isDebugEnabled()) {
                logger.debug("Handling a non-top-level message, of name " + messageName
                        + "; its tag is " + message.getMessageTag() + "; its Field Map Element is "
                        + (el != null ? el.getNodeName() : "null"));
            }
            if (el == null) {
                // An absent sub-message still pushes a (shared, immutable) empty level, so
                // endMessage's pop stays balanced and field lookups return null.
                fields.push(Collections.EMPTY_MAP);
            } else {
                Map fieldMap = getFieldMap(el, message);
                fields.push(fieldMap);
            }
        }
        if (logger.isDebugEnabled() && (message.getMessageName().equals("ResolutionOfInvestigationV02") || message.getMessageName().equals("camt_029_001_02") || message.getMessageName().equals("camt.029.001.02"))) {
            logger.debug("XMLParser; fields is:");
            Codec.structuredListToString("Fields", fields);
        }

        if (el != null) {
            // For messages the element's namespace becomes the active namespace, which later field
            // checks compare against.
            if (isNamespaceValid(el, message, true)) {
                setFieldAttributes(message, el);
                return getElementValue(el);
            } else {
                throw new MessageFormatException(
                        "Message contains an XML namespace declaration which is not in the message definition.  Message name is: "
                                + message.getBaseMessageName() + "; namespace is: "
                                + el.getNamespaceURI() + " with prefix: " + el.getPrefix());
            }
        } else
            return null;
    }

    @Override
    public void endMessage(Message message, boolean isTopLevel) {
        // Pops the level pushed by beginMessage; the two calls must pair up or later lookups read
        // the wrong level.
        fields.pop();
        if (logger.isDebugEnabled()) {
            logger.debug("endMessage for message " + message.getMessageName()
                    + ": details of message follow.");
            ((MessageImpl) message).basicDump();
            ((MessageImpl) message).dump();
        }
    }

    @Override
    public boolean hasNextBlock(BlockInfo blockInfo) throws MessageFormatException {
        String blockName = blockInfo.getRepeatBlock().getRepeatBlockName();

        List list = (List) fields.peek().get(blockName);
        // Block counters are 1-based: a counter of n needs at least n same-named elements, e.g.
        // counter 3 needs three.
        return (list != null && list.size() >= blockInfo.getCounter());
    }

    @Override
    public String beginBlock(Message block, BlockInfo blockInfo) throws MessageFormatException {
        String blockName = blockInfo.getRepeatBlock().getRepeatBlockName();
        if (logger.isDebugEnabled()) {
            logger.debug("beginBlock: block name is " + blockName);
        }
        List list = (List) fields.peek().get(blockName);
        // Counter is 1-based, hence the -1; hasNextBlock must be checked first, otherwise the list
        // may be null or too short.
        Element el = (Element) list.get(blockInfo.getCounter() - 1);
        // Block children are mapped without message-tag handling because no message is passed.
        Map fieldMap = getFieldMap(el, null);
        fields.push(fieldMap);
        setFieldAttributes(block, el);
        String val = getElementValue(el);
        if (logger.isDebugEnabled()) {
            logger.debug("beginBlock: returning  " + val + " for block " + blockName);
        }
        return val;
    }

    @Override
    public void endBlock(Message block, BlockInfo blockInfo) {
        // Pops the level pushed by beginBlock.
        fields.pop();
    }

    @Override
    public String parseString(Field field) throws MessageFormatException {
        if (logger.isDebugEnabled())
            logger.debug("Parsing field '" + field.getFieldName() + "'");
        String fieldContents = null;
        FieldAttributes fieldAttributes = field.getFieldAttributes();
        String fieldName = fieldAttributes.name;
        // The lookup uses the name from the field attributes, which may differ from
        // getFieldName().
        Element el = getFieldMapElement(fieldName);

        if (el == null) {
            if (logger.isDebugEnabled())
                logger.debug("  returning null");
            return null;
        }

        if (isNamespaceValid(el, field, false)) {
            setFieldAttributes(field, el);

            fieldContents = getElementValue(el);

            // If this is an XMLField and its contents are empty, then
            // try searching for XML in the child nodes of the Element
            try {
                // An empty XML-capable field takes the whole element serialised as markup instead
                // of its text; absent metadata throws MetaDataException, which is treated the same
                // as false.
                if (field.containsMetaData("CanContainXML")
                        && XmlUtils.stringToBoolean(field.getMetaData("CanContainXML"))
                        && field.isEmpty()) {
                    logger.debug("Field " + field.getFieldName()
                            + ": CanContainXML is true, and Field is empty; about to try getting XML.");
                    fieldContents = extractXMLContent(el);
                }
            } catch (MetaDataException e) {
                // Ignore if there is no such attribute
            }

            if (logger.isDebugEnabled())
                logger.debug("  returning '" + fieldContents + "'");
            return fieldContents;
        } else {
            throw new MessageFormatException(
                    "XMLParser.parseString(): Element is in the incorrect XML namespace compared to the message definition.  Element name is: "
                            + field.getFieldName() + "; namespace is: " + el.getNamespaceURI()
                            + " with prefix: " + el.getPrefix());
        }
    }

    /**
     * As XMLParser is re-entrant we allow the framework to clean up any
     * references between calls
     */
    @Override
    public void cleanUp() {
        // The parser is reused between messages, so per-message state must be reset here; the
        // repository cache, supported-schema map and active namespace deliberately survive.
        xmlDoc = null;
        msgName = null;
        schemaBasedMsg = false;
        fields.clear();
    }

    private String getElementValue(Element element) {
        if (element == null)
            return null;

        StringBuffer value = new StringBuffer();
        // Only direct text and CDATA children are concatenated; text inside nested elements is not
        // included.
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            switch (node.getNodeType()) {
            case Node.CDATA_SECTION_NODE:
            case Node.TEXT_NODE:
                value.append(node.getNodeValue());
                break;
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getElementValue: returning " + value.toString() + " for Element "
                    + element.getNodeName());
        }
        return value.toString();
    }

    /**
     * This is a helper method to extract an XML tag from within an Element.
     * 
     * The Element is serialised out to a String, which is what this method
     * returns.
     * 
     * @param element
     *            The Element to be serialised.
     *            
     * @return The element in String format,
     */
    private String extractXMLContent(Element element) throws MessageFormatException {
        if (element == null)
            return null;

        XMLSerializer serialiser = new XMLSerializer();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        serialiser.setOutputByteStream(baos);
        // Namespace fixup declares the namespaces the element inherits from its ancestors, so that
        // the text parses against its schema on its own.
        serialiser.setNamespaces(true);
        try {
            serialiser.serialize(element);
        } catch (IOException e) {
            throw new MessageFormatException(getClass().getName()
                    + " error serialising the element " + element.getLocalName(), e);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("extractXMLContent(): returning " + baos.toString() + " for Element "
                    + element.getNodeName());
        }
        // baos.toString() decodes the bytes with the platform default charset.
        return baos.toString();
    }

    /**
     * Set all the attributes in the field or message by copying them from the
     * given element.
     * 
     * @param field
     *            the field to be updated
     * @param element
     *            the element to be copied
     */
    public void setFieldAttributes(Field field, Element element) throws MessageFormatException {
        Iterator iterator = field.getAttributeNameIterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            String value = element.getAttribute(name);
            // Attributes that are absent or blank on the element leave the field's current value
            // untouched.
            if (Text.isBlank(value))
                continue;
            // ErrorCode and ErrorDetails are routed to dedicated setters; ErrorDetails is applied
            // only to messages, and for any other field it falls through to setAttribute.
            if ("ErrorCode".equals(name)) {
                field.setErrorCode(value);
            } else if ("ErrorDetails".equals(name) && field instanceof Message) {
                ((Message) field).setErrorDetails(value);
            } else {
                try {
                    field.setAttribute(name, value);
                } catch (MeridianException e) {
                    throw new MessageFormatException("Unable to parse attributes", e);
                }
            }
        }
    }

    /**
     * Determines whether the element's XML namespace is valid compared to the
     * field's XML namespace definition.
     * 
     * The following rules are used:
     * <ul>
     * <li>Element has a namespace: valid if it equals the active namespace and
     * the field's namespace URI is that of the active namespace, otherwise
     * valid if the namespace is in scope for the field. If requested, the
     * active namespace becomes the namespace of the element.</li>
     * <li>Element has no namespace: valid only if the field has no
     * namespace.</li>
     * </ul>
     * 
     * @param element
     *            the element of the field we are interrogating
     * @param field
     *            the field with the meta-data we expect the element to satisfy
     * @param setActive
     *            whether the active namespace is set to the element's namespace
     * @return true if the element has a valid namespace declaration otherwise
     *         false
     */
    private boolean isNamespaceValid(Element element, Field field, boolean setActive) {

        boolean retVal = false;
        logger.debug("isNamespaceValid(), start");

        // FYI: getNamespaceURI could be null or empty string
        String elementNamespaceURI = element.getNamespaceURI();
        Namespace currentElementNamespace = null;


        if (logger.isDebugEnabled()) {
            String strActiveNamespace = null;
            if (activeNamespace != null) {
                strActiveNamespace = activeNamespace.getURI();
            }
            logger.debug("isNamespaceValid(), element namespace is "
                    + elementNamespaceURI + " activenamespace is " + strActiveNamespace
                    + " and field namespace is " + field.getNamespaceURI());
        }

        // An element with a namespace is valid when it matches the active namespace and the field
        // also declares that namespace; otherwise the field decides whether the namespace is in
        // scope.
        if (elementNamespaceURI != null) {
            currentElementNamespace = new Namespace(null, elementNamespaceURI);
            if (activeNamespace != null && currentElementNamespace.equals(activeNamespace)
                    && field.getNamespaceURI() != null
                    && field.getNamespaceURI().equals(activeNamespace.getURI())) {
                retVal = true;
            } else {
                retVal = field.isNamespaceInScope(currentElementNamespace);
            }
            // This runs even when the check fails, so the active namespace still moves to this
            // element's namespace.
            if (setActive) {
                activeNamespace = currentElementNamespace;
            }
        } else if (field.hasNamespace()) {

            // An element without a namespace is rejected whenever the field declares one.
            retVal = false;
        } else {
            retVal = true;
        }
        return retVal;
    }

}
