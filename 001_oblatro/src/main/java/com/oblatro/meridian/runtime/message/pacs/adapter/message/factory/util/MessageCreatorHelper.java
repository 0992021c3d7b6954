/*
 * Static helpers used when building pacs messages. One obtains an empty message of a given type
 * for the MPM_SWIFT queue node; the other turns a message's next working day into a Calendar.
 * createNewMessage prefers the repository cache once it is initialised and otherwise looks up the
 * remote repository facade. getNextWorkingDay gets both its services from the application context
 * and passes their exceptions on to the caller.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.util;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommonService;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.TimeZoneService;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class MessageCreatorHelper {

	private static Logger logger = Logger.getLogger(MessageCreatorHelper.class);

	/**
	 * Returns null when the lookup or the remote call fails, so callers must check the result; the
	 * error is only logged.
	 */
	public static Message createNewMessage(RepositoryInstanceFacade repFacade, String meridianPacsType) {
		Message newMessage = null;
		try {
			// use repository cache if it is initialized
			if (RepositoryCache.isInitialised()) {
				// get repository cache instance
				RepositoryCache repositoryCache = RepositoryCache.getInstance();
				// get the unpopulated new message
				newMessage = repositoryCache.getNewMessage(Queue.MPM_SWIFT.getNodeName(), meridianPacsType);
			} else {
				RepositoryInstanceFacade repositoryInstanceFacade = LookupUtil.getRepositoryInstanceFacade();

				newMessage = repositoryInstanceFacade.getUnpopulatedMessage(Queue.MPM_SWIFT.getNodeName(),
						meridianPacsType);
			}
		} catch (MeridianException me) {
			logger.error("Error encountered while getting the repository instance facade.");
		} catch (RemoteException re) {
			logger.error("Error encountered while creating a return message.");
		}
		return newMessage;
	}

	/**
	 * getNextWorkingDay
	 * 
	 * @return Calendar
	 */
	public static Calendar getNextWorkingDay(Message msg) throws DataTypeException, MessageException, ParseException, CommandException {
		// The payment service gives the next working day as a string, which is then turned into a
		// Calendar in the message's time zone; no exception is caught here.
		final String nextWorkingDay;
		// Get bean for the Next working day
		PaymentManagerCommonService paymentManagerCommonService = AppContextManager.getBean(PaymentManagerCommonService.class);
		nextWorkingDay = paymentManagerCommonService.findNextWorkingDay(msg);

		final Calendar nwdCalendar;
		TimeZoneService timeZoneService = AppContextManager.getBean(TimeZoneService.class);
		final String jTimeZone = timeZoneService.getTimeZone(msg);
		nwdCalendar = timeZoneService.getValueDateInTargetTimeZone(nextWorkingDay, jTimeZone);

		return nwdCalendar;
	}

}
