/*
 * Writes one back-office bulk file for a list of canonical messages. It reads the bulk currency
 * from the messages and appends a newly drawn bulk sequence number to the requested path. It then
 * hands both to a SEPA canonical batch file utility built from the batch file properties given to
 * the constructor. The sequence generator comes from Spring field injection, so it is null on
 * instances the container did not create.
 */
package com.oblatro.meridian.runtime.userPromptable.sepa.command;

import com.oblatro.meridian.runtime.userPromptable.command.pacs.SepaCanonicalBatchFileUtil;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.BatchFileProperty;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.CanonicalBulkCreator;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa.BulkSequenceGenerator;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.SepaBulkFileUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class ChunkBulkCreator implements CanonicalBulkCreator {

    private BatchFileProperty batchFileProperty;

    @Autowired
    private BulkSequenceGenerator bulkSequenceGenerator;

    public ChunkBulkCreator(BatchFileProperty batchFileProperty) {
        this.batchFileProperty = batchFileProperty;
    }

    @Override
    public String bulkAndWriteFile(String batchFilePathName, List<Message> canonicalMessages) throws Exception {
        String bulkCurrency = SepaBulkFileUtil.getBulkCurrency(canonicalMessages);
        SepaCanonicalBatchFileUtil sepaUtil = new SepaCanonicalBatchFileUtil(batchFileProperty);
        return sepaUtil.writeBackOfficeBulkFile(canonicalMessages,
                SepaCanonicalBatchFileUtil.postFixFileName(batchFilePathName, String.valueOf(bulkSequenceGenerator.getNewBulkSequence())),
                bulkCurrency, true);
    }

    @Override
    public BulkSequenceGenerator getBulkSequenceGenerator() {
        return bulkSequenceGenerator;
    }

    @Override
    public void setBulkSequenceGenerator(BulkSequenceGenerator bulkSequenceGenerator) {

    }
}
