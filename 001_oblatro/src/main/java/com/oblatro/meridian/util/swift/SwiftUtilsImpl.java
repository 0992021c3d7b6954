package com.oblatro.meridian.util.swift;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * This class provides a range of utility methods useful when manipulating SWIFT messages
 */
public class SwiftUtilsImpl implements ISwiftUtils
{
	// Version and revision information
	public static final String _revision = "$Id: SwiftUtilsImpl.java,v 1.2 2012-05-04 09:03:25 asmith Exp $";

	// XML handling variables
	private static DocumentBuilderFactory domFactory;
	private static SwiftUtilsImpl instance;
	
	//List of message types for which we need extraction of TRNO from field value
	private static final List MESSAGE_TYPES_SCTR = Arrays.asList(new String[]{"SWIFT_MT527"});
	
	//Property indicating whether to retrieve TRNO from specifies field
	// in the message as per TRNO element mapping
	private static final String RETRIEVE_TRNO_FROM_SCTR_PROP = "meridian.retrieve.trnoFromSctr";

	// Initialise XML tools/classes
	static
	{
		domFactory = DocumentBuilderFactory.newInstance ();
		domFactory.setNamespaceAware (false);
		domFactory.setValidating (false);
		instance = new SwiftUtilsImpl();
		SwiftUtilsFactory.init (instance);
	}

	/**
	 * Convert a SWIFT-style amount string to an amount value of type double
	 * 
	 * @param p_swiftAmount
	 * @return double
	 */
	public double convertSwiftAmountToDouble (String p_swiftAmount) throws MeridianException
	{
		double doubleAmount = 0;
		// Null or empty input is treated as zero.
		if (p_swiftAmount == null || p_swiftAmount.equals (""))
		{
			p_swiftAmount = "0,";
		}
		// An amount such as ",50" has nothing before the comma, so a second comma is appended;
		// parsing then gives ".50," and Double.parseDouble throws.
		if (p_swiftAmount.indexOf (",") == 0)
		{
			p_swiftAmount = p_swiftAmount + ",";
		}
		// Splits on the first comma: "1234,56" gives major "1234" and minor "56", parsed as
		// 1234.56. Input with no comma makes substring throw.
		String majorCurrencyAmount = p_swiftAmount.substring (0, p_swiftAmount.indexOf (","));
		String minorCurrencyAmount = p_swiftAmount.substring (p_swiftAmount.indexOf (",") + 1);

		doubleAmount = Double.parseDouble (majorCurrencyAmount + "." + minorCurrencyAmount);
		return doubleAmount;
	}

	/**
	 * Convert a SWIFT-style amount string to minor currency units
	 * 
	 * @param p_swiftAmount
	 * @return long
	 */
	public long convertSwiftAmountToMinorUnits (String p_swiftAmount)
	{
		long amountInMinorCurrency = 0;
		// Null or empty input is treated as zero.
		if (p_swiftAmount == null || p_swiftAmount.equals (""))
		{
			p_swiftAmount = "0,";
		}
		// The minor part keeps its own digit count, so "12,5" gives 125 and "12,50" gives 1250;
		// callers must align decimals before comparing or adding.
		String majorCurrencyAmount = p_swiftAmount.substring (0, p_swiftAmount.indexOf (","));
		String minorCurrencyAmount = p_swiftAmount.substring (p_swiftAmount.indexOf (",") + 1);

		amountInMinorCurrency = Long.parseLong (majorCurrencyAmount + minorCurrencyAmount);
		return amountInMinorCurrency;
	}

