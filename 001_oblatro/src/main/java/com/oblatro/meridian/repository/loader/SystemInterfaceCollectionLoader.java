/*
 * Builds a SystemInterfaceCollection for one external system from the mapping documents fetched
 * through the document loader. Every document must first pass the Mappings root check. The
 * documents are then walked four times in list order. MessageTransform elements feed one shared
 * mapping engine, and ContextParameter elements fill the parameter map. Lookup and
 * WebServiceLookup elements fill the two lookup maps, keyed by their Name attribute. A failed
 * lookup, or no documents, yields an empty collection instead of an exception.
 */
package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.runtime.common.LookupImpl;
import com.oblatro.meridian.runtime.mapping.MappingEngine;
import com.oblatro.meridian.userapi.receptacle.WSLookUpInfo;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads the full system interfaces definition document (which includes mappings,
 * context parameters, lookups and so on).
 */
public class SystemInterfaceCollectionLoader
{
	public static final String _revision = "$Id: SystemInterfaceCollectionLoader.java,v 1.6 2005-06-03 15:40:54 devtwo Exp $" ;
	private static Logger logger = Logger.getLogger(SystemInterfaceCollectionLoader.class.getName());

	/**
	 * Supplies the documents; its concrete type decides which lookup branch
	 * getSystemInterfaceCollection takes.
	 */
	private RepositoryDocLoader docLoader;
	/**
	 * Instance var to use as a fallback path when the repository document cannot be 
	 * found on our <code>docLoader</code>.
	 */
	private RepositoryDocClassLoader repDocClassLoader;
	/**
	 * Reused across calls; it creates the empty engine and adds each document's MessageTransform
	 * nodes to it.
	 */
	private MappingEngineLoader mappingEngineLoader = new MappingEngineLoader();

	public SystemInterfaceCollectionLoader(
		NamespaceBean namespace, RepositoryDocLoader docLoaderIn )
	{
		docLoader = docLoaderIn;
	}

