/*
 * Writes a transfer id onto a list of messages held in a pending node, handling a capped number
 * per run. The constructor turns a bracketed, comma-separated id list into a list of trimmed ids.
 * perform fetches each message by id, sets the TransferID field, puts the message back into the
 * same node and removes the id from the list. Ids left over when the cap is reached are handed to
 * a new populate command, so a long list is finished over several runs.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 *
 * This class implements the Populate TransferId Command 
 *  which is needed as processing when splitting the TSU bulk
 *  into several bulks 
 *
 *  We populate the Transfer Id on the given messages in the pending node.
 *
 *  FPSPopulateTransferId uses the following parameters.
 *  transferId The ID of the transfer 
 *  messageIdList	The list of messageIds to populated  transferId with
 *  pendingNode	The node to put / get messages from
 *
 */
public class FPSPopulateTransferId implements Command
{
	 public static final String _revision =
      "$Id: FPSPopulateTransferId.java,v 1.1 2012-04-24 13:07:32 devuser Exp $";
    
    private static final Logger logger = Logger.getLogger(FPSPopulateTransferId.class.getName());
 
   private FileProcessorService fps= null;
    
   private long transferId;
    private String[] messageIds;
    private String listOfMessageIds;
    /**
     * Shrinks as perform works: an id is removed once its message has been updated, and what
     * remains is what the follow-up command receives.
     */
    private List messageIdList= new ArrayList();
    private String pendingNode;
    /**
     * Caps the messages handled in one perform run; it stays 5 when maxMessageCount is absent or
     * empty, and a non-numeric value throws NumberFormatException.
     */
    private int maxMessageCount = 5;

    public FPSPopulateTransferId(GenericDelegate fileProcService, Map params)
    {
    	 this.fps = (FileProcessorService)fileProcService;

        String transferIdAsString = (String)(params.get("transferId"));
        if ((transferIdAsString == null) || ("".equals(transferIdAsString)))
        {
            throw new IllegalArgumentException("Missing mandatory argument: transferId");
        }
        this.transferId = Long.parseLong(transferIdAsString);
        
        this.listOfMessageIds = (String)params.get("messageIdList");
        if (listOfMessageIds == null||"".equals(listOfMessageIds))
        {
        	throw new IllegalArgumentException("Missing mandatory argument: messageIdList");
        }
        // Remove first and last character...should be square brackets [a,b,c]
        listOfMessageIds = listOfMessageIds.substring(1,listOfMessageIds.length() -1 );
        // The first and last characters are dropped, the rest is split on commas and each part is
        // trimmed, e.g. "[m1, m2 ,m3]" becomes m1, m2 and m3. A one-character value makes the
        // substring above throw StringIndexOutOfBoundsException.
        this.messageIds=listOfMessageIds.split(",");
        for (int i=0;i<messageIds.length;i++){
        	messageIdList.add(messageIds[i].trim());
        }
        
        this.pendingNode = (String)params.get("pendingNode");
        if (pendingNode == null||"".equals(pendingNode))
        {
        	throw new IllegalArgumentException("Missing mandatory argument: pendingNode");
        }
        String mmc = (String)(params.get("maxMessageCount"));
        if ((mmc != null) && (!"".equals(mmc)))
        {
          this.maxMessageCount = Integer.parseInt(mmc);
        }
     }

    @Override
    public void perform() throws PromptableFatalException,
            RepositoryCacheException,
            ConnectorException,
            CommandException
    {
    	 logger.debug("perform(): ****************************************************");
         logger.debug("perform(): * FPSPopulateTransferId");
         logger.debug("perform(): * transferId = " + this.transferId);
         logger.debug("perform(): * messageIdList  = " + this.listOfMessageIds);
         logger.debug("perform(): * pendingNode = " + this.pendingNode);
         logger.debug("perform(): * maxMessageCount = " + this.maxMessageCount);
         logger.debug("perform(): ****************************************************");
         
         // Stays 0: each successful pass removes the head of the list, so index 0 always names the
         // next id to process.
         int messageIdIndex = 0;
         int messageCount = 0;
         // With 12 ids and a cap of 5, this run updates 5 and leaves 7. The follow-up runs handle
         // 5 and then 2, and the last run empties the list, so no further command is written.
         while ((messageCount < maxMessageCount)
              &&(messageIdList.size()>0))
         {
        	 try
        	 {
        	 Message message = fps.getMessage(pendingNode,
        			 							(String)messageIdList.get(messageIdIndex));
        	 message.setField("TransferID", this.transferId);
        	 // The updated message is written back to the node it was read from.
        	 fps.putMessage(this.pendingNode,message);
        	 
        	 ++messageCount;
        	 messageIdList.remove(messageIdIndex);
        	 }
        	 catch(Exception e)
        	 {
        		 // The first failing id ends the run by throwing, so no follow-up command is
        		 // written and that id stays at the head of the in-memory list.
        		 throw new CommandException("A " + e.getClass().getName() + " was thrown trying "
        					   + "to get/put a message from/into "
        					   + "the pending node: " + this.pendingNode, e);
        	 }
         }
         if(messageIdList.size()>0)
         {
        	 // The follow-up command gets a fixed batch size of 5, not this run's maxMessageCount.
        	 this.fps.writePopulateTransferIdCommand(this.transferId, messageIdList,
                     this.pendingNode,
                     5
         		);
         }
    }
}
