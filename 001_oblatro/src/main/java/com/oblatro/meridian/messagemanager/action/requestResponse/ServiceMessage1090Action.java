/*
 * Runs a two-step Struts form flow for a Fed service message 1090. When the action parameter is
 * "create", it clears leftover form values from the session and loads the list of Fed participants
 * for the view. When it is "waitForResponse", it validates the submitted page. On success it
 * builds a request message from the request parameters, Fed extended-property lookups and the
 * ISN/OSN tracker record, then puts that message on the outgoing request queue; on failure it
 * sends a few field values and the error list back for redisplay. execute stores the user, config,
 * action and facade in instance fields, and the helper methods read those fields, so the helpers
 * depend on execute having set them first.
 */
package com.oblatro.meridian.messagemanager.action.requestResponse;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.util.validation.FedReportingValidator;
import com.oblatro.meridian.messagemanager.util.validation.pages.ServiceMessage1090Page;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.mpm.framework.constant.fed.FedExtendedProperty;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.message.fed.factory.AccountBalanceRequestMessageCreator;
import com.oblatro.meridian.runtime.message.fed.factory.FedMessageCreatorFactory;
import com.oblatro.meridian.runtime.message.fed.factory.ServiceMessage1090MessageCreator;
import com.oblatro.meridian.runtime.message.fed.factory.params.ServiceMessage1090MessageCreatorParams;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.extendedproperties.CSMExtendedPropertyRetriever;
import com.oblatro.meridian.userapi.dataaccess.QBEISNOSNTrackerByLogicalTerminal;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMExtendedPropertiesByPropertyNameAndValue;
import com.oblatro.meridian.userapi.domainobjects.ISNOSN;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMExtendedProperties;
import com.oblatro.meridian.util.Fields;

import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action classs used for creating a Service Message (1090).
 * 
 */
public class ServiceMessage1090Action extends Action {
    
  private static final Logger logger = LoggerFactory.getLogger(ServiceMessage1090Action.class.getName());
  
  public static final String _revision = "$Id: ServiceMessage1090Action.java,v 1.1.2.8 2014-11-14 01:33:42 devuser1 Exp $";
  
  /**
   * Resolved again from the session user on every execute call; executePassedValidation reads it
   * to get the repository facade that creates and queues the message.
   */
  private AppConfig appConfig;
  
  /**
   * Session user, cast from the "user" attribute; every facade query in this class passes it.
   */
  private User user;
  
  /**
   * Raw "action" request parameter; executeCreate copies it into the session as responseStatus, so
   * after a create that value is "create".
   */
  private String action;
  
  /**
   * Facade used for the participant list and for every query-by-example lookup below.
   */
  private MessageManagerFacade mmFacade; 
  
  /**
   * Passed verbatim to getLBCDetailsWithCriteria: it selects rows with status indicator Y and
   * scheme code US, sorted by bank code.
   */
  private final String LBC_SEARCH_CRITERIA = "STATUSINDICATOR='Y' AND SCHEMECODE='US' ORDER BY BANKCODE ASC";
  
  /**
   * Passed as the result-size argument of getLBCDetailsWithCriteria.
   */
  private final int NO_LIMIT_SEARCH = -1;
  
  /**
   * Forward name that both handlers return, whatever the outcome; the outcome itself travels in
   * session attributes.
   */
  private final String SUCCESS = "success";
  
  /**
   * Executes the action.
   * 
   * @param mapping
   *            the mapping form corresponding to this Action
   * @param form
   *            the form containing the submitted form data
   * @param request
   *            the request object
   * @param response
   *            the response object
   * @return a forwarding established for mapping to a specific view
   * @throws Exception
   *             when errors occur
   */
  public ActionForward execute(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request,
       final HttpServletResponse response) throws Exception {
   
    // getSession() creates a session if none exists, so the user attribute read next may be absent
    // on a fresh session.
    final HttpSession session = request.getSession();
    
    this.user = (User) session.getAttribute("user");
    this.appConfig = AppConfig.getAppConfig(user);
    this.mmFacade = appConfig.getMessageManagerFacade();
    // Stays "failure" when the action parameter is anything other than "create" or
    // "waitForResponse".
    String fwdMsg = "failure";
    
    // The request must carry this parameter, because equals is called on it directly below.
    this.action = request.getParameter("action");
 
    if (action.equals("create")) {
      fwdMsg = executeCreate(session, request);
    }
    else if (action.equals("waitForResponse")) {
      fwdMsg = executeWaitForResponse(session, request);
    }
 
    // Resolves the name ("success" or "failure") to the forward configured for this mapping.
    return mapping.findForward(fwdMsg);
  }
    
