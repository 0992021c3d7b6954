package com.oblatro.meridian.util.validation;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * A simple class that validates common validations such as ISIN and IBAN.
 *
 */
public class Validators {
	public static final String _revision = "$Id: Validators.java,v 1.6.22.1 2010-09-22 14:04:50 devuser2 Exp $";
	
	/**
	 * Validation of an ISIN (international securities identification number).
	 *
	 * The routine returns false if the ISIN is not valid.
	 *
	 * @param isin the string that represents the ISIN.
	 * @return true if the ISIN is valid, false otherwise.
	 */
	public static boolean validISIN(String isin) {
		// Requires exactly 12 characters; a null value throws instead of returning false.
		if ( isin.length() != 12 )
			return false;
		
		int offsetA = (int) 'A' - 10;
		int offsetN = (int) '0';
		
		// Each letter expands to two digits wherever it stands, so twelve characters give at most
		// 24 digits.
		int[] isinArray = new int[24];
		int j=0;
		StringBuffer isinSb = new StringBuffer(isin);
		for ( int i=0; i<12; i++) {
			char digit = isinSb.charAt(i);
			if ( digit>=(char)'0' && digit<=(char)'9') {
				isinArray[j] = digit - offsetN;
				j++;
			} else {
				// The letter value is the character minus ('A' - 10), so 'A' is 10 and 'Z' is 35.
				// Nothing else is range-checked, so other characters give odd values.
				int code = digit - offsetA;
				isinArray[j] = code/10;
				j++;
				isinArray[j] = code%10;
				j++;
			}
		}
		
		int total=0;
		// The digits before the last are summed, with the last taken as the check digit. Starting
		// with the one next to it, every other digit is doubled and the digits of each product are
		// added, e.g. 7*2=14 adds 1+4.
		for ( int i=j-2; i>=0; i--) {
			int multiplier = -((j-2-i)%2) + 2;
			int product = isinArray[i] * multiplier;
			total += product/10 + product%10;
		}
		
		// The check digit is the amount that brings the total up to a multiple of 10, e.g. a total
		// of 43 gives 7 and a total of 50 gives 0.
		int check = (10 - total%10) % 10;
		if ( check != isinArray[j-1] ) {
			return false;
		}
		
		return true;
	}	
	
	/**
	 * Validation of an IBAN (international bank account number).
	 *
	 * The routine moves the country code and check digits to the end, then
	 * calculates the check value from the rearranged IBAN.
	 * 
	 * @param iban The string that represents the IBAN.
	 * @return true if the IBAN is valid, false otherwise.
	 */
	public static boolean validIBAN(String iban) {

		//remove first char as it is /
		if ( iban.charAt(0) != (char)'/')
			return false;
		// A leading '/' is required and then dropped; an empty string throws.
		iban = iban.substring(1);		
		
		// Anything from a literal backslash-n onwards is discarded.
		if ( iban.indexOf("\\n") != -1 ) {
			iban = iban.substring(0,iban.indexOf("\\n"));
		}
		
		// take iban chars 4+ and then append iban chars 0..3
		iban = iban.substring(4,iban.length()) + iban.substring(0,4);
		
		int offsetA = (int) 'A' - 10;
		int offsetN = (int) '0';
		
		List ibanArray = new ArrayList();		
		StringBuffer ibanSb = new StringBuffer(iban);
		for ( int i=0; i<iban.length(); i++) {
			char digit = ibanSb.charAt(i);
			if ( digit>=(char)'0' && digit<=(char)'9') {
				ibanArray.add(new Integer(digit - offsetN));
			} else {				
				// Letters map to 10 to 35, so "GB" becomes 1611. These are concatenated into one
				// big decimal number.
				int code = digit - offsetA;
				ibanArray.add(new Integer(code/10));
				ibanArray.add(new Integer(code%10));
			}
		}
		
		long total=0;
		String totalstr = "";
		Integer[] intArray = (Integer[])ibanArray.toArray(new Integer[0]);
		for ( int i=0; i< intArray.length; i++) {
			totalstr += intArray[i];
		}
		
		BigInteger bigint = new BigInteger(totalstr);
		long remainder = bigint.mod(new BigInteger("97")).longValue();
			
		// A valid IBAN leaves a remainder of 1 modulo 97.
		if ((int)remainder == 1 ) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Validates the given value against the given regular expression.
	 * @param value the value to be validated
	 * @param exp the regular expression to use as a validator
	 * 
	 * @return true, if the given value is valid with respect to the given regular expression, otherwise false
	 */
	public static boolean validateRegexp(String value, String exp) {
		// An empty expression is always invalid. A compile failure also returns false rather than
		// throwing.
		if (exp.length() > 0) {
			try {
				Perl5Compiler c = new Perl5Compiler();
				Pattern p = c.compile(exp, Perl5Compiler.MULTILINE_MASK);
				Perl5Matcher m = new Perl5Matcher();
				
				// matches() requires the whole value to match, not just part of it.
				boolean matched = m.matches(value, p);
				if (matched) {
					return true;
				} else {
					return false;
				}
			} catch (Exception rese) {
				return false;
			}
		} else {
			return false;
		}
	}
	
	// Nice easy manual test routine for running stand alone
	public static void main (String[] args) {
		if ( (args.length < 2) || (!args[0].equalsIgnoreCase("-isin") && !args[0].equalsIgnoreCase("-iban"))) {
			System.out.println( "Usage: com.oblatro.meridian.utilities.validation.Validators -isin <isin>" );
			System.out.println( " -or-: com.oblatro.meridian.utilities.validation.Validators -iban <iban>" );
		} else if ( args[0].equalsIgnoreCase("-isin") ) {
			if (validISIN(args[1])) {
				System.out.println(args[1] + " is a VALID isin");
			} else {
				System.out.println(args[1] + " is an INVALID isin");
			}
		} else if ( args[0].equalsIgnoreCase("-iban") ) {
			if (validIBAN(args[1])) {
				System.out.println(args[1] + " is a VALID iban");
			} else {
				System.out.println(args[1] + " is an INVALID iban");
			}
		}
	}
}
