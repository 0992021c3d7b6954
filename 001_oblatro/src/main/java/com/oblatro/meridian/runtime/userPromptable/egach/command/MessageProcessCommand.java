/*
 * Decides which EgACH processing commands to queue for the configured message type, and queues one
 * command per distinct grouping key found among batchable messages. perform maps the profile's
 * message type to a pacs type. Payments are grouped by SENDERADDRESS, status messages by
 * ORIGINALBATCHMSGID split through the pseudo message type, and cancellations by
 * ORIGINALBATCHMSGID. Each private helper queries the message database with the same four bound
 * values, writes the key into the shared params map, and sends one command per row through the
 * EgACH mediator. It then removes the key so the key does not carry over into later use of params.
 */
package com.oblatro.meridian.runtime.userPromptable.egach.command;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.database.GenericRowMapper;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.util.Fields;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

public class  MessageProcessCommand extends AbstractEgACHCommand {

	public MessageProcessCommand(
			GenericDelegate processorService, Map<String,String> params) {
		super(processorService, params);
	}

	@Override
	public void perform() throws PromptableFatalException, 
	RepositoryCacheException, ConnectorException, CommandException{
		// Both values come from the service profile held by the parent. pseudoMessageType is read
		// only for the status types.
		final String messageType = this.objServiceProfile.getMessageType();
		final String pseudoMessageType = this.objServiceProfile
				.getPseudoMessageType();
		
		// Types not listed here fall to default and queue nothing.
		switch (PacsUtil.MeridianPacsType.getMerdianPacsType(messageType)) {
		case ISO20022_PAYMENT_01:
		case ISO20022_DEBIT_01:
		case ISO20022_MPMPAYMENT:
		case ISO20022_MPMDEBIT:
			firePaymentMessageProcessCommand();
			break;
		case ISO20022_MPMSTATUS:
		case ISO20022_STATUS_02:
 			// Return is chosen when pseudoMessageType equals StatusType.RETURN's type, ignoring
 			// case. "reject" in any case picks reject. A blank value or any other value falls back
 			// to the non-payment command.
 			if (!Text.isBlank(pseudoMessageType)
					&& pseudoMessageType.equalsIgnoreCase(StatusType.RETURN.getType())) {
				fireReturnMessageProcessCommand();
				
			}
 			else if (!Text.isBlank(pseudoMessageType)
					&& pseudoMessageType.equalsIgnoreCase("Reject")) {
				fireRejectMessageProcessCommand();
				
			}
 			else{
				fireNonPaymentMessageProcessCommand();
				
			}
            break;
		// Cancellations use the non-payment path, so they are grouped by original batch message ID
		// without a TRNO filter.
		case ISO20022_MPMCANCELLATION:
		case ISO20022_CANCELLATION_01:
			fireNonPaymentMessageProcessCommand();
			break;
		default:
			break;
		}

		
	
	}

	
	/**
	 * Fetch OriginalMessageIDs of all batchable NPM and fire a message
	 *  specific NonPaymentMessageProcessCommand.  
	 */
	private void fireNonPaymentMessageProcessCommand(){
		 // DISTINCT gives one command per original batch message ID. For example, five batchable
		 // rows that share two IDs queue two commands.
		 String sql = "SELECT DISTINCT(ORIGINALBATCHMSGID) FROM MESSAGES WHERE QUEUE=? AND MERIDIANMESSAGETYPE=? " +
		 		"AND BATCHMESSAGESTATUS=? AND NETWORK=?";
		 String batchableMessageQueue = this.objServiceProfile.getMessageSourceNode();
		 String meridianMessageType = this.objServiceProfile.getMessageType();
		 String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();
		 String network = this.objServiceProfile.getServiceType();
		 // The order must match the four placeholders: queue, message type, batch status, network.
		 Object[] args ={batchableMessageQueue,meridianMessageType,batchMessageStatus,network};
		 
		 JdbcTemplate jdbcTemplate = this.batchFileProcessorService.getMessageManagerDBJdbcTemplate();
		 
		 // Each row comes back as a Map, read below by the column name ORIGINALBATCHMSGID.
		 List<Map> originalMsgIdList = jdbcTemplate.query(sql, args, new GenericRowMapper());
		 
		 if(null != originalMsgIdList && !originalMsgIdList.isEmpty() ){
			for (Map originalMsgIdMap : originalMsgIdList) {
				String originalMsgId = (String) originalMsgIdMap.get("ORIGINALBATCHMSGID");
				// The same params map is reused. Each pass overwrites the key before the mediator
				// turns the map into XML, so each command carries only its own ID.
				this.params.put(Fields.ORIGINALBATCHMESSAGEID.getName(), originalMsgId);
				((EgACHCommandMediator) this.getCommandMediator(this.batchFileProcessorService))
						.fireNonPaymentMessageProcessCommand(this.params);
			}
				 
		 }
		 // Runs even when no rows were found, which leaves params without the key.
		 this.params.remove(Fields.ORIGINALBATCHMESSAGEID.getName());
	}
	
