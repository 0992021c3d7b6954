/*
 * Builds and reads the record keys and identifiers for code-table records, and formats template
 * images for audit. Every method is static and shares only the constants. The key fields come from
 * the code table's duplicate-check keys when that list holds a comma, and from its single primary
 * key otherwise. getRecordKey joins them as flat "field=value" pairs, and createRecordKey wraps
 * them in recordKeys/fieldName/value tags that extractRecord and getValueOnRecords parse back in
 * order. createRecordIdentifier reads the form's DATAFIELD XML and fetches missing fields through
 * the code table's SQL, and convertMap uses insertNewLine to break embedded XML into lines before
 * building the audit image.
 */
package com.oblatro.meridian.messagemanager.ejb;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.StaticDataDA;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;
import com.oblatro.meridian.util.xml.XMLtoMapConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Static Data utility component.
 */
public class StaticDataHelper {

    public static final String _revision = "$Id: StaticDataHelper.java,v 1.5 2014-08-05 11:43:30 devuser Exp $";
    
    /** The instance of the logger */
    private static final Logger logger = Logger.getLogger(StaticDataHelper.class);
    
    /**
     * Goes between "field=value" pairs in the string from getRecordKey.
     */
    public static final String RECORD_SEPARATOR = "<,>";
    public static final String TEMPLATE_NAME = "templateName";
    public static final String REPOSITORYQUEUE_NAME = "queueName";
    public static final String CODETABID_TEMPLATE = "template";
    public static final String CODETABID_ASSIGNQUEUEACTION = "assignQueueAction";
    public static final String CODETABID_ROUTINGRULE = "routingRule";
    /**
     * These tags are written by both createRecordKey methods and searched for by extractRecord, so
     * a change here alters the builders and the parser together.
     */
    public static final String RECORDKEY_START_TAG = "<recordKeys>";
    public static final String RECORDKEY_END_TAG = "</recordKeys>";
    public static final String KEY_START_TAG = "<key>";
    public static final String KEY_END_TAG = "</key>";
    public static final String FIELDNAME_START_TAG = "<fieldName>";
    public static final String FIELDNAME_END_TAG = "</fieldName>";
    public static final String VALUE_START_TAG = "<value>";
    public static final String VALUE_END_TAG = "</value>";
    public static final String FROM_MIGRATE_ACTION = "<FROM_MIGRATE_ACTION>";
    private static final String NEW_LINE = "\n";
    private static final String XML_START_TAG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    private static final String START_TAG = "<";
    private static final String START_TAG_SLASH = "</";
    private static final String EQUALS = "=";
    private static final String SEPARATOR = ",";
    /**
     * A quoted single space that createRecordIdentifier writes for blank values, so every "field="
     * pair always has something after the equals sign.
     */
    private static final String EMPTY_VALUE = "\" \""; 

    public static boolean isAuthorised = false;
    
    /**
     * To get the record key which is being used to determine uniqueness of a record as per
     * the primary key (or duplicate check keys) of the code table.
     * 
     * @param codeTables
     *                the code table definition
     * @param codeForm
     *                the current form that is being processed for add / delete / update
     */
    public static String getRecordKey(CodeTable codeTables, Map codeForm) {

        // A duplicate-check list is used only when it contains a comma, so a single
        // duplicate-check key without a comma is ignored and the primary key is used instead.
        String duplicateCheckKeys = codeTables.getDuplicateCheckKeys();
        List<String> sPrimaryKeys = new ArrayList<String>();
        String sPrimaryKey = codeTables.getPrimaryKey();
        String sPageByValue = codeTables.getPageBy();

        if (!Text.isBlank(duplicateCheckKeys) && duplicateCheckKeys.indexOf(",") > -1) {
            // The split does not trim, so "code, region" looks up " region" in the form, with its
            // leading space.
            sPrimaryKeys = Arrays.asList(duplicateCheckKeys.split(","));
        } else {
            sPrimaryKeys.add(sPrimaryKey);
        }

        String row = "";
        for (int i = 0; i < sPrimaryKeys.size(); i++) {
            String fValue = "";

            // The separator is added before every key after the first one that wrote something,
            // even if this key's value turns out blank, so keys a=1 and a blank b give "a=1<,>".
            if (row != "") {
                row = row + RECORD_SEPARATOR;
            }
            // The page-by field takes its value from the form's "pageByValue" entry, not from an
            // entry under its own name.
            if (!Text.isBlank(sPageByValue) && sPageByValue.equals(sPrimaryKeys.get(i))) {
                fValue = (String)codeForm.get("pageByValue");
                if (!Text.isBlank(fValue)) {
                    // With keys [code, region], pageBy "region", form code=X and pageByValue=EU,
                    // the result is "code=X<,>region=EU".
                    row = row + sPrimaryKeys.get(i) + EQUALS + fValue;
                }
            } else {
                fValue = (String) codeForm.get(sPrimaryKeys.get(i));
                if (!Text.isBlank(fValue)) {
                    row = row + sPrimaryKeys.get(i) + EQUALS + fValue;
                }
            }
        }

        return row;
    }
    
