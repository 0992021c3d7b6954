package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * The <code>F175InputTimeMapper</code> class retrieves creation date time
 * from original message. The date and time represents the creation date and time of the message at the
 * first instructing agent.
 *
 */
public class F175InputTimeMapper extends AbstractOutgoingSwiftFieldsMapper {

    @Override
    protected Message doMapping() throws MessageException {
        final Calendar inTime = pacsMessageAdapter.getOriginalCreationDateTime();
        // "00" pads single digits: 9 h 5 min gives "0905".
        final DecimalFormat mFormat = new DecimalFormat("00");
        final String hr = mFormat.format(Double.valueOf(inTime.get(Calendar.HOUR_OF_DAY)));
        final String min = mFormat.format(Double.valueOf(inTime.get(Calendar.MINUTE)));
        final String inputTime = hr + min;
        final String externalMessageType = targetMessage.getString(Fields.EXTERNALMESSAGETYPE.getName());
        // MT011 uses its own 175 field; other types use the general one.
        if (externalMessageType.equals("MT011")) {
            targetMessage.setField(SWIFTFields.F175_MT011_In.getName(), inputTime);
        } else {
            targetMessage.setField(SWIFTFields.F175.getName(), inputTime);
        }
        return targetMessage;
    }

}
