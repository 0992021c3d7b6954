/*
 * Builds a MessageImpl definition from a repository XML document whose root element is Message or
 * FieldList. getMessage fetches the DOM from the document loader, reads the root's attributes
 * through MessageAttributeHandler, resolves the deferred style attributes and namespace settings,
 * and then walks the child elements through MessageChildElementHandler. That handler sends F,
 * FieldListRef, MessageRef, SchemaRef, RepeatBlock and StyleParam elements to their own methods,
 * and getRepeatBlock feeds back into the same child walk with a prototype message, so blocks can
 * nest. Element and attribute names become integer IDs through static ConstMap tables, and
 * DOMReader hands each ID to a handler whose switch acts on it. Referenced field lists, messages,
 * schemas and namespace lists come from the shared RepositoryCache, while getMessagePathByTag
 * separately resolves a message path through a system's MessageNames.xml mapping document.
 */
package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.FieldTypeEnum;
import com.oblatro.meridian.repository.JustifyEnum;
import com.oblatro.meridian.repository.RepeatMethodEnum;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.MetaDataMapImpl;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.RepeatBlockImpl;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.util.ConstMap;
import com.oblatro.meridian.util.format.FormatUtils;
import com.oblatro.meridian.util.format.StringUtils;
import com.oblatro.meridian.util.format.VBDateFormatConverter;
import com.oblatro.meridian.util.format.VBNumberFormatConverter;
import com.oblatro.meridian.util.xml.AttributeHandler;
import com.oblatro.meridian.util.xml.DOMReader;
import com.oblatro.meridian.util.xml.ElementHandler;
import com.oblatro.meridian.util.xml.Namespace;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a message from a repository document by parsing its XML version. The
 * message contains both meta data and data beans for the fields.
 * 
 */
public class MessageLoader {
    public static final String _revision = "$Id: MessageLoader.java,v 1.22.2.1 2010-09-22 14:04:50 devuser Exp $";

    /*
     * the user date format used for the Base Date.
     */
    static String BASE_DATE_FORMAT = "yyyy/MM/dd";

    /*
     * Maps from element name strings to element IDs.
     */
    private static ConstMap elementMap;
    /**
     * Name-to-ID lookup tables, one per element kind, filled once in the static block below and
     * handed to DOMReader so that each handler can switch on an int instead of comparing strings.
     */
    private static ConstMap msgAttrMap;
    private static ConstMap fieldAttrMap;
    private static ConstMap fieldTypeMap = new ConstMap();
    private static ConstMap repeatBlockAttrMap;

    /*
     * Element IDs. Each different element that the appears in the XML.
     */
    private static final int START_ELEMENT_ID = 0;
    /**
     * Values stored in elementMap and matched by the case labels of both child element handlers;
     * an element name without an entry in elementMap never reaches those switches as one of these
     * IDs.
     */
    private static final int ELEMENT_DESCRIPTION = 0;
    private static final int ELEMENT_F = 1;
    private static final int ELEMENT_FIELD_LIST_REF = 2;
    private static final int ELEMENT_MESSAGE_REF = 3;
    private static final int ELEMENT_REPEAT_BLOCK = 4;
    private static final int ELEMENT_STYLE_PARAM = 5;
    private static final int ELEMENT_SCHEMA_REF = 6;

    /*
     * Message attribute IDs. Each different attribute that appears in a Message
     * element.
     */
    private static final int START_MESSAGE_ATTR_ID = 100;
    /**
     * Message attribute IDs, used only by msgAttrMap and the MessageAttributeHandler switch. Java
     * requires the case constants in that switch to be distinct, so any new ID added here must not
     * repeat a value already used in this set.
     */
    private static final int MESSAGE_ATTR_FORMAT = 100;
    private static final int MESSAGE_ATTR_MESSAGE_TYPE = 101;
    private static final int MESSAGE_ATTR_NAME = 102;
    private static final int MESSAGE_ATTR_SYSTEM = 103;
    private static final int MESSAGE_ATTR_VERSION = 104;
    private static final int MESSAGE_ATTR_FIELD_STYLE = 105;
    private static final int MESSAGE_ATTR_MESSAGE_STYLE = 106;
    private static final int MESSAGE_ATTR_PROG_ID = 107;
    private static final int MESSAGE_ATTR_XML_ATTRIBUTES = 108;
    private static final int MESSAGE_ATTR_MESSAGE_TAG = 109;
    private static final int MESSAGE_ATTR_FIELD_SEPARATOR = 110;
    private static final int MESSAGE_ATTR_QUOTE_CHAR = 111;
    private static final int MESSAGE_ATTR_PAD_CHAR = 112;
    private static final int MESSAGE_ATTR_FIELD_TAG = 113;
    private static final int MESSAGE_ATTR_MANDATORY = 114;
    private static final int MESSAGE_ATTR_VARIABLE_LENGTH = 115;
    private static final int MESSAGE_ATTR_PROGID = 116;
    private static final int MESSAGE_ATTR_USE_ACTIVE_AS_DEFAULT = 117;
    private static final int MESSAGE_ATTR_ISHEADER = 118;
    private static final int MESSAGE_ATTR_FIELDTAG = 119;
    private static final int MESSAGE_ATTR_REPEATTYPE = 120;
    private static final int MESSAGE_ATTR_ENDTEXT = 121;
    private static final int MESSAGE_ATTR_ACTIVE_NAMESPACE_URI = 122;
    private static final int MESSAGE_ATTR_ACTIVE_NAMESPACE_PREFIX = 123;
    private static final int MESSAGE_ATTR_NAMESPACE_IS_ACTIVE = 124;
    private static final int MESSAGE_ATTR_NAMESPACE_LIST = 125;
    private static final int MESSAGE_ATTR_LENGTH = 126;
    private static final int MESSAGE_ATTR_TYPE = 127;
    private static final int MESSAGE_ATTR_DECIMAL_PLACES = 128;
    private static final int MESSAGE_ATTR_DEFAULT_VALUE = 129;
    private static final int MESSAGE_ATTR_FIXED_TEXT = 130;
    private static final int MESSAGE_ATTR_JUSTIFY = 131;
    private static final int MESSAGE_ATTR_MAX_LENGTH = 132;
    private static final int MESSAGE_ATTR_PAD_WITH_ZEROES = 133;
    private static final int MESSAGE_ATTR_SHOW_POSITIVE_SIGN = 134;
    private static final int MESSAGE_ATTR_TAG = 135;
    private static final int MESSAGE_ATTR_TRIM = 136;
    private static final int MESSAGE_ATTR_BASE_DATE = 137;
    private static final int MESSAGE_ATTR_PAD_WITH_ZEROS = 138;
    private static final int MESSAGE_ATTR_VALUE_FORMAT = 139;
    private static final int MESSAGE_ATTR_HEADER_FIELD_TYPE = 140;
    private static final int MESSAGE_ATTR_USE_NATIVE_XML = 141;
    /*
     * Field attribute IDs. Each different attribute that appears in a F
     * element.
     */
    private static final int START_FIELD_ATTR_ID = 200;
    /**
     * Field attribute IDs for fieldAttrMap and the FieldAttributeHandler switch. They only have to
     * be unique within this set, because each attribute map is switched on by its own handler and
     * the sets never meet.
     */
    private static final int FIELD_ATTR_DECIMAL_PLACES = 200;
    private static final int FIELD_ATTR_DEFAULT_VALUE = 201;
    private static final int FIELD_ATTR_FIXED_TEXT = 202;
    private static final int FIELD_ATTR_FORMAT = 203;
    private static final int FIELD_ATTR_JUSTIFY = 204;
    private static final int FIELD_ATTR_LENGTH = 205;
    private static final int FIELD_ATTR_MANDATORY = 206;
    private static final int FIELD_ATTR_MAX_LENGTH = 207;
    private static final int FIELD_ATTR_NAME = 208;
    private static final int FIELD_ATTR_PAD_WITH_ZEROES = 209;
    private static final int FIELD_ATTR_SHOW_POSITIVE_SIGN = 210;
    private static final int FIELD_ATTR_TAG = 211;
    private static final int FIELD_ATTR_TRIM = 212;
    private static final int FIELD_ATTR_TYPE = 213;
    private static final int FIELD_ATTR_XML_ATTRIBUTES = 214;
    private static final int FIELD_ATTR_BASE_DATE = 215;
    private static final int FIELD_PAD_WITH_ZEROS = 216;
    private static final int FIELD_ATTR_VALUE_FORMAT = 217;
    private static final int FIELD_FIELDTAG = 220;
    private static final int FIELD_ISHEADER = 221;
    private static final int FIELD_SYSTEM = 222;
    private static final int FIELD_VERSION = 223;
    private static final int FIELD_REPEAT_TYPE = 224;
    private static final int FIELD_END_TEXT = 225;
    private static final int FIELD_USE_ACTIVE_AS_DEFAULT = 226;
    private static final int FIELD_ATTR_HEADER_FIELD_TYPE = 227;
    /**
     * The namespace IDs here fall in the 128–131 range, which the message set also uses. This is
     * harmless because fieldAttrMap and the field switch are never mixed with the message tables.
     */
    private static final int FIELD_ATTR_ACTIVE_NAMESPACE_URI = 128;
    private static final int FIELD_ATTR_ACTIVE_NAMESPACE_PREFIX = 129;
    private static final int FIELD_ATTR_NAMESPACE_IS_ACTIVE = 130;
    private static final int FIELD_ATTR_NAMESPACE_LIST = 131;

