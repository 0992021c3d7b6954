package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import org.apache.log4j.Logger;

/**
 * <b>Overview</b> <br>
 * The job of this filter is to process the incoming mandate amendment requests and if the
 * KYC checking feature is switched on then route the mandate amendment request to KYC checking required node
 * KYCRequired or route it to KYCBypass
 * <br>
 */
public class KYCCheckFilter extends Filter {

    private static Logger logger = Logger.getLogger(KYCCheckFilter.class.getName());

    private static String KYC_REQUIRED = "KYCRequired";

    private static String KYC_BYPASS = "KYCBypass";

    public KYCCheckFilter() {
    }

    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
        try {
            final FilterResult fr = new FilterResult();

            // The feature is read from the message itself, so the route can differ per message.
            // Each branch sets exactly one of the two actions, so the message always leaves with a
            // route.
            if (Feature.ENABLE_KYC_CHECKING.isOn(msg)) {
                msg.setAction(KYC_REQUIRED);
            } else {
                msg.setAction(KYC_BYPASS);
            }
            fr.setMessage(msg);
            fr.setResult(0);
            return fr;
        } catch (MeridianException e) {
            throw new MessageFormatException("Exception occured while try to get the switchable feature setting "
                        + Feature.ENABLE_KYC_CHECKING.getCode(), e);
        }
    }

}
