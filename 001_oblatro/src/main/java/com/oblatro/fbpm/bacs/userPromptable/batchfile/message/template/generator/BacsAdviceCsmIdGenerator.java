package com.oblatro.fbpm.bacs.userPromptable.batchfile.message.template.generator;

import com.oblatro.fbpm.bacs.BACSConstants;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.impl.BacsAdvicesDocumentAdapter;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator.BacsAdviceCSMIdGenerator;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Batch message id of a BACS advice batch: the advices carry no agent, so the service user number
 * (zero padded to eight digits) takes the agent's place, then today's date and the
 * {@link BACSConstants#PLACEHOLDER_FILENO} placeholder that the caller replaces with the file
 * number, dash separated.
 */
@Component("bacsAdviceCSMIdGenerator")
public class BacsAdviceCsmIdGenerator implements BacsAdviceCSMIdGenerator {

    @Override
    public String getBatchMessageId(BacsAdvicesDocumentAdapter bacsAdvicesDocumentAdapter) {
        return BacsCsmIdGeneratorFactory.batchMessageId(StringUtils.leftPad(String.valueOf(bacsAdvicesDocumentAdapter.getUserNumber()), 8, '0'));
    }
}
