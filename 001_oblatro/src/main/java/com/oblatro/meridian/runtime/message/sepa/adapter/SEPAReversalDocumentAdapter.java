/*
 * Wraps a parsed pacs.007 SEPA direct debit reversal XML document and exposes its group header,
 * original group information and transaction entries through the generic pacs adapter contract.
 * The constructor caches the reversal element, and every getter and setter reads or writes that
 * same XmlBeans tree in place. Operations with no meaning for a reversal throw
 * UnsupportedOperationException. Bulk handling works in both directions: merge appends another
 * reversal's entries to this tree, and split builds one single-entry document per entry. Header
 * values such as the transaction count and total amount are derived from the entry list by
 * no-argument setters, so they are stale if the list changes after they run.
 */
package com.oblatro.meridian.runtime.message.sepa.adapter;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.AbstractPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.Document;
import x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.FIToFIPaymentReversalV02;
import x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.S2SDDCurrencyAndAmount;
import x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.S2SDDCurrencyCode;
import x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.S2SDDGroupHeader9;
import x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.S2SDDOriginalGroupInformation5;
import x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.S2SDDPaymentTransactionInformation5;
import x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.S2SDDSettlementMethod1Code;

public class SEPAReversalDocumentAdapter extends AbstractPacsDocumentAdapter
		implements SEPABulk {

	/**
	 * Shared message for every operation this adapter rejects with UnsupportedOperationException.
	 */
	private final String REVERSAL_EXCEPTION = "This operation is not valid on a Request For SEPA Reversal Message.";
	private static final Logger logger = Logger
			.getLogger(SEPAReversalDocumentAdapter.class);

	/**
	 * Reversal element cached by the constructor; all accessors navigate from it, so setters
	 * change the wrapped document directly.
	 */
	private FIToFIPaymentReversalV02 sepaReversal;

	/**
	 * The argument must be a DocumentDocument, or the cast throws ClassCastException; if it has no
	 * FIToFIPmtRvsl element, the field stays null and later accessors throw NullPointerException.
	 */
	public SEPAReversalDocumentAdapter(XmlObject pacsDocument) {
		super(pacsDocument);
		Document document = ((DocumentDocument) pacsDocument).getDocument();
		sepaReversal = document.getFIToFIPmtRvsl();
	}

	@Override
	public String getBankOperationType() {
		throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
	}
	
	@Override
	public Object getBulk() {
		return sepaReversal;
	}

	@Override
	public Calendar getCreationDateTime() {
		return sepaReversal.getGrpHdr().getCreDtTm();
	}

	@Override
	public String getCxlId() {
		throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
	}

	/**
	 * The file identifier is the group header message id, not a separate field.
	 */
	@Override
	public String getFileId() {
		return getMessageId();
	}

	@Override
	public String getInstdAgtBIC() {
		return getInstructedAgentBIC();
	}

	@Override
	public String getInstgAgtBIC() {
		return getInstructingAgentBIC();
	}

	@Override
	public String getInstructedAgentBIC() {
		return sepaReversal.getGrpHdr().getInstdAgt().getFinInstnId().getBIC();
	}

	@Override
	public String getInstructingAgentBIC() {
		return sepaReversal.getGrpHdr().getInstgAgt().getFinInstnId().getBIC();
	}

	@Override
	public Calendar getInterBankSettlementDate() {
		return sepaReversal.getGrpHdr().getIntrBkSttlmDt();
	}

	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return PacsUtil.MeridianExternalMessageName.SEPAREVERSAL;
	}

	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName() {
		return PacsUtil.MeridianPacsType.ISO20022_SEPAREVERSAL;
	}

	@Override
	public String getMessageId() {
		return sepaReversal.getGrpHdr().getMsgId();
	}

	@Override
	public PacsUtil.PacsType getMessageName() {
		return PacsUtil.PacsType.PACS_007_001_02S2DD;
	}

	/**
	 * Reads only the first transaction entry; with no entries the indexed lookup throws rather
	 * than returning null.
	 */
	@Override
	public String getorgnlEndToEndId() {
	    return sepaReversal.getTxInfArray(0).getOrgnlEndToEndId();
	}

	/**
	 * Same value as getOrgnlMsgId and getOriginalMessageId; all three read OrgnlGrpInf.
	 */
	@Override
	public String getorgnlMsgId() {
		return sepaReversal.getOrgnlGrpInf().getOrgnlMsgId();
	}

	/**
	 * Used by merge on the source adapter to fill in this document's original message id.
	 */
	public String getOrgnlMsgId() {
		return sepaReversal.getOrgnlGrpInf().getOrgnlMsgId();
	}

	public String getOrgnlMsgNmId() {
		return sepaReversal.getOrgnlGrpInf().getOrgnlMsgNmId();
	}

	@Override
	public String getOrgnlTxId() {
		return sepaReversal.getTxInfArray(0).getOrgnlTxId();
	}

	@Override
	public String getOrgtrId() {
		// Any missing element along this chain, for example an originator without an organisation
		// id, ends in NullPointerException.
		return sepaReversal.getTxInfArray(0).getRvslRsnInf().getOrgtr().getId().getOrgId().getBICOrBEI();
	}

	@Override
	public String getOrgtrNm() {
		return sepaReversal.getTxInfArray(0).getRvslRsnInf().getOrgtr().getNm();
	}

	@Override
	public String getOriginalMessageId() {
		return sepaReversal.getOrgnlGrpInf().getOrgnlMsgId();
	}

	@Override
	public String getOriginalMessageNameId() {
		return sepaReversal.getOrgnlGrpInf().getOrgnlMsgNmId();
	}

	@Override
	public PacsUtil.PacsType getPacsType() {
		return PacsUtil.PacsType.PACS_007_001_02S2DD;
	}

	@Override
	public String getReversalId() {
		S2SDDPaymentTransactionInformation5 paymentTxInfo = sepaReversal.getTxInfArray(0);
		return paymentTxInfo.getRvslId();
	}

	@Override
	public String getServiceLevel() {
		// Returns the text form of the service level code enum from the first entry's original
		// transaction reference.
		return sepaReversal.getTxInfArray(0).getOrgnlTxRef().getPmtTpInf().getSvcLvl().getCd().toString();
	}

	@Override
	public BigDecimal getTotalInterBankSettlementAmount() {
		return sepaReversal.getGrpHdr().getTtlRvsdIntrBkSttlmAmt().getBigDecimalValue();
	}

	@Override
	public String getTotalInterBankSettlementCcy() {
		return sepaReversal.getGrpHdr().getTtlRvsdIntrBkSttlmAmt().getCcy().toString();
	}

	@Override
	public int getTotalNumberOfTransactions() {
		// NbOfTxs is held as text, so a missing or non-numeric value throws NumberFormatException
		// here.
		return Integer.parseInt(sepaReversal.getGrpHdr().getNbOfTxs());
	}

	@Override
	public String[] getTransactionId() {
		// Stays null, not an empty array, when there are no entries; callers must check for null.
		String[] pacs007TxId = null;
		S2SDDPaymentTransactionInformation5[] array = sepaReversal.getTxInfArray();
		if (array != null && array.length > 0) {
			pacs007TxId = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				S2SDDPaymentTransactionInformation5 txInf = array[i];
				// Collects the reversal id of each entry in document order, so entries with RvslId
				// A and B yield {"A", "B"}.
				pacs007TxId[i] = txInf.getRvslId();
			}
		}
		return pacs007TxId;
	}

	@Override
	public Calendar getTransactionInterBankSettlementDate() {
		return sepaReversal.getTxInfArray(0).getOrgnlTxRef().getIntrBkSttlmDt();
	}
	
	/**
	 * Appends the source's transaction entries to this document; header count and total are left
	 * unchanged, so callers recompute them with setNoOfTransactions() and
	 * setTotalReversalInterbankSettlementAmount().
	 */
	@Override
    public void merge(PacsDocumentAdapter sourceAdapter) {
		// A source of any other adapter type is ignored without error.
		if (!(sourceAdapter instanceof SEPAReversalDocumentAdapter)) {
	    	return;
	    }
		
		S2SDDPaymentTransactionInformation5[] paymentTxInformationArray = ((SEPAReversalDocumentAdapter)sourceAdapter)
				.getPaymentTransactionInformation();
		// A source with no entries changes nothing, including the original group information.
		if (paymentTxInformationArray != null && paymentTxInformationArray.length > 0) {
			// Original message id and name id are only copied when this document has none, so an
			// existing value always wins over the source's.
			if (sepaReversal.getOrgnlGrpInf().getOrgnlMsgId() == null) {
		    	String originalMessageId = ((SEPAReversalDocumentAdapter)sourceAdapter).getOrgnlMsgId();
		    	sepaReversal.getOrgnlGrpInf().setOrgnlMsgId( originalMessageId);
		    }    
			
		    if (sepaReversal.getOrgnlGrpInf().getOrgnlMsgNmId() == null) {
		    	String originalMessageNameId = ((SEPAReversalDocumentAdapter)sourceAdapter).getOrgnlMsgNmId();
		    	sepaReversal.getOrgnlGrpInf().setOrgnlMsgNmId(originalMessageNameId);
		    }
		    
		    // Keeps existing entries first and source entries after them; two existing plus three
		    // from the source give five entries in that order.
		    if ((sepaReversal.getTxInfArray() != null) && (sepaReversal.getTxInfArray().length > 0)) {
		    	
		    	S2SDDPaymentTransactionInformation5[] oldPaymentTxInfoArray = getPaymentTransactionInformation();
		    	List<S2SDDPaymentTransactionInformation5> oldPaymentTxInfoList = Arrays.asList(oldPaymentTxInfoArray);
		    	List<S2SDDPaymentTransactionInformation5> newPaymentTxInfoList = Arrays.asList(paymentTxInformationArray);
		    	List<S2SDDPaymentTransactionInformation5> paymentTxInfoList = new ArrayList<S2SDDPaymentTransactionInformation5>(); 
		    	if (oldPaymentTxInfoList != null && oldPaymentTxInfoList.size() > 0) {
		    		paymentTxInfoList.addAll(oldPaymentTxInfoList);
		    	}
		    	if (newPaymentTxInfoList != null && newPaymentTxInfoList.size() > 0) {
		    		paymentTxInfoList.addAll(newPaymentTxInfoList);
		    	}
		    	
		    	if (paymentTxInfoList != null && paymentTxInfoList.size() > 0) {
		    		sepaReversal.setTxInfArray(paymentTxInfoList.toArray(new S2SDDPaymentTransactionInformation5[0]));
		    	}
		    } else {
		    	// With no entries of its own, this document takes the source's array as its list.
		    	sepaReversal.setTxInfArray(paymentTxInformationArray);
		    }
		}
    }

	@Override
	public void setAssignmentId(String id) {
		throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
	}

	@Override
	public void setCancellationId(String cancellationId) {
		throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
	}

	@Override
	public void setClearingSystemProprietary(String clearingSystemProprietary) {
		sepaReversal.getGrpHdr().getSttlmInf().getClrSys().setPrtry(clearingSystemProprietary);
	}

	@Override
	public void setCreationDateTime(Calendar creationDateTime) {
		sepaReversal.getGrpHdr().setCreDtTm(creationDateTime);
	}

	@Override
	public void setGroupReversal(Boolean groupReversal) {
		// Boolean.toString gives "true" or "false" for the enum lookup; a null argument throws
		// NullPointerException.
		sepaReversal.getGrpHdr()
				.setGrpRvsl(S2SDDGroupHeader9.GrpRvsl.Enum.forString(groupReversal.toString()));
	}

	/**
	 * Creates the instructing agent and its institution id if absent, then uses the creditor agent
	 * BIC from the first entry's original transaction reference; needs at least one entry.
	 */
	public void setInstgAgt() { 
		if (sepaReversal.getGrpHdr().getInstgAgt() == null) {
			sepaReversal.getGrpHdr().addNewInstgAgt();
		}
		if (sepaReversal.getGrpHdr().getInstgAgt().getFinInstnId() == null) {
			sepaReversal.getGrpHdr().getInstgAgt().addNewFinInstnId();
		}
		String senderAddress = sepaReversal.getTxInfArray(0).getOrgnlTxRef().getCdtrAgt().getFinInstnId().getBIC();
		sepaReversal.getGrpHdr().getInstgAgt().getFinInstnId().setBIC(senderAddress);
	}

	/**
	 * Copies the first entry's original settlement date into the header only when the header has
	 * none, so an explicit date set earlier is kept.
	 */
	public void setInterBankSettlementDate() {
		if ((sepaReversal.getTxInfArray() != null)
				&& (sepaReversal.getTxInfArray().length > 0)
				&& sepaReversal.getGrpHdr().getIntrBkSttlmDt() == null) {
			S2SDDPaymentTransactionInformation5 trn1 = sepaReversal.getTxInfArray(0);
			sepaReversal.getGrpHdr().setIntrBkSttlmDt(trn1.getOrgnlTxRef().getIntrBkSttlmDt());
		}
	}

	@Override
	public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
		// Unlike the no-argument form, this overwrites any existing header date.
		sepaReversal.getGrpHdr().setIntrBkSttlmDt(interBankSettlementDate);
	}

	@Override
	public void setMessageId(String messageId) {
		sepaReversal.getGrpHdr().setMsgId(messageId);
	}

	/**
	 * Counts the current entries, treating a missing array as zero; three entries store "3".
	 */
	public void setNoOfTransactions() {
		long numberOfTx = 0;
		S2SDDPaymentTransactionInformation5[] noOfTx = sepaReversal.getTxInfArray();
		if (noOfTx != null) {
			numberOfTx = noOfTx.length;
		}
		setNoOfTransactions(numberOfTx);
	}

	@Override
	public void setNoOfTransactions(long numberOfTx) {
		sepaReversal.getGrpHdr().setNbOfTxs(Long.toString(numberOfTx));
	}

	/**
	 * Positional: entry i receives originalEndToEndIds[i], so a shorter array throws
	 * ArrayIndexOutOfBoundsException and extra values are ignored.
	 */
	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
		S2SDDPaymentTransactionInformation5[] array = sepaReversal.getTxInfArray();		
		if (array != null && array.length > 0) {
	          for (int i = 0; i < array.length; i++) {
	        	  S2SDDPaymentTransactionInformation5 objPaymentTransactionInformation = array[i];
	        	  objPaymentTransactionInformation.setOrgnlEndToEndId(originalEndToEndIds[i]);
	          }
		}
	}

	@Override
	public void setOriginalMessageCreationDateTime(
			Calendar originalMessageCreDateTime) {
		throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		sepaReversal.getOrgnlGrpInf().setOrgnlMsgNmId(originalMessageNameId);
	}

	/**
	 * Same positional rule as setOriginalEndToEndIds: entry i receives originalTxIds[i].
	 */
	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
		S2SDDPaymentTransactionInformation5[] array = sepaReversal.getTxInfArray();		
		if (array != null && array.length > 0) {
	          for (int i = 0; i < array.length; i++) {
	        	  S2SDDPaymentTransactionInformation5 objPaymentTransactionInformation = array[i];
	        	  objPaymentTransactionInformation.setOrgnlTxId(originalTxIds[i]);
	          }
		}
	}

	@Override
	public void setReasonCodes(Map<String, String> reversalReasonCodes) {
		throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
	}

	/**
	 * A null id leaves the document untouched; otherwise only the first entry is updated.
	 */
	@Override
	public void setReversalId(String reversalId) {
		if (reversalId == null)
			return;

		// Checks for a missing, empty or null first entry so that one can be created before the id
		// is written.
		boolean isTransactionEmpty = (sepaReversal.getTxInfArray() == null)
				                       || (sepaReversal.getTxInfArray().length == 0)
									   || (sepaReversal.getTxInfArray(0) == null);
		if (isTransactionEmpty) {
			sepaReversal.addNewTxInf();
		}
		sepaReversal.getTxInfArray(0).setRvslId(reversalId);
	}

	/**
	 * Writes the same Prtry field as setClearingSystemProprietary; settlement info and clearing
	 * system must already exist, for example via setSttlmInf.
	 */
	public void setSettlementClearingSystemIdentification(
			String clearingSystemIdentification) {
		
		sepaReversal.getGrpHdr().getSttlmInf().getClrSys().setPrtry(clearingSystemIdentification);
	}

	@Override
	public void setSettlementMethod(String settlementMethod) {
		sepaReversal.getGrpHdr().getSttlmInf()
				.setSttlmMtd(S2SDDSettlementMethod1Code.Enum.forString(settlementMethod));
	}

	@Override
	public void setStatusId(String statusId) {
		throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
	}

	/**
	 * Creates missing settlement info and clearing system elements, then always sets method CLRG
	 * and proprietary ST2, overwriting earlier values.
	 */
	public void setSttlmInf() {
		if (sepaReversal.getGrpHdr().getSttlmInf() == null) {
			sepaReversal.getGrpHdr().addNewSttlmInf();
		}
		if (sepaReversal.getGrpHdr().getSttlmInf().getClrSys() == null) {
			sepaReversal.getGrpHdr().getSttlmInf().addNewClrSys();
		}
		sepaReversal.getGrpHdr().getSttlmInf().setSttlmMtd(S2SDDSettlementMethod1Code.Enum.forString("CLRG"));
		sepaReversal.getGrpHdr().getSttlmInf().getClrSys().setPrtry("ST2");
	}

	/**
	 * Amount and currency share one header element, created on demand, so either setter may be
	 * called first.
	 */
	@Override
	public void setTotalInterBankSettlementAmount(BigDecimal amount) {
		if (sepaReversal.getGrpHdr().getTtlRvsdIntrBkSttlmAmt() == null) {
			sepaReversal.getGrpHdr().addNewTtlRvsdIntrBkSttlmAmt();
		}
		sepaReversal.getGrpHdr().getTtlRvsdIntrBkSttlmAmt().setBigDecimalValue(amount);
	} 

	@Override
	public void setTotalInterBankSettlementCurrency(String ccy) {
		if (sepaReversal.getGrpHdr().getTtlRvsdIntrBkSttlmAmt() == null) {
			sepaReversal.getGrpHdr().addNewTtlRvsdIntrBkSttlmAmt();
		}
		sepaReversal.getGrpHdr().getTtlRvsdIntrBkSttlmAmt().setCcy(S2SDDCurrencyCode.Enum.forString(ccy));
	}

	/**
	 * Sums each entry's reversed amount, skipping entries without one; amounts 10.50 and 4.25 give
	 * 14.75, and no entries give 0; the currency is not set here.
	 */
	public void setTotalReversalInterbankSettlementAmount() {
		S2SDDPaymentTransactionInformation5[] txArray = sepaReversal.getTxInfArray();
		BigDecimal totalAmount = new BigDecimal(0);
		
		if(txArray != null) {
			for (int i=0; i<txArray.length; i++) { 
				S2SDDPaymentTransactionInformation5 tx = txArray[i];
				S2SDDCurrencyAndAmount ccyAmt = tx.getRvsdIntrBkSttlmAmt();
				if (ccyAmt != null && ccyAmt.getBigDecimalValue() != null) {
					totalAmount = totalAmount.add(ccyAmt.getBigDecimalValue());
				}
			}
		}
		if (sepaReversal.getGrpHdr().getTtlRvsdIntrBkSttlmAmt() == null) {
			sepaReversal.getGrpHdr().addNewTtlRvsdIntrBkSttlmAmt();
		}
		sepaReversal.getGrpHdr().getTtlRvsdIntrBkSttlmAmt().setBigDecimalValue(totalAmount);
	}

	@Override
	public void setTransactionId(String[] oldTransactionIdArray,
			String[] newTransactionIdArray) {
		throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
	}

	@Override
	public void setTransactionStatus(String[] txStatusArray) {
		throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
	}

	/**
	 * Produces one new adapter per transaction entry, each with a copy of the group header, the
	 * same original group information and exactly one entry.
	 */
	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {

		List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();
		S2SDDPaymentTransactionInformation5[] array = sepaReversal
				.getTxInfArray();
		S2SDDOriginalGroupInformation5 orgnlGrpInf = sepaReversal.getOrgnlGrpInf();
		if (array != null && array.length > 0) {

			// Copy the group header into each new document
			S2SDDGroupHeader9 groupHeader = sepaReversal.getGrpHdr();

			for (int i = 0; i < array.length; i++) {
				S2SDDPaymentTransactionInformation5 txInf = array[i];

				DocumentDocument pacs007DocumentDocument = PacsDocumentFactory
						.newPacs007_001_02S2DD();
				Document pacs007Document = pacs007DocumentDocument
						.getDocument();

				FIToFIPaymentReversalV02 pmtRvsl = pacs007Document
						.getFIToFIPmtRvsl();
				if (pacs007Document.getFIToFIPmtRvsl() == null) {
					pacs007Document.addNewFIToFIPmtRvsl();
				}
				
				S2SDDGroupHeader9 newGroupHeader = pmtRvsl.getGrpHdr();
				// The copied header keeps the bulk total amount as is; only the transaction count
				// is reset to "1".
				newGroupHeader.set(groupHeader);
				newGroupHeader.setNbOfTxs("1");

				pmtRvsl.setOrgnlGrpInf(orgnlGrpInf);
				pmtRvsl.setTxInfArray(new S2SDDPaymentTransactionInformation5[] { txInf });

				// The factory picks the adapter type for the new document, so the list may hold
				// any PacsDocumentAdapter implementation.
				PacsDocumentAdapter newAdapter = PacsDocumentAdapterFactory
						.getPacsDocumentAdapter(pacs007DocumentDocument);

				newPacsDocumentAdapterList.add(newAdapter);
				}
			} else {
				// A document without entries yields an empty list and a log entry instead of an
				// exception.
				logger.error("Invalid Pacs.007.001.02S2DD document. This document does not have any Transaction Information to split.");
			}

		return newPacsDocumentAdapterList;
	}
	
	/**
	 * Returns this document's entry array; merge calls it on the source adapter to read the
	 * entries to append.
	 */
	private S2SDDPaymentTransactionInformation5[] getPaymentTransactionInformation() {
		
		return sepaReversal.getTxInfArray();
	}
}
