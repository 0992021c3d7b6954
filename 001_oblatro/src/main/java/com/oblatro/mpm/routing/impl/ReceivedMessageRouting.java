/*
 * Dispatches a message received from the CSM to one of the configured nodes according to its
 * action string. Two switchable features, looked up by host ID and customer ID, change the
 * outcome. One, combined with a "Dual Leg" posting method, diverts feedback and cancellations to
 * the posting node. The other turns on purpose-code checks that can send pacs.008 messages to the
 * manual purpose node with validation fields set. A status request is resolved by looking up the
 * message it refers to and that message's answer, and a missing or unknown action goes to repair.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.filter.csm.qatch.PurposeCode;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;
import com.oblatro.mpm.routing.Routing;

import java.util.Objects;

import org.apache.log4j.Logger;

/**
 *
 * <p>
 * Implementation of Routing which processes messages sent via the CSM. This
 * includes incoming messages, feedback, and cancel messages and these are
 * directed to the correct posting node depending on the action which the
 * message has. If the action is none of these, the message is directed to the
 * repair node.
 *
 */
public class ReceivedMessageRouting extends AbstractRouting implements Routing {
  public static final String _revision = "$Id: ReceivedMessageRouting.java,v 1.8 2014-08-05 11:47:57 devuser Exp $";
  private Logger log = Logger.getLogger(getClass());;
  /**
   * Each node name is fixed at construction from the Builder. Any node the builder never set stays
   * null and is passed as-is to routeTo when its branch is taken.
   */
  private final String cancellationNode;
  private final String cancellationAttemptedNode;
  private final String feedbackNode;
  private final String nextNode;
  private final String repairNode;
  private final String manualPurpNode;
  private final String postingNode;
  private final String holdForMandateAmendmentNode;
  private final String statusRequestHoldingNode;

  /**
   * This delegating constructor leaves manualPurpNode, postingNode, holdForMandateAmendmentNode
   * and statusRequestHoldingNode null.
   */
  @Deprecated
  public ReceivedMessageRouting(final String feedbackNode, final String nextNode, final String repairNode, final String cancellationNode,
      final String cancellationAttemptedNode) {
    this(new ReceivedMessageRouting.Builder()
        .cancellationAttemptedNode(cancellationAttemptedNode)
        .cancellationNode(cancellationNode)
        .feedbackNode(feedbackNode)
        .nextNode(nextNode)
        .repairNode(repairNode));
  }

  /**
   * This delegating constructor leaves postingNode, holdForMandateAmendmentNode and
   * statusRequestHoldingNode null.
   */
  @Deprecated
  public ReceivedMessageRouting(final String feedbackNode, final String nextNode, final String repairNode, final String cancellationNode,
      final String cancellationAttemptedNode, final String manualPurpNode) {
    this(new ReceivedMessageRouting.Builder()
        .cancellationAttemptedNode(cancellationAttemptedNode)
        .cancellationNode(cancellationNode)
        .feedbackNode(feedbackNode)
        .manualPurpNode(manualPurpNode)
        .nextNode(nextNode)
        .repairNode(repairNode));
  }

  /**
   * This delegating constructor leaves holdForMandateAmendmentNode and statusRequestHoldingNode
   * null, so the mandate-amendment and status-request branches route to null.
   */
  @Deprecated
  public ReceivedMessageRouting(final String feedbackNode, final String nextNode, final String repairNode, final String cancellationNode,
      final String cancellationAttemptedNode, final String manualPurpNode, final String postingNode) {
    this(new ReceivedMessageRouting.Builder()
        .cancellationAttemptedNode(cancellationAttemptedNode)
        .cancellationNode(cancellationNode)
        .feedbackNode(feedbackNode)
        .manualPurpNode(manualPurpNode)
        .nextNode(nextNode)
        .postingNode(postingNode)
        .repairNode(repairNode));
  }

  /**
   * Reads every builder field once. Calling a builder setter after build does not affect an
   * instance already built.
   */
  private ReceivedMessageRouting(final ReceivedMessageRouting.Builder builder) {
    cancellationNode = builder.cancellationNode;
    this.feedbackNode = builder.feedbackNode;
    this.nextNode = builder.nextNode;
    this.repairNode = builder.repairNode;
    this.cancellationAttemptedNode = builder.cancellationAttemptedNode;
    this.manualPurpNode = builder.manualPurpNode;
    this.postingNode = builder.postingNode;
    this.holdForMandateAmendmentNode = builder.holdForMandateAmendmentNode;
    this.statusRequestHoldingNode = builder.statusRequestHoldingNode;
  }

  /**
   * Each setter overwrites any earlier value and returns the same builder for chaining. Each build
   * call creates a new instance from the values held at that moment.
   */
  public static class Builder {
    private String cancellationNode;
    private String cancellationAttemptedNode;
    private String feedbackNode;
    private String nextNode;
    private String repairNode;
    private String manualPurpNode;
    private String postingNode;
    private String holdForMandateAmendmentNode;
    private String statusRequestHoldingNode;

    public ReceivedMessageRouting.Builder cancellationNode(final String node) {
      cancellationNode = node;
      return this;
    }

