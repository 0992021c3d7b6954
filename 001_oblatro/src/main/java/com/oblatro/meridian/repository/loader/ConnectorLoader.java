/*
 * Builds a ConnectorInfo from a repository XML document whose root element is Connector.
 * getConnectorInfo fetches the document, reads the connector's own attributes, and then reads each
 * ConnectorParam and each PropertySet. Any value marked IsConfigurable="True" can be replaced by
 * an entry from MeridianRepositoryConfigProperties, whose key starts with the connector's config
 * key. A property set without a non-empty HostAffinity gets the connector's DefaultHostAffinity.
 * The repDocClassLoader field is shared between calls: it is created on the first document miss
 * and reused after that.
 */
package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.repository.config.MeridianRepositoryConfigProperties;
import com.oblatro.meridian.repository.config.RepositoryConfigPropertyUtil;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.PropertySet;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class to create Java Objects from the XML representation
 * of the Connector
 * 
 */
public class ConnectorLoader {
    public static final String _revision = "$Id: ConnectorLoader.java,v 1.17 2008-11-18 12:56:35 devuser1 Exp $";

    /**
     * Main source of documents, set once in the constructor; its runtime type decides whether a
     * fallback lookup is tried.
     */
    private RepositoryDocLoader docLoader;
    /**
     * Null until the first time the primary loader returns no document, then created and kept for
     * later calls on this instance.
     */
    private RepositoryDocClassLoader repDocClassLoader;
    private Logger logger = Logger.getLogger(ConnectorLoader.class.getName());


    /**
     * Create a loader with a supplied RepositoryDocLoader
     * @param docLoader - the repository document loader
     */
    public ConnectorLoader(RepositoryDocLoader docLoader) {
        this.docLoader = docLoader; }


