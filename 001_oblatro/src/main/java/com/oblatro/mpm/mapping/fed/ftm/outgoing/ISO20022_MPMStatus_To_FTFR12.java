/*
 * Builds an FTFR12 message from a status message directly in transform, without sub-message
 * mappers, by reading the status's pacs adapter and the original payment it refers to. The
 * original payment is fetched by transaction id, using the status's original message id. Its
 * message id gives the URC, and its possible-duplicate flag gives the duplication code.
 * Fixed-position slices of the original message id and of the status's own message id fill the
 * input and output reference fields. User-defined fields of the status supply the input date and
 * time, application id and status code. postProcessing then adds the FED header and the format id.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.AbstractTransformationMapping;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.OutgoingFtmSubMessageMapper;
import com.oblatro.mpm.mapping.fed.util.FedHeaderUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * TMAP for FED FTFR12
 *
 */
public class ISO20022_MPMStatus_To_FTFR12 extends AbstractTransformationMapping {

    private final Logger logger = Logger.getLogger(ISO20022_MPMStatus_To_FTFR12.class);

    /**
     * Returns a list of mapper objects to be applied for this particular mapping scheme.
     * @return an empty list of mappers
     */
    public List<OutgoingFtmSubMessageMapper> getMappers() {
        // Always empty, because every FTFR12 field is set in transform instead.
        List<OutgoingFtmSubMessageMapper> mappers = new ArrayList<OutgoingFtmSubMessageMapper>();
        return mappers;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Message transform(TransformationMapping mapping, Message sourceMessage, Message targetMessage, Object... args)
            throws TransformationMappingException {

        //Retrieve pacs adapter
        MPMStatusPacsMessageAdapter sourceAdapter = null;
        Message originalPayment = null;

        try {
            // The cast assumes the factory returns a status adapter for this source; any other
            // adapter type throws a ClassCastException, which is not caught here.
            sourceAdapter = (MPMStatusPacsMessageAdapter) PacsMessageAdapterFactory
                    .getPacsMessageAdapter((XmlMessage) sourceMessage);

            String originalMessageID = sourceAdapter.getOriginalMessageId();

            //Search Original Payment Message
            MessageDA messageDa = AppContextManager.getBean(MessageDA.class);

            // A null result means no stored message has this transaction id, and transform then
            // skips all mapping.
            originalPayment = messageDa.getByTransactionID(originalMessageID);
            if (originalPayment != null) {

                // Set MsgDispCDnal_URC
                String urc = getURCCode(originalPayment);
                targetMessage.setField(FedFields.URC.getName(), urc);

                //MsgDuplicationCode, derived from the possibleDuplicate field
                String possibleDuplicate = originalPayment.getString(Fields.POSSIBLEDUPLICATE.getName());
                String msgDuplicationCode = sourceAdapter.getUserDefinedFields(FedFields.FTFR12_MSGDUPLICATIONCODE.getName());

                // The resulting code is a space when both values are blank, and also a space when
                // the possible-duplicate flag is N in any case; anything else gives P. For
                // example, flag Y gives P, a blank flag with a user-defined code present gives P,
                // and flag n gives a space. The user-defined code matters only when the flag is
                // blank, and its own value is never copied.
                if (Text.isBlank(possibleDuplicate) && Text.isBlank(msgDuplicationCode)) {
                    //False should be represented as a space rather than 'N'.
                    targetMessage.setField(FedFields.FTFR12_MSGDUPLICATIONCODE.getName(), " ");
                } else if (!Text.isBlank(possibleDuplicate) && possibleDuplicate.equalsIgnoreCase("N")) {
                    targetMessage.setField(FedFields.FTFR12_MSGDUPLICATIONCODE.getName(), " ");
                } else {
                    targetMessage.setField(FedFields.FTFR12_MSGDUPLICATIONCODE.getName(), "P");
                }

                //Split the original message id into the input reference fields
                // (InputCycleDate, InputCycleYear, InputSource, InputSequenceNumber)
                if (originalMessageID.length() >= 22) {

                    // Slices are 0-3 cycle year, 4-7 cycle date, 8-15 source, and 16 to the end
                    // sequence number, so in a 22-character id the last six characters form the
                    // sequence number and longer ids extend it. Numeric slices are parsed as
                    // doubles, so leading zeros are lost (000123 becomes 123.0). A non-numeric
                    // slice throws a NumberFormatException, which is not wrapped. Ids shorter than
                    // 22 characters leave all four fields unset.
                    double inputCycleDate = new Double(originalMessageID.substring(4, 8));
                    targetMessage.setField(FedFields.FTFR12_INPUTCYCLEDATE.getName(), inputCycleDate);

                    String inputSource = originalMessageID.substring(8, 16);
                    targetMessage.setField(FedFields.FTFR12_INPUTSOURCE.getName(), inputSource);

                    double inputSeqNo = new Double(originalMessageID.substring(16));
                    targetMessage.setField(FedFields.FTFR12_INPUTSEQUENCENUMBER.getName(), inputSeqNo);

                    double inputCycleYear = new Double(originalMessageID.substring(0, 4));
                    targetMessage.setField(FedFields.FTFR12_INPUTCYCLEYEAR.getName(), inputCycleYear);

                }

                //Set messageInputDate
                String inputDateTime = sourceAdapter
                        .getUserDefinedFields(FedFields.FTFR12_INPUT_DATE_N_TIME.getName());
                // Date and time, and likewise the status code below, are parsed to doubles only
                // when present; blank values leave the target fields unset rather than zero.
                if (!Text.isBlank(inputDateTime)) {
                    targetMessage.setField(FedFields.FTFR12_INPUT_DATE_N_TIME.getName(),
                            new Double(inputDateTime).doubleValue());
                }

                String inputFRBAppID = sourceAdapter.getUserDefinedFields(FedFields.FTFR12_INPUT_FRB_APPLICATIONID
                        .getName());

                if (!Text.isBlank(inputFRBAppID)) {
                    targetMessage.setField(FedFields.FTFR12_INPUT_FRB_APPLICATIONID.getName(), inputFRBAppID);
                }

                String msgStatusCD = sourceAdapter.getUserDefinedFields(FedFields.FTFR12_MSGSTATUS_CD.getName());
                if (!Text.isBlank(msgStatusCD)) {
                    targetMessage.setField(FedFields.FTFR12_MSGSTATUS_CD.getName(), new Double(msgStatusCD)
                            .doubleValue());
                }

                //Set Output Message ID
                String omad = sourceAdapter.getMessageId();
                // OMAD has same structure of MsgId
                if (omad.length() >= 34) {
                    // The status's own message id is sliced the same way up to position 22.
                    // Positions 22-29 become the output date and time, and everything from 30
                    // becomes the FRB application id, so a 34-character id leaves a four-character
                    // application id. Ids shorter than 34 characters leave all six output fields
                    // unset.
                    targetMessage.setField(FedFields.FTFR12_OUTPUTCYCLEDATE.getName(),
                            new Double(omad.substring(4, 8)).doubleValue());
                    targetMessage.setField(FedFields.FTFR12_OUTPUTSOURCE.getName(), omad.substring(8, 16));
                    targetMessage.setField(FedFields.FTFR12_OUTPUTSEQUENCENUMBER.getName(),
                            new Double(omad.substring(16, 22)).doubleValue());
                    targetMessage.setField(FedFields.FTFR12_OUTPUTDATEANDTIME.getName(),
                            new Double(omad.substring(22, 30)).doubleValue());
                    targetMessage.setField(FedFields.FTFR12_FRB_APPLICATIONID.getName(), omad.substring(30));

                    targetMessage.setField(FedFields.FTFR12_OUTPUTCYCLEYEAR.getName(),
                            new Double(omad.substring(0, 4)).doubleValue());
                }

                return targetMessage;

            } else {
                logger.debug("Could not transform mesage.");
                // The untouched source is returned, not the target, so callers get the status
                // message back when no original payment exists.
                return sourceMessage;
            }
        } catch (MessageException e) {
            // Field access failures reach callers as a TransformationMappingException.
            throw new TransformationMappingException(e);
        }

    }

    /**
     * Performs remaining post processing logic on the Message passed in.
     * 
     * @param targetMsg
     * @param sourceMsg
     * @return targetMsg
     * @throws DataTypeException
     * @throws MessageException
     */
    @Override
    public Message postProcessing(Message targetMsg, Message sourceMsg) throws DataTypeException,
            MessageException {

        //Set FED header Fields
        FedHeaderUtil.setFedHeaderFields(targetMsg, sourceMsg.getString(Fields.DIRECTION.getName()));
        // Only the format id is fixed here; the header fields depend on the source message's
        // direction.
        targetMsg.setField(FedFields.FORMAT_ID.getName(), "FTFR12");

        return targetMsg;
    }

    /**
     * Performs any pre processing logic on the Message and mapping.
     * 
     * @param sourceMsg
     * @param mapInfo
     * @return the mapInfo passed in
     * @throws DataTypeException 
     * @throws MessageException 
     * @throws CommonTransactionalException 
     */
    @Override
    public TransformationMapping preProcessing(Message sourceMsg,
            TransformationMapping mapInfo) throws DataTypeException, MessageException,
            CommonTransactionalException {
        // No preprocessing is done; the mapping info passes through unchanged.
        return mapInfo;
    }

    //Set the URC code as per the input Message
    private String getURCCode(Message sourceMsg) throws DataTypeException, MessageException {
        Double msgId = sourceMsg.getDouble(Fields.MESSAGEID.getName());
        // The id is truncated to an int and shown as eight upper-case hex digits. For example,
        // 4096.0 gives 00001000, and a negative id such as -1 gives FFFFFFFF.
        String urc = String.format("%08X", new Double(msgId).intValue());
        return urc;
    }

}
