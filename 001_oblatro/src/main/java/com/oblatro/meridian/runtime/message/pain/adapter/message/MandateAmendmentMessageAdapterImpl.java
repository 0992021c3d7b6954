/*
 * Maps flat getters and setters onto an XMLBeans mandate amendment request that the inherited
 * mandateDocumentAdapter supplies. Most accessors walk from the document root to the first
 * underlying amendment entry (UndrlygAmdmntDtls index 0). From there they go either to its Mndt, a
 * Mandate6 holding the amended values, or to the Mandate5 inside its OrgnlMndt choice, holding the
 * original values. Most setters ignore a null argument, add missing intermediate elements with
 * addNew calls, and write nothing when Mndt or the inner Mandate5 is absent; most getters return
 * null as soon as a step on the path is missing. Private helpers convert postal addresses, contact
 * details, generic ids, branch data, clearing system member ids, referred documents, supplementary
 * data and events between helper objects and schema types. Several setters unset the other branch
 * of a schema choice after writing one, so the order of calls decides which branch survives.
 */
package com.oblatro.meridian.runtime.message.pain.adapter.message;

import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;

import java.math.BigDecimal;
import java.util.Calendar;

import org.apache.log4j.Logger;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ActiveOrHistoricCurrencyAndAmount;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DatePeriodDetails1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Frequency21Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Frequency6Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Mandate5;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Mandate6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateOccurrences3;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateSetupReason1Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.OriginalMandate3Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.SequenceType2Code;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.BranchData;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;
import com.oblatro.meridian.runtime.message.pain.adapter.ReferredDocumentation;
import com.oblatro.meridian.runtime.message.pain.adapter.SupplementaryData;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlString;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.AccountIdentification4Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.AccountSchemeName1Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ActiveCurrencyAndAmount;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.AdditionalReason;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.AddressType2Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.BranchData2;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.CashAccount24;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.CashAccountType2Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ClearingSystemIdentification2Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ClearingSystemMemberIdentification2;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ContactDetails2;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DateAndPlaceOfBirth;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentType6Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.FinancialIdentificationSchemeName1Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.GenericAccountIdentification1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.GenericFinancialIdentification1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.GenericOrganisationIdentification1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.GenericPersonIdentification1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.GroupHeader47;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ISODate;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.LocalInstrument2Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MPMEvent;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateAmendment4;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateAmendmentReason1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateAmendmentRequestV04;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateReason1Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateTypeInformation1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.NamePrefix1Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.OrganisationIdentificationSchemeName1Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PersonIdentification5;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PersonIdentificationSchemeName1Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PostalAddress6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ReferredDocumentInformation6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ReferredDocumentType3Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ReferredDocumentType4;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ServiceLevel8Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.SupplementaryData1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.SupplementaryDataEnvelope1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.UserDefinedField;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.UserDefinedFields;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ValidationError;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ValidationErrors;