    /**
     * @param path - the repository path of the connector
     * @param ignoreNullEntry - flag saying whether to return null or throw
     * exception if the path is not found  in repository
     * @return ConnectorInfo object
     * @throws RepositoryLoaderException
     */
    public ConnectorInfo getConnectorInfo(String path, boolean ignoreNullEntry) throws RepositoryLoaderException {
        if(logger.isDebugEnabled()){
            logger.debug("getConnectorInfo(), for "+path+" and ignoreNullEntry is "+""+ignoreNullEntry);
        }
        Document doc = null;
        // For this loader subtype the first lookup always passes true, so a miss gives null
        // instead of an exception; RepositoryDocClassLoader then gets a second try using the
        // caller's own ignoreNullEntry.
        if(docLoader instanceof BankFusionRepositoryDocLoader){
            doc = docLoader.getDocument(path,true);
            if(doc == null){
        		if(repDocClassLoader == null) {
        			repDocClassLoader = new RepositoryDocClassLoader();
        		}
        		doc = repDocClassLoader.getDocument(path,ignoreNullEntry);
        	}
    	}else{
    		// Any other loader is asked only once, with the caller's flag, so how it handles a
    		// missing path is its own business.
    		doc = docLoader.getDocument(path,ignoreNullEntry);
        }
        // A missing document gives null when ignoreNullEntry is true and an exception otherwise,
        // so callers passing true must check for null.
        if (doc == null){
            if (ignoreNullEntry){
                return null;
            }
            else{
                throw new RepositoryLoaderException("There is no repository item: " + path);
            }
        }
        
        Element rootElement = doc.getDocumentElement();
        String tagName = rootElement.getTagName();
        // The tag must be exactly "Connector" (case-sensitive); any other root stops the load
        // before any parameter is read.
        if(!tagName.equals("Connector"))
            throw new RepositoryLoaderException("Root element of XML document is not Connector");

        // Prefix for override lookups: a connector parameter uses "<key>.<paramName>" and a
        // property-set parameter uses "<key>.<setName>.<detailName>"; for example key K and
        // parameter Port give "K.Port".
        String connectorPropKey = RepositoryConfigPropertyUtil.getConnectorConfigPropKey(path);

        // Get connector fields from the Connector element
        String connectorName = rootElement.getAttribute("Name");
        // DOM getAttribute returns an empty string, not null, for an absent attribute, so these
        // three fields are "" when they are not present.
        String connectorType = rootElement.getAttribute("ConnectorType");
        String referenceExistingConnector = rootElement.getAttribute("ReferenceExistingConnector");

        ConnectorInfo connectorInfo = new ConnectorInfo(connectorName, connectorType, referenceExistingConnector);

        List params = XmlUtils.getChildElementsByTagName(rootElement, "ConnectorParam");
        Iterator iter = params.iterator();

        // Get all Connector parameters
        while (iter.hasNext()){
            Element paramElem = (Element)iter.next();
            // Each ConnectorParam is expected to hold a Detail element carrying a Name attribute
            // and a Value child.
            Element detailElem = (Element)XmlUtils.findChildNode(paramElem, "Detail");

            // Get parameter details
            String paramName = detailElem.getAttribute("Name");
            Element paramValueElem = (Element)XmlUtils.findChildNode(detailElem, "Value");

            String paramValue = XmlUtils.getElementValue(paramValueElem);
            if(logger.isDebugEnabled()){
                logger.debug("getConnectorInfo(), getting ConnectorParam, name = "+paramName+" value  = "+paramValue);
            }
            // Only the XML value is escaped, and that happens before the override; for example
            // "a<b" becomes "a&lt;b", while a value taken from the config properties is stored
            // unescaped.
            if (paramValue != null){
                paramValue = escapeXMLKeyChars(paramValue);
                if(logger.isDebugEnabled()){
                    logger.debug("getConnectorInfo(), getting ConnectorParam, name = "+paramName+" value  = "+paramValue);
                }
            }
            
            String isConfigAttrValue = detailElem.getAttribute("IsConfigurable");
            // Only the exact text "True" turns on the override; "true" or an absent attribute
            // keeps the XML value, and a missing config entry also keeps it, even when it is null.
            if (null != isConfigAttrValue && "True".equals(isConfigAttrValue)) {
                paramValue = overWriteConnectorParamValues(connectorPropKey, paramName, paramValue);
            }
            if(logger.isDebugEnabled()){
                logger.debug("getConnectorInfo(), parameter=" + paramName + " value = " + paramValue);
            }
            // Every connector parameter must be stored before the property-set loop, because that
            // loop reads DefaultHostAffinity back from connectorInfo.
            connectorInfo.setProperty(paramName, paramValue);
        } // params while loop

        // Now get PropertySets
        Node sets = XmlUtils.findChildNode(rootElement, "PropertySets");
        List propertySets = XmlUtils.getChildElementsByTagName(sets, "PropertySet");
        Iterator iterPropertySets = propertySets.iterator();

        String hostAffinityPropkey = "HostAffinity";
        boolean isHostAffinityParam = false;
        while (iterPropertySets.hasNext()){
            Element set = (Element)iterPropertySets.next();
            // Get property set details
            String setName = set.getAttribute("Name");
            String setType = set.getAttribute("PropertySetType");
            String connector = set.getAttribute("Connector");
            
            // Reset for each set, so a HostAffinity found in one set cannot stop the next set from
            // inheriting the connector's default.
            isHostAffinityParam = false;
            PropertySet newPropertySet = new PropertySet(connector, setName, setType);
            List propertySetParams = XmlUtils.getChildElementsByTagName(set, "PropertySetParam");
            Iterator iterParams = propertySetParams.iterator();
            
            if(logger.isDebugEnabled()){
                logger.debug("getConnectorInfo(), property set name is  "+setName+" "+
                        "and prop set is "+newPropertySet);
            }
            while(iterParams.hasNext()){
                Element propertySetParam = (Element)iterParams.next();
                Element detail = (Element)XmlUtils.findChildNode(propertySetParam, "Detail");

                //get the key, value and put into the map of ConnectorPropertySet
                String detailName = detail.getAttribute("Name");
                Element value = (Element)XmlUtils.findChildNode(detail, "Value");
                String detailValue = XmlUtils.getElementValue(value);

                String isConfigAttrValue = detail.getAttribute("IsConfigurable");
                if (null != isConfigAttrValue && "True".equals(isConfigAttrValue)) {
                    // For example key K, set S and detail D give "K.S.D"; unlike connector
                    // parameters, property-set values are never escaped.
                    String extParamName = connectorPropKey +"."+setName+"."+detailName;
                    String extParamValue = MeridianRepositoryConfigProperties.getInstance().getProperty(extParamName);
                    if (null != extParamValue) {
                        detailValue = extParamValue;
                    }
                }
                
                if(logger.isDebugEnabled()){
                    logger.debug("getConnectorInfo() params, key is "+detailName+" and "+
                            "value is "+detailValue);
                }
                newPropertySet.putParam(detailName, detailValue);
                // Only a non-null, non-empty HostAffinity counts as the set's own; an empty one is
                // still stored, and the connector default is then put under the same key.
                if( detailName.equals( hostAffinityPropkey) ){
                	if( detailValue != null && !detailValue.equals( "" ) )
                		isHostAffinityParam = true;
                }
                
            }
            if( !isHostAffinityParam ){ //make the propertyset's host affinity as same as that defined in connector
            	if( logger.isDebugEnabled() )
            		logger.debug("getConnectorInfo(), there is no host affinity for this propset, using connectors");
            	// This holds the value after any override of the DefaultHostAffinity connector
            	// parameter, since all connector parameters were already stored.
            	String connectorsHostAffinity = connectorInfo.getProperty("DefaultHostAffinity");
            	if( logger.isDebugEnabled() )
            		logger.debug("getConnectorInfo(), connector host affinity = \""+connectorsHostAffinity+"\"");
            	// When the connector has no default either, the set is left without a HostAffinity
            	// entry.
            	if( connectorsHostAffinity != null && !connectorsHostAffinity.equals( "" ) ){
            		if( logger.isDebugEnabled() )
            			logger.debug("getConnectorInfo(), setting prop set host affinity as the connector's");
            		newPropertySet.putParam(hostAffinityPropkey, connectorsHostAffinity);
            	}
            }
            // The set is added only after its host affinity is settled, so what connectorInfo
            // holds is the final parameter map.
            connectorInfo.addToPropertySets(newPropertySet);
        } // property set while loop

        return connectorInfo;
    }


