/*
 * Wraps a NodeDelegate and gives callers node operations: reading messages, transmitting them,
 * routing failures to error and alert nodes, browsing, deleting and reporting depth. setup must
 * run first, because it builds the delegate that almost every other method calls. Most methods
 * share one pattern: call the delegate; if it throws TransactionalException, call
 * rollbackTransaction, usually log it, and rethrow the same exception. Exceptions of other types
 * pass through without that step, except in sendMessageToAlertNode. The repository cache and
 * namespace given to setup are kept on the instance and handed to the delegate.
 */
package com.oblatro.meridian.runtime.node;

import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.springframework.context.ApplicationContext;

public class TXNodeBean implements TXNode
{
	public static final String _revision = "$Id: TXNodeBean.java,v 1.94.8.4 2011-03-10 13:27:21 devuser Exp $";
	/**
	 * Static, so one logger is shared by all instances of this class.
	 */
	private static Logger logger = Logger.getLogger(TXNodeBean.class.getName());

	/**
	 * Delegate object - where all the delegation is done
	 */
	private NodeDelegate myDelegate;
	/**
	 * Stored by setup and passed to the NodeDelegate constructor; nothing else in this class reads
	 * it.
	 */
	private RepositoryCache myRepCache;
	/**
	 * Protected so subclasses can read it; it is set in setup before the delegate is built.
	 */
	protected NamespaceBean myNamespace;
	private String repositoryName;

	@Override
	public Map testJaas(String jaasName) throws java.rmi.RemoteException, TransactionalException
	{
		// Puts the repository name into the log4j per-thread diagnostic context under two keys, so
		// log layouts that use either key can show it on this thread's later lines.
		MDC.put("repository", repositoryName);
		MDC.put("repositoryName", repositoryName);
		// A new empty map is returned on each call.
		Map result=new HashMap();
		return result;
	}

	@Override
	public void testTransactionRollback()
	{
		// Throws an unchecked exception on every call, so callers always leave this method
		// abruptly.
		throw new RuntimeException("Rollback transaction");
	}

	/**
	 * Set up the Node
	 */
	@Override
	public void setup(RepositoryCache repCache,  ManagedService service, ApplicationContext appContext, NamespaceBean namespace)
			throws Exception
	{
		logger.debug("TXNodeBean setup()");

		// Both fields are assigned before the try block so the catch clause can read myNamespace
		// for its log message.
		myRepCache = repCache;
		myNamespace = namespace;
		// Failures while building or configuring the delegate are logged and not rethrown, so
		// setup returns normally. If the constructor threw, myDelegate keeps its earlier value,
		// which is null on a first setup, and later delegate calls then throw
		// NullPointerException.
		try
		{
			myDelegate = new NodeDelegate(myRepCache, myNamespace);
			myDelegate.setService(service);
			myDelegate.setApplicationContext(appContext);

		} catch (Exception e)
		{

			logger.error(String.format(
					"Failed to setup TXNode for integration flow %s",
					myNamespace.getIntegrationFlowName()), e);
		}
	}

	@Override
	public MessageImpl getMessage(String nodeName, String threadID)
			throws TransactionalException, MessageNotFoundException
	{
		MessageImpl msg = null;
		NodeState nodeState = null;

		if (logger.isDebugEnabled())
		{
			logger.debug("getMessage(), start");
		}

		try
		{
			// The thread ID is passed to the delegate unchanged.
			msg = myDelegate.getMessage(nodeName, threadID);
		} catch (MessageNotFoundException e)
		{
			logger.warn("Message with key/MessageID not found on node "
					+ nodeName);
			// Callers get a new MessageNotFoundException that wraps the delegate's one, not the
			// original instance.
			throw new MessageNotFoundException(e);
		} catch (TransactionalException e)
		{
			// rollbackTransaction runs before the error is logged and the same exception object is
			// rethrown.
			rollbackTransaction();
			logger.error("Transaction exception occurred", e);
			throw e;
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("getMessage(), exit");
		}
		return msg;
	}

	/**
	 * Returns next message stored on Node.
	 * 
	 * @param nodeName
	 *            the name of the node to read from
	 * @return The message retrieved
	 * @throws MessageNotFoundException
	 */
	@Override
	public MessageImpl getMessageWithoutStagingQueue(String nodeName)
			throws TransactionalException, MessageNotFoundException
	{
		try
		{
			// The delegate's single-argument getMessage is used, so no thread ID takes part in
			// this read.
			MessageImpl msg = myDelegate.getMessage(nodeName);
			return msg;
		} catch (MessageNotFoundException e)
		{
			logger.warn("Message with key/MessageID not found on node "
					+ nodeName);
			throw new MessageNotFoundException(e);
		} catch (TransactionalException e)
		{
			rollbackTransaction();
			logger.error("Transaction exception occurred", e);
			throw e;
		}
	}

