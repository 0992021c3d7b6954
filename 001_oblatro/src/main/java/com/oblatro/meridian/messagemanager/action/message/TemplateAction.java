/*
 * Serves the message-template editor pages. Each request names an action that builds or restores
 * editor state kept in the HTTP session: a header map, a message data tree, a lock message and,
 * for schema message types, a separate restrictions tree. After the chosen branch, the same
 * request checks the locks for mutually exclusive group conflicts and for values in fields marked
 * MUST NOT. When asked to save, it also checks the template name and looks for duplicates in the
 * pending and live tables, then writes the template either to the live store or to a pending table
 * that needs authorisation, raising an alert in that case. It then fills the lookup lists for the
 * requested tab and forwards. The private helpers walk a Message tree recursively through its
 * fields, repeat blocks and nested messages to mark, copy and check the lockType attributes.
 */
package com.oblatro.meridian.messagemanager.action.message;

import com.google.common.collect.Lists;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.action.message.data.MessageDataNode;
import com.oblatro.meridian.messagemanager.action.message.data.MessageDefNode;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.ejb.StaticDataHelper;
import com.oblatro.meridian.messagemanager.ejb.ValidationException;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.UserConfig;
import com.oblatro.meridian.runtime.alerts.AlertInfo;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.alerts.Alerter;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.Permission;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;
import com.oblatro.meridian.userapi.domainobjects.StaticDataAudit;
import com.oblatro.meridian.util.BooleanAdaptatron;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Controller;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Struts action registered as a Spring controller. It has no mutable instance fields: every piece
 * of editor state lives in the session or on the request, so one instance serves every request.
 * The only shared objects are the static constants below.
 */
@Controller
public class TemplateAction extends ActionBase
{
    public static final String _revision = "$Id: TemplateAction.java,v 1.55 2014-08-05 11:41:11 devuser Exp $";

    public static final Logger logger = Logger.getLogger(TemplateAction.class);

