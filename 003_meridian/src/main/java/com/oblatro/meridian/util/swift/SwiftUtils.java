package com.oblatro.meridian.util.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;

/**
 * Static facade: every method delegates to whatever implementation SwiftUtilsFactory returns at
 * the time of the call, so behaviour depends entirely on that object.
 */
public class SwiftUtils {
	public static final String _revision = "$Id: SwiftUtils.java,v 1.2 2011-12-08 00:08:49 devuser3 Exp $";

	/**
	 * Converts SWIFT double amount into a double Using the amountSwiftDelimiter
	 * to keep convert between java(".") and SWIFT(",") decimal delimiter.
	 * 
	 * @param swiftAmount
	 * @return double
	 */
	public static double convertSwiftAmountToDouble(String swiftAmount) throws MeridianException {
		return SwiftUtilsFactory.getSwiftUtils().convertSwiftAmountToDouble(swiftAmount);
	}

	/**
	 * Converts a SWIFT Amount to minor currency units.
	 * 
	 * @param swiftAmount
	 * @return long
	 */
	public static long convertSwiftAmountToMinorUnits(String swiftAmount) {
		return SwiftUtilsFactory.getSwiftUtils().convertSwiftAmountToMinorUnits(swiftAmount);
	}

	/**
	 * Converts a double in SWIFT amount e.g the java double amount 123456.789
	 * to SWIFT style with "," as the decimal delimiter e.g. 123456,789
	 * 
	 * @param doubleAmount
	 * @param numberDecimals
	 * @return String
	 */
	public static String convertDoubleToSwiftAmount(double doubleAmount, int numberDecimals) throws MeridianException {
		return SwiftUtilsFactory.getSwiftUtils().convertDoubleToSwiftAmount(doubleAmount, numberDecimals);
	}

	/**
	 * Converts an amount in minor currency units to a SWIFT amount.
	 * 
	 * @param amountInMinorCurrency
	 *            -
	 * @param numberDecimals
	 *            -
	 * @return SWIFT amount string
	 */
	public static String convertMinorCurrencyToSwiftAmount(long amountInMinorCurrency, int numberDecimals) {
		return SwiftUtilsFactory.getSwiftUtils().convertMinorCurrencyToSwiftAmount(amountInMinorCurrency, numberDecimals);
	}

	/**
	 * Calculates the sum of two SWIFT amounts, no rounding
	 * 
	 * @param swiftAmountA -
	 *            first amount to be added
	 * @param swiftAmountB -
	 *            second amount to be added
	 * @return - the sum of the two swift amounts.
	 */
	public static String addSwiftAmountsX(String swiftAmountA, String swiftAmountB) throws MeridianException {
		return SwiftUtilsFactory.getSwiftUtils().addSwiftAmountsX(swiftAmountA, swiftAmountB);
	}

	/**
	 * Calculates the sum of two SWIFT amounts
	 * 
	 * @param swiftAmountA -
	 *            first amount to be added
	 * @param swiftAmountB -
	 *            second amount to be added
	 * @return - the sum of the two swift amounts.
	 */
	public static String addSwiftAmounts(String swiftAmountA, String swiftAmountB) throws MeridianException {
		return SwiftUtilsFactory.getSwiftUtils().addSwiftAmounts(swiftAmountA, swiftAmountB);
	}

	/**
	 * Calculates the difference between two SWIFT amounts
	 * 
	 * @param swiftAmountA -
	 *            first amount to be subtracted
	 * @param swiftAmountB -
	 *            second amount to be subtrated
	 * @return - the difference between the two swift amounts.
	 */
	public static String subtractSwiftAmounts(String swiftAmountA, String swiftAmountB) {
		return SwiftUtilsFactory.getSwiftUtils().subtractSwiftAmounts(swiftAmountA, swiftAmountB);
	}

	/**
	 * This method converts a java double to a string
	 * 
	 * @param doubleAmount -
	 *            the double to convert
	 * @return String - The String value of the number
	 */
	public static String convertDoubleToString(double doubleAmount) throws MeridianException {
		return SwiftUtilsFactory.getSwiftUtils().convertDoubleToString(doubleAmount);
	}

	/**
	 * This method will convert a String to Hex.
	 * 
	 * @param inputString
	 * @return hex representation of the inputString
	 */
	public static String convertStringToHex(String inputString) throws MeridianException {
		return SwiftUtilsFactory.getSwiftUtils().convertStringToHex(inputString);
	}

	/**
	 * This method will convert a Hex value to String.
	 * 
	 * @param inputString
	 * @return - String representation of the inputString
	 */
	public static String convertHexToString(String inputString) throws MeridianException {
		return SwiftUtilsFactory.getSwiftUtils().convertHexToString(inputString);
	}

	/**
	 * @param systemName
	 * @param msgText
	 * @param msgTransformer
	 * @return Message
	 * @throws MeridianException
	 */
	public static Message convertTextToMsg(String systemName, String msgText, MessageTransformer msgTransformer) throws MeridianException {
		return SwiftUtilsFactory.getSwiftUtils().convertTextToMsg(systemName, msgText, msgTransformer);
	}

	/**
	 * Utility Method to check the presence of the flag TRNOFOURTHFIELD starting
	 * with SCTR in the sender to receiver information of the SWIFT messages
	 *
	 * @param messageName
	 * @return boolean
	 */
	public static boolean retrieveTRNOFromSCTR(String messageName) {
		return SwiftUtilsFactory.getSwiftUtils().retrieveTRNOFromSCTR(messageName);
	}

	/**
	 * Utility Method get the flag TRNOFOURTHFIELD starting with SCTR in the
	 * sender to receiver information of the SWIFT messages
	 *
	 * @param fieldValue
	 * @return String
	 */
	public static String getTRNOFromSCTR(String fieldValue) {
		return SwiftUtilsFactory.getSwiftUtils().getTRNOFromSCTR(fieldValue);
	}
}
