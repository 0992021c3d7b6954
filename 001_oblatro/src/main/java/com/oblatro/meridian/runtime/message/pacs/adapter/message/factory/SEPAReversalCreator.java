/*
 * Builds an MPM reversal message from a direct-debit message adapter. create takes an empty
 * reversal template from the repository cache, or from the remote repository facade when the cache
 * is not initialised, and wraps it in an adapter. It then sets the type header fields and fills
 * charges, reasons, group header, original group data, transaction data, MPM event and
 * user-defined fields in that order. An optional earlier reversal adapter, given through
 * setReversalAdapter, supplies charges, reason data, MPM event and reversal id; without it those
 * steps are skipped and charges count as zero. The time zone, non-working-day check and repository
 * facade are resolved on first use, kept in fields and can be injected by setters.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMReversalPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.util.MessageCreatorHelper;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.NonWorkingDayCheck;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This class creates a reversal message object based on the debtor adapter.
 */
@Component
@Scope("prototype")
public class SEPAReversalCreator implements ReversalCreator {

	/**
	 * Fixed values written into every reversal: settlement method, proprietary clearing system,
	 * charge bearer, currency and the original message name.
	 */
	private final String STTLMNTMTD_CLRG = "CLRG";
	private final String CLRSYSPRTRY_ST2 = "ST2";
	private final String CHRG_BR_SLEV = "SLEV";
	private final String SEPA_CCY = "EUR";
	private final String DD_ORIGINAL_MSG_NAME = "pacs.003.001.01MPM";
	/**
	 * Earlier reversal to copy from; null means the steps that copy charges, reasons, MPM event
	 * and reversal id return without writing anything.
	 */
	private PacsMessageAdapter existingReversalAdapter;
	/**
	 * Charge amount added to the settlement amounts, filled by populateCharges or lazily by
	 * getCharges; once set it stays on the instance for later calls.
	 */
	private BigDecimal charges;
	/**
	 * Node under which the reversal template is looked up, overridable through setSourceNodeName.
	 */
	private String sourceNodeName = "MPM_SWIFT";

	private RepositoryInstanceFacade repFacade = null;

	private String timeZone = null;

	private NonWorkingDayCheck nwdCheck = null;

	/**
	 * @param debitMessageAdapter
	 * @return the populated reversal message adapter
	 * @throws CommonTransactionalException
	 */
	@Override
	public PacsMessageAdapter create(
			final PacsMessageAdapter debitMessageAdapter)
					throws CommonTransactionalException {
		try {
			Message reversalMsg;
			// The local cache is used when it is initialised; otherwise the template comes from
			// the remote facade, which can raise RemoteException.
			if (RepositoryCache.isInitialised()) {
				final RepositoryCache repositoryCache = RepositoryCache
						.getInstance();
				reversalMsg = repositoryCache.getNewMessage(sourceNodeName,
						PacsUtil.MeridianPacsType.ISO20022_MPMREVERSAL
						.getType());
			} else {
				reversalMsg = getRepositoryInstanceFacade()
						.getUnpopulatedMessage(sourceNodeName,
								PacsUtil.MeridianPacsType.ISO20022_MPMREVERSAL
								.getType());
			}
			final PacsMessageAdapter newReversalAdapter = PacsMessageAdapterFactory
					.getPacsMessageAdapter((XmlMessage) reversalMsg);

			// set message type header fields
			setMessageTypeHeaderFields(reversalMsg,
					debitMessageAdapter.getPacsMessage());
			// populate transaction fields
			populateCharges(newReversalAdapter);
			// populateCharges runs before the amount steps, so getCharges reuses the copied amount
			// instead of reading it again.
			populateReasonCodes(newReversalAdapter, debitMessageAdapter);
			populateGroupHeader(newReversalAdapter, debitMessageAdapter);
			populateOriginalGroupInformation(newReversalAdapter,
					debitMessageAdapter);
			populateTransactionInformation(newReversalAdapter,
					debitMessageAdapter);
			populateMpmEvent(newReversalAdapter);
			// Runs last because it reads back the settlement date, amount and charges that the
			// earlier steps wrote.
			populateUserDefinedFields(newReversalAdapter);

			return newReversalAdapter;

		} catch (final MessageException e) {
			// Each checked failure is rethrown as CommonTransactionalException, the only exception
			// create declares.
			throw new CommonTransactionalException(e);
		} catch (final RepositoryCacheException e) {
			throw new CommonTransactionalException(e);
		} catch (final CommandException e) {
			throw new CommonTransactionalException(e);
		} catch (final ParseException e) {
			throw new CommonTransactionalException(e);
		} catch (final RemoteException e) {
			throw new CommonTransactionalException(e);
		} catch (final MeridianException e) {
			throw new CommonTransactionalException(e);
		}
	}

