/*
 * Reads two audited versions of a mandate, rebuilds each stored StandardXML image into a message,
 * and renders a line-by-line difference of the two into request attributes for the audit tab.
 * execute checks the two selected audit ids and reads each audit through the message manager
 * facade. It deserialises each image against the node of its own queue, then passes both messages
 * through the inherited getAuditClob, getMessageHeader and getSideToCompare to build the two sides
 * given to DifferenceResults. Query, paging and prompt parameters are echoed back so the page can
 * link back to where it came from. getNodeSystemName finds a queue's system from the repository's
 * configured nodes, or failing that by scanning the image text and then its root XML element.
 */
package com.oblatro.meridian.messagemanager.action.mandate;

import com.google.common.collect.ImmutableList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.action.message.ViewMessageDiffAction;
import com.oblatro.meridian.messagemanager.action.message.data.DifferenceResults;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateAudits;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateAuditsByMandateRefId;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateAudits;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.io.CharArrayWriter;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is the controller class for viewmandatediff screen
 */
@Controller
public class ViewMandateDiffAction extends ViewMessageDiffAction {

    public static final String _revision = "$Id: $";

    private static final Logger logger = Logger.getLogger(ViewMandateDiffAction.class);

    /** The fields within the mandate that are amounts */
    private final Collection<String> MANDATE_AMOUNT_FIELDS = ImmutableList.of(
        MandateFields.COLLECTION_AMOUNT.getName(),
        MandateFields.MAXIMUM_AMOUNT.getName(),
        MandateFields.FIRST_PAYMENT_AMOUNT.getName(),
        MandateFields.FINAL_PAYMENT_AMOUNT.getName()
    );

