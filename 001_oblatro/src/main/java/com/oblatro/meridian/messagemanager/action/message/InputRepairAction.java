/*
 * Serves the web screens for creating, repairing and modifying payment messages. execute reads the
 * "action" request parameter and runs one branch: filling the navigation pane, building a blank,
 * template-based or stored message, parsing free text, validating and saving a submitted form, or
 * re-rendering a message in another view. State passes between requests in the HTTP session under
 * the inputRepair.* keys (the MessageDataNode, the header map and the last built Message), so a
 * detail action must store these before getStructure, getMessageJs, changeDisplayType or
 * fromCreateMessage can read them. The updateDbHeaders and updateDbHeaderLocks overloads copy
 * values and lock flags between the header map, the message and the request. Branches that end on
 * the detail page share one block that fills drop-down lists and applies host ID rules, and the
 * instance field hasInputRepairSupport carries a value from a nav-pane request to a later one.
 */
package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.ExceptionUtils;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.action.message.data.MessageDataNode;
import com.oblatro.meridian.messagemanager.action.message.data.MessageDefNode;
import com.oblatro.meridian.messagemanager.action.message.uicomponents.CSMFormatTabAvailability;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.criteria.ExpressionTools;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.SEPAMessageLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.SwiftMessageLocaliser;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.util.validation.MandatoryFieldsValidator;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.UserConfig;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.Permission;
import com.oblatro.meridian.security.ResourceCriteria;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.FilterValidationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.util.date.DateTimeTools;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.xmlbeans.XmlObject;
import org.springframework.stereotype.Controller;

/**
 * Spring controller whose execute method is the Struts entry point; the public helpers
 * (removeInvalidChars, hasInvalidChars, removeDeletedFields, findRemovable, getSwiftText,
 * getMessageText, createDbHeaders, setExistingLockAttributes) hold logic that execute calls and
 * that can also be called on their own.
 */
@Controller
public class InputRepairAction extends ActionBase {

   /**
    * Forward names: execute stores one of these in its local forward variable and resolves it with
    * mapping.findForward when it returns, so the values are looked up as forward names in this
    * action's mapping.
    */
   private static final String SUCCESS_NAV = "successNav";

   private static final String SIMPLE = "simple";

   private static final String WHITE_PAGE = "whitePage";

   private static final String CREATED_MESSAGE = "createdMessage";

   private static final String MESSAGE_DETAIL = "messageDetail";

   private static final String SUCCESS_XML = "successXml";

   private static final String VIEW_XML = "viewXml";

   /**
    * Session attribute keys. The query URL, the header map, the MessageDataNode and the last built
    * Message are kept under these between requests; setSessionAttributes and the end of execute
    * write them, and the start of execute and several branches read them back.
    */
   private static final String INPUT_REPAIR_QUERY_URL = "inputRepair.queryUrl";

   private static final String INPUT_REPAIR_HEADERS = "inputRepair.headers";

   private static final String INPUT_REPAIR_MESSAGE_DATA = "inputRepair.messageData";

   /**
    * Header keys and message field names share these spellings, which is how header values typed
    * on the page are copied onto the Message before validation and copied back when a stored
    * message is opened.
    */
   private static final String HOST_ID = "HostID";

   private static final String DIRECTION = "Direction";

   private static final String QUEUE = "Queue";

   private static final String CUSTOMER_ID = "CustomerID";

   private static final String EXTERNAL_MESSAGE_TYPE = "ExternalMessageType";

   private static final String MERIDIAN_MESSAGE_TYPE = "MeridianMessageType";

   /**
    * DateToRelease travels as an eight-digit string in the header map and as a Date on the
    * message; getDateToReleaseAsString and setDateToReleaseAsString convert between the two forms
    * with DATETORELEASE_FORMAT.
    */
   private static final String DATE_TO_RELEASE = "DateToRelease";

   private static final String DENY_AUTO_UPDATE_DATE_TO_RELEASE = "DenyAutoUpdateDateToRelease";

   /**
    * Service type identifier key, used both as header key and message field; when it is not blank
    * it must be three digits, and the end-to-end reference must then be present too, as checked in
    * the form submission branch.
    */
   private static final String SERVICE_TYPE_IDENTIFIER = "B3ServiceTypeId";

   /**
    * Header key and field name for the whole end-to-end reference. The page edits it as five
    * pieces B3End2EndTxnRef1 to B3End2EndTxnRef5, which are joined with '-' on submission and
    * split back by setHeaderB3End2EndTxnRef.
    */
   private static final String UNIQUE_END_TO_END_TRANSACTION_REFERENCE = "B3End2EndTxnRef";

   /**
    * Passed as one error key so that a single error marks the combined reference field and its
    * five piece inputs together.
    */
   private static final String MISSING_UNIQUE_END_TO_END_TRANSACTION_REFERENCE = "B3End2EndTxnRef,B3End2EndTxnRef1,B3End2EndTxnRef2,B3End2EndTxnRef3,B3End2EndTxnRef4,B3End2EndTxnRef5";

   /**
    * Session key of the Message last built, loaded or saved; changeDisplayType without a posted
    * form and showCreatedMessage read it back and throw IllegalStateException when it is missing.
    */
   private static final String INPUT_REPAIR_MESSAGE = "inputRepair.message";

   public static final String _revision = "$Id: InputRepairAction.java,v 1.127 2014-12-12 11:09:15 devuser Exp $";

   public static final Logger logger = Logger.getLogger(InputRepairAction.class);

   /**
    * Eight to eleven upper-case letters or digits; with Matcher.matches a value such as "ABCD1234"
    * passes, while lower-case letters or a twelfth character make it fail.
    */
   public static final Pattern bicPattern = Pattern.compile("[A-Z0-9]{8,11}");

   /**
    * Exactly three digits, matched against the whole service type identifier, so "12" or "1234"
    * fail while "123" passes.
    */
   private static final Pattern B3SERVICETYPEID_PATTERN = Pattern.compile("[0-9]{3}");

   /**
    * The five piece patterns describe the 8-4-4-4-12 hexadecimal layout of a random (version 4)
    * UUID: lower-case hex digits, the third piece starting with '4' and the fourth starting with
    * 8, 9, a or b. For example "0123abcd-0000-4000-8000-000000000000" passes each piece, while
    * upper-case hex fails.
    */
   private static final Pattern B3END2ENDTXNREF_PATTERN1 = Pattern.compile("[0-9a-f]{8}");

   private static final Pattern B3END2ENDTXNREF_PATTERN2 = Pattern.compile("[0-9a-f]{4}");

   private static final Pattern B3END2ENDTXNREF_PATTERN3 = Pattern.compile("[4]{1}[0-9a-f]{3}");

   private static final Pattern B3END2ENDTXNREF_PATTERN4 = Pattern.compile("[89ab]{1}[0-9a-f]{3}");

   private static final Pattern B3END2ENDTXNREF_PATTERN5 = Pattern.compile("[0-9a-f]{12}");

   /**
    * Eight digits with no separators, year then month then day; this one static instance both
    * parses header text in setDateToReleaseAsString and formats message dates in
    * getDateToReleaseAsString.
    */
   public static final DateFormat DATETORELEASE_FORMAT = new SimpleDateFormat(
         "yyyyMMdd");

   /**
    * Permitted character sets. The form submission branch joins X, Y and Z plus '_' into one
    * string of allowed characters and strips other characters from form values of non-schema
    * messages; X alone, which includes CR and LF, checks the Service ID, Banking Priority and MUR
    * headers.
    */
   String CHARACTERSET_X = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789/-?:().,'+{}\n\r ";

   String CHARACTERSET_Y = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,-()/='+:?!\"%&*<>; ";

   String CHARACTERSET_Z = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,-()/='+:?!\"%&*<>;{@#\n\r ";

   /**
    * Property switch for the sender and destination BIC checks: they run when the property is
    * unset or holds anything other than "false" (compared ignoring case), and are skipped only for
    * that value.
    */
   public static final String VALIDATE_SWIFT_HEADER_BICS = "meridian.validate.swiftHeaderBics";

   // Stores the sequence of the last :16R: repeating block seen in removeUnusedSeq
   private String seqRb = "";

   /**
    * Set to true by the createNavPane/changeQueueName branch when the user may create at least one
    * message type, then read by blankMessageDetail to choose between two prompts and reset to
    * false there; as an instance field its value outlives the request that set it.
    */
   private boolean hasInputRepairSupport = false;

   /**
    * Will check if a Message is in a valid or invalid state and report it as true or false. Unlike Message#isValid, this
    * method will also check repeat blocks for invalid states.
    */
   public static boolean isValid(Message message) {
      /* Iterate over all the fields and repeat blocks within the message (but not descendants of repeat blocks - they are
       * handled separately if the message contains a repeat block) */
      Iterator i = message.iterator();

      // Each child is a repeat block, an XML body, a nested message or a plain field; anything
      // else is treated as a malformed message and throws IllegalStateException. The checks for
      // repeat blocks come first because a RepeatBlock is itself a Message.
      while (i.hasNext()) {
         Object object = i.next();

         if (object instanceof RepeatBlock) {
            RepeatBlock repeatBlock = (RepeatBlock)object;

            // Empty repeat blocks are skipped; non-empty ones are checked recursively through this
            // same method, which walks their element messages as children.
            if ((repeatBlock.size() > 0) && !isValid(repeatBlock)) {
               return false;
            }
         } else if ((object instanceof XmlMessage) && message.isSchemaBased()) {
            // For a schema-based message the XML body's own validate result is returned at once,
            // so children after it and the error-detail checks further down are not examined for
            // it.
            return ((XmlMessage)object).validate();
         } else if (object instanceof Message) {
            // Handle normal sub-messages.
            if (!isValid((Message)object)) {
               return false;
            }
         } else if (object instanceof Field) {
            // A field counts as invalid as soon as it carries an error code, whatever the code is;
            // the tag is logged to show which field failed.
            Field field = (Field)object;
            String errorCode = field.getErrorCode();

            if (errorCode != null) {
               logger.debug("Found validation error '" + field.getErrorCode()
                     + "' on field " + field.getFieldAttributes().tag);
               return false;
            }
         } else {
            throw new IllegalStateException("Unknown type '" + object.getClass()
                  + "' found in Message");
         }
      }

      // Check overall validation status.
      if (!Text.isBlank(message.getErrorDetails())) {
         // Message-level error details set on the message fail it even when every field and block
         // is clean.
         logger.debug("Found msg.getErrorDetail error '"
               + message.getErrorDetails() + "'");

         return false;
      }

      // The ErrorDetails field is read only outside repeat blocks and only when the message has
      // such a field; if reading it throws MessageException the message is treated as valid.
      try {
         // Check only if string value of the field is not blank.
         if (!(message instanceof RepeatBlock)
               && message.fieldExists("ErrorDetails")
               && !Text.isBlank(message.getString("ErrorDetails"))) {
            logger.debug("Found msg.getString('ErrorDetails') error '"
                  + message.getString("ErrorDetails") + "'");

            return false;
         } else {
            return true;
         }
      } catch (MessageException e) {
         return true;
      }
   }

