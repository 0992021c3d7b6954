/*
 * Reads a pain.009 MPM mandate initiation and a camt.056 SEPA recall through their adapters, and
 * checks that documents the code writes validate against their schemas. The mandate adapter is
 * obtained from ISOPainMessageDocumentFactory and split into one document per mandate. The recall
 * is parsed with its generated type and handed to PacsDocumentAdapterFactory. The MPM resolution
 * is built through MPMResolutionDocumentFactory, whose three setters fill an empty adapter from a
 * string map before it is validated. Every document goes through assertValid, which reports the
 * schema errors on failure.
 */
package com.oblatro.meridian.runtime.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatro.meridian.runtime.message.pacs.adapter.MPMResolutionPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pain.ISOPainMessageDocumentFactory;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateInitiationDocumentAdapterImpl;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPACancellationDocumentAdapter;
import com.oblatro.meridian.runtime.userapi.pacs.MPMResolutionDocumentFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.junit.Test;

/**
 * The pain/camt schemas against the adapters that read and write them: a mandate initiation and a
 * SEPA recall are read through their adapters, and the split mandates and the MPM resolution the
 * code writes are valid against the schemas.
 */
public class MandateAndInvestigationSchemaTest {

    /**
     * Two mandates built by mandate() differ only in request id and debtor IBAN, so the split must
     * yield two parts, REQ-1 then REQ-2.
     */
    private static final String PAIN_009 = "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.009.001.04MPM\">\n"
            + "<MndtInitnReq><GrpHdr><MsgId>MSG-009-1</MsgId><CreDtTm>2024-03-01T10:15:00</CreDtTm>"
            + "<InitgPty><Nm>Acme Utilities</Nm></InitgPty>"
            + "<InstgAgt><FinInstnId><BICFI>BANKDEFFXXX</BICFI></FinInstnId></InstgAgt></GrpHdr>"
            + mandate("REQ-1", "DE89370400440532013000") + mandate("REQ-2", "FR1420041010050500013M02606")
            + "</MndtInitnReq></Document>";

    /**
     * Builds one Mndt element with a recurring sequence type, a first collection date, a EUR
     * amount, creditor, debtor and debtor IBAN.
     */
    private static String mandate(String reqId, String iban) {
        return "<Mndt><MndtReqId>" + reqId + "</MndtReqId>"
                + "<Ocrncs><SeqTp>RCUR</SeqTp><FrstColltnDt>2024-04-01</FrstColltnDt></Ocrncs>"
                + "<ColltnAmt Ccy=\"EUR\">25.50</ColltnAmt><Cdtr><Nm>Acme Utilities</Nm></Cdtr>"
                + "<Dbtr><Nm>Jane Doe</Nm></Dbtr><DbtrAcct><Id><IBAN>" + iban + "</IBAN></Id></DbtrAcct></Mndt>";
    }

    /**
     * One recall transaction with reason code DUPL, service level SEPA and a single original
     * settlement amount in EUR.
     */
    private static final String CAMT_056 = "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:camt.056.001.01\">"
            + "<FIToFIPmtCxlReq><Assgnmt><Id>ASSGN-1</Id>"
            + "<Assgnr><Agt><FinInstnId><BIC>BANKDEFFXXX</BIC></FinInstnId></Agt></Assgnr>"
            + "<Assgne><Agt><FinInstnId><BIC>BANKFRPPXXX</BIC></FinInstnId></Agt></Assgne>"
            + "<CreDtTm>2024-03-02T09:00:00</CreDtTm></Assgnmt><CtrlData><NbOfTxs>1</NbOfTxs></CtrlData>"
            + "<Undrlyg><TxInf><CxlId>CXL-1</CxlId>"
            + "<OrgnlGrpInf><OrgnlMsgId>PACS8-1</OrgnlMsgId><OrgnlMsgNmId>pacs.008.001.02</OrgnlMsgNmId></OrgnlGrpInf>"
            + "<OrgnlEndToEndId>E2E-1</OrgnlEndToEndId><OrgnlTxId>TX-1</OrgnlTxId>"
            + "<OrgnlIntrBkSttlmAmt Ccy=\"EUR\">100.00</OrgnlIntrBkSttlmAmt><OrgnlIntrBkSttlmDt>2024-03-01</OrgnlIntrBkSttlmDt>"
            + "<CxlRsnInf><Orgtr><Nm>Acme Utilities</Nm></Orgtr><Rsn><Cd>DUPL</Cd></Rsn></CxlRsnInf>"
            + "<OrgnlTxRef><PmtTpInf><SvcLvl><Cd>SEPA</Cd></SvcLvl></PmtTpInf></OrgnlTxRef>"
            + "</TxInf></Undrlyg></FIToFIPmtCxlReq></Document>";

    /**
     * The error listener collects XmlError entries during validation, so a failing assertion
     * prints the schema errors and not just false.
     */
    private static void assertValid(XmlObject document) {
        List<XmlError> errors = new ArrayList<XmlError>();
        XmlOptions options = new XmlOptions();
        options.setErrorListener(errors);
        assertTrue(errors.toString(), document.validate(options));
    }

