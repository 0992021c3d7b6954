package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.messageassembler.SEPAMessageLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.SepaNegativeAnswerMessage;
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

import java.math.BigDecimal;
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

/**
 * Custom class for creating the negative answer to a SEPA Recall message.
 */
@Controller
public class SEPANegativeAnswerAction extends Action {

  public static final Logger logger = Logger.getLogger(SEPANegativeAnswerAction.class);

  /** {@inheritDoc} */
  @SuppressWarnings({"unchecked", "resource"})
  public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
      throws Exception {

    HttpSession session = request.getSession();
    User user = (User) session.getAttribute("user");
    Map<String, Object> userConfig = (Map<String, Object>) session.getAttribute("userConfig");
    Map<String, Object> headers = new HashMap<String, Object>();
    AppConfig appConfig = AppConfig.getAppConfig(user);
    RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade();
    MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
    String forward = null;
    String action = request.getParameter("action");
    String messageId = request.getParameter("messageId");
    String category = request.getParameter("category");
    String visibleHeaders = "externalMessageType,messageId,internalMessageType,direction,network,destinationAddress,valueDate"
      + ",amount,currencyCode,senderAddress,queue";
    String isCTReturned = request.getParameter("isCTReturned");
    // A blank flag is read as false, so without it the configured reason codes are offered.
    if (Text.isBlank(isCTReturned)) isCTReturned = "false";
    Message recallMessage = (Message) session.getAttribute("viewMessage.cachedMessage");
    Message recallSubMessage = recallMessage.getMessage(appConfig.getProperty("sepa.recall.subMessage.name"));
    String displayType = request.getParameter("displayType");
    DecimalFormatSymbols symbols = (DecimalFormatSymbols) userConfig.get("amountSeparatorSymbols");
    request.setAttribute("decimalSeparator", String.valueOf(symbols.getDecimalSeparator()));
    request.setAttribute("thousandSeparator", String.valueOf(symbols.getGroupingSeparator()));
    if (action.equals("showCreationForm")) {
      forward = action;
      // retrieve info to display from the recall message for confirmation
      RepeatBlock messageRootRB = recallSubMessage.getRepeatBlock("FIToFIPmtCxlReq");
      messageRootRB.next();
      RepeatBlock assignmentBlock = messageRootRB.getRepeatBlock("Assgnmt");
      // Every Assgnmt occurrence overwrites the attribute, so the last Id is the one displayed.
      while (assignmentBlock.next()) {
        request.setAttribute("recMessageId", (assignmentBlock.getString("Id")));
      }

      RepeatBlock underlyingBlock = messageRootRB.getRepeatBlock("Undrlyg");
      underlyingBlock.next();
      RepeatBlock txInfBlock = underlyingBlock.getRepeatBlock("TxInf");
      // As with the assignment Id, only the last TxInf OrgnlInstrId is kept.
      while (txInfBlock.next()) {
        request.setAttribute("recTransactionId", (txInfBlock.getString("OrgnlInstrId")));
      }
      request.setAttribute("csm", "STEP2");
      List<String> reasonCodes = new ArrayList<String>();
      // Boolean.valueOf is true only for "true", ignoring case. Any other text counts as not
      // returned.
      if (Boolean.valueOf(isCTReturned)) {
        // If the credit transfer has already been returned only this reason code can be used
        reasonCodes.add("ARDT");
      } else {
        // otherwise offer the configured reason codes
        reasonCodes = (ArrayList<String>) appConfig.get("sepa.negative.answer.reason.codes");
      }
      request.setAttribute("isCTReturnedOrPosRecalled", Boolean.valueOf(isCTReturned));
      request.setAttribute("messageId", (messageId));
      request.setAttribute("reasonCodes", reasonCodes);
      // An answer to a recall after 10 working days is not allowed, so a blocking error is shown.
      try {
        // truncate the system arrival time to its date
        Date sysArrivalDate = recallMessage.getDate("SystemArrivalTime");
        String strArrivalDate = new SimpleDateFormat("yyyy-MM-dd").format(sysArrivalDate);
        // Formatting to "yyyy-MM-dd" and parsing back drops the time of day. The arrival date then
        // becomes local midnight, and the day count runs from the start of the arrival day.
        Date sdfArrivalDate = new SimpleDateFormat("yyyy-MM-dd").parse(strArrivalDate);
        Calendar calendarStartDate = Calendar.getInstance();
        calendarStartDate.setTime(sdfArrivalDate);
        // current date
        Date today = new Date();
        Calendar calendarDueDate = Calendar.getInstance();
        calendarDueDate.setTime(today);
        // difference
        long begin = calendarStartDate.getTimeInMillis();
        long end = calendarDueDate.getTimeInMillis();
        // Whole elapsed hours, truncated. The start is midnight of the arrival day, so a recall
        // that arrived yesterday and is checked today at 09:30 gives 33 hours, which is 1 day. The
        // cast applies to hours before the division, so a very large gap would overflow the int.
        long hours = (end - begin) / 1000 / 3600;
        int totalDays = (int) hours / 24;
        // to be certain that hasMoreThanWorkingDaysNumber method is not called
        // if days difference is less than 10 days.
        if (totalDays > 10) {
          if (mmFacade.hasMoreThanWorkingDaysNumber(sdfArrivalDate, today, user, 10)) {
            ErrorList errorList = new ErrorList();
            errorList.addError(AppConfig.getBundle("message", user).getString("message.sepa.answer.ten.days.error.short"), AppConfig
                .getBundle("message", user).getString("message.sepa.answer.ten.days.error"));
            request.setAttribute("errors", errorList);
          }
        }
      } catch (Exception e) {
        // Any failure in the date check is only printed. The form is still forwarded, with no
        // blocking error set.
        e.printStackTrace();
      }
    } else if (action.equals("save")) {
      // create an empty negative answer message
      Message negAnswerMessage = repFacade.getUnpopulatedMessageSlashDelim("SWIFT", appConfig.getProperty("sepa.negative.answer.name"));
      String negAnswerSubMessageName = appConfig.getProperty("sepa.negative.answer.subMessage.name");
      Message negAnswerSubMessage = negAnswerMessage.getMessage(negAnswerSubMessageName);
      String reasonCode = request.getParameter("negAnswerReason");
      String additionalInfo = request.getParameter("negAnswerAdditionalInfo");
      // The recall is re-read from its queue, so the fields and action below are written onto the
      // stored copy. The session copy is used only to find the queue name.
      recallMessage = repFacade.browseMessage(recallMessage.getString("Queue"), messageId);
      recallSubMessage = recallMessage.getMessage(appConfig.get("sepa.recall.subMessage.name").toString());
      // SepaPaymentMessageID is held as a double. It is converted through BigDecimal to a long id,
      // and 0 or less means no linked credit transfer.
      Long ctMsgId = new BigDecimal(recallMessage.getDouble("SepaPaymentMessageID")).longValue();
      Message creditTransfer = null;
      Message ctMessage;
      if (ctMsgId > 0) {
        String ctNode = mmFacade.getOriginalMessageNode(user, ctMsgId);
        ctMessage = repFacade.browseMessage(ctNode, ctMsgId.toString());
        creditTransfer = ctMessage.getMessage(appConfig.getProperty("sepa.credit.transfer.subMessage.name"));
      } else {
        // With no linked credit transfer, the cached recall is used only as the source of HostID.
        // creditTransfer stays null and is passed to the assembler that way.
        ctMessage = (Message) session.getAttribute("viewMessage.cachedMessage");
      }
      // set the required fields in the negative answer message
      // check if CORE000086 is enabled for the corresponding host.
      boolean isCORE000086Enabled = mmFacade.isFeatureEnabled(ctMessage.getString("HostID"), "CORE000086", user);
      String queue;
      if (isCORE000086Enabled) {
        queue = appConfig.get("sepa.message.authorise.node").toString();
        // A non-blank action name means the authorise node has an N-eyes action configured. In
        // that case the current user is recorded as the first authoriser.
        String actionNameWithNEyes = mmFacade.getActionNameWithActionCount(user, queue);
        if (!Text.isBlank(actionNameWithNEyes)) {
          negAnswerMessage.setField("AuthoriserID", user.getUsername());
        }
          String customAction = request.getParameter("customAction");
          if (customAction != null && !"".equals(customAction)) {
            String actionCount = mmFacade.getActionCount(user, queue, customAction).toString();
            // The action parameter takes the form "1/<count>", with this user counting as the
            // first of the required approvals.
            negAnswerMessage.setActionParameter("1/" + actionCount);
          } else {
              String actionParameter = negAnswerMessage.getActionParameter();
              if (actionParameter != null && !"".equals(actionParameter)) {
                  // This keeps any existing count but marks it as step 1. It assumes the stored
                  // parameter starts with a two-character "n/" prefix; for example "2/3" becomes
                  // "1/3".
                  negAnswerMessage.setActionParameter("1/" + actionParameter.substring(2));
              }
          }
      } else {
        queue = appConfig.get("sepa.negative.answer.message.node").toString();
      }
      negAnswerSubMessage = SepaNegativeAnswerMessage.createNegativeAnswerMessage(recallSubMessage, negAnswerSubMessage, creditTransfer,
          reasonCode, additionalInfo);
      negAnswerMessage.setField("SepaCancellationMessageID", Double.parseDouble(messageId));
      // set header fields
      String destinationAddress = (appConfig.get("sepa.destination.address")).toString();
      SepaNegativeAnswerMessage.setHeaderFields(negAnswerMessage, destinationAddress, negAnswerSubMessageName, recallMessage,
          recallSubMessage);
      // add this message to appropriate destination node
      negAnswerMessage = repFacade.putMessage(queue, negAnswerMessage);
      // now we can set TRNO
      SepaNegativeAnswerMessage.setTRNO(negAnswerMessage, negAnswerSubMessageName);
      // and re-add this message to appropriate destination node
      negAnswerMessage = repFacade.putMessage(queue, negAnswerMessage);
      // set the SepaReturnMessageID of the recall message to reference the created negative answer message
      recallMessage.setField("SepaReturnMessageID", negAnswerMessage.getDouble("MessageID"));
      // set original SEPA message in the SepaPaymentMessageID header field, if it's not already set
      Double recallMsgSPMI = recallMessage.getDouble("SepaPaymentMessageID");
      // A value of 0 means the header field was never set. In that case the id is taken from the
      // stored database headers of the recall, and it is only applied when it is a positive
      // number.
      if (recallMsgSPMI == 0) {
        // No SepaPaymentMessageID header has been set,
        // look it up in the stored headers of the recall message
        Map recallDBHeaders = mmFacade.getMessage(user, Long.parseLong(messageId), category);
        Long recallSPMI = null;
        Object spmi = recallDBHeaders.get("sepaPaymentMessageId");
        // If the recall message does refer to an original SEPA CT/DD
        if (spmi != null && (spmi instanceof Number)) {
            recallSPMI = ((Number) spmi).longValue();
          if (recallSPMI > 0) {
            recallMessage.setField("SepaPaymentMessageID", recallSPMI.doubleValue());
          }
        }
      }
      // The recall is saved once, with both the return-message reference and any recovered payment
      // id.
      repFacade.putMessage(recallMessage.getString("Queue"), recallMessage);
      // localise the negative answer message for display and keep it in the session
      SEPAMessageLocaliser sml = new SEPAMessageLocaliser(user, symbols);
      negAnswerMessage = sml.localiseMessage(negAnswerMessage);
      headers = mmFacade.getMessage(user, new Long((long) negAnswerMessage.getDouble("MessageID")), category);
      localiseHeaderFields(headers, appConfig, negAnswerMessage);
      request.setAttribute("headers", headers);
      request.setAttribute("message", negAnswerMessage);
      session.setAttribute("sepa.negative.answer.message", negAnswerMessage);
      // set the fields to be displayed in page
      request.setAttribute("visibleHeaders", visibleHeaders);
      displayType = "tree";
      request.setAttribute("displayType", displayType);
      // Without the feature, the recall is sent on with ANSWER_SUCCESS straight away. With the
      // feature, the answer waits in the authorise node, and the recall is left untouched here.
      if (!isCORE000086Enabled) {
        ((MessageImpl) recallMessage).setAction("ANSWER_SUCCESS");
        repFacade.transmitNewMessage(recallMessage.getString("Queue"), recallMessage);
      }
      // go to the forward value
      forward = "createdMessage";
    } else if (action.equals("showCreatedMessage")) {
      displayType = request.getParameter("displayType");
      if (Text.isBlank(displayType)) {
        displayType = "tree";
      }
      request.setAttribute("displayType", displayType);
      Message negAnswerMessage = (Message) session.getAttribute("sepa.negative.answer.message");
      if (negAnswerMessage == null) {
        // This action depends on the "save" step having stored the message in the session earlier.
        // Opening this view on its own, or after the session has ended, fails here.
        throw new IllegalStateException("Created Negative Answer to Recall message is no longer in session.");
      }
      request.setAttribute("message", negAnswerMessage);
      Double negAnswerMessageId = new Double(negAnswerMessage.getDouble("MessageID"));
      if (displayType.equals("text")) {
        // The text view needs only the id. The header map is loaded only for the tree view.
        request.setAttribute("messageId", new Long(negAnswerMessageId.longValue()));
      } else {
        headers = mmFacade.getMessage(user, new Long(negAnswerMessageId.longValue()), category);
        localiseHeaderFields(headers, appConfig, negAnswerMessage);
        request.setAttribute("headers", headers);
        request.setAttribute("visibleHeaders", visibleHeaders);
      }
      forward = "createdMessage";
    } else {
      // forward stays null for an unknown action, so findForward receives null.
      logger.debug("Wrong action selected for this class.");
    }
    request.setAttribute("category", category);
    return mapping.findForward(forward);
  }