	/**
	 * @param reversalAdapter
	 *            the reversalAdapter to set
	 */
	public void setReversalAdapter(final PacsMessageAdapter reversalAdapter) {
		existingReversalAdapter = reversalAdapter;
	}

	/**
	 * @param newReversalAdapter
	 *
	 *            Method to copy charge fields.
	 */
	private void populateCharges(final PacsMessageAdapter newReversalAdapter) {
		if (null == existingReversalAdapter) {
			return;
		}
		// Cached here so getCharges returns the same amount for the group header and the
		// transaction totals.
		charges = existingReversalAdapter.getChargesAmount();
		newReversalAdapter.setChargesInformation(existingReversalAdapter
				.getChargesInformation());
	}

	/**
	 * @param newReversalAdapter
	 * @param debitMessageAdapter
	 *
	 *            Method to populate the Reason information fields in the
	 *            Reversal message.
	 */
	private void populateReasonCodes(
			final PacsMessageAdapter newReversalAdapter,
			final PacsMessageAdapter debitMessageAdapter) {
		if (null == existingReversalAdapter) {
			return;
		}
		newReversalAdapter.setReasonInformation(existingReversalAdapter
				.getReasonInformation());

		// The originator is the instructing agent BIC, falling back to the creditor BIC when that
		// is blank; if both are blank the originator stays unset.
		String senderBIC = debitMessageAdapter.getInstgAgntBIC();
		if (Text.isBlank(senderBIC)) {
			senderBIC = debitMessageAdapter.getCreditorBIC();
		}
		if (!Text.isBlank(senderBIC)) {
			newReversalAdapter.setOriginatorBIC(senderBIC);
		}
	}

	/**
	 * @param newReversalAdapter
	 *
	 *            Method to copy MPM Event information fields.
	 */
	private void populateMpmEvent(final PacsMessageAdapter newReversalAdapter) {
		if (null == existingReversalAdapter) {
			return;
		}
		newReversalAdapter.setMpmEvent(existingReversalAdapter.getMpmEvent());
	}

	/**
	 * Returns the cached charges, reading them from the earlier reversal on first use, or 0.0 when
	 * there is none, so an amount plus charges adds nothing extra.
	 */
	private BigDecimal getCharges() {
		if (charges == null) {
			if (null == existingReversalAdapter) {
				charges = BigDecimal.valueOf(0.0);
			} else {
				charges = existingReversalAdapter.getChargesAmount();
			}

		}
		return charges;
	}

	/**
	 * @param newReversalAdapter
	 * @param debitMessageAdapter
	 * @throws MessageException
	 * @throws CommonTransactionalException
	 * @throws ParseException
	 * @throws CommandException
	 *
	 *             Method to populate groupheader information fields in the
	 *             Reversal message.
	 */
	private void populateGroupHeader(
			final PacsMessageAdapter newReversalAdapter,
			final PacsMessageAdapter debitMessageAdapter)
					throws MessageException, CommandException,
					CommonTransactionalException, ParseException {
		// Fixed message id and a single, non-group reversal.
		newReversalAdapter.setMessageId("1");
		newReversalAdapter
		.setCreationDateTime(getTodayDate(debitMessageAdapter
				.getPacsMessage()));
		newReversalAdapter.setNoOfTransactions(debitMessageAdapter
				.getTotalNumberOfTransactions());
		newReversalAdapter.setGroupReversal(false);
		// Total is the debit amount plus charges, e.g. 100.00 plus 2.50 gives 102.50; with no
		// earlier reversal it equals the debit amount.
		newReversalAdapter.setTotalInterBankSettlementAmount(debitMessageAdapter
				.getInterBankSettlementAmtValue().add(getCharges()));
		newReversalAdapter.setTotalInterBankSettlementCurrency(SEPA_CCY);
		// Settlement date is today in the message time zone, moved to the next working day when
		// today is a non-working day.
		newReversalAdapter
		.setInterBankSettlementDate(getWorkingDay(debitMessageAdapter
				.getPacsMessage()));
		newReversalAdapter.setSettlementMethod(STTLMNTMTD_CLRG);
		newReversalAdapter.setClearingSystemProprietary(CLRSYSPRTRY_ST2);
		newReversalAdapter.setInstructingAgentBIC(debitMessageAdapter
				.getInstgAgtBIC());
	}

	/**
	 * Writes only the fixed original message name; nothing is read from the debit adapter.
	 */
	private void populateOriginalGroupInformation(
			final PacsMessageAdapter newReversalAdapter,
			final PacsMessageAdapter debitMessageAdapter) {
		newReversalAdapter.setOriginalMessageNameId(DD_ORIGINAL_MSG_NAME);
	}

