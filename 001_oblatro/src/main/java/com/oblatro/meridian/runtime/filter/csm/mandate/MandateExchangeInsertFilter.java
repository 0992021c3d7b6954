/*
 * Records an incoming mandate message once as a MandateExchange row and stores the row's id back
 * on the message. execute returns at once when the exchange-id user field is already set.
 * Otherwise it copies the mandate id, message types, queue, host, host group, mandate type, scheme
 * and currency onto the message, serialises it as StandardXML and persists the row. The row's
 * status comes from getExchangeStatus, which branches on the message type. For amendments,
 * cancellations and acceptances that status depends on the newest matching Mandate found by
 * getAssociatedMandate, which reads the fields execute has just set, so those setField calls must
 * run before getExchangeStatus.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.ExchangeStatus;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateAcceptMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateAmendmentMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateCancellationMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.mandate.MandateAlertType;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateSearch;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateExchange;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.MandateUserDefinedFields;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes the container create a new instance on each lookup; the class keeps no
 * instance fields, only the static logger and constant.
 */
@Component
@Scope("prototype")
public class MandateExchangeInsertFilter extends Filter {

    /**
     * Metadata key whose value is passed to the transformer as the schema name when the message is
     * serialised.
     */
    protected static final String XML_SCHEMA_NAME = "XMLSchemaName";
    private static final Logger logger = Logger.getLogger(MandateExchangeInsertFilter.class);

