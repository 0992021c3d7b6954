package com.oblatro.meridian.runtime.filter.cover;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;
import com.oblatro.meridian.util.switchablefeatures.identifier.DefaultSwitchIdentifierImpl;
import com.oblatro.meridian.util.switchablefeatures.identifier.SwitchIdentifier;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This filter performs three functions depending on the message that it receives:
 * - If an MT103-type message is received, check if there is a corresponding cover message in the cover hold table.
 * If such a cover message exists, the cover message is released.
 * - If a cover message is received, the filter checks if there is a corresponding MT103-type message.
 * If yes, the cover message is approved for release. If not, the cover message is kept in the cover hold table.
 * - If a non-cover MT202/MT205 message is received, the filter checks if there is a corresponding cover message
 * using the configured custom matchers.
 */
@Component
@Scope ("prototype")
public class CheckCoverFilter extends Filter {

    public static final String _revision = "$Id: CheckCoverFilter.java,v 1.1 2012-04-24 13:07:31 devuser Exp $";
    private static final Logger LOGGER = Logger.getLogger(CheckCoverFilter.class.getName());

    private String releaseNode = "SwiftArrival";  // Node name to throw cover messages to
    private String outgoingCoverHoldName = "CoverHold";  // Table to store cover messages for outgoing payments

    private static final String CORRESPONDING_FLAG = "C"; //Message (202,205) has a corresponding MT103
    private static final String SENDING_FLAG = "S"; //Prior Message (202,205) is retained in the system.
    private boolean isSendingProcessEnabled = true;
    private boolean isCorrespondentProcessEnabled = true;


    @Autowired
    private CheckCoverHelper checkCoverHelper;

    /**
     * Overrides Filter.execute
     * This method contains logic which checks if message is eligible for being checked for cover.
     * If yes the message may get held up for validation with the underlying cover related message.
     * @param msg                       message to be processed.
     * @param context                   filter context.
     * @param sessionContext            context for the current DA session
     * @return FilterResult             result of validating the filter (e.g. whether to proceed to the next filter).
     * @throws TransactionalException   as declared by Filter.execute.
     */
    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
        throws TransactionalException {
        // Result 0 lets the message proceed; only the sending process for an unmatched cover sets
        // it to 1 to hold the message.
        FilterResult filterResult = new FilterResult();
        filterResult.setResult(0);
        LOGGER.debug("CheckCoverFilter.execute(): Start.");
        try {
          // The switch is checked per message, so the cover feature can be on for some hosts or
          // customers and off for others; when off, the message passes through unchanged.
          SwitchIdentifier defaultSwitchIdentifierImpl = AppContextManager.getBean(DefaultSwitchIdentifierImpl.class);
          if (!defaultSwitchIdentifierImpl.isOn(Feature.COVER_FEATURE, msg)) {
              filterResult.setMessage(msg);
              return filterResult;
          }
          // The helper is a shared singleton while this filter is a prototype, so the node and
          // hold-table names are pushed into it on every call; the helper keeps whatever the last
          // filter instance set.
          checkCoverHelper.setReleaseNode(releaseNode);
          checkCoverHelper.setOutgoingCoverHoldName(outgoingCoverHoldName);
          // Must run before dispatch because processCovRelatedMessages reads the two flags it
          // sets.
          determineProcessingMode(msg);
          String meridianMessageType = msg.getString(Fields.MERIDIANMESSAGETYPE.getName());

          // A null message type makes this switch throw NullPointerException, which is not caught
          // here.
          switch (meridianMessageType) {
              case CheckCoverHelper.SWIFT_MT103: // MT103-type message received
              case CheckCoverHelper.SWIFT_MT202: // MT202 message received
              case CheckCoverHelper.SWIFT_MT205: // MT205 message received
                  processCovRelatedMessages(msg, filterResult);
                  break;

              default:
                  break;
          }
        } catch (MeridianException e) {
            LOGGER.error("Error encountered when executing CheckCoverFilter.", e);
            // Checked Meridian errors are rethrown unchecked, so they bypass the
            // TransactionalException contract of execute.
            throw new RuntimeException(e);
        }
        filterResult.setMessage(msg);
        LOGGER.debug("CheckCoverFilter.execute(): Exiting.");
        return filterResult;
    }

