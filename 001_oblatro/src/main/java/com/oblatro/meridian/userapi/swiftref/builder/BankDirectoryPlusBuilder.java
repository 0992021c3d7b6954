/*
 * Reads tab-separated BankDirectoryPlus files into BankDirectoryPlus domain objects. Both reading
 * parse overloads take the same path: the file name decides full versus delta upload and supplies
 * the file date; the first line becomes a column list via the validator; then each later line is
 * split on tabs, stripped of quotes, keyed by header name, checked against
 * getBankDirectoryPlusColumnMapping, and either built by createBankDirectoryPlus or recorded as an
 * error. The file date must be stored before any record is built, because every object copies it.
 * The file-name overload writes errors to this builder's errors field, the stream overload to the
 * list it is given.
 */
package com.oblatro.meridian.userapi.swiftref.builder;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;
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

/**
 * Encapsulating Swift reference data builder for uploaded files.
 *  @category Swift ref
 */
public class BankDirectoryPlusBuilder extends AbstractSWIFTRefDomainObjectBuilder {
	
	/**
     * revision and logging.
     */
	public static final String _revision = "$Id: BankDirectoryPlusBuilder.java,v 1.2 2014-08-05 12:55:28 devuser Exp $" ;
    private static final Logger logger = Logger.getLogger(BankDirectoryPlusBuilder.class.getName());
    /**
     * Filled by parse(String) and read by printErrors; the stream overload's errors parameter
     * shadows it, so that overload never adds here.
     */
    public ErrorList errors;
    /**
     * Set only by the constructor taking a User; otherwise getUser returns null.
     */
    private User user;
    
    /**
     * Constructor for BankdirectoryPlusBuilder
     */
    public BankDirectoryPlusBuilder() {
    	errors = new ErrorList();
    }
    
    /**
     * Constructor for BankdirectoryPlusBuilder
     */
    public BankDirectoryPlusBuilder(User user) {
    	this.user=user;
    	errors = new ErrorList();
    }
    
    public Collection<? extends DomainObject> parse(String fileName, String fileContent)
    		throws IOException {
    	return null;
    }
    
    /**
     * Gets the User object from BankDirectoryPlusBuilder
     * @return User
     */
    public User getUser() {
    	return this.user;
    }
    
