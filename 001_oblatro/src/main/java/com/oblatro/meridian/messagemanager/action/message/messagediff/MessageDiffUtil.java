/*
 * Turns a Field into display text and counts line differences between two display strings.
 * getDisplayValue reads the typed value through getFieldValue and renders it by the attribute type
 * code. For strings it prefers a localized attribute and converts newlines to <br>, and it can
 * replace the text with a censor image. getDifference splits two such strings on a separator,
 * classifies each line position through MessageMerger and tallies the results in a
 * MessageDiffCount.
 */
package com.oblatro.meridian.messagemanager.action.message.messagediff;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.action.message.messagediff.MessageDiffCount.MessageDiffType;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * MessageDiffUtil is a Utility class which is basically used for
 * i) Getting the line by line difference between two strings
 * ii) Getting Display Value of the field.
 *
 */
public class MessageDiffUtil
{
	private static final Logger logger = Logger.getLogger(MessageDiffUtil.class);

    /**
     * Get the display value of a field. Line breaks are replaced by
     * <code>&lt;br&gt;</code>.
     *
     * @param field
     *            The field to get display value for.
     * @param censorVerifiableFields
     *            Allows a field requiring verification to be censored.
     * @return The field's display value.
     */
    public static String getDisplayValue(Field field, boolean censorVerifiableFields)
    {
    	logger.debug("MessageDiffUtil.getDisplayValue : start");
        StringBuffer displayValue = new StringBuffer();

        // A null field yields an empty string, which callers such as MessageDiffElem treat as
        // blank.
        if(field == null)
        {
        	logger.debug("MessageUtil.getDisplayValue : end - field is null");
            return displayValue.toString();
        }

        FieldAttributes fa = null;
        logger.debug("MessageDiffUtil.getDisplayValue : getting field attributes");
        try
        {
            fa = field.getFieldAttributes();
        }
        catch(Exception e)
        {
        	logger.error("MessageDiffUtil.getDisplayValue : ERROR occurred getting field attributes " + e.getMessage());
        }

      logger.debug("MessageDiffUtil.getDisplayValue : calling getFieldValue...");
      Object fieldValue = getFieldValue(field);


      logger.debug("MessageDiffUtil.getDisplayValue : fa.type = " + fa.type);
        // Type codes 0, 1 and 2 are string, double and date, matching the branches in
        // getFieldValue; any other code renders as an error text naming the code.
        switch(fa.type)
        {
        	case 0: // string
        		logger.debug("MessageDiffUtil.getDisplayValue : fa.type is STRING");
        		displayValue.setLength(0);
        		// A null string value leaves the buffer empty rather than appending null.
        		if (fieldValue != null)
        		{
        			displayValue.append((String)fieldValue);
        		}
        		try
				{
					// A non-blank localized attribute replaces the raw value entirely; a
					// MessageException while reading it keeps the raw value.
					String localisedValue = field.getAttribute("LocalizedFieldValue");
					if(!Text.isBlank(localisedValue))
					{
						displayValue.setLength(0);
						displayValue.append(localisedValue);
					}
				}
				catch(MessageException mde)
				{
					logger.error("MessageDiffUtil.getDisplayValue : ERROR encountered while locallizing value of field." + mde.getMessage());
				}

        		// A value of exactly "@" is shown as empty.
        		if(displayValue.toString().equals("@"))
				{
					displayValue.setLength(0);
				}


				String stringVal = displayValue.toString();

        		logger.debug("MessageDiffUtil.getDisplayValue : displayValue before replacing newline chars ='" + stringVal + "'");
	            // The first pattern matches the two characters backslash and n, the second a real
	            // newline. So both a literal backslash-n and an actual line break between a and b
	            // become "a<br>b".
	            stringVal=stringVal.replaceAll("\\\\n", "<br>");
	            stringVal=stringVal.replaceAll("\\n", "<br>");
        		logger.debug("MessageDiffUtil.getDisplayValue : displayValue after replacing newline chars ='" + stringVal + "'");

	            displayValue.setLength(0);
				displayValue.append(stringVal);
        		break;
        	case 1: // double
        		logger.debug("MessageUtil.getDisplayValue : fa.type is DOUBLE");
        		displayValue.append(String.valueOf((Double)fieldValue));
        		break;
        	case 2: // date
        		logger.debug("MessageUtil.getDisplayValue : fa.type is DATE");
        		displayValue.append(((Date)fieldValue).toString());
        		break;
			default:
				logger.debug("MessageUtil.getDisplayValue : DEFAULT");
        		displayValue.setLength(0);
        		displayValue.append("Unknown data type '" + fa.type + "'");
        		break;
        }

        try
        {
            // Censoring needs the flag and a VerificationRequired metadata value equal to "true"
            // ignoring case, and then replaces the whole text with an image tag. A
            // MessageException here leaves the text uncensored.
            if(censorVerifiableFields &&
               field.containsMetaData("VerificationRequired") &&
               "true".equalsIgnoreCase(field.getMetaData("VerificationRequired")))
            {
                displayValue.setLength(0);
                displayValue.append("<img src=\"../images/message/censoredText.gif\">");
            }
        }
        catch(MessageException e){}
        logger.debug("MessageDiffUtil.getDisplayValue : end");
        return displayValue.toString();
    }

