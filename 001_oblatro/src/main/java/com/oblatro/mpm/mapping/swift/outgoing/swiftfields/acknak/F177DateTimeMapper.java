package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.acknak;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

/**
 * The <code>F177DateTimeMapper</code> class retrieves date and time value
 * from original pacs.002. The date and time represents the creation date and time of the message at the
 * first instructing agent.
 *
 */
public class F177DateTimeMapper extends AbstractOutgoingSwiftFieldsMapper {

    /**
     * 
     * Retrieve the original creation date time of the SWIFT pacs.002 message
     * and convert it to new format. Date is retrieved in "yyyy-mm-dd" format
     * and final output will be "yyMMddhhmm". Time is retrieved in hhmmss.mmm
     * format and final output will be "hhmm". The creation date time is set as
     * field 177 of the target message.
     */
    @Override
    protected Message doMapping() throws MessageException {
        String creDtTm = pacsMessageAdapter.getOriginalCreationDateTime().toString();
        // Positions assume the Calendar's toString yields an ISO text such as
        // "2024-03-05T14:07:..."; substring(2, 10) keeps "24-03-05", which becomes "240305", and
        // hours and minutes are then read from 11-13 and 14-16, giving "2403051407".
        String date = creDtTm.substring(2, 10);
        date = date.replaceAll("-", "");
        String hr = creDtTm.substring(11, 13);
        String min = creDtTm.substring(14, 16);
        String time = date + hr + min;
        targetMessage.setField(SWIFTFields.F177.getName(), time);
        return targetMessage;
    }

}
