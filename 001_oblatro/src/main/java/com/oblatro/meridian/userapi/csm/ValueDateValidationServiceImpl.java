/*
 * Validates a payment message's value date by sorting it into value-today, prior-dated or
 * future-dated and running the matching inner validator. Value-today and future-dated messages
 * share one path. A non-working value date fails unless the release-on-non-working-day switch is
 * on, and then the release window service must report no errors. Prior-dated messages need the
 * late-payment switch instead, and today must be a working day in the message's time zone or be
 * allowed by the same non-working-day switch. Results are CSMValidationResult objects, some of
 * them shared static constants.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommonService;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManager;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManagerFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowCalculatorProperties;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowResult;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowService;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Spring bean; the inner validators are created with new on each call, so they are not beans and
 * reach the outer instance's methods directly.
 */
@Component
public class ValueDateValidationServiceImpl implements ValueDateValidationService {

	/**
	 * Built once in the static block and returned as the same instance for every holiday failure;
	 * it is invalid and carries the HolidayValidation alert name and description as its detail.
	 */
	private static final CSMValidationResult HOLIDAY_VALIDATION_FAILURE_RESULT = new CSMValidationResult();
	/**
	 * Valid result with no details, filled in the static block.
	 */
	private static final CSMValidationResult VALID_VALUE_DATE = new CSMValidationResult();
	
	/**
	 * Invalid result carrying an InsufficientNoticeDays detail, filled in the static block.
	 */
	private static final CSMValidationResult INSUFFICIENT_NOTICE_DAYS = new CSMValidationResult(); 
	
	
	/**
	 * Invalid result carrying an InsufficientMinimumNoticeDays detail, filled in the static block.
	 */
	private static final CSMValidationResult INSUFFICIENT_MINIMUM_NOTICE_DAYS = new CSMValidationResult();


	static {
		// Runs once at class load, before any validator can hand out these shared results.
		HOLIDAY_VALIDATION_FAILURE_RESULT.setValid(false);
		String errorName = AlertType.HolidayValidation.name();
		String errorDescription = AlertType.HolidayValidation.getDescription();
		HOLIDAY_VALIDATION_FAILURE_RESULT.addDetails(errorName, errorDescription);

		VALID_VALUE_DATE.setValid(true);
		
		INSUFFICIENT_NOTICE_DAYS.setValid(false);
		INSUFFICIENT_NOTICE_DAYS.addDetails("InsufficientNoticeDays", "Insufficient Notice days for the message");
		
				
		INSUFFICIENT_MINIMUM_NOTICE_DAYS.setValid(false);
		INSUFFICIENT_MINIMUM_NOTICE_DAYS.addDetails("InsufficientMinimumNoticeDays", "Insufficient Minimum Notice days for the message");
		 

	}

	/**
	 * Asks three independent questions and keeps the last validator chosen. If more than one
	 * answer is true, future-dated beats prior-dated, which beats value-today; e.g. a message
	 * reported as both value-today and future-dated goes to FutureDatedValidationService.
	 */
	@Override
	public CSMValidationResult execute(Message message) throws CommonTransactionalException {
		CSMValidationResult objCSMValidationResult = new CSMValidationResult();
		try {
			// Fetched from the application context on every call rather than injected.
			PaymentManagerCommonService paymentManagerCommonService = AppContextManager
					.getBean(PaymentManagerCommonService.class);
			ValueDateValidationService valueDateValidationService = null;

			boolean valueToday = paymentManagerCommonService.isValueToday(message);
			if (valueToday) {
				valueDateValidationService = new ValueTodayValidationService();
			}
			boolean priorDated = paymentManagerCommonService.isPriorDated(message);
			if (priorDated) {
				valueDateValidationService = new PriorDatedValidationService();
			}

			boolean futureDated = paymentManagerCommonService.isFutureDated(message);
			if (futureDated) {
				valueDateValidationService = new FutureDatedValidationService();
			}
			String valueDate = message.getString(Fields.VALUEDATE.getName());
			// None of the three checks held; the exception thrown here is caught by the handler
			// below and rethrown wrapped in the generic value-date error.
			if (valueDateValidationService == null) {
				throw new CommonTransactionalException("Message is with the value date " + valueDate
						+ " received. Unable to determine if it is value today or prior dated or future dated ");
			}
			objCSMValidationResult = valueDateValidationService.execute(message);
			return objCSMValidationResult;
		} catch (Exception e) {
			throw new CommonTransactionalException("Error occured while tring to validate the value date for a message",
					e);
		}

	}

	/**
	 * Gets the NWDCheckManager that NWDCheckManagerFactory picks for this message and returns its
	 * working-day answer. Callers pass either the real message or a copy carrying today's value
	 * date.
	 */
	public boolean isWorkingDay(Message message) throws MessageException, CommandException {
		NWDCheckManagerFactory factory = NWDCheckManagerFactory.getInstance();
		NWDCheckManager objNWDCheckManager = factory.getNWDCheckManager(message);
		boolean nonWorkingDay = objNWDCheckManager.isWorkingDay(message);
		return nonWorkingDay;
	}