    /*
     * RepeatBlock attribute ids.
     */
    private static final int START_REPEAT_BLOCK_ATTR_ID = 200;
    /**
     * RepeatBlock attribute IDs, split into a 200–208 group and a 109–123 group. Both ranges
     * overlap numbers from the other sets, which is allowed because only repeatBlockAttrMap and
     * RepeatBlockAttributeHandler use them.
     */
    private static final int REPEAT_BLOCK_ATTR_COUNTER_FIELD = 200;
    private static final int REPEAT_BLOCK_ATTR_END_TEXT = 201;
    private static final int REPEAT_BLOCK_ATTR_FIXED_COUNT = 202;
    private static final int REPEAT_BLOCK_ATTR_MANDATORY = 203;
    private static final int REPEAT_BLOCK_ATTR_NAME = 204;
    private static final int REPEAT_BLOCK_ATTR_REPEAT_TYPE = 205;
    private static final int REPEAT_BLOCK_ATTR_XML_ATTRIBUTES = 206;
    private static final int REPEAT_BLOCK_ATTR_NAMESPACE_URI = 207;
    private static final int REPEAT_BLOCK_ATTR_FORMAT = 208;
    private static final int REPEAT_BLOCK_ATTR_LENGTH = 109;
    private static final int REPEAT_BLOCK_ATTR_TYPE = 110;
    private static final int REPEAT_BLOCK_ATTR_DECIMAL_PLACES = 111;
    private static final int REPEAT_BLOCK_ATTR_DEFAULT_VALUE = 112;
    private static final int REPEAT_BLOCK_ATTR_FIXED_TEXT = 113;
    private static final int REPEAT_BLOCK_ATTR_JUSTIFY = 114;
    private static final int REPEAT_BLOCK_ATTR_MAX_LENGTH = 115;
    private static final int REPEAT_BLOCK_ATTR_PAD_WITH_ZEROES = 116;
    private static final int REPEAT_BLOCK_ATTR_SHOW_POSITIVE_SIGN = 117;
    private static final int REPEAT_BLOCK_ATTR_TAG = 118;
    private static final int REPEAT_BLOCK_ATTR_TRIM = 119;
    private static final int REPEAT_BLOCK_ATTR_BASE_DATE = 120;
    private static final int REPEAT_BLOCK_ATTR_PAD_WITH_ZEROS = 121;
    private static final int REPEAT_BLOCK_ATTR_VALUE_FORMAT = 122;
    private static final int REPEAT_BLOCK_ATTR_HEADER_FIELD_TYPE = 123;

    static {
        // The keys are the literal XML names as they appear in repository documents, so a renamed
        // element or attribute in the XML needs a matching change here as well as a case in the
        // relevant handler.
        elementMap = new ConstMap();
        elementMap.put("Description", new Integer(ELEMENT_DESCRIPTION));
        elementMap.put("F", new Integer(ELEMENT_F));
        elementMap.put("FieldListRef", new Integer(ELEMENT_FIELD_LIST_REF));
        elementMap.put("MessageRef", new Integer(ELEMENT_MESSAGE_REF));
        elementMap.put("RepeatBlock", new Integer(ELEMENT_REPEAT_BLOCK));
        elementMap.put("StyleParam", new Integer(ELEMENT_STYLE_PARAM));
        elementMap.put("SchemaRef", new Integer(ELEMENT_SCHEMA_REF));

        msgAttrMap = new ConstMap();
        msgAttrMap.put("Format", new Integer(MESSAGE_ATTR_FORMAT));
        msgAttrMap.put("MessageType", new Integer(MESSAGE_ATTR_MESSAGE_TYPE));
        msgAttrMap.put("Name", new Integer(MESSAGE_ATTR_NAME));
        msgAttrMap.put("System", new Integer(MESSAGE_ATTR_SYSTEM));
        msgAttrMap.put("Version", new Integer(MESSAGE_ATTR_VERSION));
        msgAttrMap.put("FieldStyle", new Integer(MESSAGE_ATTR_FIELD_STYLE));
        msgAttrMap.put("MessageStyle", new Integer(MESSAGE_ATTR_MESSAGE_STYLE));
        msgAttrMap.put("ProgID", new Integer(MESSAGE_ATTR_PROG_ID));
        msgAttrMap.put("XmlAttributes", new Integer(MESSAGE_ATTR_XML_ATTRIBUTES));

        // Further Message attribute names that are accepted; several of them map to IDs whose
        // handler case only breaks, which lets the document carry the attribute without any effect
        // on the message.
        msgAttrMap.put("MessageTag", new Integer(MESSAGE_ATTR_MESSAGE_TAG));
        msgAttrMap.put("FieldSeparator",
                new Integer(MESSAGE_ATTR_FIELD_SEPARATOR));
        msgAttrMap.put("QuoteCharacter",
                new Integer(MESSAGE_ATTR_QUOTE_CHAR));
        msgAttrMap.put("PadCharacter", new Integer(MESSAGE_ATTR_PAD_CHAR));
        msgAttrMap.put("FieldTag", new Integer(MESSAGE_ATTR_FIELD_TAG));
        msgAttrMap.put("Mandatory", new Integer(MESSAGE_ATTR_MANDATORY));
        msgAttrMap.put("VariableLength", new Integer(
                MESSAGE_ATTR_VARIABLE_LENGTH));

        // The "ProgId" spelling is registered next to "ProgID" above and maps to the same ID
        // constant, so either spelling resolves to one identifier.
        msgAttrMap.put("ProgId", new Integer(MESSAGE_ATTR_PROG_ID));
        msgAttrMap.put("Version", new Integer(MESSAGE_ATTR_VERSION));
        msgAttrMap.put("IsHeader", new Integer(MESSAGE_ATTR_ISHEADER));
        msgAttrMap.put("FieldTag", new Integer(MESSAGE_ATTR_FIELDTAG));
        msgAttrMap.put("RepeatType", new Integer(MESSAGE_ATTR_REPEATTYPE));
        msgAttrMap.put("EndText", new Integer(MESSAGE_ATTR_ENDTEXT));
        msgAttrMap.put("ActiveNamespace", new Integer(
                MESSAGE_ATTR_ACTIVE_NAMESPACE_URI));
        msgAttrMap.put("ActivePrefix", new Integer(
                MESSAGE_ATTR_ACTIVE_NAMESPACE_PREFIX));
        msgAttrMap.put("UseActiveNamespaceAsDefault", new Integer(
                MESSAGE_ATTR_USE_ACTIVE_AS_DEFAULT));
        msgAttrMap.put("NamespaceList", new Integer(
                MESSAGE_ATTR_NAMESPACE_LIST));
        msgAttrMap.put("Length", new Integer(MESSAGE_ATTR_LENGTH));
        msgAttrMap.put("Type", new Integer(MESSAGE_ATTR_TYPE));
        msgAttrMap
                .put("DecimalPlaces", new Integer(MESSAGE_ATTR_DECIMAL_PLACES));
        msgAttrMap.put("DefaultValue", new Integer(MESSAGE_ATTR_DEFAULT_VALUE));
        msgAttrMap.put("FixedText", new Integer(MESSAGE_ATTR_FIXED_TEXT));
        msgAttrMap.put("Justify", new Integer(MESSAGE_ATTR_JUSTIFY));
        msgAttrMap.put("MaxLength", new Integer(MESSAGE_ATTR_MAX_LENGTH));
        msgAttrMap
                .put("PadWithZeroes", new Integer(MESSAGE_ATTR_PAD_WITH_ZEROES));
        msgAttrMap.put("ShowPositiveSign", new Integer(
                MESSAGE_ATTR_SHOW_POSITIVE_SIGN));
        msgAttrMap.put("Tag", new Integer(MESSAGE_ATTR_TAG));
        msgAttrMap.put("Trim", new Integer(MESSAGE_ATTR_TRIM));
        msgAttrMap.put("BaseDate", new Integer(MESSAGE_ATTR_BASE_DATE));
        msgAttrMap.put("PadWithZeros", new Integer(MESSAGE_ATTR_PAD_WITH_ZEROS));
        msgAttrMap.put("ValueFormat", new Integer(MESSAGE_ATTR_VALUE_FORMAT));
        msgAttrMap.put("HeaderFieldType", new Integer(
                MESSAGE_ATTR_HEADER_FIELD_TYPE));
        msgAttrMap.put("UseNativeXml", new Integer(MESSAGE_ATTR_USE_NATIVE_XML));

        // F element attributes; every name registered here must have a case in
        // FieldAttributeHandler.handleAttribute or the element is rejected by that switch's
        // default branch.
        fieldAttrMap = new ConstMap();
        fieldAttrMap.put("DecimalPlaces", new Integer(
                FIELD_ATTR_DECIMAL_PLACES));
        fieldAttrMap.put("DefaultValue", new Integer(FIELD_ATTR_DEFAULT_VALUE));
        fieldAttrMap.put("FixedText", new Integer(FIELD_ATTR_FIXED_TEXT));
        fieldAttrMap.put("Format", new Integer(FIELD_ATTR_FORMAT));
        fieldAttrMap.put("Justify", new Integer(FIELD_ATTR_JUSTIFY));
        fieldAttrMap.put("Length", new Integer(FIELD_ATTR_LENGTH));
        fieldAttrMap.put("Mandatory", new Integer(FIELD_ATTR_MANDATORY));
        fieldAttrMap.put("MaxLength", new Integer(FIELD_ATTR_MAX_LENGTH));
        fieldAttrMap.put("Name", new Integer(FIELD_ATTR_NAME));
        fieldAttrMap.put("PadWithZeroes", new Integer(
                FIELD_ATTR_PAD_WITH_ZEROES));
        fieldAttrMap.put("ShowPositiveSign", new Integer(
                FIELD_ATTR_SHOW_POSITIVE_SIGN));
        fieldAttrMap.put("Tag", new Integer(FIELD_ATTR_TAG));
        fieldAttrMap.put("Trim", new Integer(FIELD_ATTR_TRIM));
        fieldAttrMap.put("Type", new Integer(FIELD_ATTR_TYPE));
        fieldAttrMap.put("XmlAttributes", new Integer(
                FIELD_ATTR_XML_ATTRIBUTES));
        fieldAttrMap.put("BaseDate", new Integer(FIELD_ATTR_BASE_DATE));
        fieldAttrMap.put("PadWithZeros", new Integer(FIELD_PAD_WITH_ZEROS));
        fieldAttrMap.put("ValueFormat", new Integer(FIELD_ATTR_VALUE_FORMAT));

        // These names are registered so that F elements may carry them, but the field handler's
        // cases for FieldTag, IsHeader, System, Version and RepeatType only break.
        fieldAttrMap.put("FieldTag", new Integer(FIELD_FIELDTAG));
        fieldAttrMap.put("IsHeader", new Integer(FIELD_ISHEADER));
        fieldAttrMap.put("System", new Integer(FIELD_SYSTEM));
        fieldAttrMap.put("Version", new Integer(FIELD_VERSION));
        fieldAttrMap.put("RepeatType", new Integer(FIELD_REPEAT_TYPE));
        fieldAttrMap.put("EndText", new Integer(FIELD_END_TEXT));
        fieldAttrMap.put("HeaderFieldType", new Integer(FIELD_ATTR_HEADER_FIELD_TYPE));
        fieldAttrMap.put("ActiveNamespace", new Integer(
                FIELD_ATTR_ACTIVE_NAMESPACE_URI));
        fieldAttrMap.put("ActivePrefix", new Integer(
                FIELD_ATTR_ACTIVE_NAMESPACE_PREFIX));
        fieldAttrMap.put("UseActiveNamespaceAsDefault", new Integer(
                FIELD_USE_ACTIVE_AS_DEFAULT));
        fieldAttrMap.put("NamespaceList",
                new Integer(FIELD_ATTR_NAMESPACE_LIST));

        // RepeatBlock attributes; only CounterField, EndText, FixedCount, Mandatory, Name,
        // ActiveNamespace, RepeatType, Type, ValueFormat and XmlAttributes have cases in the
        // handler that do something.
        repeatBlockAttrMap = new ConstMap();
        repeatBlockAttrMap.put("CounterField", new Integer(
                REPEAT_BLOCK_ATTR_COUNTER_FIELD));
        repeatBlockAttrMap.put("EndText", new Integer(REPEAT_BLOCK_ATTR_END_TEXT));
        repeatBlockAttrMap.put("FixedCount", new Integer(
                REPEAT_BLOCK_ATTR_FIXED_COUNT));
        repeatBlockAttrMap.put("Mandatory", new Integer(
                REPEAT_BLOCK_ATTR_MANDATORY));
        repeatBlockAttrMap.put("Name", new Integer(REPEAT_BLOCK_ATTR_NAME));
        repeatBlockAttrMap.put("RepeatType", new Integer(
                REPEAT_BLOCK_ATTR_REPEAT_TYPE));
        repeatBlockAttrMap.put("XmlAttributes", new Integer(
                REPEAT_BLOCK_ATTR_XML_ATTRIBUTES));
        repeatBlockAttrMap.put("ActiveNamespace", new Integer(
                REPEAT_BLOCK_ATTR_NAMESPACE_URI));
        repeatBlockAttrMap.put("Format", new Integer(REPEAT_BLOCK_ATTR_FORMAT));
        repeatBlockAttrMap.put("Length", new Integer(REPEAT_BLOCK_ATTR_LENGTH));
        repeatBlockAttrMap.put("Type", new Integer(REPEAT_BLOCK_ATTR_TYPE));
        repeatBlockAttrMap.put("DecimalPlaces", new Integer(REPEAT_BLOCK_ATTR_DECIMAL_PLACES));
        repeatBlockAttrMap.put("DefaultValue", new Integer(REPEAT_BLOCK_ATTR_DEFAULT_VALUE));
        repeatBlockAttrMap.put("FixedText", new Integer(REPEAT_BLOCK_ATTR_FIXED_TEXT));
        repeatBlockAttrMap.put("Justify", new Integer(REPEAT_BLOCK_ATTR_JUSTIFY));
        repeatBlockAttrMap.put("MaxLength", new Integer(REPEAT_BLOCK_ATTR_MAX_LENGTH));
        repeatBlockAttrMap.put("PadWithZeroes", new Integer(REPEAT_BLOCK_ATTR_PAD_WITH_ZEROES));
        repeatBlockAttrMap.put("ShowPositiveSign", new Integer(REPEAT_BLOCK_ATTR_SHOW_POSITIVE_SIGN));
        repeatBlockAttrMap.put("Tag", new Integer(REPEAT_BLOCK_ATTR_TAG));
        repeatBlockAttrMap.put("Trim", new Integer(REPEAT_BLOCK_ATTR_TRIM));
        repeatBlockAttrMap.put("BaseDate", new Integer(REPEAT_BLOCK_ATTR_BASE_DATE));
        repeatBlockAttrMap.put("PadWithZeros", new Integer(REPEAT_BLOCK_ATTR_PAD_WITH_ZEROS));
        repeatBlockAttrMap.put("ValueFormat", new Integer(REPEAT_BLOCK_ATTR_VALUE_FORMAT));
        repeatBlockAttrMap.put("HeaderFieldType", new Integer(REPEAT_BLOCK_ATTR_HEADER_FIELD_TYPE));
    }

