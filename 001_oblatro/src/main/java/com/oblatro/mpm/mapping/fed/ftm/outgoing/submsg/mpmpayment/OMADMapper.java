/*
 * For the incoming direction only, splits the user-defined OMAD value into fixed-position fields.
 * These are the output cycle date, destination ID, output sequence number, OMADDT, OMADTM, and
 * FRB_APPLICATION_ID from the remainder. Otherwise the submessage is returned without these
 * fields.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

/**
 * <p>
 * Maps payment parameters to the OMAD submessage.
 * </p>
 */
public class OMADMapper extends AbstractOutgoingSubMsgMapper {

    public OMADMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.OMAD.getName();
    }

    @Override
    protected Message doMapping() throws MessageException {

        // map only for incoming.
        if (!Text.isBlank(pacsMessageAdapter.getUserDefinedFields(FtmSubMessages.OMAD.getName()))
                && direction == Direction.INCOMING) {

            String omad = pacsMessageAdapter.getUserDefinedFields(FtmSubMessages.OMAD.getName());
            // The slices are 0-8, 8-16, 16-22, 22-26, 26-30, and 30 to the end. The value needs at
            // least 30 characters and digits in the numeric slices, or substring or parseDouble
            // throws. Numeric slices lose leading zeros, so "000042" at 16-22 becomes 42.0.
            subMessage.setField(FedFields.OUTPUT_CYCLE_DATE.getName(),
                    Double.parseDouble(omad.substring(0, 8)));
            subMessage.setField(FedFields.DESTINATION_ID.getName(), omad.substring(8, 16));
            subMessage.setField(FedFields.OUTPUT_SEQUENCE_NUMBER.getName(),
                    Double.parseDouble(omad.substring(16, 22)));
            subMessage.setField(FedFields.OMADDT.getName(),
                    Double.parseDouble(omad.substring(22, 26)));
            subMessage.setField(FedFields.OMADTM.getName(),
                    Double.parseDouble(omad.substring(26, 30)));
            // This takes every character after position 30 and is empty when the value is exactly
            // 30 characters long.
            subMessage.setField(FedFields.FRB_APPLICATION_ID.getName(),
                    omad.substring(30, omad.length()));

        }
        return subMessage;
    }
}
