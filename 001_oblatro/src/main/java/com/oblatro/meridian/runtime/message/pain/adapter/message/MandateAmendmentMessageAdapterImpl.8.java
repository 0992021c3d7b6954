package com.oblatro.meridian.runtime.message.pain.adapter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ActiveOrHistoricCurrencyAndAmount;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.AdditionalReason;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentType6Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.LocalInstrument2Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MPMEvent;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Mandate5;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Mandate6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateAmendment4;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateOccurrences3;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateTypeInformation1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ReferredDocumentInformation6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ReferredDocumentType3Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ReferredDocumentType4;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ServiceLevel8Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.UserDefinedField;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.UserDefinedFields;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ValidationError;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ValidationErrors;

/**
 * Mandate amendment adapter; most accessors work on the first underlying amendment's details.
 */
public class MandateAmendmentMessageAdapterImpl extends AbstractMandateMessageAdapter implements MandateAmendmentMessageAdapter
{

 /**
  *{@inheritDoc}
  */
 @Override
 public String getServiceLevelPrtry()
 {

  // Every accessor here targets only index 0 of the underlying amendment details. An empty array
  // throws rather than returning null, so callers must ensure at least one amendment exists.
  String code = null;
  Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getMndt();
  if (firstMandate != null)
  {
   MandateTypeInformation1 type = firstMandate.getTp();
   if (type != null)
   {
    ServiceLevel8Choice serviceLevel = type.getSvcLvl();
    if ((serviceLevel != null) && (serviceLevel.isSetPrtry()))
     code = serviceLevel.getPrtry();
   }
  }
  return code;
 }

 /**
  *{@inheritDoc}
  */
 @Override
 public void setLocalInstrument(String code)
 {

  // A null code is ignored, not treated as clearing, so an existing local instrument stays in
  // place.
  if (code == null)
   return;

  Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getMndt();
  if (firstMandate != null)
  {
   MandateTypeInformation1 type = firstMandate.getTp();
   if (type == null)
    type = firstMandate.addNewTp();

   LocalInstrument2Choice localInstrument = type.getLclInstrm();
   if (localInstrument == null)
    localInstrument = type.addNewLclInstrm();
   // Only the code branch is set here. Any existing proprietary value in the same choice is not
   // cleared, unlike the referred-document setters.
   localInstrument.setCd(code);
  }

 }

 /**
  *{@inheritDoc}
  */
 @Override
 public String getLocalInstrument()
 {
  String code = null;
  Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getMndt();
  if (firstMandate != null)
  {
   MandateTypeInformation1 type = firstMandate.getTp();
   if (type != null)
   {
    LocalInstrument2Choice local = type.getLclInstrm();
    if ((local != null) && (local.isSetCd()))
     code = local.getCd();
   }
  }
  return code;
 }

 /**
  *{@inheritDoc}
  */
 @Override
 public String getLocalInstrumentPrtry()
 {

  String code = null;
  Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getMndt();
  if (firstMandate != null)
  {
   MandateTypeInformation1 type = firstMandate.getTp();
   if (type != null)
   {
    LocalInstrument2Choice local = type.getLclInstrm();
    if ((local != null) && (local.isSetPrtry()))
     code = local.getPrtry();
   }
  }
  return code;
 }

 /**
  *{@inheritDoc}
  */
 @Override
 public String getReferredDocumentationType()
 {

  String code = null;
  Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getMndt();
  if (firstMandate != null)
  {
   ReferredDocumentInformation6[] docArray = firstMandate.getRfrdDocArray();
   ReferredDocumentInformation6 doc = null;
   if ((docArray != null) && (docArray.length > 0))
   {
    // Only the first referred document is read; any further entries in the array are ignored.
    doc = firstMandate.getRfrdDocArray(0);
    ReferredDocumentType4 docType = doc.getTp();
    if (docType != null)
    {
     ReferredDocumentType3Choice cdOrPrtry = docType.getCdOrPrtry();
     // getCdOrPrtry() is dereferenced without a null check, so a type element with no CdOrPrtry
     // child throws here rather than returning null.
     if (cdOrPrtry.isSetCd())
      code = cdOrPrtry.getCd().toString();
    }
   }
  }
  return code;
 }

