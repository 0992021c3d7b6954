package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.DateAndPlaceOfBirth;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GenericIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GenericIdentification4;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Party2Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;

/**
 * Accessors that read creditor and debtor party, postal address, organisation,
 * person and account data from the credit transfer transaction information.
 */
public class MPMPaymentPacsDocumentAdapter extends AbstractPacsDocumentAdapter {

  /**
   * Reads the creditor's single other-id element. This is separate from the repeated Othr list
   * read by getCdtridPrvtIdOthr.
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
   * Only the first entry of the repeated Othr list is returned. With entries ["A","B"] the result
   * is "A".
   */
  @Override
public String getCdtridPrvtIdOthr() {
    final PersonIdentification3 prvtId = getCdtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    // Both null and zero length are treated as absent, so an empty array never reaches the index
    // below.
    final GenericOrganisationIdentification1[] othr = prvtId.getOthrArray();
    if (othr == null || othr.length == 0) {
      return EMPTY_STRING;
    }

    return othr[0].getId();
  }

  /**
   * Always returns a new list, never null. It is empty when any level down to the address lines is
   * missing, so callers can iterate without a null check.
   */
  @Override
public List<String> getCdtrPstlAdrAdrLines() {
    final List<String> list = new ArrayList<String>();

    // Every creditor and debtor accessor reads only the first transaction; any further
    // transactions in the message are ignored.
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

    // Lines are copied in document order. Changes to the returned list do not write back to the
    // document.
    for (int i = 0; i < adrLineArray.length; i++) {
      list.add(adrLineArray[i]);
    }
    return list;
  }

  /**
   * Read-only lookup of the debtor organisation id. Returns null when the first transaction, the
   * debtor or its id is absent, and every getDbtrOrgId* accessor turns that null into
   * EMPTY_STRING.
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

    // Party2Choice holds either an organisation id or a private id. When the debtor is identified
    // as a person, getOrgId yields null and the accessors return empty.
    final Party2Choice dbtrId = dbtr.getId();
    if (dbtrId == null) {
      return null;
    }

    return dbtrId.getOrgId();
  }

  /**
   * Unlike getDbtrOrgId, this creates any missing debtor, party id and organisation id elements,
   * so calling it changes the document. It assumes at least one transaction exists: a null or
   * empty array throws instead of returning null.
   */
  private OrganisationIdentification2 getNewDbtrOrgId() {
    final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
    // No check on the array here, so a document with no transaction fails with an exception rather
    // than being extended.
    PartyIdentification8 dbtr = txInfArray[0].getDbtr();
    if (dbtr == null) {
      dbtr = txInfArray[0].addNewDbtr();
    }

    Party2Choice dbtrId = dbtr.getId();
    if (dbtrId == null) {
      dbtrId = dbtr.addNewId();
    }

    // The existing organisation id is reused when present, so repeated calls never add a second
    // one.
    OrganisationIdentification2 orgId = dbtrId.getOrgId();
    if (orgId == null) {
      orgId = dbtrId.addNewOrgId();
    }

    return orgId;
  }


  @Override
public String getDbtrOrgIdBic() {
    final OrganisationIdentification2 orgId = getDbtrOrgId();
    if (orgId == null) {
      return EMPTY_STRING;
    }

    return orgId.getBIC();
  }

  @Override
public String getDbtrOrgIdIBEI() {
    final OrganisationIdentification2 orgId = getDbtrOrgId();
    if (orgId == null) {
      return EMPTY_STRING;
    }

    return orgId.getIBEI();
  }

  @Override
public String getDbtrOrgIdBEI() {
    final OrganisationIdentification2 orgId = getDbtrOrgId();
    if (orgId == null) {
      return EMPTY_STRING;
    }

    return orgId.getBEI();
  }

  @Override
public String getDbtrOrgIdEANGLN() {
    final OrganisationIdentification2 orgId = getDbtrOrgId();
    if (orgId == null) {
      return EMPTY_STRING;
    }

    return orgId.getEANGLN();
  }

  @Override
public String getDbtrOrgIdUSCHU() {
    final OrganisationIdentification2 orgId = getDbtrOrgId();
    if (orgId == null) {
      return EMPTY_STRING;
    }

    return orgId.getUSCHU();
  }

