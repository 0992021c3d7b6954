/*
 * Fans out one processing command per group of batchable messages waiting in the MESSAGES table.
 * perform maps the profile's message type to a pacs type. Payment and debit types fire one payment
 * command per distinct sender address; status and cancellation types fire one non-payment command
 * per distinct original batch message id; any other type does nothing. Both queries filter on the
 * profile's source queue, message type, BATCHABLE status and upper-cased service type as network.
 * The shared params map is changed in place for each command, and the added key is removed
 * afterwards.
 */
package com.oblatro.meridian.runtime.userPromptable.step2.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.database.GenericRowMapper;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.qatch.command.AbstractQatchCommand;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.util.Fields;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

public class MessageProcessCommand extends AbstractQatchCommand{
	
	public MessageProcessCommand(GenericDelegate processorService, Map<String, String> params) {
		super(processorService, params);
	}

	@Override
	public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
		String messageType = objServiceProfile.getMessageType();
		PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(messageType);
		// If getMerdianPacsType returns null, this switch throws NullPointerException before any
		// case is reached.
		switch (meridianPacsType) {
		// These two cases have no statements and fall through, so all four payment and debit types
		// take the same path.
		case ISO20022_PAYMENT_01:
		case ISO20022_DEBIT_01:
			//case(s) for MPM message.
		case ISO20022_MPMPAYMENT:
		case ISO20022_MPMDEBIT:
			firePaymentMessageProcessCommand();
			break;

		case ISO20022_MPMSTATUS:
		case ISO20022_MPMCANCELLATION:
		case ISO20022_STATUS_02:
		case ISO20022_CANCELLATION_01:
			fireNonPaymentMessageProcessCommand();
			break;

		default:
			break;
		}

	}

	private void fireNonPaymentMessageProcessCommand() {
		String sql = "SELECT DISTINCT(ORIGINALBATCHMSGID) FROM MESSAGES WHERE QUEUE=? AND MERIDIANMESSAGETYPE=? AND BATCHMESSAGESTATUS=? AND NETWORK=?";
		Object[] args = new Object[4];
		String batchableMessageQueue = objServiceProfile.getMessageSourceNode();
		String meridianMessageType = objServiceProfile.getMessageType();
		String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();
		// Upper-cased before comparing with NETWORK; a null service type throws
		// NullPointerException here.
		String network = objServiceProfile.getServiceType().toUpperCase();
		args[0] = batchableMessageQueue;
		args[1] = meridianMessageType;
		args[2] = batchMessageStatus;
		args[3] = network;
		JdbcTemplate jdbcTemplate = batchFileProcessorService.getMessageManagerDBJdbcTemplate();
		// GenericRowMapper turns each row into a map, which is read below by the column name.
		List<Map> originalMsgIdList = jdbcTemplate.query(sql, args, new GenericRowMapper());
		if (originalMsgIdList != null && !originalMsgIdList.isEmpty()) {
			for (Map originalMsgIdMap : originalMsgIdList) {
				String originalMsgId = (String) originalMsgIdMap.get("ORIGINALBATCHMSGID");
				// One params key is overwritten on each pass, but the mediator renders the map
				// into command XML during the fire call, so every command still carries its own
				// id.
				params.put(Fields.ORIGINALBATCHMESSAGEID.getName(), originalMsgId);
				((Step2CommandMediator) getCommandMediator(batchFileProcessorService)).fireNonPaymentMessageProcessCommand(params);
			}
		}
		// Runs even when the query found nothing, so the key never stays in params after this
		// method.
		params.remove(Fields.ORIGINALBATCHMESSAGEID.getName());
	}

	private void firePaymentMessageProcessCommand() {
		// Used both as the column key read from each row and as the params key handed to the
		// mediator.
		final String SENDERADDRESS = "SENDERADDRESS";
		String sql = "SELECT DISTINCT(SENDERADDRESS) FROM MESSAGES WHERE QUEUE=? AND MERIDIANMESSAGETYPE=? AND BATCHMESSAGESTATUS=? AND NETWORK=?";
		Object[] args = new Object[4];
		String batchableMessageQueue = objServiceProfile.getMessageSourceNode();
		String meridianMessageType = objServiceProfile.getMessageType();
		String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();
		String network = objServiceProfile.getServiceType().toUpperCase();
		args[0] = batchableMessageQueue;
		args[1] = meridianMessageType;
		args[2] = batchMessageStatus;
		args[3] = network;
		JdbcTemplate jdbcTemplate = batchFileProcessorService.getMessageManagerDBJdbcTemplate();
		List<Map> originalMsgIdList = jdbcTemplate.query(sql, args, new GenericRowMapper());
		if (originalMsgIdList != null && !originalMsgIdList.isEmpty()) {
			for (Map originalMsgIdMap : originalMsgIdList) {
				String senderAddress = (String) originalMsgIdMap.get(SENDERADDRESS);
				// As with the original batch id, each command is built from the map during the
				// call, so overwriting this key per row is enough.
				params.put(SENDERADDRESS, senderAddress);
				((Step2CommandMediator) getCommandMediator(batchFileProcessorService)).firePaymentMessageProcessCommand(params);
			}
		}
		// Removed after the loop, so a later use of params does not carry the last sender address.
		params.remove(SENDERADDRESS);
	}

}
