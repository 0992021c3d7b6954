package com.oblatro.meridian.runtime.userPromptable.mandate.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileMessageValidatorCommand;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.BatchUtil;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.UnbatchLocalCommandProperty;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

/**
 * This class turns unbatched mandate documents into Message objects and promotes them
 * to the batched node.
 */

public class UnbatchedMandateValidatorCommand extends BatchFileMessageValidatorCommand
{

    /**
     * @param fileProcessorService
     * @param params
     */
    public UnbatchedMandateValidatorCommand(GenericDelegate fileProcessorService, Map params)
    {
        super(fileProcessorService, params);
    }

    /**
     * This method is the main execution point of this command. This method iterates over the list
     * of mandate adapter objects, converts them to messages and then promotes these messages
     * to the batched node. Once this is complete it moves the original file to the processed
     * location and marks the batch file as batched.
     * 
     * @throws PromptableFatalException not used
     * @exception ConnectorException Thrown when accessing JCA resources.
     * @throws CommandException Thrown when executing a command
     */

    @Override
    public void perform() throws PromptableFatalException, ConnectorException, CommandException
    {
        try
        {
            List<MandateDocumentAdapter> mandateAdapterList =
                (List<MandateDocumentAdapter>) params.get(UnbatchLocalCommandProperty.DOCUMENT_ADAPTER_LIST);

            // Messages are collected in the same order as the adapters.
            List<Message> mandateMessageList = new ArrayList<Message>();

            // A list that is missing or empty rejects the file, since no message would be
            // promoted.
            if ((mandateAdapterList == null) || (mandateAdapterList.isEmpty()))
            {
                Object[] args =
                { getBatchFilePathName(), new Long(getBatchFileId()) };
                invokeBatchFileRejection("EmptyBatchFile", args);
                return;
            }

            for (MandateDocumentAdapter mandateDocumentAdapter : mandateAdapterList)
            {
                // Each message is tied to the batched message queue set in the service profile.
                Message adapterMessages =
                    BatchUtil.getMessageForAdapter(mandateDocumentAdapter, objServiceProfile.getBatchedMessageQueue());
                mandateMessageList.add(adapterMessages);
            }

            try
            {
                // All messages are put on the node before the file is moved, so a failure here
                // leaves the file in place.
                putUnBatchedMessagesOnNode(mandateMessageList);
            }
            catch (Exception e)
            {
                // Rethrown so the outer handler rejects the batch file.
                throw e;
            }

            String newBatchFilePathName = moveBatchFileToProcessedLocation();

            // Later steps read the batch file path from the map, so it must name the new location.
            params.put("batchFilePathName", newBatchFilePathName);

            // The file is marked as batched only after the messages are promoted and the file is
            // moved.
            updateBatchFileStatus(BatchFileStatus.BATCHED);

        }
        catch (Exception e)
        {
            // Any failure in conversion, promotion, moving or status update rejects the batch
            // file.
            rejectBatchFile("Exception occured while validating the individual message and promoting the message to batched node", e);
        }
    }

    /**
     * Returns the list of split messages.
     * 
     * @return java.util.List containing the split messages.
     */
    @Override
    protected List<String> getSplitMessages()
    {
        return super.getSplitMessages();
    }

    /**
     * Puts the unbatched messages on the node.
     * 
     * @param msgList java.util.List containing the split unbatched messages.
     * @exception MeridianException Thrown if storing the messages failed
     * @exception java.rmi.RemoteException Thrown on a Remote access problem
     * @exception javax.ejb.CreateException Thrown if a node could not be created
     * @exception javax.ejb.RemoveException Thrown if a node could not be removed
     */
    @Override
    protected void putUnBatchedMessagesOnNode(List msgList) throws MeridianException, RemoteException, CreateException,
        RemoveException
    {
        super.putUnBatchedMessagesOnNode(msgList);
    }

    /**
     * Moves the batch file to a different location.
     * 
     * @return Batch file name.
     * @throws RepositoryCacheException
     */
    @Override
    protected String moveBatchFileToProcessedLocation() throws RepositoryCacheException
    {
        return super.moveBatchFileToProcessedLocation();
    }

    /**
     * Updates the batch file status after it has been processed
     * 
     * @param batchFileStatus
     */
    @Override
    protected void updateBatchFileStatus(BatchFileStatus batchFileStatus)
    {
        super.updateBatchFileStatus(batchFileStatus);
    }

    /**
     * Method to delete unbatched messages from the cache
     * 
     */
    @Override
    protected void deleteSplitMessages()
    {
        super.deleteSplitMessages();
    }

}
