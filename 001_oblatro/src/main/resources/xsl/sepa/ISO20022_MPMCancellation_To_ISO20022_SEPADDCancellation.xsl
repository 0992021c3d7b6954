<?xml version="1.0" encoding="UTF-8"?>
<!-- MPM canonical cancellation (pacs.006.001.01MPM) of a direct debit to the SEPA direct debit recall
     (camt.056.001.01S2DD), loaded by MPMCancellationToSEPACancellationXml (original message pacs.003) before a
     back-office cancellation of a sent direct debit is bulked into a STEP2 IDF: the group header gives the assignment
     (its id, the instructing agent, the instructed agent or else the parameter destinationAddress, its time), the
     original group each recalled transaction, which keeps its original references, amount and settlement date, its
     recall reason (its originator the instructing agent) and the original payment type. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:m="urn:iso:std:iso:20022:tech:xsd:pacs.006.001.01MPM"
    xmlns="urn:iso:std:iso:20022:tech:xsd:camt.056.001.01S2DD"
    exclude-result-prefixes="m">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:param name="destinationAddress"/>

  <xsl:template match="/m:Document">
    <xsl:variable name="cxl" select="m:*"/>
    <Document>
      <FIToFIPmtCxlReq>
        <Assgnmt>
          <Id><xsl:value-of select="$cxl/m:GrpHdr/m:MsgId"/></Id>
          <Assgnr><Agt><FinInstnId><BIC><xsl:value-of select="$cxl/m:GrpHdr/m:InstgAgt/m:FinInstnId/m:BIC"/></BIC></FinInstnId></Agt></Assgnr>
          <Assgne><Agt><FinInstnId><BIC>
            <xsl:choose>
              <xsl:when test="$cxl/m:GrpHdr/m:InstdAgt/m:FinInstnId/m:BIC"><xsl:value-of select="$cxl/m:GrpHdr/m:InstdAgt/m:FinInstnId/m:BIC"/></xsl:when>
              <xsl:otherwise><xsl:value-of select="$destinationAddress"/></xsl:otherwise>
            </xsl:choose>
          </BIC></FinInstnId></Agt></Assgne>
          <CreDtTm><xsl:value-of select="$cxl/m:GrpHdr/m:CreDtTm"/></CreDtTm>
        </Assgnmt>
        <CtrlData><NbOfTxs><xsl:value-of select="count($cxl/m:TxInf)"/></NbOfTxs></CtrlData>
        <Undrlyg>
          <xsl:apply-templates select="$cxl/m:TxInf"/>
        </Undrlyg>
      </FIToFIPmtCxlReq>
    </Document>
  </xsl:template>

  <xsl:template match="m:TxInf">
    <TxInf>
      <xsl:apply-templates select="m:CxlId"/>
      <OrgnlGrpInf>
        <xsl:apply-templates select="../m:OrgnlGrpInf/m:OrgnlMsgId | ../m:OrgnlGrpInf/m:OrgnlMsgNmId"/>
      </OrgnlGrpInf>
      <xsl:apply-templates select="m:OrgnlInstrId | m:OrgnlEndToEndId | m:OrgnlTxId | m:OrgnlIntrBkSttlmAmt | m:OrgnlIntrBkSttlmDt"/>
      <CxlRsnInf>
        <Orgtr>
          <xsl:apply-templates select="m:CxlRsnInf[1]/m:CxlOrgtr/m:Nm"/>
          <Id><OrgId><BICOrBEI><xsl:value-of select="../m:GrpHdr/m:InstgAgt/m:FinInstnId/m:BIC"/></BICOrBEI></OrgId></Id>
        </Orgtr>
        <xsl:if test="m:CxlRsnInf[1]/m:CxlRsn">
          <Rsn><xsl:apply-templates select="m:CxlRsnInf[1]/m:CxlRsn/*"/></Rsn>
        </xsl:if>
      </CxlRsnInf>
      <xsl:if test="m:OrgnlTxRef/m:PmtTpInf">
        <OrgnlTxRef>
          <PmtTpInf><xsl:apply-templates select="m:OrgnlTxRef/m:PmtTpInf/m:SvcLvl | m:OrgnlTxRef/m:PmtTpInf/m:LclInstrm"/></PmtTpInf>
        </OrgnlTxRef>
      </xsl:if>
    </TxInf>
  </xsl:template>

  <xsl:template match="m:*">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:camt.056.001.01S2DD">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
