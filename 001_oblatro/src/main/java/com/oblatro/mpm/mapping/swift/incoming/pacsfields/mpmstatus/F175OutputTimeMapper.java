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
 * Mapping logic from MT tag Output time to PACS FIToFIPmtSts AccptncDtTm.
 *
 */
public class F175OutputTimeMapper extends AbstractIncomingSwiftFieldsMapper
{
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
        // Only the MT011 output time field is read, and the acceptance time is set only for MT011.
        String outputTime = sourceMessage.getString(SWIFTFields.F175_MT011_Out.getName());

        if (!Text.isBlank(outputTime))
        {
            if (sourceMessage.getString(Fields.EXTERNALMESSAGETYPE.getName()).equals("MT011"))
            {
                // Expects "HHMM". Example: "0915" gives 09:15 on today's date, with the current
                // seconds kept.
                String hr = sourceMessage.getString(SWIFTFields.F175_MT011_Out.getName())
                        .substring(0, 2);
                String min = sourceMessage.getString(SWIFTFields.F175_MT011_Out.getName())
                        .substring(2, 4);

                // Only the hour and minute are replaced, so the date and seconds stay at the
                // current time.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
                calendar.set(Calendar.MINUTE, Integer.parseInt(min));
                pacsMessageAdapter.setAcceptanceDateTime(calendar);
            }

        }
        return targetMessage;
    }
}
