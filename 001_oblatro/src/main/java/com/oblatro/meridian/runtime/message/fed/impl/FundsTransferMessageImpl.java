package com.oblatro.meridian.runtime.message.fed.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FedSubtypes;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.message.fed.FedSubMessage;
import com.oblatro.meridian.runtime.message.fed.FundsTransferMessage;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;

/**
 * This class is the funds transfer view over a FED message. It exposes typed access to its
 * submessages, derives references from the IMAD and OMAD, selects a settlement account by
 * direction and classifies the PACS type.
 */
public class FundsTransferMessageImpl extends FedMessageImpl implements FundsTransferMessage {

    private static Logger logger = Logger.getLogger(FundsTransferMessageImpl.class.getName());

    private FedSubMessage omadMessage;

    /* *
     * Constructor
     */
    public FundsTransferMessageImpl(Message msg) throws IllegalArgumentException {
        // The wrapped Message is passed to the superclass. All submessage reads in this class go
        // through the field it stores.
        super(msg);
    }

    /* *
     * Inbound transaction reference number from IMAD
     */
    @Override
    public String getTransactionRefFromIMAD() throws TransactionalException {

        FedSubMessage imad = getIMAD();
        // A message without an IMAD submessage yields null rather than an exception. Once the IMAD
        // is present, each of the three fields is mandatory.
        if (imad == null) {
            return null;
        }

        String inputCycleDate = imad.getMandatoryField(FedFields.INPUT_CYCLE_DATE.getName());
        String inputSource = imad.getMandatoryField(FedFields.INPUT_SOURCE.getName());
        String inputSeqNum = imad.getMandatoryField(FedFields.INPUT_SEQUENCE_NUMBER.getName());

        logger.debug("INPUT_CYCLE_DATE = " + inputCycleDate);
        logger.debug("INPUT_SOURCE = " + inputSource);
        logger.debug("INPUT_SEQUENCE_NUMBER = " + inputSeqNum);

        // The order of the appends defines the reference format. Reordering them would change
        // every reference produced.
        StringBuilder sb = new StringBuilder();
        sb.append(inputCycleDate);
        sb.append(inputSource);
        sb.append(inputSeqNum);

        logger.debug("Returning TransactionRef = " + sb.toString());

        return sb.toString();
    }

    /* *
     * Get Communication ID  / Transaction ID / TRNO from OMAD
     */
    @Override
    public String getTRNOFromOMAD() throws TransactionalException {

        FedSubMessage omad = getOMAD();
        // A message without an OMAD submessage yields null. Once the OMAD is present, all six
        // fields are mandatory.
        if (omad == null) {
            return null;
        }

        String outputCycleDate = omad.getMandatoryField(FedFields.OUTPUT_CYCLE_DATE.getName());
        String destinationId = omad.getMandatoryField(FedFields.DESTINATION_ID.getName());
        String outputSequenceNumber = omad.getMandatoryField(FedFields.OUTPUT_SEQUENCE_NUMBER.getName());
        String omadDate = omad.getMandatoryField(FedFields.OMADDT.getName());
        String omadTime = omad.getMandatoryField(FedFields.OMADTM.getName());

        String frbApplicationId = omad.getMandatoryField(FedFields.FRB_APPLICATION_ID.getName());

        logger.debug("OUTPUT_CYCLE_DATE = " + outputCycleDate);
        logger.debug("DESTINATION_ID = " + destinationId);
        logger.debug("OUTPUT_SEQUENCE_NUMBER = " + outputSequenceNumber);
        logger.debug("OMADDT = " + omadDate);
        logger.debug("OMADTM = " + omadTime);
        logger.debug("FRB_APPLICATION_ID = " + frbApplicationId);

        // The field widths alone delimit the parts of the result. Reordering the appends or
        // changing any field's length would alter the TRNO format.
        StringBuilder sb = new StringBuilder();
        sb.append(outputCycleDate);
        sb.append(destinationId);
        sb.append(outputSequenceNumber);
        sb.append(omadDate);
        sb.append(omadTime);
        sb.append(frbApplicationId);

        logger.debug("Returning TRNO = " + sb.toString());

        return sb.toString();
    }

    /* *
     * helper method for getting a String field on a submessage within an operative message
     */
    @Override
    public String getStringFieldOnSubMessage(String subMessageName, String fieldName) throws MessageException {
        // The submessage is looked up on the operative message held by the superclass. Only a null
        // result is treated as absent.
        Message subMessage = message.getMessage(subMessageName);
        if (subMessage == null) {
            logger.debug("Submessage is null, returning null on getStringFieldOnSubMessage.");
            return null;
        }
        return subMessage.getString(fieldName);
    }