    public ReceivedMessageRouting.Builder cancellationAttemptedNode(final String node) {
      cancellationAttemptedNode = node;
      return this;
    }

    public ReceivedMessageRouting.Builder feedbackNode(final String node) {
      feedbackNode = node;
      return this;
    }

    public ReceivedMessageRouting.Builder nextNode(final String node) {
      nextNode = node;
      return this;
    }

    public ReceivedMessageRouting.Builder repairNode(final String node) {
      repairNode = node;
      return this;
    }

    public ReceivedMessageRouting.Builder manualPurpNode(final String node) {
      manualPurpNode = node;
      return this;
    }

    public ReceivedMessageRouting.Builder postingNode(final String node) {
      postingNode = node;
      return this;
    }

    public ReceivedMessageRouting.Builder holdForMandateAmendmentNode(final String node) {
      holdForMandateAmendmentNode = node;
      return this;
    }

    public ReceivedMessageRouting.Builder statusRequestHoldingNode(final String node) {
      statusRequestHoldingNode = node;
      return this;
    }

    public ReceivedMessageRouting build() {
      return new ReceivedMessageRouting(this);
    }
  }

  @Override
  public void route(final Message sourceMsg, final Router router, final ScriptContext context) throws MeridianException {
    // All action tests below use exact, case-sensitive equals, so "process feedback" would fall
    // through to the repair branch.
    final String action = sourceMsg.getAction();

    if (null != action) {
      log.debug("Action is " + action);

      // Both flags start false and are only raised inside the try. If getCustomerId or the feature
      // lookup throws, dualLegPosting is never evaluated. These lookups run for every non-null
      // action, including actions that ignore the flags.
      boolean generatePostingEnabled = false;
      boolean dualLegPosting = false;
      // Check if posting generation is enabled and whether the posting method is dual leg
      // If the switchable feature retrieval fails the default value is false
      try
      {
        final String hostId = sourceMsg.getString("HostID");
        final long customerId = getCustomerId(sourceMsg);

        generatePostingEnabled = SwitchableFeatures.isOn("CORE000062", hostId, customerId);
        if (sourceMsg.fieldExists(Fields.POSTINGMETHOD.getName())) {
          final String postingMethod = sourceMsg.getString(Fields.POSTINGMETHOD.getName());
          // Dual leg is true only when the field exists and equals "Dual Leg" exactly. A missing
          // field, a blank value or any other text leaves it false.
          dualLegPosting =  !Text.isBlank(postingMethod) && postingMethod.equals("Dual Leg");
        }
      }
      catch (final MeridianException e)
      {
        log.warn("Failed to retrieve switchable feature information for account checking");
      }

      // RSF feedback always goes to feedbackNode, regardless of either flag.
      if (action.equals("Process RSF Feedback")) {
        log.debug("Routing onward to " + feedbackNode + " Node");
        router.routeTo(feedbackNode);
      } else if (action.equals("Process Feedback")) {
        // Example: feature on and method "Dual Leg" gives postingNode. Feature on with a missing
        // posting-method field, or feature off, gives feedbackNode.
        if(dualLegPosting && generatePostingEnabled){
          log.debug("Routing onward to " + postingNode + " Node");
          router.routeTo(postingNode);
        }else{
          log.debug("Routing onward to " + feedbackNode + " Node");
          router.routeTo(feedbackNode);
        }
      } else if (action.equals("SendToManualInterventionQueue")
          || action.equals("Possible Duplicate")) {
        log.debug("Routing onward to " + repairNode + " Node");
        router.routeTo(repairNode);
      } else if (action.equals("Process Message")) {
        // The purpose-code feature is read only for this action. If the lookup fails, the flag
        // stays false and the message goes straight to nextNode.
        boolean inStpOrManualByPurposeCode = false;

        try
        {
          final String hostId = sourceMsg.getString("HostID");
          final long customerId = getCustomerId(sourceMsg);
          inStpOrManualByPurposeCode = SwitchableFeatures.isOn("CORE000075", hostId, customerId);
        }
        catch (final MeridianException e)
        {
          log.warn("Failed to retrieve switchable feature information for Incoming Message Checking");
        }

        boolean isSTP = false;
        if(inStpOrManualByPurposeCode)
        {
          final PurposeCode purpose = AppContextManager.getBean(PurposeCode.class);
          // The bean is loaded from this message before isSTP, isManual and validateCodeIdAndCode
          // are read, because those answers come from this message's purpose code.
          purpose.initializePurposeCodeFromMessage(sourceMsg);

          isSTP = purpose.isSTP();

          // The cast requires an XmlMessage; any other Message type throws ClassCastException
          // here.
          final PacsDocumentAdapter pacsDocumentAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage)sourceMsg);
          final PacsUtil.PacsType pacsType = pacsDocumentAdapter.getPacsType();

          // Only the two pacs.008 variants are checked by purpose code. Every other pacs type goes
          // to nextNode even when the feature is on.
          if(pacsType == PacsUtil.PacsType.PACS_008_001_01 || pacsType == PacsUtil.PacsType.PACS_008_001_01MPM){
            if (isSTP) {
              log.debug("Routing onward to " + nextNode + " Node");
              router.routeTo(nextNode);
            }
            else {
              // A non-STP message always goes to manualPurpNode. If the purpose is manual, no
              // fields are set. Otherwise the status is set to "I", and the error detail shows
              // whether the code ID and code failed to match or matched but are not STP.
              if (!purpose.isManual()) {
                if (!purpose.validateCodeIdAndCode()) {
                  sourceMsg.setField(Fields.VALIDATIONSTATUS.getName(), "I");
                  sourceMsg.setField(Fields.ERRORDETAILS.getName(), "MismatchedPurposeCode");
                }
                else {
                  sourceMsg.setField(Fields.VALIDATIONSTATUS.getName(), "I");
                  sourceMsg.setField(Fields.ERRORDETAILS.getName(), "InvalidSTPCode");
                }
              }
              log.debug("Routing onward to " + manualPurpNode + " Node");
              router.routeTo(manualPurpNode);
            }
          }else{
            log.debug("Routing onward to " + nextNode + " Node");
            router.routeTo(nextNode);
          }
        }
        else
        {
          log.debug("Routing onward to " + nextNode + " Node");
          router.routeTo(nextNode);
        }

      } else if (action.equals("Process Cancellation")) {
        // Cancellations follow the same dual-leg rule as Process Feedback, with cancellationNode
        // as the fallback instead of feedbackNode.
        if(dualLegPosting && generatePostingEnabled){
          log.debug("Routing onward to " + postingNode + " Node");
          router.routeTo(postingNode);
        }else{
          log.debug("Routing onward to " + cancellationNode + " Node");
          router.routeTo(cancellationNode);
        }
      } else if (action.equals("Cancellation Attempted")) {
        log.debug("Routing onward to " + cancellationAttemptedNode + " Node");
        router.routeTo(cancellationAttemptedNode);
      }else if (action.equals(Action.HOLD_FOR_MANDATE_AMENDMENT.getAction())){
        log.debug("Routing onward to " + holdForMandateAmendmentNode + " Node");
        router.routeTo(holdForMandateAmendmentNode);
      }else if (action.equals("Process Status Request")){

        // This path gets the adapter from a factory bean instance, whereas the Process Message
        // path calls the static factory method.
        final MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
        final PacsMessageAdapterFactoryImpl factory = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
        final PacsDocumentAdapter pacsDocumentAdapter = factory.getPacsMessageAdapter((XmlMessage) sourceMsg);
        final String origTxIdOfStatusRequest = pacsDocumentAdapter.getOrgnlTxId();
        // TRNO is filled before the lookups, so it is already set whichever node the request goes
        // to.
        setStatusRequestTRN(sourceMsg, pacsDocumentAdapter);
        // The status request's original transaction ID locates the referenced message. If that
        // message exists, its transaction ID is stored as UNDERLYING_MESSAGE and its own original
        // transaction ID is used to fetch the answer.
        final Message cancellationMessage = messageDA.getByTransactionID(origTxIdOfStatusRequest);
        Message answerMessage = null;
        if (Objects.nonNull(cancellationMessage)) {
          final String cancTxId = cancellationMessage.getString(Fields.TRANSACTIONID.getName());
          sourceMsg.setField(Fields.UNDERLYING_MESSAGE.getName(), cancTxId);
          final String origTxIdOfCanc = cancellationMessage.getString(Fields.ORIGINALTRANSACTIONID.getName());
          answerMessage = messageDA.getAnswerByOrigTxId(origTxIdOfCanc);
        }

        // The queue is null both when no referenced message was found and when it has no answer.
        final String answerMessageQueue = Objects.nonNull(answerMessage) ? answerMessage.getString(Fields.QUEUE.getName()) : null;

        // Example: no answer, or a blank queue, goes to statusRequestHoldingNode. An answer in the
        // REJECTED_BY_CSM queue also goes to holding. An answer in any other queue goes to
        // feedbackNode.
        if (Text.isBlank(answerMessageQueue) || Queue.REJECTED_BY_CSM.getNodeName().equals(answerMessageQueue)) {
          router.routeTo(statusRequestHoldingNode);
        }
        else {
          router.routeTo(feedbackNode);
        }

      } else {
        // An action matching none of the strings above goes to repair, just like a null action.
        log.debug("Unexpected action - routing onward to " + repairNode + " Node");
        router.routeTo(repairNode);
      }
    } else {
      log.debug("No action set  - routing onward to " + repairNode + " Node");
      router.routeTo(repairNode);
    }
  }

  /**
   * Fills TRNO from the status request ID only when it is blank. An existing TRNO is kept
   * unchanged.
   */
  private void setStatusRequestTRN(final Message sourceMsg, final PacsDocumentAdapter pacsDocumentAdapter) throws MessageException {
    if (Text.isBlank(sourceMsg.getString(Fields.TRNO.getName()))) {
      sourceMsg.setField(Fields.TRNO.getName(), pacsDocumentAdapter.getStsReqId());
    }
  }
}
