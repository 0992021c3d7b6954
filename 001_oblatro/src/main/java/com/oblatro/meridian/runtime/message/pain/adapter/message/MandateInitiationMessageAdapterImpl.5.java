package com.oblatro.meridian.runtime.message.pain.adapter.message;

import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;

import x04MPM.x001.x009.isoStdIso20022TechXsdPain.AccountIdentification4Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.CashAccount24;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.CashAccountType2Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ContactDetails2;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.DateAndPlaceOfBirth;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Mandate7;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PersonIdentification5;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PostalAddress6;

/**
 * Adapter over the first mandate of the initiation request: every accessor reads or writes only
 * getMndtArray(0), so any further mandates in the message are never touched. Getters return null
 * when any element on the path is absent; setters ignore a null argument and create missing parent
 * elements on the way down.
 */
public class MandateInitiationMessageAdapterImpl extends AbstractMandateMessageAdapter implements 
	MandateInitiationMessageAdapter {
	
	@Override
	public PostalAddress getDebtorPostalAddress() {
		PostalAddress postalAddress = null;

		// getMndtArray(0) is expected to fail rather than return null when the request holds no
		// mandates, so the null check below covers only a null entry.
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(
				0);
		if (firstMandate != null) {
			PartyIdentification43 debtor = firstMandate
					.getDbtr();
			if (debtor != null) {
				PostalAddress6 schemaPostalAddress = debtor
						.getPstlAdr();
				if (schemaPostalAddress != null) {
					// Converts the schema address into the adapter's PostalAddress; a debtor
					// without PstlAdr yields null.
					postalAddress = getPostalAddress(schemaPostalAddress);
				}
			}
		}

		return postalAddress;
	}
	
	@Override
	public String getDebtorBIC() {
		String bic = null;
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			PartyIdentification43 debtor = firstMandate.getDbtr();
			if (debtor != null) {
				Party11Choice id = debtor.getId();
				if (id != null) {
					OrganisationIdentification8 orgId = id.getOrgId();
					if (orgId != null) {
						bic = orgId.getAnyBIC();
					}
				}
			}
		}
		
		return bic;
	}

	@Override
	public void setDebtorBIC(String anyBIC) {
		if (anyBIC == null) {
			return;
		}
	
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			PartyIdentification43 debtor = firstMandate.getDbtr();
			if (debtor == null) {
				// A missing debtor is created so the BIC can be stored under Dbtr/Id/OrgId.
				debtor = firstMandate.addNewDbtr();
			}
			
			Party11Choice id = debtor.getId();
			if (id == null) {
				id = debtor.addNewId();
			}
			
			OrganisationIdentification8 orgId = id.getOrgId();
			if (orgId == null) {
				orgId = id.addNewOrgId();
			}
			
			orgId.setAnyBIC(anyBIC);
			
			// Party11Choice holds either an organisation or a private identification, so setting
			// the BIC removes any PrvtId to keep the choice single.
			if (id.isSetPrvtId()) {
				id.unsetPrvtId();
			}
		}
	}

	@Override
	public GenericId[] getDebtorOrgIdOthrArray() {
		GenericId[] othrArray = null;
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			PartyIdentification43 debtor = firstMandate.getDbtr();
			// The debtor may be null here; getOrganisationIdOthrArray receives it unchecked.
			othrArray = getOrganisationIdOthrArray(debtor);
		}
		
		return othrArray;
	}

	@Override
	public void setDebtorOrgIdOthrArray(GenericId[] othr) {
		if (othr == null) {
			return;
		}
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			PartyIdentification43 debtor = firstMandate.getDbtr();
			if (debtor == null) {
				debtor = firstMandate.addNewDbtr();
			}
			// The helper writes the generic ids under the debtor's organisation identification.
			setGenericOrgIdArray(othr, debtor);
		}
	
	}

	@Override
	public BirthDateAndPlace getDebtorPrvtIdDtAndPlcOfBirth() {
		BirthDateAndPlace birth = null;
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(
				0);
		if (firstMandate != null) {
			PartyIdentification43 debtor = firstMandate.getDbtr();
			if (debtor != null) {
				birth = getPartyIdDtAndPlcOfBirth(debtor);
			}
		}
	
		return birth;
	}

	@Override
	public void setDebtorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace birth) {
		if (birth == null) {
			return;
		}
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			PartyIdentification43 debtor = firstMandate.getDbtr();
			if (debtor == null) {
				debtor = firstMandate.addNewDbtr();
			}
			// The helper places birth date and place under the debtor's private identification.
			setPartyIdDtAndPlcOfBirth(debtor, birth);
		}
	}

	@Override
	public GenericId[] getDebtorPrvtIdOthrArray() {
		GenericId[] othrArray = null;
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			PartyIdentification43 debtor = firstMandate.getDbtr();
			// As with the organisation ids, a null debtor is passed straight to the helper.
			othrArray = getPrivateIdOthrArray(debtor);
		}
		
		return othrArray;
	}

	@Override
	public void setDebtorPrvtIdOthrArray(GenericId[] othr) {
		if (othr == null) {
			return;
		}
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			PartyIdentification43	debtor = firstMandate.getDbtr();
			if ( debtor == null ) {
				debtor = firstMandate.addNewDbtr();
			}
			// The helper writes the generic ids under the debtor's private identification.
			setGenericPrvtIdArray(othr, debtor);
		}
	}
	
	@Override
	public void setDebtorCountryOfResidence(String countryOfResidence) {
		if (countryOfResidence == null) {
			return;
		}
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			PartyIdentification43 debtor = firstMandate.getDbtr();
			if (debtor == null) {
				debtor = firstMandate.addNewDbtr();
			}
			debtor.setCtryOfRes(countryOfResidence);
		}
	}

	@Override
	public String getDebtorCountryOfResidence() {
		String countryOfResidence = null;
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			PartyIdentification43 debtor = firstMandate.getDbtr();
			if (debtor != null) {
				countryOfResidence = debtor.getCtryOfRes();
			}
		}
			
		return countryOfResidence;
	}
	
	@Override
	public void setDebtorCountryOfBirth(String birth) {
		if (birth == null) {
			return;
		}
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			PartyIdentification43 debtor = firstMandate.getDbtr();
			if (debtor == null) {
				debtor = firstMandate.addNewDbtr();
			}
			Party11Choice choice = debtor.getId();
			if (choice == null) {
				choice = debtor.addNewId();
			}
			// Writing the country of birth goes through PrvtId, but unlike setDebtorBIC this
			// leaves an existing OrgId in place, so both branches of the choice can end up set.
			PersonIdentification5 prvtId = choice.getPrvtId();
			if (prvtId == null) {
				prvtId = choice.addNewPrvtId();
			}
			DateAndPlaceOfBirth dateAndPlaceOfBirth = prvtId.getDtAndPlcOfBirth();
			if (dateAndPlaceOfBirth == null) {
				dateAndPlaceOfBirth = prvtId.addNewDtAndPlcOfBirth();
			}
			dateAndPlaceOfBirth.setCtryOfBirth(birth);
		}
	}
	
	@Override
	public String getDebtorCountryOfBirth() {
		String countryOfBirth = null;
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			// The variable is named creditor but holds the debtor from getDbtr(), so this getter
			// reads the debtor's data.
			PartyIdentification43 creditor = firstMandate.getDbtr();
			if (creditor != null) {
				// Country of birth is returned only when the debtor also has a country of
				// residence; with no CtryOfRes this yields null even if a birth country is stored.
				String countryOfResidence = creditor.getCtryOfRes();
				if (countryOfResidence != null) {
					Party11Choice choice = creditor.getId();
					if (choice != null) {
						PersonIdentification5 prvtId = choice.getPrvtId();
						if (prvtId != null) {
							DateAndPlaceOfBirth dateAndPlaceOfBirth = prvtId.getDtAndPlcOfBirth();
							if (dateAndPlaceOfBirth != null) {
								countryOfBirth = dateAndPlaceOfBirth.getCtryOfBirth();
							}
						}
					}
				}
			}
		}
		
		return countryOfBirth;
	}
	
	@Override
	public void setDebtorContactDetails(ContactDetail contactDetails) {
		if (contactDetails == null) {
			return;
		}
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(
				0);
		if (firstMandate != null) {
			PartyIdentification43 debtor = firstMandate
					.getDbtr();
			
			if (debtor == null) {
				debtor = firstMandate.addNewDbtr();
			}
			ContactDetails2 schemaContactDetails = debtor.getCtctDtls();
			if (schemaContactDetails == null) {
				schemaContactDetails = debtor.addNewCtctDtls();
			}
			// Copies values from the adapter object into the schema element, the reverse of the
			// call in getDebtorContactDetails.
			setContactDetails(contactDetails, schemaContactDetails);
		}
	}
		
	@Override
	public ContactDetail getDebtorContactDetails() {
		ContactDetail contactDetails = null;
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(
				0);
		if (firstMandate != null) {
			PartyIdentification43 debtor = firstMandate
					.getDbtr();
			if (debtor != null) {
				ContactDetails2 schemaContactDetails = debtor.getCtctDtls();
				if (schemaContactDetails != null) {
					contactDetails = new ContactDetail();
					// A fresh ContactDetail is filled from the schema element; it is created only
					// when CtctDtls exists, otherwise null is returned.
					setContactDetails(schemaContactDetails, contactDetails);
				}
			}
		}
		return contactDetails;
	}

	@Override
	public void setDebtorAccountIBAN(String creditorAccIBAN) {
		if (creditorAccIBAN == null) {
			return;
		}
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
			if (debtorAccount == null) {
				debtorAccount = firstMandate.addNewDbtrAcct();
			}
			AccountIdentification4Choice id = debtorAccount.getId();
			if ( id == null) {
				id = debtorAccount.addNewId();
			}
			// The IBAN is set on the account identification choice; the parameter name says
			// creditor, but the value goes to the debtor account.
			id.setIBAN(creditorAccIBAN);
		}
	}
	
	@Override
	public String getDebtorAccountIBAN() {
		String iban = null;

        Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
    		CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
        	if (debtorAccount != null) {
        		AccountIdentification4Choice id = debtorAccount.getId();
        		if (id != null) {
        	        iban = id.getIBAN();
        		}
        	}
        }
         
		return iban;
	}
	
	@Override
	public void setDebtorAccountType(String code) {
		if (code == null) {
			return;
		}
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
			if (debtorAccount == null) {
				debtorAccount = firstMandate.addNewDbtrAcct();
			}
			CashAccountType2Choice type = debtorAccount.getTp();
			if (type == null) {
				type = debtorAccount.addNewTp();
			}
			type.setCd(code);
			
			// Cd and Prtry are alternatives of CashAccountType2Choice; setting the code clears a
			// proprietary value so only one is present.
			if (type.isSetPrtry()) {
				type.unsetPrtry();
			}
		}
	}
	
	@Override
	public void setDebtorAccountTypePrtry(String prtry) {
		if (prtry == null) {
			return;
		}
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
			if (debtorAccount == null) {
				debtorAccount = firstMandate.addNewDbtrAcct();
			}
			CashAccountType2Choice type = debtorAccount.getTp();
			if (type == null) {
				type = debtorAccount.addNewTp();
			}
			type.setPrtry(prtry);
			// Mirror of setDebtorAccountType: a proprietary type replaces any code.
			if (type.isSetCd()) {
				type.unsetCd();
			}
		}
	}
	
	@Override
	public String getDebtorAccountType() {
		String code = null;
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
			if (debtorAccount != null) {
				CashAccountType2Choice type = debtorAccount.getTp();
				if (type != null) {
					// Checks isSetCd so a type carrying only Prtry yields null rather than
					// whatever getCd returns for an unset element.
					if (type.isSetCd()) {
						code = type.getCd();
					}
				}
			}
		}
		
		return code;
	}
	
	@Override
	public String getDebtorAccountTypePrtry() {
		String  code = null;
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
			if (debtorAccount != null) {
				CashAccountType2Choice type = debtorAccount.getTp();
				if (type != null) {
					if (type.isSetPrtry()) {
						code = type.getPrtry();
					}
				}
			}
		}
		
		return code;
	}
	
	@Override
	public void setDebtorAccountCurrency(String ccy) {
		if (ccy == null) {
			return;
		}
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
			if (debtorAccount == null) {
				debtorAccount = firstMandate.addNewDbtrAcct();
			}
			// The currency is stored as given, with no check on its format.
			debtorAccount.setCcy(ccy);
		}
	}
	
	@Override
	public String getDebtorAccountCurrency() {
		String ccy = null;
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
			if (debtorAccount != null) {
				ccy = debtorAccount.getCcy();
			}
		}
		
		return ccy;
	}
	
	@Override
	public void setDebtorAccountName(String name) {
		if (name == null) {
			return;
		}
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
			if (debtorAccount == null) {
				debtorAccount = firstMandate.addNewDbtrAcct();
			}
			debtorAccount.setNm(name);
		}
	}
	
	@Override
	public String getDebtorAccountName() {
		String name = null;
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
			if (debtorAccount != null) {
				name = debtorAccount.getNm();
			}
		}
		
		return name;
	}
	
	@Override
	public void unsetDebtorAccountName() {
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
			// Only unsets the name when one is present, so calling this on a mandate without a
			// debtor account or name does nothing.
			if (debtorAccount != null && debtorAccount.getNm() != null)
			{
				debtorAccount.unsetNm();
			}
		}
	}
	
	@Override
	public GenericId getDebtorAccountOthr() {
		GenericId othr = null;

	    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	    if (firstMandate != null) {
	        CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
	        if (debtorAccount != null) {
	            AccountIdentification4Choice id = debtorAccount.getId();
	            othr = getGenericId(id);
	        }
	    }

	    return othr;
	}
	
	@Override
	public String getDebtorAccountOthrId() {
		// Throws NullPointerException when getDebtorAccountOthr returns null, e.g. when the first
		// mandate has no debtor account.
		return getDebtorAccountOthr().getId();
	}
	
	@Override
	public void setDebtorAccountOthr(GenericId othr) {
		if (othr == null) {
			return;
		}
		
	    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	    if (firstMandate != null) {
	        CashAccount24 debtor = firstMandate.getDbtrAcct();
	        if ( debtor == null ) {
	        	debtor = firstMandate.addNewDbtrAcct();
			}
	        // The account Id is passed on as found and is not created here when absent, unlike the
	        // other setters that call addNewId.
	        AccountIdentification4Choice id = debtor.getId();
	        setGenericId(othr, id);	        
	    }
	}
	
	@Override
	public void setDebtorAgentBIC(String BIC) {
		if (BIC == null) {
			return;
		}
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
			if (debtorAgent == null) {
				debtorAgent = firstMandate.addNewDbtrAgt();
			}
			FinancialInstitutionIdentification8 finInstn = debtorAgent.getFinInstnId();
			if (finInstn == null) {
				finInstn = debtorAgent.addNewFinInstnId();
			}
			// The BIC goes into BICFI of the debtor agent's financial institution identification,
			// creating both levels when they are missing.
			finInstn.setBICFI(BIC);
		}
	}
	
	@Override
	public String getDebtorAgentBIC() {
		String bic = null;
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
			if (debtorAgent != null) {
				FinancialInstitutionIdentification8 finInstn = debtorAgent.getFinInstnId();
				if (finInstn != null) {
					bic = finInstn.getBICFI();
				}
			}
		}
		
		return bic;
	}

	@Override
	public void setDebtorAgentClearingSystemMemberId(
			ClearingSystemMemberId memberId) {
		if (memberId == null) {
			return;
		}
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
			if (debtorAgent == null) {
				debtorAgent = firstMandate.addNewDbtrAgt();
			}
			FinancialInstitutionIdentification8 finInst = debtorAgent.getFinInstnId();
			if (finInst == null) {
			    finInst = debtorAgent.addNewFinInstnId();
			}
			// The helper writes the member id under the agent's FinInstnId, which is created first
			// if absent.
			setClearingSystemMemberId(memberId, finInst);
		}
	}

	@Override
	public ClearingSystemMemberId getDebtorAgentClearingSystemMemberId() {
		ClearingSystemMemberId memberId = null;
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
			if (debtorAgent != null) {
				FinancialInstitutionIdentification8 finInstn = debtorAgent.getFinInstnId();
				// The FinInstnId may be null here and is handed to the helper without a check.
				memberId = getClearingSystemMemberId(finInstn);

			}
		}
		return memberId;
	}

	@Override
	public ClearingSystemMemberId getDebtorAgentClearingSystemMemberIdPrtry() {
		ClearingSystemMemberId memberId = null;
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
			if (debtorAgent != null) {
				FinancialInstitutionIdentification8 finInstn = debtorAgent.getFinInstnId();
				// Same unchecked handoff of a possibly null FinInstnId as the non-proprietary
				// variant.
				memberId = getClearingSystemMemberIdPrtry(finInstn);
			}
		}
		return memberId;
	}

	@Override
	public String getDebtorAgentClearingSystemMemberIdMemberId() {
		
		ClearingSystemMemberId clrSysMmbId = getDebtorAgentClearingSystemMemberId();
		// Throws NullPointerException when the debtor agent has no clearing system member id,
		// since the getter returns null in that case.
		return clrSysMmbId.getMemberId();
		
	}
	
	
	@Override
	public void setDebtorAgentName(String name) {
		if (name == null) {
			return;
		}
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
			if (debtorAgent == null) {
				debtorAgent = firstMandate.addNewDbtrAgt();
			}
			FinancialInstitutionIdentification8 finInst = debtorAgent.getFinInstnId();
			if (finInst == null) {
				finInst = debtorAgent.addNewFinInstnId();
			}
			// The name is set on the financial institution identification, not on the branch.
			finInst.setNm(name);
		}
	}
}