	/**
	 * Convert an amount value of type double to a SWIFT-style amount string
	 * This method allows the user to specify the required number of decimal
	 * places
	 * 
	 * @param p_doubleAmount
	 * @param p_numberDecimals
	 * @return String
	 */
	public String convertDoubleToSwiftAmount (double p_doubleAmount, int p_numberDecimals) throws MeridianException
	{
		// Double.toString switches to exponent form for magnitudes of 10^7 and above, such as
		// 1.2E7.
		String swiftAmount = Double.toString (p_doubleAmount);

		// If we have an amount in exponent form like 1.2E7, shift the decimal
		// point so that the amount is in plain decimal notation, which we can
		// process using our standard processing routines/logic
		if (swiftAmount.indexOf ("E") != -1)
		{
			int numberToShiftDecimal = Integer.parseInt (swiftAmount.substring (swiftAmount.indexOf ("E") + 1));
			String majorCurrencyAmount = swiftAmount.substring (0, swiftAmount.indexOf ("."));
			String minorCurrencyAmount = swiftAmount.substring (swiftAmount.indexOf (".") + 1, swiftAmount.indexOf ("E"));
			int minorCurrencyAmountLength = minorCurrencyAmount.length ();
			// Pads the fraction so the decimal point can move right by the exponent: 1.2E7 becomes
			// "12000000." with an empty fraction. Negative exponents are not handled here.
			while (minorCurrencyAmountLength < numberToShiftDecimal)
			{
				minorCurrencyAmount = minorCurrencyAmount + "0";
				minorCurrencyAmountLength++;
			}
			swiftAmount = majorCurrencyAmount + minorCurrencyAmount;
			swiftAmount = swiftAmount.substring (0, numberToShiftDecimal + 1) + "." + swiftAmount.substring (numberToShiftDecimal + 1);
		}

		String majorCurrencyAmount = swiftAmount.substring (0, swiftAmount.indexOf ("."));
		String minorCurrencyAmount = swiftAmount.substring (swiftAmount.indexOf (".") + 1);

		// The fraction is truncated, not rounded, when longer than p_numberDecimals: 1.239 with 2
		// decimals gives "1,23".
		int minorCurrencyAmountLength = swiftAmount.substring (swiftAmount.indexOf (".") + 1).length ();
		if (minorCurrencyAmountLength > p_numberDecimals)
		{
			minorCurrencyAmount = minorCurrencyAmount.substring (0, p_numberDecimals);
		}
		while (minorCurrencyAmountLength < p_numberDecimals)
		{
			minorCurrencyAmount = minorCurrencyAmount + "0";
			minorCurrencyAmountLength++;
		}

		// The result uses a comma as the decimal mark; with 0 decimals it ends in a bare comma,
		// such as "5,".
		swiftAmount = majorCurrencyAmount + "," + minorCurrencyAmount;
		return swiftAmount;
	}

	/**
	 * Convert an amount value in minor currency to a SWIFT-style amount string
	 * This method allows the user to specify the required number of decimal
	 * places
	 * 
	 * @param p_amountInMinorCurrency
	 * @param p_numberDecimals
	 * @return String
	 */
	public String convertMinorCurrencyToSwiftAmount (long p_amountInMinorCurrency, int p_numberDecimals)
	{
		String swiftAmount = String.valueOf (p_amountInMinorCurrency);
		int swiftAmountLength = swiftAmount.length ();
		// Left-pads with zeros so there is always at least one major digit: 5 with 2 decimals
		// becomes "005", then "0,05".
		while (swiftAmountLength < (p_numberDecimals + 1))
		{
			swiftAmount = "0" + swiftAmount;
			swiftAmountLength++;
		}
		// A negative value's minus sign counts towards the length, so padding does not cover it;
		// -5 with 2 decimals gives "-,05".
		String majorCurrencyAmount = swiftAmount.substring (0, swiftAmountLength - p_numberDecimals);
		String minorCurrencyAmount = swiftAmount.substring (swiftAmountLength - p_numberDecimals);
		swiftAmount = majorCurrencyAmount + "," + minorCurrencyAmount;
		return swiftAmount;
	}

