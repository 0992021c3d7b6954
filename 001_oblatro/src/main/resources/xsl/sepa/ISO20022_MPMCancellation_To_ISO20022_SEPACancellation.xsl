<?xml version="1.0" encoding="UTF-8"?>
<!-- MPM canonical cancellation (pacs.006.001.01MPM) to the SEPA recall (camt.056.001.01), loaded by
     MPMCancellationToSEPACancellationXml before a back-office cancellation of a sent credit transfer is bulked into a
     STEP2 ICF: the group header gives the assignment (its id, the instructing and instructed agents, its time), the
     original group each recalled transaction, which keeps its original references, amount and settlement date and
     its recall reason. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:m="urn:iso:std:iso:20022:tech:xsd:pacs.006.001.01MPM"
    xmlns="urn:iso:std:iso:20022:tech:xsd:camt.056.001.01"
    exclude-result-prefixes="m">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/m:Document">
    <xsl:variable name="cxl" select="m:*"/>
    <Document>
      <FIToFIPmtCxlReq>
        <Assgnmt>
          <Id><xsl:value-of select="$cxl/m:GrpHdr/m:MsgId"/></Id>
          <Assgnr><Agt><FinInstnId><BIC><xsl:value-of select="$cxl/m:GrpHdr/m:InstgAgt/m:FinInstnId/m:BIC"/></BIC></FinInstnId></Agt></Assgnr>
          <Assgne><Agt><FinInstnId><BIC><xsl:value-of select="$cxl/m:GrpHdr/m:InstdAgt/m:FinInstnId/m:BIC"/></BIC></FinInstnId></Agt></Assgne>
          <CreDtTm><xsl:value-of select="$cxl/m:GrpHdr/m:CreDtTm"/></CreDtTm>
        </Assgnmt>
        <xsl:if test="$cxl/m:GrpHdr/m:NbOfTxs">
          <CtrlData><NbOfTxs><xsl:value-of select="$cxl/m:GrpHdr/m:NbOfTxs"/></NbOfTxs></CtrlData>
        </xsl:if>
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
      <xsl:for-each select="m:CxlRsnInf[1]">
        <CxlRsnInf>
          <xsl:if test="m:CxlOrgtr/m:Nm">
            <Orgtr><Nm><xsl:value-of select="m:CxlOrgtr/m:Nm"/></Nm></Orgtr>
          </xsl:if>
          <xsl:if test="m:CxlRsn">
            <Rsn><xsl:apply-templates select="m:CxlRsn/*"/></Rsn>
          </xsl:if>
          <xsl:for-each select="m:AddtlCxlRsnInf">
            <AddtlInf><xsl:value-of select="."/></AddtlInf>
          </xsl:for-each>
        </CxlRsnInf>
      </xsl:for-each>
    </TxInf>
  </xsl:template>

  <xsl:template match="m:*">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:camt.056.001.01">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
