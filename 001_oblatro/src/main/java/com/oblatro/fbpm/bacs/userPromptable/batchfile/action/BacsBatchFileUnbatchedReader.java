/*
 * Reads a received BACS batch file from its temporary path and decompresses it first when the
 * profile's compression is "Z" or "G". It reads the content as UTF-8 and splits it into messages
 * with the profile's unbatch template. The resulting messages are saved against the batch file id.
 * A blank file is rejected as "EmptyBatchFile", and any exception becomes an "ApplicationError"
 * rejection rather than being thrown. The connection is closed in every case.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile.action;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileUnbatchedReader;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.unbatch.message.template.MessageUnbatchTemplate;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.UnbatchTemplateFactory;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("bacsBatchFileUnbatchedReader")
public class BacsBatchFileUnbatchedReader implements BatchFileUnbatchedReader {
    @Autowired
    private CommonUnbatchingService commonUnbatchingService;


    @Override
    public void read(final UnbatchTemplateFactory templateFactory,
                     final FileProcessorService processorService, final ActionProperties properties)
            throws BatchFileActionException {
        String tempBatchFilePathName = properties.getTempBatchFilePathName();
        String compressionAlgo = properties.getObjServiceProfile().getFileCompression();
        // Starts as null so that the finally block closes the connection only if it was actually
        // obtained.
        FileActConnection fileActConnector = null;
        try {
            fileActConnector = processorService.getFileActConnection();
            // The check ignores case; any other value, including null, means the file is read
            // exactly as received.
            if (compressionAlgo != null && (compressionAlgo.equalsIgnoreCase("Z") ||
                    compressionAlgo.equalsIgnoreCase("G"))) {
                // From here on, the decompressed file's path replaces the temporary path, both for
                // reading and in the error log message.
                tempBatchFilePathName = fileActConnector.decompressFile(tempBatchFilePathName, compressionAlgo);
            }
            final String batchMessage = fileActConnector.readFileContent(tempBatchFilePathName, "UTF-8");
            // A file holding only whitespace counts as empty and is rejected instead of unbatched.
            if (batchMessage != null && batchMessage.trim().length() > 0) {
                StatusTypeIdentifier.LOGGER.debug("batchMessage is:\n" + batchMessage);
                final MessageUnbatchTemplate messageUnbatchTemplate = MessageUnbatchTemplate.Factory
                        .create(properties.getProfileId());
                List<String> messageList =
                        messageUnbatchTemplate.execute(batchMessage, properties.getProfileId());
                commonUnbatchingService.saveUnbatchedNonPacsMessages(messageList, properties.getBatchFileId());
            } else {
                // Both rejection paths pass the same arguments in the same order: the batch file
                // path name, then the batch file id.
                final Object[] args = {properties.getBatchFilePathName(), properties.getBatchFileId()};
                commonUnbatchingService.invokeBatchFileRejection(properties, "EmptyBatchFile", args);
            }
        } catch (final Exception e) {
            StatusTypeIdentifier.LOGGER.error("Exception occured while validating the Batch contents of the file "
                    + tempBatchFilePathName, e);
            final Object[] args = {properties.getBatchFilePathName(), properties.getBatchFileId()};
            commonUnbatchingService.invokeBatchFileRejection(properties, "ApplicationError", args);
        } finally {
            if (fileActConnector != null) {
                fileActConnector.close();
            }
        }
    }

}