    /* *
     * Returns the acct (by identifier) from the InstructingBank, OriginatorBank or Originator submessage (in that order)
     * for Outgoing messages.
     * 
     * Returns the acct (by identifier) from the IntermediaryBank, BeneficiaryBank or Beneficiary submessage (in that order)
     * for Incoming messages.
     */
    @Override
    public String getSettlementAccount() throws TransactionalException {

        // The direction comes from the DIRECTION field of the operative message. It decides which
        // chain of parties is searched for the settlement account.
        final Direction direction = Direction.fromString(message.getString(Fields.DIRECTION.getName()));
        // A direction string that Direction cannot parse is reported with the same exception as an
        // unsupported direction, so callers see one failure message for both cases.
        if (direction == null) {
            throw new CommonTransactionalException("Unable to determine message direction.");
        }

        // Only INCOMING and OUTGOING are handled. Any other Direction value reaches the throw
        // after the switch.
        switch (direction) {
        case INCOMING:
            return getIncomingSettlementAccount();
        case OUTGOING:
            return getOutgoingSettlementAccount();
        default: // do nothing
        }

        // This throw is reached only when the direction was parsed but is neither INCOMING nor
        // OUTGOING.
        throw new CommonTransactionalException("Unable to determine message direction.");
    }

    /**
     * This searches the outgoing parties in a fixed order: instructing bank, then originator bank,
     * then originator. The first non-blank IDENTIFIER wins, and a missing submessage counts the
     * same as a blank identifier.
     */
    private String getOutgoingSettlementAccount() throws MessageException {

        logger.debug("starting getOutgoingSettlementAccount()...");

        String insIdentifier = getStringFieldOnSubMessage(FtmSubMessages.INSTRUCTINGBANK.getName(),
                FedFields.IDENTIFIER.getName());
        logger.debug("insIdentifier=" + insIdentifier);
        // A blank identifier, such as an empty or whitespace-only string, does not stop the
        // search. The next party is tried instead.
        if (!Text.isBlank(insIdentifier)) {
            return insIdentifier;
        }

        String ogbIdentifier = getStringFieldOnSubMessage(FtmSubMessages.ORIGINATORBANK.getName(),
                FedFields.IDENTIFIER.getName());
        logger.debug("ogbIdentifier=" + ogbIdentifier);
        if (!Text.isBlank(ogbIdentifier)) {
            return ogbIdentifier;
        }

        String orgIdentifier = getStringFieldOnSubMessage(FtmSubMessages.ORIGINATOR.getName(), FedFields.IDENTIFIER
                .getName());
        logger.debug("orgIdentifier=" + orgIdentifier);
        if (!Text.isBlank(orgIdentifier)) {
            return orgIdentifier;
        }

        // This returns null, not an exception, when none of the three parties carries an
        // identifier. Callers must handle a null account.
        logger.debug("Everything is null, so returning null...");
        return null;
    }

    /**
     * This searches the incoming parties in a fixed order: intermediary bank, then beneficiary
     * bank, then beneficiary. The first non-blank IDENTIFIER is returned.
     */
    private String getIncomingSettlementAccount() throws MessageException {

        logger.debug("starting getIncomingSettlementAccount()...");

        String ibkIdentifier = getStringFieldOnSubMessage(FtmSubMessages.INTERMEDIARYBANK.getName(),
                FedFields.IDENTIFIER.getName());
        logger.debug("ibkIdentifier=" + ibkIdentifier);
        // As on the outgoing side, a blank identifier does not stop the search. Only a non-blank
        // value ends it.
        if (!Text.isBlank(ibkIdentifier)) {
            return ibkIdentifier;
        }

        String bbkIdentifier = getStringFieldOnSubMessage(FtmSubMessages.BENEFICIARYBANK.getName(),
                FedFields.IDENTIFIER.getName());
        logger.debug("bbkIdentifier=" + bbkIdentifier);
        if (!Text.isBlank(bbkIdentifier)) {
            return bbkIdentifier;
        }

        String bnfIdentifier = getStringFieldOnSubMessage(FtmSubMessages.BENEFICIARY.getName(), FedFields.IDENTIFIER
                .getName());
        logger.debug("bnfIdentifier=" + bnfIdentifier);
        if (!Text.isBlank(bnfIdentifier)) {
            return bnfIdentifier;
        }

        // This returns null when no incoming party carries an identifier.
        logger.debug("Everything is null, so returning null...");
        return null;
    }

