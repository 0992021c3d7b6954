/*
 * Parses sample documents of the BACS, FED, SWIFT SAA/SNL and STEP2 schemas and checks that the
 * adapters, wrappers and catalog classes that read them return the expected field values. Each
 * test is independent and shares no state: it builds the document as a string, parses it through
 * XMLBeans or a generated type factory, hands the result to a reader, and asserts on its getters.
 * The FED test instead starts from fixed-width text, runs it through FedXmlParser, and lets
 * FedDocumentAdapterFactory choose the adapter from the produced XML. The STEP2 test also writes
 * an input file header through SEPAICFDocumentAdapter setters and validates the result against the
 * schema.
 */
package com.oblatro.meridian.runtime.format.fed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.impl.BacsAdvicesDocumentAdapter;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.impl.BacsReportsDocumentAdapter;
import com.oblatro.meridian.messagemanager.data.RMADistributionDocument;
import com.oblatro.meridian.runtime.common.fileact.DataPduHandler;
import com.oblatro.meridian.runtime.common.fileact.DataPduWrapper;
import com.oblatro.meridian.runtime.format.fed.adapter.AccountBalanceReportDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.AccountBalanceRequestDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.FedDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.FedIncomingFundsTransferMessageDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.factory.FedDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAICFDocumentAdapter;

import java.util.Calendar;

import org.apache.xmlbeans.XmlObject;
import org.junit.Test;

import s2SCTIcfXsdSCTIcfBlkCredTrf.SCTIcfBlkCredTrfDocument;
import sw.swiftSnlNs.RMAFileDocument;
import x0.x2.swiftSaaXsdSaa.DataPDUDocument;

/**
 * Documents of the STEP2 bulk, SWIFT SAA/SNL, BACS and FED schemas parse into their generated
 * types, and the code that reads them gets the fields back.
 */
public class OtherSchemaDocumentsTest {

    /**
     * The report and advice samples use different default namespaces, and each adapter reads only
     * the namespace of its own document kind.
     */
    @Test
    public void bacsReportAndAdviceAreReadByTheirAdapters() throws Exception {
        // The adapter is created empty and reads every field from the document passed to
        // setBacsDocument, so that call must come before any getter.
        BacsReportsDocumentAdapter report = new BacsReportsDocumentAdapter();
        // The report has one credit entry with two accepted records and zero rejected records,
        // which decides the split result asserted below.
        report.setBacsDocument(XmlObject.Factory.parse(
            "<BACSDocument xmlns='http://www.oblatro.com/Bacs/Reports'><Data><InputReport>"
            + "<Header reportType='REFT1019'><ProcessingDate date='2024-03-05'/></Header>"
            + "<Submission><SubmissionInformation volumeSerialNumber='VOL001'/><UserFile><InputUserFile>"
            + "<UserFileInformation userFileNumber='000042' uhl1WorkCode='1 DAILY'/>"
            + "<InputReportSummary><AccountTotals><AccountTotal><CreditEntry><AcceptedRecords numberOf='2'/>"
            + "<RejectedRecords numberOf='0'/></CreditEntry></AccountTotal></AccountTotals></InputReportSummary>"
            + "</InputUserFile></UserFile></Submission></InputReport></Data></BACSDocument>"));
        assertEquals("REFT1019", report.getReportType());
        // getProcessingDate returns a Calendar, and Calendar months start at zero, so the month is
        // compared with a Calendar constant and not with a plain number.
        assertEquals(Calendar.MARCH, report.getProcessingDate().get(Calendar.MONTH));
        assertEquals("VOL001", report.getVolumeSerialNumber());
        // The user file number is returned as a String, so its leading zeros from the attribute
        // "000042" are kept.
        assertEquals("000042", report.getUserFileNumber());
        // Only accepted credit records: the report is accepted as a whole and not split.
        assertEquals(1, report.split().size());

        BacsAdvicesDocumentAdapter advice = new BacsAdvicesDocumentAdapter();
        // AddresseeInformation redeclares the default namespace, so it is parsed in the common
        // address namespace and not in the advices namespace.
        advice.setBacsDocument(XmlObject.Factory.parse(
            "<BACSDocument xmlns='http://www.oblatro.com/Bacs/Advices'><Data><MessagingAdvices>"
            + "<MessagingHeader advice-type='ADDACS' user-number='123456' report-type='7001' envelope-sequence-number='5'/>"
            + "<AddresseeInformation xmlns='http://www.oblatro.com/Bacs/Common/Address' name='BANK'/>"
            + "<MessagingAdvice reference='MANDATE1' reason-code='1' aosn='17'/>"
            + "</MessagingAdvices></Data></BACSDocument>"));
        assertEquals("ADDACS", advice.getAdviceType());
        // The user-number attribute comes back as an int and report-type stays a String. In the
        // same way, envelope-sequence-number "5" is read as the int 5 through getEnvelopeNumber.
        assertEquals(123456, advice.getUserNumber());
        assertEquals("7001", advice.getReportType());
        assertEquals("1", advice.getReasonCode());
        assertEquals(5, advice.getEnvelopeNumber());
    }

