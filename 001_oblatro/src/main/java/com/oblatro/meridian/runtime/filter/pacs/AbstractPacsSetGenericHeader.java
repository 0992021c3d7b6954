/*
 * Fills blank routing and header fields of a payment-related Message, mostly from the
 * PacsMessageAdapter that wraps it, and sometimes from the stored original message, database
 * lookups or the rules engine. Most setters write a field only when the message leaves it blank,
 * so a value set earlier is kept. Some setters read fields written by others: setAmount reads
 * CURRENCYCODE, and setOriginalTransactionId reads ORIGINALBATCHMESSAGEID. The two outward address
 * setters share one static ExternalReferenceKeys value, which is cached across calls and
 * instances. Inbound sender and destination addresses depend on the message family: payments,
 * direct debits, status messages and cancellations each map them differently.
 */
package com.oblatro.meridian.runtime.filter.pacs;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.DirectDebit01PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.Payment01PacsMessageAdapter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.dataaccess.QBEHostSystem;
import com.oblatro.meridian.userapi.dataaccess.QBEHostSystemRouting;
import com.oblatro.meridian.userapi.dataaccess.QBEOutcomeById;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.userapi.domainobjects.HostSystem;
import com.oblatro.meridian.userapi.domainobjects.HostSystemRouting;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.domainobjects.Outcome;
import com.oblatro.meridian.userapi.domainobjects.OutcomeHeader;
import com.oblatro.meridian.userapi.domainobjects.Rules;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.rules.MessageRulesEngineService;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Abstract Spring component holding reusable field setters for pacs message filters; it keeps no
 * per-message state, and its only field that changes is the shared static reference key.
 */
