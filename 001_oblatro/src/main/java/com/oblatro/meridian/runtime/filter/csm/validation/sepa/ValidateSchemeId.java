/*
 * Checks a creditor scheme identifier by reshaping it into an IBAN-like string and passing that to
 * the shared IBAN validator for the given network. The first two characters are kept as a country
 * code, characters 3 to 7 are dropped, the rest has its spaces removed, and fresh mod-97 check
 * digits are computed in between. Any exception while building or validating counts as invalid.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.sepa;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.csm.validation.accountNumber.CSMIBANValidatorHelper;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.regex.Pattern;

public class ValidateSchemeId {
	/**
	 * Modulus for the check-digit calculation.
	 */
	private static BigInteger charSystemModulo = new BigInteger("97");

	public ValidateSchemeId() {
		// Fills the shared letter table, mapping A to 10 through Z to 35; characters not in it,
		// such as digits, are used as they are.
		charSystem = new HashMap<String, String>();
		charSystem.put("A", "10");
		charSystem.put("B", "11");
		charSystem.put("C", "12");
		charSystem.put("D", "13");
		charSystem.put("E", "14");
		charSystem.put("F", "15");
		charSystem.put("G", "16");
		charSystem.put("H", "17");
		charSystem.put("I", "18");
		charSystem.put("J", "19");
		charSystem.put("K", "20");
		charSystem.put("L", "21");
		charSystem.put("M", "22");
		charSystem.put("N", "23");
		charSystem.put("O", "24");
		charSystem.put("P", "25");
		charSystem.put("Q", "26");
		charSystem.put("R", "27");
		charSystem.put("S", "28");
		charSystem.put("T", "29");
		charSystem.put("U", "30");
		charSystem.put("V", "31");
		charSystem.put("W", "32");
		charSystem.put("X", "33");
		charSystem.put("Y", "34");
		charSystem.put("Z", "35");
	}

	private static HashMap<String, String> charSystem;

	public boolean validateCreditorSchemeId(String schemeId, String network) throws CommandException {

		// Blank input is rejected before trimming, so a null or all-space id never reaches
		// substring.
		if (Text.isBlank(schemeId)) 
			return false;
		
		schemeId= schemeId.trim();

		// Needs at least seven characters after trimming, because the fixed prefix covers
		// positions 0 to 6.
		if (schemeId.length() < 7)
			return false;

		String checkSpaces = schemeId.substring(0, 7);
		if (Pattern.matches("\\s", checkSpaces))
			return false;

		try {
			String[] schemeIdList = { constructCreditorSchemeForValidation(schemeId) };
			CSMIBANValidatorHelper ibanValidatorHelper = AppContextManager
					.getBean(CSMIBANValidatorHelper.class);
			return ibanValidatorHelper.validateIBAN(schemeIdList, network);
		} catch (Exception ex) {
			// A non-alphanumeric character makes the BigInteger parse fail, and that or any
			// validator error ends here as false.
			return false;
		}
	}

	// Builds an IBAN-like identifier: country code, recomputed mod-97 check digits and the part after the business code
	public String constructCreditorSchemeForValidation(String schemeId) {

		String coutryCode = schemeId.substring(0, 2);
		String countryIdentifier = "";
		if (schemeId.length() > 7) {
			countryIdentifier = schemeId.substring(7);
			countryIdentifier = countryIdentifier.replace(" ", "");
		}

		// Check digits start as 00; e.g. "AB12XYZ3" gives "AB003".
		String tempId = coutryCode + "00" + countryIdentifier;
		char[] ibanChar = tempId.toUpperCase().toCharArray();
		StringBuffer newIban = new StringBuffer();

		// Moves the four-character head to the end with letters turned into numbers: "AB003"
		// becomes "3" then "101100", i.e. 3101100.
		for (int i = 4; i < ibanChar.length; i++) {
			if (charSystem.get(Character.toString(ibanChar[i])) != null)
				newIban.append(charSystem.get(Character.toString(ibanChar[i])));
			else
				newIban.append(Character.toString(ibanChar[i]));

		}
		for (int i = 0; i < 4; i++) {
			if (charSystem.get(Character.toString(ibanChar[i])) != null)
				newIban.append(charSystem.get(Character.toString(ibanChar[i])));
			else
				newIban.append(Character.toString(ibanChar[i]));
		}
		BigInteger value = new BigInteger(newIban.toString());
		value = value.mod(charSystemModulo);
		// 3101100 mod 97 is 10, so the check digits are 98 - 10 = 88 and the result is "AB883".
		String newCheckDigit = String.valueOf(98 - value.intValue());
		// Remainders above 88 give one digit, which is left-padded to keep two.
		if (newCheckDigit.length() == 1)
			newCheckDigit = "0" + newCheckDigit;

		return coutryCode + newCheckDigit + countryIdentifier;
	}
}