	/**
	 * Add two amounts in the SWIFT amount format
	 * Note, precision may be lost as the amounts are added as doubles
	 * Please use addSwiftAmounts if you need to avoid the loss of precision
	 * 
	 * @param p_swiftAmountA
	 * @param p_swiftAmountB
	 * @return String
	 */
	public String addSwiftAmountsX (String p_swiftAmountA, String p_swiftAmountB) throws MeridianException
	{
		int numberOfDecimals = 0, minorCurrencyDigitsA, minorCurrencyDigitsB;
		double doubleAmountA = 0, doubleAmountB = 0, doubleAmountSum = 0;
		String swiftAmountSum = "";

		if (p_swiftAmountA == null || p_swiftAmountA.equals (""))
		{
			p_swiftAmountA = "0,";
		}
		if (p_swiftAmountB == null || p_swiftAmountB.equals (""))
		{
			p_swiftAmountB = "0,";
		}

		// Calculate the number of precision/decimal places/subdivisions
		// contained in these amounts
		minorCurrencyDigitsA = p_swiftAmountA.substring (p_swiftAmountA.indexOf (",") + 1).length ();
		minorCurrencyDigitsB = p_swiftAmountB.substring (p_swiftAmountB.indexOf (",") + 1).length ();

		// The result keeps the larger number of decimals of the two inputs.
		if (minorCurrencyDigitsA >= minorCurrencyDigitsB)
		{
			numberOfDecimals = minorCurrencyDigitsA;
		}
		if (minorCurrencyDigitsA < minorCurrencyDigitsB)
		{
			numberOfDecimals = minorCurrencyDigitsB;
		}

		// Convert string amounts into doubles so we can perform numeric
		// operations on them
		doubleAmountA = this.convertSwiftAmountToDouble (p_swiftAmountA);
		doubleAmountB = this.convertSwiftAmountToDouble (p_swiftAmountB);

		// Calculate the sum of the two amounts
		doubleAmountSum = doubleAmountA + doubleAmountB;

		// Double addition can produce values like 0.30000000000000004; truncation in
		// convertDoubleToSwiftAmount then cuts the result to numberOfDecimals.
		swiftAmountSum = this.convertDoubleToSwiftAmount (doubleAmountSum, numberOfDecimals);

		return swiftAmountSum;
	}

	/**
	 * Add two amounts in the SWIFT amount format
	 * This is safer than addSwiftAmountsX, which may suffer from the loss of
	 * precision
	 * 
	 * @param p_swiftAmountA
	 * @param p_swiftAmountB
	 * @return String
	 */
	public String addSwiftAmounts (String p_swiftAmountA, String p_swiftAmountB) throws MeridianException
	{
		int numberOfDecimals = 0, minorCurrencyDigitsA, minorCurrencyDigitsB;
		long amountMinorCurrencyA = 0, amountMinorCurrencyB = 0, amountMinorCurrencySum = 0;
		String swiftAmountSum = "";

		if (p_swiftAmountA == null || p_swiftAmountA.equals (""))
		{
			p_swiftAmountA = "0,";
		}
		if (p_swiftAmountB == null || p_swiftAmountB.equals (""))
		{
			p_swiftAmountB = "0,";
		}

		// Calculate the number of precision/decimal places/subdivisions
		// contained in these amounts
		minorCurrencyDigitsA = p_swiftAmountA.substring (p_swiftAmountA.indexOf (",") + 1).length ();
		minorCurrencyDigitsB = p_swiftAmountB.substring (p_swiftAmountB.indexOf (",") + 1).length ();

		// The result keeps the larger number of decimals of the two inputs.
		if (minorCurrencyDigitsA >= minorCurrencyDigitsB)
		{
			numberOfDecimals = minorCurrencyDigitsA;
		}
		if (minorCurrencyDigitsA < minorCurrencyDigitsB)
		{
			numberOfDecimals = minorCurrencyDigitsB;
		}

		// Convert string amounts into their equivalent amounts in the minor
		// currency so we can perform numeric operations on the two amounts
		amountMinorCurrencyA = this.convertSwiftAmountToMinorUnits (p_swiftAmountA);
		amountMinorCurrencyB = this.convertSwiftAmountToMinorUnits (p_swiftAmountB);

		// A valid sum of two amounts can only be calculated if we have the same
		// number of precision/decimal places/subdivisions in each amount
		if (minorCurrencyDigitsA > minorCurrencyDigitsB)
		{
			// Scales the shorter-fraction amount up so both share a unit: "1,5" plus "2,25"
			// becomes 150 + 225 = 375, giving "3,75".
			amountMinorCurrencyB = amountMinorCurrencyB * (int) Math.pow (10, minorCurrencyDigitsA - minorCurrencyDigitsB);
		}
		if (minorCurrencyDigitsA < minorCurrencyDigitsB)
		{
			amountMinorCurrencyA = amountMinorCurrencyA * (int) Math.pow (10, minorCurrencyDigitsB - minorCurrencyDigitsA);
		}

		// Calculate the sum of the two amounts
		amountMinorCurrencySum = amountMinorCurrencyA + amountMinorCurrencyB;

		// Convert the sum in the minor currency back into a SWIFT string amount
		swiftAmountSum = this.convertMinorCurrencyToSwiftAmount (amountMinorCurrencySum, numberOfDecimals);

		return swiftAmountSum;
	}