   /**
    * Dispatches on the "action" request parameter. A missing parameter becomes "" and, like an
    * unknown value, reaches the final else and throws IllegalArgumentException. Branches set the
    * forward name and may replace message, messageDef, messageData, headers and queue; some return
    * the white page early when a lock is held by someone else or a required configuration is
    * missing. After the branch, detail-page setup and the shared attribute and session writes run
    * before the forward is resolved.
    */
   public ActionForward execute(ActionMapping mapping, ActionForm _form,
         HttpServletRequest request, HttpServletResponse response) throws Exception {
      // The user and userConfig are read from the session and dereferenced later (user name,
      // customer ID, date format, number separators), so this action expects a logged-in session
      // that holds both.
      HttpSession session = request.getSession();
      User user = ((User)session.getAttribute("user"));
      UserConfig userConfig = (UserConfig)session.getAttribute("userConfig");
      AppConfig appConfig = AppConfig.getAppConfig(user);

      AppConfig.getBundle("general", user);
      // List of maps, each with a "name" entry, naming extra header fields that are copied between
      // the header map and the message in both directions.
      List customMessageHeaders = (List)appConfig.get("development.customMessageHeader");
      // Only the exact string "true" enables the common-group handling of MTn9x types; any other
      // value, including null, leaves it off.
      boolean allowCommonGroupInputRepair = "true".equals(appConfig.getProperty("development.allowCommonGroupInputRepair"));
      ErrorList errors = new ErrorList();
      String forward = null;

      Message message = null;
      // Restores the data node built by an earlier request. It is null on a first visit, and
      // messageDef is then null as well until a detail branch builds one.
      MessageDataNode messageData = (MessageDataNode)session.getAttribute(INPUT_REPAIR_MESSAGE_DATA);
      debug("Got MessageDataNode: "
            + ((messageData == null) ? "null" : messageData.getName()));

      MessageDefNode messageDef = (messageData == null) ? null : messageData.getMessageDefNode();
      debug("Got MessageDefNode: "
            + ((messageData == null) ? "null" : messageDef.getName()));

      // Header map of the previous request; it may be null, which the form submission branch
      // treats as an expired session and reports with IllegalStateException.
      Map headers = (Map)session.getAttribute(INPUT_REPAIR_HEADERS);
      // Stays null until a branch sets it from a request parameter or from the stored headers; the
      // detail-page setup throws when it is still blank there.
      String queue = null;
      String action = request.getParameter("action");
      logger.debug("********  " + action);
      String messageType = request.getParameter("messageType");
      RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade();
      MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

      // First answer, made before a message is loaded and with a null queue and message; branches
      // that load or build a message call isSchemaMessage again with the real queue and message
      // and overwrite this value.
      boolean isSchemaMessageType = isSchemaMessage(appConfig, repFacade,
                                                    messageType, queue, message);

      request.setAttribute("isSchemaMessageType", isSchemaMessageType);
      logger.debug("********  message " + messageType + " is "
            + (isSchemaMessageType ? "" : "NOT")
            + " being treated as a schema message");

      // Letter appended to the message's UserActions history: "C" by default, replaced by "R" for
      // repair or "M" for modification when a stored message is opened, and written back to the
      // page so the next request keeps the same letter.
      String actionsPerformed = request.getParameter("actionsPerformed");

      if ((actionsPerformed == null) || actionsPerformed.trim().equals("")) {
         actionsPerformed = "C";
      }

      // populate meridianMessageType - will be the same as messageType unless it is an MTnxx
      // message type, in which case it will have one number substituted for the 'n'.
      String repositoryMessageType = messageType;

      // Maps a concrete system-message type to its common group name. For "MT192": 192 % 100 = 92,
      // which is at least 90, and 192 % 10 = 2, giving "MTn92"; for "MT103", 103 % 100 = 3, so the
      // type is kept. The length test of 5 limits this to "MT" plus three digits, and schema types
      // are left alone.
      if ((messageType != null) && !isSchemaMessageType
            && allowCommonGroupInputRepair && (messageType.length() > 0)
            && (messageType.length() == 5) && messageType.startsWith("MT")
            && Text.isNumeric(messageType.substring(2))) {
         long messageTypeNum = Long.parseLong(messageType.substring(2));

         if ((messageTypeNum % 100) >= 90) {
            repositoryMessageType = "MTn9" + (messageTypeNum % 10);
         }
      }

      // Blank for new messages. Several branches parse it with new Long, so a non-numeric ID
      // throws NumberFormatException there; its presence also picks the repair titles on the
      // detail page.
      String messageId = request.getParameter("messageId");

      String templateIdString = request.getParameter("templateId");
      // Client-side dirty flag, defaulted to "false" and handed back to the page unchanged as the
      // "dirtyFlag" attribute.
      String dirtyFlag = request.getParameter("dirtyFlagX");

      if (Text.isBlank(dirtyFlag)) {
         dirtyFlag = "false";
      }

      // -1 means no template was chosen; getMessageDetail uses that value to pick free-form
      // modification instead of modify-from-template. A non-numeric templateId throws
      // NumberFormatException here.
      long templateId = -1;

      if (!Text.isBlank(templateIdString)) {
         templateId = Long.parseLong(templateIdString);
      }

      // Populate enableDirectInput property
      request.setAttribute("enableDirectInput",
                           Boolean.valueOf(appConfig.getProperty("development.enableDirectInput")));
      request.setAttribute("displayType", "input");

      // populate enableMPMPasswordVerification
      boolean enableMPMPassVerification = Boolean.valueOf(appConfig.getProperty("development.enableMPMPasswordVerification"));
      // Boolean.valueOf gives false for null or any text other than "true" (in any case), so the
      // attribute is "false" unless the property is set to true.
      String enableMPMPasswordVerification = "true";

      if (!enableMPMPassVerification) {
         enableMPMPasswordVerification = "false";
      }

      request.setAttribute("enableMPMPasswordVerification",
                           enableMPMPasswordVerification);

      // populate meridianMessageType
      if (StringUtils.isBlank(repositoryMessageType)) {
         // if 'messageType' has not been provided, take the external message type
         // of the message held in the session
         Message newMessage = (Message)session.getAttribute(INPUT_REPAIR_MESSAGE);

         debugMessageContent(newMessage, repFacade);

         // If the session holds no message either, repositoryMessageType stays blank.
         if (newMessage != null) {
            repositoryMessageType = newMessage.getString(EXTERNAL_MESSAGE_TYPE);
         }
      }

      // Cached list of types whose text can be rendered censored; a listed type makes text views
      // start from censoring on, though MT202 and MT203 replace that default with their own rule.
      List verifyMessageTypes = (List)appConfig.getCachedData("verification.messageTypes");

      boolean verifiable = false;

      if (verifyMessageTypes.contains(messageType)) {
         logger.debug("verifyMessageList contains '" + messageType
               + "'; setting verifiable to true");

         verifiable = true;
      }

      // Assign default action.
      if (action == null) {
         action = "";
      }

      // AJAX lookup answered on the white page through the "ajaxReturn" attribute. The local bank
      // code is split into its first two characters and the rest, e.g. "XY123" becomes "XY" and
      // "123", and the matching rows come back as maps holding a "BIC" entry.
      if (action.equals("getBicFromLBC")) {
         String lbc = request.getParameter("lbcValue");
         String hostId = request.getParameter("hostId");
         List bicList = null;
         boolean isValidateBic = "true".equals(request.getParameter("isValidate"));
         boolean isValid = false;

         mmFacade = appConfig.getMessageManagerFacade();

         // When the feature has optional parameters, it is treated as off unless the first one is
         // "O" or "B"; with no optional parameters the result of isFeatureOn is kept as it is.
         boolean isCORE000069enabled = repFacade.isFeatureOn("CORE000069", hostId);
         Map optionalParam = repFacade.getOptionalParamOfSwtFeature("CORE000069", hostId);

         if (optionalParam.size() > 0) {
            String param1 = optionalParam.get("OPTIONALPARAMETER1").toString();

            if (!(param1.equals("O") || param1.equals("B"))) {
               isCORE000069enabled = false;
            }
         }

         // Codes of two characters or fewer are not looked up, leaving bicList null, which yields
         // false in validation mode and false or no answer in lookup mode.
         if (lbc.length() > 2) {
            bicList = mmFacade.getBICFromLBC(user, lbc.substring(0, 2),
                                             lbc.substring(2, lbc.length()));
         }

         // Check whether the input BIC is one of the BICs found for the LBC,
         // used when CORE000069 feature is enabled
         if (isValidateBic && isCORE000069enabled) {
            // Validation mode answers Boolean true when the typed BIC equals one of the returned
            // BICs and false otherwise, including when nothing was looked up.
            String inputBIC = request.getParameter("bicValue");

            if (bicList != null) {
               Iterator iter = bicList.iterator();

               while (iter.hasNext()) {
                  Map bicMap = (Map)iter.next();

                  if (bicMap.get("BIC").toString().equals(inputBIC)) {
                     isValid = true;
                     break;
                     // get out of the loop if BIC exists
                  }
               }
            }

            request.setAttribute("ajaxReturn", Boolean.valueOf(isValid));
         } else {
            // Lookup mode answers the first BIC found; when nothing is found it answers false only
            // with the feature on, and otherwise leaves "ajaxReturn" unset.
            String bic = "";

            if ((bicList != null) && (bicList.size() > 0)) {
               bic = ((Map)bicList.get(0)).get("BIC").toString();
               request.setAttribute("ajaxReturn", bic);
            } else {
               if (isCORE000069enabled) {
                  request.setAttribute("ajaxReturn", Boolean.valueOf(isValid));
               }
            }
         }

         forward = WHITE_PAGE;
      } else if (action.equals("createNavPane")
            || action.equals("changeQueueName")) {
         // Finds the queue action named by repository.createAction; its "queueSet" lists the
         // queues on which new messages may be created. Without that action the page shows a
         // configuration message and stops.
         String createActionName = appConfig.getProperty("repository.createAction");
         List queueActions = (List)appConfig.getCachedData("repository.queueActions");
         Map createAction = Codec.getStructuredListItem(queueActions,
                                                        "name",
                                                        createActionName);

         if (createAction == null) {
            request.setAttribute("messageKey",
                                 "inputRepair.assignCreateAction");

            return mapping.findForward(WHITE_PAGE);
         }

         Set<String> queues = (Set)createAction.get("queueSet");
         List<String> creationQueues = new ArrayList<String>(queues); // Convert to a list as JExl doesn't support sets.
         // With one creation queue the nav pane is filled at once; with several it is filled by a
         // later changeQueueName AJAX call after the user picks a queue.
         boolean hasMultipleCreationQueues = (creationQueues.size() > 1);

         request.setAttribute("hasMultipleCreationQueues",
                              hasMultipleCreationQueues);
         request.setAttribute("creationQueues", creationQueues);
         mmFacade = appConfig.getMessageManagerFacade();

         List<String> messages = new ArrayList<String>();
         List templates = new ArrayList();
         String creationQueue = "";

         // Templates and message types are computed for changeQueueName or a single creation
         // queue; in the other case both lists stay empty and the page offers only the queue
         // choice.
         if (action.equals("changeQueueName") || !hasMultipleCreationQueues) {
            /* If the action is not on change Queue Name which uses ajax to call this method, and there are
             * multiple creation queues, then the jsp does not need the context templates and system-specific messages. */
            templates = mmFacade.getTemplates(user);

            String currentSystem = null;

            if ((creationQueues != null) && (creationQueues.size() > 0)) {
               creationQueue = request.getParameter("creationQueue");

               // With a single queue the request parameter is ignored and that queue is used.
               if (!hasMultipleCreationQueues) {
                  creationQueue = (String)creationQueues.get(0);
               }

               if ((creationQueue != null)
                     && (creationQueue.trim().length() > 0)) {
                  // The queue's system name drives both the template filter and which message-type
                  // list applies further down.
                  NodeRegistry nodeRegistry = NodeRegistry.getInstance();
                  currentSystem = repFacade.getNodeSystemName(nodeRegistry.getNamespaceBean(creationQueue),
                                                              creationQueue);

                  // Restrict available templates to those associated with the roles the user has permission to act as.
                  Iterator i = templates.iterator();

                  // Removes templates whose role the user cannot act as, then templates of another
                  // system; continue stops a removed template from reaching the second remove
                  // call.
                  while (i.hasNext()) {
                     Map template = (Map)i.next();

                     if (!appConfig.getSecurityContext()
                           .getRolesForUser(user.getUsername())
                           .contains((template.get("roleName")))) {
                        i.remove();

                        continue;
                     }

                     if (!currentSystem.equals(template.get("systemName"))) {
                        i.remove();
                     }
                  }
               } else {
                  creationQueue = "";
               }
            } else {
               // No creation queues means no templates.
               templates = new ArrayList();
            }

            /* Here we filter out the message types listed in the 'messageType.enum.externalMessageType' property
             * for which the logged-on user does not have permission to create. This requires that permission-checking
             * be done first by creating a criteria context map. */
            SecurityContext securityContext = appConfig.getSecurityContext();
            Permission messagePermission = securityContext.getPermission(user,
                                                                         "originate.messageType");
            Permission templatePermission = securityContext.getPermission(user,
                                                                          "createFrom.messageTemplate");

            // The user needs at least one of the two permissions to see this pane; with neither a
            // SecurityException ends the request.
            if ((messagePermission == null) && (templatePermission == null)) {
               throw new SecurityException("Require permission 'originate.messageType' or 'createFrom.messageTemplate'");
            }

            List<String> allMessages = (List)appConfig.get("messageType.enum.externalMessageType");

            // Replaces each group type with its nine members, e.g. "MTn92" in the list becomes
            // "MT192" through "MT992". The list is copied first so the configured list is not
            // changed in place, and it is sorted afterwards.
            if (allowCommonGroupInputRepair) {
               allMessages = new ArrayList<String>(allMessages);

               for (int i = 0; i <= 9; i++) {
                  if (allMessages.contains("MTn9" + i)) {
                     allMessages.remove("MTn9" + i);

                     for (int j = 1; j <= 9; j++) {
                        allMessages.add("MT" + j + "9" + i);
                     }
                  }
               }

               Collections.sort(allMessages);
            }

            // Get the schema messages for the current system, from property 'messageType.enum.systemSchemaMessageTypesIR'.
            List<String> schemaMessages = new ArrayList<String>();

            // Schema types come from a per-system map keyed by system name; a system missing from
            // that map yields null here.
            if ((currentSystem != null)
                  && (currentSystem.trim().length() > 0)) {
               HashMap<String, List<String>> schemasBySystem = (HashMap)appConfig.get("messageType.enum.systemSchemaMessageTypesIR");
               schemaMessages = (List<String>)schemasBySystem.get(currentSystem);
            }

            if (schemaMessages != null) {
               Collections.sort(schemaMessages);
            }

            // For the "SWIFT" system the general type list is merged with that system's schema
            // types; for another system, or when no system is known, the list is replaced by the
            // per-system list from configuration, which may be null.
            if ((currentSystem != null)
                  && currentSystem.equals("SWIFT")) {
               if (currentSystem.equals("SWIFT")) {
                  allMessages = (List<String>)ListUtils.union(allMessages,
                                                              schemaMessages);
               }
            } else {
               // Reset allMessage types and add new list of message types. If the current system is not swift
               allMessages = new ArrayList<String>();

               // Get the messages for the current system, from property 'messageType.enum.systemMessageTypesIR'.
               if ((currentSystem != null)
                     && (currentSystem.trim().length() > 0)) {
                  HashMap<String, List<String>> messagesBySystem = (HashMap)appConfig.get("messageType.enum.systemMessageTypesIR");
                  allMessages = (List<String>)messagesBySystem.get(currentSystem);
               }

               if (allMessages != null) {
                  Collections.sort(allMessages);
               }
            }

            // One context map is reused: its "externalMessageType" entry is overwritten for each
            // candidate type before the permission check, and only types that pass are added to
            // messages.
            Map criteriaContext = new HashMap();

            if (allMessages != null) {
               Iterator i = allMessages.iterator();

               while (i.hasNext()) {
                  String thisMessageType = (String)i.next();

                  criteriaContext.put("externalMessageType", thisMessageType);

                  if (securityContext.hasPermission(user,
                                                    "originate.messageType",
                                                    criteriaContext)) {
                     messages.add(thisMessageType);
                  }
               }
            }

            // Look at message types preceded with the current system name
            if (!Text.isBlank(currentSystem)) {
               for (String msg : messages) {
                  if (msg.startsWith(currentSystem + "_")) {
                     msg.replaceFirst(currentSystem + "_", "");
                  }
               }
            }

            // If we now have a populated list of valid messages, repository supports (some) input/repair
            if (!messages.isEmpty()) {
               hasInputRepairSupport = true;
            }

            // Sorted for display; getMessageList turns the names into maps for the page.
            Collections.sort(messages);
         }

         // These attributes are set on both paths of this branch, so with several queues and no
         // selection the page still receives empty template and message lists and an empty
         // creationQueue.
         List<String> schemas = (List<String>)appConfig.get("messageType.enum.schemaMessageTypes");
         request.setAttribute("schemas", schemas);
         request.setAttribute("creationQueue", creationQueue);
         request.setAttribute("creationQueues", creationQueues);
         request.setAttribute("templates", templates);

         List<HashMap<String, String>> messageList = getMessageList(repFacade,
                                                                    messages);
         request.setAttribute("messages", messageList);
         forward = SUCCESS_NAV;
      } else if (action.equals("blankMessageDetail")) {
         if (Text.isBlank(messageType)) {
            List<String> creationQueues = getCreationQueues(appConfig,
                                                            repFacade);

            // getCreationQueues returns null when no create action is configured, which lands on
            // the same prompt as an empty list.
            if ((creationQueues != null) && (creationQueues.size() > 0)) {
               queue = request.getParameter("creationQueue");

               if ((queue != null) && (queue.trim().length() > 0)) {
                  if (hasInputRepairSupport) {
                     request.setAttribute("messageKey",
                                          "inputRepair.select.MessageTemplate");
                  } else {
                     request.setAttribute("messageKey",
                                          "inputRepair.error.Node");
                  }

                  // Reset so the flag set by a nav-pane request is used for one prompt.
                  hasInputRepairSupport = false;

               } else {
                  request.setAttribute("messageKey",
                                       "inputRepair.select.Queue");
               }
            } else {
               request.setAttribute("messageKey",
                                    "inputRepair.select.NoCreationQueues");
            }

            forward = WHITE_PAGE;
         } else {
            queue = request.getParameter("creationQueue");

            request.getSession().getAttribute("userConfig");
            /* for automation testing purpose */
            String direction = "O";
            // Direction defaults to "O"; the request's "direction" parameter overrides it only
            // while the session attribute AutomatedTestMode is exactly "true". Other branches that
            // build headers repeat this rule.
            String autoTestMode = (String)request.getSession()
                  .getAttribute("AutomatedTestMode");

            if ((autoTestMode != null) && autoTestMode.equals("true")) {
               String dirParam = request.getParameter("direction");

               if (!Text.isBlank(dirParam)) {
                  direction = dirParam;
               }
            }

            // A blank messageId makes createDbHeaders build default headers for a new message
            // instead of reading stored ones.
            headers = createDbHeaders(user, messageId, queue, direction);
            message = null;

            // Get message pre-populated
            debug("About to get unpopulated message with " + queue + " and "
                  + repositoryMessageType);
            message = getUnpopulatedMessageSlashDelim(queue,
                                                      repositoryMessageType,
                                                      repFacade);

            // A null message means the repository returned no definition for this type on this
            // queue, which ends the request with IllegalStateException.
            if (message == null) {
               throw new IllegalStateException("Could not retrieve message 'SWIFT_"
                     + messageType
                     + "' from repository");
            }

            // The definition node is built from the message itself with 0 as its fourth argument
            // (the template paths pass 1 and 2), and the data node starts empty; both, with
            // headers and message, are stored for the follow-up requests.
            messageDef = MessageDefNode.newMessage(messageType, appConfig,
                                                   message, 0, user);
            messageData = MessageDataNode.newMessage(messageDef);

            setSessionAttributes(session, messageData, headers, message,
                                 repFacade);

            request.setAttribute("displayType", "input");
            forward = MESSAGE_DETAIL;
         }
      } else if (action.equals("blankTemplateDetail")) {
         if (Text.isBlank(templateIdString)) {
            request.setAttribute("messageKey",
                                 "inputRepair.selectTemplateAndQueue");
            forward = WHITE_PAGE;
         } else {
            // Template-based creation: the template map supplies the message type, the default
            // message and the lock data, the latter two as serialised strings.
            queue = request.getParameter("creationQueue");

            /* for automation testing purpose */
            String direction = "O";
            String autoTestMode = (String)request.getSession()
                  .getAttribute("AutomatedTestMode");

            if ((autoTestMode != null) && autoTestMode.equals("true")) {
               String dirParam = request.getParameter("direction");

               if (!Text.isBlank(dirParam)) {
                  direction = dirParam;
               }
            }

            headers = createDbHeaders(user, messageId, queue, direction);

            Map templateMap = mmFacade.getTemplate(user, templateId);

            messageType = (String)templateMap.get("meridianMessageType");

            String defaultMessageString = (String)templateMap.get("defaultMessage");
            String lockDataString = (String)templateMap.get("lockData");

            // Both strings are parsed as StandardXML for the chosen queue and its namespace, so
            // template content is read the same way as a stored message.
            MessageTransformerProperties props = new MessageTransformerProperties();
            props.setMessageFormatName("StandardXML");
            props.setNodeName(queue);
            props.setNamespace(NodeRegistry.getInstance()
                  .getNamespaceBean(queue));
            message = repFacade.deserialise(defaultMessageString, props);

            debugMessageContent(message, repFacade);

            // The definition comes from the lock message with argument 1 and is marked
            // lockProcessing "createFromTemplate", so the page knows which fields the template
            // locks.
            Message lockMessage = repFacade.deserialise(lockDataString, props);
            messageDef = MessageDefNode.newMessage(messageType, appConfig,
                                                   lockMessage, 1, user);
            messageDef.setTopLevelAttribute("lockProcessing", "createFromTemplate");

            String meridianMessageType = message.getMessageName();
            isSchemaMessageType = isSchemaMessage(appConfig, repFacade,
                                                  meridianMessageType, queue,
                                                  message);
            logger.debug("********  message " + meridianMessageType + " is "
                  + (isSchemaMessageType ? "" : "NOT") + "a schema message");

            // Schema messages keep their lock data in a separate template entry, which is applied
            // over the definition.
            if (isSchemaMessageType) {
               logger.debug("Updating lock information for schema message from template ");
               String schemaLockData = (String)templateMap.get("schemaLockData");
               messageDef.updateLockType(schemaLockData, 1);
            }

            // Header values and lock flags are taken from the template's default message.
            headers = updateDbHeaders(headers, message, isSchemaMessageType);

            //Update the Custom Header Values from the Template
            if (customMessageHeaders != null) {
               Iterator i = customMessageHeaders.iterator();

               while (i.hasNext()) {
                  Map customMessageHeader = (Map)i.next();
                  String customMessageHeaderName = (String)customMessageHeader.get("name");
                  headers.put(customMessageHeader,
                              "2".equals(message.getField(customMessageHeaderName)
                                    .getAttribute("lockType")) ? "Y" : "N");
               }
            }

            // The header dump is built only when debug logging is on, so normal requests skip the
            // formatting.
            if (logger.isDebugEnabled()) {
               logger.debug(Codec.structuredMapToString("headers", headers));
            }

            // The data node is built from the template's default message, so the form opens
            // pre-filled with its values.
            messageData = MessageDataNode.newMessage(messageDef, message, user);

            setSessionAttributes(session, messageData, headers, message,
                                 repFacade);
            request.setAttribute("displayType", "input");
            forward = MESSAGE_DETAIL;
         }
      } else if (action.equals("getMessageDetail")) {
         // Opening a stored message needs its ID; it is parsed as a Long below, so a non-numeric
         // ID throws NumberFormatException.
         if (Text.isBlank(messageId)) {
            throw new IllegalArgumentException(
                  "Missing 'messageId' parameter");
         }

         // Get message header info.
         String existingLock = mmFacade.obtainMessageLock(user,
                                                          session.getId(),
                                                          new Long(messageId));

         // A non-null result is a lock held by someone else, as "user,start,end" text; the page
         // shows that lock and returns without loading the message.
         if (existingLock != null) {
            setExistingLockAttributes(request, messageId, existingLock);

            return mapping.findForward(WHITE_PAGE);
         }

         // Headers come from the database with column names renamed to repository names; queue and
         // type are then read from them.
         headers = createDbHeaders(user, messageId, null, null);
         queue = (String)headers.get(QUEUE);
         messageType = (String)headers.get(EXTERNAL_MESSAGE_TYPE);
         message = repFacade.browseMessage(queue, messageId);

         debugMessageContent(message, repFacade);

         String meridianMessageType = message.getMessageName();
         isSchemaMessageType = isSchemaMessage(appConfig, repFacade,
                                               meridianMessageType, queue,
                                               message);

         request.setAttribute("isSchemaMessageType", isSchemaMessageType);
         logger.debug("********  message " + meridianMessageType + " is "
               + (isSchemaMessageType ? "" : "NOT") + "a schema message");

         // Non-schema messages have fields flagged IsDeleted cleared and emptied repeat elements
         // dropped before display, and their block 3 values copied into the header map.
         if (!isSchemaMessageType) {
            removeDeletedFields(message);

            // update header map
            headers = updateSwiftDbHeaders(headers, message);
         }
         if (message.fieldExists(DATE_TO_RELEASE)) {
            headers.put(DATE_TO_RELEASE, getDateToReleaseAsString(message));
         }
         if (message.fieldExists(DENY_AUTO_UPDATE_DATE_TO_RELEASE)) {
            headers.put(DENY_AUTO_UPDATE_DATE_TO_RELEASE, message.getString(DENY_AUTO_UPDATE_DATE_TO_RELEASE));
         }
         headers.put("LineOfBusiness", message.getString("LineOfBusiness"));

         headers.put(HOST_ID, message.getString(HOST_ID));
         if (message.fieldExists("HostRefDescription")) {
            headers.put("HostRefDescription",
                        message.getString("HostRefDescription"));
         }

         // Add the message's error details and check for non-working days
         MessageSupport.addErrorDetails(message, user, errors);
         // Error details stored on the message become page errors. The non-working-day check runs
         // unconditionally here, and the prior-date payment check runs unless the host's
         // switchable features include CORE000055.
         List switchableFeatures = Codec.getStructuredListColumn(mmFacade.getSwitchableFeatures(user,message.getString(HOST_ID)),"FEATUREREFERENCE");
         NonWorkingDayValidator nonWorkingDayValidator = new NonWorkingDayValidator(message);
         nonWorkingDayValidator.validateNonWorkingDay(message,user,appConfig,errors);
         if(!switchableFeatures.contains("CORE000055") ){
         	nonWorkingDayValidator.validatePriorDatePayment(message, user, appConfig, errors);
         }

         // Three modes: repairOnly opens repair ("R", lockProcessing "repair"); no template opens
         // free-form modification ("M"); a template opens modification limited by its locks ("M",
         // definition built from the template's lock data with argument 2).
         if ((request.getParameter("repairOnly") != null)) {
            // If the user has selected Repair and Send from the message list page screen,
            // then we want to switch into LOCK mode
            logger.debug("******** REPAIR MODE");
            actionsPerformed = "R";

            messageDef = MessageDefNode.newMessage(messageType, appConfig,
                                                   message,
                                                   0, user);
            messageData = MessageDataNode.newMessage(messageDef, message, user);
            messageDef.setTopLevelAttribute("lockProcessing", "repair");
         } else if (templateId == -1) {
            // Free-form modification
            logger.debug("******** FREE-FORM MODIFICATION MODE");
            actionsPerformed = "M";

            messageDef = MessageDefNode.newMessage(messageType, appConfig,
                                                   message,
                                                   0, user);
            messageData = MessageDataNode.newMessage(messageDef, message, user);
         } else {
            // This is a "modify from template"
            logger.debug("******** MODIFY VIA TEMPLATE MODE");
            actionsPerformed = "M";

            // Get template field definitions for 'lockData' only - 
            // we will build the MessageTree from these.
            Map templateMap = mmFacade.getTemplate(user, templateId);

            String lockDataString = (String)templateMap.get("lockData");
            MessageTransformerProperties props = new MessageTransformerProperties();
            props.setMessageFormatName("StandardXML");
            props.setNodeName(queue);
            props.setNamespace(NodeRegistry.getInstance()
                  .getNamespaceBean(queue));

            Message lockMessage = repFacade.deserialise(lockDataString, props);
            messageDef = MessageDefNode.newMessage(messageType, appConfig,
                                                   lockMessage,
                                                   2, user);
            messageDef.setTopLevelAttribute("lockProcessing",
                                            "modifyFromTemplate");

            if (isSchemaMessageType) {
               logger.debug("Updating lock information for schema message from template ");

               String schemaLockData = (String)templateMap.get("schemaLockData");
               messageDef.updateLockType(schemaLockData, 2);
            }

            messageData = MessageDataNode.newMessage(messageDef, message, user);

            // The header locks are taken from the template's default message.
            String defaultMessageString = (String)templateMap.get("defaultMessage");
            // Header lock flags come from the template's default message, while header values stay
            // those of the stored message.
            Message defaultMessage = repFacade.deserialise(defaultMessageString,
                                                           props);
            headers = updateDbHeaderLocks(headers, defaultMessage,
                                          isSchemaMessageType);
         }

         // Turn off enable editing of multiple MT203s by default.
         String queryUrl = request.getParameter("queryUrl");
         // Editing from the query page is turned off for a message with component details unless
         // the matching webapp property is "true".
         boolean propMidMultipleEnableEdit = "true".equals(appConfig.getProperty("webapp.mt203MidasMultiple.enableEditing"));
         boolean isMidasMultiple = mmFacade.hasComponentDetails(user,
                                                                new Long(messageId));
         String enableEdit = "true";

         if (isMidasMultiple && !propMidMultipleEnableEdit) {
            enableEdit = "false";
         }

         // populate enableEdit - setting this false will disable query-page edit links.
         request.setAttribute("enableEdit", enableEdit);

         setSessionAttributes(session, messageData, headers, message,
                              repFacade);
         request.setAttribute("displayType", "input");
         logger.debug("queryUrl is '" + queryUrl + "'");

         forward = MESSAGE_DETAIL;
      } else if (action.equals("getStructure")) {
         // Answers an AJAX call with the message definition as XML; it needs a definition stored
         // by an earlier detail request.
         if (messageDef == null) {
            throw new IllegalStateException(
                  "MessageData no longer in session");
         }

         request.setAttribute("xml",
                              "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + messageDef.toXml());
         response.setContentType("text/xml");
         forward = SUCCESS_XML;
      } else if (action.equals("getMessageJs") || action.equals("createMessageJs")) {
         // Renders the stored data node as JavaScript; the "pre" parameter wraps the output in pre
         // tags so it can be read in a browser.
         if (messageData == null) {
            throw new IllegalStateException(
                  "MessageData no longer in session");
         }

         String messageText = messageData.toJavascript(user, true, "");

         if (request.getParameter("pre") != null) {
            messageText = "<pre>" + messageText + "</pre>";
         }

         request.setAttribute("messageText", messageText);
         forward = SIMPLE;
      } else if (action.equals("fromTextInput")) { // Raw text / Free-format
         // Free-text entry: the text is cleaned, parsed in the standard text format for the queue,
         // checked against the type chosen earlier, given the stored header values and rendered
         // back.
         String messageText = request.getParameter("messageText");

         // Strip trailing whitespace from every line before parsing.
         String[] messageTextSplit = messageText.split("\n");

         // Trailing whitespace is stripped per line, including the CR left by splitting CRLF text
         // on LF: "ABC  \r" becomes "ABC", so the rejoined text uses bare LF line ends.
         for (int i = 0; i < messageTextSplit.length; i++) {
            while ((messageTextSplit[i].length() > 0)
                  && Character.isWhitespace(messageTextSplit[i].charAt(messageTextSplit[i].length() - 1))) {
               messageTextSplit[i] = messageTextSplit[i].substring(0,
                                                                   messageTextSplit[i].length()
                                                                         - 1);
            }
         }

         messageText = Text.join(messageTextSplit, "\n");

         // Build XML Message from supplied text (and any known Meridian headers) and get the NDF back
         queue = (String)headers.get(QUEUE);

         // The queue comes from the stored headers, so this branch relies on a header map left by
         // an earlier detail request.
         try {
            MessageTransformerProperties props = new MessageTransformerProperties();
            props.setNodeName(queue);
            props.setMessageFormatName("StandardSWIFT");
            props.setNamespace(NodeRegistry.getInstance()
                  .getNamespaceBean(queue));
            message = repFacade.deserialise(messageText, props);

            logger.debug("Parsed '" + message.getMessageName()
                  + "' from free-text tab");

            // If the message type we've entered from the text tab is not equal to the 
            // one selected at pick-list time, notify the user
            if (!message.getMessageName().equals("SWIFT_" + messageType)) {
               // A type mismatch is reported as an error, but processing continues so the parsed
               // text is still shown.
               errors.addError("Invalid type",
                               "You must enter a message of the specified type ("
                                     + messageType + ")");

            }

            // First restore all the original Meridian headers...
            message.setField(MERIDIAN_MESSAGE_TYPE, "SWIFT_" + messageType);
            // The parsed text carries no envelope values, so type, customer, queue, direction and
            // host are copied back from the headers; DateToRelease and its flag are copied only
            // when the parsed message defines those fields.
            message.setField(EXTERNAL_MESSAGE_TYPE,
                             getExternalMessageType(messageType, headers,
                                                    message));
            message.setField(CUSTOMER_ID, user.getCustomerId());

            message.setField(QUEUE, queue);
            message.setField(DIRECTION, (String)headers.get(DIRECTION));
            message.setField(HOST_ID, (String)headers.get(HOST_ID));
            if (message.fieldExists(DATE_TO_RELEASE))
               setDateToReleaseAsString(message, (String)headers.get(DATE_TO_RELEASE),
                                        errors, appConfig, user);
            if (message.fieldExists(DENY_AUTO_UPDATE_DATE_TO_RELEASE))
               message.setField(DENY_AUTO_UPDATE_DATE_TO_RELEASE, (String)headers.get(DENY_AUTO_UPDATE_DATE_TO_RELEASE));
            messageData = MessageDataNode.newMessage(messageDef, message, user);

            // Render the SWIFT text of the parsed message
            messageText = getSwiftText(user, message, verifiable, messageId);
            request.setAttribute("text", messageText);
            setSessionAttributes(session, messageData, headers, message,
                                 repFacade);
         } catch (UnparsableMessageException ume) {
            // This is an un-recoverable error
            logger.error("Parsing error", ume);

            String validationText = "Could not parse the message";

            // Each cause in the chain is appended, e.g. a failure with two nested causes gives
            // "Could not parse the message; <first cause>; <second cause>".
            for (Throwable cause = ume.getCause(); cause != null;
                  cause = cause.getCause()) {
               validationText += ("; " + cause.getMessage());
            }

            errors.addError("Parsing failure", validationText);
            // On failure the cleaned text is shown again so the user can correct it.
            request.setAttribute("text", messageText);
         }

         request.setAttribute("displayType", "text");
         forward = MESSAGE_DETAIL;
      } else if (action.equals("fromCreateMessage") || (action.equals("changeDisplayType")
            && (request.getParameter("SenderAddress") != null))) {
         // Form submission path: a posted SenderAddress marks a submitted detail form, so a tab
         // switch with the form runs the same update and validation; without it the later
         // changeDisplayType branch renders the stored message.
         String displayType = request.getParameter("displayType");

         // Update message headers and build repair message
         if (headers == null) {
            throw new IllegalStateException(
                  "MessageData no longer in session");
         }

         // Request values overwrite the stored headers, with SAddress and DAddress keeping the raw
         // addresses; errors get the header map and labels from the "general" bundle so messages
         // can name header fields.
         headers = updateDbHeaders(headers, request, user, isSchemaMessageType);
         errors.setValidatedObject(headers, "{0}", AppConfig.getBundle("general", user),
                                   "inputRepair.header.{0}.label",
                                   user.getLocale());

         boolean isDestBicValid = true;

         // The BICs in the Sender Address and Destination Address header fields
         // are validated unless this is disabled by the configuration property.
         if ((appConfig == null)
               || (appConfig.getProperty(VALIDATE_SWIFT_HEADER_BICS) == null)
               || !appConfig.getProperty(VALIDATE_SWIFT_HEADER_BICS)
               .equalsIgnoreCase("false")) {
            // Validate both sender and destination addresses
            String senderAddress = (String)headers.get("SAddress");
            String destinationAddress = (String)headers.get("DAddress");
            // Rules are checked in order: length 8, 9, 11 or 12; for direction "O" the ninth
            // character must not be 'X' in the sender and must be 'X' in the destination; then the
            // directory must contain the BIC. A 12-character sender with 'X' at index 8 fails the
            // second rule.
            int len = senderAddress.length();
            String direction = (String)headers.get(DIRECTION);

            if ((len != 8) && (len != 9) && (len != 11) && (len != 12)) {
               errors.addError("SenderAddress", "Invalid BIC",
                               "Sender address must be 8, 9, 11 or 12 characters in length");
            } else if (((len == 9) || (len == 12))
                  && (senderAddress.charAt(8) == 'X')
                  && direction.equals("O")) {
               errors.addError("SenderAddress", "Invalid BIC",
                               "The 9th character in Sender address cannot be 'X'");
            } else {
               // The directory key keeps the first eight characters and the last three, so 12
               // characters become 8 + 3 = 11, 9 become 8, and 11 stay 11.
               String tempSendersAddress = senderAddress.substring(0, 8);

               if (len > 9) {
                  tempSendersAddress += senderAddress.substring(len - 3);
               }

               // Single quotes in the address are doubled by escapeQuotes before it is put in the
               // criteria text; one matching row (limit 1L) is enough to accept it.
               if (mmFacade.getBicAddressWithCriteria(user,
                                                      "BANKDIRECTORYPLUS.BIC = '"
                                                            + escapeQuotes(tempSendersAddress)
                                                            + "'", 1L)
                     .size() == 0) {
                  errors.addError("SenderAddress", "Invalid BIC",
                                  "The Sender Address does not exist in the database.");
               }
            }

            len = destinationAddress.length();

            if ((len != 8) && (len != 9) && (len != 11) && (len != 12)) {
               errors.addError("DestinationAddress", "Invalid BIC",
                               "Destination address must be 8, 9, 11 or 12 characters in length");
               // isDestBicValid false is used later to skip the prior-date payment check.
               isDestBicValid = false;
            } else if (((len == 9) || (len == 12))
                  && (destinationAddress.charAt(8) != 'X')
                  && direction.equals("O")) {
               errors.addError("DestinationAddress", "Invalid BIC",
                               "The 9th character in Destination address must be 'X' (found '"
                                     + destinationAddress.charAt(8) + "')");
               isDestBicValid = false;
            } else {
               String tempDestAddress = destinationAddress.substring(0, 8);

               if (len > 9) {
                  tempDestAddress += destinationAddress.substring(len - 3);
               }

               if (mmFacade.getBicAddressWithCriteria(user,
                                                      "BANKDIRECTORYPLUS.BIC = '"
                                                            + escapeQuotes(tempDestAddress)
                                                            + "'", 1L)
                     .size() == 0) {
                  errors.addError("DestinationAddress", "Invalid BIC",
                                  "The Destination Address does not exist in the database.");
                  isDestBicValid = false;
               }
            }

            // Checks the character set of the addressee info header and adds an error when it
            // fails; the value is written to the message further down.
            if (headers.get("B3AddresseeInfo") != null) {
               setB3AddresseeInfo(message,
                                  (String)headers.get("B3AddresseeInfo"),
                                  errors, appConfig, user);
            }
         }

         // Either skip flag turns validation off; the host ID error and the non-working-day checks
         // are then skipped, and the message is saved even with errors, marked with
         // ValidationStatus "O".
         boolean skipValidation = XmlUtils.stringToBoolean(request.getParameter("skipValidation"))
               || XmlUtils.stringToBoolean(request.getParameter("skipValidation1"));

         // check HOST ID
         if (Text.isBlank((String)headers.get(HOST_ID)) && !skipValidation) {
            errors.addError(HOST_ID, "Missing field (Field Host Identifier)",
                            "A mandatory field is missing - bypassing validation will cause the default value of 'SYSTEM' to be inserted");
         }

         // Populate message content
         queue = request.getParameter("queue");

         // rawForm flattens the parameter map to single strings for logging and the "rawForm"
         // attribute; replacing the value of an existing key while iterating entries is not a
         // structural change, so the iterator stays valid. From here on queue is the form's
         // "queue" parameter.
         LinkedHashMap rawForm = new LinkedHashMap(request.getParameterMap());
         Iterator i = rawForm.entrySet().iterator();

         while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            String key = (String)entry.getKey();
            String[] values = (String[])entry.getValue();

            // Terminal elements are all post back as Map<String, String[]> but all
            // should have a single value.
            if (values.length > 1) {
               // A field name posted twice is rejected outright.
               throw new IllegalArgumentException("Duplicate field '" + key
                     + "' found in submitted FORM");
            }

            /* For MT203, maintain SumOfAmount value. When multiple subflows are 
             * present, user is not allowed to enter the SumOfAmount. A dummy SumOfAmount is maintained in the 
             * "MT203.SumOfAmounts_dummy" parameter and to be used here */
            if (messageType.equals("MT203")
                  && key.equals("MT203.SumOfAmounts")) {
               // A blank MT203 SumOfAmounts is replaced by the hidden dummy value the page keeps
               // when several subflows are present.
               if (Text.isBlank(values[0])) {
                  String dummyVal = request.getParameter("MT203.SumOfAmounts_dummy");
                  rawForm.put(key, dummyVal);
               }
            } else {
               // Other values are trimmed; blank values are stored untrimmed.
               if (!Text.isBlank(values[0])) {
                  values[0] = values[0].trim();
               }

               rawForm.put(key, values[0]);
            }
         }

         String rawFormString = Codec.structuredMapToString("rawForm", rawForm);
         request.setAttribute("rawForm", rawFormString);
         logger.debug(rawFormString);

         LinkedHashMap<String, Object> structuredForm = new LinkedHashMap<String, Object>();
         // Union of the three character sets plus '_', used to strip form values of non-schema
         // messages.
         String validChars = CHARACTERSET_X + CHARACTERSET_Y + CHARACTERSET_Z
               + "_";

         // Fills structuredForm from the request; further down it is expected to hold a nested map
         // under the message type name.
         Codec.setFromRequest(structuredForm, request);

         // Build repair message and repopulate it from the structured form
         if (messageType == null) {
            throw new IllegalArgumentException("Missing messageType parameter");
         }

         // The data node from the detail request supplies the definition; without it the form
         // cannot be mapped to fields, so an expired session throws.
         messageData = (MessageDataNode)session.getAttribute(INPUT_REPAIR_MESSAGE_DATA);

         if (messageData == null) {
            throw new IllegalStateException(
                  "messageData no longer in session");
         }

         // New message: an empty message of the repository type. Existing message: take the lock
         // (or show the current holder and return), load the message from the queue and null its
         // tagged fields so the form values replace them.
         if (Text.isBlank(messageId)) {
            message = getUnpopulatedMessageSlashDelim(queue,
                                                      repositoryMessageType,
                                                      repFacade);
         } else {
            String existingLock = mmFacade.obtainMessageLock(user,
                                                             session.getId(),
                                                             new Long(messageId));

            if (existingLock != null) {
               setExistingLockAttributes(request, messageId, existingLock);

               return mapping.findForward(WHITE_PAGE);
            }

            String debugMsgString = debugMessageContent(message, repFacade);
            message = repFacade.browseMessage(queue, messageId);
            clearFields(message);

            // Check if the message has been cleared properly
            debugMsgString = debugMessageContent(message, repFacade);
         }

         if (message == null) {
            throw new IllegalArgumentException("Could not retrieve message "
                  + ((isSchemaMessageType) ? "'"
                        : "'SWIFT_") + messageType
                  + "' from repository");
         }

         // Recomputed now that the real message and queue are known; it decides whether characters
         // are stripped and which headers apply.
         isSchemaMessageType = isSchemaMessage(appConfig, repFacade,
                                               repositoryMessageType, queue,
                                               message);

         request.setAttribute("isSchemaMessageType", isSchemaMessageType);

         // Remove characters outside the SWIFT character sets from the form values
         if (!isSchemaMessageType) {
            // Non-schema values lose characters outside the three sets, e.g. "A~B" becomes "AB";
            // schema messages keep their text.
            removeInvalidChars(structuredForm, validChars);
         }

         String structuredFormString = Codec.structuredMapToString("structuredForm",
                                                                   structuredForm);
         logger.debug(structuredFormString);
         request.setAttribute("structuredForm", structuredFormString);

         // if empty, create an empty map to prevent null pointer issues.
         structuredForm = (LinkedHashMap<String, Object>)structuredForm.get(messageType);

         // Only the part of the form under the message type name maps to message fields; an absent
         // part becomes an empty map so population still runs.
         if (structuredForm == null) {
            structuredForm = new LinkedHashMap<String, Object>();
         }

         // A fresh data node is built from the stored definition; populateMessageFromRequest
         // writes the form into message and returns population errors, which are merged into the
         // page errors.
         messageDef = messageData.getMessageDefNode();
         messageData = MessageDataNode.newMessage(messageDef);
         logger.debug("*** Calling MessageDataNode.populateMessageFromRequest...");

         ErrorList populationErrors = messageData.populateMessageFromRequest(messageDef,
                                                                             message,
                                                                             structuredForm,
                                                                             repFacade);

         if ((populationErrors != null) && !populationErrors.isEmpty()) {
            errors.addErrors(populationErrors);
         }

         String debugMsgcontent = debugMessageContent(message, repFacade);

         // Stored before validation so a later tab switch sees the form's content.
         if (message != null) {
            session.setAttribute(INPUT_REPAIR_MESSAGE, message);
         }

         /* For MT203, maintain SumOfAmount value. When multiple subflows are 
          * present, user is not allowed to enter the SumOfAmount. A dummy SumOfAmount is maintained in the 
          * "MT203.SumOfAmounts_dummy" parameter and to be used here */
         if (messageType.equals("MT203")
               && message.getMetaData("Verify").equalsIgnoreCase("true")) {
            // For MT203 with Verify metadata "true", a blank SumOfAmounts is filled from the
            // hidden dummy value.
            String sumOfAmts = message.getField("SumOfAmounts").getString();

            if (Text.isBlank(sumOfAmts)) {
               String dummyVal = request.getParameter("MT203.SumOfAmounts_dummy");
               message.setField("SumOfAmounts", dummyVal);
            }
         }

         if (messageType.equals("MT203")
               && message.getMetaData("Verify").equalsIgnoreCase("true")) {
            String sumOfAmts = message.getField("SumOfAmounts").getString();

            if (Text.isBlank(sumOfAmts)) {
               String dummyVal = request.getParameter("MT203.SumOfAmounts_dummy");
               message.setField("SumOfAmounts", dummyVal);
            }
         }

         // Remove empty :16R:/:16S: sequence pairs
         if (!isSchemaMessageType) {
            // Drops empty optional :16R:/:16S: sequence pairs from non-schema messages before
            // validation sees them.
            removeUnusedSeq(message);
         }

         // Set and populate mandatory fields to add into database
         if (!isSchemaMessageType) {
            // Non-schema messages get the internal type "SWIFT_" plus the type; the external type
            // set next comes from getExternalMessageType, which reads MTnMessageType for group
            // types and may ask the document adapter for schema messages.
            message.setField(MERIDIAN_MESSAGE_TYPE, "SWIFT_" + messageType);
         }

         //Need to populate external message type for mtnxx
         message.setField(EXTERNAL_MESSAGE_TYPE,
                          getExternalMessageType(messageType, headers, message));
         message.setField(CUSTOMER_ID, user.getCustomerId());
         message.setField(QUEUE, queue);

         message.setField("SenderAddress",
                          (String)headers.get("SAddress"));

         message.setField("DestinationAddress",
                          (String)headers.get("DAddress"));
         message.setField("HostReference",
                          (String)headers.get("HostReference"));
         message.setField("BusinessEntity",
                          (String)headers.get("BusinessEntity"));
         message.setField("Priority",
                          (String)headers.get("Priority"));
         if (!Text.isBlank((String)headers.get("Network"))) {
            message.setField("Network",
                             (String)headers.get("Network"));
         }

         // Non-schema messages get the block 3 header fields. Service ID, Banking Priority and MUR
         // must use character set X with CR and LF only as pairs; a failing value is reported and
         // not copied.
         if (!isSchemaMessageType) {
            // Set the Delivery Monitoring value from the header
            message.setField("B2IDeliveryMonitoring",
                             (String)headers.get("B2IDeliveryMonitoring"));
            if (hasInvalidChars((String)headers.get("B3ServiceId"), CHARACTERSET_X,
                                true)) {
               errors.addError("B3ServiceId", "Invalid field",
                               "Service ID characters must belong to SWIFT X character set");
            } else {
               message.setField("B3ServiceId",
                                (String)headers.get("B3ServiceId"));
            }

            if (hasInvalidChars((String)headers.get("B3BankingPriority"),
                                CHARACTERSET_X, true)) {
               errors.addError("Priority", "Invalid field",
                               "'Banking Priority' must only contain alphanumeric characters or any of the characters \"+/-?:().,'+{}\"");
            } else {
               message.setField("B3BankingPriority",
                                (String)headers.get("B3BankingPriority"));
            }

            if (hasInvalidChars((String)headers.get("B3MUR"), CHARACTERSET_X, true)) {
               errors.addError("B3MUR", "Invalid field",
                               "'Message User Ref' contain alphanumeric characters or any of the characters \"+/-?:().,'+{}\"");
            } else {
               message.setField("B3MUR", (String)headers.get("B3MUR"));
            }
            /* For the system generated messages, validate the MTnnx message type against field 11: MT Date-Original
             * Message */
            if (messageType.endsWith("92") || messageType.endsWith("95")
                  || messageType.endsWith("96")) {
               // For types ending in 92, 95 or 96, the first character of the header type must
               // equal the first character of field 11's type; without an MTnMessageType header
               // the type's text after "MT" is used.
               String field11 = getMTDateOriginalMsg(message);
               Object objMsgType = headers.get("MTnMessageType");
               String msgType = "";

               if (objMsgType == null) {
                  msgType = messageType.substring(2);
               } else {
                  msgType = (String)objMsgType;
               }

               if (!Text.isBlank(field11) && !Text.isBlank(msgType)) {
                  if (msgType.charAt(0) != field11.charAt(0)) {
                     errors.addError("MTnMessageType", "Invalid field",
                                     "'Message Type' in the header must match the value in 'Field 11a'.");
                  }
               }
            }

            // See if the Validation block was filled up. Add that if so.
            message.setField("B3Validation",
                             (String)headers.get("B3Validation"));
            message.setField("B3AddresseeInfo",
                             (String)headers.get("B3AddresseeInfo"));
            // START: For SEPA
            //Adding the service type identifer to the message
            message.setField(SERVICE_TYPE_IDENTIFIER,
                             (String)headers.get(SERVICE_TYPE_IDENTIFIER));
            //Adding the Unique End-to-end Transaction Reference to the message
            String b3End2EndTxnRef = "";
            // Example: pieces "0123abcd", "0000", "4000", "8000" and "000000000000" join with '-'
            // into the full reference; five empty pieces join to "----", which is turned back into
            // "".
            String b3End2EndTxnRef1 = (String)headers.get("B3End2EndTxnRef1");
            String b3End2EndTxnRef2 = (String)headers.get("B3End2EndTxnRef2");
            String b3End2EndTxnRef3 = (String)headers.get("B3End2EndTxnRef3");
            String b3End2EndTxnRef4 = (String)headers.get("B3End2EndTxnRef4");
            String b3End2EndTxnRef5 = (String)headers.get("B3End2EndTxnRef5");
            b3End2EndTxnRef = b3End2EndTxnRef1 + "-" + b3End2EndTxnRef2 + "-"
                  + b3End2EndTxnRef3 + "-" + b3End2EndTxnRef4 + "-"
                  + b3End2EndTxnRef5;

            if (b3End2EndTxnRef.equals("----"))
               b3End2EndTxnRef = "";

            String b3ServiceTypeId = (String)headers.get(SERVICE_TYPE_IDENTIFIER);

            // The joined reference reaches the message only when all five pieces are filled.
            if (!Text.isBlank(b3End2EndTxnRef1)
                  && !Text.isBlank(b3End2EndTxnRef2)
                  && !Text.isBlank(b3End2EndTxnRef3)
                  && !Text.isBlank(b3End2EndTxnRef4)
                  && !Text.isBlank(b3End2EndTxnRef5)) {
               message.setField(UNIQUE_END_TO_END_TRANSACTION_REFERENCE,
                                b3End2EndTxnRef);
            }

            // Validations
            // Service Type Identifier
            Matcher b3ServiceTypeIdMatcher = B3SERVICETYPEID_PATTERN.matcher(b3ServiceTypeId);

            Matcher b3End2EndTxnRefMatcher1 = B3END2ENDTXNREF_PATTERN1.matcher(b3End2EndTxnRef1);

            Matcher b3End2EndTxnRefMatcher2 = B3END2ENDTXNREF_PATTERN2.matcher(b3End2EndTxnRef2);

            Matcher b3End2EndTxnRefMatcher3 = B3END2ENDTXNREF_PATTERN3.matcher(b3End2EndTxnRef3);

            Matcher b3End2EndTxnRefMatcher4 = B3END2ENDTXNREF_PATTERN4.matcher(b3End2EndTxnRef4);

            Matcher b3End2EndTxnRefMatcher5 = B3END2ENDTXNREF_PATTERN5.matcher(b3End2EndTxnRef5);

            if (!Text.isBlank(b3ServiceTypeId)) {
               if (!b3ServiceTypeIdMatcher.matches()) {
                  errors.addError(SERVICE_TYPE_IDENTIFIER,
                                  "Service Type Identifier",
                                  "Field format error");
               }
            }

            // Unique end to end transaction reference
            StringBuilder errorFieldB3End2EndTxnRef = new StringBuilder();

            // Failing pieces are listed by name, then the combined key, e.g. pieces 1 and 3
            // failing give "B3End2EndTxnRef1,B3End2EndTxnRef3,B3End2EndTxnRef" as the error field
            // list.
            if (!Text.isBlank(b3End2EndTxnRef)) {
               if (!b3End2EndTxnRefMatcher1.matches()) {
                  errorFieldB3End2EndTxnRef.append("B3End2EndTxnRef1");
               }

               if (!b3End2EndTxnRefMatcher2.matches()) {
                  errorFieldB3End2EndTxnRef.append(",").append("B3End2EndTxnRef2");
               }

               if (!b3End2EndTxnRefMatcher3.matches()) {
                  errorFieldB3End2EndTxnRef.append(",").append("B3End2EndTxnRef3");
               }

               if (!b3End2EndTxnRefMatcher4.matches()) {
                  errorFieldB3End2EndTxnRef.append(",").append("B3End2EndTxnRef4");
               }

               if (!b3End2EndTxnRefMatcher5.matches()) {
                  errorFieldB3End2EndTxnRef.append(",").append("B3End2EndTxnRef5");
               }

               if (errorFieldB3End2EndTxnRef.length() > 0) {
                  errorFieldB3End2EndTxnRef.append(",").append("B3End2EndTxnRef");
                  errors.addError(errorFieldB3End2EndTxnRef.toString(),
                                  "Unique End-to-end Transaction Reference",
                                  "Field format error");
               }
            }

            // A service type identifier without a reference is reported against the reference and
            // its five pieces.
            if (!Text.isBlank(b3ServiceTypeId)
                  && Text.isBlank(b3End2EndTxnRef)) {
               errors.addError(MISSING_UNIQUE_END_TO_END_TRANSACTION_REFERENCE,
                               "Unique End-to-end Transaction Reference",
                               "If 111 is present, 121 must also be present.");
            }

            // END: For SEPA
         }
         // The header direction is set first; the test-mode override further down may replace it.
         message.setField(DIRECTION, (String)headers.get(DIRECTION));

         /* For automation testing purposes, the direction may be overridden
          * directly on the message. */
         String direction = "O";
         String autoTestMode = (String)request.getSession()
               .getAttribute("AutomatedTestMode");

         if ((autoTestMode != null) && autoTestMode.equals("true")) {
            String dirParam = request.getParameter("direction");

            if (!Text.isBlank(dirParam)) {
               direction = dirParam;
               message.setField(DIRECTION, direction); // overwrite direction
            }
         }

         // Host ID, DateToRelease and its flag, line of business and host reference description go
         // from headers to the message; DateToRelease text that cannot be parsed adds an error
         // instead.
         message.setField(HOST_ID, (String)headers.get(HOST_ID));
         if (message.fieldExists(DATE_TO_RELEASE))
            setDateToReleaseAsString(message, (String)headers.get(DATE_TO_RELEASE), errors, appConfig, user);
         if (message.fieldExists(DENY_AUTO_UPDATE_DATE_TO_RELEASE))
            message.setField(DENY_AUTO_UPDATE_DATE_TO_RELEASE, (String)headers.get(DENY_AUTO_UPDATE_DATE_TO_RELEASE));
         message.setField("LineOfBusiness",
                          (String)headers.get("LineOfBusiness"));
         message.setField(HOST_ID, (String)headers.get(HOST_ID));
         if (message.fieldExists("HostRefDescription")) {
            message.setField("HostRefDescription",
                             (String)headers.get("HostRefDescription"));
         }
         // The performed-action letter is appended to the history, then updateUserActions keeps
         // the history within 20 characters.
         if (message.fieldExists("UserActions")) {
            String allUserActions = message.getString("UserActions");

            if (allUserActions == null) {
               allUserActions = "";
            }

            allUserActions += actionsPerformed;

            // The UserActions field is limited to 20 characters.
            allUserActions = updateUserActions(allUserActions);
            logger.debug("UserActions updated to " + allUserActions);
            message.setField("UserActions", allUserActions);
         }

         // Add custom message header into message
         if (customMessageHeaders != null) {
            // Configured custom headers are copied from the header map by name.
            Iterator i1 = customMessageHeaders.iterator();

            while (i1.hasNext()) {
               Map customMessageHeader = (Map)i1.next();
               String customMessageHeaderName = (String)customMessageHeader.get("name");
               message.setField(customMessageHeaderName,
                                (String)headers.get(customMessageHeaderName));
            }
         }

         // Set AuthorizerID for CustomActionCount
         String highlightedInBlue = mmFacade.getActionNameWithActionCount(user,
                                                                          queue);

         // A non-blank action name for the queue makes the current user the authoriser.
         if (!Text.isBlank(highlightedInBlue)) {
            message.setField("AuthoriserID", user.getUsername());
         }

         // The action parameter is always prefixed with "1/".
         String customAction = request.getParameter("customAction");

         // Without a custom action the first two characters of the stored action parameter are
         // replaced, e.g. "2/5" becomes "1/5"; with one, the parameter becomes "1/" followed by
         // the action count for that action on the queue.
         if ((customAction == null) || "".equals(customAction)) {
            String actionParameter = message.getActionParameter();

            if ((actionParameter != null) && !"".equals(actionParameter)) {
               message.setActionParameter("1/" + actionParameter.substring(2));
            }
         } else {
            String actionCount = mmFacade.getActionCount(user, queue,
                                                         customAction).toString();
            message.setActionParameter("1/" + actionCount);
         }

         // Validate message and add message errors to errors collection
         boolean wasOverriden = false;

         // "O" marks a message saved earlier with validation skipped; if it fails again it is
         // updated anyway on the failure path.
         if ("O".equals(message.getField("ValidationStatus").getString())) {
            wasOverriden = true;
         }
         // Repository validation and the local bank code check each return the message to use
         // next; an exception becomes one page error holding a summary of the cause chain, and
         // processing continues with the message as it was.
         try {
            message = repFacade.validateMessage(message, queue);
            debugMsgcontent = debugMessageContent(message, repFacade);
            message = repFacade.validateLBC(message);
            debugMsgcontent = debugMessageContent(message, repFacade);

         } catch (Exception e) {
            List exceptionSummary = ExceptionUtils.getStackTraceSummary(e);
            errors.addError("", "Invalid message",
                            "There was an internal error validating this message - contact your system administrator: "
                                  + Text.join(exceptionSummary, "; caused by: "));

            logger.error("Error during message validation", e);
         }

         //to validate whether mandatory fields has data even if not visible to UI
         MandatoryFieldsValidator.newInstance(errors, message, messageDef)
               .validateMustErrors();

         debugMsgcontent = debugMessageContent(message, repFacade);
         // Marked modified before the save calls.
         message.setModified(true);

         // Re-read the custom action selected by the user.
         customAction = request.getParameter("customAction");

         // The "Go" buttons (createAction or updateAction) need a custom action selected.
         if ((!Text.isBlank(request.getParameter("createAction"))
               || !Text.isBlank(request.getParameter("updateAction")))
               && Text.isBlank(customAction)) {
            errors.addError("Missing action",
                            "You must select a custom action from the list provided if you use the 'Go' button on this page");
         }

         // Feature CORE000079: generate the LAU signature for MTn95, MTn96 and MTn99 messages
         if (messageType.endsWith("95") || messageType.endsWith("96")
               || messageType.endsWith("99")) {
            // For types ending in 95, 96 or 99 with the feature enabled for the host, a
            // user-scoped repository facade computes the signature; a result starting "ERROR:" is
            // reported as an error instead of being stored in SBlock.
            String hostID = (String)headers.get(HOST_ID);
            boolean isCORE000079enabled = mmFacade.isFeatureEnabled(hostID,
                                                                    "CORE000079",
                                                                    user);

            if (isCORE000079enabled) {
               repFacade = appConfig.getRepositoryInstanceFacade(user);

               String signature = repFacade.calculateLAUSignature(message);

               if (!signature.startsWith("ERROR:")) {
                  // set SBlock, Block of Z399 Message and if it is not blank,
                  // then it will be used in CreateAndTransmitService
                  // when serializing message to build transmission file
                  message.setField("SBlock", signature);
               } else {
                  // if the SBlock is not set
                  errors.addError("Failed to calculate LAU Signature",
                                  "The designated keys may not be present in the database or LAU keys failed the validation.");
               }
            }

         }
         // Feature references enabled for the message's host; CORE000055 in this list turns off
         // the prior-date payment check.
         List switchableFeatures = Codec.getStructuredListColumn(mmFacade.getSwitchableFeatures(user,message.getString(HOST_ID)),"FEATUREREFERENCE");

         // Check for non-working days unless validation is skipped.
         NonWorkingDayValidator nonWorkingDayValidator = new NonWorkingDayValidator(message);
         // With validation not skipped, the prior-date payment check also needs a valid
         // destination BIC; the non-working-day check runs regardless of it.
         if (!skipValidation) {
        	 if(!switchableFeatures.contains("CORE000055") && isDestBicValid){
                 nonWorkingDayValidator.validatePriorDatePayment(message, user, appConfig, errors);        		 
        	 }
            nonWorkingDayValidator.validateNonWorkingDay(message,user,appConfig,errors);
            debugMsgcontent = debugMessageContent(message, repFacade);
         }

         // If no validations errors, try to create or update the message
         if (skipValidation || (!errors.hasErrors() && isValid(message))) {
            // Saving happens when validation is skipped or nothing failed; a skipped message that
            // still has errors is saved with ValidationStatus "O".
            if (errors.hasErrors() || !isValid(message)) {
               logger.debug("Setting Validation Status to Invalid (O)");
               message.setField("ValidationStatus", "O");
            }

            // Skipping validation with a blank host ID saves "SYSTEM" as the host.
            if (Text.isBlank((String)headers.get(HOST_ID))) {
               logger.debug("Bypassing Validation - HostID - defaulting to 'SYSTEM'");
               headers.put(HOST_ID, "SYSTEM");
               message.setField(HOST_ID, (String)headers.get(HOST_ID));
            }

            // Clear any cached copies of the message being saved by the presence of non-null session attributes...
            session.removeAttribute("viewMessage.cachedMessageId");

            // The viewMessage cache entries are dropped so the view screen reloads the saved
            // message.
            session.removeAttribute("viewMessage.cachedMessage");

            session.removeAttribute("viewMessage.cachedHeaders");

            message.setUsername(user.getUsername());

            // Persist or transmit the message according to the submitted button.
            try {
               // Tab switches reach this block but do not persist. The submit button name selects
               // the operation: create, create and run an action, update, or update and run an
               // action; none of them throws IllegalArgumentException.
               if (!action.equals("changeDisplayType")) {
                  if (!Text.isBlank(request.getParameter("create"))) {
                     logger.debug("******** calling repFacade.putMessage()");
                     message.setAction("Create");
                     repFacade.putMessage(queue, message);
                  } else if (!Text.isBlank(request.getParameter("createAction"))) {
                     logger.debug("******** calling setAction('"
                           + customAction + "')");
                     message.setAction(customAction);
                     logger.debug("******** calling repFacade.putAndTransmit('"
                           + queue + "', " + message + ")");
                     repFacade.putAndTransmit(queue, message);
                     logIpOnMessageAction(appConfig, request, user,
                                          customAction, message);
                  } else if (!Text.isBlank(request.getParameter("update"))) {
                     // Update the message
                     logger.debug("******** calling repFacade.updateMessage()");

                     // The recorded action is Repair for "R" and Modify for "M"; "C" leaves the
                     // message's action as it was.
                     if (actionsPerformed != null) {
                        if (actionsPerformed.equals("R")) {
                           message.setAction("Repair");
                        } else if (actionsPerformed.equals("M")) {
                           message.setAction("Modify");
                        }
                     }

                     // After the update the external reference keys are deleted and the lock taken
                     // when the message was opened is released; both parse messageId as a Long.
                     repFacade.updateMessage(queue, message.getKey(), message);

                     // Message is no longer locked to this user either
                     mmFacade.deleteExternalReferenceKeys(user,
                                                          new Long(messageId));
                     mmFacade.releaseMessageLock(user, session.getId(),
                                                 new Long(messageId));
                  } else if (!Text.isBlank(request.getParameter("updateAction"))) {
                     // Before routing, an audit entry names the repair or modify action;
                     // writeAudit logs its own failures instead of throwing.
                     if (actionsPerformed != null) {
                        if (actionsPerformed.equals("R")) {
                           writeAudit(mmFacade, user, message,
                                      "Message routed on action Repair",
                                      appConfig);
                        } else if (actionsPerformed.equals("M")) {
                           writeAudit(mmFacade, user, message,
                                      "Message routed on action Modify",
                                      appConfig);
                        }
                     }

                     // First update, then execute the action for the message now..
                     logger.debug("******** calling repFacade.transmitMessageWithUpdate()");
                     message.setAction(customAction);
                     repFacade.transmitMessageWithUpdate(queue, message);
                     // Only the exact value "true" keeps the external reference keys; a blank or
                     // other value deletes them.
                     String disableExtRefKey = appConfig.getProperty("disable.deleteExternalRefKeys");
                     logger.debug("disable.deleteExternalRefKeys = "
                           + disableExtRefKey);

                     if (Text.isBlank(disableExtRefKey)
                           || !disableExtRefKey.equals("true")) {
                        logger.debug("execute mmFacade.deleteExternalReferenceKeys");

                        mmFacade.deleteExternalReferenceKeys(user,
                                                             new Long(messageId));
                     }

                     // Message is no longer locked to this user either
                     mmFacade.releaseMessageLock(user, session.getId(),
                                                 new Long(messageId));
                     logIpOnMessageAction(appConfig, request, user,
                                          customAction, message);
                  } else {
                     throw new IllegalArgumentException(
                           "Illegal HTTP request; expecting 'create', 'createAction', 'update' or 'updateAction'");
                  }
               }

               // After a successful save the localised message, the visible header list and its
               // XML text are shown on the created-message page.
               message = localiseMessage(user, message,
                                         (DecimalFormatSymbols)userConfig.get("amountSeparatorSymbols"));
               request.setAttribute("message", message);
               request.setAttribute("displayType", "tree");

               initialiseVisibleHeaders(request);
               initialiseUetrHeader(message, headers);

               request.setAttribute("headers", headers);
               request.setAttribute("text", getMessageContent(message, repFacade));
               forward = CREATED_MESSAGE;
            } catch (FilterValidationException filterValidationException) {
               /* If a RuleBasedFilterValidationException is thrown, then the message in question was 
                * rejected by a client-side collections filter validation rule. The action associated with the message
                * is still 'Create', and the message remains invalid - however, the engine calling the rule has 
                * populated the message with error codes as per the rule definitions. */
               message = filterValidationException.getMeridianMessageWithErrorCodes();

               /* A filter validation exception overrules the user's request to bypass the validation errors. */
               if (skipValidation) {
                  // A filter rule rejected the message, so skipValidation is turned off and the
                  // failure path shows the rule's errors instead of the created page.
                  errors.addError("Skip validation Not Applicable",
                                  "Skip validation is not applicable for "
                                        + "custom validation errors.");
                  skipValidation = false; // undo skip validation. // NOSONAR
               }
            }
         } // End of valid loop

         message.setUsername(user.getUsername());

         // Return to the detail page when validation failed and was not skipped.
         if (!skipValidation && (errors.hasErrors() || !isValid(message))) {
            // Failure path back to the detail page. A message saved earlier with skipped
            // validation is updated again and its reference keys and lock are released.
            if (wasOverriden) {
               logger.debug("Message was previously saved with Skip Validation..");
               logger.debug("******** calling repFacade.updateMessage()");
               repFacade.updateMessage(queue, message.getKey(), message);
               mmFacade.deleteExternalReferenceKeys(user,
                                                    new Long(messageId));
               mmFacade.releaseMessageLock(user, session.getId(),
                                           new Long(messageId));
            }

            // errors could be empty while the message is invalid - if the messages failed validation
            if (!isValid(message) && !errors.hasErrors()) {
               // When validation failed without page errors, the message's own error details are
               // added, or a generic error if it has none.
               MessageSupport.addErrorDetails(message, user, errors);

               if (!errors.hasErrors()) {
                  errors.addError("Errors found",
                                  "There are validation errors contained in the message");
               }
            }

            // The data node is rebuilt from the validated message so the form shows its values and
            // error codes.
            if (structuredForm != null) {
               messageData = MessageDataNode.newMessage(messageDef, message, user);
            }

            forward = MESSAGE_DETAIL;
         }
         // The validated or saved message replaces the session copy for later tab switches.
         if (message != null) {
            session.setAttribute(INPUT_REPAIR_MESSAGE, message);
         }
         // Tab switch with the form posted: after the same update and validation, the message is
         // localised and rendered in the requested view, "tree" when none is given.
         if (action.equals("changeDisplayType")) {
            if (Text.isBlank(displayType)) {
               displayType = "tree";
            }
            message = localiseMessage(user, message,
                                      (DecimalFormatSymbols)userConfig.get("amountSeparatorSymbols"));
            debugMsgcontent = debugMessageContent(message, repFacade);
            request.setAttribute("displayType", displayType);
            request.setAttribute("message", message);
            // Censoring defaults to the verifiable flag; for MT202 and MT203 it requires both
            // Verify metadata "true" and a queue served by a verify action.
            if (displayType.equals("text")) {
               boolean censorFields = verifiable;
               if (message != null && (messageType.equals("MT202")
                     || messageType.equals("MT203"))) {
                  boolean isVerifyQueue = isVerificationQueue(queue, appConfig);
                  boolean msgVerify = false;
                  if (message.getMetaData("Verify") != null) {
                     msgVerify = message.getMetaData("Verify")
                           .equalsIgnoreCase("true");
                  }
                  censorFields = msgVerify && isVerifyQueue;
               }
               String text = "";
               // Schema messages are shown as XML on the XML view; other messages as HTML-escaped
               // text on the detail page.
               if( isSchemaMessageType){
                  text = getMessageText(user, message);
                  debug("About to set xml attribute to " + text);
                  request.setAttribute("xml", text);
                  request.setAttribute("text", text);
                  forward = VIEW_XML;
               }
               else{
            	   text = getSwiftText(user, message, censorFields,messageId);
                   request.setAttribute("text", text);
               }
               debug("Just set text to " + text);
            } else if (displayType.equals("input")) {
               if (structuredForm != null) {
                  messageData = MessageDataNode.newMessage(messageDef, message, user);
               }
               headers.remove("SenderAddress");
               headers.remove("DestinationAddress");
               headers.put("SenderAddress", headers.get("SAddress"));
               headers.put("DestinationAddress", headers.get("DAddress"));
            } else if (displayType.equals("tree")) {
               debug("In 'else if (displayType.equals(\"tree\"))' block");
               String sAddress = (String)headers.get("SAddress");
               String dAddress = (String)headers.get("DAddress");
               String sendAddress = getBicHeaderDetails(sAddress, mmFacade,
                                                        user);
               String destAddress = getBicHeaderDetails(dAddress, mmFacade,
                                                        user);
               headers.remove("SenderAddress");
               headers.remove("DestinationAddress");
               headers.put("SenderAddress", sendAddress);
               headers.put("DestinationAddress", destAddress);
               initialiseVisibleHeaders(request);
               initialiseUetrHeader(message, headers);
               if( isSchemaMessageType){
                  String text = getMessageText(user, message);
                  debug("About to set text attribute to " + text);
                  request.setAttribute("text", text);
               }
            }
            else if(displayType.equals("csmFormat")) {
               // The CSM text is built from the message itself, so header values are copied onto
               // it before getCsmFormat.
               boolean censorFields = verifiable;
               if (message != null && (messageType.equals("MT202")
                     || messageType.equals("MT203"))) {
                  boolean isVerifyQueue = isVerificationQueue(queue, appConfig);
                  boolean msgVerify = false;
                  if (message.getMetaData("Verify") != null) {
                     msgVerify = message.getMetaData("Verify")
                           .equalsIgnoreCase("true");
                  }
                  censorFields = msgVerify && isVerifyQueue;
               }
               
               message.setField(MERIDIAN_MESSAGE_TYPE, "SWIFT_" + messageType);
               message.setField(EXTERNAL_MESSAGE_TYPE, getExternalMessageType(messageType, headers,message));
               message.setField(CUSTOMER_ID, user.getCustomerId());
               message.setField(QUEUE, queue);
               message.setField(DIRECTION, (String)headers.get(DIRECTION));
               message.setField(HOST_ID, (String)headers.get(HOST_ID));
               
               message.setField("SenderAddress",(String)headers.get("SAddress"));
               message.setField("DestinationAddress",(String)headers.get("DAddress"));
               message.setField("HostReference",(String)headers.get("HostReference"));
               message.setField("BusinessEntity",(String)headers.get("BusinessEntity"));
               message.setField("Priority",(String)headers.get("Priority"));
               if (!Text.isBlank((String)headers.get("Network"))) {
                  message.setField("Network",(String)headers.get("Network"));
               }
               
               String text = repFacade.getCsmFormat(message);
               request.setAttribute("text", text);
               debug("spot 1: Just set text to " + text);
            }
            // Views other than schema text return to the detail page.
            if (Text.isBlank(forward) || !forward.equals(VIEW_XML)) {
               forward = MESSAGE_DETAIL;
            }
         }
      } else if (action.equals("changeDisplayType")) {
         // Tab switch without a posted form: the message stored by an earlier request is rendered;
         // the input, tree and CSM views also read the stored header map.
         String displayType = request.getParameter("displayType");
         queue = request.getParameter("queue");
         request.setAttribute("displayType", displayType);
         message = (Message)session.getAttribute(INPUT_REPAIR_MESSAGE);
         String debugMsgcontent = debugMessageContent(message, repFacade);

         if (message == null) {
            throw new IllegalStateException(
                  "Created message no longer in session");
         }

         isSchemaMessageType = isSchemaMessage(appConfig, repFacade,
                                               repositoryMessageType, queue,
                                               message);
         request.setAttribute("isSchemaMessageType", isSchemaMessageType);

         if (displayType.equals("text")) {
            boolean censorFields = verifiable;
            if (message != null && (messageType.equals("MT202")
                  || messageType.equals("MT203"))) {
               boolean isVerifyQueue = isVerificationQueue(queue, appConfig);
               boolean msgVerify = false;
               if (message.getMetaData("Verify") != null) {
                  msgVerify = message.getMetaData("Verify")
                        .equalsIgnoreCase("true");
               }
               censorFields = msgVerify && isVerifyQueue;
            }
            String text;
            if (isSchemaMessageType) {
               text = getMessageText(user, message);
               debug("About to set xml attribute to " + text);
               request.setAttribute("xml", text);
               request.setAttribute("text", text);
               forward = VIEW_XML;
            } else {
               text = getSwiftText(user, message, censorFields, messageId);
               request.setAttribute("text", text);
            }
            debug("Just set text to " + text);
         } else if (displayType.equals("input")) {
            messageData = MessageDataNode.newMessage(messageDef, message, user);
            headers.remove("SenderAddress");
            headers.remove("DestinationAddress");
            headers.put("SenderAddress", headers.get("SAddress"));
            headers.put("DestinationAddress", headers.get("DAddress"));
         } else if (displayType.equals("tree")) {
            String sAddress = (String)headers.get("SAddress");
            String dAddress = (String)headers.get("DAddress");
            String sendAddress = getBicHeaderDetails(sAddress, mmFacade,
                                                     user);
            String destAddress = getBicHeaderDetails(dAddress, mmFacade,
                                                     user);
            headers.remove("SenderAddress");
            headers.remove("DestinationAddress");
            headers.put("SenderAddress", sendAddress);
            headers.put("DestinationAddress", destAddress);
            message = localiseMessage(user, message,
                                      (DecimalFormatSymbols)userConfig.get("amountSeparatorSymbols"));
            debugMsgcontent = debugMessageContent(message, repFacade);
            request.setAttribute("message", message);
            initialiseVisibleHeaders(request);
            initialiseUetrHeader(message, headers);
            if (isSchemaMessageType) {
               String text = getMessageText(user, message);
               debug("About to set text attribute to " + text);
               request.setAttribute("text", text);
            }
         } else if (displayType.equals("csmFormat")) {
            boolean censorFields = verifiable;
            if (message != null && (messageType.equals("MT202")
                  || messageType.equals("MT203"))) {
               boolean isVerifyQueue = isVerificationQueue(queue, appConfig);
               boolean msgVerify = false;
               if (message.getMetaData("Verify") != null) {
                  msgVerify = message.getMetaData("Verify")
                        .equalsIgnoreCase("true");
               }
               censorFields = msgVerify && isVerifyQueue;
            }

            message.setField(MERIDIAN_MESSAGE_TYPE, "SWIFT_" + messageType);
            message.setField(EXTERNAL_MESSAGE_TYPE,
                             getExternalMessageType(messageType, headers, message));
            message.setField(CUSTOMER_ID, user.getCustomerId());
            message.setField(QUEUE, queue);
            message.setField(DIRECTION, (String)headers.get(DIRECTION));
            message.setField(HOST_ID, (String)headers.get(HOST_ID));
            message.setField("SenderAddress", (String)headers.get("SAddress"));
            message.setField("DestinationAddress", (String)headers.get("DAddress"));
            message.setField("HostReference", (String)headers.get("HostReference"));
            message.setField("BusinessEntity", (String)headers.get("BusinessEntity"));
            message.setField("Priority", (String)headers.get("Priority"));
            if (!Text.isBlank((String)headers.get("Network"))) {
               message.setField("Network", (String)headers.get("Network"));
            }

            String text = repFacade.getCsmFormat(message);

            /* Trailing whitespace in the CSM format text may cause rendering issues */
            text = text.trim();
            request.setAttribute("text", text);
            debug("spot 2: Just set text to " + text);
         }
         if (Text.isBlank(forward) || !forward.equals(VIEW_XML)) {
            forward = MESSAGE_DETAIL;
         }
      } else if (action.equals("showCreatedMessage")) {
         // Shows the message saved by the previous submission, as a tree unless displayType names
         // another view.
         String displayType = request.getParameter("displayType");
         debug("action is " + action + "; displayType is " + displayType);

         if (Text.isBlank(displayType))
            displayType = "tree";
         request.setAttribute("displayType", displayType);
         Message newMessage = (Message)session.getAttribute(INPUT_REPAIR_MESSAGE);
         debugMessageContent(newMessage, repFacade);

         if (newMessage == null) {
            throw new IllegalStateException(
                  "Created message is no longer in session.");
         }
         isSchemaMessageType = isSchemaMessage(appConfig, repFacade,
                                               messageType, queue, newMessage);
         request.setAttribute("isSchemaMessageType", isSchemaMessageType);
         request.setAttribute("message", newMessage);

         setSessionAttributes(session, messageData, headers, newMessage,
                              repFacade);

         boolean censorFields = verifiable;
         // Censoring here follows the stored message's own type and queue, e.g. a stored MT202 on
         // a verification queue with Verify "true" is censored.
         if (displayType.equals("text") && (newMessage != null)) {
            String msgtype = newMessage.getString(EXTERNAL_MESSAGE_TYPE);

            if (!Text.isBlank(msgtype)
                  && (msgtype.equals("MT202") || msgtype.equals("MT203"))) {
               String msgQueue = newMessage.getString(QUEUE);

               if (!Text.isBlank(msgQueue)) {
                  boolean isVerifyQueue = isVerificationQueue(msgQueue,
                                                              appConfig);
                  boolean msgVerify = false;

                  if (newMessage.getMetaData("Verify") != null) {
                     msgVerify = newMessage.getMetaData("Verify")
                           .equalsIgnoreCase("true");
                  }
                  censorFields = msgVerify && isVerifyQueue;
               }
            }
         }
         if (isSchemaMessageType) {
            String text = getMessageText(user, newMessage);
            debug("About to set xml attribute to " + text);
            request.setAttribute("xml", text);
            request.setAttribute("text", text);
         } else {
            String text = getSwiftText(user, newMessage, censorFields,messageId);
            request.setAttribute("text", text);
            debug("Just set text to " + text);
         }
         initialiseVisibleHeaders(request);
         initialiseUetrHeader(newMessage, headers);
         forward = CREATED_MESSAGE;
      } else {
         throw new IllegalArgumentException("Invalid action '" + action + "'");
      }

      logger.debug("First block finished; forward is currently " + forward);

      // Shared setup for the detail page: currencies, countries, custom actions, validation-block
      // choices, business entities, BIC addresses, host IDs and host ID locking.
      if (forward.equals(MESSAGE_DETAIL)) {
         if (mmFacade == null) {
            mmFacade = appConfig.getMessageManagerFacade();
         }

         /* Use a list of maps so that the entries can be sorted. */
         List<Map> currencies = new ArrayList<Map>();
         // Currencies and countries become maps with "value" and "description", the description
         // being "code - name", and are sorted by value for the drop-down lists.
         Iterator i = CurrencyEx.getCurrencyMap().values().iterator();

         while (i.hasNext()) {
            CurrencyEx currencyEx = (CurrencyEx)i.next();
            Map currency = new HashMap();
            currency.put("value", currencyEx.getCurrencyCode());
            currency.put("description",
                         currencyEx.getCurrencyCode() + " - "
                               + currencyEx.getDescription());
            currencies.add(currency);
         }

         Codec.sortStructuredList(currencies, "value");
         request.setAttribute("currencies", currencies);

         /* Use a list of maps so that the entries can be sorted. */
         List<Map> countries = new ArrayList<Map>();
         // Country names come from the "countries" resource bundle, keyed by country code.
         ResourceBundle countryBundle = ResourceBundle.getBundle("countries");
         Enumeration e = countryBundle.getKeys();

         while (e.hasMoreElements()) {
            String countryCode = (String)e.nextElement();
            Map country = new HashMap();
            country.put("value", countryCode);
            country.put("description",
                        countryCode + " - " + countryBundle.getString(countryCode));
            countries.add(country);
         }

         Codec.sortStructuredList(countries, "value");
         request.setAttribute("countries", countries);

         // The user's Java date pattern is converted into the form the page's date picker uses.
         String dateFormat = (String)userConfig.get("dateFormat");
         request.setAttribute("jsDateFormat",
                              DateUtils.javaDateFormatToJsDateFormat(dateFormat));

         // A blank messageId selects the titles and help for input; otherwise those for repair.
         if (Text.isBlank(messageId)) {
            request.setAttribute("headerKey", "inputRepair.inputHeader");
            request.setAttribute("helpKey", "inputRepair.inputHelp");
         } else {
            request.setAttribute("headerKey", "inputRepair.repairHeader");
            request.setAttribute("helpKey", "inputRepair.repairHelp");
         }

         request.getParameter("creationQueue");

         // Paths that reach the detail page are expected to have set queue by now.
         if (Text.isBlank(queue)) {
            throw new IllegalStateException("Queue cannot be null");
         }

         // The custom-action permission may carry a criteria expression, evaluated per action
         // below with the action name bound as "actionName".
         SecurityContext securityContext = appConfig.getSecurityContext();
         Permission permission = securityContext.getPermission(user,
                                                               "perform.customAction");
         ResourceCriteria criteria = null;
         TopLevelExpression expression = null;

         if (permission != null) {
            criteria = permission.getResourceCriteria();

            if (criteria != null) {
               expression = ExpressionTools.stringToExpression(criteria.getCriteriaString());
            }
         }

         Map vars = new HashMap();
         List<String> actionList = new ArrayList<String>();
         List queueActions = (List)appConfig.getCachedData("repository.queueActions");
         Iterator i1 = queueActions.iterator();

         // An action is offered when its queue set holds this queue, it is not the configured
         // repair, delete or create action, the user has the permission, its expression (if
         // present) evaluates true, and its action count is null or zero.
         while (i1.hasNext()) {
            Map queueAction = (Map)i1.next();

            if (((Set)queueAction.get("queueSet")).contains(queue)) {
               String name = (String)queueAction.get("name");

               // The "createAction" property will handle the Create and Create and Send button.
               if (!name.equals(appConfig.getProperty("repository.repairAction"))
                     && !name.equals(appConfig.getProperty("repository.deleteAction"))
                     && !name.equals(appConfig.getProperty("repository.createAction"))
                     && (permission != null)) {
                  if (expression != null) {
                     boolean hasPermission = false;
                     vars.put("actionName", name);

                     hasPermission = ExpressionTools.evaluateBooleanExpression(appConfig,
                                                                               "message",
                                                                               expression,
                                                                               new HashMap(),
                                                                               vars);

                     if (hasPermission == false) {
                        // Skip actions the user may not perform
                        continue;
                     }
                  }
                  int actionCountInt = 0;
                  Number actionNumber = mmFacade.getActionCount(user, queue,
                                                                name);
                  if (actionNumber != null && !actionNumber.equals("")) {
                     actionCountInt = actionNumber.intValue();
                  }
                  if (actionCountInt > 0) {
                     continue;
                  }
                  actionList.add(name);
               }
            }
         }

         request.setAttribute("actions", actionList);
         String b3Validations;

         // Validation-block choices by definition name: MT574, MT104, MT103, MT102, MT202/MT205
         // and MT502/MT509/MT515 get fixed lists, other types none.
         if (messageDef.getName().equals("MT574")) {
            b3Validations = "W8BENO,IRSLST";
         } else if (messageDef.getName().equals("MT104")) {
            b3Validations = "RFDD";
         } else if (messageDef.getName().equals("MT103")) {
            b3Validations = "REMIT,STP";
         } else if (messageDef.getName().equals("MT102")
               || messageDef.getName().equals("MT103")) {
            b3Validations = "STP";
         } else if (messageDef.getName().equals("MT202")
               || messageDef.getName().equals("MT205")) {
            b3Validations = "COV";
         } else if (messageDef.getName().equals("MT502")
               || messageDef.getName().equals("MT509")
               || messageDef.getName().equals("MT515")) {
            b3Validations = "ISLFIN";
         } else {
            b3Validations = "";
         }

         // An empty choice list is sent as null; otherwise the header's current value is added
         // when missing so the page can still show it.
         if (b3Validations.equalsIgnoreCase("")) {
            request.setAttribute("b3ValidationList", null);
         } else {
            List<String> b3ValidationList = Text.parseCsv(b3Validations);

            // Add Validation Block to the list if not blank and not in the list
            String b3Validation = (String)headers.get("B3Validation");

            if (!Text.isBlank(b3Validation)
                  && !b3ValidationList.contains(b3Validation)) {
               b3ValidationList.add(b3Validation);
            }

            request.setAttribute("b3ValidationList", b3ValidationList);
         }

         // populate the MTnMessageTypes dropdown for MTn9x message types
         if (messageType.equals("MTn90") || messageType.equals("MTn91")
               || messageType.equals("MTn92") || messageType.equals("MTn95")
               || messageType.equals("MTn96") || messageType.equals("MTn98")
               || messageType.equals("MTn99")) {
            // Group types get a drop-down of concrete types from the
            // "<type>.enum.externalMessageType" setting.
            request.setAttribute("MTnMessageTypes", (List)appConfig.get(messageType
                                                                              + ".enum.externalMessageType"));
         }

         //Enable Drop Down list of business entities
         List businessEntities = mmFacade.getCodeTableValues(user,
                                                             "businessEntities",
                                                             null);
         // Labels become "id - description" when a description exists; the header's entity is
         // added with its id as label when the table lacks it, so the current value stays
         // selectable.
         String businessEntity = (String)headers.get("BusinessEntity");

         List businessEntitiesList = new ArrayList();

         boolean isExist = false;
         // getting description from businessEntityInfo table and formatting the display
         Iterator iter = businessEntities.iterator();

         while (iter.hasNext()) {
            Map entity = (Map)iter.next();
            String id = (String)entity.get("businessEntityId");
            String label = id;
            if (id.equals(businessEntity))
               isExist = true;
            if (!Text.isBlank((String)entity.get("description"))) {
               label += " - " + (String)entity.get("description");
            }
            entity = new HashMap();
            entity.put("businessEntityId", id);
            entity.put("description", label);
            businessEntitiesList.add(entity);
         }

         if (!Text.isBlank(businessEntity) && !isExist) {
            Map entity = new HashMap();
            entity.put("businessEntityId", businessEntity);
            entity.put("description", businessEntity);
            businessEntitiesList.add(entity);
         }
         request.setAttribute("businessEntitiesList", businessEntitiesList);
         //Enable Drop Down list of  BicAdresses
         securityContext = appConfig.getSecurityContext();
         // Without sendFrom.bicAddress the page is replaced by a message asking for it; with
         // criteria, the permitted addresses are read through SQL built from those criteria.
         permission = securityContext.getPermission(user,
                                                    "sendFrom.bicAddress");

         if (permission == null) {
            request.setAttribute("messageKey",
                                 "inputRepair.requireSendFromBicAddressPermission");
            forward = "whitePage";
         } else {
            criteria = permission.getResourceCriteria();
            if (criteria != null) {
               String criteriaString = criteria.getCriteriaString();
               TopLevelExpression topLevelExpression = (TopLevelExpression)ExpressionTools.stringToExpression(criteriaString);
               String sql = ExpressionTools.expressionToSql(appConfig,
                                                            "bicAddress",
                                                            topLevelExpression,
                                                            new ArrayList(),
                                                            new HashMap());
               List<String> bicAddresses = (List)mmFacade.getBicAddressWithCriteria(user,
                                                                                    sql,
                                                                                    -1L);
               request.setAttribute("bicAddresses", bicAddresses);
               String senderAddress = (String)headers.get("SAddress");
               if (senderAddress != null
                     && !businessEntities.contains(senderAddress)) {
                  bicAddresses.add(senderAddress);
               }
            }
         }
         /* The header from Edit tab holds the backend value, while the UI needs a front-end value for Delivery
          * Monitoring, which is Y or N. */
         String b2iDeliveryMonitoring = (String)headers.get("B2IDeliveryMonitoring");

         // The page's Y/N flag is derived from the backend code: "2" and "3" give "Y", other
         // values "N".
         headers.put("DeliveryMonitoring",
                     (!"2".equals(b2iDeliveryMonitoring)
                           && !"3".equals(b2iDeliveryMonitoring)) ? "N" : "Y");
         logger.debug("Header values "
               + Codec.structuredMapToString("headerValues", headers));

         //Enable Drop Down list of  HostId
         List hostIDList = getHostIDList(user, appConfig, mmFacade);

         // With ishostIdLock "true", new blank or template messages may use only SYSTEM as host.
         String ishostIdLock = appConfig.getProperty("ishostIdLock");

         if ("true".equalsIgnoreCase(ishostIdLock)) {
            if (action.equals("blankMessageDetail")
                  || action.equals("blankTemplateDetail")) {
               Map hostMap = new HashMap();
               hostMap.put("hostId", "SYSTEM");
               hostIDList.clear();
               hostIDList.add(hostMap);
            }
         }

         // A null list means no host permission; the page gets "noPermission" and a list holding
         // SYSTEM.
         if (hostIDList == null) {
            hostIDList = new ArrayList();
            request.setAttribute("noPermission", "true");
         } else {
            request.setAttribute("noPermission", "false");
         }
         // An empty list is given SYSTEM so the drop-down has one choice.
         if (hostIDList.size() == 0) {
            logger.debug("hostIDList is empty.");
            Map hostMap = new HashMap();
            hostMap.put("hostId", "SYSTEM");
            hostIDList.add(hostMap);
         }

         request.setAttribute("hostIDList", hostIDList);

         // HOST ID VALIDATIONS
         String hostIDLock = (String)headers.get("HostIDLock");
         String hostIDOnMessage = message.getField(HOST_ID).getString();

         /* This variable is used for enabling and disabling Apply or Create button. When true
          * disables the button. If false enables the button. */
         boolean disableSubmit = false;

         // Forced host lock: the host field's lockType is set to "2" and HostIDLock derived from
         // it, which gives "Y".
         if ("true".equalsIgnoreCase(ishostIdLock)) {
            hostIDLock = "Y";
            message.getField(HOST_ID).setAttribute("lockType", "2");
            headers.put("HostIDLock",
                        "2".equals(message.getField(HOST_ID)
                              .getAttribute("lockType")) ? "Y" : "N");
         }

         // Locked host: a blank value becomes SYSTEM; a template's host the user may not use adds
         // an error and disables the submit button.
         if ("Y".equals(hostIDLock)) {
            logger.debug("InputRepairAction : Host ID is locked");

            // Set host ID to SYSTEM if blank on message, else set to current value.
            if (Text.isBlank(hostIDOnMessage)) {
               logger.debug("InputRepairAction : Host ID is blank");
               logger.debug("InputRepairAction : Setting host id to SYSTEM");
               headers.put(HOST_ID, "SYSTEM");
               message.setField(HOST_ID, (String)headers.get(HOST_ID));
            } else {
               if (!ishostIDonList(hostIDList, hostIDOnMessage)
                     && action.equals("blankTemplateDetail")) {
                  errors.addError("No permission",
                                  "User does not have permission to use this template since user does not have permission for the Host ID set on this template");
                  disableSubmit = true;
               }
            }
         } else {
            // Unlocked host: a host the user may not use is replaced by SYSTEM on both headers and
            // message.
            if (!Text.isBlank(hostIDOnMessage)
                  && !ishostIDonList(hostIDList, hostIDOnMessage)) {
               logger.debug("InputRepairAction : Host ID is not blank but user doesn't have permission for the host ID");
               logger.debug("InputRepairAction : Setting host id to SYSTEM");
               headers.put(HOST_ID, "SYSTEM");
               message.setField(HOST_ID, (String)headers.get(HOST_ID));
            }
         }

         request.setAttribute("disableSubmit", disableSubmit ? "true"
               : "false");
      }
      // MT202/MT203 pages get the censoring flag; MT203 also gets the SumOfAmounts error code, its
      // verification metadata and the dummy value.
      if (message != null && (messageType.equals("MT202")
            || messageType.equals("MT203"))) {
         boolean isVerifyQueue = isVerificationQueue(queue, appConfig);
         boolean msgVerify = false;
         String dummyVal = null;

         if (message.getMetaData("Verify") != null) {
            msgVerify = message.getMetaData("Verify")
                  .equalsIgnoreCase("true");
         }

         boolean censorFields = msgVerify && isVerifyQueue;
         logger.debug("censorFields = " + censorFields);

         if (messageType.equals("MT203")) {
            dummyVal = request.getParameter("MT203.SumOfAmounts_dummy");
            request.setAttribute("errorCount",
                                 message.getField("SumOfAmounts")
                                       .getErrorCode());
            request.setAttribute("censorTag19",
                                 message.getField("SumOfAmounts")
                                       .getMetaData("VerificationRequired"));
         }
         request.setAttribute("dummyVal", dummyVal);

         request.setAttribute("censorFields",
                              Boolean.toString(censorFields));
      }

      //For LBC picker. Take the value from the Repository configration property
      String lbcMessage = repFacade.getProperties().getProperty("meridian.localBankCode.messageTypes");
      // Comma-separated list from repository properties naming the types whose page offers the
      // local bank code picker.
      List messagesWithLBCPicker = new ArrayList();

      if (!Text.isBlank(lbcMessage)) {
         messagesWithLBCPicker = Text.parseCsv(lbcMessage);
      }

      request.setAttribute("messagesWithLBCPicker", messagesWithLBCPicker);

      // Null message type and ID are sent as "" so the page can use them as strings.
      request.setAttribute("messageType",
                           (messageType == null) ? "" : messageType);
      request.setAttribute("messageId",
                           (messageId == null) ? "" : messageId);
      request.setAttribute("errors", errors);
      request.setAttribute("queue", queue);
      request.setAttribute("headers", headers);
      // Read before setSessionAttributes further down resets the session query URL to "".
      request.setAttribute("queryUrl",
                           session.getAttribute(INPUT_REPAIR_QUERY_URL));
      request.setAttribute("standalone",
                           request.getParameter("standalone"));
      request.setAttribute("dirtyFlag", dirtyFlag);
      request.setAttribute("customMessageHeaders",
                           customMessageHeaders);

      // Put messageData into session
      if (messageData != null) {
         session.setAttribute(INPUT_REPAIR_MESSAGE_DATA, messageData);
      }

      if (headers != null) {
         session.setAttribute(INPUT_REPAIR_HEADERS, headers);
      }

      // Also stores the message's XML under "xml" when a message is present.
      setSessionAttributes(session, messageData, headers, message,
                           repFacade);

      // Sent back so the next request keeps the same mode letter.
      request.setAttribute("actionsPerformed", actionsPerformed);
      logger.debug("Maintaining actionsPerformed as " + actionsPerformed);

      // to deal with window size if it is configured
      String resize = appConfig.getProperty("resizeLowResolution");
      request.setAttribute("resizeLowRes", resize);

      // The CSM tab is disabled unless the Spring bean reports it available for this message and
      // queue.
      CSMFormatTabAvailability availability = AppContextManager.getBean(CSMFormatTabAvailability.class);
      boolean disableCSMFormatTab = !(availability.isAvailable(message, queue));
      request.setAttribute("disableCSMFormatTab", Boolean.valueOf(disableCSMFormatTab));
      // Serialised only when debug logging is on.
      String debugMsg = debugMessageContent(message, repFacade);
      logger.debug("execute method finished.  About to forward to "
            + forward
            + ".  Message content is "
            + debugMsg
            + "\n\n Text attribute is  "
            + request.getAttribute("text"));

      // Forward control to the specified success URI.
      return mapping.findForward(forward);
   }
   