	/**
	 * Inner class, so it uses the outer isWorkingDay and validate. A non-working value date fails
	 * with the shared holiday result unless RELEASE_PAYMENT_ON_NWD is on for the message;
	 * otherwise the release window decides.
	 */
	class ValueTodayValidationService implements ValueDateValidationService {
		@Override
		public CSMValidationResult execute(Message message) throws CommonTransactionalException {
			try {
				boolean workingDay = isWorkingDay(message);
				if (!workingDay) {
					boolean sendMessageOnHolidays = Feature.RELEASE_PAYMENT_ON_NWD.isOn(message);
					if (!sendMessageOnHolidays) {
						return HOLIDAY_VALIDATION_FAILURE_RESULT;
					}
				}
				return validate(message);
			} catch (Exception e) {
				throw new CommonTransactionalException("Exception occured while trying to validate a ValueTodayPayment",
						e);
			}
		}
	}

	/**
	 * Same steps as ValueTodayValidationService: the holiday check on the message's value date
	 * with the RELEASE_PAYMENT_ON_NWD override, then validate.
	 */
	class FutureDatedValidationService implements ValueDateValidationService {

		@Override
		public CSMValidationResult execute(Message message) throws CommonTransactionalException {

			try {
				boolean workingDay = isWorkingDay(message);
				if (!workingDay) {
					boolean sendMessageOnHolidays = Feature.RELEASE_PAYMENT_ON_NWD.isOn(message);
					if (!sendMessageOnHolidays) {
						return HOLIDAY_VALIDATION_FAILURE_RESULT;
					}
				}
				return validate(message);
			} catch (Exception e) {
				throw new CommonTransactionalException("Exception occured while trying to validate a ValueTodayPayment",
						e);
			}
		}

	}

	/**
	 * Handles value dates already in the past; it never calls validate, so no release window check
	 * is made.
	 */
	class PriorDatedValidationService implements ValueDateValidationService {

		@Override
		public CSMValidationResult execute(Message message) throws CommonTransactionalException {

			try {
				message.getString(Fields.HOSTID.getName());
				// With PROCESS_LATE_PAYMENTS off, a prior-dated message fails at once with a new
				// invalid result rather than a shared constant.
				boolean processLatePayment = Feature.PROCESS_LATE_PAYMENTS.isOn(message);
				if (!processLatePayment) {
					CSMValidationResult result = new CSMValidationResult();
					result.setValid(false);
					result.addDetails("PriorDatePaymentValidationFailure",
							"Cannot process Message with Prior Dated Value Date");
					return result;
				}
				// check today's date in the message's time zone on a copy of the message
				Message myGhostMessage = message.cloneMessage();
				String timeZone = TimeZoneUtil.getTimeZone(myGhostMessage);
				// The current instant is cut to a date with no time in the message's zone,
				// formatted as a value date and written into the copy. That way isWorkingDay
				// judges today rather than the past value date, while the caller's message keeps
				// its own value date.
				Calendar todayCalendar = TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(), timeZone);
				String todayValueDate = TimeZoneUtil.formatValueDate(todayCalendar);
				myGhostMessage.setField(Fields.VALUEDATE.getName(), todayValueDate);
				boolean workingDay = isWorkingDay(myGhostMessage);
				if (!workingDay) {
					boolean sendMessageOnHolidays = Feature.RELEASE_PAYMENT_ON_NWD.isOn(myGhostMessage);
					if (!sendMessageOnHolidays) {
						return HOLIDAY_VALIDATION_FAILURE_RESULT;
					}
				}
				CSMValidationResult result = new CSMValidationResult();
				result.setValid(true);
				return result;

			} catch (Exception e) {
				throw new CommonTransactionalException("Exception occured while trying to validate a ValueTodayPayment",
						e);
			}
		}

	}

	/**
	 * Asks ReleaseWindowService, looked up on each call, for the release window with holiday
	 * roll-over turned off. Any errors make the result invalid, with one detail per error code and
	 * description in list order; otherwise it is valid with no details. If hasErrors is true but
	 * the list is empty, the result is invalid with no details.
	 */
	private CSMValidationResult validate(Message message) throws CommonTransactionalException {
		final ReleaseWindowService service = AppContextManager.getBean(ReleaseWindowService.class);

		ReleaseWindowCalculatorProperties properties = new ReleaseWindowCalculatorProperties();
		properties.setNoHolidayRollOver(true);

		ReleaseWindowResult releaseWindow = service.calculate(message, properties);
		if (releaseWindow.hasErrors()) {
			CSMValidationResult result = new CSMValidationResult();
			result.setValid(false);
			List<ErrorResult> errorList = releaseWindow.getErrorResultList();
			for (ErrorResult e : errorList) {
				result.addDetails(e.getErrorCode(), e.getDescription());
			}
			return result;

		}
		CSMValidationResult result = new CSMValidationResult();
		result.setValid(true);

		return result;

	}

}