    /*
     * Reference to the cache object.
     */
    private RepositoryCache repositoryCache;
    /**
     * Primary source of repository documents for getMessage and getMessagePathByTag.
     */
    private RepositoryDocLoader docLoader;
    /**
     * Secondary document source, created on first need inside getMessage and then kept for later
     * calls.
     */
    private RepositoryDocClassLoader repDocClassLoader;
    /*
     * The DOM reader object.
     */
    private DOMReader domReader = new DOMReader();
    /**
     * Parses a field's DefaultValue attribute into the field once the field's type and format have
     * been settled.
     */
    private FormatUtils formatUtils = new FormatUtils();

    /*
     * Logger object.
     */
    static Logger logger = Logger.getLogger(MessageLoader.class.getName());

    /**
     * 
     * @param repositoryCache
     */
    public MessageLoader(RepositoryCache repositoryCache,
            RepositoryDocLoader docLoader) {
        this.repositoryCache = repositoryCache;
        this.docLoader = docLoader;
    }

    /**
     * Gets message definition by loading its repository document.
     * 
     * @param path
     * @return
     */
    public MessageImpl getMessage(String path)
            throws RepositoryLoaderException, MessageException,
            RepositoryCacheException {

        // getMessage returns null when no document is found, throws RepositoryLoaderException when
        // the root is neither Message nor FieldList, and otherwise returns a fully built message
        // that has been marked unmodified.
        Document doc = null;
        // Only for this particular loader subclass does a null result fall back to
        // RepositoryDocClassLoader; every other loader gets a single lookup.
        if (docLoader instanceof BankFusionRepositoryDocLoader) {
            doc = docLoader.getDocument(path,true);
            if (doc == null) {
                if (repDocClassLoader == null)
                    repDocClassLoader = new RepositoryDocClassLoader();
                    // Despite the indentation, only the creation line above is governed by the
                    // inner if; this lookup runs whenever doc is still null.
                    doc=repDocClassLoader.getDocument(path,true);
            }
        } else {
            doc = docLoader.getDocument(path,true);
        }

        // When the fallback above still yields null, the class-path loader is asked once more for
        // the same path before giving up.
        if (docLoader instanceof BankFusionRepositoryDocLoader) {
            if (doc == null) {
                if (repDocClassLoader == null)
                    repDocClassLoader = new RepositoryDocClassLoader();
                doc = repDocClassLoader.getDocument(path,true);
            }
        }
        // Callers must expect null here for an unknown path instead of an exception.
        if (doc == null) {
            // a message that can't be found is reported by returning null
            return null;
        }

        if (logger.isDebugEnabled())
            logger.debug("getMessage, doc = " + doc);

        /*
         * Parse the structure of the XML message. Access to the XML document
         * is via DOM methods. Make sure the top level element is a Message
         * or a FieldList.
         */
        Element msgElement = doc.getDocumentElement();
        String tagName = msgElement.getTagName();
        if (logger.isDebugEnabled())
            logger.debug("getMessage, tagName = " + tagName);
        // A FieldList document goes through exactly the same attribute and child handling as a
        // Message, so both end up as a MessageImpl.
        boolean match = tagName.equals("Message") || tagName.equals("FieldList");
        if (!match)
            throw new RepositoryLoaderException(
                            "Root element of XML document is not Message or FieldList");

        /*
         * Create a message instance and fill it with backing data for all
         * fields specified in message element attributes.
         */
        MessageImpl msg = new MessageImpl();
        // Attributes are read before any children because each field copies the message's field
        // metadata when it is created, and the system name set here is the key for cache lookups
        // in the ref elements.
        getMessageAttrs(msgElement, msg);

        if (logger.isDebugEnabled())
            logger.debug("getMessage(), about to set Loader Path to "+path);
        // The loader path is recorded after the attributes, so the debug output inside
        // getMessageAttrs shows the value the message had before this call.
        msg.setLoaderPath(path);
        System.err.flush();
        /*
         * Create the fields and get the values for fields from the XML. The
         * content of each field's bean is set.
         */
        getMessageChildElements(msgElement, msg);

        /*
         * The (potential) use of default values will, of course, mean that the
         * message instance is 'modified', so it needs to be officially
         * unmarked, so to speak.
         */
        msg.setModified(false);

        return msg;
    }

