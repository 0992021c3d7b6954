/*
 * Writes a DOM tree as XML text, flattening one chosen PropertySet into its Connector. printNode
 * dispatches on node type. printElement writes an opening tag and its children, and printNode
 * writes the closing tag afterwards, but only for elements that have children. PropertySets and
 * PropertySet elements produce no tags of their own: the first passes all its children through,
 * the second passes them only when its Name matches propertySetName. PropertySetParam is renamed
 * ConnectorParam in both tags, and a Connector's Name attribute is rewritten. setConnectorName and
 * setPropertySetName should be called before printing; if either is unset, string concatenation
 * writes the text null in its place.
 */
package com.oblatro.meridian.util.xml;

import java.io.IOException;
import java.io.Writer;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

/**
 * This extension of <code>XMLPrinter</code> outputs XMLLegacyJCA DOM tree objects
 * as XML text, complete with elements, entities, CDATA sections, text nodes, 
 * processing instructions, and others.
 * <p>
 * The XMLLegacyJCAPrinter flattens the selected PropertySet into its Connector,
 * writing PropertySetParam elements as ConnectorParam elements.
 * </p>
 */
public final class XMLLegacyJCAPrinter extends XMLPrinter
{
    public static final String _revision = "$Id: XMLLegacyJCAPrinter.java,v 1.7.42.1 2011-02-18 15:12:58 devuser4 Exp $";
    private static final Logger logger = Logger.getLogger(XMLLegacyJCAPrinter.class.getName());
    
    private final static String PROPERTY_SETS      = "PropertySets";
    private final static String PROPERTY_SET       = "PropertySet";
    private final static String PROPERTY_SET_PARAM = "PropertySetParam";
    private final static String CONNECTOR          = "Connector";
    private final static String CONNECTOR_PARAM    = "ConnectorParam";
    private final static String NAME               = "Name";
    
    /**
     * Set when a Connector tag opens and cleared by the first Name attribute written after that,
     * so the rewrite hits that attribute even if it belongs to a later element.
     */
    private boolean isConnectorNode = false;
    private String connectorName;
    private String propertySetName;
    
    public XMLLegacyJCAPrinter()
    {
    }

    public XMLLegacyJCAPrinter(String indent, boolean newlines)
    {
        super(indent, newlines);
        connectorName = null;
        propertySetName = null;
    }

    public XMLLegacyJCAPrinter(boolean newlines, String encoding)
    {
        super(newlines, encoding);
        connectorName = null;
        propertySetName = null;
    }
    
    protected void printElement(Node element, Writer out) throws IOException
    {
        if (this.indentLevel > 0)
        {
            indent(out, indentLevel);
        }
        
        String nodeName = element.getNodeName();
        // The rename happens before the PropertySets and PropertySet checks, so a PropertySetParam
        // is then printed like any ordinary element.
        if(nodeName.equals(PROPERTY_SET_PARAM))
        {
            nodeName = CONNECTOR_PARAM;
        }
        else if(nodeName.equals(CONNECTOR))
        {
            isConnectorNode = true;
        }
        
        if (nodeName.equals(PROPERTY_SETS))
        {
            // No tag is written for PropertySets and no closing tag follows from printNode. An
            // empty PropertySets element therefore produces no markup apart from any indent.
            if (element.hasChildNodes())
            {
                NodeList children = element.getChildNodes();
                int size = children.getLength();
                for (int ii=0; ii<size; ii++)
                {
                    printNode(children.item(ii), out);
                }
            }
        }
        else if (nodeName.equals(PROPERTY_SET))
        {
            // A PropertySet whose Name differs, or one with no children, is dropped with all its
            // contents. For example, with propertySetName "Set1", only children of the PropertySet
            // with Name "Set1" reach the output.
            if ((((Element)element).getAttribute(NAME)).equals(this.propertySetName) && element.hasChildNodes())
            {
                NodeList children = element.getChildNodes();
                int size = children.getLength();
                for (int ii=0; ii<size; ii++)
                {
                    printNode(children.item(ii), out);
                }                   
            }
        }
        else
        {
            out.write("<");
            out.write(nodeName);
            printAttributes(element.getAttributes(), out);
            // Elements without children are closed here, as " />" or as an expanded empty pair,
            // because printNode only closes elements that have children.
            if (!element.hasChildNodes())
            {
                if (!expandEmptyElements)
                {
                    out.write(" />");
                }
                else
                {
                    out.write("></");
                    out.write(nodeName);
                    out.write(">");
                }
                maybePrintln(out);
            }
            else
            {
                // The closing tag is deliberately not written here; printNode adds it after
                // printElement returns.
                out.write(">");
                NodeList children = element.getChildNodes();
                int size = children.getLength();
                for (int ii=0; ii<size; ii++)
                {
                    printNode(children.item(ii), out);
                }
            }
            
        }
        
    }
    