    /**
     * Both fixed-width inputs go through a FedXmlParser that is built with the message type name,
     * and the factory then picks the adapter from the XML the parser wrote.
     */
    @Test
    public void fedMessagesWrittenByTheParserAreReadByTheirAdapters() throws Exception {
        // The nine digits "021000021" follow "URC00001" in the fixed-width record and come back
        // below as the INQUIRY-ABA field.
        FedXmlParsingResult request = new FedXmlParser("FTIABAL").parse("        FTIABALAURC00001021000021S");
        // The factory returns the base FedDocumentAdapter type, so the instanceof check is what
        // shows which concrete adapter was chosen.
        FedDocumentAdapter requestAdapter = FedDocumentAdapterFactory.getFedDocument(request.getXmlMessage());
        assertTrue(requestAdapter instanceof AccountBalanceRequestDocumentAdapter);
        assertEquals("021000021", requestAdapter.getField("INQUIRY-ABA"));

        // 24-character control data (print lines of 10 characters), then one report line.
        FedXmlParsingResult report = new FedXmlParser("FTHBAL")
            .parse("ABCDE01FMID00001XFTHBAL" + "URC00002FT123401S01001IC" + "1BALANCE OK");
        // With two names, getField reads a field nested in a group. "FT1234" is the six characters
        // right after "URC00002" in the control data.
        FedDocumentAdapter reportAdapter = FedDocumentAdapterFactory.getFedDocument(report.getXmlMessage());
        assertTrue(reportAdapter instanceof AccountBalanceReportDocumentAdapter);
        assertEquals("FT1234", reportAdapter.getField("MSG-CNTL-DATA", "MSG-ID"));
        // The index form reads the Data field of the first report line. The leading "1" of
        // "1BALANCE OK" is not part of the returned value.
        assertEquals("BALANCE OK", reportAdapter.getField("LN-DATA", 0, "Data"));

        // Here getFedDocument receives raw XML text instead of a parser result, and the
        // IncomingFundsTransferMessage element under the root leads to the incoming transfer
        // adapter.
        FedDocumentAdapter transfer = FedDocumentAdapterFactory.getFedDocument(
            "<m:FedFundsTransferMessage xmlns:m='http://www.oblatro.com/UsPayments/Fed/Ftm'"
            + " xmlns:t='http://www.oblatro.com/UsPayments/Fed/Ftm/Tags' xmlns:tt='http://www.oblatro.com/UsPayments/Fed/Ftm/TagTypes'>"
            + "<m:IncomingFundsTransferMessage><m:InterfaceData>ABC</m:InterfaceData><t:IMAD>"
            + "<tt:InputCycleDate>2024-03-05</tt:InputCycleDate><tt:InputSource>LTERM001</tt:InputSource>"
            + "<tt:InputSequenceNumber>000123</tt:InputSequenceNumber></t:IMAD></m:IncomingFundsTransferMessage>"
            + "</m:FedFundsTransferMessage>");
        assertTrue(transfer instanceof FedIncomingFundsTransferMessageDocumentAdapter);
        // InputSource is read as a child of the IMAD tag, which lives in the Tags namespace while
        // its children use the TagTypes namespace.
        assertEquals("LTERM001", transfer.getField("IMAD", "InputSource"));
    }