    /**
     * Using the repository path, get the name of the document as it would be in
     * the Systems directory.
     * 
     * @param path
     * @return
     */
    public String getMessagePathByTag(String path)
            throws RepositoryLoaderException {

        // Example: "Systems/A/B/Messages/Pay.xml" splits into [Systems, A, B, Messages, Pay.xml].
        // system starts as "A", the loop adds "B" (i runs from 2 to below 3), and the second-last
        // segment is skipped. A path with fewer than two segments throws
        // ArrayIndexOutOfBoundsException here.
        String[] pathParts = path.split("/");
        String system = pathParts[1];
        for (int i = 2; i < pathParts.length - 2; i++)
            system += "/" + pathParts[i];
        // The last segment loses its final four characters, so "Pay.xml" becomes "Pay". A last
        // segment shorter than four characters makes substring throw
        // StringIndexOutOfBoundsException.
        String messageNameFull = pathParts[pathParts.length - 1].trim();
        // strip the ".xml" from message name
        String messageName = messageNameFull.substring(0,
                messageNameFull.length() - 4);

        // For the example above this becomes "Systems/A/B/MessageNames.xml".
        String msgNamesPath = "Systems/" + system + "/MessageNames.xml";

        logger.debug(getClass().getName() + ".getMessagePathByTag(): "
                + "about to get Document for path " + msgNamesPath);

        // A missing mapping document gives null, the same as a missing mapping inside it.
        Document doc = docLoader.getDocument(msgNamesPath,true);
        if (doc == null)
            return null;
        if (logger.isDebugEnabled())
            logger.debug("getMessagePathByTag(): doc = " + doc.getLocalName());

        Element msgNamesElement = doc.getDocumentElement();
        // getElementsByTagName matches MessageTagMapping elements at any depth below the root, not
        // just direct children.
        NodeList mappings = msgNamesElement
                .getElementsByTagName("MessageTagMapping");
        Element mapping;
        NodeList fromTags;
        String from;
        NodeList toTags;
        String to;
        String retVal = null;
        logger.debug("getMessagePathByTag(): processing " + mappings.getLength()
                + " mappings for message " + messageName);
        // Mappings are checked in document order and the first From that equals the message name
        // wins. Each mapping it reaches must contain a From element with a text child, or the
        // chained calls below fail with NullPointerException.
        if (mappings != null && mappings.getLength() > 0)
            for (int i = 0; i < mappings.getLength(); i++) {
                mapping = (Element) mappings.item(i);
                fromTags = mapping.getElementsByTagName("From");
                from = ((Element) fromTags.item(0)).getFirstChild()
                        .getNodeValue();
                logger.debug("getMessagePathByTag(): (" + i
                        + ") got From element: " + from);
                // The comparison is exact and case-sensitive against the name with the extension
                // removed, for example "Pay".
                if (from != null && from.equals(messageName)) {
                    toTags = mapping.getElementsByTagName("To");
                    to = ((Element) toTags.item(0)).getFirstChild()
                            .getNodeValue();
                    // For the example, a To value of "Payment" gives
                    // "Systems/A/B/Messages/Payment.xml"; retVal stays null if no mapping matches.
                    retVal = "Systems/" + system + "/Messages/" + to + ".xml";
                    break;
                }
            }

        logger.debug("getMessagePathByTag(): returning " + retVal);
        return retVal;
    }

    // ------------------------------------------------------------------------
    // Private methods
    // ------------------------------------------------------------------------

    /**
     * Gets the attributes of a Message element and applies them to the
     * message, including its active namespace and namespace list.
     */
    private void getMessageAttrs(Element msgElement, MessageImpl msg)
            throws RepositoryCacheException, RepositoryLoaderException {
        if (logger.isDebugEnabled()) {
            logger.debug("getMessageAttrs(), tagName="
                            + msgElement.getTagName() + ", message name="
                            + msg.getMessageName() + ", loader path="
                            + msg.getLoaderPath());
        }
        // Namespace attributes are gathered into this holder during the attribute pass so they can
        // be applied together afterwards, whatever order the DOM returns the attributes in.
        NamespaceInfo nsInfo = new NamespaceInfo();

        // Each attribute is looked up in msgAttrMap and passed with its ID to the handler, which
        // writes straight into msg or into nsInfo.
        domReader.getAttributes(msgElement, msgAttrMap,
                new MessageAttributeHandler(msg, nsInfo));
        if (logger.isDebugEnabled())
            logger.debug("getMessageAttrs(), have attributes, about to process unprocessed ones");
        // FieldStyle and MessageStyles will be processed now
        // (system name will be set now)
        msg.processUnHandledFieldAndMessageStyleAttributes(repositoryCache);

        // the active namespace is applied only after all attributes were read
        if (nsInfo.activeNamespaceURI != null) {
            // A Namespace is built only when an ActiveNamespace URI was present; the prefix and
            // the two flag strings may still be null at this point.
            Namespace ns = new Namespace(nsInfo.activeNamespacePrefix,
                    nsInfo.activeNamespaceURI);
            // The active flag and the use-as-default flag are both converted from their raw
            // attribute strings by XmlUtils.stringToBoolean.
            ns.setActive(XmlUtils
                    .stringToBoolean(nsInfo.activeNamespaceActiveString));
            msg.setActiveNamespace(ns);
            msg.setUseActiveNamespaceAsDefault(XmlUtils
                    .stringToBoolean(nsInfo.activeNamespaceUseAsDefault));
        }

        // The named list is resolved through the cache after the active namespace has been set,
        // and every namespace in it is added to the message.
        if (nsInfo.namespaceListName != null) {
            getNamespaceList(nsInfo.namespaceListName, msg);
        }

        return;
    }

    /**
     * Gets the possible child elements from a Message element
     */
    private void getMessageChildElements(Element msgElement, MessageImpl msg)
            throws RepositoryLoaderException, MessageException,
            RepositoryCacheException {
        // Each child element is looked up in elementMap and passed to MessageChildElementHandler,
        // which builds fields, refs and repeat blocks into msg.
        domReader.getChildElements(msgElement, elementMap,
                new MessageChildElementHandler(msg));
    }

    /**
     * Creates a field and fills it with backing data for it specified by F
     * element attributes.
     */
    void getField(Element fieldElement, MessageImpl msg)
            throws RepositoryLoaderException, MessageException,
            RepositoryCacheException {
        // The new field starts from a copy of the owning message's field metadata map, and its own
        // StyleParam children, read later in setFieldAttrsAndElems, are applied on top of that
        // copy.
        FieldImpl field = new FieldImpl();
        ((MetaDataMapImpl) field.getMetaDataMap()).copyFrom(msg
                .getFieldMetaDataMap());
        // The parent must be set before the attributes are read, because getFieldAttributes
        // resolves an ActiveNamespace URI through field.getParent(), and getActiveNamespace throws
        // when the parent is null.
        field.setParent(msg);

        /*
         * set the field attributes and elements.
         */
        setFieldAttrsAndElems(fieldElement, field);

        // If we have a Message, add the field we found
        // Note to those reading this code: We'll get called from
        // getRepeatBlock() with a prototype in the 'msg' param.
        msg.addField(field);
    }

    /**
     * The steps run in a fixed order: attributes, then StyleParam children, then conversion of the
     * format for the field's type, and last the default value. This makes parsing of the default
     * value the final step, after type and format are settled.
     */
    private void setFieldAttrsAndElems(Element fieldElement, FieldImpl field)
            throws RepositoryLoaderException, MessageException,
            RepositoryCacheException {
        /*
         * Get the attributes and possible child element (StyleParam)
         */
        getFieldAttributes(fieldElement, field);
        getFieldChildElements(fieldElement, field);
        FieldAttributes fieldAttrs = field.getFieldAttributes();

        /*
         * convert the format of numeric and date fields.
         */

        String dateFormat = null;
        String numFormat = null;
        // The type code here is the one set by handleFieldType (0 string, 1 numeric, 2 date); a
        // field without a Type attribute keeps whatever code FieldAttributes starts with.
        switch (fieldAttrs.type) {
        case 0:

            // if this is a string-type field
            // set the backing data string to
            // empty string (ie. "").
            if (repositoryCache.getInitStringFields())
                field.set("");
            break;
        case 1: // numeric
            // The converted pattern replaces the original in the field's shared FieldAttributes,
            // so every later use of fieldAttrs.format sees the converted form.
            fieldAttrs.format = VBNumberFormatConverter
                    .convert(fieldAttrs.format);
            numFormat = fieldAttrs.format;
            break;

        case 2: // date
            // Date patterns are converted by VBDateFormatConverter in the same way and written
            // back into the attributes.
            fieldAttrs.format = VBDateFormatConverter
                    .convert(fieldAttrs.format);
            dateFormat = fieldAttrs.format;
            break;
        }

        // Runs only when a DefaultValue attribute was present. Because it changes the field,
        // getMessage later resets the message's modified flag.
        if (fieldAttrs.defaultValue != null) {
            formatUtils.parseAndSet(fieldAttrs.defaultValue, field);
        }

    }

