package com.oblatro.meridian.util.workbench;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;

/**
 * Encapsulates a user created flow/workflow which includes: - the name of the
 * flow - flow/workflow/working environment related constants - a logger -
 * convenience methods for sending messages to the named flow
 * 
 * Maintainer Notes:
 * 
 * Please keep workflow related constants as close as possible to the WorkBench
 * e.g. WorkBench Project name, WorkBench Package name. Do not include reference
 * to original version of the solution e.g. Meridian or CreditFlow.
 * 
 * Where suitable, maintain a constant for the name of the flow, constant for
 * the name of the flow's icon, constant for the flows package name.
 * 
 */
@Deprecated
public class Flow
{

	/**
	 * Names take the form project.package.node; the package constant is the first two parts.
	 */
	public static final String MPM_FLOW = "MPMFlow.PaymentManagerWorkFlow.IntegrationFlow";
	public static final String MPM_FLOW_PACKAGE_NAME = "MPMFlow.PaymentManagerWorkFlow";

	public static final String CSM_FLOW = "CSMFlow.CSMWorkflow.IntegrationFlow";
	public static final String CSM_FLOW_PACKAGE_NAME = "CSMFlow.CSMWorkflow";
	
	public static final String MANDATE_FLOW = "MandateFlow.MandateFlow.IntegrationFlow";
	
	public static final String FED_FLOW = "FedFlow.FedFlow.FED_Integration_Flow";


	// flows are unique and constant so need retrieved only once
	private static Flow mpmFlow;
	private static Flow csmFlow;
	private static Flow fedFlow;
	private static Flow mandateFlow;

	private String flowName;
	private LookupUtil lookup;

	private Logger logger = Logger.getLogger( getClass() );

	/**
	 * Controlled access to the Flow.
	 * 
	 * @return an instance of the MPMFlow.
	 *          
	 */
	public static Flow getMPMFlow() throws RepositoryCacheException
	{
		if ( mpmFlow == null )
			mpmFlow = new Flow( MPM_FLOW );
		return mpmFlow;
	}

	/**
	 * Controlled access to the Flow.
	 * 
	 * @return an instance of the CSMFlow.
	 *          
	 */
	public static Flow getCSMFlow() throws RepositoryCacheException
	{
		if ( csmFlow == null )
			csmFlow = new Flow( CSM_FLOW );
		return csmFlow;
	}
	
	/**
	 * Controlled access to the Flow.
	 * 
	 * @return an instance of the MandateFlow.
	 *          
	 */
	public static Flow getMandateFlow() throws RepositoryCacheException
	{
		if ( mandateFlow == null )
			mandateFlow = new Flow( MANDATE_FLOW );
		return mandateFlow;
	}
	
	/**
	 * Controlled access to the Flow.
	 * 
	 * @return an instance of the FedFlow.
	 *          
	 */
	public static Flow getFedFlow() throws RepositoryCacheException
	{
		if ( fedFlow == null )
			fedFlow = new Flow( FED_FLOW );
		return fedFlow;
	}
	
	/**
	 * Returns an instance of the Flow identified by the named parameter e.g. 
	 * "CSMFlow.CSMWorkflow.IntegrationFlow" for CSMFlow.
	 * 
	 * Note: If the flow is not known, a new Flow is created as opposed to 
	 * returning <code>null</code>.
	 * 
	 * @param flowName the full name of the required Flow
	 * @return the instance of the Flow, or a new Flow if the name is not a known flow
	 */
	public static Flow getInstance(String flowName)
	throws RepositoryCacheException
	{
		if (flowName.equals(CSM_FLOW)) 
			return getCSMFlow();
		if (flowName.equals(MPM_FLOW)) 
			return getMPMFlow();
		if (flowName.equals(MANDATE_FLOW))
			return getMandateFlow();
		if (flowName.equals(FED_FLOW))
			return getFedFlow();
		// Unknown names get a fresh, uncached Flow on every call.
		return new Flow(flowName);
	}

	/**
	 * Private constructor to support factory like creation.
	 */
	private Flow( String flowName )
	throws RepositoryCacheException
	{
		this.flowName = flowName;
		lookup = LookupUtil.getInstance();
	}

