package com.oblatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatro.WebUiOnServer.Browser;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.config.JMSLookupContext;
import com.oblatro.meridian.repository.FlowOnServer;
import com.oblatro.meridian.repository.SwiftOnServer;
import com.oblatro.meridian.util.payment.WorkingDayInformation;

import fedlinestandin.FedLineStandIn;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The FED test repository's flow (src/test/resources/flows/fed-repository.xml, system Fed): the admin requests of
 * the web screens go to node RequestsFromMPMFlow, which puts them in FED's internal form (generic header holding
 * the TRNO, then the FED message) on FED.REQUESTS; FedLine (the stand-in) answers on FED.REPLIES, where node
 * FedLineIn's RequestResponseReceptacle puts the reply onto node FedReplies (MESSAGES). Funds transfers: an FTR811 from
 * the FED (FED.IN, node FedIn, through FedTransactions; one the FED sends again waits on FedRetrieval) is mapped by its
 * TRANSFORMATION_MAPPING row to the canonical payment on FedPayments (its
 * generic header filled there), which goes on to FedProcessed, or to FedManualIntervention as a possible duplicate; a
 * canonical payment of the back office (FED.BO.PAYMENTS, node FedOut) to the FTI0811 node FedLineOut writes to FED.OUT.
 * The main context must be started after {@link #deploy()}.
 */
public class FedOnServer {

    private static final long PROPERTY = 2070201L;
    /** The host group of the test's host FED27, which node FedIn's header filter gives the FED messages. */
    private static final long HOST_GROUP = 2070203L;

    public static void deploy() throws Exception {
        File classes = FlowOnServer.deployFlow("fed", "fed.mpm.fedline");
        // The web actions take the Fed messages from the main repository's project (meridian.repositoryName, the demo
        // flow), which does not map system Fed: they read it under that project's namespaced path.
        Path system = new File(classes, "Systems/Fed").toPath();
        try (Stream<Path> files = Files.walk(system)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = new File(classes, "Systems/demo/mpm/Fed").toPath().resolve(system.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        new File(FlowOnServer.BASE, "target/fed/post").mkdirs();
        new File(FlowOnServer.BASE, "target/fed/validate").mkdirs();
        // posting generation (CORE000062) for the FED's host; switchable features are cached when first read
        try (java.sql.Connection db = FlowOnServer.settingsDatabase();
                java.sql.PreparedStatement insert = db.prepareStatement("INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, "
                        + "CUSTOMERID, CURRENTLYON) VALUES ('CORE000062', 'FED27', 1, 'Y')")) {
            db.createStatement().executeUpdate("DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = 'FED27' AND FEATUREREFERENCE = 'CORE000062'");
            insert.executeUpdate();
        }
    }

    /**
     * Posting of an incoming FED payment (node FedPostIn): AccountPostingFilter posts it with the FED credit transfer
     * handler and the FED credit transfer router puts the posting on the back office's queue FED.POSTING and the payment
     * on PostingInProgress.
     */
    @Test
    public void incomingFedPaymentIsPostedToTheBackOffice() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        // the back office's payment (flows/fed/payment.xml) as received
        Files.write(new File(FlowOnServer.BASE, "target/fed/post/fed27.xml").toPath(), new String(Files.readAllBytes(new File(FlowOnServer.BASE,
                "src/test/resources/flows/fed/payment.xml").toPath()), "UTF-8").replace("<Direction>O</Direction>", "<Direction>I</Direction>"
                + "<CustomerID>1</CustomerID><TRNO>FED27-PD-1</TRNO><TransactionID>FED27-PD-1</TransactionID><CurrencyCode>USD</CurrencyCode>"
                + "<Amount>12550</Amount>").getBytes("UTF-8"));
        TextMessage posting = com.oblatro.meridian.repository.SwiftOnServer.receive("FED.POSTING");
        assertTrue("no posting for the back office", posting != null && posting.getText().contains("FED27-PD-1"));
        assertEquals("[{QUEUE=PostingInProgress}]", poll(db, "SELECT QUEUE FROM MESSAGES WHERE TRNO = 'FED27-PD-1'").toString());
    }

    @Test
    public void requestScreensAreAnsweredThroughFedLineAndTheRepliesShown() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        fedCsm("1", "INQUIRYABA", "DEFAULT", "SELF", "121000248", "LTERMID", "LTERM", "ENDPOINTID", "B1Q8081C");
        FedLineStandIn fedLine = new FedLineStandIn(AppContextManager.getBean(JMSLookupContext.class)
                .getQueueConnectionFactory("jms/MeridianConnectionFactory"), "FED.REQUESTS", "FED.REPLIES", 12);
        try {
            Browser browser = new Browser();
            browser.logIn("admin");
            // each screen's reply, kept on FedReplies under its request's TRNO: its FED header's format id and MSG-CNTL-DATA
            // the balance report's lines (balance type, opening balance, funds), read by its repeat block, as the screen shows them
            String page = reply(browser, "balanceReport", "XFTHBAL00000000FT123401S040031BAL TYPE:MASTER  121000248S", "balanceType", "S");
            assertTrue(page, page.contains("3OPEN BAL   F    1,000,000.004FNDS 10:30 250.00 100.00 1,000,150.00"));
            reply(browser, "transactionSummary", "XFTR043000000  FT123401S04001", "trafficType", "S", "startSeq", "12", "stopSeq", "15");
            reply(browser, "errorCodeDescription", "XFTR091000000  FT123401S04001", "errorCode", "E123");
            // the replies, of the flow's host FED27, are listed by a query of that host and each opens from its row in the view
            List<Map<String, Object>> replies = db.queryForList("SELECT * FROM MESSAGES WHERE QUEUE = 'FedReplies'");
            assertEquals(3, replies.size());
            com.oblatro.fbpm.bacs.BacsOnServer.openFromTheRowsOfAHostsQuery("f95v", "FED27", replies);
        } finally {
            fedLine.stop();
            db.update("DELETE FROM CSM_EXTENDED_PROPERTIES WHERE CSM_EXT_PROP_ID IN (?, ?)", PROPERTY, PROPERTY + 1);
            db.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE QUEUE = 'FedReplies')");
            db.update("DELETE FROM MESSAGES WHERE QUEUE = 'FedReplies'");
        }
    }

    /** The FED CSM saved on the payment-system page with its LTERMID extended property, whose endpoint the grand-totals request sends. */
    @Test
    public void fedCsmSavedWithItsEndpointOnTheCsmPageLetsTheEndpointGrandTotalsRequestBeAnswered() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        FedLineStandIn fedLine = new FedLineStandIn(AppContextManager.getBean(JMSLookupContext.class)
                .getQueueConnectionFactory("jms/MeridianConnectionFactory"), "FED.REQUESTS", "FED.REPLIES", 12);
        try {
            Browser browser = new Browser();
            browser.logIn("admin");
            String page = browser.get("/mpm/forwardCSM.do?mode=new&addExtendedProperty=1");
            assertTrue(page, page.contains("class=\"newExtendedProperty\""));
            page = browser.post("/mpm/saveNewCSM.do", "token", Browser.token(page), "mode", "new", "csmName", "FED",
                    "csmDescription", "Fedwire", "countryList", "US", "currencyList", "USD", "marketCentreId", "1",
                    "settlementChannel", "RTGS", "extendedPropertyList", "LTERMID", "extendedPropertyList", "LTERM",
                    "extendedPropertyList", "ENDPOINTID", "extendedPropertyList", "B1Q8081C");
            assertTrue(page, page.contains("The payment system was saved"));
            page = browser.get("/mpm/prepareCSMEdit.do?csmName=FED");
            assertTrue(page, page.contains("name=\"extendedPropertyList\" value=\"B1Q8081C\""));
            reply(browser, "endpointGrandTotals", "XFTR04100000000FT123401S04001");
        } finally {
            fedLine.stop();
            db.update("DELETE FROM CSM_EXTENDED_PROPERTIES WHERE CLEARING_SYSTEM = 'FED'");
            db.update("DELETE FROM CSM_COUNTRY WHERE CSM_NAME = 'FED'");
            db.update("DELETE FROM CSM_CURRENCY WHERE CSM_NAME = 'FED'");
            db.update("DELETE FROM CLEARINGANDSETTLEMENTMECHANISM WHERE NAME = 'FED'");
            db.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE QUEUE = 'FedReplies')");
            db.update("DELETE FROM MESSAGES WHERE QUEUE = 'FedReplies'");
        }
    }

    @Test
    public void transferSummaryWithItsStartAfterItsStopIsRefusedUnsent() throws Exception {
        Browser browser = new Browser();
        browser.logIn("admin");
        String page = browser.get("/requestResponse/transactionSummary.do?action=create");
        page = browser.post("/requestResponse/transactionSummary.do", "token", Browser.token(page), "action", "waitForResponse",
                "trafficType", "S", "startSeq", "15", "stopSeq", "12");
        assertTrue(page, page.contains("must not be greater than") && page.contains("sessionScope_responseStatus\">create<"));
    }

    @Test
    public void supervisoryScreensSetTheFedReserveAndTheTestProductionFlag() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        fedCsm("1", "LTERMID", "LTERM", "ENDPOINTID", "B1Q8081C");
        db.update("INSERT INTO EXTERNALBALANCE (BALANCEID, BALANCEAMOUNT) VALUES ('Fed-Res', 500)");
        db.update("INSERT INTO ISNOSNTRACKER (ID, LOGICALTERMINAL, RECEIVERLT) VALUES (?, 'B1Q8081C', 'P')", PROPERTY);
        try {
            Browser browser = new Browser();
            browser.logIn("admin");
            String page = browser.get("/requestResponse/setDebitCapLimit.do?action=create");
            page = browser.post("/requestResponse/setDebitCapLimit.do", "token", Browser.token(page), "action", "waitForResponse", "reserve", "750");
            assertTrue(page, page.contains("Debit Cap Limit Set"));
            page = browser.get("/requestResponse/setTestProdFlag.do?action=create");
            page = browser.post("/requestResponse/setTestProdFlag.do", "token", Browser.token(page), "action", "waitForResponse", "testProd", "T");
            assertTrue(page, page.contains("Test/Production Flag Updated"));
            assertEquals(750, db.queryForObject("SELECT BALANCEAMOUNT FROM EXTERNALBALANCE WHERE BALANCEID = 'Fed-Res'", Integer.class).intValue());
            assertEquals("T", db.queryForObject("SELECT RECEIVERLT FROM ISNOSNTRACKER WHERE ID = ?", String.class, PROPERTY));
        } finally {
            db.update("DELETE FROM CSM_EXTENDED_PROPERTIES WHERE CSM_EXT_PROP_ID = ?", PROPERTY);
            db.update("DELETE FROM EXTERNALBALANCE WHERE BALANCEID = 'Fed-Res'");
            db.update("DELETE FROM ISNOSNTRACKER WHERE ID = ?", PROPERTY);
        }
    }

    @Test
    public void serviceMessageGoesToFedLine() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        fedCsm("1", "INQUIRYABA", "DEFAULT", "SELF", "121000248", "LTERMID", "LTERM", "ENDPOINTID", "B1Q8081C");
        db.update("INSERT INTO ISNOSNTRACKER (ID, LOGICALTERMINAL, RECEIVERLT, OSN, DISPATCHDATE) VALUES (?, 'B1Q8081C', 'T', 41, "
                + "CURRENT_TIMESTAMP)", PROPERTY);
        try {
            String sent = sentToFedLine("serviceMessage1090", "Your 1090 Service message has been sent.",
                    "amount", "000000012550", "senderRef", "SVC2070", "receiverDi", "021000021", "balanceType", "S", "beneficiaryIdCode", "",
                    "beneficiaryIdentifier", "", "beneficiaryName", "FED27 BENEFICIARY", "beneficiaryAddress1", "", "beneficiaryAddress2", "",
                    "beneficiaryAddress3", "", "beneRef", "", "fiToFi1", "", "fiToFi2", "", "fiToFi3", "", "fiToFi4", "", "fiToFi5", "",
                    "fiToFi6", "", "ffText", "SERVICE MESSAGE TEXT");
            // the FED form: test/production flag of the LTERM's tracker, IMAD with its next output sequence number, SVC
            assertTrue(sent, sent.contains("SVC2070") && sent.contains("{1500}3000000000T") && sent.contains("B1Q8081C000042{2000}000000012550")
                    && sent.contains("{3600}SVC{4200} *FED27 BENEFICIARY*{9000}SERVICE MESSAGE TEXT*"));
        } finally {
            db.update("DELETE FROM CSM_EXTENDED_PROPERTIES WHERE CSM_EXT_PROP_ID IN (?, ?)", PROPERTY, PROPERTY + 1);
            db.update("DELETE FROM ISNOSNTRACKER WHERE ID = ?", PROPERTY);
        }
    }

    @Test
    public void retrievalRequestGoesToFedLine() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        String cycleDate = fedMarketCentreAndCycleDay(db, "LTERMID", "LTERM", "ENDPOINTID", "B1Q8081C").format(java.time.format.DateTimeFormatter.ofPattern("MMddyy"));
        try {
            String sent = sentToFedLine("retrieval", "Retrieval Request sent.", "trafficType", "S", "startSeq", "12", "stopSeq", "15",
                    "cycleDate", cycleDate);
            assertTrue(sent, sent.contains("FTI0051 X00000000B1Q8081CS000012000015" + cycleDate));
        } finally {
            db.update("DELETE FROM CSM_EXTENDED_PROPERTIES WHERE CSM_EXT_PROP_ID = ?", PROPERTY);
            db.update("DELETE FROM CLEARINGANDSETTLEMENTMECHANISM WHERE NAME = 'FED'");
            db.update("DELETE FROM MARKETCENTRE WHERE CENTREID = ?", PROPERTY);
        }
    }

    /**
     * The FED's market centre (on its code table) and payment system, with the extended properties given; returns the
     * cycle day: today, or the Friday before on a weekend.
     */
    private static java.time.LocalDate fedMarketCentreAndCycleDay(JdbcTemplate db, String... properties) throws Exception {
        // the cycle date is checked against the working days (Monday to Friday) of the FED's market centre
        row("marketCentre", "centreId", String.valueOf(PROPERTY), "centreName", "FED27", "timezone", "UTC", "workingDays", "2,3,4,5,6");
        // the working days are held in memory, loaded at their first use (by another test in the suite): load them again
        WorkingDayInformation.setupWorkingDays(db.getDataSource());
        fedCsm(String.valueOf(PROPERTY), properties);
        java.time.LocalDate cycle = java.time.LocalDate.now();
        while (cycle.getDayOfWeek().getValue() > 5) {
            cycle = cycle.minusDays(1);
        }
        return cycle;
    }

    /** The user of the static data screens the set-ups are made on, made on the security screens when first needed. */
    private static Browser tables;

    /** A row added on a code table of the static data page by the tables user. */
    private static void row(String codeTableId, String... values) throws Exception {
        if (tables == null) {
            tables = WebUiOnServer.userMadeOnTheScreens("f27t", "login.appConfig", "configuration.systemTables");
        }
        StaticDataWebOnServer.codeTableRowAdded(tables, codeTableId, values);
    }

    @org.junit.AfterClass
    public static void removeTablesUser() {
        if (tables != null) {
            tables = null;
            WebUiOnServer.removeUserMadeOnTheScreens("f27t");
            new JdbcTemplate(DatasourceContext.getMessageManagerDataSource()).update("DELETE FROM STATICDATAAUDIT WHERE USERID = ?", "f27tuser");
        }
    }

    /**
     * The FED payment system (US, USD, RTGS) of the market centre given, saved on the payment-system page opened from its
     * menu; each extended property given (name, value, assign name, assign value) is then added on the page's "Add an
     * extended property" row of the payment system's change page.
     */
    private static void fedCsm(String centreId, String... properties) throws Exception {
        SwiftOnServer.csmSaved("csmName", "FED", "csmDescription", "Fedwire", "marketCentreId", centreId, "settlementChannel", "RTGS",
                "countryList", "US", "currencyList", "USD");
        Browser admin = new Browser();
        admin.logIn("admin");
        String page;
        for (int p = 0; p < properties.length; p += 4) {
            page = ConsoleAndAdminReportsOnServer.follow(admin, admin.get("/mpm/csmMenu.do"), "/mpm/", "prepareCSMView\\.do\\?csmName=FED");
            page = ConsoleAndAdminReportsOnServer.follow(admin, page, "/mpm/", "prepareCSMEdit\\.do\\?csmName=FED");
            page = ConsoleAndAdminReportsOnServer.follow(admin, page, "/mpm/", "prepareCSMEdit\\.do\\?csmName=FED&amp;addExtendedProperty=1");
            // the form's fields, the extended property rows' (of one name) in their order, the new row's last
            List<String> form = new ArrayList<>(Arrays.asList(MessageScreensOnServer.formOf(page)));
            int at = form.indexOf("extendedPropertyList");
            form.subList(at, at + 2).clear();
            java.util.regex.Matcher cell = java.util.regex.Pattern.compile("name=\"extendedPropertyList\" value=\"([^\"]*)\"").matcher(page);
            List<String> values = new ArrayList<>();
            while (cell.find()) {
                values.add(cell.group(1));
            }
            values.subList(values.size() - 4, values.size()).clear();
            values.addAll(Arrays.asList(properties).subList(p, p + 4));
            for (String value : values) {
                form.add("extendedPropertyList");
                form.add(value);
            }
            page = admin.post("/mpm/editCSM.do", form.toArray(new String[0]));
            assertTrue(page, page.contains("The payment system was changed"));
        }
    }

    /** Sends a request screen's form, checks the screen's answer and returns what reached FedLine (FED.REQUESTS). */
    private static String sentToFedLine(String screen, String answer, String... fields) throws Exception {
        Connection connection = AppContextManager.getBean(JMSLookupContext.class).getQueueConnectionFactory("jms/MeridianConnectionFactory")
                .createConnection();
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        try {
            connection.start();
            MessageConsumer fedLine = session.createConsumer(session.createQueue("FED.REQUESTS"));
            Browser browser = new Browser();
            browser.logIn("admin");
            String path = "/requestResponse/" + screen + ".do";
            List<String> form = new ArrayList<>(Arrays.asList(fields));
            form.addAll(Arrays.asList("token", Browser.token(browser.get(path + "?action=create")), "action", "waitForResponse"));
            String page = browser.post(path, form.toArray(new String[0]));
            assertTrue(page, page.contains(answer));
            TextMessage sent = (TextMessage) fedLine.receive(30000);
            return sent == null ? "nothing sent" : sent.getText();
        } finally {
            session.close();
            connection.close();
        }
    }

    /** Sends a request screen's form, then refreshes it (as its Refresh form does) until the reply is found. */
    private static String reply(Browser browser, String screen, String report, String... fields) throws Exception {
        String path = "/requestResponse/" + screen + ".do";
        String page = browser.get(path + "?action=create");
        String trno = null;
        for (int i = 0; i < 60 && !page.contains("sessionScope_responseStatus\">found<"); i++) {
            List<String> form = new ArrayList<>(Arrays.asList(fields));
            form.addAll(Arrays.asList("token", Browser.token(page), "action", trno == null ? "waitForResponse" : "stillWaiting",
                    "lookupTRNO", String.valueOf(trno)));
            Thread.sleep(trno == null ? 0 : 500);
            page = browser.post(path, form.toArray(new String[0]));
            trno = page.replaceAll("(?s).*class=\"sessionScope_requestTRNO\">([^<]*)<.*", "$1");
        }
        assertTrue(page, page.contains("sessionScope_responseStatus\">found<") && page.contains(report));
        return page;
    }

    /** Reads a query's rows until it finds some (20 s at most). */
    private static List<Map<String, Object>> poll(JdbcTemplate db, String sql, Object... args) throws InterruptedException {
        List<Map<String, Object>> rows = db.queryForList(sql, args);
        for (int i = 0; i < 40 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = db.queryForList(sql, args);
        }
        return rows;
    }

    @Before
    public void mapFedMessagesBothWays() throws Exception {
        removeTestRows();
        // the host's group in the seed market centre 1, the seed customer's, whose users' queries of all host groups list its messages
        row("hostgroup", "groupDescription", "FED27", "hostGroupId", String.valueOf(HOST_GROUP), "centreId", "1");
        row("host", "hostId", "FED27", "hostType", "FED", "hostGroupId", String.valueOf(HOST_GROUP));
        map("I", "FTR811", "MPM", "ISO20022_MPMPayment", "FedPayments", "com.oblatro.mpm.mapping.fed.ftm.incoming.FTR811_To_MPMCanonical");
        map("I", "FTA811", "MPM", "ISO20022_MPMStatus", "FedCanonical", "com.oblatro.mpm.mapping.fed.ftm.incoming.FTA811_To_ISO20022_MPMStatus");
        map("I", "FTFR12", "MPM", "ISO20022_MPMStatus", "FedCanonical", "com.oblatro.mpm.mapping.fed.ftm.incoming.FTFR12_To_ISO20022_MPMStatus");
        map("O", "MPMPayment", "Fed", "FTI0811", "FedLineOut", "com.oblatro.mpm.mapping.fed.ftm.outgoing.ISO20022_MPMPayment_To_FTI0811");
    }

    /** An enabled FED transformation mapping of the host's group, added on the transformationMapping code table. */
    private static void map(String direction, String sourceType, String targetSystem, String targetType, String targetNode,
            String transformationClass) throws Exception {
        row("transformationMapping", "hostGroupId", String.valueOf(HOST_GROUP), "network", "FED", "direction", direction, "source_message_type",
                sourceType, "target_message_system", targetSystem, "target_message_type", targetType, "target_node", targetNode,
                "discard_original_message", "true", "enabled", "true", "transformation_class", transformationClass);
    }

    @After
    public void removeTestRows() {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        db.update("DELETE FROM TRANSFORMATION_MAPPING WHERE HOSTGROUPID = ?", HOST_GROUP);
        // the FED payment system saved on the payment-system page, and its market centre
        db.update("DELETE FROM CSM_EXTENDED_PROPERTIES WHERE CLEARING_SYSTEM = 'FED'");
        db.update("DELETE FROM CSM_COUNTRY WHERE CSM_NAME = 'FED'");
        db.update("DELETE FROM CSM_CURRENCY WHERE CSM_NAME = 'FED'");
        db.update("DELETE FROM CLEARINGANDSETTLEMENTMECHANISM WHERE NAME = 'FED'");
        db.update("DELETE FROM MARKETCENTRE WHERE CENTREID = ?", PROPERTY);
        db.update("DELETE FROM HOSTSYSTEM WHERE HOSTID = 'FED27'");
        db.update("DELETE FROM HOSTGROUP WHERE HOSTGROUPID = ?", HOST_GROUP);
        db.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE QUEUE IN ('FedCanonical', 'FedPayments', 'FedProcessed', 'FedManualIntervention', 'FedRetrieval', 'TransmittedToCSM', 'FedValid'))");
        db.update("DELETE FROM MESSAGES WHERE QUEUE IN ('FedCanonical', 'FedPayments', 'FedProcessed', 'FedManualIntervention', 'FedRetrieval', 'TransmittedToCSM', 'FedValid')");
    }

    @Test
    public void incomingFundsTransferBecomesACanonicalPayment() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        // a customer transfer (type 10, subtype 00) as the FED delivers it
        SwiftOnServer.send("FED.IN", "ABCDE01FMID00001XFTR811XFT811  "
                + "{1120}20240305LTERM00100012303051201FT01{1510}1000{1520}20240305LTERM002000456{2000}000000012550"
                + "{3100}121000248SENDER BANK*{3400}021000021RECEIVER BANK*{3600}CTR*{4200}D12345678*BENEFICIARY NAME*"
                + "{5000}D87654321*ORIGINATOR NAME*");
        List<Map<String, Object>> rows = poll(db, "SELECT AMOUNT, DATAFIELDS FROM MESSAGES WHERE QUEUE = 'FedProcessed' AND "
                + "MERIDIANMESSAGETYPE = ?", "ISO20022_MPMPayment");
        assertEquals(1, rows.size());
        assertTrue(String.valueOf(rows.get(0)), String.valueOf(rows.get(0).get("DATAFIELDS")).contains("BENEFICIARY NAME"));
    }

    @Test
    public void sameFundsTransferReceivedTwiceIsHeldAsAPossibleDuplicate() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        // the same transfer (IMAD 20240305LTERM002000789) twice: the second finds the first's IMAD stored
        for (int n = 1; n <= 2; n++) {
            SwiftOnServer.send("FED.IN", "ABCDE01FMID00001XFTR811XFT811  "
                    + "{1120}20240305LTERM00100078903051201FT01{1510}1000{1520}20240305LTERM002000789{2000}000000012550"
                    + "{3100}121000248SENDER BANK*{3400}021000021RECEIVER BANK*{3600}CTR*{4200}D12345678*BENEFICIARY NAME*"
                    + "{5000}D87654321*ORIGINATOR NAME*");
            String queue = n == 1 ? "FedProcessed" : "FedManualIntervention";
            for (int i = 0; i < 40 && db.queryForObject("SELECT COUNT(*) FROM MESSAGES WHERE QUEUE = ?", Integer.class, queue) == 0; i++) {
                Thread.sleep(500);
            }
        }
        assertEquals(1, db.queryForObject("SELECT COUNT(*) FROM MESSAGES WHERE QUEUE = 'FedProcessed'", Integer.class).intValue());
        List<String> held = db.queryForList("SELECT DATAFIELDS FROM MESSAGES WHERE QUEUE = 'FedManualIntervention'", String.class);
        assertEquals(1, held.size());
        assertTrue(held.get(0), held.get(0).contains("PossibleDuplicate"));
    }

    @Test
    public void transferTheFedSendsAgainWaitsOnFedRetrievalUnprocessed() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        // a transfer retrieved from the FED: duplication code R in its disposition {1100}
        SwiftOnServer.send("FED.IN", "ABCDE01FMID00001XFTR811XFT811  "
                + "{1100}30PR {1120}20240305LTERM00100099003051201FT01{1510}1000{1520}20240305LTERM002000990{2000}000000012550"
                + "{3100}121000248SENDER BANK*{3400}021000021RECEIVER BANK*{3600}CTR*{4200}D12345678*BENEFICIARY NAME*");
        assertEquals(1, poll(db, "SELECT MESSAGEID FROM MESSAGES WHERE QUEUE = 'FedRetrieval'").size());
        assertEquals(0, db.queryForObject("SELECT COUNT(*) FROM MESSAGES WHERE QUEUE IN ('FedPayments', 'FedProcessed')", Integer.class)
                .intValue());
    }

    @Test
    public void retrievalScreenListsTheDaysSequenceNumbersAndTheMissingOnes() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        String day = fedMarketCentreAndCycleDay(db).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        try {
            // two transfers of the cycle day with output sequence numbers (OMAD) 000001 and 000003
            for (String seq : new String[] {"000001", "000003"}) {
                SwiftOnServer.send("FED.IN", "ABCDE01FMID00001XFTR811XFT811  "
                        + "{1120}" + day + "LTERM001" + seq + "03051201FT01{1510}1000{1520}" + day + "LTERM002" + seq
                        + "{2000}000000012550{3100}121000248SENDER BANK*{3400}021000021RECEIVER BANK*{3600}CTR*"
                        + "{4200}D12345678*BENEFICIARY NAME*{5000}D87654321*ORIGINATOR NAME*");
            }
            for (int i = 0; i < 40 && db.queryForObject("SELECT COUNT(*) FROM MESSAGES WHERE QUEUE = 'FedProcessed'", Integer.class) < 2; i++) {
                Thread.sleep(500);
            }
            Browser browser = new Browser();
            browser.logIn("admin");
            String page = browser.get("/requestResponse/retrieval.do?action=changeMode&mode=seqNumbers&cycleDate=" + day);
            assertTrue(page, page.contains("class=\"seqNumber\">000001<") && page.contains("class=\"seqNumber\">000003<")
                    && page.contains("class=\"missingSeqNumber\">000002<"));
        } finally {
            db.update("DELETE FROM CLEARINGANDSETTLEMENTMECHANISM WHERE NAME = 'FED'");
            db.update("DELETE FROM MARKETCENTRE WHERE CENTREID = ?", PROPERTY);
        }
    }

    /**
     * A transfer whose output sequence number (OMAD) skips numbers after its endpoint's last one: FedOutOfSequenceMessageFilter
     * (node FedTransactions) raises the out-of-sequence alert and moves the endpoint's ISN on to it.
     */
    @Test
    public void transferSkippingSequenceNumbersMovesTheEndpointsIsnOn() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        fedMarketCentreAndCycleDay(db, "LTERMID", "LTERM", "ENDPOINTID", "B1Q8081C");
        db.update("INSERT INTO ISNOSNTRACKER (ID, LOGICALTERMINAL, ISN) VALUES (?, 'B1Q8081C', 1)", PROPERTY);
        try {
            // the endpoint's last input sequence number is 1; this transfer's OMAD has 5
            SwiftOnServer.send("FED.IN", "ABCDE01FMID00001XFTR811XFT811  "
                    + "{1120}20240305LTERM00100000503051201FT01{1510}1000{1520}20240305LTERM002000905{2000}000000012550"
                    + "{3100}121000248SENDER BANK*{3400}021000021RECEIVER BANK*{3600}CTR*{4200}D12345678*BENEFICIARY NAME*");
            long isn = 1;
            for (int i = 0; i < 40 && isn == 1; i++) {
                Thread.sleep(500);
                isn = db.queryForObject("SELECT ISN FROM ISNOSNTRACKER WHERE ID = ?", Long.class, PROPERTY);
            }
            assertEquals(5, isn);
        } finally {
            db.update("DELETE FROM CSM_EXTENDED_PROPERTIES WHERE CSM_EXT_PROP_ID = ?", PROPERTY);
            db.update("DELETE FROM ISNOSNTRACKER WHERE ID = ?", PROPERTY);
            db.update("DELETE FROM CLEARINGANDSETTLEMENTMECHANISM WHERE NAME = 'FED'");
            db.update("DELETE FROM MARKETCENTRE WHERE CENTREID = ?", PROPERTY);
        }
    }

    /**
     * The FED's start-up broadcast (GIF100, message id FT1010) at node FedIn: StartUpBroadcastFilter gives the endpoint's
     * ISNOSNTRACKER row the broadcast's cycle date (procedure UpdateFedVDate) and resets its sequence numbers
     * (ResetFedSequenceNumbers); the broadcast is kept on FedReplies.
     */
    @Test
    public void startUpBroadcastSetsTheEndpointsCycleDateAndResetsItsSequenceNumbers() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        fedMarketCentreAndCycleDay(db, "LTERMID", "LTERM", "ENDPOINTID", "B1Q8081C");
        db.update("INSERT INTO ISNOSNTRACKER (ID, LOGICALTERMINAL, ISN, OSN) VALUES (?, 'B1Q8081C', 7, 9)", PROPERTY);
        try {
            // FED header, MSG-CNTL-DATA (URC, FT1010, release, status, print lines of 40, one line), then the line
            SwiftOnServer.send("FED.IN", "ABCDE01FMID00001XGIF100FED27BRDFT101001S04001IC1" + String.format("%-40s", "CYCLE DATE: 03/06/24"));
            Map<String, Object> row = Collections.emptyMap();
            for (int i = 0; i < 40 && !Long.valueOf(0).equals(row.get("OSN")); i++) {
                Thread.sleep(500);
                row = db.queryForMap("SELECT ISN, OSN, DISPATCHDATE FROM ISNOSNTRACKER WHERE ID = ?", PROPERTY);
            }
            assertEquals("{ISN=0, OSN=0, DISPATCHDATE=2024-03-06 00:00:00.0}", row.toString());
        } finally {
            db.update("DELETE FROM CSM_EXTENDED_PROPERTIES WHERE CSM_EXT_PROP_ID = ?", PROPERTY);
            db.update("DELETE FROM ISNOSNTRACKER WHERE ID = ?", PROPERTY);
            db.update("DELETE FROM CLEARINGANDSETTLEMENTMECHANISM WHERE NAME = 'FED'");
            db.update("DELETE FROM MARKETCENTRE WHERE CENTREID = ?", PROPERTY);
            db.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE QUEUE = 'FedReplies')");
            db.update("DELETE FROM MESSAGES WHERE QUEUE = 'FedReplies'");
        }
    }

    /**
     * An incoming transfer's canonical payment on FedPayments: SettlementAccountUpdateFilter credits its amount to the settlement
     * account its DEFAULT_SETTLEMENT_ACCOUNT row (network FED, USD, incoming, host FED27) names.
     */
    @Test
    public void incomingTransferIsCreditedToTheFedSettlementAccount() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        row("settlementAccount", "id", String.valueOf(PROPERTY), "settlementaccountid", "FED27-SA", "currency", "USD", "creditamount", "0",
                "debitamount", "0", "balanceamount", "0", "reserveamount", "0");
        row("defaultSettlementAccount", "direction", "I", "currency", "USD", "network", "FED", "hostId", "FED27", "settlementaccountid", "FED27-SA");
        try {
            SwiftOnServer.send("FED.IN", "ABCDE01FMID00001XFTR811XFT811  "
                    + "{1120}20240305LTERM00100090603051201FT01{1510}1000{1520}20240305LTERM002000906{2000}000000012550"
                    + "{3100}121000248SENDER BANK*{3400}021000021RECEIVER BANK*{3600}CTR*{4200}D12345678*BENEFICIARY NAME*");
            double credit = 0;
            for (int i = 0; i < 40 && credit == 0; i++) {
                Thread.sleep(500);
                credit = db.queryForObject("SELECT CREDITAMOUNT FROM SETTLEMENTACCOUNT WHERE ID = ?", Double.class, PROPERTY);
            }
            assertEquals(125.50, credit, 0.001);
        } finally {
            db.update("DELETE FROM DEFAULT_SETTLEMENT_ACCOUNT WHERE SETTLEMENTACCOUNTID = ?", "FED27-SA");
            db.update("DELETE FROM SETTLEMENTACCOUNT WHERE ID = ?", PROPERTY);
        }
    }

    /**
     * Payments through node FedValidation (CSMValidationFilter): the FED checks of the network's CSMIDENTIFIER row
     * (FEDValidator). ValidationAndDuplicateCheckRouting sends flows/fed/payment.xml (business function, its local
     * instrument, CTR; the sender and receiver DI CTR needs; type 10, subtype 00) to FedValid; every FED transfer names
     * its business function, so the same payment without one goes, blocked, to FedManualIntervention.
     */
    @Test
    public void paymentPassingTheFedChecksIsValidAndOneWithoutItsBusinessFunctionIsBlocked() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        db.update("INSERT INTO CSMIDENTIFIER (NETWORK, ENABLED, VALIDATION_CLASS) VALUES ('FED', 'N', ?)",
                "com.oblatro.meridian.runtime.filter.csm.validation.fed.FEDValidator");
        // the validation controller then reads the network's CSM (its bank directory check)
        fedMarketCentreAndCycleDay(db);
        String payment = new String(Files.readAllBytes(new File(FlowOnServer.BASE, "src/test/resources/flows/fed/payment.xml").toPath()),
                "UTF-8");
        try {
            List<String> expected = Arrays.asList("FedValid", "FedManualIntervention");
            for (int n = 1; n <= 2; n++) {
                Files.write(new File(FlowOnServer.BASE, "target/fed/validate/fed27-" + n + ".xml").toPath(), (n == 1 ? payment
                        : payment.replaceAll("<urn:PmtTpInf>.*</urn:PmtTpInf>", "")).getBytes("UTF-8"));
                List<String> queues = Collections.emptyList();
                for (int i = 0; i < 60 && queues.size() < n; i++) {
                    Thread.sleep(500);
                    queues = db.queryForList("SELECT QUEUE FROM MESSAGES WHERE QUEUE IN ('FedValid', 'FedManualIntervention') ORDER BY MESSAGEID",
                            String.class);
                }
                assertEquals(expected.subList(0, n), queues);
            }
        } finally {
            db.update("DELETE FROM CSMIDENTIFIER WHERE NETWORK = 'FED' AND ENABLED = 'N'");
            db.update("DELETE FROM CLEARINGANDSETTLEMENTMECHANISM WHERE NAME = 'FED'");
            db.update("DELETE FROM MARKETCENTRE WHERE CENTREID = ?", PROPERTY);
        }
    }

    @Test
    public void acknowledgmentOfASentTransferBecomesACanonicalStatus() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        // the FED's acknowledgment (FTA811) of a transfer the bank sent: disposition, receipt time, OMAD and the sent IMAD
        SwiftOnServer.send("FED.IN", "ABCDE01FMID00001XFTA811XFT811  "
                + "{1100}30P A{1110}03051201FT03{1120}20240305LTERM00100012403051201FT01{1510}1000{1520}20240305B1Q8081C000042"
                + "{2000}000000012550{3100}021000021RECEIVER BANK*{3400}121000248SENDER BANK*{3600}CTR*");
        List<Map<String, Object>> rows = poll(db, "SELECT DATAFIELDS FROM MESSAGES WHERE QUEUE = 'FedCanonical' AND MERIDIANMESSAGETYPE = ?",
                "ISO20022_MPMStatus");
        assertEquals(1, rows.size());
        assertTrue(String.valueOf(rows.get(0)), String.valueOf(rows.get(0).get("DATAFIELDS")).contains("B1Q8081C000042"));
    }

    @Test
    public void shortAcknowledgmentOfASentTransferBecomesACanonicalStatus() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        // the transfer sent, kept on TransmittedToCSM; FedLine's FTFR12 names it by its URC (the message id in hex)
        SwiftOnServer.send("FED.SENT", new String(Files.readAllBytes(new File(FlowOnServer.BASE, "src/test/resources/flows/fed/payment.xml")
                .toPath()), "UTF-8"));
        Object sent = poll(db, "SELECT MESSAGEID FROM MESSAGES WHERE QUEUE = 'TransmittedToCSM'").get(0).get("MESSAGEID");
        SwiftOnServer.send("FED.IN", "ABCDE01FMID00001XFTFR12" + String.format("%08X", sent)
                + "0305B1Q8081C00004203051201FT011 0305LTERM00100012403051202FT0120242024");
        List<Map<String, Object>> rows = poll(db, "SELECT DATAFIELDS FROM MESSAGES WHERE QUEUE = 'FedCanonical' AND MERIDIANMESSAGETYPE = ?",
                "ISO20022_MPMStatus");
        assertEquals(1, rows.size());
        assertTrue(String.valueOf(rows.get(0)), String.valueOf(rows.get(0).get("DATAFIELDS")).contains("ACTC"));
    }

    @Test
    public void outgoingCanonicalPaymentGoesToFedLineAsAFundsTransfer() throws Exception {
        Connection connection = AppContextManager.getBean(JMSLookupContext.class).getQueueConnectionFactory("jms/MeridianConnectionFactory")
                .createConnection();
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        try {
            connection.start();
            session.createProducer(session.createQueue("FED.BO.PAYMENTS")).send(session.createTextMessage(new String(
                    Files.readAllBytes(new File(FlowOnServer.BASE, "src/test/resources/flows/fed/payment.xml").toPath()), "UTF-8")));
            TextMessage sent = (TextMessage) session.createConsumer(session.createQueue("FED.OUT")).receive(30000);
            assertTrue(sent == null ? "nothing sent" : sent.getText(), sent != null && sent.getText().startsWith("        FTI0811 XFT811  ")
                    && sent.getText().contains("{2000}000000012550") && sent.getText().contains("FED27 BENEFICIARY*"));
        } finally {
            session.close();
            connection.close();
        }
    }
}
