/*
 * Wraps an ISO 20022 camt.056 SEPA payment cancellation request, held as an XMLBeans document,
 * behind the generic pacs document adapter interface. The constructor caches the request element,
 * and nearly every accessor then reads or writes either the group-level assignment (Assgnmt), the
 * control data, or the first underlying transaction entry (TxInf). Per-transaction operations loop
 * over every TxInf entry instead. merge appends another cancellation's entries into this document,
 * while split does the reverse and yields one single-transaction document per entry. Settlement
 * totals, file and status operations throw UnsupportedOperationException because this message type
 * carries no such data.
 */
package com.oblatro.meridian.runtime.message.sepa.adapter;

import com.oblatro.meridian.devtools.Text;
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

import x01.x001.x056.isoStdIso20022TechXsdCamt.ControlData1;
import x01.x001.x056.isoStdIso20022TechXsdCamt.Document;
import x01.x001.x056.isoStdIso20022TechXsdCamt.DocumentDocument;
import x01.x001.x056.isoStdIso20022TechXsdCamt.S2SCTCaseAssignment2;
import x01.x001.x056.isoStdIso20022TechXsdCamt.S2SCTFIToFIPaymentCancellationRequestV01;
import x01.x001.x056.isoStdIso20022TechXsdCamt.S2SCTLocalInstrument2Choice;
import x01.x001.x056.isoStdIso20022TechXsdCamt.S2SCTPaymentTransactionInformation31;
import x01.x001.x056.isoStdIso20022TechXsdCamt.S2SCTPaymentTypeInformation22;
import x01.x001.x056.isoStdIso20022TechXsdCamt.S2SCTUnderlyingTransaction2;

public class SEPACancellationDocumentAdapter extends AbstractPacsDocumentAdapter implements SEPABulk
{
	private static final Logger logger = Logger.getLogger(SEPACancellationDocumentAdapter.class); //NOSONAR: keep this internal to the class
	
	/**
	 * Request element taken once in the constructor and used by most methods; the constructor's
	 * cast means any XmlObject other than a camt.056 DocumentDocument fails with
	 * ClassCastException.
	 */
	S2SCTFIToFIPaymentCancellationRequestV01 sepaCancellation;
	
	public SEPACancellationDocumentAdapter(final XmlObject sepaDocument)
	{
		super(sepaDocument);
		sepaCancellation = ((DocumentDocument) sepaDocument).getDocument().getFIToFIPmtCxlReq();
	}

	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName()
	{
		return PacsUtil.MeridianExternalMessageName.SEPACANCELLATION;
	}
	
	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName()
	{
		return PacsUtil.MeridianPacsType.ISO20022_SEPACANCELLATION;
	}
	
	@Override
	public String getCxlId()
    {		
    	// Stays empty when there are no TxInf entries; otherwise the loop leaves the CxlId of the
    	// last entry, e.g. entries with CxlIds A, B, C return C.
    	String cxlId ="";
    	final S2SCTPaymentTransactionInformation31[] array = getPaymentTransactionInformation();
    	
		if (array != null && array.length > 0)
		{
			for (int i = 0; i < array.length; i++)
			{
				final S2SCTPaymentTransactionInformation31 objPaymentTransactionInformation= array[i];
				cxlId=objPaymentTransactionInformation.getCxlId();
			}
		}
		
		return cxlId;
    }
	
	@Override
	public String getorgnlMsgId() 
	{
		// Reads the same field as getOriginalMessageId; like the other getTxInfArray(0) callers it
		// assumes at least one TxInf entry, since XMLBeans indexed getters throw
		// IndexOutOfBoundsException on an empty array.
		return sepaCancellation.getUndrlyg().getTxInfArray(0).getOrgnlGrpInf().getOrgnlMsgId();
	}
	
	@Override
	public String getorgnlEndToEndId()
	{
		return sepaCancellation.getUndrlyg().getTxInfArray(0).getOrgnlEndToEndId();
		
	}
	@Override
	public String getOrgnlTxId()
	{
		return sepaCancellation.getUndrlyg().getTxInfArray(0).getOrgnlTxId();
		
	}
	
	@Override
    public String getOrgtrNm() 
	{
		// The originator name and id both come from the cancellation reason block of the first
		// TxInf entry, so that block and its Orgtr must be present.
		return sepaCancellation.getUndrlyg().getTxInfArray(0).getCxlRsnInf().getOrgtr().getNm();
	}

