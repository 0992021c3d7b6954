<?xml version="1.0" encoding="UTF-8"?>
<!-- MPM mandate amendment, kept as the amended mandate's initiation (pain.009.001.04MPM), to its amendment request
     (pain.010.001.04MPM), read by ISO_MPMMandate_To_Pain_Doc: the group header, the mandate as amended, the original
     message and mandate it names (orgnlMsgInfMsgId, orgnlMsgCreDtTm, orgnlMndtId) and the user defined fields. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:s="urn:iso:std:iso:20022:tech:xsd:pain.009.001.04MPM"
    xmlns="urn:iso:std:iso:20022:tech:xsd:pain.010.001.04MPM"
    exclude-result-prefixes="s">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:param name="orgnlMsgInfMsgId"/>
  <xsl:param name="orgnlMsgCreDtTm"/>
  <xsl:param name="orgnlMndtId"/>

  <xsl:template match="/">
    <Document>
      <MndtAmdmntReq>
        <xsl:apply-templates select="s:Document/s:MndtInitnReq/s:GrpHdr"/>
        <xsl:for-each select="s:Document/s:MndtInitnReq/s:Mndt">
          <UndrlygAmdmntDtls>
            <OrgnlMsgInf>
              <MsgId><xsl:value-of select="$orgnlMsgInfMsgId"/></MsgId>
              <MsgNmId>pain.009.001.04</MsgNmId>
              <xsl:if test="$orgnlMsgCreDtTm != ''"><CreDtTm><xsl:value-of select="$orgnlMsgCreDtTm"/></CreDtTm></xsl:if>
            </OrgnlMsgInf>
            <Mndt><xsl:apply-templates select="*[not(self::s:UsrDfndFlds)]"/></Mndt>
            <OrgnlMndt><OrgnlMndtId><xsl:value-of select="$orgnlMndtId"/></OrgnlMndtId></OrgnlMndt>
            <xsl:apply-templates select="s:UsrDfndFlds"/>
          </UndrlygAmdmntDtls>
        </xsl:for-each>
      </MndtAmdmntReq>
    </Document>
  </xsl:template>

  <!-- the initiation's elements keep their names, in the amendment's namespace -->
  <xsl:template match="*">
    <xsl:element name="{local-name()}">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>
</xsl:stylesheet>
