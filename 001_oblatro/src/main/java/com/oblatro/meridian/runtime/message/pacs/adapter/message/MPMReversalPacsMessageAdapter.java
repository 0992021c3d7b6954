/*
 * Adapts a pacs reversal XML message (the FIToFIPmtRvsl document types) to the generic pacs
 * message interface inherited from AbstractPacsMessageAdapter. Group-level reads and writes go to
 * an MPMReversalPacsDocumentAdapter. Transaction-level ones work on the first
 * PaymentTransactionInformation29 (TxInf) entry, and most setters create that entry on demand.
 * Setters for the original transaction also create OrgnlTxRef and its nested elements lazily, and
 * most of them ignore blank input so existing values stay. Mandate data in the direct debit schema
 * types (the x01 package) is reparsed into the reversal types, and its amendment details are
 * copied element by element through the combine helpers.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMReversalPacsDocumentAdapter;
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

import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.AmendmentInformationDetails1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DateAndPlaceOfBirth;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.GenericIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.GenericIdentification4;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.MandateRelatedInformation1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.NameAndAddress7;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.Party2Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PostalAddress1;

import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.AccountIdentification4Choice;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.ActiveCurrencyAndAmount;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.ActiveOrHistoricCurrencyAndAmount;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.AdditionalReason;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.AddressType2Code;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.AmendmentInformationDetails6;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification4;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.CashAccount16;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.ChargeBearerType1Code;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.ChargesInformation5;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification2;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification7;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.Frequency1Code;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.GenericFinancialIdentification1;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.GenericPersonIdentification1;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.ISODate;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.MPMEvent;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.MandateRelatedInformation6;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.OrganisationIdentification4;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.OriginalTransactionReference13;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.Party6Choice;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.PartyIdentification32;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.PaymentTransactionInformation29;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.PaymentTypeInformation22;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.PersonIdentification5;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.PersonIdentificationSchemeName1Choice;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.PostalAddress6;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.ReversalReasonInformation6;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.SequenceType1Code;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.ServiceLevel8Choice;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.SettlementInformation13;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.SettlementMethod1Code;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.UserDefinedField;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.UserDefinedFields;

public class MPMReversalPacsMessageAdapter extends AbstractPacsMessageAdapter {

	/**
	 * Shared logger; only the XML parse failure paths in the mandate, reason and charges setters
	 * write to it.
	 */
	private static final Logger logger = Logger.getLogger(MPMReversalPacsMessageAdapter.class);
	
	/**
	 * Namespace of the direct debit schema. setMandateRelatedInformation rewrites it to
	 * REVERSAL_NAMESPACE while loading, so the same text can be parsed as the reversal mandate
	 * type.
	 */
	private final String DIRECT_DEBIT_NAMESPACE = "urn:iso:std:iso:20022:tech:xsd:pacs.003.001.01MPM";
	private final String REVERSAL_NAMESPACE = "urn:iso:std:iso:20022:tech:xsd:pacs.007.001.02MPM";
	
	/**
	 * Typed view of the inherited pacsDocumentAdapter, assigned in the constructor. Most methods
	 * below use it, while a few cast pacsDocumentAdapter again; both refer to the same object.
	 */
	MPMReversalPacsDocumentAdapter reversalDocumentAdapter = null;
	
	/**
	 * Message carried by every UnsupportedOperationException this adapter throws for cancellation,
	 * transaction status and creditor account setters.
	 */
	public static final String NOT_SUPPORTED_BY_RVSL_EXCEPTION_MSG =	"This operation is not valid on a Reversal Message ";

	public MPMReversalPacsMessageAdapter(XmlMessage pacsMessage) {
		super(pacsMessage);
		// Field initializers run after super() returns, so the field is null here and the
		// inherited adapter is downcast once. A document adapter of any other type fails with
		// ClassCastException at construction.
		if (reversalDocumentAdapter == null)
			reversalDocumentAdapter = (MPMReversalPacsDocumentAdapter) pacsDocumentAdapter; 
	}

	/**
	 * Reversals expose no service level or bank operation type through this adapter, so both
	 * getters return EMPTY_STRING instead of null.
	 */
	public String getServiceLevel() {
		return EMPTY_STRING;
	}

	public String getBankOperationType() {
		return EMPTY_STRING;
	}

	/**
	 * Goes through the document adapter, and getReversalId reads back through it too.
	 * setTransactionId, below, writes RvslId directly on the first TxInf entry instead.
	 */
	public void setReversalId(String reversalId) {
		((MPMReversalPacsDocumentAdapter)pacsDocumentAdapter).setReversalId(reversalId);
	}

	public String getReversalId() {
		return ((MPMReversalPacsDocumentAdapter)pacsDocumentAdapter).getReversalId();
	}

	/**
	 * Currency and value both come from the reversed interbank settlement amount that the document
	 * adapter returns, so both calls require that element to be present.
	 */
	public String getInterBankSettlementCcy() {
		return ((MPMReversalPacsDocumentAdapter)pacsDocumentAdapter).getRvsdIntrBkSttlmAmt().getCcy();
	}

	public BigDecimal getInterBankSettlementAmtValue() {
		return ((MPMReversalPacsDocumentAdapter)pacsDocumentAdapter).getRvsdIntrBkSttlmAmt().getBigDecimalValue();
	}

	/**
	 * Returns EMPTY_STRING rather than null when there is no TxInf entry; otherwise returns the
	 * OrgnlTxId of the first entry, which is null when that element is unset.
	 */
	public String getOriginalTransactionId() {
		if(!validateIfPaymentTransactionInformation29Exists()){
			return EMPTY_STRING;
		}
		PaymentTransactionInformation29 paymentTxInfo = reversalDocumentAdapter.getTxInfFirstElement();
		return paymentTxInfo.getOrgnlTxId();
	}

	public String[] getGroupReversalReasonInfo() {
		return reversalDocumentAdapter.getGroupReversalReasonInfo();
	}
	
	/**
	 * Shared guard for the getters: true only when the document holds at least one TxInf entry, so
	 * getTxInfFirstElement can be used afterwards.
	 */
	private boolean validateIfPaymentTransactionInformation29Exists() {
		boolean exists = false;
		PaymentTransactionInformation29[] pymtTxInfo29Arr = reversalDocumentAdapter.getTxInfArr();
		exists = (pymtTxInfo29Arr != null) && (pymtTxInfo29Arr.length >= 1);
		return exists;
	}

	/**
	 * Null names are ignored. Writing a name removes any originator Id, and setOriginatorBIC
	 * removes the name, so whichever of the two runs last decides how the originator of the first
	 * reversal reason is identified.
	 */
	@Override
	public void setOriginatorName(String name) {
		if(name == null){
			return;
		}
		PaymentTransactionInformation29 paymentTxInfo = reversalDocumentAdapter.getTxInfFirstElement();

		// Only the first reversal reason entry receives an originator; when there is no first
		// TxInf, nothing is written.
		if(paymentTxInfo != null && paymentTxInfo.getRvslRsnInfArray(0) != null){
			if(paymentTxInfo.getRvslRsnInfArray(0).getOrgtr() == null){
				paymentTxInfo.getRvslRsnInfArray(0).addNewOrgtr();
			}

			paymentTxInfo.getRvslRsnInfArray(0).getOrgtr().setNm(name);
			paymentTxInfo.getRvslRsnInfArray(0).getOrgtr().unsetId();
		}
	}

	@Override
	public void setOriginatorBIC(String bic) {
		if(bic == null){
			return;
		}
		
		PaymentTransactionInformation29 paymentTxInfo = reversalDocumentAdapter.getTxInfFirstElement();
		
		// Builds Orgtr, Id and OrgId one level at a time where absent, then stores the BIC in
		// BICOrBEI; other data already under OrgId is kept.
		if(paymentTxInfo != null && paymentTxInfo.getRvslRsnInfArray().length > 0 && paymentTxInfo.getRvslRsnInfArray(0) != null){
			if(paymentTxInfo.getRvslRsnInfArray(0).getOrgtr() == null){
				paymentTxInfo.getRvslRsnInfArray(0).addNewOrgtr();
			}

			if(paymentTxInfo.getRvslRsnInfArray(0).getOrgtr().getId() == null){
				paymentTxInfo.getRvslRsnInfArray(0).getOrgtr().addNewId();
			}

			if(paymentTxInfo.getRvslRsnInfArray(0).getOrgtr().getId().getOrgId() == null){
				paymentTxInfo.getRvslRsnInfArray(0).getOrgtr().getId().addNewOrgId();
			}
			paymentTxInfo.getRvslRsnInfArray(0).getOrgtr().getId().getOrgId().setBICOrBEI(bic);

			// Name and Id are kept exclusive: once the BIC is stored, any originator name is
			// removed.
			if(paymentTxInfo.getRvslRsnInfArray(0).getOrgtr().getNm()!= null){
				paymentTxInfo.getRvslRsnInfArray(0).getOrgtr().unsetNm();
			}
		}
		
	}
	
	/**
	 * Collects one code per reversal reason of the first TxInf, taking the proprietary reason and
	 * falling back to Cd only when Prtry is null; a reason holding only Cd yields that Cd. Returns
	 * null, never an empty array, when there is no TxInf or no reason entry.
	 */
	public String[] getReversalInfoReasonCode()
	{
		if(!validateIfPaymentTransactionInformation29Exists()){
			return null;
		}
		
		PaymentTransactionInformation29 pymtTxInfo29 = reversalDocumentAdapter.getTxInfFirstElement();
		
		ReversalReasonInformation6[] rvslRsnInfoArr = pymtTxInfo29.getRvslRsnInfArray();
		
		if((rvslRsnInfoArr != null) && rvslRsnInfoArr.length >= 1)
        {
			String[] reason = new String[rvslRsnInfoArr.length];
			for (int i = 0; i < rvslRsnInfoArr.length; i++) {
				// The result array keeps the order of the reason entries, so index i always
				// describes the i-th RvslRsnInf.
				reason[i] = rvslRsnInfoArr[i].getRsn().getPrtry();
				if (reason[i] == null)
					reason[i] = rvslRsnInfoArr[i].getRsn().getCd();
			}	
			return reason;
        }
		
		return null;
	}
	
	/**
	 * Maps each reason key to its AddtlInf lines joined with newlines; AddtlInf "a" and "b" give
	 * "a\nb". The key is Prtry, or Cd when Text.isBlank reports Prtry blank. Entries sharing a key
	 * replace earlier ones, because HashMap.put overwrites. Returns null when there is no TxInf or
	 * no reason entry.
	 */
	@Override
	public Map<String,String> getReversalReasonInfo()
	{
		if(!validateIfPaymentTransactionInformation29Exists()){
			return null;
		}
		
		PaymentTransactionInformation29 pymtTxInfo29 = reversalDocumentAdapter.getTxInfFirstElement();
		
		ReversalReasonInformation6[] rvslRsnInfoArr = pymtTxInfo29.getRvslRsnInfArray();
		
		if((rvslRsnInfoArr != null) && rvslRsnInfoArr.length >= 1)
        {
			Map<String,String> rvslReasonInfoMap = new HashMap<String,String>();
			
			ReversalReasonInformation6 rvslRsnInfo;
			String reason = "";
			String reasonInfo = "";

			for (int i = 0; i < rvslRsnInfoArr.length; i++) {
				rvslRsnInfo = rvslRsnInfoArr[i];
				reason = rvslRsnInfo.getRsn().getPrtry();
				if (Text.isBlank(reason))
					reason = rvslRsnInfo.getRsn().getCd().toString();

				String[] addtlRsnInfArray = rvslRsnInfo.getAddtlInfArray();
				// Lines are joined in array order, with a newline placed only between lines and
				// none trailing.
				if (addtlRsnInfArray != null && addtlRsnInfArray.length > 0) {
					for (int j = 0; j < addtlRsnInfArray.length; j++) {
						if (j == 0)
							reasonInfo = addtlRsnInfArray[j];
						else
							reasonInfo = reasonInfo + "\n" + addtlRsnInfArray[j];
					}
				}

				rvslReasonInfoMap.put(reason, reasonInfo);
			}
							
			return rvslReasonInfoMap;
        }
		
		return null;
	}


	/**
	 * Chains the first TxInf, its first reversal reason and that reason's originator without null
	 * checks, so all three must exist. A missing or blank name yields EMPTY_STRING.
	 */
	@Override
	public String getOrgtrNm() {
		String nm = reversalDocumentAdapter.getTxInfFirstElement().getRvslRsnInfArray(0).getOrgtr().getNm();
		if(Text.isBlank(nm)){
			return EMPTY_STRING;
		}
		return nm;
	}

	/**
	 * Walks the first TxInf, its first reversal reason and the originator, returning EMPTY_STRING
	 * at the first missing level. Only an organisation BICOrBEI is returned, so an originator
	 * known only by name or by a private id also gives EMPTY_STRING.
	 */
	@Override
	public String getOrgtrId() {
		PaymentTransactionInformation29 firstPymTxInfo29 = reversalDocumentAdapter.getTxInfFirstElement();
		if(firstPymTxInfo29==null)
		{
			return EMPTY_STRING;
		}
		ReversalReasonInformation6 firstRvslRsnInfo6 = firstPymTxInfo29.getRvslRsnInfArray(0);
		if(firstRvslRsnInfo6 == null)
		{
			return EMPTY_STRING;
		}
		PartyIdentification32 orgTr = firstRvslRsnInfo6.getOrgtr();
		if(orgTr == null)
		{
			return EMPTY_STRING;
		}
		else if(orgTr.getId()!= null && orgTr.getId().getOrgId() != null)
		{
			String bicOrBei = orgTr.getId().getOrgId().getBICOrBEI();
			if (Text.isBlank(bicOrBei)) {
				return EMPTY_STRING;
			}
			return bicOrBei;
		}
		return EMPTY_STRING;
	}

	/**
	 * Writes RvslId on the first TxInf and creates that entry when the reversal has none; a null
	 * id is passed on as given.
	 */
	@Override
	public void setTransactionId(String transactionId) {
		PaymentTransactionInformation29 paymentTxInfo = reversalDocumentAdapter.getTxInfFirstElement();
		if (paymentTxInfo == null) {
			paymentTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}

		paymentTxInfo.setRvslId(transactionId);
	}

	@Override
	public void setGroupReversal(Boolean groupReversal) {
		reversalDocumentAdapter.setGroupReversal(groupReversal);	
	}

	/**
	 * This setter and the status, cancellation id and creditor account setters throw
	 * UnsupportedOperationException with NOT_SUPPORTED_BY_RVSL_EXCEPTION_MSG and change no state.
	 */
	public void setGroupCancellation(Boolean groupCancellation) {
		throw new UnsupportedOperationException(NOT_SUPPORTED_BY_RVSL_EXCEPTION_MSG);
	}	

	public void setTransactionStatus(String[] txStatusArray) {
		throw new UnsupportedOperationException(NOT_SUPPORTED_BY_RVSL_EXCEPTION_MSG);
	}

	/**
	 * Original message id, creation time, status id and group-level ids are forwarded unchanged to
	 * the document adapter.
	 */
	public void setOriginalMessageNameId(String originalMessageNameId) {
		reversalDocumentAdapter.setOriginalMessageNameId(originalMessageNameId);
	}

	public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime) {
		reversalDocumentAdapter.setOriginalMessageCreationDateTime(originalMessageCreDateTime);
	}

	public void setCancellationId(String cancellationId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED_BY_RVSL_EXCEPTION_MSG);
	}

	public void setStatusId(String statusId) {
		reversalDocumentAdapter.setStatusId(statusId);
	}

	/**
	 * Gives callers the typed document adapter for document-level operations this class does not
	 * wrap.
	 */
	public MPMReversalPacsDocumentAdapter getReversalPacsDocumentAdapter() {
		return this.reversalDocumentAdapter;
	}
	
	public void setOriginalTransactionIds(String[] originalTxIds) {
		reversalDocumentAdapter.setOriginalTransactionIds(originalTxIds);
	}

	/**
	 * getOriginalTransactionId returns EMPTY_STRING when there is no entry, but this setter
	 * creates the first TxInf when absent before writing OrgnlTxId.
	 */
	public void setOriginalTransactionId(String originalTransactionId) {
		PaymentTransactionInformation29 pymtTxInfo = reversalDocumentAdapter.getTxInfFirstElement();
		if (pymtTxInfo == null) {
			pymtTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}
		pymtTxInfo.setOrgnlTxId(originalTransactionId);
	}

	public void setOriginalMessageId(String originalMessageId) {
		reversalDocumentAdapter.setOriginalMessageId(originalMessageId);
	}


	/**
	 * Both reason code setters forward the whole map to the document adapter; the nested form
	 * keeps the extra map level as given.
	 */
	public void setReasonCodes(Map<String, String> rvslReasonCodes) {
		reversalDocumentAdapter.setReasonCodes(rvslReasonCodes);
	}

	@Override
	public void setReasonCodesNested(Map<String, Map<String, String>> rvslReasonCodes) {
		reversalDocumentAdapter.setReasonCodesNested(rvslReasonCodes);
		
	}

	/**
	 * Stores only the first id of the array, as OrgnlEndToEndId of the first TxInf. A null or
	 * empty array still creates the TxInf entry but writes nothing.
	 */
	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
		PaymentTransactionInformation29 paymentTxInfo = reversalDocumentAdapter.getTxInfFirstElement();
		if (paymentTxInfo == null) {
			paymentTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}

		if(originalEndToEndIds != null && originalEndToEndIds.length > 0){
			paymentTxInfo.setOrgnlEndToEndId(originalEndToEndIds[0]);
		}
	}

	/**
	 * Null dates are ignored. TxInf and OrgnlTxRef are created when missing, but the date is
	 * written only when IntrBkSttlmDt is not yet present, so a repeat call keeps the first value.
	 */
	@Override
	public void setOriginalTxInterbankSettlementDate(Calendar interBankSettlementDate) {
		if(interBankSettlementDate == null){
			return;
		}
		
		PaymentTransactionInformation29 paymentTxInfo = reversalDocumentAdapter.getTxInfFirstElement();
		
		if (paymentTxInfo == null) {
			paymentTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}
		
		OriginalTransactionReference13 originalTxRef = paymentTxInfo.getOrgnlTxRef();
		if(originalTxRef == null){
			originalTxRef = paymentTxInfo.addNewOrgnlTxRef();
		}

		// A new SimpleDateFormat uses the default time zone, so the stored day is the calendar
		// instant as seen in that zone.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = dateFormat.format(interBankSettlementDate.getTime());
		
		ISODate date = originalTxRef.xgetIntrBkSttlmDt();
		if(date == null){
			// Setting the Calendar creates the element. Its lexical value is then replaced with
			// the plain yyyy-MM-dd text, so the stored text is exactly the formatted date.
			originalTxRef.setIntrBkSttlmDt(interBankSettlementDate);
			date = originalTxRef.xgetIntrBkSttlmDt();
			date.setStringValue(dateStr);
		}
	}

	/**
	 * Same pattern as the settlement date: null is ignored, ReqdColltnDt is written only when
	 * absent, and its text is forced to yyyy-MM-dd.
	 */
	@Override
	public void setOriginalTxRequestedCollectionDate(Calendar requestedCollectionDate) {
		if(requestedCollectionDate == null){
			return;
		}

		PaymentTransactionInformation29 paymentTxInfo = reversalDocumentAdapter.getTxInfFirstElement();

		if (paymentTxInfo == null) {
			paymentTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}

		OriginalTransactionReference13 originalTxRef = paymentTxInfo.getOrgnlTxRef();
		if(originalTxRef == null){
			originalTxRef = paymentTxInfo.addNewOrgnlTxRef();
		}
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = dateFormat.format(requestedCollectionDate.getTime());
				
		ISODate date = originalTxRef.xgetReqdColltnDt();
		if(date == null){
			originalTxRef.setReqdColltnDt(requestedCollectionDate);
			date = originalTxRef.xgetReqdColltnDt();
			date.setStringValue(dateStr);
		}

	}
	
	/**
	 * No purpose code is carried on this path; returns EMPTY_STRING.
	 */
	@Override
	public String getPurposeCode() {
		return EMPTY_STRING;
	}
	
	@Override
	public void setCreditorAccount(String creditorAcct) {
		throw new UnsupportedOperationException(NOT_SUPPORTED_BY_RVSL_EXCEPTION_MSG);
	}
	
	/**
	 * Reads the creditor agent BIC from the original transaction reference of the first TxInf.
	 * Returns EMPTY_STRING when any level up to FinInstnId is missing, and null when FinInstnId is
	 * present without a BIC.
	 */
	@Override
	public String getCreditorBIC() {

		PaymentTransactionInformation29 pymtTxInfo29 = reversalDocumentAdapter.getTxInfFirstElement();
		if (pymtTxInfo29 != null) {
			if (pymtTxInfo29.getOrgnlTxRef() != null
					&& pymtTxInfo29.getOrgnlTxRef().getCdtrAgt() != null
					&& pymtTxInfo29.getOrgnlTxRef().getCdtrAgt()
							.getFinInstnId() != null) {
				return pymtTxInfo29.getOrgnlTxRef().getCdtrAgt()
						.getFinInstnId().getBIC();
			}
		}
		return EMPTY_STRING;
	}
	
	/**
	 * Mirror of getCreditorBIC for the debtor agent, with the same EMPTY_STRING and null results.
	 */
	@Override
	public String getDebtorBIC() {
		
		PaymentTransactionInformation29 pymtTxInfo29 = reversalDocumentAdapter.getTxInfFirstElement();
		if(pymtTxInfo29!=null)
		{
			if(pymtTxInfo29.getOrgnlTxRef() !=null && pymtTxInfo29.getOrgnlTxRef().getDbtrAgt() !=null && pymtTxInfo29.getOrgnlTxRef().getDbtrAgt().getFinInstnId() !=null)
			{
				return pymtTxInfo29.getOrgnlTxRef().getDbtrAgt().getFinInstnId().getBIC();
			}
		}
		return EMPTY_STRING;
	}

	/**
	 * Converts the MPMEvnt element of the first TxInf into a PacsEvent; returns null when there is
	 * no TxInf or no event.
	 */
	public PacsEvent getMpmEvent(){
		if(!validateIfPaymentTransactionInformation29Exists()){
			return null;
		}
		
		PaymentTransactionInformation29 pymtTxInfo29 = reversalDocumentAdapter.getTxInfFirstElement();
		MPMEvent mpmEvent = pymtTxInfo29.getMPMEvnt();
		
		if(mpmEvent == null){
			return null;
		}
		
		return populatePacsEvent(mpmEvent);
	}

	/**
	 * Targets the first TxInf and creates it when the array is null or empty. A non-null event
	 * replaces any stored MPMEvnt with a freshly built one, while null removes the element if
	 * present, so passing null clears the event.
	 */
	@Override
	public void setMpmEvent(PacsEvent pacsEvent) {
		PaymentTransactionInformation29[] pymtTxInfoArray = reversalDocumentAdapter.getTxInfArr();
		PaymentTransactionInformation29 pymtTxInfo = null;
		if(pymtTxInfoArray == null || pymtTxInfoArray.length == 0){
			pymtTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		} else {
			pymtTxInfo = pymtTxInfoArray[0];
		}
		
		if( pacsEvent != null ){
			MPMEvent mpmEvent = createMPMEvent(pacsEvent);
			pymtTxInfo.setMPMEvnt(mpmEvent);
		}
		else
		{
			if(pymtTxInfo.getMPMEvnt()!=null)
			pymtTxInfo.unsetMPMEvnt();
		}
	}

	/**
	 * Blank values are ignored. The code is looked up with ChargeBearerType1Code.Enum.forString
	 * and stored on the first TxInf, which is created when the entry array is empty.
	 */
	@Override
	public void setChargeBearer(String chargeBearer) {
		if(Text.isBlank(chargeBearer)){
			return;
		}
		
		PaymentTransactionInformation29[] pymtTxInfoArray = reversalDocumentAdapter.getTxInfArr();
		PaymentTransactionInformation29 pymtTxInfo = null;
		if(pymtTxInfoArray.length > 0 ){
			pymtTxInfo = pymtTxInfoArray[0];
			pymtTxInfo.setChrgBr(ChargeBearerType1Code.Enum.forString(chargeBearer));
		}
		else
		{
			pymtTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
			pymtTxInfo.setChrgBr(ChargeBearerType1Code.Enum.forString(chargeBearer));
		}
	}

	/**
	 * Stores the id under OrgnlTxRef/CdtrSchmeId/Id/PrvtId and creates every missing level on the
	 * way down. Blank ids are ignored.
	 */
	@Override
	public void setCreditorSchemeId(String creditorSchemeId) {
		if(Text.isBlank(creditorSchemeId)){
			return;
		}
		PaymentTransactionInformation29[] pymtTxInfoArray = reversalDocumentAdapter.getTxInfArr();
		PaymentTransactionInformation29 pymtTxInfo = null;
		if(pymtTxInfoArray.length > 0 ){
			pymtTxInfo = pymtTxInfoArray[0];
		}
		else
		{
			pymtTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}
		
		OriginalTransactionReference13 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();
		if(orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}
		
		PartyIdentification32 cdtrSchemeId = orgnlTxRef.getCdtrSchmeId();
		if(cdtrSchemeId == null) {
			cdtrSchemeId = orgnlTxRef.addNewCdtrSchmeId();
		}
		
		Party6Choice id = cdtrSchemeId.getId();
		if(id == null) {
			id = cdtrSchemeId.addNewId();
		}
		
		PersonIdentification5 prvtId = id.getPrvtId();
		if(prvtId == null) {
			prvtId = id.addNewPrvtId();
		}
		
		GenericPersonIdentification1 othr = null;
		GenericPersonIdentification1[] othrArray = prvtId.getOthrArray();
		// Reuses the first Othr when one exists, so repeat calls overwrite the id instead of
		// appending entries.
		if(othrArray != null && othrArray.length > 0) {
			othr = othrArray[0];
		} else {
			othr = prvtId.addNewOthr();
		}
		
		othr.setId(creditorSchemeId);
		
		PersonIdentificationSchemeName1Choice schemeName = othr.getSchmeNm();
		if(schemeName == null) {
			schemeName = othr.addNewSchmeNm();
		}
		// The scheme name is always the proprietary literal SEPA, the same value combinePrivateId
		// writes for copied mandate parties.
		schemeName.setPrtry("SEPA");
	}
	
	/**
	 * Forwards to the document adapter; setOriginalTxSettlementMethod, below, writes to the
	 * original transaction reference instead.
	 */
	@Override
	public void setSettlementMethod(String settlementMethod) {
		reversalDocumentAdapter.setSettlementMethod(settlementMethod);
	}
	
	/**
	 * Writes to the SttlmInf of the original transaction. Only CLRG, COVE, INDA and INGA are
	 * stored; any other nonblank value is ignored without error, although TxInf, OrgnlTxRef and
	 * SttlmInf are still created by then.
	 */
	@Override
	public void setOriginalTxSettlementMethod(String settlementMethod) {
		if(Text.isBlank(settlementMethod)) {
			return;
		}
		
		PaymentTransactionInformation29[] pymtTxInfoArray = reversalDocumentAdapter.getTxInfArr();
		PaymentTransactionInformation29 pymtTxInfo = null;
		if(pymtTxInfoArray.length > 0 ){
			pymtTxInfo = pymtTxInfoArray[0];
		}
		else
		{
			pymtTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}
		
		OriginalTransactionReference13 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();
		if(orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}
		
		SettlementInformation13 sttlmInf = orgnlTxRef.getSttlmInf();
		if(sttlmInf == null) {
			sttlmInf = orgnlTxRef.addNewSttlmInf();
		}
		// Comparing against the string forms of the enum constants means forString below is
		// reached only with one of the listed codes.
		if(settlementMethod.equals(SettlementMethod1Code.CLRG.toString())
				||  settlementMethod.equals(SettlementMethod1Code.COVE.toString())
				||	settlementMethod.equals(SettlementMethod1Code.INDA.toString())
				||	settlementMethod.equals(SettlementMethod1Code.INGA.toString())){
			SettlementMethod1Code.Enum stlmntMthd =
					SettlementMethod1Code.Enum.forString(settlementMethod);
			sttlmInf.setSttlmMtd(stlmntMthd);
		} 
	}
	
	/**
	 * Stores the code as SvcLvl/Cd under the PmtTpInf of the original transaction. PmtTpInf and
	 * SvcLvl are created on first use, and Cd is overwritten on later calls.
	 */
	@Override
	public void setOriginalTxServiceLevel(String serviceLevel) {
		if(Text.isBlank(serviceLevel)) {
			return;
		}
		
		PaymentTransactionInformation29[] pymtTxInfoArray = reversalDocumentAdapter.getTxInfArr();
		PaymentTransactionInformation29 pymtTxInfo = null;
		if(pymtTxInfoArray.length > 0 ){
			pymtTxInfo = pymtTxInfoArray[0];
		}
		else
		{
			pymtTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}
		
		OriginalTransactionReference13 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();
		if(orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}
		
		PaymentTypeInformation22 paymentTypeInfo = orgnlTxRef.getPmtTpInf();
		if(paymentTypeInfo == null) {
			paymentTypeInfo = orgnlTxRef.addNewPmtTpInf();
		}
		
		ServiceLevel8Choice serviceLevelChoice = paymentTypeInfo.getSvcLvl();
		if(serviceLevelChoice == null) {
			serviceLevelChoice = paymentTypeInfo.addNewSvcLvl();
		}
		
		serviceLevelChoice.setCd(serviceLevel);
	}
	
	/**
	 * Sets Nm of the original debtor party and creates TxInf, OrgnlTxRef and Dbtr as needed; a
	 * blank name is ignored and leaves any earlier name.
	 */
	@Override
	public void setOriginalTxDebtorName(String debtorName) {
		if(Text.isBlank(debtorName)) {
			return;
		}
		
		PaymentTransactionInformation29[] pymtTxInfoArray = reversalDocumentAdapter.getTxInfArr();
		PaymentTransactionInformation29 pymtTxInfo = null;
		if(pymtTxInfoArray.length > 0 ){
			pymtTxInfo = pymtTxInfoArray[0];
		}
		else
		{
			pymtTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}
		
		OriginalTransactionReference13 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();
		if(orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}
		
		PartyIdentification32 debtor = orgnlTxRef.getDbtr();
		if(debtor == null) {
			debtor = orgnlTxRef.addNewDbtr();
		}
		
		debtor.setNm(debtorName);
	}
	
	/**
	 * Stores the IBAN under OrgnlTxRef/DbtrAcct/Id and creates each missing level; a blank IBAN
	 * changes nothing.
	 */
	@Override
	public void setOriginalTxDebtorAccountIBAN(String debtorAccIBAN) {
		if(Text.isBlank(debtorAccIBAN)) {
			return;
		}
		
		PaymentTransactionInformation29[] pymtTxInfoArray = reversalDocumentAdapter.getTxInfArr();
		PaymentTransactionInformation29 pymtTxInfo = null;
		if(pymtTxInfoArray.length > 0 ){
			pymtTxInfo = pymtTxInfoArray[0];
		}
		else
		{
			pymtTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}
		
		OriginalTransactionReference13 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();
		if(orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}
		
		CashAccount16 debtorAccount = orgnlTxRef.getDbtrAcct();
		if(debtorAccount == null) {
			debtorAccount = orgnlTxRef.addNewDbtrAcct();
		}
		
		AccountIdentification4Choice id = debtorAccount.getId();
		if(id == null) {
			id = debtorAccount.addNewId();
		}
		
		id.setIBAN(debtorAccIBAN);
	}
	
	/**
	 * BIC of the original debtor agent under DbtrAgt/FinInstnId, the path getDebtorBIC reads back.
	 */
	@Override
	public void setOriginalTxDebtorAgentBIC(String debtorAgentBIC) {
		if(Text.isBlank(debtorAgentBIC)) {
			return;
		}
		
		PaymentTransactionInformation29[] pymtTxInfoArray = reversalDocumentAdapter.getTxInfArr();
		PaymentTransactionInformation29 pymtTxInfo = null;
		if(pymtTxInfoArray.length > 0 ) {
			pymtTxInfo = pymtTxInfoArray[0];
		} else {
			pymtTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}
		
		OriginalTransactionReference13 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();
		if(orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}
		
		BranchAndFinancialInstitutionIdentification4 debtorAgent = orgnlTxRef.getDbtrAgt();
		if(debtorAgent == null) {
			debtorAgent = orgnlTxRef.addNewDbtrAgt();
		}
		
		FinancialInstitutionIdentification7 financialInstId = debtorAgent.getFinInstnId();
		if(financialInstId == null) {
			financialInstId = debtorAgent.addNewFinInstnId();
		}
		
		financialInstId.setBIC(debtorAgentBIC);
	}
	
	/**
	 * BIC of the original creditor agent under CdtrAgt/FinInstnId, the path getCreditorBIC reads
	 * back.
	 */
	@Override
	public void setOriginalTxCreditorAgentBIC(String creditorAgentBIC) {
		if(Text.isBlank(creditorAgentBIC)) {
			return;
		}
		
		PaymentTransactionInformation29[] pymtTxInfoArray = reversalDocumentAdapter.getTxInfArr();
		PaymentTransactionInformation29 pymtTxInfo = null;
		if(pymtTxInfoArray.length > 0 ) {
			pymtTxInfo = pymtTxInfoArray[0];
		} else {
			pymtTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}
		
		OriginalTransactionReference13 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();
		if(orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}
		
		BranchAndFinancialInstitutionIdentification4 creditorAgent = orgnlTxRef.getCdtrAgt();
		if(creditorAgent == null) {
			creditorAgent = orgnlTxRef.addNewCdtrAgt();
		}
		
		FinancialInstitutionIdentification7 financialInstId = creditorAgent.getFinInstnId();
		if(financialInstId == null) {
			financialInstId = creditorAgent.addNewFinInstnId();
		}
		
		financialInstId.setBIC(creditorAgentBIC);
	}
	
	/**
	 * Sets Nm of the original creditor party and creates TxInf, OrgnlTxRef and Cdtr as needed;
	 * blank names are ignored.
	 */
	@Override
	public void setOriginalTxCreditorName(String creditorName) {
		if(Text.isBlank(creditorName)) {
			return;
		}
		
		PaymentTransactionInformation29[] pymtTxInfoArray = reversalDocumentAdapter.getTxInfArr();
		PaymentTransactionInformation29 pymtTxInfo = null;
		if(pymtTxInfoArray.length > 0 ) {
			pymtTxInfo = pymtTxInfoArray[0];
		} else {
			pymtTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}
		
		OriginalTransactionReference13 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();
		if(orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}
		
		PartyIdentification32 creditor = orgnlTxRef.getCdtr();
		if(creditor == null) {
			creditor = orgnlTxRef.addNewCdtr();
		}
		
		creditor.setNm(creditorName);
	}
	
	/**
	 * Stores the IBAN under OrgnlTxRef/CdtrAcct/Id, with the same lazy creation as the debtor
	 * account setter.
	 */
	@Override
	public void setOriginalTxCreditorAccountIBAN(String creditorAccIBAN) {
		if(Text.isBlank(creditorAccIBAN)) {
			return;
		}
		
		PaymentTransactionInformation29[] pymtTxInfoArray = reversalDocumentAdapter.getTxInfArr();
		PaymentTransactionInformation29 pymtTxInfo = null;
		if(pymtTxInfoArray.length > 0 ){
			pymtTxInfo = pymtTxInfoArray[0];
		}
		else
		{
			pymtTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}
		
		OriginalTransactionReference13 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();
		if(orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}
		
		CashAccount16 creditorAccount = orgnlTxRef.getCdtrAcct();
		if(creditorAccount == null) {
			creditorAccount = orgnlTxRef.addNewCdtrAcct();
		}
		
		AccountIdentification4Choice id = creditorAccount.getId();
		if(id == null) {
			id = creditorAccount.addNewId();
		}
		
		id.setIBAN(creditorAccIBAN);
	}
	
	/**
	 * The sequence type is looked up with SequenceType1Code.Enum.forString and stored as SeqTp in
	 * the PmtTpInf that the service level and local instrument setters share.
	 */
	@Override
	public void setOriginalTxSequenceType(String sequenceType) {
		if(Text.isBlank(sequenceType)) {
			return;
		}
		
		PaymentTransactionInformation29[] pymtTxInfoArray = reversalDocumentAdapter.getTxInfArr();
		PaymentTransactionInformation29 pymtTxInfo = null;
		if(pymtTxInfoArray.length > 0 ){
			pymtTxInfo = pymtTxInfoArray[0];
		}
		else
		{
			pymtTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}
		
		OriginalTransactionReference13 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();
		if(orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}
		
		PaymentTypeInformation22 paymentTypeInfo = orgnlTxRef.getPmtTpInf();
		if(paymentTypeInfo == null) {
			paymentTypeInfo = orgnlTxRef.addNewPmtTpInf();
		}
		
		paymentTypeInfo.setSeqTp(SequenceType1Code.Enum.forString(sequenceType));
	}
	
	/**
	 * Shares PmtTpInf with the service level and sequence type setters and creates it only when
	 * absent.
	 */
	@Override
	public void setOriginalTxLocalInstrument(String localInstrument) {
		if(Text.isBlank(localInstrument)) {
			return;
		}
		
		PaymentTransactionInformation29[] pymtTxInfoArray = reversalDocumentAdapter.getTxInfArr();
		PaymentTransactionInformation29 pymtTxInfo = null;
		if(pymtTxInfoArray.length > 0 ){
			pymtTxInfo = pymtTxInfoArray[0];
		}
		else
		{
			pymtTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}
		
		OriginalTransactionReference13 orgnlTxRef = pymtTxInfo.getOrgnlTxRef();
		if(orgnlTxRef == null) {
			orgnlTxRef = pymtTxInfo.addNewOrgnlTxRef();
		}
		
		PaymentTypeInformation22 paymentTypeInfo = orgnlTxRef.getPmtTpInf();
		if(paymentTypeInfo == null) {
			paymentTypeInfo = orgnlTxRef.addNewPmtTpInf();
		}
		
		// addNewLclInstrm runs on every call, and the code is set on the LclInstrm element it
		// returns.
		paymentTypeInfo.addNewLclInstrm().setCd(localInstrument);
	}
	
	/**
	 * Blank input is ignored. An XmlException is logged rather than thrown, so a malformed string
	 * leaves any stored mandate unchanged. The text is parsed first as the direct debit
	 * MandateRelatedInformation1 to read AmdmntInd and AmdmntInfDtls, then again as
	 * MandateRelatedInformation6. The result is attached only when the first TxInf already has an
	 * OrgnlTxRef, so one of the setOriginalTx setters must run before this call for the mandate to
	 * be stored.
	 */
	@Override
	public void setMandateRelatedInformation(String mandateRelatedInfo) {
		try {
			if(Text.isBlank(mandateRelatedInfo)) {
				return;
			}
			
			MandateRelatedInformation1 debitMandateRelatedInfo =
					MandateRelatedInformation1.Factory.parse(mandateRelatedInfo);
			
			AmendmentInformationDetails1 debitAmendmentDetails = null;
			
			if(debitMandateRelatedInfo.getAmdmntInd()) {
				debitAmendmentDetails = debitMandateRelatedInfo.getAmdmntInfDtls();
			}
			
			// Makes sure a TxInf entry exists; the entry is fetched again from the array before
			// the mandate is attached.
			PaymentTransactionInformation29 paymentTxInfo = reversalDocumentAdapter.getTxInfFirstElement();
			if (paymentTxInfo == null) {
				paymentTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
			}

			// Load the direct debit mandate under the reversal namespace so it parses as the reversal type
			XmlOptions opts = new XmlOptions();
			HashMap<String, String> nsMap=new HashMap<String, String>();
			nsMap.put(DIRECT_DEBIT_NAMESPACE, REVERSAL_NAMESPACE);
			// The schema-instance namespace is mapped to the empty namespace for this load,
			// alongside the direct debit to reversal rename.
			nsMap.put("http://www.w3.org/2001/XMLSchema-instance", "");
			opts.setLoadSubstituteNamespaces(nsMap);
			// setDocumentType makes the loader treat the root as MandateRelatedInformation6
			// instead of resolving its type from the element name.
			opts.setDocumentType(MandateRelatedInformation6.type);
			
			MandateRelatedInformation6 reversalMandateRelatedInfo =
					MandateRelatedInformation6.Factory.parse(mandateRelatedInfo, opts);
			
			// When an amendment is indicated, the amendment details produced by the reparse are
			// dropped and rebuilt field by field from the direct debit details. The two schemas
			// use different types for these parts, for example
			// BranchAndFinancialInstitutionIdentification3 against 4.
			if(debitMandateRelatedInfo.getAmdmntInd()) {
				if(reversalMandateRelatedInfo.getAmdmntInfDtls() != null) {
					reversalMandateRelatedInfo.unsetAmdmntInfDtls();
				}
				
				AmendmentInformationDetails6 reversalAmendmentDetails =
						reversalMandateRelatedInfo.addNewAmdmntInfDtls();
				
				combineAmendmentInformationDetails(debitAmendmentDetails, reversalAmendmentDetails);
			}
			
			PaymentTransactionInformation29[] paymentTxInfoArray = reversalDocumentAdapter.getTxInfArr();
			// The array is non-empty here because of the step above. When OrgnlTxRef is missing,
			// the parsed mandate is discarded without a log entry.
			if(paymentTxInfoArray != null && paymentTxInfoArray.length > 0) {
				paymentTxInfo = paymentTxInfoArray[0];
				OriginalTransactionReference13 originalTxRef = paymentTxInfo.getOrgnlTxRef();
				if(originalTxRef != null) {
					originalTxRef.setMndtRltdInf(reversalMandateRelatedInfo);
				}
			}
		} catch (XmlException e) {
			logger.error("Unable to parse mandate related information string: /n" + mandateRelatedInfo, e);
		}
	}

	/**
	 * Nothing happens if either side is null. The mandate id, final collection date and frequency
	 * are copied when present, the frequency through its string code. Each party, agent and
	 * account branch is then handed to its own combine helper.
	 */
	private void combineAmendmentInformationDetails(AmendmentInformationDetails1 debitAmendmentDetails,
			AmendmentInformationDetails6 reversalAmendmentDetails) {
		if(debitAmendmentDetails == null || reversalAmendmentDetails == null) {
			return;
		}
		
		if(debitAmendmentDetails.getOrgnlMndtId() != null) {
			reversalAmendmentDetails.setOrgnlMndtId(debitAmendmentDetails.getOrgnlMndtId());
		}
		
		if(debitAmendmentDetails.getOrgnlFnlColltnDt() != null) {
			reversalAmendmentDetails.setOrgnlFnlColltnDt(debitAmendmentDetails.getOrgnlFnlColltnDt());
		}
		
		if(debitAmendmentDetails.getOrgnlFrqcy() != null) {
			reversalAmendmentDetails.setOrgnlFrqcy(Frequency1Code.Enum.forString(debitAmendmentDetails.getOrgnlFrqcy().toString()));
		}
		
		combineOriginalCreditorSchemeId(debitAmendmentDetails, reversalAmendmentDetails);
		combineOriginalCreditorAgent(debitAmendmentDetails, reversalAmendmentDetails);
		combineOriginalCreditorAgentAccount(debitAmendmentDetails, reversalAmendmentDetails);
		combineOriginalDebtor(debitAmendmentDetails, reversalAmendmentDetails);
		combineOriginalDebtorAccount(debitAmendmentDetails, reversalAmendmentDetails);
		combineOriginalDebtorAgent(debitAmendmentDetails, reversalAmendmentDetails);
		combineOriginalDebtorAgentAccount(debitAmendmentDetails, reversalAmendmentDetails);
	}

	/**
	 * Copies the original creditor scheme id party through combinePartyIdentification, reusing an
	 * existing OrgnlCdtrSchmeId on the reversal side or adding one.
	 */
	private void combineOriginalCreditorSchemeId(
			AmendmentInformationDetails1 debitAmendmentDetails,
			AmendmentInformationDetails6 reversalAmendmentDetails) {
		if(debitAmendmentDetails != null) {
			if(debitAmendmentDetails.getOrgnlCdtrSchmeId() != null) {
				if(reversalAmendmentDetails != null) {
					if(reversalAmendmentDetails.getOrgnlCdtrSchmeId() != null) {
						combinePartyIdentification(debitAmendmentDetails.getOrgnlCdtrSchmeId(),
								reversalAmendmentDetails.getOrgnlCdtrSchmeId());
					} else {
						combinePartyIdentification(debitAmendmentDetails.getOrgnlCdtrSchmeId(),
								reversalAmendmentDetails.addNewOrgnlCdtrSchmeId());
					}
				}
			}
		}
	}
	
	private void combineOriginalDebtor(
			AmendmentInformationDetails1 debitAmendmentDetails,
			AmendmentInformationDetails6 reversalAmendmentDetails) {
		if(debitAmendmentDetails != null) {
			if(debitAmendmentDetails.getOrgnlDbtr() != null) {
				if(reversalAmendmentDetails != null) {
					if(reversalAmendmentDetails.getOrgnlCdtrAgt() != null) {
						if(reversalAmendmentDetails.getOrgnlDbtr() != null) {
							combinePartyIdentification(debitAmendmentDetails.getOrgnlDbtr(),
									reversalAmendmentDetails.getOrgnlDbtr());
						} else {
							combinePartyIdentification(debitAmendmentDetails.getOrgnlDbtr(),
									reversalAmendmentDetails.addNewOrgnlDbtr());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Copies the original creditor agent through combineAgent, reusing an existing OrgnlCdtrAgt or
	 * adding one.
	 */
	private void combineOriginalCreditorAgent(
			AmendmentInformationDetails1 debitAmendmentDetails,
			AmendmentInformationDetails6 reversalAmendmentDetails) {
		if(debitAmendmentDetails != null) {
			if(debitAmendmentDetails.getOrgnlCdtrAgt() != null) {
				if(reversalAmendmentDetails != null) {
					if(reversalAmendmentDetails.getOrgnlCdtrAgt() != null) {
						combineAgent(debitAmendmentDetails.getOrgnlCdtrAgt(),
								reversalAmendmentDetails.getOrgnlCdtrAgt());
					} else {
						combineAgent(debitAmendmentDetails.getOrgnlCdtrAgt(),
								reversalAmendmentDetails.addNewOrgnlCdtrAgt());
					}
				}
			}
		}
	}
	
	/**
	 * Copies the original debtor agent through combineAgent, reusing an existing OrgnlDbtrAgt or
	 * adding one.
	 */
	private void combineOriginalDebtorAgent(
			AmendmentInformationDetails1 debitAmendmentDetails,
			AmendmentInformationDetails6 reversalAmendmentDetails) {
		if(debitAmendmentDetails != null) {
			if(debitAmendmentDetails.getOrgnlDbtrAgt() != null) {
				if(reversalAmendmentDetails != null) {
					if(reversalAmendmentDetails.getOrgnlDbtrAgt() != null) {
						combineAgent(debitAmendmentDetails.getOrgnlDbtrAgt(),
								reversalAmendmentDetails.getOrgnlDbtrAgt());
					} else {
						combineAgent(debitAmendmentDetails.getOrgnlDbtrAgt(),
								reversalAmendmentDetails.addNewOrgnlDbtrAgt());
					}
				}
			}
		}
	}
	
	/**
	 * The three account helpers share one shape: reuse or add the reversal account, then let
	 * combineAccount copy the identification.
	 */
	private void combineOriginalCreditorAgentAccount(
			AmendmentInformationDetails1 debitAmendmentDetails,
			AmendmentInformationDetails6 reversalAmendmentDetails) {
		if(debitAmendmentDetails != null) {
			if(debitAmendmentDetails.getOrgnlCdtrAgtAcct() != null) {
				if(reversalAmendmentDetails != null) {
					if(reversalAmendmentDetails.getOrgnlCdtrAgtAcct() != null) {
						combineAccount(debitAmendmentDetails.getOrgnlCdtrAgtAcct(),
								reversalAmendmentDetails.getOrgnlCdtrAgtAcct());
					} else {
						combineAccount(debitAmendmentDetails.getOrgnlCdtrAgtAcct(),
								reversalAmendmentDetails.addNewOrgnlCdtrAgtAcct());
					}
				}
			}
		}
	}
	
	private void combineOriginalDebtorAccount(
			AmendmentInformationDetails1 debitAmendmentDetails,
			AmendmentInformationDetails6 reversalAmendmentDetails) {
		if(debitAmendmentDetails != null) {
			if(debitAmendmentDetails.getOrgnlDbtrAcct() != null) {
				if(reversalAmendmentDetails != null) {
					if(reversalAmendmentDetails.getOrgnlDbtrAcct() != null) {
						combineAccount(debitAmendmentDetails.getOrgnlDbtrAcct(),
								reversalAmendmentDetails.getOrgnlDbtrAcct());
					} else {
						combineAccount(debitAmendmentDetails.getOrgnlDbtrAcct(),
								reversalAmendmentDetails.addNewOrgnlDbtrAcct());
					}
				}
			}
		}
	}
	
	private void combineOriginalDebtorAgentAccount(
			AmendmentInformationDetails1 debitAmendmentDetails,
			AmendmentInformationDetails6 reversalAmendmentDetails) {
		if(debitAmendmentDetails != null) {
			if(debitAmendmentDetails.getOrgnlDbtrAgtAcct() != null) {
				if(reversalAmendmentDetails != null) {
					if(reversalAmendmentDetails.getOrgnlDbtrAgtAcct() != null) {
						combineAccount(debitAmendmentDetails.getOrgnlDbtrAgtAcct(),
								reversalAmendmentDetails.getOrgnlDbtrAgtAcct());
					} else {
						combineAccount(debitAmendmentDetails.getOrgnlDbtrAgtAcct(),
								reversalAmendmentDetails.addNewOrgnlDbtrAgtAcct());
					}
				}
			}
		}
	}

	/**
	 * The direct debit agent identification is a choice, so only the first set alternative is
	 * copied, checked in the order BIC, ClrSysMmbId, NmAndAdr, PrtryId, CmbndId. All of them land
	 * in a single FinancialInstitutionIdentification7, created when absent.
	 */
	private void combineAgent(BranchAndFinancialInstitutionIdentification3 debitAgent,
			BranchAndFinancialInstitutionIdentification4 reversalAgent) {
		if(debitAgent != null && reversalAgent != null) {
			FinancialInstitutionIdentification5Choice debitFinInstId = debitAgent.getFinInstnId();
			if(debitFinInstId != null) {
				FinancialInstitutionIdentification7 reversalFinInstId = reversalAgent.getFinInstnId();
				if(reversalFinInstId == null) {
					reversalFinInstId = reversalAgent.addNewFinInstnId();
				}
				
				if(debitFinInstId.isSetBIC()) {
					reversalFinInstId.setBIC(debitFinInstId.getBIC());
				} else if(debitFinInstId.isSetClrSysMmbId()) {
					combineClearingSystemMemberId(debitFinInstId.getClrSysMmbId(),
							reversalFinInstId);
				} else if(debitFinInstId.isSetNmAndAdr()) {
					combineNameAndAddress(debitFinInstId, reversalFinInstId);
				} else if(debitFinInstId.isSetPrtryId()) {
					combineProprietary(debitFinInstId.getPrtryId(), reversalFinInstId);
				} else if(debitFinInstId.isSetCmbndId()) {
					combineCombinedId(debitFinInstId.getCmbndId(), reversalFinInstId);
				}
			}
		}
	}

	/**
	 * A combined id can carry several parts at once, so each part that is set (BIC, clearing
	 * member, name, postal address and proprietary id) is copied independently.
	 */
	private void combineCombinedId(FinancialInstitutionIdentification3 debitCmbndId,
			FinancialInstitutionIdentification7 reversalFinInstId) {
		if(debitCmbndId != null && reversalFinInstId != null) {
			if(debitCmbndId.isSetBIC()) {
				reversalFinInstId.setBIC(debitCmbndId.getBIC());
			}
			
			if(debitCmbndId.isSetClrSysMmbId()) {
				combineClearingSystemMemberId(debitCmbndId.getClrSysMmbId(),
						reversalFinInstId);
			}
			
			if(debitCmbndId.isSetNm()) {
				reversalFinInstId.setNm(debitCmbndId.getNm());
			}
			
			if(debitCmbndId.isSetPstlAdr()) {
				combinePostalAddress(debitCmbndId.getPstlAdr(),
						reversalFinInstId.getPstlAdr());
			}
			
			if(debitCmbndId.isSetPrtryId()) {
				combineProprietary(debitCmbndId.getPrtryId(), reversalFinInstId);
			}
		}
	}

	/**
	 * Whichever alternative is set, Id or Prtry, is written into the single MmbId; a MmbId already
	 * on the target is overwritten.
	 */
	private void combineClearingSystemMemberId(ClearingSystemMemberIdentification3Choice debitClrSysMmbId,
			FinancialInstitutionIdentification7 reversalFinInstId) {
		if(debitClrSysMmbId != null && reversalFinInstId != null) {
			ClearingSystemMemberIdentification2 reversalClrSysMmbId =
					reversalFinInstId.getClrSysMmbId();
			if(reversalClrSysMmbId == null) {
				reversalClrSysMmbId = reversalFinInstId.addNewClrSysMmbId();
			}
			
			if(debitClrSysMmbId.isSetId()) {
				reversalClrSysMmbId.setMmbId(debitClrSysMmbId.getId());
			} else if(debitClrSysMmbId.isSetPrtry()) {
				reversalClrSysMmbId.setMmbId(debitClrSysMmbId.getPrtry());
			}
		}
	}

	/**
	 * Copies the name and, when the debit side has one, the postal address of the NmAndAdr
	 * alternative, creating the reversal PstlAdr on demand.
	 */
	private void combineNameAndAddress(FinancialInstitutionIdentification5Choice debitFinInstId,
			FinancialInstitutionIdentification7 reversalFinInstId) {
		if(debitFinInstId != null && reversalFinInstId != null) {
			NameAndAddress7 debitNameAndAddress = debitFinInstId.getNmAndAdr();
			if(debitNameAndAddress != null) {
				if(debitNameAndAddress.getNm() != null) {
					reversalFinInstId.setNm(debitNameAndAddress.getNm());
				}
				
				PostalAddress1 debitPostalAddress = debitNameAndAddress.getPstlAdr();
				if(debitPostalAddress != null) {
					PostalAddress6 reversalPostalAddress = reversalFinInstId.getPstlAdr();
					if(reversalPostalAddress == null) {
						reversalPostalAddress = reversalFinInstId.addNewPstlAdr();
					}
					combinePostalAddress(debitPostalAddress, reversalPostalAddress);
				}
			}
		}
	}
	
	/**
	 * Optional parts are copied only when set, so target values survive where the source has none.
	 * Address lines are replaced wholesale by the debit array, and an empty array clears them.
	 * Ctry is always copied.
	 */
	private void combinePostalAddress(PostalAddress1 debitPostalAddress,
			PostalAddress6 reversalPostalAddress) {
		if(debitPostalAddress != null && reversalPostalAddress != null) {
			if(debitPostalAddress.isSetAdrTp()) {
				reversalPostalAddress.setAdrTp(
						AddressType2Code.Enum.forString(debitPostalAddress.
								getAdrTp().toString()));
			}
			
			reversalPostalAddress.setAdrLineArray(debitPostalAddress.getAdrLineArray());
			
			if(debitPostalAddress.isSetStrtNm()) {
				reversalPostalAddress.setStrtNm(debitPostalAddress.getStrtNm());
			}
			
			if(debitPostalAddress.isSetBldgNb()) {
				reversalPostalAddress.setBldgNb(debitPostalAddress.getBldgNb());
			}
			
			if(debitPostalAddress.isSetPstCd()) {
				reversalPostalAddress.setPstCd(debitPostalAddress.getPstCd());
			}
			
			if(debitPostalAddress.isSetTwnNm()) {
				reversalPostalAddress.setTwnNm(debitPostalAddress.getTwnNm());
			}
			
			if(debitPostalAddress.isSetCtrySubDvsn()) {
				reversalPostalAddress.setCtrySubDvsn(debitPostalAddress.getCtrySubDvsn());
			}
			
			reversalPostalAddress.setCtry(debitPostalAddress.getCtry());
		}
	}

	/**
	 * Each call appends a new Othr, so copying the same id twice leaves two entries. Issr is
	 * copied only when present.
	 */
	private void combineProprietary(GenericIdentification3 debitProprietaryId,
			FinancialInstitutionIdentification7 reversalFinInstId) {
		if(debitProprietaryId != null && reversalFinInstId != null) {
			GenericFinancialIdentification1 reversalOthr = reversalFinInstId.addNewOthr();
			
			reversalOthr.setId(debitProprietaryId.getId());
			
			if(debitProprietaryId.getIssr() != null) {
				reversalOthr.setIssr(debitProprietaryId.getIssr());
			}
		}
	}
	
	/**
	 * An organisation id takes precedence. Any other Id content goes to combinePrivateId, and an
	 * absent Id leaves the reversal party untouched.
	 */
	private void combinePartyIdentification(PartyIdentification8 debitPartyId,
			PartyIdentification32 reversalPartyId) {
		if(debitPartyId != null && reversalPartyId != null) {
			Party2Choice debitId = debitPartyId.getId();
			
			if(debitId != null) {
				Party6Choice reversalId = reversalPartyId.getId();
				if(reversalId == null) {
					reversalId = reversalPartyId.addNewId();
				}
				
				if(debitId.getOrgId() != null) {
					combineOrganisationId(debitId, reversalId);
				} else {
					combinePrivateId(debitId, reversalId);
				}
			}
		}
	}

	/**
	 * Prefers a nonblank BIC and falls back to a nonblank BEI; both go into the single BICOrBEI
	 * field.
	 */
	private void combineOrganisationId(Party2Choice debitId,
			Party6Choice reversalId) {
		OrganisationIdentification2 debitOrgId = debitId.getOrgId();
		
		OrganisationIdentification4 reversalOrgId = reversalId.getOrgId();
		if(reversalOrgId == null) {
			reversalOrgId = reversalId.addNewOrgId();
		}
		
		if(!Text.isBlank(debitOrgId.getBIC())) {
			reversalOrgId.setBICOrBEI(debitOrgId.getBIC());
		} else if(!Text.isBlank(debitOrgId.getBEI())) {
			reversalOrgId.setBICOrBEI(debitOrgId.getBEI());
		}
		
		GenericIdentification3 debitPrtyId = debitOrgId.getPrtryId();
		// A proprietary organisation id becomes a newly appended Othr, and its issuer is set only
		// when nonblank.
		if(debitPrtyId != null) {
			GenericOrganisationIdentification1 reversalOthr =
					reversalOrgId.addNewOthr();
			
			reversalOthr.setId(debitPrtyId.getId());
			
			if(!Text.isBlank(debitPrtyId.getIssr())) {
				reversalOthr.setIssr(debitPrtyId.getIssr());
			}
		}
	}

	/**
	 * Reads only the first debit private id. Date and place of birth takes precedence, then
	 * OthrId, then the Othr array tagged with the SEPA scheme name. The issuer is applied
	 * afterwards, on its own, to the first reversal Othr.
	 */
	private void combinePrivateId(Party2Choice debitId,
			Party6Choice reversalId) {
		
		PersonIdentification3[] debitPrvtIdArray = debitId.getPrvtIdArray();
		if(debitPrvtIdArray != null && debitPrvtIdArray.length > 0) {
			PersonIdentification5 reversalPrvtId = reversalId.getPrvtId();
			// PrvtId on the reversal side is created lazily in each branch, so a debit private id
			// with none of these parts and no issuer adds nothing.
			if(debitPrvtIdArray[0].getDtAndPlcOfBirth() != null) {
				if(reversalPrvtId == null) {
					reversalPrvtId = reversalId.addNewPrvtId();
				}
				
				DateAndPlaceOfBirth debitDateAndPlaceOfBirth = debitPrvtIdArray[0].getDtAndPlcOfBirth();
				// Written fully qualified because the imported DateAndPlaceOfBirth is the direct
				// debit type of the same simple name.
				x02MPM.x001.x007.isoStdIso20022TechXsdPacs.DateAndPlaceOfBirth reversalDtAndPlcOfBirth =
						reversalPrvtId.getDtAndPlcOfBirth();
				if(reversalDtAndPlcOfBirth == null) {
					reversalDtAndPlcOfBirth = reversalPrvtId.addNewDtAndPlcOfBirth();
				}
				
				reversalDtAndPlcOfBirth.setBirthDt(debitDateAndPlaceOfBirth.getBirthDt());
				
				if(debitDateAndPlaceOfBirth.getPrvcOfBirth() != null) {
					reversalDtAndPlcOfBirth.setPrvcOfBirth(debitDateAndPlaceOfBirth.getPrvcOfBirth());
				}
				
				reversalDtAndPlcOfBirth.setCityOfBirth(debitDateAndPlaceOfBirth.getCityOfBirth());
				
				reversalDtAndPlcOfBirth.setCtryOfBirth(debitDateAndPlaceOfBirth.getCtryOfBirth());
			} else if(debitPrvtIdArray[0].getOthrId() != null) {
				GenericIdentification4 debitOthrId = debitPrvtIdArray[0].getOthrId();
				
				if(reversalPrvtId == null) {
					reversalPrvtId = reversalId.addNewPrvtId();
				}
				
				GenericPersonIdentification1[] reversalOthrArray = reversalPrvtId.getOthrArray();
				// Reuses the first Othr when present, so the copied id overwrites instead of
				// appending.
				if(reversalPrvtId.sizeOfOthrArray() == 0){
					GenericPersonIdentification1 reversalOthr =	reversalPrvtId.addNewOthr();
					reversalOthr.setId(debitOthrId.getId());
				} else {
					reversalOthrArray[0].setId(debitOthrId.getId());
				}
			} else if(debitPrvtIdArray[0].getOthrArray() != null) {
				x01MPM.x001.x003.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1[] debitOthrArray =
						debitPrvtIdArray[0].getOthrArray();
				
				if(debitOthrArray != null && debitOthrArray.length > 0) {
					if(reversalPrvtId == null) {
						reversalPrvtId = reversalId.addNewPrvtId();
					}
					
					GenericPersonIdentification1[] reversalOthrArray =
							reversalPrvtId.getOthrArray();
					
					GenericPersonIdentification1 reversalOthr = null;
					if(reversalPrvtId.sizeOfOthrArray() == 0){
						reversalOthr =	reversalPrvtId.addNewOthr();
					} else {
						reversalOthr =	reversalOthrArray[0];
					}
					reversalOthr.setId(debitOthrArray[0].getId());
					
					PersonIdentificationSchemeName1Choice schemeName = reversalOthr.getSchmeNm();
					if(schemeName == null) {
						schemeName = reversalOthr.addNewSchmeNm();
					}
					schemeName.setPrtry("SEPA");
				}
			}
			
			// Runs regardless of which branch above applied and writes the issuer onto the first
			// Othr, which may be the entry just filled, so id and issuer end up on the same
			// element.
			if(debitPrvtIdArray[0].getIssr() != null) {
				if(reversalPrvtId == null) {
					reversalPrvtId = reversalId.addNewPrvtId();
				}
				
				GenericPersonIdentification1[] reversalOthrArray = reversalPrvtId.getOthrArray();
				if(reversalPrvtId.sizeOfOthrArray() == 0){
					GenericPersonIdentification1 reversalOthr = reversalPrvtId.addNewOthr();
					reversalOthr.setIssr(debitPrvtIdArray[0].getIssr());
				} else {
					reversalOthrArray[0].setIssr(debitPrvtIdArray[0].getIssr());
				}
			}
		}
	}

	/**
	 * Writes only when the reversal account has no Id yet, so an existing Id is never overwritten.
	 * IBAN wins over a proprietary account, which becomes Othr/Id. Nothing is created when the
	 * debit side has neither.
	 */
	private void combineAccount(CashAccount7 debitCashAccount,
			CashAccount16 reversalCashAccount) {
		AccountIdentification3Choice debitId = debitCashAccount.getId();
		
		if(debitId != null) {
			AccountIdentification4Choice reversalId = reversalCashAccount.getId();
			if(reversalId == null && (debitId.isSetIBAN() || debitId.isSetPrtryAcct())) {
				reversalId = reversalCashAccount.addNewId();
				if(debitId.isSetIBAN()) {
					reversalId.setIBAN(debitId.getIBAN());
				} else if(debitId.isSetPrtryAcct()) {
					reversalId.addNewOthr().setId(debitId.getPrtryAcct().getId());
				}
			}
		}
	}

	/**
	 * Returns the stored mandate serialized by toString, or EMPTY_STRING when TxInf, OrgnlTxRef or
	 * the mandate element is missing.
	 */
	@Override
	public String getMandateRelatedInformation() {
		if(!validateIfPaymentTransactionInformation29Exists()){
			return EMPTY_STRING;
		}
		
		String mandateInfoStr = EMPTY_STRING;		
		PaymentTransactionInformation29 paymentTxInfo = reversalDocumentAdapter.getTxInfFirstElement();
		
		if (paymentTxInfo != null) {
			OriginalTransactionReference13 orignalTxId = paymentTxInfo.getOrgnlTxRef();
			if (orignalTxId != null) {
				MandateRelatedInformation6 mandateRelatedInformation = orignalTxId.getMndtRltdInf();
				if (mandateRelatedInformation != null) {
					mandateInfoStr =  mandateRelatedInformation.toString();
				}
			}
		}
		return mandateInfoStr;
	}
	
	/**
	 * Amount and currency setters come in pairs that share one element, created by whichever of
	 * the pair runs first. This pair writes OrgnlIntrBkSttlmAmt, the next RvsdIntrBkSttlmAmt and
	 * the last RvsdInstdAmt, all on the first TxInf. A null amount is passed through, while blank
	 * currencies are ignored.
	 */
	@Override
	public void setOriginalInterbankSettlementAmount(BigDecimal settlementAmt)
	{
		PaymentTransactionInformation29 paymentTxInfo = reversalDocumentAdapter.getTxInfFirstElement();
		if (paymentTxInfo == null) {
			paymentTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}
		
		ActiveOrHistoricCurrencyAndAmount ccyAmt = paymentTxInfo.getOrgnlIntrBkSttlmAmt();
		if(ccyAmt == null) {
			ccyAmt = paymentTxInfo.addNewOrgnlIntrBkSttlmAmt();
		}
		ccyAmt.setBigDecimalValue(settlementAmt);
	}
	
	@Override
	public void setOriginalInterbankSettlementAmountCcy(String ccy) {
		if(Text.isBlank(ccy)) {
			return;
		}
		
		PaymentTransactionInformation29 paymentTxInfo = reversalDocumentAdapter.getTxInfFirstElement();
		if (paymentTxInfo == null) {
			paymentTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}
		
		ActiveOrHistoricCurrencyAndAmount ccyAmt = paymentTxInfo.getOrgnlIntrBkSttlmAmt();
		if(ccyAmt == null) {
			ccyAmt = paymentTxInfo.addNewOrgnlIntrBkSttlmAmt();
		}
		ccyAmt.setCcy(ccy);
	}
	
	/**
	 * Writes the reversed interbank settlement amount on the first TxInf and creates the entry and
	 * the amount element when absent.
	 */
	@Override
	public void setInterbankSettlementAmount(BigDecimal settlementAmt)
	{
		PaymentTransactionInformation29 paymentTxInfo = reversalDocumentAdapter.getTxInfFirstElement();
		if (paymentTxInfo == null) {
			paymentTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}
		
		ActiveCurrencyAndAmount ccyAmt = paymentTxInfo.getRvsdIntrBkSttlmAmt();
		if(ccyAmt == null) {
			ccyAmt = paymentTxInfo.addNewRvsdIntrBkSttlmAmt();
		}
		ccyAmt.setBigDecimalValue(settlementAmt);
	}
	
	@Override
	public void setInterbankSettlementAmountCcy(String ccy) {
		if(Text.isBlank(ccy)) {
			return;
		}
		
		PaymentTransactionInformation29 paymentTxInfo = reversalDocumentAdapter.getTxInfFirstElement();
		if (paymentTxInfo == null) {
			paymentTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}
		
		ActiveCurrencyAndAmount ccyAmt = paymentTxInfo.getRvsdIntrBkSttlmAmt();
		if(ccyAmt == null) {
			ccyAmt = paymentTxInfo.addNewRvsdIntrBkSttlmAmt();
		}
		ccyAmt.setCcy(ccy);
	}
	
	/**
	 * Writes the reversed instructed amount on the first TxInf, paired with setInstructedAmountCcy
	 * for its currency.
	 */
	@Override
	public void setInstructedAmount(BigDecimal instructedAmt)
	{
		PaymentTransactionInformation29 paymentTxInfo = reversalDocumentAdapter.getTxInfFirstElement();
		if (paymentTxInfo == null) {
			paymentTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}
		
		ActiveOrHistoricCurrencyAndAmount ccyAmt = paymentTxInfo.getRvsdInstdAmt();
		if(ccyAmt == null) {
			ccyAmt = paymentTxInfo.addNewRvsdInstdAmt();
		}
		ccyAmt.setBigDecimalValue(instructedAmt);
	}
	
	@Override
	public void setInstructedAmountCcy(String ccy) {
		if(Text.isBlank(ccy)) {
			return;
		}
		
		PaymentTransactionInformation29 paymentTxInfo = reversalDocumentAdapter.getTxInfFirstElement();
		if (paymentTxInfo == null) {
			paymentTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
		}
		
		ActiveOrHistoricCurrencyAndAmount ccyAmt = paymentTxInfo.getRvsdInstdAmt();
		if(ccyAmt == null) {
			ccyAmt = paymentTxInfo.addNewRvsdInstdAmt();
		}
		ccyAmt.setCcy(ccy);
	}

	
	/**
	 * Group totals are forwarded unchanged to the document adapter.
	 */
	public void setTotalInterBankSettlementAmount(BigDecimal settlementAmt) {
		reversalDocumentAdapter.setTotalInterBankSettlementAmount(settlementAmt);
	}

	public void setTotalInterBankSettlementCurrency(String ccy) {
		reversalDocumentAdapter.setTotalInterBankSettlementCurrency(ccy);
	}

	/**
	 * Sums Amt over every charges entry of the first TxInf, skipping entries without Amt and
	 * ignoring their currencies; amounts 1.50 and 2.25 give 3.75. Returns zero when there is no
	 * TxInf or no charges.
	 */
	@Override
	public BigDecimal getChargesAmount() {
		BigDecimal totalCharges = new BigDecimal(0);
		PaymentTransactionInformation29 paymentTxInf = reversalDocumentAdapter.getTxInfFirstElement();
		if(paymentTxInf != null)
		{
			ChargesInformation5[] chargesArray = paymentTxInf.getChrgsInfArray();
			if(chargesArray != null && chargesArray.length > 0)
			{
				for(int i=0; i<chargesArray.length; i++)
				{
					if(chargesArray[i].getAmt() != null)
					totalCharges = totalCharges.add(chargesArray[i].getAmt().getBigDecimalValue());
				}
			}
		}
		return totalCharges;
	}

	/**
	 * Returns the currency of the first charges entry that has an amount, or EMPTY_STRING. The
	 * currencies of later entries are not compared.
	 */
	@Override
	public String getChargesCurrency() {
		PaymentTransactionInformation29 paymentTxInf = reversalDocumentAdapter.getTxInfFirstElement();
		if(paymentTxInf != null)
		{
			ChargesInformation5[] chargesArray = paymentTxInf.getChrgsInfArray();
			if(chargesArray != null && chargesArray.length > 0)
			{
				for(int i=0; i<chargesArray.length; i++)
				{
					if(chargesArray[i].getAmt() != null)
						return chargesArray[i].getAmt().getCcy();
				}
			}
		}
		return EMPTY_STRING;
	}
	
	/**
	 * Serializes each reversal reason of the first TxInf to XML text with toString, in document
	 * order. Returns null without a TxInf and an empty list when the entry has no reasons.
	 */
	public List<String> getReasonInformation() {
		if(!validateIfPaymentTransactionInformation29Exists()){
			return null;
		}
		List<String> reversalReasonInfo = new ArrayList<String>();
		PaymentTransactionInformation29 paymentTxInfo = reversalDocumentAdapter.getTxInfFirstElement();
		if(paymentTxInfo != null)
		{
			ReversalReasonInformation6[] reasonInfoArray = paymentTxInfo.getRvslRsnInfArray();
			String reasonInfoStr = null;
			if(reasonInfoArray != null && reasonInfoArray.length > 0)
			{
				for(int i=0; i<reasonInfoArray.length; i++)
				{
					reasonInfoStr = reasonInfoArray[i].toString();
					reversalReasonInfo.add(reasonInfoStr);
				}
			}
		}
		return reversalReasonInfo;
	}
	
	/**
	 * Every string is parsed before the document is touched, so one unparsable entry leaves the
	 * stored reasons unchanged and only logs the error. On success the whole reason array is
	 * replaced, not appended to. A null or empty list is ignored.
	 */
	public void setReasonInformation(List<String> reasonInformation) {
		try {
			if (reasonInformation == null || reasonInformation.size() == 0) {
				return;
			}
			List<ReversalReasonInformation6> parsedReasonInfoList = new ArrayList<ReversalReasonInformation6>();
			PaymentTransactionInformation29 paymentTxInfo = reversalDocumentAdapter.getTxInfFirstElement();
			if (paymentTxInfo == null) {
				paymentTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
			}

			ReversalReasonInformation6 objReasonInfo = null;

			for (String reason : reasonInformation) {
				objReasonInfo = ReversalReasonInformation6.Factory.parse(reason);
				parsedReasonInfoList.add(objReasonInfo);
			}
			paymentTxInfo.setRvslRsnInfArray((ReversalReasonInformation6[]) parsedReasonInfoList
					.toArray(new ReversalReasonInformation6[parsedReasonInfoList.size()]));
		} catch (XmlException e) {
			logger.error("Unable to parse reason information array", e);
		}
	}
	
	/**
	 * Same contract as setReasonInformation for ChargesInformation5: parse all first, then replace
	 * the whole array, and log and keep existing charges on any parse error.
	 */
	public void setChargesInformation(List<String> chargesInformation) {
		try {
			if (chargesInformation == null || chargesInformation.size() == 0) {
				return;
			}
			List<ChargesInformation5> parsedChargeInfoList = new ArrayList<ChargesInformation5>();
			PaymentTransactionInformation29 paymentTxInfo = reversalDocumentAdapter.getTxInfFirstElement();
			if (paymentTxInfo == null) {
				paymentTxInfo = reversalDocumentAdapter.getReversalObj().addNewTxInf();
			}

			ChargesInformation5 objChargesInfo = null;

			for (String charge : chargesInformation) {
				objChargesInfo = ChargesInformation5.Factory.parse(charge);
				parsedChargeInfoList.add(objChargesInfo);
			}
			paymentTxInfo.setChrgsInfArray((ChargesInformation5[]) parsedChargeInfoList
					.toArray(new ChargesInformation5[parsedChargeInfoList.size()]));
		} catch (XmlException e) {
			logger.error("Unable to parse charge information array", e);
		}
	}
	
	/**
	 * Serializes each charges entry of the first TxInf with toString; returns null without a TxInf
	 * and an empty list when there are no charges.
	 */
	public List<String> getChargesInformation() {
		if(!validateIfPaymentTransactionInformation29Exists()){
			return null;
		}
		List<String> chargesInformation = new ArrayList<String>();
		PaymentTransactionInformation29 paymentTxInfo = reversalDocumentAdapter.getTxInfFirstElement();
		if(paymentTxInfo != null)
		{
			ChargesInformation5[] chargesInfoArray = paymentTxInfo.getChrgsInfArray();
			String chargeInfoStr = null;
			if(chargesInfoArray != null && chargesInfoArray.length > 0)
			{
				for(int i=0; i<chargesInfoArray.length; i++)
				{
					chargeInfoStr = chargesInfoArray[i].toString();
					chargesInformation.add(chargeInfoStr);
				}
			}
		}
		return chargesInformation;
	}
	
	/**
	 * Agent BICs and the proprietary clearing system are group-level values, forwarded unchanged
	 * to the document adapter.
	 */
	@Override
	public void setInstructingAgentBIC(String instgAgtBIC) {
		reversalDocumentAdapter.setInstructingAgentBIC(instgAgtBIC);
	}
	
	@Override
	public void setInstructedAgentBIC(String instdAgtBIC) {
		reversalDocumentAdapter.setInstructedAgentBIC(instdAgtBIC);
	}
	
	@Override
	public void setClearingSystemProprietary(String clearingSystemProprietary) {
		reversalDocumentAdapter.setClearingSystemProprietary(clearingSystemProprietary);
	}

	/**
	 * Requires a first TxInf entry and returns its OrgnlEndToEndId, which is null when unset.
	 */
	@Override
	public String getorgnlEndToEndId() {
		PaymentTransactionInformation29 paymentTxInf = reversalDocumentAdapter.getTxInfFirstElement();
		return paymentTxInf.getOrgnlEndToEndId();
	}
	
	/**
	 * Builds a detached MPMEvent. Name, source and additional reasons are always passed on, and
	 * the description only when non-null. ChargeIndicator is set only when true, so a false
	 * indicator leaves the element absent.
	 */
	private MPMEvent createMPMEvent(PacsEvent pacsEvent) {
		if(pacsEvent != null){
			MPMEvent mpmEvent = MPMEvent.Factory.newInstance();

			mpmEvent.setName(pacsEvent.getName());
			if(pacsEvent.getDescription() != null){
				mpmEvent.setDescription(pacsEvent.getDescription());
			}
			if(pacsEvent.isChargeIndicator() ){
				mpmEvent.setChargeIndicator(pacsEvent.isChargeIndicator());
			}

			mpmEvent.setAdtnlrsnArray(getAdditionalReason(pacsEvent));
			mpmEvent.setSource(pacsEvent.getSource());
			return mpmEvent;
		}
		return null;
	}
	
	/**
	 * Each reason's code is always set, and its reason text only when nonblank. Returns null, not
	 * an empty array, when the event has no additional reasons.
	 */
	private AdditionalReason[] getAdditionalReason(PacsEvent pacsEvent) {
		List<PacsAdditionalReason> additionalReason = pacsEvent.getAdditionalReason();
		if(additionalReason != null && additionalReason.size() > 0){
			Iterator<PacsAdditionalReason> iter = additionalReason.iterator();
			
			// The array is sized from the list and filled through a running index, so positions
			// follow the iteration order of the list.
			AdditionalReason[] reasonArray = new AdditionalReason[additionalReason.size()];
			int i=0;
			while(iter.hasNext()){
				PacsAdditionalReason pacsAdditionalReason = iter.next();
				String code = pacsAdditionalReason.getCode();
				String reason = pacsAdditionalReason.getReason();
				reasonArray[i] = AdditionalReason.Factory.newInstance();
				reasonArray[i].setCode(code);
				if(!Text.isBlank(reason)){
					reasonArray[i].setReason(reason);
				}
				i++;
			}
			return reasonArray;
		}
		return null;
	}
	
	/**
	 * Reverse of createMPMEvent. Fields are copied as read, so an absent description or source
	 * comes back null, and an absent ChargeIndicator is read as the getter's default.
	 */
	private PacsEvent populatePacsEvent(MPMEvent mpmEvent) {
		if(mpmEvent == null){
			return null;
		}
		PacsEvent pacsEvent = new PacsEvent();
		
		pacsEvent.setName(mpmEvent.getName());
		pacsEvent.setDescription(mpmEvent.getDescription());
		pacsEvent.setChargeIndicator(mpmEvent.getChargeIndicator());
		pacsEvent.setAdditionalReason(getAdditionalReason(mpmEvent));
		pacsEvent.setSource(mpmEvent.getSource());
		return pacsEvent;
	}
	
	/**
	 * Opposite-direction overload with the same rule: the code is always copied, the reason text
	 * only when nonblank, and the result is null when there are no reasons.
	 */
	private List<PacsAdditionalReason> getAdditionalReason(MPMEvent mpmEvent) {
		AdditionalReason[] reasonArray = mpmEvent.getAdtnlrsnArray();
		if(reasonArray != null && reasonArray.length >= 1){
			List<PacsAdditionalReason> additionalReasons = new ArrayList<PacsAdditionalReason>();
			
			for(int i=0; i<reasonArray.length; i++){
				PacsAdditionalReason pacsAdditionalReason = new PacsAdditionalReason();
				String code = reasonArray[i].getCode();
				String reason = reasonArray[i].getReason();
				pacsAdditionalReason.setCode(code);
				if(!Text.isBlank(reason)){
					pacsAdditionalReason.setReason(reasonArray[i].getReason());
				}
				
				additionalReasons.add(pacsAdditionalReason);
			}
			return additionalReasons;
		}
		return null;
	}

	/**
	 * User-defined fields are written and looked up by name through the document adapter.
	 */
	public void setUserDefinedFields(String name, String value) {
		reversalDocumentAdapter.setUserDefinedFields(name, value);
	}

	public String getUserDefinedFields(String name) {
		return reversalDocumentAdapter.getUserDefinedFields(name);
	}

	/**
	 * Reads the document directly rather than through getTxInfFirstElement and needs at least one
	 * TxInf entry. Every name and value pair of UsrDfndFlds is added in document order, and an
	 * absent element gives an empty content object.
	 */
	public UserDefinedFieldContent getUserDefinedFieldContent()	{
		UserDefinedFieldContent content = new UserDefinedFieldContent();
		PaymentTransactionInformation29 transactionInformation = ((DocumentDocument) reversalDocumentAdapter.
				getPacsDocument()).getDocument().getFIToFIPmtRvsl().
				getTxInfArray(0);
		UserDefinedFields userDefinedFields = transactionInformation.getUsrDfndFlds();
		if (userDefinedFields != null)	{
			UserDefinedField array[] = userDefinedFields.getUsrDfndFldArray();
			if (array != null && array.length > 0)	{
				for (UserDefinedField u: array)	{
					content.add(u.getName(), u.getValue());	
				}
			}
		}
		return content;

	}

	/**
	 * Read-only views of group-level and document-level values, each forwarded unchanged to the
	 * document adapter.
	 */
	public BigDecimal getControlSum() {
		return reversalDocumentAdapter.getControlSum();
	}
	
	public String getInstructingAgentBIC() {
		return reversalDocumentAdapter.getInstructingAgentBIC();
	}
	
	public Calendar getInterBankSettlementDate() {
		return reversalDocumentAdapter.getInterBankSettlementDate();
	}
	
	public BigDecimal getReversedInterBankSettlementAmount(){
		return reversalDocumentAdapter.getReversedInterBankSettlementAmount();
	}
	
	public BigDecimal getReversedInstructedAmount(){
		return reversalDocumentAdapter.getReversedInstructedAmount();
	}
	
	@Override
	public BigDecimal getOrgnlInterBankSttlmAmount(){
		return reversalDocumentAdapter.getOrgnlInterBankSttlmAmount();
	}
	
	public String getSettlementMethod() {
		return reversalDocumentAdapter.getSettlementMethod();
	}
	
	@Override
	public String getInstdAgtFinInstnIdClrSysMmbId() {
		return reversalDocumentAdapter.getInstdAgtFinInstnIdClrSysMmbId();
	}
}