	/**
	 * Copies the message's end-to-end reference into the headers; Map.replace changes only an
	 * existing key, so a map without that key is left unchanged.
	 */
	private void initialiseUetrHeader(Message message, Map headers) throws MessageException{
		String messageUetr = message.getString(UNIQUE_END_TO_END_TRANSACTION_REFERENCE);
		if(!Text.isBlank(messageUetr)){
			headers.replace(UNIQUE_END_TO_END_TRANSACTION_REFERENCE, messageUetr);
		}
	}

   /**
    * Non-schema messages go through a localiser built for the user and the number separator
    * symbols, and the returned message is used; schema-based messages are returned as given.
    */
   private Message localiseMessage(User user, Message message,
         DecimalFormatSymbols symbols) throws RemoteException, MeridianException {
      if (message.isSchemaBased()) {
         new SEPAMessageLocaliser(user, symbols);
      } else {
         MessageLocaliser localiser = new SwiftMessageLocaliser(user, symbols);

         message = localiser.localiseMessage(message);
      }

      return message;
   }

   /**
    * Writes the three state objects, skipping null ones so earlier values stay, resets the query
    * URL to "", and stores the XML serialisation of the message under "xml".
    */
   private void setSessionAttributes(HttpSession session,
                                     MessageDataNode messageData, Map headers,
                                     Message message,
                                     RepositoryInstanceFacade repFacade)
                                               throws RemoteException,
                                                      MeridianException {
      if (messageData != null) {
         session.setAttribute(INPUT_REPAIR_MESSAGE_DATA, messageData);
      }

      if (headers != null) {
         session.setAttribute(INPUT_REPAIR_HEADERS, headers);
      }

      session.setAttribute(INPUT_REPAIR_QUERY_URL, "");

      if (message != null) {
         session.setAttribute(INPUT_REPAIR_MESSAGE, message);

         if (repFacade != null) {
            session.setAttribute("xml", getMessageContent(message, repFacade));
         }
      }
   }

