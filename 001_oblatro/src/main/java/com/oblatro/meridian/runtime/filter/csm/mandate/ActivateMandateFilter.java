/*
 * Activates a selected mandate message according to its request type. An initiation is marked
 * active and live on the message itself. An amendment is merged into the parent mandate's message,
 * which is then updated. A cancellation marks the parent CANCEL and either updates it or inserts
 * it into the deleted queue. For BACS-scheme amendment and cancellation reports, an event is also
 * sent to the back office. After an amendment or cancellation, pending amendments of the same
 * parent are deleted and the selected message's migration status is set to live; any branch
 * returning null makes execute report result 2.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.csm.AbstractMandateFilter;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateAmendmentMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.userapi.mandate.MandateService;
import com.oblatro.meridian.runtime.userapi.mandate.MandateUtil;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateSearch;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateStatus;
import com.oblatro.meridian.userapi.domainobjects.mandate.MigrationStatus;
import com.oblatro.meridian.userapi.domainobjects.mandate.ReportType;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.MandateUserDefinedFields;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ActivateMandateFilter extends AbstractMandateFilter {

    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Queue names, compared with the parent's QUEUE field, used to search for pending amendments
     * and as the target queue when a pending parent is cancelled.
     */
    private final String MANDATE_PENDING_NODE = "MandatePending";

    private final String MANDATE_LIVE_NODE = "MandateLive";

    private final String MANDATE_DELETED_NODE = "MandateDeleted";

    /**
     * Wraps an XmlMessage in an adapter, through which user-defined fields such as REPORT_TYPE and
     * AMENDED_FIELDS are read and written.
     */
    @Autowired
    private MessageAdapterFactory mandateMessageAdapterFactoryImpl;

    @Autowired
    private MandateService mandateServiceImpl;

    /**
     * Activates the selected mandate initiation, amendment or cancellation. The message is dropped if nothing could
     * be activated.
     */
    @Override
    public FilterResult execute(Message selectedMessage, FilterContext filterContext, SessionContext sessionContext)
            throws TransactionalException {

        FilterResult result = new FilterResult(selectedMessage);

        // Stays 0 unless no branch below produces a message, in which case it becomes 2.
        result.setResult(0);

        Message returnMandate = null;

        // Retrieves the parent mandate for amendment or cancellation, if a parent reference is present.
        Mandate liveParentMandate = null;
        // The parent reference is stored as a double and truncated to a long, e.g. 12345.0 becomes
        // 12345. Without the field, liveParentMandate stays null, so the amendment and
        // cancellation branches both return null.
        Field mandateRefIdField = selectedMessage.getField(MandateFields.PARENT_MANDATE_REF_ID.getName());
        if (mandateRefIdField != null) {
            double refIdDouble = mandateRefIdField.getDouble();
            liveParentMandate = MandateUtil.getMandate(new Double(refIdDouble).longValue());
        }

        // Mandate initiation, amendment, cancellation
        RequestType request = MandateUtil.getRequestType(selectedMessage);

        // A null request type runs no branch, so returnMandate stays null and the result becomes
        // 2.
        if (request != null) {
            switch (request) {
            case MANDATE_AMENDMENT:
                logger.info("Live parent mandate found will process selected amendment");
                returnMandate = activateMandateAmendment(filterContext, selectedMessage, liveParentMandate);
                break;
            case MANDATE_CANCELLATION:
                logger.info("Live parent mandate found will process selected cancellation");
                returnMandate = activateMandateCancellation(filterContext, selectedMessage, liveParentMandate);
                break;

            case MANDATE_INITIATION:
                returnMandate = activateMandateInitiation(selectedMessage);
                break;
            // Any other request type also leaves returnMandate null.
            default:
                logger.warn("Mandate request type not currently supported: " + request);
                break;
            }
        }

        if (returnMandate != null) {
            result.setMessage(returnMandate);
        } else {
            result.setResult(2);
        }

        return result;
    }

    /**
     * True only when DIRECT_DEBIT_SCHEME equals the BACS name, ignoring case, and the REPORT_TYPE
     * user-defined field maps to AMENDMENT or CANCELLATION; an initiation report never qualifies.
     */
    private boolean isBacsADDACS(Message mandateMessage) throws MessageException {

        String network = mandateMessage.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName());
        MandateMessageAdapter adapter = mandateMessageAdapterFactoryImpl
                .getMandateMessageAdapter((XmlMessage) mandateMessage);
        ReportType reportType = ReportType.getReportType(adapter.getUserDefinedFields(MandateUserDefinedFields.REPORT_TYPE.getName()));

        if (network.equalsIgnoreCase(CSMNetwork.BACS.getName()) && (reportType.equals(ReportType.AMENDMENT) || reportType.equals(ReportType.CANCELLATION))) {
            return true;
        }
        return false;
    }

    /**
     * Activates a mandate initiation.
     *
     * @param selectedMessage
     * @throws DataTypeException
     * @throws MessageException
     */
    private Message activateMandateInitiation(Message selectedMessage) throws DataTypeException, MessageException {

        // An initiation needs no parent lookup and does not clear pending amendments; only these
        // two status fields change.
        selectedMessage.setField(MandateFields.MANDATE_STATUS.getName(), MandateStatus.ACTIVE.getValue());
        selectedMessage.setField(MandateFields.MIGRATION_STATUS.getName(), MigrationStatus.LIVE.getValue());

        return selectedMessage;
    }

    /**
     * Activates the parent mandate for cancellation.
     *
     * @param context
     * @param selectedMessage
     * @param parentMandate
     * @throws TransactionalException
     */
    private Message activateMandateCancellation(FilterContext context, Message selectedMessage, Mandate parentMandate)
            throws TransactionalException {

        // Without a parent, nothing is cancelled and execute ends with result 2.
        if (parentMandate == null) {
            return null;
        }
        // The parent's message is fetched from the queue recorded on the parent mandate, using its
        // reference id as the message id.
        Message parentMandateMessage = getMessageById(String.valueOf(parentMandate.getMandateRefId()), context,
                parentMandate.getQueue());
        MandateCancellationProcessor.activateLiveMandateCancellation(selectedMessage, parentMandateMessage);
        // check DDScheme and report Type then send
        if (isBacsADDACS(selectedMessage)) {
            MandateMessageAdapter adapter = mandateMessageAdapterFactoryImpl
                    .getMandateMessageAdapter((XmlMessage) parentMandateMessage);
            sendEventToBackOffice(adapter, Event.MANDATE_EVENT.MANDATE_CANCELLATION_RECEIVED.name(),
                    parentMandateMessage, selectedMessage);

        }
        // The queue is read from the parent message after the cancellation processor has run. A
        // live parent is updated in place, a pending parent is inserted into MandateDeleted, and a
        // parent on any other queue only has its action set here.
        String queue = parentMandateMessage.getString(MandateFields.QUEUE.getName());
        parentMandateMessage.setAction(Action.CANCEL.getAction());

        if (MANDATE_LIVE_NODE.equals(queue)) {
            updateMessage(parentMandateMessage, context);
        } else if (MANDATE_PENDING_NODE.equals(queue)) {
            insertMessage(parentMandateMessage, context, MANDATE_DELETED_NODE);
        }

        // With true, every pending amendment of this parent is deleted, whatever its arrival time.
        clearAmendments(context, selectedMessage, true);
        selectedMessage.setField(MandateFields.MIGRATION_STATUS.getName(), MigrationStatus.LIVE.getValue());

        return selectedMessage;
    }

    /**
     * Applies the amendment to the live parent mandate.
     *
     * @param context
     * @param selectedMessage
     * @param liveParentMandate
     * @throws TransactionalException
     */
    private Message activateMandateAmendment(FilterContext context, Message selectedMessage, Mandate liveParentMandate)
            throws TransactionalException {

        if (liveParentMandate == null) {
            return null;
        }
        // An amendment already carrying the CANCEL action is returned as is: the parent is not
        // touched, no amendments are cleared and the migration status is not changed.
        if (Action.CANCEL.getAction().equals(selectedMessage.getAction())) {
            return selectedMessage;
        }
        // A DELETE action skips applying the amendment to the parent but still falls through to
        // clearing earlier amendments and marking the message live.
        if (!Action.DELETE.getAction().equals(selectedMessage.getAction())) {

            Message liveParentMandateMessage = getMessageById(String.valueOf(liveParentMandate.getMandateRefId()),
                    context, liveParentMandate.getQueue());

            // The returned amended message, not the fetched parent, is the one flagged AMENDED and
            // later updated.
            Message amendedLiveMessage = MandateAmendmentProcessor.activateMandateAmendment(selectedMessage,
                    liveParentMandateMessage);
            amendedLiveMessage.setAction(Action.AMENDED.getAction());

            if (isBacsADDACS(selectedMessage)) {

                MandateMessageAdapter adapter = mandateMessageAdapterFactoryImpl
                        .getMandateMessageAdapter((XmlMessage) amendedLiveMessage);
                // get the amendment message from the parent mandate
                Message amendmentMessage = mandateServiceImpl.getAmendmentMessage(liveParentMandateMessage);
                String amendedFields = identifyAmendedFields(amendmentMessage);
                // If nothing changed, AMENDED_FIELDS is left unset instead of being written as an
                // empty string.
                if (!Text.isBlank(amendedFields)) {
                    adapter.setUserDefinedFields(MandateUserDefinedFields.AMENDED_FIELDS.getName(),
                            amendedFields);
                }
                // Sent after AMENDED_FIELDS has been set on the same adapter, and before the
                // amended message is persisted.
                sendEventToBackOffice(adapter, Event.MANDATE_EVENT.MANDATE_AMENDMENT_RECEIVED.name(),
                        amendedLiveMessage, selectedMessage);
            }
            updateMessage(amendedLiveMessage, context);
        }

        // With false, only pending amendments that arrived strictly before the selected one are
        // deleted.
        clearAmendments(context, selectedMessage, false);
        selectedMessage.setField(MandateFields.MIGRATION_STATUS.getName(), MigrationStatus.LIVE.getValue());
        return selectedMessage;
    }

    /**
     * Identifies the fields changed by the amendment by comparing its original and new values.
     *
     * @param amendmentMessage
     * @throws MessageException
     */
    private String identifyAmendedFields(Message amendmentMessage) throws MessageException {
        // The cast requires the factory to return an amendment adapter for this message; any other
        // adapter type throws ClassCastException.
        MandateAmendmentMessageAdapter mandateMessageAdapter = (MandateAmendmentMessageAdapter) mandateMessageAdapterFactoryImpl
                .getMandateMessageAdapter((XmlMessage) amendmentMessage);
        // Labels are joined with commas and no spaces, e.g. a changed frequency and debtor name
        // give "Frequency,Debtor Name"; with no changes the result is an empty string.
        StringJoiner amendedFields = new StringJoiner(",");

        String originalOcrncsSeqTyp = mandateMessageAdapter.getOriginalOcrncsSequenceTypeIndicator().getValue();
        String newOcrncsSeqTyp = mandateMessageAdapter.getOcrncsSequenceTypeIndicator().getValue();
        // Objects.equals treats two nulls as equal, and a null on one side only as a change.
        if (!Objects.equals(originalOcrncsSeqTyp, newOcrncsSeqTyp)) {
            amendedFields.add("Sequence Type");
        }

        String originalOcrncsFrqncy = mandateMessageAdapter.getOriginalOcrncsFrqcy().getValue();
        String newOcrncsFrqncy = mandateMessageAdapter.getOcrncsFrqcy().getValue();
        if (!Objects.equals(originalOcrncsFrqncy, newOcrncsFrqncy)) {
            amendedFields.add("Frequency");
        }

        String originalDbtrNm = mandateMessageAdapter.getOriginalDbtrNm();
        String newDbtrNm = mandateMessageAdapter.getDebtorName();
        if (!Objects.equals(originalDbtrNm, newDbtrNm)) {
            amendedFields.add("Debtor Name");
        }

        String originalDbtrAcctId = mandateMessageAdapter.getOriginalDebtorAccountOthrId();
        String newDbtrAcctId = mandateMessageAdapter.getDebtorAccountOthrId();
        if (!Objects.equals(originalDbtrAcctId, newDbtrAcctId)) {
            amendedFields.add("Debtor Account Number");
        }

        String originalDbtrAgtSortCode = mandateMessageAdapter.getOriginalDebtorAgentClearingSystemMemberIdMemberId();
        String newOriginalDbtrAgtSortCode = mandateMessageAdapter.getDebtorAgentClearingSystemMemberIdMemberId();
        if (!Objects.equals(originalDbtrAgtSortCode, newOriginalDbtrAgtSortCode)) {
            amendedFields.add("Debtor Agent Sorting Code");
        }
        return amendedFields.toString();
    }

    /**
     * A message without MANDATE_REF_ID is looked up with id 0.
     */
    private Mandate getMandateFromMessage(Message message) throws TransactionalException {

        Field messageMandateRefId = message.getField(MandateFields.MANDATE_REF_ID.getName());
        double mandateRefIdDouble = 0;
        if (messageMandateRefId != null) {
            mandateRefIdDouble = messageMandateRefId.getDouble();
        }

        return MandateUtil.getMandate(new Double(mandateRefIdDouble).longValue());
    }

    /**
     * Deletes amendment requests of the same parent mandate living on the pending queue. For an activated amendment
     * only the earlier amendments are deleted, which is decided by comparing the mandate arrival timestamps; for an
     * activated cancellation all of them are deleted.
     *
     * @param context
     * @param selectedMessage
     * @param isCancellation
     * @throws TransactionalException
     */
    private void clearAmendments(FilterContext context, Message selectedMessage, boolean isCancellation)
            throws TransactionalException {
        // A missing parent reference makes the search below use parent id 0.
        Field parentMandateRefIdField = selectedMessage.getField(MandateFields.PARENT_MANDATE_REF_ID.getName());
        double parentRefIdDouble = 0;
        if (parentMandateRefIdField != null) {
            parentRefIdDouble = parentMandateRefIdField.getDouble();
        }

        // Query by example: mandates on the pending queue that have this parent and the amendment
        // request type.
        QBEMandateSearch qbe = new QBEMandateSearch();
        qbe.setQueue(MANDATE_PENDING_NODE);
        qbe.setParentMandateRefId(new Double(parentRefIdDouble).longValue());
        qbe.setRequestType(RequestType.MANDATE_AMENDMENT.getType());
        @SuppressWarnings("unchecked")
        List<Mandate> earlierAmendments = (List<Mandate>) Mandate.find(qbe);
        Iterator<Mandate> i = earlierAmendments.iterator();

        // The selected mandate's own arrival time is the cutoff for deciding which amendments
        // count as earlier.
        Mandate selectedMandate = getMandateFromMessage(selectedMessage);
        Date selectedMandateArrivalTime = selectedMandate.getSystemArrivalTime();
        while (i.hasNext()) {
            // Pending amendment that may have to be deleted
            Mandate amendment = i.next();
            Date amendmentArrivalTime = amendment.getSystemArrivalTime();
            if (!isCancellation) {
                // The comparison is strict, so a pending amendment with exactly the same arrival
                // time is kept.
                if (amendmentArrivalTime.before(selectedMandateArrivalTime)) {
                    // Each amendment is fetched from the pending node by its reference id, flagged
                    // DELETE and transmitted, so the deletion moves on through the flow rather
                    // than being stored in place.
                    Node pendingNode = getNode(MANDATE_PENDING_NODE);
                    Message earlierAmendmentMsg = pendingNode.getMessage(MANDATE_PENDING_NODE,
                            Long.toString(amendment.getMandateRefId()));
                    earlierAmendmentMsg.setAction(Action.DELETE.getAction());
                    transmitMessage(earlierAmendmentMsg, context);
                }
            } else {
                // On cancellation, every pending amendment is deleted, including any that arrived
                // after the selected message.
                Node pendingNode = getNode(MANDATE_PENDING_NODE);
                Message amendmentMmsg = pendingNode.getMessage(MANDATE_PENDING_NODE,
                        Long.toString(amendment.getMandateRefId()));
                amendmentMmsg.setAction(Action.DELETE.getAction());
                transmitMessage(amendmentMmsg, context);
            }
        }

    }

}
