/*
 * Reads and writes the fields of a mandate initiation request held in an XMLBeans document,
 * converting between the schema's abbreviated element types and the adapter's plain value objects
 * such as PostalAddress, GenericId, ContactDetail and PacsEvent. Every accessor reaches the
 * request through getMandateInitiationRequest, which navigates the document supplied by the
 * inherited mandateDocumentAdapter. Apart from the user-defined-field methods, which walk every
 * mandate, and the group-header and delegating methods, each accessor then works on the first
 * mandate only. Most setters return at once on a null argument and add missing parent elements
 * before writing, while most getters walk the same path and return null at the first missing link.
 * Private helpers shared by the creditor, debtor, ultimate party and agent accessors do the
 * conversions for addresses, contact details, birth data, generic ids, clearing member ids, branch
 * data and events.
 */
package com.oblatro.meridian.runtime.message.pain.adapter.message;

import com.oblatro.meridian.runtime.message.pain.adapter.MandateInitiationDocumentAdapterImpl;
import com.oblatro.meridian.runtime.message.pain.adapter.SupplementaryData;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlString;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ActiveCurrencyAndAmount;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.DatePeriodDetails1;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Frequency21Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Frequency6Code;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ISODate;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Mandate7;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.MandateOccurrences3;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.MandateSetupReason1Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.SequenceType2Code;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.SupplementaryData1;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.SupplementaryDataEnvelope1;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.BranchData;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;
import com.oblatro.meridian.runtime.message.pain.adapter.ReferredDocumentation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.AccountIdentification4Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.AccountSchemeName1Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.AdditionalReason;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.AddressType2Code;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.BranchData2;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.CashAccount24;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.CashAccountType2Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ClearingSystemIdentification2Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ClearingSystemMemberIdentification2;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ContactDetails2;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.DateAndPlaceOfBirth;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.DocumentType6Code;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.FinancialIdentificationSchemeName1Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.GenericAccountIdentification1;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.GenericFinancialIdentification1;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.GenericOrganisationIdentification1;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.GenericPersonIdentification1;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.GroupHeader47;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.LocalInstrument2Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.MPMEvent;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.MandateInitiationRequestV04;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.MandateTypeInformation1;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.NamePrefix1Code;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.OrganisationIdentificationSchemeName1Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PersonIdentification5;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PersonIdentificationSchemeName1Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PostalAddress6;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ReferredDocumentInformation6;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ReferredDocumentType3Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ReferredDocumentType4;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ServiceLevel8Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.UserDefinedField;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.UserDefinedFields;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ValidationError;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ValidationErrors;

/**
 * Choice pairs in the schema are kept exclusive by most setters: a code setter unsets its
 * proprietary twin and the reverse, BIC and organisation-id setters unset a private id, and the
 * birth-data and private-id array setters unset an organisation id. Getters without Prtry in their
 * name return the code; only the service level, local instrument and referred document type
 * getters fall back to the proprietary value when no code is set.
 */
