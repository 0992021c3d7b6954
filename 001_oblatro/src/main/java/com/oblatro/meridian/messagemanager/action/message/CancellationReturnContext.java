/*
 * Builds manual cancellations, returns, rejects, reversals, resolutions and responses for one
 * original payment or direct debit, driven by HTTP request parameters, and prepares the request
 * attributes for the creation and display pages. populateRequestAttributes is the entry point:
 * init loads the session user, the facades and the original message into instance fields, then the
 * message is locked and the acceptance window is checked. After that the flow either builds a new
 * message through the per-type create methods, stores it, and updates the original, or it shows a
 * created message cached in the session. getForward then names the view chosen along the way. A
 * static cache of reason-count limits per network is shared by every instance.
 */
package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.message.BACSReturnCreator;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.action.message.creator.FEDMessageCreator;
import com.oblatro.meridian.messagemanager.action.message.creator.SWIFTMessageCreator;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.data.TransferProfile;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.messageassembler.SEPAMessageLocaliser;
import com.oblatro.meridian.messagemanager.util.MPMEventBlockMapper;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.criteria.PaymentReleaseCriteriaImpl;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.csm.validation.ValidationOverrider;
import com.oblatro.meridian.runtime.filter.csm.validation.impl.OverriderFactory;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMCancellationPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMReversalPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.FEDPositiveAnswerCreator;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.FEDReturnCreator;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.SEPACancellationCreator;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.SEPARejectCreator;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.SEPAReturnCreator;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.SEPAReversalCreator;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.runtime.userapi.pacs.MPMCancellationDocumentFactory;
import com.oblatro.meridian.runtime.userapi.pacs.MPMReturnDocumentFactory;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.domainobjects.payment.EventConfig;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MPMEventUtil;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.csm.OnUsUtil;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

import x01.x001.x003.isoStdIso20022TechXsdPacs.ChargeBearerType1Code;

/**
 * Holds the state of one request; the constructor only stores the request and type, and every
 * other field is filled by init during populateRequestAttributes, so that method must run before
 * getForward or any helper is useful.
 */
public class CancellationReturnContext {

    /**
     * Path suffix used both as the inner key of networkReasonLimits and, with endsWith, to pick
     * the overridden schema field that limits how many reasons may be sent.
     */
    private static final String STATUS_REASON_INFO = "TxInfAndSts/StsRsnInf";

    /**
     * Path suffix for the additional-reason field. It does not end with STATUS_REASON_INFO, so the
     * endsWith tests in loadNetworkReasonLimit tell the two fields apart.
     */
    private static final String ADDITIONAL_STATUS_REASON_INFO = "TxInfAndSts/StsRsnInf/AddtlStsRsnInf";

    /**
     * Request parameters carrying additional reason text are named with this prefix followed by
     * the reason code; the page gets the same prefix so the names it builds match the startsWith
     * scan in processCancellationOrReturn.
     */
    private static final String additionalReasonsPrefix = "additional_details_";

    /**
     * Total length of a truncated reason, ellipsis included: a longer text keeps its first 102
     * characters and gains "...".
     */
    private static final int MAX105TEXT_LEN = 105;

    private static final String TRUNCATE_ELLIPSIS = "...";

    /**
     * Replaces the message type's own resource in out-of-window warning keys when the message type
     * is a resolution, so all resolution types share one set of bundle keys.
     */
    private static final String RESOURCE_RESOLUTION = "resolution";

    /**
     * Static cache shared across instances and threads: network name to a map from
     * STATUS_REASON_INFO or ADDITIONAL_STATUS_REASON_INFO to a maximum count, where -1 means no
     * limit. loadNetworkReasonLimit rewrites both entries on every call.
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>> networkReasonLimits = new ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>>();

    /**
     * Session map; init reads only the amount separator symbols from it, so the session must hold
     * "userConfig" or init fails with a NullPointerException.
     */
    private Map userConfig;

    /**
     * Header values read from the message manager for the current category; init takes the queue
     * name and currency code from it.
     */
    private Map dbHeaders;

    private DecimalFormatSymbols symbols;

    private User user;

    private MessageManagerFacade mmFacade;

    private RepositoryInstanceFacade repFacade;

    /**
     * Category parameter from the request, defaulting to "G" when the URL does not carry one.
     */
    private String category;

    /**
     * Raw messageId parameter; every lock, status and header call parses it with Long.parseLong,
     * so a missing or non-numeric value raises NumberFormatException.
     */
    private String messageId;

    private String ccy;

    private String collection;

    /**
     * Repository node where created messages are put: "MPM_Entry" unless a per-resource property
     * overrides it in updateTargetNode.
     */
    private String targetNode;

    /**
     * Name of the view to show next, set during populateRequestAttributes; stays null if that
     * method throws before the window check.
     */
    private String forward;

    /**
     * Resource name of the message type, used to build parameter names, bundle keys, configuration
     * keys and request attribute names.
     */
    private String resource;

    /**
     * Network of the original message, or "undefined" when the message field is null or blank.
     */
    private String network;

    private String txId;

    /**
     * Value date as a yyyyMMdd string, taken either from the message value date or, for some
     * SLCBACS cancellations, reformatted from the release date.
     */
    private String valueDateStr;

    private String returnURLParams;

    private String returnURLBottomPaneParams;

    /**
     * The cancelled, returned, rejected, resolved and reversed fields hold raw request flags; only
     * the exact text "true" after trimming counts as set.
     */
    private String cancelled;

    private String returned;

    /**
     * Request action; "showCreatedMessage" switches populateRequestAttributes into display mode.
     */
    private String action;

    private String displayType;

    private String newMessageId;

    private String externalMessageType;

    /**
     * Source recorded in the event block: the user name for customer actions, "SYSTEM" otherwise.
     */
    private String mpmEventSource = "";

    private Message message;

    /**
     * Amount of the original message; it is copied onto every created message and is the default
     * reversed amount in createReversal.
     */
    private Double messageAmount;

    /**
     * Charge and compensation amounts are parsed from request parameters in createReversal and
     * createSTEP2ReturnMessage, and become 0.0 when the parameter is blank.
     */
    private Double chargeAmount;

    private Double compensationAmount;

    private AppConfig appConfig;

    /**
     * yyyyMMdd formatter created in init; populateRequestAttributes uses it to parse valueDateStr
     * and init uses it to reformat the SLCBACS release date.
     */
    private DateFormat isoDateFormat;

    /**
     * Reason code to reason text for the current network, message type and transaction type; its
     * keys and values are joined separately for the page, and missing texts are looked up here by
     * code.
     */
    private Map<String, String> reasonCodes;

    private Map<String, String> reasonCodesWithShortName;

    private List<String> negativeResolutionCodes = null;

    /**
     * STEP2-only list of codes that take no additional reason, passed to the page; it stays null
     * for other networks.
     */
    private List<String> codesWithNoAdditionalReasons = null;

    private EventConfig eventConfig = new EventConfig();

    private HttpServletRequest request;

    /**
     * True only when the collection parameter equals "true" ignoring case; it selects the pacs.003
     * type and enables charge input.
     */
    private boolean isCollection;

    /**
     * Passed to the repository return builders; populateRequestAttributes starts from the message
     * type's reject flag and clears it when it switches to the return flow.
     */
    private boolean isRejected;

    /**
     * Whether the page should offer charge input: collections, or FED returns and positive answers
     * on customer transfers.
     */
    private boolean inputCharges;

    /**
     * Warnings shown on the page: out-of-window warnings are added with level 1 and
     * missing-reason-code warnings with level 2.
     */
    private ErrorList errors;

    private ResourceBundle msgBundle;

    private String rejected;

    private String resolved;

    private String reversed;

    /**
     * Both limits start at -1 (no limit) and are replaced from the network override configuration;
     * maxAdditionalReasons == -1 also hides additional reasons on the page and selects the
     * flat-reasons path when creating.
     */
    private int maxReasons = -1; // default: no limit

    private int maxAdditionalReasons = -1; // default: no limit

    /**
     * MPM event id from the request, used to decide the event source.
     */
    private String eventId;

    private ReasonCodeHelper reasonCodeHelper;

    private static final Logger logger = Logger.getLogger(CancellationReturnContext.class.getName());

    /**
     * Type of message being created; it drives resource names, window checks, the creation switch
     * and updates to the original.
     */
    private MessageType messageType;

    /**
     * Only stores its arguments; no facades or message are loaded until populateRequestAttributes
     * calls init.
     */
    public CancellationReturnContext(HttpServletRequest request, MessageType messageType) {
        this.request = request;
        this.messageType = messageType;
    }

    /**
     * Prepare the attributes required for:
     *
     * (1) creating a cancellation (cancellation page) (2)
     * creating a return (return page) (3) displaying a cancellation or return
     * in a details page
     *
     * @throws Exception
     */
    public void populateRequestAttributes() throws Exception {

        // Set only after the lock is obtained, so the finally block releases a lock only when one
        // exists; a failure in init or in lockCTorDD skips the release.
        boolean locked = false;

        try {
            // Must run first because every later step reads the message, facades, network and
            // currency that init loads.
            init();

            lockCTorDD();
            locked = true;

            Date valueDate = null;
            // A blank value date leaves valueDate null, and that null is what the window check
            // receives unless the STEP2 resolution case below replaces it.
            if (!Text.isBlank(valueDateStr)) {
                valueDate = (Date) isoDateFormat.parse(valueDateStr);

            }

            // The criteria describe the original as an outgoing payment for the repository window
            // check.
            PaymentReleaseCriteriaImpl criteria = new PaymentReleaseCriteriaImpl();

            criteria.setCurrency(this.ccy);
            criteria.setCustomerId(1L);
            String hostId = message.getString(Fields.HOSTID.getName());
            String status = message.getString(Fields.MESSAGESTATUS.getName());

            criteria.setHostId(hostId);
            criteria.setNetwork(this.network);
            criteria.setDestinationAddress(message.getString(Fields.DESTINATIONADDRESS.getName()));
            criteria.setLocalInstrumentType(message.getString(Fields.LOCALINSTRUMENTTYPE.getName()));
            String originalMessageExternalMessageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
            criteria.setDirection("O"); // only outgoing
            // payments
            criteria.setOptimize(true);

            // reason codes can't be changed for SLCBACS/FED or when the original has not been sent
            request.setAttribute("enableReasonCodes", "true");
            if (CSMNetwork.SLCBACS.equals(this.network) || CSMNetwork.FED.equals(this.network)
                    || !Text.isBlank(status) && !status.trim().toLowerCase().equals("s")) {
                request.setAttribute("enableReasonCodes", "false");
            }

            // The criteria start with the type being created; the out-of-window branch swaps in
            // the return type to test the return window instead.
            criteria.setExternalMessageType(messageType.getType());
            boolean isIntransit = false;
            // For cancellations, asks whether the original's current queue is a cancellation node;
            // an in-transit cancellation may proceed silently even when the window is closed.
            // Other types instead send the original's external type as the transaction type.
            if (messageType.isCancellation()) {
                isIntransit = mmFacade.isCancellationNode(this.user, this.network, message.getString(Fields.QUEUE.getName()));
            } else {
                criteria.setTransactionType(originalMessageExternalMessageType);
            }

            isRejected = messageType.isReject();

            // Read after the criteria are filled, because the limit lookup depends on the
            // criteria's network and message type.
            maxReasons = getNetworkReasonsLimit(criteria.getNetwork(), criteria.getMessageType());
            maxAdditionalReasons = getAdditionalReasonsLimit(criteria.getNetwork(), criteria.getMessageType());

            if (CSMNetwork.STEP2.equals(this.network) && messageType.isResolution()) {
                // Make sure we are using the original arrival date when
                // checking window
                valueDate = message.getDate(Fields.SYSTEMARRIVALTIME.getName());
            }

            // Repository check of the acceptance window for the criteria on the chosen value date.
            boolean inWindow = repFacade.checkWindowIsOpen(criteria, valueDate);

            forward = "showCreationForm";
            // Comma-separated reason codes, read from the parameter named resource + "Reasons";
            // the return flow below reads "returnReasons" instead.
            String reasons = request.getParameter(resource + "Reasons");

            // When the window is closed, a return whose return window is still open moves to the
            // return form, with reason codes reloaded for a return. A message not in transit only
            // gets a warning, and an in-transit cancellation goes on with no warning.
            if (!inWindow) {
                // set external message type to "Return"
                criteria.setExternalMessageType(StatusType.RETURN.getType());

                boolean inReturnWindow = repFacade.checkWindowIsOpen(criteria, valueDate);
                if (messageType.isReturn() && inReturnWindow) {
                    // successful MPM return
                    // now go to process return flow
                    forward = "showReturnCreationForm";
                    // The return flow never creates a reject, whatever the message type's reject
                    // flag said.
                    isRejected = false;

                    // get the error codes for a return here
                    this.reasonCodes = reasonCodeHelper.getCSMReasonCodes(message, messageType.getType(), getTransactionType());
                    // With no reason codes the page gets a warning and hides its request button,
                    // except for FED, BACS and UKFPS.
                    if (this.reasonCodes.size() == 0) {
                        addNoErrorCodesForCSMError();
                    }

                    reasons = request.getParameter("returnReasons");
                    addOutOfWindowError(true);

                } else if (!isIntransit) {
                    // out of window message.
                    // if isIntransit, this is a valid cancellation but do not
                    // do any show creation forms.
                    // However if its not in transit and if it's outside the
                    // window, don't allow cancellation/return/resolution
                    addOutOfWindowError(false);
                }
            }

            // A submitted form first marks the original batchable, then builds and stores the new
            // message; processCancellationOrReturn may replace forward.
            if (isEitherCancelledOrReturnedOrRejectedOrAnswered()) {
                changeStatusToBatchable();
                processCancellationOrReturn(reasons);
            } else if (isViewingCancellationOrReturnOrRejection()) {
                forward = "createdMessage";
                Message newMessage = (MessageImpl) request.getSession().getAttribute("viewMessage.cachedMessage");
                setDisplayMsgRequestAttributes(newMessageId, newMessage);
            }
            // Runs for the form, the creation and the display paths alike, so the page always gets
            // the amount, reasons and flags.
            setGeneralRequestAttributes();

        } finally {
            // Releases the lock even when creation throws, as long as it was obtained.
            if (locked) {
                releaseLockOnCTorDD();
            }
        }

    }

