/*
 * Rebuilds the markup inside each NAMESPACEMAPPING element as text while SAX reads it, then hands
 * that text to a new TopLevelProject to parse and stores the result under the project name it
 * reports. Start tags, end tags and character data are appended to one buffer in the order they
 * arrive; only the mapping element keeps an attribute, its name.
 */
package com.oblatro.meridian.repository.namespace;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NameSpaceMapperHandler extends DefaultHandler {

	private static final String		    ELEM_NAMESPACEMAPPING = 	"NAMESPACEMAPPING";
	//tables
	private static Map<String, TopLevelProject>	projects;

	// various flags
	boolean				 isNameSpaceMapping			= false;
	String                               currentProjectname             = "";
	 /**
	  * Holds the markup of the mapping element currently being read; it is cleared at the start
	  * and end of each mapping.
	  */
	 StringBuilder               stringStream = new StringBuilder();

	boolean				isConnType		= false;
	boolean				isFormatType	    = false;
	boolean				isFilterType 	    = false;
	boolean				isConnector 	    = false;
	boolean				isSystem 		= false;
	boolean				isFormat			= false;
	boolean				isFilter			= false;
	boolean				isMapping			= false;
	boolean				isUserPromptable	= false;
	boolean				isNode			= false;
	boolean				isMessage			= false;
	boolean				isSystemInterface	= false;
	
	boolean				isUnnamespaced		= false;
	boolean				isNamespaced		= false;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Because projects is static, all handler instances share it, and each new document
        // replaces it with an empty map.
        projects = new HashMap<String, TopLevelProject>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (qName.equalsIgnoreCase(ELEM_NAMESPACEMAPPING)) {
            this.isNameSpaceMapping = true;
            currentProjectname = attributes.getValue("name");
            stringStream.setLength(0);
            stringStream.append("<NameSpaceMapping name=\"" + currentProjectname + "\">");
        } else {
            // Nested elements are written without their attributes.
            stringStream.append("<" + qName + ">");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (qName.equalsIgnoreCase(ELEM_NAMESPACEMAPPING)) {
            stringStream.append("</NameSpaceMapping>");
            TopLevelProject tlp = new TopLevelProject();
            // The buffer is turned into bytes with the platform default charset.
            tlp.parseXML(new ByteArrayInputStream(stringStream.toString().getBytes()));
            // Keyed by the name TopLevelProject finds in the rebuilt text, not by
            // currentProjectname; a repeated name replaces the earlier entry.
            projects.put(tlp.resolveProjectName(), tlp);
            currentProjectname = "";
            stringStream.setLength(0);
        } else {
            stringStream.append("</" + qName + ">");
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may split one run of text over several calls; appending each piece keeps it whole,
        // whitespace included.
        stringStream.append(new String(ch, start, length));
    }
    
    
    public Map getProjects() {
		return projects;
	}
}
