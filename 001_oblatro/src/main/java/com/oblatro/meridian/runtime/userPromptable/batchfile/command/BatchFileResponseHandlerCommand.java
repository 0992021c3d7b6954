/*
 * Routes a batch file response by its "ResponseStatus" parameter. "TRUE", in any letter case,
 * fires the accept command with params unchanged. Any other value, including a missing one, looks
 * up the "FailedResponse" error formatted with the file's path, puts its code and description into
 * params and fires manual rejection.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileErrorCode;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

import org.apache.log4j.Logger;

public class BatchFileResponseHandlerCommand extends AbstractBatchFileCommand {
    private static final Logger logger = Logger
            .getLogger(BatchFileResponseHandlerCommand.class);

    public static final String RESPONSE_STATUS = "ResponseStatus";

    public BatchFileResponseHandlerCommand(final GenericDelegate fileProcessorService,
            Map params) {
        super(fileProcessorService, params);
        String responseStatus = (String) params.get(RESPONSE_STATUS);
    }

    public void perform() throws PromptableFatalException,
            RepositoryCacheException, ConnectorException, CommandException {
        String responseStatus = (String) params.get(RESPONSE_STATUS);
        // Calling equalsIgnoreCase on the literal means a null status is treated as a failed
        // response rather than throwing.
        if ("TRUE".equalsIgnoreCase(responseStatus)) {
            commandMediator.fireBatchFileAcceptCommand(params);
        } else {
            BatchFile objBatchFile = getBatchFile();
            Object[] args = {objBatchFile.getFilePathName()};
            BatchFileErrorCode batchFileErrorCode = getBatchFileErrorCode(
                    "FailedResponse", args);
            // ErrorCode and ErrorReason are the entries that BatchFileSendRejectionMessageCommand
            // requires when it builds its rejection message.
            params.put("ErrorCode", batchFileErrorCode.getErrorCode());
            params.put("ErrorReason", batchFileErrorCode
                    .getFormattedErrorDescription());
            commandMediator.fireBatchFileManualRejection(params);
        }
    }
}
