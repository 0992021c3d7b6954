<?xml version="1.0" encoding="UTF-8"?>
<!-- MPM canonical status (pacs.002.001.02MPM) to the payment status report UK Faster Payments takes (pacs.002.001.06),
     read by ISO20022_MPMStatus_To_ISO20022_Status_06 (parameter clrSysRef: the clearing system reference). The
     agents' clearing members are MmbId, the reason's proprietary code is Rsn/Prtry. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:s="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM"
    xmlns="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.06"
    exclude-result-prefixes="s">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:param name="clrSysRef"/>

  <xsl:template match="/">
    <xsl:apply-templates select="s:Document/*"/>
  </xsl:template>

  <xsl:template match="s:Document/*">
    <Document>
      <FIToFIPmtStsRpt>
        <GrpHdr>
          <xsl:apply-templates mode="copy" select="s:GrpHdr/s:MsgId | s:GrpHdr/s:CreDtTm"/>
          <xsl:apply-templates select="s:GrpHdr/s:InstgAgt"/>
        </GrpHdr>
        <OrgnlGrpInfAndSts>
          <xsl:apply-templates mode="copy" select="s:OrgnlGrpInfAndSts/s:OrgnlMsgId | s:OrgnlGrpInfAndSts/s:OrgnlMsgNmId
              | s:OrgnlGrpInfAndSts/s:OrgnlNbOfTxs | s:OrgnlGrpInfAndSts/s:GrpSts"/>
        </OrgnlGrpInfAndSts>
        <xsl:for-each select="s:TxInfAndSts">
          <TxInfAndSts>
            <xsl:apply-templates mode="copy" select="s:StsId | s:OrgnlTxId | s:TxSts"/>
            <xsl:for-each select="s:StsRsnInf[1]/s:StsRsn[normalize-space()]">
              <StsRsnInf><Rsn><xsl:apply-templates mode="copy" select="*"/></Rsn></StsRsnInf>
            </xsl:for-each>
            <xsl:apply-templates mode="copy" select="s:AccptncDtTm"/>
            <xsl:if test="$clrSysRef != ''"><ClrSysRef><xsl:value-of select="$clrSysRef"/></ClrSysRef></xsl:if>
            <xsl:apply-templates select="s:InstdAgt"/>
            <xsl:for-each select="s:OrgnlTxRef">
              <OrgnlTxRef>
                <xsl:apply-templates mode="copy" select="s:IntrBkSttlmAmt | s:IntrBkSttlmDt"/>
                <xsl:for-each select="s:SttlmInf"><SttlmInf><xsl:apply-templates mode="copy" select="s:SttlmMtd"/></SttlmInf></xsl:for-each>
                <xsl:for-each select="s:PmtTpInf[normalize-space()]">
                  <PmtTpInf><xsl:apply-templates mode="copy" select="s:InstrPrty | s:SvcLvl | s:LclInstrm"/></PmtTpInf>
                </xsl:for-each>
              </OrgnlTxRef>
            </xsl:for-each>
          </TxInfAndSts>
        </xsl:for-each>
      </FIToFIPmtStsRpt>
    </Document>
  </xsl:template>

  <xsl:template match="s:InstgAgt[not(normalize-space())] | s:InstdAgt[not(normalize-space())]"/>

  <xsl:template match="s:InstgAgt | s:InstdAgt">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.06">
      <FinInstnId><ClrSysMmbId><MmbId><xsl:value-of select=".//s:ClrSysMmbId/*"/></MmbId></ClrSysMmbId></FinInstnId>
    </xsl:element>
  </xsl:template>

  <!-- The canonical elements copied as they are take the report's namespace; blank ones are left out. -->
  <xsl:template match="s:*[not(normalize-space())]" mode="copy"/>

  <xsl:template match="s:*" mode="copy">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.06">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates mode="copy"/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
