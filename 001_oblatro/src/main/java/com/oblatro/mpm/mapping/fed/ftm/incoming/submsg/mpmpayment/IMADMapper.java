/*
 * Uses the IMAD built by FedMessageUtil as both the message id and the transaction id of the pacs
 * target, and turns the input cycle date into the interbank settlement date.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class IMADMapper extends AbstractIncomingSubMsgMapper {

    public IMADMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.IMAD.getName();
    }

    @Override
    protected void doMapping() throws MessageException {

        

        final double inputCycleDateDbl = subMessage.getDouble(FedFields.INPUT_CYCLE_DATE.getName());
        // The date arrives as a double; intValue truncates it and %08d left-pads it to eight
        // digits so it fits the yyyyMMdd pattern below.
        final String inputCycleDate = String.format("%08d", new Double(inputCycleDateDbl).intValue());

        // Both ids are set before the date is parsed, so they are kept even if parsing fails.
        targetMessageAdapter.setMessageId(FedMessageUtil.getImad(subMessage));
        targetMessageAdapter.setTransactionId(FedMessageUtil.getImad(subMessage));

        try {

            final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(inputCycleDate));
                    
             targetMessageAdapter.setInterBankSettlementDate(calendar);

            } catch (ParseException e) {

                // A ParseException is only printed; the settlement date is then left unset and
                // doMapping returns normally.
                e.printStackTrace();
            }
        }

}
