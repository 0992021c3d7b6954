/*
 * Names new BACS batch files as the batch file name from the properties plus ".txt", and passes
 * message text through format unchanged.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile.action;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileWriter;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("bacsBatchFileWriter")
public class BacsBatchFileWriter implements BatchFileWriter {


	@Autowired private BatchFileWriter defaultBatchFileWriter;

	@Override
	public String getNewBatchFileName(FileProcessorService processorService,
			ActionProperties properties) throws RepositoryCacheException {
		// For a batch file name of "B0001" the result is "B0001.txt"; no path or other extension
		// is added.
		return properties.getBatchFileName() + ".txt";
		
	}

	@Override
	public String format(String message) {
		// BACS messages are written exactly as given, with no reformatting.
		return message;
	}

}
