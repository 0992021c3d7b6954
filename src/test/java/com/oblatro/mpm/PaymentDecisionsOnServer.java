package com.oblatro.mpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import brmsstandin.RulesRepositoryStandIn;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.oblatro.MessageScreensOnServer;
import com.oblatro.StaticDataWebOnServer;
import com.oblatro.WebUiOnServer;
import com.oblatro.WebUiOnServer.Browser;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.ejb.GlobalConfig;
import com.oblatro.meridian.mpm.framework.service.impl.DuplicatePaymentServiceImpl;
import com.oblatro.meridian.repository.FlowOnServer;

/**
 * Payment Manager decisions in the main context: a payment dropped into the flow pm.mpm.decisions goes through the
 * rules the STPRULECONFIG rows name for its host and network (node PmIn's OutputFilterChain runs RuleEngineFilter on what it reads) and
 * is routed by STPFailureCheckRouting to the queue its result calls for: Pending, or the check queues
 * ApprovalRequiredCheck, AuthorisationRequiredCheck and WarehouseCheck (put-and-transmit nodes, each routed by its
 * Routing bean) on to WarehouseUntilReleaseDate. The main context must start after {@link #deploy()}.
 */
public class PaymentDecisionsOnServer {

    static final File BASE = FlowOnServer.BASE;
    static final File FLOWS = new File(BASE, "src/test/resources/flows");
    static final File JAR = new File(BASE, "target/pm-repository/meridian-pm.mpm.decisions.jar");
    /** The input folder of node PmIn, ../flows/pm/in from the server's folder target/classes. */
    static final File IN = new File(BASE, "target/flows/pm/in");
    /** The input folder of node NetIn. */
    static final File NET = new File(BASE, "target/flows/pm/net");
    /** The input folder of node CsmIn. */
    static final File CSM = new File(BASE, "target/flows/pm/csm");
    /** The input folder of node AuthorisationCheck. */
    static final File RULES = new File(BASE, "target/flows/pm/rules");
    /** The output folder of node GenericAuthorisationRequired, where AuthorisationCheck sends a GenericPayment needing authorisation. */
    static final File GENERIC_REQUIRED = new File(BASE, "target/flows/pm/authorisation");
    /** The input folder of node PaymentIn, whose payments are stored (PaymentEntry) before the rules run (STPFailureCheck). */
    static final File PAYMENTS = new File(BASE, "target/flows/pm/payments");
    /** The input folder of node HoldIn, whose payments wait booked with their funds held. */
    static final File HOLD = new File(BASE, "target/flows/pm/hold");
    /** The output folder of node HoldToBackOffice, the back office's. */
    static final File BACK_OFFICE = new File(BASE, "target/flows/pm/backoffice");
    /** The input folder of node EventIn, whose payments carry an MPM event. */
    static final File EVENTS = new File(BASE, "target/flows/pm/events");

    static final String HOST = "PM28HOST";
    static final String NETWORK = "PM28NET";
    static final long GROUP = 2801;
    /** The test currency (CURRENCY) and its market centre. */
    static final String CURRENCY = "P28";
    static final long CENTRE = 2803;
    /** Removes the test's row enabling the STEP2 identifier (no validation classes). */
    static final String REMOVE_STEP2_IDENTIFIER = "DELETE FROM CSMIDENTIFIER WHERE NETWORK = 'STEP2' AND ENABLED = 'Y' "
            + "AND VALIDATION_CLASS IS NULL AND CUSTOM_VALIDATION_CLASS IS NULL";

