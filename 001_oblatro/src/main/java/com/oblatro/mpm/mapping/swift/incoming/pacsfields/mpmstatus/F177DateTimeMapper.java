package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Mapping logic from SWIFT Field 177 to PACS original message creation date time.
 *
 */
public class F177DateTimeMapper extends AbstractIncomingSwiftFieldsMapper
{
	private String dateFormat = "yyMMdd";
	
	/**
	 * Mapper implementation.
	 * 
	 * @return the target message
	 * @throws MessageException
	 *             In case of a problem with the message (format issues etc)
	 */
	@Override
	protected Message doMapping() throws MessageException
	{
		
		// Expects "yyMMddHHmm" with at least 10 characters. A null or shorter value throws before
		// parsing starts.
		String dateTime_string = sourceMessage.getString(SWIFTFields.F177.getName()).substring(0, 6);
		String hr = sourceMessage.getString(SWIFTFields.F177.getName()).substring(6, 8);
		String min = sourceMessage.getString(SWIFTFields.F177.getName()).substring(8, 10);
		
		DateFormat df = new SimpleDateFormat(dateFormat);
		Date dateTime = null; 
		
		try {
			// A parse failure is only printed, and the creation date time is then left unset.
			dateTime = df.parse(dateTime_string);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if (dateTime != null)
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateTime);
			// Calendar.HOUR is the 12-hour field. Example: "2401151430" gives 2024-01-15 at 14:30,
			// because the parsed midnight is AM.
			calendar.set(Calendar.HOUR, Integer.parseInt(hr));
			calendar.set(Calendar.MINUTE, Integer.parseInt(min));
			pacsMessageAdapter.setOriginalMessageCreationDateTime(calendar);
		}
		return targetMessage;
	}
}