    /**
     * Sets the field's attributes (value).
     * 
     */
    private void getFieldAttributes(Element fieldElement, FieldImpl field)
            throws RepositoryLoaderException {
        // The handler only records the ActiveNamespace URI, because applying it needs the parent's
        // namespace table, which the check below consults.
        FieldAttributeHandler fieldAttrHandler = new FieldAttributeHandler(
                fieldElement, field);
        domReader.getAttributes(fieldElement, fieldAttrMap, fieldAttrHandler);

        // MessageImpl is a subtype of FieldImpl, since prototypes are passed where a FieldImpl is
        // expected, so this test leaves out message-typed fields from the parent lookup.
        if (!(field instanceof MessageImpl)) {
            // then, if the field has a URI, look at the parent
            // and grab the Namespace that's defined in the
            // parent element.
            String uri = fieldAttrHandler.getURI();
            // The URI takes effect only when the parent already knows a namespace with that URI.
            // Its prefix is taken from the parent's entry, and a URI the parent does not know
            // leaves the field unchanged.
            if (uri != null)
                // parent will have this if it was defined at that level.
                if (field.getParent().getNamespace(uri) != null)
                    getActiveNamespace(uri, field.getParent().getNamespace(uri)
                            .getPrefix(), field);
        }
    }

    /**
     * Gets the possible child element from a F element.
     */
    private void getFieldChildElements(Element fieldElement, FieldImpl field)
            throws RepositoryLoaderException, MessageException,
            RepositoryCacheException {
        // Inside an F element only Description and StyleParam are accepted;
        // FieldChildElementHandler throws for any other known element.
        domReader.getChildElements(fieldElement, elementMap,
                new FieldChildElementHandler(field));
    }

    /**
     * Gets data from a FieldListRef element. A FieldListRef represents a
     * reference to another message.
     * 
     * Retrieves a reference to the fieldList message and copies all the fields
     * to the messageImpl.
     */
    void getFieldListRef(Element refElement, MessageImpl msg)
        throws NoMessageDefinitionException,
            RepositoryCacheException {

        /*
         * Get the name attribute
         */
        NamedNodeMap attrs = refElement.getAttributes();
        // A missing Name attribute aborts loading with RepositoryLoaderException instead of
        // skipping the reference.
        Attr refNameAttr = (Attr) attrs.getNamedItem("Name");
        if (refNameAttr == null)
            throw new RepositoryLoaderException(
                            "Missing Name attribute in FieldListRef element");
        String fieldListName = refNameAttr.getValue();

        if (logger.isDebugEnabled()) {
            logger.debug("getFieldListRef(), message system name is "
                            + msg.getSystemName() + ", fieldlist name = "
                            + fieldListName);

        }

        // The list is looked up with the system name plus namespace, the same key format used for
        // MessageRef and SchemaRef, and all of its fields are added to msg.
        MessageImpl fieldList = repositoryCache.getFieldList(msg
                .getSystemNameWithNamespace(), fieldListName);
        msg.addFields(fieldList);
    }

    /**
     * Gets data from a MessageRef element. A MessageRef represents a reference
     * to another message.
     * 
     */
    void getMessageRef(Element refElement, MessageImpl msg)
            throws NoMessageDefinitionException, RepositoryCacheException {
        /*
         * Get the name attribute
         */
        NamedNodeMap attrs = refElement.getAttributes();
        // As with FieldListRef, a MessageRef without a Name attribute is rejected.
        Attr refNameAttr = (Attr) attrs.getNamedItem("Name");
        if (refNameAttr == null)
            throw new RepositoryLoaderException(
                            "Missing Name attribute in MessageRef element");
        String msgName = refNameAttr.getValue();

        if (logger.isDebugEnabled()) {
            logger.debug("getMessageRef(), message name = "
                            + msg.getMessageName() + " message system name = "
                            + msg.getSystemName());

        }

        // Get the message from message group cache and add it to this message
        MessageImpl subMsg = repositoryCache.getMessageDefinition(msg
                .getSystemNameWithNamespace(), msgName);
        msg.addMessage(subMsg);
    }

    /**
     * Resolves a SchemaRef by its required Name attribute into an XmlMessageImpl from the cache,
     * keyed by the message's system name plus namespace, and nests it in msg with addMessage, just
     * as getMessageRef does for plain messages.
     */
    void getSchemaRef(Element refElement, MessageImpl msg)
    throws NoMessageDefinitionException, RepositoryCacheException {
    /*
     * Get the name attribute
     */
    NamedNodeMap attrs = refElement.getAttributes();
    // A missing Name attribute throws RepositoryLoaderException, matching the other two ref
    // elements.
    Attr refNameAttr = (Attr) attrs.getNamedItem("Name");
    if (refNameAttr == null)
        throw new RepositoryLoaderException(
                        "Missing Name attribute in SchemaRef element");
    String schemaName = refNameAttr.getValue();

    if (logger.isDebugEnabled()) {
        logger.debug("getMessageRef(), message name = "
                        + msg.getMessageName() + " message system name = "
                        + msg.getSystemNameWithNamespace());

    }

    // Get the schema message from the cache and add it to this message
    XmlMessageImpl subSchema = repositoryCache.getNewXmlMessageBySystem(msg.getSystemNameWithNamespace(),schemaName);
    // The schema message is stored in the same way as a MessageRef sub-message, so later code sees
    // both kinds through addMessage.
    msg.addMessage(subSchema);
   
}

    /**
     * Gets data from a RepeatBlock element. A prototype MessageImpl is built
     * up for the block's fields, wrapped in a RepeatBlockImpl, and the repeat
     * block is finally added with msg.addRepeatBlock().
     */
    void getRepeatBlock(Element repeatBlockElement, MessageImpl msg)
            throws RepositoryLoaderException, MessageException,
            RepositoryCacheException {

        // The prototype stands in for one repetition: it collects the block's fields through the
        // same child-element walk used for messages, which also lets repeat blocks nest.
        MessageImpl prototype = new MessageImpl();
        prototype.setIsRepeatBlockElement(true);
        // The system name with its namespace becomes the prototype's plain system name, so ref
        // elements inside the block look up the cache with the same key as the enclosing message.
        prototype.setSystemName(msg.getSystemNameWithNamespace());
        prototype.setMessageName(msg.getMessageName());

        // Copying both metadata maps lets fields inside the block inherit the enclosing message's
        // field styles, because getField copies the prototype's field metadata map.
        prototype.getMessageMetaDataMap().copyFrom(msg.getMessageMetaDataMap());
        prototype.getFieldMetaDataMap().copyFrom(msg.getFieldMetaDataMap());
        // The parent link is what lets getRepeatBlockAttributes and nested F elements resolve
        // ActiveNamespace URIs against the enclosing message.
        prototype.setParent(msg);

        RepeatBlockImpl repeatBlock = new RepeatBlockImpl();
        // The prototype is attached before the attribute handler is built, because
        // RepeatBlockAttributeHandler reads its FieldAttributes through
        // repeatBlock.getPrototype().
        repeatBlock.setPrototype(prototype);

        // Now set the prototype's name -- need the group's name
        prototype.setMessageName(repeatBlock.getRepeatBlockName());    
        // When the prototype has no active namespace it takes the enclosing message's namespace,
        // which may itself be null; otherwise its own namespace is registered on the repeat block
        // and marked as declared.
        if(prototype.getActiveNamespace() == null)
        {
            if(logger.isDebugEnabled())
            logger.debug("** prototype activenamespace for "+
                    repeatBlock.getRepeatBlockName() + " is null, setting to "+
                    ((msg.getActiveNamespace() == null)? " * null ? * " :
                        msg.getActiveNamespace().getURI()));
            prototype.setActiveNamespace(msg.getActiveNamespace());
        }
        else
        {
            if(logger.isDebugEnabled())
            logger.debug("** prototype activenamespace for "+
                    repeatBlock.getRepeatBlockName() + " is not null(?), " +
                            "adding to repeatBlockImpl; ns = " +
                            prototype.getActiveNamespace().getPrefix());
            // Registers the prototype's own active namespace on the block and marks it declared on
            // the prototype.
            repeatBlock.addNamespace(prototype.getActiveNamespace());
            prototype.setNamespaceDeclared(true);
        }
        /*
         * Get repeat block attributes and pass them to the RepeatBlock backing
         * data bean, the prototype message contains any attributes
         */
        getRepeatBlockAttributes(repeatBlockElement, repeatBlock, prototype);

        // Read the repeat block's child elements into the prototype
        getMessageChildElements(repeatBlockElement, prototype);
        // Set once the children are loaded, whichever branch was taken above.
        repeatBlock.setNamespaceDeclared(true);

        // The block is added only after its attributes and children are complete, so msg never
        // holds a half-built repeat block.
        msg.addRepeatBlock(repeatBlock);
    }

