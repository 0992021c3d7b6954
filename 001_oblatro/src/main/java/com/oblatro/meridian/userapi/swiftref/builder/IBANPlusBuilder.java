/*
 * Reads tab-separated IBANPlus SWIFTRef files into IbanPlus objects. Both working parse overloads
 * follow the same steps. First they decide full or delta upload and a file date from the file
 * name. Next they read the header line into a column list with SwiftRefValidatorImpl. Each later
 * line is then split on tabs, keyed by header name, checked against getIbanPlusColumnMapping and,
 * if valid, built into an IbanPlus by createIbanPlus. Invalid rows become ErrorList entries
 * instead of records, and the file date set by parse is copied into every record.
 */
package com.oblatro.meridian.userapi.swiftref.builder;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.IbanPlus;
import com.oblatro.meridian.userapi.swiftref.validator.SwiftRefValidator;
import com.oblatro.meridian.userapi.swiftref.validator.SwiftRefValidatorImpl;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class IBANPlusBuilder extends AbstractSWIFTRefDomainObjectBuilder {

	public static final String _revision = "$Id: IBANPlusBuilder.java,v 1.1 2013-11-27 02:29:45 builduser Exp $";
	private static final Logger logger = Logger.getLogger(IBANPlusBuilder.class.getName());
	/**
	 * Used by parse(String) for its error entries; parse(InputStream, String, ErrorList) writes to
	 * its own errors parameter instead, which shadows this field.
	 */
	public ErrorList errors;
	/**
	 * Only returned by getUser; the no-argument constructor leaves it null.
	 */
	private User user;

 	public IBANPlusBuilder() {
 		super();
 	}
 	
 	public IBANPlusBuilder(User user) {
 		super();
 		this.user = user;
 	}
	
	@Override
	public Collection<? extends DomainObject> parse(String fileContent,
			String fileName) {
		return null;
	}

	@Override
	public User getUser() {
		return this.user;
	}

	/**
	 * Opens the named file itself and returns the valid records. Unlike the stream overload, it
	 * does not skip empty lines, puts no cap on errors and reports into the errors field.
	 */
	@Override
	public Collection<? extends DomainObject> parse(String fileName)
			throws IOException, FileNotFoundException  {
		
		InputStream inputStream = null;
		IbanPlus record = null;
		List<IbanPlus> records = new ArrayList<IbanPlus>();
		BufferedReader fileReader = null;
		int counter=0;
		int errorCounter = 0;

        SwiftRefValidator validator = null;
        
        validator = new SwiftRefValidatorImpl();
		
        try {
	    	inputStream = new FileInputStream(fileName);
	    	
	    	// A name containing DELTA after its first character marks a delta upload, while a name
	    	// starting with DELTA gives index 0 and counts as full. Example: "A_DELTA_B.txt" gives
	    	// index 2, so isfullUpload becomes false.
	    	if (fileName.toUpperCase().indexOf("DELTA") > 0) {
	    		logger.debug("Is Delta..");
	    		this.setIsfullUpload(false);
	    	} else 
	    		this.setIsfullUpload(true);
	    	
	    	// The date is the text between the last underscore and the first dot: for
	    	// "A_DELTA_B.txt" this is substring(8, 9), that is "B". With no dot, or a first dot
	    	// before the last underscore, substring throws StringIndexOutOfBoundsException.
	    	this.setFileDate(fileName.substring(fileName.lastIndexOf("_")+1, fileName.indexOf(".")));
			fileReader = new LineNumberReader(new InputStreamReader(inputStream));
			
			String inputLine = fileReader.readLine();
			counter++;
			
			// Position i of this list names the i-th tab field of every data line. A null or empty
			// list gives one "Invalid header" error and no records.
			List fieldList = validator.getFileColumnList(inputLine);
			
			if (fieldList != null && fieldList.size() > 0) {
				inputLine = fileReader.readLine();
				
				HashMap columnMapping = this.getIbanPlusColumnMapping();
				
				while (inputLine != null){
					counter++;
				
					//creates a map for the values in the file
					String[] values = inputLine.split("\t");
					
					// split drops trailing empty fields, so empty columns at the end of a line are
					// missing from valueMap and read as null later. A line with more fields than
					// the header makes fieldList.get throw IndexOutOfBoundsException.
					HashMap<String, String> valueMap = new HashMap<String, String>();
					
					//add values in map; each column value is mapped by the actual table column name
					for (int i=0; i<values.length; i++) {
						// Any field containing a double quote goes through stripQuotes before it
						// is stored; other fields are stored as read.
						if (values[i].contains("\""))
							valueMap.put((String) fieldList.get(i), this.stripQuotes(values[i]));
						else
							valueMap.put((String) fieldList.get(i), values[i]);
					}

					//validate
					String valResult;
					// A null result means the row passed; any other value is the message added to
					// that line's error entry.
					valResult = validator.validate(valueMap, columnMapping);
					
					if (valResult == null) {
						record = createIbanPlus(valueMap);
						records.add(record);
			        } else {
			        	errorCounter++;
			        	// The third tab field, values[2], is quoted as the row's identifier.
			        	errors.addError(fileName.toUpperCase() + " Line no. " + counter + " contains invalid data", "Where identifier=" + values[2] + " : " + valResult, 1);
				    }
					
					//read next line
					inputLine = fileReader.readLine();
				}
		    } else {
			    errors.addError("Invalid header", fileName.toUpperCase() + "  does not contain a valid header.", 2);
			}
			
		} catch (FileNotFoundException fne){
			// Both catch blocks rethrow the same exception, which reaches the caller after the
			// finally block has closed the reader.
			throw fne;
		} catch (IOException ioe){
			throw ioe;
		}finally {
			try{
				// Closing the LineNumberReader also closes the wrapped stream through
				// InputStreamReader, so the later inputStream.close has no further effect. A
				// failed close is only logged, so the result or the first exception still reaches
				// the caller.
				if(fileReader != null){
					fileReader.close();
				}
				if(inputStream != null){
					inputStream.close();
				}
			} catch (IOException e){
				logger.warn("Exception occured while closing the file readers", e);
			}
		}
		
		return records;
	}
	
	/**
	 * Reads a stream the caller opened and closes it before returning. Unlike parse(String), this
	 * overload reports empty lines, caps the errors, writes to the errors parameter and logs line
	 * counts.
	 */
	@Override
	public Collection<? extends DomainObject> parse(InputStream inputStream, String fileName, ErrorList errors) throws IOException {
		IbanPlus record = null;
		List<IbanPlus> records = new ArrayList<IbanPlus>();
		BufferedReader fileReader = null;
		int counter=0;
		int errorCounter = 0;

        SwiftRefValidator validator = null;
        
        validator = new SwiftRefValidatorImpl();
    	
        try {
            logger.debug("Filename: " + fileName);
	    	if (fileName.toUpperCase().indexOf("DELTA") > 0) {
	    		logger.debug("Is Delta..");
	    		this.setIsfullUpload(false);
	    	} else 
	    		this.setIsfullUpload(true);
	    	
	    	this.setFileDate(fileName.substring(fileName.lastIndexOf("_")+1, fileName.indexOf(".")));
			fileReader = new LineNumberReader(new InputStreamReader(inputStream));
			
			String inputLine = fileReader.readLine();
			counter++;
			
			List fieldList = validator.getFileColumnList(inputLine);
			
			if (fieldList != null && fieldList.size() > 0) {

				inputLine = fileReader.readLine();
				
				HashMap columnMapping = this.getIbanPlusColumnMapping();
				
				while (inputLine != null){
					counter++;					
					
					// An empty line adds an error entry and is not split, but it still advances
					// counter, so later line numbers stay correct.
					if (!inputLine.equals("")) {
						//creates a map for the values in the file
						String[] values = inputLine.split("\t");
						
						HashMap<String, String> valueMap = new HashMap<String, String>();
						
						//add values in map; each column value is mapped by the actual table column name
						for (int i=0; i<values.length; i++) {
							if (values[i].contains("\""))
								valueMap.put((String) fieldList.get(i), this.stripQuotes(values[i]));
							else
								valueMap.put((String) fieldList.get(i), values[i]);
						}
	
						//validate
						String valResult;
						valResult = validator.validate(valueMap, columnMapping);
						
						if (valResult == null) {
							record = this.createIbanPlus(valueMap);
							records.add(record);
				        } else {
				        	errorCounter++;
				        	// The cap is checked before adding. Once errors already holds more
				        	// than 30 entries, counting empty-line entries and any present before
				        	// the call, the next invalid row adds one summary entry with 2 and
				        	// stops reading. Records built so far are still returned.
				        	if (errors.size() > 30) {
				        		errors.addError(fileName.toUpperCase(), " lines with errors has exceeded 30, Please choose a valid one. ", 2);
				        		break;
				        	}
				        	errors.addError(fileName.toUpperCase() + " Line no. " + counter + " contains invalid data", "Where identifier=" + values[2] + " : " + valResult, 1);
					    }
					} else
						errors.addError(fileName.toUpperCase() + " Line no. " + counter + " contains invalid data", " Empty line", 1);
					
					//read next line
					inputLine = fileReader.readLine();
				}
			
				// counter includes the header line, and after a break it stops at the line that
				// triggered it.
				logger.debug("Read " +counter + " lines ");
				logger.debug("Lines with error: "+errorCounter + " lines ");

			} else {
			    errors.addError("Invalid header", fileName.toUpperCase() + "  does not contain a valid header.", 2);
			}
			
		} catch (FileNotFoundException fne){
			throw fne;
		} catch (IOException ioe){
			throw ioe;
		}finally {
			try{
				if(fileReader != null){
					fileReader.close();
				}
				// The caller's stream ends up closed, so it cannot be read again after parse
				// returns.
				if(inputStream != null){
					inputStream.close();
				}
			} catch (IOException e){
				logger.warn("Exception occured while closing the file readers", e);
			}
		}
		
		return records;
	}
	
	/**
	 * Copies the twelve mapped columns into a new IbanPlus; a column missing from valueMap leaves
	 * its field null. updatedate comes from the file date that parse sets, so this must run after
	 * parse has set it.
	 */
	public IbanPlus createIbanPlus(HashMap<String, String> valueMap) {
		IbanPlus data = new IbanPlus();
		
		data.setFlag(valueMap.get("MODIFICATION FLAG"));
		data.setRecordkey(valueMap.get("RECORD KEY"));
		data.setInstname(valueMap.get("INSTITUTION NAME"));
		data.setCountryname(valueMap.get("COUNTRY NAME"));
		data.setIsocountrycode(valueMap.get("ISO COUNTRY CODE"));
		data.setIbanisocntrycode(valueMap.get("IBAN ISO COUNTRY CODE"));
		data.setIbanbic(valueMap.get("IBAN BIC"));
		data.setRoutingbic(valueMap.get("ROUTING BIC"));
		data.setIbannatid(valueMap.get("IBAN NATIONAL ID"));
		data.setServicecntxt(valueMap.get("SERVICE CONTEXT"));
		data.setFielda(valueMap.get("FIELD A"));
		data.setFieldb(valueMap.get("FIELD B"));
		data.setUpdatedate(this.getFileDate());
		
		return data;
	}
	
	/**
	 * Builds a new map on each call, keyed by the header names that parse uses as valueMap keys.
	 * Each value packs four comma-separated settings that validator.validate reads: an upper-case
	 * field name, a type word such as STRING or SQLDATE, a number, and YES or NO.
	 */
	public HashMap<String, String> getIbanPlusColumnMapping() {
		HashMap<String, String> hash = new HashMap<String, String>();  
		hash.put("MODIFICATION FLAG","FLAG,STRING,1,YES");
		hash.put("RECORD KEY","RECORDKEY,STRING,12,YES");
		hash.put("INSTITUTION NAME","INSTNAME,STRING,105,YES");
		hash.put("COUNTRY NAME","COUNTRYNAME,STRING,70,YES");
		hash.put("ISO COUNTRY CODE","ISOCOUNTRYCODE,STRING,2,YES");
		hash.put("IBAN ISO COUNTRY CODE","IBANISOCNTRYCODE,STRING,2,YES");
		hash.put("IBAN BIC","IBANBIC,STRING,11,YES");
		hash.put("ROUTING BIC","ROUTINGBIC,STRING,11,YES");
		hash.put("IBAN NATIONAL ID","IBANNATID,STRING,15,YES");
		hash.put("SERVICE CONTEXT","SERVICECNTXT,STRING,8,NO");
		hash.put("FIELD A","FIELDA,SQLDATE,35,NO");
		hash.put("FIELD B","FIELDB,STRING,70,NO");     
		
		return hash;
	}
}