  /**
   * Validates the service message 1090 page.
   * 
   * @param request an HttpServletRequest
   * @return an ErrorList containing a list of errors occurred during
   * validation of service message 1090 page
   */  
  private ErrorList executeFieldValidationCheck(final HttpServletRequest request) {
    
    // The page object tells the validator which fields of the 1090 form to check against the
    // request parameters.
    final FedReportingValidator validator = new FedReportingValidator(
        new ServiceMessage1090Page(), request);
    
    // An empty list means every field passed; executeWaitForResponse branches on exactly that.
    return validator.validateFedReportingPage();
  }   
  
  /**
   * Prepares the Service Message (1090) view.
   * 
   * @param session the HttpSession of the request
   * @param request the HttpServletRequest of the request
   * @return String indicating whether it is successful
   */
  private String executeCreate(final HttpSession session, final HttpServletRequest request) throws RemoteException {
       
    // Drops values a previous use of the form left in the session, so the view opens empty;
    // responseString is not removed here.
    session.removeAttribute("balanceRequestDetails");
    session.removeAttribute("fedParticipants");
    session.removeAttribute("amount");
    session.removeAttribute("senderRef");
    session.removeAttribute("receiverDI");
    session.removeAttribute("beneficiaryIdCode");
    session.removeAttribute("beneficiaryIdentifier");
    session.removeAttribute("beneficiaryName");
    session.removeAttribute("beneficiaryAddress1");
    session.removeAttribute("beneficiaryAddress2");
    session.removeAttribute("beneficiaryAddress3");
    session.removeAttribute("beneRef");
    session.removeAttribute("fiToFi1");
    session.removeAttribute("fiToFi2");
    session.removeAttribute("fiToFi3");
    session.removeAttribute("fiToFi4");
    session.removeAttribute("fiToFi5");
    session.removeAttribute("fiToFi6");    
    session.removeAttribute("ffText");  
    
    // Loads the participant list for the view's receiver choices, filtered by the criteria
    // constant.
    final List fedParticipants = this.mmFacade.getLBCDetailsWithCriteria(user,
        LBC_SEARCH_CRITERIA, NO_LIMIT_SEARCH);
    
    session.setAttribute("fedParticipants", fedParticipants);      
    // Set to the current action, which is "create" on this path, so the view shows the entry form.
    session.setAttribute("responseStatus", action);
    
    return SUCCESS;
  }      
  
  /**
   * Validates the Service Message (1090) view.
   * 
   * @param session the HttpSession of the request
   * @param request the HttpServletRequest of the request
   * @return String indicating whether it is successful
   */

  private String executeWaitForResponse(final HttpSession session, final HttpServletRequest request)
      throws RemoteException, MeridianException {
    
    // Validation runs first; the message is built and queued only when it finds no errors.
    final ErrorList errors = executeFieldValidationCheck(request);

    if (errors.isEmpty()) {
    
      executePassedValidation(session, request);
    }
    
    else
    {
      executeFailedValidation(session, request, errors);
    }
      
	// Success is returned for both branches; the view tells them apart by responseStatus ("found"
	// after sending, "create" after failed validation).
	return SUCCESS;

  }
  
  /**
   * Executes the Service Message (1090) view when the view has
   * passed the validation.
   * 
   * @param session the HttpSession of the request
   * @param request the HttpServletRequest of the request
   */
  
