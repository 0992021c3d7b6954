/*
 * Helpers for mandates. One turns a Mandate into a flat map from snake_case field names to values.
 * The other rebuilds a message from the mandate's stored XML data fields, deserialised as a
 * mandate-initiation message against the live mandate node and keyed by the mandate reference id.
 * Public constants hold the names of the queries that link mandates and collections, each with an
 * archived counterpart. Neither method keeps any state between calls.
 */
package com.oblatro.meridian.messagemanager.util;

import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class MandateUtil {

    private static final Logger logger = Logger.getLogger(MandateUtil.class);

    // query names:
    public static final String QUERY_FROM_MANDATE_TO_ALL_COLLECTIONS = "System Query to link mandates to their collections";
    public static final String QUERY_COLLECTION_FROM_COLLECTION_HISTORY = "Link collection history to a collection";

    /**
     * Archived counterparts of the two live names above. These constants are only names; nothing
     * in this class runs them.
     */
    public static final String QUERY_FROM_ARCHIVED_MANDATE_TO_ALL_COLLECTIONS = "Link archived mandates to their collections";
    public static final String QUERY_ARCHIVED_COLLECTION_FROM_COLLECTION_HISTORY = "Link archived collection history to a collection";

    /**
     * These two go the other way, from a collection to its mandate, for live and for archived
     * collections.
     */
    public static final String QUERY_MANDATE_FROM_COLLECTION = "System Query to link a collection to its mandate";
    public static final String QUERY_MANDATE_FROM_ARCHIVED_COLLECTION = "Link archived collection to its mandate";

    /**
     * Simply generates a map representation of the Mandate fields and values
     * 
     * @param mandate
     *            the mandate
     * @return Map<String, Object> map of all fields and their corresponding
     *         values
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMapOfMandateFields(Mandate mandate) {

        // A HashMap keeps no order, and it stores null values, so a getter that returns null still
        // produces its key with a null value.
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("collection_amount", mandate.getCollectionAmount());
        map.put("collection_amount_indicator", mandate.getCollectionAmountIndicator());
        map.put("collection_frequency", mandate.getCollectionFrequency());
        map.put("collection_frequency_indicator", mandate.getCollectionFrequencyIndicator());
        map.put("creditor_account", mandate.getCreditorAccount());
        map.put("creditor_account_name", mandate.getCreditorAccountName());
        map.put("creditor_bank_identifier", mandate.getCreditorBankIdentifier()); 
        map.put("creditor_bank_name", mandate.getCreditorBankName());
        map.put("creditor_name", mandate.getCreditorName());
        map.put("currency", mandate.getCurrency());
        map.put("debtor_account", mandate.getDebtorAccount());
        map.put("debtor_account_name", mandate.getDebtorAccountName());
        map.put("debtor_bank_identifier", mandate.getDebtorBankIdentifier());
        map.put("debtor_bank_name", mandate.getDebtorBankName());
        map.put("debtor_name", mandate.getDebtorName());
        map.put("direct_debit_scheme", mandate.getDirectDebitScheme());
        map.put("final_collection_date", mandate.getFinalCollectionDate());
        map.put("final_payment_amount", mandate.getFinalPaymentAmount());
        map.put("first_collection_date", mandate.getFirstCollectionDate());
        map.put("first_payment_amount", mandate.getFirstPaymentAmount());
        map.put("formatted_collection_amount", mandate.getFormattedCollectionAmount());
        map.put("formatted_final_collection_date", mandate.getFormattedFinalCollectionDate());
        map.put("formatted_final_payment_amount", mandate.getFormattedFinalPaymentAmount());
        map.put("formatted_first_collection_date", mandate.getFormattedFirstCollectionDate());
        map.put("formatted_first_payment_amount", mandate.getFormattedFirstPaymentAmount());
        map.put("formatted_last_collection_date", mandate.getFormattedLastCollectionDate());
        map.put("formatted_maximum_amount", mandate.getFormattedMaximumAmount());
        map.put("formatted_next_collection_date", mandate.getFormattedNextCollectionDate());
        map.put("formatted_related_date", mandate.getFormattedRelatedDate());
        map.put("formatted_update_date_time", mandate.getFormattedUpdateDateTime());
        map.put("formatted_valid_from", mandate.getFormattedValidFrom());
        map.put("formatted_valid_to", mandate.getFormattedValidTo());
        // The host group id is boxed into a Long, so callers always get a Long under this key.
        map.put("host_group_id", new Long(mandate.getHostgroupid()));
        map.put("host_id", mandate.getHostId());
        map.put("last_collection_date", mandate.getLastCollectionDate());
        map.put("mandate_id", mandate.getMandateId());
        map.put("mandate_name", mandate.getMandateName());
        map.put("mandate_ref_id", mandate.getMandateRefId());
        map.put("mandate_status", mandate.getMandateStatus());
        map.put("mandate_type", mandate.getMandateType());
        map.put("next_collection_date", mandate.getNextCollectionDate());
        map.put("reason_for_status", mandate.getReasonForStatus());
        map.put("related_date", mandate.getRelatedDate());
        map.put("update_date_time", mandate.getUpdateDateTime());
        map.put("valid_from", mandate.getValidFrom());
        map.put("valid_to", mandate.getValidTo());
        map.put("queue", mandate.getQueue());
        map.put("request_type", mandate.getRequestType());
        map.put("local_instrument_type", mandate.getLocalInstrumentType());
        map.put("system_arrival_time", mandate.getFormattedSystemArrivalTime());
        map.put("formatted_collection_amount_indicator",
                mandate.getCollectionAmountIndicator());
        map.put("collection_leniency", mandate.getCollectionLeniency());
        map.put("mandate_group_id", mandate.getMandateGroupId());
        // getMigrationStatus() must not be null, or this line throws NullPointerException. The map
        // holds the status's value, not the status object.
        map.put("migration_status",mandate.getMigrationStatus().getValue());
        return map;

    }

    /**
     * Rebuilds a Message from the XML held in the mandate's data fields, using repFacade to
     * deserialise it. Every failure, including a missing payload, reaches the caller as
     * CommonTransactionalException.
     */
    public static Message getMandateMessage(final Mandate mandate, RepositoryInstanceFacade repFacade)
            throws CommonTransactionalException {

        try {

            // Get mandate document
            String msgXml = mandate.getDatafields();
            // Logs the whole XML payload at debug level.
            logger.debug("mandate dataFields: " + msgXml);

            // A null, empty or whitespace-only payload is rejected. The exception is thrown inside
            // the try, so the catch below wraps it in a second CommonTransactionalException.
            if (msgXml == null || msgXml.trim().length() <= 0) {
                throw new CommonTransactionalException(
                        "Mandate does not contain Data Fields");
            }

            // Create properties to deserialise the message
            MessageTransformerProperties properties = new MessageTransformerProperties();
            // The message name, the node name and the namespace looked up for that node together
            // tell the deserialiser how to read the XML. All three refer to the mandate-initiation
            // type and the live mandate queue, whichever queue the mandate itself is in.
            properties
                    .setMessageName(PainUtil.MeridianMandateType.ISO20022_MPMMandateInitiation
                            .getType());
            properties.setNodeName(Queue.MANDATE_LIVE.getNodeName());
            properties.setNamespace(NodeRegistry.getInstance()
                    .getNamespaceBean(Queue.MANDATE_LIVE.getNodeName()));

            // The key is then set to the decimal text of the reference id, so a reference id of
            // 98765 gives the key "98765".
            final Message meridianMessage = repFacade.deserialise(msgXml,
                    properties);
            
            // Key the message by the mandate reference id
            meridianMessage.setKey(Long.toString(mandate.getMandateRefId()));
            return meridianMessage;
        } catch (Exception e) {
            // Catches every Exception, including those from deserialise and from getMandateRefId,
            // and rethrows it wrapped.
            throw new CommonTransactionalException(e);
        }

    }

}