  /**
   * Get the message in SWIFT text format.
   * 
   * @param user
   * @param newMessage
   * @return String
   * @throws MeridianException
   * @throws RemoteException
   */
  public String getSwiftText (User user, Message newMessage) throws RemoteException, MeridianException {

    if (newMessage == null) {
      return "(incomplete message)";
    }
    RepositoryInstanceFacade repFacade = AppConfig.getAppConfig(user).getRepositoryInstanceFacade();
    MessageTransformerProperties props = new MessageTransformerProperties();
    props.setMessageFormatName("StandardSWIFT");
    String text;
    text = repFacade.serialise(newMessage, props);
    // The private-use marker in the serialised text is replaced with an image tag, so censored
    // content is shown as a picture in HTML.
    text = Text.replaceString(text, "\uf0000", "<img src=\"../images/message/censoredText.gif\"/>");
    return text;
  }

  /**
   * Localise the header fields and re-set them in the map.
   * 
   * @param Map dbHeaders
   * @param AppConfig appConfig
   * @param Message message
   * @throws ParseException
   * @throws MessageException
   */
  private void localiseHeaderFields (Map dbHeaders, AppConfig appConfig, Message message) throws ParseException, MessageException {

    // Update the header field names and values to their localised
    // message field equivalents
    int pos = 0;
    List headerNames = Text.parseCsv((String) appConfig.get("message.field.names"));
    List messageNames = Text.parseCsv((String) appConfig.get("message.field.repositoryNames"));
    Iterator i = dbHeaders.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry entry = (Map.Entry) i.next();
      String headerName = (String) entry.getKey();
      // Don't transform the messageSequenceId header that has been used to get the SWIFT
      // message
      if (headerName.equals("messageSequenceId")) {
        continue;
      }
      // Look for the corresponding field header name
      pos = headerNames.indexOf(headerName);
      if (pos == -1) {
        // Any header in the map that is not configured aborts the whole request.
        throw new RuntimeException("Unknown header '" + headerName + "'");
      }
      String messageFieldName = (String) messageNames.get(pos);
      // The literal "null" in the name list marks headers that have no message field. Sender and
      // destination addresses keep their database values.
      if (!(messageFieldName.equals("null")) && !(messageFieldName.equals("SenderAddress")) && !(messageFieldName.equals("DestinationAddress"))) {
        Field messageField = null;
        if (message.fieldExists(messageFieldName)) {
          messageField = message.getField(messageFieldName);
        } else {
          logger.warn("Field header '" + messageFieldName + "' is missing from the SWIFT system GENERIC_HEADER");
        }
        String localisedValue = null;
        if (messageField != null && messageField.getAttribute("LocalizedFieldValue") != null) {
          try {
            localisedValue = (String) messageField.getAttribute("LocalizedFieldValue");
            localisedValue = Text.escapeHtml(localisedValue);
            // The value is escaped before the line-break tags are inserted, so the tags are not
            // escaped and render as breaks.
            localisedValue = Text.replaceString(localisedValue, "\\n", "<br/>");
          } catch (MessageException e) {
            // Ignore it, localisation is not available
          }
        }
        // Use the localised value when it is available
        if (localisedValue != null && !(localisedValue.equals(""))) {
          entry.setValue(localisedValue);
        }
      }
    }

  }

}
