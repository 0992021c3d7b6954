/*
 * Asks a remote session-availability service whether an operating-system user has open sessions,
 * and copies the answer into a SessionAvailabilityBean. execute builds a stub bound to the
 * configured service URL and fills the request from the bean passed in the argument list. It then
 * hands both to getResult, which makes the single checkSession call and maps the reply. Remote
 * failures become MPMWebServiceException, and two recognised message texts are mapped to specific
 * fault codes. From the bean passed in, only the OS user name is read; the bean returned is a
 * newly created object.
 */
package com.oblatro.meridian.paymentmanager.webservices.client.sso;

import com.oblatro.meridian.paymentmanager.webservices.WebServiceClient;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;
import com.oblatro.meridian.webservices.common.mpm.PaymentManagerWebServiceFault;
import com.trapedza.bankfusion.webservices.security.SessionAvailabilityServiceStub;

import java.net.ConnectException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SessionAvailabilityClientImpl implements WebServiceClient 
{
     
	 

	public static final String _revision = "$Id: Exp $";
	private static Logger logger = Logger.getLogger(SessionAvailabilityClientImpl.class.getName());

    
	/**
	 * Expects appData[1] to be a SessionAvailabilityBean and does not read index 0 here. A shorter
	 * array therefore fails with ArrayIndexOutOfBoundsException, and an object of another type
	 * fails with ClassCastException.
	 */
	public Object execute(WebServicesConfig webServicesConfig,Object... appData)  throws MPMWebServiceException 
    {
		SessionAvailabilityServiceStub stub = null;
		
		try
		{
		stub = new SessionAvailabilityServiceStub(webServicesConfig.getWsurl());

        
         //Creating the UserData Object
         SessionAvailabilityServiceStub.Userdata userData = new SessionAvailabilityServiceStub.Userdata();   
         
         //setting user data.  
         SessionAvailabilityBean sessionAvailabilityBean = (SessionAvailabilityBean) appData[1];
         userData.setOSUserName(sessionAvailabilityBean.getOsUserName());
         userData.setApplicationID("");//Application-ID
		
          return getResult(userData,stub);
        
		}
		catch(RemoteException e){
			// The fault code is chosen by searching the exception's text. The
			// authentication-failure marker gives MPM_WS_AUTHENTICATION_002, and a server-side
			// SOAP fault gives MPM_WS_GENERIC_001. If both texts appear, the first test wins.
			String errorMsg = e.toString();
			PaymentManagerWebServiceFault fault = new PaymentManagerWebServiceFault();
			
			if(errorMsg.indexOf("Invalid Kerberos") > 0){
				fault.setCode(PaymentManagerWebServiceFault.WEBSERVICE_FAULT_CODE.MPM_WS_AUTHENTICATION_002);
				fault.setDescription(PaymentManagerWebServiceFault.WEBSERVICE_FAULT_CODE.MPM_WS_AUTHENTICATION_002.getDescription());
				throw new MPMWebServiceException(fault);
			}
			else if (errorMsg.indexOf("soapenv:Server") > 0){
				fault.setCode(PaymentManagerWebServiceFault.WEBSERVICE_FAULT_CODE.MPM_WS_GENERIC_001);
				fault.setDescription(PaymentManagerWebServiceFault.WEBSERVICE_FAULT_CODE.MPM_WS_GENERIC_001.getDescription());
				throw new MPMWebServiceException(fault);
			}
			
			// Any other remote failure is wrapped as it is, without a fault code.
			throw new MPMWebServiceException(e);
			
		}catch(ConnectException e){
			// A network connection failure is also wrapped unchanged, with no fault code attached.
			throw new MPMWebServiceException(e);
		}
    }

    //retrieving result
    public SessionAvailabilityBean getResult(SessionAvailabilityServiceStub.Userdata userData, SessionAvailabilityServiceStub stub) throws RemoteException, ConnectException
    {        
     //creating the SessionAvailabilityBean Object
    SessionAvailabilityBean sessionAvailabilityBean = new SessionAvailabilityBean();
     
    //Calling the service for the UserSessionResponse Object
	SessionAvailabilityServiceStub.UserSessionResponseE response =  stub.checkSession(userData);

	SessionAvailabilityServiceStub.UserSessionResponse userSessionResp = response.getUserSessionResponse();
	
	// The OS user ID and the session flag are always copied. The user-name list is copied only
	// when the reply carries one; otherwise the bean keeps its own default.
	sessionAvailabilityBean.setOsUserName(userSessionResp.getOsUserID());
	sessionAvailabilityBean.setSessionPresent(userSessionResp.getSessionPresent());
	if(userSessionResp.getUserNames() != null){
		sessionAvailabilityBean.setUserNames(userSessionResp.getUserNames().getUserName());    
	}
	
	// Session details and the debug log line are produced only when a session is reported.
	// Otherwise the detail list is never set on the returned bean.
	if(userSessionResp.getSessionPresent()){
		
	
		//Getting Session Detail Info
	    SessionAvailabilityServiceStub.SessionDetails sDetails = userSessionResp.getSessionDetails();
	
	    //Getting the SessionDetail Array 
	    SessionAvailabilityServiceStub.SessionDetail[] sDetailArray = sDetails.getSessionDetail();
	    
	    
	    //Creating the SessionDetailBean List
	    List<SessionDetailBean> sessionDetailBeanList = new ArrayList<SessionDetailBean>(); 
	    
	    if(sDetailArray.length > 0)
	    {
		    // Each entry in the reply becomes one SessionDetailBean, in the same order: two
		    // entries give a two-element list. An empty array still leaves an empty list set on
		    // the bean.
		    for (int i = 0; i < sDetailArray.length; i++)
		    {		           
		    	  SessionDetailBean sessionDetailBean = new SessionDetailBean();
		    	  sessionDetailBean.setApplicationID(sDetailArray[i].getApplicationID());
		          sessionDetailBean.setIpAddress(sDetailArray[i].getIPAddress());
		          sessionDetailBean.setUserName(sDetailArray[i].getUserName());
		          sessionDetailBean.setToken(sDetailArray[i].getToken());
		          
		          sessionDetailBeanList.add(sessionDetailBean);
		          
		    }
	    }            
	    sessionAvailabilityBean.setSessionDetailBean(sessionDetailBeanList);
	    logger.debug("SessionAvailabilityClient Returning " + sessionAvailabilityBean.toString());
	}
	return sessionAvailabilityBean;
    }




}