	/**
	 * Returns next message from the device node without writing to the
	 * Staging Queue. An UnparsableMessageException is passed on without a
	 * rollback.
	 * 
	 * @param nodeName
	 *            the name of the node to read from
	 * @return The message retrieved
	 */
	@Override
	public MessageImpl getMessageFromDeviceWithoutStagingQueue(String nodeName)
			throws TransactionalException
	{
		try
		{
			if (logger.isDebugEnabled())
			{
				logger
						.debug("Entered TxNode.getMessageFromDeviceWithoutStagingQueue()");
			}

			return myDelegate.getMessageFromDevice(nodeName);
		} catch (UnparsableMessageException e)
		{
			throw e;
		} catch (TransactionalException e)
		{
			rollbackTransaction();
			logger.error("Transaction exception occurred", e);
			throw e;
		}
	}

	/**
	 * Returns a message by key - message ID, on the node
	 * 
	 * @param nodeName
	 *            the name of the node to read from
	 * @param key
	 *            the key to get the message from
	 * @return The message retrieved
	 * @throws MessageNotFoundException
	 */
	@Override
	public MessageImpl getMessageWithoutStagingQueue(String nodeName, String key)
			throws TransactionalException, MessageNotFoundException
	{
		try
		{
			if (logger.isDebugEnabled())
			{
				logger
						.debug("TxNodeBean.getMessageWithoutStagingQueue(Key)");
			}

			// The key is passed through unchanged as the message ID to look up.
			return myDelegate.getMessageByKey(nodeName, key);
		} catch (MessageNotFoundException e)
		{
			logger.warn("Message with key/MessageID not found on node "
					+ nodeName);
			throw new MessageNotFoundException(e);
		} catch (TransactionalException e)
		{
			rollbackTransaction();
			logger.error("Transaction exception occurred", e);
			throw e;
		}
	}
	
	@Override
	public int recover(String nodeName)
	throws TransactionalException
	{
		// Returns a fixed value without calling the delegate; nodeName is ignored.
		return 115;
	}
	
	
	
	/**
	 * @param nodeName
	 * @param msgToTransmit
	 * @param threadID
	 * @return the result code of the delegate's transmission
	 *
	 * @throws TransactionalException
	 */
	@Override
	public int transmitMessageClearStagingQ(String nodeName, MessageImpl msgToTransmit, String threadID)
	throws TransactionalException
	{
		try
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("transmitmessageClearStagingQ() for thread "
						+ threadID);
			}