	/**
	 * Subtract p_swiftAmountB from p_swiftAmountA
	 * 
	 * @param p_swiftAmountA
	 * @param p_swiftAmountB
	 * @return String
	 */
	public String subtractSwiftAmounts (String p_swiftAmountA, String p_swiftAmountB)
	{
		// Unlike the add methods, null or empty input is not defaulted here, so a null argument
		// throws.
		int numberOfDecimals = 0, minorCurrencyDigitsA, minorCurrencyDigitsB;
		long amountMinorCurrencyA = 0, amountMinorCurrencyB = 0, amountMinorCurrencySum = 0;
		String swiftAmountSum = "";

		// Calculate the number of precision/decimal places/subdivisions
		// contained in these amounts
		minorCurrencyDigitsA = p_swiftAmountA.substring (p_swiftAmountA.indexOf (",") + 1).length ();
		minorCurrencyDigitsB = p_swiftAmountB.substring (p_swiftAmountB.indexOf (",") + 1).length ();

		if (minorCurrencyDigitsA >= minorCurrencyDigitsB)
		{
			numberOfDecimals = minorCurrencyDigitsA;
		}
		if (minorCurrencyDigitsA < minorCurrencyDigitsB)
		{
			numberOfDecimals = minorCurrencyDigitsB;
		}

		// Convert string amounts into their equivalent amounts in the minor
		// currency so we can perform numeric operations on the two amounts
		amountMinorCurrencyA = this.convertSwiftAmountToMinorUnits (p_swiftAmountA);
		amountMinorCurrencyB = this.convertSwiftAmountToMinorUnits (p_swiftAmountB);

		// A valid difference of two amounts can only be calculated if we have the same
		// number of precision/decimal places/subdivisions in each amount
		if (minorCurrencyDigitsA > minorCurrencyDigitsB)
		{
			// Scales to a common number of decimals before subtracting, as in addSwiftAmounts.
			amountMinorCurrencyB = amountMinorCurrencyB * (int) Math.pow (10, minorCurrencyDigitsA - minorCurrencyDigitsB);
		}
		if (minorCurrencyDigitsA < minorCurrencyDigitsB)
		{
			amountMinorCurrencyA = amountMinorCurrencyA * (int) Math.pow (10, minorCurrencyDigitsB - minorCurrencyDigitsA);
		}

		// p_swiftAmountA may represent a debit and p_swiftAmountB may be
		// totalAmount (in Meridian debits are shown as negative)
		// hence we do not want to end up with a negative amount when we do the
		// subtraction in such cases
		// So we will wrap the subtraction with the Math.abs function

		// Calculate the difference of the two amounts
		amountMinorCurrencySum = Math.abs (amountMinorCurrencyA - amountMinorCurrencyB);

		// Convert the difference in the minor currency back into a SWIFT string amount

		swiftAmountSum = this.convertMinorCurrencyToSwiftAmount (amountMinorCurrencySum, numberOfDecimals);

		return swiftAmountSum;
	}

	/**
	 * Convert an amount value of type double to a String
	 * 
	 * @param p_doubleAmount
	 * @return String
	 */
	public String convertDoubleToString (double p_doubleAmount) throws MeridianException
	{
		// Same exponent expansion as convertDoubleToSwiftAmount but keeps the dot decimal mark and
		// does no truncation.
		String stringAmount = Double.toString (p_doubleAmount);

		// If we have an amount in exponent form like 1.2E7, shift the decimal
		// point so that the amount is in plain decimal notation
		if (stringAmount.indexOf ("E") != -1)
		{
			int numberToShiftDecimal = Integer.parseInt (stringAmount.substring (stringAmount.indexOf ("E") + 1));
			String majorAmount = stringAmount.substring (0, stringAmount.indexOf ("."));
			String minorAmount = stringAmount.substring (stringAmount.indexOf (".") + 1, stringAmount
					.indexOf ("E"));
			int minorAmountLength = minorAmount.length ();
			while (minorAmountLength < numberToShiftDecimal)
			{
				minorAmount = minorAmount + "0";
				minorAmountLength++;
			}
			stringAmount = majorAmount + minorAmount;
			stringAmount = stringAmount.substring (0, numberToShiftDecimal + 1) + "."
					+ stringAmount.substring (numberToShiftDecimal + 1);
		}

		return stringAmount;
	}

