/*
 * Builds the OMAD sub-message from one packed string that is sliced at fixed offsets: 0-8 cycle
 * date, 8-16 destination id, 16-22 sequence number, 22-26 date, 26-30 time, and everything from 30
 * on as the application id. doMapping picks the source by the inherited direction. For OUTGOING,
 * the source is the adapter's message id, and the method always returns the inherited subMessage.
 * For any other direction, the source is the user-defined-field map entry keyed by the OMAD
 * sub-message name, and a missing map or a blank entry returns null instead of a sub-message.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

/**
 * Mapper for Output Message Accountability Data (OMAD). For outgoing messages the OMAD values are taken from the
 * message id, otherwise they are taken from the OMAD user defined field.
 */
public class OMADMapper extends AbstractOutgoingSubMsgMapper {

    /**
     * Minimum message-id length for the OUTGOING slicing; a shorter id leaves the sub-message
     * without OMAD fields.
     */
    private final int OMAD_MAX_LENGTH = 34;

    public OMADMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    /**
     * Field widths passed to getFixLength in the INCOMING branch; each matches the width of its
     * slice below.
     */
    private static int OUTPUT_CYCLE_DATE_LENGTH = 8;
    private static int DESTINATION_ID_LENGTH = 8;
    private static int OUTPUT_SEQUENCE_NUMBER_LENGTH = 6;
    private static int OMAD_DATE_LENGTH = 4;
    private static int OMAD_TIME_LENGTH = 4;
    private static int FRB_APPLICATION_ID_LENGTH = 4;

    @Override
    public String getSubMessageName() {

        return FtmSubMessages.OMAD.getName();
    }

    @Override
    protected Message doMapping() throws MessageException {
        // The OUTGOING branch returns subMessage whether or not any field was set, so nothing
        // after it runs for that direction.
        if (direction == Direction.OUTGOING) {

            String messageId = pacsMessageAdapter.getMessageId();

            if (!Text.isBlank(messageId)) {

                // For an id of exactly 34 characters, the application id is characters 30-33; a
                // longer id puts all trailing characters into that field.
                if (messageId.length() >= OMAD_MAX_LENGTH) {
                    // The numeric slices are stored as doubles, so leading zeros vanish from the
                    // stored value, e.g. "000123" becomes 123.0; a slice with non-digits throws
                    // NumberFormatException.
                    subMessage.setField(FedFields.OUTPUT_CYCLE_DATE.getName(),
                            Double.parseDouble(messageId.substring(0, 8)));

                    subMessage.setField(FedFields.OUTPUT_DESTINATION_ID.getName(), messageId.substring(8, 16));
                    subMessage.setField(FedFields.OUTPUT_SEQUENCE_NUMBER.getName(),
                            Double.parseDouble(messageId.substring(16, 22)));
                    subMessage.setField(FedFields.OMADDT.getName(), Double.parseDouble(messageId.substring(22, 26)));
                    subMessage.setField(FedFields.OMADTM.getName(), Double.parseDouble(messageId.substring(26, 30)));
                    subMessage.setField(FedFields.OUTPUT_FRB_APPLICATION_ID.getName(), messageId.substring(30));
                }
            }

            return subMessage;
        }

        // From here on only non-OUTGOING messages are handled; each missing step in the chain
        // (content, map, OMAD entry) ends the mapping with null rather than an empty sub-message.
        UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();
        if (userDef == null) {
            return null;
        }
        Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();
        if (userDefMap == null) {
            return null;
        }

        String omad = userDefMap.get(FtmSubMessages.OMAD.getName());

        if (Text.isBlank(omad)) {
            return null;
        }

        if (direction == Direction.OUTGOING) {

            return null;
        }

        /*
         * start INCOMING
         */
        String outputCycleDate = "";
        String destinationId = "";
        String outputSequenceNumber = "";
        String omadDt = "";
        String omadTm = "";
        String frbApplicationId = "";

        // Unlike the OUTGOING branch, there is no length check, so the substring calls need at
        // least 30 characters in the OMAD entry.
        outputCycleDate = omad.substring(0, 8);
        destinationId = omad.substring(8, 16);
        outputSequenceNumber = omad.substring(16, 22);
        omadDt = omad.substring(22, 26);
        omadTm = omad.substring(26, 30);
        frbApplicationId = omad.substring(30);

        // Each slice goes through getFixLength with its width constant, and the numeric ones are
        // then parsed as long rather than double, e.g. a sequence slice "000042" is stored as 42.
        subMessage.setField(FedFields.OUTPUT_CYCLE_DATE.getName(),
                Long.parseLong(getFixLength(outputCycleDate, OUTPUT_CYCLE_DATE_LENGTH)));
        subMessage.setField(FedFields.OUTPUT_DESTINATION_ID.getName(),
                getFixLength(destinationId, DESTINATION_ID_LENGTH));
        subMessage.setField(FedFields.OUTPUT_SEQUENCE_NUMBER.getName(),
                Long.parseLong(getFixLength(outputSequenceNumber, OUTPUT_SEQUENCE_NUMBER_LENGTH)));
        subMessage.setField(FedFields.OMADDT.getName(), Long.parseLong(getFixLength(omadDt, OMAD_DATE_LENGTH)));
        subMessage.setField(FedFields.OMADTM.getName(), Long.parseLong(getFixLength(omadTm, OMAD_TIME_LENGTH)));
        subMessage.setField(FedFields.OUTPUT_FRB_APPLICATION_ID.getName(),
                getFixLength(frbApplicationId, FRB_APPLICATION_ID_LENGTH));

        return subMessage;
    }
}
