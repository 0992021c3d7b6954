package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The Class FPSGetMessages.
 * 
 * Fetches one or more messages from the source node and writes them out to the
 * outgoing queue ready for binding
 */
public class FPSGetMessages implements Command
{
	public static final String _revision = "$Id: FPSGetMessages.java,v 1.1 2012-04-24 13:07:32 devuser Exp $";

	private static final Logger logger = Logger.getLogger(FPSGetMessages.class.getName());

	private FileProcessorService fps = null;

	// params
	private long profileId;

	ServiceProfileMap.ServiceProfile profileMap = null;

	private int maxMessageCount = 5;

	private int messageTotal = 0;

	private String profileDestinationDN;

	private String messageFormat;

	private String sourceNodeName;

	private MessageTransformer messageTransformer = null;

	private Set destinationDNs = new HashSet();

	private String requestedDestinationDN = null;

	private boolean sourceNodeIsMMDA = false;

	/**
	 * profileId and messageTotal are required. A missing or non-numeric value for either throws
	 * here rather than at perform(), and a missing messageTotal fails with NumberFormatException.
	 */
	public FPSGetMessages(GenericDelegate fps, Map params)
	{
		this.fps = (FileProcessorService) fps;
		String profileIdString = (String) params.get("profileId");
		if (profileIdString != null && (!"".equals(profileIdString)))
		{
			this.profileId = Long.parseLong(profileIdString);
		} else
		{
			throw new IllegalArgumentException("Missing mandatory argument: profileId");
		}

		// The literal string "null" counts as absent, as does an empty string, so a DN that went
		// through string conversion upstream still means "no requested DN".
		String reqDestDN = (String) params.get("destinationDN");
		if (reqDestDN != null && !"".equals(reqDestDN) && !"null".equals(reqDestDN))
		{
			requestedDestinationDN = reqDestDN;
		}
		String mmc = (String) params.get("maxMessageCount");
		if (mmc != null && !"".equals(mmc))
		{
			maxMessageCount = Integer.parseInt(mmc);
		} else
		{
			logger.warn("FPSGetMessages(): No maximum message count given, defaulting to 5");
		}
		String msgTot = (String) params.get("messageTotal");
		// messageTotal carries the running count across chained GetMessages commands. The first
		// command in a chain is expected to pass "0".
		messageTotal = Integer.parseInt(msgTot);
	}

	/**
	 * Initialises various fields required to perform this service.
	 * 
	 * @throws MeridianException
	 * @throws RemoteException
	 * @throws RemoveException
	 * @throws CreateException
	 */
	private void init() throws RemoteException, MeridianException, CreateException, RemoveException
	{
		// look the profileId up in the service profile map and get the data
		// required to perform this service
		profileMap = fps.getProfileData(profileId);

		sourceNodeName = profileMap.getMessageSourceNode();
		if (sourceNodeName != null && !"".equals(sourceNodeName))
		{

			String receptacleClassName = fps.getNodeReceptacleClassName(sourceNodeName);
			// Only the receptacle class name is checked, as a substring. Any class whose name
			// contains "MmdaReceptacle" switches on the MMDA path, the one that uses the message
			// manager DB and the busi queue.
			if (receptacleClassName != null && receptacleClassName.indexOf("MmdaReceptacle") >= 0)
			{
				sourceNodeIsMMDA = true;
			}

			messageFormat = profileMap.getMessageFormat();
			if (messageFormat != null && !"".equals(messageFormat))
			{
				profileDestinationDN = profileMap.getDestinationDn();

				MessageTransformerProperties mtp = new MessageTransformerProperties();
				mtp.setMessageFormatName(messageFormat);
				mtp.setNodeName(sourceNodeName);
				// A null charset and no header mean the buffer holds only the serialised message
				// body. Routing data travels separately in the header properties map.
				mtp.setCharset(null);
				mtp.setUseHeader(false);
				messageTransformer = new MessageTransformerImpl(mtp);
				logger.debug("perform(): Created MessageTransformer, messageFormat = " + messageFormat + " source node = "
						+ sourceNodeName);

			} else
			{
				throw new IllegalArgumentException("Misconfigured transfer profile: " + profileId + " missing filed: MessageFormat");
			}
		} else
		{
			throw new IllegalArgumentException("Misconfigured transfer profile: " + profileId + " missing field: MessageSourceNode");
		}
	}