	@Override
    public String getOrgtrId()
	{
		return sepaCancellation.getUndrlyg().getTxInfArray(0).getCxlRsnInf().getOrgtr().getId().getOrgId().getBICOrBEI();
	}

    @Override
    public String getInstgAgtBIC() 
    {
        // This uses the per-transaction assigner of the first TxInf entry, not the group-level
        // assigner that getInstructingAgentBIC reads.
        if (hasTxInfAssgnr())
        {
            return sepaCancellation.getUndrlyg().getTxInfArray(0).getAssgnr().getFinInstnId().getBIC();
        }
        logger.warn("getInstgAgtBIC not found on " + getClass().getName() + " adapter class. Returning empty string");
        // Missing per-transaction assigner is logged and reported as the inherited empty-string
        // constant rather than as null.
        return EMPTY_STRING;
    }


	@Override
	public String getInstdAgtBIC() 
	{
		// Each operation that throws here has no counterpart field in a cancellation request, so
		// callers that handle several message types must not invoke it on this adapter.
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");
	}
	
	@Override
	public void setAssignmentId(final String id)
	{
		// Writes the same Assgnmt Id that setMessageId writes and getMessageId returns; the
		// Assgnmt element must already exist.
		sepaCancellation.getAssgnmt().setId(id);
		
	}
	
/**This operation is not valid for SEPACancellation */
	@Override
	public BigDecimal getTotalInterBankSettlementAmount() 
	{
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");
	}
	
	@Override
	public Calendar getTransactionInterBankSettlementDate()
	{
	  return sepaCancellation.getUndrlyg().getTxInfArray(0).getOrgnlIntrBkSttlmDt();
	}
	
	@Override
	public void setCancellationId(final String cancellationId)
    {		
    	final S2SCTPaymentTransactionInformation31[] array = getPaymentTransactionInformation();
    	
		if (array != null && array.length > 0)
		{
			for (int i = 0; i < array.length; i++)
			{
				final S2SCTPaymentTransactionInformation31 objPaymentTransactionInformation= array[i];
				// Every TxInf entry receives the same cancellation id; with no entries nothing
				// changes.
				objPaymentTransactionInformation.setCxlId(cancellationId);
			}
		}
		
    }


	@Override
	public String getMessageId() 
	{
		// The assignment id doubles as the message id for this message type.
		return sepaCancellation.getAssgnmt().getId();
	}

	@Override
	public Calendar getCreationDateTime() 
	{
		return sepaCancellation.getAssgnmt().getCreDtTm();
	}

	@Override
	public Calendar getInterBankSettlementDate()
	{		
		return sepaCancellation.getUndrlyg().getTxInfArray(0).getOrgnlIntrBkSttlmDt();	
	}

	@Override
	public String getTotalInterBankSettlementCcy()
	{
		// Unlike most getters here, an empty TxInf array is checked and yields null rather than an
		// exception.
		final S2SCTPaymentTransactionInformation31[] txInfArray = sepaCancellation.getUndrlyg().getTxInfArray();
		if (txInfArray != null && txInfArray.length > 0)
		{
			return txInfArray[0].getOrgnlIntrBkSttlmAmt().getCcy().toString();
		}
		return null;
	}

	@Override
	public int getTotalNumberOfTransactions() 
	{
		int length = 0;
		if (sepaCancellation.getCtrlData().getNbOfTxs() == null)
		{
			length = sepaCancellation.getUndrlyg().getTxInfArray().length;
		}
		return length;
	}

	@Override
	public String getServiceLevel() 
	{
		return sepaCancellation.getUndrlyg().getTxInfArray(0).getOrgnlTxRef().getPmtTpInf().getSvcLvl().getCd().toString();
	}

	@Override
	public String getBankOperationType()
	{
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message "); 
	}

	@Override
	public String getFileId() 
	{
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message "); 
	}

	@Override
	public PacsUtil.PacsType getMessageName() 
	{
		// getMessageName and getPacsType report the same camt.056.001.01 type.
		return PacsUtil.PacsType.CAMT_056_001_01;
	}

	@Override
	public String getInstructingAgentBIC() 
	{
		return sepaCancellation.getAssgnmt().getAssgnr().getAgt().getFinInstnId().getBIC();
	}

