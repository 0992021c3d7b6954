/*
 * Serves a Struts page that sends Fed retrieval requests and reports gaps in the output sequence
 * numbers of incoming messages. execute chooses a path from the "action" parameter. "create"
 * resets the session form state, "waitForResponse" validates the form and queues one or more
 * request messages, and "changeMode" in seqNumbers mode lists the sequence numbers seen for a
 * cycle date along with the missing ones. The helpers read user, appConfig, action and repFacade,
 * which execute assigns on every call, so they can run only inside execute. Results go to the view
 * through request and session attributes.
 */
package com.oblatro.meridian.messagemanager.action.requestResponse;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.util.validation.FedReportingValidator;
import com.oblatro.meridian.messagemanager.util.validation.pages.RetrievalRequestPage;
import com.oblatro.meridian.messagemanager.util.validation.pages.RetrievalRequestSeqNumbers;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.mpm.framework.constant.fed.FedExtendedProperty;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.message.fed.factory.FedMessageCreatorFactory;
import com.oblatro.meridian.runtime.message.fed.factory.RetrievalRequestMessageCreator;
import com.oblatro.meridian.runtime.message.fed.factory.params.RetrievalRequestMessageCreatorParams;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.extendedproperties.CSMExtendedPropertyRetriever;
import com.oblatro.meridian.userapi.dataaccess.QBEMessageByDirectionAndValueDate;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMExtendedPropertiesByPropertyNameAndValue;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMExtendedProperties;

import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.owasp.esapi.ESAPI;

public class RetrievalRequestAction extends Action {
    private static final Logger logger = Logger.getLogger(RetrievalRequestAction.class.getName());
    public static final String _revision = "$Id: RetrievalRequestAction.java,v 1.1.2.2 2014-06-03 14:01:22 devuser2 Exp $";

    /**
     * These four fields are reassigned at the start of each execute call. The private helpers read
     * them directly rather than taking them as parameters.
     */
    private AppConfig appConfig;
    private String action;
    private User user;
    private RepositoryInstanceFacade repFacade;

    private static final int INITIAL_SEQ_NUMBER = 1;
    /**
     * Zero-based substring bounds into the OMAD field: characters 16 through 21 make up the
     * six-digit output sequence number.
     */
    private static final int SEQ_NUMBER_START = 16;
    private static final int SEQ_NUMBER_END = 22;
    /**
     * Cycle date sent when the form leaves it blank on the retrieval path. The sequence-number
     * path defaults to today's date instead.
     */
    private static final String CURRENT_DATE = "000000";
    private static final String SEQUENCE_FORMAT = "%06d";
    private static final String VALUE_DATE_FORMAT = "yyyyMMdd";
    private static final String SUCCESS = "success";

    private static final String ACTION_CREATE = "create";
    private static final String ACTION_WAIT_FOR_RESPONSE = "waitForResponse";
    private static final String ACTION_CHANGE_MODE = "changeMode";

    private static final String MODE_SEQNUMBERS = "seqNumbers";

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm,
     * javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    public ActionForward execute(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request,
            final HttpServletResponse response) throws Exception {
        final HttpSession session = request.getSession();
        this.user =  (User)session.getAttribute("user");
        this.appConfig = AppConfig.getAppConfig(user);
        this.repFacade = appConfig.getRepositoryInstanceFacade();
        String fwdMsg = "failure";

        this.action = request.getParameter("action");
        String mode = request.getParameter("mode");
        // The HTML-encoded mode is what gets stored as the "mode" request attribute at the end. A
        // missing mode falls back to "request".
        mode = ESAPI.encoder().encodeForHTML(mode);
        if (mode == null) {
            mode = "request";
        }
        // An action value matching none of the three cases leaves fwdMsg as "failure", and the
        // view is forwarded there.
        switch (action) {
            case ACTION_CREATE:
                fwdMsg = executeCreate(session, request);
                break;
            case ACTION_WAIT_FOR_RESPONSE:
                final FedReportingValidator validator = new FedReportingValidator(new RetrievalRequestPage(), request);
                final ErrorList errors = validator.validateFedReportingPage();
                if (errors.isEmpty()) {
                    fwdMsg = executeWaitForResponse(session, request);
                } else {
                    // On validation errors the traffic type and the errors are echoed back, and
                    // the session status returns to "create". No request message is built in this
                    // case.
                    final String trafficType = request.getParameter("trafficType");
                    request.setAttribute("trafficType", trafficType);
                    request.setAttribute("errors", errors);
                    session.setAttribute("responseStatus", "create");
                    session.setAttribute("responseString", "Response message will be displayed here.");
                    fwdMsg = SUCCESS;
                }
                break;
            case ACTION_CHANGE_MODE:
                // The match is case-insensitive. Any other mode just re-renders with "success" and
                // computes nothing.
                if (mode.equalsIgnoreCase(MODE_SEQNUMBERS)) {
                    fwdMsg = executeSeqNumbers(request);
                } else {
                    fwdMsg = SUCCESS;
                }
                break;
        }

        request.setAttribute("mode", mode);
        return mapping.findForward(fwdMsg);
    }