 /**
  *{@inheritDoc}
  */
 @Override
 public String getReferredDocumentationTypePrtry()
 {

  String code = null;
  Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getMndt();
  if (firstMandate != null)
  {
   ReferredDocumentInformation6[] docArray = firstMandate.getRfrdDocArray();
   ReferredDocumentInformation6 doc = null;
   if ((docArray != null) && (docArray.length > 0))
   {
    doc = firstMandate.getRfrdDocArray(0);
    ReferredDocumentType4 docType = doc.getTp();
    if (docType != null)
    {
     ReferredDocumentType3Choice cdOrPrtry = docType.getCdOrPrtry();
     // As with the code getter, a type element lacking CdOrPrtry makes this line throw instead of
     // returning null.
     if (cdOrPrtry.isSetPrtry())
      code = cdOrPrtry.getPrtry().toString();
    }
   }
  }
  return code;
 }

 /**
  *{@inheritDoc}
  */
 @Override
 public void setReferredDocumentationType(String code)
 {
  if (code == null)
   return;

  Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getMndt();
  if (firstMandate != null)
  {
   // Writers reuse the first referred document and create one only when none exists. Repeated
   // setter calls therefore fill the same entry instead of appending new ones.
   ReferredDocumentInformation6[] docArray = firstMandate.getRfrdDocArray();
   ReferredDocumentInformation6 doc = null;
   if ((docArray != null) && (docArray.length >= 1))
   {
    doc = firstMandate.getRfrdDocArray(0);
   }
   else
   {
    doc = firstMandate.addNewRfrdDoc();
   }

   ReferredDocumentType4 docType = doc.getTp();
   if (docType == null)
   {
    docType = doc.addNewTp();
   }
   ReferredDocumentType3Choice cdOrPrtry = docType.getCdOrPrtry();

   if (cdOrPrtry == null)
   {
    cdOrPrtry = docType.addNewCdOrPrtry();
   }
   // Code and proprietary form a choice, so after setting the code any proprietary value is
   // removed. Otherwise both would be present at once.
   cdOrPrtry.setCd(DocumentType6Code.Enum.forString(code));
   if (cdOrPrtry.isSetPrtry())
   {
    cdOrPrtry.unsetPrtry();
   }

  }
 }

 /**
  *{@inheritDoc}
  */
 @Override
 public void setReferredDocumentationTypePrtry(String prtry)
 {
  if (prtry == null)
   return;

  Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getMndt();
  if (firstMandate != null)
  {
   ReferredDocumentInformation6[] docArray = firstMandate.getRfrdDocArray();
   ReferredDocumentInformation6 doc = null;
   if ((docArray != null) && (docArray.length >= 1))
   {
    doc = firstMandate.getRfrdDocArray(0);
   }
   else
   {
    doc = firstMandate.addNewRfrdDoc();
   }

   ReferredDocumentType4 docType = doc.getTp();
   if (docType == null)
   {
    docType = doc.addNewTp();
   }
   ReferredDocumentType3Choice cdOrPrtry = docType.getCdOrPrtry();

   if (cdOrPrtry == null)
   {
    cdOrPrtry = docType.addNewCdOrPrtry();
   }
   // Mirror of setReferredDocumentationType: setting the proprietary value clears any existing
   // code so only one branch of the choice stays set.
   cdOrPrtry.setPrtry(prtry);
   if (cdOrPrtry.isSetCd())
   {
    cdOrPrtry.unsetCd();
   }

  }
 }

 /**
  *{@inheritDoc}
  */
 @Override
 public String getReferredDocumentationNumber()
 {
  String number = null;
  Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getMndt();
  if (firstMandate != null)
  {
   ReferredDocumentInformation6[] docArray = firstMandate.getRfrdDocArray();
   ReferredDocumentInformation6 doc = null;
   if ((docArray != null) && (docArray.length > 0))
   {
    doc = firstMandate.getRfrdDocArray(0);
    ReferredDocumentType4 docType = doc.getTp();
    // The number is returned only when the document also has a type element. A document carrying
    // Nb but no Tp yields null here, even though the setter can write Nb without creating Tp.
    if (docType != null)
    {
     number = doc.getNb();
    }
   }
  }
  return number;

 }

