package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.RejectCreator;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import java.util.Calendar;
import java.util.List;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.BranchData;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ContactDetails2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DateAndPlaceOfBirth;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransaction1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransactionInformation2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.GenericIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.MandateRelatedInformation1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.NamePrefix1Code;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.OrganisationIdentificationSchemeName1Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.Party2Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.UserDefinedField;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.UserDefinedFields;

/**
 * Adapter over a pacs.003.001.01 direct debit document. Transaction-level getters here read only
 * the first DrctDbtTxInf entry. Group-header, agent and party getters delegate to the document
 * adapter.
 */
public class MPMDirectDebitPacsMessageAdapter extends AbstractPacsMessageAdapter {

 /**
  * The reject message is built entirely by the creator, which receives this adapter as its source.
  */
 public PacsMessageAdapter createReject(final RejectCreator creator)
  throws CommonTransactionalException {
  return creator.create(this);
 }



 @Override
 public boolean hasStructuredRemittanceInfo() {
  // True only when remittance information exists and holds at least one structured entry.
  return (getRemittanceInfo() != null)
   && (getRemittanceInfo().getStrdArray() != null)
   && (getRemittanceInfo().getStrdArray().length > 0);
 }
 
 @Override
 public boolean hasUnstructuredRemittanceInfo() {
  // True only when remittance information exists and holds at least one unstructured entry.
  return (getRemittanceInfo() != null)
   && (getRemittanceInfo().getUstrdArray() != null)
   && (getRemittanceInfo().getUstrdArray().length > 0);
 }


 
 @Override
 public UserDefinedFieldContent getUserDefinedFieldContent() {
  
  UserDefinedFieldContent content = new UserDefinedFieldContent();
  // Only the first transaction's user-defined fields are read, even when the document carries
  // several transactions.
  DirectDebitTransactionInformation2 directDebitTransactionInformation =
   ((DocumentDocument)pacsDocumentAdapter.getPacsDocument())
     .getDocument().getPacs00300101().getDrctDbtTxInfArray(0);

  UserDefinedFields userDefinedFields = directDebitTransactionInformation.getUsrDfndFlds();
  // An empty content object is returned rather than null, so callers can iterate it without a null
  // check.
  if (userDefinedFields == null) {
   return content;
  }
  
  UserDefinedField[] array = userDefinedFields.getUsrDfndFldArray();
  if (array == null || array.length == 0) {
   return content;
  }
  // Every field is handed over in document order, so repeated names reach the content object once
  // per occurrence.
  for (UserDefinedField u : array) {
   content.add(u.getName(), u.getValue());
  }
  return content;
 }


 
 /**
  * Returns EMPTY_STRING, not null, when there is no transaction, no mandate information or no
  * frequency. This differs from the collection-date getters, which return null in those cases.
  */
 public String getMandateRelatedInformationFrequency() {

  String frequencyCode = EMPTY_STRING; 

  // This reads the transaction array straight from the document, while the other getters go
  // through MPMDirectDebitPacsDocumentAdapter. Both casts require the held adapter to be that
  // direct-debit type.
  DirectDebitTransactionInformation2[] array = 
          ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray();

  if(array == null || array.length <= 0) {
   return frequencyCode;
  }

  DirectDebitTransactionInformation2 objTx = array[0];
  if(objTx.getDrctDbtTx() != null 
    && objTx.getDrctDbtTx().getMndtRltdInf() != null
     && objTx.getDrctDbtTx().getMndtRltdInf().getFrqcy() != null) {

   frequencyCode = objTx.getDrctDbtTx().getMndtRltdInf().getFrqcy().toString(); 
  }

  return frequencyCode;

 }


 
 /**
  * Uses the first transaction's creditor account currency. If it is missing or blank (for example
  * "" or "  "), the interbank settlement currency is returned instead. The result can still be
  * null if that is also absent.
  */
 public String getCreditorAccountCurrency() {

  String creditorAccountCcy = null;

  DirectDebitTransactionInformation2 [] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).
                     getDirectDebitTransactionInformation();

  if(ddTxInfoArray!=null && ddTxInfoArray.length>0) {
   
   DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];

