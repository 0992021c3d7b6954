/*
 * Struts action behind the SEPA recall screens for a credit transfer that was cached in the
 * session under "viewMessage.cachedMessage" by an earlier view. The "action" request parameter
 * picks one of three branches. showCreationForm reads identifiers, amount and settlement date from
 * that credit transfer into request attributes, and warns when settlement is too old. save builds
 * the recall, stores it in a queue chosen by a per-host feature flag, and links the credit
 * transfer back to it. It also puts the localised recall in the session, so showCreatedMessage
 * only works after a save in the same session.
 */
package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.messageassembler.SEPAMessageLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.SepaRecallMessage;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;

import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class SEPARecallAction extends Action {

    /**
     * Shared class-wide logger; within this class it records the unknown-action case and header
     * fields missing from a message.
     */
    public static final Logger logger =
            Logger.getLogger(SEPARecallAction.class);

    /**
     * Every branch sets the forward name that is resolved at the end; an unrecognised action
     * leaves forward as null and only logs at debug level.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpSession session = request.getSession();
        final User user = (User) session.getAttribute("user");
        final Map userConfig = (Map) session.getAttribute("userConfig");
        Map headers = new HashMap();
        final AppConfig appConfig =
                AppConfig.getAppConfig(user);
        RepositoryInstanceFacade repFacade =
                appConfig.getRepositoryInstanceFacade();
        final MessageManagerFacade mmFacade =
                appConfig.getMessageManagerFacade();

        String forward = null;

        String action = request.getParameter("action");
        final String messageId = request.getParameter("messageId");
        String category = request.getParameter("category");
        String visibleHeaders =
                "externalMessageType,messageId,internalMessageType,direction," +
                "network,destinationAddress,valueDate,amount," +
                "currencyCode,senderAddress,queue";
        // Both the cached message and its credit transfer sub-message are dereferenced right away,
        // so the view screen must have stored the message first; the sub-message name comes from
        // configuration.
        Message ctMessage =
                (Message) session.getAttribute("viewMessage.cachedMessage");
        Message creditTransfer =
                ctMessage.getMessage(appConfig.getProperty("sepa.credit.transfer.subMessage.name"));
        String displayType = request.getParameter("displayType");

        // Separators come from the user's own number format, so the JSP and formatAmount below
        // group and split amounts the same way.
        final DecimalFormatSymbols symbols =
                (DecimalFormatSymbols) userConfig.get("amountSeparatorSymbols");
        request.setAttribute("decimalSeparator",
                             String.valueOf(symbols.getDecimalSeparator()));
        request.setAttribute("thousandSeparator",
                             String.valueOf(symbols.getGroupingSeparator()));

        // Builds the creation form by copying values out of the credit transfer's repeat blocks
        // into request attributes.
        if (action.equals("showCreationForm")) {
            forward = action;
            RepeatBlock messageRootRB =
                    creditTransfer.getRepeatBlock("FIToFICstmrCdtTrf");
            // Advances to the first FIToFICstmrCdtTrf occurrence only; later occurrences are never
            // read.
            messageRootRB.next();
            RepeatBlock groupHeaderRB =
                    messageRootRB.getRepeatBlock("GrpHdr");
            // Each pass overwrites ctMessageId, so if there are several group headers the last
            // MsgId wins.
            while (groupHeaderRB.next()) {
                request.setAttribute("ctMessageId",
                                     groupHeaderRB.getString("MsgId"));
            }
            RepeatBlock creditTransferTransactionRB =
                    messageRootRB.getRepeatBlock("CdtTrfTxInf");
            // Per-transaction attributes are overwritten on each pass, so with several
            // transactions the form shows the last transaction's id, amount and currency.
            while (creditTransferTransactionRB.next()) {
                RepeatBlock paymentIdRB =
                        creditTransferTransactionRB.getRepeatBlock("PmtId");
                while (paymentIdRB.next()) {
                    request.setAttribute("ctTransactionId",
                                         paymentIdRB.getString("TxId"));
                }

                // The settlement amount text is turned into minor units, e.g. "12.5" becomes
                // "12.50" then "1250", "12." becomes "1200", and "12" becomes "1200"; the regex
                // "[.]" removes only the first literal dot.
                String amount =
                        creditTransferTransactionRB.getString("IntrBkSttlmAmt");

                // Pad to two decimals and drop the point to get the amount in minor units
                if (amount.indexOf(".") != -1) {
                    if (amount.indexOf(".") == amount.length() -
                        1) {
                        amount = amount + "00";
                    } else if (amount.indexOf(".")
                               == amount.length() - 2) {
                        amount = amount + "0";
                    }
                    amount =
                            amount.replaceFirst("[" + "." + "]", "");
                } else {
                    amount = amount + "00";
                }

                // This parse is outside any try block, so a NumberFormatException from non-digit
                // text ends execute.
                long amountLongValue =
                        Long.parseLong(amount);

                // formatAmount gets the Ccy attribute of IntrBkSttlmAmt, the minor-unit value and
                // the user's symbols, and returns the display string placed on the form.
                request.setAttribute("recallAmount",
                        com.oblatro.meridian.devtools.CurrencyEx.formatAmount(creditTransferTransactionRB.getField("IntrBkSttlmAmt").getAttribute("Ccy"), //Get the currency code of field IntrBkSttlmAmt.
                                amountLongValue, //Set amount into the form
                                symbols));//DecimalFormatSymbols of this user
                request.setAttribute("recallCurrency",
                                     creditTransferTransactionRB.getField("IntrBkSttlmAmt").getAttribute("Ccy"));
            }

            //use hard-coded STEP2
            request.setAttribute("csm", "STEP2");

            // The reason-code list is read from application configuration and handed to the form
            // unchanged.
            List reasonCodes =
                    (ArrayList) appConfig.get("sepa.recall.reason.codes");

            request.setAttribute("messageId", messageId);
            request.setAttribute("reasonCodes", reasonCodes);

            // Age check on the settlement date; any exception here, such as a malformed
            // IntrBkSttlmDt, is printed and swallowed, so the form is still shown without the
            // warning.
            try {
                String IntrBkSttlmDt =
                        groupHeaderRB.getString("IntrBkSttlmDt");
                Date SttlmDt =
                        new SimpleDateFormat("yyyy-MM-dd").parse(IntrBkSttlmDt);

                Calendar calendarStartDate =
                    Calendar.getInstance();    //Set the settlement date as calendarStartDate.
                calendarStartDate.setTime(SttlmDt);

                Date today = new Date(); //Get today's date;
                Calendar calendarDueDate =
                    Calendar.getInstance();    //Set today as calendarDueDate.
                calendarDueDate.setTime(today);

                long begin = calendarStartDate.getTimeInMillis();
                long end = calendarDueDate.getTimeInMillis();
                // Integer division truncates, e.g. 2 days and 5 hours after settlement gives 53
                // hours and then 2 days.
                long hours = (end - begin) / 1000 / 3600; //Hours between settlement date and today.

                int totalDays = (int) hours / 24; //Days between settlement date and today.
                // Only when more than nine calendar days have passed does the code ask the facade
                // whether more than nine working days lie between settlement and today; a positive
                // answer adds a localised error but the forward stays the creation form.
                if (totalDays > 9) {
                    if (mmFacade.hasMoreThanWorkingDaysNumber(SttlmDt, today,
                            user,
                    9/*9: working days number for ten days*/)) {
                        //Notify the operator
                        ErrorList errorList = new ErrorList();
                        errorList.addError(AppConfig.getBundle("message",
                                user).getString("message.sepa.recall.ten.days.error.short"),
                                AppConfig.getBundle("message",
                                        user).getString("message.sepa.recall.ten.days.error"));
                        request.setAttribute("errors", errorList);
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

        } else if (action.equals("save")) {
            // Save starts from an empty recall template fetched from the repository in SWIFT
            // format under the configured recall name.
            Message recallMessage =
                    repFacade.getUnpopulatedMessageSlashDelim("SWIFT",
                            appConfig.getProperty("sepa.recall.name"));

            String recallSubMessageName =
                    appConfig.getProperty("sepa.recall.subMessage.name");
            Message recallSubMessage =
                    recallMessage.getMessage(recallSubMessageName);

            String reasonCode = request.getParameter("recallReason");
            String additionalInfo =
                    request.getParameter("recallAdditionalInfo");

            // Additional info is trimmed only when it is not blank, so null or blank input is
            // passed on as it arrived.
            if (!com.oblatro.meridian.devtools.Text.isBlank(additionalInfo))
                additionalInfo = additionalInfo.trim();

            // The credit transfer is browsed again from its own queue by messageId, replacing the
            // session copy, so the recall is built from the stored version and later written back.
            ctMessage =
                    repFacade.browseMessage(ctMessage.getString("Queue"), messageId);
            creditTransfer =
                    ctMessage.getMessage(appConfig.get("sepa.credit.transfer.subMessage.name").toString());
            // MessageID is held as a double and is truncated to an int to look up the SEPA bulk
            // id.
            String ctBulkId =
                    mmFacade.getSepaBulkId(user, (new Double(ctMessage.getDouble("MessageID"))).intValue());
            // The recall sub-message is filled from the credit transfer plus the chosen reason
            // code, bulk id and additional info.
            recallSubMessage =
                    SepaRecallMessage.createRecallMessage(creditTransfer,
                            recallSubMessage,
                            reasonCode,
                            ctBulkId,
                            additionalInfo);
            String queue = "";
            // The feature check is keyed by the credit transfer's HostID, so hosts can differ in
            // whether recalls go through authorisation.
            boolean isCORE000086Enabled = mmFacade.isFeatureEnabled(ctMessage.getString("HostID"),
                "CORE000086", user);
            // Feature flag for the four-eye flow

            if (isCORE000086Enabled) // This means four-eye flow
            {
                // Four-eye flow: the recall is routed to the configured authorise queue instead of
                // the recall queue.
                queue =
                        appConfig.get("sepa.message.authorise.node").toString(); //$NON-NLS-1$
                String actionNameWithNEyes = mmFacade.getActionNameWithActionCount(user, queue);
                // A non-blank action name for that queue means approvals are counted, so the
                // creating user is recorded as AuthoriserID.
                if (!com.oblatro.meridian.devtools.Text.isBlank(actionNameWithNEyes))
                {
                    recallMessage.setField("AuthoriserID", user.getUsername()); //Record the creating user as authoriser.
                }

                // A custom action gives "1/<count>", with the count taken from the facade;
                // otherwise an existing parameter keeps everything after its first two characters,
                // e.g. "0/2" becomes "1/2".
                String customAction = request.getParameter("customAction");
                if (customAction != null && !"".equals(customAction))
                {
                    String actionCount = mmFacade.getActionCount(user, queue, customAction).toString();
                    recallMessage.setActionParameter("1/" + actionCount);
                }
                else
                {
                    String actionParameter = recallMessage.getActionParameter();
                    if (actionParameter != null && !"".equals(actionParameter))
                    {
                        recallMessage.setActionParameter("1/" + actionParameter.substring(2));
                    }
                }
            }
            else // Not fourEye flow
            {
                queue =
                        appConfig.get("sepa.recall.message.node").toString(); //$NON-NLS-1$
            }
            // Links the recall to the credit transfer by numeric id; Double.parseDouble throws if
            // messageId is not numeric.
            recallMessage.setField("SepaPaymentMessageID",
                                   Double.parseDouble(messageId));

            String destinationAddress =
                    appConfig.get("sepa.destination.address").toString(); //$NON-NLS-1$

            // Header fields are copied from the credit transfer and the username is set before the
            // first store.
            SepaRecallMessage.setHeaderFields(recallMessage, destinationAddress,
                            recallSubMessageName, ctMessage, creditTransfer);
            ((MessageImpl) recallMessage).setUsername(user.getUsername());
            // Stored twice: setTRNO works on the message returned by the first put, and the second
            // put saves it, so the MessageID read afterwards comes from the stored copy.
            recallMessage = repFacade.putMessage(queue, recallMessage);

            /*Set the transaction reference and re-insert the message*/
            SepaRecallMessage.setTRNO(recallMessage, recallSubMessageName);
            recallMessage = repFacade.putMessage(queue, recallMessage);

            /*Re-insert the CT message to update its cancellation ID*/
            ctMessage.setField("SepaCancellationMessageID",
                               recallMessage.getDouble("MessageID"));
            // The credit transfer goes back to its own queue carrying SepaCancellationMessageID,
            // so each side of the pair refers to the other.
            repFacade.putMessage(ctMessage.getString("Queue"), ctMessage);

            // Localisation uses the same separator symbols as the form; the localised copy is what
            // the view and the session hold.
            SEPAMessageLocaliser sml = new SEPAMessageLocaliser(user, symbols);
            recallMessage = sml.localiseMessage(recallMessage);
            // The facade's header map for the new recall is fetched and then overlaid with
            // localised field values before display.
            headers = mmFacade.getMessage(user, new Long((long) recallMessage.getDouble("MessageID")), category);
            localiseHeaderFields(headers, appConfig, recallMessage);
            request.setAttribute("headers", headers);
            request.setAttribute("message", recallMessage);
            session.setAttribute("sepa.recall.message", recallMessage);
            request.setAttribute("visibleHeaders", visibleHeaders);

            // After a save the tree view is always shown, whatever displayType was requested.
            displayType = "tree";
            request.setAttribute("displayType", displayType);
            forward = "createdMessage";
        } else if (action.equals("showCreatedMessage")) {
            // A blank displayType falls back to the tree view.
            displayType = request.getParameter("displayType");
            if (com.oblatro.meridian.devtools.Text.isBlank(displayType))
                displayType = "tree";
            request.setAttribute("displayType", displayType);

            Message recallMessage =
                    (Message) session.getAttribute("sepa.recall.message");
            if (recallMessage != null) {
                request.setAttribute("message", recallMessage);
                Double recallMessageId =
                    new Double(recallMessage.getDouble("MessageID"));
                // The text view only needs the numeric id, while every other view also needs the
                // localised header map and the visible-header list.
                if (displayType.equals("text")) {
                    request.setAttribute("messageId",
                                         new Long(recallMessageId.longValue()));
                } else {
                    headers =
                            mmFacade.getMessage(user, new Long(recallMessageId.longValue()),
                                                category);
                    localiseHeaderFields(headers, appConfig, recallMessage);
                    request.setAttribute("headers", headers);
                    request.setAttribute("visibleHeaders", visibleHeaders);
                }
            } else {
                // The recall lives only in the session, so a lost or expired session here fails
                // instead of showing an empty page.
                throw new IllegalStateException("Created SEPA Recall message is no longer in session.");
            }
            forward = "createdMessage";
        } else {
            logger.debug("Wrong action selected for this class.");
        }

        // Category is echoed back for every branch, including the unknown-action one.
        request.setAttribute("category", category);
        return mapping.findForward(forward);
    }

    /**
     * Returns a placeholder for null; otherwise serialises the message with the StandardSWIFT
     * format and replaces every occurrence of a fixed marker string with an image tag.
     */
    public String getSwiftText(User user, Message newMessage) throws RemoteException,
                                                                     MeridianException {
        if (newMessage == null)
            return "(incomplete message)";
        final AppConfig appConfig = AppConfig.getAppConfig(user);

        RepositoryInstanceFacade repFacade =
            appConfig.getRepositoryInstanceFacade();

        MessageTransformerProperties props =
            new MessageTransformerProperties();
        props.setMessageFormatName("StandardSWIFT");

        String text = repFacade.serialise(newMessage, props);

        text =
                Text.replaceString(text, "\uF0000", "<img src=\"../images/message/censoredText.gif\"/>");

        return text;

    }

    /**
     * Overwrites the facade's header values in place with localised message values. Header names
     * and repository field names are two configured CSV lists matched by position, so both lists
     * must stay in the same order. Entries named messageSequenceId are skipped, and an unknown
     * header aborts with a RuntimeException. Fields mapped to "null", SenderAddress or
     * DestinationAddress keep their stored values.
     */
    private void localiseHeaderFields(Map dbHeaders, AppConfig appConfig,
                                      Message message) throws ParseException,
                                                              MessageException {
        int pos = 0;
        List headerNames =
                com.oblatro.meridian.devtools.Text.parseCsv((String) appConfig.get("message.field.names"));
        List messageNames =
                com.oblatro.meridian.devtools.Text.parseCsv((String) appConfig.get("message.field.repositoryNames"));
        Iterator i = dbHeaders.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            String headerName = (String) entry.getKey();
            if (!headerName.equals("messageSequenceId")) {
                pos = headerNames.indexOf(headerName);
                if (pos == -1)
                    throw new RuntimeException("Unknown header '" +
                                               headerName + "'");
                String messageFieldName = (String) messageNames.get(pos);
                if (!messageFieldName.equals("null") &&
                    !messageFieldName.equals("SenderAddress") &&
                    !messageFieldName.equals("DestinationAddress")) {
                    Field messageField = null;
                    // A field missing from the message is only logged, and its header keeps the
                    // value from the map.
                    if (message.fieldExists(messageFieldName)) {
                        messageField = message.getField(messageFieldName);
                    } else {
                        logger.warn("Field header '" + messageFieldName +
                                    "' is missing from the SWIFT system GENERIC_HEADER");
                    }
                    String localisedValue = null;
                    if (messageField != null &&
                        messageField.getAttribute("LocalizedFieldValue") !=
                        null) {
                        try {
                            localisedValue =
                                    messageField.getAttribute("LocalizedFieldValue");
                            // Escaping runs first and the two-character sequence backslash-n is
                            // turned into <br/> afterwards, so the inserted tags are not escaped.
                            localisedValue =
                                    com.oblatro.meridian.devtools.Text.escapeHtml(localisedValue);
                            localisedValue =
                                    com.oblatro.meridian.devtools.Text.replaceString(localisedValue,
                                            "\\n",
                                            "<br/>");
                        } catch (MessageException e) {
                            // ignored
                        }
                    }
                    // A null or empty localised value leaves the original header value; setValue
                    // on the current entry is allowed during iteration.
                    if (localisedValue != null && !localisedValue.equals(""))
                        // <br /> characters not escaped
                        entry.setValue(localisedValue);
                }
            }
        }

    }
}