// Reads and writes the original-mandate and amended-mandate fields of a mandate amendment request.
public class MandateAmendmentMessageAdapterImpl extends AbstractMandateMessageAdapter implements
    MandateAmendmentMessageAdapter {

  private static final Logger logger = Logger.getLogger(MandateAmendmentMessageAdapterImpl.class);

  private static final String EMPTY_STRING = "";

  /**
   * Passes the message to the superclass; every accessor below reads mandateDocumentAdapter and
   * casts its document to DocumentDocument, so the wrapped document must be of that type or each
   * cast fails with a ClassCastException.
   */
  public MandateAmendmentMessageAdapterImpl(final XmlMessage painMessage) {
    super(painMessage);
  }

  /**
   * Fills MndtId in the Mandate5 branch of OrgnlMndt, adding OrgnlMndt and its inner Mandate5 when
   * absent. An id already stored is kept: the argument is written only when MndtId is missing or
   * has length below one. So with MndtId holding one value, a call with another value leaves the
   * first in place.
   */
  @Override
  public void setOriginalMandateId(final String mandateId) {
    if (mandateId == null) {
      return;
    }

    // getUndrlygAmdmntDtlsArray(0) indexes the list rather than creating an entry, so the request
    // must already hold at least one underlying amendment; the same holds for every accessor that
    // starts from index 0.
    OriginalMandate3Choice originalMandate =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt();
    if (originalMandate == null) {
      // Re-walks the path from the document root to add the OrgnlMndt choice on the same first
      // amendment entry that was just read.
      originalMandate =
          ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
              .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).addNewOrgnlMndt();
    }

    // OrgnlMndt is a choice: this method fills its Mandate5 branch, while setOrgnlMndtId writes
    // the OrgnlMndtId branch of the same element.
    Mandate5 mandate = originalMandate.getOrgnlMndt();
    if (mandate == null) {
      mandate = originalMandate.addNewOrgnlMndt();
    }

    final String schemaMandateId = mandate.getMndtId();
    if (schemaMandateId == null || schemaMandateId.length() < 1) {
      mandate.setMndtId(mandateId);
    }
  }

  /**
   * Prefers the OrgnlMndtId branch of the choice and falls back to MndtId inside the Mandate5
   * branch, returning null when neither is present. The OrgnlMndt choice itself must exist,
   * because its getter result is dereferenced without a check.
   */
  @Override
  public String getOriginalMandateId() {

    final OriginalMandate3Choice originalMandateChoice =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt();

    if (originalMandateChoice.getOrgnlMndtId() != null) {
      return originalMandateChoice.getOrgnlMndtId();
    }

    final Mandate5 mandate5 = originalMandateChoice.getOrgnlMndt();
    if (mandate5 != null) {
      return mandate5.getMndtId();
    }
    return null;
  }

  /**
   * Sets MndtReqId on the original Mandate5. It creates neither OrgnlMndt nor the Mandate5, so it
   * writes only after those exist, for example after setOriginalMandateId. The OrgnlMndt choice
   * must already be there, since it is dereferenced directly.
   */
  @Override
  public void setOriginalMandateRequisitionId(final String mandateRequisitionId) {

    if (mandateRequisitionId == null) {
      return;
    }

    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {
      orgnlMndt.setMndtReqId(mandateRequisitionId);
    }
  }

  /**
   * Reads MndtReqId from the original Mandate5 and yields null when that mandate has not been
   * created, so a caller cannot tell an absent mandate from an absent id.
   */
  @Override
  public String getOriginalMandateRequisitionId() {

    String mandateRequisitionId = null;
    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {
      mandateRequisitionId = orgnlMndt.getMndtReqId();
    }
    return mandateRequisitionId;
  }

  /**
   * Converts the indicator's string value to a SequenceType2Code constant and stores it as SeqTp
   * of the original mandate's Ocrncs, adding Ocrncs when missing. An indicator whose value is null
   * is skipped exactly like a null indicator.
   */
  @Override
  public void setOriginalOcrncsSequenceTypeIndicator(
      final CollectionFrequencyIndicator collectionFrequencyIndicator) {

    if (collectionFrequencyIndicator == null || collectionFrequencyIndicator.getValue() == null) {
      return;
    }

    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {
      MandateOccurrences3 mandateOccurences = orgnlMndt.getOcrncs();
      if (mandateOccurences == null) {
        mandateOccurences = orgnlMndt.addNewOcrncs();
      }
      // forString looks the constant up by its schema string, so the indicator value must be
      // spelled exactly as the schema code for the lookup to find it.
      mandateOccurences.setSeqTp(SequenceType2Code.Enum.forString(collectionFrequencyIndicator.getValue()));
    }
  }

  /**
   * Maps SeqTp back through its string form with getCollectionFrequencyIndicator. When the
   * original mandate has no Ocrncs, this read first adds an empty one, finds SeqTp unset and
   * returns null, so calling the getter can add an element to the serialized message.
   */
  @Override
  public CollectionFrequencyIndicator getOriginalOcrncsSequenceTypeIndicator() {

    CollectionFrequencyIndicator indicator = null;
    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {
      MandateOccurrences3 mandateOccurences = orgnlMndt.getOcrncs();
      // Adding Ocrncs here lets the following SeqTp check run against a non-null object instead of
      // a separate null branch.
      if (mandateOccurences == null) {
        mandateOccurences = orgnlMndt.addNewOcrncs();
      }

      if (mandateOccurences.getSeqTp() != null) {
        final String sequenceType = mandateOccurences.getSeqTp().toString();
        indicator = CollectionFrequencyIndicator.getCollectionFrequencyIndicator(sequenceType);
      }
    }
    return indicator;
  }

  /**
   * Stores the frequency as the Tp code of the Frqcy choice inside the original mandate's Ocrncs,
   * creating Ocrncs and Frqcy when they are missing. The frequency value must match a
   * Frequency6Code string for forString to resolve it.
   */
  @Override
  public void setOriginalOcrncsFrqcy(final CollectionFrequency collectionFrequency) {

    if (collectionFrequency == null || collectionFrequency.getValue() == null) {
      return;
    }

    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {
      MandateOccurrences3 mandateOccurences = orgnlMndt.getOcrncs();
      if (mandateOccurences == null) {
        mandateOccurences = orgnlMndt.addNewOcrncs();
      }

      Frequency21Choice frequencyChoice = mandateOccurences.getFrqcy();
      if (frequencyChoice == null) {
        frequencyChoice = mandateOccurences.addNewFrqcy();
      }
      frequencyChoice.setTp(Frequency6Code.Enum.forString(collectionFrequency.getValue()));
    }
  }

  /**
   * Converts Frqcy.Tp through its string form into a CollectionFrequency. Like the sequence-type
   * getter, it adds an empty Ocrncs when none exists. Once Frqcy is present its Tp is used without
   * a further check, so a Frqcy is expected to carry Tp.
   */
  @Override
  public CollectionFrequency getOriginalOcrncsFrqcy() {

    CollectionFrequency frequency = null;
    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {
      MandateOccurrences3 mandateOccurences = orgnlMndt.getOcrncs();
      if (mandateOccurences == null) {
        mandateOccurences = orgnlMndt.addNewOcrncs();
      }
      final Frequency21Choice frequencyChoice = mandateOccurences.getFrqcy();
      if (frequencyChoice != null) {
        frequency =
            CollectionFrequency.getCollectionFrequency(frequencyChoice.getTp().toString());
      }
    }
    return frequency;
  }

  /**
   * Passes the original mandate's Cdtr to setGenericPrvtIdArray without creating it. Nothing is
   * written when Cdtr is absent, because the helper returns on a null party, or when the array is
   * empty. A non-empty array switches the party's Id choice to PrvtId and removes OrgId.
   */
  @Override
  public void setOriginalCreditorPrvtIdOthrArray(final GenericId[] othr) {
    if (othr == null) {
      return;
    }

    final Mandate5 originalMandate =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (originalMandate != null) {
      final PartyIdentification43 creditor = originalMandate.getCdtr();
      setGenericPrvtIdArray(othr, creditor);
    }
  }

  /**
   * Sets only the numeric value of the original mandate's ColltnAmt, adding the element if needed;
   * the Ccy attribute is written by setOriginalCollectionCurrency and is left as it was by this
   * call.
   */
  @Override
  public void setOriginalCollectionAmount(final BigDecimal collectionAmount) {

    if (collectionAmount == null) {
      return;
    }

    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {

      ActiveOrHistoricCurrencyAndAmount collAmt = orgnlMndt.getColltnAmt();
      if (collAmt == null) {
        collAmt = orgnlMndt.addNewColltnAmt();
      }
      collAmt.setBigDecimalValue(collectionAmount);
    }
  }

  /**
   * Returns the ColltnAmt value as a BigDecimal without its currency, or null when the original
   * mandate or ColltnAmt is missing.
   */
  @Override
  public BigDecimal getOriginalCollectionAmount() {

    BigDecimal collectionAmount = null;
    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {
      final ActiveOrHistoricCurrencyAndAmount collAmt = orgnlMndt.getColltnAmt();
      if (collAmt != null) {
        collectionAmount = collAmt.getBigDecimalValue();
      }
    }
    return collectionAmount;
  }

  /**
   * Writes MaxAmt, an element separate from ColltnAmt, so the maximum does not disturb the
   * collection amount held by the other amount setters.
   */
  @Override
  public void setOriginalMaximumCollectionAmount(final BigDecimal maximumCollectionAmount) {

    if (maximumCollectionAmount == null) {
      return;
    }

    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {

      ActiveOrHistoricCurrencyAndAmount collAmt = orgnlMndt.getMaxAmt();
      if (collAmt == null) {
        collAmt = orgnlMndt.addNewMaxAmt();
      }
      collAmt.setBigDecimalValue(maximumCollectionAmount);
    }
  }

  /**
   * Reads MaxAmt of the original mandate; null when the mandate or MaxAmt is absent.
   */
  @Override
  public BigDecimal getOriginalMaximumCollectionAmount() {

    BigDecimal maxCollectionAmount = null;
    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {

      final ActiveOrHistoricCurrencyAndAmount maxAmt = orgnlMndt.getMaxAmt();
      if (maxAmt != null) {
        maxCollectionAmount = maxAmt.getBigDecimalValue();
      }
    }
    return maxCollectionAmount;
  }

  /**
   * Writes the same ColltnAmt element as setOriginalCollectionAmount and
   * setOriginalFinalCollectionAmount, so the three setters share one value and the last call wins.
   * Setting the collection amount to 10 and then the first collection amount to 12 leaves 12 in
   * the document.
   */
  @Override
  public void setOriginalFirstCollectionAmount(final BigDecimal firstCollectionAmount) {

    if (firstCollectionAmount == null) {
      return;
    }

    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();

    if (orgnlMndt != null) {

      ActiveOrHistoricCurrencyAndAmount collAmt = orgnlMndt.getColltnAmt();
      if (collAmt == null) {
        collAmt = orgnlMndt.addNewColltnAmt();
      }
      collAmt.setBigDecimalValue(firstCollectionAmount);
    }
  }

  /**
   * Reads ColltnAmt, the element shared with the collection and final collection amounts, so it
   * returns whichever value the last of those three setters stored.
   */
  @Override
  public BigDecimal getOriginalFirstCollectionAmount() {

    BigDecimal collectionAmount = null;
    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();

    if (orgnlMndt != null) {
      final ActiveOrHistoricCurrencyAndAmount collAmt = orgnlMndt.getColltnAmt();
      if (collAmt != null) {
        collectionAmount = collAmt.getBigDecimalValue();
      }
    }
    return collectionAmount;
  }

  /**
   * Also targets the shared ColltnAmt of the original mandate; calling it after
   * setOriginalFirstCollectionAmount replaces the first amount, because both write the same value.
   */
  @Override
  public void setOriginalFinalCollectionAmount(final BigDecimal finalCollectionAmount) {

    if (finalCollectionAmount == null) {
      return;
    }

    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();

    if (orgnlMndt != null) {

      ActiveOrHistoricCurrencyAndAmount collAmt = orgnlMndt.getColltnAmt();
      if (collAmt == null) {
        collAmt = orgnlMndt.addNewColltnAmt();
      }
      collAmt.setBigDecimalValue(finalCollectionAmount);
    }
  }

  /**
   * Returns the shared ColltnAmt value; after setOriginalCollectionAmount with 10 this getter also
   * returns 10, because no separate final amount element is used.
   */
  @Override
  public BigDecimal getOriginalFinalCollectionAmount() {

    BigDecimal collectionAmount = null;
    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();

    if (orgnlMndt != null) {
      final ActiveOrHistoricCurrencyAndAmount collAmt = orgnlMndt.getColltnAmt();
      if (collAmt != null) {
        collectionAmount = collAmt.getBigDecimalValue();
      }
    }
    return collectionAmount;
  }

  /**
   * Stores the Calendar as FrDt in Ocrncs.Drtn, creating both containers when absent. The Calendar
   * goes to the typed setter as it is, leaving its conversion to the schema date text to XMLBeans,
   * whereas setValidFrom for the amended mandate formats the date itself.
   */
  @Override
  public void setOriginalValidFrom(final Calendar validFrom) {

    if (validFrom == null) {
      return;
    }

    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();

    if (orgnlMndt != null) {
      MandateOccurrences3 occurrences = orgnlMndt.getOcrncs();
      if (occurrences == null) {
        occurrences = orgnlMndt.addNewOcrncs();
      }
      DatePeriodDetails1 periodDetails = occurrences.getDrtn();
      if (periodDetails == null) {
        periodDetails = occurrences.addNewDrtn();
      }
      periodDetails.setFrDt(validFrom);
    }
  }

  /**
   * Walks Ocrncs and Drtn without creating them, so unlike the frequency getters this read never
   * adds elements to the document.
   */
  @Override
  public Calendar getOriginalValidFrom() {

    Calendar validFrom = null;
    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {
      final MandateOccurrences3 occurrences = orgnlMndt.getOcrncs();
      if (occurrences != null) {
        final DatePeriodDetails1 periodDetails = occurrences.getDrtn();
        if (periodDetails != null) {
          validFrom = periodDetails.getFrDt();
        }
      }
    }
    return validFrom;
  }

  /**
   * Writes ToDt into the same Drtn element that setOriginalValidFrom uses, so setting the end date
   * keeps an earlier start date and the reverse.
   */
  @Override
  public void setOriginalValidTo(final Calendar validTo) {

    if (validTo == null) {
      return;
    }

    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();

    if (orgnlMndt != null) {
      MandateOccurrences3 occurrences = orgnlMndt.getOcrncs();
      if (occurrences == null) {
        occurrences = orgnlMndt.addNewOcrncs();
      }
      DatePeriodDetails1 periodDetails = occurrences.getDrtn();
      if (periodDetails == null) {
        periodDetails = occurrences.addNewDrtn();
      }
      periodDetails.setToDt(validTo);
    }
  }

  /**
   * Reads ToDt from the original mandate's Drtn, returning null when Ocrncs, Drtn or ToDt is
   * missing; no element is added on the way.
   */
  @Override
  public Calendar getOrgnlValildTo() {

    Calendar validTo = null;
    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {
      final MandateOccurrences3 occurrences = orgnlMndt.getOcrncs();
      if (occurrences != null) {
        final DatePeriodDetails1 periodDetails = occurrences.getDrtn();
        if (periodDetails != null) {
          validTo = periodDetails.getToDt();
        }
      }
    }
    return validTo;
  }

  /**
   * Sets FrstColltnDt directly on the original mandate's Ocrncs, which is created when missing;
   * Drtn is not involved. setOriginalFirstCollectionDate further down performs the same write.
   */
  @Override
  public void setOrgnlFirstCollectionDate(final Calendar firstCollectionDate) {

    if (firstCollectionDate == null) {
      return;
    }

    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();

    if (orgnlMndt != null) {
      MandateOccurrences3 occurrences = orgnlMndt.getOcrncs();
      if (occurrences == null) {
        occurrences = orgnlMndt.addNewOcrncs();
      }
      occurrences.setFrstColltnDt(firstCollectionDate);
    }
  }

  /**
   * Reads FrstColltnDt from the original mandate's Ocrncs without creating Ocrncs.
   */
  @Override
  public Calendar getOriginalFirstCollectionDate() {

    Calendar firstCollectionDate = null;
    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {
      final MandateOccurrences3 occurrences = orgnlMndt.getOcrncs();
      if (occurrences != null) {
        firstCollectionDate = occurrences.getFrstColltnDt();
      }
    }
    return firstCollectionDate;
  }

  /**
   * Sets FnlColltnDt on the original mandate's Ocrncs, adding Ocrncs if needed; FrstColltnDt and
   * the Drtn dates in the same Ocrncs are untouched.
   */
  @Override
  public void setOriginalFinalCollectionDate(final Calendar finalCollectionDate) {

    if (finalCollectionDate == null) {
      return;
    }

    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();

    if (orgnlMndt != null) {
      MandateOccurrences3 occurrences = orgnlMndt.getOcrncs();
      if (occurrences == null) {
        occurrences = orgnlMndt.addNewOcrncs();
      }
      occurrences.setFnlColltnDt(finalCollectionDate);
    }
  }

  /**
   * Reads FnlColltnDt from the original mandate; null when the mandate, Ocrncs or the date is
   * missing.
   */
  @Override
  public Calendar getOriginalFinalCollectionDate() {

    Calendar fnlCollectionDate = null;
    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {
      final MandateOccurrences3 occurrences = orgnlMndt.getOcrncs();
      if (occurrences != null) {
        fnlCollectionDate = occurrences.getFnlColltnDt();
      }
    }
    return fnlCollectionDate;
  }

  /**
   * Writes the reason as the Cd branch of the original mandate's Rsn choice, creating Rsn when it
   * is absent.
   */
  @Override
  public void setOriginalReason(final String reason) {

    if (reason == null) {
      return;
    }

    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {
      MandateSetupReason1Choice reasonChoice = orgnlMndt.getRsn();
      if (reasonChoice == null) {
        reasonChoice = orgnlMndt.addNewRsn();
      }
      reasonChoice.setCd(reason);
    }
  }

  /**
   * Returns one string whichever branch the sender used, null when Rsn is absent, and Prtry's
   * value when Cd is unset; the existing inline comment marks the fallback.
   */
  @Override
  public String getOriginalReason() {
    String reason = null;
    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {
      final MandateSetupReason1Choice reasonChoice = orgnlMndt.getRsn();
      if (reasonChoice != null) {
        if (reasonChoice.isSetCd()) {
          reason = reasonChoice.getCd();
        } else {
          // No code set: fall back to the proprietary reason
          reason = reasonChoice.getPrtry();
        }
      }
    }
    return reason;
  }

  /**
   * Overwrites MndtId of the amended Mandate6 unconditionally, unlike setOriginalMandateId, which
   * keeps an existing id. Mndt is not created, so the value is dropped until Mndt exists.
   */
  @Override
  public void setMandateId(final String mandateId) {
    if (mandateId == null) {
      return;
    }

    final Mandate6 firstMandate =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
    if (firstMandate != null) {
      firstMandate.setMndtId(mandateId);
    }
  }

  /**
   * Returns MndtId only when it holds at least one character: a present but zero-length MndtId is
   * reported as null, the same as a missing one.
   */
  @Override
  public String getMandateId() {

    String returnMandateId = null;
    final Mandate6 firstMandate =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
    if (firstMandate != null) {
      final String mandateId = firstMandate.getMndtId();
      if (mandateId != null && mandateId.length() > 0) {
        returnMandateId = mandateId;
      }
    }
    return returnMandateId;
  }



	/**
	 * Sets MndtReqId on the amended Mandate6; with no Mndt element the call writes nothing and
	 * reports nothing.
	 */
	@Override
	public void setMandateRequisitionId(String mandateRequisitionId) {
		if (mandateRequisitionId == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			firstMandate.setMndtReqId(mandateRequisitionId);
		}

	}

	/**
	 * Reads MndtReqId of the amended mandate, null when Mndt or the field is absent.
	 */
	@Override
	public String getMandateRequisitionId() {
		String mandateRequisitionId = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			mandateRequisitionId = firstMandate.getMndtReqId();
		}
		return mandateRequisitionId;
	}

	/**
	 * Amended-mandate counterpart of setOriginalOcrncsSequenceTypeIndicator. It writes SeqTp into
	 * Mndt.Ocrncs, adding Ocrncs when needed, and skips a null indicator or one whose value is
	 * null.
	 */
	@Override
	public void setSequenceTypeIndicator(
			final CollectionFrequencyIndicator collectionFrequencyIndicator) {
		if ((collectionFrequencyIndicator != null)
				&& (collectionFrequencyIndicator.getValue() != null)) {

			Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
					.getMandateDocument()).getDocument().getMndtAmdmntReq()
					.getUndrlygAmdmntDtlsArray(0).getMndt();
			if (firstMandate != null) {
				MandateOccurrences3 mandateOccurences = firstMandate.getOcrncs();
				if (mandateOccurences == null) {
					mandateOccurences = firstMandate.addNewOcrncs();
				}
				mandateOccurences
						.setSeqTp(SequenceType2Code.Enum
								.forString(collectionFrequencyIndicator
										.getValue()));
			}

		}

	}

	/**
	 * Adds an empty Ocrncs when the amended mandate has none, then returns null because SeqTp is
	 * unset. A present SeqTp is mapped through its string form with
	 * getCollectionFrequencyIndicator.
	 */
	@Override
	public CollectionFrequencyIndicator getSequenceTypeIndicator() {
		CollectionFrequencyIndicator indicator = null;

		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateOccurrences3 mandateOccurences = firstMandate.getOcrncs();
			if (mandateOccurences == null) {
				mandateOccurences = firstMandate.addNewOcrncs();
			}
			SequenceType2Code.Enum seqTypeEnum = mandateOccurences.getSeqTp();
			if (seqTypeEnum != null) {
				String sequenceType = seqTypeEnum.toString();

				indicator = CollectionFrequencyIndicator
						.getCollectionFrequencyIndicator(sequenceType);
			}
		}
		return indicator;
	}

	/**
	 * Stores the frequency code as Tp of Frqcy under Mndt.Ocrncs, creating each missing level; a
	 * null frequency or null value leaves the document unchanged.
	 */
	@Override
	public void setCollectionFrequency(CollectionFrequency collectionFrequency) {
		if ((collectionFrequency != null)
				&& (collectionFrequency.getValue() != null)) {

			Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
					.getMandateDocument()).getDocument().getMndtAmdmntReq()
					.getUndrlygAmdmntDtlsArray(0).getMndt();
			if (firstMandate != null) {
				MandateOccurrences3 mandateOccurences = firstMandate.getOcrncs();
				if (mandateOccurences == null) {
					mandateOccurences = firstMandate.addNewOcrncs();
				}
				Frequency21Choice frequencyChoice = mandateOccurences.getFrqcy();

				if (frequencyChoice == null) {
					frequencyChoice = mandateOccurences.addNewFrqcy();
				}
				frequencyChoice.setTp(Frequency6Code.Enum
						.forString(collectionFrequency.getValue()));

			}

		}

	}

	/**
	 * Checks that Frqcy carries a Tp before converting it, so a Frqcy without Tp yields null. It
	 * still adds an empty Ocrncs to Mndt when none exists.
	 */
	@Override
	public CollectionFrequency getCollectionFrequency() {

		CollectionFrequency frequency = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateOccurrences3 mandateOccurences = firstMandate.getOcrncs();
			if (mandateOccurences == null) {
				mandateOccurences = firstMandate.addNewOcrncs();
			}

			Frequency21Choice frequencyChoice = mandateOccurences.getFrqcy();
			if ((frequencyChoice != null) && (frequencyChoice.getTp() != null)) {
				frequency = CollectionFrequency
						.getCollectionFrequency(frequencyChoice.getTp()
								.toString());
			}

		}
		return frequency;
	}

	/**
	 * Sets the value of Mndt's ColltnAmt, an ActiveCurrencyAndAmount; setCollectionCurrency writes
	 * the Ccy attribute of the same element, and each call leaves the other part unchanged.
	 */
	@Override
	public void setCollectionAmount(BigDecimal collectionAmount) {
		if (collectionAmount == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			ActiveCurrencyAndAmount collAmt = firstMandate.getColltnAmt();
			if (collAmt == null) {
				collAmt = firstMandate.addNewColltnAmt();
			}
			collAmt.setBigDecimalValue(collectionAmount);
		}

	}

	/**
	 * Returns ColltnAmt's value without its currency; null when Mndt or ColltnAmt is missing.
	 */
	@Override
	public BigDecimal getCollectionAmount() {
		BigDecimal collectionAmount = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			ActiveCurrencyAndAmount collAmt = firstMandate.getColltnAmt();
			if (collAmt != null) {
				collectionAmount = collAmt.getBigDecimalValue();
			}
		}
		return collectionAmount;
	}

	/**
	 * Creates ColltnAmt if needed and sets only its Ccy, so it gives the same result whether it
	 * runs before or after setCollectionAmount.
	 */
	@Override
	public void setCollectionCurrency(String currency) {
		if (currency == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			ActiveCurrencyAndAmount collAmt = firstMandate.getColltnAmt();
			if (collAmt == null) {
				collAmt = firstMandate.addNewColltnAmt();
			}
			collAmt.setCcy(currency);
		}

	}

	/**
	 * Reads the Ccy attribute of ColltnAmt, null when the amount element is missing.
	 */
	@Override
	public String getCollectionCurrency() {
		String currency = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			ActiveCurrencyAndAmount collAmt = firstMandate.getColltnAmt();
			if (collAmt != null) {
				currency = collAmt.getCcy();
			}
		}
		return currency;
	}

	/**
	 * Writes the value of MaxAmt, separate from ColltnAmt, on the amended mandate, creating MaxAmt
	 * when absent.
	 */
	@Override
	public void setMaximumCollectionAmount(BigDecimal maximumCollectionAmount) {
		if (maximumCollectionAmount == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			ActiveCurrencyAndAmount collAmt = firstMandate.getMaxAmt();
			if (collAmt == null) {
				collAmt = firstMandate.addNewMaxAmt();
			}
			collAmt.setBigDecimalValue(maximumCollectionAmount);
		}

	}

	/**
	 * Returns MaxAmt's value, or null when Mndt or MaxAmt is missing.
	 */
	@Override
	public BigDecimal getMaximumCollectionAmount() {
		BigDecimal maxCollectionAmount = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();

		if (firstMandate != null) {
			ActiveCurrencyAndAmount maxAmt = firstMandate.getMaxAmt();
			if (maxAmt != null) {
				maxCollectionAmount = maxAmt.getBigDecimalValue();
			}
		}

		return maxCollectionAmount;
	}

	/**
	 * Sets Ccy on MaxAmt independently of ColltnAmt's currency: with a maximum of 500 and a
	 * collection amount of 100, each element carries its own Ccy attribute.
	 */
	@Override
	public void setMaximumCollectionCurrency(String currency) {
		if (currency == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();

		if (firstMandate != null) {
			ActiveCurrencyAndAmount maxAmt = firstMandate.getMaxAmt();
			if (maxAmt == null) {
				maxAmt = firstMandate.addNewMaxAmt();
			}
			maxAmt.setCcy(currency);
		}
	}

	/**
	 * Reads MaxAmt's Ccy attribute; null when Mndt or MaxAmt is absent.
	 */
	@Override
	public String getMaximumCollectionCurrency() {
		String currency = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();

		if (firstMandate != null) {
			ActiveCurrencyAndAmount maxAmt = firstMandate.getMaxAmt();
			if (maxAmt != null) {
				currency = maxAmt.getCcy();
			}
		}
		return currency;

	}

	/**
	 * Like its original-mandate counterpart, writes ColltnAmt, the element that
	 * setCollectionAmount and setFinalCollectionAmount also use, so the last of these calls
	 * decides the stored value.
	 */
	@Override
	public void setFirstCollectionAmount(BigDecimal firstCollectionAmount) {
		if (firstCollectionAmount == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			ActiveCurrencyAndAmount collAmt = firstMandate.getColltnAmt();
			if (collAmt == null) {
				collAmt = firstMandate.addNewColltnAmt();
			}
			collAmt.setBigDecimalValue(firstCollectionAmount);
		}

	}

	/**
	 * Reads the shared ColltnAmt value of the amended mandate, so it returns what the most recent
	 * of the three collection amount setters wrote.
	 */
	@Override
	public BigDecimal getFirstCollectionAmount() {
		BigDecimal collectionAmount = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			ActiveCurrencyAndAmount collAmt = firstMandate.getColltnAmt();
			if (collAmt != null) {
				collectionAmount = collAmt.getBigDecimalValue();
			}
		}
		return collectionAmount;
	}

	/**
	 * Another writer of the amended mandate's ColltnAmt; after setFirstCollectionAmount(12) a call
	 * with 15 leaves 15 for all three amount getters.
	 */
	@Override
	public void setFinalCollectionAmount(BigDecimal finalCollectionAmount) {
		if (finalCollectionAmount == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			ActiveCurrencyAndAmount collAmt = firstMandate.getColltnAmt();
			if (collAmt == null) {
				collAmt = firstMandate.addNewColltnAmt();
			}
			collAmt.setBigDecimalValue(finalCollectionAmount);
		}

	}

	/**
	 * Returns the same ColltnAmt value as getCollectionAmount and getFirstCollectionAmount.
	 */
	@Override
	public BigDecimal getFinalCollectionAmount() {
		BigDecimal collectionAmount = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			ActiveCurrencyAndAmount collAmt = firstMandate.getColltnAmt();
			if (collAmt != null) {
				collectionAmount = collAmt.getBigDecimalValue();
			}
		}
		return collectionAmount;
	}

	/**
	 * Formats the Calendar's instant as year-month-day text, wraps it in an ISODate and stores it
	 * with xsetFrDt, creating Ocrncs and Drtn when missing. The time of day is dropped. A new
	 * SimpleDateFormat is created for each call, so no instance is shared between threads.
	 */
	@Override
	public void setValidFrom(Calendar validFrom) {
		if (validFrom == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = firstMandate.getOcrncs();
			if (occurrences == null) {
				occurrences = firstMandate.addNewOcrncs();
			}
			DatePeriodDetails1 periodDetails = occurrences.getDrtn();
			if (periodDetails == null) {
				periodDetails = occurrences.addNewDrtn();
			}
			// The formatter has no time zone set, so it renders the instant in the JVM default
			// zone, not in the Calendar's own zone.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = dateFormat.format(validFrom.getTime());
			ISODate date = ISODate.Factory.newInstance();
			date.setStringValue(dateStr);
			// xsetFrDt stores the prepared ISODate value object, so the stored text is exactly the
			// formatted string rather than a conversion of the Calendar done by XMLBeans.
			periodDetails.xsetFrDt(date);
		}
	}

	/**
	 * Reads FrDt through xgetFrDt and converts the ISODate to a Calendar; no element is created
	 * when Ocrncs or Drtn is missing.
	 */
	@Override
	public Calendar getValidFrom() {
		Calendar validFrom = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = firstMandate.getOcrncs();
			if (occurrences != null) {
				DatePeriodDetails1 periodDetails = occurrences.getDrtn();
				if (periodDetails != null) {
					ISODate date = periodDetails.xgetFrDt();
					if (date != null) {
						validFrom = date.getCalendarValue();
					}
				}
			}
		}
		return validFrom;
	}

	/**
	 * End-date counterpart of setValidFrom: it formats with the same pattern and default zone and
	 * stores the text with xsetToDt into the Drtn that FrDt also uses.
	 */
	@Override
	public void setValidTo(Calendar validTo) {
		if (validTo == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = firstMandate.getOcrncs();
			if (occurrences == null) {
				occurrences = firstMandate.addNewOcrncs();
			}
			DatePeriodDetails1 periodDetails = occurrences.getDrtn();
			if (periodDetails == null) {
				periodDetails = occurrences.addNewDrtn();
			}
			// Same pattern as in setValidFrom, so the start and end dates of one Drtn are rendered
			// alike.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = dateFormat.format(validTo.getTime());
			ISODate date = ISODate.Factory.newInstance();
			date.setStringValue(dateStr);
			periodDetails.xsetToDt(date);
		}

	}

	/**
	 * Converts ToDt from its ISODate form to a Calendar, returning null when any level down to
	 * ToDt is absent.
	 */
	@Override
	public Calendar getValidTo() {
		Calendar validTo = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = firstMandate.getOcrncs();
			if (occurrences != null) {
				DatePeriodDetails1 periodDetails = occurrences.getDrtn();
				if (periodDetails != null) {
					ISODate date = periodDetails.xgetToDt();
					if (date != null) {
						validTo = date.getCalendarValue();
					}
				}
			}
		}
		return validTo;
	}

	/**
	 * Passes the Calendar straight to setFrstColltnDt without the manual formatting used for the
	 * validity dates; Ocrncs is created when missing.
	 */
	@Override
	public void setFirstCollectionDate(Calendar firstCollectionDate) {
		if (firstCollectionDate == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = firstMandate.getOcrncs();
			if (occurrences == null) {
				occurrences = firstMandate.addNewOcrncs();
			}
			occurrences.setFrstColltnDt(firstCollectionDate);
		}
	}

	/**
	 * Reads FrstColltnDt of the amended mandate without creating Ocrncs.
	 */
	@Override
	public Calendar getFirstCollectionDate() {
		Calendar firstCollectionDate = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = firstMandate.getOcrncs();
			if (occurrences != null) {
				firstCollectionDate = occurrences.getFrstColltnDt();
			}

		}
		return firstCollectionDate;
	}

	/**
	 * Sets FnlColltnDt on Mndt.Ocrncs, creating Ocrncs if needed and leaving the other occurrence
	 * fields unchanged.
	 */
	@Override
	public void setFinalCollectionDate(Calendar finalCollectionDate) {
		if (finalCollectionDate == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = firstMandate.getOcrncs();
			if (occurrences == null) {
				occurrences = firstMandate.addNewOcrncs();
			}
			occurrences.setFnlColltnDt(finalCollectionDate);
		}
	}

	/**
	 * Reads FnlColltnDt of the amended mandate; null when Mndt, Ocrncs or the date is missing.
	 */
	@Override
	public Calendar getFinalCollectionDate() {
		Calendar fnlCollectionDate = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = firstMandate.getOcrncs();
			if (occurrences != null) {
				fnlCollectionDate = occurrences.getFnlColltnDt();
			}
		}
		return fnlCollectionDate;
	}

	/**
	 * Writes the reason as the Cd branch of Mndt's Rsn choice, adding Rsn when absent;
	 * setReasonPrtry writes the Prtry branch of the same Rsn.
	 */
	@Override
	public void setReason(final String reason) {
		if (reason == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateSetupReason1Choice reasonChoice = firstMandate.getRsn();
			if (reasonChoice == null) {
				reasonChoice = firstMandate.addNewRsn();
			}
			reasonChoice.setCd(reason);
		}

	}

	@Override
	public void setReasonPrtry(final String reason) {
		// Proprietary counterpart of setReason: it adds Rsn when missing and stores the text in
		// its Prtry branch.
		if (reason == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateSetupReason1Choice reasonChoice = firstMandate.getRsn();
			if (reasonChoice == null) {
				reasonChoice = firstMandate.addNewRsn();
			}
			// setting in Prtry
			reasonChoice.setPrtry(reason);
		}
	}
	
	/**
	 * To set local instrument proprietary
	 */
	@Override
	public void setLocalInstrumentPrtry(final String prtry) {
		// Creates Tp and LclInstrm on the amended mandate when missing before writing Prtry;
		// setLocalInstrument writes the Cd branch of the same LclInstrm.
		if (prtry == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateTypeInformation1 type = firstMandate.getTp();
			if (type == null) {
				type = firstMandate.addNewTp();
			}
			LocalInstrument2Choice localInstrument = type.getLclInstrm();
			if (localInstrument == null) {
				localInstrument = type.addNewLclInstrm();
			}
			localInstrument.setPrtry(prtry);
		}

	}

	/**
	 * Returns only the Cd branch of Rsn; a reason carried as Prtry gives null here and is read
	 * with getReasonPrtry, unlike getOriginalReason, which falls back between the two.
	 */
	@Override
	public String getReason() {
		String reason = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateSetupReason1Choice reasonChoice = firstMandate.getRsn();
			if ((reasonChoice != null) && reasonChoice.isSetCd()) {
				reason = reasonChoice.getCd();
			}
		}
		return reason;
	}

	/**
	 * Returns Rsn's Prtry only when that branch is set, so a reason stored as Cd gives null here.
	 */
	@Override
	public String getReasonPrtry() {
		String reason = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateSetupReason1Choice reasonChoice = firstMandate.getRsn();
			if ((reasonChoice != null) && reasonChoice.isSetPrtry()) {
				reason = reasonChoice.getPrtry();
			}
		}
		return reason;
	}



    /**
     * Writes the service level as Cd of Tp.SvcLvl, creating Tp and SvcLvl when absent;
     * setServiceLevelPrtry fills the Prtry branch of the same SvcLvl.
     */
    @Override
    public void setServiceLevel(String code) {
		if (code == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateTypeInformation1 type = firstMandate.getTp();
			if (type == null) {
				type = firstMandate.addNewTp();
			}
			ServiceLevel8Choice serviceLevel = type.getSvcLvl();
			if (serviceLevel == null) {
				serviceLevel = type.addNewSvcLvl();
			}
			serviceLevel.setCd(code);
		}
	}

	// Creditors
	@Override
	public String getCreditorSchemeIdName() {
		// Reads Nm from CdtrSchmeId, a PartyIdentification43 separate from Cdtr; null when Mndt or
		// CdtrSchmeId is missing.
		String name = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor != null) {
				name = creditor.getNm();
			}
		}
		return name;
	}

	/**
	 * Sets Nm on CdtrSchmeId, adding that party when absent; Cdtr keeps its own name.
	 */
	@Override
	public void setCreditorSchemeIdName(String name) {
		if (name == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtrSchmeId();
			}
			creditor.setNm(name);
		}
	}

	/**
	 * Copies all ten address parts onto CdtrSchmeId's PstlAdr and calls every setter even when the
	 * helper field is null. setPostalAddress, used for the agents, writes only non-null parts and
	 * keeps earlier values.
	 */
	@Override
	public void setCreditorSchemeIdPostalAddress(PostalAddress postalAddress) {
		if (postalAddress == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtrSchmeId();
			}
			PostalAddress6 schemaPostalAddress = creditor.getPstlAdr();
			if (schemaPostalAddress == null) {
				schemaPostalAddress = creditor.addNewPstlAdr();
			}
			// AdrTp is looked up from the helper's string with forString, so the address type must
			// be given as the schema code string.
			schemaPostalAddress.setAdrTp(AddressType2Code.Enum
					.forString(postalAddress.getAddressType()));
			schemaPostalAddress.setDept(postalAddress.getDepartment());
			schemaPostalAddress.setSubDept(postalAddress.getSubDepartment());
			schemaPostalAddress.setStrtNm(postalAddress.getStreetName());
			schemaPostalAddress.setBldgNb(postalAddress.getBuildingNumber());
			schemaPostalAddress.setPstCd(postalAddress.getPostalCode());
			schemaPostalAddress.setTwnNm(postalAddress.getTownName());
			schemaPostalAddress.setCtrySubDvsn(postalAddress
					.getCountrySubDivision());
			schemaPostalAddress.setCtry(postalAddress.getCountry());
			schemaPostalAddress.setAdrLineArray(postalAddress
					.getAddressLineArray());
		}
	}

	/**
	 * Builds the helper through getPostalAddress, which converts AdrTp to its string only when
	 * present and copies the other parts as they are.
	 */
	@Override
	public PostalAddress getCreditorSchemeIdPostalAddress() {
		PostalAddress postalAddress = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor != null) {
				PostalAddress6 schemaPostalAddress = creditor.getPstlAdr();
				if (schemaPostalAddress != null) {
					postalAddress = getPostalAddress(schemaPostalAddress);
				}
			}
		}
		return postalAddress;
	}

	/**
	 * Reads AnyBIC from the OrgId branch of the scheme party's Id choice; a party identified
	 * through PrvtId yields null.
	 */
	@Override
	public String getCreditorSchemeIdBIC() {
		String bic = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor != null) {
				Party11Choice id = creditor.getId();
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

	/**
	 * Builds CdtrSchmeId, Id and OrgId as needed, writes AnyBIC, then removes PrvtId, because Id
	 * is a choice that holds either OrgId or PrvtId. Calling this after
	 * setCreditorSchemeIdPrvtIdDtAndPlcOfBirth therefore discards the birth data.
	 */
	@Override
	public void setCreditorSchemeIdBIC(String anyBIC) {
		if (anyBIC == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtrSchmeId();
			}
			Party11Choice id = creditor.getId();
			if (id == null) {
				id = creditor.addNewId();
			}
			OrganisationIdentification8 orgId = id.getOrgId();
			if (orgId == null) {
				orgId = id.addNewOrgId();
			}
			orgId.setAnyBIC(anyBIC);
			// Unsetting the private branch after the write leaves only the organisation branch in
			// Party11Choice.
			if (id.isSetPrvtId()) {
				id.unsetPrvtId();
			}
		}
	}

	/**
	 * getOrganisationIdOthrArray itself accepts a null party, so a missing CdtrSchmeId yields null
	 * without a check here.
	 */
	@Override
	public GenericId[] getCreditorSchemeIdOrgIdOthrArray() {
		GenericId[] othrArray = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			othrArray = getOrganisationIdOthrArray(creditor);
		}
		return othrArray;
	}

	/**
	 * Returns early on an empty array as well as on null, so an empty array never creates
	 * CdtrSchmeId. Otherwise the helper replaces OrgId's Othr list and drops PrvtId.
	 */
	@Override
	public void setCreditorSchemeIdOrgIdOthrArray(GenericId[] othr) {
		if (othr == null || othr.length < 1) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtrSchmeId();
			}
			setGenericOrgIdArray(othr, creditor);
		}
	}

	/**
	 * Delegates to getPartyIdDtAndPlcOfBirth once CdtrSchmeId is known to exist; null when the
	 * party or any level down to DtAndPlcOfBirth is missing.
	 */
	@Override
	public BirthDateAndPlace getCreditorSchemeIdPrvtIdDtAndPlcOfBirth() {
		BirthDateAndPlace birth = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor != null) {
				birth = getPartyIdDtAndPlcOfBirth(creditor);
			}
		}
		return birth;
	}

	/**
	 * Creates CdtrSchmeId when missing and hands it to setPartyIdDtAndPlcOfBirth, which moves Id
	 * to its PrvtId branch and removes OrgId, including any AnyBIC set earlier.
	 */
	@Override
	public void setCreditorSchemeIdPrvtIdDtAndPlcOfBirth(BirthDateAndPlace birth) {
		if (birth == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtrSchmeId();
			}
			setPartyIdDtAndPlcOfBirth(creditor, birth);
		}
	}

	/**
	 * Returns the PrvtId Othr entries of CdtrSchmeId as GenericId objects; the helper handles a
	 * null party, so no check is needed here.
	 */
	@Override
	public GenericId[] getCreditorSchemeIdPrvtIdOthrArray() {
		GenericId[] idArray = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			idArray = getPrivateIdOthrArray(creditor);
		}
		return idArray;
	}

	/**
	 * Only null is rejected: an empty array still creates CdtrSchmeId before the helper returns
	 * without writing. A non-empty array replaces PrvtId's Othr list and removes OrgId.
	 */
	@Override
	public void setCreditorSchemeIdPrvtIdOthrArray(GenericId[] othr) {
		if (othr == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtrSchmeId();
			}
			setGenericPrvtIdArray(othr, creditor);
		}
	}

	/**
	 * Sets CtryOfRes on CdtrSchmeId, adding that party when it does not exist.
	 */
	@Override
	public void setCreditorSchemeIdCountryOfResidence(String countryOfResidence) {
		if (countryOfResidence == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtrSchmeId();
			}
			creditor.setCtryOfRes(countryOfResidence);
		}
	}

	/**
	 * Reads CtryOfRes of CdtrSchmeId, null when Mndt or the party is missing.
	 */
	@Override
	public String getCreditorSchemeIdCountryOfResidence() {
		String countryOfResidence = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor != null) {
				countryOfResidence = creditor.getCtryOfRes();
			}
		}
		return countryOfResidence;
	}

	/**
	 * Writes all seven contact fields unconditionally, nulls included, whereas the private
	 * helper-to-schema setContactDetails copies only non-null fields. NmPrfx is resolved from the
	 * prefix string with forString.
	 */
	@Override
	public void setCreditorSchemeIdContactDetails(ContactDetail contactDetails) {
		if (contactDetails == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtrSchmeId();
			}
			ContactDetails2 schemaContactDetails = creditor.getCtctDtls();
			if (schemaContactDetails == null) {
				schemaContactDetails = creditor.addNewCtctDtls();
			}
			schemaContactDetails.setNmPrfx(NamePrefix1Code.Enum
					.forString(contactDetails.getNamePrefix()));
			schemaContactDetails.setNm(contactDetails.getName());
			schemaContactDetails.setPhneNb(contactDetails.getPhoneNumber());
			schemaContactDetails.setMobNb(contactDetails.getMobileNumber());
			schemaContactDetails.setFaxNb(contactDetails.getFaxNumber());
			schemaContactDetails.setEmailAdr(contactDetails.getEmailAddress());
			schemaContactDetails.setOthr(contactDetails.getOther());
		}
	}

	/**
	 * Creates a ContactDetail only when CtctDtls exists. NmPrfx is converted to a string only when
	 * present; the other six fields are copied as they are, null or not.
	 */
	@Override
	public ContactDetail getCreditorSchemeIdContactDetails() {
		ContactDetail contactDetails = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor != null) {
				ContactDetails2 schemaContactDetails = creditor
						.getCtctDtls();
				if (schemaContactDetails != null) {
					contactDetails = new ContactDetail();
					if (schemaContactDetails.getNmPrfx() != null) {
						contactDetails.setNamePrefix(schemaContactDetails
								.getNmPrfx().toString());
					}
					contactDetails.setName(schemaContactDetails.getNm());
					contactDetails.setPhoneNumber(schemaContactDetails
							.getPhneNb());
					contactDetails.setMobileNumber(schemaContactDetails
							.getMobNb());
					contactDetails
							.setFaxNumber(schemaContactDetails.getFaxNb());
					contactDetails.setEmailAddress(schemaContactDetails
							.getEmailAdr());
					contactDetails.setOther(schemaContactDetails.getOthr());
				}
			}
		}
		return contactDetails;
	}

	@Override
	public String getCreditorName() {
		// Reads Nm of Cdtr, the creditor party itself, which is distinct from CdtrSchmeId and
		// UltmtCdtr.
		String name = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtr();
			if (creditor != null) {
				name = creditor.getNm();
			}
		}
		return name;
	}

	/**
	 * Sets Nm on the amended mandate's Cdtr, adding Cdtr when it does not exist.
	 */
	@Override
	public void setCreditorName(String name) {
		if (name == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtr();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtr();
			}
			creditor.setNm(name);
		}
	}

	/**
	 * Same unconditional ten-part copy as the scheme-id variant, applied to Cdtr.PstlAdr; a null
	 * helper part is passed to its setter rather than skipped.
	 */
	@Override
	public void setCreditorPostalAddress(PostalAddress postalAddress) {
		if (postalAddress == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtr();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtr();
			}
			PostalAddress6 schemaPostalAddress = creditor.getPstlAdr();
			if (schemaPostalAddress == null) {
				schemaPostalAddress = creditor.addNewPstlAdr();
			}
			schemaPostalAddress.setAdrTp(AddressType2Code.Enum
					.forString(postalAddress.getAddressType()));
			schemaPostalAddress.setDept(postalAddress.getDepartment());
			schemaPostalAddress.setSubDept(postalAddress.getSubDepartment());
			schemaPostalAddress.setStrtNm(postalAddress.getStreetName());
			schemaPostalAddress.setBldgNb(postalAddress.getBuildingNumber());
			schemaPostalAddress.setPstCd(postalAddress.getPostalCode());
			schemaPostalAddress.setTwnNm(postalAddress.getTownName());
			schemaPostalAddress.setCtrySubDvsn(postalAddress
					.getCountrySubDivision());
			schemaPostalAddress.setCtry(postalAddress.getCountry());
			schemaPostalAddress.setAdrLineArray(postalAddress
					.getAddressLineArray());
		}
	}

	/**
	 * Converts Cdtr.PstlAdr through getPostalAddress; null when Mndt, Cdtr or PstlAdr is missing.
	 */
	@Override
	public PostalAddress getCreditorPostalAddress() {
		PostalAddress postalAddress = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtr();
			if (creditor != null) {
				PostalAddress6 schemaPostalAddress = creditor.getPstlAdr();
				if (schemaPostalAddress != null) {
					postalAddress = getPostalAddress(schemaPostalAddress);
				}
			}
		}
		return postalAddress;
	}

	/**
	 * Reads AnyBIC from Cdtr's OrgId branch; null for a creditor identified by PrvtId or with no
	 * Id.
	 */
	@Override
	public String getCreditorBIC() {
		String bic = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtr();
			if (creditor != null) {
				Party11Choice id = creditor.getId();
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

	/**
	 * Writes AnyBIC into Cdtr.Id.OrgId and then removes PrvtId. Private Othr ids or birth data
	 * stored for Cdtr are lost, so callers that need both must set the BIC first and accept that a
	 * later private-id call removes it again.
	 */
	@Override
	public void setCreditorBIC(String anyBIC) {
		if (anyBIC == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtr();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtr();
			}
			Party11Choice id = creditor.getId();
			if (id == null) {
				id = creditor.addNewId();
			}
			OrganisationIdentification8 orgId = id.getOrgId();
			if (orgId == null) {
				orgId = id.addNewOrgId();
			}
			orgId.setAnyBIC(anyBIC);
			if (id.isSetPrvtId()) {
				id.unsetPrvtId();
			}
		}
	}

	/**
	 * Converts the OrgId Othr entries of Cdtr into GenericId objects in document order; null when
	 * there are none.
	 */
	@Override
	public GenericId[] getCreditorOrgIdOthrArray() {
		GenericId[] othrArray = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtr();
			othrArray = getOrganisationIdOthrArray(creditor);
		}
		return othrArray;
	}

	/**
	 * Only null is rejected here: an empty array still creates Cdtr before setGenericOrgIdArray
	 * returns without writing, unlike the scheme-id variant, which checks the length first.
	 */
	@Override
	public void setCreditorOrgIdOthrArray(GenericId[] othr) {
		if (othr == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtr();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtr();
			}
			setGenericOrgIdArray(othr, creditor);
		}
	}

	/**
	 * Returns Cdtr's birth date and place via getPartyIdDtAndPlcOfBirth, or null when Cdtr is
	 * absent.
	 */
	@Override
	public BirthDateAndPlace getCreditorPrvtIdDtAndPlcOfBirth() {
		BirthDateAndPlace birth = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtr();
			if (creditor != null) {
				birth = getPartyIdDtAndPlcOfBirth(creditor);
			}
		}
		return birth;
	}

	/**
	 * Creates Cdtr when needed; the helper then switches Cdtr.Id to PrvtId, removing any OrgId and
	 * BIC.
	 */
	@Override
	public void setCreditorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace birth) {
		if (birth == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtr();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtr();
			}
			setPartyIdDtAndPlcOfBirth(creditor, birth);
		}
	}



    /**
     * Creates Id, PrvtId and DtAndPlcOfBirth as needed. It copies birth date, city and country
     * every time and the province only when non-null, so an existing PrvcOfBirth survives a helper
     * without a province. It then removes OrgId, because Party11Choice keeps a single branch.
     */
    private void setPartyIdDtAndPlcOfBirth(PartyIdentification43 partyId, BirthDateAndPlace birth) {
        Party11Choice id = partyId.getId();
        if (id == null) {
            id = partyId.addNewId();
        }
        PersonIdentification5 prvtId = id.getPrvtId();
        if (prvtId == null) {
            prvtId = id.addNewPrvtId();
        }
        DateAndPlaceOfBirth dateAndPlace = prvtId.getDtAndPlcOfBirth();
        if (dateAndPlace == null) {
            dateAndPlace = prvtId.addNewDtAndPlcOfBirth();
        }
        dateAndPlace.setBirthDt(birth.getBirthDate());
        if (birth.getProvinceOfBirth() != null) {
            dateAndPlace.setPrvcOfBirth(birth.getProvinceOfBirth());
        }
        dateAndPlace.setCityOfBirth(birth.getCityOfBirth());
        dateAndPlace.setCtryOfBirth(birth.getCountryOfBirth());
        if (id.isSetOrgId()) {
            id.unsetOrgId();
        }
    }

    /**
     * Returns null unless the whole path Id, PrvtId, DtAndPlcOfBirth exists; the four birth fields
     * are copied as stored, null ones included.
     */
    private BirthDateAndPlace getPartyIdDtAndPlcOfBirth(PartyIdentification43 partyId) {
        BirthDateAndPlace birth = null;
        Party11Choice id = partyId.getId();
        if (id != null) {
            PersonIdentification5 prvtId = id.getPrvtId();
            if (prvtId != null) {
                DateAndPlaceOfBirth dateAndPlace = prvtId.getDtAndPlcOfBirth();
                if (dateAndPlace != null) {
                    birth = new BirthDateAndPlace();
                    birth.setBirthDate(dateAndPlace.getBirthDt());
                    birth.setProvinceOfBirth(dateAndPlace.getPrvcOfBirth());
                    birth.setCityOfBirth(dateAndPlace.getCityOfBirth());
                    birth.setCountryOfBirth(dateAndPlace.getCtryOfBirth());
                }
            }
        }
        return birth;
    }

    /**
     * Reads Cdtr's PrvtId Othr list through getPrivateIdOthrArray; null when Mndt, Cdtr or the
     * list is missing or empty.
     */
    @Override
    public GenericId[] getCreditorPrvtIdOthrArray() {
        GenericId[] othrArray = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getCdtr();
            othrArray = getPrivateIdOthrArray(creditor);
        }
        return othrArray;
    }

    /**
     * Creates Cdtr when missing and lets setGenericPrvtIdArray replace PrvtId's Othr list; an
     * empty array leaves Cdtr created but otherwise unchanged.
     */
    @Override
    public void setCreditorPrvtIdOthrArray(GenericId[] othr) {
        if (othr == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewCdtr();
            }
            setGenericPrvtIdArray(othr, creditor);
        }
    }

    /**
     * Reads AnyBIC of the original mandate's Cdtr through Id and OrgId; the OrgnlMndt choice must
     * exist, since it is dereferenced directly.
     */
    @Override
    public String getOriginalCreditorBIC() {
        String bic = null;
        Mandate5 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getCdtr();
            if (creditor != null) {
                Party11Choice id = creditor.getId();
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

    /**
     * Original-mandate version of setCreditorBIC: it adds Cdtr, Id and OrgId to the Mandate5 as
     * needed, writes AnyBIC and removes PrvtId.
     */
    @Override
    public void setOriginalCreditorBIC(String anyBIC) {
        if (anyBIC == null) {
            return;
        }
        Mandate5 orgmndt = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (orgmndt != null) {
            PartyIdentification43 creditor = orgmndt.getCdtr();
            if (creditor == null) {
                creditor = orgmndt.addNewCdtr();
            }
            Party11Choice id = creditor.getId();
            if (id == null) {
                id = creditor.addNewId();
            }
            OrganisationIdentification8 orgId = id.getOrgId();
            if (orgId == null) {
                orgId = id.addNewOrgId();
            }
            orgId.setAnyBIC(anyBIC);
            if (id.isSetPrvtId()) {
                id.unsetPrvtId();
            }
        }
    }

    /**
     * Creates Cdtr on the original mandate before delegating, so an empty array still adds Cdtr,
     * unlike setOriginalCreditorPrvtIdOthrArray, which passes Cdtr uncreated.
     */
    @Override
    public void setOriginalCreditorOrgIdOthrArray(GenericId[] othr) {
        if (othr == null) {
            return;
        }
        Mandate5 originalMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (originalMandate != null) {
            PartyIdentification43 creditor = originalMandate.getCdtr();
            if (creditor == null) {
                creditor = originalMandate.addNewCdtr();
            }
            setGenericOrgIdArray(othr, creditor);
        }
    }

    /**
     * Sets CtryOfRes on the amended mandate's Cdtr, creating Cdtr when absent.
     */
    @Override
    public void setCreditorCountryOfResidence(String countryOfResidence) {
        if (countryOfResidence == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewCdtr();
            }
            creditor.setCtryOfRes(countryOfResidence);
        }
    }

    /**
     * Reads Cdtr.CtryOfRes of the amended mandate; null when either level is missing.
     */
    @Override
    public String getCreditorCountryOfResidence() {
        String countryOfResidence = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getCdtr();
            if (creditor != null) {
                countryOfResidence = creditor.getCtryOfRes();
            }
        }
        return countryOfResidence;
    }

    /**
     * Copies all seven fields, nulls included, into Cdtr.CtctDtls, creating Cdtr and CtctDtls when
     * missing. The final setCtctDtls stores the edited element on Cdtr again.
     */
    @Override
    public void setCreditorContactDetails(ContactDetail contactDetails) {
        if (contactDetails == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewCdtr();
            }
            ContactDetails2 schemaContactDetails = creditor.getCtctDtls();
            if (schemaContactDetails == null) {
                schemaContactDetails = creditor.addNewCtctDtls();
            }

            schemaContactDetails.setNmPrfx(NamePrefix1Code.Enum.forString(contactDetails.getNamePrefix()));
            schemaContactDetails.setNm(contactDetails.getName());
            schemaContactDetails.setPhneNb(contactDetails.getPhoneNumber());
            schemaContactDetails.setMobNb(contactDetails.getMobileNumber());
            schemaContactDetails.setFaxNb(contactDetails.getFaxNumber());
            schemaContactDetails.setEmailAdr(contactDetails.getEmailAddress());
            schemaContactDetails.setOthr(contactDetails.getOther());
            creditor.setCtctDtls(schemaContactDetails);
        }
    }

    /**
     * Builds a ContactDetail from Cdtr.CtctDtls only when that element exists, converting NmPrfx
     * to a string only when present.
     */
    @Override
    public ContactDetail getCreditorContactDetails() {
        ContactDetail contactDetails = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getCdtr();
            if (creditor != null) {
                ContactDetails2 schemaContactDetails = creditor.getCtctDtls();
                if (schemaContactDetails != null) {
                    contactDetails = new ContactDetail();
                    if (schemaContactDetails.getNmPrfx() != null) {
                        contactDetails.setNamePrefix(schemaContactDetails.getNmPrfx().toString());
                    }
                    contactDetails.setName(schemaContactDetails.getNm());
                    contactDetails.setPhoneNumber(schemaContactDetails.getPhneNb());
                    contactDetails.setMobileNumber(schemaContactDetails.getMobNb());
                    contactDetails.setFaxNumber(schemaContactDetails.getFaxNb());
                    contactDetails.setEmailAddress(schemaContactDetails.getEmailAdr());
                    contactDetails.setOther(schemaContactDetails.getOthr());
                }
            }
        }
        return contactDetails;
    }

    /**
     * Sets the IBAN branch of CdtrAcct's Id choice, creating CdtrAcct and Id when needed.
     */
    @Override
    public void setCreditorAccountIBAN(String creditorAccIBAN) {
        if (creditorAccIBAN == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
            if (creditorAccount == null) {
                creditorAccount = firstMandate.addNewCdtrAcct();
            }
            AccountIdentification4Choice id = creditorAccount.getId();
            if (id == null) {
                id = creditorAccount.addNewId();
            }
            id.setIBAN(creditorAccIBAN);
        }
    }

    /**
     * Returns the IBAN branch of CdtrAcct.Id; an account identified by Othr gives null here.
     */
    @Override
    public String getCreditorAccountIBAN() {
        String iban = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
            if (creditorAccount != null) {
                AccountIdentification4Choice id = creditorAccount.getId();
                if (id != null) {
                    iban = id.getIBAN();
                }
            }
        }
        return iban;
    }

    /**
     * Writes the Cd branch of CdtrAcct.Tp, creating the account and Tp when absent.
     */
    @Override
    public void setCreditorAccountType(String code) {
        if (code == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
            if (creditorAccount == null) {
                creditorAccount = firstMandate.addNewCdtrAcct();
            }

            CashAccountType2Choice type = creditorAccount.getTp();
            if (type == null) {
                type = creditorAccount.addNewTp();
            }
            type.setCd(code);
        }
    }

    /**
     * getGenericId accepts a null Id and returns null. A present Othr becomes a GenericId carrying
     * Id, the scheme name code or proprietary value, and Issr.
     */
    @Override
    public GenericId getCreditorAccountOthr() {
        GenericId othr = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
            if (creditorAccount != null) {
                AccountIdentification4Choice id = creditorAccount.getId();
                othr = getGenericId(id);
            }
        }
        return othr;
    }

    /**
     * Creates CdtrAcct and Id, then setGenericId writes the Othr branch and removes IBAN, so a
     * later call here clears an IBAN that setCreditorAccountIBAN stored earlier.
     */
    @Override
    public void setCreditorAccountOthr(GenericId othr) {
        if (othr == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditor = firstMandate.getCdtrAcct();
            if (creditor == null) {
                creditor = firstMandate.addNewCdtrAcct();
            }

            AccountIdentification4Choice id = creditor.getId();
            if (id == null) {
                id = creditor.addNewId();
            }
            setGenericId(othr, id);
        }
    }

    /**
     * Returns Cd when it is set and otherwise Prtry, so the proprietary type is also reported,
     * unlike getDebtorAccountType, which reads Cd only.
     */
    @Override
    public String getCreditorAccountType() {
        String code = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
            if (creditorAccount != null) {
                CashAccountType2Choice type = creditorAccount.getTp();
                if (type != null) {
                    code = type.getCd();
                    if (type.isSetCd()) {
                        code = type.getCd();
                    } else {
                        code = type.getPrtry();
                    }
                }
            }
        }
        return code;
    }

    /**
     * Returns Tp's Prtry only when that branch is set; a type stored as Cd gives null.
     */
    @Override
    public String getCreditorAccountTypePrtry() {
        String code = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
            if (creditorAccount != null) {
                CashAccountType2Choice type = creditorAccount.getTp();
                if (type != null && type.isSetPrtry()) {
                    code = type.getPrtry();
                }
            }
        }
        return code;
    }

    /**
     * Sets the Ccy of the creditor account itself, adding CdtrAcct when it is missing.
     */
    @Override
    public void setCreditorAccountCurrency(String ccy) {
        if (ccy == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
            if (creditorAccount == null) {
                creditorAccount = firstMandate.addNewCdtrAcct();
            }
            creditorAccount.setCcy(ccy);
        }
    }

    /**
     * Reads CdtrAcct.Ccy; null when Mndt or the account is missing.
     */
    @Override
    public String getCreditorAccountCurrency() {
        String ccy = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
            if (creditorAccount != null) {
                ccy = creditorAccount.getCcy();
            }
        }
        return ccy;
    }

    /**
     * Sets Nm on CdtrAcct, adding the account when absent.
     */
    @Override
    public void setCreditorAccountName(String name) {
        if (name == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
            if (creditorAccount == null) {
                creditorAccount = firstMandate.addNewCdtrAcct();
            }
            creditorAccount.setNm(name);
        }
    }

    /**
     * Reads the creditor account name, null when Mndt or CdtrAcct is missing.
     */
    @Override
    public String getCreditorAccountName() {
        String name = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
            if (creditorAccount != null) {
                name = creditorAccount.getNm();
            }
        }
        return name;
    }

    /**
     * Writes BICFI of CdtrAgt.FinInstnId, creating CdtrAgt and FinInstnId when missing.
     */
    @Override
    public void setCreditorAgentBIC(String BIC) {
        if (BIC == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent == null) {
                creditorAgent = firstMandate.addNewCdtrAgt();
            }
            FinancialInstitutionIdentification8 finInstn = creditorAgent.getFinInstnId();
            if (finInstn == null) {
                finInstn = creditorAgent.addNewFinInstnId();
            }
            finInstn.setBICFI(BIC);
        }
    }

    /**
     * Reads BICFI of the creditor agent; null when any level from Mndt down to FinInstnId is
     * missing.
     */
    @Override
    public String getCreditorAgentBIC() {
        String bic = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent != null) {
                FinancialInstitutionIdentification8 finInstn = creditorAgent.getFinInstnId();
                if (finInstn != null) {
                    bic = finInstn.getBICFI();
                }
            }
        }
        return bic;
    }

    /**
     * Creates CdtrAgt and FinInstnId when needed and delegates to setClearingSystemMemberId, which
     * stores MmbId and one branch of ClrSysId.
     */
    @Override
    public void setCreditorAgentClearingSystemMemberId(ClearingSystemMemberId memberId) {
        if (memberId == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent == null) {
                creditorAgent = firstMandate.addNewCdtrAgt();
            }
            FinancialInstitutionIdentification8 finInst = creditorAgent.getFinInstnId();
            if (finInst == null) {
                finInst = creditorAgent.addNewFinInstnId();
            }

            setClearingSystemMemberId(memberId, finInst);
        }
    }

    /**
     * getClearingSystemMemberId accepts a null FinInstnId. For a present ClrSysMmbId it reports Cd
     * when non-null and otherwise Prtry.
     */
    @Override
    public ClearingSystemMemberId getCreditorAgentClearingSystemMemberId() {
        ClearingSystemMemberId memberId = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent != null) {
                FinancialInstitutionIdentification8 finInstn = creditorAgent.getFinInstnId();
                memberId = getClearingSystemMemberId(finInstn);
            }
        }
        return memberId;
    }

    /**
     * Same path as getCreditorAgentClearingSystemMemberId, but the helper fills only the
     * proprietary clearing system id, leaving the code empty even when ClrSysId holds one.
     */
    @Override
    public ClearingSystemMemberId getCreditorAgentClearingSystemMemberIdPrtry() {
        ClearingSystemMemberId memberId = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent != null) {
                FinancialInstitutionIdentification8 finInstn = creditorAgent.getFinInstnId();
                memberId = getClearingSystemMemberIdPrtry(finInstn);
            }
        }
        return memberId;
    }

    /**
     * Skips any name for which Text.isBlank is true, not only null, so such a value leaves an
     * existing Nm unchanged; getCreditorAgentName reads it back.
     */
    @Override
    public void setCreditorAgentName(String name) {
        if (Text.isBlank(name)) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent == null) {
                creditorAgent = firstMandate.addNewCdtrAgt();
            }
            FinancialInstitutionIdentification8 finInst = creditorAgent.getFinInstnId();
            if (finInst == null) {
                finInst = creditorAgent.addNewFinInstnId();
            }
            finInst.setNm(name);
        }
    }



    /**
     * Reads Nm of CdtrAgt.FinInstnId, null when any level is absent.
     */
    @Override
    public String getCreditorAgentName() {
        String name = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent != null) {
                FinancialInstitutionIdentification8 finInst = creditorAgent.getFinInstnId();
                if (finInst != null) {
                    name = finInst.getNm();
                }
            }
        }

        return name;
    }

    /**
     * Uses setPostalAddress, which writes only non-null parts, so a partial PostalAddress updates
     * the agent's address without clearing parts already stored.
     */
    @Override
    public void setCreditorAgentPostalAddress(final PostalAddress address) {
        if (address == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent == null) {
                creditorAgent = firstMandate.addNewCdtrAgt();
            }
            FinancialInstitutionIdentification8 finInst = creditorAgent.getFinInstnId();
            if (finInst == null) {
                finInst = creditorAgent.addNewFinInstnId();
            }
            PostalAddress6 schemaPostalAddress = finInst.getPstlAdr();
            if (schemaPostalAddress == null) {
                schemaPostalAddress = finInst.addNewPstlAdr();
            }
            setPostalAddress(address, schemaPostalAddress);
        }

    }

    /**
     * Converts CdtrAgt.FinInstnId.PstlAdr into a helper; null when the agent, FinInstnId or the
     * address is absent.
     */
    @Override
    public PostalAddress getCreditorAgentPostalAddress() {
        PostalAddress postalAddress = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 agent = firstMandate.getCdtrAgt();
            if (agent != null) {
                FinancialInstitutionIdentification8 finInstId = agent.getFinInstnId();
                if (finInstId != null) {
                    PostalAddress6 schemaPostalAddress = finInstId.getPstlAdr();
                    if (schemaPostalAddress != null) {
                        postalAddress = getPostalAddress(schemaPostalAddress);
                    }
                }
            }
        }

        return postalAddress;
    }

    /**
     * Uses the FinancialInstitutionIdentification8 overload of getGenericId, which reads the
     * single Othr of FinInstnId.
     */
    @Override
    public GenericId getCreditorAgentOthr() {
        GenericId orgId = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 agent = firstMandate.getCdtrAgt();
            if (agent != null) {
                FinancialInstitutionIdentification8 finInstId = agent.getFinInstnId();
                if (finInstId != null) {
                    orgId = getGenericId(finInstId);
                }
            }
        }

        return orgId;

    }

    /**
     * Creates CdtrAgt and FinInstnId when missing, then setGenericId reuses or adds FinInstnId's
     * Othr and fills Id, scheme name and Issr.
     */
    @Override
    public void setCreditorAgentOthr(final GenericId othr) {
        if (othr == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent == null) {
                creditorAgent = firstMandate.addNewCdtrAgt();
            }
            FinancialInstitutionIdentification8 financialInst = creditorAgent.getFinInstnId();
            if (financialInst == null) {
                financialInst = creditorAgent.addNewFinInstnId();
            }
            setGenericId(othr, financialInst);
        }

    }

    /**
     * Creates CdtrAgt when needed and lets setBranchData fill BrnchId; the helper is called only
     * with a non-null agent, which it requires.
     */
    @Override
    public void setCreditorAgentBranchId(final BranchData data) {
        if (data == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent == null) {
                creditorAgent = firstMandate.addNewCdtrAgt();
            }
            setBranchData(data, creditorAgent);
        }
    }

    /**
     * Converts CdtrAgt.BrnchId via getBranchData; null when Mndt, the agent or BrnchId is missing.
     */
    @Override
    public BranchData getCreditorAgentBranchId() {
        BranchData branchData = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent != null) {
                branchData = getBranchData(creditorAgent);
            }
        }
        return branchData;
    }

    /**
     * Reads Nm of UltmtCdtr, a third creditor party next to Cdtr and CdtrSchmeId.
     */
    @Override
    public String getUltimateCreditorName() {
        String name = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor != null) {
                name = creditor.getNm();
            }
        }
        return name;
    }

    /**
     * Sets Nm on UltmtCdtr, adding the party when absent.
     */
    @Override
    public void setUltimateCreditorName(final String name) {
        if (name == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }
            creditor.setNm(name);
        }
    }

    /**
     * Ten-part unconditional copy into UltmtCdtr.PstlAdr; null helper parts reach their setters as
     * null.
     */
    @Override
    public void setUltimateCreditorPostalAddress(final PostalAddress postalAddress) {
        if (postalAddress == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }
            PostalAddress6 schemaPostalAddress = creditor.getPstlAdr();
            if (schemaPostalAddress == null) {
                schemaPostalAddress = creditor.addNewPstlAdr();
            }
            schemaPostalAddress.setAdrTp(AddressType2Code.Enum.forString(postalAddress
                    .getAddressType()));
            schemaPostalAddress.setDept(postalAddress.getDepartment());
            schemaPostalAddress.setSubDept(postalAddress.getSubDepartment());
            schemaPostalAddress.setStrtNm(postalAddress.getStreetName());
            schemaPostalAddress.setBldgNb(postalAddress.getBuildingNumber());
            schemaPostalAddress.setPstCd(postalAddress.getPostalCode());
            schemaPostalAddress.setTwnNm(postalAddress.getTownName());
            schemaPostalAddress.setCtrySubDvsn(postalAddress.getCountrySubDivision());
            schemaPostalAddress.setCtry(postalAddress.getCountry());
            schemaPostalAddress.setAdrLineArray(postalAddress.getAddressLineArray());
        }

    }

    /**
     * Returns UltmtCdtr.PstlAdr as a helper; null when any level is missing.
     */
    @Override
    public PostalAddress getUltimateCreditorPostalAddress() {
        PostalAddress postalAddress = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor != null) {
                PostalAddress6 schemaPostalAddress = creditor.getPstlAdr();
                if (schemaPostalAddress != null) {
                    postalAddress = getPostalAddress(schemaPostalAddress);
                }
            }
        }
        return postalAddress;
    }

    /**
     * Reads AnyBIC from UltmtCdtr.Id.OrgId; null for a party identified privately.
     */
    @Override
    public String getUltimateCreditorBIC() {
        String bic = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor != null) {
                Party11Choice id = creditor.getId();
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

    /**
     * Writes AnyBIC on UltmtCdtr, building Id and OrgId as needed, then removes PrvtId so the
     * choice keeps the organisation branch.
     */
    @Override
    public void setUltimateCreditorBIC(final String anyBIC) {
        if (anyBIC == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }
            Party11Choice id = creditor.getId();
            if (id == null) {
                id = creditor.addNewId();
            }
            OrganisationIdentification8 orgId = id.getOrgId();
            if (orgId == null) {
                orgId = id.addNewOrgId();
            }

            orgId.setAnyBIC(anyBIC);
            if (id.isSetPrvtId()) {
                id.unsetPrvtId();
            }
        }
    }

    /**
     * Converts UltmtCdtr's OrgId Othr entries; the helper copes with a missing UltmtCdtr.
     */
    @Override
    public GenericId[] getUltimateCreditorOrgIdOthrArray() {
        GenericId[] othrArray = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            othrArray = getOrganisationIdOthrArray(creditor);

        }

        return othrArray;
    }

    /**
     * Creates UltmtCdtr even when the array is empty; a non-empty array replaces OrgId's Othr list
     * and removes PrvtId.
     */
    @Override
    public void setUltimateCreditorOrgIdOthrArray(final GenericId[] othr) {
        if (othr == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();

        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }
            setGenericOrgIdArray(othr, creditor);
        }

    }

    /**
     * Reads UltmtCdtr's birth data through getPartyIdDtAndPlcOfBirth.
     */
    @Override
    public BirthDateAndPlace getUltimateCreditorPrvtIdDtAndPlcOfBirth() {
        BirthDateAndPlace birth = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();

        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor != null) {
                birth = getPartyIdDtAndPlcOfBirth(creditor);
            }
        }

        return birth;
    }

    /**
     * Creates UltmtCdtr when missing; setPartyIdDtAndPlcOfBirth then removes any OrgId, so a BIC
     * stored earlier for this party is lost.
     */
    @Override
    public void setUltimateCreditorPrvtIdDtAndPlcOfBirth(final BirthDateAndPlace birth) {
        if (birth == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();

        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }
            setPartyIdDtAndPlcOfBirth(creditor, birth);
        }
    }

    /**
     * Converts UltmtCdtr's PrvtId Othr entries, null when none exist.
     */
    @Override
    public GenericId[] getUltimateCreditorPrvtIdOthrArray() {
        GenericId[] othrArray = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            othrArray = getPrivateIdOthrArray(creditor);
        }
        return othrArray;
    }

    /**
     * Replaces UltmtCdtr's PrvtId Othr list and removes OrgId; UltmtCdtr is created first, so the
     * helper always receives a party.
     */
    @Override
    public void setUltimateCreditorPrvtIdOthrArray(final GenericId[] othr) {
        if (othr == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }
            setGenericPrvtIdArray(othr, creditor);
        }
    }

    /**
     * Sets CtryOfRes on UltmtCdtr, creating it when missing.
     */
    @Override
    public void setUltimateCreditorCountryOfResidence(final String countryOfResidence) {
        if (countryOfResidence == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }
            creditor.setCtryOfRes(countryOfResidence);
        }
    }

    /**
     * Reads UltmtCdtr.CtryOfRes; null when Mndt or UltmtCdtr is missing.
     */
    @Override
    public String getUltimateCreditorCountryOfResidence() {
        String countryOfResidence = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor != null) {
                countryOfResidence = creditor.getCtryOfRes();
            }
        }
        return countryOfResidence;
    }

    /**
     * Writes all seven contact fields of UltmtCdtr unconditionally, creating UltmtCdtr and
     * CtctDtls when needed.
     */
    @Override
    public void setUltimateCreditorContactDetails(final ContactDetail contactDetails) {
        if (contactDetails == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }
            ContactDetails2 schemaContactDetails = creditor.getCtctDtls();
            if (schemaContactDetails == null) {
                schemaContactDetails = creditor.addNewCtctDtls();
            }
            schemaContactDetails.setNmPrfx(NamePrefix1Code.Enum.forString(contactDetails
                    .getNamePrefix()));
            schemaContactDetails.setNm(contactDetails.getName());
            schemaContactDetails.setPhneNb(contactDetails.getPhoneNumber());
            schemaContactDetails.setMobNb(contactDetails.getMobileNumber());
            schemaContactDetails.setFaxNb(contactDetails.getFaxNumber());
            schemaContactDetails.setEmailAdr(contactDetails.getEmailAddress());
            schemaContactDetails.setOthr(contactDetails.getOther());
        }

    }

    /**
     * Builds a ContactDetail from UltmtCdtr.CtctDtls, converting NmPrfx only when present.
     */
    @Override
    public ContactDetail getUltimateCreditorContactDetails() {
        ContactDetail contactDetails = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor != null) {
                ContactDetails2 schemaContactDetails = creditor.getCtctDtls();
                if (schemaContactDetails != null) {
                    contactDetails = new ContactDetail();
                    if (schemaContactDetails.getNmPrfx() != null) {
                        contactDetails.setNamePrefix(schemaContactDetails.getNmPrfx().toString());
                    }
                    contactDetails.setName(schemaContactDetails.getNm());
                    contactDetails.setPhoneNumber(schemaContactDetails.getPhneNb());
                    contactDetails.setMobileNumber(schemaContactDetails.getMobNb());
                    contactDetails.setFaxNumber(schemaContactDetails.getFaxNb());
                    contactDetails.setEmailAddress(schemaContactDetails.getEmailAdr());
                    contactDetails.setOther(schemaContactDetails.getOthr());
                }
            }
        }
        return contactDetails;
    }

    @Override
    public String getDebtorName() {
        // Reads Nm of the amended mandate's Dbtr; null when Mndt or Dbtr is missing.
        String name = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor != null) {
                name = debtor.getNm();
            }
        }
        return name;
    }

    /**
     * Sets Nm on Dbtr, adding Dbtr when absent.
     */
    @Override
    public void setDebtorName(final String name) {
        if (name == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor == null) {
                debtor = firstMandate.addNewDbtr();
            }
            debtor.setNm(name);
        }

    }

    /**
     * Unconditional ten-part address copy into Dbtr.PstlAdr, with Dbtr and PstlAdr created when
     * missing.
     */
    @Override
    public void setDebtorPostalAddress(final PostalAddress postalAddress) {
        if (postalAddress == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor == null) {
                debtor = firstMandate.addNewDbtr();
            }
            PostalAddress6 schemaPostalAddress = debtor.getPstlAdr();
            if (schemaPostalAddress == null) {
                schemaPostalAddress = debtor.addNewPstlAdr();
            }
            schemaPostalAddress.setAdrTp(AddressType2Code.Enum.forString(postalAddress
                    .getAddressType()));
            schemaPostalAddress.setDept(postalAddress.getDepartment());
            schemaPostalAddress.setSubDept(postalAddress.getSubDepartment());
            schemaPostalAddress.setStrtNm(postalAddress.getStreetName());
            schemaPostalAddress.setBldgNb(postalAddress.getBuildingNumber());
            schemaPostalAddress.setPstCd(postalAddress.getPostalCode());
            schemaPostalAddress.setTwnNm(postalAddress.getTownName());
            schemaPostalAddress.setCtrySubDvsn(postalAddress.getCountrySubDivision());
            schemaPostalAddress.setCtry(postalAddress.getCountry());
            schemaPostalAddress.setAdrLineArray(postalAddress.getAddressLineArray());
        }
    }

    /**
     * Returns Dbtr.PstlAdr as a helper through getPostalAddress.
     */
    @Override
    public PostalAddress getDebtorPostalAddress() {
        PostalAddress postalAddress = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor != null) {
                PostalAddress6 schemaPostalAddress = debtor.getPstlAdr();
                if (schemaPostalAddress != null) {
                    postalAddress = getPostalAddress(schemaPostalAddress);
                }
            }
        }
        return postalAddress;
    }



    /**
     * Reads AnyBIC from Dbtr.Id.OrgId; a privately identified debtor gives null.
     */
    @Override
    public String getDebtorBIC() {
        String bic = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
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
        return (bic);
    }

    /**
     * Writes AnyBIC on Dbtr's OrgId and removes PrvtId, so debtor birth data or private ids stored
     * before this call are discarded.
     */
    @Override
    public void setDebtorBIC(String anyBIC) {
        if (anyBIC == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor == null) {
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
            if (id.isSetPrvtId()) {
                id.unsetPrvtId();
            }
        }
    }

    /**
     * Converts Dbtr's OrgId Othr entries into GenericId objects; null when none exist or Dbtr is
     * absent.
     */
    @Override
    public GenericId[] getDebtorOrgIdOthrArray() {
        GenericId[] othrArray = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            othrArray = getOrganisationIdOthrArray(debtor);
        }
        return (othrArray);
    }

    /**
     * Creates Dbtr before delegating, so even an empty array adds Dbtr; a non-empty one replaces
     * OrgId's Othr list and removes PrvtId.
     */
    @Override
    public void setDebtorOrgIdOthrArray(GenericId[] othr) {
        if (othr == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor == null) {
                debtor = firstMandate.addNewDbtr();
            }
            setGenericOrgIdArray(othr, debtor);

        }
    }

    /**
     * Reads Dbtr's birth date and place; null unless the whole PrvtId path exists.
     */
    @Override
    public BirthDateAndPlace getDebtorPrvtIdDtAndPlcOfBirth() {
        BirthDateAndPlace birth = null;

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor != null) {
                birth = getPartyIdDtAndPlcOfBirth(debtor);
            }
        }
        return (birth);
    }

    /**
     * Creates Dbtr when needed and lets the helper switch its Id to PrvtId, removing any OrgId.
     */
    @Override
    public void setDebtorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace birth) {
        if (birth == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor == null) {
                debtor = firstMandate.addNewDbtr();
            }
            setPartyIdDtAndPlcOfBirth(debtor, birth);
        }
    }

    /**
     * Converts Dbtr's PrvtId Othr entries; the helper accepts a null party.
     */
    @Override
    public GenericId[] getDebtorPrvtIdOthrArray() {
        GenericId[] othrArray = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getDbtr();
            othrArray = getPrivateIdOthrArray(creditor);
        }
        return (othrArray);
    }

    /**
     * Passes Dbtr without creating it, so nothing is written when the amended mandate has no Dbtr;
     * setGenericPrvtIdArray returns on a null party.
     */
    @Override
    public void setDebtorPrvtIdOthrArray(GenericId[] othr) {
        if (othr == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {

            PartyIdentification43 debtor = firstMandate.getDbtr();
            setGenericPrvtIdArray(othr, debtor);
        }
    }

    /**
     * Sets CtryOfRes on Dbtr, adding Dbtr when missing.
     */
    @Override
    public void setDebtorCountryOfResidence(String countryOfResidence) {
        if (countryOfResidence == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor == null) {
                debtor = firstMandate.addNewDbtr();
            }
            debtor.setCtryOfRes(countryOfResidence);
        }
    }

    /**
     * Reads Dbtr.CtryOfRes; null when either level is absent.
     */
    @Override
    public String getDebtorCountryOfResidence() {
        String countryOfResidence = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor != null) {
                countryOfResidence = debtor.getCtryOfRes();
            }
        }
        return (countryOfResidence);
    }

    /**
     * Copies all seven contact fields into Dbtr.CtctDtls, nulls included, creating Dbtr and
     * CtctDtls when missing.
     */
    @Override
    public void setDebtorContactDetails(ContactDetail contactDetails) {
        if (contactDetails == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor == null) {
                debtor = firstMandate.addNewDbtr();
            }
            ContactDetails2 schemaContactDetails = debtor.getCtctDtls();
            if (schemaContactDetails == null) {
                schemaContactDetails = debtor.addNewCtctDtls();
            }
            schemaContactDetails.setNmPrfx(NamePrefix1Code.Enum.forString(contactDetails.getNamePrefix()));
            schemaContactDetails.setNm(contactDetails.getName());
            schemaContactDetails.setPhneNb(contactDetails.getPhoneNumber());
            schemaContactDetails.setMobNb(contactDetails.getMobileNumber());
            schemaContactDetails.setFaxNb(contactDetails.getFaxNumber());
            schemaContactDetails.setEmailAdr(contactDetails.getEmailAddress());
            schemaContactDetails.setOthr(contactDetails.getOther());
        }
    }

    /**
     * Creates a ContactDetail only when Dbtr.CtctDtls exists; the existing inline comment marks
     * the optional prefix.
     */
    @Override
    public ContactDetail getDebtorContactDetails() {
        ContactDetail contactDetails = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor != null) {
                ContactDetails2 schemaContactDetails = debtor.getCtctDtls();
                if (schemaContactDetails != null) {
                    contactDetails = new ContactDetail();
                    // the name prefix is optional in the schema
                    contactDetails.setNamePrefix(schemaContactDetails.getNmPrfx() != null
                            ? schemaContactDetails.getNmPrfx().toString() : null);
                    contactDetails.setName(schemaContactDetails.getNm());
                    contactDetails.setPhoneNumber(schemaContactDetails.getPhneNb());
                    contactDetails.setMobileNumber(schemaContactDetails.getMobNb());
                    contactDetails.setFaxNumber(schemaContactDetails.getFaxNb());
                    contactDetails.setEmailAddress(schemaContactDetails.getEmailAdr());
                    contactDetails.setOther(schemaContactDetails.getOthr());
                }
            }
        }
        return (contactDetails);
    }

    /**
     * Writes the IBAN branch of DbtrAcct.Id, creating DbtrAcct and Id when absent, despite the
     * parameter's name.
     */
    @Override
    public void setDebtorAccountIBAN(String creditorAccIBAN) {
        if (creditorAccIBAN == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount == null) {
                debtorAccount = firstMandate.addNewDbtrAcct();
            }

            AccountIdentification4Choice id = debtorAccount.getId();
            if (id == null) {
                id = debtorAccount.addNewId();
            }
            id.setIBAN(creditorAccIBAN);
        }
    }

    /**
     * Returns DbtrAcct.Id's IBAN; an account identified by Othr yields null.
     */
    @Override
    public String getDebtorAccountIBAN() {
        String iban = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount != null) {
                AccountIdentification4Choice id = debtorAccount.getId();
                if (id != null) {
                    iban = id.getIBAN();
                }
            }
        }
        return (iban);
    }

    /**
     * Writes Cd of DbtrAcct.Tp, creating the account and Tp when needed.
     */
    @Override
    public void setDebtorAccountType(String code) {
        if (code == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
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
        }
    }

    /**
     * Returns only the Cd branch of DbtrAcct.Tp; a proprietary type is read with
     * getDebtorAccountTypePrtry.
     */
    @Override
    public String getDebtorAccountType() {
        String code = null;

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount != null) {
                CashAccountType2Choice type = debtorAccount.getTp();
                if ((type != null) && type.isSetCd()) {
                    code = type.getCd();
                }
            }
        }
        return (code);
    }

    /**
     * Returns Tp's Prtry only when that branch is set on the debtor account.
     */
    @Override
    public String getDebtorAccountTypePrtry() {
        String code = null;

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount != null) {
                CashAccountType2Choice type = debtorAccount.getTp();
                if ((type != null) && type.isSetPrtry()) {
                    code = type.getPrtry();
                }
            }
        }
        return (code);
    }

    /**
     * Sets Ccy of DbtrAcct, adding the account when it is missing.
     */
    @Override
    public void setDebtorAccountCurrency(String ccy) {
        if (ccy == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount == null) {
                debtorAccount = firstMandate.addNewDbtrAcct();
            }
            debtorAccount.setCcy(ccy);
        }
    }

    /**
     * Writes Prtry of DbtrAcct.Tp, creating the account and Tp when absent.
     */
    @Override
    public void setDebtorAccountTypePrtry(String prtry) {
        if (prtry == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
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
        }
    }

    /**
     * Reads DbtrAcct.Ccy; null when Mndt or DbtrAcct is missing.
     */
    @Override
    public String getDebtorAccountCurrency() {
        String ccy = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount != null) {
                ccy = debtorAccount.getCcy();
            }
        }
        return (ccy);
    }

    /**
     * Sets Nm on DbtrAcct, adding the account when absent.
     */
    @Override
    public void setDebtorAccountName(String name) {
        if (name == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount == null) {
                debtorAccount = firstMandate.addNewDbtrAcct();
            }
            debtorAccount.setNm(name);
        }
    }

    /**
     * Reads the debtor account name; null when the account is missing.
     */
    @Override
    public String getDebtorAccountName() {
        String name = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount != null) {
                name = debtorAccount.getNm();
            }
        }
        return (name);
    }

    /**
     * Converts the Othr branch of DbtrAcct.Id through getGenericId, which returns null for a null
     * Id or an Id without Othr.
     */
    @Override
    public GenericId getDebtorAccountOthr() {
        GenericId othr = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();

            if (debtorAccount != null) {
                AccountIdentification4Choice id = debtorAccount.getId();
                othr = getGenericId(id);
            }
        }
        return (othr);
    }

    /**
     * Creates DbtrAcct but not its Id, so when the account has no Id the helper returns and
     * nothing is written. With an Id present, Othr is filled and IBAN removed.
     */
    @Override
    public void setDebtorAccountOthr(GenericId othr) {
        if (othr == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtor = firstMandate.getDbtrAcct();
            if (debtor == null) {
                debtor = firstMandate.addNewDbtrAcct();
            }

            AccountIdentification4Choice id = debtor.getId();
            setGenericId(othr, id);
        }
    }

    /**
     * Writes BICFI on DbtrAgt.FinInstnId, creating DbtrAgt and FinInstnId when missing.
     */
    @Override
    public void setDebtorAgentBIC(String BIC) {
        if (BIC == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
            if (debtorAgent == null) {
                debtorAgent = firstMandate.addNewDbtrAgt();
            }

            FinancialInstitutionIdentification8 finInstn = debtorAgent.getFinInstnId();
            if (finInstn == null) {
                finInstn = debtorAgent.addNewFinInstnId();
            }
            finInstn.setBICFI(BIC);
        }
    }

    /**
     * Reads BICFI of the debtor agent; null when any level is absent.
     */
    @Override
    public String getDebtorAgentBIC() {
        String bic = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
            if (debtorAgent != null) {
                FinancialInstitutionIdentification8 finInstn = debtorAgent.getFinInstnId();
                if (finInstn != null) {
                    bic = finInstn.getBICFI();
                }
            }
        }
        return (bic);
    }

    /**
     * Creates DbtrAgt and FinInstnId when needed and stores MmbId and one branch of ClrSysId
     * through setClearingSystemMemberId.
     */
    @Override
    public void setDebtorAgentClearingSystemMemberId(ClearingSystemMemberId memberId) {
        if (memberId == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
            if (debtorAgent == null) {
                debtorAgent = firstMandate.addNewDbtrAgt();
            }
            FinancialInstitutionIdentification8 finInst = debtorAgent.getFinInstnId();
            if (finInst == null) {
                finInst = debtorAgent.addNewFinInstnId();
            }
            setClearingSystemMemberId(memberId, finInst);
        }
    }

    /**
     * Reports MmbId together with the ClrSysId code, or with the proprietary id when no code is
     * present.
     */
    @Override
    public ClearingSystemMemberId getDebtorAgentClearingSystemMemberId() {
        ClearingSystemMemberId memberId = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
            if (debtorAgent != null) {
                FinancialInstitutionIdentification8 finInstn = debtorAgent.getFinInstnId();
                memberId = getClearingSystemMemberId(finInstn);
            }
        }
        return (memberId);
    }

    /**
     * Same path as getDebtorAgentClearingSystemMemberId, but the helper fills only the proprietary
     * clearing system id.
     */
    @Override
    public ClearingSystemMemberId getDebtorAgentClearingSystemMemberIdPrtry() {
        ClearingSystemMemberId memberId = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
            if (debtorAgent != null) {
                FinancialInstitutionIdentification8 finInstn = debtorAgent.getFinInstnId();
                memberId = getClearingSystemMemberIdPrtry(finInstn);
            }
        }
        return (memberId);
    }

    /**
     * Rejects only null, so unlike setCreditorAgentName a blank name is written to
     * DbtrAgt.FinInstnId.Nm.
     */
    @Override
    public void setDebtorAgentName(String name) {
        if (name == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
            if (debtorAgent == null) {
                debtorAgent = firstMandate.addNewDbtrAgt();
            }
            FinancialInstitutionIdentification8 finInst = debtorAgent.getFinInstnId();
            if (finInst == null) {
                finInst = debtorAgent.addNewFinInstnId();
            }
            finInst.setNm(name);
        }
    }



    @Override
    public String getDebtorAgentName() {
        String name = null;

        // Reaches the same first amendment entry as the other debtor accessors, held in a local
        // variable before taking its Mndt.
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();

        if (mandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = mandate.getDbtrAgt();
            if (debtorAgent != null) {
                FinancialInstitutionIdentification8 finInst = debtorAgent.getFinInstnId();
                if (finInst != null) {
                    name = finInst.getNm();
                }
            }
        }
        return name;
    }

    /**
     * Creates DbtrAgt, FinInstnId and PstlAdr when missing and applies setPostalAddress, so only
     * non-null parts of the helper overwrite stored ones.
     */
    @Override
    public void setDebtorAgentPostalAddress(PostalAddress address) {

        if (address == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter
                .getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent
                = mandate.getDbtrAgt();
            if (debtorAgent == null) {
                debtorAgent = mandate.addNewDbtrAgt();
            }
            FinancialInstitutionIdentification8 finInst = debtorAgent.getFinInstnId();
            if (finInst == null) {
                finInst = debtorAgent.addNewFinInstnId();
            }
            PostalAddress6 schemaPostalAddress = finInst.getPstlAdr();
            if (schemaPostalAddress == null) {
                schemaPostalAddress = finInst.addNewPstlAdr();
            }
            setPostalAddress(address, schemaPostalAddress);
        }
    }

    /**
     * Converts DbtrAgt.FinInstnId.PstlAdr into a helper, null when any level on the way is absent.
     */
    @Override
    public PostalAddress getDebtorAgentPostalAddress() {
        PostalAddress postalAddress = null;
        PostalAddress6 schemaPostalAddress = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                  .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();

        if (mandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = mandate.getDbtrAgt();
            if (debtorAgent != null) {
                FinancialInstitutionIdentification8 finInst = debtorAgent.getFinInstnId();
                if (finInst != null) {
                    schemaPostalAddress = finInst.getPstlAdr();
                    if (schemaPostalAddress != null) {
                        postalAddress = getPostalAddress(schemaPostalAddress);
                    }
                }
            }
        }
        return postalAddress;
    }

    /**
     * Reads the single Othr of DbtrAgt.FinInstnId through the financial-institution overload of
     * getGenericId, which accepts a null FinInstnId.
     */
    @Override
    public GenericId getDebtorAgentOthr() {
        GenericId genericId = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent
                = mandate.getDbtrAgt();
            if (debtorAgent != null) {
                FinancialInstitutionIdentification8 financialInst = debtorAgent.getFinInstnId();
                genericId = getGenericId(financialInst);
            }
        }
        return genericId;
    }

    /**
     * Creates DbtrAgt and FinInstnId when missing, then fills FinInstnId's Othr from the
     * GenericId.
     */
    @Override
    public void setDebtorAgentOthr(GenericId othr) {

        if (othr == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = mandate.getDbtrAgt();
            if (debtorAgent == null) {
                debtorAgent = mandate.addNewDbtrAgt();
            }
            FinancialInstitutionIdentification8 financialInst = debtorAgent.getFinInstnId();
            if (financialInst == null) {
                financialInst = debtorAgent.addNewFinInstnId();
            }
            setGenericId(othr, financialInst);
        }
    }

    /**
     * Creates DbtrAgt when needed and fills its BrnchId through setBranchData.
     */
    @Override
    public void setDebtorAgentBranchId(BranchData data) {

        if (data == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = mandate.getDbtrAgt();
            if (debtorAgent == null) {
                debtorAgent = mandate.addNewDbtrAgt();
            }
            setBranchData(data, debtorAgent);
        }
    }

    /**
     * Converts DbtrAgt.BrnchId, null when the agent or BrnchId is missing.
     */
    @Override
    public BranchData getDebtorAgentBranchId() {
        BranchData branchData = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = mandate.getDbtrAgt();
            if (debtorAgent != null) {
                branchData = getBranchData(debtorAgent);
            }
        }
        return branchData;
    }

    /**
     * Reads Nm of UltmtDbtr, separate from Dbtr; null when Mndt or UltmtDbtr is absent.
     */
    @Override
    public String getUltimateDebtorName() {
        String name = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
             .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor != null) {
                name = debtor.getNm();
            }
        }
        return name;
    }

    /**
     * Sets Nm on UltmtDbtr, adding the party when missing.
     */
    @Override
    public void setUltimateDebtorName(String name) {

        if (name == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
             .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor == null) {
                debtor = mandate.addNewUltmtDbtr();
            }
            debtor.setNm(name);
        }
    }

    /**
     * Unconditional ten-part copy into UltmtDbtr.PstlAdr, creating UltmtDbtr and PstlAdr when
     * needed.
     */
    @Override
    public void
        setUltimateDebtorPostalAddress(PostalAddress postalAddress) {

        if (postalAddress == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
              .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor == null) {
                debtor = mandate.addNewUltmtDbtr();
            }
            PostalAddress6 schemaPostalAddress = debtor.getPstlAdr();
            if (schemaPostalAddress == null) {
                schemaPostalAddress = debtor.addNewPstlAdr();
            }
            schemaPostalAddress.setAdrTp(AddressType2Code.Enum.forString(postalAddress.getAddressType()));
            schemaPostalAddress.setDept(postalAddress.getDepartment());
            schemaPostalAddress.setSubDept(postalAddress.getSubDepartment());
            schemaPostalAddress.setStrtNm(postalAddress.getStreetName());
            schemaPostalAddress.setBldgNb(postalAddress.getBuildingNumber());
            schemaPostalAddress.setPstCd(postalAddress.getPostalCode());
            schemaPostalAddress.setTwnNm(postalAddress.getTownName());
            schemaPostalAddress.setCtrySubDvsn(postalAddress.getCountrySubDivision());
            schemaPostalAddress.setCtry(postalAddress.getCountry());
            schemaPostalAddress.setAdrLineArray(postalAddress.getAddressLineArray());
        }
    }

    /**
     * Writes Prtry of CdtrAcct.Tp and then removes Cd, so after this call getCreditorAccountType
     * also reports the proprietary value through its Prtry fallback.
     */
    @Override
    public void setCreditorAccountTypePrtry(String prtry) {

        if (prtry == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
              .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            CashAccount24 creditorAccount = mandate.getCdtrAcct();
            if (creditorAccount == null) {
                creditorAccount = mandate.addNewCdtrAcct();
            }
            CashAccountType2Choice type = creditorAccount.getTp();
            if (type == null) {
                type = creditorAccount.addNewTp();
            }
            type.setPrtry(prtry);
            if (type.isSetCd()) {
                type.unsetCd();
            }
        }
    }

    /**
     * Returns UltmtDbtr.PstlAdr as a helper via getPostalAddress.
     */
    @Override
    public PostalAddress getUltimateDebtorPostalAddress() {
        PostalAddress postalAddress = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor != null) {
                PostalAddress6 schemaPostalAddress = debtor.getPstlAdr();
                if (schemaPostalAddress != null) {
                    postalAddress = getPostalAddress(schemaPostalAddress);
                }
            }
        }
        return postalAddress;
    }

    /**
     * Reads AnyBIC of UltmtDbtr's OrgId branch; null for a privately identified party.
     */
    @Override
    public String getUltimateDebtorBIC() {
        String bic = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                 .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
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

    /**
     * Writes AnyBIC on UltmtDbtr, building Id and OrgId as needed, and removes PrvtId.
     */
    @Override
    public void setUltimateDebtorBIC(String anyBIC) {

        if (anyBIC == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
              .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor == null) {
                debtor = mandate.addNewUltmtDbtr();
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
            if (id.isSetPrvtId()) {
                id.unsetPrvtId();
            }
        }
    }

    /**
     * Converts UltmtDbtr's OrgId Othr entries; the helper handles a missing party.
     */
    @Override
    public GenericId[] getUltimateDebtorOrgIdOthrArray() {
        GenericId[] othrArray = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            othrArray = getOrganisationIdOthrArray(debtor);
        }
        return othrArray;
    }

    /**
     * Creates UltmtDbtr before delegating; a non-empty array replaces OrgId's Othr list and
     * removes PrvtId.
     */
    @Override
    public void setUltimateDebtorOrgIdOthrArray(GenericId[] othr) {

        if (othr == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
             .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor == null) {
                debtor = mandate.addNewUltmtDbtr();
            }
            setGenericOrgIdArray(othr, debtor);
        }
    }

    /**
     * Reads UltmtDbtr's birth date and place through getPartyIdDtAndPlcOfBirth.
     */
    @Override
    public BirthDateAndPlace getUltimateDebtorPrvtIdDtAndPlcOfBirth() {
        BirthDateAndPlace birth = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
             .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 creditor = mandate.getUltmtDbtr();
            if (creditor != null) {
                birth = getPartyIdDtAndPlcOfBirth(creditor);
            }
        }
        return birth;
    }

    /**
     * Creates UltmtDbtr when missing and stores the birth data, which switches its Id to PrvtId
     * and removes any OrgId.
     */
    @Override
    public void
        setUltimateDebtorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace birth) {

        if (birth == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
              .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 creditor = mandate.getUltmtDbtr();
            if (creditor == null) {
                creditor = mandate.addNewUltmtDbtr();
            }
            setPartyIdDtAndPlcOfBirth(creditor, birth);
        }
    }

    /**
     * Converts UltmtDbtr's PrvtId Othr entries, null when none exist.
     */
    @Override
    public GenericId[] getUltimateDebtorPrvtIdOthrArray() {
        GenericId[] othrArray = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).
            getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            othrArray = getPrivateIdOthrArray(debtor);
        }
        return othrArray;
    }

    /**
     * Creates UltmtDbtr and replaces its PrvtId Othr list, removing OrgId when the array is
     * non-empty.
     */
    @Override
    public void setUltimateDebtorPrvtIdOthrArray(GenericId[] othr) {

        if (othr == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor == null) {
                debtor = mandate.addNewUltmtDbtr();
            }
            setGenericPrvtIdArray(othr, debtor);
        }
    }

    /**
     * Sets CtryOfRes on UltmtDbtr, creating the party when absent.
     */
    @Override
    public void setUltimateDebtorCountryOfResidence(String countryOfResidence) {

        if (countryOfResidence == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
              .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor == null) {
                debtor = mandate.addNewUltmtDbtr();
            }
            debtor.setCtryOfRes(countryOfResidence);
        }
    }

    /**
     * Reads UltmtDbtr.CtryOfRes; null when Mndt or UltmtDbtr is missing.
     */
    @Override
    public String getUltimateDebtorCountryOfResidence() {
        String countryOfResidence = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor != null) {
                countryOfResidence = debtor.getCtryOfRes();
            }
        }
        return countryOfResidence;
    }

    /**
     * Copies all seven contact fields into UltmtDbtr.CtctDtls, nulls included, creating both
     * levels when needed.
     */
    @Override
    public void setUltimateDebtorContactDetails(ContactDetail contactDetails) {

        if (contactDetails == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor == null) {
                debtor = mandate.addNewUltmtDbtr();
            }
            ContactDetails2 schemaContactDetails = debtor.getCtctDtls();
            if (schemaContactDetails == null) {
                schemaContactDetails = debtor.addNewCtctDtls();
            }
            schemaContactDetails.setNmPrfx(NamePrefix1Code.Enum.forString(contactDetails.getNamePrefix()));
            schemaContactDetails.setNm(contactDetails.getName());
            schemaContactDetails.setPhneNb(contactDetails.getPhoneNumber());
            schemaContactDetails.setMobNb(contactDetails.getMobileNumber());
            schemaContactDetails.setFaxNb(contactDetails.getFaxNumber());
            schemaContactDetails.setEmailAdr(contactDetails.getEmailAddress());
            schemaContactDetails.setOthr(contactDetails.getOther());
        }
    }

    /**
     * Builds a ContactDetail from UltmtDbtr.CtctDtls, converting NmPrfx only when present.
     */
    @Override
    public ContactDetail getUltimateDebtorContactDetails() {
        ContactDetail contactDetails = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
              .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor != null) {
                ContactDetails2 schemaContactDetails = debtor.getCtctDtls();
                if (schemaContactDetails != null) {
                    contactDetails = new ContactDetail();
                    if (schemaContactDetails.getNmPrfx() != null) {
                        contactDetails.setNamePrefix(schemaContactDetails.getNmPrfx().toString());
                    }
                    contactDetails.setName(schemaContactDetails.getNm());
                    contactDetails.setPhoneNumber(schemaContactDetails.getPhneNb());
                    contactDetails.setMobileNumber(schemaContactDetails.getMobNb());
                    contactDetails.setFaxNumber(schemaContactDetails.getFaxNb());
                    contactDetails.setEmailAddress(schemaContactDetails.getEmailAdr());
                    contactDetails.setOther(schemaContactDetails.getOthr());
                }
            }
        }
        return contactDetails;
    }


    /**
     * Unlike the other accessors, walks every underlying amendment, not only the first, and adds
     * UsrDfndFlds where it is missing. Within each, every field whose name equals the argument
     * receives the value, and a new field is appended only when none matched. With two fields both
     * named N, a call for N with value V updates both and appends nothing.
     */
    @Override
    public void setUserDefinedFields(String name, String value) {
        MandateAmendment4[] array
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
              .getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray();

        // An empty amendment list leaves the document unchanged.
        if ((array != null) && (array.length > 0)) {
            for (int i = 0; i < array.length; i++) {
                MandateAmendment4 paymentObject = array[i];
                if (paymentObject.getUsrDfndFlds() == null) {
                    paymentObject.addNewUsrDfndFlds();
                }
                final UserDefinedField[] userDefinedFieldArray
                    = paymentObject.getUsrDfndFlds().getUsrDfndFldArray();
                boolean isDuplicateName = false;
                // an existing field with the same name gets the new value instead of a duplicate entry
                for (int j = 0; j < userDefinedFieldArray.length; j++) {
                    // The stored name is the receiver of equals, so a null argument matches no
                    // field; every stored field is expected to have a name.
                    if (userDefinedFieldArray[j].getName().equals(name)) {
                        userDefinedFieldArray[j].setValue(value);
                        isDuplicateName = true;
                    }
                }
                if (!isDuplicateName) {
                    final UserDefinedField userDefinedField = paymentObject
                        .getUsrDfndFlds().addNewUsrDfndFld();
                    userDefinedField.setName(name);
                    userDefinedField.setValue(value);
                }
            }
        }
    }


    /**
     * Returns only the Cd branch of Mndt.Tp.SvcLvl; a proprietary service level is read with
     * getServiceLevelPrtry.
     */
    @Override
    public String getServiceLevel() {

        String code = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
              .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            MandateTypeInformation1 type = mandate.getTp();
            if (type != null) {
                ServiceLevel8Choice serviceLevel = type.getSvcLvl();
                if ((serviceLevel != null) && (serviceLevel.isSetCd())) {
                    code = serviceLevel.getCd();
                }
            }
        }
        return code;
    }



 /**
  *{@inheritDoc}
  */
 @Override
 public String getServiceLevelPrtry()
 {

  // Reads the Prtry branch of Tp.SvcLvl on the amended mandate; null when Tp or SvcLvl is missing
  // or only Cd is set.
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

  // Writes the Cd branch of Tp.LclInstrm, creating Tp and LclInstrm when absent;
  // setLocalInstrumentPrtry fills the Prtry branch of the same element.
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
   localInstrument.setCd(code);
  }

 }

 /**
  *{@inheritDoc}
  */
 @Override
 public String getLocalInstrument()
 {
  // Returns LclInstrm's Cd only when that branch is set; null otherwise.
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

  // Returns LclInstrm's Prtry only when that branch is set.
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

  // Looks only at the first RfrdDoc entry. Cd is returned as the string of its enum constant; an
  // entry typed by Prtry gives null here. CdOrPrtry is expected whenever Tp exists, since it is
  // dereferenced without a check.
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

  // Returns the Prtry of the first RfrdDoc's type; entries typed by Cd give null.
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
  // Reuses the first RfrdDoc or appends one when the list is empty, and builds Tp and CdOrPrtry as
  // needed. It stores the code and then removes Prtry, so the choice keeps one branch. Entries
  // after the first are never touched.
  if (code == null)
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
   // forString resolves the code against DocumentType6Code, so the argument must be one of that
   // enum's schema strings.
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
  // Proprietary counterpart of setReferredDocumentationType: it writes Prtry into the first
  // entry's CdOrPrtry and removes Cd.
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
  // Returns Nb of the first RfrdDoc only when that entry also has a Tp, so a document with a
  // number but no type yields null.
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
  // Reuses or appends the first RfrdDoc and sets Nb without creating Tp, so
  // getReferredDocumentationNumber reports it only after a type has been set on the same entry.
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
  // Like the number getter, returns RltdDt of the first entry only when that entry has a Tp.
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
  // Sets RltdDt on the first RfrdDoc, appending one when the list is empty; Tp is not created, so
  // the date reads back only once a type exists.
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
  * Copies name, description, charge indicator, additional reasons and source from the schema event
  * into a new PacsEvent; a null input gives null.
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

 /**
  * Builds a detached MPMEvent from a PacsEvent. Name and source are always copied, Description
  * only when non-null, and ChargeIndicator only when true, so a false indicator leaves the element
  * absent instead of written as false. A null event gives null.
  */
 protected MPMEvent createMPMEvent(PacsEvent pacsEvent)
 {
  if (pacsEvent != null)
  {
   MPMEvent mpmEvent = MPMEvent.Factory.newInstance();
   mpmEvent.setName(pacsEvent.getName());
   if (pacsEvent.getDescription() != null)
    mpmEvent.setDescription(pacsEvent.getDescription());
   if (pacsEvent.isChargeIndicator())
    mpmEvent.setChargeIndicator(pacsEvent.isChargeIndicator());
   mpmEvent.setAdtnlrsnArray(getAdditionalReason(pacsEvent));
   mpmEvent.setSource(pacsEvent.getSource());

   return mpmEvent;
  }
  return null;
 }

 /**
  * Turns the event's reason list into a schema array of the same size, in iteration order. Code is
  * always set, and Reason only when Text.isBlank is false for it. A null or empty list gives null,
  * which createMPMEvent then passes to setAdtnlrsnArray.
  */
 protected AdditionalReason[] getAdditionalReason(PacsEvent pacsEvent)
 {
  List<PacsAdditionalReason> additionalReason = pacsEvent.getAdditionalReason();
  if ((additionalReason != null) && (additionalReason.size() > 0))
  {
   Iterator<PacsAdditionalReason> iter = additionalReason.iterator();
   AdditionalReason[] reasonArray = new AdditionalReason[additionalReason.size()];

   // i follows the iterator, filling reasonArray from slot 0 up to the list size minus one.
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
  * Reverse of the array-building overload: each schema reason becomes a PacsAdditionalReason with
  * Code always and Reason only when not blank. No reasons give null rather than an empty list.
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

  // Reads MPMEvnt of the first amendment and converts it; null when the element is absent.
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

  // A non-null event replaces MPMEvnt on the first amendment with a newly built element; a null
  // event removes any existing MPMEvnt, so passing null is how callers clear it.
  MandateAmendment4 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0);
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
  // Appends one VldtnErr per map entry, in the map's iteration order, to the existing VldtnErrs.
  // Earlier errors are kept, so two calls with the same map record each error twice. An empty map
  // still creates VldtnErrs when missing.
  if (validationErrorsMap == null)
   return;

  MandateAmendment4 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0);

  ValidationErrors validationErrors = firstMandate.getVldtnErrs();
  if (validationErrors == null)
   validationErrors = firstMandate.addNewVldtnErrs();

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
  // Collects Code and Description pairs into a new HashMap, so document order is lost and a code
  // occurring twice keeps its later description: entries (C, first) then (C, second) give one
  // mapping from C to second. No errors give null, not an empty map.
  Map<String, String> validationErrorsMap = null;
  MandateAmendment4 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0);
  ValidationErrors validationErrors = firstMandate.getVldtnErrs();
  if (validationErrors != null)
  {
   ValidationError[] validationErrorsArray = validationErrors.getVldtnErrArray();
   if ((validationErrorsArray != null) && (validationErrorsArray.length > 0))
   {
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
  // Searches the amendments in order and, within each, the fields in order, returning the value of
  // the first field whose name equals the argument; null when no field matches.
  if (name == null)
   return null;

  MandateAmendment4[] array = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray();
  String usrDfndFldsStr = null;
  UserDefinedFields usrDfndFlds = null;
  MandateAmendment4 mandate = null;
  UserDefinedField[] userDefinedFieldArray = null;

  // An empty amendment array skips the loop and falls through to the null result.
  for (int i = 0; i < array.length; i++)
  {
   mandate = array[i];
   usrDfndFlds = mandate.getUsrDfndFlds();
   if (usrDfndFlds != null)
   {
    userDefinedFieldArray = usrDfndFlds.getUsrDfndFldArray();
    for (int j = 0; j < userDefinedFieldArray.length; j++)
    {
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
  // Returns Cdtr's toString, which for an XMLBeans object is its XML text; when Mndt or Cdtr is
  // missing it returns the literal on the last line instead of null.
  Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getMndt();
  if (firstMandate != null)
  {
   PartyIdentification43 creditor = firstMandate.getCdtr();
   if (creditor != null)
    return creditor.toString();
  }
  return "";
 }

 /**
  *{@inheritDoc}
  */
 @Override
 public String getUltimateCreditorBlockAsString()
 {
  // Same as getCreditorBlockAsString but for UltmtCdtr, giving that party's XML text or the
  // fallback literal.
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
  // Returns the XML text of the amended mandate's Dbtr, or the fallback literal when Mndt or Dbtr
  // is missing.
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
  // Returns UltmtDbtr's XML text, or the fallback literal when the party or Mndt is absent.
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
  // Performs the same write as setOrgnlFirstCollectionDate: FrstColltnDt on the original mandate's
  // Ocrncs, created when missing.
  if (firstCollectionDate == null)
   return;

  Mandate5 orgnlMndt = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
  if (orgnlMndt != null)
  {
   MandateOccurrences3 mandateOccurences = orgnlMndt.getOcrncs();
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
  // Sets Ccy on the original mandate's ColltnAmt, the element whose value the original collection,
  // first and final amount setters write; the value itself is left untouched.
  if (currency == null)
   return;

  Mandate5 orgnlMndt = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
    .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
  if (orgnlMndt != null)
  {
   ActiveOrHistoricCurrencyAndAmount collAmt = orgnlMndt.getColltnAmt();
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



	@Override
	public void setAmdmntRsnOriginalReason( String reason ) {
		// Writes Cd into the Rsn choice of the first amendment's AmdmntRsn, which is separate from
		// the Rsn of either mandate. AmdmntRsn is never created here, so nothing happens when it
		// is absent.
		if( reason == null )
			return;
		MandateAmendmentReason1 rsnC = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getAmdmntRsn();
		if( rsnC != null )
		{
			MandateReason1Choice reasonChoice = rsnC.getRsn();
			if( reasonChoice == null ){
				reasonChoice = rsnC.addNewRsn();
			}
			reasonChoice.setCd(reason);
		}
	}

	@Override
	public void setAmdmntRsnOriginalReasonPrtry( String reason ) {
		// Writes the Prtry branch of AmdmntRsn.Rsn, creating Rsn but not AmdmntRsn; Cd is not
		// cleared by this call.
		if( reason == null )
			return;
		MandateAmendmentReason1 rsnC = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getAmdmntRsn();
		if( rsnC != null )
		{
			MandateReason1Choice reasonChoice = rsnC.getRsn();
			if( reasonChoice == null ){
				reasonChoice = rsnC.addNewRsn();
			}
			reasonChoice.setPrtry(reason);
		}
	}

	@Override
	public String getAmdmntRsnOriginalReason() {
		// Returns AmdmntRsn.Rsn's Cd only when set; null when AmdmntRsn, Rsn or the Cd branch is
		// missing.
		String reason = null;
		MandateAmendmentReason1 rsnC = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getAmdmntRsn();
		if (rsnC != null) {
			MandateReason1Choice reasonChoice = rsnC.getRsn();
			if (reasonChoice != null && reasonChoice.isSetCd()) {
				reason = reasonChoice.getCd();
			}
		}
		return reason;
	}

	@Override
	public String getAmdmntRsnOriginalReasonPrtry() {
		// Returns AmdmntRsn.Rsn's Prtry only when that branch is set.
		String reason = null;
		MandateAmendmentReason1 rsnC = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getAmdmntRsn();
		if (rsnC != null) {
			MandateReason1Choice reasonChoice = rsnC.getRsn();
			if (reasonChoice != null && reasonChoice.isSetPrtry()) {
				reason = reasonChoice.getPrtry();
			}
		}
		return reason;
	}

	@Override
	public void setOrgnlMndtId( String mandateId ){
		// Sets the OrgnlMndtId branch of the OrgnlMndt choice, creating the choice when needed;
		// getOriginalMandateId returns this value ahead of any MndtId in the Mandate5 branch.
		if( mandateId == null )
			return;
		OriginalMandate3Choice originalMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
				.getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt();
		if( originalMandate == null ){
			originalMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
					.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).addNewOrgnlMndt();
		}
		originalMandate.setOrgnlMndtId(mandateId);
	}

	@Override
	public String getOrgnlMndtId() {
		// Reads OrgnlMndtId directly; the OrgnlMndt choice must exist, and a choice holding only
		// the Mandate5 branch gives null.
		String mandateId = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndtId();
		return mandateId;
	}

	@Override
	public void setOriginalCdtrNm( String nm ){
		// Adds Cdtr to the original Mandate5 when absent and sets its Nm; the Mandate5 must
		// already exist, because it is used without a null check.
		if( nm == null )
			return;
		Mandate5 orgnlMndt =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		PartyIdentification43 cdtr = orgnlMndt.getCdtr();
		if( cdtr == null )
			cdtr = orgnlMndt.addNewCdtr();
		cdtr.setNm(nm);
	}

	@Override
	public String getOriginalCdtrNm() {
		// Reads Nm of the original mandate's Cdtr, null when Cdtr is absent; the OrgnlMndt choice
		// and its Mandate5 must exist.
		String nm = null;
		PartyIdentification43 orgnlMndt =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt().getCdtr();
		if( orgnlMndt != null )
			nm = orgnlMndt.getNm();
		return nm;
	}

	@Override
	public String getOriginalCdtrCtryOfRes() {
		// Reads CtryOfRes of the original mandate's Cdtr; null when Cdtr is missing.
		String field = null;
		PartyIdentification43 cdtr =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt().getCdtr();
		if( cdtr != null )
		{
			field = cdtr.getCtryOfRes();
		}
		return field;
	}

	@Override
	public void setOriginalCdtrCtryOfRes( String field ){
		// Has no null guard, so a null argument is passed on to setCtryOfRes. The value is written
		// only when Cdtr already exists, since Cdtr is not created here.
		PartyIdentification43 cdtr =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt().getCdtr();
		if( cdtr != null )
		{
			cdtr.setCtryOfRes(field);
		}
	}

	@Override
	public ContactDetail getOriginalCdtrCtctDtls(){
		// Uses the schema-to-helper setContactDetails overload, which copies only non-null fields
		// into the new ContactDetail, leaving the others as a new ContactDetail starts.
		ContactDetail contactDetails = null;
		MandateAmendment4 amendment = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
		if (amendment != null) {
			amendment.getOrgnlMndt().getOrgnlMndt();
			PartyIdentification43 cdtr = amendment.getOrgnlMndt().getOrgnlMndt().getCdtr();
			if (cdtr != null) {
				ContactDetails2 schemaContactDetails = cdtr.getCtctDtls();
				if (schemaContactDetails != null) {
					contactDetails = new ContactDetail();
					setContactDetails(schemaContactDetails, contactDetails);
				}
			}
		}
		return contactDetails;
	}

	@Override
	public void setOriginalCdtrCtctDtls( ContactDetail contactDetails ){
		// Creates Cdtr and CtctDtls on the original mandate when missing and copies all seven
		// fields, nulls included; the argument must be non-null, since it is read without a check.
		MandateAmendment4 amendment = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
		if (amendment != null) {
			Mandate5 mandate = amendment.getOrgnlMndt().getOrgnlMndt();
			PartyIdentification43 cdtr = amendment.getOrgnlMndt().getOrgnlMndt().getCdtr();
			if (cdtr == null)
				cdtr = mandate.addNewCdtr();
			ContactDetails2 schemaContactDetails = cdtr.getCtctDtls();
			if (schemaContactDetails == null)
				schemaContactDetails = cdtr.addNewCtctDtls();
			schemaContactDetails.setNmPrfx(NamePrefix1Code.Enum.forString(contactDetails.getNamePrefix()));
			schemaContactDetails.setNm(contactDetails.getName());
			schemaContactDetails.setPhneNb(contactDetails.getPhoneNumber());
			schemaContactDetails.setMobNb(contactDetails.getMobileNumber());
			schemaContactDetails.setFaxNb(contactDetails.getFaxNumber());
			schemaContactDetails.setEmailAdr(contactDetails.getEmailAddress());
			schemaContactDetails.setOthr(contactDetails.getOther());
		}
	}

	@Override
	public PostalAddress getOriginalCdtrPstlAdr(){
		// Converts the original mandate's Cdtr.PstlAdr inline, field for field like
		// getPostalAddress, converting AdrTp only when present.
		PostalAddress postalAddress = null;
		MandateAmendment4 amendment = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
		if (amendment != null) {
			PartyIdentification43 cdtr = amendment.getOrgnlMndt().getOrgnlMndt().getCdtr();
			if (cdtr != null) {
				PostalAddress6 schemaPostalAddress = cdtr.getPstlAdr();
				if (schemaPostalAddress != null) {
					postalAddress = new PostalAddress();
					if (schemaPostalAddress.getAdrTp() != null) {
						postalAddress.setAddressType(schemaPostalAddress.getAdrTp().toString());
					}
					postalAddress.setDepartment(schemaPostalAddress.getDept());
					postalAddress.setSubDepartment(schemaPostalAddress.getSubDept());
					postalAddress.setStreetName(schemaPostalAddress.getStrtNm());
					postalAddress.setBuildingNumber(schemaPostalAddress.getBldgNb());
					postalAddress.setPostalCode(schemaPostalAddress.getPstCd());
					postalAddress.setTownName(schemaPostalAddress.getTwnNm());
					postalAddress.setCountrySubDivision(schemaPostalAddress.getCtrySubDvsn());
					postalAddress.setCountry(schemaPostalAddress.getCtry());
					postalAddress.setAddressLineArray(schemaPostalAddress.getAdrLineArray());
				}
			}
		}
		return postalAddress;
	}

	@Override
	public void setOriginalCdtrPstlAdr( PostalAddress postalAddress ){

		// Creates Cdtr and PstlAdr on the original mandate when needed and applies
		// setPostalAddress, so only non-null parts overwrite stored ones; the argument must be
		// non-null.
		MandateAmendment4 amendment = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
		if (amendment != null) {
			PartyIdentification43 cdtr = amendment.getOrgnlMndt().getOrgnlMndt().getCdtr();
			Mandate5 firstMandate = amendment.getOrgnlMndt().getOrgnlMndt();

			if (cdtr == null)
				cdtr = firstMandate.addNewCdtr();
			PostalAddress6 schemaPostalAddress = cdtr.getPstlAdr();
			if (schemaPostalAddress == null)
				schemaPostalAddress = cdtr.addNewPstlAdr();
			setPostalAddress(postalAddress, schemaPostalAddress);
		}
	}

	@Override
	public void setOriginalCreditorAgentName( String name ){
		// Sets Nm on the original mandate's CdtrAgt.FinInstnId, creating the agent and FinInstnId
		// when missing.
		if( name == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			BranchAndFinancialInstitutionIdentification5 creditorAgent =
			firstMandate.getCdtrAgt();
			if( creditorAgent == null )
				creditorAgent = firstMandate.addNewCdtrAgt();
			FinancialInstitutionIdentification8 finInstn =
			creditorAgent.getFinInstnId();
			if( finInstn == null )
				finInstn = creditorAgent.addNewFinInstnId();
			finInstn.setNm(name);
		}
	}

	@Override
	public void setOriginalCreditorAgentBIC( String BIC ){
		// Writes BICFI on the original mandate's creditor agent, creating CdtrAgt and FinInstnId
		// when absent.
		if( BIC == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			BranchAndFinancialInstitutionIdentification5 creditorAgent =
			firstMandate.getCdtrAgt();
			if( creditorAgent == null )
				creditorAgent = firstMandate.addNewCdtrAgt();
			FinancialInstitutionIdentification8 finInstn =
			creditorAgent.getFinInstnId();
			if( finInstn == null )
				finInstn = creditorAgent.addNewFinInstnId();
			finInstn.setBICFI(BIC);
		}
	}

	@Override
	public String getOriginalCreditorAgentBIC() {
		// Reads BICFI of the original creditor agent; null when the Mandate5, CdtrAgt or
		// FinInstnId is missing.
		String bic = null;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			BranchAndFinancialInstitutionIdentification5 creditorAgent =
			firstMandate.getCdtrAgt();
			if( creditorAgent != null )
			{
				FinancialInstitutionIdentification8 finInstn =
				creditorAgent.getFinInstnId();
				if( finInstn != null )
				{
					bic = finInstn.getBICFI();
				}
			}
		}
		return bic;
	}

	@Override
	public void setOriginalCreditorAgentClearingSystemMemberId( ClearingSystemMemberId memberId ){
		// Creates the original mandate's CdtrAgt and FinInstnId when needed and stores the member
		// id through setClearingSystemMemberId.
		if( memberId == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			BranchAndFinancialInstitutionIdentification5 creditorAgent =
			firstMandate.getCdtrAgt();
			if( creditorAgent == null )
				creditorAgent = firstMandate.addNewCdtrAgt();
			FinancialInstitutionIdentification8 finInst =
			creditorAgent.getFinInstnId();
			if( finInst == null )
				finInst = creditorAgent.addNewFinInstnId();
			setClearingSystemMemberId(memberId,finInst);
		}
	}

	@Override
	public void setOriginalCreditorAgentOthr( GenericId othr ) {
		// Fills the single Othr of the original creditor agent's FinInstnId, creating the agent
		// levels first.
		if( othr == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			BranchAndFinancialInstitutionIdentification5 creditorAgent =
			firstMandate.getCdtrAgt();
			if( creditorAgent == null )
				creditorAgent = firstMandate.addNewCdtrAgt();
			FinancialInstitutionIdentification8 financialInst =
			creditorAgent.getFinInstnId();
			if( financialInst == null )
				financialInst = creditorAgent.addNewFinInstnId();
			setGenericId(othr,financialInst);
		}
	}

	@Override
	public void setOriginalCreditorAgentBranchId( BranchData data ){
		// Creates the original CdtrAgt when missing and fills BrnchId via setBranchData.
		if( data == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			BranchAndFinancialInstitutionIdentification5 creditorAgent =
			firstMandate.getCdtrAgt();
			if( creditorAgent == null )
				creditorAgent = firstMandate.addNewCdtrAgt();
			setBranchData(data,creditorAgent);
		}
	}

	@Override
	public void setOriginalCreditorPrvtIdDtAndPlcOfBirth( BirthDateAndPlace birth ){
		// Adds Cdtr to the original mandate when absent and stores the birth data, which switches
		// Cdtr.Id to PrvtId and removes any OrgId.
		if (birth == null) return;
		Mandate5 originalMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if (originalMandate != null) {
			PartyIdentification43 creditor = originalMandate.getCdtr();
			if (creditor == null) creditor = originalMandate.addNewCdtr();
			setPartyIdDtAndPlcOfBirth(creditor,birth);
		}
	}

	@Override
	public void setOriginalCreditorAccountOthr( GenericId othr ){
		// Creates CdtrAcct and its Id before calling setGenericId, so unlike setDebtorAccountOthr
		// the Othr is written even on a fresh account, and any IBAN is removed.
		if (othr == null) return;
		Mandate5 originalMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if (originalMandate != null) {
			CashAccount24 creditor = originalMandate.getCdtrAcct();
			if (creditor == null) creditor = originalMandate.addNewCdtrAcct();
			AccountIdentification4Choice id = creditor.getId();
			if (id == null) id = creditor.addNewId();
			setGenericId(othr,id);
		}
	}

	@Override
	public void setOriginalCreditorAccountType( String code ){
		// Writes Cd of the original CdtrAcct.Tp, creating the account and Tp when absent.
		if( code == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			CashAccount24 creditorAccount =
			firstMandate.getCdtrAcct();
			if( creditorAccount == null )
				creditorAccount = firstMandate.addNewCdtrAcct();
			CashAccountType2Choice type = creditorAccount.getTp();
			if( type == null )
				type = creditorAccount.addNewTp();
			type.setCd(code);
		}
	}

	@Override
	public void setOriginalCreditorAccountTypePrtry( String prtry ){
		// Writes Prtry of the original CdtrAcct.Tp, creating the levels when missing, and then
		// removes Cd as the existing comment notes.
		if( prtry == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			CashAccount24 creditorAccount =
			firstMandate.getCdtrAcct();
			if( creditorAccount == null )
				creditorAccount = firstMandate.addNewCdtrAcct();
			CashAccountType2Choice type = creditorAccount.getTp();
			if( type == null )
				type = creditorAccount.addNewTp();
			type.setPrtry(prtry);
			// code and proprietary are alternatives of the same choice
			if (type.isSetCd())
			 	type.unsetCd();
		}
	}

	@Override
	public void setOriginalCreditorAccountCurrency( String ccy ){
		// Sets Ccy of the original mandate's CdtrAcct, adding the account when absent.
		if( ccy == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			CashAccount24 creditorAccount =
			firstMandate.getCdtrAcct();
			if( creditorAccount == null )
				creditorAccount = firstMandate.addNewCdtrAcct();
			creditorAccount.setCcy(ccy);
		}
	}

	@Override
	public void setOriginalCreditorAccountName( String name ){
		// Sets Nm on the original CdtrAcct, adding the account when absent.
		if( name == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			CashAccount24 creditorAccount =
			firstMandate.getCdtrAcct();
			if( creditorAccount == null )
				creditorAccount = firstMandate.addNewCdtrAcct();
			creditorAccount.setNm(name);
		}
	}

	@Override
	public void setOriginalCreditorAccountIBAN( String creditorAccIBAN ){
		// Writes the IBAN branch of the original CdtrAcct.Id, creating the account and Id when
		// needed.
		if( creditorAccIBAN == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			CashAccount24 creditorAccount =
			firstMandate.getCdtrAcct();
			if( creditorAccount == null )
				creditorAccount = firstMandate.addNewCdtrAcct();
			AccountIdentification4Choice id =
			creditorAccount.getId();
			if( id == null )
				id = creditorAccount.addNewId();
			id.setIBAN(creditorAccIBAN);
		}
	}



    @Override
    public void setOriginalDebtorAgentBIC(final String BIC) {
        // Writes BICFI on the original mandate's DbtrAgt.FinInstnId, creating both levels when
        // missing.
        if (BIC == null) {
            return;
        }
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtrAgent = firstMandate.getDbtrAgt();
            if (debtrAgent == null) {
                debtrAgent = firstMandate.addNewDbtrAgt();
            }
            FinancialInstitutionIdentification8 finInstn = debtrAgent.getFinInstnId();
            if (finInstn == null) {
                finInstn = debtrAgent.addNewFinInstnId();
            }
            finInstn.setBICFI(BIC);
        }
    }

    @Override
    public void setOriginalDebtorAgentBranchId(final BranchData data) {
        // Creates the original DbtrAgt when missing and fills its BrnchId through setBranchData.
        if (data == null) {
            return;
        }

        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
            if (debtorAgent == null) {
                debtorAgent = firstMandate.addNewDbtrAgt();
            }
            setBranchData(data, debtorAgent);
        }
    }

    @Override
    public String getOriginalDebtorAgentBIC() {
        // Reads BICFI of the original debtor agent; null when any level from the Mandate5 down is
        // missing.
        String bic = null;
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            final BranchAndFinancialInstitutionIdentification5 dbtrAgent = firstMandate.getDbtrAgt();
            if (dbtrAgent != null) {
                final FinancialInstitutionIdentification8 finInstn = dbtrAgent.getFinInstnId();
                if (finInstn != null) {
                    bic = finInstn.getBICFI();
                }
            }
        }
        return bic;
    }

    @Override
    public void setOriginalDebtorAgentOthr(final GenericId othr) {
        // Fills the single Othr of the original debtor agent's FinInstnId, creating DbtrAgt and
        // FinInstnId first.
        if (othr == null) {
            return;
        }
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
            if (debtorAgent == null) {
                debtorAgent = firstMandate.addNewDbtrAgt();
            }
            FinancialInstitutionIdentification8 financialInst = debtorAgent.getFinInstnId();
            if (financialInst == null) {
                financialInst = debtorAgent.addNewFinInstnId();
            }
            setGenericId(othr, financialInst);
        }
    }

    @Override
    public void setOriginalDebtorAgentClearingSystemMemberId(final ClearingSystemMemberId memberId) {
        // Creates the original DbtrAgt and FinInstnId when needed and stores MmbId and one
        // ClrSysId branch.
        if (memberId == null) {
            return;
        }
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
            if (debtorAgent == null) {
                debtorAgent = firstMandate.addNewDbtrAgt();
            }
            FinancialInstitutionIdentification8 finInst = debtorAgent.getFinInstnId();
            if (finInst == null) {
                finInst = debtorAgent.addNewFinInstnId();
            }
            setClearingSystemMemberId(memberId, finInst);
        }
    }

    @Override
    public void setOriginalDbtrCtryOfRes(final String field) {
        // No null guard: a null argument reaches setCtryOfRes. The value is stored only when the
        // original Dbtr already exists, because Dbtr is not created.
        final PartyIdentification43 dbtr =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt().getDbtr();
        if (dbtr != null) {
            dbtr.setCtryOfRes(field);
        }
    }

    @Override
    public String getOriginalDbtrCtryOfRes() {
        // Reads CtryOfRes of the original mandate's Dbtr, null when Dbtr is missing.
        String field = null;
        final PartyIdentification43 dbtr =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt().getDbtr();
        if (dbtr != null) {
            field = dbtr.getCtryOfRes();
        }
        return field;
    }

    @Override
    public void setOriginalDbtrNm(final String nm) {
        // Adds Dbtr to the original Mandate5 when missing and sets its Nm; the Mandate5 must
        // exist, since it is not null-checked.
        if (nm == null) {
            return;
        }

        final Mandate5 orgnlMndt =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        PartyIdentification43 dbtr = orgnlMndt.getDbtr();
        if (dbtr == null) {
            dbtr = orgnlMndt.addNewDbtr();
        }
        dbtr.setNm(nm);
    }

    @Override
    public String getOriginalDbtrNm() {
        // Reads Nm from the original mandate's Dbtr; null when Dbtr is absent.
        String nm = null;
        final PartyIdentification43 orgnlMndt =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt().getDbtr();
        if (orgnlMndt != null) {
            nm = orgnlMndt.getNm();
        }
        return nm;
    }

    @Override
    public void setOriginalDbtrCtctDtls(final ContactDetail contactDetails) {
        // Creates Dbtr and CtctDtls on the original mandate when missing and copies all seven
        // fields, nulls included; the closing setCtctDtls stores the element on Dbtr again.
        if (contactDetails == null) {
            return;
        }
        final Mandate5 orgnMndt =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();

        if (orgnMndt != null) {
            PartyIdentification43 dbtr = orgnMndt.getDbtr();
            if (dbtr == null) {
                dbtr = orgnMndt.addNewDbtr();
            }
            ContactDetails2 schemaContactDetails = dbtr.getCtctDtls();
            if (schemaContactDetails == null) {
                schemaContactDetails = dbtr.addNewCtctDtls();
            }

            schemaContactDetails.setNmPrfx(NamePrefix1Code.Enum.forString(contactDetails.getNamePrefix()));
            schemaContactDetails.setNm(contactDetails.getName());
            schemaContactDetails.setPhneNb(contactDetails.getPhoneNumber());
            schemaContactDetails.setMobNb(contactDetails.getMobileNumber());
            schemaContactDetails.setFaxNb(contactDetails.getFaxNumber());
            schemaContactDetails.setEmailAdr(contactDetails.getEmailAddress());
            schemaContactDetails.setOthr(contactDetails.getOther());
            dbtr.setCtctDtls(schemaContactDetails);
        }
    }

    @Override
    public ContactDetail getOriginalDbtrCtctDtls() {
        // Builds a ContactDetail from the original Dbtr.CtctDtls, converting NmPrfx only when
        // present and copying the other six fields as they are.
        ContactDetail contactDetails = null;
        final MandateAmendment4 amendment =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0);
        if (amendment != null) {
            amendment.getOrgnlMndt().getOrgnlMndt();
            final PartyIdentification43 dbtr = amendment.getOrgnlMndt().getOrgnlMndt().getDbtr();
            if (dbtr != null) {
                final ContactDetails2 schemaContactDetails = dbtr.getCtctDtls();
                if (schemaContactDetails != null) {
                    contactDetails = new ContactDetail();
                    if (schemaContactDetails.getNmPrfx() != null) {
                        contactDetails.setNamePrefix(schemaContactDetails.getNmPrfx().toString());
                    }
                    contactDetails.setName(schemaContactDetails.getNm());
                    contactDetails.setPhoneNumber(schemaContactDetails.getPhneNb());
                    contactDetails.setMobileNumber(schemaContactDetails.getMobNb());
                    contactDetails.setFaxNumber(schemaContactDetails.getFaxNb());
                    contactDetails.setEmailAddress(schemaContactDetails.getEmailAdr());
                    contactDetails.setOther(schemaContactDetails.getOthr());
                }
            }
        }
        return contactDetails;
    }

    @Override
    public PostalAddress getOriginalDbtrPstlAdr() {
        // Converts the original Dbtr.PstlAdr inline, converting AdrTp only when present.
        PostalAddress postalAddress = null;
        final MandateAmendment4 amendment =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0);
        if (amendment != null) {
            final PartyIdentification43 dbtr = amendment.getOrgnlMndt().getOrgnlMndt().getDbtr();
            if (dbtr != null) {
                final PostalAddress6 schemaPostalAddress = dbtr.getPstlAdr();
                if (schemaPostalAddress != null) {
                    postalAddress = new PostalAddress();

                    if (schemaPostalAddress.getAdrTp() != null) {
                        postalAddress.setAddressType(schemaPostalAddress.getAdrTp().toString());
                    }
                    postalAddress.setDepartment(schemaPostalAddress.getDept());
                    postalAddress.setSubDepartment(schemaPostalAddress.getSubDept());
                    postalAddress.setStreetName(schemaPostalAddress.getStrtNm());
                    postalAddress.setBuildingNumber(schemaPostalAddress.getBldgNb());
                    postalAddress.setPostalCode(schemaPostalAddress.getPstCd());
                    postalAddress.setTownName(schemaPostalAddress.getTwnNm());
                    postalAddress.setCountrySubDivision(schemaPostalAddress.getCtrySubDvsn());
                    postalAddress.setCountry(schemaPostalAddress.getCtry());
                    postalAddress.setAddressLineArray(schemaPostalAddress.getAdrLineArray());
                }
            }
        }
        return postalAddress;
    }

    @Override
    public void setOriginalDbtrPstlAdr(final PostalAddress postalAddress) {
        // Requires the original mandate's Dbtr to exist, because Dbtr is not created. AdrTp is
        // written only when the helper gives a type, while the other nine parts are set even when
        // null.
        if (postalAddress == null) {
            return;
        }
        final MandateAmendment4 amendment =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0);
        if (amendment != null) {
            final PartyIdentification43 dbtr = amendment.getOrgnlMndt().getOrgnlMndt().getDbtr();
            if (dbtr != null) {
                PostalAddress6 schemaPostalAddress = dbtr.getPstlAdr();
                if (schemaPostalAddress == null) {
                    schemaPostalAddress = dbtr.addNewPstlAdr();
                }

                if (postalAddress.getAddressType() != null) {
                    schemaPostalAddress.setAdrTp(AddressType2Code.Enum.forString(postalAddress.getAddressType()));
                }
                schemaPostalAddress.setDept(postalAddress.getDepartment());
                schemaPostalAddress.setSubDept(postalAddress.getSubDepartment());
                schemaPostalAddress.setStrtNm(postalAddress.getStreetName());
                schemaPostalAddress.setBldgNb(postalAddress.getBuildingNumber());
                schemaPostalAddress.setPstCd(postalAddress.getPostalCode());
                schemaPostalAddress.setTwnNm(postalAddress.getTownName());
                schemaPostalAddress.setCtrySubDvsn(postalAddress.getCountrySubDivision());
                schemaPostalAddress.setCtry(postalAddress.getCountry());
                schemaPostalAddress.setAdrLineArray(postalAddress.getAddressLineArray());

                dbtr.setPstlAdr(schemaPostalAddress);
            }
        }
    }

    @Override
    public void setOriginalDebtorOrgIdOthrArray(final GenericId[] othr) {
        // Creates the original Dbtr when absent, then replaces its OrgId Othr list and removes
        // PrvtId for a non-empty array.
        if (othr == null) {
            return;
        }
        final Mandate5 originalMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (originalMandate != null) {
            PartyIdentification43 debtor = originalMandate.getDbtr();
            if (debtor == null) {
                debtor = originalMandate.addNewDbtr();
            }
            setGenericOrgIdArray(othr, debtor);
        }
    }

    @Override
    public void setServiceLevelPrtry(final String prtry) {
        // Writes the Prtry branch of the amended mandate's Tp.SvcLvl, creating Tp and SvcLvl when
        // missing.
        if (prtry == null) {
            return;
        }
        final Mandate6 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            MandateTypeInformation1 type = firstMandate.getTp();
            if (type == null) {
                type = firstMandate.addNewTp();
            }
            ServiceLevel8Choice serviceLevel = type.getSvcLvl();
            if (serviceLevel == null) {
                serviceLevel = type.addNewSvcLvl();
            }
            serviceLevel.setPrtry(prtry);
        }
    }

    @Override
    public String getOriginalDebtorBIC() {
        // Returns AnyBIC of the original Dbtr's OrgId branch as soon as it is found; null when any
        // level is missing.
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            final PartyIdentification43 originalDebtor = firstMandate.getDbtr();
            if (originalDebtor != null) {
                final Party11Choice id = originalDebtor.getId();
                if (id != null) {
                    final OrganisationIdentification8 orgId = id.getOrgId();
                    if (orgId != null) {
                        return orgId.getAnyBIC();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void setOriginalDebtorBIC(final String anyBIC) {
        // Writes AnyBIC only when the original Dbtr already exists, since Dbtr is not created
        // here; Id and OrgId are added as needed.
        if (anyBIC == null) {
            return;
        }

        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            final PartyIdentification43 originalDebtor = firstMandate.getDbtr();
            if (originalDebtor != null) {
                Party11Choice id = originalDebtor.getId();
                if (id == null) {
                    id = originalDebtor.addNewId();
                }
                OrganisationIdentification8 orgId = id.getOrgId();
                if (orgId == null) {
                    orgId = id.addNewOrgId();
                }
                orgId.setAnyBIC(anyBIC);
                // an organisation id replaces any private id
                if (id.isSetPrvtId()) {
                    id.unsetPrvtId();
                }
            }
        }
    }

    @Override
    public void setOriginalDebtorPrvtIdOthrArray(final GenericId[] othr) {
        if (othr == null) {
            return;
        }

        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            setGenericPrvtIdArray(othr, debtor);
        }
    }

    @Override
    public void setOriginalDebtorAccountName(final String name) {
        // Sets Nm on the original mandate's DbtrAcct, adding the account when missing.
        if (name == null) {
            return;
        }
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount == null) {
                debtorAccount = firstMandate.addNewDbtrAcct();
            }

            debtorAccount.setNm(name);
        }
    }

    @Override
    public void setOriginalDebtorAccountCurrency(final String ccy) {
        // Sets Ccy of the original DbtrAcct, adding the account when absent.
        if (ccy == null) {
            return;
        }
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount == null) {
                debtorAccount = firstMandate.addNewDbtrAcct();
            }

            debtorAccount.setCcy(ccy);
        }
    }

    @Override
    public void setOriginalDebtorAccountOthr(final GenericId othr) {
        // Creates the original DbtrAcct and its Id before setGenericId, so Othr is always written
        // and any IBAN is removed.
        if (othr == null) {
            return;
        }
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            CashAccount24 debtor = firstMandate.getDbtrAcct();
            if (debtor == null) {
                debtor = firstMandate.addNewDbtrAcct();
            }
            AccountIdentification4Choice id = debtor.getId();
            if (id == null) {
                id = debtor.addNewId();
            }
            setGenericId(othr, id);
        }
    }

    @Override
    public void setOriginalDebtorAccountTypePrtry(final String prtry) {
        // Writes Prtry of the original DbtrAcct.Tp, creating the account and Tp when absent.
        if (prtry == null) {
            return;
        }
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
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
        }
    }

    @Override
    public void setOriginalDebtorAccountType(final String code) {
        // Writes Cd of the original DbtrAcct.Tp, creating the levels when missing.
        if (code == null) {
            return;
        }
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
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
        }
    }

    @Override
    public void setOriginalDebtorAccountIBAN(final String creditorAccIBAN) {
        // Writes the IBAN branch of the original DbtrAcct.Id, creating the account and Id when
        // needed, despite the parameter's name.
        if (creditorAccIBAN == null) {
            return;
        }
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount == null) {
                debtorAccount = firstMandate.addNewDbtrAcct();
            }
            AccountIdentification4Choice id = debtorAccount.getId();
            if (id == null) {
                id = debtorAccount.addNewId();
            }
            id.setIBAN(creditorAccIBAN);
        }
    }


    /**
     *
     * Sets the original debtor's birth date and birth place in the
     * original mandate's debtor of the first underlying amendment.
     *
     * @param originalDebtorBirthDtAndPlcOfBirth the birth date and
     * birth place of the original debtor.
     *
     * @see BirthDateAndPlace
     */
    @Override
    public void setOriginalDebtorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace originalDebtorBirthDtAndPlcOfBirth)
    {
        // Storing the birth data switches the original Dbtr's Id to PrvtId and removes OrgId, so a
        // BIC set earlier with setOriginalDebtorBIC is lost.
        if (originalDebtorBirthDtAndPlcOfBirth == null)
        {
            return;
        }

        Mandate5 originalMandate =
            ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0)
            .getOrgnlMndt().getOrgnlMndt();

        if (originalMandate != null)
        { // Make sure we pick up existing instances.
            PartyIdentification43 originalMandateDebtor =
                originalMandate.getDbtr();
            if (originalMandateDebtor == null)
            {
                originalMandateDebtor = originalMandate.addNewDbtr();
            }
            setPartyIdDtAndPlcOfBirth(
                originalMandateDebtor,
                originalDebtorBirthDtAndPlcOfBirth);
        }
    }
   /**
     * Gets referred documentation of the underlying amendment's mandate.
     *
     * @return an array of <code>ReferredDocumentation</code>.
     *
     * @see ReferredDocumentation
     */
    @Override
    public ReferredDocumentation[] getReferredDocumentationArray()
    {
        // Converts every RfrdDoc entry, not only the first, into a helper in document order; an
        // empty list gives null rather than an empty array.
        ReferredDocumentation[] referredDocArray = null;

        Mandate6 firstMandate =
            ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0)
            .getMndt();

        if (firstMandate != null)
        {
            ReferredDocumentInformation6[] rfrdDocArray =
                firstMandate.getRfrdDocArray();

            if ((rfrdDocArray == null) || (rfrdDocArray.length < 1))
            {
                return null;
            }

            referredDocArray = new ReferredDocumentation[rfrdDocArray.length];
            for (int i = 0; i < rfrdDocArray.length; i++)
            {
                referredDocArray[i] =
                    getReferredDocumentation(rfrdDocArray[i]);
            }
        }
        return referredDocArray;
    }

    private ReferredDocumentation getReferredDocumentation(
        ReferredDocumentInformation6 schemaReferredDoc)
    {
        // Cd is preferred over Prtry when the type is read, and Issr is copied only when Tp
        // exists; Nb and RltdDt are copied every time.
        if (schemaReferredDoc == null)
        {
            return null;
        }

        ReferredDocumentation newReferredDoc =
            new ReferredDocumentation();

        ReferredDocumentType4 docType = schemaReferredDoc.getTp();
        if (docType != null)
        {
            ReferredDocumentType3Choice choice = docType.getCdOrPrtry();
            if (choice != null)
            {
                if (choice.getCd() != null)
                {
                    newReferredDoc.setTypeCode(choice.getCd().toString());
                }
                else if (choice.getPrtry() != null)
                {
                    newReferredDoc.setTypeProprietary(choice.getPrtry());
                }
            }
            newReferredDoc.setIssuer(docType.getIssr());
        }

        newReferredDoc.setNumber(schemaReferredDoc.getNb());
        newReferredDoc.setRelatedDate(schemaReferredDoc.getRltdDt());

        return newReferredDoc;
    }

    /**
     *
     * Sets the referred documentation of the underlying amendment's
     * mandate.
     *
     * @param referredDocumentationArray the array of
     * <code>ReferredDocumentation</code> to be set.
     *
     * @see ReferredDocumentation
     */
    @Override
    public void setReferredDocumentationArray(
        ReferredDocumentation[] referredDocumentationArray)
    {
        // Each helper becomes a new RfrdDoc appended through addNewRfrdDoc, and setRfrdDocArray
        // then replaces the whole list with the built array. The result holds one entry per helper
        // in input order, and entries present before the call are gone. An empty array changes
        // nothing.
        if (referredDocumentationArray == null)
        {
            return;
        }

        Mandate6 firstMandate =
            ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0)
            .getMndt();
        if ((firstMandate != null) && (referredDocumentationArray.length > 0))
        {
            ReferredDocumentInformation6[] rfrdDocArray =
                new ReferredDocumentInformation6[
                    referredDocumentationArray.length];

            for (int i = 0; i < referredDocumentationArray.length; i++)
            {
                rfrdDocArray[i] =
                    getReferredDocumentation(
                            referredDocumentationArray[i], firstMandate);
            }

            firstMandate.setRfrdDocArray(rfrdDocArray);
        }
    }

    private ReferredDocumentInformation6 getReferredDocumentation(
        ReferredDocumentation referredDoc, Mandate6 mandate)
    {
        // A type code wins over a proprietary type. Tp, and with it the issuer, is created only
        // when one of them is given, so a helper with an issuer but no type stores no issuer.
        if ((referredDoc != null) && (mandate != null))
        {
            ReferredDocumentInformation6 newRfrdDoc = mandate.addNewRfrdDoc();

            ReferredDocumentType4 docType = null;

            ReferredDocumentType3Choice choice = null;

            if (referredDoc.getTypeCode() != null)
            {
                docType = newRfrdDoc.addNewTp();
                choice = docType.addNewCdOrPrtry();
                choice.setCd(
                    DocumentType6Code.Enum.forString(
                        referredDoc.getTypeCode()));
                if (referredDoc.getIssuer() != null)
                {
                    docType.setIssr(referredDoc.getIssuer());
                }
            }
            else if (referredDoc.getTypeProprietary() != null)
            {
                docType = newRfrdDoc.addNewTp();
                choice =  docType.addNewCdOrPrtry();
                choice.setPrtry(referredDoc.getTypeProprietary());
                if (referredDoc.getIssuer() != null)
                {
                    docType.setIssr(referredDoc.getIssuer());
                }
            }

            newRfrdDoc.setNb(referredDoc.getNumber());
            newRfrdDoc.setRltdDt(referredDoc.getRelatedDate());

            return newRfrdDoc;
        }

        return null;
    }

    /**
     *
     * Gets the referred documentation type issuer for an underlying
     * amendment's mandate.
     *
     * @return the underlying amendment's mandate's referred documentation
     * type's issuer.
     */
    @Override
    public String getReferredDocumentationTypeIssuer()
    {
        // Reads Issr from the first RfrdDoc's Tp; null when the list is empty or the first entry
        // has no Tp.
        String issuer = null;

        Mandate6 firstMandate =
            ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0)
            .getMndt();

        if (firstMandate != null)
        {
            ReferredDocumentInformation6[] rfrdDocArray =
                firstMandate.getRfrdDocArray();

            if ((rfrdDocArray == null) || (rfrdDocArray.length < 1))
            {
                return null;
            }

            if (rfrdDocArray[0].getTp() != null)
            {
                issuer = rfrdDocArray[0].getTp().getIssr();
            }
        }
        return issuer;
    }

    /**
     *
     * Sets the underlying amendment's mandate's referred documentation type
     * issuer.
     *
     * @param referredDocumentationTypeIssuer the issuer to set on the type
     * of the first referred document.
     */
    @Override
    public void setReferredDocumentationTypeIssuer(
        String referredDocumentationTypeIssuer)
    {
        // Only updates a first entry that already has Tp; with no RfrdDoc or no Tp the issuer is
        // dropped, so a type must be set before the issuer.
        if (referredDocumentationTypeIssuer == null)
        {
            return;
        }

        Mandate6 firstMandate =
            ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0)
            .getMndt();

        if (firstMandate != null)
        {
            ReferredDocumentInformation6[] rfrdDocArray =
                firstMandate.getRfrdDocArray();

            if ((rfrdDocArray == null) || (rfrdDocArray.length < 1))
            {
                return;
            }

            if (rfrdDocArray[0].getTp() != null)
            {
                rfrdDocArray[0].getTp().setIssr(
                    referredDocumentationTypeIssuer);
            }
        }
    }

    /**
     * Helper method that sets the contact details of a schema contact based
     * on a helper contact.
     *
     * @param srcContactDetails the source helper <code>ContactDetail</code>.
     * @param schemaContactDetails the schema
     * <code>ContactDetails2</code>.
     *
     * @see ContactDetail
     * @see ContactDetails2
     */
    private void setContactDetails(
        ContactDetail srcContactDetails,
        ContactDetails2 schemaContactDetails)
    {
        // Copies only non-null helper fields, so schema values not provided by the helper stay as
        // they were; NmPrfx goes through forString.
        if ((srcContactDetails == null) || (schemaContactDetails == null))
        {
            return;
        }

        if (srcContactDetails.getNamePrefix() != null)
        {
            schemaContactDetails.setNmPrfx(
                NamePrefix1Code.Enum.forString(
                        srcContactDetails.getNamePrefix()));
        }
        if (srcContactDetails.getName() != null)
        {
            schemaContactDetails.setNm(srcContactDetails.getName());
        }
        if (srcContactDetails.getPhoneNumber() != null)
        {
            schemaContactDetails.setPhneNb(srcContactDetails.getPhoneNumber());
        }
        if (srcContactDetails.getMobileNumber() != null)
        {
            schemaContactDetails.setMobNb(srcContactDetails.getMobileNumber());
        }
        if (srcContactDetails.getFaxNumber() != null)
        {
            schemaContactDetails.setFaxNb(srcContactDetails.getFaxNumber());
        }
        if (srcContactDetails.getEmailAddress() != null)
        {
            schemaContactDetails.setEmailAdr(
                srcContactDetails.getEmailAddress());
        }
        if (srcContactDetails.getOther() != null)
        {
            schemaContactDetails.setOthr(srcContactDetails.getOther());
        }

    }

    /**
     * Helper method that sets a helper contact based on a schema contact.
     *
     * @param schemaContactDetails the schema
     * <code>ContactDetails2</code>.
     * @param targetContactDetails the target helper
     * <code>ContactDetail</code>.
     *
     * @see ContactDetail
     * @see ContactDetails2
     */
    private void setContactDetails(
        ContactDetails2 schemaContactDetails,
        ContactDetail targetContactDetails)
    {
        // Expects both arguments non-null; only fields present in the schema object are copied,
        // and NmPrfx is turned into its string form.
        NamePrefix1Code.Enum nmPrfx = schemaContactDetails.getNmPrfx();
        if (nmPrfx != null)
        {
            targetContactDetails.setNamePrefix(nmPrfx.toString());
        }
        if (schemaContactDetails.getNm() != null)
        {
            targetContactDetails.setName(schemaContactDetails.getNm());
        }
        if (schemaContactDetails.getPhneNb() != null)
        {
            targetContactDetails.setPhoneNumber(
                schemaContactDetails.getPhneNb());
        }
        if (schemaContactDetails.getMobNb() != null)
        {
            targetContactDetails.setMobileNumber(
                schemaContactDetails.getMobNb());
        }
        if (schemaContactDetails.getFaxNb() != null)
        {
            targetContactDetails.setFaxNumber(
                schemaContactDetails.getFaxNb());
        }
        if (schemaContactDetails.getEmailAdr() != null)
        {
            targetContactDetails.setEmailAddress(
                schemaContactDetails.getEmailAdr());
        }
        if (schemaContactDetails.getOthr() != null)
        {
            targetContactDetails.setOther(schemaContactDetails.getOthr());
        }
    }

    /**
     * Helper method that sets a schema postal address based on a helper
     * postal address.
     *
     * @param postalAddress the source helper
     * <code>PostalAddress</code>.
     * @param schemaPostalAddress the schema
     * <code>PostalAddress6</code>.
     *
     * @see PostalAddress
     * @see PostalAddress6
     */
    private void setPostalAddress(
        PostalAddress postalAddress,
        PostalAddress6 schemaPostalAddress)
    {
        // postalAddress must be non-null. Each null part is skipped, so the schema address keeps
        // its old value for that part: a helper with only TownName set changes TwnNm and nothing
        // else.
        if (postalAddress.getAddressType() != null)
        {
            schemaPostalAddress.setAdrTp(
                AddressType2Code.Enum.forString(
                    postalAddress.getAddressType()));
        }
        if (postalAddress.getDepartment() != null)
        {
            schemaPostalAddress.setDept(postalAddress.getDepartment());
        }
        if (postalAddress.getSubDepartment() != null)
        {
            schemaPostalAddress.setSubDept(postalAddress.getSubDepartment());
        }
        if (postalAddress.getStreetName() != null)
        {
            schemaPostalAddress.setStrtNm(postalAddress.getStreetName());
        }
        if (postalAddress.getBuildingNumber() != null)
        {
            schemaPostalAddress.setBldgNb(postalAddress.getBuildingNumber());
        }
        if (postalAddress.getPostalCode() != null)
        {
            schemaPostalAddress.setPstCd(postalAddress.getPostalCode());
        }
        if (postalAddress.getTownName() != null)
        {
            schemaPostalAddress.setTwnNm(postalAddress.getTownName());
        }
        if (postalAddress.getCountrySubDivision() != null)
        {
            schemaPostalAddress.setCtrySubDvsn(
                postalAddress.getCountrySubDivision());
        }
        if (postalAddress.getCountry() != null)
        {
            schemaPostalAddress.setCtry(postalAddress.getCountry());
        }
        if (postalAddress.getAddressLineArray() != null)
        {
            schemaPostalAddress.setAdrLineArray(
                postalAddress.getAddressLineArray());
        }
    }

    /**
     * Helper method that creates a helper postal address from a schema
     * postal address.
     *
     * @param schemaPostalAddress the schema
     * <code>PostalAddress6</code>.
     *
     * @return a helper <code>PostalAddress</code>.
     */
    private PostalAddress getPostalAddress(
        PostalAddress6 schemaPostalAddress)
    {
        // Creates a helper whose AdrTp string is set only when the schema has one; the other nine
        // parts are copied as they are, null included.
        if (schemaPostalAddress == null)
        {
            return null;
        }

        PostalAddress postalAddress = new PostalAddress();

        if (schemaPostalAddress.getAdrTp() != null)
        {
            postalAddress.setAddressType(schemaPostalAddress.getAdrTp()
                    .toString());
        }
        postalAddress.setDepartment(schemaPostalAddress.getDept());
        postalAddress.setSubDepartment(schemaPostalAddress.getSubDept());
        postalAddress.setStreetName(schemaPostalAddress.getStrtNm());
        postalAddress.setBuildingNumber(schemaPostalAddress.getBldgNb());
        postalAddress.setPostalCode(schemaPostalAddress.getPstCd());
        postalAddress.setTownName(schemaPostalAddress.getTwnNm());
        postalAddress.setCountrySubDivision(
            schemaPostalAddress.getCtrySubDvsn());
        postalAddress.setCountry(schemaPostalAddress.getCtry());
        postalAddress.setAddressLineArray(
            schemaPostalAddress.getAdrLineArray());

        return postalAddress;
    }

    /**
     * Gets the array of supplementary data entries of the mandate
     * amendment request.
     *
     * @return an array of supplementary data.
     *
     * @see SupplementaryData
     */
    @Override
    public SupplementaryData[] getSupplementaryDataArray()
    {
        // Reads SplmtryData on the request itself, not on an underlying amendment, converting each
        // entry; an empty list gives null.
        SupplementaryData[] dataArray = null;

        MandateAmendmentRequestV04 firstMandate =
            ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq();

        if (firstMandate != null)
        {
            SupplementaryData1[] schemaSuppDataArray =
                firstMandate.getSplmtryDataArray();

            if ((schemaSuppDataArray == null)
                    || (schemaSuppDataArray.length < 1))
            {
                return null;
            }

            dataArray = new SupplementaryData[schemaSuppDataArray.length];
            for (int i = 0; i < dataArray.length; i++)
            {
                dataArray[i] = getSupplementaryData(schemaSuppDataArray[i]);
            }
        }
        return dataArray;
    }

    /**
     * Helper method that gets supplementary data from a schema object.
     *
     * @param schemaSuppData the source schema
     * <code>SupplementaryData1</code>.
     *
     * @return target helper <code>SupplementaryData</code>.
     *
     * @see SupplementaryData
     * @see SupplementaryData1
     */
    private SupplementaryData getSupplementaryData(
        SupplementaryData1 schemaSuppData)
    {
        // Keeps PlcAndNm and, when present, the envelope as XML text via xmlText.
        if (schemaSuppData == null)
        {
            return null;
        }

        SupplementaryData newSuppData = new SupplementaryData();

        newSuppData.setPlaceAndName(schemaSuppData.getPlcAndNm());
        if (schemaSuppData.getEnvlp() != null)
        {
            newSuppData.setEnvelope(schemaSuppData.getEnvlp().xmlText());
        }

        return newSuppData;
    }

    /**
     * Sets an array of supplementary data entries for the first underlying
     * amendment. A supplementary entry holds proprietary information in
     * an envelope.
     *
     * @param dataArray an array of supplementary data entries to be set.
     *
     * @see SupplementaryData
     */
    @Override
    public void setSupplementaryDataArray(
        SupplementaryData[] dataArray)
    {
        // Writes the converted entries on the first underlying amendment, not on the request-level
        // list read by getSupplementaryDataArray; an empty array changes nothing.
        if (dataArray == null)
        {
            return;
        }

        MandateAmendment4 firstMandate =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
        .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        if ((firstMandate != null) && (dataArray.length > 0))
        {
            SupplementaryData1[] suppDataArray =
                new SupplementaryData1[dataArray.length];

            for (int i = 0; i < dataArray.length; i++)
            {
                suppDataArray[i] = getSupplementaryData(
                    dataArray[i], firstMandate);
            }

            firstMandate.setSplmtryDataArray(suppDataArray);
        }
    }

    /**
     * Appends a SplmtryData with an Envlp to the amendment, parses the helper's envelope text and
     * stores it together with PlcAndNm. On XmlException null is returned for this slot of the
     * array that setSupplementaryDataArray then applies.
     */
    private SupplementaryData1 getSupplementaryData(
        SupplementaryData suppData, MandateAmendment4 mandate)
    {
        if ((suppData != null) && (mandate != null))
        {
            try
            {
                SupplementaryData1 newSuppData = mandate.addNewSplmtryData();

                SupplementaryDataEnvelope1 envlp =
                    newSuppData.addNewEnvlp();

                // XmlString.Factory.parse reads the text as an XML document, so the envelope must
                // be well-formed XML for the parse to succeed.
                XmlString envelopeData = XmlString.Factory.parse(
                        suppData.getEnvelope());
                envlp.set(envelopeData);

                newSuppData.setPlcAndNm(suppData.getPlaceAndName());
                newSuppData.setEnvlp(envlp);

                return newSuppData;
            }
            catch (XmlException e)
            {
                return null;
            }
        }

        return null;
    }

    /**
     * Helper method that gets the generic Id from an Id choice.
     *
     * @param choice the source <code>AccountIdentification4Choice</code>.
     *
     * @return a <code>GenericId</code>.
     *
     * @see AccountIdentification4Choice
     */
    private GenericId getGenericId(AccountIdentification4Choice choice)
    {
        // Reads only the Othr branch of the account Id choice; an IBAN-only choice or a null
        // choice gives null. A set scheme name Cd is preferred over Prtry.
        if (choice == null)
        {
            return null;
        }

        GenericId id = null;

        GenericAccountIdentification1 othr = choice.getOthr();

        if (othr != null)
        {
            id = new GenericId();

            id.setId(othr.getId());

            AccountSchemeName1Choice schmeNm = othr.getSchmeNm();

            if (schmeNm != null)
            {
                if (schmeNm.isSetCd())
                {
                    id.setSchemeNameCode(schmeNm.getCd());
                }
                else if (schmeNm.isSetPrtry())
                {
                    id.setSchemeNameProprietary(schmeNm.getPrtry());
                }
            }

            id.setIssr(othr.getIssr());
        }

        return id;
    }

    /**
     * Sets an <code>AccountIdentification4Choice</code> from a
     * <code>GenericId</code>
     *
     *
     * @param genericId the source generic Id
     *
     * @param choice the target AccountIdentification4Choice to be set.
     *
     * @see GenericId
     * @see AccountIdentification4Choice
     */
    private void setGenericId(
        GenericId genericId, AccountIdentification4Choice choice)
    {
        // Reuses or adds Othr and sets its Id. SchmeNm is reused when set and otherwise added, and
        // filled with the code, or with the proprietary value when no code is given. Issr is
        // written only when non-null, and IBAN is removed last so the choice keeps the Othr
        // branch.
        if ((choice == null) || (genericId == null))
        {
            return;
        }

        GenericAccountIdentification1 othr = choice.getOthr();

        if (othr == null)
        {
            othr = choice.addNewOthr();
        }

        othr.setId(genericId.getId());

        AccountSchemeName1Choice schmeNm = null;

        if (genericId.getSchemeNameCode() != null)
        {
            if (othr.isSetSchmeNm())
            {
                schmeNm = othr.getSchmeNm();
            }
            else
            {
                schmeNm = othr.addNewSchmeNm();
            }
            schmeNm.setCd(genericId.getSchemeNameCode());
        }
        else if (genericId.getSchemeNameProprietary() != null)
        {
            if (othr.isSetSchmeNm())
            {
                schmeNm = othr.getSchmeNm();
            }
            else
            {
                schmeNm = othr.addNewSchmeNm();
            }
            schmeNm.setPrtry(genericId.getSchemeNameProprietary());
        }

        if (genericId.getIssr() != null)
        {
            othr.setIssr(genericId.getIssr());
        }

        if (choice.isSetIBAN())
        {
            choice.unsetIBAN();
        }

        return;
    }

    /**
     * Gets branch data from the given financial institution identification.
     *
     * @param agent the source
     * <code>BranchAndFinancialInstitutionIdentification5</code>
     * aggregation.
     *
     * @return the target <code>BranchData</code>.
     *
     * @see BranchData
     * @see BranchAndFinancialInstitutionIdentification5
     */
    private BranchData getBranchData(
        BranchAndFinancialInstitutionIdentification5 agent)
    {
        // Expects a non-null agent; returns null when BrnchId is absent, otherwise copies Id and
        // Nm and converts PstlAdr when present.
        BranchData data = null;

        BranchData2 branchData = agent.getBrnchId();

        if (branchData != null)
        {
            data = new BranchData();

            data.setId(branchData.getId());

            data.setName(branchData.getNm());

            PostalAddress6 address = branchData.getPstlAdr();
            if (address != null)
            {
                data.setPostalAddress(getPostalAddress(address));
            }
        }

        return data;
    }

    /**
     * Sets branch data into the given financial institution identification.
     *
     * @param data the source <code>BranchData</code> to be set.
     *
     * @param agent the target
     * <code>BranchAndFinancialInstitutionIdentification5</code>
     * aggregation.
     *
     * @see BranchData
     * @see BranchAndFinancialInstitutionIdentification5
     */
    private void setBranchData(
        BranchData data,
        BranchAndFinancialInstitutionIdentification5 agent)
    {
        // Expects non-null arguments. BrnchId is created when missing; Id is set every time, even
        // to null, while Nm and the address are written only when the helper provides them, the
        // address via setPostalAddress.
        BranchData2 branchData = agent.getBrnchId();

        if (branchData == null)
        {
            branchData = agent.addNewBrnchId();
        }

        branchData.setId(data.getId());
        if (data.getName() != null)
        {
            branchData.setNm(data.getName());
        }

        PostalAddress postalAddress = data.getPostalAddress();
        if (postalAddress != null)
        {
            PostalAddress6 schemaPostalAddress =
                branchData.getPstlAdr();

            if (schemaPostalAddress == null)
            {
                schemaPostalAddress =
                    branchData.addNewPstlAdr();
            }
            setPostalAddress(postalAddress, schemaPostalAddress);
        }

        return;
    }

    /**
     * Helper method that gets the generic organization Id from a generic Id
     * and an organization Id.
     *
     * @param genericId the source <code>GenericId</code>.
     * @param orgId the target <code>OrganisationIdentification8</code>.
     *
     * @return a <code>GenericOrganisationIdentification1</code>.
     *
     * @see GenericId
     * @see GenericOrganisationIdentification1
     * @see OrganisationIdentification8
     */
    private GenericOrganisationIdentification1 getGenericOrgId
        (GenericId genericId, OrganisationIdentification8 orgId)
    {
        // Appends a new Othr to orgId on every call and fills Id, a scheme name from the code, or
        // from the proprietary value when no code is given, and Issr; either null argument gives
        // null with nothing appended.
        if ((genericId == null) || (orgId == null))
        {
            return null;
        }

        GenericOrganisationIdentification1 genericOrgId = orgId.addNewOthr();

        genericOrgId.setId(genericId.getId());
        if (genericId.getSchemeNameCode() != null)
        {
            OrganisationIdentificationSchemeName1Choice schmeNm =
                genericOrgId.addNewSchmeNm();
            schmeNm.setCd(genericId.getSchemeNameCode());
        }
        else if (genericId.getSchemeNameProprietary() != null)
        {

            OrganisationIdentificationSchemeName1Choice schmeNm =
                genericOrgId.addNewSchmeNm();
            schmeNm.setPrtry(genericId.getSchemeNameProprietary());
        }

        genericOrgId.setIssr(genericId.getIssr());
        return genericOrgId;
    }

    /**
     * Helper method that sets a generic organization Id for the underlying
     * partyIdentification<code>PartyIdentification43</code>.
     *
     * @param sourceOrgIdArray the array of generic organization Id from the
     * underlying party.
     * @param prtyId the target <code>PartyIdentification43</code>.
     *
     * @see GenericId
     * @see GenericOrganisationIdentification1
     * @see PartyIdentification43
     */
    private void setGenericOrgIdArray(
        GenericId[] sourceOrgIdArray, PartyIdentification43 prtyId)
    {
        // Creates Id and OrgId as needed and builds one Othr per source entry via getGenericOrgId.
        // setOthrArray then makes OrgId's Othr list match the built array, replacing earlier
        // entries. PrvtId is removed last, since Party11Choice keeps one branch.
        if ((sourceOrgIdArray == null) ||
            (sourceOrgIdArray.length == 0) || (prtyId == null))
        {
            return;
        }

        Party11Choice choice = prtyId.getId();

        if (choice == null)
        {
            choice = prtyId.addNewId();
        }

        OrganisationIdentification8 orgId = choice.getOrgId();
        if (orgId == null)
        {
            orgId = choice.addNewOrgId();
        }

        GenericOrganisationIdentification1[] idArray =
            new GenericOrganisationIdentification1[sourceOrgIdArray.length];
        for (int i = 0; i < sourceOrgIdArray.length; i++)
        {
            idArray[i] = getGenericOrgId(sourceOrgIdArray[i], orgId);
        }

        orgId.setOthrArray(idArray);

        if (choice.isSetPrvtId())
        {
            choice.unsetPrvtId();
        }

        return;
    }


    /**
     * Private-id counterpart of setGenericOrgIdArray: creates Id and PrvtId, rebuilds PrvtId's
     * Othr list from the source array and removes OrgId; null or empty input, or a null party,
     * leaves the document unchanged.
     */
    private void setGenericPrvtIdArray(GenericId[] sourceOrgIdArray,
            PartyIdentification43 prtyId){
        if(sourceOrgIdArray==null || sourceOrgIdArray.length == 0 || prtyId == null)
            return;

        Party11Choice choice =  prtyId.getId();
        if(choice == null)
            choice = prtyId.addNewId();

        PersonIdentification5 prvtId = choice.getPrvtId();
        if(prvtId == null)
            prvtId = choice.addNewPrvtId();

        GenericPersonIdentification1[] idArray = new GenericPersonIdentification1[sourceOrgIdArray.length];
        for(int i = 0;i<sourceOrgIdArray.length;i++){
            idArray[i] = getGenericPrvtId(sourceOrgIdArray[i],prvtId);
        }
        prvtId.setOthrArray(idArray);

        if(choice.isSetOrgId())
            choice.unsetOrgId();

    }

    /**
     * Appends a new Othr to prvtId and copies Id, a scheme name taken from the code or otherwise
     * the proprietary value, and Issr; either null argument gives null.
     */
    private GenericPersonIdentification1 getGenericPrvtId(GenericId genericId,PersonIdentification5 prvtId){
        if(genericId == null || prvtId == null)
            return null;
        GenericPersonIdentification1 genericPersonId = prvtId.addNewOthr();
        genericPersonId.setId(genericId.getId());
        if(genericId.getSchemeNameCode() != null){
            PersonIdentificationSchemeName1Choice schmeNm = genericPersonId.addNewSchmeNm();
            schmeNm.setCd(genericId.getSchemeNameCode());
        }else if(genericId.getSchemeNameProprietary() != null){
            PersonIdentificationSchemeName1Choice schmeNm = genericPersonId.addNewSchmeNm();
            schmeNm.setPrtry(genericId.getSchemeNameProprietary());
        }
        genericPersonId.setIssr(genericId.getIssr());

        return genericPersonId;
    }

    /**
     * Reuses FinInstnId's single Othr or adds one, sets Id and Issr, and adds a SchmeNm only when
     * the GenericId names a scheme, by code first and otherwise by proprietary value.
     */
    private void setGenericId(GenericId genericId,
        FinancialInstitutionIdentification8 financialInst)
    {
        if(financialInst == null || genericId == null)
            return;

        GenericFinancialIdentification1 othr = financialInst.getOthr();
        if(othr == null)
            othr = financialInst.addNewOthr();

        othr.setId(genericId.getId());
        if(genericId.getSchemeNameCode() != null){
            FinancialIdentificationSchemeName1Choice schmeNm = othr.addNewSchmeNm();
            schmeNm.setCd(genericId.getSchemeNameCode());
        }else if(genericId.getSchemeNameProprietary() != null){
            FinancialIdentificationSchemeName1Choice schmeNm = othr.addNewSchmeNm();
            schmeNm.setPrtry(genericId.getSchemeNameProprietary());
        }
        othr.setIssr(genericId.getIssr());
    }

    /**
     * Returns null for a null FinInstnId or when it has no Othr; otherwise copies Id, Issr and the
     * scheme name, preferring Cd over Prtry.
     */
    private GenericId getGenericId(FinancialInstitutionIdentification8 financialInst){
        if(financialInst == null)
            return null;

        GenericId id = null;

        GenericFinancialIdentification1 othr = financialInst.getOthr();
        if(othr != null)
        {
            id = new GenericId();
            id.setId(othr.getId());
            FinancialIdentificationSchemeName1Choice schmeNm = othr.getSchmeNm();
            if(schmeNm != null){
                if(schmeNm.isSetCd())
                    id.setSchemeNameCode(schmeNm.getCd());
                else if(schmeNm.isSetPrtry())
                    id.setSchemeNameProprietary(schmeNm.getPrtry());
            }
            id.setIssr(othr.getIssr());
        }

        return id;
    }

    /**
     * Null-tolerant walk from the party through Id and PrvtId to its Othr list; each entry becomes
     * a GenericId in order, and an empty list gives null.
     */
    private GenericId[] getPrivateIdOthrArray(PartyIdentification43 partyId){
        GenericId[] idArray = null;
        if(partyId != null){
            Party11Choice id = partyId.getId();
            if(id != null){
                PersonIdentification5 prvtId = id.getPrvtId();
                if(prvtId != null){
                    GenericPersonIdentification1[] othrArray = prvtId.getOthrArray();
                    if(othrArray != null && othrArray.length > 0){
                        idArray = new GenericId[othrArray.length];
                        for(int i = 0;i<othrArray.length;i++)
                            idArray[i] = getGenericId(othrArray[i]);
                    }
                }
            }
        }

        return idArray;
    }

    /**
     * Same walk as getPrivateIdOthrArray through the OrgId branch instead; a missing party, Id,
     * OrgId or empty list gives null.
     */
    private GenericId[] getOrganisationIdOthrArray(PartyIdentification43 partyId){
        GenericId[] idArray = null;
        if(partyId != null){
            Party11Choice id = partyId.getId();
            if(id != null){
                OrganisationIdentification8 orgId = id.getOrgId();
                if(orgId != null){
                    GenericOrganisationIdentification1[] othrArray = orgId.getOthrArray();
                    if(othrArray != null && othrArray.length > 0){
                        idArray = new GenericId[othrArray.length];
                        for(int i = 0;i<othrArray.length;i++)
                            idArray[i] = getGenericId(othrArray[i]);
                    }
                }
            }
        }

        return idArray;
    }

    /**
     * Copies Id and Issr of one organisation Othr into a new GenericId; a scheme name is taken
     * from Cd when set, otherwise from Prtry.
     */
    private GenericId getGenericId(GenericOrganisationIdentification1 orgId){
        if(orgId == null)
            return null;

        GenericId id = new GenericId();
        id.setId(orgId.getId());
        OrganisationIdentificationSchemeName1Choice schmeNm = orgId.getSchmeNm();
        if(schmeNm != null){
            if(schmeNm.isSetCd())
                id.setSchemeNameCode(schmeNm.getCd());
            else if(schmeNm.isSetPrtry())
                id.setSchemeNameProprietary(schmeNm.getPrtry());
        }
        id.setIssr(orgId.getIssr());

        return id;
    }

    /**
     * Person-id counterpart of the organisation overload, with the same Cd-before-Prtry rule for
     * the scheme name.
     */
    private GenericId getGenericId(GenericPersonIdentification1 personId){
        if(personId == null)
            return null;

        GenericId id = new GenericId();
        id.setId(personId.getId());
        PersonIdentificationSchemeName1Choice schmeNm = personId.getSchmeNm();
        if(schmeNm != null){
            if(schmeNm.isSetCd())
                id.setSchemeNameCode(schmeNm.getCd());
            else if(schmeNm.isSetPrtry())
                id.setSchemeNameProprietary(schmeNm.getPrtry());
        }
        id.setIssr(personId.getIssr());

        return id;
    }

    /**
     * Set the clearing system member id; the clearing system identifier is set either
     * as a code or as proprietary.
     * @param memberId {@link ClearingSystemMemberId}
     * @param finInst {@link FinancialInstitutionIdentification8}
     */
    private void setClearingSystemMemberId(ClearingSystemMemberId memberId,
        FinancialInstitutionIdentification8 finInst){
        // The code branch of ClrSysId wins when both helper values are given, and writing one
        // branch unsets the other. When neither is given, ClrSysId is left as it is; MmbId is set
        // in every case once both arguments are non-null.
        if(memberId != null && finInst != null){
            ClearingSystemMemberIdentification2 schemaMemberId = finInst.getClrSysMmbId();
            if(schemaMemberId == null)
                schemaMemberId = finInst.addNewClrSysMmbId();

            ClearingSystemIdentification2Choice sysId = null;
            if(memberId.getClearingSystemIdCode() != null){
                if(schemaMemberId.isSetClrSysId())
                    sysId = schemaMemberId.getClrSysId();
                else
                    sysId = schemaMemberId.addNewClrSysId();
                sysId.setCd(memberId.getClearingSystemIdCode());
                if(sysId.isSetPrtry())
                    sysId.unsetPrtry();
            }
            else if(memberId.getClearingSystemIdProprietary() != null){
                if(schemaMemberId.isSetClrSysId())
                    sysId = schemaMemberId.getClrSysId();
                else
                    sysId = schemaMemberId.addNewClrSysId();
                sysId.setPrtry(memberId.getClearingSystemIdProprietary());
                if(sysId.isSetCd())
                    sysId.unsetCd();
            }

            schemaMemberId.setMmbId(memberId.getMemberId());
        }
    }

    /**
     * Returns null for a null FinInstnId or missing ClrSysMmbId; otherwise copies MmbId and takes
     * Cd when non-null, else Prtry.
     */
    private ClearingSystemMemberId getClearingSystemMemberId(FinancialInstitutionIdentification8 finInst){
        if(finInst == null)
            return null;

        ClearingSystemMemberId systemMemberId = null;
        ClearingSystemMemberIdentification2 schemaMemberId = finInst.getClrSysMmbId();
        if(schemaMemberId != null){
            systemMemberId = new ClearingSystemMemberId();
            systemMemberId.setMemberId(schemaMemberId.getMmbId());
            ClearingSystemIdentification2Choice sysId = schemaMemberId.getClrSysId();
            if(sysId != null){
                if(sysId.getCd() != null)
                    systemMemberId.setClearingSystemIdCode(sysId.getCd());
                else if(sysId.getPrtry() != null)
                    systemMemberId.setClearingSystemIdProprietary(sysId.getPrtry());
            }
        }

        return systemMemberId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCreditorSchemeIdCountryOfBirth(String birth){
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCreditorSchemeIdCountryOfBirth(){
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCreditorCountryOfBirth(String birth){
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCreditorCountryOfBirth(){
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUltimateCreditorCountryOfBirth(String birth){
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUltimateCreditorCountryOfBirth(){
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDebtorCountryOfBirth(String birth){
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDebtorCountryOfBirth(){
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUltimateDebtorCountryOfBirth(String birth){
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUltimateDebtorCountryOfBirth(){
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCreditorSchemeId(){
        // Looks at CdtrSchmeId's private Othr ids first and falls back to its organisation Othr
        // ids only when the private list is null, returning the Id of the first entry. With no
        // private ids and organisation ids A then B, A's Id is returned; with neither, the literal
        // on the last line.
        GenericId[] g = getCreditorSchemeIdPrvtIdOthrArray();
        if(g==null) g = getCreditorSchemeIdOrgIdOthrArray();
        if(g!=null&&g.length>0) return g[0].getId();
        return "";
    }

    /**
     * Like getClearingSystemMemberId but fills only the proprietary clearing system id, so a
     * ClrSysId holding only Cd yields a result carrying just MmbId.
     */
    private ClearingSystemMemberId getClearingSystemMemberIdPrtry(FinancialInstitutionIdentification8 finInst){
        if(finInst == null)
            return null;

         ClearingSystemMemberId systemMemberId = null;
         ClearingSystemMemberIdentification2 schemaMemberId = finInst.getClrSysMmbId();
         if(schemaMemberId != null){
             systemMemberId = new ClearingSystemMemberId();
             systemMemberId.setMemberId(schemaMemberId.getMmbId());
             ClearingSystemIdentification2Choice sysId = schemaMemberId.getClrSysId();
             if(sysId != null){
                if(sysId.getPrtry() != null)
                    systemMemberId.setClearingSystemIdProprietary(sysId.getPrtry());
             }
         }

         return systemMemberId;
    }

     /**
      * Shared shortcut to the request element for the accessors that follow.
      */
     private MandateAmendmentRequestV04 getMandateAmendmentRequest(){
        return ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getInstgAgtOthrId(){
        // Reads the instructing agent's Othr Id from the request's GrpHdr rather than from an
        // underlying amendment; null when any level is missing.
        GroupHeader47 grpHdr = getMandateAmendmentRequest().getGrpHdr();
        if(grpHdr != null){
            BranchAndFinancialInstitutionIdentification5 instgAgt = grpHdr.getInstgAgt();
            if(instgAgt == null) return null;
            FinancialInstitutionIdentification8 finInstnId = instgAgt.getFinInstnId();
            if(finInstnId == null) return null;
            GenericFinancialIdentification1 othr = finInstnId.getOthr();
            if(othr == null) return null;
            return othr.getId();
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDebtorAgentClearingSystemMemberIdMemberId(){
        // Returns only MmbId of the amended mandate's debtor agent, without the clearing system
        // id, checking each level and returning null at the first gap.
        MandateAmendment4 undrLygAmdmntDtls = getMandateAmendmentRequest().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mndt = undrLygAmdmntDtls.getMndt();
        if(mndt == null) return null;
        BranchAndFinancialInstitutionIdentification5 dbtrAgt = mndt.getDbtrAgt();
        if(dbtrAgt == null) return null;
        FinancialInstitutionIdentification8 finInstnId = dbtrAgt.getFinInstnId();
        if(finInstnId == null) return null;
        ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
        if(clrSysMmbId == null) return null;
        return clrSysMmbId.getMmbId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDebtorAccountOthrId(){
        // Returns the Othr Id of the amended mandate's DbtrAcct, null when the account is
        // identified by IBAN or any level is missing.
        MandateAmendment4 undrLygAmdmntDtls = getMandateAmendmentRequest().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mndt = undrLygAmdmntDtls.getMndt();
        if(mndt == null) return null;
        CashAccount24 dbtrAcct = mndt.getDbtrAcct();
        if(dbtrAcct == null) return null;
        AccountIdentification4Choice dbtrAcctId = dbtrAcct.getId();
        if(dbtrAcctId == null) return null;
        GenericAccountIdentification1 dbtrAcctIdOthr = dbtrAcctId.getOthr();
        if(dbtrAcctIdOthr == null) return null;
        return dbtrAcctIdOthr.getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCreditorAgentClearingSystemMemberIdMemberId(){
        // Creditor-agent counterpart of getDebtorAgentClearingSystemMemberIdMemberId, returning
        // only MmbId.
        MandateAmendment4 undrLygAmdmntDtls = getMandateAmendmentRequest().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mndt = undrLygAmdmntDtls.getMndt();
        if(mndt == null) return null;
        BranchAndFinancialInstitutionIdentification5 cdtrAgt = mndt.getCdtrAgt();
        if(cdtrAgt == null) return null;
        FinancialInstitutionIdentification8 finInstnId = cdtrAgt.getFinInstnId();
        if(finInstnId == null) return null;
        ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
        if(clrSysMmbId == null) return null;
        return clrSysMmbId.getMmbId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCreditorAccountOthrId(){
        // Returns the Othr Id of CdtrAcct; null when any level is missing or the account uses the
        // IBAN branch.
        MandateAmendment4 undrLygAmdmntDtls = getMandateAmendmentRequest().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mndt = undrLygAmdmntDtls.getMndt();
        if(mndt == null) return null;
        CashAccount24 cdtrAcct = mndt.getCdtrAcct();
        if(cdtrAcct == null) return null;
        AccountIdentification4Choice cdtrAcctId = cdtrAcct.getId();
        if(cdtrAcctId == null) return null;
        GenericAccountIdentification1 cdtrAcctIdOthr = cdtrAcctId.getOthr();
        if(cdtrAcctIdOthr == null) return null;
        return cdtrAcctIdOthr.getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setInstgAgtFinInstnIdClrSysMmbIdMmbId(String mmbId){
        // Hands the member id to mandateDocumentAdapter, which owns where the instructing agent's
        // clearing member id is written.
        mandateDocumentAdapter.setInstgAgtFinInstnIdClrSysMmbIdMmbId(mmbId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CollectionFrequencyIndicator getOcrncsSequenceTypeIndicator(){
       // Adds an empty Ocrncs when missing and then converts SeqTp without a null check, so a
       // present SeqTp is expected; getSequenceTypeIndicator is the null-checked variant.
       CollectionFrequencyIndicator indicator = null;
       Mandate6 mndt = ((DocumentDocument)mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
       if(mndt != null){
            MandateOccurrences3 mandateOccurences = mndt.getOcrncs();
            if(mandateOccurences == null)
                mandateOccurences = mndt.addNewOcrncs();
            String sequenceType = mandateOccurences.getSeqTp().toString();
            indicator = CollectionFrequencyIndicator.getCollectionFrequencyIndicator(sequenceType);
        }
        return indicator;
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public CollectionFrequency getOcrncsFrqcy(){
        // Adds an empty Ocrncs to Mndt when none exists and converts Frqcy.Tp when Frqcy is
        // present, expecting Tp to be set in that case.
        CollectionFrequency frequency = null;
        Mandate6 mndt = ((DocumentDocument)mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if(mndt != null){
            MandateOccurrences3 mandateOccurences = mndt.getOcrncs();
            if(mandateOccurences == null)
                mandateOccurences = mndt.addNewOcrncs();
            Frequency21Choice frequencyChoice = mandateOccurences.getFrqcy();
            if(frequencyChoice != null)
                frequency = CollectionFrequency.getCollectionFrequency(frequencyChoice.getTp().toString());
        }
        return frequency;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOriginalDebtorAccountOthrId(){
        // Unlike most original-mandate accessors, checks the OrgnlMndt choice and its Mandate5 for
        // null, so it returns null instead of failing when the original mandate is absent.
        MandateAmendment4 undrLygAmdmntDtls = getMandateAmendmentRequest().getUndrlygAmdmntDtlsArray(0);
        OriginalMandate3Choice orgnlMndt = undrLygAmdmntDtls.getOrgnlMndt();
        if(orgnlMndt == null) return null;
        Mandate5 mandate5 = orgnlMndt.getOrgnlMndt();
        if(mandate5 == null) return null;
        CashAccount24 dbtrAcct = mandate5.getDbtrAcct();
        if(dbtrAcct == null) return null;
        AccountIdentification4Choice dbtrAcctId = dbtrAcct.getId();
        if(dbtrAcctId == null) return null;
        GenericAccountIdentification1 dbtrAcctIdOthr = dbtrAcctId.getOthr();
        if(dbtrAcctIdOthr == null) return null;
        return dbtrAcctIdOthr.getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOriginalDebtorAgentClearingSystemMemberIdMemberId(){
        // Null-safe walk from the OrgnlMndt choice through the Mandate5, DbtrAgt and FinInstnId to
        // ClrSysMmbId, returning its MmbId or null at the first missing level.
        MandateAmendment4 undrLygAmdmntDtls = getMandateAmendmentRequest().getUndrlygAmdmntDtlsArray(0);
        OriginalMandate3Choice orgnlMndt = undrLygAmdmntDtls.getOrgnlMndt();
        if(orgnlMndt == null) return null;
        Mandate5 mandate5 = orgnlMndt.getOrgnlMndt();
        if(mandate5 == null) return null;
        BranchAndFinancialInstitutionIdentification5 dbtrAgt = mandate5.getDbtrAgt();
        if(dbtrAgt == null) return null;
        FinancialInstitutionIdentification8 finInstnId = dbtrAgt.getFinInstnId();
        if(finInstnId == null) return null;
        ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
        if(clrSysMmbId == null) return null;
        return clrSysMmbId.getMmbId();
    }
}