    private void getRepeatBlockAttributes(Element repeatBlockElement,
            RepeatBlockImpl repeatBlock, MessageImpl prototype)
            throws RepositoryLoaderException {
        // The handler writes block-level settings to repeatBlock and XmlAttributes to the
        // prototype, and keeps the ActiveNamespace URI for the lookup below.
        RepeatBlockAttributeHandler rbAttrHandler = new RepeatBlockAttributeHandler(
                repeatBlock, prototype);
        domReader.getAttributes(repeatBlockElement, repeatBlockAttrMap,
                rbAttrHandler);

        // As with F elements, the URI is applied only when the prototype's parent, the enclosing
        // message, already has a namespace with that URI; otherwise it is ignored.
        String uri = rbAttrHandler.getURI();
        if (uri != null)
            if (prototype.getParent().getNamespace(uri) != null)
                getActiveNamespace(uri, prototype.getParent().getNamespace(uri)
                        .getPrefix(), prototype);
    }

    /**
     * Gets a StyleParam element and sets meta data map with the value
     * specified.
     *  
     */
    void getStyleParam(Element styleParamElement, MessageImpl msg) {
        // DOM getAttribute returns an empty string rather than null when Name is missing, so a
        // nameless StyleParam stores its value under the empty name.
        String metaDataName = styleParamElement.getAttribute("Name");
        // The metadata value is the element's text content as returned by
        // XmlUtils.getElementValue.
        String metaDataValue = XmlUtils.getElementValue(styleParamElement);
        msg.setMetaData(metaDataName, metaDataValue);
    }

    /**
     * Applies Message root attributes to the message. Many IDs only break, which accepts the
     * attribute without effect, while an ID with no case at all lands in the default branch and
     * aborts loading.
     */
    private class MessageAttributeHandler implements AttributeHandler {

        private MessageImpl msg;
        /**
         * The message's own FieldAttributes, so Name, Type and ValueFormat on the root element
         * describe the message treated as a field.
         */
        private FieldAttributes fieldAttrs;
        private NamespaceInfo nsInfo;

        public MessageAttributeHandler(MessageImpl msg, NamespaceInfo nsInfo) {
            this.msg = msg;
            this.nsInfo = nsInfo;
            fieldAttrs = msg.getFieldAttributes();
        }

        @Override
        public void handleAttribute(int attrID, String attrName,
                String attrValue) throws RepositoryLoaderException {
            // Escape sequences are converted once here, before any case sees the value, so every
            // stored string is the unescaped form.
            attrValue = StringUtils.convertEscapedChars(attrValue);

            switch (attrID) {
            case (MESSAGE_ATTR_FORMAT):
                if (logger.isDebugEnabled())
                    logger.debug("handleAttribute(), setting format name = "
                                    + attrValue);
                msg.setDefaultFormatName(attrValue);

                break;
            case (MESSAGE_ATTR_MESSAGE_TYPE): // skip
                break;
            case (MESSAGE_ATTR_TAG): // skip - message tag not used
                break;
            case (MESSAGE_ATTR_NAME):
                if (logger.isDebugEnabled())
                    logger.debug("handleAttribute(), setting message name = "
                                    + attrValue);
                // The name goes both to the message and to its field attributes, so the message
                // keeps the same name when it is treated as a field.
                msg.setMessageName(attrValue);     
                fieldAttrs.name = attrValue;    
         
                break;
            case (MESSAGE_ATTR_SYSTEM):
                if (logger.isDebugEnabled())
                    logger.debug("handleAttribute(), setting systemname = "
                                    + attrValue);
                msg.setSystemName(attrValue);
                break;

            case (MESSAGE_ATTR_VERSION): // message version
                break;
            case (MESSAGE_ATTR_MESSAGE_TAG):
                msg.setMessageTag(attrValue);
                break;
            case (MESSAGE_ATTR_FIELD_SEPARATOR):
                break;
            case (MESSAGE_ATTR_BASE_DATE):
                break;
            case (MESSAGE_ATTR_QUOTE_CHAR):
                break;
            case (MESSAGE_ATTR_PAD_CHAR):
                break;
            case (MESSAGE_ATTR_FIELD_TAG):
                break;
            case (MESSAGE_ATTR_ISHEADER):
                break;
            case (MESSAGE_ATTR_FIELDTAG):
                break;
            case (MESSAGE_ATTR_REPEATTYPE):
                break;
            // Style names are only stored here; msg.processUnHandledFieldAndMessageStyleAttributes
            // resolves them after the attribute pass, once the system name is known regardless of
            // attribute order.
            case (MESSAGE_ATTR_FIELD_STYLE): // handled after the message
                                             // attributes are loaded
                if (logger.isDebugEnabled()) {
                    logger.debug("handleAttribute(), field style = "
                                    + attrValue);
                }
                msg.setUnHandledFieldStyleAttribute(attrValue);
                break;
            case (MESSAGE_ATTR_MESSAGE_STYLE): // handled after the message
                                               // attributes are loaded
                if (logger.isDebugEnabled()) {
                    logger.debug("handleAttribute(), setting message style = "
                                    + attrValue);
                }
                msg.setUnHandledMessageStyleAttribute(attrValue);
                break;

            case (MESSAGE_ATTR_MANDATORY):
                break;
            case (MESSAGE_ATTR_VARIABLE_LENGTH):
                break;
            case (MESSAGE_ATTR_HEADER_FIELD_TYPE):
                break;
            case (MESSAGE_ATTR_PROGID):
                break;

            case (MESSAGE_ATTR_ENDTEXT):
                break;
            case (MESSAGE_ATTR_TYPE):
                // Sets the type codes on the message's own FieldAttributes; the same mapping is
                // used for F and RepeatBlock elements.
                handleFieldType(fieldAttrs, attrValue);
                break;
            case (MESSAGE_ATTR_ACTIVE_NAMESPACE_URI):
                // The namespace attributes are only collected in nsInfo; getMessageAttrs builds
                // and applies the Namespace once every attribute has been read.
                nsInfo.activeNamespaceURI = attrValue;
                break;
            case (MESSAGE_ATTR_ACTIVE_NAMESPACE_PREFIX):
                nsInfo.activeNamespacePrefix = attrValue;
                break;
            case (MESSAGE_ATTR_NAMESPACE_IS_ACTIVE):
                nsInfo.activeNamespaceActiveString = attrValue;
                break;
            case (MESSAGE_ATTR_NAMESPACE_LIST):
                nsInfo.namespaceListName = attrValue;
                break;
            case (MESSAGE_ATTR_LENGTH):
                break;
            case (MESSAGE_ATTR_DECIMAL_PLACES):
                break;
            case (MESSAGE_ATTR_DEFAULT_VALUE):

                break;
            case (MESSAGE_ATTR_FIXED_TEXT):

                break;
            case (MESSAGE_ATTR_JUSTIFY):
                break;
            case (MESSAGE_ATTR_MAX_LENGTH):
                break;
            case (MESSAGE_ATTR_PAD_WITH_ZEROES):
                break;
            case (MESSAGE_ATTR_SHOW_POSITIVE_SIGN):
                break;
            case (MESSAGE_ATTR_TRIM):
                break;
            case (MESSAGE_ATTR_PAD_WITH_ZEROS):
                break;
            case (MESSAGE_ATTR_XML_ATTRIBUTES):
                // The value is split on commas into a map and copied into the message's XML
                // attribute map.
                Map map = StringUtils.parseToHashMap(attrValue, ",", true);
                msg.getAttributeMapImpl().copyFrom(map);
                break;
            case (MESSAGE_ATTR_VALUE_FORMAT):
                fieldAttrs.format = attrValue;
                break;
            case (MESSAGE_ATTR_USE_ACTIVE_AS_DEFAULT):
                nsInfo.activeNamespaceUseAsDefault = attrValue;
                break;
            case (MESSAGE_ATTR_USE_NATIVE_XML):
                // Only "yes", in any case, enables native XML; any other value, including "true",
                // sets it to false.
                if (attrValue.equalsIgnoreCase("yes"))
                    msg.setUseNativeXml(true);
                else
                    msg.setUseNativeXml(false);
                break;
            default:
                // Reached by an ID present in msgAttrMap that has no case here; the message
                // includes both the attribute name and its ID.
                throw new RepositoryLoaderException("Unexpected attribute '"
                        + attrName + "' in Message element (ID " + attrID + ")");

            }

        }

    }

    /**
     * Namespace settings collected from the Message element; each field stays null when its
     * attribute is absent, and getMessageAttrs checks the URI and list name for null before using
     * them.
     */
    private class NamespaceInfo {
        String activeNamespaceURI;

        String activeNamespacePrefix;

        String activeNamespaceActiveString;

        String activeNamespaceUseAsDefault;

        String namespaceListName;
    }

    /**
     * Turns each child of a Message, FieldList or RepeatBlock into part of msg; msg is the
     * prototype when the call comes from getRepeatBlock.
     */
    private class MessageChildElementHandler implements ElementHandler {

        private MessageImpl msg;