	@Override
	public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException
	{
		logger.debug("perform(): *********************************************");
		logger.debug("perform(): * FPSGetMessages - params are: ");
		logger.debug("perform(): * profileId = " + profileId);
		logger.debug("perform(): * destinationDN = " + ((requestedDestinationDN == null) ? " NULL " : requestedDestinationDN));
		logger.debug("perform(): * maxMessageCount = " + maxMessageCount);
		logger.debug("perform(): * messageTotal = " + messageTotal);
		logger.debug("perform(): *********************************************");

		Message message = null;
		int messageCount = 0;

		try
		{
			init();
			if (sourceNodeIsMMDA)
			{
				if (requestedDestinationDN != null)
				{
					// source node is MMDA and we are doing a manual transfer
					// for a specific DN. Therefore look in message manager DB
					// for messages on source node with specified DN
					List messageIdList = getDNSpecificMessageIds(sourceNodeName, requestedDestinationDN);

					logger.debug("perform(): messageIdList contains " + messageIdList.size() + " elements");

					// now consume (remove) each message from the queue
					Iterator messageIdListIter = messageIdList.iterator();
					// When fewer than maxMessageCount of the listed IDs yield a message, the batch
					// counts as short and a join follows, even if the DB listed more rows.
					while (messageCount < maxMessageCount && messageIdListIter.hasNext())
					{
						Map row = (Map) messageIdListIter.next();
						String messageId = row.get("messageId").toString();
						String messageSequenceId = row.get("messageSequenceId").toString();
						// Keys are built as "messageId|messageSequenceId", for example "4711|2",
						// to fetch one specific message from the node.
						String messageKey = messageId + "|" + messageSequenceId;
						message = fps.getMessage(sourceNodeName, messageKey);
						// A null result, meaning the message has already gone from the node, is
						// skipped and does not count toward the batch.
						if (message != null)
						{
							messageCount++;
							logger.debug("perform(): Got a message with from the with key " + messageKey);
							serialiseAndPutMMDAMessage(message, messageTransformer, requestedDestinationDN);
						}
					}
				} else
				{
					// source node is MMDA and normal scheduled processing is
					// occurring. Such messages to be placed on the outgoing busi
					// queue in the order they exist in the in-trays .i.e make
					// the application bulk-safe
					while (messageCount < maxMessageCount && (message = fps.getMessage(sourceNodeName)) != null)
					{
						messageCount++;

						serialiseAndPutMMDAMessage(message, messageTransformer, profileDestinationDN);
					}

				}

			} else
			{
				// A non-blank requested DN overrides the profile DN for every message in this
				// batch. A whitespace-only DN falls back to the profile DN.
				String destinationDN = profileDestinationDN;
				if (requestedDestinationDN != null && requestedDestinationDN.trim().length() > 0)
				{
					destinationDN = requestedDestinationDN;
				}
				destinationDNs.add(destinationDN);

				while (messageCount < maxMessageCount && (message = fps.getMessage(sourceNodeName)) != null)
				{
					messageCount++;
					logger.debug("perform(): inside while loop. messageCount = " + messageCount);

					Map headerProperties = new HashMap();
					String messageBuffer = null;

					messageBuffer = messageTransformer.serialise(message);
					logger.debug("perform(): Successfully serialised message, buffer is: " + messageBuffer);

					headerProperties.put("profileId", Long.toString(profileId));
					headerProperties.put("destinationDN", destinationDN);

					fps.writeMessage(messageBuffer, headerProperties);
				}
			}

			// update the running total; a full batch means there may be more
			// messages, so another GetMessages command is written
			messageTotal += messageCount;
			logger.debug("perform(): destinationDN Count = " + destinationDNs.size() + "\nmessageCount = " + messageCount + "\nmessageTotal = "
					+ messageTotal);

			// Equality is the only test for "maybe more". With maxMessageCount 5 and exactly 5
			// messages waiting, one more command runs, finds 0, and then joins because
			// messageTotal is above 0.
			if (messageCount == maxMessageCount)
			{
				// ie. there may still be messages left in bound tray
				fps.writeGetMessagesCommand(profileId, requestedDestinationDN, maxMessageCount, messageTotal);
			} else
			{ // diff # msgs than requested for join, so check
				// the total # of messages pulled
				// in before joining
				if (messageTotal > 0)
				{
					// destinationDNs holds only the DNs seen in this run. A join that follows a
					// chain of several commands therefore gets the DNs from the final run only.
					fps.writeJoinCommand(profileId, destinationDNs);
				} else
				{
					// With no messages in the whole chain, no join is written, so the chain ends
					// here.
					logger.warn("perform(): *** No messages available to process on node: " + sourceNodeName + " ***");
				}
			}

		} catch (Exception e)
		{
			throw new CommandException("An exception of type: " + e.getClass().getName() + " was thrown trying to get and put a message "
					+ "into the downstream node: " + sourceNodeName, e);
		}
	}

