/*
 * Picks account posting handlers, routers and contexts for a message by its network and PACS
 * message type, then runs posting, routing and after-posting through them. At startup,
 * initializingCache reads each injected component's AccountPostingSetting annotation and fills
 * three lookup maps, which the request methods only read afterwards. post checks a per-host
 * feature switch, runs the matching handler in the message's direction and records that handler's
 * class through AccountPostingServiceHelper. afterPost later reads that class name back, fetches
 * the bean and calls its afterPost. Failures in post, afterPost and the handler and router lookups
 * are wrapped in AccountPostingRuntimeException.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingService;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSettingComparator;
import com.oblatro.meridian.userapi.csm.accountposting.UnknownMessageTypeAccountPostingHandlerException;
import com.oblatro.meridian.userapi.csm.accountposting.UnknownMessageTypeAccountPostingRouterException;
import com.oblatro.meridian.userapi.csm.accountposting.UnknownNetworkAccountPostingHandlerException;
import com.oblatro.meridian.userapi.csm.accountposting.UnknownNetworkAccountPostingRouterException;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The default implementation for {@link AccountPostingService} interface.
 *
 * <ol>
 * <li>The {@link AccountPostingHandler} instances are stored in a list container.</li>
 * <li>The {@link AccountPostingRouter} instances are stored in a list container.</li>
 * <li>The {@link AccountPostingContext} instances are stored in a list container.</li>
 * <li>At the application initialization time, the registered components annotated with
 * {@link AccountPostingSetting} are cached by network and message type into a map-liked structure
 * for fast lookup.</li>
 * <li>Determine the proper {@link AccountPostingHandler} instance for the incoming messages, and then invoke
 * the actual post-processing logic and return the processing result.</li>
 * <li>Determine the proper {@link AccountPostingRouter} instance for the incoming messages, and invoke the
 * actual routing logic.</li>
 * </ol>
 */
