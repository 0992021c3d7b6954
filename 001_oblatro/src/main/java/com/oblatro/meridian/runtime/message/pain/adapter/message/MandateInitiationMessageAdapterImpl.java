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

/**
 * Adapter over a pain mandate initiation request; every accessor reads or writes only the first
 * Mndt entry, so any later mandates in the message are never touched.
 */
public class MandateInitiationMessageAdapterImpl extends AbstractMandateMessageAdapter 
       implements MandateInitiationMessageAdapter {
	/**
	 * Logger and empty string constant are declared but not used by the code in this class.
	 */
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(MandateInitiationDocumentAdapterImpl.class);
	@SuppressWarnings("unused")
	private static final String EMPTY_STRING = "";

	/**
	 * The wrapped message is handed to the superclass, which supplies
	 * getMandateInitiationRequest() to every accessor here.
	 */
	public MandateInitiationMessageAdapterImpl(XmlMessage painMessage) {
		super(painMessage);
 	}
	
    public void setMandateId(String mandateId) {
    	if (mandateId == null) {
    		return;
    	}
    	
    	// Null input leaves the mandate id unchanged; there is no way to clear it through this
    	// setter.
    	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		firstMandate.setMndtId(mandateId);
    }
    
    public String getMandateId() {
     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		return firstMandate.getMndtId();
    }

    public void setMandateRequisitionId(String mandateRequisitionId) {
    	if (mandateRequisitionId == null) {
    		return;
    	}
    	
    	// Every accessor takes index 0, so the request must already hold at least one mandate or
    	// getMndtArray throws.
    	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			firstMandate.setMndtReqId(mandateRequisitionId);
		}    		
    }
    
    public String getMandateRequisitionId() {
    	String mandateRequisitionId = null;
     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			mandateRequisitionId = firstMandate.getMndtReqId();
		}    		
    	return mandateRequisitionId;
    }

    public void setSequenceTypeIndicator(CollectionFrequencyIndicator collectionFrequencyIndicator) {
    	if (collectionFrequencyIndicator == null || collectionFrequencyIndicator.getValue() == null) {
    		return;
    	}

    	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			MandateOccurrences3 mandateOccurences = (MandateOccurrences3) firstMandate.getOcrncs();
			if (mandateOccurences == null) {
				mandateOccurences = (MandateOccurrences3) firstMandate.addNewOcrncs();
			}
			// forString returns null for a value that is not a SequenceType2Code constant, so an
			// unrecognised indicator value is passed to setSeqTp as null.
			mandateOccurences.setSeqTp(SequenceType2Code.Enum.forString(collectionFrequencyIndicator.getValue()));
		}    		
    }

    public CollectionFrequencyIndicator getSequenceTypeIndicator() {
    	CollectionFrequencyIndicator indicator = null;
     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			// A getter that creates an empty Ocrncs element when none exists, so merely reading
			// the sequence type can add an element to the document.
			MandateOccurrences3 mandateOccurences = (MandateOccurrences3) firstMandate.getOcrncs();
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
	 * Returns null, not an empty array, when the first mandate has no supplementary data.
	 */
	public SupplementaryData[] getSupplementaryDataArray() {
        SupplementaryData[] dataArray = null;

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
	        SupplementaryData1[] schemaSuppDataArray = firstMandate.getSplmtryDataArray();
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
     * Maps one schema entry to the domain form; a null entry maps to null, so the returned array
     * can hold null elements.
     */
    private SupplementaryData getSupplementaryData(SupplementaryData1 schemaSuppData) {
        if (schemaSuppData == null) {
            return null;
        }

        SupplementaryData newSuppData = new SupplementaryData();
        newSuppData.setPlaceAndName(schemaSuppData.getPlcAndNm());
        // A missing envelope leaves the envelope of the result unset; place and name is still
        // copied.
        if (schemaSuppData.getEnvlp() != null)
            newSuppData.setEnvelope(schemaSuppData.getEnvlp().xmlText());

        return newSuppData;
    }

    public void setSupplementaryDataArray(SupplementaryData[] dataArray) {
    	
    	// A null array also leaves the existing supplementary data as it is.
    	if (dataArray == null) {
    		return;
    	}
    	
    	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
		    // An empty input array leaves the existing supplementary data unchanged instead of
		    // clearing it.
		    if (dataArray.length <= 0) {
		        return;
		    }
		    
		    SupplementaryData1[] suppDataArray = new SupplementaryData1[dataArray.length];
		        
		    for (int i = 0; i < dataArray.length; i++) {
		        suppDataArray[i] =  getSupplementaryData(dataArray[i], firstMandate);
		    }
		        
		    // Replaces the whole supplementary data list with the built array; entries whose
		    // envelope failed to parse are null in it.
		    firstMandate.setSplmtryDataArray(suppDataArray);
		}    		
    }

    private SupplementaryData1 getSupplementaryData(SupplementaryData suppData, 
    		Mandate7 mandate) {
    	if (suppData == null || mandate == null) {
    		return null;
    	}
    	
    	try {
	        // The new element is appended to the mandate here, before the envelope is parsed; if
	        // parsing then fails, that appended entry stays in the mandate while null is returned
	        // for it.
	        SupplementaryData1 newSuppData = mandate.addNewSplmtryData();
	        SupplementaryDataEnvelope1 envlp = newSuppData.addNewEnvlp();
	        XmlString envelopeData = XmlString.Factory.parse(suppData.getEnvelope());
	        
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
			
			Frequency21Choice frequencyChoice = (Frequency21Choice) mandateOccurences.getFrqcy();
			if (frequencyChoice == null) {
				frequencyChoice = (Frequency21Choice) mandateOccurences.addNewFrqcy();
			}
			
			// As with the sequence type, an unrecognised frequency value maps to a null
			// Frequency6Code enum here.
			frequencyChoice.setTp(Frequency6Code.Enum.forString(collectionFrequency.getValue()));
		}    		
    }

    public CollectionFrequency getCollectionFrequency() {
    	CollectionFrequency frequency = null;
     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			// Like getSequenceTypeIndicator, reading the frequency may add an empty Ocrncs element
			// as a side effect.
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
     * Amount and currency of ColltnAmt are set separately; the first call of either creates the
     * element.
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
     * Amount and currency of MaxAmt are set by separate calls; each creates the element if absent,
     * so either can be set first.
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
     * Removes the MaxAmt element entirely, dropping both its amount and currency.
     */
    public void unsetMaximumCollectionAmount() {

     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			
			if (firstMandate.getMaxAmt() != null) {
				firstMandate.unsetMaxAmt();
			}
		}    		
    }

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
			// First, final and regular collection amounts all share the single ColltnAmt element,
			// so whichever of these setters runs last wins and all three getters return that same
			// value.
			collAmt.setBigDecimalValue(firstCollectionAmount);
		}    		
    }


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
     * Writes the same ColltnAmt element as setCollectionAmount and setFirstCollectionAmount,
     * overwriting either.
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
			
			// Only the calendar date is written; the time of day is dropped. A Calendar at
			// 2015-03-07 23:30 becomes "2015-03-07", formatted in the JVM default time zone, not
			// the Calendar's own zone.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = dateFormat.format(validFrom.getTime());
			ISODate date = ISODate.Factory.newInstance();
			date.setStringValue(dateStr);
			// xsetFrDt stores the typed ISODate built from the formatted string rather than the
			// Calendar, so no time or zone part reaches the XML.
			periodDetails.xsetFrDt(date);
		}    		
    }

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
						// The returned Calendar comes from the ISO date alone, so it carries no
						// time of day that a caller set earlier.
						validFrom = (Calendar)date.getCalendarValue();
					}
				}
			}		
		}    		
    	return validFrom;
    }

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
			
			// Same date-only formatting as setValidFrom, in the JVM default time zone.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = dateFormat.format(validTo.getTime());
			ISODate date = ISODate.Factory.newInstance();
			date.setStringValue(dateStr);
			periodDetails.xsetToDt(date);
		}    		
    }
    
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
     * Only the end date is removed; the Drtn element and its start date stay.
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
			// Unlike the valid-from/to dates, the calendar is stored as given, with no date-only
			// formatting step.
			occurrences.setFrstColltnDt(firstCollectionDate);
		}    		
    }
    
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

    public void unsetFirstCollectionDate() {
     	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
		if (firstMandate != null) {
			MandateOccurrences3 occurrences = (MandateOccurrences3) firstMandate.getOcrncs();
			
			if (occurrences != null && occurrences.getFrstColltnDt() != null) {
				occurrences.unsetFrstColltnDt();
			}
		}    		
    }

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
     * Sets the reason as a code and then drops any proprietary reason, since the reason is a
     * choice where only one of the two may be present.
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
			
			// Checked after setCd so that a code set here always wins over an earlier proprietary
			// value.
			if (reasonChoice.isSetPrtry()) {
				reasonChoice.unsetPrtry();
			}
		}    		
    }
}
