/*
 * Reads the temporary batch file, decompressing it first when the profile's compression is "Z" or
 * "G", and splits its content into individual messages with a splitter chosen by the profile's
 * format config. A non-empty result is saved under the batch file id, put into params under
 * DOCUMENT_ADAPTER_LIST and passed to the post-split validator. Blank content, or a split that
 * yields nothing, gets the "EmptyBatchFile" error code formatted with the file path and id and is
 * sent to rejection. The connection is opened before the try and closed in its finally block.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.UnbatchLocalCommandProperty;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileErrorCode;
import com.oblatro.meridian.runtime.userapi.batchfile.SplitMessageHolder;
import com.oblatro.meridian.runtime.userapi.batchfile.splitter.FileSplitter;
import com.oblatro.meridian.runtime.userapi.batchfile.splitter.GenericSplitReceiver;
import com.oblatro.meridian.runtime.userapi.batchfile.splitter.MessageFileSplitterFactory;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BatchFileSplitterCommand extends AbstractBatchFileCommand {
    private static final Logger logger = Logger
            .getLogger(BatchFileSplitterCommand.class);

    public BatchFileSplitterCommand(final GenericDelegate fileProcessorService,
            final Map params) {
        super(fileProcessorService, params);
    }

    public void perform() throws PromptableFatalException,
            RepositoryCacheException, ConnectorException, CommandException {
        String tempBatchFilePathName = (String) params.get("tempBatchFilePathName");

        String fileFormatXml = objServiceProfile.getFileFormatConfig();
        FileFormatConfig fileFormatConfig = batchFileProcessorService
                .parseXml(fileFormatXml);

        // A config that cannot be parsed stops the command before any connection is opened, so
        // there is nothing to close.
        if (fileFormatConfig == null) {
            throw new CommandException(
                    "Unable to parse the input format and construct the FileFormatConfig object for the format config XML \n "
                            + fileFormatXml);
        }

        final FileActConnection fileActConnector = batchFileProcessorService
                .getFileActConnection();

        final String compressionAlgo = objServiceProfile.getFileCompression();

        try {
            /* Decompress the file */
            if (compressionAlgo != null
                    && (compressionAlgo.equalsIgnoreCase("Z") || compressionAlgo
                            .equalsIgnoreCase("G"))) {
                // The returned path replaces the temporary one, so the split and any error message
                // refer to the decompressed file.
                tempBatchFilePathName = fileActConnector.decompressFile(
                        tempBatchFilePathName, compressionAlgo);
            }

            final List splits = split(fileActConnector, tempBatchFilePathName,
                    fileFormatConfig);

            // Both a null list and an empty list lead to the rejection branch.
            if (splits != null && splits.size() > 0) {
                // Splits are saved before the validator is fired, so the messages exist in storage
                // when validation runs.
                insertSplitMessages(splits);
                params.put(UnbatchLocalCommandProperty.DOCUMENT_ADAPTER_LIST, splits);
                commandMediator.fireBatchFilePostSplitValidator(params);
            } else {
                Object[] args = {getBatchFilePathName(),
                        new Long(getBatchFileId())};
                BatchFileErrorCode batchFileErrorCode = getBatchFileErrorCode(
                        "EmptyBatchFile", args);
                params.put("ErrorCode", batchFileErrorCode.getErrorCode());
                params.put("ErrorReason", batchFileErrorCode
                        .getFormattedErrorDescription());
                commandMediator.fireBatchFileRejection(params);
            }
        } catch (Exception e) {
            String errMsg = "Exception occured while validating the Batch contents of the file "
                    + tempBatchFilePathName;
            throw new CommandException(errMsg, e);
        } finally {
            if (fileActConnector != null)
                fileActConnector.close();
        }
    }

    /**
     * Reads the whole file into one string using the config's character set. Blank content returns
     * an empty list without creating a splitter.
     */
    private List split(FileActConnection fileActConnector, String filePathName,
            FileFormatConfig fileFormatConfig) throws IOException {
        String fileContent = fileActConnector.readFileContent(filePathName,
                fileFormatConfig.getCharacterSet());

        if (fileContent != null && fileContent.trim().length() > 0) {
            GenericSplitReceiver splitReceiver = new GenericSplitReceiver();
            FileSplitter splitter = null;

            // Only the STEP2 format gets a splitter built with the FileAct connection; every other
            // format type is built from the config alone.
            if (FileFormatConfig.FORMAT_STEP2
                    .equalsIgnoreCase(fileFormatConfig.getFormatType())) {
                splitter = MessageFileSplitterFactory.getMessageFileSplitter(
                        fileActConnector, fileFormatConfig);
            } else {
                splitter = MessageFileSplitterFactory
                        .getMessageFileSplitter(fileFormatConfig);
            }

            // The receiver must be registered before split is called so that it collects every
            // message the splitter produces.
            splitter.initialize();
            splitter.addReceiver(splitReceiver);

            splitter.split(fileContent);
            splitter.destroy();

            return splitReceiver.getSplits();
        } else {
            // Collections.EMPTY_LIST cannot be modified, which is acceptable because perform only
            // checks its size.
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Saves all splits in one SplitMessageHolder tied to the batch file id with a single add()
     * call. A null or empty list saves nothing.
     */
    private void insertSplitMessages(final List splitMessages)
            throws RepositoryCacheException, CommandException {
        if (splitMessages != null && !splitMessages.isEmpty()) {
            SplitMessageHolder splitMessageHolder = new SplitMessageHolder();
            splitMessageHolder.setBatchFileId(getBatchFileId());

            splitMessageHolder.getSplitMessageList().addAll(splitMessages);
            splitMessageHolder.add();
        }

    }
}
