/*
 * Validates a SWIFT rate field whose value must begin with one of four leading qualifiers, each
 * paired with its own set of allowed second qualifiers. init must run first to fill those sets
 * from the fixed code arrays. validate then checks the second qualifier against the set for the
 * leading code, checks the currency code, and finally matches the value against the field's
 * RegularExpression metadata once its Q1, Q2 and CURRENCYCODE placeholders are replaced by
 * character classes. The first check that does not return SUCCESS ends validation with its error
 * code.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.HashSet;
import java.util.Set;

/**
 * This class validates the ISO Rates type.
 */
public class ISORates extends SWIFTFieldFormatter implements FieldValidator, InitialiseValidator {

    private final String[] nettData = {"FLFR", "UNFR", "TXFR", "TXDF", "SOIC",
        "INTR", "INCO", "CAPO", "TXBL"};
    
    private final String[] grssData = {"FLFR", "UNFR", "TXFR", "TXDF", "SOIC",
        "INTR", "INCO", "CAPO", "TXBL", "LTCG", "STCG"};
    
    private final String[] taxcData = {"AVFI", "PREC", "IMPU", "TIER"};
    
    private final String[] taxeData = {"WITF", "WITL", "LIDT"};
    
    /**
     * These sets stay empty until init runs, so a Q2 check made before then never finds a match
     * and returns FIELD_FORMAT_ERROR.
     */
    protected Set nettQualifiers = new HashSet();
    protected Set grssQualifiers = new HashSet();
    protected Set taxcQualifiers = new HashSet();
    protected Set taxeQualifiers = new HashSet();

    /**
     * Initialises the static data cache and the qualifier sets.
     * @param staticDataCache
     */
    public void init(StaticDataCache staticDataCache) {
        // Calling init again leaves the sets unchanged, since a set ignores duplicate codes.
        this.staticDataCache = staticDataCache;
        for (int i = 0; i < nettData.length; i++) {
            nettQualifiers.add(nettData[i]);
        }
        for (int i = 0; i < grssData.length; i++) {
            grssQualifiers.add(grssData[i]);
        }
        for (int i = 0; i < taxcData.length; i++) {
            taxcQualifiers.add(taxcData[i]);
        }
        for (int i = 0; i < taxeData.length; i++) {
            taxeQualifiers.add(taxeData[i]);
        }
    }
    
    /**
     * Validates the field value.
     */
    public String validate(Field field, String argument1, String argument2) {
        
        try {
            
            String result = null;

            String metaData = getMetaData(field, "RegularExpression"); 
            String fieldValue = field.getString();            
            // The leading codes are tested in this order; a value starting with none of them is a
            // format error.
            if (fieldValue.startsWith(":NETT")) {
                result = checkQualifier2(fieldValue, metaData, nettQualifiers);
            }
            else if (fieldValue.startsWith(":GRSS")) {
                result = checkQualifier2(fieldValue, metaData, grssQualifiers);
            }
            else if (fieldValue.startsWith(":TAXC")) {
                result = checkQualifier2(fieldValue, metaData, taxcQualifiers);
            }
            else if (fieldValue.startsWith(":TAXE")) {
                result = checkQualifier2(fieldValue, metaData, taxeQualifiers);
            }
            else {
                result = "FIELD_FORMAT_ERROR";
            }
            // Any result other than the SUCCESS constant is returned as the error.
            if (result != SWIFTErrorResource.SUCCESS) {
                return result;
            }

            result = checkCurrencyCode(fieldValue, metaData);
            if (result != SWIFTErrorResource.SUCCESS) {
                return result;
            }
            
        	String pattern = prepareRegExp(metaData);
            return validateRegExp(fieldValue, pattern);
        }
        catch (DataTypeException e) {
            return "FIELD_FORMAT_ERROR";
        }
    } //end method
    
    private String checkCurrencyCode (String fieldValue, String regExp) {

        // The placeholder counts only if it appears after the first character of the metadata, so
        // a match at index 0 skips this check.
        if (regExp.indexOf("CURRENCYCODE") > 0) {
            // The currency is the three characters after the last slash, e.g.
            // ":NETT//FLFR/EUR12,5" gives "EUR".
            int startCcy = fieldValue.lastIndexOf("/") + 1;
            String ccy = fieldValue.substring(startCcy, startCcy+3);
            return validateCurrency(ccy);
        }       
        return SWIFTErrorResource.SUCCESS;
    } //end method
    
    private String checkQualifier2 (String fieldValue, String regExp, 
            Set qualifiers) {

        // As with the currency check, the placeholder is ignored if it sits at index 0.
        if (regExp.indexOf("Q2") > 0) {
            // For ":GRSS//LTCG/USD1," the "//" is at index 5, so the four characters from index 7
            // give "LTCG", which only the gross set allows.
            int startQ2 = fieldValue.indexOf("//") + 2;
            String qualifier2 = fieldValue.substring(startQ2, startQ2+4);
            if (qualifiers.contains(qualifier2)) {
                return SWIFTErrorResource.SUCCESS;
            }
            return "FIELD_FORMAT_ERROR";
        } 
        return SWIFTErrorResource.SUCCESS;
    } //end method
    
    private String prepareRegExp (String regExp) {
    	String pattern = regExp;
    	
        // Only the first occurrence of each placeholder is replaced, e.g.
        // "^:NETT//Q2/CURRENCYCODE[0-9,]+$" becomes "^:NETT//[A-Z0-9]{4}/[A-Z]{3}[0-9,]+$".
        int pos = pattern.indexOf("Q1");
        if (pos > 0) {
        	pattern = pattern.substring(0, pos) + "[A-Z0-9]{4}" + pattern.substring(pos+2);
        } 
        pos = pattern.indexOf("Q2");
        if (pos > 0) {
        	pattern = pattern.substring(0, pos) + "[A-Z0-9]{4}" + pattern.substring(pos+2);
        } 
        pos = pattern.indexOf("CURRENCYCODE");
        if (pos > 0) {
        	pattern = pattern.substring(0, pos) + "[A-Z]{3}" + pattern.substring(pos+"CURRENCYCODE".length());
        } 
        return pattern;        
    } //end method
    
    /**
     * Returns the metadata value for the given name.  If there is any error
     * then an empty string is returned.
     *
     * @param field
     * @param name
     * @return
     */
    @Override
    public String getMetaData(Field field, String name) {
        // If reading the metadata throws, the empty string means no placeholder is found and the
        // unchanged pattern is empty.
        try {
            return field.getMetaData(name);
        }
        catch (Exception e) {
            return "";
        }
    } //end method

    /** Revision */
    public static final String _revision = "$Id: ISORates.java,v 1.2 2008-02-22 17:41:42 devuser3 Exp $";

} //end class