    /**
     * @param field -
     *            Field object.
     * @return fieldValue
     */
    public static Object getFieldValue(Field field)
    {
      logger.debug("MessageDiffUtil.getFieldValue : start");
      Object fieldValue = null;
      FieldAttributes fieldAttributes = field.getFieldAttributes();
      logger.error("MessageDiffUtil.getFieldValue : fieldAttributes.type = " + fieldAttributes.type);

      try
      {
        // A DataTypeException from the typed getter is logged and null is returned; unknown type
        // codes also return null.
        switch (fieldAttributes.type)
        {
          case 0: // string
            fieldValue = field.getString();
            break;
          case 1: // double
            fieldValue = new Double(field.getDouble());
            break;
          case 2: // date
            fieldValue = field.getDate();
            break;
          default:
            // Un-Known value
            break;
        }
      }
      catch (DataTypeException dte)
      {
        logger.error("MessageDiffUtil.getFieldValue : error encountered : " + dte.getMessage());
      }

      logger.debug("MessageDiffUtil.getFieldValue : start");
      return fieldValue;
    }

    public static MessageDiffCount getDifference(String input1, String input2, String lineSeparator)
    {
    	// Only the separator is validated; null inputs are treated as empty strings.
    	if (Text.isBlank(lineSeparator)) {
    		throw new IllegalArgumentException("MessageDiff.getDifference : NULL value is not allowed for lineSeparator.");
    	}
    	MessageDiffCount msgDiffCount = new MessageDiffCount();
    	String string1 = (input1 == null) ? "" : input1;
    	String string2 = (input2 == null) ? "" : input2;
    	// split takes the separator as a regular expression and drops trailing empty pieces; an
    	// empty input still gives one empty line.
    	String[] arString1 = string1.split(lineSeparator);
    	String[] arString2 = string2.split(lineSeparator);
    	int len1 = arString1.length;
    	int len2 = arString2.length;
    	// first finding the max number of lines, so that we can compensate for null in one of the string array
    	int maxLen = len1 > len2 ? len1 : len2;
    	for (int i = 0; i < maxLen; i++) {
    		String leftString = null;
    		String rightString = null;
    		if (i < len1) {
    			leftString = arString1[i];
    		}
    		if (i < len2) {
    			rightString = arString2[i];
    		}
    		MessageDiffType diffType = MessageMerger.getDifference(leftString, rightString);
    		// Each line position adds exactly one to whichever category MessageMerger returns; a
    		// NOTAPPLICABLE result is not counted.
    		msgDiffCount.add(diffType, 1);
    	}
    	return msgDiffCount;
    }
}