    /**
     * Sends the session id with the user and message id, as the lock calls do.
     */
    private void changeStatusToBatchable() throws NumberFormatException, RemoteException {
        this.mmFacade.changeStatusInDatabase(this.user, request.getSession().getId(), Long.parseLong(
                this.messageId), BatchMessageStatus.BATCHABLE.toString());
    }

    /**
     * The lock is keyed by user, session id and message id, and is released in the finally block
     * of populateRequestAttributes.
     */
    private void lockCTorDD() throws NumberFormatException, RemoteException {
        this.mmFacade.obtainMessageLock(this.user, request.getSession().getId(), Long.parseLong(this.messageId));
    }

    private void releaseLockOnCTorDD() throws NumberFormatException, RemoteException {
        this.mmFacade.releaseMessageLock(this.user, request.getSession().getId(), Long.parseLong(this.messageId));
    }

    /**
     * True when any of the five flags is set; the test trims but is case-sensitive, so " true "
     * counts while "TRUE" does not.
     */
    private boolean isEitherCancelledOrReturnedOrRejectedOrAnswered() {
        return (!Text.isBlank(this.cancelled) && this.cancelled.trim().equals("true")) ||
                (!Text.isBlank(this.rejected) && this.rejected.trim().equals("true")) ||
                (!Text.isBlank(this.resolved) && this.resolved.trim().equals("true")) ||
                (!Text.isBlank(this.returned) && this.returned.trim().equals("true")) ||
                (!Text.isBlank(this.reversed) && this.reversed.trim().equals("true"));

    }

    /**
     * True only for the exact action "showCreatedMessage".
     */
    private boolean isViewingCancellationOrReturnOrRejection() {
        return !Text.isBlank(this.action) && "showCreatedMessage".equals(action);
    }

    /**
     * Fills the display page with the new message's id, headers, localised message, escaped XML
     * text and NDF XML, and caches the localised message in the session for later display
     * requests.
     */
    private void setDisplayMsgRequestAttributes(String msgId, Message newMsg) throws ParseException, RemoteException,
        MeridianException {
        // Strips a decimal suffix from ids taken from a numeric field: "12345.0" becomes "12345",
        // which Long.parseLong below needs.
        if (msgId.contains(".")) {
            msgId = msgId.substring(0, msgId.indexOf("."));
        }

        request.setAttribute("newMessageId", msgId);
        initialiseHeaders(msgId);
        initialiseVisibleHeaders();

        request.setAttribute("externalMessageType", newMsg.getString(Fields.EXTERNALMESSAGETYPE.getName()));
        // Localises with the user's amount symbols before the message is put both in the request
        // and in the session cache.
        SEPAMessageLocaliser sml = new SEPAMessageLocaliser(user, symbols);
        newMsg = sml.localiseMessage(newMsg);
        request.setAttribute("newMessage", newMsg);
        request.getSession().setAttribute("viewMessage.cachedMessage", newMsg);

        String text = this.getXmlText(newMsg);
        request.setAttribute("text", text);
        String xml = this.mmFacade.getMessageNdf(this.user, Long.parseLong(msgId), category);
        request.setAttribute("xml", xml);
        request.setAttribute("displayType", request.getParameter("displayType"));
    }

    /**
     * Returns "(incomplete message)" for a null message. Otherwise the result is the StandardXML
     * serialisation from the repository, HTML-escaped so the page can show it as text.
     */
    private String getXmlText(Message msg) throws RemoteException, MeridianException {
        String text = "";

        if (msg == null) {
            return "(incomplete message)";
        }

        MessageTransformerProperties props = new MessageTransformerProperties();
        text = this.repFacade.serialise(msg, props);
        props.setMessageFormatName("StandardXML");
        text = this.repFacade.serialise(msg, props);
        text = Text.escapeHtml(text);
        return text;
    }

    /**
     * Renames database header keys to repository names, using two CSV property lists matched by
     * position: the name at index i in message.field.names becomes the name at index i in
     * message.field.repositoryNames. The result is stored as the "headers" attribute.
     */
    private void initialiseHeaders(String messageId) throws ParseException {
        List<String> dbHeaderNames = Text.parseCsv(this.appConfig.getProperty("message.field.names"));
        List<String> repHeaderNames = Text.parseCsv(this.appConfig.getProperty("message.field.repositoryNames"));
        Map<String, Object> headers;

        try {
            // Headers are read with category "G" regardless of this.category, and copied into a
            // new map so the renaming below changes only the local copy.
            Map<String, Object> tempHeaders = this.mmFacade.getMessage(this.user, Long.parseLong(messageId), "G");
            headers = new HashMap<String, Object>();
            headers.putAll(tempHeaders);

            for (Iterator<String> i = dbHeaderNames.iterator(); i.hasNext();) {
                String key = i.next();
                // translate keys from database to repository names
                if (key != null && key.trim().equals("amount")) {
                    // The amount header must be a Number; its long value is formatted with the
                    // header's currency code and the user's separator symbols.
                    Number unformattedAmount = (Number) headers.get(key);
                    String formattedAmount = CurrencyEx.formatAmount("" + headers.get("currencyCode"), unformattedAmount.longValue(), symbols);
                    headers.put(repHeaderNames.get(dbHeaderNames.indexOf(key)), formattedAmount);
                } else if (key != null && key.trim().equals("direction")) {
                    String dir = (String) headers.get(key);
                    // "o" in any case becomes "Outgoing" and any other value becomes "Incoming"; a
                    // null direction throws a NullPointerException.
                    String formattedDirection = dir.equalsIgnoreCase("o") ? "Outgoing" : "Incoming";
                    headers.put(repHeaderNames.get(dbHeaderNames.indexOf(key)), formattedDirection);
                } else {
                    headers.put(repHeaderNames.get(dbHeaderNames.indexOf(key)), headers.get(key));
                }
                // delete old keys and ignore the "TRNO"
                if (key != null) {
                    if (!key.trim().equalsIgnoreCase("TRNO")) {
                        headers.remove(key);
                    }
                }
            }
        } catch (RemoteException re) {
            // A remote failure is rethrown as an IllegalStateException with the RemoteException as
            // its cause.
            throw (IllegalStateException) new IllegalStateException("Could not retrieve headers from database")
                    .initCause(re);
        }
        request.setAttribute("headers", headers);
    }

    /**
     * Loads everything the other methods share, in order: session objects and facades, database
     * headers, the original message from the queue they name, and then the values derived from it.
     * Reason codes, request flags and the target node come last, because they depend on the
     * message type, resource and configuration set before them.
     */
    private void init() throws NumberFormatException, RemoteException, MeridianException, ParseException {
        HttpSession session = request.getSession();
        this.userConfig = (Map) session.getAttribute("userConfig");
        // The session must hold both "userConfig" and "user", or later steps fail with
        // NullPointerException.
        this.symbols = (DecimalFormatSymbols) userConfig.get("amountSeparatorSymbols");
        this.user = (User) session.getAttribute("user");
        this.appConfig = AppConfig.getAppConfig(this.user);
        this.mmFacade = this.appConfig.getMessageManagerFacade();
        this.repFacade = this.appConfig.getRepositoryInstanceFacade();
        this.messageId = request.getParameter("messageId");
        this.category = request.getParameter("category");
        this.errors = new ErrorList();
        this.reasonCodeHelper = new ReasonCodeHelper(this.appConfig);
        // The resource must be set before updateTargetNode and before any bundle key is built from
        // it.
        this.resource = messageType.getResource();

        this.msgBundle = ResourceBundle.getBundle("i18n.message", this.user.getLocale());

        // if the category has not been persisted as part of the URL parameters,
        // set it to the default
        if (this.category == null) {
            this.category = "G";
        }

        // Reads the header map for the chosen category; its "queue" entry names the repository
        // node the original is browsed from.
        this.dbHeaders = this.mmFacade.getMessage(this.user, Long.parseLong(this.messageId), this.category);

        String nodeName = (String) this.dbHeaders.get("queue");

        this.ccy = (String) this.dbHeaders.get("currencyCode");

        this.message = this.repFacade.browseMessage(nodeName, this.messageId);

        String networkStr = this.message.getString(Fields.NETWORK.getName());
        // Example: null or "  " becomes "undefined", while "STEP2" is kept as is.
        this.network = ((networkStr != null) && (!"".equals(networkStr.trim()))) ? networkStr : "undefined";

        this.txId = this.message.getString(Fields.TRANSACTIONID.getName());

        this.messageAmount = this.message.getDouble(Fields.AMOUNT.getName());
        this.isoDateFormat = new SimpleDateFormat("yyyyMMdd");
        // SLCBACS cancellations take the value date from the release date unless late payment processing is on
        boolean isCore55On = this.mmFacade.isFeatureEnabled(message.getString (Fields.HOSTID.getName()),
                Feature.PROCESS_LATE_PAYMENTS.getCode(), this.user);
        String dateToRelease = this.message.getString(Fields.DATETORELEASE.getName());
        // Only SLCBACS cancellations with the feature off and a release date take their value date
        // from the release date. The class's isBlank also treats the text "null" as blank, so a
        // stored "null" falls back to the value date field.
        if (CSMNetwork.SLCBACS.equals(this.network) && messageType.isCancellation() && !isCore55On
                && !isBlank(dateToRelease)) {

            // The release date is parsed with this pattern in the default locale and reformatted
            // as yyyyMMdd; a text that does not match makes DateUtils.parseDate throw
            // ParseException.
            final String[] pattern = {"E MMM dd hh:mm:ss Z yyyy"};
            this.valueDateStr = isoDateFormat.format(DateUtils.parseDate(dateToRelease, pattern));
        } else {
            this.valueDateStr = this.message.getString(Fields.VALUEDATE.getName());
        }

        this.collection = request.getParameter("collection");
        this.eventId = request.getParameter("mpmEventId");
        this.isCollection = (collection != null && collection.equalsIgnoreCase("true"));
        // Reason codes depend on the message, the type being created and the payment-or-debit
        // transaction type.
        this.reasonCodes = this.reasonCodeHelper.getCSMReasonCodes(message, messageType.getType(), this.getTransactionType());

        // For STEP2 direct debit returns, a window helper bean built for this message narrows the
        // codes further; the network field is compared to the literal "STEP2" here.
        if(this.message.getString(Fields.NETWORK.getName()).equals("STEP2") && CommonCSMUtil.isDirectDebit(message) && this.messageType.isReturn()) {
        	SEPADDReturnReasonCodeWindowHelper returnReasonCodes = AppContextManager.getBean(SEPADDReturnReasonCodeWindowHelper.class, message);
        	this.reasonCodes = returnReasonCodes.filterReturnCSMReasonCodes(this.reasonCodes);

        }
        

        this.reasonCodesWithShortName = this.mmFacade.readErrorCodesByNetworkUsingShortName(this.appConfig.getSystemUser(), this.message.getString(Fields.NETWORK.getName()));

        // For messages in the AttemptedCancellation queue the list is reset to hold only "ARDT".
        if (this.message.getString(Fields.QUEUE.getName()).equals("AttemptedCancellation")) {
            if (negativeResolutionCodes == null) {
                negativeResolutionCodes = new ArrayList<String>();
            }
            negativeResolutionCodes.clear();
            negativeResolutionCodes.add("ARDT");
        }

        // Same empty-codes warning as the return flow, raised here for the first load.
        if (this.reasonCodes.size() == 0) {
            addNoErrorCodesForCSMError();
        }

        // For STEP2 the list starts empty and is replaced for cancellations, whose lookup depends
        // on whether the original is a payment, and for negative resolutions; other types keep the
        // empty list.
        if (CSMNetwork.STEP2.equals(this.network)) {
            this.codesWithNoAdditionalReasons = new ArrayList<String>();

            if (messageType.isCancellation()) {
                this.codesWithNoAdditionalReasons = reasonCodeHelper.getCancNOAdditionalReason(CSMNetwork.STEP2
                        .getName(), true, CommonCSMUtil.isPayment(message));
                logger.info("Got Cancellation Additional Reasons: " + codesWithNoAdditionalReasons);
            } else if (messageType.isNegativeResolution()) {
                this.codesWithNoAdditionalReasons = reasonCodeHelper.getNegativeResNOAdditionalReason(
                        CSMNetwork.STEP2.getName(), true);
            }
        }

        // Charges are input for collections, or for FED returns and positive answers on CTP or CTR
        // transfers.
        inputCharges = (isCollection || (isFEDReversal() && isCustomerTransfer(message)));
        returnURLParams = request.getParameter("returnURLParams");

        returnURLBottomPaneParams = request.getParameter("returnURLBottomPaneParams");
        this.cancelled = request.getParameter("cancelled");
        this.returned = request.getParameter("returned");

        this.rejected = request.getParameter("rejected");
        this.resolved = request.getParameter("resolved");
        this.reversed = request.getParameter("reversed");

        // Needs appConfig and resource, both set earlier in init.
        this.updateTargetNode();
        this.action = request.getParameter("action");
        this.displayType = request.getParameter("displayType");
        this.newMessageId = request.getParameter("newMessageId");
        ((MessageImpl) message).setUsername(user.getUsername());

    }

