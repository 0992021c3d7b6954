package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.AdditionalReason;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.AmendmentInformationDetails1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ContactDetails2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransaction1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransactionInformation2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.MPMEvent;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.Party2Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ValidationError;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ValidationErrors;

/**
 * Adapter over a pacs.003 direct debit document. Every accessor here reads or writes only the
 * first DrctDbtTxInf entry; any further transactions are ignored.
 */
public class MPMDirectDebitPacsMessageAdapter extends AbstractPacsMessageAdapter{
	@Override
	public boolean hasAtLeastOneMandateAmendmentDetailField() {
		if (hasMandateAmendmentDetailsBlock()) {
			DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
					.getDirectDebitTransactionInformation();
			// Only the first transaction is inspected. The chain DrctDbtTx, MndtRltdInf,
			// AmdmntInfDtls is dereferenced without null checks, so this relies on
			// hasMandateAmendmentDetailsBlock returning true only when that whole chain is
			// present.
			AmendmentInformationDetails1 details = ddTxInfoArray[0].getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls();
			
			return (details.getOrgnlCdtrAgt() != null
					|| details.getOrgnlCdtrAgtAcct() != null
					|| details.getOrgnlCdtrSchmeId() != null
					|| details.getOrgnlDbtr() != null
					|| details.getOrgnlDbtrAgt() != null
					|| details.getOrgnlDbtrAcct() != null
					|| details.getOrgnlFnlColltnDt() != null
					|| details.getOrgnlFrqcy() != null
					|| details.getOrgnlMndtId() != null);
		}
		
		return false;
	}
	
	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
		// A direct debit message carries no original end-to-end ids, so this always throws.
		throw new UnsupportedOperationException("This operation is not valid on a Direct Debit Message "); //$NON-NLS-1$
	}

	@Override
	public PacsEvent getMpmEvent() {
		DirectDebitTransactionInformation2[] array=((DocumentDocument) pacsDocumentAdapter
				.getPacsDocument()).getDocument().getPacs00300101()
				.getDrctDbtTxInfArray();
		
		if (array!=null){
			// The event is read from the first transaction only.
			MPMEvent mpmEvent=array[0].getMPMEvnt();
			
			if (mpmEvent!=null)
				return populatePacsEvent(mpmEvent);
		}
		return null;
	}

	@Override
	public void setMpmEvent(PacsEvent pacsEvent) {
		DirectDebitTransactionInformation2[] array=((DocumentDocument) pacsDocumentAdapter
				.getPacsDocument()).getDocument().getPacs00300101()
				.getDrctDbtTxInfArray();
		// A non-null event replaces the event on the first transaction. A null event removes any
		// existing one, which clears it. When the transaction array is null, nothing changes.
		if (array!=null){
			if (pacsEvent!=null){
			MPMEvent mpmEvent=createMPMEvent(pacsEvent);
			array[0].setMPMEvnt(mpmEvent);
			}
			else if (array.length>0){
				// Unset is called only when an event exists.
				if (array[0].getMPMEvnt()!=null)
					array[0].unsetMPMEvnt();
			}
		}
	}

	@Override
	public void setUserDefinedFields(String name, String value) {
		// Delegates to the document adapter the factory returns for the current document, rather
		// than to the pacsDocumentAdapter field.
		final MPMDirectDebitPacsDocumentAdapter mpmDirectDebitDocumentAdapter = (MPMDirectDebitPacsDocumentAdapter) PacsDocumentAdapterFactory
				.getPacsDocumentAdapter(getPacsDocument());
		mpmDirectDebitDocumentAdapter.setUserDefinedFields(name, value);
	}

	@Override
	public String getUserDefinedFields(String name){
		final MPMDirectDebitPacsDocumentAdapter mpmDirectDebitDocumentAdapter = (MPMDirectDebitPacsDocumentAdapter) PacsDocumentAdapterFactory
				.getPacsDocumentAdapter(getPacsDocument());
		return mpmDirectDebitDocumentAdapter.getUserDefinedFields(name);
	}

	/**
	 * Returns null for a null event; otherwise copies every field, including the additional
	 * reasons, into a new PacsEvent.
	 */
	private PacsEvent populatePacsEvent(MPMEvent mpmEvent) {
		if (mpmEvent!=null){
			PacsEvent pacsEvent=new PacsEvent();
			pacsEvent.setName(mpmEvent.getName());
			pacsEvent.setDescription(mpmEvent.getDescription());
			pacsEvent.setChargeIndicator(mpmEvent.getChargeIndicator());
			pacsEvent.setAdditionalReason(getAdditionalReason(mpmEvent));
			pacsEvent.setSource(mpmEvent.getSource());
			return pacsEvent;
			
		}
		else
			return null;
	}
	
	/**
	 * Returns null, not an empty list, when the event has no additional reasons. Callers must
	 * handle null.
	 */
	private List<PacsAdditionalReason> getAdditionalReason(MPMEvent mpmEvent){
		AdditionalReason[] reasonArray=mpmEvent.getAdtnlrsnArray();
		
		if (reasonArray!=null && reasonArray.length>0){
			List<PacsAdditionalReason> additionalReasons=new ArrayList<PacsAdditionalReason>();
			for (int i=0; i<reasonArray.length; i++){
				PacsAdditionalReason pacsAdditionalReason=new PacsAdditionalReason();
				String code=reasonArray[i].getCode();
				String reason=reasonArray[i].getReason();
				pacsAdditionalReason.setCode(code);
				// A blank reason is left unset on the event object, while the code is always
				// copied. This mirrors the write side in the getAdditionalReason(PacsEvent)
				// overload.
				if (!Text.isBlank(reason))
					pacsAdditionalReason.setReason(reason);
				additionalReasons.add(pacsAdditionalReason);
			}
			return additionalReasons;
		}
		else
			return null;
		
	}
	
	/**
	 * Builds a new schema event from the PacsEvent. Returns null for a null input.
	 */
	private MPMEvent createMPMEvent(PacsEvent pacsEvent){
		if (pacsEvent!=null){
			MPMEvent mpmEvent=MPMEvent.Factory.newInstance();
			mpmEvent.setName(pacsEvent.getName());
			mpmEvent.setDescription(pacsEvent.getDescription());
			// The charge indicator is written only when true. A false indicator leaves the element
			// unset rather than writing an explicit false.
			if (pacsEvent.isChargeIndicator())
				mpmEvent.setChargeIndicator(pacsEvent.isChargeIndicator());
			mpmEvent.setAdtnlrsnArray(getAdditionalReason(pacsEvent));
			mpmEvent.setSource(pacsEvent.getSource());
			return mpmEvent;
		}
		else
			return null;
	}
	
	/**
	 * Converts the event's reasons into schema elements, preserving list order. Returns null for a
	 * null or empty list, so no empty array is produced.
	 */
	private AdditionalReason[] getAdditionalReason(PacsEvent pacsEvent){
		List<PacsAdditionalReason> additionalReason=pacsEvent.getAdditionalReason();
		if (additionalReason!=null && additionalReason.size()>0){
			Iterator<PacsAdditionalReason> iter=additionalReason.iterator();
			AdditionalReason[] reasonArray=new AdditionalReason[additionalReason.size()];
			int i=0;
			while (iter.hasNext()){
				PacsAdditionalReason pacsAdditionalReason=iter.next();
				String code=pacsAdditionalReason.getCode();
				String reason=pacsAdditionalReason.getReason();
				reasonArray[i] = AdditionalReason.Factory.newInstance();
				reasonArray[i].setCode(code);
				// A blank reason is omitted so the element carries only the code.
				if (!Text.isBlank(reason))
					reasonArray[i].setReason(reason);
				i++;
			}
			return reasonArray;
		}
		else
			return null;
	}

	@Override
	public Map<String, String> getValidationErrors() {
		// The map is never null. It comes back empty when there are no transactions, no
		// ValidationErrors block or no usable codes.
		Map<String, String> validationErrorMap = new HashMap<String, String>();
		final DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter
				.getPacsDocument()).getDocument().getPacs00300101()
				.getDrctDbtTxInfArray();
		if (array != null && array.length > 0) {
			final DirectDebitTransactionInformation2 objTx = array[0];
			final ValidationErrors validationErrors = objTx.getVldtnErrs();
			if (validationErrors == null) {
				return validationErrorMap;
			}
			final ValidationError[] validationErrorArray = validationErrors
					.getVldtnErrArray();
			
			if (validationErrorArray != null && validationErrorArray.length > 0) {
				for (int i = 0; i < validationErrorArray.length; i++) {
					final ValidationError error = validationErrorArray[i];
					final String errorCode = error.getCode();
					final String errorDescription = error.getDescription();
					if (errorCode != null
							&& errorCode.trim().length() > 0) {
						// Blank or null codes are skipped. A repeated code keeps the description
						// of its last occurrence, because put overwrites the earlier entry. The
						// description itself may be null.
						validationErrorMap.put(errorCode, errorDescription);
					}
				}
			}
		}
		return validationErrorMap;
	}

	@Override
	public String getCreditorCountry() {
		// Falls back to the empty string when there is no transaction or no creditor postal
		// address. The creditor itself is dereferenced without a check and must be present.
		String country = EMPTY_STRING;
		final DirectDebitTransactionInformation2[] ddTxInfoArray = 
		    ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
		    
		    final DirectDebitTransactionInformation2 directDebitTransactionInformation
		        = ddTxInfoArray[0];
		    if ((directDebitTransactionInformation.getCdtr().getPstlAdr() != null)){
		    	
		    	 	country = directDebitTransactionInformation.getCdtr().getPstlAdr().getCtry();
					
				}
		    		    }
		return country;
	}

	
	/**
	 * Reads the creditor's own country of residence, not the scheme id party's. It returns the
	 * empty string only when there is no transaction.
	 */
	public String getCreditorCountryOfResidence() {
		String country = EMPTY_STRING;
		final DirectDebitTransactionInformation2[] ddTxInfoArray = 
		    ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
		    
		    final DirectDebitTransactionInformation2 directDebitTransactionInformation
		        = ddTxInfoArray[0]; 
		    country = directDebitTransactionInformation.getCdtr().getCtryOfRes();
		    		    }
		return country;
	}

	@Override
	public String getCreditorSchemeId() {
		// The scheme id is the Id of the first Othr under the first private identification. Any
		// missing level yields the empty string.
		String schemeId = EMPTY_STRING;
		final DirectDebitTransactionInformation2[] ddTxInfoArray = 
			((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
			
		    final DirectDebitTransactionInformation2 directDebitTransactionInformation
		        = ddTxInfoArray[0];
		    final DirectDebitTransaction1 directDebitTransaction = directDebitTransactionInformation
		        .getDrctDbtTx();
		    if (directDebitTransaction != null) {
		        final PartyIdentification8 creditorSchemId
		            = directDebitTransaction.getCdtrSchmeId();
		        if (creditorSchemId != null) {
		            final Party2Choice id = creditorSchemId.getId();
		            if (id != null) {
		                final PersonIdentification3[] privateIdArray = id.getPrvtIdArray();
		                if ((privateIdArray != null) && (privateIdArray.length > 0)) {
		                    final GenericOrganisationIdentification1[] othrArray
		                        = privateIdArray[0].getOthrArray();
		                    if ((othrArray != null) && (othrArray.length > 0)) {
		                        schemeId = othrArray[0].getId();
		                    }
		                }
		            }
		        }
		    }
		}
		return schemeId;
	}
	
	@Override
	public Calendar getRequestedCollectionDate() {
		// Returns null when there is no transaction or no requested collection date.
		Calendar requestedCollectionDate = null;
		final DirectDebitTransactionInformation2[] array= 
		    	 ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
		                     .getPacs00300101().getDrctDbtTxInfArray();
		if (array!=null && array.length> 0) {
		final DirectDebitTransactionInformation2 objTx = array[0];
		Calendar cal=objTx.getReqdColltnDt();
		    if (cal != null) {
		    	requestedCollectionDate = cal;
		    }
		}
	    return (requestedCollectionDate);
	}	
	
	@Override
	public void setRequestedCollectionDate(Calendar requestedCollectionDate) {
		final DirectDebitTransactionInformation2[] array= 
		    	 ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
		                     .getPacs00300101().getDrctDbtTxInfArray();
		if (array!=null && array.length> 0) {
		final DirectDebitTransactionInformation2 objTx = array[0];
		// Writes to the first transaction only. With no transactions the call is silently a no-op.
		objTx.setReqdColltnDt(requestedCollectionDate);
		    }
	}
	
	@Override
	public String getCreditorSchemeName() {
		// Prefers the scheme name code and falls back to the proprietary value when the code is
		// blank. Returns the empty string when there is no transaction or no CdtrSchmeId.
		String schemeName = EMPTY_STRING;
		final DirectDebitTransactionInformation2[] array=
		    	((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101()
		                    .getDrctDbtTxInfArray();
		
		if (array!=null && array.length>0) {

		final DirectDebitTransactionInformation2 objTx= array[0];
		final PartyIdentification8 creditorSchemeId = objTx.getDrctDbtTx().getCdtrSchmeId();
		
		    if (creditorSchemeId != null) {
		        // Once CdtrSchmeId is present, this path assumes the first private id and its
		        // first Othr both exist and carry a SchmeNm. The indexed getters are not guarded,
		        // unlike the null-checked walk in getCreditorSchemeId.
		        schemeName = creditorSchemeId.getId().getPrvtIdArray(0).getOthrArray(0)
		            .getSchmeNm().getCd();
		        
		        /*
		         * If the Scheme Id code does not exist, then check if the
		         * proprietary tag is present and use the description fetched from
		         * the proprietary tag.
		         */
		        if (Text.isBlank(schemeName)) {
		            schemeName = creditorSchemeId.getId().getPrvtIdArray(0).getOthrArray(0)
		                .getSchmeNm().getPrtry();
		        }
		    }
		
		    }
		return (schemeName);
		}

    public String getCreditorSchemeIdName() {
        // The empty string is returned when there is no transaction, DrctDbtTx or CdtrSchmeId.
        String name = EMPTY_STRING;
        final DirectDebitTransactionInformation2[] array = 
            ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
                            .getPacs00300101().getDrctDbtTxInfArray();
        if (array!=null && array.length>0) {
        final DirectDebitTransactionInformation2 objTx = array[0];
        final DirectDebitTransaction1 tx = objTx.getDrctDbtTx();
        if (tx != null) {
            
           final PartyIdentification8 creditorSchemeId = tx.getCdtrSchmeId();
           if (creditorSchemeId != null) {
               name = creditorSchemeId.getNm();
           }
        }
        }
        return name;
    }

    /**
     * Unlike the string getters above, the CdtrSchmeId getters from here on return null, not the
     * empty string, when any level is missing.
     */
    public PostalAddress getCreditorSchemeIdPostalAddress() {
        final DirectDebitTransactionInformation2[] ddTxInfoArray = 
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            
            final DirectDebitTransactionInformation2 directDebitTxInfo
                = ddTxInfoArray[0];
            final DirectDebitTransaction1 directDebitTx
                = directDebitTxInfo.getDrctDbtTx();
            
            if (directDebitTx != null) {
                final PartyIdentification8 cdtrSchmeId = directDebitTx
                    .getCdtrSchmeId();
                if (cdtrSchmeId != null) {
                    final PostalAddress1 address = cdtrSchmeId
                        .getPstlAdr();
                    if (address != null) {
                        final PostalAddress postalAddress = getPostalAddress(address); 
                        return postalAddress;
                    }
                }
                
            }
            
        }
        return null;
        
    }

    public String getCreditorSchemeIdCountryOfResidence() {
        final DirectDebitTransactionInformation2[] ddTxInfoArray = 
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            
            final DirectDebitTransactionInformation2 directDebitTxInfo
                = ddTxInfoArray[0];
                final DirectDebitTransaction1 directDebitTx
                    = directDebitTxInfo.getDrctDbtTx();
                if (directDebitTx != null) {
                    final PartyIdentification8 cdtrSchmeId = directDebitTx
                        .getCdtrSchmeId();
                    if (cdtrSchmeId != null) {
                        return cdtrSchmeId.getCtryOfRes();
                    }
                }
        }
        return null;
    }

    public ContactDetail getCreditorSchemeIdContactDetails() {
        ContactDetail contactDetails = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = 
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            
            final DirectDebitTransactionInformation2 directDebitTxInfo
                = ddTxInfoArray[0];
            final DirectDebitTransaction1 directDebitTx
                = directDebitTxInfo.getDrctDbtTx();
            if (directDebitTx != null) {
                final PartyIdentification8 cdtrSchmeId = directDebitTx
                    .getCdtrSchmeId();
                if (cdtrSchmeId != null) {
                    final ContactDetails2 schemaContactDetails = 
                        cdtrSchmeId.getCtctDtls();
                    // Whatever CtctDtls holds, including null, is passed to getContactDetails,
                    // which must therefore accept null.
                    contactDetails = getContactDetails(schemaContactDetails);
                }
            }
        }
        return contactDetails;
    }

    
    /**
     * @return othrArray.
     */
    public GenericId[] getCreditorSchemeIdOrgIdOthrArray() {
        GenericId[] othrArray = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = 
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            
            final DirectDebitTransactionInformation2 directDebitTxInfo
                = ddTxInfoArray[0];
            final DirectDebitTransaction1 directDebitTx
                = directDebitTxInfo.getDrctDbtTx();
            if (directDebitTx != null) {
                final PartyIdentification8 cdtrSchmeId = directDebitTx
                    .getCdtrSchmeId();
                // cdtrSchmeId may be null here, so getOrganisationIdOthrArray must tolerate a null
                // party.
                othrArray = getOrganisationIdOthrArray(cdtrSchmeId);
            }
        }
        return othrArray ;

    }
    
    /**
     * @return othrArray.
     */
    public GenericId[] getCreditorSchemeIdPrvtIdOthrArray() {
        GenericId[] othrArray = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = 
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            
            final DirectDebitTransactionInformation2 directDebitTxInfo
                = ddTxInfoArray[0];
            final DirectDebitTransaction1 directDebitTx
                = directDebitTxInfo.getDrctDbtTx();
            if (directDebitTx != null) {
                final PartyIdentification8 cdtrSchmeId = directDebitTx
                    .getCdtrSchmeId();
                // cdtrSchmeId may be null here, so getPrivateIdOthrArray must tolerate a null
                // party.
                othrArray = getPrivateIdOthrArray(cdtrSchmeId);
            }
        }
        return othrArray ;

    }

    /**
     * @return bic.
     */
    public String getCreditorSchemeIdBIC() {
        // The BIC comes only from the organisation identification. A scheme id given as a private
        // identification yields null.
        String bic = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = 
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            
            final DirectDebitTransactionInformation2 directDebitTxInfo
                = ddTxInfoArray[0];
            final DirectDebitTransaction1 directDebitTx
                = directDebitTxInfo.getDrctDbtTx();
            if (directDebitTx != null) {
                final PartyIdentification8 cdtrSchmeId = directDebitTx
                    .getCdtrSchmeId();
                if (cdtrSchmeId != null) {
                    final Party2Choice id = cdtrSchmeId.getId();
                    if (id != null) {
                        final OrganisationIdentification2 orgId = id.getOrgId();
                        if (orgId != null) {
                            bic = orgId.getBIC();
                        }
                    }
                }
            }
        }
        return bic ;
    }

    
    public BirthDateAndPlace getCreditorSchemeIdDtAndPlcOfBirth() {
        BirthDateAndPlace birth = null;
    final DirectDebitTransactionInformation2[] ddTxInfoArray = 
    ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            
            final DirectDebitTransactionInformation2 directDebitTxInfo
                = ddTxInfoArray[0];
            final DirectDebitTransaction1 directDebitTx
                = directDebitTxInfo.getDrctDbtTx();
            if (directDebitTx != null) {
                final PartyIdentification8 cdtrSchmeId = directDebitTx
                    .getCdtrSchmeId();
                if (cdtrSchmeId != null) {
                    // Only reached with a non-null party. Null is returned when any level above it
                    // is missing.
                    birth = getPartyIdDtAndPlcOfBirth(cdtrSchmeId);
                }
            }
        }
        
        return birth;
    }
    
	/**
     * override for getCreditorReferenceInformationType
     * 
     * @return An String containing the Creditor Reference Information Type
     */
    @Override
    public String getCreditorReferenceInformationType(){
    	String type = EMPTY_STRING;

    	final DirectDebitTransactionInformation2[] array = 
             ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
                         .getPacs00300101().getDrctDbtTxInfArray();
    	if (array != null && array.length > 0) {
	    	final DirectDebitTransactionInformation2 objTx = array[0];
	    	// Only the first structured remittance block is examined. The type returned is the
	    	// proprietary value alone; a coded type is not read.
	    	if (objTx.getRmtInf() != null
	    			&& objTx.getRmtInf().getStrdArray().length > 0 
	    			&& objTx.getRmtInf().getStrdArray(0).getCdtrRefInf() != null 
	    			&& objTx.getRmtInf().getStrdArray(0).getCdtrRefInf().getCdtrRefTp() != null) {
	    		type = objTx.getRmtInf().getStrdArray(0).getCdtrRefInf().getCdtrRefTp().getPrtry();
	    	}
    	}
    	
    	return type;
    }

}