   /**
    * Returns the XML text only with debug logging on and null otherwise, so normal requests skip
    * the serialisation.
    */
   private String debugMessageContent(Message message,
                                      RepositoryInstanceFacade repFacade)
                               throws MeridianException, RemoteException {
      if (logger.isDebugEnabled() && (message != null)) {
         return getMessageContent(message, repFacade);
      }

      return null;
   }

   /**
    * Serialises as StandardXML through the repository facade and logs the result.
    */
   private String getMessageContent(Message message,
                                    RepositoryInstanceFacade repFacade)
                             throws MeridianException, RemoteException {
      MessageTransformerProperties props = new MessageTransformerProperties();
      props.setMessageFormatName("StandardXML");

      String xmlString = repFacade.serialise(message, props);

      logger.debug("InputRepairAction: Message String = " + xmlString);

      return xmlString;
   }

   // Searches the list for a hostId and returns true if found.
   private boolean ishostIDonList(List<Map<String, String>> hostIDList,
                                  String hostIDtoSearch) {
      boolean found = false;

      // A null list or blank ID gives false; the loop stops at the first map whose "hostId" equals
      // the ID.
      if ((hostIDList != null) && !Text.isBlank(hostIDtoSearch)) {
         Iterator<Map<String, String>> it = hostIDList.iterator();

         Map elem = null;
         String hostIDFromMap = null;

         while (it.hasNext() && !found) {
            elem = it.next();

            hostIDFromMap = (String)elem.get("hostId");

            if (hostIDtoSearch.equals(hostIDFromMap)) {
               found = true;
            }
         }
      }

      return found;
   }

