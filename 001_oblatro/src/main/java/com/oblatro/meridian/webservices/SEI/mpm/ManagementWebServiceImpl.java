/*
 * Implements the management SOAP operations by handing each call to the RemoteManagementFacade
 * obtained from its static accessor. Logon and logoff turn a MeridianSecurityException from the
 * facade into a ManagementWebServiceException. Before acting, pauseNode and resumeNode check the
 * session key string with validateToken, then work on a dotted repository.node name. The
 * @WebService here names no endpointInterface, so JAX-WS derives the published contract from this
 * class's own annotations; changes to the interface's bindings do not reach this endpoint.
 */
package com.oblatro.meridian.webservices.SEI.mpm;

import com.oblatro.meridian.management.SessionKey;
import com.oblatro.meridian.management.bfi.RemoteManagementFacade;
import com.oblatro.meridian.security.MeridianSecurityException;
import com.oblatro.meridian.webservices.common.mpm.ManagementWebServiceException;
import com.oblatro.meridian.webservices.common.mpm.PaymentManagerWebServiceFault;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

/**
 * This class represents the Management WebService. Each method of this class will be exposed as a separate web method.
 *
 */
@WebService(   portName = "ManagementWebServicePort",
               serviceName = "ManagementWebService",
               targetNamespace = "http://www.oblatro.management.com/wsdl"
)
public class ManagementWebServiceImpl implements ManagementWebService{
    /**
     * Returns the SessionKey's toString form as the session token. A failed logon yields a fault
     * with generic code MPM_WS_GENERIC_001 and a fixed message; the fault carries only that text,
     * not the caught exception.
     */
    @WebMethod(action = "logon")
    @WebResult(name = "logonResult")
    public String logon(@WebParam(name = "username", targetNamespace = "http://www.oblatro.management.com/wsdl", mode = WebParam.Mode.IN) String username,
                        @WebParam(name = "password", targetNamespace = "http://www.oblatro.management.com/wsdl", mode = WebParam.Mode.IN) String password)
            throws ManagementWebServiceException{
        try{
            RemoteManagementFacade remoteFacade = RemoteManagementFacade.getRemoteManagementFacade();
            SessionKey key = remoteFacade.logon(username, password);
            return key.toString();
        }catch (MeridianSecurityException mse){
            // extract/handle specific exception thrown by lower layers
            String errorMessage = "Unable to log on to management web service";
            PaymentManagerWebServiceFault fault = new PaymentManagerWebServiceFault();
            fault.setCode(PaymentManagerWebServiceFault.WEBSERVICE_FAULT_CODE.MPM_WS_GENERIC_001);
            fault.setDescription(errorMessage);
            throw new ManagementWebServiceException(fault);
        }
    }


    /**
     * Unlike logon, this passes the caught MeridianSecurityException itself to the
     * ManagementWebServiceException constructor instead of building a fault bean.
     */
    @WebMethod(action = "logoff")
    public void logoff(@WebParam(name = "key", targetNamespace = "http://www.oblatro.management.com/wsdl", mode = WebParam.Mode.IN) SessionKey key)
            throws ManagementWebServiceException{
        try{
            RemoteManagementFacade remoteFacade = RemoteManagementFacade.getRemoteManagementFacade();
            remoteFacade.logoff(key);
        }catch (MeridianSecurityException mse){
            // extract/handle specific exception thrown by lower layers
            throw new ManagementWebServiceException(mse);
        }
    }

    /**
     * Checks the session key string before any node action. When validateToken returns false, the
     * call fails with a plain-message exception and the facade is never asked to pause.
     */
    @WebMethod(action="pauseNode")
    @WebResult(name = "pauseNodeResult")
    public boolean pauseNode(@WebParam(name = "repositoryName", targetNamespace = "http://www.oblatro.management.com/wsdl", mode = WebParam.Mode.IN) String repositoryName,
							 @WebParam(name = "nodeName", targetNamespace = "http://www.oblatro.management.com/wsdl", mode = WebParam.Mode.IN) String nodeName,
							 @WebParam(name = "sessionKey", targetNamespace = "http://www.oblatro.management.com/wsdl", mode = WebParam.Mode.IN) String sessionKey)
			throws ManagementWebServiceException{

		RemoteManagementFacade remoteFacade = RemoteManagementFacade.getRemoteManagementFacade();
		if(!remoteFacade.validateToken(sessionKey)){

			throw new ManagementWebServiceException("Session token is invalid.");
		}
		// Joins the two names with a dot to form the hierarchical name passed to the facade;
		// repository "payments" and node "node1" give "payments.node1". A null part is
		// concatenated as the text "null".
		String hierarchicalNodeName = repositoryName + '.' + nodeName;

        // The boolean comes straight from the facade and is returned as pauseNodeResult.
        return remoteFacade.pauseNode(hierarchicalNodeName);
	}

	/**
	 * Follows the same validate-then-join sequence as pauseNode, ending in the facade's resumeNode
	 * instead.
	 */
	@WebMethod(action="resumeNode")
	@WebResult(name = "resumeNodeResult")
	public boolean resumeNode(@WebParam(name = "repositoryName", targetNamespace = "http://www.oblatro.management.com/wsdl", mode = WebParam.Mode.IN) String repositoryName,
							  @WebParam(name = "nodeName", targetNamespace = "http://www.oblatro.management.com/wsdl", mode = WebParam.Mode.IN) String nodeName,
							  @WebParam(name = "sessionKey", targetNamespace = "http://www.oblatro.management.com/wsdl", mode = WebParam.Mode.IN) String sessionKey)
			throws ManagementWebServiceException{

		RemoteManagementFacade remoteFacade = RemoteManagementFacade.getRemoteManagementFacade();
		if(!remoteFacade.validateToken(sessionKey)){

			throw new ManagementWebServiceException("Session token is invalid.");
		}
		String hierarchicalNodeName = repositoryName + '.' + nodeName;

		return remoteFacade.resumeNode(hierarchicalNodeName);
	}

}
