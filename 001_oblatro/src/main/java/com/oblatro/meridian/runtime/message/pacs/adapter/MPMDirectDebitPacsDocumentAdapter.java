/*
 * Wraps an XmlBeans pacs.003.001.01 MPM direct-debit document so callers can read and change it
 * through the shared PacsDocumentAdapter contract. Header accessors walk Document, then
 * Pacs00300101, then GrpHdr. Nearly all party, agent, account, identifier and payment-type
 * accessors act only on the first DrctDbtTxInf entry. Setters build missing intermediate elements
 * on demand, and getDirectDebitTransactionInformation(true) adds an empty first transaction when
 * there is none, so setters can fill a fresh document. Readers mostly return an empty string or
 * null for an absent path, though getGroupHeader and getPurposeProprietaryCode can add elements as
 * a side effect. Documents can be combined by appending transactions (merge or the two-step
 * collector) or split into one document per transaction, and count, total and settlement-date
 * helpers then recompute header values from the transactions.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.AmendmentInformationDetails1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ChargeBearerType1Code;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ClearingChannel2Code;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ClearingSystemIdentification1Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransaction1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransactionInformation2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.Document;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.GenericIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.GenericIdentification4;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.GroupHeader3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.LocalInstrument1Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.MandateRelatedInformation1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.Pacs00300101;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.Party2Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PaymentIdentification2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PaymentTypeInformation4;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.Purpose1Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.RegulatoryReporting2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.RemittanceInformation1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.SequenceType1Code;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ServiceLevel2Code;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ServiceLevel3Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.SettlementInformation2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.SettlementMethod2Code;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.StructuredRegulatoryReporting2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.UserDefinedField;

/**
 * Adapter over one direct-debit document held in the inherited pacsDocument field. Every accessor
 * casts that field to DocumentDocument, so wrapping an XmlObject of any other type fails with
 * ClassCastException at the first access, not at construction. Operations that belong to
 * cancellation or status messages either throw UnsupportedOperationException or return null.
 */
