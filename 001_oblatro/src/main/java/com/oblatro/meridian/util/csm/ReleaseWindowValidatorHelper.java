/*
 * Checks whether a payment release falls inside its release window. validate copies the release
 * criteria into a ReleaseWindowValidationCriteria and adds the formatted value date. It sets the
 * credit-transfer or collection flag from the transaction type, then asks the
 * ReleaseWindowValidationService bean for a verdict. The result is that service's boolean. A
 * CommonTransactionalException from the service is logged with the criteria and rethrown
 * unchecked.
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.criteria.PaymentReleaseCriteriaImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowValidationCriteria;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowValidationResult;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowValidationService;
import com.oblatro.meridian.util.TimeZoneUtil;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * A Helper Class for carrying out Payment Release Window validations
 *
 */
public class ReleaseWindowValidatorHelper
{
    private static final Logger logger = Logger.getLogger(ReleaseWindowValidatorHelper.class);

    /**
     * Method to carry out Payment Release Window Validation
     * @param paymentReleaseCriteria the Payment Release Criteria
     * @param valueDate the value date to be used
     * @return valid or invalid
     */
    public boolean validate(final PaymentReleaseCriteriaImpl paymentReleaseCriteria, final Date valueDate)
    {
        final ReleaseWindowValidationCriteria criteria = new ReleaseWindowValidationCriteria();
        criteria.setHostId(paymentReleaseCriteria.getHostId());
        criteria.setCurrency(paymentReleaseCriteria.getCurrency());
        criteria.setDestinationAddress(paymentReleaseCriteria.getDestinationAddress());
        criteria.setNetwork(paymentReleaseCriteria.getNetwork());
        criteria.setExternalMessageType(paymentReleaseCriteria.getExternalMessageType());
        criteria.setLocalInstrumentType(paymentReleaseCriteria.getLocalInstrumentType());
        criteria.setSequenceType(paymentReleaseCriteria.getSequenceType());
        criteria.setDirection(paymentReleaseCriteria.getDirection());
        // Every call sets noHolidayRollOver to true; callers cannot choose otherwise.
        criteria.setNoHolidayRollOver(true);
        // The value date passes through TimeZoneUtil.formatValueDate before it becomes the
        // requested value date.
        criteria.setRequestedValueDate(TimeZoneUtil.formatValueDate(valueDate));
        criteria.setOptimize(paymentReleaseCriteria.isOptimize());

        // A blank transaction type sets neither flag.
        if (!Text.isBlank(paymentReleaseCriteria.getTransactionType()))
        {
            // A value equal to the MPMPAYMENT type, ignoring case, marks a credit transfer. Any
            // other non-blank value marks a collection.
            if (paymentReleaseCriteria.getTransactionType().equalsIgnoreCase(PacsUtil.MeridianExternalMessageName.MPMPAYMENT.getType()))
            {
                criteria.setCreditTransfer(true);
            }
            else
            {
                criteria.setCollection(true);
            }
        }

        // The service bean is looked up from AppContextManager on every call.
        final ReleaseWindowValidationService service = AppContextManager.getBean(ReleaseWindowValidationService.class);

        try
        {
            final ReleaseWindowValidationResult result = service.validate(criteria);
            // The isDebugEnabled guard avoids building the long criteria and result string when
            // debug logging is off.
            if (logger.isDebugEnabled())
            {
                logger.debug("Release WindowValidationHelper result for criteria \n " + criteria + "  \n ReleaseWindowValidationResult  \n" + result);
            }
            return result.isValidationResult();
        } catch (CommonTransactionalException e)
        {
            logger.error("Exception occured while trying to validate the release window for the criteria \n " + criteria, e);
            // Wrapping the exception in a RuntimeException means callers need no throws clause,
            // and a failure is never reported as a false result.
            throw new RuntimeException(e);
        }
    }
}
