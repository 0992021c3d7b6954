package com.oblatro.fbpm.ukfps.enrichment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.csm.enrichment.MessageEnrichment;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.DaySequenceServiceImpl;
import com.oblatro.meridian.userapi.csm.extendedproperties.CSMExtendedPropertyRetriever;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSM;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMExtendedProperties;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.sql.Date;
import java.time.LocalDate;

import org.apache.commons.lang.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Message enrichment for outgoing UKFPS payment messages.
 * Sets the local instrument, service level, settlement method and account,
 * and generates the UKFPS transaction id.
 */
@Component
@Scope("prototype")
public class UkfpsMessageEnrichment implements MessageEnrichment
{
    // The following variables are services provided as part of the PACS infrastructure
    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    /**
     * A GB IBAN is 22 characters, e.g. "GB" plus 2 check digits, 4 bank letters and 14 digits.
     */
    private final int IBAN_LENGTH = 22;
    /**
     * Day sequence key; the sequence is fetched per calendar date, so its values restart with each
     * new date.
     */
    private static final String SEQ_NAME = "UKFPS:TRANSACTIONID";
    private static final String SIP = "SIP";

    /**
     * This method enriches outgoing messages in-flight; other messages are returned unchanged.
     *
     * @param message Message to be enriched
     * @throws CommonTransactionalException in case of errors while enriching the message.
     */
    @Override
    public Message execute(Message message) throws CommonTransactionalException
    {
        Validate.notNull(message);
        try
        {
            Direction directon = Direction.fromString(message.getString(Fields.DIRECTION.getName()));
            // Only OUTGOING messages are changed; other directions fall through and return the
            // message as given. An unknown direction string depends on Direction.fromString.
            switch(directon)
            {
                case OUTGOING:
                    //Set required Fields
                    setRequiredFields(message);
                    break;
            }
        }
        catch (MessageException e)
        {
            throw new CommonTransactionalException("Error encountered when enriching message.", e);
        }
        return message;

    }
    
    private void setRequiredFields(Message message) throws MessageException
    {
        PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)message);
        // Seeds the transaction id from the message id; it is overwritten below with the generated
        // UKFPS id.
        pacsMessageAdapter.setTransactionId(pacsMessageAdapter.getMessageId());


        pacsMessageAdapter.setLocalInstrumentPrtry(SIP);
        pacsMessageAdapter.setServiceLevelCode("URNS");

        pacsMessageAdapter.setSettlementMethod(UkfpsExtendedProperty.PropertyValue.INDA.getValue()); //  Hard coded, so don't look at message
        // Read back after setting, so it always equals INDA and the account lookup is keyed by
        // that value.
        String settlementMethod = pacsMessageAdapter.getSettlementMethod(); // CdtTrfTxInf.SttlmInf.SttlmMtd
        String settlementAccount = getSettlementAccount(settlementMethod); // CSM extended property lookup


        // if both settlement account IBAN and settlement account PrtryId are blank,
        // use the extended property account as IBAN when it looks like a GB IBAN
        if(Text.isBlank(pacsMessageAdapter.getSettlementAccountIBAN()) && Text.isBlank(pacsMessageAdapter.getSettlementAccountPrtryAcctId())) {
            // A null settlementAccount from the lookup would throw here when the message has no
            // account.
            if ((settlementAccount.length() == IBAN_LENGTH)  &&  settlementAccount.startsWith("GB")) {
                pacsMessageAdapter.setSettlementAccountIdIBAN(settlementAccount);
            } else {
                pacsMessageAdapter.setSettlementAccountIdPrtryId(settlementAccount);
            }
        }


        Date currentDate = Date.valueOf(LocalDate.now());
        int sequence = AppContextManager.getBean(DaySequenceServiceImpl.class).getSequenceValue(SEQ_NAME,currentDate);
        // Settlement date as yyyyMMdd, e.g. 2024-03-05 becomes "20240305"; throws if the message
        // has no settlement date.
        String dateSent = pacsMessageAdapter.getCreditTransferInterBankSettlementDate().toString().replaceAll("-", ""); // CdtTrfTxInf.IntrBkSttlmDt

        // Id is UKFPS + yyMMdd of today + sequence padded to 7 digits, e.g. sequence 42 on
        // 2024-03-05 gives "UKFPS2403050000042". Sequences over 7 digits make it longer.
        String txId = "UKFPS" + currentDate.toString().replaceAll("-", "").substring(2) + String.format("%07d",sequence);
        String sortCode = pacsMessageAdapter.getInstgAgtFinInstnIdClrSysMmbId(); // InstgAgt.FinInstnId.MmbId

        // Built from the new txId, so this must come after the id is generated and the settlement
        // date read.
        pacsMessageAdapter.setInstrForNxtAgtInstrInf("/FPID/"+txId+"10"+dateSent+"GBP"+sortCode); // CdtTrfTxInf.InstrForNxtAgt  InstrInf


        pacsMessageAdapter.setMessageId(txId); // GrpHdr.MsgId
        pacsMessageAdapter.setTransactionId(txId); // CdtTrfTxInf.PmtId.TxId

        //Setting FBPM local fields to match pacs field values
        message.setField(Fields.TRANSACTIONID.getName(), txId);
        // The batch id is set to the same value as the transaction id, keeping it aligned with
        // GrpHdr.MsgId.
        message.setField(Fields.BATCHMSGID.getName(), txId);
        message.setField(Fields.LOCALINSTRUMENTTYPE.getName(), SIP);

    }

    private String getSettlementAccount(String settlementMethod) {

        QBECSM qbe = new QBECSM();
        qbe.setNetworkName(CSMNetwork.UKFPS.getName());
        // Assumes exactly one CSM row for the UKFPS network name; the result is passed straight
        // into the retriever.
        CSM csm = (CSM)(CSM.read(qbe));

        QBECSMExtendedProperties qbeProperties = new QBECSMExtendedProperties();
        qbeProperties.setCsmName(CSMNetwork.UKFPS.getName());
        qbeProperties.setPropertyName(UkfpsExtendedProperty.PropertyName.SETTLEMENTMETHOD.toString());
        qbeProperties.setPropertyValue(settlementMethod);
        CSMExtendedPropertyRetriever csmExtendedPropertyRetriever = AppContextManager.getBean(
                        CSMExtendedPropertyRetriever.class, csm, qbeProperties);

        String settlementAccount = csmExtendedPropertyRetriever.getAssignableValueFor(
                UkfpsExtendedProperty.PropertyName.SETTLEMENTMETHOD.getName(), settlementMethod,
                UkfpsExtendedProperty.AssignedPropertyName.SETTLEMENTACCOUNT.getName());

        return settlementAccount;
    }
}
