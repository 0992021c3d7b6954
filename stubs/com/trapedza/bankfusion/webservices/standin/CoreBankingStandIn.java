/*
 * Stand-in for the core-banking server, a host that this project does not build and whose
 * services no registry serves. Started with a base address on this machine (for example
 * http://localhost:8095/services), it publishes the services the core-banking clients call:
 * - BASE/UB_R_CB_ACC_SearchAccount_SRVWS and BASE/UB_R_CB_PRT_CustomerSearch_SRVWS, the account
 *   and customer searches, answered from the accounts and customers it is given; a search must
 *   carry the header credentials of a user it is given. The clients load the WSDL from the
 *   address followed by ?wsdl; the service and port names are the constants below.
 * - BASE/SSOLoginService, BASE/SSOLogoutService, BASE/SessionAvailabilityService and
 *   BASE/AddSessionDetailsForUserService, a single sign-on service for the users it is given: it
 *   refuses unknown users and keeps the sessions it opens in memory, each under a token.
 * Publishing on an http address needs the Jetty transport of the JAX-WS runtime
 * (org.apache.cxf:cxf-rt-transports-http-jetty).
 */
package com.trapedza.bankfusion.webservices.standin;

import com.oblatro.bankfusion.attributes.PagedQuery;
import com.oblatro.bankfusion.attributes.PagingRequest;
import com.oblatro.cbs.msgs.v1r0.SearchAccountRq;
import com.oblatro.cbs.msgs.v1r0.SearchAccountRs;
import com.oblatro.cbs.msgs.v1r0.SearchPartyRq;
import com.oblatro.cbs.msgs.v1r0.SearchPartyRs;
import com.oblatro.cbs.types.AccountInfo;
import com.oblatro.cbs.types.AccountKeys;
import com.oblatro.cbs.types.AccountSearch;
import com.oblatro.cbs.types.AcctBasicDetails;
import com.oblatro.cbs.types.CustKeyDetails;
import com.oblatro.cbs.types.CustomerPartyDetails;
import com.oblatro.cbs.types.CustomerShortDetails;
import com.oblatro.cbs.types.ListAccountDetails;
import com.oblatro.cbs.types.ListAccounts;
import com.oblatro.cbs.types.PartSearchKeys;
import com.trapedza.bankfusion.webservices.Authentication;
import com.trapedza.bankfusion.webservices.Bfgenericsoapheader;
import com.trapedza.bankfusion.webservices.UBRCBACCSearchAccountSRVRequestType;
import com.trapedza.bankfusion.webservices.UBRCBACCSearchAccountSRVResponseType;
import com.trapedza.bankfusion.webservices.UBRCBPRTCustomerSearchSRVRequestType;
import com.trapedza.bankfusion.webservices.UBRCBPRTCustomerSearchSRVResponseType;
import com.trapedza.bankfusion.webservices.security.AddSessionDetailsForUserServiceStub;
import com.trapedza.bankfusion.webservices.security.SSOLoginServiceStub;
import com.trapedza.bankfusion.webservices.security.SSOLogoutServiceStub;
import com.trapedza.bankfusion.webservices.security.SessionAvailabilityServiceStub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.MessageContext;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.log4j.Logger;

import ub_r_cb_acc_searchaccount_srvws.bfub.UBRCBACCSearchAccountSRVWSPortType;
import ub_r_cb_prt_customersearch_srvws.bfub.UBRCBPRTCustomerSearchSRVWSPortType;