	/**
	 * @param newReversalAdapter
	 * @param debitMessageAdapter
	 *
	 *            Method to populate transaction information fields in the
	 *            Reversal message.
	 */
	private void populateTransactionInformation(
			final PacsMessageAdapter newReversalAdapter,
			final PacsMessageAdapter debitMessageAdapter) {
		// Reuses a non-blank reversal id from the earlier reversal, otherwise uses the fixed id
		// "1".
		if (null != existingReversalAdapter
				&& !Text.isBlank(existingReversalAdapter.getReversalId())) {

			newReversalAdapter
			.setReversalId(existingReversalAdapter.getReversalId());
		} else {
			newReversalAdapter.setReversalId("1");
		}
		newReversalAdapter.setOriginalEndToEndIds(new String[] { debitMessageAdapter
				.getEndToEndId() });
		newReversalAdapter.setOriginalMessageId(debitMessageAdapter
				.getMessageId());
		// Only the first transaction id is used, so getTransactionId must return at least one
		// element.
		newReversalAdapter
		.setOriginalTransactionId(debitMessageAdapter.getTransactionId()[0]);
		newReversalAdapter.setOriginalInterbankSettlementAmountCcy(SEPA_CCY);
		// The original amount is the debit amount alone, the reversal's settlement amount adds the
		// charges, and the instructed amount is again the debit amount without charges.
		newReversalAdapter
		.setOriginalInterbankSettlementAmount(debitMessageAdapter
				.getInterBankSettlementAmtValue());

		newReversalAdapter.setInterbankSettlementAmountCcy(SEPA_CCY);
		newReversalAdapter.setInterbankSettlementAmount(debitMessageAdapter
				.getInterBankSettlementAmtValue().add(getCharges()));
		newReversalAdapter.setInstructedAmountCcy(SEPA_CCY);
		newReversalAdapter.setInstructedAmount(debitMessageAdapter
				.getInterBankSettlementAmtValue());
		newReversalAdapter.setChargeBearer(CHRG_BR_SLEV);

		newReversalAdapter
		.setOriginalTxInterbankSettlementDate(debitMessageAdapter
				.getInterBankSettlementDate());
		newReversalAdapter
		.setOriginalTxRequestedCollectionDate(debitMessageAdapter
				.getRequestedCollectionDate());
		newReversalAdapter.setCreditorSchemeId(debitMessageAdapter
				.getCreditorSchemeId());
		newReversalAdapter.setOriginalTxSettlementMethod(STTLMNTMTD_CLRG);
		newReversalAdapter.setOriginalTxServiceLevel(debitMessageAdapter
				.getServiceLevelCode());
		newReversalAdapter.setOriginalTxLocalInstrument(debitMessageAdapter
				.getLocalInstrument());
		newReversalAdapter.setOriginalTxSequenceType(debitMessageAdapter
				.getSequenceType());
		newReversalAdapter.setMandateRelatedInformation(debitMessageAdapter
				.getMandateRelatedInformation());
		newReversalAdapter.setOriginalTxDebtorName(debitMessageAdapter
				.getDbtrNm());
		newReversalAdapter.setOriginalTxDebtorAccountIBAN(debitMessageAdapter
				.getDbtrAcct());
		newReversalAdapter.setOriginalTxDebtorAgentBIC(debitMessageAdapter
				.getDbtrAgtBIC());
		newReversalAdapter.setOriginalTxCreditorAgentBIC(debitMessageAdapter
				.getCdtrAgtBIC());
		newReversalAdapter.setOriginalTxCreditorName(debitMessageAdapter
				.getCdtrNm());
		newReversalAdapter
		.setOriginalTxCreditorAccountIBAN(debitMessageAdapter
				.getCdtrAcct());
	}

	/**
	 * The time zone is taken from the message on first call and then kept for later calls,
	 * including getWorkingDay; the result is the current time in that zone.
	 */
	private Calendar getTodayDate(final Message msg)
			throws MessageException {
		if (timeZone == null) {
			timeZone = TimeZoneUtil.getTimeZone(msg);
		}
		final Calendar todayDateCalendar = TimeZoneUtil
				.getDateInTimeZone(new Date(), timeZone);
		return todayDateCalendar;
	}

