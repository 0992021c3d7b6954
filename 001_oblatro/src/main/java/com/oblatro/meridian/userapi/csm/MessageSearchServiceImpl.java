/*
 * Turns a MessageSearchCriteria into a query-by-example object (QBEMessageSearchService) and
 * passes it to a MessageDA bean taken from AppContextManager, returning what the data layer gives
 * back as a MessageSearchResult. Both find and read go through populateQBEMessageSearch, which
 * copies a criteria field only when its type-specific check accepts it. Those checks share two
 * pieces of instance state: paramCount, increased once per accepted field, and the errors list,
 * which collects messages for values that are present but the wrong length. find starts each call
 * with a fresh error list and stops before querying if any message was recorded. SQL and parse
 * failures are turned into a result marked invalid, with the exception text as the reason.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEMessageSearchService;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The implementation behind the Message Search method.
 */
public class MessageSearchServiceImpl implements MessageSearch {
    /**
     * Used only to warn when a null criteria object arrives.
     */
    private static final Logger logger = Logger.getLogger(MessageSearchServiceImpl.class);

    /**
     * Increased by one by each validator every time it accepts a field; a short, so it counts
     * upward across all calls on this instance.
     */
    private short paramCount = 0;
    /**
     * Holds messages only from validCurrencyCode and validChar, for values that are non-empty but
     * the wrong length; find replaces it with a new list at the start of each call.
     */
    private List<String> errors = new LinkedList<String>();

    /**
     * A null or empty code returns false with no error, so the field is just left off the query.
     * Only the length is checked: "EUR" (3) is accepted, while "EURO" (4) records "Invalid
     * Currency Code: EURO" and returns false.
     */
    private boolean validCurrencyCode(String param) {
        if ((param != null) && (param.length() > 0)) {
            if (param.length() == 3) {
                paramCount++;
                return true;
            } else {
                errors.add("Invalid Currency Code: " + param);
                return false;
            }
        }
        return false;
    }

    /**
     * Same pattern as the currency check but requires exactly one character; "P" passes, while
     * "PD" records "Invalid Character parameter: PD".
     */
    private boolean validChar(String param) {
        if ((param != null) && (param.length() > 0)) {
            if (param.length() == 1) {
                paramCount++;
                return true;
            } else {
                errors.add("Invalid Character parameter: " + param);
                return false;
            }
        }
        return false;
    }

    /**
     * Any non-null, non-empty string is accepted; this check never records an error, so a missing
     * value only means the field is not searched on.
     */
    private boolean valid(String param) {
        if ((param != null) && (param.length() > 0)) {
            paramCount++;
            return true;
        }
        return false;
    }

    /**
     * Only strictly positive ids count as supplied; 0 and negative values are skipped without an
     * error.
     */
    private boolean valid(long param) {
        if (param > 0) {
            paramCount++;
            return true;
        }
        return false;
    }

    private boolean valid(Date param) {
        if (param != null) {
            paramCount++;
            return true;
        }
        return false;
    }

    /**
     * Compares through doubleValue, so 0.01 passes while 0, 0.00 and negative amounts are treated
     * as not supplied.
     */
    private boolean valid(BigDecimal param) {
        if ((param != null) && (param.doubleValue() > 0)) {
            paramCount++;
            return true;
        }
        return false;
    }

