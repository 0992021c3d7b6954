package com.oblatro;

import static com.oblatro.WebUiOnServer.addUser;
import static com.oblatro.WebUiOnServer.db;
import static com.oblatro.WebUiOnServer.removeUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatro.WebUiOnServer.Browser;
import com.oblatro.meridian.devtools.config.CustomerConfig;
import com.oblatro.meridian.devtools.config.CustomerConfigMap;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.paymentmanager.webservices.client.sso.LoginResponseBean;
import com.oblatro.meridian.paymentmanager.webservices.client.sso.SSOLoginServiceBean;
import com.oblatro.meridian.paymentmanager.webservices.client.sso.SSOLoginServiceClientImpl;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;
import com.trapedza.bankfusion.webservices.security.SSOLoginServiceStub;
import com.trapedza.bankfusion.webservices.security.SessionAvailabilityServiceStub;
import com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.core.env.Environment;

/**
 * The web application's login in the authentication modes other than the default one
 * (authentication.mode), each against a stand-in of what the mode asks: the header a WebSeal
 * proxy sets, the core-banking single sign-on service, an LDAP directory (UnboundID's in-memory
 * server on the address of ldap.provider.url); the custom mode's shipped authenticator,
 * which a customer replaces, refuses everyone. Each test switches the running application's
 * settings and puts them back.
 */
public class LoginModesOnServer {

    /**
     * Maps each key changed in this test to its value before the first change, or null if it was
     * unset, in the order the keys were first changed. JUnit makes a new instance for each test,
     * so the map starts empty every time.
     */
    private final Map<String, Object> changed = new LinkedHashMap<String, Object>();

    /** Sets a setting of the running application, for customer 1 and globally, until the test ends (null: unset). */
    private void setting(String key, Object value) throws Exception {
        // The setting goes into two places: the customer-level configuration and the private
        // globalProperties map of its CustomerConfigMap, reached by reflection. The test reads the
        // value back from both.
        AppConfig config = AppConfig.getAppConfig();
        Field global = CustomerConfigMap.class.getDeclaredField("globalProperties");
        global.setAccessible(true);
        Map<Object, Object> globalProperties = (Map<Object, Object>) global.get(config.getCustomerConfig());
        // Only the first change of a key records the old value, so setting a key twice in one test
        // still restores the value it had before the test.
        if (!changed.containsKey(key)) {
            changed.put(key, config.containsKey(key) ? config.get(key) : null);
        }
        // A null value removes the key from both places instead of storing null. This is how
        // restoreSettings() unsets a key that did not exist before.
        if (value == null) {
            config.remove(key);
            globalProperties.remove(key);
        } else {
            // Writes through the non-public realPut method by reflection rather than through the
            // ordinary put.
            Method realPut = CustomerConfig.class.getDeclaredMethod("realPut", Object.class, Object.class);
            realPut.setAccessible(true);
            realPut.invoke(config, key, value);
            globalProperties.put(key, value);
        }
    }

    @After
    public void restoreSettings() throws Exception {
        // Every key here is already in changed, so each setting() call only replaces the value of
        // an existing key. The LinkedHashMap's structure stays the same, and the loop can go on
        // iterating it.
        for (Map.Entry<String, Object> entry : changed.entrySet()) {
            setting(entry.getKey(), entry.getValue());
        }
    }

    @Test
    public void webSealLogsInTheUserItsHeaderNames() throws Exception {
        addUser("wt17seal", "N");
        setting("authentication.mode", "webseal");
        try {
            Browser browser = new Browser();
            // The login request carries the header that names the user, here iv-user with the
            // value wt17seal.
            browser.header = new String[] { "iv-user", "wt17seal" };
            String page = browser.get("/user/login.do");
            assertTrue(page, page.contains("Logged in as <span class=\"username\">wt17seal</span>"));

            // A fresh browser without the header must not come out logged in, so the header alone
            // is what selected the user.
            page = new Browser().get("/user/login.do");
            assertFalse(page, page.contains("Logged in as"));
        } finally {
            removeUser("wt17seal");
        }
    }

    @Test
    public void customModeWithoutTheCustomersOwnAuthenticatorRefusesEveryone() throws Exception {
        setting("authentication.mode", "custom");
        Browser browser = new Browser();
        // Even the admin user's login is rejected in custom mode.
        String page = browser.logIn("admin");
        assertTrue(page, page.contains("The username/password supplied is invalid"));
    }