	/**
	 * Convert a String value to a String containing the equivalent hexadecimal
	 * values
	 * 
	 * @param p_inputString
	 * @return String
	 */
	public String convertStringToHex (String p_inputString) throws MeridianException
	{

		StringBuffer hexString = new StringBuffer ();
		String inputCharHex;
		int inputCharValue = 0;
		// Each char becomes exactly four hex digits, so "A" gives "0041"; convertHexToString
		// relies on this fixed width.
		for (int i = 0; i < p_inputString.length (); i++)
		{
			inputCharValue = (int) p_inputString.charAt (i);
			inputCharHex = Integer.toHexString (inputCharValue);
			while (inputCharHex.length () < 4)
			{
				inputCharHex = "0" + inputCharHex;
			}
			hexString.append (inputCharHex);
		}

		return hexString.toString ();
	}

	/**
	 * Convert a String containing hexadecimal values to a String
	 * 
	 * @param p_inputString
	 * @return String
	 */
	public String convertHexToString (String p_inputString) throws MeridianException
	{

		StringBuffer outputString = new StringBuffer ();
		// Reads four hex digits per char; input length must be a multiple of 4 or substring
		// throws.
		for (int i = 0; i < p_inputString.length (); i = i + 4)
		{
			outputString.append ((char) Integer.parseInt (p_inputString.substring (i, i + 4), 16));
		}

		return outputString.toString ();
	}

	/**
	 * Converts a SWIFT or SWIFT Net text representation of a message into a
	 * Meridian Message object.
	 * 
	 * @param p_systemName
	 *            The system: either SWIFT or Swift Net
	 * @param p_msgText
	 *            The SWIFT message text
	 * @param p_msgTransformer
	 *            An instance of a MessageTransformer
	 * @return Message The equivalent Meridian Message object
	 * @throws MeridianException
	 */
	public Message convertTextToMsg (String p_systemName, String p_msgText, MessageTransformer p_msgTransformer)
			throws MeridianException
	{

		Message msg = null;
		String meridianMT = null;
		if (p_systemName.equalsIgnoreCase ("SWIFT"))
		{
			// Work out the Message Type
			int startPos = 0;
			int endPos = 0;
			String msgBlock2 = "";
			// Only output messages ("{2:O") found after position 0 are handled; otherwise null is
			// returned.
			if ((startPos = p_msgText.indexOf ("{2:O")) > 0)
			{
				endPos = p_msgText.indexOf ("}", startPos + 3);
				// Block 2 is read from just after "{2:", so index 0 is "O" and indexes 1 to 3 hold
				// the three digit message type.
				msgBlock2 = p_msgText.substring (startPos + 3, endPos);

				meridianMT = "SWIFT_MT";
				boolean isSystemMessage = false;
				// A type starting with 0 is a system message: it is named SWIFT_Generic and not
				// deserialised, so null is returned.
				if (msgBlock2.substring (1, 2).equals ("0"))
				{
					meridianMT = "SWIFT_Generic";
					isSystemMessage = true;
				}
				else if (msgBlock2.substring (2, 3).equals ("9"))
				{
					meridianMT = meridianMT + "n" + msgBlock2.substring (2, 4);
				}
				else
				{
					meridianMT = meridianMT + msgBlock2.substring (1, 4);
				}
				// System messages are not converted
				if (!isSystemMessage)
				{
					// Make sure that the message transformer's format name is
					// StandardSWIFT
					if (!p_msgTransformer.getMessageTransformerProperties ().getMessageFormatName ().equalsIgnoreCase (
							"StandardSWIFT"))
					{
						// The caller's transformer properties object itself is changed, so the
						// format name set here stays on it after the call.
						MessageTransformerProperties msgTransformerProps = p_msgTransformer
								.getMessageTransformerProperties ();
						msgTransformerProps.setMessageFormatName ("StandardSWIFT");
						MessageTransformer messageTransformer = new MessageTransformerImpl (msgTransformerProps);
						msg = messageTransformer.deserialise (p_msgText, meridianMT);
					}
					else
					{
						msg = p_msgTransformer.deserialise (p_msgText, meridianMT);
					}
				}
			}
		}
		else if (p_systemName.equalsIgnoreCase ("SWIFTNet"))
		{
			// Work out the Message Type
			// This an index in to the position of the first character in the
			// MT
			// name
			int idxStart = p_msgText.indexOf ("<Document>") + 1;
			idxStart = p_msgText.indexOf ("<", idxStart) + 1;
			int idxEnd = p_msgText.indexOf (">", idxStart);
			meridianMT = p_systemName + "_" + p_msgText.substring (idxStart, idxEnd);

			if (!p_msgTransformer.getMessageTransformerProperties ().getMessageFormatName ().equalsIgnoreCase (
					"StandardXML"))
			{
				// The caller's transformer properties object itself is changed, so the format name
				// set here stays on it after the call.
				MessageTransformerProperties msgTransformerProps = p_msgTransformer.getMessageTransformerProperties ();
				msgTransformerProps.setMessageFormatName ("StandardXML");
				MessageTransformer messageTransformer = new MessageTransformerImpl (msgTransformerProps);
				msg = messageTransformer.deserialise (p_msgText, meridianMT);
			}
			else
			{
				msg = p_msgTransformer.deserialise (p_msgText, meridianMT);
			}
		}
		return msg;
	}

