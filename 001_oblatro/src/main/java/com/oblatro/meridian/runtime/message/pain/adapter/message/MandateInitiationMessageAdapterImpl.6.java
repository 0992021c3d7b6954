package com.oblatro.meridian.runtime.message.pain.adapter.message;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.BranchData;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ContactDetails2;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.DateAndPlaceOfBirth;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.DocumentType6Code;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Mandate7;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PersonIdentification5;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PostalAddress6;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ReferredDocumentInformation6;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ReferredDocumentType3Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ReferredDocumentType4;

/**
 * Adapts the ISO 20022 mandate initiation request for the adapter interface. Every accessor works
 * only on the first mandate and, for referred documents, only on the first referred document.
 * Getters return null as soon as any element on the path is absent. Setters ignore a null argument
 * and create missing parent elements on the way down.
 */
public class MandateInitiationMessageAdapterImpl extends AbstractMandateMessageAdapter implements
    MandateInitiationMessageAdapter {

  @Override
  public String getDebtorAgentName() {
    String name = null;

    // Only the first mandate is used. Any further mandates in the request are neither read nor
    // written.
    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
      if (debtorAgent != null) {
        FinancialInstitutionIdentification8 finInst = debtorAgent.getFinInstnId();
        if (finInst != null) {
          name = finInst.getNm();
        }
      }
    }

    return name;
  }

  @Override
  public void setDebtorAgentPostalAddress(PostalAddress address) {
    // A null address leaves the message unchanged; it does not remove an existing address.
    if (address == null) {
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

      PostalAddress6 schemaPostalAddress = finInst.getPstlAdr();
      if (schemaPostalAddress == null) {
        schemaPostalAddress = finInst.addNewPstlAdr();
      }

      // Copies the adapter address into the schema address, which is created on demand. Existing
      // schema fields are handed to setPostalAddress rather than discarded.
      setPostalAddress(address, schemaPostalAddress);

    }
  }

  @Override
  public PostalAddress getDebtorAgentPostalAddress() {
    PostalAddress postalAddress = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
      if (debtorAgent != null) {
        FinancialInstitutionIdentification8 finInst = debtorAgent.getFinInstnId();
        if (finInst != null) {
          PostalAddress6 schemaPostalAddress = finInst.getPstlAdr();
          if (schemaPostalAddress != null) {
            postalAddress = getPostalAddress(schemaPostalAddress);

          }
        }
      }
    }

    return postalAddress;
  }

  @Override
  public GenericId getDebtorAgentOthr() {
    GenericId genericId = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
      if (debtorAgent != null) {
        FinancialInstitutionIdentification8 financialInst = debtorAgent.getFinInstnId();
        // The financial institution may be null. The helper receives it unchecked, unlike the name
        // and postal address getters.
        genericId = getGenericId(financialInst);
      }
    }
    return genericId;
  }

  @Override
  public void setDebtorAgentOthr(GenericId othr) {
    // A null identifier leaves any existing one in place.
    if (othr == null) {
      return;
    }

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
      if (debtorAgent == null) {
        debtorAgent = firstMandate.addNewDbtrAgt();
      }

      FinancialInstitutionIdentification8 financialInst = debtorAgent.getFinInstnId();
      if (financialInst == null) {
        financialInst = debtorAgent.addNewFinInstnId();
      }

      // The debtor agent and its financial institution are created first, so setGenericId always
      // receives a non-null institution.
      setGenericId(othr, financialInst);
    }

  }

  @Override
  public void setDebtorAgentBranchId(BranchData data) {
    if (data == null) {
      return;
    }

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
      if (debtorAgent == null) {
        debtorAgent = firstMandate.addNewDbtrAgt();
      }

      // Only the debtor agent is created here. Building the branch element below it is left to
      // setBranchData.
      setBranchData(data, debtorAgent);
    }
  }

  @Override
  public BranchData getDebtorAgentBranchId() {
    BranchData branchData = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
      if (debtorAgent != null) {
        branchData = getBranchData(debtorAgent);
      }
    }
    return branchData;
  }

  @Override
  public String getUltimateDebtorName() {
    String name = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      if (debtor != null) {
        name = debtor.getNm();
      }
    }

    return name;
  }

  @Override
  public void setUltimateDebtorName(String name) {
    // A null name is ignored, so these setters cannot clear a value.
    if (name == null) {
      return;
    }

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      if (debtor == null) {
        debtor = firstMandate.addNewUltmtDbtr();
      }

      debtor.setNm(name);
    }
  }

  @Override
  public void setUltimateDebtorPostalAddress(PostalAddress postalAddress) {
    if (postalAddress == null) {
      return;
    }

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      if (debtor == null) {
        debtor = firstMandate.addNewUltmtDbtr();
      }

      PostalAddress6 schemaPostalAddress = debtor.getPstlAdr();
      if (schemaPostalAddress == null) {
        schemaPostalAddress = debtor.addNewPstlAdr();
      }

      // Same copy as for the debtor agent, but targeting the ultimate debtor's own postal address.
      setPostalAddress(postalAddress, schemaPostalAddress);

    }

  }

  @Override
  public PostalAddress getUltimateDebtorPostalAddress() {
    PostalAddress postalAddress = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      if (debtor != null) {
        PostalAddress6 schemaPostalAddress = debtor.getPstlAdr();
        if (schemaPostalAddress != null) {
          postalAddress = getPostalAddress(schemaPostalAddress);

        }
      }
    }

    return postalAddress;
  }

  @Override
  public String getUltimateDebtorBIC() {
    String bic = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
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
  public void setUltimateDebtorBIC(String anyBIC) {
    // A null BIC leaves both the organisation and private identification untouched.
    if (anyBIC == null) {
      return;
    }

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      if (debtor == null) {
        debtor = firstMandate.addNewUltmtDbtr();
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

      // If a BIC is created then we cannot have a private Id for the Debtor.
      if (id.isSetPrvtId()) {
        id.unsetPrvtId();
      }
    }

  }

  @Override
  public GenericId[] getUltimateDebtorOrgIdOthrArray() {
    GenericId[] othrArray = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      // The debtor may be null here. The base-class helper receives it unchecked and decides what
      // to return for it.
      othrArray = getOrganisationIdOthrArray(debtor);
    }
    return othrArray;
  }

  @Override
  public void setUltimateDebtorOrgIdOthrArray(GenericId[] othr) {
    // A null array is ignored and creates nothing. An empty array still creates the ultimate
    // debtor element.
    if (othr == null) {
      return;
    }

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      if (debtor == null) {
        debtor = firstMandate.addNewUltmtDbtr();
      }
      // Replaces or merges the organisation "other" identifiers on the ultimate debtor according
      // to the base-class helper. An empty array still creates the ultimate debtor element.
      setGenericOrgIdArray(othr, debtor);
    }

  }

  @Override
  public BirthDateAndPlace getUltimateDebtorPrvtIdDtAndPlcOfBirth() {

    BirthDateAndPlace birth = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      if (debtor != null) {
        birth = getPartyIdDtAndPlcOfBirth(debtor);
      }

    }

    return birth;
  }

  @Override
  public void setUltimateDebtorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace birth) {
    if (birth == null) {
      return;
    }

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      if (debtor == null) {
        debtor = firstMandate.addNewUltmtDbtr();
      }

      // The ultimate debtor is created here. Building the private identification and birth details
      // is left to the helper.
      setPartyIdDtAndPlcOfBirth(debtor, birth);
    }

  }

  @Override
  public GenericId[] getUltimateDebtorPrvtIdOthrArray() {
    GenericId[] othrArray = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      // Same as the organisation case: the possibly null debtor is passed straight to the helper.
      othrArray = getPrivateIdOthrArray(debtor);
    }
    return othrArray;
  }

  @Override
  public void setUltimateDebtorPrvtIdOthrArray(GenericId[] othr) {
    if (othr == null) {
      return;
    }

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      if (debtor == null) {
        debtor = firstMandate.addNewUltmtDbtr();
      }
      // An empty array still creates the ultimate debtor element before the helper runs.
      setGenericPrvtIdArray(othr, debtor);
    }
  }

  @Override
  public void setUltimateDebtorCountryOfResidence(String countryOfResidence) {
    if (countryOfResidence == null) {
      return;
    }

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      if (debtor == null) {
        debtor = firstMandate.addNewUltmtDbtr();
      }

      // Country of residence sits directly on the party, outside the identification choice, so it
      // does not interfere with the BIC or private identification.
      debtor.setCtryOfRes(countryOfResidence);
    }

  }

  @Override
  public String getUltimateDebtorCountryOfResidence() {
    String countryOfResidence = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      if (debtor != null) {
        countryOfResidence = debtor.getCtryOfRes();
      }
    }
    return countryOfResidence;
  }

  @Override
  public void setUltimateDebtorCountryOfBirth(String birth) {
    if (birth == null) {
      return;
    }

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      if (debtor == null) {
        debtor = firstMandate.addNewUltmtDbtr();
      }

      // Creates the private identification branch without removing an existing OrgId. It does not
      // clear the other branch the way setUltimateDebtorBIC does.
      Party11Choice choice = debtor.getId();
      if (choice == null) {
        choice = debtor.addNewId();
      }

      PersonIdentification5 prvtId = choice.getPrvtId();
      if (prvtId == null) {
        prvtId = choice.addNewPrvtId();
      }

      DateAndPlaceOfBirth dateAndPlaceOfBirth = prvtId.getDtAndPlcOfBirth();
      if (dateAndPlaceOfBirth == null) {
        // Only the country of birth is written. Any existing birth date or city in the same
        // element stays as it is.
        dateAndPlaceOfBirth = prvtId.addNewDtAndPlcOfBirth();
      }
      dateAndPlaceOfBirth.setCtryOfBirth(birth);
    }
  }

  @Override
  public String getUltimateDebtorCountryOfBirth() {
    String countryOfBirth = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      if (debtor != null) {
        String countryOfResidence = debtor.getCtryOfRes();
        if (countryOfResidence != null) {
          Party11Choice choice = debtor.getId();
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
  public void setUltimateDebtorContactDetails(ContactDetail contactDetails) {
    if (contactDetails == null) {
      return;
    }

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      if (debtor == null) {
        debtor = firstMandate.addNewUltmtDbtr();
      }

      ContactDetails2 schemaContactDetails = debtor.getCtctDtls();
      if (schemaContactDetails == null) {
        schemaContactDetails = debtor.addNewCtctDtls();
      }

      // The overload taking the adapter object first writes into the schema element.
      setContactDetails(contactDetails, schemaContactDetails);
    }

  }

  @Override
  public ContactDetail getUltimateDebtorContactDetails() {
    ContactDetail contactDetails = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      if (debtor != null) {
        ContactDetails2 schemaContactDetails = debtor.getCtctDtls();
        if (schemaContactDetails != null) {
          // A new adapter object is filled from the schema element by the overload taking the
          // schema element first. It is returned even if every field inside is empty.
          contactDetails = new ContactDetail();
          setContactDetails(schemaContactDetails, contactDetails);
        }

      }
    }

    return contactDetails;
  }

  @Override
  public String getReferredDocumentationType() {

    String code = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      ReferredDocumentInformation6[] docArray = firstMandate.getRfrdDocArray();
      // A mandate with no referred documents yields null rather than an error.
      if ((docArray != null) && (docArray.length > 0)) {
        ReferredDocumentInformation6 doc = docArray[0];
        if (doc != null) {
          ReferredDocumentType4 docType = doc.getTp();
          if (docType != null) {
            ReferredDocumentType3Choice cdOrPrtry = docType.getCdOrPrtry();
            if (cdOrPrtry != null) {
              // The code branch is checked first. If both branches were somehow present, the coded
              // value wins.
              if (cdOrPrtry.isSetCd()) {
                // Returns the enum's string form for a code, or the proprietary text otherwise.
                // Null means neither branch is set.
                code = cdOrPrtry.getCd().toString();
              } else if (cdOrPrtry.isSetPrtry()) {
                code = cdOrPrtry.getPrtry().toString();
              }
            }
          }
        }
      }
    }

    return code;
  }

  @Override
  public String getReferredDocumentationTypePrtry() {

    String code = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      ReferredDocumentInformation6[] docArray = firstMandate.getRfrdDocArray();
      if ((docArray != null) && (docArray.length > 0)) {
        ReferredDocumentInformation6 doc = docArray[0];
        if (doc != null) {
          ReferredDocumentType4 docType = doc.getTp();
          if (docType != null) {
            ReferredDocumentType3Choice cdOrPrtry = docType.getCdOrPrtry();
            // Only the proprietary branch is read. A coded type returns null here.
            if ((cdOrPrtry != null) && (cdOrPrtry.isSetPrtry())) {
              code = cdOrPrtry.getPrtry().toString();
            }
          }
        }
      }
    }

    return code;
  }

  @Override
  public void setReferredDocumentationType(String code) {

    // A null code leaves any existing referred document type untouched.
    if (code == null) {
      return;
    }

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      ReferredDocumentInformation6[] docArray = firstMandate.getRfrdDocArray();
      ReferredDocumentInformation6 doc = null;
      // An empty referred document list gets one new entry, which becomes index 0 for later calls.
      if ((docArray == null) || (docArray.length < 1)) {
        doc = firstMandate.addNewRfrdDoc();

      } else {
        doc = firstMandate.getRfrdDocArray(0);
      }

      ReferredDocumentType4 docType = doc.getTp();
      if (docType == null) {
        docType = doc.addNewTp();
      }

      ReferredDocumentType3Choice cdOrPrtry = docType.getCdOrPrtry();
      if (cdOrPrtry == null) {
        cdOrPrtry = docType.addNewCdOrPrtry();
      }

      // Setting the code and then removing the proprietary value keeps exactly one branch of the
      // choice populated.
      cdOrPrtry.setCd(DocumentType6Code.Enum.forString(code));

      // If a code is set then we cannot have a free format type for the documentation type.
      if (cdOrPrtry.isSetPrtry()) {
        cdOrPrtry.unsetPrtry();
      }
    }

  }

  @Override
  public void setReferredDocumentationTypePrtry(String prtry) {
    // A null value leaves any existing coded type in place.
    if (prtry == null) {
      return;
    }

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      ReferredDocumentInformation6[] docArray = firstMandate.getRfrdDocArray();
      ReferredDocumentInformation6 doc = null;
      if ((docArray == null) || (docArray.length < 1)) {
        doc = firstMandate.addNewRfrdDoc();

      } else {
        doc = firstMandate.getRfrdDocArray(0);
      }

      ReferredDocumentType4 docType = doc.getTp();
      if (docType == null) {
        docType = doc.addNewTp();
      }

      ReferredDocumentType3Choice cdOrPrtry = docType.getCdOrPrtry();
      if (cdOrPrtry == null) {
        cdOrPrtry = docType.addNewCdOrPrtry();
      }

      // Mirrors setReferredDocumentationType. The free-format value replaces any coded type in the
      // same choice.
      cdOrPrtry.setPrtry(prtry);

      // If free format type is created then we cannot have a coded document type.
      if (cdOrPrtry.isSetCd()) {
        cdOrPrtry.unsetCd();
      }
    }

  }

  @Override
  public String getReferredDocumentationNumber() {

    String number = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      ReferredDocumentInformation6[] docArray = firstMandate.getRfrdDocArray();
      if ((docArray != null) && (docArray.length > 0)) {
        ReferredDocumentInformation6 doc = docArray[0];
        if (doc != null) {
          // Reads the number from the same first referred document that the type accessors use.
          number = doc.getNb();
        }
      }
    }
    return number;
  }

}