  private void executePassedValidation(final HttpSession session, final HttpServletRequest request)
      throws RemoteException, MeridianException {
    
    final String amount = request.getParameter("amount");
    // Relies on validation having accepted the amount; text that is not numeric would make
    // parseDouble throw NumberFormatException.
    final Double dAmt = Double.parseDouble(amount);
    // The pattern has no grouping and at most two decimals, in the default locale: 1234.567
    // becomes "1234.57", 100.00 becomes "100" and 12.5 stays "12.5".
    final DecimalFormat d = new DecimalFormat("##.##");
    final String strAmount = d.format(dAmt);
    // Reverses HTML entity encoding from the form, e.g. "&amp;" becomes "&", so the message
    // carries the plain characters.
    final String senderRef = StringEscapeUtils.unescapeHtml(request
        .getParameter("senderRef"));
    final String receiverDi = StringEscapeUtils.unescapeHtml(request
        .getParameter("receiverDi"));
    final String beneRef = StringEscapeUtils.unescapeHtml(request.getParameter("beneRef"));
    final String ffText = StringEscapeUtils.unescapeHtml(request.getParameter("ffText"));
    final String fiToFi1 = StringEscapeUtils.unescapeHtml(request.getParameter("fiToFi1"));
    // Only used to choose which inquiry routing number getInquiryABA returns.
    final String balanceType = StringEscapeUtils.unescapeHtml(request.getParameter("balanceType"));
    
    logger.debug("Capturing form data...");
    logger.debug("Amount: " + strAmount);
    logger.debug("Sender Reference: " + senderRef);
    logger.debug("Receiver DI: " + receiverDi);
    logger.debug("Beneficiary Info: ");
    logger.debug("Beneficiary Reference: " + beneRef);
    logger.debug("Free Formatted Text: " + ffText);
        
    final FedMessageCreatorFactory msgFactory = new FedMessageCreatorFactory();
    
    final RepositoryInstanceFacade repFacade = appConfig
        .getRepositoryInstanceFacade();
    
    final ServiceMessage1090MessageCreatorParams params = new ServiceMessage1090MessageCreatorParams();
    
    // The amount goes in as the formatted string, not the parsed double.
    params.setAmount(strAmount);
    params.setSenderRef(senderRef);
    params.setReceiverDi(receiverDi);
    // The six beneficiary fields travel as one map keyed by the creator's BeneficiaryKeys.
    params.setBeneInfo(captureBeneInfo(request));
    params.setBeneRef(beneRef);
    params.setFiToFiInfoLine1(fiToFi1);
    params.setFiToFiInfoAdditionalDetails(captureFiToFiInfoAdditionalDetails(request));
    params.setFfText(ffText);
    // Null when no matching extended property holds a non-blank value for this balance type.
    params.setInquiryABA(getInquiryABA(balanceType));
    
    // Must run before create: it adds the logical terminal id, mode, input cycle date and sequence
    // number to params.
    processLogicalTerminalReference(params);
    
    // The creator is looked up by the FTI0811 message name; the filled params are passed to its
    // create call.
    final Message requestMsg = msgFactory.getMessageCreator(repFacade,
        FedMessageName.FTI0811.getMessageName()).create(params);
    
    // TRNO is set on the finished message from the sender reference, after creation.
    requestMsg.setField(Fields.TRNO.getName(), senderRef);
    
    // Sending means putting the message on the REQUESTS_FROM_MPMFLOW queue node; no reply is
    // awaited here.
    repFacade.putMessage(
        Queue.REQUESTS_FROM_MPMFLOW.getNodeName(), requestMsg);   
    
    // "found" plus this confirmation text is what the view shows after a successful send.
    session.setAttribute("responseStatus", "found");
    session.setAttribute("responseString", "Your 1090 Service message has been sent.");
    
  }
  
  /**
   * Executes the Service Message (1090) view when the view does not
   * passed the validation.
   * 
   * @param session the HttpSession of the request
   * @param request the HttpServletRequest of the request
   * @param errors the ErrorList that occurred during validation
   */
  
  private void executeFailedValidation(final HttpSession session, final HttpServletRequest request,
        final ErrorList errors) {
    
    // Only balance type and the two beneficiary id fields are copied back as request attributes,
    // so the view can reselect them.
    setFieldsWithOriginalValue(request);
    // Errors are request-scoped, so they appear only on this response; responseStatus goes back to
    // "create" so the form is shown again.
    request.setAttribute("errors", errors);
    session.setAttribute("responseStatus", "create");
    session.setAttribute("responseString", "Response message will be displayed here.");
  }
  
  /**
   * Sets fields with original value.
   * 
   * @param request the HttpServletRequest of the request
   */
  
  private void setFieldsWithOriginalValue(final HttpServletRequest request) {
    
    final String balanceType = StringEscapeUtils.unescapeHtml(request
        .getParameter("balanceType"));
    final String beneficiaryIdCode = StringEscapeUtils.unescapeHtml(request
        .getParameter("beneficiaryIdCode"));
    final String beneficiaryIdentifier = StringEscapeUtils.unescapeHtml(request
        .getParameter("beneficiaryIdentifier"));
    
    request.setAttribute("balanceType", balanceType);
    request.setAttribute("beneficiaryIdCode", beneficiaryIdCode);
    request.setAttribute("beneficiaryIdentifier", beneficiaryIdentifier);
  }
    
  /**
   * Captures beneficiary information. 
   * 
   * @param request the HttpServletRequest of the request
   * @return a Map containing beneficiary information
   */  
  