	@Override
	public String getInstructedAgentBIC() 
	{
		return sepaCancellation.getAssgnmt().getAssgne().getAgt().getFinInstnId().getBIC();
	}

	@Override
	public PacsUtil.PacsType getPacsType() 
	{
		return PacsUtil.PacsType.CAMT_056_001_01;
	}

	@Override
	public String getOriginalMessageId() 
	{
		return sepaCancellation.getUndrlyg().getTxInfArray(0).getOrgnlGrpInf().getOrgnlMsgId();
	}

	@Override
	public void setMessageId(final String messageId) 
	{
		sepaCancellation.getAssgnmt().setId(messageId);
	}

	@Override
	public void setCreationDateTime(final Calendar creationDateTime) 
	{
		sepaCancellation.getAssgnmt().setCreDtTm(creationDateTime);		
	}

	@Override
	public void setNoOfTransactions(final long numberOfTx) 
	{
		// NbOfTxs is a string in the schema, so the count is stored as text, e.g. 3 becomes "3".
		sepaCancellation.getCtrlData().setNbOfTxs(Long.toString(numberOfTx));
	}
	
	/** This operation is not valid for SEPA cancellation */
	@Override
	public void setTotalInterBankSettlementAmount(final BigDecimal amount) 
	{
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");
	}

	/** This operation is not valid for SEPA cancellation*/
	@Override
	public void setTotalInterBankSettlementCurrency(final String ccy) 
	{
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");
	}

	@Override
	public void setInterBankSettlementDate(final Calendar interBankSettlementDate) 
	{
		// Only the first TxInf entry's original settlement date is set; any later entries keep
		// their own dates.
		sepaCancellation.getUndrlyg().getTxInfArray(0).setOrgnlIntrBkSttlmDt(interBankSettlementDate);
	}

	/** This operation is not valid for SEPA cancellation */
	@Override
	public void setSettlementMethod(final String settlementMethod) 
	{
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");
	}

	/** This operation is not valid for SEPA cancellation */
	@Override
	public void setClearingSystemProprietary(final String clearingSystemProprietary)
	{
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");
	}
	
	@Override
	public void merge(final PacsDocumentAdapter sourceAdapter)
	{
		// Merging means appending the source's transaction entries; see
		// addPaymentTransactionInformation for the rules.
		addPaymentTransactionInformation(sourceAdapter);
	}
	
