/*
 * Rejects a batch file on user request. When the file's stored status is one of five rejectable
 * states, it moves the file into the profile's rejection folder over a file connection and records
 * the new path in the shared params map. It then marks the file REJECTED, adds a user-rejection
 * error code when asked, and rejects the batched messages. For file application "O" it also moves
 * the listed batchable messages to the rejection queue, then asks the mediator to send a rejection
 * message. Any failure is logged and rethrown as CommandException, and the connection is closed on
 * every path.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileErrorCode;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;

import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class ManualBatchFileRejectionCommand extends BatchFileRejectionCommand {

    /**
     * Only the presence of this key in params counts; its value is never read.
     */
    private static final String USER_REJECTION = "manualrejection";

    private static final Logger logger = Logger.getLogger(ManualBatchFileRejectionCommand.class);

    public ManualBatchFileRejectionCommand(GenericDelegate processorService, Map params) {
        super(processorService, params);
    }

    @Override
    public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
        // Read before the try block so the error message can name the folder even when a later
        // step fails.
        String rejectedFileLocation = objServiceProfile.getRejectionMessageFolder();
        FileActConnection fileActConnection = null;
        String sourceFilePathName = null;
        try {
            BatchFile batchFile = getBatchFile();
            // Files in any other status are left untouched: nothing is moved or fired, and perform
            // returns normally.
            if (batchFile.getStatus() == BatchFileStatus.BATCHED || batchFile.getStatus() == BatchFileStatus.RECEIVED
                    || batchFile.getStatus() == BatchFileStatus.TRANSMITTED
                    || batchFile.getStatus() == BatchFileStatus.WAITING_RESPONSE
                    || batchFile.getStatus() == BatchFileStatus.NO_RESPONSE) {
                sourceFilePathName = batchFile.getFilePathName();
                fileActConnection = batchFileProcessorService.getFileActConnection();
                // Example: folder "/rej", separator "/" and source file name "b1.xml" give
                // "/rej/b1.xml".
                String rejectedFilePathName = rejectedFileLocation + fileActConnection.getFileSeparator()
                        + getFileName(sourceFilePathName, fileActConnection);
                // move the file to rejected folder.
                fileActConnection.moveFile(sourceFilePathName, rejectedFilePathName, true);
                // Stored only after the move succeeds, so the map handed to the rejection message
                // at the end carries the new location.
                params.put("batchFilePathName", rejectedFilePathName);
                // update batchFile Status.
                updateBatchFileStatus(BatchFileStatus.REJECTED);
                if (isUserRejection()) {
                    addUserRejectionErrorReason();
                }
                // reject all individual Batched messages.
                rejectBatchedIndividualMessages();
                // Null-checked first because equalsIgnoreCase is called on the profile value; "o"
                // in either case qualifies.
                if (objServiceProfile.getFileApplication() != null
                        && objServiceProfile.getFileApplication().equalsIgnoreCase("O")) {
                    rejectBatchableIndividualMessages();
                }
                // fire rejection message.
                commandMediator.fireBatchFileSendRejectionMessage(params);
            }
        }
        catch (Exception e) {
            // Catches failures from every step, including the status update and the mediator call;
            // sourceFilePathName is still null if getBatchFile failed.
            final String msg = "Exception occured while moveing file " + sourceFilePathName + " to rejection location "
                    + rejectedFileLocation + ". This is user action for batchFile id " + getBatchFileId();
            logger.error(msg, e);
            throw new CommandException(msg, e);
        }
        finally {
            // close the connection.
            if (fileActConnection != null) {
                fileActConnection.close();
            }
        }
    }

    /**
     * Acts only when "RejectBatchableMessage" equals "true", ignoring case. The ids come as a
     * comma-separated string, and each token is trimmed. For example, "12, 34" gives "12" and
     * "34". Each message is read from the source node and put on the rejection queue. A null id
     * string with the flag set makes StringTokenizer throw, and that exception is wrapped like any
     * other.
     */
    public void rejectBatchableIndividualMessages() throws CommandException {
        String messageIds = (String)params.get("MESSAGE_ID");
        String rejectBatchableMessages = (String)params.get("RejectBatchableMessage");
        try {
            if (rejectBatchableMessages != null && rejectBatchableMessages.equalsIgnoreCase(Boolean.TRUE.toString())) {
                String batchableNode = objServiceProfile.getMessageSourceNode();
                String rejectedMsgsNodeName = objServiceProfile.getRejectionQueue();
                StringTokenizer messageIdTokenizer = new StringTokenizer(messageIds, ",");

                while (messageIdTokenizer.hasMoreTokens()) {
                    String messageIdStr = messageIdTokenizer.nextToken().trim();
                    Message batchableMessage = batchFileProcessorService.browseMessage(batchableNode, messageIdStr);
                    batchFileProcessorService.putMessage(rejectedMsgsNodeName, batchableMessage);
                }
            }
        }
        catch (Exception e) {
            String msg = "Exception occured while moveing messages from Batchable Node to Rejected node. The messageIds are "
                    + messageIds;
            logger.error(msg, e);
            throw new CommandException(msg, e);
        }
    }

    private boolean isUserRejection() {
        return params.containsKey(USER_REJECTION);
    }

    /**
     * The three arguments go in this order (path, id, user) to fill the "UserRejection"
     * description, and the code and reason are stored together.
     */
    private void addUserRejectionErrorReason() {
        // if ErrorCode is already set (and ErrorReason) - leave it as it is
        if (!params.containsKey("ErrorCode")) {
            Object[] args = { getBatchFilePathName(), new Long(getBatchFileId()), getUser() };
            BatchFileErrorCode batchFileErrorCode = getBatchFileErrorCode("UserRejection", args);
            params.put("ErrorCode", batchFileErrorCode.getErrorCode());
            params.put("ErrorReason", batchFileErrorCode.getFormattedErrorDescription());
        }
    }
}
