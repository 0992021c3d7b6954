/*
 * Parses pacs.008, 003, 007 and 028 MPM-variant documents, reads them through the adapters
 * PacsDocumentAdapterFactory picks, and checks that documents written by the MPM return and
 * cancellation factories validate. Each sample is built with doc(), which wraps a body in a
 * Document element of the given schema namespace, and is checked with assertValid before it is
 * read. The return and cancellation factories each create an empty adapter and fill it through
 * group header, original group and transaction setters in that order. A payment adapter is also
 * used to add a user-defined field before the document is validated again.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatro.meridian.runtime.userapi.pacs.MPMCancellationDocumentFactory;
import com.oblatro.meridian.runtime.userapi.pacs.MPMReturnDocumentFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.junit.Test;

/**
 * The MPM pacs schemas (pacs.002/003/006/007/008/028 MPM variants): messages the adapters read
 * parse and are read through the adapters; messages the document factories write are valid.
 */
public class MPMPacsSchemaTest {

    /**
     * Shared FinInstnId fragment used for every agent element in the samples.
     */
    private static final String AGT = "<FinInstnId><BIC>COBADEFFXXX</BIC></FinInstnId>";

    /**
     * Wraps body in a Document element whose default namespace is the ISO 20022 pacs namespace
     * plus ns, for example "pacs.008.001.01MPM".
     */
    private static String doc(String ns, String body) {
        return "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:" + ns + "\">" + body + "</Document>";
    }

    /**
     * Collects schema errors through the listener so a failing assertion names them.
     */
    private static void assertValid(XmlObject document) {
        List<XmlError> errors = new ArrayList<XmlError>();
        boolean valid = document.validate(new XmlOptions().setErrorListener(errors));
        assertTrue(errors.toString(), valid);
    }

