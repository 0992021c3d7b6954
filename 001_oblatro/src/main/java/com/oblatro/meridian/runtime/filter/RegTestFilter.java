/*
 * Picks a result code and an optional field update from the incoming message's name, for a fixed
 * set of OutMessage and InMessage names. Some branches parse the configured fieldValue with
 * FormatUtils, using the number or date format of a field in the message, and write it to the
 * configured fieldName. Parsing errors are logged at debug level and never change the chosen
 * result code. Unlisted names get result code 2.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.util.format.FormatUtils;

import org.apache.log4j.Logger;

public class RegTestFilter extends Filter
{
	public static final String _revision = "$Id: RegTestFilter.java,v 1.6 2008/11/18 12:56:36 hipolid1 Exp $";

	private static Logger logger = Logger.getLogger(RegTestFilter.class.getName());

	/**
	 * Target field for parsed values. The OutMessage8, OutMessage9, InMessage10 and InMessage12
	 * branches call equalsIgnoreCase on it, so a null here throws NullPointerException, which
	 * those catch blocks do not handle.
	 */
	private String fieldName;
	/**
	 * Raw text parsed according to the target field's format before it is written.
	 */
	private String fieldValue;

	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
	{
		// With a null msg the branches are skipped, so the result holds a null message and no
		// result code is set here.
		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		
		//FormatUtils used to amend archaic field values
		FormatUtils util = new FormatUtils();
		
		if (msg != null)
		{

			/*New Testcases for filters*/
			if (msg.getMessageName().equals("OutMessage5"))
			{
				fr.setResult(0);
				logger.debug("OutMessage5. Returning message with FILTER_STOP");
			}
			else
			if (msg.getMessageName().equals("OutMessage6"))
			{
				try
				{
					// The format of Field_ArchaicNumber drives the parse, but the value is written
					// to fieldName whatever field that names.
					FieldImpl field = (FieldImpl) msg.getField("Field_ArchaicNumber");
					msg.setField(fieldName, util.parseDouble(fieldValue, field));
				}
				catch (MessageException e)
				{
					// The exception is only logged; the result code below is still set, so a
					// failed update looks the same to the caller as a successful one.
					logger.debug(e.getMessage());
				}

				fr.setResult(1);
				logger.debug("OutMessage6. Returning message with FILTER_STOP");
			}
			else
			if (msg.getMessageName().equals("OutMessage7"))
			{
				fr.setResult(1);
				logger.debug("OutMessage7. Returning message with FILTER_STOP");
			}
			else
			if (msg.getMessageName().equals("OutMessage8"))
			{
				try
				{
					// The parser is chosen by a case-insensitive match on fieldName. A name
					// matching none of the three branches leaves the message unchanged but still
					// yields result code 0.
					if (fieldName.equalsIgnoreCase("Field_ArchaicNumber"))
					{
						FieldImpl field = (FieldImpl) msg.getField("Field_ArchaicNumber");
						msg.setField(fieldName, util.parseDouble(fieldValue, field));
					}
					else
						if (fieldName.equalsIgnoreCase("Field_String"))
						{
							msg.setField(fieldName, fieldValue);
						}
						else
							if (fieldName.equalsIgnoreCase("Field_Date"))
							{
								FieldAttributes fieldAttributes = msg.getField("Field_Date").getFieldAttributes();
								msg.setField(fieldName, util.parseDateSubtype(fieldValue, fieldAttributes));
							}
				}
				catch (MessageException e)
				{
					logger.debug(e.getMessage());
				} catch (MeridianException e) {
					logger.debug(e.getMessage());
				}

				fr.setResult(0);
				logger.debug("OutMessage8. Returning message with FILTER_NEXT");
			}
			else
			if (msg.getMessageName().equals("OutMessage9"))
			{
				// Same field handling and result code as the OutMessage8 branch.
				try
				{
					if (fieldName.equalsIgnoreCase("Field_ArchaicNumber"))
					{
						FieldImpl field = (FieldImpl) msg.getField("Field_ArchaicNumber");
						msg.setField(fieldName, util.parseDouble(fieldValue, field));
					}
					else
						if (fieldName.equalsIgnoreCase("Field_String"))
						{
							msg.setField(fieldName, fieldValue);
						}
						else
							if (fieldName.equalsIgnoreCase("Field_Date"))
							{
								FieldAttributes fieldAttributes = msg.getField("Field_Date").getFieldAttributes();
								msg.setField(fieldName, util.parseDateSubtype(fieldValue, fieldAttributes));
							}
				}
				catch (MessageException e)
				{
					logger.debug(e.getMessage());
				} catch (MeridianException e) {
					logger.debug(e.getMessage());
				}

				fr.setResult(0);
				logger.debug("OutMessage9. Returning message with FILTER_NEXT");
			}
			else
			if (msg.getMessageName().equals("OutMessage10"))
			{
				// OutMessage10, InMessage14 and any unlisted name all end with result code 2.
				fr.setResult(2);
				logger.debug("OutMessage10. Returning message with FILTER_DISCARD");
			}
			else
			if (msg.getMessageName().equals("OutMessage11"))
			{
				fr.setResult(1);
				logger.debug("OutMessage11. Returning message with FILTER_STOP");
			}
			else
			if (msg.getMessageName().equals("InMessage8"))
			{
				try
				{
					// The date format comes from Field_DayCount even when fieldName names a
					// different field.
					FieldAttributes fieldAttributes = msg.getField("Field_DayCount").getFieldAttributes();
					msg.setField(fieldName, util.parseDateSubtype(fieldValue, fieldAttributes));
				}
				catch (MessageException e)
				{
					logger.debug(e.getMessage());
				} catch (MeridianException e) {
					logger.debug(e.getMessage());
				}

				fr.setResult(1);
				logger.debug("InMessage8. Returning message with FILTER_STOP");
			}
			else
			if (msg.getMessageName().equals("InMessage9"))
			{
				fr.setResult(1);
				logger.debug("InMessage9. Returning message with FILTER_STOP");
			}
			else
			if (msg.getMessageName().equals("InMessage10"))
			{
				// Field_Number is parsed as a number with its own field definition; Field_DayCount
				// and Field_SynonDate are each parsed as dates using their own attributes.
				try
				{
					if (fieldName.equalsIgnoreCase("Field_DayCount"))
					{
						FieldAttributes fieldAttributes = msg.getField("Field_DayCount").getFieldAttributes();
						msg.setField(fieldName, util.parseDateSubtype(fieldValue, fieldAttributes));
					}
					else
						if (fieldName.equalsIgnoreCase("Field_Number"))
						{
							FieldImpl field = (FieldImpl) msg.getField("Field_Number");
							msg.setField(fieldName, util.parseDouble(fieldValue, field));
						}
						else
							if (fieldName.equalsIgnoreCase("Field_SynonDate"))
							{
								FieldAttributes fieldAttributes = msg.getField("Field_SynonDate").getFieldAttributes();
								msg.setField(fieldName, util.parseDateSubtype(fieldValue, fieldAttributes));
							}
				}
				catch (MessageException e)
				{
					logger.debug(e.getMessage());
				} catch (MeridianException e) {
					logger.debug(e.getMessage());
				}

				fr.setResult(0);
				logger.debug("InMessage10. Returning message with FILTER_NEXT");
			}
			else
			if (msg.getMessageName().equals("InMessage11"))
			{
				fr.setResult(1);
				logger.debug("InMessage11. Returning message with FILTER_STOP");
			}
			else
			if (msg.getMessageName().equals("InMessage12"))
			{
				// Same field handling and result code as the InMessage10 branch.
				try
				{
					if (fieldName.equalsIgnoreCase("Field_DayCount"))
					{
						FieldAttributes fieldAttributes = msg.getField("Field_DayCount").getFieldAttributes();
						msg.setField(fieldName, util.parseDateSubtype(fieldValue, fieldAttributes));
					}
					else
						if (fieldName.equalsIgnoreCase("Field_Number"))
						{
							FieldImpl field = (FieldImpl) msg.getField("Field_Number");
							msg.setField(fieldName, util.parseDouble(fieldValue, field));
						}
						else
							if (fieldName.equalsIgnoreCase("Field_SynonDate"))
							{
								FieldAttributes fieldAttributes = msg.getField("Field_SynonDate").getFieldAttributes();
								msg.setField(fieldName, util.parseDateSubtype(fieldValue, fieldAttributes));
							}
				}
				catch (MessageException e)
				{
					logger.debug(e.getMessage());
				} catch (MeridianException e) {
					logger.debug(e.getMessage());
				}

				fr.setResult(0);
				logger.debug("InMessage12. Returning message with FILTER_NEXT");
			}
			else
			if (msg.getMessageName().equals("InMessage13"))
			{
				fr.setResult(1);
				logger.debug("InMessage13. Returning message with FILTER_STOP");
			}
			else
			if (msg.getMessageName().equals("InMessage14"))
			{
				fr.setResult(2);
				logger.debug("InMessage14. Returning message with FILTER_DISCARD");
			}
			else
			{
				// Reached for any message name not listed above, including names that differ only
				// in case, since the checks use equals.
				fr.setResult(2);
				logger.debug("Unexpected message type. Returning message with FILTER_NEXT");
			}
		}

		return fr;
	}

	/**
	 * The value is stored on the instance and read by every later call to execute until it is
	 * replaced.
	 */
	public void setFieldName(String val)
	{
		fieldName = val;
	}

	public void setFieldValue(String val)
	{
		fieldValue = val;
	}
}