   if(directDebitTransactionInformation.getCdtrAcct() != null) {
    CashAccount7 creditorAccountDetails = directDebitTransactionInformation.getCdtrAcct();
    if(creditorAccountDetails != null) {
     creditorAccountCcy = creditorAccountDetails.getCcy();
    }
   }
  }

  // No creditor account currency: fall back to the interbank settlement currency
  if(Text.isBlank(creditorAccountCcy)) {
   creditorAccountCcy = getInterBankSettlementAmtCcy();
  }

  return creditorAccountCcy; 
 }

 
 /**
  * Returns null when there is no transaction, no direct debit transaction, no mandate information
  * or no first collection date. Only the first transaction is consulted.
  */
 public Calendar getMandateRelatedInformationFirstCollectionDate() {

  Calendar firstCollectionDate = null;

  DirectDebitTransactionInformation2 [] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).
                     getDirectDebitTransactionInformation();
  if(ddTxInfoArray!=null&&ddTxInfoArray.length>0) {

   DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];

   DirectDebitTransaction1 
   directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

   if(directDebitTx != null) {

    MandateRelatedInformation1 
    mandateRelatedInformation = directDebitTx.getMndtRltdInf();
    if(mandateRelatedInformation != null) {
     firstCollectionDate = mandateRelatedInformation.getFrstColltnDt();
    }
   }
  }

  return firstCollectionDate; 
 }
 
 /**
  * Returns null under the same conditions as the first collection date, reading only the first
  * transaction.
  */
 public Calendar getMandateRelatedInformationFinalCollectionDate() {

  Calendar finalCollectionDate = null;

  DirectDebitTransactionInformation2 [] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).
                     getDirectDebitTransactionInformation();
  if(ddTxInfoArray!=null&&ddTxInfoArray.length>0) {

   DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];

   DirectDebitTransaction1 
   directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

   if(directDebitTx != null) {

    MandateRelatedInformation1 
    mandateRelatedInformation = directDebitTx.getMndtRltdInf();
    if(mandateRelatedInformation != null) {
     finalCollectionDate = mandateRelatedInformation.getFnlColltnDt();
    }
   }
  }

  return finalCollectionDate; 
 }
 
 /**
  * Null input gives null. Only non-null schema fields are copied, so unset fields keep whatever
  * defaults ContactDetail starts with.
  */
 private ContactDetail getContactDetails(final ContactDetails2 schemaContactDetails) {

  if(schemaContactDetails==null)
   return null;

  ContactDetail targetContactDetails = new ContactDetail();
  final NamePrefix1Code.Enum nmPrfx = schemaContactDetails.getNmPrfx();
  if(nmPrfx!=null) {
   targetContactDetails.setNamePrefix(nmPrfx.toString());
  }
  if(schemaContactDetails.getNm()!=null) {
   targetContactDetails.setName(schemaContactDetails.getNm());
  }
  if(schemaContactDetails.getPhneNb()!=null) {
   targetContactDetails.setPhoneNumber(schemaContactDetails.getPhneNb());
  }
  if(schemaContactDetails.getMobNb()!=null) {
   targetContactDetails.setMobileNumber(schemaContactDetails.getMobNb());
  }
  if(schemaContactDetails.getFaxNb()!=null) {
   targetContactDetails.setFaxNumber(schemaContactDetails.getFaxNb());
  }
  if(schemaContactDetails.getEmailAdr()!=null) {
   targetContactDetails.setEmailAddress(schemaContactDetails.getEmailAdr());
  }
  if(schemaContactDetails.getOthr()!=null) {
   targetContactDetails.setOther(schemaContactDetails.getOthr());
  }

  return targetContactDetails;
 }

 /**
  * Null input gives null. Apart from the address type, every field is set even when the schema
  * value is null.
  */
 private PostalAddress getPostalAddress(final PostalAddress1 schemaPostalAddress) {

  if(schemaPostalAddress==null) 
   return null; 

  PostalAddress postalAddress = new PostalAddress();

  if(schemaPostalAddress.getAdrTp()!=null) {
   postalAddress.setAddressType(schemaPostalAddress.getAdrTp().toString());
  }

  postalAddress.setStreetName(schemaPostalAddress.getStrtNm());
  postalAddress.setBuildingNumber(schemaPostalAddress.getBldgNb());
  postalAddress.setPostalCode(schemaPostalAddress.getPstCd());
  postalAddress.setTownName(schemaPostalAddress.getTwnNm());
  postalAddress.setCountrySubDivision(schemaPostalAddress.getCtrySubDvsn());
  postalAddress.setCountry(schemaPostalAddress.getCtry());
  postalAddress.setAddressLineArray(schemaPostalAddress.getAdrLineArray());

  return postalAddress;
 }

 /**
  * Only the proprietary identification is mapped. Any other alternative of the choice gives null.
  */
 private GenericId getGenericId(final FinancialInstitutionIdentification5Choice choice){

  if(choice==null)
   return null;

  GenericId id = null;

  GenericIdentification3 prtryId = choice.getPrtryId();

  if(prtryId!=null) {
   id = new GenericId();
   id.setId(prtryId.getId());
   id.setIssr(prtryId.getIssr());
  }

  return id;
 }

 /**
  * The agent must not be null because it is dereferenced without a check. The result is null when
  * the agent has no branch identification.
  */
 private com.oblatro.meridian.runtime.message.pain.adapter.BranchData getBranchData(final BranchAndFinancialInstitutionIdentification3 agent) {

  com.oblatro.meridian.runtime.message.pain.adapter.BranchData data = null;

  BranchData branchData = agent.getBrnchId();
  if(branchData!=null) {

   data = new com.oblatro.meridian.runtime.message.pain.adapter.BranchData();

   data.setId(branchData.getId());
   data.setName(branchData.getNm());

   PostalAddress1 
   address = branchData.getPstlAdr();

   if(address!=null) {
    data.setPostalAddress(getPostalAddress(address));
   }
  }

  return data;
 }

 
 /**
  * Only the first private identification's other-ids are mapped. The result is null, never an
  * empty array, when any level is missing or empty.
  */
 private GenericId[] getPrivateIdOthrArray(final PartyIdentification8 partyId) {
  GenericId[] idArray = null;
  if (partyId == null)
   return idArray;
  
  Party2Choice id = partyId.getId();
  if (id == null)
   return idArray;
  
  PersonIdentification3[] prvtId = id.getPrvtIdArray();
  if (prvtId == null || prvtId.length == 0)
   return idArray;
  
  GenericOrganisationIdentification1[] othrArray = prvtId[0].getOthrArray();
  if (othrArray == null || othrArray.length == 0)
   return idArray;
  
  idArray = new GenericId[othrArray.length];
  for (int i = 0; i < othrArray.length; i++)
   idArray[i] = getGenericId(othrArray[i]);
  
  return idArray;
 }

 
 /**
  * The result is null, never an empty array, when the party, its id, its organisation id or its
  * other-ids are missing or empty. Otherwise the result has one entry per other-id, in schema
  * order.
  */
 private GenericId[] getOrganisationIdOthrArray(final PartyIdentification8 partyId) {
  GenericId[] idArray = null;
  if (partyId == null)
   return idArray;
  
  Party2Choice id = partyId.getId();
  if (id == null)
   return idArray;
  
  OrganisationIdentification2 orgId = id.getOrgId();
  if (orgId == null)
   return idArray;
  
  GenericOrganisationIdentification1[] othrArray = orgId.getOthrArray();
  if (othrArray == null || othrArray.length == 0)
   return idArray;
  
  idArray = new GenericId[othrArray.length];
  for (int i = 0; i < othrArray.length; i++)
   idArray[i] = getGenericId(othrArray[i]);
  
  return idArray;
 }

 
 /**
  * A scheme name carries either a code or a proprietary value. The code wins if both are set, and
  * neither is copied if the choice holds neither.
  */
 private GenericId getGenericId(final GenericOrganisationIdentification1 orgId) {

  if(orgId==null) return null;

  GenericId id = new GenericId();
  id.setId(orgId.getId());

  OrganisationIdentificationSchemeName1Choice schmeNm = orgId.getSchmeNm();
  if(schmeNm!=null) {
   if(schmeNm.isSetCd()) {
    id.setSchemeNameCode(schmeNm.getCd());      
   } else if(schmeNm.isSetPrtry()) {
    id.setSchemeNameProprietary(schmeNm.getPrtry());
   }
  }

  id.setIssr(orgId.getIssr());

  return id;
 }

 
 /**
  * The party must not be null because it is dereferenced without a check. Only the first private
  * identification is looked at, and the result is null when it has no date and place of birth.
  */
 private BirthDateAndPlace getPartyIdDtAndPlcOfBirth(final PartyIdentification8 partyId) {
  BirthDateAndPlace birth = null;
  Party2Choice id = partyId.getId();
  if (id == null)
   return birth;
  PersonIdentification3[] prvtId = id.getPrvtIdArray();
  if (prvtId == null || prvtId.length == 0)
   return birth;

  DateAndPlaceOfBirth 
  dateAndPlace = prvtId[0].getDtAndPlcOfBirth();
  if(dateAndPlace!=null) {
   birth = new BirthDateAndPlace();
   birth.setBirthDate(dateAndPlace.getBirthDt());
   birth.setProvinceOfBirth(dateAndPlace.getPrvcOfBirth());
   birth.setCityOfBirth(dateAndPlace.getCityOfBirth());
   birth.setCountryOfBirth(dateAndPlace.getCtryOfBirth());
  }

  return birth;
 }


 
 /**
  * Id takes precedence over Prtry. If the choice element exists but neither is set, an empty
  * ClearingSystemMemberId is returned rather than null.
  */
 private ClearingSystemMemberId getClearingSystemMemberId(
   final FinancialInstitutionIdentification5Choice finInst) {

  if(finInst==null)
   return null;

  ClearingSystemMemberId systemMemberId = null;

  ClearingSystemMemberIdentification3Choice 
  schemaMemberId = finInst.getClrSysMmbId();
  if(schemaMemberId!=null) {
   systemMemberId = new ClearingSystemMemberId();
   if(schemaMemberId.isSetId()) {
    systemMemberId.setMemberId(schemaMemberId.getId());
   }
   else if(schemaMemberId.isSetPrtry()) {
    systemMemberId.setMemberId(schemaMemberId.getPrtry());
   }
  }
   
  return systemMemberId;
 }


 /**
  * The group-header agent getters below add no logic; the document adapter decides what missing
  * data yields.
  */
 @Override
 public String getGrpHdrInstgAgtClrSysMemId() {
  return this.pacsDocumentAdapter.getGrpHdrInstgAgtClrSysMemId();
 }

 @Override
 public String getGrpHdrInstgAgtClrSysMemNm() {
  return this.pacsDocumentAdapter.getGrpHdrInstgAgtClrSysMemNm();
 }

 @Override
 public String getGrpHdrInstdAgtClrSysMemId() {
  return this.pacsDocumentAdapter.getGrpHdrInstdAgtClrSysMemId();
 }
 @Override
 public String getGrpHdrInstdAgtClrSysMemNm() {
  return this.pacsDocumentAdapter.getGrpHdrInstdAgtClrSysMemNm();
 }
 
 @Override
 public String getPaymentInstructorId() {
  return pacsDocumentAdapter.getPaymentInstructorId();
 }

 @Override
 public boolean hasIntrmyAgt1() {
  return pacsDocumentAdapter.hasIntrmyAgt1();
 }

 @Override
 public String getIntermediaryAgent1CmbndIdBic() {
  return pacsDocumentAdapter.getIntermediaryAgent1CmbndIdBic();
 }

 @Override
 public String getIntermediaryAgent1CmbndIdClrsysMmbId() {
  return pacsDocumentAdapter.getIntermediaryAgent1CmbndIdClrsysMmbId();
 }

 @Override
 public String getIntermediaryAgent1AcctIdPrptyAcctId() {
  return pacsDocumentAdapter.getIntermediaryAgent1AcctIdPrptyAcctId();
 }

 @Override
 public String getIntermediaryAgent1CmbndIdName() {
  return pacsDocumentAdapter.getIntermediaryAgent1CmbndIdName();
 }
 @Override
 public List<String> getIntermediaryAgent1CmbndIdPstlAdrAdrLine() {
  return pacsDocumentAdapter.getIntermediaryAgent1CmbndIdPstlAdrAdrLine();
 }

 @Override
 public boolean hasCdtrAgt() {
  return pacsDocumentAdapter.hasCdtrAgt();
 }

 @Override
 public boolean hasCdtr() {
  return pacsDocumentAdapter.hasCdtr();
 }

 @Override
 public String getCdtrAgtCmbndIdBic(){
  return pacsDocumentAdapter.getCdtrAgtCmbndIdBic();
 }

 @Override
 public String getCdtrAgtCmbndIdClrsysMmbId() {
  return pacsDocumentAdapter.getCdtrAgtCmbndIdClrsysMmbId();
 }

 @Override
 public String getCdtrAgtAcctIdPrptyAcctId() {
  return pacsDocumentAdapter.getCdtrAgtAcctIdPrptyAcctId();
 }

 @Override
 public String getCdtrAgtCmbndIdName(){
  return pacsDocumentAdapter.getCdtrAgtCmbndIdName();
 }
 @Override
 public List<String> getCdtrAgtCmbndIdPstlAdrAdrLine(){
  return pacsDocumentAdapter.getCdtrAgtCmbndIdPstlAdrAdrLine();
 }
 @Override
 public String getCdtrOrgIdBic() {
  return pacsDocumentAdapter.getCdtrOrgIdBic();
 }
 
 
 
 /**
  * Returns exactly the same value as getCdtrOrgIdBic.
  */
 @Override
 @Deprecated
 public String getCdtrBIC() {
  return pacsDocumentAdapter.getCdtrOrgIdBic();
 }

 @Override
 public String getCdtrOrgIdUSCHU() {
  return pacsDocumentAdapter.getCdtrOrgIdUSCHU();
 }
 
 /**
  * Returns exactly the same value as getCdtrOrgIdUSCHU.
  */
 @Override
 @Deprecated
 public String getCdtrUSCHU() {
  return pacsDocumentAdapter.getCdtrOrgIdUSCHU();
 }

 @Override
 public String getCdtrOrgIdDUNS() {
  return pacsDocumentAdapter.getCdtrOrgIdDUNS();
 }
 
 /**
  * Returns exactly the same value as getCdtrOrgIdDUNS.
  */
 @Override
 @Deprecated
 public String getCdtrDUNS() {
  return pacsDocumentAdapter.getCdtrOrgIdDUNS();
 }

 @Override
 public String getCdtrOrgIdPrtryId() {
  return pacsDocumentAdapter.getCdtrOrgIdPrtryId();
 }
 
 /**
  * Returns exactly the same value as getCdtrOrgIdPrtryId.
  */
 @Override
 @Deprecated
 public String getCdtrIdOrgIdPrtryIdId() {
  return pacsDocumentAdapter.getCdtrOrgIdPrtryId();
 }

 @Override
 public String getCdtrAcctIdPrtryAcctId() {
  return pacsDocumentAdapter.getCdtrAcctIdPrtryAcctId();
 }

 @Override
 public String getCdtridPrvtIdPssptNb() {
  return pacsDocumentAdapter.getCdtridPrvtIdPssptNb();
 }

 @Override
 public String getCdtridPrvtIdTaxIdNb() {
  return pacsDocumentAdapter.getCdtridPrvtIdTaxIdNb();
 }

 @Override
 public String getCdtrIdPrvtIdDrvrsLicNb() {
  return pacsDocumentAdapter.getCdtrIdPrvtIdDrvrsLicNb();
 }

 @Override
 public String getCdtridPrvtIdAlinRegnNb() {
  return pacsDocumentAdapter.getCdtridPrvtIdAlinRegnNb();
 }
 

 
 /**
  * Returns exactly the same value as getCdtridPrvtIdAlinRegnNb.
  */
 @Override
 @Deprecated
 public String getCdtrIdPrvtIdAlnRegnNb() {
  return pacsDocumentAdapter.getCdtridPrvtIdAlinRegnNb();
 }

 @Override
 public String getCdtrIdPrvtIdMplyrId() {
  return pacsDocumentAdapter.getCdtrIdPrvtIdMplyrId();
 }
 
 /**
  * Returns exactly the same value as getCdtrIdPrvtIdMplyrId.
  */
 @Override
 @Deprecated
 public String getCdtrIdPrvtIdMplyrIdNb() {
  return pacsDocumentAdapter.getCdtrIdPrvtIdMplyrId();
 }
 
 @Override
 public String getCdtrIdPrvtIdOthrId() {
  return pacsDocumentAdapter.getCdtrIdPrvtIdOthrId();
 }

 @Override
 public List<String> getCdtrPstlAdrAdrLines(){
  return pacsDocumentAdapter.getCdtrPstlAdrAdrLines();
 }

 @Override
 public String getDbtrOrgIdBic() {
  return pacsDocumentAdapter.getDbtrOrgIdBic();
 }
 

 @Override
 public String getDbtrOrgIdUSCHU() {
  return pacsDocumentAdapter.getDbtrOrgIdUSCHU();
 }


 @Override
 public String getDbtrOrgIdDUNS() {
  return pacsDocumentAdapter.getDbtrOrgIdDUNS();
 }


 @Override
 public String getDbtrOrgIdPrtryId() {
  return pacsDocumentAdapter.getDbtrOrgIdPrtryId();
 }

 @Override
 public String getDbtrAcctIdPrtryAcctId() {
  return pacsDocumentAdapter.getDbtrAcctIdPrtryAcctId();
 }

 @Override
 public String getDbtrAcctNm(){
  return pacsDocumentAdapter.getDbtrAcctNm();
 }

 
}
