/*
 * Fills the PACS adapter for an incoming Bacs automated return. The message and original message
 * ids come from the shared Bacs service, and the original message type is chosen from the data
 * record's transaction code. Settlement is fixed to CLRG, the clearing system to Bacs and the
 * group status to RTRN, then the settlement date and original transaction id are added. map calls
 * the two private helpers inline, and each helper wraps its own MessageException as
 * MappingException. The setters run in order, so a failure leaves the earlier values already set
 * on the adapter.
 */
package com.oblatro.fbpm.bacs.mapping.incoming.common.automatedreturn;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.fbpm.bacs.BacsServiceImpl;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldMapperConfig;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldsMapper;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Maps the mandatory fields of an incoming automated return.
 *
 */
@Component("returnMandatoryMapper")
public class IncomingReturnMandatoryFieldsMapper implements IncomingBacsFieldsMapper {
    /**
     * The LOGGER object.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(IncomingReturnMandatoryFieldsMapper.class);

    /**
     * The bacsService instance.
     */
    private BacsService bacsService = AppContextManager.getBean(BacsServiceImpl.class);

    /**
     {@inheritDoc}
     */
    @Override
    public void map(IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig) throws MappingException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Mapping Mandatory fields");
        }
        try {
            PacsMessageAdapter pacsMessageAdapter = incomingBacsFieldMapperConfig.getPacsMessageAdapter();
            // Both ids are read from the whole source message, whereas the message name id below
            // is derived from the data record alone.
            pacsMessageAdapter.setMessageId(bacsService.getMessageId(incomingBacsFieldMapperConfig.getSourceMessage()));
            pacsMessageAdapter
                    .setOriginalMessageId(bacsService.getOriginalMessageId(incomingBacsFieldMapperConfig.getSourceMessage()));
            pacsMessageAdapter.setOriginalMessageNameId(getOriginalMessageNameId(incomingBacsFieldMapperConfig));
            pacsMessageAdapter.setSettlementMethod("CLRG");
            pacsMessageAdapter.setClearingSystemProprietary("Bacs");
            pacsMessageAdapter.setCreationDateTime(Calendar.getInstance());
            // RTRN is the ISO 20022 group status for a returned payment, so the whole group is
            // reported as a return.
            pacsMessageAdapter.setGroupStatus("RTRN");
            // Unlike the UHL1 mapper, this path finds the header through the Bacs service and lets
            // the service convert the processing date.
            pacsMessageAdapter.setInterBankSettlementDate(getInterbankSettlementDate(incomingBacsFieldMapperConfig));
            pacsMessageAdapter
                    .setOriginalTransactionId(BACSUtil.getOriginalTransactionId(incomingBacsFieldMapperConfig.getSourceMessage()));
        } catch (MessageException e) {
            throw new MappingException(e);
        }
    }

    /**
     * Gets the original message name id.
     *
     * @param incomingBacsFieldMapperConfig
     *            the incoming bacs field mapper config
     * @return the original message name id
     */
    private String getOriginalMessageNameId(IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig)
        throws MappingException {
        // Stays empty when the transaction code maps to a type other than ARUCS or ARUDD, so the
        // adapter then receives an empty original message name id.
        String result = "";
        try {
            Message message = incomingBacsFieldMapperConfig.getDataRecord();
            String transactionCode = message.getString(BACSFields.TRANSACTION_CODE.getName());
            BacsMessageType type = BacsMessageType.getByTransactionCode(transactionCode);
            // The original message type depends only on the record's transaction code. ARUCS
            // selects the pacs.008 MPM type, the ISO 20022 credit transfer, and ARUDD selects the
            // pacs.003 MPM type, the direct debit.
            if (type.equals(BacsMessageType.ARUCS)) {
                result = PacsUtil.PacsType.PACS_008_001_01MPM.getType();
            } else if (type.equals(BacsMessageType.ARUDD)) {
                result = PacsUtil.PacsType.PACS_003_001_01MPM.getType();
            }
        } catch (MessageException e) {
            throw new MappingException(e);
        }
        return result;
    }

    /**
     * Gets the interbank settlement date.
     *
     * @param incomingBacsFieldMapperConfig
     *            the incoming bacs field mapper config
     * @return the interbank settlement date
     * @throws MappingException
     *             the mapping exception
     */
    private Calendar getInterbankSettlementDate(IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig)
        throws MappingException {
        Calendar date = null;
        try {
            Message message = incomingBacsFieldMapperConfig.getSourceMessage();
            // The processing date in the cleared UHL1 header is in the same two-digit-year,
            // day-of-year form that the UHL1 mapper parses, hence the Julian conversion.
            Message uhl1 = bacsService.getTargetSubMessage(message, BACSSubmessage.UHL1_CLEARED);
            String processingDate = uhl1.getString(BACSFields.PROCESSING_DATE.getName());
            date = bacsService.getDateFromJulianFormat(processingDate);
        } catch (MessageException e) {
            throw new MappingException(e);
        }
        return date;
    }
}
