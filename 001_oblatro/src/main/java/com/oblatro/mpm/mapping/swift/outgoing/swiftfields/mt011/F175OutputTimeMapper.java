/*
 * Reads the adapter's acceptance date-time and writes its hour and minute, each padded to two
 * digits, as one four-character string into field F175_MT011_Out of the returned target message.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt011;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Maps field 175 as the HHmm output time taken from the acceptance date-time.
 */
public class F175OutputTimeMapper extends AbstractOutgoingSwiftFieldsMapper
{
    @Override
    protected Message doMapping() throws MessageException
    {
        Calendar outTime = pacsMessageAdapter.getAcceptanceDateTime();
        // The "00" pattern pads single digits, and HOUR_OF_DAY gives the 24-hour clock, so 9:05
        // gives "0905" and 14:30 gives "1430".
        DecimalFormat mFormat = new DecimalFormat("00");
        String hr = mFormat.format(Double.valueOf(outTime.get(Calendar.HOUR_OF_DAY))) ;
        String min = mFormat.format(Double.valueOf(outTime.get(Calendar.MINUTE))) ;
        String outputTime = hr + min ;
        targetMessage.setField(SWIFTFields.F175_MT011_Out.getName(), outputTime);
        return targetMessage;
    }
}
