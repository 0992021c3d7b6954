/*
 * Wraps one XmlBeans pacs.008.001.01 MPM credit transfer document and exposes the adapter
 * interface as typed reads and writes on its group header and its CdtTrfTxInf transactions. Every
 * accessor starts from this.pacsDocument cast to DocumentDocument and walks Document →
 * Pacs00800101, then either GrpHdr (with its settlement information and reimbursement agents) or,
 * in most cases, the first transaction only. Getters check each level and return EMPTY_STRING,
 * null, zero or an empty list at the first missing one. Setters create missing levels with
 * XmlBeans addNew calls before writing. Totals, split, merge and transaction-id helpers are the
 * only code that loops over all transactions.
 */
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
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.apache.xmlbeans.XmlException;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.BranchData;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CategoryPurpose1Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ChargeBearerType1Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ChargesInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingChannel2Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditorReferenceInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.DateAndPlaceOfBirth;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GenericIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GenericIdentification4;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Instruction3Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Instruction4Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.InstructionForCreditorAgent1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.InstructionForNextAgent1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.LocalInstrument1Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.NameAndAddress7;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Party2Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PaymentCategoryPurpose1Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PaymentIdentification2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PaymentTypeInformation3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Purpose1Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ReferredDocumentAmount1Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ReferredDocumentInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ReferredDocumentType1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.RegulatoryReporting2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.RemittanceInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.RemittanceLocation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ServiceLevel1Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ServiceLevel2Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementDateTimeIndication1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementTimeRequest1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.StructuredRegulatoryReporting2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.StructuredRemittanceInformation6;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.UserDefinedField;

