/*
 * Fans out batch processing by message type. It reads the service profile, queries MESSAGES for
 * the distinct grouping keys among batchable rows, and asks the qatch mediator to queue one
 * follow-up command per key. Payment types are grouped by SENDERADDRESS and become
 * PaymentMessageProcessCommand requests. Status and cancellation types are grouped by
 * ORIGINALBATCHMSGID and become NonPaymentMessageProcessCommand requests. The shared params map
 * gets the current key before each fire, and the key is removed afterwards.
 */
package com.oblatro.meridian.runtime.userPromptable.qatch.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.database.GenericRowMapper;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.util.Fields;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

public class MessageProcessCommand extends AbstractQatchCommand {
	

	public MessageProcessCommand(GenericDelegate processorService,
			Map<String, String> params) {
		super(processorService, params);
	}

	@Override
	public void perform() throws PromptableFatalException,
			RepositoryCacheException, ConnectorException, CommandException {

		String messageType = objServiceProfile.getMessageType();
		// The profile's message type picks the grouping; a type not listed in the switch reaches
		// default and fires nothing.
		PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(messageType);

		switch (meridianPacsType) {
		case ISO20022_PAYMENT_01:
		case ISO20022_DEBIT_01:
		case ISO20022_MPMPAYMENT:
		case ISO20022_MPMDEBIT:
			// Payments instruction message
			firePaymentMessageProcessCommand();
			break;
		case ISO20022_MPMSTATUS:
		case ISO20022_MPMCANCELLATION:
		case ISO20022_STATUS_02:
		case ISO20022_CANCELLATION_01:
			// Non Payment message
			fireNonPaymentMessageProcessCommand();
			break;
		default:
			break;
		}
		
	}
	
	@SuppressWarnings("rawtypes")
	private void fireNonPaymentMessageProcessCommand() {

		// The four bound values below must follow the placeholder order: queue, message type,
		// status, network.
		String sql = "SELECT DISTINCT(ORIGINALBATCHMSGID) FROM MESSAGES WHERE QUEUE=? AND MERIDIANMESSAGETYPE=? AND BATCHMESSAGESTATUS=? AND NETWORK=?";
		
		String batchableMessageQueue = objServiceProfile.getMessageSourceNode();
		
		String meridianMessageType = objServiceProfile.getMessageType();

		String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();
		
		// Upper-cased before binding, so a service type of "abc" binds as "ABC". This query
		// compares NETWORK directly, while the follow-up commands compare UPPER(NETWORK).
		String network = objServiceProfile.getServiceType().toUpperCase();

		Object[] args = new Object[] { batchableMessageQueue,
				meridianMessageType, batchMessageStatus, network };

		JdbcTemplate jdbcTemplate = batchFileProcessorService
				.getMessageManagerDBJdbcTemplate();

		List<Map> originalMsgIdList = jdbcTemplate.query(sql, args,
				new GenericRowMapper());

		if ((originalMsgIdList != null) && !originalMsgIdList.isEmpty()) {

			// One params map is reused on every pass. Each pass overwrites the key, and the
			// mediator builds its XML from params before returning, so every queued command
			// carries its own id.
			for (Map originalMsgIdMap : originalMsgIdList) {
				// The row map is keyed by the column name, but the id is stored in params under
				// the Fields constant's name, which NonPaymentMessageProcessCommand reads back.
				String originalMsgId = (String) originalMsgIdMap
						.get("ORIGINALBATCHMSGID");

				// Append params, then fire the message process command.
				params.put(Fields.ORIGINALBATCHMESSAGEID.getName(), originalMsgId);
				((QatchCommandMediator) getCommandMediator(batchFileProcessorService))
						.fireNonPaymentMessageProcessCommand(params);
			}

		}

		// Runs even when the query found no rows, so no stale id stays in params once the method
		// returns.
		params.remove(Fields.ORIGINALBATCHMESSAGEID.getName());
	}
	
	
	@SuppressWarnings("rawtypes")
	private void firePaymentMessageProcessCommand() {

		final String SENDERADDRESS = "SENDERADDRESS";
		
		// Payment messages are grouped by sender: each distinct SENDERADDRESS yields one follow-up
		// command.
		String sql = "SELECT DISTINCT(SENDERADDRESS) FROM MESSAGES WHERE QUEUE=? AND MERIDIANMESSAGETYPE=? AND BATCHMESSAGESTATUS=? AND NETWORK=?";
		
		String batchableMessageQueue = objServiceProfile.getMessageSourceNode();
		
		String meridianMessageType = objServiceProfile.getMessageType();

		String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();
		
		String network = objServiceProfile.getServiceType().toUpperCase();

		Object[] args = new Object[] { batchableMessageQueue,
				meridianMessageType, batchMessageStatus, network };

		JdbcTemplate jdbcTemplate = batchFileProcessorService
				.getMessageManagerDBJdbcTemplate();

		List<Map> originalMsgIdList = jdbcTemplate.query(sql, args,
				new GenericRowMapper());

		if ((originalMsgIdList != null) && !originalMsgIdList.isEmpty()) {

			for (Map originalMsgIdMap : originalMsgIdList) {
				// The same literal serves as the row key and the params key, and
				// PaymentMessageProcessCommand reads it back under that name.
				String senderAddress = (String) originalMsgIdMap
						.get(SENDERADDRESS);

				// Append params, then fire the message process command.
				params.put(SENDERADDRESS, senderAddress);
				((QatchCommandMediator) getCommandMediator(batchFileProcessorService))
						.firePaymentMessageProcessCommand(params);
			}

		}

		// The sender key is cleared whether or not any rows were found.
		params.remove(SENDERADDRESS);
	}
	

}