     /* (non-Javadoc)
     * parses the input BankDirectoryPlus file an creates a BankDirectoryPlus object
     * out of that and returns a collection of object list containing BankDirectoryPlus domain object
     */
    public Collection<? extends DomainObject> parse(String fileName) throws IOException, FileNotFoundException {
        InputStream inStream = null;
        String line = null;
        BankDirectoryPlus abd = null;
        List<BankDirectoryPlus> lstBankDirectoryPlus = new ArrayList<BankDirectoryPlus>();
        BufferedReader in = null;
        int linenum = 0;
        int errnum  = 0;
        SwiftRefValidator validator = new SwiftRefValidatorImpl();
        try
        {
        	// A missing file raises FileNotFoundException here, before any builder state is
        	// changed.
        	inStream = new FileInputStream(fileName);
        	// The test is on the upper-cased name, so "delta" in any case counts, but only past
        	// position 0: "BDP_DELTA_X.txt" gives index 4 and a delta upload, while a name
        	// beginning with "DELTA" gives 0 and is treated as a full upload.
        	if (fileName.toUpperCase().indexOf("DELTA")>0) {
        		// this is a delta file
            	logger.debug("Is Delta..");
            	this.setIsfullUpload(false);
            } else {
            	// this is a full refresh
                this.setIsfullUpload(true);
            }
        	// Takes the text between the last underscore and the first dot, e.g. "bdp_full_A1.txt"
        	// gives "A1". With no dot, or with a dot earlier in the path than the last underscore,
        	// substring throws StringIndexOutOfBoundsException, which is not an IOException and
        	// leaves through neither catch.
        	String dateval=fileName.substring(fileName.lastIndexOf("_")+1, fileName.indexOf("."));
        	this.setFileDate(dateval);
            in = new LineNumberReader(new InputStreamReader(inStream));
            line = in.readLine();
            linenum++;
            // The header's column list fixes which key each position in later lines gets; an empty
            // or null list is reported as an invalid header with severity 2 and an empty list is
            // returned.
            List fieldList = validator.getFileColumnList(line);
            if (fieldList != null && fieldList.size() > 0) {           	
            	line = in.readLine();
        		
            	HashMap columnMapping = getBankDirectoryPlusColumnMapping();
                
                while (line != null) {
                	linenum++;
                    // String.split drops trailing empty fields, so a row ending in empty columns
                    // yields fewer values and those keys are absent from the map, giving null in
                    // createBankDirectoryPlus. A row with more fields than header columns makes
                    // fieldList.get throw IndexOutOfBoundsException.
                    String columnValues[] = line.split("\t");
                    HashMap<String, String> hmnvalues = new HashMap<String, String>();
                    
                    for (int i=0; i<columnValues.length; i++) {
                    	if (columnValues[i].contains("\"")) {
                    		hmnvalues.put((String)fieldList.get(i),stripQuotes(columnValues[i]));	
                    	} else {
                    		hmnvalues.put((String)fieldList.get(i),columnValues[i]);
                    	}
		                 	
                    }
                    
                    // A null result means the row passed; any other string is the validator's
                    // message for that row.
                    String valResult = validator.validate(hmnvalues, columnMapping);
                    if (valResult == null) {
                    	abd = createBankDirectoryPlus(hmnvalues);
                    	lstBankDirectoryPlus.add(abd);
                    } else { 
                    	errnum++;
                    	// The third tab field is reported raw, quotes included, as the identifier;
                    	// a failing row with fewer than three fields throws
                    	// ArrayIndexOutOfBoundsException here. Unlike the stream overload, blank
                    	// lines are not skipped and there is no cap on the number of errors.
                    	errors.addError(fileName.toUpperCase() +" Line no. "+linenum +" contains invalid data", "Where identifier="+columnValues[2]+" : "+valResult, 1);
                    }
                    line = in.readLine();
                }  
            } else {
            	errors.addError("Invalid header", fileName.toUpperCase()+"  does not contain a valid header.", 2);
            }
        } catch (FileNotFoundException fne) {
            // Rethrown unchanged; the finally block still closes the readers first.
            throw (fne);
        } catch (IOException ioe) {
            throw (ioe);
        } finally {
            try {
                // Closing the reader also closes the stream it wraps, so the second close below
                // acts on an already closed stream.
                if (in != null)
                    in.close();
                if (inStream != null)
                    inStream.close();

            } catch (IOException ioe) {
                // Close failures are only logged, so the records already read are still returned.
                logger.warn("Exception occured while closing the file readers",ioe);
            }
        }
        return lstBankDirectoryPlus;

    }

  
    /* (non-Javadoc)
     * parses the input BankDirectoryPlus file an creates a BankDirectoryPlus object
     * out of that and returns a collection of object list containing BankDirectoryPlus domain object
     */
    public Collection<? extends DomainObject> parse(InputStream inStream, String fileName, ErrorList errors) throws IOException {
    	// The caller supplies the stream, but it is closed in the finally block, so it cannot be
    	// reused afterwards; the errors parameter shadows the field of the same name.
    	String line = null;
        BankDirectoryPlus abd = null;
        List<BankDirectoryPlus> lstBankDirectoryPlus = new ArrayList<BankDirectoryPlus>();
        BufferedReader in = null;
        int linenum = 0;
        int errnum  = 0;
        SwiftRefValidator validator = new SwiftRefValidatorImpl();
        try
        {
        	if (fileName.toUpperCase().indexOf("DELTA")>0) {
        		// this is a delta file
            	this.setIsfullUpload(false);
            } else {
            	// this is a full refresh
                this.setIsfullUpload(true);
            }
        	// Same rule as the file-name overload: the text between the last underscore and the
        	// first dot, with StringIndexOutOfBoundsException when the name has no dot after its
        	// last underscore.
        	String dateval=fileName.substring(fileName.lastIndexOf("_")+1, fileName.indexOf("."));
        	this.setFileDate(dateval);
            in = new LineNumberReader(new InputStreamReader(inStream));
            line = in.readLine();
            linenum++;
            List fieldList = validator.getFileColumnList(line);
            if (fieldList != null && fieldList.size() > 0) {           	
            	line = in.readLine();
        		
            	HashMap columnMapping = getBankDirectoryPlusColumnMapping();
                
                while (line != null) {
                	linenum++;
                	// Blank lines are reported with "Line empty" and skipped without counting
                	// toward errnum, though each one still adds an entry to errors.
                	if (!line.equals("")) {
                        String columnValues[] = line.split("\t");
                        HashMap<String, String> hmnvalues = new HashMap<String, String>();
                        
                        for (int i=0; i<columnValues.length; i++) {
    	                   	if (columnValues[i].contains("\"")) {
    	                   		hmnvalues.put((String)fieldList.get(i),stripQuotes(columnValues[i]));	
    	                   	} else {
    	                   		hmnvalues.put((String)fieldList.get(i),columnValues[i]);
    	                   	}			                 	
    	                }
                        
                        String valResult = validator.validate(hmnvalues, columnMapping);
                        if (valResult == null) {
                        	abd = createBankDirectoryPlus(hmnvalues);
                        	lstBankDirectoryPlus.add(abd);
                        } else { 
                        	errnum++;
                        	// The cap counts every entry in the list passed in, including
                        	// blank-line entries and any added before the call. Starting empty,
                        	// invalid rows 1 to 31 are logged one by one (size 0 to 30 before
                        	// each); at row 32 the size is 31, so a summary error is added and
                        	// reading stops, returning the records built so far.
                        	if (errors.size() > 30)
                            {
                        		errors.addError(fileName.toUpperCase(), " lines with errors has exceeded 30, Please choose a valid one. ", 2);
                        		break;
                            } else {
                            	errors.addError(fileName.toUpperCase() +" Line no. "+linenum +" contains invalid data", "Where identifier="+columnValues[2]+" : "+valResult, 1);
                        	}
                        }
                    } else {
                    	errors.addError(fileName.toUpperCase() +" Line no. "+linenum +" contains invalid data", "Line empty", 1);
                    }
                	line = in.readLine();
                }  
                // linenum counts the header and blank lines too, and after a break it stops at the
                // line that triggered it.
                logger.debug("Read "+linenum+ " lines ");
                logger.debug("Lines with error: "+errnum+ " lines ");
            } else {
            	errors.addError("Invalid header", fileName.toUpperCase()+"  does not contain a valid header.", 2);
            }
        } catch (FileNotFoundException fne) {
            throw (fne);
        } catch (IOException ioe) {
            throw (ioe);
        } finally {
            try {
                if (in != null)
                    in.close();
                if (inStream != null)
                    inStream.close();

            } catch (IOException ioe) {
                logger.warn("Exception occured while closing the file readers",ioe);
            }
        }
        return lstBankDirectoryPlus;
    }
    
