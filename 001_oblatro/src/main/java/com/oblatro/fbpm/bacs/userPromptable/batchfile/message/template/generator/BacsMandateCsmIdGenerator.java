package com.oblatro.fbpm.bacs.userPromptable.batchfile.message.template.generator;

import com.oblatro.fbpm.bacs.BACSConstants;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator.MandateCSMIdGenerator;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Batch message id of a BACS mandate (DDI) batch, in the form of the pacs batches: the first eight
 * characters of the creditor agent's BIC, today's date and the
 * {@link BACSConstants#PLACEHOLDER_FILENO} placeholder that the caller replaces with the file
 * number, dash separated.
 */
@Component("bacsMandateCsmIdGenerator")
public class BacsMandateCsmIdGenerator implements MandateCSMIdGenerator {

    @Override
    public String getBatchMessageId(MandateMessageAdapter mandateMessageAdapter) {
        return BacsCsmIdGeneratorFactory.batchMessageId(StringUtils.left(StringUtils.defaultString(mandateMessageAdapter.getCreditorAgentBIC()), 8));
    }
}