	/**
	 * This method is used to pull specific messageIds off the MessageManager DB
	 * for a given DN.
	 * 
	 */
	private List getDNSpecificMessageIds(String sourceNode, String destinationDN)
	{
		JdbcTemplate jt = fps.getMessageManagerDBJdbcTemplate();

		// Need a CamelCaser to rename the columns
		CamelCaser messagesCamelCaser = new CamelCaser("messageId, messageSequenceId");

		// query the messages table to get the list

		List messageIdList = jt.queryForList(
				"select messageId, messageSequenceId from messages where queue = ? and destinationDN = ? ", new Object[] { sourceNode,
						destinationDN }, new int[] { Types.VARCHAR, Types.VARCHAR });
		// Renames the result-map keys to the camel-case names read in perform(). Without this,
		// row.get("messageId") could return null there.
		messagesCamelCaser.renameList(messageIdList);

		return messageIdList;

	}

	private void serialiseAndPutMMDAMessage(Message message, MessageTransformer messageTransformer, String destinationDN)
			throws CommandException
	{

		Map headerProperties = new HashMap();
		String messageBuffer = null;
		try
		{
			messageBuffer = messageTransformer.serialise(message);
		} catch (Exception e)
		{
			throw new CommandException("A " + e.getClass().getName() + " was thrown trying to serialise message.", e);
		}
		logger.debug("perform(): Successfully serialised message, buffer is: " + messageBuffer);

		headerProperties.put("profileId", Long.toString(profileId));

		Message messageJustPut;

		// The message goes onto the busi queue before the buffer is written. Its new key is what
		// the later binding step uses to fetch it again.
		try
		{
			// Put message on busi queue
			messageJustPut = fps.putMessage("BeingSentOverFileAct", message);
		} catch (Exception e)
		{
			throw new CommandException("A " + e.getClass().getName() + " was thrown trying to put message on pending node.", e);
		}

		// Record the MessageId of the message placed on the queue, which
		// is needed to do a later get on the specific message
		String messageKey = messageJustPut.getKey();
		headerProperties.put("messageId", messageKey);

		String messageDestinationDN = null;

		try
		{
			messageDestinationDN = message.getString("DestinationDN");
		} catch (MessageException e)
		{
			logger.error("perform(): A MessageException was thrown trying to get the value of 'DestinationDN'. "
					+ "This field should be defined in the GenericHeader field list from message as a string.", e);
		}

		// This is in case the odd individual message on the node has a 'null'
		// destinationDN property.
		if (messageDestinationDN == null || "".equals(messageDestinationDN))
		{
			headerProperties.put("destinationDN", destinationDN);
			destinationDNs.add(destinationDN);
		} else
		{
			destinationDNs.add(messageDestinationDN);
			headerProperties.put("destinationDN", messageDestinationDN);
		}
		try
		{
			fps.writeMessage(messageBuffer, headerProperties);
		} catch (Exception e)
		{
			throw new CommandException("A " + e.getClass().getName() + " was thrown trying to write serialised "
					+ "message buffer onto the outgoing queue.", e);
		}

	}

}
