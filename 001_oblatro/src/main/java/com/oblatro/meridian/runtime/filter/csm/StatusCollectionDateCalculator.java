/*
 * Finds the original direct-debit records that a rejection status report refers to, for use by the
 * ReverseMandateCollectionDate base class. getRootDirectDebit sends a report with exactly one
 * transaction to processIndividualTx and one with a zero count to processBulk; any other count
 * yields null. Both paths depend on the type of the original message. For a pacs.003 reject the
 * originals are read directly. For a pacs.006 reject the cancellation is read first, and its own
 * originals are returned only if they are ISO20022 debits. Null means there is nothing to return.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userapi.mandate.MandateUtil;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;

import java.util.List;

public class StatusCollectionDateCalculator extends ReverseMandateCollectionDate {
	@Override
	protected MessageDomainObject[] getRootDirectDebit(final PacsMessageAdapter adapter) {
		// A total of zero is treated as a group-level report. A count of 3, for example, matches
		// neither branch and returns null.
		if (adapter.getTotalNumberOfTransactions() == 1) {
			return processIndividualTx(adapter);
		}
		if (adapter.getTotalNumberOfTransactions() == 0) {
			return processBulk(adapter);
		}
		return null;
	}

	private MessageDomainObject[] processIndividualTx(final PacsMessageAdapter adapter) {
		// get group status and if PART or ACTC then return null
		final String groupStatus = adapter.getGroupStatus();

		// Group statuses PART and ACTC, compared after trimming and without regard to case, stop
		// processing. A null or any other group status, such as RJCT, goes on to the transaction
		// status check.
		if ((groupStatus == null)
				|| ((groupStatus != null) && !groupStatus.trim().equalsIgnoreCase("PART") && !groupStatus.trim()
						.equalsIgnoreCase("ACTC"))) {
			// check the transaction status if RJCT then check the cancellation type of pacs.003 or pacs.006.
			final String txStatus = adapter.getTransactionStatus();
			// Unlike the group status, the transaction status is not trimmed; only RJCT, in any
			// case, continues.
			if ((txStatus != null) && txStatus.equalsIgnoreCase("RJCT")) {
				// Need to determine the PACS message type of the original message
				final String pacsMessageType = adapter.getOriginalMessageNameId();
				final PacsUtil.PacsType pacsType = PacsUtil.PacsType.getPacsDocumentType(pacsMessageType);

				if ((pacsType == PacsUtil.PacsType.PACS_003_001_01)
						|| (pacsType == PacsUtil.PacsType.PACS_003_001_02)) {
					final String originalTxId = adapter.getOriginalTransactionId();
					final MessageDomainObject rootMessage = MandateUtil.readOriginalMessageDomainObject(adapter
							.getOriginalMessageId(), originalTxId);

					// The original is located by original message id plus original transaction id,
					// and a single match is wrapped in a one-element array.
					return (rootMessage != null) ? new MessageDomainObject[] { rootMessage } : null;
				}

				if (pacsType == PacsUtil.PacsType.PACS_006_001_01) {
					final String originalTxId = adapter.getOriginalTransactionId();
					final MessageDomainObject cancellationMessage = MandateUtil.readOriginalMessageDomainObject(
							adapter.getOriginalMessageId(), originalTxId);

					if (cancellationMessage == null) {
						return null;
					}

					// Two reads are chained: first the pacs.006 cancellation, then the message it
					// cancelled, which is the candidate root debit.
					final MessageDomainObject rootMessageDomainObject = MandateUtil
							.readOriginalMessageDomainObject(cancellationMessage);

					if (rootMessageDomainObject == null) {
						return null;
					}

					final String rootMeridianMessageType = rootMessageDomainObject.getMeridianMessageType();
					final PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType
							.getMerdianPacsType(rootMeridianMessageType);
					// The root is returned only when its Meridian type is one of the two ISO20022
					// debit types; otherwise control falls through to the final null.
					if ((meridianPacsType == PacsUtil.MeridianPacsType.ISO20022_DEBIT)
							|| (meridianPacsType == PacsUtil.MeridianPacsType.ISO20022_DEBIT_01)) {
						return new MessageDomainObject[] { rootMessageDomainObject };
					}
				}
			}
		}

		return null;
	}

	private MessageDomainObject[] processBulk(final PacsMessageAdapter adapter) {
		// Only a rejected group status is processed
		final String groupStatus = adapter.getGroupStatus();
		// For a bulk report only the group status matters, trimmed and compared without regard to
		// case; transaction statuses are not examined.
		if ((groupStatus != null) && groupStatus.trim().equalsIgnoreCase("RJCT")) {
			// Need to determine the PACS message type of the original message
			final String pacsMessageType = adapter.getOriginalMessageNameId();
			final PacsUtil.PacsType pacsType = PacsUtil.PacsType.getPacsDocumentType(pacsMessageType);

			if ((pacsType == PacsUtil.PacsType.PACS_003_001_01)
					|| (pacsType == PacsUtil.PacsType.PACS_003_001_02)) {
				// get original batch ID, and find all records matching this id
				final String originalBatchMessageId = adapter.getOriginalMessageId();
				final List<MessageDomainObject> rootMessageList = MandateUtil
						.findOriginalMessageDomainObject(originalBatchMessageId);
				// Every record found for the original batch message id is returned, and an empty
				// or null result becomes null.
				return ((rootMessageList != null) && !rootMessageList.isEmpty()) ? rootMessageList
						.toArray(new MessageDomainObject[0]) : null;
			}

			if (pacsType == PacsUtil.PacsType.PACS_006_001_01) {
				final String originalBatchMessageId = adapter.getOriginalMessageId();

				final List<MessageDomainObject> cancellationMessageList = MandateUtil
						.findOriginalMessageDomainObject(originalBatchMessageId);
				if ((cancellationMessageList != null) && !cancellationMessageList.isEmpty()) {
					// A single cancellation record is treated as a bulk cancellation whose
					// originals are looked up as a list. Several records mean individual
					// cancellations, and each is resolved to its original separately.
					if (cancellationMessageList.size() == 1) {
						// Only one cancellation message. Retrieve the root messages
						final MessageDomainObject bulkCancellationMessageObject = cancellationMessageList.get(0);
						if (bulkCancellationMessageObject == null) {
							return null;
						}
						final List<MessageDomainObject> rootMessageDomainObjectList = MandateUtil
								.findOriginalMessageDomainObject(bulkCancellationMessageObject);
						if ((rootMessageDomainObjectList != null) && !rootMessageDomainObjectList.isEmpty()) {
							final MessageDomainObject rootMessageDomainObject = rootMessageDomainObjectList.get(0);

							final String rootMeridianMessageType = rootMessageDomainObject.getMeridianMessageType();
							final PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType
									.getMerdianPacsType(rootMeridianMessageType);
							// Only the first original in the list is type-checked, and if it is a
							// debit the whole list is returned.
							if ((meridianPacsType == PacsUtil.MeridianPacsType.ISO20022_DEBIT)
									|| (meridianPacsType == PacsUtil.MeridianPacsType.ISO20022_DEBIT_01)) {
								return rootMessageDomainObjectList.toArray(new MessageDomainObject[0]);
							}

						}
					}
					else {
						// This cancellation was on one or more individual transactions retrieve all of the root messages one by one
						final MessageDomainObject cancellationMessageObject = cancellationMessageList.get(0);

						if (cancellationMessageObject == null) {
							return null;
						}

						// Get the original message as it needs to be a direct debit
						final MessageDomainObject objMessageDomainObject = MandateUtil
								.readOriginalMessageDomainObject(cancellationMessageObject);
						if (objMessageDomainObject == null) {
							return null;
						}
						final String tmpMeridianMessageType = objMessageDomainObject.getMeridianMessageType();
						final PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType
								.getMerdianPacsType(tmpMeridianMessageType);

						// Here too only one original, that of the first cancellation, is
						// type-checked. With three cancellations the result is a three-element
						// array holding each cancellation's original in list order.
						if ((meridianPacsType == PacsUtil.MeridianPacsType.ISO20022_DEBIT)
								|| (meridianPacsType == PacsUtil.MeridianPacsType.ISO20022_DEBIT_01)) {
							final MessageDomainObject[] rootMessageArray = new MessageDomainObject[cancellationMessageList
									.size()];
							for (int i = 0; i < cancellationMessageList.size(); i++) {
								rootMessageArray[i] = MandateUtil.readOriginalMessageDomainObject(cancellationMessageList
										.get(i));
							}
							return rootMessageArray;
						}

					}
				}
			}
		}
		return null;
	}
}
