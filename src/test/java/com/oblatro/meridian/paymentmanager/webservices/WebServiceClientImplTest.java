/*
 * Starts CoreBankingStandIn once for the class on a free localhost port, seeded with one user, two
 * customers and three accounts. The tests then call the program's web service clients against it.
 * The agent search resolves a customer by name and returns that customer's accounts as maps,
 * filtered by bank identifier. The SSO login is made with a user that was never seeded. Both tests
 * build their addresses from baseAddress, so startCoreBanking must run before any of them.
 */
package com.oblatro.meridian.paymentmanager.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblatro.meridian.messagemanager.action.mandate.AgentSearchBean;
import com.oblatro.meridian.paymentmanager.webservices.client.sso.LoginResponseBean;
import com.oblatro.meridian.paymentmanager.webservices.client.sso.SSOLoginServiceBean;
import com.oblatro.meridian.paymentmanager.webservices.client.sso.SSOLoginServiceClientImpl;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;
import com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn;
import com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn.Account;
import com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn.Customer;
import com.trapedza.bankfusion.webservices.security.SSOLoginServiceStub;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ub_r_cb_acc_searchaccount_srvws.bfub.UBRCBACCSearchAccountSRVWSPortType;
import ub_r_cb_prt_customersearch_srvws.bfub.UBRCBPRTCustomerSearchSRVWSPortType;

/**
 * The agent account search and the SSO login, as the program calls them, against the
 * core-banking stand-in service on a free localhost port.
 */
public class WebServiceClientImplTest {

    private static CoreBankingStandIn coreBanking;
    private static String baseAddress;

    @BeforeClass
    public static void startCoreBanking() throws Exception {
        // Port 0 makes the operating system pick a free port. The socket closes at the end of the
        // try, so the port is free again when the service binds it at start.
        try (ServerSocket socket = new ServerSocket(0)) {
            baseAddress = "http://localhost:" + socket.getLocalPort() + "/services";
        }
        // Only the user mpmuser with password secret is seeded, and config() sends exactly these
        // credentials. Customer C1 owns two accounts, on branches BR1 and BR2.
        coreBanking = new CoreBankingStandIn(Collections.singletonMap("mpmuser", "secret"),
                Arrays.asList(new Customer("C1", "Acme Trading"), new Customer("C2", "Globex")),
                Arrays.asList(new Account("A100", "Acme Operating", "BR1", "C1"), new Account("A101", "Acme Payroll", "BR2", "C1"),
                        new Account("B200", "Globex Main", "BR1", "C2")));
        coreBanking.start(baseAddress);
    }

    @AfterClass
    public static void stopCoreBanking() {
        coreBanking.stop();
    }

    @Test
    public void agentSearchReturnsTheAccountsOfTheCustomerNamed() throws Exception {
        WebServicesConfig accounts = config(UBRCBACCSearchAccountSRVWSPortType.NAMESPACE,
                CoreBankingStandIn.ACCOUNT_SEARCH_SERVICE, CoreBankingStandIn.ACCOUNT_SEARCH_PORT);
        WebServicesConfig customers = config(UBRCBPRTCustomerSearchSRVWSPortType.NAMESPACE,
                CoreBankingStandIn.CUSTOMER_SEARCH_SERVICE, CoreBankingStandIn.CUSTOMER_SEARCH_PORT);
        AgentSearchBean bean = new AgentSearchBean();
        bean.setAgentName("acme");
        bean.setAgentBankIdentifier("BR2");

        // The lowercase name acme is expected to find customer C1, Acme Trading. Of C1's accounts,
        // A100 is on BR1 and A101 is on BR2, so the BR2 filter leaves one map, for A101.
        List<?> found = (List<?>) new WebServiceClientImpl().execute(accounts, null, bean, customers);

        assertEquals(1, found.size());
        Map<?, ?> account = (Map<?, ?>) found.get(0);
        assertEquals("A101", account.get("agentAccount"));
        assertEquals("Acme Payroll", account.get("agentAccountName"));
        assertEquals("Acme Trading", account.get("agentName"));
        assertEquals("BR2", account.get("agentBankIdentifier"));

        // a name that matches no customer: no request is sent and the search answers null
        bean.setAgentName("Initech");
        assertNull(new WebServiceClientImpl().execute(accounts, null, bean, customers));
    }

    @Test
    public void ssoLoginOfAnUnknownUserIsRefused() throws Exception {
        WebServicesConfig login = new WebServicesConfig();
        // Unlike config(), this URL has no ?wsdl suffix and sets no port, namespace or
        // credentials.
        login.setWsurl(baseAddress + "/" + SSOLoginServiceStub.SERVICE_NAME);
        SSOLoginServiceBean bean = new SSOLoginServiceBean();
        // The user intruder is not among the seeded users. The response therefore carries a null
        // token and an event message containing FAILED, which the assertion message prints if the
        // check fails.
        bean.setUserName("intruder");
        bean.setPassword("secret");
        bean.setApplicationID("MPM");

        LoginResponseBean response = (LoginResponseBean) new SSOLoginServiceClientImpl().execute(login, null, bean);

        assertNull(response.getToken());
        assertTrue(response.getEventMessage(), response.getEventMessage().contains("FAILED"));
    }

    /**
     * Builds a client configuration for one service. The URL points at the service's WSDL under
     * baseAddress, the port type namespace goes in the port local part, and the credentials match
     * the one seeded user.
     */
    private static WebServicesConfig config(String namespace, String service, String port) {
        WebServicesConfig config = new WebServicesConfig();
        config.setWsurl(baseAddress + "/" + service + "?wsdl");
        config.setWsportlocalpart(namespace);
        config.setWsname(service);
        config.setWsportname(port);
        config.setWsusername("mpmuser");
        config.setWspassword("secret");
        return config;
    }
}
