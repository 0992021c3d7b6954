/*
 * Runs the deployed SOAP services end to end against a live server, over JAX-WS proxies built from
 * each service's WSDL and over raw SOAP 1.1 envelopes posted by hand. Class-level set-up first
 * deletes and then inserts a fixed family of rows, all keyed on 2100021, "QZ", "WT21…" or "WT62…"
 * values, so each test can look up known reference data. That data spans an IBAN country, its
 * bank, a host and market centre, a payment system, a mandate, an RMA authorisation and
 * reason-code mappings. A local status service is published for the web-services flow's nodes to
 * call. Some tests temporarily switch a system property, a repository-name setting or the security
 * filter, and restore it in a finally block so later tests see the normal configuration.
 */
package com.oblatro.meridian.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblatro.StaticDataWebOnServer;
import com.oblatro.WebUiOnServer;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.FlowOnServer;
import com.oblatro.meridian.repository.SwiftOnServer;
import com.oblatro.meridian.util.payment.WorkingDayInformation;
import com.oblatro.meridian.webservices.SEI.dto.MessageDto;
import com.oblatro.meridian.webservices.SEI.mpm.ManagementWebService;
import com.oblatro.meridian.webservices.SEI.mpm.MeridianMessageEnquiryWebService;
import com.oblatro.meridian.webservices.SEI.mpm.MessageManagerWebService;
import com.oblatro.meridian.webservices.SEI.mpm.PaymentManagerWebService;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.CSMSelectionCriteriaX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.CSMValidationResultX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.CSMX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.DeriveIBANResultX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.MandateSearchCriteriaX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.MandateX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.MessageSearchCriteriaX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.MessageSearchResultX;
import com.oblatro.meridian.webservices.server.MeridianWebserviceException;

import java.io.File;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Provider;
import javax.xml.ws.Service;
import javax.xml.ws.ServiceMode;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceProvider;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.cxf.staxutils.StaxUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.boot.context.embedded.FilterRegistrationBean;
import org.springframework.core.env.Environment;
import org.springframework.util.FileSystemUtils;

/**
 * The SOAP web services as their callers use them: JAX-WS clients built from each published WSDL
 * (the SOAP envelope itself where a result type has no setters a client could fill), on rows this
 * test puts in the database (an IBAN country "QZ" of its own, its bank, in Ireland, a COUNTRY row
 * schema.sql ships, a message, a mandate, an RMA authorisation), on its host, market centre and reason codes made on
 * the code tables and its payment system saved on the payment-system page, and removes them afterwards.
 */
public class WebServicesOnServer {

    /**
     * The IBAN fits the QZ registry row inserted below: 2 letters, 2 check digits, 4 letters, 10
     * digits make 18 characters, matching IBANTOTALLEN 18. Its bank id "ABCD" sits at 1-based
     * positions 5 to 8 (BANKIDPOS 5, BANKIDLEN 4), which is the IBANNATID of the IBANPLUS row.
     */
    private static final String IBAN = "QZ47ABCD0123456789";
    /**
     * Differs from IBAN only in the check digits (48 instead of 47). A mod-97 check moves the
     * remainder by one when the check number changes by one, so at most one of the two can pass.
     */
    private static final String IBAN_BAD_CHECK_DIGIT = "QZ48ABCD0123456789";
    /**
     * The bank's 11-character BIC. Its first 8 characters, "QZBKIE22", are stored as BIC8 and as
     * the issuer of the RMA record.
     */
    private static final String BIC = "QZBKIE22XXX";
    /**
     * The TRNO of the one seeded MESSAGES row, found both by the payment manager's message search
     * and by the enquiry service's look-up.
     */
    private static final String TRANSACTION_NUMBER = "WT21-TRN-1";

    /**
     * Read from the running Spring context through AppContextManager, so every helper here needs
     * the server to be started before it is called.
     */
    private static Environment environment() {
        return AppContextManager.getBean(Environment.class);
    }

    private static Connection connection() throws Exception {
        Environment environment = environment();
        // Opens a new Derby network-client connection for each call, with host, port, database and
        // credentials taken from the server's own jdbc.* properties, so the test writes to the
        // database the server reads.
        Connection connection = DriverManager.getConnection("jdbc:derby://" + environment.getProperty("jdbc.server") + ":"
                + environment.getProperty("jdbc.port") + "/" + environment.getProperty("jdbc.databaseName"),
                environment.getProperty("jdbc.username"), environment.getProperty("jdbc.password"));
        // Setting the schema lets every statement in this class use unqualified table names.
        // Without it they would resolve against the user's default schema.
        try (Statement statement = connection.createStatement()) {
            statement.execute("SET SCHEMA " + environment.getProperty("jdbc.schema"));
        }
        return connection;
    }

