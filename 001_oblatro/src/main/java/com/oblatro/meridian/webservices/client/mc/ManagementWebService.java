/*
 * Declares the client-side JAX-WS service endpoint interface for the management SOAP service; a
 * proxy implementing it comes from ManagementWebService_Service.getManagementWebServicePort. Each
 * call is marshalled into the request wrapper bean named in its @RequestWrapper, whose fields
 * match the @WebParam names, and the result is read from the bean named in its @ResponseWrapper.
 * logon yields a SessionKey, the type that the repository and node methods take as key and that
 * logoff takes as username. The by-name node methods, the user-promptable methods and the two list
 * methods take no key. Every operation reports a service fault as ManagementWebServiceException.
 */
package com.oblatro.meridian.webservices.client.mc;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(targetNamespace = "http://www.oblatro.management.com/wsdl", name = "ManagementWebService")
@XmlSeeAlso({ObjectFactory.class})
public interface ManagementWebService {

    // Sends repositoryName and key inside a PauseRepository bean with SOAPAction pauseRepository;
    // the boolean is read from the pauseRepositoryResult element of the PauseRepositoryResponse
    // wrapper.
    @WebResult(name = "pauseRepositoryResult", targetNamespace = "http://www.oblatro.management.com/wsdl")
    @RequestWrapper(localName = "pauseRepository", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.PauseRepository")
    @WebMethod(action = "pauseRepository")
    @ResponseWrapper(localName = "pauseRepositoryResponse", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.PauseRepositoryResponse")
    public boolean pauseRepository(

        @WebParam(name = "repositoryName", targetNamespace = "http://www.oblatro.management.com/wsdl")
        String repositoryName,
        @WebParam(name = "key", targetNamespace = "http://www.oblatro.management.com/wsdl")
        SessionKey key
    ) throws ManagementWebServiceException;

    // Same shape as pauseRepository: a repository name plus session key in, a boolean out under
    // unpauseRunningRepositoryResult, with its own SOAPAction.
    @WebResult(name = "unpauseRunningRepositoryResult", targetNamespace = "http://www.oblatro.management.com/wsdl")
    @RequestWrapper(localName = "unpauseRunningRepository", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.UnpauseRunningRepository")
    @WebMethod(action = "unpauseRunningRepository")
    @ResponseWrapper(localName = "unpauseRunningRepositoryResponse", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.UnpauseRunningRepositoryResponse")
    public boolean unpauseRunningRepository(

        @WebParam(name = "repositoryName", targetNamespace = "http://www.oblatro.management.com/wsdl")
        String repositoryName,
        @WebParam(name = "key", targetNamespace = "http://www.oblatro.management.com/wsdl")
        SessionKey key
    ) throws ManagementWebServiceException;

    // Takes only a node name and no session key. Because @WebResult has no name, the result
    // element defaults to return, and because @WebMethod has no action, the SOAPAction is left
    // empty.
    @WebResult(targetNamespace = "http://www.oblatro.management.com/wsdl")
    @RequestWrapper(localName = "pauseNodeByName", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.PauseNodeByName")
    @WebMethod
    @ResponseWrapper(localName = "pauseNodeByNameResponse", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.PauseNodeByNameResponse")
    public boolean pauseNodeByName(

        @WebParam(name = "nodeName", targetNamespace = "http://www.oblatro.management.com/wsdl")
        String nodeName
    ) throws ManagementWebServiceException;

    // Counterpart of pauseUserPromptable, addressed by upName alone without a session key; the
    // boolean result uses the default return element.
    @WebResult(targetNamespace = "http://www.oblatro.management.com/wsdl")
    @RequestWrapper(localName = "resumeUserPromptable", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.ResumeUserPromptable")
    @WebMethod
    @ResponseWrapper(localName = "resumeUserPromptableResponse", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.ResumeUserPromptableResponse")
    public boolean resumeUserPromptable(

        @WebParam(name = "upName", targetNamespace = "http://www.oblatro.management.com/wsdl")
        String upName
    ) throws ManagementWebServiceException;

    // Sends repositoryName and key in a StopRepository bean; the boolean comes back under
    // stopRepositoryResult.
    @WebResult(name = "stopRepositoryResult", targetNamespace = "http://www.oblatro.management.com/wsdl")
    @RequestWrapper(localName = "stopRepository", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.StopRepository")
    @WebMethod(action = "stopRepository")
    @ResponseWrapper(localName = "stopRepositoryResponse", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.StopRepositoryResponse")
    public boolean stopRepository(

        @WebParam(name = "repositoryName", targetNamespace = "http://www.oblatro.management.com/wsdl")
        String repositoryName,
        @WebParam(name = "key", targetNamespace = "http://www.oblatro.management.com/wsdl")
        SessionKey key
    ) throws ManagementWebServiceException;

    // Identifies the target only by upName; no SessionKey travels with this request, unlike the
    // repository operations.
    @WebResult(targetNamespace = "http://www.oblatro.management.com/wsdl")
    @RequestWrapper(localName = "pauseUserPromptable", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.PauseUserPromptable")
    @WebMethod
    @ResponseWrapper(localName = "pauseUserPromptableResponse", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.PauseUserPromptableResponse")
    public boolean pauseUserPromptable(

        @WebParam(name = "upName", targetNamespace = "http://www.oblatro.management.com/wsdl")
        String upName
    ) throws ManagementWebServiceException;

    // The ListListenerNodeNames request wrapper has no fields, so the request body is an empty
    // element. All names come back as a single String, and this interface does not define how they
    // are separated.
    @WebResult(targetNamespace = "http://www.oblatro.management.com/wsdl")
    @RequestWrapper(localName = "listListenerNodeNames", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.ListListenerNodeNames")
    @WebMethod
    @ResponseWrapper(localName = "listListenerNodeNamesResponse", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.ListListenerNodeNamesResponse")
    public String listListenerNodeNames() throws ManagementWebServiceException;

    // Sends username and password as string parameters and returns the SessionKey carried in the
    // return element of LogonResponse. That key is the value the key parameters of the repository
    // and node methods accept, and the value logoff accepts.
    @WebResult(targetNamespace = "http://www.oblatro.management.com/wsdl")
    @RequestWrapper(localName = "logon", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.Logon")
    @WebMethod
    @ResponseWrapper(localName = "logonResponse", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.LogonResponse")
    public SessionKey logon(

        @WebParam(name = "username", targetNamespace = "http://www.oblatro.management.com/wsdl")
        String username,
        @WebParam(name = "password", targetNamespace = "http://www.oblatro.management.com/wsdl")
        String password
    ) throws ManagementWebServiceException;

    // Needs repositoryName and nodeName together with key, unlike resumeNodeByName, which names
    // the node alone and sends no key.
    @WebResult(name = "resumeNodeResult", targetNamespace = "http://www.oblatro.management.com/wsdl")
    @RequestWrapper(localName = "resumeNode", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.ResumeNode")
    @WebMethod(action = "resumeNode")
    @ResponseWrapper(localName = "resumeNodeResponse", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.ResumeNodeResponse")
    public boolean resumeNode(

        @WebParam(name = "repositoryName", targetNamespace = "http://www.oblatro.management.com/wsdl")
        String repositoryName,
        @WebParam(name = "nodeName", targetNamespace = "http://www.oblatro.management.com/wsdl")
        String nodeName,
        @WebParam(name = "key", targetNamespace = "http://www.oblatro.management.com/wsdl")
        SessionKey key
    ) throws ManagementWebServiceException;

    // refresh is a primitive boolean, so it is always present in the StartRepository bean and is
    // sent as false when the caller passes false; repositoryName and key travel with it.
    @WebResult(name = "startRepositoryResult", targetNamespace = "http://www.oblatro.management.com/wsdl")
    @RequestWrapper(localName = "startRepository", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.StartRepository")
    @WebMethod(action = "startRepository")
    @ResponseWrapper(localName = "startRepositoryResponse", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.StartRepositoryResponse")
    public boolean startRepository(

        @WebParam(name = "repositoryName", targetNamespace = "http://www.oblatro.management.com/wsdl")
        String repositoryName,
        @WebParam(name = "key", targetNamespace = "http://www.oblatro.management.com/wsdl")
        SessionKey key,
        @WebParam(name = "refresh", targetNamespace = "http://www.oblatro.management.com/wsdl")
        boolean refresh
    ) throws ManagementWebServiceException;

    // Like listListenerNodeNames, this takes no arguments, so the request wrapper is empty. Every
    // user-promptable name is returned in one String under the default return element.
    @WebResult(targetNamespace = "http://www.oblatro.management.com/wsdl")
    @RequestWrapper(localName = "listUserPromptableNames", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.ListUserPromptableNames")
    @WebMethod
    @ResponseWrapper(localName = "listUserPromptableNamesResponse", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.ListUserPromptableNamesResponse")
    public String listUserPromptableNames() throws ManagementWebServiceException;

    // Resumes a node given only its name. It pairs with pauseNodeByName, and neither of them takes
    // a session key.
    @WebResult(targetNamespace = "http://www.oblatro.management.com/wsdl")
    @RequestWrapper(localName = "resumeNodeByName", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.ResumeNodeByName")
    @WebMethod
    @ResponseWrapper(localName = "resumeNodeByNameResponse", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.ResumeNodeByNameResponse")
    public boolean resumeNodeByName(

        @WebParam(name = "nodeName", targetNamespace = "http://www.oblatro.management.com/wsdl")
        String nodeName
    ) throws ManagementWebServiceException;

    // Has no @WebResult and returns void, matching the fieldless LogoffResponse wrapper. The
    // session key is sent under the element name username, which matches the SessionKey field of
    // that name in the Logoff bean.
    @RequestWrapper(localName = "logoff", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.Logoff")
    @WebMethod
    @ResponseWrapper(localName = "logoffResponse", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.LogoffResponse")
    public void logoff(

        @WebParam(name = "username", targetNamespace = "http://www.oblatro.management.com/wsdl")
        SessionKey username
    ) throws ManagementWebServiceException;

    // Takes the same three arguments as resumeNode; the boolean result is read from the
    // pauseNodeResult element.
    @WebResult(name = "pauseNodeResult", targetNamespace = "http://www.oblatro.management.com/wsdl")
    @RequestWrapper(localName = "pauseNode", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.PauseNode")
    @WebMethod(action = "pauseNode")
    @ResponseWrapper(localName = "pauseNodeResponse", targetNamespace = "http://www.oblatro.management.com/wsdl", className = "com.oblatro.meridian.webservices.client.mc.PauseNodeResponse")
    public boolean pauseNode(

        @WebParam(name = "repositoryName", targetNamespace = "http://www.oblatro.management.com/wsdl")
        String repositoryName,
        @WebParam(name = "nodeName", targetNamespace = "http://www.oblatro.management.com/wsdl")
        String nodeName,
        @WebParam(name = "key", targetNamespace = "http://www.oblatro.management.com/wsdl")
        SessionKey key
    ) throws ManagementWebServiceException;
}
