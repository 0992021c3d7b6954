/*
 * Builds identifiers for returns that have no bulk segment. The batch message id is todayDate and
 * batchId, prefixed by the agent from getAgentId cut to 12 characters when one is found. The
 * transaction id ends in the adapter's first transaction id and is checked by validateTxId before
 * it is returned.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;

import org.apache.log4j.Logger;

/**
 * Return Generator for PACS Messages.
 */
public class SepaReturnCSMIdGenerator extends AbstractCSMIdGenerator {

	private static final Logger logger = Logger
			.getLogger(SepaReturnCSMIdGenerator.class);

	@Override
	public String getBatchMessageId(PacsDocumentAdapter pacsDocumentAdapter) {
		String batchMessageId = new String();

		String originalMessageId = pacsDocumentAdapter.getOriginalMessageId();
		String agentId = getAgentId(originalMessageId);

		// For example, agent A, today date T and batch 17 give "A-T-17", and a null agent gives
		// "T-17".
		if (agentId == null) {
			batchMessageId = todayDate + "-" + batchId;
		} else {
			batchMessageId = getMaxlength(agentId) + "-" + todayDate + "-"
					+ batchId;
		}
		return batchMessageId;
	}

	@Override
	public String getTransactionId(PacsDocumentAdapter pacsDocumentAdapter) {
		String txId = new String();
		pacsDocumentAdapter.getOriginalMessageId();
		PacsUtil.MeridianExternalMessageName externalMsgName = pacsDocumentAdapter
				.getMeridianExternalMessageName();

		String agentId = null;
		logger.debug("externalMsgName.getType() = " + externalMsgName.getType());

		String pacsMessageId[] = pacsDocumentAdapter.getTransactionId();

		if (agentId == null) {
			txId = todayDate + "-" + batchId + "-" + pacsMessageId[0];
		} else {
			txId = getMaxlength(agentId) + "-" + todayDate + "-" + batchId
					+ "-" + pacsMessageId[0];
		}

		validateTxId(txId, pacsDocumentAdapter.getMeridianExternalMessageName());
		return txId;
	}

	/**
	 * Keeps at most the first 12 characters, so a 14-character id loses its last two. The argument
	 * must not be null.
	 */
	public String getMaxlength(String strId) {
		if (strId.length() > 12) {
			return strId.substring(0, 12);
		} else {
			return strId;
		}
	}

}
