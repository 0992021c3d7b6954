package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingSystemIdentification1Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Document;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GroupHeader2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Pacs00800101;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementMethod1Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;

public class MPMPaymentPacsDocumentAdapter extends
		AbstractPacsDocumentAdapter {

	private static final Logger logger = Logger.getLogger (MPMPaymentPacsDocumentAdapter.class);

	private static final int MAX_ADDRESS_LINES = 5;
	private static final String OTHER_IDENTIFICATION_DESCRIPTION = "Other identification";

	public MPMPaymentPacsDocumentAdapter (XmlObject creditTransferPacsDocument) 
	{
		super (creditTransferPacsDocument);
	}

	@Override
	public String getMessageId() {
		return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getMsgId ();

	}

	@Override
	public Calendar getCreationDateTime() {
		return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getCreDtTm ();
	}

	@Override
	public Calendar getInterBankSettlementDate() {
		return getGroupHeader ().getIntrBkSttlmDt ();
	}

	@Override
	public Calendar getCreditTransferInterBankSettlementDate() {
		// Passing true creates an empty transaction when none exist, so index 0 is always present;
		// on an empty document this adds an element and returns its unset date.
		CreditTransferTransactionInformation2[] creditTransferArray = getCreditTransferTransactionInformation (true);
		return creditTransferArray[0].getIntrBkSttlmDt ();
	}

	@Override
	public Calendar getTransactionInterBankSettlementDate() {
		// Stays null when the document holds no transactions.
		Calendar settlementDate = null;
		List<Calendar> settlementDates = new ArrayList<Calendar>();
		CreditTransferTransactionInformation2[] ctTxInfoArray = getCreditTransferTransactionInformation ();
		if (ctTxInfoArray != null && ctTxInfoArray.length > 0)
		{
			for (int i = 0; i < ctTxInfoArray.length; i++)
			{
				CreditTransferTransactionInformation2 ctTxInfo = ctTxInfoArray[i];
				settlementDates.add (ctTxInfo.getIntrBkSttlmDt ());
			}
		}
		// The earliest settlement date of all transactions
		if (settlementDates.size () > 0)
		{
			// Calendar ordering is by instant, so after sorting the first element is the earliest
			// date. A transaction without a settlement date adds a null here, which the sort
			// cannot compare.
			Collections.sort (settlementDates);
			settlementDate = settlementDates.get (0);
		}
		return settlementDate;
	}

	@Override
	public BigDecimal getTotalInterBankSettlementAmount() {
		// A missing total is logged and reported as zero rather than failing the caller.
		if (((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getTtlIntrBkSttlmAmt () == null)
		{
			logger.error ("TtlIntrBkSttlmAmt element is null for message type " + getMeridianMessageName ()
					+ "; returning zero.");
			return BigDecimal.ZERO;
		}
		return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getTtlIntrBkSttlmAmt ()
				.getBigDecimalValue ();
	}

	@Override
	public String getTotalInterBankSettlementCcy() {
		if (((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getTtlIntrBkSttlmAmt () == null)
		{
			logger.error ("TtlIntrBkSttlmAmt element is null for message type " + getMeridianMessageName ());
			// Unlike the amount getter, a missing total yields null here.
			return null;
		}
		return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getTtlIntrBkSttlmAmt ()
				.getCcy ();
	}

	@Override
	public int getTotalNumberOfTransactions() {
		// Number of transactions is held as text in the header; a missing or non-numeric value
		// throws NumberFormatException.
		return Integer.parseInt (((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr()
				.getNbOfTxs ());
	}

	@Override
	public String getServiceLevel() {
		// Assumes payment type information and service level are both present; either missing
		// throws a NullPointerException.
		return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getPmtTpInf ().getSvcLvl ()
				.getPrtry ();
	}

	@Override
	public String getBankOperationType() {
		// GRP1 when every transaction has a creditor account, otherwise GRP2; see
		// isCreditorAccountPresent for the per-transaction rule.
		return (isCreditorAccountPresent(((DocumentDocument) this.pacsDocument))) ? "GRP1" : "GRP2";
	}

	@Override
	public String getFileId() {
		return getMessageId();
	}

	/**
	 * True only when every transaction carries a creditor account with a non-blank IBAN or
	 * proprietary account id; an empty or null transaction array gives false, so such a document
	 * is reported as GRP2.
	 */
	public static boolean isCreditorAccountPresent(DocumentDocument creditTransferDocument)
	{
		CreditTransferTransactionInformation2[] crdtTransferInfoArray = creditTransferDocument.getDocument().getPacs00800101().getCdtTrfTxInfArray ();
		boolean creditorAccountPresent = false;
		if (crdtTransferInfoArray != null && crdtTransferInfoArray.length > 0)
		{
			boolean[] foundCreditorAccount = new boolean[crdtTransferInfoArray.length];
			for (int i = 0; i < crdtTransferInfoArray.length; i++)
			{
				boolean present = false;
				CreditTransferTransactionInformation2 crdtTrnsfrTxInfo = crdtTransferInfoArray[i];
				CashAccount7 cdtrAcct = crdtTrnsfrTxInfo.getCdtrAcct ();
				if (cdtrAcct != null)
				{
					AccountIdentification3Choice accountId = cdtrAcct.getId ();
					if (accountId != null)
					{
						String iban = accountId.getIBAN ();
						String proprietaryAccountId = "";
						SimpleIdentificationInformation2 proprietaryAccount = accountId.getPrtryAcct ();
						if (proprietaryAccount != null)
						{
							proprietaryAccountId = proprietaryAccount.getId ();
						}
						if ( !Text.isBlank (iban) || !Text.isBlank (proprietaryAccountId) )
						{
							present = true;
						}
					}
				}
				foundCreditorAccount[i] = present;
			}
			// Combines the per-transaction flags with a logical AND, so a single transaction
			// lacking a creditor account makes the whole document GRP2.
			creditorAccountPresent = performAndOperation (foundCreditorAccount);
		}
		return creditorAccountPresent;
	}

	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName() {

		return PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT;
	}

	@Override
	public String getInstructedAgentBIC() {
		// The first transaction's instructed agent takes precedence over the group header one;
		// later transactions are not consulted.
		CreditTransferTransactionInformation2[] creditTransferTransactionInformationArray = ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray ();
		if (creditTransferTransactionInformationArray != null && creditTransferTransactionInformationArray.length > 0)
		{
			BranchAndFinancialInstitutionIdentification3 ctData = creditTransferTransactionInformationArray[0].getInstdAgt ();
			if (ctData != null)
			{
				// Unlike the header fallback below, this path does not guard a missing financial
				// institution or combined id, and it returns the BIC even when that is null.
				return ctData.getFinInstnId ().getCmbndId ().getBIC ();
			}
		}
		//If no Credit Transfer BIC is available, go for GroupHeader BIC
		final BranchAndFinancialInstitutionIdentification3 data = ((DocumentDocument) this.pacsDocument).getDocument ().getPacs00800101()
				.getGrpHdr ().getInstdAgt ();

		// Any missing level in the header path yields EMPTY_STRING rather than null.
		return (data == null || data.getFinInstnId () == null || data
				.getFinInstnId ().getCmbndId () == null) ? EMPTY_STRING
						: data.getFinInstnId ().getCmbndId ().getBIC ();
	}

	@Override
	public void setInstructedAgentBIC(final String bic) {
		final GroupHeader2 groupHeader = getGroupHeader();
		if (groupHeader.getInstdAgt () == null) {
			groupHeader.addNewInstdAgt ();
		}
		final BranchAndFinancialInstitutionIdentification3 instructedAgent = groupHeader
				.getInstdAgt ();
		if (instructedAgent.getFinInstnId () == null) {
			instructedAgent.addNewFinInstnId ();
		}
		final FinancialInstitutionIdentification5Choice financialInstitution = instructedAgent
				.getFinInstnId ();
		// Writes the BIC directly on the choice element, whereas setInstructedAgentCombinedIdBIC
		// writes it under the combined id that the getters read.
		financialInstitution.setBIC (bic);
	}

	@Override
	public void setInstructedAgentCombinedIdBIC(final String bic) {
		final GroupHeader2 groupHeader = getGroupHeader();
		if (groupHeader.getInstdAgt () == null) {
			groupHeader.addNewInstdAgt ();
		}
		final BranchAndFinancialInstitutionIdentification3 instructedAgent = groupHeader
				.getInstdAgt ();
		if (instructedAgent.getFinInstnId () == null) {
			instructedAgent.addNewFinInstnId ();
		}
		FinancialInstitutionIdentification5Choice financialInstitution = instructedAgent
				.getFinInstnId ();
		// Reached only if addNewFinInstnId above did not attach the element; after that call
		// getFinInstnId normally returns non-null.
		if (financialInstitution == null) {
			financialInstitution = instructedAgent.addNewFinInstnId ();
		}
		FinancialInstitutionIdentification3 combinedId = financialInstitution
				.getCmbndId ();
		if (combinedId == null) {
			combinedId = financialInstitution.addNewCmbndId ();
		}
		// This is the location getInstructedAgentBIC reads from.
		combinedId.setBIC (bic);
	}

	@Override
	public String getInstructingAgentBIC() {
		CreditTransferTransactionInformation2[] creditTransferTransactionInformationArray = ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray ();
		if (creditTransferTransactionInformationArray != null && creditTransferTransactionInformationArray.length > 0)
		{
			BranchAndFinancialInstitutionIdentification3 ctData = creditTransferTransactionInformationArray[0].getInstgAgt ();
			FinancialInstitutionIdentification3 cmbndId = null;
			if (ctData != null)
			{
				// A transaction agent without a combined id falls through to the group header
				// instead of returning.
				cmbndId = ctData.getFinInstnId ().getCmbndId ();
			}

			if (cmbndId != null)
			{
				return cmbndId.getBIC ();
			}			
		}
		//If no Credit Transfer BIC is available, go for GroupHeader BIC
		final BranchAndFinancialInstitutionIdentification3 data = ((DocumentDocument) this.pacsDocument).getDocument ().getPacs00800101()
				.getGrpHdr ().getInstgAgt ();

		return (data == null || data.getFinInstnId () == null || data
				.getFinInstnId ().getCmbndId () == null) ? EMPTY_STRING
						: data.getFinInstnId ().getCmbndId ().getBIC ();

	}

	@Override
	public void setInstructingAgentBIC(final String bic) {
		final GroupHeader2 groupHeader = getGroupHeader();
		if (groupHeader.getInstgAgt () == null) {
			groupHeader.addNewInstgAgt ();
		}
		final BranchAndFinancialInstitutionIdentification3 instructingAgent = groupHeader
				.getInstgAgt ();
		if (instructingAgent.getFinInstnId () == null) {
			instructingAgent.addNewFinInstnId ();
		}
		FinancialInstitutionIdentification5Choice financialInstitution = instructingAgent
				.getFinInstnId ();
		// Writes the BIC directly on the choice element; getInstructingAgentBIC reads only the
		// combined id, so this value is not returned by it.
		financialInstitution.setBIC (bic);
	}

	@Override
	public void setInstructingAgentCombinedIdBIC(final String bic) {
		final GroupHeader2 groupHeader = getGroupHeader();
		if (groupHeader.getInstgAgt () == null) {
			groupHeader.addNewInstgAgt ();
		}
		final BranchAndFinancialInstitutionIdentification3 instructingAgent = groupHeader
				.getInstgAgt ();
		if (instructingAgent.getFinInstnId () == null) {
			instructingAgent.addNewFinInstnId ();
		}
		FinancialInstitutionIdentification5Choice financialInstitution = instructingAgent
				.getFinInstnId ();
		if (financialInstitution == null) {
			financialInstitution = instructingAgent.addNewFinInstnId ();
		}
		FinancialInstitutionIdentification3 combinedId = financialInstitution
				.getCmbndId ();
		if (combinedId == null) {
			combinedId = financialInstitution.addNewCmbndId ();
		}
		// This is the location getInstructingAgentBIC reads from.
		combinedId.setBIC (bic);
	}

	@Override
	public PacsUtil.PacsType getPacsType() {
		return PacsUtil.PacsType.PACS_008_001_01MPM;
	}

	@Override
	public String getOriginalMessageId() {
		return getMessageId();  // In case of Payment the Original MessageId is same as messageId
	}

	@Override
	public void setMessageId(final String messageId) {
		((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr ().setMsgId (messageId);
	}

	@Override
	public void setCreationDateTime(final Calendar creationDateTime) {
		validateForHeader ();
		final GroupHeader2 grpHdr = getGroupHeader ();
		grpHdr.setCreDtTm (creationDateTime);
	}

	@Override
	public void setNoOfTransactions(final long numberOfTx) {
		validateForHeader ();
		final GroupHeader2 grpHdr = getGroupHeader ();
		grpHdr.setNbOfTxs (Long.toString (numberOfTx));
	}

	/**
	 * Group cancellation belongs to other message kinds and is rejected for this payment message.
	 */
	public void setGroupCancellation(final boolean groupCancellation) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For Payment Message ");
	}

	@Override
	public void setTotalInterBankSettlementAmount(final BigDecimal amount) {
		validateForHeader ();
		final GroupHeader2 grpHdr = getGroupHeader ();
		CurrencyAndAmount currencyAndAmount = grpHdr
				.getTtlIntrBkSttlmAmt ();
		if (currencyAndAmount == null) {
			currencyAndAmount = grpHdr.addNewTtlIntrBkSttlmAmt ();
		}
		currencyAndAmount.setBigDecimalValue (amount);
	}

	@Override
	public void setTotalInterBankSettlementCurrency(final String ccy) {
		validateForHeader ();
		final GroupHeader2 grpHdr = getGroupHeader ();
		CurrencyAndAmount currencyAndAmount = grpHdr
				.getTtlIntrBkSttlmAmt ();
		if (currencyAndAmount == null) {
			currencyAndAmount = grpHdr.addNewTtlIntrBkSttlmAmt ();
		}
		currencyAndAmount.setCcy (ccy);
	}

	@Override
	public void setInterBankSettlementDate(final Calendar interBankSettlementDate) {
		validateForHeader ();
		final GroupHeader2 grpHdr = getGroupHeader ();
		grpHdr.setIntrBkSttlmDt (interBankSettlementDate);
	}

	@Override
	public void setSettlementMethod(final String settlementMethod) {
		validateForHeader ();
		final GroupHeader2 grpHdr = getGroupHeader ();
		SettlementInformation1 settlementInformation = grpHdr
				.getSttlmInf ();
		if (settlementInformation == null) {
			settlementInformation = grpHdr.addNewSttlmInf ();
		}
		// Only an exact CLRG match selects clearing; every other value, including lower case, maps
		// to INDA. A null argument throws here.
		if (settlementMethod.equals (SettlementMethod1Code.CLRG.toString ())) {
			settlementInformation.setSttlmMtd (SettlementMethod1Code.CLRG);
		} else {
			settlementInformation.setSttlmMtd (SettlementMethod1Code.INDA);
		}
	}

	@Override
	public void setClearingSystemProprietary(final String clearingSystemProprietary) {
		validateForHeader ();
		final GroupHeader2 grpHdr = getGroupHeader ();
		SettlementInformation1 settlementInformation = grpHdr
				.getSttlmInf ();
		if (settlementInformation == null) {
			settlementInformation = grpHdr.addNewSttlmInf ();
		}
		ClearingSystemIdentification1Choice clrSys = settlementInformation
				.getClrSys ();
		if (clrSys == null) {
			clrSys = settlementInformation.addNewClrSys ();
		}
		clrSys.setPrtry (clearingSystemProprietary);
	}

	/**
	 * Derives the header count from the actual transaction array; a null array throws here.
	 */
	public void setNoOfTransactions()
	{
		final CreditTransferTransactionInformation2[] creditTransferInfoArray = 
				((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray ();
		setNoOfTransactions (creditTransferInfoArray.length);
	}

	public void setTotalInterBankSettlementAmount()
	{
		final CreditTransferTransactionInformation2[] creditTransferInfoArray = 
				((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray ();
		// Starts from zero, so an empty document writes a total of 0. Amounts are summed without
		// checking that currencies agree.
		BigDecimal amount = new BigDecimal (0.0);
		if (creditTransferInfoArray != null && creditTransferInfoArray.length > 0)
		{
			// Add the interbank settlement amounts of each transaction to arrive at total control sum amount
			for (int i = 0; i < creditTransferInfoArray.length; i++)
			{
				final CreditTransferTransactionInformation2 creditTransferTxInfo = 
					creditTransferInfoArray [i];

				// Every transaction must have a settlement amount, or this throws.
				amount = amount.add (creditTransferTxInfo.getIntrBkSttlmAmt ().getBigDecimalValue ());
			}
		}
		setTotalInterBankSettlementAmount (amount);
	}

	public void setInterBankSettlementDate()
	{
		final CreditTransferTransactionInformation2[] creditTransferInfoArray = 
				((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray ();
		if (creditTransferInfoArray != null && creditTransferInfoArray.length > 0)
		{
			// The header date is written only when all transactions share one date, for example
			// three transactions dated the same day; if any differ, the existing header date is
			// left unchanged.
			boolean commonInterBankSettlmentDate = true;
			{
				// If the Settlement date is same in all transactions
				// populate the Settlement Date in the Group Header
				Calendar fistIntrBnkSttlmentDt = null;
				for (int i = 0; i < creditTransferInfoArray.length; i++)
				{
					final CreditTransferTransactionInformation2 cdtrTxInf = 
						creditTransferInfoArray [i];

					final Calendar intrBnkSttlementDate = cdtrTxInf.getIntrBkSttlmDt ();
					// A transaction without a date makes this still null, so the next
					// transaction's date is taken as the reference.
					if (fistIntrBnkSttlmentDt == null)
					{
						fistIntrBnkSttlmentDt = intrBnkSttlementDate;
					}
					else if (!fistIntrBnkSttlmentDt.equals (intrBnkSttlementDate))
					{
						commonInterBankSettlmentDate = false;
						break;
					}
				}
				if (commonInterBankSettlmentDate)
				{
					setInterBankSettlementDate (fistIntrBnkSttlmentDt);
				}
			}
		}
	}

	public CreditTransferTransactionInformation2[] getCreditTransferTransactionInformation ()
	{
		return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray ();

	}

	/**
	 * With addNew true an empty or absent array is replaced by one new, empty transaction so
	 * callers can index element 0.
	 */
	public CreditTransferTransactionInformation2[] getCreditTransferTransactionInformation(boolean addNew) {
		 CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		 if(((txInfArray==null || txInfArray.length==0)) && addNew)
	        {
	            ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().addNewCdtTrfTxInf();
	            txInfArray = getCreditTransferTransactionInformation();
	        }
			return txInfArray;
	}

	@Override
	public PacsUtil.PacsType getMessageName() {
		return PacsUtil.PacsType.PACS_008_001_01MPM;
	}

	/**
	 * Creates the group header on first use, so setters never see a null header; readers calling
	 * this also add the element.
	 */
	public GroupHeader2 getGroupHeader()
	{
		GroupHeader2 grpHdr = ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr();
		if (grpHdr == null)
		{
			grpHdr = ((DocumentDocument) this.pacsDocument).getDocument ().getPacs00800101().addNewGrpHdr ();
		}

		return grpHdr;
	}


	@Override
	public void merge(PacsDocumentAdapter sourceAdapter) {
		// Merging only appends the source's transactions; the header count, total and date are not
		// recalculated here.
		addCreditTransferTransactionInformation(sourceAdapter);
	}

	@Override
	public PacsDocumentAdapter.TwoStepMerger twoStepMerger() {
		return new TwoStepMergerImpl();
	}

	/**
	 * Gathers transactions from several adapters with collect, then writes them all at once with
	 * merge, replacing this document's transactions.
	 */
	private class TwoStepMergerImpl implements PacsDocumentAdapter.TwoStepMerger {


		private List<CreditTransferTransactionInformation2> mergeList = new LinkedList<CreditTransferTransactionInformation2>();
		
		private Calendar intrBkSttlmDt;

	
		@Override
		public void collect(PacsDocumentAdapter payment01PacsDocumentAdapter) {
			// Adapters of other message types are ignored rather than rejected.
			if (!(payment01PacsDocumentAdapter instanceof MPMPaymentPacsDocumentAdapter)) return;
			CreditTransferTransactionInformation2[] array =
					((MPMPaymentPacsDocumentAdapter)payment01PacsDocumentAdapter).getCreditTransferTransactionInformation();
			// A source without transactions contributes nothing, including its settlement date.
			if(array == null || array.length ==0) return;
			
			Calendar newIntrBkSttlmDt = ((MPMPaymentPacsDocumentAdapter)payment01PacsDocumentAdapter).getGroupHeader().getIntrBkSttlmDt();

			// The first collected source's header date wins; a later differing date is only
			// logged, and its transactions are still merged.
			if(intrBkSttlmDt == null) {
				intrBkSttlmDt = newIntrBkSttlmDt;
			} else if(!intrBkSttlmDt.equals(newIntrBkSttlmDt)){
				logger.warn("Interbank settlement date of the PACS 008.001.01 being merged doesn't match current (target) interbank settlement date of the PACS 008.001.01 ");
			}
			
			Collections.addAll(mergeList, array);
			
		}

		@Override
		public void merge() {
			Document document = ((DocumentDocument) pacsDocument).getDocument();
			if (document == null) {
				document = ((DocumentDocument) pacsDocument).addNewDocument();
			}
			Pacs00800101 pacs00800101 = document.getPacs00800101();
			if(pacs00800101 == null)
			{
				pacs00800101 = document.addNewPacs00800101();
			}
			// Sets the header date before replacing the array; if no source was collected this
			// writes null.
			setInterBankSettlementDate(intrBkSttlmDt);
			// Replaces the existing transactions with the collected list rather than appending to
			// them, so the target's own transactions are kept only if it was itself collected.
			pacs00800101.setCdtTrfTxInfArray (mergeList.toArray (new CreditTransferTransactionInformation2[0]));
		}

	}	
}