public class MPMDirectDebitPacsDocumentAdapter extends
		AbstractPacsDocumentAdapter {

	/**
	 * Used for the settlement-date mismatch warnings during merging and for the error logged when
	 * split finds no transactions.
	 */
	private static final Logger logger = Logger
			.getLogger(MPMDirectDebitPacsDocumentAdapter.class);

	/**
	 * Written as the IdTp of the "other" identifier by setCdtrOthrId and setDbtrOthrId, so both
	 * parties carry the same type text next to the id.
	 */
	private static final String OTHER_IDENTIFICATION_DESCRIPTION = "Other identification";

	/**
	 * Performs no validation. The Document or Pacs00300101 element may still be missing, and the
	 * header setters detect that through validateForHeader.
	 */
	public MPMDirectDebitPacsDocumentAdapter(XmlObject pacsDocument) {
		super(pacsDocument);

	}

	@Override
	public String getMessageId() {
		// Reads MsgId straight through the element chain, so Document, Pacs00300101 and GrpHdr
		// must all be present. Unlike getGroupHeader, this path never creates a missing GrpHdr.
		return ((DocumentDocument) pacsDocument).getDocument()
				.getPacs00300101().getGrpHdr().getMsgId();
	}

	@Override
	public Calendar getCreationDateTime() {
		return ((DocumentDocument) pacsDocument).getDocument()
				.getPacs00300101().getGrpHdr().getCreDtTm();
	}

	@Override
	public Calendar getInterBankSettlementDate() {
		// Goes through getGroupHeader, which adds an empty GrpHdr when none exists, so on a
		// document without a header this read changes the document.
		return getGroupHeader().getIntrBkSttlmDt();
	}

	/**
	 * Returns the earliest settlement date among the transactions, or null when there are none.
	 * For example, if three transactions settle on days 12, 9 and 15, day 9 is returned. Every
	 * transaction must carry IntrBkSttlmDt.
	 */
	@Override
	public Calendar getTransactionInterBankSettlementDate() {
		Calendar settlementDate = null;
		List<Calendar> settlementDates = new ArrayList<Calendar>();
		DirectDebitTransactionInformation2[] ddTxInfoArray = this
				.getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
			for (int i = 0; i < ddTxInfoArray.length; i++) {
				DirectDebitTransactionInformation2 ddTxInfo = ddTxInfoArray[i];
				settlementDates.add(ddTxInfo.getIntrBkSttlmDt());
			}
		}

		if (settlementDates.size() > 0) {
			// Collections.sort uses the natural ordering of Calendar, which compares the instants
			// in time, so index 0 after sorting holds the earliest date.
			Collections.sort(settlementDates);
			settlementDate = settlementDates.get(0);
		}
		return settlementDate;
	}

	@Override
	public BigDecimal getTotalInterBankSettlementAmount() {
		// Unlike the currency getter below, there is no null check on TtlIntrBkSttlmAmt, so that
		// element must exist before this is called.
		return ((DocumentDocument) pacsDocument).getDocument()
				.getPacs00300101().getGrpHdr().getTtlIntrBkSttlmAmt()
				.getBigDecimalValue();
	}

	@Override
	public String getTotalInterBankSettlementCcy() {
		// The amount and the currency live in one CurrencyAndAmount element. When it is missing
		// this returns null rather than an empty string.
		CurrencyAndAmount currencyAndAmount = ((DocumentDocument) pacsDocument)
				.getDocument().getPacs00300101().getGrpHdr()
				.getTtlIntrBkSttlmAmt();
		if (currencyAndAmount == null) {
			return null;
		} else {
			return currencyAndAmount.getCcy();
		}
	}

	@Override
	public int getTotalNumberOfTransactions() {
		// NbOfTxs is stored as text. Integer.parseInt throws NumberFormatException when the text
		// is absent or not a whole number within int range.
		return Integer.parseInt(((DocumentDocument) pacsDocument)
				.getDocument().getPacs00300101().getGrpHdr().getNbOfTxs());
	}

	@Override
	public String getServiceLevel() {

		String serviceLevel = EMPTY_STRING;
		PaymentTypeInformation4 paymentTypeInfo = ((DocumentDocument) pacsDocument)
				.getDocument().getPacs00300101().getGrpHdr().getPmtTpInf();
		if (paymentTypeInfo != null) {
			ServiceLevel3Choice serviceLevelChoice = paymentTypeInfo
					.getSvcLvl();
			if (serviceLevelChoice != null) {
				// Returns the proprietary member of the header service-level choice. It returns
				// null when PmtTpInf or SvcLvl is absent. The coded member is read by
				// getServiceLevelCode.
				return serviceLevelChoice.getPrtry();
			} else {
				return null;
			}
		} else {
			return null;
		}

	}

	@Override
	public String getServiceLevelCode() {
		PaymentTypeInformation4 paymentTypeInfo = ((DocumentDocument) pacsDocument)
				.getDocument().getPacs00300101().getGrpHdr().getPmtTpInf();
		if (paymentTypeInfo != null) {
			ServiceLevel3Choice serviceLevelChoice = paymentTypeInfo
					.getSvcLvl();
			if (serviceLevelChoice != null) {
				// Converts the Cd enum with toString. This branch expects Cd to be set whenever
				// SvcLvl is present.
				return serviceLevelChoice.getCd().toString();
			} else {
				return null;
			}
		} else {
			return null;
		}

	}

	@Override
	public String getBankOperationType() {
		// A new empty string each call; this message type carries no bank operation type.
		return new String();
	}

	@Override
	public String getFileId() {

		// The file id is taken to be the header message id.
		return getMessageId();
	}

	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName() {


		// The three type-name getters in this block return fixed constants and do not look at the
		// document.
		return PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT;
	}

	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return PacsUtil.MeridianExternalMessageName.MPMDEBIT;
	}

	@Override
	public PacsUtil.PacsType getMessageName() {
		return PacsUtil.PacsType.PACS_003_001_01MPM;

	}

	@Override
	public String getInstructingAgentBIC() {

		// A constant empty string. The BIC actually held in the header instructing agent is read
		// by getInstgAgtBIC.
		return EMPTY_STRING;
	}

	@Override
	public String getInstructedAgentBIC() {

		return EMPTY_STRING;
	}

	@Override
	public PacsUtil.PacsType getPacsType() {

		return PacsUtil.PacsType.PACS_003_001_01MPM;
	}

	@Override
	public String getOriginalMessageId() {

		// There is no separate original message, so the current message id is returned.
		return getMessageId();
	}

	@Override
	public void setMessageId(String messageId) {
		// The order matters here and in the other header setters. getGroupHeader dereferences
		// Document and Pacs00300101 without checks, so validateForHeader runs first and turns a
		// missing element into a descriptive RuntimeException instead of a NullPointerException.
		validateForHeader();
		GroupHeader3 groupHeader = getGroupHeader();
		groupHeader.setMsgId(messageId);

	}

	@Override
	public void setCreationDateTime(Calendar creationDateTime) {
		validateForHeader();
		GroupHeader3 groupHeader = getGroupHeader();
		groupHeader.setCreDtTm(creationDateTime);
	}

	@Override
	public void setNoOfTransactions(long numberOfTx) {
		validateForHeader();
		GroupHeader3 groupHeader = getGroupHeader();
		// The count is written as decimal text, so 12 becomes "12", which
		// getTotalNumberOfTransactions later parses back.
		groupHeader.setNbOfTxs(Long.toString(numberOfTx));
	}

	public void setGroupCancellation(boolean groupCancellation) {
		// Group cancellation has no meaning for a direct-debit message, so this always throws.
		throw new java.lang.UnsupportedOperationException(
				"This operation is not valid on a DirectDebit Message ");

	}

	@Override
	public void setTotalInterBankSettlementAmount(BigDecimal amount) {
		validateForHeader();
		GroupHeader3 groupHeader = getGroupHeader();

		CurrencyAndAmount currencyAndAmount = groupHeader
				.getTtlIntrBkSttlmAmt();
		// The amount setter and the currency setter share the CurrencyAndAmount element. Whichever
		// runs first creates it, so they can be called in either order without one overwriting the
		// other's half.
		if (currencyAndAmount == null) {
			currencyAndAmount = groupHeader.addNewTtlIntrBkSttlmAmt();
		}
		currencyAndAmount.setBigDecimalValue(amount);
	}

	@Override
	public void setTotalInterBankSettlementCurrency(String ccy) {

		validateForHeader();
		GroupHeader3 groupHeader = getGroupHeader();

		CurrencyAndAmount currencyAndAmount = groupHeader
				.getTtlIntrBkSttlmAmt();
		if (currencyAndAmount == null) {
			currencyAndAmount = groupHeader.addNewTtlIntrBkSttlmAmt();
		}
		currencyAndAmount.setCcy(ccy);
	}

	@Override
	public void setInterBankSettlementDate(Calendar interBankSettlementDate) {

		validateForHeader();
		GroupHeader3 groupHeader = getGroupHeader();
		groupHeader.setIntrBkSttlmDt(interBankSettlementDate);
	}

	@Override
	public void setSettlementMethod(String settlementMethod) {

		validateForHeader();
		GroupHeader3 groupHeader = getGroupHeader();
		SettlementInformation2 settlementInformation = groupHeader
				.getSttlmInf();
		if (settlementInformation == null) {
			// SettlementInformation2 is created on demand before the CLRG method code is written
			// into it.
			settlementInformation = groupHeader.addNewSttlmInf();
		}
		settlementInformation.setSttlmMtd(SettlementMethod2Code.CLRG);
	}

	@Override
	public void setClearingSystemProprietary(String clearingSystemProprietary) {
		validateForHeader();
		GroupHeader3 groupHeader = getGroupHeader();
		SettlementInformation2 settlementInformation = groupHeader
				.getSttlmInf();
		if (settlementInformation == null) {
			settlementInformation = groupHeader.addNewSttlmInf();
		}
		ClearingSystemIdentification1Choice clearingSystem = settlementInformation
				.getClrSys();
		if (clearingSystem == null) {
			clearingSystem = settlementInformation.addNewClrSys();
		}
		// The clearing-system choice holds either ClrSysId or Prtry. The proprietary value is
		// written only when ClrSysId is unset, so an existing ClrSysId is left in place.
		if (clearingSystem.getClrSysId() == null) {
			clearingSystem.setPrtry(clearingSystemProprietary);

		}
	}

	public void merge(PacsDocumentAdapter sourceAdapter) {

		// Single-source merge delegates to the appending logic in
		// addDirectDebitTransactionInformation.
		this.addDirectDebitTransactionInformation(sourceAdapter);
	}

	public PacsDocumentAdapter.TwoStepMerger twoStepMerger() {

		// Each call returns a fresh collector with empty state, so separate merges do not share
		// collected transactions.
		return new TwoStepMergerImpl();
	}

	/**
	 * Merges in two phases: collect gathers transactions and a settlement date from any number of
	 * sources, then merge writes them into this adapter's document in one step. Unlike
	 * addDirectDebitTransactionInformation, merge replaces the target's transaction list with only
	 * the collected entries, so the target adapter must be collected too if its own transactions
	 * are to be kept.
	 */
	private class TwoStepMergerImpl implements PacsDocumentAdapter.TwoStepMerger {

		/**
		 * Settlement date taken from the first source that was collected; later sources only
		 * trigger a warning when they differ.
		 */
		private Calendar intrBkSttlmDt;
		/**
		 * Keeps the collected transactions in collection order, which becomes their order in the
		 * merged document.
		 */
		private List<DirectDebitTransactionInformation2> mergeList = new LinkedList<DirectDebitTransactionInformation2>();

		public void collect(PacsDocumentAdapter sourceAdapter) {
			// Sources of any other adapter type are skipped silently; they contribute neither a
			// date nor transactions.
			if (!(sourceAdapter instanceof MPMDirectDebitPacsDocumentAdapter)) {
				return;
			}

			Calendar newIntrBkSttlmDt = ((MPMDirectDebitPacsDocumentAdapter) sourceAdapter)
					.getGroupHeader().getIntrBkSttlmDt();
			// The first source fixes the date. A later source with a different date is still
			// merged, and only a warning is logged.
			if (intrBkSttlmDt == null) {
				intrBkSttlmDt = newIntrBkSttlmDt;
			} else if (!intrBkSttlmDt.equals(newIntrBkSttlmDt)) {
				logger.warn("Interbank settlement date of the PACS 003.001.01 being merged doesn't match current (target) interbank settlement date of the PACS 003.001.01 ");
			}

			DirectDebitTransactionInformation2[] array = ((MPMDirectDebitPacsDocumentAdapter) sourceAdapter)
					.getDirectDebitTransactionInformation();
			// The date check comes before this check, so a source with no transactions can still
			// be the one that fixes the settlement date.
			if (array == null || array.length == 0) {
				return;
			}

			Collections.addAll(mergeList, array);
		}

		public void merge() {
			// Document and Pacs00300101 are created before setInterBankSettlementDate runs,
			// because that setter calls validateForHeader, which would throw on a document built
			// programmatically without them.
			Document document = ((DocumentDocument) pacsDocument).getDocument();
			if (document == null) {
				document = ((DocumentDocument) pacsDocument)
						.addNewDocument();
			}
			Pacs00300101 pacs00300101 = document.getPacs00300101();
			if (pacs00300101 == null) {
				pacs00300101 = document.addNewPacs00300101();
			}

			setInterBankSettlementDate(intrBkSttlmDt);
			// Replaces the whole transaction array with the collected list. For example,
			// collecting sources with 2 and 3 transactions leaves 5 transactions in collection
			// order, whatever the target held before.
			pacs00300101
					.setDrctDbtTxInfArray(mergeList
							.toArray(new DirectDebitTransactionInformation2[0]));
		}
	}

	public DirectDebitTransactionInformation2[] getDirectDebitTransactionInformation() {
		// The raw transaction array of the document. Callers in this class treat a null result and
		// an empty array alike.
		return ((DocumentDocument) pacsDocument).getDocument()
				.getPacs00300101().getDrctDbtTxInfArray();
	}

	/**
	 * Appends the source's transactions after this document's own transactions. For example, a
	 * target with 3 transactions and a source with 2 ends with 5, in target-then-source order. The
	 * header count and total are not updated here; setNoOfTransactions() and
	 * setTotalInterBankSettlementAmount() recompute them.
	 */
	public void addDirectDebitTransactionInformation(
			PacsDocumentAdapter directDebitPacsDocumentAdapter) {

		// Only adapters of this same class can contribute transactions; any other adapter is
		// ignored.
		if (!(directDebitPacsDocumentAdapter instanceof MPMDirectDebitPacsDocumentAdapter)) {
			return;
		}

		DirectDebitTransactionInformation2[] array = ((MPMDirectDebitPacsDocumentAdapter) directDebitPacsDocumentAdapter)
				.getDirectDebitTransactionInformation();
		// An empty source changes nothing, not even the settlement date.
		if (array == null || array.length == 0) {
			return;
		}

		// The document skeleton is created if missing so that the transaction array has a parent
		// to live in.
		Document document = ((DocumentDocument) pacsDocument).getDocument();
		if (document == null) {
			document = ((DocumentDocument) pacsDocument)
					.addNewDocument();
		}
		Pacs00300101 pacs00300101 = document.getPacs00300101();
		if (pacs00300101 == null) {
			pacs00300101 = document.addNewPacs00300101();
		}

		// Whether the target already has transactions decides between appending and adopting the
		// source's list and date.
		if (pacs00300101.getDrctDbtTxInfArray() != null
				&& pacs00300101.getDrctDbtTxInfArray().length > 0) {

			Calendar newIntrBkSttlmDt = ((MPMDirectDebitPacsDocumentAdapter) directDebitPacsDocumentAdapter)
					.getGroupHeader().getIntrBkSttlmDt();
			// Mismatched settlement dates are only logged. The target keeps its own header date
			// and the source transactions are still appended.
			if (!getInterBankSettlementDate().equals(newIntrBkSttlmDt)) {
				logger.warn("Interbank settlement date of the PACS 003.001.01 being merged doesn't match current (target) interbank settlement date of the PACS 003.001.01 ");
			}

			DirectDebitTransactionInformation2[] oldDirectDebitInfoArray = this
					.getDirectDebitTransactionInformation();
			// Arrays.asList returns a fixed-size view, so it is copied into an ArrayList before
			// addAll; otherwise addAll would throw UnsupportedOperationException.
			List<DirectDebitTransactionInformation2> directDebitInfoList = Arrays
					.asList(oldDirectDebitInfoArray);

			directDebitInfoList = new ArrayList<DirectDebitTransactionInformation2>(
					directDebitInfoList);
			List<DirectDebitTransactionInformation2> newDirectDebitInfoList = Arrays
					.asList(array);
			directDebitInfoList.addAll(newDirectDebitInfoList);

			((DocumentDocument) pacsDocument).getDocument()
					.getPacs00300101()
					.setDrctDbtTxInfArray(
							directDebitInfoList
									.toArray(new DirectDebitTransactionInformation2[0]));
		} else {
			// With no existing transactions, the target takes the source's transactions and also
			// its header settlement date, so header and transactions agree.
			pacs00300101.setDrctDbtTxInfArray(array);

			Calendar intrBkSttlmDt = ((MPMDirectDebitPacsDocumentAdapter) directDebitPacsDocumentAdapter)
					.getGroupHeader().getIntrBkSttlmDt();
			this.setInterBankSettlementDate(intrBkSttlmDt);
		}
	}

	/**
	 * Returns the group header, adding an empty one when it is absent. Document and Pacs00300101
	 * must already exist, since they are dereferenced without checks.
	 */
	public GroupHeader3 getGroupHeader() {
		GroupHeader3 grpHdr = ((DocumentDocument) pacsDocument)
				.getDocument().getPacs00300101().getGrpHdr();
		if (grpHdr == null) {
			grpHdr = ((DocumentDocument) pacsDocument).getDocument()
					.getPacs00300101().addNewGrpHdr();
		}
		return grpHdr;

	}

	/**
	 * Precondition check used by the header setters and by several first-transaction accessors. It
	 * throws RuntimeException when the Document or Pacs00300101 element is missing, which happens
	 * for documents assembled programmatically without them.
	 */
	protected void validateForHeader() {
		Document document = ((DocumentDocument) pacsDocument).getDocument();
		if (document == null) {
			throw new java.lang.RuntimeException(
					"This Direct Debit Pacs documents seems to have been created programatically. A new Document "
							+ "object has to be created before "
							+ "calling this method ");
		}
		Pacs00300101 pacs00300101 = document.getPacs00300101();
		if (pacs00300101 == null) {
			throw new java.lang.RuntimeException(
					"This Direct Debit Pacs documents seems to have been created programatically. A new Pacs00300101 "
							+ "object has to be created before "
							+ "calling this method ");
		}

	}

	@Override
	public String getOriginalMessageNameId() {
		// Direct-debit messages have no original message name id, so this always throws.
		throw new UnsupportedOperationException(
				"This operation is not allowed on DirectDebit Message ");
	}

	/**
	 * Recomputes NbOfTxs from the actual transaction array. For example, 4 transactions store "4",
	 * and a null array stores "0".
	 */
	public void setNoOfTransactions() {
		DirectDebitTransactionInformation2[] directDebitTransferInfoArray = this
				.getDirectDebitTransactionInformation();
		if (directDebitTransferInfoArray != null) {
			this.setNoOfTransactions(directDebitTransferInfoArray.length);
		} else {
			this.setNoOfTransactions(0);
		}

	}

	/**
	 * Recomputes the header total as the sum of each transaction's IntrBkSttlmAmt. For example,
	 * 10.50 and 4.25 give 14.75, and with no transactions zero is stored. Every transaction must
	 * carry an amount, because there is no null check inside the loop.
	 */
	public void setTotalInterBankSettlementAmount() {
		DirectDebitTransactionInformation2[] directDebitTransferInfoArray = this
				.getDirectDebitTransactionInformation();

		// The sum starts at zero, so an empty document still gets an explicit total.
		BigDecimal amount = new java.math.BigDecimal(0.0);
		if (directDebitTransferInfoArray != null
				&& directDebitTransferInfoArray.length > 0) {
			for (int i = 0; i < directDebitTransferInfoArray.length; i++) {
				DirectDebitTransactionInformation2 directDebitTransferTxInfo = directDebitTransferInfoArray[i];
				amount = amount.add(directDebitTransferTxInfo
						.getIntrBkSttlmAmt().getBigDecimalValue());
			}
		}

		setTotalInterBankSettlementAmount(amount);

	}

	/**
	 * Copies the per-transaction settlement date into the header only when every transaction
	 * shares it. For example, dates A, A, A set A in the header, while A, A, B leave the header
	 * unchanged. No transactions also leaves it unchanged.
	 */
	public void setInterBankSettlementDate() {
		DirectDebitTransactionInformation2[] directDebitTransferInfoArray = this
				.getDirectDebitTransactionInformation();

		boolean commonInterBankSettlmentDate = true;
		if (directDebitTransferInfoArray != null
				&& directDebitTransferInfoArray.length > 0) {

			Calendar fistIntrBnkSttlmentDt = null;
			for (int i = 0; i < directDebitTransferInfoArray.length; i++) {

				DirectDebitTransactionInformation2 ddtrTxInf = directDebitTransferInfoArray[i];
				Calendar intrBnkSttlementDate = ddtrTxInf.getIntrBkSttlmDt();
				if (fistIntrBnkSttlmentDt == null) {
					fistIntrBnkSttlmentDt = intrBnkSttlementDate;
				} else {
					// Calendar.equals also compares time zone and calendar settings, so the same
					// instant held in two different zones counts as a mismatch and stops the loop.
					if (!fistIntrBnkSttlmentDt.equals(intrBnkSttlementDate)) {
						commonInterBankSettlmentDate = false;
						break;
					}
				}
			}

			// If the dates differ, the existing header date is left as it was rather than cleared.
			if (commonInterBankSettlmentDate) {
				this.setInterBankSettlementDate(fistIntrBnkSttlmentDt);
			}
		}

	}

	@Override
	public String getLocalInstrument() {
		validateForHeader();
		GroupHeader3 groupHeader = getGroupHeader();

		String localInstrument = EMPTY_STRING;

		// The header value wins. The first transaction is consulted only when the header yields
		// nothing that Text.isBlank accepts. In either place the coded value is preferred over the
		// proprietary one.
		localInstrument = getLocalInstrumentFromGroupHeader(groupHeader);

		if (Text.isBlank(localInstrument)) {
			localInstrument = getLocalInstrumentFromTransactionInformation();
		}

		return localInstrument;
	}

	public String getLocalInstrumentCode() {
		validateForHeader();
		GroupHeader3 groupHeader = getGroupHeader();
		String localInstrument = EMPTY_STRING;
		// The header step uses the same helper as getLocalInstrument, so it may still return a
		// proprietary value. Only the transaction fallback is restricted to the code.
		localInstrument = getLocalInstrumentFromGroupHeader(groupHeader);

		if (Text.isBlank(localInstrument)) {
			localInstrument = getLocalInstrumentCodeFromTransactionInformation();
		}

		return localInstrument;
	}

	@Override
	public String getClearingChannel() {
		validateForHeader();
		GroupHeader3 groupHeader = getGroupHeader();

		if (groupHeader.getPmtTpInf() != null) {
			// Returns the clearing channel enum as text, or empty when there is no header
			// PmtTpInf. Once PmtTpInf exists, ClrChanl is expected to be set.
			return groupHeader.getPmtTpInf().getClrChanl().toString();
		}

		return EMPTY_STRING;
	}

	@Override
	public void setClearingChannel(String clearingChannel) {
		validateForHeader();
		GroupHeader3 groupHeader = getGroupHeader();
		PaymentTypeInformation4 paymentTypeInformation = groupHeader
				.getPmtTpInf();
		if (paymentTypeInformation == null) {
			// The header PmtTpInf is created on demand; the channel text is mapped to its enum
			// constant with forString.
			paymentTypeInformation = groupHeader.addNewPmtTpInf();

		}
		paymentTypeInformation.setClrChanl(ClearingChannel2Code.Enum
				.forString(clearingChannel));

	}

	@Override
	public void setSequenceType(String sequenceType) {
		validateForHeader();
		GroupHeader3 groupHeader = getGroupHeader();
		PaymentTypeInformation4 paymentTypeInformation = groupHeader
				.getPmtTpInf();
		if (paymentTypeInformation == null) {
			paymentTypeInformation = groupHeader.addNewPmtTpInf();

		}
		// Writes the sequence type at header level. setSeqTp writes it on the first transaction
		// instead.
		paymentTypeInformation.setSeqTp(SequenceType1Code.Enum
				.forString(sequenceType));

	}

	@Override
	public String getSequenceType() {
		validateForHeader();
		GroupHeader3 groupHeader = getGroupHeader();
		String sequenceType = EMPTY_STRING;
		PaymentTypeInformation4 paymentTypeInformation = groupHeader
				.getPmtTpInf();
		if (paymentTypeInformation != null) {
			// The header value is read first. This line expects SeqTp to be set whenever header
			// PmtTpInf exists.
			sequenceType = paymentTypeInformation.getSeqTp().toString();
		}

		// Falls back to the first transaction's sequence type when the header gives nothing,
		// guarding each step against null.
		if (Text.isBlank(sequenceType)) {
			DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
			if (txInfArray.length > 0) {
				DirectDebitTransactionInformation2 txInf = txInfArray[0];
				PaymentTypeInformation4 pmtTpInf = txInf.getPmtTpInf();
				if (pmtTpInf != null) {
					SequenceType1Code.Enum objSeqTp = pmtTpInf.getSeqTp();
					if (objSeqTp != null) {
						sequenceType = pmtTpInf.getSeqTp().toString();
					}

				}
			}
		}

		return sequenceType;
	}

	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {

		List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();

		DirectDebitTransactionInformation2[] array = getDirectDebitTransactionInformation();

		if (array != null && array.length > 0) {

			DocumentDocument documentDocument = null;
			PacsDocumentAdapter newAdapter = null;
			Document document = null;
			Pacs00300101 pacs00300101 = null;
			GroupHeader3 groupHeader = getGroupHeader();
			GroupHeader3 newGroupHeader = null;
			DirectDebitTransactionInformation2 ddTxInfo = null;
			for (int i = 0; i < array.length; i++) {
				ddTxInfo = array[i];
				documentDocument = (DocumentDocument) PacsDocumentFactory
						.newPacs003_001_01MPM();
				document = documentDocument.getDocument();
				pacs00300101 = document.getPacs00300101();
				pacs00300101
						.setDrctDbtTxInfArray(new DirectDebitTransactionInformation2[] { ddTxInfo });
				newGroupHeader = pacs00300101.getGrpHdr();
				// XmlObject.set copies the source header's contents, after which the count and
				// total are overwritten for the single transaction.
				newGroupHeader.set(groupHeader);
				newGroupHeader.setNbOfTxs("1");
				newGroupHeader.setTtlIntrBkSttlmAmt(ddTxInfo
						.getIntrBkSttlmAmt());
				// The adapter factory wraps the new document, so callers receive adapters rather
				// than raw XML.
				newAdapter = PacsDocumentAdapterFactory
						.getPacsDocumentAdapter(documentDocument);
				newPacsDocumentAdapterList.add(newAdapter);
			}

			return newPacsDocumentAdapterList;

		} else {
			// An empty document logs an error and yields an empty list, not null.
			logger.error("Invalid DirectDebit01 document. This document doesn't have any CreditTransferTransactions to split ");
			return newPacsDocumentAdapterList;
		}
	}

	@Override
	public String[] getCreditorAgent() {

		DirectDebitTransactionInformation2[] array = getDirectDebitTransactionInformation();
		String[] txCreditorAgent = null;
		if (array != null && array.length > 0) {
			txCreditorAgent = new String[array.length];
			DirectDebitTransactionInformation2 directDebitTxInfo = null;

			for (int i = 0; i < array.length; i++) {
				directDebitTxInfo = array[i];
				// Once a CmbndId is present, its BIC is used even when that BIC is null; the later
				// branches are not tried for that transaction.
				if (directDebitTxInfo.getCdtrAgt() != null
						&& directDebitTxInfo.getCdtrAgt().getFinInstnId() != null
						&& directDebitTxInfo.getCdtrAgt().getFinInstnId()
								.getCmbndId() != null) {
					txCreditorAgent[i] = directDebitTxInfo.getCdtrAgt()
							.getFinInstnId().getCmbndId().getBIC();
				} else if (directDebitTxInfo.getCdtrAgt() != null
						&& directDebitTxInfo.getCdtrAgt().getFinInstnId() != null
						&& directDebitTxInfo.getCdtrAgt().getFinInstnId()
								.getClrSysMmbId() != null) {
					txCreditorAgent[i] = directDebitTxInfo.getCdtrAgt()
							.getFinInstnId().getClrSysMmbId().getId();
				} else if (directDebitTxInfo.getCdtrAgt() != null
						&& directDebitTxInfo.getCdtrAgt().getFinInstnId() != null
						&& !Text.isBlank(directDebitTxInfo.getCdtrAgt()
								.getFinInstnId().getBIC())) {
					txCreditorAgent[i] = directDebitTxInfo.getCdtrAgt()
							.getFinInstnId().getBIC();
				}
			}
		}

		return txCreditorAgent;
	}

	@Override
	public String[] getDebtorAgent() {

		DirectDebitTransactionInformation2[] array = getDirectDebitTransactionInformation();
		String[] txDebtorAgent = null;
		if (array != null && array.length > 0) {
			txDebtorAgent = new String[array.length];
			DirectDebitTransactionInformation2 directDebitTxInfo = null;

			for (int i = 0; i < array.length; i++) {
				directDebitTxInfo = array[i];
				if (directDebitTxInfo.getDbtrAgt() != null
						&& directDebitTxInfo.getDbtrAgt().getFinInstnId() != null
						&& directDebitTxInfo.getDbtrAgt().getFinInstnId()
								.getCmbndId() != null) {
					txDebtorAgent[i] = directDebitTxInfo.getDbtrAgt()
							.getFinInstnId().getCmbndId().getBIC();
				} else if (directDebitTxInfo.getDbtrAgt() != null
						&& directDebitTxInfo.getDbtrAgt().getFinInstnId() != null
						&& directDebitTxInfo.getDbtrAgt().getFinInstnId()
								.getClrSysMmbId() != null) {
					txDebtorAgent[i] = directDebitTxInfo.getDbtrAgt()
							.getFinInstnId().getClrSysMmbId().getId();
				} else if (directDebitTxInfo.getDbtrAgt() != null
						&& directDebitTxInfo.getDbtrAgt().getFinInstnId() != null
						&& !Text.isBlank(directDebitTxInfo.getDbtrAgt()
								.getFinInstnId().getBIC())) {
					txDebtorAgent[i] = directDebitTxInfo.getDbtrAgt()
							.getFinInstnId().getBIC();
				}

			}

		}

		return txDebtorAgent;
	}

	@Override
	public String[] getTransactionId() {

		DirectDebitTransactionInformation2[] array = getDirectDebitTransactionInformation();
		String[] directDebitTxId = null;
		if (array != null && array.length > 0) {
			directDebitTxId = new String[array.length];
			DirectDebitTransactionInformation2 directDebitTxInfo = null;
			for (int i = 0; i < array.length; i++) {
				directDebitTxInfo = array[i];
				directDebitTxId[i] = directDebitTxInfo.getPmtId().getTxId();

			}

		}

		return directDebitTxId;
	}

	@Override
	public void setTransactionId(String[] oldTransactionIdArray,
			String[] newTransactionIdArray) {

		// Replaces transaction ids using a lookup from old id to new id, built from the two arrays
		// by converToMap.
		Map<String, String> oldNewTxMap = converToMap(oldTransactionIdArray,
				newTransactionIdArray);
		DirectDebitTransactionInformation2[] array = getDirectDebitTransactionInformation();
		if (array != null && array.length > 0) {
			for (int i = 0; i < array.length; i++) {
				DirectDebitTransactionInformation2 objDirectDebitTransactionInformation = array[i];
				String currentTxId = objDirectDebitTransactionInformation
						.getPmtId().getTxId();

				// Transactions whose current TxId is not a key keep their id. For example, with
				// the map holding A to X, a transaction with id A becomes X and one with id C
				// stays C.
				String newTxId = oldNewTxMap.get(currentTxId);
				if (newTxId != null) {
					objDirectDebitTransactionInformation.getPmtId().setTxId(
							newTxId);
				}
			}

		}
	}

	/**
	 * Searches every user-defined field of every transaction. The last match wins, so if the first
	 * transaction holds name=1 and the second name=2, the result is 2. It returns null when
	 * nothing matches.
	 */
	public String getUserDefinedFields(String name) {

		String value = null;
		DirectDebitTransactionInformation2[] directDebitInfoArray = getDirectDebitTransactionInformation();
		if (directDebitInfoArray != null && directDebitInfoArray.length > 0) {
			for (int i = 0; i < directDebitInfoArray.length; i++) {
				DirectDebitTransactionInformation2 directDebitTransferTx = directDebitInfoArray[i];
				if (directDebitTransferTx.getUsrDfndFlds() != null) {
					UserDefinedField[] userDefinedFieldArray = directDebitTransferTx
							.getUsrDfndFlds().getUsrDfndFldArray();
					for (int j = 0; j < userDefinedFieldArray.length; j++) {

						if (userDefinedFieldArray[j].getName().equals(name)) {
							value = userDefinedFieldArray[j].getValue();
						}
					}
				}

			}
		}

		return value;
	}

	/**
	 * Applies the name/value pair to every transaction: it updates fields that match, removes one
	 * when value is empty, and adds the field where it is missing.
	 */
	public void setUserDefinedFields(String name, String value) {
		DirectDebitTransactionInformation2[] directDebitInfoArray = getDirectDebitTransactionInformation();
		if (directDebitInfoArray != null && directDebitInfoArray.length > 0) {
			for (int i = 0; i < directDebitInfoArray.length; i++) {
				DirectDebitTransactionInformation2 directDebitTransferTx = directDebitInfoArray[i];

				if (directDebitTransferTx.getUsrDfndFlds() == null) {
					// The field container is created on each transaction even when the call ends
					// up removing a field.
					directDebitTransferTx.addNewUsrDfndFlds();
				}

				UserDefinedField[] userDefinedFieldArray = directDebitTransferTx
						.getUsrDfndFlds().getUsrDfndFldArray();
				boolean isDuplicateName = false;
				int emptyValue = -1;
				for (int j = 0; j < userDefinedFieldArray.length; j++) {
					if (userDefinedFieldArray[j].getName().equals(name)) {
						// An empty value marks the matching field for removal instead of updating
						// it. Only the last matching index is remembered, so with duplicate names
						// just that one is removed and earlier duplicates are left unchanged.
						if (value.equals("")) {
							emptyValue = j;
						} else {
							userDefinedFieldArray[j].setValue(value);
						}
						isDuplicateName = true;
					}
				}

				// Removal happens after the scan, so the indices examined during the loop stay
				// valid.
				if (emptyValue != -1) {
					directDebitTransferTx.getUsrDfndFlds().removeUsrDfndFld(
							emptyValue);
				}

				// A transaction with no field of that name gets a new one. This includes an empty
				// value: setting ref to "" on a transaction without ref adds ref with an empty
				// value.
				if (!isDuplicateName) {
					UserDefinedField userDefinedField = directDebitTransferTx
							.getUsrDfndFlds().addNewUsrDfndFld();
					userDefinedField.setName(name);
					userDefinedField.setValue(value);

				}

			}

		}

	}

	@Override
	public void setOriginalMessageCreationDateTime(
			Calendar originalMessageCreDateTime) {

		// This and the following setters belong to cancellation and status messages; each throws
		// UnsupportedOperationException on a direct debit.
		throw new java.lang.UnsupportedOperationException(
				"This operation is not valid on a DirectDebit Message ");

	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		throw new java.lang.UnsupportedOperationException(
				"This operation is not valid on a DirectDebit Message ");

	}

	@Override
	public void setCancellationId(String cancellationId) {
		throw new java.lang.UnsupportedOperationException(
				"This operation is not valid on a DirectDebit Message ");
	}

	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
		throw new java.lang.UnsupportedOperationException(
				"This operation is not valid on a DirectDebit Message ");
	}

	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {
		throw new java.lang.UnsupportedOperationException(
				"This operation is not valid on a DirectDebit Message ");
	}

	@Override
	public void setStatusId(String statusId) {
		throw new java.lang.UnsupportedOperationException(
				"This operation is not valid on a DirectDebit Message ");
	}

	@Override
	public void setTransactionStatus(String[] txStatusArray) {
		throw new java.lang.UnsupportedOperationException(
				"This operation is not valid on a DirectDebit Message ");
	}

	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
		throw new java.lang.UnsupportedOperationException(
				"This operation is not valid on a DirectDebit Message ");
	}

	@Override
	public String getCxlId() {
		// This and the next five getters return null because a direct debit carries no
		// cancellation, original-message or originator data.
		return null;
	}

	@Override
	public String getorgnlMsgId() {
		return null;
	}

	@Override
	public String getorgnlEndToEndId() {
		return null;
	}

	@Override
	public String getOrgnlTxId() {
		return null;
	}

	@Override
	public String getOrgtrNm() {
		return null;
	}

	@Override
	public String getOrgtrId() {
		return null;
	}

	@Override
	public String getInstgAgtBIC() {
		// Reads the BIC held directly in the header instructing agent's FinInstnId. It returns
		// null when the agent or FinInstnId is absent, and it creates GrpHdr if that is missing.
		GroupHeader3 groupHeader = getGroupHeader();
		BranchAndFinancialInstitutionIdentification3 instAgt = groupHeader
				.getInstgAgt();
		if (instAgt != null) {
			FinancialInstitutionIdentification5Choice finInst = instAgt
					.getFinInstnId();
			if (finInst != null) {
				return finInst.getBIC();
			}
		}
		return null;
	}

	@Override
	public String getInstdAgtBIC() {
		// Always null, even though the header may hold an instructed agent; the clearing-member id
		// and name of that agent are read by getGrpHdrInstdAgtClrSysMemId and
		// getGrpHdrInstdAgtClrSysMemNm.
		return null;
	}

	/**
	 * No-op; assignment ids do not apply to this message.
	 */
	@Override
	public void setAssignmentId(String id) {

	}

	/**
	 * SttlmInf must already exist, for example through setSettlementMethod or
	 * setClearingSystemProprietary, since it is dereferenced directly. Only ClrSys is created on
	 * demand.
	 */
	public ClearingSystemIdentification1Choice getClearingSystemIdentification() {
		validateForHeader();
		GroupHeader3 groupHeader = getGroupHeader();
		ClearingSystemIdentification1Choice clrSys = groupHeader
				.getSttlmInf().getClrSys();
		if (clrSys == null) {
			clrSys = groupHeader.getSttlmInf().addNewClrSys();
		}
		return clrSys;
	}

	public String getEndToEndId() {
		validateForHeader();

		DirectDebitTransactionInformation2[] ddTxInfoArray = this
				.getDirectDebitTransactionInformation();
		// Uses only the first transaction and returns "" when there are none. The transaction
		// array must be non-null, because its length is read without a null check.
		if (ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
			return directDebitTransactionInformation.getPmtId()
					.getEndToEndId();
		}

		return "";
	}

	public void setEndToEndId(String id) {
		validateForHeader();
		DirectDebitTransactionInformation2[] ddTxInfoArray = this
				.getDirectDebitTransactionInformation();
		if (ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
			directDebitTransactionInformation.getPmtId().setEndToEndId(id);
		}

	}

	public void setChargeBearer(String code) {
		validateForHeader();
		// The true flag creates a transaction when none exists, so the length check that follows
		// always passes.
		DirectDebitTransactionInformation2[] ddTxInfoArray = this
				.getDirectDebitTransactionInformation(true);
		if (ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
			directDebitTransactionInformation.setChrgBr(ChargeBearerType1Code.Enum
					.forString(code));

		}
	}

	/**
	 * Sets the coded service level on the first transaction, and does nothing when there are no
	 * transactions.
	 */
	public void setServiceLevel(String code) {
		validateForHeader();
		DirectDebitTransactionInformation2[] ddTxInfoArray = this
				.getDirectDebitTransactionInformation();
		if (ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
			PaymentTypeInformation4 pmtTpInf = directDebitTransactionInformation
					.getPmtTpInf();
			if (pmtTpInf == null)
				directDebitTransactionInformation.addNewPmtTpInf();
			// Any clearing channel on that transaction's PmtTpInf is removed before the service
			// level is written.
			if (directDebitTransactionInformation.getPmtTpInf().getClrChanl() != null)
				directDebitTransactionInformation.getPmtTpInf().unsetClrChanl();
			ServiceLevel3Choice svcLvl = directDebitTransactionInformation
					.getPmtTpInf().getSvcLvl();
			if (svcLvl == null)
				directDebitTransactionInformation.getPmtTpInf().addNewSvcLvl();
			// The service-level choice holds either Prtry or Cd, so Cd is written only when
			// Text.isBlank finds no Prtry; an existing proprietary value is kept.
			if (Text.isBlank(directDebitTransactionInformation.getPmtTpInf()
					.getSvcLvl().getPrtry()))
				directDebitTransactionInformation.getPmtTpInf().getSvcLvl()
						.setCd(ServiceLevel2Code.Enum.forString(code));
		}
	}

	/**
	 * Writes a proprietary scheme name into the original creditor scheme id of the first
	 * transaction's amendment details. The work is split over three methods that each re-check
	 * deeper elements, so nothing happens unless DrctDbtTx, MndtRltdInf and AmdmntInfDtls all
	 * exist.
	 */
	public void setOriginalCreditorSchemeId(String id) {
		validateForHeader();
		DirectDebitTransactionInformation2[] ddTxInfoArray = this
				.getDirectDebitTransactionInformation();
		if (ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
			if (directDebitTransactionInformation.getDrctDbtTx() != null)
				if (directDebitTransactionInformation.getDrctDbtTx()
						.getMndtRltdInf() != null)
					if (directDebitTransactionInformation.getDrctDbtTx()
							.getMndtRltdInf().getAmdmntInfDtls() != null)
						setOriginalCreditorSchemeId2(id);

		}

	}

	/**
	 * Second stage: continues only when OrgnlCdtrSchmeId, its Id and at least one PrvtId exist.
	 * The first transaction is re-read rather than passed in.
	 */
	private void setOriginalCreditorSchemeId2(String id) {
		DirectDebitTransactionInformation2[] ddTxInfoArray = this
				.getDirectDebitTransactionInformation();
		DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
		if (directDebitTransactionInformation.getDrctDbtTx().getMndtRltdInf()
				.getAmdmntInfDtls().getOrgnlCdtrSchmeId() != null)
			if (directDebitTransactionInformation.getDrctDbtTx()
					.getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId()
					.getId() != null)
				if (directDebitTransactionInformation.getDrctDbtTx()
						.getMndtRltdInf().getAmdmntInfDtls()
						.getOrgnlCdtrSchmeId().getId().getPrvtIdArray().length > 0)
					setOriginalCreditorSchemeId3(id);

	}

	/**
	 * Third stage: acts on the first Othr of the first PrvtId, and only when at least one Othr
	 * exists.
	 */
	private void setOriginalCreditorSchemeId3(String id) {
		DirectDebitTransactionInformation2[] ddTxInfoArray = this
				.getDirectDebitTransactionInformation();
		DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
		if (directDebitTransactionInformation.getDrctDbtTx().getMndtRltdInf()
				.getAmdmntInfDtls().getOrgnlCdtrSchmeId().getId()
				.getPrvtIdArray(0).getOthrArray().length > 0) {
			if (directDebitTransactionInformation.getDrctDbtTx()
					.getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId()
					.getId().getPrvtIdArray(0).getOthrArray(0).getSchmeNm() != null) {
				// A scheme name that already has a code is left alone; the proprietary value is
				// written only when the code is blank.
				if (Text.isBlank(directDebitTransactionInformation
						.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls()
						.getOrgnlCdtrSchmeId().getId().getPrvtIdArray(0)
						.getOthrArray(0).getSchmeNm().getCd()))
					directDebitTransactionInformation.getDrctDbtTx()
							.getMndtRltdInf().getAmdmntInfDtls()
							.getOrgnlCdtrSchmeId().getId().getPrvtIdArray(0)
							.getOthrArray(0).getSchmeNm().setPrtry(id);

			} else {
				// A missing scheme name is created and then filled with the proprietary value.
				directDebitTransactionInformation.getDrctDbtTx()
						.getMndtRltdInf().getAmdmntInfDtls()
						.getOrgnlCdtrSchmeId().getId().getPrvtIdArray(0)
						.getOthrArray(0).addNewSchmeNm();
				directDebitTransactionInformation.getDrctDbtTx()
						.getMndtRltdInf().getAmdmntInfDtls()
						.getOrgnlCdtrSchmeId().getId().getPrvtIdArray(0)
						.getOthrArray(0).getSchmeNm().setPrtry(id);

			}

		}

	}

	/**
	 * Same three-stage pattern as setOriginalCreditorSchemeId, applied to CdtrSchmeId. It requires
	 * DrctDbtTx, CdtrSchmeId, its Id and at least one PrvtId before setCreditorSchemeId2 runs.
	 */
	public void setCreditorSchemeId(String id) {
		validateForHeader();
		DirectDebitTransactionInformation2[] ddTxInfoArray = this
				.getDirectDebitTransactionInformation();
		if (ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
			if (directDebitTransactionInformation.getDrctDbtTx() != null)
				if (directDebitTransactionInformation.getDrctDbtTx()
						.getCdtrSchmeId() != null)
					if (directDebitTransactionInformation.getDrctDbtTx()
							.getCdtrSchmeId().getId() != null)
						if (directDebitTransactionInformation.getDrctDbtTx()
								.getCdtrSchmeId().getId().getPrvtIdArray().length > 0)
							setCreditorSchemeId2(id);

		}

	}

	/**
	 * Writes into the first Othr of the first PrvtId, creating SchmeNm if missing and keeping any
	 * existing code, as in setOriginalCreditorSchemeId3.
	 */
	private void setCreditorSchemeId2(String id) {
		DirectDebitTransactionInformation2[] ddTxInfoArray = this
				.getDirectDebitTransactionInformation();
		DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
		if (directDebitTransactionInformation.getDrctDbtTx().getCdtrSchmeId()
				.getId().getPrvtIdArray(0).getOthrArray().length > 0) {
			if (directDebitTransactionInformation.getDrctDbtTx()
					.getCdtrSchmeId().getId().getPrvtIdArray(0).getOthrArray(0)
					.getSchmeNm() != null) {
				if (Text.isBlank(directDebitTransactionInformation
						.getDrctDbtTx().getCdtrSchmeId().getId()
						.getPrvtIdArray(0).getOthrArray(0).getSchmeNm().getCd()))
					directDebitTransactionInformation.getDrctDbtTx()
							.getCdtrSchmeId().getId().getPrvtIdArray(0)
							.getOthrArray(0).getSchmeNm().setPrtry(id);

			} else {
				directDebitTransactionInformation.getDrctDbtTx()
						.getCdtrSchmeId().getId().getPrvtIdArray(0)
						.getOthrArray(0).addNewSchmeNm();
				directDebitTransactionInformation.getDrctDbtTx()
						.getCdtrSchmeId().getId().getPrvtIdArray(0)
						.getOthrArray(0).getSchmeNm().setPrtry(id);

			}

		}

	}

	/**
	 * Reads AmdmntInd from the first transaction's mandate information, and returns false when
	 * there are no transactions or when DrctDbtTx or MndtRltdInf is absent.
	 */
	public boolean hasAmendmentIndicator() {
		validateForHeader();
		DirectDebitTransactionInformation2[] ddTxInfoArray = this
				.getDirectDebitTransactionInformation();
		if (ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
			if (directDebitTransactionInformation.getDrctDbtTx() != null)
				if (directDebitTransactionInformation.getDrctDbtTx()
						.getMndtRltdInf() != null)
					return directDebitTransactionInformation.getDrctDbtTx()
							.getMndtRltdInf().getAmdmntInd();
		}
		return false;
	}

	public AmendmentInformationDetails1 getAmendmentInformation() {
		// The amendment details are returned only when the indicator is true; otherwise null, even
		// if details are present.
		if (hasAmendmentIndicator()) {
			DirectDebitTransactionInformation2[] ddTxInfoArray = this
					.getDirectDebitTransactionInformation();
			if (ddTxInfoArray.length > 0) {
				DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
				if (directDebitTransactionInformation.getDrctDbtTx() != null)
					if (directDebitTransactionInformation.getDrctDbtTx()
							.getMndtRltdInf() != null)
						return directDebitTransactionInformation
								.getDrctDbtTx().getMndtRltdInf()
								.getAmdmntInfDtls();
			}
		}
		return null;
	}

	/**
	 * Returns the proprietary id of the original debtor agent from the first transaction's
	 * amendment details, or "" when any element on that path is missing.
	 */
	public String getOriginalDebtorAgentFromAmendmentInformation() {
		validateForHeader();
		DirectDebitTransactionInformation2[] ddTxInfoArray = this
				.getDirectDebitTransactionInformation();
		if (ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
			if (directDebitTransactionInformation.getDrctDbtTx() != null)
				if (directDebitTransactionInformation.getDrctDbtTx()
						.getMndtRltdInf() != null)
					if (directDebitTransactionInformation.getDrctDbtTx()
							.getMndtRltdInf().getAmdmntInfDtls() != null)
						if (directDebitTransactionInformation.getDrctDbtTx()
								.getMndtRltdInf().getAmdmntInfDtls()
								.getOrgnlDbtrAgt() != null)
							if (directDebitTransactionInformation.getDrctDbtTx()
									.getMndtRltdInf().getAmdmntInfDtls()
									.getOrgnlDbtrAgt().getFinInstnId() != null)
								if (directDebitTransactionInformation.getDrctDbtTx()
										.getMndtRltdInf().getAmdmntInfDtls()
										.getOrgnlDbtrAgt().getFinInstnId()
										.getPrtryId() != null)
									return directDebitTransactionInformation.getDrctDbtTx()
											.getMndtRltdInf().getAmdmntInfDtls()
											.getOrgnlDbtrAgt().getFinInstnId()
											.getPrtryId().getId();
		}
		return "";
	}

	/**
	 * Writes the sequence type on the first transaction, creating its PmtTpInf if needed. Unlike
	 * the header-level setSequenceType, this does nothing when there are no transactions.
	 */
	public void setSeqTp(String text) {
		validateForHeader();
		DirectDebitTransactionInformation2[] ddTxInfoArray = this
				.getDirectDebitTransactionInformation();
		if (ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
			if (directDebitTransactionInformation.getPmtTpInf() == null)
				directDebitTransactionInformation.addNewPmtTpInf();
			directDebitTransactionInformation.getPmtTpInf().setSeqTp(
					SequenceType1Code.Enum.forString(text));
		}

	}

	/**
	 * Header variant of the local-instrument lookup; it returns null when the header has no
	 * PmtTpInf.
	 */
	private String getLocalInstrumentFromGroupHeader(GroupHeader3 groupHeader) {

		PaymentTypeInformation4 pmtTpInf = groupHeader.getPmtTpInf();
		return getLocalInstrumentFromPaymentTypeInformation(pmtTpInf);
	}

	/**
	 * Looks only at the first transaction. It returns "" when there are none and null when that
	 * transaction lacks PmtTpInf or LclInstrm, so callers must handle both.
	 */
	private String getLocalInstrumentFromTransactionInformation() {
		String localInstrument = EMPTY_STRING;
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray.length > 0) {
			DirectDebitTransactionInformation2 txInf = txInfArray[0];

			PaymentTypeInformation4 pmtTpInf = txInf.getPmtTpInf();
			localInstrument = getLocalInstrumentFromPaymentTypeInformation(pmtTpInf);
		}
		return localInstrument;

	}

	/**
	 * Null means no payment-type or local-instrument element. Otherwise the code is returned, with
	 * the proprietary value as fallback when Text.isBlank rejects the code.
	 */
	private String getLocalInstrumentFromPaymentTypeInformation(
			PaymentTypeInformation4 pmtTpInf) {
		if (pmtTpInf == null) {
			return null;
		}

		LocalInstrument1Choice lclInstrm = pmtTpInf.getLclInstrm();
		if (lclInstrm == null) {
			return null;
		}

		String localInstrument = EMPTY_STRING;

		localInstrument = lclInstrm.getCd();
		if (Text.isBlank(localInstrument)) {
			localInstrument = lclInstrm.getPrtry();
		}
		return localInstrument;
	}

	private String getLocalInstrumentCodeFromTransactionInformation() {
		String localInstrument = EMPTY_STRING;
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray.length > 0) {
			DirectDebitTransactionInformation2 txInf = txInfArray[0];

			PaymentTypeInformation4 pmtTpInf = txInf.getPmtTpInf();
			localInstrument = getLocalInstrumentCodeFromPaymentTypeInformation(pmtTpInf);
		}
		return localInstrument;

	}

	/**
	 * Code-only variant: it never falls back to the proprietary value.
	 */
	private String getLocalInstrumentCodeFromPaymentTypeInformation(
			PaymentTypeInformation4 pmtTpInf) {
		if (pmtTpInf == null) {
			return null;
		}

		LocalInstrument1Choice lclInstrm = pmtTpInf.getLclInstrm();
		if (lclInstrm == null) {
			return null;
		}

		String localInstrument = EMPTY_STRING;

		localInstrument = lclInstrm.getCd();

		return localInstrument;
	}

	@Override
	public void setLocalInstrument(String localInstrument) {

		// Writes to the first transaction, which must exist, because index 0 is read directly.
		// Only the code is set; an existing proprietary value is not cleared.
		DirectDebitTransactionInformation2 drctDbtTxInf = this
				.getDirectDebitTransactionInformation()[0];

		PaymentTypeInformation4 pmtTpInf = drctDbtTxInf.getPmtTpInf();
		if (pmtTpInf == null) {
			pmtTpInf = drctDbtTxInf.addNewPmtTpInf();

		}

		LocalInstrument1Choice lclInstrm = pmtTpInf.getLclInstrm();
		if (lclInstrm == null) {
			lclInstrm = pmtTpInf.addNewLclInstrm();
		}

		lclInstrm.setCd(localInstrument);

	}

	/**
	 * Reads the clearing member id of the header instructing agent through CmbndId, returning ""
	 * at every missing step, including a null id.
	 */
	public String getGrpHdrInstgAgtClrSysMemId() {

		GroupHeader3 groupHeader = this.getGroupHeader();
		if (groupHeader == null) {
			return EMPTY_STRING;
		}
		BranchAndFinancialInstitutionIdentification3 instructingAgent = groupHeader
				.getInstgAgt();
		if (instructingAgent == null) {
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification5Choice finInstnId = instructingAgent
				.getFinInstnId();
		if (finInstnId == null) {
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if (cmbndId == null) {
			return EMPTY_STRING;
		}
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId
				.getClrSysMmbId();
		if (clrSysMmbId == null) {
			return EMPTY_STRING;
		}

		return clrSysMmbId.getId() == null ? EMPTY_STRING : clrSysMmbId.getId();
	}

	/**
	 * Returns null when the instructing agent, FinInstnId or CmbndId is missing, but "" when
	 * GrpHdr is null or only the name is absent, so callers must check for both.
	 */
	public String getGrpHdrInstgAgtClrSysMemNm() {
		GroupHeader3 groupHeader = this.getGroupHeader();
		if (groupHeader == null) {
			return EMPTY_STRING;
		}
		BranchAndFinancialInstitutionIdentification3 instructingAgent = groupHeader
				.getInstgAgt();
		if (instructingAgent == null) {
			return null;
		}
		FinancialInstitutionIdentification5Choice finInstnId = instructingAgent
				.getFinInstnId();
		if (finInstnId == null) {
			return null;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if (cmbndId == null) {
			return null;
		}
		return cmbndId.getNm() == null ? EMPTY_STRING : cmbndId.getNm();
	}

	/**
	 * Instructed-agent counterpart of getGrpHdrInstgAgtClrSysMemId; every missing step yields "".
	 */
	public String getGrpHdrInstdAgtClrSysMemId() {

		GroupHeader3 groupHeader = getGroupHeader();
		if (groupHeader == null) {
			return EMPTY_STRING;
		}
		BranchAndFinancialInstitutionIdentification3 instructedAgent = groupHeader
				.getInstdAgt();
		if (instructedAgent == null) {
			return EMPTY_STRING;
		}

		FinancialInstitutionIdentification5Choice finInstnId = instructedAgent
				.getFinInstnId();
		if (finInstnId == null) {
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if (cmbndId == null) {
			return EMPTY_STRING;
		}

		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId
				.getClrSysMmbId();
		if (clrSysMmbId == null) {
			return EMPTY_STRING;
		}
		return clrSysMmbId.getId() == null ? EMPTY_STRING : clrSysMmbId.getId();
	}

	/**
	 * Instructed-agent name; unlike the instructing-agent version, every missing step yields ""
	 * rather than null.
	 */
	public String getGrpHdrInstdAgtClrSysMemNm() {
		GroupHeader3 groupHeader = getGroupHeader();
		if (groupHeader == null) {
			return EMPTY_STRING;
		}
		BranchAndFinancialInstitutionIdentification3 instructedAgent = groupHeader
				.getInstdAgt();
		if (instructedAgent == null) {
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification5Choice finInstnId = instructedAgent
				.getFinInstnId();
		if (finInstnId == null) {
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if (cmbndId == null) {
			return EMPTY_STRING;
		}

		return cmbndId.getNm() == null ? EMPTY_STRING : cmbndId.getNm();
	}

	/**
	 * Central helper for the first-transaction setters. With addNew true and no transactions, it
	 * adds one empty DrctDbtTxInf and re-reads the array, so index 0 is then usable. With addNew
	 * false it never changes the document.
	 */
	public DirectDebitTransactionInformation2[] getDirectDebitTransactionInformation(
			boolean addNew) {

		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			if (addNew) {
				((DocumentDocument) pacsDocument).getDocument()
						.getPacs00300101().addNewDrctDbtTxInf();
				txInfArray = getDirectDebitTransactionInformation();
			}
		}
		return txInfArray;

	}

	/**
	 * Read-only lookup of IntrmyAgt1 on the first transaction; null when there are no transactions
	 * or no agent.
	 */
	private BranchAndFinancialInstitutionIdentification3 getIntermediaryAgent1() {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(false);
		if (txInfArray == null || txInfArray.length == 0) {
			return null;
		}

		BranchAndFinancialInstitutionIdentification3 intermediaryAgent1 = txInfArray[0]
				.getIntrmyAgt1();
		if (intermediaryAgent1 == null) {
			return null;
		}
		return intermediaryAgent1;
	}

	/**
	 * Read-only path to the intermediary agent's CmbndId, stopping with null at the first missing
	 * element.
	 */
	private FinancialInstitutionIdentification3 getIntermediaryAgent1CmbndId() {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(false);
		if (txInfArray == null || txInfArray.length == 0) {
			return null;
		}

		BranchAndFinancialInstitutionIdentification3 intermediaryAgent1 = txInfArray[0]
				.getIntrmyAgt1();
		if (intermediaryAgent1 == null) {
			return null;
		}

		FinancialInstitutionIdentification5Choice fininstid = intermediaryAgent1
				.getFinInstnId();
		if (fininstid == null) {
			return null;
		}

		return fininstid.getCmbndId();
	}

	/**
	 * Returns the CmbndId BIC of the first intermediary agent, or "" at any missing step, so the
	 * result is never null.
	 */
	public String getIntermediaryAgent1CmbndIdBic() {

		BranchAndFinancialInstitutionIdentification3 interAgent = getIntermediaryAgent1();
		if (interAgent == null) {
			return EMPTY_STRING;
		}

		if (interAgent.getFinInstnId() == null) {
			return EMPTY_STRING;
		}

		if (interAgent.getFinInstnId().getCmbndId() == null) {
			return EMPTY_STRING;
		}

		if (interAgent.getFinInstnId().getCmbndId().getBIC() == null) {
			return EMPTY_STRING;
		}

		return interAgent.getFinInstnId().getCmbndId().getBIC();
	}

	/**
	 * Returns the member id, which may be null if the member element exists without an id.
	 */
	public String getIntermediaryAgent1CmbndIdClrsysMmbId() {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1CmbndId();
		if (cmbndId == null) {
			return EMPTY_STRING;
		}

		ClearingSystemMemberIdentification3Choice clrsysMmbId = cmbndId
				.getClrSysMmbId();
		if (clrsysMmbId == null) {
			return EMPTY_STRING;
		}

		return clrsysMmbId.getId();
	}

	public String getIntermediaryAgent1CmbndIdPstlAdrCtry() {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1CmbndId();
		if (cmbndId == null) {
			return EMPTY_STRING;
		}

		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null) {
			return EMPTY_STRING;
		}

		return pstlAdr.getCtry();
	}

	/**
	 * Reads the proprietary account id of the intermediary agent's account on the first
	 * transaction, returning "" when any step is missing.
	 */
	public String getIntermediaryAgent1AcctIdPrptyAcctId() {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(false);
		if (txInfArray == null || txInfArray.length == 0) {
			return EMPTY_STRING;
		}

		CashAccount7 agent1Acct = txInfArray[0].getIntrmyAgt1Acct();
		if (agent1Acct == null) {
			return EMPTY_STRING;
		}
		AccountIdentification3Choice agent1AcctId = agent1Acct.getId();
		if (agent1AcctId == null) {
			return EMPTY_STRING;
		}
		SimpleIdentificationInformation2 prptyAcct = agent1AcctId
				.getPrtryAcct();
		if (prptyAcct == null) {
			return EMPTY_STRING;
		}
		return prptyAcct.getId();
	}

	public String getIntermediaryAgent1CmbndIdName() {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1CmbndId();
		if (cmbndId == null) {
			return EMPTY_STRING;
		}
		return cmbndId.getNm();
	}

	/**
	 * Copies the address lines into a new list, so changing the list does not touch the document.
	 * It is empty when any step is missing.
	 */
	public List<String> getIntermediaryAgent1CmbndIdPstlAdrAdrLine() {
		List<String> list = new ArrayList<String>();
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1CmbndId();
		if (cmbndId == null) {
			return list;
		}

		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null) {
			return list;
		}

		String[] adrLineArray = pstlAdr.getAdrLineArray();
		if (adrLineArray == null || adrLineArray.length == 0) {
			return list;
		}

		for (int i = 0; i < adrLineArray.length; i++) {
			list.add(adrLineArray[i]);
		}
		return list;
	}

	/**
	 * True only when the first transaction exists and carries IntrmyAgt1; never creates anything.
	 */
	public boolean hasIntrmyAgt1() {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(false);
		if (txInfArray != null && txInfArray.length > 0) {
			return txInfArray[0].getIntrmyAgt1() != null;
		} else {
			return false;
		}
	}

	/**
	 * Read-only lookup of the first transaction's creditor agent, shared by several readers below.
	 */
	private BranchAndFinancialInstitutionIdentification3 getCdtrAgt() {

		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			return null;
		}
		BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0]
				.getCdtrAgt();
		if (agent == null) {
			return null;
		}
		return agent;
	}

	private FinancialInstitutionIdentification3 getCdtrAgtCmbndId() {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			return null;
		}
		BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0]
				.getCdtrAgt();
		if (agent == null) {
			return null;
		}

		FinancialInstitutionIdentification5Choice fininstid = agent
				.getFinInstnId();
		if (fininstid == null) {
			return null;
		}
		return fininstid.getCmbndId();
	}

	/**
	 * Returns the creditor agent's CmbndId BIC, or "" at each missing step.
	 */
	public String getCdtrAgtCmbndIdBic() {
		BranchAndFinancialInstitutionIdentification3 cdtrAgnt = getCdtrAgt();
		if (cdtrAgnt == null) {
			return EMPTY_STRING;
		}
		if (cdtrAgnt.getFinInstnId() == null) {
			return EMPTY_STRING;
		}
		if (cdtrAgnt.getFinInstnId().getCmbndId() == null) {
			return EMPTY_STRING;
		}
		if (cdtrAgnt.getFinInstnId().getCmbndId().getBIC() == null) {
			return EMPTY_STRING;
		}

		return cdtrAgnt.getFinInstnId().getCmbndId().getBIC();
	}

	/**
	 * Prefers the member Id and falls back to the proprietary value, judged by Text.isBlank, then
	 * "".
	 */
	public String getCdtrAgtCmbndIdClrsysMmbId() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null) {
			return EMPTY_STRING;
		}
		ClearingSystemMemberIdentification3Choice clrsysMmbId = cmbndId
				.getClrSysMmbId();
		if (clrsysMmbId == null) {
			return EMPTY_STRING;
		}

		if (!Text.isBlank(clrsysMmbId.getId())) {
			return clrsysMmbId.getId();
		} else if (!Text.isBlank(clrsysMmbId.getPrtry())) {
			return clrsysMmbId.getPrtry();
		} else {
			return EMPTY_STRING;
		}

	}

	/**
	 * Proprietary account id of the first transaction's creditor agent account, or "" when absent.
	 */
	public String getCdtrAgtAcctIdPrptyAcctId() {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			return EMPTY_STRING;
		}

		CashAccount7 acct = txInfArray[0].getCdtrAgtAcct();
		if (acct == null) {
			return EMPTY_STRING;
		}
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null) {
			return EMPTY_STRING;
		}
		SimpleIdentificationInformation2 prptyAcct = acctId.getPrtryAcct();
		if (prptyAcct == null) {
			return EMPTY_STRING;
		}
		return prptyAcct.getId();
	}

	public String getCdtrAgtCmbndIdName() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null) {
			return EMPTY_STRING;
		}

		return cmbndId.getNm();
	}

	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null) {
			return EMPTY_STRING;
		}

		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null) {
			return EMPTY_STRING;
		}
		return pstlAdr.getCtry();
	}

	public List<String> getCdtrAgtCmbndIdPstlAdrAdrLine() {
		List<String> list = new ArrayList<String>();
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null) {
			return list;
		}

		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null) {
			return list;
		}

		String[] adrLineArray = pstlAdr.getAdrLineArray();
		if (adrLineArray == null || adrLineArray.length == 0) {
			return list;
		}

		for (int i = 0; i < adrLineArray.length; i++) {
			list.add(adrLineArray[i]);
		}
		return list;
	}

	/**
	 * True only when the first transaction exists and has a creditor agent.
	 */
	public boolean hasCdtrAgt() {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			return false;
		}
		BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0]
				.getCdtrAgt();
		return agent != null;
	}

	/**
	 * With addNew false this only reads and returns null at the first gap. With addNew true it
	 * creates the first transaction, Cdtr, its Id and OrgId as needed, so the setters can rely on
	 * a non-null result.
	 */
	private OrganisationIdentification2 getCdtrOrgId(boolean addNew) {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(addNew);
		if (txInfArray == null || txInfArray.length == 0) {
			return null;
		}

		PartyIdentification8 cdtr = txInfArray[0].getCdtr();
		if (cdtr == null) {
			if (!addNew) {
				return null;
			}
			cdtr = txInfArray[0].addNewCdtr();
		}

		Party2Choice cdtrId = cdtr.getId();
		if (cdtrId == null) {
			if (!addNew) {
				return null;
			}
			cdtrId = cdtr.addNewId();
		}
		OrganisationIdentification2 orgId = cdtrId.getOrgId();
		if (orgId == null) {
			if (!addNew) {
				return null;
			} else {
				orgId = cdtrId.addNewOrgId();
			}
		}
		return orgId;
	}

	/**
	 * Organisation BIC of the creditor; "" only when the organisation id element is missing, while
	 * a missing BIC inside it is returned as is.
	 */
	public String getCdtrOrgIdBic() {
		OrganisationIdentification2 orgId = getCdtrOrgId(false);
		if (orgId == null) {
			return EMPTY_STRING;
		}
		return orgId.getBIC();
	}

	public String getCdtrOrgIdUSCHU() {
		OrganisationIdentification2 orgId = getCdtrOrgId(false);
		if (orgId == null) {
			return EMPTY_STRING;
		}
		return orgId.getUSCHU();
	}

	public String getCdtrOrgIdDUNS() {
		OrganisationIdentification2 orgId = getCdtrOrgId(false);
		if (orgId == null) {
			return EMPTY_STRING;
		}
		return orgId.getDUNS();
	}

	public String getCdtrOrgIdPrtryId() {
		OrganisationIdentification2 orgId = getCdtrOrgId(false);
		if (orgId == null) {
			return EMPTY_STRING;
		}
		GenericIdentification3 prtryId = orgId.getPrtryId();
		if (prtryId == null) {
			return EMPTY_STRING;
		}
		return prtryId.getId();
	}

	public String getCdtrAcctIdPrtryAcctId() {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			return EMPTY_STRING;
		}

		CashAccount7 cdtrAcct = txInfArray[0].getCdtrAcct();
		if (cdtrAcct == null) {
			return EMPTY_STRING;
		}

		AccountIdentification3Choice cdtrAcctId = cdtrAcct.getId();
		if (cdtrAcctId == null) {
			return EMPTY_STRING;
		}

		SimpleIdentificationInformation2 prtryAcct = cdtrAcctId
				.getPrtryAcct();
		if (prtryAcct == null) {
			return EMPTY_STRING;
		}
		return prtryAcct.getId();
	}

	/**
	 * The first private identification of the creditor on the first transaction; later PrvtId
	 * entries are never read by the getters that use this.
	 */
	private PersonIdentification3 getCdtrPrvtId() {

		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			return null;
		}

		PartyIdentification8 cdtr = txInfArray[0].getCdtr();
		if (cdtr == null) {
			return null;
		}
		Party2Choice cdtrId = cdtr.getId();
		if (cdtrId == null) {
			return null;
		}
		PersonIdentification3[] prvtIdArray = cdtrId.getPrvtIdArray();
		if (prvtIdArray == null || prvtIdArray.length == 0) {
			return null;
		}
		return prvtIdArray[0];
	}

	public String getCdtridPrvtIdPssptNb() {
		PersonIdentification3 prvtId = getCdtrPrvtId();
		if (prvtId == null) {
			return EMPTY_STRING;
		}
		return prvtId.getPsptNb();
	}

	public String getCdtridPrvtIdTaxIdNb() {
		PersonIdentification3 prvtId = getCdtrPrvtId();
		if (prvtId == null) {
			return EMPTY_STRING;
		}
		return prvtId.getTaxIdNb();
	}

	public String getCdtrIdPrvtIdDrvrsLicNb() {
		PersonIdentification3 prvtId = getCdtrPrvtId();
		if (prvtId == null) {
			return EMPTY_STRING;
		}
		return prvtId.getDrvrsLicNb();
	}

	public String getCdtridPrvtIdAlinRegnNb() {
		PersonIdentification3 prvtId = getCdtrPrvtId();
		if (prvtId == null) {
			return EMPTY_STRING;
		}
		return prvtId.getAlnRegnNb();
	}

	public String getCdtrIdPrvtIdMplyrId() {
		PersonIdentification3 prvtId = getCdtrPrvtId();
		if (prvtId == null) {
			return EMPTY_STRING;
		}
		return prvtId.getMplyrIdNb();
	}

	public String getCdtrIdPrvtIdOthrId() {
		PersonIdentification3 prvtId = getCdtrPrvtId();
		if (prvtId == null) {
			return EMPTY_STRING;
		}
		GenericIdentification4 othrId = prvtId.getOthrId();
		if (othrId == null) {
			return EMPTY_STRING;
		}
		return othrId.getId();
	}

	/**
	 * Id of the first Othr entry under the creditor's private identification, or "" when there is
	 * none.
	 */
	public String getCdtridPrvtIdOthr() {
		PersonIdentification3 prvtId = getCdtrPrvtId();
		if (prvtId == null) {
			return EMPTY_STRING;
		}
		GenericOrganisationIdentification1[] othr = prvtId.getOthrArray();
		if (othr == null || othr.length == 0) {
			return EMPTY_STRING;
		}
		return othr[0].getId();
	}

	/**
	 * Creditor address lines of the first transaction, copied into a new list that is empty when
	 * any step is missing.
	 */
	public List<String> getCdtrPstlAdrAdrLines() {
		List<String> list = new ArrayList<String>();
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			return list;
		}
		PartyIdentification8 cdtr = txInfArray[0].getCdtr();
		if (cdtr == null) {
			return list;
		}

		PostalAddress1 pstlAdr = cdtr.getPstlAdr();
		if (pstlAdr == null) {
			return list;
		}

		String[] adrLineArray = pstlAdr.getAdrLineArray();
		if (adrLineArray == null || adrLineArray.length == 0) {
			return list;
		}

		for (int i = 0; i < adrLineArray.length; i++) {
			list.add(adrLineArray[i]);
		}
		return list;
	}

	public String getCdtrPstlAdrCtry() {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			return EMPTY_STRING;
		}
		PartyIdentification8 cdtr = txInfArray[0].getCdtr();
		if (cdtr == null) {
			return EMPTY_STRING;
		}

		PostalAddress1 pstlAdr = cdtr.getPstlAdr();
		if (pstlAdr == null) {
			return EMPTY_STRING;
		}

		return pstlAdr.getCtry();
	}

	/**
	 * True only when the first transaction exists and has a creditor.
	 */
	public boolean hasCdtr() {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			return false;
		}
		PartyIdentification8 cdtr = txInfArray[0].getCdtr();
		return cdtr != null;
	}

	public String getDbtrAcctIdPrtryAcctId() {
		// Walks DbtrAcct, Id, PrtryAcct and Id on the first transaction, returning "" at each
		// absent step.
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null) {
			return EMPTY_STRING;
		}

		if (txInfArray[0].getDbtrAcct() == null) {
			return EMPTY_STRING;
		}
		if (txInfArray[0].getDbtrAcct().getId() == null) {
			return EMPTY_STRING;
		}
		if (txInfArray[0].getDbtrAcct().getId().getPrtryAcct() == null) {
			return EMPTY_STRING;
		}
		if (txInfArray[0].getDbtrAcct().getId().getPrtryAcct().getId() == null) {
			return EMPTY_STRING;
		}

		return txInfArray[0].getDbtrAcct().getId().getPrtryAcct().getId();
	}

	public String getDbtrAcctNm() {
		// The first transaction must exist, since index 0 is read directly; a missing account or
		// name yields "".
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();

		if (txInfArray[0].getDbtrAcct() == null) {
			return EMPTY_STRING;
		}

		if (txInfArray[0].getDbtrAcct().getNm() == null) {
			return EMPTY_STRING;
		}

		return txInfArray[0].getDbtrAcct().getNm();
	}

	/**
	 * Read-only overload: it returns the debtor's OrgId or null and never creates anything. The
	 * boolean overload further down is the one that can build the chain.
	 */
	private OrganisationIdentification2 getDbtrOrgId() {

		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			return null;
		}

		PartyIdentification8 dbtr = txInfArray[0].getDbtr();
		if (dbtr == null) {
			return null;
		}

		Party2Choice dbtrId = dbtr.getId();
		if (dbtrId == null) {
			return null;
		}

		return dbtrId.getOrgId();
	}

	public void setBatchBooking(boolean batchBooking) {
		// Writes the header batch-booking flag, creating GrpHdr if needed; validateForHeader is
		// not called first.
		GroupHeader3 groupHdr = getGroupHeader();
		groupHdr.setBtchBookg(batchBooking);
	}

	/**
	 * Organisation BIC of the debtor; "" only when the organisation id itself is missing.
	 */
	public String getDbtrOrgIdBic() {
		OrganisationIdentification2 orgId = getDbtrOrgId();
		if (orgId == null) {
			return EMPTY_STRING;
		}

		return orgId.getBIC();
	}

	public String getDbtrOrgIdUSCHU() {
		OrganisationIdentification2 orgId = getDbtrOrgId();
		if (orgId == null) {
			return EMPTY_STRING;
		}

		return orgId.getUSCHU();
	}

	public String getDbtrOrgIdDUNS() {

		OrganisationIdentification2 orgId = getDbtrOrgId();
		if (orgId == null) {
			return EMPTY_STRING;
		}

		return orgId.getDUNS();
	}

	/**
	 * Proprietary organisation id of the debtor, or "" when the organisation id or its PrtryId is
	 * missing.
	 */
	public String getDbtrOrgIdPrtryId() {
		OrganisationIdentification2 orgId = getDbtrOrgId();
		if (orgId == null) {
			return EMPTY_STRING;
		}

		GenericIdentification3 prtryId = orgId.getPrtryId();
		if (prtryId == null) {
			return EMPTY_STRING;
		}

		return prtryId.getId();
	}

	/**
	 * The first private identification of the debtor on the first transaction, or null at the
	 * first missing step.
	 */
	private PersonIdentification3 getDbtrPrvtId() {

		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			return null;
		}

		PartyIdentification8 dbtr = txInfArray[0].getDbtr();
		if (dbtr == null) {
			return null;
		}

		Party2Choice dbtrId = dbtr.getId();
		if (dbtrId == null) {
			return null;
		}

		PersonIdentification3[] prvtIdArray = dbtrId.getPrvtIdArray();
		if (prvtIdArray == null || prvtIdArray.length == 0) {
			return null;
		}

		return prvtIdArray[0];
	}

	public String getDbtridPrvtIdPssptNb() {

		PersonIdentification3 prvtId = getDbtrPrvtId();
		if (prvtId == null) {
			return EMPTY_STRING;
		}

		return prvtId.getPsptNb();
	}

	public String getDbtridPrvtIdTaxIdNb() {

		PersonIdentification3 prvtId = getDbtrPrvtId();
		if (prvtId == null) {
			return EMPTY_STRING;
		}

		return prvtId.getTaxIdNb();

	}

	public String getDbtridPrvtIdDrvrsLicNb() {
		PersonIdentification3 prvtId = getDbtrPrvtId();
		if (prvtId == null) {
			return EMPTY_STRING;
		}

		return prvtId.getDrvrsLicNb();
	}

	public String getDbtridPrvtIdAlinRegnNb() {
		PersonIdentification3 prvtId = getDbtrPrvtId();
		if (prvtId == null) {
			return EMPTY_STRING;
		}

		return prvtId.getAlnRegnNb();
	}

	public String getDbtrIdPrvtIdMplyrId() {
		PersonIdentification3 prvtId = getDbtrPrvtId();
		if (prvtId == null) {
			return EMPTY_STRING;
		}

		return prvtId.getMplyrIdNb();
	}

	public String getDbtridPrvtIdOthrId() {
		PersonIdentification3 prvtId = getDbtrPrvtId();
		if (prvtId == null) {
			return EMPTY_STRING;
		}

		GenericIdentification4 othrId = prvtId.getOthrId();
		if (othrId == null) {
			return EMPTY_STRING;
		}

		return othrId.getId();
	}

	/**
	 * Debtor address lines of the first transaction, copied into a new list.
	 */
	public List<String> getDbtrPstlAdrAdrLines() {
		List<String> list = new ArrayList<String>();
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			return list;
		}
		PartyIdentification8 dbtr = txInfArray[0].getDbtr();

		if (dbtr == null) {
			return list;
		}

		PostalAddress1 pstlAdr = dbtr.getPstlAdr();
		if (pstlAdr == null) {
			return list;
		}

		String[] adrLineArray = pstlAdr.getAdrLineArray();
		if (adrLineArray == null || adrLineArray.length == 0) {
			return list;
		}

		for (int i = 0; i < adrLineArray.length; i++) {
			list.add(adrLineArray[i]);
		}

		return list;
	}

	public String getDbtrPstlAdrCtry() {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			return EMPTY_STRING;
		}
		PartyIdentification8 dbtr = txInfArray[0].getDbtr();
		if (dbtr == null) {
			return EMPTY_STRING;
		}

		PostalAddress1 pstlAdr = dbtr.getPstlAdr();
		if (pstlAdr == null) {
			return EMPTY_STRING;
		}

		return pstlAdr.getCtry();
	}

	/**
	 * True only when the first transaction exists and has a debtor.
	 */
	public boolean hasDbtr() {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			return false;
		}
		PartyIdentification8 dbtr = txInfArray[0].getDbtr();
		return dbtr != null;
	}

	/**
	 * Read-only lookup of the first transaction's debtor agent, shared by the readers below.
	 */
	private BranchAndFinancialInstitutionIdentification3 getDbtrAgt() {

		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			return null;
		}
		BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0]
				.getDbtrAgt();
		if (agent == null) {
			return null;
		}
		return agent;
	}

	private FinancialInstitutionIdentification3 getDbtrAgtCmbndId() {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			return null;
		}
		BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0]
				.getDbtrAgt();
		if (agent == null) {
			return null;
		}
		FinancialInstitutionIdentification5Choice fininstid = agent
				.getFinInstnId();
		if (fininstid == null) {
			return null;
		}
		return fininstid.getCmbndId();
	}

	public String getDbtrAgtCmbndIdBic() {
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = getDbtrAgt();
		if (dbtrAgt == null) {
			return EMPTY_STRING;
		}

		if (dbtrAgt.getFinInstnId() == null) {
			return EMPTY_STRING;
		}

		if (dbtrAgt.getFinInstnId().getCmbndId() == null) {
			return EMPTY_STRING;
		}

		if (dbtrAgt.getFinInstnId().getCmbndId().getBIC() == null) {
			return EMPTY_STRING;
		}
		return dbtrAgt.getFinInstnId().getCmbndId().getBIC();
	}

	/**
	 * Prefers the member Id over the proprietary value, as on the creditor side.
	 */
	public String getDbtrAgtCmbndIdClrsysMmbId() {
		FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
		if (cmbndId == null) {
			return EMPTY_STRING;
		}
		ClearingSystemMemberIdentification3Choice clrsysMmbId = cmbndId
				.getClrSysMmbId();
		if (clrsysMmbId == null) {
			return EMPTY_STRING;
		}

		if (!Text.isBlank(clrsysMmbId.getId())) {
			return clrsysMmbId.getId();
		} else if (!Text.isBlank(clrsysMmbId.getPrtry())) {
			return clrsysMmbId.getPrtry();
		} else {
			return EMPTY_STRING;
		}
	}

	/**
	 * Proprietary account id of the debtor agent's account, or "" when any step is missing.
	 */
	public String getDbtrAgtAcctIdPrptyAcctId() {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			return EMPTY_STRING;
		}

		CashAccount7 acct = txInfArray[0].getDbtrAgtAcct();
		if (acct == null) {
			return EMPTY_STRING;
		}

		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null) {
			return EMPTY_STRING;
		}

		SimpleIdentificationInformation2 prptyAcct = acctId.getPrtryAcct();
		if (prptyAcct == null) {
			return EMPTY_STRING;
		}

		return prptyAcct.getId();
	}

	public String getDbtrAgtCmbndIdName() {
		FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
		if (cmbndId == null) {
			return EMPTY_STRING;
		}

		return cmbndId.getNm();
	}

	/**
	 * Debtor agent address lines of the first transaction, copied into a new list.
	 */
	public List<String> getDbtrAgtCmbndIdPstlAdrAdrLine() {
		List<String> list = new ArrayList<String>();
		FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
		if (cmbndId == null) {
			return list;
		}

		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null) {
			return list;
		}

		String[] adrLineArray = pstlAdr.getAdrLineArray();
		if (adrLineArray == null || adrLineArray.length == 0) {
			return list;
		}

		for (int i = 0; i < adrLineArray.length; i++) {
			list.add(adrLineArray[i]);
		}

		return list;
	}

	public String getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
		FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
		if (cmbndId == null) {
			return EMPTY_STRING;
		}
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null) {
			return EMPTY_STRING;
		}
		return pstlAdr.getCtry();
	}

	public boolean hasDbtrAgt() {

		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			return false;
		}
		BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0]
				.getDbtrAgt();
		return agent != null;
	}

	/**
	 * Unstructured remittance lines of the first transaction, copied into a new list.
	 */
	public List<String> getRmtInfUstrd() {
		List<String> list = new ArrayList<String>();
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) {
			return list;
		}
		RemittanceInformation1 rmtInf = txInfArray[0].getRmtInf();
		if (rmtInf == null) {
			return list;
		}

		String[] ustrdArray = rmtInf.getUstrdArray();
		if (ustrdArray == null || ustrdArray.length == 0) {
			return list;
		}
		for (int i = 0; i < rmtInf.getUstrdArray().length; i++) {
			list.add(rmtInf.getUstrdArray(i));
		}

		return list;
	}

	/**
	 * Builds the header instructing agent's chain (agent, FinInstnId, CmbndId, ClrSysMmbId) as
	 * needed, then writes the member id. The matching getter reads the same path.
	 */
	public void setGrpHdrInstgAgtClrSysMemId(String id) {
		GroupHeader3 groupHeader = this.getGroupHeader();
		BranchAndFinancialInstitutionIdentification3 instructingAgent = groupHeader
				.getInstgAgt();
		if (instructingAgent == null) {
			instructingAgent = groupHeader.addNewInstgAgt();
		}
		FinancialInstitutionIdentification5Choice finInstnId = instructingAgent
				.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = instructingAgent.addNewFinInstnId();
		}
		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if (cmbndId == null) {
			cmbndId = finInstnId.addNewCmbndId();
		}
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId
				.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = cmbndId.addNewClrSysMmbId();
		}
		clrSysMmbId.setId(id);
	}

	/**
	 * Writes the name on the instructing agent's CmbndId, creating the chain as needed; read back
	 * by getGrpHdrInstgAgtClrSysMemNm.
	 */
	public void setGrpHdrInstgAgtClrSysMemNm(String name) {
		GroupHeader3 groupHeader = this.getGroupHeader();
		BranchAndFinancialInstitutionIdentification3 instructingAgent = groupHeader
				.getInstgAgt();
		if (instructingAgent == null) {
			instructingAgent = groupHeader.addNewInstgAgt();
		}
		FinancialInstitutionIdentification5Choice finInstnId = instructingAgent
				.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = instructingAgent.addNewFinInstnId();
		}
		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if (cmbndId == null) {
			cmbndId = finInstnId.addNewCmbndId();
		}
		cmbndId.setNm(name);
	}

	/**
	 * Instructed-agent counterpart of setGrpHdrInstgAgtClrSysMemId.
	 */
	public void setGrpHdrInstdAgtClrSysMemId(String id) {
		GroupHeader3 groupHeader = this.getGroupHeader();
		BranchAndFinancialInstitutionIdentification3 instructedAgent = groupHeader
				.getInstdAgt();
		if (instructedAgent == null) {
			instructedAgent = groupHeader.addNewInstdAgt();
		}
		FinancialInstitutionIdentification5Choice finInstnId = instructedAgent
				.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = instructedAgent.addNewFinInstnId();
		}
		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if (cmbndId == null) {
			cmbndId = finInstnId.addNewCmbndId();
		}
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId
				.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = cmbndId.addNewClrSysMmbId();
		}
		clrSysMmbId.setId(id);
	}

	/**
	 * Instructed-agent counterpart of setGrpHdrInstgAgtClrSysMemNm.
	 */
	public void setGrpHdrInstdAgtClrSysMemNm(String name) {
		GroupHeader3 groupHeader = this.getGroupHeader();
		BranchAndFinancialInstitutionIdentification3 instructedAgent = groupHeader
				.getInstdAgt();
		if (instructedAgent == null) {
			instructedAgent = groupHeader.addNewInstdAgt();
		}
		FinancialInstitutionIdentification5Choice finInstnId = instructedAgent
				.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = instructedAgent.addNewFinInstnId();
		}
		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if (cmbndId == null) {
			cmbndId = finInstnId.addNewCmbndId();
		}
		cmbndId.setNm(name);
	}

	public void setInstructedId(String instructedId) {
		// Writes the instruction id on the first transaction, creating the transaction and PmtId
		// if needed; same effect as setPmtIdInstrId.
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(true);
		PaymentIdentification2 pmtId = txInfArray[0].getPmtId();
		if (pmtId == null) {
			pmtId = txInfArray[0].addNewPmtId();
		}
		pmtId.setInstrId(instructedId);
	}

	/**
	 * With addNew false it only reads. With addNew true it creates the first transaction,
	 * IntrmyAgt1 and FinInstnId when missing, and returns the element produced by addNewCmbndId.
	 */
	private FinancialInstitutionIdentification3 getIntermediaryAgent1CmbndIdSetter(
			boolean addNew) {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(addNew);
		if (txInfArray == null) {
			return null;
		}

		if (txInfArray != null && txInfArray.length > 0) {
			BranchAndFinancialInstitutionIdentification3 intermediaryAgent1 = txInfArray[0]
					.getIntrmyAgt1();
			if (intermediaryAgent1 == null) {
				if (addNew) {
					intermediaryAgent1 = txInfArray[0].addNewIntrmyAgt1();
				} else {
					return null;
				}
			}

			FinancialInstitutionIdentification5Choice fininstid = intermediaryAgent1
					.getFinInstnId();
			if (fininstid == null) {
				if (addNew) {
					fininstid = intermediaryAgent1.addNewFinInstnId();
				} else {
					return null;
				}
			}
			if (addNew) {
				return fininstid.addNewCmbndId();
			} else {
				return fininstid.getCmbndId();
			}
		} else {
			return null;
		}
	}

	public void setIntermediaryAgent1CmbndIdBic(String bic) {
		// Writes the BIC on the CmbndId returned by the helper called with true, so the path up to
		// it is created as needed.
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1CmbndIdSetter(true);
		cmbndId.setBIC(bic);
	}

	/**
	 * Writes the member id under the intermediary agent's CmbndId, creating ClrSysMmbId when
	 * missing.
	 */
	public void setIntermediaryAgent1CmbndIdClrsysMmbId(String mmbId) {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1CmbndIdSetter(true);
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId
				.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = cmbndId.addNewClrSysMmbId();
		}
		clrSysMmbId.setId(mmbId);

	}

	public void setIntermediaryAgent1AcctIdPrptyAcctId(String id) {
		// Creates the first transaction, the intermediary agent account, its Id and PrtryAcct as
		// needed, then writes the id.
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(true);
		CashAccount7 intrmyAgt1Acct = txInfArray[0].getIntrmyAgt1Acct();
		if (intrmyAgt1Acct == null) {
			intrmyAgt1Acct = txInfArray[0].addNewIntrmyAgt1Acct();
		}
		AccountIdentification3Choice acctId = intrmyAgt1Acct.getId();
		if (acctId == null) {
			acctId = intrmyAgt1Acct.addNewId();
		}

		SimpleIdentificationInformation2 prtryAcct = acctId.getPrtryAcct();
		if (prtryAcct == null) {
			prtryAcct = acctId.addNewPrtryAcct();
		}
		prtryAcct.setId(id);

	}

	public void setIntermediaryAgent1CmbndIdName(String name) {

		// This setter passes no true flag, so with no transactions it does nothing; otherwise it
		// builds the intermediary agent chain and writes the name.
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();
		if (txInfArray != null && txInfArray.length > 0) {
			BranchAndFinancialInstitutionIdentification3 intrmyAgt1 = txInfArray[0]
					.getIntrmyAgt1();
			if (intrmyAgt1 == null) {
				intrmyAgt1 = txInfArray[0].addNewIntrmyAgt1();
			}
			FinancialInstitutionIdentification5Choice finInstnId = intrmyAgt1
					.getFinInstnId();
			if (finInstnId == null) {
				finInstnId = intrmyAgt1.addNewFinInstnId();
			}
			FinancialInstitutionIdentification3 cmbndId = finInstnId
					.getCmbndId();
			if (cmbndId == null) {
				cmbndId = finInstnId.addNewCmbndId();
			}

			cmbndId.setNm(name);

		}
	}

	/**
	 * Reuses an existing CmbndId and creates one only with addNew true. With addNew false, index 0
	 * is read without a length check, so a transaction must exist.
	 */
	private FinancialInstitutionIdentification3 getIntermediaryAgent1FinInstnIdCmbndId(
			boolean addNew) {

		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(addNew);
		BranchAndFinancialInstitutionIdentification3 intermediaryAgent1 = txInfArray[0]
				.getIntrmyAgt1();
		if (intermediaryAgent1 == null) {
			if (addNew) {
				intermediaryAgent1 = txInfArray[0].addNewIntrmyAgt1();
			} else {
				return null;
			}
		}

		FinancialInstitutionIdentification5Choice finInstnId = intermediaryAgent1
				.getFinInstnId();
		if (finInstnId == null) {
			if (addNew) {
				finInstnId = intermediaryAgent1.addNewFinInstnId();
			} else {
				return null;
			}
		}
		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if (cmbndId == null) {
			if (addNew) {
				cmbndId = finInstnId.addNewCmbndId();
			} else {
				return null;
			}
		}

		return cmbndId;
	}

	public void setIntermediaryAgent1CmbndIdPstlAdrAdrLine(
			List<String> pstlAdrAdrLineList) {

		// A null or empty list returns before any element is created.
		if (pstlAdrAdrLineList == null || pstlAdrAdrLineList.size() == 0) {
			return;
		}
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1FinInstnIdCmbndId(true);
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = cmbndId.addNewPstlAdr();
		}
		for(int i=0; i<pstlAdrAdrLineList.size(); i++)
		{
			// Lines that Text.isBlank rejects are skipped, and the rest are appended after any
			// existing lines rather than replacing them.
			if (!Text.isBlank(pstlAdrAdrLineList.get(i))){
				pstlAdr.addAdrLine(pstlAdrAdrLineList.get(i));
			}
		}

	}

	/**
	 * Writes the country on the intermediary agent's CmbndId postal address, creating the address
	 * as needed.
	 */
	public void setIntermediaryAgent1CmbndIdPstlAdrCtry(String country) {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1FinInstnIdCmbndId(true);
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = cmbndId.addNewPstlAdr();
		}

		pstlAdr.setCtry(country);

	}

	/**
	 * Creditor-agent path helper: it reuses elements that exist and creates missing ones only with
	 * addNew true. With addNew false a missing CmbndId is returned as null.
	 */
	private FinancialInstitutionIdentification3 getCdtrAgentFinInstnIdCmbnId(
			boolean addNew) {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(addNew);
		if (txInfArray != null && txInfArray.length != 0) {
			BranchAndFinancialInstitutionIdentification3 cdtrAgent = txInfArray[0]
					.getCdtrAgt();
			if (cdtrAgent == null) {
				if (addNew) {
					cdtrAgent = txInfArray[0].addNewCdtrAgt();
				} else {
					return null;
				}
			}
			FinancialInstitutionIdentification5Choice finInstnId = cdtrAgent
					.getFinInstnId();
			if (finInstnId == null) {
				if (addNew) {
					finInstnId = cdtrAgent.addNewFinInstnId();
				} else {
					return null;
				}
			}

			FinancialInstitutionIdentification3 cmbndId = finInstnId
					.getCmbndId();
			if (cmbndId == null && addNew) {
				cmbndId = finInstnId.addNewCmbndId();
			}
			return cmbndId;
		}
		return null;

	}

	public void setCdtrAgtCmbndIdBic(String bic) {
		FinancialInstitutionIdentification3 cmbndId = this
				.getCdtrAgentFinInstnIdCmbnId(true);
		cmbndId.setBIC(bic);
	}

	/**
	 * Member id goes under CmbndId here. setCdtrAgtFinInstIdClrSysMmbIdId writes the one held
	 * directly under FinInstnId instead.
	 */
	public void setCdtrAgtCmbndIdClrsysMmbId(String mmbId) {
		FinancialInstitutionIdentification3 cmbndId = this
				.getCdtrAgentFinInstnIdCmbnId(true);
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId
				.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = cmbndId.addNewClrSysMmbId();
		}
		clrSysMmbId.setId(mmbId);
	}

	/**
	 * Builds the creditor agent account chain on the first transaction and writes the proprietary
	 * id.
	 */
	public void setCdtrAgtAcctIdPrptyAcctId(String acctId) {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(true);
		CashAccount7 cdtrAgtAcct = txInfArray[0].getCdtrAgtAcct();
		if (cdtrAgtAcct == null) {
			cdtrAgtAcct = txInfArray[0].addNewCdtrAgtAcct();
		}
		AccountIdentification3Choice cdtrAgtAcctId = cdtrAgtAcct.getId();
		if (cdtrAgtAcctId == null) {
			cdtrAgtAcctId = cdtrAgtAcct.addNewId();
		}
		SimpleIdentificationInformation2 prtryAcct = cdtrAgtAcctId
				.getPrtryAcct();
		if (prtryAcct == null) {
			prtryAcct = cdtrAgtAcctId.addNewPrtryAcct();
		}
		prtryAcct.setId(acctId);
	}

	public void setCdtrAgtCmbndIdName(String idName) {
		FinancialInstitutionIdentification3 cmbndId = this
				.getCdtrAgentFinInstnIdCmbnId(true);
		cmbndId.setNm(idName);
	}

	/**
	 * As with the intermediary agent, an empty list creates nothing, lines that Text.isBlank
	 * rejects are skipped, and the rest are appended.
	 */
	public void setCdtrAgtCmbndIdPstlAdrAdrLine(List<String> pstlAdrAdrLine) {
		if (pstlAdrAdrLine == null || pstlAdrAdrLine.size() == 0) {
			return;
		}
		FinancialInstitutionIdentification3 cmbndId = this
				.getCdtrAgentFinInstnIdCmbnId(true);
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = cmbndId.addNewPstlAdr();
		}

		for(int i=0; i<pstlAdrAdrLine.size(); i++)
		{
			if (!Text.isBlank(pstlAdrAdrLine.get(i))){
				pstlAdr.addAdrLine(pstlAdrAdrLine.get(i));
			}
		}

	}

	public void setCdtrAgtCmbndIdPstlAdrCtry(String country) {
		FinancialInstitutionIdentification3 cmbndId = this
				.getCdtrAgentFinInstnIdCmbnId(true);
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = cmbndId.addNewPstlAdr();
		}
		pstlAdr.setCtry(country);
	}

	/**
	 * Debtor-agent path helper with the same reuse-or-create rules as the creditor-agent one.
	 */
	private FinancialInstitutionIdentification3 getDbtrAgentFinInstnIdCmbnId(
			boolean addNew) {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(addNew);
		if (txInfArray != null && txInfArray.length != 0) {
			BranchAndFinancialInstitutionIdentification3 dbtrAgent = txInfArray[0]
					.getDbtrAgt();
			if (dbtrAgent == null) {
				if (addNew) {
					dbtrAgent = txInfArray[0].addNewDbtrAgt();
				} else {
					return null;
				}
			}
			FinancialInstitutionIdentification5Choice finInstnId = dbtrAgent
					.getFinInstnId();
			if (finInstnId == null) {
				if (addNew) {
					finInstnId = dbtrAgent.addNewFinInstnId();
				} else {
					return null;
				}
			}

			FinancialInstitutionIdentification3 cmbndId = finInstnId
					.getCmbndId();
			if (cmbndId == null && addNew) {
				cmbndId = finInstnId.addNewCmbndId();
			}
			return cmbndId;
		}
		return null;

	}

	/**
	 * Member id goes under the debtor agent's CmbndId; setDbtrAgtFinInstnIdClrSysMmbIdId writes
	 * the one directly under FinInstnId.
	 */
	public void setDbtrAgtClrSysMmId(String id) {
		FinancialInstitutionIdentification3 cmbndId = this
				.getDbtrAgentFinInstnIdCmbnId(true);
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId
				.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = cmbndId.addNewClrSysMmbId();
		}
		clrSysMmbId.setId(id);
	}

	public void setDbtrAgtCmbndIdName(String name) {
		FinancialInstitutionIdentification3 cmbndId = this
				.getDbtrAgentFinInstnIdCmbnId(true);
		cmbndId.setNm(name);
	}

	public void setDbtrAgtCmbndIdPstlAdrCtry(String country) {
		FinancialInstitutionIdentification3 cmbndId = this
				.getDbtrAgentFinInstnIdCmbnId(true);
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = cmbndId.addNewPstlAdr();
		}
		pstlAdr.setCtry(country);
	}

	public void setDbtrAgtCmbndIdBIC(String bic) {
		FinancialInstitutionIdentification3 cmbndId = this
				.getDbtrAgentFinInstnIdCmbnId(true);
		cmbndId.setBIC(bic);
	}

	/**
	 * Builds the debtor agent account chain on the first transaction and writes the proprietary
	 * id.
	 */
	public void setDbtrAgtAcctPrtryAcctId(String id) {

		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(true);
		CashAccount7 dbtrAgtAcct = txInfArray[0].getDbtrAgtAcct();
		if (dbtrAgtAcct == null) {
			dbtrAgtAcct = txInfArray[0].addNewDbtrAgtAcct();
		}
		AccountIdentification3Choice dbtrAgtAcctId = dbtrAgtAcct.getId();
		if (dbtrAgtAcctId == null)
			dbtrAgtAcctId = dbtrAgtAcct.addNewId();

		SimpleIdentificationInformation2 prtryAcct = dbtrAgtAcctId
				.getPrtryAcct();
		if (prtryAcct == null) {
			prtryAcct = dbtrAgtAcctId.addNewPrtryAcct();
		}
		prtryAcct.setId(id);
	}

	/**
	 * Appends one address line per call, so repeated calls build up the address in call order.
	 */
	public void setDbtrAgtCmbndIdPstlAdrLine(String addressLine) {
		FinancialInstitutionIdentification3 cmbndId = this
				.getDbtrAgentFinInstnIdCmbnId(true);
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = cmbndId.addNewPstlAdr();
		}
		pstlAdr.addAdrLine(addressLine);
	}

	/**
	 * Ensures the creditor has at least one PrvtId when addNew is true, so callers can write to
	 * index 0. With addNew false it may return null or an empty array.
	 */
	private PersonIdentification3[] getCdtrIdPrvtIdArray(boolean addNew) {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(addNew);
		if (txInfArray != null && txInfArray.length != 0) {
			PartyIdentification8 creditor = txInfArray[0].getCdtr();
			if (creditor == null) {
				if (addNew) {
					creditor = txInfArray[0].addNewCdtr();
				} else {
					return null;
				}
			}
			Party2Choice cdtrId = creditor.getId();
			if (cdtrId == null) {
				if (addNew) {
					cdtrId = creditor.addNewId();
				} else {
					return null;
				}
			}

			PersonIdentification3[] prvtIdArray = cdtrId.getPrvtIdArray();
			if ((prvtIdArray == null || prvtIdArray.length == 0) && addNew) {
				cdtrId.addNewPrvtId();
			}
			return cdtrId.getPrvtIdArray();
		}

		return null;
	}

	public void setCdtrOrgIdBic(String bic) {
		// The three organisation-id setters build the creditor chain through getCdtrOrgId(true)
		// and write one field each.
		OrganisationIdentification2 orgId = getCdtrOrgId(true);
		orgId.setBIC(bic);
	}

	public void setCdtrOrgIdDuns(String duns) {
		OrganisationIdentification2 orgId = getCdtrOrgId(true);
		orgId.setDUNS(duns);
	}

	public void setCdtrOrgIdUSCHU(String uschu) {
		OrganisationIdentification2 orgId = getCdtrOrgId(true);
		orgId.setUSCHU(uschu);
	}

	public void setCdtrPassptNb(String passptNb) {
		// This and the other private-id setters write into the first PrvtId only, which
		// getCdtrIdPrvtIdArray(true) guarantees exists.
		PersonIdentification3[] prvtIdArray = getCdtrIdPrvtIdArray(true);
		prvtIdArray[0].setPsptNb(passptNb);
	}

	public void setCdtrTaxIdNb(String taxIdNb) {
		PersonIdentification3[] prvtIdArray = getCdtrIdPrvtIdArray(true);
		prvtIdArray[0].setTaxIdNb(taxIdNb);
	}

	public void setCdtrDrvrsLicNb(String drvrsLicNb) {
		PersonIdentification3[] prvtIdArray = getCdtrIdPrvtIdArray(true);
		prvtIdArray[0].setDrvrsLicNb(drvrsLicNb);
	}

	public void setCdtrAlnRegnNb(String alnRegnNb) {
		PersonIdentification3[] prvtIdArray = getCdtrIdPrvtIdArray(true);
		prvtIdArray[0].setAlnRegnNb(alnRegnNb);
	}

	public void setCdtrMplyrIdNb(String mplyrIdNb) {
		PersonIdentification3[] prvtIdArray = getCdtrIdPrvtIdArray(true);
		prvtIdArray[0].setMplyrIdNb(mplyrIdNb);
	}

	public void setCdtrOthrId(String othrId) {
		PersonIdentification3[] prvtIdArray = getCdtrIdPrvtIdArray(true);
		// Reuses or creates OthrId and always sets its type to OTHER_IDENTIFICATION_DESCRIPTION
		// alongside the id.
		GenericIdentification4 otherId = prvtIdArray[0].getOthrId();
		if (otherId == null) {
			otherId = prvtIdArray[0].addNewOthrId();
		}
		otherId.setId(othrId);
		otherId.setIdTp(OTHER_IDENTIFICATION_DESCRIPTION);
	}

	public void setCdtrAcctIdPrtryAcctId(String id) {
		// Builds the creditor account chain on the first transaction and writes the proprietary
		// id.
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(true);
		CashAccount7 cdtrAcct = txInfArray[0].getCdtrAcct();
		if (cdtrAcct == null) {
			cdtrAcct = txInfArray[0].addNewCdtrAcct();
		}

		AccountIdentification3Choice cdtrAcctId = cdtrAcct.getId();
		if (cdtrAcctId == null) {
			cdtrAcctId = cdtrAcct.addNewId();
		}
		SimpleIdentificationInformation2 prtryAcct = cdtrAcctId
				.getPrtryAcct();
		if (prtryAcct == null) {
			prtryAcct = cdtrAcctId.addNewPrtryAcct();
		}

		prtryAcct.setId(id);
	}

	public void setCdtrPrtryIdId(String id) {
		// Writes into the creditor organisation's PrtryId, creating the organisation chain and
		// PrtryId as needed.
		OrganisationIdentification2 orgId = getCdtrOrgId(true);
		GenericIdentification3 prtryId = orgId.getPrtryId();

		if (prtryId == null) {
			prtryId = orgId.addNewPrtryId();
		}
		prtryId.setId(id);
	}

	public void setCreditorName(String name) {
		// Writes the creditor name on the first transaction, creating transaction and Cdtr as
		// needed; setCdtrNm has the same effect.
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(true);
		PartyIdentification8 creditor = txInfArray[0].getCdtr();
		if (creditor == null) {
			creditor = txInfArray[0].addNewCdtr();
		}
		creditor.setNm(name);
	}

	public void setCdtrPstlAdrLine(String addressLine) {
		// Appends one creditor address line per call.
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(true);
		PartyIdentification8 cdtr = txInfArray[0].getCdtr();
		if (cdtr == null) {
			cdtr = txInfArray[0].addNewCdtr();

		}
		PostalAddress1 pstlAdr = cdtr.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = cdtr.addNewPstlAdr();

		}
		pstlAdr.addAdrLine(addressLine);
	}

	public void setCdtrPstlAdrCtry(String country) {
		// Writes the creditor's country, creating Cdtr and PstlAdr as needed.
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(true);
		PartyIdentification8 cdtr = txInfArray[0].getCdtr();
		if (cdtr == null) {
			cdtr = txInfArray[0].addNewCdtr();

		}
		PostalAddress1 pstlAdr = cdtr.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = cdtr.addNewPstlAdr();

		}
		pstlAdr.setCtry(country);
	}

	public void setDbtrAcctIdPrtryAcctId(String id) {
		// Builds the debtor account chain on the first transaction and writes the proprietary id.
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(true);
		CashAccount7 dbtrAcct = txInfArray[0].getDbtrAcct();
		if (dbtrAcct == null) {
			dbtrAcct = txInfArray[0].addNewDbtrAcct();
		}

		AccountIdentification3Choice dbtrAcctId = dbtrAcct.getId();
		if (dbtrAcctId == null) {
			dbtrAcctId = dbtrAcct.addNewId();
		}

		SimpleIdentificationInformation2 prtryAcct = dbtrAcctId
				.getPrtryAcct();
		if (prtryAcct == null) {
			prtryAcct = dbtrAcctId.addNewPrtryAcct();
		}

		prtryAcct.setId(id);

	}

	/**
	 * Debtor counterpart of getCdtrOrgId(boolean): with addNew true it creates the first
	 * transaction, Dbtr, Id and OrgId as needed; with false it returns null at the first gap.
	 */
	private OrganisationIdentification2 getDbtrOrgId(boolean addNew) {
		DirectDebitTransactionInformation2[] txInfArray = this
				.getDirectDebitTransactionInformation(addNew);
		if (txInfArray != null && txInfArray.length != 0) {
			PartyIdentification8 dbtr = txInfArray[0].getDbtr();
			if (dbtr == null) {
				if (!addNew) {
					return null;
				}
				dbtr = txInfArray[0].addNewDbtr();
			}

			Party2Choice dbtrId = dbtr.getId();
			if (dbtrId == null) {
				if (!addNew) {
					return null;
				}
				dbtrId = dbtr.addNewId();
			}
			OrganisationIdentification2 orgId = dbtrId.getOrgId();
			if (orgId == null) {
				if (addNew) {
					orgId = dbtrId.addNewOrgId();
				}
			}

			return orgId;
		}
		return null;
	}

	public void setDbtrOrgIdBic(String bic) {
		// The three debtor organisation setters write one field each on the OrgId returned with
		// addNew true.
		OrganisationIdentification2 orgId = this.getDbtrOrgId(true);
		orgId.setBIC(bic);
	}

	public void setDbtrOrgIdDuns(String duns) {
		OrganisationIdentification2 orgId = this.getDbtrOrgId(true);
		orgId.setDUNS(duns);
	}

	public void setDbtrOrgIdUSCHU(String uschu) {
		OrganisationIdentification2 orgId = this.getDbtrOrgId(true);
		orgId.setUSCHU(uschu);
	}

	/**
	 * Ensures the debtor has at least one PrvtId when addNew is true. With addNew false, index 0
	 * of the array is read without a length check, so a transaction must exist.
	 */
	private PersonIdentification3[] getDbtrIdPrvtIdArray(boolean addNew) {
		DirectDebitTransactionInformation2[] txInfArray = this
				.getDirectDebitTransactionInformation(addNew);
		if (txInfArray == null) {
			return null;
		}
		PartyIdentification8 debtor = txInfArray[0].getDbtr();
		if (debtor == null) {
			if (!addNew) {
				return null;
			}
			debtor = txInfArray[0].addNewDbtr();

		}
		Party2Choice dbtrId = debtor.getId();
		if (dbtrId == null) {
			if (!addNew) {
				return null;
			}
			dbtrId = debtor.addNewId();
		}

		PersonIdentification3[] prvtIdArray = dbtrId.getPrvtIdArray();
		if ((prvtIdArray == null || prvtIdArray.length == 0) && addNew) {
			dbtrId.addNewPrvtId();
		}

		return dbtrId.getPrvtIdArray();

	}

	public void setDbtrPassptNb(String passptNb) {
		PersonIdentification3[] prvtIdArray = this
				.getDbtrIdPrvtIdArray(true);
		prvtIdArray[0].setPsptNb(passptNb);
	}

	public void setDbtrTaxIdNb(String taxIdNb) {
		PersonIdentification3[] prvtIdArray = this
				.getDbtrIdPrvtIdArray(true);
		prvtIdArray[0].setTaxIdNb(taxIdNb);
	}

	public void setDbtrDrvrsLicNb(String drvrsLicNb) {
		PersonIdentification3[] prvtIdArray = this
				.getDbtrIdPrvtIdArray(true);
		prvtIdArray[0].setDrvrsLicNb(drvrsLicNb);

	}

	public void setDbtrAlnRegnNb(String alnRegnNb) {
		PersonIdentification3[] prvtIdArray = this
				.getDbtrIdPrvtIdArray(true);
		prvtIdArray[0].setAlnRegnNb(alnRegnNb);

	}

	public void setDbtrMplyrIdNb(String mplyrIdNb) {
		PersonIdentification3[] prvtIdArray = this
				.getDbtrIdPrvtIdArray(true);
		prvtIdArray[0].setMplyrIdNb(mplyrIdNb);
	}

	public void setDbtrOthrId(String inputString) {
		PersonIdentification3[] prvtIdArray = this
				.getDbtrIdPrvtIdArray(true);
		// Same as on the creditor side: OthrId is reused or created, and its type is set to
		// OTHER_IDENTIFICATION_DESCRIPTION.
		GenericIdentification4 otherId = prvtIdArray[0].getOthrId();
		if (otherId == null) {
			otherId = prvtIdArray[0].addNewOthrId();

		}
		otherId.setId(inputString);
		otherId.setIdTp(OTHER_IDENTIFICATION_DESCRIPTION);
	}

	/**
	 * Always builds Dbtr, Id and OrgId on the first transaction, but does not create the
	 * transaction itself, so at least one must already exist.
	 */
	private OrganisationIdentification2 getNewDbtrOrgId() {
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation();

		PartyIdentification8 dbtr = txInfArray[0].getDbtr();
		if (dbtr == null) {
			dbtr = txInfArray[0].addNewDbtr();
		}

		Party2Choice dbtrId = dbtr.getId();
		if (dbtrId == null) {
			dbtrId = dbtr.addNewId();
		}

		OrganisationIdentification2 orgId = dbtrId.getOrgId();
		if (orgId == null) {
			orgId = dbtrId.addNewOrgId();
		}

		return orgId;
	}

	public void setDbtrPrtryIdId(String id) {
		// Writes the debtor organisation's proprietary id through getNewDbtrOrgId, so it needs an
		// existing transaction.
		OrganisationIdentification2 orgId = this.getNewDbtrOrgId();
		GenericIdentification3 prtryId = orgId.getPrtryId();
		if (prtryId == null) {
			prtryId = orgId.addNewPrtryId();
		}
		prtryId.setId(id);
	}

	public void setDbtrPstlAdrLine(String addressLine) {
		// Appends one debtor address line per call.
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(true);
		PartyIdentification8 debtor = txInfArray[0].getDbtr();
		if (debtor == null) {
			debtor = txInfArray[0].addNewDbtr();
		}
		PostalAddress1 pstlAdr = debtor.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = debtor.addNewPstlAdr();
		}
		pstlAdr.addAdrLine(addressLine);
	}

	public void setDbtrPstlAdrCtry(String country) {
		// Writes the debtor's country, creating Dbtr and PstlAdr as needed.
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(true);
		PartyIdentification8 debtor = txInfArray[0].getDbtr();
		if (debtor == null) {
			debtor = txInfArray[0].addNewDbtr();
		}
		PostalAddress1 pstlAdr = debtor.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = debtor.addNewPstlAdr();
		}
		pstlAdr.setCtry(country);
	}

	public void setDebtorName(String name) {
		// Writes the debtor name, creating the first transaction and Dbtr as needed.
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(true);
		PartyIdentification8 dbtr = txInfArray[0].getDbtr();
		if (dbtr == null) {
			dbtr = txInfArray[0].addNewDbtr();
		}
		dbtr.setNm(name);
	}

	public void setRmtInfUstrd(String ustrd) {
		// Appends an unstructured remittance line on each call rather than replacing earlier ones.
		DirectDebitTransactionInformation2[] txInfArray = getDirectDebitTransactionInformation(true);
		RemittanceInformation1 rmtInf = txInfArray[0].getRmtInf();
		if (rmtInf == null) {
			rmtInf = txInfArray[0].addNewRmtInf();
		}
		rmtInf.addUstrd(ustrd);
	}

	public void setDbtrCstmrNb(String customerNb) {
		// The customer, identity-card and social-security number setters write into the debtor's
		// first PrvtId, created if missing.
		PersonIdentification3[] prvtIdArray = this
				.getDbtrIdPrvtIdArray(true);
		prvtIdArray[0].setCstmrNb(customerNb);
	}

	public void setDbtrIdntyCardNb(String idntyCardNb) {
		PersonIdentification3[] prvtIdArray = this
				.getDbtrIdPrvtIdArray(true);
		prvtIdArray[0].setIdntyCardNb(idntyCardNb);
	}

	public void setDbtrSclSctyNb(String sclSctyNb) {
		PersonIdentification3[] prvtIdArray = this
				.getDbtrIdPrvtIdArray(true);
		prvtIdArray[0].setSclSctyNb(sclSctyNb);
	}

	public BigDecimal getControlSum() {
		// Returns the header CtrlSum as stored. It is not computed from the transactions;
		// setControlSum writes it.
		GroupHeader3 groupHeader = getGroupHeader();

		return groupHeader.getCtrlSum();
	}

	@Override
	public String getCreditorAgentFinInstnIdBIC() {
		// Reads the BIC held directly under FinInstnId, not the one inside CmbndId that
		// getCdtrAgtCmbndIdBic returns; null when the agent or FinInstnId is missing.
		BranchAndFinancialInstitutionIdentification3 creditorAgent = getCdtrAgt();
		if (creditorAgent == null) {
			return null;
		}

		FinancialInstitutionIdentification5Choice finInstnId = creditorAgent
				.getFinInstnId();

		if (finInstnId == null) {
			return null;
		}

		return finInstnId.getBIC();
	}

	public String getDebtorAgentFinInstnIdBIC() {
		// Debtor-agent version: reads the BIC directly under FinInstnId, or null.
		BranchAndFinancialInstitutionIdentification3 creditorAgent = getDbtrAgt();
		if (creditorAgent == null) {
			return null;
		}

		FinancialInstitutionIdentification5Choice finInstnId = creditorAgent
				.getFinInstnId();

		if (finInstnId == null) {
			return null;
		}

		return finInstnId.getBIC();
	}

	@Override
	public String getOrgnlDbtrAcctPrtryAcctId() {

		// The first transaction must exist, because index 0 is read directly. The mandate
		// amendment chain is then walked, returning "" at each missing step.
		DirectDebitTransactionInformation2 directDebitTransactionInformation = getDirectDebitTransactionInformation()[0];
		if (directDebitTransactionInformation == null) {
			return EMPTY_STRING;
		}
		DirectDebitTransaction1 directDebitTransaction = directDebitTransactionInformation
				.getDrctDbtTx();
		if (directDebitTransaction == null) {
			return EMPTY_STRING;
		}
		MandateRelatedInformation1 mandateRelatedInfo = directDebitTransaction
				.getMndtRltdInf();
		if (mandateRelatedInfo == null) {
			return EMPTY_STRING;
		}
		AmendmentInformationDetails1 amendmentInfoDetails = mandateRelatedInfo
				.getAmdmntInfDtls();
		if (amendmentInfoDetails == null) {
			return EMPTY_STRING;
		}

		CashAccount7 orgnlDbtrAcct = amendmentInfoDetails.getOrgnlDbtrAcct();
		if (orgnlDbtrAcct == null) {
			return EMPTY_STRING;
		}
		AccountIdentification3Choice id = orgnlDbtrAcct.getId();
		if (id == null) {
			return EMPTY_STRING;
		}

		SimpleIdentificationInformation2 prtryAcct = id.getPrtryAcct();

		if (prtryAcct == null) {
			return EMPTY_STRING;
		}

		return prtryAcct.getId();
	}

	@Override
	public void setOrgnlDbtrAcctPrtryAcctId(String prtryAcctId) {
		DirectDebitTransactionInformation2[] ddTxInfoArray = this
				.getDirectDebitTransactionInformation();
		DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
		DirectDebitTransaction1 directDebitTransaction = directDebitTransactionInformation
				.getDrctDbtTx();
		if (directDebitTransaction == null) {
			directDebitTransaction = directDebitTransactionInformation.addNewDrctDbtTx();
		}
		MandateRelatedInformation1 mandateRelatedInfo = directDebitTransaction
				.getMndtRltdInf();
		if (mandateRelatedInfo == null) {
			mandateRelatedInfo = directDebitTransaction.addNewMndtRltdInf();
		}
		AmendmentInformationDetails1 amendmentInfoDetails = mandateRelatedInfo
				.getAmdmntInfDtls();
		if (amendmentInfoDetails == null) {
			amendmentInfoDetails = mandateRelatedInfo.addNewAmdmntInfDtls();
		}

		CashAccount7 orgnlDbtrAcct = amendmentInfoDetails.getOrgnlDbtrAcct();
		if (orgnlDbtrAcct == null) {
			orgnlDbtrAcct = amendmentInfoDetails.addNewOrgnlDbtrAcct();
		}
		AccountIdentification3Choice id = orgnlDbtrAcct.getId();
		if (id == null) {
			id = orgnlDbtrAcct.addNewId();
		}

		SimpleIdentificationInformation2 prtryAcct = id.getPrtryAcct();
		if (prtryAcct == null) {
			prtryAcct = id.addNewPrtryAcct();
		}
		prtryAcct.setId(prtryAcctId);

	}

	@Override
	public String getOrgnlDbtrAgtFinInstnIdBIC() {
		// Returns the BIC held directly under the original debtor agent's FinInstnId, or "" at any
		// missing step.
		DirectDebitTransactionInformation2 directDebitTransactionInformation = getDirectDebitTransactionInformation()[0];
		if (directDebitTransactionInformation == null) {
			return EMPTY_STRING;
		}
		DirectDebitTransaction1 directDebitTransaction = directDebitTransactionInformation
				.getDrctDbtTx();
		if (directDebitTransaction == null) {
			return EMPTY_STRING;
		}
		MandateRelatedInformation1 mandateRelatedInfo = directDebitTransaction
				.getMndtRltdInf();
		if (mandateRelatedInfo == null) {
			return EMPTY_STRING;
		}
		AmendmentInformationDetails1 amendmentInfoDetails = mandateRelatedInfo
				.getAmdmntInfDtls();
		if (amendmentInfoDetails == null) {
			return EMPTY_STRING;
		}

		BranchAndFinancialInstitutionIdentification3 orgnlDbtrAgt = amendmentInfoDetails
				.getOrgnlDbtrAgt();
		if (orgnlDbtrAgt == null) {
			return EMPTY_STRING;
		}

		FinancialInstitutionIdentification5Choice finInstnId = orgnlDbtrAgt
				.getFinInstnId();
		if (finInstnId == null) {
			return EMPTY_STRING;
		}
		if (finInstnId.getBIC() == null) {
			return EMPTY_STRING;
		}
		return finInstnId.getBIC();
	}

	@Override
	public String getOrgnlDbtrAgtFinInstnIdCmbdIdClrSysMmbId() {
		// Returns the BIC inside CmbndId of the original debtor agent from the amendment details,
		// or "" at any missing step.
		DirectDebitTransactionInformation2 directDebitTransactionInformation = getDirectDebitTransactionInformation()[0];
		if (directDebitTransactionInformation == null) {
			return EMPTY_STRING;
		}
		DirectDebitTransaction1 directDebitTransaction = directDebitTransactionInformation
				.getDrctDbtTx();
		if (directDebitTransaction == null) {
			return EMPTY_STRING;
		}
		MandateRelatedInformation1 mandateRelatedInfo = directDebitTransaction
				.getMndtRltdInf();
		if (mandateRelatedInfo == null) {
			return EMPTY_STRING;
		}
		AmendmentInformationDetails1 amendmentInfoDetails = mandateRelatedInfo
				.getAmdmntInfDtls();
		if (amendmentInfoDetails == null) {
			return EMPTY_STRING;
		}

		BranchAndFinancialInstitutionIdentification3 orgnlDbtrAgt = amendmentInfoDetails
				.getOrgnlDbtrAgt();
		if (orgnlDbtrAgt == null) {
			return EMPTY_STRING;
		}

		FinancialInstitutionIdentification5Choice finInstnId = orgnlDbtrAgt
				.getFinInstnId();
		if (finInstnId == null) {
			return EMPTY_STRING;
		}
		if (finInstnId.getCmbndId() == null) {
			return EMPTY_STRING;
		}
		if (finInstnId.getCmbndId().getBIC() == null) {
			return EMPTY_STRING;
		}
		return finInstnId.getCmbndId().getBIC();
	}

	public void setOrgnlDbtrAgtFinInstnIdBIC(String bic) {
		// Builds the amendment chain down to the original debtor agent's FinInstnId and writes the
		// BIC there; a transaction must already exist.
		DirectDebitTransactionInformation2[] ddTxInfoArray = this
				.getDirectDebitTransactionInformation();
		DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
		DirectDebitTransaction1 directDebitTransaction = directDebitTransactionInformation
				.getDrctDbtTx();
		if (directDebitTransaction == null) {
			directDebitTransaction = directDebitTransactionInformation.addNewDrctDbtTx();
		}
		MandateRelatedInformation1 mandateRelatedInfo = directDebitTransaction
				.getMndtRltdInf();
		if (mandateRelatedInfo == null) {
			mandateRelatedInfo = directDebitTransaction.addNewMndtRltdInf();
		}
		AmendmentInformationDetails1 amendmentInfoDetails = mandateRelatedInfo
				.getAmdmntInfDtls();
		if (amendmentInfoDetails == null) {
			amendmentInfoDetails = mandateRelatedInfo.addNewAmdmntInfDtls();
		}

		BranchAndFinancialInstitutionIdentification3 orgnlDbtrAgt = amendmentInfoDetails
				.getOrgnlDbtrAgt();
		if (orgnlDbtrAgt == null) {
			orgnlDbtrAgt = amendmentInfoDetails.addNewOrgnlDbtrAgt();
		}

		FinancialInstitutionIdentification5Choice id = orgnlDbtrAgt
				.getFinInstnId();
		if (id == null) {
			id = orgnlDbtrAgt.addNewFinInstnId();
		}
		id.setBIC(bic);
	}

	public String getPurposeProprietaryCode() {

		// Uses the true flag, so reading from a document without transactions adds an empty one.
		// Returns the proprietary purpose, "" when Purp is absent.
		DirectDebitTransactionInformation2[] directDebitTransactionInformation2 = getDirectDebitTransactionInformation(true);
		if (directDebitTransactionInformation2[0] == null) {
			return EMPTY_STRING;
		}

		Purpose1Choice purpose1Choices = directDebitTransactionInformation2[0]
				.getPurp();
		if (purpose1Choices == null) {
			return EMPTY_STRING;
		}
		return purpose1Choices.getPrtry();
	}

	@Override
	public void setCdtrIdOrgIdOthrId(String id) {
		// Overwrites the id of the first Othr entry when one exists, otherwise adds one, so
		// repeated calls keep a single entry.
		OrganisationIdentification2 cdtrOrgId = getCdtrOrgId(true);
		GenericOrganisationIdentification1[] othrId = cdtrOrgId.getOthrArray();
		if (othrId.length == 0) {
			cdtrOrgId.addNewOthr().setId(id);
		} else {
			othrId[0].setId(id);
		}

	}

	public void setCdtrAgtFinInstIdClrSysMmbIdId(String id) {
		// Ensures a transaction first, then fetches the creditor agent from that same first
		// transaction. The member id is placed directly under FinInstnId, where
		// getCrdtrAgtFinInstnClrSysMmbIdMmId and the second branch of getCreditorAgent read it.
		DirectDebitTransactionInformation2[] ddtrTx = this
				.getDirectDebitTransactionInformation(true);
		BranchAndFinancialInstitutionIdentification3 cdtrAgt = getCdtrAgt();
		if (cdtrAgt == null) {
			cdtrAgt = ddtrTx[0].addNewCdtrAgt();
		}
		FinancialInstitutionIdentification5Choice finInstnId = cdtrAgt
				.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = cdtrAgt.addNewFinInstnId();
		}

		ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstnId
				.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = finInstnId.addNewClrSysMmbId();
		}
		clrSysMmbId.setId(id);
	}

	public void setRgltryRptgRgltryDtlsCd(String cd) {
		DirectDebitTransactionInformation2[] ddtrTx = this
				.getDirectDebitTransactionInformation(true);
		// Each call appends a fresh regulatory-reporting entry to the first transaction and fills
		// the details code of that new entry. getRegulatoryReportingDetailsCodes reads only the
		// first entry.
		RegulatoryReporting2 regulatoryRep = ddtrTx[0].addNewRgltryRptg();
		if (regulatoryRep == null) {
			ddtrTx[0].addNewRgltryRptg();

		}
		StructuredRegulatoryReporting2 regulatoryDetails = regulatoryRep
				.getRgltryDtls();
		if (regulatoryDetails == null) {
			regulatoryDetails = regulatoryRep.addNewRgltryDtls();
		}
		regulatoryDetails.setCd(cd);

	}

	public void setCdtrNm(String name) {
		// Writes the creditor name; same effect as setCreditorName.
		DirectDebitTransactionInformation2[] ddtrTx = this
				.getDirectDebitTransactionInformation(true);
		PartyIdentification8 cdtr = ddtrTx[0].getCdtr();
		if (cdtr == null) {
			cdtr = ddtrTx[0].addNewCdtr();
		}
		cdtr.setNm(name);
	}

	public void setPmtIdInstrId(String id) {
		// Writes the instruction id; same effect as setInstructedId.
		DirectDebitTransactionInformation2[] ddtrTx = this
				.getDirectDebitTransactionInformation(true);
		PaymentIdentification2 pmtId = ddtrTx[0].getPmtId();
		if (pmtId == null) {
			pmtId = ddtrTx[0].addNewPmtId();
		}
		pmtId.setInstrId(id);
	}

	public void setPmtIdTxId(String id) {
		// Writes the transaction id that getTransactionId and setTransactionId later read.
		DirectDebitTransactionInformation2[] ddtrTx = this
				.getDirectDebitTransactionInformation(true);
		PaymentIdentification2 pmtId = ddtrTx[0].getPmtId();
		if (pmtId == null) {
			pmtId = ddtrTx[0].addNewPmtId();
		}
		pmtId.setTxId(id);
	}

	public String getCrdtrAgtFinInstnClrSysMmbIdMmId() {
		// Reads the creditor agent's member id held directly under FinInstnId, or null when any
		// step is missing.
		BranchAndFinancialInstitutionIdentification3 agent = getCdtrAgt();
		if (agent == null) {
			return null;
		}
		FinancialInstitutionIdentification5Choice fininstid = agent
				.getFinInstnId();
		if (fininstid == null) {
			return null;
		}
		ClearingSystemMemberIdentification3Choice clrSysMmbId = fininstid
				.getClrSysMmbId();

		if (clrSysMmbId == null) {
			return null;
		}

		return clrSysMmbId.getId();
	}

	public String getDbtrAgtFinInstnClrSysMmbIdMmId() {
		// Debtor-agent counterpart, reading the member id directly under FinInstnId.
		BranchAndFinancialInstitutionIdentification3 agent = getDbtrAgt();
		if (agent == null) {
			return null;
		}
		FinancialInstitutionIdentification5Choice fininstid = agent
				.getFinInstnId();
		if (fininstid == null) {
			return null;
		}
		ClearingSystemMemberIdentification3Choice clrSysMmbId = fininstid
				.getClrSysMmbId();

		if (clrSysMmbId == null) {
			return null;
		}

		return clrSysMmbId.getId();
	}

	public String getRegulatoryReportingDetailsCodes() {
		// Returns the details code of the first regulatory-reporting entry on the first
		// transaction, or null when any step is missing.
		DirectDebitTransactionInformation2[] dbtrTx = this
				.getDirectDebitTransactionInformation();
		if (dbtrTx == null) {
			return null;
		}
		RegulatoryReporting2[] regulatoryRep = dbtrTx[0].getRgltryRptgArray();
		if (regulatoryRep == null || regulatoryRep.length < 1) {
			return null;
		}

		StructuredRegulatoryReporting2 structuredRegRep = regulatoryRep[0]
				.getRgltryDtls();
		if (structuredRegRep == null) {
			return null;
		}

		if (structuredRegRep.getCd() == null) {
			return null;
		}

		return structuredRegRep.getCd();

	}

	public String getDbtrOrgIdOthrId() {
		// Id of the first Othr entry of the debtor organisation, or null when absent.
		OrganisationIdentification2 orgId = getDbtrOrgId();
		if (orgId == null) {
			return null;
		}

		GenericOrganisationIdentification1[] othrArray = orgId.getOthrArray();
		if (othrArray != null && othrArray.length >= 1) {
			return othrArray[0].getId();
		}

		return null;
	}

	public String getCdtrOrgIdOthrId() {
		// Id of the first Othr entry of the creditor organisation, or null; it reads without
		// creating anything.
		OrganisationIdentification2 orgId = getCdtrOrgId(false);
		if (orgId == null) {
			return null;
		}

		GenericOrganisationIdentification1[] othrArray = orgId.getOthrArray();

		if (othrArray != null && othrArray.length >= 1) {
			return othrArray[0].getId();
		}

		return null;
	}

	public void setPurposeProprietary(String prtry) {

		DirectDebitTransactionInformation2[] dbtrTx = this
				.getDirectDebitTransactionInformation();
		Purpose1Choice purpChoice = dbtrTx[0].getPurp();

		if (dbtrTx[0].getPurp() == null) {
			purpChoice = dbtrTx[0].addNewPurp();
		}

		purpChoice.setPrtry(prtry);
	}

	@Override
	public int getRegulatoryReportingDetailsSize() {

		DirectDebitTransactionInformation2[] dbtrTx = this
				.getDirectDebitTransactionInformation();
		if (dbtrTx == null) {
			return 0;
		}

		RegulatoryReporting2[] regulatoryRep = dbtrTx[0].getRgltryRptgArray();

		if (regulatoryRep == null) {
			return 0;
		}

		return regulatoryRep.length;

	}

	@Override
	public void setControlSum(BigDecimal controlSum) {

		GroupHeader3 groupHdr = getGroupHeader();
		groupHdr.setCtrlSum(controlSum);

	}

	public void setServiceLevelPrtry(String prtry) {
		// Sets the proprietary service level on the first transaction, created if needed. Unlike
		// setServiceLevel, it does not check the coded member of the choice first.
		DirectDebitTransactionInformation2[] dbtrTx = this
				.getDirectDebitTransactionInformation(true);
		PaymentTypeInformation4 pmtTpInf = dbtrTx[0].getPmtTpInf();
		if (pmtTpInf == null) {
			pmtTpInf = dbtrTx[0].addNewPmtTpInf();
		}
		if (pmtTpInf.getSvcLvl() == null) {
			pmtTpInf.addNewSvcLvl();
		}
		pmtTpInf.getSvcLvl().setPrtry(prtry);

	}

	public void setServiceLevelCode(String code) {
		// Sets the coded service level through forString, without checking for an existing
		// proprietary value or clearing the clearing channel.
		DirectDebitTransactionInformation2[] dbtrTx = this
				.getDirectDebitTransactionInformation(true);
		PaymentTypeInformation4 pmtTpInf = dbtrTx[0].getPmtTpInf();
		if (dbtrTx[0].getPmtTpInf() == null) {
			pmtTpInf = dbtrTx[0].addNewPmtTpInf();
		}
		if (pmtTpInf.getSvcLvl() == null) {
			pmtTpInf.addNewSvcLvl();
		}
		pmtTpInf.getSvcLvl().setCd(ServiceLevel2Code.Enum.forString(code));

	}

	public void setDbtrAgtFinInstnIdClrSysMmbIdId(String id) {
		// Writes the debtor agent member id directly under FinInstnId, where
		// getDbtrAgtFinInstnClrSysMmbIdMmId reads it.
		DirectDebitTransactionInformation2[] dbtrTx = this
				.getDirectDebitTransactionInformation(true);
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = dbtrTx[0]
				.getDbtrAgt();
		if (dbtrAgt == null) {
			dbtrAgt = dbtrTx[0].addNewDbtrAgt();
		}
		FinancialInstitutionIdentification5Choice finInstnId = dbtrAgt
				.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = dbtrAgt.addNewFinInstnId();
		}
		ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstnId
				.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = finInstnId.addNewClrSysMmbId();
		}
		clrSysMmbId.setId(id);
	}

	@Override
	public String getPaymentInstructorId() {
		// Instruction id of the first transaction, or "" when there are no transactions or no
		// PmtId.
		DirectDebitTransactionInformation2[] ddTransferTxInfoArray = this
				.getDirectDebitTransactionInformation();
		if (ddTransferTxInfoArray != null && ddTransferTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 ddTransferTx = ddTransferTxInfoArray[0];
			PaymentIdentification2 objPaymentIdentification = ddTransferTx
					.getPmtId();
			if (objPaymentIdentification != null) {
				return objPaymentIdentification.getInstrId();
			}
		}
		return EMPTY_STRING;
	}

	public void setMandateRelatedInformationMandateId(String id) {
		// Writes the mandate id on the first transaction, creating DrctDbtTx and MndtRltdInf as
		// needed, and does nothing when there are no transactions.
		DirectDebitTransactionInformation2[] ddTxInfoArray = this
				.getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
			DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation
					.getDrctDbtTx();
			if (directDebitTx == null) {
				directDebitTx = directDebitTransactionInformation
						.addNewDrctDbtTx();
			}
			MandateRelatedInformation1 mandateRelationInfo = directDebitTx
					.getMndtRltdInf();
			if (mandateRelationInfo == null) {
				mandateRelationInfo = directDebitTx.addNewMndtRltdInf();
			}
			mandateRelationInfo.setMndtId(id);
		}
	}

}
