/*
 * Parses an XML string with SAX into a flat map of element name to text. convert makes a fresh
 * handler through getXMLtoMapConverter, which subclasses override, and then parses into it. Each
 * parse therefore fills a new map instead of the map of the instance convert was called on. Events
 * share the key and accumulator fields: startElement records the name and clears the text,
 * characters appends, and endElement stores the pair. When ignoreRootElement is set, the element
 * named rootElement is kept out of the map.
 */
package com.oblatro.meridian.util.xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Class to convert XML using SAX to a HashMap.
 */
public class XMLtoMapConverter extends DefaultHandler
{
	public static final String _revision = "$Id: XMLtoMapConverter.java,v 1.2 2011/04/13 14:21:01 devuser5 Exp $";

	protected String key;
	protected String value;
	/**
	 * Holds one map per converter. A repeated element name overwrites the earlier entry, so only
	 * its last text survives.
	 */
	protected Map map = new HashMap();
	protected boolean ignoreRootElement;
	protected String rootElement;
	
	/**
	 * Collects character data since the last startElement. SAX may split one text run across
	 * several characters calls, so appending is needed.
	 */
	StringBuffer accumulator;
	
	public XMLtoMapConverter(boolean ignoreRootElement, String rootElement)
	{
		this.ignoreRootElement = ignoreRootElement;
		this.rootElement = rootElement;
		accumulator = new StringBuffer();
	}

	public Map getMap()
	{
	    return map;
	}
	
	public XMLtoMapConverter getXMLtoMapConverter()
	{
		return new XMLtoMapConverter(ignoreRootElement, rootElement);
	}

	public Map convert(String inputXmlString, boolean ignoreRootElement, String rootElement) throws RuntimeException
	{
	    Map returnMap = null; 
		
	    try
		{
			// The parse runs against the new handler's fields, and its map is the one returned.
			XMLtoMapConverter handler = getXMLtoMapConverter();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(new StringReader(inputXmlString)), handler);
			returnMap = handler.getMap();
		}
	    catch (ParserConfigurationException e)
		{
	        // Every parse failure prints its stack trace and is rethrown as a RuntimeException
	        // whose message includes the whole input string.
	        e.printStackTrace();
			throw new RuntimeException("Exception parsing inputXmlString = " + inputXmlString, e);
		}
	    catch (SAXException e)
		{
			e.printStackTrace();
			throw new RuntimeException("Exception parsing inputXmlString = " + inputXmlString, e);
		}
	    catch (IOException e)
		{
	        e.printStackTrace();
			throw new RuntimeException("Exception parsing inputXmlString = " + inputXmlString, e);
		}
	    
	    return returnMap;
	}
	
	// handle XML character data
	public void characters(char[] characters, int startIndex, int endIndex) throws SAXException
	{
        // SAX passes a start offset and a character count, and both go straight to append.
        accumulator.append(characters, startIndex, endIndex);
	}

	// handle end of XML element
	public void endElement(String namespaceUri, String localName, String qualifiedName) throws SAXException 
	{
	    // Each end event stores the most recently started element name with the text collected
	    // since that start. For example, <r><a>1</a><b>2</b></r> with rootElement "r" gives {a=1,
	    // b=2}, and the end of r is skipped.
	    if (ignoreRootElement)
	    {
	    	if (!qualifiedName.equals(rootElement))
	    	{
	    		map.put(key.toString(), accumulator.toString());
	    	}
	    }
	    else
	    {
	    	map.put(key.toString(), accumulator.toString());
	    }
	}
	
	// handle start of XML element
	public void startElement(String namespaceUri, String localName, String qualifiedName, Attributes attributes) throws SAXException
	{
		// When the root is ignored, its start leaves key unchanged but still clears the
		// accumulator.
		if (ignoreRootElement)
		{
			if (!qualifiedName.equals(rootElement))
			{
				key = qualifiedName;
			}
		}
		else
		{
			key = qualifiedName;
		}
		
		accumulator.setLength(0);		
	}
	
}