    @Test
    public void swiftDataPduAndRmaFileAreRead() throws Exception {
        // The DataPDU is parsed with its generated type and stored in the message, which the
        // wrapper reads.
        XmlMessageImpl message = new XmlMessageImpl();
        message.setXmlDocument(DataPDUDocument.Factory.parse(
            "<Saa:DataPDU xmlns:Saa='urn:swift:saa:xsd:saa.2.0'><Saa:Revision>2.0.3</Saa:Revision><Saa:Header>"
            + "<Saa:Message><Saa:Format>File</Saa:Format><Saa:NetworkInfo><Saa:Service>swift.generic.fa</Saa:Service>"
            + "<Saa:SWIFTNetNetworkInfo><Saa:RequestType>pacs.xxx.sct</Saa:RequestType></Saa:SWIFTNetNetworkInfo>"
            + "</Saa:NetworkInfo></Saa:Message></Saa:Header><Saa:Body>bulk0001.xml</Saa:Body></Saa:DataPDU>"));
        // The message is wrapped as a Message-type PDU. getBodyContent returns the text of the
        // Body element, here a file name.
        DataPduWrapper wrapper = new DataPduWrapper(message, false, DataPduHandler.DataPduType.Message);
        assertEquals("bulk0001.xml", wrapper.getBodyContent());
        // getPdu exposes the generated DataPDU type, so the request type is reached by walking the
        // header path directly.
        assertEquals("pacs.xxx.sct",
            wrapper.getPdu().getHeader().getMessage().getNetworkInfo().getSWIFTNetNetworkInfo().getRequestType());

        // The parsed RMAFile is passed in together with the long value 7, and getRmaCatalog
        // exposes the header and records read from it.
        RMADistributionDocument rma = new RMADistributionDocument(RMAFileDocument.Factory.parse(
            "<Sw:RMAFile xmlns:Sw='urn:swift:snl:ns.Sw' xmlns:Doc='urn:swift:snl:ns.Doc'><Sw:RMAFileHdr>"
            + "<Sw:CrDtTm>2024-03-05T10:00:00Z</Sw:CrDtTm><Sw:FileDesc>Full</Sw:FileDesc><Sw:FileMaintncSts>Full</Sw:FileMaintncSts>"
            + "<Sw:SvcLst><Sw:SvcNm>swift.fin</Sw:SvcNm></Sw:SvcLst><Sw:Bic8Lst><Sw:Bic8>BANKGB2L</Sw:Bic8></Sw:Bic8Lst>"
            + "<Sw:LAU><Sw:LAUAlgo>HMAC</Sw:LAUAlgo><Sw:LAUVal>00</Sw:LAUVal></Sw:LAU></Sw:RMAFileHdr>"
            + "<Sw:RMARecrd><Sw:SvcNm>swift.fin</Sw:SvcNm><Sw:Tp>Issued</Sw:Tp><Sw:RMASts>Enabled</Sw:RMASts>"
            + "<Sw:Issr>BANKGB2L</Sw:Issr><Sw:Crspdt>BANKDEFF</Sw:Crspdt><Sw:IssdDtTm>2024-03-01T09:00:00Z</Sw:IssdDtTm>"
            + "<Sw:FINSvcPermssn><Doc:Cat1><Doc:Incl>103</Doc:Incl></Doc:Cat1></Sw:FINSvcPermssn></Sw:RMARecrd></Sw:RMAFile>"), 7L);
        assertEquals("Full", rma.getRmaCatalog().getFileDesc());
        // getRmaBics returns an array built from Bic8Lst, and the sample has a single entry.
        assertEquals("BANKGB2L", rma.getRmaCatalog().getRmaBics()[0]);
        // Each RMARecrd becomes one RmaCatalogRecord. Crspdt is returned as the correspondent BIC,
        // and each Incl under a FIN permission category becomes a permission message type.
        RMADistributionDocument.RmaCatalog.RmaCatalogRecord record = rma.getRmaCatalog().getRmaCatalogRecords()[0];
        assertEquals("BANKDEFF", record.getCorrespondentBic());
        assertEquals("103", record.getRmaFinServicePermissions()[0].getMessageType());
    }

