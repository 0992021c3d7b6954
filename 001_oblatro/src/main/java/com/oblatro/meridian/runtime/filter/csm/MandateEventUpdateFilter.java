/*
 * Raises a mandate event for a message when a generator is available for it, then routes the
 * message to the back office node. A service locator bean picks a generator based on the message;
 * if none exists, the message passes through untouched. The event is populated only when the
 * generated id is not blank, and routing happens only in that case. The additional reasons
 * attached to the event depend on which queue the message came from. The filter result is always
 * 0.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.csm.mandate.MandateAcceptanceHelper;
import com.oblatro.meridian.runtime.filter.csm.mandate.MandateFlowNodes;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.userapi.csm.mandate.MandateAlertType;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.mpm.event.MandateEventGenerator;
import com.oblatro.mpm.event.MandateEventGeneratorServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MandateEventUpdateFilter extends AbstractMandateFilter
{
    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
            throws TransactionalException
    {
        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        fr.setResult(0);

        MandateEventGeneratorServiceLocator mandateEventGeneratorServiceLocator = AppContextManager
                .getBean(MandateEventGeneratorServiceLocator.class);

        MandateEventGenerator mandateEventGenerator = mandateEventGeneratorServiceLocator.getEventGenerator(msg);

        if (mandateEventGenerator == null)
        {
            // No generator means this message produces no mandate event, so nothing is populated
            // or routed.
            return fr;
        }

        String eventId = mandateEventGenerator.generateEventId();

        // A blank event id skips both event population and the insert into the back office node.
        // The two steps always happen together.
        if (!Text.isBlank(eventId))
        {
            // The queue field names the flow node the message came from, and getAdditionalReason
            // compares it against known node names.
            String sourceNode = msg.getString(MandateFields.QUEUE.getName());
            EventService eventService = AppContextManager.getBean(EventService.class);

            eventService.populateMandateEvent(msg, eventId, getAdditionalReason(msg, sourceNode));
            insertMessage(msg, MandateFlowNodes.TOBACKOFFICE.getNodeName());
        }

        return fr;
    }

    /**
     * Builds the reason list from the source node. The repair node yields one reason per
     * comma-separated error code. The authorise and KYC-failed nodes each yield one fixed reason
     * taken from Event.AdditionalReasonCode. Any other node yields an empty list.
     */
    private List<PacsAdditionalReason> getAdditionalReason(Message msg, String sourceNode) throws MessageException
    {
        List<PacsAdditionalReason> additionalReasons = new ArrayList<>();

        if (sourceNode.equals(MandateFlowNodes.MANDATEREPAIR.getNodeName()))
        {
            String errorDetail = msg.getString(MandateFields.ERROR_DETAILS.getName());

            if (!Text.isBlank(errorDetail))
            {
                // The split does not trim, and String.split drops trailing empty strings. So
                // "E1,E2," gives exactly two codes, "E1" and "E2", while "E1, E2" gives "E1" and "
                // E2" with its leading space kept.
                List<String> errorDetails = Arrays.asList(errorDetail.split(","));

                errorDetails.forEach(error -> {
                    PacsAdditionalReason additionalReason = new PacsAdditionalReason();
                    additionalReason.setCode(error);

                    // A missing description is only logged. The reason is still added with its
                    // code and no description set, so one bad code does not stop the others.
                    try
                    {
                        additionalReason.setReason(getErrorDescription(msg, error));
                    }
                    catch (MessageException e)
                    {
                        logger.warn("Description for error " + error + " is not found.");
                    }

                    additionalReasons.add(additionalReason);
                });
            }
        }
        else if (sourceNode.equals(MandateFlowNodes.MANDATEAUTHORISE.getNodeName()))
        {
            PacsAdditionalReason pacsAdditionalReason = new PacsAdditionalReason();
            pacsAdditionalReason.setCode(Event.AdditionalReasonCode.MANDATEAUTHORISATIONREJECTED.getAdditionalReasonCode());
            pacsAdditionalReason
                    .setReason(Event.AdditionalReasonCode.MANDATEAUTHORISATIONREJECTED.getAdditionalReasonDescription());
            additionalReasons.add(pacsAdditionalReason);
        }
        else if (sourceNode.equals(MandateFlowNodes.KYCFAILED.getNodeName()))
        {
            PacsAdditionalReason pacsAdditionalReason = new PacsAdditionalReason();
            pacsAdditionalReason.setCode(Event.AdditionalReasonCode.KYCFAILED.getAdditionalReasonCode());
            pacsAdditionalReason.setReason(Event.AdditionalReasonCode.KYCFAILED.getAdditionalReasonDescription());
            additionalReasons.add(pacsAdditionalReason);
        }

        return additionalReasons;
    }

    private String getErrorDescription(Message message, String error) throws MessageException
    {
        // Matches by enum name first because MandateAlertType.valueOf would throw
        // IllegalArgumentException for an unknown name. Codes that are not alerts fall back to the
        // status narrative lookup.
        boolean isAlert = Arrays.stream(MandateAlertType.values()).anyMatch(value -> value.name().equals(error));

        if (isAlert)
        {
            return MandateAlertType.valueOf(error).getDescription();
        }
        else
        {
            return MandateAcceptanceHelper.getReasonForStatusNarrative(error, message);
        }
    }
}