@Component
public class AccountPostingServiceImpl implements AccountPostingService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AccountPostingServiceImpl.class);

    /**
     * Customer id passed with the host id when checking the posting feature switch; it is not read
     * from the message.
     */
    private static final long DEFAULT_CUSTOMER_ID = 1L;

    /**
     * Orders the handler and router lists before caching, so it decides which component wins when
     * two claim the same network and message type.
     */
    private static final Comparator<Object> COMPARATOR = new AccountPostingSettingComparator();

    @Autowired
    private List<AccountPostingHandler> accountPostingHandlers;

    @Autowired
    private List<AccountPostingRouter> accountPostingRouters;

    @Autowired
    private List<AccountPostingContext> accountPostingContextList;

    @Autowired
    private AccountPostingServiceHelper accountPostingServiceHelper;

    /**
     * Network to message type to handler; the outer map is concurrent, the inner HashMaps are
     * filled only during initialization and only read after it.
     */
    private Map<String, Map<String, AccountPostingHandler>> cachedNetworkHandlers = new ConcurrentHashMap<>();
    /**
     * Same shape as the handler cache, for routers.
     */
    private Map<String, Map<String, AccountPostingRouter>> cachedNetworkRouters = new ConcurrentHashMap<>();
    /**
     * One context per network; unlike handlers and routers there is no per-message-type level.
     */
    private Map<String, AccountPostingContext> cachedNetworkContext = new ConcurrentHashMap<>();

    @PostConstruct
    private void initializingCache() {
        // Sorting must happen before the maps are filled, because during filling a later entry
        // replaces an earlier one for the same key; the context list is not sorted, so its list
        // order alone decides.
        Collections.sort(accountPostingHandlers, COMPARATOR);
        Collections.sort(accountPostingRouters, COMPARATOR);
        initializeAccountPostingHandlers();
        initializeAccountPostingRouters();
        initializeAccountPostingContext();
        printRegisteredInCache();
    }

    private void initializeAccountPostingContext() {
        // Contexts without an AccountPostingSetting annotation are skipped entirely and are never
        // found by getContext.
        accountPostingContextList.stream().forEach(accountPostingContext -> {
            AccountPostingSetting accountPostingSetting = getAccountPostingSetting(accountPostingContext);
            if (accountPostingSetting == null) {
                return;
            }
            String network = accountPostingSetting.network();
            // When two contexts share a network, the one already cached stays and the later one is
            // only logged, the opposite of the handler and router rule.
            if (cachedNetworkContext.containsKey(network)) {
                AccountPostingContext existingContext = cachedNetworkContext.get(network);
                LOGGER.info("{} overrides {}  for network ", existingContext.getClass().getSimpleName(),
                        accountPostingContext.getClass().getSimpleName(), network);
            }
            else {
                cachedNetworkContext.put(network, accountPostingContext);
            }
        });
    }

    private void initializeAccountPostingRouters() {
        accountPostingRouters.stream().forEach(accountPostingRouter -> {
            AccountPostingSetting accountPostingSetting = getAccountPostingSetting(accountPostingRouter);
            if (accountPostingSetting == null) {
                return;
            }
            String network = accountPostingSetting.network();
            Map<String, AccountPostingRouter> mapOfRouter;
            // Routers of the same network share one inner map, created on first sight of that
            // network.
            if (cachedNetworkRouters.containsKey(network)) {
                mapOfRouter = cachedNetworkRouters.get(network);
            }
            else {
                mapOfRouter = new HashMap<>();
                cachedNetworkRouters.put(network, mapOfRouter);
            }
            String[] messageTypes = accountPostingSetting.messageTypes();
            // A router registers under each of its message types, so one router can serve several
            // types of one network.
            for (String messageType : messageTypes) {
                if (mapOfRouter.containsKey(messageType)) {
                    AccountPostingRouter existingRouter = mapOfRouter.get(messageType);
                    LOGGER.info(existingRouter.getClass().getSimpleName() + " overrides " +
                            accountPostingRouter.getClass().getSimpleName() + " for messageType " + messageType);
                    // The three-argument replace swaps only when the current value is still
                    // existingRouter, which it is just after the get, so the later router in
                    // sorted order wins.
                    mapOfRouter.replace(messageType, existingRouter, accountPostingRouter);
                }
                else {
                    mapOfRouter.put(messageType, accountPostingRouter);
                }
            }
        });
    }

    /**
     * Builds the handler cache exactly as the router cache: for example, if handlers A then B both
     * list network N and type T, A is stored first and B replaces it, leaving B as the handler for
     * N/T.
     */
    private void initializeAccountPostingHandlers() {
        accountPostingHandlers.stream().forEach(accountPostingHandler -> {
            AccountPostingSetting accountPostingSetting = getAccountPostingSetting(accountPostingHandler);
            if (accountPostingSetting == null) {
                return;
            }
            String network = accountPostingSetting.network();
            Map<String, AccountPostingHandler> mapOfHandlers;
            if (cachedNetworkHandlers.containsKey(network)) {
                mapOfHandlers = cachedNetworkHandlers.get(network);
            }
            else {
                mapOfHandlers = new HashMap<>();
                cachedNetworkHandlers.put(network, mapOfHandlers);
            }
            String[] messageTypes = accountPostingSetting.messageTypes();
            for (String messageType : messageTypes) {
                if (mapOfHandlers.containsKey(messageType)) {
                    AccountPostingHandler existingHandler = mapOfHandlers.get(messageType);
                    LOGGER.info(existingHandler.getClass().getSimpleName() + " overrides " +
                            accountPostingHandler.getClass().getSimpleName() + " for messageType " + messageType);
                    // Later handler in sorted order replaces the earlier one for this message
                    // type.
                    mapOfHandlers.replace(messageType, existingHandler, accountPostingHandler);
                }
                else {
                    mapOfHandlers.put(messageType, accountPostingHandler);
                }
            }
        });
    }

    /**
     * Reads the annotation from the object's runtime class; a class without it yields null and the
     * callers skip that component.
     */
    private AccountPostingSetting getAccountPostingSetting(Object object) {
        Class clazz = object.getClass();
        Annotation annotation = clazz.getAnnotation(AccountPostingSetting.class);
        return (AccountPostingSetting)annotation;
    }

    /**
     * Logs the three caches as indented blocks; the order of networks and types follows map
     * iteration and is not fixed.
     */
    private void printRegisteredInCache() {
        StringBuilder handlerInfo = new StringBuilder("Account posting handlers:\n");
        cachedNetworkHandlers.keySet().stream().unordered().forEach(network -> {
            handlerInfo.append("\n  " + network);
            Map<String, AccountPostingHandler> mapOfHandlers = cachedNetworkHandlers.get(network);
            mapOfHandlers.entrySet().stream().unordered().forEach(
                    entry -> handlerInfo.append("\n    ").append(entry.getKey())
                            .append(": ")
                            .append(entry.getValue().getClass().getSimpleName()));

        });
        LOGGER.info(handlerInfo.toString());
        StringBuilder routerInfo = new StringBuilder("\nAccount posting routers:\n");
        cachedNetworkRouters.keySet().stream().unordered().forEach(network -> {
            routerInfo.append("\n  " + network);
            Map<String, AccountPostingRouter> mapOfHandlers = cachedNetworkRouters.get(network);
            mapOfHandlers.entrySet().stream().unordered().forEach(
                    entry -> routerInfo.append("\n    ").append(entry.getKey())
                            .append(": ")
                            .append(entry.getValue().getClass().getSimpleName()));
        });
        LOGGER.info(routerInfo.toString());
        StringBuilder contextInfo = new StringBuilder("\nAccount posting context:\n");
        // Contexts are printed through their own toString, while handlers and routers are printed
        // by simple class name.
        cachedNetworkContext.entrySet().stream().unordered().forEach(
                entry -> contextInfo.append("\n  ").append(entry.getKey())
                        .append(": ").append(entry.getValue()));
        LOGGER.info(contextInfo.append("\n").toString());
    }

    @Override
    public AccountPostingResult post(final Message message, final AccountPostingContext context) {
        // Stays empty until the message id is read below, so an error in the feature check
        // produces an exception text without an id.
        String messageId = "";
        LOGGER.info("Found context {} for message {} with id {}.", context.getClass().getSimpleName(),
                message.getMessageName(), message.getMessageId());
        try {

            String hostId = message.getString(Fields.HOSTID.getName());
            // The switch is checked per host id from the message, always with customer id 1; when
            // off, no handler is looked up and nothing is recorded.
            boolean postingEnabled = SwitchableFeatures
                    .isOn(Feature.GENERATE_POSTING_SWITCH.getCode(), hostId, DEFAULT_CUSTOMER_ID);

            if (!postingEnabled) {
                LOGGER.info("Posting is disabled: {}: HostId={}, CustomerId={}",
                        Feature.GENERATE_POSTING_SWITCH.getCode(), hostId, DEFAULT_CUSTOMER_ID);
                return AccountPostingResult.POSTING_DISABLED;
            }

            messageId = message.getString(Fields.MESSAGEID.getName());
            // getHandler returns null when the network is cached but the message's PACS type has
            // no entry.
            AccountPostingHandler handler = getHandler(message);
            LOGGER.info("Found {} for {} with messageId {}.",
                    handler, message.getMessageName(), message.getMessageId());
            Direction direction = Direction.fromString(message.getString(Fields.DIRECTION.getName()));
            LOGGER.info("Executing handler {} for message {} with id {}.",
                    handler.getClass().getSimpleName(), message.getMessageName(), message.getMessageId());
            // Only OUTGOING selects postOutgoing; every other direction value takes the incoming
            // path.
            AccountPostingResult accountPostingResult = direction == Direction.OUTGOING
                    ? handler.postOutgoing(message, context)
                    : handler.postIncoming(message, context);
            // A delegating handler is replaced by the delegate it chose for this message, so the
            // class recorded below is the one that actually posted, and afterPost later fetches
            // that bean directly.
            if (handler instanceof DelegatingAccountPostingHandler) {
                handler = ((DelegatingAccountPostingHandler)handler).getDelegate(message);
            }
            // A non-blank original transaction id selects the helper variant for messages with an
            // original; otherwise the variant without one is used.
            if (hasOriginalCtOrDd(message)) {
                accountPostingServiceHelper.addExternalReferenceForAfterPost(accountPostingResult, handler);
            }
            else {
                accountPostingServiceHelper
                        .addExternalReferenceForAfterPostForWithoutOriginalMessage(accountPostingResult, handler);
            }
            return accountPostingResult;
        } catch (Exception e) {
            throw new AccountPostingRuntimeException(
                    "Error encountered when performing posting in message " + messageId, e);
        }
    }

    @Override
    public void route(final Message message, final Router router, final ScriptContext scriptingContext) {
        // Router and context are looked up independently, the router by network and type, the
        // context by network only; a failure in either stops before any routing.
        AccountPostingRouter postingRouter = getRouter(message);
        AccountPostingContext context = getContext(message);
        LOGGER.info("Executing router {} for message {} with id {}.",
                postingRouter.getClass().getSimpleName(), message.getMessageName(), message.getMessageId());
        postingRouter.route(message, router, scriptingContext, context);
    }

    @Override
    public AccountPostingResult afterPost(final Message message,
            final AccountPostingContext context) {
        String messageId = "";
        try {
            // A null booking action still proceeds; only a non-null value other than the two
            // phrases, compared ignoring case, skips posting, for example "generate posting"
            // proceeds and "Cancel" returns POSTING_NOT_SUBMITTED.
            String bookingAction = message.getString(Fields.BOOKINGACTION.getName());
            if (bookingAction != null && !bookingAction.equalsIgnoreCase("Generate Posting")
                    && !bookingAction.equalsIgnoreCase("Generate Posting Event")) {
                return AccountPostingResult.POSTING_NOT_SUBMITTED;
            }
            // The reference key holds the class name of the handler that performed the posting
            ExternalReferenceKeys externalReferenceKeys = accountPostingServiceHelper
                    .getExternalReferenceForAfterPost(message);
            String postingClass = externalReferenceKeys.getReferenceKey();
            // The stored class name is loaded and its bean fetched from the application context,
            // so the handler must still be a registered bean.
            Class clazz = Class.forName(postingClass);
            AccountPostingHandler handler = (AccountPostingHandler)AppContextManager.getBean(clazz);
            // The reference is removed before the status message and handler run, so a failure
            // after this line does not restore it.
            accountPostingServiceHelper.deleteExternalReferenceForAfterPost(message);

            Message statusMsg = accountPostingServiceHelper.getStatusMessageAndUpdateUserDefinedFields(message);
            // When the helper returns a status message, it is put into the context under the queue
            // name read from that message.
            if (statusMsg != null) {
                String statusMessageQueue = statusMsg.getString(Fields.QUEUE.getName());
                context.putMessage(statusMessageQueue, statusMsg);
            }
            LOGGER.info("Executing handler {} for message {} with id {}.",
                    handler.getClass().getSimpleName(), message.getMessageName(), message.getMessageId());
            return handler.afterPost(message, context);
        } catch (Exception e) {
            throw new AccountPostingRuntimeException(
                    "Error encountered when performing afterPost in message " + messageId, e);
        }
    }

    private AccountPostingHandler getHandler(Message message) {
        // Set before any lookup so error messages carry the id when reading the network or type
        // fails.
        String messageId = "";
        try {
            messageId = message.getString(Fields.MESSAGEID.getName());
            String network = message.getString(Fields.NETWORK.getName());
            // A network missing from the cache fails here; a known network whose map lacks the
            // type returns null rather than failing.
            Map<String, AccountPostingHandler> mapOfHandlers = cachedNetworkHandlers.get(network);
            if (mapOfHandlers == null) {
                throw new UnknownNetworkAccountPostingHandlerException("Network does not exist for message.");
            }
            PacsUtil.MeridianPacsType messageType = PacsUtil.MeridianPacsType.getMeridianPacsType(message);
            if (messageType == null) {
                throw new UnknownMessageTypeAccountPostingHandlerException("Message Type does not exist.");
            }
            // The key is the PACS type string, which must equal one of the messageTypes strings in
            // a handler's AccountPostingSetting.
            return mapOfHandlers.get(messageType.getType());
        } catch (Exception e) {
            // The unknown network and unknown type exceptions thrown above are also caught here
            // and wrapped.
            throw new AccountPostingRuntimeException(
                    "Error encountered when retrieving handler class for message " + messageId, e);
        }
    }

    private AccountPostingRouter getRouter(Message message) {
        String messageId = "";
        try {
            // Mirrors getHandler against the router cache: unknown network or type throws and is
            // wrapped, a known network without the type returns null.
            messageId = message.getString(Fields.MESSAGEID.getName());
            String network = message.getString(Fields.NETWORK.getName());
            Map<String, AccountPostingRouter> mapOfRouters = cachedNetworkRouters.get(network);
            if (mapOfRouters == null) {
                throw new UnknownNetworkAccountPostingRouterException(
                        "Network does not exist for message " + messageId);
            }
            PacsUtil.MeridianPacsType messageType = PacsUtil.MeridianPacsType.getMeridianPacsType(message);
            if (messageType == null) {
                throw new UnknownMessageTypeAccountPostingRouterException("Message Type does not exist.");
            }
            return mapOfRouters.get(messageType.getType());
        } catch (Exception e) {
            throw new AccountPostingRuntimeException(
                    "Error encountered when retrieving router class for message " + messageId, e);
        }
    }

    @Override
    public AccountPostingContext getContext(Message message) {
        // Uses the numeric message id from getMessageId, unlike the string MESSAGEID field used by
        // the other lookups.
        int messageId = 0;
        try {
            messageId = message.getMessageId();
            String network = message.getString(Fields.NETWORK.getName());
            // A blank network is rejected before the cache lookup, with the same exception type as
            // a network that has no context.
            if (Text.isBlank(network)) {
                throw new UnknownNetworkAccountPostingRouterException("Network does not exist for message " + messageId);
            }
            AccountPostingContext context = cachedNetworkContext.get(network);
            if (context == null) {
                throw new UnknownNetworkAccountPostingRouterException(
                        "No existing account posting context for message " + messageId);
            }
            return context;
        } catch (MessageException e) {
            throw new AccountPostingRuntimeException(
                    "Error encountered when retrieving account posting context for message " + messageId, e);
        }
    }

    /**
     * Decides which external reference variant post records; a blank or absent original
     * transaction id means no original.
     */
    private boolean hasOriginalCtOrDd(Message message) throws MessageException {
        String originalTxId = message.getString(Fields.ORIGINALTRANSACTIONID.getName());
        return !Text.isBlank(originalTxId);
    }
}
