/*
 * Takes up to a set number of messages for one service profile from a queue. It turns each text
 * body into a message object, stamps it with a transfer id and hands it to the profile's target
 * node. The constructor only parses parameters. perform first calls init, which loads the profile
 * and builds the transformer and the put-or-transmit choice that the read loop needs. When the cap
 * is reached, the command queues a copy of itself with the same profile, queue and cap, so a long
 * backlog is worked off in batches over repeated runs.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;

import java.util.Map;

import javax.jms.TextMessage;

import org.apache.log4j.Logger;

/**
 * init fills profileMap, targetNode, messageFormat, messageType, transmitMessage and
 * messageTransformer, and the perform loop reads them, so init must run before any message is
 * read.
 */
public class FPSInjectMessages implements Command
{
  public static final String _revision =
    "$Id: FPSInjectMessages.java,v 1.1 2012-04-24 13:07:32 devuser Exp $";

  private Logger logger = Logger.getLogger(FPSInjectMessages.class.getName());

  private ServiceProfileMap.ServiceProfile profileMap = null;
  private FileProcessorService fps;
  private long profileId;
  /**
   * The same name is used as the queue to read from and as the queue named in the follow-up inject
   * command.
   */
  private String splitMessageSourceQueue = "FILEPROCESSORINCOMING";  // Default queue name
  /**
   * Caps the messages handled in one perform call; it is also the value that triggers the
   * follow-up command and the value passed to it.
   */
  private int maxMessageCount = 5;
  String messageFormat;
  String messageType;
  String targetNode = null;
  /**
   * Starts true; init can only switch it to false.
   */
  boolean transmitMessage = true;
  MessageTransformer messageTransformer = null;

    public FPSInjectMessages(GenericDelegate fileProc, Map params)
    {
        this.fps = (FileProcessorService)fileProc;
        // profile Id is a mandatory parameter ... must be submitted
        String profileIdAsString = (String) params.get("profileId");
        if (profileIdAsString == null)
        {
          throw new IllegalArgumentException("Missing mandatory argument: profileId");
        }
        // A value that is not a valid long makes parseLong throw NumberFormatException, so the
        // command cannot be built; an empty string fails here too, since only null is checked
        // above.
        this.profileId = Long.parseLong(profileIdAsString);

        // Override the queue name if we have it
        String queue = (String)params.get("queue");
        if ((queue != null) && (!"".equals(queue)))
        {
          this.splitMessageSourceQueue = queue;
        }

        // Override max message count if supplied, otherwise log a warning
        String mmc = (String)(params.get("maxMessageCount"));
        // An absent or empty value keeps the field's initial value of 5; a non-numeric value
        // throws NumberFormatException.
        if ((mmc != null) && (!"".equals(mmc)))
        {
          this.maxMessageCount = Integer.parseInt(mmc);
        }
        else
        {
          this.logger.warn("FPSInjectMessages(): No maximum message count given, defaulting to 10");
        }
    }



    private void init() throws RepositoryCacheException
    {
      logger.debug("init(): Entering");

      MessageTransformerProperties mtp = new MessageTransformerProperties();
      // The profile is looked up on every perform, so a change made between runs is picked up by
      // the next batch.
      this.profileMap = this.fps.getProfileData(this.profileId);
      this.targetNode = this.profileMap.getMessageTargetNode();
      if ((this.targetNode != null) && (!"".equals(this.targetNode)))
      {
        String putOrTransmit = this.profileMap.getPutOrTransmit();
        // Only "P" or "0", in any case, selects put; null or any other value keeps transmit, e.g.
        // "p" leads to putMessage and "T" to transmitNewMessage.
        if ((putOrTransmit != null) && (putOrTransmit.equalsIgnoreCase("P") || putOrTransmit.equalsIgnoreCase("0")))
        {
          this.transmitMessage = false;
        }

        this.messageFormat = this.profileMap.getMessageFormat();
        // Both operands are evaluated, which works because "".equals(null) is false, so a missing
        // and an empty format both reach the exception.
        if (this.messageFormat == null |"".equals(this.messageFormat))
        {
          throw new IllegalArgumentException("Misconfigured profile: Missing required parameter: "
                                             +"'MessageFormat' in profile: " + this.profileId);
        }
        this.messageType = this.profileMap.getMessageType();
        logger.debug("init(): About to initialise message transformer properties");

        mtp.setSystemName("SWIFT");
        mtp.setCharset(null);
        mtp.setMessageFormatName(this.messageFormat);
        // The transformer is built for the profile's node, format and message name, with no header
        // and no explicit charset.
        mtp.setUseHeader(false);
        mtp.setNodeName(this.targetNode);
        mtp.setMessageName(this.messageType);
        // Built only after the required profile values are checked, so a misconfigured profile
        // throws before any message is read.
        this.messageTransformer = new MessageTransformerImpl(mtp);
        logger.debug("init(): Done!");
      }
      else
      {
        // Without a target node in the profile there is no point continuing
        throw new IllegalArgumentException("Misconfigured profile: Missing required paramter: "
                                           +"'MessageTargetNode' in profile: " + this.profileId);
      }

    }



