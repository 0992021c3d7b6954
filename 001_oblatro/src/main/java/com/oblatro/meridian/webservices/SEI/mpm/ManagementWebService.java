/*
 * Declares the SOAP contract of the management service. Callers log on with a username and
 * password to get a session key string and log off with a SessionKey. They can also pause or
 * resume a named node within a repository by passing a session key string. Each operation uses
 * wrapped request and response elements in the management WSDL namespace, and any of them can fail
 * with ManagementWebServiceException, which reaches the caller as a SOAP fault.
 */
package com.oblatro.meridian.webservices.SEI.mpm;

import com.oblatro.meridian.management.SessionKey;
import com.oblatro.meridian.webservices.common.mpm.ManagementWebServiceException;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name="ManagementWebService", targetNamespace = "http://www.oblatro.management.com/wsdl")
public interface ManagementWebService {

    /**
     * The logon and logonResponse elements are bound to the wrapper classes named here in this
     * package; the empty result namespace leaves the returned key element unqualified.
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(
            localName = "logon",
            targetNamespace = "http://www.oblatro.management.com/wsdl",
            className = "com.oblatro.meridian.webservices.SEI.mpm.Logon"
    )
    @ResponseWrapper(
            localName = "logonResponse",
            targetNamespace = "http://www.oblatro.management.com/wsdl",
            className = "com.oblatro.meridian.webservices.SEI.mpm.LogonResponse"
    )
    public String logon(@WebParam(name = "username", targetNamespace = "http://www.oblatro.management.com/wsdl") String username,
                        @WebParam(name = "password", targetNamespace = "http://www.oblatro.management.com/wsdl") String password)
            throws ManagementWebServiceException;

    @WebMethod
    @RequestWrapper(
            localName = "logoff",
            targetNamespace = "http://www.oblatro.management.com/wsdl",
            className = "com.oblatro.meridian.webservices.SEI.mpm.Logoff"
    )
    @ResponseWrapper(
            localName = "logoffResponse",
            targetNamespace = "http://www.oblatro.management.com/wsdl",
            className = "com.oblatro.meridian.webservices.SEI.mpm.LogoffResponse"
    )
    public void logoff(@WebParam(name = "key", targetNamespace = "http://www.oblatro.management.com/wsdl") SessionKey key)
            throws ManagementWebServiceException;

    /**
     * Unlike logon and logoff, these wrappers name no className, so JAX-WS uses its default
     * wrapper class naming; the boolean result is an element named pauseNodeResult with no
     * namespace.
     */
    @WebMethod(action = "pauseNode")
    @WebResult(name = "pauseNodeResult", targetNamespace = "")
    @RequestWrapper(
            localName = "pauseNodeRequest",
            targetNamespace = "http://www.oblatro.management.com/wsdl"
    )
    @ResponseWrapper(
            localName = "pauseNodeResponse",
            targetNamespace = "http://www.oblatro.management.com/wsdl"
    )
    public boolean pauseNode(@WebParam(name = "repositoryName", targetNamespace = "http://www.oblatro.management.com/wsdl") String repositoryName,
							 @WebParam(name = "nodeName", targetNamespace = "http://www.oblatro.management.com/wsdl") String nodeName,
							 @WebParam(name = "sessionKey", targetNamespace = "http://www.oblatro.management.com/wsdl", mode = WebParam.Mode.IN) String sessionKey)
			throws ManagementWebServiceException;

	/**
	 * Mirrors pauseNode in every binding detail except the action, operation and element names.
	 */
	@WebMethod(action = "resumeNode")
	@WebResult(name = "resumeNodeResult", targetNamespace = "")
	@RequestWrapper(
			localName = "resumeNodeRequest",
			targetNamespace = "http://www.oblatro.management.com/wsdl"
	)
	@ResponseWrapper(
			localName = "resumeNodeResponse",
			targetNamespace = "http://www.oblatro.management.com/wsdl"
	)
	public boolean resumeNode(@WebParam(name = "repositoryName", targetNamespace = "http://www.oblatro.management.com/wsdl") String repositoryName,
							  @WebParam(name = "nodeName", targetNamespace = "http://www.oblatro.management.com/wsdl") String nodeName,
				  			  @WebParam(name = "sessionKey", targetNamespace = "http://www.oblatro.management.com/wsdl", mode = WebParam.Mode.IN) String sessionKey)
				throws ManagementWebServiceException;

}