	/**
	 * Loads the specified system interface using the supplied path.
	 * 
	 * @param systemName Name of the external system.
	 * @param path the path to the document to load.
	 * @return The system interface collection object.
	 */
	public SystemInterfaceCollection getSystemInterfaceCollection(String systemName, String path) throws RepositoryLoaderException
	{
		// The lookup below fills only one of doc and allMappings; doc is then reused as the loop
		// variable in each pass.
		Document doc = null;
		List allMappings = null;
		try
		{
			// For this loader type a single document is fetched, retrying on the classpath through
			// a lazily created RepositoryDocClassLoader when the loader returns null.
			if (docLoader instanceof BankFusionRepositoryDocLoader)
			{
				doc = docLoader.getDocument( path, true);
				if (doc == null)
				{
					if (repDocClassLoader == null)
					{
						repDocClassLoader = new RepositoryDocClassLoader();
					}
					// the document wasn't found via the document loader, so go look for it 
					// via the classpath
					doc = repDocClassLoader.getDocument(path,true);
				}
			}
			else
			{
				// Every other loader returns all matching documents as a list, which is what the
				// build steps below iterate.
				allMappings = docLoader.getMultipleDocument( path, true );
			}
		}
		catch (RepositoryLoaderException rle)
		{
			logger.info("No file found on path " + path + " -no system interface for category "  + systemName);
			return createEmptySystemInterfaceCollection( systemName );
		}
		
		// Null and empty lists are handled alike: both give the empty collection from
		// createEmptySystemInterfaceCollection.
		if (allMappings == null || allMappings.size()==0)
		{
			logger.info("No document found on path " + path + " - no system interface loaded for category " + systemName);
			return createEmptySystemInterfaceCollection( systemName );
		}

		// All roots are checked before any building, so a document with the wrong root throws
		// before the mapping engine is touched.
		for ( Object document : allMappings )
		{
			doc = (Document) document;
			Element rootElement = doc.getDocumentElement();
			String tagName = rootElement.getTagName();
			if ( ! tagName.equals("Mappings"))
			{
				throw new RepositoryLoaderException("Root element of XML document is not Mappings");
			}
		}
		
		SystemInterfaceCollection systemInterfaceCollection = new SystemInterfaceCollection(systemName);
			
		// MAPPING ENGINE
		
		MappingEngine mappingEngine = mappingEngineLoader.getEmptyMappingEngine(systemName);
		// Transforms from all documents accumulate in the one engine, in list order.
		for ( Object document : allMappings )
		{
			doc = (Document) document;
			NodeList messageTransformList = doc.getElementsByTagName("MessageTransform");
			mappingEngineLoader.updateMappingEngine( mappingEngine, systemName, messageTransformList );
		}
		systemInterfaceCollection.mappingEngine = mappingEngine;
		
		// MAPPING PARAMS
		
		Map mappingParams = new HashMap();
		for ( Object mappingDocument : allMappings )
		{
			doc = (Document) mappingDocument;
			NodeList contextParamList = doc.getElementsByTagName("ContextParameter");
			for (int i = 0; i < contextParamList.getLength(); i++)
			{
				Element contextParam = (Element)contextParamList.item(i);
				String paramName = contextParam.getAttribute("Name");
				String paramValue = XmlUtils.getElementValue( contextParam );
				// A missing element value counts as empty text.
				if ( paramValue == null )
				{
					paramValue = "";
				}
				
				// An empty value is stored only if the name is new, so it never replaces a value
				// from an earlier element; a non-empty value always replaces. Example: a="x" then
				// a="" leaves "x"; a="" then a="y" gives "y".
				if ( ! ( paramValue.length() == 0 && mappingParams.containsKey( paramName ) ) )
				{
					mappingParams.put( paramName, paramValue );
				}
	
			}
		}
		systemInterfaceCollection.mappingParams = mappingParams;

		// LOOKUPS
		  
		Map lookups = new HashMap();
		LookupImpl lookup;
		for ( Object mappingDocument : allMappings )
		{
			doc = (Document) mappingDocument;
			
			NodeList lookupList = doc.getElementsByTagName("Lookup");
			for (int i = 0; i < lookupList.getLength(); i++)
			{
				Element lookupElement = (Element) lookupList.item(i);
				String lookupName = lookupElement.getAttribute("Name");
				String connectorName = lookupElement.getAttribute("Connector");
				String tableName = lookupElement.getAttribute("TableName");
				String keyColumn = lookupElement.getAttribute("KeyColumn");
				String mapColumn = lookupElement.getAttribute("MapColumn");
				String queryOnly = lookupElement.getAttribute("QueryOnly");
	
				// When QueryOnly is true, the lookup is built from name and connector alone;
				// TableName, KeyColumn and MapColumn are read but not passed on.
				if (XmlUtils.stringToBoolean(queryOnly))
				{
					lookup = new LookupImpl(lookupName, connectorName);
				}
				else
				{
					lookup = new LookupImpl(lookupName, connectorName, tableName, keyColumn, mapColumn);
				}
				// A repeated Name, within or across documents, replaces the earlier lookup.
				lookups.put(lookupName, lookup);
	
			}
		}
		systemInterfaceCollection.lookups = lookups;
		
		// WEB SERVICE LOOKUPS
		
		Map wslookups = new HashMap();
		
		for ( Object mappingDocument : allMappings )
		{
			doc = (Document) mappingDocument;
			NodeList wslookupList = doc.getElementsByTagName("WebServiceLookup");
			for (int i = 0; i < wslookupList.getLength(); i++)
			{
				Element lookupElement = (Element) wslookupList.item(i);
				String lookupName = lookupElement.getAttribute("Name");
				String connectorName = lookupElement.getAttribute("Connector");
				String destCategory = lookupElement.getAttribute("DestCategory");
				String endpoint = lookupElement.getAttribute("Endpoint");
				String inputScriptName = lookupElement.getAttribute("InputScriptName");
				String outputScriptName = lookupElement.getAttribute("OutputScriptName");
				String targetSchema = lookupElement.getAttribute("TargetSchema");
				String targetMessage = lookupElement.getAttribute("TargetMessage");
	
				WSLookUpInfo wslookup = new WSLookUpInfo (
						connectorName,
						destCategory,
						endpoint,
						inputScriptName,
						outputScriptName,
						targetSchema,
						targetMessage); 
				// As with plain lookups, the last WebServiceLookup with a given Name wins; the
				// Name is only the map key and is not passed to WSLookUpInfo.
				wslookups.put(lookupName, wslookup);
			}
		}
		systemInterfaceCollection.webServicelookups = wslookups;
		
		return systemInterfaceCollection;
	}
	
	/**
	 * Builds the fallback result: a MappingEngine made directly for the system name and three new
	 * empty maps, so each public field is non-null.
	 */
	private SystemInterfaceCollection createEmptySystemInterfaceCollection( String systemName )
	{
		SystemInterfaceCollection systemInterfaceCollection = new SystemInterfaceCollection( systemName );
		MappingEngine mappingEngine = new MappingEngine( systemName );
		systemInterfaceCollection.mappingEngine = mappingEngine;
		systemInterfaceCollection.mappingParams = new HashMap();
		systemInterfaceCollection.lookups = new HashMap();
		systemInterfaceCollection.webServicelookups = new HashMap();
		
		return systemInterfaceCollection;
	}
}