  private Map<ServiceMessage1090MessageCreator.BeneficiaryKeys, String> captureBeneInfo(final HttpServletRequest request) {
    
    // Each beneficiary parameter is unescaped the same way as the top-level fields before it goes
    // into the map.
    final String beneficiaryIdCode = StringEscapeUtils.unescapeHtml(request
        .getParameter("beneficiaryIdCode"));
    final String beneficiaryIdentifier = StringEscapeUtils.unescapeHtml(request
        .getParameter("beneficiaryIdentifier"));
    final String beneficiaryName = StringEscapeUtils.unescapeHtml(request
        .getParameter("beneficiaryName"));
    final String beneficiaryAddress1 = StringEscapeUtils.unescapeHtml(request
        .getParameter("beneficiaryAddress1"));
    final String beneficiaryAddress2 = StringEscapeUtils.unescapeHtml(request
        .getParameter("beneficiaryAddress2"));
    final String beneficiaryAddress3 = StringEscapeUtils.unescapeHtml(request
        .getParameter("beneficiaryAddress3"));
    
    // HashMap accepts null values, so a parameter missing from the request still gets its key,
    // with null as the value.
    final Map<ServiceMessage1090MessageCreator.BeneficiaryKeys, String> beneInfo = new HashMap<ServiceMessage1090MessageCreator.BeneficiaryKeys, String>();
    
    beneInfo.put(ServiceMessage1090MessageCreator.BeneficiaryKeys.IDCODE, beneficiaryIdCode);
    beneInfo.put(ServiceMessage1090MessageCreator.BeneficiaryKeys.IDENTIFIER, beneficiaryIdentifier);
    beneInfo.put(ServiceMessage1090MessageCreator.BeneficiaryKeys.NAME, beneficiaryName);
    beneInfo.put(ServiceMessage1090MessageCreator.BeneficiaryKeys.ADDRESS1, beneficiaryAddress1);
    beneInfo.put(ServiceMessage1090MessageCreator.BeneficiaryKeys.ADDRESS2, beneficiaryAddress2);
    beneInfo.put(ServiceMessage1090MessageCreator.BeneficiaryKeys.ADDRESS3, beneficiaryAddress3);
       
    logger.debug("Id Code: " + beneficiaryIdCode);
    logger.debug("Identifier: " + beneficiaryIdentifier);
    logger.debug("Name: " + beneficiaryName);
    logger.debug("Address 1: " + beneficiaryAddress1);
    logger.debug("Address 2: " + beneficiaryAddress2);
    logger.debug("Address 3: " + beneficiaryAddress3);
    
    return beneInfo;
  }
  
  /**
   * Captures FI to FI information additional details. 
   * 
   * @param request the HttpServletRequest of the request
   * @return a list of Strings
   */
  
  private List<String> captureFiToFiInfoAdditionalDetails(final HttpServletRequest request) {
   
    final String fiToFi2 = StringEscapeUtils.unescapeHtml(request.getParameter("fiToFi2"));
    final String fiToFi3 = StringEscapeUtils.unescapeHtml(request.getParameter("fiToFi3"));
    final String fiToFi4 = StringEscapeUtils.unescapeHtml(request.getParameter("fiToFi4"));
    final String fiToFi5 = StringEscapeUtils.unescapeHtml(request.getParameter("fiToFi5"));
    final String fiToFi6 = StringEscapeUtils.unescapeHtml(request.getParameter("fiToFi6"));
    
    final List<String> fiToFiInfo = new ArrayList<String>();
    
    if (!Text.isBlank(fiToFi2)) {
      fiToFiInfo.add(fiToFi2);
    }
    if (!Text.isBlank(fiToFi3)) {
      fiToFiInfo.add(fiToFi3);
    }
    if (!Text.isBlank(fiToFi4)) {
      fiToFiInfo.add(fiToFi4);
    }
    if (!Text.isBlank(fiToFi5)) {
      fiToFiInfo.add(fiToFi5);
    }
    if (!Text.isBlank(fiToFi6)) {
      fiToFiInfo.add(fiToFi6);
    }
    
    logger.debug("FI to FI Info Additional Details: ");
    logger.debug("Line 2: " + fiToFi2);
    logger.debug("Line 3: " + fiToFi3);
    logger.debug("Line 4: " + fiToFi4);
    logger.debug("Line 5: " + fiToFi5);
    logger.debug("Line 6: " + fiToFi6);
    
    return fiToFiInfo;
  }
  
