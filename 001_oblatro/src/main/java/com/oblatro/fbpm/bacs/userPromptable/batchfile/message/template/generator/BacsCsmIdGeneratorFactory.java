package com.oblatro.fbpm.bacs.userPromptable.batchfile.message.template.generator;

import com.oblatro.fbpm.bacs.BACSConstants;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator.ICSMIdGenerator;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Gives the id generator for a BACS batch. A BACS batch message id is the first eight characters
 * of the sending agent's BIC (the creditor agent for direct debits, the debtor agent otherwise),
 * today's date and the batch file number, dash separated, e.g. "ABCDGB2L-20240131-007": the file
 * number is left as the {@link BACSConstants#PLACEHOLDER_FILENO} placeholder (at index
 * {@link BACSConstants#FILE_NUMBER_INDEX_MSGID}), which the caller replaces with the transfer
 * profile's next file number. A transaction id is the batch message id the message carries
 * followed by the message's own transaction id.
 */
@Component
public class BacsCsmIdGeneratorFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(BacsCsmIdGeneratorFactory.class);

    private static final int AGENT_LENGTH = 8;

    public ICSMIdGenerator getGenerator(PacsDocumentAdapter adapter) {
        String[] agents = adapter.getMeridianMessageName() == PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT
                ? adapter.getCreditorAgent() : adapter.getDebtorAgent();
        String agent = (agents == null || agents.length == 0 || agents[0] == null) ? "" : agents[0];
        return new BacsCsmIdGenerator(StringUtils.left(agent, AGENT_LENGTH));
    }

    /**
     * A BACS batch message id: the given agent (or other sender) part, today's date and the file-number placeholder,
     * dash separated.
     */
    static String batchMessageId(String agentId) {
        return agentId + "-" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-" + BACSConstants.PLACEHOLDER_FILENO;
    }

    private static class BacsCsmIdGenerator implements ICSMIdGenerator {

        private final String agentId;
        private final String todayDate;
        private StatusType statusType;

        BacsCsmIdGenerator(String agentId) {
            this.agentId = agentId;
            // a DateFormat per generator: the shared BACSConstants formats are not thread-safe
            this.todayDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        }

        @Override
        public String getBatchMessageId(PacsDocumentAdapter pacsDocumentAdapter) {
            String batchMessageId = agentId + "-" + todayDate + "-" + BACSConstants.PLACEHOLDER_FILENO;
            LOGGER.debug("BACS batch message id = {}", batchMessageId);
            return batchMessageId;
        }

        /**
         * A return keeps the transaction id it already carries.
         */
        @Override
        public String getTransactionId(PacsDocumentAdapter pacsDocumentAdapter) {
            String[] transactionIds = pacsDocumentAdapter.getTransactionId();
            if (statusType == StatusType.RETURN) {
                return transactionIds[0];
            }
            return pacsDocumentAdapter.getMessageId() + "-" + transactionIds[0];
        }

        /**
         * BACS ids carry the batch file number instead of a batch id.
         */
        @Override
        public void setBatchId(long batchId) {
            throw new UnsupportedOperationException("BACS batch message ids carry the file number, not a batch id");
        }

        @Override
        public void setStatusType(StatusType statusType) {
            this.statusType = statusType;
        }
    }
}
