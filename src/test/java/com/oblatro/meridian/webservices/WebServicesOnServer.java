package com.oblatro.meridian.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.webservices.SEI.dto.MessageDto;
import com.oblatro.meridian.webservices.SEI.mpm.MeridianMessageEnquiryWebService;
import com.oblatro.meridian.webservices.SEI.mpm.MessageManagerWebService;
import com.oblatro.meridian.webservices.SEI.mpm.PaymentManagerWebService;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.DeriveIBANResultX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.MandateSearchCriteriaX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.MandateX;

import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.env.Environment;

/**
 * The SOAP web services as their callers use them: JAX-WS clients built from each published WSDL,
 * on rows this test puts in the database (an IBAN country "QZ" of its own, its bank, a message)
 * and removes afterwards.
 */
public class WebServicesOnServer {

    private static final String IBAN = "QZ47ABCD0123456789";
    private static final String IBAN_BAD_CHECK_DIGIT = "QZ48ABCD0123456789";
    private static final String BIC = "QZBKQZ22XXX";
    private static final String TRANSACTION_NUMBER = "WT21-TRN-1";

    private static Environment environment() {
        return AppContextManager.getBean(Environment.class);
    }

    private static Connection connection() throws Exception {
        Environment environment = environment();
        Connection connection = DriverManager.getConnection("jdbc:derby://" + environment.getProperty("jdbc.server") + ":"
                + environment.getProperty("jdbc.port") + "/" + environment.getProperty("jdbc.databaseName"),
                environment.getProperty("jdbc.username"), environment.getProperty("jdbc.password"));
        try (Statement statement = connection.createStatement()) {
            statement.execute("SET SCHEMA " + environment.getProperty("jdbc.schema"));
        }
        return connection;
    }