  /**
   * Gets a Federal Reserve Routing Number associated 
   * with a specific balance type name.
   * 
   * @param balanceType a balance type name
   * @return a Federal Reserve Routing Number
   */
  
  private String getInquiryABA(final String balanceType)
     throws RemoteException {

    // Empty instance used only as the type template for the query by example.
    final CSMExtendedProperties domainObject = new CSMExtendedProperties();

    // Asks for FED extended properties whose name is INQUIRYABA and whose value is DEFAULT.
    final QBECSMExtendedPropertiesByPropertyNameAndValue qbe = new QBECSMExtendedPropertiesByPropertyNameAndValue();
    qbe.setCsmName(CSMNetwork.FED.getName());
    qbe.setPropertyName(FedExtendedProperty.PropertyName.INQUIRYABA.toString());
    qbe.setPropertyValue(FedExtendedProperty.PropertyValue.DEFAULT.toString());

    @SuppressWarnings("unchecked")
    final List<CSMExtendedProperties> qbeResultObjList = (List<CSMExtendedProperties>) mmFacade
        .findQueryByExample(this.user, domainObject, qbe);

    final CSMExtendedPropertyRetriever fedRetriever = new CSMExtendedPropertyRetriever();

    // BalanceType.forName maps the form's balance type to its description, and that description is
    // the key that picks the assigned value from the query results.
    final String assignedValue = fedRetriever.getAssignableValueFor(
        AccountBalanceRequestMessageCreator.BalanceType.forName(balanceType).getDescription(),
        qbeResultObjList);
  
    // A blank assigned value becomes null, so params never receive an empty routing number.
    return Text.isBlank(assignedValue) ? null : assignedValue;
  }
    
  /**
   * Gets a Federal Reserve Logical Terminal ID for a particular Fed participant.
   *  
   * @return a Logical Terminal ID
   */
  
  private String getEndpointId() throws RemoteException {
     
    // Same lookup shape as getInquiryABA, but for the LTERMID property with value LTERM.
    final QBECSMExtendedPropertiesByPropertyNameAndValue qbe = new QBECSMExtendedPropertiesByPropertyNameAndValue();
    qbe.setCsmName(CSMNetwork.FED.getName());
    qbe.setPropertyName(FedExtendedProperty.PropertyName.LTERMID.toString());
    qbe.setPropertyValue(FedExtendedProperty.PropertyValue.LTERM.toString());

    final CSMExtendedProperties csmExtendedPropertyObj = new CSMExtendedProperties();

    @SuppressWarnings("unchecked")
    final List<CSMExtendedProperties> qbeResultObjList = (List<CSMExtendedProperties>) mmFacade
        .findQueryByExample(user, csmExtendedPropertyObj, qbe);

    final CSMExtendedPropertyRetriever fedRetriever = new CSMExtendedPropertyRetriever();

    // Of the matching properties, the value assigned under ENDPOINTID is returned as the terminal
    // id.
    final String assignedValue = fedRetriever.getAssignableValueFor(
        FedExtendedProperty.AssignedPropertyName.ENDPOINTID.toString(), qbeResultObjList);

    return Text.isBlank(assignedValue) ? null : assignedValue;
  }  
  
  /**
   * Processes the logical terminal reference for a particular Fed participant.
   * 
   * @param params a ServiceMessage1090MessageCreatorParams
   */
  
  private void processLogicalTerminalReference(final ServiceMessage1090MessageCreatorParams params)
    throws RemoteException {
      
    final String ltermId = getEndpointId();
      
    // May be null when no endpoint id is configured; the tracker lookup below then searches with a
    // null terminal.
    params.setLtermId(ltermId);
      
    /*
    * Look up the ISNOSN tracker entry for our LTERM
    */
    final QBEISNOSNTrackerByLogicalTerminal qbe = new QBEISNOSNTrackerByLogicalTerminal();
    qbe.setLogicalTerminal(ltermId);
     
    ISNOSN isnosn = new ISNOSN();
    // The tracker is read as a single record with the new ISNOSN as template; the fields read
    // below come from that record.
    isnosn = (ISNOSN) mmFacade.readQueryByExample(user, isnosn, qbe);  
      
    // Set the parameters that will be used
    params.setMode(isnosn.getReceiverLT());
    // Mode comes from the tracker's receiver LT and the input cycle date from its dispatch date;
    // the sequence number below is derived from the same record.
    params.setInputCycleDate(isnosn.getDispatchDate());
    // Get the next outgoing sequence number
    params.setInputSequenceNumber(ISNOSN.getNextOutgoingSequenceNumber(isnosn));    
  }
}
