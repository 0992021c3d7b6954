/*
 * Wraps an XmlBeans pacs.006 cancellation document so the generic pacs message adapter API can
 * read and fill it. Most transaction-level getters and setters work on the first TxInf entry. The
 * setters walk down to their target element (TxInf, OrgnlTxRef, then party, account or agent) and
 * add each missing level before writing. Group-level and many party fields are passed on to the
 * cancellation document adapter obtained in the constructor. Mandate details arrive as pacs.003
 * XML and are re-parsed under the cancellation namespace, with amendment details copied through
 * the private combine helpers.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMCancellationPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.XmlMessage;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;

import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.AmendmentInformationDetails1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DateAndPlaceOfBirth;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.GenericIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.GenericIdentification4;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.MandateRelatedInformation1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.NameAndAddress7;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.AdditionalReason;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.CancellationReasonInformation1;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.Frequency1Code;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.ISODate;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.MPMEvent;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.OrganisationIdentificationSchemeName1Choice;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.OriginalTransactionReference1;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.Pacs00600101;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.Party2Choice;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.PaymentTransactionInformation3;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.PaymentTypeInformation6;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.SequenceType1Code;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.ServiceLevel1Code;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.ServiceLevel2Choice;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.SettlementInformation3;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.SettlementMethod1Code;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.UserDefinedField;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.UserDefinedFields;

/**
 * Operations that a cancellation message cannot carry throw UnsupportedOperationException. Read
 * accessors with no cancellation counterpart return EMPTY_STRING or null, so callers must handle
 * both results.
 */
public class MPMCancellationPacsMessageAdapter extends AbstractPacsMessageAdapter {

	/**
	 * Receives the parse failures from setMandateRelatedInformation and setReasonInformation,
	 * which are logged here instead of being thrown to the caller.
	 */
	private static final Logger logger = Logger.getLogger(MPMCancellationPacsMessageAdapter.class);

	/**
	 * Cast of the inherited pacsDocumentAdapter, taken in the constructor. Several delegating
	 * methods go through this field, while others cast pacsDocumentAdapter again on each call.
	 */
	MPMCancellationPacsDocumentAdapter cancDocumentAdapter = null;
	
	/**
	 * Namespace of the direct debit schema; setMandateRelatedInformation renames it to
	 * CANCELLATION_NAMESPACE when it re-parses mandate XML.
	 */
	private final String DIRECT_DEBIT_NAMESPACE = "urn:iso:std:iso:20022:tech:xsd:pacs.003.001.01MPM";
	/**
	 * Namespace substituted for DIRECT_DEBIT_NAMESPACE, so that mandate XML written for pacs.003
	 * loads as the pacs.006 MandateRelatedInformation1 type.
	 */
	private final String CANCELLATION_NAMESPACE = "urn:iso:std:iso:20022:tech:xsd:pacs.006.001.01MPM";

