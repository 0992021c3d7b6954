/*
 * Finds the default settlement account for a message through a configuration manager. execute
 * builds criteria from eight message fields only when none are held yet, fetches the
 * DefaultSettlementAccountConfigurationManager bean only when no manager is held yet, then casts
 * the manager's findByCriteria result. Both collaborators can be injected through the setters
 * beforehand. Because the criteria are kept in a field, later calls on the same instance reuse the
 * criteria from the first message, and injected criteria mean the message's fields are not read at
 * all.
 */
package com.oblatro.meridian.runtime.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.DefaultSettlementAccountConfigurationManager;
import com.oblatro.meridian.runtime.criteria.DefaultSettlementAccountCriteriaImpl;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.DefaultSettlementAccount;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Objects;

import org.apache.log4j.Logger;

public class DefaultSettlementAccountServiceImpl implements DefaultSettlementAccountService {
    private static final Logger logger = Logger.getLogger(DefaultSettlementAccountServiceImpl.class);

    /**
     * Typed as the general ConfigurationManager, so execute must cast the findByCriteria result.
     */
    private ConfigurationManager defaultSettlementConfigurationManager;
    private DefaultSettlementAccountCriteriaImpl defaultSettlementAccountCriteriaImpl;

    @Override
    public DefaultSettlementAccount execute(final Message message) throws CommonTransactionalException {

        // Criteria are mapped only when absent, so whichever criteria are set first, injected or
        // mapped, serve every later call.
        if (Objects.isNull(defaultSettlementAccountCriteriaImpl)) {
            mapMessageToCriteria(message);
        }
        if (Objects.isNull(defaultSettlementConfigurationManager)) {
            defaultSettlementConfigurationManager = AppContextManager.getBean(DefaultSettlementAccountConfigurationManager.class);
        }

        // A result of any other type from the manager fails here with a ClassCastException; a null
        // result is returned as null.
        return (DefaultSettlementAccount) defaultSettlementConfigurationManager.findByCriteria(defaultSettlementAccountCriteriaImpl);
    }

    /**
     * All eight fields are read before the criteria object is created, so a failed read leaves the
     * field null and the next execute call maps again; DataTypeException and MessageException are
     * logged and wrapped in CommonTransactionalException.
     */
    private void mapMessageToCriteria(final Message message) throws CommonTransactionalException {
        try {
            final String direction = message.getString(Fields.DIRECTION.getName());
            final String currency = message.getString(Fields.CURRENCYCODE.getName());
            final String network = message.getString(Fields.NETWORK.getName());
            final String messageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
            // The correspondent id comes from the destination address field and the business
            // category from the line-of-business field, not from fields of the same name.
            final String correspondentId = message.getString(Fields.DESTINATIONADDRESS.getName());
            final String businessCategory = message.getString(Fields.LINEOFBUSINESS.getName());
            final String hostId = message.getString(Fields.HOSTID.getName());
            final String paymentSubtype = message.getString(Fields.PAYMENTSUBTYPE.getName());

            defaultSettlementAccountCriteriaImpl = new DefaultSettlementAccountCriteriaImpl();
            defaultSettlementAccountCriteriaImpl.setDirection(direction);
            defaultSettlementAccountCriteriaImpl.setCurrency(currency);
            defaultSettlementAccountCriteriaImpl.setNetwork(network);
            defaultSettlementAccountCriteriaImpl.setMessageType(messageType);
            defaultSettlementAccountCriteriaImpl.setCorrespondentId(correspondentId);
            defaultSettlementAccountCriteriaImpl.setBusinessCategory(businessCategory);
            defaultSettlementAccountCriteriaImpl.setHostId(hostId);
            defaultSettlementAccountCriteriaImpl.setPaymentSubtype(paymentSubtype);
        } catch (final DataTypeException dte) {
            logger.error("Caught data exception in mapMessageToCriteria: " + dte.getMessage());
            throw new CommonTransactionalException(dte);
        } catch (final MessageException me) {
            logger.error("Caught message exception in mapMessageToCriteria: " + me.getMessage());
            throw new CommonTransactionalException(me);
        }
    }

    /**
     * Injecting a manager skips the application-context lookup in execute.
     */
    public void setDefaultSettlementAccountConfigurationManager(final ConfigurationManager manager) {
        this.defaultSettlementConfigurationManager = manager;
    }

    /**
     * Injecting criteria makes execute ignore the content of any message it receives.
     */
    public void setDefaultSettlementAccountCriteria(final DefaultSettlementAccountCriteriaImpl dsaCriteria) {
        this.defaultSettlementAccountCriteriaImpl = dsaCriteria;
    }
}
