package com.oblatro.meridian.runtime.message.pain.adapter.message;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ActiveCurrencyAndAmount;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DatePeriodDetails1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Frequency21Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Frequency6Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ISODate;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.LocalInstrument2Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Mandate6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateOccurrences3;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateSetupReason1Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateTypeInformation1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.SequenceType2Code;

/**
 * Reads and writes the amendment fields of the first mandate in a PAIN
 * mandate amendment request: requisition id, sequence type, frequency,
 * amounts, currencies, validity and collection dates, and reasons.
 */
public class MandateAmendmentMessageAdapterImpl extends
		AbstractMandateMessageAdapter implements
		MandateAmendmentMessageAdapter {

	@Override
	public void setMandateRequisitionId(String mandateRequisitionId) {
		// A null id leaves the document untouched, so a caller cannot clear the requisition id
		// through this setter.
		if (mandateRequisitionId == null) {
			return;
		}
		// Only the mandate of the first underlying amendment details entry is used. A request with
		// no such entry throws here instead of being skipped.
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			firstMandate.setMndtReqId(mandateRequisitionId);
		}

	}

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
				// The indicator value must match a SequenceType2Code literal exactly, because
				// forString does no case folding or mapping.
				mandateOccurences
						.setSeqTp(SequenceType2Code.Enum
								.forString(collectionFrequencyIndicator
										.getValue()));
			}

		}

	}

	@Override
	public CollectionFrequencyIndicator getSequenceTypeIndicator() {
		CollectionFrequencyIndicator indicator = null;

		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateOccurrences3 mandateOccurences = firstMandate.getOcrncs();
			// Reading the sequence type adds an empty Ocrncs element to the mandate when none
			// exists, so this getter can change the document it reads.
			if (mandateOccurences == null) {
				mandateOccurences = firstMandate.addNewOcrncs();
			}
			SequenceType2Code.Enum seqTypeEnum = mandateOccurences.getSeqTp();
			if (seqTypeEnum != null) {
				String sequenceType = seqTypeEnum.toString();

				// The enum's string form is mapped back through the indicator lookup, so both
				// sides must use the same code spellings.
				indicator = CollectionFrequencyIndicator
						.getCollectionFrequencyIndicator(sequenceType);
			}
		}
		return indicator;
	}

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
				// The frequency value must match a Frequency6Code literal exactly. The
				// Frequency21Choice is created on demand and only its Tp branch is written.
				frequencyChoice.setTp(Frequency6Code.Enum
						.forString(collectionFrequency.getValue()));

			}

		}

	}

	@Override
	public CollectionFrequency getCollectionFrequency() {

		CollectionFrequency frequency = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateOccurrences3 mandateOccurences = firstMandate.getOcrncs();
			// As in getSequenceTypeIndicator, reading adds an empty Ocrncs element when it is
			// absent.
			if (mandateOccurences == null) {
				mandateOccurences = firstMandate.addNewOcrncs();
			}

			Frequency21Choice frequencyChoice = mandateOccurences.getFrqcy();
			// A frequency choice that carries no Tp code yields null rather than an error.
			if ((frequencyChoice != null) && (frequencyChoice.getTp() != null)) {
				frequency = CollectionFrequency
						.getCollectionFrequency(frequencyChoice.getTp()
								.toString());
			}

		}
		return frequency;
	}

	@Override
	public void setCollectionAmount(BigDecimal collectionAmount) {
		if (collectionAmount == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			// Amount and currency live on the same ActiveCurrencyAndAmount element and are written
			// by separate setters. Setting only the amount leaves an element without a currency.
			ActiveCurrencyAndAmount collAmt = firstMandate.getColltnAmt();
			if (collAmt == null) {
				collAmt = firstMandate.addNewColltnAmt();
			}
			collAmt.setBigDecimalValue(collectionAmount);
		}

	}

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

	@Override
	public void setCollectionCurrency(String currency) {
		if (currency == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			// Creates the collection amount element if needed and sets only its Ccy attribute. The
			// amount value is not touched.
			ActiveCurrencyAndAmount collAmt = firstMandate.getColltnAmt();
			if (collAmt == null) {
				collAmt = firstMandate.addNewColltnAmt();
			}
			collAmt.setCcy(currency);
		}

	}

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

	@Override
	public void setMaximumCollectionAmount(BigDecimal maximumCollectionAmount) {
		if (maximumCollectionAmount == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			// The maximum amount is a separate MaxAmt element, independent of the collection
			// amount, and is created on first write.
			ActiveCurrencyAndAmount collAmt = firstMandate.getMaxAmt();
			if (collAmt == null) {
				collAmt = firstMandate.addNewMaxAmt();
			}
			collAmt.setBigDecimalValue(maximumCollectionAmount);
		}

	}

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

	@Override
	public void setMaximumCollectionCurrency(String currency) {
		if (currency == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();

		if (firstMandate != null) {
			// Writes the currency on MaxAmt, creating the element if absent. It pairs with
			// setMaximumCollectionAmount.
			ActiveCurrencyAndAmount maxAmt = firstMandate.getMaxAmt();
			if (maxAmt == null) {
				maxAmt = firstMandate.addNewMaxAmt();
			}
			maxAmt.setCcy(currency);
		}
	}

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

	@Override
	public void setFirstCollectionAmount(BigDecimal firstCollectionAmount) {
		if (firstCollectionAmount == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			// This writes the same ColltnAmt element used by setCollectionAmount, so the last of
			// these setters called determines the value.
			ActiveCurrencyAndAmount collAmt = firstMandate.getColltnAmt();
			if (collAmt == null) {
				collAmt = firstMandate.addNewColltnAmt();
			}
			collAmt.setBigDecimalValue(firstCollectionAmount);
		}

	}

	@Override
	public BigDecimal getFirstCollectionAmount() {
		BigDecimal collectionAmount = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			// This reads the shared ColltnAmt value, the same one getCollectionAmount returns.
			ActiveCurrencyAndAmount collAmt = firstMandate.getColltnAmt();
			if (collAmt != null) {
				collectionAmount = collAmt.getBigDecimalValue();
			}
		}
		return collectionAmount;
	}

	@Override
	public void setFinalCollectionAmount(BigDecimal finalCollectionAmount) {
		if (finalCollectionAmount == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			// This also writes the shared ColltnAmt element, so its value is the one the
			// collection amount getters return.
			ActiveCurrencyAndAmount collAmt = firstMandate.getColltnAmt();
			if (collAmt == null) {
				collAmt = firstMandate.addNewColltnAmt();
			}
			collAmt.setBigDecimalValue(finalCollectionAmount);
		}

	}

	@Override
	public BigDecimal getFinalCollectionAmount() {
		BigDecimal collectionAmount = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			// This reads the shared ColltnAmt value, the same one getCollectionAmount returns.
			ActiveCurrencyAndAmount collAmt = firstMandate.getColltnAmt();
			if (collAmt != null) {
				collectionAmount = collAmt.getBigDecimalValue();
			}
		}
		return collectionAmount;
	}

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
			// A new formatter is built on each call because SimpleDateFormat is not thread-safe.
			// It uses the default time zone, so a Calendar in another zone can land on a different
			// calendar day.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = dateFormat.format(validFrom.getTime());
			ISODate date = ISODate.Factory.newInstance();
			date.setStringValue(dateStr);
			// The date-only string goes in through xsetFrDt as an ISODate, which keeps any
			// time-of-day part out of the element.
			periodDetails.xsetFrDt(date);
		}
	}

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
					// The typed ISODate is read so that getCalendarValue parses the stored
					// date-only text. An absent FrDt gives null.
					ISODate date = periodDetails.xgetFrDt();
					if (date != null) {
						validFrom = date.getCalendarValue();
					}
				}
			}
		}
		return validFrom;
	}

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
			// Same formatting as setValidFrom. Each setter creates Ocrncs and Drtn as needed and
			// writes only its own end of the period, so from and to can be set independently.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = dateFormat.format(validTo.getTime());
			ISODate date = ISODate.Factory.newInstance();
			date.setStringValue(dateStr);
			periodDetails.xsetToDt(date);
		}

	}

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
					// Missing Ocrncs, Drtn or ToDt all give null, and none of them is created
					// while reading.
					ISODate date = periodDetails.xgetToDt();
					if (date != null) {
						validTo = date.getCalendarValue();
					}
				}
			}
		}
		return validTo;
	}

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
			// Unlike the validity dates, the Calendar is handed to the bean directly, so the
			// bean's own conversion decides how time and zone are stored.
			occurrences.setFrstColltnDt(firstCollectionDate);
		}
	}

	@Override
	public Calendar getFirstCollectionDate() {
		Calendar firstCollectionDate = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = firstMandate.getOcrncs();
			// When the mandate has no Ocrncs element, the result is null and the element is not
			// created.
			if (occurrences != null) {
				firstCollectionDate = occurrences.getFrstColltnDt();
			}

		}
		return firstCollectionDate;
	}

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

	@Override
	public void setReason(final String reason) {
		// A null reason leaves any existing reason element untouched.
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
			// Writes the Cd branch of the reason choice. Any Prtry value already present is not
			// cleared here.
			reasonChoice.setCd(reason);
		}

	}

	@Override
	public void setReasonPrtry(final String reason) {
		// A null value leaves any existing reason element untouched.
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
		// A null value leaves any existing local instrument untouched.
		if (prtry == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			// The type information and its local instrument are both created on demand, so one
			// call can build the whole Tp/LclInstrm path.
			MandateTypeInformation1 type = firstMandate.getTp();
			if (type == null) {
				type = firstMandate.addNewTp();
			}
			LocalInstrument2Choice localInstrument = type.getLclInstrm();
			if (localInstrument == null) {
				localInstrument = type.addNewLclInstrm();
			}
			// Only the proprietary branch of the local instrument choice is written.
			localInstrument.setPrtry(prtry);
		}

	}

	@Override
	public String getReason() {
		String reason = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateSetupReason1Choice reasonChoice = firstMandate.getRsn();
			// Only a reason held in the Cd branch is returned. A reason stored as Prtry yields
			// null here and must be read through getReasonPrtry.
			if ((reasonChoice != null) && reasonChoice.isSetCd()) {
				reason = reasonChoice.getCd();
			}
		}
		return reason;
	}

	@Override
	public String getReasonPrtry() {
		String reason = null;
		Mandate6 firstMandate = ((DocumentDocument) this.mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateSetupReason1Choice reasonChoice = firstMandate.getRsn();
			// This is the counterpart of getReason: only the Prtry branch is returned.
			if ((reasonChoice != null) && reasonChoice.isSetPrtry()) {
				reason = reasonChoice.getPrtry();
			}
		}
		return reason;
	}

}
