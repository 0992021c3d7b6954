/*
 * Wraps an XmlBeans document so it can act as a PacsDocumentAdapter, holding the document along
 * with a host id and host type that callers set. Queries and serialization work directly on the
 * wrapped XmlObject. setHeaderFields copies a currency, an amount in minor units and a yyyyMMdd
 * value date into a Message, reading each one through a getter that subclasses can override.
 * Almost every other interface method is a fallback: it logs a warning naming the concrete class,
 * then returns an empty, zero, calendar or null constant, or does nothing. A subclass therefore
 * overrides only what its message type supports.
 */
package com.oblatro.meridian.runtime.message.sepa.adapter;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.AbstractPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Base class of XmlBeans SEPADocument implementations.
 */
public abstract class AbstractSEPADocumentAdapter implements PacsDocumentAdapter{

	private static final Logger logger = Logger.getLogger(AbstractPacsDocumentAdapter.class);

	/**
	 * The wrapped document. It is package-private, so adapters in this package can read it
	 * directly, and getPacsDocument returns this same reference.
	 */
	XmlObject sepaDocument;

	/**
	 * Only stored here; nothing in this class reads hostId or hostType except their getters.
	 */
	String hostId;

	String hostType;

	/**
	 * The document is accepted without a null check. If it is null, getElement throws a
	 * NullPointerException, while serializeXmlObject returns an empty string.
	 */
	public AbstractSEPADocumentAdapter(XmlObject sepaDocument) {
		this.sepaDocument = sepaDocument;
	}

	/**
	 * Runs the string as an XmlBeans query against the whole wrapped document and returns the
	 * matches. An empty array means nothing matched.
	 */
	@Override
	public XmlObject[] getElement(final String queryString) {
		return sepaDocument.execQuery(queryString);
	}

	@Override
	public XmlObject getPacsDocument() {
		return sepaDocument;
	}

	@Override
	public void setHostId(final String hostId) {
		this.hostId = hostId;
	}

	@Override
	public void setHostType(final String hostType) {
		this.hostType = hostType;
	}

	@Override
	public String getHostId() {
		return hostId;
	}

	@Override
	public String getHostType() {
		return hostType;
	}

	/**
	 * Saves whatever getPacsDocument returns, so a subclass that overrides that getter controls
	 * what is serialized. A null document produces an empty string. An IOException is logged and
	 * rethrown as ISOPacsMessageDocumentException.
	 */
	@Override
	public String serializeXmlObject() throws ISOPacsMessageDocumentException {
		StringWriter messageStringWriter = new StringWriter();
		try {
			XmlObject xmlObject = getPacsDocument();
			if (xmlObject != null) {
				xmlObject.save(messageStringWriter);
				messageStringWriter.flush();
			}
		} catch (IOException e) {
			String errorMsg = "Error occured while serializing the  pacs008 schema message to a String";
			logger.error(errorMsg, e);
			throw new ISOPacsMessageDocumentException(errorMsg, e);
		} finally {
			if (messageStringWriter != null) {
				try {
					messageStringWriter.close();
				} catch (IOException e) {
					String errorMsg = "Error occured while closing String writer used for serializing pacs008 schema message to a String";
					logger.error(errorMsg, e);
					throw new ISOPacsMessageDocumentException(errorMsg, e);
				}
			}
		}
		// Reading the buffer after close works because closing a StringWriter has no effect on its
		// contents.
		return messageStringWriter.getBuffer().toString();
	}

	/**
	 * Order matters: setAmount reads back the CURRENCYCODE field that setCurrency has just
	 * written, and uses it to choose how many decimal places to scale by. Most failures inside
	 * each step are logged and swallowed, so the message can end up with only some of the three
	 * fields set.
	 */
	@Override
	public void setHeaderFields(final Message msg) throws DataTypeException, MessageException {
		setCurrency(msg);
		setAmount(msg);
		setValueDate(msg);
	}

	/**
	 * Writes the settlement currency to CURRENCYCODE. The outer catch means a failing setField is
	 * logged, not thrown.
	 */
	private void setCurrency(final Message message) {
		try {
			logger.debug("Getting settlement currency (if available)");
			// EUR survives only if the getter throws. The base getter returns EMPTY_STRING without
			// throwing, so that value is written unless a subclass overrides the getter.
			String ccy = "EUR";
			try {
				ccy = getTotalInterBankSettlementCcy();
			} catch (Exception e) {
				logger.warn("Unable to get settlement currency, setting to empty string.");
			}
			logger.debug("Setting header field currency to " + ccy);
			message.setField(Fields.CURRENCYCODE.getName(), ccy);
		} catch (Exception e) {
			logger.warn("Unable to set Currency header field.", e);
		}
	}

