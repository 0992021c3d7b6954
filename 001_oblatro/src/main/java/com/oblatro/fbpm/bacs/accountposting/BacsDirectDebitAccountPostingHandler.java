/*
 * Handles the back-office posting result for BACS direct-debit messages, where the back office may
 * return a changed debtor sort code or account. afterPost loads the original message by id and
 * compares its debtor agent and account with the reply's. On a valid status it writes the changes
 * into the original, puts a batchable advice on the BacsAdvice node, and resubmits the original.
 * On an invalid status with changes it records the new values and error details, and it also
 * resubmits the original. Outgoing posting is always skipped. The adapter and the updated ids are
 * instance fields that afterPost fills and the private helpers read.
 */
package com.oblatro.fbpm.bacs.accountposting;

import com.oblatro.fbpm.bacs.message.BacsAdviceGenerator;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.BacsDocumentAdapter;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.runtime.message.DocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.AfterPostService;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultDirectDebitAccountPostingHandler;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "BACS", messageTypes = {"ISO20022_MPMDebit"})
public class BacsDirectDebitAccountPostingHandler extends DefaultDirectDebitAccountPostingHandler {

	@Autowired
	private AfterPostService defaultDebitCreditAfterPostService;
	
	@Autowired
	private BacsAdviceGenerator bacsADDACSGenerator;
	
	@Autowired
	private FlowAgnosticNode flowAgnosticNode;
	
	@Autowired
	private DocumentAdapterFactory bacsDocumentAdapterFactoryImpl;
	
	@Autowired
	private CommonCSMServiceImpl commonCSMService;
	
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
	
	@Autowired
	private CommonPostingHelper commonPostingHelper;

	// Adapter over the original debit message. It is reassigned on each afterPost call and read by
	// both private helpers.
	private PacsMessageAdapter messageAdapter;
	
	// Name of the flow-agnostic node that receives the generated advice message.
	private static final String BACS_ADVICE_NODE = "BacsAdvice";
	
	// Debtor agent member id and account id from the back-office reply; they are compared against
	// the original message's debtor fields.
	private String updatedAgentId;
	private String updatedAccountId;
	

