/*
 * Parses plain pacs.008 and 002 documents and a STEP2 pacs.008.001.02, reads them through the
 * adapters PacsDocumentAdapterFactory returns, and checks a reversal batch written by
 * SEPAReversalTemplate. Samples are built with doc() and agt() and validated with assertValid
 * before they are read. The reversal test reads an incoming pacs.007 S2DD document as the source.
 * It then runs the template steps preMergeProcess, merge and setGroupHeader on an empty batch
 * adapter, with a stub id generator, and validates and reads the result.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAPaymentDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAReversalDocumentAdapter;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator.ICSMIdGenerator;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa.SEPAReversalTemplate;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.junit.Test;

/**
 * The plain and STEP2 (S2, S2DD) pacs schemas: messages the adapters read parse and are read
 * through the adapters; the pacs.007 S2DD batch the reversal template writes is valid.
 */
public class PacsSchemaTest {

    /**
     * Wraps body in a Document element whose default namespace is the ISO 20022 pacs namespace
     * plus ns.
     */
    private static String doc(String ns, String body) {
        return "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:" + ns + "\">" + body + "</Document>";
    }

    /**
     * Builds a FinInstnId fragment holding a single BIC.
     */
    private static String agt(String bic) {
        return "<FinInstnId><BIC>" + bic + "</BIC></FinInstnId>";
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
        // In this version the instructing agent's BIC sits inside CmbndId, unlike the agents in
        // the transaction.
        XmlObject payment = x01.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument.Factory.parse(doc(
                "pacs.008.001.01", "<pacs.008.001.01><GrpHdr><MsgId>PAY-1</MsgId><CreDtTm>2024-03-01T10:00:00</CreDtTm>"
                + "<NbOfTxs>1</NbOfTxs><TtlIntrBkSttlmAmt Ccy=\"USD\">100.00</TtlIntrBkSttlmAmt><SttlmInf><SttlmMtd>CLRG</SttlmMtd>"
                + "</SttlmInf><InstgAgt><FinInstnId><CmbndId><BIC>BANKUS33XXX</BIC></CmbndId></FinInstnId></InstgAgt></GrpHdr>"
                + "<CdtTrfTxInf><PmtId><EndToEndId>E2E-1</EndToEndId><TxId>TX-1</TxId></PmtId>"
                + "<IntrBkSttlmAmt Ccy=\"USD\">100.00</IntrBkSttlmAmt><ChrgBr>SHAR</ChrgBr><Dbtr><Nm>Debtor</Nm></Dbtr>"
                + "<DbtrAgt>" + agt("BANKUS33XXX") + "</DbtrAgt><CdtrAgt>" + agt("BANKGB2LXXX") + "</CdtrAgt>"
                + "<Cdtr><Nm>Creditor</Nm></Cdtr></CdtTrfTxInf></pacs.008.001.01>"));
        assertValid(payment);
        PacsDocumentAdapter pay = PacsDocumentAdapterFactory.getPacsDocumentAdapter(payment);
        assertEquals("PAY-1", pay.getMessageId());
        assertEquals(new BigDecimal("100.00"), pay.getTotalInterBankSettlementAmount());
        // Read from the CmbndId BIC of the group header's instructing agent.
        assertEquals("BANKUS33XXX", pay.getInstructingAgentBIC());
        // Returns one entry per CdtTrfTxInf element, which is one here.
        assertArrayEquals(new String[] {"TX-1"}, pay.getTransactionId());

        // PacsDocumentFactory parses this version, and the factory below returns the SEPA adapter
        // for it.
        XmlObject sepaPayment = PacsDocumentFactory.parsePacs008_001_02(doc("pacs.008.001.02",
                "<FIToFICstmrCdtTrf><GrpHdr><MsgId>SCT-1</MsgId><CreDtTm>2024-03-01T10:00:00</CreDtTm><NbOfTxs>1</NbOfTxs>"
                + "<TtlIntrBkSttlmAmt Ccy=\"EUR\">20.00</TtlIntrBkSttlmAmt><IntrBkSttlmDt>2024-03-01</IntrBkSttlmDt>"
                + "<SttlmInf><SttlmMtd>CLRG</SttlmMtd><ClrSys><Prtry>ST2</Prtry></ClrSys></SttlmInf>"
                + "<InstgAgt>" + agt("COBADEFFXXX") + "</InstgAgt></GrpHdr><CdtTrfTxInf>"
                + "<PmtId><EndToEndId>E2E-2</EndToEndId><TxId>TX-2</TxId></PmtId><PmtTpInf><SvcLvl><Cd>SEPA</Cd></SvcLvl></PmtTpInf>"
                + "<IntrBkSttlmAmt Ccy=\"EUR\">20.00</IntrBkSttlmAmt><ChrgBr>SLEV</ChrgBr><Dbtr><Nm>Debtor</Nm></Dbtr>"
                + "<DbtrAcct><Id><IBAN>DE89370400440532013000</IBAN></Id></DbtrAcct><DbtrAgt>" + agt("COBADEFFXXX") + "</DbtrAgt>"
                + "<CdtrAgt>" + agt("BNPAFRPPXXX") + "</CdtrAgt><Cdtr><Nm>Creditor</Nm></Cdtr>"
                + "<CdtrAcct><Id><IBAN>FR1420041010050500013M02606</IBAN></Id></CdtrAcct></CdtTrfTxInf></FIToFICstmrCdtTrf>"));
        assertValid(sepaPayment);
        SEPAPaymentDocumentAdapter sct = (SEPAPaymentDocumentAdapter) PacsDocumentAdapterFactory.getPacsDocumentAdapter(sepaPayment);
        assertEquals("SCT-1", sct.getMessageId());
        assertEquals(1, sct.getTotalNumberOfTransactions());
        assertEquals("COBADEFFXXX", sct.getInstructingAgentBIC());
        assertArrayEquals(new String[] {"TX-2"}, sct.getTransactionId());

        XmlObject status = PacsDocumentFactory.parsePacs002_001_03(doc("pacs.002.001.03",
                "<FIToFIPmtStsRpt><GrpHdr><MsgId>STS-1</MsgId><CreDtTm>2024-03-01T10:00:00</CreDtTm>"
                + "<InstgAgt>" + agt("CSMXDEFFXXX") + "</InstgAgt></GrpHdr><OrgnlGrpInfAndSts><OrgnlMsgId>PAY-1</OrgnlMsgId>"
                + "<OrgnlMsgNmId>pacs.008.001.02</OrgnlMsgNmId><GrpSts>RJCT</GrpSts><StsRsnInf><Rsn><Prtry>W01</Prtry></Rsn>"
                + "</StsRsnInf></OrgnlGrpInfAndSts><TxInfAndSts><StsId>S-1</StsId><OrgnlTxId>TX-1</OrgnlTxId><TxSts>RJCT</TxSts>"
                + "</TxInfAndSts></FIToFIPmtStsRpt>"));
        assertValid(status);
        // This overload is given the adapter class that PacsUtil.getKnownAdaptorClass finds for
        // the document.
        Status03PacsDocumentAdapter sts = (Status03PacsDocumentAdapter) PacsDocumentAdapterFactory.getPacsDocumentAdapter(status,
                PacsUtil.getKnownAdaptorClass(status));
        assertEquals("STS-1", sts.getMessageId());
        assertEquals("RJCT", sts.getGroupStatus());
        // Group status reasons come back as an array of the proprietary codes.
        assertArrayEquals(new String[] {"W01"}, sts.getGroupStatusReasonInfo());
        assertArrayEquals(new String[] {"TX-1"}, sts.getOriginalTransactionIds());
        assertEquals("CSMXDEFFXXX", sts.getInstructingAgentBIC());
    }

