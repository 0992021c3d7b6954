/*
 * Static helpers that turn the fields of a mandate message into query-by-example searches for
 * stored mandates and stored mandate-acceptance exchanges, rebuild a stored acceptance XML into a
 * Message, and fill reason-for-status fields. getCurrentMandate relies on getMandates, which uses
 * getMandateId and toMinorUnit to build its criteria. getCurrentMandateAcceptance chains
 * getMandateAcceptance, which resolves the host group through getHostGroupId, and then
 * convertToMessage, getMessageObject and parseMessage. No state is held between calls; a mandate
 * adapter is fetched from the application context each time one is needed.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.mpm.framework.constant.impl.TransactionType;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateAcceptMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateInitiationMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.receptacle.ReceptacleException;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateExchange;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateRequestSearch;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateExchange;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.csm.ErrorCodeDefinitionHelper;

import java.math.BigDecimal;
import java.util.List;

/**
 * <b>Overview</b> <br>
 * Helper class to create and execute DataAccess objects to fetch the mandate and mandate accept details.
 */
public class MandateAcceptanceHelper {

    /**
     * Fetches the active mandate associated with this mandate message using data access objects.
     * 
     * @param mandateMessage
     *            Contains the mandate acceptance or rejection message
     * @param queue
     *            the mandate queue from which the current mandate is searched
     * @return Active version of the mandate
     * @throws DataTypeException
     * @throws MessageException
     */
    public static Mandate getCurrentMandate(final Message mandateMessage, String queue) throws DataTypeException, MessageException {

        // A null message yields null instead of running a search.
        if (mandateMessage == null) {
            return null;
        }

        // No match gives null; with several matches only the first element of the list returned by
        // Mandate.find is used.
        final List<Mandate> mandateList = getMandates(mandateMessage, queue);
        if (mandateList.isEmpty()) {
            return null;
        }

        return mandateList.get(0);
    }

    /**
     * Searches the mandates matching the given mandate message, restricted to the queue when one is given.
     *
     * @param mandateMessage
     *            the mandate message holding the search criteria
     * @param queue
     *            the mandate queue to search in, or blank for any queue
     * @return the matching mandates
     * @throws DataTypeException
     * @throws MessageException
     */
    public static List<Mandate> getMandates(final Message mandateMessage, final String queue) throws DataTypeException, MessageException {
        final QBEMandateRequestSearch qbe = new QBEMandateRequestSearch();
        // A blank queue adds no queue criterion, so mandates in any queue can match.
        if (!Text.isBlank(queue)) {
            qbe.setQueue(queue);
        }
        qbe.setDirectDebitScheme(mandateMessage.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName()));
        // The host group id is read as text, parsed as a double and truncated, so "12.0" becomes
        // 12; a null or non-numeric value makes Double.valueOf throw.
        qbe.setHostGroupId((long) Double.valueOf(mandateMessage.getString(MandateFields.HOST_GROUP_ID.getName())).longValue());
        qbe.setHostId(mandateMessage.getString(MandateFields.HOST_ID.getName()));

        final MandateMessageAdapter messageAdapter = AppContextManager.getBean(MandateMessageAdapterFactoryImpl.class).getMandateMessageAdapter(
                    (XmlMessage) mandateMessage);

        // Only acceptance messages add original-transaction criteria; any other adapter type is
        // searched by scheme, host group, host and mandate id alone.
        if (messageAdapter instanceof MandateAcceptMessageAdapter) {

            final MandateAcceptMessageAdapter mandateAcceptAdapter = (MandateAcceptMessageAdapter) messageAdapter;

            final String currency = mandateAcceptAdapter.getCollectionCurrency();
            // The amount is only added together with a currency, because converting it to minor
            // units needs the currency's fraction digits.
            if (!Text.isBlank(currency)) {
                qbe.setCurrency(currency);
                final BigDecimal collectionAmount = mandateAcceptAdapter.getOriginalCollectionAmount();
                // The stored collection amount is compared in minor units, for example 12.34 in a
                // currency with 2 fraction digits becomes 1234 here.
                qbe.setCollectionAmount(toMinorUnit(currency, collectionAmount).doubleValue());
            }

            if (!Text.isBlank(mandateAcceptAdapter.getOriginalDebtorAccountIBAN())) {
                qbe.setDebtorAccountId(mandateAcceptAdapter.getOriginalDebtorAccountIBAN());
            }
            if (!Text.isBlank(mandateAcceptAdapter.getOriginalCreditorAccountIBAN())) {
                qbe.setCreditorAccountId(mandateAcceptAdapter.getOriginalCreditorAccountIBAN());
            }
            if (!Text.isBlank(mandateAcceptAdapter.getOriginalDebtorBankIdentifier())) {
                qbe.setDebtorBankIdentifier(mandateAcceptAdapter.getOriginalDebtorBankIdentifier());
            }
            if (!Text.isBlank(mandateAcceptAdapter.getOriginalCreditorBankIdentifier())) {
                qbe.setCreditorBankIdentifier(mandateAcceptAdapter.getOriginalCreditorBankIdentifier());
            }
        }

