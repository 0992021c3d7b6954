package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.util.xml.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a Schemas definition document and returns its SchemaName and SchemaClassName values, as
 * lists or as a map from class name to schema name.
 */
public class SchemaNameLoader
{
	public static final String _revision = "$Id: SchemaNameLoader.java,v 1.2 2009-03-24 14:18:00 devone Exp $";

	private RepositoryDocLoader docLoader;
	/**
	 * Instance var to use as a fallback path when the repository document cannot be 
	 * found on our <code>docLoader</code>.
	 */
	private RepositoryDocClassLoader repDocClassLoader;

	public SchemaNameLoader(RepositoryDocLoader docLoader)
	{
		this.docLoader = docLoader;
	}

	/**
	 * Loads the specified Schemas definition document from a given path and extracts an
	 * ordered list of SchemaName elements.
	 * 
	 * @param path
	 * @return ordered list of XSD file names
	 */
	public List<String> getSchemaNames(String path) throws RepositoryLoaderException
	{
		Document doc = null;
		// The classpath fallback applies only to a BankFusionRepositoryDocLoader; other loaders
		// get one lookup, and a null result gives an empty list.
		if (docLoader instanceof BankFusionRepositoryDocLoader)
		{
			doc = docLoader.getDocument( path, true);
			if (doc == null)
			{
				// The fallback loader is created on first need and then reused by later calls on
				// this instance.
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
			doc = docLoader.getDocument( path, true);
		}
		
		// A missing document is not an error: callers get an empty, modifiable list rather than
		// null.
		if (doc == null)
		{
			return new ArrayList<String>();
		}
		Element rootElement = doc.getDocumentElement();
		String tagName = rootElement.getTagName();
		// Checks only the root name; SchemaName elements are then collected at any depth, in
		// document order.
		if ( ! tagName.equals("Schemas"))
		{
			throw new RepositoryLoaderException("Root element of XML document is not Schemas");
		}
		NodeList schemaNameNodes = doc.getElementsByTagName("SchemaName");
		List<String> schemaNameList = new ArrayList<String>();
		for (int i=0; i < schemaNameNodes.getLength(); i++)
		{
			Element schemaNameElem = (Element)schemaNameNodes.item(i);
			schemaNameList.add( XmlUtils.getElementValue( schemaNameElem ) );
		}
		
		return schemaNameList;
	}
	
	/**
	 * Loads the specified Schemas definition document from a given path and extracts an
	 * ordered list of SchemaClassName elements.
	 * 
	 * @param path
	 * @return ordered list of schema class names
	 */
	public List<String> getSchemaClassNames(String path) throws RepositoryLoaderException
	{
		// This lookup has no classpath fallback, whatever the loader type.
		Document doc = docLoader.getDocument( path, true);
		if (doc == null)
		{
			return new ArrayList<String>();
		}

		Element rootElement = doc.getDocumentElement();
		String tagName = rootElement.getTagName();
		if ( ! tagName.equals("Schemas"))
		{
			throw new RepositoryLoaderException("Root element of XML document is not Schemas");
		}
		NodeList schemaClassNameNodes = doc.getElementsByTagName("SchemaClassName");
		List<String> schemaClassNameList = new ArrayList<String>();
		for (int i=0; i < schemaClassNameNodes.getLength(); i++)
		{
			Element schemaClassNameElem = (Element)schemaClassNameNodes.item(i);
			schemaClassNameList.add( XmlUtils.getElementValue( schemaClassNameElem ) );
		}
		
		return schemaClassNameList;
	}
	
	
	/**
	 * Loads the specified Schemas definition document from a given path and creates a Map 
	 * of schemaClassName and schemaName
	 * 
	 * @param path
	 * @return map of schema class name to schema name
	 */
	public Map<String, String> getSchemaNamesMap(String path) 
	throws RepositoryLoaderException
	{
		Document doc = docLoader.getDocument( path, true );
		if (doc == null)
		{
			return new HashMap<String, String>();
		}
		Element rootElement = doc.getDocumentElement();
		String tagName = rootElement.getTagName();
		if ( ! tagName.equals("Schemas"))
		{
			throw new RepositoryLoaderException("Root element of XML document is not Schemas");
		}
		NodeList schemaNameNodes = doc.getElementsByTagName("SchemaName");
		List<String> schemaNameList = new ArrayList<String>();
		for (int i=0; i < schemaNameNodes.getLength(); i++)
		{
			Element schemaNameElem = (Element)schemaNameNodes.item(i);
			schemaNameList.add( XmlUtils.getElementValue( schemaNameElem ) );
		}

		NodeList schemaClassNameNodes = doc.getElementsByTagName("SchemaClassName");
		List<String> schemaClassNameList = new ArrayList<String>();
		for (int i=0; i < schemaClassNameNodes.getLength(); i++)
		{
			Element schemaClassNameElem = (Element)schemaClassNameNodes.item(i);
			schemaClassNameList.add( XmlUtils.getElementValue( schemaClassNameElem ) );
		}
		
		// Names and class names are paired by position, so the counts must match. For example, 3
		// SchemaName and 2 SchemaClassName elements give an exception rather than a partial map.
		if ( schemaNameList.size() != schemaClassNameList.size() )
		{
			throw new RepositoryLoaderException("The file, "+path+ " in the repository jar " +
					"file, must have an equal number of SchemaName and SchemaClassName elements");
		}
		
		Map<String, String> schemaNamesMap = new HashMap<String, String>();
		// The map is keyed by class name, so a repeated SchemaClassName keeps the schema name of
		// its last occurrence.
		for (int i = 0; i < schemaNameList.size(); i++)
		{
			schemaNamesMap.put(schemaClassNameList.get(i), schemaNameList.get(i));
		}
		
		return schemaNamesMap;
	}
}
