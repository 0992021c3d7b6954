package com.oblatro.mpm.mapping.swift.util;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;

import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that shape values into SWIFT field formats: truncation, line wrapping,
 * comma-decimal amounts and address lines.
 */
public class SwiftMessageUtil {

    private static final Logger logger = LoggerFactory.getLogger(SwiftMessageUtil.class);

    private static final String EMPTY_STRING = ""; 

    public static final String SWIFT_PANNAN = "SWIFT_PanNan"; 

    public static final String SWIFT_ACKNAK = "SWIFT_AckNak";
    
    /**
     * This method formats the given string to configured max length.
     * 
     * @param name
     * @param maxLength
     * @return
     */

    public static String formatStringToMaxLength(String name, int maxLength) {
        logger.debug("String name is '{}' and max length should be {}", name, maxLength);
       
        // A null, empty or blank name gives an empty string rather than null, so callers can
        // append the result directly.
        if (Text.isBlank(name)) {
            return EMPTY_STRING;
        }

        // Truncation only. A 40-character name with maxLength 35 keeps its first 35 characters and
        // drops the rest silently.
        if (name.length() > maxLength) {
            name = name.substring(0, maxLength);
        }

        return name;
    }   
    
    /**
     * This method formats the given string to configured line length.
     * While the remaining string exceeds the length, the first part of the given
     * length is taken and followed by a line break and "//". The next part starts
     * at the last character of the previous part.
     * 
     * @param currentString
     * @param length
     * @return combinedString
     */

    public static String formatStringToLineLength(String currentString, int length) {
        // The input must not be null: its length is read before any check.
        logger.debug("String name is '{}' and line length should be {}", currentString, length);       
        int startIndex = 0; 
        int endIndex = length;
        String formattedString = currentString;
        String combinedString = EMPTY_STRING;
        
        // Input no longer than length is returned unchanged, with no separator added.
        if (currentString.length() > length) {
            while(currentString.length() > length) { 
                // Each wrapped chunk is length characters plus a newline and "//", so it is length
                // + 3 characters long.
                formattedString = currentString.substring(startIndex,endIndex) + "\n" + "//";
                // (length + 3) - 4 = length - 1, so the next chunk starts at the last character of
                // the previous one. With length 5, "ABCDEFGH" becomes "ABCDE\n//EFGH", and "E"
                // appears twice.
                currentString = currentString.substring(formattedString.length() - 4 );
                combinedString = combinedString + formattedString;
            }
        }
        // The final remainder, at most length characters, is appended without a trailing
        // separator.
        combinedString = combinedString + currentString;        
        return combinedString;
    }
    
    
     /**
     * Converts the given BigDecimal Amount to the Swift Amount format, using a comma
     * as decimal separator.
     * 
     * @param amountValueBigDecimal
     * @param currencyCode
     * @return amountValue
     */
    public static String convertBigDecimalToSwiftAmount(BigDecimal amountValueBigDecimal, String currencyCode) {
        // A null amount gives an empty string, not null.
        if (amountValueBigDecimal != null) {
            logger.debug("Amount is '{}' and Currency code is should be {}", amountValueBigDecimal.toString(), currencyCode);
            // toPlainString avoids exponent notation. For example, 1E+3 becomes "1000" and not
            // "1E+3".
            String amountValue = amountValueBigDecimal.toPlainString(); 
            
            // SWIFT amounts use a comma as the decimal separator, so "1234.50" becomes "1234,50".
            amountValue = Text.replaceString(amountValue, ".", ",");
            
            int fractionDigits = 2; 
            
            fractionDigits = getCurrencyDefaultFractionDigits(currencyCode,fractionDigits); 
            
            int separatorPosition = amountValue.indexOf(","); 
            
            // Whole amounts still need a separator in SWIFT, so "1000" becomes "1000,".
            if (separatorPosition == -1) {
                amountValue = amountValue + ","; 
                separatorPosition = amountValue.indexOf(","); 
            }
            
            amountValue.length();
            
            return amountValue;
        }
        
        return EMPTY_STRING;
    }

