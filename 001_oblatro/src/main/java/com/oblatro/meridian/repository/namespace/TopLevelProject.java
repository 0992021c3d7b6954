/*
 * Loads a namespace mapping XML document into twelve lookup tables and answers name lookups
 * against them. parseXML runs a SAX parse with TopLevelProjectHandler. It then takes over the
 * handler's maps, project name and list of rejected system-message duplicates, and only after that
 * marks the object initialised. Every resolve method first calls checkInitialization, so a lookup
 * before a successful parse throws instead of returning null. dump writes every table to a logger
 * supplied by the caller.
 */
package com.oblatro.meridian.repository.namespace;

import com.oblatro.meridian.shared.IncompleteInitialisationException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.NameSpaceDuplicateException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;

public class TopLevelProject implements NameSpaceInterface {

	/**
	 * These empty maps are placeholders only: getMapsFromHandler replaces each one with the
	 * handler's map, which is keyed by unnamespaced name and holds the namespaced name.
	 */
	private Map<String, String> connTypeMap = new HashMap<String, String>();
	private Map<String, String> formatTypeMap = new HashMap<String, String>();
	private Map<String, String> filterTypeMap = new HashMap<String, String>();

	private Map<String, String> connectorMap = new HashMap<String, String>();
	private Map<String, String> systemMap = new HashMap<String, String>();
	private Map<String, String> formatMap = new HashMap<String, String>();
	private Map<String, String> filterMap = new HashMap<String, String>();

	private Map<String, String> nodeMap = new HashMap<String, String>();
	/**
	 * Unlike the other tables, this one is keyed by "system.message" rather than by a plain name
	 * (see resolveMessage).
	 */
	private Map<String, String> messageMap = new HashMap<String, String>();
	private Map<String, String> mappingMap = new HashMap<String, String>();
	private Map<String, String> userPromptableMap = new HashMap<String, String>();
	private Map<String, String> systemInterfaceMap = new HashMap<String, String>();

	private String projectName;
	/**
	 * Descriptions of message entries rejected as duplicates during parsing; while it is
	 * non-empty, every resolveMessage call fails.
	 */
	private List systemMessageDuplicateList;
	
	/**
	 * Stays false when parsing fails, which turns every later resolve call into an
	 * IncompleteInitialisationException.
	 */
	boolean isInitialized = false;

	/**
	 * Any exception is caught and only printed, so the caller gets no error signal; isInitialized
	 * stays false and the resolve methods throw on first use. Calling this again replaces all
	 * tables with those of a fresh handler.
	 */
	public void parseXML(InputStream inputStream) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// do not resolve external entities or DTDs from the mapping file
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser sp = spf.newSAXParser();
			TopLevelProjectHandler handler = new TopLevelProjectHandler();
			// The handler collects everything during this call, and nothing is read from it until
			// parse returns.
			sp.parse(inputStream, handler);

			// The fields now point at the handler's own map objects; they are not copies.
			getMapsFromHandler(handler);

			projectName = handler.getProjectName();
			systemMessageDuplicateList = handler.getDuplicateSystemMessageNotStored();
			// Set last so that an exception thrown above leaves the object unusable rather than
			// half filled.
			isInitialized = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String resolveProjectName() {
		checkInitialization();
		return projectName;
	}

	/**
	 * Like every resolve method below, this returns the stored namespaced name, or null for an
	 * unknown name; the empty-string initial value is always overwritten.
	 */
	public String resolveConnectorType(String connectorTypeName) {
		checkInitialization();
		String returnString = "";

		returnString = connTypeMap.get(connectorTypeName);

		return returnString;
	}

	public String resolveFilterType(String filterTypeName) {
		checkInitialization();
		String returnString = "";

		returnString = filterTypeMap.get(filterTypeName);

		return returnString;
	}

	public String resolveFormatType(String formatTypeName) {
		checkInitialization();
		String returnString = "";

		returnString = formatTypeMap.get(formatTypeName);

		return returnString;
	}

	public String resolveConnector(String connectorName) {
		checkInitialization();
		String returnString = "";

		returnString = connectorMap.get(connectorName);

		return returnString;
	}

	public String resolveFormat(String formatName) {
		checkInitialization();
		String returnString = "";

		returnString = formatMap.get(formatName);

		return returnString;
	}

	public String resolveFilter(String filterName) {
		checkInitialization();
		String returnString = "";

		returnString = filterMap.get(filterName);

		return returnString;
	}

	public String resolveSystem(String systemName) {
		checkInitialization();
		String returnString = "";

		returnString = systemMap.get(systemName);

		return returnString;
	}

	public String resolveSystemInterface(String systemName) {
		checkInitialization();
		String returnString = "";

		returnString = systemInterfaceMap.get(systemName);

		return returnString;
	}

