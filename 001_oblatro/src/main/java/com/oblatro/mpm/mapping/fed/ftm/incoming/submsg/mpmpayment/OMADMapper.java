/*
 * Turns the numeric and text fields of the OMAD sub-message into a creation date-time and a
 * fixed-layout user-defined field named after the sub-message. Numbers are read as doubles,
 * truncated to int and zero-padded to a fixed width. The output cycle date gets 8 digits, the
 * sequence number 6, and the two OMAD values 4 each.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class OMADMapper extends AbstractIncomingSubMsgMapper {

    public OMADMapper(final PacsMessageAdapter messageAdapter) {
        super(messageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.OMAD.getName();
    }

    @Override
    protected void doMapping()  throws MessageException {

        double outputCycleDateDbl = subMessage.getDouble(FedFields.OUTPUT_CYCLE_DATE.getName());
        String outputCycleDate = String.format("%08d", new Double(outputCycleDateDbl).intValue());
        String destinationId = subMessage.getString(FedFields.DESTINATION_ID.getName());
        double outputSequenceNumberDbl = subMessage
            .getDouble(FedFields.OUTPUT_SEQUENCE_NUMBER.getName());
        // For example, a sequence number of 42.0 becomes "000042".
        String outputSequenceNumber = String.format("%06d", new Double(outputSequenceNumberDbl).intValue());
        double omadDtDbl = subMessage.getDouble(FedFields.OMADDT.getName());
        String omadDt = String.format("%04d", new Double(omadDtDbl).intValue());
        double omadTmDbl = subMessage.getDouble(FedFields.OMADTM.getName());
        String omadTm = String.format("%04d", new Double(omadTmDbl).intValue());
        String frbApplicationId = subMessage.getString(FedFields.FRB_APPLICATION_ID.getName());

        // Only the last six of the eight cycle-date digits, plus the OMAD time, go to
        // getCreationDateTime; for example, "01234567" passes "234567".
        targetMessageAdapter.setCreationDateTime(getCreationDateTime(outputCycleDate.substring(2, 8), omadTm));

        // Values are concatenated with no separators, so each padded width fixes the position of
        // the fields after it.
        targetMessageAdapter.setUserDefinedFields(FtmSubMessages.OMAD.getName(), outputCycleDate + destinationId
            + outputSequenceNumber + omadDt + omadTm + frbApplicationId);


    }
}
