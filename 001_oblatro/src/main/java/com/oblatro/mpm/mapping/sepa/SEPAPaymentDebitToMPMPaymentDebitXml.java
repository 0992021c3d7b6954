/*
 * Shared post-processing for SEPA debit and payment mappings that fills routing and amount fields
 * on an MPM target. The abstract class reads the target through a pacs message adapter. It takes
 * the message id, settlement date and agent BICs from the group level. When the adapter reports
 * transactions, it also takes the amount, currency and first transaction id, and uses the
 * transaction-level date when the group has none. Subclasses such as SEPADebitToMPMDebitXml supply
 * the stylesheet name.
 */
package com.oblatro.mpm.mapping.sepa;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.DefaultXSLTransformationMapping;
import com.oblatro.meridian.util.Fields;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * Mapping class for MPM
 * common conversion of sepa debit and payment to mpm debit or payment.
 */

public abstract class SEPAPaymentDebitToMPMPaymentDebitXml extends DefaultXSLTransformationMapping {

	/** log4j logger object. */
	private static final Logger logger = Logger.getLogger(SEPAPaymentDebitToMPMPaymentDebitXml.class);

	@Override
	public Message postProcessing(final Message targetMsg, final Message sourceMsg) throws DataTypeException,
			MessageException {
		if (logger.isDebugEnabled()) {
			logger.debug("Post processing in SEPAPaymentDebitToMPMPaymentDebitXml...");
		}

		// Empty-string defaults mean both address fields are always written, empty when there is
		// no adapter or no BIC.
		String senderAddress = "";
		String destinationAddress = "";
		// A new formatter on each call writes dates as eight digits: year, then month, then day.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar intrBkSttlmDt = null;
		final PacsMessageAdapter msgAdapter = PacsMessageAdapterFactory
				.getPacsMessageAdapter((XmlMessage) targetMsg);
		// A null adapter skips every read; only the two empty address fields are then set.
		if (msgAdapter != null) {
			intrBkSttlmDt = msgAdapter.getInterBankSettlementDate();
			targetMsg.setField(Fields.TRANSACTIONREFERENCE.getName(), msgAdapter.getMessageId());
			if (intrBkSttlmDt != null) {
				final String valueDate = sdf.format(intrBkSttlmDt.getTime());
				targetMsg.setField(Fields.VALUEDATE.getName(), valueDate);
			}
			if (msgAdapter.getInstgAgntBIC() != null) {
				senderAddress = msgAdapter.getInstgAgntBIC();
			}

			if (msgAdapter.getInstdAgntBIC() != null) {
				destinationAddress = msgAdapter.getInstdAgntBIC();
			}
		} 
		// Transaction-level values are read only for a positive count; zero leaves amount,
		// currency and transaction id unset.
		if (msgAdapter != null && msgAdapter.getTotalNumberOfTransactions() > 0) {
			// The group-level date wins; the transaction date only fills in when the group had
			// none.
			if (intrBkSttlmDt == null) {
				intrBkSttlmDt = msgAdapter.getTransactionInterBankSettlementDate();
				if (intrBkSttlmDt != null) {
					final String valueDate = sdf.format(intrBkSttlmDt.getTime());
					targetMsg.setField(Fields.VALUEDATE.getName(), valueDate);
				}
			}

			double pacsAmount = msgAdapter.getInterBankSettlementAmtValue()
					.doubleValue();

			final String ccy = msgAdapter.getInterBankSettlementAmtCcy();
			final int fractionUnits = CurrencyEx.getDefaultFractionDigits(ccy);
			// Scales to minor units: 12.34 with 2 fraction digits becomes 1234.0, stored as a
			// double.
			pacsAmount *= Math.pow(10, fractionUnits);
			targetMsg.setField(Fields.AMOUNT.getName(), pacsAmount);
			targetMsg.setField(Fields.CURRENCYCODE.getName(), ccy);

			// Only the first id is used, written to both TRNO and TRANSACTIONID.
			if (msgAdapter.getTransactionId() != null) {
				final String txId = msgAdapter.getTransactionId()[0];
				targetMsg.setField(Fields.TRNO.getName(), txId);
				targetMsg.setField(Fields.TRANSACTIONID.getName(), txId);
			}
		}
		targetMsg.setField(Fields.SENDERADDRESS.getName(), senderAddress);
		targetMsg.setField(Fields.DESTINATIONADDRESS.getName(), destinationAddress);
		
		if (logger.isDebugEnabled()) {
			logger.debug("Post processing in SEPAPaymentDebitToMPMPaymentDebitXml completed");
		}
		return targetMsg;
	}
}
