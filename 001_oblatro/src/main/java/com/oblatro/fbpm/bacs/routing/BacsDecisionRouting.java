/*
 * Chooses one of three nodes for an incoming BACS message: the next node, the report node or the
 * mandate node, all fixed at construction. Cleared and submission messages take the fixed-format
 * path. The first cleared data record's transaction code is checked against the DDI codes there.
 * Every other message is read as XML through a BACS document adapter. Its report type picks the
 * node, and ADDACS reports also depend on a switchable feature whose two parameters list reason
 * codes.
 */
package com.oblatro.fbpm.bacs.routing;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.BacsDocumentAdapter;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.BacsDocumentAdapterFactoryImpl;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.DocumentAdapterFactory;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.switchablefeatures.Feature;
import com.oblatro.mpm.routing.Routing;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BacsDecisionRouting implements Routing {

    private static Logger LOGGER = LoggerFactory.getLogger(BacsDecisionRouting.class);
    private String reportNode;
    private String nextNode;
    private String mandateNode;

    /**
     * Parameters come in the order next, report, mandate, which differs from the field order;
     * callers must follow the constructor.
     */
    public BacsDecisionRouting(String nextNode, String reportNode, String mandateNode) {
        this.nextNode = nextNode;
        this.reportNode = reportNode;
        this.mandateNode = mandateNode;
    }

    @Override
    public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
        // Only cleared and submission names count as fixed format; everything else takes the XML
        // path, which casts to XmlMessage.
        boolean isBacsFormat = isBacsFormat(sourceMsg.getMessageName());
        if (isBacsFormat) {
            routeBacsFormat(sourceMsg, router);
        } else {
            routeXmlFormat(sourceMsg, router);
        }

    }

    private void routeBacsFormat(Message sourceMsg, Router router) throws MeridianException {

        List<String> transactionCodes = Arrays.asList(BacsMessageType.DDI.getTransactionCodes());
        // Only cleared messages read a transaction code; other messages keep this empty default.
        String transactionType = "";

        if (BacsMessageType.BACS_CLEARED.getMessageName().equals(sourceMsg.getMessageName())) {
            RepeatBlock rb = sourceMsg.getRepeatBlock(BACSSubmessage.DATARECORD_CLEARED.getRepeatBlockName());

            // Only the first entry of the repeat block is inspected, so the block must hold at
            // least one record.
            Iterator rbIter = rb.iterator();
            Message rbMsg = (Message) rbIter.next();
            Message dataRecord = rbMsg.getMessage(BACSSubmessage.DATARECORD_CLEARED.getName());
            transactionType = dataRecord.getString(BACSFields.TRANSACTIONCODE.getName());

        }

        // For example, a cleared file whose first record carries a DDI transaction code goes to
        // the mandate node; any other code goes to the next node.
        if (transactionCodes.contains(transactionType)
            || BacsMessageType.BACS_ADVICES.getMessageName().equals(sourceMsg.getMessageName())) {
            router.routeTo(mandateNode);
        } else {
            router.routeTo(nextNode);
        }

    }

    private void routeXmlFormat(Message sourceMsg, Router router) throws MeridianException {
        // The adapter factory is fetched from the Spring context on each call, since this class is
        // built with a constructor rather than injected.
        DocumentAdapterFactory documentAdapterFactory = AppContextManager.getBean(BacsDocumentAdapterFactoryImpl.class);
        BacsDocumentAdapter bacsDocumentAdapter = documentAdapterFactory.getBacsDocumentAdapter((XmlMessage) sourceMsg);

        String headerAdviceReportType = bacsDocumentAdapter.getReportType();
        BacsMessageType messageType = BacsMessageType.getByTransactionCode(headerAdviceReportType);
        String workCode = bacsDocumentAdapter.getUserFileUhl1WorkCode();
        switch (messageType) {
            case AWACS:
                router.routeTo(reportNode);
                break;
            case ADDACS:
                if (processAsMandate(sourceMsg, bacsDocumentAdapter.getReasonCode())) {
                    router.routeTo(mandateNode);
                } else {
                    router.routeTo(reportNode);
                }
                break;
            case AUDDIS:
                router.routeTo(mandateNode);
                break;
            // An input report whose work code, trimmed and case-insensitive, is AUDDIS goes to the
            // mandate node; otherwise the case falls through to default and the next node.
            case INPUT_REPORT:
                if (workCode.trim().equalsIgnoreCase(BacsMessageType.AUDDIS.getMessageName())) {
                    router.routeTo(mandateNode);
                    break;
                }
            default:
                router.routeTo(nextNode);
                break;
        }
     }

     /**
      * The feature's first and second parameters are comma lists of cancellation and amendment
      * reason codes. Splitting strips whitespace around commas and matching is exact. For example,
      * "0,B" and "3 , E" give 0, B, 3 and E, so reason code E matches. The lists are parsed even
      * when the feature is off.
      */
     private boolean processAsMandate(Message sourceMsg, String reasonCode) throws MeridianException {
        boolean isOn = Feature.IDENTIFY_AND_PROCESS_AS_MANDATE.isOn(sourceMsg);
        String delimitedCancellationReasonCodes = Feature.IDENTIFY_AND_PROCESS_AS_MANDATE.optionalParameter1(sourceMsg);
        String delimitedAmendmentReasonCodes = Feature.IDENTIFY_AND_PROCESS_AS_MANDATE.optionalParameter2(sourceMsg);

        // With both lists blank, nothing can match, so the ADDACS report goes to the report node.
        if (Text.isBlank(delimitedAmendmentReasonCodes) && Text.isBlank(delimitedCancellationReasonCodes)) {
            LOGGER.debug("Empty reason codes found. Ending mandate identification process.");
            return false;
        }
        LOGGER.debug("Cancellation reason codes: {}", delimitedCancellationReasonCodes);
        LOGGER.debug("Amendment reason codes: {}", delimitedAmendmentReasonCodes);

        final boolean isAddacsMandateByReasonCode =
                Stream.of(Arrays.asList(delimitedCancellationReasonCodes.split("\\s*,\\s*")),
                          Arrays.asList(delimitedAmendmentReasonCodes.split("\\s*,\\s*")))
                      .flatMap(Collection::stream)
                      .collect(Collectors.toList())
                      .stream()
                      .anyMatch(code -> code.equals(reasonCode));

        // Both the feature switch and a reason-code match are needed for the mandate node.
        return isOn && isAddacsMandateByReasonCode;
    }

    private boolean isBacsFormat(String messageName) {
        if (!BacsMessageType.BACS_CLEARED.getMessageName().equals(messageName)
            && !BacsMessageType.BACS_SUBMISSIONS.getMessageName().equals(messageName)) {
            return false;
        }
        return true;
    }
}