    /**
     * True for FED when the type's name is "Return" or "PositiveAnswer", ignoring case.
     */
    private boolean isFEDReversal() {
        return (CSMNetwork.FED.equals(this.network) && (messageType.getType().equalsIgnoreCase("Return") || messageType
                .getType().equalsIgnoreCase("PositiveAnswer")));
    }

    /**
     * Copies the request flags and derived values to the request for the page, whichever path
     * populateRequestAttributes took.
     */
    private void setGeneralRequestAttributes() {
        request.setAttribute("returnURLParams", returnURLParams);
        request.setAttribute("returnURLBottomPaneParams", returnURLBottomPaneParams);
        request.setAttribute("cancelled", this.cancelled);
        request.setAttribute("returned", this.returned);
        request.setAttribute("rejected", this.rejected);
        request.setAttribute("resolved", this.resolved);
        request.setAttribute("reversed", this.reversed);
        request.setAttribute("messageId", this.messageId);
        request.setAttribute("category", this.category);
        request.setAttribute("collection", this.collection);

        request.setAttribute("transactionId", this.txId);

        // Keys and values are joined from the same map, so positions match: {X1=a, X2=b} gives
        // "X1|X2" and "a|b".
        request.setAttribute("reasonCodes", Text.join(this.reasonCodes.keySet(), "|"));
        request.setAttribute("reasonTexts", Text.join(this.reasonCodes.values(), "|"));

        // Formatted with the user's symbols and followed by a space and the currency code; the
        // attribute name starts with the resource name.
        String formattedAmount = CurrencyEx.formatAmount(this.ccy, this.messageAmount.doubleValue(), this.symbols);
        formattedAmount = formattedAmount + " " + this.ccy;

        request.setAttribute(resource + "Amount", formattedAmount);
        request.setAttribute("errors", this.errors);

        // Additional reasons are offered on the page only when a limit was configured.
        if (maxAdditionalReasons == -1) {
            request.setAttribute("showAdditionalReasons", "false");
        } else {
            request.setAttribute("showAdditionalReasons", "true");
        }

        request.setAttribute("isPositiveResolution", this.messageType.isPositiveResolution());
        request.setAttribute("maxAdditionalReasons", maxAdditionalReasons);
        request.setAttribute("maxReasons", maxReasons);
        request.setAttribute("network", this.network);

        request.setAttribute("additionalReasonsPrefix", additionalReasonsPrefix);
        request.setAttribute("additionalReasonsTitle", this.msgBundle.getString(
                                                                                "message.ctOrDd.cancellation.additionalInfo"));
        request.setAttribute("codesWithNoAdditionalReasons", codesWithNoAdditionalReasons);
        request.setAttribute("messageAmount", this.messageAmount);
        request.setAttribute("currency", ccy);

        // The positive-response flag is sent only for response types.
        if (messageType.isResponse()) {
            request.setAttribute("isPositiveResponse", this.messageType.isPositiveResponse());
        }
        request.setAttribute("inputCharges", inputCharges);
    }

    /**
     * True only for local instrument types "CTP" and "CTR"; a null type makes the switch on a
     * String throw NullPointerException.
     */
    private boolean isCustomerTransfer(Message message) throws MessageException {
        String localInstrumentType = message.getString(Fields.LOCALINSTRUMENTTYPE.getName());
        switch (localInstrumentType) {
            case "CTP":
            case "CTR":
                return true;
        }
        return false;
    }

    /**
     * The configuration key is "repository.manual" + the resource with its first letter uppercased
     * + "CreationNode"; for a resource "return" it would be "repository.manualReturnCreationNode".
     * A blank value keeps the default.
     */
    private void updateTargetNode() {
        this.targetNode = "MPM_Entry";
        String configuredTargetNode = this.appConfig.getProperty("repository.manual"
                                                                 + Text.initialCharToUpperCase(resource)
                                                                 + "CreationNode");
        if ((configuredTargetNode != null) && (!"".equals(configuredTargetNode.trim()))) {
            this.targetNode = configuredTargetNode;
        }
    }

    /**
     * Adds a warning that the message is out of its acceptance window.
     */
    private void addOutOfWindowError(boolean isReturnWindowOpen) throws DataTypeException, MessageException {
        String resource = (messageType.isResolution() ? RESOURCE_RESOLUTION : this.resource);
        if (CommonCSMUtil.isPayment(message) || CommonCSMUtil.isCancellation(message) || CommonCSMUtil.isFEDDirectDebit(message)) {
            String errorKey;
            // The bundle key depends on the case: an open return window gives the
            // ".return.window.open" variant; a form already submitted or being viewed gives
            // ".no.action"; otherwise the plain warning. The network fills placeholder {0}.
            if (isReturnWindowOpen) {
                errorKey = "message.ctorDD." + resource + ".out.of.window.return.window.open.warning";
            } else {
                boolean postCreationErrorRequired = isEitherCancelledOrReturnedOrRejectedOrAnswered() || isViewingCancellationOrReturnOrRejection();
                errorKey = postCreationErrorRequired ? "message.ctorDD." + resource+ ".out.of.window.warning.no.action"
                                                     : "message.ctorDD." + resource + ".out.of.window.warning";
            }
            String warnMsg = this.msgBundle.getString(errorKey);
            String warning = MessageFormat.format(warnMsg, new Object[] {this.network});

            // The title is the resource with its first letter uppercased plus " window closed".
            this.errors.addError(Text.initialCharToUpperCase(resource) + " window closed", warning, 1);
        }

    }

    /**
     * Returns false and adds nothing for FED, BACS and UKFPS. Other networks get a level-2
     * warning, and the request button is hidden so nothing can be submitted without codes.
     */
    private boolean addNoErrorCodesForCSMError() throws DataTypeException, MessageException {
        if (this.network != null && (CSMNetwork.FED.equals(this.network) || CSMNetwork.BACS.equals(this.network)
                || CSMNetwork.UKFPS.equals(this.network))) {
            return false;
        }
        String warnMsg = this.msgBundle.getString("message.ctorDD." + this.resource
                                                  + ".no.error.codes.for.csm.warning");
        String warning = MessageFormat.format(warnMsg, new Object[] {this.network});

        this.errors.addError("Missing Error Codes", warning, 2);

        request.setAttribute("hideRequestButton", "true");
        return true;
    }

    /*
     * Handle the processing flow for cancellations/returns: put an MPM
     * cancellation/return in the repository, with additional reasons when
     * they were entered for the selected codes.
     */
    private void processCancellationOrReturn(String reasons) throws Exception {
        List<String> reasonCdeStrings = new ArrayList<>();
        // Codes are split on commas without trimming, so "X1,X2" gives two codes; a null or empty
        // parameter leaves an empty list.
        if (reasons != null && reasons.length() > 0) {
            reasonCdeStrings = Arrays.asList(reasons.split(","));
        }

        Message cancellationReturnMsg = null;
        Map<String, String> selectedReasons = null;
        Map<String, Map<String, String>> selectedAdditionalReasons = null;

        String reasonCode = "";

        // The first selected code decides the branch below for negative resolutions and for STEP2
        // cancellations; a negative resolution needs at least one code, since get(0) on an empty
        // list throws.
        if (messageType.isNegativeResolution() || (messageType.isCancellation() && CSMNetwork.STEP2.equals(this.network) && reasonCdeStrings.size() > 0)) {

            reasonCode = reasonCdeStrings.get(0);
        }

        // If configured, no additional reason for any of the codes
        if (maxAdditionalReasons == -1) {
            selectedReasons = new LinkedHashMap<>();
            if (reasonCdeStrings != null && reasonCdeStrings.size() > 0) {
                for (String cde : reasonCdeStrings) {
                    selectedReasons.put(cde, this.reasonCodes.get(cde));
                }
            }

            cancellationReturnMsg = createCancellationReturnMessage(selectedReasons);

        }
        // If configured, there can be additional reason only for certain codes
        else if (CSMNetwork.STEP2.equals(this.network)
                 && ((!Text.isBlank(reasonCode) && !reasonCode.equalsIgnoreCase("LEGL") && messageType
                         .isNegativeResolution()) || (reasonCodeFixedAddtnlInfo(reasonCode) && messageType
                                 .isCancellation()))) {

            selectedReasons = new LinkedHashMap<>();

            for (String cde : reasonCdeStrings) {
                selectedReasons.put(cde, this.reasonCodes.get(cde));
            }

            cancellationReturnMsg = createCancellationReturnMessage(selectedReasons);
        }
        else {

            selectedAdditionalReasons = new LinkedHashMap<>();
            LinkedHashMap<String, String> sortedReasons = new LinkedHashMap<>();
            Map<String, String> unsortedReasons = new HashMap<>();

            // Iterate through all codes
            Enumeration keys = null;

            for (String cde : reasonCdeStrings) {
                // Find all additional reason texts that apply for this reason
                // code
                keys = request.getParameterNames();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    if (key.startsWith(additionalReasonsPrefix + cde)) {
                        String addReason = request.getParameter(key);

                        // add to unSorted map
                        unsortedReasons.put(key, addReason);

                    }
                }

                // Add the codes to the map that will get sent to the subsystem
                // OR add to map without additional reason
                if (unsortedReasons.size() > 0) {
                    // Parameters are ordered by name length, then by name, so numbered suffixes
                    // keep numeric order.
                    sortedReasons = getOrderedMap(unsortedReasons);
                    // When the first selected code is "FRAD", every collected set is filed under
                    // "FRAD" instead of under its own code.
                    if (!Text.isBlank(reasonCode) && reasonCode.equals("FRAD")) {
                        selectedAdditionalReasons.put("FRAD", sortedReasons);
                    } else {
                        selectedAdditionalReasons.put(cde, sortedReasons);

                    }

                }
                // This Reasoncode does NOT have additional information
                else {
                    selectedReasons = new LinkedHashMap<String, String>();
                    selectedReasons.put(cde, this.reasonCodes.get(cde));

                }
            }

            // Call appropriate method based on which type of map to send to the
            // subsystem

            if (unsortedReasons.size() > 0) {
                cancellationReturnMsg = this.createCancellationReturnMessageWithNestedReasons(selectedAdditionalReasons);
            } else {
                cancellationReturnMsg = this.createCancellationReturnMessage(selectedReasons);
            }

        }

        // Update the action
        ((MessageImpl) cancellationReturnMsg).setAction("Create");

        MPMEventUtil mpmEventUtil = new MPMEventUtil();
        // The event id decides the source: the current user's name for a customer action, "SYSTEM"
        // otherwise.
        boolean isCustomer = mpmEventUtil.isCustomerAction(eventId);
        if (isCustomer) {
            mpmEventSource = user.getUsername();
        } else {
            mpmEventSource = "SYSTEM";
        }

        // Get the Event details from MPMEvent Object
        eventConfig = findMpmEventDetails(cancellationReturnMsg);

