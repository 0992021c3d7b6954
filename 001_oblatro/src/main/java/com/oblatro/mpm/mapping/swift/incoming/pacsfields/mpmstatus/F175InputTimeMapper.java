package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Mapping logic from MT tag Input time to PACS original message creation date time.
 *
 */
public class F175InputTimeMapper extends AbstractIncomingSwiftFieldsMapper
{
	/**
	 * Kept as instance state, so values from one mapping call stay on the mapper until the next
	 * call overwrites them.
	 */
	private String inputTime;
	
	private String hr = null;
	private String min = null;
	
	/**
	 * Mapper implementation.
	 * 
	 * @return the target message
	 * @throws MessageException
	 *             In case of a problem with the message (format issues etc)
	 * @throws ParseException
	 *             In case of a date could not be parsed
	 */
	@Override
	protected Message doMapping() throws MessageException, ParseException
	{
		
		// MT011 reads its input time from F175_MT011_In; every other type reads F175. A null
		// message type throws here.
		if(sourceMessage.getString(Fields.EXTERNALMESSAGETYPE.getName()).equals("MT011")){
			inputTime = sourceMessage.getString(SWIFTFields.F175_MT011_In.getName()); 
		}else{
			inputTime = sourceMessage.getString(SWIFTFields.F175.getName()); 
		}
		
		if (!Text.isBlank(inputTime))
		{
			if(sourceMessage.getString(Fields.EXTERNALMESSAGETYPE.getName()).equals("MT011")){
				// Expects at least "HHMM". Example: "1430" gives 14:30. Shorter values throw
				// StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
				hr = sourceMessage.getString(SWIFTFields.F175_MT011_In.getName()).substring(0, 2);
				min = sourceMessage.getString(SWIFTFields.F175_MT011_In.getName()).substring(2, 4);
				
				// The date, seconds and milliseconds come from the current clock. Only the hour
				// and minute come from the message.
				Calendar calendar_in = Calendar.getInstance();
				calendar_in.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
				calendar_in.set(Calendar.MINUTE, Integer.parseInt(min));
				pacsMessageAdapter.setOriginalMessageCreationDateTime(calendar_in);
			}else{
				hr = sourceMessage.getString(SWIFTFields.F175.getName()).substring(0, 2);
				min = sourceMessage.getString(SWIFTFields.F175.getName()).substring(2, 4);
				
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
				calendar.set(Calendar.MINUTE, Integer.parseInt(min));
				pacsMessageAdapter.setOriginalMessageCreationDateTime(calendar);
			}
		}
		return targetMessage;
	}
}
