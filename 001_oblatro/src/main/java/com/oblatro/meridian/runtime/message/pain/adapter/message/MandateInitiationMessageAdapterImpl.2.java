package com.oblatro.meridian.runtime.message.pain.adapter.message;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ContactDetails2;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.DateAndPlaceOfBirth;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.LocalInstrument2Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Mandate7;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.MandateSetupReason1Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.MandateTypeInformation1;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PersonIdentification5;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PostalAddress6;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ServiceLevel8Choice;

/**
 * Adapter over the first mandate of the initiation request: each setter creates missing parent
 * elements on demand, and each getter returns null as soon as any element on the path is absent.
 */
public class MandateInitiationMessageAdapterImpl extends AbstractMandateMessageAdapter implements
        MandateInitiationMessageAdapter {

  @Override
  public void setReasonPrtry(String Prtry) {
    // Null input is ignored rather than clearing the reason; use unsetReason to remove it.
    if (null == Prtry) {
      return;
    }
    // All accessors work on the mandate at index zero only; further mandates in the request are
    // never read or written.
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt) {
      MandateSetupReason1Choice rsn = mndt.getRsn();
      if (null == rsn) {
        rsn = mndt.addNewRsn();
      }
      rsn.setPrtry(Prtry);
      // The reason is a choice element, so writing the proprietary value must clear any code to
      // keep exactly one alternative set.
      if (rsn.isSetCd()) {
        rsn.unsetCd();
      }
    }

  }

  @Override
  public void unsetReason() {
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    // Checks for the reason first so unsetting is a no-op when it is absent.
    if (null != mndt && null != mndt.getRsn()) {
      mndt.unsetRsn();
    }
  }

  @Override
  public String getReason() {
    String reason = null;
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt) {
      MandateSetupReason1Choice rsn = mndt.getRsn();
      if (null != rsn) {
        // Returns only the code; a proprietary reason gives null here and is read through
        // getReasonPrtry.
        if (rsn.isSetCd()) {
          reason = rsn.getCd();
        }
      }
    }
    return reason;
  }

  @Override
  public String getReasonPrtry() {
    String reason = null;
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt) {
      MandateSetupReason1Choice rsn = mndt.getRsn();
      if (null != rsn) {
        if (rsn.isSetPrtry()) {
          reason = rsn.getPrtry();
        }
      }
    }
    return reason;
  }

  @Override
  public void setServiceLevel(String serviceLevel) {
    // A null argument leaves the current service level untouched.
    if (null == serviceLevel) {
      return;
    }
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt) {
      MandateTypeInformation1 tp = mndt.getTp();
      // Creates the type element when absent so the service level has a parent.
      if (null == tp) {
        tp = mndt.addNewTp();
      }
      ServiceLevel8Choice svcLvl = tp.getSvcLvl();
      if (null == svcLvl) {
        svcLvl = tp.addNewSvcLvl();
      }
      svcLvl.setCd(serviceLevel);
      // Code and proprietary are alternatives of one choice; the other branch is removed after the
      // new value is written.
      if (svcLvl.isSetPrtry()) {
        svcLvl.unsetPrtry();
      }
    }
  }

  @Override
  public void setServiceLevelPrtry(String serviceLevel) {
    if (null == serviceLevel) {
      return;
    }
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt) {
      MandateTypeInformation1 tp = mndt.getTp();
      if (null == tp) {
        tp = mndt.addNewTp();
      }
      ServiceLevel8Choice svcLvl = tp.getSvcLvl();
      if (null == svcLvl) {
        svcLvl = tp.addNewSvcLvl();
      }
      svcLvl.setPrtry(serviceLevel);
      // Clears the code so that only the proprietary alternative remains in the choice.
      if (svcLvl.isSetCd()) {
        svcLvl.unsetCd();
      }
    }
  }

  @Override
  public String getServiceLevel() {
    String serviceLevel = null;
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt) {
      MandateTypeInformation1 tp = mndt.getTp();
      if (null != tp) {
        ServiceLevel8Choice svcLvl = tp.getSvcLvl();
        if (null != svcLvl) {
          // Falls back to the proprietary value when no code is set, so callers get whichever of
          // the two alternatives is present.
          if (svcLvl.isSetCd()) {
            serviceLevel = svcLvl.getCd();
          } else {
            serviceLevel = svcLvl.getPrtry();
          }
        }
      }
    }
    return serviceLevel;
  }

  @Override
  public String getServiceLevelPrtry() {
    String serviceLevel = null;
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt) {
      MandateTypeInformation1 tp = mndt.getTp();
      if (null != tp) {
        ServiceLevel8Choice svcLvl = tp.getSvcLvl();
        if (null != svcLvl) {
          // Unlike getServiceLevel, this reads only the proprietary alternative and never falls
          // back to the code.
          if (svcLvl.isSetPrtry()) {
            serviceLevel = svcLvl.getPrtry();
          }
        }
      }
    }
    return serviceLevel;
  }

  @Override
  public void setLocalInstrument(String anyLocInstrm) {
    // A null argument leaves the local instrument untouched.
    if (null == anyLocInstrm) {
      return;
    }
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt) {
      MandateTypeInformation1 tp = mndt.getTp();
      if (null == tp) {
        tp = mndt.addNewTp();
      }
      LocalInstrument2Choice lclInstrm = tp.getLclInstrm();
      if (null == lclInstrm) {
        lclInstrm = tp.addNewLclInstrm();
      }
      lclInstrm.setCd(anyLocInstrm);
      // Keeps the local instrument choice holding a single alternative, the code just written.
      if (lclInstrm.isSetPrtry()) {
        lclInstrm.unsetPrtry();
      }
    }

  }

  @Override
  public void setLocalInstrumentPrtry(String anyLocInstrm) {
    if (null == anyLocInstrm) {
      return;
    }
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt) {
      MandateTypeInformation1 tp = mndt.getTp();
      if (null == tp) {
        tp = mndt.addNewTp();
      }
      LocalInstrument2Choice lclInstrm = tp.getLclInstrm();
      if (null == lclInstrm) {
        lclInstrm = tp.addNewLclInstrm();
      }
      lclInstrm.setPrtry(anyLocInstrm);
      // Keeps the local instrument choice holding a single alternative, the proprietary value just
      // written.
      if (lclInstrm.isSetCd()) {
        lclInstrm.unsetCd();
      }
    }

  }

  @Override
  public String getLocalInstrument() {
    String anyLocInstrm = null;
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt) {
      MandateTypeInformation1 tp = mndt.getTp();
      if (null != tp) {
        LocalInstrument2Choice lclInstrm = tp.getLclInstrm();
        if (null != lclInstrm) {
          // Same fallback as the service level getter: the code wins, otherwise the proprietary
          // value is returned, which may itself be null.
          if (lclInstrm.isSetCd()) {
            anyLocInstrm = lclInstrm.getCd();
          } else {
            anyLocInstrm = lclInstrm.getPrtry();
          }
        }
      }
    }
    return anyLocInstrm;
  }

  @Override
  public String getLocalInstrumentPrtry() {
    String anyLocInstrm = null;
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt) {
      MandateTypeInformation1 tp = mndt.getTp();
      if (null != tp) {
        LocalInstrument2Choice lclInstrm = tp.getLclInstrm();
        if (null != lclInstrm) {
          // Reads only the proprietary alternative, returning null when the code is the one that
          // is set.
          if (lclInstrm.isSetPrtry()) {
            anyLocInstrm = lclInstrm.getPrtry();
          }
        }
      }
    }
    return anyLocInstrm;
  }

  @Override
  public void unsetLocalInstrumentType() {
    // Only acts when a local instrument exists, so calling this on a mandate without one changes
    // nothing.
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt) {
      MandateTypeInformation1 tp = mndt.getTp();
      if (null != tp) {
        if (null != tp.getLclInstrm()) {
          // without a service level the type would be left empty, so drop it entirely
          if (null != tp.getSvcLvl()) {
            tp.unsetLclInstrm();
          } else {
            // Removes the whole type element, which would otherwise be left without children.
            mndt.unsetTp();
          }
        }
      }
    }

  }

  @Override
  public String getCreditorSchemeIdName() {
    String nm = null;
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null != cdtrScmeId) {
        nm = cdtrScmeId.getNm();
      }
    }
    return nm;
  }

  @Override
  public void setCreditorSchemeIdName(String name) {
    if (null == name) {
      return;
    }
    // The creditor scheme id is created on first write of any of its fields, so setting just the
    // name yields an element with only a name.
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null == cdtrScmeId) {
        cdtrScmeId = mndtArray.addNewCdtrSchmeId();
      }
      cdtrScmeId.setNm(name);
    }
  }

  @Override
  public void setCreditorSchemeIdPostalAddress(PostalAddress postalAddress) {
    if (null == postalAddress) {
      return;
    }
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null == cdtrScmeId) {
        cdtrScmeId = mndtArray.addNewCdtrSchmeId();
      }
      // Reuses the address element when present instead of adding a second one.
      PostalAddress6 schemaPostalAddress = cdtrScmeId.getPstlAdr();
      if (null == schemaPostalAddress) {
        schemaPostalAddress = cdtrScmeId.addNewPstlAdr();
      }
      // Existing address element is reused, so the helper writes onto whatever address data is
      // already there.
      setPostalAddress(postalAddress, schemaPostalAddress);
    }

  }

  @Override
  public PostalAddress getCreditorSchemeIdPostalAddress() {
    PostalAddress postalAddress = null;
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null != cdtrScmeId) {
        PostalAddress6 schemaPostalAddress = cdtrScmeId.getPstlAdr();
        if (null != schemaPostalAddress) {
          postalAddress = getPostalAddress(schemaPostalAddress);
        }
      }
    }
    return postalAddress;
  }

  @Override
  public String getCreditorSchemeIdBIC() {
    String anyBic = null;
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null != cdtrScmeId) {
        Party11Choice Id = cdtrScmeId.getId();
        if (null != Id) {
          OrganisationIdentification8 orgId = Id.getOrgId();
          if (null != orgId) {
            anyBic = orgId.getAnyBIC();
          }
        }
      }
    }
    return anyBic;
  }

  @Override
  public void setCreditorSchemeIdBIC(String anyBic) {
    if (null == anyBic) {
      return;
    }
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null == cdtrScmeId) {
        cdtrScmeId = mndtArray.addNewCdtrSchmeId();
      }

      Party11Choice Id = cdtrScmeId.getId();
      if (null == Id) {
        Id = cdtrScmeId.addNewId();
      }

      OrganisationIdentification8 orgId = Id.getOrgId();
      if (null == orgId) {
        orgId = Id.addNewOrgId();
      }
      orgId.setAnyBIC(anyBic);
      // The identification is a choice between organisation and private; setting the BIC under the
      // organisation branch drops any private identification.
      if (Id.isSetPrvtId()) {
        Id.unsetPrvtId();
      }
    }
  }

  @Override
  public GenericId[] getCreditorSchemeIdOrgIdOthrArray() {
    GenericId[] othr = null;
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      // The helper receives the creditor scheme id even when it is null, so its null handling
      // decides the result.
      othr = getOrganisationIdOthrArray(cdtrScmeId);
    }
    return othr;
  }

  @Override
  public void setCreditorSchemeIdOrgIdOthrArray(GenericId[] othr) {
    // Null and zero-length arrays both leave the mandate untouched, so no empty creditor scheme id
    // is created.
    if (null == othr) {
      return;
    } else {
      if (null != othr && othr.length < 1) {
        return;
      }
    }
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null == cdtrScmeId) {
        cdtrScmeId = mndtArray.addNewCdtrSchmeId();
      }
      setGenericOrgIdArray(othr, cdtrScmeId);
    }
  }

  @Override
  public BirthDateAndPlace getCreditorSchemeIdPrvtIdDtAndPlcOfBirth() {
    BirthDateAndPlace dtAndPlcOfBirth = null;
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null != cdtrScmeId) {
        dtAndPlcOfBirth = getPartyIdDtAndPlcOfBirth(cdtrScmeId);
      }
    }
    return dtAndPlcOfBirth;
  }

  @Override
  public void setCreditorSchemeIdPrvtIdDtAndPlcOfBirth(BirthDateAndPlace dtAndPlcOfBirth) {
    if (null == dtAndPlcOfBirth) {
      return;
    }
    // Birth date and place is written through the shared helper on the creditor scheme id party.
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null == cdtrScmeId) {
        cdtrScmeId = mndtArray.addNewCdtrSchmeId();
      }
      setPartyIdDtAndPlcOfBirth(cdtrScmeId, dtAndPlcOfBirth);
    }
  }

  @Override
  public GenericId[] getCreditorSchemeIdPrvtIdOthrArray() {
    GenericId[] othr = null;
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      // Passes a possibly null creditor scheme id straight to the helper, as the organisation
      // variant does.
      othr = getPrivateIdOthrArray(cdtrScmeId);
    }
    return othr;
  }

  @Override
  public void setCreditorSchemeIdPrvtIdOthrArray(GenericId[] othr) {
    // Only null is skipped here; an empty array still creates the creditor scheme id before the
    // helper runs.
    if (null == othr) {
      return;
    }
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null == cdtrScmeId) {
        cdtrScmeId = mndtArray.addNewCdtrSchmeId();
      }
      setGenericPrvtIdArray(othr, cdtrScmeId);
    }
  }

  @Override
  public void setCreditorSchemeIdCountryOfResidence(String ctryOfRes) {
    if (null == ctryOfRes) {
      return;
    }
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null == cdtrScmeId) {
        cdtrScmeId = mndtArray.addNewCdtrSchmeId();
      }
      cdtrScmeId.setCtryOfRes(ctryOfRes);
    }
  }

  @Override
  public String getCreditorSchemeIdCountryOfResidence() {
    String country = null;
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null != cdtrScmeId) {
        country = cdtrScmeId.getCtryOfRes();
      }
    }
    return country;
  }

  @Override
  public void setCreditorSchemeIdCountryOfBirth(String country) {
    if (null == country) {
      return;
    }
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null == cdtrScmeId) {
        cdtrScmeId = mndtArray.addNewCdtrSchmeId();
      }
      Party11Choice Id = cdtrScmeId.getId();
      if (Id == null) {
        Id = cdtrScmeId.addNewId();
      }
      PersonIdentification5 prvtId = Id.getPrvtId();
      if (prvtId == null) {
        // Builds the private identification branch without clearing an organisation branch that
        // may already be set.
        prvtId = Id.addNewPrvtId();
      }
      DateAndPlaceOfBirth dtAndPlcOfBirth = prvtId.getDtAndPlcOfBirth();
      if (dtAndPlcOfBirth == null) {
        dtAndPlcOfBirth = prvtId.addNewDtAndPlcOfBirth();
      }
      dtAndPlcOfBirth.setCtryOfBirth(country);
    }
  }

  @Override
  public String getCreditorSchemeIdCountryOfBirth() {
    String country = null;
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null != cdtrScmeId) {
        // The birth country is returned only when a country of residence is also present;
        // otherwise the result is null even if a birth country is stored.
        String ctryOfRes = cdtrScmeId.getCtryOfRes();
        if (null != ctryOfRes) {
          Party11Choice Id = cdtrScmeId.getId();
          if (null != Id) {
            PersonIdentification5 prvtId = Id.getPrvtId();
            if (null != prvtId) {
              DateAndPlaceOfBirth dtAndPlcOfBirth = prvtId.getDtAndPlcOfBirth();
              if (null != dtAndPlcOfBirth) {
                country = dtAndPlcOfBirth.getCtryOfBirth();
              }
            }
          }
        }
      }
    }
    return country;
  }

  @Override
  public void setCreditorSchemeIdContactDetails(ContactDetail contactDetail) {
    if (null == contactDetail) {
      return;
    }
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null == cdtrScmeId) {
        cdtrScmeId = mndtArray.addNewCdtrSchmeId();
      }
      // Reuses existing contact details so repeated calls update one element.
      ContactDetails2 schemaContactDetails = cdtrScmeId.getCtctDtls();
      if (null == schemaContactDetails) {
        schemaContactDetails = cdtrScmeId.addNewCtctDtls();
      }
      setContactDetails(contactDetail, schemaContactDetails);
    }
  }

  @Override
  public ContactDetail getCreditorSchemeIdContactDetails() {
    ContactDetail contactDetail = null;
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null != cdtrScmeId) {
        ContactDetails2 schemaContactDetails = cdtrScmeId.getCtctDtls();
        if (null != schemaContactDetails) {
          // A fresh ContactDetail is filled only when the schema element exists; otherwise the
          // result stays null.
          contactDetail = new ContactDetail();
          setContactDetails(schemaContactDetails, contactDetail);
        }
      }
    }
    return contactDetail;
  }

  @Override
  public String getCreditorName() {
    String nm = null;
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtr = mndtArray.getCdtr();
      if (null != cdtr) {
        nm = cdtr.getNm();
      }
    }
    return nm;
  }

  @Override
  public void setCreditorName(String name) {
    // A null name is ignored and does not create the creditor element.
    if (null == name) {
      return;
    }
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtr = mndtArray.getCdtr();
      if (null == cdtr) {
        cdtr = mndtArray.addNewCdtr();
      }
      cdtr.setNm(name);
    }

  }

  @Override
  public void setCreditorPostalAddress(PostalAddress postalAddress) {
    if (null == postalAddress) {
      return;
    }
    // Creates the creditor and its postal address on demand before copying the adapter fields into
    // it.
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtr = mndtArray.getCdtr();
      if (null == cdtr) {
        cdtr = mndtArray.addNewCdtr();
      }
      PostalAddress6 schemaPostalAddress = cdtr.getPstlAdr();
      if (null == schemaPostalAddress) {
        schemaPostalAddress = cdtr.addNewPstlAdr();
      }
      setPostalAddress(postalAddress, schemaPostalAddress);
    }

  }

  @Override
  public PostalAddress getCreditorPostalAddress() {
    PostalAddress postalAddress = null;
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtr = mndtArray.getCdtr();
      if (null != cdtr) {
        PostalAddress6 schemaPostalAddress = cdtr.getPstlAdr();
        if (null != schemaPostalAddress) {
          postalAddress = getPostalAddress(schemaPostalAddress);
        }
      }
    }
    return postalAddress;
  }

}