   /**
    * Builds the header map: default headers for a new message, or the headers of
    * the stored message mapped to their repository names.
    */
   public Map createDbHeaders(User user, String messageId, String queue, String direction)
                       throws RemoteException, MeridianException, ParseException {
      AppConfig appConfig = AppConfig.getAppConfig(user);
      Map headers;

      // New message: the host named by repository.createHostID must be in the host code table,
      // otherwise IllegalArgumentException; defaults then fill the header map.
      if (Text.isBlank(messageId)) {
         String hostId = appConfig.getProperty("repository.createHostID");

         MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
         List hosts = mmFacade.getCodeTableValues(user, "host", null);
         Map host = Codec.getStructuredListItem(hosts, "hostId", hostId);

         if (host == null) {
            throw new IllegalArgumentException("Host '" + hostId
                  + "' (defined in application property "
                  + "repository.createHostID) not found.");
         }

         String hostType = (String)host.get("hostType");

         headers = new HashMap();
         headers.put(DIRECTION, direction);
         headers.put(HOST_ID, hostId);
         headers.put("HostType", hostType);
         headers.put(QUEUE, queue);
         headers.put("MessageStatus", "C");
         headers.put("InitiationType", "I");
         headers.put("Network", "SWIFT");
         headers.put("B3ServiceId", "");
         headers.put("B3BankingPriority", "");
         headers.put("B3MUR", "");
         headers.put("B3Validation", "");
         headers.put("B3AddresseeInfo", "");
         headers.put(SERVICE_TYPE_IDENTIFIER, "");
         headers.put(UNIQUE_END_TO_END_TRANSACTION_REFERENCE, "");
         headers.put("LineOfBusiness", "");
         headers.put(HOST_ID, "");
      } else {
         // Stored message: the two properties are parallel comma-separated lists; the value under
         // a database name moves to the repository name at the same position, e.g. with "A,B" and
         // "X,Y" the value under A ends up under X.
         List dbHeaderNames = Text.parseCsv(appConfig.getProperty("message.field.names"));
         List repHeaderNames = Text.parseCsv(appConfig.getProperty("message.field.repositoryNames"));
         MessageManagerFacade mmFacade = AppConfig.getAppConfig(user)
               .getMessageManagerFacade();

         try {
            Map tempHeaders = mmFacade.getMessage(user, new Long(messageId),
                                                  "G");

            headers = new HashMap();
            headers.putAll(tempHeaders);

            Iterator i = dbHeaderNames.iterator();

            while (i.hasNext()) {
               String key = (String)i.next();
               headers.put(repHeaderNames.get(dbHeaderNames.indexOf(key)),
                           headers.get(key));
               headers.remove(key);
            }
         } catch (RemoteException re) {
            // Remote failures are rethrown as IllegalStateException with the original as cause.
            throw (IllegalStateException)new IllegalStateException(
                  "Could not retrieve headers from database").initCause(re);
         }
      }

      return headers;
   }