	public void addPaymentTransactionInformation(final PacsDocumentAdapter pacsDocumentAdapter) 
	{
			// Sources of any other adapter type are ignored silently, leaving this document
			// unchanged.
			if (!(pacsDocumentAdapter instanceof SEPACancellationDocumentAdapter))
			{
				return;
			}
			final S2SCTPaymentTransactionInformation31[] paymentTxInformationArray = ((SEPACancellationDocumentAdapter) pacsDocumentAdapter).getPaymentTransactionInformation();
			
			// A source with no TxInf entries leaves this document unchanged, including its
			// assignment.
			if (paymentTxInformationArray != null && paymentTxInformationArray.length > 0) 
			{ 
				// The steps below build any missing Document, request, Assgnmt, Assgne/Assgnr, Agt
				// and FinInstnId element in order, so the BIC reads and writes that follow cannot
				// hit a null parent.
				Document document = ((DocumentDocument) this.pacsDocument).getDocument();

				if(document==null)
				{
					document = ((DocumentDocument) this.pacsDocument).addNewDocument();
				}

				S2SCTFIToFIPaymentCancellationRequestV01 camt56 = document.getFIToFIPmtCxlReq();

				if(camt56==null)
				{
					camt56 = document.addNewFIToFIPmtCxlReq();
				}

				if(camt56.getAssgnmt() == null)
				{

					camt56.addNewAssgnmt();
				}
				if(camt56.getAssgnmt().getAssgne() == null)
				{
					camt56.getAssgnmt().addNewAssgne();
				}
				if(camt56.getAssgnmt().getAssgne().getAgt() == null)
				{
					camt56.getAssgnmt().getAssgne().addNewAgt();
				}
				if(camt56.getAssgnmt().getAssgne().getAgt().getFinInstnId() == null)
				{
					camt56.getAssgnmt().getAssgne().getAgt().addNewFinInstnId();
				}
				if(camt56.getAssgnmt().getAssgnr() == null)
				{
					camt56.getAssgnmt().addNewAssgnr();
				}
				if(camt56.getAssgnmt().getAssgnr().getAgt() == null)
				{
					camt56.getAssgnmt().getAssgnr().addNewAgt();
				}
				if(camt56.getAssgnmt().getAssgnr().getAgt().getFinInstnId() == null)
				{
					camt56.getAssgnmt().getAssgnr().getAgt().addNewFinInstnId();
				}

				// A blank assignee BIC here is filled from the source's assignment; a BIC already
				// present is kept even if the source's differs. getAssignment on the source
				// creates an empty Assgnmt there if it has none.
				if(Text.isBlank(camt56.getAssgnmt().getAssgne().getAgt().getFinInstnId().getBIC()))
				{
					final String bic = ((SEPACancellationDocumentAdapter) pacsDocumentAdapter).getAssignment().getAssgne().getAgt().getFinInstnId().getBIC();
					camt56.getAssgnmt().getAssgne().getAgt().getFinInstnId().setBIC(bic);
				}

				// The same fill-only-if-blank rule applies to the assigner BIC.
				if(Text.isBlank(camt56.getAssgnmt().getAssgnr().getAgt().getFinInstnId().getBIC()))
				{
					final String bic = ((SEPACancellationDocumentAdapter) pacsDocumentAdapter).getAssignment().getAssgnr().getAgt().getFinInstnId().getBIC();
					camt56.getAssgnmt().getAssgnr().getAgt().getFinInstnId().setBIC(bic);
				}
				
				S2SCTUnderlyingTransaction2 underlying = document.getFIToFIPmtCxlReq().getUndrlyg();
				
				if (underlying == null)
				{
					underlying = camt56.addNewUndrlyg();
				}

				// Existing entries come first and the source's are appended, e.g. 2 existing plus
				// 3 source entries give 5 in that order. NbOfTxs is not touched, so
				// setNoOfTransactions() is needed afterwards to recount.
				if (camt56.getUndrlyg().getTxInfArray() != null && camt56.getUndrlyg().getTxInfArray().length > 0)
				{
					final S2SCTPaymentTransactionInformation31[] oldPaymentTxInfoArray = getPaymentTransactionInformation();		
					List<S2SCTPaymentTransactionInformation31> paymentTxInfoList = Arrays.asList(oldPaymentTxInfoArray); 
					// Arrays.asList returns a fixed-size list whose addAll throws
					// UnsupportedOperationException, so it is copied into an ArrayList before
					// appending.
					paymentTxInfoList = new ArrayList<>(paymentTxInfoList);
					
					final List<S2SCTPaymentTransactionInformation31> newPaymentTxInfoList = Arrays.asList(paymentTxInformationArray);
					paymentTxInfoList.addAll(newPaymentTxInfoList);
				
					// The zero-length array argument only supplies the element type for toArray.
					document.getFIToFIPmtCxlReq().getUndrlyg().setTxInfArray(paymentTxInfoList.toArray(new S2SCTPaymentTransactionInformation31[0]));
				}
				else
				{
					// With no existing entries, the source's entries are set as the whole array.
					camt56.getUndrlyg().setTxInfArray(paymentTxInformationArray);
				}
					
			}		
	}
	
	
	/**
	 * Reads through the cached request element, so the result reflects changes made through
	 * setTxInfArray on that same element.
	 */
	public S2SCTPaymentTransactionInformation31[] getPaymentTransactionInformation()  
	{
		final S2SCTPaymentTransactionInformation31[] array = sepaCancellation.getUndrlyg().getTxInfArray();
		return array;
	}
	
	
	@Override
	public List<PacsDocumentAdapter> split() throws XmlException 
	{
		final List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<>();
		// Produces one new camt.056 document per TxInf entry, e.g. 3 entries yield 3 adapters,
		// each with a single entry, the same assignment and NbOfTxs "1".
		final S2SCTPaymentTransactionInformation31[] array = sepaCancellation.getUndrlyg().getTxInfArray();

		if (array != null && array.length > 0) 
		{
			final S2SCTCaseAssignment2 assgnmt = sepaCancellation.getAssgnmt();
			for (int i = 0; i < array.length; i++) 
			{
				final S2SCTPaymentTransactionInformation31 undrlygTxInf = array[i];
				
				// The factory's new document must already hold the request with Undrlyg, Assgnmt
				// and CtrlData, since they are dereferenced without null checks.
				final DocumentDocument camt56DocumentDocument = PacsDocumentFactory.newCamt056_001_01();	
				final Document camt56Document = camt56DocumentDocument.getDocument();
				final S2SCTFIToFIPaymentCancellationRequestV01 pmtCxlReq = camt56Document.getFIToFIPmtCxlReq();
				pmtCxlReq.getUndrlyg().setTxInfArray(new S2SCTPaymentTransactionInformation31[] { undrlygTxInf });
				
				final S2SCTCaseAssignment2 newAssgnmt = pmtCxlReq.getAssgnmt();
				// XmlObject.set copies the original group assignment's contents into each new
				// document's Assgnmt.
				newAssgnmt.set(assgnmt);
				
				final ControlData1 ctrlData = pmtCxlReq.getCtrlData();
				ctrlData.setNbOfTxs("1");
				
				// The factory picks the adapter class for the new document, so the returned list
				// holds generic adapters.
				final PacsDocumentAdapter newAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(camt56DocumentDocument);
				
				newPacsDocumentAdapterList.add(newAdapter);
			}
			return newPacsDocumentAdapterList;
		}
		
		// With no entries the list is returned empty after logging, rather than holding a copy of
		// this document.
		logger.error("Invalid CAMT.056.001.01 document. This document doesn't have any TransactionInformation to split "); 
		return newPacsDocumentAdapterList;
	}

