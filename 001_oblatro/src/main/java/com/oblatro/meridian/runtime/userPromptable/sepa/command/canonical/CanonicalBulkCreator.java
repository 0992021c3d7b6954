package com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical;

import com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa.BulkSequenceGenerator;
import com.oblatro.meridian.userapi.Message;

import java.util.List;

/**
 * SEPA canonical bulk creator.
 *
 */
public interface CanonicalBulkCreator {
    /**
     * Creates bulk messages of backOffice messages and writes to canonical files.
     * 
     * @param batchFileName
     * @param unGroupedMessageList list of non-bulked back office messages to be written to canonical files.
     * @return List delimited by comma of bulk canonical files
     * @throws Exception
     */
    public String bulkAndWriteFile(String batchFileName, List<Message> unGroupedMessageList) throws Exception;

    /**
     * @return the bulkSequenceGenerator
     */
    public BulkSequenceGenerator getBulkSequenceGenerator();

    /**
     * @param bulkSequenceGenerator the bulkSequenceGenerator to set
     */
    public void setBulkSequenceGenerator(BulkSequenceGenerator bulkSequenceGenerator);
}
