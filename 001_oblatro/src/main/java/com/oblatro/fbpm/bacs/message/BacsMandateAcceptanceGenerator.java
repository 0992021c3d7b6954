/*
 * Builds a BACS mandate acceptance reply with the accepted flag set to false, fills it from a
 * stored mandate, then runs enrichment and queues it on the mandate unbatch node. createMessage
 * first switches the shared NameSpaceMapper to that node's namespace, then creates the message,
 * sets header fields on it directly and document fields through an adapter. The reply's message id
 * comes from the original initiation message, which getMessageId rebuilds from the mandate's
 * stored data and queue.
 */
package com.oblatro.fbpm.bacs.message;

import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.fbpm.bacs.enrichment.mandates.BacsMandateAcceptanceMessageEnrichment;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.csm.mandate.MandateFlowNodes;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateAcceptMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateInitiationMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.MandateUserDefinedFields;
import com.oblatro.meridian.util.TimeZoneService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives every lookup of this bean a fresh instance, each with its own injected
 * collaborators.
 */
@Component
@Scope("prototype")
public class BacsMandateAcceptanceGenerator {

    @Autowired private FlowAgnosticNode flowAgnosticNode;
    @Autowired private MandateMessageAdapterFactoryImpl mandateMessageAdapterFactoryImpl;
    /**
     * Supplies the creation date for the reply, looked up per host id.
     */
    @Autowired private TimeZoneService timeZoneServiceImpl;
    @Autowired private BacsMandateAcceptanceMessageEnrichment bacsMandateAcceptanceMessageEnrichment;
    /**
     * Rebuilds the original mandate message from its stored data fields and queue, for its message
     * id.
     */
    @Autowired private BacsService bacsServiceImpl;


    /**
     * The same node name picks the namespace, the message definition and the queue the reply is
     * put on.
     */
    private static final String SOURCE_NODE_NAME = MandateFlowNodes.MANDATE_UNBATCH.getNodeName();
    /**
     * Prefixed to the original message id, so an original id of ABC123 becomes RABC123.
     */
    private static final String RETURN_IDENTIFIER = "R";

    /**
     * Builds a rejection reply to a mandate, enriches it, queues it on the mandate unbatch node
     * and returns it. Any failure, including one in the enrichment or in reading the original
     * message id, ends as a CommonTransactionalException with its cause.
     */
    public Message createMessage(Mandate mandate, String returnReasons, String reasonDescription) throws CommonTransactionalException {

        try {
            // The screen's thread calls from no flow: the message is made in the flow of the node it goes to.
            NameSpaceMapper.getInstance().setMyCallingNamespace(NodeRegistry.getInstance().getNamespaceBean(SOURCE_NODE_NAME));
            // New PAIN Mandate
            Message returnMandate = RepositoryCache.getInstance()
                    .getNewMessage(SOURCE_NODE_NAME, PainUtil.MeridianMandateType.ISO20022_MPMMandateAcceptance.getType());

            // The cast relies on the factory returning an acceptance adapter for the acceptance
            // message type created above; a ClassCastException is wrapped by the catch below.
            MandateAcceptMessageAdapter mandateAcceptMessageAdapter =
                    (MandateAcceptMessageAdapter) mandateMessageAdapterFactoryImpl.getMandateMessageAdapter((XmlMessage) returnMandate);

            setHeaderFields(returnMandate);
            returnMandate.setField(MandateFields.HOST_ID.getName(), mandate.getHostId());
            // Document fields are filled before enrichment, so the enrichment receives a populated
            // message.
            setDocumentFields(mandate, mandateAcceptMessageAdapter, returnReasons, reasonDescription);

    		// The enrichment's return value replaces the local reference, so the enriched message
    		// is what gets queued and returned.
    		returnMandate = bacsMandateAcceptanceMessageEnrichment.execute(returnMandate);
          
            flowAgnosticNode.putMessage(MandateFlowNodes.MANDATE_UNBATCH.getNodeName(), returnMandate);

            return returnMandate;

        } catch (Exception e) {
            throw new CommonTransactionalException(
                    "Error encountered when trying to create mandate acceptance return", e);
        }
    }

