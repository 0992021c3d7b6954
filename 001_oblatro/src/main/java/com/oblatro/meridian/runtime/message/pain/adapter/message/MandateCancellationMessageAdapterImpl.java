/*
 * Exposes a pain mandate cancellation request, held as generated XML binding objects, through the
 * MandateCancellationMessageAdapter interface by reading and writing elements of its tree. Nearly
 * every accessor first calls getMandateCancellationRequest and takes the first underlying
 * cancellation detail (index 0). For mandate data it then descends into that detail's OrgnlMndt
 * choice and the original mandate nested inside it. Setters mostly return early on null, create
 * missing intermediate elements on the way down, and for code-or-proprietary choices clear the
 * other branch; getters return null when a step they check is absent. User-defined fields differ:
 * they are written to, and searched across, every cancellation detail.
 */
package com.oblatro.meridian.runtime.message.pain.adapter.message;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.ReferredDocumentation;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import x04MPM.x001.x011.isoStdIso20022TechXsdPain.AccountIdentification4Choice;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.ActiveOrHistoricCurrencyAndAmount;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.CashAccount24;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.ClearingSystemMemberIdentification2;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.DatePeriodDetails1;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.ExternalMandateReason1Code;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.Frequency21Choice;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.Frequency6Code;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.GenericAccountIdentification1;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.GenericFinancialIdentification1;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.GenericOrganisationIdentification1;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.GenericPersonIdentification1;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.GroupHeader47;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.LocalInstrument2Choice;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.MPMEvent;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.Mandate5;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.MandateCancellation4;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.MandateCancellationRequestV04;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.MandateOccurrences3;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.MandateReason1Choice;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.MandateSetupReason1Choice;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.MandateTypeInformation1;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.OrganisationIdentificationSchemeName1Choice;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.OriginalMandate3Choice;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.PaymentCancellationReason1;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.PersonIdentification5;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.PersonIdentificationSchemeName1Choice;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.SequenceType2Code;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.ServiceLevel8Choice;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.UserDefinedField;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.UserDefinedFields;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.ValidationError;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.ValidationErrors;

/**
 * Holds no state of its own besides a constant. Every call reads the live document through the
 * inherited mandateDocumentAdapter, so a value written by a setter is visible to the matching
 * getter straight away.
 */
public class MandateCancellationMessageAdapterImpl extends AbstractMandateMessageAdapter implements MandateCancellationMessageAdapter {
	
	/**
	 * Returned by getCreditorSchemeId when no identifier is found, where the other getters in this
	 * class return null instead.
	 */
	private static final String EMPTY_STRING = "";
	
	/**
	 * The message is handed to AbstractMandateMessageAdapter; the mandateDocumentAdapter field
	 * read by getMandateCancellationRequest is declared there, not here.
	 */
	public MandateCancellationMessageAdapterImpl(XmlMessage painMessage) {
		super(painMessage);
	}
	
	/**
	 * Casts the adapter's document to the pain DocumentDocument and returns its MndtCxlReq root; a
	 * document of any other type makes the cast throw ClassCastException. Each accessor calls this
	 * afresh instead of keeping a reference, so it always works on whatever document the adapter
	 * currently holds.
	 */
	private MandateCancellationRequestV04 getMandateCancellationRequest(){
		return ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtCxlReq();
	}
	