    /**
     * Runs one parameterised statement on a fresh connection and closes both afterwards. Under the
     * JDBC default of auto-commit, each change is visible to the server as soon as this returns.
     */
    private static void update(String sql, Object... values) throws Exception {
        try (Connection connection = connection(); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameter indexes start at 1, hence i + 1. setObject lets Strings, Longs
                // and ints be passed through the same varargs.
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    /** Deploys the flow of the payment manager's entry node MPM_Entry (ws-repository.xml), before the main context starts. */
    public static void deploy() throws Exception {
        // The "ws" flow with repository name "ws.mpm.entry" is the one initiateCancellation and
        // the BIC+IBAN/RMA test point the services at.
        FlowOnServer.deployFlow("ws", "ws.mpm.entry");
        // Clears the node output folders so that kept() only ever sees files written during this
        // run, not ones left by an earlier run.
        FileSystemUtils.deleteRecursively(new File(FlowOnServer.BASE, "target/ws"));
    }

    /** The user of the static data screens the set-up is made on (name of WebUiOnServer.userMadeOnTheScreens). */
    private static final String TABLES_USER = "wt21t";

    @BeforeClass
    public static void insertRows() throws Exception {
        // Clearing first removes rows an interrupted earlier run may have left, so the inserts
        // below don't fail on duplicate keys. Deleting rows that are absent changes nothing.
        removeRows();
        // The regular expression and the structure string describe the same shape. "2!n4!a10!n"
        // reads as 2 digits, 4 letters and 10 digits after the country code, which IBAN matches
        // and any shorter or lettered variant does not.
        update("INSERT INTO IBANREGISTRY (CODE, IBANREGEXP, IBANSTRUCT, NAME) VALUES (?, ?, ?, ?)",
                "QZ", "QZ[0-9]{2}[A-Z]{4}[0-9]{10}", "QZ2!n4!a10!n", "Test country QZ");
        // BANKIDPOS, BANKIDLEN and the other lengths are passed as Strings. For IBAN they select
        // "ABCD" (positions 5–8) out of an 18-character total.
        update("INSERT INTO IBANSTRUCTURE (IBANCOUNTRY, BANKIDPOS, BANKIDLEN, IBANNATIDLEN, IBANTOTALLEN) VALUES (?, ?, ?, ?, ?)",
                "QZ", "5", "4", "4", "18");
        // Links national id "ABCD" of country QZ to BIC, with ISO country IE. RECORDKEY
        // "WT21IBANPLUS" is what the bank directory row below points back to, and what removeRows
        // deletes by.
        update("INSERT INTO IBANPLUS (IBANISOCNTRYCODE, IBANNATID, IBANBIC, ROUTINGBIC, RECORDKEY, ISOCOUNTRYCODE) VALUES (?, ?, ?, ?, ?, ?)",
                "QZ", "ABCD", BIC, BIC, "WT21IBANPLUS", "IE");
        // IBANKEY equals the IBANPLUS RECORDKEY, tying the directory entry to the IBAN record.
        // INSTNAME "Test bank QZ" is the text the bank directory search test looks for.
        update("INSERT INTO BANKDIRECTORYPLUS (BIC, BIC8, IBANKEY, RECORDKEY, GROUPPARENTKEY, ISOCOUNTRYCODE, INSTNAME) VALUES (?, ?, ?, ?, ?, ?, ?)",
                BIC, BIC.substring(0, 8), "WT21IBANPLUS", "WT21BANKDIR", "WT21GROUP", "IE", "Test bank QZ");
        // The DATAFIELDS text is compared verbatim by the message search and the enquiry tests.
        // Direction "I" and type "pacs.008" are only filled in here, not asserted.
        update("INSERT INTO MESSAGES (MESSAGEID, TRNO, DATAFIELDS, EXTERNALMESSAGETYPE, DIRECTION) VALUES (?, ?, ?, ?, ?)",
                2100021L, TRANSACTION_NUMBER, "<Message><Reference>WT21</Reference></Message>", "pacs.008", "I");
        // the host of the test's payments, in a market centre of its own (London time, Monday to Friday), added on the code
        // tables of the static data page by a user made on the security screens
        WebUiOnServer.Browser tables = WebUiOnServer.userMadeOnTheScreens(TABLES_USER, "login.appConfig", "configuration.systemTables",
                "view.mandate");
        // Ids are given as form text ("2100021") here, while removeRows deletes the same rows by
        // the number 2100021L.
        StaticDataWebOnServer.codeTableRowAdded(tables, "marketCentre", "centreId", "2100021", "centreName", "WT21 centre",
                "timezone", "Europe/London", "workingDays", "2,3,4,5,6");
        // Host group 2100021 ties the host to market centre 2100021. Its description "WT21 hosts"
        // is sent again as hostGroupDescription in the payment-network look-up.
        StaticDataWebOnServer.codeTableRowAdded(tables, "hostgroup", "groupDescription", "WT21 hosts", "hostGroupId", "2100021",
                "centreId", "2100021", "archive", "0");
        // WT21HOST is the host id every payment, mandate, switchable feature and error-code
        // mapping of this test uses.
        StaticDataWebOnServer.codeTableRowAdded(tables, "host", "hostId", "WT21HOST", "hostType", "BANK", "hostGroupId", "2100021");
        // a payment system of its own, enabled, whose account numbers are 8 digits and whose bank directory is SWIFT's, saved
        // on the payment-system page: it serves Ireland (IE, a COUNTRY row schema.sql ships) in euro and carries credit
        // transfers and direct debits
        SwiftOnServer.csmSaved("csmName", "WT21NET", "csmDescription", "WT21 test network", "marketCentreId", "2100021", "countryList", "IE",
                "currencyList", "EUR", "csmSupportedMsgTypeList", "MPMPayment,MPMDebit", "enabled", "true",
                "accountNumberPatternMatchMode", "REGEX", "accountNumberRegEx", "[0-9]{8}",
                "bankDirectorySearchClass", "com.oblatro.meridian.userapi.csm.swift.SwiftBankDirectorySearch");
        // the host releases on the value date of its own market centre
        update("INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES (?, ?, ?, ?)", "CORE000060", "WT21HOST", 1L, "Y");
        // the mandate, active, in a mandate group added on its code table (numbered by the table's sequence)
        StaticDataWebOnServer.codeTableRowAdded(tables, "mandateGroup", "mandategroupname", "WT21 mandates", "description", "WT21 mandates",
                "hostGroupId", "2100021");
        // The mandate group's id comes from a table sequence, so it is read back by name before
        // the mandate row that refers to it can be inserted.
        long mandateGroup;
        try (Connection connection = connection();
                PreparedStatement select = connection.prepareStatement("SELECT MANDATEGROUPID FROM MANDATEGROUP WHERE MANDATEGROUPNAME = ?")) {
            select.setString(1, "WT21 mandates");
            java.sql.ResultSet group = select.executeQuery();
            // Fails the whole class set-up if the code-table page did not create the group, rather
            // than inserting a mandate with no group.
            assertTrue(group.next());
            mandateGroup = group.getLong(1);
        }
        // The DIRECT_DEBIT_SCHEME "STEP2" is the value the mandate search later sends as its
        // network, together with host WT21HOST and mandate id WT21-MANDATE.
        update("INSERT INTO MANDATE (MANDATE_REF_ID, MANDATE_ID, HOST_ID, MANDATE_TYPE, DIRECT_DEBIT_SCHEME, MANDATE_STATUS, CURRENCY, MANDATE_GROUP_ID)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", 2100021L, "WT21-MANDATE", "WT21HOST", "Debit", "STEP2", "Active", "EUR", mandateGroup);
        // an RMA authorisation, issued by the bank to its correspondent, for a message type (MT998) that needs one
        update("INSERT INTO FINRMAVALIDATIONCATALOG (SWIFTRMAVALIDATIONCATALOGID, MESSAGETYPE, CATEGORY, REQUIRESAUTHENTICATION) VALUES (?, ?, ?, ?)",
                2100021L, "998", 9L, "Y");
        // Catalogue, service and record all use id 2100021 and chain by RMACATALOGID and
        // RMASERVICEID. The record's 8-character issuer and correspondent BICs are matched against
        // the 11-character BICs the RMA calls pass.
        update("INSERT INTO RMACATALOG (ID, CUSTOMERID) VALUES (?, ?)", 2100021L, 1L);
        update("INSERT INTO RMASERVICE (ID, RMACATALOGID, SERVICENAME) VALUES (?, ?, ?)", 2100021L, 2100021L, "swift.fin");
        update("INSERT INTO RMACATALOGRECORD (ID, RMACATALOGID, RMASERVICEID, ISSUERBIC, CORRESPONDENTBIC, RMASTATUS, TYPE) VALUES (?, ?, ?, ?, ?, ?, ?)",
                2100021L, 2100021L, 2100021L, "QZBKIE22", "QZCPQZ22", "Enabled", "Issued");
        // the bank's reason code WT21BO is the network's AC01 (on the code tables); a payment waiting on MPM_Entry may be cancelled there
        StaticDataWebOnServer.codeTableRowAdded(tables, "backOfficeErrorCodeMapping", "backOfficeErrorCode", "WT21BO", "mpmErrorCode", "WT21MPM",
                "hostGroupId", "2100021", "hostId", "WT21HOST", "network", "WT21NET");
        // Both mappings name the same MPM code WT21MPM for host WT21HOST and network WT21NET. This
        // is how the back-office code WT21BO sent by initiateCancellation relates to AC01.
        StaticDataWebOnServer.codeTableRowAdded(tables, "csmErrorCodeMapping", "csmErrorCode", "AC01", "mpmErrorCode", "WT21MPM",
                "hostId", "WT21HOST", "network", "WT21NET");
        // Lists MPM_Entry as a node where WT21NET payments may be cancelled, which the
        // cancellation tests rely on for payments stored on that queue.
        update("INSERT INTO CSM_CANCELLATION_NODES (CSM_NAME, NODE_NAME) VALUES (?, ?)", "WT21NET", "MPM_Entry");
    }

    @AfterClass
    public static void removeRows() throws Exception {
        // Every delete names a key written only by this class, so rows other tests or the shipped
        // schema own are left alone. The IE COUNTRY row is not touched.
        update("DELETE FROM IBANREGISTRY WHERE CODE = ?", "QZ");
        update("DELETE FROM IBANSTRUCTURE WHERE IBANCOUNTRY = ?", "QZ");
        update("DELETE FROM IBANPLUS WHERE RECORDKEY = ?", "WT21IBANPLUS");
        update("DELETE FROM BANKDIRECTORYPLUS WHERE RECORDKEY = ?", "WT21BANKDIR");
        update("DELETE FROM MESSAGES WHERE MESSAGEID = ?", 2100021L);
        update("DELETE FROM HOSTSYSTEM WHERE HOSTGROUPID = ?", 2100021L);
        update("DELETE FROM HOSTGROUP WHERE HOSTGROUPID = ?", 2100021L);
        update("DELETE FROM MARKETCENTRE WHERE CENTREID = ?", 2100021L);
        update("DELETE FROM MANDATE WHERE MANDATE_REF_ID = ?", 2100021L);
        update("DELETE FROM MANDATEGROUP WHERE MANDATEGROUPNAME = ?", "WT21 mandates");
        update("DELETE FROM FINRMAVALIDATIONCATALOG WHERE SWIFTRMAVALIDATIONCATALOGID = ?", 2100021L);
        update("DELETE FROM CLEARINGANDSETTLEMENTMECHANISM WHERE NAME = ?", "WT21NET");
        // The table names come from this fixed array and only the CSM name is a bound parameter.
        // These are the child tables the payment-system page may fill for WT21NET.
        for (String table : new String[] {"CSM_COUNTRY", "CSM_SUPPORTED_MESSAGE_TYPES", "CSM_CURRENCY", "CSM_CHARGEABLE_EVENTS", "CSM_SUPPORTED_SCHEMES",
                "CSM_AC_NUMBER_REG_EX"}) {
            update("DELETE FROM " + table + " WHERE CSM_NAME = ?", "WT21NET");
        }
        update("DELETE FROM CSM_EXTENDED_PROPERTIES WHERE CLEARING_SYSTEM = ?", "WT21NET");
        update("DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?", "WT21HOST");
        update("DELETE FROM RMACATALOGRECORD WHERE ID = ?", 2100021L);
        update("DELETE FROM RMASERVICE WHERE ID = ?", 2100021L);
        update("DELETE FROM RMACATALOG WHERE ID = ?", 2100021L);
        update("DELETE FROM BOERRORCODE_MAPPING WHERE HOSTID = ?", "WT21HOST");
        update("DELETE FROM CSMERRORCODE_MAPPING WHERE HOSTID = ?", "WT21HOST");
        update("DELETE FROM CSM_CANCELLATION_NODES WHERE CSM_NAME = ?", "WT21NET");
        // Also removes messages the cancellation test stores or causes: the stored payment by host
        // reference, and the cancellation that goes on under TRNO WT21-TRN-2.
        update("DELETE FROM MESSAGES WHERE HOSTREFERENCE = ?", "WT21-HOSTREF");
        update("DELETE FROM MESSAGES WHERE TRNO = ?", "WT21-TRN-2");
        WebUiOnServer.removeUserMadeOnTheScreens(TABLES_USER);
        // Audit rows are keyed by the screen user's id, which here is TABLES_USER with "user"
        // appended. They are removed after the user itself.
        update("DELETE FROM STATICDATAAUDIT WHERE USERID = ?", TABLES_USER + "user");
    }

    /** The status service the flow's outbound nodes, filter and look-up call (flows/ws-status.wsdl), published while the tests run. */
    private static Endpoint statusService;

    @BeforeClass
    public static void publishStatusService() {
        // Publishes the provider on a fixed local port and path for the whole class. Once the
        // class is done, stopStatusService frees that port again.
        statusService = Endpoint.publish("http://localhost:18062/wt62/status", new StatusService());
    }

    @AfterClass
    public static void stopStatusService() {
        // Stopping the endpoint releases its HTTP listener so that a later run in the same JVM can
        // publish on the same address again.
        statusService.stop();
    }

    /** Answers a status report with the same report accepted (RJCT becomes ACCP) and a text attachment. */
    @WebServiceProvider(serviceName = "WsStatusService", portName = "WsStatusPort", targetNamespace = "urn:wt62:status",
            wsdlLocation = "flows/ws-status.wsdl")
    @ServiceMode(Service.Mode.MESSAGE)
    public static class StatusService implements Provider<SOAPMessage> {
        /**
         * In MESSAGE mode the provider receives the whole envelope, attachments included, and must
         * return a whole envelope.
         */
        public SOAPMessage invoke(SOAPMessage request) {
            try {
                // Serialises the body's first child to text and swaps every RJCT for ACCP. Tests
                // recognise an answer that came from this service by ACCP replacing the request's
                // RJCT.
                String report = StaxUtils.toString(request.getSOAPBody().getFirstChild()).replace("RJCT", "ACCP");
                SOAPMessage answer = MessageFactory.newInstance().createMessage();
                // The rewritten report is parsed back into a DOM document and becomes the body of
                // a fresh message from the default SOAP MessageFactory.
                answer.getSOAPBody().addDocument(StaxUtils.read(new StringReader(report)));
                // The plain-text attachment lets the attachment-forwarding node be checked: its
                // text only reaches the caller if the node passes attachments through.
                answer.addAttachmentPart(answer.createAttachmentPart("WT62 status accepted", "text/plain"));
                return answer;
            } catch (Exception e) {
                // Any parsing or building failure is wrapped so the JAX-WS runtime turns it into a
                // SOAP fault for the caller, rather than a broken reply.
                throw new WebServiceException(e);
            }
        }
    }

    /** A rejected status report (pacs.002.001.02MPM) of the given message id. */
    private static String statusReport(String msgId) {
        // The message id is the one part that varies, so each test can find its own report in
        // answers and in node folders. GrpSts RJCT is the value the status service turns into
        // ACCP.
        return "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM\"><pacs.002.001.02><GrpHdr><MsgId>" + msgId + "</MsgId>"
                + "<CreDtTm>2026-12-16T10:00:00</CreDtTm></GrpHdr><OrgnlGrpInfAndSts><OrgnlMsgId>WT62-ORIGINAL</OrgnlMsgId>"
                + "<OrgnlMsgNmId>pacs.008.001.01</OrgnlMsgNmId><GrpSts>RJCT</GrpSts></OrgnlGrpInfAndSts></pacs.002.001.02></Document>";
    }

    /** The messages a node of the web services flow wrote to its folder (target/ws/<node>), waited for up to 30 seconds. */
    private static String kept(String node) throws Exception {
        File folder = new File(FlowOnServer.BASE, "target/ws/" + node);
        StringBuilder kept = new StringBuilder();
        // Polls every 500 ms for up to 60 rounds, 60 × 0.5 s = 30 s, and stops after the first
        // round in which the folder holds any content. If nothing arrives it returns an empty
        // string, which fails the callers' contains checks.
        for (int i = 0; i < 60 && kept.length() == 0; i++) {
            Thread.sleep(500);
            // A folder that does not exist yet counts as empty, so polling goes on until the node
            // has created it and written a file.
            for (File file : folder.isDirectory() ? folder.listFiles() : new File[0]) {
                // Concatenates every file in the folder, so a check for one message id passes even
                // when other tests' messages sit beside it.
                kept.append(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            }
        }
        return kept.toString();
    }

    /** A status report posted to inbound node WsIn (WebServiceReceptacle) goes on to WsKept, which writes it and answers with it. */
    @Test
    public void inboundNodeKeepsASoapRequestAndAnswersIt() throws Exception {
        // Raw SOAP is posted because the inbound nodes publish the status port's WSDL, for which
        // the test has no generated client.
        String answer = soap("/MessageManagerWebService/WsIn/WsStatusPort", statusReport("WT62-IN-1"));
        // The answer still carries RJCT, so it is the request as kept by the flow and not a reply
        // from the status service.
        assertTrue(answer, answer.contains("WT62-IN-1") && answer.contains("RJCT"));
        // The node's folder must receive the same message id, which shows the request reached
        // WsKept as well as being answered.
        assertTrue(kept("WsKept").contains("WT62-IN-1"));
    }

    /** Outbound node WsInvoke (WSInvokeReceptacle) calls the status service; its answer is the inbound node's answer. */
    @Test
    public void outboundNodeAnswersWithTheServicesAnswer() throws Exception {
        // ACCP in the answer can only come from the published StatusService, so it shows the
        // outbound node really made the call.
        String answer = soap("/MessageManagerWebService/WsCall/WsStatusPort", statusReport("WT62-OUT-1"));
        assertTrue(answer, answer.contains("WT62-OUT-1") && answer.contains("ACCP"));
        // WsInvokeAttach (WSInvokeWAttachments) sends the whole SOAP message; the answer's attachment comes back too
        String withAttachments = soap("/MessageManagerWebService/WsAttach/WsStatusPort", statusReport("WT62-OUT-2"));
        assertTrue(withAttachments, withAttachments.contains("WT62-OUT-2") && withAttachments.contains("ACCP")
                && withAttachments.contains("WT62 status accepted"));
    }

    /** The input filter WsStatusFilter (WebServiceFilter, look-up WsStatus) puts the service's answer on WsFiltered instead of the request. */
    @Test
    public void filterKeepsTheServicesAnswer() throws Exception {
        // The answer is not checked; what matters is what the filter put on WsFiltered.
        soap("/MessageManagerWebService/WsFilterIn/WsStatusPort", statusReport("WT62-FILTER-1"));
        String filtered = kept("WsFiltered");
        // The kept text must have ACCP and no RJCT, so the request itself was replaced by the
        // service's answer rather than stored next to it.
        assertTrue(filtered, filtered.contains("WT62-FILTER-1") && filtered.contains("ACCP") && !filtered.contains("RJCT"));
    }

    /** The routing script of WsScriptIn looks the status service up through its ScriptContext and routes on its answer. */
    @Test
    public void routingScriptRoutesOnTheLookedUpServicesAnswer() throws Exception {
        // The id only reaches WsAccepted if the script routed on the service's ACCP answer. An
        // RJCT-based route would leave that folder empty and kept() would time out.
        soap("/MessageManagerWebService/WsScriptIn/WsStatusPort", statusReport("WT62-SCRIPT-1"));
        assertTrue(kept("WsAccepted").contains("WT62-SCRIPT-1"));
    }

    /** An MT103 as SWIFT delivers it, with the given reference. */
    private static String mt103(String reference) {
        // Header blocks 1 to 3 are fixed and block 4 uses CRLF line ends. Field :20: carries the
        // reference, so a caller varies only that field, as the T26 check below does with a
        // leading "/".
        return "{1:F01BANKDEFFAXXX0000000000}{2:O1031200260101BANKGB2LAXXX12341234562601011200N}"
                + "{3:{108:WT21}{121:e2b5c3a4-1111-4222-8333-444455556666}}{4:\r\n:20:" + reference
                + "\r\n:23B:CRED\r\n:32A:260101EUR1250,50\r\n:33B:EUR1250,50\r\n"
                + ":50K:/12345678\r\nJOHN DOE\r\n:59:/87654321\r\nJANE ROE\r\n:71A:SHA\r\n-}";
    }

    /**
     * The QName must name the service element of the WSDL the server publishes, or Service.create
     * rejects it.
     */
    private static PaymentManagerWebService paymentManager() throws Exception {
        return port("/PaymentManagerWebService/PaymentManagerWebService", "http://www.webservice.example/wsdl",
                "PaymentManagerWebService", PaymentManagerWebService.class);
    }

    private static MessageManagerWebService messageManager() throws Exception {
        return port("/MessageManagerWebService/MessageManagerWebService", "http://www.oblatro.messagemanager.com/wsdl",
                "MessageManagerWebService", MessageManagerWebService.class);
    }

    /**
     * Each call downloads the WSDL from the running server and builds a new proxy. Request context
     * settings, such as the security test's header, therefore stay on that one proxy.
     */
    private static <T> T port(String path, String namespace, String serviceName, Class<T> sei) throws Exception {
        // The port comes from the server's http.port property, and "?wsdl" on the endpoint path is
        // where JAX-WS publishes the service description.
        URL wsdl = new URL("http://localhost:" + environment().getProperty("http.port") + path + "?wsdl");
        return Service.create(wsdl, new QName(namespace, serviceName)).getPort(sei);
    }

    @Test
    public void messageManagerValidatesIbanAndBic() throws Exception {
        MessageManagerWebService messageManager = messageManager();
        // Passes because the registry row, structure row and check digits of IBAN all agree.
        assertTrue(messageManager.validateIbanCheckDigit(IBAN));
        assertFalse("a wrong check digit is refused", messageManager.validateIbanCheckDigit(IBAN_BAD_CHECK_DIGIT));
        assertTrue(messageManager.validateIbanFormat(IBAN));
        assertTrue(messageManager.validateIbanBankId(IBAN));
        // BIC and IBAN belong together through the IBANPLUS row that maps QZ/ABCD to this BIC.
        assertTrue(messageManager.validateBicIbanCombo(BIC, IBAN));
        assertTrue(messageManager.validateBIC(BIC));
        // An 11-character BIC with no BANKDIRECTORYPLUS row, so the directory look-up finds
        // nothing.
        assertFalse("an unknown BIC is refused", messageManager.validateBIC("QZBKQZ99XXX"));
    }

    @Test
    public void messageManagerChecksTheRmaAuthorisation() throws Exception {
        MessageManagerWebService messageManager = messageManager();
        // Arguments are customer id, RMA type, message type, issuer, correspondent and service.
        // They match the seeded record: customer 1, "Issued", MT998 (category 9, needs
        // authentication), issuer QZBKIE22, correspondent QZCPQZ22, service swift.fin.
        assertTrue(messageManager.validateRma(1, "Issued", "MT998", BIC, "QZCPQZ22XXX", "swift.fin"));
        // Only the correspondent differs from the passing call, so the refusal comes from the
        // missing record and not from another field.
        assertFalse("no authorisation for this correspondent", messageManager.validateRma(1, "Issued", "MT998", BIC, "QZNOQZ22XXX", "swift.fin"));
        try {
            // A customer id of 0 is expected to end in a SOAP fault whose message names the
            // parameter, not in a false result.
            messageManager.validateRma(0, "Issued", "MT998", BIC, "QZCPQZ22XXX", "swift.fin");
            fail("a customer id of 0 is refused");
        } catch (SOAPFaultException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("customerId"));
        }
    }

    @Test
    public void paymentManagerSearchesMessages() throws Exception {
        MessageSearchCriteriaX criteria = new MessageSearchCriteriaX();
        // Only the TRNO is set, so the search finds just the seeded message.
        criteria.setTrno(TRANSACTION_NUMBER);
        MessageSearchResultX found = paymentManager().getMessages(criteria);
        assertTrue(found.getReason(), found.isValid());
        assertEquals("<Message><Reference>WT21</Reference></Message>", found.getMessages()[0]);
        // The same criteria object is reused, so the second search keeps the TRNO and adds a
        // four-letter currency code. The refusal comes from the currency check.
        criteria.setCurrencyCode("EURO");
        MessageSearchResultX refused = paymentManager().getMessages(criteria);
        assertFalse(refused.isValid());
        // The refusal is reported through valid=false and a reason text, not as a fault.
        assertTrue(refused.getReason(), refused.getReason().contains("Invalid Currency Code: EURO"));
    }

    @Test
    public void paymentManagerValidatesAccountsAndFindsBanksOfItsNetwork() throws Exception {
        PaymentManagerWebService paymentManager = paymentManager();
        // "12345678" matches WT21NET's pattern [0-9]{8}. "1234" below has only four digits and
        // fails it.
        assertTrue(paymentManager.validateAccount("WT21NET", "12345678", BIC, "QZ", "WT21HOST").isValid());
        CSMValidationResultX refused = paymentManager.validateAccount("WT21NET", "1234", BIC, "QZ", "WT21HOST");
        assertFalse("an account number the network's pattern refuses", refused.isValid());
        // WT21NONET has no CSM row at all, and the call is still expected to return an invalid
        // result rather than a fault.
        assertFalse("a network without account rules", paymentManager.validateAccount("WT21NONET", "12345678", BIC, "QZ", "WT21HOST").isValid());
        // the bank directory's answer (BankDirectoryPlus has no setters for a JAXB client): the SOAP response as it comes
        String answer = soap("/PaymentManagerWebService/PaymentManagerWebService", "<w:getBankIdentifierList xmlns:w=\"http://www.oblatro.paymentmanager.com/wsdl\">"
                + "<w:bankDirectorySearchCriteria><networkName>WT21NET</networkName><bankIdentifier>" + BIC + "</bankIdentifier>"
                + "</w:bankDirectorySearchCriteria></w:getBankIdentifierList>");
        // The angle brackets around BIC and the bank name make the check match whole element
        // texts, not fragments of other values in the envelope.
        assertTrue(answer, answer.contains(">" + BIC + "<") && answer.contains(">Test bank QZ<"));
    }

    /** Posts a SOAP 1.1 body to a service of the server and gives back the response envelope. */
    private static String soap(String path, String body) throws Exception {
        // A new connection per call. The server's http.port is the same one the JAX-WS clients
        // use.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + environment().getProperty("http.port") + path).openConnection();
        connection.setDoOutput(true);
        // SOAP 1.1 over HTTP requires the text/xml content type. The body's element namespace then
        // selects the operation.
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        try (java.io.OutputStream out = connection.getOutputStream()) {
            // Wraps the caller's body in a bare envelope with no header, so callers pass only the
            // operation element.
            out.write(("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
                    + "</soap:Body></soap:Envelope>").getBytes("UTF-8"));
        }
        // A SOAP fault comes back with an HTTP error status, and reading the error stream then
        // returns the fault envelope as text instead of throwing. Callers can search it like any
        // answer.
        try (java.io.InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * The checks the other payment manager operations make before they look further: an unknown
     * network has no release date, an unknown country no payment network, an unknown original
     * transaction cannot be cancelled, and a document that is no pacs message is refused.
     */
    @Test
    public void paymentManagerRefusesWhatItCannotServe() throws Exception {
        // Reloads the working-day calendar from the data source so that the market centre added in
        // set-up is part of it before release dates are asked for.
        com.oblatro.meridian.util.payment.WorkingDayInformation.setupWorkingDays(com.oblatro.meridian.messagemanager.config.DatasourceContext.getMessageManagerDataSource());
        // getReleaseDate is sent as raw SOAP and judged by the status text in the answer. An
        // unknown network is expected to answer NO_RELEASE_DATE_FOUND, not a fault.
        String releaseDate = soap("/PaymentManagerWebService/PaymentManagerWebService",
                "<p:getReleaseDate xmlns:p=\"http://www.oblatro.paymentmanager.com/wsdl\"><p:releaseDateCriteria><hostId>WT21HOST</hostId>"
                        + "<valueDate>20261214</valueDate><network>WT21NONET</network></p:releaseDateCriteria></p:getReleaseDate>");
        assertTrue(releaseDate, releaseDate.contains("NO_RELEASE_DATE_FOUND"));

        // Here the network is known but the host does not exist, which is expected to give
        // INVALID_INPUT_FOR_RELEASE_WINDOW_CALCULATION.
        String releaseWindow = soap("/PaymentManagerWebService/PaymentManagerWebService",
                "<p:getReleaseWindow xmlns:p=\"http://www.oblatro.paymentmanager.com/wsdl\"><p:ReleaseWindowCriteria><hostId>WT21-NO-HOST</hostId>"
                        + "<network>WT21NET</network><requestedExecutionDate>2026-12-14</requestedExecutionDate></p:ReleaseWindowCriteria></p:getReleaseWindow>");
        assertTrue(releaseWindow, releaseWindow.contains("INVALID_INPUT_FOR_RELEASE_WINDOW_CALCULATION"));

        PaymentManagerWebService paymentManager = paymentManager();
        CSMSelectionCriteriaX selection = new CSMSelectionCriteriaX();
        // QY has no payment system, unlike QZ/IE in set-up. The test accepts either a null or an
        // empty list as "none".
        selection.setIsoCountryCode("QY");
        selection.setCreditTransfer(true);
        List<CSMX> networks = paymentManager.getPaymentNetwork(selection);
        assertTrue(networks == null || networks.isEmpty());

        // No message has this host reference, so the answer must say FAILED with the "Cannot find
        // original transaction" text.
        String cancellation = soap("/PaymentManagerWebService/PaymentManagerWebService",
                "<p:initiateCancellation xmlns:p=\"http://www.oblatro.paymentmanager.com/wsdl\"><p:originalTransactionDetailCriteria>"
                        + "<hostReferenceId>WT21-NO-SUCH-TX</hostReferenceId><errorCode>AC01</errorCode><errorDescription>Incorrect account</errorDescription>"
                        + "</p:originalTransactionDetailCriteria></p:initiateCancellation>");
        assertTrue(cancellation, cancellation.contains("FAILED") && cancellation.contains("Cannot find original transaction"));

        try {
            // The service takes the document as Base64 of its UTF-8 bytes. A Document root with no
            // pacs namespace gives it no message type to go on.
            paymentManager.validatePayment("WT21NET", Base64.getEncoder().encodeToString("<Document>no payment</Document>".getBytes("UTF-8")));
            fail("a document that is no pacs message is refused");
        } catch (Exception expected) {
            // Any exception type is accepted, but its message must name the message-type failure.
            // String.valueOf guards against a null message.
            assertTrue(String.valueOf(expected.getMessage()), String.valueOf(expected.getMessage()).contains("Unable to determine the MessageType"));
        }
        try {
            // Unlike validatePayment, this refusal must arrive as the declared
            // MPMWebServiceException fault type.
            paymentManager.validateCollection("WT21NET", Base64.getEncoder().encodeToString("<Document>no collection</Document>".getBytes("UTF-8")));
            fail("a document that is no pacs message is refused");
        } catch (MPMWebServiceException expected) {
            // the generic fault, MPM_WS_GENERIC_001
        }
    }

    /** SWIFT messages as the SWIFT test flow defines them (the flow mmWebService.repositoryName names, read per call). */
    @Test
    public void messageManagerValidatesSwiftMessages() throws Exception {
        // The previous value is saved so the finally block can put it back for the other tests.
        String flow = System.getProperty("mmWebService.repositoryName");
        // The service reads this property on every call, so switching it here takes effect without
        // a restart.
        System.setProperty("mmWebService.repositoryName", "swift.mmm.fin");
        try {
            MessageManagerWebService messageManager = messageManager();
            List<String> errors = messageManager.validateSwiftMessage(mt103("WT21-SWIFT-1"));
            // A well-formed MT103 passes when the result is null or an empty list. The list's text
            // becomes the failure message otherwise.
            assertTrue(String.valueOf(errors), errors == null || errors.isEmpty());
            // a reference may not start with "/" (T26)
            List<String> refused = messageManager.validateSwiftMessage(mt103("/WT21-SWIFT-2"));
            // Each error is expected to begin with its code, so the check looks for one starting
            // with "T26".
            assertTrue(String.valueOf(refused), refused.stream().anyMatch(error -> error.startsWith("T26")));
            try {
                // Text that is neither a SWIFT block message nor XML must be refused with the
                // declared fault.
                messageManager.validateMessageBicPlusIban("neither SWIFT nor XML");
                fail("an unsupported format is refused");
            } catch (MeridianWebserviceException expected) {
                // "Exception caught while validating a message for bicplusiban"
            }
        } finally {
            System.setProperty("mmWebService.repositoryName", flow);
        }
    }

    /** A working day (a Wednesday) at least a week ahead, as yyyyMMdd. */
    private static LocalDate valueDate() {
        // Adds a week, then moves to the next Wednesday strictly after that day. From a Monday
        // that is 9 days ahead, from a Tuesday 8, and from a Wednesday 14, so the result is always
        // a Wednesday 8 to 14 days out. Callers render it as yyyyMMdd through BASIC_ISO_DATE or as
        // yyyy-MM-dd through toString.
        return LocalDate.now().plusDays(7).with(TemporalAdjusters.next(DayOfWeek.WEDNESDAY));
    }

    /**
     * A payment of the test's network for its host (whose market centre works Monday to Friday,
     * its calendar reloaded as the settlement cut-off service does): it is released on its value
     * date, and the network is the one payment system serving country IE for credit transfers.
     */
    @Test
    public void paymentManagerFindsTheReleaseDateAndTheNetworkOfAPayment() throws Exception {
        // The calendar is reloaded before each release-date call because it holds the market
        // centres read at set-up time.
        WorkingDayInformation.setupWorkingDays(DatasourceContext.getMessageManagerDataSource());
        String releaseDate = soap("/PaymentManagerWebService/PaymentManagerWebService",
                "<p:getReleaseDate xmlns:p=\"http://www.oblatro.paymentmanager.com/wsdl\"><p:releaseDateCriteria><hostId>WT21HOST</hostId>"
                        + "<valueDate>" + valueDate().format(DateTimeFormatter.BASIC_ISO_DATE) + "</valueDate><network>WT21NET</network>"
                        + "</p:releaseDateCriteria></p:getReleaseDate>");
        // The value date goes in as yyyyMMdd and is expected back as an ISO date-time at midnight,
        // unchanged, since a Wednesday is a working day of the centre.
        assertTrue(releaseDate, releaseDate.contains("<newReleaseDate>" + valueDate() + "T00:00:00"));
        assertTrue(releaseDate, releaseDate.contains("<releaseDateStatus>NEW_RELEASE_DATE_FOUND</releaseDateStatus>"));

        String networks = soap("/PaymentManagerWebService/PaymentManagerWebService",
                "<p:getPaymentNetwork xmlns:p=\"http://www.oblatro.paymentmanager.com/wsdl\"><p:csmSelectionCriteria><isoCountryCode>IE</isoCountryCode>"
                        + "<creditTransfer>true</creditTransfer><hostId>WT21HOST</hostId><hostGroupDescription>WT21 hosts</hostGroupDescription>"
                        + "</p:csmSelectionCriteria></p:getPaymentNetwork>");
        // Counts CSMDetail openings by splitting: an answer with one detail splits into 2 pieces,
        // giving 1. The tag is never at the very end of an envelope, so the trailing-empty-string
        // rule of split cannot lower the count.
        assertEquals(networks, 1, networks.split("<CSMDetail>").length - 1);
        // The time zone comes from the market centre added in set-up, which shows the answer joins
        // the network to its centre.
        assertTrue(networks, networks.contains("<networkName>WT21NET</networkName>") && networks.contains("<timeZone>Europe/London</timeZone>"));
    }

    /**
     * Without release rules for the network (no notice days), the release window of a payment is its
     * value date, the requested execution date.
     */
    @Test
    public void paymentManagerGivesTheReleaseWindowOfAPayment() throws Exception {
        String window = soap("/PaymentManagerWebService/PaymentManagerWebService",
                "<p:getReleaseWindow xmlns:p=\"http://www.oblatro.paymentmanager.com/wsdl\"><p:ReleaseWindowCriteria><hostId>WT21HOST</hostId>"
                        + "<network>WT21NET</network><requestedExecutionDate>" + valueDate().format(DateTimeFormatter.BASIC_ISO_DATE)
                        + "</requestedExecutionDate></p:ReleaseWindowCriteria></p:getReleaseWindow>");
        // All three dates must be the value date at midnight: with no PAYMENTRELEASE rows for
        // WT21NET here, nothing shifts the window.
        for (String date : new String[] {"valueDate", "windowStartDate", "windowEndDate"}) {
            assertTrue(window, window.contains("<" + date + ">" + valueDate() + "T00:00:00"));
        }
    }

    /** A canonical credit transfer (pacs.008.001.01MPM) of the test's network, its creditor's account as given. */
    private static String canonicalPayment(String creditorAccount) {
        // The header carries host, network, value date (yyyyMMdd), currency and an Amount of
        // 12550. The document carries 125.50 and the settlement date as yyyy-MM-dd. Both dates
        // come from valueDate(), which the reversal test relies on when it swaps them. <HostID>
        // occurs once, so a replace on it inserts extra header fields exactly once.
        return "<ISO20022_MPMPayment><HostID>WT21HOST</HostID><MeridianMessageType>ISO20022_MPMPayment</MeridianMessageType>"
                + "<ExternalMessageType>MPMPayment</ExternalMessageType><Direction>O</Direction><Network>WT21NET</Network>"
                + "<ValueDate>" + valueDate().format(DateTimeFormatter.BASIC_ISO_DATE) + "</ValueDate><CurrencyCode>EUR</CurrencyCode><Amount>12550</Amount>"
                + "<urn:Document xmlns:urn=\"urn:iso:std:iso:20022:tech:xsd:pacs.008.001.01MPM\"><urn:pacs.008.001.01><urn:GrpHdr>"
                + "<urn:MsgId>WT21PAY</urn:MsgId><urn:CreDtTm>2026-12-12T17:53:24.602Z</urn:CreDtTm><urn:NbOfTxs>1</urn:NbOfTxs>"
                + "<urn:TtlIntrBkSttlmAmt Ccy=\"EUR\">125.50</urn:TtlIntrBkSttlmAmt><urn:IntrBkSttlmDt>" + valueDate() + "</urn:IntrBkSttlmDt>"
                + "<urn:SttlmInf><urn:SttlmMtd>CLRG</urn:SttlmMtd></urn:SttlmInf></urn:GrpHdr><urn:CdtTrfTxInf><urn:PmtId>"
                + "<urn:EndToEndId>WT21E2E</urn:EndToEndId><urn:TxId>WT21TX</urn:TxId></urn:PmtId><urn:IntrBkSttlmAmt Ccy=\"EUR\">125.50</urn:IntrBkSttlmAmt>"
                + "<urn:ChrgBr>SLEV</urn:ChrgBr><urn:Dbtr><urn:Nm>WT21 PAYER</urn:Nm></urn:Dbtr>"
                + "<urn:DbtrAcct><urn:Id><urn:PrtryAcct><urn:Id>87654321</urn:Id></urn:PrtryAcct></urn:Id></urn:DbtrAcct>"
                + "<urn:DbtrAgt><urn:FinInstnId><urn:BIC>" + BIC + "</urn:BIC></urn:FinInstnId></urn:DbtrAgt>"
                + "<urn:CdtrAgt><urn:FinInstnId><urn:BIC>" + BIC + "</urn:BIC></urn:FinInstnId></urn:CdtrAgt><urn:Cdtr><urn:Nm>WT21 PAYEE</urn:Nm></urn:Cdtr>"
                + "<urn:CdtrAcct><urn:Id><urn:PrtryAcct><urn:Id>" + creditorAccount + "</urn:Id></urn:PrtryAcct></urn:Id></urn:CdtrAcct>"
                + "</urn:CdtTrfTxInf></urn:pacs.008.001.01></urn:Document></ISO20022_MPMPayment>";
    }

    /** A canonical direct debit (pacs.003.001.01MPM) of the test's network, 8-digit accounts. */
    private static String canonicalDebit() {
        // Same layout as canonicalPayment but a pacs.003 debit with Amount 8000 and 80.00. Both
        // accounts, 12345678 and 87654321, fit WT21NET's 8-digit pattern.
        return "<ISO20022_MPMDebit><HostID>WT21HOST</HostID><MeridianMessageType>ISO20022_MPMDebit</MeridianMessageType>"
                + "<ExternalMessageType>MPMDebit</ExternalMessageType><Direction>O</Direction><Network>WT21NET</Network>"
                + "<ValueDate>" + valueDate().format(DateTimeFormatter.BASIC_ISO_DATE) + "</ValueDate><CurrencyCode>EUR</CurrencyCode><Amount>8000</Amount>"
                + "<urn:Document xmlns:urn=\"urn:iso:std:iso:20022:tech:xsd:pacs.003.001.01MPM\"><urn:pacs.003.001.01><urn:GrpHdr>"
                + "<urn:MsgId>WT21DD</urn:MsgId><urn:CreDtTm>2026-12-12T17:53:24.602Z</urn:CreDtTm><urn:NbOfTxs>1</urn:NbOfTxs>"
                + "<urn:TtlIntrBkSttlmAmt Ccy=\"EUR\">80.00</urn:TtlIntrBkSttlmAmt><urn:IntrBkSttlmDt>" + valueDate() + "</urn:IntrBkSttlmDt>"
                + "<urn:SttlmInf><urn:SttlmMtd>CLRG</urn:SttlmMtd></urn:SttlmInf></urn:GrpHdr><urn:DrctDbtTxInf><urn:PmtId>"
                + "<urn:EndToEndId>WT21DDE2E</urn:EndToEndId><urn:TxId>WT21DDTX</urn:TxId></urn:PmtId><urn:IntrBkSttlmAmt Ccy=\"EUR\">80.00</urn:IntrBkSttlmAmt>"
                + "<urn:ChrgBr>SLEV</urn:ChrgBr><urn:Cdtr><urn:Nm>WT21 CREDITOR</urn:Nm></urn:Cdtr>"
                + "<urn:CdtrAcct><urn:Id><urn:PrtryAcct><urn:Id>12345678</urn:Id></urn:PrtryAcct></urn:Id></urn:CdtrAcct>"
                + "<urn:CdtrAgt><urn:FinInstnId><urn:BIC>" + BIC + "</urn:BIC></urn:FinInstnId></urn:CdtrAgt><urn:Dbtr><urn:Nm>WT21 DEBTOR</urn:Nm></urn:Dbtr>"
                + "<urn:DbtrAcct><urn:Id><urn:PrtryAcct><urn:Id>87654321</urn:Id></urn:PrtryAcct></urn:Id></urn:DbtrAcct>"
                + "<urn:DbtrAgt><urn:FinInstnId><urn:BIC>" + BIC + "</urn:BIC></urn:FinInstnId></urn:DbtrAgt>"
                + "</urn:DrctDbtTxInf></urn:pacs.003.001.01></urn:Document></ISO20022_MPMDebit>";
    }

    /**
     * A payment is checked against its network's rules as the entry node MPM_Entry parses it: valid
     * in EUR with 8-digit accounts, refused with an account number the network's pattern refuses. A
     * direct debit is validated as a collection; a credit transfer is no collection (no answer).
     */
    @Test
    public void paymentManagerValidatesAPaymentAgainstItsNetworksRules() throws Exception {
        // Validation needs working days, since the value date is judged against WT21NET's market
        // centre calendar.
        WorkingDayInformation.setupWorkingDays(DatasourceContext.getMessageManagerDataSource());
        PaymentManagerWebService paymentManager = paymentManager();
        // With creditor account "12345678" every rule passes; the details become the failure
        // message otherwise.
        CSMValidationResultX valid = paymentManager.validatePayment("WT21NET",
                Base64.getEncoder().encodeToString(canonicalPayment("12345678").getBytes("UTF-8")));
        assertTrue(String.valueOf(valid.getDetails()), valid.isValid());
        // The refused case goes as raw SOAP so the answer's detail elements can be read as text,
        // including the shortText naming which field failed.
        String refused = soap("/PaymentManagerWebService/PaymentManagerWebService",
                "<p:validatePayment xmlns:p=\"http://www.oblatro.paymentmanager.com/wsdl\"><p:csmName>WT21NET</p:csmName><p:base64PacsMessage>"
                        + Base64.getEncoder().encodeToString(canonicalPayment("1234").getBytes("UTF-8")) + "</p:base64PacsMessage></p:validatePayment>");
        assertTrue(refused, refused.contains("<valid>false</valid>") && refused.contains("<shortText>InvalidCreditorAccountNumber</shortText>"));

        CSMValidationResultX collection = paymentManager.validateCollection("WT21NET",
                Base64.getEncoder().encodeToString(canonicalDebit().getBytes("UTF-8")));
        assertTrue(String.valueOf(collection.getDetails()), collection.isValid());
        // A pacs.008 credit transfer sent to validateCollection is expected to give back no result
        // at all, which the proxy surfaces as null.
        assertNull("a credit transfer is no collection", paymentManager.validateCollection("WT21NET",
                Base64.getEncoder().encodeToString(canonicalPayment("12345678").getBytes("UTF-8"))));
    }

    /**
     * An MT103 the correspondent QZCPQZ22 sends the bank (read through the web services flow's SWIFT
     * definitions): its beneficiary's IBAN and bank pass BIC+IBAN, a wrong check digit fails it; where
     * the catalogue says MT103 needs authorisation, the bank's RMA authorisation issued to that
     * correspondent lets it in, and a sender without one is refused.
     */
    @Test
    public void messageManagerValidatesTheIbanAndRmaOfASwiftMessage() throws Exception {
        String flow = System.getProperty("mmWebService.repositoryName");
        // "ws.mpm.entry" names the deployed web-services flow, whose SWIFT definitions the message
        // is parsed with here.
        System.setProperty("mmWebService.repositoryName", "ws.mpm.entry");
        // MT103 needs an RMA authorisation: the seeded catalogue says so
        try {
            MessageManagerWebService messageManager = messageManager();
            // Block 1 names the bank QZBKIE22 as receiver and block 2 names QZCPQZ22 as sender,
            // the pair in the RMA record. Field :59: carries IBAN as the beneficiary account.
            String received = "{1:F01QZBKIE22AXXX0000000000}{2:O1031200260101QZCPQZ22AXXX12341234562601011200N}"
                    + "{3:{108:WT21}{121:e2b5c3a4-1111-4222-8333-444455556666}}{4:\r\n:20:WT21-RMA-1\r\n:23B:CRED\r\n:32A:260101EUR1250,50"
                    + "\r\n:33B:EUR1250,50\r\n:50K:/12345678\r\nJOHN DOE\r\n:59:/" + IBAN + "\r\nJANE ROE\r\n:71A:SHA\r\n-}";
            assertTrue(messageManager.validateMessageBicPlusIban(received));
            try {
                // IBAN appears only in field :59:, so the replace changes just the beneficiary's
                // check digits. The refusal is expected as the declared fault, not a false result.
                messageManager.validateMessageBicPlusIban(received.replace(IBAN, IBAN_BAD_CHECK_DIGIT));
                fail("an IBAN with a wrong check digit fails BIC+IBAN");
            } catch (MeridianWebserviceException expected) {
                // "Bic plus IBAN validation failed with the reasons ..."
            }
            // The message's sender and receiver are matched against the seeded RMA record for
            // service swift.fin.
            assertTrue(messageManager.validateMessageRma(received, "swift.fin"));
            // QZCPQZ22 occurs only in block 2, so the replace changes only the sender, to one no
            // record names.
            assertFalse("no authorisation issued to this sender", messageManager.validateMessageRma(received.replace("QZCPQZ22", "QZNOQZ22"), "swift.fin"));
        } finally {
            System.setProperty("mmWebService.repositoryName", flow);
        }
    }

    /**
     * A payment stored on MPM_Entry, not yet sent, is cancelled with the bank's reason code: the
     * cancellation (pacs.006) is built and handed to repository.manualCancellationCreationNode.
     */
    @Test
    public void paymentManagerCancelsAStoredPayment() throws Exception {
        // The inserted header fields give the stored payment its message id, queue MPM_Entry,
        // status U, host reference and the TRNO WT21-TRN-2 under which the cancellation is later
        // found.
        String original = canonicalPayment("12345678").replace("<HostID>", "<MessageID>2100023</MessageID><Queue>MPM_Entry</Queue>"
                + "<MessageStatus>U</MessageStatus><HostReference>WT21-HOSTREF</HostReference><TransactionID>WT21TX</TransactionID>"
                + "<BatchMsgID>WT21PAY</BatchMsgID><TRNO>WT21-TRN-2</TRNO><HostID>");
        // DATAFIELDS holds the whole canonical message, and QUEUE and HOSTREFERENCE are also set
        // as columns, which the cancellation look-up by host reference needs.
        update("INSERT INTO MESSAGES (MESSAGEID, MESSAGESEQUENCEID, QUEUE, HOSTREFERENCE, MERIDIANMESSAGETYPE, DATAFIELDS) VALUES (?, ?, ?, ?, ?, ?)",
                2100023L, 1L, "MPM_Entry", "WT21-HOSTREF", "ISO20022_MPMPayment", original);
        String answer = initiateCancellation("WT21-HOSTREF");
        // The answer must carry WT21TX, the original's transaction id, as well as success and the
        // creation text.
        assertTrue(answer, answer.contains("SUCCESS") && answer.contains("Cancellation message has been created") && answer.contains("WT21TX"));
        // A cancellation row on queue MPM_SWIFT with the original's TRNO shows the creation node
        // both built it and passed it on.
        try (Connection connection = connection(); java.sql.ResultSet sent = connection.createStatement().executeQuery(
                "SELECT MERIDIANMESSAGETYPE FROM MESSAGES WHERE QUEUE = 'MPM_SWIFT' AND TRNO = 'WT21-TRN-2'")) {
            assertTrue("the cancellation goes on from the creation node", sent.next() && "ISO20022_MPMCancellation".equals(sent.getString(1)));
        }
    }

    /**
     * A payment already sent, its cancellation window open: the cancellation (pacs.006) goes on from the creation node
     * under the payment's TRNO and -CANC, with the payment's amount.
     */
    @Test
    public void paymentManagerCancelsASentPayment() throws Exception {
        // Status S and TRNO WT21-TRN-4 distinguish this sent payment from the stored one. The
        // cancellation is looked up under "WT21-TRN-4-CANC".
        String original = canonicalPayment("12345678").replace("<HostID>", "<MessageID>2100025</MessageID><Queue>MPM_Entry</Queue>"
                + "<MessageStatus>S</MessageStatus><HostReference>WT21-HOSTREF-4</HostReference><TransactionID>WT21TX</TransactionID>"
                + "<BatchMsgID>WT21PAY</BatchMsgID><TRNO>WT21-TRN-4</TRNO><HostID>");
        update("INSERT INTO MESSAGES (MESSAGEID, MESSAGESEQUENCEID, QUEUE, HOSTREFERENCE, MERIDIANMESSAGETYPE, DATAFIELDS) VALUES (?, ?, ?, ?, ?, ?)",
                2100025L, 1L, "MPM_Entry", "WT21-HOSTREF-4", "ISO20022_MPMPayment", original);
        try {
            String answer = initiateCancellation("WT21-HOSTREF-4");
            assertTrue(answer, answer.contains("SUCCESS") && answer.contains("Cancellation message has been created"));
            try (Connection connection = connection(); java.sql.ResultSet sent = connection.createStatement().executeQuery(
                    "SELECT MERIDIANMESSAGETYPE, AMOUNT FROM MESSAGES WHERE QUEUE = 'MPM_SWIFT' AND TRNO = 'WT21-TRN-4-CANC'")) {
                assertTrue("the cancellation goes on from the creation node", sent.next() && "ISO20022_MPMCancellation".equals(sent.getString(1)));
                // compareTo ignores scale, so 12550 and a stored 12550.00 count as equal. The
                // value is the header Amount of canonicalPayment.
                assertEquals(0, new java.math.BigDecimal("12550").compareTo(sent.getBigDecimal(2)));
            }
        } finally {
            // Rows of this test are removed here because removeRows only knows the host reference
            // and TRNO of the stored-payment test.
            update("DELETE FROM MESSAGES WHERE HOSTREFERENCE = ? OR TRNO = ?", "WT21-HOSTREF-4", "WT21-TRN-4-CANC");
        }
    }

    /** initiateCancellation of the stored payment of that host reference, with the bank's reason code WT21BO. */
    private static String initiateCancellation(String hostReference) throws Exception {
        // the flow the service looks nodes up in is meridian.repositoryName of application.properties (MPMConfig): here the test's flow
        java.lang.reflect.Field field = com.oblatro.meridian.util.MPMConfig.class.getDeclaredField("resourceProperties");
        // MPMConfig keeps its settings in a private Properties field of its singleton, so the test
        // reaches it by reflection and edits the live object the server reads.
        field.setAccessible(true);
        java.util.Properties settings = (java.util.Properties) field.get(com.oblatro.meridian.util.MPMConfig.getInstance());
        String flow = settings.getProperty("meridian.repositoryName");
        // Changing the shared Properties in place affects every reader in the server process until
        // the finally block puts the earlier value back.
        settings.setProperty("meridian.repositoryName", "ws.mpm.entry");
        try {
            // WT21BO is the back-office code mapped to MPM code WT21MPM in set-up, the same code
            // AC01 maps to for WT21NET.
            return soap("/PaymentManagerWebService/PaymentManagerWebService",
                    "<p:initiateCancellation xmlns:p=\"http://www.oblatro.paymentmanager.com/wsdl\"><p:originalTransactionDetailCriteria>"
                            + "<hostReferenceId>" + hostReference + "</hostReferenceId><errorCode>WT21BO</errorCode><errorDescription>Incorrect account</errorDescription>"
                            + "</p:originalTransactionDetailCriteria></p:initiateCancellation>");
        } finally {
            settings.setProperty("meridian.repositoryName", flow);
        }
    }

    /**
     * A payment sent and settled three days ago, past its network's cancellation cut-off (midnight) but within the ten
     * days its reversals are accepted: the answer is a reversal (pacs.007), which MPM_Entry hands on as it does a cancellation.
     */
    @Test
    public void paymentManagerReversesASentPaymentOnceTheCancellationWindowIsShut() throws Exception {
        // Three days back is past the cancellation cut-off row inserted below (midnight, 0 forward
        // days) but within the reversal row's 10 forward days.
        LocalDate settled = LocalDate.now().minusDays(3);
        // The first replace swaps the yyyyMMdd header value date and the second the yyyy-MM-dd
        // settlement date. The two forms never overlap, so neither replace touches the other's
        // text.
        String original = canonicalPayment("12345678").replace(valueDate().format(DateTimeFormatter.BASIC_ISO_DATE),
                settled.format(DateTimeFormatter.BASIC_ISO_DATE)).replace(valueDate().toString(), settled.toString())
                .replace("<HostID>", "<MessageID>2100024</MessageID><Queue>MPM_Entry</Queue>"
                + "<MessageStatus>S</MessageStatus><HostReference>WT21-HOSTREF-3</HostReference><TransactionID>WT21TX</TransactionID>"
                + "<BatchMsgID>WT21PAY</BatchMsgID><TRNO>WT21-TRN-3</TRNO><HostID>");
        update("INSERT INTO MESSAGES (MESSAGEID, MESSAGESEQUENCEID, QUEUE, HOSTREFERENCE, MERIDIANMESSAGETYPE, DATAFIELDS) VALUES (?, ?, ?, ?, ?, ?)",
                2100024L, 1L, "MPM_Entry", "WT21-HOSTREF-3", "ISO20022_MPMPayment", original);
        // One statement inserts two rows with 8 and 7 parameters, 15 values in all. For
        // MPMCancellation the cut-off is "00:00" with 0 forward days; for MPMReversal the cut-off
        // is NULL with 10 forward days. OFFSETCUTOFFTIME is a literal 0 in both rows.
        update("INSERT INTO PAYMENTRELEASE (ID, CUSTOMERID, HOSTID, HOSTGROUPID, NETWORK, MESSAGETYPE, CUTOFFTIME, OFFSETCUTOFFTIME, FORWARDDAYS) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, 0, ?), (?, ?, ?, ?, ?, ?, NULL, 0, ?)", 2100021L, 1L, "WT21HOST", 2100021L, "WT21NET",
                "MPMCancellation", "00:00", 0, 2100022L, 1L, "WT21HOST", 2100021L, "WT21NET", "MPMReversal", 10);
        try {
            String answer = initiateCancellation("WT21-HOSTREF-3");
            // The answer must say a reversal, not a cancellation, was created: the date rules, not
            // the payment's status, decide which.
            assertTrue(answer, answer.contains("SUCCESS") && answer.contains("Reversal message has been created"));
            try (Connection connection = connection(); java.sql.ResultSet sent = connection.createStatement().executeQuery(
                    "SELECT MERIDIANMESSAGETYPE FROM MESSAGES WHERE QUEUE = 'MPM_SWIFT' AND TRNO = 'WT21-TRN-3-CANC'")) {
                assertTrue("the reversal goes on from the creation node", sent.next() && "ISO20022_MPMReversal".equals(sent.getString(1)));
            }
        } finally {
            // Removing the release rows matters beyond this test, since the release-window test
            // expects WT21NET to have none.
            update("DELETE FROM PAYMENTRELEASE WHERE ID IN (?, ?)", 2100021L, 2100022L);
            update("DELETE FROM MESSAGES WHERE HOSTREFERENCE = ? OR TRNO = ?", "WT21-HOSTREF-3", "WT21-TRN-3-CANC");
        }
    }

    @Test
    public void paymentManagerDerivesTheBicFromAnIban() throws Exception {
        PaymentManagerWebService paymentManager = port("/PaymentManagerWebService/PaymentManagerWebService",
                "http://www.webservice.example/wsdl", "PaymentManagerWebService", PaymentManagerWebService.class);
        // IBAN's country QZ and bank id ABCD lead to the IBANPLUS row whose IBANBIC is BIC.
        DeriveIBANResultX derived = paymentManager.deriveBicFromIBAN(IBAN);
        assertTrue(derived.getErrorMessage(), derived.isValid());
        assertEquals(BIC, derived.getIbanBic());
        DeriveIBANResultX refused = paymentManager.deriveBicFromIBAN(IBAN_BAD_CHECK_DIGIT);
        assertFalse(refused.isValid());
        // With a bad check digit the result is invalid and carries this fixed error code rather
        // than raising a fault.
        assertEquals("INVALID_IBAN_CHECK_DIGIT", refused.getErrorMessage());
    }

    @Test
    public void paymentManagerFindsADebtorMandate() throws Exception {
        PaymentManagerWebService paymentManager = port("/PaymentManagerWebService/PaymentManagerWebService",
                "http://www.webservice.example/wsdl", "PaymentManagerWebService", PaymentManagerWebService.class);
        MandateSearchCriteriaX criteria = new MandateSearchCriteriaX();
        criteria.setHostId("WT21HOST");
        // The network sent is the mandate's DIRECT_DEBIT_SCHEME value, "STEP2", not the CSM name
        // WT21NET.
        criteria.setNetwork("STEP2");
        criteria.setMandateId("WT21-MANDATE");
        List<MandateX> mandates = paymentManager.getMandate(criteria);
        assertEquals(1, mandates.size());
        assertEquals("WT21-MANDATE", mandates.get(0).getMandateId());
        criteria.setMandateId("WT21-NO-SUCH-MANDATE");
        // Same host and network with an unknown mandate id must find nothing; either null or an
        // empty list counts.
        List<MandateX> none = paymentManager.getMandate(criteria);
        assertTrue(none == null || none.isEmpty());
    }

    @Test
    public void enquiryLooksUpAMessageByTransactionNumber() throws Exception {
        MeridianMessageEnquiryWebService enquiry = port("/MeridianMessageEnquiryWebService/MeridianMessageEnquiryWebService",
                "http://www.oblatro.meridianmessageenquiry.com/wsdl", "MeridianMessageEnquiryWebService", MeridianMessageEnquiryWebService.class);
        // Exactly one message is expected for the seeded TRNO, with its DATAFIELDS given back as
        // the message text.
        MessageDto[] messages = enquiry.lookupMessage(TRANSACTION_NUMBER);
        assertEquals(1, messages.length);
        assertEquals("<Message><Reference>WT21</Reference></Message>", messages[0].getMeridianMessage());
    }

    /**
     * With webservice.security.enabled=true (read when the filter starts: the test restarts the
     * server's own filter with the setting on, and off again after), a call needs the session
     * token of the management service's logon; its logoff (the key sent as logon gave it) ends
     * that session, and the token is refused afterwards.
     */
    @Test
    public void securityOnAsksForTheLogonsSessionToken() throws Exception {
        // Takes the server's own registered filter instance from the Spring context, so
        // re-initialising it changes security for every request the server serves.
        Filter filter = ((FilterRegistrationBean) AppContextManager.getBean("webserviceSecurityFilter")).getFilter();
        // A minimal FilterConfig with no init parameters, supplying only the name and the server's
        // ServletContext, which is enough for init here.
        FilterConfig config = new FilterConfig() {
            public String getFilterName() {
                return "webserviceSecurityFilter";
            }

            public ServletContext getServletContext() {
                return AppContextManager.getBean(ServletContext.class);
            }

            public String getInitParameter(String name) {
                return null;
            }

            public Enumeration<String> getInitParameterNames() {
                return Collections.emptyEnumeration();
            }
        };
        // The property must be set before init is called, since the filter reads it only when it
        // starts.
        System.setProperty("webservice.security.enabled", "true");
        try {
            filter.init(config);
            PaymentManagerWebService paymentManager = port("/PaymentManagerWebService/PaymentManagerWebService",
                    "http://www.webservice.example/wsdl", "PaymentManagerWebService", PaymentManagerWebService.class);
            try {
                paymentManager.deriveBicFromIBAN(IBAN);
                fail("a call without a session token is refused");
            } catch (WebServiceException expected) {
                // The 401 is expected as the cause text of the client's WebServiceException, which
                // the HTTP status of the refused call produces.
                assertTrue(String.valueOf(expected.getCause()), String.valueOf(expected.getCause()).contains("401"));
            }
            String listeners = "http://localhost:" + environment().getProperty("http.port") + "/api/listListenerNodeNames";
            // The REST endpoint is guarded by the same filter, so a call with no token also gets
            // 401.
            assertEquals(401, ((HttpURLConnection) new URL(listeners).openConnection()).getResponseCode());

            // logon returns the session token, which is then sent as a Bearer Authorization header
            // on both the SOAP proxy and the REST call.
            String token = port("/PaymentManagerWebService/ManagementWebService", "http://www.oblatro.management.com/wsdl",
                    "ManagementWebService", ManagementWebService.class).logon("wsclient", "secret");
            ((BindingProvider) paymentManager).getRequestContext().put(MessageContext.HTTP_REQUEST_HEADERS,
                    Collections.singletonMap("Authorization", Collections.singletonList("Bearer " + token)));
            assertEquals(BIC, paymentManager.deriveBicFromIBAN(IBAN).getIbanBic());
            HttpURLConnection rest = (HttpURLConnection) new URL(listeners).openConnection();
            rest.setRequestProperty("Authorization", "Bearer " + token);
            assertEquals(200, rest.getResponseCode());

            // Logoff takes the token as its key and is posted as raw SOAP. The REST call after it
            // must be refused with 401 again.
            String logoff = soap("/PaymentManagerWebService/ManagementWebService",
                    "<w:logoff xmlns:w=\"http://www.oblatro.management.com/wsdl\"><w:key>" + token + "</w:key></w:logoff>");
            assertTrue(logoff, logoff.contains("logoffResponse"));
            rest = (HttpURLConnection) new URL(listeners).openConnection();
            rest.setRequestProperty("Authorization", "Bearer " + token);
            assertEquals(401, rest.getResponseCode());
        } finally {
            // Clearing the property and re-initialising the same filter turns security off again,
            // so the later tests can call the services without tokens.
            System.clearProperty("webservice.security.enabled");
            filter.init(config);
        }
    }
}
