/*
 * A standalone validator with the same row checks as AbstractSwiftRefValidator, but without
 * subclass hooks or column merging. It differs in three ways: its too-large message includes the
 * offending value, it has two header readers for two header prefixes, and it passes the "YES" flag
 * into date validation. validate walks the definitions in columnMapping, reads part 1 as the type,
 * part 2 as the maximum length and part 3 as the flag, and returns the joined messages or null.
 */
package com.oblatro.meridian.userapi.swiftref.validator;

import com.oblatro.meridian.devtools.Text;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class SwiftRefValidatorImpl implements SwiftRefValidator {

	private static final Logger logger = Logger.getLogger(SwiftRefValidatorImpl.class.getName());

	public static String TYPE_INT = "INT";
	public static String TYPE_STRING = "STRING";
	public static String TYPE_NUMERIC = "NUMERIC";
	public static String TYPE_DATE = "DATE";
	public static String TYPE_SQL_DATE = "SQLDATE";

	private String fileDate = null;

	protected String databaseVendor = null;

	@Override
	public String validate(HashMap valueList, HashMap columnMapping){
		Iterator iterator = columnMapping.keySet().iterator();

		String columnKey = null;
		String columnDef = null;
		String value = null;
		String[] columnDefinitions = null;
		String type = null;
		int length = 0;
		String notNullable = null;

		StringBuffer errorMessage = new StringBuffer();
		boolean hasError = false;

		while(iterator.hasNext()){
			columnKey = (String)iterator.next();
			columnDef = (String)columnMapping.get(columnKey);
			value = (String)valueList.get(columnKey);
			columnDefinitions = columnDef.split(",");

			type = columnDefinitions[1];
			length = Integer.parseInt(columnDefinitions[2]);
			notNullable = columnDefinitions[3];

			// As in the base class, "YES" in part 3 makes a missing or empty value an error.
			if ( (value == null || value.length() == 0) && notNullable.equalsIgnoreCase("YES") ){
				hasError = true;
				errorMessage.append(columnKey).append(" is mandatory.");
			}

			if (value != null && value.length() > length ){
				hasError = true;
				// The value is shown between bars, so trailing spaces that push it over the limit
				// stay visible, e.g. "X with value |ABC | is too large, 3 characters only."
				errorMessage.append(columnKey).append(" with value |" + value + "| is too large, "+length+" characters only.");
			}

			if (value != null && value.length() > 0 && type != null ){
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
					// Values reaching isValidDate from here are already known to be non-empty.
					if (isValidDate(value, "yyyyMMdd", notNullable) == false) {
						hasError = true;
						errorMessage.append(columnKey).append(" has an invalid date format.");
					}
				} else if (TYPE_SQL_DATE.equalsIgnoreCase(type)) {
					if (isValidDate(value, "yyyyMMdd", notNullable) == false) {
						hasError = true;
						errorMessage.append(columnKey).append(" has an invalid date format.");
					}
				}
			}
		}

		if (hasError) {
			return errorMessage.toString();
		} else {
			return null;
		}
	}

	@Override
	public List getFileColumnList(String inputLine){
		List fieldList = new ArrayList();
		// This reader accepts headers starting with "MODIFICATION FLAG". A line starting with
		// "TAG\tMODIFICATION FLAG" does not match, so each reader recognises only its own header
		// format.
		if (inputLine.startsWith("MODIFICATION FLAG")){
			String[] columns = inputLine.split("\t");
			for (int i = 0; i < columns.length; i++){
				fieldList.add(columns[i].toUpperCase());
			}
		}
		return fieldList;
	}
	
	@Override
	public List getIsFileColumnList(String inputLine){
		List fieldList = new ArrayList();
		if (inputLine.startsWith("TAG\tMODIFICATION FLAG")){
			String[] columns = inputLine.split("\t");
			for (int i = 0; i < columns.length; i++){
				fieldList.add(columns[i].toUpperCase());
			}
		}
		return fieldList;
	}


	private void setMergeValue(String column, String value, StringBuffer mergeValue){
		if (value != null){
			if (column.startsWith("PHYSICAL ADDRESS")) mergeValue.append(" ");
			mergeValue.append(value);
		}
	}

	/**
	 * When Text.isBlank reports the input as blank, the result depends only on the flag: true for
	 * "YES", false otherwise. Other input must trim to the pattern's length and parse strictly.
	 */
	private static boolean isValidDate(String inDate, String dateFormatString, String notNullable) {

		if (Text.isBlank(inDate)){
			if (notNullable.equalsIgnoreCase("YES")) {
				return true;
			} else {
				return false;
			}
		}

		//set the format to use as a constructor argument
		SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);

		// " 20130709 " trims to 8 characters and passes, while "2013079" fails here without being
		// parsed.
		if (inDate.trim().length() != dateFormat.toPattern().length()){
			return false;
		}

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

	/**
	 * fileDate is only stored and returned in this class.
	 */
	public String getFileDate() { return fileDate;}
	public void setFileDate(String fileDate) {this.fileDate = fileDate;}


}
