package com.oblatro.meridian.messagemanager.action.requestResponse;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.util.validation.FedReportingValidator;
import com.oblatro.meridian.messagemanager.util.validation.pages.TransactionSummaryRequestPage;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.mpm.framework.constant.fed.FedExtendedProperty;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.message.fed.factory.FedMessageCreatorFactory;
import com.oblatro.meridian.runtime.message.fed.factory.params.TransactionSummaryMessageCreatorParams;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.extendedproperties.CSMExtendedPropertyRetriever;
import com.oblatro.meridian.userapi.dataaccess.QBEMessageByTRNOAndDirection;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMExtendedPropertiesByPropertyNameAndValue;
import com.oblatro.meridian.userapi.domainobjects.MessageDO;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMExtendedProperties;

import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionSummaryRequestAction extends Action {
	
	private static final Logger LOG = LoggerFactory.getLogger(TransactionSummaryRequestAction.class);

	public static final String _revision = "$Id: TransactionSummaryRequestAction.java,v 1.1.2.3 2014-06-12 12:39:40 devuser Exp $";

	private AppConfig appConfig; // initialized in execute() method
	
	private String action;
	private User user;
    
    private final String SUCCESS = "success";
    private final String SEQUENCE_FORMAT = "%06d";
    

	/**
	 * Performs the appropriate action and forward based on the command sent
	 * in the HttpServletRequest object.
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		HttpSession session = request.getSession();
		user = (User) session.getAttribute( "user" );
		appConfig = AppConfig.getAppConfig(user);
                
		action = request.getParameter("action");

		String fwdMsg = "failure";
		
		if ( action.equals("create") ) {
			fwdMsg = executeCreate(session, request);
		} else if(action.equals("waitForResponse")) {
			fwdMsg = executeWaitForResponse(session, request);
		} else if(action.equals("stillWaiting")) {
			fwdMsg = executeStillWaiting(session, request);
		}

		return mapping.findForward(fwdMsg);
	}
	
	/**
	 * Validates the fields of the HTTP POST data.
	 * 
	 * @param request
	 * @return the validation errors, empty if all fields are valid
	 */
	private ErrorList executeFieldValidationCheck(HttpServletRequest request) {
		FedReportingValidator validator = new FedReportingValidator(new TransactionSummaryRequestPage(), request);
		return validator.validateFedReportingPage();
	}

	
	/**
	 * Responsible for setting the session variables for the page to their default state.
	 * 
	 * @param session
	 * @param request
	 * @return success forward
	 */
	private String executeCreate(HttpSession session, HttpServletRequest request) {
		
		session.removeAttribute("trafficType");
		session.removeAttribute("startSeq");
		session.removeAttribute("stopSeq");
		session.removeAttribute("requestTRNO");
		request.setAttribute("refreshRate",  appConfig.get("requestResponse.refreshRateInMilliSec"));
		session.setAttribute("responseString", "Response message will be displayed here.");
		session.setAttribute("responseStatus", action);
		
		return SUCCESS;
	}

	/**
	 * Performs the appropriate functions based on whether the HTTP POST data passed form/field
	 * input validation.
	 * 
	 * @param session
	 * @param request
	 * @return SUCCESS 
	 * @throws RemoteException, MeridianException
	 */
	private String executeWaitForResponse(HttpSession session, HttpServletRequest request)
			throws RemoteException, MeridianException {
		
		ErrorList errors = executeFieldValidationCheck(request);
		if (errors.isEmpty()) {
			executePassedValidation(session, request);
		} else {
			executeFailedValidation(session, request, errors);
		}
		
		return SUCCESS;
	}
	
	/**
	 * Responsible for handling the form input after it has passed validation
	 * 
	 * @param session
	 * @param request
	 * @throws RemoteException
	 * @throws MeridianException
	 */
	private void executePassedValidation(HttpSession session,
			HttpServletRequest request) throws RemoteException, MeridianException {
		
		String endPointId = getEndpointId();
		String trafficType = request.getParameter("trafficType");
		int startSeq= Integer.parseInt(request.getParameter("startSeq"));
		String stopSeqStr= request.getParameter("stopSeq");
		int stopSeq= Text.isBlank(stopSeqStr) ? startSeq : Integer.parseInt(stopSeqStr);
		LOG.debug("Capturing form data..." );
		LOG.debug("traffic type: " + trafficType );
		LOG.debug("start Seq: " + startSeq );
		LOG.debug("stop Seq: " + stopSeq );
		
		TransactionSummaryMessageCreatorParams parameters = 
				new TransactionSummaryMessageCreatorParams(endPointId, trafficType, startSeq, stopSeq);
		RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade();
		   
		FedMessageCreatorFactory msgFactory = new FedMessageCreatorFactory(); 
        //this creates the requestMsg
        Message requestMsg = msgFactory.getMessageCreator(repFacade, FedMessageName.FTI0043.getMessageName()).create(parameters);
		
		//fetch a random value to set as the TRNO
		SecureRandom random = new SecureRandom();
		String value = String.valueOf(random.nextInt());
		
		//update the request message TRNO to this value and put in the work queue
		requestMsg.setField("TRNO", value);
		repFacade.putMessage(Queue.REQUESTS_FROM_MPMFLOW.getNodeName(), requestMsg);
		
		//sets the variables for the page
		request.setAttribute("refreshRate",  appConfig.get("requestResponse.refreshRateInMilliSec"));
		session.setAttribute("trafficType", trafficType);
		session.setAttribute("startSeq", String.format(SEQUENCE_FORMAT, startSeq));
		session.setAttribute("stopSeq", String.format(SEQUENCE_FORMAT, stopSeq));
		session.setAttribute("requestTRNO", value);
		session.setAttribute("responseString", "Response is being retrieved...");
		session.setAttribute("responseStatus", action);
		session.setAttribute("refreshCount", 0);
	}
	
	/**
	 * Responsible for handling the HTTP POST data when the user has inputed data
	 * that does not pass validation.
	 * 
	 * @param session
	 * @param request
	 * @param errors
	 */
	private void executeFailedValidation( HttpSession session, HttpServletRequest request, ErrorList errors ) {
		
		String trafficType = request.getParameter("trafficType");
		request.setAttribute("errors", errors);//adds the error to the request so we can display them
		request.setAttribute("trafficType", trafficType);
		session.setAttribute("responseStatus", "create");
		session.setAttribute("responseString", "Response message will be displayed here.");
	}
	
	/**
	 * Responsible for taking care of the FTI0043 request if the user returns before
	 * the response to the request was derived.
	 * 
	 * @param session
	 * @param request
	 * @return success forward
	 * @throws RemoteException
	 */
	private String executeStillWaiting(HttpSession session, HttpServletRequest request)
			throws RemoteException {
		String trafficType = request.getParameter("trafficType");
		int startSeq= Integer.parseInt(request.getParameter("startSeq"));
		String stopSeqStr= request.getParameter("stopSeq");
		int stopSeq= Text.isBlank(stopSeqStr) ? startSeq : Integer.parseInt(stopSeqStr);
		LOG.debug("Capturing form data..." );
		LOG.debug("traffic type: " + trafficType );
		LOG.debug("start Seq: " + startSeq );
		LOG.debug("stop Seq: " + stopSeq );
		
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		String lookupTRNO = request.getParameter("lookupTRNO");
		LOG.debug("lookup TRNO: " + lookupTRNO );
		//look up the incoming message defined by the lookupTRNO
		QBEMessageByTRNOAndDirection qbe = new QBEMessageByTRNOAndDirection();
		qbe.setTransactionNumber(lookupTRNO);
		qbe.setDirection(Direction.INCOMING.getDirection());
		
		MessageDO messageDO = new MessageDO();
		messageDO = (MessageDO)mmFacade.readQueryByExample(user, messageDO, qbe);
		
		//response message is found
		if(messageDO != null)
		{
			String responseMsgText = Text.escapeHtml(messageDO.getNetworkDependantFormat());
			session.setAttribute("responseString", responseMsgText );
			session.setAttribute("responseStatus", "found");
		}
		//message is not available yet
		else
		{
			String strRefreshCount = session.getAttribute("refreshCount").toString();
			int refreshCount = Integer.parseInt(strRefreshCount);
			refreshCount = refreshCount + 1;
			session.setAttribute("refreshCount", refreshCount);
			LOG.debug("Refresh Count: " + refreshCount );
			
			//update the session variables to display the message
			session.setAttribute("responseString", "Response is still being retrieved...");
			session.setAttribute("responseStatus", action);
		}
		
		//update the page variables to display the previous request data
		request.setAttribute("refreshRate",  appConfig.get("requestResponse.refreshRateInMilliSec"));
		session.setAttribute("trafficType", trafficType);
		session.setAttribute("startSeq", String.format(SEQUENCE_FORMAT, startSeq));
		session.setAttribute("stopSeq", String.format(SEQUENCE_FORMAT, stopSeq));
		session.setAttribute("requestTRNO", lookupTRNO);
		
		return SUCCESS;
	}

	/**
	 * @return valid endpoint ID from CSM extended properties table
	 * @throws RemoteException
	 */
	private String getEndpointId() throws RemoteException {        
        QBECSMExtendedPropertiesByPropertyNameAndValue qbe = 
        	new QBECSMExtendedPropertiesByPropertyNameAndValue();
        qbe.setCsmName(CSMNetwork.FED.getName());
        qbe.setPropertyName(FedExtendedProperty.PropertyName.LTERMID.toString());
        qbe.setPropertyValue(FedExtendedProperty.PropertyValue.LTERM.toString());      
        
        // Get the CSM Extended Property DB object for the LTERM.
        CSMExtendedProperties csmExtendedPropertyObj = new CSMExtendedProperties();
        MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
        @SuppressWarnings("unchecked")
        List<CSMExtendedProperties> qbeResultObjList = 
        	(List<CSMExtendedProperties>)mmFacade.findQueryByExample(user, csmExtendedPropertyObj, qbe);
        
        CSMExtendedPropertyRetriever fedRetriever = new CSMExtendedPropertyRetriever();
        String assignedValue = fedRetriever.getAssignableValueFor(
        		FedExtendedProperty.AssignedPropertyName.ENDPOINTID.toString(), qbeResultObjList);
        
        return Text.isBlank(assignedValue)? null : assignedValue;
    }
}
