package com.oblatro.meridian.webservices.common.mpm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.enrichment.EnrichmentFactoryService;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommon;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.csm.CanonicalMessageType;
import com.oblatro.meridian.userapi.csm.GenericHeaderSetter;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;

import org.apache.commons.codec.binary.Base64;

/**
 * Helpers shared by the web service operations and the services they call.
 */
public final class WebServicesUtil {

    /**
     * Whether the work on this thread was started by a web service call; each operation sets it
     * before calling into the services.
     */
    private static final ThreadLocal<Boolean> WEB_SERVICES_CALL = new ThreadLocal<Boolean>();

    private WebServicesUtil() {
    }

    public static void setWebServicesCall(final boolean webServicesCall) {
        WEB_SERVICES_CALL.set(Boolean.valueOf(webServicesCall));
    }

    public static boolean isWebServicesCall() {
        final Boolean webServicesCall = WEB_SERVICES_CALL.get();
        return webServicesCall != null && webServicesCall.booleanValue();
    }

    /**
     * An empty message of the canonical type (the repository's message of its Meridian type) from
     * the default node, its generic header filled by the setter (when not null).
     */
    public static Message getSkeletonMessage(final CanonicalMessageType messageType, final GenericHeaderSetter setter)
            throws CommonTransactionalException {
        return PaymentManagerCommon.getSkeletonMessage(CommonCSMUtil.getMeridianMessageType(messageType).getType(), null, setter);
    }

    /**
     * Builds the message of a Base64 encoded ISO 20022 pacs document received by a web service,
     * parsed as the entry node (MPM_Entry, in its own system) parses payments of its type.
     */
    public static Message deserialise(final byte[] base64PacsMessage) throws MPMWebServiceException, MessageException {
        final String pacsMessage = new String(Base64.decodeBase64(base64PacsMessage), StandardCharsets.UTF_8);
        final PacsUtil.MeridianPacsType pacsType = PaymentManagerCommon.getMessageType(pacsMessage);
        if (pacsType == null) {
            throw new MPMWebServiceException("Unable to determine the MessageType from the message " + pacsMessage);
        }
        final MessageTransformerProperties props = new MessageTransformerProperties();
        props.setMessageName(pacsType.getType());
        props.setNodeName("MPM_Entry");
        try {
            return new MessageTransformerImpl(props).deserialise(pacsMessage);
        } catch (RepositoryCacheException e) {
            throw new MPMWebServiceException(e);
        }
    }

    /**
     * Enriches the message as the flow does before CSM validation: with the enrichment of the
     * message's CSM network.
     */
    public static Message messageEnrichment(final Message message) throws MessageException, CommonTransactionalException {
        final String csmNetwork = CSMNetwork.stringValueOfIgnoreCase(message.getString(Fields.NETWORK.getName()));
        final EnrichmentFactoryService enrichmentFactoryService = AppContextManager.getBean(EnrichmentFactoryService.class);
        return enrichmentFactoryService.getEnrichmentFactory(csmNetwork).create(message).execute(message);
    }

    /**
     * Reads (without taking it off) the message with the given id from the queue.
     */
    public static Message getMessage(final String queue, final String messageId) throws RemoteException, MeridianException {
        return LookupUtil.getRepositoryInstanceFacade().browseMessage(queue, messageId);
    }
}
