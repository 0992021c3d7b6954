/*
 * Scans the message table for Payment_01 and MPMPayment messages on the BookedAndFundHeld queue
 * that are not in transit and whose booking action is not Booked and Fund Held, and decides for
 * each whether to transmit it. For every row it reads the stored message to get the creditor agent
 * BIC and looks up a matching payment release configuration. It then asks the network's window
 * checker whether the window is open for the value date in the host group's zone. Messages whose
 * window is not open are transmitted through MessageHelper, and rows with no matching
 * configuration are skipped.
 */
package com.oblatro.meridian.runtime.userPromptable.payment;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.PaymentReleaseConfigurationManager;
import com.oblatro.meridian.runtime.criteria.PaymentReleaseCriteriaImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.Payment01PacsMessageAdapter;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.helpers.MessageHelper;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.WindowChecker;
import com.oblatro.meridian.util.csm.WindowCheckerFactory;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

public class ReleaseHoldService extends GenericDelegate {

    private static Logger LOGGER = LoggerFactory
            .getLogger(ReleaseHoldService.class);

    /**
     * The four placeholders take, in order, two external message types, the queue name and a
     * booking action to exclude. Rows with a non-null INTRANSIT are left out.
     */
    private static final String SQL = "SELECT MESSAGEID, CUSTOMERID, MESSAGESEQUENCEID, QUEUE, MERIDIANMESSAGETYPE, EXTERNALMESSAGETYPE, CURRENCYCODE, DENYAUTOUPDATEDATETORELEASE, VALUEDATE, NETWORK, HOSTID FROM MESSAGES WHERE (EXTERNALMESSAGETYPE = ? OR EXTERNALMESSAGETYPE = ?) AND QUEUE = ? AND INTRANSIT IS NULL AND BOOKINGACTION <> ?";
    /**
     * Created again from the repository data source at the start of every doPrompt call.
     */
    private JdbcTemplate jt;


    /**
     * doPrompt reads each row by these camel-case keys after renameList has run on the results.
     */
    protected static CamelCaser messageCamelCaser = new CamelCaser(
            "messageId, customerId, valueDate, queue, messageSequenceId, "
                    + "meridianMessageType, externalMessageType, hostId, customerId, network, currencyCode");

    protected MessageTransformer genericMessageTransformer;

