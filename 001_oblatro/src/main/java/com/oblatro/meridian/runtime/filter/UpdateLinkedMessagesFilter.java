/*
 * Re-transmits the payments that a message links to through its CanonicalPaymentId and
 * OriginalPaymentId fields. For each positive id, execute calls updatePayment. updatePayment looks
 * up the payment's QUEUE in the MESSAGES table, uses that value as the node name, and fetches the
 * node, which is cached per filter instance in nodeCache. It then browses the payment from that
 * node and transmits it to the queue named in the payment's own Queue field. Connector and remote
 * failures set result 1; on success the result keeps the FilterResult default.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class UpdateLinkedMessagesFilter extends MessageManagerFilter
{
	public static final String _revision = "";

	private final Logger logger = Logger.getLogger(UpdateLinkedMessagesFilter.class);
	/**
	 * Maps node names to Node objects for the life of this filter instance, so each name needs
	 * only one context lookup.
	 */
	private Hashtable nodeCache = new Hashtable();

	private static CamelCaser bulkCamelCaser = new CamelCaser("valueDate,transferId,messageType");
	private static CamelCaser messagesCamelCaser = new CamelCaser("messageId,queue");

	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException
	{
		logger.debug("Starting UpdateLinkedMessagesFilter");
		FilterResult fr = new FilterResult();
		fr.setMessage(msg);


		try
		{

			// Ids arrive as doubles, and zero or a negative value skips that update. The canonical
			// payment is handled before the original one, and both are re-sent when both are set.
			double canonicalPaymentId = msg.getDouble("CanonicalPaymentId");
			if(canonicalPaymentId > 0)
			{
				logger.debug("execute() trying to update the canonical payment");
				updatePayment(context, canonicalPaymentId);
			}

			double originalPaymentId = msg.getDouble("OriginalPaymentId");
			if(originalPaymentId > 0)
			{
				logger.debug("execute() trying to update the original payment");
				updatePayment(context, originalPaymentId);
			}

			logger.debug("UpdateLinkedMessagesFilter Done!!");
			return fr;

		}
		catch(ConnectorException ce)
		{
			logger.error("Error getting CreditTransfer node.",ce);
			fr.setResult(1);
			return fr;
		}
		catch(RemoteException re)
		{
			logger.error("Error browsing message.",re);
			fr.setResult(1);
			return fr;
		}



	}


	private void updatePayment(FilterContext context, double paymentId) throws ConnectorException, TransactionalException, RemoteException
	{
		// The id passes through convertToLong and Long.toString, giving the string used both as
		// the SQL bind value and as the browse key.
		String paymentIdStr = Long.toString(convertToLong(paymentId));
		Node msgNode = null;
		MessageImpl paymentMsg = null;

		//get original payment message node
		String nodeName = getOriginalMessageNode(paymentIdStr);

		logger.debug("updatePayment() getting node "+nodeName);
		msgNode = getNode(nodeName, context);

		//get original payment message
		paymentMsg = getMessageById(paymentIdStr, context, msgNode, nodeName);

		logger.debug("updatePayment() transmitting payment "+paymentIdStr+" from node "+nodeName);
		// The target queue is read from the browsed message itself rather than from the database
		// row that chose the node.
		msgNode.transmitMessage(paymentMsg.getString("Queue"), paymentMsg);
		logger.debug("updatePayment() transmitted payment "+paymentIdStr+" from node "+nodeName);
	}


	private String getOriginalMessageNode(String ctMessageId) throws RepositoryCacheException, ConnectorException
	{
		DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
	    JdbcTemplate jdbcTemplate = datasourceContext.getJdbcTemplate();
	    String sql = "SELECT QUEUE FROM MESSAGES WHERE MESSAGEID=?";
        // The string id is parsed back to a Long for the bind parameter.
        List result = jdbcTemplate.queryForList(sql, new Object[]{ new Long(ctMessageId)});

        if(result.size() == 0)
            logger.info("Could not find original message (messageId=" + ctMessageId + ")");

		messagesCamelCaser.renameList(result);
		// renameList is applied to the rows first, and the value is then read under the lower-case
		// key "queue". Only the first row is used.
		return (String)((Map)result.get(0)).get("queue");

	}


	private MessageImpl getMessageById(String messageId, FilterContext context, Node msgNode, String nodeName) throws ConnectorException, TransactionalException, RemoteException
	{
		logger.debug("Getting message with id: " + messageId);

		MessageImpl message = (MessageImpl)msgNode.browseMessage(nodeName, messageId);
		logger.debug("Message is " + (message == null ? "null" : "not null"));

		return message;
	}


	private Node getNode(String msgNodeName, FilterContext context) throws TransactionalException
	{
		Node msgNode = null;

		try
		{
			//try to get from cache
			if(nodeCache.containsKey(msgNodeName))
			{
				return (Node) nodeCache.get(msgNodeName);
			}
			else
			{
				// A ContextException here becomes a PromptableFatalException, and nothing is
				// cached, so a later call for the same name tries the lookup again.
				msgNode =  context.getNode(msgNodeName);

				nodeCache.put(msgNodeName, msgNode);
				return msgNode;
			}
		}
		catch (ContextException e)
		{
			throw new PromptableFatalException(this + ".getNode: failed to get node", e);
		}
	}
}
