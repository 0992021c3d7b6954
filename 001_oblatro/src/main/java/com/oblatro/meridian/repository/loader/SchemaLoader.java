/*
 * Turns a Schema XML document from the repository into an XmlMessageImpl that describes a message
 * schema. getSchema fetches the document, with a classpath fallback for the special-cased loader
 * type, and checks the root tag. It then passes the root element, the static name-to-ID map and a
 * SchemaAttributeHandler to DOMReader. The handler's switch on those IDs sets the schema's name,
 * system, root element, binding class, namespace, format and native-XML flag. Finally the loader
 * path is recorded and the modified flag is cleared.
 */
package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.ConstMap;
import com.oblatro.meridian.util.format.FormatUtils;
import com.oblatro.meridian.util.format.StringUtils;
import com.oblatro.meridian.util.xml.AttributeHandler;
import com.oblatro.meridian.util.xml.DOMReader;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SchemaLoader
{
    public static final String _revision = "$Id: SchemaLoader.java,v 1.4 2009-07-24 12:22:57 dev5 Exp $";

    static Logger logger = Logger.getLogger(SchemaLoader.class.getName());

    private RepositoryDocLoader docLoader;
    /**
     * Created lazily the first time the special-cased loader misses a document, then reused.
     */
    private RepositoryDocClassLoader repDocClassLoader;
    private RepositoryCache repositoryCache;
    private DOMReader domReader;
    private FormatUtils formatUtils;

    private static ConstMap elementMap = new ConstMap();
    /**
     * Maps each Schema attribute name to an ID; shared by all instances and filled once in the
     * static block below.
     */
    private static ConstMap schemaAttrMap = new ConstMap();

    /**
     * IDs run consecutively from 100 to 110; for example Name is 100 + 2 = 102. The handler's
     * switch uses these same constants.
     */
    private static final int START_SCHEMA_ATTR_ID = 100;
    private static final int SCHEMA_ATTR_FORMAT             = START_SCHEMA_ATTR_ID + 0;
    private static final int SCHEMA_ATTR_MESSAGE_TYPE   = START_SCHEMA_ATTR_ID + 1;
    private static final int SCHEMA_ATTR_NAME               = START_SCHEMA_ATTR_ID + 2;
    private static final int SCHEMA_ATTR_SYSTEM             = START_SCHEMA_ATTR_ID + 3;
    private static final int SCHEMA_ATTR_SCHEMA_PATH        = START_SCHEMA_ATTR_ID + 4;
    private static final int SCHEMA_ATTR_ROOT_ELEMENT_NAME  = START_SCHEMA_ATTR_ID + 5;
    private static final int SCHEMA_ATTR_BINDING_CLASS_NAME = START_SCHEMA_ATTR_ID + 6;
    private static final int SCHEMA_ATTR_TARGET_NAMESPACE   = START_SCHEMA_ATTR_ID + 7;
    private static final int SCHEMA_ATTR_USAGE   = START_SCHEMA_ATTR_ID + 8;
    private static final int SCHEMA_ATTR_USE_NATIVE_XML   = START_SCHEMA_ATTR_ID + 9;
    private static final int SCHEMA_ATTR_ORIGINAL_NAME   = START_SCHEMA_ATTR_ID + 10;

    static
    {
        schemaAttrMap.put("Format",             new Integer(SCHEMA_ATTR_FORMAT));
        schemaAttrMap.put("MessageType",        new Integer(SCHEMA_ATTR_MESSAGE_TYPE));
        schemaAttrMap.put("Name",               new Integer(SCHEMA_ATTR_NAME));
        schemaAttrMap.put("System",             new Integer(SCHEMA_ATTR_SYSTEM));
        schemaAttrMap.put("SchemaPath",         new Integer(SCHEMA_ATTR_SCHEMA_PATH));
        schemaAttrMap.put("RootElementName",    new Integer(SCHEMA_ATTR_ROOT_ELEMENT_NAME));
        schemaAttrMap.put("BindingClassName",   new Integer(SCHEMA_ATTR_BINDING_CLASS_NAME));
        schemaAttrMap.put("TargetNamespace",    new Integer(SCHEMA_ATTR_TARGET_NAMESPACE));
        schemaAttrMap.put("Usage",    new Integer(SCHEMA_ATTR_USAGE));
        schemaAttrMap.put("UseNativeXml", new Integer(SCHEMA_ATTR_USE_NATIVE_XML));
        schemaAttrMap.put("OriginalName", new Integer(SCHEMA_ATTR_ORIGINAL_NAME));

    }

    /**
     * Stores the cache and document loader and creates its own DOMReader; repeated getSchema calls
     * on one instance share them.
     */
    public SchemaLoader(RepositoryCache repositoryCache, RepositoryDocLoader docLoader)
    {
        this.domReader = new DOMReader();
        this.formatUtils = new FormatUtils();
        this.repositoryCache = repositoryCache;
        this.docLoader = docLoader;
    }

    /**
     * Every lookup here passes ignoreNullEntry true, so a missing document makes getSchema return
     * null rather than throw. In the fallback case the class loader is tried only after the
     * primary loader has returned null.
     */
    public XmlMessageImpl getSchema(String path) throws RepositoryLoaderException, MessageException, RepositoryCacheException
    {
    	Document doc = null;
    	if (docLoader instanceof BankFusionRepositoryDocLoader) {
    		doc = docLoader.getDocument(path,true);
    		if (doc == null) {
    			if (repDocClassLoader == null)
    				repDocClassLoader = new RepositoryDocClassLoader();
    			doc = repDocClassLoader.getDocument(path, true);
    		}
    	}
    	else {
        // Any other loader is asked once, with no fallback.
        doc = docLoader.getDocument(path,true);
    	}

    	/* a missing document yields null */
    	if(doc == null) {
    		return null;
    	}

        if (logger.isDebugEnabled())
        {
            logger.debug("getMessage, doc = "+doc);
        }

        Element schemaElement = doc.getDocumentElement();
        String tagName = schemaElement.getTagName();

        if (logger.isDebugEnabled())
        {
            logger.debug("getSchema, tagName = "+tagName);
        }

        if (!tagName.equals("Schema"))
        {
            throw new RepositoryLoaderException("Root element of XML document is not Schema");
        }

        XmlMessageImpl schema = new XmlMessageImpl();
        // Attributes are applied before setLoaderPath, so the loader path logged inside
        // getSchemaAttrs is whatever the new XmlMessageImpl held before it.
        getSchemaAttrs(schemaElement, schema);
        if (logger.isDebugEnabled())
            logger.debug("getSchema(), about to set Loader Path to "+path);
        schema.setLoaderPath(path);
        java.lang.System.err.flush();
        // Cleared after every setter has run, so the new schema reports itself unmodified whatever
        // those setters recorded.
        schema.setModified(false);

        return schema;
    }

    private void getSchemaAttrs(Element schemaElement, XmlMessageImpl schema) throws RepositoryCacheException, RepositoryLoaderException
    {
        if (logger.isDebugEnabled())
            logger.debug("getSchemaAttrs(), tagName="+schemaElement.getTagName()+", schema name="+schema.getMessageName()+", loader path="+schema.getLoaderPath());

        domReader.getAttributes(schemaElement, schemaAttrMap, new SchemaAttributeHandler(schema));
        if (logger.isDebugEnabled())
            logger.debug("getSchemaAttrs(), have attributes");
    }


    private void analyzeElement(Element e)
    {
        String  localName        = e.getLocalName();
        String  tagName   = e.getTagName();
        String  attrVal          = e.getNodeName();
        String     nodeName      = e.getNodeValue();

        NamedNodeMap attrs      = e.getAttributes();
        String              attrNames[] = new String[attrs.getLength()];
        String              attrValues[] = new String[attrs.getLength()];
        for(int i=0; i<attrs.getLength(); i++)
        {
            attrNames[i] = attrs.item(i).getNodeName();
            attrValues[i]  = attrs.item(i).getNodeValue();
        }

        NodeList children = e.getChildNodes();
        int childrenCount = children.getLength();
        for(int j=0; j<children.getLength(); j++)
        {
            Node n = children.item(j);
            if( n.getNodeType() == Node.ELEMENT_NODE )
            {
                analyzeElement( (Element)n );
            }
            else
            {
                int   nt = n.getNodeType();
                String  nn = n.getNodeName();
                String  nv = n.getNodeValue();

                NodeList  gc = n.getChildNodes();
                int  gcCount = gc.getLength();
                for(int k=0; k<gc.getLength(); k++)
                {
                    int ik = gc.item(k).getNodeType();
                    String  nk = gc.item(k).getNodeName();
                    String  nv1 = gc.item(k).getNodeValue();

                }
            }
        }
    }

    /**
     * Applies one Schema attribute to the XmlMessageImpl it was built for; getSchemaAttrs makes a
     * new handler per call, so each handler serves only that one schema.
     */
    private class SchemaAttributeHandler implements AttributeHandler
    {
        private XmlMessageImpl schema;

        public SchemaAttributeHandler(XmlMessageImpl schema)
        {
            this.schema = schema;
        }

        /**
         * attrName is used only in the error message; dispatch goes by attrID.
         */
        public void handleAttribute(int attrID, String attrName, String attrValue) throws RepositoryLoaderException
        {
        	// Escaped characters are converted before any case runs, so every setter and the
        	// UseNativeXml test see the unescaped value.
        	attrValue = StringUtils.convertEscapedChars(attrValue);
            switch (attrID)
            {
                // OriginalName, SchemaPath, Usage and MessageType are accepted with no effect, so
                // documents carrying them still load without error.
                case SCHEMA_ATTR_ORIGINAL_NAME:
                    break;
                // The message name comes from Name only; OriginalName plays no part in it.
                case SCHEMA_ATTR_NAME:
                    if (logger.isDebugEnabled())
                        logger.debug("handleAttribute(), setting schema name = "+attrValue);
                    schema.setMessageName(attrValue);
                    break;
                case SCHEMA_ATTR_SYSTEM:
                    if (logger.isDebugEnabled())
                        logger.debug("handleAttribute(), setting system name = "+attrValue);
                    schema.setSystemName(attrValue);
                    break;
                case SCHEMA_ATTR_SCHEMA_PATH:
                    break;
                case SCHEMA_ATTR_ROOT_ELEMENT_NAME:
                    if (logger.isDebugEnabled())
                        logger.debug("handleAttribute(), setting root element name = "+attrValue);
                    schema.setCurrentElementName(attrValue);
                    break;
                case SCHEMA_ATTR_BINDING_CLASS_NAME:
                    if (logger.isDebugEnabled())
                        logger.debug("handleAttribute(), setting binding class name = "+attrValue);
                    schema.setDataBindingClassName(attrValue);
                    break;
                case SCHEMA_ATTR_TARGET_NAMESPACE:
                    if (logger.isDebugEnabled())
                        logger.debug("handleAttribute(), setting target namespace name = "+attrValue);
                    schema.setSchemaNamespaceURI(attrValue);
                    break;
                case SCHEMA_ATTR_FORMAT:
                    if (logger.isDebugEnabled())
                        logger.debug("handleAttribute(), setting format name = "+attrValue);
                    schema.setDefaultFormatName(attrValue);
                    break;
                case SCHEMA_ATTR_USE_NATIVE_XML:
                	// Case-insensitive: "yes" or "YES" gives true, while any other value, such as
                	// "true" or an empty string, gives false.
                	if (attrValue.equalsIgnoreCase("yes"))
                		schema.setUseNativeXml(true);
                	else
                		schema.setUseNativeXml(false);
                    break;
                case SCHEMA_ATTR_USAGE:
                    break;
                case SCHEMA_ATTR_MESSAGE_TYPE:
                    break;
                // Each of the eleven IDs in schemaAttrMap has a case above, so this is reached
                // only for an ID outside that map.
                default:
                    throw new RepositoryLoaderException( "Unexpected attribute '" + attrName +
                            "' in Schema element (ID " + attrID + ")");
            }
        }
    }
}
