package com.oblatro.meridian.messagemanager.util.xmldata;

import com.oblatro.meridian.devtools.Text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class SchemaErrors
{
    /**
     * Revision string filled in by the SCM system.
     */
    public static final String _revision = "$Id: SchemaErrors.java,v 1.4 2014-08-05 11:41:39 devuser Exp $"; 

    /**
    * Logger
    */
    public static final Logger logger = Logger.getLogger(SchemaErrors.class);
    
    /**
     * This separator joins field name and value into errorList keys. Each repeat of a duplicate
     * key gets one more copy appended.
     */
    private final String KEY_SEP = "@@||@@||@@";
    
    /**
    * Internal class holding schema error details.
    *
    * @stereotype ValueObject
    */
    public class SchemaErrorDetails {
        public String fieldName = "";
        public String errorCode = "";
        public String fieldValue = "";
        public String parentName = "";
        public String longErrorText = "";
        public String errorLinkNumber = "";
    }

    // schema errors keyed by field name and value; repeated errors for the same field and value
    // get further separators appended to the key
    private HashMap<String, SchemaErrorDetails> errorList;
    
    // the next four lists retain the previous key used for each field (fields values might have multiple errors)
    private List<String> usedKeys;
    private List<String> usedKeysErrorCode;
    private List<String> usedKeysLongErrorText;
    private List<String> usedKeysErrorLinkNumber;
    
    /**
     * CTOR
     * Adds the schema error details into an internal hash map.
     *
     * @param detail delimited schema error details
    */
    public SchemaErrors (String detail)
    {
        errorList = new HashMap<String, SchemaErrorDetails>();
        usedKeys = new ArrayList<String>();
        usedKeysErrorCode = new ArrayList<String>();
        usedKeysLongErrorText = new ArrayList<String>();
        usedKeysErrorLinkNumber = new ArrayList<String>();
        
        if (detail != null) {
            List<String> errors = Arrays.asList(detail.trim().split(","));
            
            Iterator<String> iter = errors.iterator();
            while (iter.hasNext()) {
                String currentError = iter.next();
                
                addSchemaErrorDetails(currentError);
            }
        }
    }

    /**
    * Internal private method.
    * Adds schema error details to a list of errors given as a parameter.
    *
    * @param detail String containing a schema error
    */
    private void addSchemaErrorDetails(String detail)
    {
        // commas inside an error are encoded so that the error list can be split on commas;
        // restore them here
        detail = detail.replace("@||@||@", ",");
        
        SchemaErrorDetails schemaErrorDetails = new SchemaErrorDetails();
        String sep = "@|@|@";
        int sepLength = sep.length();
        
        if (detail != null) {
            // extract the error code
            int sepPos = detail.indexOf(sep);
            
            if (sepPos >= 0){
                schemaErrorDetails.errorCode = detail.substring(0, sepPos);                
                detail = detail.substring(sepPos + sepLength);                
                String fieldName = detail;
                
                // then the field name
                sepPos = detail.indexOf(sep);
                
                if (sepPos >= 0){
                    fieldName = detail.substring(0, sepPos);                
                    
                    if (detail.length() > sepPos + sepLength) {                
                        detail = detail.substring(sepPos + sepLength);                
                        String fieldValue = detail;
                        
                        // then the field value
                        sepPos = detail.indexOf(sep);
                        
                        if (sepPos >= 0){
                            fieldValue = detail.substring(0, sepPos);
                            
                            if (detail.length() > sepPos + sepLength){
                                detail = detail.substring(sepPos + sepLength);
                                String linkNumber = detail;
                                
                                // then the link number to the error message
                                sepPos = detail.indexOf(sep);
                                
                                if (sepPos >= 0){
                                    linkNumber = detail.substring(0, sepPos);                                    
                                    
                                    if (detail.length() > sepPos + sepLength) {
                                        detail = detail.substring(sepPos + sepLength);
                                        
                                        // the long error description
                                        String longErrorText = Text.replaceString(detail, KEY_SEP, ",");
                                        
                                        sepPos = detail.indexOf(sep);                                        
                                        
                                        if (sepPos >= 0){
                                            longErrorText = detail.substring(0, sepPos);
                                            
                                            if (detail.length() > sepPos + sepLength){
                                                detail = detail.substring(sepPos + sepLength);
                                                
                                                // and finally the parent name
                                                schemaErrorDetails.parentName = detail;
                                            }
                                        }
                                        
                                        schemaErrorDetails.longErrorText = longErrorText;
                                    }
                                }
                                
                                schemaErrorDetails.errorLinkNumber = linkNumber;
                            }
                        }
                        
                        schemaErrorDetails.fieldValue = fieldValue;
                    }
                }
                
                schemaErrorDetails.fieldName = fieldName;
                
                // add the details to the list of field schema errors.
                addToErrorList(schemaErrorDetails);
                
                logger.debug( "Adding field '" + schemaErrorDetails.fieldName + "' to errors with value '" + schemaErrorDetails.fieldValue + "'" );
            }
        }
    }

    private void addToErrorList (SchemaErrorDetails schemaErrorDetails)
    {
        String key = schemaErrorDetails.fieldName + KEY_SEP + schemaErrorDetails.fieldValue;
        
        while (errorList.containsKey(key)){
            key  = key + KEY_SEP;
        }
        
        logger.debug( "Adding field '" + schemaErrorDetails.fieldName + "' to errors with key '" + key + "'" );
        
        errorList.put(key, schemaErrorDetails);
    }

    /**
     * Returns the first key in the duplicate chain not yet consumed by the given list. Calling it
     * repeatedly therefore walks through the errors for the same field and value in order.
     */
    private String getNextKey(String fieldName, String fieldValue, List<String> usedKeyList)
    {
        String key = fieldName + KEY_SEP + fieldValue;
        
        while (usedKeyList.contains( key )){
            key  = key + KEY_SEP;
        }
        
        return key;
    }

    /**
     * Returns true if a field is listed in the schema errors
     *
     * @param tag the field name whose type is to be identified.
     * @param value the value of the field
     *
     * @return true if a field is listed in the schema errors
    */
    public boolean fieldHasErrors(String tag, String value)
    {
        return fieldHasErrors( tag, value, null );
    }


    /**
     * The matching entry is marked consumed only on a hit, so the next call with the same field
     * and value moves on to the next duplicate. The result therefore depends on how many times
     * this has been called before.
     */
    public boolean fieldHasErrors(String tagName, String value, String parent)
    {
        boolean fieldIsInError = false;
        
        String valueForKey = (value != null) ? value.trim() : "";
        
        
        logger.debug( "Checking field '" + tagName + "' for errors with value '" + value + "'" );
        
        String key = getNextKey(tagName, valueForKey, usedKeys);
        
        // key exists within the list of errors
        if (errorList.containsKey(key)){
            SchemaErrorDetails schemaErrorDetails = (SchemaErrorDetails)errorList.get(key);
            
            // is the value is blank or matches  the schema errors value
            if ((schemaErrorDetails.fieldValue == null) ||
            (schemaErrorDetails.fieldValue.trim().length() == 0) ||
            ((value != null) && (schemaErrorDetails.fieldValue.equals(value.trim())))){
                // test for fields like deal number which appear in two different documents. Both
                // documents have errors but since the field might be cleansed in one such a field
                // is not denoted in the other xml document. One must refer to the parent details
                // to decide whether they are different occurrences or the same.
                // if the parent is not filled or it it filled and matches with the parent
                // of the schema errors then return true.
                if (Text.isBlank(parent) || (parent.equals(schemaErrorDetails.parentName) || (Text.isBlank(schemaErrorDetails.parentName)))){
                    // Only the usedKeys list is advanced here. The error code, long text and link
                    // number getters each keep their own cursor, so they must be called once per
                    // occurrence as well.
                    fieldIsInError = true;
                    usedKeys.add(key);
                }
            }
        }
        
        return fieldIsInError;
    }

    /**
     * Returns the error code for a field name and value if it is the same as that of the schema errors
     *
     * @param tagName the of field whose error code is to be identified
     * @param value the value of the field
     *
     * @return the error code.
    */
    public String getErrorCode(String tagName, String value)
    {
        String valueForKey = (value != null) ? value.trim() : "";
        
        String key  = getNextKey(tagName, valueForKey, usedKeysErrorCode);
        
        if (errorList.containsKey(key)){
            usedKeysErrorCode.add(key);
            
            SchemaErrorDetails schemaErrorDetails = (SchemaErrorDetails)errorList.get(key);
            return schemaErrorDetails.errorCode;
        }
        
        return "";
    }
    
    /**
     * Returns the xml long error text for a field name and value if it is the same as that of the schema errors
     *
     * @param tagName the of field whose long error text is to be identified
     * @param value the value of the field
     *
     * @return the long error text.
    */
    public String getLongErrorText(String tagName, String value)
    {
        String valueForKey = (value != null) ? value.trim() : "";
        
        String key  = getNextKey(tagName, valueForKey, usedKeysLongErrorText);
        
        if (errorList.containsKey(key)){
            usedKeysLongErrorText.add(key);
            
            SchemaErrorDetails schemaErrorDetails = (SchemaErrorDetails)errorList.get(key);
            
            return schemaErrorDetails.longErrorText;
        }
        
        return "";
    }
    
    /**
     * Returns the error link number for a field name and value.
     *
     * @param tagName the of field whose link number is to be identified
     * @param value the value of the field
     *
     * @return the link number.
    */
    public String getLinkNumber(String tagName, String value)
    {
        String valueForKey = (value != null) ? value.trim() : "";
        
        String key  = getNextKey(tagName, valueForKey, usedKeysErrorLinkNumber);
        
        if (errorList.containsKey(key)) {
            usedKeysErrorLinkNumber.add(key);
            
            SchemaErrorDetails schemaErrorDetails = (SchemaErrorDetails)errorList.get(key);
            
            return schemaErrorDetails.errorLinkNumber;
        }
        
        return "";
    }
}
