package com.oblatro.meridian.runtime.message.fed.util;

import com.oblatro.meridian.exception.ParseException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 
 * Provides convenience methods for parsing between US/ISO date/time formats.
 */
public class ParserFormatterUtils {

	/**
	 * The SimpleDateFormat constants representing ISO date/time formats.
	 */
	public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * These shared SimpleDateFormat instances hold parse state, so concurrent calls through the
	 * static methods can interfere with each other.
	 */
	public static final SimpleDateFormat isoTimeFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * The SimpleDateFormat constants representing US date/time formats.
	 */
	public static final SimpleDateFormat usDateFormat8 = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Two-digit years follow SimpleDateFormat's rule of resolving to within 80 years before and 20
	 * years after the current date.
	 */
	public static final SimpleDateFormat usDateFormat6 = new SimpleDateFormat("yyMMdd");
	/**
	 * With no year in the pattern the parsed date falls in 1970, so "0315" becomes "1970-03-15".
	 */
	public static final SimpleDateFormat usDateFormat4 = new SimpleDateFormat("MMdd");
	public static final SimpleDateFormat usTimeFormat6 = new SimpleDateFormat("HHmmss");
	public static final SimpleDateFormat usTimeFormat4 = new SimpleDateFormat("HHmm");

	// returns a new instance each call, unlike the shared usDateFormat8 constant
	public static SimpleDateFormat usDateFormat8() { return new SimpleDateFormat("yyyyMMdd"); }
	
	//Logger for this class
	private static Logger logger = Logger.getLogger(ParserFormatterUtils.class.getName()); 

	/**
	 * Given a US style date of a given length, parse it to ISO
	 * format and return.
	 */
	public static String usToIsoDate(String data, int length) throws ParseException
	{
		try {
			// The length picks the input pattern; for example length 6 with "240315" gives
			// "2024-03-15", and any other length returns the input unchanged.
			switch (length)
		{
		case 4:
			return isoDateFormat.format(usDateFormat4.parse(data));
		case 6:
			return isoDateFormat.format(usDateFormat6.parse(data));
		case 8:
			return isoDateFormat.format(usDateFormat8.parse(data));
		default:
			return data;
		}
		} catch (java.text.ParseException pe) {
			throw new ParseException(pe);
		}
	}

	/**
	 * Given a US style date, parse it to ISO format and return.
	 */
	public static String usToIsoDate(String data) throws ParseException
	{
		// The length comes from the string itself, so a null input throws NullPointerException
		// instead of ParseException.
		return usToIsoDate(data, data.length());
	}

	/**
	 * Given a US style time of a given length, parse it to ISO
	 * format and return.
	 */
	public static String usToIsoTime(String data, int length) throws ParseException
	{
		try {
			// For example "1430" gives "14:30:00"; lengths other than 4 or 6 return the input
			// unchanged.
			switch (length)
		{
		case 4:
			return isoTimeFormat.format(usTimeFormat4.parse(data));
		case 6:
			return isoTimeFormat.format(usTimeFormat6.parse(data));
		default:
			return data;
		}
		} catch (java.text.ParseException pe) {
			throw new ParseException(pe);
		}
	}

	/**
	 * Given a US style time, parse it to ISO format and return.
	 */
	public static String usToIsoTime(String data) throws ParseException
	{
		return usToIsoTime(data, data.length());
	}

	/**
	 * Given an ISO style date of a given length, parse it to US
	 * format and return.
	 */
	public static String isoToUsDate(String data, int length) throws ParseException
	{
		Date date ;
		try {
			// The input must be in yyyy-MM-dd form whatever the length, and parse failures are
			// rethrown as the runtime ParseException.
			date = isoDateFormat.parse(data);
		} catch (java.text.ParseException pe) {
			throw new ParseException(pe);
		}
		// Here length picks the output width, so "2024-03-15" with length 6 gives "240315".
		switch (length)
		{
		case 4:
			return usDateFormat4.format(date);
		case 6:
			return usDateFormat6.format(date);
		case 8:
			return usDateFormat8.format(date);
		default:
			return data;
		}
	}

	/**
	 * Given an ISO style date, parse it to US format and return.
	 */
	public static String isoToUsDate(String data) throws ParseException
	{
		// An ISO date is always 10 characters long, so this overload always falls to the default
		// case and returns the input unchanged.
		return isoToUsDate(data, data.length());
	}

	/**
	 * Given an ISO style time of a given length, parse it to US
	 * format and return.
	 */
	public static String isoToUsTime(String data, int length) throws ParseException
	{
		Date date ;
		try {
			date = isoTimeFormat.parse(data);
		} catch (java.text.ParseException pe) {
			throw new ParseException(pe);
		}
		switch (length)
		{
		case 4:
			return usTimeFormat4.format(date);
		case 6:
			return usTimeFormat6.format(date);
		default:
			return data;
		}
	}

	/**
	 * Given an ISO style time, parse it to US format and return.
	 */
	public static String isoToUsTime(String data) throws ParseException
	{
		// An ISO time is 8 characters long, so this overload returns the input unchanged after
		// checking that it parses.
		return isoToUsTime(data, data.length());
	}

	/**
	 * Sets fixed starting values for the header fields and clears BatchFileID; each named field
	 * must already exist on the message.
	 */
	public static void initialiseGenericHeader(Message message, String externalMessageType, String meridianMessageType, String direction)
	throws DataTypeException, MessageException
	{
		message.setField("MessageID", 0.0);
		message.setField("CustomerID", 1.0);
		message.setField("ExternalMessageType", externalMessageType);
		message.setField("MeridianMessageType", meridianMessageType);
		message.setField("Direction", direction);
		message.getField("BatchFileID").setToNull();
	}
}
