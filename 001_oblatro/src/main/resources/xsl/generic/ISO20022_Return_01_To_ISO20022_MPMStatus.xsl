<?xml version="1.0" encoding="UTF-8"?>
<!-- Payment return (pacs.004.001.01) to the MPM canonical status (pacs.002.001.02MPM, group status RTRN), read by
     Return01ToMPMStatusXML, which then marks each transaction returned (RTN). The return id is the status id, the
     return originator the status originator; the original group is the return's, else its first transaction's. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:s="urn:iso:std:iso:20022:tech:xsd:pacs.004.001.01"
    xmlns="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM"
    exclude-result-prefixes="s">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/">
    <xsl:for-each select="s:Document/*">
      <Document>
        <xsl:element name="pacs.002.001.02" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM">
          <GrpHdr>
            <xsl:apply-templates select="s:GrpHdr/*[not(self::s:CtrlSum)]"/>
          </GrpHdr>
          <OrgnlGrpInfAndSts>
            <xsl:apply-templates select="(s:OrgnlGrpInf | s:TxInf[1]/s:OrgnlGrpInf)[1]/*[not(self::s:RtrRsnInf)]"/>
            <GrpSts>RTRN</GrpSts>
          </OrgnlGrpInfAndSts>
          <xsl:for-each select="s:TxInf">
            <TxInfAndSts>
              <xsl:for-each select="s:RtrId"><StsId><xsl:value-of select="."/></StsId></xsl:for-each>
              <xsl:apply-templates select="s:OrgnlInstrId | s:OrgnlEndToEndId | s:OrgnlTxId | s:OrgnlIntrBkSttlmAmt | s:RtrdIntrBkSttlmAmt"/>
              <TxSts>RTN</TxSts>
              <xsl:for-each select="s:RtrRsnInf">
                <StsRsnInf><xsl:for-each select="s:RtrOrgtr"><StsOrgtr><xsl:apply-templates/></StsOrgtr></xsl:for-each></StsRsnInf>
              </xsl:for-each>
              <xsl:apply-templates select="s:ChrgsInf | s:InstgAgt | s:InstdAgt | s:OrgnlTxRef"/>
            </TxInfAndSts>
          </xsl:for-each>
        </xsl:element>
      </Document>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="s:*">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
