/*
 * Adapts a camt resolution-of-investigation XML document to the generic pacs message adapter
 * interface. The constructor caches the resolution element from the document held by the inherited
 * document adapter. Most getters then read from the first cancellation details entry and its
 * transaction-info-and-status entries. Setters either delegate to the document adapter, write onto
 * the first transaction entry, or do nothing. MPM events and their additional reasons are
 * converted both ways between the XML beans and PacsEvent objects, and setMpmEvent creates a
 * transaction entry when none exists so that an event can be attached.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMResolutionPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.XmlMessage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.AdditionalReason;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.DocumentDocument;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.MPMEvent;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.PaymentTransactionInformation33;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.ResolutionOfInvestigationV03;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.UnderlyingTransaction3;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.UserDefinedField;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.UserDefinedFields;

public class MPMResolutionPacsMessageAdapter extends AbstractPacsMessageAdapter {

	private static final Logger logger = Logger
			.getLogger(MPMResolutionPacsMessageAdapter.class);
	/**
	 * Resolution element, set once in the constructor and read by the getters below; setMpmEvent
	 * and getUserDefinedFieldContent navigate the document again instead of using it.
	 */
	ResolutionOfInvestigationV03 rsltnOfInvstgtn;

	public MPMResolutionPacsMessageAdapter(XmlMessage pacsMessage) {
		super(pacsMessage);
		// Runs after super so that pacsDocumentAdapter is already set; the cast requires the
		// wrapped document to be a DocumentDocument, otherwise a ClassCastException is raised
		// here.
		rsltnOfInvstgtn = ((DocumentDocument) (pacsDocumentAdapter
				.getPacsDocument())).getDocument().getRsltnOfInvstgtn();
	}

	@Override
	public void setCancellationAndStatusId(String stsAndCxlId) {
		((MPMResolutionPacsDocumentAdapter) pacsDocumentAdapter).setCxlStsId(stsAndCxlId);
	}

	@Override
	public void setTransactionId(String transactionId) {
		// Only the first transaction entry gets the value, stored as its cancellation status id
		// (the field getCxlId reads back); with a null or empty array nothing is written.
		PaymentTransactionInformation33 objS2SCTPaymentTransactionInformation33[]= ((MPMResolutionPacsDocumentAdapter) pacsDocumentAdapter).getTransactionInformationAndStatus();
		
		if(objS2SCTPaymentTransactionInformation33!=null && objS2SCTPaymentTransactionInformation33.length>0 ){
			PaymentTransactionInformation33 objPaymentTransactionInformation=objS2SCTPaymentTransactionInformation33[0];
			objPaymentTransactionInformation.setCxlStsId(transactionId);
		}	
	}

	@Override
	public void setOriginalTransactionId(String originalTxId) {
		// A null id leaves the document untouched rather than writing an empty element.
		if(originalTxId==null){
			return;
		}
		PaymentTransactionInformation33 paymentTxInfo=((MPMResolutionPacsDocumentAdapter) pacsDocumentAdapter).getTxInfAndSts();
		if(paymentTxInfo!=null){
			paymentTxInfo.setOrgnlTxId(originalTxId);
		}		
	}

	@Override
	public String getOriginalMessageId() {
		return pacsDocumentAdapter.getOriginalMessageId();
	}

	@Override
	public void setOriginalMessageId(String originalMessageId) {
		pacsDocumentAdapter.setOriginalMessageId(originalMessageId);
	}

	@Override
	public void setGroupCancellation(Boolean groupCancellation) {
		// NO OP
		
	}

	@Override
	public void setGroupReversal(Boolean groupReversal) {
		// Unlike the other unsupported setters, which silently ignore their input, this one fails
		// on every call.
		throw new UnsupportedOperationException("This operation is not valid on a Resolution Message ");

	}

	@Override
	public void setTransactionStatus(String[] txStatusArray) {
		// NO OP

	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		//NO OP
	}

	@Override
	public void setOriginalMessageCreationDateTime(
			Calendar originalMessageCreDateTime) {
		//NO OP

	}

	@Override
	public void setCancellationId(String cancellationId) {
		pacsDocumentAdapter.setCancellationId(cancellationId);
	}

	@Override
	public void setStatusId(String statusId) {
		//NO OP

	}

	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
		// NO OP

	}

	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {
		// NO OP

	}

	@Override
	public void setReasonCodesNested(
			Map<String, Map<String, String>> cancellationReasonCodes) {
		// NO OP

	}

	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
		// NO OP

	}

	@Override
	public String[] getCancellationInfoReasonCode() {
		String[] reasonCode = null;
		// Precondition for the getters below: the document holds at least one cancellation details
		// entry, since index 0 is read without a size check.
		if (rsltnOfInvstgtn.getCxlDtlsArray(0).getTxInfAndStsArray().length > 0) {
			reasonCode = new String[rsltnOfInvstgtn.getCxlDtlsArray(0).getTxInfAndStsArray().length];

			for (int i = 0; i < reasonCode.length; i++) {
				// The coded reason wins and the proprietary one is the fallback; only the first
				// reason info of each entry is read. For example, entries with code "C1" and with
				// only proprietary "P2" give ["C1", "P2"].
				if (rsltnOfInvstgtn.getCxlDtlsArray(0).getTxInfAndStsArray(i).getCxlStsRsnInfArray(0).getRsn().getCd() != null) {
					reasonCode[i] = rsltnOfInvstgtn
							.getCxlDtlsArray(0)
							.getTxInfAndStsArray(i).getCxlStsRsnInfArray(0)
							.getRsn().getCd().toString();
				} else {
					reasonCode[i] = rsltnOfInvstgtn
							.getCxlDtlsArray(0)
							.getTxInfAndStsArray(i).getCxlStsRsnInfArray(0)
							.getRsn().getPrtry();

				}

			}
		}
		// Null, not an empty array, when there are no entries.
		return reasonCode;
	}

	@Override
	public String getTransactionStatus() {

		// Only the first entry's cancellation status is reported, even when several entries exist.
		if (rsltnOfInvstgtn.getCxlDtlsArray(0).getTxInfAndStsArray().length > 0) {
			return rsltnOfInvstgtn
					.getCxlDtlsArray(0).getTxInfAndStsArray(0).getTxCxlSts()
					.toString();
		}
		logger.warn("getTransactionStatus not found on "
				+ getClass().getName()
				+ " Message adapter class. Returning empty string");
		// EMPTY_STRING comes from the parent class; the warning is logged each time no entry is
		// found.
		return EMPTY_STRING;
	}

	@Override
	public String[] getOriginalTransactionIds() {
		String[] originalTransactionIds = null;
		if (rsltnOfInvstgtn.getCxlDtlsArray(0).getTxInfAndStsArray().length > 0) {
			// One id per entry, in document order; null is returned when there are no entries.
			originalTransactionIds = new String[rsltnOfInvstgtn.getCxlDtlsArray(0).getTxInfAndStsArray().length];
			for (int i = 0; i < originalTransactionIds.length; i++) {
				originalTransactionIds[i] = rsltnOfInvstgtn
						.getCxlDtlsArray(0)
						.getTxInfAndStsArray(i).getOrgnlTxId();

			}
		}
		return originalTransactionIds;
	}

	@Override
	public String getOriginalTransactionId() {
		String originalTransactionId = null;
		if (rsltnOfInvstgtn.getCxlDtlsArray(0).getTxInfAndStsArray().length > 0) {
			originalTransactionId = rsltnOfInvstgtn
					.getCxlDtlsArray(0).getTxInfAndStsArray(0)
					.getOrgnlTxId();
		}
		return originalTransactionId;
	}

	@Override
	public String[] getStatusInfoReasonCode() {
		String strPrtry;
		String[] stsInfoRsnCd = new String[1];
		// The precedence here is the reverse of getCancellationInfoReasonCode: the proprietary
		// reason wins and the code is the fallback. Only the first entry is read, so the result
		// always has exactly one element, or is null when there are no entries.
		if (rsltnOfInvstgtn.getCxlDtlsArray(0).getTxInfAndStsArray().length > 0) {
			strPrtry = rsltnOfInvstgtn.getCxlDtlsArray(0).getTxInfAndStsArray(0)
					.getCxlStsRsnInfArray(0).getRsn().getPrtry();
			if (strPrtry == null) {
				stsInfoRsnCd[0] = rsltnOfInvstgtn.getCxlDtlsArray(0)
						.getTxInfAndStsArray(0).getCxlStsRsnInfArray(0)
						.getRsn().getCd().toString();
			} else {
				stsInfoRsnCd[0] = rsltnOfInvstgtn.getCxlDtlsArray(0)
						.getTxInfAndStsArray(0).getCxlStsRsnInfArray(0)
						.getRsn().getPrtry();
			}
			return stsInfoRsnCd;
		}

		return null;
	}

	@Override
	public String getCxlId() {
		// No size check, so this needs at least one transaction entry to exist.
		return rsltnOfInvstgtn.getCxlDtlsArray(0).getTxInfAndStsArray(0)
				.getCxlStsId();
	}
	
	@Override
    public PacsEvent getMpmEvent()
	{
		// Only the first transaction entry is looked at; null is returned when there are no
		// entries or that entry carries no event.
		PaymentTransactionInformation33 objS2SCTPaymentTransactionInformation33[]= ((MPMResolutionPacsDocumentAdapter) pacsDocumentAdapter).getTransactionInformationAndStatus();

	   	if(objS2SCTPaymentTransactionInformation33!=null && objS2SCTPaymentTransactionInformation33.length>0 ){
	   		PaymentTransactionInformation33 objS2SCTPaymentTransactionInformation33elem=objS2SCTPaymentTransactionInformation33[0];
	   		MPMEvent mpmEvent = objS2SCTPaymentTransactionInformation33elem.getMPMEvnt();	
	   		
			if (mpmEvent != null){
				return populatePacsEvent(mpmEvent);
			}		
		
	 }		
	   	return null;
	}
	
	@Override
	public void setMpmEvent (PacsEvent pacsEvent){
		        PaymentTransactionInformation33 objS2SCTPaymentTransactionInformation33[]= ((MPMResolutionPacsDocumentAdapter) pacsDocumentAdapter).getTransactionInformationAndStatus();
				
				       // When an event is given but there are no entries, a new entry is added
				       // under the first cancellation details, and the array is fetched again so
				       // that index 0 exists below. A null event with no entries changes nothing.
				       if ((null!=pacsEvent) && (objS2SCTPaymentTransactionInformation33== null || objS2SCTPaymentTransactionInformation33.length==0)){
						((DocumentDocument) (pacsDocumentAdapter
								.getPacsDocument())).getDocument().getRsltnOfInvstgtn().getCxlDtlsArray(0).addNewTxInfAndSts();
						objS2SCTPaymentTransactionInformation33= ((MPMResolutionPacsDocumentAdapter) pacsDocumentAdapter).getTransactionInformationAndStatus();
					}
					//create MPM Event and set it on the first transaction, or remove an existing one
					if (objS2SCTPaymentTransactionInformation33 != null) {
						// A non-null event replaces whatever the first entry held; a null event
						// removes an existing one, and the check avoids unsetting an element that
						// is absent.
						if (pacsEvent != null){
							MPMEvent mpmEvent = createMPMEvent(pacsEvent);							
							objS2SCTPaymentTransactionInformation33[0].setMPMEvnt(mpmEvent);
						}
						else if(objS2SCTPaymentTransactionInformation33[0].getMPMEvnt()!=null){
							objS2SCTPaymentTransactionInformation33[0].unsetMPMEvnt();
						}
					}	
	}
	
	 /**
	  * Copies name, description, charge indicator, source and additional reasons into a new
	  * PacsEvent; null input yields null.
	  */
	 private PacsEvent populatePacsEvent(MPMEvent mpmEvent){
	   	// create Pacs Event and set all elements
	   	if (mpmEvent != null) {
	   		PacsEvent pacsEvent = new PacsEvent();	    		
	   		pacsEvent.setName(mpmEvent.getName());
	   		pacsEvent.setDescription(mpmEvent.getDescription());
	   		pacsEvent.setChargeIndicator(mpmEvent.getChargeIndicator());	    		
	   		pacsEvent.setAdditionalReason(getAdditionalReason(mpmEvent));
	   		pacsEvent.setSource(mpmEvent.getSource());

	   		return pacsEvent;
	   	}
	   	
	   	return null;
	    }
	 
	 private List<PacsAdditionalReason> getAdditionalReason(MPMEvent mpmEvent)
	 {
			// Converts each XML reason in order. The code is always copied, while the reason text
			// is copied only when it is not blank. An empty or missing array yields null, not an
			// empty list.
			AdditionalReason[] reasonArray = mpmEvent.getAdtnlrsnArray();
			if(reasonArray!=null && reasonArray.length>0)
			{
				List<PacsAdditionalReason> additionalReasons =new ArrayList<PacsAdditionalReason>();
				// foreach reason in reason array
				for (int i=0; i<reasonArray.length; i++)
				{
					// create Reason object
					PacsAdditionalReason pacsAdditionalReason = new PacsAdditionalReason();

					String code = reasonArray[i].getCode();
					String reason = reasonArray[i].getReason();

					pacsAdditionalReason.setCode(code);
					if(!Text.isBlank(reason))
					{
						pacsAdditionalReason.setReason(reason);
					}
					additionalReasons.add(pacsAdditionalReason);
				}
				return additionalReasons;
			}
			return null;
		}
	 
	 private MPMEvent createMPMEvent(PacsEvent pacsEvent)
     {
     	// create MPMEvent object
     	if(pacsEvent!=null)
     	{
     		// Builds a standalone XML bean that the caller attaches to the transaction entry.
     		MPMEvent mpmEvent = MPMEvent.Factory.newInstance();
    		
     		mpmEvent.setName(pacsEvent.getName());
     		mpmEvent.setDescription(pacsEvent.getDescription());
     		// The charge indicator is written only when true, so a false value leaves the element
     		// absent rather than explicitly false.
     		if(pacsEvent.isChargeIndicator())
     		{
     			mpmEvent.setChargeIndicator(pacsEvent.isChargeIndicator());
     		}
     		// Calls the overload taking a PacsEvent; it returns null when there are no reasons.
     		mpmEvent.setAdtnlrsnArray(getAdditionalReason(pacsEvent));
     		mpmEvent.setSource(pacsEvent.getSource());
 			return mpmEvent;
 		}
 		return null;
 	}
	 
	 /**
	  * Reverse of the MPMEvent overload: the list becomes an array of the same size and order.
	  * Blank reason text is skipped and the code is always set; an empty or null list gives null.
	  */
	 private AdditionalReason[] getAdditionalReason(PacsEvent pacsEvent)
		{
			List<PacsAdditionalReason> additionalReason = pacsEvent.getAdditionalReason();
			if(additionalReason!=null && additionalReason.size()>0)
			{
				Iterator<PacsAdditionalReason> iter = additionalReason.iterator();
				AdditionalReason[] reasonArray = new AdditionalReason[additionalReason.size()];
				int i = 0;
				// create AdditionalReason array
				while (iter.hasNext())
				{
					PacsAdditionalReason pacsAdditionalReason = iter.next();

					// populate the AdditionalReason array
					String code = pacsAdditionalReason.getCode();
					String reason = pacsAdditionalReason.getReason();

					reasonArray[i] = AdditionalReason.Factory.newInstance();
					reasonArray[i].setCode(code);
					if(!Text.isBlank(reason))
					{
						reasonArray[i].setReason(reason);
					}
					// The manual index keeps the array slots aligned with the iterator's order.
					i++;
				}
				return reasonArray;
			}
			return null;
		}
	 
	 	@Override
		public UserDefinedFieldContent getUserDefinedFieldContent() {

			// Collects name/value pairs from the first transaction entry's user-defined fields, in
			// array order. Missing fields give an empty content object, never null, but the first
			// cancellation details and transaction entries must exist.
			UserDefinedFieldContent content = new UserDefinedFieldContent();
			UnderlyingTransaction3 transactionInformation  = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument())
				.getDocument().getRsltnOfInvstgtn().getCxlDtlsArray(0);
			UserDefinedFields userDefinedFields = transactionInformation.getTxInfAndStsArray(0).getUsrDfndFlds();
			
			if (userDefinedFields != null)
			{
				UserDefinedField[] array = userDefinedFields
						.getUsrDfndFldArray();
				if (array != null && array.length > 0) {
					for (UserDefinedField u : array) {
						content.add(u.getName(), u.getValue());
					}
				}
			}

			return content;
		}	

		/**
		 * These getters pass straight through to the document adapter, which locates the original
		 * values in the document.
		 */
		@Override
		public BigDecimal getOrgnlInterBankSttlmAmount() {
			return pacsDocumentAdapter.getOrgnlInterBankSttlmAmount();
		}
	 
		@Override
		public String getOriginalInstructorId() {
			return pacsDocumentAdapter.getOriginalInstructorId();
		}

		@Override
		public String getorgnlEndToEndId() {
			return pacsDocumentAdapter.getorgnlEndToEndId();
		}
		@Override 
		public Calendar getInterBankSettlementDate() { 
		
			return pacsDocumentAdapter.getInterBankSettlementDate();
		}
	 
	 
}
