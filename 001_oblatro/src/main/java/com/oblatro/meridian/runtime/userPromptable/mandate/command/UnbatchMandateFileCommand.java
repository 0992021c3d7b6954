/*
 * Reads a staged batch file, decompressing it first when the profile names "Z" or "G" compression.
 * It then checks the file's size, emptiness and schema, and rejects the file with a specific
 * reason at the first check that fails. A file that passes is split by BaseMandateUnbatchTemplate
 * into mandate document adapters. These are stored in params under DOCUMENT_ADAPTER_LIST before
 * the mediator's post split validator is fired. A failure while splitting rejects the file as
 * unparsable, and any other exception rejects it as an application error.
 */
package com.oblatro.meridian.runtime.userPromptable.mandate.command;

import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.message.pain.ISOPainMessageDocumentFactory;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.AbstractBatchFileCommand;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.UnbatchLocalCommandProperty;
import com.oblatro.meridian.runtime.userapi.unbatch.pain.template.BaseMandateUnbatchTemplate;
import com.oblatro.meridian.runtime.userapi.unbatch.pain.template.MandateUnbatchTemplate;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.io.MeridianIOException;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class creates an unbatch Mandate File Command object.
 */
public class UnbatchMandateFileCommand extends AbstractBatchFileCommand
{

    private static final Logger logger = Logger.getLogger(UnbatchMandateFileCommand.class);

    /**
     * @param processorService
     * @param params
     * @throws CommonTransactionalException
     */
    public UnbatchMandateFileCommand(GenericDelegate processorService, Map params) throws CommonTransactionalException
    {
        super(processorService, params);

    }

    /**
     * This method is the main execution point of this command. It reads the (optionally
     * decompressed) batch file, validates its size, content and schema, unbatches it into
     * mandate document adapters and fires the post split validator. On failure the batch
     * file is rejected.
     * 
     * @throws PromptableFatalException not used
     * @exception ConnectorException Thrown when accessing JCA resources.
     * @throws CommandException Thrown when executing a command
     */

    @Override
    public void perform() throws PromptableFatalException, ConnectorException, CommandException
    {

        String mandateBatchMessage = null;
        // Starts as the staged path and is replaced by the decompressed file's path when
        // compression applies. Every later step, and the error message, use this value.
        String tempBatchFilePathName = getTempBatchFilePathName();
        String compressionAlgo = objServiceProfile.getFileCompression();

        FileActConnection fileActConnector = batchFileProcessorService.getFileActConnection();

        try
        {
            // The codes "Z" and "G" are matched in any case. A null code or any other value leaves
            // the file as staged.
            if ((compressionAlgo != null)
                && ((compressionAlgo.equalsIgnoreCase("Z")) || (compressionAlgo.equalsIgnoreCase("G"))))
            {
                tempBatchFilePathName = fileActConnector.decompressFile(tempBatchFilePathName, compressionAlgo);
            }

            // Checks the decompressed file when compression applied, not the compressed original.
            if (!validFileSize(tempBatchFilePathName))
            {
                // Each rejection passes the original batch file path and the batch file id, boxed
                // as a Long.
                Object[] args =
                { getBatchFilePathName(), new Long(getBatchFileId()) };
                invokeBatchFileRejection("ExceedsMaxFileSize", args);
                return;
            }

            mandateBatchMessage = fileActConnector.readFileContent(tempBatchFilePathName, "UTF-8");

            // A file holding only whitespace counts as empty.
            if ((mandateBatchMessage == null) || (mandateBatchMessage.trim().length() <= 0))
            {
                Object[] args =
                { getBatchFilePathName(), new Long(getBatchFileId()) };
                invokeBatchFileRejection("EmptyBatchFile", args);
                return;
            }

            MandateDocumentAdapter mandateDocumentAdapter =
                ISOPainMessageDocumentFactory.getInstance().getISOMandateDocumentAdapterFromPainXml(mandateBatchMessage);

            // Schema validation runs before unbatching, so a file that fails the schema never
            // reaches the template.
            if (!mandateDocumentAdapter.validateBySchema())
            {
                Object[] args =
                { getBatchFilePathName(), new Long(getBatchFileId()) };

                invokeBatchFileRejection("InvalidMessageInBatchFile", args);
                return;
            }

            logger.debug("mandateBatchMessage is:\n" + mandateBatchMessage);

            try
            {
                MandateUnbatchTemplate mandateUnbatchTemplate = new BaseMandateUnbatchTemplate();
                List<MandateDocumentAdapter> mandateDocumentAdapterList =
                    mandateUnbatchTemplate.execute(mandateBatchMessage);

                // UnbatchedMandateValidatorCommand reads the adapter list back from params under
                // this same key.
                params.put(UnbatchLocalCommandProperty.DOCUMENT_ADAPTER_LIST, mandateDocumentAdapterList);
                commandMediator.fireBatchFilePostSplitValidator(params);
            }
            catch (Exception e)
            {
                // This catch also covers exceptions thrown by fireBatchFilePostSplitValidator.
                // Those are reported as "UnParsableMessageInBatchFile" rather than
                // "ApplicationError".
                Object[] args =
                { getBatchFilePathName(), new Long(getBatchFileId()) };
                invokeBatchFileRejection("UnParsableMessageInBatchFile", args);
                logger.error("Exception occurred while unbatching using the MandateUnbatchTemplate ", e);
            }
        }
        catch (Exception e)
        {
            // Catches failures in decompression, the size check, reading, adapter creation and the
            // schema check.
            Object[] args =
            { getBatchFilePathName(), new Long(getBatchFileId()) };
            invokeBatchFileRejection("ApplicationError", args);
            String errMsg = "Exception occured while validating the Batch contents of the file " + tempBatchFilePathName;
            logger.error(errMsg, e);
        }
        finally
        {
            // Closes the connection after every path inside the try, including the early returns.
            if (fileActConnector != null)
            {
                fileActConnector.close();
            }
        }
    }

    protected boolean validFileSize(String tempBatchFilePathName) throws MeridianIOException
    {
        // The limit is in kilobytes. Zero or a negative value turns the size check off.
        double maxFileSize = objServiceProfile.getMaxFilesize().doubleValue();

        if (maxFileSize <= 0)
        {
            return true;
        }

        File batchFile = new File(tempBatchFilePathName);
        // A path that does not exist passes the check.
        if (batchFile.exists())
        {
            double bytes = batchFile.length();
            // For example, with a maximum of 1000, the limit is 1200 KB. A file of 1,300,000 bytes
            // is about 1269.5 KB, so it fails.
            double kilobytes = (bytes / 1024);

            // allows 20% over the configured maximum size in kilobytes
            if (kilobytes > maxFileSize * 1.2)
            {
                return false;
            }
        }
        return true;
    }
}