    /**
     * To create a XML format for the record key
     * <recordKeys>
     *      <fieldName>keyname</fieldName>
     *      <value>keyval</value>
     *      </key>
     * </recordKeys>
     * 
     * 
     * @param codeTabId
     *                the code table ID
     * @param primaryKey
     *                the key value which is used as the template/queuename
     */
    public static String createRecordKey(String codeTabId, String primaryKey) {
        // For any table id other than the two handled here, fieldName stays empty and the
        // fieldName element is written with no text.
        String fieldName = "";
        if (codeTabId.equals (CODETABID_ASSIGNQUEUEACTION)) {
            fieldName = REPOSITORYQUEUE_NAME;
        }
        else if (codeTabId.equals (CODETABID_TEMPLATE)){
            fieldName = TEMPLATE_NAME;
        }
        // For ("template","T1") the output is
        // "<recordKeys><fieldName>templateName</fieldName><value>T1</value></key></recordKeys>".
        // extractRecord still reads this, because it searches only for fieldName and value tags.
        StringBuilder sBuilder = new StringBuilder ();
        sBuilder.append (RECORDKEY_START_TAG);
        sBuilder.append (FIELDNAME_START_TAG);
        sBuilder.append (fieldName);
        sBuilder.append (FIELDNAME_END_TAG);
        sBuilder.append (VALUE_START_TAG);
        sBuilder.append (primaryKey);
        sBuilder.append (VALUE_END_TAG);
        sBuilder.append (KEY_END_TAG);
        sBuilder.append (RECORDKEY_END_TAG);
        return sBuilder.toString ();
    }

    
    /**
     * To create a XML format for the record key
     * <recordKeys>
     *      <key>
     *          <fieldName>keyname1</fieldName>
     *          <value>keyval1</value>
     *      </key>
     *      <key>
     *          <fieldName>keyname2</fieldName>
     *          <value>keyval2</value>
     *      </key>
     * </recordKeys>
     * 
     * 
     * @param codeTables
     *                the code table definition
     * @param codeForm
     *                the current form that is being processed for add / delete / update
     */                
    public static String createRecordKey(CodeTable codeTables, Map codeForm) {

        String duplicateCheckKeys = codeTables.getDuplicateCheckKeys();
        List<String> sPrimaryKeys = new ArrayList<String>();
        String sPrimaryKey = codeTables.getPrimaryKey();
        String sPageByValue = codeTables.getPageBy();

        // The key list is chosen the same way as in getRecordKey, so the flat key and the XML key
        // cover the same fields.
        if (!Text.isBlank(duplicateCheckKeys) && duplicateCheckKeys.indexOf(",") > -1) {
            sPrimaryKeys = Arrays.asList(duplicateCheckKeys.split(","));
        } else {
            sPrimaryKeys.add(sPrimaryKey);
        }

        StringBuilder sBuilder = new StringBuilder ();
        sBuilder.append (RECORDKEY_START_TAG);
        for (int i = 0; i < sPrimaryKeys.size(); i++) {
            sBuilder.append (KEY_START_TAG);
            logger.debug("StaticDataHelper: createRecordKey: sBuilder: i: " + i + " :: " + sBuilder.toString());
            String fValue = "";
            // The "parties" table never gets the pageByValue substitution. When the page-by field
            // matches, getTable() must be non-null or this line throws.
            if (!Text.isBlank(sPageByValue) && sPageByValue.equals(sPrimaryKeys.get(i)) && !codeTables.getTable().equals("parties")) {
                fValue = (String)codeForm.get("pageByValue");
                // Falls back to the field's own form entry when no pageByValue was supplied.
                if(Text.isBlank(fValue)){
                    fValue = (String) codeForm.get(sPrimaryKeys.get(i));
                }
                // If both values are blank, an empty key element is written for this field.
                if (!Text.isBlank(fValue)) {
                    sBuilder.append (FIELDNAME_START_TAG);
                    sBuilder.append (sPrimaryKeys.get(i));
                    sBuilder.append (FIELDNAME_END_TAG);
                    sBuilder.append (VALUE_START_TAG);
                    sBuilder.append (fValue);
                    sBuilder.append (VALUE_END_TAG);
                    
                }
            } else {
                // Fields that are not page-by are always written. A missing form entry is appended
                // by StringBuilder as the text "null".
                fValue = (String) codeForm.get(sPrimaryKeys.get(i));
                sBuilder.append (FIELDNAME_START_TAG);
                sBuilder.append (sPrimaryKeys.get(i));
                sBuilder.append (FIELDNAME_END_TAG);
                sBuilder.append (VALUE_START_TAG);
                sBuilder.append (fValue);
                sBuilder.append (VALUE_END_TAG);
            }
            sBuilder.append (KEY_END_TAG);
        }
        sBuilder.append (RECORDKEY_END_TAG);
        return sBuilder.toString ();
    }
    
