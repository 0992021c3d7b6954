package com.oblatro.meridian.util;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;

/**
 * Static helpers for cleaning amount strings and converting amounts between major and minor
 * currency units.
 */
public class AmountUtil {
    
    /**
     * This method removes all commas from the given string
     * 
     * @param amount
     *            amount (may be contain commas for separate Thousand Delimiter)
     * @return amount without comma
     */
    public static String removeComma(String amount) {
	// Blank input, including null, yields an empty string rather than null.
	if (Text.isBlank(amount)) {
	    return "";
	}
	return amount.replace(",", "");
    }
    
    /**
     * This method removes the given grouping separator from the given number string
     * 
     * @param amount
     *            amount whose group separators are required to be removed
     * @param decimalFormatSymbols
     *            datastructure containing details of the characters used for separating groups and decimals for formatting currency amounts
     * @return number string without the grouping separators
     */
    public static String removeGroupingSeparator(String amount, DecimalFormatSymbols decimalFormatSymbols) {
    	if (Text.isBlank(amount)) {
    	    return "";
    	}
    	// Only the locale's grouping character is stripped. The decimal separator is left as it
    	// is.
    	String separator = String.valueOf(decimalFormatSymbols.getGroupingSeparator());
    	return amount.replace(separator, "");
    }
    
    // note that accuracy is lost when dealing with exponentials
    public static double toMinorUnit(String currency, Double amount) {
	// new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
	// 0.1000000000000000055..., and the result is turned back into a double.
	BigDecimal bigDecimalValue = toMinorUnit(currency, new BigDecimal(amount.doubleValue()));
	return bigDecimalValue.doubleValue();
    }
    
    public static BigDecimal toMinorUnit(String currency, BigDecimal amount) {
	// Null, zero and negative amounts are returned unchanged. A negative amount is therefore never
	// scaled.
	if (currency == null || amount == null || amount.compareTo(BigDecimal.ZERO) <= 0) {
	    return amount;
	}
	
	CurrencyEx currencyEx = CurrencyEx.getInstance(currency);
	double fractionUnits = currencyEx.getDefaultFractionDigits();
	// The amount is scaled by 10 raised to the currency's fraction digits. For example, 12.34 with
	// 2 fraction digits becomes 1234.
	return amount.multiply(new BigDecimal(Math.pow(10, fractionUnits)));
    }
    
    // note that accuracy is lost when dealing with exponentials
    public static double toMajorUnit(String currency, double amount) {
	BigDecimal bigDecimalValue = toMajorUnit(currency, new BigDecimal(amount));
	return bigDecimalValue.doubleValue();
    }
    
    public static BigDecimal toMajorUnit(String currency, BigDecimal amount) {
	if (currency == null || amount == null || amount.compareTo(BigDecimal.ZERO) <= 0) {
		return amount;
	}
	
	CurrencyEx currencyEx = CurrencyEx.getInstance(currency);
	double fractionUnits = currencyEx.getDefaultFractionDigits();
	// divide without a MathContext throws ArithmeticException when the quotient does not
	// terminate. Dividing by a power of ten always terminates, so that does not happen here.
	return amount.divide(new BigDecimal(Math.pow(10, fractionUnits)));
    }
    
    /**
     * Formats the given amount based on the given decimal format symbols and currency
     * 
     * @param currencyCode
     *            ISO 4217 currency code e.g. "USD"
     * @param amount
     *            actual amount
     * @param symbols
     *            {@link DecimalFormatSymbols}
     *            
     */
    public static String formatAmount(String currencyCode, double amount, DecimalFormatSymbols symbols) {
	
	// The amount is converted to minor units before formatting. Commas are removed afterwards,
	// whatever grouping character the symbols use.
	double amountInMinorUnit = toMinorUnit(currencyCode, Double.valueOf(amount));
	/* we need to remove any commas here since we actually need to generate
	 * value strings with no 'thousand' delimiters in this instance */
	return removeComma(CurrencyEx.formatAmount(currencyCode, amountInMinorUnit, symbols));
    }

}