    /**
     * Runs query, then adapt, then extract, then gap-find. Each step takes the previous step's
     * output. If validation fails, only the errors attribute is set, yet the result is still
     * "success".
     */
    private String executeSeqNumbers(final HttpServletRequest request) throws MeridianException, RemoteException {
        if (isValidSeqNumbersPage(request)) {
            final String cycleDate = getCycleDate(request);
            final List<MessageDomainObject> messageDOs = getIncomingMessagesToday(cycleDate);
            final List<PacsMessageAdapter> adapters = getAdapterList(messageDOs);
            final List<String> seqNumbers = getSeqNumbersList(adapters);
            final List<String> missingSeqNumbers = getMissingSeqNumbersList(seqNumbers);
            request.setAttribute("seqNumbersList", seqNumbers);
            request.setAttribute("missingSeqNumbersList", missingSeqNumbers);
        }

        return SUCCESS;
    }

    private boolean isValidSeqNumbersPage(final HttpServletRequest request) {
        final FedReportingValidator validator = new FedReportingValidator(new RetrievalRequestSeqNumbers(), request);
        final ErrorList errors = validator.validateFedReportingPage();
        if (!errors.isEmpty()) {
            request.setAttribute("errors", errors);
            return false;
        }
        return true;
    }

    /**
     * A blank cycleDate becomes today's date in yyyyMMdd form, using the server's default time
     * zone. The chosen value is also exposed as "dateToday" for the page.
     */
    private String getCycleDate(final HttpServletRequest request) {
        String cycleDate = request.getParameter("cycleDate");
        if (Text.isBlank(cycleDate)) {
            cycleDate = new SimpleDateFormat(VALUE_DATE_FORMAT).format(new Date());
        }
        request.setAttribute("dateToday", cycleDate);
        return cycleDate;
    }

    /**
     * Finds every incoming message whose value date equals the given yyyyMMdd string. The raw
     * result is cast to a typed list.
     */
    private List<MessageDomainObject> getIncomingMessagesToday(final String valueDate) {
        final QBEMessageByDirectionAndValueDate qbe = new QBEMessageByDirectionAndValueDate();
        qbe.setValueDate(valueDate);
        qbe.setDirection(Direction.INCOMING.getDirection());
        return (List)MessageDomainObject.find(qbe);
    }

    /**
     * Collects the unique sequence numbers, then sorts them as strings. OMAD takes priority. The
     * FTFR12 output sequence number field is used only when OMAD is blank.
     */
    private List<String> getSeqNumbersList(final List<PacsMessageAdapter> adapters) {
        final List<String> seqNumbersList = new ArrayList<String>();
        String omad;
        for (final PacsMessageAdapter adapter : adapters) {
            omad = adapter.getUserDefinedFields(FtmSubMessages.OMAD.getName());
            String seqNumber = "";
            if (!Text.isBlank(omad)) {
                // the output sequence number is a fixed-position part of the OMAD
                seqNumber = omad.substring(SEQ_NUMBER_START, SEQ_NUMBER_END);
                if (!seqNumbersList.contains(seqNumber)) {
                    seqNumbersList.add(seqNumber);
                }
                // Once OMAD supplies a number, the fallback field is not read for this adapter.
                continue;
            }
            if (Text.isBlank(omad)) {
                omad = adapter.getUserDefinedFields(FedFields.FTFR12_OUTPUTSEQUENCENUMBER.getName());
            }
            if (!Text.isBlank(omad)) {
                seqNumber = omad;
                if (!seqNumbersList.contains(seqNumber)) {
                    seqNumbersList.add(seqNumber);
                }
            }
        }
        // The sort is lexicographic, which puts zero-padded six-digit values such as "000009" and
        // "000010" in numeric order.
        Collections.sort(seqNumbersList);
        return seqNumbersList;
    }