  @Override
public String getDbtrOrgIdDUNS() {
    final OrganisationIdentification2 orgId = getDbtrOrgId();
    if (orgId == null) {
      return EMPTY_STRING;
    }

    return orgId.getDUNS();
  }

  @Override
public String getDbtrOrgIdBkPtyId() {
    final OrganisationIdentification2 orgId = getDbtrOrgId();
    if (orgId == null) {
      return EMPTY_STRING;
    }

    return orgId.getBkPtyId();
  }

  @Override
public String getDbtrOrgIdTaxIdNb() {
    final OrganisationIdentification2 orgId = getDbtrOrgId();
    if (orgId == null) {
      return EMPTY_STRING;
    }

    return orgId.getTaxIdNb();
  }

  @Override
public String getDbtrOrgIdPrtryId() {
    final OrganisationIdentification2 orgId = getDbtrOrgId();
    if (orgId == null) {
      return EMPTY_STRING;
    }

    // The proprietary id is an optional nested element, so it needs its own null guard before the
    // id or issuer is read.
    final GenericIdentification3 prtryId = orgId.getPrtryId();
    if (prtryId == null) {
      return EMPTY_STRING;
    }

    return prtryId.getId();
  }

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

  @Override
public String getDbtridPrvtIdPssptNb() {
    final PersonIdentification3 prvtId = getDbtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    return prvtId.getPsptNb();
  }

  @Override
public String getDbtridPrvtIdTaxIdNb() {
    final PersonIdentification3 prvtId = getDbtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    return prvtId.getTaxIdNb();
  }

  @Override
public String getDbtridPrvtIdDrvrsLicNb() {
    final PersonIdentification3 prvtId = getDbtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    return prvtId.getDrvrsLicNb();
  }

  @Override
public String getDbtridPrvtIdCstmrNb() {
    final PersonIdentification3 prvtId = getDbtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    return prvtId.getCstmrNb();
  }

  @Override
public String getDbtridPrvtIdSclSctyNb() {
    final PersonIdentification3 prvtId = getDbtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    return prvtId.getSclSctyNb();
  }

  @Override
public String getDbtridPrvtIdAlinRegnNb() {
    final PersonIdentification3 prvtId = getDbtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    return prvtId.getAlnRegnNb();
  }

  @Override
public String getDbtridPrvtIdIdntyCardNb() {
    final PersonIdentification3 prvtId = getDbtrPrvtId();
    if (prvtId == null) {
      return EMPTY_STRING;
    }

    return prvtId.getIdntyCardNb();
  }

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
   * Unlike the String accessors, this returns null rather than EMPTY_STRING when the private id or
   * the birth details are missing, so callers must check for null.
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
   * Debtor counterpart of getCdtridPrvtIdOthr: only the first Othr entry is used, and an absent or
   * empty list gives EMPTY_STRING.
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
   * Debtor counterpart of getCdtrPstlAdrAdrLines, with the same guarantees: a fresh list that is
   * empty rather than null when data is absent.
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
   * The address type is a coded value and is converted with toString. Both the address and its
   * type are checked for null first, so a missing type gives EMPTY_STRING instead of a
   * NullPointerException.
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
   * The postal address fields fall back to EMPTY_STRING only when a containing element is missing.
   * If the address exists but the field is not set, the underlying getter's own result is passed
   * through unchanged.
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
   * Returns the first non-blank creditor account identifier in the order IBAN, BBAN, UPIC, then
   * the proprietary account id. If all three earlier ones are blank, the proprietary id is
   * returned as it is, which may itself be blank.
   */
  @Override
  public String getCreditorAcct() {

    // Each getter is called twice, once to test and once to return. The two calls give the same
    // value only while the document is not changed in between.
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
   * Same precedence as getCreditorAcct, applied to the creditor agent account: IBAN, BBAN, UPIC,
   * then the proprietary id as the last fallback.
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
   * Account identifiers come from the first transaction's account id choice. Normally only one of
   * IBAN, BBAN, UPIC or proprietary is populated, and the others come back unset.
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
   * This feeds getCreditorAcct as its first and highest-priority choice, so a non-blank IBAN hides
   * any other identifier that is present.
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

}
