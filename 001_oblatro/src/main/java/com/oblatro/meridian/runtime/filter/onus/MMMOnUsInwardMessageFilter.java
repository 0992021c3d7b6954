/*
 * Turns an on-us message into one that looks received. It marks the message incoming, resets its
 * message and host IDs, and rewrites the sender and destination addresses into 12-character form
 * with a fixed ninth character. It then stamps the block 2 time, date and MIR header fields from
 * the current local time. The MIR is assembled from the date, the rewritten sender and a fixed
 * ten-digit suffix.
 */
package com.oblatro.meridian.runtime.filter.onus;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTHeaderFields;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
* Manually maps the SWIFT header fields of an on-us message so that it
* can be processed as an incoming message.
*/
@Component
@Scope("prototype")
public class MMMOnUsInwardMessageFilter extends Filter
{

     private final String FIXED_SEQUENCE_AND_SESSION = "9999999999";
    /**
     * execute
     *
     * @param msg Message
     * @param context FilterContext
     * @param sessionContext SessionContext
     * @return FilterResult
     * @throws TransactionalException
     */
    @Override
    public FilterResult execute(Message msg,
                                FilterContext context,
                                SessionContext sessionContext)
                                throws TransactionalException
    {
        FilterResult filterResult = new FilterResult();
        filterResult.setResult(0);

        Calendar inTime = Calendar.getInstance();
        DecimalFormat mFormat= new DecimalFormat("00");
        DateFormat df = new SimpleDateFormat("yyMMdd");
        // The 00 pattern pads each value to two digits, so 9:05 gives 09 and 05 and a b2Time of
        // 0905. The date comes from the same instant in the default time zone.
        String hr = mFormat.format(Double.valueOf(inTime.get(Calendar.HOUR_OF_DAY)));
        String min =  mFormat.format(Double.valueOf(inTime.get(Calendar.MINUTE)));  

        String b2Time = hr+min; 
        String b2Date = df.format(inTime.getTime());

        String senderAddress = msg.getString(Fields.SENDERADDRESS.getName());
        String destinationAddress = msg.getString(Fields.DESTINATIONADDRESS.getName());
        
        // A 12-character address has its ninth character replaced with X. Any other length has X
        // inserted at index 8 and keeps only the next three characters, e.g. AAAABBCCDDD becomes
        // AAAABBCCXDDD. Addresses shorter than 11 characters throw
        // StringIndexOutOfBoundsException.
        if(senderAddress.length() == 12)
        {
        	senderAddress = senderAddress.substring(0,8)+"X"+senderAddress.substring(9, 12);
        } else
        {
        	senderAddress = senderAddress.substring(0,8)+"X"+senderAddress.substring(8, 11);
        }
        // Same rewrite as for the sender, but with A as the ninth character.
        if(destinationAddress.length() == 12)
        {
        	destinationAddress = destinationAddress.substring(0,8)+"A"+destinationAddress.substring(9, 12);
        } else
        {
        	destinationAddress = destinationAddress.substring(0,8)+"A"+destinationAddress.substring(8, 11);
        }
        

        // A 6-digit date plus the 12-character sender plus 10 digits gives a 28-character value.
        String b2Mir = b2Date + senderAddress + FIXED_SEQUENCE_AND_SESSION;
        
        
        msg.setField(Fields.DIRECTION.getName(), Direction.INCOMING.getDirection());


        msg.setField(Fields.MESSAGEID.getName(), 0D);

        msg.setField(Fields.HOSTID.getName(), "");

        msg.setField(Fields.SENDERADDRESS.getName(), senderAddress);
        msg.setField(Fields.DESTINATIONADDRESS.getName(), destinationAddress);


        // Input and output time both get the same hour-minute value.
        msg.setField(SWIFTHeaderFields.B2_O_INPUT_TIME.getName(), b2Time);
        msg.setField(SWIFTHeaderFields.B2_O_OUTPUTTIME.getName(), b2Time);
        msg.setField(SWIFTHeaderFields.B2_O_OUTPUTDATE.getName(), b2Date);
        msg.setField(SWIFTHeaderFields.B2_O_MIR.getName(), b2Mir);

        filterResult.setMessage(msg);
        return filterResult;
    }

}
