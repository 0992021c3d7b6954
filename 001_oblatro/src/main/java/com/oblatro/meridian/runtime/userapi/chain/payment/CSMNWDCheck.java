/*
 * Runs as the command of the CSM non-working-day chain. It reads the CSM for the message's Network
 * and, if one exists, checks the ValueDate against that CSM's market centre. The outcome is stored
 * under WORKING_DAY_RESULT_KEY; the status is NEXT on a working day and STOP otherwise. A network
 * with no CSM row counts as a working day.
 */
package com.oblatro.meridian.runtime.userapi.chain.payment;

import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSM;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;

import org.apache.log4j.Logger;

/**
 * Verifies if value date falls on a Non Working Day of the market centre
 * defined for the CSM of the message network. If the CSM is not defined,
 * the value date is considered a working day.
 */
public class CSMNWDCheck extends AbstractNWDCommand
{
	private static final Logger logger = Logger.getLogger(CSMNWDCheck.class);

	@Override
	public ChainResult execute(Object... args) throws CommandException 
	{
		ChainResult chainResult = new ChainResult(); 
		
		// Starts true so the no-CSM path reports a working day.
		boolean workingDay = true;
		try
		{
			Message msg = (Message)args[0];
			String dateStr = null;
			String network = msg.getString("Network"); 
			
			QBECSM qbe = new QBECSM();
			qbe.setNetworkName(network); 
			CSM objCSM = (CSM)CSM.read(qbe);   
			
			// Stays 0 when no CSM is found, and is then only used in the log line.
			int marketCentreId = 0;
			if(objCSM != null)
			{
				marketCentreId = objCSM.getMarketCentreId();
				dateStr = msg.getString("ValueDate");
				workingDay = isWorkingDay(dateStr, marketCentreId);       
			}
			else
			{
				logger.warn("The network CSM " + network + " is not defined in the CSM table ");
			}
			// Stored on both paths, including the no-CSM case, so a manager can read and unbox the
			// key.
			chainResult.add(WORKING_DAY_RESULT_KEY, workingDay);
			// MessageID is read as a double and truncated to long, for logging only.
			long messageId = (long)msg.getDouble("MessageID");
			logger.debug("Working Day Result CSMNWDCheck " + workingDay 
				+ " day matched dateStr " + dateStr + " for messageId " + messageId 
				+ " Market Centre " + marketCentreId);
			   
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
			logger.error("Exception occured while checking for CSM Non Working Day ", e); 
			// Lookup, parse and field errors are logged and all leave as CommandException.
			throw new CommandException(e); 
		}
		
		return chainResult; 
	}
}