   /**
    * Copies block 3 values into the header map; DeliveryMonitoring becomes "Y" when the stored
    * code is "1" or "3".
    */
   private Map updateSwiftDbHeaders(Map headers, Message message)
                             throws DataTypeException, MessageException {
      final String deliveryMonitoring = message.getString("B2IDeliveryMonitoring");
      headers.put("DeliveryMonitoring",
                  (!"1".equals(deliveryMonitoring)
                        && !"3".equals(deliveryMonitoring)) ? "N" : "Y");
      headers.put("B3ServiceId",
                  message.getString("B3ServiceId"));
      headers.put("B3BankingPriority",
                  message.getString("B3BankingPriority"));
      headers.put("B3MUR",
                  message.getString("B3MUR"));
      headers.put("B3Validation",
                  message.getString("B3Validation"));
      headers.put("B3AddresseeInfo",
                  message.getString("B3AddresseeInfo"));
      headers.put(SERVICE_TYPE_IDENTIFIER,
                  message.getString(SERVICE_TYPE_IDENTIFIER));
      String b3End2EndTxnRef = message.getString(UNIQUE_END_TO_END_TRANSACTION_REFERENCE);
      // A reference starting with '-' is taken as one built from empty pieces and is not split.
      if (!Text.isBlank(b3End2EndTxnRef) && !b3End2EndTxnRef.startsWith("-")) {
         setHeaderB3End2EndTxnRef(headers, b3End2EndTxnRef);
      }

      return headers;
   }

   /**
    * Sets a Y/N flag per block 3 header: "Y" when the field's lockType attribute is "2", "N"
    * otherwise.
    */
   private Map updateSwiftDbHeaderLocks(Map headers, Message message)
                                 throws DataTypeException, MessageException {
      headers.put("PriorityLock",
                  "2".equals(message.getField("Priority")
                        .getAttribute("lockType")) ? "Y" : "N");
      headers.put("B3ServiceIdLock",
                  "2".equals(message.getField("B3ServiceId")
                        .getAttribute("lockType")) ? "Y" : "N");
      headers.put("B3MURLock",
                  "2".equals(message.getField("B3MUR")
                        .getAttribute("lockType")) ? "Y" : "N");
      headers.put("B3ValidationLock",
                  "2".equals(message.getField("B3Validation")
                        .getAttribute("lockType")) ? "Y" : "N");
      headers.put("B3AddresseeInfoLock",
                  "2".equals(message.getField("B3AddresseeInfo")
                        .getAttribute("lockType")) ? "Y" : "N");
      headers.put("B3ServiceTypeIdLock",
                  "2".equals(message.getField(SERVICE_TYPE_IDENTIFIER)
                        .getAttribute("lockType")) ? "Y" : "N");
      headers.put("B3End2EndTxnRefLock",
                  "2".equals(message.getField(UNIQUE_END_TO_END_TRANSACTION_REFERENCE)
                        .getAttribute("lockType")) ? "Y" : "N");

      return headers;
   }

   /**
    * Copies the header values of the message into the header map.
    * 
    * @param isSchemaMessageType flag to indicated if this is a schema message
    */
   private Map updateDbHeaders(Map headers, Message message, boolean isSchemaMessageType)
                        throws RemoteException, MeridianException {
      // Removed and put again so the keys take the message's values.
      headers.remove("SenderAddress");
      headers.remove("DestinationAddress");
      headers.put("SenderAddress", message.getString("SenderAddress"));
      headers.put("DestinationAddress", message.getString("DestinationAddress"));
      headers.put("HostReference", message.getString("HostReference"));
      headers.put("BusinessEntity", message.getString("BusinessEntity"));

      if (!isSchemaMessageType) {
         headers.put("Priority", message.getString("Priority"));
         headers = updateSwiftDbHeaders(headers, message);
      }
      // DateToRelease is copied only when the message has both it and its deny flag.
      if (message.fieldExists(DATE_TO_RELEASE) && message.fieldExists(DENY_AUTO_UPDATE_DATE_TO_RELEASE)) {
         headers.put(DATE_TO_RELEASE, getDateToReleaseAsString(message));
         headers.put(DENY_AUTO_UPDATE_DATE_TO_RELEASE, message.getString(DENY_AUTO_UPDATE_DATE_TO_RELEASE));
      }
      headers.put("LineOfBusiness", message.getString("LineOfBusiness"));
      headers.put(HOST_ID, message.getString(HOST_ID));
      if (message.fieldExists("HostRefDescription")) {
         headers.put("HostRefDescription",
                     message.getString("HostRefDescription"));
      }
      headers.put(SERVICE_TYPE_IDENTIFIER,
                  message.getString(SERVICE_TYPE_IDENTIFIER));
      String b3End2EndTxnRef = message.getString(UNIQUE_END_TO_END_TRANSACTION_REFERENCE);
      if (!Text.isBlank(b3End2EndTxnRef)) {
         setHeaderB3End2EndTxnRef(headers, b3End2EndTxnRef);
      }

      // Lock flags are recomputed from the same message.
      headers = updateDbHeaderLocks(headers, message, isSchemaMessageType);

      return headers;
   }

   /**
    * For each header field "<name>Lock" is "Y" when lockType is "2" and "N" otherwise;
    * DateToRelease locks are set only when both date fields exist, and HostRefDescription only
    * when it exists.
    */
   private Map updateDbHeaderLocks(Map headers, Message message,
         boolean isSchemaMessageType) throws RemoteException,
         MeridianException {
      if (message.fieldExists(DATE_TO_RELEASE) && message.fieldExists(DENY_AUTO_UPDATE_DATE_TO_RELEASE)) {
         headers.put(DATE_TO_RELEASE + "Lock",
                     "2".equals(message.getField(DATE_TO_RELEASE)
                           .getAttribute("lockType")) ? "Y" : "N");
         headers.put(DENY_AUTO_UPDATE_DATE_TO_RELEASE + "Lock",
                     "2".equals(message.getField(DENY_AUTO_UPDATE_DATE_TO_RELEASE)
                           .getAttribute("lockType")) ? "Y" : "N");
      }
      headers.put("SenderAddressLock",
                  "2".equals(message.getField("SenderAddress")
                        .getAttribute("lockType")) ? "Y" : "N");
      headers.put("DestinationAddressLock",
                  "2".equals(message.getField("DestinationAddress")
                        .getAttribute("lockType")) ? "Y" : "N");
      headers.put("HostReferenceLock",
                  "2".equals(message.getField("HostReference")
                        .getAttribute("lockType")) ? "Y" : "N");
      headers.put("BusinessEntityLock",
                  "2".equals(message.getField("BusinessEntity")
                        .getAttribute("lockType")) ? "Y" : "N");

      if (!isSchemaMessageType) {
         headers = updateSwiftDbHeaderLocks(headers, message);
      }
      headers.put("LineOfBusinessLock",
                  "2".equals(message.getField("LineOfBusiness")
                        .getAttribute("lockType")) ? "Y" : "N");
      headers.put(HOST_ID + "Lock",
                  "2".equals(message.getField(HOST_ID)
                        .getAttribute("lockType")) ? "Y" : "N");

      if (message.fieldExists("HostRefDescription")) {
         headers.put("HostRefDescriptionLock",
                     "2".equals(message.getField("HostRefDescription")
                           .getAttribute("lockType")) ? "Y" : "N");
      }

      return headers;
   }