        public MessageChildElementHandler(MessageImpl msg) {
            this.msg = msg;
        }

        public void handleElement(int elementID, String elementName,
                Element element) throws MessageException,
                RepositoryCacheException {

            // Description is skipped. Every other known ID goes to its builder, and any ID without
            // a case throws MessageFormatException.
            switch (elementID) {
            case (ELEMENT_DESCRIPTION):
                break; // skip descriptions
            case (ELEMENT_F):
                getField(element, msg);
                break;
            case (ELEMENT_FIELD_LIST_REF):
                getFieldListRef(element, msg);
                break;
            case (ELEMENT_MESSAGE_REF):
                getMessageRef(element, msg);
                break;
            case (ELEMENT_REPEAT_BLOCK):
                getRepeatBlock(element, msg);
                break;
            case (ELEMENT_STYLE_PARAM):
                // Resolves to the MessageImpl overload of getStyleParam, because msg's static type
                // is MessageImpl.
                getStyleParam(element, msg);
                break;
            case (ELEMENT_SCHEMA_REF):
                getSchemaRef(element,msg);
                break;
            default:
                throw new MessageFormatException("Unexpected child element '"
                        + elementName + "' of Message element");

            }

        }

    }

    /**
     * Applies F element attributes to the field's FieldAttributes. The ActiveNamespace URI is only
     * recorded, and getFieldAttributes reads it back through getURI.
     */
    private class FieldAttributeHandler implements AttributeHandler {
        private FieldImpl field;

        private FieldAttributes fieldAttrs;

        private Element fieldElement;

        /**
         * Stays null when the F element has no ActiveNamespace attribute, which skips the
         * namespace lookup in getFieldAttributes.
         */
        private String uri;

        public FieldAttributeHandler(Element fieldElement, FieldImpl field) {
            this.fieldElement = fieldElement;
            this.field = field;
            fieldAttrs = field.getFieldAttributes();
        }

        @Override
        public void handleAttribute(int attrID, String attrName,
                String attrValue) throws RepositoryLoaderException {

            attrValue = StringUtils.convertEscapedChars(attrValue);

            switch (attrID) {
            case (FIELD_ATTR_ACTIVE_NAMESPACE_URI):
                // Note, this particular attribute is handled specially
                // in the getFieldAttributes() method.
                uri = attrValue;
                break;
            case (FIELD_ATTR_ACTIVE_NAMESPACE_PREFIX):
                break;
            case (FIELD_ATTR_NAMESPACE_IS_ACTIVE):
                break;
            case (FIELD_ATTR_NAMESPACE_LIST):
                break; // only available at message level
            case (FIELD_ATTR_BASE_DATE):

                // The pattern is BASE_DATE_FORMAT, year/month/day with slashes. SimpleDateFormat
                // is lenient by default, so an out-of-range day or month rolls over instead of
                // failing, and only text that cannot be parsed at all reaches the catch.
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        BASE_DATE_FORMAT);
                try {
                    Date basedate = (Date) dateFormat.parse(attrValue);
                    fieldAttrs.baseDate = basedate;

                } catch (ParseException e) {
                    // The parse failure is wrapped with the offending value so that the repository
                    // entry can be found.
                    throw new RepositoryLoaderException(
                            "Error in parsing Base Date: " + attrValue, e);

                }
                break;
            case (FIELD_PAD_WITH_ZEROS):
                break;

            case (FIELD_ATTR_TAG):
                fieldAttrs.tag = attrValue;
                break;

            case (FIELD_ATTR_DECIMAL_PLACES):
                break;
            case (FIELD_ATTR_DEFAULT_VALUE):
                fieldAttrs.defaultValue = attrValue;
                break;
            case (FIELD_ATTR_FIXED_TEXT):
                fieldAttrs.fixedText = attrValue;
                break;
            case (FIELD_ATTR_FORMAT):
                // Format and ValueFormat both write fieldAttrs.format. DOM attribute maps have no
                // guaranteed order, so when both are present, whichever the reader delivers last
                // wins.
                fieldAttrs.format = attrValue;
                break;
            case (FIELD_ATTR_JUSTIFY):
                fieldAttrs.justify = JustifyEnum.stringToEnumValue(attrValue);
                break;
            case (FIELD_ATTR_LENGTH):
                try {
                    // A non-numeric Length propagates as the unchecked NumberFormatException
                    // unchanged, not wrapped in RepositoryLoaderException.
                    fieldAttrs.length = Integer.parseInt(attrValue);
                } catch (NumberFormatException e) {
                    throw e;
                }
                break;
            case (FIELD_ATTR_MANDATORY):
                // Blank gives false, "true" or "yes" in any case gives true, and any other text
                // gives false; the rule differs from Trim, which uses XmlUtils.stringToBoolean.
                if (Text.isBlank(attrValue)) {
                    fieldAttrs.mandatory = false;
                } else if (attrValue.equalsIgnoreCase("true")
                        || attrValue.equalsIgnoreCase("yes")) {
                    fieldAttrs.mandatory = true;
                } else {
                    fieldAttrs.mandatory = false;
                }
                break;
            case (FIELD_ATTR_MAX_LENGTH):
                try {
                    // MaxLength follows the same rule as Length: invalid numbers escape as
                    // NumberFormatException.
                    fieldAttrs.maxLength = Integer.parseInt(attrValue);
                } catch (NumberFormatException e) {
                    throw e;
                }
                break;
            case (FIELD_ATTR_NAME):
                fieldAttrs.name = attrValue;
                break;
            case (FIELD_ATTR_PAD_WITH_ZEROES):
                break;
            case (FIELD_ATTR_SHOW_POSITIVE_SIGN):
                break;
            case (FIELD_ATTR_TRIM):
                fieldAttrs.trim = XmlUtils.stringToBoolean(attrValue);
                break;
            case (FIELD_ATTR_TYPE):
                // Maps the type name to the numeric type and date type that setFieldAttrsAndElems
                // later switches on to convert the format.
                handleFieldType(fieldAttrs, attrValue);
                break;
            case (FIELD_ATTR_VALUE_FORMAT):
                fieldAttrs.format = attrValue;
                break;
            case (FIELD_ATTR_XML_ATTRIBUTES):
                // Comma-separated XML attribute settings go into the field's own attribute map.
                Map map = StringUtils.parseToHashMap(attrValue, ",", true);
                field.getAttributeMapImpl().copyFrom(map);
                break;
            case (FIELD_FIELDTAG):
                break;
            case (FIELD_ISHEADER):
                break;
            case (FIELD_SYSTEM):
                break;
            case (FIELD_VERSION):
                break;
            case (FIELD_REPEAT_TYPE):
                break;
            case (FIELD_USE_ACTIVE_AS_DEFAULT):
                break;
            case (FIELD_ATTR_HEADER_FIELD_TYPE):
                fieldAttrs.headerFieldType = attrValue;
                break;
            default:
                throw new RepositoryLoaderException("Unexpected attribute '"
                        + attrName + "' in F element " + "(ID " + attrID + ")");

            }

        }