    /**
     * Handles every selected row in one pass. Failing to get the data source, or to transmit any
     * message, ends the pass at once with 106 and leaves the later rows untouched. A failure in
     * the value-date or window check is rethrown as RuntimeException rather than returned as a
     * code.
     */
    public int doPrompt(String objName, String threadID)
            throws RemoteException {

        try {
            DataSource dataSource = RepositoryCache.getInstance()
                    .getDataSource();
            jt = new JdbcTemplate(dataSource);
        } catch (RepositoryCacheException e1) {
            LOGGER.error("Could not obtain dataSource ", e1);
            // 106 is returned on failures, and 101 when the loop ends.
            return 106;
        }

        MessageHelper helper = new MessageHelper();
        List<Object> results = (List) jt.queryForList(SQL, "Payment_01",
                "MPMPayment", "BookedAndFundHeld", "Booked and Fund Held");

        messageCamelCaser.renameList(results);

        Iterator<Object> messageIterator = results.iterator();

        while (messageIterator.hasNext()) {

            Map<String, Object> resultMap = (Map) messageIterator.next();

            // The id, sequence and customer columns are read through toString and then parsed, so
            // a null value throws NullPointerException. valueDate is cast to String, so that
            // column must come back as text.
            int messageId = Integer.parseInt(resultMap.get("messageId")
                    .toString());
            int sequence = Integer.parseInt(resultMap.get(
                    "messageSequenceId").toString());
            String msgValueDate = (String) resultMap.get("valueDate");

            String queue = (String) resultMap.get("queue");

            // Node key form is id|sequence; for example, message 42 with sequence 3 gives 42|3.
            String key = messageId + "|" + sequence;

            // Returns an empty string when the message cannot be read or is not one of the two
            // handled pacs types. That empty value is still used as the destination address.
            String creditorAgent = getCreditorAgent(queue, key);

            String externalMessageType = (String) resultMap
                    .get("externalMessageType");

            PaymentReleaseCriteriaImpl criteria = new PaymentReleaseCriteriaImpl();
            criteria.setCurrency(resultMap.get("currencyCode")
                    .toString());
            criteria.setCustomerId(Long.parseLong(resultMap.get(
                    "customerId").toString()));
            // The first lookup uses the MPM cancellation type. The payment's own external type
            // goes into the transaction type, and direction is fixed to O.
            criteria.setExternalMessageType(PacsUtil.MeridianExternalMessageName.MPMCANCELLATION
                    .getType());
            criteria.setHostId(resultMap.get("hostId").toString());
            criteria.setNetwork(resultMap.get("network").toString());
            criteria.setDestinationAddress(creditorAgent);
            criteria.setTransactionType(externalMessageType);
            criteria.setDirection("O");

            ConfigurationManager paymentReleaseConfigurationManager = (ConfigurationManager) AppContextManager
                    .getBean(PaymentReleaseConfigurationManager.class);

            PaymentRelease paymentRelease = (PaymentRelease) paymentReleaseConfigurationManager
                    .findByCriteria(criteria);

            // With no match under the MPM cancellation type, the lookup is retried with
            // CANCELLATION_01. If that also finds nothing, the message stays on the queue and the
            // loop moves on.
            if (paymentRelease == null) {
                criteria.setExternalMessageType(PacsUtil.MeridianExternalMessageName.CANCELLATION_01
                        .getType());

                paymentRelease = (PaymentRelease) paymentReleaseConfigurationManager
                        .findByCriteria(criteria);

                if (paymentRelease == null) {
                    continue;
                }
            }
            // The zone comes from the release's host group, and the value date is placed in that
            // zone before the window check.
            String timeZone = TimeZoneUtil.getTimeZone(paymentRelease
                    .getHostGroup());
            boolean windowOpen = false;
            try {

                Calendar valueDateCalendar = TimeZoneUtil
                        .getValueDateInTargetTimeZone(msgValueDate, timeZone);
                // The checker is chosen by the row's network, read back from criteria, which holds
                // the same value.
                WindowChecker windowChecker = WindowCheckerFactory
                        .getInstance(criteria.getNetwork());
                LOGGER.debug("ReleaseHoldService.prompt() :  valueDateCalendar.getTime() = "
                        + valueDateCalendar.getTime());
                LOGGER.debug("ReleaseHoldService.prompt() :  timeZone = "
                        + timeZone);
                windowOpen = windowChecker.isWindowOpen(paymentRelease,
                        valueDateCalendar.getTime());

            } catch (Exception e) {
                LOGGER.error("Exception occured while trying to parse the value Date in the target timezone"
                        + msgValueDate + " target timezone " + timeZone, e);
                throw new RuntimeException(e);
            }

            // Only a window that is not open leads to transmission; while the window is open the
            // message is left where it is.
            if (!windowOpen) {
                try {

                    // transmitMessage Call
                    helper.transmitMessage(queue, key);

                } catch (Exception e) {
                    LOGGER.error(this.getClass().getName()
                            + ".prompt: caught Exception while trying to transmit message "
                            + key + ".  Details follow.", e);
                    return 106;
                }
            }

        }

        return 101;
    }

    /**
     * Waits one second, then returns 100. An interrupt during the wait is ignored and the same
     * code is returned.
     */
    public int doRecover(String objName) throws RemoteException {

        int rc = 100;
        LOGGER.debug("Payment Service.recover()");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        LOGGER.debug("Payment Service, returning PROMPT");
        return rc;
    }

    /**
     * Always answers OK without using either argument.
     */
    public String doManualPrompt(String serviceName, String messageId) {
        return "OK";
    }

    /**
     * The value held in debtorAgent comes from getCreditorAgentBIC in both branches. Any exception
     * while getting the node, browsing the message or building its adapter is logged, and the
     * empty default is returned.
     */
    public String getCreditorAgent(String nodeName, String key) {

        String debtorAgent = "";

        try {

            TXNode txNode = LookupUtil.getInstance().getTXNode();

            Message message = txNode.browseMessage(nodeName, key);

            PacsDocumentAdapter pacsDocumentAdapter = PacsMessageAdapterFactory
                    .getPacsMessageAdapter((XmlMessage) message);
            PacsUtil.PacsType pacsType = pacsDocumentAdapter.getPacsType();

            // The adapter is cast to the class that matches its reported pacs type. Any other type
            // leaves the empty default.
            if (pacsType == PacsUtil.PacsType.PACS_008_001_01) {

                Payment01PacsMessageAdapter payment01PacsMessageAdapter = (Payment01PacsMessageAdapter) pacsDocumentAdapter;
                debtorAgent = payment01PacsMessageAdapter
                        .getCreditorAgentBIC();
            } else if (pacsType == PacsUtil.PacsType.PACS_008_001_01MPM) {

                MPMPaymentPacsMessageAdapter mpmPaymentPacsMessageAdapter = (MPMPaymentPacsMessageAdapter) pacsDocumentAdapter;
                debtorAgent = mpmPaymentPacsMessageAdapter
                        .getCreditorAgentBIC();

            }

        } catch (Exception e) {
            LOGGER.error("Could not get creditor agent", e);
        }
        return debtorAgent;

    }

}