public class CoreBankingStandIn implements UBRCBACCSearchAccountSRVWSPortType, UBRCBPRTCustomerSearchSRVWSPortType,
        SSOLoginServiceStub.SSOLoginServicePortType, SSOLogoutServiceStub.SSOLogoutServicePortType,
        SessionAvailabilityServiceStub.SessionAvailabilityServicePortType,
        AddSessionDetailsForUserServiceStub.AddSessionDetailsForUserServicePortType {

    private static final Logger logger = Logger.getLogger(CoreBankingStandIn.class);

    /** Service and port names of the account search (namespace UBRCBACCSearchAccountSRVWSPortType.NAMESPACE). */
    public static final String ACCOUNT_SEARCH_SERVICE = "UB_R_CB_ACC_SearchAccount_SRVWS";
    public static final String ACCOUNT_SEARCH_PORT = "UB_R_CB_ACC_SearchAccount_SRVWSPort";
    /** Service and port names of the customer search (namespace UBRCBPRTCustomerSearchSRVWSPortType.NAMESPACE). */
    public static final String CUSTOMER_SEARCH_SERVICE = "UB_R_CB_PRT_CustomerSearch_SRVWS";
    public static final String CUSTOMER_SEARCH_PORT = "UB_R_CB_PRT_CustomerSearch_SRVWSPort";

    /** A customer of the bank. */
    public static class Customer {
        final String customerId;
        final String name;

        public Customer(String customerId, String name) {
            this.customerId = customerId;
            this.name = name;
        }
    }

    /** An account, held at a branch and owned by a customer. */
    public static class Account {
        final String accountId;
        final String accountName;
        final String branch;
        final String customerId;

        public Account(String accountId, String accountName, String branch, String customerId) {
            this.accountId = accountId;
            this.accountName = accountName;
            this.branch = branch;
            this.customerId = customerId;
        }
    }

    /** A signed-in session of a user for one application. */
    private static class Session {
        final String token;
        final String userName;
        final String osUserID;
        final String applicationID;
        final String ipAddress;

        Session(String token, String userName, String osUserID, String applicationID, String ipAddress) {
            this.token = token;
            this.userName = userName;
            this.osUserID = osUserID;
            this.applicationID = applicationID;
            this.ipAddress = ipAddress;
        }
    }

    private final Map<String, String> passwords;
    private final List<Customer> customers;
    private final List<Account> accounts;
    private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    private Bus bus;

    @Resource
    private WebServiceContext context;

    /**
     * @param passwords the users it knows, each with its password
     * @param customers the customers the customer search looks through
     * @param accounts the accounts the account search looks through
     */
    public CoreBankingStandIn(Map<String, String> passwords, List<Customer> customers, List<Account> accounts) {
        this.passwords = passwords;
        this.customers = customers;
        this.accounts = accounts;
    }

    /** Publishes every service under baseAddress. */
    public void start(String baseAddress) {
        bus = BusFactory.newInstance().createBus();
        publish(baseAddress, UBRCBACCSearchAccountSRVWSPortType.class, UBRCBACCSearchAccountSRVWSPortType.NAMESPACE,
                ACCOUNT_SEARCH_SERVICE, ACCOUNT_SEARCH_PORT);
        publish(baseAddress, UBRCBPRTCustomerSearchSRVWSPortType.class, UBRCBPRTCustomerSearchSRVWSPortType.NAMESPACE,
                CUSTOMER_SEARCH_SERVICE, CUSTOMER_SEARCH_PORT);
        publish(baseAddress, SSOLoginServiceStub.SSOLoginServicePortType.class, null, SSOLoginServiceStub.SERVICE_NAME, null);
        publish(baseAddress, SSOLogoutServiceStub.SSOLogoutServicePortType.class, null, SSOLogoutServiceStub.SERVICE_NAME, null);
        publish(baseAddress, SessionAvailabilityServiceStub.SessionAvailabilityServicePortType.class, null,
                SessionAvailabilityServiceStub.SERVICE_NAME, null);
        publish(baseAddress, AddSessionDetailsForUserServiceStub.AddSessionDetailsForUserServicePortType.class, null,
                AddSessionDetailsForUserServiceStub.SERVICE_NAME, null);
        logger.info("Core-banking stand-in listening under " + baseAddress);
    }

    /** Ends every service and frees the address. */
    public void stop() {
        bus.shutdown(true);
    }

    private void publish(String baseAddress, Class<?> portType, String namespace, String serviceName, String portName) {
        JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
        factory.setBus(bus);
        factory.setServiceClass(portType);
        factory.setServiceBean(this);
        factory.setAddress(baseAddress + "/" + serviceName);
        // The clients send a value they leave unset as an empty element (the customer search's
        // cleared born/established date): the service reads what it cannot parse as absent.
        factory.setProperties(Collections.<String, Object>singletonMap("jaxb-validation-event-handler",
                new ValidationEventHandler() {
                    public boolean handleEvent(ValidationEvent event) {
                        return event.getSeverity() != ValidationEvent.FATAL_ERROR;
                    }
                }));
        if (namespace != null) {
            factory.setServiceName(new QName(namespace, serviceName));
            factory.setEndpointName(new QName(namespace, portName));
        }
        factory.create();
    }

    public UBRCBACCSearchAccountSRVResponseType ubRCBACCSearchAccountSRV(UBRCBACCSearchAccountSRVRequestType request,
            Bfgenericsoapheader header) {
        authenticate(header);
        SearchAccountRq searchAccountRq = request.getSearchAccountRq();
        AccountSearch search = searchAccountRq.getAccountSearch();
        List<Account> found = new ArrayList<Account>();
        for (Account account : accounts) {
            if (matches(search.getCustomerId(), account.customerId) && matches(search.getAccountId(), account.accountId)
                    && matches(search.getBranch(), account.branch) && contains(account.accountName, search.getAccountName())) {
                found.add(account);
            }
        }
        ListAccounts listAccounts = new ListAccounts();
        for (Account account : page(found, searchAccountRq.getPagedQuery())) {
            AccountKeys accountKeys = new AccountKeys();
            accountKeys.setStandardAccountId(account.accountId);
            CustomerShortDetails owner = new CustomerShortDetails();
            owner.setCustomerName(customerName(account.customerId));
            AcctBasicDetails basicDetails = new AcctBasicDetails();
            basicDetails.setAccountName(account.accountName);
            basicDetails.setAccountKeys(accountKeys);
            basicDetails.setHostBranchCode(account.branch);
            basicDetails.setCustomerShortDetails(owner);
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setAcctBasicDetails(basicDetails);
            ListAccountDetails accountDetails = new ListAccountDetails();
            accountDetails.setAccountInfo(accountInfo);
            listAccounts.getListAccountDetails().add(accountDetails);
        }
        SearchAccountRs searchAccountRs = new SearchAccountRs();
        searchAccountRs.setSearchAccountDetails(listAccounts);
        UBRCBACCSearchAccountSRVResponseType response = new UBRCBACCSearchAccountSRVResponseType();
        response.setSearchAccountRs(searchAccountRs);
        return response;
    }

    public UBRCBPRTCustomerSearchSRVResponseType ubRCBPRTCustomerSearchSRV(UBRCBPRTCustomerSearchSRVRequestType request,
            Bfgenericsoapheader header) {
        authenticate(header);
        SearchPartyRq searchPartyRq = request.getSearchPartyRq();
        PartSearchKeys keys = searchPartyRq.getPartSearchKeys();
        List<Customer> found = new ArrayList<Customer>();
        for (Customer customer : customers) {
            if (matches(keys.getCustomerId(), customer.customerId) && contains(customer.name, keys.getName())) {
                found.add(customer);
            }
        }
        CustomerPartyDetails partyDetails = new CustomerPartyDetails();
        for (Customer customer : page(found, searchPartyRq.getPagedQuery())) {
            CustKeyDetails custKeyDetails = new CustKeyDetails();
            custKeyDetails.setCustomerId(customer.customerId);
            partyDetails.getSearchCustomerDetails().add(custKeyDetails);
        }
        SearchPartyRs searchPartyRs = new SearchPartyRs();
        searchPartyRs.setCustomerPartyDetails(partyDetails);
        UBRCBPRTCustomerSearchSRVResponseType response = new UBRCBPRTCustomerSearchSRVResponseType();
        response.setSearchPartyRs(searchPartyRs);
        return response;
    }

    /** Signs in a known user with its password: a new session and its token; else an error response. */
    public SSOLoginServiceStub.LoginResponse login(SSOLoginServiceStub.LoginRequest loginRequest) {
        String userName = loginRequest.getUserName().getValue();
        SSOLoginServiceStub.LoginResponseType responseType = new SSOLoginServiceStub.LoginResponseType();
        if (isUser(userName, loginRequest.getPassword().getValue())) {
            String token = UUID.randomUUID().toString();
            sessions.add(new Session(token, userName, loginRequest.getOSUserID().getValue(),
                    loginRequest.getApplicationID().getValue(), callerAddress()));
            responseType.set_return(token);
        } else {
            SSOLoginServiceStub.ErrorResponse errorResponse = new SSOLoginServiceStub.ErrorResponse();
            errorResponse.setEventMessage("Login FAILED: unknown user or wrong password for " + userName);
            responseType.setErrorResponse(errorResponse);
        }
        SSOLoginServiceStub.LoginResponse response = new SSOLoginServiceStub.LoginResponse();
        response.setResponse(responseType);
        return response;
    }

    /** Ends the sessions of the token (the user locator) for the application: "OK", or "FAILED" when there were none. */
    public SSOLogoutServiceStub.LogoutResponse logout(SSOLogoutServiceStub.LogoutRequest logoutRequest) {
        String token = logoutRequest.getUserLocator().getValue();
        String applicationID = logoutRequest.getApplicationID().getValue();
        boolean ended = false;
        for (Session session : sessions) {
            if (session.token.equals(token) && matches(applicationID, session.applicationID)) {
                ended |= sessions.remove(session);
            }
        }
        SSOLogoutServiceStub.LogoutResponse response = new SSOLogoutServiceStub.LogoutResponse();
        response.set_return(ended ? "OK" : "FAILED");
        return response;
    }

    /** The sessions held by the OS user (or under the token) given, for its application or any when none is given. */
    public SessionAvailabilityServiceStub.UserSessionResponseE checkSession(SessionAvailabilityServiceStub.Userdata userdata) {
        String osUserName = userdata.getOSUserName();
        List<SessionAvailabilityServiceStub.SessionDetail> details = new ArrayList<SessionAvailabilityServiceStub.SessionDetail>();
        Set<String> userNames = new LinkedHashSet<String>();
        String osUserID = osUserName;
        for (Session session : sessions) {
            if ((osUserName.equals(session.osUserID) || osUserName.equals(session.token))
                    && matches(userdata.getApplicationID(), session.applicationID)) {
                SessionAvailabilityServiceStub.SessionDetail detail = new SessionAvailabilityServiceStub.SessionDetail();
                detail.setApplicationID(session.applicationID);
                detail.setIPAddress(session.ipAddress);
                detail.setUserName(session.userName);
                detail.setToken(session.token);
                details.add(detail);
                userNames.add(session.userName);
                osUserID = session.osUserID;
            }
        }
        SessionAvailabilityServiceStub.UserNames names = new SessionAvailabilityServiceStub.UserNames();
        names.setUserName(userNames.toArray(new String[0]));
        SessionAvailabilityServiceStub.SessionDetails sessionDetails = new SessionAvailabilityServiceStub.SessionDetails();
        sessionDetails.setSessionDetail(details.toArray(new SessionAvailabilityServiceStub.SessionDetail[0]));
        SessionAvailabilityServiceStub.UserSessionResponse userSessionResponse = new SessionAvailabilityServiceStub.UserSessionResponse();
        userSessionResponse.setOsUserID(osUserID);
        userSessionResponse.setSessionPresent(!details.isEmpty());
        userSessionResponse.setUserNames(names);
        userSessionResponse.setSessionDetails(sessionDetails);
        SessionAvailabilityServiceStub.UserSessionResponseE response = new SessionAvailabilityServiceStub.UserSessionResponseE();
        response.setUserSessionResponse(userSessionResponse);
        return response;
    }

    /** Opens a session for another application under the ticket (TGT) of a session already open; an unknown ticket is refused. */
    public AddSessionDetailsForUserServiceStub.AddSessionDetailsOutput addSessionDetails(
            AddSessionDetailsForUserServiceStub.SessionDetailsInput sessionDetailsInput) {
        AddSessionDetailsForUserServiceStub.AddSessionDetailsInput input = sessionDetailsInput.getSessionDetailsInput();
        for (Session session : sessions) {
            if (session.token.equals(input.getTGT())) {
                sessions.add(new Session(session.token, session.userName, input.getOSUserID(), input.getApplicationID(),
                        callerAddress()));
                AddSessionDetailsForUserServiceStub.AddSessionDetailsOutput output = new AddSessionDetailsForUserServiceStub.AddSessionDetailsOutput();
                output.setResult("OK");
                return output;
            }
        }
        throw new WebServiceException("Add session FAILED: unknown ticket for OS user " + input.getOSUserID());
    }

    private void authenticate(Bfgenericsoapheader header) {
        Authentication authentication = header == null ? null : header.getAuthentication();
        if (authentication == null || !isUser(authentication.getUserName(), authentication.getPassword())) {
            throw new WebServiceException("Authentication FAILED for the user of the request header");
        }
    }

    private boolean isUser(String userName, String password) {
        return password != null && password.equals(passwords.get(userName));
    }

    private String callerAddress() {
        HttpServletRequest request = (HttpServletRequest) context.getMessageContext().get(MessageContext.SERVLET_REQUEST);
        return request.getRemoteAddr();
    }

    private String customerName(String customerId) {
        for (Customer customer : customers) {
            if (customer.customerId.equals(customerId)) {
                return customer.name;
            }
        }
        return null;
    }

    /** An empty criterion matches any value; else the value must equal it. */
    private static boolean matches(String criterion, String value) {
        return criterion == null || criterion.isEmpty() || criterion.equals(value);
    }

    /** An empty criterion matches any value; else the value must contain it, ignoring case. */
    private static boolean contains(String value, String criterion) {
        return criterion == null || criterion.isEmpty()
                || (value != null && value.toLowerCase().contains(criterion.toLowerCase()));
    }

    /** The page of found that the query asks for. */
    private static <T> List<T> page(List<T> found, PagedQuery query) {
        PagingRequest paging = query.getPagingRequest();
        int from = Math.min(found.size(), (paging.getRequestedPage() - 1) * paging.getNumberOfRows());
        return found.subList(from, Math.min(found.size(), from + paging.getNumberOfRows()));
    }
}