    /**
     * External and Meridian message types both come from the MPMMandateAcceptance constants,
     * matching the type used to create the message.
     */
    private void setHeaderFields(final Message returnMandate) throws MeridianException {

        returnMandate.setField(MandateFields.EXTERNAL_MESSAGE_TYPE.getName(), PainUtil.MeridianExternalMessageName.MPMMandateAcceptance.getType());
        returnMandate.setField(MandateFields.MERIDIAN_MESSAGE_TYPE.getName(), PainUtil.MeridianMandateType.ISO20022_MPMMandateAcceptance.getType());
        returnMandate.setField(MandateFields.MANDATE_TYPE.getName(), MandateUserDefinedFields.MANDATE_TYPE.getDefaultValue());

    }

    /**
     * Both reason arguments go through unchanged. Amount is fixed at zero and currency at GBP.
     * Network is always BACS, and mandate type and group id take their default values.
     */
    private void setDocumentFields(final Mandate mandate, final MandateAcceptMessageAdapter mandateAcceptMessageAdapter,
                                   final String returnReasons, final String reasonDescription) {
        // A failure here surfaces as a RuntimeException from getMessageId and is wrapped by
        // createMessage's catch.
        mandateAcceptMessageAdapter.setMessageId(RETURN_IDENTIFIER + getMessageId(mandate.getDatafields(), mandate.getQueue()));
        mandateAcceptMessageAdapter.setCreationDateTime(timeZoneServiceImpl.getTodaysDate(mandate.getHostId()));
        // False marks this acceptance as a rejection, which the reason code and text below
        // describe.
        mandateAcceptMessageAdapter.setAccptncRsltvAccptd(Boolean.FALSE);
        mandateAcceptMessageAdapter.setRjctRsnPrtry(returnReasons);
        mandateAcceptMessageAdapter.setAddtlRjctRsnInf(reasonDescription);
        mandateAcceptMessageAdapter.setMandateId(mandate.getMandateId());
        mandateAcceptMessageAdapter.setCollectionAmount(BigDecimal.ZERO);
        mandateAcceptMessageAdapter.setCollectionCurrency("GBP");
        mandateAcceptMessageAdapter.setUserDefinedFields(MandateUserDefinedFields.HOSTID.getName(), mandate.getHostId());
        mandateAcceptMessageAdapter.setUserDefinedFields(MandateUserDefinedFields.NETWORK.getName(), CSMNetwork.BACS.getName());
        mandateAcceptMessageAdapter.setUserDefinedFields(MandateUserDefinedFields.MANDATE_TYPE.getName(),
                                                         MandateUserDefinedFields.MANDATE_TYPE.getDefaultValue());
        mandateAcceptMessageAdapter.setUserDefinedFields(MandateUserDefinedFields.MANDATE_GROUP_ID.getName(),
                                                         MandateUserDefinedFields.MANDATE_GROUP_ID.getDefaultValue());
    }

    /**
     * Checked exceptions from deserializing are rethrown as RuntimeException, since
     * setDocumentFields, its caller, declares none.
     */
    private String getMessageId(String datafields, String queue) {
        try {
            final Message msg = bacsServiceImpl.deserializeMandate(datafields, queue);
            final MandateInitiationMessageAdapter mandateInitiationMessageAdapter =
                    (MandateInitiationMessageAdapter) mandateMessageAdapterFactoryImpl.getMandateMessageAdapter((XmlMessage) msg);
            return mandateInitiationMessageAdapter.getMessageId();
        } catch (Exception e) {
            throw new RuntimeException("Error encountered trying to deserialize message.", e);
        }
    }
}