    @Override
    public FilterResult execute(Message message, FilterContext filterContext, SessionContext sessionContext) throws TransactionalException {
        // Result code 0 is returned on both return paths, so the message continues either way;
        // only thrown exceptions stop it.
        FilterResult result = new FilterResult(message);
        result.setResult(0);

        MandateMessageAdapterFactoryImpl mandateMessageAdapterFactory = AppContextManager.getBean(MandateMessageAdapterFactoryImpl.class);
        MandateMessageAdapter mandateMessageAdapter = mandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage) message);
        String meridianMessageName = message.getMessageName();

        // A non-null exchange id means a row was already added for this message, so skipping here
        // keeps one row per message.
        if(mandateMessageAdapter.getUserDefinedFields(MandateUserDefinedFields.MANDATE_EXCHANGE_ID.getName()) != null){
            return result;
        }

        String nodeName = filterContext.getNodeName();
        String schemaName = message.getMetaData(XML_SCHEMA_NAME);
        String hostId = mandateMessageAdapter.getUserDefinedFields(MandateUserDefinedFields.HOSTID.getName());
        QBEHostGroupByHostId qbeHostGroupByHostId = new QBEHostGroupByHostId();
        qbeHostGroupByHostId.setHostId(hostId);
        // The host group is found by host id, and its id is written to both the message and the
        // exchange row.
        HostGroup objHostGroup = (HostGroup) HostGroup.read(qbeHostGroupByHostId);
        String mandateType = mandateMessageAdapter.getUserDefinedFields(MandateUserDefinedFields.MANDATE_TYPE.getName());
        String csmName = mandateMessageAdapter.getUserDefinedFields(MandateUserDefinedFields.NETWORK.getName());
        // The original mandate id is used only when the adapter's own mandate id is blank.
        String mandateId = !Text.isBlank(mandateMessageAdapter.getMandateId()) ? mandateMessageAdapter.getMandateId() : mandateMessageAdapter.getOrgnlMndtId();

        // These fields are read back later by getAssociatedMandate and getMandateId. They also end
        // up in the serialised text stored as the row's datafields.
        message.setField(MandateFields.MANDATE_ID.getName(), mandateId);
        message.setField(MandateFields.MERIDIAN_MESSAGE_TYPE.getName(), meridianMessageName);
        message.setField(MandateFields.EXTERNAL_MESSAGE_TYPE.getName(), PainUtil.getExternalMsgTypeFromMeridianType(meridianMessageName));
        message.setField(MandateFields.QUEUE.getName(), nodeName);
        message.setField(MandateFields.HOST_ID.getName(), hostId);
        message.setField(MandateFields.HOST_GROUP_ID.getName(), objHostGroup.getHostGroupId());
        message.setField(MandateFields.MANDATE_TYPE.getName(), mandateType);
        message.setField(MandateFields.DIRECT_DEBIT_SCHEME.getName(), csmName);
        message.setField(MandateFields.CURRENCY.getName(),mandateMessageAdapter.getCollectionCurrency());

        // The transformer bean is configured for this message name, node, project, namespace,
        // system and schema before serialising.
        MessageTransformerProperties messageTransformerProperties = AppContextManager.getBean(MessageTransformerProperties.class);
        messageTransformerProperties.setMessageName(meridianMessageName);
        messageTransformerProperties.setMessageFormatName("StandardXML");
        messageTransformerProperties.setNamespace(filterContext.getNameSpaceMapperForCurrentProject().getMyCallingNamespace());
        messageTransformerProperties.setNodeName(nodeName);
        messageTransformerProperties.setProjectName(filterContext.getNameSpaceMapperForCurrentProject().getMyCallingProject());
        messageTransformerProperties.setSystemName(message.getSystemName());
        messageTransformerProperties.setSchemaName(schemaName);

        MessageTransformer messageTransformer = new MessageTransformerImpl(messageTransformerProperties);
        // Serialised after the setField calls above, so the stored datafields include the mandate
        // id, types, queue, host and currency fields.
        String messageText = messageTransformer.serialise(message);
        MandateExchange mandateExchange = new MandateExchange();
        mandateExchange.setCsmName(csmName);
        mandateExchange.setHostId(hostId);
        mandateExchange.setDatafields(messageText);
        mandateExchange.setMeridianMessageType(meridianMessageName);
        mandateExchange.setHostGroupId(objHostGroup.getHostGroupId());
        // May be null for a message type that getExchangeStatus does not handle, or for an
        // acceptance with no matching mandate.
        mandateExchange.setExchangeStatus(getExchangeStatus(message));

        // An acceptance is stored under the original mandate id from its accept adapter rather
        // than the id resolved above.
        if(meridianMessageName.equals(PainUtil.MeridianMandateType.ISO20022_MPMMandateAcceptance.getType())){
            mandateExchange.setMandateId(((MandateAcceptMessageAdapter)mandateMessageAdapter).getOriginalMandateId());
        }else{
            mandateExchange.setMandateId(mandateId);
        }


        logger.debug("adding " + meridianMessageName + " to mandateExchange table with MandateExchange = " + mandateExchange.toString());
        // add returns the row id, which is then written to the user-defined field so the
        // early-return check above and MandateToMandateExchangeLinkFilter can find this row.
        long mandateExchangeId = mandateExchange.add();
        mandateMessageAdapter.setUserDefinedFields(MandateUserDefinedFields.MANDATE_EXCHANGE_ID.getName(), Long.toString(mandateExchangeId));
        return result;
    }

    /**
     * Initiations start in progress, amendments and cancellations depend on the original mandate's
     * queue, and acceptances depend on whether a mandate matches; any other type yields null.
     */
    private String getExchangeStatus(Message message) throws MessageException {
        String messageName = message.getMessageName();
        PainUtil.MeridianMandateType meridianMandateType = PainUtil.MeridianMandateType.getMerdianMandateType(messageName);
        switch(meridianMandateType){
            case ISO20022_MPMMandateInitiation:
                return ExchangeStatus.INPROGRESS.getName();
            case ISO20022_MPMMandateAmendment:
            case ISO20022_MPMMandateCancellation:
                return determineExchangeStatusForAmendCanc(message);
            case ISO20022_MPMMandateAcceptance:
                return determineExchangeStatusForAccept(message);
            default:
                return null;
        }
    }

    /**
     * With no mandate found, a message whose error details carry an unpaired-mandate or
     * missing-request-type alert still counts as in progress; otherwise it is unprocessed.
     */
    private String determineExchangeStatusForAmendCanc(Message message) throws MessageException {
        // get the associated Mandate
        Mandate associatedMandate = getAssociatedMandate(message);

        if (associatedMandate == null) {
            // check for any error details in the message
            String errorDetails = message.getString(MandateFields.ERROR_DETAILS.getName());
            if (!Text.isBlank(errorDetails) && hasMandateError(errorDetails)) {
                return ExchangeStatus.INPROGRESS.getName();
            }
            return ExchangeStatus.UNPROCESSED.getName();
        }
        String queue = associatedMandate.getQueue();
        // Only these three queues give in progress; for example a mandate in MandateLive gives
        // INPROGRESS, while one in MandateReturned gives UNPROCESSED.
        if (queue.equals(MandateFlowNodes.MANDATEPENDING.getNodeName())
                || queue.equals(MandateFlowNodes.MANDATELIVE.getNodeName())
                || queue.equals(MandateFlowNodes.MANDATEFORBATCHING.getNodeName())) {

            return ExchangeStatus.INPROGRESS.getName();
        } else {
            return ExchangeStatus.UNPROCESSED.getName();
        }
    }

    /**
     * Splits on commas and compares each token, case-insensitively and without trimming, against
     * the toString of the two alert types; the first match returns true. For "A,B" the tokens are
     * "A" and "B"; a space after a comma stays part of the next token.
     */
    private boolean hasMandateError(String errorDetails) {
        boolean hasMandateError = false;
        String[] errorCodeArray = errorDetails.split(",");

        if (errorCodeArray != null && errorCodeArray.length > 0) {
            int noOfErrors = errorCodeArray.length;
            for (int i = 0; i < noOfErrors; i++) {
                if (errorCodeArray[i].equalsIgnoreCase(MandateAlertType.UnpairedMandate.toString())
                        || errorCodeArray[i].equalsIgnoreCase(MandateAlertType.MissingRequestType.toString())) {
                    return true;
                }
            }
        }
        return hasMandateError;
    }

    /**
     * An acceptance counts as processed once any mandate matches it; with none the status stays
     * null.
     */
    private String determineExchangeStatusForAccept(Message message) throws MessageException {
        // get the associated Mandate
        Mandate associatedMandate = getAssociatedMandate(message);

        if (associatedMandate == null) {
            return null;
        }
        return ExchangeStatus.PROCESSED.getName();
    }

    /**
     * Returns the greatest matching mandate by Mandate's natural ordering, or null when none
     * match. Acceptances use MandateAcceptanceHelper; amendments and cancellations search
     * initiation records by mandate id, scheme, currency, host group and host.
     */
    private Mandate getAssociatedMandate(Message message) throws MessageException {
        List<Mandate> mandateList = null;

        MandateMessageAdapterFactoryImpl mandateMessageAdapterFactory = AppContextManager.getBean(MandateMessageAdapterFactoryImpl.class);
        MandateMessageAdapter messageAdapter = mandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage) message);
        if (messageAdapter instanceof MandateAcceptMessageAdapter) {
            mandateList = MandateAcceptanceHelper.getMandates(message, null);
        } else {
            QBEMandateSearch qbeCriteria = new QBEMandateSearch();
            qbeCriteria.setMandateId(getMandateId(message));
            qbeCriteria.setDirectDebitScheme(message.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName()));
            qbeCriteria.setCurrency(message.getString(MandateFields.CURRENCY.getName()));
            // The host group id is read back as a string and parsed through Double, so both "12"
            // and "12.0" give 12.
            qbeCriteria.setHostGroupId(Double.valueOf(message.getString(MandateFields.HOST_GROUP_ID.getName())).longValue());
            qbeCriteria.setHostId(message.getString(MandateFields.HOST_ID.getName()));
            qbeCriteria.setRequestType(RequestType.MANDATE_INITIATION.getType());

            // Cancellations narrow the search further with whichever account IBANs are present and
            // with the collection amount in minor units.
            if (messageAdapter instanceof MandateCancellationMessageAdapter){
                String creditorId = messageAdapter.getCreditorAccountIBAN();
                String debtorId = messageAdapter.getDebtorAccountIBAN();
                if (!Text.isBlank(creditorId)) {
                    qbeCriteria.setCdtrAcctId(creditorId);
                }
                if (!Text.isBlank(debtorId)) {
                    qbeCriteria.setDbtrAcctId(debtorId);
                }
                // getCollectionAmount is called twice, each time converting the same adapter
                // values.
                if (getCollectionAmount(messageAdapter) !=null) {
                    qbeCriteria.setCollectionAmount(getCollectionAmount(messageAdapter).doubleValue());
                }
            }
            mandateList = (List<Mandate>) Mandate.find(qbeCriteria);
        }
        if (mandateList != null && mandateList.size() > 0) {
            // Sorting ascending and then reversing puts the greatest mandate first, which is the
            // one returned.
            Collections.sort(mandateList);
            Collections.reverse(mandateList);

            return mandateList.get(0);

        } else
            return null;
    }

    /**
     * Prefers the MANDATE_ID field that execute set; only when that is blank does it ask the
     * adapter, using the original mandate id for amendments and the mandate id for cancellations,
     * and leaving it blank for other adapters.
     */
    private String getMandateId(Message message) throws DataTypeException, MessageException {
        if (message == null) {
            return null;
        }
        String mandateId = message.getString(MandateFields.MANDATE_ID.getName());

        if (Text.isBlank(mandateId)) {
            MandateMessageAdapterFactoryImpl mandateMessageAdapterFactory = AppContextManager.getBean(MandateMessageAdapterFactoryImpl.class);
            MandateMessageAdapter messageAdapter = mandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage) message);
            if (messageAdapter instanceof MandateAmendmentMessageAdapter) {
                MandateAmendmentMessageAdapter amendMessageAdapter = (MandateAmendmentMessageAdapter) messageAdapter;
                mandateId = amendMessageAdapter.getOriginalMandateId();
            } else if (messageAdapter instanceof MandateCancellationMessageAdapter) {
                mandateId = ((MandateCancellationMessageAdapter) messageAdapter).getMandateId();
            }
        }
        return mandateId;
    }

    /**
     * Feeds the adapter's collection currency and amount into toMinorUnit for the cancellation
     * search.
     */
    private BigDecimal getCollectionAmount(MandateMessageAdapter messageAdapter) {
        String currency = messageAdapter.getCollectionCurrency();
        BigDecimal amount = messageAdapter.getCollectionAmount();
        return toMinorUnit(currency, amount);
    }

    /**
     * Scales the amount by ten to the power of the currency's default fraction digits when both
     * values are present and the amount is positive. For example 12.34 in a currency with 2 digits
     * becomes 1234.00, and with 0 digits it stays 12.34. Null, zero or negative amounts are
     * returned unchanged.
     */
    private BigDecimal toMinorUnit(String currency, BigDecimal amount) {
        if (currency != null && amount != null && amount.compareTo(BigDecimal.ZERO) > 0) {
            CurrencyEx currencyEx = CurrencyEx.getInstance(currency);
            double fractionUnits = currencyEx.getDefaultFractionDigits();
            BigDecimal lowerUnitAmount = amount.multiply(new BigDecimal(Math.pow(10, fractionUnits)));
            return lowerUnitAmount;
        }
        return amount;
    }
}
