<?xml version="1.0" encoding="UTF-8"?>
<!-- MPM mandate cancellation, kept as the cancelled mandate's initiation (pain.009.001.04MPM), to its cancellation request
     (pain.011.001.04MPM), read by ISO_MPMMandate_To_Pain_Doc: the group header, the mandate's reason as the
     cancellation reason, the original message and mandate it names (orgnlMsgInfMsgId, orgnlMsgCreDtTm, orgnlMndtId) and the user defined fields. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:s="urn:iso:std:iso:20022:tech:xsd:pain.009.001.04MPM"
    xmlns="urn:iso:std:iso:20022:tech:xsd:pain.011.001.04MPM"
    exclude-result-prefixes="s">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:param name="orgnlMsgInfMsgId"/>
  <xsl:param name="orgnlMsgCreDtTm"/>
  <xsl:param name="orgnlMndtId"/>

  <xsl:template match="/">
    <Document>
      <MndtCxlReq>
        <xsl:apply-templates select="s:Document/s:MndtInitnReq/s:GrpHdr"/>
        <xsl:for-each select="s:Document/s:MndtInitnReq/s:Mndt">
          <UndrlygCxlDtls>
            <OrgnlMsgInf>
              <MsgId><xsl:value-of select="$orgnlMsgInfMsgId"/></MsgId>
              <MsgNmId>pain.009.001.04</MsgNmId>
              <xsl:if test="$orgnlMsgCreDtTm != ''"><CreDtTm><xsl:value-of select="$orgnlMsgCreDtTm"/></CreDtTm></xsl:if>
            </OrgnlMsgInf>
            <CxlRsn><Rsn><xsl:apply-templates select="s:Rsn/*"/></Rsn></CxlRsn>
            <OrgnlMndt><OrgnlMndtId><xsl:value-of select="$orgnlMndtId"/></OrgnlMndtId></OrgnlMndt>
            <xsl:apply-templates select="s:UsrDfndFlds"/>
          </UndrlygCxlDtls>
        </xsl:for-each>
      </MndtCxlReq>
    </Document>
  </xsl:template>

  <!-- the initiation's elements keep their names, in the cancellation's namespace -->
  <xsl:template match="*">
    <xsl:element name="{local-name()}">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>
</xsl:stylesheet>