    @Test
    public void mandateInitiationIsReadAndSplitIntoValidDocuments() throws Exception {
        // The factory chooses the adapter from the pain XML text. The cast to the implementation
        // gives access to getMandateDocument and split.
        MandateInitiationDocumentAdapterImpl adapter = (MandateInitiationDocumentAdapterImpl) ISOPainMessageDocumentFactory
                .getInstance().getISOMandateDocumentAdapterFromPainXml(PAIN_009);
        assertValid(adapter.getMandateDocument());
        assertEquals("MSG-009-1", adapter.getMessageId());
        assertEquals("Acme Utilities", adapter.getInitiatingPartyName());
        assertEquals("BANKDEFFXXX", adapter.getInstructingAgentBIC());
        // Counts the Mndt elements, which is two in PAIN_009.
        assertEquals(2, adapter.getTotalNumberOfRequests());

        // split returns one adapter per mandate, in input order. Each part copies the group
        // header, so each keeps message id MSG-009-1.
        List<MandateDocumentAdapter> parts = adapter.split();
        assertEquals(2, parts.size());
        for (int i = 0; i < parts.size(); i++) {
            MandateInitiationDocumentAdapterImpl part = (MandateInitiationDocumentAdapterImpl) parts.get(i);
            assertValid(part.getMandateDocument());
            assertEquals("MSG-009-1", part.getMessageId());
            assertEquals("REQ-" + (i + 1), part.getMandateInformation()[0].getMndtReqId());
        }
    }

    @Test
    public void sepaRecallIsReadByItsAdapter() throws Exception {
        // Parsed with the generated camt.056 type so that validation and adapter selection both
        // see that schema.
        XmlObject document = x01.x001.x056.isoStdIso20022TechXsdCamt.DocumentDocument.Factory.parse(CAMT_056);
        assertValid(document);
        // The factory chooses the adapter from the document's type, and the cast fails if another
        // adapter comes back.
        SEPACancellationDocumentAdapter adapter = (SEPACancellationDocumentAdapter) PacsDocumentAdapterFactory
                .getPacsDocumentAdapter(document);
        assertEquals("CXL-1", adapter.getCxlId());
        assertEquals("TX-1", adapter.getOrgnlTxId());
        assertEquals("PACS8-1", adapter.getorgnlMsgId());
        assertEquals("Acme Utilities", adapter.getOrgtrNm());
        assertEquals("SEPA", adapter.getServiceLevel());
        // The currency comes from the Ccy attribute of OrgnlIntrBkSttlmAmt, the only currency in
        // the sample.
        assertEquals("EUR", adapter.getTotalInterBankSettlementCcy());
        assertEquals("BANKFRPPXXX", adapter.getAssignment().getAssgne().getAgt().getFinInstnId().getBIC());
    }

    @Test
    public void mpmResolutionWrittenByTheFactoryIsValid() throws Exception {
        // The factory's adapter starts empty, and setAssignment, setSts and setCxlDtls fill it in
        // that order.
        MPMResolutionDocumentFactory factory = new MPMResolutionDocumentFactory();
        MPMResolutionPacsDocumentAdapter adapter = (MPMResolutionPacsDocumentAdapter) factory.getPacsAdapter();
        // The map keys are the names the factory setters read. Each value ends up in the written
        // document.
        Map<String, String> info = new HashMap<String, String>();
        info.put("assgneBIC", "BANKDEFFXXX");
        info.put("assgnrBIC", "BANKFRPPXXX");
        info.put("cxlStsId", "STS-1");
        info.put("orgnlMsgId", "PACS8-1");
        info.put("orgnlMsgNmId", "pacs.008.001.02");
        info.put("orgnlEndToEndId", "E2E-1");
        info.put("orgnlTxId", "TX-1");
        info.put("txCxlStsCode", "RJCR");
        info.put("orgtrNm", "Bank Two");
        info.put("rsnCd", "CUST");
        info.put("sttlmntCcy", "EUR");
        info.put("sttlmntAmount", "100.00");
        info.put("sttlmMtd", "CLRG");
        info.put("clrSys", "ST2");
        info.put("svcLvl", "SEPA");
        info.put("dbtrNm", "Jane Doe");
        info.put("dbtrAcct", "DE89370400440532013000");
        info.put("dbtrAgtBIC", "BANKDEFFXXX");
        info.put("cdtrNm", "Acme Utilities");
        info.put("cdtrAcct", "FR1420041010050500013M02606");
        info.put("cdtrAgtBIC", "BANKFRPPXXX");
        factory.setAssignment(adapter, info);
        factory.setSts(adapter);
        // setCxlDtls also receives the current time as a Calendar.
        factory.setCxlDtls(adapter, info, Calendar.getInstance());

        assertValid(adapter.getPacsDocument());
        String xml = adapter.getPacsDocument().xmlText();
        // The status code may be written with or without a namespace prefix, so either form of the
        // Conf element is accepted.
        assertTrue(xml, xml.contains("<Conf>RJCR</Conf>") || xml.contains(":Conf>RJCR<"));
        assertTrue(xml, xml.contains("CUST"));
    }
}
