/*
 * Copies the fields of an incoming Bacs credit data record onto the PACS adapter. These are the
 * sort codes and accounts of both sides, the purpose, references, names, service user details and
 * the amount, followed by the transaction and end-to-end ids. Each simple field goes through
 * mapFieldFromDataRecord with an adapter setter as the callback, and the amount callbacks convert
 * the text with BACSUtil.getAmount. The two ids are taken from the whole source message, one by
 * the Bacs service and one by BACSUtil, and are set only when not blank.
 */
package com.oblatro.fbpm.bacs.mapping.incoming.credit;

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
 * Maps the data record fields of an incoming BACS credit.
 *
 */
public class IncomingCreditDataRecordMapper implements IncomingBacsFieldsMapper {
    /**
     * The LOGGER object.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(IncomingCreditDataRecordMapper.class);

    /**
     * The bacsService instance.
     */
    private BacsService bacsService = AppContextManager.getBean(BacsServiceImpl.class);

    /**
     {@inheritDoc}
     */
    @Override
    public void map(IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig)
        throws MappingException, NumberFormatException {
        // map also declares the unchecked NumberFormatException for numeric text that fails to
        // convert, so callers see it listed without being forced to catch it.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Mapping BACS DataRecord fields");
        }

        PacsMessageAdapter pacsMessageAdapter = incomingBacsFieldMapperConfig.getPacsMessageAdapter();
        /*
         * Creditor fields are populated from the destination side of the record,
         * debtor fields from the originating side.
         */
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.DEST_SORTING_CODE,
            pacsMessageAdapter::setCdtrAgtFinInstnIdClrSysMmbIdId);
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.DEST_ACC_NUMBER,
            pacsMessageAdapter::setCdtrAcctIdPrtryAcctId);
        // The raw transaction code is stored unchanged as the proprietary purpose.
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.TRANSACTION_CODE,
            pacsMessageAdapter::setPurposeProprietary);

        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.ORIGIN_SORTING_CODE,
            pacsMessageAdapter::setDbtrAgtFinInstnIdClrSysMmbIdId);
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.ORIGIN_ACC_NUMBER,
            pacsMessageAdapter::setDbtrAcctId);
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.NUM_REFERENCE,
            pacsMessageAdapter::setRgltryRptgRgltryDtlsCd);

        // The same amount field is read twice so that one record supplies both the transaction
        // amount and the group total. A single-item group's total therefore equals its only
        // amount.
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.AMOUNT,
            s -> pacsMessageAdapter.setInterbankSettlementAmount(BACSUtil.getAmount(s)));
        // The currency is fixed to GBP rather than read from the record, and it is set right after
        // each amount.
        pacsMessageAdapter.setInterbankSettlementAmountCcy("GBP");
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.AMOUNT,
            s -> pacsMessageAdapter.setTotalInterBankSettlementAmount(BACSUtil.getAmount(s)));
        pacsMessageAdapter.setTotalInterBankSettlementCurrency("GBP");

        // The service user sits on the originating side, so its name, reference and number fill
        // debtor and instruction fields, while the destination account name becomes the creditor
        // name.
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.SERVICE_USER_NAME,
            pacsMessageAdapter::setDebtorName);
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.SERVICE_USER_REF,
            pacsMessageAdapter::setInstructedId);
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.DEST_ACC_NAME,
            pacsMessageAdapter::setCreditorName);
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.SERVICE_USER_NUMBER,
            pacsMessageAdapter::setDbtrIdOrgIdOthrId);
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.ORIGINATOR_STATUS,
            pacsMessageAdapter::setServiceLevelPrtry);

        // The ids are mapped last and come from the source message rather than the data record. A
        // blank id leaves the adapter's value for that field untouched.
        mapTransactionID(incomingBacsFieldMapperConfig, pacsMessageAdapter);
        mapEndToEndID(incomingBacsFieldMapperConfig, pacsMessageAdapter);
    }

    /**
     * Maps Transaction ID.
     *
     * @param incomingBacsFieldMapperConfig
     *            the incoming bacs field mapper config
     * @param pacsMessageAdapter
     *            the pacs message adapter
     */
    private void mapTransactionID(IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig,
            PacsMessageAdapter pacsMessageAdapter) throws MappingException {
        try {
            Message message = incomingBacsFieldMapperConfig.getSourceMessage();
            // A MessageException from the service is wrapped as MappingException, and a blank
            // result skips the setter.
            String transactionID = bacsService.getTransactionId(message);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Mapping Transaction ID with value {}", transactionID);
            }
            if (!Text.isBlank(transactionID)) {
                pacsMessageAdapter.setTransactionId(transactionID);
            }
        } catch (MessageException e) {
            throw new MappingException(e);
        }
    }

    /**
     * Maps End to End Id.
     *
     * @param incomingBacsFieldMapperConfig
     *            the incoming bacs field mapper config
     * @param pacsMessageAdapter
     *            the pacs message adapter
     */
    private void mapEndToEndID(IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig,
            PacsMessageAdapter pacsMessageAdapter) throws MappingException {
        Message message = incomingBacsFieldMapperConfig.getSourceMessage();
        // This call sits outside any try, so unlike the transaction id path there is no
        // MessageException to wrap.
        String endToEndID = BACSUtil.getEndToEndID(message);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Mapping End to End ID with value {}", endToEndID);
        }
        if (!Text.isBlank(endToEndID)) {
            pacsMessageAdapter.setEndToEndId(endToEndID);
        }
    }
}