    /**
     * Extracts the repository as a user would, puts the jar's content, the namespace mapping and the flow's context on
     * the test class path, and the payment framework's own files (properties/mpmAppConfig.xml, mpmFilters.properties)
     * in the server's folder; switches on the features the tests' host needs.
     */
    public static void deploy() throws Exception {
        FlowOnServer.deployFlow("pm", "pm.mpm.decisions");
        File properties = new File(BASE, "target/classes/properties");
        properties.mkdirs();
        for (String name : new String[] {"mpmAppConfig.xml", "mpmFilters.properties"}) {
            Files.copy(new File(FLOWS, "pm/" + name).toPath(), new File(properties, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        switchOnFeatures();
        for (File folder : new File[] {IN, NET, CSM, RULES, GENERIC_REQUIRED, PAYMENTS, HOLD, BACK_OFFICE, EVENTS, NodeSuspendAlertOnServer.UNPAIRED, NodeSuspendAlertOnServer.COVER, NodeSuspendAlertOnServer.TRADE, NodeSuspendAlertOnServer.SENT, ComplianceScreeningOnServer.IN, AccountPostingOnServer.IN}) {
            folder.mkdirs();
            for (File file : folder.listFiles(File::isFile)) {
                file.delete();
            }
        }
    }

    /**
     * Switches on, for the test host, watch-list checking (CORE000083), posting generation (CORE000062), on-us
     * identification (CORE000096) and the currency's non-working-day check (CORE000053), adds the test currency, and
     * enables the STEP2 network's identifier (CSMIDENTIFIER). The server caches the switchable features when it first
     * reads them and the enabled identifiers when it starts, so the rows go in before the main context starts,
     * through the database the settings name.
     */
    static void switchOnFeatures() throws Exception {
        try (java.sql.Connection db = FlowOnServer.settingsDatabase()) {
            for (String sql : new String[] {"DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES ('CORE000083', ?, 1, 'Y')",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES ('CORE000062', ?, 1, 'Y')",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES ('CORE000096', ?, 1, 'Y')",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES ('CORE000053', ?, 1, 'Y')"}) {
                try (PreparedStatement statement = db.prepareStatement(sql)) {
                    statement.setString(1, HOST);
                    statement.executeUpdate();
                }
            }
            try (java.sql.Statement statement = db.createStatement()) {
                statement.executeUpdate(REMOVE_STEP2_IDENTIFIER);
                statement.executeUpdate("INSERT INTO CSMIDENTIFIER (NETWORK, ENABLED) VALUES ('STEP2', 'Y')");
                // The test currency's market centre works Monday to Friday (the working days are read when first needed).
                statement.executeUpdate("DELETE FROM CURRENCY WHERE ISOCODE = '" + CURRENCY + "'");
                statement.executeUpdate("DELETE FROM MARKETCENTRE WHERE CENTREID = " + CENTRE);
                statement.executeUpdate("INSERT INTO MARKETCENTRE (CENTREID, CENTRENAME, TIMEZONE, WORKINGDAYS) VALUES (" + CENTRE
                        + ", 'PM28', 'Europe/London', '2,3,4,5,6')");
                statement.executeUpdate("INSERT INTO CURRENCY (CUSTOMERID, ISOCODE, MARKETCENTREID, NUMDECIMAL) VALUES (1, '" + CURRENCY
                        + "', " + CENTRE + ", 2)");
            }
        }
    }

    static String payment(String reference, String amount, String valueDate) {
        return "<Pm_Generic><ExternalMessageType>pacs.008</ExternalMessageType><HostID>" + HOST + "</HostID><Network>" + NETWORK
                + "</Network><TransactionReference>" + reference + "</TransactionReference><CurrencyCode>EUR</CurrencyCode><Amount>" + amount
                + "</Amount><ValueDate>" + valueDate + "</ValueDate></Pm_Generic>";
    }

    static Map<String, Object> stored(JdbcTemplate db, String reference) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            List<Map<String, Object>> rows = db.queryForList("SELECT QUEUE, DATAFIELDS FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", reference);
            if (!rows.isEmpty()) {
                return rows.get(0);
            }
            Thread.sleep(500);
        }
        throw new AssertionError("not stored: " + reference);
    }

    /** The user of the static data screens the tests' set-ups are made on. */
    static final String TABLES_USER = "wt28tables";

    /**
     * Host HOST of host group GROUP in the market centre given, made on the hostgroup and host code tables by a user
     * made on the security screens, who is returned.
     */
    static Browser hostOnTheScreens(long centre) throws Exception {
        try {
            Browser user = WebUiOnServer.userMadeOnTheScreens(TABLES_USER, "login.appConfig", "configuration.systemTables",
                    "maintain.systemControlData");
            StaticDataWebOnServer.codeTableRowAdded(user, "hostgroup", "groupDescription", "PM28 group", "hostGroupId", String.valueOf(GROUP),
                    "centreId", String.valueOf(centre));
            StaticDataWebOnServer.codeTableRowAdded(user, "host", "hostId", HOST, "hostType", "MPM", "hostGroupId", String.valueOf(GROUP));
            return user;
        } catch (Throwable failed) {
            removeHost(new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource()));
            throw failed;
        }
    }

    /**
     * A criteria that a payment's transaction reference equals the value given, made on the routing criteria page the
     * menu links: its condition added, then the criteria saved. Returns its id.
     */
    static String criteriaMade(Browser user, String name, String reference) throws Exception {
        String page = user.get("/customer/criteria.do?action=newCriteria");
        assertTrue(page, page.contains("<select name=\"fieldName\">") && page.contains("value=\"addCondition\""));
        page = user.post("/customer/criteria.do", MessageScreensOnServer.formOf(page, "criteriaName", name, "aggregate", "all",
                "criteriaCustomRadio", "customHeader", "fieldName", "transactionReference", "operator", "equals", "valueOne", reference,
                "action", "addCondition"));
        assertTrue(page, page.contains("<ul class=\"conditions\"><li>") && page.contains(reference + "</li>"));
        page = user.post("/customer/criteria.do", MessageScreensOnServer.formOf(page, "aggregate", "all", "criteriaCustomRadio",
                "customHeader", "action", "addCriteria"));
        assertTrue(page, page.contains(">" + name + "</a>"));
        return new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource())
                .queryForObject("SELECT CRITERIAID FROM CRITERIA WHERE CRITERIANAME = ?", Long.class, name).toString();
    }

    /** Removes the host, its group and the user hostOnTheScreens made, with the user's static data audits. */
    static void removeHost(JdbcTemplate db) {
        db.update("DELETE FROM HOSTSYSTEM WHERE HOSTID = ?", HOST);
        db.update("DELETE FROM HOSTGROUP WHERE HOSTGROUPID = ?", GROUP);
        db.update("DELETE FROM STATICDATAAUDIT WHERE USERID = ?", TABLES_USER + "user");
        WebUiOnServer.removeUserMadeOnTheScreens(TABLES_USER);
    }

