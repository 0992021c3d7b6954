package com.oblatro.meridian.messagemanager.messageassembler.displaytypes;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.action.message.data.DisplayFormat;
import com.oblatro.meridian.messagemanager.action.message.data.MessageDefNode;
import com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.SwiftMessageLocaliser;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.MessageException;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * The Class DealPrice.
 */
public class DealPrice implements FieldLocaliser, SubField
{
	public static final Logger logger = Logger.getLogger(DealPrice.class);

	/**
	 * Static and overwritten on every call, so these hold only the most recent field across all
	 * threads.
	 */
	public static String msgName = "";
	public static String fieldName = "";

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser#localise(com.oblatro.meridian.userapi.Field, com.oblatro.meridian.messagemanager.messageassembler.displaytypes.DisplayField, com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser)
	 */
	public String localise(Field field, DisplayField displayfield, MessageLocaliser ml) throws MessageException
	{
		AppConfig appConfig = AppConfig.getAppConfig(ml.getUser());
		MessageDefNode defNode = MessageDefNode.createFieldNode(appConfig, field, 0, null);

		DisplayFormat displayFormat = defNode.getDisplayFormat();
		String value = displayfield.getValue();

		msgName = field.getRootMessage().getMessageName();
		fieldName = defNode.getName();

		List components = displayFormat.getComponents();

		boolean matches = false;
		Matcher matcher = null;
		int startIdx = 0;
		int i = 0;

		// The display format components form alternatives separated by "OR"; each alternative is
		// tried as one anchored regex until one matches the whole value.
		while (!matches && startIdx < components.size())
		{
			logger.debug("startIdx = " + startIdx + ", components.size() = " + components.size());

			i = startIdx;
			String regex = "";
			for (; i < components.size(); i++)
			{
				DisplayFormat.Component component = (DisplayFormat.Component)components.get(i);
				//
				// terminate processing of current set of components
				// if this component is the start of a new set
				if (component.getType().equals("OR"))
				{
					break;
				}

				regex += "(" + component.toRegex (defNode) + ")";
			}
			matcher = Pattern.compile("^" + regex + "$").matcher(value);
			if (matcher.matches())
			{
				logger.debug ("== ** MATCHES (startIdx = " + startIdx + ")");
				matches = true;
			}
			else
			{
				logger.debug ("== ** FAILED MATCH (startIdx = " + startIdx + ")");
				// Skips past the "OR" component to the start of the next alternative.
				startIdx = i + 1;
			}
		}

		String localisedText = "";
		if (matches)
		{
			// Assumes each component's regex adds exactly one capturing group, so group i maps to
			// component startIdx + i - 1.
			for (i = 1; i <= matcher.groupCount(); i++)
			{
				DisplayFormat.Component component = (DisplayFormat.Component)components.get(i + startIdx - 1);
				localisedText += localiseComponent(component, matcher.group(i), (SwiftMessageLocaliser)ml, displayfield);
				if (i < matcher.groupCount())
				{
					localisedText += getSeparator(component.getType(), ((DisplayFormat.Component)components.get(i + startIdx)).getType());
				}
			}
		}
		else
		{
			// If no alternative matches, the value is returned unlocalised.
			localisedText = value;
		}
		return localisedText;
	}