   /**
    * B2IDeliveryMonitoring is a two-bit code: priority "U" adds 1 and delivery monitoring "Y" adds
    * 2, so both give "3", monitoring alone "2", neither "0". Priority itself is stored as "U" or
    * "N".
    */
   private Map updateSwiftDbHeaders(Map headers, HttpServletRequest request)
                             throws RemoteException, MeridianException {
      final boolean priority = "U".equals(request.getParameter("Priority"));
      final boolean deliveryMonitoring = "Y".equals(request.getParameter("DeliveryMonitoring"));

      final String b2IdeliveryMonitoring = String.valueOf((priority ? 1 : 0)
            + (deliveryMonitoring ? 2 : 0));
            String b3End2EndTxnRef1 = request.getParameter("B3End2EndTxnRef1");
            String b3End2EndTxnRef2 = request.getParameter("B3End2EndTxnRef2");
            String b3End2EndTxnRef3 = request.getParameter("B3End2EndTxnRef3");
            String b3End2EndTxnRef4 = request.getParameter("B3End2EndTxnRef4");
            String b3End2EndTxnRef5 = request.getParameter("B3End2EndTxnRef5");

            String b3End2EndTxnRef =  b3End2EndTxnRef1+ "-" + b3End2EndTxnRef2 + "-" + b3End2EndTxnRef3 + "-" + b3End2EndTxnRef4+ "-" + b3End2EndTxnRef5;

      logger.debug("Setting b2idm to '" + b2IdeliveryMonitoring + "'");

      headers.put("B2IDeliveryMonitoring",
                  b2IdeliveryMonitoring);
      headers.put("Priority", priority ? "U" : "N");
      headers.put("B3ServiceId",
                  request.getParameter("B3ServiceId"));
      headers.put("B3BankingPriority",
                  request.getParameter("B3BankingPriority"));
      headers.put("B3MUR",
                  request.getParameter("B3MUR"));
      headers.put("B3Validation",
                  request.getParameter("B3Validation"));
      headers.put("B3AddresseeInfo",
                  request.getParameter("B3AddresseeInfo"));
      headers.put(SERVICE_TYPE_IDENTIFIER,
                  request.getParameter(SERVICE_TYPE_IDENTIFIER));
      headers.put("B3End2EndTxnRef1",
    		  b3End2EndTxnRef1);
      headers.put("B3End2EndTxnRef2",
    		  b3End2EndTxnRef2);
      headers.put("B3End2EndTxnRef3",
    		  b3End2EndTxnRef3);
      headers.put("B3End2EndTxnRef4",
    		  b3End2EndTxnRef4);
      headers.put("B3End2EndTxnRef5",
    		  b3End2EndTxnRef5);
      // The combined reference is stored only when all five pieces are filled.
      if(!Text.isBlank(b3End2EndTxnRef1) &&!Text.isBlank(b3End2EndTxnRef2)
    		  &&!Text.isBlank(b3End2EndTxnRef3) &&!Text.isBlank(b3End2EndTxnRef4) &&!Text.isBlank(b3End2EndTxnRef5)){
    	  headers.put(UNIQUE_END_TO_END_TRANSACTION_REFERENCE,
    			  b3End2EndTxnRef);
      }

      return headers;
   }

   /**
    * Copies the submitted header form into the map; SAddress and DAddress keep raw addresses while
    * SenderAddress and DestinationAddress may later be replaced by display HTML.
    */
   private Map updateDbHeaders(Map headers, HttpServletRequest request,
         User user,boolean isSchemaMessageType) throws RemoteException, MeridianException {
      headers.put("SAddress",
                  request.getParameter("SenderAddress"));
      headers.put("DAddress",
                  request.getParameter("DestinationAddress"));
      headers.remove("SenderAddress");
      headers.remove("DestinationAddress");
      headers.put("SenderAddress", request.getParameter("SenderAddress"));
      headers.put("DestinationAddress", request.getParameter("DestinationAddress"));
      headers.put("HostReference", request.getParameter("HostReference"));
      headers.put("BusinessEntity", request.getParameter("BusinessEntity"));

      if (!isSchemaMessageType) {
         headers = updateSwiftDbHeaders(headers, request);
      }
      headers.put("MTnMessageType", request.getParameter("MTnMessageType"));
      headers.put("AuthoriserID", user.getUsername());

      headers.put(DATE_TO_RELEASE,
                  request.getParameter(DATE_TO_RELEASE));
      headers.put(DENY_AUTO_UPDATE_DATE_TO_RELEASE,
                  request.getParameter(DENY_AUTO_UPDATE_DATE_TO_RELEASE));
      headers.put("LineOfBusiness",
                  request.getParameter("LineOfBusiness"));
      headers.put(HOST_ID, request.getParameter(HOST_ID));

      /* For automation testing purposes the direction may be taken from the request. */
      String direction = "O";
      String autoTestMode = (String)request.getSession()
            .getAttribute("AutomatedTestMode");

      if ((autoTestMode != null) && autoTestMode.equals("true")) {
         String dirParam = request.getParameter("direction");

         if (!Text.isBlank(dirParam)) {
            direction = dirParam;
         }
      }

      headers.put("HostRefDescription",
                  request.getParameter("HostRefDescription"));

      // Network defaults to "SWIFT" when neither the form nor the map has a value.
      if (Text.isBlank(request.getParameter("Network"))
            && Text.isBlank((String)headers.get("Network"))) {
         headers.put("Network", "SWIFT");
      }

      headers.put(SERVICE_TYPE_IDENTIFIER,request.getParameter(SERVICE_TYPE_IDENTIFIER));
      String b3End2EndTxnRef1 = request.getParameter("B3End2EndTxnRef1");
      String b3End2EndTxnRef2 = request.getParameter("B3End2EndTxnRef2");
      String b3End2EndTxnRef3 = request.getParameter("B3End2EndTxnRef3");
      String b3End2EndTxnRef4 = request.getParameter("B3End2EndTxnRef4");
      String b3End2EndTxnRef5 = request.getParameter("B3End2EndTxnRef5");
      // Five filled pieces are joined and split back into the map so the pieces and the whole stay
      // in step.
      if(!Text.isBlank(b3End2EndTxnRef1) &&!Text.isBlank(b3End2EndTxnRef2)
    		  &&!Text.isBlank(b3End2EndTxnRef3) &&!Text.isBlank(b3End2EndTxnRef4) &&!Text.isBlank(b3End2EndTxnRef5)){
    	  String b3End2EndTxnRef = b3End2EndTxnRef1+ "-" + b3End2EndTxnRef2 + "-" + b3End2EndTxnRef3 + "-" + b3End2EndTxnRef4+ "-" + b3End2EndTxnRef5;
    	  setHeaderB3End2EndTxnRef(headers, b3End2EndTxnRef);
      }
      return headers;
   }

   /**
    * Serialises as StandardSWIFT text and turns the censoring marker into an image tag; a null
    * message gives "(incomplete message)".
    */
   public String getSwiftText(User user, Message newMessage)
                       throws RemoteException, MeridianException {
      if (newMessage == null) {
         return "(incomplete message)";
      }

      RepositoryInstanceFacade repFacade = AppConfig.getAppConfig(user)
            .getRepositoryInstanceFacade();
      MessageTransformerProperties props = new MessageTransformerProperties();
      props.setMessageFormatName("StandardSWIFT");

      String text = repFacade.serialise(newMessage, props);
      text = Text.replaceString(text, "\uf0000",
                                "<img src=\"../images/message/censoredText.gif\"/>");

      return text;
   }

   /**
    * The censored format is used when verifiable is true and messageId is not empty. The text is
    * HTML-escaped before the marker becomes an image tag, so the tag is not escaped.
    */
   public String getSwiftText(User user, Message newMessage,
         boolean verifiable, String messageId) throws RemoteException, MeridianException {
      String text = "";

      if (newMessage == null) {
         return "(incomplete message)";
      }

      RepositoryInstanceFacade repFacade = AppConfig.getAppConfig(user)
            .getRepositoryInstanceFacade();
      MessageTransformerProperties props = new MessageTransformerProperties();
      text = repFacade.serialise(newMessage, props);

      if (verifiable && messageId.length()!=0) {
      	
         props.setMessageFormatName("CensoredSWIFT");
      } else {
         props.setMessageFormatName("StandardSWIFT");
      }

      text = repFacade.serialise(newMessage, props);
      text = Text.escapeHtml(text);
      text = Text.replaceString(text, "\uf0000",
                                "<img src=\"../images/message/censoredText.gif\"/>");

      return text;
   }

   /**
    * Serialises with default transformer properties; execute uses it for the XML view of schema
    * messages.
    */
   public String getMessageText(User user, Message newMessage)
                         throws RemoteException, MeridianException {
      String text;

      if (newMessage == null) {
         text = "(incomplete message)";
      } else {
         RepositoryInstanceFacade repFacade = AppConfig.getAppConfig(user)
               .getRepositoryInstanceFacade();
         MessageTransformerProperties props = new MessageTransformerProperties();
         text = repFacade.serialise(newMessage, props);
         debug("Got serialised message: " + text);
      }

      return text;
   }

   /** Remove all invalid characters from the strings of a structured map. */
   public void removeInvalidChars(Map map, String validChars) {
      // Walks nested maps and lists and rewrites string values in place; other value types throw
      // IllegalArgumentException.
      Iterator i = map.entrySet().iterator();

      while (i.hasNext()) {
         Map.Entry entry = (Map.Entry)i.next();
         String key = (String)entry.getKey();
         Object obj = entry.getValue();

         if (obj instanceof Map) {
            removeInvalidChars((Map)obj, validChars);
         } else if (obj instanceof List) {
            removeInvalidChars((List)obj, validChars);
         } else if (obj instanceof String) {
            map.put(key, removeInvalidChars((String)obj, validChars));
         } else {
            throw new IllegalArgumentException("Found "
                  + obj.getClass().getName()
                  + " in structured list; expected Map, List or String");
         }
      }
   }

   /** Remove all invalid characters from the strings of a structured list. */
   public void removeInvalidChars(List list, String validChars) {
      for (int i = 0; i < list.size(); i++) {
         Object obj = list.get(i);

         // Null entries are left as they are.
         if (obj == null) {
         } else if (obj instanceof Map) {
            removeInvalidChars((Map)obj, validChars);
         } else if (obj instanceof String) {
            list.set(i, removeInvalidChars((String)obj, validChars));
         } else {
            throw new IllegalArgumentException("Found "
                  + obj.getClass().getName()
                  + " in structured list; expected Map or String");
         }
      }
   }

   /** Remove all characters that are not in validChars from a string. */
   public String removeInvalidChars(String string, String validChars) {
      // Keeps characters found in validChars in their order, e.g. "A~B" with a set lacking '~'
      // becomes "AB"; the buffer is sized to the input, so it cannot overflow.
      final int origLen = string.length();
      int bufLen = 0;
      char[] buf = new char[origLen];

      for (int i = 0; i < origLen; i++) {
         char ch = string.charAt(i);

         if (validChars.indexOf(ch) != -1) {
            buf[bufLen++] = ch;
         }
      }

      return new String(buf, 0, bufLen);
   }

   /**
    * Top-level fields with a tag are nulled and repeat blocks are wiped; fields without a tag keep
    * their values.
    */
   private void clearFields(Message message) {
      Iterator i = message.iterator();

      while (i.hasNext()) {
         Field field = (Field)i.next();

         if (field instanceof RepeatBlock) {
            ((RepeatBlock)field).wipeValue();
         } else if (field.getFieldAttributes().tag != null) {
            field.setToNull();
         }
      }
   }

   /**
    * existingLock is "user,start,end" with times as yyyyMMddHHmmss; the times are shown in the
    * user's pattern and time zone as messageValue2 and messageValue3. Malformed times throw
    * ParseException.
    */
   public void setExistingLockAttributes(HttpServletRequest request,
                                         String messageId, String existingLock)
                                  throws ParseException {
      // existingLock contains "userId,lockStart,lockEnd"
      UserConfig userConfig = (UserConfig)request.getSession()
            .getAttribute("userConfig");
      List existingLockValues = Text.parseCsv(existingLock);
      SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyyMMddHHmmss");
      Date lockStart = sdf.parse((String)existingLockValues.get(1));
      Date lockEnd = sdf.parse((String)existingLockValues.get(2));
      SimpleDateFormat userDateFormat = new SimpleDateFormat((String)userConfig.get("dateTimeFormatSdfPattern"));
      userDateFormat.setTimeZone(((TimeZone)userConfig.get(
                                                                           "timezoneObject")));
      request.setAttribute("messageKey", "inputRepair.messageLock");
      request.setAttribute("messageValue0", messageId);
      request.setAttribute("messageValue1", existingLockValues.get(0));
      request.setAttribute("messageValue2",
                           userDateFormat.format(lockStart));
      request.setAttribute("messageValue3",
                           userDateFormat.format(lockEnd));
   }

   /**
    * Clears fields that have the attribute 'IsDeleted' set and removes repeat block
    * elements whose fields have all been removed.
    * 
    * @param message Message 
    * 
    * @return true if no field of the message is left with a value
    */
   public boolean removeDeletedFields(Message message) {
      boolean allDeleted = true;
      Iterator i = message.iterator();

      while (i.hasNext()) {
         Field field = (Field)i.next();

         // Repeat block elements are processed recursively; an element left with no value is
         // removed through the iterator.
         if (field instanceof RepeatBlock) {
            RepeatBlock repeatBlock = (RepeatBlock)field;

            Iterator j = repeatBlock.iterator();

            while (j.hasNext()) {
               Message repeatBlockElement = (Message)j.next();
               boolean isDeleted = false;
               if (isDeleted) {
                  j.remove();

                  continue;
               }

               // If every field in the repeat block element if removed, then the element
               // itself should be removed.
               if (removeDeletedFields(repeatBlockElement)) {
                  j.remove();
               }
            }
         } else if (field instanceof Message) {
            // A message directly under a message is unexpected here and throws.
            throw new IllegalStateException(
                  "Message found as direct descendant of Message");
         } else {
            // Flagged fields are nulled and do not count as remaining values.
            if (isDeleted(field)) {
               field.setToNull();

               continue;
            }

            // A non-empty, non-flagged field means the message is not wholly deleted.
            if (!field.isEmpty()) {
               allDeleted = false;
            }
         }
      }

      return allDeleted;
   }

   /**
    * True when the field's attribute map allows IsDeleted and its value is "true"; a
    * MessageException becomes IllegalStateException.
    */
   private boolean isDeleted(Field field) {
      try {
         return field.getAttributeMap().isAttributeAllowed("IsDeleted")
         && "true".equals(field.getAttribute("IsDeleted"));
      } catch (MessageException me) {
         throw (IllegalStateException)new IllegalStateException(
               "Illegal argument state").initCause(me);
      }
   }

   /**
    * Checks whether the string has characters outside validChars and, if requested,
    * carriage returns or line feeds that are not part of a CRLF pair.
    */
   public boolean hasInvalidChars(String string, String validChars,
         boolean validateNewlines) {
      final int origLen = string.length();

      boolean hasInvalid = false;

      // Stops at the first character outside validChars.
      for (int i = 0; i < origLen; i++) {
         char ch = string.charAt(i);

         // Invalid character found
         if (validChars.indexOf(ch) == -1) {
            hasInvalid = true;

            break;
         }

         // CR must be followed by LF and LF preceded by CR: "A\r\nB" passes, "A\nB" and "A\rB"
         // fail; an LF as the first character is not checked.
         if (validateNewlines) {
            if (ch == '\r') {
               if (i != origLen) {
                  // Check for '\r/n' pair
                  if (!((i + 1 < origLen) && (string.charAt(i + 1) == '\n'))) {
                     hasInvalid = true;

                     break;
                  }
               }
            } else if (ch == '\n') {
               if (i != 0) {
                  // Check for '\r/n' pair
                  if (!((i - 1 >= 0) && (string.charAt(i - 1) == '\r'))) {
                     hasInvalid = true;

                     break;
                  }
               }
            }
         }
      }

      return hasInvalid;
   }

   /**
    * Returns the address followed by an info icon whose title holds the institution details of the BIC.
    */
   private String getBicHeaderDetails(String sAddress,
                                      MessageManagerFacade mmFacade, User user) {
      String value = "";

      //TODO At present we check the mmFacade for all these, but we could make one call
      // if the code was placed into AppConfig
      String newLine = "&#13;";
      boolean foundAddress = false;

      // Blank addresses give "".
      if (!Text.isBlank(sAddress)) {
         try {
            List<Map> bicAddressList;

            //TODO We may wish to add this method to MMFacade - it would encapsulate the 
            // idea of removing the 'X' and replacing
            if (sAddress.length() == 12) {
               // Drop the 9th character (index 8)
               String shortBIC = sAddress.substring(0, 8)
                     + sAddress.substring(9);
               // 12-character addresses drop the ninth character before lookup, so 12 become 11.
               bicAddressList = mmFacade.getBicAddressWithCriteria(user,
                                                                   "BANKDIRECTORYPLUS.BIC = '"
                                                                         + escapeQuotes(shortBIC)
                                                                         + "'",
                                                                   -1L);
            } else {
               bicAddressList = mmFacade.getBicAddressWithCriteria(user,
                                                                   "BANKDIRECTORYPLUS.BIC = '"
                                                                         + escapeQuotes(sAddress)
                                                                         + "'",
                                                                   -1L);
            }

            // Non-empty institution name, address, city and country name are joined with the HTML
            // CR entity; values of a single space are skipped.
            if (bicAddressList.size() > 0) {
               String sTemp = null;
               String[] sDetails = new String[] { "instname", "address",
                     "city", "countryname" };

               Map bicAddressMap = (Map)bicAddressList.get(0);

               for (int i = 0; i < sDetails.length; i++) {
                  sTemp = (String)bicAddressMap.get(sDetails[i]);

                  if ((sTemp != null) && !sTemp.equals(" ")
                        && (sTemp.length() > 0)) {
                     if (value != "") {
                        value += newLine;
                     }

                     value += sTemp;
                  }
               }

               // Remove special characters...
               value = Text.replaceString(value, " ", "&nbsp;");
               // Spaces, apostrophes and angle brackets become entities so the text fits inside
               // the single-quoted title attribute.
               value = Text.replaceString(value, "'", "&apos;");
               value = Text.replaceString(value, ">", "&gt;");
               value = Text.replaceString(value, "<", "&lt;");
               value = sAddress + " "
                     + "<img src='../images/infodot-small.gif' title='"
                     + value + "'>";
            } else {
               // Unknown addresses are returned unchanged.
               value = sAddress;
            }
         } catch (RemoteException e) {
         }
      }

      return value;
   }

   /**
    * For MT 'n' type messages the MTnMessageType header value is used in order to reflect the actual MT type.
    */
   private String getExternalMessageType(String messageType, Map headers,
         Message msg) {
      // Group types take the concrete type from the header, e.g. "MTn92" with header "192" gives
      // "MT192".
      if (messageType.startsWith("MTn")) {
         return "MT" + headers.get("MTnMessageType");
      }

      if (msg.isSchemaBased()) {
         return getExternalMessageType(messageType, msg);
      }

      return messageType;
   }

   /**
    * Finds a schema message's external type through its document adapter; metadata names the
    * adapter class, otherwise PacsUtil derives one from the document. No adapter, or an exception,
    * falls back to messageType.
    */
   private String getExternalMessageType(String messageType, Message msg) {
      try {
         logger.debug("Checking for alternative external message name for "
               + messageType);

         XmlObject xmlDocument = msg.getXmlMessage()
               .getXmlDocument();

         String adaptorClass = "";
         if (msg.containsMetaData("SchemaAdaptorClassName")) {
            adaptorClass = (String)(msg.getMetaData("SchemaAdaptorClassName"));
         }
         if (adaptorClass == null || adaptorClass.trim().length()==0) {
            logger.warn("Metadata for 'SchemaAdaptorClassName' not set up on Schema message");
            adaptorClass = PacsUtil.getKnownAdaptorClass(xmlDocument);
         }

         logger.debug("Using adaptor class '" + adaptorClass + "'");
         PacsDocumentAdapter documentAdaptor = (PacsDocumentAdapter)PacsDocumentAdapterFactory.getPacsDocumentAdapter(xmlDocument,
                                                                                                                      adaptorClass);

         if (documentAdaptor == null) {
            return messageType;
         }

         logger.debug("Using document adaptor to find type");

         String extMsgType = documentAdaptor.getMeridianExternalMessageName()
               .getType();
         logger.debug("Returning extMsgType " + extMsgType);

         return extMsgType;
      } catch (Exception e) {
         logger.warn("Unable to find alternative external message name for "
               + messageType);

         return messageType;
      }
   }