public class MPMPaymentPacsDocumentAdapter extends
		AbstractPacsDocumentAdapter {

	/**
	 * Shared by all instances; used for the missing-total errors, the settlement-date mismatch
	 * warnings in both merge paths and the empty-document error in split.
	 */
	private static final Logger logger = Logger.getLogger (MPMPaymentPacsDocumentAdapter.class);

	private static final int MAX_ADDRESS_LINES = 5;
	private static final String OTHER_IDENTIFICATION_DESCRIPTION = "Other identification";

	/**
	 * Accessors read this.pacsDocument and cast it to DocumentDocument, so the object passed here
	 * must be a pacs.008.001.01 MPM DocumentDocument or the first access fails with
	 * ClassCastException.
	 */
	public MPMPaymentPacsDocumentAdapter (XmlObject creditTransferPacsDocument) 
	{
		super (creditTransferPacsDocument);
	}

	/**
	 * Reads GrpHdr/MsgId along the direct path, which, unlike getGroupHeader, creates nothing, so
	 * Document, Pacs00800101 and GrpHdr must already exist.
	 */
	@Override
	public String getMessageId() {
		return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getMsgId ();

	}

	/**
	 * Same direct path as getMessageId, returning the header creation timestamp, or null when that
	 * element is absent.
	 */
	@Override
	public Calendar getCreationDateTime() {
		return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getCreDtTm ();
	}

	/**
	 * Goes through getGroupHeader, which adds an empty header if none exists, so a document
	 * without a header date yields null here rather than an exception.
	 */
	@Override
	public Calendar getInterBankSettlementDate() {
		return getGroupHeader ().getIntrBkSttlmDt ();
	}

	/**
	 * Only the first transaction is read. Passing true adds an empty transaction when the document
	 * has none, in which case the result is null.
	 */
	@Override
	public Calendar getCreditTransferInterBankSettlementDate() {
		CreditTransferTransactionInformation2[] creditTransferArray = getCreditTransferTransactionInformation (true);
		return creditTransferArray[0].getIntrBkSttlmDt ();
	}

	/**
	 * Collects the settlement date of every transaction and returns the earliest. Example:
	 * transactions dated day 5, day 3 and day 7 return day 3. With no transactions the list stays
	 * empty and the result is null. Each transaction is expected to carry a date, because the sort
	 * compares the entries with each other.
	 */
	@Override
	public Calendar getTransactionInterBankSettlementDate() {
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
			// Calendar ordering compares the instants, so ascending order puts the earliest date
			// at index 0.
			Collections.sort (settlementDates);
			settlementDate = settlementDates.get (0);
		}
		return settlementDate;
	}

	/**
	 * The total is GrpHdr/TtlIntrBkSttlmAmt. When that element is missing the method logs an error
	 * naming the message type and returns BigDecimal.ZERO instead of null, so callers cannot tell
	 * a missing total from a zero one.
	 */
	@Override
	public BigDecimal getTotalInterBankSettlementAmount() {
		if (((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getTtlIntrBkSttlmAmt () == null)
		{
			logger.error ("TtlIntrBkSttlmAmt element is null for message type " + getMeridianMessageName ()
					+ "; returning zero.");
			return BigDecimal.ZERO;
		}
		return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getTtlIntrBkSttlmAmt ()
				.getBigDecimalValue ();
	}

	/**
	 * Same lookup as the total amount, but a missing element yields null after the error is
	 * logged, because there is no neutral currency to return.
	 */
	@Override
	public String getTotalInterBankSettlementCcy() {
		if (((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getTtlIntrBkSttlmAmt () == null)
		{
			logger.error ("TtlIntrBkSttlmAmt element is null for message type " + getMeridianMessageName ());
			return null;
		}
		return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getTtlIntrBkSttlmAmt ()
				.getCcy ();
	}

	/**
	 * NbOfTxs is stored as text; Integer.parseInt turns "3" into 3 and throws
	 * NumberFormatException for anything that is not a decimal integer in int range.
	 */
	@Override
	public int getTotalNumberOfTransactions() {
		return Integer.parseInt (((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr()
				.getNbOfTxs ());
	}

	/**
	 * Reads the proprietary service level of the header payment type along a direct path, so
	 * PmtTpInf and SvcLvl must exist; getServiceLevelProprietary is the variant that checks each
	 * level.
	 */
	@Override
	public String getServiceLevel() {
		return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getPmtTpInf ().getSvcLvl ()
				.getPrtry ();
	}

	/**
	 * Classifies the document as "GRP1" when isCreditorAccountPresent reports creditor accounts
	 * and "GRP2" otherwise, which includes a document with no transactions.
	 */
	@Override
	public String getBankOperationType() {
		return (isCreditorAccountPresent(((DocumentDocument) this.pacsDocument))) ? "GRP1" : "GRP2";
	}

	/**
	 * The file id is the message id, read from GrpHdr/MsgId.
	 */
	@Override
	public String getFileId() {
		return getMessageId();
	}

	/**
	 * Static so a bare DocumentDocument can be checked without an adapter. One flag is built per
	 * transaction: a transaction counts when its creditor account id has a non-blank IBAN or a
	 * non-blank proprietary account id; a missing CdtrAcct or Id leaves the flag false. The flags
	 * are then combined by performAndOperation.
	 */
	public static boolean isCreditorAccountPresent(DocumentDocument creditTransferDocument)
	{
		CreditTransferTransactionInformation2[] crdtTransferInfoArray = creditTransferDocument.getDocument().getPacs00800101().getCdtTrfTxInfArray ();
		boolean creditorAccountPresent = false;
		if (crdtTransferInfoArray != null && crdtTransferInfoArray.length > 0)
		{
			// The flag array is indexed like the transaction array, so performAndOperation
			// receives exactly one entry per transaction, in document order.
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
						// Either identifier is enough. Example: no IBAN but a proprietary account
						// id "ACC1" marks the transaction as having a creditor account.
						if ( !Text.isBlank (iban) || !Text.isBlank (proprietaryAccountId) )
						{
							present = true;
						}
					}
				}
				foundCreditorAccount[i] = present;
			}
			// With a null or empty transaction array this line is never reached and the result
			// stays false.
			creditorAccountPresent = performAndOperation (foundCreditorAccount);
		}
		return creditorAccountPresent;
	}

	/**
	 * Fixed identity of this adapter type within the Meridian message types.
	 */
	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName() {

		return PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT;
	}

	/**
	 * Prefers the instructed agent of the first transaction and returns its combined-id BIC. On
	 * that path FinInstnId and CmbndId are expected to exist once InstdAgt does. Only when there
	 * are no transactions, or the first one has no InstdAgt, does it fall back to the group
	 * header, where any missing level yields EMPTY_STRING.
	 */
	@Override
	public String getInstructedAgentBIC() {
		CreditTransferTransactionInformation2[] creditTransferTransactionInformationArray = ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray ();
		if (creditTransferTransactionInformationArray != null && creditTransferTransactionInformationArray.length > 0)
		{
			BranchAndFinancialInstitutionIdentification3 ctData = creditTransferTransactionInformationArray[0].getInstdAgt ();
			if (ctData != null)
			{
				return ctData.getFinInstnId ().getCmbndId ().getBIC ();
			}
		}
		//If no Credit Transfer BIC is available, go for GroupHeader BIC
		final BranchAndFinancialInstitutionIdentification3 data = ((DocumentDocument) this.pacsDocument).getDocument ().getPacs00800101()
				.getGrpHdr ().getInstdAgt ();

		return (data == null || data.getFinInstnId () == null || data
				.getFinInstnId ().getCmbndId () == null) ? EMPTY_STRING
						: data.getFinInstnId ().getCmbndId ().getBIC ();
	}

	/**
	 * Writes the direct BIC on the header instructed agent's FinInstnId, creating InstdAgt and
	 * FinInstnId first. getInstructedAgentBIC reads the combined-id BIC instead, so a value set
	 * here is not what that getter returns.
	 */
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
		financialInstitution.setBIC (bic);
	}

	/**
	 * Same path as setInstructedAgentBIC, but the BIC is stored inside FinInstnId/CmbndId, the
	 * element getInstructedAgentBIC reads in its header fallback.
	 */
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
		if (financialInstitution == null) {
			financialInstitution = instructedAgent.addNewFinInstnId ();
		}
		FinancialInstitutionIdentification3 combinedId = financialInstitution
				.getCmbndId ();
		if (combinedId == null) {
			combinedId = financialInstitution.addNewCmbndId ();
		}
		combinedId.setBIC (bic);
	}

	/**
	 * Reads the combined-id BIC of the first transaction's instructing agent. Unlike
	 * getInstructedAgentBIC, an agent without CmbndId falls through to the group header rather
	 * than failing; FinInstnId of that agent is still expected to be present.
	 */
	@Override
	public String getInstructingAgentBIC() {
		CreditTransferTransactionInformation2[] creditTransferTransactionInformationArray = ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray ();
		if (creditTransferTransactionInformationArray != null && creditTransferTransactionInformationArray.length > 0)
		{
			BranchAndFinancialInstitutionIdentification3 ctData = creditTransferTransactionInformationArray[0].getInstgAgt ();
			FinancialInstitutionIdentification3 cmbndId = null;
			if (ctData != null)
			{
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

	/**
	 * Writes the direct BIC of the header instructing agent, creating InstgAgt and FinInstnId as
	 * needed; getInstructingAgentBIC reads the combined-id BIC, not this field.
	 */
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
		financialInstitution.setBIC (bic);
	}

	/**
	 * Writes the combined-id BIC of the header instructing agent, creating each level; this is the
	 * value getInstructingAgentBIC returns when the first transaction has no instructing agent of
	 * its own.
	 */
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
		combinedId.setBIC (bic);
	}

	/**
	 * Returns the same constant as getMessageName.
	 */
	@Override
	public PacsUtil.PacsType getPacsType() {
		return PacsUtil.PacsType.PACS_008_001_01MPM;
	}

	/**
	 * Therefore it has the same preconditions as getMessageId: Document, Pacs00800101 and GrpHdr
	 * must exist.
	 */
	@Override
	public String getOriginalMessageId() {
		return getMessageId();  // In case of Payment the Original MessageId is same as messageId
	}

	/**
	 * Unlike the other header setters this one neither runs validateForHeader nor creates the
	 * header, so Document, Pacs00800101 and GrpHdr must already exist.
	 */
	@Override
	public void setMessageId(final String messageId) {
		((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr ().setMsgId (messageId);
	}

	/**
	 * validateForHeader runs first so a document missing Document or Pacs00800101 fails with its
	 * explanatory RuntimeException; a missing GrpHdr is then added by getGroupHeader. The header
	 * setters that follow use the same two steps.
	 */
	@Override
	public void setCreationDateTime(final Calendar creationDateTime) {
		validateForHeader ();
		final GroupHeader2 grpHdr = getGroupHeader ();
		grpHdr.setCreDtTm (creationDateTime);
	}

	/**
	 * Stores the count as decimal text; for example 12 is written as "12", which
	 * getTotalNumberOfTransactions parses back.
	 */
	@Override
	public void setNoOfTransactions(final long numberOfTx) {
		validateForHeader ();
		final GroupHeader2 grpHdr = getGroupHeader ();
		grpHdr.setNbOfTxs (Long.toString (numberOfTx));
	}

	/**
	 * Group cancellation does not apply to this message type, so this always throws
	 * UnsupportedOperationException.
	 */
	public void setGroupCancellation(final boolean groupCancellation) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For Payment Message ");
	}

	/**
	 * Writes only the numeric part of GrpHdr/TtlIntrBkSttlmAmt. The currency is a separate
	 * attribute on the same element, written by setTotalInterBankSettlementCurrency; whichever
	 * runs first creates the element.
	 */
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

	/**
	 * Counterpart of the amount setter on the same CurrencyAndAmount element; the amount already
	 * stored there is kept.
	 */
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

	/**
	 * Replaces the header settlement date with the given value; setInterBankSettlementDate()
	 * derives it from the transactions instead.
	 */
	@Override
	public void setInterBankSettlementDate(final Calendar interBankSettlementDate) {
		validateForHeader ();
		final GroupHeader2 grpHdr = getGroupHeader ();
		grpHdr.setIntrBkSttlmDt (interBankSettlementDate);
	}

	/**
	 * Only an exact, case-sensitive match with the text of the CLRG code selects CLRG; every other
	 * non-null value, for example "clrg" or "GROS", becomes INDA. setSttlmtInfSttlmtMtd maps the
	 * text through forString instead.
	 */
	@Override
	public void setSettlementMethod(final String settlementMethod) {
		validateForHeader ();
		final GroupHeader2 grpHdr = getGroupHeader ();
		SettlementInformation1 settlementInformation = grpHdr
				.getSttlmInf ();
		if (settlementInformation == null) {
			settlementInformation = grpHdr.addNewSttlmInf ();
		}
		if (settlementMethod.equals (SettlementMethod1Code.CLRG.toString ())) {
			settlementInformation.setSttlmMtd (SettlementMethod1Code.CLRG);
		} else {
			settlementInformation.setSttlmMtd (SettlementMethod1Code.INDA);
		}
	}

	/**
	 * Writes GrpHdr/SttlmInf/ClrSys/Prtry, creating SttlmInf and ClrSys when absent; other
	 * settlement fields already present are left alone.
	 */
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
	 * Recomputes NbOfTxs from the number of transactions in the document. Example: three
	 * CdtTrfTxInf entries store "3". The transaction array is expected to be non-null.
	 */
	public void setNoOfTransactions()
	{
		final CreditTransferTransactionInformation2[] creditTransferInfoArray = 
				((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray ();
		setNoOfTransactions (creditTransferInfoArray.length);
	}

	/**
	 * Rebuilds the header total as the sum of every transaction's IntrBkSttlmAmt so header and
	 * transactions agree. Example: 100.00 and 25.50 give 125.50. With no transactions the total
	 * becomes zero. The header currency is not touched, and each transaction must carry an amount.
	 */
	public void setTotalInterBankSettlementAmount()
	{
		final CreditTransferTransactionInformation2[] creditTransferInfoArray = 
				((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray ();
		// new BigDecimal(0.0) is exactly zero with scale 0, so the scale of the sum follows the
		// amounts added to it.
		BigDecimal amount = new BigDecimal (0.0);
		if (creditTransferInfoArray != null && creditTransferInfoArray.length > 0)
		{
			// Add the interbank settlement amounts of each transaction to arrive at total control sum amount
			for (int i = 0; i < creditTransferInfoArray.length; i++)
			{
				final CreditTransferTransactionInformation2 creditTransferTxInfo = 
					creditTransferInfoArray [i];

				amount = amount.add (creditTransferTxInfo.getIntrBkSttlmAmt ().getBigDecimalValue ());
			}
		}
		setTotalInterBankSettlementAmount (amount);
	}

	/**
	 * Copies a common transaction settlement date into the header, but only when every transaction
	 * has an equal date. Example: dates D, D, D write D; D, E, D leave the header date unchanged.
	 * With no transactions nothing is written.
	 */
	public void setInterBankSettlementDate()
	{
		final CreditTransferTransactionInformation2[] creditTransferInfoArray = 
				((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray ();
		if (creditTransferInfoArray != null && creditTransferInfoArray.length > 0)
		{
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
					// A null reference is replaced by the next date seen, so leading transactions
					// without a date do not count. Calendar.equals also compares settings such as
					// the time zone, so the same instant in two zones counts as different and
					// stops the copy.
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
				// If every transaction lacks a date the reference is still null here and null is
				// passed on to the header setter.
				if (commonInterBankSettlmentDate)
				{
					setInterBankSettlementDate (fistIntrBnkSttlmentDt);
				}
			}
		}
	}

	/**
	 * Raw read of the transaction array: may be null or empty and never creates anything. Most
	 * transaction-level methods in this class start here.
	 */
	public CreditTransferTransactionInformation2[] getCreditTransferTransactionInformation ()
	{
		return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray ();

	}

	/**
	 * With addNew true and no transactions, appends one empty CdtTrfTxInf and re-reads, so the
	 * result then has length 1. With addNew false it behaves exactly like the no-argument form.
	 * Setters pass true so they can index [0] safely.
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
	 * Returns the existing GrpHdr or adds an empty one, so it never returns null; Document and
	 * Pacs00800101 must exist, which validateForHeader checks in the methods that call it.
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


	/**
	 * One-step merge: appends the source adapter's transactions to this document through
	 * addCreditTransferTransactionInformation; adapters of other types are ignored.
	 */
	@Override
	public void merge(PacsDocumentAdapter sourceAdapter) {
		addCreditTransferTransactionInformation(sourceAdapter);
	}

	/**
	 * Each call returns a fresh merger with its own collected list and settlement date, so
	 * separate two-step merges never share state.
	 */
	@Override
	public PacsDocumentAdapter.TwoStepMerger twoStepMerger() {
		return new TwoStepMergerImpl();
	}

	/**
	 * Two-phase merge: collect is called once per source adapter to gather transactions and a
	 * settlement date, then merge writes them in a single step. merge replaces this document's
	 * transaction list, so its own transactions survive only if this adapter was also passed to
	 * collect.
	 */
	private class TwoStepMergerImpl implements PacsDocumentAdapter.TwoStepMerger {


		/**
		 * Collected transactions in call order; only appends and one final toArray are performed.
		 */
		private List<CreditTransferTransactionInformation2> mergeList = new LinkedList<CreditTransferTransactionInformation2>();
		
		/**
		 * Header settlement date of the first collected adapter that had transactions; later
		 * sources are only compared against it.
		 */
		private Calendar intrBkSttlmDt;

	
		/**
		 * Non-MPM adapters and adapters without transactions are skipped entirely: they neither
		 * add transactions nor set the target date.
		 */
		@Override
		public void collect(PacsDocumentAdapter payment01PacsDocumentAdapter) {
			if (!(payment01PacsDocumentAdapter instanceof MPMPaymentPacsDocumentAdapter)) return;
			CreditTransferTransactionInformation2[] array =
					((MPMPaymentPacsDocumentAdapter)payment01PacsDocumentAdapter).getCreditTransferTransactionInformation();
			if(array == null || array.length ==0) return;
			
			Calendar newIntrBkSttlmDt = ((MPMPaymentPacsDocumentAdapter)payment01PacsDocumentAdapter).getGroupHeader().getIntrBkSttlmDt();

			// The first useful source fixes the date. A later source with a different date is only
			// logged as a warning and its transactions are still collected.
			if(intrBkSttlmDt == null) {
				intrBkSttlmDt = newIntrBkSttlmDt;
			} else if(!intrBkSttlmDt.equals(newIntrBkSttlmDt)){
				logger.warn("Interbank settlement date of the PACS 008.001.01 being merged doesn't match current (target) interbank settlement date of the PACS 008.001.01 ");
			}
			
			// Adds the source's transactions in their document order after those collected
			// earlier.
			Collections.addAll(mergeList, array);
			
		}

		/**
		 * Creates Document and Pacs00800101 when absent, writes the collected settlement date to
		 * the header, then replaces the whole transaction array with the collected list. Calling
		 * merge with no prior collect writes a null date and an empty array. Count and total in
		 * the header are not recomputed.
		 */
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
			// Runs before the array is replaced; the header setter calls validateForHeader, which
			// now passes because Document and Pacs00800101 were created just above.
			setInterBankSettlementDate(intrBkSttlmDt);
			pacs00800101.setCdtTrfTxInfArray (mergeList.toArray (new CreditTransferTransactionInformation2[0]));
		}

	}



	/**
	 * Appends another MPM adapter's transactions to this document. When this document already has
	 * transactions, they stay in front, the source's follow, and a differing source header date is
	 * only logged. When it has none, it takes the source's array and the source's header
	 * settlement date. Header count and total are left as they were; setNoOfTransactions() and
	 * setTotalInterBankSettlementAmount() recompute them from the transactions.
	 */
	public void addCreditTransferTransactionInformation(
			PacsDocumentAdapter payment01PacsDocumentAdapter) {

		if (!(payment01PacsDocumentAdapter instanceof MPMPaymentPacsDocumentAdapter)) {
			return;
		}
		
		CreditTransferTransactionInformation2[] array = ((MPMPaymentPacsDocumentAdapter) payment01PacsDocumentAdapter)
				.getCreditTransferTransactionInformation();

		if (null == array || array.length == 0) 
			return;

		Document document = ((DocumentDocument) pacsDocument).getDocument();
		if (document == null) {
			document = ((DocumentDocument) pacsDocument).addNewDocument();
		}

		Pacs00800101 pacs00800101 = document.getPacs00800101();
		if (pacs00800101 == null)
			pacs00800101 = document.addNewPacs00800101();

		// Target already has transactions: getInterBankSettlementDate is called on, so the target
		// header date must be set for the comparison.
		if (pacs00800101.getCdtTrfTxInfArray() != null && pacs00800101.getCdtTrfTxInfArray().length > 0) {
			Calendar newIntrBkSttlmDt = ((MPMPaymentPacsDocumentAdapter) payment01PacsDocumentAdapter)
					.getGroupHeader().getIntrBkSttlmDt();
			if (!getInterBankSettlementDate().equals(newIntrBkSttlmDt)) {
				logger.warn("Interbank settlement date of the PACS 008.001.01 being merged doesn't "
						+ "match current (target) interbank settlement date of the "
						+ "PACS 008.001.01 ");
			}
			CreditTransferTransactionInformation2[] oldCreditTransferInfoArray =  ((DocumentDocument) pacsDocument)
					.getDocument().getPacs00800101().getCdtTrfTxInfArray();
			// Arrays.asList gives a fixed-size view, so it is copied into an ArrayList before
			// addAll. Example: two existing plus three incoming transactions give five, in that
			// order.
			List<CreditTransferTransactionInformation2> creditTransferInfoList = Arrays
					.asList(oldCreditTransferInfoArray);
			creditTransferInfoList = new ArrayList<CreditTransferTransactionInformation2>(creditTransferInfoList);
			List<CreditTransferTransactionInformation2> newCreditTransferInfoList = Arrays
					.asList(array);
			creditTransferInfoList.addAll(newCreditTransferInfoList);

			((DocumentDocument) pacsDocument).getDocument()
					.getPacs00800101().setCdtTrfTxInfArray(creditTransferInfoList.toArray(new CreditTransferTransactionInformation2[0]));
		} else {
			// Empty target: adopt the source array wholesale and copy its header date so the
			// header matches the new transactions.
			pacs00800101.setCdtTrfTxInfArray(array);
			Calendar intrBkSttlmDt = ((MPMPaymentPacsDocumentAdapter) payment01PacsDocumentAdapter)
					.getGroupHeader().getIntrBkSttlmDt();
			setInterBankSettlementDate(intrBkSttlmDt);
		}
	}

	

	/**
	 * Fixed external name used for this message type.
	 */
	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return PacsUtil.MeridianExternalMessageName.MPMPAYMENT;
	}

	/**
	 * Guard for header-level methods. getGroupHeader can add GrpHdr but not Document or
	 * Pacs00800101, so when either is missing this throws a RuntimeException telling the caller to
	 * create it first. GrpHdr itself is not checked.
	 */
	protected void validateForHeader() {

		Document document =  ((DocumentDocument) pacsDocument).getDocument();
		if (document == null) {
			throw new RuntimeException(
					"This Payment Pacs documents seems to have been created programatically. A new Document object "
							+ "has to be created before calling this method ");
		}

		Pacs00800101 pacs00800101 = document.getPacs00800101();
		if (pacs00800101 == null) {
			throw new RuntimeException(
					"This Payment Pacs documents seems to have been created programatically. A new Pacs00800101 object "
							+ "has to be created before calling this method ");
		}
	}

	
	

	/**
	 * Original message names do not apply to this message type; this always throws
	 * UnsupportedOperationException.
	 */
	@Override
	public String getOriginalMessageNameId() {
		throw new UnsupportedOperationException(
				"This operation is not allowed on Request For Payment Message ");
	}
	
	/**
	 * Resolution order: header LclInstrm code; if the code is null, the header proprietary value;
	 * if the result is still blank, the first transaction through
	 * getLocalInstrumentFromTransaction. Example: header with no code and proprietary "ABC"
	 * returns "ABC"; a header without LclInstrm falls through to the transaction.
	 */
	@Override
	public String getLocalInstrument() {
		validateForHeader();

		GroupHeader2 groupHeader = getGroupHeader();
		String localInstrument = EMPTY_STRING;


		if (groupHeader.getPmtTpInf() != null && groupHeader.getPmtTpInf().getLclInstrm() != null) {
			localInstrument=groupHeader.getPmtTpInf().getLclInstrm().getCd();
			if (localInstrument == null)
				localInstrument = groupHeader.getPmtTpInf().getLclInstrm().getPrtry();
		}
		
		if(Text.isBlank(localInstrument)){
			localInstrument=this.getLocalInstrumentFromTransaction();
		}

		return localInstrument;
	}

	/**
	 * Applies the same code-then-proprietary rule to the first transaction; no transactions, no
	 * PmtTpInf or no LclInstrm each return EMPTY_STRING.
	 */
	private String getLocalInstrumentFromTransaction() {
		CreditTransferTransactionInformation2[] txArray = getCreditTransferTransactionInformation();
		
		if (null == txArray || txArray.length == 0) 
			return EMPTY_STRING;
		
		PaymentTypeInformation3 pmtTpInf = txArray[0].getPmtTpInf();
		
		if(pmtTpInf==null){
			return EMPTY_STRING;
		}
		LocalInstrument1Choice lclInstrm= pmtTpInf
				.getLclInstrm();
		if(lclInstrm==null){
			return EMPTY_STRING;
		}
		String cd = lclInstrm.getCd();
		if(cd==null){
			return lclInstrm.getPrtry();
		}else{
			return cd;
		}	
	}

	/**
	 * Header code only, with no proprietary or transaction fallback; returns null when LclInstrm
	 * exists but holds only a proprietary value.
	 */
	@Override
	public String getLocalInstrumentCode() {

		validateForHeader();

		GroupHeader2 groupHeader = getGroupHeader();
		String localInstrument = EMPTY_STRING;

		if (groupHeader.getPmtTpInf() != null && groupHeader.getPmtTpInf().getLclInstrm() != null) {
			localInstrument = groupHeader.getPmtTpInf().getLclInstrm().getCd();
		}
		return localInstrument;
	}

	/**
	 * Reads the header clearing channel. A missing header PmtTpInf or channel code returns
	 * EMPTY_STRING immediately; the first transaction is consulted only when the header code's
	 * text is blank.
	 */
	@Override
	public String getClearingChannel() {

		validateForHeader();

		GroupHeader2 groupHeader = getGroupHeader();

		PaymentTypeInformation3 pmtTpInf = groupHeader
				.getPmtTpInf();
		if (pmtTpInf == null) {
			return EMPTY_STRING;
		}

		ClearingChannel2Code.Enum code = pmtTpInf
				.getClrChanl();
		if (code == null)
			return EMPTY_STRING;

		String clrChanl = code.toString();

		if (clrChanl == null || Text.isBlank(clrChanl)) {

			CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

			if (null == txInfArray || txInfArray.length == 0)
				return EMPTY_STRING;
			
			PaymentTypeInformation3 paymentTypeInformation = txInfArray[0].getPmtTpInf();

			if (paymentTypeInformation == null) {
				return EMPTY_STRING;
			}
			
			ClearingChannel2Code.Enum clrChl = paymentTypeInformation
					.getClrChanl();

			if (clrChl == null)
				return EMPTY_STRING;
			
			clrChanl = clrChl.toString();
		}
		return clrChanl;

	}

	/**
	 * Creates PmtTpInf on the header when absent. forString maps the text to a
	 * ClearingChannel2Code constant; text that is not one of its codes yields null.
	 */
	@Override
	public void setClearingChannel(String clearingChannel) {

		validateForHeader();
		GroupHeader2 groupHeader = this.getGroupHeader();
		PaymentTypeInformation3 paymentTypeInformation = groupHeader.getPmtTpInf();
		if(paymentTypeInformation==null){
			paymentTypeInformation = groupHeader.addNewPmtTpInf();
		}
		paymentTypeInformation.setClrChanl(ClearingChannel2Code.Enum.forString(clearingChannel));
	}

	/**
	 * Produces one new adapter per transaction. Each new document from PacsDocumentFactory
	 * receives a copy of this header, then NbOfTxs "1" and a total equal to that transaction's
	 * amount. Example: transactions of 100 and 40 yield two adapters with totals 100 and 40. An
	 * empty document logs an error and returns an empty list; this document is only read.
	 */
	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {

		List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();

		CreditTransferTransactionInformation2[] array = getCreditTransferTransactionInformation();

		if (null == array || array.length <= 0) {
			logger.error("Invalid MPMPayment document. This document doesn't have any "
					+ "CreditTransferTransactions to split ");
		} else {
			GroupHeader2 groupHeader = getGroupHeader();

			for (int i = 0; i < array.length; i++) {
				CreditTransferTransactionInformation2 cdTxInf = array[i];

				DocumentDocument pacs8DocumentDocument = PacsDocumentFactory
						.newPacs008_001_01MPM();
				Document pacs8Document = pacs8DocumentDocument.getDocument();
				Pacs00800101 pacs00800101 = pacs8Document.getPacs00800101();
				// The factory document is used without null checks, so it is expected to arrive
				// with Document, Pacs00800101 and GrpHdr already in place.
				pacs00800101
						.setCdtTrfTxInfArray(new CreditTransferTransactionInformation2[] { cdTxInf });
				GroupHeader2 newGroupHeader = pacs00800101.getGrpHdr();
				// XmlObject.set copies this header's content into the new header, replacing what
				// the factory put there; the count and total below must be written after it or the
				// copy would overwrite them.
				newGroupHeader.set(groupHeader);
				newGroupHeader.setNbOfTxs("1");
				newGroupHeader.setTtlIntrBkSttlmAmt(cdTxInf
						.getIntrBkSttlmAmt());

				// The adapter factory chooses the adapter class for the new single-transaction
				// document.
				PacsDocumentAdapter newAdapter = PacsDocumentAdapterFactory
						.getPacsDocumentAdapter(pacs8DocumentDocument);

				newPacsDocumentAdapterList.add(newAdapter);
			}

		}
		return newPacsDocumentAdapterList;
	}

	/**
	 * One entry per transaction, in order: the creditor agent's combined-id BIC when CmbndId
	 * exists, else its clearing system member id, else null. When CmbndId exists without a BIC the
	 * entry is null and the member id is not tried. No transactions give a null array, not an
	 * empty one.
	 */
	@Override
	public String[] getCreditorAgent() {

		CreditTransferTransactionInformation2[] array = getCreditTransferTransactionInformation();
		String[] txCreditorAgent = null;
		if (null == array || array.length <= 0) {

		} else {

			txCreditorAgent = new String[array.length];
			for (int i = 0; i < array.length; i++) {

				CreditTransferTransactionInformation2 crdTransferTx = array[i];

				if (crdTransferTx.getCdtrAgt() != null
						&& crdTransferTx.getCdtrAgt().getFinInstnId() != null
						&& crdTransferTx.getCdtrAgt().getFinInstnId()
								.getCmbndId() != null) {
					txCreditorAgent[i] = crdTransferTx.getCdtrAgt()
							.getFinInstnId().getCmbndId().getBIC();

				} else if (crdTransferTx.getCdtrAgt() != null
						&& crdTransferTx.getCdtrAgt().getFinInstnId() != null
						&& crdTransferTx.getCdtrAgt().getFinInstnId()
								.getClrSysMmbId() != null) {
					txCreditorAgent[i] = crdTransferTx.getCdtrAgt()
							.getFinInstnId().getClrSysMmbId().getId();

				}

			}
		}

		return txCreditorAgent;
	}

	/**
	 * Same shape as getCreditorAgent but for the debtor agent: the first choice is the direct
	 * FinInstnId BIC, and since the test is on the BIC itself a missing BIC falls through to the
	 * clearing system member id.
	 */
	@Override
	public String[] getDebtorAgent() {
		CreditTransferTransactionInformation2[] array = getCreditTransferTransactionInformation();
		String[] txDebtorAgent = null;

		if (null == array || array.length <= 0) {

		} else {

			txDebtorAgent = new String[array.length];
			for (int i = 0; i < array.length; i++) {

				CreditTransferTransactionInformation2 crdTransferTx = array[i];

				if (crdTransferTx.getDbtrAgt() != null
						&& crdTransferTx.getDbtrAgt().getFinInstnId() != null
						&& crdTransferTx.getDbtrAgt().getFinInstnId().getBIC() != null) {
					txDebtorAgent[i] = crdTransferTx.getDbtrAgt()
							.getFinInstnId().getBIC();

				} else if (crdTransferTx.getDbtrAgt() != null
						&& crdTransferTx.getDbtrAgt().getFinInstnId() != null
						&& crdTransferTx.getDbtrAgt().getFinInstnId()
								.getClrSysMmbId() != null) {
					txDebtorAgent[i] = crdTransferTx.getDbtrAgt()
							.getFinInstnId().getClrSysMmbId().getId();

				}

			}
		}

		return txDebtorAgent;
	}

	/**
	 * TxId of each transaction, in order; every transaction must have PmtId. No transactions give
	 * a null array.
	 */
	@Override
	public String[] getTransactionId() {

		CreditTransferTransactionInformation2[] array = getCreditTransferTransactionInformation();

		String[] paymentTransactionId = null;

		if (null == array || array.length <= 0) {

		} else {

			paymentTransactionId = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				CreditTransferTransactionInformation2 crdTransferTx = array[i];

				paymentTransactionId[i] = crdTransferTx.getPmtId().getTxId();
			}
		}

		return paymentTransactionId;

	}

	/**
	 * converToMap pairs old ids with new ids; each transaction whose current TxId is a key gets
	 * the mapped id and the rest keep theirs. Example: a map from "A" to "X" turns ids A, B into
	 * X, B.
	 */
	@Override
	public void setTransactionId(String[] oldTransactionIdArray,
			String[] newTransactionIdArray) {

		Map<String, String> oldNewTxMap = converToMap(oldTransactionIdArray,
				newTransactionIdArray);

		CreditTransferTransactionInformation2[] array = getCreditTransferTransactionInformation();

		if (null == array || array.length <= 0) {

		} else {
			for (int i = 0; i < array.length; i++) {
				CreditTransferTransactionInformation2 crdTransferTx = array[i];

				String currentTxId = crdTransferTx.getPmtId().getTxId();
				String newTxId = oldNewTxMap.get(currentTxId);

				if (newTxId != null) {
					crdTransferTx.getPmtId().setTxId(newTxId);
				}
			}
		}

	}

	/**
	 * Sets TxId on the first transaction only, adding PmtId when missing; the no-argument lookup
	 * is used, so a transaction must already exist.
	 */
	public void setTransactionId(java.lang.String txId) {
		CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();

		if (ctTrfTxInf[0].getPmtId() == null) {
			ctTrfTxInf[0].addNewPmtId();
		}
		ctTrfTxInf[0].getPmtId().setTxId(txId);
	}

	/**
	 * Scans the user-defined fields of every transaction and returns the value of the last field
	 * whose name equals name, so when several transactions carry it the later one wins; null when
	 * none match. Stored field names are expected to be non-null.
	 */
	public java.lang.String getUserDefinedFields(java.lang.String name) {
		java.lang.String value = null;
		CreditTransferTransactionInformation2[] crdtTransferInfoArray = getCreditTransferTransactionInformation();
		if (null == crdtTransferInfoArray || crdtTransferInfoArray.length <= 0) {

		} else {
			for (int i = 0; i < crdtTransferInfoArray.length; i++) {
				CreditTransferTransactionInformation2 crdTransferTx = crdtTransferInfoArray[i];

				if (crdTransferTx.getUsrDfndFlds() != null) {
					UserDefinedField[] userDefinedFieldArray = crdTransferTx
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
	 * Applied to every transaction. Fields named name receive the new value, or, when the value
	 * equals "", are marked for removal. When no field matched, a new one is appended with name
	 * and value, whatever the value is. Example: fields A=1, B=2 with ("B","") leave A=1;
	 * ("C","3") appends C=3. value must be non-null whenever a field with that name exists.
	 */
	public void setUserDefinedFields(java.lang.String name, java.lang.String value) {
		CreditTransferTransactionInformation2[] crdtTransferInfoArray = getCreditTransferTransactionInformation();
		if (null == crdtTransferInfoArray || crdtTransferInfoArray.length <= 0) {
			/* do nothing*/
		} else {
			for (int i = 0; i < crdtTransferInfoArray.length; i++) {
				CreditTransferTransactionInformation2 crdTransferTx = crdtTransferInfoArray[i];
				if (crdTransferTx.getUsrDfndFlds() == null) {
					crdTransferTx.addNewUsrDfndFlds();
				}
				UserDefinedField[] userDefinedFieldArray = crdTransferTx.getUsrDfndFlds().getUsrDfndFldArray();
				boolean isDuplicateName = false;
				int emptyValue = -1;
				for (int j = 0; j < userDefinedFieldArray.length; j++) {
					if (userDefinedFieldArray[j].getName().equals(name)) {
						// an empty value marks the existing field for removal
						if(value.equals("")){
							emptyValue = j;
						} else {
						userDefinedFieldArray[j].setValue(value);
						}
						isDuplicateName = true;
					} 
				}
				// Only one index is remembered, so when several fields share the name only the
				// last match is removed. Removing after the loop keeps the indices valid while
				// scanning.
				if(emptyValue != -1 ){
					crdTransferTx.getUsrDfndFlds().removeUsrDfndFld(emptyValue);
				}
				// isDuplicateName is true for any match, including a removal, so an empty value
				// never re-adds the field it just removed.
				if(!isDuplicateName){
					UserDefinedField userDefinedField = crdTransferTx.getUsrDfndFlds().addNewUsrDfndFld();
					userDefinedField.setName(name);
					userDefinedField.setValue(value);
				}
			}

		}
	}

	/**
	 * Original message data does not apply to this message type; always throws
	 * UnsupportedOperationException.
	 */
	@Override
	public void setOriginalMessageCreationDateTime(
			Calendar originalMessageCreDateTime) {
		throw new UnsupportedOperationException(
				"This operation is not valid on a Request For Payment Message ");
	}

	/**
	 * Always throws UnsupportedOperationException; original message names do not apply here.
	 */
	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		throw new UnsupportedOperationException(
				"This operation is not valid on a Request For Payment Message ");
	}

	/**
	 * Cancellation ids do not apply to this message type; always throws
	 * UnsupportedOperationException.
	 */
	@Override
	public void setCancellationId(String cancellationId) {

		throw new UnsupportedOperationException(
				"This operation is not valid on a Request For Payment Message ");
	}

	/**
	 * Always throws UnsupportedOperationException; original transaction ids belong to other
	 * message types.
	 */
	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {

		throw new UnsupportedOperationException(
				"This operation is not valid on a Request For Payment Message ");
	}

	/**
	 * Cancellation reason codes do not apply; always throws UnsupportedOperationException.
	 */
	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {

		throw new UnsupportedOperationException(
				"This operation is not valid on a Request For Payment Message ");
	}

	/**
	 * Status ids do not apply to this message type; always throws UnsupportedOperationException.
	 */
	@Override
	public void setStatusId(String statusId) {
		throw new UnsupportedOperationException(
				"This operation is not valid on a Request For Payment Message ");
	}

	/**
	 * Transaction statuses do not apply; always throws UnsupportedOperationException.
	 */
	@Override
	public void setTransactionStatus(String[] txStatusArray) {

		throw new UnsupportedOperationException(
				"This operation is not valid on a Request For Payment Message ");
	}

	/**
	 * Original end-to-end ids do not apply; always throws UnsupportedOperationException.
	 */
	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {

		throw new UnsupportedOperationException(
				"This operation is not valid on a Request For Payment Message ");
	}



	/**
	 * This message carries no cancellation id, so the result is always null.
	 */
	@Override
	public String getCxlId() {
		return null;
	}

	/**
	 * Always null for this message type; getOriginalMessageId gives the message id instead.
	 */
	@Override
	public String getorgnlMsgId() {
		return null;
	}

	/**
	 * Always null; getEndToEndId reads the end-to-end id of the first transaction.
	 */
	@Override
	public String getorgnlEndToEndId() {
		return null;
	}

	/**
	 * Always null for this message type.
	 */
	@Override
	public String getOrgnlTxId() {
		return null;
	}

	/**
	 * Always null for this message type.
	 */
	@Override
	public String getOrgtrNm() {
		return null;
	}

	/**
	 * Always null for this message type.
	 */
	@Override
	public String getOrgtrId() {
		return null;
	}

	/**
	 * Always null; getInstructingAgentBIC is the accessor that reads the document.
	 */
	@Override
	public String getInstgAgtBIC() {
		return null;
	}

	/**
	 * Always null; getInstructedAgentBIC is the accessor that reads the document.
	 */
	@Override
	public String getInstdAgtBIC() {
		return null;
	}

	/**
	 * Accepts the id and stores nothing.
	 */
	@Override
	public void setAssignmentId(String id) {
	}


	/**
	 * Builds a new account holding only a proprietary id and sets it as SttlmAcct, replacing any
	 * existing account, so an IBAN written earlier by setSettlementAccountIdIBAN is dropped.
	 * setSettlementAccountIdPrtryId edits the account in place instead.
	 */
	@Override
	public void setSettlementAccount(String settlementAccountNumber) {
		validateForHeader();
		GroupHeader2 grpHdr = getGroupHeader();
		SettlementInformation1 settlementInformation = grpHdr.getSttlmInf();
		if(settlementInformation==null){
			settlementInformation = grpHdr.addNewSttlmInf();
		}
		CashAccount7 cashAccount = CashAccount7.Factory.newInstance();
		AccountIdentification3Choice accountIdentificationChoice =  AccountIdentification3Choice.Factory.newInstance();
		SimpleIdentificationInformation2 identificationNumber = accountIdentificationChoice.addNewPrtryAcct();
		identificationNumber.setId(settlementAccountNumber);
		cashAccount.setId(accountIdentificationChoice);
		settlementInformation.setSttlmAcct(cashAccount);	
	}

	/**
	 * Member id from the combined id of the first transaction's instructing agent; no transaction
	 * or any missing level gives EMPTY_STRING.
	 */
	@Override
	public String getInstructingAgentClearingSystemMemberid() {
		FinancialInstitutionIdentification3 cmbndId = getInstgAgtFinancialInstitutionIdentification3(false);
		if(cmbndId==null)
			return EMPTY_STRING;
		
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
		if(clrSysMmbId==null){
			return EMPTY_STRING;
		}
		return clrSysMmbId.getId();
	}

	/**
	 * The helper creates InstgAgt, FinInstnId and CmbndId under the first transaction but returns
	 * null when there are no transactions, so at least one must exist.
	 */
	@Override
	public void setInstructingAgentClearingSystemMemberid(String id) {
		FinancialInstitutionIdentification3 cmbndId = getInstgAgtFinancialInstitutionIdentification3(true);
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
		if(clrSysMmbId==null){
			clrSysMmbId = cmbndId.addNewClrSysMmbId();
		}
		clrSysMmbId.setId(id);
	}


	/**
	 * Name of the combined id of the first transaction's instructing agent, or EMPTY_STRING when
	 * the chain is incomplete.
	 */
	@Override
	public String getInstructingAgentClearingSystemMemberName() {
		FinancialInstitutionIdentification3 finInst = getInstgAgtFinancialInstitutionIdentification3(false);
		if(finInst==null){
			return EMPTY_STRING;
		}else{
			return finInst.getNm();
		}
	}

	/**
	 * Creates the chain under the first transaction like the member-id setter; at least one
	 * transaction must exist.
	 */
	@Override
	public void setInstructingAgentClearingSystemMemberName(String name) {
		FinancialInstitutionIdentification3 finInst = getInstgAgtFinancialInstitutionIdentification3(true);
		finInst.setNm(name);
	}
	
	/**
	 * Walks first transaction → InstgAgt → FinInstnId → CmbndId. With addNew false it returns null
	 * at the first missing level; with addNew true it creates each missing level, but still
	 * returns null when there are no transactions, since it never adds one.
	 */
	private FinancialInstitutionIdentification3 getInstgAgtFinancialInstitutionIdentification3(boolean addNew){
	
		CreditTransferTransactionInformation2[] creditTransferTransactionInformationArray = ((DocumentDocument)pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray();
		if(creditTransferTransactionInformationArray==null || creditTransferTransactionInformationArray.length<=0){
			return null;
		}
		BranchAndFinancialInstitutionIdentification3 instgAgt = creditTransferTransactionInformationArray[0].getInstgAgt();
		if(instgAgt==null){
			if(!addNew)
				return null;
			else
				instgAgt = creditTransferTransactionInformationArray[0].addNewInstgAgt();
		}	
		FinancialInstitutionIdentification5Choice finInstnId = instgAgt.getFinInstnId();
		if(finInstnId==null){
			if(!addNew)
				return null;
			else
				finInstnId = instgAgt.addNewFinInstnId();
		}
		
		if(addNew){
			if(finInstnId.getCmbndId() == null ){
				return finInstnId.addNewCmbndId();
			}else{
				return finInstnId.getCmbndId();
			}
		}else{
			return finInstnId.getCmbndId();
		}
		 
	}


	/**
	 * Returns the instructed agent's combined FinancialInstitutionIdentification3 for the first
	 * CreditTransferTransactionInformation2
	 * 
	 * @param addNew
	 *            True if any missing elements should be created
	 * @return The FinancialInstitutionIdentification3
	 */
	private FinancialInstitutionIdentification3 getInstdAgtFinancialInstitutionIdentification3(boolean addNew) {

		CreditTransferTransactionInformation2[] creditTransferTransactionInformationArray = ((DocumentDocument) pacsDocument)
				.getDocument().getPacs00800101().getCdtTrfTxInfArray();
		// Same creation rules as the instructing-agent helper, applied to the first transaction's
		// InstdAgt.
		if (creditTransferTransactionInformationArray != null && creditTransferTransactionInformationArray.length > 0) {
			BranchAndFinancialInstitutionIdentification3 instdAgt = creditTransferTransactionInformationArray[0].getInstdAgt();
			if (instdAgt == null) {
				if (!addNew)
					return null;
				instdAgt = creditTransferTransactionInformationArray[0].addNewInstdAgt();
			}
			FinancialInstitutionIdentification5Choice finInstnId = instdAgt.getFinInstnId();
			if (finInstnId == null) {
				if (!addNew)
					return null;
				finInstnId = instdAgt.addNewFinInstnId();
			}
			if (addNew) {
				if (finInstnId.getCmbndId() == null) {
					return finInstnId.addNewCmbndId();
				} else
					return finInstnId.getCmbndId();
			} else
				return finInstnId.getCmbndId();
		}
		return null;
	}

	/**
	 * Member id from the first transaction's instructed agent combined id; EMPTY_STRING at the
	 * first missing level.
	 */
	@Override
	public String getInstructedAgentClearingSystemMemberid() {
		FinancialInstitutionIdentification3 cmbndId = getInstdAgtFinancialInstitutionIdentification3(false);
		if (cmbndId == null)
			return EMPTY_STRING;
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
		if (clrSysMmbId == null)
			return EMPTY_STRING;
		return clrSysMmbId.getId();
	}

	/**
	 * Creates the chain under the first transaction's InstdAgt; at least one transaction must
	 * exist.
	 */
	@Override
	public void setInstructedAgentClearingSystemMemberid(String id) {
		FinancialInstitutionIdentification3 cmbndId = getInstdAgtFinancialInstitutionIdentification3(true);
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
		if (clrSysMmbId == null)
			clrSysMmbId = cmbndId.addNewClrSysMmbId();
		clrSysMmbId.setId(id);
	}

	/**
	 * Combined-id name of the first transaction's instructed agent, or EMPTY_STRING.
	 */
	@Override
	public String getInstructedAgentClearingSystemMemberName() {
		FinancialInstitutionIdentification3 finInst = getInstdAgtFinancialInstitutionIdentification3(false);
		if (finInst == null)
			return EMPTY_STRING;
		return finInst.getNm();
	}

	/**
	 * Creates the chain and writes the name; at least one transaction must exist.
	 */
	@Override
	public void setInstructedAgentClearingSystemMemberName(String name) {
		FinancialInstitutionIdentification3 finInst = getInstdAgtFinancialInstitutionIdentification3(true);
		finInst.setNm(name);
	}

	/**
	 * Passing true means a document without transactions gains an empty one before the read, which
	 * then yields EMPTY_STRING; the code text comes from the first transaction.
	 */
	@Override
	public String getChargeBearer() {
		CreditTransferTransactionInformation2[] txtInfArray = getCreditTransferTransactionInformation(true);
		if (txtInfArray != null && txtInfArray.length > 0) {
			ChargeBearerType1Code.Enum chrgBr = getCreditTransferTransactionInformation()[0].getChrgBr();
			if (chrgBr != null)
				return chrgBr.toString();
		}
		return EMPTY_STRING;
	}

	/**
	 * forString maps the text to a ChargeBearerType1Code constant; text that is not one of its
	 * codes yields null.
	 */
	@Override
	public void setChargeBearer(String chargeBearer) {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		if (txInfArray != null && txInfArray.length > 0) {
			getCreditTransferTransactionInformation()[0].setChrgBr(ChargeBearerType1Code.Enum.forString(chargeBearer));
		}
	}

	/**
	 * Each charge of the first transaction that has an amount becomes the currency followed by the
	 * amount text, for example EUR and 12.50 give "EUR12.50", the format setCharges parses back.
	 * Charges without an amount are skipped.
	 */
	@Override
	public List<String> getCharges() {
		List<String> list = new ArrayList<String>();
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray != null && txInfArray.length > 0) {

			ChargesInformation1[] chargesAr = txInfArray[0].getChrgsInfArray();
			if (chargesAr != null && chargesAr.length > 0) {
				for (int i = 0; i < chargesAr.length; i++) {
					ChargesInformation1 charge = chargesAr[i];
					CurrencyAndAmount curAmt = charge.getChrgsAmt();
					if (curAmt != null)
						list.add(curAmt.getCcy() + curAmt.getBigDecimalValue());
				}
			}

		}
		return list;
	}

	/**
	 * Parses each entry as a three-letter currency prefix plus an amount and appends a new
	 * ChrgsInf to the first transaction; existing charges are kept. Example: "USD7.25" adds USD
	 * 7.25. "USD" alone has no amount and "US" no currency, so both are skipped, as are blank
	 * entries. A non-numeric amount throws NumberFormatException from BigDecimal.
	 */
	@Override
	public void setCharges(List<String> charges) {
		if (charges == null)
			return;
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		for (String charge : charges) {
			if (Text.isBlank(charge))
				continue;
			String cur = null;
			if (charge.length() >= 3)
				cur = charge.substring(0, 3);
			String amt = null;
			if (charge.length() > 3)
				amt = charge.substring(3);
			if (!Text.isBlank(cur) && !Text.isBlank(amt)) {
				ChargesInformation1 chargesInfo = txInfArray[0].addNewChrgsInf();
				CurrencyAndAmount chrgsAmt = chargesInfo.addNewChrgsAmt();
				chrgsAmt.setCcy(cur);
				chrgsAmt.setBigDecimalValue(new BigDecimal(amt));
			}
		}
	}

	/**
	 * Currency of the first transaction's InstdAmt, or EMPTY_STRING when there is no transaction
	 * or amount.
	 */
	@Override
	public String getInstructedAmountCcy() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray != null && txInfArray.length > 0) {

			CurrencyAndAmount curAmt = txInfArray[0].getInstdAmt();
			if (curAmt != null)
				return curAmt.getCcy();
		}
		return EMPTY_STRING;
	}

	/**
	 * Writes only the currency attribute of InstdAmt, creating the transaction and element when
	 * needed; setInstructedAmount writes the value on the same element.
	 */
	@Override
	public void setInstructedAmountCcy(String settlementCcy) {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		CurrencyAndAmount curAmt = txInfArray[0].getInstdAmt();

		if (curAmt == null) {
			curAmt = txInfArray[0].addNewInstdAmt();
		}

		curAmt.setCcy(settlementCcy);

	}

	/**
	 * Value of the first transaction's InstdAmt; zero rather than null when missing.
	 */
	@Override
	public BigDecimal getInstructedAmount() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray != null && txInfArray.length > 0) {
			CurrencyAndAmount curAmt = txInfArray[0].getInstdAmt();
			if (curAmt != null)
				return curAmt.getBigDecimalValue();
		}
		return new BigDecimal(0);

	}

	/**
	 * Writes the numeric part of InstdAmt on the first transaction, keeping any currency already
	 * there.
	 */
	@Override
	public void setInstructedAmount(BigDecimal instructedAmt) {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		CurrencyAndAmount curAmt = txInfArray[0].getInstdAmt();

		if (curAmt == null) {
			curAmt = txInfArray[0].addNewInstdAmt();
		}

		curAmt.setBigDecimalValue(instructedAmt);

	}

	/**
	 * Missing rate or missing transaction both give zero, not null.
	 */
	@Override
	public BigDecimal getExchangeRate() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray != null && txInfArray.length > 0) {
			return txInfArray[0].getXchgRate() == null ? new BigDecimal(0) : txInfArray[0].getXchgRate();
		}
		return new BigDecimal(0);
	}

	/**
	 * Writes the rate on the first transaction, creating one when the document has none.
	 */
	@Override
	public void setExchangeRate(BigDecimal exchangeRate) {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		txInfArray[0].setXchgRate(exchangeRate);
	}

	/**
	 * True only when the first transaction has IntrmyAgt1; later transactions are not looked at.
	 */
	@Override
	public boolean hasIntrmyAgt1() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray != null && txInfArray.length > 0) {
			return txInfArray[0].getIntrmyAgt1() != null;
		}
		return false;

	}

	/**
	 * True when the first transaction has at least one InstrForNxtAgt entry.
	 */
	@Override
	public boolean hasInstrForNxtAgt() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray != null && txInfArray.length > 0) {
			return txInfArray[0].getInstrForNxtAgtArray().length > 0;
		}
		return false;

	}

	/**
	 * Direct FinInstnId BIC of intermediary agent 1 first; when blank, the combined-id BIC through
	 * getIntermediaryAgent1CmbndIdBic.
	 */
	@Override
	public String getIntrmyAgt1Bic() {
		String data = null;
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;

		BranchAndFinancialInstitutionIdentification3 intrmyAgt1 = txInfArray[0].getIntrmyAgt1();
		if (intrmyAgt1 == null)
			return EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstId = intrmyAgt1.getFinInstnId();
		if (finInstId == null)
			return EMPTY_STRING;
		data = finInstId.getBIC();
		if (Text.isBlank(data))
			data = getIntermediaryAgent1CmbndIdBic();
		return data;
	}

	/**
	 * Combined-id BIC of intermediary agent 1, or EMPTY_STRING when the chain is incomplete.
	 */
	@Override
	public String getIntermediaryAgent1CmbndIdBic() {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1CmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		else
			return cmbndId.getBIC();
	}

	/**
	 * Combined-id clearing member id of intermediary agent 1, or EMPTY_STRING at the first missing
	 * level.
	 */
	@Override
	public String getIntermediaryAgent1CmbndIdClrsysMmbId() {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1CmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		else {
			ClearingSystemMemberIdentification3Choice clrsysMmbId = cmbndId.getClrSysMmbId();
			if (clrsysMmbId == null)
				return EMPTY_STRING;
			else
				return clrsysMmbId.getId();
		}
	}

	/**
	 * Proprietary account id of the first transaction's intermediary agent 1 account, or
	 * EMPTY_STRING.
	 */
	@Override
	public String getIntermediaryAgent1AcctIdPrptyAcctId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;

		CashAccount7 agent1Acct = txInfArray[0].getIntrmyAgt1Acct();
		if (agent1Acct == null)
			return EMPTY_STRING;
		else {

			AccountIdentification3Choice agent1AcctId = agent1Acct.getId();
			if (agent1AcctId == null)
				return EMPTY_STRING;
			else {
				SimpleIdentificationInformation2 prptyAcct = agent1AcctId.getPrtryAcct();
				if (prptyAcct == null)
					return EMPTY_STRING;
				else
					return prptyAcct.getId();
			}
		}

	}

	/**
	 * IBAN of the intermediary agent 1 account; every missing level, including the IBAN itself,
	 * gives EMPTY_STRING.
	 */
	@Override
	public String getIntermediaryAgent1AcctIdIBAN() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 agent1Acct = txInfArray[0].getIntrmyAgt1Acct();
		if (agent1Acct == null)
			return EMPTY_STRING;
		else {
			AccountIdentification3Choice agent1AcctId = agent1Acct.getId();
			if (agent1AcctId == null)
				return EMPTY_STRING;
			else {
				String iban = agent1AcctId.getIBAN();
				if (iban == null)
					return EMPTY_STRING;
				else
					return iban;
			}
		}

	}

	/**
	 * BBAN of the intermediary agent 1 account, EMPTY_STRING when absent.
	 */
	@Override
	public String getIntermediaryAgent1AcctIdBBAN() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 agent1Acct = txInfArray[0].getIntrmyAgt1Acct();
		if (agent1Acct == null)
			return EMPTY_STRING;
		else {
			AccountIdentification3Choice agent1AcctId = agent1Acct.getId();
			if (agent1AcctId == null)
				return EMPTY_STRING;
			else {
				String bban = agent1AcctId.getBBAN();
				if (bban == null)
					return EMPTY_STRING;
				else
					return bban;
			}
		}

	}

	/**
	 * UPIC of the intermediary agent 1 account, EMPTY_STRING when absent.
	 */
	@Override
	public String getIntermediaryAgent1AcctIdUPIC() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 agent1Acct = txInfArray[0].getIntrmyAgt1Acct();
		if (agent1Acct == null)
			return EMPTY_STRING;
		else {
			AccountIdentification3Choice agent1AcctId = agent1Acct.getId();
			if (agent1AcctId == null)
				return EMPTY_STRING;
			else {
				String upic = agent1AcctId.getUPIC();
				if (upic == null)
					return EMPTY_STRING;
				else
					return upic;
			}
		}

	}

	/**
	 * Read-only lookup of the first transaction's IntrmyAgt1, null when missing.
	 */
	private BranchAndFinancialInstitutionIdentification3 getIntermediaryAgent1() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray == null || txInfArray.length == 0)
			return null;
		BranchAndFinancialInstitutionIdentification3 intrmyAgt1 = txInfArray[0].getIntrmyAgt1();
		if (intrmyAgt1 == null)
			return null;
		else
			return intrmyAgt1;
	}

	/**
	 * Returns the first identifier present in the order IBAN, BBAN, UPIC, proprietary id. Presence
	 * is a null test only, not a blankness test.
	 */
	@Override
	public String getIntermediaryAgent1Account() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 agent1Acct = txInfArray[0].getIntrmyAgt1Acct();
		if (agent1Acct == null)
			return EMPTY_STRING;
		else {
			AccountIdentification3Choice agent1AcctId = agent1Acct.getId();
			if (agent1AcctId == null)
				return EMPTY_STRING;
			else {
				String iban = agent1AcctId.getIBAN();
				if (iban != null)
					return iban;
				else {
					String bban = agent1AcctId.getBBAN();
					if (bban != null)
						return bban;
					else {
						String upic = agent1AcctId.getUPIC();
						if (upic != null)
							return upic;
						else {
							SimpleIdentificationInformation2 prptyAcct = agent1AcctId.getPrtryAcct();
							if (prptyAcct != null)
								return prptyAcct.getId();
							else
								return EMPTY_STRING;
						}
					}
				}
			}
		}

	}

	/**
	 * Read-only lookup of intermediary agent 1's combined id; null at the first missing level.
	 */
	private FinancialInstitutionIdentification3 getIntermediaryAgent1CmbndId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray == null || txInfArray.length == 0)
			return null;
		BranchAndFinancialInstitutionIdentification3 intermediaryAgent1 = txInfArray[0].getIntrmyAgt1();
		if (intermediaryAgent1 == null)
			return null;
		else {
			FinancialInstitutionIdentification5Choice fininstid = intermediaryAgent1.getFinInstnId();
			if (fininstid == null)
				return null;
			else
				return fininstid.getCmbndId();
		}
	}

	/**
	 * Proprietary clearing member value from intermediary agent 1's combined id.
	 */
	@Override
	public String getIntermediaryAgent1ClearingSystemMemberPrtry() {
		BranchAndFinancialInstitutionIdentification3 intermediaryAgent1 = getIntermediaryAgent1();
		if (intermediaryAgent1 == null)
			return EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstId = intermediaryAgent1.getFinInstnId();
		if (finInstId == null)
			return EMPTY_STRING;
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		ClearingSystemMemberIdentification3Choice choice = cmbndId.getClrSysMmbId();
		if (choice == null)
			return EMPTY_STRING;
		return choice.getPrtry();
	}

	/**
	 * Combined-id name of intermediary agent 1, or EMPTY_STRING.
	 */
	@Override
	public String getIntermediaryAgent1CmbndIdName() {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1CmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		return cmbndId.getNm();
	}

	/**
	 * Proprietary id of intermediary agent 1's combined id, or EMPTY_STRING.
	 */
	@Override
	public String getIntermediaryAgent1CmbndIdPrtryId() {
		BranchAndFinancialInstitutionIdentification3 intermediaryAgent1 = getIntermediaryAgent1();
		if (intermediaryAgent1 == null)
			return EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstId = intermediaryAgent1.getFinInstnId();
		if (finInstId == null)
			return EMPTY_STRING;
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		GenericIdentification3 prtryId = cmbndId.getPrtryId();
		if (prtryId == null)
			return EMPTY_STRING;
		return prtryId.getId();
	}

	/**
	 * Copies the address lines of intermediary agent 1's combined id in order; any missing level
	 * gives an empty list.
	 */
	@Override
	public List<String> getIntermediaryAgent1CmbndIdPstlAdrAdrLine() {
		List<String> list = new ArrayList<String>();
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1CmbndId();
		if (cmbndId == null)
			return list;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return list;
		String[] adrLineArray = pstlAdr.getAdrLineArray();
		if (adrLineArray == null || adrLineArray.length == 0)
			return list;
		else {
			for (int i = 0; i < adrLineArray.length; i++) {
				list.add(adrLineArray[i]);
			}
			return list;
		}
	}

	/**
	 * Uses the helper with addNew false, which indexes the first transaction without a length
	 * check, so these postal getters expect at least one transaction.
	 */
	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrCountry() {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1FinInstnIdCmbndId(false);
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
			return EMPTY_STRING;
		String country = postalAddress.getCtry();
		if (country == null)
			return EMPTY_STRING;
		else
			return country;
	}

	/**
	 * Postcode of intermediary agent 1's combined-id address, EMPTY_STRING when absent.
	 */
	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrPostCode() {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1FinInstnIdCmbndId(false);
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
			return EMPTY_STRING;
		String postCode = postalAddress.getPstCd();
		if (postCode == null)
			return EMPTY_STRING;
		else
			return postCode;
	}

	/**
	 * Town name of intermediary agent 1's combined-id address, EMPTY_STRING when absent.
	 */
	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrTownName() {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1FinInstnIdCmbndId(false);
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
			return EMPTY_STRING;
		String townName = postalAddress.getTwnNm();
		if (townName == null)
			return EMPTY_STRING;
		else
			return townName;
	}

	/**
	 * Building number of intermediary agent 1's combined-id address, EMPTY_STRING when absent.
	 */
	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrBuildingNumber() {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1FinInstnIdCmbndId(false);
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
			return EMPTY_STRING;
		String buildingNumber = postalAddress.getBldgNb();
		if (buildingNumber == null)
			return EMPTY_STRING;
		else
			return buildingNumber;
	}

	/**
	 * Street name of intermediary agent 1's combined-id address, EMPTY_STRING when absent.
	 */
	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrStreetName() {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1FinInstnIdCmbndId(false);
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
			return EMPTY_STRING;
		String streetName = postalAddress.getStrtNm();
		if (streetName == null)
			return EMPTY_STRING;
		else
			return streetName;
	}

	/**
	 * True only when the first transaction has a creditor agent.
	 */
	@Override
	public boolean hasCdtrAgt() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return false;
		else {
			BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0].getCdtrAgt();
			return agent != null;
		}
	}



	/**
	 * Read-only path to the first transaction's creditor agent combined id; null at the first
	 * missing level. Shared by the creditor agent getters below.
	 */
	private FinancialInstitutionIdentification3 getCdtrAgtCmbndId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return null;
		BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0].getCdtrAgt();
		if(agent == null) return null;
		FinancialInstitutionIdentification5Choice fininstid = agent.getFinInstnId();
		if(fininstid == null) return null;
		return fininstid.getCmbndId();
	}

	/**
	 * Combined-id BIC of the creditor agent, EMPTY_STRING when the chain is incomplete.
	 */
	@Override
	public String getCdtrAgtCmbndIdBic() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		return cmbndId.getBIC();
	}

	/**
	 * Clearing member id of the creditor agent's combined id.
	 */
	@Override
	public String getCdtrAgtCmbndIdClrsysMmbId() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		ClearingSystemMemberIdentification3Choice clrsysMmbId = cmbndId.getClrSysMmbId();
		if (clrsysMmbId == null)
			return EMPTY_STRING;
		return clrsysMmbId.getId();
	}

	/**
	 * Proprietary clearing member value of the creditor agent's combined id.
	 */
	@Override
	public String getCdtrAgtCmbndIdClrsysMmbPrtry() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		ClearingSystemMemberIdentification3Choice clrsysMmbId = cmbndId.getClrSysMmbId();
		if (clrsysMmbId == null)
			return EMPTY_STRING;
		return clrsysMmbId.getPrtry();
	}

	/**
	 * Proprietary account id of the creditor agent account on the first transaction.
	 */
	@Override
	public String getCdtrAgtAcctIdPrptyAcctId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 acct =  txInfArray[0].getCdtrAgtAcct();
		if (acct == null)
			return EMPTY_STRING;
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
			return EMPTY_STRING;
		SimpleIdentificationInformation2 prptyAcct = acctId.getPrtryAcct();
		if (prptyAcct == null)
			return EMPTY_STRING;
		return prptyAcct.getId();
	}

	/**
	 * IBAN of the creditor agent account; may be null when the Id exists without an IBAN.
	 */
	@Override
	public String getCdtrAgtAcctIdIBAN() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 acct =  txInfArray[0].getCdtrAgtAcct();
		if (acct == null)
			return EMPTY_STRING;
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
			return EMPTY_STRING;
		return acctId.getIBAN();
	}

	/**
	 * BBAN of the creditor agent account.
	 */
	@Override
	public String getCdtrAgtAcctIdBBAN() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 acct =  txInfArray[0].getCdtrAgtAcct();
		if (acct == null)
			return EMPTY_STRING;
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
			return EMPTY_STRING;
		return acctId.getBBAN();
	}

	/**
	 * UPIC of the creditor agent account.
	 */
	@Override
	public String getCdtrAgtAcctIdUPIC() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 acct =  txInfArray[0].getCdtrAgtAcct();
		if (acct == null)
			return EMPTY_STRING;
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
			return EMPTY_STRING;
		return acctId.getUPIC();
	}

	/**
	 * Combined-id name of the creditor agent.
	 */
	@Override
	public String getCdtrAgtCmbndIdName() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		return cmbndId.getNm();
	}

	/**
	 * Creditor agent combined-id address lines in order, or an empty list.
	 */
	@Override
	public List<String> getCdtrAgtCmbndIdPstlAdrAdrLine() {
		List<String> list = new ArrayList<>();
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return list;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return list;
		String[] adrLineArray = pstlAdr.getAdrLineArray();
		if(adrLineArray == null || adrLineArray.length == 0) return list;
		for (int i = 0; i < adrLineArray.length; i++) {
			list.add(adrLineArray[i]);
		}
		return list;
	}

	/**
	 * True only when the first transaction has a creditor.
	 */
	@Override
	public boolean hasCdtr() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return false;
		PartyIdentification8 cdtr = txInfArray[0].getCdtr();
		return (cdtr != null) ? true : false;
	}

	/**
	 * True only when the first transaction has a debtor agent.
	 */
	@Override
	public boolean hasDbtrAgt() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return false;
		BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0].getDbtrAgt();
		return (agent != null) ? true : false;
	}

	/**
	 * Read-only path to the first transaction's debtor agent combined id, shared by the debtor
	 * agent getters.
	 */
	private FinancialInstitutionIdentification3 getDbtrAgtCmbndId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return null;
		BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0].getDbtrAgt();
		if(agent == null) return null;
		FinancialInstitutionIdentification5Choice fininstid = agent.getFinInstnId();
		if(fininstid == null) return null;
		return fininstid.getCmbndId();
	}

	/**
	 * Combined-id BIC of the debtor agent, EMPTY_STRING when the chain is incomplete.
	 */
	@Override
	public String getDbtrAgtCmbndIdBic() {
		FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		return cmbndId.getBIC();
	}

	/**
	 * Clearing member id of the debtor agent's combined id.
	 */
	@Override
	public String getDbtrAgtCmbndIdClrsysMmbId() {
		FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		ClearingSystemMemberIdentification3Choice clrsysMmbId = cmbndId.getClrSysMmbId();
		if (clrsysMmbId == null)
			return EMPTY_STRING;
		return clrsysMmbId.getId();
	}

	/**
	 * Proprietary account id of the debtor agent account on the first transaction.
	 */
	@Override
	public String getDbtrAgtAcctIdPrptyAcctId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 acct =  txInfArray[0].getDbtrAgtAcct();
		if (acct == null)
			return EMPTY_STRING;
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
			return EMPTY_STRING;
		SimpleIdentificationInformation2 prptyAcct = acctId.getPrtryAcct();
		if (prptyAcct == null)
			return EMPTY_STRING;
		return prptyAcct.getId();
	}

	/**
	 * Combined-id name of the debtor agent.
	 */
	@Override
	public String getDbtrAgtCmbndIdName() {
		FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		return cmbndId.getNm();
	}

	/**
	 * Debtor agent combined-id address lines in order, or an empty list.
	 */
	@Override
	public List<String> getDbtrAgtCmbndIdPstlAdrAdrLine() {
		List<String> list = new ArrayList<>();
		FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
		if (cmbndId == null)
			return list;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return list;
		String[] adrLineArray = pstlAdr.getAdrLineArray();
		if(adrLineArray == null || adrLineArray.length == 0) return list;
		for (int i = 0; i < adrLineArray.length; i++) {
			list.add(adrLineArray[i]);
		}
		return list;
	}

	/**
	 * True only when the first transaction has a previous instructing agent.
	 */
	@Override
	public boolean hasPrvsInstgAgt() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return false;
		return (txInfArray[0].getPrvsInstgAgt() != null)? true:false;
	}

	/**
	 * Direct FinInstnId BIC of the previous instructing agent; a blank BIC is returned as
	 * EMPTY_STRING.
	 */
	@Override
	public String getPrvsInstgAgtBic() {
		if(getPrvsInstgAgt() == null) return EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstnId = getPrvsInstgAgt().getFinInstnId();
		if(finInstnId == null) return EMPTY_STRING;
		return Text.isBlank(finInstnId.getBIC()) ? EMPTY_STRING : finInstnId.getBIC();
	}

	/**
	 * Combined-id BIC of the previous instructing agent.
	 */
	@Override
	public String getPrvsInstgCmbndIdBic() {
		FinancialInstitutionIdentification3 cmbndId = getPrvsInstgAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		return cmbndId.getBIC();
	}

	/**
	 * Direct FinInstnId clearing member id of the previous instructing agent.
	 */
	@Override
	public String getPrvsInstgAgtClrsysMmbId() {
		if(getPrvsInstgAgt() == null) return EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstnId = getPrvsInstgAgt().getFinInstnId();
		if(finInstnId == null) return EMPTY_STRING;
		ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstnId.getClrSysMmbId();
		if(clrSysMmbId == null) return EMPTY_STRING;
		return clrSysMmbId.getId();
	}

	/**
	 * Direct proprietary clearing member value; blank becomes EMPTY_STRING.
	 */
	@Override
	public String getPrvsInstgAgtClrsysMmbIdPrtry() {
		if(getPrvsInstgAgt() == null) return EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstnId = getPrvsInstgAgt().getFinInstnId();
		if(finInstnId == null) return EMPTY_STRING;
		ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstnId.getClrSysMmbId();
		if(clrSysMmbId == null) return EMPTY_STRING;
		return (Text.isBlank(clrSysMmbId.getPrtry()) ? EMPTY_STRING: clrSysMmbId.getPrtry());
	}

	/**
	 * Clearing member id inside the previous instructing agent's combined id.
	 */
	@Override
	public String getPrvsInstgCmbndIdClrsysMmbId() {
		FinancialInstitutionIdentification3 cmbndId = getPrvsInstgAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		ClearingSystemMemberIdentification3Choice clrsysMmbId = cmbndId.getClrSysMmbId();
		if (clrsysMmbId == null)
			return EMPTY_STRING;
		return clrsysMmbId.getId();
	}

	/**
	 * Proprietary clearing member value inside the combined id; blank becomes EMPTY_STRING.
	 */
	@Override
	public String getPrvsInstgCmbndIdClrsysMmbIdPrtry() {
		FinancialInstitutionIdentification3 cmbndId = getPrvsInstgAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		ClearingSystemMemberIdentification3Choice clrsysMmbId = cmbndId.getClrSysMmbId();
		if (clrsysMmbId == null)
			return EMPTY_STRING;
		return (Text.isBlank(clrsysMmbId.getPrtry()) ? EMPTY_STRING: clrsysMmbId.getPrtry());
	}

	/**
	 * Proprietary account id of the previous instructing agent account.
	 */
	@Override
	public String getPrvsInstgAcctIdPrptyAcctId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 acct =  txInfArray[0].getPrvsInstgAgtAcct();
		if (acct == null)
			return EMPTY_STRING;
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
			return EMPTY_STRING;
		SimpleIdentificationInformation2 prptyAcct = acctId.getPrtryAcct();
		if (prptyAcct == null)
			return EMPTY_STRING;
		return prptyAcct.getId();
	}

	/**
	 * Combined-id name of the previous instructing agent.
	 */
	@Override
	public String getPrvsInstgCmbndIdName() {
		FinancialInstitutionIdentification3 cmbndId = getPrvsInstgAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		return cmbndId.getNm();
	}

	/**
	 * Previous instructing agent combined-id address lines in order, or an empty list.
	 */
	@Override
	public List<String> getPrvsInstgCmbndIdPstlAdrAdrLine() {
		List<String> list = new ArrayList<>();
		FinancialInstitutionIdentification3 cmbndId = getPrvsInstgAgtCmbndId();
		if (cmbndId == null)
			return list;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return list;
		String[] adrLineArray = pstlAdr.getAdrLineArray();
		if(adrLineArray == null || adrLineArray.length == 0) return list;
		for (int i = 0; i < adrLineArray.length; i++) {
			list.add(adrLineArray[i]);
		}
		return list;
	}

	/**
	 * Read-only lookup of the first transaction's PrvtsInstgAgt, null when absent.
	 */
	private BranchAndFinancialInstitutionIdentification3 getPrvsInstgAgt() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return null;
		BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0].getPrvsInstgAgt();
		if(agent == null) return null;
		return agent;
	}

	/**
	 * Read-only path to the previous instructing agent's combined id, null at the first missing
	 * level.
	 */
	private FinancialInstitutionIdentification3 getPrvsInstgAgtCmbndId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return null;
		BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0].getPrvsInstgAgt();
		if(agent == null) return null;
		FinancialInstitutionIdentification5Choice fininstid = agent.getFinInstnId();
		if(fininstid == null) return null;
		return fininstid.getCmbndId();
	}

	/**
	 * Instruction text of the first InstrForNxtAgt entry of the first transaction; later entries
	 * are not read.
	 */
	@Override
	public String getInstrForNxtAgtInstrInf() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		InstructionForNextAgent1[] agtArray = txInfArray[0].getInstrForNxtAgtArray();
		if (agtArray == null || agtArray.length == 0)
			return EMPTY_STRING;
		return agtArray[0].getInstrInf();
	}

	/**
	 * Every unstructured remittance line of the first transaction, in document order; any missing
	 * level gives an empty list.
	 */
	@Override
	public List<String> getRmtInfUstrd() {
		List<String> list = new ArrayList<>();
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) return list;
		RemittanceInformation1 rmtInf = txInfArray[0].getRmtInf();
		if(rmtInf == null) return list;
		String[] ustrdArray = rmtInf.getUstrdArray();
		if(ustrdArray == null || ustrdArray.length == 0) return list;
		for (int i=0; i<rmtInf.getUstrdArray().length;i++) {
			String ustrd = rmtInf.getUstrdArray(i);
			list.add(ustrd);
		}
		return list;
	}

	/**
	 * Code of the first InstrForNxtAgt entry, as its text, or EMPTY_STRING.
	 */
	@Override
	public String getInstrForNxtAgtCd() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		InstructionForNextAgent1[] agtArray = txInfArray[0].getInstrForNxtAgtArray();
		if (agtArray == null || agtArray.length == 0)
			return EMPTY_STRING;
		Instruction4Code.Enum nextAgentEnum = agtArray[0].getCd();
		if (nextAgentEnum == null)
			return EMPTY_STRING;
		return nextAgentEnum.toString();
	}

	// With addNew, missing elements are created and a new combined id is always added.
	private FinancialInstitutionIdentification3 getIntermediaryAgent1CmbndIdSetter(boolean addNew) {
		// With addNew false it only reads and returns null at the first missing level; both
		// setters below pass true.
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(addNew);
		if (txInfArray == null)
			return null;
		if (txInfArray != null && txInfArray.length > 0) {
			BranchAndFinancialInstitutionIdentification3 intermediaryAgent1 = txInfArray[0].getIntrmyAgt1();
			if (intermediaryAgent1 == null){
				if (!addNew) return null;
				intermediaryAgent1 = txInfArray[0].addNewIntrmyAgt1();
			}
			FinancialInstitutionIdentification5Choice fininstid = intermediaryAgent1.getFinInstnId();
			if(fininstid == null) {
				if (!addNew) return null;
				fininstid = intermediaryAgent1.addNewFinInstnId();
			}
			if (addNew)
				return fininstid.addNewCmbndId();
			return fininstid.getCmbndId();
		}
		return null;
	}

	/**
	 * Instruction text of the first InstrForCdtrAgt entry of the first transaction.
	 */
	@Override
	public String getInstrForCdtrAgtInstrInf() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		InstructionForCreditorAgent1[] agtArray = txInfArray[0].getInstrForCdtrAgtArray();
		if (agtArray == null || agtArray.length == 0)
			return EMPTY_STRING;
		return agtArray[0].getInstrInf();
	}

	/**
	 * Returns the instruction text of the last InstrForCdtrAgt entry whose code equals the given
	 * code, or "" when none matches. The enum constants are compared by identity. An unknown code
	 * maps to null, which then matches entries that have no code.
	 */
	@Override
	public String getInstrForCdtrAgtCd(String code) {
		String instrInf = "";
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		InstructionForCreditorAgent1[] agtArray = txInfArray[0].getInstrForCdtrAgtArray();
		if (agtArray == null || agtArray.length == 0)
			return EMPTY_STRING;
		for (InstructionForCreditorAgent1 agt : agtArray) {
			Instruction3Code.Enum s = Instruction3Code.Enum.forString(code);
			if (s == agt.getCd()) {
				instrInf = agt.getInstrInf();
			}
		}
		return instrInf;

	}

	/**
	 * Code of the first InstrForCdtrAgt entry, as its text, or EMPTY_STRING.
	 */
	@Override
	public String getInstrForCdtrAgtCd() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		InstructionForCreditorAgent1[] agtArray = txInfArray[0].getInstrForCdtrAgtArray();
		if (agtArray == null || agtArray.length == 0)
			return EMPTY_STRING;
		Instruction3Code.Enum nextAgentEnum = agtArray[0].getCd();
		if (nextAgentEnum == null)
			return EMPTY_STRING;
		return nextAgentEnum.toString();
	}

	/**
	 * Goes through the setter helper with addNew true, which creates missing levels and adds a
	 * combined id before the BIC is written.
	 */
	@Override
	public void setIntermediaryAgent1CmbndIdBic(String bic) {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1CmbndIdSetter(true);
		cmbndId.setBIC(bic);
	}

	/**
	 * Same helper as the BIC setter; the member id is written into the combined id it returns,
	 * creating ClrSysMmbId when absent.
	 */
	@Override
	public void setIntermediaryAgent1CmbndIdClrsysMmbId(String mmbId) {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1CmbndIdSetter(true);
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = cmbndId.addNewClrSysMmbId();
		}
		clrSysMmbId.setId(mmbId);
	}



    /**
     * Writes the proprietary account id of the first transaction's intermediary agent 1 account,
     * creating the transaction and each level when missing.
     */
    @Override
    public void setIntermediaryAgent1AcctIdPrptyAcctId(String id) {
    	final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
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

    /**
     * Stores the given value as the IBAN of the intermediary agent 1 account, creating the
     * transaction, account and Id when missing.
     */
    @Override
    public void setIntermediaryAgent1AcctId(String txInfIntrmyAgt1AcctAcctId) {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        if (txInfArray != null && txInfArray.length != 0) {
            CashAccount7 intrmyAgt1Acct = txInfArray[0].getIntrmyAgt1Acct();
            if (intrmyAgt1Acct == null) {
                intrmyAgt1Acct = txInfArray[0].addNewIntrmyAgt1Acct();
            }
            AccountIdentification3Choice acctId = intrmyAgt1Acct.getId();
            if (acctId == null) {
                acctId = intrmyAgt1Acct.addNewId();
            }
            acctId.setIBAN(txInfIntrmyAgt1AcctAcctId);
        }
    }

    /**
     * Uses the no-argument lookup, so with no transactions nothing is written; otherwise each
     * missing level under IntrmyAgt1 is created before the name is set.
     */
    @Override
    public void setIntermediaryAgent1CmbndIdName(String txInfIntrmyAgt1FinInstnIdCmbndIdNm) {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
        if (txInfArray != null && txInfArray.length > 0) {
            BranchAndFinancialInstitutionIdentification3 intrmyAgt1 = txInfArray[0].getIntrmyAgt1();
            if (intrmyAgt1 == null) {
                intrmyAgt1 = txInfArray[0].addNewIntrmyAgt1();
            }
            FinancialInstitutionIdentification5Choice finInstnId = intrmyAgt1.getFinInstnId();
            if (finInstnId == null) {
                finInstnId = intrmyAgt1.addNewFinInstnId();
            }
            FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
            if (cmbndId == null) {
                cmbndId = finInstnId.addNewCmbndId();
            }

            cmbndId.setNm(txInfIntrmyAgt1FinInstnIdCmbndIdNm);
        }        
    }

    /**
     * With addNew true creates the transaction and each missing level. With addNew false returns
     * null at the first missing level, but indexes the first transaction directly, so a
     * transaction must exist.
     */
    private FinancialInstitutionIdentification3 getIntermediaryAgent1FinInstnIdCmbndId(boolean addNew) {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(addNew);
        BranchAndFinancialInstitutionIdentification3 intermediaryAgent1 = txInfArray[0].getIntrmyAgt1();
        if (intermediaryAgent1 == null) {
            if (addNew) {
                intermediaryAgent1 = txInfArray[0].addNewIntrmyAgt1();
            } else {
                return null;
            }
        }
        FinancialInstitutionIdentification5Choice finInstnId = intermediaryAgent1.getFinInstnId();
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

    /**
     * A null or empty list does nothing and creates nothing. Otherwise non-blank lines are
     * appended after any existing lines; blank ones are skipped.
     */
    @Override
    public void setIntermediaryAgent1CmbndIdPstlAdrAdrLine(List<String> txInfIntrmyAgt1FinInstnIdCmbndIdPstlAdrAdrLine) {
        if (txInfIntrmyAgt1FinInstnIdCmbndIdPstlAdrAdrLine != null && txInfIntrmyAgt1FinInstnIdCmbndIdPstlAdrAdrLine.size() != 0) {
            FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1FinInstnIdCmbndId(true);
            PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
            if (pstlAdr == null) {
                pstlAdr = cmbndId.addNewPstlAdr();
            }
            for (int i = 0; i < txInfIntrmyAgt1FinInstnIdCmbndIdPstlAdrAdrLine.size(); i++) {
                if (!Text.isBlank(txInfIntrmyAgt1FinInstnIdCmbndIdPstlAdrAdrLine.get(i))) {
                    pstlAdr.addAdrLine(txInfIntrmyAgt1FinInstnIdCmbndIdPstlAdrAdrLine.get(i));
                }
            }
        }
    }

    /**
     * Creates the combined id and address when needed and sets the country.
     */
    @Override
    public void setIntermediaryAgent1CmbndIdPstlAdrCtry(String country) {
        FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1FinInstnIdCmbndId(true);
        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
            pstlAdr = cmbndId.addNewPstlAdr();
        }
        pstlAdr.setCtry(country);
    }

    /**
     * Unlike the other intermediary agent postal getters this returns null, not EMPTY_STRING, when
     * the combined id or address is missing.
     */
    @Override
    public String getIntermediaryAgent1CmbndIdPstlAdrCtry() {
        FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1FinInstnIdCmbndId(false);
        if (cmbndId == null) {
            return null;
        }
        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
            return null;
        }
        return pstlAdr.getCtry();
    }

    /**
     * With addNew true creates the transaction, creditor agent, FinInstnId and CmbndId as needed;
     * with addNew false returns null at the first missing level. Shared by the creditor agent
     * setters below.
     */
    private FinancialInstitutionIdentification3 getCdtrAgentFinInstnIdCmbnId(boolean addNew) {
    	final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(addNew);
    	if (txInfArray != null && txInfArray.length != 0) {
    		BranchAndFinancialInstitutionIdentification3 cdtrAgent = txInfArray[0].getCdtrAgt();
    		if (cdtrAgent == null) {
    			if (addNew) {
    				cdtrAgent = txInfArray[0].addNewCdtrAgt();
    			} else {
    				return null;
    			}
    		}
    		FinancialInstitutionIdentification5Choice finInstnId = cdtrAgent.getFinInstnId();
    		if (finInstnId == null) {
    			if (addNew) {
    				finInstnId = cdtrAgent.addNewFinInstnId();
    			} else {
    				return null;
    			}
    		}
    		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
    		if (cmbndId == null && addNew) {
    			cmbndId = finInstnId.addNewCmbndId();
    		}
    		return cmbndId;
    	}
    	return null;
    }

    /**
     * Sets the country of the creditor agent combined-id address, creating the chain.
     */
    @Override
    public void setCdtrAgtCmbndIdPstlAdrCtry(String country) {
    	FinancialInstitutionIdentification3 cmbndId = getCdtrAgentFinInstnIdCmbnId(true);
    	PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    	if (pstlAdr == null) {
    		pstlAdr = cmbndId.addNewPstlAdr();
    	}
    	pstlAdr.setCtry(country);
    }

    /**
     * Writes the combined-id BIC of the creditor agent; the direct FinInstnId BIC is set by
     * setCdtrAgtFinInstnIdBic.
     */
    @Override
    public void setCdtrAgtCmbndIdBic(String bic) {
        FinancialInstitutionIdentification3 cmbndId = getCdtrAgentFinInstnIdCmbnId(true);
        cmbndId.setBIC(bic);
    }

    /**
     * Writes the clearing member id inside the creditor agent's combined id.
     */
    @Override
    public void setCdtrAgtCmbndIdClrsysMmbId(String mmbId) {
    	FinancialInstitutionIdentification3 cmbndId = getCdtrAgentFinInstnIdCmbnId(true);
    	ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
    	if (clrSysMmbId == null) {
    		clrSysMmbId = cmbndId.addNewClrSysMmbId();
    	}
    	clrSysMmbId.setId(mmbId);
    }

    /**
     * Writes the proprietary account id of the creditor agent account, creating each level.
     */
    @Override
    public void setCdtrAgtAcctIdPrptyAcctId(String acctId) {
    	final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    	CashAccount7 cdtrAgtAcct = txInfArray[0].getCdtrAgtAcct();
    	if (cdtrAgtAcct == null) {
    		cdtrAgtAcct = txInfArray[0].addNewCdtrAgtAcct();
    	}
    	AccountIdentification3Choice cdtrAgtAcctId = cdtrAgtAcct.getId();
    	if (cdtrAgtAcctId == null) {
    		cdtrAgtAcctId = cdtrAgtAcct.addNewId();
    	}
    	SimpleIdentificationInformation2 prtryAcct = cdtrAgtAcctId.getPrtryAcct();
    	if (prtryAcct == null) {
    		prtryAcct = cdtrAgtAcctId.addNewPrtryAcct();
    	}
    	prtryAcct.setId(acctId);

    }

    /**
     * Stores the value as the IBAN of the creditor agent account, creating the transaction,
     * account and Id when needed.
     */
    @Override
    public void setCdtrAgtAcct(String iban) {
    	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    	CashAccount7 cdtrAgtAcct = txInfArray[0].getCdtrAgtAcct();
    	if (cdtrAgtAcct == null) {
    		cdtrAgtAcct = txInfArray[0].addNewCdtrAgtAcct();
    	}
    	AccountIdentification3Choice cdtrAgtAcctId = cdtrAgtAcct.getId();
    	if (cdtrAgtAcctId == null) {
    		cdtrAgtAcctId = cdtrAgtAcct.addNewId();
    	}
    	cdtrAgtAcctId.setIBAN(iban);
    }

    /**
     * Writes the combined-id name of the creditor agent.
     */
    @Override
    public void setCdtrAgtCmbndIdName(String idName) {
        FinancialInstitutionIdentification3 cmbndId = getCdtrAgentFinInstnIdCmbnId(true);
        cmbndId.setNm(idName);
    }

    /**
     * A null or empty list does nothing. Otherwise non-blank lines are appended to the creditor
     * agent combined-id address after existing lines.
     */
    @Override
    public void setCdtrAgtCmbndIdPstlAdrAdrLine(List<String> pstlAdrAdrLine) {
    	if (pstlAdrAdrLine != null && pstlAdrAdrLine.size() != 0) {
    		FinancialInstitutionIdentification3 cmbndId = getCdtrAgentFinInstnIdCmbnId(true);
    		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    		if (pstlAdr  == null) {
    			pstlAdr = cmbndId.addNewPstlAdr();
    		}
    		for (String addressLine : pstlAdrAdrLine) {
    			if (!Text.isBlank(addressLine)) {
    				pstlAdr.addAdrLine(addressLine);
    			}
    		}
    		
    	}
    }

    /**
     * Path to the first transaction's debtor organisation id. With addNew true creates the
     * transaction, Dbtr, Id and OrgId; with addNew false returns null at the first missing level.
     */
    private OrganisationIdentification2 getDbtrOrgId(boolean addNew) {
    	final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(addNew);
    	if (txInfArray != null && txInfArray.length != 0) {
    		PartyIdentification8 dbtr = txInfArray[0].getDbtr();
    		if (dbtr == null) {
    			if (addNew) {
    				dbtr = txInfArray[0].addNewDbtr();
    			} else {
    				return null;
    			}
    		}
    		Party2Choice dbtrId = dbtr.getId();
    		if (dbtrId == null) {
    			if (addNew) {
    				dbtrId = dbtr.addNewId();
    			} else {
    				return null;
    			}
    		}
    		OrganisationIdentification2 orgId = dbtrId.getOrgId();
    		if (orgId == null && addNew) {
    			orgId = dbtrId.addNewOrgId();
    		}
    		return orgId;

    	}
    	return null;
    }

    /**
     * Writes the issuer of the debtor organisation proprietary id, creating PrtryId when missing.
     */
    @Override
    public void setDbtrPrtryIdIssr(String issr) {
    	OrganisationIdentification2 orgId = getDbtrOrgId(true);
    	GenericIdentification3 prtryId = orgId.getPrtryId();
    	if (prtryId == null) {
    		prtryId = orgId.addNewPrtryId();
    	}
    	prtryId.setIssr(issr);
    }

    /**
     * Writes the BIC of the debtor organisation id, creating the chain.
     */
    @Override
    public void setDbtrOrgIdBic(String bic) {
    	OrganisationIdentification2 orgId = getDbtrOrgId(true);
    	orgId.setBIC(bic);
    }

    /**
     * Writes the DUNS number of the debtor organisation id.
     */
    @Override
    public void setDbtrOrgIdDuns(String duns) {
        OrganisationIdentification2 orgId = getDbtrOrgId(true);
        orgId.setDUNS(duns);
    }

    /**
     * Writes the USCHU identifier of the debtor organisation id.
     */
    @Override
    public void setDbtrOrgIdUSCHU(String uschu) {
    	OrganisationIdentification2 orgId = getDbtrOrgId(true);
    	orgId.setUSCHU(uschu);
    }

    /**
     * Path to the debtor's private ids. With addNew true a missing debtor, Id or first PrvtId is
     * created, so the result has at least one entry and the setters write into index 0. With
     * addNew false a transaction must exist, since only null is checked before indexing.
     */
    private PersonIdentification3[] getDbtrIdPrvtIdArray(boolean addNew){
        final CreditTransferTransactionInformation2[] ctTxInf = getCreditTransferTransactionInformation(addNew);
        if(ctTxInf == null) {
            return null;
        }

        PartyIdentification8 debtor = ctTxInf[0].getDbtr();
        if (debtor == null) {
            if (addNew) {
                debtor = ctTxInf[0].addNewDbtr();
            }else{
                return null;
            }
        }

        Party2Choice dbtrId = debtor.getId();
        if (dbtrId == null) {
            if (addNew) {
                dbtrId = debtor.addNewId();
            }else{
                return null;
            }
        }

        PersonIdentification3[] prvtIDArray = dbtrId.getPrvtIdArray();
        if((prvtIDArray == null || prvtIDArray.length == 0) && addNew){
            dbtrId.addNewPrvtId();
        }

        return dbtrId.getPrvtIdArray();
    }

    /**
     * Sets the passport number on the first private id.
     */
    @Override
    public void setDbtrPassptNb(String passptNb) {
        PersonIdentification3[] prvtIDArray = getDbtrIdPrvtIdArray(true);
        prvtIDArray[0].setPsptNb(passptNb);
    }

    /**
     * Sets the tax id number on the first private id.
     */
    @Override
    public void setDbtrTaxIdNb(String taxIdNb) {
        PersonIdentification3[] prvtIDArray = getDbtrIdPrvtIdArray(true);
        prvtIDArray[0].setTaxIdNb(taxIdNb);
    }

    /**
     * Sets the driver's licence number on the first private id.
     */
    @Override
    public void setDbtrDrvrsLicNb(String drvrsLicNb) {
        PersonIdentification3[] prvtIDArray = getDbtrIdPrvtIdArray(true);
        prvtIDArray[0].setDrvrsLicNb(drvrsLicNb);
    }

    /**
     * Sets the alien registration number on the first private id.
     */
    @Override
    public void setDbtrAlnRegnNb(String alnRegnNb) {
        PersonIdentification3[] prvtIDArray = getDbtrIdPrvtIdArray(true);
        prvtIDArray[0].setAlnRegnNb(alnRegnNb);
    }

    /**
     * Sets the employer id number on the first private id.
     */
    @Override
    public void setDbtrMplyrIdNb(String mplyrIdNb) {
        PersonIdentification3[] prvtIDArray = getDbtrIdPrvtIdArray(true);
        prvtIDArray[0].setMplyrIdNb(mplyrIdNb);
    }

    /**
     * Stores the id in OthrId of the first private id and sets its type text to the same words as
     * OTHER_IDENTIFICATION_DESCRIPTION.
     */
    @Override
    public void setDbtrOthrId(String inputString) {
        PersonIdentification3[] prvtIDArray = getDbtrIdPrvtIdArray(true);
        GenericIdentification4 otherId = prvtIDArray[0].getOthrId();
        if(otherId == null){
            otherId = prvtIDArray[0].addNewOthrId();
        }
        otherId.setId(inputString);
        otherId.setIdTp("Other identification");
    }

    /**
     * Sets the debtor address country, creating the transaction, debtor and address when needed.
     */
    @Override
    public void setDbtrPstlAdrCtry(String country) {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        PartyIdentification8 debtor = txInfArray[0].getDbtr();
        if (debtor == null) {
            debtor = txInfArray[0].addNewDbtr();
        }
        PostalAddress1 adrLine = debtor.getPstlAdr();
        if (adrLine == null) {
            adrLine = debtor.addNewPstlAdr();
        }
        adrLine.setCtry(country);
    }

    /**
     * Writes the proprietary account id of the debtor account, creating the transaction and each
     * level.
     */
    @Override
    public void setDbtrAcctId(String id) {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        CashAccount7 cdtrAcct = txInfArray[0].getDbtrAcct();
        if (cdtrAcct == null) {
            cdtrAcct = txInfArray[0].addNewDbtrAcct();
        }
        AccountIdentification3Choice cdtrAcctId = cdtrAcct.getId();
        if (cdtrAcctId == null) {
            cdtrAcctId = cdtrAcct.addNewId();
        }
        SimpleIdentificationInformation2 portty = cdtrAcctId.getPrtryAcct();
        if (portty == null) {
            portty = cdtrAcctId.addNewPrtryAcct();
        }
        portty.setId(id);
    }

    /**
     * Sets the debtor name; same effect as setDebtorName.
     */
    @Override
    public void setDbtrNm(String name) {
        final CreditTransferTransactionInformation2[] ctTxInf = getCreditTransferTransactionInformation(true);
        PartyIdentification8 dbtr = ctTxInf[0].getDbtr();
        if (dbtr == null) {
            dbtr = ctTxInf[0].addNewDbtr();
        }

        dbtr.setNm(name);
    }

    /**
     * Writes the proprietary account id of the creditor account, creating each level.
     */
    @Override
    public void setCdtrAcctIdPrtryAcctId(String id) {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        CashAccount7 cdtrAcct = txInfArray[0].getCdtrAcct();
        if (cdtrAcct == null) {
            cdtrAcct = txInfArray[0].addNewCdtrAcct();
        }
        AccountIdentification3Choice cdtrAcctId = cdtrAcct.getId();
        if (cdtrAcctId == null) {
            cdtrAcctId = cdtrAcct.addNewId();
        }
        SimpleIdentificationInformation2 portty = cdtrAcctId.getPrtryAcct();
        if (portty == null) {
            portty = cdtrAcctId.addNewPrtryAcct();
        }
        portty.setId(id);
    }

    /**
     * Sets the debtor name on the first transaction; identical in effect to setDbtrNm.
     */
    @Override
    public void setDebtorName(String name) {
    	final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    	PartyIdentification8 dbtr = txInfArray[0].getDbtr();
    	if (dbtr == null) {
    		dbtr = txInfArray[0].addNewDbtr();
    	}
    	dbtr.setNm(name);
    }

    /**
     * Appends one line to the debtor address on each call; existing lines are kept and no blank
     * filter is applied.
     */
    @Override
    public void setDbtrPstlAdrLine(String addressLine) {
    	final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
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

    /**
     * Same creation rules as the creditor agent helper, applied to the first transaction's debtor
     * agent; shared by the debtor agent setters.
     */
    private FinancialInstitutionIdentification3 getDbtrAgentFinInstnIdCmbnId(boolean addNew) {
    	final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(addNew);
    	if (txInfArray != null && txInfArray.length != 0) {
    		BranchAndFinancialInstitutionIdentification3 dbtrAgent = txInfArray[0].getDbtrAgt();
    		if (dbtrAgent == null) {
    			if (addNew) {
    				dbtrAgent = txInfArray[0].addNewDbtrAgt();
    			} else {
    				return null;
    			}
    		}
    		FinancialInstitutionIdentification5Choice finInstnId = dbtrAgent.getFinInstnId();
    		if (finInstnId == null) {
    			if (addNew) {
    				finInstnId = dbtrAgent.addNewFinInstnId();
    			} else {
    				return null;
    			}
    		}
    		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
    		if (cmbndId == null && addNew) {
    			cmbndId = finInstnId.addNewCmbndId();
    		}
    		return cmbndId;
    	}
    	return null;
    }

    /**
     * Writes the combined-id BIC of the debtor agent; setDbtrAgtFinInstnIdBic writes the direct
     * one.
     */
    @Override
    public void setDbtrAgtCmbndIdBIC(String bic) {
        FinancialInstitutionIdentification3 cmbndId = getDbtrAgentFinInstnIdCmbnId(true);
        cmbndId.setBIC(bic);
    }

    /**
     * Writes the proprietary account id of the debtor agent account, creating each level.
     */
    @Override
    public void setDbtrAgtAcctPrtryAcctId(String id) {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        CashAccount7 dbtrAgtAcct = txInfArray[0].getDbtrAgtAcct();
        if (dbtrAgtAcct == null ) {
            dbtrAgtAcct = txInfArray[0].addNewDbtrAgtAcct();
        }
        AccountIdentification3Choice dbtrAgtAcctId = dbtrAgtAcct.getId();
        if (dbtrAgtAcctId == null) {
            dbtrAgtAcctId = dbtrAgtAcct.addNewId();
        }
        SimpleIdentificationInformation2 prtryAcct = dbtrAgtAcctId.getPrtryAcct();
        if (prtryAcct == null) {
            prtryAcct = dbtrAgtAcctId.addNewPrtryAcct();
        }
        prtryAcct.setId(id);
    }

    /**
     * Writes the clearing member id inside the debtor agent's combined id.
     */
    @Override
    public void setDbtrAgtClrSysMmId(String id) {
        FinancialInstitutionIdentification3 cmbndId = getDbtrAgentFinInstnIdCmbnId(true);
        ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
        if (clrSysMmbId == null) {
            clrSysMmbId = cmbndId.addNewClrSysMmbId();
        }
        clrSysMmbId.setId(id);    
    }

    /**
     * Writes the combined-id name of the debtor agent.
     */
    @Override
    public void setDbtrAgtCmbndIdName(String name) {
        FinancialInstitutionIdentification3 cmbndId = getDbtrAgentFinInstnIdCmbnId(true);
        cmbndId.setNm(name);
    }



    /**
     * Appends one address line to the debtor agent combined id per call, keeping existing lines.
     */
    @Override
    public void setDbtrAgtCmbndIdPstlAdrLine(String addressLine) {
	FinancialInstitutionIdentification3 cmbndId = getDbtrAgentFinInstnIdCmbnId(true);

	PostalAddress1 pstlAdr = cmbndId.getPstlAdr();

	if (pstlAdr == null)
	    pstlAdr = cmbndId.addNewPstlAdr();

	pstlAdr.addAdrLine(addressLine);
    }

    /**
     * Sets the country of the debtor agent combined-id address.
     */
    @Override
    public void setDbtrAgtCmbndIdPstlAdrCtry(String country) {
	FinancialInstitutionIdentification3 cmbndId = getDbtrAgentFinInstnIdCmbnId(true);

	PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
	if (pstlAdr == null)
	    pstlAdr = cmbndId.addNewPstlAdr();

	pstlAdr.setCtry(country);

    }

    /**
     * Appends one unstructured remittance line to the first transaction; earlier lines are kept.
     */
    @Override
    public void setRmtInfUstrd(String ustrd) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);

	RemittanceInformation1 rmtInf = txInfArray[0].getRmtInf();
	if (rmtInf == null)
	    rmtInf = txInfArray[0].addNewRmtInf();

	rmtInf.addUstrd(ustrd);
    }

    /**
     * set Previous Instructing Agent BIC. Only the first transaction is
     * handled.
     */
    @Override
    public void setPrvsInstgAgtCmbndIdBIC(String bic) {
	// Uses the no-argument lookup, so with no transactions nothing is written; otherwise each
	// missing level down to CmbndId is created.
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

	if (txInfArray != null && txInfArray.length > 0) {
	    BranchAndFinancialInstitutionIdentification3 prvsInstgAgt = txInfArray[0].getPrvsInstgAgt();

	    if (prvsInstgAgt == null)
		prvsInstgAgt = txInfArray[0].addNewPrvsInstgAgt();

	    FinancialInstitutionIdentification5Choice finInstnId = prvsInstgAgt.getFinInstnId();
	    if (finInstnId == null)
		finInstnId = prvsInstgAgt.addNewFinInstnId();

	    FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
	    if (cmbndId == null)
		cmbndId = finInstnId.addNewCmbndId();

	    cmbndId.setBIC(bic);
	}

    }

    /**
     * Writes the proprietary account id of the previous instructing agent account, creating the
     * transaction and each level.
     */
    @Override
    public void setPrvsInstgAgtAcctPrtryAcctId(String id) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);

	CashAccount7 prvsInstgAgtAcct = txInfArray[0].getPrvsInstgAgtAcct();
	if (prvsInstgAgtAcct == null)
	    prvsInstgAgtAcct = txInfArray[0].addNewPrvsInstgAgtAcct();

	AccountIdentification3Choice prvsInstgAgtAcctId = prvsInstgAgtAcct.getId();
	if (prvsInstgAgtAcctId == null)
	    prvsInstgAgtAcctId = prvsInstgAgtAcct.addNewId();

	SimpleIdentificationInformation2 prtryAcct = prvsInstgAgtAcctId.getPrtryAcct();
	if (prtryAcct == null)
	    prtryAcct = prvsInstgAgtAcctId.addNewPrtryAcct();

	prtryAcct.setId(id);

    }

    /**
     * With addNew true creates the transaction and each missing level down to CmbndId; with addNew
     * false returns null at the first missing one.
     */
    private FinancialInstitutionIdentification3 getPrvsInstAgtFinInstnIdCmbndId(boolean addNew) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(addNew);
	if (txInfArray == null || txInfArray.length == 0)
	    return null;

	BranchAndFinancialInstitutionIdentification3 prvsInstgAgt = txInfArray[0].getPrvsInstgAgt();
	if (prvsInstgAgt == null) {
	    if (!addNew)
		return null;
	    prvsInstgAgt = txInfArray[0].addNewPrvsInstgAgt();
	}

	FinancialInstitutionIdentification5Choice finInstnId = prvsInstgAgt.getFinInstnId();
	if (finInstnId == null) {
	    if (!addNew)
		return null;
	    finInstnId = prvsInstgAgt.addNewFinInstnId();
	}

	FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
	if (cmbndId == null && addNew)
	    cmbndId = finInstnId.addNewCmbndId();

	return cmbndId;
    }

    /**
     * Writes the clearing member id inside the previous instructing agent's combined id.
     */
    @Override
    public void setPrvsInstgAgtClrSysMmId(String id) {
	FinancialInstitutionIdentification3 cmbndId = getPrvsInstAgtFinInstnIdCmbndId(true);

	ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
	if (clrSysMmbId == null)
	    clrSysMmbId = cmbndId.addNewClrSysMmbId();
	clrSysMmbId.setId(id);

    }

    /**
     * Updates the first InstrForNxtAgt entry, or adds one when there are none; the two-argument
     * overload appends a new entry on each call instead.
     */
    @Override
    public void setInstrForNxtAgtInstrInf(String inf) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
	
	InstructionForNextAgent1[] instrForNxtAgtArray = txInfArray[0].getInstrForNxtAgtArray();
	InstructionForNextAgent1 nextAgent = null;
	if (instrForNxtAgtArray == null || instrForNxtAgtArray.length == 0) {
	    nextAgent = txInfArray[0].addNewInstrForNxtAgt();
	} else {
	    nextAgent = instrForNxtAgtArray[0];
	}

	nextAgent.setInstrInf(inf);	
    }

    /**
     * A blank code is ignored without touching the document. Otherwise the first InstrForNxtAgt
     * entry is updated or created, and any exception from mapping or setting the code is rethrown
     * as IllegalArgumentException naming the code.
     */
    @Override
    public void setInstrForNxtAgtCd(String cd) {
	if (Text.isBlank(cd))
	    return;
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
	InstructionForNextAgent1[] instrForNxtAgtArray = txInfArray[0].getInstrForNxtAgtArray();
	InstructionForNextAgent1 nextAgent = null;
	if (instrForNxtAgtArray == null || instrForNxtAgtArray.length == 0) {
	    nextAgent = txInfArray[0].addNewInstrForNxtAgt();
	} else {
	    nextAgent = instrForNxtAgtArray[0];	
	}	
	try
	{
	    nextAgent.setCd(Instruction4Code.Enum.forString(cd));	
	}
	catch(Exception e)
	{
	    throw new IllegalArgumentException("Code " + cd + " is not compatible for Instruction4Code", e);
	}
    }

    /**
     * Writes the combined-id name of the previous instructing agent.
     */
    @Override
    public void setPrvsInstgAgtCmbndIdName(String name) {
	FinancialInstitutionIdentification3 cmbndId = getPrvsInstAgtFinInstnIdCmbndId(true);
	cmbndId.setNm(name);

    }

    /**
     * Appends one address line to the previous instructing agent combined id per call.
     */
    @Override
    public void setPrvsInstgAgtCmbndIdPstlAdrLine(String addressLine) {
	FinancialInstitutionIdentification3 cmbndId = getPrvsInstAgtFinInstnIdCmbndId(true);
	PostalAddress1 pstlAdr = cmbndId.getPstlAdr();

	if (pstlAdr == null)
	    pstlAdr = cmbndId.addNewPstlAdr();

	pstlAdr.addAdrLine(addressLine);

    }

    /**
     * Sets the country of the previous instructing agent combined-id address.
     */
    @Override
    public void setPrvsInstgAgtCmbndIdPstlAdrCtry(String country) {
	FinancialInstitutionIdentification3 cmbndId = getPrvsInstAgtFinInstnIdCmbndId(true);
	PostalAddress1 pstlAdr = cmbndId.getPstlAdr();

	if (pstlAdr == null)
	    pstlAdr = cmbndId.addNewPstlAdr();

	pstlAdr.setCtry(country);

    }

    /**
     * Writes the issuer of the creditor organisation proprietary id, creating each level through
     * getCdtrOrgId(true).
     */
    @Override
    public void setCdtrPrtryIdIssr(String issr) {
	OrganisationIdentification2 orgId = getCdtrOrgId(true);

	GenericIdentification3 prtryId = orgId.getPrtryId();
	if (prtryId == null)
	    prtryId = orgId.addNewPrtryId();

	prtryId.setIssr(issr);

    }

    /**
     * Writes the BIC of the creditor organisation id.
     */
    @Override
    public void setCdtrOrgIdBic(String bic) {
	OrganisationIdentification2 orgId = getCdtrOrgId(true);

	orgId.setBIC(bic);

    }

    /**
     * Writes the DUNS number of the creditor organisation id.
     */
    @Override
    public void setCdtrOrgIdDuns(String duns) {
	OrganisationIdentification2 orgId = getCdtrOrgId(true);

	orgId.setDUNS(duns);
    }

    /**
     * Writes the USCHU identifier of the creditor organisation id.
     */
    @Override
    public void setCdtrOrgIdUSCHU(String uschu) {
	OrganisationIdentification2 orgId = getCdtrOrgId(true);

	orgId.setUSCHU(uschu);

    }

    /**
     * Creditor counterpart of getDbtrIdPrvtIdArray: with addNew true guarantees at least one
     * private id; with addNew false returns null at the first missing level.
     */
    private PersonIdentification3[] getCdtrIdPrvtIdArray(boolean addNew) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(addNew);
	if (txInfArray == null || txInfArray.length == 0)
	    return null;

	PartyIdentification8 creditor = txInfArray[0].getCdtr();
	if (creditor == null) {
	    if (!addNew)
		return null;
	    creditor = txInfArray[0].addNewCdtr();
	}

	Party2Choice cdtrId = creditor.getId();
	if (cdtrId == null) {
	    if (!addNew)
		return null;
	    cdtrId = creditor.addNewId();
	}

	PersonIdentification3[] prvtIdArray = cdtrId.getPrvtIdArray();
	if ((prvtIdArray == null || prvtIdArray.length == 0) && addNew)
	    cdtrId.addNewPrvtId();

	return cdtrId.getPrvtIdArray();
    }

    /**
     * Sets the passport number on the creditor's first private id.
     */
    @Override
    public void setCdtrPassptNb(String passptNb) {
	PersonIdentification3[] prvtIdArray = getCdtrIdPrvtIdArray(true);
	prvtIdArray[0].setPsptNb(passptNb);

    }

    /**
     * Sets the tax id number on the creditor's first private id.
     */
    @Override
    public void setCdtrTaxIdNb(String taxIdNb) {
	PersonIdentification3[] prvtIdArray = getCdtrIdPrvtIdArray(true);
	prvtIdArray[0].setTaxIdNb(taxIdNb);

    }

    /**
     * Sets the driver's licence number on the creditor's first private id.
     */
    @Override
    public void setCdtrDrvrsLicNb(String drvrsLicNb) {
	PersonIdentification3[] prvtIdArray = getCdtrIdPrvtIdArray(true);
	prvtIdArray[0].setDrvrsLicNb(drvrsLicNb);
    }

    /**
     * Sets the alien registration number on the creditor's first private id.
     */
    @Override
    public void setCdtrAlnRegnNb(String alnRegnNb) {
	PersonIdentification3[] prvtIdArray = getCdtrIdPrvtIdArray(true);
	prvtIdArray[0].setAlnRegnNb(alnRegnNb);
    }

    /**
     * Sets the employer id number on the creditor's first private id.
     */
    @Override
    public void setCdtrMplyrIdNb(String mplyrIdNb) {
	PersonIdentification3[] prvtIdArray = getCdtrIdPrvtIdArray(true);
	prvtIdArray[0].setMplyrIdNb(mplyrIdNb);
    }

    /**
     * Stores the id in OthrId of the creditor's first private id with the same type text the
     * debtor setter uses.
     */
    @Override
    public void setCdtrOthrId(String othrId) {
	PersonIdentification3[] prvtIdArray = getCdtrIdPrvtIdArray(true);
	GenericIdentification4 otherId = prvtIdArray[0].getOthrId();
	if (otherId == null)
	    otherId = prvtIdArray[0].addNewOthrId();

	otherId.setId(othrId);
	otherId.setIdTp("Other identification");

    }
    
    /**
     * Writes the id of the creditor organisation proprietary id, creating PrtryId when missing.
     */
    @Override
    public void setCdtrPrtryIdId(String id) {
	OrganisationIdentification2 orgId = getCdtrOrgId(true);

	GenericIdentification3 prtryId = orgId.getPrtryId();
	if (prtryId == null)
	    prtryId = orgId.addNewPrtryId();

	prtryId.setId(id);

    }

    /**
     * Goes through getNewDbtrOrgId, which uses the no-argument lookup, so a transaction must
     * already exist; setDbtrPrtryIdIssr creates one instead.
     */
    @Override
    public void setDbtrPrtryIdId(String id) {
	OrganisationIdentification2 orgId = getNewDbtrOrgId();

	GenericIdentification3 prtryId = orgId.getPrtryId();
	if (prtryId == null)
	    prtryId = orgId.addNewPrtryId();

	prtryId.setId(id);
    }
    
    /**
     * Sets the creditor name; same effect as setCreditorName.
     */
    @Override
    public void setCdtrNm(String name) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
	PartyIdentification8 cdtr = txInfArray[0].getCdtr();
	if (cdtr == null)
	    cdtr = txInfArray[0].addNewCdtr();

	cdtr.setNm(name);

    }

    /**
     * Sets the creditor address country, creating the transaction, creditor and address when
     * needed.
     */
    @Override
    public void setCdtrPstlAdrCtry(String country) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
	PartyIdentification8 cdtr = txInfArray[0].getCdtr();
	if (cdtr == null)
	    cdtr = txInfArray[0].addNewCdtr();

	PostalAddress1 pstlAdr = cdtr.getPstlAdr();

	if (pstlAdr == null)
	    pstlAdr = cdtr.addNewPstlAdr();

	pstlAdr.setCtry(country);

    }

    /**
     * Writes the LclInstrm code on the first transaction. getLocalInstrument reads the header
     * first, so a header value takes precedence over this one.
     */
    @Override
    public void setLocalInstrument(String cd) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);

	PaymentTypeInformation3 pmtTpInf = txInfArray[0].getPmtTpInf();
	if (pmtTpInf == null)
	    pmtTpInf = txInfArray[0].addNewPmtTpInf();
	LocalInstrument1Choice lclInstrm = pmtTpInf.getLclInstrm();
	if (lclInstrm == null)
	    lclInstrm = pmtTpInf.addNewLclInstrm();
	lclInstrm.setCd(cd);

    }

    /**
     * Appends one creditor address line per call, keeping existing lines.
     */
    @Override
    public void setCdtrPstlAdrLine(String addressLine) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
	PartyIdentification8 cdtr = txInfArray[0].getCdtr();
	if (cdtr == null)
	    cdtr = txInfArray[0].addNewCdtr();

	PostalAddress1 pstlAdr = cdtr.getPstlAdr();
	if (pstlAdr == null)
	    pstlAdr = cdtr.addNewPstlAdr();

	pstlAdr.addAdrLine(addressLine);

    }
    
    /**
     * Appends every entry, blank ones included, to the debtor address; the list must be non-null.
     */
    @Override
    public void setDbtrPstlAdrAdrLines(List<String> addressLines){
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
	PartyIdentification8 dbtr = txInfArray[0].getDbtr();
	if (dbtr == null)
	    dbtr = txInfArray[0].addNewDbtr();

	PostalAddress1 pstlAdr = dbtr.getPstlAdr();
	if (pstlAdr == null)
	    pstlAdr = dbtr.addNewPstlAdr();

	for(String addressLine : addressLines)
	    pstlAdr.addAdrLine(addressLine);
    }

    
    /**
     * Appends every entry, blank ones included, to the creditor address; the list must be
     * non-null.
     */
    @Override
    public void setCdtrPstlAdrAdrLines(List<String> addressLines) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
	PartyIdentification8 cdtr = txInfArray[0].getCdtr();
	if (cdtr == null)
	    cdtr = txInfArray[0].addNewCdtr();

	PostalAddress1 pstlAdr = cdtr.getPstlAdr();
	if (pstlAdr == null)
	    pstlAdr = cdtr.addNewPstlAdr();

	for (String addressLine : addressLines)
	    pstlAdr.addAdrLine(addressLine);

    }

    /**
     * Sets the creditor name on the first transaction; identical in effect to setCdtrNm.
     */
    @Override
    public void setCreditorName(String name) {

	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
	PartyIdentification8 creditor = txInfArray[0].getCdtr();
	if (creditor == null)
	    creditor = txInfArray[0].addNewCdtr();

	creditor.setNm(name);
	
    }
    
    
    /**
     * Appends a new InstrForCdtrAgt entry on every call unless both arguments are blank; a blank
     * code or text is left unset in that entry. An unknown code maps to null.
     */
    @Override
    public void setInstrForCdtrAgtInstrInf(String instrInf, String code) {
        if(Text.isBlank(code) && Text.isBlank(instrInf))
            return;
        CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        InstructionForCreditorAgent1 crdtrAgent = txInfArray[0].addNewInstrForCdtrAgt();
  
        if (!Text.isBlank(code))
            crdtrAgent.setCd(Instruction3Code.Enum.forString(code));
        if (!Text.isBlank(instrInf))
            crdtrAgent.setInstrInf(instrInf);
    }

    /**
     * Appends a new InstrForNxtAgt entry per call unless both arguments are blank, writing only
     * the non-blank parts.
     */
    @Override
    public void setInstrForNxtAgtInstrInf(String instrInf, String code) {
        if(Text.isBlank(code) && Text.isBlank(instrInf))
            return;
        CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        InstructionForNextAgent1 dbtrAgent = txInfArray[0].addNewInstrForNxtAgt();
  
        if (!Text.isBlank(code))
            dbtrAgent.setCd(Instruction4Code.Enum.forString(code));
        if (!Text.isBlank(instrInf))
            dbtrAgent.setInstrInf(instrInf);
    }
    
    /**
     * BIC of the creditor organisation id, EMPTY_STRING when the chain is incomplete.
     */
    @Override
    public String getCdtrOrgIdBic()
    {
	OrganisationIdentification2 orgId = getCdtrOrgId(false);
	if (orgId == null)
	    return EMPTY_STRING;

	return orgId.getBIC();
    }

    /**
     * Creditor counterpart of getDbtrOrgId(boolean): creates each level with addNew true, returns
     * null at the first missing one otherwise.
     */
    private OrganisationIdentification2 getCdtrOrgId(boolean addNew) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(addNew);
	if (txInfArray == null || txInfArray.length == 0)
	    return null;

	PartyIdentification8 cdtr = txInfArray[0].getCdtr();
	if (cdtr == null) {
	    if (!addNew)
		return null;

	    cdtr = txInfArray[0].addNewCdtr();
	}

	Party2Choice cdtrId = cdtr.getId();
	if (cdtrId == null) {
	    if (!addNew)
		return null;
	    cdtrId = cdtr.addNewId();
	}

	OrganisationIdentification2 orgId = cdtrId.getOrgId();
	if (orgId == null && addNew)
	    orgId = cdtrId.addNewOrgId();

	return orgId;

    }

    /**
     * USCHU of the creditor organisation id.
     */
    @Override
    public String getCdtrOrgIdUSCHU() {
	OrganisationIdentification2 orgId = getCdtrOrgId(false);
	if (orgId == null)
	    return EMPTY_STRING;

	return orgId.getUSCHU();
    }

    /**
     * DUNS of the creditor organisation id.
     */
    @Override
    public String getCdtrOrgIdDUNS() {
	OrganisationIdentification2 orgId = getCdtrOrgId(false);
	if (orgId == null)
	    return EMPTY_STRING;

	return orgId.getDUNS();

    }

    /**
     * Id of the creditor organisation proprietary id, EMPTY_STRING when missing.
     */
    @Override
    public String getCdtrOrgIdPrtryId() {
	OrganisationIdentification2 orgId = getCdtrOrgId(false);
	if (orgId == null)
	    return EMPTY_STRING;

	GenericIdentification3 prtryId = orgId.getPrtryId();
	if (prtryId == null)
	    return EMPTY_STRING;

	return prtryId.getId();

    }

    /**
     * Read-only path to the creditor's first private id; null at the first missing level. Shared
     * by the creditor private-id getters.
     */
    private PersonIdentification3 getCdtrPrvtId() {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
	if (txInfArray == null || txInfArray.length == 0)
	    return null;

	PartyIdentification8 cdtr = txInfArray[0].getCdtr();
	if (cdtr == null)
	    return null;

	Party2Choice cdtrId = cdtr.getId();
	if (cdtrId == null)
	    return null;

	PersonIdentification3[] prvtIdArray = cdtrId.getPrvtIdArray();
	if (prvtIdArray == null || prvtIdArray.length == 0)
	    return null;

	return prvtIdArray[0];

    }

    /**
     * Passport number of the creditor's first private id.
     */
    @Override
    public String getCdtridPrvtIdPssptNb() {
	PersonIdentification3 prvtId = getCdtrPrvtId();
	if (prvtId == null)
	    return EMPTY_STRING;
	return prvtId.getPsptNb();
    }

    /**
     * Tax id number of the creditor's first private id.
     */
    @Override
    public String getCdtridPrvtIdTaxIdNb() {
	PersonIdentification3 prvtId = getCdtrPrvtId();
	if (prvtId == null)
	    return EMPTY_STRING;
	return prvtId.getTaxIdNb();
    }

    /**
     * Driver's licence number of the creditor's first private id.
     */
    @Override
    public String getCdtridPrvtIdDrvrsLicNb() {
	PersonIdentification3 prvtId = getCdtrPrvtId();
	if (prvtId == null)
	    return EMPTY_STRING;
	return prvtId.getDrvrsLicNb();
    }

    /**
     * Alien registration number of the creditor's first private id.
     */
    @Override
    public String getCdtridPrvtIdAlinRegnNb() {
	PersonIdentification3 prvtId = getCdtrPrvtId();
	if (prvtId == null)
	    return EMPTY_STRING;
	return prvtId.getAlnRegnNb();
    }



  /**
   * Id of the OthrId element of the creditor's first private id.
   */
  @Override