	@Override
	public String resolveMessage(String messageName, String systemName) throws MeridianException {
		checkInitialization();
		String returnString = "";

		if(null!=systemName) {
			String[] systemNameSpilted = systemName.split("\\.");
			int length = systemNameSpilted.length;
			if(length>1){
				systemName = systemNameSpilted[length-1];
			}
		}		
		String messageNameSystem = systemName + "." + messageName;
		returnString = messageMap.get(messageNameSystem);
		// This check runs after the lookup and does not depend on it: if any duplicate was
		// rejected during parsing, every message lookup throws, even for names that were stored
		// without conflict.
		if(systemMessageDuplicateList.size()>0){
			throw new NameSpaceDuplicateException("There was a duplicate System - Message object. The following are System-Message duplicates and are not added to the map: " + systemMessageDuplicateList.toString());
		}
		return returnString;
	}
	
	public String resolveNode(String nodeName) {
		checkInitialization();
		String returnString = "";

		returnString = nodeMap.get(nodeName);

		return returnString;
	}

	public String resolveMapping(String mappingName) {
		checkInitialization();
		String returnString = "";

		returnString = mappingMap.get(mappingName);

		return returnString;
	}

	public String resolveUserPromptable(String userPromptName) {
		checkInitialization();
		String returnString = "";

		returnString = userPromptableMap.get(userPromptName);

		return returnString;
	}

	/**
	 * Each table is paired with its ELEMTYPE here. The pairing must stay in step with the
	 * handler's getMap, which returns null for types that have no table.
	 */
	private void getMapsFromHandler(TopLevelProjectHandler tlpHandler) {

		connTypeMap = tlpHandler.getMap(TopLevelProjectHandler.ELEMTYPE.CONNECTORTYPEMAPPING);
		formatTypeMap = tlpHandler.getMap(TopLevelProjectHandler.ELEMTYPE.FORMATTYPEMAPPING);
		filterTypeMap = tlpHandler.getMap(TopLevelProjectHandler.ELEMTYPE.FILTERTYPEMAPPING);

		connectorMap = tlpHandler.getMap(TopLevelProjectHandler.ELEMTYPE.CONNECTORMAPPING);
		systemMap = tlpHandler.getMap(TopLevelProjectHandler.ELEMTYPE.SYSTEMMAPPING);
		formatMap = tlpHandler.getMap(TopLevelProjectHandler.ELEMTYPE.FORMATMAPPING);
		filterMap = tlpHandler.getMap(TopLevelProjectHandler.ELEMTYPE.FILTERMAPPING);

		nodeMap = tlpHandler.getMap(TopLevelProjectHandler.ELEMTYPE.NODEMAPPING);
		messageMap = tlpHandler.getMap(TopLevelProjectHandler.ELEMTYPE.MESSAGEMAPPING);
		mappingMap = tlpHandler.getMap(TopLevelProjectHandler.ELEMTYPE.MAPPINGMAPPING);
		userPromptableMap = tlpHandler.getMap(TopLevelProjectHandler.ELEMTYPE.USERPROMPTABLEMAPPING);
		systemInterfaceMap = tlpHandler.getMap(TopLevelProjectHandler.ELEMTYPE.SYSTEMINTERFACEMAPPING);
	}

	/**
	 * Called first in every resolve method. The exception escapes those methods without being
	 * declared, so it is unchecked.
	 */
	private void checkInitialization() throws IncompleteInitialisationException {
		if(!isInitialized) {
			throw new IncompleteInitialisationException("NameSpaceMapper was not initialized.");
		}
	}
	
	/**
	 * dump does not call checkInitialization, so before a parse it logs the empty placeholder maps
	 * and a null project name.
	 */
	public void dump(Logger dumpLogger) {
		dumpLogger.info("=========================================");
		dumpLogger.info("TopLevelProject : printing project " + projectName + "...");
		dumpLogger.info("=========================================");

		dumpMap(dumpLogger, connTypeMap, "Connector Types map");
		dumpMap(dumpLogger, formatTypeMap, "Format Types map");
		dumpMap(dumpLogger, filterTypeMap, "Filter Types map");

		dumpMap(dumpLogger, connectorMap, "Connector map");
		dumpMap(dumpLogger, systemMap, "System map");
		dumpMap(dumpLogger, formatMap, "Format map");
		dumpMap(dumpLogger, filterMap, "Filter map");

		dumpMap(dumpLogger, nodeMap, "Node map");
		dumpMap(dumpLogger, messageMap, "Message map");
		dumpMap(dumpLogger, mappingMap, "Mapping map");
		dumpMap(dumpLogger, userPromptableMap, "UserPromptable map");

		dumpMap(dumpLogger, systemInterfaceMap, "System interface map");


		dumpLogger.info("-----------------------------------------");
		dumpLogger.info("");
	}

	/**
	 * Entries come out in HashMap iteration order, unsorted; each line pairs an unnamespaced key
	 * with its namespaced value.
	 */
	private void dumpMap(Logger dumpLogger, Map<String, String> map, String mapLabel) {

		dumpLogger.info("-----------------------------------------");
		dumpLogger.info("TopLevelProject : printing " + mapLabel + "...");
		dumpLogger.info("-----------------------------------------");

		Set<String> keys = map.keySet();
		for (String key : keys) {
			String val = map.get(key);
			dumpLogger.info("TopLevelProject : unnamespaced='" + key + "' : namespaced='" + val + "'");
		}

		dumpLogger.info("-----------------------------------------");
		dumpLogger.info("");
	}

}
