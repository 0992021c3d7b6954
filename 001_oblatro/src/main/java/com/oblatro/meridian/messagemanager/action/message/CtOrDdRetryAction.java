/*
 * Lets a user correct the agent and account of a CT or DD message and resend it. execute stores
 * the request, calls init to load the message through MessageManagerFacade and
 * RepositoryInstanceFacade and fill form attributes, then takes the message lock. Any agent or
 * account values sent are checked by ModuloValidator and written to user-defined fields via a
 * PacsMessageAdapter; the message is then transmitted with action Retry through FlowAgnosticNode.
 * Per-request data lives in instance fields that init must set before the other private methods
 * run, and the lock is released in a finally block.
 */
package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.filter.csm.validation.modulo.ModuloValidator;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;

import java.rmi.RemoteException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.xmlbeans.XmlException;

/**
 * This action class corresponds to the Retry feature for CT or DD message. A
 * user can view/update a message's agent and account and retry. A valid
 * message is then transmitted again with the action "Retry".
 *      
 */
public class CtOrDdRetryAction extends Action {
	
	/**
	 * Filled by init from request parameters or, where blank, from the loaded message; the other
	 * private methods read these instead of the request.
	 */
	private String forward, isDd, eventId, ctOrDdAgent, ctOrDdAccount, returnURLParams,returnURLBottomPaneParams;
	private Map dbHeaders;
	private User user;
	private MessageManagerFacade mmFacade;
	private RepositoryInstanceFacade repFacade;
	private String category,messageId;
	private String transactionId;
	private Message message;
	private AppConfig appConfig;
	private static final Logger logger = Logger.getLogger(CtOrDdRetryAction.class);
	private HttpServletRequest request;
	private ModuloValidator moduloValidator;
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
		
