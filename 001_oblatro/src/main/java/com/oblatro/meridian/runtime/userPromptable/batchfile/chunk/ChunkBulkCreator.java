/*
 * Writes a list of canonical messages as one SEPA back-office bulk file for a chunk. The bulk
 * currency comes from the messages, and the target path is postfixed with a fresh number from the
 * bulk sequence generator. Prototype scope with a constructor argument ties each instance to one
 * BatchFileProperty.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.chunk;

import com.oblatro.meridian.runtime.userPromptable.command.pacs.SepaCanonicalBatchFileUtil;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.BatchFileProperty;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.CanonicalBulkCreator;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa.BulkSequenceGenerator;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.SepaBulkFileUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ChunkBulkCreator implements CanonicalBulkCreator {

	private BatchFileProperty batchFileProperty;
	
	@Autowired
	private BulkSequenceGenerator bulkSequenceGenerator;
	
	/**
	 * This property configures every SepaCanonicalBatchFileUtil that bulkAndWriteFile creates.
	 */
	public ChunkBulkCreator(BatchFileProperty batchFileProperty){
		this.batchFileProperty = batchFileProperty;
	}

	@Override
	public String bulkAndWriteFile(String batchFilePathName, List<Message> canonMessages) throws Exception {
		String bulkCurrency = SepaBulkFileUtil.getBulkCurrency(canonMessages);
        SepaCanonicalBatchFileUtil sepaUtil = new SepaCanonicalBatchFileUtil(batchFileProperty);

        return sepaUtil.writeBackOfficeBulkFile(canonMessages,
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
