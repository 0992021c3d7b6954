/*
 * Unbatches an inbound SEPA pacs batch file. It reads the temporary copy of the file,
 * decompressing it first if the service profile asks for that, and reads the content as UTF-8. It
 * then adjusts the namespace declarations for the incoming direction and splits the content into
 * document adapters with the unbatch template. The adapter list goes into the shared params map,
 * and then the post-split validator is fired. Empty content, a failed split and any other
 * exception each reject the batch with a different reason key, and the FileAct connection is
 * closed on every path.
 */
package com.oblatro.meridian.runtime.userPromptable.sepa.command;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.AbstractPacsCommand;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.util.SEPABatchUtil;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.BasePacsUnbatchTemplate;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.PacsUnbatchTemplate;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This command unbatches an inbound SEPA pacs batch file.
 */

public class SEPAUnbatchPacsFileCommand extends AbstractPacsCommand
{
    private final static Logger logger = Logger
            .getLogger(SEPAUnbatchPacsFileCommand.class);

    /**
     * Defaults to the base template; perform uses whichever template the setter last installed.
     */
    private PacsUnbatchTemplate pacsUnbatchTemplate = new BasePacsUnbatchTemplate();

    public SEPAUnbatchPacsFileCommand(GenericDelegate processorService,
            Map params)
    {
        super(processorService, params);
    }

    public void perform() throws PromptableFatalException,
            RepositoryCacheException, ConnectorException, CommandException
    {
        // This working path can be replaced by the decompressed path, while rejection arguments
        // always use the original batch file path and id.
        String tempBatchFilePathName = getTempBatchFilePathName();
        String compressionAlgo = objServiceProfile.getFileCompression();
        FileActConnection fileActConnector = batchFileProcessorService
                .getFileActConnection();

        try
        {
            // Only the codes Z and G trigger decompression, in any letter case; a null or other
            // value means the file is read as it is.
            if (compressionAlgo != null
                    && (compressionAlgo.equalsIgnoreCase("Z") || compressionAlgo
                            .equalsIgnoreCase("G")))
            {
                tempBatchFilePathName = fileActConnector.decompressFile(
                        tempBatchFilePathName, compressionAlgo);
            }

            String pacsBatchMessage = fileActConnector.readFileContent(
                    tempBatchFilePathName, "UTF-8");
            // Content that is only whitespace counts as empty and is rejected as EmptyBatchFile.
            if (pacsBatchMessage != null && pacsBatchMessage.trim().length() > 0)
            {
                pacsBatchMessage = SEPABatchUtil
                        .processNamespaceDeclaration(pacsBatchMessage,
                                Direction.INCOMING);
                logger.debug("pacsBatchMessage is:\n" + pacsBatchMessage);
                try
                {

                    List<PacsDocumentAdapter> pacsDocumentAdapterList = pacsUnbatchTemplate
                            .execute(pacsBatchMessage);
                    // The list must be in params before the validator fires, since params is what
                    // the validator receives.
                    params
                            .put(
                                    UnbatchLocalCommandProperty.DOCUMENT_ADAPTER_LIST,
                                    pacsDocumentAdapterList);
                    commandMediator.fireBatchFilePostSplitValidator(params);
                }
                catch (Exception e)
                {

                    // Split failures are handled here and not rethrown, so they give
                    // UnParsableMessageInBatchFile rather than ApplicationError.
                    Object[] args = new Object[] { getBatchFilePathName(),
                            new Long(getBatchFileId()) };
                    invokeBatchFileRejection("UnParsableMessageInBatchFile",
                            args);

                    logger
                            .error(
                                    "Exception occurred while unbatching using the PacsUnbatchTemplate ",
                                    e);
                }
            }
            else
            {
                Object[] args = new Object[] { getBatchFilePathName(),
                        new Long(getBatchFileId()) };
                invokeBatchFileRejection("EmptyBatchFile", args);
            }

        }
        catch (Exception e)
        {

            // This catch is reached by exceptions from decompressing, reading or namespace
            // processing, and by any exception thrown while rejecting an empty file.
            String errMsg = "Exception occured while validating the Batch contents of the file "
                    + tempBatchFilePathName;
            logger.error(errMsg, e);

            Object[] args = new Object[] { getBatchFilePathName(),
                    new Long(getBatchFileId()) };
            invokeBatchFileRejection("ApplicationError", args);
            return;
        }
        finally
        {
            // Runs after every path, including the early return, so the connection obtained before
            // the try is released once.
            if (fileActConnector != null)
            {
                fileActConnector.close();
            }
        }
    }

    /**
     * Returns the template that perform will use to split the batch.
     */
    protected PacsUnbatchTemplate getPacsUnbatchTemplate()
    {
        return pacsUnbatchTemplate;
    }

    /**
     * Replaces the template for later calls to perform; nothing here checks for null.
     */
    protected void setPacsUnbatchTemplate(PacsUnbatchTemplate template)
    {
        this.pacsUnbatchTemplate = template;

    }

}
