/*
 * Reads the temporary batch file through a FileAct connection, decompressing it first when the
 * service profile asks for it, and parses its text with a PACS unbatch template into document
 * adapters that are saved against the batch file id. Problems are handled by asking
 * CommonUnbatchingService to reject the batch rather than by throwing. Empty or whitespace-only
 * content gives "EmptyBatchFile", a parse or save failure gives "UnParsableMessageInBatchFile",
 * and any other exception gives "ApplicationError". The connection is closed in the finally block
 * once it has been opened.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action.pacs;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileUnbatchedReader;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.PacsUnbatchTemplateFactory;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.PacsUnbatchTemplate;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.UnbatchTemplateFactory;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("defaultBatchFileUnbatchedReader")
public class DefaultBatchFileUnbatchedReader implements
        BatchFileUnbatchedReader {

    /**
     * Reuseable log instance.
     */
    private static final Logger LOGGER = LoggerFactory
            .getLogger(DefaultBatchFileUnbatchedReader.class);
    /**
     * Common unbatching service.
     */
    @Autowired
    private CommonUnbatchingService commonUnbatchingService;
    /**
     * PACS unbatch template factory.
     */
    @Autowired
    private PacsUnbatchTemplateFactory pacsUnbatchTemplateFactory;


    /**
     * The caller's templateFactory is not used directly; it is handed to
     * pacsUnbatchTemplateFactory, which picks the template together with the service profile.
     */
    @Override
    public void read(final UnbatchTemplateFactory templateFactory,
                     final FileProcessorService processorService,
                     final ActionProperties properties)
            throws BatchFileActionException {

        // This local path can be replaced by the decompressed file's path, so the read and the
        // outer error log both use whichever path was last assigned.
        String tempBatchFilePathName = properties
                .getTempBatchFilePathName();
        // A null value or any value other than the two checked below skips decompression, and the
        // file is read as it is.
        String compressionAlgo = properties.getObjServiceProfile()
                .getFileCompression();

        FileActConnection fileActConnector = null;

        try {
            // The connection is obtained inside the try so the finally block can close it. If
            // getFileActConnection itself throws, the connector stays null, close is skipped, and
            // the outer catch rejects with "ApplicationError".
            fileActConnector = processorService.getFileActConnection();
            // "Z" and "G" mark compressed files
            if (compressionAlgo != null
                    && (compressionAlgo.equalsIgnoreCase("Z")
                    || compressionAlgo.equalsIgnoreCase("G"))) {
                // de-compress file
                tempBatchFilePathName = fileActConnector.decompressFile(
                        tempBatchFilePathName, compressionAlgo);
            }

            String pacsBatchMessage =
                    fileActConnector.readFileContent(tempBatchFilePathName,
                            "UTF-8");

            // Content is trimmed before the length check, so a file holding only "  \n" trims to
            // length 0 and takes the "EmptyBatchFile" branch.
            if (pacsBatchMessage != null &&
                    pacsBatchMessage.trim().length() > 0) {
                // The whole file content is logged, and only at debug level.
                LOGGER.debug("pacsBatchMessage is:\n" + pacsBatchMessage);
                try {
                    PacsUnbatchTemplate pacsUnbatchTemplate =
                            pacsUnbatchTemplateFactory
                                    .getPacsUnbatchTemplate(
                                            templateFactory,
                                            properties.getObjServiceProfile());

                    // Saving is inside the same inner try as parsing, so a database failure in
                    // saveUnbatchedMessages is also reported as "UnParsableMessageInBatchFile".
                    List<PacsDocumentAdapter> pacsDocumentAdapterList =
                            pacsUnbatchTemplate.execute(pacsBatchMessage);
                    // Save to Database
                    commonUnbatchingService.saveUnbatchedMessages(
                            pacsDocumentAdapterList,
                            properties.getBatchFileId());

                } catch (Exception e) {
                    LOGGER.error(
                            "Exception occurred while unbatching using the " +
                                    "PacsUnbatchTemplate ", e);
                    // Invoke Rejection as the messages are not parsable
                    Object[] args = {properties.getBatchFilePathName(),
                            properties.getBatchFileId()};
                    // The rejection arguments use properties.getBatchFilePathName(), not the
                    // temporary or decompressed path read above, followed by the batch file id.
                    commonUnbatchingService
                            .invokeBatchFileRejection(
                                    properties,
                                    "UnParsableMessageInBatchFile",
                                    args);
                }
            } else {
                // Invoke Rejection as the batch file is empty
                Object[] args = {properties.getBatchFilePathName(),
                        properties.getBatchFileId()};
                commonUnbatchingService.invokeBatchFileRejection(properties,
                        "EmptyBatchFile", args);
            }
        } catch (Exception e) {
            // This catch also receives any exception thrown by a rejection call made in the blocks
            // above. In that case a second rejection with "ApplicationError" is attempted.
            LOGGER.error("Exception occured while validating the Batch "
                    + "contents of the file " + tempBatchFilePathName, e);

            // Reject batch file
            Object[] args = {properties.getBatchFilePathName(),
                    properties.getBatchFileId()};
            commonUnbatchingService.invokeBatchFileRejection(properties,
                    "ApplicationError", args);
        } finally {
            if (fileActConnector != null) {
                // close file even if it throws exception
                fileActConnector.close();
            }
        }
    }
}
