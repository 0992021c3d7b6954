/*
 * Abstract base for validators that check one row of string values, keyed by column name, against
 * comma-separated column definitions. Subclasses supply the definitions, table names, merge
 * mapping and key fields. validate reads part 1 of each definition as the type, part 2 as the
 * maximum length and part 3 as a flag where "YES" makes an empty value an error. It gathers every
 * failure into one message, or returns null when all columns pass. getFileColumnList picks out the
 * header line, and processMergeColumns folds several source columns into one target entry in the
 * same row map.
 */
package com.oblatro.meridian.userapi.swiftref.validator;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractSwiftRefValidator implements SwiftRefValidator {

	private static final Logger logger = Logger.getLogger(AbstractSwiftRefValidator.class.getName());


	/**
	 * Matched case-insensitively against part 1 of a definition; STRING gets no type check, so
	 * string columns are only checked for presence and length.
	 */
	public static String TYPE_INT = "INT";
	public static String TYPE_STRING = "STRING";
	public static String TYPE_NUMERIC = "NUMERIC";
	public static String TYPE_DATE = "DATE";
	public static String TYPE_SQL_DATE = "SQLDATE";

	private String fileDate = null;

	protected String databaseVendor = null;

	public abstract HashMap getColumnMapping();

	public abstract String getDestinationTableName();
	
	public abstract String getSecurityTableName();

	/**
	 * processMergeColumns reads each key as a comma-separated list of source columns and its value
	 * as the target column; returning null skips merging.
	 */
	public abstract HashMap getMergeMapping();
	
	public abstract String[] getKeyField();
	
	public abstract String[] getColumnKeyField();
	
	@Override
    public String validate(HashMap valueList, HashMap columnMapping){
        Iterator iterator = columnMapping.keySet().iterator();

        String columnKey = null;
        String columnDef = null;
        String value = null;
        String[] columnDefinitions = null;
        String type = null;
        int length = 0;
        String nullable = null;

        StringBuffer errorMessage = new StringBuffer();
        boolean hasError = false;

        // Only columns in columnMapping are checked, so extra entries in valueList pass unchecked.
        // Each definition needs at least four comma-separated parts with an integer in part 2, or
        // this loop throws.
        while(iterator.hasNext()){
            columnKey = (String)iterator.next();
            columnDef = (String)columnMapping.get(columnKey);
            value = (String)valueList.get(columnKey);
            columnDefinitions = columnDef.split(",");

            type = columnDefinitions[1];
            length = Integer.parseInt(columnDefinitions[2]);
            nullable = columnDefinitions[3];

            // With a definition "X,STRING,11,YES", a missing or empty value appends "X is
            // mandatory."; messages are joined with no separator.
            if ( (value == null || value.length() == 0) && nullable.equalsIgnoreCase("YES") ){
                hasError = true;
                errorMessage.append(columnKey).append(" is mandatory.");
            }

            // The limit counts characters: under length 11, a 12-character value appends "… is too
            // large, 11 characters only."
            if (value != null && value.length() > length ){
                hasError = true;
                errorMessage.append(columnKey).append(" is too large, "+length+" characters only.");
            }

            // Type checks run only for non-empty values, so an empty optional column passes and an
            // empty mandatory one is reported just once.
            if (value != null && value.length() > 0 && type != null ){
                // INT rejects "12.5" and values outside the int range such as "3000000000", while
                // NUMERIC accepts both and also forms like "1E3".
                if (TYPE_INT.equalsIgnoreCase(type)){
                    try {
                        Integer.parseInt(value);
                    } catch (Exception e){
                        hasError = true;
                        errorMessage.append(columnKey).append(" accepts integer value only.");
                    }
                } else if (TYPE_NUMERIC.equalsIgnoreCase(type)){
                    try {
                        new BigDecimal(value);
                    } catch (Exception e){
                        hasError = true;
                        errorMessage.append(columnKey).append(" accepts numeric value only.");
                    }
                } else if (TYPE_DATE.equalsIgnoreCase(type)) {
                    if (isValidDate(value, "yyyyMMdd") == false) {
                        hasError = true;
                        errorMessage.append(columnKey).append(" has an invalid date format.");
                    }
                } else if (TYPE_SQL_DATE.equalsIgnoreCase(type)) {
                   if (isValidDate(value, "yyyyMMdd") == false) {
                        hasError = true;
                        errorMessage.append(columnKey).append(" has an invalid date format.");
                    }
                }
            }
        }

        // A null result is how callers learn the row is valid.
        if (hasError) {
            return errorMessage.toString();
        } else {
            return null;
        }
    }

	@Override
    public List getFileColumnList(String inputLine){
        List fieldList = new ArrayList();
        if (inputLine.startsWith("TAG\tMODIFICATION FLAG")){
            String[] columns = inputLine.split("\t");
            for (int i = 0; i < columns.length; i++){
                fieldList.add(columns[i].toUpperCase());
            }
        }
        return fieldList;
    }

    /**
     * For a mapping "A,B" to "C" with A="x" and B="y", A and B are removed from the row and C
     * becomes "xy". Source columns are removed even when absent, and the target gets "" if none
     * had a value.
     */
    public void processMergeColumns(HashMap valueList){
        HashMap mergeColumns = getMergeMapping();
        if (mergeColumns != null){
            Iterator iterator = mergeColumns.keySet().iterator();
            String key = null;
            StringBuffer mergeValue = new StringBuffer();
            String[] mergeFields = null;
            while(iterator.hasNext()){
                key = (String)iterator.next();
                mergeFields = key.split(",");
                for (int i = 0; i < mergeFields.length; i++){
                    setMergeValue(mergeFields[i], (String)valueList.remove(mergeFields[i]), mergeValue);
                }
                valueList.put(mergeColumns.get(key),mergeValue.toString());
                // A fresh buffer is needed so each target gets only its own sources rather than
                // everything merged before it.
                mergeValue = new StringBuffer();
            }
        }
    }

    private void setMergeValue(String column, String value, StringBuffer mergeValue){
        if (value != null){
            // A value from a column whose name starts with "PHYSICAL ADDRESS" is preceded by a
            // space, so the merged result of such columns starts with a space.
            if (column.startsWith("PHYSICAL ADDRESS")) mergeValue.append(" ");
            mergeValue.append(value);
        }
    }

    /**
     * A null input is invalid. Otherwise the trimmed input must have exactly the pattern's length
     * (8 for "yyyyMMdd"), because DateFormat.parse may stop before the end of the text and would
     * accept trailing characters.
     */
    private static boolean isValidDate(String inDate, String dateFormatString) {

        if (inDate == null){
            return false;
        }

        //set the format to use as a constructor argument
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);

        if (inDate.trim().length() != dateFormat.toPattern().length()){
            return false;
        }

        // Strict parsing rejects impossible dates such as "20130230" instead of rolling them into
        // the next month.
        dateFormat.setLenient(false);

        try {
            //parse the inDate parameter
            dateFormat.parse(inDate.trim());
        }
        catch (ParseException pe) {
            return false;
        }
        return true;
    }

    public String getFileDate() { return fileDate;}
    public void setFileDate(String fileDate) {this.fileDate = fileDate;}


}
