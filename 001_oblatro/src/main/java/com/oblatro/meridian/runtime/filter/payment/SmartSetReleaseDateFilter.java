/*
 * Chooses a release date for a message and records the outcome in the message's action and its
 * DateToRelease field. SWIFT generic messages go to executeSWIFT, which maps the ReleaseDateHelper
 * status to an action. All other messages go through ReleaseWindowService with holiday roll-over
 * turned off; if it reports errors, the message is held and at most one alert is fired. Whenever a
 * date is found, both paths call setReleaseDateOnMessage, which marks the message OUT_OF_CYCLE or
 * holds it when the date is null. Any exception is logged with the message id and rethrown as
 * FilterException.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.ErrorResult;
import com.oblatro.meridian.userapi.csm.ReleaseDateHelper;
import com.oblatro.meridian.userapi.csm.ReleaseDateResult;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowCalculatorProperties;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowResult;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowService;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.CommonCSMUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Sets the release date as per business rules for Smart Systems integration.
 */
public class SmartSetReleaseDateFilter extends AbstractPaymentManagerFilter {

  private static final List<String>   ERROR_CODE_LIST = new ArrayList<String>();
  private static final Logger LOGGER         = Logger.getLogger(SmartSetReleaseDateFilter.class);

  /**
   * @see com.oblatro.meridian.userapi.filter.Filter#execute(com.oblatro.meridian.userapi.Message,
   *      com.oblatro.meridian.userapi.filter.FilterContext,
   *      com.oblatro.meridian.runtime.common.SessionContext)
   * @param msg the UAPI message
   * @param context the filter context object
   * @param sessionContext the session context
   * @return FilterResult the filter result object
   */
  @Override
public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {

    // SWIFT generic messages return from here, so none of the release-window logic below runs for
    // them.
    if( CommonCSMUtil.isSWIFTGeneric( msg )) {

      return executeSWIFT(msg, context, sessionContext);
    }

    // The id is read before the try block so that the catch block can log it; the double is
    // truncated to a long.
    long messageId = (long) msg.getDouble("MessageID");

    try {

      FilterResult filterResult = new FilterResult();
      filterResult.setMessage(msg);
      // Result 0 is returned on every normal exit; the outcome is carried only by the message's
      // action and fields.
      filterResult.setResult(0);

      boolean isPaymentOrDebit = CommonCSMUtil.isPaymentOrDirectDebit(msg);

      Message payOrDebitMsg = msg;

      // A message that is neither a payment nor a direct debit is calculated on a clone of itself
      // that carries the original payment's or debit's value date, so msg's own ValueDate is not
      // changed.
      if( !isPaymentOrDebit ) {

          // use the value date of the original payment or debit on a copy of this message
          payOrDebitMsg = CommonCSMUtil.getOriginalPaymentOrDebit( msg );

          String valueDate = payOrDebitMsg.getString( Fields.VALUEDATE.getName() );

          // The clone replaces the fetched original, so the calculation below sees msg's fields
          // with only the value date swapped.
          payOrDebitMsg = msg.cloneMessage();

          payOrDebitMsg.setField( Fields.VALUEDATE.getName(), valueDate );
      }

      ReleaseWindowService service = AppContextManager.getBean( ReleaseWindowService.class );

      // Pass in a flag which will roll over the release date without taking
      // into account holidays.
      ReleaseWindowCalculatorProperties properties = new ReleaseWindowCalculatorProperties();
      // With this flag set, the calculated start date is not moved past holidays.
      properties.setNoHolidayRollOver( true );

      ReleaseWindowResult result = service.calculate( payOrDebitMsg, properties );

      LOGGER.debug( "Result Window Result returned  " + result );

      // When any error is reported, the action becomes MANUAL_INTERVENTION_REQUIRED whether or not
      // an alert fires, and DateToRelease is not set.
      if( result.hasErrors() ) {

        // set the action to on hold
        ( (MessageImpl) msg ).setAction( "MANUAL_INTERVENTION_REQUIRED" );

        // no release date found
        List<ErrorResult> errorList = result.getErrorResultList();

        // At most one alert fires: the first error in list order whose code matches one of the six
        // codes below, compared case-insensitively. For example, the list
        // [PRIOR_DATED_TRANSACTION, INSUFFICIENT_NOTICE_DAYS, VALUE_DATE_HOLIDAY] fires only
        // InsufficientNoticeDays. If no code matches, the message is still held but no alert
        // fires.
        for( ErrorResult e: errorList ) {

          // A null error code throws a NullPointerException here, which the catch block turns into
          // a FilterException.
          String errorCode = e.getErrorCode();

          if( errorCode.equalsIgnoreCase( "VALUE_DATE_HOLIDAY" ) ) {

            //fire relevant alert
            fireAlert( AlertType.HolidayValidation, msg );
            break;

          } else if( errorCode.equalsIgnoreCase( "INSUFFICIENT_NOTICE_DAYS" ) ){

            //fire relevant alert
            fireAlert( AlertType.InsufficientNoticeDays, msg );
            break;

          } else if( errorCode.equalsIgnoreCase( "INSUFFICIENT_MINIMUM_NOTICE_DAYS" ) ) {

            //fire relevant alert
            fireAlert( AlertType.InsufficientMinimumNoticeDays, msg );
            break;

          } else if( errorCode.equalsIgnoreCase( "FUTURE_DATED_TRANSACTION_NOT_SUPPORTED" )) {

            //fire relevant alert
            fireAlert( AlertType.FutureDatedTransactionNotSupported, msg );
            break;

          } else if( errorCode.equalsIgnoreCase( "REVERSAL_NOT_SUPPORTED_FOR_FUTURE_DATED_TRANSACTION" )) {

            //fire relevant alert
            fireAlert( AlertType.ReversalNotSupportedForFutureDatedTransaction, msg );
            break;

          } else if( errorCode.equalsIgnoreCase( "RESOLUTION_NOT_SUPPORTED_FOR_FUTURE_DATED_TRANSACTION" )) {

            //fire relevant alert
            fireAlert( AlertType.ResolutionNotSupportedForFutureDatedTransaction, msg );
            break;
          }
        }

      } else {

        //found release date
        setReleaseDateOnMessage( result.getReleaseStartDate().getTime(), msg );
      }

      return filterResult;

    } catch (Exception e) {

      LOGGER.error("Exception occured while trying to a new release for the messageId " + messageId, e);
      // Action changes made before the failure remain on msg when this exception propagates.
      throw new FilterException(e);
    }
  }

