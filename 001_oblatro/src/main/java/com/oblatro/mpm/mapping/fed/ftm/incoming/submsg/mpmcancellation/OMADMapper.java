/*
 * Rebuilds the originator message authentication data string from six fields of an incoming
 * submessage and stores it as a user-defined field keyed by the OMAD submessage name. Numeric
 * parts are truncated to integers and zero-padded to fixed widths, while the destination and
 * application IDs are appended as text. The IMAD mapper reads the same cycle date and OMAD time
 * from this section as its related submessage to set the creation time.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Mapping class for 'Originator Message Authentication Data' submessage sections
 */

public class OMADMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Constructor
     * 
     * @param sourceMessageAdapter Source message adapter
     */
    public OMADMapper(PacsMessageAdapter sourceMessageAdapter) {
        super(sourceMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.OMAD.getName();
    }

    @Override
    protected void doMapping() throws MessageException {

        // Output cycle date, zero-padded to 8 digits
        double outputCycleDateDbl = subMessage.getDouble(FedFields.OUTPUT_CYCLE_DATE.getName());
        String outputCycleDateStr = String.format("%08d", new Double(outputCycleDateDbl).intValue());

        // Destination ID
        String destinationId = subMessage.getString(FedFields.DESTINATION_ID.getName());

        // Output Sequence Number
        double outputSequenceNumberDbl = subMessage.getDouble(FedFields.OUTPUT_SEQUENCE_NUMBER.getName());
        // intValue drops any fraction before padding, so sequence number 42 becomes "000042".
        String outputSequenceNumberStr = String.format("%06d", new Double(outputSequenceNumberDbl).intValue());

        // OMAD Date, zero-padded to 4 digits
        double omadDtDbl = subMessage.getDouble(FedFields.OMADDT.getName());
        String omadDtStr = String.format("%04d", new Double(omadDtDbl).intValue());

        // OMADTM - OMAD Time
        double omadTmDbl = subMessage.getDouble(FedFields.OMADTM.getName());
        String omadTmStr = String.format("%04d", new Double(omadTmDbl).intValue());

        // FRB Application ID
        String frbApplicationId = subMessage.getString(FedFields.FRB_APPLICATION_ID.getName());

        String omad = "";
        // Any single non-zero number or non-blank text triggers the build. Zero numbers then still
        // appear as padded zeros, such as "00000000" for the cycle date.
        if ((outputCycleDateDbl != 0) || (!Text.isBlank(destinationId))
                || (outputSequenceNumberDbl != 0) || (omadDtDbl != 0) || (omadTmDbl != 0)
                || (!Text.isBlank(frbApplicationId))) {
            // Parts are concatenated with no separators in a fixed order, giving 8, 6, 4 and 4
            // digits around the two text IDs.
            omad = outputCycleDateStr
                    + destinationId
                    + outputSequenceNumberStr
                    + omadDtStr
                    + omadTmStr
                    + frbApplicationId;
        }
        if (!Text.isBlank(omad)) {
            targetMessageAdapter.setUserDefinedFields(FtmSubMessages.OMAD.getName(), omad);
        }
    }
}