	/**
	 * Null input leaves the document unchanged. When the first detail has an OrgnlMndt choice, the
	 * nested original mandate is created if missing and its MndtId is written. When the choice
	 * itself is absent nothing is written, because this setter, like the others, only creates
	 * elements below that level.
	 */
	@Override
	public void setMandateId(String mandateId) {
		if (mandateId==null){
			return;
		}
		
		
		// Only the first underlying cancellation detail is read or changed here and in the other
		// mandate setters.
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5==null){
				mandate5 = mandate.addNewOrgnlMndt();
			}
			mandate5.setMndtId(mandateId);
		}
	}
	
	/**
	 * Returns null both when an element on the path is missing and when MndtId is present but
	 * empty, so callers cannot tell those cases apart.
	 */
	@Override
	public String getMandateId() {
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5!=null && (mandate5.getMndtId()!=null && !mandate5.getMndtId().isEmpty())){
				return mandate5.getMndtId().toString();			
			}
		}
		
		return null;
	}
	
	/**
	 * Same path and null rules as setMandateId, but writes MndtReqId. The two ids sit side by side
	 * in the same original mandate, so setting one never clears the other.
	 */
	@Override
	public void setMandateRequisitionId(String mandateRequisitionId) {
		if (mandateRequisitionId==null){
			return;
		}
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5==null){
				mandate5 = mandate.addNewOrgnlMndt();
			}
			mandate5.setMndtReqId(mandateRequisitionId);
		}
	}
	
	/**
	 * Mirrors getMandateId for MndtReqId, including the empty-value case mapping to null.
	 */
	@Override
	public String getMandateRequisitionId() {
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5!=null && (mandate5.getMndtReqId()!=null && !mandate5.getMndtReqId().isEmpty())){
				return mandate5.getMndtReqId().toString();			
			}
		}
		
		return null;
	}
	
	/**
	 * Writes the external code into Tp/SvcLvl of the original mandate, creating the mandate, Tp
	 * and SvcLvl as needed.
	 */
	@Override
	public void setServiceLevel(String code) {
		if(code==null){
			return;
		}
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5==null){
				mandate5 = mandate.addNewOrgnlMndt();
			}
			MandateTypeInformation1 tp = mandate5.getTp();
			if(tp==null){
				tp = mandate5.addNewTp();
			}
			ServiceLevel8Choice serviceLevel = tp.getSvcLvl();
			if(serviceLevel==null){
				serviceLevel = tp.addNewSvcLvl();
			}
			serviceLevel.setCd(code);
			// SvcLvl is a choice between Cd and Prtry, so the proprietary branch is removed after
			// the code is set. Without this both would be present, and getServiceLevel, which
			// checks Cd first, would never show the old Prtry.
			if(serviceLevel.isSetPrtry()){
				serviceLevel.unsetPrtry();
			}
		}
	}

	/**
	 * Proprietary counterpart of setServiceLevel: writes Prtry and removes any Cd, leaving one
	 * branch set.
	 */
	@Override
	public void setServiceLevelPrtry(String prtry) {
		if(prtry==null){
			return;
		}
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5==null){
				mandate5 = mandate.addNewOrgnlMndt();
			}
			MandateTypeInformation1 tp = mandate5.getTp();
			if(tp==null){
				tp = mandate5.addNewTp();
			}
			ServiceLevel8Choice serviceLevel = tp.getSvcLvl();
			if(serviceLevel==null){
				serviceLevel = tp.addNewSvcLvl();
			}
			serviceLevel.setPrtry(prtry);
			if(serviceLevel.isSetCd()){
				serviceLevel.unsetCd();
			}			
		}
	}

	/**
	 * Returns Cd when it is set and otherwise Prtry, so one getter serves both setters. For
	 * example, after setServiceLevelPrtry("ABC") it returns "ABC", and a later
	 * setServiceLevel("XYZ") makes it return "XYZ".
	 */
	@Override
	public String getServiceLevel() {
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5!=null){
				MandateTypeInformation1 tp = mandate5.getTp();
				if(tp!=null){
					ServiceLevel8Choice serviceLevel = tp.getSvcLvl();
					if(serviceLevel!=null){
						if(serviceLevel.isSetCd()){
							return serviceLevel.getCd();
						}else{
							return serviceLevel.getPrtry();
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Reads the IBAN branch of DbtrAcct/Id in the original mandate and returns null when the
	 * original mandate or the debtor account is absent. Accounts identified through the Othr
	 * branch are read by getDebtorAccountOthrId instead.
	 */
	@Override
	public String getDebtorAccountIBAN() {
		
		String iban = null;
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5!=null){
				CashAccount24 debtorAccount = mandate5.getDbtrAcct();
				if(debtorAccount!=null){
					AccountIdentification4Choice id = null;
					id = debtorAccount.getId();
					iban = id.getIBAN();
				}	
			}
		}
		
		return iban;
	}
	
	/**
	 * Same walk as getDebtorAccountIBAN, but over CdtrAcct.
	 */
	@Override
	public String getCreditorAccountIBAN() {
		
		String iban = null;
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5!=null){
				CashAccount24 creditorAccount = mandate5.getCdtrAcct();
				if(creditorAccount!=null){
					AccountIdentification4Choice id = null;
					id = creditorAccount.getId();
					iban = id.getIBAN();
				}	
			}
		}
		
		return iban;
	}

	/**
	 * Takes the name stored on the creditor account (CdtrAcct/Nm), which is a separate element
	 * from the creditor party name read by getCreditorName.
	 */
	@Override
	public String getCreditorAccountName() {
		
		String name = null;
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5!=null){
				CashAccount24 creditorAccount = mandate5.getCdtrAcct();
				if(creditorAccount!=null){
					name = creditorAccount.getNm();
				}
			}
		}
		
		return name;
	}

	/**
	 * Writes Cd of Tp/LclInstrm, building missing levels, and then removes Prtry so the choice
	 * keeps a single branch. Tp is the same element that holds the service level, so both values
	 * live under it.
	 */
	@Override
	public void setLocalInstrument(String localInstrument) {
		if(localInstrument==null){
			return;
		}

		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5==null){
				mandate5 = mandate.addNewOrgnlMndt();
			}
			MandateTypeInformation1 tp = mandate5.getTp();
			if(tp==null){
				tp = mandate5.addNewTp();
			}
			LocalInstrument2Choice localInstrumentChoice = tp.getLclInstrm();
			if(localInstrumentChoice==null){
				localInstrumentChoice = tp.addNewLclInstrm();
			}
			localInstrumentChoice.setCd(localInstrument);
			if(localInstrumentChoice.isSetPrtry()){
				localInstrumentChoice.unsetPrtry();
			}
		}
	}

	/**
	 * Proprietary counterpart of setLocalInstrument: writes Prtry and removes Cd.
	 */
	@Override
	public void setLocalInstrumentPrtry(String localInstrument) {
		if(localInstrument==null){
			return;
		}

		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5==null){
				mandate5 = mandate.addNewOrgnlMndt();
			}
			MandateTypeInformation1 tp = mandate5.getTp();
			if(tp==null){
				tp = mandate5.addNewTp();
			}
			LocalInstrument2Choice localInstrumentChoice = tp.getLclInstrm();
			if(localInstrumentChoice==null){
				localInstrumentChoice = tp.addNewLclInstrm();
			}
			localInstrumentChoice.setPrtry(localInstrument);
			if(localInstrumentChoice.isSetCd()){
				localInstrumentChoice.unsetCd();
			}
		}
	}

	/**
	 * Prefers Cd over Prtry, matching the way the two local-instrument setters clear each other's
	 * branch.
	 */
	@Override
	public String getLocalInstrument() {
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5!=null){
				MandateTypeInformation1 tp = mandate5.getTp();
				if(tp!=null){
					LocalInstrument2Choice localInstrumentChoice = tp.getLclInstrm();
					if(localInstrumentChoice!=null){
						if(localInstrumentChoice.isSetCd()){
							return localInstrumentChoice.getCd();
						}else{
							return localInstrumentChoice.getPrtry();
						}
					}
				}
			}
		}
		
		return null;
	}

	/**
	 * Converts the domain indicator to the schema's SequenceType2Code by its string value, so
	 * collectionFrequencyIndicator.getValue must return text that the schema enumeration
	 * recognises. Ocrncs is created if missing and is shared with the frequency, duration and
	 * collection dates below.
	 */
	@Override
	public void setSequenceTypeIndicator(CollectionFrequencyIndicator collectionFrequencyIndicator) {
		if(collectionFrequencyIndicator==null){
			return;
		}
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5==null){
				mandate5 = mandate.addNewOrgnlMndt();
			}
			MandateOccurrences3 occurences = mandate5.getOcrncs();
			if(occurences==null){
				occurences = mandate5.addNewOcrncs();
			}
			occurences.setSeqTp(SequenceType2Code.Enum.forString(collectionFrequencyIndicator.getValue()));
		}
	}

	/**
	 * Turns SeqTp back into text and looks up the domain indicator with
	 * CollectionFrequencyIndicator.getCollectionFrequencyIndicator, reversing the string mapping
	 * used by the setter.
	 */
	@Override
	public CollectionFrequencyIndicator getSequenceTypeIndicator() {
		CollectionFrequencyIndicator indicator = null;
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5!=null){
				MandateOccurrences3 occurences = mandate5.getOcrncs();
				if(occurences!=null){
					String sequenceType = occurences.getSeqTp().toString();
					indicator = CollectionFrequencyIndicator.getCollectionFrequencyIndicator(sequenceType);
				}
			}
		}
		
		return indicator;
	}

	/**
	 * Stores the frequency as Ocrncs/Frqcy/Tp, mapping the domain value to Frequency6Code by its
	 * string value in the same way as the sequence type.
	 */
	@Override
	public void setCollectionFrequency(CollectionFrequency collectionFrequency) {
		if(collectionFrequency==null){
			return;
		}
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5==null){
				mandate5 = mandate.addNewOrgnlMndt();
			}
			MandateOccurrences3 occurences = mandate5.getOcrncs();
			if(occurences==null){
				occurences = mandate5.addNewOcrncs();
			}
			Frequency21Choice frequencyChoice = occurences.getFrqcy();
			if(frequencyChoice==null){
				frequencyChoice = occurences.addNewFrqcy();
			}
			frequencyChoice.setTp(Frequency6Code.Enum.forString(collectionFrequency.getValue()));
		}
		
	}

	/**
	 * Converts Frqcy/Tp back through its string form with
	 * CollectionFrequency.getCollectionFrequency; returns null when Ocrncs or Frqcy is absent.
	 */
	@Override
	public CollectionFrequency getCollectionFrequency() {
		CollectionFrequency frequency = null;
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5!=null){
				MandateOccurrences3 occurences = mandate5.getOcrncs();
				if(occurences!=null){
					Frequency21Choice frequencyChoice = occurences.getFrqcy();
					if(frequencyChoice!=null){
						frequency = CollectionFrequency.getCollectionFrequency(frequencyChoice.getTp().toString());
					}
				}
			}
		}
		
		return frequency;
	}

	/**
	 * Writes only the numeric value of ColltnAmt. The currency attribute of the same element is
	 * set by setCollectionCurrency, and whichever of the two runs first creates the element.
	 */
	@Override
	public void setCollectionAmount(BigDecimal collectionAmount) {
		if(collectionAmount==null){
			return;
		}
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5==null){
				mandate5 = mandate.addNewOrgnlMndt();
			}
			ActiveOrHistoricCurrencyAndAmount colltnAmt = mandate5.getColltnAmt();
			if(colltnAmt==null){
				colltnAmt = mandate5.addNewColltnAmt();
			}
			colltnAmt.setBigDecimalValue(collectionAmount);
		}
	}

	/**
	 * Returns the ColltnAmt value, which is also what getFirstCollectionAmount and
	 * getFinalCollectionAmount report.
	 */
	@Override
	public BigDecimal getCollectionAmount() {
		BigDecimal collectionAmount = null;
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5!=null){
				ActiveOrHistoricCurrencyAndAmount colltnAmt = mandate5.getColltnAmt();
				if(colltnAmt!=null){
					collectionAmount = colltnAmt.getBigDecimalValue();
				}
			}
		}
		
		return collectionAmount;
	}

	/**
	 * Sets the Ccy attribute of ColltnAmt without touching its amount.
	 */
	@Override
	public void setCollectionCurrency(String currency) {
		if(currency==null){
			return;
		}
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5==null){
				mandate5 = mandate.addNewOrgnlMndt();
			}
			ActiveOrHistoricCurrencyAndAmount colltnAmt = mandate5.getColltnAmt();
			if(colltnAmt==null){
				colltnAmt = mandate5.addNewColltnAmt();
			}
			colltnAmt.setCcy(currency);
		}
	}

	@Override
	public String getCollectionCurrency() {
		String collectionCcy = null;
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5!=null){
				ActiveOrHistoricCurrencyAndAmount colltnAmt = mandate5.getColltnAmt();
				if(colltnAmt!=null){
					collectionCcy = colltnAmt.getCcy();
				}
			}
		}
		
		return collectionCcy;
	}

	/**
	 * Same pattern as setCollectionAmount, but for the separate MaxAmt element of the original
	 * mandate.
	 */
	@Override
	public void setMaximumCollectionAmount(BigDecimal maximumCollectionAmount) {
		if(maximumCollectionAmount==null){
			return;
		}
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5==null){
				mandate5 = mandate.addNewOrgnlMndt();
			}
			ActiveOrHistoricCurrencyAndAmount maxAmt = mandate5.getMaxAmt();
			if(maxAmt==null){
				maxAmt = mandate5.addNewMaxAmt();
			}
			maxAmt.setBigDecimalValue(maximumCollectionAmount);
		}
	}
	
	@Override
	public BigDecimal getMaximumCollectionAmount() {
		BigDecimal maximumCollectionAmount = null;
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5!=null){
				ActiveOrHistoricCurrencyAndAmount maxAmt = mandate5.getMaxAmt();
				if(maxAmt!=null){
					maximumCollectionAmount = maxAmt.getBigDecimalValue();
				}
			}
		}
		
		return maximumCollectionAmount;
	}

	/**
	 * Sets the Ccy attribute of MaxAmt and leaves its amount as it is.
	 */
	@Override
	public void setMaximumCollectionCurrency(String currency) {
		if(currency==null){
			return;
		}
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5==null){
				mandate5 = mandate.addNewOrgnlMndt();
			}
			ActiveOrHistoricCurrencyAndAmount maxAmt = mandate5.getMaxAmt();
			if(maxAmt==null){
				maxAmt = mandate5.addNewMaxAmt();
			}
			maxAmt.setCcy(currency);
		}
	}

	@Override
	public String getMaximumCollectionCurrency() {
		String maximumCollectionAmount = null;
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5!=null){
				ActiveOrHistoricCurrencyAndAmount maxAmt = mandate5.getMaxAmt();
				if(maxAmt!=null){
					maximumCollectionAmount = maxAmt.getCcy();
				}
			}
		}
		
		return maximumCollectionAmount;
	}

	/**
	 * First and final collection amounts have no elements of their own here; both map onto
	 * ColltnAmt. For example, setFirstCollectionAmount(10) followed by
	 * setFinalCollectionAmount(25) leaves ColltnAmt at 25, and getFirstCollectionAmount then
	 * returns 25.
	 */
	@Override
	public void setFirstCollectionAmount(BigDecimal firstCollectionAmount) {
		this.setCollectionAmount(firstCollectionAmount);
	}

	@Override
	public BigDecimal getFirstCollectionAmount() {
		return this.getCollectionAmount();
	}

	/**
	 * Delegates to setCollectionAmount, so it overwrites any first collection amount already
	 * written.
	 */
	@Override
	public void setFinalCollectionAmount(BigDecimal finalCollectionAmount) {
		this.setCollectionAmount(finalCollectionAmount);
	}
	
	@Override
	public BigDecimal getFinalCollectionAmount() {
		return this.getCollectionAmount();
	}

	/**
	 * Stores the start of the mandate period as Ocrncs/Drtn/FrDt, creating Ocrncs and Drtn when
	 * they are absent. setValidTo writes the other end of the same Drtn element.
	 */
	@Override
	public void setValidFrom(Calendar validFrom) {
		if(validFrom==null){
			return;
		}
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5==null){
				mandate5 = mandate.addNewOrgnlMndt();
			}
			MandateOccurrences3 occurences = mandate5.getOcrncs();
			if(occurences==null){
				occurences = mandate5.addNewOcrncs();
			}
			DatePeriodDetails1 periodDetails = occurences.getDrtn();
			if(periodDetails==null){
				periodDetails = occurences.addNewDrtn();
			}
			periodDetails.setFrDt(validFrom);
		}		
	}
	
	@Override
	public Calendar getValidFrom() {
		Calendar validFrom = null;
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5!=null){
				MandateOccurrences3 occurences = mandate5.getOcrncs();
				if(occurences!=null){
					DatePeriodDetails1 periodDetails1 = occurences.getDrtn();
					if(periodDetails1!=null){
						validFrom = periodDetails1.getFrDt();
					}
				}
			}
		}
		
		return validFrom;
	}

	/**
	 * Writes Drtn/ToDt and keeps any FrDt already set, since the existing Drtn is reused.
	 */
	@Override
	public void setValidTo(Calendar validTo) {
		if(validTo==null){
			return;
		}
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5==null){
				mandate5 = mandate.addNewOrgnlMndt();
			}
			MandateOccurrences3 occurences = mandate5.getOcrncs();
			if(occurences==null){
				occurences = mandate5.addNewOcrncs();
			}
			DatePeriodDetails1 periodDetails = occurences.getDrtn();
			if(periodDetails==null){
				periodDetails = occurences.addNewDrtn();
			}
			periodDetails.setToDt(validTo);
		}		
	}
	
	@Override
	public Calendar getValidTo() {
		Calendar validTo = null;
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5!=null){
				MandateOccurrences3 occurences = mandate5.getOcrncs();
				if(occurences!=null){
					DatePeriodDetails1 periodDetails1 = occurences.getDrtn();
					if(periodDetails1!=null){
						validTo = periodDetails1.getToDt();
					}
				}
			}
		}
		
		return validTo;
	}

	/**
	 * FrstColltnDt sits directly under Ocrncs, beside the sequence type and frequency, rather than
	 * inside Drtn.
	 */
	@Override
	public void setFirstCollectionDate(Calendar firstCollectionDate) {
		if(firstCollectionDate==null){
			return;
		}
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5==null){
				mandate5 = mandate.addNewOrgnlMndt();
			}
			MandateOccurrences3 occurences = mandate5.getOcrncs();
			if(occurences==null){
				occurences = mandate5.addNewOcrncs();
			}
			occurences.setFrstColltnDt(firstCollectionDate);
		}	
	}

	@Override
	public Calendar getFirstCollectionDate() {
		Calendar firstCollectionDate = null;
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5!=null){
				MandateOccurrences3 occurences = mandate5.getOcrncs();
				if(occurences!=null){
					firstCollectionDate = occurences.getFrstColltnDt();
				}
			}
		}
		
		return firstCollectionDate;
	}

	/**
	 * Writes FnlColltnDt under Ocrncs; the first collection date and the duration are left as they
	 * are.
	 */
	@Override
	public void setFinalCollectionDate(Calendar finalCollectionDate) {
		if(finalCollectionDate==null){
			return;
		}
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5==null){
				mandate5 = mandate.addNewOrgnlMndt();
			}
			MandateOccurrences3 occurences = mandate5.getOcrncs();
			if(occurences==null){
				occurences = mandate5.addNewOcrncs();
			}
			occurences.setFnlColltnDt(finalCollectionDate);
		}	
	}

	@Override
	public Calendar getFinalCollectionDate() {
		Calendar finalCollectionDate = null;
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5!=null){
				MandateOccurrences3 occurences = mandate5.getOcrncs();
				if(occurences!=null){
					finalCollectionDate = occurences.getFnlColltnDt();
				}
			}
		}
		
		return finalCollectionDate;
	}

	/**
	 * Sets the original mandate's own Rsn choice (a setup reason), which is distinct from the
	 * cancellation reason kept in CxlRsn by setCancellationReason. Prtry is removed after Cd is
	 * written.
	 */
	@Override
	public void setReason(String reason) {
		if(reason==null){
			return;
		}
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5==null){
				mandate5 = mandate.addNewOrgnlMndt();
			}
			MandateSetupReason1Choice reasonChoice = mandate5.getRsn();
			if(reasonChoice==null){
				reasonChoice = mandate5.addNewRsn();
			}
			reasonChoice.setCd(reason);
			if(reasonChoice.isSetPrtry()){
				reasonChoice.unsetPrtry();
			}
		}
		
	}

	/**
	 * Proprietary counterpart of setReason: writes Prtry and removes any Cd.
	 */
	@Override
	public void setReasonPrtry(String reason) {
		if(reason==null){
			return;
		}
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5==null){
				mandate5 = mandate.addNewOrgnlMndt();
			}
			MandateSetupReason1Choice reasonChoice = mandate5.getRsn();
			if(reasonChoice==null){
				reasonChoice = mandate5.addNewRsn();
			}
			reasonChoice.setPrtry(reason);
			if(reasonChoice.isSetCd()){
				reasonChoice.unsetCd();
			}
		}
		
	}

	/**
	 * Returns Cd when set, otherwise Prtry, of the original mandate's Rsn; returns null when the
	 * mandate or Rsn is absent.
	 */
	@Override
	public String getReason() {
		String reason = null;
		
		OriginalMandate3Choice mandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(mandate!=null){
			Mandate5 mandate5 = mandate.getOrgnlMndt();
			if(mandate5!=null){
				MandateSetupReason1Choice reasonChoice = mandate5.getRsn();
				if(reasonChoice!=null){
					if(reasonChoice.isSetCd()){
						reason = reasonChoice.getCd();
					}else{
						reason = reasonChoice.getPrtry();
					}
				}
			}
		}
		
		return reason;
	}

	/**
	 * Works on the first cancellation detail. A non-null event replaces any stored MPMEvnt with a
	 * fresh element built by createMPMEvent. Null removes the element, and the presence check
	 * leaves an absent element alone.
	 */
	@Override
	public void setMpmEvent(PacsEvent pacsEvent) {
		MandateCancellation4 mandateCancellation4 = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0);
		if(pacsEvent!=null){
			MPMEvent mpmEvent = createMPMEvent(pacsEvent);
			mandateCancellation4.setMPMEvnt(mpmEvent);			
		}else{
			if(mandateCancellation4.getMPMEvnt()!=null){
				mandateCancellation4.unsetMPMEvnt();
			}
		}
	}

	/**
	 * Builds a new PacsEvent from the stored element on each call, so changes to the returned
	 * object do not reach the document unless it is passed back through setMpmEvent.
	 */
	@Override
	public PacsEvent getMpmEvent() {
		MandateCancellation4 mandateCancellation4 = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0);
		MPMEvent mpmEvent = mandateCancellation4.getMPMEvnt();
		if(mpmEvent==null){
			return null;
		}			
		return populatePacsEvent(mpmEvent);	
	}

	/**
	 * Copies Name and Source unconditionally, Description only when non-null, and ChargeIndicator
	 * only when true, so a false indicator leaves that element out instead of writing false.
	 */
	private MPMEvent createMPMEvent(PacsEvent pacsEvent){
		if(pacsEvent!=null){
			MPMEvent mpmEvent = MPMEvent.Factory.newInstance();
			mpmEvent.setName(pacsEvent.getName());
			if(pacsEvent.getDescription()!=null){
				mpmEvent.setDescription(pacsEvent.getDescription());
			}
			if(pacsEvent.isChargeIndicator()){
				mpmEvent.setChargeIndicator(pacsEvent.isChargeIndicator());
			}
			mpmEvent.setSource(pacsEvent.getSource());
			return mpmEvent;
		}
		return null;
	}
	
	/**
	 * Reverse of createMPMEvent: copies name, description, charge indicator and source into a new
	 * PacsEvent.
	 */
	private PacsEvent populatePacsEvent(MPMEvent mpmEvent){
		if(mpmEvent==null){
			return null;
		}
		PacsEvent pacsEvent = new PacsEvent();
		pacsEvent.setName(mpmEvent.getName());
		pacsEvent.setDescription(mpmEvent.getDescription());
		pacsEvent.setChargeIndicator(mpmEvent.getChargeIndicator());
		pacsEvent.setSource(mpmEvent.getSource());
		return pacsEvent;
	}

	/**
	 * Appends one VldtnErr per map entry to the first cancellation detail, creating VldtnErrs when
	 * needed. Existing errors are kept, so calling twice with the map {E1=bad} leaves two VldtnErr
	 * elements with code E1. An empty map still creates an empty VldtnErrs container.
	 */
	@Override
	public void setValidationErrors(Map<String, String> validationErrorsMap) {
		if(validationErrorsMap==null){
			return;
		}
		
		MandateCancellation4 mandateCancellation4 = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0);
		ValidationErrors errors = mandateCancellation4.getVldtnErrs();
		if(errors==null){
			errors=mandateCancellation4.addNewVldtnErrs();
		}
		for(Map.Entry<String, String> error : validationErrorsMap.entrySet()){
			ValidationError valError = errors.addNewVldtnErr();
			valError.setCode(error.getKey());
			valError.setDescription(error.getValue());
		}
		
	}

	/**
	 * Returns null rather than an empty map when no errors are stored. Codes become map keys, so
	 * duplicates collapse to the last one: stored errors (E1, A) then (E1, B) give the map {E1=B}.
	 */
	@Override
	public Map<String, String> getValidationErrors() {
		
		Map<String, String> validationErrorsMap = null;
		
		MandateCancellation4 mandateCancellation4 = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0);
		ValidationErrors vErrors = mandateCancellation4.getVldtnErrs();
		if(vErrors!=null){
			ValidationError[] vErrorsArray = vErrors.getVldtnErrArray();
			if(vErrorsArray!=null && vErrorsArray.length>0){
				validationErrorsMap = new HashMap<String, String>();
				for(int i=0;i<vErrorsArray.length;i++){
					validationErrorsMap.put(vErrorsArray[i].getCode(),vErrorsArray[i].getDescription());
				}				
			}
		}
		
		return validationErrorsMap;
	}
	
	/**
	 * Writes the pair into every underlying cancellation detail, unlike the other setters, which
	 * touch only index 0. Within each detail, every field already carrying that name has its value
	 * replaced; only when none matches is one new field appended.
	 */
	@Override
	public void setUserDefinedFields(String name, String value) {
		
		MandateCancellation4[] mandateCancellation4 = getMandateCancellationRequest().getUndrlygCxlDtlsArray();
		
		// With no cancellation details there is nowhere to write, so the call returns without
		// changes.
		if(mandateCancellation4==null || mandateCancellation4.length<=0){
			return;
		}
		
		for(int i=0;i<mandateCancellation4.length;i++){
		
			MandateCancellation4 paymentObject = mandateCancellation4[i];
			
			// Creating the container first lets the following getUsrDfndFlds call be used without
			// a null check.
			if(paymentObject.getUsrDfndFlds()==null){
				paymentObject.addNewUsrDfndFlds();
			}
			
			UserDefinedField[] userDefinedFieldArray = paymentObject.getUsrDfndFlds().getUsrDfndFldArray();
			// Records whether any field in this detail matched, so a new field is added only when
			// none did; it starts false again for each detail.
			boolean isDuplicateName = false;
			for(int j=0;j<userDefinedFieldArray.length;j++){
				if(userDefinedFieldArray[j].getName().equals(name)){
					userDefinedFieldArray[j].setValue(value);
					isDuplicateName=true;
				}
			}
			if(!isDuplicateName){
				UserDefinedField userDefinedField = paymentObject.getUsrDfndFlds().addNewUsrDfndFld();
				userDefinedField.setName(name);
				userDefinedField.setValue(value);
			}
		}
	}

	/**
	 * Searches the details in array order and returns the value of the first field whose name
	 * matches, so a name present only in a later detail is still found. A null name, or no match,
	 * gives null.
	 */
	@Override
	public String getUserDefinedFields(String name) {
		if (name==null){
			return null;
		}
		MandateCancellation4[] array = getMandateCancellationRequest().getUndrlygCxlDtlsArray();
		String usrDfndFldsStr = null;
		UserDefinedFields usrDfndFlds=null;
		MandateCancellation4 mandate=null;
		UserDefinedField[] userDefinedFieldArray=null;
		for(int i=0;i<array.length;i++){
			mandate = array[i];
			usrDfndFlds = mandate.getUsrDfndFlds();
			if (usrDfndFlds!=null){
				userDefinedFieldArray = usrDfndFlds.getUsrDfndFldArray();
				for(int j=0;j<userDefinedFieldArray.length;j++){
					if(userDefinedFieldArray[j].getName().equals(name)){
						usrDfndFldsStr = userDefinedFieldArray[j].getValue();
						return usrDfndFldsStr;
					}
				}				
			}
		}
		return usrDfndFldsStr;
	}
	
	/**
	 * Builds CxlRsn and its Rsn choice on the first cancellation detail when they are missing. It
	 * then writes Cd and removes Prtry only if no Cd is present yet; when a Cd is already stored,
	 * the call leaves the choice unchanged.
	 */
	@Override
	public void setCancellationReason(String cancellationReason) {
		if(cancellationReason==null){
			return;
		}
		MandateCancellation4 mandateCancellation4 = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0);
		if(mandateCancellation4!=null){
			PaymentCancellationReason1 cancellationReason1 = mandateCancellation4.getCxlRsn();
			if(cancellationReason1==null){
				cancellationReason1 = mandateCancellation4.addNewCxlRsn(); 
			}
			MandateReason1Choice reasonChoice = cancellationReason1.getRsn();
			if(reasonChoice==null){
				reasonChoice = cancellationReason1.addNewRsn(); 
			}
			// The typed Cd value is read first, and the write below happens only when it is null.
			ExternalMandateReason1Code exReason =  reasonChoice.xgetCd();
			if(exReason==null){
				reasonChoice.setCd(cancellationReason); 
				if(reasonChoice.isSetPrtry()){
					reasonChoice.unsetPrtry();
				}
			}
		}
	}

	/**
	 * Same structure as setCancellationReason, but writes Prtry and then removes Cd if it reports
	 * as set. This too happens only when no typed Cd was found by the check.
	 */
	@Override
	public void setCancellationReasonPrtry(String cancellationReason) {
		if(cancellationReason==null){
			return;
		}
		MandateCancellation4 mandateCancellation4 = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0);
		if(mandateCancellation4!=null){
			PaymentCancellationReason1 cancellationReason1 = mandateCancellation4.getCxlRsn();
			if(cancellationReason1==null){
				cancellationReason1 = mandateCancellation4.addNewCxlRsn(); 
			}
			MandateReason1Choice reasonChoice = cancellationReason1.getRsn();
			if(reasonChoice==null){
				reasonChoice = cancellationReason1.addNewRsn(); 
			}
			ExternalMandateReason1Code exReason =  reasonChoice.xgetCd();
			if(exReason==null){
				reasonChoice.setPrtry(cancellationReason);
				if(reasonChoice.isSetCd()){
					reasonChoice.unsetCd();
				}
			}
		}
	}

	/**
	 * Reads the cancellation reason from CxlRsn/Rsn of the first detail, giving the Cd string
	 * value priority and falling back to Prtry; returns null when neither is present.
	 */
	@Override
	public String getCancellationReason() {
		String cxlRsn = null;
		MandateCancellation4 mandateCancellation4 = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0);
		if(mandateCancellation4!=null){
			PaymentCancellationReason1 cancellationReason1 = mandateCancellation4.getCxlRsn();
			if(cancellationReason1!=null){
				MandateReason1Choice reasonChoice = cancellationReason1.getRsn();
				if(reasonChoice!=null){
					ExternalMandateReason1Code exReason =  reasonChoice.xgetCd();
					if(exReason!=null){
						cxlRsn=exReason.getStringValue();
					}else if(reasonChoice.getPrtry()!=null){
						cxlRsn = reasonChoice.getPrtry();
					}
				}
			}
		}
		return cxlRsn;
	}

	/**
	 * The country-of-birth accessors from here down have empty bodies: the setters discard their
	 * argument and the getters return null without reading the document.
	 */
	@Override
	public void setCreditorSchemeIdCountryOfBirth(String birth) {
	}

	@Override
	public String getCreditorSchemeIdCountryOfBirth() {
		return null;
	}

	@Override
	public void setCreditorCountryOfBirth(String birth) {
	}

	@Override
	public String getCreditorCountryOfBirth() {
		return null;
	}

	@Override
	public void setUltimateCreditorCountryOfBirth(String birth) {
	}

	@Override
	public String getUltimateCreditorCountryOfBirth() {
		return null;
	}

	@Override
	public void setDebtorCountryOfBirth(String birth) {
	}

	@Override
	public String getDebtorCountryOfBirth() {
		return null;
	}

	@Override
	public void setUltimateDebtorCountryOfBirth(String birth) {
	}

	@Override
	public String getUltimateDebtorCountryOfBirth() {
		return null;
	}
	
	/**
	 * These three proprietary getters return null without reading the document. A Prtry written by
	 * setServiceLevelPrtry, setLocalInstrumentPrtry or setReasonPrtry is read back through
	 * getServiceLevel, getLocalInstrument or getReason.
	 */
	@Override
	public String getServiceLevelPrtry() {
		return null;
	}

	@Override
	public String getLocalInstrumentPrtry() {
		return null;
	}

	@Override
	public String getReasonPrtry() {
		return null;
	}

	/**
	 * From here through getUltimateDebtorBlockAsString, the getters return null without reading
	 * the document.
	 */
	@Override
	public String getCreditorBlockAsString() {
		return null;
	}
	
	@Override
	public String getCreditorAccountTypePrtry() {
		return null;
	}
	
	@Override
	public ClearingSystemMemberId getCreditorAgentClearingSystemMemberIdPrtry() {
		return null;
	}

	@Override
	public String getUltimateCreditorBlockAsString() {
		return null;
	}

	@Override
	public String getDebtorBlockAsString() {
		return null;
	}
	
	@Override
	public String getDebtorAccountTypePrtry() {
		return null;
	}
	
	@Override
	public ClearingSystemMemberId getDebtorAgentClearingSystemMemberIdPrtry() {
		return null;
	}

	@Override
	public String getUltimateDebtorBlockAsString() {
		return null;
	}
	
	/**
	 * Get individual Private Id codes
	 * @param partyId
	 * @return
	 */
	private GenericId[] getPrivateIdOthrArray(PartyIdentification43 partyId) {
		// Turns each PrvtId/Othr entry of the party into a GenericId with getGenericId, keeping
		// the Othr order. Returns null, not an empty array, when the party, its Id, PrvtId or the
		// Othr list is absent or empty.
		GenericId[] idArray = null;
		if (partyId != null) {
			Party11Choice id = partyId.getId();
			if (id != null) {
				PersonIdentification5 prvtId = id.getPrvtId();
				if (prvtId != null) {
					GenericPersonIdentification1[] othrArray = prvtId.getOthrArray();
					if (othrArray != null && othrArray.length>0) {
						idArray = new GenericId[othrArray.length];
						for(int i=0;i<othrArray.length;i++) {
							idArray[i] = getGenericId(othrArray[i]);
						}
					}
				}
			}
		}
		return idArray;
	}
	
	/**
	 * Copies Id and Issr, and the scheme name as either a code or a proprietary value, with Cd
	 * winning when isSetCd is true. Null input gives null, so the array builders can pass entries
	 * straight through.
	 */
	private GenericId getGenericId(GenericOrganisationIdentification1 orgId) {
		if(orgId==null) {
			return null;
		}
		GenericId id = new GenericId();
		id.setId(orgId.getId());
		OrganisationIdentificationSchemeName1Choice schmeNm = orgId.getSchmeNm();
		if (schmeNm != null) {
			if (schmeNm.isSetCd()) {
				id.setSchemeNameCode(schmeNm.getCd());
			}else if(schmeNm.isSetPrtry()) {
				id.setSchemeNameProprietary(schmeNm.getPrtry());
			}
		}
		id.setIssr(orgId.getIssr());
		return id;
		
	}
	
	/**
	 * Person-identification overload with the same copying rules, reading the scheme from
	 * PersonIdentificationSchemeName1Choice.
	 */
	private GenericId getGenericId(GenericPersonIdentification1 personId) {
		if(personId==null) {
			return null;
		}
		GenericId id = new GenericId();
		id.setId(personId.getId());
		PersonIdentificationSchemeName1Choice schmeNm = personId.getSchmeNm();
		if (schmeNm != null) {
			if (schmeNm.isSetCd()) {
				id.setSchemeNameCode(schmeNm.getCd());
			}else if(schmeNm.isSetPrtry()) {
				id.setSchemeNameProprietary(schmeNm.getPrtry());
			}
		}
		id.setIssr(personId.getIssr());
		return id;
		
	}

	/**
	 * Get individual Organization Id codes
	 * @param partyId
	 * @return
	 */
	private GenericId[] getOrganisationIdOthrArray(PartyIdentification43 partyId) {
		// Organisation counterpart of getPrivateIdOthrArray, reading OrgId/Othr; returns null for
		// an absent party, Id or OrgId, or for an empty list.
		GenericId[] idArray = null;
		if (partyId != null) {
			Party11Choice id = partyId.getId();
			if (id != null) {
				OrganisationIdentification8 orgId = id.getOrgId();
				if (orgId != null) {
					GenericOrganisationIdentification1[] othrArray = orgId.getOthrArray();
					if (othrArray != null && othrArray.length>0) {
						idArray = new GenericId[othrArray.length];
						for(int i=0;i<othrArray.length;i++) {
							idArray[i] = getGenericId(othrArray[i]);
						}
					}
				}
			}
		}
		return idArray;
	}

	/**
	 * Reads the OrgId/Othr entries of the CdtrSchmeId party in the first detail's original
	 * mandate; returns null when the nested original mandate is absent.
	 */
	@Override
	public GenericId[] getCreditorSchemeIdOrgIdOthrArray() {
		GenericId[] othrArray = null;
		Mandate5  firstMandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if(firstMandate!=null){
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			othrArray = getOrganisationIdOthrArray(creditor);
		}
		return othrArray;
	}
	

	/**
	 * Reads the PrvtId/Othr entries of the same CdtrSchmeId party that
	 * getCreditorSchemeIdOrgIdOthrArray uses, not of the Cdtr party.
	 */
	@Override
	public GenericId[] getCreditorPrvtIdOthrArray() {
		GenericId[] othrArray = null;
		Mandate5  firstMandate = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if(firstMandate!=null){
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			othrArray = getPrivateIdOthrArray(creditor);
		}
		return othrArray;
	}

	/**
	 * Returns the Id of the first entry from getCreditorSchemeIdPrvtIdOthrArray. When that yields
	 * null or an empty array, it returns EMPTY_STRING instead of null, so callers must test for
	 * that constant rather than for null.
	 */
	@Override
	public String getCreditorSchemeId() {
		GenericId[] g = getCreditorSchemeIdPrvtIdOthrArray();
		if(g!=null && g.length>0) {
			return g[0].getId();
		}
		return EMPTY_STRING;
	}
	
	/**
	 * The referred documentation accessors do nothing here: the getters return null and the
	 * setters discard their argument.
	 */
	@Override
	public String getReferredDocumentationTypePrtry() {
		return null;
	}

	@Override
	public ReferredDocumentation[] getReferredDocumentationArray() {
		return null;
	}

	@Override
	public void setReferredDocumentationArray(ReferredDocumentation[] rfrdDocArray) {
	}

	@Override
	public String getReferredDocumentationTypeIssuer() {
		return null;
	}

	@Override
	public void setReferredDocumentationTypeIssuer(String issuer) {
	}
	

	/**
	 * Reads from the group header, not the cancellation details:
	 * GrpHdr/InstgAgt/FinInstnId/Othr/Id, returning null at the first missing element.
	 */
	@Override
	public String getInstgAgtOthrId() {
		GroupHeader47 groupHeader = getMandateCancellationRequest().getGrpHdr();
		if (groupHeader != null) {
			BranchAndFinancialInstitutionIdentification5 instgAgt = groupHeader.getInstgAgt();
			if (instgAgt == null)
				return null;
			FinancialInstitutionIdentification8 finInstnId = instgAgt.getFinInstnId();
			if (finInstnId == null)
				return null;
			GenericFinancialIdentification1 othr = finInstnId.getOthr();
			if (othr == null)
				return null;
			return othr.getId();
		} else
			return null;
	}
	
	/**
	 * Walks the first detail's original mandate down DbtrAgt/FinInstnId/ClrSysMmbId and returns
	 * MmbId, or null at the first checked element that is absent.
	 */
	@Override
	public String getDebtorAgentClearingSystemMemberIdMemberId() {
		MandateCancellation4 undrLygCxlDtls = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0);
		if (undrLygCxlDtls == null)
			return null;
		OriginalMandate3Choice orgnlMndt = undrLygCxlDtls.getOrgnlMndt();
		if (orgnlMndt == null)
			return null;
		BranchAndFinancialInstitutionIdentification5 dbtrAgt = orgnlMndt.getOrgnlMndt().getDbtrAgt();
		if (dbtrAgt == null)
			return null;
		FinancialInstitutionIdentification8 finInstnId = dbtrAgt.getFinInstnId();
		if (finInstnId == null)
			return null;
		ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
		if (clrSysMmbId == null)
			return null;
		return clrSysMmbId.getMmbId();
	}
	
	/**
	 * Counterpart of getDebtorAccountIBAN for debtor accounts identified through the Othr branch
	 * of the Id choice; returns null at each absent element it checks.
	 */
	@Override
	public String getDebtorAccountOthrId() {
		MandateCancellation4 undrLygCxlDtls = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0);
		if (undrLygCxlDtls == null)
			return null;
		OriginalMandate3Choice orgnlMndt = undrLygCxlDtls.getOrgnlMndt();
		if (orgnlMndt == null)
			return null;
		CashAccount24 dbtrAcct = orgnlMndt.getOrgnlMndt().getDbtrAcct();
		if (dbtrAcct == null)
			return null;
		AccountIdentification4Choice dbtrAcctId = dbtrAcct.getId();
		if (dbtrAcctId == null)
			return null;
		GenericAccountIdentification1 dbtrAcctIdOthr = dbtrAcctId.getOthr();
		if (dbtrAcctIdOthr == null)
			return null;
		return dbtrAcctIdOthr.getId();
	}

	/**
	 * Creditor-side twin of getDebtorAgentClearingSystemMemberIdMemberId, walking CdtrAgt instead
	 * of DbtrAgt.
	 */
	@Override
	public String getCreditorAgentClearingSystemMemberIdMemberId() {
		MandateCancellation4 undrLygCxlDtls = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0);
		if (undrLygCxlDtls == null)
			return null;
		OriginalMandate3Choice orgnlMndt = undrLygCxlDtls.getOrgnlMndt();
		if (orgnlMndt == null)
			return null;
		BranchAndFinancialInstitutionIdentification5 orgnlMndtOrgnlMndtCdtrAgt = orgnlMndt.getOrgnlMndt().getCdtrAgt();
		if (orgnlMndtOrgnlMndtCdtrAgt == null)
			return null;
		FinancialInstitutionIdentification8 finInstnId = orgnlMndtOrgnlMndtCdtrAgt.getFinInstnId();
		if (finInstnId == null)
			return null;
		ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
		if (clrSysMmbId == null)
			return null;
		return clrSysMmbId.getMmbId();
	}

	/**
	 * Creditor-side twin of getDebtorAccountOthrId, reading CdtrAcct/Id/Othr/Id.
	 */
	@Override
	public String getCreditorAccountOthrId() {
		MandateCancellation4 undrLygCxlDtls = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0);
		if (undrLygCxlDtls == null)
			return null;
		OriginalMandate3Choice orgnlMndt = undrLygCxlDtls.getOrgnlMndt();
		if (orgnlMndt == null)
			return null;
		CashAccount24 cdtrAcct = orgnlMndt.getOrgnlMndt().getCdtrAcct();
		if (cdtrAcct == null)
			return null;
		AccountIdentification4Choice cdtrAcctId = cdtrAcct.getId();
		if (cdtrAcctId == null)
			return null;
		GenericAccountIdentification1 cdtrAcctIdOthr = cdtrAcctId.getOthr();
		if (cdtrAcctIdOthr == null)
			return null;
		return cdtrAcctIdOthr.getId();
	}
	
	/**
	 * Returns Nm of the creditor party (Cdtr) of the original mandate, which is a separate element
	 * from the creditor account name returned by getCreditorAccountName.
	 */
	@Override
	public String getCreditorName() {
		MandateCancellation4 undrLygCxlDtls = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0);
		if (undrLygCxlDtls == null)
			return null;
		OriginalMandate3Choice orgnlMndt = undrLygCxlDtls.getOrgnlMndt();
		if (orgnlMndt == null)
			return null;
		PartyIdentification43 orgnlMndtOrgnlMndtCdr = orgnlMndt.getOrgnlMndt().getCdtr();
		return orgnlMndtOrgnlMndtCdr.getNm();
	}

	/**
	 * Returns Nm of the debtor party (Dbtr) of the first detail's original mandate.
	 */
	@Override
	public String getDebtorName() {
		MandateCancellation4 undrLygCxlDtls = getMandateCancellationRequest().getUndrlygCxlDtlsArray(0);
		if (undrLygCxlDtls == null)
			return null;
		OriginalMandate3Choice orgnlMndt = undrLygCxlDtls.getOrgnlMndt();
		if (orgnlMndt == null)
			return null;
		PartyIdentification43 orgnlMndtOrgnlMndtDbtr = orgnlMndt.getOrgnlMndt().getDbtr();
		return orgnlMndtOrgnlMndtDbtr.getNm();
	}
	
}
