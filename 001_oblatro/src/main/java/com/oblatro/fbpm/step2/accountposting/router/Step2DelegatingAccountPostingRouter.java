/*
 * Chooses the account posting router for a STEP2 ISO20022_MPMStatus message. getDelegate reads the
 * transaction status, group status, reason codes and original transaction id through a pacs
 * adapter. It then walks a decision tree over these values and the status type from the service,
 * and picks one of the eight injected routers. Settlement types win first, then a PART group
 * status split by transaction status, then a group status alone, then the first reason code. When
 * none of these is present, the direction and type of the original message decide. Any exception
 * is logged and rethrown unchecked.
 */
package com.oblatro.fbpm.step2.accountposting.router;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DelegatingAccountPostingRouter;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "STEP2", messageTypes = {"ISO20022_MPMStatus" })
public class Step2DelegatingAccountPostingRouter extends DelegatingAccountPostingRouter {

	private static final Logger LOGGER = LoggerFactory.getLogger(Step2DelegatingAccountPostingRouter.class);

	// Several AccountPostingRouter components exist, so Spring matches each of these fields to a
	// bean by its field name; renaming a field changes which router is injected.
	@Autowired
	private AccountPostingRouter defaultSettlementAccountPostingRouter;

	@Autowired
	private AccountPostingRouter defaultPositiveResolutionAccountPostingRouter;

	@Autowired
	private AccountPostingRouter acceptAccountPostingRouter;

	@Autowired
	private AccountPostingRouter partialAccountPostingRouter;

	@Autowired
	private AccountPostingRouter step2RejectAccountPostingRouter;

	@Autowired
	private AccountPostingRouter defaultStatusAccountPostingRouter;
	
	@Autowired
	private AccountPostingRouter defaultReturnAccountPostingRouter;
	
	@Autowired
	private AccountPostingRouter step2RecallAccountPostingRouter;	

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Autowired
	private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;
	
	// Used only when the status has neither a group status nor a reason code, to fetch the
	// original message.
	@Autowired
	private MessageDA messageDA;