	/**
	 * Same pattern as the non-payment helper, but it groups by SENDERADDRESS and passes the value
	 * under that same key name.
	 */
	private void firePaymentMessageProcessCommand(){
		final String SENDERADDRESS="SENDERADDRESS";
		 String sql = "SELECT DISTINCT(SENDERADDRESS) FROM MESSAGES WHERE QUEUE=? AND MERIDIANMESSAGETYPE=? " +
		 		"AND BATCHMESSAGESTATUS=? AND NETWORK=?";
		 String batchableMessageQueue = this.objServiceProfile.getMessageSourceNode();
		 String meridianMessageType = this.objServiceProfile.getMessageType();
		 String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();
		 String network = this.objServiceProfile.getServiceType();
		 Object[] args ={batchableMessageQueue,meridianMessageType,batchMessageStatus,network};
		 
		 JdbcTemplate jdbcTemplate = this.batchFileProcessorService.getMessageManagerDBJdbcTemplate();
		 
		 List<Map> originalMsgIdList = jdbcTemplate.query(sql, args, new GenericRowMapper());
		 
		 if(null != originalMsgIdList && !originalMsgIdList.isEmpty() ){
			for (Map originalMsgIdMap : originalMsgIdList) {
				String senderAddress = (String) originalMsgIdMap.get(SENDERADDRESS);
				// Overwritten on each pass, so each payment command carries a single sender
				// address.
				this.params.put(SENDERADDRESS, senderAddress);
				((EgACHCommandMediator) this.getCommandMediator(this.batchFileProcessorService))
						.firePaymentMessageProcessCommand(this.params);
			}
				 
		 }
		 // Removed afterwards, as with the ID key in the other helpers.
		 this.params.remove(SENDERADDRESS);
	}
	
	
	private void fireReturnMessageProcessCommand(){
		 // Adds a TRNO filter, so only rows ending in "-RTN" count. This matches the row selection
		 // in ReturnMessageProcessCommand.
		 String sql = "SELECT DISTINCT(ORIGINALBATCHMSGID) FROM MESSAGES WHERE QUEUE=? AND MERIDIANMESSAGETYPE=? " +
		 		"AND BATCHMESSAGESTATUS=? AND NETWORK=? AND TRNO LIKE '%-RTN'";
		 String batchableMessageQueue = this.objServiceProfile.getMessageSourceNode();
		 String meridianMessageType = this.objServiceProfile.getMessageType();
		 String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();
		 String network = this.objServiceProfile.getServiceType();
		 Object[] args ={batchableMessageQueue,meridianMessageType,batchMessageStatus,network};
		 
		 JdbcTemplate jdbcTemplate = this.batchFileProcessorService.getMessageManagerDBJdbcTemplate();
		 
		 List<Map> originalMsgIdList = jdbcTemplate.query(sql, args, new GenericRowMapper());
		 
		 if(null != originalMsgIdList && !originalMsgIdList.isEmpty() ){
			for (Map originalMsgIdMap : originalMsgIdList) {
				String originalMsgId = (String) originalMsgIdMap.get("ORIGINALBATCHMSGID");
				this.params.put(Fields.ORIGINALBATCHMESSAGEID.getName(), originalMsgId);
				((EgACHCommandMediator) this.getCommandMediator(this.batchFileProcessorService))
						.fireReturnMessageProcessCommand(this.params);
			}
				 
		 }
		 this.params.remove(Fields.ORIGINALBATCHMESSAGEID.getName());
	}
	

	private void fireRejectMessageProcessCommand(){
		 // Same as the return query but with the "-RJT" suffix, which matches
		 // RejectMessageProcessCommand's selection.
		 String sql = "SELECT DISTINCT(ORIGINALBATCHMSGID) FROM MESSAGES WHERE QUEUE=? AND MERIDIANMESSAGETYPE=? " +
		 		"AND BATCHMESSAGESTATUS=? AND NETWORK=? AND TRNO LIKE '%-RJT'";
		 String batchableMessageQueue = this.objServiceProfile.getMessageSourceNode();
		 String meridianMessageType = this.objServiceProfile.getMessageType();
		 String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();
		 String network = this.objServiceProfile.getServiceType();
		 Object[] args ={batchableMessageQueue,meridianMessageType,batchMessageStatus,network};
		 
		 JdbcTemplate jdbcTemplate = this.batchFileProcessorService.getMessageManagerDBJdbcTemplate();
		 
		 List<Map> originalMsgIdList = jdbcTemplate.query(sql, args, new GenericRowMapper());
		 
		 if(null != originalMsgIdList && !originalMsgIdList.isEmpty() ){
			for (Map originalMsgIdMap : originalMsgIdList) {
				String originalMsgId = (String) originalMsgIdMap.get("ORIGINALBATCHMSGID");
				this.params.put(Fields.ORIGINALBATCHMESSAGEID.getName(), originalMsgId);
				((EgACHCommandMediator) this.getCommandMediator(this.batchFileProcessorService))
						.fireRejectMessageProcessCommand(this.params);
			}
				 
		 }
		 this.params.remove(Fields.ORIGINALBATCHMESSAGEID.getName());
	}

}
