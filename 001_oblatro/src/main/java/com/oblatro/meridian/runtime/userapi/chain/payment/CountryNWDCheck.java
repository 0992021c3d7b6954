package com.oblatro.meridian.runtime.userapi.chain.payment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECountry;
import com.oblatro.meridian.userapi.domainobjects.payment.Country;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Verifies if value date falls on a Non Working Day of the market centre
 * of the country of the destination BIC.
 * If the country doesn't define any market center, it is considered that there are
 * no holidays defined for that country. 
 */
public class CountryNWDCheck extends AbstractNWDCommand
{
	private static final Logger logger = LoggerFactory.getLogger(CountryNWDCheck.class);

	@Override
    public ChainResult execute(Object... args) throws CommandException 
	{
		ChainResult chainResult = new ChainResult(); 
		
		
		try
		{
			Message msg = (Message)args[0];
			String dateStr = null;

			dateStr = msg.getString("ValueDate");
			String destinationAddress = msg.getString("DestinationAddress");
			
			// An address counts as a BIC if it is not blank, not numeric, and at least 8
			// characters long after trimming.
			boolean isDestinationBIC =  
					!Text.isBlank(destinationAddress) 
					&& !Text.isNumeric(destinationAddress)
						&& destinationAddress.trim().length()>=8
							? true : false;   
			
			
			if( !isDestinationBIC)
			{
				/**
				 * If the destination address is not blank, not numeric and 
				 * at least 8 chars long then it is considered that the destination 
				 * address is a BIC else we are going to skip holiday validation.     
			     */
				logger.warn("Non BIC Destination address sent for holiday validation. The destination address provided is "
						+ destinationAddress + ". Holiday Validation is being skipped");
				
				// A non-BIC address skips holiday validation and is reported as a working day so
				// the chain continues.
				chainResult.add(WORKING_DAY_RESULT_KEY, true);
				chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
				return chainResult;
			}
			QBECountry qbeCountry = new QBECountry();
			// Characters 4 and 5 hold the country code, for example "ABCDGB22" gives "GB". They
			// are taken from the untrimmed address.
			String destinationCountryCode = destinationAddress.substring(4, 6).toUpperCase();
			qbeCountry.setIsoCode(destinationCountryCode);
			Country country = (Country) Country.read(qbeCountry);
			
			// Unlike a missing CSM or correspondent, an unknown country is an error and stops
			// processing with CommandException.
			if(country == null)
			{	// If there is no country in the country table then no point in processing further
				throw new CommandException("Unable to find the country " + 
										destinationCountryCode +  " in the country table ");
			}

			boolean workingDay = false;
			
			int marketCentreId = 0;
			// A centre id of zero or less means the country has no market centre, so no holidays
			// apply and the day counts as working.
			if(country.getCenterId()>0)
			{
				marketCentreId = country.getCenterId();

				workingDay= isWorkingDay(dateStr, country.getCenterId());
			}
			else
			{
				logger.debug("The Country " + country.getIsoCode() + " - " +
							country.getIso3Code() +" - " + 
						country.getPrintableCountryName() + 
						" doesn't have a Market Center associated");  
				workingDay = true;
			}
			
			
			long messageId = (long)msg.getDouble("MessageID");
			logger.debug("Working Day Result CountryNWDCheck "  + workingDay + " day matched dateStr " + dateStr + " for messageId " + messageId + " Market Centre " + marketCentreId);   

			// Always set on success so the caller can read the result whether the chain stops or
			// continues.
			chainResult.add(WORKING_DAY_RESULT_KEY, workingDay);

			// A non-working day stops the chain; a working day lets the next check run.
			if(workingDay)
			{
				chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
			}
			else
			{
				chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			}
		}
		catch(Exception e)
		{
			// Every failure, including the unknown-country exception, is logged and rethrown as
			// CommandException.
			logger.error("Exception occured while checking for currency Non Working Day ", e); 
			throw new CommandException(e); 
		}
		
		return chainResult; 
	}
	
}
