/*
 * Walks one DOM element, either its attributes or its direct child elements, and turns each name
 * into an int id through the given ConstMap. It passes the id, the name and the value or child
 * element to a callback handler. The two methods share no state apart from the logger, so they can
 * be called in any order. A failed name lookup stops the walk at once.
 */
package com.oblatro.meridian.util.xml;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.ConstMap;
import com.oblatro.meridian.util.UtilException;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class for reading element and attribute information.
 */
public class DOMReader
{
    public static final String _revision = "$Id: DOMReader.java,v 1.10 2008-11-18 12:56:37 devuser1 Exp $";

    private Logger logger = Logger.getLogger(DOMReader.class.getName());

    public void getAttributes(Element element, ConstMap eleMap, AttributeHandler attrHndlr) throws RepositoryLoaderException
    {
    	NamedNodeMap attrs = element.getAttributes();
    	if (logger.isDebugEnabled())
    	{
    	    logger.debug("getAttributes(), element = " + element.getTagName());
    	}
    	// Attributes come in NamedNodeMap order, which DOM does not tie to the order they appear
    	// in the source document, so handlers must not depend on it.
    	for (int i = 0; i < attrs.getLength(); i++)
    	{
    	    Attr attr = (Attr) attrs.item(i);
    	    String attrName = attr.getName();
    	    String attrValue = attr.getValue();
    	    int attrID = 0;
    	    try
    	    {
    	        // Every attribute name must have an entry in eleMap. A UtilException from the
    	        // lookup becomes a RepositoryLoaderException, and attributes already passed to the
    	        // handler are not undone.
    	        attrID = eleMap.getInt(attrName);
    	    }
    	    catch (UtilException e)
    	    {
    	        throw new RepositoryLoaderException("Unable to get attribute", e);
    	    }
    	    
    	    if (logger.isDebugEnabled())
    	    {
    	        logger.debug("getAttribute, attrName  = " + attrName + " attrValue = " + attrValue);
    	    }
    	    // Exceptions thrown by the handler propagate unchanged and skip the remaining
    	    // attributes.
    	    attrHndlr.handleAttribute(attrID, attrName, attrValue);
    	}
    }

    public void getChildElements(Element element, ConstMap eleMap, ElementHandler elementHndlr) throws MessageException, RepositoryCacheException,
            RepositoryLoaderException
    {
        // getChildNodes returns direct children only, so deeper descendants are reached only if
        // the handler walks them itself.
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            // Text, comment and other non-element children are skipped without a lookup.
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                Element childElement = (Element) child;
                // getNodeName returns the qualified name, prefix included, so eleMap keys must use
                // the same prefixed form.
                String childElementName = childElement.getNodeName();
                int childElementID = 0;
                try
                {
                    childElementID = eleMap.getInt(childElementName);
                }
                catch (UtilException e)
                {
                    throw new RepositoryLoaderException("Unable to get child element", e);
                }
                elementHndlr.handleElement(childElementID, childElementName, childElement);
            }
        }
    }
}