	/**
	 * The superclass must build a MPMCancellationPacsDocumentAdapter from the message; an adapter
	 * of any other class makes the cast below throw ClassCastException.
	 */
	public MPMCancellationPacsMessageAdapter(XmlMessage pacsMessage) {
		super(pacsMessage);

		// Field initializers run only after super returns, so the field is still null at this
		// point and this branch is taken during construction.
		if (null == cancDocumentAdapter) {
			cancDocumentAdapter = (MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter;
		}
	}

	/**
	 * @return a String the Service Level.
	 */
	@Override
	public String getServiceLevel() {
		// No service level is read from the cancellation; callers get EMPTY_STRING rather than
		// null, so emptiness checks work without a null guard.
		return EMPTY_STRING;
	}

	/**
	 * @return a String the Bank Operation Type.
	 */
	@Override
	public String getBankOperationType() {
		return EMPTY_STRING;
	}

	/**
	 * Reads OrgnlTxId from the first TxInf only. When the document has no transactions it returns
	 * EMPTY_STRING instead of null.
	 */
	@Override
	public String getOriginalTransactionId() {
		PaymentTransactionInformation3[] array = ((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter)
				.getPaymentTransactionInformation();
		if (array != null && array.length > 0) {

			PaymentTransactionInformation3 objPaymentTransactionInformation = array[0];
			return objPaymentTransactionInformation.getOrgnlTxId();

		}
		return EMPTY_STRING;
	}
	
	/**
	 * Walks the document adapter's original transaction reference, its CdtrSchmeId and its Id, and
	 * returns without any change at the first missing level or on a null or blank priority.
	 * Nothing is created here, unlike setCreditorSchemeId, so the scheme id path must already
	 * exist for the priority to be stored.
	 */
	@Override
	public void setCreditorSchemePriority(String priority)
	{
		if(priority == null || Text.isBlank(priority)) {
			return;
		}
		
		OriginalTransactionReference1 orgnlTxRef = cancDocumentAdapter.getOriginalTransactionRef();
		if(orgnlTxRef == null) {
			return;
		}
		
		PartyIdentification8 cdtrSchmeId = orgnlTxRef.getCdtrSchmeId();
		if(cdtrSchmeId == null) {
			return;
		}
		
		Party2Choice id = cdtrSchmeId.getId();
		if(id == null) {
			return;
		}
		
		PersonIdentification3[] prvtIdArr = id.getPrvtIdArray();
		int pIdCount = prvtIdArr.length; 
		if(pIdCount < 1) {
			return;
		}
		PersonIdentification3 prvtId = null;
		// Every PrvtId entry, not just the first, has its Othr array passed to the document
		// adapter together with the same priority.
		for (int i = 0; i < pIdCount; i++) {
			prvtId = prvtIdArr[i];
			prvtId.getOthrArray();
			cancDocumentAdapter.setOthrSchemePriority(prvtId.getOthrArray(), priority);
		}
		
		
	}
	
	/**
	 * Takes no argument; the value written under the original transaction's payment type is chosen
	 * inside the document adapter.
	 */
	@Override
	public void setOrgnlTxRefPmtTpInfSvcLvl(){
		cancDocumentAdapter.setOrgnlTxRefPmtTpInfSvcLvl();
	}

	/**
	 * @return an String[] contains the group Cancellation Reason Info.
	 */
	@Override
	public String[] getGroupCancellationReasonInfo() {
		// Group-level reasons come from the document adapter, whereas
		// getCancellationInfoReasonCode reads the first transaction's reason entries.
		return pacsDocumentAdapter.getGroupCancellationReasonInfo();
	}

	/**
	 * @return a String[] containing the cancellation Info Reason Codes.
	 */
	@Override
	public String[] getCancellationInfoReasonCode() {
		// Returns one code per CxlRsnInf entry of the first transaction, in document order. The
		// proprietary code is preferred and the enumerated Cd is the fallback when Prtry is blank.
		// Returns null when there is no transaction or no reason entry.
		PaymentTransactionInformation3[] array = ((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter)
				.getPaymentTransactionInformation();
		if (array != null && array.length > 0) {

			PaymentTransactionInformation3 objPaymentTransactionInformation = array[0];
			CancellationReasonInformation1[] cancellationReasonInformationArray = objPaymentTransactionInformation
					.getCxlRsnInfArray();

			if (cancellationReasonInformationArray != null && cancellationReasonInformationArray.length > 0) {
				String[] reason = new String[cancellationReasonInformationArray.length];

				for (int i = 0; i < cancellationReasonInformationArray.length; i++) {
					CancellationReasonInformation1 objCancellationReasonInformation = cancellationReasonInformationArray[i];
					reason[i] = objCancellationReasonInformation.getCxlRsn().getPrtry();
					// Example: an entry with a blank Prtry yields the text of its Cd enum. An
					// entry whose Prtry is "X1" yields "X1", and its Cd is not consulted.
					if (Text.isBlank(reason[i])) {
						reason[i] = (objCancellationReasonInformation.getCxlRsn().getCd()).toString();
					}

				}
				return reason;
			}
		}

		return null;
	}

	/**
	 * @return a Map of cancellation reason codes to their additional reason information.
	 */
	@Override
	public Map<String, String> getCancellationReasonInfo() {
		// Map keys are reason codes chosen as in getCancellationInfoReasonCode (Prtry, else Cd).
		// Each value is that entry's AddtlCxlRsnInf lines joined with newlines, or an empty string
		// when the entry has none. Returns null when there is no transaction or no reason entry.
		PaymentTransactionInformation3[] array = ((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter)
				.getPaymentTransactionInformation();
		if (array != null && array.length > 0) {

			PaymentTransactionInformation3 objPaymentTransactionInformation = array[0];
			CancellationReasonInformation1[] cancellationReasonInformationArray = objPaymentTransactionInformation
					.getCxlRsnInfArray();

			if (cancellationReasonInformationArray != null && cancellationReasonInformationArray.length > 0) {
				Map<String, String> cancellationReasonInfo = new HashMap<String, String>();
				String reason = "";
				String reasonInfo = "";
				for (int i = 0; i < cancellationReasonInformationArray.length; i++) {
					// Reset for each entry, so an entry without additional lines maps to an empty
					// string instead of inheriting the previous entry's text.
					reasonInfo = "";
					CancellationReasonInformation1 objCancellationReasonInformation = cancellationReasonInformationArray[i];
					reason = objCancellationReasonInformation.getCxlRsn().getPrtry();
					if (Text.isBlank(reason)) {
						reason = (objCancellationReasonInformation.getCxlRsn().getCd()).toString();
					}

					String[] addtlCxlRsnInfArray = objCancellationReasonInformation.getAddtlCxlRsnInfArray();

					if (addtlCxlRsnInfArray != null && addtlCxlRsnInfArray.length > 0) {

						// The first line is taken as is and each later line is appended after a
						// newline. Example: lines "a", "b", "c" give "a\nb\nc".
						for (int j = 0; j < addtlCxlRsnInfArray.length; j++) {
							if (j == 0) {
								reasonInfo = addtlCxlRsnInfArray[j];
							} else {
								reasonInfo = reasonInfo + "\n" + addtlCxlRsnInfArray[j];
							}

						}
					}

					// HashMap keys are unique, so when two entries share a code, the later entry's
					// text replaces the earlier one.
					cancellationReasonInfo.put(reason, reasonInfo);

				}
				return cancellationReasonInfo;
			}
		}

		return null;
	}

	/**
	 * Sets the cancellation identification on the first transaction.
	 */
	@Override
	public void setTransactionId(String transactionId) {
		// Writes CxlId on the first transaction. Unlike setOriginalTransactionId it creates
		// nothing, so it has no effect before a TxInf exists.
		PaymentTransactionInformation3[] array = ((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter)
				.getPaymentTransactionInformation();
		if (array != null && array.length > 0) {

			PaymentTransactionInformation3 objPaymentTransactionInformation = array[0];
			objPaymentTransactionInformation.setCxlId(transactionId);

		}

	}

	/**
	 * To set the original transaction ids.
	 * 
	 * @param originalTransactionIds
	 */
	@Override
	public void setOriginalTransactionIds(String[] originalTransactionIds) {
		((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter).setOriginalTransactionIds(originalTransactionIds);
	}

	/**
	 * This method is to set the original Transaction Id.
	 * 
	 * @param originalTransactionId
	 */
	@Override
	public void setOriginalTransactionId(String originalTransactionId) {
		// Appends a new TxInf under Pacs00600101 when the document has none, so this call can be
		// the one that creates the first transaction.
		PaymentTransactionInformation3[] array = ((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter)
				.getPaymentTransactionInformation();
		PaymentTransactionInformation3 objPaymentTransactionInformation = null;
		if (array != null && array.length > 0) {
			objPaymentTransactionInformation = array[0];
		} else {
			objPaymentTransactionInformation = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
					.getPacs00600101().addNewTxInf();
		}
		objPaymentTransactionInformation.setOrgnlTxId(originalTransactionId);

	}

	@Override
	public void setOriginalInterbankSettlementAmount(BigDecimal settlementAmt) {
		// Creates the first TxInf and its OrgnlIntrBkSttlmAmt when they are missing, then sets
		// only the amount. The currency of the same element is written by
		// setOriginalInterbankSettlementAmountCcy, so the two calls can come in either order.
		Pacs00600101 cancObj = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
				.getPacs00600101();
		PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();
		PaymentTransactionInformation3 paymentTxInfo = null;

		if ((txInfAndStsArray == null) || (txInfAndStsArray.length == 0)) {
			paymentTxInfo = cancObj.addNewTxInf();
		} else {
			paymentTxInfo = txInfAndStsArray[0];
		}

		CurrencyAndAmount ccyAmt = paymentTxInfo.getOrgnlIntrBkSttlmAmt();

		if (null == ccyAmt) {
			ccyAmt = paymentTxInfo.addNewOrgnlIntrBkSttlmAmt();
		}
		ccyAmt.setBigDecimalValue(settlementAmt);
	}

	@Override
	public BigDecimal getInterBankSettlementAmtValue() {
		// Reads from the document adapter rather than from the first TxInf amount that
		// setOriginalInterbankSettlementAmount writes.
		return ((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter).getTotalInterBankSettlementAmount();
	}

	@Override
	public String getInterBankSettlementAmtCcy() {
		return ((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter).getTotalInterBankSettlementCcy();
	}

	@Override
	public void setOriginalInterbankSettlementAmountCcy(String ccy) {
		// A blank currency leaves the document untouched: neither a TxInf nor the amount element
		// is created.
		if (Text.isBlank(ccy)) {
			return;
		}
		Pacs00600101 cancObj = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
				.getPacs00600101();
		PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();
		PaymentTransactionInformation3 paymentTxInfo = null;

		if ((txInfAndStsArray == null) || (txInfAndStsArray.length == 0)) {
			paymentTxInfo = cancObj.addNewTxInf();
		} else {
			paymentTxInfo = txInfAndStsArray[0];
		}

		CurrencyAndAmount ccyAmt = paymentTxInfo.getOrgnlIntrBkSttlmAmt();

		if (null == ccyAmt) {
			ccyAmt = paymentTxInfo.addNewOrgnlIntrBkSttlmAmt();
		}

		ccyAmt.setCcy(ccy);

	}

	@Override
	public void setOriginalInterbankSettlementDate(Calendar originalInterBankSettlementDate) {
		if (originalInterBankSettlementDate == null) {
			return;
		}
		Pacs00600101 cancObj = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
				.getPacs00600101();
		PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();
		PaymentTransactionInformation3 paymentTxInfo = null;

		if (txInfAndStsArray != null && txInfAndStsArray.length > 0) {
			paymentTxInfo = txInfAndStsArray[0];
		} else {
			paymentTxInfo = cancObj.addNewTxInf();
		}

		// SimpleDateFormat renders the instant in the JVM default time zone with the pattern
		// yyyy-MM-dd, giving a plain year-month-day string with no time or offset.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = dateFormat.format(originalInterBankSettlementDate.getTime());
		ISODate date = paymentTxInfo.xgetOrgnlIntrBkSttlmDt();
		// Only an absent date is written; a date already present is kept and the new argument is
		// ignored. After the Calendar is set, the element's text is overwritten with the formatted
		// string, so the stored lexical value is just the date part.
		if (date == null) {
			paymentTxInfo.setOrgnlIntrBkSttlmDt(originalInterBankSettlementDate);
			date = paymentTxInfo.xgetOrgnlIntrBkSttlmDt();
			date.setStringValue(dateStr);
		}

	}

	@Override
	public void setOriginalTxInterbankSettlementDate(Calendar interBankSettlementDate) {
		if (interBankSettlementDate == null) {
			return;
		}
		Pacs00600101 cancObj = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
				.getPacs00600101();
		PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();
		PaymentTransactionInformation3 paymentTxInfo = txInfAndStsArray[0];

		if (paymentTxInfo == null) {
			paymentTxInfo = cancObj.addNewTxInf();
		}

		OriginalTransactionReference1 originalTxRef = paymentTxInfo.getOrgnlTxRef();
		if (originalTxRef == null) {
			originalTxRef = paymentTxInfo.addNewOrgnlTxRef();
		}

		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = dateFormat.format(interBankSettlementDate.getTime());
		ISODate date = originalTxRef.xgetIntrBkSttlmDt();
		// An existing IntrBkSttlmDt is kept. Setting the Calendar first creates the element, and
		// its text is then replaced with the yyyy-MM-dd form.
		if (date == null) {
			originalTxRef.setIntrBkSttlmDt(interBankSettlementDate);
			date = originalTxRef.xgetIntrBkSttlmDt();
			date.setStringValue(dateStr);
		}

	}

	/**
	 * The original message fields of the group are written by the document adapter; this class
	 * only passes the values on.
	 */
	@Override
	public void setOriginalMessageId(String originalMessageId) {
		((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter).setOriginalMessageId(originalMessageId);
	}

	@Override
	public void setGroupCancellation(Boolean groupCancellation) {
		((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter).setGroupCancellation(groupCancellation);
	}

	/**
	 * Reversal does not apply to this message type. The call throws every time, so callers must
	 * branch on the message type before calling it.
	 */
	@Override
	public void setGroupReversal(Boolean groupReversal) {
		throw new UnsupportedOperationException("This operation is not valid on a Cancellation Message ");
	}

	@Override
	public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime) {
		((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter)
				.setOriginalMessageCreationDateTime(originalMessageCreDateTime);

	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter).setOriginalMessageNameId(originalMessageNameId);

	}

	@Override
	public void setCancellationId(String cancellationId) {
		((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter).setCancellationId(cancellationId);

	}

	/**
	 * The map from codes to additional text is interpreted and written entirely by the document
	 * adapter.
	 */
	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {

		((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter).setReasonCodes(cancellationReasonCodes);

	}

	@Override
	public void setOriginalTxCreditorAccountIBAN(String creditorAccIBAN) {
		if (Text.isBlank(creditorAccIBAN)) {
			return;
		}

		Pacs00600101 cancObj = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
				.getPacs00600101();
		PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();

		PaymentTransactionInformation3 pymtTxInfo = txInfAndStsArray[0];
		if (pymtTxInfo == null) {
			pymtTxInfo = cancObj.addNewTxInf();
		}

		OriginalTransactionReference1 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();

		if (orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}

		CashAccount7 creditorAccount = orgnlTxRef.getCdtrAcct();
		if (creditorAccount == null) {
			creditorAccount = orgnlTxRef.addNewCdtrAcct();
		}

		AccountIdentification3Choice id = creditorAccount.getId();

		if (id == null) {
			id = creditorAccount.addNewId();

		}
		id.setIBAN(creditorAccIBAN);

	}

	@Override
	public void setOriginalTxServiceLevel(String serviceLevel) {
		if (Text.isBlank(serviceLevel)) {
			return;
		}

		Pacs00600101 cancObj = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
				.getPacs00600101();
		PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();

		PaymentTransactionInformation3 pymtTxInfo = txInfAndStsArray[0];
		if (pymtTxInfo == null) {
			pymtTxInfo = cancObj.addNewTxInf();
		}

		OriginalTransactionReference1 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();

		if (orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}

		PaymentTypeInformation6 paymentTypeInfo = orgnlTxRef.getPmtTpInf();

		if (paymentTypeInfo == null) {
			paymentTypeInfo = orgnlTxRef.addNewPmtTpInf();
		}

		ServiceLevel2Choice serviceLevelChoice = paymentTypeInfo.getSvcLvl();

		if (serviceLevelChoice == null) {
			serviceLevelChoice = paymentTypeInfo.addNewSvcLvl();
		}
		ServiceLevel1Code.Enum code = ServiceLevel1Code.Enum.forString(serviceLevel);
		serviceLevelChoice.setCd(code);

	}

	@Override
	public void setOriginalTxLocalInstrument(String localInstrument) {
		if (Text.isBlank(localInstrument)) {
			return;
		}

		Pacs00600101 cancObj = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
				.getPacs00600101();
		PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();

		PaymentTransactionInformation3 pymtTxInfo = txInfAndStsArray[0];
		if (pymtTxInfo == null) {
			pymtTxInfo = cancObj.addNewTxInf();
		}

		OriginalTransactionReference1 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();

		if (orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}

		PaymentTypeInformation6 paymentTypeInfo = orgnlTxRef.getPmtTpInf();
		if (paymentTypeInfo == null) {
			paymentTypeInfo = orgnlTxRef.addNewPmtTpInf();
		}

		// A new LclInstrm is added on every call instead of reusing an existing one.
		paymentTypeInfo.addNewLclInstrm().setCd(localInstrument);

	}

	@Override
	public void setOriginalTxSequenceType(String sequenceType) {
		if (Text.isBlank(sequenceType)) {
			return;
		}

		Pacs00600101 cancObj = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
				.getPacs00600101();
		PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();

		PaymentTransactionInformation3 pymtTxInfo = txInfAndStsArray[0];
		if (pymtTxInfo == null) {
			pymtTxInfo = cancObj.addNewTxInf();
		}

		OriginalTransactionReference1 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();

		if (orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}

		PaymentTypeInformation6 paymentTypeInfo = orgnlTxRef.getPmtTpInf();
		if (paymentTypeInfo == null) {
			paymentTypeInfo = orgnlTxRef.addNewPmtTpInf();
		}
		SequenceType1Code.Enum seqType = SequenceType1Code.Enum.forString(sequenceType);
		paymentTypeInfo.setSeqTp(seqType);

	}

	@Override
	public void setMandateRelatedInformation(String mandateRelatedInfo) {
		try {
			if (Text.isBlank(mandateRelatedInfo)) {
				return;
			}
			// parse and retrieve amendment details
			MandateRelatedInformation1 debitMandateRelatedInfo = MandateRelatedInformation1.Factory
					.parse(mandateRelatedInfo);

			AmendmentInformationDetails1 debitAmendmentDetails = null;
			// Details are read only when AmdmntInd is true. Otherwise debitAmendmentDetails stays
			// null and the amendment rebuild further down is skipped.
			if (debitMandateRelatedInfo.getAmdmntInd()) {
				debitAmendmentDetails = (debitMandateRelatedInfo).getAmdmntInfDtls();
			}

			Pacs00600101 cancObj = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
					.getPacs00600101();
			PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();
			PaymentTransactionInformation3 pymtTxInfo = txInfAndStsArray[0];
			if (pymtTxInfo == null) {
				pymtTxInfo = cancObj.addNewTxInf();
			}

			// parse using Cancellation schema
			XmlOptions opts = new XmlOptions();

			// The pacs.003 namespace is renamed to the pacs.006 one so that element names resolve
			// against the cancellation schema. The XML Schema instance namespace is mapped to the
			// empty namespace.
			HashMap<String, String> nsMap = new HashMap<String, String>();
			nsMap.put(DIRECT_DEBIT_NAMESPACE, CANCELLATION_NAMESPACE);
			nsMap.put("http://www.w3.org/2001/XMLSchema-instance", "");

			opts.setLoadSubstituteNamespaces(nsMap);
			// Makes the parser load the root as the cancellation MandateRelatedInformation1 type
			// instead of inferring the type from the root element.
			opts.setDocumentType(x01MPM.x001.x006.isoStdIso20022TechXsdPacs.MandateRelatedInformation1.type);

			x01MPM.x001.x006.isoStdIso20022TechXsdPacs.MandateRelatedInformation1 cancellationMandateRelatedInfo = x01MPM.x001.x006.isoStdIso20022TechXsdPacs.MandateRelatedInformation1.Factory
					.parse(mandateRelatedInfo, opts);

			// Any AmdmntInfDtls produced by the second parse is removed and replaced by a fresh
			// element filled from the pacs.003 details through combineAmendmentInformationDetails.
			// Only the fields those helpers map end up in the cancellation.
			if (debitMandateRelatedInfo.getAmdmntInd()) {
				if (cancellationMandateRelatedInfo.getAmdmntInfDtls() != null) {
					cancellationMandateRelatedInfo.unsetAmdmntInfDtls();
				}
				x01MPM.x001.x006.isoStdIso20022TechXsdPacs.AmendmentInformationDetails1 cancAmendmentDetails = cancellationMandateRelatedInfo
						.addNewAmdmntInfDtls();
				combineAmendmentInformationDetails(debitAmendmentDetails, cancAmendmentDetails);
			}

			// set on the cancellation
			PaymentTransactionInformation3[] paymentTxInfoArray = cancObj.getTxInfArray();

			if (paymentTxInfoArray != null && paymentTxInfoArray.length > 0) {
				pymtTxInfo = paymentTxInfoArray[0];
				OriginalTransactionReference1 originalTxRef = pymtTxInfo.getOrgnlTxRef();

				if (originalTxRef != null) {
					originalTxRef.setMndtRltdInf(cancellationMandateRelatedInfo);
				}
			}

		} catch (XmlException e) {
			logger.error("Unable to parse mandate related information string: /n" + mandateRelatedInfo, e);
		}
	}

	@Override
	public void setOriginalTxDebtorName(String debtorName) {

		if (Text.isBlank(debtorName)) {
			return;
		}

		Pacs00600101 cancObj = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
				.getPacs00600101();
		PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();

		PaymentTransactionInformation3 pymtTxInfo = txInfAndStsArray[0];
		if (pymtTxInfo == null) {
			pymtTxInfo = cancObj.addNewTxInf();
		}

		OriginalTransactionReference1 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();

		if (orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}

		PartyIdentification8 debtor = orgnlTxRef.getDbtr();
		if (debtor == null) {
			debtor = orgnlTxRef.addNewDbtr();
		}

		debtor.setNm(debtorName);

	}

	@Override
	public void setOriginalTxDebtorAccountIBAN(String debtorAccIBAN) {
		if (Text.isBlank(debtorAccIBAN)) {
			return;
		}

		Pacs00600101 cancObj = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
				.getPacs00600101();
		PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();

		PaymentTransactionInformation3 pymtTxInfo = txInfAndStsArray[0];
		if (pymtTxInfo == null) {
			pymtTxInfo = cancObj.addNewTxInf();
		}

		OriginalTransactionReference1 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();

		if (orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}

		CashAccount7 debtorAccount = orgnlTxRef.getDbtrAcct();
		if (debtorAccount == null) {
			debtorAccount = orgnlTxRef.addNewDbtrAcct();
		}
		AccountIdentification3Choice id = debtorAccount.getId();
		if (id == null) {
			id = debtorAccount.addNewId();

		}
		id.setIBAN(debtorAccIBAN);

	}

	@Override
	public void setOriginalTxDebtorAgentBIC(String debtorAgentBIC) {

		if (Text.isBlank(debtorAgentBIC)) {
			return;
		}

		Pacs00600101 cancObj = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
				.getPacs00600101();
		PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();

		PaymentTransactionInformation3 pymtTxInfo = txInfAndStsArray[0];
		if (pymtTxInfo == null) {
			pymtTxInfo = cancObj.addNewTxInf();
		}

		OriginalTransactionReference1 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();

		if (orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}

		BranchAndFinancialInstitutionIdentification3 debtorAgent = orgnlTxRef.getDbtrAgt();
		if (debtorAgent == null) {
			debtorAgent = orgnlTxRef.addNewDbtrAgt();
		}
		FinancialInstitutionIdentification5Choice financialInstId = debtorAgent.getFinInstnId();

		if (financialInstId == null) {
			financialInstId = debtorAgent.addNewFinInstnId();

		}
		financialInstId.setBIC(debtorAgentBIC);

	}

	@Override
	public void setOriginalTxCreditorAgentBIC(String creditorAgentBIC) {

		if (Text.isBlank(creditorAgentBIC)) {
			return;
		}

		Pacs00600101 cancObj = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
				.getPacs00600101();
		PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();

		PaymentTransactionInformation3 pymtTxInfo = txInfAndStsArray[0];
		if (pymtTxInfo == null) {
			pymtTxInfo = cancObj.addNewTxInf();
		}

		OriginalTransactionReference1 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();

		if (orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}

		BranchAndFinancialInstitutionIdentification3 creditorAgent = orgnlTxRef.getCdtrAgt();
		if (creditorAgent == null) {
			creditorAgent = orgnlTxRef.addNewCdtrAgt();
		}
		FinancialInstitutionIdentification5Choice financialInstId = creditorAgent.getFinInstnId();
		if (financialInstId == null) {
			financialInstId = creditorAgent.addNewFinInstnId();

		}
		financialInstId.setBIC(creditorAgentBIC);

	}

	@Override
	public void setOriginalTxCreditorName(String creditorName) {

		if (Text.isBlank(creditorName)) {
			return;
		}

		Pacs00600101 cancObj = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
				.getPacs00600101();
		PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();

		PaymentTransactionInformation3 pymtTxInfo = txInfAndStsArray[0];
		if (pymtTxInfo == null) {
			pymtTxInfo = cancObj.addNewTxInf();
		}

		OriginalTransactionReference1 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();

		if (orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}

		PartyIdentification8 creditor = orgnlTxRef.getCdtr();
		if (creditor == null) {
			creditor = orgnlTxRef.addNewCdtr();
		}

		creditor.setNm(creditorName);

	}

	/**
	 * Copies the pacs.003 amendment details into the pacs.006 element. The original mandate id,
	 * final collection date and frequency are copied directly. The creditor scheme id, creditor
	 * agent, debtor account and debtor agent go through dedicated helpers. Nothing is copied when
	 * either side is null.
	 */
	private void combineAmendmentInformationDetails(final AmendmentInformationDetails1 debitAmendmentDetails,
			x01MPM.x001.x006.isoStdIso20022TechXsdPacs.AmendmentInformationDetails1 cancAmendmentDetails) {

		if (debitAmendmentDetails == null || cancAmendmentDetails == null) {
			return;
		}

		if (debitAmendmentDetails.getOrgnlMndtId() != null) {
			cancAmendmentDetails.setOrgnlMndtId(debitAmendmentDetails.getOrgnlMndtId());
		}

		if (debitAmendmentDetails.getOrgnlFnlColltnDt() != null) {
			cancAmendmentDetails.setOrgnlFnlColltnDt(debitAmendmentDetails.getOrgnlFnlColltnDt());
		}

		// The frequency moves between the two packages' enums by matching its code text in
		// Frequency1Code.
		if (debitAmendmentDetails.getOrgnlFrqcy() != null) {
			cancAmendmentDetails
					.setOrgnlFrqcy(Frequency1Code.Enum.forString(debitAmendmentDetails.getOrgnlFrqcy().toString()));
		}

		combineOriginalCreditorSchemeId(debitAmendmentDetails, cancAmendmentDetails);

		combineOriginalCreditorAgent(debitAmendmentDetails, cancAmendmentDetails);

		// Original Debtor Account
		combineOriginalDebtorAccount(debitAmendmentDetails, cancAmendmentDetails);

		combineOriginalDebtorAgent(debitAmendmentDetails, cancAmendmentDetails);

	}

	/**
	 * Reuses the cancellation's OrgnlDbtrAcct when it exists, otherwise adds one, then copies the
	 * account Id. Returns early when the debit side has no debtor account.
	 */
	private void combineOriginalDebtorAccount(final AmendmentInformationDetails1 debitAmendmentDetails,
			x01MPM.x001.x006.isoStdIso20022TechXsdPacs.AmendmentInformationDetails1 cancAmendmentDetails) {

		if (debitAmendmentDetails == null || debitAmendmentDetails.getOrgnlDbtrAcct() == null ||
				cancAmendmentDetails == null) {
			return;
		}

		if (cancAmendmentDetails.getOrgnlDbtrAcct() != null) {
			combineCashAccount7(debitAmendmentDetails.getOrgnlDbtrAcct(), cancAmendmentDetails.getOrgnlDbtrAcct());
		} else {
			combineCashAccount7(debitAmendmentDetails.getOrgnlDbtrAcct(), cancAmendmentDetails.addNewOrgnlDbtrAcct());
		}
	}

	/**
	 * Only the account Id is copied. When the debit account has no Id, no Id element is created,
	 * although the caller may already have added an empty account.
	 */
	private void combineCashAccount7(
			x01MPM.x001.x003.isoStdIso20022TechXsdPacs.CashAccount7 debitCashAccount7,
			CashAccount7 cancCashAccount7) {
		if (debitCashAccount7 == null || debitCashAccount7.getId() == null) {
			return;
		}
		if (cancCashAccount7.getId() != null) {
			combineAccountIdentification3Choice(debitCashAccount7.getId(), cancCashAccount7.getId());

		} else {
			combineAccountIdentification3Choice(debitCashAccount7.getId(), cancCashAccount7.addNewId());
		}

	}

	/**
	 * Copies the first identifier found in the order IBAN, BBAN, UPIC, proprietary account; later
	 * ones are ignored even when set. Example: a debit Id holding both an IBAN and a BBAN yields
	 * only the IBAN.
	 */
	private void combineAccountIdentification3Choice(
			x01MPM.x001.x003.isoStdIso20022TechXsdPacs.AccountIdentification3Choice debitId,
			AccountIdentification3Choice cancId) {

		if (debitId != null && debitId.getIBAN() != null) {
			(cancId).setIBAN(debitId.getIBAN());

		} else if (debitId != null && debitId.getBBAN() != null) {
			(cancId).setBBAN(debitId.getBBAN());
		} else if (debitId != null && debitId.getUPIC() != null) {
			(cancId).setUPIC(debitId.getUPIC());
		} else if (debitId != null && debitId.getPrtryAcct() != null) {
			if (cancId.getPrtryAcct() != null) {
				combineSimpleIdentificationInformation2(debitId.getPrtryAcct(), cancId.getPrtryAcct());
			} else {
				combineSimpleIdentificationInformation2(debitId.getPrtryAcct(), cancId.addNewPrtryAcct());
			}

		}

	}

	/**
	 * Only the proprietary account Id is carried over, and only when the debit side has one.
	 */
	private void combineSimpleIdentificationInformation2(
			SimpleIdentificationInformation2 debitPrtryAcct,
			x01MPM.x001.x006.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2 cancPrtryAcct) {

		if (debitPrtryAcct != null && debitPrtryAcct.getId() != null) {
			cancPrtryAcct.setId(debitPrtryAcct.getId());
		}

	}

	/**
	 * Reuses or adds the cancellation's OrgnlDbtrAgt and copies its institution identification.
	 * Skipped when the debit side has no debtor agent.
	 */
	private void combineOriginalDebtorAgent(final AmendmentInformationDetails1 debitAmendmentDetails,
			x01MPM.x001.x006.isoStdIso20022TechXsdPacs.AmendmentInformationDetails1 cancAmendmentDetails) {

		if (debitAmendmentDetails == null || debitAmendmentDetails.getOrgnlDbtrAgt() == null
				|| cancAmendmentDetails == null) {
			return;
		}

		if (cancAmendmentDetails.getOrgnlDbtrAgt() != null) {
			combineBranchAndFinancialInstitutionIdentification(debitAmendmentDetails.getOrgnlDbtrAgt(),
					cancAmendmentDetails.getOrgnlDbtrAgt());

		} else {
			combineBranchAndFinancialInstitutionIdentification(debitAmendmentDetails.getOrgnlDbtrAgt(),
					cancAmendmentDetails.addNewOrgnlDbtrAgt());
		}

	}

	/**
	 * Only FinInstnId is copied. The target FinInstnId is reused when present and added otherwise.
	 */
	private void combineBranchAndFinancialInstitutionIdentification(
			x01MPM.x001.x003.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3 debitOrgnlDbtrAgt,
			BranchAndFinancialInstitutionIdentification3 cancOrgnlDbtrAgt) {

		if (debitOrgnlDbtrAgt == null || debitOrgnlDbtrAgt.getFinInstnId() == null) {
			return;
		}

		if (cancOrgnlDbtrAgt.getFinInstnId() != null) {
			combineFinancialInstitutionIdentification5Choice(debitOrgnlDbtrAgt.getFinInstnId(),
					cancOrgnlDbtrAgt.getFinInstnId());

		} else {
			combineFinancialInstitutionIdentification5Choice(debitOrgnlDbtrAgt.getFinInstnId(),
					cancOrgnlDbtrAgt.addNewFinInstnId());
		}

	}

	/**
	 * Copies a single identification, the first one present in the order BIC, clearing system
	 * member id, proprietary id, combined id. The target sub-element is created when missing.
	 */
	private void combineFinancialInstitutionIdentification5Choice(
			x01MPM.x001.x003.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice debitFinInstnId,
			FinancialInstitutionIdentification5Choice cancFinInstnId) {
		if (debitFinInstnId != null && debitFinInstnId.getBIC() != null) {
			cancFinInstnId.setBIC(debitFinInstnId.getBIC());

		} else if (debitFinInstnId != null && debitFinInstnId.getClrSysMmbId() != null) {
			if (cancFinInstnId.getClrSysMmbId() != null) {
				combineClearingSystemMemberIdentification3Choice(debitFinInstnId.getClrSysMmbId(),
						cancFinInstnId.getClrSysMmbId());

			} else {
				combineClearingSystemMemberIdentification3Choice(debitFinInstnId.getClrSysMmbId(),
						cancFinInstnId.addNewClrSysMmbId());
			}

		} else if (debitFinInstnId != null && debitFinInstnId.getPrtryId() != null) {
			if (cancFinInstnId.getPrtryId() != null) {
				combineGenericIdentification3(debitFinInstnId.getPrtryId(), cancFinInstnId.getPrtryId());

			} else {
				combineGenericIdentification3(debitFinInstnId.getPrtryId(), cancFinInstnId.addNewPrtryId());
			}

		} else if (debitFinInstnId != null && debitFinInstnId.getCmbndId() != null) {
			if (cancFinInstnId.getCmbndId() != null) {
				combineFinancialInstitutionIdentification3(debitFinInstnId.getCmbndId(),
						cancFinInstnId.getCmbndId());

			} else {
				combineFinancialInstitutionIdentification3(debitFinInstnId.getCmbndId(),
						cancFinInstnId.addNewCmbndId());
			}
		}
	}

	/**
	 * For a combined identification, copies the BIC, else the clearing system member id, else the
	 * proprietary id. Other members of the combined id are not copied.
	 */
	private void combineFinancialInstitutionIdentification3(
			FinancialInstitutionIdentification3 debitCmbndId,
			x01MPM.x001.x006.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3 cancCmbndId) {
		if (debitCmbndId != null && debitCmbndId.getBIC() != null) {
			cancCmbndId.setBIC(debitCmbndId.getBIC());

		} else if (debitCmbndId != null && debitCmbndId.getClrSysMmbId() != null) {
			if (cancCmbndId.getClrSysMmbId() != null) {
				combineClearingSystemMemberIdentification3Choice(debitCmbndId.getClrSysMmbId(),
						cancCmbndId.getClrSysMmbId());

			} else {
				combineClearingSystemMemberIdentification3Choice(debitCmbndId.getClrSysMmbId(),
						cancCmbndId.addNewClrSysMmbId());
			}

		} else if (debitCmbndId != null && debitCmbndId.getPrtryId() != null) {
			if (cancCmbndId.getPrtryId() != null) {
				combineGenericIdentification3(debitCmbndId.getPrtryId(), cancCmbndId.getPrtryId());

			} else {
				combineGenericIdentification3(debitCmbndId.getPrtryId(), cancCmbndId.addNewPrtryId());
			}

		} else if (debitCmbndId != null && debitCmbndId.getPrtryId() != null) {
			if (cancCmbndId.getPrtryId() != null) {
				combineGenericIdentification3(debitCmbndId.getPrtryId(), cancCmbndId.getPrtryId());

			} else {
				combineGenericIdentification3(debitCmbndId.getPrtryId(), cancCmbndId.addNewPrtryId());
			}

		}

	}

	/**
	 * Copies Id when present. Issr is copied only when Id is absent, so a debit entry that carries
	 * both keeps just its Id.
	 */
	private void combineGenericIdentification3(
			GenericIdentification3 debitPrtryId,
			x01MPM.x001.x006.isoStdIso20022TechXsdPacs.GenericIdentification3 cancPrtrId) {
		if (debitPrtryId != null && debitPrtryId.getId() != null) {
			cancPrtrId.setId(debitPrtryId.getId());
		} else if (debitPrtryId != null && debitPrtryId.getIssr() != null) {
			cancPrtrId.setIssr(debitPrtryId.getIssr());

		}

	}

	/**
	 * Copies the clearing member Id, or the proprietary value when Id is absent, never both.
	 */
	private void combineClearingSystemMemberIdentification3Choice(
			ClearingSystemMemberIdentification3Choice debitClrSysMmbId,
			x01MPM.x001.x006.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice cancClrSysMmbId) {
		if (debitClrSysMmbId != null && debitClrSysMmbId.getId() != null) {
			cancClrSysMmbId.setId(debitClrSysMmbId.getId());

		} else if (debitClrSysMmbId != null && debitClrSysMmbId.getPrtry() != null) {
			cancClrSysMmbId.setPrtry(debitClrSysMmbId.getPrtry());

		}

	}

	/**
	 * Reuses or adds OrgnlCdtrSchmeId and copies its party identification. Skipped when the debit
	 * side has none.
	 */
	private void combineOriginalCreditorSchemeId(final AmendmentInformationDetails1 debitAmendmentDetails,
			x01MPM.x001.x006.isoStdIso20022TechXsdPacs.AmendmentInformationDetails1 cancAmendmentDetails) {

		if (debitAmendmentDetails == null || debitAmendmentDetails.getOrgnlCdtrSchmeId() == null
				|| cancAmendmentDetails == null) {
			return;
		}

		if (cancAmendmentDetails.getOrgnlCdtrSchmeId() != null) {
			combinePartyIdentification(debitAmendmentDetails.getOrgnlCdtrSchmeId(),
					cancAmendmentDetails.getOrgnlCdtrSchmeId());

		} else {
			combinePartyIdentification(debitAmendmentDetails.getOrgnlCdtrSchmeId(),
					cancAmendmentDetails.addNewOrgnlCdtrSchmeId());
		}

	}

	/**
	 * Uses combineAgent rather than combineBranchAndFinancialInstitutionIdentification, so the
	 * creditor agent follows the isSet-based mapping, which also copies an institution name.
	 */
	private void combineOriginalCreditorAgent(final AmendmentInformationDetails1 debitAmendmentDetails,
			x01MPM.x001.x006.isoStdIso20022TechXsdPacs.AmendmentInformationDetails1 cancAmendmentDetails) {

		if (debitAmendmentDetails == null || debitAmendmentDetails.getOrgnlCdtrAgt() == null
				|| cancAmendmentDetails == null) {
			return;
		}

		if (cancAmendmentDetails.getOrgnlCdtrAgt() != null) {
			combineAgent(debitAmendmentDetails.getOrgnlCdtrAgt(), cancAmendmentDetails.getOrgnlCdtrAgt());

		} else {
			combineAgent(debitAmendmentDetails.getOrgnlCdtrAgt(), cancAmendmentDetails.addNewOrgnlCdtrAgt());
		}

	}

	/**
	 * Copy the details from pacs.003 to pacs.006 Agent
	 * 
	 */
	private void combineAgent(
			x01MPM.x001.x003.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3 debitAgent,
			BranchAndFinancialInstitutionIdentification3 cancAgent) {

		// The target FinInstnId is created as soon as the debit side has one, even when no branch
		// below matches, which leaves an empty identification.
		if (debitAgent != null && cancAgent != null) {

			final x01MPM.x001.x003.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice debitFinInstId = debitAgent.getFinInstnId();

			if (debitFinInstId != null) {
				FinancialInstitutionIdentification5Choice cancFinInstId = cancAgent.getFinInstnId();

				if (cancFinInstId == null) {
					cancFinInstId = cancAgent.addNewFinInstnId();
				}

				// Order of preference: BIC, clearing member id, then name and address. A
				// proprietary or combined id leaves the target unchanged.
				if (debitFinInstId.isSetBIC()) {
					cancFinInstId.setBIC(debitFinInstId.getBIC());

				} else if (debitFinInstId.isSetClrSysMmbId()) {
					combineClearingSystemMemberId(debitFinInstId.getClrSysMmbId(), cancFinInstId);

				} else if (debitFinInstId.isSetNmAndAdr()) {
					combineNameAndAddress(debitFinInstId, cancFinInstId);

				} else if (debitFinInstId.isSetPrtryId()) {
					// Not mapped

				} else if (debitFinInstId.isSetCmbndId()) {
					// Not mapped

				}

			}
		}

	}

	/**
	 * Copies the name of the NmAndAdr element to the cancellation FinancialInstitution Identification.
	 * 
	 * @param cancFinInstId
	 *            FinancialInstitution Id5Choice type of object
	 */
	private void combineNameAndAddress(
			x01MPM.x001.x003.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice debitFinInstId,
			FinancialInstitutionIdentification5Choice cancFinInstId) {

		// Only the name is copied. NmAndAdr is created on the target only when the debit name is
		// present.
		if (debitFinInstId != null && cancFinInstId != null) {

			NameAndAddress7 debitNameAndAddress = debitFinInstId.getNmAndAdr();

			if (debitNameAndAddress != null) {

				if (debitNameAndAddress.getNm() != null) {
					x01MPM.x001.x006.isoStdIso20022TechXsdPacs.NameAndAddress7 nameAndAddr = cancFinInstId.getNmAndAdr();
					if (nameAndAddr == null) {
						nameAndAddr = cancFinInstId.addNewNmAndAdr();
					}
					nameAndAddr.setNm(debitNameAndAddress.getNm());
				}
			}

		}

	}

	/**
	 * This method set clearingSystemMemberId to FinancialInstitutionIdentification5Choice of FinancialInstitution
	 * Identification
	 * 
	 * @param cancFinInstId
	 *            FinancialInstitution Identification5Choice type of object
	 */
	private void combineClearingSystemMemberId(
			ClearingSystemMemberIdentification3Choice debitClrSysMmbId,
			FinancialInstitutionIdentification5Choice cancFinInstId) {

		// Creates ClrSysMmbId on the target before looking at the debit Id, so an unset debit Id
		// leaves an empty element. Unlike combineClearingSystemMemberIdentification3Choice, this
		// helper does not copy a proprietary member value.
		if (debitClrSysMmbId != null && cancFinInstId != null) {

			x01MPM.x001.x006.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice cancClrSysMmbId = cancFinInstId.getClrSysMmbId();

			if (cancClrSysMmbId == null) {
				cancClrSysMmbId = cancFinInstId.addNewClrSysMmbId();

			}
			if (debitClrSysMmbId.isSetId()) {
				cancClrSysMmbId.setId(debitClrSysMmbId.getId());
			}

		}

	}

	/**
	 * Copy the PartyIdentification details from pacs.003 to pacs.006
	 * 
	 */
	private void combinePartyIdentification(
			x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PartyIdentification8 debitPartyId,
			PartyIdentification8 cancPartyId) {
		// Organisation id takes precedence: when OrgId is present, the private id path is not
		// consulted. The target Id is created only when the debit side has an Id.
		if (debitPartyId != null && cancPartyId != null) {

			final x01MPM.x001.x003.isoStdIso20022TechXsdPacs.Party2Choice debitId = debitPartyId.getId();

			if (debitId != null) {
				Party2Choice cancId = cancPartyId.getId();

				if (cancId == null) {
					cancId = cancPartyId.addNewId();
				}

				if (debitId.getOrgId() != null) {
					combineOrganisationId(debitId, cancId);

				} else {
					combinePrivateId(debitId, cancId);
				}

			}

		}

	}

	/**
	 * This method used to populate PrivateId Details from pacsdocument ( on Cancellation document)
	 * 
	 */

	private void combinePrivateId(
			x01MPM.x001.x003.isoStdIso20022TechXsdPacs.Party2Choice debitId,
			Party2Choice cancId) {

		// Only the first debit PrvtId is used. It is written into the first cancellation PrvtId,
		// which is added when none exists.
		x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PersonIdentification3[] debitPrvtIdArray = debitId.getPrvtIdArray();
		PersonIdentification3 cancPrvtId = null;

		if (debitPrvtIdArray != null && debitPrvtIdArray.length > 0) {

			if ((cancId.getPrvtIdArray() != null) && (cancId.getPrvtIdArray().length > 0)) {
				cancPrvtId = cancId.getPrvtIdArray(0);
			} else {
				cancPrvtId = cancId.addNewPrvtId();
			}

			// Birth details take precedence over the other identifiers. When present, the birth
			// date, city and country are copied (the province only when set) and the Othr branches
			// are skipped.
			if (debitPrvtIdArray[0].getDtAndPlcOfBirth() != null) {
				final DateAndPlaceOfBirth debitDateAndPlaceOfBirth = debitPrvtIdArray[0].getDtAndPlcOfBirth();

				x01MPM.x001.x006.isoStdIso20022TechXsdPacs.DateAndPlaceOfBirth cancDtAndPlcOfBirth = cancPrvtId.getDtAndPlcOfBirth();
				if (cancDtAndPlcOfBirth == null) {
					cancDtAndPlcOfBirth = cancPrvtId.addNewDtAndPlcOfBirth();
				}

				cancDtAndPlcOfBirth.setBirthDt(debitDateAndPlaceOfBirth.getBirthDt());

				// setPrvcOfBirth is an optional attribute
				if (debitDateAndPlaceOfBirth.getPrvcOfBirth() != null) {
					cancDtAndPlcOfBirth.setPrvcOfBirth(debitDateAndPlaceOfBirth.getPrvcOfBirth());

				}

				cancDtAndPlcOfBirth.setCityOfBirth(debitDateAndPlaceOfBirth.getCityOfBirth());
				cancDtAndPlcOfBirth.setCtryOfBirth(debitDateAndPlaceOfBirth.getCtryOfBirth());

			} else if (debitPrvtIdArray[0].getOthrId() != null) {

				// A single OthrId maps onto the first Othr entry of the target, reusing that entry
				// when it exists; only its Id is copied.
				final GenericIdentification4 debitOthrId = debitPrvtIdArray[0].getOthrId();

				final x01MPM.x001.x006.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1[] cancOthrArray = cancPrvtId.getOthrArray();

				// cancOthrArray was read before this check and is indexed only when it was
				// non-empty.
				if (cancPrvtId.sizeOfOthrArray() == 0) {
					GenericOrganisationIdentification1 cancOthr = cancPrvtId.addNewOthr();
					cancOthr.setId(debitOthrId.getId());

				} else {
					cancOthrArray[0].setId(debitOthrId.getId());
				}

			} else if (debitPrvtIdArray[0].getOthrArray() != null) {// GenericOrganisationIdentification1

				// The Othr array form also stamps the proprietary scheme name SEPA on the target
				// entry, creating SchmeNm when it is missing.
				final x01MPM.x001.x003.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1[] debitOthrArray = debitPrvtIdArray[0].getOthrArray();

				if (debitOthrArray != null && debitOthrArray.length > 0) {

					final x01MPM.x001.x006.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1[] cancOthrArray = cancPrvtId.getOthrArray();

					GenericOrganisationIdentification1 cancOthr = null;

					if (cancPrvtId.sizeOfOthrArray() == 0) {
						cancOthr = cancPrvtId.addNewOthr();
					} else {
						cancOthr = cancOthrArray[0];
					}

					cancOthr.setId(debitOthrArray[0].getId());

					OrganisationIdentificationSchemeName1Choice schemeName = cancOthr.getSchmeNm();

					if (schemeName == null) {
						schemeName = cancOthr.addNewSchmeNm();
					}

					schemeName.setPrtry("SEPA");
				}
			}

			// Issr is handled after the branches above and independently of them, and lands on the
			// first Othr entry. If a branch just added that entry, the entry is counted by
			// sizeOfOthrArray and reused.
			if (debitPrvtIdArray[0].getIssr() != null) {
				final x01MPM.x001.x006.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1[] cancOthrArray = cancPrvtId
						.getOthrArray();

				if (cancPrvtId.sizeOfOthrArray() == 0) {
					GenericOrganisationIdentification1 cancOthr = cancPrvtId.addNewOthr();
					cancOthr.setIssr(debitPrvtIdArray[0].getIssr());

				} else {
					cancOthrArray[0].setIssr(debitPrvtIdArray[0].getIssr());
				}

			}

		}

	}

	/**
	 * This method used to populate OrganisationId Details from pacsdocument ( on Cancellation document)
	 * 
	 */

	private void combineOrganisationId(
			x01MPM.x001.x003.isoStdIso20022TechXsdPacs.Party2Choice debitId,
			Party2Choice cancId) {

		// BIC is preferred over BEI, and blank values count as absent, so a blank BIC lets a
		// non-blank BEI through.
		final OrganisationIdentification2 debitOrgId = debitId.getOrgId();

		x01MPM.x001.x006.isoStdIso20022TechXsdPacs.OrganisationIdentification2 cancOrgId = cancId.getOrgId();

		if (cancOrgId == null) {
			cancOrgId = cancId.addNewOrgId();
		}

		if (!Text.isBlank(debitOrgId.getBIC())) {
			cancOrgId.setBIC(debitOrgId.getBIC());

		} else if (!Text.isBlank(debitOrgId.getBEI())) {
			cancOrgId.setBEI(debitOrgId.getBEI());
		}

		// The proprietary id becomes a new Othr entry on every call. Combining into a target that
		// already has entries appends another entry instead of overwriting one.
		final GenericIdentification3 debitPrtyId = debitOrgId.getPrtryId();

		if (debitPrtyId != null) {
			GenericOrganisationIdentification1 cancOthr = cancOrgId.addNewOthr();
			cancOthr.setId(debitPrtyId.getId());

			if (!Text.isBlank(debitPrtyId.getIssr())) {
				cancOthr.setIssr(debitPrtyId.getIssr());
			}
		}

	}

	@Override
	public void setOriginalTxRequestedCollectionDate(Calendar requestedCollectionDate) {
		if (requestedCollectionDate == null) {
			return;
		}

		Pacs00600101 cancObj = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
				.getPacs00600101();
		PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();
		PaymentTransactionInformation3 paymentTxInfo = txInfAndStsArray[0];
		if (paymentTxInfo == null) {
			paymentTxInfo = cancObj.addNewTxInf();
		}

		OriginalTransactionReference1 originalTxRef = paymentTxInfo.getOrgnlTxRef();

		if (originalTxRef == null) {
			originalTxRef = paymentTxInfo.addNewOrgnlTxRef();
		}

		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = dateFormat.format(requestedCollectionDate.getTime());
		ISODate date = originalTxRef.xgetReqdColltnDt();
		if (date == null) {
			originalTxRef.setReqdColltnDt(requestedCollectionDate);
			date = originalTxRef.xgetReqdColltnDt();
			date.setStringValue(dateStr);
		}

	}

	@Override
	public void setCreditorSchemeId(String creditorSchemeId) {
		if (Text.isBlank(creditorSchemeId)) {
			return;
		}

		Pacs00600101 cancObj = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
				.getPacs00600101();
		PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();
		PaymentTransactionInformation3 pymtTxInfo = txInfAndStsArray[0];
		if (pymtTxInfo == null) {
			pymtTxInfo = cancObj.addNewTxInf();
		}

		OriginalTransactionReference1 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();

		if (orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}

		PartyIdentification8 cdtrSchemeId = orgnlTxRef.getCdtrSchmeId();

		if (cdtrSchemeId == null) {
			cdtrSchemeId = orgnlTxRef.addNewCdtrSchmeId();
		}

		Party2Choice id = cdtrSchemeId.getId();

		if (id == null) {
			id = cdtrSchemeId.addNewId();
		}

		// An empty PrvtId list gets one entry, so that index 0 below refers to an element.
		if (id.getPrvtIdArray().length == 0) {

			id.addNewPrvtId();
		}
		PersonIdentification3 prvtId = id.getPrvtIdArray()[0];
		if (prvtId == null) {
			prvtId = id.addNewPrvtId();
		}

		GenericOrganisationIdentification1 othr = null;
		GenericOrganisationIdentification1[] othrArray = (prvtId).getOthrArray();
		if (othrArray != null && othrArray.length > 0) {
			othr = othrArray[0];
		} else {
			othr = (prvtId).addNewOthr();
		}
		othr.setId(creditorSchemeId);
		OrganisationIdentificationSchemeName1Choice schemeName = othr.getSchmeNm();
		if (schemeName == null) {
			schemeName = othr.addNewSchmeNm();
		}
		schemeName.setPrtry("SEPA");

	}

	@Override
	public void setOriginalTxSettlementMethod(String settlementMethod) {
		if (Text.isBlank(settlementMethod)) {
			return;
		}

		Pacs00600101 cancObj = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
				.getPacs00600101();
		PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();
		PaymentTransactionInformation3 pymtTxInfo = null;

		pymtTxInfo = txInfAndStsArray[0];
		if (pymtTxInfo == null) {
			pymtTxInfo = cancObj.addNewTxInf();
		}

		OriginalTransactionReference1 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();
		if (orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}

		SettlementInformation3 sttlmInf = orgnlTxRef.getSttlmInf();
		if (sttlmInf == null) {
			sttlmInf = orgnlTxRef.addNewSttlmInf();
		}

		// Only CLRG, COVE, INDA and INGA are accepted. Any other text leaves SttlmMtd unset,
		// although SttlmInf has already been created above.
		if (SettlementMethod1Code.CLRG.toString().equals(settlementMethod)
				|| SettlementMethod1Code.COVE.toString().equals(settlementMethod)
				|| SettlementMethod1Code.INDA.toString().equals(settlementMethod)
				|| SettlementMethod1Code.INGA.toString().equals(settlementMethod)) {
			SettlementMethod1Code.Enum stlmntMthd = SettlementMethod1Code.Enum.forString(settlementMethod);
			sttlmInf.setSttlmMtd(stlmntMthd);
		}
	}

	@Override
	public void setClearingSystemProprietary(String clearingSystemProprietary) {
		// The clearing system value is placed by the document adapter; this class does no
		// checking.
		cancDocumentAdapter.setClearingSystemProprietary(clearingSystemProprietary);

	}

	@Override
	public void setReasonCodesNested(Map<String, Map<String, String>> cancellationReasonCodes) {
		((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter).setReasonCodesNested(cancellationReasonCodes);

	}

	@Override
	public void setStatusId(String statusId) {
		((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter).setStatusId(statusId);
	}

	@Override
	public void setTransactionStatus(String[] txStatusArray) {
		// Transaction status does not apply to a cancellation; the call throws every time.
		throw new UnsupportedOperationException("This operation is not valid on a Cancellation Message ");
	}

	/**
	 * @return a String the purpose Code. cannot be found in the cancellation Schemas
	 */
	@Override
	public String getPurposeCode() {
		return EMPTY_STRING;
	}

	/**
	 * Not supported on a cancellation message.
	 */
	@Override
	public void setCreditorAccount(String creditorAcct) {
		throw new UnsupportedOperationException("This operation is not valid on a Cancellation Message ");
	}

	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
		((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter).setOriginalEndToEndIds(originalEndToEndIds);
	}

	@Override
	public void setOriginalEndToEndId(String originalEndToEndId) {
		((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter).setOriginalEndToEndId(originalEndToEndId);
	}

	/**
	 * Originator fields go straight to the generic document adapter, without a cast.
	 */
	@Override
	public void setOriginatorName(String originatorName) {
		pacsDocumentAdapter.setOriginatorName(originatorName);
	}

	@Override
	public void setOriginatorBIC(String bic) {
		pacsDocumentAdapter.setOriginatorBIC(bic);

	}

	/**
	 * No party BIC is read from the cancellation; callers receive null and must guard for it.
	 */
	@Override
	public String getCreditorBIC() {
		return null;
	}

	@Override
	public String getDebtorBIC() {
		return null;
	}

	@Override
	public void setCreditorBIC(String creditorBIC) {

	}

	@Override
	public PacsEvent getMpmEvent() {
		PaymentTransactionInformation3[] array = ((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter)
				.getPaymentTransactionInformation();
		if (array != null && array.length > 0) {

			PaymentTransactionInformation3 objPaymentTransactionInformation = array[0];
			MPMEvent mpmEvent = objPaymentTransactionInformation.getMPMEvnt();
			if (mpmEvent != null) {
				return populatePacsEvent(mpmEvent);
			}
		}
		return null;
	}

	@Override
	public void setMpmEvent(PacsEvent pacsEvent) {
		PaymentTransactionInformation3[] array = ((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter)
				.getPaymentTransactionInformation();
		if (pacsEvent != null) {
			if (array == null || array.length == 0) {
				((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00600101()
						.addNewTxInf();
				// Read again so that array contains the TxInf just appended.
				array = ((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter).getPaymentTransactionInformation();
			}

		}

		if (array != null) {
			if (pacsEvent != null) {
				// The freshly built bean replaces any event already stored on the transaction.
				MPMEvent mpmEvent = createMPMEvent(pacsEvent);
				array[0].setMPMEvnt(mpmEvent);
			} else {
				if (array.length > 0 && array[0].getMPMEvnt() != null)
					array[0].unsetMPMEvnt();
			}
		}

	}

	@SuppressWarnings("deprecation")
	private PacsEvent populatePacsEvent(MPMEvent mpmEvent) {
		PacsEvent pacsEvent = null;
		if (mpmEvent != null) {
			pacsEvent = new PacsEvent();
			pacsEvent.setName(mpmEvent.getName());
			pacsEvent.setDescription(mpmEvent.getDescription());
			pacsEvent.setChargeIndicator(mpmEvent.getChargeIndicator());
			pacsEvent.setAdditionalReason(getAdditionalReason(mpmEvent));
			pacsEvent.setSource(mpmEvent.getSource());
		}

		return pacsEvent;
	}

	/**
	 * Returns null, not an empty list, when the event has no reasons. Each entry's code is copied;
	 * the reason text is copied only when not blank, so a blank reason stays unset on the
	 * PacsAdditionalReason.
	 */
	private List<PacsAdditionalReason> getAdditionalReason(MPMEvent mpmEvent) {
		AdditionalReason[] reasonArray = mpmEvent.getAdtnlrsnArray();

		List<PacsAdditionalReason> additionalReasons = null;
		if (reasonArray != null && reasonArray.length > 0) {
			additionalReasons = new ArrayList<PacsAdditionalReason>();
			for (int i = 0; i < reasonArray.length; i++) {
				String reason = "";
				PacsAdditionalReason pacsAdditionalReason = new PacsAdditionalReason();
				reason = reasonArray[i].getReason();
				pacsAdditionalReason.setCode(reasonArray[i].getCode());
				if (!Text.isBlank(reason)) {
					pacsAdditionalReason.setReason(reasonArray[i].getReason());
				}
				additionalReasons.add(pacsAdditionalReason);
			}
		}

		return additionalReasons;

	}

	/**
	 * The charge indicator is written only when true, so a false indicator leaves the element
	 * absent instead of holding false. Example: a PacsEvent whose isChargeIndicator() is false
	 * produces an MPMEvent with no charge indicator.
	 */
	private MPMEvent createMPMEvent(PacsEvent pacsEvent) {
		MPMEvent mpmEvent = null;
		if (pacsEvent != null) {

			mpmEvent = MPMEvent.Factory.newInstance();
			mpmEvent.setName(pacsEvent.getName());
			mpmEvent.setDescription(pacsEvent.getDescription());
			if (pacsEvent.isChargeIndicator()) {
				mpmEvent.setChargeIndicator(pacsEvent.isChargeIndicator());
			}

			// Receives null when the event has no reasons; the bean array is built by the overload
			// getAdditionalReason(PacsEvent).
			mpmEvent.setAdtnlrsnArray(getAdditionalReason(pacsEvent));
			mpmEvent.setSource(pacsEvent.getSource());

		}

		return mpmEvent;
	}

	/**
	 * Sizes the array from the list and fills it in iteration order. Blank reasons are left out,
	 * as in the reverse conversion, so a round trip keeps the codes and the non-blank reasons.
	 */
	private AdditionalReason[] getAdditionalReason(PacsEvent pacsEvent) {
		List<PacsAdditionalReason> additionalReason = pacsEvent.getAdditionalReason();
		AdditionalReason[] reasonArray = null;
		if (additionalReason != null && additionalReason.size() > 0) {

			Iterator<PacsAdditionalReason> iter = additionalReason.iterator();
			reasonArray = new AdditionalReason[additionalReason.size()];
			int i = 0;
			while (iter.hasNext()) {
				PacsAdditionalReason pacsAdditionalReason = iter.next();
				String code = pacsAdditionalReason.getCode();
				String reason = pacsAdditionalReason.getReason();

				reasonArray[i] = AdditionalReason.Factory.newInstance();
				reasonArray[i].setCode(code);
				if (!Text.isBlank(reason)) {
					reasonArray[i].setReason(reason);
				}
				i++;
			}

		}
		return reasonArray;
	}

	@Override
	public String getLocalInstrument() {
		return ((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter).getLocalInstrument();
	}

	@Override
	public String getLocalInstrumentCode() {

		return pacsDocumentAdapter.getLocalInstrumentCode();
	}

	@Override
	public void setSettlementMethod(String settlementMethod) {
		// Passed to the generic document adapter. Unlike setOriginalTxSettlementMethod, no code
		// check happens in this class.
		pacsDocumentAdapter.setSettlementMethod(settlementMethod);
	}

	@Override
	public void setRequestedCollectionDate(Calendar requestedCollectionDate) {
		pacsDocumentAdapter.setRequestedCollectionDate(requestedCollectionDate);
	}

	@Override
	public void setOriginalTransactionReferenceCreditorSchemeId(String id) {

		pacsDocumentAdapter.setOriginalTransactionReferenceCreditorSchemeId(id);
	}

	@Override
	public void setOriginalTransactionReferenceCreditorSchemeName(String name) {

		pacsDocumentAdapter.setOriginalTransactionReferenceCreditorSchemeName(name);
	}

	@Override
	public void setInstructingAgentBIC(String instructingAgentBIC) {
		pacsDocumentAdapter.setInstructingAgentBIC(instructingAgentBIC);
	}

	@Override
	public void setInstructedAgentBIC(String instructedAgentBIC) {
		pacsDocumentAdapter.setInstructedAgentBIC(instructedAgentBIC);
	}

	@Override
	public UserDefinedFieldContent getUserDefinedFieldContent() {
		UserDefinedFieldContent content = new UserDefinedFieldContent();

		PaymentTransactionInformation3 transactionInformation = ((DocumentDocument) pacsDocumentAdapter
				.getPacsDocument()).getDocument().getPacs00600101().getTxInfArray(0);

		UserDefinedFields userDefinedFields = transactionInformation.getUsrDfndFlds();

		if (userDefinedFields != null) {
			UserDefinedField[] array = userDefinedFields.getUsrDfndFldArray();
			if (array != null && array.length > 0) {

				for (UserDefinedField u : array) {
					content.add(u.getName(), u.getValue());

				}
			}
		}
		return content;
	}

	@Override
	public List<String> getReasonInformation() {
		List<String> cancellationReasonInfo = new ArrayList<String>();
		Pacs00600101 cancObj = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
				.getPacs00600101();
		PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();

		PaymentTransactionInformation3 paymentTxInfo = txInfAndStsArray[0];

		if (paymentTxInfo != null) {
			CancellationReasonInformation1[] reasonInfoArray = paymentTxInfo.getCxlRsnInfArray();
			String reasonInfoStr = null;

			if (reasonInfoArray != null && reasonInfoArray.length > 0) {
				for (int i = 0; i < reasonInfoArray.length; i++) {
					reasonInfoStr = reasonInfoArray[i].toString();
					cancellationReasonInfo.add(reasonInfoStr);
				}

			}
		}
		return cancellationReasonInfo;
	}

	@Override
	public void setReasonInformation(List<String> reasonInformation) {
		// Each string is parsed as a CancellationReasonInformation1 fragment, and the parsed list
		// replaces the first transaction's whole CxlRsnInf array. A null or empty list keeps the
		// existing reasons. One string that cannot be parsed stops the call before the array is
		// replaced, and the error is only logged.
		try {
			if (reasonInformation == null || reasonInformation.size() == 0) {
				return;
			}

			List<CancellationReasonInformation1> parsedReasonInfoList = new ArrayList<CancellationReasonInformation1>();

			Pacs00600101 cancObj = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
					.getPacs00600101();
			PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();

			PaymentTransactionInformation3 paymentTxInfo = txInfAndStsArray[0];

			if (paymentTxInfo == null) {
				paymentTxInfo = cancObj.addNewTxInf();
			}

			CancellationReasonInformation1 objReasonInfo = null;
			for (String reason : reasonInformation) {

				objReasonInfo = CancellationReasonInformation1.Factory.parse(reason);
				parsedReasonInfoList.add(objReasonInfo);

			}

			paymentTxInfo.setCxlRsnInfArray(parsedReasonInfoList
					.toArray(new CancellationReasonInformation1[parsedReasonInfoList.size()]));

		} catch (XmlException e) {
			logger.error("Unable to parse reason information array", e);
		}
	}

	@Override
	public void setUserDefinedFields(String name, String value) {

		PaymentTransactionInformation3[] array = ((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter).getPaymentTransactionInformation();
		
		if (array != null && array.length > 0) {
			for ( int i = 0; i < array.length; i++){
				PaymentTransactionInformation3 paymentObject = array[i];
				if (paymentObject.getUsrDfndFlds() == null)
					paymentObject.addNewUsrDfndFlds();
				UserDefinedField[] userDefinedFieldArray = paymentObject.getUsrDfndFlds().getUsrDfndFldArray();
				boolean isDuplicateName = false;
				for (int j = 0; j < userDefinedFieldArray.length; j++) {
					// Names match exactly and case-sensitively through String.equals; a field with
					// a null name would make this comparison throw.
					if(userDefinedFieldArray[j].getName().equals(name)) {
						userDefinedFieldArray[j].setValue(value);
						isDuplicateName = true;	
					}
					
				}
				if (isDuplicateName == false){
					UserDefinedField userDefinedField = paymentObject.getUsrDfndFlds().addNewUsrDfndFld();
					userDefinedField.setName(name);
					userDefinedField.setValue(value);
				}
				
			}
		}
	}

	/**
	 * From here on, calls go unchanged to cancDocumentAdapter, which reads or writes the values.
	 */
	@Override
	public String getInstgAgtFinInstnIdClrSysMmbId() {

		return cancDocumentAdapter.getInstgAgtFinInstnIdClrSysMmbId();
	}

	@Override
	public String getInstgAgtFinInstnIdNmAndAdr() {

		return cancDocumentAdapter.getInstgAgtFinInstnIdNmAndAdr();
	}

	@Override
	public String getInstdAgtFinInstnIdClrSysMmbId() {

		return cancDocumentAdapter.getInstdAgtFinInstnIdClrSysMmbId();
	}

	@Override
	public String getInstdAgtFinInstnIdNmAndAdr() {

		return cancDocumentAdapter.getInstdAgtFinInstnIdNmAndAdr();
	}

	@Override
	public String getOriginalInstructorId() {

		return cancDocumentAdapter.getOriginalInstructorId();
	}

	@Override
	public String getOriginalMessageId() {

		return cancDocumentAdapter.getOriginalMessageId();
	}

	@Override
	public Calendar getOriginalCreationDateTime() {

		return cancDocumentAdapter.getOriginalCreationDateTime();
	}

	@Override
	public void setInstructingAgentClearingSystemMemberid(String id) {

		cancDocumentAdapter.setInstructingAgentClearingSystemMemberid(id);
	}

	@Override
	public void setInstructingAgentClearingSystemMemberName(String name) {

		cancDocumentAdapter.setInstructingAgentClearingSystemMemberName(name);
	}

	@Override
	public void setInstructedAgentClearingSystemMemberid(String id) {

		cancDocumentAdapter.setInstructedAgentClearingSystemMemberid(id);
	}

	@Override
	public void setInstructedAgentClearingSystemMemberName(String name) {

		cancDocumentAdapter.setInstructedAgentClearingSystemMemberName(name);
	}

	@Override
	public void setOriginalInstructorId(String id) {

		cancDocumentAdapter.setOriginalInstructorId(id);
	}

	@Override
	public void setOrgnlInstdAmtCcy(String ccy) {

		cancDocumentAdapter.setOrgnlInstdAmtCcy(ccy);
	}

	@Override
	public void setOrgnlInstdAmtValue(BigDecimal amount) {

		cancDocumentAdapter.setOrgnlInstdAmtValue(amount);
	}

	@Override
	public void setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdBic(String bic, String agentType) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdBic(bic, agentType);
	}

	@Override
	public void setOrgnlCdtrOrDbtrAgtAcctPrtryAcctId(String id, String agentType) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrAgtAcctPrtryAcctId(id, agentType);
	}

	@Override
	public void setOrgnlCdtrOrDbtrAcctIdPrtryAcctId(String id, String agentType) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrAcctIdPrtryAcctId(id, agentType);
	}

	@Override
	public void setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdClrSysMmbldId(String id, String agentType) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdClrSysMmbldId(id, agentType);
	}

	@Override
	public void setOrgnlCdtrOrDbtrAgtFinInstnCmbndIdNm(String name, String agentType) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrAgtFinInstnCmbndIdNm(name, agentType);
	}

	@Override
	public void setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrCtry(String country, String agentType) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrCtry(country, agentType);
	}

	@Override
	public void setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrLine(String addressLine, String agentType) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrLine(addressLine, agentType);
	}

	@Override
	public void setOrgnlCdtrOrDbtrOrgIdBic(String bic, String partyType) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrOrgIdBic(bic, partyType);
	}

	@Override
	public void setOrgnlCdtrOrDbtrOrgIdDuns(String duns, String partyType) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrOrgIdDuns(duns, partyType);
	}

	@Override
	public void setOrgnlCdtrOrDbtrOrgIdUSCHU(String uschu, String partyType) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrOrgIdUSCHU(uschu, partyType);
	}

	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdPssptNb(String pssptNb, String partyType) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrPrvtIdPssptNb(pssptNb, partyType);
	}

	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdTaxIdNb(String taxIdNb, String partyType) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrPrvtIdTaxIdNb(taxIdNb, partyType);
	}

	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdDrvrsLicNb(String drvrsLicNb, String partyType) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrPrvtIdDrvrsLicNb(drvrsLicNb, partyType);
	}

	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdAlnRegnNb(String alnRegnNb, String partyType) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrPrvtIdAlnRegnNb(alnRegnNb, partyType);
	}

	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdMplyrIdNb(String mplyrIdNb, String partyType) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrPrvtIdMplyrIdNb(mplyrIdNb, partyType);
	}

	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdOthrId(String othrId, String partyType) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrPrvtIdOthrId(othrId, partyType);
	}

	@Override
	public void setOrgnlCdtrOrDbtrPrtryIdId(String id, String partyType) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrPrtryIdId(id, partyType);
	}

	@Override
	public void setOrgnlCdtrOrDbtrPstlAdrCtry(String country, String partyType) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrPstlAdrCtry(country, partyType);
	}

	@Override
	public void setOrgnlCdtrOrDbtrPstlAdrLine(String addressLine, String partyType) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrPstlAdrLine(addressLine, partyType);
	}

	@Override
	public void setOriginalCreditorOrDebtorName(String name, String partyType) {

		cancDocumentAdapter.setOriginalCreditorOrDebtorName(name, partyType);
	}

	@Override
	public void setOrgnlRmtInfUstrd(String ustrd, int index) {

		cancDocumentAdapter.setOrgnlRmtInfUstrd(ustrd, index);
	}

	@Override
	public BigDecimal getOrgnlInstdAmt() {

		return cancDocumentAdapter.getOrgnlInstdAmt();
	}

	@Override
	public String getOrgnlInstdAmtCcy() {

		return cancDocumentAdapter.getOrgnlInstdAmtCcy();
	}

	@Override
	public String getCdtrAgtCmbndIdBic() {

		return cancDocumentAdapter.getCdtrAgtCmbndIdBic();
	}

	@Override
	public String getCdtrAgtCmbndIdClrsysMmbId() {

		return cancDocumentAdapter.getCdtrAgtCmbndIdClrsysMmbId();
	}

	@Override
	public String getCdtrAgtAcctIdPrptyAcctId() {

		return cancDocumentAdapter.getCdtrAgtAcctIdPrptyAcctId();
	}

	@Override
	public String getCdtrAgtCmbndIdName() {

		return cancDocumentAdapter.getCdtrAgtCmbndIdName();
	}

	@Override
	public List<String> getCdtrAgtCmbndIdPstlAdrAdrLine() {

		return cancDocumentAdapter.getCdtrAgtCmbndIdPstlAdrAdrLine();
	}

	@Override
	public boolean hasCdtrAgt() {

		return cancDocumentAdapter.hasCdtrAgt();
	}

	@Override
	public boolean hasCdtrAgtAcct() {

		return cancDocumentAdapter.hasCdtrAgtAcct();
	}

	@Override
	public String getDbtrAgtCmbndIdBic() {

		return cancDocumentAdapter.getDbtrAgtCmbndIdBic();
	}

	@Override
	public String getDbtrAgtCmbndIdClrsysMmbId() {

		return cancDocumentAdapter.getDbtrAgtCmbndIdClrsysMmbId();
	}

	@Override
	public String getDbtrAgtAcctIdPrptyAcctId() {

		return cancDocumentAdapter.getDbtrAgtAcctIdPrptyAcctId();
	}

	@Override
	public String getDbtrAgtCmbndIdName() {

		return cancDocumentAdapter.getDbtrAgtCmbndIdName();
	}

	@Override
	public List<String> getDbtrAgtCmbndIdPstlAdrAdrLine() {

		return cancDocumentAdapter.getDbtrAgtCmbndIdPstlAdrAdrLine();
	}

	@Override
	public boolean hasDbtrAgt() {

		return cancDocumentAdapter.hasDbtrAgt();
	}

	@Override
	public boolean hasDbtrAgtAcct() {

		return cancDocumentAdapter.hasDbtrAgtAcct();
	}

	@Override
	public String getCdtrOrgIdBic() {

		return cancDocumentAdapter.getCdtrOrgIdBic();
	}

	@Override
	public String getCdtrOrgIdUSCHU() {

		return cancDocumentAdapter.getCdtrOrgIdUSCHU();
	}

	@Override
	public String getCdtrOrgIdDUNS() {

		return cancDocumentAdapter.getCdtrOrgIdDUNS();
	}

	@Override
	public String getCdtrOrgIdPrtryId() {

		return cancDocumentAdapter.getCdtrOrgIdPrtryId();
	}

	@Override
	public String getCdtridPrvtIdPssptNb() {

		return cancDocumentAdapter.getCdtridPrvtIdPssptNb();
	}

	@Override
	public String getCdtridPrvtIdTaxIdNb() {

		return cancDocumentAdapter.getCdtridPrvtIdTaxIdNb();
	}

	@Override
	public String getCdtridPrvtIdDrvrsLicNb() {

		return cancDocumentAdapter.getCdtridPrvtIdDrvrsLicNb();
	}

	@Override
	public String getCdtridPrvtIdAlinRegnNb() {

		return cancDocumentAdapter.getCdtridPrvtIdAlinRegnNb();
	}

	@Override
	public String getCdtridPrvtIdOthrId() {

		return cancDocumentAdapter.getCdtridPrvtIdOthrId();
	}

	@Override
	public String getCdtridPrvtIdOthr() {

		return cancDocumentAdapter.getCdtridPrvtIdOthr();
	}

	@Override
	public List<String> getCdtrPstlAdrAdrLines() {

		return cancDocumentAdapter.getCdtrPstlAdrAdrLines();
	}

	@Override
	public String getCdtrAcctIdPrtryAcctId() {

		return cancDocumentAdapter.getCdtrAcctIdPrtryAcctId();
	}

	@Override
	public boolean hasCdtr() {

		return cancDocumentAdapter.hasCdtr();
	}

	@Override
	public String getCdtrNm() {

		return cancDocumentAdapter.getCdtrNm();
	}

	@Override
	public String getDbtrOrgIdBic() {

		return cancDocumentAdapter.getDbtrOrgIdBic();
	}

	@Override
	public String getDbtrOrgIdUSCHU() {

		return cancDocumentAdapter.getDbtrOrgIdUSCHU();
	}

	@Override
	public String getDbtrOrgIdDUNS() {

		return cancDocumentAdapter.getDbtrOrgIdDUNS();
	}

	@Override
	public String getDbtrOrgIdPrtryId() {

		return cancDocumentAdapter.getDbtrOrgIdPrtryId();
	}

	@Override
	public String getDbtridPrvtIdPssptNb() {

		return cancDocumentAdapter.getDbtridPrvtIdPssptNb();
	}

	@Override
	public String getDbtridPrvtIdTaxIdNb() {

		return cancDocumentAdapter.getDbtridPrvtIdTaxIdNb();
	}

	@Override
	public String getDbtridPrvtIdDrvrsLicNb() {

		return cancDocumentAdapter.getDbtridPrvtIdDrvrsLicNb();
	}

	@Override
	public String getDbtridPrvtIdAlinRegnNb() {

		return cancDocumentAdapter.getDbtridPrvtIdAlinRegnNb();
	}

	@Override
	public String getDbtridPrvtIdOthrId() {

		return cancDocumentAdapter.getDbtridPrvtIdOthrId();
	}

	@Override
	public String getDbtridPrvtIdOthr() {

		return cancDocumentAdapter.getDbtridPrvtIdOthr();
	}

	@Override
	public List<String> getDbtrPstlAdrAdrLines() {

		return cancDocumentAdapter.getDbtrPstlAdrAdrLines();
	}

	@Override
	public String getDbtrAcctIdPrtryAcctId() {

		return cancDocumentAdapter.getDbtrAcctIdPrtryAcctId();
	}

	@Override
	public boolean hasDbtr() {

		return cancDocumentAdapter.hasDbtr();
	}

	@Override
	public String getDbtrNm() {

		return cancDocumentAdapter.getDbtrNm();
	}

	@Override
	public List<String> getRmtInfUstrd() {

		return cancDocumentAdapter.getRmtInfUstrd();
	}

	@Override
	public String getCdtrIdPrvtIdMplyrId() {

		return cancDocumentAdapter.getCdtrIdPrvtIdMplyrId();
	}

	@Override
	public String getDbtrIdPrvtIdMplyrId() {

		return cancDocumentAdapter.getDbtrIdPrvtIdMplyrId();
	}

	@Override
	public void setOrgnlIntrBnkSttlmAmt(BigDecimal amount) {

		cancDocumentAdapter.setOrgnlIntrBnkSttlmAmt(amount);
	}

	@Override
	public void setOrgnlIntrBnkSttlmAmtCcy(String ccy) {

		cancDocumentAdapter.setOrgnlIntrBnkSttlmAmtCcy(ccy);
	}

	@Override
	public String getUserDefinedFields(String name) {
		return cancDocumentAdapter.getUserDefinedFields(name);
	}

	@Override
	public String getCdtrPstlAdrCtry() {

		return cancDocumentAdapter.getCdtrPstlAdrCtry();
	}

	@Override
	public String getDbtrPstlAdrCtry() {

		return cancDocumentAdapter.getDbtrPstlAdrCtry();
	}

	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry() {

		return cancDocumentAdapter.getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry();
	}

	@Override
	public String getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry() {

		return cancDocumentAdapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry();
	}

	/**
	 * Returns the same value as getInstgAgtFinInstnIdClrSysMmbId, read through the same document
	 * adapter method.
	 */
	@Override
	public String getGrpHdrInstgAgtClrSysMemId() {

		return cancDocumentAdapter.getInstgAgtFinInstnIdClrSysMmbId();
	}

	/**
	 * Returns the same value as getInstdAgtFinInstnIdClrSysMmbId.
	 */
	@Override
	public String getGrpHdrInstdAgtClrSysMemId() {

		return cancDocumentAdapter.getInstdAgtFinInstnIdClrSysMmbId();
	}

	/**
	 * Alias of getCdtridPrvtIdDrvrsLicNb under a second spelling of the name.
	 */
	@Override
	public String getCdtrIdPrvtIdDrvrsLicNb() {

		return cancDocumentAdapter.getCdtridPrvtIdDrvrsLicNb();
	}

	/**
	 * Alias of getCdtridPrvtIdOthrId.
	 */
	@Override
	public String getCdtrIdPrvtIdOthrId() {

		return cancDocumentAdapter.getCdtridPrvtIdOthrId();
	}

	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdCstmrNb(String customerNum, String creditorOrDebtor) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrPrvtIdCstmrNb(customerNum, creditorOrDebtor);
	}

	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdIdntyCardNb(String identityCardNum, String creditorOrDebtor) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrPrvtIdIdntyCardNb(identityCardNum, creditorOrDebtor);
	}

	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdSclSctyNb(String socialSecurityNum, String creditorOrDebtor) {

		cancDocumentAdapter.setOrgnlCdtrOrDbtrPrvtIdSclSctyNb(socialSecurityNum, creditorOrDebtor);
	}
	
	/**
	 * Writes through the same document adapter method as setOriginalMessageCreationDateTime.
	 */
	public void setOriginalCreationDateTime(Calendar originalCreationDateTime){
		cancDocumentAdapter.setOriginalMessageCreationDateTime(originalCreationDateTime);
	}
	@Override
	public String getInstdAgntBIC() {
		return cancDocumentAdapter.getInstdAgtBIC();
	}

	/**
	 * Calls the same document adapter method as setInstructedAgentBIC, but through
	 * cancDocumentAdapter.
	 */
	public void setInstdAgntBIC(String instuctedAgentBIC) {
		cancDocumentAdapter.setInstructedAgentBIC(instuctedAgentBIC);

	}

	@Override
	public String getInstgAgntBIC() {
		return cancDocumentAdapter.getInstgAgtBIC();
	}

	/**
	 * Calls the same document adapter method as setInstructingAgentBIC, but through
	 * cancDocumentAdapter.
	 */
	public void setInstgAgntBIC(String instructingAgentBIC) {
		cancDocumentAdapter.setInstructingAgentBIC(instructingAgentBIC);
	}
	
	/**
	 * The group header BICs for the debtor and creditor agents are placed by the document adapter.
	 */
	@Override
	public void setGrpHdrDbtrAgtBIC(String bic)
	{
		cancDocumentAdapter.setGrpHdrDbtrAgtBIC(bic);
	}
	
	@Override
	public void setGrpHdrCdtrAgtBIC(String bic)
	{
		cancDocumentAdapter.setGrpHdrCdtrAgtBIC(bic);
	}
}
