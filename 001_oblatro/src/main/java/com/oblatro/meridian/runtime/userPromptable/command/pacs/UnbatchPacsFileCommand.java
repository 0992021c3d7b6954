/*
 * Unbatches a pacs batch file. It reads the temporary copy, decompressing it first when the
 * profile asks for "Z" or "G" compression, and splits the text into PacsDocumentAdapters with the
 * unbatch template. It stores that list in the shared params map and fires the post-split
 * validator. Failures become batch-file rejections with a reason key and are logged rather than
 * rethrown, and the FileAct connection is closed at the end.
 */
package com.oblatro.meridian.runtime.userPromptable.command.pacs;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.UnbatchLocalCommandProperty;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.PacsUnbatchTemplate;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UnbatchPacsFileCommand extends AbstractPacsCommand {

    private static final Logger logger = Logger.getLogger(UnbatchPacsFileCommand.class);

    public UnbatchPacsFileCommand(GenericDelegate processorService, Map params) {
        super(processorService, params);
    }

   

    @Override
    public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException,
            CommandException {
        // May be replaced by the path of the decompressed file, which is then the one read.
        String tempBatchFilePathName = getTempBatchFilePathName();
        String compressionAlgo = objServiceProfile.getFileCompression();

        FileActConnection fileActConnector = batchFileProcessorService.getFileActConnection();

        try {
            // Only "Z" or "G", in any case, trigger decompression; any other value or null reads
            // the file as it is.
            if (compressionAlgo != null
                    && (compressionAlgo.equalsIgnoreCase("Z") || compressionAlgo.equalsIgnoreCase("G"))) {
                tempBatchFilePathName = fileActConnector.decompressFile(tempBatchFilePathName, compressionAlgo);
            }

            String pacsBatchMessage = fileActConnector.readFileContent(tempBatchFilePathName, "UTF-8");

            // Null or whitespace-only content is rejected as "EmptyBatchFile" without running the
            // template.
            if (pacsBatchMessage != null && pacsBatchMessage.trim().length() > 0) {
                logger.debug("pacsBatchMessage is:\n" + pacsBatchMessage);

                try {
                    PacsUnbatchTemplate pacsUnbatchTemplate = getPacsUnbatchTemplate();

                    List<PacsDocumentAdapter> pacsDocumentAdapterList = pacsUnbatchTemplate.execute(pacsBatchMessage);

                    // The mediator receives this same params map, so the adapter list must be put
                    // in before the validator is fired.
                    params.put(UnbatchLocalCommandProperty.DOCUMENT_ADAPTER_LIST, pacsDocumentAdapterList);

                    commandMediator.fireBatchFilePostSplitValidator(params);

                } catch (Exception e) {
                    Object[] args = new Object[] {this.getBatchFilePathName(), new Long(this.getBatchFileId())};
                    invokeBatchFileRejection("UnParsableMessageInBatchFile", args);
                    logger.error("Exception occurred while unbatching using the PacsUnbatchTemplate ", e);
                }
            } else {
                Object[] args = new Object[] {this.getBatchFilePathName(), new Long(this.getBatchFileId())};
                invokeBatchFileRejection("EmptyBatchFile", args);
            }
        } catch (Exception e) {
            Object[] args = new Object[] {this.getBatchFilePathName(), new Long(this.getBatchFileId())};
            invokeBatchFileRejection("ApplicationError", args);

            String errMsg = "Exception occured while validating the Batch contents of the file " + tempBatchFilePathName;
            logger.error(errMsg, e);
        }finally{
        	// Closes the connection on every path, including after a rejection.
        	if(null != fileActConnector)
        		fileActConnector.close();
        }
    }
}
