package com.oblatro.meridian.runtime.message.pain.adapter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.message.pain.adapter.BranchData;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import x04MPM.x001.x009.isoStdIso20022TechXsdPain.AccountIdentification4Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.AccountSchemeName1Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.AdditionalReason;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.BranchData2;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.FinancialIdentificationSchemeName1Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.GenericAccountIdentification1;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.GenericFinancialIdentification1;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.GenericOrganisationIdentification1;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.GenericPersonIdentification1;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.MPMEvent;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Mandate7;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.OrganisationIdentificationSchemeName1Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PersonIdentification5;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PersonIdentificationSchemeName1Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PostalAddress6;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ReferredDocumentInformation6;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.UserDefinedField;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.UserDefinedFields;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ValidationError;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ValidationErrors;

/**
 * Adapter over a mandate initiation request; every accessor except the user-defined field ones
 * reads or writes only the first Mndt entry.
 */
public class MandateInitiationMessageAdapterImpl extends AbstractMandateMessageAdapter implements MandateInitiationMessageAdapter {
    
    @Override
    public void setReferredDocumentationNumber(String number) {
        // The assumption is that there will always be a single element named RfrdDoc.
        if (number == null) {
            return;
        }
        // getMndtArray(0) on an XMLBeans array throws IndexOutOfBoundsException when there is no
        // Mndt, so the null check below only covers a null slot.
        Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            ReferredDocumentInformation6[] rfrdDocArray = firstMandate.getRfrdDocArray();
            // With no RfrdDoc present nothing is written: unlike the related-date setter, this one
            // never creates the first RfrdDoc when the array is empty.
            if (rfrdDocArray != null && rfrdDocArray.length > 0) {
                ReferredDocumentInformation6 doc = rfrdDocArray[0];
                if (doc == null) {
                    // addNewRfrdDoc appends at the end, so when slot 0 is null the number goes
                    // onto a new element rather than into slot 0.
                    doc = firstMandate.addNewRfrdDoc(); 
                }
                doc.setNb(number);
            }
        }
    }
    
    @Override
    public Calendar getReferredDocumentationRelatedDate() {
        Calendar relatedDate = null;
        Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            ReferredDocumentInformation6[] rfrdDocArray = firstMandate.getRfrdDocArray();
            if (rfrdDocArray != null && rfrdDocArray.length > 0) {
                ReferredDocumentInformation6 doc = rfrdDocArray[0];
                if (doc != null) {
                    relatedDate = doc.getRltdDt();
                }                
            }
        }
        return relatedDate;
    }
    
    @Override
    public void setReferredDocumentationRelatedDate(Calendar date) {
        // The assumption is that there will always be a single element named RfrdDoc.
        if (date == null) {
            return;
        }
        Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            ReferredDocumentInformation6[] rfrdDocArray = firstMandate.getRfrdDocArray();
            ReferredDocumentInformation6 doc = null;
            // Here an empty RfrdDoc array does create the element, so setting the date first and
            // the number second stores both on the same RfrdDoc.
            if (rfrdDocArray != null && rfrdDocArray.length >= 1) {
                doc = firstMandate.getRfrdDocArray(0);
            } else {
                doc =  firstMandate.addNewRfrdDoc();
            }
            doc.setRltdDt(date);
        }
    }
    
    @Override
    public PacsEvent getMpmEvent() {
        Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        // No null check on the first mandate here, unlike the RfrdDoc accessors; a null slot
        // throws NullPointerException.
        MPMEvent mpmEvent = firstMandate.getMPMEvnt();
        if(mpmEvent == null) {
            return null;
        }
        return populatePacsEvent(mpmEvent);
    }    
    
    // If 'null' is passed; clear off any previously set value.
    @Override
    public void setMpmEvent(PacsEvent pacsEvent) {
        // The assumption is that there will always be a single element named Mndt.
        Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if(pacsEvent != null) {
            // The whole MPMEvnt element is replaced, so additional reasons from an earlier event
            // are not merged.
            MPMEvent mpmEvent = createMPMEvent(pacsEvent);
            firstMandate.setMPMEvnt(mpmEvent);
        } else {
            // Unsetting only when present keeps a null argument harmless when no event was ever
            // set.
            if(firstMandate.getMPMEvnt() != null) {
                firstMandate.unsetMPMEvnt();
            }
        }
    }
    
    @Override
    public void setValidationErrors(Map<String, String> validationErrorsMap) {
        if (validationErrorsMap == null) {
            return;
        }
        Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        ValidationErrors validationErrors = firstMandate.getVldtnErrs();
        if (validationErrors == null) {
            validationErrors = firstMandate.addNewVldtnErrs();
        }
        // Entries are always appended, never matched by code, so calling this twice with the same
        // key leaves two VldtnErr elements with that code.
        for (Map.Entry<String, String> error : validationErrorsMap.entrySet()) {
            ValidationError validationError = validationErrors.addNewVldtnErr();
            validationError.setCode(error.getKey());
            validationError.setDescription(error.getValue());
        }
    }    
  
    @Override
    public Map<String, String> getValidationErrors() {
        Map<String, String> validationErrorsMap = null;
        Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        ValidationErrors validationErrors = firstMandate.getVldtnErrs();
        if (validationErrors != null) {
            ValidationError[] validationErrorsArray = validationErrors.getVldtnErrArray();
            if (validationErrorsArray != null && validationErrorsArray.length > 0) {
                // The map stays null when there are no errors, so callers get null rather than an
                // empty map; if two errors share a code, the later description wins.
                validationErrorsMap = new HashMap<String, String>();
                for (int i = 0; i < validationErrorsArray.length; i++ ) {
                    validationErrorsMap.put(validationErrorsArray[i].getCode(), validationErrorsArray[i].getDescription());
                }
            }
        }
        return validationErrorsMap;
    }
   
    @Override
    public void setUserDefinedFields(String name, String value) {
        // Writes the field into every mandate, not only the first, creating the UsrDfndFlds
        // container where absent.
        Mandate7[] array = getMandateInitiationRequest().getMndtArray();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                Mandate7 paymentObject = array[i];
                if (paymentObject.getUsrDfndFlds() == null) {
                    paymentObject.addNewUsrDfndFlds();
                }
                final UserDefinedField[] userDefinedFieldArray = paymentObject.getUsrDfndFlds().getUsrDfndFldArray();
                boolean isDuplicateName = false;
                // The loop does not stop at the first match, so every field already carrying this
                // name gets the new value and no new field is added.
                for (int j = 0; j < userDefinedFieldArray.length; j++) {
                    // A null name passed in never matches, since equals is called on the stored
                    // name, so a field with a null name is appended.
                    if (userDefinedFieldArray[j].getName().equals(name)) {
                        userDefinedFieldArray[j].setValue(value);
                        isDuplicateName = true;
                    }
                }
                if(!isDuplicateName) {
                    final UserDefinedField userDefinedField = paymentObject.getUsrDfndFlds().addNewUsrDfndFld();
                    userDefinedField.setName(name);
                    userDefinedField.setValue(value);
                }
            }
        }
    }
    
    @Override
    public String getUserDefinedFields(String name) {
        if (name == null) {
            return null;
        }
        Mandate7[] array = getMandateInitiationRequest().getMndtArray();
        String usrDfndFldsStr = null;
        UserDefinedFields usrDfndFlds = null;
        Mandate7 mandate = null;
        UserDefinedField[] userDefinedFieldArray = null;
        // Scans mandates in order and returns the value from the first mandate and first field
        // whose name matches; null when none does.
        for (int i = 0; i < array.length; i++) {
            mandate = array[i];
            usrDfndFlds = mandate.getUsrDfndFlds();
            if (usrDfndFlds != null) {
                userDefinedFieldArray = usrDfndFlds.getUsrDfndFldArray();
                for (int j = 0; j < userDefinedFieldArray.length; j++) {
                    if (userDefinedFieldArray[j].getName().equals(name)) {
                        usrDfndFldsStr = userDefinedFieldArray[j].getValue();
                        return usrDfndFldsStr;
                    }                    
                }
            }
        }      
        return usrDfndFldsStr;
    }

    @Override
    public void unsetUserDefinedFields(String name) {
        final Mandate7[] array = getMandateInitiationRequest().getMndtArray();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                final Mandate7 paymentObject = array[i];
                if (paymentObject.getUsrDfndFlds() != null) {
                      final UserDefinedField[] userDefinedFieldArray = paymentObject.getUsrDfndFlds().getUsrDfndFldArray();
                      int userDefinedFieldIndex = -1;
                      // Only the first field with this name is removed per mandate; any later
                      // duplicates stay.
                      for (int j = 0; j < userDefinedFieldArray.length; j++) {
                          if (userDefinedFieldArray[j].getName().equals(name)) {
                              userDefinedFieldIndex = j;
                              break;
                          }
                      }                          
                      // When the match is the only field left, the whole UsrDfndFlds container is
                      // unset instead of leaving it empty.
                      if (userDefinedFieldIndex > -1 && userDefinedFieldArray.length > 1) {
                          paymentObject.getUsrDfndFlds().removeUsrDfndFld(userDefinedFieldIndex);                                        
                      } else if (userDefinedFieldIndex > -1) {
                          paymentObject.unsetUsrDfndFlds();
                      } 
                }
            }
        }
    }
    
    private MPMEvent createMPMEvent(PacsEvent pacsEvent) {
        if (pacsEvent != null) {
            MPMEvent mpmEvent =  MPMEvent.Factory.newInstance();
            mpmEvent.setName(pacsEvent.getName());
            if (pacsEvent.getDescription() != null) {
                mpmEvent.setDescription(pacsEvent.getDescription());
            }
            // ChargeIndicator is written only when true, so a false indicator leaves the element
            // absent rather than set to false.
            if (pacsEvent.isChargeIndicator()) {
                mpmEvent.setChargeIndicator(pacsEvent.isChargeIndicator());
            }
            // A null or empty reason list maps to a null array, which clears any reasons on the
            // new event.
            mpmEvent.setAdtnlrsnArray(getAdditionalReason(pacsEvent));
            mpmEvent.setSource(pacsEvent.getSource());
            return mpmEvent;
        }
        return null;
    }
    
    private AdditionalReason[] getAdditionalReason(PacsEvent pacsEvent) {
        final List<PacsAdditionalReason> additionalReason = pacsEvent.getAdditionalReason();
        if (additionalReason != null && additionalReason.size() > 0) {
            final Iterator<PacsAdditionalReason> iter = additionalReason.iterator();
            // The array is sized from the list and filled by the iterator, so index i always stays
            // within bounds.
            final AdditionalReason[] reasonArray = new AdditionalReason[additionalReason.size()];
	    int i = 0;
	    while (iter.hasNext()) {
	        PacsAdditionalReason pacsAdditionalReason = iter.next();
	        String code = pacsAdditionalReason.getCode();
	        String reason = pacsAdditionalReason.getReason();

                reasonArray[i] = AdditionalReason.Factory.newInstance();
                reasonArray[i].setCode(code);
                // Blank reasons are dropped and only the code is kept, so a reason made of
                // whitespace is not carried across.
                if(!Text.isBlank(reason)) {
                    reasonArray[i].setReason(reason);
                }
                i++;
            }
            return reasonArray;
        }
	return null;
    }
    
    private PacsEvent populatePacsEvent(MPMEvent mpmEvent) {
        if (mpmEvent == null) {
            return null;
        }
        
        PacsEvent pacsEvent = new PacsEvent();
        pacsEvent.setName(mpmEvent.getName());
        pacsEvent.setDescription(mpmEvent.getDescription());
        // getChargeIndicator returns false when the element is absent, matching how createMPMEvent
        // leaves it out for false.
        pacsEvent.setChargeIndicator(mpmEvent.getChargeIndicator());
        pacsEvent.setAdditionalReason(getAdditionalReason(mpmEvent));
        pacsEvent.setSource(mpmEvent.getSource());
	 
	return pacsEvent;
    }
    
    private List<PacsAdditionalReason> getAdditionalReason(MPMEvent mpmEvent)  {
        AdditionalReason[] reasonArray = mpmEvent.getAdtnlrsnArray();
        
        // With no reasons the event gets a null list, not an empty one, mirroring the other
        // direction.
        if(reasonArray == null || reasonArray.length < 1) {
            return null;
        }
        List<PacsAdditionalReason> additionalReasons = new ArrayList<PacsAdditionalReason>();
        String code; String reason;
        
        for( int i = 0; i < reasonArray.length; i++){
            PacsAdditionalReason pacsAdditionalReason = new PacsAdditionalReason();
            code = reasonArray[i].getCode();
            reason = reasonArray[i].getReason();
            
            pacsAdditionalReason.setCode(code);
            if(!Text.isBlank(reason)) {
                pacsAdditionalReason.setReason(reasonArray[i].getReason());
            }
            additionalReasons.add(pacsAdditionalReason);
        }
        return additionalReasons;
    }
    
    
    private BranchData getBranchData(BranchAndFinancialInstitutionIdentification5 agent) {
        BranchData data = null;
        // Returns null when the agent has no BrnchId; a postal address is attached only when one
        // is present.
        BranchData2 branchData = agent.getBrnchId();
        if( branchData != null) {
            data = new BranchData();
            data.setId(branchData.getId());
            data.setName(branchData.getNm());            
            //Build postal address
            PostalAddress6 address = branchData.getPstlAdr();
            if (address != null) {
                data.setPostalAddress( getPostalAddress(address) );
            }
        }
        return data;
    }

    private void setBranchData(BranchData data, BranchAndFinancialInstitutionIdentification5 agent) {
        BranchData2 branchData = agent.getBrnchId();
        if( branchData == null) {
            // Id and name are always overwritten, even with null; the postal address is left
            // untouched when the source has none.
            branchData = agent.addNewBrnchId();
        }
        branchData.setId(data.getId());
        branchData.setNm(data.getName());
        
        PostalAddress postalAddress = data.getPostalAddress();
        if (postalAddress != null) {
            PostalAddress6 schemaPostalAddress = branchData.getPstlAdr();
            if (schemaPostalAddress == null) {
                schemaPostalAddress = branchData.addNewPstlAdr();
            }
            setPostalAddress( postalAddress, schemaPostalAddress );
        }
    }
 
    /**
     * addNewOthr appends a new Othr to orgId as a side effect, and the returned element is that
     * same live child.
     */
    private GenericOrganisationIdentification1 getGenericOrgId(GenericId genericId, OrganisationIdentification8 orgId ){
        
        if (genericId == null || orgId == null ) {
            return null;
        }
        
        GenericOrganisationIdentification1 genericOrgId = orgId.addNewOthr();
        
        genericOrgId.setId( genericId.getId() );
        // Code takes precedence over proprietary; at most one scheme name is set, as the choice
        // type allows.
        if( genericId.getSchemeNameCode() != null ){
            OrganisationIdentificationSchemeName1Choice schmeNm = genericOrgId.addNewSchmeNm();
            schmeNm.setCd( genericId.getSchemeNameCode());
        }else if( genericId.getSchemeNameProprietary() != null ){
            OrganisationIdentificationSchemeName1Choice schmeNm = genericOrgId.addNewSchmeNm();
            schmeNm.setPrtry( genericId.getSchemeNameProprietary() );
        }
        
        genericOrgId.setIssr(genericId.getIssr());
        
        return genericOrgId;
    }

	private void setGenericOrgIdArray(GenericId[] sourceOrgIdArray,
			PartyIdentification43 prtyId) {

		if (sourceOrgIdArray == null || sourceOrgIdArray.length == 0
				|| prtyId == null)
			return;

		// get the Party11Choice which has the organizational id
		Party11Choice choice = prtyId.getId();
		if (choice == null) {
			choice = prtyId.addNewId();
		}

		// get the d.s. container for Generic Org ID
		OrganisationIdentification8 orgId = choice.getOrgId();
		if (orgId == null) {
			orgId = choice.addNewOrgId();
		}

		// Each getGenericOrgId call has already appended an Othr, and setOthrArray then replaces
		// the whole list with these elements, so the final list holds one entry per source id in
		// source order.
		GenericOrganisationIdentification1[] idArray = new GenericOrganisationIdentification1[sourceOrgIdArray.length];
		for (int i = 0; i < sourceOrgIdArray.length; i++)
			idArray[i] = getGenericOrgId(sourceOrgIdArray[i], orgId);

		orgId.setOthrArray(idArray);

		// Org and private ids are alternatives in Party11Choice; after the org id is set, any
		// private id is removed so only one branch remains.
		if (choice.isSetPrvtId())
			choice.unsetPrvtId();

	}

	private void setGenericPrvtIdArray(GenericId[] sourcePrvtIdArray,
			PartyIdentification43 prtyId) {

		if (sourcePrvtIdArray == null || sourcePrvtIdArray.length == 0
				|| prtyId == null)
			return;

		// get the Party11Choice which has the private id
		Party11Choice choice = prtyId.getId();
		if (choice == null) {
			choice = prtyId.addNewId();
		}

		// get the d.s. container for Generic Person ID
		PersonIdentification5 prvtId = choice.getPrvtId();
		if (prvtId == null) {
			prvtId = choice.addNewPrvtId();
		}

		// Same append-then-replace pattern as the organisation ids: setOthrArray leaves exactly
		// one Othr per source id.
		GenericPersonIdentification1[] idArray = new GenericPersonIdentification1[sourcePrvtIdArray.length];
		for (int i = 0; i < sourcePrvtIdArray.length; i++)
			idArray[i] = getGenericPrvtId(sourcePrvtIdArray[i], prvtId);

		prvtId.setOthrArray(idArray);

		// Setting private ids removes any organisation id, keeping the choice to one branch.
		if (choice.isSetOrgId())
			choice.unsetOrgId();

	}
    
    private GenericPersonIdentification1 getGenericPrvtId(GenericId genericId, PersonIdentification5 prvtId ) {
        if (genericId == null || prvtId == null) {
            return null;
        }
        // Appends a new Othr under prvtId as a side effect; the caller replaces the list
        // afterwards.
        GenericPersonIdentification1 genericPersonId = prvtId.addNewOthr();
        
        genericPersonId.setId( genericId.getId() );

        if( genericId.getSchemeNameCode() != null ){
            PersonIdentificationSchemeName1Choice schmeNm = genericPersonId.addNewSchmeNm();
            schmeNm.setCd( genericId.getSchemeNameCode());

        }else if( genericId.getSchemeNameProprietary() != null ){
            PersonIdentificationSchemeName1Choice schmeNm = genericPersonId.addNewSchmeNm();
            schmeNm.setPrtry( genericId.getSchemeNameProprietary() );
        }
        
        genericPersonId.setIssr(genericId.getIssr());
        
        return genericPersonId;
    }
    
    private void setGenericId(GenericId genericId,
                              FinancialInstitutionIdentification8 financialInst) {
        if ((financialInst == null) || (genericId == null)) {
            return;
        }

        // Reuses an existing Othr, so only Id, Issr and at most one scheme field are overwritten;
        // neither scheme branch running leaves an older scheme name in place.
        GenericFinancialIdentification1 othr = financialInst.getOthr();

        if (othr == null) {
            othr = financialInst.addNewOthr();
        }

        othr.setId(genericId.getId());

        FinancialIdentificationSchemeName1Choice schmeNm = null;

        if (genericId.getSchemeNameCode() != null) {
            // Scheme Code
            if (othr.isSetSchmeNm()) {
                schmeNm = othr.getSchmeNm();
            } else {
                schmeNm = othr.addNewSchmeNm();
            }

            // Reusing an existing SchmeNm can keep a Prtry alongside this Cd when an earlier value
            // came from the other branch.
            schmeNm.setCd(genericId.getSchemeNameCode());
        } else if (genericId.getSchemeNameProprietary() != null) {
            // Proprietary scheme
            if (othr.isSetSchmeNm()) {
                schmeNm = othr.getSchmeNm();
            } else {
                schmeNm = othr.addNewSchmeNm();
            }

            schmeNm.setPrtry(genericId.getSchemeNameProprietary());
        }

        othr.setIssr(genericId.getIssr());
    }

    private GenericId getGenericId(FinancialInstitutionIdentification8 financialInst) {
        if (financialInst == null) {
            return null;
        }

        GenericId id = null;

        GenericFinancialIdentification1 othr = financialInst.getOthr();

        if (othr != null) {
            id = new GenericId();
            id.setId(othr.getId());

            FinancialIdentificationSchemeName1Choice schmeNm = othr.getSchmeNm();

            if (schmeNm != null) {
                // Cd is checked before Prtry, so only one of the two scheme fields ever gets
                // filled on the GenericId.
                if (schmeNm.isSetCd()) {
                    id.setSchemeNameCode(schmeNm.getCd());
                } else if (schmeNm.isSetPrtry()) {
                    id.setSchemeNameProprietary(schmeNm.getPrtry());
                }
            }

            id.setIssr(othr.getIssr());
        }

        return id;
    }
    
    private GenericId getGenericId(AccountIdentification4Choice choice) {
        if (choice == null) {
             return null;
        }
        
        GenericId id = null;
        
        GenericAccountIdentification1 othr = choice.getOthr();
        if (othr != null) {
            id = new GenericId();
            id.setId(othr.getId());

            AccountSchemeName1Choice schmeNm = othr.getSchmeNm();

            if (schmeNm != null) {
                if (schmeNm.isSetCd()) {
                    id.setSchemeNameCode(schmeNm.getCd());
                } else if (schmeNm.isSetPrtry()) {
                    id.setSchemeNameProprietary(schmeNm.getPrtry());
                }
            }

            id.setIssr(othr.getIssr());
        }
        
        return id;
    }

    private GenericId[] getPrivateIdOthrArray(PartyIdentification43 partyId) {

    	GenericId[] idArray = null;

		if (partyId == null)
			return idArray;
		Party11Choice id = partyId.getId();

		if (id == null)
			return idArray;

		PersonIdentification5 prvtId = id.getPrvtId();

		if (prvtId == null)
			return idArray;

		GenericPersonIdentification1[] othrArray = prvtId.getOthrArray();
		// Returns null, not an empty array, when there are no private ids at any level of the
		// path.
		if (othrArray == null || othrArray.length <= 0)
			return idArray;

		idArray = new GenericId[othrArray.length];

		for (int i = 0; i < othrArray.length; i++) {
			// getGenericId is overloaded, so this call resolves to a variant taking
			// GenericPersonIdentification1.
			idArray[i] = getGenericId(othrArray[i]);
		}
		
		return idArray;
	}
    
    
}
