<?xml version="1.0" encoding="UTF-8"?>
<!-- MPM canonical return status (pacs.002.001.02MPM, group status RTRN) to the payment return (pacs.004.001.01), read
     by MPMStatusToEGACHDocument. The status id is the return id, the status originator the return originator; the
     return's header needs its number of transactions and settlement method, which the status may leave out (then
     its transactions are counted and the method is CLRG), and each transaction its returned amount (else the
     original transaction's settlement amount). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:s="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM"
    xmlns="urn:iso:std:iso:20022:tech:xsd:pacs.004.001.01"
    exclude-result-prefixes="s">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/">
    <xsl:for-each select="s:Document/*">
      <Document>
        <xsl:element name="pacs.004.001.01" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.004.001.01">
          <GrpHdr>
            <xsl:apply-templates select="s:GrpHdr/s:MsgId | s:GrpHdr/s:CreDtTm"/>
            <NbOfTxs>
              <xsl:choose>
                <xsl:when test="normalize-space(s:GrpHdr/s:NbOfTxs)"><xsl:value-of select="s:GrpHdr/s:NbOfTxs"/></xsl:when>
                <xsl:otherwise><xsl:value-of select="count(s:TxInfAndSts)"/></xsl:otherwise>
              </xsl:choose>
            </NbOfTxs>
            <xsl:apply-templates select="s:GrpHdr/s:TtlRtrdIntrBkSttlmAmt | s:GrpHdr/s:IntrBkSttlmDt | s:GrpHdr/s:SttlmInf"/>
            <xsl:if test="not(normalize-space(s:GrpHdr/s:SttlmInf))"><SttlmInf><SttlmMtd>CLRG</SttlmMtd></SttlmInf></xsl:if>
            <xsl:apply-templates select="s:GrpHdr/s:InstgAgt | s:GrpHdr/s:InstdAgt"/>
          </GrpHdr>
          <OrgnlGrpInf>
            <xsl:apply-templates select="s:OrgnlGrpInfAndSts/s:OrgnlMsgId | s:OrgnlGrpInfAndSts/s:OrgnlMsgNmId | s:OrgnlGrpInfAndSts/s:OrgnlCreDtTm"/>
          </OrgnlGrpInf>
          <xsl:for-each select="s:TxInfAndSts">
            <TxInf>
              <xsl:for-each select="s:StsId"><RtrId><xsl:value-of select="."/></RtrId></xsl:for-each>
              <xsl:apply-templates select="s:OrgnlInstrId | s:OrgnlEndToEndId | s:OrgnlTxId | s:OrgnlIntrBkSttlmAmt"/>
              <RtrdIntrBkSttlmAmt Ccy="{(s:RtrdIntrBkSttlmAmt | s:OrgnlTxRef/s:IntrBkSttlmAmt)[1]/@Ccy}">
                <xsl:value-of select="(s:RtrdIntrBkSttlmAmt | s:OrgnlTxRef/s:IntrBkSttlmAmt)[1]"/>
              </RtrdIntrBkSttlmAmt>
              <xsl:apply-templates select="s:ChrgsInf | s:InstgAgt | s:InstdAgt"/>
              <xsl:for-each select="s:StsRsnInf">
                <RtrRsnInf><xsl:for-each select="s:StsOrgtr"><RtrOrgtr><xsl:apply-templates/></RtrOrgtr></xsl:for-each></RtrRsnInf>
              </xsl:for-each>
              <xsl:for-each select="s:OrgnlTxRef">
                <OrgnlTxRef><xsl:apply-templates select="*[not(self::s:CdtrSchmeId)]"/></OrgnlTxRef>
              </xsl:for-each>
            </TxInf>
          </xsl:for-each>
        </xsl:element>
      </Document>
    </xsl:for-each>
  </xsl:template>

  <!-- Blank elements (of a canonical message made from its template) are left out. -->
  <xsl:template match="s:*[not(normalize-space())]"/>

  <!-- The canonical's instruction priority has no place in the original transaction's payment type here. -->
  <xsl:template match="s:PmtTpInf/s:InstrPrty"/>

  <xsl:template match="s:*">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.004.001.01">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
