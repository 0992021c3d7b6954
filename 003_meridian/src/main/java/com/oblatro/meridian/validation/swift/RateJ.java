/*
 * Validates a rate field of the form ":qualifier//code/currency amount[/code]" or
 * ":qualifier/issuer/code/currency amount[/code]". It builds a regular expression from the field's
 * qualifier lists, then checks the currency and amount through the inherited validators.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RateJ extends SWIFTFieldFormatter implements FieldValidator, InitialiseValidator
{
	public static final String INDICATOR_FILE_OPTION = "filename=";

	public String validate(Field field, String argument1, String argument2)
			throws MeridianException
	{
		String regexp1 = "^:(Q1)//(Q2)/[A-Z]{3}[0-9]{1,14},[0-9]{0,13}(/(Q3))?$";
		String regexp2 = "^:(Q1)/[0-9A-Z]{1,8}/[0-9A-Z]{4}/[A-Z]{3}[0-9]{1,14},[0-9]{0,13}(/[A-Z0-9]{4})?$";
		String regexp;

		String fieldValue = field.getString();
		// The "//" form needs at least 11 characters (7 for ":XXXX//" plus more than 3), which
		// also keeps substring(7, 11) below in range.
		if (fieldValue.indexOf("//") > 0 && fieldValue.length() > 3 + ":XXXX//".length())
		{
			regexp = regexp1;

			// Transform Q2 list into a regular expression
			String qualifiers = convertQualifiersList(getMetaData(field, "Qualifiers2"));

			// A list starting with "filename=" names an indicator file. The Q1/Q2 pair is checked
			// against that file, and the regex then accepts any four-character Q2.
			if (qualifiers.startsWith(INDICATOR_FILE_OPTION))
			{
				String filename = qualifiers
						.substring(INDICATOR_FILE_OPTION.length());

				String Q1 = fieldValue.substring(1, 5);
				String Q2 = fieldValue.substring(":XXXX//".length(), 11);

				if (validateIndicator(Q1, Q2, filename) == "INVALID_CODE")
				{
					return "INVALID_CODE";
				}

				// The pattern "(Q2)" is a regex group matching the literal Q2, so only those
				// letters are replaced and the template's own parentheses stay as a group.
				regexp = regexp.replaceAll("(Q2)", "[0-9A-Z]{4}");
			}
			else
			{
				regexp = regexp.replaceAll("(Q2)", qualifiers);
			}

			// Transform Q3 list into a regular expression
			qualifiers = convertQualifiersList(getMetaData(field, "Qualifiers3"));
			regexp = regexp.replaceAll("(Q3)", qualifiers);
		}
		else
		{
			regexp = regexp2;
		}

		// Transform Q1 list into a regular expression
		String qualifiers = convertQualifiersList(getMetaData(field,
				"Qualifiers"));
		regexp = regexp.replaceAll("(Q1)", qualifiers);

		if (validateRegExp(fieldValue, regexp) != SWIFTErrorResource.SUCCESS)
		{
			return "FIELD_FORMAT_ERROR";
		}

		// Validate a currency code
		Matcher m = Pattern.compile("^(.*)/([A-Z]{3})([0-9]{1,14},[0-9]{0,13})(.*)$").matcher(fieldValue);
		if (m.matches())
		{
			String currency = m.group(2);
			String currencyValidation = validateCurrency(currency);
			if (currencyValidation != SWIFTErrorResource.SUCCESS)
			{
				return currencyValidation;
			}

			String amount = m.group(3);
			return validateAmount(amount);
		}
		else
		{
			return "INVALID_CURRENCY_CODE";
		}
	}

	/**
	 * Stores the cache on the inherited field used by the inherited validators.
	 */
	public void init(StaticDataCache staticDataCache)
	{
		this.staticDataCache = staticDataCache;
	}

}
