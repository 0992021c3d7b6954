/*
 * Reads six characters of F11S as a yyMMdd date and passes the resulting Calendar to the adapter
 * as the original creation time and as the original settlement date; a date that cannot be parsed
 * is only logged.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmcancellation;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* <code>F11SMTDateOfOriginalMessageMapper</code> assigns non repetitive {@link SWIFTFields#F11S} to 
* {@link PacsMessageAdapter#setOriginalMessageCreationDateTime(java.util.Calendar)} and {@link PacsMessageAdapter#setOriginalInterbankSettlementDate(java.util.Calendar)}.
*
*/

public class F11SMTDateOfOriginalMessageMapper extends AbstractIncomingSwiftFieldsMapper {
	
	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	protected Message doMapping() throws MessageException {
		String mtDate = sourceMessage.getString(SWIFTFields.F11S.getName());
		// Takes the characters at indices 5 to 10; a value shorter than 11 characters makes
		// substring throw StringIndexOutOfBoundsException, which map does not catch.
		String date = mtDate.substring(5, 11);
		
		try {
			// SimpleDateFormat is lenient by default and resolves two-digit years into a window
			// around the current date, so "230415" gives 15 April 2023 at 00:00 in the default
			// time zone.
			DateFormat dateFormat = new SimpleDateFormat("yyMMdd");
			Calendar calendar = Calendar.getInstance();
			Date newDate = dateFormat.parse(date);

			calendar.setTime(newDate);
			pacsMessageAdapter.setOriginalMessageCreationDateTime(calendar);
			pacsMessageAdapter.setOriginalInterbankSettlementDate(calendar);
		} catch (ParseException e) {
			logger.warn("Parsing error in date calculation from String to Calendar form.");
		}
		
		return targetMessage;
	}

}