    @Override
    public void perform() throws CommandException,
                                 ConnectorException,
                                 RepositoryCacheException 
    {
        logger.debug("perform(): **********************************************");
        logger.debug("perform(): * FPSInjectMessages - params are:");
        logger.debug("perform(): * profileId = " + this.profileId);
        logger.debug("perform(): * queue = " + this.splitMessageSourceQueue);
        logger.debug("perform(): * maxMessageCount = " + this.maxMessageCount);
        logger.debug("perform(): **********************************************");

        this.init();

        int messageCount = 0;
        long transferId = 0;
        TextMessage jmsMessage = null;

        // Matches only messages whose profileId property equals the id as a quoted string; for
        // example, profile 42 gives profileId='42'.
        String messageSelector = "profileId='" + Long.toString(this.profileId) + "'";

        try
        {
          // The count is tested first, so readMessage is not called once maxMessageCount messages
          // have been handled; the loop also ends as soon as readMessage returns null.
          while ((messageCount < this.maxMessageCount)
                 &&((jmsMessage = this.fps.readMessage(this.splitMessageSourceQueue,
                                                       messageSelector))
                    != null))
          {
            ++messageCount;
            logger.debug("perform(): inside while loop. messageCount = " + messageCount);
            String messageBuffer = null;

            // Here we check to see if we have a TransferId. If we do, then use it,
            // otherwise the last value read (initially 0) is kept
            String transferIdAsString = jmsMessage.getStringProperty("transferId");
            if (transferIdAsString != null)
            {
              // A transferId property that is not a valid long throws here, and the catch below
              // wraps it.
              transferId = Long.parseLong(transferIdAsString);
            }

            messageBuffer = jmsMessage.getText();
            Message meridianMessage = null;
            meridianMessage = this.messageTransformer.deserialise(messageBuffer);
            // Set on every message, so a message without its own property gets 0 or the id of an
            // earlier message in the same batch.
            meridianMessage.setField("TransferID", transferId);
            
            // For status messages, the consumer needs the sender and destination
            // address to determine the branch and match the correlation

            if(meridianMessage.getMessageName().equals("Status"))
            {
              // A blank or missing address is not set, so those fields are left as the transformer
              // produced them.
              String senderAddress = jmsMessage.getStringProperty("SndgInst");
              String destinationAddress = jmsMessage.getStringProperty("RcvgInst");
              if (senderAddress != null && senderAddress.trim().length() > 0)
              {
                meridianMessage.setField("SenderAddress", senderAddress);
              }
              if (destinationAddress != null && destinationAddress.trim().length() > 0)
              {
                meridianMessage.setField("DestinationAddress", destinationAddress);
              }
            }

            // The choice made in init applies to every message in the batch.
            if (transmitMessage)
            {
              this.fps.transmitNewMessage(this.targetNode,
                                        meridianMessage);
            }
            else
            {
              this.fps.putMessage(this.targetNode, meridianMessage);
            }
          }
          // The following condition attempts to identify the presence of more
          // than max
          // messages left to be split. We will leave the messages in the queue
          // and reinvoke the system command to process the remaining messages
          if (messageCount == maxMessageCount)
          {
            this.fps.writeInjectMessagesCommand(this.profileId, 
                                                                this.splitMessageSourceQueue,
                                                                this.maxMessageCount);
          }
        }
        catch (Exception e)
        {
            // Any exception from reading, parsing, transforming, delivering or writing the
            // follow-up command arrives as a CommandException; failures in init happen before the
            // try and propagate unwrapped.
            throw new CommandException( "A " + e.getClass().getName() + " was thrown trying "
              + "to read a message " + "from queue"
              + this.splitMessageSourceQueue, e);
        }


    }
}
