package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import java.util.Iterator;
import java.util.Map;

/**
 * 
 *         This class is responsible for generating the Command to be pumped
 *         into the Command Processor.
 */
public class BatchFileCommandGenerator {
	
	protected static final String PACKAGE = "package";
	private static final String BATCH_FILE_COMMAND_PACKAGE = "com.oblatro.meridian.runtime.userPromptable.batchfile.command";
	private static final String XML_TAG_OPEN_TAG = "<";
	private static final String XML_TAG_CLOSE_TAG = ">";
	private static final String XML_TAG_SLASH = "/";
	
	/**
	 * Generates the XML snippet from a map.
	 * @param params The map containing parameter/value pairs for the parameter section
	 * of the Commands
	 * @return The XML snippet corresponding to the parameters of a Command.
	 */
	public String generateParameterXML(Map params) {
		// The caller's map is changed in place: the "package" entry is added before iterating, so
		// it always appears in the output and overwrites any value the caller put under that key.
		addBatchFilePackage(params);
		StringBuffer paramsXml = new StringBuffer();
		Iterator keys = params.keySet().iterator();
		Object objKey;
		String key;
		Object value;
		while (keys.hasNext()) {
			objKey = keys.next();
			// Keys that are not Strings are skipped silently; only String keys become elements.
			if (String.class.isInstance(objKey)) {
				key = (String)objKey;
				value = params.get(key);
				// A null String key is skipped and produces no element.
				if (key == null) {
					//do nothing
				} else {
					// Keys and values are written without escaping, so a value containing "<" or
					// "&" yields XML that will not parse as the intended structure.
					paramsXml.append(XML_TAG_OPEN_TAG + key + XML_TAG_CLOSE_TAG);
					// A null value still produces an empty element, e.g. key "a" with null gives
					// "<a></a>".
					if (value != null) {
						paramsXml.append(value.toString());
					}
					paramsXml.append(XML_TAG_OPEN_TAG + XML_TAG_SLASH + key + XML_TAG_CLOSE_TAG);
				}
			}
		}
		// Element order follows the map's iteration order, which a HashMap does not fix.
		return paramsXml.toString();
	}

	/**
	 * Generates the XML corresponding to the Commands.
	 * @param commandName The name of the Command to be pumped into the Command Processor.
	 * @param params The map containing parameter/value pairs for the parameter section
	 * of the Commands.
	 * @return The XML corresponding to the Command.
	 */
	public String generateCommandXML(String commandName, Map params) {
		StringBuffer commandXML = new StringBuffer();
		commandXML.append(XML_TAG_OPEN_TAG);
		commandXML.append(commandName);
		commandXML.append(XML_TAG_CLOSE_TAG);
		// The parameter section always carries the "package" element because generateParameterXML
		// adds it to params.
		commandXML.append(generateParameterXML(params));
		commandXML.append(XML_TAG_OPEN_TAG);
		commandXML.append(XML_TAG_SLASH);
		commandXML.append(commandName);
		commandXML.append(XML_TAG_CLOSE_TAG);
		return commandXML.toString();
	}

	/**
	 * Sets the PACKAGE field of the Map to the batch file command package.
	 * @param params The map to which PACKAGE field is to be added to.
	 */
	public void addBatchFilePackage(Map params) {
		params.put(PACKAGE, BATCH_FILE_COMMAND_PACKAGE);
	}
}
