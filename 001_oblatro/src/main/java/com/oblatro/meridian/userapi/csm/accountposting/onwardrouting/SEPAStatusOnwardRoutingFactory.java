/*
 * Picks the StatusOnwardRouting for a status message by reading its pacs type, status fields and
 * reason codes through a message adapter. Messages that are not MPM status messages get a
 * NullStatusOnwardRouting. Settlement results from StatusTypeIdentifier are checked first, then a
 * partial group status, then ACCP or RJCT group status, then the first reason code. When none of
 * these apply, the original payment is loaded through MessageDA by its original transaction id.
 * Any exception is logged and rethrown as an AccountPostingException.
 */
package com.oblatro.meridian.userapi.csm.accountposting.onwardrouting;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil.MeridianPacsType;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public class SEPAStatusOnwardRoutingFactory extends StatusOnwardRoutingFactory {

    private static final Logger logger = Logger.getLogger(SEPAStatusOnwardRoutingFactory.class);

    @Override
    public StatusOnwardRouting create(Message message) throws AccountPostingException {

        try {
            String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());

            MeridianPacsType meridianPacsType = MeridianPacsType.getMerdianPacsType(meridianMessageType);

            if (meridianPacsType != MeridianPacsType.ISO20022_MPMSTATUS) {
                return new NullStatusOnwardRouting();
            }

            // A message that is not an XmlMessage fails this cast, and the catch below rethrows
            // the error as an AccountPostingException.
            PacsMessageAdapter messageAdaptor = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);

            // Only the MPM status adapter is used for the status fields read below, so any other
            // adapter gets no onward routing.
            if (!(messageAdaptor instanceof MPMStatusPacsMessageAdapter)) {
                return new NullStatusOnwardRouting();
            }

            String transactionStatus = messageAdaptor.getTransactionStatus();
            String groupStatus = messageAdaptor.getGroupStatus();
            // Only the first reason code is looked at by the decisions below.
            String[] reasonInfo = messageAdaptor.getStatusInfoReasonCode();
            messageAdaptor.getOriginalTransactionId();
            
			// Settlement results take precedence, so a settlement-confirmed message routes to
			// accept whatever its group status is.
			if (StatusTypeIdentifier.getStatusType(message).equals(StatusType.SETTLEMENT_CONFIRMED)) {
				logger.debug("SEPAStatusOnwardRoutingFactory.create() : returning (Settlement) AcceptOnwardRouting() class");
				return new AcceptOnwardRouting();
			}

			if (StatusTypeIdentifier.getStatusType(message).equals(StatusType.SETTLEMENT_REJECTED)) {
				logger.debug("SEPAStatusOnwardRoutingFactory.create() : returning Settlement RejectOnwardRouting() class");
				return new RejectOnwardRouting();
			}

            logger.debug("SEPAStatusOnwardRoutingFactory.create() : Identifying onward routing class...");

			// Partial group status: positive resolution, partial rejection or recall
			if (!Text.isBlank(groupStatus) && !Text.isBlank(transactionStatus) && groupStatus.equalsIgnoreCase("PART")) {
				if (transactionStatus.equalsIgnoreCase("RJCT")) {
					if (reasonInfo != null && reasonInfo.length > 0) {
						if (reasonInfo[0].equalsIgnoreCase("CANC")) {
							return new PositiveResolutionOnwardRouting();
						} else {
							return new PartialOnwardRouting();
						}
					}
				} else if (transactionStatus.equalsIgnoreCase("PDNG")) {
					if (reasonInfo != null && reasonInfo.length > 0) {
						if (reasonInfo[0].equalsIgnoreCase("RCLL")) {
							return new SEPARecallOnwardRouting();
						}
					}
				}
				return new NullStatusOnwardRouting();
			}

            // A group status other than ACCP or RJCT, such as PART with a blank transaction
            // status, gives null routing. Reason codes are not checked once a group status is
            // present.
            if (!Text.isBlank(groupStatus)) {

                if (groupStatus.equalsIgnoreCase("ACCP")) {
                    return new AcceptOnwardRouting();
                } else if (groupStatus.equalsIgnoreCase("RJCT")) {
                    return new RejectOnwardRouting();
                } else {					
                    return new NullStatusOnwardRouting();
                }

            } else if (reasonInfo != null && reasonInfo.length > 0) {

                // This is reached only with a blank group status. The first reason code FOCR, in
                // any case, gives positive resolution, and any other code gives return routing.
                if (reasonInfo[0].equalsIgnoreCase("FOCR")) {
					return new PositiveResolutionOnwardRouting();
                } else {
                    return new ReturnOnwardRouting();
                }

            } else {

                // This is reached only with no group status and no reason codes, so the decision
                // rests on the stored original payment.
                String originalTxId = messageAdaptor.getOriginalTransactionId();
                Message originalMsg = null;
                MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
                originalMsg = messageDA.getByTransactionID(originalTxId);

                if (originalMsg != null) {
                    String direction = originalMsg.getString(Fields.DIRECTION.getName());
                    // Direction comes from the stored original, but the external message type is
                    // read from the status message itself.
                    String origExtMsgType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());

                    // Return routing needs incoming direction "I" together with the type test. If
                    // direction or type is null, a NullPointerException is raised, which the catch
                    // turns into an AccountPostingException.
                    if (direction.equals("I") && (origExtMsgType.equals(MeridianPacsType.ISO20022_MPMPAYMENT) || origExtMsgType.equals(MeridianPacsType.ISO20022_MPMDEBIT))) {
                        return new ReturnOnwardRouting();
                    } else {
                        return new NullStatusOnwardRouting();
                    }
                } else {
                    return new NullStatusOnwardRouting();
                }

            }

        } catch (Exception e) {
            String errorMessage = "Exception occured while trying to create a StatusOnwardRouting class ";
            logger.error(errorMessage, e);
            throw new AccountPostingException(errorMessage, e);
        }

    }
}