    /**
     * Determine Processing Mode e.g. Sending, Correspondent, or Both
     * This allows users to configure that they are or are not concerned with one or other of these processes.
     * @param message   Message from which the hostId and customerId will be derived.
     * @throws MeridianException if the message fields or the feature parameter cannot be read.
     */
    public void determineProcessingMode(Message message) throws MeridianException {

        // A missing customer id gives a null Double, and the longValue call then throws
        // NullPointerException.
        final String hostId = message.getString(Fields.HOSTID.getName());
        final Double customerId = message.getDouble(Fields.CUSTOMERID.getName());
        // A null processing mode makes the switch below throw NullPointerException rather than
        // fall to the default.
        final String processingMode = Feature.COVER_FEATURE.optionalParameter1(hostId, customerId.longValue());

        // start from the default (both enabled) for every message
        isSendingProcessEnabled = true;
        // Both flags are reset on every call because the instance fields keep the previous
        // message's mode otherwise.
        isCorrespondentProcessEnabled = true;

        switch (processingMode) {
            // "C" means only the correspondent process runs.
            case CORRESPONDING_FLAG:
                isSendingProcessEnabled = false;
                break;
            // "S" means only the sending process runs.
            case SENDING_FLAG:
                isCorrespondentProcessEnabled = false;
                break;
            // Any other value, including blank, keeps both processes enabled.
            default:
                LOGGER.info("CheckCoverFilter"
                    + ".execute(): ProcessingMode value is invalid or has no value. Setting default (both enabled)");
                break;
        }
    }
    // Routes an MT103, MT202 or MT205 to the sending or correspondent process, as allowed by the
    // flags from determineProcessingMode.
    public void processCovRelatedMessages(Message message, FilterResult filterResult) throws MeridianException {
        String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
        if (CheckCoverHelper.SWIFT_MT103.equals(meridianMessageType)) { // if MT103-type

            if (isSendingProcessEnabled) {
                checkCoverHelper.executeSendingProcessForMT103(message);
            }

        } else {
            // Only messages whose B3Validation is exactly "COV" count as covers; plain MT202/MT205
            // go to the custom matchers instead.
            boolean isCover = checkCoverHelper.isCover(message); // if cover message (202C,205C)
            if (isCover) {

                // Send Process
                if (isSendingProcessEnabled) {
                    LOGGER.debug("CheckCoverFilter"
                        + ".execute(): MT202COV/205COV Received; performing Send process.");
                    checkCoverHelper.sendingProcessing(message, filterResult);
                }

            } else {

                // if normal MT205, MT202 check if it has to do with a COV received before it
                if (isCorrespondentProcessEnabled) {
                    // Zero means no configured matcher found a cover, or matching failed; only
                    // positive ids are treated as a match.
                    int matchedCoverMessageId = checkCoverHelper.getMsgIdByCustomMatcher(message);

                    if (matchedCoverMessageId > 0) {
                        checkCoverHelper.enrichRelatedMessage(message, matchedCoverMessageId);
                    }
                }
            }
        }
    }



    /**
     * Set method for the outgoing cover hold name.
     *
     * @param outgoingCoverHoldName  String value from config.
     */
    public void setOutgoingCoverHoldName(String outgoingCoverHoldName) {
        // Takes effect on the helper at the next execute call.
        this.outgoingCoverHoldName  = outgoingCoverHoldName;
    }


    /**
     * Set method for to where the cover messages should be released.
     *
     * @param releaseNode  String value from config.
     */
    public void setReleaseNode(String releaseNode) {
        // Takes effect on the helper at the next execute call.
        this.releaseNode = releaseNode;
    }
}