	/**
	 * Writes the settlement amount to AMOUNT as a double in minor units. Example: an amount of
	 * 10.5 in a currency with 2 default fraction digits gives 10.5 * 100 = 1050.0.
	 */
	private void setAmount(final Message message) throws DataTypeException, MessageException {
		// Reading this field and the fraction-digit lookup below sit outside the try, so
		// exceptions from them propagate out of setHeaderFields instead of being logged.
		final String ccy = message.getString(Fields.CURRENCYCODE.getName());

		// Two digits are used when the currency is null or blank after trimming.
		int fractionUnits = 2;

		if (ccy != null && ccy.trim().length() > 0) {
			fractionUnits = CurrencyEx.getDefaultFractionDigits(ccy);
		}

		double pacsAmount = 0d;
		try {
			logger.debug("Getting settlement amount (if available)");
			try {
				final BigDecimal bigDecimalAmount = getTotalInterBankSettlementAmount();
				logger.debug("AbstractSEPADocumentAdapter - Got amount " + bigDecimalAmount);
				// A null amount leaves the value at zero, so AMOUNT is written as 0.0.
				if (bigDecimalAmount != null) {
					pacsAmount = bigDecimalAmount.doubleValue();
				}
			} catch (Exception e) {
				logger.warn("Unable to get settlement amount, setting to zero.");
			}
			// Scaling also runs when the getter failed; zero stays zero whatever the digit count.
			pacsAmount *= Math.pow(10, fractionUnits);
			logger.debug("Setting header field amount to " + pacsAmount);
			message.setField(Fields.AMOUNT.getName(), pacsAmount);
		} catch (Exception e) {
			logger.warn("Unable to set Amount header field.", e);
		}
	}

	private void setValueDate(final Message message) throws DataTypeException, MessageException {
		try {
			logger.debug("Getting settlement date (if available)");
			// The base getter returns TODAY_CALENDAR; a subclass override supplies the real
			// settlement date.
			final Calendar interBankSettlementDate = getTransactionInterBankSettlementDate();
			logger.debug("Got date " + interBankSettlementDate);
			// With no date, the field is still set, to an empty string, rather than left unset.
			String valueDate = "";
			if (interBankSettlementDate != null) {
				// The pattern gives eight digits (year, month, day), formatted in the JVM default
				// time zone. A new SimpleDateFormat is built on each call; that class is not
				// thread-safe, so an instance shouldn't be shared.
				final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
				valueDate = dateFormat.format(interBankSettlementDate.getTime());
			}
			logger.debug("Setting header field value date to " + valueDate);
			message.setField(Fields.VALUEDATE.getName(), valueDate);
		} catch (Exception e) {
			logger.warn("Unable to get and set ValueDate header field.", e);
		}
	}

