/*
 * Checks the qualifiers used inside repeating blocks of a message against a per-message CSV
 * qualifier table and reports each failing field tag as a T89 error. validate loads the table into
 * qTableMap and walks the message. For each innermost repeat block, getQualifierList counts the
 * qualifiers used and records the block's field tag and sequence. The order, repetition and
 * mandatory checks then read that shared state and add a "tag:sequence" key to fieldList when they
 * fail. setError runs last and turns each key into an error, so the table must be loaded and every
 * block checked before it is called.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class QualifierValidator {

	public static final String _revision = "$Id: QualifierValidator.java,v 1.3 2011-11-23 21:56:58 devuser1 Exp $";
	
	private static Logger logger = Logger.getLogger(QualifierValidator.class);
	/**
	 * Qualifier table from loadProperties: key is tag plus sequence (for example "98A" + "B" gives
	 * "98AB"), value maps each qualifier to its QualifierTable row.
	 */
	private Map qTableMap;
	
	/**
	 * Qualifier to usage count, held as a decimal string ("1", "2", ...), for the block being
	 * checked; cleared before each block is scanned.
	 */
	Map qualifierMap = new HashMap();
	/**
	 * Failing fields as "tag:sequence" keys; each check adds a key only if it is not already
	 * present, so a field gets one error however many checks fail.
	 */
	List fieldList = new ArrayList();
	String fieldKey = "";
	/**
	 * Tag and Sequence metadata of the last non-empty field scanned by getQualifierList; the three
	 * checks use them to pick the table rows.
	 */
	String fieldTag = "";
	String sequence = "";
	
	
	public void validate(Message msg, List explodedMsg, List errors)
			throws MeridianException {
		
		QualifierValidator qv = new QualifierValidator();			
		// The table resource is named after the message name minus its first six characters; a
		// name shorter than six characters throws here.
		Map map = qv.loadProperties(msg.getMessageName().substring(6));

		// A null map means the table could not be opened, so the message gets no qualifier checks
		// and no errors are added.
		if (map!= null){
			qTableMap = map;	
			processRepeatBlock(msg);
			setError(errors, msg);			
		}
	}
	
	
	/*
     * This method recursively passes through repeated block to find the message
     * and send off for processing
     */
	public void processRepeatBlock(Message msg) throws MeridianException {
		// Only repeat blocks are examined; elements at this level that are not repeat blocks are
		// skipped.
		Iterator msgIter = msg.iterator();

		while (msgIter.hasNext()) {
			final Element element = (Element) msgIter.next();
			
			// element type 2 is a repeat block
			if (element.getElementType() == 2) {
				RepeatBlock rb = (RepeatBlock) element; 
				Iterator msg2Iter = rb.iterator();

				while (msg2Iter.hasNext()) {
					Message msg2 = (Message) msg2Iter.next();
					Iterator rbIter = msg2.iterator();

					// Only the first element of each occurrence decides whether to descend further
					// or to validate the whole block.
					if (rbIter.hasNext()) {
						Field field = (Field) rbIter.next();
						
						// The && binds tighter than ||, so this recurses when the first element is
						// itself a repeat block or is a non-blank ":16R:" tag.
						if (field instanceof RepeatBlock || !Text.isBlank(field.getFieldAttributes().tag) && field.getFieldAttributes().tag.equals(":16R:")) {
							processRepeatBlock(msg2);
						} else {
							// Get the qualifier list
							qualifierMap.clear();
							// Counting is done over every occurrence of rb, and the checks run
							// once per occurrence of it; repeated failures collapse into one
							// fieldList key.
							getQualifierList(rb);
							validateOrder(msg);
							validateRepetitiveQualifiers(msg);
							validateMandatoryQualifiers(msg);		
						}
					}
				}
			}
		}
	}
	
	
	
	/**
     * This method loads the qualifier table of the message from the
     * /qualifiers/<messageName>.csv resource. Each line has the columns :
     * 
     * 	tag,sequence,order,mandatory,qualifier,repetitive,option(s) 
     * 
     * The returned map is keyed by tag + sequence; each value maps the
     * qualifier to its QualifierTable entry. Returns null when the resource
     * cannot be read.
     **/
	private Map loadProperties(String messageName) {
		
		// Entries in the CSV with the same tag and sequence end up in one inner map, and a later
		// row with the same qualifier replaces the earlier one.
		Map qtOuterMap = new HashMap();
		Map qtInnerMap = new HashMap();

		QualifierTable qt = new QualifierTable();
		try {
			
			BufferedReader br = new BufferedReader (new InputStreamReader (ResourceLoader.getInstance().getResourceAsStream("/qualifiers/"+messageName+ ".csv", this.getClass().getClassLoader())));
			
			List listQT= new ArrayList();
	        boolean isFound = false;
	        String thisLine;
	        
	        while ((thisLine = br.readLine()) != null)
	        {
	            // Columns 0 to 5 are read by position; every column from 6 on is an option, with
	            // its double quotes removed.
	            listQT = Arrays.asList(thisLine.split(","));
	            
	            String tag = ((String) listQT.get(0)).trim(); 
	            String sequence = ((String) listQT.get(1)).trim();
	            String order = ((String) listQT.get(2)).trim();
	            String mandatory = ((String) listQT.get(3)).trim();
	            String qualifier = ((String) listQT.get(4)).trim(); 
	            String repetitive = ((String) listQT.get(5)).trim();
	            
	            List options = new ArrayList();
	            for (int i = 6; i < listQT.size(); i++)
	            {
	                String option = (String) listQT.get(i);
	                option = option.replaceAll("\"", "");
	                options.add(option.trim());
	            }
	            String key = tag + sequence;
	            
	            // If the key already has an inner map, the row is added to it; otherwise a new
	            // inner map is created and stored under the key.
	            if (qtOuterMap.get(key) != null)
	            {
	            	isFound = true;
	            }
	            else
	            {
	            	isFound = false;
	            }
	             
	            if (isFound)
	            {
	            	qtInnerMap = (HashMap) qtOuterMap.get(key);
	            }
	            else
            	{
	            	qtInnerMap = new HashMap();
            	}
				
	            qt = new QualifierTable();
				qt.setMandatory(mandatory);
				qt.setOrder(order);
				qt.setRepetitive(repetitive);
				qt.setOptions(options);
				qt.setQualifier(qualifier);
				
				if (isFound)
				{
					qtInnerMap.put(qualifier, qt);
				}
				else
				{
					qtInnerMap.put(qualifier, qt);
					qtOuterMap.put((tag + sequence), qtInnerMap);
				}
		   }	
		}
		catch(IOException e)
		{
			logger.error("Error in loading qualifier table properties in Qualifier Validator: "+e);
		}
		catch(NullPointerException npe) {
			logger.warn("Cannot read resource '/qualifiers/"+messageName+"'");
			return null;
		}
	    return qtOuterMap;
	}
	
	
	/**
     * This method validates the mandatory qualifiers against the defined format 
     * of "mandatory" field in the qualifier table properties file.
     */    
	public void validateMandatoryQualifiers(Message msg) throws MeridianException {
				
		// Mandatory ("M", any case) qualifiers grouped by their order value; qualifiers sharing an
		// order are alternatives.
		Map mandatoryMap = new HashMap();
		if (!Text.isBlank(fieldTag))
		{
			String tag = fieldTag.replaceAll(":", "");
			Map qtMap = getQTMap(sequence, tag);
			
			if (qtMap!= null)
			{
				Collection coll = qtMap.values();
				Iterator iter = coll.iterator();
				List mandatoryQualifierList = new ArrayList();

				while (iter.hasNext()) {
					QualifierTable qTable = (QualifierTable) iter.next();
					
					if (qTable.getMandatory().equalsIgnoreCase("M")) {
						mandatoryQualifierList = new ArrayList();
						String order = qTable.getOrder();
						
						if (mandatoryMap.containsKey(qTable.getOrder())) {
							mandatoryQualifierList = (List) mandatoryMap.get(order);
						}
						mandatoryQualifierList.add(qTable.getQualifier());
						mandatoryMap.put(order, mandatoryQualifierList);
					}
				}
			}
			if (mandatoryMap != null && qualifierMap == null)
			{	
				if (logger.isDebugEnabled()) {
					logger.debug("Error in Mandatory Qualifier Validation at FieldTag : "+ fieldTag + " No Qualifer ");
				}
				fieldKey = tag+":"+sequence;
				if (!fieldList.contains(fieldKey)){
					fieldList.add(fieldKey);
				}
		    }
			else if (mandatoryMap != null)
			{
				// A group passes when any one of its qualifiers was used. Example: order "1" lists
				// SETT and TRAD; if only TRAD was used, the loop finds it and the group passes.
				// The first group with none of its qualifiers used stops the scan and records the
				// field. An empty mandatoryMap leaves mandatoryFound true, so nothing is recorded.
				boolean mandatoryFound = true;
				Collection mandatory = mandatoryMap.values();
				Iterator iter = mandatory.iterator();
		
				while (iter.hasNext()) {
					List mandatoryQualifier = (ArrayList) iter.next();
					Iterator iterQualifier = mandatoryQualifier.iterator();
		
					while (iterQualifier.hasNext()) {
						String mQualifier = (String) iterQualifier.next();
						if (qualifierMap.containsKey(mQualifier)){
							mandatoryFound = true;
							break;
						}
						else{
							if (logger.isDebugEnabled()){
								logger.debug("Mandatory Qualifier Validation has a Qualifier : " + mQualifier);
							}
							mandatoryFound = false;
						}	
					}
					if (!mandatoryFound) {
						break;
					}
				}
				if (!mandatoryFound) {
					if (logger.isDebugEnabled()){
						logger.debug("Error in Mandatory Qualifier Validation at Field : "+ fieldTag);
					}
					fieldKey = tag+":"+sequence;
					if (!fieldList.contains(fieldKey)){
						fieldList.add(fieldKey);
					}
					return;
				}
				return;
			}
		}
	}
	
	/**
     * This method gets the qualifier table of the specified tag and sequence.
     */    
	private Map getQTMap(String sequence, String tag)
	{
		// The fallback key replaces the tag's last character with "a", so tag "98C" with sequence
		// "B" tries "98CB", then "98aB". If neither exists, an empty map is returned. The local
		// qualifierMap shadows the usage-count field, which is left untouched.
		String key = tag + sequence;
		String key2 = tag.substring(0, (tag).length()-1) + "a" + sequence;
		Map qualifierMap = new HashMap();
		
		if (qTableMap.containsKey(key))
		{
			qualifierMap = (HashMap) qTableMap.get(key);
		}
		else if (qTableMap.containsKey(key2))
		{
			qualifierMap = (HashMap) qTableMap.get(key2);
		}
		
		return qualifierMap;
    }
	
	/**
     * This method validates the order qualifier against the defined format 
     * of "order" field in the qualifier table properties file.
     */
	public void validateOrder(Message msg) throws MeridianException {
		
		List listOfOrder = new ArrayList();
		Map qualifiersWithOrder = new HashMap();
		// Highest numeric order in the table rows; a non-numeric order value throws
		// NumberFormatException.
		int order = 0;
		
		if (!Text.isBlank(fieldTag))
		{
			String tag = fieldTag.replaceAll(":", "");
			Map qtMap = getQTMap(sequence, tag);
			
			if (qtMap!=null)
			{
				Collection coll = qtMap.values();
				Iterator iter = coll.iterator();
				
				while (iter.hasNext())
				{
					QualifierTable qt2 = (QualifierTable) iter.next();
					qualifiersWithOrder.put(qt2.getQualifier(), qt2.getOrder());
					if (!Text.isBlank(qt2.getOrder()))
					{
						if (order==0)
						{
							order = Integer.parseInt(qt2.getOrder());
						}
						if (Integer.parseInt(qt2.getOrder())> order)
						{
							order = Integer.parseInt(qt2.getOrder());
						}
					}
				}
			}
			
			// Using more distinct qualifiers than the highest order fails the field; qualifiers
			// not in the table still count toward this size.
			if (order != 0 && qualifierMap.size() > order)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("Error in Order Validation : Field : " + fieldTag + " qualifier count exceeds order which is " + order);
				}
				fieldKey = tag+":"+sequence;
				if (!fieldList.contains(fieldKey))
				{
					fieldList.add(fieldKey);
				}
			}
			else
			{
				// Otherwise two used qualifiers with the same order fail the field. Example: SETT
				// and TRAD both have order 1; SETT stores "1", then TRAD finds "1" already listed.
				Iterator qualifierIter = qualifierMap.keySet().iterator();
				while (qualifierIter.hasNext())
				{
					String qualifierUsed = qualifierIter.next().toString();
					if (qualifiersWithOrder.containsKey(qualifierUsed))
					{
						String orderUsed = qualifiersWithOrder.get(qualifierUsed).toString();
						if (listOfOrder.contains(orderUsed))
						{
							if (logger.isDebugEnabled())
							{
								logger.debug("Error in Order Validation at Field : "+ fieldTag + " using Qualifier " + qualifierUsed);
							}
							fieldKey = tag+":"+sequence;
							if (!fieldList.contains(fieldKey))
							{
								fieldList.add(fieldKey);
							}
						}							
						else
						{
							listOfOrder.add(orderUsed);
						}
					}
				}	
			}
		}	

	}
	
	/**
     * This method validates the repetitive qualifier against the defined format 
     * of "repetitive" field in the qualifier table properties file.
     */
	public void validateRepetitiveQualifiers(Message msg) throws MeridianException{
				
		List nonRepeatingQualifiers = new ArrayList();
		if (!Text.isBlank(fieldTag))
		{
			String tag = fieldTag.replaceAll(":", "");
			Map qtMap = getQTMap(sequence, tag);
		    
			if (qtMap!=null)
			{
				Collection coll = qtMap.values();
				Iterator iter = coll.iterator();
				
				while (iter.hasNext())
				{
					QualifierTable qt2 = (QualifierTable) iter.next();
					
					// Only an exact "N" marks a qualifier as non-repeating; unlike the mandatory
					// flag, this match is case-sensitive.
					if (qt2.getRepetitive().equals("N"))
					{
						nonRepeatingQualifiers.add(qt2.getQualifier());
					}
				}
			}
			
			Iterator mapIter = qualifierMap.keySet().iterator();
			while (mapIter.hasNext())
			{
				String usedQualifier = mapIter.next().toString();
				// A non-repeating qualifier counted more than once records the field, and the
				// method returns at the first such qualifier.
				if ((Integer.parseInt(qualifierMap.get(usedQualifier).toString()) > 1)  && (nonRepeatingQualifiers.contains(usedQualifier)))
				{
					if (logger.isDebugEnabled())
					{
						logger.debug("Error in Repetitive Qualifier Validation at Field : "+ fieldTag + " having the Qualifier " + usedQualifier);
					}
					fieldKey = tag+":"+sequence;
					if (!fieldList.contains(fieldKey))
					{
						fieldList.add(fieldKey);
					}
					return;
				}
			}
		}
	}

	/* Parse the block of data to extract the qualifiers and count how often
	 * each of them is used. 
	 */
	private void getQualifierList(RepeatBlock rb) throws MetaDataException, DataTypeException {
		Iterator rbIter = rb.iterator();
		String qualifier = "";
		int count = 0;
		
		while (rbIter.hasNext()) {
			Message rbMsg = (Message) rbIter.next();
			Iterator iter = rbMsg.iterator();
			
			while (iter.hasNext()) 
			{
				Element element = (Element) iter.next();
				
				// element type 3 is a field
				if (element.getElementType() == 3) {
					Field field = (Field) element;
					
					if (!field.isEmpty()){
						// Every non-empty field overwrites the tag and sequence, so qualifiers
						// from all fields in the block are checked against the table of the last
						// one.
						fieldTag = field.getFieldAttributes().tag;
						sequence = field.getMetaData("Sequence");
						
						// A qualifier is taken only when the first "/" is past index 1. It is then
						// characters 1 to 4, so ":TRAD//X" gives "TRAD"; values with no "/" are
						// not counted.
						if (field.getString().indexOf("/") > 1)
						{
							qualifier = field.getString().substring(1, 5);
							
							if(!qualifierMap.containsKey(qualifier)){	
								qualifierMap.put(qualifier, "1");
							}
							else 
							{	
								count = Integer.parseInt(qualifierMap.get(qualifier).toString()) + 1;
								qualifierMap.put(qualifier, Integer.toString(count));
							}
						}
					}
				}
			}
		}	
	}	

	private void setError(List errors, Message msg) throws MeridianException{
		String tag = "";
		String error = "";
		
		for(Iterator iter = fieldList.iterator(); iter.hasNext();  )
		{
			error = iter.next().toString();
			// The tag is the part of the key before its first colon, wrapped in colons again, so
			// "98A:B" reports ":98A:".
			tag = error.substring(0, error.indexOf(":"));
			ErrorCode.set(":"+tag+":", "T89", errors, msg, ""); 
		}
	}
}