	@Override
	    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
	            HttpServletResponse response) throws Exception {
		// Set only after obtainMessageLock returns, so a failure in init or in locking skips the
		// release.
		boolean locked = false;
		
		try {
			// Must come first: init, lockCTorDD, releaseLockOnCTorDD and updateMessage all read
			// this field.
			this.request = request;
			
			init();
			
			lockCTorDD();
			locked = true;
			
			// Default result: the form is shown again unless the update path below changes it.
			forward = "showCreationForm";
			/*Fetch agent and account values from request*/
			String agentId = request.getParameter("agentId");
			String accountId = request.getParameter("accountId");
			
			// When neither agentId nor accountId is sent, nothing is validated or transmitted and
			// the form forward stays.
			if (!(agentId == null && accountId == null)) {
				// Both empty means retry without edits; otherwise validation runs. For example,
				// agentId "" with accountId "12345678" checks the new account against the
				// message's stored sorting code.
				if(!(agentId.equals("") && accountId.equals(""))) {
					/**
					 * If the agent and account are valid, we can update the
					 * message's fields and then retry the message
					 */
					boolean accountValid = validateAccountNumber(message, agentId, accountId);
					if (accountValid) {
						logger.debug("Account update for message " + messageId + " was successful.");
						updateMessage();
						forward = "updatedMessage";
					}else{
						logger.debug("Updated Account for message " + messageId + "is invalid.");
						// The form is redisplayed with this flag, and the message is not
						// transmitted.
						request.setAttribute("invalidAccountNumber", true);
					}
				}else{
						logger.debug("No account update for message " + messageId + ".");
						forward = "updatedMessage";
				}
				
				/*
				 * In case the message is to be retried, we transmit it again
				 */
				if (forward.equals("updatedMessage")) {
					request.setAttribute("queueAction", "Retry");
					message.setAction("Retry");
					FlowAgnosticNode agnosticNode = AppContextManager.getBean(FlowAgnosticNode.class); 
					agnosticNode.transmitMessage(message);
				 }
			}
			
		} finally {
			// Runs on success and on exceptions from validation, update or transmission, so the
			// lock is not left held.
			if (locked) {
				releaseLockOnCTorDD();
			}
		}
		return mapping.findForward(forward);
	}

	/**
	 * This method updates two user defined fields from the request's agent and
	 * account, each only if it is not blank.
	 * <br><br><b>For 'Credit Transfer'</b>
	 * <br><b>UpdatedCreditorAgent</b> and <b>UpdatedCreditorAccount</b>
	 * <br><br><b>For 'Direct Debit'</b>
	 * <br><b>UpdatedDebtorAgent</b> and <b>UpdatedDebtorAccount</b>
	 */
	 private void updateMessage() throws RemoteException, MessageException, XmlException  {
		XmlMessage xmlMsg = (XmlMessage) message;
		PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter(xmlMsg);
		
		String isDirectDebit;
		/*to check if its a direct debit msg or a credit transfer msg*/
		isDirectDebit = isDd;      
		
		// parseBoolean is true only for "true" in any case; null, "yes" or "1" all select the
		// credit-transfer field names.
		boolean isDDMessage = Boolean.parseBoolean(isDirectDebit);
		
		String dbtrAgtFinInstnClrSysMmbIdMmId,dbtrAcctIdPrtryAcctId;
		String dbtrAgentField, dbtrAcctField;
		
		dbtrAgentField =
			isDDMessage
		? "UpdatedDebtorAgent"
		: "UpdatedCreditorAgent";

		dbtrAcctField =
			isDDMessage
		? "UpdatedDebtorAccount"
		: "UpdatedCreditorAccount";
		
		// Read from the request again rather than passed in, so these match the values validated
		// in execute.
		dbtrAgtFinInstnClrSysMmbIdMmId = request.getParameter("agentId");
		dbtrAcctIdPrtryAcctId = request.getParameter("accountId");
		
		// A blank value leaves its field unset, so editing only the account writes just the
		// account field.
		if (!Text.isBlank(dbtrAgtFinInstnClrSysMmbIdMmId)) {
			adapter.setUserDefinedFields(dbtrAgentField, dbtrAgtFinInstnClrSysMmbIdMmId);
		}
		if (!Text.isBlank(dbtrAcctIdPrtryAcctId)) {
			adapter.setUserDefinedFields(dbtrAcctField, dbtrAcctIdPrtryAcctId);
		}
		
	}

	private boolean validateAccountNumber(Message message, String agentId,
			String accountId) throws MessageException {
		XmlMessage xmlMsg = (XmlMessage) message;
		PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter(xmlMsg);
		// Stored in the field that validateCreditor and validateDebtor read, so it must be set
		// before either is called.
		moduloValidator = AppContextManager.getBean(ModuloValidator.class);
		if (Boolean.parseBoolean(isDd)) {
			//Direct Debit Agent and Account
			return validateDebtor(adapter, agentId, accountId);
		} else {
			//Credit Transfer Agent and Account
			return validateCreditor(adapter, agentId, accountId);
		}
	}

	private boolean validateCreditor(PacsMessageAdapter adapter,
			String agentId, String accountId) {
		//Creditor Agent and Creditor Account
		String sortingCode = !Text.isBlank(agentId) ? agentId : adapter.getCrdtrAgtFinInstnClrSysMmbIdMmId();
		String accountNumber = !Text.isBlank(accountId) ? accountId : adapter.getCdtrAcctIdPrtryAcctId();
		
		return moduloValidator.validate(sortingCode, accountNumber);
	}

	private boolean validateDebtor(PacsMessageAdapter adapter, String agentId,
			String accountId) {
		//Debtor Agent and Debtor Account
		String sortingCode = !Text.isBlank(agentId) ? agentId : adapter.getDbtrAgtFinInstnClrSysMmbIdMmId();
		String accountNumber = !Text.isBlank(accountId) ? accountId : adapter.getDbtrAcctIdPrtryAcctId();
		
		return moduloValidator.validate(sortingCode, accountNumber);
	}
	
	private void init() throws MeridianException, RemoteException {
		
		//Initialisation based on HTTP request parameters
		messageId = request.getParameter("messageId");
		request.setAttribute("messageId", messageId);
		
		HttpSession session = request.getSession();
		
		user = (User) session.getAttribute("user");
		
		category = request.getParameter("category");
		// Category G is used when none is sent; it is passed to getMessage together with the
		// message id.
		if (category == null) {
		    category = "G";
		}
		request.setAttribute("category",category);
		
		appConfig = AppConfig.getAppConfig(user);
		repFacade = appConfig.getRepositoryInstanceFacade();
		
		mmFacade = appConfig.getMessageManagerFacade();
		// Long.parseLong throws NumberFormatException for a missing or non-numeric messageId,
		// which ends the request before any lock is taken.
		dbHeaders = mmFacade.getMessage(user, Long.parseLong(messageId), category);
		// The queue name from the stored headers identifies the node the message is browsed from.
		String nodeName = (String) dbHeaders.get("queue");
		
		message = repFacade.browseMessage(nodeName, messageId);
		
		eventId = request.getParameter("mpmEventId");
		request.setAttribute("mpmEventId", eventId);

		pacsMessageAdapterFactoryImpl = AppContextManager
		.getBean(PacsMessageAdapterFactoryImpl.class);
		XmlMessage xmlMsg = (XmlMessage) message;
		PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter(xmlMsg);
		
		isDd = request.getParameter("isDd");
		request.setAttribute("isDd", isDd);
		
		ctOrDdAgent = request.getParameter("ctOrDdAgent");
		// A request value wins; a blank one falls back to the message's debtor agent for DD or its
		// creditor agent otherwise, so the form shows current values.
		if(Text.isBlank(ctOrDdAgent)) {
			ctOrDdAgent = Boolean.parseBoolean(isDd) ? adapter.getDbtrAgtFinInstnClrSysMmbIdMmId() : adapter.getCrdtrAgtFinInstnClrSysMmbIdMmId();
		}
		request.setAttribute("ctOrDdAgent", ctOrDdAgent);
		
		ctOrDdAccount = request.getParameter("ctOrDdAccount");
		if(Text.isBlank(ctOrDdAccount)) {
			ctOrDdAccount = Boolean.parseBoolean(isDd) ? adapter.getDbtrAcctIdPrtryAcctId() : adapter.getCdtrAcctIdPrtryAcctId();
		}
		request.setAttribute("ctOrDdAccount", ctOrDdAccount);
		
		returnURLParams = request.getParameter("returnURLParams");
		request.setAttribute("returnURLParams", returnURLParams);
		
		returnURLBottomPaneParams = request.getParameter("returnURLBottomPaneParams");
		request.setAttribute("returnURLBottomPaneParams", returnURLBottomPaneParams);
		
		transactionId = message.getString(Fields.TRANSACTIONID.getName());
		request.setAttribute("transactionId", transactionId);
		
		if(user!=null)
		{
			// Stamped only when the session has a user, so a retried message carries that
			// username.
			message.setUsername(user.getUsername());
		}
	}
	
	private void releaseLockOnCTorDD() throws RemoteException {
		// Uses the same user, session id and message id as lockCTorDD, so the release matches the
		// lock obtained in execute.
		mmFacade.releaseMessageLock(user, request.getSession().getId(), Long.parseLong(messageId));
	}
	
	private void lockCTorDD() throws RemoteException {
		mmFacade.obtainMessageLock(user, request.getSession().getId(), Long.parseLong(messageId));
	}
}
