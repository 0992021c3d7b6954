/*
 * Builds the status routing for a status message from the status type found in it. It first checks
 * the message type and the PACS adapter class. A message that fails either check, or carries a
 * status type not mapped here, gets a NullStatusOnwardRouting, which routes nowhere. Every path
 * returns a new object or throws, so create never returns null, and failures are wrapped in
 * AccountPostingException.
 */
package com.oblatro.meridian.userapi.csm.accountposting.onwardrouting;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public class GenericStatusOnwardRoutingFactory extends StatusOnwardRoutingFactory
{

    private static final Logger logger = Logger.getLogger(GenericStatusOnwardRoutingFactory.class);

    @Override
    public StatusOnwardRouting create(final Message message) throws AccountPostingException
    {

        try
        {
            String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
            PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(meridianMessageType);

            if (meridianPacsType == PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS)
            {
                // The message is cast to XmlMessage. A message of another class throws
                // ClassCastException, which the catch wraps.
                PacsMessageAdapter messageAdaptor = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);

                if (messageAdaptor instanceof MPMStatusPacsMessageAdapter)
                {
                	StatusType statusType = StatusTypeIdentifier.getStatusType(message);

                    NullStatusOnwardRouting routing;
                    // Several status types share a routing: REJECT and SETTLEMENT_REJECTED go to
                    // reject; ACCEPT, PARTIAL, RECEIVED and SETTLEMENT_CONFIRMED go to accept;
                    // both response types go to response. A null statusType would throw here and
                    // be wrapped.
                    switch (statusType)
                    {
                        case REJECT:
                        case SETTLEMENT_REJECTED:
                            return new RejectOnwardRouting();
                        case RETURN:
                            return new ReturnOnwardRouting();
                        case ACCEPT:
                        case PARTIAL:
                        case RECEIVED:
                        case SETTLEMENT_CONFIRMED:
                            return new AcceptOnwardRouting();
                        case NEGATIVE_RESPONSE:
                        case POSITIVE_RESPONSE:
                            return new ResponseOnwardRouting();
                        case POSITIVE_RESOLUTION:
                            return new PositiveResolutionOnwardRouting();
                        default:
                            routing = new NullStatusOnwardRouting();
                            break;
                    }

                    return routing;
                }
                
                // Reached when the adapter for a status message is not an
                // MPMStatusPacsMessageAdapter.
                return new NullStatusOnwardRouting();
            }
            
            // Reached for any message type other than ISO20022_MPMSTATUS. Such messages are not
            // treated as errors.
            return new NullStatusOnwardRouting();
        }
        catch (Exception e)
        {
            String errorMessage = "Exception occured while trying to create a OnwardRouting class ";
            logger.error(errorMessage, e);
            throw new AccountPostingException(errorMessage, e);
        }
    }
}