    @Test
    public void theReversalBatchTheTemplateWritesIsValid() throws Exception {
        // The incoming reversal has one transaction. Its original transaction reference carries
        // the creditor agent that the batch header is later checked against.
        XmlObject incoming = x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.DocumentDocument.Factory.parse(doc(
                "pacs.007.001.02S2DD", "<FIToFIPmtRvsl><GrpHdr><MsgId>IN-1</MsgId><CreDtTm>2024-03-01T10:00:00</CreDtTm>"
                + "<NbOfTxs>1</NbOfTxs><TtlRvsdIntrBkSttlmAmt Ccy=\"EUR\">12.50</TtlRvsdIntrBkSttlmAmt>"
                + "<IntrBkSttlmDt>2024-03-01</IntrBkSttlmDt><SttlmInf><SttlmMtd>CLRG</SttlmMtd></SttlmInf></GrpHdr>"
                + "<OrgnlGrpInf><OrgnlMsgId>DD-1</OrgnlMsgId><OrgnlMsgNmId>pacs.003.001.02</OrgnlMsgNmId></OrgnlGrpInf>"
                + "<TxInf><RvslId>R-0</RvslId><OrgnlEndToEndId>E2E-3</OrgnlEndToEndId><OrgnlTxId>TX-3</OrgnlTxId>"
                + "<RvsdIntrBkSttlmAmt Ccy=\"EUR\">12.50</RvsdIntrBkSttlmAmt><RvslRsnInf><Orgtr><Id><OrgId>"
                + "<BICOrBEI>COBADEFFXXX</BICOrBEI></OrgId></Id></Orgtr><Rsn><Cd>MS02</Cd></Rsn></RvslRsnInf>"
                + "<OrgnlTxRef><IntrBkSttlmAmt Ccy=\"EUR\">12.50</IntrBkSttlmAmt><IntrBkSttlmDt>2024-02-28</IntrBkSttlmDt>"
                + "<CdtrAgt>" + agt("CRBKDEFFXXX") + "</CdtrAgt></OrgnlTxRef></TxInf></FIToFIPmtRvsl>"));
        assertValid(incoming);
        PacsDocumentAdapter source = PacsDocumentAdapterFactory.getPacsDocumentAdapter(incoming);

        SEPAReversalTemplate template = new SEPAReversalTemplate();
        // The stub returns fixed ids so the batch message id and reversal id are known. Its two
        // setters ignore their arguments.
        template.setIdGenerator(new ICSMIdGenerator() {
            public String getBatchMessageId(PacsDocumentAdapter adapter) { return "BATCH-1"; }
            public String getTransactionId(PacsDocumentAdapter adapter) { return "RVSL-1"; }
            public void setBatchId(long batchId) { }
            public void setStatusType(StatusType statusType) { }
        });
        // The template supplies an empty reversal batch adapter.
        SEPAReversalDocumentAdapter batch = (SEPAReversalDocumentAdapter) template.getPacsAdapter();
        // The calls run in this order: preMergeProcess gets the empty batch and the source, merge
        // copies the source transaction in, and setGroupHeader runs after the content is in place.
        template.preMergeProcess(batch, source);
        batch.merge(source);
        template.setGroupHeader(batch);

        assertValid(batch.getPacsDocument());
        assertEquals("BATCH-1", batch.getMessageId());
        // The reversal id from the id generator is used, not the source's "R-0".
        assertEquals("RVSL-1", batch.getReversalId());
        // The total equals the single merged transaction amount of 12.50, with its scale kept.
        assertEquals(new BigDecimal("12.50"), batch.getTotalInterBankSettlementAmount());
        // The instructing agent BIC equals the creditor agent BIC from the source's original
        // transaction reference, the only place that BIC appears.
        assertEquals("CRBKDEFFXXX", batch.getInstructingAgentBIC());
    }
}