    /**
     * Fields that fail their check are never set, so they keep whatever default the new QBE object
     * has. Currency code, message status and validation status are the only fields whose bad
     * values add to errors.
     */
    private void populateQBEMessageSearch(MessageSearchCriteria criteria,
            QBEMessageSearchService qbeMessageSearch) {
        if (valid(criteria.getUsername())) {
            qbeMessageSearch.setUsername(criteria.getUsername());
        }
        if (valid(criteria.getAmount())) {
            qbeMessageSearch.setAmount(criteria.getAmount());
        }
        if (valid(criteria.getAuthoriserId())) {
            qbeMessageSearch.setAuthoriserId(criteria.getAuthoriserId());
        }
        if (valid(criteria.getBatchFileId())) {
            qbeMessageSearch.setBatchFileId(criteria.getBatchFileId());
        }
        if (valid(criteria.getBatchMessageStatus())) {
            qbeMessageSearch.setBatchMessageStatus(criteria.getBatchMessageStatus());
        }
        if (valid(criteria.getBatchMsgId())) {
            qbeMessageSearch.setBatchMsgId(criteria.getBatchMsgId());
        }
        if (valid(criteria.getBookingAction())) {
            qbeMessageSearch.setBookingAction(criteria.getBookingAction());
        }
        if (valid(criteria.getBookingIndicator())) {
            qbeMessageSearch.setBookingIndicator(criteria.getBookingIndicator());
        }
        if (valid(criteria.getBusinessEntity())) {
            qbeMessageSearch.setBusinessEntity(criteria.getBusinessEntity());
        }
        if (valid(criteria.getCancellationTransactionId())) {
            qbeMessageSearch.setCancellationTransactionId(criteria.getCancellationTransactionId());
        }
        if (valid(criteria.getCanonicalPaymentId())) {
            qbeMessageSearch.setCanonicalPaymentId(criteria.getCanonicalPaymentId());
        }

        // A wrong-length code adds an error here, and that alone makes find return an invalid
        // result without querying.
        if (validCurrencyCode(criteria.getCurrencyCode())) {
            qbeMessageSearch.setCurrencyCode(criteria.getCurrencyCode());
        }
        if (valid(criteria.getDateToRelease())) {
            qbeMessageSearch.setDateToRelease(criteria.getDateToRelease());
        }
        if (valid(criteria.getDestinationAddress())) {
            qbeMessageSearch.setDestinationAddress(criteria.getDestinationAddress());
        }
        if (valid(criteria.getDirection())) {
            qbeMessageSearch.setDirection(criteria.getDirection());
        }
        if (valid(criteria.getExternalMessagetype())) {
            qbeMessageSearch.setExternalMessagetype(criteria.getExternalMessagetype());
        }
        if (valid(criteria.getFeedbackTransactionId())) {
            qbeMessageSearch.setFeedbackTransactionId(criteria.getFeedbackTransactionId());
        }
        if (valid(criteria.getHostId())) {
            qbeMessageSearch.setHostId(criteria.getHostId());
        }
        if (valid(criteria.getHostReference())) {
            qbeMessageSearch.setHostReference(criteria.getHostReference());
        }
        if (valid(criteria.getInTransit())) {
            qbeMessageSearch.setInTransit(criteria.getInTransit());
        }
        if (valid(criteria.getMandateId())) {
            qbeMessageSearch.setMandateId(criteria.getMandateId());
        }
        if (valid(criteria.getMandateRefId())) {
            qbeMessageSearch.setMandateRefId(criteria.getMandateRefId());
        }
        if (valid(criteria.getMeridianMessageType())) {
            qbeMessageSearch.setMeridianMessageType(criteria.getMeridianMessageType());
        }
        if (valid(criteria.getMessageId())) {
            qbeMessageSearch.setMessageId(criteria.getMessageId());
        }
        if (valid(criteria.getMessageSequenceId())) {
            qbeMessageSearch.setMessageSequenceId(criteria.getMessageSequenceId());
        }
        // Message status has to be exactly one character; any other non-empty length is reported
        // as an error.
        if (validChar(criteria.getMessageStatus())) {
            qbeMessageSearch.setMessageStatus(criteria.getMessageStatus());
        }
        if (valid(criteria.getNetwork())) {
            qbeMessageSearch.setNetwork(criteria.getNetwork());
        }
        if (valid(criteria.getNetworkExchangeTime())) {
            qbeMessageSearch.setNetworkExchangeTime(criteria.getNetworkExchangeTime());
        }
        if (valid(criteria.getNostroAccount())) {
            qbeMessageSearch.setNostroAccount(criteria.getNostroAccount());
        }
        if (valid(criteria.getOriginalBatchMsgId())) {
            qbeMessageSearch.setOriginalBatchMsgId(criteria.getOriginalBatchMsgId());
        }
        if (valid(criteria.getOriginalPaymentId())) {
            qbeMessageSearch.setOriginalPaymentId(criteria.getOriginalPaymentId());
        }
        if (valid(criteria.getOriginalTransactionId())) {
            qbeMessageSearch.setOriginalTransactionId(criteria.getOriginalTransactionId());
        }
        if (valid(criteria.getPaymentCustomer())) {
            qbeMessageSearch.setPaymentCustomer(criteria.getPaymentCustomer());
        }
        if (valid(criteria.getPaymentPriority())) {
            qbeMessageSearch.setPaymentPriority(criteria.getPaymentPriority());
        }
        if (valid(criteria.getQueue())) {
            qbeMessageSearch.setQueue(criteria.getQueue());
        }
        if (valid(criteria.getSenderAddress())) {
            qbeMessageSearch.setSenderAddress(criteria.getSenderAddress());
        }

        if (valid(criteria.getSepaBulkId())) {
            qbeMessageSearch.setSepaBulkId(criteria.getSepaBulkId());
        }
        if (valid(criteria.getSettlementAccount())) {
            qbeMessageSearch.setSettlementAccount(criteria.getSettlementAccount());
        }
        if (valid(criteria.getSystemArrivalTime())) {
            qbeMessageSearch.setSystemArrivalTime(criteria.getSystemArrivalTime());
        }

        if (valid(criteria.getTransactionId())) {
            qbeMessageSearch.setTransactionId(criteria.getTransactionId());
        }
        if (valid(criteria.getTransactionReference())) {
            qbeMessageSearch.setTransactionReference(criteria.getTransactionReference());
        }

        if (valid(criteria.getTrno())) {
            qbeMessageSearch.setTrno(criteria.getTrno());
        }

        if (valid(criteria.getUserActions())) {
            qbeMessageSearch.setUserActions(criteria.getUserActions());
        }
        // Validation status uses the same one-character rule as message status.
        if (validChar(criteria.getValidationStatus())) {
            qbeMessageSearch.setValidationStatus(criteria.getValidationStatus());
        }
        if (valid(criteria.getValueDate())) {
            qbeMessageSearch.setValueDate(criteria.getValueDate());
        }
        if (valid(criteria.getWindowId())) {
            qbeMessageSearch.setWindowId(criteria.getWindowId());
        }

        // Every search built here turns wildcard matching off, whatever the criteria hold.
        qbeMessageSearch.setWildCardSearch(false);

        // The extend flag and the range bounds skip the validators: they are copied as they are,
        // nulls included, and they never change paramCount or errors.
        qbeMessageSearch.setExtendSearch(criteria.isExtendSearch());
        qbeMessageSearch.setAmountGreaterThan(criteria.getAmountGreaterThan());
        qbeMessageSearch.setAmountLessThan(criteria.getAmountLessThan());

        qbeMessageSearch.setValueDateAfter(criteria.getValueDateAfter());
        qbeMessageSearch.setValueDateBefore(criteria.getValueDateBefore());

        qbeMessageSearch.setNetworkExchangeTimeAfter(criteria.getNetworkExchangeTimeAfter());
        qbeMessageSearch.setNetworkExchangeTimeBefore(criteria.getNetworkExchangeTimeBefore());

        qbeMessageSearch.setDateToReleaseAfter(criteria.getDateToReleaseAfter());
        qbeMessageSearch.setDateToReleaseBefore(criteria.getDateToReleaseBefore());

        // The system arrival bounds from the criteria go into the QBE setters whose names contain
        // "End".
        qbeMessageSearch.setSystemArrivalTimeEndAfter(criteria.getSystemArrivalTimeAfter());
        qbeMessageSearch.setSystemArrivalTimeEndBefore(criteria.getSystemArrivalTimeBefore());

    }