	@Override
	public String getOriginalMessageNameId() 
	{
		return sepaCancellation.getUndrlyg().getTxInfArray(0).getOrgnlGrpInf().getOrgnlMsgNmId();
	}

	@Override
	public String[] getTransactionId() 
	{
		// The array holds each entry's CxlId, which serves as the transaction id here; the result
		// is null, not empty, when there are no entries.
		final S2SCTPaymentTransactionInformation31[] array = sepaCancellation.getUndrlyg().getTxInfArray();
		String[] camt56TxId = null;

		if (array != null && array.length > 0) 
		{
			camt56TxId = new String[array.length];
			for (int i = 0; i < array.length; i++) 
			{
				final S2SCTPaymentTransactionInformation31 pmtCxlReq = array[i];
				camt56TxId[i] = pmtCxlReq.getCxlId();
			}
		}

		return camt56TxId;
	}

	@Override
	public void setTransactionId(final String[] oldTransactionIdArray, final String[] newTransactionIdArray) 
	{
		// Logs only; no ids are changed.
		logger.warn("setTransactionId not implemented on " + getClass().getName() + " adapter class.");
	}

	
	/** This property is not valid for SEPA cancellation */
	@Override
	public void setTransactionStatus(final String[] txStatusArray) 
	{
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");
	}

	@Override
	public void setOriginalMessageNameId(final String originalMessageNameId) 
	{
		// Only the first TxInf entry's OrgnlGrpInf receives the message name id, and that element
		// must exist.
		sepaCancellation.getUndrlyg().getTxInfArray(0).getOrgnlGrpInf().setOrgnlMsgNmId(originalMessageNameId);
	}

	/** This operation is not valid for SEPA cancellation */
	@Override
	public void setOriginalMessageCreationDateTime(final Calendar originalMessageCreDateTime) 
	{
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");
	}

	/** This operation is not valid for SEPA cancellation */
	@Override
	public void setStatusId(final String statusId)
	{
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");
	}

	@Override
	public void setOriginalTransactionIds(final String[] originalTxIds)
    {		
    	// originalTxIds is matched by position and must be at least as long as the TxInf array, or
    	// ArrayIndexOutOfBoundsException is thrown partway with earlier entries already changed.
    	final S2SCTPaymentTransactionInformation31[] array = sepaCancellation.getUndrlyg().getTxInfArray();
    	
		if (array != null && array.length > 0)
		{
			for (int i = 0; i < array.length; i++)
			{
				final S2SCTPaymentTransactionInformation31 objPaymentTransactionInformation= array[i];
				objPaymentTransactionInformation.setOrgnlTxId(originalTxIds[i]);
			}
		}		
    }

	@Override
	public void setReasonCodes(final Map<String, String> cancellationReasonCodes)
	{
		// Logs only; the map is not read.
		logger.warn("setReasonCodes not implemented on " + getClass().getName() + " adapter class.");	
	}

