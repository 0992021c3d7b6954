package com.oblatro.meridian.runtime.filter.csm.validation.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.oblatro.meridian.runtime.filter.csm.validation.ValidationOverrider;
import com.oblatro.meridian.shared.MeridianRuntimeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.ini4j.Ini;
import org.ini4j.Profile;

/**______________________________________________________________________________________________________________________
 * Abstract implementation of the {@link ValidationOverrider} interface; assumes that an .ini file configuration of field
 * overrides must be loaded
 *
 */
public abstract class AbstractValidationOverrider implements ValidationOverrider {
	
	/**
	 * Shared by every overrider instance; raising its level through putInTestMode affects all of
	 * them.
	 */
	static final Logger logger = Logger.getLogger(AbstractValidationOverrider.class);
	
	/**
	 * The revision identifier
	 */
	public static final String _revision = "$Id: AbstractValidationOverrider.java,v 1.5 2014-12-08 11:39:01 devuser Exp $";
	
	public static final String MAX_OCCURS = "maxOccurs";
	//
	// May add future types
	static final ImmutableList<String> OVERRIDE_TYPES = ImmutableList.of(MAX_OCCURS);
	
	///////////////////////////////////////////////////////////////
	////////////////////// Live Data //////////////////////////////
	/////////////////////////////////////////////////////////////
	static Map<String,Ini> iniCache = Maps.newHashMap();
	Message msg;
	Profile.Section section;
	/**
	 * Built lazily on first call to getOverridenFields and never refreshed, so it reflects the
	 * section set at that time.
	 */
	List<String> fieldsWithOverrides;
	
	/**
	 * Does {@link #section} exist? If so then there are overrides for at least one field; if not then we don't need to
	 * do any more work.
	 */
	@Override
	public boolean overridesExistForMessage(){
		debug("In overridesExistForMessage; overrides do " + (section == null ? "not" : "") + " exist for message.");
		return section != null;
	}
	
	/**
	 * Returns the names of the fields that have overrides in the configuration file.
	 */
	@Override
	public List<String> getOverridenFields(){
		// With no matching section this caches an empty list rather than null, so later calls skip
		// the check.
		if (fieldsWithOverrides == null){
			fieldsWithOverrides = Lists.newArrayList();
			if (overridesExistForMessage()){
				for (String s : section.keySet()){
					fieldsWithOverrides.add(s);
				}
			}
		}
		return fieldsWithOverrides;
	}
	
	
	/**
	 * This is the (public) entry point to validation overriding.
	 */
	@Override
	public OverridesReport  applyOverrides() {
		XmlMessage xml = msg.getXmlMessage();
		debug("In applyOverrides.");
		if (overridesExistForMessage()){
			debug("Overrides exist");
			// Each section key is an XPath-like field path; the first failing override ends the
			// loop, so later fields are not checked or reported.
			for (String s : section.keySet()){
				debug("Looking for overrides for " + s);
				XmlObject [] objs = getByXPath(xml, s);

				// A field absent from the message is skipped, so an override never fails a message
				// for a missing field.
				if (objs.length > 0){
					debug("Field " + s +" retrieved by xpath.");
					OverridesReport report = applyOverride(xml, s );
					if ( report.failure()){
						if (logger.isInfoEnabled()){
							logger.info("Override in effect; message failed by override. Report is: " + report.report());
						}
						return report;
					}
				}
			}
		}
		debug("Message not blocked by override"); 
		return  new OverridesReport();
	}
	
	/**
	 * Select XML objects based on an XPath found in the ini
	 *
	 * @param xml
	 * @param path
	 * @return everything found by 'path'
	 */
	private XmlObject [] getByXPath(XmlMessage xml, String path) {
		String namespaceDeclaration;
		Map<String,String> namespaces = Maps.newHashMap();
		String prefix = null;
		String namespace = null;
		XmlObject xobj = xml.getXmlDocument();
		XmlCursor c = xobj.newCursor();
		Iterator<Map.Entry<String,String>> iterator;
		// Moves the cursor onto the document's first content token so getAllNamespaces sees the
		// namespaces declared there.
		XmlCursor.TokenType token = c.toFirstContentToken();
		debug("getByXPath","Token: " + token);
		c.getAllNamespaces(namespaces); // Sets the Map's values.
		debug("getByXPath","Number of namespaces is " + namespaces.size());
		//
		// Take the first namespace ONLY and hope that it's correct. TODO: Find a work-round.
		iterator = namespaces.entrySet().iterator();
		// Only the first entry of a HashMap is used, so with several namespaces which one wins is
		// not defined by this code.
		if (iterator.hasNext()) {
			Map.Entry<String,String> e = iterator.next();
			prefix = e.getKey();
			namespace = e.getValue();
		}
		namespaceDeclaration = "";
		if (namespace != null){
			namespaceDeclaration = "declare namespace " + prefix + "='" + namespace + "';";
		}
		path = putPrefixInPath(prefix, path);
		
		//
		// Make a slightly illegal XPath query up:
		String xpath = namespaceDeclaration  + "$this" + path;
		debug("getByXPath","About to use XPath: " + xpath + " on XML " +  xobj.xmlText());
		return xobj.selectPath(xpath);
	}
	