    /**
     * This method retrieves the number of digit for fraction of a currencyCode.
     * if cannot get the fraction digit for the currency then retun the default value
     * 
     * @param currencyCode 
     * @param fractionDigits
     * @return fractionDigits
     */

    private static int getCurrencyDefaultFractionDigits(String currencyCode,int fractionDigits) {
        logger.debug("Fractioned digits is '{}' and Currency code is should be {}", fractionDigits, currencyCode);
        
        // Null or wrongly sized codes skip the lookup entirely, so the default is kept.
        if (currencyCode != null && currencyCode.trim().length() == 3) {
            CurrencyEx currencyObj = CurrencyEx.getInstance(currencyCode);

            if (currencyObj != null) {
                fractionDigits = currencyObj.getDefaultFractionDigits();
            } 
        }
        return fractionDigits;
    }
    
    /**
     * This method removes the trailing zeros from amount. When adjusted amount length is less than 
     * the configured length, return the adjusted amount else return the original amount
     * 
     * @param originalAmount
     * @param maxAmountLength
     * @return adjustedAmount
     */

    public static String trimTrailingZeroes(String originalAmount, int maxAmountLength) {
        // The input must not be null: its length is read before any other check.
        logger.debug("Amount is '{}' and max amount should be {}", originalAmount, maxAmountLength);
        String trimmedAmount = EMPTY_STRING;

        // Amounts that already fit are returned as they are, even if they end in zeros.
        if (originalAmount.length() > maxAmountLength) {
            
            // Without a comma there is no fraction part, so trailing zeros are significant and are
            // kept.
            if (originalAmount.indexOf(",") < 0) {
                trimmedAmount = originalAmount;
            }
            else {
                // For example, "100,500" becomes "100,5" after its trailing zeros are stripped.
                trimmedAmount = originalAmount.replaceAll("0*$", "").replaceAll("\\.$", "");
            }
            // The trimmed form is used only if it now fits. Otherwise the original is returned,
            // still too long, and the caller must handle that.
            if(trimmedAmount.length() <= maxAmountLength) {
                return trimmedAmount;
            } else {
                return originalAmount;
            }
        }

        return originalAmount;
    }    
    
    /**
     * This method format the full postal address required format as per the SWIFT Guildelines
     * All posral address line are optional
     */
    public static String formatFullAddress(List<String> postalAddressLine, String countryCode, String townName, String postCode, String buildingNumber, String streetName) {

        // The "\\n" appends below are a literal backslash followed by n, not a newline character.
        // Each one marks the start of a new address line.
        StringBuilder fullAddress = new StringBuilder();

        int MAX_XCHARACTER_LENGTH =  35;
        String SPACE = " ";
        String SLASH = "/";

        if (postalAddressLine != null && !postalAddressLine.isEmpty()) {

            // Only the first two non-blank postal lines are used, and each is cut to 35
            // characters.
            for (int x = 0; x < 2; x++) {

                if (x < postalAddressLine.size() && !Text.isBlank(postalAddressLine.get(x))) {
                    fullAddress.append("\\n");
                    fullAddress.append(formatStringToMaxLength(postalAddressLine.get(x), MAX_XCHARACTER_LENGTH));
                }
            }
        } else if (!Text.isBlank(streetName)) {
            fullAddress.append("\\n");
            fullAddress.append(streetName);


            if (!Text.isBlank(buildingNumber)) {
                fullAddress.append(SPACE).append(buildingNumber);
            }
        }

        if (!Text.isBlank(countryCode)) {
            fullAddress.append("\\n");
            fullAddress.append(countryCode);
        }

        // Town and post code are joined with "/". They are appended even when there is no country
        // code, so the result can start with "/".
        if (!Text.isBlank(townName)) {
            fullAddress.append(SLASH).append(townName);
        }

        if (!Text.isBlank(postCode)) {
            fullAddress.append(SLASH).append(postCode);
        }

        return fullAddress.toString();
    }
}
