/*
 * Handles the back-office posting result for BACS payment messages, where the back office may
 * return a changed creditor sort code or account. afterPost loads the original message by id and
 * compares its creditor agent and account with those on the back-office reply. On a valid status
 * it writes any new values into the original message, puts a batchable advice on the BacsAdvice
 * node, and resubmits the original. On an invalid status with changes it records the new values as
 * user-defined fields and error details. Every path ends in the shared after-post service. The
 * adapter and the two updated ids are instance fields that afterPost fills and the private helpers
 * read.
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
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCreditTransferAccountPostingHandler;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "BACS", messageTypes = "ISO20022_MPMPayment")
public class BacsDirectCreditAccountPostingHandler extends DefaultCreditTransferAccountPostingHandler {

	@Autowired
	private AfterPostService defaultDebitCreditAfterPostService;
	
	@Autowired
	private BacsAdviceGenerator bacsAWACSGenerator;
	
	@Autowired
	private FlowAgnosticNode flowAgnosticNode;

	@Autowired
	private DocumentAdapterFactory bacsDocumentAdapterFactoryImpl;
	
	@Autowired
	private CommonCSMServiceImpl commonCSMService;
	
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	/**
	 * Adapter over the original message. It is reassigned on each afterPost call and read by
	 * isAccountUpdated and updateAccount.
	 */
	private PacsMessageAdapter messageAdapter;
	
	/**
	 * Name of the flow-agnostic node that receives the generated advice message.
	 */
	private static final String BACS_ADVICE_NODE = "BacsAdvice";
	
	/**
	 * Creditor agent member id and account id taken from the back-office reply; either may differ
	 * from the original message's values.
	 */
	private String updatedAgentId;
	private String updatedAccountId;
	

	@Override
	public AccountPostingResult afterPost(Message backOfficePaymentMsg, AccountPostingContext context) {

		try {
			
			// The message id is read as a double and cast to long so the original message can be
			// looked up.
			long messageId = (long)backOfficePaymentMsg.getDouble(Fields.MESSAGEID.getName());
			Message originalMessage = commonCSMService.getOriginalMessageByMessageId(messageId);
			String validationStatus = backOfficePaymentMsg.getString(Fields.VALIDATIONSTATUS.getName());
			PacsMessageAdapter backOfficeMessageAdapter = 
					(PacsMessageAdapter) pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)backOfficePaymentMsg);
			messageAdapter = 
					(PacsMessageAdapter) pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)originalMessage);
			updatedAgentId = backOfficeMessageAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId();
			updatedAccountId = backOfficeMessageAdapter.getCdtrAcctIdPrtryAcctId();
			// Status V applies the changes and resubmits the original message. A null status, or
			// any status other than V or I, skips both branches and goes straight to the
			// after-post service.
			if(null != validationStatus && validationStatus.equalsIgnoreCase(AccountPostingHandler.BACK_OFFICE_POSTING_STATUS.V.toString())) {
				updateAccount();
				 // Update the original message
				context.messageIn(context.getIncomingPostingInProgressNode(), originalMessage); 
			}
			// If the validation status is Invalid, then set the updated account details as error message
			else if ((null != validationStatus && validationStatus.equalsIgnoreCase(AccountPostingHandler.BACK_OFFICE_POSTING_STATUS.I.toString()))
					&& isAccountUpdated()) {
				// A blank reply value still counts as changed in isAccountUpdated, but it is not
				// written as a user-defined field.
				if(!Text.isBlank(updatedAgentId)) {
					messageAdapter.setUserDefinedFields(UserDefinedFields.BACS_UPDATED_CREDITOR_AGENT.getName(), updatedAgentId);
				}
				if(!Text.isBlank(updatedAccountId)) {
					messageAdapter.setUserDefinedFields(UserDefinedFields.BACS_UPDATED_CREDITOR_ACCOUNT.getName(), updatedAccountId);
				}
				// The error details are stored on the same back-office message that is passed to
				// the after-post service below.
				backOfficePaymentMsg.setField(Fields.ERRORDETAILS.getName(), 
						MPMUtil.formatErrorDetails(ErrorDetails.INVALID_CUSTOMER_POSTING_ON_RETRY_ON_UPDATED_CREDIOR_ACCOUNT, 
								  					   backOfficePaymentMsg));
			}
			// Any exception above, including a failed lookup or a failed account-number parse, is
			// wrapped as an account-posting runtime exception.
			return defaultDebitCreditAfterPostService.afterPost(backOfficePaymentMsg, context);
		} catch (Exception e) {
			throw new AccountPostingRuntimeException("Error encountered when performing afterPost.", e);
		}
	}

	/**
	 * Returns true when the reply's creditor agent or account differs from the original. For
	 * example, agents 123456/123456 with accounts 11111111/22222222 give true. It calls equals on
	 * the reply values, so a null reply value throws NullPointerException.
	 */
	private boolean isAccountUpdated() {
		String originalAgentId = messageAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId();
		String originalAccountId = messageAdapter.getCdtrAcctIdPrtryAcctId();
		boolean isAgentUpdated =  !updatedAgentId.equals(originalAgentId);
		boolean isAccountUpdated = !updatedAccountId.equals(originalAccountId);
		return isAgentUpdated || isAccountUpdated;
	}
	
	/**
	 * Rewrites the creditor fields on the original message and emits an advice carrying both old
	 * and new details. It does nothing when neither value changed.
	 */
	private void updateAccount() throws Exception {
		String originalAgentId = messageAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId();
		String originalAccountId = messageAdapter.getCdtrAcctIdPrtryAcctId();
		boolean isAgentUpdated =  !updatedAgentId.equals(originalAgentId);
		boolean isAccountUpdated = !updatedAccountId.equals(originalAccountId);
		if(isAccountUpdated()){
			// Set the updated values in the creditor fields, send new AWACS message and continue the original flow
			Message adviceMessage = bacsAWACSGenerator.createMessage(messageAdapter);
			// The advice is marked batchable before its BACS document fields are filled in.
			adviceMessage.setField(Fields.BATCHMSGSTATUS.getName(), BatchMessageStatus.BATCHABLE.toString());
			BacsDocumentAdapter bacsDocumentAdapter = bacsDocumentAdapterFactoryImpl.
					getBacsDocumentAdapter((XmlMessage) adviceMessage);
			// Update the existing values from AWACS acct details to the advice.
			bacsDocumentAdapter.setMessagingAdvicePayerSortCode(originalAgentId);
			bacsDocumentAdapter.setMessagingAdviceOrigSortCode(originalAgentId);
			// Account numbers go into the advice as ints, so a non-numeric value, or one beyond
			// int range, throws NumberFormatException. Leading zeros are lost: "01234567" becomes
			// 1234567.
			bacsDocumentAdapter.setMessagingAdvicePayerAccountNumber(Integer.parseInt(originalAccountId));
			bacsDocumentAdapter.setMessagingAdviceOrigAccountNumber(Integer.parseInt(originalAccountId));
			// Update the new values from AWACS BIC field to advice as recipient.
			if(isAgentUpdated) {
				// Only the changed values are written, so an unchanged agent keeps its sort code
				// and the advice gets no new sort code.
				messageAdapter.setCdtrAgtFinInstnIdClrSysMmbIdId(updatedAgentId);
				bacsDocumentAdapter.setMessagingAdvicePayerNewSortCode(updatedAgentId);
			}
			if(isAccountUpdated) {
				messageAdapter.setCdtrAcctIdPrtryAcctId(updatedAccountId);
				bacsDocumentAdapter.setMessagingAdvicePayerNewAccountNumber(Integer.parseInt(updatedAccountId));
			}
			// The advice is put on the node only after all its fields are set; afterPost then
			// resubmits the original message.
			flowAgnosticNode.putMessage(BACS_ADVICE_NODE, adviceMessage);
		}
	}

}