@Component
public abstract class AbstractPacsSetGenericHeader extends AbstractMessageFilter {

/**
 * Name of the external reference key that the outward address setters look up;
 * Boolean.parseBoolean of its value decides whether blank STEP2 addresses are filled.
 */
private static final String POPULATE_MESSAGE = "PopulateSenderDestinationAddress";

/**
 * Static, so every instance and subclass shares one value: it is loaded the first time an outward
 * address setter finds it null, or set directly through setExternalReferenceKeys.
 */
private static ExternalReferenceKeys externalReferenceKeys;

/**
 * The body is empty, so calling this on a class that does not override it leaves the message
 * unchanged.
 */
public void setGenericHeader(Message message) throws TransactionalException {
}

/**
 * Keeps a non-blank CURRENCYCODE and otherwise copies the adapter's currency; setAmount later
 * reads this field to choose fraction digits, so running this first lets a message without a
 * currency get the adapter's currency before the amount is scaled.
 */
public void setCurrency(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException,
        MessageException {
    String ccy = message.getString(Fields.CURRENCYCODE.getName());
    if (ccy == null || ccy.trim().length() <= 0) {
    // With more than one transaction, the group-level total settlement currency is used; with one,
    // or with zero, the single transaction's currency is read instead.
    if (pacsMessageAdapter.getTotalNumberOfTransactions() > 1) {
    ccy = pacsMessageAdapter.getTotalInterBankSettlementCcy();
    } else {
    ccy = pacsMessageAdapter.getInterBankSettlementAmtCcy();
    }
    message.setField(Fields.CURRENCYCODE.getName(), ccy);
    }
}

/**
 * Treats an AMOUNT of zero or less as unset and replaces it with the settlement amount in minor
 * units, stored as a double; a positive amount is left as it is.
 */
public void setAmount(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException,
        MessageException {
    double amount = message.getDouble(Fields.AMOUNT.getName());
    String ccy = message.getString(Fields.CURRENCYCODE.getName());
    if (amount <= 0) {
    BigDecimal interBankSettlementAmount;

    // The transaction count picks the source: for a two-transaction batch totalling 250.50 in a
    // two-digit currency, the group total is used and the stored result is 25050.0.
    if (pacsMessageAdapter.getTotalNumberOfTransactions() > 1) {
    interBankSettlementAmount = pacsMessageAdapter.getTotalInterBankSettlementAmount();
    } else {
    interBankSettlementAmount = pacsMessageAdapter.getInterBankSettlementAmtValue();
    }

    // The currency comes from the CURRENCYCODE read above, so it is the value setCurrency wrote if
    // that ran earlier on this message.
    int fractionUnits = CurrencyEx.getDefaultFractionDigits(ccy);
    // Converts the decimal settlement amount into minor units using the currency's default
    // fraction digits, e.g. 12.34 with 2 digits becomes 1234.0.
    double pacsAmount = interBankSettlementAmount.movePointRight(fractionUnits).doubleValue();

    message.setField(Fields.AMOUNT.getName(), pacsAmount);
    }
}

/**
 * Fills a blank VALUEDATE from the interbank settlement date; if the adapter has no date, the
 * field stays blank.
 */
public void setValueDate(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException,
        MessageException {
    String valueDate = message.getString(Fields.VALUEDATE.getName());
    if (valueDate == null || valueDate.trim().length() <= 0) {
    Calendar interBankSettlementDate = pacsMessageAdapter.getInterBankSettlementDate();
    if (interBankSettlementDate != null) {
        // A new formatter is created on each call; it renders the Calendar's instant in the JVM
        // default time zone as eight digits with no separators.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        valueDate = dateFormat.format(interBankSettlementDate.getTime());
        message.setField(Fields.VALUEDATE.getName(), valueDate);
    }
    }
}

/**
 * Fills a blank HOSTID and HOSTTYPE from the stored message whose batch message id equals the
 * adapter's original message id, so a status message inherits the host of the message it answers.
 */
public void setStatusMessageHostID(Message message, PacsMessageAdapter pacsMessageAdapter)
        throws DataTypeException, MessageException {

    String hostId = (message.getString(Fields.HOSTID.getName()));
    if (hostId == null || hostId.trim().length() <= 0) {
    // get original MessageId and get hostid and host type from original
    // message
    String originalMessageId = pacsMessageAdapter.getOriginalMessageId();
    QBEBatchMessageId qbe = new QBEBatchMessageId();
    qbe.setBatchMessageId(originalMessageId);
    // Only the first returned entry is used, so if several stored messages share the batch id,
    // whichever the finder returns first decides the host.
    List<MessageDomainObject> messageDomainObjectList = (List) MessageDomainObject.find(qbe);
    if (messageDomainObjectList != null && !messageDomainObjectList.isEmpty()) {
        MessageDomainObject messageDomainObject = messageDomainObjectList.get(0);
        if (messageDomainObject != null) {
            hostId = messageDomainObject.getHostId();
            message.setField(Fields.HOSTID.getName(), hostId);
            message.setField(Fields.HOSTTYPE.getName(), messageDomainObject.getHostType());
            // Returning here skips the SYSTEM fallback once a stored message supplied both host
            // fields.
            return;
        }
    }
    // Reached when no stored message matches or the first entry is null; both fields get the
    // literal SYSTEM.
    message.setField(Fields.HOSTID.getName(), "SYSTEM");
    message.setField(Fields.HOSTTYPE.getName(), "SYSTEM");
    }
}

/**
 * Cancellations resolve their host in the same way as status messages, through the original
 * message's batch id.
 */
public void setCancellationMessagHostID(Message message, PacsMessageAdapter pacsMessageAdapter)
        throws DataTypeException, MessageException {
    // Logic same as status
    setStatusMessageHostID(message, pacsMessageAdapter);
}

/**
 * For a payment with a blank HOSTID, the host is routed by the creditor agent, and the host type
 * is then read from the host system table.
 */
public void setPaymentMessageHostID(Message message, PacsMessageAdapter pacsMessageAdapter)
        throws DataTypeException, MessageException {
    String hostId = (message.getString(Fields.HOSTID.getName()));
    if (hostId == null || hostId.trim().length() <= 0) {
    // Only the first element of the creditor agent array is used for routing.
    String creditorAgent = pacsMessageAdapter.getCreditorAgent()[0];
    hostId = getHostID(creditorAgent);
    setHostIdHostType(message, hostId);
    }
}

/**
 * Direct debits route by the debtor agent instead, the mirror of payments, using the first element
 * of the array.
 */
public void setDirectDebitMessageHostID(Message message, PacsMessageAdapter pacsMessageAdapter)
        throws DataTypeException, MessageException {
    String hostId = (message.getString(Fields.HOSTID.getName()));
    if (hostId == null || hostId.trim().length() <= 0) {
    String debtorAgent = pacsMessageAdapter.getDebtorAgent()[0];
    hostId = getHostID(debtorAgent);
    setHostIdHostType(message, hostId);
    }
}

/**
 * A null host id leaves both fields unchanged; otherwise HOSTID is written and HOSTTYPE is taken
 * from the HostSystem row read for that id, including the SYSTEM fallback id.
 */
protected void setHostIdHostType(Message message, String hostId) throws DataTypeException, MessageException {
    if (hostId != null) {
    QBEHostSystem qbe = new QBEHostSystem();
    qbe.setHostId(hostId);
    HostSystem hostSystem = (HostSystem) HostSystem.read(qbe);
    message.setField(Fields.HOSTID.getName(), hostId);
    message.setField(Fields.HOSTTYPE.getName(), hostSystem.getHostType());
    }
}

/**
 * Maps an agent identifier to a host id through the host system routing table, and returns the
 * literal SYSTEM when no routing row matches.
 */
@Deprecated
protected String getHostID(String agentId) {

    HostSystemRouting objHostSystemRouting;
    QBEHostSystemRouting qbe = new QBEHostSystemRouting();

    // Identifiers longer than 12 characters are cut to their first 12, so a 15-character agent id
    // is looked up by its first 12; blank ids and ids of 12 or fewer characters are passed
    // unchanged.
    String bic = Text.isBlank(agentId) || agentId.length() <= 12 ? agentId : agentId.substring(0, 12);
    qbe.setBIC(bic);
    objHostSystemRouting = (HostSystemRouting) HostSystemRouting.read(qbe);
    if (objHostSystemRouting != null) {
    return objHostSystemRouting.getHostId();
    }

    return "SYSTEM";
}

/**
 * Always writes BATCHMSGID from the adapter's message id, and writes TRANSACTIONID from the first
 * transaction id only when the batch holds exactly one transaction and one of three branches
 * matches.
 */
public void setPacsBatchMessageId(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException,
        MessageException {

    message.setField(Fields.BATCHMSGID.getName(), pacsMessageAdapter.getMessageId());
    // The branches are tested in order: the status and first reason code check, then any group
    // status other than PART (compared without case), then positive resolution, reversal or
    // reject. Only the first match is tested for the single-transaction count.
    if (isPCFMessage(message, pacsMessageAdapter.getTransactionStatus())) {
    if (pacsMessageAdapter.getTotalNumberOfTransactions() == 1) {
        message.setField(Fields.TRANSACTIONID.getName(), pacsMessageAdapter.getTransactionId()[0]);
    }
    } else if (pacsMessageAdapter.getGroupStatus() != null
            && !pacsMessageAdapter.getGroupStatus().equalsIgnoreCase("PART")) {
    // Group statuses such as a non-partial group outcome reach here, while PART falls through to
    // the status-type checks below.
    if (pacsMessageAdapter.getTotalNumberOfTransactions() == 1) {
        message.setField(Fields.TRANSACTIONID.getName(), pacsMessageAdapter.getTransactionId()[0]);
    }
    } else if (isPositiveResolution(message) || isReversal(message) || isReject(message)) {
    if (pacsMessageAdapter.getTotalNumberOfTransactions() == 1) {
        message.setField(Fields.TRANSACTIONID.getName(), pacsMessageAdapter.getTransactionId()[0]);
    }
    }
}

/**
 * Fills a blank ORIGINALBATCHMESSAGEID from the adapter; setOriginalTransactionId reads this
 * field, so calling this first makes both fields agree for batches.
 */
public void setOriginalMesssageId(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException,
        MessageException {
    String originalMessageId = message.getString(Fields.ORIGINALBATCHMESSAGEID.getName());
    if (originalMessageId == null || originalMessageId.trim().length() <= 0) {
    message.setField(Fields.ORIGINALBATCHMESSAGEID.getName(), pacsMessageAdapter.getOriginalMessageId());
    }
}

/**
 * Fills a blank ORIGINALTRANSACTIONID: a single-transaction message gets the original transaction
 * id, and any other count gets the original batch message id.
 */
public void setOriginalTransactionId(Message message, PacsMessageAdapter pacsMessageAdapter)
        throws DataTypeException, MessageException {
    String originalTxId = message.getString(Fields.ORIGINALTRANSACTIONID.getName());
    if (originalTxId == null || originalTxId.trim().length() <= 0) {
    if (pacsMessageAdapter.getTotalNumberOfTransactions() == 1) {
        message.setField(Fields.ORIGINALTRANSACTIONID.getName(), pacsMessageAdapter.getOriginalTransactionId());
    } else {
        // For batches the transaction-level id is replaced by the batch id, preferring the value
        // already on the message over the adapter's.
        String originalMessageId = message.getString(Fields.ORIGINALBATCHMESSAGEID.getName());
        if (originalMessageId == null || originalMessageId.trim().length() <= 0) {
        originalMessageId = pacsMessageAdapter.getOriginalMessageId();
        }
        message.setField(Fields.ORIGINALTRANSACTIONID.getName(), originalMessageId);

    }
    }
}

/**
 * For incoming messages with a blank TRNO, copies the transaction id only when the adapter returns
 * exactly one; a null array or several ids leave TRNO blank.
 */
protected void setTRNO(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException,
        MessageException {
    String direction = message.getString(Fields.DIRECTION.getName());
    if (direction != null && direction.equalsIgnoreCase(Direction.INCOMING.getDirection())) {

    String trn = message.getString(Fields.TRNO.getName());
    if (Text.isBlank(trn) && pacsMessageAdapter.getTransactionId() != null && pacsMessageAdapter.getTransactionId().length == 1) {
        message.setField(Fields.TRNO.getName(), pacsMessageAdapter.getTransactionId()[0]);
    }
    }

}

/**
 * For incoming payments the sender is the debtor agent's address, read from whichever of the two
 * payment adapter types wraps the message; outgoing messages are left unchanged.
 */
public void setPaymentMessageSenderAddress(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException,
    MessageException {
    String direction = message.getString(Fields.DIRECTION.getName());
    if (direction != null && direction.equalsIgnoreCase(Direction.INCOMING.getDirection())) {
        String senderAddress = null;

        if (pacsMessageAdapter instanceof Payment01PacsMessageAdapter) {
            senderAddress = ((Payment01PacsMessageAdapter) pacsMessageAdapter).getDebtorAgentAddress();
        } else if (pacsMessageAdapter instanceof MPMPaymentPacsMessageAdapter) {
            senderAddress = ((MPMPaymentPacsMessageAdapter) pacsMessageAdapter).getDebtorAgentAddress();
        }
        String network = message.getString(Fields.NETWORK.getName());
        // On the FED network, a blank debtor agent address falls back to the group header
        // instructing agent clearing system member id.
        if(Text.isBlank(senderAddress) && CSMNetwork.FED.equals(network)){
            senderAddress =  ((MPMPaymentPacsMessageAdapter) pacsMessageAdapter).getGrpHdrInstgAgtClrSysMemId();
        }

        // A null address leaves SENDERADDRESS as it was, so an earlier value is not erased.
        if (senderAddress != null) {
            message.setField(Fields.SENDERADDRESS.getName(), senderAddress);
        }
    }
}

/**
 * For incoming direct debits the roles are reversed from payments: the sender is the creditor
 * agent's address.
 */
public void setDirectDebitMessageSenderAddress(Message message, PacsMessageAdapter pacsMessageAdapter)
        throws DataTypeException, MessageException {
    String direction = message.getString(Fields.DIRECTION.getName());
    if (direction != null && direction.equalsIgnoreCase(Direction.INCOMING.getDirection())) {
    String senderAddress = null;
    if (pacsMessageAdapter instanceof DirectDebit01PacsMessageAdapter) {
        senderAddress = ((DirectDebit01PacsMessageAdapter) pacsMessageAdapter).getCreditorAgentAddress();
    }
    else  if (pacsMessageAdapter instanceof MPMDirectDebitPacsMessageAdapter) {
        senderAddress = ((MPMDirectDebitPacsMessageAdapter) pacsMessageAdapter).getCreditorAgentAddress();
    }
    if (senderAddress != null) {
        message.setField(Fields.SENDERADDRESS.getName(), senderAddress);
    }
    }
}

/**
 * For an incoming cancellation, copies SENDERADDRESS from the original message returned by
 * CommonCSMService.getOrigMsg; the local starts null, so that lookup runs on every incoming call.
 */
public void setCancellationMsgSenderAddress(Message message, PacsMessageAdapter pacsMessageAdapter)
        throws DataTypeException, MessageException, CommonTransactionalException {
    String direction = message.getString(Fields.DIRECTION.getName());
    if (direction != null && direction.equalsIgnoreCase(Direction.INCOMING.getDirection())) {
    String senderAddress = null;
    if (Text.isBlank(senderAddress)) {
        Message orignalMsg = AppContextManager.getBean(CommonCSMService.class).getOrigMsg(message);
        senderAddress = orignalMsg.getString(Fields.SENDERADDRESS.getName());
    }
    if (senderAddress != null) {
        message.setField(Fields.SENDERADDRESS.getName(), senderAddress);
    }
    }
}

/**
 * Looks up the original message through CommonCSMService on every incoming call, and writes
 * SENDERADDRESS only when the original's destination address is non-null.
 */
public void setStatusMsgSenderAddress(Message message, PacsMessageAdapter pacsMessageAdapter)
        throws DataTypeException, MessageException, CommonTransactionalException {
    String direction = message.getString(Fields.DIRECTION.getName());
    if (direction != null && direction.equalsIgnoreCase(Direction.INCOMING.getDirection())) {
    String senderAddress = null;
    // the sender of a status message is the destination of the original message
    if (Text.isBlank(senderAddress)) {
        Message orignalMsg = AppContextManager.getBean(CommonCSMService.class).getOrigMsg(message);
        senderAddress = orignalMsg.getString(Fields.DESTINATIONADDRESS.getName());
    }
    if (senderAddress != null) {
        message.setField(Fields.SENDERADDRESS.getName(), senderAddress);
    }
    }
}

/**
 * For incoming payments the destination is the creditor agent's address, the counterpart of the
 * debtor agent used as sender.
 */
public void setPaymentMessageDestinationAddress(Message message, PacsMessageAdapter pacsMessageAdapter)
        throws DataTypeException, MessageException {
    String direction = message.getString(Fields.DIRECTION.getName());
    if (direction != null && direction.equalsIgnoreCase(Direction.INCOMING.getDirection())) {
    String destinationAddress = null;
    if (pacsMessageAdapter instanceof Payment01PacsMessageAdapter) {
        destinationAddress = ((Payment01PacsMessageAdapter) pacsMessageAdapter).getCreditorAgentAddress();
    }
    else  if (pacsMessageAdapter instanceof MPMPaymentPacsMessageAdapter) {
        destinationAddress = ((MPMPaymentPacsMessageAdapter) pacsMessageAdapter).getCreditorAgentAddress();
    }
    String network = message.getString(Fields.NETWORK.getName());
    // On the FED network, a blank creditor agent address falls back to the group header instructed
    // agent clearing system member id.
    if(Text.isBlank(destinationAddress) && CSMNetwork.FED.equals(network)){
        destinationAddress =  ((MPMPaymentPacsMessageAdapter) pacsMessageAdapter).getGrpHdrInstdAgtClrSysMemId();
    }
    if (destinationAddress != null) {
        message.setField(Fields.DESTINATIONADDRESS.getName(), destinationAddress);
    }
    }
}

/**
 * A cancellation keeps the original message's direction of travel: its destination is copied from
 * the original's DESTINATIONADDRESS.
 */
public void setCancellationMsgDestinationAddress(Message message, PacsMessageAdapter pacsMessageAdapter)
        throws DataTypeException, MessageException, CommonTransactionalException {
    String direction = message.getString(Fields.DIRECTION.getName());
    if (direction != null && direction.equalsIgnoreCase(Direction.INCOMING.getDirection())) {
    String destinationAddress = null;
    if (Text.isBlank(destinationAddress)) {
        Message orignalMsg = AppContextManager.getBean(CommonCSMService.class).getOrigMsg(message);
        destinationAddress = orignalMsg.getString(Fields.DESTINATIONADDRESS.getName());
    }
    if (destinationAddress != null) {
        message.setField(Fields.DESTINATIONADDRESS.getName(), destinationAddress);
    }
    }
}

/**
 * Status messages travel back: the destination is the original message's SENDERADDRESS, mirroring
 * setStatusMsgSenderAddress.
 */
public void setStatusMsgDestinationAddress(Message message, PacsMessageAdapter pacsMessageAdapter)
        throws DataTypeException, MessageException, CommonTransactionalException {
    String direction = message.getString(Fields.DIRECTION.getName());
    if (direction != null && direction.equalsIgnoreCase(Direction.INCOMING.getDirection())) {
    String destinationAddress = null;
    if (Text.isBlank(destinationAddress)) {
        Message orignalMsg = AppContextManager.getBean(CommonCSMService.class).getOrigMsg(message);
        destinationAddress = orignalMsg.getString(Fields.SENDERADDRESS.getName());
    }
    if (destinationAddress != null) {
        message.setField(Fields.DESTINATIONADDRESS.getName(), destinationAddress);
    }
    }
}

/**
 * For incoming direct debits the destination is the debtor agent's address, the mirror of the
 * payment mapping.
 */
public void setDirectDebitMessageDestinationAddress(Message message, PacsMessageAdapter pacsMessageAdapter)
        throws DataTypeException, MessageException {
    String direction = message.getString(Fields.DIRECTION.getName());
    if (direction != null && direction.equalsIgnoreCase(Direction.INCOMING.getDirection())) {
    String destinationAddress = null;
    if (pacsMessageAdapter instanceof DirectDebit01PacsMessageAdapter) {
        destinationAddress = ((DirectDebit01PacsMessageAdapter) pacsMessageAdapter).getDebtorAgentAddress();
    }
    else  if (pacsMessageAdapter instanceof MPMDirectDebitPacsMessageAdapter) {
        destinationAddress = ((MPMDirectDebitPacsMessageAdapter) pacsMessageAdapter).getDebtorAgentAddress();
    }
    if (destinationAddress != null) {
        message.setField(Fields.DESTINATIONADDRESS.getName(), destinationAddress);
    }
    }
}

/**
 * Writes PAYMENTBENEFICIARY from the creditor account regardless of direction, overwriting any
 * existing value; adapters of other types leave the field unchanged.
 */
public void setPaymentMessagePaymentBeneficiary(Message message, PacsMessageAdapter pacsMessageAdapter)
        throws DataTypeException, MessageException {
    String creditorAccount = null;

    if (pacsMessageAdapter instanceof Payment01PacsMessageAdapter) {
    Payment01PacsMessageAdapter paymentAdapter = (Payment01PacsMessageAdapter) pacsMessageAdapter;
    creditorAccount = paymentAdapter.getCreditorAccount();
    }
    else  if (pacsMessageAdapter instanceof MPMPaymentPacsMessageAdapter) {
    MPMPaymentPacsMessageAdapter paymentAdapter = (MPMPaymentPacsMessageAdapter) pacsMessageAdapter;
    creditorAccount = paymentAdapter.getCreditorAccount();
    }
    
    if (creditorAccount != null) {
        message.setField(Fields.PAYMENTBENEFICIARY.getName(), creditorAccount);
    }
}

/**
 * Direct debits also take the beneficiary from the creditor account, via either direct debit
 * adapter type; there is no direction check.
 */
public void setDirectDebitMessagePaymentBeneficiary(Message message, PacsMessageAdapter pacsMessageAdapter)
        throws DataTypeException, MessageException {
    String creditorAccount = null;
    if (pacsMessageAdapter instanceof DirectDebit01PacsMessageAdapter) {
    DirectDebit01PacsMessageAdapter directDebitAdapter = (DirectDebit01PacsMessageAdapter) pacsMessageAdapter;
    creditorAccount = directDebitAdapter.getCreditorAccount();
    }
    else  if (pacsMessageAdapter instanceof MPMDirectDebitPacsMessageAdapter) {
    MPMDirectDebitPacsMessageAdapter directDebitAdapter = (MPMDirectDebitPacsMessageAdapter) pacsMessageAdapter;
    creditorAccount = directDebitAdapter.getCreditorAccount();
    }

    if (creditorAccount != null) {
    message.setField(Fields.PAYMENTBENEFICIARY.getName(), creditorAccount);
    }

}

/**
 * For incoming messages with a blank TRANSACTIONREFERENCE, uses the adapter's message id, the same
 * value written to BATCHMSGID.
 */
protected void setTransactionReference(Message message, PacsMessageAdapter pacsMessageAdapter)
        throws DataTypeException, MessageException {
    String transactionReference = message.getString(Fields.TRANSACTIONREFERENCE.getName());
    String direction = message.getString(Fields.DIRECTION.getName());
    if (!Text.isBlank(direction) && direction.equalsIgnoreCase(Direction.INCOMING.getDirection())
            && Text.isBlank(transactionReference)) {
    message.setField(Fields.TRANSACTIONREFERENCE.getName(), pacsMessageAdapter.getMessageId());
    }
}

/**
 * Compares the external message type with MPMReversal without regard to case; a null type gives
 * false.
 */
private boolean isReversal(Message msg) throws DataTypeException, MessageException {
    String externalMessageType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
    return "MPMReversal".equalsIgnoreCase(externalMessageType);

}

/**
 * Asks the StatusTypeIdentifierService bean for the status type and compares it with
 * POSITIVE_RESOLUTION; a null message or blank network gives false.
 */
private boolean isPositiveResolution(Message feedbackMsg) {
    boolean isPositiveResolution = false;
    try {
    if (feedbackMsg != null && !Text.isBlank(feedbackMsg.getString(Fields.NETWORK.getName()))) {
        String messageType = AppContextManager.getBean(StatusTypeIdentifierService.class)
                .getStatusType(feedbackMsg).getType();
        if (messageType != null && messageType.equals(StatusType.POSITIVE_RESOLUTION.getType())) {
        logger.debug("StatusTypeIdentifier indicates this is a POSITIVE_RESOLUTION");
        isPositiveResolution = true;
        }
    }
    } catch (CommonTransactionalException e) {
    logger.error("Failed to identify Status message", e);
    } catch (MessageException e) {
    logger.error("Failed to obtain network field from message", e);
    }
    return isPositiveResolution;
}

/**
 * Returns true only for the REJECT or REFUSAL status types, found through the static
 * StatusTypeIdentifier; a blank network, a null type or a caught exception gives false.
 */
private boolean isReject(Message rejectMessage) {
    try {
    if (rejectMessage == null || Text.isBlank(rejectMessage.getString(Fields.NETWORK.getName()))) {
        return false;
    }
    StatusType messageType = StatusTypeIdentifier.getStatusType(rejectMessage);
    if (messageType == null
            || messageType != StatusType.REJECT
                    && messageType != StatusType.REFUSAL) {
        return false;
    }
    return true;
    } catch (CommonTransactionalException e) {
    logger.error("Failed to identify Status message", e);
    } catch (MessageException e) {
    logger.error("Failed to obtain network field from message", e);
    }

    return false;
}

/**
 * Builds a fresh adapter from the message itself through the factory, which requires the message
 * to be an XmlMessage, and reads its first status reason code.
 */
private boolean isPCFMessage(Message feedbackMsg, String status) throws MessageException {
    logger.info("execute called...");
    boolean isPCF = false;
    if (feedbackMsg != null) {
    PacsMessageAdapter pacsMessageAdapter = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class)
            .getPacsMessageAdapter((XmlMessage)feedbackMsg);
    String[] reasonInfo = pacsMessageAdapter.getStatusInfoReasonCode();
    // Matching is case-sensitive: status RJCT with first reason CANC gives true, while status RJCT
    // with first reason rcll gives false, and so does any status other than RJCT or PDNG.
    if (status != null && (status.equals("RJCT") || status.equals("PDNG")) && reasonInfo != null
            && reasonInfo[0] != null && (reasonInfo[0].equals("CANC") || reasonInfo[0].equals("RCLL"))) {
        isPCF = true;
    }

    }
    logger.info("execute completed");
    return isPCF;
}

/**
 * Populates the host reference of a payment or direct debit message with its end-to-end id.
 * 
 * @param paymentOrDebitMessage
 * @throws MessageException
 */
protected void setHostReference(Message paymentOrDebitMessage) throws MessageException {
    // Unlike the two-argument overload, this one overwrites HOSTREFERNCE with the end-to-end id
    // even when it is already set, provided the message is a payment or direct debit and the id is
    // not blank.
    boolean paymentOrDebit = AppContextManager.getBean(CommonCSMService.class)
    .isMessagePaymentOrDirectDebit(paymentOrDebitMessage);
    if (paymentOrDebit) {
    PacsMessageAdapter pacsAdapter = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class)
            .getPacsMessageAdapter((XmlMessage) paymentOrDebitMessage);
    String endToEndId = pacsAdapter.getEndToEndId();
    if (!Text.isBlank(endToEndId)) {
        paymentOrDebitMessage.setField(Fields.HOSTREFERNCE.getName(), endToEndId);
    }
    }
}

/**
 * Populates the HOSTREFERENCE field of a payment or direct debit message with the instruction id, when it is not
 * already set.
 * 
 * @param paymentOrDebitMessage
 * @param paymentOrDebitAdapter
 * @throws MessageException
 */
public void setHostReference(Message paymentOrDebitMessage, PacsMessageAdapter paymentOrDebitAdapter)
        throws MessageException {

    // Only the two MPM adapter types are handled; any other adapter returns without touching the
    // message.
    if (paymentOrDebitAdapter instanceof MPMPaymentPacsMessageAdapter
            || paymentOrDebitAdapter instanceof MPMDirectDebitPacsMessageAdapter) {
    if (!AppContextManager.getBean(CommonCSMService.class).isMessagePaymentOrDirectDebit(paymentOrDebitMessage)) {
        return;
    }
    String hostReference = paymentOrDebitMessage.getString(Fields.HOSTREFERNCE.getName());
    // Is host reference already populated
    if (hostReference != null && hostReference.trim().length() > 0) {
        return;
    }
    // The instructor id fills the host reference only when it is not blank, so a missing id leaves
    // the field empty.
    String instructorId = paymentOrDebitAdapter.getInstructorId();

    if (!Text.isBlank(instructorId)) {
        paymentOrDebitMessage.setField(Fields.HOSTREFERNCE.getName(), instructorId);
    }
    }
}

/**
 * Resolves LOCALINSTRUMENTTYPE in three tiers: the adapter's value, then the original payment or
 * debit message, then the LOCAL_INSTRUMENT rule matched by the rules engine.
 */
public void setLocalInstrumentType(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException,
        MessageException, CommonTransactionalException {

    if (!Text.isBlank(pacsMessageAdapter.getLocalInstrument())) {
    message.setField(Fields.LOCALINSTRUMENTTYPE.getName(), pacsMessageAdapter.getLocalInstrument());
    } else {
    // Get local instrument type from original Message
    Message newMessage = AppContextManager.getBean(CommonCSMService.class).getOriginalPaymentOrDebitMessage(message);

    if (newMessage != null && !Text.isBlank(newMessage.getString(Fields.LOCALINSTRUMENTTYPE.getName()))) {
        message.setField(Fields.LOCALINSTRUMENTTYPE.getName(),
                newMessage.getString(Fields.LOCALINSTRUMENTTYPE.getName()));
    } else {
        Rules rules = AppContextManager.getBean(MessageRulesEngineService.class).match(message,
                Rules.RuleType.LOCAL_INSTRUMENT.getType());
        // When no rule matches, the field is left unchanged; a matched rule supplies its value
        // through the outcome header's local instrument.
        if (rules != null) {
        int outcomeId = rules.getOutcomeId();
        Outcome outcome = getOutcome(outcomeId);
        OutcomeHeader outcomeHeader = outcome.getOutcomeHeader();

        message.setField(Fields.LOCALINSTRUMENTTYPE.getName(), outcomeHeader.getLocalInstrument());
        }
    }
    }
}

/**
 * Reads a single Outcome by id through the query-by-example object.
 */
private Outcome getOutcome(int outcomeId) {
    QBEOutcomeById qbe = new QBEOutcomeById();
    qbe.setOutcomeId(outcomeId);
    return Outcome.read(qbe);
}

/**
 * For adapters other than Payment01PacsMessageAdapter, copies the FED_1510_TYPE user-defined field
 * into TRANSACTIONTYPE when it is not blank, overwriting any existing value.
 */
public void setTransactionType(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException,
        MessageException, CommonTransactionalException {
    if (!(pacsMessageAdapter instanceof Payment01PacsMessageAdapter)) {
    final String transactionType = pacsMessageAdapter.getUserDefinedFields(UserDefinedFields.FED_1510_TYPE.getName());

    if (!Text.isBlank(transactionType)) {
        message.setField(Fields.TRANSACTIONTYPE.getName(), transactionType);
    }
    }

}

/**
 * Same rule as setTransactionType, using the FED_1510_SUBTYPE user-defined field and the
 * TRANSACTION_SUBTYPE field.
 */
public void setTransactionSubType(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException,
        MessageException, CommonTransactionalException {
    if (!(pacsMessageAdapter instanceof Payment01PacsMessageAdapter)) {
    final String transactionSubType = pacsMessageAdapter
            .getUserDefinedFields(UserDefinedFields.FED_1510_SUBTYPE.getName());

    if (!Text.isBlank(transactionSubType)) {

        message.setField(Fields.TRANSACTION_SUBTYPE.getName(), transactionSubType);

    }
    }

}

/**
 * For outgoing payments, fills a blank sender from the debtor agent address and a blank
 * destination from the creditor agent address, after a STEP2 check that can skip both.
 */
public void setOutwardPaymentMessageAddresses(Message message, PacsMessageAdapter pacsMessageAdapter)
        throws DataTypeException, MessageException {

    String direction = message.getString(Fields.DIRECTION.getName());
    if (direction != null && direction.equalsIgnoreCase(Direction.OUTGOING.getDirection())) {

    String messageSenderAddress = message.getString(Fields.SENDERADDRESS.getName());
    String messagedestinationAddress = message.getString(Fields.DESTINATIONADDRESS.getName());
    String network = message.getString(Fields.NETWORK.getName());

    // The key is read only while the shared static is null, so the first value found is reused by
    // later calls on any instance.
    if (getExternalReferenceKeys() == null) {
        externalReferenceKeys = getExternalReferenceKeys(message, POPULATE_MESSAGE);
    }
    boolean populateSenderDestinationAddresses = false;
    if (externalReferenceKeys != null) {
        // parseBoolean is true only for the text true in any case; a missing key or any other
        // value leaves population off.
        populateSenderDestinationAddresses = externalReferenceKeys != null ? Boolean
                .parseBoolean(externalReferenceKeys.getReferenceKey()) : false;
    }

    // On STEP2, when both addresses are blank and population is off, the method returns and the
    // message keeps blank addresses.
    if (Text.isBlank(messageSenderAddress) && Text.isBlank(messagedestinationAddress)
            && !populateSenderDestinationAddresses && (network.equalsIgnoreCase(CSMNetwork.STEP2.getName()))) {
        return;
    }
    String senderAddress = null;
    if (Text.isBlank(messageSenderAddress)) {
        if (pacsMessageAdapter instanceof Payment01PacsMessageAdapter) {
        senderAddress = ((Payment01PacsMessageAdapter) pacsMessageAdapter).getDebtorAgentAddress();
        }
        else  if (pacsMessageAdapter instanceof MPMPaymentPacsMessageAdapter) {
        senderAddress = ((MPMPaymentPacsMessageAdapter) pacsMessageAdapter).getDebtorAgentAddress();
        }
        if (senderAddress != null) {
        message.setField(Fields.SENDERADDRESS.getName(), senderAddress);
        }
    }
    String destinationAddress = null;
    if (Text.isBlank(messagedestinationAddress)) {
        if (pacsMessageAdapter instanceof Payment01PacsMessageAdapter) {
        destinationAddress = ((Payment01PacsMessageAdapter) pacsMessageAdapter).getCreditorAgentAddress();
        }
        else  if (pacsMessageAdapter instanceof MPMPaymentPacsMessageAdapter) {
        destinationAddress = ((MPMPaymentPacsMessageAdapter) pacsMessageAdapter).getCreditorAgentAddress();
        }
        if (destinationAddress != null) {
        message.setField(Fields.DESTINATIONADDRESS.getName(), destinationAddress);
        }
    }
    // When population was on, the shared key record is deleted after use, while the static
    // reference still holds the same object.
    if (populateSenderDestinationAddresses) {
        externalReferenceKeys.delete();
    }
    }
}

/**
 * For outgoing direct debits the mapping is reversed from payments: the sender is the creditor
 * agent address and the destination is the debtor agent address, with the same STEP2 rule and key
 * handling.
 */
public void setOutwardDebitMessageAddresses(Message message, PacsMessageAdapter pacsMessageAdapter)
        throws DataTypeException, MessageException {

    String direction = message.getString(Fields.DIRECTION.getName());
    if (direction != null && direction.equalsIgnoreCase(Direction.OUTGOING.getDirection())) {
    String messageSenderAddress = message.getString(Fields.SENDERADDRESS.getName());
    String messagedestinationAddress = message.getString(Fields.DESTINATIONADDRESS.getName());
    String network = message.getString(Fields.NETWORK.getName());

    if (getExternalReferenceKeys() == null) {
        externalReferenceKeys = getExternalReferenceKeys(message, POPULATE_MESSAGE);
    }
    boolean populateSenderDestinationAddresses = false;
    if (externalReferenceKeys != null) {
        populateSenderDestinationAddresses = externalReferenceKeys != null ? Boolean
                .parseBoolean(externalReferenceKeys.getReferenceKey()) : false;
    }

    if (Text.isBlank(messageSenderAddress) && Text.isBlank(messagedestinationAddress)
            && !populateSenderDestinationAddresses && (network.equalsIgnoreCase(CSMNetwork.STEP2.getName()))) {
        return;
    }

    String senderAddress = null;
    if (Text.isBlank(messageSenderAddress)) {
        if (pacsMessageAdapter instanceof DirectDebit01PacsMessageAdapter) {
        senderAddress = ((DirectDebit01PacsMessageAdapter) pacsMessageAdapter).getCreditorAgentAddress();
        }
        else  if (pacsMessageAdapter instanceof MPMDirectDebitPacsMessageAdapter) {
        senderAddress = ((MPMDirectDebitPacsMessageAdapter) pacsMessageAdapter).getCreditorAgentAddress();
        }
        if (senderAddress != null) {
        message.setField(Fields.SENDERADDRESS.getName(), senderAddress);
        }
    }
    String destinationAddress = null;
    if (Text.isBlank(messagedestinationAddress)) {
        if (pacsMessageAdapter instanceof DirectDebit01PacsMessageAdapter) {
        destinationAddress = ((DirectDebit01PacsMessageAdapter) pacsMessageAdapter).getDebtorAgentAddress();
        }
        else  if (pacsMessageAdapter instanceof MPMDirectDebitPacsMessageAdapter) {
        destinationAddress = ((MPMDirectDebitPacsMessageAdapter) pacsMessageAdapter).getDebtorAgentAddress();
        }
        if (destinationAddress != null) {
        message.setField(Fields.DESTINATIONADDRESS.getName(), destinationAddress);
        }
    }
    if (populateSenderDestinationAddresses) {
        externalReferenceKeys.delete();
    }
    }
}

/**
 * Returns the shared static key; a null result makes the next outward address setter load it
 * again.
 */
public static ExternalReferenceKeys getExternalReferenceKeys() {
    return externalReferenceKeys;
}

/**
 * Replaces the shared key for every instance, for example with null to force a fresh lookup.
 */
public static void setExternalReferenceKeys(ExternalReferenceKeys externalReferenceKeys) {
    AbstractPacsSetGenericHeader.externalReferenceKeys = externalReferenceKeys;
}

/**
 * Copies ONUS from the original message when it is not blank; the original must be non-null, and a
 * blank value leaves the message's own field as it was.
 */
void setOnUs(Message message, Message originalMsg) throws MessageException {

    String onUs = originalMsg.getString(Fields.ONUS.getName());

    if (!Text.isBlank(onUs)) {
    message.setField(Fields.ONUS.getName(), onUs);
    }
    
}

/**
 * Copies COUNTERPARTYTXID from the original message when it is not blank, with the same rule as
 * setOnUs.
 */
public void setCounterPartyTxId(Message message, Message originalMsg) throws MessageException {

    String counterPartyTxid = originalMsg.getString(Fields.COUNTERPARTYTXID.getName());

    if (!Text.isBlank(counterPartyTxid)) {
    message.setField(Fields.COUNTERPARTYTXID.getName(), counterPartyTxid);
    }
    
}
}