    /**
     * Compares two audited versions of a mandate and renders their differences.
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        HttpSession session = request.getSession();
        User user = (User)session.getAttribute("user");
        AppConfig appConfig = AppConfig.getAppConfig(user);

        String audit1 = request.getParameter("audit1");
        String audit2 = request.getParameter("audit2");
        String mandateId = request.getParameter("mandateId");
        logger.debug("mandateId = " + mandateId);
        String category = request.getParameter("category");

        request.setAttribute("mandateId", mandateId);
        request.setAttribute("category", category);

        QBEMandateAuditsByMandateRefId qbeMandateRefId = new QBEMandateAuditsByMandateRefId();
        // Long.parseLong throws NumberFormatException when mandateId is missing or not numeric,
        // and that exception leaves execute unhandled.
        qbeMandateRefId.setMandateRefId(Long.parseLong(mandateId));

        MessageManagerFacade messageManagerFacade = appConfig.getMessageManagerFacade();
        List<MandateAudits> mandateAuditList = messageManagerFacade.findMandateAudits(user, qbeMandateRefId);
        // The audit list is stored before the blank-selection check below, so the "invalid" page
        // can still list the versions to choose from.
        request.setAttribute("mandateAuditList", mandateAuditList);

        String queryIdString = request.getParameter("queryId");
        // A missing queryId gives null, but a present non-numeric value makes the Long constructor
        // throw.
        Long queryId = queryIdString == null ? null : new Long(queryIdString);

        String oldQueryId = request.getParameter("oldQueryId");
        if (Text.isBlank(oldQueryId)) {
            // The raw queryId string is the fallback, so oldQueryId stays null or blank when both
            // parameters are absent.
            oldQueryId = queryIdString;
        }

        String promptQuery = request.getParameter("promptQuery");
        // Defaulting to an empty string keeps the promptQuery attribute set further down from ever
        // being null.
        if (promptQuery == null) promptQuery = "";

        String pageNumber = request.getParameter("pageNumber");

        logger.debug("mandateId = " + mandateId);
        logger.debug("queryId = " + queryId);
        logger.debug("oldQueryId = " + oldQueryId);
        logger.debug("promptQuery = " + promptQuery);
        logger.debug("pageNumber = " + pageNumber);

        // Set before the early return so both the invalid and the success pages find the
        // attribute.
        request.setAttribute("isMTn96Valid", false); // not used for mandates
        Message message1;
        Message message2;

        // if the audit1 or 2 are blank then we need to error break out.
        if (Text.isBlank(audit1) || Text.isBlank(audit2)) {
            // Sends the user back to the audit tab with a prompt instead of attempting a diff with
            // only one version.
            request.setAttribute("displayType", "auditTab");
            request.setAttribute("messageText", "You must select two mandate versions using the radio buttons below");
            return mapping.findForward("invalid");
        }

        String audit1Queue;
        String audit2Queue;
        String leftHeader;
        String rightHeader;

        // One query object serves both reads: its id is set to audit1, read, then overwritten with
        // audit2, so each read must finish before the id changes.
        QBEMandateAudits qbe = new QBEMandateAudits();
        long mandateAuditId1 = Long.parseLong(audit1);
        qbe.setId(mandateAuditId1);
        MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
        MandateAudits mandateAudit1 = mmFacade.readMandateAudit(user, qbe);

        long mandateAuditId2 = Long.parseLong(audit2);
        qbe.setId(mandateAuditId2);
        MandateAudits mandateAudit2 = mmFacade.readMandateAudit(user, qbe);

        String audit1Clob = mandateAudit1.getMessageImage();
        String audit2Clob = mandateAudit2.getMessageImage();

        audit1Queue = mandateAudit1.getQueue();
        audit2Queue = mandateAudit2.getQueue();

        logger.debug("audit1Clob " + audit1Clob);
        logger.debug("audit2Clob " + audit2Clob);

        RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade();

        // the audit images are deserialised from the StandardXML format
        MessageTransformerProperties fromXmlProps = new MessageTransformerProperties();

        // fromXmlProps and repFacade carry state between the two deserialisations, so node name,
        // namespace and integration flow are all reset for audit2's queue before the second call.
        // Without that, the second image would be read with audit1's node settings.
        try {
            NodeRegistry nodeRegistry = NodeRegistry.getInstance();
            fromXmlProps.setMessageFormatName("StandardXML");
            fromXmlProps.setNodeName(audit1Queue);
            fromXmlProps.setNamespace(nodeRegistry.getNamespaceBean(audit1Queue));
            
            repFacade.setIntegrationFlowName(nodeRegistry.getIntegrationFlowName(audit1Queue));
            message1 = repFacade.deserialise(audit1Clob, fromXmlProps);

            fromXmlProps.setNodeName(audit2Queue);
            repFacade.setIntegrationFlowName(nodeRegistry.getIntegrationFlowName(audit2Queue));
            fromXmlProps.setNamespace(nodeRegistry.getNamespaceBean(audit2Queue));
            message2 = repFacade.deserialise(audit2Clob, fromXmlProps);

            // From here on each clob holds what getAuditClob returns for its queue and message,
            // and that value, not the raw stored image, is what gets compared.
            audit1Clob = getAuditClob(audit1Clob, audit1Queue, message1, repFacade);
            audit2Clob = getAuditClob(audit2Clob, audit2Queue, message2, repFacade);

        } catch (UnparsableMessageException e) {
            // Only UnparsableMessageException is rewrapped, using its nested cause; any other
            // failure propagates as thrown.
            throw new Exception(e.getNestedThrowable());
        }

        // Each header is built from its own message with the currency field name and the four
        // mandate amount field names.
        leftHeader = getMessageHeader(message1, MandateFields.CURRENCY.getName(),
            MANDATE_AMOUNT_FIELDS);
        rightHeader = getMessageHeader(message2, MandateFields.CURRENCY.getName(),
            MANDATE_AMOUNT_FIELDS);

        String[] leftSide = getSideToCompare(message1, leftHeader, audit1Clob);
        String[] rightSide = getSideToCompare(message2, rightHeader, audit2Clob);

        CharArrayWriter writer = new CharArrayWriter();
        // Rendering writes into the CharArrayWriter, so the output string is read only after
        // render() returns; the counts below come from the same DifferenceResults.
        DifferenceResults diffResults = new DifferenceResults(leftSide, rightSide);
        diffResults.setOutput(writer);
        diffResults.render();
        String output = writer.toString();

        request.setAttribute("output", output);
        request.setAttribute("sameCount", new Integer(diffResults.getSameCount()));
        request.setAttribute("deleteCount", new Integer(diffResults.getDeleted()));
        request.setAttribute("insertCount", new Integer(diffResults.getInserted()));
        request.setAttribute("change0Count", new Integer(diffResults.getModified()));
        request.setAttribute("change1Count", new Integer(diffResults.getModified()));
        request.setAttribute("changeRows", diffResults.getModifiedLines());

        request.setAttribute("promptQuery", promptQuery);
        request.setAttribute("pageNumber", pageNumber);
        request.setAttribute("queryId", queryId);
        request.setAttribute("oldQueryId", oldQueryId);
        // do our page display stuff
        request.setAttribute("displayType", "auditTabDiff");
        // The diff view is read-only, so edit controls are hidden.
        request.setAttribute("hideEdit", true);

        // ids of the queries linking mandates to their live and archived collections
        request.setAttribute("allCollectionsQueryId", mmFacade.getQueryIdByName(user,
            "System Query to link mandates to their collections"));
        request.setAttribute("allArchivedCollectionsQueryId", mmFacade.getQueryIdByName(user,
            "Link archived mandates to their collections"));

        return mapping.findForward("success");
    }

    /**
     * Trys to get the system of the node, otherwise it will try to read it from the system= element
     * 
     * @param queueName the queue name to get the system for
     * @param repFacade the repositoryFacade
     * 
     * @return the system of the node or null if not found
     */
    protected String getNodeSystemName(User user, String queueName, RepositoryInstanceFacade repFacade, String msgImage)
            throws RemoteException, MeridianException, CreateException, RemoveException {

        String systemName = null;
        // The configured node names decide which of the two lookup strategies below applies.
        List<String> nodeNames = repFacade.getNodeNames();

        // check if the node exists in the config object
        if (nodeNames.contains(queueName)) {

            // check the system name of this node.
            NodeRegistry nodeRegistry = NodeRegistry.getInstance();
            // For a configured node the repository answers directly and the message image is not
            // consulted.
            return repFacade.getNodeSystemName(nodeRegistry.getNamespaceBean(queueName), queueName);

        } else {

            // A null or whitespace-only image skips the text scan and goes straight to the XML
            // fallback.
            if (msgImage != null && msgImage.trim().length() > 0) {
                String sysPosStr = "MeridianMessage System=\"";
                // The first attempt looks for the System attribute on the MeridianMessage element.
                systemName = getMessageDetail(msgImage, sysPosStr);
                // We could not find the system name using it as a message element
                // find system name using it as an integration element
                if (Text.isBlank(systemName)) {
                    // The second attempt accepts a System attribute on any element, matched by the
                    // leading space before the name.
                    sysPosStr = " System=\"";
                    systemName = getMessageDetail(msgImage, sysPosStr);
                }
            }
            // last attempt to find a matching attribute called system
            if (Text.isBlank(systemName)) {
                // The last attempt parses the image and reads the System attribute of the root
                // element only.
                XmlUtils xmlUtils = new XmlUtils();
                Document doc = xmlUtils.createDocument(msgImage);

                if (doc != null) {
                    Element element = doc.getDocumentElement();
                    if ((element != null) && element.hasAttribute("System")) {
                        systemName = element.getAttribute("System");
                    }
                }
            }
        }

        // Stays null unless one of the lookups above assigned a value, and a text-scan result may
        // be blank.
        return systemName;
    }

}
