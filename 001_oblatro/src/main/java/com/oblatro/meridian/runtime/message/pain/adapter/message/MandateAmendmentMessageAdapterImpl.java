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

// Reads and writes the original-mandate and amended-mandate fields of a mandate amendment request.
public class MandateAmendmentMessageAdapterImpl extends AbstractMandateMessageAdapter implements
    MandateAmendmentMessageAdapter {

  private static final Logger logger = Logger.getLogger(MandateAmendmentMessageAdapterImpl.class);

  private static final String EMPTY_STRING = "";

  public MandateAmendmentMessageAdapterImpl(final XmlMessage painMessage) {
    super(painMessage);
  }

  @Override
  public void setOriginalMandateId(final String mandateId) {
    if (mandateId == null) {
      return;
    }

    // Only the first underlying amendment detail (index 0) is ever read or written; a request with
    // several details has the rest left untouched.
    OriginalMandate3Choice originalMandate =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt();
    if (originalMandate == null) {
      originalMandate =
          ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
              .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).addNewOrgnlMndt();
    }

    Mandate5 mandate = originalMandate.getOrgnlMndt();
    if (mandate == null) {
      mandate = originalMandate.addNewOrgnlMndt();
    }

    // An existing mandate id is never overwritten: the new id is applied only when the current one
    // is null or empty, so a second call with a different id has no effect.
    final String schemaMandateId = mandate.getMndtId();
    if (schemaMandateId == null || schemaMandateId.length() < 1) {
      mandate.setMndtId(mandateId);
    }
  }

  @Override
  public String getOriginalMandateId() {

    final OriginalMandate3Choice originalMandateChoice =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt();

    // The original mandate choice holds either a bare id or a full mandate; the bare id wins when
    // both are present. This method does not guard against a missing original-mandate element and
    // fails on a null choice.
    if (originalMandateChoice.getOrgnlMndtId() != null) {
      return originalMandateChoice.getOrgnlMndtId();
    }

    final Mandate5 mandate5 = originalMandateChoice.getOrgnlMndt();
    if (mandate5 != null) {
      return mandate5.getMndtId();
    }
    return null;
  }

  @Override
  public void setOriginalMandateRequisitionId(final String mandateRequisitionId) {

    if (mandateRequisitionId == null) {
      return;
    }

    // Unlike setOriginalMandateId, this setter creates nothing: if the original mandate or its
    // inner mandate is absent, the value is silently dropped. Call setOriginalMandateId first to
    // build the path.
    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {
      orgnlMndt.setMndtReqId(mandateRequisitionId);
    }
  }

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

  @Override
  public void setOriginalOcrncsSequenceTypeIndicator(
      final CollectionFrequencyIndicator collectionFrequencyIndicator) {

    // A null indicator or one with a null value leaves the document unchanged.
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
      // The indicator's string value must match a sequence type code exactly; forString yields
      // null for an unknown string, which is then passed to setSeqTp.
      mandateOccurences.setSeqTp(SequenceType2Code.Enum.forString(collectionFrequencyIndicator.getValue()));
    }
  }

  @Override
  public CollectionFrequencyIndicator getOriginalOcrncsSequenceTypeIndicator() {

    CollectionFrequencyIndicator indicator = null;
    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {
      MandateOccurrences3 mandateOccurences = orgnlMndt.getOcrncs();
      // This getter adds an empty occurrences element when none exists, so reading the value can
      // change the document.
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
   * Sets only the frequency type code; the occurrences and frequency elements are created on
   * demand, but only under an existing original mandate.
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
      // The frequency value must be a literal frequency type code; an unknown string gives a null
      // enum from forString.
      frequencyChoice.setTp(Frequency6Code.Enum.forString(collectionFrequency.getValue()));
    }
  }

  @Override
  public CollectionFrequency getOriginalOcrncsFrqcy() {

    CollectionFrequency frequency = null;
    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {
      MandateOccurrences3 mandateOccurences = orgnlMndt.getOcrncs();
      // As with the sequence type getter, reading here may add an empty occurrences element to the
      // document.
      if (mandateOccurences == null) {
        mandateOccurences = orgnlMndt.addNewOcrncs();
      }
      final Frequency21Choice frequencyChoice = mandateOccurences.getFrqcy();
      if (frequencyChoice != null) {
        // Assumes a present frequency choice always carries a type code; a frequency given any
        // other way leaves getTp null and this line throws.
        frequency =
            CollectionFrequency.getCollectionFrequency(frequencyChoice.getTp().toString());
      }
    }
    return frequency;
  }

  @Override
  public void setOriginalCreditorPrvtIdOthrArray(final GenericId[] othr) {
    if (othr == null) {
      return;
    }

    final Mandate5 originalMandate =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (originalMandate != null) {
      // The creditor is passed as found; it is not created when absent, so setGenericPrvtIdArray
      // receives whatever getCdtr returns, possibly null.
      final PartyIdentification43 creditor = originalMandate.getCdtr();
      setGenericPrvtIdArray(othr, creditor);
    }
  }

  @Override
  public void setOriginalCollectionAmount(final BigDecimal collectionAmount) {

    if (collectionAmount == null) {
      return;
    }

    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {

      // The regular, first and final collection amount setters all write the same collection
      // amount element, so the last call wins and each of their getters returns that single value.
      ActiveOrHistoricCurrencyAndAmount collAmt = orgnlMndt.getColltnAmt();
      if (collAmt == null) {
        collAmt = orgnlMndt.addNewColltnAmt();
      }
      // Only the numeric amount is written; no currency attribute is set here.
      collAmt.setBigDecimalValue(collectionAmount);
    }
  }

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

  @Override
  public void setOriginalMaximumCollectionAmount(final BigDecimal maximumCollectionAmount) {

    if (maximumCollectionAmount == null) {
      return;
    }

    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {

      // The maximum amount is a separate element from the collection amount and is not shared with
      // the other amount setters.
      ActiveOrHistoricCurrencyAndAmount collAmt = orgnlMndt.getMaxAmt();
      if (collAmt == null) {
        collAmt = orgnlMndt.addNewMaxAmt();
      }
      collAmt.setBigDecimalValue(maximumCollectionAmount);
    }
  }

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

  @Override
  public void setOriginalFirstCollectionAmount(final BigDecimal firstCollectionAmount) {

    if (firstCollectionAmount == null) {
      return;
    }

    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();

    if (orgnlMndt != null) {

      // Shares the collection amount element with setOriginalCollectionAmount and
      // setOriginalFinalCollectionAmount.
      ActiveOrHistoricCurrencyAndAmount collAmt = orgnlMndt.getColltnAmt();
      if (collAmt == null) {
        collAmt = orgnlMndt.addNewColltnAmt();
      }
      collAmt.setBigDecimalValue(firstCollectionAmount);
    }
  }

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

  @Override
  public void setOriginalFinalCollectionAmount(final BigDecimal finalCollectionAmount) {

    if (finalCollectionAmount == null) {
      return;
    }

    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();

    if (orgnlMndt != null) {

      // Shares the collection amount element with setOriginalCollectionAmount and
      // setOriginalFirstCollectionAmount.
      ActiveOrHistoricCurrencyAndAmount collAmt = orgnlMndt.getColltnAmt();
      if (collAmt == null) {
        collAmt = orgnlMndt.addNewColltnAmt();
      }
      collAmt.setBigDecimalValue(finalCollectionAmount);
    }
  }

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
      // The from date and the to date live in the same duration element, so setting one keeps the
      // other intact.
      DatePeriodDetails1 periodDetails = occurrences.getDrtn();
      if (periodDetails == null) {
        periodDetails = occurrences.addNewDrtn();
      }
      periodDetails.setFrDt(validFrom);
    }
  }

  @Override
  public Calendar getOriginalValidFrom() {

    Calendar validFrom = null;
    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    // Reading walks the path without creating anything; any missing level yields null.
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
      // The first collection date sits directly on the occurrences element, not inside the
      // duration element.
      occurrences.setFrstColltnDt(firstCollectionDate);
    }
  }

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
      // The final collection date sits directly on the occurrences element, not inside the
      // duration element.
      occurrences.setFnlColltnDt(finalCollectionDate);
    }
  }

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
      // The reason is always written as a code, never as a proprietary value; the getter reads the
      // proprietary value only when no code is set.
      reasonChoice.setCd(reason);
    }
  }

  @Override
  public String getOriginalReason() {
    String reason = null;
    final Mandate5 orgnlMndt =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
    if (orgnlMndt != null) {
      final MandateSetupReason1Choice reasonChoice = orgnlMndt.getRsn();
      if (reasonChoice != null) {
        // Code and proprietary value are alternatives; when a code is set it is returned even if a
        // proprietary value also exists.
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
   * Writes the amended mandate, not the original one; nothing is created when the amended mandate
   * element is absent, so the id is then dropped. An existing id is overwritten, unlike in
   * setOriginalMandateId.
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

  @Override
  public String getMandateId() {

    String returnMandateId = null;
    final Mandate6 firstMandate =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
    if (firstMandate != null) {
      final String mandateId = firstMandate.getMndtId();
      // An empty mandate id is reported as null, so callers see the same result for missing and
      // empty ids.
      if (mandateId != null && mandateId.length() > 0) {
        returnMandateId = mandateId;
      }
    }
    return returnMandateId;
  }
}