public String getCdtridPrvtIdOthrId() {
    final PersonIdentification3 prvtId = getCdtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    final GenericIdentification4 othrId = prvtId.getOthrId();
    if (othrId == null) {
      return EMPTY_STRING;
    }

    return othrId.getId();
  }

  /**
   * Id of the first Othr entry of the creditor's first private id; this is a different element
   * from OthrId read by getCdtridPrvtIdOthrId.
   */
  @Override
public String getCdtridPrvtIdOthr() {
    final PersonIdentification3 prvtId = getCdtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    final GenericOrganisationIdentification1[] othr = prvtId.getOthrArray();
    if (othr == null || othr.length == 0) {
      return EMPTY_STRING;
    }

    return othr[0].getId();
  }

  /**
   * Creditor address lines of the first transaction in order, or an empty list.
   */
  @Override
public List<String> getCdtrPstlAdrAdrLines() {
    final List<String> list = new ArrayList<String>();

    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
    if (txInfArray == null || txInfArray.length == 0) {
      return list;
    }

    final PartyIdentification8 cdtr = txInfArray[0].getCdtr();
    if (cdtr == null) {
      return list;
    }

    final PostalAddress1 pstlAdr = cdtr.getPstlAdr();
    if (pstlAdr == null) {
      return list;
    }

    final String[] adrLineArray = pstlAdr.getAdrLineArray();
    if (adrLineArray == null || adrLineArray.length == 0) {
      return list;
    }

    for (int i = 0; i < adrLineArray.length; i++) {
      list.add(adrLineArray[i]);
    }
    return list;
  }

  /**
   * Read-only path to the debtor organisation id, returning null at the first missing level; the
   * boolean overload is the creating variant.
   */
  private OrganisationIdentification2 getDbtrOrgId() {
    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
    if (txInfArray == null || txInfArray.length == 0) {
      return null;
    }

    final PartyIdentification8 dbtr = txInfArray[0].getDbtr();
    if (dbtr == null) {
      return null;
    }

    final Party2Choice dbtrId = dbtr.getId();
    if (dbtrId == null) {
      return null;
    }

    return dbtrId.getOrgId();
  }

  /**
   * Creates Dbtr, Id and OrgId when missing, but reads the transaction array without creating it,
   * so a transaction must exist.
   */
  private OrganisationIdentification2 getNewDbtrOrgId() {
    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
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


  /**
   * BIC of the debtor organisation id.
   */
  @Override
public String getDbtrOrgIdBic() {
    final OrganisationIdentification2 orgId = getDbtrOrgId();
    if (orgId == null) {
      return EMPTY_STRING;
    }

    return orgId.getBIC();
  }

  /**
   * IBEI of the debtor organisation id.
   */
  @Override
public String getDbtrOrgIdIBEI() {
    final OrganisationIdentification2 orgId = getDbtrOrgId();
    if (orgId == null) {
      return EMPTY_STRING;
    }

    return orgId.getIBEI();
  }

  /**
   * BEI of the debtor organisation id.
   */
  @Override
public String getDbtrOrgIdBEI() {
    final OrganisationIdentification2 orgId = getDbtrOrgId();
    if (orgId == null) {
      return EMPTY_STRING;
    }

    return orgId.getBEI();
  }

  /**
   * EAN/GLN of the debtor organisation id.
   */
  @Override
public String getDbtrOrgIdEANGLN() {
    final OrganisationIdentification2 orgId = getDbtrOrgId();
    if (orgId == null) {
      return EMPTY_STRING;
    }

    return orgId.getEANGLN();
  }

  /**
   * USCHU of the debtor organisation id.
   */
  @Override
public String getDbtrOrgIdUSCHU() {
    final OrganisationIdentification2 orgId = getDbtrOrgId();
    if (orgId == null) {
      return EMPTY_STRING;
    }

    return orgId.getUSCHU();
  }

  /**
   * DUNS of the debtor organisation id.
   */
  @Override
public String getDbtrOrgIdDUNS() {
    final OrganisationIdentification2 orgId = getDbtrOrgId();
    if (orgId == null) {
      return EMPTY_STRING;
    }

    return orgId.getDUNS();
  }

  /**
   * Bank party id of the debtor organisation id.
   */
  @Override
public String getDbtrOrgIdBkPtyId() {
    final OrganisationIdentification2 orgId = getDbtrOrgId();
    if (orgId == null) {
      return EMPTY_STRING;
    }

    return orgId.getBkPtyId();
  }

  /**
   * Tax id number of the debtor organisation id.
   */
  @Override
public String getDbtrOrgIdTaxIdNb() {
    final OrganisationIdentification2 orgId = getDbtrOrgId();
    if (orgId == null) {
      return EMPTY_STRING;
    }

    return orgId.getTaxIdNb();
  }

  /**
   * Id of the debtor organisation proprietary id, EMPTY_STRING when missing.
   */
  @Override
public String getDbtrOrgIdPrtryId() {
    final OrganisationIdentification2 orgId = getDbtrOrgId();
    if (orgId == null) {
      return EMPTY_STRING;
    }

    final GenericIdentification3 prtryId = orgId.getPrtryId();
    if (prtryId == null) {
      return EMPTY_STRING;
    }

    return prtryId.getId();
  }

  /**
   * Issuer of the debtor organisation proprietary id.
   */
  @Override
public String getDbtrOrgIdPrtryIdIssr() {
    final OrganisationIdentification2 orgId = getDbtrOrgId();
    if (orgId == null) {
      return EMPTY_STRING;
    }

    final GenericIdentification3 prtryId = orgId.getPrtryId();
    if (prtryId == null) {
      return EMPTY_STRING;
    }

    return prtryId.getIssr();
  }

  /**
   * Passport number of the debtor's first private id.
   */
  @Override
public String getDbtridPrvtIdPssptNb() {
    final PersonIdentification3 prvtId = getDbtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    return prvtId.getPsptNb();
  }

  /**
   * Tax id number of the debtor's first private id.
   */
  @Override
public String getDbtridPrvtIdTaxIdNb() {
    final PersonIdentification3 prvtId = getDbtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    return prvtId.getTaxIdNb();
  }

  /**
   * Driver's licence number of the debtor's first private id.
   */
  @Override
public String getDbtridPrvtIdDrvrsLicNb() {
    final PersonIdentification3 prvtId = getDbtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    return prvtId.getDrvrsLicNb();
  }

  /**
   * Customer number of the debtor's first private id.
   */
  @Override
public String getDbtridPrvtIdCstmrNb() {
    final PersonIdentification3 prvtId = getDbtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    return prvtId.getCstmrNb();
  }

  /**
   * Social security number of the debtor's first private id.
   */
  @Override
public String getDbtridPrvtIdSclSctyNb() {
    final PersonIdentification3 prvtId = getDbtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    return prvtId.getSclSctyNb();
  }

  /**
   * Alien registration number of the debtor's first private id.
   */
  @Override
public String getDbtridPrvtIdAlinRegnNb() {
    final PersonIdentification3 prvtId = getDbtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    return prvtId.getAlnRegnNb();
  }

  /**
   * Identity card number of the debtor's first private id.
   */
  @Override
public String getDbtridPrvtIdIdntyCardNb() {
    final PersonIdentification3 prvtId = getDbtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    return prvtId.getIdntyCardNb();
  }

  /**
   * City of birth from the debtor's first private id, EMPTY_STRING when missing.
   */
  @Override
public String getDbtridPrvtIdDtAndPlcOfBirthCityOfBirth() {
    final PersonIdentification3 prvtId = getDbtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    final DateAndPlaceOfBirth dtAndPlcOfBirth = prvtId.getDtAndPlcOfBirth();
    if (dtAndPlcOfBirth == null) {
      return EMPTY_STRING;
    }

    return dtAndPlcOfBirth.getCityOfBirth();
  }

  /**
   * Country of birth from the debtor's first private id.
   */
  @Override
public String getDbtridPrvtIdDtAndPlcOfBirthCountryOfBirth() {
    final PersonIdentification3 prvtId = getDbtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    final DateAndPlaceOfBirth dtAndPlcOfBirth = prvtId.getDtAndPlcOfBirth();
    if (dtAndPlcOfBirth == null) {
      return EMPTY_STRING;
    }

    return dtAndPlcOfBirth.getCtryOfBirth();
  }

  /**
   * Birth date from the debtor's first private id; returns null rather than a placeholder when
   * missing.
   */
  @Override
public Calendar getDbtridPrvtIdDtAndPlcOfBirthBirthDate() {
    final PersonIdentification3 prvtId = getDbtrPrvtId();
    if (prvtId == null) {
      return null;
    }

    final DateAndPlaceOfBirth dtAndPlcOfBirth = prvtId.getDtAndPlcOfBirth();
    if (dtAndPlcOfBirth == null) {
      return null;
    }

    return dtAndPlcOfBirth.getBirthDt();
  }

  /**
   * Id of the OthrId element of the debtor's first private id.
   */
  @Override
public String getDbtridPrvtIdOthrId() {
    final PersonIdentification3 prvtId = getDbtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    final GenericIdentification4 othrId = prvtId.getOthrId();
    if (othrId == null) {
      return EMPTY_STRING;
    }

    return othrId.getId();
  }

  /**
   * Id of the first Othr entry of the debtor's first private id, distinct from OthrId.
   */
  @Override
public String getDbtridPrvtIdOthr() {
    final PersonIdentification3 prvtId = getDbtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    final GenericOrganisationIdentification1[] othr = prvtId.getOthrArray();
    if (othr == null || othr.length == 0) {
      return EMPTY_STRING;
    }

    return othr[0].getId();
  }

  /**
   * Debtor address lines of the first transaction in order, or an empty list.
   */
  @Override
public List<String> getDbtrPstlAdrAdrLines() {
    final List<String> list = new ArrayList<String>();

    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
    if (txInfArray == null || txInfArray.length == 0) {
      return list;
    }

    final PartyIdentification8 dbtr = txInfArray[0].getDbtr();
    if (dbtr == null) {
      return list;
    }

    final PostalAddress1 pstlAdr = dbtr.getPstlAdr();
    if (pstlAdr == null) {
      return list;
    }

    final String[] adrLineArray = pstlAdr.getAdrLineArray();
    if (adrLineArray == null || adrLineArray.length == 0) {
      return list;
    }

    for (int i = 0; i < adrLineArray.length; i++) {
      list.add(adrLineArray[i]);
    }

    return list;
  }

  /**
   * Address type code of the debtor address as text, EMPTY_STRING when missing.
   */
  @Override
public String getDbtrPstlAdrAdrTp() {
    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

    if (txInfArray == null || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    final PartyIdentification8 dbtr = txInfArray[0].getDbtr();
    if (dbtr == null) {
      return EMPTY_STRING;
    }

    final PostalAddress1 pstlAdr = dbtr.getPstlAdr();
    if (pstlAdr == null || pstlAdr.getAdrTp() == null) {
      return EMPTY_STRING;
    }

    return pstlAdr.getAdrTp().toString();
  }

  /**
   * Street name of the debtor address.
   */
  @Override
public String getDbtrPstlAdrStrtNm() {
    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

    if (txInfArray == null || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    final PartyIdentification8 dbtr = txInfArray[0].getDbtr();
    if (dbtr == null) {
      return EMPTY_STRING;
    }

    final PostalAddress1 pstlAdr = dbtr.getPstlAdr();
    if (pstlAdr == null) {
      return EMPTY_STRING;
    }

    return pstlAdr.getStrtNm();
  }

  /**
   * Street name of the creditor address.
   */
  @Override
  public String getCdtrPstlAdrStrtNm() {
    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

    if (txInfArray == null || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    final PartyIdentification8 cdtr = txInfArray[0].getCdtr();
    if (cdtr == null) {
      return EMPTY_STRING;
    }

    final PostalAddress1 pstlAdr = cdtr.getPstlAdr();
    if (pstlAdr == null) {
      return EMPTY_STRING;
    }

    return pstlAdr.getStrtNm();
  }

  /**
   * Building number of the debtor address.
   */
  @Override
public String getDbtrPstlAdrBldgNb() {
    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

    if (txInfArray == null || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    final PartyIdentification8 dbtr = txInfArray[0].getDbtr();
    if (dbtr == null) {
      return EMPTY_STRING;
    }

    final PostalAddress1 pstlAdr = dbtr.getPstlAdr();
    if (pstlAdr == null) {
      return EMPTY_STRING;
    }

    return pstlAdr.getBldgNb();
  }

  /**
   * Building number of the creditor address.
   */
  @Override
  public String getCdtrPstlAdrBldgNb() {
    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

    if (txInfArray == null || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    final PartyIdentification8 cdtr = txInfArray[0].getCdtr();
    if (cdtr == null) {
      return EMPTY_STRING;
    }

    final PostalAddress1 pstlAdr = cdtr.getPstlAdr();
    if (pstlAdr == null) {
      return EMPTY_STRING;
    }

    return pstlAdr.getBldgNb();
  }

  /**
   * Postcode of the debtor address.
   */
  @Override
public String getDbtrPstlAdrPstCd() {
    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

    if (txInfArray == null || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    final PartyIdentification8 dbtr = txInfArray[0].getDbtr();
    if (dbtr == null) {
      return EMPTY_STRING;
    }

    final PostalAddress1 pstlAdr = dbtr.getPstlAdr();
    if (pstlAdr == null) {
      return EMPTY_STRING;
    }

    return pstlAdr.getPstCd();
  }

  /**
   * Postcode of the creditor address.
   */
  @Override
  public String getCdtrPstlAdrPstCd() {
    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

    if (txInfArray == null || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    final PartyIdentification8 cdtr = txInfArray[0].getCdtr();
    if (cdtr == null) {
      return EMPTY_STRING;
    }

    final PostalAddress1 pstlAdr = cdtr.getPstlAdr();
    if (pstlAdr == null) {
      return EMPTY_STRING;
    }

    return pstlAdr.getPstCd();
  }

  /**
   * Town name of the debtor address.
   */
  @Override
public String getDbtrPstlAdrTwnNm() {
    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

    if (txInfArray == null || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    final PartyIdentification8 dbtr = txInfArray[0].getDbtr();
    if (dbtr == null) {
      return EMPTY_STRING;
    }

    final PostalAddress1 pstlAdr = dbtr.getPstlAdr();
    if (pstlAdr == null) {
      return EMPTY_STRING;
    }

    return pstlAdr.getTwnNm();
  }

  /**
   * Town name of the creditor address.
   */
  @Override
  public String getCdtrPstlAdrTwnNm() {
    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

    if (txInfArray == null || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    final PartyIdentification8 cdtr = txInfArray[0].getCdtr();
    if (cdtr == null) {
      return EMPTY_STRING;
    }

    final PostalAddress1 pstlAdr = cdtr.getPstlAdr();
    if (pstlAdr == null) {
      return EMPTY_STRING;
    }

    return pstlAdr.getTwnNm();
  }

  /**
   * Country subdivision of the debtor address.
   */
  @Override
public String getDbtrPstlAdrCtrySubDvsn() {
    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

    if (txInfArray == null || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    final PartyIdentification8 dbtr = txInfArray[0].getDbtr();
    if (dbtr == null) {
      return EMPTY_STRING;
    }

    final PostalAddress1 pstlAdr = dbtr.getPstlAdr();
    if (pstlAdr == null) {
      return EMPTY_STRING;
    }

    return pstlAdr.getCtrySubDvsn();
  }

  /**
   * Returns the first non-blank creditor account identifier in the order IBAN, BBAN, UPIC, and
   * otherwise the proprietary id as it stands; each getter re-walks the first transaction.
   */
  @Override
  public String getCreditorAcct() {

    if (!Text.isBlank(getCdtrAcctIdIBAN())) {

      return getCdtrAcctIdIBAN();
    }

    if (!Text.isBlank(getCdtrAcctIdBBAN())) {

      return getCdtrAcctIdBBAN();
    }

    if (!Text.isBlank(getCdtrAcctIdUPIC())) {

      return getCdtrAcctIdUPIC();
    }
    return getCdtrAcctIdPrtryAcctId();
  }

  /**
   * Same preference order applied to the creditor agent account.
   */
  @Override
  public String getCreditorAgentAcct() {

    if (!Text.isBlank(getCdtrAgtAcctIdIBAN())) {

      return getCdtrAgtAcctIdIBAN();
    }

    if (!Text.isBlank(getCdtrAgtAcctIdBBAN())) {
      return getCdtrAgtAcctIdBBAN();
    }

    if (!Text.isBlank(getCdtrAgtAcctIdUPIC())) {
      return getCdtrAgtAcctIdUPIC();
    }
    return getCdtrAgtAcctIdPrptyAcctId();
  }

  /**
   * IBAN of the debtor account; may be null when the Id exists without an IBAN.
   */
  @Override
public String getDbtrAcctIdIBAN() {
    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

    if (txInfArray == null || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    final CashAccount7 dbtrAct = txInfArray[0].getDbtrAcct();
    if (dbtrAct == null) {
      return EMPTY_STRING;
    }

    final AccountIdentification3Choice acctId = dbtrAct.getId();
    if (acctId == null) {
      return EMPTY_STRING;
    }

    return acctId.getIBAN();
  }

  /**
   * IBAN of the creditor account.
   */
  @Override
public String getCdtrAcctIdIBAN() {
    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

    if (txInfArray == null || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    final CashAccount7 cdtrAct = txInfArray[0].getCdtrAcct();
    if (cdtrAct == null) {
      return EMPTY_STRING;
    }

    final AccountIdentification3Choice acctId = cdtrAct.getId();
    if (acctId == null) {
      return EMPTY_STRING;
    }

    return acctId.getIBAN();
  }

  /**
   * BBAN of the debtor account.
   */
  @Override
public String getDbtrAcctIdBBAN() {
    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

    if (txInfArray == null || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    final CashAccount7 dbtrAct = txInfArray[0].getDbtrAcct();
    if (dbtrAct == null) {
      return EMPTY_STRING;
    }

    final AccountIdentification3Choice acctId = dbtrAct.getId();
    if (acctId == null) {
      return EMPTY_STRING;
    }

    return acctId.getBBAN();
  }

  /**
   * BBAN of the creditor account.
   */
  @Override
public String getCdtrAcctIdBBAN() {
    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

    if (txInfArray == null || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    final CashAccount7 cdtrAcct = txInfArray[0].getCdtrAcct();
    if (cdtrAcct == null) {
      return EMPTY_STRING;
    }

    final AccountIdentification3Choice acctId = cdtrAcct.getId();
    if (acctId == null) {
      return EMPTY_STRING;
    }

    return acctId.getBBAN();
  }

  /**
   * UPIC of the debtor account.
   */
  @Override
public String getDbtrAcctIdUPIC() {
    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

    if (txInfArray == null || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    final CashAccount7 dbtrAct = txInfArray[0].getDbtrAcct();
    if (dbtrAct == null) {
      return EMPTY_STRING;
    }

    final AccountIdentification3Choice acctId = dbtrAct.getId();
    if (acctId == null) {
      return EMPTY_STRING;
    }

    return acctId.getUPIC();
  }

  /**
   * UPIC of the creditor account.
   */
  @Override
public String getCdtrAcctIdUPIC() {
    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

    if (txInfArray == null || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    final CashAccount7 cdtrAcct = txInfArray[0].getCdtrAcct();
    if (cdtrAcct == null) {
      return EMPTY_STRING;
    }

    final AccountIdentification3Choice acctId = cdtrAcct.getId();
    if (acctId == null) {
      return EMPTY_STRING;
    }

    return acctId.getUPIC();
  }



  /**
   * Read-only path to the debtor's first private id; null at the first missing level.
   */
  private PersonIdentification3 getDbtrPrvtId() {

    CreditTransferTransactionInformation2[] txInfArray =
        getCreditTransferTransactionInformation();

    if ((null == txInfArray) || txInfArray.length == 0) {
      return null;
    }

    Party2Choice dbtrId = null;
    PartyIdentification8 dbtr = txInfArray[0].getDbtr();
    if (null == dbtr) {
      return null;
    }
    dbtrId = dbtr.getId();
    if (null == dbtrId) {
      return null;
    }
    PersonIdentification3[] prvtIdArray = dbtrId.getPrvtIdArray();
    if ((null == prvtIdArray) || prvtIdArray.length == 0) {
      return null;
    }

    return prvtIdArray[0];

  }

  /**
   * True only when the first transaction has a debtor.
   */
  @Override
  public boolean hasDbtr() {

    CreditTransferTransactionInformation2[] txInfArray =
        getCreditTransferTransactionInformation();

    if ((null == txInfArray) || txInfArray.length == 0) {
      return false;
    }

    PartyIdentification8 dbtr = txInfArray[0].getDbtr();
    return null != dbtr;

  }

  /**
   * Writes PmtId/InstrId on the first transaction, creating the transaction and PmtId when needed;
   * getPaymentInstructorId reads it back.
   */
  @Override
  public void setInstructedId(final String instructedId) {

    CreditTransferTransactionInformation2[] txInfArray =
        getCreditTransferTransactionInformation(true);
    PaymentIdentification2 pmtId = null;
    pmtId = txInfArray[0].getPmtId();
    if (null == pmtId) {
      pmtId = txInfArray[0].addNewPmtId();
    }
    pmtId.setInstrId(instructedId);

  }

  /**
   * Employer id number of the creditor's first private id.
   */
  @Override
  public String getCdtrIdPrvtIdMplyrId() {

    PersonIdentification3 prvtId = getCdtrPrvtId();
    if (null == prvtId) {
      return EMPTY_STRING;
    }
    return prvtId.getMplyrIdNb();
  }

  /**
   * Employer id number of the debtor's first private id.
   */
  @Override
  public String getDbtrIdPrvtIdMplyrId() {

    PersonIdentification3 prvtId = getDbtrPrvtId();
    if (null == prvtId) {
      return EMPTY_STRING;
    }
    return prvtId.getMplyrIdNb();
  }

  /**
   * Proprietary account id of the creditor account; getCreditorAcct falls back to it.
   */
  @Override
  public String getCdtrAcctIdPrtryAcctId() {

    CreditTransferTransactionInformation2[] txInfArray =
        getCreditTransferTransactionInformation();

    if ((null == txInfArray) || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    CashAccount7 cdtrAcct = null;
    cdtrAcct = txInfArray[0].getCdtrAcct();
    if (null == cdtrAcct) {
      return EMPTY_STRING;
    }
    AccountIdentification3Choice cdtrAcctId = null;
    cdtrAcctId = cdtrAcct.getId();
    if (null == cdtrAcctId) {
      return EMPTY_STRING;
    }
    SimpleIdentificationInformation2 prtryAcct = null;
    prtryAcct = cdtrAcctId.getPrtryAcct();
    if (null == prtryAcct) {
      return EMPTY_STRING;
    }

    return prtryAcct.getId();

  }

  /**
   * Proprietary account id of the debtor account.
   */
  @Override
  public String getDbtrAcctIdPrtryAcctId() {

    CreditTransferTransactionInformation2[] txInfArray =
        getCreditTransferTransactionInformation();

    if ((null == txInfArray) || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    CashAccount7 dbtrAcct = null;
    dbtrAcct = txInfArray[0].getDbtrAcct();
    if (null == dbtrAcct) {
      return EMPTY_STRING;
    }
    AccountIdentification3Choice dbtrAcctId = null;
    dbtrAcctId = dbtrAcct.getId();
    if (null == dbtrAcctId) {
      return EMPTY_STRING;
    }
    SimpleIdentificationInformation2 prtryAcct = null;
    prtryAcct = dbtrAcctId.getPrtryAcct();
    if (null == prtryAcct) {
      return EMPTY_STRING;
    }

    return prtryAcct.getId();

  }

  /**
   * getGroupHeader adds an empty header when none exists, so this read can add GrpHdr. Any missing
   * level below it, or a missing id, gives EMPTY_STRING.
   */
  @Override
  public String getGrpHdrInstgAgtClrSysMemId() {

    GroupHeader2 groupHeader = getGroupHeader();
    if (null == groupHeader) {
      return EMPTY_STRING;
    }

    BranchAndFinancialInstitutionIdentification3 instructingAgent =
        groupHeader.getInstgAgt();
    if (null == instructingAgent) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification5Choice finInstnId =
        instructingAgent.getFinInstnId();
    if (null == finInstnId) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification3 cmbndId =
        finInstnId.getCmbndId();
    if (null == cmbndId) {
      return EMPTY_STRING;
    }

    ClearingSystemMemberIdentification3Choice clrSysMmbId =
        cmbndId.getClrSysMmbId();
    if (null == clrSysMmbId) {
      return EMPTY_STRING;
    }

    return (null == clrSysMmbId.getId()) ? EMPTY_STRING
        : clrSysMmbId.getId();

  }

  /**
   * Returns null, not EMPTY_STRING, when the instructing agent, FinInstnId or CmbndId is missing;
   * only a missing name gives EMPTY_STRING.
   */
  @Override
  public String getGrpHdrInstgAgtClrSysMemNm() {
    GroupHeader2 groupHeader = getGroupHeader();
    if (null == groupHeader) {
      return EMPTY_STRING;
    }

    BranchAndFinancialInstitutionIdentification3 instructingAgent =
        groupHeader.getInstgAgt();
    if (null == instructingAgent) {
      return null;
    }

    FinancialInstitutionIdentification5Choice finInstnId =
        instructingAgent.getFinInstnId();
    if (null == finInstnId) {
      return null;
    }

    FinancialInstitutionIdentification3 cmbndId =
        finInstnId.getCmbndId();
    if (null == cmbndId) {
      return null;
    }
    return (null == cmbndId.getNm()) ? EMPTY_STRING
        : cmbndId.getNm();

  }

  /**
   * Header instructed agent counterpart of the instructing-agent member-id getter, with
   * EMPTY_STRING at every missing level.
   */
  @Override
  public String getGrpHdrInstdAgtClrSysMemId() {
    GroupHeader2 groupHeader = getGroupHeader();
    if (null == groupHeader) {
      return EMPTY_STRING;
    }

    BranchAndFinancialInstitutionIdentification3 instructedAgent =
        groupHeader.getInstdAgt();
    if (null == instructedAgent) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification5Choice finInstnId =
        instructedAgent.getFinInstnId();
    if (null == finInstnId) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification3 cmbndId =
        finInstnId.getCmbndId();
    if (null == cmbndId) {
      return EMPTY_STRING;
    }

    ClearingSystemMemberIdentification3Choice clrSysMmbId =
        cmbndId.getClrSysMmbId();
    if (null == clrSysMmbId) {
      return EMPTY_STRING;
    }
    return (null == clrSysMmbId.getId()) ? EMPTY_STRING
        : clrSysMmbId.getId();

  }

  /**
   * Combined-id name of the header instructed agent; EMPTY_STRING at every missing level.
   */
  @Override
  public String getGrpHdrInstdAgtClrSysMemNm() {

    GroupHeader2 groupHeader = getGroupHeader();
    if (null == groupHeader) {
      return EMPTY_STRING;
    }

    BranchAndFinancialInstitutionIdentification3 instructedAgent =
        groupHeader.getInstdAgt();
    if (null == instructedAgent) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification5Choice finInstnId =
        instructedAgent.getFinInstnId();
    if (null == finInstnId) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification3 cmbndId =
        finInstnId.getCmbndId();
    if (null == cmbndId) {
      return EMPTY_STRING;
    }
    return (null == cmbndId.getNm()) ? EMPTY_STRING
        : cmbndId.getNm();

  }

  /**
   * Creates InstgAgt, FinInstnId, CmbndId and ClrSysMmbId on the header as needed and writes the
   * member id.
   */
  @Override
  public void setGrpHdrInstgAgtClrSysMemId(final String id) {

    GroupHeader2 groupHeader = getGroupHeader();
    BranchAndFinancialInstitutionIdentification3 instructingAgent =
        groupHeader.getInstgAgt();
    if (null == instructingAgent) {
      instructingAgent = groupHeader.addNewInstgAgt();
    }
    FinancialInstitutionIdentification5Choice finInstnId =
        instructingAgent.getFinInstnId();
    if (null == finInstnId) {
      finInstnId = instructingAgent.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId =
        finInstnId.getCmbndId();
    if (null == cmbndId) {
      cmbndId = finInstnId.addNewCmbndId();
    }
    ClearingSystemMemberIdentification3Choice clrSysMmbId =
        cmbndId.getClrSysMmbId();
    if (null == clrSysMmbId) {
      clrSysMmbId = cmbndId.addNewClrSysMmbId();
    }
    clrSysMmbId.setId(id);

  }

  /**
   * Creates the header instructing agent chain down to CmbndId and writes the name.
   */
  @Override
  public void setGrpHdrInstgAgtClrSysMemNm(final String name) {
    GroupHeader2 groupHeader = getGroupHeader();
    BranchAndFinancialInstitutionIdentification3 instructingAgent =
        groupHeader.getInstgAgt();
    if (null == instructingAgent) {
      instructingAgent = groupHeader.addNewInstgAgt();
    }
    FinancialInstitutionIdentification5Choice finInstnId =
        instructingAgent.getFinInstnId();
    if (null == finInstnId) {
      finInstnId = instructingAgent.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId =
        finInstnId.getCmbndId();
    if (null == cmbndId) {
      cmbndId = finInstnId.addNewCmbndId();
    }
    cmbndId.setNm(name);
  }

  /**
   * Creates the header instructed agent chain and writes the clearing member id.
   */
  @Override
  public void setGrpHdrInstdAgtClrSysMemId(final String id) {

    GroupHeader2 groupHeader = getGroupHeader();
    BranchAndFinancialInstitutionIdentification3 instructedAgent =
        groupHeader.getInstdAgt();
    if (null == instructedAgent) {
      instructedAgent = groupHeader.addNewInstdAgt();
    }
    FinancialInstitutionIdentification5Choice finInstnId =
        instructedAgent.getFinInstnId();
    if (null == finInstnId) {
      finInstnId = instructedAgent.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId =
        finInstnId.getCmbndId();
    if (null == cmbndId) {
      cmbndId = finInstnId.addNewCmbndId();
    }
    ClearingSystemMemberIdentification3Choice clrSysMmbId =
        cmbndId.getClrSysMmbId();
    if (null == clrSysMmbId) {
      clrSysMmbId = cmbndId.addNewClrSysMmbId();
    }
    clrSysMmbId.setId(id);

  }

  /**
   * Creates the header instructed agent chain down to CmbndId and writes the name.
   */
  @Override
  public void setGrpHdrInstdAgtClrSysMemNm(final String name) {
    GroupHeader2 groupHeader = getGroupHeader();
    BranchAndFinancialInstitutionIdentification3 instructedAgent =
        groupHeader.getInstdAgt();
    if (null == instructedAgent) {
      instructedAgent = groupHeader.addNewInstdAgt();
    }
    FinancialInstitutionIdentification5Choice finInstnId =
        instructedAgent.getFinInstnId();
    if (null == finInstnId) {
      finInstnId = instructedAgent.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId =
        finInstnId.getCmbndId();
    if (null == cmbndId) {
      cmbndId = finInstnId.addNewCmbndId();
    }
    cmbndId.setNm(name);
  }

  /**
   * One map per InstrForCdtrAgt entry of the first transaction, in order, holding "CD" (the code
   * text, or the literal "NULL" when absent) and "INF" (the text, possibly null).
   */
  @Override
  public List<Map<String, String>> getInstrForCdtrAgtMap() {
    List<Map<String, String>> list = new ArrayList<>();

    CreditTransferTransactionInformation2[] txInfArray =
        getCreditTransferTransactionInformation();

    if ((null == txInfArray) || txInfArray.length == 0) {
      return list;
    }

    InstructionForCreditorAgent1[] agtArray =
        txInfArray[0].getInstrForCdtrAgtArray();

    if ((null == agtArray) || agtArray.length == 0) {
      return list;
    }

    for (int i = 0; i < agtArray.length; i++) {
      Map<String, String> map = new HashMap<>();
      Instruction3Code.Enum aggentEnum = agtArray[i].getCd();
      String inf = agtArray[i].getInstrInf();
      map.put("CD", (null == aggentEnum) ? "NULL" : aggentEnum.toString());
      map.put("INF", inf);
      list.add(map);

    }

    return list;

  }

  /**
   * With no charges on the first transaction, a new ChrgsInf is created and position is ignored;
   * otherwise position picks an existing entry and must be within the array. Each missing level
   * down to ClrSysMmbId is then created.
   */
  @Override
  public void setChargesPtyClrSysMmbId(final String id, final int position) {

    CreditTransferTransactionInformation2[] txInfArray =
        getCreditTransferTransactionInformation(true);
    ChargesInformation1[] chargesInfoArray = null;
    ChargesInformation1 chargeInfoBlock = null;
    chargesInfoArray = txInfArray[0].getChrgsInfArray();
    if ((chargesInfoArray == null) || (chargesInfoArray.length < 1)) {
      chargeInfoBlock = txInfArray[0].addNewChrgsInf();
    } else {
      chargeInfoBlock = chargesInfoArray[position];
    }

    BranchAndFinancialInstitutionIdentification3 chrgsPty = null;
    chrgsPty = chargeInfoBlock.getChrgsPty();
    if (null == chrgsPty) {
      chrgsPty = chargeInfoBlock.addNewChrgsPty();
    }

    FinancialInstitutionIdentification5Choice finInstnIdBlock = null;
    finInstnIdBlock = chrgsPty.getFinInstnId();
    if (null == finInstnIdBlock) {
      finInstnIdBlock = chrgsPty.addNewFinInstnId();
    }

    ClearingSystemMemberIdentification3Choice clrSysMmbIdBlock = null;
    clrSysMmbIdBlock = finInstnIdBlock.getClrSysMmbId();
    if (null == clrSysMmbIdBlock) {
      clrSysMmbIdBlock = finInstnIdBlock.addNewClrSysMmbId();
    }
    clrSysMmbIdBlock.setId(id);

  }

  /**
   * With SttlmInf present the SttlmMtd code is expected as well, since its text is read directly.
   */
  @Override
  public String getSettlementMethod() {

    // CHECKSTYLE:OFF
    validateForHeader();

    GroupHeader2 groupHeader = getGroupHeader();
    SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
    if (settlementInformation != null) {
      SettlementMethod1Code.Enum code = settlementInformation.getSttlmMtd();

      return code.toString();
    } else {
      return EMPTY_STRING;
    }
    // CHECKSTYLE:ON
  }

  /**
   * IBAN of the header settlement account; EMPTY_STRING at every missing level and for a missing
   * IBAN.
   */
  @Override
  public String getSettlementAccountIBAN() {

    // CHECKSTYLE:OFF
    validateForHeader();

    GroupHeader2 groupHeader = getGroupHeader();
    SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
    if (settlementInformation != null) {
      CashAccount7 account = settlementInformation.getSttlmAcct();
      if (account == null) {
        return EMPTY_STRING;
      } else {
        AccountIdentification3Choice id = account.getId();
        if (id == null) {
          return EMPTY_STRING;
        } else {
          return (null == id.getIBAN()) ? EMPTY_STRING
              : id.getIBAN();
        }
      }
    } else {
      return EMPTY_STRING;
    }
  }

  /**
   * BBAN of the header settlement account; unlike the IBAN getter a missing BBAN is returned as
   * null.
   */
  @Override
  public String getSettlementAccountBBAN() {
    // CHECKSTYLE:OFF
    validateForHeader();

    GroupHeader2 groupHeader = getGroupHeader();
    SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
    if (settlementInformation != null) {
      CashAccount7 account = settlementInformation.getSttlmAcct();
      if (account == null) {
        return EMPTY_STRING;
      } else {
        AccountIdentification3Choice id = account.getId();
        if (id == null) {
          return EMPTY_STRING;
        } else {
          return id.getBBAN();
        }
      }
    } else {
      return EMPTY_STRING;
    }
  }

  /**
   * UPIC of the header settlement account; a missing UPIC is returned as null.
   */
  @Override
  public String getSettlementAccountUPIC() {
    // CHECKSTYLE:OFF
    validateForHeader();

    GroupHeader2 groupHeader = getGroupHeader();
    SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
    if (settlementInformation != null) {
      CashAccount7 account = settlementInformation.getSttlmAcct();
      if (account == null) {
        return EMPTY_STRING;
      } else {
        AccountIdentification3Choice id = account.getId();
        if (id == null) {
          return EMPTY_STRING;
        } else {
          return id.getUPIC();
        }
      }
    } else {
      return EMPTY_STRING;
    }
  }

  /**
   * Proprietary account id of the header settlement account, EMPTY_STRING at every missing level.
   */
  @Override
  public String getSettlementAccountPrtryAcctId() {
    // CHECKSTYLE:OFF
    validateForHeader();

    GroupHeader2 groupHeader = getGroupHeader();
    SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
    if (settlementInformation != null) {
      CashAccount7 account = settlementInformation.getSttlmAcct();
      if (account == null) {
        return EMPTY_STRING;
      } else {
        AccountIdentification3Choice id = account.getId();
        if (id == null) {
          return EMPTY_STRING;
        } else {
          SimpleIdentificationInformation2 prtryAcct = id.getPrtryAcct();
          if (prtryAcct == null) {
            return EMPTY_STRING;
          } else {
            return prtryAcct.getId();
          }

        }
      }
    } else {
      return EMPTY_STRING;
    }
  }

  /**
   * Runs validateForHeader, then returns the header SttlmInf or null; shared by the reimbursement
   * agent lookups.
   */
  private SettlementInformation1 getSettlementInfo() {

    validateForHeader();

    GroupHeader2 groupHeader = getGroupHeader();

    SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();

    if (null == settlementInformation) {
      return null;
    }

    return settlementInformation;

  }

  /**
   * Path to the instructing reimbursement agent's FinInstnId under SttlmInf; null at the first
   * missing level.
   */
  private FinancialInstitutionIdentification5Choice getInstructingReimbursementAgent() {

    SettlementInformation1 settlementInformation = getSettlementInfo();
    if (null == settlementInformation) {
      return null;
    }

    BranchAndFinancialInstitutionIdentification3 instgRmbrsmntAgt =
        settlementInformation.getInstgRmbrsmntAgt();
    if (null == instgRmbrsmntAgt) {
      return null;
    }

    FinancialInstitutionIdentification5Choice finInstId =
        instgRmbrsmntAgt.getFinInstnId();

    if (null == finInstId) {
      return null;
    }

    return finInstId;
  }

  /**
   * EMPTY_STRING when the agent chain is missing, or when the direct BIC is blank and there is no
   * combined id.
   */
  @Override
  public String getInstructingReimbursementAgentCombinedIdBIC() {

    FinancialInstitutionIdentification5Choice finInstId =
        getInstructingReimbursementAgent();
    if (null == finInstId) {
      return EMPTY_STRING;
    }

    String bic = finInstId.getBIC();
    // Without a direct BIC, fall back to the one in the combined identification.
    if (Text.isBlank(bic)) {
      FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
      if (null == cmbndId) {
        return EMPTY_STRING;
      }

      bic = cmbndId.getBIC();
    }

    return bic;
  }

  /**
   * Clearing member id inside the instructing reimbursement agent's combined id.
   */
  @Override
  public String getInstructingReimbursementAgentClearingSystemMemberId() {

    FinancialInstitutionIdentification5Choice finInstId =
        getInstructingReimbursementAgent();
    if (null == finInstId) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
    if (null == cmbndId) {
      return EMPTY_STRING;
    }

    ClearingSystemMemberIdentification3Choice choice =
        cmbndId.getClrSysMmbId();
    if (null == choice) {
      return EMPTY_STRING;
    }

    return choice.getId();
  }

  /**
   * Proprietary clearing member value inside the instructing reimbursement agent's combined id.
   */
  @Override
  public String getInstructingReimbursementAgentClearingSystemMemberPrtry() {

    FinancialInstitutionIdentification5Choice finInstId =
        getInstructingReimbursementAgent();
    if (null == finInstId) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
    if (null == cmbndId) {
      return EMPTY_STRING;
    }

    ClearingSystemMemberIdentification3Choice choice =
        cmbndId.getClrSysMmbId();
    if (null == choice) {
      return EMPTY_STRING;
    }

    return choice.getPrtry();
  }

  /**
   * Combined-id name of the instructing reimbursement agent.
   */
  @Override
  public String getInstructingReimbursementAgentCombinedIdNm() {
    FinancialInstitutionIdentification5Choice finInstId =
        getInstructingReimbursementAgent();
    if (null == finInstId) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
    if (null == cmbndId) {
      return EMPTY_STRING;
    }

    return cmbndId.getNm();
  }

  /**
   * Non-null address lines of the instructing reimbursement agent's combined id, in order.
   */
  @Override
  public List<String> getInstructingReimbursementAgentNameAndAddressPstlAdrAddressLine() {

    List<String> address = new ArrayList<String>();

    FinancialInstitutionIdentification5Choice finInstId =
        getInstructingReimbursementAgent();
    if (null == finInstId) {
      return address;
    }

    FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
    if (null == cmbndId) {
      return address;
    }

    PostalAddress1 postalAddress = cmbndId.getPstlAdr();
    if (null == postalAddress) {
      return address;
    }

    if (postalAddress.getAdrLineArray() != null) {
      for (int i = 0; i < postalAddress.getAdrLineArray().length; i++) {
        if (postalAddress.getAdrLineArray(i) != null) {
          address.add(postalAddress.getAdrLineArray(i));
        }
      }
    }
    return address;
  }

  /**
   * Country of the instructing reimbursement agent combined-id address.
   */
  @Override
  public String getInstructingReimbursementAgentNameAndAddressPstlAdrCountry() {
    FinancialInstitutionIdentification5Choice finInstId =
        getInstructingReimbursementAgent();
    if (null == finInstId) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
    if (null == cmbndId) {
      return EMPTY_STRING;
    }

    PostalAddress1 postalAddress = cmbndId.getPstlAdr();
    if (null == postalAddress) {
      return EMPTY_STRING;
    }

    return postalAddress.getCtry();
  }



	/**
	 * Postcode of that address; EMPTY_STRING when a level is missing, null when only the postcode
	 * is.
	 */
	@Override
	public String getInstructingReimbursementAgentNameAndAddressPstlAdrPostCode() {
		String postCode = EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstId = getInstructingReimbursementAgent();
		if (finInstId == null)
			return postCode;
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
			return postCode;
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
			return postCode;
		return postalAddress.getPstCd();
	}

	/**
	 * Town name of the instructing reimbursement agent combined-id address.
	 */
	@Override
	public String getInstructingReimbursementAgentNameAndAddressPstlAdrTownName() {
		String townName = EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstId = getInstructingReimbursementAgent();
		if (finInstId == null)
			return townName;
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
			return townName;
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
			return townName;
		return postalAddress.getTwnNm();
	}

	/**
	 * Id of the proprietary id held directly in the agent's FinInstnId, not inside the combined
	 * id.
	 */
	@Override
	public String getInstructingReimbursementAgentPrtryId() {
		String prtryId = EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstId = getInstructingReimbursementAgent();
		if (finInstId == null)
			return prtryId;
		GenericIdentification3 genId = finInstId.getPrtryId();
		if (genId == null)
			return prtryId;
		return genId.getId();
	}

	/**
	 * Issuer of the agent's direct proprietary id.
	 */
	@Override
	public String getInstructingReimbursementAgentPrtryIssr() {
		String prtryIssr = EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstId = getInstructingReimbursementAgent();
		if (finInstId == null)
			return prtryIssr;
		GenericIdentification3 genId = finInstId.getPrtryId();
		if (genId == null)
			return prtryIssr;
		return genId.getIssr();
	}

	/**
	 * Id of the proprietary id inside the instructing reimbursement agent's combined id.
	 */
	@Override
	public String getInstructingReimbursementAgentCmbndIdPrtryId() {
		String cmbndIdPrtryId = EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstId = getInstructingReimbursementAgent();
		if (finInstId == null)
			return cmbndIdPrtryId;
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
			return cmbndIdPrtryId;
		GenericIdentification3 genId = cmbndId.getPrtryId();
		if (genId == null)
			return cmbndIdPrtryId;
		return genId.getId();
	}

	/**
	 * Header service level code as text, EMPTY_STRING at each missing level;
	 * getServiceLevelCodeFromCdtTrfTxInf reads the first transaction instead.
	 */
	@Override
	public String getServiceLevelCode() {
		String cd = EMPTY_STRING;
		validateForHeader();
		GroupHeader2 groupHeader = getGroupHeader();
		PaymentTypeInformation3 paymentTypeInformation = groupHeader.getPmtTpInf();
		if (paymentTypeInformation == null)
			return cd;
		ServiceLevel2Choice serviceLevel = paymentTypeInformation.getSvcLvl();
		if (serviceLevel == null)
			return cd;
		ServiceLevel1Code.Enum code = serviceLevel.getCd();
		if (code == null)
			return cd;
		cd = code.toString();
		return cd;
	}

	/**
	 * Header proprietary service level, with EMPTY_STRING for every missing level including the
	 * value itself.
	 */
	@Override
	public String getServiceLevelProprietary() {
		String prtry = EMPTY_STRING;
		validateForHeader();
		GroupHeader2 groupHeader = getGroupHeader();
		PaymentTypeInformation3 paymentTypeInformation = groupHeader.getPmtTpInf();
		if (paymentTypeInformation == null)
			return prtry;
		ServiceLevel2Choice serviceLevel = paymentTypeInformation.getSvcLvl();
		if (serviceLevel == null)
			return prtry;
		prtry = serviceLevel.getPrtry();
		if (prtry == null)
			return EMPTY_STRING;
		return prtry;
	}

	/**
	 * Writes the service level on the first transaction's payment type, not the header, so
	 * getServiceLevelProprietary does not see it.
	 */
	@Override
	public void setServiceLevelPrtry(String prtry) {
		CreditTransferTransactionInformation2[] ctTxInf = getCreditTransferTransactionInformation(true);
		PaymentTypeInformation3 pmtTpInf = ctTxInf[0].getPmtTpInf();
		if (pmtTpInf == null) {
			pmtTpInf = ctTxInf[0].addNewPmtTpInf();
		}
		if (pmtTpInf.getSvcLvl() == null) {
			pmtTpInf.addNewSvcLvl();
		}

		pmtTpInf.getSvcLvl().setPrtry(prtry);
	}

	/**
	 * Writes the transaction-level service level code; forString yields null for text that is not
	 * a ServiceLevel1Code.
	 */
	@Override
	public void setServiceLevelCode(String code) {
		CreditTransferTransactionInformation2[] ctTxInf = getCreditTransferTransactionInformation(true);
		PaymentTypeInformation3 pmtTpInf = ctTxInf[0].getPmtTpInf();
		if (ctTxInf[0].getPmtTpInf() == null)
			pmtTpInf = ctTxInf[0].addNewPmtTpInf();
		if (pmtTpInf.getSvcLvl() == null) {
			pmtTpInf.addNewSvcLvl();
		}
		pmtTpInf.getSvcLvl().setCd(ServiceLevel1Code.Enum.forString(code));
	}

	/**
	 * Header category purpose code as text; getCategoryPurposeCodeFromCdtTrfTxInf reads the first
	 * transaction.
	 */
	@Override
	public String getCategoryPurposeCode() {
		String cd = EMPTY_STRING;
		validateForHeader();
		GroupHeader2 groupHeader = getGroupHeader();
		PaymentTypeInformation3 paymentTypeInformation = groupHeader.getPmtTpInf();
		if (paymentTypeInformation == null)
			return cd;
		PaymentCategoryPurpose1Code.Enum categoryPurpose = paymentTypeInformation.getCtgyPurp();
		if (categoryPurpose == null)
			return cd;
		cd = categoryPurpose.toString();
		return cd;
	}

	/**
	 * Writes the proprietary purpose on the first transaction, creating Purp when absent.
	 */
	@Override
	public void setPurposeProprietary(String prtry) {
		CreditTransferTransactionInformation2[] ctTxInf = getCreditTransferTransactionInformation(true);
		Purpose1Choice purpChoice = ctTxInf[0].getPurp();
		if (ctTxInf[0].getPurp() == null) {
			purpChoice = ctTxInf[0].addNewPurp();
		}
		purpChoice.setPrtry(prtry);
	}

	/**
	 * Sets PmtId/EndToEndId on the first transaction, creating the transaction and PmtId when
	 * needed.
	 */
	public void setEndToEndId(String endToEndId) {
		CreditTransferTransactionInformation2[] ctTxInf = getCreditTransferTransactionInformation(true);
		if (ctTxInf[0].getPmtId() == null) {
			ctTxInf[0].addNewPmtId();
		}
		ctTxInf[0].getPmtId().setEndToEndId(endToEndId);
	}

	/**
	 * Returns the Debtor Agent of the first transaction, adding one if it is
	 * missing.
	 * 
	 * @return Branch and Financial Identification 3.
	 */
	public BranchAndFinancialInstitutionIdentification3 getDbtrAgt() {
		// Passing true adds an empty transaction when there is none, so a debtor agent can always
		// be added to index 0.
		CreditTransferTransactionInformation2[] creditTransferTxArray = getCreditTransferTransactionInformation(true);
		if (creditTransferTxArray[0].getDbtrAgt() == null) {
			creditTransferTxArray[0].addNewDbtrAgt();
		}
		return creditTransferTxArray[0].getDbtrAgt();
	}

	/**
	 * Returns the first transaction's PmtId, creating the transaction and PmtId when absent, for
	 * callers that edit it directly.
	 */
	public PaymentIdentification2 getPaymentId() {
		CreditTransferTransactionInformation2[] creditTransferTxArray = getCreditTransferTransactionInformation(true);
		if (creditTransferTxArray[0].getPmtId() == null) {
			creditTransferTxArray[0].addNewPmtId();
		}
		return creditTransferTxArray[0].getPmtId();
	}

	/**
	 * Collects the non-blank RgltryDtls/Inf values of the first transaction's regulatory reporting
	 * entries in order. Returns null when there are no transactions, or when any entry lacks
	 * RgltryDtls, in which case values gathered so far are discarded.
	 */
	@Override
	public List<String> getRegulatoryReportingDetailsInformation() {
		List<String> regReportingList = new ArrayList<String>();

		CreditTransferTransactionInformation2[] cdtrTx = getCreditTransferTransactionInformation();
		if (cdtrTx == null)
			return null;

		RegulatoryReporting2[] regulatoryRep = cdtrTx[0].getRgltryRptgArray();
		if (regulatoryRep == null)
			return null;

		for (int i = 0; i < regulatoryRep.length; i++) {
			StructuredRegulatoryReporting2 structuredRegRep = regulatoryRep[i].getRgltryDtls();
			if (structuredRegRep == null)
				return null;
			if (!Text.isBlank(structuredRegRep.getInf())) {
				regReportingList.add(structuredRegRep.getInf());
			}
		}

		return regReportingList;
	}

	/**
	 * Passing true adds an empty transaction when there is none, after which the result is null.
	 */
	@Override
	public Calendar getSettlementTimeIndicationDbtDtTm() {
		CreditTransferTransactionInformation2[] creditTransferTxArray = getCreditTransferTransactionInformation(true);
		if (creditTransferTxArray[0].getSttlmTmIndctn() == null)
			return null;

		return creditTransferTxArray[0].getSttlmTmIndctn().getDbtDtTm();
	}

	/**
	 * Writes the debit time of the first transaction's settlement time indication, creating it
	 * when needed.
	 */
	@Override
	public void setSettlementTimeIndicationDbtDtTm(Calendar dbtDtTm) {
		CreditTransferTransactionInformation2[] creditTransferTxArray = getCreditTransferTransactionInformation(true);
		SettlementDateTimeIndication1 sttlmTmIndctn = creditTransferTxArray[0].getSttlmTmIndctn();
		if (sttlmTmIndctn == null)
			sttlmTmIndctn = creditTransferTxArray[0].addNewSttlmTmIndctn();

		sttlmTmIndctn.setDbtDtTm(dbtDtTm);
	}

	/**
	 * Credit time of the settlement time indication; like the debit getter it may add a
	 * transaction.
	 */
	@Override
	public Calendar getSettlementTimeIndicationCdtDtTm() {
		CreditTransferTransactionInformation2[] creditTransferTxArray = getCreditTransferTransactionInformation(true);
		if (creditTransferTxArray[0].getSttlmTmIndctn() == null)
			return null;

		return creditTransferTxArray[0].getSttlmTmIndctn().getCdtDtTm();
	}

	/**
	 * Writes the credit time of the settlement time indication on the first transaction.
	 */
	@Override
	public void setSettlementTimeIndicationCdtDtTm(Calendar cdtDtTm) {
		CreditTransferTransactionInformation2[] creditTransferTxArray = getCreditTransferTransactionInformation(true);
		SettlementDateTimeIndication1 sttlmTmIndctn = creditTransferTxArray[0].getSttlmTmIndctn();
		if (sttlmTmIndctn == null)
			sttlmTmIndctn = creditTransferTxArray[0].addNewSttlmTmIndctn();

		sttlmTmIndctn.setCdtDtTm(cdtDtTm);
	}

	/**
	 * CLS time of the first transaction's settlement time request, or null; may add a transaction.
	 */
	@Override
	public Calendar getSettlementTimeRequestCLSTm() {
		CreditTransferTransactionInformation2[] creditTransferTxArray = getCreditTransferTransactionInformation(true);
		if (creditTransferTxArray[0].getSttlmTmReq() == null)
			return null;

		return creditTransferTxArray[0].getSttlmTmReq().getCLSTm();
	}

	/**
	 * Writes the CLS time, creating the settlement time request when needed.
	 */
	@Override
	public void setSettlementTimeRequestCLSTime(Calendar clsTime) {
		CreditTransferTransactionInformation2[] creditTransferTxArray = getCreditTransferTransactionInformation(true);
		SettlementTimeRequest1 sttlmTmReq = creditTransferTxArray[0].getSttlmTmReq();
		if (sttlmTmReq == null)
			sttlmTmReq = creditTransferTxArray[0].addNewSttlmTmReq();

		sttlmTmReq.setCLSTm(clsTime);
	}

	/**
	 * One raw map per charge of the first transaction that has an amount, with "CurrencyCode"
	 * holding the currency text and "Amount" the BigDecimal value.
	 */
	@Override
	public List<Map> getChargesInformationMap() {
		List<Map> chargesInformation = new ArrayList<Map>();
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray == null || txInfArray.length <= 0)
			return chargesInformation;
		ChargesInformation1[] chargesAr = txInfArray[0].getChrgsInfArray();
		if (chargesAr == null || chargesAr.length <= 0)
			return chargesInformation;
		for (int i = 0; i < chargesAr.length; i++) {
			ChargesInformation1 charge = chargesAr[i];
			CurrencyAndAmount curAmt = charge.getChrgsAmt();
			if (curAmt != null) {
				Map map = new HashMap();
				map.put("CurrencyCode", curAmt.getCcy());
				map.put("Amount", curAmt.getBigDecimalValue());
				chargesInformation.add(map);
			}
		}
		return chargesInformation;
	}

	/**
	 * Category purpose code of the first transaction as text, EMPTY_STRING when missing.
	 */
	@Override
	public String getCategoryPurposeCodeFromCdtTrfTxInf() {
		String cd = EMPTY_STRING;
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		PaymentTypeInformation3 paymentTypeInformation = txInfArray[0].getPmtTpInf();
		if (paymentTypeInformation == null)
			return cd;
		PaymentCategoryPurpose1Code.Enum categoryPurpose = paymentTypeInformation.getCtgyPurp();
		if (categoryPurpose == null)
			return cd;
		cd = categoryPurpose.toString();
		return cd;
	}

	/**
	 * Service level code of the first transaction as text, EMPTY_STRING when missing.
	 */
	@Override
	public String getServiceLevelCodeFromCdtTrfTxInf() {
		String cd = EMPTY_STRING;
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		PaymentTypeInformation3 paymentTypeInformation = txInfArray[0].getPmtTpInf();
		if (paymentTypeInformation == null)
			return cd;
		ServiceLevel2Choice serviceLevel = paymentTypeInformation.getSvcLvl();
		if (serviceLevel == null)
			return cd;
		ServiceLevel1Code.Enum code = serviceLevel.getCd();
		if (code == null)
			return cd;
		cd = code.toString();
		return cd;
	}

	/**
	 * Writes BtchBookg on the header, adding the header if needed.
	 */
	@Override
	public void setBatchBooking(boolean batchBooking) {
		getGroupHeader().setBtchBookg(batchBooking);
	}

	/**
	 * Country of the debtor agent combined-id address.
	 */
	@Override
	public String getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
		FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return EMPTY_STRING;
		return pstlAdr.getCtry();
	}

	/**
	 * Country of the creditor agent combined-id address.
	 */
	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return EMPTY_STRING;
		return pstlAdr.getCtry();
	}

	/**
	 * Town name of the creditor agent combined-id address.
	 */
	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return EMPTY_STRING;
		return pstlAdr.getTwnNm();
	}

	/**
	 * Building number of the creditor agent combined-id address.
	 */
	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrBldgNb() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return EMPTY_STRING;
		return pstlAdr.getBldgNb();
	}

	/**
	 * Street name of the creditor agent combined-id address.
	 */
	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrStrtNm() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return EMPTY_STRING;
		return pstlAdr.getStrtNm();
	}

	/**
	 * Postcode of the creditor agent combined-id address.
	 */
	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return EMPTY_STRING;
		return pstlAdr.getPstCd();
	}

	/**
	 * Creditor address country; returns null, not EMPTY_STRING, at every missing level.
	 */
	@Override
	public String getCdtrPstlAdrCtry() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return null;
		PartyIdentification8 cdtr = txInfArray[0].getCdtr();
		if (cdtr == null)
			return null;
		PostalAddress1 pstlAdr = cdtr.getPstlAdr();
		if (pstlAdr == null)
			return null;
		return pstlAdr.getCtry();
	}

	/**
	 * Debtor address country; null at every missing level.
	 */
	@Override
	public String getDbtrPstlAdrCtry() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return null;
		PartyIdentification8 dbtr = txInfArray[0].getDbtr();
		if (dbtr == null)
			return null;
		PostalAddress1 pstlAdr = dbtr.getPstlAdr();
		if (pstlAdr == null)
			return null;
		return pstlAdr.getCtry();
	}

	/**
	 * Country of the previous instructing agent combined-id address; null at every missing level.
	 */
	@Override
	public String getPrvsInstgAgtCmbndIdPstlAdrCtry() {
		FinancialInstitutionIdentification3 cmbndId = getPrvsInstAgtFinInstnIdCmbndId(false);
		if (cmbndId == null)
			return null;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return null;
		return pstlAdr.getCtry();
	}

	/**
	 * Alias of getCdtridPrvtIdOthrId.
	 */
	@Override
	public String getCdtrIdPrvtIdOthrId() {
		return getCdtridPrvtIdOthrId();
	}

	/**
	 * Alias of getCdtridPrvtIdDrvrsLicNb.
	 */
	@Override
	public String getCdtrIdPrvtIdDrvrsLicNb() {
		return getCdtridPrvtIdDrvrsLicNb();
	}

	/**
	 * Sets the customer number on the debtor's first private id.
	 */
	@Override
	public void setDbtrCstmrNb(String customerNb) {
		PersonIdentification3[] prvtIdArray = getDbtrIdPrvtIdArray(true);
		prvtIdArray[0].setCstmrNb(customerNb);
	}

	/**
	 * Sets the identity card number on the debtor's first private id.
	 */
	@Override
	public void setDbtrIdntyCardNb(String idntyCardNb) {
		PersonIdentification3[] prvtIdArray = getDbtrIdPrvtIdArray(true);
		prvtIdArray[0].setIdntyCardNb(idntyCardNb);
	}

	/**
	 * Sets the social security number on the debtor's first private id.
	 */
	@Override
	public void setDbtrSclSctyNb(String sclSctyNb) {
		PersonIdentification3[] prvtIdArray = getDbtrIdPrvtIdArray(true);
		prvtIdArray[0].setSclSctyNb(sclSctyNb);
	}

	/**
	 * Writes the category purpose code on the first transaction; forString yields null for text
	 * that is not a code.
	 */
	@Override
	public void setCategoryPurposeCodeFromCdtTrfTxInf(String code) {
		CreditTransferTransactionInformation2[] ctTxInf = getCreditTransferTransactionInformation(true);
		PaymentTypeInformation3 pmtTpInf = ctTxInf[0].getPmtTpInf();
		if (pmtTpInf == null) {
			pmtTpInf = ctTxInf[0].addNewPmtTpInf();
		}

		pmtTpInf.setCtgyPurp(PaymentCategoryPurpose1Code.Enum.forString(code));
	}

	/**
	 * Sets the debtor account IBAN, creating the transaction, account and Id when needed.
	 */
	@Override
	public void setDbtrAcctIdIBAN(String iban) {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		CashAccount7 dbtrAcct = txInfArray[0].getDbtrAcct();
		if (dbtrAcct == null)
			dbtrAcct = txInfArray[0].addNewDbtrAcct();
		AccountIdentification3Choice dbtrAcctId = dbtrAcct.getId();
		if (dbtrAcctId == null)
			dbtrAcctId = dbtrAcct.addNewId();
		dbtrAcctId.setIBAN(iban);
	}



    /**
     * Sets the creditor account IBAN, creating each level.
     */
    @Override
    public void setCdtrAcctIdIBAN(final String idIban) {
        final CreditTransferTransactionInformation2[] ctTxInf = getCreditTransferTransactionInformation(true);
        CashAccount7 ca = ctTxInf[0].getCdtrAcct();
        if (ca == null) {
            ca = ctTxInf[0].addNewCdtrAcct();
        }

        AccountIdentification3Choice acctId = ca.getId();
        if (acctId == null) {
            acctId = ca.addNewId();
        }

        acctId.setIBAN(idIban);
    }

    /**
     * Stores the value as the IBAN of the header instructed reimbursement agent account, creating
     * SttlmInf, the account and Id.
     */
    @Override
    public void setInstdRmbrsmtAgtAcct(final String id) {
        final GroupHeader2 gh = getGroupHeader();
        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        CashAccount7 ca = sttlmtInf.getInstdRmbrsmntAgtAcct();
        if (ca == null) {
            ca = sttlmtInf.addNewInstdRmbrsmntAgtAcct();
        }

        AccountIdentification3Choice acctId = ca.getId();
        if (acctId == null) {
            acctId = ca.addNewId();
        }

        acctId.setIBAN(id);
    }

    /**
     * Adds a new PrtryAcct on every call rather than reusing an existing one.
     */
    @Override
    public void setInstdRmbrsmtAgtAcctIdPrtryId(final String id) {
        final GroupHeader2 gh = getGroupHeader();
        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        CashAccount7 ca = sttlmtInf.getInstdRmbrsmntAgtAcct();
        if (ca == null) {
            ca = sttlmtInf.addNewInstdRmbrsmntAgtAcct();
        }

        AccountIdentification3Choice acctId = ca.getId();
        if (acctId == null) {
            acctId = ca.addNewId();
        }

        final SimpleIdentificationInformation2 identificationNumber = acctId.addNewPrtryAcct();

        identificationNumber.setId(id);
    }

    /**
     * Writes the id to the instructed reimbursement agent's BrnchId, not its FinInstnId.
     */
    @Override
    public void setInstdRmbrsmtAgt(final String id) {
        final GroupHeader2 gh = getGroupHeader();
        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
        }

        BranchData bd = bfid.getBrnchId();
        if (bd == null) {
            bd = bfid.addNewBrnchId();
        }

        bd.setId(id);
    }

    /**
     * Appends a new regulatory reporting entry on every call, using the no-argument lookup, so a
     * transaction must already exist. A fresh entry has no RgltryDtls, so it is added before Inf
     * is written.
     */
    @Override
    public void setRegulatoryReportingDetailsInformation(final String regDetails) {
        final CreditTransferTransactionInformation2[] cdtrTx = getCreditTransferTransactionInformation();

        final RegulatoryReporting2 regulatoryRep = cdtrTx[0].addNewRgltryRptg();

        StructuredRegulatoryReporting2 structuredRegRep = regulatoryRep.getRgltryDtls();
        if (structuredRegRep == null) {
            structuredRegRep = regulatoryRep.addNewRgltryDtls();
        }

        structuredRegRep.setInf(regDetails);
    }

    /**
     * Writes the text as the name in the previous instructing agent's FinInstnId/NmAndAdr,
     * creating each level; no transaction is created, so one must exist.
     */
    @Override
    public void setTxPreviousInstructingAgent(final String sndrToRcvr) {
        final CreditTransferTransactionInformation2[] cdtrTx = getCreditTransferTransactionInformation();
        BranchAndFinancialInstitutionIdentification3 bfid = cdtrTx[0].getPrvsInstgAgt();
        if (bfid == null) {
            bfid = cdtrTx[0].addNewPrvsInstgAgt();
        }

        FinancialInstitutionIdentification5Choice fid = bfid.getFinInstnId();
        if (fid == null) {
            fid = bfid.addNewFinInstnId();
        }

        NameAndAddress7 nameAddr = fid.getNmAndAdr();
        if (nameAddr == null) {
            nameAddr = fid.addNewNmAndAdr();
        }
        fid.getNmAndAdr().setNm(sndrToRcvr);

        nameAddr.setNm(sndrToRcvr);
    }

    /**
     * Stores the value as the IBAN of the header third reimbursement agent account, creating each
     * level.
     */
    @Override
    public void setThirdReimbursementAgentAccount(final String ptyId) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();

        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        CashAccount7 ca = sttlmtInf.getThrdRmbrsmntAgtAcct();

        if (ca == null) {
            ca = sttlmtInf.addNewThrdRmbrsmntAgtAcct();
        }

        AccountIdentification3Choice acctId = ca.getId();
        if (acctId == null) {
            acctId = ca.addNewId();
        }

        acctId.setIBAN(ptyId);
    }

    /**
     * Writes the direct FinInstnId BIC of the third reimbursement agent;
     * getThirdReimbursementAgentBIC reads the combined-id BIC.
     */
    @Override
    public void setThirdReimbursementAgentBIC(final String bic) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();

        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfId = sttlmtInf.getThrdRmbrsmntAgt();
        if (bfId == null) {
            bfId = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finId = bfId.getFinInstnId();
        if (finId == null) {
            finId = bfId.addNewFinInstnId();
        }

        finId.setBIC(bic);
    }

    /**
     * forString maps the text to a SettlementMethod1Code constant; text that is not a code yields
     * null, unlike setSettlementMethod which defaults to INDA.
     */
    @Override
    public void setSttlmtInfSttlmtMtd(final String settlementMethod) {
        validateForHeader();

        final GroupHeader2 grpHdr = getGroupHeader();
        SettlementInformation1 settlementInformation = grpHdr.getSttlmInf();
        if (settlementInformation == null)
            settlementInformation = grpHdr.addNewSttlmInf();

        settlementInformation.setSttlmMtd(SettlementMethod1Code.Enum.forString(settlementMethod));
    }

    /**
     * Direct FinInstnId BIC of the debtor agent; uses the no-argument lookup, so a transaction
     * must exist.
     */
    @Override
    public void setDbtrAgtFinInstnIdBic(final String bic) {
        final CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();

        BranchAndFinancialInstitutionIdentification3 bfid = ctTrfTxInf[0].getDbtrAgt();
        if (bfid == null) {
            bfid = ctTrfTxInf[0].addNewDbtrAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = bfid.getFinInstnId();
        if (finInstId == null) {
            finInstId = bfid.addNewFinInstnId();
        }
        finInstId.setBIC(bic);
    }

    /**
     * Direct FinInstnId BIC of the creditor agent; a transaction must exist.
     */
    @Override
    public void setCdtrAgtFinInstnIdBic(final String bic) {
        final CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();
        BranchAndFinancialInstitutionIdentification3 bfid = ctTrfTxInf[0].getCdtrAgt();
        if (bfid == null) {
            bfid = ctTrfTxInf[0].addNewCdtrAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = bfid.getFinInstnId();
        if (finInstId == null) {
            finInstId = bfid.addNewFinInstnId();
        }
        finInstId.setBIC(bic);
    }

    /**
     * Writes the creditor agent's branch id, creating the agent and BrnchId; a transaction must
     * exist.
     */
    @Override
    public void setCdtrAgtBrnchId(final String id) {
        final CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();

        BranchAndFinancialInstitutionIdentification3 bfid = ctTrfTxInf[0].getCdtrAgt();
        if (bfid == null) {
            bfid = ctTrfTxInf[0].addNewCdtrAgt();
        }

        BranchData brData = bfid.getBrnchId();

        if (brData == null) {
            brData = bfid.addNewBrnchId();
        }

        brData.setId(id);
    }

    /**
     * Creates BrnchId even when both values are blank, then writes only the non-blank id and name.
     */
    @Override
    public void setCdtrAgtBrnchIdIdNm(final String id, final String nm) {
        final CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();
        BranchAndFinancialInstitutionIdentification3 bfid = ctTrfTxInf[0].getCdtrAgt();
        if (bfid == null) {
            bfid = ctTrfTxInf[0].addNewCdtrAgt();
        }

        BranchData brData = bfid.getBrnchId();

        if (brData == null) {
            brData = bfid.addNewBrnchId();
        }

        if (!Text.isBlank(id)) {
            bfid.getBrnchId().setId(id);
        }
        if (!Text.isBlank(nm)) {
            bfid.getBrnchId().setNm(nm);
        }
    }

    /*
     * 
     * Instructing Reimbursement Agents Account Getters and Setters
     */
    @Override
    public void setInstructingReimbursementAgentAccountIdProprietaryId(final String acct) {
        // Adds a new PrtryAcct on each call under the instructing reimbursement agent account,
        // creating the account and its Id first.
        final GroupHeader2 gh = getGroupHeader();
        SettlementInformation1 sttlmtInf = gh.getSttlmInf();

        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        final CashAccount7 ca = sttlmtInf.getInstgRmbrsmntAgtAcct();
        if (ca == null) {
            sttlmtInf.addNewInstgRmbrsmntAgtAcct();
        }

        AccountIdentification3Choice acctId = sttlmtInf.getInstgRmbrsmntAgtAcct().getId();
        if (acctId == null) {
            acctId = sttlmtInf.getInstgRmbrsmntAgtAcct().addNewId();
        }

        final SimpleIdentificationInformation2 identificationNumber = acctId.addNewPrtryAcct();

        identificationNumber.setId(acct);
    }

    @Override
    public void setInstructingReimbursementAgentAccount(final String acct) {
        // Stores the value as the IBAN of the instructing reimbursement agent account, creating
        // SttlmInf, the account and Id.
        final GroupHeader2 gh = getGroupHeader();
        SettlementInformation1 sttlmtInf = gh.getSttlmInf();

        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        final CashAccount7 ca = sttlmtInf.getInstgRmbrsmntAgtAcct();
        if (ca == null) {
            sttlmtInf.addNewInstgRmbrsmntAgtAcct();
        }

        final AccountIdentification3Choice acctId = sttlmtInf.getInstgRmbrsmntAgtAcct().getId();
        if (acctId == null) {
            sttlmtInf.getInstgRmbrsmntAgtAcct().addNewId();
        }
        sttlmtInf.getInstgRmbrsmntAgtAcct().getId().setIBAN(acct);
    }

    /**
     * Runs validateForHeader and returns the header instructing reimbursement agent account, or
     * null when SttlmInf or the account is missing.
     */
    private CashAccount7 getInstructingReimbursementAgentAccount() {
        validateForHeader();
        // get instructing reimbursement agent account
        final GroupHeader2 groupHeader = getGroupHeader();
        final SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
        if (settlementInformation == null)
            return null;

        final CashAccount7 instgRmbrsmntAgtAcct = settlementInformation.getInstgRmbrsmntAgtAcct();
        if (instgRmbrsmntAgtAcct == null)
            return null;

        return instgRmbrsmntAgtAcct;
    }

    /**
     * True when the header settlement information names an instructing reimbursement agent.
     */
    @Override
    public boolean hasInstructingReimbursementAgent() {
        final SettlementInformation1 settlementInformation = getSettlementInfo();
        if (settlementInformation == null)
            return false;

        final BranchAndFinancialInstitutionIdentification3 instgRmbrsmntAgt = settlementInformation
                .getInstgRmbrsmntAgt();
        if (instgRmbrsmntAgt == null)
            return false;

        return true;

    }

    /**
     * True when the header has an instructing reimbursement agent account.
     */
    @Override
    public boolean hasInstructingReimbursementAgentAccount() {
        final CashAccount7 finInstId = getInstructingReimbursementAgentAccount();
        if (finInstId == null)
            return false;

        return true;
    }

    /**
     * IBAN of the instructing reimbursement agent account; may be null when Id exists without one.
     */
    @Override
    public String getInstructingReimbursementAgentAccountIdIBAN() {
        final CashAccount7 finInstId = getInstructingReimbursementAgentAccount();
        if (finInstId == null)
            return EMPTY_STRING;

        final AccountIdentification3Choice id = finInstId.getId();
        if (id == null)
            return EMPTY_STRING;

        return id.getIBAN();
    }

    /**
     * BBAN of the instructing reimbursement agent account.
     */
    @Override
    public String getInstructingReimbursementAgentAccountIdBBAN() {
        final CashAccount7 finInstId = getInstructingReimbursementAgentAccount();
        if (finInstId == null)
            return EMPTY_STRING;

        final AccountIdentification3Choice id = finInstId.getId();
        if (id == null)
            return EMPTY_STRING;

        return id.getBBAN();
    }

    /**
     * UPIC of the instructing reimbursement agent account.
     */
    @Override
    public String getInstructingReimbursementAgentAccountIdUPIC() {
        final CashAccount7 finInstId = getInstructingReimbursementAgentAccount();
        if (finInstId == null)
            return EMPTY_STRING;

        final AccountIdentification3Choice id = finInstId.getId();
        if (id == null)
            return EMPTY_STRING;

        return id.getUPIC();
    }

    /**
     * Proprietary account id of the instructing reimbursement agent account, EMPTY_STRING when
     * missing.
     */
    @Override
    public String getInstructingReimbursementAgentAccountIdPrtryAcctId() {
        final CashAccount7 finInstId = getInstructingReimbursementAgentAccount();
        if (finInstId == null)
            return EMPTY_STRING;

        final AccountIdentification3Choice id = finInstId.getId();
        if (id == null)
            return EMPTY_STRING;

        final SimpleIdentificationInformation2 prtryAcct = id.getPrtryAcct();
        if (prtryAcct == null)
            return EMPTY_STRING;

        return prtryAcct.getId();
    }

    /**
     * Passing true adds an empty transaction when there is none, after which no account is found.
     */
    private CashAccount7 getDbtrAgtAcct() {
        final CreditTransferTransactionInformation2[] creditTransferTxArray = getCreditTransferTransactionInformation(
                true);

        if (creditTransferTxArray[0].getDbtrAgtAcct() == null) {
            return null;
        }
        return creditTransferTxArray[0].getDbtrAgtAcct();
    }

    /**
     * True when the first transaction has a debtor agent account; may add a transaction through
     * getDbtrAgtAcct.
     */
    @Override
    public boolean hasDbtrAgtAcct() {
        final CashAccount7 dbtrAgtAcct = getDbtrAgtAcct();
        if (dbtrAgtAcct != null) {
            return true;
        }
        return false;
    }

    // Instructing Reimbursement Agent Name And Address Fields

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrBuildingNumber() {
        // Building number of the instructing reimbursement agent combined-id address.
        final FinancialInstitutionIdentification5Choice finInstId = getInstructingReimbursementAgent();
        if (finInstId == null)
            return EMPTY_STRING;

        final FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();

        if (cmbndId == null)
            return EMPTY_STRING;

        final PostalAddress1 postalAddress = cmbndId.getPstlAdr();

        if (postalAddress == null)
            return EMPTY_STRING;

        return postalAddress.getBldgNb();

    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrStreetName() {
        // Street name of the instructing reimbursement agent combined-id address.
        final FinancialInstitutionIdentification5Choice finInstId = getInstructingReimbursementAgent();
        if (finInstId == null)
            return EMPTY_STRING;

        final FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
        if (cmbndId == null)
            return EMPTY_STRING;

        final PostalAddress1 postalAddress = cmbndId.getPstlAdr();
        if (postalAddress == null)
            return EMPTY_STRING;
        return postalAddress.getStrtNm();

    }

    /*
     * 
     * Debtor Agent Combined Id Getters
     * 
     */
    @Override
    public String getDbtrAgtCmbndIdClrsysMmbPrtry() {
        // Proprietary clearing member value of the debtor agent's combined id.
        final FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
        if (cmbndId == null)
            return EMPTY_STRING;

        final ClearingSystemMemberIdentification3Choice clrsysMmbId = cmbndId.getClrSysMmbId();
        if (clrsysMmbId == null)
            return EMPTY_STRING;

        return clrsysMmbId.getPrtry();
    }

    @Override
    public String getDbtrAgtCmbndIdPrtryId() {
        // Id of the proprietary id inside the debtor agent's combined id.
        final FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
        if (cmbndId == null)
            return EMPTY_STRING;

        final GenericIdentification3 clrsysMmbId = cmbndId.getPrtryId();
        if (clrsysMmbId == null)
            return EMPTY_STRING;

        return clrsysMmbId.getId();
    }

    /*
     * 
     * Debtor Agent Financial Institution Postal Address Getters
     */
    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrPostCode() {
        // Postcode of the debtor agent combined-id address.
        final FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
        if (cmbndId == null)
            return EMPTY_STRING;

        final PostalAddress1 pstlAdr = cmbndId.getPstlAdr();

        if (pstlAdr == null)
            return EMPTY_STRING;

        return pstlAdr.getPstCd();
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrTownName() {
        // Town name of the debtor agent combined-id address.
        final FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
        if (cmbndId == null)
            return EMPTY_STRING;

        final PostalAddress1 pstlAdr = cmbndId.getPstlAdr();

        if (pstlAdr == null)
            return EMPTY_STRING;

        return pstlAdr.getTwnNm();
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrBuildingNumber() {
        // Building number of the debtor agent combined-id address.
        final FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
        if (cmbndId == null)
            return EMPTY_STRING;

        final PostalAddress1 pstlAdr = cmbndId.getPstlAdr();

        if (pstlAdr == null)
            return EMPTY_STRING;

        return pstlAdr.getBldgNb();
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrStreetName() {
        // Street name of the debtor agent combined-id address.
        final FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();

        if (cmbndId == null)
            return EMPTY_STRING;

        final PostalAddress1 pstlAdr = cmbndId.getPstlAdr();

        if (pstlAdr == null)
            return EMPTY_STRING;

        return pstlAdr.getStrtNm();
    }

    /*
     * 
     * Debtor Agent Account Identification Getters
     * 
     */
    @Override
    public String getDbtrAgtAcctIdIBAN() {
        // IBAN of the first transaction's debtor agent account.
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

        if (txInfArray == null || txInfArray.length == 0) {
            return EMPTY_STRING;
        }

        final CashAccount7 acct = txInfArray[0].getDbtrAgtAcct();

        if (acct == null) {
            return EMPTY_STRING;
        }

        final AccountIdentification3Choice acctId = acct.getId();

        if (acctId == null) {
            return EMPTY_STRING;
        }

        return acctId.getIBAN();
    }

    @Override
    public String getDbtrAgtAcctIdBBAN() {
        // BBAN of the debtor agent account.
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

        if (txInfArray == null || txInfArray.length == 0) {
            return EMPTY_STRING;
        }

        final CashAccount7 acct = txInfArray[0].getDbtrAgtAcct();

        if (acct == null) {
            return EMPTY_STRING;
        }

        final AccountIdentification3Choice acctId = acct.getId();

        if (acctId == null) {
            return EMPTY_STRING;
        }

        return acctId.getBBAN();
    }

    @Override
    public String getDbtrAgtAcctIdUPIC() {
        // UPIC of the debtor agent account.
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

        if (txInfArray == null || txInfArray.length == 0) {
            return EMPTY_STRING;
        }

        final CashAccount7 acct = txInfArray[0].getDbtrAgtAcct();

        if (acct == null) {
            return EMPTY_STRING;
        }

        final AccountIdentification3Choice acctId = acct.getId();

        if (acctId == null) {
            return EMPTY_STRING;
        }

        return acctId.getUPIC();
    }

    /**
     * Runs validateForHeader and returns the header instructed reimbursement agent account, or
     * null.
     */
    private CashAccount7 getInstructedReimbursementAgentAccount() {
        validateForHeader();
        // get instructed reimbursement agent account
        final GroupHeader2 groupHeader = getGroupHeader();
        final SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
        if (settlementInformation == null)
            return null;

        final CashAccount7 instdRmbrsmntAgtAcct = settlementInformation.getInstdRmbrsmntAgtAcct();
        if (instdRmbrsmntAgtAcct == null)
            return null;

        return instdRmbrsmntAgtAcct;
    }

    /**
     * True when the header settlement information names an instructed reimbursement agent.
     */
    @Override
    public boolean hasInstructedReimbursementAgent() {
        final SettlementInformation1 settlementInformation = getSettlementInfo();
        if (settlementInformation == null)
            return false;

        final BranchAndFinancialInstitutionIdentification3 instdRmbrsmntAgt = settlementInformation
                .getInstdRmbrsmntAgt();
        if (instdRmbrsmntAgt == null)
            return false;

        return true;

    }

    /**
     * True when the header has an instructed reimbursement agent account.
     */
    @Override
    public boolean hasInstructedReimbursementAgentAccount() {
        final CashAccount7 acct = getInstructedReimbursementAgentAccount();
        if (acct == null)
            return false;

        return true;
    }



	@Override
	public String getInstructedReimbursementAgentAccountIdIBAN()
	{
		// IBAN of the instructed reimbursement agent account.
		CashAccount7 acct = getInstructedReimbursementAgentAccount();
		if (acct == null)
		{
			return EMPTY_STRING;
		}
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
		{
			return EMPTY_STRING;
		}
		return acctId.getIBAN();
	}

	@Override
	public String getInstructedReimbursementAgentAccountIdBBAN()
	{
		// BBAN of the instructed reimbursement agent account.
		CashAccount7 acct = getInstructedReimbursementAgentAccount();
		if (acct == null)
		{
			return EMPTY_STRING;
		}
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
		{
			return EMPTY_STRING;
		}
		return acctId.getBBAN();
	}

	@Override
	public String getInstructedReimbursementAgentAccountIdUPIC()
	{
		// UPIC of the instructed reimbursement agent account.
		CashAccount7 acct = getInstructedReimbursementAgentAccount();
		if (acct == null)
		{
			return EMPTY_STRING;
		}
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
		{
			return EMPTY_STRING;
		}
		return acctId.getUPIC();
	}

	@Override
	public String getInstructedReimbursementAgentAccountIdPrtryAcctId()
	{
		// Proprietary account id of the instructed reimbursement agent account, EMPTY_STRING when
		// missing.
		CashAccount7 acct = getInstructedReimbursementAgentAccount();
		if (acct == null)
		{
			return EMPTY_STRING;
		}
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
		{
			return EMPTY_STRING;
		}
		SimpleIdentificationInformation2 prtryAcct = acctId.getPrtryAcct();
		if (prtryAcct == null)
		{
			return EMPTY_STRING;
		}
		return prtryAcct.getId();
	}

	/**
	 * Path to the instructed reimbursement agent's FinInstnId under the header SttlmInf; null at
	 * the first missing level.
	 */
	private FinancialInstitutionIdentification5Choice getInstructedReimbursementAgent()
	{
		SettlementInformation1 settlementInformation = getSettlementInfo();
		if (settlementInformation == null)
		{
			return null;
		}
		BranchAndFinancialInstitutionIdentification3 instdRmbrsmntAgt = settlementInformation.getInstdRmbrsmntAgt();
		if (instdRmbrsmntAgt == null)
		{
			return null;
		}
		FinancialInstitutionIdentification5Choice finInstId = instdRmbrsmntAgt.getFinInstnId();
		if (finInstId == null)
		{
			return null;
		}
		return finInstId;
	}

	@Override
	public String getInstructedReimbursementAgentCombinedIdBIC()
	{
		// Direct BIC first, then the combined-id BIC; EMPTY_STRING when neither path exists.
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		String bic = finInstId.getBIC();
		// fall back to the BIC of the combined identification
		if (Text.isBlank(bic))
		{
			FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
			if (cmbndId == null)
			{
				return EMPTY_STRING;
			}
			bic = cmbndId.getBIC();
		}
		return bic;
	}

	@Override
	public String getInstructedReimbursementAgentClearingSystemMemberId()
	{
		// Clearing member id inside the instructed reimbursement agent's combined id.
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		ClearingSystemMemberIdentification3Choice clrSysMmb = cmbndId.getClrSysMmbId();
		if (clrSysMmb == null)
		{
			return EMPTY_STRING;
		}
		return clrSysMmb.getId();
	}

	@Override
	public String getInstructedReimbursementAgentClearingSystemMemberPrtry()
	{
		// Proprietary clearing member value inside the instructed reimbursement agent's combined
		// id.
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		ClearingSystemMemberIdentification3Choice clrSysMmb = cmbndId.getClrSysMmbId();
		if (clrSysMmb == null)
		{
			return EMPTY_STRING;
		}
		return clrSysMmb.getPrtry();
	}

	@Override
	public String getInstructedReimbursementAgentCombinedIdNm()
	{
		// Combined-id name of the instructed reimbursement agent.
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		return cmbndId.getNm();
	}

	@Override
	public List<String> getInstructedReimbursementAgentNameAndAddressPstlAdrAddressLine()
	{
		// Non-null address lines of the instructed reimbursement agent's combined id, in order.
		List<String> address = new ArrayList<String>();

		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return address;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return address;
		}
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
		{
			return address;
		}
		if (postalAddress.getAdrLineArray() != null)
		{
			for (int i=0;i<postalAddress.getAdrLineArray().length;i++)
			{
				if (postalAddress.getAdrLineArray(i) != null)
				{
					address.add(postalAddress.getAdrLineArray(i));
				}
			}
		}
		return address;
	}

	@Override
	public String getInstructedReimbursementAgentNameAndAddressPstlAdrCountry()
	{
		// Country of the instructed reimbursement agent combined-id address.
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
		{
			return EMPTY_STRING;
		}
		return pstlAdr.getCtry();
	}

	@Override
	public String getInstructedReimbursementAgentNameAndAddressPstlAdrPostCode()
	{
		// Postcode of the instructed reimbursement agent combined-id address.
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
		{
			return EMPTY_STRING;
		}
		return pstlAdr.getPstCd();
	}

	@Override
	public String getInstructedReimbursementAgentNameAndAddressPstlAdrTownName()
	{
		// Town name of the instructed reimbursement agent combined-id address.
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
		{
			return EMPTY_STRING;
		}
		return pstlAdr.getTwnNm();
	}

	@Override
	public String getInstructedReimbursementAgentNameAndAddressPstlAdrBuildingNumber()
	{
		// Building number of the instructed reimbursement agent combined-id address.
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
		{
			return EMPTY_STRING;
		}
		return pstlAdr.getBldgNb();
	}

	@Override
	public String getInstructedReimbursementAgentNameAndAddressPstlAdrStreetName()
	{
		// Street name of the instructed reimbursement agent combined-id address.
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
		{
			return EMPTY_STRING;
		}
		return pstlAdr.getStrtNm();
	}

	@Override
	public String getInstructedReimbursementAgentPrtryId()
	{
		// Id of the proprietary id held directly in the instructed reimbursement agent's
		// FinInstnId.
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		GenericIdentification3 prtryId = finInstId.getPrtryId();
		if (prtryId == null)
		{
			return EMPTY_STRING;
		}
		return prtryId.getId();
	}

	@Override
	public String getInstructedReimbursementAgentCmbndIdPrtryId()
	{
		// Id of the proprietary id inside the instructed reimbursement agent's combined id.
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		GenericIdentification3 prtryId = cmbndId.getPrtryId();
		if (prtryId == null)
		{
			return EMPTY_STRING;
		}
		return prtryId.getId();
	}

	/**
	 * Runs validateForHeader and returns the third reimbursement agent's FinInstnId, or null at
	 * the first missing level.
	 */
	private FinancialInstitutionIdentification5Choice getThirdReimbursementAgent() {
		validateForHeader();
		GroupHeader2 groupHeader = getGroupHeader();
		SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
		if (settlementInformation == null)
		{
			return null;
		}
		BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = settlementInformation.getThrdRmbrsmntAgt();
		if (thrdRmbrsmntAgt == null)
		{
			return null;
		}
		FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
		if (finInstId == null)
		{
			return null;
		}
		return finInstId;
	}

	@Override
	public List<String> getThirdReimbursementAgentPstlAdrAddressLine()
	{
		// Non-null address lines of the third reimbursement agent's combined id, in order.
		List<String> address = new ArrayList<String>();

		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return address;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return address;
		}
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
		{
			return address;
		}
		if (postalAddress.getAdrLineArray() != null)
		{
			for (int i=0;i<postalAddress.getAdrLineArray().length;i++)
			{
				if (postalAddress.getAdrLineArray(i) != null)
				{
					address.add(postalAddress.getAdrLineArray(i));
				}
			}
		}
		return address;
	}

	@Override
	public String getThirdReimbursementAgentClearingSystemMemberId()
	{
		// Clearing member id inside the third reimbursement agent's combined id.
		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		ClearingSystemMemberIdentification3Choice clrSysMmb = cmbndId.getClrSysMmbId();
		if (clrSysMmb == null)
		{
			return EMPTY_STRING;
		}
		return clrSysMmb.getId();
	}

	@Override
	public String getThirdReimbursementAgentClearingSystemMemberPrtry()
	{
		// Proprietary clearing member value inside the third reimbursement agent's combined id.
		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		ClearingSystemMemberIdentification3Choice clrSysMmb = cmbndId.getClrSysMmbId();
		if (clrSysMmb == null)
		{
			return EMPTY_STRING;
		}
		return clrSysMmb.getPrtry();
	}

	@Override
	public String getThirdReimbursementAgentCombinedIdNm()
	{
		// Combined-id name of the third reimbursement agent.
		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		return cmbndId.getNm();
	}

	@Override
	public String getThirdReimbursementAgentCmbndIdPrtryId()
	{
		// Proprietary id inside the third reimbursement agent's combined id.
		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		GenericIdentification3 prtryId = cmbndId.getPrtryId();
		if (prtryId == null)
		{
			return EMPTY_STRING;
		}
		return prtryId.getId();
	}

	@Override
	public String getThirdReimbursementAgentPstlAdrCountry()
	{
		// Country of the third reimbursement agent combined-id address.
		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
		{
			return EMPTY_STRING;
		}
		return postalAddress.getCtry();
	}

	@Override
	public String getThirdReimbursementAgentPstlAdrTownName()
	{
		// Town name of the third reimbursement agent combined-id address.
		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
		{
			return EMPTY_STRING;
		}
		return postalAddress.getTwnNm();
	}

	@Override
	public String getThirdReimbursementAgentPstlAdrPostCode()
	{
		// Postcode of the third reimbursement agent combined-id address.
		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
		{
			return EMPTY_STRING;
		}
		return postalAddress.getPstCd();
	}

	@Override
	public String getThirdReimbursementAgentPstlAdrBuildingNumber()
	{
		// Building number of the third reimbursement agent combined-id address.
		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
		{
			return EMPTY_STRING;
		}
		return postalAddress.getBldgNb();
	}

	@Override
	public String getThirdReimbursementAgentPstlAdrStreetName()
	{
		// Street name of the third reimbursement agent combined-id address.
		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
		{
			return EMPTY_STRING;
		}
		return postalAddress.getStrtNm();
	}

	/**
	 * Runs validateForHeader and returns the header third reimbursement agent account, or null.
	 */
	private CashAccount7 getThirdReimbursementAgentAccount() {
		validateForHeader();
		GroupHeader2 groupHeader = getGroupHeader();
		SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
		if (settlementInformation == null)
		{
			return null;
		}
		CashAccount7 thrdRmbrsmntAgtAcct = settlementInformation.getThrdRmbrsmntAgtAcct();
		if (thrdRmbrsmntAgtAcct == null)
		{
			return null;
		}
		return thrdRmbrsmntAgtAcct;
	}

	/**
	 * True when the header settlement information names a third reimbursement agent.
	 */
	@Override
	public boolean hasThirdReimbursementAgent()
	{
		validateForHeader();
		GroupHeader2 groupHeader = getGroupHeader();
		SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
		if (settlementInformation == null)
		{
			return false;
		}
		BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = settlementInformation.getThrdRmbrsmntAgt();
		if (thrdRmbrsmntAgt == null)
		{
			return false;
		}
		return true;
	}

	@Override
	public boolean hasThirdReimbursementAgentAccount()
	{
		// True when the header has a third reimbursement agent account.
		CashAccount7 acct = getThirdReimbursementAgentAccount();
		if (acct == null)
		{
			return false;
		}
		return true;
	}

	@Override
	public String getThirdReimbursementAgentAccountIdPrtryAcctId()
	{
		// Proprietary account id of the third reimbursement agent account.
		CashAccount7 acct = getThirdReimbursementAgentAccount();
		if (acct == null)
		{
			return EMPTY_STRING;
		}
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
		{
			return EMPTY_STRING;
		}
		SimpleIdentificationInformation2 prtryAcct = acctId.getPrtryAcct();
		if (prtryAcct == null)
		{
			return EMPTY_STRING;
		}
		return prtryAcct.getId();
	}

	@Override
	public String getThirdReimbursementAgentAccountIdIBAN()
	{
		// IBAN of the third reimbursement agent account.
		CashAccount7 acct = getThirdReimbursementAgentAccount();
		if (acct == null)
		{
			return EMPTY_STRING;
		}
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
		{
			return EMPTY_STRING;
		}
		return acctId.getIBAN();
	}

	@Override
	public String getThirdReimbursementAgentAccountIdBBAN()
	{
		// BBAN of the third reimbursement agent account.
		CashAccount7 acct = getThirdReimbursementAgentAccount();
		if (acct == null)
		{
			return EMPTY_STRING;
		}
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
		{
			return EMPTY_STRING;
		}
		return acctId.getBBAN();
	}

	@Override
	public String getThirdReimbursementAgentAccountIdUPIC()
	{
		// UPIC of the third reimbursement agent account.
		CashAccount7 acct = getThirdReimbursementAgentAccount();
		if (acct == null)
		{
			return EMPTY_STRING;
		}
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
		{
			return EMPTY_STRING;
		}
		return acctId.getUPIC();
	}

	@Override
	public String getThirdReimbursementAgentBIC()
	{
		// Reads only the combined-id BIC; unlike the instructing and instructed reimbursement BIC
		// getters there is no direct-BIC step, so a value from setThirdReimbursementAgentBIC is
		// not returned here.
		FinancialInstitutionIdentification5Choice acct = getThirdReimbursementAgent();
		if (acct == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = acct.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		return cmbndId.getBIC();
	}

	@Override
	public String getCdtrOrgIdBei()
	{
		// BEI of the creditor organisation id, EMPTY_STRING when the chain is incomplete.
		OrganisationIdentification2 orgId = getCdtrOrgId(false);
		if (orgId == null)
		{
			return EMPTY_STRING;
		}
		return orgId.getBEI();
	}

	@Override
	public boolean hasRmtInfStrd()
	{
		// True when the first transaction has at least one structured remittance entry.
		StructuredRemittanceInformation6 structuredRemittanceInformation6 = getRmtInfStrd();
		if (structuredRemittanceInformation6 != null)
		{
			return true;
		}
		return false;
	}
	
	// first structured remittance entry of the first transaction, or null
	private StructuredRemittanceInformation6 getRmtInfStrd() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if ( txInfArray == null || txInfArray.length == 0)
		{
			return null;
		}
		RemittanceInformation1 rmtInf = txInfArray[0].getRmtInf();
		if (rmtInf == null)
		{
			return null;
		}
		StructuredRemittanceInformation6[] rmtInfArray = rmtInf.getStrdArray();
		if ( rmtInfArray == null || rmtInfArray.length == 0)
		{
			return null;
		}
		return rmtInfArray[0];
	}



    @Override
    public String getRmtInfStrdRfrdDocNb() {
        // Referred document number of the first structured remittance entry.
        StructuredRemittanceInformation6 structuredRemittanceInformation6 = getRmtInfStrd();
        if (structuredRemittanceInformation6 == null) {
            return EMPTY_STRING;
        }
        final ReferredDocumentInformation1 rfrdDocInf = structuredRemittanceInformation6.getRfrdDocInf();
        if (rfrdDocInf == null) {
            return EMPTY_STRING;
        }
        return rfrdDocInf.getRfrdDocNb();
    }

    @Override
    public String getRmtInfStrdRfrdDocTpCd() {
        // Code of the referred document type, as text.
        StructuredRemittanceInformation6 structuredRemittanceInformation6 = getRmtInfStrd();
        if (structuredRemittanceInformation6 == null) {
            return EMPTY_STRING;
        }
        final ReferredDocumentInformation1 rfrdDocInf = structuredRemittanceInformation6.getRfrdDocInf();
        if (rfrdDocInf == null) {
            return EMPTY_STRING;
        }
        final ReferredDocumentType1 type = rfrdDocInf.getRfrdDocTp();
        // The document type is a choice: a proprietary type leaves the code unset
        if (type == null || type.getCd() == null) {
            return EMPTY_STRING;
        }
        return type.getCd().toString();
    }

    @Override
    public String getRmtInfStrdRfrdDocTpPrtry() {
        // Proprietary referred document type; may be null when the type holds a code instead.
        StructuredRemittanceInformation6 structuredRemittanceInformation6 = getRmtInfStrd();
        if (structuredRemittanceInformation6 == null) {
            return EMPTY_STRING;
        }
        final ReferredDocumentInformation1 rfrdDocInf = structuredRemittanceInformation6.getRfrdDocInf();
        if (rfrdDocInf == null) {
            return EMPTY_STRING;
        }
        final ReferredDocumentType1 type = rfrdDocInf.getRfrdDocTp();
        if (type == null) {
            return EMPTY_STRING;
        }
        return type.getPrtry();
    }

    @Override
    public Calendar getRmtInfStrdRfrdDocRltdDt() {
        // Referred document related date, or null when missing.
        StructuredRemittanceInformation6 structuredRemittanceInformation6 = getRmtInfStrd();
        if (structuredRemittanceInformation6 == null) {
            return null;
        }
        final Calendar rfrdDocRltDt = structuredRemittanceInformation6.getRfrdDocRltdDt();
        if (rfrdDocRltDt == null) {
            return null;
        }
        return rfrdDocRltDt;
    }

    @Override
    public BigDecimal getRmtInfStrdRfrdDocAmtDuePyblAmt() {
        // Due payable amount of the first referred document amount; zero rather than null when
        // anything is missing.
        BigDecimal rfrdDocBigDecimal = BigDecimal.ZERO;
        StructuredRemittanceInformation6 structuredRemittanceInformation6 = getRmtInfStrd();
        if (structuredRemittanceInformation6 == null) {
            return rfrdDocBigDecimal;
        }
        final ReferredDocumentAmount1Choice[] array = structuredRemittanceInformation6.getRfrdDocAmtArray();
        if (array == null || array.length == 0) {
            return rfrdDocBigDecimal;
        }
        final CurrencyAndAmount duePayableAmt = array[0].getDuePyblAmt();
        if (duePayableAmt == null) {
            return rfrdDocBigDecimal;
        }
        return duePayableAmt.getBigDecimalValue();
    }

    @Override
    public String getRmtInfStrdRfrdDocAmtDuePyblCcy() {
        // Currency of that due payable amount, EMPTY_STRING when missing.
        StructuredRemittanceInformation6 structuredRemittanceInformation6 = getRmtInfStrd();
        if (structuredRemittanceInformation6 == null) {
            return EMPTY_STRING;
        }
        final ReferredDocumentAmount1Choice[] array = structuredRemittanceInformation6.getRfrdDocAmtArray();
        if (array == null || array.length == 0) {
            return EMPTY_STRING;
        }
        final CurrencyAndAmount duePayableAmt = array[0].getDuePyblAmt();
        if (duePayableAmt == null) {
            return EMPTY_STRING;
        }
        return duePayableAmt.getCcy();
    }

    @Override
    public String getRmtInfStrdCdtrRef() {
        // Creditor reference from the first structured remittance entry.
        StructuredRemittanceInformation6 structuredRemittanceInformation6 = getRmtInfStrd();
        if (structuredRemittanceInformation6 == null) {
            return EMPTY_STRING;
        }
        final CreditorReferenceInformation1 cdtrRefInf = structuredRemittanceInformation6.getCdtrRefInf();
        if (cdtrRefInf == null) {
            return EMPTY_STRING;
        }
        return cdtrRefInf.getCdtrRef();
    }

    /**
     * Related remittance entries of the first transaction, or null when there are none.
     */
    private RemittanceLocation1[] getRelatedRemittanceInfoArray() {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
        if (txInfArray == null || txInfArray.length == 0) {
            return null;
        }

        final RemittanceLocation1[] rmtInf = txInfArray[0].getRltdRmtInfArray();
        if (rmtInf == null || rmtInf.length == 0) {
            return null;
        }

        return rmtInf;
    }

    @Override
    public String getRltdRmtInfRmtId() {
        // Remittance id of the first related remittance entry.
        final RemittanceLocation1[] rltdRmtInfArr = getRelatedRemittanceInfoArray();
        if (rltdRmtInfArr == null || rltdRmtInfArr.length == 0) {
            return EMPTY_STRING;
        }
        return rltdRmtInfArr[0].getRmtId();
    }

    @Override
    public String getDbtridPrvtIdIssr() {
        // Issuer of the debtor's first private id.
        final PersonIdentification3 prvtId = getDbtrPrvtId();
        if (prvtId == null) {
            return EMPTY_STRING;
        }
        return prvtId.getIssr();
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdBIC(String bic) {
        // Creates the header instructing reimbursement agent chain down to CmbndId and writes its
        // BIC; getInstructingReimbursementAgentCombinedIdBIC returns it when no direct BIC is set.
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }
        cmbndId.setBIC(bic);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdBIC(String bic) {
        // Writes the direct FinInstnId BIC of the instructing reimbursement agent, which that
        // getter prefers.
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        finInst.setBIC(bic);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdId(String clearingSystem) {
        // Writes the direct FinInstnId clearing member id; the member-id getter reads the
        // combined-id one instead.
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        ClearingSystemMemberIdentification3Choice clrSysMmbId = finInst.getClrSysMmbId();
        if (clrSysMmbId == null) {
            clrSysMmbId = finInst.addNewClrSysMmbId();
        }
        clrSysMmbId.setId(clearingSystem);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId(String clearingSystem) {
        // Writes the clearing member id inside the instructing reimbursement agent's combined id,
        // the element its getter reads.
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }

        ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
        if (clrSysMmbId == null) {
            clrSysMmbId = cmbndId.addNewClrSysMmbId();
        }
        clrSysMmbId.setId(clearingSystem);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry(String clearingSystem) {
        // Writes the direct FinInstnId proprietary clearing member value of the instructing
        // reimbursement agent.
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        ClearingSystemMemberIdentification3Choice clrSysMmbId = finInst.getClrSysMmbId();
        if (clrSysMmbId == null) {
            clrSysMmbId = finInst.addNewClrSysMmbId();
        }
        clrSysMmbId.setPrtry(clearingSystem);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry(String clearingSystem) {
        // Writes the proprietary clearing member value inside the combined id.
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }

        ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
        if (clrSysMmbId == null) {
            clrSysMmbId = cmbndId.addNewClrSysMmbId();
        }
        clrSysMmbId.setPrtry(clearingSystem);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> addressLines) {
        // Appends non-blank lines to the instructing reimbursement agent combined-id address; the
        // list must be non-null.
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }

        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
            pstlAdr = cmbndId.addNewPstlAdr();
        }

        for (final String addressLine : addressLines) {
            if (!Text.isBlank(addressLine)) {
                pstlAdr.addAdrLine(addressLine);
            }
        }
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String countryCode) {
        // Sets the country of the instructing reimbursement agent combined-id address.
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }

        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
            pstlAdr = cmbndId.addNewPstlAdr();
        }

        pstlAdr.setCtry(countryCode);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String townName) {
        // Sets the town name of the instructing reimbursement agent combined-id address.
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }

        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
            pstlAdr = cmbndId.addNewPstlAdr();
        }

        pstlAdr.setTwnNm(townName);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String postCode) {
        // Sets the postcode of the instructing reimbursement agent combined-id address.
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }

        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
            pstlAdr = cmbndId.addNewPstlAdr();
        }

        pstlAdr.setPstCd(postCode);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdNm(String name) {
        // Sets the combined-id name of the instructing reimbursement agent.
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }

        cmbndId.setNm(name);
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdNm(String name) {
        // Sets the combined-id name of the instructed reimbursement agent, creating the chain
        // under the header SttlmInf.
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }

        cmbndId.setNm(name);
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdBIC(String bic) {
        // Writes the combined-id BIC of the instructed reimbursement agent.
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }

        cmbndId.setBIC(bic);
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdBIC(String bic) {
        // Writes the direct FinInstnId BIC of the instructed reimbursement agent, which its BIC
        // getter prefers.
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        finInst.setBIC(bic);
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdId(String clearingSystem) {
        // Writes the direct FinInstnId clearing member id of the instructed reimbursement agent.
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        ClearingSystemMemberIdentification3Choice clrSysMmbId = finInst.getClrSysMmbId();
        if (clrSysMmbId == null) {
            clrSysMmbId = finInst.addNewClrSysMmbId();
        }
        clrSysMmbId.setId(clearingSystem);
    }


  /**
   * Gets the reference to settlement reimbursement agent Identification Clearing system member Id Id for the group header
   * of an ISO20022 message and updates the reference.
   * @param  clearingSystem	(in)	clearing system member id
   */
  @Override
  public void setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId(String clearingSystem)
  {
    GroupHeader2 gh = getGroupHeader();
    SettlementInformation1 sttlmtInf = gh.getSttlmInf();
    if(sttlmtInf == null)
    {
        sttlmtInf = gh.addNewSttlmInf();
    }
    BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
    if(bfid == null)
    {
        bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
    }
    FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
    if(finInst == null)
    {
        finInst = bfid.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
    if(cmbndId == null)
    {
        cmbndId = finInst.addNewCmbndId();
    }
    ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
    if(clrSysMmbId == null)
    {
        clrSysMmbId = cmbndId.addNewClrSysMmbId();
    }
    clrSysMmbId.setId(clearingSystem);    
  }

  /**
   * Gets the reference to group header settlement reimbursement agent Institution IdentificationClearing system member Id Prtry for the group
   * header of an ISO20022 message and updates the reference.
   * @param  clearingSystem	(in)	proprietary clearing system member id
   */
  @Override
  public void setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry(String clearingSystem)
  {
    GroupHeader2 gh = getGroupHeader();
    SettlementInformation1 sttlmtInf = gh.getSttlmInf();
    if(sttlmtInf == null)
    {
        sttlmtInf = gh.addNewSttlmInf();
    }
    BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
    if(bfid == null)
    {
        bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
    }
    FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
    if(finInst == null)
    {
        finInst = bfid.addNewFinInstnId();
    }
    ClearingSystemMemberIdentification3Choice clrSysMmbId = finInst.getClrSysMmbId();
    if(clrSysMmbId == null)
    {
        clrSysMmbId = finInst.addNewClrSysMmbId();
    }
    clrSysMmbId.setPrtry(clearingSystem);    
  }

  /**
   * Gets the reference to group header settlement reimbursement agent Institution IdentificationCmbndId Clearing system member Id Prtry for the group
   * header of an ISO20022 message and updates the reference.
   * @param  clearingSystem	(in)	proprietary clearing system member id
   */
  @Override
  public void setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry(String clearingSystem)
  {
    GroupHeader2 gh = getGroupHeader();
    SettlementInformation1 sttlmtInf = gh.getSttlmInf();
    if(sttlmtInf == null)
    {
        sttlmtInf = gh.addNewSttlmInf();
    }
    BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
    if(bfid == null)
    {
        bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
    }
    FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
    if(finInst == null)
    {
        finInst = bfid.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
    if(cmbndId == null)
    {
        cmbndId = finInst.addNewCmbndId();
    }
    ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
    if(clrSysMmbId == null)
    {
        clrSysMmbId = cmbndId.addNewClrSysMmbId();
    }
    clrSysMmbId.setPrtry(clearingSystem);    
  }

  /**
   * Gets the reference to group header settlement reimbursement agent Institution IdentificationCmbndId AddressLine for the group
   * header of an ISO20022 message and updates the reference. Blank lines are skipped.
   * @param addressLines  (in)	address
   */
  @Override
  public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> addressLines)
  {
    GroupHeader2 gh = getGroupHeader();
    SettlementInformation1 sttlmtInf = gh.getSttlmInf();
    if(sttlmtInf == null)
    {
        sttlmtInf = gh.addNewSttlmInf();
    }
    BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
    if(bfid == null)
    {
        bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
    }
    FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
    if(finInst == null)
    {
        finInst = bfid.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
    if(cmbndId == null)
    {
        cmbndId = finInst.addNewCmbndId();
    }
    PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    if(pstlAdr == null)
    {
        pstlAdr = cmbndId.addNewPstlAdr();
    }
    for (String addressLine : addressLines)
    {
       if (!Text.isBlank(addressLine))
          pstlAdr.addAdrLine(addressLine);
    }  
  }

  /**
   * Gets the reference to group header settlement reimbursement agent Institution IdentificationCmbndId Ctry for the group
   * header of an ISO20022 message and updates the reference.
   * @param  countryCode	(in)	country code
   */
  @Override
  public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String countryCode)
  {
    GroupHeader2 gh = getGroupHeader();
    SettlementInformation1 sttlmtInf = gh.getSttlmInf();
    if(sttlmtInf == null)
    {
        sttlmtInf = gh.addNewSttlmInf();
    }
    BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
    if(bfid == null)
    {
        bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
    }
    FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
    if(finInst == null)
    {
        finInst = bfid.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
    if(cmbndId == null)
    {
        cmbndId = finInst.addNewCmbndId();
    }
    PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    if(pstlAdr == null)
    {
        pstlAdr = cmbndId.addNewPstlAdr();
    }
    pstlAdr.setCtry(countryCode);
  }

  /**
   * Gets the reference to group header settlement reimbursement agent Institution IdentificationCmbndId Twn Name for the group
   * header of an ISO20022 message and updates the reference.
   * @param  townName		(in)	town name
   */
  @Override
  public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String townName)
  {
    GroupHeader2 gh = getGroupHeader();
    SettlementInformation1 sttlmtInf = gh.getSttlmInf();
    if(sttlmtInf == null)
    {
        sttlmtInf = gh.addNewSttlmInf();
    }
    BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
    if(bfid == null)
    {
        bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
    }
    FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
    if(finInst == null)
    {
        finInst = bfid.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
    if(cmbndId == null)
    {
        cmbndId = finInst.addNewCmbndId();
    }
    PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    if(pstlAdr == null)
    {
        pstlAdr = cmbndId.addNewPstlAdr();
    }
    pstlAdr.setTwnNm(townName);
  }

  /**
   * Gets the reference to group header settlement reimbursement agent Institution IdentificationCmbndId Post Code for the group
   * header of an ISO20022 message and updates the reference.
   * @param  postCode	(in)	post code
   */
  @Override
  public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String postCode)
  {
    GroupHeader2 gh = getGroupHeader();
    SettlementInformation1 sttlmtInf = gh.getSttlmInf();
    if(sttlmtInf == null)
    {
        sttlmtInf = gh.addNewSttlmInf();
    }
    BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
    if(bfid == null)
    {
        bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
    }
    FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
    if(finInst == null)
    {
        finInst = bfid.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
    if(cmbndId == null)
    {
        cmbndId = finInst.addNewCmbndId();
    }
    PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    if(pstlAdr == null)
    {
        pstlAdr = cmbndId.addNewPstlAdr();
    }
    pstlAdr.setPstCd(postCode);
  }

  /**
   * Gets the reference to Intermediary Agent 1 Financial Institution Identification BIC in the
   * transaction of an ISO20022 message and updates the reference.
   * @param  bic	(in)	BIC
   */
  @Override
  public void setIntrmyAgt1FinInstnIdBIC(String bic)
  {
    CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    if(txInfArray == null || txInfArray.length==0)
          return;    
    BranchAndFinancialInstitutionIdentification3 intrmyAgt1 =  txInfArray[0].getIntrmyAgt1();
    if (intrmyAgt1==null)
        intrmyAgt1 = txInfArray[0].addNewIntrmyAgt1();
    FinancialInstitutionIdentification5Choice finInstnId = intrmyAgt1.getFinInstnId();
    if(finInstnId == null )
    {
          finInstnId = intrmyAgt1.addNewFinInstnId();
    }
    finInstnId.setBIC(bic);
  }
  
  /**
   * Gets the reference to Intermediary Agent 1 Financial Institution Identification Combined Id BIC in the
   * transaction of an ISO20022 message and updates the reference.
   * @param  bic	(in)	BIC
   */
  @Override
  public void setIntrmyAgt1FinInstnIdCmbndIdBIC(String bic)
  {
    CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    if(txInfArray == null || txInfArray.length==0)
          return;    
    BranchAndFinancialInstitutionIdentification3 intrmyAgt1 =  txInfArray[0].getIntrmyAgt1();
    if (intrmyAgt1==null)
        intrmyAgt1 = txInfArray[0].addNewIntrmyAgt1();
    FinancialInstitutionIdentification5Choice finInstnId = intrmyAgt1.getFinInstnId();
    if(finInstnId == null )
    {
          finInstnId = intrmyAgt1.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
    if(cmbndId == null )
    {
          cmbndId = finInstnId.addNewCmbndId();
    }
    cmbndId.setBIC(bic);
  }

  /**
   * Gets the reference to Intermediary Agent 1 Financial Institution Identification Clearing system member Id Id in the
   * transaction of an ISO20022 message and updates the reference.
   * @param  clearingSystem	(in)	clearing system member id
   */
  @Override
  public void setIntrmyAgt1FinInstnIdClrSysMmbIdId(String clearingSystem)
  {
    CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    if(txInfArray == null || txInfArray.length==0)
          return;    
    BranchAndFinancialInstitutionIdentification3 intrmyAgt1 =  txInfArray[0].getIntrmyAgt1();
    if (intrmyAgt1==null)
        intrmyAgt1 = txInfArray[0].addNewIntrmyAgt1();
    FinancialInstitutionIdentification5Choice finInstn = intrmyAgt1.getFinInstnId();
    if(finInstn == null )
    {
          finInstn = intrmyAgt1.addNewFinInstnId();
    }
    ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstn.getClrSysMmbId();
    if(clrSysMmbId == null )
    {
          clrSysMmbId = finInstn.addNewClrSysMmbId();
    }
    clrSysMmbId.setId(clearingSystem);
  }

  /**
   * Gets the reference to Intermediary Agent 1 Financial Institution Identification Clearing system member Id Prtry in the
   * transaction of an ISO20022 message and updates the reference.
   * @param  clearingSystem  (in) proprietary clearing system member id
   */
  @Override
  public void setIntrmyAgt1FinInstnIdClrSysMmbIdPrtry(String clearingSystem)
  {
    CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    if(txInfArray == null || txInfArray.length==0)
          return;    
    BranchAndFinancialInstitutionIdentification3 intrmyAgt1 =  txInfArray[0].getIntrmyAgt1();
    if (intrmyAgt1==null)
        intrmyAgt1 = txInfArray[0].addNewIntrmyAgt1();
    FinancialInstitutionIdentification5Choice finInstn = intrmyAgt1.getFinInstnId();
    if(finInstn == null )
    {
          finInstn = intrmyAgt1.addNewFinInstnId();
    }
    ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstn.getClrSysMmbId();
    if(clrSysMmbId == null )
    {
          clrSysMmbId = finInstn.addNewClrSysMmbId();
    }
    clrSysMmbId.setPrtry(clearingSystem);
  }  

  /**
   * Gets the reference to Intermediary Agent 1 Financial Institution Identification Combined Identification Clearing system member Id Prtry in the
   * transaction of an ISO20022 message and updates the reference.
   * @param  clearingSystem  (in) proprietary clearing system member id
   */
  @Override
  public void setIntrmyAgt1FinInstnIdCmbndIdClrSysMmbIdPrtry(String clearingSystem)
  {
    CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    if(txInfArray == null || txInfArray.length==0)
          return;    
    BranchAndFinancialInstitutionIdentification3 intrmyAgt1 =  txInfArray[0].getIntrmyAgt1();
    if (intrmyAgt1==null)
        intrmyAgt1 = txInfArray[0].addNewIntrmyAgt1();
    FinancialInstitutionIdentification5Choice finInstn = intrmyAgt1.getFinInstnId();
    if(finInstn == null )
    {
          finInstn = intrmyAgt1.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInstn.getCmbndId();
    if(cmbndId == null )
    {
          cmbndId = finInstn.addNewCmbndId();
    }
    ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
    if(clrSysMmbId == null)
    {
        clrSysMmbId = cmbndId.addNewClrSysMmbId();
    }
    clrSysMmbId.setPrtry(clearingSystem);
  }
  
  /**
   * Sets Intermediary Agent 1 Financial Identification Combined Identification Postal Address Town Name in the transaction of an ISO20022 message and updates
   * the reference.
   * @param  townName  (in) town name
   */
  @Override
  public void setIntrmyAgt1FinInstnIdCmbndIdPstlAdrTwnNm(String townName)
  {
    CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    if(txInfArray == null || txInfArray.length==0)
          return;    
    BranchAndFinancialInstitutionIdentification3 intrmyAgt1 =  txInfArray[0].getIntrmyAgt1();
    if (intrmyAgt1==null)
        intrmyAgt1 = txInfArray[0].addNewIntrmyAgt1();
    FinancialInstitutionIdentification5Choice finInstn = intrmyAgt1.getFinInstnId();
    if(finInstn == null )
      finInstn = intrmyAgt1.addNewFinInstnId();
    FinancialInstitutionIdentification3 cmbndId = finInstn.getCmbndId();
    if(cmbndId == null )
      cmbndId = finInstn.addNewCmbndId();
    PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    if(pstlAdr == null )
      pstlAdr = cmbndId.addNewPstlAdr();
    pstlAdr.setTwnNm(townName);
  }
  
   /**
   * Sets Intermediary Agent 1 Financial Identification Combined Identification Postal Address Post Code in the transaction of an ISO20022 message 
   * and updates the reference.
   * @param  postCode    (in) postal code
   */
  @Override
  public void setIntrmyAgt1FinInstnIdCmbndIdPstlAdrPstCd(String postCode)
  {
    CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    if(txInfArray == null || txInfArray.length==0)
          return;    
    BranchAndFinancialInstitutionIdentification3 intrmyAgt1 =  txInfArray[0].getIntrmyAgt1();
    if (intrmyAgt1==null)
        intrmyAgt1 = txInfArray[0].addNewIntrmyAgt1();
    FinancialInstitutionIdentification5Choice finInstn = intrmyAgt1.getFinInstnId();
    if(finInstn == null )
    {
          finInstn = intrmyAgt1.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInstn.getCmbndId();
    if(cmbndId == null )
    {
          cmbndId = finInstn.addNewCmbndId();
    }
    PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    if(pstlAdr == null )
    {
          pstlAdr = cmbndId.addNewPstlAdr();
    }
    pstlAdr.setPstCd(postCode);
  }

  /**
   * Gets the Creditor Agent Financial Institution Id Clearing system member Id Id in the transaction of
   * an ISO20022 message and updates the reference.
   * @param clearingSystem  (in) clearing system member id
   */
  @Override
  public void setCdtrAgtFinInstnIdClrSysMmbIdId(String clearingSystem)
  {
    // Uses the no-argument lookup, so without a transaction it returns without writing anything.
    CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();
    if(ctTrfTxInf == null || ctTrfTxInf.length==0) return;
    BranchAndFinancialInstitutionIdentification3 bfid = ctTrfTxInf[0].getCdtrAgt();
    if(bfid == null)
    {
      bfid = ctTrfTxInf[0].addNewCdtrAgt();
    }
    FinancialInstitutionIdentification5Choice finInstn = bfid.getFinInstnId();
    if(finInstn == null)
    {
        finInstn = bfid.addNewFinInstnId();
    }
    ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstn.getClrSysMmbId();
    if(clrSysMmbId == null)
    {
        clrSysMmbId = finInstn.addNewClrSysMmbId();
    }
    clrSysMmbId.setId(clearingSystem);
  }
  
   /**
   * Gets the reference to Creditor Agent Financial Identification Clearing system member Id prtry in the
   * transaction of an ISO20022 message and updates the reference.
   * @param  clearingSystem  (in) proprietary clearing system member id
   */
  @Override
  public void setCdtrAgtFinInstnIdClrSysMmbIdPrtry(String clearingSystem)
  {
    // Like the member-id setter, returns without writing when the document has no transactions.
    CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();
    if(ctTrfTxInf == null || ctTrfTxInf.length==0) return;
    BranchAndFinancialInstitutionIdentification3 bfid = ctTrfTxInf[0].getCdtrAgt();
    if(bfid == null)
    {
      bfid = ctTrfTxInf[0].addNewCdtrAgt();
    }
    FinancialInstitutionIdentification5Choice finInstn = bfid.getFinInstnId();
    if(finInstn == null)
    {
        finInstn = bfid.addNewFinInstnId();
    }
    ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstn.getClrSysMmbId();
    if(clrSysMmbId == null)
    {
        clrSysMmbId = finInstn.addNewClrSysMmbId();
    }
    clrSysMmbId.setPrtry(clearingSystem);
  }
  
  /**
   * Gets the reference to Creditor Agent Financial Identification Combined Identification Clearing system member Id id in the
   * transaction of an ISO20022 message and updates the reference.
   * @param  clearingSystem  (in) clearing system member id
   */
  @Override
  public void setCdtrAgtFinInstnIdCmbndIdClrSysMmbIdId(String clearingSystem)
  {
    // Returns without writing when there are no transactions; otherwise creates the creditor agent
    // chain down to ClrSysMmbId.
    CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();
    if(ctTrfTxInf == null || ctTrfTxInf.length==0) return;
    BranchAndFinancialInstitutionIdentification3 bfid = ctTrfTxInf[0].getCdtrAgt();
    if(bfid == null)
    {
      bfid = ctTrfTxInf[0].addNewCdtrAgt();
    }
    FinancialInstitutionIdentification5Choice finInstn = bfid.getFinInstnId();
    if(finInstn == null)
    {
        finInstn = bfid.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInstn.getCmbndId();
    if(cmbndId == null)
    {
        cmbndId = finInstn.addNewCmbndId();
    }
    ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
    if(clrSysMmbId == null)
    {
        clrSysMmbId = cmbndId.addNewClrSysMmbId();
    }
    clrSysMmbId.setId(clearingSystem);
  }

  /**
   * Sets Creditor Agent Financial Identification Combined Identification Postal Address Town Name in the transaction of an ISO20022 message and updates
   * the reference.
   * @param  townName  (in) town name
   */
  @Override
  public void setCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm(String townName)
  {
    // Returns without writing when there are no transactions.
    CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();
    if(ctTrfTxInf == null || ctTrfTxInf.length==0) return;
    BranchAndFinancialInstitutionIdentification3 bfid = ctTrfTxInf[0].getCdtrAgt();
    if(bfid == null)
    {
      bfid = ctTrfTxInf[0].addNewCdtrAgt();
    }
    FinancialInstitutionIdentification5Choice finInstn = bfid.getFinInstnId();
    if(finInstn == null)
    {
        finInstn = bfid.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInstn.getCmbndId();
    if(cmbndId == null)
    {
        cmbndId = finInstn.addNewCmbndId();
    }
    PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    if(pstlAdr == null )
    {
        pstlAdr = cmbndId.addNewPstlAdr();
    }
    pstlAdr.setTwnNm(townName);
  }
  
   /**
   * Sets Creditor Agent Financial Identification Combined Identification Postal Address Post Code in the transaction of an ISO20022 message 
   * and updates the reference.
   * @param  postCode    (in) postal code
   */
  @Override
  public void setCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd(String postCode)
  {
    // Returns without writing when there are no transactions.
    CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();
    if(ctTrfTxInf == null || ctTrfTxInf.length==0) return;
    BranchAndFinancialInstitutionIdentification3 bfid = ctTrfTxInf[0].getCdtrAgt();
    if(bfid == null)
    {
      bfid = ctTrfTxInf[0].addNewCdtrAgt();
    }
    FinancialInstitutionIdentification5Choice finInstn = bfid.getFinInstnId();
    if(finInstn == null)
    {
        finInstn = bfid.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInstn.getCmbndId();
    if(cmbndId == null)
    {
        cmbndId = finInstn.addNewCmbndId();
    }
    PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    if(pstlAdr == null)
    {
        pstlAdr = cmbndId.addNewPstlAdr();
    }
    pstlAdr.setPstCd(postCode);
  }



    /**
     * Sets the debtor address town name, creating the transaction, debtor and address when needed.
     */
    @Override
    public void setDbtrPstlAdrTwnNm(String townName) {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        if (txInfArray == null || txInfArray.length == 0) {
            return ;
        }
        PartyIdentification8 dbtr = txInfArray[0].getDbtr();
        if (dbtr == null) {
            dbtr = txInfArray[0].addNewDbtr();
        }
        PostalAddress1 pstlAdr = dbtr.getPstlAdr();
        if (pstlAdr == null) {
            pstlAdr = dbtr.addNewPstlAdr();
        }
        pstlAdr.setTwnNm(townName);    
    }
    
    /**
     * Sets the debtor address postcode, creating each level.
     */
    @Override
    public void setDbtrPstlAdrPstCd(String postCode) {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        if (txInfArray == null || txInfArray.length == 0) {
            return ;
        }
        PartyIdentification8 dbtr = txInfArray[0].getDbtr();
        if (dbtr == null) {
            dbtr = txInfArray[0].addNewDbtr();
        }
        PostalAddress1 pstlAdr = dbtr.getPstlAdr();
        if (pstlAdr == null) {
            pstlAdr = dbtr.addNewPstlAdr();
        }
        pstlAdr.setPstCd(postCode);  
    }
    
    /**
     * Sets the creditor address town name, creating each level.
     */
    @Override
    public void setCdtrPstlAdrTwnNm(String townName) {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        if (txInfArray == null || txInfArray.length == 0) {
            return ;
        }
        PartyIdentification8 cdtr = txInfArray[0].getCdtr();
        if (cdtr == null) {
            cdtr = txInfArray[0].addNewCdtr();
        }
        PostalAddress1 pstlAdr = cdtr.getPstlAdr();
        if (pstlAdr == null) {
            pstlAdr = cdtr.addNewPstlAdr();
        }
        pstlAdr.setTwnNm(townName); 
    }
    
    /**
     * Sets the creditor address postcode, creating each level.
     */
    @Override
    public void setCdtrPstlAdrPstCd(String postCode) {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        if (txInfArray == null || txInfArray.length == 0) {
            return ;
        }
        PartyIdentification8 cdtr = txInfArray[0].getCdtr();
        if (cdtr == null) {
            cdtr = txInfArray[0].addNewCdtr();
        }
        PostalAddress1 pstlAdr = cdtr.getPstlAdr();
        if (pstlAdr == null) {
            pstlAdr = cdtr.addNewPstlAdr();
        }
        pstlAdr.setPstCd(postCode); 
    }
    
    /**
     * Writes the IBEI of the debtor organisation id, creating the chain.
     */
    @Override
    public void setDbtrOrgIdIBEI(String ibei) {
        final OrganisationIdentification2 orgId = getDbtrOrgId(true);
        orgId.setIBEI(ibei);
    }
    
    /**
     * Sets the issuer on the debtor's first private id.
     */
    @Override
    public void setDbtrIssr(String issr) {
        final PersonIdentification3[] prvtIdArray = getDbtrIdPrvtIdArray(true);
        prvtIdArray[0].setIssr(issr);
    }
    
    /**
     * Sets the birth date, creating DtAndPlcOfBirth on the debtor's first private id when needed.
     */
    @Override
    public void setDbtrDateAndPlaceOfBirthBirthDt(Calendar date) {
        final PersonIdentification3[] prvtIdArray = getDbtrIdPrvtIdArray(true);
        DateAndPlaceOfBirth  dateAndPlaceOfBirth = prvtIdArray[0].getDtAndPlcOfBirth();
        if (dateAndPlaceOfBirth == null) {
            dateAndPlaceOfBirth = prvtIdArray[0].addNewDtAndPlcOfBirth();
        }
        dateAndPlaceOfBirth.setBirthDt(date);
    }

    /**
     * Sets the city of birth on the debtor's first private id.
     */
    @Override
    public void setDbtrDateAndPlaceOfBirthCityOfBirth(String city) {
        final PersonIdentification3[] prvtIdArray = getDbtrIdPrvtIdArray(true);
        DateAndPlaceOfBirth  dateAndPlaceOfBirth = prvtIdArray[0].getDtAndPlcOfBirth();
        if (dateAndPlaceOfBirth == null) {
            dateAndPlaceOfBirth = prvtIdArray[0].addNewDtAndPlcOfBirth();
        }
        dateAndPlaceOfBirth.setCityOfBirth(city);
    }

    /**
     * Sets the country of birth on the debtor's first private id.
     */
    @Override
    public void setDbtrDateAndPlaceOfBirthCtryOfBirth(String country) {
        final PersonIdentification3[] prvtIdArray = getDbtrIdPrvtIdArray(true);
        DateAndPlaceOfBirth  dateAndPlaceOfBirth = prvtIdArray[0].getDtAndPlcOfBirth();
        if (dateAndPlaceOfBirth == null) {
            dateAndPlaceOfBirth = prvtIdArray[0].addNewDtAndPlcOfBirth();
        }
        dateAndPlaceOfBirth.setCtryOfBirth(country);
    }
    
    
    /**
     * Writes the proprietary account id of the third reimbursement agent account, reusing an
     * existing PrtryAcct.
     */
    @Override
    public void setThirdReimbursementAgentAccountIdPrtryAcctId(String id) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        CashAccount7 ca = sttlmtInf.getThrdRmbrsmntAgtAcct();
        if (ca == null) {
            ca = sttlmtInf.addNewThrdRmbrsmntAgtAcct();
        }

        AccountIdentification3Choice acctId = ca.getId();
        if (acctId == null) {
            acctId = ca.addNewId();
        }

        SimpleIdentificationInformation2 simpleIdInfo = acctId.getPrtryAcct();
        if (simpleIdInfo == null) {
            simpleIdInfo = acctId.addNewPrtryAcct();
        }
        simpleIdInfo.setId(id);
    }

    /**
     * Sets the IBAN of the third reimbursement agent account, creating each level.
     */
    @Override
    public void setThirdReimbursementAgentAccountIdIBAN(String iban) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        CashAccount7 ca = sttlmtInf.getThrdRmbrsmntAgtAcct();
        if (ca == null) {
            ca = sttlmtInf.addNewThrdRmbrsmntAgtAcct();
        }

        AccountIdentification3Choice acctId = ca.getId();
        if (acctId == null) {
            acctId = ca.addNewId();
        }

        acctId.setIBAN(iban);
    }

    /**
     * Writes the combined-id BIC of the third reimbursement agent, the value
     * getThirdReimbursementAgentBIC returns.
     */
    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdBIC(String bic) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInstId.addNewCmbndId();
        }

        cmbndId.setBIC(bic);
    }

    /**
     * Writes the direct FinInstnId BIC of the third reimbursement agent.
     */
    @Override
    public void setThirdReimbursementAgentFinInstnIdBIC(String bic) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        finInstId.setBIC(bic);
    }
    
    /**
     * Writes the direct FinInstnId clearing member id of the third reimbursement agent.
     */
    @Override
    public void setThirdReimbursementAgentFinInstnIdClrSysMmbIdId(String clearingSystem) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        ClearingSystemMemberIdentification3Choice clrsys = finInstId.getClrSysMmbId();
        if (clrsys == null) {
            clrsys = finInstId.addNewClrSysMmbId();
        }
        clrsys.setId(clearingSystem);
    }
    
    /**
     * Writes the clearing member id inside the third reimbursement agent's combined id, the
     * element its getter reads.
     */
    @Override
    public void setThirdReimbursementAgentCmbndIdClrsysMmbId(String clearingSystem) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInstId.addNewCmbndId();
        }
        ClearingSystemMemberIdentification3Choice clrsysMbId = cmbndId.getClrSysMmbId();
        if(clrsysMbId == null){
        	clrsysMbId = cmbndId.addNewClrSysMmbId();
        }
        clrsysMbId.setId(clearingSystem);

    }
    
    /**
     * Writes the direct FinInstnId proprietary clearing member value of the third reimbursement
     * agent.
     */
    @Override
    public void setThirdReimbursementAgentFinInstnIdClrSysMmbIdPrtry(String clearingSystem) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstId.getClrSysMmbId();
        if (clrSysMmbId == null) {
            clrSysMmbId = finInstId.addNewClrSysMmbId();
        }
        clrSysMmbId.setPrtry(clearingSystem);
    }
    
    /**
     * Writes the proprietary clearing member value inside the combined id.
     */
    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdClrSysMmbIdPrtry(String clearingSystem) {

        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInstId.addNewCmbndId();
        }
        ClearingSystemMemberIdentification3Choice clrsysMbId = cmbndId.getClrSysMmbId();
        if(clrsysMbId == null){
        	clrsysMbId = cmbndId.addNewClrSysMmbId();
        }
        clrsysMbId.setPrtry(clearingSystem);
    
    }
    
    /**
     * Sets the combined-id name of the third reimbursement agent.
     */
    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdName(String name) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInstId.addNewCmbndId();
        }
        cmbndId.setNm(name);
    }
    
    /**
     * Appends non-blank lines to the third reimbursement agent combined-id address; the list must
     * be non-null.
     */
    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> addressLines) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInstId.addNewCmbndId();
        }
        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
          pstlAdr  = cmbndId.addNewPstlAdr();
        }
            
        for (int i = 0; i < addressLines.size(); ++i) {
            if (!Text.isBlank(addressLines.get(i)))
            {
        	pstlAdr.addAdrLine(addressLines.get(i));
            }
        }
        
    }
    
    /**
     * Sets the country of the third reimbursement agent combined-id address.
     */
    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String countryCode) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInstId.addNewCmbndId();
        }
        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
          pstlAdr  = cmbndId.addNewPstlAdr();
        }
            
        pstlAdr.setCtry(countryCode);
    }
    
    /**
     * Sets the town name of the third reimbursement agent combined-id address.
     */
    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String townName) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInstId.addNewCmbndId();
        }
        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
          pstlAdr  = cmbndId.addNewPstlAdr();
        }
            
        pstlAdr.setTwnNm(townName);
    }
    
    /**
     * Sets the postcode of the third reimbursement agent combined-id address.
     */
    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String postCode) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInstId.addNewCmbndId();
        }
        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
          pstlAdr  = cmbndId.addNewPstlAdr();
        }
            
        pstlAdr.setPstCd(postCode);
    }
    
    /**
     * Sets the IBAN of the first transaction's debtor agent account, creating each level.
     */
    @Override
    public void setDbtrAgtAcctIdIBAN(String iban) {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        CashAccount7 dbtrAgtAcct = txInfArray[0].getDbtrAgtAcct();
        if (dbtrAgtAcct == null) {
            dbtrAgtAcct = txInfArray[0].addNewDbtrAgtAcct();
        }
        AccountIdentification3Choice  dbtrAgtAcctId = dbtrAgtAcct.getId();
        if (dbtrAgtAcctId == null) {
            dbtrAgtAcctId = dbtrAgtAcct.addNewId();
        }
        dbtrAgtAcctId.setIBAN(iban);
    }



	/**
	 * Sets the town name of the debtor agent combined-id address, creating the transaction and
	 * each level.
	 */
	@Override
	public void setDbtrAgtCmbndIdPstlTwnNm(String townName) {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = txInfArray[0].getDbtrAgt();
		if (dbtrAgt == null) {
			dbtrAgt = txInfArray[0].addNewDbtrAgt();
		}
		FinancialInstitutionIdentification5Choice dbtrAgtFinInstnId = dbtrAgt.getFinInstnId();
		if (dbtrAgtFinInstnId == null) {
			dbtrAgtFinInstnId = dbtrAgt.addNewFinInstnId();
		}
		FinancialInstitutionIdentification3 cmbndId = dbtrAgtFinInstnId.getCmbndId();
		if (cmbndId == null) {
			cmbndId = dbtrAgtFinInstnId.addNewCmbndId();
		}
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = cmbndId.addNewPstlAdr();
		}
		pstlAdr.setTwnNm(townName);
	}

	/**
	 * Sets the postcode of the debtor agent combined-id address.
	 */
	@Override
	public void setDbtrAgtPstlAdrPstCd(String postCode) {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = txInfArray[0].getDbtrAgt();
		if (dbtrAgt == null) {
			dbtrAgt = txInfArray[0].addNewDbtrAgt();
		}
		FinancialInstitutionIdentification5Choice dbtrAgtFinInstnId = dbtrAgt.getFinInstnId();
		if (dbtrAgtFinInstnId == null) {
			dbtrAgtFinInstnId = dbtrAgt.addNewFinInstnId();
		}
		FinancialInstitutionIdentification3 cmbndId = dbtrAgtFinInstnId.getCmbndId();
		if (cmbndId == null) {
			cmbndId = dbtrAgtFinInstnId.addNewCmbndId();
		}
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = cmbndId.addNewPstlAdr();
		}
		pstlAdr.setPstCd(postCode);
	}

	/**
	 * Writes the proprietary clearing member value inside the debtor agent's combined id.
	 */
	@Override
	public void setDbtrAgtCmbndIdClrSysMmIdPrtry(String prtry) {
		FinancialInstitutionIdentification3 cmbndId = getDbtrAgentFinInstnIdCmbnId(true);
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = cmbndId.addNewClrSysMmbId();
		}
		clrSysMmbId.setPrtry(prtry);
	}

	/**
	 * Writes the combined-id BIC of the debtor agent, creating each level; same target as
	 * setDbtrAgtCmbndIdBIC.
	 */
	@Override
	public void setDbtrAgtFinInstnIdCmbndIdBic(String bic) {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = txInfArray[0].getDbtrAgt();
		if (dbtrAgt == null) {
			dbtrAgt = txInfArray[0].addNewDbtrAgt();
		}
		FinancialInstitutionIdentification5Choice dbtrAgtFinInstnId = dbtrAgt.getFinInstnId();
		if (dbtrAgtFinInstnId == null) {
			dbtrAgtFinInstnId = dbtrAgt.addNewFinInstnId();
		}
		FinancialInstitutionIdentification3 cmbndId = dbtrAgtFinInstnId.getCmbndId();
		if (cmbndId == null) {
			cmbndId = dbtrAgtFinInstnId.addNewCmbndId();
		}
		cmbndId.setBIC(bic);
	}

	/**
	 * Passing true adds an empty transaction when there is none, after which EMPTY_STRING is
	 * returned.
	 */
	@Override
	public String getPurposeProprietaryCode() {
		CreditTransferTransactionInformation2[] ctTxInf = getCreditTransferTransactionInformation(true);
		Purpose1Choice purpChoice = ctTxInf[0].getPurp();
		if (purpChoice == null) {
			return EMPTY_STRING;
		}
		return purpChoice.getPrtry();
	}

	/**
	 * Updates the id of the first Othr entry of the debtor organisation id, or adds an entry when
	 * there is none.
	 */
	@Override
	public void setDbtrIdOrgIdOthrId(String id) {
		OrganisationIdentification2 orgId = getDbtrOrgId(true);
		GenericOrganisationIdentification1[] othrId = orgId.getOthrArray();
		if (othrId.length == 0) {
			orgId.addNewOthr().setId(id);
		} else {
			othrId[0].setId(id);
		}
	}

	/**
	 * Direct FinInstnId clearing member id of the creditor agent; null, not EMPTY_STRING, at every
	 * missing level.
	 */
	@Override
	public String getCrdtrAgtFinInstnClrSysMmbIdMmId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray != null && txInfArray.length != 0) {
			BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0].getCdtrAgt();
			if (agent == null) {
				return null;
			}
			FinancialInstitutionIdentification5Choice fininstid = agent.getFinInstnId();
			if (fininstid == null) {
				return null;
			}

			ClearingSystemMemberIdentification3Choice clrSysMmbId = fininstid.getClrSysMmbId();

			if (clrSysMmbId == null) {
				return null;
			} else {
				return clrSysMmbId.getId();
			}
		} else {
			return null;
		}
	}

	/**
	 * Direct FinInstnId clearing member id of the debtor agent; null at every missing level.
	 */
	@Override
	public String getDbtrAgtFinInstnClrSysMmbIdMmId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray != null && txInfArray.length != 0) {
			BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0].getDbtrAgt();
			if (agent == null) {
				return null;
			}
			FinancialInstitutionIdentification5Choice fininstid = agent.getFinInstnId();
			if (fininstid == null) {
				return null;
			}

			ClearingSystemMemberIdentification3Choice clrSysMmbId = fininstid.getClrSysMmbId();

			if (clrSysMmbId == null) {
				return null;
			} else {
				return clrSysMmbId.getId();
			}
		} else {
			return null;
		}
	}

	/**
	 * Returns the code of the first regulatory reporting entry of the first transaction, or null
	 * when there are no entries or that entry lacks details or a code.
	 */
	@Override
	public String getRegulatoryReportingDetailsCodes() {
		CreditTransferTransactionInformation2[] cdtrTx = getCreditTransferTransactionInformation();
		if (cdtrTx == null) {
			return null;
		}
		RegulatoryReporting2[] regulatoryRep = cdtrTx[0].getRgltryRptgArray();
		if (regulatoryRep == null) {
			return null;
		}
		// Only the first regulatory reporting entry is read
		for (int i = 0; i < regulatoryRep.length; i++) {
			StructuredRegulatoryReporting2 structuredRegRep = regulatoryRep[i].getRgltryDtls();
			if (structuredRegRep == null) {
				return null;
			}
			if (structuredRegRep.getCd() == null) {
				return null;
			} else {
				return structuredRegRep.getCd();
			}
		}
		return null;
	}

	/**
	 * Appends a new regulatory reporting entry with its own details on every call, creating the
	 * transaction when needed.
	 */
	@Override
	public void setRgltryRptgRgltryDtlsCd(String cd) {
		CreditTransferTransactionInformation2[] cdtrTx = getCreditTransferTransactionInformation(true);
		RegulatoryReporting2 regulatoryRep = cdtrTx[0].addNewRgltryRptg();
		StructuredRegulatoryReporting2 rgltryDtls = regulatoryRep.addNewRgltryDtls();
		rgltryDtls.setCd(cd);
	}

	/**
	 * Writes the direct FinInstnId clearing member id of the debtor agent, creating each level.
	 */
	@Override
	public void setDbtrAgtFinInstnIdClrSysMmbIdId(String id) {
		CreditTransferTransactionInformation2[] cdtrTx = getCreditTransferTransactionInformation(true);
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = cdtrTx[0].getDbtrAgt();
		if (dbtrAgt == null) {
			dbtrAgt = cdtrTx[0].addNewDbtrAgt();
		}
		FinancialInstitutionIdentification5Choice finInstnId = dbtrAgt.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = dbtrAgt.addNewFinInstnId();
		}

		ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstnId.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = finInstnId.addNewClrSysMmbId();
		}
		clrSysMmbId.setId(id);
	}

	/**
	 * Writes CtrlSum on the header, adding the header if needed.
	 */
	@Override
	public void setControlSum(BigDecimal controlSum) {
		getGroupHeader().setCtrlSum(controlSum);
	}

	/**
	 * Header control sum, or null when absent.
	 */
	@Override
	public BigDecimal getControlSum() {
		return getGroupHeader().getCtrlSum();
	}

	/**
	 * Id of the first Othr entry of the debtor organisation id, null when missing.
	 */
	@Override
	public String getDbtrOrgIdOthrId() {
		OrganisationIdentification2 orgId = getDbtrOrgId();
		if (orgId == null) {
			return null;
		}
		GenericOrganisationIdentification1[] othrArray = orgId.getOthrArray();
		if (othrArray != null && othrArray.length >= 1) {
			return othrArray[0].getId();
		} else {
			return null;
		}
	}

	/**
	 * Id of the first Othr entry of the creditor organisation id, null when missing.
	 */
	@Override
	public String getCdtrOrgIdOthrId() {
		OrganisationIdentification2 orgId = getCdtrOrgId(false);
		if (orgId == null) {
			return null;
		}
		GenericOrganisationIdentification1[] othrArray = orgId.getOthrArray();
		if (othrArray != null && othrArray.length >= 1) {
			return othrArray[0].getId();
		} else {
			return null;
		}
	}

	/**
	 * Number of regulatory reporting entries on the first transaction; 0 when the array is null. A
	 * non-null transaction array is expected to hold at least one entry.
	 */
	@Override
	public int getRegulatoryReportingDetailsSize() {
		CreditTransferTransactionInformation2[] cdtrTx = getCreditTransferTransactionInformation();
		if (cdtrTx == null) {
			return 0;
		}
		RegulatoryReporting2[] regulatoryRep = cdtrTx[0].getRgltryRptgArray();
		if (regulatoryRep == null) {
			return 0;
		} else {
			return regulatoryRep.length;
		}
	}

	/**
	 * PmtId/InstrId of the first transaction, as written by setInstructedId; EMPTY_STRING when
	 * missing.
	 */
	@Override
	public String getPaymentInstructorId() {
		CreditTransferTransactionInformation2[] crdTransferTxInfoArray = getCreditTransferTransactionInformation();
		if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0) {
			CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
			PaymentIdentification2 objPaymentIdentification = crdTransferTx.getPmtId();
			if (objPaymentIdentification != null) {
				return objPaymentIdentification.getInstrId();
			}
		}
		return EMPTY_STRING;
	}

	/**
	 * Writes the proprietary LclInstrm value on the first transaction, which getLocalInstrument
	 * reads only after the header and the transaction code.
	 */
	@Override
	public void setLocalInstrumentPrtry(String prtry) {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		PaymentTypeInformation3 pmtTpInf = txInfArray[0].getPmtTpInf();
		if (pmtTpInf == null) {
			pmtTpInf = txInfArray[0].addNewPmtTpInf();
		}
		LocalInstrument1Choice lclInstrm = pmtTpInf.getLclInstrm();
		if (lclInstrm == null) {
			lclInstrm = pmtTpInf.addNewLclInstrm();
		}
		lclInstrm.setPrtry(prtry);
	}

	/**
	 * Edits the header settlement account in place, creating each level, so an existing
	 * proprietary id is kept alongside the IBAN.
	 */
	@Override
	public void setSettlementAccountIdIBAN(String iban) {
		validateForHeader();
		GroupHeader2 grpHdr = getGroupHeader();
		SettlementInformation1 settlementInformation = grpHdr.getSttlmInf();
		if (settlementInformation == null) {
			settlementInformation = grpHdr.addNewSttlmInf();
		}
		CashAccount7 settlementAccount = settlementInformation.getSttlmAcct();
		if (settlementAccount == null) {
			settlementAccount = settlementInformation.addNewSttlmAcct();
		}
		AccountIdentification3Choice id = settlementAccount.getId();
		if (id == null) {
			id = settlementAccount.addNewId();
		}
		id.setIBAN(iban);
	}

	/**
	 * Edits the settlement account in place, reusing an existing PrtryAcct, unlike
	 * setSettlementAccount which replaces the account.
	 */
	@Override
	public void setSettlementAccountIdPrtryId(String id) {
		validateForHeader();
		GroupHeader2 grpHdr = getGroupHeader();
		SettlementInformation1 settlementInformation = grpHdr.getSttlmInf();
		if (settlementInformation == null) {
			settlementInformation = grpHdr.addNewSttlmInf();
		}
		CashAccount7 settlementAccount = settlementInformation.getSttlmAcct();
		if (settlementAccount == null) {
			settlementAccount = settlementInformation.addNewSttlmAcct();
		}
		AccountIdentification3Choice settlementAccountid = settlementAccount.getId();
		if (settlementAccountid == null) {
			settlementAccountid = settlementAccount.addNewId();
		}
		SimpleIdentificationInformation2 prtryAcct = settlementAccountid.getPrtryAcct();
		if (prtryAcct == null) {
			prtryAcct = settlementAccountid.addNewPrtryAcct();
		}
		prtryAcct.setId(id);
	}

	/**
	 * Passing true adds an empty transaction when there is none, after which the result is false.
	 */
	@Override
	public boolean hasChargesInformation() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		ChargesInformation1[] chrgsInf = txInfArray[0].getChrgsInfArray();
		if (chrgsInf.length < 1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * PmtId/EndToEndId of the first transaction, EMPTY_STRING when missing.
	 */
	@Override
	public String getEndToEndId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray != null && txInfArray.length != 0) {

			PaymentIdentification2 paymentId = txInfArray[0].getPmtId();
			if (paymentId == null) {
				return EMPTY_STRING;
			}
			return paymentId.getEndToEndId();
		} else {
			return EMPTY_STRING;
		}
	}

	/**
	 * Proprietary category purpose from the first transaction's CdOrPrtry choice;
	 * getCategoryPurposeCode reads the header CtgyPurp code instead.
	 */
	@Override
	public String getCategoryPurposePrtry() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray != null && txInfArray.length != 0) {
			PaymentTypeInformation3 paymentInformation = txInfArray[0].getPmtTpInf();
			if (paymentInformation == null) {
				return EMPTY_STRING;
			}
			CategoryPurpose1Choice categoryPurposeChoice = paymentInformation.getCdOrPrtry();
			if (categoryPurposeChoice == null) {
				return EMPTY_STRING;
			}
			return categoryPurposeChoice.getPrtry();
		} else {
			return EMPTY_STRING;
		}
	}

	/**
	 * Currency of the first transaction's interbank settlement amount, EMPTY_STRING when missing.
	 */
	@Override
	public String getInterbankSettlementCurrency() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray != null && txInfArray.length != 0) {
			CurrencyAndAmount interbankSettlementAmount = txInfArray[0].getIntrBkSttlmAmt();
			if (interbankSettlementAmount == null) {
				return EMPTY_STRING;
			}
			return interbankSettlementAmount.getCcy();
		} else {
			return EMPTY_STRING;
		}
	}

	/**
	 * Creditor reference of the first structured remittance entry, the same value
	 * getRmtInfStrdCdtrRef returns.
	 */
	@Override
	public String getCreditorReferenceInformationReference() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray != null && txInfArray.length != 0) {
			RemittanceInformation1 remittanceInformation = txInfArray[0].getRmtInf();
			if (remittanceInformation == null) {
				return EMPTY_STRING;
			}
			StructuredRemittanceInformation6[] structuredRemittanceInformation = remittanceInformation.getStrdArray();
			if (structuredRemittanceInformation == null || structuredRemittanceInformation.length == 0) {
				return EMPTY_STRING;
			}
			CreditorReferenceInformation1 creditorReferenceInformation = structuredRemittanceInformation[0]
					.getCdtrRefInf();
			if (creditorReferenceInformation == null) {
				return EMPTY_STRING;
			}
			return creditorReferenceInformation.getCdtrRef();
		} else {
			return EMPTY_STRING;
		}
	}

	/**
	 * Length of the transaction array, which must be non-null here.
	 */
	@Override
	public int getCreditTransferTransactionNumberOfInstances() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		return txInfArray.length;
	}

	/**
	 * Direct FinInstnId clearing member id of the header instructing agent. FinInstnId is expected
	 * once the agent exists; a missing or blank id gives EMPTY_STRING.
	 */
	@Override
	public String getInstgAgtFinInstnIdClrSysMmbId() {
		if (this.getGroupHeader() == null) {
			return EMPTY_STRING;
		}

		if (this.getGroupHeader().getInstgAgt() == null) {
			return EMPTY_STRING;
		}

		if (this.getGroupHeader().getInstgAgt().getFinInstnId().getClrSysMmbId() == null) {
			return EMPTY_STRING;
		}
		if (Text.isBlank(this.getGroupHeader().getInstgAgt().getFinInstnId().getClrSysMmbId().getId())) {
			return EMPTY_STRING;
		}
		return this.getGroupHeader().getInstgAgt().getFinInstnId().getClrSysMmbId().getId();
	}

	/**
	 * Same lookup for the header instructed agent.
	 */
	@Override
	public String getInstdAgtFinInstnIdClrSysMmbId() {
		if (this.getGroupHeader() == null) {
			return EMPTY_STRING;
		}
		if (this.getGroupHeader().getInstdAgt() == null) {
			return EMPTY_STRING;
		}
		if (this.getGroupHeader().getInstdAgt().getFinInstnId().getClrSysMmbId() == null) {
			return EMPTY_STRING;
		}
		if (Text.isBlank(this.getGroupHeader().getInstdAgt().getFinInstnId().getClrSysMmbId().getId())) {
			return EMPTY_STRING;
		}
		return this.getGroupHeader().getInstdAgt().getFinInstnId().getClrSysMmbId().getId();
	}

	/**
	 * Additional remittance text of the first structured entry; a transaction must exist.
	 */
	@Override
	public String getAddtlRmtInfo() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

		RemittanceInformation1 rmtInfo = (txInfArray[0]).getRmtInf();

		if (rmtInfo == null) {
			return EMPTY_STRING;
		}

		StructuredRemittanceInformation6[] strdArray = rmtInfo.getStrdArray();

		if (strdArray == null || strdArray.length == 0) {
			return EMPTY_STRING;
		}

		return strdArray[0].getAddtlRmtInf();
	}

	/**
	 * Direct FinInstnId clearing member id of the first transaction's instructing agent; a
	 * transaction must exist, and a blank id gives EMPTY_STRING.
	 */
	@Override
	public String getCdtInstgAgtFinInstnIdClrSysMmbId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray[0] == null) {
			return EMPTY_STRING;
		}

		if (txInfArray[0].getInstgAgt() == null) {
			return EMPTY_STRING;
		}

		if (txInfArray[0].getInstgAgt().getFinInstnId().getClrSysMmbId() == null) {
			return EMPTY_STRING;
		}
		if (Text.isBlank(txInfArray[0].getInstgAgt().getFinInstnId().getClrSysMmbId().getId())) {
			return EMPTY_STRING;
		}
		return txInfArray[0].getInstgAgt().getFinInstnId().getClrSysMmbId().getId();
	}
}