	/**
	 * Returns today's date, or the next working day if today is a non
	 * working day.
	 *
	 * @param msg
	 * @return the settlement day
	 * @throws MessageException
	 * @throws CommandException
	 * @throws CommonTransactionalException
	 * @throws ParseException
	 */
	private Calendar getWorkingDay(final Message msg)
			throws MessageException, CommandException,
			CommonTransactionalException, ParseException {
		// The check runs on a clone so that writing VALUEDATE leaves the debit message as it was.
		final Message message = msg.cloneMessage();
		if (timeZone == null) {
			timeZone = TimeZoneUtil.getTimeZone(msg);
		}
		// Today with the time part removed, formatted as the value date the non-working-day check
		// examines.
		final Calendar todayDateCalendar = TimeZoneUtil
				.getDateWithNoTimeInTimeZone(new Date(), timeZone);

		final String valueDateStr = TimeZoneUtil
				.formatValueDate(todayDateCalendar);

		message.setField(Fields.VALUEDATE.getName(), valueDateStr);

		// The check bean is fetched from the application context only if none was injected.
		if (nwdCheck == null) {
			nwdCheck = AppContextManager.getBean(NonWorkingDayCheck.class);
		}

		final boolean nonWorkingDay = nwdCheck.isNonWorkingDay(message);
		if (nonWorkingDay) {
			// The next working day is computed from the original message, not from the clone
			// holding today's value date.
			final Calendar nwdCalendar = MessageCreatorHelper
					.getNextWorkingDay(msg);
			return nwdCalendar;
		}
		return todayDateCalendar;
	}

	/**
	 * @param timeZone
	 */
	public void setTimeZone(final String timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * @param nwdCheck
	 */
	public void setNonWorkingDayCheck(final NonWorkingDayCheck nwdCheck) {
		this.nwdCheck = nwdCheck;
	}

	/**
	 * @param sourceNodeName
	 */
	public void setSourceNodeName(final String sourceNodeName) {
		this.sourceNodeName = sourceNodeName;
	}

	/**
	 * @return the repository instance facade, looked up on first use
	 * @throws RemoteException
	 */
	public RepositoryInstanceFacade getRepositoryInstanceFacade()
			throws RemoteException {
		// The facade is looked up on first use and then reused; a failed lookup surfaces as
		// RemoteException.
		if (repFacade == null) {
			repFacade = LookupUtil.getRepositoryInstanceFacade();
		}
		return repFacade;
	}

	public void setRepFacade(final RepositoryInstanceFacade repFacade) {
		this.repFacade = repFacade;
	}

	/**
	 * @param msg The new message to set the header fields in.
	 * @param originalMsg The message that was received into the system.
	 * @throws CommonTransactionalException
	 */
	public void setMessageTypeHeaderFields(final Message msg,
			final Message originalMsg) throws CommonTransactionalException {
		// Any failure while writing the internal and external type fields is wrapped in
		// CommonTransactionalException.
		try {
			msg.setField(Fields.MERIDIANMESSAGETYPE.getName(),
					PacsUtil.MeridianPacsType.ISO20022_MPMREVERSAL.getType());
			msg.setField(Fields.EXTERNALMESSAGETYPE.getName(), "MPMReversal");
		} catch (final Exception e) {
			throw new CommonTransactionalException(e);
		}
	}

	/**
	 * The adapter must be an MPMReversalPacsMessageAdapter, since the cast fails otherwise; the
	 * date is read from its document adapter.
	 */
	private PacsMessageAdapter populateUserDefinedFields(final PacsMessageAdapter newReversalAdapter) throws MessageException {
		/**
		 * Get the interbank settlement date from the pacs document adapter.
		 */
		final MPMReversalPacsMessageAdapter reversalAdapter = ((MPMReversalPacsMessageAdapter) newReversalAdapter);
		final Calendar interbankSettlementDate = reversalAdapter
				.getPacsDocumentAdapter().getInterBankSettlementDate();
		final BigDecimal rvrsdIntrbnkSttlmntAmt = reversalAdapter
				.getInterBankSettlementAmtValue();
		final BigDecimal chargesAmount=reversalAdapter.getChargesAmount();
		if (interbankSettlementDate != null) {
			// The settlement date is written as year-month-day text.
			final DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			newReversalAdapter.setUserDefinedFields("EventSettlementDate", sdf.format(
					interbankSettlementDate.getTime()));
		}

		// Settlement amount, currency and charge fields are written only when charges are above
		// zero; null or zero charges leave just the date field.
		if (chargesAmount != null && chargesAmount.compareTo(
				BigDecimal.ZERO) > 0){
			if (rvrsdIntrbnkSttlmntAmt != null) {
				newReversalAdapter.setUserDefinedFields("EventSettlementAmount", rvrsdIntrbnkSttlmntAmt.toString());
				final String rvrsdIntrbnkSttlmntCcy = reversalAdapter.getInterBankSettlementCcy();
				newReversalAdapter.setUserDefinedFields("EventSettlementCcy", rvrsdIntrbnkSttlmntCcy);
			}
			newReversalAdapter.setUserDefinedFields("EventChargeAmount", chargesAmount.toString());
			final String chargesCcy=reversalAdapter.getChargesCurrency();
			newReversalAdapter.setUserDefinedFields("EventChargeCcy", chargesCcy);
		}
		return newReversalAdapter;
	}

}
