/*
 * A SAX handler that turns a namespace mapping document into per-category maps from unnamespaced
 * to namespaced names. startElement records which mapping category is open and whether the current
 * text belongs to an UNNAMESPACED or a NAMESPACED child. characters accumulates that text, and
 * endElement stores the pair once both parts are non-blank, then clears them. Message mappings get
 * a composite "system.name" key, and a duplicate is recorded instead of overwriting the stored
 * value. After parsing, the owner reads the results through getMap, getProjectName and
 * getDuplicateSystemMessageNotStored.
 */
package com.oblatro.meridian.repository.namespace;

import com.oblatro.meridian.devtools.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TopLevelProjectHandler extends DefaultHandler {

    protected static Logger logger = Logger.getLogger(TopLevelProjectHandler.class.getName());

    /**
     * Tells which child element the parser is inside; text is captured only while this is
     * NAMESPACED or UNAMESPACED.
     */
    private enum NAMESPACETYPE {

        NONE, NAMESPACED, UNAMESPACED
    };

    /**
     *  Whether the current text belongs to a NAMESPACED or an UNNAMESPACED element.
     */
    private NAMESPACETYPE namespaceType = NAMESPACETYPE.NONE;

    /**
     *  The types of elements used in the xml-namespace-mapping file.
     */
    private static final String ELEM_NAMESPACED = "NAMESPACED";
    private static final String ELEM_UNNAMESPACED = "UNNAMESPACED";

    private static final String ELEM_MESSAGEMAPPING = "MESSAGEMAPPING";
    private static final String ELEM_NODEMAPPING = "NODEMAPPING";
    private static final String ELEM_USERPROMPTABLEMAPPING = "USERPROMPTABLEMAPPING";
    private static final String ELEM_MAPPINGMAPPING = "MAPPINGMAPPING";

    private static final String ELEM_FILTERMAPPING = "FILTERMAPPING";
    private static final String ELEM_FORMATMAPPING = "FORMATMAPPING";
    private static final String ELEM_SYSTEMMAPPING = "SYSTEMMAPPING";
    private static final String ELEM_CONNECTORMAPPING = "CONNECTORMAPPING";

    private static final String ELEM_FILTERTYPEMAPPING = "FILTERTYPEMAPPING";
    private static final String ELEM_FORMATTYPEMAPPING = "FORMATTYPEMAPPING";
    private static final String ELEM_CONNECTORTYPEMAPPING = "CONNECTORTYPEMAPPING";

    private static final String ELEM_NAMESPACEMAPPING = "NAMESPACEMAPPING";
    private static final String ELEM_SYSTEMINTERFACEMAPPING = "SYSTEMINTERFACEMAPPING";
    
    /**
     * These categories select the target table in getMap; UNKNOWN stands for any tag not listed
     * and switches off text capture.
     */
    public enum ELEMTYPE {
        NAMESPACED(ELEM_NAMESPACED),
        UNNAMESPACED(ELEM_UNNAMESPACED),            

        MESSAGEMAPPING(ELEM_MESSAGEMAPPING),
        NODEMAPPING(ELEM_NODEMAPPING),
        USERPROMPTABLEMAPPING(ELEM_USERPROMPTABLEMAPPING),
        MAPPINGMAPPING(ELEM_MAPPINGMAPPING),

        FILTERMAPPING(ELEM_FILTERMAPPING),
        FORMATMAPPING(ELEM_FORMATMAPPING),
        SYSTEMMAPPING(ELEM_SYSTEMMAPPING),
        CONNECTORMAPPING(ELEM_CONNECTORMAPPING),

        FILTERTYPEMAPPING(ELEM_FILTERTYPEMAPPING),
        FORMATTYPEMAPPING(ELEM_FORMATTYPEMAPPING),
        CONNECTORTYPEMAPPING(ELEM_CONNECTORTYPEMAPPING),

        NAMESPACEMAPPING(ELEM_NAMESPACEMAPPING),
        SYSTEMINTERFACEMAPPING(ELEM_SYSTEMINTERFACEMAPPING),
        UNKNOWN("");
        
        private String elemType;

        ELEMTYPE(String elemType) {
            this.elemType = elemType;
        }

        /**
         * Matches the tag name ignoring case, so "messageMapping" gives MESSAGEMAPPING; any tag
         * not listed gives UNKNOWN.
         */
        public static ELEMTYPE getElemType(String stringToMatch) {
            if(stringToMatch.equalsIgnoreCase(ELEM_NAMESPACEMAPPING)) {
                return NAMESPACEMAPPING;
            }

            if(stringToMatch.equalsIgnoreCase(ELEM_CONNECTORTYPEMAPPING)) {
                return CONNECTORTYPEMAPPING;
            }

            if(stringToMatch.equalsIgnoreCase(ELEM_FORMATTYPEMAPPING)) {
                return FORMATTYPEMAPPING;
            }

            if(stringToMatch.equalsIgnoreCase(ELEM_FILTERTYPEMAPPING)) {
                return FILTERTYPEMAPPING;
            }

            if(stringToMatch.equalsIgnoreCase(ELEM_CONNECTORMAPPING)) {
                return CONNECTORMAPPING;
            }

            if(stringToMatch.equalsIgnoreCase(ELEM_SYSTEMMAPPING)) {
                return SYSTEMMAPPING;
            }

            if(stringToMatch.equalsIgnoreCase(ELEM_FORMATMAPPING)) {
                return FORMATMAPPING;
            }

            if(stringToMatch.equalsIgnoreCase(ELEM_FILTERMAPPING)) {
                return FILTERMAPPING;
            }

            if(stringToMatch.equalsIgnoreCase(ELEM_MAPPINGMAPPING)) {
                return MAPPINGMAPPING;
            }

            if(stringToMatch.equalsIgnoreCase(ELEM_USERPROMPTABLEMAPPING)) {
                return USERPROMPTABLEMAPPING;
            }

            if(stringToMatch.equalsIgnoreCase(ELEM_NODEMAPPING)) {
                return NODEMAPPING;
            }

            if(stringToMatch.equalsIgnoreCase(ELEM_MESSAGEMAPPING)) {
                return MESSAGEMAPPING;
            }

            if(stringToMatch.equalsIgnoreCase(ELEM_UNNAMESPACED)) {
                return UNNAMESPACED;
            }

            if(stringToMatch.equalsIgnoreCase(ELEM_NAMESPACED)) {
                return NAMESPACED;
            }

            if(stringToMatch.equalsIgnoreCase(ELEM_SYSTEMINTERFACEMAPPING)) {
                return SYSTEMINTERFACEMAPPING;
            }

            return UNKNOWN;
        }
    }

    /**
     * Category of the mapping element opened most recently. endElement never resets it, so it
     * stays in force while its NAMESPACED and UNNAMESPACED children open and close.
     */
    private ELEMTYPE currentElemType = ELEMTYPE.UNKNOWN;
    /**
     * Set together with the list below whenever a message pair is rejected as a duplicate.
     */
    boolean foundDuplicateSystemMessage = false;
    List<String> attemptedDuplicateSystemMsgObject = new ArrayList<String>();
    String strProjectName = "";
    /**
     * Text of the current pair. It is built up across characters calls and cleared only once a
     * pair is stored.
     */
    String strUnnameSpaced = "";
    String strNameSpaced = "";
    String strSearchString = "";

    HashMap<String, String> connTypeMap = new HashMap<String, String>();
    HashMap<String, String> formatTypeMap = new HashMap<String, String>();
    HashMap<String, String> filterTypeMap = new HashMap<String, String>();

    HashMap<String, String> connectorMap = new HashMap<String, String>();
    HashMap<String, String> systemMap = new HashMap<String, String>();
    HashMap<String, String> formatMap = new HashMap<String, String>();
    HashMap<String, String> filterMap = new HashMap<String, String>();

    HashMap<String, String> nodeMap = new HashMap<String, String>();
    HashMap<String, String> messageMap = new HashMap<String, String>();
    HashMap<String, String> mappingMap = new HashMap<String, String>();
    HashMap<String, String> userPromptableMap = new HashMap<String, String>();
    
    HashMap<String, String> systemInterfaceMap = new HashMap<String, String>();

    /**
     * The root element sets the project name from its name attribute, which is null if the
     * attribute is absent. NAMESPACED and UNNAMESPACED only switch the text target and leave
     * currentElemType alone, so their text goes to the enclosing category. Any other tag becomes
     * the current category and resets the text target.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if(qName.equalsIgnoreCase(ELEM_NAMESPACEMAPPING)){
            strProjectName = attributes.getValue("name");
            namespaceType = NAMESPACETYPE.NONE;
        } else if (qName.equalsIgnoreCase(ELEM_NAMESPACED)) {
            namespaceType=NAMESPACETYPE.NAMESPACED;
        } else if (qName.equalsIgnoreCase(ELEM_UNNAMESPACED)) {
            namespaceType=NAMESPACETYPE.UNAMESPACED;
        } else{
            // An unrecognised tag sets UNKNOWN, which stops text capture and storing until the
            // next mapping element opens.
            currentElemType = ELEMTYPE.getElemType(qName);
            namespaceType = NAMESPACETYPE.NONE;
        }
        if(logger.isDebugEnabled()){
            logger.debug("start element    : " + qName);
        }
    }


    /**
     * This runs on every closing tag, including those of the NAMESPACED and UNNAMESPACED children.
     * A pair is therefore stored at the close of whichever child finishes second: for
     * <UNNAMESPACED>a</UNNAMESPACED><NAMESPACED>p.a</NAMESPACED> it is stored at </NAMESPACED>.
     * Until both parts are non-blank, the strings are kept.
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {

        Map<String, String> map = getMap(currentElemType);

        if(currentElemType.equals(ELEMTYPE.MESSAGEMAPPING)){
            if (Text.isBlank(strUnnameSpaced) == false && Text.isBlank(strNameSpaced) == false) {
                String delimiter = "\\.";
                // Example: namespaced "proj.billing.msgs.Invoice" splits into four parts, and
                // index 4-3=1 gives "billing", so the key is "billing." followed by the
                // unnamespaced value. With fewer than three parts the key stays null.
                String[] strSplit = strNameSpaced.split(delimiter);
                int splitLength = strSplit.length;
                String systemMessageName = null;
                if(splitLength>2){
                    String thisSystem = strSplit[splitLength-3];
                    systemMessageName = thisSystem  + "." + strUnnameSpaced;
                } 

                // The first value stored for a key wins; later values are recorded in the
                // duplicate list and not stored.
                if(map!=null && map.containsKey(systemMessageName)) {
                    foundDuplicateSystemMessage = true;
                    attemptedDuplicateSystemMsgObject.add("Unnamespaced Value:<" + strUnnameSpaced + "> NameSpaced Value: <" + strNameSpaced + ">");
                }
                else if(map!=null){
                    // This is the same object that map refers to here, because
                    // getMap(MESSAGEMAPPING) returns messageMap.
                    messageMap.put(systemMessageName, strNameSpaced);
                }

                strUnnameSpaced = "";
                strNameSpaced = "";
            }
        }
        else if (currentElemType.equals(ELEMTYPE.NAMESPACEMAPPING) || currentElemType.equals(ELEMTYPE.UNKNOWN)) {
            // do nothing - null map element and don't add the <NAMESPACE> to the map
        } 
        else if(Text.isBlank(strUnnameSpaced) == false && Text.isBlank(strNameSpaced) == false ){
            // map is never null here: UNKNOWN is the only value currentElemType can hold for which
            // getMap returns null, and it is filtered out above. Unlike messages, a repeated key
            // simply overwrites the earlier value.
            map.put(strUnnameSpaced, strNameSpaced);
            strUnnameSpaced = "";
            strNameSpaced="";
        }

        // Clearing the text target on every close keeps text that follows a child's end, such as
        // indentation, from being appended to the pair.
        namespaceType=NAMESPACETYPE.NONE;
        if(logger.isDebugEnabled()){
            logger.debug("end element      : " + qName);
        }
    }

    /**
     * SAX may split one text node across several calls, so the chunks are concatenated rather than
     * replaced; text is captured only inside a known category and a NAMESPACED or UNNAMESPACED
     * child.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElemType.equals(ELEMTYPE.UNKNOWN) == false) {
            if (namespaceType.equals(NAMESPACETYPE.NAMESPACED)) {
                if (strNameSpaced.isEmpty()) {
                    strNameSpaced = new String(ch, start, length);
                } else {
                    strNameSpaced += new String(ch, start, length);
                }
            } else if (namespaceType.equals(NAMESPACETYPE.UNAMESPACED)) {
                if (strUnnameSpaced.isEmpty()) {
                    strUnnameSpaced = new String(ch, start, length);
                } else {
                    strUnnameSpaced += new String(ch, start, length);
                }
            }
        }
        // The debug string is built only when debug logging is enabled.
        if(logger.isDebugEnabled()){
            logger.debug("start characters : " + new String(ch, start, length));
        }
    }

    /**
     * Returns the live map for a mapping category, not a copy; NAMESPACED, UNNAMESPACED,
     * NAMESPACEMAPPING and UNKNOWN get null.
     */
    public Map<String, String> getMap(ELEMTYPE elemType) {
        if(elemType.equals(ELEMTYPE.CONNECTORTYPEMAPPING)){
            return connTypeMap;
        }else if(elemType.equals(ELEMTYPE.FORMATTYPEMAPPING)){
            return formatTypeMap;
        }else if(elemType.equals(ELEMTYPE.FILTERTYPEMAPPING)){
            return filterTypeMap;
        }else if(elemType.equals(ELEMTYPE.CONNECTORMAPPING)){
            return connectorMap;
        }else if(elemType.equals(ELEMTYPE.SYSTEMMAPPING)){
            return systemMap;
        }else if(elemType.equals(ELEMTYPE.SYSTEMMAPPING)){
            return systemMap;
        }else if(elemType.equals(ELEMTYPE.FORMATMAPPING)){
            return formatMap;
        }else if(elemType.equals(ELEMTYPE.FILTERMAPPING)){
            return filterMap;
        }else if(elemType.equals(ELEMTYPE.NODEMAPPING)){
            return nodeMap;
        }else if(elemType.equals(ELEMTYPE.MESSAGEMAPPING)){
            return messageMap;
        }else if(elemType.equals(ELEMTYPE.MAPPINGMAPPING)){
            return mappingMap;
        }else if(elemType.equals(ELEMTYPE.USERPROMPTABLEMAPPING)){
            return userPromptableMap;
        }else if(elemType.equals(ELEMTYPE.SYSTEMINTERFACEMAPPING)){
            return systemInterfaceMap;
        }
        return null;
    }
    
    public boolean getSystemMessageDuplicateFound() {
    	return foundDuplicateSystemMessage;
    }
    
    /**
     * This is the live list of rejected message pairs, each described with both of its values.
     * TopLevelProject keeps this reference and fails message lookups while the list is non-empty.
     */
    public List getDuplicateSystemMessageNotStored() {
    	return attemptedDuplicateSystemMsgObject;
    }
    
    /**
     * Holds the value of the root element's name attribute; it stays the empty string if no
     * NAMESPACEMAPPING element was seen.
     */
    public String getProjectName() {
    	return strProjectName;
    }
}
