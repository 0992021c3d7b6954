/*
 * Reads the processing date from the cleared UHL1 header submessage of the source and stores it on
 * the PACS adapter as the interbank settlement date. The date is text made of a two-digit year and
 * a day of the year. It is parsed with java.time and then turned into a Calendar at midnight in
 * the system default zone.
 */
package com.oblatro.fbpm.bacs.mapping.incoming.common;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldMapperConfig;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldsMapper;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncomingUHL1Mapper implements IncomingBacsFieldsMapper {
    private static Logger LOGGER = LoggerFactory.getLogger(IncomingUHL1Mapper.class);

    @Override
    public void map(IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig) throws MappingException {
        Message sourceMessage = incomingBacsFieldMapperConfig.getSourceMessage();
        PacsMessageAdapter pacsMessageAdapter = incomingBacsFieldMapperConfig.getPacsMessageAdapter();

        try {
            Message uhl1 = sourceMessage.getMessage(BACSSubmessage.UHL1_CLEARED.getName());
            String processingDate = uhl1.getString(BACSFields.PROCESSING_DATE.getName());

            // yy is a two-digit year resolved against base year 2000 and DDD is the three-digit
            // day of the year, so five digits are expected once surrounding padding is trimmed.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyDDD");
            // A value that doesn't match throws DateTimeParseException, which is unchecked. It
            // therefore leaves unwrapped rather than as MappingException, and the debug log below
            // is skipped.
            LocalDate localDate = LocalDate.parse(processingDate.trim(), formatter);
            Calendar gCal = GregorianCalendar.from(localDate.atStartOfDay(ZoneId.systemDefault()));
            // The start-of-day time already has the hour, minute and millisecond at zero; only
            // these four fields are cleared, and the date fields stay as set.
            gCal.clear(Calendar.ZONE_OFFSET);
            gCal.clear(Calendar.MILLISECOND);
            gCal.clear(Calendar.HOUR);
            gCal.clear(Calendar.MINUTE);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Mapping Processing Date with value {}", processingDate);
            }
            pacsMessageAdapter.setInterBankSettlementDate(gCal);

        } catch (MessageException e) {
            throw new MappingException(e);
        }
    }
}