    @Test
    public void singleSignOnLogsInTheUserOfAnotherApplicationsSessionAndOpensOneForThisApplication() throws Exception {
        String base;
        try (ServerSocket socket = new ServerSocket(0)) {
            base = "http://localhost:" + socket.getLocalPort() + "/services";
        }
        CoreBankingStandIn sso = new CoreBankingStandIn(Collections.singletonMap("wt17sso", "secret"),
                Collections.<CoreBankingStandIn.Customer>emptyList(), Collections.<CoreBankingStandIn.Account>emptyList());
        sso.start(base);
        addUser("wt17sso", "N");
        String[][] services = { { "SESSION_AVAILABILITY", SessionAvailabilityServiceStub.SERVICE_NAME, "SessionAvailabilityClientImpl" },
                { "ADD_SESSION", "AddSessionDetailsForUserService", "AddSessionDetailsForUserServiceClientImpl" } };
        for (int i = 0; i < services.length; i++) {
            db().update("INSERT INTO WEBSERVICES_CONFIG (WSID, WSNAME, WSURL) VALUES (?, ?, ?)", 1718 + i, "wt17" + services[i][1],
                    base + "/" + services[i][1]);
            // The client mappings are filed under host WT17SSO, the value given to sso.hostID
            // below and the host the cleanup deletes by.
            db().update("INSERT INTO WEBSERVICE_CLIENT_MAPPING (WEBSERVICE_CLIENT_MAPPING_ID, HOSTGROUPID, HOSTID, WEBSERVICE_ALIAS_NAME, "
                    + "WEBSERVICE_NAME, WEBSERVICE_CLIENT_CLASS) VALUES (?, 0, 'WT17SSO', ?, ?, ?)", 1718 + i, services[i][0],
                    "wt17" + services[i][1], "com.oblatro.meridian.paymentmanager.webservices.client.sso." + services[i][2]);
        }
        setting("authentication.mode", "sso");
        setting("sso.hostID", "WT17SSO");
        setting("sso.applicationID", "MPM");
        try {
            // the user signed in to the core-banking application: the browser brings that sign-on's token
            WebServicesConfig login = new WebServicesConfig();
            login.setWsurl(base + "/" + SSOLoginServiceStub.SERVICE_NAME);
            SSOLoginServiceBean signOn = new SSOLoginServiceBean();
            signOn.setUserName("wt17sso");
            signOn.setPassword("secret");
            signOn.setOsUserID("wt17os");
            signOn.setApplicationID("BFUB");
            String token = ((LoginResponseBean) new SSOLoginServiceClientImpl().execute(login, null, signOn)).getToken();

            Browser browser = new Browser();
            // The token goes in the Authorization header with the Negotiate scheme.
            browser.header = new String[] { "Authorization", "Negotiate " + token };
            String page = browser.get("/user/login.do");
            assertTrue(page, page.contains("Logged in as <span class=\"username\">wt17sso</span>"));
            SessionAvailabilityServiceStub.Userdata thisApplication = new SessionAvailabilityServiceStub.Userdata();
            thisApplication.setOSUserName(token);
            thisApplication.setApplicationID("MPM");
            assertTrue(new SessionAvailabilityServiceStub(base + "/" + SessionAvailabilityServiceStub.SERVICE_NAME)
                    .checkSession(thisApplication).getUserSessionResponse().getSessionPresent());

            // without a token the browser is asked to negotiate one
            Browser stranger = new Browser();
            page = stranger.get("/user/login.do");
            // With no Authorization header the login page answers 401 and does not log anyone in.
            assertEquals(401, stranger.status);
            assertFalse(page, page.contains("Logged in as"));
        } finally {
            sso.stop();
            removeUser("wt17sso");
            db().update("DELETE FROM WEBSERVICE_CLIENT_MAPPING WHERE HOSTID = 'WT17SSO'");
            db().update("DELETE FROM WEBSERVICES_CONFIG WHERE WSID IN (1718, 1719)");
        }
    }

    @Test
    public void ldapLogsInTheUserWhosePasswordTheDirectoryAccepts() throws Exception {
        // the directory the settings name (ldap.provider.url, ldap.bind.*, ldap.user.dnPattern, ldap.group.searchbase)
        URI url = URI.create(AppContextManager.getBean(Environment.class).getProperty("ldap.provider.url"));
        // The in-memory directory's base DN is dc=payments,dc=local.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=payments,dc=local");
        // The directory also accepts a bind as cn=admin with password admin, even though no entry
        // exists for that DN.
        config.addAdditionalBindCredentials("cn=admin,dc=payments,dc=local", "admin");
        // The null argument leaves the listener without a custom socket factory, so it accepts
        // plain LDAP connections.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), url.getPort(),
                null));
        InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
        // The parent entries have to be added before their children: the base, then ou=people and
        // ou=groups, then the user. The user's userPassword secret is the password the login
        // checks.
        directory.add("dn: dc=payments,dc=local", "objectClass: domain", "dc: payments");
        directory.add("dn: ou=people,dc=payments,dc=local", "objectClass: organizationalUnit", "ou: people");
        directory.add("dn: ou=groups,dc=payments,dc=local", "objectClass: organizationalUnit", "ou: groups");
        directory.add("dn: uid=wt17ldap,ou=people,dc=payments,dc=local", "objectClass: inetOrgPerson", "uid: wt17ldap",
                "cn: wt17ldap", "sn: wt17ldap", "userPassword: secret");
        directory.startListening();
        // The user also has to exist in the application's own user tables. The directory only
        // checks the password.
        addUser("wt17ldap", "N");
        setting("authentication.mode", "ldap");
        try {
            Browser browser = new Browser();
            // The index page is loaded before each login post, in the same browser that then posts
            // the form.
            browser.get("/index.jsp");
            String page = browser.post("/user/login.do", "_customerId", "1", "_username", "wt17ldap", "_password", "secret");
            assertTrue(page, page.contains("Logged in as <span class=\"username\">wt17ldap</span>"));

            browser = new Browser();
            browser.get("/index.jsp");
            // A fresh browser tries a wrong password for the same directory user, and the
            // application must reject it.
            page = browser.post("/user/login.do", "_customerId", "1", "_username", "wt17ldap", "_password", "wrong");
            assertTrue(page, page.contains("The username/password supplied is invalid"));
        } finally {
            // Passing true also closes the connections that are still open, which releases the
            // port.
            directory.shutDown(true);
            removeUser("wt17ldap");
        }
    }
}