	/**
	 * Retrieves the property: 'meridian.retrieve.trnoFromSctr' from Meridian properties 
	 * and decide whether to retrieve TRNO from SCTR element value in the message or not,
	 * based on the message type and property setting
	 * @param messageName 
	 * @return boolean value: true if TRNO need to be retrieved from message
	 */
	public boolean retrieveTRNOFromSCTR(String messageName) 
	{
        boolean retrieveTRNOFromSCTR = false;
        try 
        {
        	RepositoryCache repCache = RepositoryCache.getInstance();
			Properties meridianProps = repCache.getProperties();
			// The property must be "true" ignoring case and surrounding spaces; a missing property
			// means false.
			if( meridianProps != null && meridianProps.getProperty(RETRIEVE_TRNO_FROM_SCTR_PROP) != null 
					&& "true".equalsIgnoreCase(meridianProps.getProperty(RETRIEVE_TRNO_FROM_SCTR_PROP).trim())) 
            {
        		//If property is set, check for message type 
        		// - retrieve TRNO for the particular message types defined (like MT527)
        		if( MESSAGE_TYPES_SCTR.contains(messageName) )
        		{	
        			retrieveTRNOFromSCTR = true;
        		}      
             }
		} 
        catch (RepositoryCacheException e)
        {
			e.printStackTrace();
		}
        catch (PropertiesException e)
        {
			e.printStackTrace();
		}
		return retrieveTRNOFromSCTR;
	}

	/**
	 * Retrieves TRNO value from field value
	 * @param fieldValue
	 * @return String value of TRNO name
	 */
	public String getTRNOFromSCTR(String fieldValue) 
	{
		String trnoValue = "";
		String substring = "";
		try 
		{
			// Expects a value like ":SCTR//ABC"; the first character is dropped before splitting
			// on "//".
			if(fieldValue != null && fieldValue.indexOf(":", 0) != -1) 
			{
				substring = fieldValue.substring(1);
				if(substring.indexOf("//") != -1) 
				{
					String[] split = substring.split("//");
					// Exactly one "//" separator with non-blank parts on both sides is required;
					// anything else returns an empty string.
					if( split != null && split.length == 2 && split[0] != null && !"".equals(split[0].trim())
							&& split[1] != null && !"".equals(split[1].trim())) 
					{
						String qualifier = split[0].trim();
						String value = split[1].trim();
						if("SCTR".equalsIgnoreCase(qualifier)) 
						{
							trnoValue= value;
						}
					}
				}
			}
		} 
		catch (UnsupportedOperationException e) 
		{
			e.printStackTrace();
		}
		
		return trnoValue;
	}
}