    /**
     * Creates the Bank Directory plus domain object from given input HashMap
     * @param hmValues
     * @return BankDirectoryPlus
     */
    public BankDirectoryPlus createBankDirectoryPlus(HashMap<String, String> hmValues) {
    	// Keys are the header names from the file, so a column missing from the header or the row
    	// leaves the matching property null. The update date comes from the file date that parse
    	// stored.
    	BankDirectoryPlus abd = new BankDirectoryPlus();
    	abd.setFlag(hmValues.get("MODIFICATION FLAG")); 
        abd.setRecordkey(hmValues.get("RECORD KEY"));
        abd.setOfficetype(hmValues.get("OFFICE TYPE"));
        abd.setParentofficekey(hmValues.get("PARENT OFFICE KEY"));
        abd.setHeadofficekey(hmValues.get("HEAD OFFICE KEY"));
        abd.setLegaltype(hmValues.get("LEGAL TYPE"));
        abd.setLegalparentkey(hmValues.get("LEGAL PARENT KEY"));
        abd.setGrouptype(hmValues.get("GROUP TYPE"));
        abd.setGroupparentkey(hmValues.get("GROUP PARENT KEY"));
        abd.setInststatus(hmValues.get("INSTITUTION STATUS"));
        abd.setCoopgroupkey(hmValues.get("COOPERATIVE GROUP KEY"));
        abd.setIsoleicode(hmValues.get("ISO LEI CODE"));
        abd.setBic8(hmValues.get("BIC8"));
        abd.setBranchbic(hmValues.get("BRANCH BIC"));
        abd.setBic(hmValues.get("BIC"));
        abd.setChipsuid(hmValues.get("CHIPS UID"));
        abd.setNationalid(hmValues.get("NATIONAL ID"));
        abd.setConnectedbic(hmValues.get("CONNECTED BIC"));
        abd.setInstname(hmValues.get("INSTITUTION NAME"));
        abd.setBranchinfo(hmValues.get("BRANCH INFORMATION"));
        abd.setPobnumber(hmValues.get("POB NUMBER"));
        abd.setStreetaddr1(hmValues.get("STREET ADDRESS 1"));
        abd.setStreetaddr2(hmValues.get("STREET ADDRESS 2"));
        abd.setStreetaddr3(hmValues.get("STREET ADDRESS 3"));
        abd.setStreetaddr4(hmValues.get("STREET ADDRESS 4"));
        abd.setCity(hmValues.get("CITY"));
        abd.setCps(hmValues.get("CPS"));
        abd.setZipcode(hmValues.get("ZIP CODE"));
        abd.setCountryname(hmValues.get("COUNTRY NAME"));
        abd.setIsocountrycode(hmValues.get("ISO COUNTRY CODE"));
        abd.setTimezone(hmValues.get("TIMEZONE"));
        abd.setSubtypeind(hmValues.get("SUBTYPE INDICATOR"));
        abd.setNetworkconn(hmValues.get("NETWORK CONNECTIVITY"));
        abd.setBranchqlf(hmValues.get("BRANCH QUALIFIERS"));
        abd.setServicecodes(hmValues.get("SERVICE CODES")); 
        abd.setSsigrpkey(hmValues.get("SSI GROUP KEY"));
        abd.setIbankey(hmValues.get("IBAN KEY"));
        abd.setFielda(hmValues.get("FIELD A"));
        abd.setFieldb(hmValues.get("FIELD B"));
        abd.setUpdatedate(this.getFileDate());
        // String concatenation turns null parts into the text "null" and always adds a trailing
        // space: parts "A", null, null, null give "A null null null ".
        abd.setAddress( abd.getStreetaddr1() +" "+ abd.getStreetaddr2() + 
        		" "+ abd.getStreetaddr3() +" " + abd.getStreetaddr4() + " ");
        
        return abd;
    }
    