        public String getURI() {
            return uri;
        }
    }

    /**
     * Handles the children of an F element, where only Description (ignored) and StyleParam
     * (written to the field's metadata) are accepted.
     */
    private class FieldChildElementHandler implements ElementHandler {
        private FieldImpl field;

        public FieldChildElementHandler(FieldImpl field) {
            this.field = field;
        }

        public void handleElement(int elementID, String elementName,
                Element element) throws MessageFormatException {

            switch (elementID) {
            case (ELEMENT_DESCRIPTION):
                break; // skip descriptions
            case (ELEMENT_STYLE_PARAM):
                // Resolves to the FieldImpl overload of getStyleParam, so the value goes into the
                // field's metadata, not the message's.
                getStyleParam(element, field);
                break;
            default:
                throw new MessageFormatException("Unexpected child element '"
                        + elementName + "' of F element");
            }
        }

    }

    /**
     * Applies RepeatBlock attributes: block-level settings go to repeatBlock, while Type, Name and
     * ValueFormat go to the prototype's FieldAttributes, and the ActiveNamespace URI is returned
     * through getURI.
     */
    private class RepeatBlockAttributeHandler implements AttributeHandler {
        private RepeatBlockImpl repeatBlock;

        private MessageImpl prototype;

        private FieldAttributes fieldAttrs; // process the 'type' attribute

        private String uri; // returned to the caller to look up the namespace

        public RepeatBlockAttributeHandler(RepeatBlockImpl repeatBlock,
                MessageImpl prototype) {
            this.repeatBlock = repeatBlock;
            this.prototype = prototype;
            // Relies on getRepeatBlock having called setPrototype before constructing the handler;
            // without it there would be no FieldAttributes to fill.
            fieldAttrs = repeatBlock.getPrototype().getFieldAttributes();
        }

        @Override
        public void handleAttribute(int attrID, String attrName,
                String attrValue) throws RepositoryLoaderException {
            attrValue = StringUtils.convertEscapedChars(attrValue);
            switch (attrID) {

            case (REPEAT_BLOCK_ATTR_LENGTH):
                break;
            case (REPEAT_BLOCK_ATTR_COUNTER_FIELD):
                // Only the counter field's name is stored here; no check is made that a field of
                // that name exists.
                repeatBlock.setCounterField(attrValue);
                break;

            case (REPEAT_BLOCK_ATTR_FORMAT):
                break;
            case (REPEAT_BLOCK_ATTR_TYPE):

                handleFieldType(fieldAttrs, attrValue);

                break;
            case (REPEAT_BLOCK_ATTR_DECIMAL_PLACES):
                break;
            case (REPEAT_BLOCK_ATTR_DEFAULT_VALUE):
                break;
            case (REPEAT_BLOCK_ATTR_FIXED_TEXT):
                break;
            case (REPEAT_BLOCK_ATTR_JUSTIFY):
                break;
            case (REPEAT_BLOCK_ATTR_MAX_LENGTH):
                break;
            case (REPEAT_BLOCK_ATTR_PAD_WITH_ZEROES):
                break;
            case (REPEAT_BLOCK_ATTR_SHOW_POSITIVE_SIGN):
                break;

            case (REPEAT_BLOCK_ATTR_TRIM):
                break;
            case (REPEAT_BLOCK_ATTR_BASE_DATE):
                break;
            case (REPEAT_BLOCK_ATTR_PAD_WITH_ZEROS):
                break;
            case (REPEAT_BLOCK_ATTR_HEADER_FIELD_TYPE):
                break;
            case (REPEAT_BLOCK_ATTR_END_TEXT):
                repeatBlock.setEndText(attrValue);
                break;
            case (REPEAT_BLOCK_ATTR_FIXED_COUNT):
                try {
                    // An invalid FixedCount escapes as NumberFormatException, as Length does for
                    // fields.
                    repeatBlock.setFixedCount(Integer.parseInt(attrValue));
                } catch (NumberFormatException e) {
                    throw e;
                }
                break;
            case (REPEAT_BLOCK_ATTR_MANDATORY):
                // Uses XmlUtils.stringToBoolean, not the blank/"true"/"yes" rule that F elements
                // use for Mandatory.
                repeatBlock.setMandatory(XmlUtils.stringToBoolean(attrValue));
                break;
            case (REPEAT_BLOCK_ATTR_NAME):
                // The name goes to the block and to the prototype's field attributes, so both
                // report the same name.
                repeatBlock.setRepeatBlockName(attrValue);
                fieldAttrs.name = attrValue;
                break;
            case (REPEAT_BLOCK_ATTR_NAMESPACE_URI): {
                uri = attrValue;
                break;
            }

            case (REPEAT_BLOCK_ATTR_REPEAT_TYPE):
                // The repeat method comes from RepeatMethodEnum's conversion of the attribute
                // text.
                repeatBlock.setType(RepeatMethodEnum.stringToEnumValue(attrValue));
                break;
            case (REPEAT_BLOCK_ATTR_TAG):
                break;
            case (REPEAT_BLOCK_ATTR_VALUE_FORMAT):
                fieldAttrs.format = attrValue;
                break;
            case (REPEAT_BLOCK_ATTR_XML_ATTRIBUTES):
                Map map = StringUtils.parseToHashMap(attrValue, ",", true);
                // XML attributes belong to the prototype, not the RepeatBlockImpl, so every
                // repetition built from it carries them.
                prototype.getAttributeMapImpl().copyFrom(map);
                break;
            default:
                throw new RepositoryLoaderException("Unexpected attribute '"
                        + attrName + "' in RepeatBlock element");

            }

        }

        String getURI() {
            return uri;
        }
    }

    /**
     * Adds the namespaces of the named namespace list to the message.
     */
    private void getNamespaceList(String listName, MessageImpl msg)
            throws RepositoryCacheException {

        // Adds the namespaces of the named list to msg; a name that matches no list adds nothing
        // and raises no error.
        List namespaces = null;

        if (logger.isDebugEnabled())
            logger.debug("getNamespaceLists(), message system name= "
                            + msg.getSystemName());

        // Keys are list names and values are maps whose values are Namespace objects, all for the
        // message's system name plus namespace.
        Map namespaceLists = repositoryCache.getNamespaceLists(msg
                .getSystemNameWithNamespace());

        Set nsListsSet = namespaceLists.entrySet();
        Iterator iterOverLists = nsListsSet.iterator();

        while (iterOverLists.hasNext()) {
            Map.Entry entry = (Map.Entry) iterOverLists.next();
            String nsListName = (String) entry.getKey();
            Map nsList = (Map) entry.getValue();
            // Map keys are unique, so at most one entry matches, and every namespace in that list
            // is added.
            if (nsListName.equals(listName)) {
                Collection oneNSListSet = nsList.values();
                Iterator iterOverOneList = oneNSListSet.iterator();
                while (iterOverOneList.hasNext()) {
                    Namespace ns = (Namespace) iterOverOneList.next();
                    msg.addNamespace(ns);
                }
            }
        }
    }

    /**
     * Set active namespace on field; used to set active namespace on field when
     * a ns has been defined in the parent element of field.
     */
    private void getActiveNamespace(String uri, String prefix, FieldImpl field)
            throws RepositoryLoaderException {

        // Used for both fields and repeat-block prototypes; a parentless field cannot be resolved,
        // so loading stops here.
        if (field.getParent() == null)
            throw new RepositoryLoaderException(
                    "MessageLoader.getActiveNamespace(): "
                            + "received Field has a null parent; Field is "
                            + field.getFieldName());
        // The namespace is rebuilt from the URI and the parent's prefix and always marked active.
        Namespace ns = new Namespace(prefix, uri);
        ns.setActive(true);

        // When the namespace is in scope it is added and the field is marked as declaring it;
        // otherwise loading fails with an error naming the field, the URI and prefix, and the
        // parent message.
        if (field.isNamespaceInScope(ns)) {

            field.addNamespace(ns);
            field.setNamespaceDeclared(true);
        } else
            throw new RepositoryLoaderException(
                    "MessageLoader.getActiveNamespace(): "
                            + "attempting to set namespace " + ns.getURI()
                            + " with prefix " + ns.getPrefix()
                            + " on Field "
                            + field.getFieldName()
                            + "; namespace is not known to "
                            + " field's parent message, "
                            + field.getParent().getMessageName());
    }

    /**
     * Gets a StyleParam element and sets meta data map with the value
     * specified.
     *  
     */
    void getStyleParam(Element styleParamElement, FieldImpl field) {
        // Overload chosen for F children by the static type FieldImpl; a missing Name attribute
        // gives the empty string as the key.
        String metaDataName = styleParamElement.getAttribute("Name");
        String metaDataValue = XmlUtils.getElementValue(styleParamElement);
        field.setMetaData(metaDataName, metaDataValue);
    }

    // --- helpers for debugging
    @SuppressWarnings("unused")
    private void analyzeElement(Element e) {
        String localName = e.getLocalName();
        String tagName = e.getTagName();
        String nodeName = e.getNodeName();
        String nodeValue = e.getNodeValue();
        NamedNodeMap attrs = e.getAttributes();
        String[] attrNames = new String[attrs.getLength()];
        String[] attrValues = new String[attrs.getLength()];
        for (int i = 0; i < attrs.getLength(); i++) {
            attrNames[i] = attrs.item(i).getNodeName();
            attrValues[i] = attrs.item(i).getNodeValue();
        }

        NodeList children = e.getChildNodes();
        int childCount = children.getLength();

        for (int j = 0; j < children.getLength(); j++) {
            Node childNode = children.item(j);

            if (childNode.getNodeType() == Node.ELEMENT_NODE)
                analyzeElement((Element) childNode); // recurse
            else {
                int nodeType = childNode.getNodeType();
                String childNodeName = childNode.getNodeName();
                String childNodeValue = childNode.getNodeValue();
                NodeList grandChildren = childNode.getChildNodes();
                childCount = grandChildren.getLength();
                for (int k = 0; k < grandChildren.getLength(); k++) {
                    int grandchildType = grandChildren.item(k).getNodeType();
                    String grandchildNodeName = grandChildren.item(k)
                            .getNodeName();
                    String grandchildNodeValue = grandChildren.item(k)
                            .getNodeValue();
                }
            }
        }
    }

    /*
     * Maps the repository field type name to the field attributes' type
     * (0 string, 1 numeric, 2 date) and, for dates, the date type.
     */
    static void handleFieldType(FieldAttributes fieldAttrs, String attrValue)
        throws RepositoryLoaderException {
    	// Example: a value mapped to 2 sets type 2 (date) and dateType 4. Enum values 0 and 6 give
    	// a string (0), 1–3 give a date with dateType 3–5, and 4 and 5 give numeric (1). Any other
    	// value throws.
    	int type = FieldTypeEnum.stringToEnumValue(attrValue);
    	switch(type)
    	{
    	case 0:
    	case 6:
    		fieldAttrs.type = 0; 
    		break;
    	case 1:
    		fieldAttrs.type = 2;
    		fieldAttrs.dateType = 3;
    		break;
    	case 2:
    		fieldAttrs.type = 2;
    		fieldAttrs.dateType = 4;
    		break;
    	case 3:
    		fieldAttrs.type = 2;
    		fieldAttrs.dateType = 5;
    		break;
    	case 4:
    	case 5:
    		fieldAttrs.type = 1;
    		break;
    	// Any enum value without a case ends loading of the whole document, whichever element
    	// carried the Type attribute.
    	default:
    		throw new RepositoryLoaderException(
    				"Unexpected field type '" + attrValue
    						+ "' in Type attribute "
    						+ "of F element");
    	}
    }
}
