/*
 * Builds the data record submessage of an outgoing BACS file for a mandate message. Destination
 * fields come from the debtor agent and account, and origin fields from the creditor agent and
 * account. The service user name and destination account name come from the adapter's creditor and
 * debtor names. The transaction code is chosen from the source's external message type, and the
 * service user reference is the mandate id read straight from the source message.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing.mandates;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.fbpm.bacs.mapping.outgoing.OutgoingBacsFieldsMapper;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class MandateDataRecordMapper.
 * 
 * Mapper for data record in BACS file for Mandates
 * 
 * Only field that needs special mapping is Transaction Code
 */
@Component("mandateDataRecordMapper")
public class MandateDataRecordMapper implements OutgoingBacsFieldsMapper {

    /**
     * Locates the data record submessage within the target message.
     */
    @Autowired
    BacsService bacsServiceImpl;

    @Override
    public Message map(Message sourceMessage, Message targetMessage, MandateMessageAdapter mandateMessageAdapter)
        throws MappingException, RepositoryCacheException, MessageException {

        Message targetSubMessage = bacsServiceImpl.getTargetSubMessage(targetMessage, BACSSubmessage.DATARECORD);

        setField(targetSubMessage, 
            BACSFields.DEST_SORTING_CODE, 
            mandateMessageAdapter.getDebtorAgentClearingSystemMemberIdMemberId());
        setField(targetSubMessage, 
            BACSFields.DEST_ACC_NUMBER, 
            mandateMessageAdapter.getDebtorAccountOthrId());
        setField(targetSubMessage, BACSFields.DEST_ACC_TYPE, "0");
        // Depends on the external message type; a mandate type other than initiation or
        // cancellation leaves the code empty instead of failing.
        setField(targetSubMessage, BACSFields.TRANSACTION_CODE, getTransactionCodeBasedOnMessageType(sourceMessage));
        setField(targetSubMessage,
            BACSFields.ORIGIN_SORTING_CODE,
            mandateMessageAdapter.getCreditorAgentClearingSystemMemberIdMemberId());
        setField(targetSubMessage, 
            BACSFields.ORIGIN_ACC_NUMBER, 
            mandateMessageAdapter.getCreditorAccountOthrId());
        
        // This mapper writes no money value: the numeric reference is blank and the amount is
        // fixed at 0.
        setField(targetSubMessage, BACSFields.NUM_REFERENCE, "");
        setField(targetSubMessage, BACSFields.AMOUNT, "0");
        
        setField(targetSubMessage, 
            BACSFields.SERVICE_USER_NAME,
            mandateMessageAdapter.getCreditorName());
        
        // Read directly from the source message rather than the adapter, so a MessageException
        // here propagates out of map.
        setField(targetSubMessage,
            BACSFields.SERVICE_USER_REF,
            sourceMessage.getString(Fields.MANDATEID.getName()));

        setField(targetSubMessage,
            BACSFields.DEST_ACC_NAME,
            mandateMessageAdapter.getDebtorName());
 
        return targetSubMessage;
    }

    /**
     * Gets the transaction code based on message type.
     * 0N for add mandates, and 0C for cancel mandates
     * @param sourceMessage the source message
     * @return the transaction code, empty for other message types
     * @throws MessageException if the message type cannot be read
     */
    private String getTransactionCodeBasedOnMessageType(Message sourceMessage) throws MessageException {
        // Converts the external message type string to a mandate type. Cancellation maps to 0C,
        // initiation to 0N, and every other value to an empty string. A failure while reading the
        // type is thrown to the caller.
        String externalMessageType = sourceMessage.getString(Fields.EXTERNALMESSAGETYPE.getName());
        switch (PainUtil.MeridianExternalMessageName.getMerdianMandateType(externalMessageType)) {
            case MPMMandateCancellation: {
                return "0C";
            }
            case MPMMandateInitiation: {
                return "0N";
            }
            default : {
                return "";
            }
        }
    }

}