 /**
  *{@inheritDoc}
  */
 @Override
 public void setReferredDocumentationNumber(String number)
 {
  if (number == null)
   return;

  Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getMndt();
  if (firstMandate != null)
  {
   ReferredDocumentInformation6[] docArray = firstMandate.getRfrdDocArray();
   ReferredDocumentInformation6 doc = null;
   if ((docArray != null) && (docArray.length >= 1))
   {
    doc = firstMandate.getRfrdDocArray(0);
   }
   else
   {
    doc = firstMandate.addNewRfrdDoc();
   }
   doc.setNb(number);
  }
 }

 /**
  *{@inheritDoc}
  */
 @Override
 public Calendar getReferredDocumentationRelatedDate()
 {
  Calendar relatedDate = null;
  Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getMndt();
  if (firstMandate != null)
  {
   ReferredDocumentInformation6[] docArray = firstMandate.getRfrdDocArray();
   ReferredDocumentInformation6 doc = null;
   if ((docArray != null) && (docArray.length > 0))
   {
    doc = firstMandate.getRfrdDocArray(0);
    ReferredDocumentType4 docType = doc.getTp();
    if (docType != null)
    {
     // Same rule as the number getter: the related date is returned only when a type element
     // exists.
     relatedDate = doc.getRltdDt();
    }
   }
  }
  return relatedDate;

 }

 /**
  *{@inheritDoc}
  */
 @Override
 public void setReferredDocumentationRelatedDate(Calendar date)
 {
  if (date == null)
   return;

  Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getMndt();
  if (firstMandate != null)
  {
   ReferredDocumentInformation6[] docArray = firstMandate.getRfrdDocArray();
   ReferredDocumentInformation6 doc = null;
   if ((docArray != null) && (docArray.length >= 1))
   {
    doc = firstMandate.getRfrdDocArray(0);
   }
   else
   {
    doc = firstMandate.addNewRfrdDoc();
   }
   doc.setRltdDt(date);
  }
 }

 /**
  * Converts the stored event into the pacs-side event model. A null event maps to null so callers
  * can pass the element through unchecked.
  */
 protected PacsEvent populatePacsEvent(MPMEvent mpmEvent)
 {
  if (mpmEvent == null)
   return null;

  PacsEvent pacsEvent = new PacsEvent();
  pacsEvent.setName(mpmEvent.getName());
  pacsEvent.setDescription(mpmEvent.getDescription());
  pacsEvent.setChargeIndicator(mpmEvent.getChargeIndicator());
  pacsEvent.setAdditionalReason(getAdditionalReason(mpmEvent));
  pacsEvent.setSource(mpmEvent.getSource());
  return pacsEvent;
 }

 protected MPMEvent createMPMEvent(PacsEvent pacsEvent)
 {
  if (pacsEvent != null)
  {
   MPMEvent mpmEvent = MPMEvent.Factory.newInstance();
   mpmEvent.setName(pacsEvent.getName());
   if (pacsEvent.getDescription() != null)
    mpmEvent.setDescription(pacsEvent.getDescription());
   // The charge indicator is written only when true; false leaves the element absent rather than
   // explicitly false.
   if (pacsEvent.isChargeIndicator())
    mpmEvent.setChargeIndicator(pacsEvent.isChargeIndicator());
   // getAdditionalReason returns null for an empty or absent list. The MPM event then gets no
   // reasons rather than an empty list.
   mpmEvent.setAdtnlrsnArray(getAdditionalReason(pacsEvent));
   mpmEvent.setSource(pacsEvent.getSource());

   return mpmEvent;
  }
  return null;
 }

