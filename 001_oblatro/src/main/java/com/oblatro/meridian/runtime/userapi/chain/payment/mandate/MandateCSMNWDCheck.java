/*
 * Decides whether a date is a working day for a mandate by finding the CSM record whose network
 * name equals the mandate's direct debit scheme value. It then asks the inherited isWorkingDay
 * about that record's market centre. It expects args[0] to be a Mandate and args[1] a Calendar.
 * MandateNWDCheckManager links it after the currency check. It writes its answer under the
 * "WorkingDay" key and sets the chain status from it.
 */
package com.oblatro.meridian.runtime.userapi.chain.payment.mandate;

import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.runtime.userapi.chain.payment.AbstractNWDCommand;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSM;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;

import java.util.Calendar;

import org.apache.log4j.Logger;

public class MandateCSMNWDCheck extends AbstractNWDCommand {

	private static final Logger logger = Logger.getLogger(MandateCSMNWDCheck.class);

	@Override
	public ChainResult execute(Object... args) throws CommandException {

		ChainResult chainResult = new ChainResult();
		// Starts as true, so a missing scheme or an unknown network still reports a working day
		// and lets the chain continue.
		boolean workingDay = true;

		try {
			Mandate mandate = (Mandate) args[0];
			Calendar dateToValidate = (Calendar) args[1];
			long mandateRefId = mandate.getMandateRefId();
			// With no scheme there is nothing to look up, so the method returns at once with
			// WorkingDay true and status NEXT.
			if (mandate.getDirectDebitScheme() == null) {
				logger.warn("The Direct Debit scheme not provided for the Mandate " + mandateRefId + " can't perform holiday validation for CSM");
				chainResult.add("WorkingDay", workingDay);
				chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
				return chainResult;
			}

			String network = mandate.getDirectDebitScheme().getValue();

			QBECSM qbe = new QBECSM();
			qbe.setNetworkName(network);
			// A null result means no CSM row has this network name, and that case is handled in
			// the else branch below.
			CSM objCSM = (CSM) CSM.read(qbe);

			// This stays 0 when no CSM is found, and it is then only printed in the debug log.
			int marketCentreId = 0;
			if (objCSM != null) {
				marketCentreId = objCSM.getMarketCentreId();

				workingDay = isWorkingDay(dateToValidate, marketCentreId);
			} else {
				logger.warn("The network CSM " + network + " provided for the mandate " + mandateRefId + " is not defined in the CSM table ");
			}

			chainResult.add("WorkingDay", workingDay);
			logger.debug("Working Day Result MandateCSMNWDCheck " + workingDay + " day matched dateStr " + dateToValidate.getTime()
					+ " for mandateRefId " + mandateRefId + " Market Centre " + marketCentreId);

			if (workingDay)
				chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
			else
				chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
		} catch (Exception e) {
			logger.error("Exception occured while checking for CSM Non Working Day ", e);
			throw new CommandException(e);
		}
		return chainResult;
	}
}