    @Test
    public void step2InputFileIsReadAndTheWrittenHeaderIsValid() throws Exception {
        // The adapter is built directly from the parsed ICF. The embedded pacs.008 element
        // redeclares the default namespace, so GrpHdr and its children are read in the pacs.008
        // namespace.
        SEPAICFDocumentAdapter icf = new SEPAICFDocumentAdapter(XmlObject.Factory.parse(
            "<S2SCTIcf:SCTIcfBlkCredTrf xmlns='urn:S2SCTIcf:xsd:$SCTIcfBlkCredTrf' xmlns:S2SCTIcf='urn:S2SCTIcf:xsd:$SCTIcfBlkCredTrf'>"
            + "<S2SCTIcf:SndgInst>BANKGB2L</S2SCTIcf:SndgInst><S2SCTIcf:RcvgInst>BANKDEFF</S2SCTIcf:RcvgInst>"
            + "<S2SCTIcf:FileRef>F0001</S2SCTIcf:FileRef><S2SCTIcf:SrvcId>SCT</S2SCTIcf:SrvcId><S2SCTIcf:TstCode>T</S2SCTIcf:TstCode>"
            + "<S2SCTIcf:FType>ICF</S2SCTIcf:FType><S2SCTIcf:FDtTm>2024-03-05T10:00:00</S2SCTIcf:FDtTm>"
            + "<S2SCTIcf:NumCTBlk>1</S2SCTIcf:NumCTBlk><S2SCTIcf:NumPCRBlk>0</S2SCTIcf:NumPCRBlk>"
            + "<S2SCTIcf:NumRFRBlk>0</S2SCTIcf:NumRFRBlk><S2SCTIcf:NumROIBlk>0</S2SCTIcf:NumROIBlk>"
            + "<S2SCTIcf:FIToFICstmrCdtTrf xmlns='urn:iso:std:iso:20022:tech:xsd:pacs.008.001.02'><GrpHdr><MsgId>MSG1</MsgId>"
            + "<IntrBkSttlmDt>2024-03-06</IntrBkSttlmDt></GrpHdr></S2SCTIcf:FIToFICstmrCdtTrf></S2SCTIcf:SCTIcfBlkCredTrf>"));
        assertEquals("F0001", icf.getFileId());
        assertEquals("BANKGB2L", icf.getInstructingAgentBIC());
        // NumCTBlk is returned as a number, parsed from the text "1".
        assertEquals(1, icf.getNumCTBlk());
        // getPaymentMessageIds maps each embedded credit transfer's interbank settlement date,
        // written as yyyyMMdd with no separators, to that transfer's MsgId.
        assertEquals("MSG1", icf.getPaymentMessageIds().get("20240306"));

        // The adapter wraps this same empty document, so the setters below change written in place
        // and written.validate() sees their effect.
        SCTIcfBlkCredTrfDocument written = PacsDocumentFactory.newSCTIcfBlkCredTrf();
        SEPAICFDocumentAdapter writer = new SEPAICFDocumentAdapter(written);
        writer.setSndgInst("BANKGB2L");
        writer.setRcvgInst("BANKDEFF");
        writer.setFileRef("F0002");
        writer.setSrvcId("SCT");
        writer.setTstCode("T");
        writer.setFType("ICF");
        // The file date-time is the current time. Validation checks only its form, not its value.
        writer.setFDtTm(Calendar.getInstance());
        // The four block-count setters take no argument, so the adapter works out the counts
        // itself.
        writer.setNumCTBlk();
        writer.setNumPCRBlk();
        writer.setNumRFRBlk();
        writer.setNumROIBlk();
        // With all eleven header setters called, the document passes schema validation.
        assertTrue(written.validate());
        // A file without its header is not a valid ICF.
        assertFalse(PacsDocumentFactory.newSCTIcfBlkCredTrf().validate());
    }
}
