/*
 * Reads a received batch file, splits it into single messages and stores them under the batch file
 * ID. read decompresses the temporary file when the profile names algorithm Z or G, reads it as
 * UTF-8 and adjusts its namespace declarations for the incoming direction. It then unbatches the
 * content with a BasePacsUnbatchTemplate and hands the resulting adapters to the unbatching
 * service for saving. Each failure ends in a rejection through that service: a blank file as
 * "EmptyBatchFile", an unbatching or saving error as "UnParsableMessageInBatchFile" and any other
 * error as "ApplicationError". The FileAct connection opened at the start is closed in every case.
 */
package com.oblatro.fbpm.step2.userPromptable.batchfile.action;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileUnbatchedReader;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.PacsUnbatchTemplateFactory;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.util.SEPABatchUtil;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.BasePacsUnbatchTemplate;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.UnbatchTemplateFactory;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("step2BatchFileUnbatchedReader")
public class Step2BatchFileUnbatchedReader implements BatchFileUnbatchedReader {
    private static final Logger LOGGER = LoggerFactory.getLogger(Step2BatchFileUnbatchedReader.class);

    @Autowired
    private CommonUnbatchingService commonUnbatchingService;

    @Autowired
    private PacsUnbatchTemplateFactory pacsUnbatchTemplateFactory;

    @Override
    public void read(UnbatchTemplateFactory templateFactory, FileProcessorService processorService,
        ActionProperties properties) throws BatchFileActionException {
        String tempBatchFilePathName = properties.getTempBatchFilePathName();
        String compressionAlgo = properties.getObjServiceProfile().getFileCompression();
        FileActConnection fileActConnector = null;
        try {
            fileActConnector = processorService.getFileActConnection();
            // Algorithm codes are compared without regard to case; any other value, or none, means
            // the file is read as is.
            if ((compressionAlgo != null)
                && (compressionAlgo.equalsIgnoreCase("Z") || compressionAlgo.equalsIgnoreCase("G"))) {
                // From here on the decompressed file's path is used, including in the error log
                // below.
                tempBatchFilePathName = fileActConnector.decompressFile(tempBatchFilePathName, compressionAlgo);
            }
            String pacsBatchMessage = fileActConnector.readFileContent(tempBatchFilePathName, "UTF-8");
            // Content that is null or only whitespace counts as an empty batch file.
            if (pacsBatchMessage != null && pacsBatchMessage.trim().length() > 0) {
                pacsBatchMessage = SEPABatchUtil.processNamespaceDeclaration(pacsBatchMessage, Direction.INCOMING);
                LOGGER.debug("pacsBatchMessage is:\n" + pacsBatchMessage);
                try {
                    List<PacsDocumentAdapter> pacsDocumentAdapterList = new BasePacsUnbatchTemplate()
                        .execute(pacsBatchMessage);
                    commonUnbatchingService.saveUnbatchedMessages(pacsDocumentAdapterList,
                        properties.getBatchFileId());
                } catch (Exception e) {
                    LOGGER.error("Exception occurred while unbatching using the PacsUnbatchTemplate ", e);
                    Object[] args = { properties.getBatchFilePathName(), properties.getBatchFileId() };
                    commonUnbatchingService.invokeBatchFileRejection(properties, "UnParsableMessageInBatchFile",
                        args);
                }
            } else {
                Object[] args = { properties.getBatchFilePathName(), properties.getBatchFileId() };
                commonUnbatchingService.invokeBatchFileRejection(properties, "EmptyBatchFile", args);
            }
        } catch (Exception e) {
            LOGGER.error(
                "Exception occured while validating the Batch contents of the file " + tempBatchFilePathName, e);
            Object[] args = { properties.getBatchFilePathName(), properties.getBatchFileId() };
            commonUnbatchingService.invokeBatchFileRejection(properties, "ApplicationError", args);
        } finally {
            // The connection is null only if obtaining it failed, in which case there is nothing
            // to close.
            if (fileActConnector != null) {
                fileActConnector.close();
            }
        }
    }
}
