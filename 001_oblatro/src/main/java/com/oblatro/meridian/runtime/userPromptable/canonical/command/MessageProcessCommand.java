package com.oblatro.meridian.runtime.userPromptable.canonical.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.database.GenericRowMapper;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.AbstractPacsCommand;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.util.Fields;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The canonical message process command (fired by CanonicalCommandMediator, e.g. after the red button):
 * fires a payment message process command per sender address of the batchable payments, and a
 * non-payment one per original batch message id of the batchable non-payments.
 */
public class MessageProcessCommand extends AbstractPacsCommand {

	private static final String SENDERADDRESS = "SENDERADDRESS";

	public MessageProcessCommand(GenericDelegate processorService, Map<String, String> params) {
		super(processorService, params);
	}

	@Override
	public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException,
			CommandException {
		switch (PacsUtil.MeridianPacsType.getMerdianPacsType(objServiceProfile.getMessageType())) {
		case ISO20022_PAYMENT_01:
		case ISO20022_DEBIT_01:
		case ISO20022_MPMPAYMENT:
		case ISO20022_MPMDEBIT:
			fireCommands(SENDERADDRESS, SENDERADDRESS, true);
			break;
		case ISO20022_MPMSTATUS:
		case ISO20022_MPMCANCELLATION:
		case ISO20022_STATUS_02:
		case ISO20022_CANCELLATION_01:
			fireCommands("ORIGINALBATCHMSGID", Fields.ORIGINALBATCHMESSAGEID.getName(), false);
			break;
		default:
			break;
		}
	}

	/**
	 * Fires one command per distinct value of the column among the batchable messages, the value in
	 * the params under the key.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void fireCommands(String column, String key, boolean payment) {
		String sql = "SELECT DISTINCT(" + column + ") FROM MESSAGES WHERE QUEUE=? AND MERIDIANMESSAGETYPE=? AND BATCHMESSAGESTATUS=? AND NETWORK=?";
		Object[] args = new Object[] { objServiceProfile.getMessageSourceNode(), objServiceProfile.getMessageType(),
				BatchMessageStatus.BATCHABLE.toString(), objServiceProfile.getServiceType().toUpperCase() };
		JdbcTemplate jdbcTemplate = batchFileProcessorService.getMessageManagerDBJdbcTemplate();
		List<Map> values = jdbcTemplate.query(sql, args, new GenericRowMapper());
		CanonicalCommandMediator mediator = (CanonicalCommandMediator) getCommandMediator(batchFileProcessorService);
		for (Map value : values) {
			params.put(key, value.get(column));
			if (payment) {
				mediator.firePaymentMessageProcessCommand(params);
			} else {
				mediator.fireNonPaymentMessageProcessCommand(params);
			}
		}
		params.remove(key);
	}
}