        // Sending additional reason to STEP2
        List<PacsAdditionalReason> additionalReason = null;
        // Only STEP2 originals send additional reasons: the flat map is used when it has entries,
        // otherwise the nested one.
        if (CSMNetwork.STEP2.equals(this.message.getString(Fields.NETWORK.getName()))) {
            if (selectedReasons != null && selectedReasons.size() > 0) {
                additionalReason = findAndSetAdditionalReasonList(cancellationReturnMsg, selectedReasons);
            } else if (selectedAdditionalReasons != null && selectedAdditionalReasons.size() > 0) {
                additionalReason = findAndSetAdditionalReasonWithReasonList(cancellationReturnMsg,
                                                                            selectedAdditionalReasons);
            }

        }

        // The event block is added only when event details were found for the event id.
        if (eventConfig != null) {
            MPMEventBlockMapper mpmEvent = new MPMEventBlockMapper();
            cancellationReturnMsg = mpmEvent.setMPMEventBlock(cancellationReturnMsg, this.mpmEventSource, eventConfig,
                                                              additionalReason);
        }
        // A cancellation updates the original before it is stored, then gets STEP2 or SLCBACS
        // details and is put into the target node.
        if (messageType.isCancellation()) {
            updateOriginalMessage(cancellationReturnMsg.getDouble(Fields.MESSAGEID.getName()));
            if (CSMNetwork.STEP2.equals(this.network)) {
                cancellationReturnMsg = setAdditionalSEPACancellationDetails(cancellationReturnMsg);
            } else if (CSMNetwork.SLCBACS.equals(this.network)) {
                cancellationReturnMsg = setAdditionalSLCBACSCancellationDetails(cancellationReturnMsg);

            }
            cancellationReturnMsg = repFacade.putMessage(this.targetNode, cancellationReturnMsg);

        } else { // If this is a return or a positive answer

            // adding extra attributes to the created return for SEPA
            if (!messageType.hasNoMissingDetails() && CSMNetwork.STEP2.equals(this.message.getString(Fields.NETWORK
                    .getName()))) {
                cancellationReturnMsg = setAdditionalGroupHeaderForSEPAReturnOrPositiveAnswer(cancellationReturnMsg);
            }
            cancellationReturnMsg = repFacade.putMessage(this.targetNode, cancellationReturnMsg);

            // Get the original message from the database
            message = AppContextManager
                    .getBean(CommonPostingHelper.class).getOriginalPaymentOrDebit(cancellationReturnMsg);

            updateOriginalMessage(cancellationReturnMsg.getDouble(Fields.MESSAGEID.getName()));
        }

        // For returns, this status comes from the original as re-fetched above.
        String status = this.message.getString(Fields.MESSAGESTATUS.getName());
        boolean isStatusSent = (!Text.isBlank(status) && status.equalsIgnoreCase("S"));

        // A sent original, or any response type, shows the created message. Otherwise a plain
        // result page describes the manual cancellation with the original's external type and id.
        if (isStatusSent || messageType.isResponse()) {
            setCancellationReturnSuccessAttributes(cancellationReturnMsg);

            forward = "createdMessage";
        } else {

            request.setAttribute("messageKey", "manualCancellation.resultDescription");
            request.setAttribute("messageValue0", this.message.getString(Fields.EXTERNALMESSAGETYPE.getName()));
            request.setAttribute("messageValue1", this.messageId);
            request.setAttribute("pageTitle", "manualCancellation.pageTitle");
            forward = "whitePage";
        }