    /* *
     * Helper method
     * Returns a FedSubMessage pojo implementation for the input submessage tag name.
     * If the submessage Message object is null, then null is returned.
     */
    private FedSubMessage getSubMessage(String subMessageName) throws MessageException {
        Message subMessage = message.getMessage(subMessageName);
        // An absent submessage is logged at debug level and returned as null. It is never reported
        // as an error, so every getter below may return null.
        if (subMessage != null) {
            return new FedSubMessageImpl(subMessage);
        } else {
            logger.debug(subMessageName + " subMessage is null, returning null.");
            return null;
        }
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getAccountCreditedInDrawdown() throws MessageException {
        return getSubMessage(FtmSubMessages.ACCOUNT_CREDITED_IN_DRAWDOWN.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getAccountDebitedInDrawdown() throws MessageException {
        return getSubMessage(FtmSubMessages.ACCOUNT_DEBITED_IN_DRAWDOWN.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getActualAmountPaid() throws MessageException {
        return getSubMessage(FtmSubMessages.ACTUAL_AMOUNT_PAID.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getAdjustmentInformation() throws MessageException {
        return getSubMessage(FtmSubMessages.ADJUSTMENT_INFORMATION.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getAmountOfNegotiatedDiscount() throws MessageException {
        return getSubMessage(FtmSubMessages.AMOUNT_OF_NEGOTIATED_DISCOUNT.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getBankToBankInformation() throws MessageException {
        return getSubMessage(FtmSubMessages.BANK_TO_BANK_INFORMATION.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getBeneficiary() throws MessageException {
        return getSubMessage(FtmSubMessages.BENEFICIARY.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getBeneficiaryAdviceInformation() throws MessageException {
        return getSubMessage(FtmSubMessages.BENEFICIARY_ADVICE_INFORMATION.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getBeneficiaryBank() throws MessageException {
        return getSubMessage(FtmSubMessages.BENEFICIARYBANK.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getBeneficiaryBankAdviceInformation() throws MessageException {
        return getSubMessage(FtmSubMessages.BENEFICIARY_BANK_ADVICE_INFORMATION.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getBeneficiaryBankInformation() throws MessageException {
        return getSubMessage(FtmSubMessages.BENEFICIARY_BANK_INFORMATION.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getBeneficiaryInformation() throws MessageException {
        return getSubMessage(FtmSubMessages.BENEFICIARY_INFORMATION.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getBusinessFunction() throws MessageException {
        return getSubMessage(FtmSubMessages.BUSINESS_FUNCTION.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getCharges() throws MessageException {
        return getSubMessage(FtmSubMessages.CHARGES.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getDateOfRemittanceDocument() throws MessageException {
        return getSubMessage(FtmSubMessages.DATE_OF_REMITTANCE_DOCUMENT.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getDrawdownDebitAccountAdviceInformation() throws MessageException {
        return getSubMessage(FtmSubMessages.DRAWDOWN_DEBIT_ACCOUNT_ADVICE_INFORMATION.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getError() throws MessageException {
        return getSubMessage(FtmSubMessages.ERROR.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getExchangeRate() throws MessageException {
        return getSubMessage(FtmSubMessages.EXCHANGE_RATE.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getFreeFormattedText() throws MessageException {
        return getSubMessage(FtmSubMessages.FREE_FORMATTED_TEXT.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getFundsTransferAmount() throws MessageException {
        return getSubMessage(FtmSubMessages.FUNDS_TRANSFER_AMOUNT.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getGrossAmountOfRemittanceDocument() throws MessageException {
        return getSubMessage(FtmSubMessages.GROSS_AMOUNT_OF_REMITTANCE_DOCUMENT.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getIMAD() throws MessageException {
        return getSubMessage(FtmSubMessages.IMAD.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getInstructedAmount() throws MessageException {
        return getSubMessage(FtmSubMessages.INSTRUCTED_AMOUNT.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getInstructingBank() throws MessageException {
        return getSubMessage(FtmSubMessages.INSTRUCTINGBANK.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getIntermediaryBank() throws MessageException {
        return getSubMessage(FtmSubMessages.INTERMEDIARYBANK.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getIntermediaryBankAdviceInformation() throws MessageException {
        return getSubMessage(FtmSubMessages.INTERMEDIARY_BANK_ADVICE_INFORMATION.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getIntermediaryBankInformation() throws MessageException {
        return getSubMessage(FtmSubMessages.INTERMEDIARY_BANK_INFORMATION.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getLocalInstrument() throws MessageException {
        return getSubMessage(FtmSubMessages.LOCALINSTRUMENT.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getMessageDisposition() throws MessageException {
        return getSubMessage(FtmSubMessages.MESSAGEDISPOSITION.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getMethodOfPayment() throws MessageException {
        return getSubMessage(FtmSubMessages.METHOD_OF_PAYMENT.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getOMAD() throws MessageException {
        return getSubMessage(FtmSubMessages.OMAD.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getOriginator() throws MessageException {
        return getSubMessage(FtmSubMessages.ORIGINATOR.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getOriginatorBank() throws MessageException {
        return getSubMessage(FtmSubMessages.ORIGINATORBANK.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getOriginatorOptionF() throws MessageException {
        return getSubMessage(FtmSubMessages.ORIGINATOR_OPTION_F.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getOriginatorToBeneficiaryInformation() throws MessageException {
        return getSubMessage(FtmSubMessages.ORIGINATOR_TO_BENEFICIARY_INFORMATION.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getPaymentNotification() throws MessageException {
        return getSubMessage(FtmSubMessages.PAYMENT_NOTIFICATION.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getPreviousMessageIdentifier() throws MessageException {
        return getSubMessage(FtmSubMessages.PREVIOUS_MESSAGE_IDENTIFIER.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getPrimaryRemittanceDocumentInfo() throws MessageException {
        return getSubMessage(FtmSubMessages.PRIMARY_REMITTANCE_DOCUMENT_INFO.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getReceiptTimestamp() throws MessageException {
        return getSubMessage(FtmSubMessages.RECEIPT_TIMESTAMP.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getReceiverDI() throws MessageException {
        return getSubMessage(FtmSubMessages.RECEIVER_DI.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getReceiverInformation() throws MessageException {
        return getSubMessage(FtmSubMessages.RECEIVER_INFORMATION.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getReferenceForBeneficiary() throws MessageException {
        return getSubMessage(FtmSubMessages.REFERENCE_FOR_BENEFICIARY.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getRelatedRemittanceInfo() throws MessageException {
        return getSubMessage(FtmSubMessages.RELATED_REMITTANCE_INFO.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getRemittanceBeneficiary() throws MessageException {
        return getSubMessage(FtmSubMessages.REMITTANCE_BENEFICIARY.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getRemittanceFreeText() throws MessageException {
        return getSubMessage(FtmSubMessages.REMITTANCE_FREE_TEXT.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getRemittanceOriginator() throws MessageException {
        return getSubMessage(FtmSubMessages.REMITTANCE_ORIGINATOR.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getSecondaryRemittanceDocumentInfo() throws MessageException {
        return getSubMessage(FtmSubMessages.SECONDARY_REMITTANCE_DOCUMENT_INFO.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getSenderDI() throws MessageException {
        return getSubMessage(FtmSubMessages.SENDER_DI.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getSenderReference() throws MessageException {
        return getSubMessage(FtmSubMessages.SENDER_REFERENCE.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getSenderSuppliedInformation() throws MessageException {
        return getSubMessage(FtmSubMessages.SENDER_SUPPLIED_INFORMATION.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getSequenceB33BCurrencyInstructedAmount() throws MessageException {
        return getSubMessage(FtmSubMessages.SEQUENCEB33B_CURRENCY_INSTRUCTED_AMOUNT.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getSequenceB50AOrderingCustomer() throws MessageException {
        return getSubMessage(FtmSubMessages.SEQUENCEB50A_ORDERING_CUSTOMER.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getSequenceB52AOrderingInstitution() throws MessageException {
        return getSubMessage(FtmSubMessages.SEQUENCEB52A_ORDERING_INSTITUTION.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getSequenceB56AIntermediary() throws MessageException {
        return getSubMessage(FtmSubMessages.SEQUENCEB56A_Intermediary.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getSequenceB57AccountWithInstitution() throws MessageException {
        return getSubMessage(FtmSubMessages.SEQUENCEB57_ACCOUNT_WITH_INSTITUTION.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getSequenceB59ABeneficiaryCustomer() throws MessageException {
        return getSubMessage(FtmSubMessages.SEQUENCEB59A_BENEFICIARY_CUSTOMER.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getSequenceB70RemittanceInformation() throws MessageException {
        return getSubMessage(FtmSubMessages.SEQUENCEB70_REMITTANCE_INFORMATION.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getSequenceB72SenderToReceiverInformation() throws MessageException {
        return getSubMessage(FtmSubMessages.SEQUENCEB72_SENDER_TO_RECEIVER_INFORMATION.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getType() throws MessageException {
        return getSubMessage(FtmSubMessages.TYPE.getName());
    }

    /**
     * @return the FedSubMessage object, or null if not available in the message
     * @throws MessageException if the submessage cannot be read
     */
    @Override
    public FedSubMessage getUnstructuredAddendaInfo() throws MessageException {
        return getSubMessage(FtmSubMessages.UNSTRUCTURED_ADDENDA_INFO.getName());
    }

    /**
     * This classifies the message into a PACS type, first by message name and then by the
     * two-digit subtype held in the TYPE submessage.
     */
    @Override
    public PacsUtil.MeridianPacsType getPacsMessageType() throws DataTypeException, MessageException {

        FedMessageName fedMessageName = FedMessageName.forName(message.getMessageName());
        // Messages with these two names map to the status type whatever their subtype. The check
        // must come before the subtype lookup, so their TYPE content is never consulted.
        if (fedMessageName.equals(FedMessageName.FTFR12) || fedMessageName.equals(FedMessageName.FTA811)) {
            return PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS;
        }
        // The subtype is read only after the message-name check. Messages that return early above
        // never need a TYPE submessage.
        double subType = getType().getDouble(FedFields.SUBTYPE.getName());
        // The subtype is read as a double, so it is truncated to an int and zero-padded to two
        // digits before the lookup. For example, 1.0 becomes "01" and 10.0 becomes "10". A
        // fractional value such as 15.7 is truncated to 15 and becomes "15".
        String subTypeStr = String.format("%02d", new Double(subType).intValue());
        FedSubtypes fedSubtype = FedSubtypes.forSubtype(subTypeStr);
        // Each recognised subtype maps to exactly one PACS type. Several reversal and response
        // subtypes share the cancellation or status result, and any subtype not listed falls
        // through to the exception below.
        switch (fedSubtype) {
        case BASIC_FUNDS_TRANSFER:
            return PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT;
        case REQUEST_FOR_REVERSAL:
        case REQUEST_FOR_REVERSAL_PRIOR:
            return PacsUtil.MeridianPacsType.ISO20022_MPMCANCELLATION;
        case REQUEST_FOR_TRANSFER:
            return PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT;
        case FUNDS_TRANSFER_FOR_REQUEST:
        case REFUSAL_FOR_REQUEST:
        case REVERSAL_OF_TRANSFER:
        case REVERSAL_OF_TRANSFER_PRIOR:
            return PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS;
        default:
            // Unrecognised subtypes are rejected rather than given a default PACS type. Callers
            // must be prepared for this unchecked exception in addition to the declared ones.
            throw new IllegalArgumentException("The FED message doesn't have a valid subtype.");
        }
    }

    /**
     *
     * A message is a cover payment when its BUSINESS_FUNCTION is 'CTP'
     * and its localinstrument code is 'COVS'.
     *
     * @return true if a cover message, false otherwise
     */
    @Override
    public boolean isCoverPayment() {
    	try {
    		String businessFunctionCode = getStringFieldOnSubMessage(FtmSubMessages.BUSINESS_FUNCTION.getName(), FedFields.BUSINESS_FUNCTION.getName());
    		String localInstrumentCode = getStringFieldOnSubMessage(FtmSubMessages.LOCALINSTRUMENT.getName(), FedFields.LOCALINSTRUMENT_CODE.getName());
    		// Both codes are compared ignoring case. Blank or absent values are treated as "not a
    		// cover payment" rather than as errors.
    		if (!Text.isBlank(businessFunctionCode) && businessFunctionCode.equalsIgnoreCase("CTP")) {
    			// The local instrument code is checked only after the business function matches
    			// "CTP".
    			if (!Text.isBlank(localInstrumentCode) && localInstrumentCode.equalsIgnoreCase("COVS")) {
    				return true;
    			} else {
    				return false;
    			}
    		} else {
    			return false;
    		}
    	} catch (MessageException e) {
    		logger.error("Could not get business function code or local instrument code from message. ", e);
    		return false;
    	}
    }

}