    @Test
    public void paymentsPassingTheRulesGoToApprovalAndFailingOnesArePending() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        db.update("INSERT INTO STPRULECONFIG (HOSTID, NETWORK, RULENAME, RULEENABLED, RULEORDER, ALERTREQUIRED) VALUES (?, ?, ?, 'Y', 1, 'N')",
                HOST, NETWORK, "UpperLimitCheck");
        db.update("INSERT INTO STPRULECONFIG (HOSTID, NETWORK, RULENAME, RULEENABLED, RULEORDER, ALERTREQUIRED) VALUES (?, ?, ?, 'Y', 2, 'N')",
                HOST, NETWORK, "PriorValueCheck");
        db.update("INSERT INTO LOWHIGHPAYMENTAMOUNTS (ID, HOSTID, CURRENCY, LIMITTYPE, LIMITAMOUNT) VALUES (?, ?, 'EUR', 'Upper', 250000)", GROUP, HOST);
        Browser tables = hostOnTheScreens(GROUP);
        NodeSuspendAlertOnServer.addAlertUser(db, "MessageInPendingNodeAlert");
        // By e-mail and popup (method A); the e-mail goes through the SMTP server the system properties mail.smtp.host
        // and mail.smtp.port name.
        db.update("UPDATE ROLETABLE_LIVE SET ALERTMETHOD = 'A' WHERE ROLEID = ?", NodeSuspendAlertOnServer.GROUP);
        db.update("UPDATE USERS_LIVE SET EMAILADDRESS = 'wt28alert@localhost' WHERE USERID = 'wt28alert'");
        GreenMail mail = new GreenMail(new ServerSetup(4225, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        System.setProperty("mail.smtp.host", "localhost");
        System.setProperty("mail.smtp.port", "4225");
        try {
            StaticDataWebOnServer.codeTableRowAdded(tables, "marketCentre", "centreId", String.valueOf(GROUP), "centreName", "PM28", "timezone", "Europe/London",
                    "workingDays", "23456");
            Files.write(new File(IN, "pm28-1.xml").toPath(), payment("PM28-1", "50000", "20991231").getBytes(StandardCharsets.UTF_8));
            Map<String, Object> passed = stored(db, "PM28-1");
            assertEquals("WarehouseUntilReleaseDate", passed.get("QUEUE"));
            assertFalse(String.valueOf(passed.get("DATAFIELDS")).contains("<ErrorDetails>"));
            // It passed the check queues, each routed by its own Routing bean.
            List<String> queues = db.queryForList("SELECT QUEUE FROM AUDITS WHERE MESSAGEID = (SELECT MESSAGEID FROM MESSAGES "
                    + "WHERE TRANSACTIONREFERENCE = 'PM28-1')", String.class);
            assertTrue(String.valueOf(queues), queues.containsAll(Arrays.asList("ApprovalRequiredCheck", "AuthorisationRequiredCheck", "WarehouseCheck")));

            Files.write(new File(IN, "pm28-2.xml").toPath(), payment("PM28-2", "500000", "20200102").getBytes(StandardCharsets.UTF_8));
            Map<String, Object> failed = stored(db, "PM28-2");
            assertEquals("Pending", failed.get("QUEUE"));
            String fields = String.valueOf(failed.get("DATAFIELDS"));
            assertTrue(fields, fields.contains("<ErrorDetails>UPPER_LIMIT_BREACH,PRIOR_VALUE</ErrorDetails>"));
            assertTrue(fields, fields.contains("<ValidationStatus>I</ValidationStatus>"));
            // Pending's input filter AlertFilter alerts the users of its alert type.
            String alert = db.queryForObject("SELECT ALERTTEXT FROM ALERTDETAILS WHERE USERID = 'wt28alert' AND ALERTTYPE = "
                    + "'MessageInPendingNodeAlert'", String.class);
            assertTrue(alert, alert.contains("Reference: PM28-2"));
            assertTrue(mail.waitForIncomingEmail(10000, 1));
            MimeMessage received = mail.getReceivedMessages()[0];
            assertEquals("FPM Alert: MessageInPendingNodeAlert", received.getSubject());
            assertTrue(GreenMailUtil.getBody(received), GreenMailUtil.getBody(received).contains("Reference: PM28-2"));

            // A cent over the limit breaches it too; the breach alone waits for authorisation.
            Files.write(new File(IN, "pm28-3.xml").toPath(), payment("PM28-3", "250040", "20991231").getBytes(StandardCharsets.UTF_8));
            Map<String, Object> over = stored(db, "PM28-3");
            assertEquals("AuthorisationRequired", over.get("QUEUE"));
            assertTrue(String.valueOf(over.get("DATAFIELDS")), String.valueOf(over.get("DATAFIELDS")).contains("<ErrorDetails>UPPER_LIMIT_BREACH</ErrorDetails>"));
        } finally {
            System.clearProperty("mail.smtp.host");
            System.clearProperty("mail.smtp.port");
            mail.stop();
            for (Long id : db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'PM28-%'", Long.class)) {
                db.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            }
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'PM28-%'");
            NodeSuspendAlertOnServer.removeAlertUser(db);
            db.update("DELETE FROM STPRULECONFIG WHERE HOSTID = ?", HOST);
            db.update("DELETE FROM LOWHIGHPAYMENTAMOUNTS WHERE HOSTID = ?", HOST);
            removeHost(db);
            db.update("DELETE FROM MARKETCENTRE WHERE CENTREID = ?", GROUP);
        }
    }

    /**
     * CheckForDuplicates runs on STPFailureCheck's input, where the stored payment has its MessageID: a second payment
     * with the first one's TRNO, value date, currency, amount, host reference date and network is a duplicate and
     * waits on Pending, also when the service's cache was loaded from MESSAGES after a restart. The host has no host
     * group, so Pending's AlertFilter defaults.
     */
    @Test
    public void aSecondPaymentIdenticalToAStoredOneIsPendingAsADuplicate() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        db.update("INSERT INTO STPRULECONFIG (HOSTID, NETWORK, RULENAME, RULEENABLED, RULEORDER, ALERTREQUIRED) VALUES (?, 'PM28DUP', "
                + "'CheckForDuplicates', 'Y', 1, 'N')", HOST);
        java.lang.reflect.Field cache = DuplicatePaymentServiceImpl.class.getDeclaredField("duplicatesCache");
        cache.setAccessible(true);
        try {
            for (String reference : new String[] {"PM28-D1", "PM28-D2"}) {
                // A restart: the service loads its cache from MESSAGES when next used.
                cache.set(null, null);
                Files.write(new File(PAYMENTS, reference + ".xml").toPath(), payment(reference, "70000", "20991231")
                        .replace(NETWORK, "PM28DUP").replace("</Pm_Generic>", "<TRNO>PM28DUPTRN</TRNO><HostRefDate>20991230</HostRefDate></Pm_Generic>")
                        .getBytes(StandardCharsets.UTF_8));
                stored(db, reference);
            }
            Map<String, Object> duplicate = stored(db, "PM28-D2");
            for (int i = 0; i < 60 && !"Pending".equals(duplicate.get("QUEUE")); i++) {
                Thread.sleep(500);
                duplicate = stored(db, "PM28-D2");
            }
            assertEquals("Pending", duplicate.get("QUEUE"));
            assertTrue(String.valueOf(duplicate.get("DATAFIELDS")).contains("<ErrorDetails>DUPLICATE_PAYMENT</ErrorDetails>"));
            assertFalse(String.valueOf(stored(db, "PM28-D1").get("DATAFIELDS")).contains("DUPLICATE_PAYMENT"));
        } finally {
            for (Long id : db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'PM28-D%'", Long.class)) {
                db.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            }
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'PM28-D%'");
            db.update("DELETE FROM STPRULECONFIG WHERE HOSTID = ? AND NETWORK = 'PM28DUP'", HOST);
        }
    }