	/**
	 * Like the fallbacks that follow, this logs a warning with the runtime class name on every
	 * call. Override it to supply a real value.
	 */
	@Override
	public String getMessageId() {
		logger.warn("Returning EMPTY STRING: getMessageId is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	@Override
	public Calendar getCreationDateTime() {
		logger.warn("Returning System Date: getCreationDateTime is not supported on the class " + getClass().getName());
		return TODAY_CALENDAR;
	}

	@Override
	public Calendar getInterBankSettlementDate() {
		logger.warn("Returning System Date: getInterBankSettlementDate is not supported on the class " + getClass().getName());
		return TODAY_CALENDAR;
	}

	/**
	 * setValueDate calls this, so overriding it changes the VALUEDATE header field.
	 */
	@Override
	public Calendar getTransactionInterBankSettlementDate() {
		logger.warn("Returning System Date: getTransactionInterBankSettlementDate is not supported on the class " + getClass().getName());
		return TODAY_CALENDAR;
	}

	/**
	 * setAmount reads this; an override supplies the amount that is scaled into AMOUNT.
	 */
	@Override
	public BigDecimal getTotalInterBankSettlementAmount() {
		logger.warn("Returning 0: getTotalInterBankSettlementAmount is not supported on the class " + getClass().getName());
		return ZERO_BIG_DECIMAL;
	}

	/**
	 * setCurrency reads this, so an override's result decides both CURRENCYCODE and the scale
	 * setAmount applies.
	 */
	@Override
	public String getTotalInterBankSettlementCcy() {
		logger.warn("Returning EMPTY STRING: getTotalInterBankSettlementCcy is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	@Override
	public String getCreditDebitIndicator() {
		logger.warn("Returning EMPTY STRING: getCreditDebitIndicator is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	@Override
	public int getTotalNumberOfTransactions() {
		logger.warn("Returning 0: getTotalNumberOfTransactions is not supported on the class " + getClass().getName());
		return 0;
	}

	@Override
	public String getServiceLevel() {
		logger.warn("Returning EMPTY STRING: getServiceLevel is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	@Override
	public String getBankOperationType() {
		logger.warn("Returning EMPTY STRING: getBankOperationType is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	@Override
	public String getFileId() {
		logger.warn("Returning EMPTY STRING: getFileId is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	/**
	 * These three return null without logging, unlike getPacsType below, which logs before
	 * returning null.
	 */
	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName() {
		return null;
	}

	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return null;
	}

	@Override
	public PacsUtil.PacsType getMessageName() {
		return null;
	}

	@Override
	public String getInstructingAgentBIC() {
		logger.warn("Returning EMPTY STRING: getInstructingAgentBIC is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	@Override
	public String getInstructedAgentBIC() {
		logger.warn("Returning EMPTY STRING: getInstructedAgentBIC is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	@Override
	public PacsUtil.PacsType getPacsType() {
		logger.warn("Returning NULL: getPacsType is not supported on the class " + getClass().getName());
		return null;
	}

	/**
	 * Classifies the document returned by getPacsDocument, so overriding that getter also changes
	 * this result.
	 */
	public SEPAType getSEPAType() {
		return SEPAType.getSEPADocumentType(getPacsDocument());
	}

	@Override
	public String getOriginalMessageId() {
		logger.warn("Returning EMPTY STRING: getOriginalMessageId is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	/**
	 * The base setters log and discard their argument; the wrapped document is left unchanged.
	 */
	@Override
	public void setMessageId(final String messageId) {
		logger.warn("setMessageId is not supported on the class " + getClass().getName());
	}

	@Override
	public void setCreationDateTime(final Calendar creationDateTime) {
		logger.warn("setCreationDateTime is not supported on the class " + getClass().getName());
	}

	@Override
	public void setNoOfTransactions(final long numberOfTx) {
		logger.warn("setNoOfTransactions is not supported on the class " + getClass().getName());
	}

	@Override
	public void setGroupCancellation(final Boolean groupCancellation) {
		logger.warn("setGroupCancellation is not supported on the class " + getClass().getName());
	}

	@Override
	public void setTotalInterBankSettlementAmount(final BigDecimal amount) {
		logger.warn("setTotalInterBankSettlementAmount is not supported on the class " + getClass().getName());
	}

	@Override
	public void setTotalInterBankSettlementCurrency(final String ccy) {
		logger.warn("setTotalInterBankSettlementCurrency is not supported on the class " + getClass().getName());
	}

	@Override
	public void setInterBankSettlementDate(final Calendar interBankSettlementDate) {
		logger.warn("setInterBankSettlementDate is not supported on the class " + getClass().getName());
	}

	@Override
	public void setSettlementMethod(final String settlementMethod) {
		logger.warn("setSettlementMethod is not supported on the class " + getClass().getName());
	}

	@Override
	public void setClearingSystemProprietary(final String clearingSystemProprietary) {
		logger.warn("setClearingSystemProprietary is not supported on the class " + getClass().getName());
	}

	@Override
	public void merge(final PacsDocumentAdapter sourceAdapter) {
		logger.warn("merge is not supported on the class " + getClass().getName());
	}

	/**
	 * Returns null rather than an empty list, so callers must check before iterating.
	 */
	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {
		logger.warn("Returning NULL: split is not supported on the class " + getClass().getName());
		return null;
	}

	@Override
	public String getOriginalMessageNameId() {
		logger.warn("Returning EMPTY STRING: getOriginalMessageNameId is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	@Override
	public String getLocalInstrument() {
		logger.warn("Returning EMPTY STRING: getLocalInstrument is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	@Override
	public String getClearingChannel() {
		logger.warn("Returning EMPTY STRING: getClearingChannel is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	@Override
	public void setClearingChannel(final String clearingChannel) {
		logger.warn("setClearingChannel is not supported on the class " + getClass().getName());
	}

	@Override
	public void setSequenceType(final String sequenceType) {
		logger.warn("setSequenceType is not supported on the class " + getClass().getName());
	}

	@Override
	public String getSequenceType() {
		logger.warn("Returning EMPTY STRING: getSequenceType is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	@Override
	public String getGroupStatus() {
		logger.warn("Returning EMPTY STRING: getGroupStatus is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	@Override
	public String getWindowId() {
		logger.warn("Returning EMPTY STRING: getWindowId is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	/**
	 * The array-returning fallbacks here return null, not empty arrays, so callers need a null
	 * check.
	 */
	@Override
	public String[] getGroupStatusReasonInfo() {
		logger.warn("Returning NULL: getGroupStatusReasonInfo is not supported on the class " + getClass().getName());
		return null;
	}

	@Override
	public String[] getGroupCancellationReasonInfo() {
		logger.warn("Returning NULL: getGroupCancellationReasonInfo is not supported on the class " + getClass().getName());
		return null;
	}

	@Override
	public String[] getCreditorAgent() {
		logger.warn("Returning NULL: getCreditorAgent is not supported on the class " + getClass().getName());
		return null;
	}

	@Override
	public String[] getDebtorAgent() {
		logger.warn("Returning NULL: getDebtorAgent is not supported on the class " + getClass().getName());
		return null;
	}

	@Override
	public String[] getTransactionId() {
		logger.warn("Returning NULL: getTransactionId is not supported on the class " + getClass().getName());
		return null;
	}

	@Override
	public void setTransactionId(final String[] oldTransactionIdArray, final String[] newTransactionIdArray) {
		logger.warn("setTransactionId is not supported on the class " + getClass().getName());
	}

	@Override
	public void setTransactionStatus(final String[] txStatusArray) {
		logger.warn("setTransactionStatus is not supported on the class " + getClass().getName());
	}

	/**
	 * Returns null rather than an empty map.
	 */
	@Override
	public Map<String, String> getOldNewTransactionIdMap() {
		logger.warn("Returning NULL: getOldNewTransactionIdMap is not supported on the class " + getClass().getName());
		return null;
	}

	@Override
	public void setOriginalMessageId(final String originalMessageId) {
		logger.warn("setOriginalMessageId is not supported on the class " + getClass().getName());
	}

	@Override
	public void setOriginalMessageNameId(final String originalMessageNameId) {
		logger.warn("setOriginalMessageNameId is not supported on the class " + getClass().getName());
	}

	@Override
	public void setOriginalMessageCreationDateTime(final Calendar originalMessageCreDateTime) {
		logger.warn("setOriginalMessageCreationDateTime is not supported on the class " + getClass().getName());
	}

	@Override
	public void setCancellationId(final String cancellationId) {
		logger.warn("setCancellationId is not supported on the class " + getClass().getName());
	}

	@Override
	public void setStatusId(final String statusId) {
		logger.warn("setStatusId is not supported on the class " + getClass().getName());
	}

	@Override
	public void setOriginalTransactionIds(final String[] originalTxIds) {
		logger.warn("setOriginalTransactionIds is not supported on the class " + getClass().getName());
	}

	@Override
	public void setReasonCodes(final Map<String, String> cancellationReasonCodes) {
		logger.warn("setReasonCodes is not supported on the class " + getClass().getName());
	}

	@Override
	public void setReasonCodesNested(final Map<String, Map<String, String>> cancellationReasonCodes) {
		logger.warn("setReasonCodesNested is not supported on the class " + getClass().getName());
	}

    /**
     * Unlike the other setters, this overload logs nothing and discards both arguments.
     */
    @Override
    public void setReasonCodes(final Map<String, String> cancellationReasonCodes, final String network) {

    }


	@Override
	public String[] getOriginalTransactionIds() {
		logger.warn("Returning NULL: getOriginalTransactionIds is not supported on the class " + getClass().getName());
		return null;
	}

	@Override
	public void setOriginalEndToEndIds(final String[] originalEndToEndIds) {
		logger.warn("setOriginalEndToEndIds is not supported on the class " + getClass().getName());
	}

	@Override
	public void setReturnId(final String returnId) {
		logger.warn("setReturnId is not supported on the class " + getClass().getName());
	}

	@Override
	public void setAssignmentId(final String id) {
		logger.warn("setAssignmentId is not supported on the class " + getClass().getName());
	}

	/**
	 * Separate from getInstructingAgentBIC, and getInstdAgtBIC is separate from
	 * getInstructedAgentBIC; overriding one of a pair does not change the other.
	 */
	@Override
	public String getInstgAgtBIC() {
		logger.warn("Returning EMPTY STRING: getInstgAgtBIC is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	@Override
	public String getInstdAgtBIC() {
		logger.warn("Returning EMPTY STRING: getInstdAgtBIC is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	/**
	 * Separate from getOriginalMessageId; each needs its own override to return a value.
	 */
	@Override
	public String getorgnlMsgId() {
		logger.warn("Returning EMPTY STRING: getorgnlMsgId is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	@Override
	public String getorgnlEndToEndId() {
		logger.warn("Returning EMPTY STRING: getorgnlEndToEndId is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	@Override
	public String getOrgnlTxId() {
		logger.warn("Returning EMPTY STRING: getOrgnlTxId is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	@Override
	public String getOrgtrNm() {
		logger.warn("Returning EMPTY STRING: getOrgtrNm is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	@Override
	public String getOrgtrId() {
		logger.warn("Returning EMPTY STRING: getOrgtrId is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

	@Override
	public String getCxlId() {
		logger.warn("Returning EMPTY STRING: getCxlId is not supported on the class " + getClass().getName());
		return EMPTY_STRING;
	}

}