    /**
     * Returns a HashMap consisting of standard BankDirectoryPlus file header as key and domain object 
     * table column name, type, size and mandatory on as value delimited by comma
     * @return HashMap columnMapping
     */
    public HashMap getBankDirectoryPlusColumnMapping(){
    	// Each value holds column name, type, maximum size and whether the field is mandatory,
    	// separated by commas, e.g. "RECORD KEY" maps to a 12-character mandatory string; the keys
    	// must match the header names used as map keys in parse.
    	HashMap hash = new HashMap();
    	hash.put("MODIFICATION FLAG", "FLAG,STRING,1,YES");
    	hash.put("RECORD KEY", "RECORDKEY,STRING,12,YES");
    	hash.put("OFFICE TYPE", "OFFICETYPE,STRING,2,YES");    
    	hash.put("PARENT OFFICE KEY", "PARENTOFFICEKEY,STRING,12,YES");
    	hash.put("HEAD OFFICE KEY", "HEADOFFICEKEY,STRING,12,YES");
    	hash.put("LEGAL TYPE", "LEGALTYPE,STRING,1,YES");
    	hash.put("LEGAL PARENT KEY", "LEGALPARENTKEY,STRING,12,YES");
    	hash.put("GROUP TYPE", "GROUPTYPE,STRING,6,NO");
    	hash.put("GROUP PARENT KEY", "GROUPPARENTKEY,STRING,12,NO");
    	hash.put("INSTITUTION STATUS", "INSTSTATUS,STRING,4,NO");
    	hash.put("COOPERATIVE GROUP KEY", "COOPGROUPKEY,STRING,12,NO");
    	hash.put("ISO LEI CODE", "ISOLEICODE,STRING,20,NO");
    	hash.put("BIC8", "BIC8,STRING,8,NO");
    	hash.put("BRANCH BIC", "BRANCHBIC,STRING,3,NO");
    	hash.put("BIC", "BIC,STRING,11,NO");
    	hash.put("CHIPS UID", "CHIPSUID,STRING,6,NO");
    	hash.put("NATIONAL ID", "NATIONALID,STRING,15,NO");
    	hash.put("CONNECTED BIC", "CONNECTEDBIC,STRING,11,NO");
    	hash.put("INSTITUTION NAME", "INSTNAME,STRING,105,YES");
    	hash.put("BRANCH INFORMATION", "BRANCHINFO,STRING,70,NO");
    	hash.put("POB NUMBER", "POBNUMBER,STRING,35,NO");
    	hash.put("STREET ADDRESS 1", "STREETADDR1,STRING,35,NO");
    	hash.put("STREET ADDRESS 2", "STREETADDR2,STRING,35,NO");
    	hash.put("STREET ADDRESS 3", "STREETADDR3,STRING,35,NO");
    	hash.put("STREET ADDRESS 4", "STREETADDR3,STRING,35,NO");
    	hash.put("CITY", "CITY,STRING,35,NO");
    	hash.put("CPS", "CPS,STRING,90,NO");
    	hash.put("ZIP CODE", "ZIPCODE,STRING,15,NO");
    	hash.put("COUNTRY NAME", "COUNTRYNAME,STRING,70,YES");
    	hash.put("ISO COUNTRY CODE", "ISOCOUNTRYCODE,STRING,2,YES");
    	hash.put("TIMEZONE", "TIMEZONE,STRING,10,NO");
    	hash.put("SUBTYPE INDICATOR", "SUBTYPEIND,STRING,4,NO");
    	hash.put("NETWORK CONNECTIVITY", "NETWORKCONN,STRING,4,NO");
    	hash.put("BRANCH QUALIFIERS", "BRANCHQLF,STRING,35,NO");
    	hash.put("SERVICE CODES", "SERVICECODES,STRING,60,NO");
    	hash.put("SSI GROUP KEY", "SSIGRPKEY,STRING,12,NO");
    	hash.put("IBAN KEY", "IBANKEY,STRING,12,NO");
    	hash.put("FIELD A", "FIELDA,SQLDATE,35,NO");
    	hash.put("FIELD B", "FIELDB,STRING,70,NO");

    	
    	return hash;

    }


