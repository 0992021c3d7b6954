package com.oblatro.meridian.userapi.csm.accountposting.onwardrouting;

import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.impl.AccountPostingContextImpl;
import com.oblatro.meridian.userapi.csm.accountposting.impl.AccountPostingNodes;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;

/**
 * Builds a routing context from the default posting nodes and hands the message to the generic
 * controller.
 */
public class AccountPostingOnwardRoutingServiceImpl implements AccountPostingOnwardRoutingService{

	private static final Logger logger = Logger.getLogger(AccountPostingOnwardRoutingServiceImpl.class);
	/**
	 * 
	 * This method is used for routing the message from Account Posting Point to other queue nodes in the workflow based on the information of the message.
	 * 
	 * @param message
	 * @param router
	 * @param scriptingContext
	 */
	@Override
	public void executeRoute(Message message, Router router, ScriptContext scriptingContext) throws AccountPostingException {
		
		// Stays 0 if reading the id fails, so the error text then reports messageId 0.
		long messageId = 0;
		
		try{

			NameSpaceMapper nameSpaceMapper = NameSpaceMapper.getInstance();
			logger.debug("Namespace Calling Project "+nameSpaceMapper.getMyCallingProject());
			logger.debug("Namespace Calling NameSpace"+nameSpaceMapper.getMyCallingNamespace());
			// The id is read as a double and cast to long, so any fractional part is dropped.
			messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
			AccountPostingNodes nodes = AccountPostingNodes.getDefaultAccountPostingNodes();
			AccountPostingContext context = new AccountPostingContextImpl(nodes);
			((AccountPostingContextImpl)context).setNameSpaceMapper(nameSpaceMapper);
			OnwardRoutingController onwardRouting = new GenericOnwardRoutingController();
			onwardRouting.route(message, context, router, scriptingContext);
		
		}catch(Exception e){
			String errorMessage = "Exception occurred while trying to invoke executeRoute on the message with messageId " + messageId;
			logger.error(errorMessage, e);
			throw new AccountPostingException(errorMessage, e);
		}
	}

	/**
	 * This method is used to create an object of the class that is supplied to it.
	 * @param clazz - Fully Qualified class name
	 * @return the created instance
	 * @throws CommonTransactionalException
	 */
	protected OnwardRoutingController create(String clazz) throws CommonTransactionalException{
		try{
			OnwardRoutingController onwardRouting = Class.forName(clazz).asSubclass(OnwardRoutingController.class).newInstance();
			return onwardRouting;
		}catch(Exception e){
			String errorText = "Exception occurred while trying to create an instance of the class " + clazz + " using reflection";
			logger.error(errorText, e);
			throw new CommonTransactionalException(errorText, e);
		}
	}
}