        if (!isCollection) {
            Event.CREDIT_TRANSFER_EVENT.valueOf(eventId);
        } else {
            Event.DIRECT_DEBIT_EVENT.valueOf(eventId);
        }

    }

    /**
     * Returns true when the code is not one of FRAD, CUST, AM09 or AC03, including for null and
     * blank codes.
     */
    private boolean reasonCodeFixedAddtnlInfo(String reasonCode) {
        List<String> reasonCodeAddtnlInfo = Arrays.asList(new String[] {"FRAD", "CUST", "AM09", "AC03"});
        return (!(reasonCodeAddtnlInfo.contains(reasonCode)));
    }

    /**
     * Orders entries by key length first and then alphabetically. Example: "p_1", "p_10", "p_2"
     * come out as "p_1", "p_2", "p_10", where plain string order would put "p_10" before "p_2".
     */
    private LinkedHashMap<String, String> getOrderedMap(Map<String, String> unsortedMap) {
        LinkedHashMap<String, String> orderedMap = new LinkedHashMap<String, String>();
        List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(unsortedMap.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {

            @Override
            public int compare(Map.Entry<String, String> a, Map.Entry<String, String> b) {
                if (a.getKey().length() > b.getKey().length()) {
                    return 1;
                } else if (a.getKey().length() < b.getKey().length()) {
                    return -1;
                } else {
                    return a.getKey().compareTo(b.getKey());

                }

            }
        });

        orderedMap = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : entries) {
            orderedMap.put(entry.getKey(), entry.getValue());
        }
        return orderedMap;
    }

    /**
     * Marks the original to match the created message, sets its action and puts it back into its
     * current queue node.
     */
    @SuppressWarnings("incomplete-switch")
    private void updateOriginalMessage(double cancReturnMsgId) throws RemoteException, MeridianException {

        String status = this.message.getString(Fields.MESSAGESTATUS.getName());
        switch (this.messageType) {
            // Cancellations and reversals set the cancel flag only when the original was already
            // sent ("S").
            case CANCELLATION:
            case REVERSAL:
                if (!Text.isBlank(status) && status.equalsIgnoreCase("S")) {
                    // If user attempts to cancel a message that has been Sent
                    // to the
                    // network
                    this.message.setField(Fields.CANCEL.getName(), "Y");
                }
                break;
            // A reject records the new message's id in the reject id field.
            case REJECT:
                this.message.setField(Fields.SEPAREJECTMSGID.getName(), cancReturnMsgId);
                break;
            // Resolutions set the cancel flag and then fall through to record the new id as the
            // return id, as returns and other types do.
            case POSITIVERESOLUTION:
            case NEGATIVERESOLUTION:
                this.message.setField(Fields.CANCEL.getName(), "Y");
                // falls through
            default: // The message Id here refers to the source message in the
                     // return flow
                this.message.setField(Fields.SEPARETURNMSGID.getName(), cancReturnMsgId);
                break;
        }

        // Update original message action with resource action.
        String action = messageType.getAction();
        // Resolutions leave the original's action unchanged.
        if (!messageType.isResolution()) {
            this.message.setAction(action);
        }

        String curNode = this.message.getString(Fields.QUEUE.getName());
        // The original is written back to the node it was read from, not to the target node.
        repFacade.putMessage(curNode, this.message);
    }

    /**
     * Sets the attributes for showing a successful creation: the query id of "System query for
     * manual " + resource, the original transaction id and the external type. It then fills the
     * display attributes from the new message.
     */
    private void setCancellationReturnSuccessAttributes(Message msg) throws RemoteException, ParseException,
        MeridianException {
        String queryId = this.mmFacade.getQueryIdByName(this.user, "System query for manual " + resource);
        request.setAttribute("manual" + Text.initialCharToUpperCase(resource) + "QueryId", queryId);

        request.setAttribute("originalTransactionID", this.txId);
        this.externalMessageType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
        request.setAttribute("externalMessageType", externalMessageType);

        // Hard code the display type for displaying the tree
        this.displayType = "tree";
        request.setAttribute("displayType", this.displayType);
        // Display created request or return details
        this.setDisplayMsgRequestAttributes(msg.getString(Fields.MESSAGEID.getName()), msg);
    }

    /**
     * Fixed comma-separated list of header names the page shows.
     */
    private void initialiseVisibleHeaders() {
        String visibleHeaders = "MessageID,TRNO,CurrencyCode,Amount,Direction,Queue,OriginalTransactionID,SystemArrivalTime,Network,Priority,HostID,HostReference,SenderAddress,DestinationAddress";
        request.setAttribute("visibleHeaders", visibleHeaders);
    }

    /**
     * Finds the original payment by the original transaction id, then has the repository build a
     * manual resolution from mapped fields, the payment's settlement date and the nested reasons.
     */
    private Message createNegativeResoltionWithNestedReasons(Map<String, Map<String, String>> selectedAdditionalReasons,
            String pacsType, PacsMessageAdapter adapter) throws Exception {
        // find the CT message by the original message
        Message ctMessage = null;
        String temp = (MessageDA.findMessageId(this.user, this.message.getString(Fields.ORIGINALTRANSACTIONID
                .getName()), "MPMPayment")).get(0).toString();
        // The lookup's first result is read as text between "=" and "}": "{id=42}" gives "42". A
        // non-numeric or non-positive id leaves ctMessage null.
        temp = temp.substring(temp.indexOf("=") + 1, temp.indexOf("}"));
        if (temp != null && (Text.isNumeric(temp))) {
            Long ctMsgId = Long.parseLong(temp);
            if (ctMsgId > 0) {
                String ctNode = this.mmFacade.getOriginalMessageNode(this.user, ctMsgId);
                ctMessage = repFacade.browseMessage(ctNode, ctMsgId.toString());
            }
        }

        PacsMessageAdapter msgAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) ctMessage);
        Map<String, String> map = this.mapMessageFields(adapter, msgAdapter, ctMessage);
        Calendar cal = msgAdapter.getInterBankSettlementDate();

        return repFacade.createManualResolutionWithNestedReasons(
                                                                pacsType,
                                                                this.targetNode,
                                                                map,
                                                                cal,
                                                                selectedAdditionalReasons);

    }

    /**
     * Nested-reasons return used for positive resolutions and other types not handled by the
     * caller's switch; the original payment lookup is skipped when the lookup text is blank.
     */
    private Message createDefaultMessageWithNestedReasons(Map<String, Map<String, String>> selectedAdditionalReasons,
            String originalBatchMsgId, String pacsType, Calendar creationDateTime) throws Exception {
     // find the CT message by the original message
        Message ctMessage = null;
        String temp = (MessageDA.findMessageId(this.user, this.message.getString(Fields.ORIGINALTRANSACTIONID
                .getName()), "MPMPayment")).get(0).toString();
        if(!Text.isBlank(temp)){
        temp = temp.substring(temp.indexOf("=") + 1, temp.indexOf("}"));
        if (temp != null && (Text.isNumeric(temp))) {
            Long ctMsgId = Long.parseLong(temp);
            if (ctMsgId > 0) {
                String ctNode = this.mmFacade.getOriginalMessageNode(this.user, ctMsgId);
                ctMessage = repFacade.browseMessage(ctNode, ctMsgId.toString());
            }
        }
        }

        Message msg;
        // Positive resolutions take the batch id and transaction id from the original payment.
        // Other types use the original's batch id and this.txId, and non-reject returns are then
        // marked RTN.
        if (this.messageType.isPositiveResolution()) {
            msg = this.repFacade.createManualCTOrDDReturnWithNestedReasons(ctMessage.getString(Fields.BATCHMSGID.getName()), pacsType,
                                                                    creationDateTime,
                                                                    ctMessage.getString(Fields.TRANSACTIONID.getName()),
                                                                    selectedAdditionalReasons,
                                                                    this.targetNode,
                                                                    this.isRejected,
                                                                    this.message.getString(Fields.MESSAGEID.getName()));
        } else {
            msg = this.repFacade.createManualCTOrDDReturnWithNestedReasons(originalBatchMsgId, pacsType, creationDateTime,
                                                                    this.txId, selectedAdditionalReasons,
                                                                    this.targetNode, this.isRejected,
                                                                    this.message.getString(Fields.MESSAGEID.getName()));

            if (!this.isRejected) {
                setTxStsToRTN(msg);
            }
        }
        return msg;

    }

    /**
     * Same type choice as the flat version: resolutions use pacs.008.001.02, collections pacs.003
     * MPM and everything else pacs.008 MPM. The builder is then chosen by message type.
     */
    private Message createCancellationReturnMessageWithNestedReasons(
        Map<String, Map<String, String>> selectedAdditionalReasons) throws Exception {

        String pacsType = "";
        if (this.messageType.isResolution()) {
            pacsType = PacsUtil.PacsType.PACS_008_001_02.getType();
        } else if (this.isCollection) {
            pacsType = PacsUtil.PacsType.PACS_003_001_01MPM.getType();
        } else {
            pacsType = PacsUtil.PacsType.PACS_008_001_01MPM.getType();
        }

        PacsMessageAdapter adapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) this.message);
        Calendar creationDateTime = adapter.getCreationDateTime();
        String originalBatchMsgId = this.message.getString(Fields.BATCHMSGID.getName());

        Message msg;
        switch (this.messageType) {
            case CANCELLATION:
                msg = this.repFacade.createManualCTOrDDCancellationWithNestedReasons(originalBatchMsgId, pacsType,
                                                                           creationDateTime, this.txId,
                                                                           selectedAdditionalReasons,
                                                                           this.targetNode);
                break;
            case REJECT:
                msg = this.repFacade.createManualCTOrDDReturnWithNestedReasons(originalBatchMsgId, pacsType,
                                                                        creationDateTime, this.txId,
                                                                        selectedAdditionalReasons, this.targetNode,
                                                                        this.isRejected,
                                                                        this.message.getString(Fields.MESSAGEID
                                                                                .getName()));

                break;
            case NEGATIVERESOLUTION:
                msg = this.createNegativeResoltionWithNestedReasons(selectedAdditionalReasons, pacsType, adapter);
                break;
            default:
                msg = this.createDefaultMessageWithNestedReasons(selectedAdditionalReasons, originalBatchMsgId, pacsType,
                                                          creationDateTime);
        }
        // Common fields are set after every builder, so they override what the builder wrote.
        this.updateCreatedMessageFields(msg);
        return msg;

    }

    /**
     * True only for a STEP2 direct debit.
     */
    private boolean isMsgStep2andIsADirectDebit(Message msg) throws DataTypeException, MessageException {
        String network = msg.getString(Fields.NETWORK.getName());
        return (CSMNetwork.STEP2.equals(network) && CommonCSMUtil.isDirectDebit(msg));
    }

    /**
     * Builds a SEPA direct debit cancellation from the original with truncated reason texts, then
     * sets user actions to "C".
     */
    private Message createSepaDDCancellationMessage(Message message, RepositoryInstanceFacade repFacade,
            Map<String, String> selectedReasons) throws MessageException, CommonTransactionalException {
        Message msg = null;

        selectedReasons = truncateReasons(selectedReasons);

        SEPACancellationCreator creator = AppContextManager
                .getBean(SEPACancellationCreator.class);

        creator.setRepFacade(repFacade);
        creator.setReasonCodes(selectedReasons);

        PacsMessageAdapter ddAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
        PacsMessageAdapter cancAdapter = ((MPMDirectDebitPacsMessageAdapter) ddAdapter).createCancellation(creator);

        msg = cancAdapter.getPacsMessage();
        msg.setField(Fields.USERACTIONS.getName(), "C");
        return msg;
    }


    /*
     * Reason texts can be of any length, but some pacs schema elements limit the
     * number of characters that can be sent. Truncates each selected reason to
     * 105 characters, ending with an ellipsis.
     * */
    private Map<String, String> truncateReasons(Map<String, String> reasons) {
        for (Map.Entry<String, String> reason : reasons.entrySet()) {
            String value = reason.getValue();
            if (value.length() > MAX105TEXT_LEN) {
                value = value.substring(0, MAX105TEXT_LEN - TRUNCATE_ELLIPSIS.length()) + TRUNCATE_ELLIPSIS;
                reasons.put(reason.getKey(), value);
            }
        }

        return reasons;
    }

    /**
     * Chooses the cancellation builder by network: STEP2 direct debits use the SEPA creator, FED
     * and SWIFT use their own creators and ignore the selected reasons, and the rest use the
     * repository manual cancellation.
     */
    private Message createCancellation(Map<String, String> selectedReasons, String originalBatchMsgId, String pacsType,
            Calendar creationDateTime) throws Exception {
        Message msg;
        if (isMsgStep2andIsADirectDebit(this.message)) {
            msg = createSepaDDCancellationMessage(this.message, repFacade, selectedReasons);
        } else if (CSMNetwork.FED.equals(this.network)) {
            msg = FEDMessageCreator.createCancellationMessage(this.message, this.repFacade);
        }else if (CSMNetwork.SWIFT.equals(this.network)) {
        	SWIFTMessageCreator creator =AppContextManager.getBean(SWIFTMessageCreator.class);
			msg = creator.createCancMessage(this.message, repFacade,this.txId);
        }else {
            msg = this.repFacade.createManualCTOrDDCancellation(originalBatchMsgId, pacsType, creationDateTime,
                                                                this.txId, selectedReasons, this.targetNode);
        }
        return msg;
    }

    /**
     * STEP2 direct debit rejects are built by the SEPA reject creator, with reason codes written
     * on the new message's document; other rejects go through the repository return builder with
     * isRejected set.
     */
    private Message createReject(Map<String, String> selectedReasons, String originalBatchMsgId, String pacsType,
            Calendar creationDateTime) throws Exception {
        Message msg;
        if (CSMNetwork.STEP2.equals(this.message.getString(Fields.NETWORK.getName()))
                && CommonCSMUtil.isDirectDebit(this.message)) {

            SEPARejectCreator creator = AppContextManager
                    .getBean(SEPARejectCreator.class);
            creator.setRepFacade(repFacade);

            PacsMessageAdapter ddAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) this.message);
            msg = ((MPMDirectDebitPacsMessageAdapter) ddAdapter).createReject(creator).getPacsMessage();

            PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
                    .getPacsMessageAdapter((XmlMessage) msg);
            PacsDocumentAdapter pacsDocumentAdapter = pacsMessageAdapter.getPacsDocumentAdapter();

            creator.setReasonCode(pacsDocumentAdapter, selectedReasons);

        } else {

            msg = this.repFacade.createManualCTOrDDReturn(originalBatchMsgId, pacsType, creationDateTime, this.txId,
                                                          selectedReasons, this.targetNode, this.isRejected,
                                                          this.message.getString(Fields.MESSAGEID.getName()));

        }
        return msg;
    }

    /**
     * Like the nested variant, but the reason codes are mapped into the field map; the payment id
     * parsed from the lookup text must be numeric or Long.parseLong throws.
     */
    private Message createNegativeResolution(Map<String, String> selectedReasons, String pacsType,
            PacsMessageAdapter adapter) throws Exception {
        // find the CT message by the original message
        Message ctMessage = null;
        String temp = (MessageDA.findMessageId(this.user, this.message.getString(Fields.ORIGINALTRANSACTIONID.getName()), "MPMPayment")).get(0).toString();
        temp = temp.substring(temp.indexOf("=") + 1, temp.indexOf("}"));
        if (temp != null) {
            Long ctMsgId = Long.parseLong(temp);
            if (ctMsgId > 0) {
                String ctNode = this.mmFacade.getOriginalMessageNode(user, ctMsgId);
                ctMessage = repFacade.browseMessage(ctNode, ctMsgId.toString());
            }
        }

        PacsMessageAdapter msgAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) ctMessage);
        Map<String, String> map = this.mapMessageFields(adapter, selectedReasons,
                                                        msgAdapter, ctMessage);
        Calendar cal = msgAdapter.getInterBankSettlementDate();

        return repFacade.createManualResolution(pacsType, this.targetNode, map, cal);
    }

    /**
     * STEP2 positive resolutions use the original's batch and transaction ids, FED builds a
     * positive answer, and other networks use the default builder.
     */
    private Message createPositiveResolution(Map<String, String> selectedReasons, String originalBatchMsgId,
            String pacsType, Calendar creationDateTime) throws Exception {
        Message msg;
        if (CSMNetwork.STEP2.equals(this.message.getString(Fields.NETWORK.getName()))) {
            msg = createSTEP2PositiveAnswerMessage(selectedReasons, originalBatchMsgId, pacsType, creationDateTime);
        } else if (CSMNetwork.FED.equals(this.message.getString(Fields.NETWORK.getName()))) {
            msg = createFEDPositiveAnswerMessage(this.message, this.repFacade, selectedReasons);
        } else {
            msg = this.createDefaultMessage(selectedReasons, originalBatchMsgId, pacsType, creationDateTime);
        }
        return msg;
    }

    /**
     * Builds a SEPA reversal of the direct debit, with the reversed settlement amount, reason
     * codes, the debit's creditor BIC as originator and, when positive, charge details.
     */
    private Message createReversal(Map<String, String> selectedReasons) throws Exception {
        SEPAReversalCreator creator = new SEPAReversalCreator();
        creator.setRepFacade(this.repFacade);
        PacsMessageAdapter ddAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) this.message);
        PacsMessageAdapter pacsMessageAdapter = ((MPMDirectDebitPacsMessageAdapter) ddAdapter).createReversal(creator);

        // charge amount defaults to zero when none was entered
        String chrgAmt = request.getParameter("chargeAmount");
        if (!Text.isBlank(chrgAmt)) {
            this.chargeAmount = Double.parseDouble(chrgAmt);
        } else {
            this.chargeAmount = 0.0d;
        }

        String rvslIntrbnkAmtStr = request.getParameter("rvsdAmount");
        double rvslIntrbnkAmt = 0.0d;
        // A blank reversed amount falls back to the original message amount.
        if (Text.isBlank(rvslIntrbnkAmtStr)) {
            rvslIntrbnkAmt = this.messageAmount;
        } else {
            rvslIntrbnkAmt = Double.parseDouble(rvslIntrbnkAmtStr);
        }


        // The amount is formatted with the user's symbols and commas are removed before BigDecimal
        // parsing: with ',' as grouping separator, "1,234.50" becomes "1234.50".
        String formattedRvsdIntrBkSttlmntAmt = CurrencyEx.formatAmount(this.ccy, rvslIntrbnkAmt, this.symbols);
        if (formattedRvsdIntrBkSttlmntAmt.indexOf(',') > -1) {
            formattedRvsdIntrBkSttlmntAmt = formattedRvsdIntrBkSttlmntAmt.replaceAll(",", "");
          }

        pacsMessageAdapter.setInterbankSettlementAmount(new BigDecimal(formattedRvsdIntrBkSttlmntAmt));
        pacsMessageAdapter.setInterbankSettlementAmountCcy(this.ccy);



        PacsDocumentAdapter pacsDocumentAdapter = pacsMessageAdapter.getPacsDocumentAdapter();
        pacsMessageAdapter.setReasonCodes(selectedReasons);
        pacsMessageAdapter.setOriginatorBIC(ddAdapter.getCreditorBIC());

        // Charge information and the charge party BIC are added only for a positive charge.
        if(this.chargeAmount > 0){
            String formattedChargeAmt = CurrencyEx.formatAmount(this.ccy, chargeAmount.doubleValue(), this.symbols);
            if (formattedChargeAmt.indexOf(',') > -1) {
                formattedChargeAmt = formattedChargeAmt.replaceAll(",", "");
              }
            ((MPMReversalPacsDocumentAdapter) pacsDocumentAdapter)
            .setChargeInformation(new BigDecimal(formattedChargeAmt), this.ccy);
            ((MPMReversalPacsDocumentAdapter) pacsDocumentAdapter).setChargesInfPtyBIC(ddAdapter.getCreditorBIC());
        }


        return pacsMessageAdapter.getPacsMessage();
    }

    /**
     * STEP2 direct debit returns and BACS returns use their own creators, and any FED message gets
     * a FED payment return. Everything else uses the default builder.
     */
    private Message createReturn(Map<String, String> selectedReasons, String originalBatchMsgId, String pacsType,
            Calendar creationDateTime) throws Exception {
        Message msg;
        if (messageType.isReturn() && CommonCSMUtil.isDirectDebit(this.message)
                && CSMNetwork.STEP2.equals(this.message.getString(Fields.NETWORK.getName()))) {
            msg = createSTEP2ReturnMessage(selectedReasons);
        } else if (messageType.isReturn() && CSMNetwork.BACS.equals(this.message.getString(Fields.NETWORK.getName()))) {
            msg = createBacsReturnMessage(selectedReasons);
        } else if (this.message.getString(Fields.NETWORK.getName()).equals(CSMNetwork.FED.getName())) {
            msg = createFEDCTReturnMessage();
        } else {
            msg = this.createDefaultMessage(selectedReasons, originalBatchMsgId, pacsType, creationDateTime);
        }
        return msg;
    }

    /**
     * The response builders delegate to the FED creator with the matching response type; no
     * reasons are passed.
     */
    private Message createPositiveResponse() throws MessageException, CommonTransactionalException {
        return FEDMessageCreator.createResponseMessage(this.message, this.repFacade, MessageType.POSITIVERESPONSE);
    }

    private Message createNegativeResponse() throws MessageException, CommonTransactionalException {
        return FEDMessageCreator.createResponseMessage(this.message, this.repFacade, MessageType.NEGATIVERESPONSE);
    }

    /**
     * The STEP2 builder call passes the network name. FED and other networks share the shorter
     * call, and only the last branch marks non-reject returns RTN; since that branch excludes
     * STEP2, only EGACH and QATCH returns change there.
     */
    @SuppressWarnings("incomplete-switch")
    private Message createDefaultMessage(Map<String, String> selectedReasons, String originalBatchMsgId, String pacsType,
            Calendar creationDateTime) throws Exception {
        Message msg;
        if (CSMNetwork.STEP2.equals(this.message.getString(Fields.NETWORK.getName()))) {
            msg = this.repFacade.createManualCTOrDDReturn(originalBatchMsgId, pacsType, creationDateTime, this.txId,
                                                          selectedReasons, this.targetNode, this.isRejected,
                                                          this.message.getString(Fields.MESSAGEID.getName()), CSMNetwork.STEP2
                                                                  .getName());
        }

        else if (CSMNetwork.FED.equals(this.message.getString(Fields.NETWORK.getName()))) {
            msg = this.repFacade.createManualCTOrDDReturn(originalBatchMsgId, pacsType, creationDateTime, this.txId,
                                                    selectedReasons, this.targetNode, this.isRejected, this.message
                                                            .getString(Fields.MESSAGEID.getName()));
        } else {
            msg = this.repFacade.createManualCTOrDDReturn(originalBatchMsgId, pacsType, creationDateTime, this.txId,
                                                          selectedReasons, this.targetNode, this.isRejected, this.message
                                                                  .getString(Fields.MESSAGEID.getName()));
            if (!this.isRejected) {
                setTxStsToRTN(msg);
            }
        }


        return msg;
    }

    /**
     * Builds a FED positive answer from the original payment, with the payment's charge bearer set
     * to SLEV first, then charges, amounts and user-defined fields copied onto the answer.
     */
    public Message createFEDPositiveAnswerMessage(Message message, RepositoryInstanceFacade repFacade,
            Map<String, String> selectedReasons) throws RemoteException, MeridianException {
        FEDPositiveAnswerCreator creator = new FEDPositiveAnswerCreator();
        creator.setRepositoryInstanceFacade(repFacade);

        Message ctMessage = getMessage(message.getString(Fields.ORIGINALTRANSACTIONID.getName()),
                PacsUtil.MeridianExternalMessageName.MPMPAYMENT.getType());
        PacsMessageAdapter originalPayment = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) ctMessage);
        unsetChargeBearer(originalPayment);
        PacsMessageAdapter positiveAnswerAdapter = ((MPMPaymentPacsMessageAdapter) originalPayment)
                .createPositiveAnswer(creator);
        updateFEDMessageChargeInformation(positiveAnswerAdapter);
        creator.populateUserDefinedFieldsInformation(positiveAnswerAdapter, originalPayment);
        return positiveAnswerAdapter.getPacsMessage();
    }

    private void unsetChargeBearer(PacsMessageAdapter payment) throws MessageException {
        // Sets SLEV on the adapter given to it, whatever bearer it had.
        payment.setChargeBearer(ChargeBearerType1Code.SLEV.toString());
    }

    /**
     * Only customer transfers change: CRED when a charge amount was entered, SLEV otherwise; other
     * types keep their bearer.
     */
    private void setChargeBearer(PacsMessageAdapter payment) throws MessageException {
        String chargeAmountValue = request.getParameter("chargeAmountValue");
        if (isCustomerTransfer(this.message)) {
            if (!Text.isBlank(chargeAmountValue)) {
                payment.setChargeBearer(ChargeBearerType1Code.CRED.toString());
            } else {
                payment.setChargeBearer(ChargeBearerType1Code.SLEV.toString());
            }

        }
    }

    /**
     * Adds charges for customer transfers with a charge entered, sets the bearer, and sets the
     * settlement amount from "returnAmount", which defaults to the original settlement amount. The
     * adapter must be an MPMStatusPacsMessageAdapter for the casts.
     */
    private void updateFEDMessageChargeInformation(PacsMessageAdapter pacsMessageAdapter) throws MessageException {

        String chargeAmountValue = request.getParameter("chargeAmountValue");
        if (isCustomerTransfer(this.message) && !Text.isBlank(chargeAmountValue)) {
            ((MPMStatusPacsMessageAdapter) pacsMessageAdapter).setChargesAmountInformation(new BigDecimal(
                    chargeAmountValue), this.ccy);
        }
        setChargeBearer((MPMStatusPacsMessageAdapter) pacsMessageAdapter);
        String returnAmountValue = request.getParameter("returnAmount");
        if (Text.isBlank(returnAmountValue)) {
            returnAmountValue = pacsMessageAdapter.getOrgnlIntrBkSttlmAmtStatus().toString();
        }
        ((MPMStatusPacsMessageAdapter) pacsMessageAdapter).setInterbankSettlementAmount(new BigDecimal(
                returnAmountValue));
        ((MPMStatusPacsMessageAdapter) pacsMessageAdapter).setInterbankSettlementAmountCcy(this.ccy);
    }

    /**
     * Finds a message id by transaction id and external type, read from the first result's text
     * between "=" and "}". Returns null when that text is not numeric or the id is not positive;
     * an empty lookup result makes get(0) throw.
     */
    private Message getMessage(String transactionId, String messageType) throws RemoteException, MeridianException {
        String equalSign = "=";
        String closingBracket = "}";
        String temp = (MessageDA.findMessageId(this.user, transactionId, messageType))
                .get(0).toString();
        temp = temp.substring(temp.indexOf(equalSign) + 1, temp.indexOf(closingBracket));
        if (temp != null && (Text.isNumeric(temp))) {
            Long ctMsgId = Long.parseLong(temp);
            if (ctMsgId > 0) {
                String ctNode = this.mmFacade
                        .getOriginalMessageNode(this.user, ctMsgId);
                return this.repFacade.browseMessage(ctNode, ctMsgId.toString());
            }
        }
        return null;
    }

    /**
     * The batch id argument is replaced by the original's own original batch id, and the original
     * transaction id is used instead of this.txId.
     */
    private Message createSTEP2PositiveAnswerMessage(Map<String, String> selectedReasons, String originalBatchMsgId,
            String pacsType, Calendar creationDateTime) throws Exception {
        originalBatchMsgId = this.message.getString(Fields.ORIGINALBATCHMESSAGEID.getName());
        String originalTxId = this.message.getString(Fields.ORIGINALTRANSACTIONID.getName());

        return this.repFacade.createManualCTOrDDReturn(originalBatchMsgId, pacsType, creationDateTime, originalTxId,
                                                       selectedReasons, this.targetNode, this.isRejected,
                                                       this.message.getString(Fields.MESSAGEID.getName()), CSMNetwork.STEP2
                                                               .getName());
    }


    /**
     * Builds a BACS return whose proprietary reason is the first character of the first reason
     * text, followed by the Julian day of the settlement date for direct debits or by "000" for
     * payments.
     */
    private Message createBacsReturnMessage(Map<String, String> selectedReasons) throws Exception {

        BACSReturnCreator returnCreator = AppContextManager.getBean(BACSReturnCreator.class);
        CommonCSMService commonService = AppContextManager.getBean(CommonCSMServiceImpl.class);
        MessageAdapterFactory messageAdapterFactory = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
        PacsMessageAdapter adapter = messageAdapterFactory.getPacsMessageAdapter((XmlMessage) this.message);

        PacsMessageAdapter pacsMessageAdapter = null;
        // The first value in the map's order is used; an empty map throws, and a message that is
        // neither direct debit nor payment leaves the adapter null.
        String reasonInformation = selectedReasons.values().toArray()[0].toString();
        String reasonCode = reasonInformation.substring(0, 1);

        if (commonService.isMessageDirectDebit(this.message)) {

            returnCreator.setRepositoryInstanceFacade(repFacade);
            pacsMessageAdapter = ((MPMDirectDebitPacsMessageAdapter) adapter).createReturn(returnCreator);

            pacsMessageAdapter.setStatusReasonProprietary(reasonCode + BACSUtil.getDayInJulianFormat(adapter
                    .getInterBankSettlementDate()));

        } else if (commonService.isMessagePayment(this.message)) {

            returnCreator.setRepositoryInstanceFacade(repFacade);
            pacsMessageAdapter = ((MPMPaymentPacsMessageAdapter) adapter).createReturn(returnCreator);

            pacsMessageAdapter.setStatusReasonProprietary(reasonCode + "000");
        }

        pacsMessageAdapter.setReasonCodes(selectedReasons, this.network);

        return pacsMessageAdapter.getPacsMessage();

    }

    /**
     * Builds a STEP2 direct debit return addressed to the original's destination, with optional
     * charge and compensation amounts. "returnAmount" must be present, since it is always parsed
     * for the settlement amount.
     */
    private Message createSTEP2ReturnMessage(Map<String, String> selectedReasons) throws Exception {

        SEPAReturnCreator returnCreator = new SEPAReturnCreator();
        returnCreator.setRepositoryInstanceFacade(this.repFacade);
        PacsMessageAdapter ddAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) this.message);
        PacsMessageAdapter pacsMessageAdapter = ((MPMDirectDebitPacsMessageAdapter) ddAdapter)
                .createReturn(returnCreator);

        pacsMessageAdapter.setInstructedAgentBIC(this.message.getString(Fields.DESTINATIONADDRESS.getName()));

        String chargeAmountValue = request.getParameter("chargeAmountValue");
        String compensationAmountValue = request.getParameter("compensationAmountValue");
        String returnAmountValue = request.getParameter("returnAmount");

        if (!Text.isBlank(chargeAmountValue)) {
            chargeAmount = Double.parseDouble(chargeAmountValue);
            ((MPMStatusPacsMessageAdapter) pacsMessageAdapter).setChargesAmountInformation(
                    new BigDecimal(chargeAmountValue), this.ccy);
        } else
            chargeAmount = 0.0d;

        if (!Text.isBlank(compensationAmountValue)) {
            compensationAmount = Double.parseDouble(compensationAmountValue);
            ((MPMStatusPacsMessageAdapter) pacsMessageAdapter).setCompensationInformation(new BigDecimal(
                    compensationAmountValue));
            pacsMessageAdapter.setCompensationCurrency(this.ccy);
        } else
            compensationAmount = 0.0d;

        if (!Text.isBlank(returnAmountValue)) {
            pacsMessageAdapter.setReturnedInstructedAmount(new BigDecimal(returnAmountValue), this.ccy);
        }

        pacsMessageAdapter.setInterbankSettlementAmount(new BigDecimal(returnAmountValue));
        pacsMessageAdapter.setInterbankSettlementAmountCcy(this.ccy);

        // Maps containing FF01 or MD02 use the reason setter without a network; all others pass
        // the network.
        if (selectedReasons.containsKey("FF01") || selectedReasons.containsKey("MD02")) {
            pacsMessageAdapter.setReasonCodes(selectedReasons);
        } else {
            pacsMessageAdapter.setReasonCodes(selectedReasons, this.network);
        }

        return pacsMessageAdapter.getPacsMessage();

    }

    /**
     * Builds a FED payment return with charges and user-defined fields copied from the payment,
     * and user actions set to "C".
     */
    private Message createFEDCTReturnMessage() throws MessageException, CommonTransactionalException {
        FEDReturnCreator creator = new FEDReturnCreator();
        creator.setRepositoryInstanceFacade(this.repFacade);
        PacsMessageAdapter paymentAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) this.message);
        PacsMessageAdapter returnAdapter = ((MPMPaymentPacsMessageAdapter) paymentAdapter).createReturn(creator);
        updateFEDMessageChargeInformation(returnAdapter);
        creator.populateUserDefinedFieldsInformation(returnAdapter, paymentAdapter);
        Message msg = returnAdapter.getPacsMessage();
        msg.setField(Fields.USERACTIONS.getName(), "C");
        return msg;
    }

    /**
     * Chooses the pacs type, dispatches to the builder for the message type, then copies the
     * common fields. For a cancellation of an unsent payment, it then adjusts user actions and the
     * transaction number.
     */
    @SuppressWarnings("incomplete-switch")
    private Message createCancellationReturnMessage(Map<String, String> selectedReasons) throws Exception {
        String pacsType = "";
        if (messageType.isResolution()) {
            pacsType = PacsUtil.PacsType.PACS_008_001_02.getType();
        } else if (this.isCollection) {
            pacsType = PacsUtil.PacsType.PACS_003_001_01MPM.getType();
        } else {
            pacsType = PacsUtil.PacsType.PACS_008_001_01MPM.getType();
        }

        PacsMessageAdapter adapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) this.message);
        Calendar creationDateTime = adapter.getCreationDateTime();
        String originalBatchMsgId = this.message.getString(Fields.BATCHMSGID.getName());

        Message msg;
        switch (this.messageType) {
            case CANCELLATION:
            	  msg = createCancellation(selectedReasons, originalBatchMsgId, pacsType, creationDateTime);

                break;
            case REVERSAL:
                msg = createReversal(selectedReasons);
                break;
            case REJECT:
                msg = this.createReject(selectedReasons, originalBatchMsgId, pacsType,
                                        creationDateTime);

                break;
            case POSITIVERESOLUTION:
                msg = this.createPositiveResolution(selectedReasons, originalBatchMsgId, pacsType, creationDateTime);
                break;
            case NEGATIVERESOLUTION:
                msg = this.createNegativeResolution(selectedReasons, pacsType, adapter);
                break;
            case RETURN:
                msg = this.createReturn(selectedReasons, originalBatchMsgId, pacsType, creationDateTime);
                break;
            case POSITIVERESPONSE:
                msg = createPositiveResponse();
                break;
            case NEGATIVERESPONSE:
                msg = createNegativeResponse();
                break;
            default:
            	msg = createDefaultMessage(selectedReasons, originalBatchMsgId, pacsType, creationDateTime);

        }

        this.updateCreatedMessageFields(msg);

        // For an unsent payment, clear the user actions of the cancellation and
        // give it the transaction reference number of the original message
        if (messageType.isCancellation()) {
            // Must run after updateCreatedMessageFields, because it replaces the postfixed
            // transaction number set there.
            configureCancellationForUnsentPayment(this.message, msg);
        }

        return msg;
    }

    /**
     * Reads the status from this.message. For an unsent ("U") original, it clears the
     * cancellation's user actions and gives it the payment's plain transaction number.
     */
    private void configureCancellationForUnsentPayment(Message payment, Message cancellation) throws DataTypeException,
            MessageException {
        String status = this.message.getString(Fields.MESSAGESTATUS.getName());
        if (!Text.isBlank(status) && status.equalsIgnoreCase("U")) {
            cancellation.setField(Fields.USERACTIONS.getName(), "");
            cancellation.setField(Fields.TRNO.getName(), payment.getString(Fields.TRNO.getName()));
        }
    }

    /**
     * Copies header fields from the original onto the new message and sets the sender, destination
     * and original transaction id by type, then applies STEP2 changes.
     */
    @SuppressWarnings("incomplete-switch")
    private void updateCreatedMessageFields(Message createdMessage) throws MessageException {

        // Append a status indicating message type to the original transaction
        // no
        // of the created message
        createdMessage.setField(Fields.TRNO.getName(), this.message.getString(Fields.TRNO.getName()) + messageType.getPostfix());

        // Set the host other fields
        createdMessage.setField(Fields.HOSTID.getName(), this.message.getString(Fields.HOSTID.getName()));
        createdMessage.setField(Fields.NETWORK.getName(), this.network);
        createdMessage.setField(Fields.DIRECTION.getName(), Direction.OUTGOING.getDirection());
        createdMessage.setField(Fields.CURRENCYCODE.getName(), this.ccy);
        createdMessage.setField(Fields.VALUEDATE.getName(), this.valueDateStr);
        createdMessage.setField(Fields.AMOUNT.getName(), this.messageAmount.doubleValue());
        createdMessage.setField(Fields.PRIORITY.getName(), this.message.getString(Fields.PRIORITY.getName()));
        createdMessage.setField(Fields.HOSTREFERNCE.getName(), this.message.getString(Fields.HOSTREFERNCE.getName()));

        createdMessage.setUsername(user.getUsername());

        // Set the original message id and sender address
        switch (messageType) {
            // Rejects go back to the sender: the addresses are swapped, and the original
            // transaction id is the original's own transaction id.
            case REJECT:
                createdMessage.setField(Fields.ORIGINALTRANSACTIONID.getName(), this.message.getString(Fields.TRANSACTIONID
                        .getName()));
                createdMessage.setField(Fields.SENDERADDRESS.getName(), this.message.getString(Fields.DESTINATIONADDRESS
                        .getName()));
                createdMessage.setField(Fields.DESTINATIONADDRESS.getName(), this.message.getString(Fields.SENDERADDRESS
                        .getName()));
                break;
            // Only STEP2 and FED copy the original batch id. The case then falls through to the
            // return handling, which swaps the addresses and uses the original transaction id for
            // resolutions or the transaction id for returns.
            case POSITIVERESOLUTION:
            case NEGATIVERESOLUTION:
                // only STEP2 and FED maintain the original batch msg id; every resolution carries on as a return
            	if(CSMNetwork.STEP2.equals(network) || CSMNetwork.FED.equals(network)) {
            	createdMessage.setField(Fields.ORIGINALBATCHMESSAGEID.getName(), this.message
                        .getString(Fields.ORIGINALBATCHMESSAGEID.getName()));
            	}
            	// Falling through
            case RETURN:

                createdMessage.setField(Fields.ORIGINALTRANSACTIONID.getName(), this.message
                        .getString((messageType.isReturn() ? Fields.TRANSACTIONID : Fields.ORIGINALTRANSACTIONID).getName()));
                createdMessage.setField(Fields.SENDERADDRESS.getName(), this.message.getString(Fields.DESTINATIONADDRESS
                        .getName()));
                createdMessage.setField(Fields.DESTINATIONADDRESS.getName(), this.message.getString(Fields.SENDERADDRESS
                        .getName()));
                break;
            // Other types keep the original's sender and destination unchanged.
            default:
                createdMessage.setField(Fields.ORIGINALTRANSACTIONID.getName(), this.message.getString(Fields.TRANSACTIONID
                        .getName()));
                createdMessage.setField(Fields.SENDERADDRESS.getName(), this.message.getString(Fields.SENDERADDRESS
                        .getName()));
                createdMessage.setField(Fields.DESTINATIONADDRESS.getName(), this.message.getString(Fields.DESTINATIONADDRESS
                        .getName()));
                break;
        }

        // Modify some message fields for STEP2
        this.modifySTEP2Fields(createdMessage);
    }

    /**
     * Changes STEP2 messages only: a non on-us original gets the configured receiving institution
     * as destination. Positive resolutions and returns also take their external type from
     * "<network lower case>.positive.paymentrelease.externalname" or
     * ".return.paymentrelease.externalname", so for network "STEP2" the key starts "step2.".
     */
    private void modifySTEP2Fields(Message createdMessage) throws MessageException {
        if (!CSMNetwork.STEP2.equals(this.network)) {
            return;
        }

        if (!OnUsUtil.isOnUs(this.message)) {
            try {
                setCreatedMsgDestAddressWithSTEP2Bic(createdMessage);
                logger.debug("Called setReturnDestinationAndSenderAddressForSTEP2() - destination address set on message = "
                             + createdMessage.getField(Fields.DESTINATIONADDRESS.getName()).toString());
            } catch (IOException e) {
                logger.error("Could not set STEP2 Bic IOException occured,  " + e);
            }
        }

        // Set the correct eda external message for STEP2
        // provided relevant file applications have been configured.
        switch (messageType) {
            case POSITIVERESOLUTION:
                createdMessage
                        .setField(Fields.EXTERNALMESSAGETYPE.getName(),
                                  appConfig.getProperty(this.network.toLowerCase()
                                                        + ".positive.paymentrelease.externalname"));
                break;
            case RETURN:
                createdMessage
                        .setField(Fields.EXTERNALMESSAGETYPE.getName(),
                                  appConfig.getProperty(this.network.toLowerCase()
                                                        + ".return.paymentrelease.externalname"));
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the limits for the network and returns the status-reason limit, -1 when none is
     * configured.
     */
    private int getNetworkReasonsLimit(String network, String messageType) {
        loadNetworkReasonLimit(network, messageType);
        return networkReasonLimits.get(network).get(STATUS_REASON_INFO);
    }

    /**
     * STEP2 returns skip the lookup and return -1, so they use the flat-reasons path and hide
     * additional reasons.
     */
    private int getAdditionalReasonsLimit(String network, String messageType) {
        // For STEP2 Return, no limit configured as code used for both
        // cancellation and return
        if (CSMNetwork.STEP2.equals(network) && this.messageType.isReturn()) {
            return -1;
        }

        loadNetworkReasonLimit(network, messageType);

        return networkReasonLimits.get(network).get(ADDITIONAL_STATUS_REASON_INFO);
    }

    /**
     * Reads the override configuration for the network and message type and writes both limits
     * into the cache entry for the network, replacing any previous values.
     */
    private void loadNetworkReasonLimit(String network, String messageType) {
        ValidationOverrider validationOverrider = OverriderFactory.getOverrider(network, messageType);

        ConcurrentHashMap<String, Integer> reasonLimit = null;

        if (networkReasonLimits.containsKey(network)) {
            reasonLimit = networkReasonLimits.get(network);
        } else {
            reasonLimit = new ConcurrentHashMap<String, Integer>();
            networkReasonLimits.put(network, reasonLimit);
        }

        if (validationOverrider.overridesExistForMessage()) {
            String statusName = null;
            String addStatusName = null;

            String statusValue = null;
            String addStatusValue = null;

            // When several overridden fields match the same suffix, the last one wins.
            for (String field : validationOverrider.getOverridenFields()) {
                if (field.endsWith(STATUS_REASON_INFO)) {
                    statusName = validationOverrider.getOverrideName(field);
                    statusValue = validationOverrider.getOverrideValue(field);
                } else if (field.endsWith(ADDITIONAL_STATUS_REASON_INFO)) {
                    addStatusName = validationOverrider.getOverrideName(field);
                    addStatusValue = validationOverrider.getOverrideValue(field);
                }
            }

            // A limit is taken only from a "maxOccurs" override (any case) with a numeric value,
            // e.g. "3" gives 3; any other name or value gives -1.
            if (statusName != null && statusName.equalsIgnoreCase("maxOccurs") && statusValue != null
                    && isNumeric(statusValue)) {
                reasonLimit.put(STATUS_REASON_INFO, Integer.parseInt(statusValue));
            } else {
                reasonLimit.put(STATUS_REASON_INFO, -1);
            }

            if (addStatusName != null && addStatusName.equalsIgnoreCase("maxOccurs") && addStatusValue != null
                    && isNumeric(addStatusValue)) {
                reasonLimit.put(ADDITIONAL_STATUS_REASON_INFO, Integer.parseInt(addStatusValue));
            } else {
                reasonLimit.put(ADDITIONAL_STATUS_REASON_INFO, -1);
            }
        } else {
            reasonLimit.put(STATUS_REASON_INFO, -1);
            reasonLimit.put(ADDITIONAL_STATUS_REASON_INFO, -1);
        }
    }

    public String getForward() {
        return forward;
    }

    /**
     * Accepts anything Double.parseDouble accepts, such as "3", " 3 ", "1e3" or "NaN"; a null
     * argument throws NullPointerException instead of returning false, so callers check for null
     * first.
     */
    public boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Builds the field map for a manual resolution from the original, its status adapter and the
     * original payment, with fixed values for status, settlement method, clearing system and
     * service level.
     */
    public Map<String, String> mapMessageFields(PacsMessageAdapter adapter, Map<String, String> selectedReasons,
            PacsMessageAdapter msgAdapter, Message ctMsg) throws Exception {
        Map<String, String> map = new HashMap<>();

        map.put("assgnrBIC", this.message.getString(Fields.DESTINATIONADDRESS.getName()));
        map.put("assgneBIC", this.message.getString(Fields.SENDERADDRESS.getName()));
        map.put("cxlStsId", "1");
        map.put("orgnlMsgId", ctMsg.getString(Fields.TRANSACTIONREFERENCE.getName()));
        map.put("orgnlMsgNmId", "pacs.008.001.02");
        map.put("orgnlEndToEndId", adapter.getorgnlEndToEndId());
        map.put("orgnlTxId", adapter.getOrgnlTxId());
        map.put("txCxlStsCode", "RJCR");
        map.put("orgtrNm", adapter.getOrgtrNm());
        map.put("orgtrId", adapter.getOrgtrId());
        // Each code overwrites the reason fields, so only the last code counts: CUST or LEGL goes
        // to rsnCd with rsnPrtry empty, and any other code goes to rsnPrtry with rsnCd empty.
        for (String cde : selectedReasons.keySet()) {
            if (cde.equals("CUST") || cde.equals("LEGL")) {
                map.put("rsnCd", cde);
                map.put("rsnPrtry", "");
            } else {
                map.put("rsnCd", "");
                map.put("rsnPrtry", cde);
            }
        }

        map.put("sttlmntAmount", msgAdapter.getInterBankSettlementAmtValue().toString());
        map.put("sttlmntCcy", msgAdapter.getInterBankSettlementAmtCcy());
        map.put("sttlmMtd", "CLRG");
        map.put("clrSys", "ST2");
        map.put("svcLvl", "SEPA");
        map.put("dbtrNm", msgAdapter.getDbtrNm());
        map.put("dbtrAcct", msgAdapter.getDbtrAcct());
        map.put("dbtrAgtBIC", msgAdapter.getDebtorBIC());
        map.put("cdtrAgtBIC", msgAdapter.getCreditorBIC());
        map.put("cdtrNm", msgAdapter.getCdtrNm());
        map.put("cdtrAcct", msgAdapter.getCdtrAcct());

        return map;
    }

    /**
     * Same map as the overload above but without reason fields; used when the reasons are passed
     * separately as nested maps.
     */
    public Map<String, String> mapMessageFields(PacsMessageAdapter adapter, PacsMessageAdapter msgAdapter, Message ctMsg) throws Exception {
        Map<String, String> map = new HashMap<>();

        map.put("assgnrBIC", this.message.getString(Fields.DESTINATIONADDRESS.getName()));
        map.put("assgneBIC", this.message.getString(Fields.SENDERADDRESS.getName()));
        map.put("cxlStsId", "1");
        map.put("orgnlMsgId", ctMsg.getString(Fields.TRANSACTIONREFERENCE.getName()));
        map.put("orgnlMsgNmId", "pacs.008.001.02");
        map.put("orgnlEndToEndId", adapter.getorgnlEndToEndId());
        map.put("orgnlTxId", adapter.getOrgnlTxId());
        map.put("txCxlStsCode", "RJCR");
        map.put("orgtrNm", adapter.getOrgtrNm());
        map.put("orgtrId", adapter.getOrgtrId());


        map.put("sttlmntAmount", msgAdapter.getInterBankSettlementAmtValue().toString());
        map.put("sttlmntCcy", msgAdapter.getInterBankSettlementAmtCcy());
        map.put("sttlmMtd", "CLRG");
        map.put("clrSys", "ST2");
        map.put("svcLvl", "SEPA");
        map.put("dbtrNm", msgAdapter.getDbtrNm());
        map.put("dbtrAcct", msgAdapter.getDbtrAcct());
        map.put("dbtrAgtBIC", msgAdapter.getDebtorBIC());
        map.put("cdtrAgtBIC", msgAdapter.getCreditorBIC());
        map.put("cdtrNm", msgAdapter.getCdtrNm());
        map.put("cdtrAcct", msgAdapter.getCdtrAcct());

        return map;
    }

    /**
     * Adds group header and transaction details to a SEPA return or positive answer. Positive
     * resolutions copy them from the original payment found by transaction id; other types copy
     * them from the original itself.
     */
    public Message setAdditionalGroupHeaderForSEPAReturnOrPositiveAnswer(Message msg) throws Exception {

        // Get CT message.
        String temp;
        Long ctMsgId;
        PacsMessageAdapter msgAdapter;
        if (messageType.isPositiveResolution()) {
            temp = (MessageDA.findMessageId(this.user, this.message.getString(Fields.ORIGINALTRANSACTIONID
                    .getName()), "MPMPayment")).get(0).toString();
            temp = temp.substring(temp.indexOf("=") + 1, temp.indexOf("}"));
            ctMsgId = Long.parseLong(temp);
            Message ctMessage = null;
            if (ctMsgId > 0) {
                String ctNode = this.mmFacade.getOriginalMessageNode(this.user, ctMsgId);
                ctMessage = repFacade.browseMessage(ctNode, ctMsgId.toString());
            }

            msgAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) ctMessage);
        } else {
            msgAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) this.message);
        }

        MPMReturnDocumentFactory factory = new MPMReturnDocumentFactory(msg);
        PacsDocumentAdapter pacsAdapter = factory.getPacsAdapter();
        // The details are applied only when this.network is STEP2; the caller checks the
        // original's network field.
        if (CSMNetwork.STEP2.equals(this.network)) {
            factory.setAdditionalGroupHeaderForSEPA(pacsAdapter, msgAdapter);
            factory.setAdditionalTxInfForSEPA((MPMStatusPacsDocumentAdapter) pacsAdapter, msgAdapter);
        }

        return msg;

    }

    /**
     * Sets the data needed for SEPA network for cancellation.
     *
     * @param cancellationMessage
     * @return the cancellation message
     * @throws Exception
     */
    private Message setAdditionalSEPACancellationDetails(Message cancellationMessage) throws Exception {

        // Get the source message
        PacsMessageAdapter msgAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) this.message);
        // The cancellation's instructed and instructing agents in the group header and its
        // transaction details are copied from the original.
        MPMCancellationDocumentFactory factory = new MPMCancellationDocumentFactory(cancellationMessage);
        PacsDocumentAdapter pacsAdapter = factory.getPacsAdapter();
        // Copy the data from the source message into the cancellation
        factory.setInstdAgtGrpHdr((MPMCancellationPacsDocumentAdapter) pacsAdapter, msgAdapter);
        factory.setInstgAgtGrpHdr((MPMCancellationPacsDocumentAdapter) pacsAdapter, msgAdapter);
        factory.setAdditionalTxInfForSEPA((MPMCancellationPacsDocumentAdapter) pacsAdapter, msgAdapter);

        return cancellationMessage;
    }

    /**
     * Sets the data needed for SLCBACS network for cancellation.
     *
     * @param cancellationMessage
     * @return the cancellation message
     * @throws Exception
     */
    private Message setAdditionalSLCBACSCancellationDetails(Message cancellationMessage) throws Exception {

        // Get the source message
        PacsMessageAdapter msgAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) this.message);
        // Only the SLCBACS transaction details are copied from the original onto the cancellation.
        MPMCancellationDocumentFactory factory = new MPMCancellationDocumentFactory(cancellationMessage);
        PacsDocumentAdapter pacsAdapter = factory.getPacsAdapter();
        // Copy the data from the source message into the cancellation
        factory.setAdditionalTxInfForSLCBACS((MPMCancellationPacsDocumentAdapter) pacsAdapter, msgAdapter);

        return cancellationMessage;
    }

    /**
     * The event id is read again from the request; the message argument is not used.
     */
    private EventConfig findMpmEventDetails(Message msg) throws MessageException, RemoteException {
        String eventId = this.request.getParameter("mpmEventId");
        return mmFacade.findMPMEventIdDetails(eventId);
    }

    /**
     * Finds the first enabled transfer profile for the network that has file application "O" and
     * the original host's host group. Its receiving institution becomes the destination, and the
     * method then returns true even if setting the field failed; otherwise it returns false.
     */
    private boolean setCreatedMsgDestAddressWithSTEP2Bic(Message msg) throws IOException {
        String hostId = null;
        try {
            hostId = this.message.getString(Fields.HOSTID.getName());
        } catch (Exception e1) {
            logger.warn("Could not get hostId of message " + e1);
            return false;
        }

        logger.debug("setReturnDestinationAndSenderAddressForSTEP2() - hostId for message() = " + hostId);

        String msgHostGroupId = appConfig.getHostGroupForHostId(hostId);

        logger.debug("setReturnDestinationAndSenderAddressForSTEP2() - hostgroupid search result = " + msgHostGroupId);

        List transferProfileList = null;

        logger.debug("setReturnDestinationAndSenderAddressForSTEP2() - about to call findTransferProfileForCSM()");

        try {
            transferProfileList = mmFacade.findEnabledTransferProfileForCSM(user, msg.getString(Fields.NETWORK
                    .getName()));
        } catch (Exception e) {
            logger.debug("setReturnDestinationAndSenderAddressForSTEP2() - exception occured calling findTransferProfileForCSM()"
                         + e);
            return false;
        }

        if (transferProfileList == null) {
            logger.debug("setReturnDestinationAndSenderAddressForSTEP2() - transferProfile list is null");
            return false;
        }

        for (Iterator i = transferProfileList.iterator(); i.hasNext();) {
            logger.debug("setReturnDestinationAndSenderAddressForSTEP2() - we have a profile from the profile list");

            Map profileMap = (Map) i.next();
            TransferProfile profile = new TransferProfile(profileMap, true);

            logger.debug("setReturnDestinationAndSenderAddressForSTEP2() - we have a transferprofile " + profile);

            String fileApp = profile.getFileApplication();
            long hostgroupId = profile.getHostGroupId();

            logger.debug("setReturnDestinationAndSenderAddressForSTEP2() - fileApp = " + fileApp + " hostgroupid = "
                         + hostgroupId);

            String profileHostGroupId = Long.toString(hostgroupId);

            if ((profileHostGroupId != null) && (fileApp != null) && (fileApp.equals("O"))
                    && (profileHostGroupId.equals(msgHostGroupId))) {
                logger.debug(Codec.structuredMapToString("", profileMap));
                logger.debug("setReturnDestinationAndSenderAddressForSTEP2() - We have found a matching profile");

                // The profile's format settings are stored as XMLDecoder XML; when absent, a new
                // FileFormatConfig is used.
                String formatXml = (String) profileMap.get("fileFormatConfig");
                FileFormatConfig fileFormatConfig = new FileFormatConfig();

                logger.debug("setReturnDestinationAndSenderAddressForSTEP2() - formatXml = " + formatXml);

                if (formatXml != null && formatXml.length() > 0) {
                    ByteArrayInputStream os = new ByteArrayInputStream(formatXml.getBytes());
                    XMLDecoder decoder = new XMLDecoder(os);
                    fileFormatConfig = (FileFormatConfig) decoder.readObject();
                    decoder.close();
                    os.close();
                }

                String rcvgInst = fileFormatConfig.getRcvgInst();
                logger.debug("setReturnDestinationAndSenderAddressForSTEP2() - RcvgInst = " + rcvgInst);

                // A profile without a receiving institution ends the search with false rather than
                // trying later profiles.
                if (rcvgInst == null) {
                    return false;
                }

                try {
                    msg.setField(Fields.DESTINATIONADDRESS.getName(), rcvgInst);
                } catch (Exception e) {
                    logger.error("Could not set Return destination addres with STEP2 Bic Address, " + e);
                }

                return true;
            }
        }

        return false;
    }

    // Set TxSts as RTN on returns for STEP2, EGACH and QATCH
    private void setTxStsToRTN(Message returnMsg) throws MessageException {
        if (CSMNetwork.STEP2.equals(network) || CSMNetwork.EGACH.equals(network) || CSMNetwork.QATCH.equals(network)) {
            PacsMessageAdapter originalMessageAdapter = PacsMessageAdapterFactory
                    .getPacsMessageAdapter((XmlMessage) this.message);
            PacsDocumentAdapter adapterRtn = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) returnMsg);

            XmlObject pacsMsg = adapterRtn.getPacsDocument();

            MPMStatusPacsDocumentAdapter pacsDocumentAdapter = new MPMStatusPacsDocumentAdapter(pacsMsg);
            pacsDocumentAdapter.setTxSts("RTN");
            pacsDocumentAdapter.setNoOfTransactions((long) 1);
            pacsDocumentAdapter.setSettlementMethod("CLRG");
            pacsDocumentAdapter.setRtrdIntrBkSttlmAmt(originalMessageAdapter.getInterBankSettlementAmtValue());
            pacsDocumentAdapter.setRtrdIntrBkSttlmAmtCcy(this.ccy);
            pacsDocumentAdapter.setUserDefinedFields(UserDefinedFields.PSEUDOMESSAGETYPE.getName(),
                                                     StatusType.RETURN.getType());
        }
    }

    /**
     * Also treats the literal text "null" as blank, for fields stored as that text.
     */
    private boolean isBlank(String text) {
        return Text.isBlank(text) || text.equals("null");
    }

    /**
     * Builds one additional reason per code in the map's order; a blank text falls back to the
     * reason code's configured text.
     */
    private List<PacsAdditionalReason> findAndSetAdditionalReasonList(Message message,
            Map<String, String> reasonCodesMap) throws MessageException, RemoteException {
        List<PacsAdditionalReason> additionalReasons = new ArrayList<PacsAdditionalReason>();
        Set keys = reasonCodesMap.keySet();
        for (Iterator i = keys.iterator(); i.hasNext();) {
            PacsAdditionalReason pacsAdditionalReason = new PacsAdditionalReason();
            String code = (String) i.next();
            String reason = reasonCodesMap.get(code);
            pacsAdditionalReason.setCode(code);
            if (!Text.isBlank(reason)) {
                pacsAdditionalReason.setReason(reason);
            } else {
                pacsAdditionalReason.setReason(this.reasonCodes.get(code));
            }
            additionalReasons.add(pacsAdditionalReason);
        }

        return additionalReasons;
    }

    /**
     * One additional reason per code; each inner entry replaces the previous text, so the last
     * entry in the ordered map is kept, and a blank last entry falls back to the code's configured
     * text.
     */
    private List<PacsAdditionalReason> findAndSetAdditionalReasonWithReasonList(Message message,
            Map<String, Map<String, String>> reasonCodesMap) throws MessageException, RemoteException {
        List<PacsAdditionalReason> additionalReasons = new ArrayList<PacsAdditionalReason>();
        Set keys = reasonCodesMap.keySet();
        String reason;
        String reasonKey;

        for (Iterator i = keys.iterator(); i.hasNext();) {
            PacsAdditionalReason pacsAdditionalReason = new PacsAdditionalReason();
            String code = (String) i.next();
            Map<String, String> map = reasonCodesMap.get(code);
            pacsAdditionalReason.setCode(code);

            Set reasonsKeys = map.keySet();

            for (Iterator j = reasonsKeys.iterator(); j.hasNext();) {
                reasonKey = (String) j.next();
                reason = map.get(reasonKey);
                if (!Text.isBlank(reason)) {
                    pacsAdditionalReason.setReason(reason);
                } else {
                    pacsAdditionalReason.setReason(this.reasonCodes.get(code));
                }
            }
            additionalReasons.add(pacsAdditionalReason);
        }
        return additionalReasons;
    }

    /**
     * Transaction type used to look up the reason codes: payment for
     * resolutions and payments, debit otherwise.
     */
    private String getTransactionType() throws MessageException{
        String transactionType;
        if (messageType.isResolution() || CommonCSMUtil.isPayment(message)){
            transactionType = PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType();
        } else {
            transactionType = PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType();
        }
       return transactionType;
    }
}