    private static void update(String sql, Object... values) throws Exception {
        try (Connection connection = connection(); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    @BeforeClass
    public static void insertRows() throws Exception {
        removeRows();
        update("INSERT INTO IBANREGISTRY (CODE, IBANREGEXP, IBANSTRUCT, NAME) VALUES (?, ?, ?, ?)",
                "QZ", "QZ[0-9]{2}[A-Z]{4}[0-9]{10}", "QZ2!n4!a10!n", "Test country QZ");
        update("INSERT INTO IBANSTRUCTURE (IBANCOUNTRY, BANKIDPOS, BANKIDLEN, IBANNATIDLEN, IBANTOTALLEN) VALUES (?, ?, ?, ?, ?)",
                "QZ", "5", "4", "4", "18");
        update("INSERT INTO IBANPLUS (IBANISOCNTRYCODE, IBANNATID, IBANBIC, ROUTINGBIC, RECORDKEY, ISOCOUNTRYCODE) VALUES (?, ?, ?, ?, ?, ?)",
                "QZ", "ABCD", BIC, BIC, "WT21IBANPLUS", "QZ");
        update("INSERT INTO BANKDIRECTORYPLUS (BIC, BIC8, IBANKEY, RECORDKEY, GROUPPARENTKEY, ISOCOUNTRYCODE, INSTNAME) VALUES (?, ?, ?, ?, ?, ?, ?)",
                BIC, BIC.substring(0, 8), "WT21IBANPLUS", "WT21BANKDIR", "WT21GROUP", "QZ", "Test bank QZ");
        update("INSERT INTO MESSAGES (MESSAGEID, TRNO, DATAFIELDS, EXTERNALMESSAGETYPE) VALUES (?, ?, ?, ?)",
                2100021L, TRANSACTION_NUMBER, "<Message><Reference>WT21</Reference></Message>", "pacs.008");
        update("INSERT INTO MANDATEGROUP (MANDATEGROUPID, MANDATEGROUPNAME) VALUES (?, ?)", 2100021L, "WT21 mandates");
        update("INSERT INTO MANDATE (MANDATE_REF_ID, MANDATE_ID, HOST_ID, MANDATE_TYPE, DIRECT_DEBIT_SCHEME, MANDATE_STATUS, CURRENCY, MANDATE_GROUP_ID)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", 2100021L, "WT21-MANDATE", "WT21HOST", "Debit", "STEP2", "Active", "EUR", 2100021L);
    }

    @AfterClass
    public static void removeRows() throws Exception {
        update("DELETE FROM IBANREGISTRY WHERE CODE = ?", "QZ");
        update("DELETE FROM IBANSTRUCTURE WHERE IBANCOUNTRY = ?", "QZ");
        update("DELETE FROM IBANPLUS WHERE RECORDKEY = ?", "WT21IBANPLUS");
        update("DELETE FROM BANKDIRECTORYPLUS WHERE RECORDKEY = ?", "WT21BANKDIR");
        update("DELETE FROM MESSAGES WHERE MESSAGEID = ?", 2100021L);
        update("DELETE FROM MANDATE WHERE MANDATE_REF_ID = ?", 2100021L);
        update("DELETE FROM MANDATEGROUP WHERE MANDATEGROUPID = ?", 2100021L);
    }

    private static <T> T port(String path, String namespace, String serviceName, Class<T> sei) throws Exception {
        URL wsdl = new URL("http://localhost:" + environment().getProperty("http.port") + path + "?wsdl");
        return Service.create(wsdl, new QName(namespace, serviceName)).getPort(sei);
    }

    @Test
    public void messageManagerValidatesIbanAndBic() throws Exception {
        MessageManagerWebService messageManager = port("/MessageManagerWebService/MessageManagerWebService",
                "http://www.oblatro.messagemanager.com/wsdl", "MessageManagerWebService", MessageManagerWebService.class);
        assertTrue(messageManager.validateIbanCheckDigit(IBAN));
        assertFalse("a wrong check digit is refused", messageManager.validateIbanCheckDigit(IBAN_BAD_CHECK_DIGIT));
        assertTrue(messageManager.validateIbanFormat(IBAN));
        assertTrue(messageManager.validateIbanBankId(IBAN));
        assertTrue(messageManager.validateBicIbanCombo(BIC, IBAN));
        assertTrue(messageManager.validateBIC(BIC));
        assertFalse("an unknown BIC is refused", messageManager.validateBIC("QZBKQZ99XXX"));
    }

    @Test
    public void paymentManagerDerivesTheBicFromAnIban() throws Exception {
        PaymentManagerWebService paymentManager = port("/PaymentManagerWebService/PaymentManagerWebService",
                "http://www.webservice.example/wsdl", "PaymentManagerWebService", PaymentManagerWebService.class);
        DeriveIBANResultX derived = paymentManager.deriveBicFromIBAN(IBAN);
        assertTrue(derived.getErrorMessage(), derived.isValid());
        assertEquals(BIC, derived.getIbanBic());
        DeriveIBANResultX refused = paymentManager.deriveBicFromIBAN(IBAN_BAD_CHECK_DIGIT);
        assertFalse(refused.isValid());
        assertEquals("INVALID_IBAN_CHECK_DIGIT", refused.getErrorMessage());
    }

    @Test
    public void paymentManagerFindsADebtorMandate() throws Exception {
        PaymentManagerWebService paymentManager = port("/PaymentManagerWebService/PaymentManagerWebService",
                "http://www.webservice.example/wsdl", "PaymentManagerWebService", PaymentManagerWebService.class);
        MandateSearchCriteriaX criteria = new MandateSearchCriteriaX();
        criteria.setHostId("WT21HOST");
        criteria.setNetwork("STEP2");
        criteria.setMandateId("WT21-MANDATE");
        List<MandateX> mandates = paymentManager.getMandate(criteria);
        assertEquals(1, mandates.size());
        assertEquals("WT21-MANDATE", mandates.get(0).getMandateId());
        criteria.setMandateId("WT21-NO-SUCH-MANDATE");
        List<MandateX> none = paymentManager.getMandate(criteria);
        assertTrue(none == null || none.isEmpty());
    }

    @Test
    public void enquiryLooksUpAMessageByTransactionNumber() throws Exception {
        MeridianMessageEnquiryWebService enquiry = port("/MeridianMessageEnquiryWebService/MeridianMessageEnquiryWebService",
                "http://www.oblatro.meridianmessageenquiry.com/wsdl", "MeridianMessageEnquiryWebService", MeridianMessageEnquiryWebService.class);
        MessageDto[] messages = enquiry.lookupMessage(TRANSACTION_NUMBER);
        assertEquals(1, messages.length);
        assertEquals("<Message><Reference>WT21</Reference></Message>", messages[0].getMeridianMessage());
    }
}
