/*
 * Copies the fields of a BACS debit data record onto a pacs message through the adapter supplied
 * by the mapper config. map makes a fixed sequence of mapFieldFromDataRecord calls, each pairing
 * one BACS field with one adapter setter. It then fixes both currencies to GBP and finally fills
 * the transaction ID from the BACS service and the end-to-end ID from the source message. The
 * adapter is the only shared state: every step writes into it and none reads back from it.
 */
package com.oblatro.fbpm.bacs.mapping.incoming.debit;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.fbpm.bacs.BacsServiceImpl;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldMapperConfig;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldsMapper;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mapping BACS Debit DataRecord Message fields
 * to the pacs message.
 */
public class IncomingDebitDataRecordMapper implements IncomingBacsFieldsMapper {

    private static Logger LOGGER = LoggerFactory.getLogger(IncomingDebitDataRecordMapper.class);

    /**
     * Looked up from the application context as each instance is constructed, so the bean must be
     * registered before a mapper is created; it is used only to derive the transaction ID.
     */
    private BacsService bacsService = AppContextManager.getBean(BacsServiceImpl.class);
    
    public IncomingDebitDataRecordMapper() {
        super();
    }

    @Override
    public void map(final IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig)
            throws MappingException, NumberFormatException {
        
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Mapping BACS DataRecord fields");
        }
        final PacsMessageAdapter pacsMessageAdapter = incomingBacsFieldMapperConfig.getPacsMessageAdapter();

        // For a debit the destination account, name and sort code describe the debtor, while the
        // origin sort code, origin account and service user fields describe the creditor.
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.DEST_ACC_NAME, pacsMessageAdapter::setDebtorName);
        
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.DEST_ACC_NUMBER, pacsMessageAdapter::setDbtrAcctIdPrtryAcctId);

        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.DEST_SORTING_CODE, pacsMessageAdapter::setDbtrAgtFinInstnIdClrSysMmbIdId);

        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.ORIGIN_SORTING_CODE, pacsMessageAdapter::setCdtrAgtFinInstIdClrSysMmbIdId);

        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.SERVICE_USER_NUMBER, pacsMessageAdapter::setCdtrIdOrgIdOthrId);

        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.SERVICE_USER_NAME, pacsMessageAdapter::setCdtrNm);
        
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.ORIGIN_ACC_NUMBER, pacsMessageAdapter::setCdtrAcctIdPrtryAcctId);

        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.TRANSACTION_CODE, pacsMessageAdapter::setPurposeProprietary);

        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.NUM_REFERENCE, pacsMessageAdapter::setRgltryRptgRgltryDtlsCd);

        // The same AMOUNT field feeds both the per-transaction settlement amount here and the
        // total below, so the total written from one data record equals that record's own amount.
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.AMOUNT,
                a -> pacsMessageAdapter.setInterbankSettlementAmount(BACSUtil.getAmount(a)));
        // Set unconditionally, so the currency is GBP even when the amount field was blank and no
        // amount was set.
        pacsMessageAdapter.setInterbankSettlementAmountCcy("GBP");

        //totals
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.AMOUNT,
                a -> pacsMessageAdapter.setTotalInterBankSettlementAmount(BACSUtil.getAmount(a)));
        pacsMessageAdapter.setTotalInterBankSettlementCurrency("GBP");

        // The service user reference is reused as both the instruction ID and the mandate ID.
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.SERVICE_USER_REF, pacsMessageAdapter::setPmtIdInstrId);

        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.SERVICE_USER_REF, pacsMessageAdapter::setMandateRelatedInformationMandateId);

        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.ORIGINATOR_STATUS, pacsMessageAdapter::setServiceLevelPrtry);

        // Both IDs are mapped last and are skipped when blank, leaving whatever the adapter
        // already held for those elements.
        mapTransactionID(incomingBacsFieldMapperConfig, pacsMessageAdapter);

        mapEndToEndID(incomingBacsFieldMapperConfig, pacsMessageAdapter);

    }

    private void mapTransactionID(final IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig, final PacsMessageAdapter pacsMessageAdapter) throws MappingException {
            
        try {
                    
            final Message message = incomingBacsFieldMapperConfig.getSourceMessage();
            final String transactionID =  bacsService.getTransactionId(message);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Mapping Transaction ID with value {}", transactionID);
            }
            if (!Text.isBlank(transactionID)) {
                pacsMessageAdapter.setPmtIdTxId(transactionID);
            }

        } catch (MessageException e) {
            // The checked MessageException from reading the message or the service is rewrapped so
            // that map only raises MappingException to its caller.
            throw new MappingException(e);
        }
    }

    private void mapEndToEndID(final IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig, final PacsMessageAdapter pacsMessageAdapter) throws MappingException {
        
        final Message message = incomingBacsFieldMapperConfig.getSourceMessage();
        // Unlike the transaction ID, this value comes from a static utility and needs neither the
        // service bean nor a catch block.
        final String endToEndID = BACSUtil.getEndToEndID(message);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Mapping End to End ID with value {}", endToEndID);
        }
        if (!Text.isBlank(endToEndID)) {
            pacsMessageAdapter.setEndToEndId(endToEndID);
        }

    }

}