  /**
   * Sets the release date for SWIFT generic messages from the ReleaseDateHelper status. Found
   * dates go through setReleaseDateOnMessage. Every failure status sets
   * MANUAL_INTERVENTION_REQUIRED, and all of them except INVALID_NWD_CHECK_MANAGER also fire a
   * HolidayValidation alert. Errors are wrapped in the same way as in execute.
   */
  public FilterResult executeSWIFT(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {

    long messageId = (long) msg.getDouble("MessageID");

    try {

      FilterResult filterResult = new FilterResult();
      filterResult.setMessage(msg);
      filterResult.setResult(0);

      ReleaseDateHelper releaseDateHlpr = new ReleaseDateHelper();
      // Each status comparison below calls getStatus again on this one result object.
      ReleaseDateResult result = releaseDateHlpr.findReleaseDate(msg);

      if (result.getStatus() == ReleaseDateResult.ReleaseDateStatus.NEW_RELEASE_DATE_FOUND) {

        setReleaseDateOnMessage(result.getNewReleaseDate(), msg);

      } else if (result.getStatus() == ReleaseDateResult.ReleaseDateStatus.NEW_RELEASE_DATE_FOUND_RELEASE_ON_NWD
          || result.getStatus() == ReleaseDateResult.ReleaseDateStatus.NEW_RELEASE_DATE_FOUND_WITH_IN_SUFFICIENT_NOTICE_DAYS) {

        // These two statuses still yield a date but also get an external reference. That reference
        // is added even when the date is null and setReleaseDateOnMessage has held the message.
        setReleaseDateOnMessage(result.getNewReleaseDate(), msg);
        addExternalReference(msg);

      } else if (result.getStatus() == ReleaseDateResult.ReleaseDateStatus.INVALID_NWD_CHECK_MANAGER) {

        ( (MessageImpl) msg ).setAction("MANUAL_INTERVENTION_REQUIRED");
      } else if (result.getStatus() == ReleaseDateResult.ReleaseDateStatus.NO_RELEASE_DATE_FOUND) {

        ( (MessageImpl) msg ).setAction("MANUAL_INTERVENTION_REQUIRED");

        // The hold paths differ only in logging and alerting: INVALID_NWD_CHECK_MANAGER holds
        // without an alert, while this status and the ones below also fire HolidayValidation.
        fireAlert( AlertType.HolidayValidation, msg );
      } else if (result.getStatus() == ReleaseDateResult.ReleaseDateStatus.NO_VALUE_DATE_FOUND) {

        // Unlike NO_RELEASE_DATE_FOUND, this case is logged as an error before the message is
        // held.
        LOGGER.error("No value date was found on the message with the messageId " + messageId);
        ( (MessageImpl) msg ).setAction("MANUAL_INTERVENTION_REQUIRED");

        fireAlert( AlertType.HolidayValidation, msg );

      } else {

        // Catches every status not tested above, including a null status, and treats it as a
        // failure.
        LOGGER.error("No valid Release Date status was found for the messageId " + messageId);
        ( (MessageImpl) msg ).setAction("MANUAL_INTERVENTION_REQUIRED");

        fireAlert( AlertType.HolidayValidation, msg );
      }

      return filterResult;

    } catch (Exception e) {

      LOGGER.error("Exception occured while trying to a new release for the messageId " + messageId, e);
      throw new FilterException(e);
    }
  }

  /**
   * @param newReleaseDate the value of the new release date
   * @param msg the UAPI message
   * @throws MessageException if a message related error occurs
   * @throws FilterException if the release date could not be set
   */
  protected void setReleaseDateOnMessage(Date newReleaseDate, Message msg) throws MessageException, FilterException {

    /* set the new date on DATETORELEASE field on the message */
    long messageId = (long) msg.getDouble("MessageID");
    // A null date is the only case handled as a failure: the message is held with a
    // HolidayValidation alert and DateToRelease keeps its previous value.
    if (newReleaseDate != null) {

      ( (MessageImpl) msg ).setAction("OUT_OF_CYCLE");

      // OUT_OF_CYCLE is set just before the date is stored, so a message with a new release date
      // always carries that action.
      msg.setField("DateToRelease", newReleaseDate);

      // The date is formatted through TimeZoneUtil only for the log line; the field stores the
      // Date object itself.
      LOGGER.info( "Set the release date of the message id " + messageId + " to " + TimeZoneUtil.formatValueDateWithTime( newReleaseDate ) );

    } else {

      // This branch runs only when the date is null, so the text always reads "null".
      LOGGER.error("Unable to convert the new Release Date " + newReleaseDate + " to a Date object ");
      ( (MessageImpl) msg ).setAction("MANUAL_INTERVENTION_REQUIRED");

      fireAlert( AlertType.HolidayValidation, msg );
    }
  }

  static {

      ERROR_CODE_LIST.add( "INSUFFICIENT_MINIMUM_NOTICE_DAYS" );
      ERROR_CODE_LIST.add( "INSUFFICIENT_NOTICE_DAYS" );
      ERROR_CODE_LIST.add( "VALUE_DATE_HOLIDAY" );
      ERROR_CODE_LIST.add( "PRIOR_DATED_TRANSACTION" );
      ERROR_CODE_LIST.add( "FUTURE_DATED_TRANSACTION_NOT_SUPPORTED" );
      ERROR_CODE_LIST.add( "REVERSAL_NOT_SUPPORTED_FOR_FUTURE_DATED_TRANSACTION" );
      ERROR_CODE_LIST.add( "RESOLUTION_NOT_SUPPORTED_FOR_FUTURE_DATED_TRANSACTION" );
  }
}