    static String outgoing(String reference, String currency, String amount) {
        return "<ISO20022_MPMPayment><MeridianMessageType>ISO20022_MPMPayment</MeridianMessageType><ExternalMessageType>MPMPayment"
                + "</ExternalMessageType><CustomerID>1</CustomerID><HostID>" + HOST + "</HostID><Direction>O</Direction><Network></Network>"
                + "<DestinationAddress>PMTTGB2LXXX</DestinationAddress>"
                + "<TransactionReference>" + reference + "</TransactionReference><CurrencyCode>" + currency + "</CurrencyCode><Amount>" + amount
                + "</Amount></ISO20022_MPMPayment>";
    }

    @Test
    public void aPaymentWithoutANetworkTakesTheClaimingNetworkItsNostroAndOnItsQueueItsPriority() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        hostOnTheScreens(GROUP);
        // Priority 1 on queue NetworkSelected from an amount of 100 in the currency's fraction units (a payment's amount
        // divided by 100 for EUR and USD); below it the default priority 9999.
        db.update("INSERT INTO PAYMENTPRIORITY (ID, HOSTGROUPID, CUSTOMERID, QUEUE, AMOUNT, PRIORITY) VALUES (?, ?, 1, 'NetworkSelected', 100, '1')",
                GROUP, GROUP);
        // The nostro account the receiving bank holds for the host in euro.
        db.update("INSERT INTO SHADOWACCOUNTS (ID, ACCOUNTNUMBER, HOLDINGBANKBIC, CURRENCY, HOSTID) VALUES (?, 'PM28NOSTRO', 'PMTTGB2LXXX', 'EUR', ?)",
                GROUP, HOST);
        try {
            // SetCSMNetworkFilter asks the enabled identifiers: STEP2 claims a euro payment, none a dollar one; once
            // SetNostroAccountFilter takes the nostro of the receiving bank and currency (else the fallback MSYS999GB); once
            // stored, the node's PaymentPriorityFilter sets the priority its queue's configuration gives.
            Files.write(new File(NET, "PM28-N1.xml").toPath(), outgoing("PM28-N1", "EUR", "1000").getBytes(StandardCharsets.UTF_8));
            Files.write(new File(NET, "PM28-N2.xml").toPath(), outgoing("PM28-N2", "USD", "2000000").getBytes(StandardCharsets.UTF_8));
            Map<String, Object> euro = stored(db, "PM28-N1");
            assertEquals("NetworkSelected", euro.get("QUEUE"));
            stored(db, "PM28-N2");
            Thread.sleep(1000);
            Map<String, Object> n1 = db.queryForMap("SELECT NETWORK, NOSTROACCOUNT, PAYMENTPRIORITY FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM28-N1'");
            assertEquals("STEP2", n1.get("NETWORK"));
            assertEquals("PM28NOSTRO", n1.get("NOSTROACCOUNT"));
            assertEquals("9999", n1.get("PAYMENTPRIORITY"));
            Map<String, Object> n2 = db.queryForMap("SELECT NETWORK, NOSTROACCOUNT, PAYMENTPRIORITY FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM28-N2'");
            assertTrue(String.valueOf(n2), n2.get("NETWORK") == null || "".equals(n2.get("NETWORK")));
            assertEquals("MSYS999GB", n2.get("NOSTROACCOUNT"));
            assertEquals("1", n2.get("PAYMENTPRIORITY"));
        } finally {
            for (Long id : db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'PM28-N%'", Long.class)) {
                db.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            }
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'PM28-N%'");
            db.update(REMOVE_STEP2_IDENTIFIER);
            db.update("DELETE FROM PAYMENTPRIORITY WHERE ID = ?", GROUP);
            db.update("DELETE FROM SHADOWACCOUNTS WHERE ID = ?", GROUP);
            removeHost(db);
        }
    }

    /**
     * An account made on the accounts screen for the receiving bank, currency and host of a payment (seed host MPM) is
     * the nostro SetNostroAccountFilter gives it: the account's query (nostroAccount), opened from the Queries page,
     * lists the payment; the account removed from its page takes its query with it.
     */
    @Test
    public void theQueryOfAnAccountMadeOnTheScreenListsThePaymentOfItsNostroAndGoesWithTheAccountRemovedFromItsPage() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        try {
            Browser user = WebUiOnServer.userMadeOnTheScreens("wt83", "login.appConfig", "view.message", "maintain.messageQueryDefinition",
                    "view.hostGroup");
            String page = user.get("/account/manageAccount.do?action=listAccount");
            user.post("/account/manageAccount.do", "action", "updateAccount", "accountId", "", "accountName", "wt83holder",
                    "accountNumber", "PM83NOSTRO", "accountHoldingBanksBIC", "PMTTGB2LXXX", "currency", "EUR", "accountHostId", "MPM",
                    "accountActualBalance", "0", "accountShadowBalance", "0", "accountLowerThreshold", "0");
            Files.write(new File(NET, "PM83-A1.xml").toPath(), outgoing("PM83-A1", "EUR", "10.00").replace(HOST, "MPM")
                    .getBytes(StandardCharsets.UTF_8));
            stored(db, "PM83-A1");
            page = user.get("/user/listQuery.do?queryNavType=normal");
            // the query's link on the Queries page
            Matcher query = Pattern.compile("href=\"\\.\\.(/query/messageList\\.do\\?queryId=\\d+)&amp;(category=G)\">wt83holder[^<]*Messages<")
                    .matcher(page);
            assertTrue(page, query.find());
            page = user.get(query.group(1) + "&" + query.group(2));
            assertTrue(page, page.contains("<span class=\"rowsFound\">1</span>") && page.contains("PM83-A1"));

            page = user.get("/account/manageAccount.do?action=listAccount");
            Matcher view = Pattern.compile("href=\"(manageAccount\\.do\\?action=viewAccountResults&amp;accountId=\\d+)\">\\d+</a></td><td>wt83holder<")
                    .matcher(page);
            assertTrue(page, view.find());
            page = user.get("/account/" + view.group(1).replace("&amp;", "&"));
            Matcher remove = Pattern.compile("name=\"action\" value=\"removeAccount\"/><input type=\"hidden\" name=\"accountId\" value=\"(\\d+)\"")
                    .matcher(page);
            assertTrue(page, remove.find());
            user.post("/account/manageAccount.do", "action", "removeAccount", "accountId", remove.group(1));
            assertEquals(0, (int) db.queryForObject("SELECT COUNT(*) FROM SHADOWACCOUNTS WHERE ACCOUNTNUMBER = 'PM83NOSTRO'", Integer.class));
            page = user.get("/user/listQuery.do?queryNavType=normal");
            assertFalse(page, page.contains("wt83holder"));
        } finally {
            for (Long id : db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM83-A1'", Long.class)) {
                db.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            }
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM83-A1'");
            db.update("DELETE FROM SHADOWACCOUNTS WHERE ACCOUNTNUMBER = 'PM83NOSTRO'");
            WebUiOnServer.removeUserMadeOnTheScreens("wt83");
        }
    }

    /**
     * A payment of the seed host MPM that passes the rules rests on WarehouseUntilReleaseDate as a Pm_Generic: listed by a
     * query a user made on the security screens makes on the query page, it opens from its row in the view, not on the
     * error page (Pm_Generic declares the header fields the view sets and reads).
     */
    @Test
    public void aGenericPaymentTheFlowKeepsOpensFromTheRowOfAQuerysList() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        Files.write(new File(IN, "PM95-V1.xml").toPath(), payment("PM95-V1", "1000", "20991231").replace(HOST, "MPM").getBytes(StandardCharsets.UTF_8));
        try {
            assertEquals("WarehouseUntilReleaseDate", stored(db, "PM95-V1").get("QUEUE"));
            Long id = db.queryForObject("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM95-V1'", Long.class);
            Browser user = WebUiOnServer.userMadeOnTheScreens("pm95v", "login.appConfig", "view.message", "view.hostGroup",
                    "maintain.messageQueryDefinition");
            String page = MessageScreensOnServer.openQuery(user, MessageScreensOnServer.queriesWith(user, "pm95 generic", "PM95-V"),
                    "pm95 generic", false);
            MessageScreensOnServer.viewedFromItsRow(user, page, id, "PM95-V1");
        } finally {
            MessageScreensOnServer.remove("TRANSACTIONREFERENCE = ?", "PM95-V1");
            WebUiOnServer.removeUserMadeOnTheScreens("pm95v");
        }
    }

    @Test
    public void aPaymentARedButtonRuleMatchesIsHeldWithTheQueueToReturnToAndOneAnOnUsRuleMatchesIsFlaggedOnUs() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        Browser tables = hostOnTheScreens(GROUP);
        NodeSuspendAlertOnServer.addAlertUser(db, "RedButtonHold");
        try {
            // RulesServiceEngine matches the active rules of a type (TYPES row of type Rule) by their criteria.
            for (String[] rule : new String[][] {{"2801", "MPM Red Button", "PM28-R1"}, {"2802", "MPM On-Us", "PM28-R2"}}) {
                String criteria = criteriaMade(tables, "wt28 " + rule[2], rule[2]);
                StaticDataWebOnServer.codeTableRowAdded(tables, "types", "typeId", rule[0], "type", "Rule", "value", rule[1]);
                StaticDataWebOnServer.codeTableRowAdded(tables, "rules", "ruleId", rule[0], "criteriaId", criteria, "typeId", rule[0], "rulePriority", "1", "ruleStatus", "Y");
            }
            // NetIn's RedButtonFilter holds a matching payment, keeping the queue to return it to; another passes on.
            Files.write(new File(NET, "PM28-R1.xml").toPath(), outgoing("PM28-R1", "EUR", "10.00").getBytes(StandardCharsets.UTF_8));
            Files.write(new File(NET, "PM28-R2.xml").toPath(), outgoing("PM28-R2", "EUR", "10.00").getBytes(StandardCharsets.UTF_8));
            String held = String.valueOf(stored(db, "PM28-R1").get("DATAFIELDS"));
            assertTrue(held, held.contains(">NetIn</ReturnQueue>"));
            // The hold alerts the users of its alert type.
            String alert = db.queryForObject("SELECT ALERTTEXT FROM ALERTDETAILS WHERE USERID = 'wt28alert' AND ALERTTYPE = 'RedButtonHold'",
                    String.class);
            assertTrue(alert, alert.contains("Reference: PM28-R1"));
            String passed = String.valueOf(stored(db, "PM28-R2").get("DATAFIELDS"));
            assertFalse(passed, passed.contains("<ReturnQueue>NetIn</ReturnQueue>"));
            // NetIn's OnUsIdentificationFilter flags a payment an on-us rule matches, with its feature CORE000096 on.
            assertTrue(passed, passed.contains("<OnUs>Y</OnUs>"));
            assertFalse(held, held.contains("<OnUs>Y</OnUs>"));
            assertEquals("Y", db.queryForObject("SELECT ONUS FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM28-R2'", String.class));
        } finally {
            for (Long id : db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE IN ('PM28-R1', 'PM28-R2')", Long.class)) {
                db.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            }
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE IN ('PM28-R1', 'PM28-R2')");
            NodeSuspendAlertOnServer.removeAlertUser(db);
            db.update("DELETE FROM RULES WHERE RULEID IN (2801, 2802)");
            db.update("DELETE FROM CRITERIA WHERE CRITERIANAME IN (?, ?)", "wt28 PM28-R1", "wt28 PM28-R2");
            db.update("DELETE FROM TYPES WHERE TYPE = 'Rule' AND TYPEID = 2802");
            db.update("DELETE FROM TYPES WHERE TYPE = 'Rule' AND TYPEID = 2801");
            removeHost(db);
        }
    }

    @Test
    public void csmValidationPassesAPaymentInACurrencyItsNetworkClearsAndHoldsAnotherForIntervention() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        hostOnTheScreens(GROUP);
        // The test's clearing system clears euro only, without bank-directory validation.
        db.update("INSERT INTO CLEARINGANDSETTLEMENTMECHANISM (NAME, ENABLED, ENABLE_BANK_DIR_VALIDATION, SUPPORTSBATCHING) VALUES ('PM28CSM', 1, 0, 0)");
        db.update("INSERT INTO CSM_CURRENCY (CSM_CURRENCY_ID, CSM_NAME, CURRENCY_ISOCODE) VALUES (?, 'PM28CSM', 'EUR')", GROUP);
        try {
            // CsmIn's CSMValidationFilter runs the network's checks; ValidationAndDuplicateCheckRouting sends a payment
            // the checks block to InterventionRequired, others to the next queue.
            Files.write(new File(CSM, "PM28-C1.xml").toPath(), outgoing("PM28-C1", "EUR", "10.00").replace("<Network></Network>",
                    "<Network>PM28CSM</Network>").getBytes(StandardCharsets.UTF_8));
            Files.write(new File(CSM, "PM28-C2.xml").toPath(), outgoing("PM28-C2", "USD", "10.00").replace("<Network></Network>",
                    "<Network>PM28CSM</Network>").getBytes(StandardCharsets.UTF_8));
            assertEquals("Validated", stored(db, "PM28-C1").get("QUEUE"));
            Map<String, Object> blocked = stored(db, "PM28-C2");
            assertEquals("InterventionRequired", blocked.get("QUEUE"));
            assertTrue(String.valueOf(blocked.get("DATAFIELDS")), String.valueOf(blocked.get("DATAFIELDS")).contains("<ErrorDetails>InvalidCSMCurrency</ErrorDetails>"));
        } finally {
            for (Long id : db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'PM28-C%'", Long.class)) {
                db.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            }
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'PM28-C%'");
            db.update("DELETE FROM CSM_CURRENCY WHERE CSM_NAME = 'PM28CSM'");
            db.update("DELETE FROM CLEARINGANDSETTLEMENTMECHANISM WHERE NAME = 'PM28CSM'");
            removeHost(db);
        }
    }

    @Test
    public void theRulesTheRulesRepositoryServesSendACreditTransferAboveTheirLimitForFourEyesAuthorisation() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        // The rules repository (its stand-in) serves the package built from flows/pm/rules/AuthorisationRules.drl; the
        // agent keeps it in its cache folder (under the server's folder).
        new File(GlobalConfig.getProperty("rules.localCacheDir")).mkdirs();
        RulesRepositoryStandIn repository = new RulesRepositoryStandIn(new java.net.URL(GlobalConfig.getProperty("rules.repository.url")).getPort(),
                new File(FLOWS, "pm/rules"));
        repository.start();
        try {
            // Node AuthorisationCheck's CTRulesFilter applies the authorisation rules to a credit transfer (amounts in
            // cents); AuthorisationCheckRouting sends one the rules ask four eyes for to AuthorisationRequired.
            for (String[] transfer : new String[][] {{"PM28-A1", "500000"}, {"PM28-A2", "50000"}}) {
                Files.write(new File(RULES, transfer[0] + ".xml").toPath(), payment(transfer[0], transfer[1], "20991231")
                        .replace("pacs.008", "CreditTransfer").getBytes(StandardCharsets.UTF_8));
            }
            // Its RuleFilter applies them to a GenericPayment (XML of its schema, whole units), sent on as a file.
            Files.write(new File(RULES, "PM28-A3.xml").toPath(), ("<GenericPayment><ExternalMessageType>GenericPayment</ExternalMessageType>"
                    + "<PaymentRef>PM28-A3</PaymentRef><Amount>5000</Amount></GenericPayment>").getBytes(StandardCharsets.UTF_8));
            assertEquals("AuthorisationRequired", stored(db, "PM28-A1").get("QUEUE"));
            assertEquals("Sendable", stored(db, "PM28-A2").get("QUEUE"));
            File[] required = new File[0];
            for (int i = 0; i < 40 && required.length == 0; i++) {
                Thread.sleep(500);
                required = GENERIC_REQUIRED.listFiles(File::isFile);
            }
            assertTrue(new String(Files.readAllBytes(required[0].toPath()), StandardCharsets.UTF_8).contains("PM28-A3"));
        } finally {
            repository.stop();
            for (Long id : db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'PM28-A%'", Long.class)) {
                db.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            }
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'PM28-A%'");
        }
    }

    @Test
    public void aPaymentForANonWorkingDayOfItsCurrencyFailsTheRulesAndOneForAWorkingDayPasses() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        db.update("INSERT INTO STPRULECONFIG (HOSTID, NETWORK, RULENAME, RULEENABLED, RULEORDER, ALERTREQUIRED) VALUES (?, ?, ?, 'Y', 1, 'N')",
                HOST, NETWORK, "NonWorkingDayCheck");
        hostOnTheScreens(GROUP);
        try {
            // 20991227 is a Sunday, 20991228 a Monday; the feature is the host's for customer 1.
            Files.write(new File(IN, "pm28-w1.xml").toPath(), payment("PM28-W1", "1000", "20991227").replace("EUR", CURRENCY).replace("<HostID>", "<CustomerID>1</CustomerID><HostID>")
                    .getBytes(StandardCharsets.UTF_8));
            Files.write(new File(IN, "pm28-w2.xml").toPath(), payment("PM28-W2", "1000", "20991228").replace("EUR", CURRENCY).replace("<HostID>", "<CustomerID>1</CustomerID><HostID>")
                    .getBytes(StandardCharsets.UTF_8));
            Map<String, Object> sunday = stored(db, "PM28-W1");
            assertEquals("Pending", sunday.get("QUEUE"));
            assertTrue(String.valueOf(sunday.get("DATAFIELDS")), String.valueOf(sunday.get("DATAFIELDS")).contains("NON_WORKING_DAY_CHECK_FAILED"));
            assertEquals("WarehouseUntilReleaseDate", stored(db, "PM28-W2").get("QUEUE"));
        } finally {
            for (Long id : db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'PM28-W%'", Long.class)) {
                db.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            }
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'PM28-W%'");
            db.update("DELETE FROM STPRULECONFIG WHERE HOSTID = ?", HOST);
            removeHost(db);
        }
    }

    /** A canonical payment of host PM28HOST and network PM28NET: its header fields and its pacs.008.001.01MPM transaction. */
    static String document(String reference, String header, String transaction) {
        return "<ISO20022_MPMPayment><CustomerID>1</CustomerID><ExternalMessageType>MPMPayment</ExternalMessageType><HostID>" + HOST
                + "</HostID><Direction>O</Direction><Network>" + NETWORK + "</Network><TransactionReference>" + reference
                + "</TransactionReference><CurrencyCode>EUR</CurrencyCode><Amount>1000</Amount>" + header
                + "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.008.001.01MPM\"><pacs.008.001.01><CdtTrfTxInf>" + transaction
                + "</CdtTrfTxInf></pacs.008.001.01></Document></ISO20022_MPMPayment>";
    }

    /**
     * Charging: EventIn's SetChargeableEventFilter marks the payment's MPM event chargeable where CSM_CHARGEABLE_EVENTS
     * lists the event for the payment's network.
     */
    @Test
    public void anEventItsNetworkChargesIsMarkedChargeableAndAnotherIsNot() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        db.update("INSERT INTO CSM_CHARGEABLE_EVENTS (ID, CSM_NAME, EVENT_CODE) VALUES (?, ?, 'PM28CHARGED')", GROUP, NETWORK);
        try {
            for (String event : new String[] {"PM28CHARGED", "PM28FREE"}) {
                Files.write(new File(EVENTS, event + ".xml").toPath(), document(event, "", "<MPMEvnt><Name>" + event + "</Name></MPMEvnt>")
                        .getBytes(StandardCharsets.UTF_8));
            }
            assertTrue(String.valueOf(stored(db, "PM28CHARGED").get("DATAFIELDS")).contains("<ChargeIndicator>true</ChargeIndicator>"));
            assertFalse(String.valueOf(stored(db, "PM28FREE").get("DATAFIELDS")).contains("<ChargeIndicator>true</ChargeIndicator>"));
        } finally {
            db.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE IN ('PM28CHARGED', 'PM28FREE'))");
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE IN ('PM28CHARGED', 'PM28FREE')");
            db.update("DELETE FROM CSM_CHARGEABLE_EVENTS WHERE ID = ?", GROUP);
        }
    }

    /**
     * Release hold: a payment booked with its funds held waits on BookedAndFundHeld. Once the cut-off of its payment
     * release configuration has passed, ReleaseHoldService (promptable ReleaseHold) transmits it: BookedAndFundHeldRouting
     * releases one whose purpose code is released at cut-off (to the back office and on), and keeps another held. A
     * payment held before them of a customer without a release configuration stays held and does not stop the run.
     */
    @Test
    public void atItsCutOffAHeldPaymentIsReleasedWhereItsPurposeCodeSaysSoAndAnotherStaysHeld() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        hostOnTheScreens(CENTRE);
        db.update("INSERT INTO PAYMENTRELEASE (ID, CUSTOMERID, HOSTGROUPID, HOSTID, CUTOFFTIME, AMOUNT, ALERTINTERVALTIME, NUMBEROFALERTS) "
                + "VALUES (?, 1, ?, ?, '00:00', 0, 15, 1)", GROUP, GROUP, HOST);
        db.update("INSERT INTO PURPOSECODE (CODEID, CODE, AUTORELEASEATCUTOFF) VALUES ('PM28', 'RLS', 'Y')");
        try {
            // Held in this order, the first of customer 2.
            for (String[] held : new String[][] {{"PM28-H0", "<Purp><Prtry>PM28/RLS</Prtry></Purp>", "2"},
                    {"PM28-H1", "<Purp><Prtry>PM28/RLS</Prtry></Purp>", "1"}, {"PM28-H2", "", "1"}}) {
                Files.write(new File(HOLD, held[0] + ".xml").toPath(), document(held[0], "<ValueDate>20261201</ValueDate><BookingAction>"
                        + "Generate Posting</BookingAction>", held[1]).replace("<CustomerID>1<", "<CustomerID>" + held[2] + "<")
                        .getBytes(StandardCharsets.UTF_8));
                stored(db, held[0]);
            }
            // The back office is told of the release; the payment goes on.
            File[] told = null;
            for (int i = 0; i < 60 && (told == null || told.length == 0); i++) {
                Thread.sleep(500);
                told = BACK_OFFICE.listFiles(File::isFile);
            }
            String release = new String(Files.readAllBytes(told[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(release, release.contains("PM28-H1") && release.contains("<BookingAction>Release Hold</BookingAction>"));
            assertEquals("{QUEUE=HoldReleased, BOOKINGACTION=Release Hold}", String.valueOf(db.queryForMap(
                    "SELECT QUEUE, BOOKINGACTION FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM28-H1'")));
            Map<String, Object> kept = db.queryForMap("SELECT QUEUE, BOOKINGACTION FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM28-H2'");
            for (int i = 0; i < 20 && !"Booked and Fund Held".equals(kept.get("BOOKINGACTION")); i++) {
                Thread.sleep(500);
                kept = db.queryForMap("SELECT QUEUE, BOOKINGACTION FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM28-H2'");
            }
            assertEquals("{QUEUE=BookedAndFundHeld, BOOKINGACTION=Booked and Fund Held}", String.valueOf(kept));
            assertEquals("BookedAndFundHeld", stored(db, "PM28-H0").get("QUEUE"));
        } finally {
            for (Long id : db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'PM28-H%'", Long.class)) {
                db.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            }
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'PM28-H%'");
            db.update("DELETE FROM PURPOSECODE WHERE CODEID = 'PM28'");
            db.update("DELETE FROM PAYMENTRELEASE WHERE ID = ?", GROUP);
            removeHost(db);
        }
    }
}
