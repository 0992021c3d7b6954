<?xml version="1.0" encoding="UTF-8"?>
<!-- MPM canonical status (pacs.002.001.02MPM) to the plain payment status report (pacs.002.001.02), read by
     MPMStatusToEGACHDocument for a status that is not a return. The elements the plain report has keep their names
     and order; the canonical's own (amounts, acceptance time, user defined fields, events) are left out. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:s="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM"
    xmlns="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02"
    exclude-result-prefixes="s">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/">
    <Document>
      <xsl:element name="pacs.002.001.02" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02">
        <GrpHdr>
          <xsl:apply-templates select="s:Document/*/s:GrpHdr/*[self::s:MsgId or self::s:CreDtTm or self::s:InstgAgt or self::s:InstdAgt]"/>
        </GrpHdr>
        <xsl:for-each select="s:Document/*/s:OrgnlGrpInfAndSts">
          <OrgnlGrpInfAndSts>
            <xsl:apply-templates select="*[not(self::s:StsRsnInf)]"/>
            <xsl:apply-templates select="s:StsRsnInf" mode="reason"/>
          </OrgnlGrpInfAndSts>
        </xsl:for-each>
        <xsl:for-each select="s:Document/*/s:TxInfAndSts">
          <TxInfAndSts>
            <xsl:apply-templates select="s:StsId | s:OrgnlInstrId | s:OrgnlEndToEndId | s:OrgnlTxId | s:TxSts"/>
            <xsl:apply-templates select="s:StsRsnInf" mode="reason"/>
            <xsl:apply-templates select="s:ChrgsInf | s:InstgAgt | s:InstdAgt"/>
            <xsl:for-each select="s:OrgnlTxRef">
              <OrgnlTxRef><xsl:apply-templates select="*[not(self::s:CdtrSchmeId)]"/></OrgnlTxRef>
            </xsl:for-each>
          </TxInfAndSts>
        </xsl:for-each>
      </xsl:element>
    </Document>
  </xsl:template>

  <!-- The plain report's reason has no originator. -->
  <xsl:template match="s:StsRsnInf" mode="reason">
    <StsRsnInf><xsl:apply-templates select="s:StsRsn | s:AddtlStsRsnInf"/></StsRsnInf>
  </xsl:template>

  <!-- Blank elements (of a canonical message made from its template) are left out. -->
  <xsl:template match="s:*[not(normalize-space())]"/>

  <!-- The canonical's instruction priority has no place in the original transaction's payment type here. -->
  <xsl:template match="s:PmtTpInf/s:InstrPrty"/>

  <xsl:template match="s:*">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