    /**
     * Lists the zero-padded numbers from 1 up to, but not including, the last (highest) sorted
     * entry that are absent. For example, ["000001","000003","000005"] gives a final number of 5,
     * and checking 1 to 4 yields ["000002","000004"]. An empty input returns an empty list.
     */
    private List<String> getMissingSeqNumbersList(List<String> seqNumbers) {
        List<String> missingSeqNumbers = new ArrayList<String>();
        if ( seqNumbers.size() < 1) {
            return missingSeqNumbers;
        }
        String finalNumberStr = seqNumbers.get(seqNumbers.size() - 1);
        int finalNumber = Integer.parseInt(finalNumberStr);

        // The final number itself is present by construction, so the loop stops just below it.
        for (int i = INITIAL_SEQ_NUMBER; i < finalNumber; i++) {
            String currentSeqNumber = String.format(SEQUENCE_FORMAT, i);
            if (!seqNumbers.contains(currentSeqNumber)) {
                missingSeqNumbers.add(currentSeqNumber);
            }
        }
        return missingSeqNumbers;
    }

    /**
     * Builds a pacs adapter for each message the repository returns. Messages still on the Fed
     * retrieval queue are skipped before browsing, and messages whose name marks them as Fed
     * format are skipped after browsing.
     */
    private List<PacsMessageAdapter> getAdapterList(final List<MessageDomainObject> messageDOs) throws MeridianException,
            RemoteException {
        final List<PacsMessageAdapter> adapters = new ArrayList<PacsMessageAdapter>();
        for (final MessageDomainObject messageDO : messageDOs) {
            final String queue = messageDO.getQueue();
            if (queue.equals(Queue.FED_RETRIEVAL.getNodeName())) {
                continue;
            }
            final Long messageId = messageDO.getMessageId();
            final Message message = this.repFacade.browseMessage(queue, messageId.toString());
            final String messageName = message.getMessageName();
            if (FedMessageName.isFedMessage(messageName)) {
                continue;
            }
            // The browsed message is cast to XmlMessage, so only XML messages can reach this
            // point.
            final PacsMessageAdapter adapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage)message);
            adapters.add(adapter);
        }
        return adapters;
    }

    /**
     * Clears the session keys left by an earlier waitForResponse, so the page starts from an empty
     * form. The action value "create" becomes the response status.
     */
    private String executeCreate(final HttpSession session, final HttpServletRequest request) {
        session.removeAttribute("trafficType");
        session.removeAttribute("startSeq");
        session.removeAttribute("stopSeq");
        session.removeAttribute("cycleDate");

        request.setAttribute("refreshRate", this.appConfig.get("requestResponse.refreshRateInMilliSec"));
        session.setAttribute("responseString", "Response message will be displayed here.");
        session.setAttribute("responseStatus", this.action);
        return SUCCESS;
    }

    /**
     * Reads the form fields, sends the retrieval request or requests, then records the submitted
     * values and a "found" status in the session for the refreshing page. refreshCount is reset to
     * 0 each time.
     */
    private String executeWaitForResponse(final HttpSession session, final HttpServletRequest request) throws RemoteException,
            MeridianException {
        final String trafficType = request.getParameter("trafficType");
        // startSeq is required and parsed as an int. A blank stopSeq turns the request into a
        // single sequence number equal to startSeq.
        final int startSeq = Integer.parseInt(request.getParameter("startSeq"));
        final String stopSeqStr = request.getParameter("stopSeq");
        final int stopSeq = Text.isBlank(stopSeqStr) ? startSeq : Integer.parseInt(stopSeqStr);
        String cycleDate = request.getParameter("cycleDate").trim();
        if (Text.isBlank(cycleDate)) {
            cycleDate = new String(CURRENT_DATE);
        }

        logger.debug("Capturing form data...");
        logger.debug("traffic type: " + trafficType);
        logger.debug("start Seq: " + startSeq);
        logger.debug("stop Seq: " + stopSeq);
        logger.debug("cycle date: " + cycleDate);

        // large ranges are split into several requests of at most 50 sequence numbers beyond the first
        if (stopSeq - startSeq > 50) {
            // Worked example for startSeq 1 and stopSeq 120: the loop sends 1 to 51, then 52 to
            // 102, then 103 to 120. It stops when firstSeq becomes 121.
            int lastSeq = 0;
            int firstSeq = startSeq;
            while (firstSeq <= stopSeq) {
                if (stopSeq - firstSeq > 50) {
                    lastSeq = firstSeq + 50;
                } else {
                    lastSeq = stopSeq;
                }
                // Each chunk overwrites the session's requestTRNO, so after the loop it holds the
                // value of the last chunk sent.
                generateRetrievalRequest(session, trafficType, firstSeq, lastSeq, cycleDate);
                firstSeq = lastSeq + 1;
            }
        } else {
            generateRetrievalRequest(session, trafficType, startSeq, stopSeq, cycleDate);
        }
        request.setAttribute("refreshRate", this.appConfig.get("requestResponse.refreshRateInMilliSec"));
        session.setAttribute("trafficType", trafficType);
        // The stored start and stop are the whole submitted range, zero-padded to six digits, not
        // the boundaries of any single chunk.
        session.setAttribute("startSeq", String.format(SEQUENCE_FORMAT, startSeq));
        session.setAttribute("stopSeq", String.format(SEQUENCE_FORMAT, stopSeq));
        session.setAttribute("cycleDate", cycleDate);
        session.setAttribute("responseString", "Retrieval Request sent.");
        session.setAttribute("responseStatus", "found");
        session.setAttribute("refreshCount", 0);
        return SUCCESS;
    }

    /**
     * Builds one FTI0051 retrieval request for the inclusive range [startSeq, stopSeq] and queues
     * it for the flow. The interface code and URC are fixed list values, and the endpoint comes
     * from the Fed extended properties.
     */
    private void generateRetrievalRequest(final HttpSession session, final String trafficType, final int startSeq,
            final int stopSeq, final String cycleDate) throws RemoteException, MeridianException {
        final RepositoryInstanceFacade repFacade = this.appConfig.getRepositoryInstanceFacade();
        final FedMessageCreatorFactory msgFactory = new FedMessageCreatorFactory();
        final RetrievalRequestMessageCreatorParams params = new RetrievalRequestMessageCreatorParams();
        params.setTrafficType(trafficType);
        params.setStartSequence(startSeq);
        params.setStopSequence(stopSeq);
        params.setCycleDate(cycleDate);
        params.setInterfaceCd(RetrievalRequestMessageCreator.ListFields.INTERFACE_CD.getFieldValue());
        params.setUrc(RetrievalRequestMessageCreator.ListFields.URC.getFieldValue());
        params.setEndpointId(getEndpointId());

        final Message requestMsg = msgFactory.getMessageCreator(repFacade, FedMessageName.FTI0051.getMessageName()).create(params);
        // TRNO is a random int as a decimal string, possibly negative. It is kept in the session
        // so a later response can be matched against it.
        final SecureRandom random = new SecureRandom();
        final String value = String.valueOf(random.nextInt());
        requestMsg.setField("TRNO", value);
        session.setAttribute("requestTRNO", value);
        // The request is placed on the REQUESTS_FROM_MPMFLOW queue. Nothing here waits for the
        // reply.
        repFacade.putMessage(Queue.REQUESTS_FROM_MPMFLOW.getNodeName(), requestMsg);
    }

    /**
     * Queries the Fed network's extended properties with LTERMID set to LTERM, as the current
     * user, then asks the retriever for the ENDPOINTID value assigned among the results.
     */
    private String getEndpointId() throws RemoteException {
        final QBECSMExtendedPropertiesByPropertyNameAndValue qbe = new QBECSMExtendedPropertiesByPropertyNameAndValue();
        qbe.setCsmName(CSMNetwork.FED.getName());
        qbe.setPropertyName(FedExtendedProperty.PropertyName.LTERMID.toString());
        qbe.setPropertyValue(FedExtendedProperty.PropertyValue.LTERM.toString());
        final CSMExtendedProperties csmExtendedPropertyObj = new CSMExtendedProperties();
        final MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
        final List<CSMExtendedProperties> qbeResultObjList = (List)mmFacade.findQueryByExample(
                this.user, csmExtendedPropertyObj, qbe);
        final CSMExtendedPropertyRetriever fedRetriever = new CSMExtendedPropertyRetriever();
        final String assignedValue = fedRetriever.getAssignableValueFor(
                FedExtendedProperty.AssignedPropertyName.ENDPOINTID.toString(), qbeResultObjList);
        // A blank value is normalized to null, so the request parameters get either a real
        // endpoint id or null.
        return Text.isBlank(assignedValue) ? null : assignedValue;
    }
}