	/**
	 * Prepends each step of the path with '/' and, if given, the namespace prefix.
	 */
	private String putPrefixInPath(String prefix, String path) {
		String [] pathParts;
		StringBuilder build = new StringBuilder();
		// Each part gets its own "/" prepended, so a leading "/" in the ini key yields an empty
		// first step and a "//" in the query.
		pathParts = path.split("/");
		
		for (String s : pathParts ){
			if (prefix == null) 
				build.append("/").append(s);
			else
				build.append("/").append(prefix).append(":").append(s);
		}
		
		return build.toString();
	}
	
	
	private OverridesReport applyOverride(XmlMessage msg, String field) {
		String overrideName = getOverrideName(field);
		String overrideValue = getOverrideValue(field);
		
		// Any override type other than maxOccurs stops processing with a runtime exception rather
		// than being ignored.
		if (!OVERRIDE_TYPES.contains(overrideName)){
			throw new MeridianRuntimeException("Unknown schema validation override type " + overrideName + " when processing message " + msg.getMessageName());
		}
		
		if (overrideName.equals(MAX_OCCURS)){
			// A non-numeric value raises NumberFormatException here.
			return applyMaxOccurs(msg, field,Integer.parseInt(overrideValue));
		}
		
		//
		// Add code to check for other override types
		return  new OverridesReport();
	}
	
	//
	// Override implementations
	
	private OverridesReport applyMaxOccurs(XmlMessage msg, String field, int max){
		OverridesReport  report = new OverridesReport  ();
		XmlObject[] fieldOccurrences = getByXPath(msg, field);
		// Exactly max occurrences passes; with max 2 and three matches the message fails.
		if (fieldOccurrences.length > max){
			//
			// Capture this for the report
			report.addMessage(msg);
			report.addFailure(field,MAX_OCCURS,String.valueOf(max),String.format("Schema override limits the number of occurrences of %s to %d, but there are %d occurrences of it in the message.",field,max,fieldOccurrences.length));
		}
		return report;
		
	}
	
	//
	// Private utilities
	
	
	/**
	 * Returns the name of the override that is in effect for this field.
	 * Assumes a correct ini file format.
	 *
	 * @param overrideFieldName name of field to be checked
	 * @return overrideType
	 */
	@Override
	public String getOverrideName(String overrideFieldName){
		String override = getOverride(overrideFieldName);
		// Only the first two pieces of a split on "=" are used, so a value containing "=" is cut
		// at that sign.
		String[] overrideParts = override.split("=");
		return overrideParts[0].trim();
	}
	
	
	/**
	 * 
	 * Returns the value of the override that is in effect for this field.
	 * Assumes a correct ini file format.
	 *
	 * @param overrideFieldName name of field to be checked
	 * @return the override value
	 */
	@Override
	public String getOverrideValue(String overrideFieldName){
		String override = getOverride(overrideFieldName);
		String[] overrideParts = override.split("=");
		return overrideParts[1].trim();
	}
	
	/**
	 * Extracts the 'value' of the override name to be processed.
	 * This will be the right-hand side of the '=' sign in the ini file,
	 * trimmed and with any surrounding quotation marks removed.
	 * 
	 * @param overrideFieldName
	 * @return the value found on the right hand-side of the equals sign of one entry in the .ini file
	 */
	private String getOverride(String overrideFieldName){
		// The ini entry is expected to read like "maxOccurs=3"; a field key absent from the
		// section gives null and fails on trim.
		String override = section.get(overrideFieldName);
		String stripped = override.trim();
		//
		// If there are (erroneous) surrounding quotation marks then remove them.
		return stripped.replaceAll("^\"|\"$","");
	}
	
	
	void debug(Object ... s) {
		if (logger.isDebugEnabled()){
			// Only the first argument fills %s; with two arguments, as in getByXPath, the second
			// is dropped.
			logger.debug(String.format(this.getClass().getName()  +  ": %s", s));
		}
	}


	public void setMessage(Message message) { msg = message ; }
	
	@Override
	public void putInTestMode() { logger.setLevel(Level.DEBUG) ; }


}