 /**
  * Builds one AdditionalReason per entry, in list order. Blank reasons are left unset so the
  * output carries only the code. Null or empty input gives null, not an empty array.
  */
 protected AdditionalReason[] getAdditionalReason(PacsEvent pacsEvent)
 {
  List<PacsAdditionalReason> additionalReason = pacsEvent.getAdditionalReason();
  if ((additionalReason != null) && (additionalReason.size() > 0))
  {
   Iterator<PacsAdditionalReason> iter = additionalReason.iterator();
   AdditionalReason[] reasonArray = new AdditionalReason[additionalReason.size()];

   int i = 0;
   while (iter.hasNext())
   {
    PacsAdditionalReason pacsAdditionalReason = iter.next();

    String code = pacsAdditionalReason.getCode();
    String reason = pacsAdditionalReason.getReason();

    reasonArray[i] = AdditionalReason.Factory.newInstance();
    reasonArray[i].setCode(code);
    if (!Text.isBlank(reason))
     reasonArray[i].setReason(reason);
    i++;

   }

   return reasonArray;

  }
  return null;
 }

 /**
  * Reverse of the PacsEvent overload. An empty or absent array yields null, and blank reasons are
  * not copied.
  */
 protected List<PacsAdditionalReason> getAdditionalReason(MPMEvent mpmEvent)
 {
  AdditionalReason[] reasonArray = mpmEvent.getAdtnlrsnArray();
  if ((reasonArray != null) && (reasonArray.length >= 1))
  {
   List<PacsAdditionalReason> additionalReasons = new ArrayList<PacsAdditionalReason>();

   for (int i = 0; i < reasonArray.length; i++)
   {
    PacsAdditionalReason pacsAdditionalReason = new PacsAdditionalReason();
    String code = reasonArray[i].getCode();
    String reason = reasonArray[i].getReason();
    pacsAdditionalReason.setCode(code);
    if (!Text.isBlank(reason))
     pacsAdditionalReason.setReason(reasonArray[i].getReason());
    additionalReasons.add(pacsAdditionalReason);
   }
   return additionalReasons;

  }
  return null;
 }

 @Override
 public PacsEvent getMpmEvent()
 {

  MandateAmendment4 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0);

  MPMEvent mpmEvent = firstMandate.getMPMEvnt();
  if (mpmEvent == null)
   return null;

