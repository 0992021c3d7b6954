/*
 * Decides whether a message is flagged on-us by setting its ONUS field to Y. With identification
 * switched off for the message, any existing flag is cleared, and a flag that is already Y is
 * kept. Otherwise a match on the MMM on-us rules sets the flag, and a match on the MPM on-us rules
 * sets it only for payment or direct debit messages. The same message is always returned with
 * result code 0.
 */
package com.oblatro.meridian.runtime.filter.onus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.Rules;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.OnUsService;
import com.oblatro.mpm.rules.RulesServiceEngine;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class OnUsIdentificationFilter extends Filter
{

    private RulesServiceEngine engine = null;

   /**
    * Value of the on-us flag for a message identified as on-us.
    */
    private static final String ON_US_ENABLED = "Y";

    @Autowired
    private OnUsService onUsServiceImpl;
    @Autowired
    private RulesServiceEngine rulesServiceEngine;
    @Autowired
    private CommonCSMService commonCSMServiceImpl;

       /**
    * {@inheritDoc}
    */
    @Override
    public FilterResult execute(Message message,
                                FilterContext filterContext,
                                SessionContext sessionContext)
                                throws TransactionalException
    {
        final FilterResult result = new FilterResult(0, message);

        String onUs = message.getString(Fields.ONUS.getName());

        if (!onUsServiceImpl.isOnUsIdentificationSwitchableOn(message))
        {
          // Only a non-blank flag is overwritten, so a blank one is left as it was.
          if (!Text.isBlank(onUs))
          {
            //identification is switched off, so clear any on-us flag already set
            message.setField(Fields.ONUS.getName(), "");
          }
          return result;
        }

        // Y is compared ignoring case, so y also counts as already flagged and skips the rule
        // checks.
        if ((!Text.isBlank(onUs))
            && (onUs.equalsIgnoreCase(OnUsIdentificationFilter.ON_US_ENABLED)))
        {
            //message is already flagged as on-us
            return result;
        }

        // MMM rules are checked first; the MPM rules run only when the MMM rules do not match.
        if (rulesServiceEngine.match(message,
            Rules.RuleType.MMM_ON_US.getType()))
        {
            message.setField(Fields.ONUS.getName(),
                OnUsIdentificationFilter.ON_US_ENABLED);
        }
        else if (rulesServiceEngine.match(message,
            Rules.RuleType.MPM_ON_US.getType()))
        {
            //only payment or direct debit MPM messages are flagged as on-us
            if(commonCSMServiceImpl.isMessagePaymentOrDirectDebit(message))
            {
              message.setField(Fields.ONUS.getName(),
                  OnUsIdentificationFilter.ON_US_ENABLED);
            }
            else
            {
              //this is a maintenance request message or a response message
            }
        }
        // Messages matching neither rule set, and MPM matches that are not payments or direct
        // debits, keep their existing flag, so a non-blank value other than Y is left unchanged.
        return result;
    }
}
