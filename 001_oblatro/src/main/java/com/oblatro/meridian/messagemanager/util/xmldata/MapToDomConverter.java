/*
 * Turns a nested map tree into a W3C DOM document whose root element is "Document" in the given
 * namespace. convert takes the map's first entry as the top element under that root. buildDom and
 * buildInner then recurse: a map value adds one child per entry, a list value adds the entries of
 * each map in it under the same parent, and any other value becomes the element's text. Each
 * element name goes through getTrueName, and every element is created in the constructor's
 * namespace URI.
 */
package com.oblatro.meridian.messagemanager.util.xmldata;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.messagemanager.action.message.data.MessageDefNode;
import com.oblatro.meridian.util.xml.XMLException;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MapToDomConverter
{
    public final Logger logger = Logger.getLogger(getClass());
    public static final String _revision = "$Id: MapToDomConverter.java,v 1.3 2014-08-05 11:41:39 devuser Exp $";

    /**
     * The map passed to us to turn into a dom - do not modify this - TODO make it unmodifiable? Is it worth it? 
     */
    private Map<String, Object> map;
    
    /**
     * The dom created from map by this class.
     */
    private Document dom;
    private XmlUtils utils;
    private MessageDefNode node;
    /**
     * Set true only when a non-null message definition is passed; otherwise element names are the
     * map keys unchanged.
     */
    private boolean usingMessageDef;
    private String  uri;
    
    public MapToDomConverter(Map<String, Object> map,
                             MessageDefNode messageDef,
                             String nsUri) throws XMLException
    {
        this.map = map;
        this.uri = nsUri;
        utils = new XmlUtils();
        // convert appends its top element beneath this "Document" root, which uses the "urn"
        // prefix.
        dom = utils.createDocumentWithNamespace(nsUri, "urn", "Document");
        if (messageDef != null) {
            usingMessageDef = true;
            node = messageDef;
        }
    }
    
    public Document convert()
    {
        // Only the first entry in the map's iteration order is converted and any others are
        // ignored; an empty map makes next() throw NoSuchElementException.
        Map.Entry<String,Object> rootEntry = map.entrySet().iterator().next();
        String entryName = getTrueName(rootEntry.getKey());
        debug("In convert; name is " + entryName);
        Element thisEl = dom.createElementNS(uri, entryName);
        dom.getDocumentElement().appendChild(thisEl);
        
        buildDom(rootEntry, thisEl);
        return dom;
    }
    
    private void buildDom(Map.Entry<String,Object> mapEntry, Element parent)
    {
        Object nextEntryVal = mapEntry.getValue();
        // type check - next element in tree is a map, a list, or a string
        if (nextEntryVal instanceof Map) {
            debug("In buildDom; processing a Map");
            @SuppressWarnings({ "unchecked" })
            Map<String, Object> nextEntryMap = (Map<String, Object>) nextEntryVal;
            buildInner(parent, nextEntryMap);
        } else if (nextEntryVal instanceof List) {
            debug("In buildDom; processing a List");
            @SuppressWarnings({ "unchecked" })
            List<Map<String,Object>> list = (List<Map<String, Object>>) nextEntryVal;
            for (Map<String,Object> listEntryMap : list) {
                debug("listEntryMap", listEntryMap);
                buildInner(parent, listEntryMap);
            }
        } else { // otherwise it must be a String holding the element's text
            // Any value that is not a map or a list must be a String; a null value fails at the
            // equals call below.
            String nextEntryString = (String)nextEntryVal;
            debug("In buildDom; processing a data element: %s", nextEntryString);
            // For the marker value, the element already appended by the caller is kept but left
            // with no text.
            if (!nextEntryString.equals("NO_NAME_CHOICE_ELEM")) {
                parent.setTextContent(nextEntryString);
            } else {
                // TODO: redesign a bit to prevent this NO_NAME_CHOICE_ELEM choice from getting this far
                debug("Ignoring element %s which is a %s", nextEntryString, "NO_NAME_CHOICE_ELEM");
            }
        }
    }

    private void buildInner(Element parent, Map<String,Object> entryMap)
    {
        for (Map.Entry<String,Object> innerEntry : entryMap.entrySet()) {
            Element child = dom.createElementNS(uri, getTrueName(innerEntry.getKey()));
            parent.appendChild(child);
            buildDom(innerEntry, child);
        }
    }

    private String getTrueName(String fromName)
    {
        // Keys are passed to the definition node only when one was supplied.
        return usingMessageDef ? node.getProperNameForField(fromName) : fromName;
    }
    
    private void debug(String s, Object... vals)
    {
        if (logger.isDebugEnabled()) {
            // A single List or Map argument is rendered by Codec with s as its label instead of
            // being passed to String.format.
            if (vals != null && vals.length == 1) {
                if (vals[0] instanceof List) {
                    logger.debug(Codec.structuredListToString(s, (List<?>) vals[0]));
                } else if (vals[0] instanceof Map) {
                    logger.debug(Codec.structuredMapToString(s, (Map<?,?>) vals[0]));
                } else {
                    logger.debug("MessageDataNode: " + String.format(s, vals));                    
                }
            } else {
                logger.debug("MessageDataNode: " + String.format(s, vals));
            }
        }
    }
}