    /**
     * Returns a HashMap consisting of fields of input header file which needs to be merged  for Create or Update
     * @return HashMap columnMapping
     */
    public HashMap getMergeMapping(){
    	// Each key is a comma-separated list of source header names and each value is the name of
    	// the combined field; the address key separates its names with a comma and a space, the
    	// others with a comma only.
    	HashMap<String,String> hash = new HashMap<String,String>();
    	hash.put("BIC CODE,BRANCH CODE", "BIC");
    	hash.put("UNIQUE BIC CODE,UNIQUE BRANCH CODE", "UNIQUE BIC");
    	hash.put("IBAN BIC CODE,IBAN BRANCH CODE", "IBAN BIC");
    	hash.put("ROUTING BIC CODE,ROUTING BRANCH CODE", "ROUTING BIC");
		hash.put("PHYSICAL ADDRESS 1, PHYSICAL ADDRESS 2, PHYSICAL ADDRESS 3, PHYSICAL ADDRESS 4", "ADDRESS");
    	
    	return hash;

    }
    
    /**
     * prints the error messages
     */
    public void printErrors() {
    	// Only this builder's errors field is printed, so errors from the stream overload, which
    	// go to the caller's list, do not appear.
    	for (int i=0; i<errors.size();i++) {
    		System.out.println(errors.get(i));
    	}
    }


    @Override
	public String stripQuotes(String inStr) {
    	StringBuilder sb = new StringBuilder();
    	if (inStr.contains("\"")) {
    		// Splitting on the quote and rejoining removes every double quote, inner ones too:
    		// "\"A\"\"B\"" splits into "", "A", "", "B" and becomes "AB"; a value of two quotes
    		// alone splits into nothing and becomes an empty string.
    		String strArray[] = inStr.split("\"");
    		sb = new StringBuilder();
    		for (int i=0; i<strArray.length; i++) {
            	sb.append(strArray[i]);
            }
    		return sb.toString();
    	} else {
    		return inStr;
    	}
    }

}
