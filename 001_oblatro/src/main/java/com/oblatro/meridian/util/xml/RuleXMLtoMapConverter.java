package com.oblatro.meridian.util.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Class to convert the incoming rule XML using SAX to a HashMap.
 * The rule xml is converted to this special RuleXMLtoMapConverter
 * class as it introduces a different kind of semantics for the 
 * outcomeList tag.
 */
public class RuleXMLtoMapConverter extends XMLtoMapConverter
{
	/**
	 * Every outcome element inside an outcomeList is collected into one list, not stored as a
	 * single map entry.
	 */
	public static final String OUTCOMELIST_TAG = "outcomeList";
	public static final String OUTCOME_TAG = "outcome";
	public List outcomeList = new ArrayList();
	
	public RuleXMLtoMapConverter(boolean ignoreRootElement, String rootElement)
	{
		super(ignoreRootElement, rootElement);
	}
	
	/**
	 * Overridden so that convert parses with a rule converter and keeps the outcome handling.
	 */
	public XMLtoMapConverter getXMLtoMapConverter()
	{
		return new RuleXMLtoMapConverter(ignoreRootElement, rootElement);
	}
	
	public void startElement(String namespaceUri, String localName, String qualifiedName, Attributes attributes) throws SAXException
	{
		if (qualifiedName.equals(OUTCOMELIST_TAG))
		{
		    // A new outcomeList starts empty, so a second list in the same document replaces the
		    // first one's contents.
		    outcomeList.clear();
		}
		
		super.startElement(namespaceUri, localName, qualifiedName, attributes);
	}
	
	public void endElement(String namespaceUri, String localName, String qualifiedName) throws SAXException 
	{
	    if (qualifiedName.equals(OUTCOME_TAG))
	    {
	    	// Each outcome's text is appended in document order; duplicates are kept.
	    	outcomeList.add(accumulator.toString());
	    }
	    else if (qualifiedName.equals(OUTCOMELIST_TAG))
	    {
	        // The list is stored under the key "outComeList", spelled differently from the tag.
	        map.put("outComeList", outcomeList);
	    }
	    else
	    {
	    	super.endElement(namespaceUri, localName, qualifiedName);
	    }
	}
}