	/**
	 * Gets the separator between two components. The decision is based on the type of the preceding component.
	 *
	 * @param type1 the type of the preceeding component.
	 * @param type2 the type of the following component.
	 *
	 * @return a string representation of the separator.
	 */
	public String getSeparator(String type1, String type2)
	{
		String separator = "";

		// No separator is added after fixed text, qualifiers or an amount; any other component is
		// followed by a space.
		if (type1.equals("fixedText") || type1.equals("Q1") || type1.equals("Q2")|| type1.equals("AMOUNT"))
		{
			separator = "";
		}
		else
		{
			separator = " ";
		}

		return separator;
	}

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.messageassembler.displaytypes.SubField#localiseComponent(com.oblatro.meridian.messagemanager.action.message.data.DisplayFormat.Component, java.lang.String, com.oblatro.meridian.messagemanager.messageassembler.SwiftMessageLocaliser, com.oblatro.meridian.messagemanager.messageassembler.displaytypes.DisplayField)
	 */
	public String localiseComponent(DisplayFormat.Component component, String value, SwiftMessageLocaliser sml, DisplayField displayfield)
	{
		String componentType = component.getType();

		if (logger.isDebugEnabled())
		{
			logger.debug("localising component '" + componentType + "' with value '" + value + "'");
		}

		// most components are OK as they are (i.e. no transformation)
		if (componentType.equals("fixedText") ||
			componentType.equals("Q1") ||
			componentType.equals("Q2"))
		{
			// do nothing
		}

		else if (componentType.equals("DROPDOWN"))
		{
			String extra = component.getExtra();

			if (logger.isDebugEnabled())
			{
				logger.debug("dropdown component=" + extra + ", value='" + value + "'");
			}

			// A currency code component also sets the display field's default currency; the code
			// is replaced by its description only when one exists.
			if (extra.equals("CURRENCYCODE"))
			{
				CurrencyEx currencyEx = CurrencyEx.getInstance(value);

				displayfield.setDefaultMsgCurrency(currencyEx);

				if (Text.isBlank(currencyEx.getDescription()) == false)
				{
					value = currencyEx.getDescription();
				}
			}
		}
		else if (componentType.equals("AMOUNT"))
		{
			value = convertPriceToMinorUnits(value, sml);
		}

		return (value);
	}

	/**
	 * <p>Converts the given price-format string, which uses ',' as the
	 * decimal separator, into a value formatted with the user's symbols.</p>
	 *
	 * <p>Example 1: original string value is "100,00"; the converted
	 * value keeps two decimal places.</p>
	 *
	 * <p>Example 2: original string value is "200,"; the converted value
	 * has no decimal places.</p>
	 *
	 * @param   amount      the string value to convert
	 * @param   sml         the localiser providing the format symbols
	 * @return  the converted string value
	 *
	 */
	public String convertPriceToMinorUnits(String amount, SwiftMessageLocaliser sml)
	{
		String convertedAmount = amount;

		if (amount == null)
		{
			throw new NullPointerException ("null amount");
		}

		if (amount.equals(""))
		{
			throw new IllegalArgumentException ("illegal amount value '" + amount + "'");
		}

		// a missing decimal comma means the amount has no decimal places
		if (amount.indexOf(",") == -1)
		{
			// Without a comma the amount has no decimal places, e.g. "200" becomes "200,".
			amount += ",";
		}
		String majorCurrencyAmount = amount.substring(0, amount.indexOf(","));
		String minorCurrencyAmount = amount.substring(amount.indexOf(",")+1);
		// Digits are joined so the value is in minor units: "100,50" gives 10050 with 2 decimals.
		// A non-numeric part throws NumberFormatException.
		double doubleAmount = Double.parseDouble(majorCurrencyAmount + minorCurrencyAmount);
		int numDecimal = minorCurrencyAmount.length();

		// format the amount, given in minor units, with the number of decimal places found
		convertedAmount = formatAmount(doubleAmount, sml.getSymbols(), numDecimal);

		return (convertedAmount);
	}

	/**
	 * Formats a price amount value into string format
	 * for given a specified number of decimal places.
	 *
	 * @param   amount        amount value in minor units
	 * @param   symbols       the format symbols to use
	 * @param   numDecimal    specified number of decimal places
	 * @return  the formatted string
	 */
	public String formatAmount(double amount, DecimalFormatSymbols symbols, int numDecimal)
	{
		NumberFormat numberFormat;
		// E.g. 10050 with 2 decimals gives 100.5, formatted as "100.50" with the user's
		// separators.
		double minorToMajor = Math.pow(10, numDecimal);
		double doubleValue = amount / minorToMajor;

		// whole amounts are formatted without a decimal part
		if (minorToMajor == 1)
		{
			numberFormat = new DecimalFormat("#,##0", symbols);
		}
		else
		{
			numberFormat = new DecimalFormat("#,##0.0", symbols);
			numberFormat.setMinimumFractionDigits(numDecimal);
		}

		String formattedString = numberFormat.format(doubleValue);

		return(formattedString);
	}
}
