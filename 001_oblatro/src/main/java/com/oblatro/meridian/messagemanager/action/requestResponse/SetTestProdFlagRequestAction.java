package com.oblatro.meridian.messagemanager.action.requestResponse;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.mpm.framework.constant.fed.FedExtendedProperty;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.csm.extendedproperties.CSMExtendedPropertyRetriever;
import com.oblatro.meridian.userapi.dataaccess.QBEISNOSNTrackerByLogicalTerminal;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMExtendedPropertiesByPropertyNameAndValue;
import com.oblatro.meridian.userapi.domainobjects.ISNOSN;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMExtendedProperties;

import java.rmi.RemoteException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SetTestProdFlagRequestAction extends Action {
	
	private static final Logger logger = Logger.getLogger(SetTestProdFlagRequestAction.class.getName());


	public static final String _revision = "$Id: SetTestProdFlagRequestAction.java,v 1.1.2.2 2014-08-06 19:49:13 devuser Exp $";

	private AppConfig appConfig; // initialized in execute() method
	private User user;
     

	/**
	 * Shows or updates the test/production flag of the FED logical terminal,
	 * depending on the "action" request parameter.
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		HttpSession session = request.getSession();
		user = (User) session.getAttribute( "user" );
		appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		String fwdMsg = "faliure";
		
		String action = request.getParameter("action");
		String lterm = getEndpointId();

		if ( action.equals("create") ) {
			//remove the session variables containing the test/prod flag
			//and the response string
			session.removeAttribute("testProdFlag");
			session.removeAttribute("responseString");
			
			// get the ISNOSN from the database
			ISNOSN isnosn = getISNOSN (mmFacade, user, lterm);
				
			//update the test/prod flag session var
			session.setAttribute("testProdFlag", isnosn.getReceiverLT() );
			
			//set full access or read only access for the supervisory Tasks tab
			//page elements
			boolean supervisoryTasksPermission = false;
			boolean supervisoryTasksReadOnlyPermission = false;
			
			supervisoryTasksPermission = appConfig.hasPermission(user, "supervisoryTasks.FedReporting", null);
			supervisoryTasksReadOnlyPermission = appConfig.hasPermission(user, "supervisoryTasksReadOnly.FedReporting", null);
			session.setAttribute("fullAccess", supervisoryTasksPermission);
			session.setAttribute("readOnly", supervisoryTasksReadOnlyPermission);
			session.setAttribute("responseStatus", action);
			
			fwdMsg="success";
		} else if(action.equals("waitForResponse")) {
			String testProdFlag = request.getParameter("testProd");
			
			logger.debug("Capturing form data..." );
			logger.debug("Test/Prod Flag: " + testProdFlag );
			
			//get the ISNOSN object for the logical terminal off of which we operate
			ISNOSN isosn = getISNOSN (mmFacade, user, lterm);
			//update the ISNOSN object
			isosn.setReceiverLT(testProdFlag);
			
			//update the database
			mmFacade.updateDomainObject(user, isosn);
			
			session.setAttribute("testProdFlag", testProdFlag ); //update the current test/prod flag on the page
			session.setAttribute("responseString", "Test/Production Flag Updated" );	//notify user of successful update
			session.setAttribute("responseStatus", action);
			
			fwdMsg="success";
		}
		return mapping.findForward(fwdMsg);
	}
	
	private ISNOSN getISNOSN( MessageManagerFacade mmFacade, User user, String lterm ) throws RemoteException {
		QBEISNOSNTrackerByLogicalTerminal qbe = new QBEISNOSNTrackerByLogicalTerminal();
		qbe.setLogicalTerminal(lterm);	//set the logical terminal with which to search
		ISNOSN isnosn = new ISNOSN();
		
		//get the ISNOSN object from the database
		return (ISNOSN) mmFacade.readQueryByExample(user, isnosn, qbe);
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