			// The delegate's result code is returned to the caller unchanged.
			return myDelegate.transmitMessage(nodeName, msgToTransmit, threadID);
		} catch (TransactionalException e)
		{
			rollbackTransaction();
			logger.error("Transaction exception occurred", e);
			throw e;
		}
	}

	@Override
	public int transmitMessage(String nodeName, MessageImpl msg)
			throws TransactionalException
	{
		try
		{
			// The current thread's name serves as the thread ID. For example, a call made on a
			// thread named "worker-3" sends "worker-3" to the delegate.
			String threadID = Thread.currentThread().getName();
			return myDelegate.transmitMessage(nodeName, msg, threadID);
		} catch (TransactionalException e)
		{
			rollbackTransaction();
			// Unlike most methods here, this path rethrows without logging the exception.
			throw e;
		}
	}

	public void putAlertNonEJBCall(String nodeName, String check, boolean flag)
			throws NoMessageDefinitionException, RepositoryLoaderException,
			CommunicationException, ContextException, RepositoryCacheException,
			FatalCommunicationException, IOException, NamingException,
			DataModelException
	{
		logger.debug("putAlertNonEJBCall()");
		// There is no try block, so every declared checked exception reaches the caller directly
		// and rollbackTransaction is never called.
		myDelegate.putAlertNonEJBCall(nodeName, check, flag);
	}

	public void sendMessageToAlertNode(String level, String alertNodeName,
			String messageId, String body) throws TransactionalException
	{
		try
		{
			// The level, node name, message ID and body are passed through unchanged.
			myDelegate.sendMessageToAlertNode(level, alertNodeName, messageId,
					body);
		} catch (TransactionalException e)
		{
			// TransactionalException is caught first and rethrown as it is.
			rollbackTransaction();
			logger.error("Transaction exception occurred", e);
			throw e;
		} catch (Exception e)
		{
			// Any other Exception also triggers rollbackTransaction, but it is wrapped in a
			// NodeException with the message "System error" and the original as its cause.
			rollbackTransaction();
			throw new NodeException("System error", e);
		}
	}

	/**
	 * Puts the failed message onto the error node.
	 * 
	 * @param nodeName
	 *            the name of the node to send from
	 * @param buffer
	 *            the message to send
	 * @param reason
	 *            the reason for the failure
	 * @param threadName
	 *            the thread this is being called from
	 * @param theTrueTransformationTransactionSuccess
	 *            not used
	 * @param errorcode
	 *            not used
	 */
	@Override
	public void sendMessageToErrorNode(String nodeName, String buffer,
			String reason, String threadName,
			boolean theTrueTransformationTransactionSuccess, String errorcode)
			throws TransactionalException
	{
		try
		{
			// The last two parameters are not passed to the delegate; only node, buffer, reason
			// and thread name reach it.
			myDelegate.sendMessageToErrorNode(nodeName, buffer, reason,
					threadName);
		} catch (TransactionalException e)
		{
			rollbackTransaction();
			logger.error("Transaction exception occurred", e);
			throw e;
		}
	}

	@Override
	public void sendMessageToErrorNode(String nodeName, MessageImpl message,
			String reason, String threadName,
			boolean theTrueTransformationTransactionSuccess)
			throws TransactionalException
	{
		try
		{
			// This overload sends a MessageImpl instead of a string buffer; the boolean flag is
			// not forwarded.
			myDelegate.sendMessageToErrorNode(nodeName, message, reason,
					threadName);
		} catch (TransactionalException e)
		{
			rollbackTransaction();
			logger.error("Transaction exception occurred", e);
			throw e;
		}
	}

	@Override
	public MessageImpl invokeFiltersAndPutMessageOnMyReceptacleAndTransmit(
			String nodeName, MessageImpl message)
			throws TransactionalException
	{
		MessageImpl returnMessage = null;
		try
		{
			// The result is whatever message the delegate returns after running the filters,
			// putting the message on the receptacle and transmitting it.
			returnMessage = myDelegate
					.invokeFiltersAndPutMessageOnMyReceptacleAndTransmit(
							nodeName, message);
		} catch (TransactionalException e)
		{
			// Here the exception is logged before rollbackTransaction runs, the reverse of the
			// order used in most other methods.
			logger.error("Transaction exception thrown", e);
			rollbackTransaction();
			throw e;
		}
		return returnMessage;
	}

	@Override
	public MessageImpl putMessageOnMyReceptacleAndTransmit(String nodeName,
			MessageImpl message) throws TransactionalException
	{
		// The variable starts as the input message but is replaced by the delegate's result
		// whenever the call returns normally.
		Message returnMsg = message;
		try
		{
			String threadName = Thread.currentThread().getName();
			returnMsg = myDelegate.putMessageOnMyReceptacleAndTransmit(null, nodeName, message);
		} catch (TransactionalException e)
		{
			rollbackTransaction();
			logger.error("Transaction exception occurred", e);
			throw e;
		}
		// The cast expects the delegate to return a MessageImpl; any other Message implementation
		// causes a ClassCastException here.
		return (MessageImpl) returnMsg;
	}

	@Override
	public MessageImpl messageIn(String nodeName, MessageImpl msg)
			throws TransactionalException
	{
		try
		{
				
			logger.debug("TXNodeBean.messageIn(): 1. Returned from ejbInvoke");

			// The delegate's returned message goes straight back to the caller.
			return myDelegate.messageIn(nodeName, msg);
		} catch (TransactionalException e)
		{
			logger.error("TXNodeBean.messageIn(): transactionexception thrown", e);
			rollbackTransaction();
			throw e;
		}
	}

	@Override
	public int getDepth(String nodeName) throws TransactionalException
	{
		try
		{
			// The depth is the delegate's value for the named node, returned unchanged.
			return myDelegate.getDepth(nodeName);
		} catch (TransactionalException e)
		{
			rollbackTransaction();
			logger.error("Transaction exception occurred", e);
			throw e;
		}
	}

	/**
	 * Removes a message from the node.
	 * 
	 * @param nodeName
	 * @param msgId
	 */
	@Override
	public void deleteMessage(String nodeName, String msgId)
			throws TransactionalException
	{
		try
		{
			// The node name and message ID are handed to the delegate, which does the removal.
			myDelegate.deleteMessage(nodeName, msgId);
		} catch (TransactionalException e)
		{
			rollbackTransaction();
			logger.error("Transaction exception occurred", e);
			throw e;
		}
	}

	/**
	 * Browses message by message id.
	 * 
	 * @param nodeName
	 * @param messageID
	 */
	@Override
	public MessageImpl browseMessage(String nodeName, String messageID)
			throws TransactionalException
	{
		try
		{
			// Returns the delegate's result directly; the rollback path applies only to
			// TransactionalException.
			return myDelegate.browseMessage(nodeName, messageID);
		} catch (TransactionalException e)
		{
			logger.error("Transaction exception occurred", e);
			rollbackTransaction();
			throw e;
		}
	}

	private void rollbackTransaction()
	{
	}

	@Override
	public List browseContents(String nodeName, int fromSeq, int toSeq)
			throws java.rmi.RemoteException, TransactionalException
	{
		try
		{
			// fromSeq and toSeq are passed through unchanged. Any bounds checking or meaning of
			// the range belongs to the delegate.
			return myDelegate.browseContents(nodeName, fromSeq, toSeq);
		} catch (TransactionalException e)
		{
			rollbackTransaction();
			throw e;
		}
	}

	/**
	 * Browses the messages stored on the node.
	 */
	@Override
	public List browseMessages(String nodeName, int fromSeq, int toSeq)
			throws TransactionalException
	{
		try
		{
			// Unlike browseContents, this method does not declare RemoteException. The range is
			// forwarded in the same way, and errors are rethrown without logging.
			return myDelegate.browseMessages(nodeName, fromSeq, toSeq);
		} catch (TransactionalException e)
		{
			rollbackTransaction();
			throw e;
		}

	}

	@Override
	public void remove() throws RemoteException
	{
	}
}
