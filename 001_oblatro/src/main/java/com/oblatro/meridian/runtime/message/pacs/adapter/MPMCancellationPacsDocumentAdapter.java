/*
 * Wraps a pacs.006 cancellation request (Pacs00600101), held as an XmlBeans tree in the inherited
 * pacsDocument. It offers typed reads and writes of the group header, the original group
 * information and the transactions, and it can split a document into one document per transaction
 * or merge several into one. Every accessor casts pacsDocument to DocumentDocument and walks
 * Document, then Pacs00600101, then GrpHdr, OrgnlGrpInf or the TxInf array. Many methods create
 * missing nodes along the way, and so do some getters (getGroupHeader, getTxInf,
 * getOriginalTransactionRef), so reading can change the document. Header setters first call
 * validateForHeader, which requires Document and Pacs00600101 to exist. Transaction-level methods
 * use either the first transaction or getOriginalTransactionRef, which returns the last
 * transaction's reference; the two coincide when the document holds a single transaction.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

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

import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.AdditionalReason;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.CancellationReason1Choice;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.CancellationReason2Code;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.CancellationReasonInformation1;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.ClearingSystemIdentification1Choice;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.Document;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.GenericIdentification3;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.GenericIdentification4;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.GroupHeader7;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.LocalInstrument1Choice;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.MandateRelatedInformation1;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.OrganisationIdentificationSchemeName1Choice;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.OriginalGroupInformation4;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.OriginalTransactionReference1;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.Pacs00600101;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.Party2Choice;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.PaymentTransactionInformation3;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.PaymentTypeInformation6;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.RemittanceInformation1;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.SequenceType1Code;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.ServiceLevel1Code;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.ServiceLevel2Choice;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.SettlementInformation3;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.SettlementMethod1Code;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.UserDefinedField;

/**
 * The PacsDocumentAdapter facilitates access to various XmlObject messages that represent iso20022 pacs documents. This simplifies the external interface. This does not
 * destroy access to pacsDocument for other operations
 */
public class MPMCancellationPacsDocumentAdapter extends AbstractPacsDocumentAdapter {
	private static final Logger logger = Logger.getLogger(MPMCancellationPacsDocumentAdapter.class);

	/**
	 * Cap on postal address lines for the two address-line setters; a call made when this many
	 * lines are already present is ignored, not rejected.
	 */
	private static final int MAX_ADDRESS_LINES = 5;
	/**
	 * Compared with equals against the agentType or partyType argument of the original-reference
	 * helpers; exactly this string selects the creditor side, and every other value, including
	 * other casings such as "Creditor", selects the debtor side.
	 */
	private static final String CREDITOR_AGENT = "CREDITOR";
	/**
	 * Written as the IdTp of the private OthrId each time setOrgnlCdtrOrDbtrPrvtIdOthrId stores an
	 * id, so every such id carries the same type label.
	 */
	private static final String OTHER_IDENTIFICATION_DESCRIPTION = "Other identification";

	/**
	 * Constructor
	 * 
	 * @param pacsDocument
	 */
	public MPMCancellationPacsDocumentAdapter (XmlObject pacsDocument) {
		super(pacsDocument);
	}

	@Override
	public String getMessageId() {
		// Reads the group header MsgId directly; unlike the header setters it neither validates
		// nor creates nodes, so Document, Pacs00600101 and GrpHdr must already exist.
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr().getMsgId();
	}

	@Override
	public Calendar getCreationDateTime() {
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr().getCreDtTm();
	}

	@Override
	public Calendar getInterBankSettlementDate() {

		// Any exception from the search, such as one caused by a missing Document, is logged and
		// turned into TODAY_CALENDAR; a null result from findInterBankSettlementDate is not
		// replaced and comes back as null.
		try {
			return findInterBankSettlementDate((DocumentDocument) pacsDocument);
		} catch (Exception e) {
			logger.error("Exception occured while getting the interbank settlement date for Reject Batch File with message id "
					+ getMessageId(), e);
			return TODAY_CALENDAR;
		}
	}

	@Override
	public Calendar getTransactionInterBankSettlementDate() {
		// The transaction-level date comes from the same all-transactions search as the
		// document-level date, including its TODAY_CALENDAR fallback.
		return getInterBankSettlementDate();
	}

	@Override
	public BigDecimal getTotalInterBankSettlementAmount() {
		// The total is derived from the OrgnlTxRef amounts of the transactions; there is no stored
		// total to read.
		return calculateTotalInterBankSettlmentAmount((DocumentDocument) pacsDocument);
	}

	@Override
	public String getTotalInterBankSettlementCcy() {
		return findTotalInterBankSettlementAmountCcy((DocumentDocument) pacsDocument);
	}

	@Override
	public int getTotalNumberOfTransactions() {
		// Counts the TxInf elements, so an empty document gives 0; nothing is created or
		// validated, so Document and Pacs00600101 must exist.
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray() == null ? 0 : ((DocumentDocument) pacsDocument).getDocument().getPacs00600101()
				.getTxInfArray().length;
	}

	@Override
	public String getServiceLevel() {
		// Throws on every call; callers that handle adapters generically must not ask a
		// cancellation adapter for its service level.
		throw new UnsupportedOperationException("This operation is not allowed on Request For Cancellation Message ");
	}

	@Override
	public String getBankOperationType() {
		throw new UnsupportedOperationException("This operation is not allowed on Request For Cancellation Message ");
	}