    /**
     * Order matters: reset errors, reject null criteria, populate, stop if any errors were
     * recorded, and only then call the data layer.
     */
    @Override
    public MessageSearchResult find(MessageSearchCriteria criteria) {
        QBEMessageSearchService qbeMessageSearch = new QBEMessageSearchService();
        // A new list for each call keeps messages from an earlier call on the same instance out of
        // this result.
        errors = new LinkedList<String>();
        // With no criteria there is nothing to populate, so the call returns an invalid result
        // that carries a reason and never reaches MessageDA.
        if (criteria == null) {
            logger.warn("Message Search class is null. Either the Class has not been configured " +
                    "or an error occured while trying to instantiate the registered bank " +
                    "directory search class");
            return new MessageSearchResult(false,
                    "Received null criteria object in MessageSearchSerivceImpl find method");
        }

        populateQBEMessageSearch(criteria, qbeMessageSearch);

        // One wrong-length field is enough to block the query. All collected messages go into a
        // single reason string built by Codec.structuredListToString under the label "ErrorList".
        if ((errors != null) && (errors.size() > 0)) {
            MessageSearchResult objMessageSearchResult = new MessageSearchResult();
            objMessageSearchResult.setValid(false);
            objMessageSearchResult.setReason("Invalid parameters recieved : " +
                    Codec.structuredListToString("ErrorList", errors));
            return objMessageSearchResult;
        }

        // The data-access bean is looked up from the application context on each call rather than
        // held in a field.
        MessageDA da = AppContextManager.getBean(MessageDA.class);
        MessageSearchResult objMessageSearchResult;

        // SQLException and ParseException are caught here and do not reach the caller; each
        // becomes an invalid result whose reason holds the exception's toString.
        try {
            objMessageSearchResult = da.find(qbeMessageSearch);
        } catch (SQLException e) {
            objMessageSearchResult = new MessageSearchResult();
            objMessageSearchResult.setValid(false);
            objMessageSearchResult.setReason("SQL Exception occured : " + e);
        } catch (ParseException e) {
            objMessageSearchResult = new MessageSearchResult();
            objMessageSearchResult.setValid(false);
            objMessageSearchResult.setReason("ParseException occured : " + e);
        }
        return objMessageSearchResult;
    }

    /**
     * Fills the QBE object the same way as find but hands it to MessageDA.read, returns null for
     * null criteria and does not look at errors before querying.
     */
    @Override
    public MessageSearchResult read(MessageSearchCriteria criteria) {
        QBEMessageSearchService qbeMessageSearch = new QBEMessageSearchService();
        if (criteria == null) {
            logger.warn("Message Search class is null. Either the Class has not been configured " +
                    "or an error occured while trying to instantiate the registered bank " +
                    "directory search class");
            return null;
        }

        populateQBEMessageSearch(criteria, qbeMessageSearch);

        MessageDA da = AppContextManager.getBean(MessageDA.class);
        MessageSearchResult objMessageSearchResult = null;

        // A SQLException becomes an invalid result with its text as the reason; a ParseException
        // is only printed, so the method returns the null the variable started with.
        try {
            objMessageSearchResult = da.read(qbeMessageSearch);
        } catch (SQLException e) {
            objMessageSearchResult = new MessageSearchResult();
            objMessageSearchResult.setValid(false);
            objMessageSearchResult.setReason("SQL Exception occured : " + e);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return objMessageSearchResult;
    }
}
