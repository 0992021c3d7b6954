/*
 * Looks up the default settlement account that matches a message that is not on-us and hands it to
 * the calculator chosen for that message. Header fields of the message are mapped to criteria, and
 * the configuration manager returns the matching default settlement account. Its id is used to
 * read the settlement account, and SettlementAccountCalculator.getCalculator picks the component
 * that applies it. If any link is missing (on-us message, no match, no account, no calculator),
 * the filter stops with result 0 and leaves the message unchanged.
 */
package com.oblatro.meridian.runtime.filter.csm.fed;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.criteria.DefaultSettlementAccountCriteriaImpl;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.payment.AbstractPaymentManagerFilter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.SettlementAccountCalculator;
import com.oblatro.meridian.userapi.dataaccess.QBESettlementAccountBySettlementAccountId;
import com.oblatro.meridian.userapi.domainobjects.DefaultSettlementAccount;
import com.oblatro.meridian.userapi.domainobjects.SettlementAccount;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.OnUsUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each lookup of this bean its own instance; the configuration manager is
 * filled in by Spring through the autowired field.
 */
@Component
@Scope("prototype")
public class SettlementAccountUpdateFilter extends AbstractPaymentManagerFilter
{

    /** Configuration manager for retrieving the DefaultSettlementAccount configuration */
    @Autowired
    private ConfigurationManager defaultSettlementAccountConfigurationManager;

    @Override
    public FilterResult execute(final Message message, final FilterContext filterContext, final SessionContext sessionContext) throws TransactionalException
    {
        // The result code is 0 on every path, so callers cannot tell from it whether an account
        // was applied.
        FilterResult filterResult = new FilterResult();

        filterResult.setResult(0);
        filterResult.setMessage(message);

        // On-us messages skip the lookup and the calculator entirely.
        if (OnUsUtil.isOnUs(message))
            return filterResult;

        // Map the message to the DefaultSettlementAccountCriteriaImpl
        DefaultSettlementAccountCriteriaImpl criteria = mapMessageToCriteria(message);
        SettlementAccount settlementAccount = getAssociatedSettlementAccount(criteria);
        if (settlementAccount == null)
            return filterResult;
        // The calculator is chosen from the message itself and may be absent, in which case
        // nothing is applied.
        SettlementAccountCalculator calculator = SettlementAccountCalculator.getCalculator(message);

        if (calculator != null)
            calculator.perform(message, settlementAccount);
        return filterResult;
    }

    /** Returns the settlement account of the default settlement account matching the criteria. */
    private SettlementAccount getAssociatedSettlementAccount(DefaultSettlementAccountCriteriaImpl criteria)
    {

        // findByCriteria returns an object that is cast to DefaultSettlementAccount; no match
        // gives null, and the caller then stops.
        DefaultSettlementAccount dsa = (DefaultSettlementAccount) defaultSettlementAccountConfigurationManager.findByCriteria(criteria);
        if (dsa == null)
            return null;

        String settlementAccountId = dsa.getSettlementAccountId();
        QBESettlementAccountBySettlementAccountId qbe = new QBESettlementAccountBySettlementAccountId();
        qbe.setSettlementAccountId(settlementAccountId);
        // The settlement account is read by query by example on the id alone; the caller treats a
        // null read as no account.
        return SettlementAccount.read(qbe);
    }

    /**
     * Map the fields of the message to the criteria used for retrieving the default settlement account.
     */
    private DefaultSettlementAccountCriteriaImpl mapMessageToCriteria(Message message) throws MessageException
    {
        DefaultSettlementAccountCriteriaImpl criteria = new DefaultSettlementAccountCriteriaImpl();
        // Direction, currency, external message type, line of business and host id are fields the
        // Fed header code in this package writes, so these criteria are filled only when this
        // filter runs after that code.
        criteria.setDirection(message.getString(Fields.DIRECTION.getName()));
        criteria.setCurrency(message.getString(Fields.CURRENCYCODE.getName()));
        criteria.setMessageType(message.getString(Fields.EXTERNALMESSAGETYPE.getName()));
        criteria.setBusinessCategory(message.getString(Fields.LINEOFBUSINESS.getName()));
        criteria.setHostId(message.getString(Fields.HOSTID.getName()));
        criteria.setPaymentSubtype(message.getString(Fields.PAYMENTSUBTYPE.getName()));

        // The network string is passed through CSMNetwork.stringValueOfIgnoreCase before use. The
        // correspondent id comes from the destination address and is set only when one of the two
        // network checks holds; otherwise it stays unset on the criteria.
        String csm = CSMNetwork.stringValueOfIgnoreCase(message.getString(Fields.NETWORK.getName()));
        criteria.setNetwork(csm);
        if (CSMNetwork.SWIFT.equals(csm)
            || CSMNetwork.SLCBACS.equals(csm))
            criteria.setCorrespondentId(message.getString(Fields.DESTINATIONADDRESS.getName()));

        return criteria;
    }

}