	@Override
	protected AccountPostingRouter getDelegate(Message message) {        
	    String errorMessage = null;

		try {
			// A message that is not an XmlMessage fails this cast with ClassCastException, which
			// the catch below turns into AccountPostingRuntimeException.
			PacsMessageAdapter messageAdaptor = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
			String transactionStatus = messageAdaptor.getTransactionStatus();
			String groupStatus = messageAdaptor.getGroupStatus();
			// May be null or empty. Every branch checks both before reading the first element, and
			// only that first code is ever compared.
			String[] reasonInfo = messageAdaptor.getStatusInfoReasonCode();
			String originalTransactionId = messageAdaptor.getOriginalTransactionId();

			LOGGER.debug("SEPAStatusPostingFactory.create() : transactionStatus : " + transactionStatus
					+ " : originalTransactionId : " + originalTransactionId);

			// Every branch of the tree below assigns this, so no path returns it unset.
			AccountPostingRouter returnRouter = null;

			// Settlement confirmed or rejected takes precedence over all status codes. For
			// example, a settlement status with group status PART still goes to the settlement
			// router.
			if (statusTypeIdentifierServiceImpl.getStatusType(message).equals(StatusType.SETTLEMENT_CONFIRMED)
					|| statusTypeIdentifierServiceImpl.getStatusType(message).equals(StatusType.SETTLEMENT_REJECTED)) {
				LOGGER.debug("SEPAStatusPostingFactory.create() : returning SettlementPosting() class");
				returnRouter = defaultSettlementAccountPostingRouter;
			} else {
	            LOGGER.debug("SEPAStatusPostingFactory.create() : Identifying posting class...");
                // Both values must be non-blank. With PART but a blank transaction status, control
                // drops to the group-status branch, and because PART is neither ACCP nor RJCT it
                // ends at the default status router.
                if (!Text.isBlank(groupStatus) && !Text.isBlank(transactionStatus)
                        && groupStatus.equalsIgnoreCase("PART")) {

                    // A rejected transaction inside a PART group is routed by reason. Reason CANC
                    // goes to positive resolution, and a REJECT or REFUSAL status type goes to the
                    // STEP2 reject router. Any other reason goes to the partial router, and no
                    // reason code at all goes to the default status router.
                    if (transactionStatus.equalsIgnoreCase("RJCT")) {
                        if ((null != reasonInfo) && (reasonInfo.length > 0)) {
                            if (reasonInfo[0].equalsIgnoreCase("CANC")) {
                                returnRouter = defaultPositiveResolutionAccountPostingRouter;
                            } else if (statusTypeIdentifierServiceImpl.getStatusType(message)
                                    .equals(StatusType.REJECT)
                                    || statusTypeIdentifierServiceImpl.getStatusType(message)
                                            .equals(StatusType.REFUSAL)) {
                                returnRouter = step2RejectAccountPostingRouter;
                            } else { 
                                returnRouter = partialAccountPostingRouter;
                            }
                        } else {
                            returnRouter = defaultStatusAccountPostingRouter;
                        }
                    }
                    else if(transactionStatus.equalsIgnoreCase("PDNG")){                    
                        // PDNG with first reason RCLL goes to the recall router, which bypasses
                        // posting. PDNG with any other reason, or none, goes to the default status
                        // router.
                        if ((null != reasonInfo) && (reasonInfo.length > 0)
                                && (reasonInfo[0].equalsIgnoreCase("RCLL"))) {
                            returnRouter = step2RecallAccountPostingRouter;
                        }
                        else {
                            returnRouter = defaultStatusAccountPostingRouter;                           
                        }
                    }
                    else {
                        // Any other transaction status in a PART group, such as ACCP, also gets
                        // the default status router.
                        returnRouter = defaultStatusAccountPostingRouter;
                    }                
				} else if (!Text.isBlank(groupStatus)) {
                    if (groupStatus.equalsIgnoreCase("ACCP")) {
                        returnRouter = acceptAccountPostingRouter;
                    } else if (groupStatus.equalsIgnoreCase("RJCT")) {
                        returnRouter = step2RejectAccountPostingRouter;
                    } else {
                        returnRouter = defaultStatusAccountPostingRouter;
                    }
				} else {
				    // With no group status, the first reason code decides: FOCR goes to positive
				    // resolution and any other code goes to the return router.
				    if ((null != reasonInfo) && (reasonInfo.length > 0)){                                          
			             if (reasonInfo[0].equalsIgnoreCase("FOCR")) {
			                 returnRouter = defaultPositiveResolutionAccountPostingRouter;
			             }else {
			                 returnRouter = defaultReturnAccountPostingRouter;
			             }			            
				    }
				    else { 
				         // With neither a group status nor a reason code, the original message,
				         // found by its transaction id, decides.
				         String originalTxId = messageAdaptor.getOriginalTransactionId();
				         Message originalMsg = messageDA.getByTransactionID(originalTxId); 
			             if (originalMsg==null) 
			                 returnRouter = defaultStatusAccountPostingRouter;
			             else {
                             String direction = originalMsg.getString(Fields.DIRECTION.getName());
                             String origExtMsgType = originalMsg.getString(Fields.EXTERNALMESSAGETYPE.getName());
                             // Only an inbound original ("I", compared case-sensitively) of
                             // payment or debit type leads to the return router. An outbound
                             // original, or one of any other type, gets the default status router.
                             if (direction.equals("I")
                                     && (origExtMsgType
                                             .equals(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType())|| origExtMsgType
                                             .equals(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType()))) {
                                 returnRouter = defaultReturnAccountPostingRouter;
                             }
                             else {
                                 returnRouter = defaultStatusAccountPostingRouter;
                             }
			             }				    
				    }
				}
			}

			return returnRouter;
		} catch (Exception e) {
			errorMessage = "Exception occured while trying to create a StatusPosting class ";
			LOGGER.error(errorMessage, e);
			throw new AccountPostingRuntimeException(errorMessage, e);
		}
	}
}
