/*
 * Two static XPath helpers: one checks for a leading slash, and one selects nodes through Xalan's
 * XPathAPI, wrapping TransformerException in XMLException.
 */
package com.oblatro.meridian.util.xml;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public class XPathUtils
{
	public final static String _revision = "$Id: XPathUtils.java,v 1.5 2009-04-09 11:06:52 devuser2 Exp $";
	
	public static boolean isAbsolutePath(String xpath)
    {
		// Null or empty input gives false, and "//a" also counts as absolute.
		if (xpath != null && xpath.length() > 0 && xpath.charAt(0) == '/')		
        {
            return true;
        }
        else
        {
            return false;
        }
    }
	
    public static NodeIterator selectNodes(Node node, String xpath) throws XMLException
    {
       {
    	   try
    	   {
    		   // The expression is evaluated with node as the context node, so relative paths
    		   // start there.
    		   return XPathAPI.selectNodeIterator(node, xpath);
    	   }
    	   catch (TransformerException e)
    	   {
    		   throw new XMLException("Error in applying xpath", e);
    	   }
           
       }
    }
}