public class MandateInitiationMessageAdapterImpl extends AbstractMandateMessageAdapter 
       implements MandateInitiationMessageAdapter {
	/**
	 * Marked unused; the logger is looked up under the document adapter class, so anything logged
	 * through it would share that category.
	 */
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(MandateInitiationDocumentAdapterImpl.class);
	@SuppressWarnings("unused")
	private static final String EMPTY_STRING = "";

	/**
	 * The message goes to the base class; the mandateDocumentAdapter field used by
	 * getMandateInitiationRequest and the delegating setters is inherited from there, so this
	 * class keeps no document state of its own.
	 */
	public MandateInitiationMessageAdapterImpl(XmlMessage painMessage) {
		super(painMessage);
 	}
	
    /**
     * A null id is ignored, so this setter cannot clear an id already present; the value is
     * written straight onto the first mandate.
     */
    public void setMandateId(String mandateId) {
    	if (mandateId == null) {
    		return;
    	}
    	
    	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		firstMandate.setMndtId(mandateId);
    }
    
    /**
     * Reads the id from the first mandate; nothing is created on this path.
     */
    public String getMandateId() {
     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		return firstMandate.getMndtId();
    }

    /**
     * Same null rule as setMandateId: a null requisition id leaves the existing value in place.
     */
    public void setMandateRequisitionId(String mandateRequisitionId) {
    	if (mandateRequisitionId == null) {
    		return;
    	}
    	
    	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			firstMandate.setMndtReqId(mandateRequisitionId);
		}    		
    }
    
    /**
     * Returns null when the first mandate has no requisition id.
     */
    public String getMandateRequisitionId() {
    	String mandateRequisitionId = null;
     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			mandateRequisitionId = firstMandate.getMndtReqId();
		}    		
    	return mandateRequisitionId;
    }

    /**
     * The indicator's string value is looked up in the schema's sequence type enumeration, so it
     * must match one of those codes exactly; a null indicator or a null value leaves the document
     * untouched.
     */
    public void setSequenceTypeIndicator(CollectionFrequencyIndicator collectionFrequencyIndicator) {
    	if (collectionFrequencyIndicator == null || collectionFrequencyIndicator.getValue() == null) {
    		return;
    	}

    	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			MandateOccurrences3 mandateOccurences = (MandateOccurrences3) firstMandate.getOcrncs();
			// Occurrences is optional in the mandate, so it is added the first time any of its
			// children is written; the frequency, duration and collection date setters below share
			// this same element.
			if (mandateOccurences == null) {
				mandateOccurences = (MandateOccurrences3) firstMandate.addNewOcrncs();
			}
			mandateOccurences.setSeqTp(SequenceType2Code.Enum.forString(collectionFrequencyIndicator.getValue()));
		}    		
    }

    /**
     * Maps the stored sequence type code back to an indicator through
     * getCollectionFrequencyIndicator, using the enum's string form, and returns null when no
     * sequence type is set.
     */
    public CollectionFrequencyIndicator getSequenceTypeIndicator() {
    	CollectionFrequencyIndicator indicator = null;
     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			MandateOccurrences3 mandateOccurences = (MandateOccurrences3) firstMandate.getOcrncs();
			// Reading is not free of side effects: when the mandate has no occurrences element, an
			// empty one is added before the sequence type is checked, so the serialized document
			// can differ after this call.
			if (mandateOccurences == null) {
				mandateOccurences = (MandateOccurrences3) firstMandate.addNewOcrncs();
			}
			if (mandateOccurences.getSeqTp() != null) {
				String sequenceType = mandateOccurences.getSeqTp().toString();
				indicator = CollectionFrequencyIndicator.getCollectionFrequencyIndicator(sequenceType);
			}
		}    		
    	return indicator;
    }
    
	/**
	 * Converts every supplementary data element of the first mandate with the private overload
	 * below, keeping document order.
	 */
	public SupplementaryData[] getSupplementaryDataArray() {
        SupplementaryData[] dataArray = null;

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
	        SupplementaryData1[] schemaSuppDataArray = firstMandate.getSplmtryDataArray();
	        // A mandate without supplementary data yields null rather than an empty array, so
	        // callers must test for null before iterating.
	        if (schemaSuppDataArray == null || schemaSuppDataArray.length < 1 ) {
	            return null;
	        }
	        dataArray = new SupplementaryData[schemaSuppDataArray.length];
	        for (int i = 0; i < dataArray.length; i++) {
	            dataArray[i] = getSupplementaryData(schemaSuppDataArray[i]);
	        }
		}    		
        return dataArray;
    }

    /**
     * The place-and-name string is copied as is, while the envelope is turned into text with
     * xmlText, which serializes the envelope's XML; an absent envelope leaves the envelope field
     * of the result unset.
     */
    private SupplementaryData getSupplementaryData(SupplementaryData1 schemaSuppData) {
        if (schemaSuppData == null) {
            return null;
        }

        SupplementaryData newSuppData = new SupplementaryData();
        newSuppData.setPlaceAndName(schemaSuppData.getPlcAndNm());
        if (schemaSuppData.getEnvlp() != null)
            newSuppData.setEnvelope(schemaSuppData.getEnvlp().xmlText());

        return newSuppData;
    }

    /**
     * Replaces the whole supplementary data list of the first mandate with one entry per input
     * item. A null or zero-length array returns early, so existing entries cannot be removed
     * through this method.
     */
    public void setSupplementaryDataArray(SupplementaryData[] dataArray) {
    	
    	if (dataArray == null) {
    		return;
    	}
    	
    	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
		    if (dataArray.length <= 0) {
		        return;
		    }
		    
		    // Built in input order, so index i of the document list corresponds to index i of
		    // dataArray; an item that fails conversion becomes a null slot.
		    SupplementaryData1[] suppDataArray = new SupplementaryData1[dataArray.length];
		        
		    for (int i = 0; i < dataArray.length; i++) {
		        suppDataArray[i] =  getSupplementaryData(dataArray[i], firstMandate);
		    }
		        
		    // The helper already appended each entry with addNewSplmtryData, and this call sets
		    // the list to exactly the built array. For example, with 2 existing entries and 3
		    // convertible inputs, the list briefly holds 5 and ends with the 3 new ones.
		    firstMandate.setSplmtryDataArray(suppDataArray);
		}    		
    }

    /**
     * Appends a new supplementary data element to the mandate and fills it; returns null when
     * either argument is null or the envelope text cannot be parsed.
     */
    private SupplementaryData1 getSupplementaryData(SupplementaryData suppData, 
    		Mandate7 mandate) {
    	if (suppData == null || mandate == null) {
    		return null;
    	}
    	
    	try {
	        SupplementaryData1 newSuppData = mandate.addNewSplmtryData();
	        SupplementaryDataEnvelope1 envlp = newSuppData.addNewEnvlp();
	        // The envelope text is parsed as an XML fragment, so it must be well-formed XML; a
	        // parse failure throws XmlException, caught below, and this entry comes back null
	        // while the element appended above stays until setSupplementaryDataArray sets the
	        // final list.
	        XmlString envelopeData = XmlString.Factory.parse(suppData.getEnvelope());
	        
	        // set puts the parsed content into the envelope element, and setEnvlp two lines down
	        // assigns that same envelope to the new entry.
	        envlp.set(envelopeData);
	        newSuppData.setPlcAndNm(suppData.getPlaceAndName());            
	        newSuppData.setEnvlp(envlp);
	        
	        return newSuppData;
    	}
    	catch (XmlException e) {
    		// an envelope that cannot be parsed yields no supplementary data
    	}
    	
    	return null;
    }


    /**
     * The frequency's string value must match a code of the schema's frequency enumeration; the
     * value is written into the Tp branch of the frequency choice under occurrences.
     */
    public void setCollectionFrequency(CollectionFrequency collectionFrequency) {
    	if (collectionFrequency == null || collectionFrequency.getValue() == null) {
    		return;
    	}

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			MandateOccurrences3 mandateOccurences = (MandateOccurrences3) firstMandate.getOcrncs();
			if (mandateOccurences == null) {
				mandateOccurences = (MandateOccurrences3) firstMandate.addNewOcrncs();
			}
			
			// Frequency is itself optional inside occurrences, so both levels are added only when
			// missing and values already present elsewhere in them survive.
			Frequency21Choice frequencyChoice = (Frequency21Choice) mandateOccurences.getFrqcy();
			if (frequencyChoice == null) {
				frequencyChoice = (Frequency21Choice) mandateOccurences.addNewFrqcy();
			}
			
			frequencyChoice.setTp(Frequency6Code.Enum.forString(collectionFrequency.getValue()));
		}    		
    }

    /**
     * Like getSequenceTypeIndicator, this adds an empty occurrences element when none exists, then
     * converts the frequency type code through getCollectionFrequency; a missing frequency or type
     * gives null.
     */
    public CollectionFrequency getCollectionFrequency() {
    	CollectionFrequency frequency = null;
     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			MandateOccurrences3 mandateOccurences = (MandateOccurrences3) firstMandate.getOcrncs();
			if (mandateOccurences == null) {
				mandateOccurences = (MandateOccurrences3) firstMandate.addNewOcrncs();
			}

			Frequency21Choice frequencyChoice = (Frequency21Choice) mandateOccurences.getFrqcy();
			if (frequencyChoice != null && frequencyChoice.getTp() != null) {
				frequency = CollectionFrequency.getCollectionFrequency(frequencyChoice.getTp().toString());
			}
		}    		
    	return frequency;
    }

    /**
     * Collection amount and currency share one amount element: this writes its decimal value,
     * setCollectionCurrency writes its currency, and either may run first. For example, setting
     * 25.00 and then the currency leaves a single element carrying both.
     */
    public void setCollectionAmount(BigDecimal collectionAmount) {
    	if (collectionAmount == null) {
    		return;
    	}

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			ActiveCurrencyAndAmount collAmt = (ActiveCurrencyAndAmount) firstMandate.getColltnAmt();
			if (collAmt == null) {
				collAmt = (ActiveCurrencyAndAmount) firstMandate.addNewColltnAmt();
			}
			collAmt.setBigDecimalValue(collectionAmount);
		}    		
    }

    /**
     * Returns the decimal value of the collection amount element, or null when the element is
     * absent; nothing is created.
     */
    public BigDecimal getCollectionAmount() {
    	BigDecimal collectionAmount = null;
     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			ActiveCurrencyAndAmount collAmt = (ActiveCurrencyAndAmount) firstMandate.getColltnAmt();
			if (collAmt != null) {
				collectionAmount = collAmt.getBigDecimalValue();
			}
		}    		
    	return collectionAmount;
    }

    /**
     * Writes the currency onto the same element whose value setCollectionAmount sets, creating the
     * element when needed.
     */
    public void setCollectionCurrency(String currency) {
    	if (currency == null) {
    		return;
    	}

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			ActiveCurrencyAndAmount collAmt = (ActiveCurrencyAndAmount) firstMandate.getColltnAmt();
			if (collAmt == null) {
				collAmt = (ActiveCurrencyAndAmount) firstMandate.addNewColltnAmt();
			}
			collAmt.setCcy(currency);
		}    		
    }

    /**
     * Reads the currency of the collection amount element, or null when the element is absent.
     */
    public String getCollectionCurrency() {
    	String currency = null;
     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			ActiveCurrencyAndAmount collAmt = (ActiveCurrencyAndAmount) firstMandate.getColltnAmt();
			if (collAmt != null) {
				currency = collAmt.getCcy();
			}
		}    		
    	return currency;
    }

    /**
     * The maximum amount has its own element, separate from the collection amount;
     * setMaximumCollectionCurrency writes the currency of this same element.
     */
    public void setMaximumCollectionAmount(BigDecimal maximumCollectionAmount) {
    	if (maximumCollectionAmount == null) {
    		return;
    	}

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			ActiveCurrencyAndAmount collAmt = (ActiveCurrencyAndAmount) firstMandate.getMaxAmt();
			if (collAmt == null) {
				collAmt = (ActiveCurrencyAndAmount) firstMandate.addNewMaxAmt();
			}
			collAmt.setBigDecimalValue(maximumCollectionAmount);
		}    		
    }

    /**
     * Returns null when no maximum amount element exists.
     */
    public BigDecimal getMaximumCollectionAmount() {
    	BigDecimal maxCollectionAmount = null;
     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			ActiveCurrencyAndAmount maxAmt = (ActiveCurrencyAndAmount) firstMandate.getMaxAmt();
			if (maxAmt != null) {
				maxCollectionAmount = maxAmt.getBigDecimalValue();
			}
		}    		
    	return maxCollectionAmount;
    }

    /**
     * Same on-demand creation as setMaximumCollectionAmount, writing only the currency.
     */
    public void setMaximumCollectionCurrency(String currency) {
    	if (currency == null) {
    		return;
    	}

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			ActiveCurrencyAndAmount maxAmt = (ActiveCurrencyAndAmount) firstMandate.getMaxAmt();
			if (maxAmt == null) {
				maxAmt = (ActiveCurrencyAndAmount) firstMandate.addNewMaxAmt();
			}
			maxAmt.setCcy(currency);
		}    		
    }

    /**
     * Reads the currency of the maximum amount element, or null when there is none.
     */
    public String getMaximumCollectionCurrency() {
    	String currency = null;
     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			ActiveCurrencyAndAmount maxAmt = (ActiveCurrencyAndAmount) firstMandate.getMaxAmt();
			if (maxAmt != null) {
				currency = maxAmt.getCcy();
			}
		}    		
    	return currency;
    }

    /**
     * Removes the whole maximum amount element, so its currency goes with it; a later
     * setMaximumCollectionAmount starts a fresh element without a currency.
     */
    public void unsetMaximumCollectionAmount() {

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			
			if (firstMandate.getMaxAmt() != null) {
				firstMandate.unsetMaxAmt();
			}
		}    		
    }

    /**
     * Writes the same collection amount element as setCollectionAmount and
     * setFinalCollectionAmount, so whichever of the three runs last decides the value. For
     * example, setCollectionAmount(100) followed by setFirstCollectionAmount(40) leaves 40, which
     * all three getters then return.
     */
    public void setFirstCollectionAmount(BigDecimal firstCollectionAmount) {
    	if (firstCollectionAmount == null) {
    		return;
    	}

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			ActiveCurrencyAndAmount collAmt = (ActiveCurrencyAndAmount) firstMandate.getColltnAmt();
			if (collAmt == null) {
				collAmt = (ActiveCurrencyAndAmount) firstMandate.addNewColltnAmt();
			}
			collAmt.setBigDecimalValue(firstCollectionAmount);
		}    		
    }


    /**
     * Returns the value of the shared collection amount element, so the result equals
     * getCollectionAmount.
     */
    public BigDecimal getFirstCollectionAmount() {
    	BigDecimal collectionAmount = null;
     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			ActiveCurrencyAndAmount collAmt = (ActiveCurrencyAndAmount) firstMandate.getColltnAmt();
			if (collAmt != null) {
				collectionAmount = collAmt.getBigDecimalValue();
			}
		}    		
    	return collectionAmount;
    }

    /**
     * Same target element as setCollectionAmount and setFirstCollectionAmount; the last write
     * among the three amount setters wins.
     */
    public void setFinalCollectionAmount(BigDecimal finalCollectionAmount) {
    	if (finalCollectionAmount == null) {
    		return;
    	}

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			ActiveCurrencyAndAmount collAmt = (ActiveCurrencyAndAmount) firstMandate.getColltnAmt();
			if (collAmt == null) {
				collAmt = (ActiveCurrencyAndAmount) firstMandate.addNewColltnAmt();
			}
			collAmt.setBigDecimalValue(finalCollectionAmount);
		}    		
    }
    
    /**
     * Identical result to getCollectionAmount, since the same element is read.
     */
    public BigDecimal getFinalCollectionAmount() {
    	BigDecimal collectionAmount = null;
     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			ActiveCurrencyAndAmount collAmt = (ActiveCurrencyAndAmount) firstMandate.getColltnAmt();
			if (collAmt != null) {
				collectionAmount = collAmt.getBigDecimalValue();
			}
		}    		
    	return collectionAmount;
    }

    /**
     * Writes the start of the mandate's validity period as the from-date of the duration under
     * occurrences, creating both levels when missing; a to-date already there is kept.
     */
    public void setValidFrom(Calendar validFrom) {
    	if (validFrom == null) {
    		return;
    	}

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = (MandateOccurrences3) firstMandate.getOcrncs();
			
			if (occurrences == null) {
				occurrences = (MandateOccurrences3) firstMandate.addNewOcrncs();
			}
			
			DatePeriodDetails1 periodDetails = (DatePeriodDetails1)occurrences.getDrtn();
			
			if (periodDetails == null) {
				periodDetails = occurrences.addNewDrtn();
			}
			
			// A local formatter is made per call because SimpleDateFormat instances hold mutable
			// state and must not be shared between threads. It formats the calendar's instant in
			// the JVM default time zone, so a calendar set in another zone near midnight can be
			// written as the neighbouring day.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = dateFormat.format(validFrom.getTime());
			ISODate date = ISODate.Factory.newInstance();
			date.setStringValue(dateStr);
			// The typed xset variant stores the ISO date built from the formatted text, so only
			// year, month and day reach the document and the time of day is dropped.
			periodDetails.xsetFrDt(date);
		}    		
    }

    /**
     * Walks occurrences, duration and from-date without creating anything; any absent level gives
     * null.
     */
    public Calendar getValidFrom() {
    	Calendar validFrom = null;

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = (MandateOccurrences3) firstMandate.getOcrncs();
			
			if (occurrences != null) {
				DatePeriodDetails1 periodDetails = (DatePeriodDetails1)occurrences.getDrtn();			
				if (periodDetails != null) {
					ISODate date = periodDetails.xgetFrDt();
					
					if (date != null) {
						validFrom = (Calendar)date.getCalendarValue();
					}
				}
			}		
		}    		
    	return validFrom;
    }

    /**
     * Mirror of setValidFrom for the end of the period: same on-demand creation and same
     * four-digit year, month and day format, written as the to-date.
     */
    public void setValidTo(Calendar validTo) {
    	if (validTo == null) {
    		return;
    	}

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = (MandateOccurrences3) firstMandate.getOcrncs();
			
			if (occurrences == null) {
				occurrences = (MandateOccurrences3) firstMandate.addNewOcrncs();
			}
			
			DatePeriodDetails1 periodDetails = (DatePeriodDetails1)occurrences.getDrtn();
			
			if (periodDetails == null) {
				periodDetails = occurrences.addNewDrtn();
			}
			
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = dateFormat.format(validTo.getTime());
			ISODate date = ISODate.Factory.newInstance();
			date.setStringValue(dateStr);
			periodDetails.xsetToDt(date);
		}    		
    }
    
    /**
     * Returns null unless occurrences, duration and to-date all exist.
     */
    public Calendar getValidTo() {
    	Calendar validTo = null;

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = (MandateOccurrences3) firstMandate.getOcrncs();
			
			if (occurrences != null) {
				DatePeriodDetails1 periodDetails = (DatePeriodDetails1)occurrences.getDrtn();			
				if (periodDetails != null) {
					ISODate date = periodDetails.xgetToDt();
					
					if (date != null) {
						validTo = (Calendar)date.getCalendarValue();
					}
				}
			}		
		}    		
    	return validTo;
    }

    /**
     * Removes only the to-date, leaving the duration and its from-date in place; nothing happens
     * when any level is missing.
     */
    public void unsetValidTo() {
     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = (MandateOccurrences3) firstMandate.getOcrncs();
			
			if (occurrences != null) {
				DatePeriodDetails1 periodDetails = (DatePeriodDetails1)occurrences.getDrtn();
			
				if (periodDetails != null && periodDetails.xgetToDt() != null) {
					periodDetails.unsetToDt();
				}
			}
		}    		
    }

    /**
     * The calendar is handed to the schema setter as is, unlike the validity dates, which are
     * formatted to text first; occurrences is created when missing.
     */
    public void setFirstCollectionDate(Calendar firstCollectionDate) {
    	if (firstCollectionDate == null) {
    		return;
    	}

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = (MandateOccurrences3) firstMandate.getOcrncs();
			
			if (occurrences == null) {
				occurrences = (MandateOccurrences3) firstMandate.addNewOcrncs();
			}
			occurrences.setFrstColltnDt(firstCollectionDate);
		}    		
    }
    
    /**
     * Returns null when there are no occurrences or no first collection date; nothing is created
     * on this path.
     */
    public Calendar getFirstCollectionDate() {
    	Calendar firstCollectionDate = null;

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = (MandateOccurrences3) firstMandate.getOcrncs();
			
			if (occurrences != null) {
				firstCollectionDate = occurrences.getFrstColltnDt();
			}		
		}    		
    	return firstCollectionDate;
    }

    /**
     * Removes the first collection date only, keeping the rest of occurrences.
     */
    public void unsetFirstCollectionDate() {
     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = (MandateOccurrences3) firstMandate.getOcrncs();
			
			if (occurrences != null && occurrences.getFrstColltnDt() != null) {
				occurrences.unsetFrstColltnDt();
			}
		}    		
    }

    /**
     * Same pattern as setFirstCollectionDate, writing the final collection date.
     */
    public void setFinalCollectionDate(Calendar finalCollectionDate) {
    	if (finalCollectionDate == null) {
    		return;
    	}

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = (MandateOccurrences3) firstMandate.getOcrncs();
			
			if (occurrences == null) {
				occurrences = (MandateOccurrences3) firstMandate.addNewOcrncs();
			}
			occurrences.setFnlColltnDt(finalCollectionDate);
		}    		
    }
    
    /**
     * Returns null when occurrences or its final collection date is missing.
     */
    public Calendar getFinalCollectionDate() {
    	Calendar fnlCollectionDate = null;

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = (MandateOccurrences3) firstMandate.getOcrncs();
			
			if (occurrences != null) {
				fnlCollectionDate = occurrences.getFnlColltnDt();
			}		
		}    		
    	return fnlCollectionDate;
    }

    /**
     * Removes only the final collection date; occurrences and its other children stay.
     */
    public void unsetFinalCollectionDate() {
    	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = (MandateOccurrences3) firstMandate.getOcrncs();
			
			if (occurrences != null && occurrences.getFnlColltnDt() != null) {
				occurrences.unsetFnlColltnDt();
			}
		}    		
    }
    
    /**
     * Writes the mandate setup reason as a code; because the reason is a choice, a proprietary
     * reason already present is removed afterwards, so the two never coexist after this call.
     */
    public void setReason(String reason) {
    	if (reason == null) {
    		return;
    	}

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			MandateSetupReason1Choice reasonChoice = firstMandate.getRsn();
			if (reasonChoice == null) {
				reasonChoice = firstMandate.addNewRsn();
			}
			
			reasonChoice.setCd(reason);
			
			if (reasonChoice.isSetPrtry()) {
				reasonChoice.unsetPrtry();
			}
		}    		
    }



  /**
   * Proprietary counterpart of setReason: sets the free-text reason and removes any coded one.
   */
  @Override
  public void setReasonPrtry(String Prtry) {
    if (null == Prtry) {
      return;
    }
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt) {
      MandateSetupReason1Choice rsn = mndt.getRsn();
      if (null == rsn) {
        rsn = mndt.addNewRsn();
      }
      rsn.setPrtry(Prtry);
      if (rsn.isSetCd()) {
        rsn.unsetCd();
      }
    }

  }

  /**
   * Drops the whole reason element, code and proprietary alike.
   */
  @Override
  public void unsetReason() {
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt && null != mndt.getRsn()) {
      mndt.unsetRsn();
    }
  }

  /**
   * Returns only the coded reason; a reason stored as proprietary text yields null here and is
   * read with getReasonPrtry.
   */
  @Override
  public String getReason() {
    String reason = null;
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt) {
      MandateSetupReason1Choice rsn = mndt.getRsn();
      if (null != rsn) {
        if (rsn.isSetCd()) {
          reason = rsn.getCd();
        }
      }
    }
    return reason;
  }

  /**
   * Returns null unless the reason holds its proprietary branch.
   */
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

  /**
   * Sets the service level code inside the mandate type information, adding the type and service
   * level elements when missing, then removes a proprietary service level so only the code
   * remains.
   */
  @Override
  public void setServiceLevel(String serviceLevel) {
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
      svcLvl.setCd(serviceLevel);
      if (svcLvl.isSetPrtry()) {
        svcLvl.unsetPrtry();
      }
    }
  }

  /**
   * Proprietary counterpart of setServiceLevel; an existing code is removed after the write.
   */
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
      if (svcLvl.isSetCd()) {
        svcLvl.unsetCd();
      }
    }
  }

  /**
   * Prefers the code and otherwise returns the proprietary value, so the result alone does not
   * tell which branch was set. For example, a service level holding only a proprietary value gives
   * that value here and from getServiceLevelPrtry, while a coded one gives the code here and null
   * from getServiceLevelPrtry.
   */
  @Override
  public String getServiceLevel() {
    String serviceLevel = null;
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt) {
      MandateTypeInformation1 tp = mndt.getTp();
      if (null != tp) {
        ServiceLevel8Choice svcLvl = tp.getSvcLvl();
        if (null != svcLvl) {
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

  /**
   * Returns the proprietary service level only; a coded one yields null.
   */
  @Override
  public String getServiceLevelPrtry() {
    String serviceLevel = null;
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt) {
      MandateTypeInformation1 tp = mndt.getTp();
      if (null != tp) {
        ServiceLevel8Choice svcLvl = tp.getSvcLvl();
        if (null != svcLvl) {
          if (svcLvl.isSetPrtry()) {
            serviceLevel = svcLvl.getPrtry();
          }
        }
      }
    }
    return serviceLevel;
  }

  /**
   * Same shape as setServiceLevel for the local instrument: type and local instrument are added
   * when missing, the code is written and a proprietary value removed.
   */
  @Override
  public void setLocalInstrument(String anyLocInstrm) {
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
      if (lclInstrm.isSetPrtry()) {
        lclInstrm.unsetPrtry();
      }
    }

  }

  /**
   * Proprietary counterpart of setLocalInstrument; a code already present is removed.
   */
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
      if (lclInstrm.isSetCd()) {
        lclInstrm.unsetCd();
      }
    }

  }

  /**
   * Falls back to the proprietary value when no code is set, as getServiceLevel does.
   */
  @Override
  public String getLocalInstrument() {
    String anyLocInstrm = null;
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt) {
      MandateTypeInformation1 tp = mndt.getTp();
      if (null != tp) {
        LocalInstrument2Choice lclInstrm = tp.getLclInstrm();
        if (null != lclInstrm) {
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

  /**
   * Returns the proprietary local instrument only, or null when the code branch is in use.
   */
  @Override
  public String getLocalInstrumentPrtry() {
    String anyLocInstrm = null;
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt) {
      MandateTypeInformation1 tp = mndt.getTp();
      if (null != tp) {
        LocalInstrument2Choice lclInstrm = tp.getLclInstrm();
        if (null != lclInstrm) {
          if (lclInstrm.isSetPrtry()) {
            anyLocInstrm = lclInstrm.getPrtry();
          }
        }
      }
    }
    return anyLocInstrm;
  }

  /**
   * Acts only when a local instrument exists; a service level, when present, is left untouched.
   */
  @Override
  public void unsetLocalInstrumentType() {
    Mandate7 mndt = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndt) {
      MandateTypeInformation1 tp = mndt.getTp();
      if (null != tp) {
        if (null != tp.getLclInstrm()) {
          // without a service level the type would be left empty, so drop it entirely
          if (null != tp.getSvcLvl()) {
            tp.unsetLclInstrm();
          } else {
            mndt.unsetTp();
          }
        }
      }
    }

  }

  /**
   * The creditor scheme identification is a party element of its own, separate from the creditor;
   * its getters return null while it is absent.
   */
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

  /**
   * Adds the scheme id on first write; every scheme id setter below shares this on-demand
   * creation.
   */
  @Override
  public void setCreditorSchemeIdName(String name) {
    if (null == name) {
      return;
    }
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null == cdtrScmeId) {
        cdtrScmeId = mndtArray.addNewCdtrSchmeId();
      }
      cdtrScmeId.setNm(name);
    }
  }

  /**
   * Existing address fields are kept unless the new address supplies a value for them, because
   * setPostalAddress copies only non-null fields.
   */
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
      PostalAddress6 schemaPostalAddress = cdtrScmeId.getPstlAdr();
      if (null == schemaPostalAddress) {
        schemaPostalAddress = cdtrScmeId.addNewPstlAdr();
      }
      setPostalAddress(postalAddress, schemaPostalAddress);
    }

  }

  /**
   * Returns a new PostalAddress built from the schema element, or null when the scheme id or its
   * address is missing.
   */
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

  /**
   * Reads the BIC from the organisation branch of the scheme id's party choice; a scheme id
   * identified by a private id yields null.
   */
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

  /**
   * Builds the id choice and its organisation branch when needed, writes the BIC, then removes any
   * private id, because the party id holds one branch or the other.
   */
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
      if (Id.isSetPrvtId()) {
        Id.unsetPrvtId();
      }
    }
  }

  /**
   * The scheme id may be absent; getOrganisationIdOthrArray returns null for a null party as well
   * as for a party without organisation others.
   */
  @Override
  public GenericId[] getCreditorSchemeIdOrgIdOthrArray() {
    GenericId[] othr = null;
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      othr = getOrganisationIdOthrArray(cdtrScmeId);
    }
    return othr;
  }

  /**
   * Null and zero-length arrays return before anything is created, so an empty array cannot clear
   * the list.
   */
  @Override
  public void setCreditorSchemeIdOrgIdOthrArray(GenericId[] othr) {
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
      // Replaces all organisation others of the scheme id with the new ones and removes any
      // private id.
      setGenericOrgIdArray(othr, cdtrScmeId);
    }
  }

  /**
   * Returns null when the scheme id is absent or lacks a private id with birth data.
   */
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

  /**
   * Writes date and place of birth into the private branch through setPartyIdDtAndPlcOfBirth,
   * which also removes an organisation id.
   */
  @Override
  public void setCreditorSchemeIdPrvtIdDtAndPlcOfBirth(BirthDateAndPlace dtAndPlcOfBirth) {
    if (null == dtAndPlcOfBirth) {
      return;
    }
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null == cdtrScmeId) {
        cdtrScmeId = mndtArray.addNewCdtrSchmeId();
      }
      setPartyIdDtAndPlcOfBirth(cdtrScmeId, dtAndPlcOfBirth);
    }
  }

  /**
   * Null-tolerant like its organisation twin: a missing scheme id, id choice or private id gives
   * null.
   */
  @Override
  public GenericId[] getCreditorSchemeIdPrvtIdOthrArray() {
    GenericId[] othr = null;
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      othr = getPrivateIdOthrArray(cdtrScmeId);
    }
    return othr;
  }

  /**
   * An empty array still adds a creditor scheme id element when none exists, since only
   * setGenericPrvtIdArray checks the length.
   */
  @Override
  public void setCreditorSchemeIdPrvtIdOthrArray(GenericId[] othr) {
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

  /**
   * Country of residence is a direct child of the scheme id, so only that one level may need
   * creating.
   */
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

  /**
   * Returns null when the scheme id or its country of residence is missing.
   */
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

  /**
   * Writes only the country of birth, building the id choice, private id and birth element as
   * needed; unlike setPartyIdDtAndPlcOfBirth, it leaves an organisation id in place.
   */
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
        prvtId = Id.addNewPrvtId();
      }
      DateAndPlaceOfBirth dtAndPlcOfBirth = prvtId.getDtAndPlcOfBirth();
      if (dtAndPlcOfBirth == null) {
        dtAndPlcOfBirth = prvtId.addNewDtAndPlcOfBirth();
      }
      dtAndPlcOfBirth.setCtryOfBirth(country);
    }
  }

  /**
   * Returns the country of birth only when the scheme id also has a country of residence; a birth
   * country stored without a residence country gives null.
   */
  @Override
  public String getCreditorSchemeIdCountryOfBirth() {
    String country = null;
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null != cdtrScmeId) {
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

  /**
   * Fields missing from contactDetail keep their current values, since setContactDetails writes
   * non-null fields only.
   */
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
      ContactDetails2 schemaContactDetails = cdtrScmeId.getCtctDtls();
      if (null == schemaContactDetails) {
        schemaContactDetails = cdtrScmeId.addNewCtctDtls();
      }
      setContactDetails(contactDetail, schemaContactDetails);
    }
  }

  /**
   * Builds a new ContactDetail and fills it from the schema element through the reverse overload
   * of setContactDetails.
   */
  @Override
  public ContactDetail getCreditorSchemeIdContactDetails() {
    ContactDetail contactDetail = null;
    Mandate7 mndtArray = getMandateInitiationRequest().getMndtArray(0);
    if (null != mndtArray) {
      PartyIdentification43 cdtrScmeId = mndtArray.getCdtrSchmeId();
      if (null != cdtrScmeId) {
        ContactDetails2 schemaContactDetails = cdtrScmeId.getCtctDtls();
        if (null != schemaContactDetails) {
          contactDetail = new ContactDetail();
          setContactDetails(schemaContactDetails, contactDetail);
        }
      }
    }
    return contactDetail;
  }

  /**
   * Returns null when the first mandate has no creditor.
   */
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

  /**
   * Adds the creditor party on first write; each creditor setter below uses the same on-demand
   * creation.
   */
  @Override
  public void setCreditorName(String name) {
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

  /**
   * Merges the address into the creditor's existing address, field by field for non-null values.
   */
  @Override
  public void setCreditorPostalAddress(PostalAddress postalAddress) {
    if (null == postalAddress) {
      return;
    }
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

  /**
   * Returns null when there is no creditor or no creditor address.
   */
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



    /**
     * Writes the BIC into the creditor's organisation id, creating the id chain when missing, and
     * removes a private id since the choice allows only one branch.
     */
    @Override
    public void setCreditorBIC(String anyBIC){
	if (anyBIC == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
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
     * A creditor identified only by a private id yields null.
     */
    @Override
    public String getCreditorBIC() {
	String bic = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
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
     * A null array is ignored; an empty array creates the creditor if missing and then leaves the
     * id unchanged, because setGenericOrgIdArray returns on zero length.
     */
    @Override
    public void setCreditorOrgIdOthrArray(GenericId[] othr) {
	if (othr == null) { 
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) { 
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor == null) {
		creditor = firstMandate.addNewCdtr();
	    }
	    setGenericOrgIdArray(othr, creditor);
	}

    }

    /**
     * Null when the creditor, its id choice or organisation others are missing.
     */
    @Override
    public GenericId[] getCreditorOrgIdOthrArray (){
	GenericId[] othrArray = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    othrArray = getOrganisationIdOthrArray(creditor);
	}
	return othrArray;
    }

    /**
     * Replaces the creditor's private others and removes an organisation id, through
     * setGenericPrvtIdArray.
     */
    @Override
    public void setCreditorPrvtIdOthrArray(GenericId[] othr) {
	if (othr == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) { 
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor == null) {
		creditor = firstMandate.addNewCdtr();
	    }
	    setGenericPrvtIdArray(othr, creditor);
	}
    }

    /**
     * Null when the creditor, its id choice, private id or private others are missing.
     */
    @Override
    public GenericId[] getCreditorPrvtIdOthrArray (){
	GenericId[] othrArray = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    othrArray = getPrivateIdOthrArray(creditor);
	}
	return othrArray;
    }

    /**
     * Writes the country of residence directly on the creditor party.
     */
    @Override
    public void setCreditorCountryOfResidence(
	    String countryOfResidence) {
	if (countryOfResidence == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor == null) {
		creditor =  firstMandate.addNewCdtr();
	    }
	    creditor.setCtryOfRes(countryOfResidence);
	}
    }

    /**
     * Returns null when the creditor or its country of residence is absent.
     */
    @Override
    public String getCreditorCountryOfResidence() {
	String countryOfResidence = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor != null){
		countryOfResidence = creditor.getCtryOfRes();
	    }
	}
	return countryOfResidence;
    }

    /**
     * Builds the private id and birth chain when needed and writes only the country; an
     * organisation id is left in place.
     */
    @Override
    public void setCreditorCountryOfBirth(String birth){
	if (birth == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor == null) {
	    	creditor =  firstMandate.addNewCdtr();
	    }
	    Party11Choice choice = creditor.getId();
	    if (choice == null) {
		choice = creditor.addNewId();
	    }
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

    /**
     * Same rule as the scheme id variant: without a country of residence on the creditor, null is
     * returned even when a birth country is stored.
     */
    @Override
    public String getCreditorCountryOfBirth() {
	String countryOfBirth = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor != null){
		String countryOfResidence = creditor.getCtryOfRes();
		if (countryOfResidence != null){
		    Party11Choice choice = creditor.getId();
		    if (choice != null){
			PersonIdentification5 prvtId = choice.getPrvtId();
			if (prvtId != null){
			    DateAndPlaceOfBirth dateAndPlaceOfBirth = prvtId.getDtAndPlcOfBirth();
			    if (dateAndPlaceOfBirth != null){
				countryOfBirth = dateAndPlaceOfBirth.getCtryOfBirth();
			    }
			}
		    }
		}
	    }
	}
	return countryOfBirth;
    }

    /**
     * Merges the contact details into the creditor's existing element; null fields do not
     * overwrite.
     */
    @Override
    public void setCreditorContactDetails(
	    ContactDetail contactDetails) {
	if (contactDetails == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor == null) {
		creditor = firstMandate.addNewCdtr();
	    }
	    ContactDetails2 schemaContactDetails = creditor.getCtctDtls();
	    if (schemaContactDetails == null){
		schemaContactDetails = creditor.addNewCtctDtls();
	    }
	    setContactDetails(contactDetails, schemaContactDetails);
	}
    }

    /**
     * Returns a freshly filled ContactDetail, or null when the creditor has no contact element.
     */
    @Override
    public ContactDetail getCreditorContactDetails() {
	ContactDetail contactDetails = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor != null){
		ContactDetails2 schemaContactDetails = creditor.getCtctDtls();
		if (schemaContactDetails != null){
		    contactDetails = new ContactDetail();
		    setContactDetails(schemaContactDetails, contactDetails);
		}
	    }
	}
	return contactDetails;
    }

    /**
     * Delegates to setPartyIdDtAndPlcOfBirth after making sure the creditor exists.
     */
    @Override
    public void setCreditorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace birth) {
	if (birth == null){
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor == null) {
		creditor = firstMandate.addNewCdtr();
	    }
	    setPartyIdDtAndPlcOfBirth(creditor, birth);
	}
    }

    /**
     * Writes birth data into the private branch of a party id, creating the choice, private id and
     * birth element on demand. Birth date, city and country are always passed to the schema
     * setters, while the province is only written when non-null, so an earlier province survives a
     * null one.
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
	    dateAndPlace =	prvtId.addNewDtAndPlcOfBirth();
	}
	dateAndPlace.setBirthDt(birth.getBirthDate());
	if (birth.getProvinceOfBirth() != null) {
	    dateAndPlace.setPrvcOfBirth(birth.getProvinceOfBirth());
	}
	dateAndPlace.setCityOfBirth(birth.getCityOfBirth());
        dateAndPlace.setCtryOfBirth(birth.getCountryOfBirth());
        // The party id is a choice, so the organisation branch is removed once private birth data
        // has been written.
        if (id.isSetOrgId()) {
            id.unsetOrgId();
        }
    }

    /**
     * Returns null when the creditor is missing or has no birth data under a private id.
     */
    @Override
    public BirthDateAndPlace getCreditorPrvtIdDtAndPlcOfBirth() {
	BirthDateAndPlace birth = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor != null){
		birth = getPartyIdDtAndPlcOfBirth(creditor);
	    }
	}	
	return birth;
    }

    /**
     * Returns null unless the id choice, private id and birth element all exist; the result is
     * then filled from all four birth fields.
     */
    private BirthDateAndPlace getPartyIdDtAndPlcOfBirth(PartyIdentification43 partyId) {
	BirthDateAndPlace birth = null;
	Party11Choice id = partyId.getId();
	if (id != null){
	    PersonIdentification5 prvtId = id.getPrvtId();
	    if (prvtId != null){
		DateAndPlaceOfBirth dateAndPlace = prvtId.getDtAndPlcOfBirth();
		if (dateAndPlace != null){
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
     * Returns null when the account holds an other id instead of an IBAN, or when account or id is
     * missing.
     */
    @Override
    public String getCreditorAccountIBAN(){
	String iban = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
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
     * Writes the IBAN into the creditor account's id choice and removes an other id, since the
     * account id is either an IBAN or an other identification.
     */
    @Override
    public void setCreditorAccountIBAN(String creditorAccIBAN){
	if (creditorAccIBAN == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount == null) {
		creditorAccount = firstMandate.addNewCdtrAcct();
	    }
	    AccountIdentification4Choice id = creditorAccount.getId();
	    if (id == null) {
		id = creditorAccount.addNewId();
	    }
	    id.setIBAN(creditorAccIBAN);
	    if (id.isSetOthr()) {
		id.unsetOthr();
	    }
	}
    }

    /**
     * The account id choice is not created here: when the account has no id yet, setGenericId
     * receives null and writes nothing. When it exists, the other id is written and an IBAN
     * removed.
     */
    @Override
    public void setCreditorAccountOthr (GenericId othr){
	if (othr == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditor = firstMandate.getCdtrAcct();
	    if (creditor == null){
		creditor =  firstMandate.addNewCdtrAcct();
	    }
	    AccountIdentification4Choice id = creditor.getId();
	    setGenericId(othr, id);
	}
    }

    /**
     * Writes the account type as a code and removes a proprietary type, creating the account and
     * type when missing.
     */
    @Override
    public void setCreditorAccountType(String code){
	if (code == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount == null){
		creditorAccount = firstMandate.addNewCdtrAcct();
   	    }
	    CashAccountType2Choice type = creditorAccount.getTp();
	    if (type == null){
		type = creditorAccount.addNewTp();
	    }
	    type.setCd(code);
	    if (type.isSetPrtry()){
		type.unsetPrtry();
	    }
	}
    }

    /**
     * Proprietary counterpart of setCreditorAccountType; a coded type already present is removed.
     */
    @Override
    public void setCreditorAccountTypePrtry(String prtry){
	if (prtry == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount == null) {
		creditorAccount = firstMandate.addNewCdtrAcct();
	    }
	    CashAccountType2Choice type = creditorAccount.getTp();
	    if (type == null){
		type = creditorAccount.addNewTp();
	    }
	    type.setPrtry(prtry);;
	    if (type.isSetCd()){
		type.unsetCd();
	    }
	}
    }

    /**
     * Currency is a direct child of the account, created with the account when needed.
     */
    @Override
    public void setCreditorAccountCurrency(String ccy){
	if (ccy == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount == null) {
		creditorAccount = firstMandate.addNewCdtrAcct();
	    }
	    creditorAccount.setCcy(ccy);
	}
    }

    /**
     * Writes the account name, adding the account element first when absent.
     */
    @Override
    public void setCreditorAccountName(String name){
	if (name == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount == null) {
		creditorAccount = firstMandate.addNewCdtrAcct();
	    }
	    creditorAccount.setNm(name);
	}
    }

    /**
     * Returns null when the account or its currency is missing.
     */
    @Override
    public String getCreditorAccountCurrency(){
	String ccy = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount != null) {
		ccy = creditorAccount.getCcy();
	    }
	}
	return ccy;
    }

    /**
     * Returns null when the account or its name is missing.
     */
    @Override
    public String getCreditorAccountName(){
	String name = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount != null) {
		name = creditorAccount.getNm();
	    }
	}
	return name;
    }
	

    /**
     * Removes the account name if set; the account element itself stays.
     */
    @Override
    public void unsetCreditorAccountName(){
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount != null) {
	    	if (creditorAccount.getNm() != null) {
	    	    creditorAccount.unsetNm();
	    	}
	    }
	}
    }

    /**
     * Converts the account's other id through the account overload of getGenericId; an IBAN-only
     * account gives null.
     */
    @Override