   /**
    * Extract only the first three digits as we don't want the date.
    */
   private String getMTDateOriginalMsg(Message message) {
      String field11 = "";

      try {
         // For types ending in 95 or 96 the R field is read first, falling back to the S field;
         // for types ending in 92 the S field is read.
         String messageType = message.getString("MeridianMessageType");

         if (messageType.endsWith("95") || messageType.endsWith("96")) {
            field11 = message.getString("MT_Date_OriginalMsgR");
         }

         if (Text.isBlank(field11)
               && (messageType.endsWith("92") || messageType.endsWith("95")
                     || messageType.endsWith("96"))) {
            field11 = message.getString("MT_Date_OriginalMsgS");
         }

         if (!Text.isBlank(field11)) {
            // Keeps the first three characters, e.g. a value starting "103" gives "103".
            field11 = field11.substring(0, 3);
         }
      } catch (Exception e) {
      }

      return field11;
   }

   /**
    * Pass string value to this method and result will be returned with
    * an Escape character for single quotes
    * 
    * @param inStr the input string.
    * 
    * @return the input string with an Escape character for single quotes (eg testing's returned as testing''s)
    */
   private String escapeQuotes(String inStr) {
      String returnStr = null;
      String quoteChar = "'";

      if (inStr.indexOf(quoteChar) >= 0) {
         returnStr = inStr.replace("'", "''");

         return returnStr;
      } else {
         return inStr;
      }
   }

   /**
    * With logging enabled, writes an info line with user, action, message ID when positive,
    * message text and client IP.
    */
   private void logIpOnMessageAction(AppConfig appConfig,
                                     HttpServletRequest request, User user,
                                     String action, Message message)
                              throws MeridianException, RemoteException {
      if (isLogIpAddressEnabled(appConfig)) {
         Long messageId = new Long((long)message.getDouble("MessageID"));
         String ndf = getSwiftText(user, message);

         if ((ndf == null) || (ndf.trim().length() < 1)) {
            ndf = "";
         }

         logger.info(new StringBuilder().append(user.getUsername())
                 .append(" tried to perform ").append(action)
                 .append(" action on message ")
                 .append((messageId.longValue() > 0L) ? (" with id "
             + messageId) : "")
                 .append((ndf.length() > 0) ? (" and value " + ndf) : "")
                 .append(" while creating the message ")
                 .append(" from machine with ip address ")
                 .append(request.getRemoteAddr()).toString());
      }
   }

   /**
    * Unset or blank means off; otherwise Boolean.parseBoolean, so only "true" in any case turns it
    * on.
    */
   private boolean isLogIpAddressEnabled(AppConfig appConfig) {
      String logUserIp = appConfig.getProperty("performAction.logUserIpAddress");

      if ((logUserIp == null) || (logUserIp.trim().length() < 1)) {
         return false;
      }

      return Boolean.parseBoolean(logUserIp);
   }

   /**
    * Collects, in message order, tagged fields of type 0 with values, recursing into repeat block
    * elements, and hands the list to findRemovable; data errors are printed and that field
    * skipped.
    */
   private void removeUnusedSeq(Message message) {
logger.debug("InputRepairAction.removeUnusedSeq()");
      /*	Pass message as the parameter and it will recursively call all repeating block in the message.
       *  If it found sequence, it stores the value.
       *  Compare with second sequence encountered while traversing the message.
       *  If it is same and any of the :16R: sequence block is blank, the repeating block will be removed.
       *  Only mandatory sequence block has to be removed physically. 	*/
      Field prevField = null;
      boolean isMsgField = false;

      LinkedList fieldList = new LinkedList();
      Iterator msgIter = message.iterator();

      while (msgIter.hasNext()) {
         try {
            Field field = (Field)msgIter.next();

            if (field instanceof RepeatBlock) {
               RepeatBlock msgRb = (RepeatBlock)field;
               Iterator msgRbIter = msgRb.iterator();

               while (msgRbIter.hasNext()) {
                  Message rb = (Message)msgRbIter.next();
                  Iterator rbIter = rb.iterator();

                  while (rbIter.hasNext()) {
                     Field rbField = (Field)rbIter.next();

                     if (rbField instanceof RepeatBlock) {
                        removeUnusedSeq(rb);
                     } else if (!Text.isBlank(rbField.getFieldAttributes().tag)
                           && rbField.getFieldAttributes().tag.equals(":16R:")) {
                        // Records the sequence of the :16R: opener in seqRb before recursing into
                        // the element.
                        seqRb = rbField.getMetaData("Sequence");
                        removeUnusedSeq(rb);
                     } else if (!Text.isBlank(rbField.getString())) {
                        // Inside repeat elements the last non-blank plain field becomes the
                        // candidate added to the list.
                        field = rbField;
                        isMsgField = true;
                     }
                  }
               }
            } else {
               isMsgField = true;
            }

            if (isMsgField) {
               FieldAttributes fa = field.getFieldAttributes();

               // Fields with type 0, a tag and a value are candidates.
               if ((fa.type == 0)
                     && !Text.isBlank(fa.tag) && !Text.isBlank(field.getString())) {
                  logger.debug("InputRepairAction.removeUnusedSeq() : adding field "
                        + field.getFieldAttributes().tag + " to linked list");

                  fieldList.add(field);
               }

               isMsgField = false;
            }
         } catch (DataTypeException e) {
            e.printStackTrace();
         } catch (MessageException e) {
            e.printStackTrace();
         }
      }

      findRemovable(fieldList);
   }

   /**
    * Clears and removes adjacent :16R:/:16S: pairs of the same sequence where either is marked 'X'.
    */
   public void findRemovable(LinkedList ll) {
	   logger.debug("InputRepairAction.findRemovable()");
      boolean found = false;

      Field lPrevField = null;
      Field lCurField;

      //move through the field list looking for any matches on :16R:XXX/:16S:XXX
      for (int i = 0; i < ll.size(); i++) {
         // A pair is removed when a :16R: is directly followed by a :16S: with the same value and
         // either is marked "X" in MandatoryOptional; both fields are nulled and dropped from the
         // list, and the search repeats on the shortened list.
         lCurField = (Field)ll.get(i);

         try {
            if ((lPrevField != null)
                  && lPrevField.getFieldAttributes().tag.equals(":16R:")
                  && lCurField.getFieldAttributes().tag.equals(":16S:")
                  && lCurField.getString().equals(lPrevField.getString())
                  && (lCurField.getMetaData("MandatoryOptional").equals("X") ||
                        lPrevField.getMetaData("MandatoryOptional").equals("X"))) {
               logger.debug("InputRepairAction.findRemovable() : removing "
                     + lCurField.getFieldAttributes().tag + " from message");
               logger.debug("InputRepairAction.findRemovable() : removing "
                     + lPrevField.getFieldAttributes().tag + " from message");

               // The important part!
               lPrevField.setToNull();
               lCurField.setToNull();

               // Our list of fields is now out of step with the message - so remove the corresponding
               // match from the list too...
               ll.remove(i);
               ll.remove(i - 1);

               // Recursive call to find a match with the current block
               findRemovable(ll);
            }
         } catch (DataTypeException e) {
            e.printStackTrace();
         } catch (MetaDataException e) {
            e.printStackTrace();
         }

         // save this position as the new 'last seen' position
         lPrevField = lCurField;
      }
   }

   /**
    * Comma-separated header names the tree and created-message views show.
    */
   private void initialiseVisibleHeaders(HttpServletRequest request) {
      String visibleHeaders = "SenderAddress,HostID,DestinationAddress,Direction,HostReference,Priority,BusinessEntity,B2IDeliveryMonitoring,B3MUR,B3ServiceId,B3AddresseeInfo,B3Validation,Queue,DateToRelease,DenyAutoUpdateDateToRelease,LineOfBusiness,HostRefDescription,B3ServiceTypeId,B3End2EndTxnRef";
      request.setAttribute("visibleHeaders", visibleHeaders);
   }

   /**
    * Null when the message has no date; otherwise eight digits.
    */
   private String getDateToReleaseAsString(Message message) throws MessageException {
      Date dateToRelease = message.getDate(DATE_TO_RELEASE);
      if (dateToRelease == null) {
         return null;
      }
      return DATETORELEASE_FORMAT.format(dateToRelease);
   }

   /**
    * Blank text is ignored; legacy formats are converted to yyyyMMdd first; failures add an error
    * from the "message" bundle and leave the field unchanged.
    */
   private void setDateToReleaseAsString(Message message, String dateString, ErrorList errors, AppConfig appConfig, User user) throws MessageException {
      if (StringUtils.isBlank(dateString))
         return;
      try {
         // if it is legacy format, convert to ISO first
         dateString = DateTimeTools.convertToYYYYMMDD(dateString);
         message.setField(DATE_TO_RELEASE, DATETORELEASE_FORMAT.parse(dateString));
      } catch (Exception e){
         logger.error("Unable to parse the DateToRelease field value "+dateString, e);
         ResourceBundle bundle = AppConfig.getBundle("message", user);
         String warningMsg = bundle.getString("message.invalid.datetorelease");
         errors.addError(DATE_TO_RELEASE, DATE_TO_RELEASE, warningMsg);
      }
   }

   /**
    * Splits on the first four '-': "0123abcd-0000-4000-8000-000000000000" gives "0123abcd",
    * "0000", "4000", "8000" and "000000000000"; the value needs at least four '-' or substring
    * throws.
    */
   private void setHeaderB3End2EndTxnRef(Map headers,String b3End2EndTxnRef){
	   String b3End2EndTxnRef1 = b3End2EndTxnRef.substring(0,StringUtils.ordinalIndexOf(b3End2EndTxnRef,"-", 1));
	   String b3End2EndTxnRef2 = b3End2EndTxnRef.substring(StringUtils.ordinalIndexOf(b3End2EndTxnRef,"-", 1)+1,StringUtils.ordinalIndexOf(b3End2EndTxnRef,"-", 2));
	   String b3End2EndTxnRef3 = b3End2EndTxnRef.substring(StringUtils.ordinalIndexOf(b3End2EndTxnRef,"-", 2)+1,StringUtils.ordinalIndexOf(b3End2EndTxnRef,"-", 3));
	   String b3End2EndTxnRef4 = b3End2EndTxnRef.substring(StringUtils.ordinalIndexOf(b3End2EndTxnRef,"-", 3)+1,StringUtils.ordinalIndexOf(b3End2EndTxnRef,"-", 4));
	   String b3End2EndTxnRef5 = b3End2EndTxnRef.substring(StringUtils.ordinalIndexOf(b3End2EndTxnRef,"-", 4)+1,b3End2EndTxnRef.length());

	   headers.put("B3End2EndTxnRef1", b3End2EndTxnRef1);
	   headers.put("B3End2EndTxnRef2", b3End2EndTxnRef2);
	   headers.put("B3End2EndTxnRef3", b3End2EndTxnRef3);
	   headers.put("B3End2EndTxnRef4", b3End2EndTxnRef4);
	   headers.put("B3End2EndTxnRef5", b3End2EndTxnRef5);
	   headers.put(UNIQUE_END_TO_END_TRANSACTION_REFERENCE, b3End2EndTxnRef);
   }

   /**
    * Validates only: blank is accepted; otherwise letters, digits, space and /-?:().,'+ are
    * allowed and anything else adds an error.
    */
   private void setB3AddresseeInfo(Message message, String addresseeInfo, ErrorList errors, AppConfig appConfig, User user) throws MessageException {
      if (StringUtils.isBlank(addresseeInfo))
         return;

      // Allowed characters: letters, digits, space and /-?:().,'+
      Pattern pattern = Pattern.compile("[- a-zA-Z0-9/?:().,'+]*");
      Matcher matcher = pattern.matcher(addresseeInfo);
      if (!matcher.matches()) {
         logger.error("Addressee Info field contains invalid characters " + addresseeInfo);
         String warningMsg = "Addressee Info field contains invalid characters.";
         errors.addError("B3AddresseeInfo", "B3AddresseeInfo", warningMsg);
      }
   }

   /**
    * Keeps UserActions within 20 characters. While it is too long, a scan from the end finds a
    * letter that also occurs earlier and removes that earlier occurrence, e.g. a 21-character
    * history ending in "R" with an earlier "R" at index 2 loses index 2. If no letter repeats, the
    * second character is removed and the first kept.
    */
   private String updateUserActions (String userActions) {
      while (userActions.length() > 20) {

         // Always try to remove duplicated actions - if there are any
         // in the field

         boolean foundDuplicate = false;

         // Go from the highest index, removing the first earlier occurrence of that action
         for (int i = userActions.length() - 1; (i > 0) && !foundDuplicate;
               i--) {
            String action = userActions.substring(i, i + 1);
            int posAction = userActions.indexOf(action);

            if (posAction < i) {
               foundDuplicate = true;
               logger.debug("Found duplicate of " + action + "(" + i
                     + ") at " + posAction);
               userActions = userActions.substring(0, posAction)
                     + userActions.substring(posAction + 1);
            }

            if (foundDuplicate && (userActions.length() > 20)) {
               // A duplicate has reduced the length of the UserActions field,
               // but it is still too long, so keep looking.
               foundDuplicate = false;
               i--;
            }
         }

         if (foundDuplicate == false) {
            logger.warn(
                  "** UserActions field is limited to 20 characters **");
            logger.warn(
                  "** More than 20 different actions have been performed **");
            logger.warn(
                  "** Removing the second oldest action from the list - which is '"
                  + userActions.substring(1, 2) + "' **");
            userActions = userActions.substring(0, 1)
                  + userActions.substring(2);
         }
      }

      return userActions;
   }

   // Records an audit entry for an action performed on a message.
   private void writeAudit(MessageManagerFacade mmFacade, User user,
         Message sourceMsg, String auditNarrative, AppConfig appConfig) {
      // Serialises the message as StandardXML and writes it with ID, type, queue and narrative;
      // failures are logged, not thrown, so routing continues.
      try {
         // First we extract the required values from the message...
         double messageId = sourceMsg.getDouble("MessageID");
         long msgId = Double.valueOf(messageId).longValue();
         String msgType = sourceMsg.getMessageName();
         String queueName = sourceMsg.getString("Queue");

         // Then we create images and send this data and the narrative to "the database"...
         MessageTransformerProperties mtProps = new MessageTransformerProperties();
         mtProps.setMessageFormatName("StandardXML");

         RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade();
         String msgImg = repFacade.serialise(sourceMsg, mtProps);

         // Write the audit to the database
         mmFacade.writeMessageAudits(user, Long.valueOf(msgId), msgImg, msgType, queueName, auditNarrative);

         logger.debug("writeAudit(): Audit written - '"
               + auditNarrative + "'");
      } catch (Exception e) {
         logger.error(
               "writeAudit(): Failed to write audit for message: '" 
               + auditNarrative + "'",
               e
         );
      }
   }

   /**
    * Returns the queues of the create action that are known to the node registry,
    * or null if there is no create action.
    */
   private List<String> getCreationQueues(AppConfig appConfig, RepositoryInstanceFacade repFacade) throws RemoteException, MeridianException{
      String createActionName = appConfig.getProperty("repository.createAction");
      List queueActions = (List)appConfig.getCachedData("repository.queueActions");
      Map createAction = Codec.getStructuredListItem(queueActions, "name", createActionName);

      // Null without a create action; otherwise queues missing from the node registry are dropped.
      if (createAction == null) {
         return null;
      }

      Set<String> queues = (Set<String>)createAction.get("queueSet");
      List<String> creationQueues = new ArrayList<String>(queues); // Convert to a list as JExl doesn't support sets.

      // Keep only queues known to the node registry
      List<String> validCreationQueues = new ArrayList<String>();
      Iterator queueIterator = creationQueues.iterator();
      NodeRegistry nodeRegistry = NodeRegistry.getInstance();
      List<String> repNodeNames = nodeRegistry.getNodeNames();
      while (queueIterator.hasNext()) {
         String queueName = (String) queueIterator.next();
         if (repNodeNames.contains(queueName)) {
            validCreationQueues.add(queueName);
         }
      }

      return validCreationQueues;
   }

   /**
    * @return  Populated HostIDLIst, or null if the user has no host ID permission.
    */
   private List getHostIDList(User user, AppConfig appConfig, MessageManagerFacade mmFacade) throws RemoteException, ParseException {
      List hostIDList = new ArrayList();

      // Get the security context
      SecurityContext securityContext = appConfig.getSecurityContext();

      // Null list when the user lacks createMessage.hostID.
      List permissions = securityContext.getPermissions(user, "createMessage.hostID");

      if ((permissions == null) || (permissions.size() == 0)) {
         logger.debug("InputRepairAction.getHostIDList : User has no permission createForHostID.message");
         hostIDList = null;
      } else {
         StringBuffer sqlWhere = new StringBuffer();
         List<String> params = new ArrayList<String>();

         logger.debug("InputRepairAction.getHostIDList : User has permission createForHostID.message");
         logger.debug("InputRepairAction.getHostIDList : Iterating on permissions");

         Iterator permissionIterator = permissions.iterator();

         while (permissionIterator.hasNext()) {
            Permission permission = (Permission)permissionIterator.next();

            boolean isUserPermission = Text.isBlank(permission.getRole());

            if (isUserPermission) {
               logger.debug("InputRepairAction.getHostIDList : Inspecting user permission ");
            } else {
               logger.debug("InputRepairAction.getHostIDList : Inspecting role permission of "
                     + permission.getRole());
            }
            ResourceCriteria criteria = permission.getResourceCriteria();
            String expressionSqlString = "";

            if (criteria != null) {
               String criteriaString = criteria.getCriteriaString();
               TopLevelExpression topLevelExpression = ExpressionTools.stringToExpression(criteriaString);
               expressionSqlString = ExpressionTools.expressionToSql(appConfig,
                                                                     "hostID",
                                                                     topLevelExpression,
                                                                     new ArrayList(),
                                                                     new HashMap());

               // Each quoted host ID in a "hostID =" comparison moves to a bind parameter, e.g.
               // "hostID = 'H1' OR hostID = 'H2'" becomes "hostID = ? OR hostID = ?" with params
               // H1 and H2.
               int occur = StringUtils.countMatches(expressionSqlString,
                                                    "hostID =");

               for (int i = 0; i < occur; i++) {
                  int firstOccur = StringUtils.ordinalIndexOf(expressionSqlString,
                                                              "\'", 1);
                  int secondOccur = StringUtils.ordinalIndexOf(expressionSqlString,
                                                               "\'", 2);
                  String hostId = expressionSqlString.substring(firstOccur + 1,
                                                                secondOccur);
                  params.add(hostId);

                  String replace = '\'' + hostId + '\'';
                  expressionSqlString = expressionSqlString.replace(replace,
                                                                    "?");
               }
            }

            logger.debug("InputRepairAction.getHostIDList : expressionSqlString = "
                  + expressionSqlString);

            // Construct the SqlWhere String
            if (sqlWhere.toString().equals("")) {
               // Clauses from several permissions are joined with OR, each in parentheses.
               sqlWhere.append('(' + expressionSqlString + ')' + ' ');
            } else {
               sqlWhere.append((" OR " + '(' + expressionSqlString + ')')
                               + ' ');
            }
         }

         String[] arrParams = (String[])params.toArray(new String[0]);

         logger.debug("InputRepairAction.getHostIDList : Final sqlWhere = "
               + sqlWhere.toString());
         hostIDList = mmFacade.getHostIDsWithCriteria(user, sqlWhere.toString(),
                                                      arrParams);
      }

      return hostIDList;
   }

   /**
    * True when the queue is in the queue set of an action listed under repository.verifyActions; a
    * null queue gives false.
    */
   private boolean isVerificationQueue(String queue, AppConfig appConfig) {
      if (logger.isDebugEnabled()) {
         logger.debug("Checking if " + queue + " is a verify queue");
      }
      boolean isVerifyQueue = false;
      if (queue != null) {
         List<String> verifyActions = (List) appConfig.get("repository.verifyActions");
         if (verifyActions != null) {
            if (logger.isDebugEnabled()) {
               logger.debug(Codec.structuredListToString("Verify Actions", verifyActions));
            }
            Iterator<String> iter = verifyActions.iterator();
            while (iter.hasNext() && !isVerifyQueue) {
               String actionName = iter.next();
               List queueActions = (List) appConfig.getCachedData("repository.queueActions");
               if (queueActions != null) {
                  Map verifyAction = Codec.getStructuredListItem(queueActions, "name", actionName);
                  if (verifyAction != null) {
                     Set queues = (Set) verifyAction.get("queueSet");
                     if (queues != null) {
                        List verificationQueues = new ArrayList(queues);
                        if (logger.isDebugEnabled()) {
                           logger.debug(Codec.structuredListToString("Verification Queues", verificationQueues));
                        }
                        isVerifyQueue = verificationQueues != null && verificationQueues.contains(queue);
                     }
                  }
               }
            }
         }
      }
      return isVerifyQueue;
   }

   /**
    * Logs a debug message prefixed with the class name.
    *
    * @param  s the message
    */
   private void debug(String s) {

      // Prefixes the class name and builds the text only with debug logging on.
      if (logger.isDebugEnabled()) {
         logger.debug(getClass().getName() + ": " + s);
      }
   }
}
