/*
 * Turns a list of message-transform elements into MappingDef entries held by a MappingEngine.
 * getMappingEngine creates a new engine for the system, updateMappingEngine adds definitions to an
 * existing one, and getEmptyMappingEngine returns one with no definitions. For each element, the
 * mapping option comes from UseSelectionScript, and for option 1 the destination message names
 * come from the newline-separated text of a MapToMessageList child.
 */
package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.runtime.mapping.MappingDef;
import com.oblatro.meridian.runtime.mapping.MappingEngine;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class to create a MappingEngine from XML Repository Input Files
 * 
 *
 */
public class MappingEngineLoader {
    public static final String _revision = "$Id: MappingEngineLoader.java,v 1.3 2005-06-03 15:40:54 devuser3 Exp $";

    /**
     * @return the Mapping Engine for the given system, with a mapping
     * definition for each of the supplied message transform elements
     */
    public MappingEngine getMappingEngine(String systemName, NodeList messageTransformList) {
        MappingEngine mappingEngine = new MappingEngine(systemName);
        int max = messageTransformList.getLength();
        for (int ii=0; ii<max; ii++) {
            Node messageTransformNode = messageTransformList.item(ii);
            // Every item is cast to Element, so the list must contain element nodes only.
            Element elem = (Element)messageTransformNode;
            String messageName = elem.getAttribute("Message");
            elem.getAttribute("SourceSystem");
            String destSystem = elem.getAttribute("DestSystem");
            String selectValue = elem.getAttribute("UseSelectionScript");
            // 1: destinations from MapToMessageList, 0: chosen by selection script
            int mappingOption = 1;
            // Only the exact value "Yes" selects the selection script; an absent attribute ("") or
            // "yes" keeps option 1.
            if( selectValue.equals("Yes")) {
                mappingOption = 0;
            }

            MappingDef mappingDef = new MappingDef();
            mappingDef.setDestSystemName(destSystem);
            mappingDef.setMappingOption(mappingOption);
            mappingDef.setSrcMsgName(messageName);

            // Destination names are read only for option 1; option 0 definitions are added with no
            // destination messages.
            if(mappingOption == 1) {
                Node msgListNode =  XmlUtils.findChildNode(messageTransformNode, "MapToMessageList");
                if(msgListNode != null) {
                    String msgListTokens = XmlUtils.getElementValue(msgListNode);
                    // StringTokenizer skips empty tokens, so blank lines add nothing, but tokens
                    // are not trimmed; for example "MsgA\nMsgB" gives MsgA and MsgB, while
                    // "MsgA\r\nMsgB" gives "MsgA\r" and MsgB.
                    StringTokenizer tokens = new StringTokenizer(msgListTokens,"\n");
                    while (tokens.hasMoreTokens()) {
                        String destMsg = tokens.nextToken();
                        mappingDef.addDestMsgName(destMsg);
                    }
                }
            }
            // A definition is added even when it has no destinations, for example under option 1
            // with no MapToMessageList.
            mappingEngine.addMappingDef(mappingDef);
        }
        return mappingEngine;
    }

    /**
     * Builds each MappingDef exactly as getMappingEngine does, but adds it to the engine supplied
     * by the caller.
     */
    public void updateMappingEngine(MappingEngine mappingEngine, String systemName, NodeList messageTransformList) {
        int max = messageTransformList.getLength();
        for (int ii=0; ii<max; ii++) {
            Node messageTransformNode = messageTransformList.item(ii);
            Element elem = (Element)messageTransformNode;
            String messageName = elem.getAttribute("Message");
            elem.getAttribute("SourceSystem");
            String destSystem = elem.getAttribute("DestSystem");
            String selectValue = elem.getAttribute("UseSelectionScript");
            // 1: destinations from MapToMessageList, 0: chosen by selection script
            int mappingOption = 1;
            if( selectValue.equals("Yes")) {
                mappingOption = 0;
            }

            MappingDef mappingDef = new MappingDef();
            mappingDef.setDestSystemName(destSystem);
            mappingDef.setMappingOption(mappingOption);
            mappingDef.setSrcMsgName(messageName);

            if(mappingOption == 1) {
                Node msgListNode =  XmlUtils.findChildNode(messageTransformNode, "MapToMessageList");
                if(msgListNode != null) {
                    String msgListTokens = XmlUtils.getElementValue(msgListNode);
                    StringTokenizer tokens = new StringTokenizer(msgListTokens,"\n");
                    while (tokens.hasMoreTokens()) {
                        String destMsg = tokens.nextToken();
                        mappingDef.addDestMsgName(destMsg);
                    }
                }
            }
            // Definitions are added in list order; what the engine does with a repeated source
            // message depends on MappingEngine.addMappingDef.
            mappingEngine.addMappingDef(mappingDef);
        }
     }

    /**
     * Gives an engine with no definitions, for example as a starting point for later
     * updateMappingEngine calls.
     */
    public MappingEngine getEmptyMappingEngine(String systemName) {
        MappingEngine mappingEngine = new MappingEngine(systemName);
        return mappingEngine;
     }

}
