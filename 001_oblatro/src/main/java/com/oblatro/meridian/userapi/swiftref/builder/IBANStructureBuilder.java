/*
 * Reads tab-separated IBAN Structure SWIFTRef files into IbanStructure objects. Each parse marks
 * the upload as full, takes a file date from the name and reads the header into a column list. It
 * then splits each data line on tabs, keys the values by header name, checks them against
 * getIbanStructureColumnMapping and builds records with createIbanStructure. Failing rows become
 * ErrorList entries. The file-path overload reads the header with getFileColumnList, while the
 * stream overload uses getIsFileColumnList.
 */
package com.oblatro.meridian.userapi.swiftref.builder;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.IbanStructure;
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

public class IBANStructureBuilder extends AbstractSWIFTRefDomainObjectBuilder{

	private static final Logger logger = Logger.getLogger(IBANStructureBuilder.class.getName());
	/**
	 * Used by parse(String) for its error entries; the stream overload writes to its errors
	 * parameter, which shadows this field.
	 */
	public ErrorList errors;
	private User user;
	
	public IBANStructureBuilder() {
		super();
	}
	
	public IBANStructureBuilder(User user) {
		super();
		this.user = user;
	}
	
	@Override
	public Collection<? extends DomainObject> parse(String fileContent,	String fileName) {
		return null;
	}