    /**
     * Comma-separated field names that the changeMessageType and fromDefaultTab steps append to
     * the configured 'message.field.repositoryNames' value. The result is split into a set. In
     * changeMessageType, fields in that set get no placeholder lock, unless
     * 'message.field.includeLockAttribute' overrides it. In fromDefaultTab, they are skipped when
     * values are copied into the lock message.
     */
    public static final String REPOSITORY_FIELD_NAMES=
            "CustomerID,DealMaturityDate,MultipleMessageStatus,MultipleMessageMatchKey," +
                    "CancellationAction,MT362Superseding,MT362FirstInChain," +
                    "MT362NumberInChain,MT362EventType,SenderCustomerID,DestinationCustomerID";
    /**
     * Pattern of eight digits (year, month, day) with no separators. It formats DateToRelease for
     * the header map in showTemplate and parses it back in setDateToReleaseAsString, so the header
     * value makes the round trip in one fixed form whatever the user's locale is.
     */
    public static final DateFormat DATETORELEASE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    /**
     * Single entry point. It reads the session state, runs exactly one action branch (an unknown
     * or missing action throws IllegalArgumentException), applies the cross-field lock checks,
     * optionally saves, prepares data for the 'restrict' or 'default' tab and returns the forward
     * chosen along the way. The showTemplate branch can return early to "whitePage" when no usable
     * creation queue exists.
     */
    @Override
    public ActionForward execute(ActionMapping mapping,
            ActionForm _form,
            HttpServletRequest request,
            HttpServletResponse response)
            throws Exception
    {
        // The "user" attribute must already be in the session: it is dereferenced for permissions,
        // roles and facade calls throughout, so a missing login fails here rather than being
        // handled.
        HttpSession session = request.getSession();
        User user = (User) session.getAttribute("user");
        // userConfig is read only on the default tab, for the user's date format.
        UserConfig userConfig = (UserConfig) session.getAttribute("userConfig");

        AppConfig appConfig = AppConfig.getAppConfig(user);

        // Each action branch sets this name. A successful save replaces it with "templateComplete"
        // whatever the branch chose.
        String forward = null;

        // Collects validation problems from every stage. Any error here blocks the save, and the
        // list is exposed to the page as "errors" at the end.
        ErrorList errors = new ErrorList();

        // message is the working message whose field values are the template defaults. lockMessage
        // has the same structure but carries a lockType attribute per field, which the
        // Restrictions tab edits.
        Message message = null;
        Message lockMessage = null;

        MessageDefNode messageDef = null;
        MessageDataNode messageData = null;
        // Used only for schema message types. It holds the lock information in its own
        // MessageDefNode and is written back to the session at the end of every request.
        MessageDataNode restrictionsData = null;
        String systemName = null;
        String queue = null;
        String messageType = null;
        String schemaMessageType = null;
        String roleName = null;
        String templateName = null;
        // main Action
        String action = request.getParameter("action");
        logger.debug("********  " + action);

        // request params
        long templateId;
        // The one variable is reused to read three request parameters in turn. Only the named
        // copies matter afterwards.
        String tId;
        tId = request.getParameter("systemName");
        systemName = tId;
        tId = request.getParameter("messageType");
        messageType = tId;
        tId = request.getParameter("schemaMessageType");
        schemaMessageType = tId;
        String templateIdString = request.getParameter("templateId");
        // Selects which tab's data is prepared near the end. Only "restrict" and "default" are
        // accepted; any other value throws IllegalArgumentException.
        String displayType = request.getParameter("displayType");
        if (displayType == null)
        {
            displayType = "default";
        }

        // get getRepositoryInstanceFacade...
        RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade();

        // get messageType, systemName, isSchemaMessageType
        boolean isSchemaMessageType = isSchemaMessage(appConfig, repFacade, messageType, queue, message);

        // the page is read-only when the user may view but not maintain templates
        if (appConfig.isStaticDataAuthorizationEnabled())
        {
            // The page is read-only only when the user holds the read-only permission and lacks
            // the maintain permission. A user with both gets full editing.
            boolean readOnlyGranted = appConfig.hasPermission(user, "readonly.messageTemplate");
            boolean editGranted = appConfig.hasPermission(user, "maintain.messageTemplate");

            request.setAttribute("readOnlyPermission", readOnlyGranted && !editGranted); //to set the role in ui
        }
        else
        {
            //when static data authorization is not enabled, user should have edit access by default
            request.setAttribute("readOnlyPermission", Boolean.FALSE);
        }

        // get templateId
        if (!Text.isBlank(templateIdString))
        {
            // A non-numeric value throws NumberFormatException out of execute.
            templateId = Long.parseLong(templateIdString);
        }
        else
        {
            templateId = -1;
        }

        // session values
        Map<String, String> headers = (Map<String, String>) session.getAttribute("templateEditor.headers");
        // messageDef is taken from the session data tree, so it stays null when no template is
        // being edited. getStructure relies on that to detect lost session state.
        messageData = (MessageDataNode) session.getAttribute("templateEditor.messageData");
        if (messageData != null)
        {
            messageDef = messageData.getMessageDefNode();
        }
        restrictionsData = (MessageDataNode) session.getAttribute("restrictionsData");
        // Whatever lock message the last request left in the session. Branches that build a new
        // one put it back under the same key.
        lockMessage = (Message) session.getAttribute("templateEditor.lockMessage");

        if (logger.isDebugEnabled())
        {
            logger.debug(">> start headers='" + headers + "'");
            logger.debug(">> lockMessage='" + lockMessage + "'");
        }

        MessageManagerFacade mmFacade = null;
        /*
        *   To check if the staticdataauthorization
        *   is enabled or not from the application config value
        */

        boolean isAuthorised = false;
        // Set later when the open template already has a change waiting for authorisation.
        boolean displayWarning = false;
        if (appConfig.isStaticDataAuthorizationEnabled())
        {
            String cacheStaticData = "cacheStaticDataTables";
            Map staticDataTables = (Map) appConfig.getCachedData(cacheStaticData);
            if ((staticDataTables != null) && (staticDataTables.containsKey("template")))
            {
                isAuthorised = true;
            }
        }

        if (action == null)
        {
            action = "";
        }

        // Placeholder page shown before any template has been picked.
        if (action.equals("blankPage"))
        {
            request.setAttribute("messageKey", "templateEditor.selectTemplateOrNew");
            forward = "whitePage";
        }

        else if (action.equals("templateNavPane"))
        {
            // show all templates down nav panel
            mmFacade = appConfig.getMessageManagerFacade();
            List templates = mmFacade.getTemplates(user);

            //check if the user has permission to change the role by checking
            //if the user has role to edit any repair templates.

            SecurityContext securityContext = appConfig.getSecurityContext();
            boolean isAdmin = securityContext.getRolesForUser(user.getUsername()).contains("Administrator");
            if (!isAdmin)
            {
                // An explicit Iterator is used so that i.remove() can drop templates while the
                // list is being walked, which a for-each loop would not allow.
                Iterator i = templates.iterator();
                while (i.hasNext())
                {
                    Map template = (Map) i.next();
                    String templateRole = (String) template.get("roleName");
                    boolean canUseTemplates = false;
                    if (!isAdmin)
                    {
                        // For example, a template whose roleName is not among the user's roles is
                        // removed without its permissions being inspected.
                        if (!appConfig.getSecurityContext().getRolesForUser(user.getUsername()).contains(templateRole))
                        {
                            i.remove();
                        }
                        else
                        {

                            //this permission has restriction to cater for template permission
                            List permissions = securityContext.getRolePermissions(templateRole);
                            Iterator j = permissions.iterator();
                            while (j.hasNext())
                            {
                                Permission p = (Permission) j.next();
                                //the template has two type of permission
                                //permission when user want to modify a message
                                //using the template and another one is used
                                //in "Restrict" and "Default" tab
                                if (((p.getActivity().equals("useTemplateToModify")) && (p.getResource().equals("message"))) ||
                                        ((p.getActivity().equals("createFrom")) && (p.getResource().equals("messageTemplate"))))
                                {
                                    canUseTemplates = true;
                                    setTemplateDisplayInfo(repFacade, template, appConfig);
                                }
                            }
                            // A role that the user holds but that grants neither template
                            // permission still hides the template.
                            if (!canUseTemplates)
                            {
                                i.remove();
                            }
                        }
                    }


                }
            }

            request.setAttribute("messageId", "");
            request.setAttribute("templates", templates);
            forward = "successNav";
        }

        else if (action.equals("newTemplate"))
        {
            // Starts a blank template. The data tree and lock message are removed from the session
            // so that later steps cannot pick up state from a previously opened template, and an
            // empty header map is stored in their place.
            headers = new HashMap<String, String>();
            session.setAttribute("messageId", "");
            session.setAttribute("templateEditor.headers", headers);
            session.removeAttribute("templateEditor.messageData");
            session.removeAttribute("templateEditor.lockMessage");
            forward = "templateDetail";
        }

        else if (action.equals("changeMessageType"))
        {
            // Role and template name are carried over from the form so the page keeps what the
            // user has typed while the message type changes.
            roleName = request.getParameter("roleName");
            templateName = request.getParameter("templateName");
            // User has just changed the message type

            // Repository fields are left unlocked in the lock message unless they are
            // listed in 'message.field.includeLockAttribute'.

            String additionalFieldsString = appConfig.getProperty("message.field.repositoryNames") +
                    "," +
                    REPOSITORY_FIELD_NAMES;


            // Split on bare commas with no trimming, so entries must match field names exactly,
            // with no spaces around them.
            Set repositoryHeaders = new HashSet(Arrays.asList(additionalFieldsString.split(",")));

            // These are same fields that by default are ignored in addLockAttributes()
            final String DO_NOT_IGNORE_OVERRIDE= appConfig.getProperty("message.field.includeLockAttribute");
            // Names listed in 'message.field.includeLockAttribute' are still locked even when they
            // also appear in repositoryHeaders.
            Set doNotIgnoreOverride = new HashSet(Arrays.asList(DO_NOT_IGNORE_OVERRIDE.split(",")));
            // get selected message type. get message def/data/repLock objects, put them in session
            message = getUnpopulatedTemplateMessage(messageType, systemName, repFacade);
            messageDef = MessageDefNode.newMessage(messageType, appConfig, message, 0, user);
            messageData = MessageDataNode.newMessage(messageDef);
            // Evaluated again now that the new message type and message are known.
            isSchemaMessageType = isSchemaMessage(appConfig, repFacade, messageType, queue, message);
            if (isSchemaMessageType)
            {
                // Only schema types get a restrictions tree. For other types the lock message
                // alone carries the locks.
                restrictionsData = MessageDataNode.newMessageTemplate(messageDef);
            }

            // Fetched by a second call and passed on its own to addLockAttributes, so the
            // placeholder values and lockType "1" marks are written only to this lock object.
            lockMessage = getUnpopulatedTemplateMessage(messageType,
                        systemName,
                        repFacade);

            addLockAttributes(lockMessage, repositoryHeaders, doNotIgnoreOverride, isSchemaMessageType);


            // Header values from a previous type do not apply to the new type, so they are
            // discarded.
            headers = new HashMap<String, String>();

            session.setAttribute("templateEditor.headers", headers);
            session.setAttribute("templateEditor.messageData", messageData);
            session.setAttribute("templateEditor.lockMessage", lockMessage);
            forward = "templateDetail";
        }
        else if (action.equals("changeSystemName"))
        {
            roleName = request.getParameter("roleName");
            templateName = request.getParameter("templateName");
            // Changing the system name should reset the messageType
            messageType = null;
            forward = "templateDetail";
        }

        else if (action.equals("getStructure"))
        {
            // if user is still looking at template then messageData will be in session.
            // if they have logged out and back in, must refresh messageData
            if (messageDef == null)
            {
                // The session expired or was replaced, so the structure cannot be rebuilt from the
                // request alone.
                throw new IllegalStateException("MessageData no longer in session");
            }
            // The definition tree's XML is prefixed with an XML declaration and sent as text/xml
            // through the "successXml" forward.
            request.setAttribute("xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + messageDef.toXml());
            response.setContentType("text/xml");
            forward = "successXml";
        }

        else if (action.equals("getMessageJs") || action.equals("createMessageJs"))
        {
            // if user is still looking at template then messageData will be in session.
            // if they have logged out and back in, must refresh messageData
            if (messageData == null)
            {
                throw new IllegalStateException("MessageData no longer in session");
            }

            String messageText = messageData.toJavascript(user, true, "");

            if (request.getParameter("pre") != null)
            {
                // With a "pre" parameter present, the output is wrapped so a browser shows it as
                // preformatted text.
                messageText = "<pre>" + messageText + "</pre>";
            }

            request.setAttribute("messageText", messageText);
            forward = "simple";
        }

        else if (action.equals("showTemplate"))
        {
            mmFacade = appConfig.getMessageManagerFacade();
            Set<String> additionalLockFields = null;
            String additionalFieldsString = appConfig.getProperty("message.field.repositoryNames") +
                    "," +
                    "CustomerID,DealMaturityDate";
            additionalLockFields = new HashSet<String>(Arrays.asList(additionalFieldsString.split(",")));

            // Loads a stored template. Its "defaultMessage" and "lockData" columns hold the
            // serialised default and lock messages, and "schemaLockData" holds the schema lock map
            // in string form. These are the keys the save step writes.
            Map template = mmFacade.getTemplate(user, templateId);
            messageType = (String) template.get("meridianMessageType");
            String defaultMessageString = (String) template.get("defaultMessage");
            String lockDataString = (String) template.get("lockData");
            systemName = (String) template.get("systemName");

            // check if this message is a SCHEMA message type
            isSchemaMessageType = isSchemaMessage(appConfig, repFacade, messageType, queue, message);

            // get message and check for existence
            message = getUnpopulatedTemplateMessage(messageType, systemName, repFacade);
            if (message == null)
            {
                String errorMsgType = messageType;
                // Only the error text is adjusted. For example, messageType "MT103" (five
                // characters, starting "MT") is reported as "SWIFT_MT103"; other names are
                // reported unchanged.
                if ((messageType != null) && (messageType.startsWith("MT")) && (messageType.length() == 5))
                {
                    errorMsgType = "SWIFT_" + messageType;
                }

                throw new IllegalStateException("Could not retrieve message '" + errorMsgType + "' from repository");
            }

            // get messageDefNode and populate with default message data
            messageDef = MessageDefNode.newMessage(messageType, appConfig, message, 0, user);

            // stage 1. get the message itself from the repository with at least one selected queue in it
            MessageTransformerProperties props = new MessageTransformerProperties();
            props.setMessageFormatName("StandardXML");

            // We need to designate a single queue for the message. We have an array of valid queues for
            // message creation from the 'assign create action'. If we pick one that does not exist, or is not
            // at the correct system, deserialisation cannot use it.
            // For each of the elements in this message, look for the one that exists.
            Map queueAction = Codec.getStructuredListItem((List) appConfig.getCachedData("repository.queueActions"),
                    "name",
                    "Create");

            if (queueAction == null)
            {
                request.setAttribute("messageKey", "inputRepair.assignCreateAction");
                return mapping.findForward("whitePage");
            }

            Set creationQueueSet = (Set) queueAction.get("queueSet");


            NodeRegistry nodeRegistry = NodeRegistry.getInstance();
            Iterator<String> queueIter = creationQueueSet.iterator();

            String creationQueue = null;

            // get queue names for node...
            List<String> repNodeNames = nodeRegistry.getNodeNames();
            // Takes the first queue, in the set's iteration order, that is a registered node and
            // sits at the template's system. For example, with queues {A, B}, where A is not a
            // registered node and B belongs to another system, no queue is chosen.
            while (queueIter.hasNext() && creationQueue == null)
            {
                String nextQueue = queueIter.next();
                if (repNodeNames.contains(nextQueue))
                {
                    if (systemName.equals(repFacade.getNodeSystemName(nodeRegistry.getNamespaceBean(nextQueue), nextQueue)))
                    {
                        creationQueue = nextQueue;
                    }
                }
            }

            // With no create queues, or none at the right system, the stored XML cannot be
            // deserialised, so the user is sent to the assign-create-action page instead.
            if ((creationQueueSet.size() == 0) || (creationQueue == null))
            {
                request.setAttribute("messageKey", "inputRepair.assignCreateAction");
                return mapping.findForward("whitePage");
            }

            // Node name and namespace both come from the chosen queue. Deserialisation resolves
            // the message through them.
            props.setNodeName(creationQueue);

            if (logger.isDebugEnabled())
            {
                logger.debug(defaultMessageString);
                logger.debug("-----------");
            }

            // Get message from serialised form
            props.setNamespace(nodeRegistry.getNamespaceBean(creationQueue));
            // The default message and the lock message are rebuilt with the same properties, so
            // both get the same queue and namespace.
            message = repFacade.deserialise(defaultMessageString, props);
            lockMessage = repFacade.deserialise(lockDataString, props);

            // stage 3. populate the messageData with the message
            messageData = MessageDataNode.newMessage(messageDef, message, user, true);

            if (isSchemaMessageType)
            {
                // For schema types, the restrictions tree is built from the default message. Its
                // lock types are then restored from the string the save step produced from the
                // lock info map.
                restrictionsData =
                        MessageDataNode.newMessageTemplate(messageDef, message, user);

                //update the lock type
                String schemaLockData = (String) template.get("schemaLockData");
                messageDef.updateLockType(schemaLockData, 0);
            }


            // stage 6. get headers from Message for first screen and put in session
            // get fields from Message (in case template has changed since template was last saved after which
            // message repository fields might have been added or removed
            headers = new HashMap<String, String>();

            headers.put("SenderAddress", message.getString("SenderAddress"));
            headers.put("SenderAddress-lock", message.getField("SenderAddress").getAttribute("lockType"));
            headers.put("DestinationAddress", message.getString("DestinationAddress"));
            headers.put("DestinationAddress-lock", message.getField("DestinationAddress").getAttribute("lockType"));
            headers.put("HostReference", message.getString("HostReference"));
            headers.put("HostReference-lock", message.getField("HostReference").getAttribute("lockType"));
            headers.put("BusinessEntity", message.getString("BusinessEntity"));
            headers.put("BusinessEntity-lock", message.getField("BusinessEntity").getAttribute("lockType"));
            if (!isSchemaMessageType)
            {
                headers.put("Priority", message.getString("Priority"));
                headers.put("Priority-lock", message.getField("Priority").getAttribute("lockType"));
                // The stored number combines urgent priority (1) and delivery warning (2), as
                // fromDefaultTab encodes it. Values above 4 are rejected, and 2, 3 and 4 show as
                // "Y". For example, 3 gives "Y" and 1 gives "N". A non-numeric value throws
                // NumberFormatException.
                long deliveryMonitoring = Long.parseLong(message.getString("B2IDeliveryMonitoring"));
                if (deliveryMonitoring > 4)
                {
                    throw new IllegalStateException("Unknown value '" + deliveryMonitoring + "' in B2IDeliveryMonitoring field in lock XML");
                }
                headers.put("DeliveryMonitoring", (deliveryMonitoring >= 2 ? "Y" : "N"));
                headers.put("B3BankingPriority", message.getString("B3BankingPriority"));
                headers.put("B3ServiceId", message.getString("B3ServiceId"));
                headers.put("B3ServiceId-lock", message.getField("B3ServiceId").getAttribute("lockType"));
                headers.put("B3MUR", message.getString("B3MUR"));
                headers.put("B3MUR-lock", message.getField("B3MUR").getAttribute("lockType"));
                headers.put("B3Validation", message.getString("B3Validation"));
                headers.put("B3Validation-lock", message.getField("B3Validation").getAttribute("lockType"));
                headers.put("B3AddresseeInfo", message.getString("B3AddresseeInfo"));
                headers.put("B3AddresseeInfo-lock", message.getField("B3AddresseeInfo").getAttribute("lockType"));
                headers.put("B3ServiceTypeId", message.getString("B3ServiceTypeId"));
                headers.put("B3ServiceTypeId-lock", message.getField("B3ServiceTypeId").getAttribute("lockType"));

                //Put the corresponding 5 split value of b3end2endtxnRef into template (headers)
                String b3End2EndTxnRef = message.getString("B3End2EndTxnRef");
                if (!Text.isBlank(b3End2EndTxnRef))
                {
                    String b3End2EndTxnRef1 = b3End2EndTxnRef.substring(0, StringUtils.ordinalIndexOf(b3End2EndTxnRef, "-", 1));
                    String b3End2EndTxnRef2 = b3End2EndTxnRef.substring(StringUtils.ordinalIndexOf(b3End2EndTxnRef, "-", 1) + 1, StringUtils.ordinalIndexOf(b3End2EndTxnRef, "-", 2));
                    String b3End2EndTxnRef3 = b3End2EndTxnRef.substring(StringUtils.ordinalIndexOf(b3End2EndTxnRef, "-", 2) + 1, StringUtils.ordinalIndexOf(b3End2EndTxnRef, "-", 3));
                    String b3End2EndTxnRef4 = b3End2EndTxnRef.substring(StringUtils.ordinalIndexOf(b3End2EndTxnRef, "-", 3) + 1, StringUtils.ordinalIndexOf(b3End2EndTxnRef, "-", 4));
                    String b3End2EndTxnRef5 = b3End2EndTxnRef.substring(StringUtils.ordinalIndexOf(b3End2EndTxnRef, "-", 4) + 1, b3End2EndTxnRef.length());
                    headers.put("B3End2EndTxnRef1", b3End2EndTxnRef1);
                    headers.put("B3End2EndTxnRef2", b3End2EndTxnRef2);
                    headers.put("B3End2EndTxnRef3", b3End2EndTxnRef3);
                    headers.put("B3End2EndTxnRef4", b3End2EndTxnRef4);
                    headers.put("B3End2EndTxnRef5", b3End2EndTxnRef5);
                    headers.put("B3End2EndTxnRef", b3End2EndTxnRef);
                }

                // Set again outside the blank check so the key exists even when the reference is
                // blank. In that case no parts are added.
                headers.put("B3End2EndTxnRef", b3End2EndTxnRef);
                headers.put("B3End2EndTxnRef-lock", message.getField("B3End2EndTxnRef").getAttribute("lockType"));

            }
            // Formatted as an eight-digit date, or null when the message has no DateToRelease.
            headers.put("DateToRelease", getDateToReleaseAsString(message));
            headers.put("DateToRelease-lock", message.getField("DateToRelease").getAttribute("lockType"));
            headers.put("DenyAutoUpdateDateToRelease", message.getString("DenyAutoUpdateDateToRelease"));
            headers.put("DenyAutoUpdateDateToRelease-lock", message.getField("DenyAutoUpdateDateToRelease").getAttribute("lockType"));
            headers.put("LineOfBusiness", message.getString("LineOfBusiness"));
            headers.put("LineOfBusiness-lock", message.getField("LineOfBusiness").getAttribute("lockType"));
            headers.put("HostRefDescription", message.getString("HostRefDescription"));
            headers.put("HostRefDescription-lock", message.getField("HostRefDescription").getAttribute("lockType"));
            headers.put("HostID", message.getString("HostID"));
            headers.put("HostID-lock", message.getField("HostID").getAttribute("lockType"));


            // forward to the template detail
            templateName = (String) template.get("templateName");
            roleName = (String) template.get("roleName");
            session.setAttribute("messageId", "");
            session.setAttribute("templateEditor.headers", headers);
            session.setAttribute("templateEditor.messageData", messageData);
            session.setAttribute("templateEditor.lockMessage", lockMessage);
            forward = "templateDetail";
        }

        else if (action.equals("fromDefaultTab"))
        {
            // Until both a system and a message type are chosen there is nothing to rebuild, so
            // the detail page is shown again with the submitted name and role.
            if (Text.isBlank(systemName) || Text.isBlank(messageType))
            {
                // nothing selected yet; redisplay the template detail
                roleName = request.getParameter("roleName");
                templateName = request.getParameter("templateName");
                forward = "templateDetail";
            }

            else
            {
                // We can't throw a NullPointerException if there is no messageData!! We might not have
                // a pointer to the messageData instance (user logged out?) Throw an IllegalStateException instead
                if (messageData == null)
                {
                    throw new IllegalStateException("messageData no longer in session");
                }

                mmFacade = appConfig.getMessageManagerFacade();

                // firstly clone request and fix array parms down to single values
                // rawForm has been fixed to have only a single value for any given parameter
                LinkedHashMap rawForm = new LinkedHashMap(request.getParameterMap());
                for (Iterator i = rawForm.entrySet().iterator(); i.hasNext();)
                {
                    Map.Entry entry = (Map.Entry) i.next();
                    String key = (String) entry.getKey();
                    String[] values = (String[]) entry.getValue();
                    if (values.length > 1)
                    {
                        throw new IllegalArgumentException("Duplicate field '" + key + "' found in submitted FORM");
                    }

                    rawForm.put(key, values[0]);
                }
                // The flattened form is put on the request in readable form next to the structured
                // fullForm below.
                request.setAttribute("rawForm", Codec.structuredMapToString("rawForm", rawForm));

                // convert rawForm, in which dotted parameterNames describe structure, into real structure
                LinkedHashMap fullForm = new LinkedHashMap();
                // Codec builds a nested map from the dotted parameter names. The part under the
                // message type's name holds the message fields, and an empty map stands in when
                // the form sent none.
                Codec.setFromRequest(fullForm, request);
                if (logger.isDebugEnabled())
                {
                    logger.debug(Codec.structuredMapToString("fullForm", fullForm));
                }
                LinkedHashMap messageForm = (LinkedHashMap) fullForm.get(messageType);
                if (messageForm == null)
                {
                    messageForm = new LinkedHashMap();
                }

                // Start With FULL Form
                request.setAttribute("fullForm", Codec.structuredMapToString("fullForm", fullForm));

                // Stage 1. get an empty message of the selected type from the repository
                message = getUnpopulatedTemplateMessage(messageType, systemName, repFacade);

                // stage 2. set up messageDefNode and populate node structure from message
                messageDef = MessageDefNode.newMessage(messageType, appConfig, message, 0, user);

                // stage 3. transfer the message fields to the messagedef
                ErrorList screenErrors = messageData.populateMessageFromRequest(messageDef, message, messageForm, repFacade);
                // Field-level problems do not stop processing. They are merged into errors, which
                // blocks the save and is shown on the page.
                if (screenErrors != null && !screenErrors.isEmpty())
                {
                    errors.addErrors(screenErrors);
                }


                // stage 5. here we also copy lockTypes into the lockMessage so that we can use the same
                // xml document from both Default and Restrictions tabs. This is done since the two messages must
                // anyway be held in session in case of a return from the Restrictions tab to the Default tab (as
                // the user may have entered data there).
                String additionalFieldsString = appConfig.getProperty("message.field.repositoryNames") +
                        "," +
                        REPOSITORY_FIELD_NAMES;


                Set repositoryHeaders = new HashSet(Arrays.asList(additionalFieldsString.split(",")));
                // Clears the lock message's plain top-level fields (except those in
                // repositoryHeaders), then marks which fields of the new message hold values. A
                // missing lockMessage in the session makes transferMessageToLock throw
                // NullPointerException.
                transferMessageToLock(message, lockMessage, repositoryHeaders, true);

                // stage 6. get headers from the request and set them on the Message
                headers = new HashMap<String, String>();

                // Header names copied straight from request parameters. Priority and the
                // delivery-monitoring flag are not in the list because they are derived below.
                String[] stringParms = {"SenderAddress", "DestinationAddress", "HostReference", "BusinessEntity", "B3ServiceId",
                        "B3BankingPriority", "B3MUR", "B3Validation", "B3AddresseeInfo", "DateToRelease", "DenyAutoUpdateDateToRelease",
                        "LineOfBusiness", "HostRefDescription", "HostID", "B3ServiceTypeId", "B3End2EndTxnRef1", "B3End2EndTxnRef2", "B3End2EndTxnRef3", "B3End2EndTxnRef4", "B3End2EndTxnRef5"
                };

                Codec.setFromRequest(headers, request, stringParms);

                // Each call writes the header value into the message and records the "-lock"
                // parameter both on the field and in headers.
                setHeaderLockTypeAndValue(message, "SenderAddress", request, headers);
                setHeaderLockTypeAndValue(message, "DestinationAddress", request, headers);
                setHeaderLockTypeAndValue(message, "HostReference", request, headers);
                setHeaderLockTypeAndValue(message, "BusinessEntity", request, headers);

                if (!isSchemaMessageType)
                {
                    // Two flags are combined into one number. For example, Priority "U" with
                    // DeliveryMonitoring "Y" gives 1 + 2 = "3", and Priority "N" with "Y" gives
                    // "2". Any priority other than exactly "U" counts as not urgent.
                    boolean priority = "U".equals(request.getParameter("Priority"));
                    boolean deliveryWarning = "Y".equals(request.getParameter("DeliveryMonitoring"));
                    String deliveryMonitoring = String.valueOf((priority ? 1 : 0) + (deliveryWarning ? 2 : 0));

                    headers.put("Priority", (priority ? "U" : "N"));
                    headers.put("B2IDeliveryMonitoring", deliveryMonitoring);

                    setHeaderLockTypeAndValue(message, "Priority", request, headers);
                    setHeaderLockTypeAndValue(message, "B2IDeliveryMonitoring", request, headers);
                    setHeaderLockTypeAndValue(message, "B3ServiceId", request, headers);
                    setHeaderLockTypeAndValue(message, "B3BankingPriority", request, headers);
                    setHeaderLockTypeAndValue(message, "B3MUR", request, headers);
                    setHeaderLockTypeAndValue(message, "B3Validation", request, headers);
                    setHeaderLockTypeAndValue(message, "B3AddresseeInfo", request, headers);
                    setHeaderLockTypeAndValue(message, "B3ServiceTypeId", request, headers);
                    setHeaderLockTypeAndValue(message, "B3End2EndTxnRef", request, headers);
                }
                setHeaderLockTypeAndValue(message, "DateToRelease", request, headers);
                setHeaderLockTypeAndValue(message, "DenyAutoUpdateDateToRelease", request, headers);
                setHeaderLockTypeAndValue(message, "LineOfBusiness", request, headers);
                setHeaderLockTypeAndValue(message, "HostRefDescription", request, headers);
                setHeaderLockTypeAndValue(message, "HostID", request, headers);

                // forward to the template detail
                roleName = request.getParameter("roleName");
                templateName = request.getParameter("templateName");
                session.setAttribute("messageId", "");
                forward = "templateDetail";

                // At this stage, the fields from the fields forms have been copied into the MessageDefnode tree
                // stage 3. populate the messageData with the message (prev values incl. null) from the fields form
                messageData = MessageDataNode.newMessage(messageDef, message, user, true);
                session.setAttribute("templateEditor.headers", headers);
                session.setAttribute("templateEditor.messageData", messageData);
                // The save step reads the message back from this attribute, so it holds the
                // message from the most recent Default-tab submission.
                session.setAttribute("templateEditor.message", message);

                if (isSchemaMessageType)
                {
                    // Lock choices already made on the Restrictions tab are captured before the
                    // restrictions tree is rebuilt from the new message, then put back onto it.
                    // Without this, every Default-tab post would reset them.
                    HashMap<String, String> existingLockInfo =
                            restrictionsData.getMessageDefNode().getLockInfo();
                    restrictionsData =
                            MessageDataNode.newMessageTemplate(messageDef, message, user);
                    restrictionsData.getMessageDefNode().updateLockType(existingLockInfo, 0);
                }

                if (logger.isDebugEnabled())
                {
                    logger.debug("Set session messageData to '" + messageData.toJavascript(user, true, "") + "'");
                }
            }
        }

        else if (action.equals("fromRestrictTab"))
        {
            // the method of collecting parameters in a structured map
            // does not work since the parameter names are fully qualified
            // (eg values for NEWS.SequenceA come through with the name
            // NEWS.SequenceA and our mechanisms to unravel that fully
            // qualified name won't work since it will look for 'SequenceB'
            // say in the 'NEWS' child of 'Message')

            // We can't throw a NullPointerException if there is no messageData!! We might not have
            // a pointer to the messageData instance (user logged out?) Throw an IllegalStateException instead
            if (messageData == null)
            {
                throw new IllegalStateException("messageData no longer in session");
            }

            roleName = request.getParameter("roleName");
            templateName = request.getParameter("templateName");
            // The type is taken from the session data tree rather than the request, because lock
            // parameter names are prefixed with it.
            messageType = messageData.getMessageDefNode().getName();
            isSchemaMessageType = isSchemaMessage(appConfig, repFacade, messageType, queue, message);

            // If no system name was submitted, take it from the lock message in session.
            if (lockMessage != null && (systemName == null || systemName.trim().length() == 0))
            {
                systemName = lockMessage.getSystemName();
            }
            HashMap<String, String> lockInfo = new HashMap<String, String>();
            for (Enumeration e = request.getParameterNames(); e.hasMoreElements();)
            {
                String paramName = (String) e.nextElement();

                // Only parameters named "<messageType>.<path>" are lock selections. The parameter
                // value is the chosen lock type.
                if (paramName.startsWith(messageType + "."))
                {
                    String lockType = request.getParameter(paramName);

                    // We have a selected message type, and an associated lockMessage for this message type in session.
                    // Since 'param' is always absolute from the message root, for consistency we need to build up the
                    // absolute path from a reference to the lockMessage in session, via intervening repeatBlocks
                    if (!isSchemaMessageType)
                    {
                        // The path is resolved against the lock message through element 0 of each
                        // repeat block, where lock settings are held. For example, with type
                        // "MT103", "MT103.SeqA.F1" sets lockType on field F1 in element 0 of
                        // repeat block SeqA.
                        String[] components = paramName.substring(messageType.length() + 1).split("\\.");
                        Message m = lockMessage;
                        for (int i = 0; i < components.length - 1; i++)
                        {
                            m = m.getRepeatBlock(components[i]).getElement(0);
                        }
                        Field field = m.getField(components[components.length - 1]);
                        field.setAttribute("lockType", lockType);
                    }
                    else
                    {
                        // The path is converted to a key. For example,
                        // "TYPE.A.NO_NAME_CHOICE_ELEM.B" becomes "A/NO_NAME_CHOICE_ELEM/B", then
                        // "A/B", then "$this/A/B".
                        String paramKey = Text.replaceString(paramName.substring(messageType.length() + 1), ".", "/");
                        paramKey = "$this/" + Text.replaceString(paramKey, "NO_NAME_CHOICE_ELEM/", "");
                        lockInfo.put(paramKey, lockType);
                    }
                }
            }
            if (isSchemaMessageType)
            {
                // messageDef is pointed at the restrictions tree here, so the MUST NOT check after
                // the branches runs against the updated schema locks.
                messageDef = restrictionsData.getMessageDefNode();
                messageDef.updateLockType(lockInfo, 0);
            }

            session.setAttribute("messageId", "");
            forward = "templateDetail";
        }

        else if (action.equals("delete"))
        {
            mmFacade = appConfig.getMessageManagerFacade();
            Map template = mmFacade.getTemplate(user, templateId);
            messageType = (String) template.get("meridianMessageType");
            templateName  = (String)template.get("templateName");
            // The template name is the audit key; no composite key is used.
            template.put("STATIC_DATA_AUDIT_DATA_KEY", templateName);
            template.put("STATIC_DATA_AUDIT_DATA_COMPOSITE_KEY", null);
            // Under authorisation, the deletion is queued with code "D" and an alert is raised;
            // otherwise it is applied directly to the live store.
            if (isAuthorised)
            {

                mmFacade.insertTemplateToPendingTable (user, "D", template);

                EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
                sendAlerts("template",appConfig,request,ejbConfig, user);
                request.setAttribute("messageKey", "templateEditor.authorisable");
            }
            else
            {

                mmFacade.deleteTemplate(user, templateId, template, StaticDataAudit.StaticDataMode.MODE_LIVE);
                request.setAttribute("messageKey", "templateEditor.deleted");
            }
            forward = "templateComplete";
        }
        else
        {
            throw new IllegalArgumentException("Unknown action '" + action + "'");
        }


        // Checks run on whichever lock message the branch left, from the session or newly built,
        // so conflicts show on every tab.
        if (lockMessage != null)
        {
            Map lockedMultiChoiceGroupIds = new HashMap();
            Map mayMultiChoiceGroupIds = new HashMap();

            // Groups field names by MultiChoiceGroupId into two maps: one for fields locked with
            // lockType 2 or 3, and one for fields with lockType 1.
            checkDuplicateMultiChoiceGroupIds(lockedMultiChoiceGroupIds,
                    mayMultiChoiceGroupIds,
                    lockMessage);

            for (Iterator i = lockedMultiChoiceGroupIds.entrySet().iterator(); i.hasNext();)
            {
                Map.Entry entry = (Map.Entry) i.next();

                String key = (String) entry.getKey();
                List list = (List) entry.getValue();

                // can't lock if two or more fields
                if (list.size() > 1)
                {
                    errors.addError("",
                            "",
                            "Only one of the following fields can be locked as they are mutually exclusive: '" +
                            Text.join(list, "', '") + "'. " +
                            "Go to the 'Restrictions' tab to fix");
                }

                // a field of the group may not be entered if another one is locked
                List list2 = (List) mayMultiChoiceGroupIds.get(key);
                // Only groups that have a locked field are examined. The error names the first
                // locked field and the first lockType-1 field of that group.
                if ((list2 != null) && (list2.size() > 0))
                {
                    errors.addError("",
                            "",
                            "The field '" + list2.get(0) + "' cannot be entered, since the field '" + list.get(0) + "' " +
                            "must be entered, and is mutually exclusive to it. " +
                            "Go to the 'Restrictions' tab to fix.");
                }
            }

            if (logger.isDebugEnabled())
            {
                logger.debug(Codec.structuredMapToString("lockedMultiChoiceGroupIds", lockedMultiChoiceGroupIds));
            }
        }

        // message is null for branches that never load one (such as getStructure or newTemplate),
        // and then the MUST NOT check is skipped.
        if ((lockMessage != null) && (message != null))
        {
            validateMustNotErrors(errors, message, lockMessage);
        }
        if (isSchemaMessageType)
        {
            messageDef.validateMustNotErrors(errors);
        }

        // validate templateName
        if (request.getParameter("saveTemplate") != null)
        {

            // For example, a 41-character name fails against the 40-character limit. A name made
            // only of spaces counts as missing.
            if (templateName == null || templateName.trim().equals(""))
            {
                errors.addError("templateName", "Invalid Field", "Template Name is Mandatory.");
            }
            else if (templateName.length() > TEMPLATE_NAME_LENGTH)
            {
                errors.addError("templateName", "Invalid Field", "Template Name must not exceed " + TEMPLATE_NAME_LENGTH + " characters.");
            }
        }

        //set the flag by default should be true
        boolean proceedOnSaving = true;
        //error list for recordError
        ErrorList recordError = new ErrorList();

        /**
         * check if the template name is already available in pending table
         */
        if (request.getParameter("saveTemplate") != null)
        {
            mmFacade = appConfig.getMessageManagerFacade();
            String sTemplateName = templateName;
            // An existing template saved without a name in the form falls back to its stored name
            // for the duplicate checks.
            if (Text.isBlank(sTemplateName) && templateId != -1)
            {
                Map template = mmFacade.getTemplate(user, templateId);
                sTemplateName = (String) template.get("templateName");
            }
            if ((!errors.hasErrors()) && (!Text.isBlank(sTemplateName)))
            {
                String recordId = "";
                // The duplicate checks run only under authorisation. Without it, saving goes
                // straight to the live insert or update.
                if (appConfig.isStaticDataAuthorizationEnabled() && isAuthorised)
                {
                    if (!(Text.isBlank(sTemplateName)))
                    {
                        StaticDataHelper helper = new StaticDataHelper();
                        List pendingRecords = mmFacade.getPendingRecords(user, "template");
                        List<String> pValues = new java.util.ArrayList();
                        List pIDs = new java.util.ArrayList();
                        String pValue = "";
                        for (Iterator recIter = pendingRecords.iterator(); recIter.hasNext();)
                        {
                            Map row = (Map) recIter.next();
                            // Each pending row's recordKey is parsed for its value. A match on the
                            // template name blocks the save and passes the pending record id to
                            // the page.
                            pValue = StaticDataHelper.getValueOnRecords((String) row.get("recordKey"), false);
                            if (!(Text.isBlank(pValue)))
                            {
                                pValues.add(pValue);
                            }
                            pIDs.add(row.get("id"));
                        }
                        if (pValues.contains(sTemplateName))
                        {
                            recordId = pIDs.get(pValues.indexOf(sTemplateName)).toString();
                            recordError.addError("", "Duplicate Item", "The template name '" + sTemplateName + "' already exists and is pending authorisation.", 2);
                            //set error message to jsp page
                            request.setAttribute("recordErrors", recordError);
                            request.setAttribute("recordID", recordId);
                            //unset the flag
                            proceedOnSaving = false;
                        }
                    }

                    Map records = new HashMap();
                    records.put("templateName", sTemplateName);

                    // The live table is checked only for new templates (templateId -1), so an
                    // existing template can be saved again under its own name.
                    if (!(recordError.hasErrors()) && (!(Text.isBlank(sTemplateName)) && templateId == -1))
                    {
                        //check if the record exist in staticdata table
                        boolean isRecordExistOnLive = false;

                        List existingRecord = mmFacade.getExistingRecord(user, "template", records);
                        if (existingRecord.size() > 0)
                        {
                            isRecordExistOnLive = true;
                        }
                        if (isRecordExistOnLive)
                        {
                            //if record already exit in static data then recordError for duplicate
                            errors.addError("", "Duplicate Item", "The template name '" + sTemplateName + "' already exists in this table.", 2);
                            //set the recordError to return recordError
                            request.setAttribute("recordErrors", recordError);
                            //unset the flag
                            proceedOnSaving = false;
                        }
                    }
                }
            }
        }

        // Save template, assuming no errors
        if (request.getParameter("saveTemplate") != null && !errors.hasErrors() && proceedOnSaving)
        {
            mmFacade = appConfig.getMessageManagerFacade();

            //
            // Save internal representation of message
            //

            // Stage 1. get the Message from session
            message = (Message) session.getAttribute("templateEditor.message");

            MessageTransformerProperties props = new MessageTransformerProperties();
            props.setMessageFormatName("StandardXML");

            // Stage 2. serialise the message
            String text = repFacade.serialise(message, props);

            String lockText = repFacade.serialise(lockMessage, props);

            String schemaLockData = "";
            if (isSchemaMessageType)
            {
                if (restrictionsData != null && restrictionsData.getMessageDefNode().getLockInfo() != null)
                {
                    // The lock info map is stored as its toString() form. showTemplate passes this
                    // string back to updateLockType to restore the locks.
                    schemaLockData = restrictionsData.getMessageDefNode().getLockInfo().toString();
                    if (schemaLockData == null)
                    {
                        schemaLockData = "";
                    }
                }
            }
            // The keys match those that showTemplate reads back, plus the audit key fields.
            Map templateMap = new HashMap();
            templateMap.put("meridianMessageType", messageType);
            templateMap.put("roleName", roleName);
            templateMap.put("systemName", systemName);
            templateMap.put("templateName", templateName);
            templateMap.put("defaultMessage", text);
            templateMap.put("lockData", lockText);
            templateMap.put("schemaLockData", schemaLockData);
            templateMap.put("STATIC_DATA_AUDIT_DATA_KEY", templateName);
            templateMap.put("STATIC_DATA_AUDIT_DATA_COMPOSITE_KEY", null);
            templateMap.put("templateId", templateId);

            if (logger.isDebugEnabled())
            {
                logger.debug(Codec.structuredMapToString("template", templateMap));
            }

            // Now save in DB
            try {
                // Four outcomes: a new or existing template, each either queued for authorisation
                // ("I" for insert, "A" for amend) with an alert, or written straight to the live
                // store.
                if (templateId == -1)
                {
                    if (isAuthorised)
                    {

                        mmFacade.insertTemplateToPendingTable(user, "I", templateMap);

                        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
                        sendAlerts("template", appConfig, request, ejbConfig, user);
                        request.setAttribute("messageKey", "templateEditor.authorisable");
                    } else {

                        mmFacade.insertTemplate(user, templateMap, StaticDataAudit.StaticDataMode.MODE_LIVE);

                        request.setAttribute("messageKey", "templateEditor.created");
                    }
                } else {
                    // When the record was already exist then only update the static data
                    if (isAuthorised)
                    {

                        mmFacade.insertTemplateToPendingTable(user, "A", templateMap);

                        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
                        sendAlerts("template", appConfig, request, ejbConfig, user);
                        request.setAttribute("messageKey", "templateEditor.authorisable");
                    } else {

                        mmFacade.updateTemplate(user, templateId, templateMap, StaticDataAudit.StaticDataMode.MODE_LIVE);
                        request.setAttribute("messageKey", "templateEditor.updated");
                    }
                }
                // The completion page shows the saved default message as indented XML.
                text = formatXml(text);
                request.setAttribute("xml", text);
                forward = "templateComplete";

            } catch (ValidationException ve)
            {
                // Server-side validation failures are added to errors. The forward chosen by the
                // branch stays, so the user remains on the edit page.
                errors.addErrors(ve.getErrorList());
            }
        }

        // prepare the data for the tab being displayed
        if (displayType.equals("restrict"))
        {
            // The Restrictions tab is drawn from the lock message, so it cannot be shown without
            // one.
            if (lockMessage == null)
            {
                throw new IllegalStateException("lockMessage not found in session");
            }
            request.setAttribute("lockMessage", lockMessage);
        }
        else if (displayType.equals("default"))
        {
            // Each entry has a "value" (the currency code) and a "description" of the form "code -
            // description", for the currency finder.
            List currencies = new ArrayList();
            for (Iterator i = CurrencyEx.getCurrencyMap().values().iterator(); i.hasNext();)
            {
                CurrencyEx currencyEx = (CurrencyEx) i.next();
                Map currency = new HashMap();
                currency.put("value", currencyEx.getCurrencyCode());
                currency.put("description", currencyEx.getCurrencyCode() + " - " + currencyEx.getDescription());
                currencies.add(currency);
            }
            request.setAttribute("currencies", currencies);

            // The country list for the country finder is read from the 'countries' resource bundle
            List countries = new ArrayList();
            ResourceBundle countryBundle = ResourceBundle.getBundle("countries");

            // We want to convert the resource bundle into a structured map containing keys
            // 'value' (which is the country code) and 'description', which has the format
            // 'code - description'
            for (Enumeration e = countryBundle.getKeys(); e.hasMoreElements(); )
            {
                String countryCode = (String) e.nextElement();
                Map country = new HashMap();
                country.put("value", countryCode);
                country.put("description", countryCode + " - " + countryBundle.getString(countryCode));
                countries.add(country);
            }

            // Sorted by country code because a resource bundle does not return its keys in a
            // defined order.
            Codec.sortStructuredList(countries, "value");

            request.setAttribute("countries", countries);

            // B3 validation codes offered for the selected message type
            String b3Validations;
            // The first matching type wins. The MT502/MT509/MT515 check reads the name from
            // messageDef, which is null when no message data is loaded. With no messageType, the
            // attribute is not set at all.
            if (messageType != null)
            {
                if (messageType.equals("MT574"))
                {
                    b3Validations = "RFDD,W8BENO,IRSLST";
                }
                else if (messageType.equals("MT104"))
                {
                    b3Validations = "RFDD";
                }
                else if (messageType.equals("MT103"))
                {
                    b3Validations = "REMIT,STP";
                }
                else if ((messageType.equals("MT102")) || (messageType.equals("MT103")))
                {
                    b3Validations = "STP";
                }
                else if ((messageType.equals("MT202")) || (messageType.equals("MT205")))
                {
                    b3Validations = "COV";
                }
                else if (messageDef != null && (messageDef.getName().equals("MT502") || messageDef.getName().equals("MT509") || messageDef.getName().equals("MT515")))
                {
                    b3Validations = "ISLFIN";
                }
                else
                {
                    b3Validations = "";
                }

                if (b3Validations.equalsIgnoreCase(""))
                {
                    // An empty code list is sent as null, so the page can tell that no B3
                    // validation applies to this type.
                    request.setAttribute("b3ValidationList", null);
                }
                else
                {
                    request.setAttribute("b3ValidationList", Text.parseCsv(b3Validations));
                }
            }

            // extract hostId list and send to frontEnd
            Boolean noPermission = null;
            mmFacade = appConfig.getMessageManagerFacade();
            List hostIDList = mmFacade.getCodeTableValues(user, "host", null);
            // When no host codes are configured, a single "SYSTEM" entry is added, so the host
            // dropdown is never empty.
            if (hostIDList.size() == 0)
            {
                logger.debug("hostIDList is empty.");
                Map hostMap = new HashMap();
                hostMap.put("hostId", "SYSTEM");
                hostIDList.add(hostMap);
            }
            request.setAttribute("hostIDList", hostIDList);

            // get businessEntities
            mmFacade = appConfig.getMessageManagerFacade();
            List businessEntities = mmFacade.getCodeTableValues(user, "businessEntities", null);

            // The businessEntity list sent to the front end contains maps with the ID and a label
            // 'ID - description'. If the description is blank the ID alone is used as the label.
            List businessEntitiesList = new ArrayList();
            for (Iterator iter = businessEntities.iterator(); iter.hasNext();)
            {
                Map entity = (Map) iter.next();
                // For example, id "BE1" with description "Main" gives the label "BE1 - Main"; a
                // blank description gives just "BE1".
                String id = (String) entity.get("businessEntityId");
                String label = id;
                if (!Text.isBlank((String) entity.get("description")))
                {
                    label += " - " + (String) entity.get("description");
                }
                entity = new HashMap();
                entity.put("businessEntityId", id);
                entity.put("description", label);
                businessEntitiesList.add(entity);
            }
            request.setAttribute("businessEntitiesList", businessEntitiesList);

            // For Security Roles
            List userRoles = appConfig.getSecurityContext().getRolesForUser(user.getUsername());
            List roleNames = new ArrayList();
            SecurityContext securityContext = appConfig.getSecurityContext();
            List roleDetails = securityContext.getAllRoleDetails();

            // we need to check again as user can be an Administrator
            boolean isAdmin = securityContext.getRolesForUser(user.getUsername()).contains("Administrator");
            for (Iterator i = roleDetails.iterator(); i.hasNext();)
            {
                Map roleDetail = (Map) i.next();
                // Administrators see every role, including system roles. Other users see only
                // non-system roles they belong to.
                if (isAdmin || (!BooleanAdaptatron.parseBoolean(roleDetail.get("system")) && userRoles.contains(roleDetail.get("roleName"))))
                {
                    roleNames.add(roleDetail.get("roleName"));
                }
            }
            request.setAttribute("roleNames", roleNames);
            // Without any visible role the template cannot be given an owning role, so an error
            // explains how to create one.
            if (roleNames.size() == 0)
            {
                errors.addError("No roles available",
                        "There are no security roles visible on this page. Roles are used to " +
                        "control access to this template; you must create a new role in the " +
                        "security editor and then add yourself to this role. Any other user " +
                        "with this role will then be able to use this template. ");
            }
            // support dynamic date format based on user locale
            String dateFormat = ((String) userConfig.get("dateFormat"));
            // The user's Java date pattern is converted into the form the page's date picker
            // expects.
            request.setAttribute("jsDateFormat", DateUtils.javaDateFormatToJsDateFormat(dateFormat));

            // A new template uses the input texts and an existing one uses the repair texts.
            if (Text.isBlank(templateIdString))
            {
                request.setAttribute("headerKey", "inputRepair.inputHeader");
                request.setAttribute("helpKey", "inputRepair.inputHelp");
            }

            else
            {
                request.setAttribute("headerKey", "inputRepair.repairHeader");
                request.setAttribute("helpKey", "inputRepair.repairHelp");
            }

            request.setAttribute("messageType", messageType);

            // set deliveryMonitoring (yes|no) from B2IDeliveryMonitoring(0-4)

            if (!isSchemaMessageType && headers != null)
            {
                // DeliveryMonitoring is shown as "Y" only when B2IDeliveryMonitoring in headers is
                // "2" or "3". Any other value, including a missing one, gives "N".
                String b2iDeliveryMonitoring = headers.get("B2IDeliveryMonitoring");
                headers.put("DeliveryMonitoring", ("2".equals(b2iDeliveryMonitoring) || "3".equals(b2iDeliveryMonitoring) ? "Y" : "N"));
                if (logger.isDebugEnabled())
                {
                    logger.debug("Header values " + Codec.structuredMapToString("headerValues", headers));
                }
            }
        }
        else
        {
            throw new IllegalArgumentException("Unknown displayType '" + displayType + "'");
        }

        // write the messages, forward
        logger.debug(">> about to forward='" + forward + "', displayType='" + displayType + "', headers='" + headers + "'");
        // Nulls are sent as empty strings, and a new template's id of -1 is sent as "", so the
        // page can tell new from existing.
        request.setAttribute("systemName", systemName == null ? "" : systemName);
        request.setAttribute("messageType", messageType == null ? "" : messageType);
        request.setAttribute("schemaMessageType", schemaMessageType == null ? "" : schemaMessageType);
        request.setAttribute("templateId", templateId == -1 ? "" : String.valueOf(templateId));
        request.setAttribute("roleName", roleName);
        request.setAttribute("templateName", templateName);

        //setting of restrictionsData is need because we want to ensure that everytime you click 'fromRestrictTab'
        //the scheme data will keep track of this value
        session.setAttribute("restrictionsData", restrictionsData);
        // Add isSchema flag to request in order to render correct templates
        request.setAttribute("isSchema", isSchemaMessageType);

        // get system names
        boolean allowCommonGroupInputRepair = "true".equals(appConfig.getProperty("development.allowCommonGroupInputRepair"));
        List<String> allSystems = new ArrayList<>();
        allSystems.addAll(repFacade.getSystemNames());
        List allMessages = (List) appConfig.get("messageType.enum.externalMessageType");
        if (allowCommonGroupInputRepair)
        {
            // allMessages : a list of string of message types
            // common group types are expanded, eg "MTn92" -> "MT192" .. "MT992"
            allMessages = new ArrayList<>(allMessages);
            for (int i=0; i<=9; i++)
            {
                if (allMessages.contains("MTn9" + i))
                {
                    allMessages.remove("MTn9" + i);
                    for (int j=1; j<=9; j++)
                    {
                        allMessages.add("MT" + j +"9" + i);
                    }
                }
            }
            Collections.sort(allMessages);
        }

        // get list of messages within specified system
        List<String> schemaMessages = Lists.newArrayList();
        // Schema types for the chosen system come from the
        // "messageType.enum.systemSchemaMessageTypesIR" map. With no system chosen, the list stays
        // empty.
        if (systemName != null && systemName.trim().length() > 0)
        {
            HashMap<String, List<String>> schemasBySystem =
                    (HashMap<String, List<String>>) appConfig.get("messageType.enum.systemSchemaMessageTypesIR");
            // schemaMessages = the list of schema messages in that system
            schemaMessages = schemasBySystem.get(systemName);
        }
        // Order the list of messages in the dropdown
        Collections.sort(schemaMessages);

        // Add SWIFT XML schema messages
        if (systemName != null && systemName.equals("SWIFT"))
        {
            // Combine SMX message list with XML schema message list
            if (systemName.equals("SWIFT"))
            {
                // For the "SWIFT" system, the schema list is appended to the general type list;
                // ListUtils.union keeps both in order and does not remove repeats.
                allMessages = ListUtils.union(allMessages, schemaMessages);
            }
        }
        else
        {
            // For any other system, the dropdown lists only that system's types, from
            // "messageType.enum.systemMessageTypesIR". With no system chosen, it is empty.
            allMessages = Lists.newArrayList();
            if (systemName != null && systemName.trim().length() > 0)
            {
                HashMap<String, List<String>> messagesBySystem =
                        (HashMap<String, List<String>>) appConfig.get("messageType.enum.systemMessageTypesIR");
                // allMessages = the list of messages in that system
                allMessages = messagesBySystem.get(systemName);
            }
        }
        Collections.sort(allMessages);
        /**
         * To check if the record is already pending in pending table
         * Only will do this logic when user click on the template from left panel
         */
        if ((isAuthorised) && (templateId != -1) && (action.equals("showTemplate") || (action.equals("fromDefaultTab") || (action.equals("fromRestrictTab")))))
        {
            String recordId = "";

            mmFacade = appConfig.getMessageManagerFacade();
            String sTemplateName = templateName;
            if (Text.isBlank(sTemplateName))
            {
                Map template = mmFacade.getTemplate(user, templateId);
                sTemplateName = (String) template.get("templateName");
            }


            List<String> pendingRecords = mmFacade.getPendingRecords(user, "template");
            List<String> pValues = new java.util.ArrayList();
            List pIDs = new java.util.ArrayList();
            String pValue = "";
            for (Iterator recIter = pendingRecords.iterator(); recIter.hasNext();)
            {
                Map row = (Map) recIter.next();
                pValue = StaticDataHelper.getValueOnRecords((String) row.get("recordKey"), false);
                if (!(Text.isBlank(pValue)))
                {
                    pValues.add(pValue);
                }
                pIDs.add(row.get("id"));
            }

            if (pValues != null && pValues.size() > 0)
            {
                // The pending record whose parsed key equals the template name supplies the id
                // used in the warning.
                if (pValues.contains(templateName))
                {
                    recordId = pIDs.get(pValues.indexOf(templateName)).toString();
                    request.setAttribute("recordID", recordId);
                    ErrorList recordInfo = new ErrorList();
                    recordInfo.addError("Warning", "No further changes can be made to this record until the previous change request has been authorised.", 0);
                    request.setAttribute("recordInfo", recordInfo);
                    displayWarning = true;
                }
            }
        }

        // Message types listed in 'meridian.localBankCode.messageTypes', as CSV, get a local bank
        // code picker. A blank property gives an empty list.
        String lbcMessage = repFacade.getProperties().getProperty("meridian.localBankCode.messageTypes");

        List messagesWithLBCPicker = new ArrayList();
        if (!Text.isBlank(lbcMessage))
        {
            messagesWithLBCPicker = Text.parseCsv(lbcMessage);
        }
        request.setAttribute("messagesWithLBCPicker", messagesWithLBCPicker);


        request.setAttribute("isAuthorised", isAuthorised);
        request.setAttribute("displayWarning", displayWarning);

        request.setAttribute("systems", allSystems);

        // Each message type name in the sorted list becomes a map entry for the message-type
        // dropdown.
        List<HashMap<String, String>> messageList = getMessageList(repFacade, allMessages);
        request.setAttribute("messages", messageList);

        request.setAttribute("schemaMessages", schemaMessages);
        request.setAttribute("errors", errors);
        request.setAttribute("displayType", displayType);
        // The data tree is written back so the next request of the same editing session finds it.
        if (messageData != null)
        {
            session.setAttribute("templateEditor.messageData", messageData);
        }
        if (headers != null)
        {
            request.setAttribute("headers", headers);
        }
        return mapping.findForward(forward);
    }

    /**
     * Sets a header value on the message and records its lock type (from the '-lock' request
     * parameter) both on the message field and in the headers map.
     */
    private void setHeaderLockTypeAndValue(Message message, String fieldKey, HttpServletRequest request, Map headers)
            throws MeridianException
    {
        // DateToRelease is parsed from yyyyMMdd. A blank value leaves the field as it was, and a
        // value that fails to parse is only logged, so the lock type is still recorded below.
        if ("DateToRelease".equalsIgnoreCase(fieldKey))
        {
            try
            {
                setDateToReleaseAsString(message, (String) headers.get(fieldKey));
            }
            catch (Exception e)
            {
                logger.error(e);
            }
        }
        else
        {
            if ("B3End2EndTxnRef".equalsIgnoreCase(fieldKey))
            {
                // The five parts entered on screen are joined back with hyphens. For example, "a",
                // "b", "c", "d" and "e" give "a-b-c-d-e", the inverse of the split in
                // showTemplate.
                String b3End2EndTxnRef = headers.get("B3End2EndTxnRef1") + "-"
                        + headers.get("B3End2EndTxnRef2") + "-"
                        + headers.get("B3End2EndTxnRef3") + "-"
                        + headers.get("B3End2EndTxnRef4") + "-"
                        + headers.get("B3End2EndTxnRef5");
                message.setField(fieldKey, b3End2EndTxnRef);
            }
            else
            {
                message.setField(fieldKey, (String) headers.get(fieldKey));
            }
        }


        // The lock choice for header X arrives as parameter "X-lock". A blank choice leaves the
        // field's lockType untouched and records "" in headers.
        String lockValue = request.getParameter(fieldKey + "-lock");

        if (!Text.isBlank(lockValue))
        {
            message.getField(fieldKey).setAttribute("lockType", lockValue);
            headers.put(fieldKey + "-lock", lockValue);
        }
        else
        {
            headers.put(fieldKey + "-lock", "");
        }


    }

    /**
     * Re-indents an XML string for display, with two-space indents and 65-column lines. Null or
     * empty input returns the text "(null)". Malformed XML propagates SAXException.
     */
    public static String formatXml(String xml) throws SAXException, IOException
    {
        DOMParser parser = new DOMParser();
        if (xml == null || xml.equals(""))
        {
            return "(null)";
        }
        parser.parse(new InputSource(new StringReader(xml)));
        Document document = parser.getDocument();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        OutputFormat format = new OutputFormat(document);
        format.setLineWidth(65);
        format.setIndenting(true);
        format.setIndent(2);
        XMLSerializer serializer = new XMLSerializer(baos, format);
        try
        {
            serializer.serialize(document);
        }
        catch (IOException ioe)
        {
            // An IOException from serialising into memory is turned into an unchecked
            // IllegalStateException that keeps the original cause.
            throw (IllegalStateException) new IllegalStateException("Could not serialise XML document").initCause(ioe);
        }
        return baos.toString();
    }

    /**
     * Prepares a new lock message. Every text field (type 0) and date field (type 2) gets lockType
     * "1" and a placeholder value ("" or the current date), unless it is in ignoreFields and not
     * in doNotIgnoreOverride. Repeat blocks get one instance, which is marked the same way. Nested
     * messages are walked only for non-schema types, and any unrecognised element throws
     * IllegalStateException.
     */
    public static void addLockAttributes(Message message, Set ignoreFields, Set doNotIgnoreOverride, boolean isSchemaMsg)
    {
        for (Iterator i = message.iterator(); i.hasNext();)
        {
            Object object = i.next();
            if (object instanceof RepeatBlock)
            {
                RepeatBlock repeatBlock = (RepeatBlock) object;

                if (logger.isDebugEnabled())
                {
                    logger.debug("repeatBlock " + repeatBlock.getRepeatBlockName() + " size=" + repeatBlock.size());
                }

                // Add one instance so that the repeat block's fields can be shown in the restrictions

                repeatBlock.addElement();

                // The element added just above guarantees that index 0 exists even for a repeat
                // block that was empty. Inside it, empty ignore sets are passed, so the
                // repository-field exclusions apply only at top level.
                try
                {
                    addLockAttributes(repeatBlock.getElement(0), new HashSet(0), new HashSet(0), isSchemaMsg);
                }
                catch (MessageException me)
                {
                    throw (IllegalStateException) new IllegalStateException("Could not retrieve element 0 in repeatBlock '" + repeatBlock.getRepeatBlockName() + "'").initCause(me);
                }
            }

            else if ((object instanceof Message) && (!isSchemaMsg))
            {
                addLockAttributes((Message) object, ignoreFields, doNotIgnoreOverride, isSchemaMsg);
            }
            else if (object instanceof XmlMessage)
            {
                logger.info("XmlMessage");
            }
            else if (object instanceof Field)
            {
                Field field = (Field) object;

                // Only lock changeable fields that appear in template and not in 'ignoreFields'
                try
                {
                    // skip ignored fields unless they are listed in doNotIgnoreOverride
                    if (ignoreFields.contains(field.getFieldName()) && !doNotIgnoreOverride.contains(field.getFieldName()))
                    {
                        // Repository fields keep whatever lock state they had; they get neither a
                        // lockType nor a placeholder value.
                        continue;
                    }
                    // Field types other than 0 and 2 are left without a lock attribute.
                    if (field.getFieldAttributes().type == 0)
                    {
                        field.setAttribute("lockType", "1");
                        field.set("");
                    }
                    else if (field.getFieldAttributes().type == 2)
                    {
                        field.setAttribute("lockType", "1");
                        field.set(new Date());
                    }
                }
                catch (MeridianException me)
                {
                    throw (IllegalStateException) new IllegalStateException("Cannot set lockType in message").initCause(me);
                }
            }
            else
            {
                throw new IllegalStateException("Unknown type '" + object.getClass() + "' found in Message");
            }
        }
    }

    /**
     * @param lockedMultiChoiceGroupIds map of pre-existing locked fields that contain multiChoiceGroups
     *                                  through which only one field can be locked
     * @param lockMessage               message to be checked. Initial call should be using root lockMessage, else a lockMessage
     *                                  in a repeatBlock, in which case only the first instance is checked (all other instances being duplicates)
     * @throws MessageException
     */

    private void checkDuplicateMultiChoiceGroupIds(Map          lockedMultiChoiceGroupIds,
                                                   Map          mayMultiChoiceGroupIds,
                                                   Message      lockMessage)

        throws MessageException
    {

        // Only element 0 of each repeat block is inspected because it holds the block's lock
        // settings. A block with no element gets one added, which changes the lock message, so its
        // MultiChoiceGroupId metadata can be read.
        for (Iterator i = lockMessage.iterator(); i.hasNext();)
        {
            Object object = i.next();
            if (object instanceof RepeatBlock)
            {
                if (((RepeatBlock) object).hasElementAtIndex(0))
                {
                    checkDuplicateMultiChoiceGroupIds(lockedMultiChoiceGroupIds,
                            mayMultiChoiceGroupIds,
                            ((RepeatBlock) object).getElement(0));
                }
                else
                {
                    // create 1 just to get hold of multiChoiceGroups definitions
                    ((RepeatBlock) object).addElement();
                    checkDuplicateMultiChoiceGroupIds(lockedMultiChoiceGroupIds,
                            mayMultiChoiceGroupIds,
                            ((RepeatBlock) object).getElement(0));
                }
            }

            else if (object instanceof Message)
            {
                // nested messages are not checked
            }
            else
            {
                Field field = (Field) object;
                String lockType = field.getAttribute("lockType");
                // Lock types 2 and 3 count as locked for grouping. For example, fields X and Y
                // both locked in group "G" produce the entry G -> [X, Y].
                if (lockType != null && (lockType.equals("2") || lockType.equals("3")))
                {
                    String mcgid = field.getMetaData("MultiChoiceGroupId");
                    if (!Text.isBlank(mcgid))
                    {
                        List fields = (List) lockedMultiChoiceGroupIds.get(mcgid);
                        if (fields == null)
                        {
                            fields = new ArrayList();
                            lockedMultiChoiceGroupIds.put(mcgid, fields);
                        }
                        fields.add(field.getFieldName());
                    }
                }

                else if (lockType != null && lockType.equals("1"))
                {
                    if (field.containsMetaData("MultiChoiceGroupId"))
                    {
                        String mcgid = field.getMetaData("MultiChoiceGroupId");
                        if (!Text.isBlank(mcgid))
                        {
                            List fields = (List) mayMultiChoiceGroupIds.get(mcgid);
                            if (fields == null)
                            {
                                fields = new ArrayList();
                                mayMultiChoiceGroupIds.put(mcgid, fields);
                            }
                            fields.add(field.getFieldName());
                        }

                    }
                }
            }
        }
    }

    /**
     * This routine copies standard fields and repeatBlocks from message to lockMessage. Text fields
     * that hold a value are marked with "value", date fields with the current date; empty fields are
     * cleared. Repeat blocks are transferred into the first instance of the lock repeat block.
     *
     * @param message     message to be copied in
     * @param lockMessage destination lockMessage
     * @param clear       optimisation; if true then top-level fields of lockmessage are cleared if
     *                    they aren't also in 'ignoreFields', prior to setting with top-level fields of message.
     */
    private void transferMessageToLock(Message message, Message lockMessage, Set ignoreFields, boolean clear)
    {
        // Both the source and destination messages are required; the checks below reject a repeat
        // block or a bare field given as the source.
        if (lockMessage == null)
        {
            throw new NullPointerException("null lockMessage");
        }

        if (message instanceof RepeatBlock)
        {
            throw new IllegalStateException("Expecting message; found RepeatBlock");
        }
        else if (!(message instanceof Message))
        {
            throw new IllegalStateException("Expecting message; found field");
        }

        // Optimisation

        if (clear)
        {
            // When clear is set, the destination's plain fields are reset first: text becomes ""
            // and dates become the current date. Fields in ignoreFields are left alone, and so are
            // repeat blocks and nested messages.
            for (Iterator i = lockMessage.iterator(); i.hasNext();)
            {
                Field field = (Field) i.next();

                if (field instanceof RepeatBlock)
                {
                }

                else if (field instanceof Message)
                {
                }

                else
                {
                    try
                    {
                        if (!ignoreFields.contains(field.getFieldName()))
                        {
                            if (field.getFieldAttributes().type == 0)
                            {
                                field.set("");
                            }
                            else if (field.getFieldAttributes().type == 2)
                            {
                                field.set(new Date());
                            }
                        }
                    }
                    catch (MessageException me)
                    {
                        throw (IllegalStateException) new IllegalStateException("Could not clear value of field '" + field.getFieldName() + "' in lock message").initCause(me);
                    }
                }
            }
        }

        // Walks the source message. Repeat blocks are copied into the lock block's first instance,
        // XML sub-messages are copied by name, and a nested Message directly inside a Message
        // throws IllegalStateException.
        for (Iterator i = message.iterator(); i.hasNext();)
        {
            Field field = (Field) i.next();

            if (field instanceof RepeatBlock)
            {
                RepeatBlock repeatBlock = (RepeatBlock) field;

                // The lock declarations are held in the first instance of the lock repeat block
                Message lockInstance;
                try
                {
                    lockInstance = lockMessage.getRepeatBlock(repeatBlock.getRepeatBlockName()).getElement(0);
                }
                catch (MessageException me)
                {
                    throw (IllegalStateException) new IllegalStateException("Could not retrieve first instance of lock repeatblock '" + repeatBlock.getRepeatBlockName() + "'").initCause(me);
                }

                // Every instance of the source block writes into the same lock instance. Only
                // instance 0 passes clear=true, so the lock instance is reset once rather than
                // before every instance.
                for (int j = 0; j < repeatBlock.size(); j++)
                {
                    try
                    {
                        // only the first element clears the lock instance
                        transferMessageToLock(repeatBlock.getElement(j), lockInstance, ignoreFields, j == 0);
                    }
                    catch (MessageException me)
                    {
                        throw (IllegalStateException) new IllegalStateException("Could not retrieve instance " + j + " of " + repeatBlock.size() + " in repeatblock  '" + repeatBlock.getRepeatBlockName() + "'").initCause(me);
                    }
                }
            }

            else if (field instanceof XmlMessage)
            {
                try
                {
                    String name = ((XmlMessage) field).getMessageName();
                    lockMessage.setXmlMessage(name, (XmlMessage) field);
                }
                catch (MessageException me)
                {
                    throw (IllegalStateException) new IllegalStateException("Could not set value of XmlMessage '" + field.getFieldName() + "' in lock message").initCause(me);
                }
            }

            else if (field instanceof Message)
            {
                throw new IllegalStateException("Message found as direct descendant of Message");
            }

            else
            {
                try
                {
                    // Mark in the lockMessage whether the field holds a value, unless it is ignored
                    if (!ignoreFields.contains(field.getFieldName()))
                    {
                        if (field.getFieldAttributes().type == 0)
                        {
                            // The lock message records only whether a value is present, not the
                            // value itself: a text field becomes "value" or "", and a date field
                            // becomes the current date or null.
                            lockMessage.setField(field.getFieldName(), field.isEmpty() ? "" : "value");
                        }
                        else if (field.getFieldAttributes().type == 2)
                        {
                            lockMessage.setField(field.getFieldName(), field.isEmpty() ? null : new Date());
                        }
                    }
                }
                catch (MessageException me)
                {
                    throw (IllegalStateException) new IllegalStateException("Could not set value of field '" + field.getFieldName() + "' in lock message").initCause(me);
                }
            }
        }
    }

    /**
     * @param errors      this routine simply looks for fields in message which have a lock of 0 (no entry)
     *                    but contain data. These are recorded as errors
     * @param message     message to be checked
     * @param lockMessage status of the locks
     */
    private void validateMustNotErrors(ErrorList errors, Message message, Message lockMessage)
    {
        // Mirrors the walk in transferMessageToLock. Each instance of a repeat block is checked
        // against element 0 of the matching lock block, and XML sub-messages are skipped.
        for (Iterator i = message.iterator(); i.hasNext();)
        {
            Field field = (Field) i.next();

            if (field instanceof RepeatBlock)
            {
                RepeatBlock repeatBlock = (RepeatBlock) field;

                // The lock declarations are held in the first instance of the lock repeat block
                Message lockInstance;
                try
                {
                    lockInstance = lockMessage.getRepeatBlock(repeatBlock.getRepeatBlockName()).getElement(0);
                }
                catch (MessageException me)
                {
                    throw (IllegalStateException) new IllegalStateException("Could not retrieve first instance of lock repeatblock '" + repeatBlock.getRepeatBlockName() + "'").initCause(me);
                }

                for (int j = 0; j < repeatBlock.size(); j++)
                {
                    try
                    {
                        validateMustNotErrors(errors, repeatBlock.getElement(j), lockInstance);
                    }
                    catch (MessageException me)
                    {
                        throw (IllegalStateException) new IllegalStateException("Could not retrieve instance " + j + " of " + repeatBlock.size() + " in repeatblock  '" + repeatBlock.getRepeatBlockName() + "'").initCause(me);
                    }
                }
            }

            else if (field instanceof XmlMessage)
            {
            }
            else if (field instanceof Message)
            {
                throw new IllegalStateException("Message found as direct descendant of Message");
            }
            else
            {
                try
                {
                    // lockType "0" means MUST NOT. For example, a field with a value whose lock
                    // field carries "0" adds one "Inconsistent data" error. An empty field or any
                    // other lock type passes.
                    String lockType = lockMessage.getField(field.getFieldName()).getAttribute("lockType");
                    if (!field.isEmpty() && "0".equals(lockType))
                    {
                        errors.addError("",
                                "Inconsistent data",
                                "The field '" + field.getFieldName() +
                                "' has a 'MUST NOT' lock on the 'Restrictions' tab, yet contains " +
                                "a value on the 'Default' tab");
                    }
                }
                catch (MessageException me)
                {
                    throw (IllegalStateException) new IllegalStateException("Could not get value of field '" + field.getFieldName() + "' in lock message").initCause(me);
                }
            }
        }

    }

    /**
     * Get the date to release using specific format yyyyMMdd
     *
     * @param message the Message instance
     * @return formatted dateToRelease
     */
    private String getDateToReleaseAsString(Message message) throws MessageException
    {
        // Returns null when the message has no DateToRelease, so the header entry is null rather
        // than an empty string.
        Date dateToRelease = message.getDate("DateToRelease");
        if (dateToRelease == null)
        {
            return null;
        }
        return DATETORELEASE_FORMAT.format(dateToRelease);
    }

    /**
     * Set the date to release using specific format yyyyMMdd
     *
     * @param message    the Message instance
     * @param dateString formatted dateToRelease
     */
    private void setDateToReleaseAsString(Message message, String dateString) throws MessageException, ParseException
    {
        // Blank input leaves the field unchanged. A value not in yyyyMMdd form throws
        // ParseException, which the caller catches and logs.
        if (StringUtils.isBlank(dateString))
        {
            return;
        }
        message.setField("DateToRelease", DATETORELEASE_FORMAT.parse(dateString));
    }

    /**
     * Raises a StaticDataAuthorisationRequired alert naming the acting user and the display name
     * of the changed table. Any failure is printed and swallowed, so the pending record already
     * inserted stands and the request continues.
     */
    private void sendAlerts(String codeTableId, AppConfig appConfig, HttpServletRequest request, EjbConfig ejbConfig, User user)
            {
                try
                {
                   SecurityContext context = appConfig.getSecurityContext();
                   JdbcTemplate jt = ejbConfig.getJdbcTemplate();
                   String staticUsr = user.getUsername();
                   String staticTab = getCodeTableNameFromCache(codeTableId,appConfig, request);

                   AlertInfo alertInfo= new AlertInfo();
                   alertInfo.setStaticUser(staticUsr);
                   alertInfo.setStaticTable(staticTab);
                   alertInfo.setAlertType(AlertType.StaticDataAuthorisationRequired.toString());

                   Alerter alerter = new Alerter(alertInfo.getAlertType(),0L,jt);
                   alerter.send(alertInfo,jt,context);

                }
                catch(Exception exc)
        {
            exc.printStackTrace();
        }

    }

    /**
     * Finds codeTableId first in the cached "codeTables" map, then in "systemControlData", and
     * throws IllegalArgumentException if it is in neither. It then builds a resource key and
     * returns that key's text from the matching bundle.
     */
    private String getCodeTableNameFromCache(String codeTableId,AppConfig appConfig, HttpServletRequest request) throws IllegalArgumentException
    {
        boolean found = false;
        String codeTableString = "";
        String codeTableKey ="";
        Map mapCache;
        HttpSession session = request.getSession();
        User user = (User) session.getAttribute("user");
        ResourceBundle bundle = AppConfig.getBundle("codeTable", user);

        //first key to check if codeTableID found in 'codeTables' resource bundle?
        mapCache  = (Map)appConfig.getCachedData("codeTables");
        if(mapCache != null) {
            if(mapCache.containsKey(codeTableId)) {
                found = true;
                bundle = AppConfig.getBundle("codeTable", user);
                codeTableKey = "codeTables";
            }
        }

        //if not found previously now check if codeTableID found in 'systemControlData'
        if (!found) {
            mapCache  = (Map)appConfig.getCachedData("systemControlData");
            if(mapCache != null) {
                if(mapCache.containsKey(codeTableId)) {
                    found = true;
                    bundle = AppConfig.getBundle("systemControlData", user);
                    codeTableKey = "systemControlData";
                }
            }
        }
        if (!found) {
            throw new IllegalArgumentException("StaticDataAuthorisation : codeTableId '" + codeTableId + "'not found.");
        }

        CodeTable codeTable = (CodeTable)mapCache.get(codeTableId);
        //assignqueueaction and template should not exist in codeTable.properties, but we need to map it
        //to correct message key.
        if (!codeTableId.equalsIgnoreCase("assignqueueaction") && !codeTableId.equalsIgnoreCase("template")) {
            // Ordinary tables use their own resource key. For example, an entry found under
            // "codeTables" with resource key "K" is looked up as "codeTables[K].name".
            // "assignqueueaction" and "template" use fixed keys.
            codeTableKey +="["+ codeTable.getResourceKey()+"].name";
        } else if (codeTableId.equalsIgnoreCase("assignqueueaction")) {
            codeTableKey ="codeTables.assignQueueAction.name";
        } else {
            codeTableKey ="codeTables.template.name";
        }
        // ResourceBundle.getString throws MissingResourceException if the key is absent.
        codeTableString = bundle.getString(codeTableKey);
        return codeTableString;

    }


    /**
     * Removes repeated entries while keeping the first occurrence of each in its original order;
     * for example, ["b", "a", "b"] becomes ["b", "a"].
     */
    private List<String> removeDuplicates(List<String> items) {
        //Set does not allow duplicates
        Set<String> set = new LinkedHashSet<String>();

        //add all items to the set
        set.addAll(items);

        //return the set in a arraylist for return
        return new ArrayList<String>(set);

    }


    /**
     * Maximum template name length in characters, checked only when the request asks to save.
     */
    private static final int TEMPLATE_NAME_LENGTH = 40;




}