	/**
	 * Send the given message to the named node <code>queue<code/> in the flow that is encapsulated within this Flow.
	 * <p>
	 * The system name of the message will be set to the value of
	 * the system attribute in the node's configuration, if the node is defined
	 * in the named flow, otherwise the system name will be set to SWIFT.
	 * 
	 * @param queue the unqualified name of the node e.g. "PaymentReceived", not "MPMFlow.PaymentManagerWorkFlow.PaymentReceived"
	 * @param msg the Meridian <code>Message</code>
	 * 
	 * @throws TransactionalException
	 */
	public void sendToTargetFlowNode(String queue, Message msg)
	throws TransactionalException {
		TXNode txNode = lookup.getTXNode(flowName);
		logger.debug("In " + getClass().getName() + ".sendToTargetFlowNode. About to send " +
				"message " + msg.getMessageId() + " to flow " + flowName + " and queue " +
				queue + " using TXNode " + txNode.toString());

		// Look up the "system" attribute of the named node's configuration
		// in this flow and stamp that value on the message as its system
		// name, falling back to SWIFT if it cannot be found
		
		String system;
		try {
			// Any failure along this chain, including a node that isn't in the flow, falls back to
			// "SWIFT".
			system = lookup.getManagedService(flowName).getNode(queue).getNodeConfig().getSystem();
			logger.info("Got system name " + system + " from ManagedService.");
		} catch (Exception e) {
			logger.info(getClass().getName() + ".sendToTargetFlowNode: " +
					"caught Exception when trying to get target system name " +
					"from ManagedService. Setting system name to 'SWIFT'." +
					" Exception details were: " + e.getMessage());
			system = "SWIFT";
		}
		// The cast fails for any Message that is not a MessageImpl.
		MessageImpl msgImp = (MessageImpl)msg;
		msgImp.setSystemName(system);
		
		try
		{
			// get reference to current thread's current namespace
			NamespaceBean currentNamespace = NameSpaceMapper.getInstance().getMyCallingNamespace();
			// The thread's namespace is switched to the flow for the duration of the call. It is
			// restored only if messageIn returns normally; after an exception the flow namespace
			// stays set.
			NamespaceBean flowNamespace = new NamespaceBean(flowName);
			// set this as current thread's current namespace
			setNamespaceOnThread(flowNamespace);
			txNode.messageIn( queue, msgImp );
			// return current namespace of calling thread to its original namespace
			setNamespaceOnThread(currentNamespace);
		}
		catch ( RemoteException e )
		{
			// The RemoteException is rethrown as a NodeException.
			throw new NodeException( getClass().getName() + ".sendToTargetFlowNode: problem calling messageIn on node " + queue, e );
		}
	}

	/**
	 * The queue comes from the message's QUEUE field. A null message is silently ignored.
	 */
	public void transmit( Message msg )
	throws RemoteException, TransactionalException {
		if ( msg == null )
			return;
		String queue = msg.getString( Fields.QUEUE.getName() );
		
		// Ask the transmit node to schedule the message for delivery
		// to the target queue on the destination node
		TXNode txNode = lookup.getTXNode(flowName);
		logger.debug("In " + getClass().getName() + ".transmit. About to transmit " +
				"message " + msg.getMessageId() + " on flow " + flowName + " using TXNode " +
				txNode.toString());
		
		// get reference to current thread's current namespace
		NamespaceBean currentNamespace = NameSpaceMapper.getInstance().getMyCallingNamespace();
		NamespaceBean flowNamespace = new NamespaceBean(flowName);
		// set this as current thread's current namespace
		setNamespaceOnThread(flowNamespace);
		txNode.transmitMessage( queue, (MessageImpl) msg );
		// return current namespace of calling thread to its original namespace
		setNamespaceOnThread(currentNamespace);
	}
	
	/**
	 * Puts the message straight onto the queue named in its QUEUE field, unlike transmit, which
	 * hands it over for scheduled delivery.
	 */
	public void updateMessage( Message msg )
	throws RemoteException, TransactionalException {
		if ( msg == null )
			return;
		String queue = msg.getString( Fields.QUEUE.getName() );
		// Put the message on the target queue via the flow's TXNode
		TXNode txNode = lookup.getTXNode(flowName);
		logger.debug("In " + getClass().getName() + ".updateMessage. About to put " +
				"message " + msg.getMessageId() + " on flow " + flowName + " using TXNode " +
				txNode.toString());
		// get reference to current thread's current namespace
		NamespaceBean currentNamespace = NameSpaceMapper.getInstance().getMyCallingNamespace();
		NamespaceBean flowNamespace = new NamespaceBean(flowName);
		// set this as current thread's current namespace
		setNamespaceOnThread(flowNamespace);
		txNode.messageIn( queue, (MessageImpl) msg );
		// return current namespace of calling thread to its original namespace
		setNamespaceOnThread(currentNamespace);
	}
	
	/**
	 * Called to browse a message for a given key.
	 *
	 * @param msgQueue the name of the queue to look for the message
	 * @param messageKey name of the message key to look for
	 * @return message the browsed <code>Message</code>
	 * @throws RemoteException
	 * @throws TransactionalException
	 */
	public Message browseMessage(String msgQueue, String messageKey)
	throws RemoteException, TransactionalException {
		TXNode txNode = lookup.getTXNode(flowName);
		logger.debug("In " + getClass().getName() + ".browseMessage with key " + messageKey + " on flow " + flowName + " using TXNode " + txNode.toString());
		return txNode.browseMessage(msgQueue, messageKey);
	}
	
	private void setNamespaceOnThread(NamespaceBean namespace) throws RepositoryCacheException
	{
		// A null namespace is ignored, so the previous namespace on the thread stays in place.
		if (namespace == null)
			return;
		NameSpaceMapper.getInstance().setMyCallingNamespace(namespace);	
	}
}