  return populatePacsEvent(mpmEvent);
 }

 @Override
 public void setMpmEvent(PacsEvent pacsEvent)
 {

  MandateAmendment4 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0);
  // A null event removes any stored event instead of being ignored, unlike the other setters,
  // which return early on null.
  if (pacsEvent != null)
  {
   MPMEvent mpmEvent = createMPMEvent(pacsEvent);
   firstMandate.setMPMEvnt(mpmEvent);
  }
  else
  if (firstMandate.getMPMEvnt() != null)
   firstMandate.unsetMPMEvnt();
 }

 @Override
 public void setValidationErrors(Map<String, String> validationErrorsMap)
 {
  if (validationErrorsMap == null)
   return;

  MandateAmendment4 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0);

  ValidationErrors validationErrors = firstMandate.getVldtnErrs();
  if (validationErrors == null)
   validationErrors = firstMandate.addNewVldtnErrs();

  // Entries are appended to any errors already present, so calling this twice duplicates codes in
  // the document. An empty map still creates an empty VldtnErrs element.
  for (Map.Entry<String, String> error : validationErrorsMap.entrySet())
  {
   ValidationError validationError = validationErrors.addNewVldtnErr();
   validationError.setCode(error.getKey());
   validationError.setDescription(error.getValue());

  }

 }

 @Override
 public Map<String, String> getValidationErrors()
 {
  Map<String, String> validationErrorsMap = null;
  MandateAmendment4 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0);
  ValidationErrors validationErrors = firstMandate.getVldtnErrs();
  if (validationErrors != null)
  {
   ValidationError[] validationErrorsArray = validationErrors.getVldtnErrArray();
   if ((validationErrorsArray != null) && (validationErrorsArray.length > 0))
   {
    // Codes become map keys, so when several errors share a code, only the last description
    // survives. No errors gives null rather than an empty map.
    validationErrorsMap = new HashMap<String, String>();
    for (int i = 0; i < validationErrorsArray.length; i++)
    {
     validationErrorsMap.put(validationErrorsArray[i].getCode(), validationErrorsArray[i].getDescription());
    }
   }
  }
  return validationErrorsMap;
 }

 @Override
 public String getUserDefinedFields(String name)
 {
  if (name == null)
   return null;

  // Unlike the other accessors, this searches every amendment in order and returns the first field
  // whose name matches. If nothing matches, the result is null.
  MandateAmendment4[] array = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray();
  String usrDfndFldsStr = null;
  UserDefinedFields usrDfndFlds = null;
  MandateAmendment4 mandate = null;
  UserDefinedField[] userDefinedFieldArray = null;

  for (int i = 0; i < array.length; i++)
  {
   mandate = array[i];
   usrDfndFlds = mandate.getUsrDfndFlds();
   if (usrDfndFlds != null)
   {
    userDefinedFieldArray = usrDfndFlds.getUsrDfndFldArray();
    for (int j = 0; j < userDefinedFieldArray.length; j++)
    {
     // getName() is called on each field unchecked, so a field without a name throws here.
     if (userDefinedFieldArray[j].getName().equals(name))
     {
      usrDfndFldsStr = userDefinedFieldArray[j].getValue();
      return usrDfndFldsStr;
     }
    }
   }
  }
  return usrDfndFldsStr;
 }

 /**
  *{@inheritDoc}
  */
 @Override
 public String getCreditorBlockAsString()
 {
  Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getMndt();
  if (firstMandate != null)
  {
   PartyIdentification43 creditor = firstMandate.getCdtr();
   if (creditor != null)
    return creditor.toString();
  }
  // The block-as-string getters return an empty string, not null, when the mandate or party is
  // absent.
  return "";
 }

 /**
  *{@inheritDoc}
  */
 @Override
 public String getUltimateCreditorBlockAsString()
 {
  Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getMndt();
  if (firstMandate != null)
  {
   PartyIdentification43 ultCreditor = firstMandate.getUltmtCdtr();
   if (ultCreditor != null)
    return ultCreditor.toString();
  }
  return "";
 }

 /**
  *{@inheritDoc}
  */
 @Override
 public String getDebtorBlockAsString()
 {
  Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getMndt();
  if (firstMandate != null)
  {
   PartyIdentification43 debtor = firstMandate.getDbtr();
   if (debtor != null)
    return debtor.toString();
  }
  return "";
 }

 /**
  *{@inheritDoc}
  */
 @Override
 public String getUltimateDebtorBlockAsString()
 {
  Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getMndt();
  if (firstMandate != null)
  {
   PartyIdentification43 ultDebtor = firstMandate.getUltmtDbtr();
   if (ultDebtor != null)
    return ultDebtor.toString();
  }
  return "";
 }

 @Override
 public Calendar getOriginalValidTo()
 {
  // not implemented
  return null;
 }

 @Override
 public void setOriginalFirstCollectionDate(Calendar firstCollectionDate)
 {
  if (firstCollectionDate == null)
   return;

  // getOrgnlMndt() on the amendment is dereferenced without a check, so a missing original-mandate
  // wrapper throws. Only the inner mandate being null is tolerated.
  Mandate5 orgnlMndt = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
  if (orgnlMndt != null)
  {
   MandateOccurrences3 mandateOccurences = orgnlMndt.getOcrncs();
   // Creates the occurrences element when needed so the first collection date can always be set.
   // Other occurrence fields are left untouched.
   if (mandateOccurences == null)
    mandateOccurences = orgnlMndt.addNewOcrncs();
   mandateOccurences.setFrstColltnDt(firstCollectionDate);
  }
 }

 @Override
 public Calendar geOriginalFinalCollectionDate()
 {
  // not implemented

  return null;
 }

 @Override
 public void setOriginalCollectionCurrency(String currency)
 {
  if (currency == null)
   return;

  Mandate5 orgnlMndt = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
  if (orgnlMndt != null)
  {
   ActiveOrHistoricCurrencyAndAmount collAmt = orgnlMndt.getColltnAmt();
   // Only the currency is written. A newly created collection amount has no amount value until one
   // is set elsewhere.
   if (collAmt == null)
    collAmt = orgnlMndt.addNewColltnAmt();
   collAmt.setCcy(currency);
  }
 }

 @Override
 public String getOriginalCollectionCurrency()
 {
  // not implemented
  return null;
 }

 @Override
 public Calendar getOrgnlFirstCollectionDate()
 {
  // not implemented
  return null;
 }

}
