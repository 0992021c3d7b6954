/*
 * Supplies the root direct debits for a cancellation of a pacs.003 collection by reading the
 * stored original messages that the adapter's original references point to. A cancellation
 * counting one transaction yields that single original. A count of zero yields every message of
 * the original batch. Any other count, any other original message type, or an original that cannot
 * be found yields null.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userapi.mandate.MandateUtil;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;

import java.util.List;

/**
 * 
 * Overrides base class getRootDirectDebit and supplies an impl that returns the
 * matching original messages of the cancelled direct debit.
 * 
 */
public class CancellationCollectionDateCalculator extends ReverseMandateCollectionDate {

	/**
	 * Returns null rather than an empty array whenever nothing matches, so callers must null-check
	 * the result.
	 */
	@Override
	protected MessageDomainObject[] getRootDirectDebit(PacsMessageAdapter csmMessageAdapter) {
		String pacsMessageType = csmMessageAdapter.getOriginalMessageNameId();
		// The original message name decides the branch; only the two pacs.003 versions are
		// handled.
		PacsUtil.PacsType pacsType = PacsUtil.PacsType.getPacsDocumentType(pacsMessageType);
		switch (pacsType) {
			case PACS_003_001_01:
			case PACS_003_001_02:
				// With exactly one transaction, the original batch message ID plus the original
				// transaction ID identify a single debit.
				if (csmMessageAdapter.getTotalNumberOfTransactions() == 1) {

					String originalTxId = csmMessageAdapter.getOriginalTransactionId();

					String originalBatchMessageId = csmMessageAdapter.getOriginalMessageId();

					MessageDomainObject rootMessage;
					rootMessage = MandateUtil.readOriginalMessageDomainObject(originalBatchMessageId, originalTxId);

					return rootMessage != null ? new MessageDomainObject[] { rootMessage } : null;
				} else if (csmMessageAdapter.getTotalNumberOfTransactions() == 0) {
					// no transaction count: take every transaction of the original batch
					String originalBatchMessageId = csmMessageAdapter.getOriginalMessageId();

					// With a count of zero no transaction ID narrows the lookup, so the batch
					// message ID alone is used.
					List<MessageDomainObject> rootMessageList = MandateUtil.findOriginalMessageDomainObject(originalBatchMessageId);
					// An empty list is reported as null, the same as a missing list.
					if (rootMessageList != null && !rootMessageList.isEmpty()) {
						return rootMessageList.toArray(new MessageDomainObject[0]);
					}
					return null;
				} else {
					return null;
				}
			default:
				return null;
		}
	}
}