    @Test
    public void messagesTheAdaptersReadParseAndTheirFieldsAreRead() throws Exception {
        // Each schema variant has its own generated package, so the factory class path changes
        // with the namespace.
        XmlObject payment = x01MPM.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument.Factory.parse(doc(
                "pacs.008.001.01MPM", "<pacs.008.001.01><GrpHdr><MsgId>PAY-1</MsgId>"
                + "<CreDtTm>2024-03-01T10:00:00</CreDtTm><NbOfTxs>1</NbOfTxs>"
                + "<TtlIntrBkSttlmAmt Ccy=\"USD\">150.25</TtlIntrBkSttlmAmt><SttlmInf><SttlmMtd>CLRG</SttlmMtd></SttlmInf>"
                + "<PmtTpInf><SvcLvl><Prtry>FED</Prtry></SvcLvl></PmtTpInf></GrpHdr><CdtTrfTxInf>"
                + "<PmtId><EndToEndId>E2E-1</EndToEndId><TxId>TX-1</TxId></PmtId>"
                + "<IntrBkSttlmAmt Ccy=\"USD\">150.25</IntrBkSttlmAmt><ChrgBr>SHAR</ChrgBr>"
                + "<Dbtr><Nm>Debtor</Nm></Dbtr><DbtrAgt>" + AGT + "</DbtrAgt><CdtrAgt>" + AGT + "</CdtrAgt>"
                + "<Cdtr><Nm>Creditor</Nm></Cdtr><CdtrAcct><Id><PrtryAcct><Id>12345</Id></PrtryAcct></Id></CdtrAcct>"
                + "<UsrDfndFlds><UsrDfndFld><Name>FED_3610</Name><Value>CTR</Value></UsrDfndFld></UsrDfndFlds>"
                + "<MPMEvnt><Name>RECEIVED</Name><Adtnlrsn><Code>C1</Code></Adtnlrsn></MPMEvnt>"
                + "</CdtTrfTxInf></pacs.008.001.01>"));
        assertValid(payment);
        // The factory returns the MPM payment adapter for this document type, and the cast checks
        // that.
        MPMPaymentPacsDocumentAdapter pay = (MPMPaymentPacsDocumentAdapter) PacsDocumentAdapterFactory.getPacsDocumentAdapter(payment);
        assertEquals("PAY-1", pay.getMessageId());
        assertEquals(1, pay.getTotalNumberOfTransactions());
        // BigDecimal.equals compares scale too, so the two decimals of "150.25" must survive
        // parsing.
        assertEquals(new BigDecimal("150.25"), pay.getTotalInterBankSettlementAmount());
        assertEquals("FED", pay.getServiceLevel());
        // The sample carries no bank operation type, yet the adapter returns "GRP1".
        assertEquals("GRP1", pay.getBankOperationType());
        // Reads the UsrDfndFld whose Name is FED_3610 and returns its Value.
        assertEquals("CTR", pay.getUserDefinedFields("FED_3610"));

        XmlObject debit = x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DocumentDocument.Factory.parse(doc(
                "pacs.003.001.01MPM", "<pacs.003.001.01><GrpHdr><MsgId>DD-1</MsgId>"
                + "<CreDtTm>2024-03-01T10:00:00</CreDtTm><NbOfTxs>1</NbOfTxs><SttlmInf><SttlmMtd>CLRG</SttlmMtd></SttlmInf>"
                + "<PmtTpInf><SvcLvl><Cd>SEPA</Cd></SvcLvl><SeqTp>FRST</SeqTp></PmtTpInf></GrpHdr><DrctDbtTxInf>"
                + "<PmtId><EndToEndId>E2E-2</EndToEndId><TxId>TX-2</TxId></PmtId>"
                + "<IntrBkSttlmAmt Ccy=\"EUR\">42.50</IntrBkSttlmAmt><ChrgBr>SLEV</ChrgBr>"
                + "<DrctDbtTx><MndtRltdInf><MndtId>M-1</MndtId></MndtRltdInf></DrctDbtTx>"
                + "<Cdtr><Nm>Creditor</Nm></Cdtr><CdtrAgt>" + AGT + "</CdtrAgt><Dbtr><Nm>Debtor</Nm></Dbtr>"
                + "<DbtrAcct><Id><IBAN>DE89370400440532013000</IBAN></Id></DbtrAcct><DbtrAgt>" + AGT + "</DbtrAgt>"
                + "</DrctDbtTxInf></pacs.003.001.01>"));
        assertValid(debit);
        MPMDirectDebitPacsDocumentAdapter dd = (MPMDirectDebitPacsDocumentAdapter) PacsDocumentAdapterFactory.getPacsDocumentAdapter(debit);
        assertEquals("DD-1", dd.getMessageId());
        // Read from the SvcLvl Cd element. The pacs.008 sample used Prtry instead.
        assertEquals("SEPA", dd.getServiceLevelCode());
        assertEquals("FRST", dd.getSequenceType());
        assertEquals("E2E-2", dd.getEndToEndId());

        // This schema is the 02 version, so its generated types sit under the x02MPM package.
        XmlObject reversal = x02MPM.x001.x007.isoStdIso20022TechXsdPacs.DocumentDocument.Factory.parse(doc(
                "pacs.007.001.02MPM", "<FIToFIPmtRvsl><GrpHdr><MsgId>RV-1</MsgId>"
                + "<CreDtTm>2024-03-01T10:00:00</CreDtTm><NbOfTxs>1</NbOfTxs><SttlmInf><SttlmMtd>CLRG</SttlmMtd></SttlmInf>"
                + "</GrpHdr><TxInf><RvslId>RVSL-1</RvslId><RvsdIntrBkSttlmAmt Ccy=\"EUR\">42.50</RvsdIntrBkSttlmAmt>"
                + "</TxInf></FIToFIPmtRvsl>"));
        assertValid(reversal);
        MPMReversalPacsDocumentAdapter rv = (MPMReversalPacsDocumentAdapter) PacsDocumentAdapterFactory.getPacsDocumentAdapter(reversal);
        assertEquals("RVSL-1", rv.getReversalId());
        // Because BigDecimal.equals compares scale too, "42.50" must keep its trailing zero.
        assertEquals(new BigDecimal("42.50"), rv.getReversedInterBankSettlementAmount());
        assertEquals("CLRG", rv.getSettlementMethod());

        XmlObject request = x01MPM.x001.x028.isoStdIso20022TechXsdPacs.DocumentDocument.Factory.parse(doc(
                "pacs.028.001.01MPM", "<FIToFIPmtStsReq><GrpHdr><MsgId>SR-1</MsgId><CreDtTm>2024-03-01T10:00:00</CreDtTm>"
                + "</GrpHdr><TxInf><StsReqId>REQ-1</StsReqId><OrgnlTxId>TX-1</OrgnlTxId>"
                + "<OrgnlTxRef><IntrBkSttlmDt>2024-03-04</IntrBkSttlmDt></OrgnlTxRef></TxInf></FIToFIPmtStsReq>"));
        assertValid(request);
        // The status request is only read through the base interface, so no concrete adapter type
        // is assumed.
        PacsDocumentAdapter sr = PacsDocumentAdapterFactory.getPacsDocumentAdapter(request);
        assertEquals("SR-1", sr.getMessageId());
        // The settlement date comes from OrgnlTxRef and is returned as a Calendar, checked here by
        // its day of month.
        assertEquals(4, sr.getInterBankSettlementDate().get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void messagesTheDocumentFactoriesWriteAreSchemaValid() throws Exception {
        // The return factory's adapter is a status adapter, as the cast below shows.
        MPMReturnDocumentFactory returns = new MPMReturnDocumentFactory();
        PacsDocumentAdapter status = returns.getPacsAdapter();
        returns.setGroupHeader(status, "RTN-1");
        returns.setOriginalGroupInformation(status, "PAY-1", "pacs.008.001.01MPM", Calendar.getInstance());
        // The map pairs reason code AC04 with its text, and the written transaction status is
        // RJCT.
        returns.setTxInformation(status, "ST-1", "TX-1", Collections.singletonMap("AC04", "Account closed"));
        assertEquals("RJCT", ((MPMStatusPacsDocumentAdapter) status).getPaymentTransactionInformation()[0].getTxSts().toString());
        assertValid(status.getPacsDocument());

        MPMCancellationDocumentFactory cancellations = new MPMCancellationDocumentFactory();
        PacsDocumentAdapter cancellation = cancellations.getPacsAdapter();
        cancellations.setPacsGroupHeader(cancellation, "CXL-1", 1L, false);
        cancellations.setOriginalGroupInformation(cancellation, "PAY-1", "pacs.008.001.01MPM", Calendar.getInstance());
        // Reason code DUPL is given with empty text.
        cancellations.setTxInformation(cancellation, "CXL-ID-1", "TX-1", Collections.singletonMap("DUPL", ""));
        assertValid(cancellation.getPacsDocument());

        // A minimal payment with no user-defined fields, so the setter below has to add the
        // element.
        XmlObject payment = x01MPM.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument.Factory.parse(doc(
                "pacs.008.001.01MPM", "<pacs.008.001.01><GrpHdr><MsgId>PAY-2</MsgId>"
                + "<CreDtTm>2024-03-01T10:00:00</CreDtTm><NbOfTxs>1</NbOfTxs><SttlmInf><SttlmMtd>INDA</SttlmMtd></SttlmInf>"
                + "</GrpHdr><CdtTrfTxInf><PmtId><EndToEndId>E2E-3</EndToEndId><TxId>TX-3</TxId></PmtId>"
                + "<IntrBkSttlmAmt Ccy=\"USD\">1</IntrBkSttlmAmt><ChrgBr>DEBT</ChrgBr><Dbtr><Nm>D</Nm></Dbtr>"
                + "<DbtrAgt>" + AGT + "</DbtrAgt><CdtrAgt>" + AGT + "</CdtrAgt><Cdtr><Nm>C</Nm></Cdtr>"
                + "</CdtTrfTxInf></pacs.008.001.01>"));
        MPMPaymentPacsDocumentAdapter pay = (MPMPaymentPacsDocumentAdapter) PacsDocumentAdapterFactory.getPacsDocumentAdapter(payment);
        // After the field is added, validation shows that the new element fits the schema.
        pay.setUserDefinedFields("FED_3610", "CTP");
        assertEquals("CTP", pay.getUserDefinedFields("FED_3610"));
        assertValid(payment);
    }
}
