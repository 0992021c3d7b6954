package com.oblatro.meridian.runtime.userapi.chain.mandate;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.runtime.userapi.mandate.MandateService;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneService;

import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * CollectionDateValidator class is used during mandate validation.
 * It validates the value date of the message against the following mandate collection dates:
 * 1) First Collection Date
 * 2) Final Collection Date
 * 3) Next collection date (if frequency is recurring).
 * 4) Previous and next collection dates (BACS ad hoc recurring mandates).
 */
@Component
@Scope("prototype")
public class CollectionDateValidator extends AbstractMandateValidator {

    /** The class logger. */
    private static Logger LOGGER = LoggerFactory.getLogger(CollectionDateValidator.class);
    
	/** Holds the name of the failed validation (if any). Otherwise it is null. */
	private String failedValidationName;

    /** The class dependency. */
    @Autowired
    private TimeZoneService timeZoneServiceImpl;
    
    /** The class dependency. */
    @Autowired
    private MandateService mandateServiceImpl;
    
    /**
     * The main method used to validate collection date.
     *
     * @param args (0) The inbound Message, (1) the Mandate.
     * @return ChainResult Object containing details of the validation.
     * @throws CommandException when operation cannot be performed.
     * 
     * @see AbstractCommand#execute()
     */
    @Override
    public ChainResult execute(final Object... args)
            throws CommandException {
        ChainResult result = new ChainResult();
        try {
            Message message = (Message)args[0];
            Mandate mandate = (Mandate)args[1];

            // extract time zone from the message
            String timeZone = timeZoneServiceImpl.getTimeZone(message);
            
            String valueDateStr = message.getString(Fields.VALUEDATE.getName());
            String network = message.getString(Fields.NETWORK.getName());
            
            // Dates are compared with the time stripped in the message's time zone, so only
            // calendar days matter.
            Calendar valueDateCalendar = timeZoneServiceImpl.getDateWithNoTimeInTimeZone(valueDateStr, timeZone);
            
            // check against first collection and final collection dates
            Date firstCollectionDate = mandate.getFirstCollectionDate();
            
            if (firstCollectionDate != null) {

                Calendar firstCollectionDateCalendar = timeZoneServiceImpl.getDateWithNoTimeInTimeZone(firstCollectionDate, timeZone);
                
                // value date is earlier than first collection date
                if (valueDateCalendar.before(firstCollectionDateCalendar)) {
                    // reject
                    failedValidationName = "FirstCollectionDate";
                    result.setChainStatus(ChainResult.ChainStatus.STOP);
                    return result;
                }
                
                if (mandateServiceImpl.isFirstCollection(mandate)) {
                    // A late first collection is rejected only outside BACS, so BACS may collect
                    // the first payment after the leniency window.
                    Calendar collectionDateCalendarWithLeniency = mandateServiceImpl.getCollectionDateWithLeniency(mandate, firstCollectionDateCalendar);
                    if (valueDateCalendar.after(collectionDateCalendarWithLeniency)) {
                        if (!CSMNetwork.BACS.equals(network)) {
                            // reject
                            failedValidationName = "FirstCollectionDate";
                            result.setChainStatus(ChainResult.ChainStatus.STOP);
                            return result;
                        }
                    }
                }
            }
            
            Date finalCollectionDate = mandate.getFinalCollectionDate();
            
            if (finalCollectionDate != null) {
                Calendar finalCollectionDateCalendar = timeZoneServiceImpl.getDateWithNoTimeInTimeZone(finalCollectionDate, timeZone);
                
                // value date is later than final collection date
                if (valueDateCalendar.after(finalCollectionDateCalendar)) {                                    
                    // reject
                    failedValidationName = "FinalCollectionDate";
                    result.setChainStatus(ChainResult.ChainStatus.STOP);
                    return result;
                }
            }
        
            LOGGER.debug("Mandate {} First collection date is {}. Final collection date is {}", 
                    new Object[] {mandate.getMandateId(), firstCollectionDate, finalCollectionDate});            

            // Scheduled recurring mandates must fall within the window from the next collection
            // date to that date plus leniency.
            if ((mandate.getCollectionFrequencyIndicator() == CollectionFrequencyIndicator.RECURRING) &&
                (mandate.getCollectionFrequency() != CollectionFrequency.ADHOC)) {
                // check value date against the mandate next collection date and its leniency window
                Date nextCollectionDate = mandate.getNextCollectionDate();

                // A missing next collection date is logged and passed rather than rejected.
                if (nextCollectionDate != null) { 
                    Calendar nextCollectionDateCalendar = timeZoneServiceImpl.getDateWithNoTimeInTimeZone(nextCollectionDate, timeZone);
                    Calendar collectionDateCalendarWithLeniency = mandateServiceImpl.getCollectionDateWithLeniency(mandate, nextCollectionDateCalendar);
                    
                    // value date is not before next expected payment date and not after the leniency date
                    if (!(valueDateCalendar.before(nextCollectionDateCalendar) || 
                         valueDateCalendar.after(collectionDateCalendarWithLeniency))) {                    
                        result.setChainStatus(ChainResult.ChainStatus.NEXT);
                    } else {
                        failedValidationName = "NextCollectionDate";
                        result.setChainStatus(ChainResult.ChainStatus.STOP);
                    }
                }
                else {
                    // not possible to get the next collection date
                    LOGGER.warn("Next Collection date was not found for the Mandate " + mandate.getMandateId() + " - " +
                            mandate.getMandateRefId());
                    // should continue to the next validation
                    result.setChainStatus(ChainResult.ChainStatus.NEXT);
                }
            } 
            else if (!CSMNetwork.BACS.equals(network) || (mandate.getCollectionFrequencyIndicator() != CollectionFrequencyIndicator.RECURRING)
                    || (mandate.getCollectionFrequency() != CollectionFrequency.ADHOC)) {
                // should continue to the next validation
                result.setChainStatus(ChainResult.ChainStatus.NEXT);
                return result;
            } else {

                // BACS ad hoc recurring mandate: the value date must not be before the previous
                // collection date nor after the next collection date
                Date previousCollectionDate = mandate.getLastCollectionDate();
                
                // A missing previous or next date only logs a warning, and the other bound is
                // still checked.
                if (previousCollectionDate != null) {
                    Calendar previousCollectionDateCalendar = timeZoneServiceImpl.getDateWithNoTimeInTimeZone(previousCollectionDate, timeZone);
                    
                    if (valueDateCalendar.before(previousCollectionDateCalendar)) {
                        failedValidationName = "PreviousCollectionDate";
                        result.setChainStatus(ChainResult.ChainStatus.STOP);
                        return result;
                    }
                    
                    result.setChainStatus(ChainResult.ChainStatus.NEXT);
                } else {
                    LOGGER.warn("Previous Collection date was not found for the Mandate " + mandate.getMandateId() + " - " +
                            mandate.getMandateRefId());
                    result.setChainStatus(ChainResult.ChainStatus.NEXT);
                }                
                
                
                Date nextCollectionDate = mandate.getNextCollectionDate();
                
                if (nextCollectionDate != null) {
                    Calendar nextCollectionDateCalendar = timeZoneServiceImpl.getDateWithNoTimeInTimeZone(nextCollectionDate, timeZone);
                    
                    // The next date is an inclusive upper bound here, and no leniency is added for
                    // ad hoc mandates.
                    if (valueDateCalendar.after(nextCollectionDateCalendar)) {
                        failedValidationName = "NextCollectionDate";
                        result.setChainStatus(ChainResult.ChainStatus.STOP);
                        return result;
                    }
                    
                    result.setChainStatus(ChainResult.ChainStatus.NEXT);
                } else {
                    LOGGER.warn("Next Collection date was not found for the Mandate " + mandate.getMandateId() + " - " +
                            mandate.getMandateRefId());
                    result.setChainStatus(ChainResult.ChainStatus.NEXT);
                }
            }

        } catch (Exception e) {
            LOGGER.error("Exception occured while trying to validate the Mandate collection date for the message ", e);
            throw new CommandException(e);
        }
        
        return result;
    }
    
    @Override
    public String getValidationName() {
    	return failedValidationName;
    }
}