	@Override
	public void setOriginalEndToEndIds(final String[] originalEndToEndIds)
	{		
    	// Same positional rule as setOriginalTransactionIds: originalEndToEndIds needs at least
    	// one element per TxInf entry.
    	final S2SCTPaymentTransactionInformation31[] array = sepaCancellation.getUndrlyg().getTxInfArray();
    	
		if (array != null && array.length > 0)
		{
			for (int i = 0; i < array.length; i++)
			{
				final S2SCTPaymentTransactionInformation31 objPaymentTransactionInformation= array[i];
				objPaymentTransactionInformation.setOrgnlEndToEndId(originalEndToEndIds[i]);
			}
		}		
	}

	@Override
	public String[] getOriginalTransactionIds()
	{
		final S2SCTPaymentTransactionInformation31[] array = sepaCancellation.getUndrlyg().getTxInfArray();
		// Returns each entry's OrgnlTxId in array order, or null when there are no entries.
		String[] camt56TxId = null;

		if (array != null && array.length > 0) 
		{
			camt56TxId = new String[array.length];
			for (int i = 0; i < array.length; i++) 
			{
				final S2SCTPaymentTransactionInformation31 pmtCxlReq = array[i];
				camt56TxId[i] = pmtCxlReq.getOrgnlTxId();
			}
		}

		return camt56TxId;
	}

	private boolean hasTxInfAssgnr() 
	{
		// Looks only at the first TxInf entry, which must exist.
		if (sepaCancellation.getUndrlyg().getTxInfArray(0).getAssgnr() != null)
		{
			return true;
		}
		return false;
	}
	
	@Override
	public Object getBulk()
	{
		// Returns the live request element, so changes made through it show up in this adapter.
		return this.sepaCancellation;
	}

    public void setNoOfTransactions() {
    	// Recounts TxInf entries into NbOfTxs, e.g. 4 entries give "4"; a null array counts as 0.
    	final S2SCTPaymentTransactionInformation31[]  noOfTx  = sepaCancellation.getUndrlyg().getTxInfArray();
    	long numberOfTx = 0;
    	if (noOfTx != null){
    		numberOfTx = noOfTx.length;
    	}
    	
    	this.setNoOfTransactions(numberOfTx);
    }

    public S2SCTCaseAssignment2 getAssignment() {
        // Creates an empty Assgnmt when none exists, so calling it also changes the document; the
        // Document and request elements must already exist.
        S2SCTCaseAssignment2 assignment = ((DocumentDocument) this.pacsDocument).getDocument().getFIToFIPmtCxlReq().getAssgnmt();
        if ((assignment) == null) {
        	assignment = ((DocumentDocument) this.pacsDocument).getDocument().getFIToFIPmtCxlReq().addNewAssgnmt();
        }
        return assignment;
    }
    
    public void setAssgne(final String destinationAddress) {
        final S2SCTCaseAssignment2 assignment = getAssignment();
        // The BIC is set only when the Assgne, Agt and FinInstnId path already exists; otherwise
        // the call does nothing.
        if (assignment.getAssgne() != null && assignment.getAssgne().getAgt() != null && assignment.getAssgne().getAgt().getFinInstnId()!= null) {
        	assignment.getAssgne().getAgt().getFinInstnId().setBIC(destinationAddress);
        }
    }
    
	@Override
	public void setLocalInstrument(final String localInstrument)
	{
		// Only the first TxInf entry is changed, and missing OrgnlTxRef, PmtTpInf and LclInstrm
		// elements are created in that order before the code is set.
		final S2SCTPaymentTransactionInformation31 txInf = getPaymentTransactionInformation()[0];
		S2SCTPaymentTransactionInformation31.OrgnlTxRef orgnlTxRef = txInf.getOrgnlTxRef();
		if (orgnlTxRef == null)
		{
			orgnlTxRef = txInf.addNewOrgnlTxRef();
		}
		S2SCTPaymentTypeInformation22 pmtTpInf = orgnlTxRef.getPmtTpInf();
		if (pmtTpInf == null)
		{
			pmtTpInf = orgnlTxRef.addNewPmtTpInf();
		}
		S2SCTLocalInstrument2Choice lclInstrm = pmtTpInf.getLclInstrm();
		if (lclInstrm == null)
		{
			lclInstrm = pmtTpInf.addNewLclInstrm();
		}
		lclInstrm.setCd(localInstrument);
	}

}