public GenericId getCreditorAccountOthr(){
	GenericId othr =
	    null;
	Mandate7 firstMandate =
	    getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    CashAccount24 creditorAccount =
		firstMandate.getCdtrAcct();
	    if (creditorAccount != null) {
		AccountIdentification4Choice id = creditorAccount.getId();
		othr = getGenericId(id);
	    }
	}
	return othr;
    }

    /**
     * Precondition: the creditor account must carry an other id, since the value from
     * getCreditorAccountOthr is used directly and a null there raises a NullPointerException.
     */
    @Override
    public String getCreditorAccountOthrId(){
	return getCreditorAccountOthr().getId();
    }

    /**
     * Returns the coded account type only; a proprietary type yields null.
     */
    @Override
    public String getCreditorAccountType(){
	String code = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount != null) {
		CashAccountType2Choice type = creditorAccount.getTp();
		if (type != null) {
		    if (type.isSetCd()){
			code = type.getCd();
		    }
		}
	    }
	}		
	return code;
    }

    /**
     * Returns the proprietary account type only; a coded type yields null.
     */
    @Override
    public String getCreditorAccountTypePrtry(){
	String code = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount != null) {
		CashAccountType2Choice type = creditorAccount.getTp();
		if (type != null) {
		    if (type.isSetPrtry()){
			code = type.getPrtry();
		    }
		}
	    }
	}		
	return code;
    }

    /**
     * The agent BIC is stored as BICFI of the financial institution id; the agent setters for BIC,
     * clearing member, name, address and other id never unset one another.
     */
    @Override
    public void setCreditorAgentBIC(String BIC){
	if (BIC == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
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
     * Null when the agent, its institution id or BICFI is missing.
     */
    @Override
    public String getCreditorAgentBIC(){
	String bic = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
	    if (creditorAgent != null){
		FinancialInstitutionIdentification8 finInstn = creditorAgent.getFinInstnId();
		if (finInstn != null){
		    bic = finInstn.getBICFI();
		}
	    }
	}		
	return bic;
    }

    /**
     * Creates agent and institution id when needed and hands the member id to
     * setClearingSystemMemberId, which resolves a coded or proprietary clearing system.
     */
    @Override
    public void setCreditorAgentClearingSystemMemberId(ClearingSystemMemberId memberId) {
	if (memberId == null){
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    BranchAndFinancialInstitutionIdentification5 creditorAgent =
		firstMandate.getCdtrAgt();
	    if (creditorAgent == null) {
		creditorAgent = firstMandate.addNewCdtrAgt();
	    }
	    FinancialInstitutionIdentification8 finInst =
		creditorAgent.getFinInstnId();
	    if (finInst == null){
		finInst = creditorAgent.addNewFinInstnId();
	    }
	    setClearingSystemMemberId(memberId, finInst);
	}
    }

    /**
     * Only a coded clearing system id is copied; a proprietary one is left out here and returned
     * by getCreditorAgentClearingSystemMemberIdPrtry instead. Both return the member id itself.
     */
    @Override
    public ClearingSystemMemberId getCreditorAgentClearingSystemMemberId() {
	ClearingSystemMemberId memberId = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    BranchAndFinancialInstitutionIdentification5 creditorAgent =
		firstMandate.getCdtrAgt();
	    if (creditorAgent != null) {
		FinancialInstitutionIdentification8 finInstn =
		    creditorAgent.getFinInstnId();
		memberId = getClearingSystemMemberId(finInstn);
	    }
	}
	return memberId;
    }

    /**
     * Proprietary variant: the returned object carries the member id and, when set, the
     * proprietary clearing system id.
     */
    @Override
    public ClearingSystemMemberId getCreditorAgentClearingSystemMemberIdPrtry() {
	ClearingSystemMemberId memberId = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    BranchAndFinancialInstitutionIdentification5 creditorAgent =
		firstMandate.getCdtrAgt();
	    if (creditorAgent != null) {
		FinancialInstitutionIdentification8 finInstn =
		    creditorAgent.getFinInstnId();
		memberId = getClearingSystemMemberIdPrtry(finInstn);
	    }
	}
	return memberId;
    }



    /**
     * Name of the agent's financial institution, written after creating agent and institution id
     * as needed.
     */
    @Override
    public void setCreditorAgentName(final String name) {

        if(name == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if(creditorAgent == null) {
              creditorAgent = firstMandate.addNewCdtrAgt();
            }

            FinancialInstitutionIdentification8 finInst = creditorAgent.getFinInstnId();
            if(finInst == null) {
                finInst = creditorAgent.addNewFinInstnId();
            }

            finInst.setNm(name);
        }
    }

    /**
     * Null when the agent or its institution id has no name.
     */
    @Override
    public String getCreditorAgentName() {
        String name = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent != null) {
                final FinancialInstitutionIdentification8 finInst = creditorAgent.getFinInstnId();
                if (finInst != null) {
                    name = finInst.getNm();
                }
            }
        }
        return name;
    }

    /**
     * Address goes under the agent's institution id, not under a party; fields are merged with any
     * existing address.
     */
    @Override
    public void setCreditorAgentPostalAddress(final PostalAddress address) {

        if(address == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();

            if(creditorAgent == null) {
             creditorAgent = firstMandate.addNewCdtrAgt();
            }

            FinancialInstitutionIdentification8 finInst = creditorAgent.getFinInstnId();
            if(finInst == null) {
                finInst = creditorAgent.addNewFinInstnId();
            }

            PostalAddress6 schemaPostalAddress = finInst.getPstlAdr();
            if(schemaPostalAddress == null) {
                schemaPostalAddress = finInst.addNewPstlAdr();
            }

            setPostalAddress(address, schemaPostalAddress);
        }
    }

    /**
     * Null when the agent, institution id or its address is missing.
     */
    @Override
    public PostalAddress getCreditorAgentPostalAddress() {
        PostalAddress postalAddress = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final BranchAndFinancialInstitutionIdentification5 agent = firstMandate.getCdtrAgt();

            if (agent != null) {

                final FinancialInstitutionIdentification8 finInstId = agent.getFinInstnId();

                if (finInstId != null) {
                    final PostalAddress6 schemaPostalAddress = finInstId.getPstlAdr();

                    if (schemaPostalAddress != null) {
                        postalAddress = getPostalAddress(schemaPostalAddress);
                    }
                }
            }
        }
        return postalAddress;
    }

    /**
     * The agent's other id is converted by the financial institution overload of getGenericId;
     * null when the agent, its institution id or the other element is missing.
     */
    @Override
    public GenericId getCreditorAgentOthr() {
        GenericId orgId = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final BranchAndFinancialInstitutionIdentification5 agent = firstMandate.getCdtrAgt();

            if (agent != null) {
                final FinancialInstitutionIdentification8 finInstId = agent.getFinInstnId();

                if (finInstId != null) {
                    orgId = getGenericId(finInstId);
                }
            }
        }

        return orgId;
    }

    /**
     * Unlike the account variant, the institution id is created here when missing, so the other id
     * is always written.
     */
    @Override
    public void setCreditorAgentOthr(final GenericId othr) {

        if(othr == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();

            if(creditorAgent == null) {
                creditorAgent = firstMandate.addNewCdtrAgt();
            }

            FinancialInstitutionIdentification8 financialInst = creditorAgent.getFinInstnId();
            if(financialInst == null) {
                financialInst = creditorAgent.addNewFinInstnId();
            }

            setGenericId(othr, financialInst);
        }
    }

    /**
     * Branch data goes into the agent's branch element through setBranchData.
     */
    @Override
    public void setCreditorAgentBranchId(final BranchData data) {

        if(data == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if(creditorAgent == null) {
              creditorAgent = firstMandate.addNewCdtrAgt();
            }

            setBranchData(data, creditorAgent);
        }
    }

    /**
     * Returns null when there is no agent or no branch element.
     */
    @Override
    public BranchData getCreditorAgentBranchId() {

        BranchData branchData = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent != null) {
                branchData = getBranchData(creditorAgent);
            }
        }

        return branchData;
    }

    /**
     * Precondition: the creditor agent must carry a clearing system member id, as the object from
     * getCreditorAgentClearingSystemMemberId is used without a null check.
     */
    @Override
    public String getCreditorAgentClearingSystemMemberIdMemberId() {
        final ClearingSystemMemberId cdtrAgtFinInstnIdClrSysMmbId = this
                .getCreditorAgentClearingSystemMemberId();
        return cdtrAgtFinInstnIdClrSysMmbId.getMemberId();
    }

    /**
     * Ultimate creditor accessors follow the creditor ones, reading and writing the ultimate
     * creditor party instead.
     */
    @Override
    public String getUltimateCreditorName() {
        String name = null;

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getUltmtCdtr();

            if (creditor != null) {
                name = creditor.getNm();
            }
        }
        return name;
    }

    /**
     * Adds the ultimate creditor party on first write, then sets its name.
     */
    @Override
    public void setUltimateCreditorName(final String name) {
        if(name == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if(creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }

            creditor.setNm(name);
        }
    }

    /**
     * Merges the address into the ultimate creditor's address, creating party and address when
     * missing.
     */
    @Override
    public void setUltimateCreditorPostalAddress(final PostalAddress postalAddress) {
        if(postalAddress == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if(creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }

            PostalAddress6 schemaPostalAddress = creditor.getPstlAdr();

            if(schemaPostalAddress == null) {
              schemaPostalAddress = creditor.addNewPstlAdr();
            }

            setPostalAddress(postalAddress, schemaPostalAddress);
        }
    }

    /**
     * Null when the ultimate creditor or its address is missing.
     */
    @Override
    public PostalAddress getUltimateCreditorPostalAddress() {
        PostalAddress postalAddress = null;

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getUltmtCdtr();

            if(creditor != null) {
                final PostalAddress6 schemaPostalAddress = creditor.getPstlAdr();

                if(schemaPostalAddress != null) {
                    postalAddress = getPostalAddress(schemaPostalAddress);
                }
            }
        }

        return postalAddress;
    }

    /**
     * Copies each non-null field of the value object onto the schema address and leaves fields the
     * caller left null untouched, so repeated calls merge rather than replace. The address type
     * string must match a code of the schema's address type enumeration.
     */
    private void setPostalAddress(final PostalAddress postalAddress,
            final PostalAddress6 schemaPostalAddress) {

        if (postalAddress.getAddressType() != null) {
            schemaPostalAddress.setAdrTp(AddressType2Code.Enum.forString(postalAddress
                    .getAddressType()));
        }

        if (postalAddress.getDepartment() != null) {
            schemaPostalAddress.setDept(postalAddress.getDepartment());
        }

        if (postalAddress.getSubDepartment() != null) {
            schemaPostalAddress.setSubDept(postalAddress.getSubDepartment());
        }

        if (postalAddress.getStreetName() != null) {
            schemaPostalAddress.setStrtNm(postalAddress.getStreetName());
        }

        if (postalAddress.getBuildingNumber() != null) {
            schemaPostalAddress.setBldgNb(postalAddress.getBuildingNumber());
        }

        if (postalAddress.getPostalCode() != null) {
            schemaPostalAddress.setPstCd(postalAddress.getPostalCode());
        }

        if (postalAddress.getTownName() != null) {
            schemaPostalAddress.setTwnNm(postalAddress.getTownName());
        }

        if (postalAddress.getCountrySubDivision() != null) {
            schemaPostalAddress.setCtrySubDvsn(postalAddress.getCountrySubDivision());
        }

        if (postalAddress.getCountry() != null) {
            schemaPostalAddress.setCtry(postalAddress.getCountry());
        }

        // Address lines are written as one array, replacing every existing line when given.
        if (postalAddress.getAddressLineArray() != null) {
            schemaPostalAddress.setAdrLineArray(postalAddress.getAddressLineArray());
        }
    }

    /**
     * Always returns a new object; every field is copied even when null, and the address type enum
     * is turned back into its code string.
     */
    private PostalAddress getPostalAddress(final PostalAddress6 schemaPostalAddress) {

        final PostalAddress postalAddress = new PostalAddress();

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

        return postalAddress;
    }

    /**
     * A private-id ultimate creditor yields null, as only the organisation branch is read.
     */
    @Override
    public String getUltimateCreditorBIC() {
        String bic = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getUltmtCdtr();

            if (creditor != null) {
                final Party11Choice id = creditor.getId();

                if (id != null) {
                    final OrganisationIdentification8 orgId = id.getOrgId();

                    if (orgId != null) {
                        bic = orgId.getAnyBIC();
                    }
                }
            }
        }
        return bic;
    }

    /**
     * Same chain creation as setCreditorBIC, applied to the ultimate creditor party.
     */
    @Override
    public void setUltimateCreditorBIC(final String anyBIC) {

        if(anyBIC == null) {
           return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if(creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }

            Party11Choice id = creditor.getId();
            if(id == null) {
                id =  creditor.addNewId();
            }

            OrganisationIdentification8 orgId = id.getOrgId();
            if(orgId == null) {
                orgId =  id.addNewOrgId();
            }

            orgId.setAnyBIC(anyBIC);

            // the id is a choice, so an organisation id replaces any private id
            if(id.isSetPrvtId()) {
                id.unsetPrvtId();
            }
        }
    }

    /**
     * Null-tolerant: a missing ultimate creditor is passed to getOrganisationIdOthrArray, which
     * returns null for it.
     */
    @Override
    public GenericId[] getUltimateCreditorOrgIdOthrArray() {
        GenericId[] othrArray = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            othrArray = getOrganisationIdOthrArray(creditor);
        }
        return othrArray;
    }

    /**
     * Replaces the ultimate creditor's organisation others and removes a private id; a zero-length
     * array changes no id.
     */
    @Override
    public void setUltimateCreditorOrgIdOthrArray(final GenericId[] othr) {

        if(othr == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if(creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }

            setGenericOrgIdArray(othr, creditor);

        }
    }

    /**
     * Null unless the ultimate creditor has birth data under a private id.
     */
    @Override
    public BirthDateAndPlace getUltimateCreditorPrvtIdDtAndPlcOfBirth() {
        BirthDateAndPlace birth = null;

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getUltmtCdtr();

            if (creditor != null) {
                birth = getPartyIdDtAndPlcOfBirth(creditor);
            }
        }
        return birth;
    }

    /**
     * Creates the ultimate creditor if needed; setPartyIdDtAndPlcOfBirth then removes any
     * organisation id.
     */
    @Override
    public void setUltimateCreditorPrvtIdDtAndPlcOfBirth(final BirthDateAndPlace birth) {

        if(birth == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if(creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }

            setPartyIdDtAndPlcOfBirth(creditor, birth);
        }
    }

    /**
     * Null when the ultimate creditor or its private others are missing.
     */
    @Override
    public GenericId[] getUltimateCreditorPrvtIdOthrArray() {
        GenericId[] othrArray = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            othrArray = getPrivateIdOthrArray(creditor);
        }
        return othrArray;
    }

    /**
     * Replaces the private others of the ultimate creditor and removes an organisation id.
     */
    @Override
    public void setUltimateCreditorPrvtIdOthrArray(final GenericId[] othr) {

        if(othr == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if(creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }

            setGenericPrvtIdArray(othr, creditor);

        }
    }

  /**
   * Country of residence sits directly on the ultimate creditor party.
   */
  @Override
  public void setUltimateCreditorCountryOfResidence(final String countryOfResidence) {

      if(countryOfResidence == null) {
          return;
      }

    final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if(creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }
            creditor.setCtryOfRes(countryOfResidence);
        }
    }

    /**
     * Returns null when the ultimate creditor or its residence country is missing.
     */
    @Override
    public String getUltimateCreditorCountryOfResidence() {
        String countryOfResidence = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getUltmtCdtr();

            if (creditor != null) {
                countryOfResidence = creditor.getCtryOfRes();
            }
        }
        return countryOfResidence;
    }

    /**
     * Writes only the country of birth under the private branch, creating the chain; an
     * organisation id stays.
     */
    @Override
    public void setUltimateCreditorCountryOfBirth(final String birth) {

        if(birth == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if(creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }

            Party11Choice choice = creditor.getId();
            if(choice == null) {
                choice = creditor.addNewId();
            }

            PersonIdentification5 prvtId = choice.getPrvtId();

            if(prvtId == null) {
                prvtId = choice.addNewPrvtId();
            }

            DateAndPlaceOfBirth dateAndPlaceOfBirth = prvtId.getDtAndPlcOfBirth();
            if(dateAndPlaceOfBirth == null) {
                dateAndPlaceOfBirth = prvtId.addNewDtAndPlcOfBirth();
            }

            dateAndPlaceOfBirth.setCtryOfBirth(birth);
        }
    }

    /**
     * Returns the birth country only when a country of residence is also set on the ultimate
     * creditor.
     */
    @Override
    public String getUltimateCreditorCountryOfBirth() {
        String countryOfBirth = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getUltmtCdtr();

            if (creditor != null) {
                final String countryOfResidence = creditor.getCtryOfRes();

                if (countryOfResidence != null) {
                    final Party11Choice choice = creditor.getId();

                    if (choice != null) {
                        final PersonIdentification5 prvtId = choice.getPrvtId();

                        if (prvtId != null) {
                            final DateAndPlaceOfBirth dateAndPlaceOfBirth = prvtId
                                    .getDtAndPlcOfBirth();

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

    /**
     * Merges contact details into the ultimate creditor, non-null fields only.
     */
    @Override
    public void setUltimateCreditorContactDetails(final ContactDetail contactDetails) {
        if(contactDetails == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if(creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }

            ContactDetails2 schemaContactDetails = creditor.getCtctDtls();

            if(schemaContactDetails == null) {
              schemaContactDetails = creditor.addNewCtctDtls();
            }

            setContactDetails(contactDetails, schemaContactDetails);
        }
    }

    /**
     * Returns a filled ContactDetail, or null when the ultimate creditor has no contact element.
     */
    @Override
    public ContactDetail getUltimateCreditorContactDetails() {
        ContactDetail contactDetails = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor != null) {
                final ContactDetails2 schemaContactDetails = creditor.getCtctDtls();
                if (schemaContactDetails != null) {
                    contactDetails = new ContactDetail();
                    setContactDetails(schemaContactDetails, contactDetails);
                }
            }
        }

        return contactDetails;
    }

    /**
     * Debtor accessors mirror the creditor ones on the debtor party; this returns null when there
     * is no debtor.
     */
    @Override
    public String getDebtorName() {
        String name = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final PartyIdentification43 debtor = firstMandate.getDbtr();

            if (debtor != null) {
                name = debtor.getNm();
            }
        }
        return name;
    }

    /**
     * Adds the debtor party on first write; each debtor setter below uses the same on-demand
     * creation.
     */
    @Override
    public void setDebtorName(final String name) {

        if(name == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();

            if(debtor == null) {
                debtor = firstMandate.addNewDbtr();
            }

            debtor.setNm(name);
        }
    }

    /**
     * Merges the address into the debtor's existing address, field by field.
     */
    @Override
    public void setDebtorPostalAddress(final PostalAddress postalAddress) {

        if(postalAddress == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();

            if(debtor == null) {
                debtor = firstMandate.addNewDbtr();
            }

            PostalAddress6 schemaPostalAddress = debtor.getPstlAdr();
            if(schemaPostalAddress == null) {
                schemaPostalAddress = debtor.addNewPstlAdr();
            }

            setPostalAddress(postalAddress, schemaPostalAddress);
        }
    }


	
	/**
	 * Null when there is no debtor or no debtor address.
	 */
	@Override
	public PostalAddress getDebtorPostalAddress() {
		PostalAddress postalAddress = null;

		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(
				0);
		if (firstMandate != null) {
			PartyIdentification43 debtor = firstMandate
					.getDbtr();
			if (debtor != null) {
				PostalAddress6 schemaPostalAddress = debtor
						.getPstlAdr();
				if (schemaPostalAddress != null) {
					postalAddress = getPostalAddress(schemaPostalAddress);
				}
			}
		}

		return postalAddress;
	}
	
	/**
	 * Reads the debtor BIC from the organisation branch; a private-id debtor yields null.
	 */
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

	/**
	 * Creates the debtor id chain as needed, writes the BIC and removes a private id, because the
	 * id holds one branch only.
	 */
	@Override
	public void setDebtorBIC(String anyBIC) {
		if (anyBIC == null) {
			return;
		}
	
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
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
	 * Returns null when the debtor, its id choice or organisation others are missing.
	 */
	@Override
	public GenericId[] getDebtorOrgIdOthrArray() {
		GenericId[] othrArray = null;
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			PartyIdentification43 debtor = firstMandate.getDbtr();
			othrArray = getOrganisationIdOthrArray(debtor);
		}
		
		return othrArray;
	}

	/**
	 * Replaces the debtor's organisation others; a zero-length array creates the debtor if needed
	 * but leaves its id unchanged.
	 */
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
			setGenericOrgIdArray(othr, debtor);
		}
	
	}

	/**
	 * Null unless the debtor has birth data under a private id.
	 */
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

	/**
	 * Writes birth data through setPartyIdDtAndPlcOfBirth, which also removes an organisation id.
	 */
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
			setPartyIdDtAndPlcOfBirth(debtor, birth);
		}
	}

	/**
	 * Null when the debtor or its private others are missing.
	 */
	@Override
	public GenericId[] getDebtorPrvtIdOthrArray() {
		GenericId[] othrArray = null;
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			PartyIdentification43 debtor = firstMandate.getDbtr();
			othrArray = getPrivateIdOthrArray(debtor);
		}
		
		return othrArray;
	}

	/**
	 * Replaces the debtor's private others and removes an organisation id.
	 */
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
			setGenericPrvtIdArray(othr, debtor);
		}
	}
	
	/**
	 * Country of residence is written directly on the debtor party.
	 */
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

	/**
	 * Returns null when the debtor or its residence country is missing.
	 */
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
	
	/**
	 * Writes only the country of birth under the debtor's private branch; an organisation id
	 * stays.
	 */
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
	
	/**
	 * Returns the birth country only when the debtor also has a country of residence.
	 */
	@Override
	public String getDebtorCountryOfBirth() {
		String countryOfBirth = null;
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getDbtr();
			if (creditor != null) {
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
	
	/**
	 * Merges contact details into the debtor; null fields keep existing values.
	 */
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
			setContactDetails(contactDetails, schemaContactDetails);
		}
	}
		
	/**
	 * Returns a filled ContactDetail, or null when the debtor has no contact element.
	 */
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
					setContactDetails(schemaContactDetails, contactDetails);
				}
			}
		}
		return contactDetails;
	}

	/**
	 * Only the IBAN is written; an other id already under the debtor account is not removed,
	 * unlike in setCreditorAccountIBAN.
	 */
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
			id.setIBAN(creditorAccIBAN);
		}
	}
	
	/**
	 * Returns null when account, id or IBAN is missing.
	 */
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
	
	/**
	 * Writes the coded account type and removes a proprietary one.
	 */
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
			
			if (type.isSetPrtry()) {
				type.unsetPrtry();
			}
		}
	}
	
	/**
	 * Writes the proprietary account type and removes a coded one.
	 */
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
			if (type.isSetCd()) {
				type.unsetCd();
			}
		}
	}
	
	/**
	 * Coded account type only; a proprietary type yields null.
	 */
	@Override
	public String getDebtorAccountType() {
		String code = null;
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
			if (debtorAccount != null) {
				CashAccountType2Choice type = debtorAccount.getTp();
				if (type != null) {
					if (type.isSetCd()) {
						code = type.getCd();
					}
				}
			}
		}
		
		return code;
	}
	
	/**
	 * Proprietary account type only; a coded type yields null.
	 */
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
	
	/**
	 * Currency is a direct child of the debtor account, created with the account when needed.
	 */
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
			debtorAccount.setCcy(ccy);
		}
	}
	
	/**
	 * Returns null when the debtor account or its currency is missing.
	 */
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
	
	/**
	 * Writes the debtor account name, adding the account first when absent.
	 */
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
	
	/**
	 * Returns null when the debtor account or its name is missing.
	 */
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
	
	/**
	 * Removes the account name if set; the account element stays.
	 */
	@Override
	public void unsetDebtorAccountName() {
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
			if (debtorAccount != null && debtorAccount.getNm() != null)
			{
				debtorAccount.unsetNm();
			}
		}
	}
	
	/**
	 * Converts the debtor account's other id; null for an IBAN-only account or a missing account.
	 */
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
	
	/**
	 * Precondition: the debtor account must carry an other id, since the result of
	 * getDebtorAccountOthr is dereferenced directly.
	 */
	@Override
	public String getDebtorAccountOthrId() {
		return getDebtorAccountOthr().getId();
	}
	
	/**
	 * As for the creditor: without an existing account id choice nothing is written; otherwise the
	 * other id is set and an IBAN removed.
	 */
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
	        AccountIdentification4Choice id = debtor.getId();
	        setGenericId(othr, id);	        
	    }
	}
	
	/**
	 * Debtor agent BIC is stored as BICFI of the institution id, which is created when missing.
	 */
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
			finInstn.setBICFI(BIC);
		}
	}
	
	/**
	 * Null when the debtor agent, institution id or BICFI is missing.
	 */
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

	/**
	 * Creates agent and institution id as needed and delegates the code-or-proprietary decision to
	 * setClearingSystemMemberId.
	 */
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
			setClearingSystemMemberId(memberId, finInst);
		}
	}

	/**
	 * Only a coded clearing system id is copied into the result; the proprietary variant is read
	 * by the Prtry getter.
	 */
	@Override
	public ClearingSystemMemberId getDebtorAgentClearingSystemMemberId() {
		ClearingSystemMemberId memberId = null;
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
			if (debtorAgent != null) {
				FinancialInstitutionIdentification8 finInstn = debtorAgent.getFinInstnId();
				memberId = getClearingSystemMemberId(finInstn);

			}
		}
		return memberId;
	}

	/**
	 * Carries the member id and, when set, the proprietary clearing system id.
	 */
	@Override
	public ClearingSystemMemberId getDebtorAgentClearingSystemMemberIdPrtry() {
		ClearingSystemMemberId memberId = null;
		
		Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
			if (debtorAgent != null) {
				FinancialInstitutionIdentification8 finInstn = debtorAgent.getFinInstnId();
				memberId = getClearingSystemMemberIdPrtry(finInstn);
			}
		}
		return memberId;
	}

	/**
	 * Precondition: the debtor agent must carry a clearing system member id, because the object
	 * from getDebtorAgentClearingSystemMemberId is used without a null check.
	 */
	@Override
	public String getDebtorAgentClearingSystemMemberIdMemberId() {
		
		ClearingSystemMemberId clrSysMmbId = getDebtorAgentClearingSystemMemberId();
		return clrSysMmbId.getMemberId();
		
	}
	
	
	/**
	 * Name of the debtor agent's institution, written after creating agent and institution id as
	 * needed.
	 */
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
			finInst.setNm(name);
		}
	}



  /**
   * Null when the debtor agent or its institution id has no name.
   */
  @Override
  public String getDebtorAgentName() {
    String name = null;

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

  /**
   * Address is merged under the debtor agent's institution id, creating agent, institution and
   * address as needed.
   */
  @Override
  public void setDebtorAgentPostalAddress(PostalAddress address) {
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

      setPostalAddress(address, schemaPostalAddress);

    }
  }

  /**
   * Null when any of agent, institution id or address is missing.
   */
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

  /**
   * Uses the financial institution overload of getGenericId, which tolerates a null institution
   * id.
   */
  @Override
  public GenericId getDebtorAgentOthr() {
    GenericId genericId = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
      if (debtorAgent != null) {
        FinancialInstitutionIdentification8 financialInst = debtorAgent.getFinInstnId();
        genericId = getGenericId(financialInst);
      }
    }
    return genericId;
  }

  /**
   * The institution id is created when missing, so the other id is always written once this runs.
   */
  @Override
  public void setDebtorAgentOthr(GenericId othr) {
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

      setGenericId(othr, financialInst);
    }

  }

  /**
   * Branch data goes into the debtor agent's branch element through setBranchData.
   */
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

      setBranchData(data, debtorAgent);
    }
  }

  /**
   * Null when there is no debtor agent or no branch element.
   */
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

  /**
   * Ultimate debtor accessors mirror the debtor ones on the ultimate debtor party; null when it is
   * absent.
   */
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

  /**
   * Adds the ultimate debtor party on first write, then sets its name.
   */
  @Override
  public void setUltimateDebtorName(String name) {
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

  /**
   * Merges the address into the ultimate debtor's address, creating party and address when
   * missing.
   */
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

      setPostalAddress(postalAddress, schemaPostalAddress);

    }

  }

  /**
   * Null when the ultimate debtor or its address is missing.
   */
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

  /**
   * A private-id ultimate debtor yields null, as only the organisation branch is read.
   */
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

  /**
   * Same chain creation as setDebtorBIC, applied to the ultimate debtor party.
   */
  @Override
  public void setUltimateDebtorBIC(String anyBIC) {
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

  /**
   * A missing ultimate debtor is passed on and getOrganisationIdOthrArray returns null for it.
   */
  @Override
  public GenericId[] getUltimateDebtorOrgIdOthrArray() {
    GenericId[] othrArray = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      othrArray = getOrganisationIdOthrArray(debtor);
    }
    return othrArray;
  }

  /**
   * Replaces the ultimate debtor's organisation others and removes a private id.
   */
  @Override
  public void setUltimateDebtorOrgIdOthrArray(GenericId[] othr) {
    if (othr == null) {
      return;
    }

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      if (debtor == null) {
        debtor = firstMandate.addNewUltmtDbtr();
      }
      setGenericOrgIdArray(othr, debtor);
    }

  }

  /**
   * Null unless the ultimate debtor has birth data under a private id.
   */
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

  /**
   * Creates the ultimate debtor if needed; setPartyIdDtAndPlcOfBirth removes any organisation id.
   */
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

      setPartyIdDtAndPlcOfBirth(debtor, birth);
    }

  }

  /**
   * Null when the ultimate debtor or its private others are missing.
   */
  @Override
  public GenericId[] getUltimateDebtorPrvtIdOthrArray() {
    GenericId[] othrArray = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      othrArray = getPrivateIdOthrArray(debtor);
    }
    return othrArray;
  }

  /**
   * Replaces the ultimate debtor's private others and removes an organisation id.
   */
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
      setGenericPrvtIdArray(othr, debtor);
    }
  }

  /**
   * Country of residence sits directly on the ultimate debtor party.
   */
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

      debtor.setCtryOfRes(countryOfResidence);
    }

  }

  /**
   * Returns null when the ultimate debtor or its residence country is missing.
   */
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

  /**
   * Writes only the country of birth under the private branch, creating the chain; an organisation
   * id stays.
   */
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
        dateAndPlaceOfBirth = prvtId.addNewDtAndPlcOfBirth();
      }
      dateAndPlaceOfBirth.setCtryOfBirth(birth);
    }
  }

  /**
   * Returns the birth country only when the ultimate debtor also has a country of residence.
   */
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

  /**
   * Merges contact details into the ultimate debtor, non-null fields only.
   */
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

      setContactDetails(contactDetails, schemaContactDetails);
    }

  }

  /**
   * Returns a filled ContactDetail, or null when the ultimate debtor has no contact element.
   */
  @Override
  public ContactDetail getUltimateDebtorContactDetails() {
    ContactDetail contactDetails = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      PartyIdentification43 debtor = firstMandate.getUltmtDbtr();
      if (debtor != null) {
        ContactDetails2 schemaContactDetails = debtor.getCtctDtls();
        if (schemaContactDetails != null) {
          contactDetails = new ContactDetail();
          setContactDetails(schemaContactDetails, contactDetails);
        }

      }
    }

    return contactDetails;
  }

  /**
   * Looks only at the first referred document. The code wins when set; otherwise a proprietary
   * type is returned, so the result alone does not show which branch held it.
   */
  @Override
  public String getReferredDocumentationType() {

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
            if (cdOrPrtry != null) {
              if (cdOrPrtry.isSetCd()) {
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

  /**
   * Returns the proprietary type of the first referred document only; a coded type yields null.
   */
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
            if ((cdOrPrtry != null) && (cdOrPrtry.isSetPrtry())) {
              code = cdOrPrtry.getPrtry().toString();
            }
          }
        }
      }
    }

    return code;
  }

  /**
   * Reuses the first referred document or appends one when there are none, adds its type and
   * choice when missing, then sets the code, which must match the schema's document type
   * enumeration.
   */
  @Override
  public void setReferredDocumentationType(String code) {

    if (code == null) {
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

      cdOrPrtry.setCd(DocumentType6Code.Enum.forString(code));

      // If a code is set then we cannot have a free format type for the documentation type.
      if (cdOrPrtry.isSetPrtry()) {
        cdOrPrtry.unsetPrtry();
      }
    }

  }

  /**
   * Same path as setReferredDocumentationType, writing the free-text branch of the type choice.
   */
  @Override
  public void setReferredDocumentationTypePrtry(String prtry) {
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

      cdOrPrtry.setPrtry(prtry);

      // If free format type is created then we cannot have a coded document type.
      if (cdOrPrtry.isSetCd()) {
        cdOrPrtry.unsetCd();
      }
    }

  }

  /**
   * Number of the first referred document, or null when there are no documents.
   */
  @Override
  public String getReferredDocumentationNumber() {

    String number = null;

    Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
    if (firstMandate != null) {
      ReferredDocumentInformation6[] docArray = firstMandate.getRfrdDocArray();
      if ((docArray != null) && (docArray.length > 0)) {
        ReferredDocumentInformation6 doc = docArray[0];
        if (doc != null) {
          number = doc.getNb();
        }
      }
    }
    return number;
  }


    
    @Override
    public void setReferredDocumentationNumber(String number) {
        // The assumption is that there will always be a single element named RfrdDoc.
        if (number == null) {
            return;
        }
        Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            ReferredDocumentInformation6[] rfrdDocArray = firstMandate.getRfrdDocArray();
            // Only an existing first referred document receives the number; when the mandate has
            // none, nothing is written, whereas setReferredDocumentationRelatedDate appends a
            // document.
            if (rfrdDocArray != null && rfrdDocArray.length > 0) {
                ReferredDocumentInformation6 doc = rfrdDocArray[0];
                if (doc == null) {
                    doc = firstMandate.addNewRfrdDoc(); 
                }
                doc.setNb(number);
            }
        }
    }
    
    /**
     * Related date of the first referred document, or null when there are none.
     */
    @Override
    public Calendar getReferredDocumentationRelatedDate() {
        Calendar relatedDate = null;
        Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            ReferredDocumentInformation6[] rfrdDocArray = firstMandate.getRfrdDocArray();
            if (rfrdDocArray != null && rfrdDocArray.length > 0) {
                ReferredDocumentInformation6 doc = rfrdDocArray[0];
                if (doc != null) {
                    relatedDate = doc.getRltdDt();
                }                
            }
        }
        return relatedDate;
    }
    
    @Override
    public void setReferredDocumentationRelatedDate(Calendar date) {
        // The assumption is that there will always be a single element named RfrdDoc.
        if (date == null) {
            return;
        }
        Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            ReferredDocumentInformation6[] rfrdDocArray = firstMandate.getRfrdDocArray();
            ReferredDocumentInformation6 doc = null;
            // Uses the first referred document when one exists, otherwise appends a new one to
            // hold the date.
            if (rfrdDocArray != null && rfrdDocArray.length >= 1) {
                doc = firstMandate.getRfrdDocArray(0);
            } else {
                doc =  firstMandate.addNewRfrdDoc();
            }
            doc.setRltdDt(date);
        }
    }
    
    /**
     * Converts the first mandate's event element to a PacsEvent through populatePacsEvent, or
     * returns null when none is set.
     */
    @Override
    public PacsEvent getMpmEvent() {
        Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        MPMEvent mpmEvent = firstMandate.getMPMEvnt();
        if(mpmEvent == null) {
            return null;
        }
        return populatePacsEvent(mpmEvent);
    }    
    
    // If 'null' is passed; clear off any previously set value.
    @Override
    public void setMpmEvent(PacsEvent pacsEvent) {
        // The assumption is that there will always be a single element named Mndt.
        Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        // A non-null event replaces the first mandate's event with a new one built by
        // createMPMEvent; on null, an existing event is unset.
        if(pacsEvent != null) {
            MPMEvent mpmEvent = createMPMEvent(pacsEvent);
            firstMandate.setMPMEvnt(mpmEvent);
        } else {
            if(firstMandate.getMPMEvnt() != null) {
                firstMandate.unsetMPMEvnt();
            }
        }
    }
    
    /**
     * Appends one validation error per map entry and never clears earlier ones, so calling twice
     * with the same map doubles the list. A null map returns before anything is created; an empty
     * map still adds an empty errors container when none exists.
     */
    @Override
    public void setValidationErrors(Map<String, String> validationErrorsMap) {
        if (validationErrorsMap == null) {
            return;
        }
        Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        ValidationErrors validationErrors = firstMandate.getVldtnErrs();
        if (validationErrors == null) {
            validationErrors = firstMandate.addNewVldtnErrs();
        }
        for (Map.Entry<String, String> error : validationErrorsMap.entrySet()) {
            ValidationError validationError = validationErrors.addNewVldtnErr();
            validationError.setCode(error.getKey());
            validationError.setDescription(error.getValue());
        }
    }    
  
    /**
     * Returns null when there is no errors container or it holds no errors. Errors sharing a code
     * collapse into one map entry with the later description; with codes A, B, A the map has two
     * keys and A maps to the third description.
     */
    @Override
    public Map<String, String> getValidationErrors() {
        Map<String, String> validationErrorsMap = null;
        Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        ValidationErrors validationErrors = firstMandate.getVldtnErrs();
        if (validationErrors != null) {
            ValidationError[] validationErrorsArray = validationErrors.getVldtnErrArray();
            if (validationErrorsArray != null && validationErrorsArray.length > 0) {
                validationErrorsMap = new HashMap<String, String>();
                for (int i = 0; i < validationErrorsArray.length; i++ ) {
                    validationErrorsMap.put(validationErrorsArray[i].getCode(), validationErrorsArray[i].getDescription());
                }
            }
        }
        return validationErrorsMap;
    }
   
    /**
     * Applies the name and value to every mandate, not only the first. In each mandate every field
     * already carrying the name gets the new value; when none matches, one new field is appended.
     */
    @Override
    public void setUserDefinedFields(String name, String value) {
        Mandate7[] array = getMandateInitiationRequest().getMndtArray();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                Mandate7 paymentObject = array[i];
                if (paymentObject.getUsrDfndFlds() == null) {
                    paymentObject.addNewUsrDfndFlds();
                }
                final UserDefinedField[] userDefinedFieldArray = paymentObject.getUsrDfndFlds().getUsrDfndFldArray();
                boolean isDuplicateName = false;
                for (int j = 0; j < userDefinedFieldArray.length; j++) {
                    if (userDefinedFieldArray[j].getName().equals(name)) {
                        userDefinedFieldArray[j].setValue(value);
                        isDuplicateName = true;
                    }
                }
                if(!isDuplicateName) {
                    final UserDefinedField userDefinedField = paymentObject.getUsrDfndFlds().addNewUsrDfndFld();
                    userDefinedField.setName(name);
                    userDefinedField.setValue(value);
                }
            }
        }
    }
    
    /**
     * Searches mandates in array order and returns the value of the first matching field; null for
     * a null name or when no mandate has it.
     */
    @Override
    public String getUserDefinedFields(String name) {
        if (name == null) {
            return null;
        }
        Mandate7[] array = getMandateInitiationRequest().getMndtArray();
        String usrDfndFldsStr = null;
        UserDefinedFields usrDfndFlds = null;
        Mandate7 mandate = null;
        UserDefinedField[] userDefinedFieldArray = null;
        for (int i = 0; i < array.length; i++) {
            mandate = array[i];
            usrDfndFlds = mandate.getUsrDfndFlds();
            if (usrDfndFlds != null) {
                userDefinedFieldArray = usrDfndFlds.getUsrDfndFldArray();
                for (int j = 0; j < userDefinedFieldArray.length; j++) {
                    if (userDefinedFieldArray[j].getName().equals(name)) {
                        usrDfndFldsStr = userDefinedFieldArray[j].getValue();
                        return usrDfndFldsStr;
                    }                    
                }
            }
        }      
        return usrDfndFldsStr;
    }

    /**
     * Removes the first field carrying the name from each mandate that has one.
     */
    @Override
    public void unsetUserDefinedFields(String name) {
        final Mandate7[] array = getMandateInitiationRequest().getMndtArray();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                final Mandate7 paymentObject = array[i];
                if (paymentObject.getUsrDfndFlds() != null) {
                      final UserDefinedField[] userDefinedFieldArray = paymentObject.getUsrDfndFlds().getUsrDfndFldArray();
                      int userDefinedFieldIndex = -1;
                      for (int j = 0; j < userDefinedFieldArray.length; j++) {
                          if (userDefinedFieldArray[j].getName().equals(name)) {
                              userDefinedFieldIndex = j;
                              break;
                          }
                      }                          
                      // When the matching field is the only one, the whole container is unset
                      // rather than left empty; for example, fields A and B with A removed leaves
                      // B, while a lone A removes the container.
                      if (userDefinedFieldIndex > -1 && userDefinedFieldArray.length > 1) {
                          paymentObject.getUsrDfndFlds().removeUsrDfndFld(userDefinedFieldIndex);                                        
                      } else if (userDefinedFieldIndex > -1) {
                          paymentObject.unsetUsrDfndFlds();
                      } 
                }
            }
        }
    }
    
    /**
     * Builds a standalone event from the PacsEvent: name and source are always copied, the
     * description only when non-null, and additional reasons as converted by getAdditionalReason.
     */
    private MPMEvent createMPMEvent(PacsEvent pacsEvent) {
        if (pacsEvent != null) {
            MPMEvent mpmEvent =  MPMEvent.Factory.newInstance();
            mpmEvent.setName(pacsEvent.getName());
            if (pacsEvent.getDescription() != null) {
                mpmEvent.setDescription(pacsEvent.getDescription());
            }
            // Only a true charge indicator is written; false leaves the attribute absent.
            if (pacsEvent.isChargeIndicator()) {
                mpmEvent.setChargeIndicator(pacsEvent.isChargeIndicator());
            }
            mpmEvent.setAdtnlrsnArray(getAdditionalReason(pacsEvent));
            mpmEvent.setSource(pacsEvent.getSource());
            return mpmEvent;
        }
        return null;
    }
    
    /**
     * Converts the list of additional reasons into a schema array of the same size and order. Each
     * code is always copied, while a reason that Text.isBlank reports as blank is left unset; a
     * null or empty list gives null.
     */
    private AdditionalReason[] getAdditionalReason(PacsEvent pacsEvent) {
        final List<PacsAdditionalReason> additionalReason = pacsEvent.getAdditionalReason();
        if (additionalReason != null && additionalReason.size() > 0) {
            final Iterator<PacsAdditionalReason> iter = additionalReason.iterator();
            final AdditionalReason[] reasonArray = new AdditionalReason[additionalReason.size()];
	    int i = 0;
	    while (iter.hasNext()) {
	        PacsAdditionalReason pacsAdditionalReason = iter.next();
	        String code = pacsAdditionalReason.getCode();
	        String reason = pacsAdditionalReason.getReason();

                reasonArray[i] = AdditionalReason.Factory.newInstance();
                reasonArray[i].setCode(code);
                if(!Text.isBlank(reason)) {
                    reasonArray[i].setReason(reason);
                }
                i++;
            }
            return reasonArray;
        }
	return null;
    }
    
    /**
     * Reverse of createMPMEvent; here the charge indicator is copied whatever its value.
     */
    private PacsEvent populatePacsEvent(MPMEvent mpmEvent) {
        if (mpmEvent == null) {
            return null;
        }
        
        PacsEvent pacsEvent = new PacsEvent();
        pacsEvent.setName(mpmEvent.getName());
        pacsEvent.setDescription(mpmEvent.getDescription());
        pacsEvent.setChargeIndicator(mpmEvent.getChargeIndicator());
        pacsEvent.setAdditionalReason(getAdditionalReason(mpmEvent));
        pacsEvent.setSource(mpmEvent.getSource());
	 
	return pacsEvent;
    }
    
    /**
     * Returns null when the event has no reasons, otherwise a list in array order with blank
     * reasons left unset, matching the forward conversion.
     */
    private List<PacsAdditionalReason> getAdditionalReason(MPMEvent mpmEvent)  {
        AdditionalReason[] reasonArray = mpmEvent.getAdtnlrsnArray();
        
        if(reasonArray == null || reasonArray.length < 1) {
            return null;
        }
        List<PacsAdditionalReason> additionalReasons = new ArrayList<PacsAdditionalReason>();
        String code; String reason;
        
        for( int i = 0; i < reasonArray.length; i++){
            PacsAdditionalReason pacsAdditionalReason = new PacsAdditionalReason();
            code = reasonArray[i].getCode();
            reason = reasonArray[i].getReason();
            
            pacsAdditionalReason.setCode(code);
            if(!Text.isBlank(reason)) {
                pacsAdditionalReason.setReason(reasonArray[i].getReason());
            }
            additionalReasons.add(pacsAdditionalReason);
        }
        return additionalReasons;
    }
    
    
    /**
     * Returns null when the agent has no branch element; otherwise copies id and name and converts
     * the branch address when present.
     */
    private BranchData getBranchData(BranchAndFinancialInstitutionIdentification5 agent) {
        BranchData data = null;
        BranchData2 branchData = agent.getBrnchId();
        if( branchData != null) {
            data = new BranchData();
            data.setId(branchData.getId());
            data.setName(branchData.getNm());            
            //Build postal address
            PostalAddress6 address = branchData.getPstlAdr();
            if (address != null) {
                data.setPostalAddress( getPostalAddress(address) );
            }
        }
        return data;
    }

    /**
     * Id and name are always passed to the schema, whereas the address is only merged through
     * setPostalAddress when the branch data has one.
     */
    private void setBranchData(BranchData data, BranchAndFinancialInstitutionIdentification5 agent) {
        BranchData2 branchData = agent.getBrnchId();
        if( branchData == null) {
            branchData = agent.addNewBrnchId();
        }
        branchData.setId(data.getId());
        branchData.setNm(data.getName());
        
        PostalAddress postalAddress = data.getPostalAddress();
        if (postalAddress != null) {
            PostalAddress6 schemaPostalAddress = branchData.getPstlAdr();
            if (schemaPostalAddress == null) {
                schemaPostalAddress = branchData.addNewPstlAdr();
            }
            setPostalAddress( postalAddress, schemaPostalAddress );
        }
    }
 
    /**
     * Appends a new other element to orgId as a side effect and fills it; a scheme name code takes
     * precedence over a proprietary scheme name, and when neither is given no scheme name element
     * is added.
     */
    private GenericOrganisationIdentification1 getGenericOrgId(GenericId genericId, OrganisationIdentification8 orgId ){
        
        if (genericId == null || orgId == null ) {
            return null;
        }
        
        GenericOrganisationIdentification1 genericOrgId = orgId.addNewOthr();
        
        genericOrgId.setId( genericId.getId() );
        if( genericId.getSchemeNameCode() != null ){
            OrganisationIdentificationSchemeName1Choice schmeNm = genericOrgId.addNewSchmeNm();
            schmeNm.setCd( genericId.getSchemeNameCode());
        }else if( genericId.getSchemeNameProprietary() != null ){
            OrganisationIdentificationSchemeName1Choice schmeNm = genericOrgId.addNewSchmeNm();
            schmeNm.setPrtry( genericId.getSchemeNameProprietary() );
        }
        
        genericOrgId.setIssr(genericId.getIssr());
        
        return genericOrgId;
    }

	/**
	 * Replaces the organisation others of a party with converted copies of the source array and
	 * removes any private id; a null or empty source, or a null party, does nothing.
	 */
	private void setGenericOrgIdArray(GenericId[] sourceOrgIdArray,
			PartyIdentification43 prtyId) {

		if (sourceOrgIdArray == null || sourceOrgIdArray.length == 0
				|| prtyId == null)
			return;

		// get the Party11Choice which has the organizational id
		Party11Choice choice = prtyId.getId();
		if (choice == null) {
			choice = prtyId.addNewId();
		}

		// get the d.s. container for Generic Org ID
		OrganisationIdentification8 orgId = choice.getOrgId();
		if (orgId == null) {
			orgId = choice.addNewOrgId();
		}

		// getGenericOrgId appends each new element to orgId, and setOthrArray then sets the list
		// to exactly the built array. For example, with 2 existing others and 3 source ids, the
		// list briefly holds 5 and ends with the 3 new ones.
		GenericOrganisationIdentification1[] idArray = new GenericOrganisationIdentification1[sourceOrgIdArray.length];
		for (int i = 0; i < sourceOrgIdArray.length; i++)
			idArray[i] = getGenericOrgId(sourceOrgIdArray[i], orgId);

		orgId.setOthrArray(idArray);

		if (choice.isSetPrvtId())
			choice.unsetPrvtId();

	}

	/**
	 * Private id counterpart of setGenericOrgIdArray, with the same replacement and null and empty
	 * handling, removing any organisation id at the end.
	 */
	private void setGenericPrvtIdArray(GenericId[] sourcePrvtIdArray,
			PartyIdentification43 prtyId) {

		if (sourcePrvtIdArray == null || sourcePrvtIdArray.length == 0
				|| prtyId == null)
			return;

		// get the Party11Choice which has the private id
		Party11Choice choice = prtyId.getId();
		if (choice == null) {
			choice = prtyId.addNewId();
		}

		// get the d.s. container for Generic Person ID
		PersonIdentification5 prvtId = choice.getPrvtId();
		if (prvtId == null) {
			prvtId = choice.addNewPrvtId();
		}

		GenericPersonIdentification1[] idArray = new GenericPersonIdentification1[sourcePrvtIdArray.length];
		for (int i = 0; i < sourcePrvtIdArray.length; i++)
			idArray[i] = getGenericPrvtId(sourcePrvtIdArray[i], prvtId);

		prvtId.setOthrArray(idArray);

		if (choice.isSetOrgId())
			choice.unsetOrgId();

	}
    
    /**
     * Appends a new other element to prvtId; the scheme name is a code when given, else
     * proprietary when given, else absent.
     */
    private GenericPersonIdentification1 getGenericPrvtId(GenericId genericId, PersonIdentification5 prvtId ) {
        if (genericId == null || prvtId == null) {
            return null;
        }
        GenericPersonIdentification1 genericPersonId = prvtId.addNewOthr();
        
        genericPersonId.setId( genericId.getId() );

        if( genericId.getSchemeNameCode() != null ){
            PersonIdentificationSchemeName1Choice schmeNm = genericPersonId.addNewSchmeNm();
            schmeNm.setCd( genericId.getSchemeNameCode());

        }else if( genericId.getSchemeNameProprietary() != null ){
            PersonIdentificationSchemeName1Choice schmeNm = genericPersonId.addNewSchmeNm();
            schmeNm.setPrtry( genericId.getSchemeNameProprietary() );
        }
        
        genericPersonId.setIssr(genericId.getIssr());
        
        return genericPersonId;
    }
    
    /**
     * Writes a financial institution other id, reusing the existing other element and scheme name
     * choice instead of appending, so repeated calls overwrite in place. The issuer is always
     * passed on, even when null.
     */
    private void setGenericId(GenericId genericId,
                              FinancialInstitutionIdentification8 financialInst) {
        if ((financialInst == null) || (genericId == null)) {
            return;
        }

        GenericFinancialIdentification1 othr = financialInst.getOthr();

        if (othr == null) {
            othr = financialInst.addNewOthr();
        }

        othr.setId(genericId.getId());

        FinancialIdentificationSchemeName1Choice schmeNm = null;

        if (genericId.getSchemeNameCode() != null) {
            // Scheme Code
            if (othr.isSetSchmeNm()) {
                schmeNm = othr.getSchmeNm();
            } else {
                schmeNm = othr.addNewSchmeNm();
            }

            schmeNm.setCd(genericId.getSchemeNameCode());
        } else if (genericId.getSchemeNameProprietary() != null) {
            // Proprietary scheme
            if (othr.isSetSchmeNm()) {
                schmeNm = othr.getSchmeNm();
            } else {
                schmeNm = othr.addNewSchmeNm();
            }

            schmeNm.setPrtry(genericId.getSchemeNameProprietary());
        }

        othr.setIssr(genericId.getIssr());
    }

    /**
     * Returns null when the institution id or its other element is missing; the scheme name
     * becomes either a code or a proprietary value, code first.
     */
    private GenericId getGenericId(FinancialInstitutionIdentification8 financialInst) {
        if (financialInst == null) {
            return null;
        }

        GenericId id = null;

        GenericFinancialIdentification1 othr = financialInst.getOthr();

        if (othr != null) {
            id = new GenericId();
            id.setId(othr.getId());

            FinancialIdentificationSchemeName1Choice schmeNm = othr.getSchmeNm();

            if (schmeNm != null) {
                if (schmeNm.isSetCd()) {
                    id.setSchemeNameCode(schmeNm.getCd());
                } else if (schmeNm.isSetPrtry()) {
                    id.setSchemeNameProprietary(schmeNm.getPrtry());
                }
            }

            id.setIssr(othr.getIssr());
        }

        return id;
    }
    
    /**
     * Account twin of the institution reader: null for a null choice or an IBAN-only choice,
     * otherwise id, scheme name and issuer.
     */
    private GenericId getGenericId(AccountIdentification4Choice choice) {
        if (choice == null) {
             return null;
        }
        
        GenericId id = null;
        
        GenericAccountIdentification1 othr = choice.getOthr();
        if (othr != null) {
            id = new GenericId();
            id.setId(othr.getId());

            AccountSchemeName1Choice schmeNm = othr.getSchmeNm();

            if (schmeNm != null) {
                if (schmeNm.isSetCd()) {
                    id.setSchemeNameCode(schmeNm.getCd());
                } else if (schmeNm.isSetPrtry()) {
                    id.setSchemeNameProprietary(schmeNm.getPrtry());
                }
            }

            id.setIssr(othr.getIssr());
        }
        
        return id;
    }

    /**
     * Walks id choice and private id and returns null as soon as a link is missing or the other
     * list is empty; otherwise one GenericId per element, in document order.
     */
    private GenericId[] getPrivateIdOthrArray(PartyIdentification43 partyId) {

    	GenericId[] idArray = null;

		if (partyId == null)
			return idArray;
		Party11Choice id = partyId.getId();

		if (id == null)
			return idArray;

		PersonIdentification5 prvtId = id.getPrvtId();

		if (prvtId == null)
			return idArray;

		GenericPersonIdentification1[] othrArray = prvtId.getOthrArray();
		if (othrArray == null || othrArray.length <= 0)
			return idArray;

		idArray = new GenericId[othrArray.length];

		for (int i = 0; i < othrArray.length; i++) {
			idArray[i] = getGenericId(othrArray[i]);
		}
		
		return idArray;
	}


    /**
     * Organisation twin of getPrivateIdOthrArray with the same null rules.
     */
    private GenericId[] getOrganisationIdOthrArray(final PartyIdentification43 partyId) {
        GenericId[] idArray = null;

        if (partyId != null) {
            final Party11Choice id = partyId.getId();
            if (id != null) {
                final OrganisationIdentification8 orgId = id.getOrgId();
                if (orgId != null) {
                    final GenericOrganisationIdentification1[] othrArray = orgId.getOthrArray();
                    if (othrArray != null && othrArray.length > 0) {
                        idArray = new GenericId[othrArray.length];
                        for (int i = 0; i < othrArray.length; i++) {
                            idArray[i] = getGenericId(othrArray[i]);
                        }
                    }
                }
            }
        }
        return idArray;
    }

    /**
     * Copies id and issuer and resolves the scheme name to a code or, failing that, a proprietary
     * value.
     */
    private GenericId getGenericId(final GenericOrganisationIdentification1 orgId) {
        if (orgId == null) {
            return null;
        }
        final GenericId id = new GenericId();
        id.setId(orgId.getId());
        final OrganisationIdentificationSchemeName1Choice schmeNm = orgId.getSchmeNm();
        if (schmeNm != null) {
            if (schmeNm.isSetCd()) {
                id.setSchemeNameCode(schmeNm.getCd());
            } else if (schmeNm.isSetPrtry()) {
                id.setSchemeNameProprietary(schmeNm.getPrtry());
            }
        }
        id.setIssr(orgId.getIssr());

        return id;
    }

    /**
     * Same conversion as the organisation overload, for person other ids.
     */
    private GenericId getGenericId(final GenericPersonIdentification1 personId) {
        if (personId == null) {
            return null;
        }
        final GenericId id = new GenericId();
        id.setId(personId.getId());
        final PersonIdentificationSchemeName1Choice schmeNm = personId.getSchmeNm();
        if (schmeNm != null) {
            if (schmeNm.isSetCd()) {
                id.setSchemeNameCode(schmeNm.getCd());
            } else if (schmeNm.isSetPrtry()) {
                id.setSchemeNameProprietary(schmeNm.getPrtry());
            }
        }
        id.setIssr(personId.getIssr());

        return id;
    }

    /**
     * Writes an account other id and then removes any IBAN, since the account id holds one or the
     * other. The other element is reused, a scheme name is requested through addNewSchmeNm on each
     * call that carries one, and the issuer is only written when non-null.
     */
    private void setGenericId(final GenericId genericId, final AccountIdentification4Choice choice) {
        if (choice == null || genericId == null) {
            return;
        }

        GenericAccountIdentification1 othr = choice.getOthr();
        if (othr == null) {
            othr = choice.addNewOthr();
        }
        othr.setId(genericId.getId());
        if (genericId.getSchemeNameCode() != null) {
            final AccountSchemeName1Choice schmeNm = othr.addNewSchmeNm();
            schmeNm.setCd(genericId.getSchemeNameCode());
        } else if (genericId.getSchemeNameProprietary() != null) {
            final AccountSchemeName1Choice schmeNm = othr.addNewSchmeNm();
            schmeNm.setPrtry(genericId.getSchemeNameProprietary());
        }
        if (genericId.getIssr() != null) {
            othr.setIssr(genericId.getIssr());
        }
        if (choice.isSetIBAN()) {
            choice.unsetIBAN();
        }
    }

    /**
     * Fills the clearing member data of an institution, creating the clearing element when needed.
     * A clearing system code takes precedence and removes a proprietary id; otherwise a
     * proprietary id is written and a code removed; with neither, the clearing system id is left
     * as it was. The member id is written in every case.
     */
    private void setClearingSystemMemberId(final ClearingSystemMemberId memberId, final FinancialInstitutionIdentification8 finInst) {
        if (memberId == null || finInst == null) {
            return;
        }
        ClearingSystemMemberIdentification2 schemaMemberId = finInst.getClrSysMmbId();
        if (schemaMemberId == null) {
            schemaMemberId = finInst.addNewClrSysMmbId();
        }

        ClearingSystemIdentification2Choice sysId = null;
        if (memberId.getClearingSystemIdCode() != null) {
            if (schemaMemberId.isSetClrSysId()) {
                sysId = schemaMemberId.getClrSysId();
            } else {
                sysId = schemaMemberId.addNewClrSysId();
            }
            sysId.setCd(memberId.getClearingSystemIdCode());
            if (sysId.isSetPrtry()) {
                sysId.unsetPrtry();
            }
        } else if (memberId.getClearingSystemIdProprietary() != null) {
            if (schemaMemberId.isSetClrSysId()) {
                sysId = schemaMemberId.getClrSysId();
            } else {
                sysId = schemaMemberId.addNewClrSysId();
            }
            sysId.setPrtry(memberId.getClearingSystemIdProprietary());
            if (sysId.isSetCd()) {
                sysId.unsetCd();
            }
        }
        schemaMemberId.setMmbId(memberId.getMemberId());
    }

    /**
     * Returns null when the institution or its clearing element is absent; the member id is
     * copied, and the clearing system code only when set.
     */
    private ClearingSystemMemberId getClearingSystemMemberId(final FinancialInstitutionIdentification8 finInst) {
        if (finInst == null) {
            return null;
        }
        ClearingSystemMemberId systemMemberId = null;
        final ClearingSystemMemberIdentification2 schemaMemberId = finInst.getClrSysMmbId();
        if (schemaMemberId != null) {
            systemMemberId = new ClearingSystemMemberId();
            systemMemberId.setMemberId(schemaMemberId.getMmbId());
            final ClearingSystemIdentification2Choice sysId = schemaMemberId.getClrSysId();
            if (sysId != null && sysId.isSetCd()) {
                systemMemberId.setClearingSystemIdCode(sysId.getCd());
            }
        }
        return systemMemberId;
    }

    /**
     * Proprietary variant of getClearingSystemMemberId, copying the proprietary clearing system id
     * instead of the code.
     */
    private ClearingSystemMemberId getClearingSystemMemberIdPrtry(final FinancialInstitutionIdentification8 finInst) {
        if (finInst == null) {
            return null;
        }
        ClearingSystemMemberId systemMemberId = null;
        final ClearingSystemMemberIdentification2 schemaMemberId = finInst.getClrSysMmbId();
        if (schemaMemberId != null) {
            systemMemberId = new ClearingSystemMemberId();
            systemMemberId.setMemberId(schemaMemberId.getMmbId());
            final ClearingSystemIdentification2Choice sysId = schemaMemberId.getClrSysId();
            if (sysId != null && sysId.isSetPrtry()) {
                systemMemberId.setClearingSystemIdProprietary(sysId.getPrtry());
            }
        }
        return systemMemberId;
    }

    /**
     * Every mandate and group-header accessor starts here: the inherited document adapter supplies
     * the document, which is cast to the generated document type and navigated to the initiation
     * request. Nothing is cached, so each call sees the document's current state.
     */
    private MandateInitiationRequestV04 getMandateInitiationRequest() {
        return ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtInitnReq();
    }

    /**
     * Writes the non-null fields of the value object onto the schema element and leaves the others
     * as they are; a null source or target does nothing. The name prefix must match a code of the
     * schema's name prefix enumeration.
     */
    private void setContactDetails(final ContactDetail srcContactDetails, final ContactDetails2 schemaContactDetails) {
        if (srcContactDetails == null || schemaContactDetails == null) {
            return;
        }
        if (srcContactDetails.getNamePrefix() != null) {
            schemaContactDetails.setNmPrfx(NamePrefix1Code.Enum.forString(srcContactDetails.getNamePrefix()));
        }
        if (srcContactDetails.getName() != null) {
            schemaContactDetails.setNm(srcContactDetails.getName());
        }
        if (srcContactDetails.getPhoneNumber() != null) {
            schemaContactDetails.setPhneNb(srcContactDetails.getPhoneNumber());
        }
        if (srcContactDetails.getMobileNumber() != null) {
            schemaContactDetails.setMobNb(srcContactDetails.getMobileNumber());
        }
        if (srcContactDetails.getFaxNumber() != null) {
            schemaContactDetails.setFaxNb(srcContactDetails.getFaxNumber());
        }
        if (srcContactDetails.getEmailAddress() != null) {
            schemaContactDetails.setEmailAdr(srcContactDetails.getEmailAddress());
        }
        if (srcContactDetails.getOther() != null) {
            schemaContactDetails.setOthr(srcContactDetails.getOther());
        }
    }

    /**
     * Reverse copy, also field by field for non-null values, turning the prefix enum back into its
     * code string; both arguments are used without null checks, so callers pass existing objects.
     */
    private void setContactDetails(final ContactDetails2 schemaContactDetails, final ContactDetail targetContactDetails) {
        if (schemaContactDetails.getNmPrfx() != null) {
            targetContactDetails.setNamePrefix(schemaContactDetails.getNmPrfx().toString());
        }
        if (schemaContactDetails.getNm() != null) {
            targetContactDetails.setName(schemaContactDetails.getNm());
        }
        if (schemaContactDetails.getPhneNb() != null) {
            targetContactDetails.setPhoneNumber(schemaContactDetails.getPhneNb());
        }
        if (schemaContactDetails.getMobNb() != null) {
            targetContactDetails.setMobileNumber(schemaContactDetails.getMobNb());
        }
        if (schemaContactDetails.getFaxNb() != null) {
            targetContactDetails.setFaxNumber(schemaContactDetails.getFaxNb());
        }
        if (schemaContactDetails.getEmailAdr() != null) {
            targetContactDetails.setEmailAddress(schemaContactDetails.getEmailAdr());
        }
        if (schemaContactDetails.getOthr() != null) {
            targetContactDetails.setOther(schemaContactDetails.getOthr());
        }
    }

    /**
     * Returns the XML text of the creditor element through its toString, or an empty string when
     * the first mandate has no creditor, so callers never receive null.
     */
    @Override
    public String getCreditorBlockAsString() {
        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getCdtr();
            if (creditor != null) {
                return creditor.toString();
            }
        }
        return "";
    }

    /**
     * Same as getCreditorBlockAsString for the ultimate creditor.
     */
    @Override
    public String getUltimateCreditorBlockAsString() {
        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            final PartyIdentification43 ultCreditor = firstMandate.getUltmtCdtr();
            if (ultCreditor != null) {
                return ultCreditor.toString();
            }
        }
        return "";
    }

    /**
     * Same as getCreditorBlockAsString for the debtor.
     */
    @Override
    public String getDebtorBlockAsString() {
        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            final PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor != null) {
                return debtor.toString();
            }
        }
        return "";
    }

    /**
     * Same as getCreditorBlockAsString for the ultimate debtor.
     */
    @Override
    public String getUltimateDebtorBlockAsString() {
        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            final PartyIdentification43 ultDebtor = firstMandate.getUltmtDbtr();
            if (ultDebtor != null) {
                return ultDebtor.toString();
            }
        }
        return "";
    }

    /**
     * Returns the id of the first private other under the creditor scheme id, falling back to the
     * first organisation other only when no private others exist. For example, private ids [X]
     * with organisation ids [Y] give X; no private ids and organisation ids [Y, Z] give Y; neither
     * gives the empty string.
     */
    @Override
    public String getCreditorSchemeId() {
        GenericId[] g = getCreditorSchemeIdPrvtIdOthrArray();
        if (g == null) {
            g = getCreditorSchemeIdOrgIdOthrArray();
        }
        if (g != null && g.length > 0) {
            return g[0].getId();
        }
        return "";
    }

    /**
     * Converts every referred document of the first mandate in order; null when there are none.
     */
    @Override
    public ReferredDocumentation[] getReferredDocumentationArray() {
        ReferredDocumentation[] referredDocArray = null;
        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            final ReferredDocumentInformation6[] rfrdDocArray = firstMandate.getRfrdDocArray();
            if(rfrdDocArray == null || rfrdDocArray.length < 1) {
                return null;
            }
            referredDocArray = new ReferredDocumentation[rfrdDocArray.length];
            for(int i = 0; i < rfrdDocArray.length; i++) {
                referredDocArray[i] = getReferredDocumentation(rfrdDocArray[i]);
            }
        }
        return referredDocArray;
    }

    /**
     * The type code wins over a proprietary type; the issuer is copied only when a type element
     * exists, while number and related date are always copied.
     */
    private ReferredDocumentation getReferredDocumentation(final ReferredDocumentInformation6 schemaReferredDoc) {
        if(schemaReferredDoc == null) {
            return null;
        }
        final ReferredDocumentation newReferredDoc = new ReferredDocumentation();
        final ReferredDocumentType4 docType = schemaReferredDoc.getTp();
        if(docType != null) {
            final ReferredDocumentType3Choice choice = docType.getCdOrPrtry();
            if(choice != null) {
                if(choice.getCd() != null) {
                    newReferredDoc.setTypeCode(choice.getCd().toString());
                } else if (choice.getPrtry() != null) {
                    newReferredDoc.setTypeProprietary(choice.getPrtry());
                }
            }
            newReferredDoc.setIssuer(docType.getIssr());		}
        newReferredDoc.setNumber(schemaReferredDoc.getNb());
        newReferredDoc.setRelatedDate(schemaReferredDoc.getRltdDt());

        return newReferredDoc;
    }

    /**
     * Replaces the referred documents of the first mandate with the converted array; null or empty
     * input changes nothing.
     */
    @Override
    public void setReferredDocumentationArray(final ReferredDocumentation[] referredDocumentationArray) {
        if(referredDocumentationArray == null) {
            return;
        }
        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            if(referredDocumentationArray.length > 0) {
                final ReferredDocumentInformation6[] rfrdDocArray = new ReferredDocumentInformation6[referredDocumentationArray.length];
                for(int i = 0; i < referredDocumentationArray.length; i++) {
                    rfrdDocArray[i] = getReferredDocumentation(referredDocumentationArray[i],
                            firstMandate);
                }
                firstMandate.setRfrdDocArray(rfrdDocArray);
            }
        }
    }

    /**
     * Appends a new referred document and fills it. A type element is added only when a code or
     * proprietary type is given, and the issuer can only be stored inside it, so an issuer without
     * a type is not written. The code must match the schema's document type enumeration.
     */
    private ReferredDocumentInformation6 getReferredDocumentation(final ReferredDocumentation referredDoc, final Mandate7 mandate) {
        if(referredDoc != null && mandate != null) {
            final ReferredDocumentInformation6 newRfrdDoc = mandate.addNewRfrdDoc();
            ReferredDocumentType4 docType = null;
            ReferredDocumentType3Choice choice = null;
            if(referredDoc.getTypeCode() != null) {
                docType = newRfrdDoc.addNewTp();
                choice = docType.addNewCdOrPrtry();
                choice.setCd(DocumentType6Code.Enum.forString(referredDoc.getTypeCode()));
                if(referredDoc.getIssuer() != null) {
                    docType.setIssr(referredDoc.getIssuer());
                }
            } else if(referredDoc.getTypeProprietary() != null) {
                docType = newRfrdDoc.addNewTp();
                choice = docType.addNewCdOrPrtry();
                choice.setPrtry(referredDoc.getTypeProprietary());
                if(referredDoc.getIssuer() != null) {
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
     * Reads the issuer of the first referred document's type; null when there are no documents or
     * no type.
     */
    @Override
    public String getReferredDocumentationTypeIssuer() {
        String issuer = null;
        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            final ReferredDocumentInformation6[] rfrdDocArray = firstMandate.getRfrdDocArray();
            if(rfrdDocArray == null || rfrdDocArray.length < 1) {
                return null;
            }
            if(rfrdDocArray[0].getTp() != null) {
                issuer = rfrdDocArray[0].getTp().getIssr();
            }
        }
        return issuer;
    }

    /**
     * Writes the issuer only into an existing type of the first referred document; without
     * documents or a type nothing is written, so the type must be set first.
     */
    @Override
    public void setReferredDocumentationTypeIssuer(final String issuer) {
        if(issuer == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            final ReferredDocumentInformation6[] rfrdDocArray = firstMandate.getRfrdDocArray();
            if(rfrdDocArray == null || rfrdDocArray.length < 1) {
                return;
            }
            if(rfrdDocArray[0].getTp() != null) {
                rfrdDocArray[0].getTp().setIssr(issuer);
            }
        }
    }

    /**
     * Reads the instructing agent's other id from the group header rather than from a mandate; any
     * missing link gives null.
     */
    @Override
	public String getInstgAgtOthrId() {
		final GroupHeader47 groupHeader = getMandateInitiationRequest().getGrpHdr();
		if(groupHeader != null) {
			final BranchAndFinancialInstitutionIdentification5 instgAgt = groupHeader.getInstgAgt();
			if(instgAgt == null) {
				return null;
			}
			final FinancialInstitutionIdentification8 finInstnId = instgAgt.getFinInstnId();
			if(finInstnId == null) {
				return null;
			}
			final GenericFinancialIdentification1 othr = finInstnId.getOthr();
			if(othr == null) {
				return null;
			}
			return othr.getId();
		}

		return null;
	}

    /**
     * Delegates to the document adapter instead of navigating the request here.
     */
    @Override
    public void setCrdtrAcctIdOthrId(String id) {
        mandateDocumentAdapter.setCrdtrAcctIdOthrId(id);
    }

    /**
     * Delegates to the document adapter, like setCrdtrAcctIdOthrId.
     */
    @Override
    public void setDbtrAcctIdOthrId(String id) {
        mandateDocumentAdapter.setDbtrAcctIdOthrId(id);
    }

    /**
     * Delegates the creditor agent member id to the document adapter.
     */
    @Override
    public void setCdtrAgtFinInstnIdClrSysMmbIdMmbId(String mmbId) {
        mandateDocumentAdapter.setCdtrAgtFinInstnIdClrSysMmbIdMmbId(mmbId);
    }

    /**
     * Delegates the debtor agent member id to the document adapter.
     */
    @Override
    public void setDbtrAgtFinInstnIdClrSysMmbIdMmbId(String mmbId) {
        mandateDocumentAdapter.setDbtrAgtFinInstnIdClrSysMmbIdMmbId(mmbId);
    }

    /**
     * Sets the instructing agent's clearing member id in the group header, creating agent,
     * institution id and clearing element as needed; nothing is written when the request has no
     * group header.
     */
    @Override
    public void setInstgAgtFinInstnIdClrSysMmbIdMmbId(String mmbId) {
        final GroupHeader47 groupHeader = getMandateInitiationRequest().getGrpHdr();
        if (groupHeader != null) {
            BranchAndFinancialInstitutionIdentification5 instgAgt = groupHeader.getInstgAgt();
            if (instgAgt == null) {
                instgAgt = groupHeader.addNewInstgAgt();
            }
            FinancialInstitutionIdentification8 financialInstitutionIdentification8 = instgAgt.getFinInstnId();
            if (financialInstitutionIdentification8 == null) {
                financialInstitutionIdentification8 = instgAgt.addNewFinInstnId();
            }
            ClearingSystemMemberIdentification2 clearingSystemMemberIdentification2 = financialInstitutionIdentification8.getClrSysMmbId();
            if (clearingSystemMemberIdentification2 == null) {
                clearingSystemMemberIdentification2 = financialInstitutionIdentification8.addNewClrSysMmbId();
            }
            clearingSystemMemberIdentification2.setMmbId(mmbId);
        }
    }


    /**
     * Same path as the setter, read only, returning null at the first missing link.
     */
    @Override
    public String getInstgAgtFinInstnIdClrSysMmbIdMmbId() {
        final GroupHeader47 groupHeader = getMandateInitiationRequest().getGrpHdr();
        if (Objects.nonNull(groupHeader)) {
            final BranchAndFinancialInstitutionIdentification5 instgAgt = groupHeader.getInstgAgt();
            if (Objects.isNull(instgAgt)) {
                return null;
            }
            final FinancialInstitutionIdentification8 finInstnId = instgAgt.getFinInstnId();
            if (Objects.isNull(finInstnId)) {
                return null;
            }
            final ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
            if (Objects.isNull(clrSysMmbId)) {
                return null;
            }
            return clrSysMmbId.getMmbId();
        }
        return null;
    }
}