    /**
     * To create a string format for the record Identifier
     * @param user
     *                the user who is processing for add / delete / update
     * @param codeTables
     *                the code table definition
     * @param codeForm
     *                the current form that is being processed for add / delete / update
     */
    public static String createRecordIdentifier(User user, CodeTable codeTables, Map codeForm) {

        String recordIdentifier = codeTables.getRecordIdentifier();
        
       // DATAFIELD holds the record as XML with a "staticdata" root, and it is turned into a field
       // map so identifier values can be looked up by name.
       String dataField = (String) codeForm.get("DATAFIELD");
       XMLtoMapConverter converter = new XMLtoMapConverter(true, "staticdata");
       Map dataMap = converter.convert(dataField,true,"staticdata");
       
       // The code table's recordIdentifier must be non-null here. The names are split on commas
       // without trimming.
       String[] recordIdentifiers = recordIdentifier.split(SEPARATOR);
       List aList = Arrays.asList(recordIdentifiers);
       
       String identifierField = null;
       String identifierValue = null;
       String identifier = new String();
       String sql = "";
       String fieldValue = "";
       String sqlParam = "";  
       
       
       for(int ctr=0; ctr<recordIdentifiers.length; ctr++){
           
           identifierField = recordIdentifiers[ctr];
           logger.debug("StaticDataHelper: createRecordIdentifier: identifierField: " + identifierField + " ctr: " + ctr);
           
           // fields missing from the data are looked up through the code table's SQL
           if(!dataMap.containsKey(identifierField)){
               // The SQL and the name of its parameter are taken from the code table for this
               // field. The parameter's value is read from the same data map.
               sql = codeTables.getRecordIdentifierSql(identifierField);
               sqlParam = codeTables.getRecordIdentifierSqlParam(identifierField);
               fieldValue = (String)dataMap.get(sqlParam);
               identifierValue = StaticDataDA.executeSql(user,sql,sqlParam, fieldValue);
           } else {
               identifierValue = (String)dataMap.get(identifierField);
           }
           
           // Blank values, including a null SQL result, become EMPTY_VALUE.
           if(Text.isBlank(identifierValue)){
               identifierValue = EMPTY_VALUE; 
           }
           logger.debug("StaticDataHelper: createRecordIdentifier: identifierValue: " + identifierValue);
           // With identifiers "code,desc", data code=A and desc missing, and the SQL returning
           // Alpha, the result is "code=A,desc=Alpha". A blank desc would give code=A,desc=" ".
           identifier += identifierField;
           identifier += EQUALS;
           identifier += identifierValue;
           if(ctr+1 < recordIdentifiers.length){
               identifier += SEPARATOR;
           }
       }
       logger.debug("StaticDataHelper: createRecordIdentifier: identifier: " + identifier);
        
       return  identifier;

    }
    
