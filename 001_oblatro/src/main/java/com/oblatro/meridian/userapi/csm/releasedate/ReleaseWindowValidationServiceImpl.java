/*
 * Checks whether a payment message can be released on its release date, and returns either a
 * failure with error codes or the computed release window. There are two entry paths. One builds a
 * skeleton message from request criteria and then uses the message path. The other computes the
 * window through the ReleaseWindowService and hands it to a validator chosen by canonical message
 * type. Payment and debit validators only pass the window's own errors through. Every other listed
 * type also compares today's date with the window dates. The criteria field is shared between
 * validate and setGenericHeader, so criteria must be stored before the skeleton message is built.
 */
package com.oblatro.meridian.userapi.csm.releasedate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.CanonicalMessageType;
import com.oblatro.meridian.userapi.csm.ErrorResult;
import com.oblatro.meridian.userapi.csm.GenericHeaderSetter;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneService;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.webservices.common.mpm.WebServicesUtil;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReleaseWindowValidationServiceImpl implements ReleaseWindowValidationService, GenericHeaderSetter {

    /**
     * Holds the criteria from the most recent criteria-based validate call; setGenericHeader reads
     * its host, date, routing and type values from here.
     */
    private ReleaseWindowValidationCriteria criteria;
    @Autowired
    private ReleaseWindowService releaseWindowService;

    @Autowired
    private TimeZoneService timeZoneService;

    private final static Logger logger = Logger.getLogger(ReleaseWindowValidationServiceImpl.class);
    /**
     * Error codes and descriptions reported by the date checks in CancellationWindowValidator and
     * the types that extend it.
     */
    private static final String RELEASE_START_DATE_VALIDATION_FAILURE = "RELEASE_START_DATE_VALIDATION_FAILURE";
    private static final String RELEASE_START_DATE_VALIDATION_FAILURE_DESCRIPTION = "Transaction failed Release Start Date Validation Failure";

    private static final String RELEASE_END_DATE_VALIDATION_FAILURE = "RELEASE_END_DATE_VALIDATION_FAILURE";
    private static final String RELEASE_END_DATE_VALIDATION_FAILURE_DESCRIPTION = "Transaction failed Release End Date Validation Failure";

    private static final String RELEASE_FORWARD_DATE_VALIDATION_FAILURE = "RELEASE_FORWARD_DATE_VALIDATION_FAILURE";
    private static final String RELEASE_FORWARD_DATE_VALIDATION_FAILURE_DESCRIPTION = "Transaction failed Release Forward Release Date Validation Failure";

    /**
     * Builds a skeleton message from the criteria and validates it through the message-based
     * overload. The properties object is passed as the first vararg, so that overload uses it
     * instead of its default and keeps the optimize flag.
     */
    @Override
    public ReleaseWindowValidationResult validate(
            ReleaseWindowValidationCriteria criteria, Object... args) throws CommonTransactionalException {

        // Must be assigned before getSkeletonMessage is called, because this service is passed as
        // the header setter and setGenericHeader reads this field.
        this.criteria = criteria;
        String externalMessageType = criteria.getExternalMessageType();
        CanonicalMessageType canonicalType = CommonCSMUtil.getCanonicalMessageType(externalMessageType);
        Message skelMsg = WebServicesUtil.getSkeletonMessage(canonicalType, this);
        ReleaseWindowCalculatorProperties properties = new ReleaseWindowCalculatorProperties();
        // Holiday roll-over is turned off here, the same as in the default properties of the other
        // overload; only the optimize flag comes from the criteria.
        properties.setNoHolidayRollOver(true);
        properties.setOptimize(criteria.isOptimize());
        return validate(skelMsg, properties);
    }

    /**
     * Computes the release window for the message and validates it. Calculator properties are
     * taken from the first vararg only when it is a ReleaseWindowCalculatorProperties; any other
     * value is ignored.
     */
    @Override
    public ReleaseWindowValidationResult validate(Message msgObj, Object... varArgs) throws CommonTransactionalException {
        String externalMessageType;
        try {
            // The external message type decides both the canonical type and the validator. A read
            // failure is rethrown as a CommonTransactionalException with the cause attached.
            externalMessageType = msgObj.getString(Fields.EXTERNALMESSAGETYPE.getName());
        } catch (Exception e) {
            throw new CommonTransactionalException("Exception occured while trying get the meridianMessageType for the message object",
                    e);
        }
        CanonicalMessageType canonicalType = CommonCSMUtil.getCanonicalMessageType(externalMessageType);
        ReleaseWindowCalculatorProperties properties = null;
        if ((varArgs != null) && (varArgs.length > 0)) {
            Object o = varArgs[0];
            if (o instanceof ReleaseWindowCalculatorProperties) {
                properties = (ReleaseWindowCalculatorProperties) o;
            }
        }
        // Default used when no properties were passed: holiday roll-over off, other settings as
        // constructed.
        if (properties == null) {
            properties = new ReleaseWindowCalculatorProperties();
            properties.setNoHolidayRollOver(true);
        }
        // The window is calculated before a validator is chosen. Errors from the calculation are
        // carried inside the result, not thrown, and each validator checks them first.
        ReleaseWindowResult releaseWindow = releaseWindowService.calculate(msgObj, properties);
        ReleaseWindowValidator validator = null;
        // Payment and debit types get pass-through validators; the other eight listed types get
        // subclasses of CancellationWindowValidator, which add date checks against today.
        switch (canonicalType) {
            case MPMPAYMENT:
                validator = new PaymentWindowValidator();
                break;
            case MPMDEBIT:
                validator = new CollectionWindowValidator();
                break;
            case MPMCANCELLATION:
                validator = new CancellationWindowValidator();
                break;
            case MPMREVERSAL:
                validator = new ReversalWindowValidator();
                break;
            case MPMRESOLUTION:
                validator = new ResolutionWindowValidator();
                break;
            case MPMSTATUS:
                validator = new StatusWindowValidator();
                break;
            case RETURN:
                validator = new ReturnWindowValidator();
                break;
            case REJECT:
                validator = new RejectWindowValidator();
                break;
            case POSITIVEANSWER:
                validator = new PositiveResolutionWindowValidator();
                break;
            case RESPONSE:
                validator = new ResponseWindowValidator();
                break;
            default:
                break;
        }

        return validator.validate(msgObj, releaseWindow);
    }

    /**
     * Fills the header of the skeleton message from the stored criteria. Network and currency are
     * set only when they are not blank, so blank values leave those fields as the skeleton had
     * them.
     */
    @Override
    public void setGenericHeader(Message message, Object... args) {
        try {

            message.setField(Fields.HOSTID.getName(), criteria.getHostId());
            message.setField(Fields.VALUEDATE.getName(), criteria.getRequestedValueDate());

            if (!Text.isBlank(criteria.getNetwork())) {
                message.setField(Fields.NETWORK.getName(), criteria.getNetwork());
            }

            if (!Text.isBlank(criteria.getCurrency())) {
                message.setField(Fields.CURRENCYCODE.getName(), criteria.getCurrency());
            }

            // Direction defaults to "O" when the criteria give none.
            message.setField(Fields.DIRECTION.getName(),
                    criteria.getDirection() != null ? criteria.getDirection() : "O");
            // The Meridian message type is derived from the same external type in two steps:
            // external to canonical, then canonical to a pacs type.
            String externalMessageType = criteria.getExternalMessageType();
            CanonicalMessageType canonicalMessageType = CommonCSMUtil.getCanonicalMessageType(externalMessageType);
            PacsUtil.MeridianPacsType meridianPacsType = CommonCSMUtil.getMeridianMessageType(canonicalMessageType);
            String meridianMessgaeType = meridianPacsType.getType();
            message.setField(Fields.MERIDIANMESSAGETYPE.getName(), meridianMessgaeType);
            message.setField(Fields.EXTERNALMESSAGETYPE.getName(), externalMessageType);

            message.setField(Fields.DESTINATIONADDRESS.getName(), criteria.getDestinationAddress());
            message.setField(Fields.LOCALINSTRUMENTTYPE.getName(), criteria.getLocalInstrumentType());

            // Customer id is set to the fixed value 1.0 on every skeleton message.
            message.setField(Fields.CUSTOMERID.getName(), 1.0);

            // The adapter is chosen for the message as it has been populated so far, so the header
            // fields above are set before this lookup.
            MessageAdapterFactory messageAdapterFactory = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
            PacsMessageAdapter objPacsMessageAdapter = messageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);

            // A sequence type is applied only when it is given and the adapter is for direct
            // debits.
            if (!Text.isBlank(criteria.getSequenceType()) && objPacsMessageAdapter instanceof MPMDirectDebitPacsMessageAdapter) {
                objPacsMessageAdapter.setSequenceType(criteria.getSequenceType());
            }

            // Only adapters that are neither payment nor direct debit get an original message name
            // id.
            if (objPacsMessageAdapter instanceof MPMPaymentPacsMessageAdapter) {
                // Nothing to do for payment adapters
            } else if (objPacsMessageAdapter instanceof MPMDirectDebitPacsMessageAdapter) {
                // Nothing to do for direct debit adapters
            } else {

                // If the criteria are both credit transfer and collection, the collection id is
                // set second and is the one that remains.
                if (criteria.isCreditTransfer()) {
                    objPacsMessageAdapter.setOriginalMessageNameId("pacs.008.001.01MPM");
                }

                if (criteria.isCollection()) {
                    objPacsMessageAdapter.setOriginalMessageNameId("pacs.003.001.01MPM");
                }
            }

        } catch (Exception e) {
            // Any failure is logged and swallowed, so the caller continues with a message that may
            // be only partly populated.
            String errorMessage = "Exception occured while populate the Skeleton Payment Message ";
            logger.error(errorMessage, e);
        }
    }

    /**
     * Accepts any window that the calculator produced without errors; no date checks.
     */
    class PaymentWindowValidator implements ReleaseWindowValidator {

        @Override
        public ReleaseWindowValidationResult validate(Message message, ReleaseWindowResult releaseWindow)
                throws CommonTransactionalException {

            ReleaseWindowValidationResult result = new ReleaseWindowValidationResult();
            // Calculator errors become the validation errors, and no window is attached to the
            // failed result.
            if (releaseWindow.hasErrors()) {
                result.setValidationResult(false);
                result.setErrorResultList(releaseWindow.getErrorResultList());
                return result;
            }

            result.setReleaseWindowResult(releaseWindow);
            result.setValidationResult(true);
            return result;
        }

    }

    /**
     * Same behaviour as PaymentWindowValidator, used for debit messages.
     */
    class CollectionWindowValidator implements ReleaseWindowValidator {

        @Override
        public ReleaseWindowValidationResult validate(Message message, ReleaseWindowResult releaseWindow)
                throws CommonTransactionalException {

            ReleaseWindowValidationResult result = new ReleaseWindowValidationResult();
            if (releaseWindow.hasErrors()) {
                result.setValidationResult(false);
                result.setErrorResultList(releaseWindow.getErrorResultList());
                return result;
            }

            result.setReleaseWindowResult(releaseWindow);
            result.setValidationResult(true);
            return result;
        }

    }

    /**
     * Beyond the calculator's errors, checks today's date, with no time part and in the message's
     * time zone, against the window. At most one date error is reported per call.
     */
    class CancellationWindowValidator implements ReleaseWindowValidator {

        @Override
        public ReleaseWindowValidationResult validate(Message message, ReleaseWindowResult releaseWindow)
                throws CommonTransactionalException {

            ReleaseWindowValidationResult result = new ReleaseWindowValidationResult();
            if (releaseWindow.hasErrors()) {
                result.setValidationResult(false);
                result.setErrorResultList(releaseWindow.getErrorResultList());
                return result;
            }
            try {

                // Today is taken from the current system time and truncated in the message's own
                // time zone, so the comparison follows the message's calendar day.
                String timeZone = timeZoneService.getTimeZone(message);
                Calendar todayDateCalendar = timeZoneService.getDateWithNoTimeInTimeZone(new Date(), timeZone);

                // Checks run in order start, end, forward. With start on the 10th, forward on the
                // 15th and end on the 20th: today the 8th gives a start failure, the 17th a
                // forward failure, the 22nd an end failure (not forward). The 12th passes.
                if (todayDateCalendar.before(releaseWindow.getReleaseStartDate())) {
                    ErrorResult errorResult = new ErrorResult(RELEASE_START_DATE_VALIDATION_FAILURE, RELEASE_START_DATE_VALIDATION_FAILURE_DESCRIPTION);
                    result.setValidationResult(false);
                    result.addError(errorResult);
                    return result;
                } else if (todayDateCalendar.after(releaseWindow.getReleaseEndDate())) {
                    ErrorResult errorResult = new ErrorResult(RELEASE_END_DATE_VALIDATION_FAILURE,
                            RELEASE_END_DATE_VALIDATION_FAILURE_DESCRIPTION);
                    result.setValidationResult(false);
                    result.addError(errorResult);
                    return result;
                } else if (todayDateCalendar.after(releaseWindow.getForwardReleaseDate())) {
                    ErrorResult errorResult = new ErrorResult(RELEASE_FORWARD_DATE_VALIDATION_FAILURE,
                            RELEASE_FORWARD_DATE_VALIDATION_FAILURE_DESCRIPTION);
                    result.setValidationResult(false);
                    result.addError(errorResult);
                    return result;
                }

            } catch (Exception e) {
                // Any exception from the time zone lookup or the comparisons is logged and
                // rethrown as a CommonTransactionalException.
                logger.error("Exception occured while Validating the Release window for a Cancellation message ", e);
                throw new CommonTransactionalException(e);
            }

            // Reached only when no date check failed; the window is attached to a successful
            // result.
            result.setReleaseWindowResult(releaseWindow);
            result.setValidationResult(true);
            return result;
        }

    }

    /**
     * Each of these subclasses uses the cancellation date checks unchanged.
     */
    class ReturnWindowValidator extends CancellationWindowValidator {

    }

    class RejectWindowValidator extends CancellationWindowValidator {

    }

    class ResolutionWindowValidator extends CancellationWindowValidator {

    }

    class ReversalWindowValidator extends CancellationWindowValidator {

    }

    class StatusWindowValidator extends CancellationWindowValidator {

    }

    class PositiveResolutionWindowValidator extends CancellationWindowValidator {

    }

    class ResponseWindowValidator extends CancellationWindowValidator {

    }

    /**
     * Contract for the per-type validators; each gets the message and its precalculated window and
     * returns the validation result.
     */
    interface ReleaseWindowValidator {

        public ReleaseWindowValidationResult validate(Message message, ReleaseWindowResult releaseWindow)
                throws CommonTransactionalException;
    }
}