    protected void printNode(Node node, Writer out) throws IOException
    {
        int type = node.getNodeType();
        switch (type)
        {
            case Node.ELEMENT_NODE:
                printElement(node, out);
                break;
    
            case Node.TEXT_NODE:
                this.printText(node, out);
                break;
    
            case Node.CDATA_SECTION_NODE:
                printCDATASection(node, out);
                break;
    
            case Node.ENTITY_REFERENCE_NODE:
                printEntity(node, out);
                break;
    
            case Node.PROCESSING_INSTRUCTION_NODE:
                printProcessingInstruction((ProcessingInstruction) node, out);
                break;
    
            case Node.COMMENT_NODE:
                printComment(node, out);
                break;
        }
    
        // This runs after the children have been printed by printElement, so the closing tag lands
        // after them.
        if ((type == Node.ELEMENT_NODE) && (node.hasChildNodes()))
        {
            String nodeName = node.getNodeName();
            if(nodeName.equals(PROPERTY_SET) || nodeName.equals(PROPERTY_SETS))
            {
                //do nothing
            }
            else
            {
                if(nodeName.equals(CONNECTOR))
                {
                    // An empty PropertySets element is written just before </Connector> to stand
                    // in for the flattened sets.
                    out.write("<" + PROPERTY_SETS + ">\n</" + PROPERTY_SETS +">");
                }
                else if(nodeName.equals(PROPERTY_SET_PARAM))
                {
                    // Keeps the closing tag matched to the renamed opening ConnectorParam tag.
                    nodeName = CONNECTOR_PARAM;
                }
                out.write("</");
                out.write(nodeName);
                out.write(">");
                maybePrintln(out);   
            }
        }
    }
    
    protected void printAttributes(NamedNodeMap attributes, Writer out)
            throws IOException
    {
        // Non-element nodes can return null from getAttributes, so null means nothing to write.
        if (attributes == null)
        {
            return;
        }
        int size = attributes.getLength();
        for (int ii = 0; ii < size; ii++)
        {
            Node attr = attributes.item(ii);
            String attrName = attr.getNodeName();
            out.write(" ");
            out.write(attrName);
            out.write("=");
            out.write("\"");
            if(attrName.equals(NAME))
            {
                if(isConnectorNode)
                {
                    // The Connector's Name becomes connectorName followed directly by
                    // propertySetName: "Conn" and "Set1" give Name="ConnSet1". This value is
                    // written without escapeAttributeEntities.
                    out.write(this.connectorName + this.propertySetName);
                    isConnectorNode = false;
                }
                else
                {
                    out.write(escapeAttributeEntities(attr.getNodeValue()));
                }
            }
            else
            {
                out.write(escapeAttributeEntities(attr.getNodeValue()));
            }
            out.write("\"");
        }
    }
    
    public void setConnectorName(String connName)
    {
        connectorName = connName;
    }
    
    public void setPropertySetName(String propSetName)
    {
        propertySetName = propSetName;
    }

}