    /**
     * To extract record from xml format.
     * 
     * 
     * @param record
     *                record
     */
    public static Map extractRecord (String record) {
        
        // LinkedHashMap keeps the fields in the order they appear in the record.
        Map<String,Object> extractedRecord = new LinkedHashMap<String,Object>();
        
        if (!Text.isBlank (record)) {
            
            String dummyRecord = record;
            int fieldNamePos = 0;
            int fieldNameLastPos = 0;
            int fieldValuePos = 0;
            int fieldValueLastPos = 0;
            String fieldName = "";
            String fieldValue = "";
            
            // Each search starts at the last closing value tag, so every pass moves forward. Every
            // fieldName start tag must be followed by its end tag and by a value start and end
            // tag, or indexOf returns -1 and substring throws.
            while (dummyRecord.indexOf(FIELDNAME_START_TAG, fieldValueLastPos) != -1) {
                fieldNamePos = dummyRecord.indexOf (FIELDNAME_START_TAG, fieldValueLastPos);
                fieldNameLastPos = dummyRecord.indexOf (FIELDNAME_END_TAG, fieldNamePos);
                fieldName = dummyRecord.substring (fieldNamePos+FIELDNAME_START_TAG.length (), fieldNameLastPos);
                fieldValuePos = dummyRecord.indexOf (VALUE_START_TAG, fieldNameLastPos);
                fieldValueLastPos = dummyRecord.indexOf (VALUE_END_TAG, fieldValuePos);
                fieldValue = dummyRecord.substring (fieldValuePos+VALUE_START_TAG.length (), fieldValueLastPos);
                
                // If a field name repeats, the later value replaces the earlier one but keeps the
                // first position. For example,
                // "<key><fieldName>code</fieldName><value>A</value></key>" yields {code=A}.
                extractedRecord.put (fieldName, fieldValue);    
                
            }
        
        }
        
        return extractedRecord;
        
    }
    /**
     * To get record in string format
     * @param record
     *                the record key which is consist of field name and value
     * @param withFieldName 
     *                if field names are to be included           
     */
    public static String getValueOnRecords (String record, boolean withFieldName) {
        // For {code=A, region=EU}, passing true gives "code=A,region=EU", and passing false gives
        // "AEU", with the values run together and no separator.
        Map records = new LinkedHashMap();
        Object[] keyValues;
        String fields = "";
        int i;
        
        if (!Text.isBlank(record)) {
            records = extractRecord (record);
            if (records != null) {
                Set rowSet = records.keySet();
                keyValues = rowSet.toArray();
                for (i=0;keyValues.length > i;i++){
                    if (withFieldName)
                       fields += keyValues[i] + EQUALS; 
                    fields += records.get(keyValues[i]);
                    if (withFieldName && i+1 <keyValues.length){
                        fields +=  SEPARATOR;
                    }
                }
            }
        }
        
        return fields;
    }
    
    /**
     * To format image for audit
     * 
     * @param image
     *                the current form that is being processed.
     * @param user
     *                the user who is processing for add / delete / update
     */
    public static String convertMap (String image, User user) {

        // The image is parsed with the same "staticdata" settings that createRecordIdentifier uses
        // for DATAFIELD.
        XMLtoMapConverter xmlConverter = new XMLtoMapConverter (true, "staticdata");
        Map convertedMap = xmlConverter.convert (image, true, "staticdata");
        String defaultMessage = (String) convertedMap.get ("defaultMessage");

        // defaultMessage and lockData hold XML text. Each is replaced with its line-broken form
        // only when both the original and the result are non-blank.
        if (!Text.isBlank (defaultMessage)) {
            defaultMessage = insertNewLine (defaultMessage);
            if (!Text.isBlank (defaultMessage)) {
                convertedMap.put ("defaultMessage", defaultMessage);
            }
        }

        String lockData = (String)convertedMap.get("lockData");
        if (!Text.isBlank (lockData)) {
            lockData = insertNewLine (lockData);
            if (!Text.isBlank (lockData)) {
                convertedMap.put ("lockData", lockData);
            }
        }

        return StaticDataAuditHelper.createImage (user, convertedMap, StaticDataHelper.CODETABID_TEMPLATE, null, true);
    }
    
    

    /**
     * Puts a line break after the XML declaration and after each closing tag.
     */
    public static String insertNewLine (String message) {
        // message must be non-null.
        StringBuffer sBuff = new StringBuffer ();
        int firstPos = message.indexOf (XML_START_TAG);
        
        if (firstPos != -1) {
            sBuff.append (XML_START_TAG);
            sBuff.append (NEW_LINE);
            // The first characters are cut off by the declaration's length, which matches the
            // declaration only when the message begins with it.
            message = message.substring (XML_START_TAG.length ());
        }

        // Each chunk is taken from the start of what is left of the message, so firstPos stays 0.
        firstPos = 0;
        int firstPosWithSlash = 0;
        int lastPos = 0;
        // Each pass copies everything up to and including the ">" of the next closing tag, adds a
        // line break and keeps the rest. "<a><b>x</b></a>" becomes "<a><b>x</b>\n</a>\n\n". Text
        // after the last closing tag is not copied.
        while (message.indexOf (START_TAG) != -1) {
            firstPosWithSlash = message.indexOf (START_TAG_SLASH);
            logger.debug ("firstPosWithSlash " + firstPosWithSlash);
            if (firstPosWithSlash != -1) {
                lastPos = message.indexOf (">", firstPosWithSlash);
                // A closing tag with no ">" ends the loop, and the text from that tag onward is
                // not copied.
                if (lastPos == -1) {
                    break;
                }
                sBuff.append (message.substring (firstPos, lastPos + 1));
                sBuff.append (NEW_LINE);
                message = message.substring (lastPos + 1);
            } else {
                break;
            }
        } 
        // A final line break is always added, so a message with no closing tags comes back as just
        // "\n".
        sBuff.append (NEW_LINE);
        
        return sBuff.toString ();

    }
    

}
