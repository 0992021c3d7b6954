/*
 * Supplies JAXB with element mappings and instances for the management service messages in this
 * package. The no-argument create methods each return a new, empty bean. The one-argument
 * overloads wrap a filled bean in a JAXBElement. Each wrapper is named by a static QName, and all
 * of them use one namespace URI. The usual order is to create a bean, set its fields, and then
 * wrap it, because bean classes such as PauseNode carry only @XmlType and need the wrapper to be
 * marshalled as a root element. When a JAXB context is built from this @XmlRegistry class, the
 * @XmlElementDecl annotations map each element name back to its Java type for unmarshalling.
 */
package com.oblatro.meridian.webservices.client.mc;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * 
 * ObjectFactory.
 *
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * com.oblatro.meridian.webservices.client.mc package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for JAXB 
 * related classes.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * 
     * QName for listener node names.
     */
    private static final QName _ListListenerNodeNames_QNAME = new QName("http://www.oblatro.management.com/wsdl", //$NON-NLS-1$
                                                                "listListenerNodeNames"); //$NON-NLS-1$
    
    /**
     * 
     *StopRepositoryResponse_QNAME.
     */
    private static final QName _StopRepositoryResponse_QNAME = new QName("http://www.oblatro.management.com/wsdl", //$NON-NLS-1$
                                                                "stopRepositoryResponse"); //$NON-NLS-1$
    
    /**
     * PauseRepositoryResponse_QNAME.
     */
    private static final QName _PauseRepositoryResponse_QNAME = new QName("http://www.oblatro.management.com/wsdl", //$NON-NLS-1$
                                                                "pauseRepositoryResponse"); //$NON-NLS-1$
    
    /**
     * Logon_QNAME.
     */
    private static final QName _Logon_QNAME = new QName("http://www.oblatro.management.com/wsdl", "logon"); //$NON-NLS-1$ //$NON-NLS-2$
    
    /**
     * UnpauseRunningRepositoryResponse_QNAME.
     */
    private static final QName _UnpauseRunningRepositoryResponse_QNAME = new QName("http://www.oblatro.management.com/wsdl",  //$NON-NLS-1$
                                                                "unpauseRunningRepositoryResponse");  //$NON-NLS-1$
    
    /**
     * StartRepositoryResponse_QNAME.
     */
    private static final QName _StartRepositoryResponse_QNAME = new QName("http://www.oblatro.management.com/wsdl", //$NON-NLS-1$
                                                                "startRepositoryResponse"); //$NON-NLS-1$
    
    /**
     * StopRepository_QNAME.
     */
    private static final QName _StopRepository_QNAME = new QName("http://www.oblatro.management.com/wsdl", //$NON-NLS-1$
                                                        "stopRepository");                              //$NON-NLS-1$
    
    /**
     * ListListenerNodeNamesResponse_QNAME.
     */
    private static final QName _ListListenerNodeNamesResponse_QNAME = new QName("http://www.oblatro.management.com/wsdl", //$NON-NLS-1$
                                                                    "listListenerNodeNamesResponse"); //$NON-NLS-1$
    
    /**
     * PauseNode_QNAME.
     */
    private static final QName _PauseNode_QNAME = new QName("http://www.oblatro.management.com/wsdl", "pauseNode"); //$NON-NLS-1$ //$NON-NLS-2$
    
    /**
     * ResumeNodeByName_QNAME.
     */
    private static final QName _ResumeNodeByName_QNAME = new QName("http://www.oblatro.management.com/wsdl",  //$NON-NLS-1$
                                                                    "resumeNodeByName");            //$NON-NLS-1$
    
    /**
     * 
     * ManagementWebServiceFault_QNAME.
     */
    private static final QName _ManagementWebServiceFault_QNAME = new QName("http://www.oblatro.management.com/wsdl",  //$NON-NLS-1$
    "ManagementWebServiceFault");//$NON-NLS-1$
    
    /**
     * LogoffResponse_QNAME.
     */
    private static final QName _LogoffResponse_QNAME = new QName("http://www.oblatro.management.com/wsdl", "logoffResponse");//$NON-NLS-1$ //$NON-NLS-2$
    
    /**
     * PauseNodeByNameResponse_QNAME.
     */
    private static final QName _PauseNodeByNameResponse_QNAME = new QName("http://www.oblatro.management.com/wsdl",//$NON-NLS-1$
                                                                    "pauseNodeByNameResponse");//$NON-NLS-1$
    /**
     * ResumeUserPromptableResponse_QNAME.
     */
    private static final QName _ResumeUserPromptableResponse_QNAME = new QName("http://www.oblatro.management.com/wsdl",//$NON-NLS-1$
                                                                    "resumeUserPromptableResponse");//$NON-NLS-1$
    
    /**
     * ResumeNode_QNAME.
     */
    private static final QName _ResumeNode_QNAME = new QName("http://www.oblatro.management.com/wsdl", "resumeNode");//$NON-NLS-1$ //$NON-NLS-2$
    
    /**
     * PauseUserPromptableResponse_QNAME.
     */
    private static final QName _PauseUserPromptableResponse_QNAME = new QName("http://www.oblatro.management.com/wsdl",//$NON-NLS-1$
                                                                        "pauseUserPromptableResponse");//$NON-NLS-1$
    
    /**
     * ListUserPromptableNamesResponse_QNAME.
     */
    private static final QName _ListUserPromptableNamesResponse_QNAME = new QName("http://www.oblatro.management.com/wsdl",//$NON-NLS-1$
                                                                    "listUserPromptableNamesResponse");//$NON-NLS-1$
    
    /**
     * PauseNodeResponse_QNAME.
     */
    private static final QName _PauseNodeResponse_QNAME = new QName("http://www.oblatro.management.com/wsdl",//$NON-NLS-1$
                                                                    "pauseNodeResponse");//$NON-NLS-1$
    
    /**
     * ListUserPromptableNames_QNAME.
     */
    private static final QName _ListUserPromptableNames_QNAME = new QName("http://www.oblatro.management.com/wsdl",//$NON-NLS-1$
                                                                    "listUserPromptableNames");//$NON-NLS-1$
    /**
     * LogonResponse_QNAME.
     */
    private static final QName _LogonResponse_QNAME = new QName("http://www.oblatro.management.com/wsdl",//$NON-NLS-1$
                                                                    "logonResponse");//$NON-NLS-1$
    
    /**
     * StartRepository_QNAME.
     */
    private static final QName _StartRepository_QNAME = new QName("http://www.oblatro.management.com/wsdl",//$NON-NLS-1$
                                                                    "startRepository");//$NON-NLS-1$
    
    /**
     * PauseUserPromptable_QNAME.
     */
    private static final QName _PauseUserPromptable_QNAME = new QName("http://www.oblatro.management.com/wsdl",//$NON-NLS-1$
                                                                    "pauseUserPromptable");//$NON-NLS-1$
    
    /**
     * Logoff_QNAME.
     */
    private static final QName _Logoff_QNAME = new QName("http://www.oblatro.management.com/wsdl",//$NON-NLS-1$
                                                                    "logoff");//$NON-NLS-1$
    
    /**
     * ResumeNodeResponse_QNAME.
     */
    private static final QName _ResumeNodeResponse_QNAME = new QName("http://www.oblatro.management.com/wsdl",//$NON-NLS-1$
                                                                    "resumeNodeResponse");//$NON-NLS-1$
    
    /**
     * PauseNodeByName_QNAME.
     */
    private static final QName _PauseNodeByName_QNAME = new QName("http://www.oblatro.management.com/wsdl",//$NON-NLS-1$
                                                                    "pauseNodeByName");//$NON-NLS-1$
    
    /**
     * PauseRepository_QNAME.
     */
    private static final QName _PauseRepository_QNAME = new QName("http://www.oblatro.management.com/wsdl",//$NON-NLS-1$
                                                                    "pauseRepository");//$NON-NLS-1$
    
    /**
     * UnpauseRunningRepository_QNAME.
     */
    private static final QName _UnpauseRunningRepository_QNAME = new QName("http://www.oblatro.management.com/wsdl",//$NON-NLS-1$
                                                                    "unpauseRunningRepository");//$NON-NLS-1$
    
    /**
     * ResumeNodeByNameResponse_QNAME.
     */
    private static final QName _ResumeNodeByNameResponse_QNAME = new QName("http://www.oblatro.management.com/wsdl",//$NON-NLS-1$
                                                                    "resumeNodeByNameResponse");//$NON-NLS-1$
    
    /**
     * ResumeUserPromptable_QNAME.
     */
    private static final QName _ResumeUserPromptable_QNAME = new QName("http://www.oblatro.management.com/wsdl",//$NON-NLS-1$
                                                                    "resumeUserPromptable");//$NON-NLS-1$

    /**
     * ListListenerNodeNamesResponse.
     * @return ListListenerNodeNamesResponse
     */
    public ListListenerNodeNamesResponse createListListenerNodeNamesResponse() {
        // Returns a new, separate instance on every call with nothing cached, so two callers never
        // share a bean. Pairs with the overload that wraps it under listListenerNodeNamesResponse.
        return new ListListenerNodeNamesResponse();
    }

    /**
     * StopRepository.
     * @return StopRepository
     */
    public StopRepository createStopRepository() {
        // Gives an empty StopRepository to fill before passing it to
        // createStopRepository(StopRepository). Both overloads share one name, so the number of
        // arguments alone decides which one runs.
        return new StopRepository();
    }

    /**
     * StartRepositoryResponse.
     * @return StartRepositoryResponse
     */
    public StartRepositoryResponse createStartRepositoryResponse() {
        // Fresh instance per call. The bean names no element by itself, so use the one-argument
        // overload to get startRepositoryResponse.
        return new StartRepositoryResponse();
    }

    /**
     * ResumeNodeByName.
     * @return ResumeNodeByName
     */
    public ResumeNodeByName createResumeNodeByName() {
        // ResumeNodeByName starts with nodeName null. While it stays null the field is left out of
        // the marshalled XML, which the schema allows because nodeName has minOccurs 0.
        return new ResumeNodeByName();
    }

    /**
     * PauseNode.
     * @return PauseNode
     */
    public PauseNode createPauseNode() {
        // The new PauseNode has repositoryName, nodeName and key all null. With field access, JAXB
        // writes them in the propOrder repositoryName, nodeName, key and skips any that are still
        // null.
        return new PauseNode();
    }

    /**
     * PauseNodeByNameResponse.
     * @return PauseNodeByNameResponse
     */
    public PauseNodeByNameResponse createPauseNodeByNameResponse() {
        // Fresh instance with no shared state. Its element name pauseNodeByNameResponse comes only
        // from the wrapper overload.
        return new PauseNodeByNameResponse();
    }

    /**
     * LogoffResponse.
     * @return LogoffResponse
     */
    public LogoffResponse createLogoffResponse() {
        // Built with the no-argument constructor and no field set here, so whatever defaults
        // LogoffResponse declares apply.
        return new LogoffResponse();
    }

    /**
     * PaymentManagerWebServiceFault.
     * @return PaymentManagerWebServiceFault
     */
    public PaymentManagerWebServiceFault createPaymentManagerWebServiceFault() {
        // Creates the fault bean with code and description both null. Its two children are mapped
        // with namespace "", so they marshal unqualified even though the element built by
        // createManagementWebServiceFault sits in the service namespace.
        return new PaymentManagerWebServiceFault();
    }

    /**
     * ResumeNode.
     * @return ResumeNode
     */
    public ResumeNode createResumeNode() {
        // ResumeNode has the same three fields as PauseNode: repositoryName, nodeName and key. All
        // are null until set and are written in that order.
        return new ResumeNode();
    }

    /**
     * ResumeUserPromptableResponse.
     * @return ResumeUserPromptableResponse
     */
    public ResumeUserPromptableResponse createResumeUserPromptableResponse() {
        // Each call allocates anew, so changing one returned bean never affects another. Wrap it
        // with the one-argument overload to name it resumeUserPromptableResponse.
        return new ResumeUserPromptableResponse();
    }

    /**
     * StopRepositoryResponse.
     * @return StopRepositoryResponse
     */
    public StopRepositoryResponse createStopRepositoryResponse() {
        // Empty StopRepositoryResponse. The matching overload wraps it under
        // stopRepositoryResponse with global scope.
        return new StopRepositoryResponse();
    }

    /**
     * ListListenerNodeNames.
     * @return  ListListenerNodeNames
     */
    public ListListenerNodeNames createListListenerNodeNames() {
        // Request bean for listListenerNodeNames. The one-argument overload gives it that element
        // name, and the registry maps the same QName back to this class when unmarshalling.
        return new ListListenerNodeNames();
    }

    /**
     * PauseRepositoryResponse.
     * @return PauseRepositoryResponse
     */
    public PauseRepositoryResponse createPauseRepositoryResponse() {
        // pauseRepositoryResult starts at the primitive default false. Because the field is a
        // primitive boolean, an unset result and a real false read the same.
        return new PauseRepositoryResponse();
    }

    /**
     * Logon.
     * @return Logon
     */
    public Logon createLogon() {
        // No fields are set here, so fill the Logon before wrapping it as the logon element.
        return new Logon();
    }

    /**
     * UnpauseRunningRepositoryResponse.
     * @return UnpauseRunningRepositoryResponse
     */
    public UnpauseRunningRepositoryResponse createUnpauseRunningRepositoryResponse() {
        // Fresh instance per call. The element name unpauseRunningRepositoryResponse is attached
        // only by the one-argument overload.
        return new UnpauseRunningRepositoryResponse();
    }

    /**
     * ResumeNodeResponse.
     * @return ResumeNodeResponse
     */
    public ResumeNodeResponse createResumeNodeResponse() {
        // Empty ResumeNodeResponse. Pairs with createResumeNodeResponse(ResumeNodeResponse) for
        // the resumeNodeResponse element.
        return new ResumeNodeResponse();
    }

    /**
     * PauseNodeByName.
     * @return PauseNodeByName
     */
    public PauseNodeByName createPauseNodeByName() {
        // PauseNodeByName holds a single nodeName, null at first. Unlike PauseNode it has no
        // session key or repository name, so nothing else needs setting before wrapping.
        return new PauseNodeByName();
    }

    /**
     * PauseRepository.
     * @return PauseRepository
     */
    public PauseRepository createPauseRepository() {
        // PauseRepository starts with repositoryName and key null. Both are optional in the
        // schema, and a null one is omitted rather than sent empty.
        return new PauseRepository();
    }

    /**
     * UnpauseRunningRepository.
     * @return UnpauseRunningRepository
     */
    public UnpauseRunningRepository createUnpauseRunningRepository() {
        // New UnpauseRunningRepository per call. The one-argument overload wraps it as
        // unpauseRunningRepository.
        return new UnpauseRunningRepository();
    }

    /**
     * ResumeNodeByNameResponse.
     * @return ResumeNodeByNameResponse
     */
    public ResumeNodeByNameResponse createResumeNodeByNameResponse() {
        // Empty ResumeNodeByNameResponse. Its element name comes from the wrapper overload.
        return new ResumeNodeByNameResponse();
    }

    /**
     * ResumeUserPromptable.
     * @return ResumeUserPromptable
     */
    public ResumeUserPromptable createResumeUserPromptable() {
        // Fill this ResumeUserPromptable, then pass it to the overload that builds the
        // resumeUserPromptable element.
        return new ResumeUserPromptable();
    }

    /**
     * PauseUserPromptableResponse.
     * @return PauseUserPromptableResponse
     */
    public PauseUserPromptableResponse createPauseUserPromptableResponse() {
        // No fields are touched, so the class's own defaults stand.
        return new PauseUserPromptableResponse();
    }

    /**
     * PauseNodeResponse.
     * @return PauseNodeResponse
     */
    public PauseNodeResponse createPauseNodeResponse() {
        // pauseNodeResult starts false, the primitive default. Its schema element has no minOccurs
        // 0, and a primitive field is always marshalled, so false is written too.
        return new PauseNodeResponse();
    }

    /**
     * ListUserPromptableNamesResponse.
     * @return ListUserPromptableNamesResponse
     */
    public ListUserPromptableNamesResponse createListUserPromptableNamesResponse() {
        // New ListUserPromptableNamesResponse per call. Wrap it under
        // listUserPromptableNamesResponse with the one-argument overload.
        return new ListUserPromptableNamesResponse();
    }

    /**
     * LogonResponse.
     * @return LogonResponse
     */
    public LogonResponse createLogonResponse() {
        // Empty LogonResponse. The paired overload names it logonResponse.
        return new LogonResponse();
    }

    /**
     * 
     * ListUserPromptableNames.
     * @return ListUserPromptableNames
     */
    public ListUserPromptableNames createListUserPromptableNames() {
        // Request bean for listUserPromptableNames. The overload that takes a
        // ListUserPromptableNames turns it into that root element.
        return new ListUserPromptableNames();
    }

    /**
     * Logoff.
     * @return Logoff
     */
    public Logoff createLogoff() {
        // One Logoff per call. Wrap it as logoff before marshalling.
        return new Logoff();
    }

    /**
     * PauseUserPromptable.
     * @return PauseUserPromptable
     */
    public PauseUserPromptable createPauseUserPromptable() {
        // upName is the only field and starts null. With minOccurs 0, a null upName is omitted
        // from the XML.
        return new PauseUserPromptable();
    }

    /**
     * StartRepository.
     * @return StartRepository
     */
    public StartRepository createStartRepository() {
        // Fresh StartRepository. The one-argument overload wraps it as startRepository.
        return new StartRepository();
    }

    /**
     * SessionKey.
     * @return SessionKey
     */
    public SessionKey createSessionKey() {
        // SessionKey is the one type here with a no-argument factory but no QName or JAXBElement
        // overload. It is therefore not registered as a root element and appears nested, as the
        // key field of PauseNode, ResumeNode and PauseRepository.
        return new SessionKey();
    }


    /**
     * Create an instance of JAXBElement<ListListenerNodeNames>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "listListenerNodeNames")
    public JAXBElement<ListListenerNodeNames> createListListenerNodeNames(ListListenerNodeNames value) {
        // Passing null as the scope makes JAXBElement use its global scope, so the element counts
        // as top-level. ListListenerNodeNames.class is the declared type used to marshal the
        // value.
        return new JAXBElement<ListListenerNodeNames>(_ListListenerNodeNames_QNAME, ListListenerNodeNames.class, null,
                value);
    }

    /**
     * Create an instance of JAXBElement<StopRepositoryResponse>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "stopRepositoryResponse")
    public JAXBElement<StopRepositoryResponse> createStopRepositoryResponse(StopRepositoryResponse value) {
        // The constant's local part must stay equal to the @XmlElementDecl name
        // stopRepositoryResponse. The annotation drives unmarshalling while the constant names
        // what is marshalled.
        return new JAXBElement<StopRepositoryResponse>(_StopRepositoryResponse_QNAME, StopRepositoryResponse.class,
                null, value);
    }

    /**
     * Create an instance of JAXBElement<PauseRepositoryResponse>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "pauseRepositoryResponse")
    public JAXBElement<PauseRepositoryResponse> createPauseRepositoryResponse(PauseRepositoryResponse value) {
        // The boolean result is always written. For example, a bean with pauseRepositoryResult
        // true marshals to pauseRepositoryResponse with one child holding true.
        return new JAXBElement<PauseRepositoryResponse>(_PauseRepositoryResponse_QNAME,
                PauseRepositoryResponse.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<Logon>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "logon")
    public JAXBElement<Logon> createLogon(Logon value) {
        // The JAXBElement constructor accepts a null value. In that case isNil() reports true and
        // the logon element carries no content.
        return new JAXBElement<Logon>(_Logon_QNAME, Logon.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<UnpauseRunningRepositoryResponse>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "unpauseRunningRepositoryResponse")
    public JAXBElement<UnpauseRunningRepositoryResponse> createUnpauseRunningRepositoryResponse(UnpauseRunningRepositoryResponse value) {
        // The value is stored by reference, not copied, so changes to the bean after wrapping
        // still appear when the element is marshalled.
        return new JAXBElement<UnpauseRunningRepositoryResponse>(_UnpauseRunningRepositoryResponse_QNAME, 
                        UnpauseRunningRepositoryResponse.class, null, value);
    }
    /**
     * Create an instance of JAXBElement<StartRepositoryResponse>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "startRepositoryResponse")
    public JAXBElement<StartRepositoryResponse> createStartRepositoryResponse(StartRepositoryResponse value) {
        // One QName instance is reused across calls, which works because QName is immutable.
        return new JAXBElement<StartRepositoryResponse>(_StartRepositoryResponse_QNAME, StartRepositoryResponse.class,
                null, value);
    }

    /**
     * Create an instance of JAXBElement<StopRepository> 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "stopRepository")
    public JAXBElement<StopRepository> createStopRepository(StopRepository value) {
        // Build the StopRepository with the no-argument method, set its fields, then call this to
        // get the stopRepository request element.
        return new JAXBElement<StopRepository>(_StopRepository_QNAME, StopRepository.class,
                                                        null, value);
    }

    /**
     * Create an instance of JAXBElement<ListListenerNodeNamesResponse>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "listListenerNodeNamesResponse")
    public JAXBElement<ListListenerNodeNamesResponse> createListListenerNodeNamesResponse(ListListenerNodeNamesResponse value) {
        // On the reading side the same name, through the annotation above, tells the unmarshaller
        // to build a ListListenerNodeNamesResponse.
        return new JAXBElement<ListListenerNodeNamesResponse>(_ListListenerNodeNamesResponse_QNAME, 
                                ListListenerNodeNamesResponse.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<PauseNode>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "pauseNode")
    public JAXBElement<PauseNode> createPauseNode(PauseNode value) {
        // Example: a PauseNode with repositoryName "r", nodeName "n" and no key yields pauseNode
        // with children repositoryName then nodeName. It has no key child because key is null and
        // optional.
        return new JAXBElement<PauseNode>(_PauseNode_QNAME, PauseNode.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<ResumeNodeByName>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "resumeNodeByName")
    public JAXBElement<ResumeNodeByName> createResumeNodeByName(ResumeNodeByName value) {
        // With nodeName null, the resumeNodeByName element is written with no children.
        return new JAXBElement<ResumeNodeByName>(_ResumeNodeByName_QNAME, ResumeNodeByName.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<PaymentManagerWebServiceFault> for the ManagementWebServiceFault element
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "ManagementWebServiceFault")
    public JAXBElement<PaymentManagerWebServiceFault> createManagementWebServiceFault(
            PaymentManagerWebServiceFault value) {
        // The element name ManagementWebServiceFault starts upper case and differs from the bean's
        // schema type name. This method is named after the element, making it the only overload
        // whose name does not match its parameter type.
        return new JAXBElement<PaymentManagerWebServiceFault>(_ManagementWebServiceFault_QNAME, 
                    PaymentManagerWebServiceFault.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<LogoffResponse>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "logoffResponse")
    public JAXBElement<LogoffResponse> createLogoffResponse(LogoffResponse value) {
        // Null scope selects the global scope for logoffResponse.
        return new JAXBElement<LogoffResponse>(_LogoffResponse_QNAME, LogoffResponse.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<PauseNodeByNameResponse>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "pauseNodeByNameResponse")
    public JAXBElement<PauseNodeByNameResponse> createPauseNodeByNameResponse(PauseNodeByNameResponse value) {
        // The returned element keeps the given bean by reference.
        return new JAXBElement<PauseNodeByNameResponse>(_PauseNodeByNameResponse_QNAME, 
                                    PauseNodeByNameResponse.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<ResumeUserPromptableResponse>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "resumeUserPromptableResponse")
    public JAXBElement<ResumeUserPromptableResponse> createResumeUserPromptableResponse(ResumeUserPromptableResponse value) {
        // Each call returns a new JAXBElement even for the same bean, and all of them point at
        // that one bean.
        return new JAXBElement<ResumeUserPromptableResponse>(_ResumeUserPromptableResponse_QNAME, 
                                    ResumeUserPromptableResponse.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<ResumeNode>
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "resumeNode")
    public JAXBElement<ResumeNode> createResumeNode(ResumeNode value) {
        // Fields go out in propOrder repositoryName, nodeName, key, with null ones skipped.
        return new JAXBElement<ResumeNode>(_ResumeNode_QNAME, ResumeNode.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<PauseUserPromptableResponse>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "pauseUserPromptableResponse")
    public JAXBElement<PauseUserPromptableResponse> createPauseUserPromptableResponse(PauseUserPromptableResponse value) {
        // Builds pauseUserPromptableResponse around the given bean in the service namespace.
        return new JAXBElement<PauseUserPromptableResponse>(_PauseUserPromptableResponse_QNAME,
                                PauseUserPromptableResponse.class, null,value);
    }

    /**
     * Create an instance of JAXBElement<ListUserPromptableNamesResponse>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "listUserPromptableNamesResponse")
    public JAXBElement<ListUserPromptableNamesResponse> createListUserPromptableNamesResponse(ListUserPromptableNamesResponse value) {
        // The declared type ListUserPromptableNamesResponse.class is what JAXB uses to pick the
        // mapping for the value.
        return new JAXBElement<ListUserPromptableNamesResponse>(_ListUserPromptableNamesResponse_QNAME, 
                                ListUserPromptableNamesResponse.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<PauseNodeResponse>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "pauseNodeResponse")
    public JAXBElement<PauseNodeResponse> createPauseNodeResponse(PauseNodeResponse value) {
        // A fresh bean wrapped here marshals with pauseNodeResult false, since the primitive is
        // always written.
        return new JAXBElement<PauseNodeResponse>(_PauseNodeResponse_QNAME, PauseNodeResponse.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<ListUserPromptableNames>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "listUserPromptableNames")
    public JAXBElement<ListUserPromptableNames> createListUserPromptableNames(ListUserPromptableNames value) {
        // Builds the listUserPromptableNames request element from a filled bean.
        return new JAXBElement<ListUserPromptableNames>(_ListUserPromptableNames_QNAME, 
                                ListUserPromptableNames.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<LogonResponse>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "logonResponse")
    public JAXBElement<LogonResponse> createLogonResponse(LogonResponse value) {
        // getValue on the returned element gives back the same bean that was passed in.
        return new JAXBElement<LogonResponse>(_LogonResponse_QNAME, LogonResponse.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<StartRepository>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "startRepository")
    public JAXBElement<StartRepository> createStartRepository(StartRepository value) {
        // The QName local part and the annotation name startRepository must match.
        return new JAXBElement<StartRepository>(_StartRepository_QNAME, StartRepository.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<PauseUserPromptable>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "pauseUserPromptable")
    public JAXBElement<PauseUserPromptable> createPauseUserPromptable(PauseUserPromptable value) {
        // With upName "u" the pauseUserPromptable element has one child upName. With upName null
        // it is empty.
        return new JAXBElement<PauseUserPromptable>(_PauseUserPromptable_QNAME, PauseUserPromptable.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<Logoff>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "logoff")
    public JAXBElement<Logoff> createLogoff(Logoff value) {
        // Builds the logoff element around the given Logoff, with global scope.
        return new JAXBElement<Logoff>(_Logoff_QNAME, Logoff.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<ResumeNodeResponse>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "resumeNodeResponse")
    public JAXBElement<ResumeNodeResponse> createResumeNodeResponse(ResumeNodeResponse value) {
        // Wraps ResumeNodeResponse under resumeNodeResponse with a null, meaning global, scope.
        return new JAXBElement<ResumeNodeResponse>(_ResumeNodeResponse_QNAME, ResumeNodeResponse.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<PauseNodeByName>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "pauseNodeByName")
    public JAXBElement<PauseNodeByName> createPauseNodeByName(PauseNodeByName value) {
        // The only child is nodeName, which is omitted while null.
        return new JAXBElement<PauseNodeByName>(_PauseNodeByName_QNAME, PauseNodeByName.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<PauseRepository>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "pauseRepository")
    public JAXBElement<PauseRepository> createPauseRepository(PauseRepository value) {
        // Example: a PauseRepository with repositoryName "r" and a SessionKey yields
        // pauseRepository with children repositoryName then key, following propOrder.
        return new JAXBElement<PauseRepository>(_PauseRepository_QNAME, PauseRepository.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<UnpauseRunningRepository>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "unpauseRunningRepository")
    public JAXBElement<UnpauseRunningRepository> createUnpauseRunningRepository(UnpauseRunningRepository value) {
        // Builds unpauseRunningRepository around the given bean, which is kept by reference.
        return new JAXBElement<UnpauseRunningRepository>(_UnpauseRunningRepository_QNAME, 
                                            UnpauseRunningRepository.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<ResumeNodeByNameResponse>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "resumeNodeByNameResponse")
    public JAXBElement<ResumeNodeByNameResponse> createResumeNodeByNameResponse(ResumeNodeByNameResponse value) {
        // Wraps ResumeNodeByNameResponse as resumeNodeByNameResponse in the service namespace.
        return new JAXBElement<ResumeNodeByNameResponse>(_ResumeNodeByNameResponse_QNAME, 
                            ResumeNodeByNameResponse.class, null, value);
    }

    /**
     * Create an instance of JAXBElement<ResumeUserPromptable>
     * 
     * @param value
     * 
     * @return
     */
    @XmlElementDecl(namespace = "http://www.oblatro.management.com/wsdl", name = "resumeUserPromptable")
    public JAXBElement<ResumeUserPromptable> createResumeUserPromptable(ResumeUserPromptable value) {
        // A new message follows the same pattern: a QName constant, a no-argument factory, and an
        // annotated overload like this one. The namespace and local part must be identical in the
        // constant and in the annotation.
        return new JAXBElement<ResumeUserPromptable>(_ResumeUserPromptable_QNAME, ResumeUserPromptable.class,
                    null, value);
    }

}