        final String mandateId = getMandateId(mandateMessage);
        // A blank mandate id adds no id criterion, which widens the search to every mandate
        // matching the other fields.
        if (!Text.isBlank(mandateId)) {
            qbe.setMandateId(mandateId);
        }
        return (List) Mandate.find(qbe);
    }

    /**
     * Takes the mandate id field first; only when it is blank does it fall back to the original
     * mandate id of an acceptance message or the own mandate id of an initiation message. For any
     * other adapter type the blank value from the field is returned.
     */
    private static String getMandateId(final Message mandateRequest) throws DataTypeException, MessageException {
        if (mandateRequest == null) {
            return null;
        }

        String mandateId = mandateRequest.getString(MandateFields.MANDATE_ID.getName());

        if (Text.isBlank(mandateId)) {
            final MandateMessageAdapter messageAdapter = AppContextManager.getBean(MandateMessageAdapterFactoryImpl.class).getMandateMessageAdapter(
                        (XmlMessage) mandateRequest);

            if (messageAdapter instanceof MandateAcceptMessageAdapter) {
                final MandateAcceptMessageAdapter acceptMessageAdapter = (MandateAcceptMessageAdapter) messageAdapter;
                mandateId = acceptMessageAdapter.getOriginalMandateId();
            } else if (messageAdapter instanceof MandateInitiationMessageAdapter) {
                mandateId = messageAdapter.getMandateId();
            }
        }
        return mandateId;
    }

    /**
     * Null, zero and negative amounts are returned unchanged. A positive amount is multiplied by
     * 10 raised to the currency's default fraction digits, so 5.5 with 2 digits gives 550 and with
     * 0 digits stays 5.5.
     */
    private static BigDecimal toMinorUnit(final String currency, BigDecimal amount) {
        if (amount != null && amount.compareTo(BigDecimal.ZERO) > 0) {
            final CurrencyEx currencyEx = CurrencyEx.getInstance(currency);
            double fractionUnits = currencyEx.getDefaultFractionDigits();
            final BigDecimal lowerUnitAmount = amount.multiply(new BigDecimal(Math.pow(10, fractionUnits)));
            return lowerUnitAmount;
        }
        return amount;
    }

    /**
     * Fetches the current active mandate acceptance message by invoking DataAccess objects. The mandate
     * acceptance message is in an XML format in underlying table(data layer). This message is converted into a
     * {@link Message} object by invoking the parser.
     * 
     * @param mandateMessage
     *            Contains the mandate acceptance or rejection message
     * @return Active version of the mandate acceptance message
     * @throws DataTypeException
     * @throws MessageException
     * @throws ReceptacleException
     */
    public static Message getCurrentMandateAcceptance(final Message mandateMessage) throws DataTypeException, MessageException, ReceptacleException {
        // Null message gives null, matching getCurrentMandate.
        if (mandateMessage == null) {
            return null;
        }
        // Only the first exchange found is converted; an empty result returns null without
        // parsing.
        final List<MandateExchange> mandateExchangeList = getMandateAcceptance(mandateMessage);
        if (mandateExchangeList.isEmpty()) {
            return null;
        }

        return convertToMessage(mandateMessage, mandateExchangeList.get(0),
                    PainUtil.MeridianMandateType.ISO20022_MPMMandateAcceptance.getType());
    }

    private static Message convertToMessage(final Message mandateMessage, final MandateExchange mandateExchange, final String meridianMandateType)
            throws DataTypeException, MessageException, ReceptacleException {

        if (mandateExchange == null) {
            return null;
        }
        // The stored exchange holds the acceptance as XML text; it is parsed as StandardXML under
        // the incoming message's system name, with the node name taken from that message's queue
        // field.
        final String msgXml = mandateExchange.getDatafields();
        MessageTransformerProperties props = new MessageTransformerProperties();
        props.setMessageFormatName("StandardXML");
        props.setSystemName(mandateMessage.getSystemName());
        props.setNodeName(mandateMessage.getString(MandateFields.QUEUE.getName()));

        return getMessageObject(msgXml, props, meridianMandateType);
    }

    /**
     * Searches exchanges of the acceptance message type for this mandate; the scheme field is used
     * as the CSM name. Unlike getMandates, the mandate id is set even when it is blank.
     */
    private static List<MandateExchange> getMandateAcceptance(final Message mandateMessage) throws DataTypeException, MessageException {
        final QBEMandateExchange qbe = new QBEMandateExchange();
        qbe.setMandateId(getMandateId(mandateMessage));
        qbe.setMeridianMessageType(PainUtil.MeridianMandateType.ISO20022_MPMMandateAcceptance.getType());
        qbe.setCsmName(mandateMessage.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName()));
        qbe.setHostGroupId(getHostGroupId(mandateMessage.getString(MandateFields.HOST_ID.getName())));
        qbe.setHostId(mandateMessage.getString(MandateFields.HOST_ID.getName()));

        return (List) MandateExchange.find(qbe);
    }

    /**
     * Expects a host group to exist for the host id, since the result of the read is used
     * directly.
     */
    private static long getHostGroupId(final String hostId) {
        final QBEHostGroupByHostId qbe = new QBEHostGroupByHostId();
        qbe.setHostId(hostId);
        final HostGroup hostGroup = (HostGroup) HostGroup.read(qbe);
        return hostGroup.getHostGroupId();
    }

    /**
     * Blank XML gives null, and any failure while parsing is rethrown wrapped in a
     * ReceptacleException, so callers only need to handle that one type.
     */
    private static Message getMessageObject(String msgXml, MessageTransformerProperties props, String meridianMandateType) throws ReceptacleException {
        try {
            if (Text.isBlank(msgXml)) {
                return null;
            }
            return parseMessage(msgXml, meridianMandateType, props);
        } catch (Exception e) {
            throw new ReceptacleException(e);
        }
    }

    /**
     * Parses an input <em>existing</em> message and creates
     * the meridian message object.
     *
     * @param messageString the string representing the message to be parsed
     * @param fullMessageName the message name
     * @param props the message transformer properties
     * @return the resulting meridian message
     * @throws MessageException
     * @throws RepositoryCacheException
     * @throws CommunicationException
     * @throws FatalCommunicationException 
     */
    public static Message parseMessage(final String messageString,
        final String fullMessageName,
        final MessageTransformerProperties props)
        throws MessageException,
        RepositoryCacheException,
        CommunicationException,
        FatalCommunicationException {

        // A new transformer is created for every call, configured by the given properties, and
        // deserialises the text as the named message type.
        MessageTransformer messageTransformer = new MessageTransformerImpl(props);
        final Message meridianMessage = messageTransformer.deserialise(messageString, fullMessageName);

        return meridianMessage;
    }

    /**
     * Sets the reason for status as code prtry and narrative on the mandate response messages
     * 
     * @param reasonForStatus
     * @param mandateMessage
     * @param errorDescription
     * @throws DataTypeException
     * @throws MessageException
     */
    public static void setReasonForStatus(String reasonForStatus, final Message mandateMessage, String errorDescription) throws DataTypeException,
                MessageException {

        // The error details field always gets the code. The reason-for-status field and the
        // adapter's proprietary reason get the description when it is not blank, otherwise the
        // code, so code "AC01" with no description puts "AC01" in all three.
        mandateMessage.setField(MandateFields.ERROR_DETAILS.getName(), reasonForStatus);
        final MandateMessageAdapter adapter = AppContextManager.getBean(MandateMessageAdapterFactoryImpl.class).getMandateMessageAdapter(
                    (XmlMessage) mandateMessage);
        if (!Text.isBlank(errorDescription)) {
            mandateMessage.setField(MandateFields.REASON_FOR_STATUS.getName(), errorDescription);
            adapter.setReasonPrtry(errorDescription);
        } else {
            mandateMessage.setField(MandateFields.REASON_FOR_STATUS.getName(), reasonForStatus);
            adapter.setReasonPrtry(reasonForStatus);
        }
    }

    /**
     * Looks up the description of a reason code for the message's scheme, always under the MPM
     * debit transaction type. The message type comes from the request type's external message type
     * when a request type is present, otherwise from the stored external message type field.
     */
    public static String getReasonForStatusNarrative(final String reasonForStatus, final Message mandateMessage) throws DataTypeException, MessageException {
        final String network = mandateMessage.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName());

        String messageType;
        final String requestType = mandateMessage.getString(MandateFields.REQUEST_TYPE.getName());

        if (!Text.isBlank(requestType)) {
            RequestType mandateRequestType = RequestType.getForType(requestType);
            messageType = mandateRequestType.getExternalMessageType();
        } else {
            messageType = mandateMessage.getString(MandateFields.EXTERNAL_MESSAGE_TYPE.getName());
        }

        final String transactionType = TransactionType.ISO20022_MPMDebit.getType();

        final String narrative = ErrorCodeDefinitionHelper.getErrorCodeDescription(reasonForStatus, network, messageType, transactionType);

        return narrative;
    }
}