	/**
	 * Opens the named file and returns the valid records. Empty lines are not skipped here: they
	 * are split and validated like any other line, no cap is put on errors, and entries go to the
	 * errors field.
	 */
	@Override
	public Collection<? extends DomainObject> parse(String fileName)
			throws IOException, FileNotFoundException {

		InputStream inputStream = null;
		IbanStructure record = null;
		List<IbanStructure> records = new ArrayList<IbanStructure>();
		BufferedReader fileReader = null;
		int counter=0;
		int errorCounter = 0;

        SwiftRefValidator validator = null;
        
        validator = new SwiftRefValidatorImpl();
		
        try {
	    	inputStream = new FileInputStream(fileName);

	    	// No delta check is made, so every file is treated as a full upload whatever its name.
	    	this.setIsfullUpload(true);
	    	
	    	// For "A_B.txt" the last underscore is at 1 and the first dot at 3, giving "B". With
	    	// no dot, or a dot before the last underscore, substring throws
	    	// StringIndexOutOfBoundsException.
	    	this.setFileDate(fileName.substring(fileName.lastIndexOf("_")+1, fileName.indexOf(".")));
			fileReader = new LineNumberReader(new InputStreamReader(inputStream));
			
			String inputLine = fileReader.readLine();
			counter++;
			
			// A null or empty column list gives one "Invalid header" error and no records.
			List fieldList = validator.getFileColumnList(inputLine);
			
			if (fieldList != null && fieldList.size() > 0) {
				inputLine = fileReader.readLine();
				
				HashMap columnMapping = this.getIbanStructureColumnMapping();
				
				while (inputLine != null){
					counter++;
				
					//creates a map for the values in the file
					String[] values = inputLine.split("\t");

					// split drops trailing empty fields, so those columns read as null later.
					// Extra fields beyond the header make fieldList.get throw
					// IndexOutOfBoundsException.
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
					// Null means the row passed; otherwise the result is appended to the line's
					// error entry.
					valResult = validator.validate(valueMap, columnMapping);

					if (valResult == null) {
						record = this.createIbanStructure(valueMap);
						
						records.add(record);
			        } else {
			        	errorCounter++;
			        	// The third tab field is quoted as the row's identifier.
			        	errors.addError(fileName.toUpperCase() + " Line no. " + counter + " contains invalid data", "Where identifier=" + values[2] + " : " + valResult, 1);
				    }
					
					//read next line
					inputLine = fileReader.readLine();
				}
		    } else {
			    errors.addError("Invalid header", fileName.toUpperCase() + "  does not contain a valid header.", 2);
			}
			
		} catch (FileNotFoundException fne){
			// Both exceptions are rethrown unchanged after the finally block closes the reader.
			throw fne;
		} catch (IOException ioe){
			throw ioe;
		}finally {
			try{
				// Closing the reader closes the wrapped file stream too; a failed close is only
				// logged.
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

	@Override
	public User getUser() {
		return this.user;
	}
	
	@Override
	public Collection<? extends DomainObject> parse(InputStream inputStream, String fileName, ErrorList errors) throws IOException {
		IbanStructure record = null;
		List<IbanStructure> records = new ArrayList<IbanStructure>();
		BufferedReader fileReader = null;
		int counter=0;
		int errorCounter = 0;

        SwiftRefValidator validator = null;
        
        validator = new SwiftRefValidatorImpl();
	
        try {
	    	this.setIsfullUpload(true);	    	
	    	this.setFileDate(fileName.substring(fileName.lastIndexOf("_")+1, fileName.indexOf(".")));
			fileReader = new LineNumberReader(new InputStreamReader(inputStream));
			
			String inputLine = fileReader.readLine();
			counter++;
			
			// The header is read by getIsFileColumnList here, a different validator method from
			// the one parse(String) calls.
			List fieldList = validator.getIsFileColumnList(inputLine);
			
			if (fieldList != null && fieldList.size() > 0) {

				inputLine = fileReader.readLine();
				
				HashMap columnMapping = this.getIbanStructureColumnMapping();
				
				while (inputLine != null){
					counter++;					
					
					// An empty line adds an error entry without being split; counter still
					// advances, so later line numbers stay right.
					if (!inputLine.equals("")) {
						//creates a map for the values in the file
						String[] values = inputLine.split("\t");
						
						// A raw HashMap is used here, so createIbanStructure casts each value back
						// to String.
						HashMap valueMap = new HashMap();
						
						//add values in map; each column value is mapped by the actual table column name
						for (int i=0; i<values.length; i++) {
							if (values[i].contains("\""))
								valueMap.put(fieldList.get(i), this.stripQuotes(values[i]));
							else
								valueMap.put(fieldList.get(i), values[i]);
						}
	
						//validate
						String valResult;
						valResult = validator.validate(valueMap, columnMapping);
						
						if (valResult == null) {
							record = this.createIbanStructure(valueMap);
							records.add(record);
				        } else {
				        	errorCounter++;
				        	// Checked before adding: once errors holds more than 30 entries,
				        	// including empty-line ones and any present before the call, the next
				        	// invalid row adds a summary entry with 2 and reading stops. The
				        	// records so far are returned.
				        	if (errors.size() > 30) {
				        		errors.addError(fileName.toUpperCase(), " lines with errors has exceeded 30, Please choose a valid one. ", 2);
				        		break;
				        	}
				        	errors.addError(fileName.toUpperCase() + " Line no. " + counter + " contains invalid data", "Where identifier=" + values[2] + " : " + valResult, 1);
					    }
					} else
						errors.addError(fileName.toUpperCase() + " Line no. " + counter + " contains invalid data", "Empty line", 1);
					
					//read next line
					inputLine = fileReader.readLine();
				}
			
				// counter includes the header line.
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
				if(inputStream != null){
					// This also closes the caller's stream.
					inputStream.close();
				}
			} catch (IOException e){
				logger.warn("Exception occured while closing the file readers", e);
			}
		}
		
		return records;
	}

	/**
	 * Copies eighteen columns into a new IbanStructure, casting each value to String, including
	 * those the mapping types as INT. If any step throws, a warning is logged and the rest of the
	 * setters, including updatedate, are skipped. The partly filled object is still returned.
	 */
	public IbanStructure createIbanStructure(HashMap valueMap) {
		IbanStructure data = new IbanStructure();
		try{
			data.setTag((String) valueMap.get("TAG"));
			data.setFlag((String) valueMap.get("MODIFICATION FLAG"));
			data.setIbancountry((String) valueMap.get("IBAN COUNTRY CODE"));
			data.setIbancountrypos((String) valueMap.get("IBAN COUNTRY CODE POSITION"));
			data.setIbancountrylen((String) valueMap.get("IBAN COUNTRY CODE LENGTH"));
			data.setIbancheckpos((String) valueMap.get("IBAN CHECK DIGITS POSITION"));
			data.setIbanchecklen((String) valueMap.get("IBAN CHECK DIGITS LENGTH"));
			data.setBankidpos((String) valueMap.get("BANK IDENTIFIER POSITION"));
			data.setBankidlen((String) valueMap.get("BANK IDENTIFIER LENGTH"));
			data.setBranchidpos((String) valueMap.get("BRANCH IDENTIFIER POSITION"));
			data.setBranchidlen((String) valueMap.get("BRANCH IDENTIFIER LENGTH"));
			data.setIbannatidlen((String) valueMap.get("IBAN NATIONAL ID LENGTH"));
			data.setAccountpos((String) valueMap.get("ACCOUNT NUMBER POSITION"));
			data.setAccountlen((String) valueMap.get("ACCOUNT NUMBER LENGTH"));
			data.setIbantotallen((String) valueMap.get("IBAN TOTAL LENGTH"));
			data.setSepa((String) valueMap.get("SEPA"));
			data.setOptcommencedate((String) valueMap.get("OPTIONAL COMMENCE DATE"));
			data.setMancommencedate((String) valueMap.get("MANDATORY COMMENCE DATE"));
			data.setUpdatedate(this.getFileDate());
		} catch (Exception e) {
			logger.warn("IBAN Structure builder error.." +e.toString());
		}
		
		return data;
	}
	
	/**
	 * Keyed by the header names used as valueMap keys, with the same eighteen keys
	 * createIbanStructure reads. Each value holds four comma-separated settings for
	 * validator.validate: an upper-case field name, a type word such as STRING or INT, a number,
	 * and YES or NO.
	 */
	public HashMap getIbanStructureColumnMapping() {
		HashMap hash = new HashMap();  
		hash.put("TAG","TAG,STRING,2,YES");
		hash.put("MODIFICATION FLAG","FLAG,STRING,1,YES");
		hash.put("IBAN COUNTRY CODE","IBANCOUNTRY,STRING,2,YES");
		hash.put("IBAN COUNTRY CODE POSITION","IBANCOUNTRYPOS,INT,2,YES");
		hash.put("IBAN COUNTRY CODE LENGTH","IBANCOUNTRYLEN,INT,1,NO");
		hash.put("IBAN CHECK DIGITS POSITION","IBANCHECKPOS,INT,2,YES");
		hash.put("IBAN CHECK DIGITS LENGTH","IBANCHECKLEN,INT,2,YES");
		hash.put("BANK IDENTIFIER POSITION","BANKIDPOS,INT,2,YES");
		hash.put("BANK IDENTIFIER LENGTH","BANKIDLEN,INT,2,YES");
		hash.put("BRANCH IDENTIFIER POSITION","BRANCHIDPOS,INT,2,NO");
		hash.put("BRANCH IDENTIFIER LENGTH","BRANCHIDLEN,INT,2,YES");
		hash.put("IBAN NATIONAL ID LENGTH","IBANNATIDLEN,INT,2,YES");
		hash.put("ACCOUNT NUMBER POSITION","ACCOUNTPOS,INT,2,YES");
		hash.put("ACCOUNT NUMBER LENGTH","ACCOUNTLEN,INT,2,YES");
		hash.put("IBAN TOTAL LENGTH","IBANTOTALLEN,INT,2,YES");
		hash.put("SEPA","SEPA,STRING,1,YES");
		hash.put("OPTIONAL COMMENCE DATE","OPTCOMMENCEDATE,STRING,8,NO");
		hash.put("MANDATORY COMMENCE DATE","MANCOMMENCEDATE,STRING,8,NO");
		
		return hash;
	}
}