	@Override
	public String getFileId() {
		// For this message type the file id and the message id are the same GrpHdr MsgId.
		return getMessageId();
	}

	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName() {
		return PacsUtil.MeridianPacsType.ISO20022_MPMCANCELLATION;
	}

	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return PacsUtil.MeridianExternalMessageName.MPMCANCELLATION;
	}

	@Override
	public PacsUtil.PacsType getMessageName() {
		return PacsUtil.PacsType.PACS_006_001_01MPM;
	}

	@Override
	public String getInstructingAgentBIC() {
		// Looks at the first transaction only: the break at the end of the first pass ends the
		// loop whether or not that transaction had an instructing agent with CmbndId.
		PaymentTransactionInformation3[] txInfAndStsArray = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray();
		if (txInfAndStsArray != null && txInfAndStsArray.length > 0) {
			for (PaymentTransactionInformation3 objPaymentTransactionInformation : txInfAndStsArray) {
				if (objPaymentTransactionInformation.getInstgAgt() != null && objPaymentTransactionInformation.getInstgAgt().getFinInstnId() != null
						&& objPaymentTransactionInformation.getInstgAgt().getFinInstnId().getCmbndId() != null) {
					return objPaymentTransactionInformation.getInstgAgt().getFinInstnId().getCmbndId().getBIC();
				}
				break;
			}
		}
		// Fallback is the group header's instructing agent, again read only through CmbndId; a BIC
		// stored directly on FinInstnId is read by getInstgAgtBIC instead.
		BranchAndFinancialInstitutionIdentification3 data = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr().getInstgAgt();
		if (data != null) {

			if (data.getFinInstnId() != null && data.getFinInstnId().getCmbndId() != null) {

				return data.getFinInstnId().getCmbndId().getBIC();
			} else {
				return EMPTY_STRING;
			}
		}
		return EMPTY_STRING;
	}

	@Override
	public String getInstructedAgentBIC() {

		// Same two-level search as getInstructingAgentBIC for the instructed agent: the first
		// transaction's InstdAgt, then the header's InstdAgt, then EMPTY_STRING.
		PaymentTransactionInformation3[] txInfAndStsArray = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray();
		if (txInfAndStsArray != null && txInfAndStsArray.length > 0) {
			for (PaymentTransactionInformation3 objPaymentTransactionInformation : txInfAndStsArray) {
				if (objPaymentTransactionInformation.getInstdAgt() != null && objPaymentTransactionInformation.getInstdAgt().getFinInstnId() != null
						&& objPaymentTransactionInformation.getInstdAgt().getFinInstnId().getCmbndId() != null) {
					return objPaymentTransactionInformation.getInstdAgt().getFinInstnId().getCmbndId().getBIC();
				}
				break;
			}
		}
		BranchAndFinancialInstitutionIdentification3 data = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr().getInstdAgt();
		if (data != null) {

			if (data.getFinInstnId() != null && data.getFinInstnId().getCmbndId() != null) {
				return data.getFinInstnId().getCmbndId().getBIC();
			} else {
				return EMPTY_STRING;
			}

		}
		return EMPTY_STRING;

	}

	@Override
	public PacsUtil.PacsType getPacsType() {

		// Returns the same type constant as getMessageName.
		return PacsUtil.PacsType.PACS_006_001_01MPM;
	}

	@Override
	public String getOriginalMessageId() {
		// Reads OrgnlGrpInf, which identifies the message being cancelled, not this message's own
		// header.
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getOrgnlGrpInf().getOrgnlMsgId();
	}

	@Override
	public String getOriginalMessageNameId() {
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getOrgnlGrpInf().getOrgnlMsgNmId();
	}

	@Override
	public Calendar getOriginalCreationDateTime() {
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getOrgnlGrpInf().getOrgnlCreDtTm();
	}

	@Override
	public void setMessageId(String messageId) {
		// Throws a RuntimeException when Document or Pacs00600101 is missing; the group header
		// itself is created on demand by getGroupHeader, so a newly built document only needs
		// those two levels.
		validateForHeader();
		GroupHeader7 groupHeader = getGroupHeader();
		groupHeader.setMsgId(messageId);

	}

	@Override
	public void setCreationDateTime(Calendar creationDateTime) {
		validateForHeader();
		GroupHeader7 groupHeader = getGroupHeader();
		groupHeader.setCreDtTm(creationDateTime);
	}

	@Override
	public void setNoOfTransactions(long numberOfTx) {
		validateForHeader();
		GroupHeader7 groupHeader = getGroupHeader();
		// The schema holds the count as text; for example 42 is stored as "42".
		groupHeader.setNbOfTxs(Long.toString(numberOfTx));
	}

	@Override
	public void setGroupCancellation(Boolean groupCancellation) {
		validateForHeader();
		GroupHeader7 groupHeader = getGroupHeader();
		// getGroupCancellationReasonInfo returns reasons only while this flag is true.
		groupHeader.setGrpCxl(groupCancellation);
	}

	@Override
	public void setTotalInterBankSettlementAmount(BigDecimal amount) {
		// Always throws; a cancellation's total is derived from its transactions by
		// calculateTotalInterBankSettlmentAmount and cannot be set.
		throw new UnsupportedOperationException("This operation is not allowed on Request For Cancellation Message ");

	}

	@Override
	public void setTotalInterBankSettlementCurrency(String ccy) {
		throw new UnsupportedOperationException("This operation is not allowed on Request For Cancellation Message ");
	}

	@Override
	public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
		// Writes the date inside an OrgnlTxRef, not on the transaction itself;
		// setOriginalInterBankSettlmentDate writes that field.
		validateForHeader();
		PaymentTransactionInformation3[] txInf = getPaymentTransactionInformation();
		if (txInf != null && txInf.length > 0) {
			// getOriginalTransactionRef adds an OrgnlTxRef to each transaction that lacks one and
			// returns the reference of the last transaction.
			OriginalTransactionReference1 orgnlTxRef = getOriginalTransactionRef();
			for (int i = 0; i < txInf.length; i++) {
				if (orgnlTxRef == null) {
					PaymentTransactionInformation3 objTransactionInformation = txInf[i];
					orgnlTxRef = objTransactionInformation.addNewOrgnlTxRef();
				}
				orgnlTxRef.setIntrBkSttlmDt(interBankSettlementDate);
			}
		}

	}

	/**
	 * Writes the value as the Prtry scheme name on each entry that already has a SchmeNm; null
	 * entries and entries without a scheme name are skipped, and no SchmeNm is created. The array
	 * itself must not be null.
	 */
	public void setOthrSchemePriority(GenericOrganisationIdentification1[] othrArr, String priority) {
		GenericOrganisationIdentification1 othr = null;
		OrganisationIdentificationSchemeName1Choice schmeNm = null;
		for (int i = 0; i < othrArr.length; i++) {
			othr = othrArr[i];
			if (othr != null) {
				schmeNm = othr.getSchmeNm();
				if (schmeNm != null) {
					schmeNm.setPrtry(priority);
				}
			}
		}
	}

	@Override
	public void setSettlementMethod(String settlementMethod) {
		// The argument only decides whether anything is written: a blank value is ignored, and any
		// other value stores the fixed code CLRG.
		if (!Text.isBlank(settlementMethod)) {
			// The reference comes from getOriginalTransactionRef, which is the last transaction's
			// reference, and settlement info is created on it when absent.
			if (getOriginalTransactionRef().getSttlmInf() == null) {
				getOriginalTransactionRef().addNewSttlmInf().setSttlmMtd(SettlementMethod1Code.CLRG);
			} else {
				getOriginalTransactionRef().getSttlmInf().setSttlmMtd(SettlementMethod1Code.CLRG);
			}
		}
	}

	@Override
	public void setClearingSystemProprietary(String clearingSystemProprietary) {
		// A blank value leaves the document untouched, without creating any settlement nodes.
		if (Text.isBlank(clearingSystemProprietary)) {
			return;
		}
		// Settlement info and clearing system are created when absent so the proprietary value has
		// somewhere to go; nodes that already exist are reused.
		SettlementInformation3 sttlmInf = getOriginalTransactionRef().getSttlmInf();
		if (sttlmInf == null) {
			sttlmInf = getOriginalTransactionRef().addNewSttlmInf();
		}
		ClearingSystemIdentification1Choice clrSys = sttlmInf.getClrSys();
		if (clrSys == null) {
			clrSys = sttlmInf.addNewClrSys();
		}
		clrSys.setPrtry(clearingSystemProprietary);
	}

	@Override
	public void merge(PacsDocumentAdapter sourceAdapter) {
		// A single-step merge that appends the source adapter's transactions; the rules are those
		// of addPaymentTransactionInformation.
		addPaymentTransactionInformation(sourceAdapter);

	}

	@Override
	public TwoStepMerger twoStepMerger() {
		// Each call returns a new merger with its own empty collection, so separate merges never
		// share collected transactions.
		return new TwoStepMergerImpl();
	}

	/**
	 * Two-phase merge: collect gathers transactions from any number of cancellation adapters, then
	 * merge writes all of them into this adapter's document in one step.
	 */
	private class TwoStepMergerImpl implements TwoStepMerger {
		/**
		 * Holds the transactions in the order collect received them; merge turns the list into the
		 * TxInf array.
		 */
		private List<PaymentTransactionInformation3> mergeList = new LinkedList<PaymentTransactionInformation3>();
		/**
		 * Taken from the first collected adapter with transactions that gives a non-null value;
		 * later adapters do not override it.
		 */
		private String originalMessageId;
		private String originalMessageNameId;

		@Override
		public void collect(PacsDocumentAdapter pacsDocumentAdapter) {
			// Adapters of other types are skipped silently, and so are cancellation adapters
			// without transactions.
			if (!(pacsDocumentAdapter instanceof MPMCancellationPacsDocumentAdapter)) {
				return;
			}
			PaymentTransactionInformation3[] paymentTxInformationArray = ((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter).getPaymentTransactionInformation();
			if (paymentTxInformationArray != null && paymentTxInformationArray.length > 0) {
				if (originalMessageId == null) {
					originalMessageId = pacsDocumentAdapter.getOriginalMessageId();
				}
				if (originalMessageNameId == null) {
					originalMessageNameId = pacsDocumentAdapter.getOriginalMessageNameId();
				}
				Collections.addAll(mergeList, paymentTxInformationArray);
			} else {
				return;
			}
		}

		@Override
		public void merge() {
			// Document, Pacs00600101 and OrgnlGrpInf are created where missing so that a newly
			// created document can receive the merge.
			Document document = ((DocumentDocument) pacsDocument).getDocument();
			if (document == null) {
				document = ((DocumentDocument) pacsDocument).addNewDocument();
			}
			Pacs00600101 pacs00600101 = document.getPacs00600101();
			if (pacs00600101 == null) {
				pacs00600101 = document.addNewPacs00600101();
			}
			OriginalGroupInformation4 originalGroupInformation = pacs00600101.getOrgnlGrpInf();
			if (originalGroupInformation == null) {
				originalGroupInformation = pacs00600101.addNewOrgnlGrpInf();
			}
			// If nothing was collected, both identifiers are still null at this point.
			originalGroupInformation.setOrgnlMsgId(originalMessageId);
			originalGroupInformation.setOrgnlMsgNmId(originalMessageNameId);

			// Replaces the whole TxInf array, so transactions already in this document remain only
			// if they were collected too. Example: this document holds T1, and adapters holding T2
			// and T3 are collected; after merge the document holds exactly T2 and T3.
			pacs00600101.setTxInfArray(mergeList.toArray(new PaymentTransactionInformation3[0]));

		}

	}

	// ///////////////////////////////////////
	// /////Complex Type Level Methods/////////
	// ///////////////////////////////////////

	public PaymentTransactionInformation3[] getPaymentTransactionInformation() {
		// Raw TxInf array; it never adds a transaction, unlike getTxInf.
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray();
	}

	public PaymentTransactionInformation3 getPaymentTransactionInformation(int parameter) {

		// The index must exist; XmlBeans indexed access throws IndexOutOfBoundsException for an
		// absent element instead of returning null.
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(parameter);
	}

	public void addPaymentTransactionInformation(PacsDocumentAdapter pacsDocumentAdapter) {
		// Only cancellation adapters contribute; any other adapter, or a source without
		// transactions, leaves this document unchanged.
		if (!(pacsDocumentAdapter instanceof MPMCancellationPacsDocumentAdapter)) {
			return;
		}
		PaymentTransactionInformation3[] paymentTxInformationArray = ((MPMCancellationPacsDocumentAdapter) pacsDocumentAdapter).getPaymentTransactionInformation();
		if (paymentTxInformationArray != null && paymentTxInformationArray.length > 0) {
			// Missing Document, Pacs00600101 and OrgnlGrpInf levels are created so that a newly
			// created target can receive the transactions.
			Document document = ((DocumentDocument) pacsDocument).getDocument();
			if (document == null) {
				document = ((DocumentDocument) pacsDocument).addNewDocument();
			}
			Pacs00600101 pacs00600101 = document.getPacs00600101();
			if (pacs00600101 == null) {
				pacs00600101 = document.addNewPacs00600101();
			}
			OriginalGroupInformation4 originalGroupInformation = pacs00600101.getOrgnlGrpInf();
			if (originalGroupInformation == null) {
				originalGroupInformation = pacs00600101.addNewOrgnlGrpInf();
			}
			// When the target already has transactions, the source's transactions are appended
			// after them and the target's own OrgnlGrpInf is kept. Example: a target with T1 and
			// T2 plus a source with T3 gives T1, T2, T3.
			if (pacs00600101.getTxInfArray() != null && pacs00600101.getTxInfArray().length > 0) {
				PaymentTransactionInformation3[] oldPaymentTxInfoArray = this.getPaymentTransactionInformation();
				List<PaymentTransactionInformation3> paymentTxInfoList = Arrays.asList(oldPaymentTxInfoArray);
				// Arrays.asList returns a fixed-size view, so it is copied into an ArrayList
				// before addAll.
				paymentTxInfoList = new ArrayList<PaymentTransactionInformation3>(paymentTxInfoList);
				List<PaymentTransactionInformation3> newPaymentTxInfoList = Arrays.asList(paymentTxInformationArray);
				paymentTxInfoList.addAll(newPaymentTxInfoList);
				document.getPacs00600101().setTxInfArray(paymentTxInfoList.toArray(new PaymentTransactionInformation3[0]));
			} else {
				// First fill of an empty target: the original group identifiers come from this
				// source, so in a series of merges they come from the first source that had
				// transactions.
				originalGroupInformation.setOrgnlMsgId(pacsDocumentAdapter.getOriginalMessageId());
				originalGroupInformation.setOrgnlMsgNmId(pacsDocumentAdapter.getOriginalMessageNameId());
				pacs00600101.setTxInfArray(paymentTxInformationArray);
			}
		} else {
			return;
		}
	}

	// ///////////////////////////////////////
	// ////Header Level Methods///////////////
	// ///////////////////////////////////////

	// GroupHeader
	/**
	 * @return - the group header, a new one is added if none exists
	 */

	public GroupHeader7 getGroupHeader() {
		// Adds the header when it is missing, so the result is never null; a missing Document or
		// Pacs00600101 still fails here, which is why the setters call validateForHeader first.
		GroupHeader7 groupHeader = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr();
		if (groupHeader == null) {
			groupHeader = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().addNewGrpHdr();
		}
		return groupHeader;
	}

	/**
	 * checks that the correct elements are present and throws exception if they are not
	 */
	protected void validateForHeader() {
		// Only the two top levels are checked; deeper levels are created on demand by the methods
		// that need them.
		Document document = ((DocumentDocument) pacsDocument).getDocument();
		if (document == null) {
			throw new RuntimeException(
					"This Cancellation Pacs documents seems to have been created programatically. A new Document object has to be created before calling this method ");
		}
		Pacs00600101 pacs00600101 = document.getPacs00600101();
		if (pacs00600101 == null) {
			throw new RuntimeException(
					"This Cancellation Pacs documents seems to have been created programatically. A new Pacs00600101 object has to be created before calling this method ");
		}
	}

	public Calendar findInterBankSettlementDate(DocumentDocument pacsDocument) {
		PaymentTransactionInformation3[] paymentTxInfoArray = pacsDocument.getDocument().getPacs00600101().getTxInfArray();
		// Result is the settlement date only when all transactions agree. If the first transaction
		// has no OrgnlTxRef, the search stops with null. A reference without a date leaves the
		// candidate null, so the next transaction is treated as the first. Once a candidate
		// exists, any later transaction with no reference, no date, or a date that is not equal
		// ends the search with null. Example: dates D, D, D give D; dates D, E give null.
		Calendar pacsTxInterBankSettlementDate = null;
		if (paymentTxInfoArray != null && paymentTxInfoArray.length > 0) {
			for (int i = 0; i < paymentTxInfoArray.length; i++) {
				PaymentTransactionInformation3 paymentTxInfo = paymentTxInfoArray[i];
				if (pacsTxInterBankSettlementDate == null) {
					OriginalTransactionReference1 originalTransactionReference = paymentTxInfo.getOrgnlTxRef();
					if (originalTransactionReference == null) {
						break;
					}
					pacsTxInterBankSettlementDate = originalTransactionReference.getIntrBkSttlmDt();
				} else {
					OriginalTransactionReference1 objOriginalTransactionReference = paymentTxInfo.getOrgnlTxRef();
					if (objOriginalTransactionReference == null) {
						pacsTxInterBankSettlementDate = null;
						break;
					}
					Calendar objCalendar = paymentTxInfo.getOrgnlTxRef().getIntrBkSttlmDt();
					if (objCalendar == null) {
						pacsTxInterBankSettlementDate = null;
						break;
					}
					// Calendar.equals compares the time value and also the calendar's settings
					// such as its time zone, so the same day held with different times or zones
					// counts as a mismatch.
					if (!pacsTxInterBankSettlementDate.equals(objCalendar)) {
						pacsTxInterBankSettlementDate = null;
						break;
					}
				}
			}
		}
		return pacsTxInterBankSettlementDate;
	}

	protected BigDecimal calculateTotalInterBankSettlmentAmount(DocumentDocument pacsDocument) {
		PaymentTransactionInformation3[] paymentTxInfoArray = pacsDocument.getDocument().getPacs00600101().getTxInfArray();
		// Starting at zero means an empty document, or one with no amounts, totals 0.
		BigDecimal pacsTotalTxAmount = new BigDecimal(0);
		if (paymentTxInfoArray != null && paymentTxInfoArray.length > 0) {
			for (int i = 0; i < paymentTxInfoArray.length; i++) {
				PaymentTransactionInformation3 paymentTxInfo = paymentTxInfoArray[i];

				// Transactions that lack OrgnlTxRef or IntrBkSttlmAmt are skipped rather than
				// failing the sum. The currency is not checked, so amounts in different currencies
				// are added together. Example: 10.50 and 4.50 give 15.00.
				if (paymentTxInfo != null) {
					OriginalTransactionReference1 objOriginalTransactionReference1 = paymentTxInfo.getOrgnlTxRef();
					if (objOriginalTransactionReference1 != null) {
						CurrencyAndAmount objCurrencyAndAmount = objOriginalTransactionReference1.getIntrBkSttlmAmt();
						if (objCurrencyAndAmount != null) {
							BigDecimal amount = objCurrencyAndAmount.getBigDecimalValue();
							pacsTotalTxAmount = pacsTotalTxAmount.add(amount);
						}
					}
				}
			}
		}

		return pacsTotalTxAmount;
	}

	protected String findTotalInterBankSettlementAmountCcy(DocumentDocument pacsDocument) {
		PaymentTransactionInformation3[] paymentTxInfoArray = pacsDocument.getDocument().getPacs00600101().getTxInfArray();
		// Result is the currency shared by all transactions, compared without regard to case, or
		// null. The first currency found keeps its own casing, so "EUR" followed by "eur" returns
		// "EUR".
		String pacsInterBankSettlementCcy = null;
		if (paymentTxInfoArray != null && paymentTxInfoArray.length > 0) {
			for (int i = 0; i < paymentTxInfoArray.length; i++) {
				PaymentTransactionInformation3 paymentTxInfo = paymentTxInfoArray[i];
				if (pacsInterBankSettlementCcy == null) {
					OriginalTransactionReference1 objOriginalTransactionReference1 = paymentTxInfo.getOrgnlTxRef();
					// Before any currency is known, a transaction without OrgnlTxRef ends the
					// search with null, while one that has a reference but no amount is passed
					// over.
					if (objOriginalTransactionReference1 == null) {
						// No Reference found, break
						break;
					}
					CurrencyAndAmount currencyAndAmount = objOriginalTransactionReference1.getIntrBkSttlmAmt();
					if (currencyAndAmount != null) {
						pacsInterBankSettlementCcy = currencyAndAmount.getCcy();
						if (pacsInterBankSettlementCcy == null) {
							break;
						}
					}
				} else {
					// Once a currency is known, a later transaction with no reference, no amount,
					// no currency or a different code sets the result back to null.
					OriginalTransactionReference1 originalTransactionReference1 = paymentTxInfo.getOrgnlTxRef();
					if (originalTransactionReference1 == null) {
						pacsInterBankSettlementCcy = null;
						break;
					}
					CurrencyAndAmount objCurrencyAndAmount = originalTransactionReference1.getIntrBkSttlmAmt();
					String ccy = objCurrencyAndAmount == null ? null : objCurrencyAndAmount.getCcy();
					if (ccy == null) {
						pacsInterBankSettlementCcy = null;
						break;
					}
					if (!pacsInterBankSettlementCcy.equalsIgnoreCase(ccy)) {
						pacsInterBankSettlementCcy = null;
						break;
					}
				}
			}
		}
		return pacsInterBankSettlementCcy;
	}


	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {
		// Produces one adapter per transaction, each built on a new document from
		// PacsDocumentFactory; a document without transactions yields a list holding this adapter
		// itself.
		List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();
		PaymentTransactionInformation3[] array = getPaymentTransactionInformation();
		if (array != null && array.length > 0) {
			GroupHeader7 groupHeader = getGroupHeader();
			OriginalGroupInformation4 originalGroupInformation = ((DocumentDocument) getPacsDocument()).getDocument().getPacs00600101().getOrgnlGrpInf();
			for (int i = 0; i < array.length; i++) {
				PaymentTransactionInformation3 paymentTxInfo = array[i];
				DocumentDocument documentDocument = PacsDocumentFactory.newPacs006_001_01MPM();
				Document document = documentDocument.getDocument();
				Pacs00600101 pacs00600101 = document.getPacs00600101();
				pacs00600101.setTxInfArray(new PaymentTransactionInformation3[] { paymentTxInfo });
				GroupHeader7 newGroupHeader = pacs00600101.getGrpHdr();

				// XmlObject.set copies the content of the original header into the new one, and
				// NbOfTxs is then overwritten so that each part reports one transaction. Example:
				// a header with NbOfTxs "3" over three transactions gives three adapters, each
				// with NbOfTxs "1" and the same MsgId.
				newGroupHeader.set(groupHeader);
				newGroupHeader.setNbOfTxs("1");
				OriginalGroupInformation4 newOriginalGroupInformation = pacs00600101.getOrgnlGrpInf();
				// Every part carries a copy of the same original group information, so all parts
				// refer to the same cancelled message.
				newOriginalGroupInformation.set(originalGroupInformation);

				PacsDocumentAdapter newAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(documentDocument);
				newPacsDocumentAdapterList.add(newAdapter);
			}
			return newPacsDocumentAdapterList;
		} else {
			newPacsDocumentAdapterList.add(this);
		}
		return newPacsDocumentAdapterList;
	}


	@Override
	public String[] getGroupCancellationReasonInfo() {
		// getGroupHeader adds an empty header when none exists.
		GroupHeader7 groupHeader = getGroupHeader();
		// Reasons are reported only for a group cancellation; otherwise, and also when there is no
		// CxlRsnInf, the result is null rather than an empty array.
		if (groupHeader.getGrpCxl()) {
			OriginalGroupInformation4 originalGroupInformation = ((DocumentDocument) getPacsDocument()).getDocument().getPacs00600101().getOrgnlGrpInf();
			CancellationReasonInformation1[] array = originalGroupInformation.getCxlRsnInfArray();
			if (array != null && array.length > 0) {
				String[] reasonCode = new String[array.length];
				for (int i = 0; i < array.length; i++) {
					CancellationReasonInformation1 objCancellationReasonInformation1 = array[i];
					// Every entry must carry a CxlRsn with a Cd, because the code's text is taken
					// with toString.
					reasonCode[i] = objCancellationReasonInformation1.getCxlRsn().getCd().toString();
				}
				return reasonCode;
			}
		}
		return null;
	}

	@Override
	public String[] getTransactionId() {
		// Null rather than an empty array when there are no transactions; otherwise one CxlId per
		// transaction, in document order.
		String[] cancellationTransactionId = null;

		PaymentTransactionInformation3[] array = getPaymentTransactionInformation();
		if (array != null && array.length > 0) {
			cancellationTransactionId = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				PaymentTransactionInformation3 objPaymentTransactionInformation = array[i];
				cancellationTransactionId[i] = objPaymentTransactionInformation.getCxlId();
			}
		}
		return cancellationTransactionId;
	}

	/**
	 * This will replace the transactionId of the adapter from oldTransactionIdArray to newTransactionIdArray
	 * 
	 * @param oldTransactionIdArray
	 * @param newTransactionIdArray
	 */
	@Override
	public void setTransactionId(String[] oldTransactionIdArray, String[] newTransactionIdArray) {
		// converToMap, inherited from the base class, builds the lookup from the two arrays.
		Map<String, String> oldNewTxMap = converToMap(oldTransactionIdArray, newTransactionIdArray);
		PaymentTransactionInformation3[] array = getPaymentTransactionInformation();
		if (array != null && array.length > 0) {
			for (int i = 0; i < array.length; i++) {
				PaymentTransactionInformation3 objPaymentTransactionInformation = array[i];
				String currentTxId = objPaymentTransactionInformation.getCxlId();
				// A transaction whose CxlId has no entry, or maps to null, keeps its current id.
				String newTxId = oldNewTxMap.get(currentTxId);
				if (newTxId != null) {
					objPaymentTransactionInformation.setCxlId(newTxId);
				}
			}
		}
	}
	
	@Override
	public void setOriginalMessageId(String originalMessageId) {
		// This setter and the other OrgnlGrpInf setters below need OrgnlGrpInf to exist already;
		// they create nothing.
		OriginalGroupInformation4 orignalGroupInformation = ((DocumentDocument) getPacsDocument()).getDocument().getPacs00600101().getOrgnlGrpInf();
		orignalGroupInformation.setOrgnlMsgId(originalMessageId);
	}

	@Override
	public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime) {
		OriginalGroupInformation4 orignalGroupInformation = ((DocumentDocument) getPacsDocument()).getDocument().getPacs00600101().getOrgnlGrpInf();
		orignalGroupInformation.setOrgnlCreDtTm(originalMessageCreDateTime);
		
	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		OriginalGroupInformation4 orignalGroupInformation = ((DocumentDocument) getPacsDocument()).getDocument().getPacs00600101().getOrgnlGrpInf();
		orignalGroupInformation.setOrgnlMsgNmId(originalMessageNameId);
		
	}

	@Override
	public void setCancellationId(String cancellationId) {
		// Writes only to the first transaction, adding one when the document has none; the CxlId
		// of the other transactions is unchanged.
		PaymentTransactionInformation3[] array = getPaymentTransactionInformation();
		PaymentTransactionInformation3 objPaymentTransactionInformation = null;
		if (array != null && array.length > 0) {
			objPaymentTransactionInformation = array[0];
		} else {
			objPaymentTransactionInformation = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().addNewTxInf();
		}
		
		objPaymentTransactionInformation.setCxlId(cancellationId);
		
	}

	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
		// Positional: originalTxIds[i] goes to transaction i, so the array must be at least as
		// long as the transaction list; surplus entries are ignored.
		PaymentTransactionInformation3[] array = getPaymentTransactionInformation();
		if (array != null && array.length > 0) {
			for (int i = 0; i < array.length; i++) {
				PaymentTransactionInformation3 objPaymentTransactionInformation = array[i];
				objPaymentTransactionInformation.setOrgnlTxId(originalTxIds[i]);
			}
		}
	}

	/**
	 * @param cancellationReasonCodes
	 */
	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {
		// A null map leaves the document untouched; an empty map adds nothing.
		if (cancellationReasonCodes == null) {
			return;
		}

		PaymentTransactionInformation3[] array = getPaymentTransactionInformation();
		if (array != null && array.length > 0) {
			// Every map entry adds a new CxlRsnInf to every transaction, and existing entries
			// stay, so a second call appends more. Example: two transactions and a three-entry map
			// add three reasons to each, six in all.
			for (int i = 0; i < array.length; i++) {
				PaymentTransactionInformation3 objPaymentTransactionInformation = array[i];
				for (Map.Entry<String, String> mapEntry : cancellationReasonCodes.entrySet()) {
					CancellationReasonInformation1 cancInf = objPaymentTransactionInformation.addNewCxlRsnInf();
					// With a non-blank value and a key other than DUPL, the key becomes the
					// proprietary reason. A null or blank value, or the key DUPL, records the code
					// DUPL instead, with no additional text, whatever the key.
					if (mapEntry.getValue() != null && 
							!("".equals(mapEntry.getValue().trim())) && 
								!mapEntry.getKey().equals("DUPL")) {
						CancellationReason1Choice cancChoice = cancInf.addNewCxlRsn();
						cancChoice.setPrtry(mapEntry.getKey());
						try {
							// Additional text is left out for TECH, and for FRAD when the original
							// message is a direct debit. isDirectDebit is evaluated before the
							// FRAD test, so every key other than TECH triggers a stored-message
							// lookup. Example: AC04 with "closed" gives Prtry AC04 plus the text
							// "closed"; TECH with "x" gives Prtry TECH only.
							if ((!mapEntry.getKey().equals("TECH")) && (!((isDirectDebit())
									&& mapEntry.getKey().equals("FRAD"))))
							{
								cancInf.addAddtlCxlRsnInf(mapEntry.getValue());
							}
						} catch (CommonTransactionalException e) {
							String errorMessage = "Exception occured while trying to check if message is a direct debit";
							logger.error(errorMessage, e);
						}
						
					} else {
						cancInf.addNewCxlRsn().setCd(CancellationReason2Code.DUPL);
					}
				}
			}
		}
	}
	
	/**
	 * Method for checking if it is a Direct Debit Message.
	 * @return
	 * @throws CommonTransactionalException 
	 */
	
	public boolean isDirectDebit() throws CommonTransactionalException {
		
		
		// Needs two identifiers: the first transaction's OrgnlTxId (the EMPTY_STRING constant when
		// there are no transactions) and the OrgnlMsgId from OrgnlGrpInf.
		if (getOriginalTransactionId() != null && getOriginalMessageId() != null) {
			MessageDomainObject messageDomainObject = getOriginalMessageDomainObject(getOriginalMessageId(), getOriginalTransactionId());
			 // A stored message that cannot be found counts as not a direct debit; only the exact
			 // type name "ISO20022_MPMDebit" matches.
			 if ((messageDomainObject != null) && "ISO20022_MPMDebit".equals(messageDomainObject.getMeridianMessageType())){
				return true;
			}
		}
		
		return false; 
	}
	public MessageDomainObject getOriginalMessageDomainObject(String originalBatchMessageId, String originalTxId) {

		// Query by example keyed on the original batch message id together with the original
		// transaction id.
		QBEBatchMessageId qbeBatchMessageId = new QBEBatchMessageId();
		qbeBatchMessageId.setBatchMessageId(originalBatchMessageId);
		qbeBatchMessageId.setTransactionId(originalTxId);

		MessageDomainObject messageDomainObject = (MessageDomainObject) MessageDomainObject.read(qbeBatchMessageId);
		// A miss is logged as a warning and returned as null.
		if (messageDomainObject == null) {
			logger.warn("The message domain object returned was null for the Original PacsMessageId " + originalBatchMessageId + " and original Tx Id " + originalTxId);
		}
		return messageDomainObject;
	}


	@Override
	public void setReasonCodesNested(Map<String, Map<String,String>> cancellationReasonCodes) {
		if (cancellationReasonCodes == null) {
			return;
		}

		PaymentTransactionInformation3[] array = getPaymentTransactionInformation();
		if (array != null && array.length > 0) {
			for (int i = 0; i < array.length; i++) {
				PaymentTransactionInformation3 objPaymentTransactionInformation = array[i];
				// Entries accumulate as in setReasonCodes: each outer entry adds a new CxlRsnInf
				// to every transaction.
				for (Map.Entry<String, Map<String,String>> mapEntry : cancellationReasonCodes.entrySet()) {
				    CancellationReasonInformation1 cancInf = objPaymentTransactionInformation.addNewCxlRsnInf();
				    CancellationReason1Choice cancChoice = cancInf.addNewCxlRsn();
				    // Only the key CUST is stored as a code; every other key is stored as
				    // proprietary text.
				    if (mapEntry.getKey().equals("CUST")) {
				    	cancChoice.setCd(CancellationReason2Code.CUST);
				   	}
				    else {
				    	cancChoice.setPrtry(mapEntry.getKey()); 
				   	}
				    // Inner keys are ignored, and each non-blank inner value becomes one
				    // additional reason line in the inner map's iteration order. Example: CUST
				    // with {a: "x", b: " "} gives Cd CUST and the single line "x". The inner map
				    // must not be null.
				    for (Map.Entry<String, String> addMapEntry : mapEntry.getValue().entrySet()) {
				    	if (addMapEntry.getValue() != null && !("".equals(addMapEntry.getValue().trim()))) {
				    		cancInf.addAddtlCxlRsnInf(addMapEntry.getValue());
				    	}
				    }
				}
			}
		}
	}


	@Override
	public void setStatusId(String statusId) {
		throw new UnsupportedOperationException("This operation is not allowed on Request For Cancellation Message ");
		
	}

	@Override
	public String[] getOriginalTransactionIds() {
		// Null when there are no transactions; otherwise the OrgnlTxId of each transaction in
		// order, and individual entries may be null.
		PaymentTransactionInformation3[] array = getPaymentTransactionInformation();
		String[] originalTxIdArray = null;
		if (array != null && array.length > 0) {
			originalTxIdArray = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				PaymentTransactionInformation3 objPaymentTransactionInformation = array[i];
				String originalTxId = objPaymentTransactionInformation.getOrgnlTxId();
				originalTxIdArray[i] = originalTxId;
			}
		}
		return originalTxIdArray;
	}
	
	@Override
	public void setTransactionStatus(String[] txStatusArray) {
		throw new UnsupportedOperationException("This operation is not allowed on Request For Cancellation Message ");
		
	}

	@Override
	public void setHeaderFields(Message msg) throws DataTypeException, MessageException {
		// The base header fields are written first, then the original transaction id is added.
		super.setHeaderFields(msg);
		setOriginalTransactionIdInHeader(msg);
	}
	private String getOriginalTransactionId() {
		// Reads the first transaction only; with no transactions the EMPTY_STRING constant is
		// returned.
		PaymentTransactionInformation3[] array = getPaymentTransactionInformation();
		if (array != null && array.length > 0) {
			PaymentTransactionInformation3 objPaymentTransactionInformation = array[0];
		        return objPaymentTransactionInformation.getOrgnlTxId();
		        
		}
		return EMPTY_STRING;
	}

	private void setOriginalTransactionIdInHeader(Message msg) {
		try
		{
			logger.debug("Getting original transaction id (if available)");
			// The header field is written only for single-transaction documents; with zero or
			// several transactions it is left unset.
			if (this.getTotalNumberOfTransactions() == 1)
			{
				String originalTxId = "";
				// An inner failure falls back to "" and the field is still written; an outer
				// failure, for example from setField, is logged and swallowed so that header setup
				// continues.
				try
				{
					originalTxId = this.getOriginalTransactionId();
				}
				catch (Exception e)
				{
					logger.warn("Unable to get original transaction id, setting to empty string.");
				}
				logger.debug("Setting header field OriginalTransactionID to " + originalTxId);
				msg.setField(Fields.ORIGINALTRANSACTIONID.getName(), originalTxId);
			}
		}
		catch (Exception e)
		{
			logger.warn("Unable to set OriginalTransactionID header field.", e);
		}
	}


	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
		// An empty array does nothing; otherwise originalEndToEndIds[i] goes to transaction i, so
		// the array must cover every transaction. A null array fails at the length check.
		if (originalEndToEndIds.length > 0) {
			PaymentTransactionInformation3[] array = getPaymentTransactionInformation();
			if (array != null && array.length > 0) {
				for (int i = 0; i < array.length; i++) {
					PaymentTransactionInformation3 objPaymTransInf = array[i];
					objPaymTransInf.setOrgnlEndToEndId(originalEndToEndIds[i]);
				}
			}
		}
	}

	@Override
	public void setOriginalEndToEndId(String originalEndToEndId) {
	    if (originalEndToEndId != null) {
			// getTxInf adds a transaction when none exists, so a non-null id is always stored on
			// the first transaction.
			PaymentTransactionInformation3[] array = getTxInf();
			if (array != null && array.length > 0) {
				PaymentTransactionInformation3 objPaymTransInf = array[0];
				objPaymTransInf.setOrgnlEndToEndId(originalEndToEndId);
			}
		}

	}

	@Override
	public String getCxlId() {
	    // Requires at least one transaction and reads the first one's CxlId.
	    return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getCxlId();
	}

	public String getAssignmentId() {
		// Same value as getMessageId: the header MsgId.
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr().getMsgId();
	}

	@Override
	public String getInstgAgtBIC() {
		// Prefers the BIC held directly on FinInstnId; when that is blank, falls back to the
		// CmbndId BIC; if both are blank, returns "". An instructing agent that is present must
		// also have FinInstnId.
		if (((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr().getInstgAgt()!= null ) {
			String temp = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr().getInstgAgt().getFinInstnId().getBIC();
	   	    if (Text.isBlank(temp)) {
	  		   	 temp = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr().getInstgAgt().getFinInstnId().getCmbndId().getBIC();
	  		   	 
	   	    	 if(Text.isBlank(temp))
		    	 {
	   	    		return "";
		         } else {
		        	 return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr().getInstgAgt().getFinInstnId().getCmbndId().getBIC();
		         }
	   	    } else {
	   	    	return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr().getInstgAgt().getFinInstnId().getBIC();
	   	    }
		} else {
				return "";
		}
		
	}

	@Override
	public String getInstdAgtBIC() {
		// Same rules as getInstgAgtBIC, applied to the instructed agent.
		if (((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr().getInstdAgt()!= null ) {
			String temp = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr().getInstdAgt().getFinInstnId().getBIC();
	   	    if (Text.isBlank(temp)) {
	  		   	 temp = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr().getInstdAgt().getFinInstnId().getCmbndId().getBIC();
	  		   	 
	   	    	 if(Text.isBlank(temp))
		    	 {
	   	    		return "";
		         } else {
		        	 return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr().getInstdAgt().getFinInstnId().getCmbndId().getBIC();
		         }
	   	    } else {
	   	    	return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr().getInstdAgt().getFinInstnId().getBIC();
	   	    }
		} else {
				return "";
		}
		
	}

	@Override
	public String getorgnlMsgId() {
		// Returns this message's own header MsgId, as getMessageId does; the cancelled message's
		// id is in OrgnlGrpInf and is read by getOriginalMessageId.
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr().getMsgId();
	}

	@Override
	public String getorgnlEndToEndId() {
		// Requires a first transaction and reads its OrgnlEndToEndId.
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getOrgnlEndToEndId();
	}

	@Override
	public String getOrgnlTxId() {
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getOrgnlTxId();
	}

	@Override
	public String getOrgtrNm() {
		// Reads the originator of the first reason of the first transaction, so that transaction,
		// that reason and its CxlOrgtr must exist; a null or blank name gives "".
		if (((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getCxlRsnInfArray(0).getCxlOrgtr().getNm()!= null ) {
			String temp = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getCxlRsnInfArray(0).getCxlOrgtr().getNm();
	   	    if (Text.isBlank(temp)) {
	   	    	return "";		   	 		   	 
	   	    	} else {
	   	    	return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getCxlRsnInfArray(0).getCxlOrgtr().getNm();
	   	    }
		} else {
				return "";
		}
	}

	@Override
	public String getOrgtrRsnPrtry() {
		// Requires a first transaction and a first reason entry; after that, a missing CxlRsn or
		// Prtry gives "".
		if (((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0)!= null 
				&& ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getCxlRsnInfArray(0)!= null
				&& ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getCxlRsnInfArray(0).getCxlRsn() != null
				&& ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getCxlRsnInfArray(0).getCxlRsn().getPrtry()!= null) {
			return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getCxlRsnInfArray(0).getCxlRsn().getPrtry();	   	 
	   	    	}
		else {
				return "";
		}
	}

	@Override
	public String getOrgtrRsnCd() {		
		// Same path as getOrgtrRsnPrtry, but returns the code's text via toString; a missing code
		// gives "".
		if (((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0)!= null 
				&& ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getCxlRsnInfArray(0)!= null
				&& ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getCxlRsnInfArray(0).getCxlRsn() != null
				&& ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getCxlRsnInfArray(0).getCxlRsn().getCd()!= null) {
			return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getCxlRsnInfArray(0).getCxlRsn().getCd().toString();	   	 
	   	    	}
		else {
				return "";
		}

	}

	@Override
	public String getOrgtrId() {
		// Organisation id of the first reason's originator: the BIC if non-blank, otherwise the
		// BEI, otherwise "". A missing originator, Id or OrgId also gives "".
		if (((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0)!= null 
				&& ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getCxlRsnInfArray(0)!= null
				&& ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getCxlRsnInfArray(0).getCxlOrgtr()!= null
				&& ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getCxlRsnInfArray(0).getCxlOrgtr().getId()!= null
				&& ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getCxlRsnInfArray(0).getCxlOrgtr().getId().getOrgId()!= null){
			String temp = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getCxlRsnInfArray(0).getCxlOrgtr().getId().getOrgId().getBIC();
			if (Text.isBlank(temp)) {
				temp = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray(0).getCxlRsnInfArray(0).getCxlOrgtr().getId().getOrgId().getBEI();
				if (Text.isBlank(temp)) {
					return "";
				} else {
					return temp;
				}
			} else {
				return temp;
			}
		} else {
				return "";
		
		} 

	}


	
	@Override
	public void setAssignmentId(String id) {
	}	
	
	public void setBICAgt(String agent, String BIC) {
		// A blank BIC does nothing, and validateForHeader runs only for a non-blank one; agent
		// must be exactly "InstgAgt" or "InstdAgt", and any other string changes nothing.
		if (!Text.isBlank(BIC)) {
			validateForHeader();
			GroupHeader7 groupHeader = getGroupHeader();
			if(agent.equals("InstgAgt")) {		
				// A missing agent is created together with its FinInstnId; an existing agent gets
				// the BIC only when it already has a FinInstnId.
				if(groupHeader.getInstgAgt()!= null) {
					if(groupHeader.getInstgAgt().getFinInstnId()!= null) {	
					groupHeader.getInstgAgt().getFinInstnId().setBIC(BIC);
					} 
				} else {
					groupHeader.addNewInstgAgt().addNewFinInstnId().setBIC(BIC);
				}
			} else if (agent.equals("InstdAgt")) {
				if(groupHeader.getInstdAgt()!= null) {	
					if(groupHeader.getInstdAgt().getFinInstnId()!= null) {	
						groupHeader.getInstdAgt().getFinInstnId().setBIC(BIC);
					} 
				} else {
					groupHeader.addNewInstdAgt().addNewFinInstnId().setBIC(BIC);
				}
			}		
		} 
	}
	
	public void setHeaderCdtrOrDbtrAgt(String agent, String BIC) {
		// Same pattern as setBICAgt, applied to the header's DbtrAgt or CdtrAgt and chosen by the
		// exact strings "DbtrAgt" and "CdtrAgt".
		if (!Text.isBlank(BIC)) {
			validateForHeader();
			GroupHeader7 groupHeader = getGroupHeader();
			if(agent.equals("DbtrAgt")) {		
				if(groupHeader.getDbtrAgt()!= null) {
					if(groupHeader.getDbtrAgt().getFinInstnId()!= null) {	
					groupHeader.getDbtrAgt().getFinInstnId().setBIC(BIC);
					} 
				} else {
					groupHeader.addNewDbtrAgt().addNewFinInstnId().setBIC(BIC);
				}
			} else if (agent.equals("CdtrAgt")) {
				if(groupHeader.getCdtrAgt()!= null) {	
					if(groupHeader.getCdtrAgt().getFinInstnId()!= null) {	
						groupHeader.getCdtrAgt().getFinInstnId().setBIC(BIC);
					} 
				} else {
					groupHeader.addNewCdtrAgt().addNewFinInstnId().setBIC(BIC);
				}
			}		
		} 
	}

	// Transaction Level Methods
	
	public void setOriginalInterbankSettlementCurrencyAmount(BigDecimal amount) {
		// Only amounts greater than ZERO_BIG_DECIMAL are written; all others are ignored. A null
		// amount fails at the comparison.
		if (amount.compareTo(ZERO_BIG_DECIMAL) > 0) {
			validateForHeader();
			PaymentTransactionInformation3[] txInf = getPaymentTransactionInformation();
			if (txInf != null && txInf.length > 0) {
				for (int i = 0; i < txInf.length; i++) {
					PaymentTransactionInformation3 objTransactionInformation = txInf[i];
					CurrencyAndAmount currencyAmount = objTransactionInformation.getOrgnlIntrBkSttlmAmt();
					if (currencyAmount == null) {
						currencyAmount = objTransactionInformation.addNewOrgnlIntrBkSttlmAmt();
					}
					// Every transaction gets the same amount, with the currency fixed to EUR and
					// any existing currency overwritten. Example: 12.30 on three transactions
					// gives 12.30 EUR on each one.
					currencyAmount.setBigDecimalValue(amount);
					currencyAmount.setCcy("EUR");
				}
			}
		}
	}

	@Override
	public void setOriginatorName(String originatorName) {
		// Name and Id of the originator are treated as alternatives: setting the name removes the
		// Id, and setOriginatorBIC removes the name, so whichever of the two runs last decides.
		if (!Text.isBlank(originatorName)) {
			// Only the first transaction's reasons are updated, and with an empty reason list
			// nothing changes, so reasons must be added, for example by setReasonCodes, before
			// this call.
			CancellationReasonInformation1[] cxlRsnInf = getCancellationReasonInfo();

			for (int i = 0; i < cxlRsnInf.length; i++) {
				PartyIdentification8 cxlOrgtr = cxlRsnInf[i].getCxlOrgtr();
				if (cxlOrgtr == null) {
					cxlOrgtr = cxlRsnInf[i].addNewCxlOrgtr();
				}
				cxlOrgtr.setNm(originatorName);
			    // Remove the Id node, if present. Either used Name or Id.
				if(cxlOrgtr.getId() != null) {
					cxlOrgtr.unsetId();
				}
			}
		}
	}

	@Override
	public void setOriginatorBIC(String BIC) {
		// For each reason of the first transaction, CxlOrgtr, Id and OrgId are built where missing
		// and the BIC is stored there; then a non-blank name on a pre-existing originator is
		// removed, while a newly created originator has no name to remove.
		if (!Text.isBlank(BIC)) {
			CancellationReasonInformation1[] cxlRsnInf = getCancellationReasonInfo();

			for (int i = 0; i < cxlRsnInf.length; i++) {
				PartyIdentification8 cxlOrgtr = cxlRsnInf[i].getCxlOrgtr();
				OrganisationIdentification2 cxlOrgtrId = null;

				if (cxlOrgtr == null) {
					cxlOrgtrId = cxlRsnInf[i].addNewCxlOrgtr().addNewId().addNewOrgId();
				} else {
					Party2Choice cxlOrgtrPartyId = cxlOrgtr.getId();
					if (cxlOrgtrPartyId == null) {
						cxlOrgtrPartyId = cxlOrgtr.addNewId();
					}
					cxlOrgtrId = cxlOrgtrPartyId.getOrgId();
					if (cxlOrgtrId == null) {
						cxlOrgtrId = cxlOrgtrPartyId.addNewOrgId();
					}
				}
				cxlOrgtrId.setBIC(BIC);
				if (cxlOrgtr != null && !Text.isBlank(cxlOrgtr.getNm())) {
					cxlOrgtr.unsetNm();
				}
			}
		}
	}

	@Override
	public void setOrgnlTxRefPmtTpInfSvcLvl() {

		// Writes the fixed service-level code SEPA on the reference from
		// getOriginalTransactionRef, which is the last transaction's reference.
		OriginalTransactionReference1 origTxRef = getOriginalTransactionRef();
		PaymentTypeInformation6 pmtTypInf = origTxRef.getPmtTpInf();
		if(pmtTypInf == null) {
			pmtTypInf = origTxRef.addNewPmtTpInf();
		}
		ServiceLevel2Choice svcLvl = pmtTypInf.getSvcLvl();
		if(svcLvl == null) {
			svcLvl = pmtTypInf.addNewSvcLvl();
		}
		svcLvl.setCd(ServiceLevel1Code.SEPA);

	}
	@Override
	public void setDebtorName(String debtorName) {
		// Blank names are ignored; the name goes on the last transaction's reference, and Dbtr is
		// created there when missing.
		if (!Text.isBlank(debtorName)) {
			PartyIdentification8 dbtr = getOriginalTransactionRef().getDbtr();
			if (dbtr == null) {
				dbtr = getOriginalTransactionRef().addNewDbtr();
			}
			dbtr.setNm(debtorName);
		}
	}

	public void setDebtorAccount(String debtorIBANAccount) {
		if (!Text.isBlank(debtorIBANAccount)) {

			// Stores the debtor account id in IBAN form; the account and its id are created when
			// missing.
			CashAccount7 dbtrAcct = getOriginalTransactionRef().getDbtrAcct();
			AccountIdentification3Choice dbtrAcctId = null;
			if (dbtrAcct == null) {
				dbtrAcct = getOriginalTransactionRef().addNewDbtrAcct(); 
			}
			dbtrAcctId = getOriginalTransactionRef().getDbtrAcct().getId();
			if (dbtrAcctId == null) {
				dbtrAcctId = getOriginalTransactionRef().getDbtrAcct().addNewId();
			}
			dbtrAcctId.setIBAN(debtorIBANAccount);
		}
	}

	public void setFinancialInstructionId(String agent, String BIC) {
		// agent "Debtor" or "Creditor" selects the agent on the last transaction's reference; a
		// new agent gets a new FinInstnId, and an existing agent's FinInstnId is reused as it is.
		if (!Text.isBlank(BIC)) {
			FinancialInstitutionIdentification5Choice finInstnId = null;
			if (agent.equals("Debtor")) {
				if (getOriginalTransactionRef().getDbtrAgt() == null) {
					finInstnId = getOriginalTransactionRef().addNewDbtrAgt().addNewFinInstnId();
				} else {
					finInstnId = getOriginalTransactionRef().getDbtrAgt().getFinInstnId();
				}

			} else if (agent.equals("Creditor")) {
				if (getOriginalTransactionRef().getCdtrAgt() == null) {
					finInstnId = getOriginalTransactionRef().addNewCdtrAgt().addNewFinInstnId();
				} else {
					finInstnId = getOriginalTransactionRef().getCdtrAgt().getFinInstnId();
				}
			}

			finInstnId.setBIC(BIC);
		}
	}
	
	public void setFinancialInstructionByPrtryId(String id) {
		if (!Text.isBlank(id)) {
			OriginalTransactionReference1 orgnlTxRef = null;
			PaymentTransactionInformation3[] txInf = getPaymentTransactionInformation();
			if (txInf != null && txInf.length > 0) {
				// The loop gives each transaction an OrgnlTxRef and leaves orgnlTxRef pointing at
				// the last one, which receives the proprietary creditor agent id.
				for (int i = 0; i < txInf.length; i++) {
					PaymentTransactionInformation3 objTransactionInformation = txInf[i];
					orgnlTxRef = objTransactionInformation.getOrgnlTxRef();
					if (orgnlTxRef == null) {
						orgnlTxRef = objTransactionInformation.addNewOrgnlTxRef();
					}
				}   
			}
			BranchAndFinancialInstitutionIdentification3 cdtrAgt = orgnlTxRef.getCdtrAgt();
			if(orgnlTxRef.getCdtrAgt() == null) {
				cdtrAgt = orgnlTxRef.addNewCdtrAgt();
			}
			FinancialInstitutionIdentification5Choice finInstnId = cdtrAgt.getFinInstnId();
			if (cdtrAgt.getFinInstnId() == null) {
				finInstnId = cdtrAgt.addNewFinInstnId();
			}
			GenericIdentification3 prtryId = finInstnId.getPrtryId();
			if (finInstnId.getPrtryId()== null) {
				prtryId = finInstnId.addNewPrtryId();
			}
			prtryId.setId(id);
		}
	}
	
	@Override
	public void setCreditorName(String creditorName) {
		if (!Text.isBlank(creditorName)) {
			PartyIdentification8 cdtr = getOriginalTransactionRef().getCdtr();
			if (cdtr == null) {
				cdtr = getOriginalTransactionRef().addNewCdtr();
			}
			cdtr.setNm(creditorName);
		}
	}

	public void setCreditorAccount(String creditorAccount) {
		if (!Text.isBlank(creditorAccount)) {
			// Stores the creditor account id in IBAN form; setCreditorAccountByPrtryAccount writes
			// a proprietary account on the same id node instead.
			AccountIdentification3Choice cdtrAcctId = addNewCreditorAccountId();
			cdtrAcctId.setIBAN(creditorAccount);
		}
	}
	public void setCreditorAccountByPrtryAccount(String creditorPrtryAccount) {
		if (!Text.isBlank(creditorPrtryAccount)) {
			AccountIdentification3Choice cdtrAcctId = addNewCreditorAccountId();
			cdtrAcctId.addNewPrtryAcct().setId(creditorPrtryAccount);
		}
	}
	private AccountIdentification3Choice addNewCreditorAccountId() {
		CashAccount7 cdtrAcct = getOriginalTransactionRef().getCdtrAcct();
		AccountIdentification3Choice cdtrAcctId = null;
		// A missing creditor account is created together with a new id; otherwise the existing
		// account's id is returned.
		if (cdtrAcct == null) {
			cdtrAcctId = getOriginalTransactionRef().addNewCdtrAcct().addNewId();
		}

		if (cdtrAcctId == null) {
			cdtrAcctId = cdtrAcct.getId();
		}
		return cdtrAcctId;
	}


	/**
	 * Central accessor used by most transaction-level setters and several getters. It adds an
	 * OrgnlTxRef to every transaction that lacks one and returns the last transaction's reference,
	 * so even a getter such as hasCdtrAgt can change the document. Returns null when there are no
	 * transactions, and validateForHeader throws when Document or Pacs00600101 is missing. With
	 * one transaction, the getters that read index 0 and the setters that use this method touch
	 * the same reference.
	 */
	public OriginalTransactionReference1 getOriginalTransactionRef() {
		OriginalTransactionReference1 orgnlTxRef = null;
		validateForHeader();
		PaymentTransactionInformation3[] txInf = getPaymentTransactionInformation();
		if (txInf != null && txInf.length > 0) {
			for (int i = 0; i < txInf.length; i++) {
				PaymentTransactionInformation3 objTransactionInformation = txInf[i];
				orgnlTxRef = objTransactionInformation.getOrgnlTxRef();
				if (orgnlTxRef == null) {
					orgnlTxRef = objTransactionInformation.addNewOrgnlTxRef();
				}
			}
		}
		return orgnlTxRef;
	}

	/**
	 * Returns the first transaction's reasons, because the loop returns on its first pass, or null
	 * when there are no transactions.
	 */
	public CancellationReasonInformation1[] getCancellationReasonInfo() {
		validateForHeader();
		PaymentTransactionInformation3[] txInf = getPaymentTransactionInformation();
		if (txInf != null && txInf.length > 0) {
			for (int i = 0; i < txInf.length; i++) {
				PaymentTransactionInformation3 objTransactionInformation = txInf[i];
				return objTransactionInformation.getCxlRsnInfArray();
			}
		}
		return null;
	}


	/**
	 * Sets OrgnlIntrBkSttlmDt on the transaction itself, on every transaction; a null date is
	 * ignored. setInterBankSettlementDate writes the date inside OrgnlTxRef instead.
	 */
	public void setOriginalInterBankSettlmentDate(Calendar origInterBankSettlementDate) {
		if (origInterBankSettlementDate != null) {
			validateForHeader();
			PaymentTransactionInformation3[] txInf = getPaymentTransactionInformation();
			if (txInf != null && txInf.length > 0) {
				for (int i = 0; i < txInf.length; i++) {
					PaymentTransactionInformation3 objTransactionInformation = txInf[i];
					objTransactionInformation.setOrgnlIntrBkSttlmDt(origInterBankSettlementDate);
				}
			}
		}
	}

	public void setDebtorCreditorAgent(String agent, String bic) {
		// Unlike setFinancialInstructionId, this variant also creates a FinInstnId on an existing
		// agent that has none; agent must be exactly "DbtrAgt" or "CdtrAgt".
		if (!Text.isBlank(bic)) {
			validateForHeader();
			OriginalTransactionReference1 orgnlTxRef = getOriginalTransactionRef();
			if (agent.equals("DbtrAgt")) {
				if (orgnlTxRef.getDbtrAgt() == null) {
					orgnlTxRef.addNewDbtrAgt().addNewFinInstnId().setBIC(bic);
				} else {
					if (orgnlTxRef.getDbtrAgt().getFinInstnId() == null) {
						orgnlTxRef.getDbtrAgt().addNewFinInstnId().setBIC(bic);
					} else {
						orgnlTxRef.getDbtrAgt().getFinInstnId().setBIC(bic);
					}
				}
			} else if (agent.equals("CdtrAgt")) {
				if (orgnlTxRef.getCdtrAgt() == null) {
					orgnlTxRef.addNewCdtrAgt().addNewFinInstnId().setBIC(bic);
				} else {
					if (orgnlTxRef.getCdtrAgt().getFinInstnId() == null) {
						orgnlTxRef.getCdtrAgt().addNewFinInstnId().setBIC(bic);
					} else {
						orgnlTxRef.getCdtrAgt().getFinInstnId().setBIC(bic);
					}
				}
			}
		}
	}

	/**
	 * This is the implementation of the event block. 
	 */
	
	public void setMpmEventBlock(String name, String desc, String source) {

		Document document = ((DocumentDocument) pacsDocument).getDocument();
		Pacs00600101 pacs006 = document.getPacs00600101();

		// Makes sure the document has a transaction before the event is written; the event always
		// goes on the first transaction. Document and Pacs00600101 must exist, since no validation
		// runs here.
		PaymentTransactionInformation3[] txInfArray = getPaymentTransactionInformation();
		if (txInfArray.length <= 0) {
			pacs006.addNewTxInf();
			txInfArray = getPaymentTransactionInformation();
		}
		PaymentTransactionInformation3 txInf = getPaymentTransactionInformation(0);

		// A new MPMEvnt is added and then reached through getMPMEvnt for each field.
		txInf.addNewMPMEvnt();
		txInf.getMPMEvnt().setName(name);
		txInf.getMPMEvnt().setDescription(desc);
		txInf.getMPMEvnt().setSource(source);

	}

	public void setMpmEventBlockWithAddtlRsn(String name, String desc, String source, PacsAdditionalReason pacsAddtlRsn) {

		Document document = ((DocumentDocument) pacsDocument).getDocument();
		Pacs00600101 pacs006 = document.getPacs00600101();

		PaymentTransactionInformation3[] txInfArray = getPaymentTransactionInformation();
		if (txInfArray.length <= 0) {
			pacs006.addNewTxInf();
			txInfArray = getPaymentTransactionInformation();
		}
		PaymentTransactionInformation3 txInf = getPaymentTransactionInformation(0);

		txInf.addNewMPMEvnt();
		txInf.getMPMEvnt().setName(name);
		txInf.getMPMEvnt().setDescription(desc);

		// adding additional reason block
		txInf.getMPMEvnt().addNewAdtnlrsn();
		// The reason block is read back at index 0, so the code and reason go into the event's
		// first additional reason; the code is always written, the reason only when it is
		// non-blank.
		AdditionalReason addtlRsn = txInf.getMPMEvnt().getAdtnlrsnArray(0);

		addtlRsn.setCode(pacsAddtlRsn.getCode());
		if (!Text.isBlank(pacsAddtlRsn.getReason())) {
			addtlRsn.setReason(pacsAddtlRsn.getReason());
		}
		txInf.getMPMEvnt().setSource(source);
	}

	@Override
	public void setLocalInstrument(String localInstrument) {

		// Uses the first transaction, which must exist, creating OrgnlTxRef, PmtTpInf and
		// LclInstrm as needed; the value is stored as Cd.
		PaymentTransactionInformation3 txInf = getPaymentTransactionInformation(0);
		OriginalTransactionReference1 originalTransactionReference1 = txInf.getOrgnlTxRef();
		if (originalTransactionReference1 == null)
			originalTransactionReference1 = txInf.addNewOrgnlTxRef();

		PaymentTypeInformation6 paymentTypeInformation6 = originalTransactionReference1.getPmtTpInf();
		if (paymentTypeInformation6 == null)
			paymentTypeInformation6 = originalTransactionReference1.addNewPmtTpInf();

		LocalInstrument1Choice localInstrument1Choice = paymentTypeInformation6.getLclInstrm();
		if (localInstrument1Choice == null)
			localInstrument1Choice = paymentTypeInformation6.addNewLclInstrm();

		localInstrument1Choice.setCd(localInstrument);
	}

	@Override
	public String getLocalInstrument() {
		validateForHeader();
		// Reads the first transaction only, since the loop breaks after one pass; any missing
		// level gives EMPTY_STRING, and unlike getLocalInstrumentCode nothing is added.
		PaymentTransactionInformation3[] txInfAndStsArray = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray();
		if (txInfAndStsArray != null && txInfAndStsArray.length > 0) {
			for (PaymentTransactionInformation3 objPaymentTransactionInformation : txInfAndStsArray) {
				if (objPaymentTransactionInformation.getOrgnlTxRef() != null && objPaymentTransactionInformation.getOrgnlTxRef().getPmtTpInf() != null
						&& objPaymentTransactionInformation.getOrgnlTxRef().getPmtTpInf().getLclInstrm() != null) {
					return objPaymentTransactionInformation.getOrgnlTxRef().getPmtTpInf().getLclInstrm().getCd();
				}
				break;
			}
		}
		return EMPTY_STRING;
	}

	@Override
	public String getLocalInstrumentCode() {
		// Goes through getOriginalTransactionRef, so it reads the last transaction's reference and
		// adds references where missing; when Cd is null it returns Prtry.
		if (getOriginalTransactionRef() == null) {
			return EMPTY_STRING;
		}
		if (getOriginalTransactionRef().getPmtTpInf() == null) {
			return EMPTY_STRING;
		}
		if (getOriginalTransactionRef().getPmtTpInf().getLclInstrm() == null) {
			return EMPTY_STRING;
		}
		LocalInstrument1Choice localInstrumentObj = getOriginalTransactionRef().getPmtTpInf().getLclInstrm();
		return (localInstrumentObj.getCd() != null) ? localInstrumentObj.getCd() : localInstrumentObj.getPrtry();
	}

	@Override
	public void setRequestedCollectionDate(Calendar requestedCollectionDate){
		// The date goes on the last transaction's reference, so at least one transaction must
		// exist.
		OriginalTransactionReference1 orgnlTxRef = getOriginalTransactionRef();
		orgnlTxRef.setReqdColltnDt(requestedCollectionDate);
	}

	@Override
	public void setOriginalTransactionReferenceCreditorSchemeId(String id) {
		OriginalTransactionReference1 orgnlTxRef = getOriginalTransactionRef();
		// Builds CdtrSchmeId, Id, PrvtId[0] and its Othr[0] as needed and writes the id into that
		// Othr. Call this before setOriginalTransactionReferenceCreditorSchemeName, which indexes
		// PrvtId[0] and Othr[0] without creating them.
		PartyIdentification8 cdtrSchmeId = orgnlTxRef.getCdtrSchmeId();
		if (cdtrSchmeId == null) {
			cdtrSchmeId = orgnlTxRef.addNewCdtrSchmeId();
		}
		Party2Choice schemeId = cdtrSchmeId.getId();
		if (schemeId == null) {
			schemeId = cdtrSchmeId.addNewId();
		}
		if (schemeId.getPrvtIdArray().length == 0) {
			schemeId.addNewPrvtId();
		}
		if (schemeId.getPrvtIdArray()[0].getOthrArray().length == 0) {
			schemeId.getPrvtIdArray()[0].addNewOthr();
		}
		schemeId.getPrvtIdArray()[0].getOthrArray()[0].setId(id);
	}

	@Override
	public void setOriginalTransactionReferenceCreditorSchemeName(String name) {
		OriginalTransactionReference1 orgnlTxRef = getOriginalTransactionRef();
		PartyIdentification8 cdtrSchmeId = orgnlTxRef.getCdtrSchmeId();
		if (cdtrSchmeId == null) {
			cdtrSchmeId = orgnlTxRef.addNewCdtrSchmeId();
		}
		Party2Choice schemeId = cdtrSchmeId.getId();
		if (schemeId == null) {
			schemeId = cdtrSchmeId.addNewId();
		}
		// PrvtId[0] and its Othr[0] must already exist; only SchmeNm is created here.
		OrganisationIdentificationSchemeName1Choice schmeNm = schemeId.getPrvtIdArray()[0].getOthrArray()[0].getSchmeNm();
		if (schmeNm == null) {
			schmeNm = schemeId.getPrvtIdArray()[0].getOthrArray()[0].addNewSchmeNm();
		}
		schmeNm.setPrtry(name);
	}

	@Override
	public void setSequenceType(String sequenceType) {
		PaymentTransactionInformation3 txInf = getPaymentTransactionInformation(0);
		OriginalTransactionReference1 originalTransactionReference1 = txInf.getOrgnlTxRef();
		if (originalTransactionReference1 == null) {
			originalTransactionReference1 = txInf.addNewOrgnlTxRef();
		}
		PaymentTypeInformation6 paymentTypeInformation6 = originalTransactionReference1.getPmtTpInf();
		if (paymentTypeInformation6 == null) {
			paymentTypeInformation6 = originalTransactionReference1.addNewPmtTpInf();
		}
		// The text is mapped to a SequenceType1Code value through forString before it is stored.
		paymentTypeInformation6.setSeqTp(SequenceType1Code.Enum.forString(sequenceType));
	}

	@Override
	public String getSequenceType() {
		validateForHeader();
		PaymentTransactionInformation3[] txInfAndStsArray = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray();
		if (txInfAndStsArray != null && txInfAndStsArray.length > 0) {
			for (PaymentTransactionInformation3 objPaymentTransactionInformation : txInfAndStsArray) {
				// Reads the first transaction only; once PmtTpInf exists, SeqTp must be set as
				// well, because its text is taken with toString.
				if (objPaymentTransactionInformation.getOrgnlTxRef() != null && objPaymentTransactionInformation.getOrgnlTxRef().getPmtTpInf() != null) {
					return objPaymentTransactionInformation.getOrgnlTxRef().getPmtTpInf().getSeqTp().toString();
				}
				break;
			}
		}
		return EMPTY_STRING;
	}

	@Override
	public void setMandateRelatedInformationMandateId(String id) {
		validateForHeader();
		PaymentTransactionInformation3[] txInf = getPaymentTransactionInformation();
		if (txInf != null && txInf.length > 0) {
			// As in setInterBankSettlementDate, the reference is the last transaction's;
			// MndtRltdInf is created on it when absent and receives the mandate id.
			OriginalTransactionReference1 orgnlTxRef = getOriginalTransactionRef();
			for (int i = 0; i < txInf.length; i++) {
				if (orgnlTxRef == null) {
					PaymentTransactionInformation3 objTransactionInformation = txInf[i];
					orgnlTxRef = objTransactionInformation.addNewOrgnlTxRef();
				}
				MandateRelatedInformation1 mndtRltdInf = orgnlTxRef.getMndtRltdInf();
				if (mndtRltdInf == null) {
					// MandateRelatedInformation1 does not exist
					mndtRltdInf = orgnlTxRef.addNewMndtRltdInf();
				}
				mndtRltdInf.setMndtId(id);
			}
		}
	}

	@Override
	public void setMandateRelatedInformationDateOfSignature(Calendar date) {
		validateForHeader();
		PaymentTransactionInformation3[] txInf = getPaymentTransactionInformation();
		if (txInf != null && txInf.length > 0) {
			// Same path as setMandateRelatedInformationMandateId, writing the date of signature.
			OriginalTransactionReference1 orgnlTxRef = getOriginalTransactionRef();
			for (int i = 0; i < txInf.length; i++) {
				if (orgnlTxRef == null) {
					PaymentTransactionInformation3 objTransactionInformation = txInf[i];
					orgnlTxRef = objTransactionInformation.addNewOrgnlTxRef();
				}
				MandateRelatedInformation1 mndtRltdInf = orgnlTxRef.getMndtRltdInf();
				if (mndtRltdInf == null) {
					// MandateRelatedInformation1 does not exist
					mndtRltdInf = orgnlTxRef.addNewMndtRltdInf();
				}
				mndtRltdInf.setDtOfSgntr(date);
			}
		}
	}


	@Override
	public void setInstructingAgentBIC(String instructingAgentBIC) {
		// Delegates with the header key; setBICAgt ignores a blank BIC.
		setBICAgt("InstgAgt", instructingAgentBIC);
		
	}

	@Override
	public void setInstructedAgentBIC(String instructedAgentBIC) {
		setBICAgt("InstdAgt", instructedAgentBIC);
		
	}
	@Override
	public void setGrpHdrDbtrAgtBIC(String bic) {
		setHeaderCdtrOrDbtrAgt("DbtrAgt", bic);		
	}
	@Override
	public void setGrpHdrCdtrAgtBIC(String bic) {
		setHeaderCdtrOrDbtrAgt("CdtrAgt", bic);	
	}

	@Override
	public String getInstgAgtFinInstnIdClrSysMmbId() {
		// getGroupHeader adds a header when there is none, so reading through it can add an empty
		// GrpHdr to the document.
		if (getGroupHeader() == null) {
			return EMPTY_STRING;
		}
		if (getGroupHeader().getInstgAgt() == null) {
			return EMPTY_STRING;
		}
		// An instructing agent that is present must have FinInstnId; a missing CmbndId or
		// ClrSysMmbId, or a blank id, each give EMPTY_STRING.
		if (getGroupHeader().getInstgAgt().getFinInstnId().getCmbndId() == null) {
			return EMPTY_STRING;
		}
		if (getGroupHeader().getInstgAgt().getFinInstnId().getCmbndId().getClrSysMmbId() == null) {
			return EMPTY_STRING;
		}
		if (Text.isBlank(getGroupHeader().getInstgAgt().getFinInstnId().getCmbndId().getClrSysMmbId().getId())) {
			return EMPTY_STRING;
		}
		return getGroupHeader().getInstgAgt().getFinInstnId().getCmbndId().getClrSysMmbId().getId();
	}

	@Override
	public String getInstgAgtFinInstnIdNmAndAdr() {
		if (getGroupHeader() == null) {
			return EMPTY_STRING;
		}
		if (getGroupHeader().getInstgAgt() == null) {
			return EMPTY_STRING;
		}
		if (getGroupHeader().getInstgAgt().getFinInstnId().getCmbndId() == null) {
			return EMPTY_STRING;
		}
		// Name taken from CmbndId; a blank name gives EMPTY_STRING.
		if (Text.isBlank(getGroupHeader().getInstgAgt().getFinInstnId().getCmbndId().getNm())) {
			return EMPTY_STRING;
		}
		return getGroupHeader().getInstgAgt().getFinInstnId().getCmbndId().getNm();
	}

	@Override
	public String getInstdAgtFinInstnIdClrSysMmbId() {
		if (getGroupHeader() == null) {
			return EMPTY_STRING;
		}
		if (getGroupHeader().getInstdAgt() == null) {
			return EMPTY_STRING;
		}
		// Each level, FinInstnId included, is checked here, and the first missing one gives
		// EMPTY_STRING, as does a blank id.
		if (getGroupHeader().getInstdAgt().getFinInstnId() == null) {
			return EMPTY_STRING;
	}
		if (getGroupHeader().getInstdAgt().getFinInstnId().getCmbndId() == null) {
		return EMPTY_STRING;
	}

		if (getGroupHeader().getInstdAgt().getFinInstnId().getCmbndId().getClrSysMmbId() == null) {
		return EMPTY_STRING;
	}
		
		if (Text.isBlank(getGroupHeader().getInstdAgt().getFinInstnId().getCmbndId().getClrSysMmbId().getId())) {
			return EMPTY_STRING;
	}
		return getGroupHeader().getInstdAgt().getFinInstnId().getCmbndId().getClrSysMmbId().getId();
}

	@Override
	public String getInstdAgtFinInstnIdNmAndAdr() {
		if (getGroupHeader() == null) {
			return EMPTY_STRING;
		}
		if (getGroupHeader().getInstdAgt() == null) {
			return EMPTY_STRING;
		}
		if (getGroupHeader().getInstdAgt().getFinInstnId() == null) {
			return EMPTY_STRING;
		}
		if (getGroupHeader().getInstdAgt().getFinInstnId().getCmbndId() == null) {
			return EMPTY_STRING;
		}
		if (Text.isBlank(getGroupHeader().getInstdAgt().getFinInstnId().getCmbndId().getNm())) {
			return EMPTY_STRING;
		}
		return getGroupHeader().getInstdAgt().getFinInstnId().getCmbndId().getNm();
	}

	@Override
	public String getOriginalInstructorId() {
		// Requires a first transaction; a blank OrgnlInstrId gives EMPTY_STRING.
		if (getPaymentTransactionInformation(0) != null && !Text.isBlank(getPaymentTransactionInformation(0).getOrgnlInstrId())) {
			return getPaymentTransactionInformation(0).getOrgnlInstrId();
		}
		return EMPTY_STRING;
	}

	@Override
	public void setInstructingAgentClearingSystemMemberid(String id) {
		// getInstgAgtFinInstnId creates the header, the agent and FinInstnId as needed; CmbndId
		// and ClrSysMmbId are created here.
		FinancialInstitutionIdentification5Choice finInstnId = getInstgAgtFinInstnId();
		if (finInstnId != null) {
			FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
			if (cmbndId == null) {
				cmbndId = finInstnId.addNewCmbndId();
			}
			ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
			if (clrSysMmbId == null) {
				clrSysMmbId = cmbndId.addNewClrSysMmbId();
			}
			clrSysMmbId.setId(id);
		}
	}

	@Override
	public void setInstructingAgentClearingSystemMemberName(String name) {
		FinancialInstitutionIdentification5Choice finInstnId = getInstgAgtFinInstnId();
		if (finInstnId != null) {
			FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
			if (cmbndId == null) {
				cmbndId = finInstnId.addNewCmbndId();
			}
			cmbndId.setNm(name);
		}
	}

	@Override
	public void setInstructedAgentClearingSystemMemberid(String id) {
		// Same construction as the instructing-agent setter, under the header's instructed agent.
		FinancialInstitutionIdentification5Choice finInstnId = getInstdAgtFinInstnId();
		if (finInstnId != null) {
			FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
			if (cmbndId == null) {
				cmbndId = finInstnId.addNewCmbndId();
			}
			ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
			if (clrSysMmbId == null) {
				clrSysMmbId = cmbndId.addNewClrSysMmbId();
			}
			clrSysMmbId.setId(id);
		}
	}

	@Override
	public void setInstructedAgentClearingSystemMemberName(String name) {
		FinancialInstitutionIdentification5Choice finInstnId = getInstdAgtFinInstnId();
		if (finInstnId != null) {
			FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
			if (cmbndId == null) {
				cmbndId = finInstnId.addNewCmbndId();
			}
			cmbndId.setNm(name);
		}
	}

	@Override
	public void setOriginalInstructorId(String id) {
		// getTxInf adds a first transaction when there is none, so the id is always written on
		// transaction 0.
		PaymentTransactionInformation3[] txInf = getTxInf();
		if (txInf != null && txInf.length > 0) {
			txInf[0].setOrgnlInstrId(id);
		}
	}

	@Override
	public void setOrgnlInstdAmtCcy(String ccy) {
		PaymentTransactionInformation3[] txInf = getTxInf();
		if (txInf != null && txInf.length > 0) {
			// Currency and value are set by separate calls on the same OrgnlInstdAmt of the first
			// transaction, and whichever runs first creates it.
			CurrencyAndAmount orgnlInstdAmt = txInf[0].getOrgnlInstdAmt();
			if (orgnlInstdAmt == null) {
				orgnlInstdAmt = txInf[0].addNewOrgnlInstdAmt();
			}
			orgnlInstdAmt.setCcy(ccy);
		}
	}

	@Override
	public void setOrgnlInstdAmtValue(BigDecimal amount) {
		PaymentTransactionInformation3[] txInf = getTxInf();
		if (txInf != null && txInf.length > 0) {
			CurrencyAndAmount orgnlInstdAmt = txInf[0].getOrgnlInstdAmt();
			if (orgnlInstdAmt == null) {
				orgnlInstdAmt = txInf[0].addNewOrgnlInstdAmt();
			}
			orgnlInstdAmt.setBigDecimalValue(amount);
		}
	}

	/**
	 * Returns the FinancialInstitutionIdentification5Choice object of the Instructed Agent, adding missing elements
	 * 
	 * @return
	 */
	public FinancialInstitutionIdentification5Choice getInstdAgtFinInstnId() {
		GroupHeader7 groupHeader = getGroupHeader();

		if (groupHeader == null) {
			return null;
		}

		// Missing agent and FinInstnId are created under the header, so the result is ready for
		// writing.
		BranchAndFinancialInstitutionIdentification3 instdAgt = groupHeader.getInstdAgt();
		if (instdAgt == null) {
			instdAgt = groupHeader.addNewInstdAgt();
		}

		FinancialInstitutionIdentification5Choice finInstnId = instdAgt.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = instdAgt.addNewFinInstnId();
		}
		return finInstnId;

	}

	/**
	 * Returns the FinancialInstitutionIdentification5Choice object of the Instructing Agent, adding missing elements
	 * 
	 * @return
	 */
	public FinancialInstitutionIdentification5Choice getInstgAgtFinInstnId() {
		GroupHeader7 groupHeader = getGroupHeader();

		if (groupHeader == null) {
			return null;
		}

		BranchAndFinancialInstitutionIdentification3 instgAgt = groupHeader.getInstgAgt();
		if (instgAgt == null) {
			instgAgt = groupHeader.addNewInstgAgt();
		}

		FinancialInstitutionIdentification5Choice finInstnId = instgAgt.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = instgAgt.addNewFinInstnId();
		}

		return finInstnId;

	}

	/**
	 * Returns the FinInstnId of Original Creditor Agent or Original Debtor Agent
	 * 
	 * @return FinancialInstitutionIdentification5Choice finInstnId
	 */

	public FinancialInstitutionIdentification5Choice getOriginalCdtrOrDbtrAgtFinInstnId(String agentType) {
		// getTxInf always leaves at least one transaction, and everything here is built on the
		// first one. agentType "CREDITOR" selects the creditor agent and any other value the
		// debtor agent; for example "DEBTOR" and "Creditor" both return the debtor agent's
		// FinInstnId.
		PaymentTransactionInformation3[] txInf = getTxInf();
		if (txInf == null || txInf.length == 0) {
			return null;
		}
		OriginalTransactionReference1 orgnlTxRef = txInf[0].getOrgnlTxRef();
		if (orgnlTxRef == null) {
			orgnlTxRef = txInf[0].addNewOrgnlTxRef();
		}
		BranchAndFinancialInstitutionIdentification3 agent = null;
		if (agentType.equals(CREDITOR_AGENT)) {
			agent = orgnlTxRef.getCdtrAgt();
			if (agent == null) {
				agent = orgnlTxRef.addNewCdtrAgt();
			}
		} else {
			agent = orgnlTxRef.getDbtrAgt();
			if (agent == null) {
				agent = orgnlTxRef.addNewDbtrAgt();
			}
		}
		FinancialInstitutionIdentification5Choice finInstnId = null;
		if (agent != null) {
			finInstnId = agent.getFinInstnId();
		}
		if (finInstnId == null) {
			finInstnId = agent.addNewFinInstnId();
		}
		return finInstnId;
	}

	/**
	 * Returns the Account Id of Original Creditor or Original Debtor
	 * 
	 * @return AccountIdentification3Choice id
	 */

	public AccountIdentification3Choice getOriginalCdtrOrDbtrAcctId(String agentType) {
		// Same selection rule for the party accounts CdtrAcct or DbtrAcct on the first
		// transaction; the account and its Id are created when missing.
		PaymentTransactionInformation3[] txInf = getTxInf();
		if (txInf == null || txInf.length == 0) {
			return null;
		}
		OriginalTransactionReference1 orgnlTxRef = txInf[0].getOrgnlTxRef();
		if (orgnlTxRef == null) {
			orgnlTxRef = txInf[0].addNewOrgnlTxRef();
		}
		CashAccount7 agent = null;
		if (agentType.equals(CREDITOR_AGENT)) {
			agent = orgnlTxRef.getCdtrAcct();
			if (agent == null) {
				agent = orgnlTxRef.addNewCdtrAcct();
			}
		} else {
			agent = orgnlTxRef.getDbtrAcct();
			if (agent == null) {
				agent = orgnlTxRef.addNewDbtrAcct();
			}
		}
		AccountIdentification3Choice id = null;
		if (agent != null) {
			id = agent.getId();
		}
		if (id == null) {
			id = agent.addNewId();
		}
		return id;
	}

	/**
	 * 
	 * Returns the Account Id of Original Creditor Agent or Original debtor Agent
	 * 
	 * @return AccountIdentification3Choice id
	 * 
	 */

	public AccountIdentification3Choice getOriginalCdtrOrDbtrAgtAcctId(String agentType) {
		// Same selection rule for the agent accounts CdtrAgtAcct or DbtrAgtAcct on the first
		// transaction, creating each missing level.
		PaymentTransactionInformation3[] txInf = getTxInf();

		if (txInf == null || txInf.length == 0) {
			return null;
		}

		OriginalTransactionReference1 orgnlTxRef = txInf[0].getOrgnlTxRef();
		if (orgnlTxRef == null) {
			orgnlTxRef = txInf[0].addNewOrgnlTxRef();
		}

		CashAccount7 agent = null;
		if (agentType.equals(CREDITOR_AGENT)) {
			agent = orgnlTxRef.getCdtrAgtAcct();
			if (agent == null) {
				agent = orgnlTxRef.addNewCdtrAgtAcct();
			}
		} else {
			agent = orgnlTxRef.getDbtrAgtAcct();
			if (agent == null) {
				agent = orgnlTxRef.addNewDbtrAgtAcct();
			}
		}

		AccountIdentification3Choice id = null;
		if (agent != null) {
			id = agent.getId();
		}

		if (id == null) {
			id = agent.addNewId();
		}
		return id;
	}

	/**
	 * This method should set the value of the BIC list field for original creditor agent or original debtor agent
	 * 
	 * @param bic
	 *            - The BIC to set
	 * @param agentType
	 *            - String to differentiate between original creditor and original debtor agent
	 */
	@Override
	public void setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdBic(String bic, String agentType) {
		FinancialInstitutionIdentification5Choice finInstnId = getOriginalCdtrOrDbtrAgtFinInstnId(agentType);

		// CmbndId is created when missing and its BIC overwritten; the other setOrgnlCdtrOrDbtrAgt
		// setters fill the same CmbndId, so their order does not matter.
		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if (cmbndId == null) {
			cmbndId = finInstnId.addNewCmbndId();
		}

		cmbndId.setBIC(bic);
	}
	
	/**
	 * This method should set the value of the Id list field for original creditor agent or original debtor agent
	 * 
	 * @param id
	 *            - The AcctId to set
	 * @param agentType
	 *            - String to differentiate between original creditor and original debtor agent
	 */
	@Override
	public void setOrgnlCdtrOrDbtrAgtAcctPrtryAcctId(String id, String agentType) {
		AccountIdentification3Choice acctId = getOriginalCdtrOrDbtrAgtAcctId(agentType);

		// The proprietary id goes on the agent account, not on the party account handled by
		// setOrgnlCdtrOrDbtrAcctIdPrtryAcctId.
		SimpleIdentificationInformation2 prtryAcct = acctId.getPrtryAcct();
		if (prtryAcct == null) {
			prtryAcct = acctId.addNewPrtryAcct();
		}

		prtryAcct.setId(id);
	}

	/**
	 * This method should set the value of the ID list field for original creditor or original debtor account
	 * 
	 * @param id
	 *            - The AcctId to set
	 * @param agentType
	 *            - String to differentiate between original creditor and original debtor
	 */
	@Override
	public void setOrgnlCdtrOrDbtrAcctIdPrtryAcctId(String id, String agentType) {
		AccountIdentification3Choice acctId = getOriginalCdtrOrDbtrAcctId(agentType);

		SimpleIdentificationInformation2 prtryAcct = acctId.getPrtryAcct();
		if (prtryAcct == null) {
			prtryAcct = acctId.addNewPrtryAcct();
		}

		prtryAcct.setId(id);
	}

	/**
	 * This method should set the clearing system member id for original creditor agent or original debtor agent
	 * 
	 * @param id
	 *            - The clearing system member id to set
	 * @param agentType
	 *            - String to differentiate between original creditor and original debtor agent
	 */
	@Override
	public void setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdClrSysMmbldId(String id, String agentType) {
		FinancialInstitutionIdentification5Choice finInstnId = getOriginalCdtrOrDbtrAgtFinInstnId(agentType);

		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if (cmbndId == null) {
			cmbndId = finInstnId.addNewCmbndId();
		}

		// ClrSysMmbId is created under the shared CmbndId when absent, then its id is overwritten.
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = cmbndId.addNewClrSysMmbId();
		}

		clrSysMmbId.setId(id);
	}

	/**
	 * This method sets the Name for original creditor agent or original debtor agent
	 * 
	 * @param name
	 *            - The name to set
	 * @param agentType
	 *            - String to differentiate between original creditor and original debtor agent
	 */
	@Override
	public void setOrgnlCdtrOrDbtrAgtFinInstnCmbndIdNm(String name, String agentType) {
		FinancialInstitutionIdentification5Choice finInstnId = getOriginalCdtrOrDbtrAgtFinInstnId(agentType);

		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if (cmbndId == null) {
			cmbndId = finInstnId.addNewCmbndId();
		}

		cmbndId.setNm(name);
	}

	/**
	 * This method should set the Country for original creditor agent or original debtor agent
	 * 
	 * @param country
	 *            - The country to set
	 * @param agentType
	 *            - Creditor agent or Debtor Agent
	 */
	@Override
	public void setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrCtry(String country, String agentType) {
		FinancialInstitutionIdentification5Choice finInstnId = getOriginalCdtrOrDbtrAgtFinInstnId(agentType);

		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if (cmbndId == null) {
			cmbndId = finInstnId.addNewCmbndId();
		}

		// The postal address is created under the shared CmbndId when absent; only the country is
		// written.
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = cmbndId.addNewPstlAdr();
		}

		pstlAdr.setCtry(country);
	}

	/**
	 * This method should set the AdrLine for original creditor agent or original debtor agent
	 * 
	 * @param addressLine
	 *            - The address line to add; it is only added while fewer than MAX_ADDRESS_LINES lines are present
	 * @param agentType
	 *            - Creditor agent or Debtor Agent
	 */
	@Override
	public void setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrLine(String addressLine, String agentType) {
		FinancialInstitutionIdentification5Choice finInstnId = getOriginalCdtrOrDbtrAgtFinInstnId(agentType);

		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if (cmbndId == null) {
			cmbndId = finInstnId.addNewCmbndId();
		}

		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = cmbndId.addNewPstlAdr();
		}
		// Appends one line per call and stops once MAX_ADDRESS_LINES lines exist, dropping further
		// lines without an error. Example: with two lines present the new line is written at index
		// 2; with five present nothing happens.
		String[] addressLines = pstlAdr.getAdrLineArray();
		if (addressLines != null && addressLines.length >= MAX_ADDRESS_LINES) {
			return;
		}

		// addNewAdrLine grows the list, then the new slot, at the old length, is filled with the
		// text.
		pstlAdr.addNewAdrLine();
		pstlAdr.setAdrLineArray(addressLines.length, addressLine);
	}

	/**
	 * public method to return the PartyIdentification8 object of Original Creditor or Original Debtor
	 * 
	 * @return PartyIdentification8 party
	 */

	public PartyIdentification8 getOrgnlCdtrOrDbtr(String partyType) {
		// Party counterpart of the agent helpers: on the first transaction, which getTxInf adds
		// when missing, "CREDITOR" returns Cdtr and any other value returns Dbtr, creating
		// OrgnlTxRef and the party as needed.
		PaymentTransactionInformation3[] txInf = getTxInf();

		if (txInf == null || txInf.length == 0) {
			return null;
		}

		OriginalTransactionReference1 orgnlTxRef = txInf[0].getOrgnlTxRef();
		if (orgnlTxRef == null) {
			orgnlTxRef = txInf[0].addNewOrgnlTxRef();
		}

		PartyIdentification8 party = null;
		if (partyType.equals(CREDITOR_AGENT)) {
			party = orgnlTxRef.getCdtr();
			if (party == null) {
				party = orgnlTxRef.addNewCdtr();
			}

		} else {
			party = orgnlTxRef.getDbtr();
			if (party == null) {
				party = orgnlTxRef.addNewDbtr();
			}
		}
		return party;
	}

	public PaymentTransactionInformation3[] getTxInf() {

		// Document and Pacs00600101 must exist; one empty transaction is added when there are
		// none, so callers always get at least one element and reading through this method can add
		// a transaction.
		Pacs00600101 cancObj = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101();

		PaymentTransactionInformation3[] txInfAndStsArray = cancObj.getTxInfArray();

		if (txInfAndStsArray == null || txInfAndStsArray.length == 0) {
			cancObj.addNewTxInf();
		}
		return cancObj.getTxInfArray();
	}

	/**
	 * public method to set original interbank settlement amount
	 * 
	 * @param amount
	 * 
	 */
	@Override
	public void setOrgnlIntrBnkSttlmAmt(BigDecimal amount) {
		// Writes IntrBkSttlmAmt inside the first transaction's OrgnlTxRef, the value that
		// calculateTotalInterBankSettlmentAmount and findTotalInterBankSettlementAmountCcy read
		// back.
		PaymentTransactionInformation3[] txInf = getTxInf();
		if (txInf != null && txInf.length > 0) {
			OriginalTransactionReference1 orgnlTxRef = txInf[0].getOrgnlTxRef();
			if (orgnlTxRef == null) {
				orgnlTxRef = txInf[0].addNewOrgnlTxRef();
			}
			CurrencyAndAmount intrBkSttlmAmt = orgnlTxRef.getIntrBkSttlmAmt();
			if (intrBkSttlmAmt == null) {
				intrBkSttlmAmt = orgnlTxRef.addNewIntrBkSttlmAmt();
			}
			intrBkSttlmAmt.setBigDecimalValue(amount);
		}
	}
	/**
	 * public method to set original interbank settlement amount currency
	 * 
	 * @param ccy
	 * 
	 */
	@Override
	public void setOrgnlIntrBnkSttlmAmtCcy(String ccy) {
		PaymentTransactionInformation3[] txInf = getTxInf();
		if (txInf != null && txInf.length > 0) {
			OriginalTransactionReference1 orgnlTxRef = txInf[0].getOrgnlTxRef();
			if (orgnlTxRef == null) {
				orgnlTxRef = txInf[0].addNewOrgnlTxRef();
			}
			CurrencyAndAmount intrBkSttlmAmt = orgnlTxRef.getIntrBkSttlmAmt();
			if (intrBkSttlmAmt == null) {
				intrBkSttlmAmt = orgnlTxRef.addNewIntrBkSttlmAmt();
			}
			intrBkSttlmAmt.setCcy(ccy);
		}
	}

	/**
	 * This method sets the BIC Id list element field in original creditor or debtor
	 * 
	 * @param bic
	 *            - BIC Id to be set
	 * @param partyType
	 *            - Creditor or Debtor
	 */
	@Override
	public void setOrgnlCdtrOrDbtrOrgIdBic(String bic, String partyType) {
		// The BIC, DUNS, USCHU and proprietary-id setters all write into the same OrgId under the
		// party's Id, creating Id and OrgId on first use.
		PartyIdentification8 party = getOrgnlCdtrOrDbtr(partyType);
		if (party != null) {
			Party2Choice partyId = party.getId();
			if (partyId == null) {
				partyId = party.addNewId();
			}
			OrganisationIdentification2 orgId = partyId.getOrgId();
			if (orgId == null) {
				orgId = partyId.addNewOrgId();
			}
			orgId.setBIC(bic);
		}
	}

	/**
	 * Same as above method, adds Other Id Duns to original creditor or debtor
	 * 
	 * @param duns
	 * @param partyType
	 *            - Creditor or Debtor
	 */

	@Override
	public void setOrgnlCdtrOrDbtrOrgIdDuns(String duns, String partyType) {
		PartyIdentification8 party = getOrgnlCdtrOrDbtr(partyType);
		if (party != null) {
			Party2Choice partyId = party.getId();
			if (partyId == null) {
				partyId = party.addNewId();
			}
			OrganisationIdentification2 orgId = partyId.getOrgId();
			if (orgId == null) {
				orgId = partyId.addNewOrgId();
			}
			orgId.setDUNS(duns);
		}
	}


	/**
	 * Same as above method, adds Other Id Uschu to original creditor or debtor
	 * 
	 * @param uschu
	 * @param partyType
	 *            - Creditor or Debtor
	 */
	@Override
	public void setOrgnlCdtrOrDbtrOrgIdUSCHU(String uschu, String partyType) {
		PartyIdentification8 party = getOrgnlCdtrOrDbtr(partyType);
		if (party != null) {
			Party2Choice partyId = party.getId();
			if (partyId == null) {
				partyId = party.addNewId();
			}
			OrganisationIdentification2 orgId = partyId.getOrgId();
			if (orgId == null) {
				orgId = partyId.addNewOrgId();
			}
			orgId.setUSCHU(uschu);
		}
	}

	/**
	 * Same as above method, adds Private Id Passport Nb to original creditor or debtor
	 * 
	 * @param pssptNb
	 * @param partyType
	 *            - Creditor or Debtor
	 */
	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdPssptNb(String pssptNb, String partyType) {
		PartyIdentification8 party = getOrgnlCdtrOrDbtr(partyType);
		if (party != null) {
			Party2Choice partyId = party.getId();
			if (partyId == null) {
				partyId = party.addNewId();
			}
			// The private-id setters share the first PrvtId entry, adding one when the list is
			// empty, so passport, tax, licence and the other numbers end up on the same person
			// identification.
			PersonIdentification3[] prvtIdArray = partyId.getPrvtIdArray();
			if (prvtIdArray == null || prvtIdArray.length <= 0) {
				partyId.addNewPrvtId();
				prvtIdArray = partyId.getPrvtIdArray();
			}
			prvtIdArray[0].setPsptNb(pssptNb);
		}
	}

	/**
	 * Same as above method, adds Private Id Tax Id Nb to original creditor or debtor
	 * 
	 * @param taxIdNb
	 * @param partyType
	 *            - Creditor or Debtor
	 */
	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdTaxIdNb(String taxIdNb, String partyType) {
		PartyIdentification8 party = getOrgnlCdtrOrDbtr(partyType);
		if (party != null) {
			Party2Choice partyId = party.getId();
			if (partyId == null) {
				partyId = party.addNewId();
			}
			PersonIdentification3[] prvtIdArray = partyId.getPrvtIdArray();
			if (prvtIdArray == null || prvtIdArray.length <= 0) {
				partyId.addNewPrvtId();
				prvtIdArray = partyId.getPrvtIdArray();
			}
			prvtIdArray[0].setTaxIdNb(taxIdNb);
		}
	}

	/**
	 * Same as above method, adds Private Id DRVRS-LIC-NB to original creditor or debtor
	 * 
	 * @param drvrsLicNb
	 * @param partyType
	 *            - Creditor or Debtor
	 */


	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdDrvrsLicNb(String drvrsLicNb, String partyType) {
		PartyIdentification8 party = getOrgnlCdtrOrDbtr(partyType);
		if (party != null) {
			Party2Choice partyId = party.getId();
			if (partyId == null) {
				partyId = party.addNewId();
			}
			PersonIdentification3[] prvtIdArray = partyId.getPrvtIdArray();
			if (prvtIdArray == null || prvtIdArray.length <= 0) {
				partyId.addNewPrvtId();
				prvtIdArray = partyId.getPrvtIdArray();
			}

			prvtIdArray[0].setDrvrsLicNb(drvrsLicNb);
		}
	}

	/**
	 * Same as above method, adds Private Id AlnRegnNb to original creditor or debtor
	 * 
	 * @param alnRegnNb
	 * @param partyType
	 *            - Creditor or Debtor
	 */

	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdAlnRegnNb(String alnRegnNb, String partyType) {
		PartyIdentification8 party = getOrgnlCdtrOrDbtr(partyType);
		if (party != null) {
			Party2Choice partyId = party.getId();
			if (partyId == null) {
				partyId = party.addNewId();
			}
			PersonIdentification3[] prvtIdArray = partyId.getPrvtIdArray();
			if (prvtIdArray == null || prvtIdArray.length <= 0) {
				partyId.addNewPrvtId();
				prvtIdArray = partyId.getPrvtIdArray();
			}

			prvtIdArray[0].setAlnRegnNb(alnRegnNb);
		}
	}

	/**
	 * Same as above method, adds Private Id MplyrIdNb to original creditor or debtor
	 * 
	 * @param mplyrIdNb
	 * @param partyType
	 *            - Creditor or Debtor
	 */
	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdMplyrIdNb(String mplyrIdNb, String partyType) {
		PartyIdentification8 party = getOrgnlCdtrOrDbtr(partyType);
		if (party != null) {
			Party2Choice partyId = party.getId();
			if (partyId == null) {
				partyId = party.addNewId();
			}
			PersonIdentification3[] prvtIdArray = partyId.getPrvtIdArray();
			if (prvtIdArray == null || prvtIdArray.length <= 0) {
				partyId.addNewPrvtId();
				prvtIdArray = partyId.getPrvtIdArray();
			}
			prvtIdArray[0].setMplyrIdNb(mplyrIdNb);
		}
	}

	/**
	 * Same as above method, adds Private Id Other Id to original creditor or debtor
	 * 
	 * @param othrId
	 * @param partyType
	 *            - Creditor or Debtor
	 */
	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdOthrId(String othrId, String partyType) {
		PartyIdentification8 party = getOrgnlCdtrOrDbtr(partyType);
		if (party != null) {
			Party2Choice partyId = party.getId();
			if (partyId == null) {
				partyId = party.addNewId();
			}
			PersonIdentification3[] prvtIdArray = partyId.getPrvtIdArray();
			if (prvtIdArray == null || prvtIdArray.length <= 0) {
				partyId.addNewPrvtId();
				prvtIdArray = partyId.getPrvtIdArray();
			}
			// Stores the id with the fixed type OTHER_IDENTIFICATION_DESCRIPTION, overwriting any
			// IdTp already present.
			GenericIdentification4 otherId = prvtIdArray[0].getOthrId();
			if (otherId == null) {
				otherId = prvtIdArray[0].addNewOthrId();
			}
			otherId.setId(othrId);
			otherId.setIdTp(OTHER_IDENTIFICATION_DESCRIPTION);
		}
	}

	/**
	 * Same as above method, adds Proprietary Id Id to original creditor or debtor
	 * 
	 * @param id
	 *            - Proprietary Id - Id
	 * @param partyType
	 *            - Creditor or Debtor
	 */

	@Override
	public void setOrgnlCdtrOrDbtrPrtryIdId(String id, String partyType) {
		PartyIdentification8 party = getOrgnlCdtrOrDbtr(partyType);		
		if (party != null) {
			Party2Choice partyId = party.getId();
			if (partyId == null) {
				partyId = party.addNewId();
			}
			OrganisationIdentification2 orgId = partyId.getOrgId();
			if (orgId == null) {
				orgId = partyId.addNewOrgId();
			}
			GenericIdentification3 prtryId = orgId.getPrtryId();
			if (prtryId == null) {
				prtryId = orgId.addNewPrtryId();
			}
			prtryId.setId(id);
		}
	}

	/**
	 * Same as above method, adds Postal Adress Country to original creditor or debtor
	 * 
	 * @param country
	 *            - Set Country - CTRY
	 * @param partyType
	 *            - Creditor or Debtor
	 */
	@Override
	public void setOrgnlCdtrOrDbtrPstlAdrCtry(String country, String partyType) {
		PartyIdentification8 party = getOrgnlCdtrOrDbtr(partyType);
		if (party != null) {
			// The party's postal address is created when absent; only the country is written.
			PostalAddress1 pstlAdr = party.getPstlAdr();
			if (pstlAdr == null) {
				pstlAdr = party.addNewPstlAdr();
			}

			pstlAdr.setCtry(country);
		}
	}

	/**
	 * Same as above method, sets Postal Adress Addressline to original creditor or debtor
	 * 
	 * @param addressLine
	 * @param partyType
	 *            - Creditor or Debtor
	 */
	@Override
	public void setOrgnlCdtrOrDbtrPstlAdrLine(String addressLine, String partyType) {
		PartyIdentification8 party = getOrgnlCdtrOrDbtr(partyType);
		if (party != null) {
			PostalAddress1 pstlAdr = party.getPstlAdr();
			if (pstlAdr == null) {
				pstlAdr = party.addNewPstlAdr();
			}

			// Same five-line cap and append rule as the agent address-line setter.
			String[] addressLines = pstlAdr.getAdrLineArray();

			if (addressLines != null && addressLines.length >= MAX_ADDRESS_LINES) {
				return;
			}
			pstlAdr.addNewAdrLine();
			pstlAdr.setAdrLineArray(addressLines.length, addressLine);
		}
	}

	@Override
	public void setOriginalCreditorOrDebtorName(String name, String partyType) {
		PartyIdentification8 party = getOrgnlCdtrOrDbtr(partyType);
		if (party != null) {
			// Overwrites the name of the party selected by partyType on the first transaction.
			party.setNm(name);
		}

	}

	@Override
	public void setOrgnlRmtInfUstrd(String ustrd, int index) {
		// Unlike most first-transaction setters, this one uses the raw array and does nothing when
		// there are no transactions; RmtInf is created when missing.
		PaymentTransactionInformation3[] txInf = getPaymentTransactionInformation();
		if (txInf != null && txInf.length > 0) {
			OriginalTransactionReference1 orgnlTxRef = txInf[0].getOrgnlTxRef();
			if (orgnlTxRef == null) {
				orgnlTxRef = txInf[0].addNewOrgnlTxRef();
			}
			RemittanceInformation1 rmtInf = orgnlTxRef.getRmtInf();	
			if (rmtInf == null) {
				rmtInf = orgnlTxRef.addNewRmtInf();
			}
			String[] ustrdArray = rmtInf.getUstrdArray();
			if (ustrdArray == null || ustrdArray.length == 0) {
				rmtInf.addNewUstrd();
				rmtInf.setUstrdArray(index, ustrd);
			} 
			if (index > 0){
				rmtInf.addNewUstrd();
				rmtInf.setUstrdArray(index, ustrd);	
			}			
		} 
	}

	@Override
	public BigDecimal getOrgnlInstdAmt() {
		// Returns null rather than zero when there is no OrgnlInstdAmt; a first transaction must
		// exist.
		if (getPaymentTransactionInformation(0) != null && getPaymentTransactionInformation(0).getOrgnlInstdAmt() != null) {
			return getPaymentTransactionInformation(0).getOrgnlInstdAmt().getBigDecimalValue();
		}
		return null;
	}

	@Override
	public String getOrgnlInstdAmtCcy() {
		// EMPTY_STRING at the first missing level or when the currency is blank.
		if (getPaymentTransactionInformation(0) == null) {
			return EMPTY_STRING;
		}
		if (getPaymentTransactionInformation(0).getOrgnlInstdAmt() == null) {
			return EMPTY_STRING;
	}
		if (Text.isBlank(getPaymentTransactionInformation(0).getOrgnlInstdAmt().getCcy())) {
			return EMPTY_STRING;
}
		return getPaymentTransactionInformation(0).getOrgnlInstdAmt().getCcy();
}

	@Override
	public String getCdtrAgtCmbndIdBic() {
		// The creditor-agent getters go through getCdtrAgtFinInstnId, which relies on
		// getOriginalTransactionRef: they read the last transaction's reference and may add
		// references. Blank values come back as EMPTY_STRING.
		if (getCdtrAgtFinInstnId() == null) {
			return EMPTY_STRING;
		}
		if (getCdtrAgtFinInstnId().getCmbndId() == null) {
			return EMPTY_STRING;
	}
		String bic = getCdtrAgtFinInstnId().getCmbndId().getBIC();
		return Text.isBlank(bic)?EMPTY_STRING:bic;
	}

	@Override
	public String getCdtrAgtCmbndIdClrsysMmbId() {
		if (getCdtrAgtFinInstnId() == null) {
			return EMPTY_STRING;
		}
		if (getCdtrAgtFinInstnId().getCmbndId() == null) {
			return EMPTY_STRING;
	}
		if (getCdtrAgtFinInstnId().getCmbndId().getClrSysMmbId() == null) {
			return EMPTY_STRING;
	}
		if (Text.isBlank(getCdtrAgtFinInstnId().getCmbndId().getClrSysMmbId().getId())) {
			return EMPTY_STRING;
	}
		return getCdtrAgtFinInstnId().getCmbndId().getClrSysMmbId().getId();
	}

	@Override
	public String getCdtrAgtAcctIdPrptyAcctId() {
		if (getCdtrAgtAcct() == null) {
			return EMPTY_STRING;
		}
		if (getCdtrAgtAcct().getId() == null) {
			return EMPTY_STRING;
		}
		if (getCdtrAgtAcct().getId().getPrtryAcct() == null) {
			return EMPTY_STRING;
	}
		if (Text.isBlank(getCdtrAgtAcct().getId().getPrtryAcct().getId())) {
			return EMPTY_STRING;
	}
		return getCdtrAgtAcct().getId().getPrtryAcct().getId();
}

	@Override
	public String getCdtrAgtCmbndIdName() {
		if (getCdtrAgtFinInstnId() == null) {
			return EMPTY_STRING;
		}
		if (getCdtrAgtFinInstnId().getCmbndId() == null) {
			return EMPTY_STRING;
	}
		if (Text.isBlank(getCdtrAgtFinInstnId().getCmbndId().getNm())) {
			return EMPTY_STRING;
	}
		return getCdtrAgtFinInstnId().getCmbndId().getNm();
}

	@Override
	public List<String> getCdtrAgtCmbndIdPstlAdrAdrLine() {
		// A missing level or an empty line list gives a new empty ArrayList; otherwise the result
		// is Arrays.asList over the lines, a fixed-size list that rejects add and remove.
		List<String> addressLinelist = new ArrayList<String>();
		if (getCdtrAgtFinInstnId() == null) {
	      return addressLinelist;
       }
		if (getCdtrAgtFinInstnId().getCmbndId() == null) {
			 return addressLinelist;
	 }
		if (getCdtrAgtFinInstnId().getCmbndId().getPstlAdr() == null) {
	     return addressLinelist;
     }
	   if (getCdtrAgtFinInstnId().getCmbndId().getPstlAdr().getAdrLineArray() == null ||
			getCdtrAgtFinInstnId().getCmbndId().getPstlAdr().getAdrLineArray().length < 1) {
		     return addressLinelist;
     }
	   addressLinelist = Arrays.asList(getCdtrAgtFinInstnId().getCmbndId().getPstlAdr().getAdrLineArray());
		return addressLinelist;
	}

@Override
public boolean hasCdtrAgt() {
	// False when there are no transactions; otherwise it checks the last transaction's reference
	// after getOriginalTransactionRef has added references where missing.
	if (getOriginalTransactionRef() == null) {
		return false;
	}
	return getOriginalTransactionRef().getCdtrAgt() != null;
}

@Override
public boolean hasCdtrAgtAcct() {
	if (getOriginalTransactionRef() == null) {
		return false;
	}
	return getOriginalTransactionRef().getCdtrAgtAcct() != null;
}

public FinancialInstitutionIdentification5Choice getCdtrAgtFinInstnId() {
		// Null at the first missing level; each check calls getOriginalTransactionRef again, and
		// every call repeats its walk over all transactions.
		if (getOriginalTransactionRef() == null) {
			return null;
		}
		if(getOriginalTransactionRef().getCdtrAgt() == null) {
			return null;
	}
		if(getOriginalTransactionRef().getCdtrAgt().getFinInstnId() == null) {
			return null;
	}
		return getOriginalTransactionRef().getCdtrAgt().getFinInstnId();
	}

	public CashAccount7 getCdtrAgtAcct() {
		// Null when there are no transactions or the last reference has no creditor agent account.
		if (getOriginalTransactionRef() == null) {
			return null;
	}
		if(getOriginalTransactionRef().getCdtrAgtAcct() == null) {
			return null;
	}
		return getOriginalTransactionRef().getCdtrAgtAcct();
	}

	@Override
	public String getDbtrAgtCmbndIdBic() {
		// The debtor-agent getters mirror the creditor ones: last transaction's reference,
		// EMPTY_STRING for missing or blank values.
		if (getDbtrAgtFinInstnId() == null) {
			return EMPTY_STRING;
		}
		if (getDbtrAgtFinInstnId().getCmbndId() == null) {
			return EMPTY_STRING;
}
		String bic = getDbtrAgtFinInstnId().getCmbndId().getBIC();
		return Text.isBlank(bic)?EMPTY_STRING:bic;
	}

	@Override
	public String getDbtrAgtCmbndIdClrsysMmbId() {
		if (getDbtrAgtFinInstnId() == null) {
			return EMPTY_STRING;
		}
		if (getDbtrAgtFinInstnId().getCmbndId() == null) {
			return EMPTY_STRING;
	}
		if (getDbtrAgtFinInstnId().getCmbndId().getClrSysMmbId() == null) {
			return EMPTY_STRING;
	}
		if (Text.isBlank(getDbtrAgtFinInstnId().getCmbndId().getClrSysMmbId().getId())) {
			return EMPTY_STRING;
	}
		return getDbtrAgtFinInstnId().getCmbndId().getClrSysMmbId().getId();
	}

	@Override
	public String getDbtrAgtAcctIdPrptyAcctId() {
		if (getDbtrAgtAcct() == null) {
			return EMPTY_STRING;
		}
		if (getDbtrAgtAcct().getId() == null) {
			return EMPTY_STRING;
		}
		if (getDbtrAgtAcct().getId().getPrtryAcct() == null) {
			return EMPTY_STRING;
	}
		if (Text.isBlank(getDbtrAgtAcct().getId().getPrtryAcct().getId())) {
			return EMPTY_STRING;
	}
		return getDbtrAgtAcct().getId().getPrtryAcct().getId();
}

	@Override
	public String getDbtrAgtCmbndIdName() {
		if (getDbtrAgtFinInstnId() == null) {
			return EMPTY_STRING;
		}
		if (getDbtrAgtFinInstnId().getCmbndId() == null) {
			return EMPTY_STRING;
	}
		if (Text.isBlank(getDbtrAgtFinInstnId().getCmbndId().getNm())) {
			return EMPTY_STRING;
	}
		return getDbtrAgtFinInstnId().getCmbndId().getNm();
}

	@Override
	public List<String> getDbtrAgtCmbndIdPstlAdrAdrLine() {
		// Same result rules as getCdtrAgtCmbndIdPstlAdrAdrLine: a new empty list, or a fixed-size
		// view over the stored lines.
		List<String> addressLinelist = new ArrayList<String>();
		if (getDbtrAgtFinInstnId() == null) {
		      return addressLinelist;
	     }
			if (getDbtrAgtFinInstnId().getCmbndId() == null) {
				 return addressLinelist;
		 }
			if (getDbtrAgtFinInstnId().getCmbndId().getPstlAdr() == null) {
		     return addressLinelist;
	     }
		   if (getDbtrAgtFinInstnId().getCmbndId().getPstlAdr().getAdrLineArray() == null ||
				   getDbtrAgtFinInstnId().getCmbndId().getPstlAdr().getAdrLineArray().length == 0) {
			     return addressLinelist;
	     }
		   addressLinelist = Arrays.asList(getDbtrAgtFinInstnId().getCmbndId().getPstlAdr().getAdrLineArray());
			return  addressLinelist;
	}

@Override
public boolean hasDbtrAgt() {
	if (getOriginalTransactionRef() == null) {
		return false;
	}
	return getOriginalTransactionRef().getDbtrAgt() != null;
}

@Override
public boolean hasDbtrAgtAcct() {
	if (getOriginalTransactionRef() == null) {
		return false;
	}
	return getOriginalTransactionRef().getDbtrAgtAcct() != null;
}

public FinancialInstitutionIdentification5Choice getDbtrAgtFinInstnId() {
		if (getOriginalTransactionRef() == null) {
			return null;
		}
		if(getOriginalTransactionRef().getDbtrAgt() == null) {
			return null;
	}
		if(getOriginalTransactionRef().getDbtrAgt().getFinInstnId() == null) {
			return null;
	}
		return getOriginalTransactionRef().getDbtrAgt().getFinInstnId();
	}

	public CashAccount7 getDbtrAgtAcct() {
		if (getOriginalTransactionRef() == null) {
			return null;
	}
		if(getOriginalTransactionRef().getDbtrAgtAcct() == null) {
			return null;
	}
		return getOriginalTransactionRef().getDbtrAgtAcct();
	}

	@Override
	public String getCdtrOrgIdBic() {
		// The creditor organisation-id getters read the first transaction through getCreditor,
		// which creates nothing; a missing level or a blank value gives EMPTY_STRING.
		if (getCreditorOrganisationId() == null) {
			return EMPTY_STRING;
		}
		if (Text.isBlank(getCreditorOrganisationId().getBIC())) {
			return EMPTY_STRING;
	}
		return getCreditorOrganisationId().getBIC();
	}

	@Override
	public String getCdtrOrgIdUSCHU() {
		if (getCreditorOrganisationId() == null) {
			return EMPTY_STRING;
		}
		if (Text.isBlank(getCreditorOrganisationId().getUSCHU())) {
			return EMPTY_STRING;
	}
		return getCreditorOrganisationId().getUSCHU();
	}

	@Override
	public String getCdtrOrgIdDUNS() {
		if (getCreditorOrganisationId() == null) {
			return EMPTY_STRING;
		}
		if (Text.isBlank(getCreditorOrganisationId().getDUNS())) {
			return EMPTY_STRING;
	}
		return getCreditorOrganisationId().getDUNS();
	}

	@Override
	public String getCdtrOrgIdPrtryId() {
		if (getCreditorOrganisationId() == null) {
			return EMPTY_STRING;
		}
		if (getCreditorOrganisationId().getPrtryId() == null) {
			return EMPTY_STRING;
	}
		if (Text.isBlank(getCreditorOrganisationId().getPrtryId().getId())) {
			return EMPTY_STRING;
	}
		return getCreditorOrganisationId().getPrtryId().getId();
}

	@Override
	public String getCdtridPrvtIdPssptNb() {
		// The private-id getters look at the first PrvtId entry only.
		if (getCreditorPrivateId() == null) {
			return EMPTY_STRING;
		}
		if (Text.isBlank(getCreditorPrivateId().getPsptNb())) {
			return EMPTY_STRING;
	}
		return getCreditorPrivateId().getPsptNb();
	}

	@Override
	public String getCdtridPrvtIdTaxIdNb() {
		if (getCreditorPrivateId() == null) {
			return EMPTY_STRING;
		}
		if (Text.isBlank(getCreditorPrivateId().getTaxIdNb())) {
			return EMPTY_STRING;
	}
		return getCreditorPrivateId().getTaxIdNb();
	}

	@Override
	public String getCdtridPrvtIdDrvrsLicNb() {
		if (getCreditorPrivateId() == null) {
			return EMPTY_STRING;
		}
		if (Text.isBlank(getCreditorPrivateId().getDrvrsLicNb())) {
			return EMPTY_STRING;
	}
		return getCreditorPrivateId().getDrvrsLicNb();
	}

	@Override
	public String getCdtridPrvtIdAlinRegnNb() {
		if (getCreditorPrivateId() == null) {
			return EMPTY_STRING;
		}
		if (Text.isBlank(getCreditorPrivateId().getAlnRegnNb())) {
			return EMPTY_STRING;
	}
		return getCreditorPrivateId().getAlnRegnNb();
	}

	@Override
	public String getCdtridPrvtIdOthrId() {
		if (getCreditorPrivateId() == null) {
			return EMPTY_STRING;
		}
		if (getCreditorPrivateId().getOthrId() == null) {
			return EMPTY_STRING;
	}
		if (Text.isBlank(getCreditorPrivateId().getOthrId().getId())) {
			return EMPTY_STRING;
	}
		return getCreditorPrivateId().getOthrId().getId();
	}

	@Override
	public String getCdtridPrvtIdOthr() {
		if (getCreditorPrivateId() == null) {
			return EMPTY_STRING;
		}
		// Returns the first Othr entry's id as stored; unlike the debtor version, no blank check
		// is made.
		if (getCreditorPrivateId().getOthrArray() == null ||
				getCreditorPrivateId().getOthrArray().length < 1) {
			return EMPTY_STRING;
	}
		return getCreditorPrivateId().getOthrArray(0).getId();
	}

	@Override
	public List<String> getCdtrPstlAdrAdrLines() {
		// Same result rules as the agent address getters: a new empty list, or a fixed-size view
		// over the stored lines.
		List<String> addressLineslist = new ArrayList<String>();
		if (getCreditor() == null) {
	      return addressLineslist;
       }
		if (getCreditor().getPstlAdr() == null) {
	     return addressLineslist;
     }
		if (getCreditor().getPstlAdr().getAdrLineArray() == null ||
				getCreditor().getPstlAdr().getAdrLineArray().length < 1) {
		     return addressLineslist;
     }
		addressLineslist = Arrays.asList(getCreditor().getPstlAdr().getAdrLineArray());
		return  addressLineslist;
}

@Override
	public String getCdtrAcctIdPrtryAcctId() {
		// Uses getOriginalTransactionRef, so it reads the last transaction and may add references,
		// whereas getCdtrNm and the other party getters read the first transaction.
		if (getOriginalTransactionRef() == null) {
			return EMPTY_STRING;
		}
		if(getOriginalTransactionRef().getCdtrAcct() == null) {
			return EMPTY_STRING;
	}
		if(getOriginalTransactionRef().getCdtrAcct().getId() == null) {
			return EMPTY_STRING;
	}
		if(getOriginalTransactionRef().getCdtrAcct().getId().getPrtryAcct() == null) {
			return EMPTY_STRING;
	}
		if (Text.isBlank(getOriginalTransactionRef().getCdtrAcct().getId().getPrtryAcct().getId())) {
			return EMPTY_STRING;
	}
		return getOriginalTransactionRef().getCdtrAcct().getId().getPrtryAcct().getId();
	}

	@Override
	public boolean hasCdtr() {
		// Requires a first transaction; true when its OrgnlTxRef has a Cdtr, and no nodes are
		// created.
		return (getCreditor() != null);
	}

	@Override
	public String getCdtrNm() {
		if (getCreditor() == null) {
			return EMPTY_STRING;
		}
		if (Text.isBlank(getCreditor().getNm())) {
			return EMPTY_STRING;
	}
		 return getCreditor().getNm();
	}

	public PartyIdentification8 getCreditor() {
		// Read-only counterpart of getOrgnlCdtrOrDbtr: walks the first transaction's OrgnlTxRef to
		// Cdtr and returns null at the first missing level instead of creating it. A first
		// transaction must exist.
		if(getPaymentTransactionInformation(0) == null) {
			return null;
		}
		PaymentTransactionInformation3 transactionInfo = getPaymentTransactionInformation(0);
		if(transactionInfo.getOrgnlTxRef() == null) {
			return null;
		}
		OriginalTransactionReference1 originalTransactionRef = transactionInfo.getOrgnlTxRef();
		if(originalTransactionRef.getCdtr() == null) {
			return null;
		}
		PartyIdentification8 creditor = originalTransactionRef.getCdtr();
		return creditor;
	}

	public OrganisationIdentification2 getCreditorOrganisationId() {
		if (getCreditor() == null) {
			return null;
		}
		if(getCreditor().getId() == null) {
			return null;
		}
		// Can still be null when the Id holds no OrgId, which the callers handle.
		return getCreditor().getId().getOrgId();
	}

	public PersonIdentification3 getCreditorPrivateId() {
		if (getCreditor() == null) {
			return null;
		}
		if(getCreditor().getId() == null) {
			return null;
	}
		// Only the first private id is considered; further entries are ignored.
		if (getCreditor().getId().getPrvtIdArray().length <= 0) {
			return null;
		}
		return getCreditor().getId().getPrvtIdArray(0);
	}

	@Override
	public String getDbtrOrgIdBic() {
		// The debtor organisation-id getters mirror the creditor ones, reading the first
		// transaction through getDebtor.
		if (getDebtorOrganisationId() == null) {
			return EMPTY_STRING;
		}
		 if(Text.isBlank(getDebtorOrganisationId().getBIC())) {
			 return EMPTY_STRING;
		 }
		return getDebtorOrganisationId().getBIC();
	}

	@Override
	public String getDbtrOrgIdUSCHU() {
		if (getDebtorOrganisationId() == null) {
			return EMPTY_STRING;
		}
		 if(Text.isBlank(getDebtorOrganisationId().getUSCHU())) {
			 return EMPTY_STRING;
		 }
		return getDebtorOrganisationId().getUSCHU();
	}

	@Override
	public String getDbtrOrgIdDUNS() {
		if (getDebtorOrganisationId() == null) {
			return EMPTY_STRING;
		}
		 if(Text.isBlank(getDebtorOrganisationId().getDUNS())) {
			 return EMPTY_STRING;
		 }
		return getDebtorOrganisationId().getDUNS();
	}

	@Override
	public String getDbtrOrgIdPrtryId() {
		if (getDebtorOrganisationId() == null) {
			return EMPTY_STRING;
		}
		if (getDebtorOrganisationId().getPrtryId() == null) {
			return EMPTY_STRING;
	}
		if (Text.isBlank(getDebtorOrganisationId().getPrtryId().getId())) {
			return EMPTY_STRING;
	}
		return getDebtorOrganisationId().getPrtryId().getId();
	}

	@Override
	public String getDbtridPrvtIdPssptNb() {
		if (getDebtorPrivateId() == null) {
			return EMPTY_STRING;
		}
		if(Text.isBlank(getDebtorPrivateId().getPsptNb())) {
			return EMPTY_STRING;
		}
		return getDebtorPrivateId().getPsptNb();
	}

	@Override
	public String getDbtridPrvtIdTaxIdNb() {
		if (getDebtorPrivateId() == null) {
			return EMPTY_STRING;
		}
		if(Text.isBlank(getDebtorPrivateId().getTaxIdNb())) {
			return EMPTY_STRING;
		}
		return getDebtorPrivateId().getTaxIdNb();
	}

	@Override
	public String getDbtridPrvtIdDrvrsLicNb() {
		if (getDebtorPrivateId() == null) {
			return EMPTY_STRING;
		}
		if(Text.isBlank(getDebtorPrivateId().getDrvrsLicNb())) {
			return EMPTY_STRING;
		}
		return getDebtorPrivateId().getDrvrsLicNb();
	}

	@Override
	public String getDbtridPrvtIdAlinRegnNb() {
		if (getDebtorPrivateId() == null) {
			return EMPTY_STRING;
		}
		if(Text.isBlank(getDebtorPrivateId().getAlnRegnNb())) {
			return EMPTY_STRING;
		}
		return getDebtorPrivateId().getAlnRegnNb();
	}

	@Override
	public String getDbtridPrvtIdOthrId() {
		if (getDebtorPrivateId() == null) {
			return EMPTY_STRING;
		}
		if (getDebtorPrivateId().getOthrId() == null) {
			return EMPTY_STRING;
	}
		if (Text.isBlank(getDebtorPrivateId().getOthrId().getId())) {
			return EMPTY_STRING;
	}
		return getDebtorPrivateId().getOthrId().getId();
}

	@Override
	public String getDbtridPrvtIdOthr() {
		if (getDebtorPrivateId() == null) {
			return EMPTY_STRING;
		}
		// The debtor other-id getter also returns EMPTY_STRING for a blank id.
		if (getDebtorPrivateId().getOthrArray() == null ||
				getDebtorPrivateId().getOthrArray().length < 1) {
			return EMPTY_STRING;
	}
		if (Text.isBlank(getDebtorPrivateId().getOthrArray(0).getId())) {
			return EMPTY_STRING;
	}
		return getDebtorPrivateId().getOthrArray(0).getId();
}

	@Override
	public List<String> getDbtrPstlAdrAdrLines() {
		// Same result rules as getCdtrPstlAdrAdrLines.
		List<String> addressLineslist = new ArrayList<String>();
		if (getDebtor() == null) {
	      return addressLineslist;
       }
		if (getDebtor().getPstlAdr() == null) {
	     return addressLineslist;
     }
		if (getDebtor().getPstlAdr().getAdrLineArray() == null ||
				getDebtor().getPstlAdr().getAdrLineArray().length < 1) {
		     return addressLineslist;
     }
		addressLineslist = Arrays.asList(getDebtor().getPstlAdr().getAdrLineArray());
		return  addressLineslist;
}


	@Override
	public String getDbtrAcctIdPrtryAcctId() {
		// Like getCdtrAcctIdPrtryAcctId, this reads the last transaction through
		// getOriginalTransactionRef and may add references.
		if (getOriginalTransactionRef() == null) {
			return EMPTY_STRING;
		}
		if(getOriginalTransactionRef().getDbtrAcct() == null) {
			return EMPTY_STRING;
	}
		if(getOriginalTransactionRef().getDbtrAcct().getId() == null) {
			return EMPTY_STRING;
	}
		if(getOriginalTransactionRef().getDbtrAcct().getId().getPrtryAcct() == null) {
			return EMPTY_STRING;
	}
		if (Text.isBlank(getOriginalTransactionRef().getDbtrAcct().getId().getPrtryAcct().getId())) {
			return EMPTY_STRING;
	}
		return getOriginalTransactionRef().getDbtrAcct().getId().getPrtryAcct().getId();
	}

	@Override
	public boolean hasDbtr() {
		// Requires a first transaction; true when its OrgnlTxRef has a Dbtr, and nothing is
		// created.
		return (getDebtor() != null);
	}

	@Override
	public String getDbtrNm() {
		if (getDebtor() == null) {
			return EMPTY_STRING;
		}
		if (Text.isBlank(getDebtor().getNm())) {
			return EMPTY_STRING;
	}
		 return getDebtor().getNm();
	}

	public PartyIdentification8 getDebtor() {
		// Read-only path to the first transaction's Dbtr, returning null at the first missing
		// level; a first transaction must exist.
		if(getPaymentTransactionInformation(0) == null) {
			return null;
		}
		PaymentTransactionInformation3 transactionInfo = getPaymentTransactionInformation(0);
		if(transactionInfo.getOrgnlTxRef() == null) {
			return null;
		}
		OriginalTransactionReference1 originalTransactionRef = transactionInfo.getOrgnlTxRef();
		if(originalTransactionRef.getDbtr() == null) {
			return null;
		}
		PartyIdentification8 debtor = originalTransactionRef.getDbtr();
		return debtor;
	}

	public OrganisationIdentification2 getDebtorOrganisationId() {
		if (getDebtor() == null) {
			return null;
		}
		if(getDebtor().getId() == null) {
			return null;
		}
		return getDebtor().getId().getOrgId();
	}

	public PersonIdentification3 getDebtorPrivateId() {
		if (getDebtor() == null) {
			return null;
		}
		if(getDebtor().getId() == null) {
			return null;
	}
		// Null when the debtor has no Id or the PrvtId list is empty; otherwise the first entry.
		if (getDebtor().getId().getPrvtIdArray() == null ||
				getDebtor().getId().getPrvtIdArray().length < 1) {
			return null;
		}
		return getDebtor().getId().getPrvtIdArray(0);
	}

	@Override
	public List<String> getRmtInfUstrd() {
		// Copies the first transaction's unstructured remittance lines, in order, into a new
		// modifiable list; a missing level gives an empty list.
		List<String> list = new ArrayList<String>();
		if(getPaymentTransactionInformation(0) == null) {
			return list;
		}
		if(getPaymentTransactionInformation(0).getOrgnlTxRef() == null) {
			return list;
	}
		if(getPaymentTransactionInformation(0).getOrgnlTxRef().getRmtInf() == null) {
			   return list;
	}
		RemittanceInformation1 remittanceInfo = getPaymentTransactionInformation(0).getOrgnlTxRef().getRmtInf();
		if (remittanceInfo.getUstrdArray() == null ||
				remittanceInfo.getUstrdArray().length < 1) {
			   return list;
	}
		for(int i=0; i<remittanceInfo.getUstrdArray().length; i++){
		list.add(remittanceInfo.getUstrdArray(i));}
		return list;

	}
		

	@Override
	public String getCdtrIdPrvtIdMplyrId() {
		if (getCreditorPrivateId() == null) {
			return EMPTY_STRING;
		}
		if(Text.isBlank(getCreditorPrivateId().getMplyrIdNb())) {
			return EMPTY_STRING;
		}
		return getCreditorPrivateId().getMplyrIdNb();
	}

	@Override
	public String getDbtrIdPrvtIdMplyrId() {
		if (getDebtorPrivateId() == null) {
			return EMPTY_STRING;
		}
		if(Text.isBlank(getDebtorPrivateId().getMplyrIdNb())) {
			return EMPTY_STRING;
		}
		return getDebtorPrivateId().getMplyrIdNb();
	}

	public String getUserDefinedFields(String name) {

		String value = null;

		// Scans every field of every transaction, and when a name occurs more than once the last
		// match wins. Example: fields X="a" then X="b" give "b"; no match gives null. getTxInf
		// adds a transaction when none exists, and every field must have a name.
		PaymentTransactionInformation3[] txInfArray = getTxInf();

		for (PaymentTransactionInformation3 txInf : txInfArray) {
			if (txInf.getUsrDfndFlds() != null) {
			UserDefinedField[] userDefinedFieldArray = txInf.getUsrDfndFlds().getUsrDfndFldArray();
			for (UserDefinedField userDefinedField : userDefinedFieldArray) {
				if (userDefinedField.getName().equals(name))
					value = userDefinedField.getValue();
				}
			}
		}
		return value;
	}
	
	@Override
	public String getCdtrPstlAdrCtry() {
		// The country getters return null, not EMPTY_STRING, when a level is missing.
		if(getCreditor() == null) {
			return null;
		}
		if(getCreditor().getPstlAdr() == null) {
			return null;
	}
		return getCreditor().getPstlAdr().getCtry();
	}

	@Override
	public String getDbtrPstlAdrCtry() {
		if(getDebtor() == null) {
			return null;
		}
		if(getDebtor().getPstlAdr() == null) {
			return null;
	}
		return getDebtor().getPstlAdr().getCtry();
	}

	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
		// Creditor-agent country read through the last transaction's reference; null at the first
		// missing level.
		if (getCdtrAgtFinInstnId() == null) {
			return null;
		}
		if (getCdtrAgtFinInstnId().getCmbndId() == null) {
			return null;
	}
		if (getCdtrAgtFinInstnId().getCmbndId().getPstlAdr() == null) {
			return null;
	}
		return getCdtrAgtFinInstnId().getCmbndId().getPstlAdr().getCtry();
	}

	@Override
	public String getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
		if (getDbtrAgtFinInstnId() == null) {
			return null;
		}
		if (getDbtrAgtFinInstnId().getCmbndId() == null) {
			return null;
	}
		if (getDbtrAgtFinInstnId().getCmbndId().getPstlAdr() == null) {
			return null;
	}
		return getDbtrAgtFinInstnId().getCmbndId().getPstlAdr().getCtry();}

	public void setOrgnlCdtrOrDbtrPrvtIdCstmrNb(String drvrsLicNb, String partyType) {
		// Writes the given value into CstmrNb of the first private id, using the same PrvtId
		// handling as the other private-id setters.
		PartyIdentification8 party = getOrgnlCdtrOrDbtr(partyType);
		if (party != null) {
			Party2Choice partyId = party.getId();
			if (partyId == null) {
				partyId = party.addNewId();
			}
			PersonIdentification3[] prvtIdArray = partyId.getPrvtIdArray();
			if (prvtIdArray == null || prvtIdArray.length <= 0) {
				partyId.addNewPrvtId();
				prvtIdArray = partyId.getPrvtIdArray();
			}
			prvtIdArray[0].setCstmrNb(drvrsLicNb);
		}
	}
	
	public void setOrgnlCdtrOrDbtrPrvtIdIdntyCardNb(String drvrsLicNb, String partyType) {
		// Writes the given value into IdntyCardNb of the first private id, creating Id and PrvtId
		// as needed.
		PartyIdentification8 party = getOrgnlCdtrOrDbtr(partyType);
		if (party != null) {
			Party2Choice partyId = party.getId();
			if (partyId == null) {
				partyId = party.addNewId();
			}
			PersonIdentification3[] prvtIdArray = partyId.getPrvtIdArray();
			if (prvtIdArray == null || prvtIdArray.length <= 0) {
				partyId.addNewPrvtId();
				prvtIdArray = partyId.getPrvtIdArray();
			}
			prvtIdArray[0].setIdntyCardNb(drvrsLicNb);
		}
	}
	
	public void setOrgnlCdtrOrDbtrPrvtIdSclSctyNb(String drvrsLicNb, String partyType) {
		// Writes the given value into SclSctyNb of the first private id, creating Id and PrvtId as
		// needed.
		PartyIdentification8 party = getOrgnlCdtrOrDbtr(partyType);
		if (party != null) {
			Party2Choice partyId = party.getId();
			if (partyId == null) {
				partyId = party.addNewId();
			}
			PersonIdentification3[] prvtIdArray = partyId.getPrvtIdArray();
			if (prvtIdArray == null || prvtIdArray.length <= 0) {
				partyId.addNewPrvtId();
				prvtIdArray = partyId.getPrvtIdArray();
			}
			prvtIdArray[0].setSclSctyNb(drvrsLicNb);
		}
	}

	
	
}