	/**
	 * Looks up "<connectorPropKey>.<paramName>" and returns that property when it exists;
	 * otherwise it returns paramValue unchanged, which may be null.
	 */
	private String overWriteConnectorParamValues(String connectorPropKey, String paramName,	String paramValue) {
		String extParamName = connectorPropKey+"."+ paramName;
		String extParamValue = MeridianRepositoryConfigProperties.getInstance().getProperty(extParamName);
		if (null != extParamValue) {
		    paramValue = extParamValue;
		}
		return paramValue;
	}


    /**
     * Replaces only '<' and '>' with entity references; for example "a<b>" becomes "a&lt;b&gt;".
     * Ampersands and quotes are left as they are, and an empty string returns an empty string.
     */
    private String escapeXMLKeyChars(String aValue) {
        StringBuffer result = new StringBuffer();

        StringCharacterIterator iterator = new StringCharacterIterator(aValue);
        char character =  iterator.current();
        while (character != CharacterIterator.DONE )  {
            if (character == '<') {
                result.append("&lt;");
            }
            else if (character == '>') {
                result.append("&gt;");
            }
            else {
                //the char is not a special one
                //add it to the result as is
                result.append(character);
            }
            // next() returns DONE after the last character, which ends the loop; on an empty
            // string current() is already DONE, so the loop body never runs.
            character = iterator.next();
        }
        return result.toString();
    }
}