	@Override
	public AccountPostingResult afterPost(Message backOfficePaymentMsg, AccountPostingContext context) {

		try {
			
			// The message id is read as a double and cast to long to fetch the original message.
			long messageId = (long)backOfficePaymentMsg.getDouble(Fields.MESSAGEID.getName());
			Message originalMessage = commonCSMService.getOriginalMessageByMessageId(messageId);
			String validationStatus = backOfficePaymentMsg.getString(Fields.VALIDATIONSTATUS.getName());
			PacsMessageAdapter backOfficeMessageAdapter = 
					(PacsMessageAdapter) pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)backOfficePaymentMsg);
			messageAdapter = 
					(PacsMessageAdapter) pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)originalMessage);
			updatedAgentId = backOfficeMessageAdapter.getDbtrAgtFinInstnClrSysMmbIdMmId();
			updatedAccountId = backOfficeMessageAdapter.getDbtrAcctIdPrtryAcctId();
			if(null != validationStatus && validationStatus.equalsIgnoreCase(AccountPostingHandler.BACK_OFFICE_POSTING_STATUS.V.toString())) {
				updateAccount();
				 // Update the original message
				context.messageIn(context.getIncomingPostingInProgressNode(), originalMessage); 
			}
			// If the validation status is Invalid, then set the updated account details as error message
			else if ((null != validationStatus && validationStatus.equalsIgnoreCase(AccountPostingHandler.BACK_OFFICE_POSTING_STATUS.I.toString()))
					&& isAccountUpdated()) {
				// A blank reply value counts as changed in isAccountUpdated, but it is not copied
				// into a user-defined field.
				if(!Text.isBlank(updatedAgentId)) {
					messageAdapter.setUserDefinedFields(UserDefinedFields.BACS_UPDATED_DEBTOR_AGENT.getName(), updatedAgentId);
				}
				if(!Text.isBlank(updatedAccountId)) {
					messageAdapter.setUserDefinedFields(UserDefinedFields.BACS_UPDATED_DEBTOR_ACCOUNT.getName(), updatedAccountId);
				}
				// The error details are stored on the back-office message, which is then passed to
				// the after-post service.
				backOfficePaymentMsg.setField(Fields.ERRORDETAILS.getName(), 
						MPMUtil.formatErrorDetails(ErrorDetails.INVALID_CUSTOMER_POSTING_ON_RETRY_ON_UPDATED_DEBTOR_ACCOUNT, 
								  					   backOfficePaymentMsg));
				// Update the original message
				context.messageIn(context.getIncomingPostingInProgressNode(), originalMessage); 
			}
			// Any failure above, such as a lookup error or an unparsable account number, surfaces
			// as an account-posting runtime exception.
			return defaultDebitCreditAfterPostService.afterPost(backOfficePaymentMsg, context);
		} catch (Exception e) {
			throw new AccountPostingRuntimeException("Error encountered when performing afterPost.", e);
		}
	}

	// Returns a SKIPPED result for every outgoing debit message, so no outgoing posting is done
	// here.
	@Override
	public AccountPostingResult postOutgoing(Message message, AccountPostingContext context) {
		AccountPostingResult result = new AccountPostingResult();
		result.setStatus(AccountPostingResult.Status.SKIPPED);
		return result; 
	}

	// Returns true when the reply's debtor agent or account differs from the original. For
	// example, agent 111111 against 222222 gives true even when the accounts match. A null reply
	// value throws NullPointerException from equals.
	private boolean isAccountUpdated() {
		String originalAgentId = messageAdapter.getDbtrAgtFinInstnClrSysMmbIdMmId();
		String originalAccountId = messageAdapter.getDbtrAcctIdPrtryAcctId();
		boolean isAgentUpdated =  !updatedAgentId.equals(originalAgentId);
		boolean isAccountUpdated = !updatedAccountId.equals(originalAccountId);
		return isAgentUpdated || isAccountUpdated;
	}
	
	// Updates the debtor fields on the original message and emits an advice. It does nothing when
	// neither the agent nor the account changed.
	private void updateAccount() throws Exception {
		
		String originalAgentId = messageAdapter.getDbtrAgtFinInstnClrSysMmbIdMmId();
		String originalAccountId = messageAdapter.getDbtrAcctIdPrtryAcctId();
		boolean isAgentUpdated =  !updatedAgentId.equals(originalAgentId);
		boolean isAccountUpdated = !updatedAccountId.equals(originalAccountId);
		if(isAccountUpdated()){
			// Set the updated values in the debtor fields, send new ADDACS message and continue the original flow
			Message adviceMessage = bacsADDACSGenerator.createMessage(messageAdapter);
			// The advice is marked batchable before its document fields are filled in.
			adviceMessage.setField(Fields.BATCHMSGSTATUS.getName(), BatchMessageStatus.BATCHABLE.toString());
			BacsDocumentAdapter bacsDocumentAdapter = bacsDocumentAdapterFactoryImpl.
					getBacsDocumentAdapter((XmlMessage) adviceMessage);
			// Update the existing debtor account details to the advice.
			bacsDocumentAdapter.setMessagingAdvicePayerSortCode(originalAgentId);
			// parseInt turns the account into an int, so a non-numeric value throws and leading
			// zeros are dropped: "00123456" becomes 123456.
			bacsDocumentAdapter.setMessagingAdvicePayerAccountNumber(Integer.parseInt(originalAccountId));
			// Update the new debtor values to the advice.
			if(isAgentUpdated) {
				// Only changed values reach the message and the advice, so an unchanged sort code
				// gets no new-sort-code entry.
				messageAdapter.setDbtrAgtFinInstnIdClrSysMmbIdId(updatedAgentId);
				bacsDocumentAdapter.setMessagingAdvicePayerNewSortCode(updatedAgentId);
			}
			if(isAccountUpdated) {
				messageAdapter.setDbtrAcctIdPrtryAcctId(updatedAccountId);
				bacsDocumentAdapter.setMessagingAdvicePayerNewAccountNumber(Integer.parseInt(updatedAccountId));
			}
			// The advice is put on the node only once it is complete; afterPost then resubmits the
			// original.
			flowAgnosticNode.putMessage(BACS_ADVICE_NODE, adviceMessage);
		}
	}

}
