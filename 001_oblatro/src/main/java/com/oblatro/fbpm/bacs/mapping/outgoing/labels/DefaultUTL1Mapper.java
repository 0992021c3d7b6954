/*
 * Builds the UTL1 label sub-message of an outgoing BACS message, which holds value totals and item
 * counts, for a pacs payment or a mandate. Both map methods fetch UTL1 from the target through
 * BacsService and branch on BacsService.isSubmission. For a pacs submission, the debit and credit
 * totals are both the settlement amount in pence, with one item each. Outside submission, the
 * source message's external message type decides whether the amount goes on the debit side or the
 * credit side. For a mandate submission the totals and counts are zero, and the DDI count comes
 * from getDDICount.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing.labels;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.fbpm.bacs.mapping.outgoing.OutgoingBacsFieldsMapper;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("defaultUTL1Mapper")
public class DefaultUTL1Mapper implements OutgoingBacsFieldsMapper {

    @Autowired
    private BacsService bacsServiceImpl;

    @Override
    public Message map(Message sourceMessage, Message targetMessage,
            PacsMessageAdapter pacsMessageAdapter) throws MappingException {
        Message targetSubMessage = bacsServiceImpl.getTargetSubMessage(
                targetMessage, BACSSubmessage.UTL1);// UTL1

        setField(targetSubMessage, BACSFields.LABEL_IDENTIFIER, "UTL");
        setField(targetSubMessage, BACSFields.LABEL_NUMBER, "1");
        // Submission writes the settlement amount on both sides, so one debit item balances one
        // credit item.
        if (bacsServiceImpl.isSubmission(targetMessage)) {

            setField(targetSubMessage, BACSFields.RESERVED_UTL1, "");
            setField(targetSubMessage, BACSFields.DDICOUNT, "0000000");
                    setField(targetSubMessage, BACSFields.SERVICE_USER, "");
                    // BACSUtil.getAmountInPence converts the interbank settlement amount; the same
                    // converted value feeds both totals.
                    setField(targetSubMessage, BACSFields.DEBIT_VALUE_TOTAL, BACSUtil.getAmountInPence(pacsMessageAdapter.getInterBankSettlementAmtValue()));
                    setField(targetSubMessage, BACSFields.CREDIT_VALUE_TOTAL, BACSUtil.getAmountInPence(pacsMessageAdapter.getInterBankSettlementAmtValue()));
                    setField(targetSubMessage, BACSFields.DEBIT_ITEM_COUNT, "1");
                    setField(targetSubMessage, BACSFields.CREDIT_ITEM_COUNT, "1");
            } else {

                    try {

                            // A MessageException from reading the type is rethrown as
                            // MappingException below. If the type matches neither MPMDEBIT nor
                            // MPMPAYMENT, no totals or counts are written on this path.
                            String messageType = sourceMessage
                                            .getString(Fields.EXTERNALMESSAGETYPE.getName()); //MpmPayment or MpmDebit

                            // A debit puts one item of the settlement amount on the debit side and
                            // zeroes the credit side; a payment below does the reverse.
                            if (messageType.equals(PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType())) {     
                                    setField(targetSubMessage, BACSFields.DEBIT_VALUE_TOTAL, BACSUtil.getAmountInPence(pacsMessageAdapter.getInterBankSettlementAmtValue()));
                                    setField(targetSubMessage, BACSFields.DEBIT_ITEM_COUNT, "1");
                                    setField(targetSubMessage, BACSFields.CREDIT_VALUE_TOTAL , "0");  
                                    setField(targetSubMessage, BACSFields.CREDIT_ITEM_COUNT, "0");  
                            } else if (messageType.equals(PacsUtil.MeridianExternalMessageName.MPMPAYMENT.getType())) {
                                    setField(targetSubMessage, BACSFields.CREDIT_VALUE_TOTAL, BACSUtil.getAmountInPence(pacsMessageAdapter.getInterBankSettlementAmtValue()));
                                    setField(targetSubMessage, BACSFields.CREDIT_ITEM_COUNT, "1");       
                                    setField(targetSubMessage, BACSFields.DEBIT_VALUE_TOTAL , "0");  
                                    setField(targetSubMessage, BACSFields.DEBIT_ITEM_COUNT, "0");       
                            }
                            // Both cleared fields are blanked whatever the message type is,
                            // including one that matches neither branch.
                            setField(targetSubMessage, BACSFields.DDI_ITEM_COUNT_CLEARED, "");
                            setField(targetSubMessage, BACSFields.RESERVED_UTL1_CLEARED, "");
                            
                    } catch (MessageException e) {
                        throw new MappingException(e);    
                    }                                       
            }

        return targetSubMessage;
    }

    /**
     * Outside submission, only the label identifier and number are written.
     */
    @Override
    public Message map(Message sourceMessage, Message targetMessage,
                    MandateMessageAdapter mandateMessageAdapter)
                    throws MappingException, MessageException {
            Message targetSubMessage = bacsServiceImpl.getTargetSubMessage(
                            targetMessage, BACSSubmessage.UTL1);// UTL1

            setField(targetSubMessage, BACSFields.LABEL_IDENTIFIER, "UTL");
            setField(targetSubMessage, BACSFields.LABEL_NUMBER, "1");
            if (bacsServiceImpl.isSubmission(targetMessage)) {

                    setField(targetSubMessage, BACSFields.RESERVED_UTL1, "");
                    // The count depends on the source message's external type; see getDDICount.
                    setField(targetSubMessage, BACSFields.DDICOUNT, getDDICount(sourceMessage));
                    setField(targetSubMessage, BACSFields.SERVICE_USER, "");
                    // Mandates carry no amounts, so every total and item count is written as seven
                    // zeros.
                    setField(targetSubMessage, BACSFields.DEBIT_VALUE_TOTAL, "0000000");
                    setField(targetSubMessage, BACSFields.CREDIT_VALUE_TOTAL, "0000000");
                    setField(targetSubMessage, BACSFields.DEBIT_ITEM_COUNT, "0000000");
                    setField(targetSubMessage, BACSFields.CREDIT_ITEM_COUNT, "0000000");

            }

            return targetSubMessage;
    }

    // 2 for mandate amendments, otherwise 1
    private String getDDICount(Message sourceMessage) throws MessageException {

            return sourceMessage
                            .getString(Fields.EXTERNALMESSAGETYPE.getName())
                            .equals(PainUtil.MeridianExternalMessageName.MPMMandateAmendment
                                            .getType()) ? "2" : "1";

    }
}
