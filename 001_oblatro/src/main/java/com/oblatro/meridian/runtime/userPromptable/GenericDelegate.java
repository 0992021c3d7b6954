/*
 * Runs subclass work as a promptable service under job ownership, and offers that work a service
 * context of message, node and repository operations. prompt, recover and manualPrompt each wrap
 * their abstract hook in a Runnable, pass it to the JobOwnershipService inside a local
 * transaction, and read the Runnable's result field when own returns true. process, the Camel
 * entry point, calls prompt in a loop and turns its status codes into exchange headers or a thrown
 * exception. The instance state is shared by all of these: myConfig feeds the job key and
 * configuration lookups, and myNamespace, set by setIntegrationFlow, scopes the lazily fetched
 * task facade and the node delegate. Most context methods fetch the facade, make one call, call
 * remove() and route failures through handleException.
 */
package com.oblatro.meridian.runtime.userPromptable;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.messagemanager.tx.TxAwareType;
import com.oblatro.meridian.repository.cache.MeridianContextException;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.NodeDelegate;
import com.oblatro.meridian.runtime.node.Promptable;
import com.oblatro.meridian.runtime.remote.TaskFacade;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.ServiceContext;
import com.oblatro.mpm.jobowner.JobKey;
import com.oblatro.mpm.jobowner.JobOwnershipService;
import com.oblatro.mpm.jobowner.JobType;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.commons.collections.MapUtils;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class GenericDelegate implements Promptable, Processor,
		ServiceContext, IGenericDelegate {

	public static final String _revision = "$Id: GenericDelegate.java,v 1.20.32.1 2010-09-22 14:04:51 devuser Exp $";

	/**
	 * getRunstate returns this value as it stands; it is an instance field, not a constant, so it
	 * can be reassigned per instance.
	 */
	public int RUNSTATE_STOPPED = 2;

	/**
	 * Filled on first use by getTaskFacadeSpringBean and reassigned by every context method; once
	 * filled it keeps the namespace it was given then.
	 */
	protected TaskFacade tFacade;

	/**
	 * Null until setConfig is called; createJobKey copes with null, but getConfigurationItem needs
	 * it set.
	 */
	private UserPromptableConfiguration myConfig = null;

	/**
	 * Set only by setIntegrationFlow, which must run before any facade call, getRepositoryName,
	 * parseMessage or node suspend and resume.
	 */
	protected NamespaceBean myNamespace;

	/**
	 * Checked before each prompt in the doProcess loop; initiateShutdown clears it so the loop
	 * ends once the current prompt returns.
	 */
	protected boolean keepRunning = true;

	/**
	 * When true, prompt runs in a new local transaction; when false, it runs in whatever context
	 * the caller already has.
	 */
	private boolean transact = true;

	/**
	 * Built from getClass(), so log lines name the concrete subclass rather than this base class.
	 */
	private final Logger LOGGER = Logger.getLogger(this.getClass());

	protected boolean isTransact() {
		return transact;
	}

	protected void setTransact(boolean transact) {
		this.transact = transact;
	}

	/**
	 * Runs doManualPrompt under the "manualPrompt" job key inside a local transaction. When own
	 * returns true, the text that run() stored is returned; when it returns false, "OK" is
	 * returned instead.
	 */
	@Override
	public final String manualPrompt(final String serviceName, final String messageId ) {
		final JobOwnershipService jobOwnershipService = AppContextManager
				.getBean(JobOwnershipService.class);
		final DoManualPrompt doManualPrompt = new DoManualPrompt(serviceName, messageId );
		final TxAwareTemplate txAwareTemplate = AppContextManager
				.getBean(TxAwareTemplate.class);
		return txAwareTemplate.execute(TxAwareType.LOCAL, () -> {
            if (jobOwnershipService.own(this.createJobKey("manualPrompt"), doManualPrompt)) {
                return doManualPrompt.result;
            }
            return "OK";
        });
	}

	/**
	 * Prompt this UserPromptable to do its work.
	 * 
	 * @param objName
	 *            The object to handle work for.
	 * @param threadID
	 *            Identifier denoting the thread executing the work.
	 * 
	 * @exception RemoteException
	 *                Thrown by subclasses.
	 * @return A status code; 100 means some work is still to be processed,
	 *         101 means the job is already owned elsewhere.
	 */
	@Override
	public final int prompt(String objName, String threadID)
			throws RemoteException {

		// A fresh DoPrompt is built on each call, so results never leak between calls.
		final JobOwnershipService jobOwnershipService = AppContextManager
				.getBean(JobOwnershipService.class);
		final DoPrompt doPrompt = new DoPrompt(objName, threadID);

		// With transact on, executeRequiresNew gives the ownership check and doPrompt their own
		// local transaction, apart from any the caller holds.
		if (isTransact()) {
			final TxAwareTemplate txAwareTemplate = AppContextManager
					.getBean(TxAwareTemplate.class);

			return txAwareTemplate.executeRequiresNew(
					TxAwareType.LOCAL,
					() -> GenericDelegate.this.executeDoPrompt(
                            jobOwnershipService, doPrompt));
		} else {
			return this.executeDoPrompt(jobOwnershipService, doPrompt);
		}

	}

	/**
	 * Returns the hook's status when ownership is won, else 101, the "already in progress" code
	 * that doProcess treats as no action.
	 */
	private int executeDoPrompt(JobOwnershipService jobOwnershipService,
			DoPrompt doPrompt) {
		if (jobOwnershipService.own(this.createJobKey("prompt"), doPrompt)) {
			return doPrompt.result;
		} else {
			return 101; // already in progress
		}
	}

	/**
	 * Recover a UserPromptable which has crashed.
	 * 
	 * @param objName
	 *            The object to recover.
	 * 
	 * @return A status code; 100 means the job is already owned elsewhere.
	 */
	@Override
	public final int recover(String objName) throws RemoteException {
		// Unlike prompt, 100 here means the job is owned elsewhere, not that more work is waiting;
		// callers of recover must not read it as prompt's "keep going" code.
		final JobOwnershipService jobOwnershipService = AppContextManager
				.getBean(JobOwnershipService.class);
		final DoRecover doRecover = new DoRecover(objName);
		final TxAwareTemplate txAwareTemplate = AppContextManager
				.getBean(TxAwareTemplate.class);
		return txAwareTemplate.execute(TxAwareType.LOCAL, () -> {
            if (jobOwnershipService.own(createJobKey("recover"), doRecover)) {
                return doRecover.result;
            }
            return 100; // already in progress
        });
	}

	/**
	 * With no config, or a config whose properties map is empty, the key is just the job type, the
	 * concrete class and the category. Otherwise the configuration properties are added to the key
	 * as well. For example, "prompt" and "recover" calls on the same instance differ only in
	 * category.
	 */
	private JobKey createJobKey(String category) {
		if (myConfig == null
				|| MapUtils.isEmpty(myConfig.getProperties())) {
			return new JobKey(JobType.APPLICATION_SERVICE, this.getClass(), category);
		} else {
			return new JobKey(JobType.APPLICATION_SERVICE, this.getClass(),
					myConfig.getProperties(), category);
		}
	}

	/**
	 * The status returned here drives doProcess: 100 asks for another prompt, while 104 and 106
	 * suspend the promptable by throwing.
	 */
	protected abstract int doPrompt(String objName, String threadID)
			throws RemoteException;

	protected abstract int doRecover(String objName) throws RemoteException;

	/**
	 * The returned text becomes manualPrompt's result when ownership is won.
	 */
	protected abstract String doManualPrompt(String serviceName, String messageId );
	
	/**
	 * Carries the arguments in and the result out, because Runnable.run takes no arguments and
	 * returns nothing.
	 */
	private class DoManualPrompt implements Runnable {
		
		private String serviceName;
		private String messageId;
		private String result;
		
		public DoManualPrompt( String serviceName, String messageId ) {
			this.serviceName = serviceName;
			this.messageId = messageId;
		}
		
		@Override
		public void run() {
			result = GenericDelegate.this.doManualPrompt(serviceName, messageId );
		}
	}
	
	/**
	 * Same adapter shape as DoManualPrompt, but for doPrompt and an int status.
	 */
	private class DoPrompt implements Runnable {

		private String objName;

		private String threadID;

		private int result;

		public DoPrompt(String objName, String threadID) {
			this.objName = objName;
			this.threadID = threadID;
		}

		@Override
		public void run() {
			// Runnable.run cannot throw checked exceptions, so a RemoteException from doPrompt
			// leaves here wrapped in IllegalStateException, keeping its message and cause.
			try {
				this.result = GenericDelegate.this.doPrompt(this.objName,
						this.threadID);
			} catch (final RemoteException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Adapter for doRecover; like DoPrompt, it wraps a RemoteException in IllegalStateException.
	 */
	private class DoRecover implements Runnable {

		private String objName;

		private int result;

		public DoRecover(String objName) {
			this.objName = objName;
		}

		@Override
		public void run() {
			try {
				this.result = GenericDelegate.this.doRecover(this.objName);
			} catch (final RemoteException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
	}


	/**
	 * Replaces the namespace, but a facade already cached in tFacade keeps the namespace it was
	 * given when first fetched.
	 */
	@Override
	public void setIntegrationFlow(final String integrationFlowPath) {
		this.myNamespace = new NamespaceBean(integrationFlowPath);
	}
	
	/**
	 * Implementation of {@link Processor#process(Exchange)} which in turn
	 * prompts this UserPromptable to do its work. Delegates to private do
	 * process method and logs any exceptions thrown.
	 * 
	 * @param exchange
	 *            Camel exchange to process.
	 * @throws Exception
	 *             thrown if processing of exchange fails for any reason.
	 */
	@Override
	public void process(Exchange exchange) throws Exception {
		// The same exception object is rethrown after logging, so Camel still sees the failure
		// with its original type.
		try {
			this.doProcess(exchange);
		} catch (final Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * objName comes from the exchange property, and the thread id from the thread running the
	 * exchange.
	 */
	private void doProcess(Exchange exchange) throws Exception {

		String objName = (String) exchange.getProperty("objName", String.class);

		String threadId = String.valueOf(Thread.currentThread().getId());

		// Starting at 100 makes the loop run at least once, unless keepRunning is already false.
		// In that case no prompt is made and no promptStatus header is set.
		int promptStatus = 100;
		// Trace: prompt returns 100, 100, then 101. That makes three calls, and the header ends at
		// 101. If it returns 106 instead, the suspend header is set and the exception leaves
		// before promptStatus is updated for that pass.
		while(promptStatus == 100 && this.keepRunning) {
			promptStatus = this.prompt(objName, threadId);

			// Zero, negative values and 102 skip the checks. Of the positive codes, only 104 and
			// 106 stop processing; 101, 103 and any other value fall through, set the header and
			// end the loop, since they are not 100.
			if (promptStatus > 0 && promptStatus != 0 && promptStatus != 102) {
				if (promptStatus == 106) {
					LOGGER.error("Serious error occurred on " + objName + ", pausing promptable");
					exchange.getIn().setHeader("SUSPENDING_PROMPTABLE", Boolean.TRUE);

					throw new Exception("Promptable: Serious error occured");

				} else if (promptStatus == 101 || promptStatus == 103) {
					// do nothing
				} else if (promptStatus == 104) {
					LOGGER.error("Serious error occurred on " + objName + ", pausing promptable");
					exchange.getIn().setHeader("SUSPENDING_PROMPTABLE", Boolean.TRUE);

					throw new Exception("Promptable: Serious error occured");
				}
			}
			// Overwritten on every pass that does not throw, so only the last status survives on
			// the message.
			exchange.getIn().setHeader("promptStatus", promptStatus);
		}
	}

	/**
	 * Takes effect between prompts; a prompt already running is not interrupted.
	 */
	public void initiateShutdown() {
		this.keepRunning = false;
	}

	/**
	 * Reports the value of RUNSTATE_STOPPED no matter what keepRunning holds.
	 */
	public int getRunstate() {
		return this.RUNSTATE_STOPPED;
	}
	
	/**
	 * 
	 * @deprecated This method is no longer supported and always throws
	 *             {@link UnsupportedOperationException}.
	 */
	@Deprecated
	public String getEnvVar(String ignoredVarName) {
		throw new UnsupportedOperationException("This method is no longer supported");
	}

	/**
	 * Looks the name up in the configuration's properties map. It returns null for an absent key,
	 * and a non-String value fails the cast. It needs setConfig to have been called.
	 */
	public String getConfigurationItem(String ciName) {
		Map ciMap = this.myConfig.getProperties();
		String ciValue = (String) ciMap.get(ciName);
		return ciValue;
	}

	/**
	 * Needs setIntegrationFlow to have run first.
	 */
	public String getRepositoryName() throws IllegalStateException {
		return this.myNamespace.getIntegrationFlowName();
	}

	/**
	 * The facade is looked up by the bean name "taskFacade" only while tFacade is null. The
	 * namespace is set on it only at that first lookup.
	 */
	public TaskFacade getTaskFacadeSpringBean() throws IllegalStateException,
			RepositoryCacheException {
		if (this.tFacade == null) {
			this.tFacade = (TaskFacade) AppContextManager
					.getBean("taskFacade");
			this.tFacade.setNamespace(this.myNamespace);
		}
		return this.tFacade;
	}

	// ============= parseMessage ==================
	private Message parseMessage(String nodeName, String messageText,
			String messageName, String messageFormat) throws MeridianException {
		// Builds transformer properties from the node, the message name and format, and the
		// namespace and its project name, then deserialises the text with a new
		// MessageTransformerImpl.
		MessageTransformer msgTransformer = null;
		MessageTransformerProperties props = new MessageTransformerProperties();
		props.setNodeName(nodeName);
		props.setMessageName(messageName);
		props.setMessageFormatName(messageFormat);
		props.setProjectName(this.myNamespace.getProjectName());
		props.setNamespace(this.myNamespace);
		msgTransformer = new MessageTransformerImpl(props);
		return msgTransformer.deserialise(messageText);
	}

	/*
	 * Failures of the task facade calls below are logged and rethrown through
	 * handleException.
	 */

	/**
	 * Maps the message using the given script settings node and returns the
	 * result as a message of type resultMessageName.
	 */
	public Message mapMessage(Message message, String scriptSettingsNode,
			String resultMessageName, String resultMessageSettingsNodeName)
			throws MeridianException, RemoteException {
		// There is no try block here, so failures reach the caller as thrown, without
		// handleException's logging or wrapping.
		this.tFacade = this.getTaskFacadeSpringBean();
		Message msg = this.tFacade.mapMessage(this.myNamespace, message,
				scriptSettingsNode, resultMessageName,
				resultMessageSettingsNodeName);
		this.tFacade.remove();
		return msg;
	}

	public Message getMessage(String nodeName) throws MeridianException,
			RemoteException {
		try {
			// Pattern shared by most methods below: fetch the facade, call it, then call remove()
			// inside the same try, so remove() runs only when the call succeeds.
			this.tFacade = this.getTaskFacadeSpringBean();
			Message msg = this.tFacade.getMessage(nodeName);
			this.tFacade.remove();
			return msg;
		} catch (Exception e) {
			this.handleException(e, "Unable to get message on node " + nodeName);
		}
		// Reached only if handleException returned, which it never does, because every branch
		// throws; the compiler still needs a return.
		return null;
	}

	public Message getMessage(String nodeName, String key)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			Message msg = this.tFacade.getMessage(nodeName, key);
			this.tFacade.remove();
			return msg;
		} catch (Exception e) {
			this.handleException(e, "Unable to get message on node " + nodeName
					+ " with key " + key);
		}
		return null;
	}

	public Message putMessage(String nodeName, Message msg)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			Message message = this.tFacade.putMessage(nodeName, msg);
			this.tFacade.remove();
			return message;
		} catch (Exception e) {
			this.handleException(e, "Unable to put message on node " + nodeName);
		}
		return null;
	}

	public void transmitNewMessage(String nodeName, Message msg)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			this.tFacade.transmitNewMessage(nodeName, msg);
			this.tFacade.remove();
		} catch (Exception e) {
			this.handleException(e, "Unable to transmit message on node "
					+ nodeName);
		}
	}

	/**
	 * No remove() call and no handleException here, so exceptions pass through unlogged as thrown.
	 */
	public Message browseMessage(String nodeName, String key)
			throws MeridianException, RemoteException {
		this.tFacade = this.getTaskFacadeSpringBean();
		return this.tFacade.browseMessage(nodeName, key);
	}

	public List browseMessages(String nodeName, int offset, int count)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			List list = this.tFacade.browseMessages(nodeName, offset, count);
			this.tFacade.remove();
			return list;
		} catch (Exception e) {
			this.handleException(e, "Unable to browse message on node "
					+ nodeName + " with offset " + offset + " and count "
					+ count);
		}
		return null;
	}

	public Message getUnpopulatedMessage(String nodeName, String messageName)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			Message msg = this.tFacade.getUnpopulatedMessage(nodeName,
					messageName);
			this.tFacade.remove();
			return msg;
		} catch (Exception e) {
			this.handleException(e,
					"Unable to get unpopulated message of type " + messageName
							+ " from node " + nodeName);
		}
		return null;
	}

	public void transmitMessageWithUpdate(String nodeName, Message msg)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			this.tFacade.transmitMessageWithUpdate(nodeName, msg);
			this.tFacade.remove();
		} catch (Exception e) {
			this.handleException(e,
					"Unable to transmit message with update on node " + nodeName);
		}
	}

	/**
	 * repositoryName appears only in the error text; the properties come from the facade's own
	 * namespace.
	 */
	public Properties getProperties(String repositoryName)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			Properties props = this.tFacade.getProperties();
			this.tFacade.remove();
			return props;
		} catch (Exception e) {
			this.handleException(e,
					"Unable to get properties for repository " + repositoryName);
		}
		return null;
	}

	public void sendMessageToErrorNode(Message msg, String reason)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			this.tFacade.sendMessageToErrorNode(msg, reason);
			this.tFacade.remove();
		} catch (Exception e) {
			this.handleException(e, "Unable to send message to error node");
		}
	}

	public String getNodeMetaData(String nodeName, String metaDataName)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			String metaData = this.tFacade.getNodeMetaData(nodeName,
					metaDataName);
			this.tFacade.remove();
			return metaData;
		} catch (Exception e) {
			this.handleException(e, "Unable to get node meta data on node "
					+ nodeName);
		}
		return null;
	}

	public String reformatMessageText(String sourceMessage,
			String sourceMessageNodeName, String sourceMessageName,
			String sourceMessageFormat, String targetMessageFormat)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			String msg = this.tFacade.reformatMessageText(sourceMessage,
					sourceMessageNodeName, sourceMessageName,
					sourceMessageFormat, targetMessageFormat);
			this.tFacade.remove();
			return msg;
		} catch (Exception e) {
			this.handleException(e,
					"Unable to reformat message text on node "
							+ sourceMessageNodeName);
		}
		return null;
	}

	public String mapMessageText(String sourceMessage,
			String sourceMessageNodeName, String sourceMessageName,
			String sourceMessageFormat, String targetMessageNodeName,
			String targetMessageName, String targetMessageFormat)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			String returnMsg = this.tFacade.mapMessageText(sourceMessage,
					sourceMessageNodeName, sourceMessageName,
					sourceMessageFormat, targetMessageNodeName,
					targetMessageName, targetMessageFormat);
			this.tFacade.remove();
			return returnMsg;
		} catch (Exception e) {
			this.handleException(e,
					"Unable to map message text from node "
							+ sourceMessageNodeName);
		}
		return null;
	}

	public String[] getMessageText(String nodeName) throws MeridianException,
			RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			String[] msg = this.tFacade.getMessageText(nodeName);
			this.tFacade.remove();
			return msg;
		} catch (Exception e) {
			this.handleException(e, "Unable to get message text on node "
					+ nodeName);
		}
		return null;
	}

	public String[] getMessageText(String nodeName, String key)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			String[] msg = this.tFacade.getMessageText(nodeName, key);
			this.tFacade.remove();
			return msg;
		} catch (Exception e) {
			this.handleException(e, "Unable to get message text on node "
					+ nodeName + " with key " + key);
		}
		return null;
	}

	public String[] getMessageTextInFormat(String nodeName, String formatName)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			String[] msg = this.tFacade.getMessageTextInFormat(nodeName,
					formatName);
			this.tFacade.remove();
			return msg;
		} catch (Exception e) {
			this.handleException(e, "Unable to get message text in format on node "
					+ nodeName);
		}
		return null;
	}

	public String[] getMessageTextInFormat(String nodeName, String formatName,
			String key) throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			String[] msg = this.tFacade.getMessageTextInFormat(nodeName,
					formatName, key);
			this.tFacade.remove();
			return msg;
		} catch (Exception e) {
			this.handleException(e, "Unable to get message text in format with key "
					+ key + "on node " + nodeName);
		}
		return null;
	}

	public String getUnpopulatedMessageText(String nodeName, String messageName)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			String msg = this.tFacade.getUnpopulatedMessageText(nodeName,
					messageName);
			this.tFacade.remove();
			return msg;
		} catch (Exception e) {
			this.handleException(e,
					"Unable to get unpopulated message text on node "
							+ nodeName);
		}
		return null;
	}

	/**
	 * Like mapMessage, there is no try block, so failures are not logged or wrapped here.
	 */
	public void putMessageText(String nodeName, String message,
			String messageName, String messageFormat) throws MeridianException,
			RemoteException {
		this.tFacade = this.getTaskFacadeSpringBean();
		this.tFacade.putMessageText(nodeName, message, messageName,
				messageFormat);
		this.tFacade.remove();
	}

	public void testChainedTask(String nodeName, String message,
			String messageName, String messageFormat) throws MeridianException,
			RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			this.tFacade.testChainedTask(nodeName, message, messageName,
					messageFormat);
			this.tFacade.remove();
		} catch (Exception e) {
			this.handleException(e, "Unable to put message text on node "
					+ nodeName);
		}
	}

	/**
	 * repositoryName is not passed on; the facade works in its own namespace.
	 */
	public void transmitNewMessageText(String repositoryName, String nodeName,
			String message, String messageName, String messageFormat)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			this.tFacade.transmitNewMessageText(nodeName, message, messageName,
					messageFormat);
			this.tFacade.remove();
		} catch (Exception e) {
			this.handleException(e,
					"Unable to transmit new message text of type " + messageName
							+ " on node " + nodeName);
		}
	}

	/**
	 * No remove() call and no exception handling, unlike the neighbouring transmit methods.
	 */
	public void transmitMessage(String nodeName, String key)
			throws MeridianException, RemoteException {
		this.tFacade = this.getTaskFacadeSpringBean();
		this.tFacade.transmitMessage(nodeName, key);
	}

	public String[] browseMessageText(String nodeName, String key)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			String[] txt = this.tFacade.browseMessageText(nodeName, key);
			this.tFacade.remove();
			return txt;
		} catch (Exception e) {
			this.handleException(e, "Unable to browse message text with key "
					+ key + " on node " + nodeName);
		}
		return null;
	}

	public String[] browseMessageTextInFormat(String nodeName, String key,
			String formatName) throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			String[] txt = this.tFacade.browseMessageTextInFormat(nodeName,
					key, formatName);
			this.tFacade.remove();
			return txt;
		} catch (Exception e) {
			this.handleException(e, "Unable to browse message in format "
					+ formatName + " on node " + nodeName);
		}
		return null;
	}

	public void transmitMessageTextWithUpdate(String nodeName, String key,
			String message, String messageName, String messageFormat)
			throws MeridianException, RemoteException {
	}

	public void deleteMessage(String nodeName, String key)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			this.tFacade.deleteMessage(nodeName, key);
			this.tFacade.remove();
		} catch (Exception e) {
			this.handleException(e, "Unable to delete message with key " + key
					+ " on node " + nodeName);
		}
	}

	public String[] getMessageNames(String nodeName) throws MeridianException,
			RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			// getNodeSystemName fetches the facade and calls remove() itself before the
			// getMessageNames call below.
			String SystemName = this.getNodeSystemName(nodeName);
			// Keeps the text after the last dot, so "a.b.Orders" becomes "Orders". A name with no
			// dot gives lastIndexOf -1, so it starts at 0 and the whole name is kept. A null name
			// throws here and is reported as a RemoteException.
			SystemName = SystemName.substring(SystemName.lastIndexOf('.') + 1);
			String[] msgNames = this.tFacade.getMessageNames(SystemName);
			this.tFacade.remove();
			return msgNames;
		} catch (Exception e) {
			this.handleException(e, "Unable to get message names on node "
					+ nodeName);
		}
		return null;
	}

	public String getMessageDefinition(String nodeName, String messageName)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			String def = this.tFacade.getMessageDefinition(nodeName,
					messageName);
			this.tFacade.remove();
			return def;
		} catch (Exception e) {
			this.handleException(e,
					"Unable to get message definition for message "
							+ messageName + "on node " + nodeName);
		}
		return null;
	}

	public String[] getNodeNames(String repository) throws MeridianException,
			RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			return this.tFacade.getNodeNamesArray();
		} catch (Exception e) {
		}

		return null;
	}

	public String[] getSystemNames(String repositoryName)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			String[] systemNames = this.tFacade.getSystemNames();
			this.tFacade.remove();
			return systemNames;
		} catch (Exception e) {
			this.handleException(e, "Unable to get system names for repository "
					+ repositoryName);
		}
		return null;
	}

	public String getNodeSystemName(String nodeName) throws MeridianException,
			RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			String systemName = this.tFacade.getNodeSystemName(nodeName);
			this.tFacade.remove();
			return systemName;
		} catch (Exception e) {
			this.handleException(e, "Unable to get system name for node "
					+ nodeName);
		}
		return null;
	}

	/**
	 * runAsOneTransaction is handed to the facade unchanged; the transaction grouping is decided
	 * there.
	 */
	public String[] runStoredProcedure(String procedureName,
			String genericParams, String[] procedureParams,
			boolean runAsOneTransaction) throws MeridianException,
			RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			String[] results = this.tFacade.runStoredProcedure(procedureName,
					genericParams, procedureParams, runAsOneTransaction);
			this.tFacade.remove();
			return results;
		} catch (Exception e) {
			this.handleException(e,
					"Unable to run stored procedure with name " + procedureName);
		}
		return null;
	}

	public String getNodeReceptacleClassName(String nodeName)
			throws MeridianException, RemoteException {
		try {
			this.tFacade = this.getTaskFacadeSpringBean();
			String receptacleClassName = this.tFacade
					.getNodeReceptacleClassName(nodeName);
			this.tFacade.remove();
			return receptacleClassName;

		} catch (Exception e) {
			this.handleException(e,
					"Unable to get receptacle class name for node: " + nodeName);
		}
		return null;
	}

	/**
	 * Always throws. A MeridianException or RemoteException is rethrown unchanged, and anything
	 * else, such as a NullPointerException, becomes a RemoteException with the text "System error"
	 * and the original as cause. Each case is logged first with the caller's message.
	 */
	private void handleException(Exception e, String loggingMessage)
			throws MeridianException, RemoteException {
		if (e instanceof MeridianException) {
			this.LOGGER.error(loggingMessage, e);
			throw (MeridianException) e;
		} else if (e instanceof RemoteException) {
			this.LOGGER.error(loggingMessage, e);
			throw (RemoteException) e;
		} else {
			this.LOGGER.error(loggingMessage, e);
			throw new RemoteException("System error", e);
		}
	}

	@Override
	public UserPromptableConfiguration getConfig() {
		return this.myConfig;
	}

	/**
	 * A new config changes the job key that later prompt, recover and manualPrompt calls build.
	 */
	@Override
	public void setConfig(UserPromptableConfiguration upc) {
		this.myConfig = upc;
	}


	/**
	 * Looks up the DatasourceContext bean on every call rather than caching it.
	 */
	public JdbcTemplate getMessageManagerDBJdbcTemplate() {
		DatasourceContext datasourceContext = AppContextManager
				.getBean(DatasourceContext.class);
		return datasourceContext.getJdbcTemplate();
	}


	/**
	 * The vendor string from RepositoryCache is matched case-insensitively: "oracle" gives 1,
	 * "SQLSERVER" gives 2 and "db2" gives 0. Any other name throws IllegalStateException, so the
	 * starting value of -1 is never returned.
	 */
	public int getDatabaseVendor() throws RepositoryCacheException {

		int databaseVendor = -1;

		RepositoryCache repCache = RepositoryCache.getInstance();
		final String database = repCache.getDatabaseVendor();

		if (database.equalsIgnoreCase("Oracle")) {
			databaseVendor = 1;
		} else if (database.equalsIgnoreCase("SqlServer")) {
			databaseVendor = 2;
		} else if (database.equalsIgnoreCase("DB2")) {
			databaseVendor = 0;
		} else {
			throw new IllegalStateException("Unknown mmda database '"
					+ database + "'");
		}

		return databaseVendor;
	}


	/**
	 * Any failure, including a failed lookup of the node delegate, is logged and rethrown as a
	 * ContextException with the node name.
	 */
	@Override
	public boolean resumeNode(final String nodeName) throws ContextException {

		try {
			return this.getNodeDelegate().resumeNode(nodeName);
		} catch (Exception e) {
			LOGGER.error("Error while resuming the node  " + nodeName, e);
			throw new ContextException("Error while resuming the node  " + nodeName, e);
		}
	}

	/**
	 * A new delegate is built on each call from the RepositoryCache singleton and the current
	 * namespace. Its managed service is looked up by the integration flow name.
	 */
	private NodeDelegate getNodeDelegate() throws RepositoryCacheException, MeridianContextException {
		NodeDelegate nodeDelegate = new NodeDelegate(RepositoryCache.getInstance(), this.myNamespace);
		nodeDelegate.setService(LookupUtil.getInstance().getManagedService(
				this.myNamespace.getIntegrationFlowName()));
		return nodeDelegate;
	}


	/**
	 * Mirrors resumeNode, using the same delegate construction and the same error wrapping.
	 */
	@Override
	public boolean suspendNode(final String nodeName) throws ContextException {

		try {
			return this.getNodeDelegate().suspendNode(nodeName);
		} catch (Exception e) {
			LOGGER.error("Error while suspending the node  " + nodeName, e);
			throw new ContextException("Error while suspending the node  " + nodeName, e);
		}
	}


	/**
	 * Null until setIntegrationFlow has been called.
	 */
	@Override
	public NamespaceBean getMyNamespaceBean() {
		return this.myNamespace;
	}
}
