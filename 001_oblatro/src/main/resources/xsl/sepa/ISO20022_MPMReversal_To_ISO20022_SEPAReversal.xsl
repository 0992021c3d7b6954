<?xml version="1.0" encoding="UTF-8"?>
<!-- MPM canonical reversal (pacs.007.001.02MPM) to the SEPA direct debit reversal (pacs.007.001.02S2DD), named by the
     outgoing TRANSFORMATION_MAPPING row by which the STEP2 IDF batcher maps a back-office reversal: the group header
     (where the canonical reversal has none, its total the sum of the transactions and its settlement date the day it
     was created), the original group and each reversed transaction with its original references, amounts, reason (its
     originator the instructing agent where none is named) and the original debit's reference data. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:m="urn:iso:std:iso:20022:tech:xsd:pacs.007.001.02MPM"
    xmlns="urn:iso:std:iso:20022:tech:xsd:pacs.007.001.02S2DD"
    exclude-result-prefixes="m">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/m:Document">
    <xsl:variable name="rvsl" select="m:FIToFIPmtRvsl"/>
    <xsl:variable name="hdr" select="$rvsl/m:GrpHdr"/>
    <Document>
      <FIToFIPmtRvsl>
        <GrpHdr>
          <xsl:apply-templates select="$hdr/m:MsgId | $hdr/m:CreDtTm | $hdr/m:NbOfTxs | $hdr/m:GrpRvsl"/>
          <xsl:choose>
            <xsl:when test="$hdr/m:TtlRvsdIntrBkSttlmAmt"><xsl:apply-templates select="$hdr/m:TtlRvsdIntrBkSttlmAmt"/></xsl:when>
            <xsl:otherwise>
              <TtlRvsdIntrBkSttlmAmt Ccy="{$rvsl/m:TxInf[1]/m:RvsdIntrBkSttlmAmt/@Ccy}">
                <xsl:value-of select="format-number(sum($rvsl/m:TxInf/m:RvsdIntrBkSttlmAmt), '0.00')"/>
              </TtlRvsdIntrBkSttlmAmt>
            </xsl:otherwise>
          </xsl:choose>
          <IntrBkSttlmDt>
            <xsl:choose>
              <xsl:when test="$hdr/m:IntrBkSttlmDt | $rvsl/m:TxInf/m:IntrBkSttlmDt">
                <xsl:value-of select="($hdr/m:IntrBkSttlmDt | $rvsl/m:TxInf/m:IntrBkSttlmDt)[1]"/>
              </xsl:when>
              <xsl:otherwise><xsl:value-of select="substring($hdr/m:CreDtTm, 1, 10)"/></xsl:otherwise>
            </xsl:choose>
          </IntrBkSttlmDt>
          <xsl:apply-templates select="$hdr/m:SttlmInf"/>
          <xsl:apply-templates select="$hdr/m:InstgAgt | $hdr/m:InstdAgt" mode="agent"/>
        </GrpHdr>
        <xsl:apply-templates select="$rvsl/m:OrgnlGrpInf"/>
        <xsl:apply-templates select="$rvsl/m:TxInf"/>
      </FIToFIPmtRvsl>
    </Document>
  </xsl:template>

  <xsl:template match="m:OrgnlGrpInf">
    <OrgnlGrpInf><xsl:apply-templates select="m:OrgnlMsgId | m:OrgnlMsgNmId"/></OrgnlGrpInf>
  </xsl:template>

  <xsl:template match="m:SttlmInf">
    <SttlmInf>
      <xsl:apply-templates select="m:SttlmMtd"/>
      <xsl:if test="m:ClrSys/m:Prtry"><ClrSys><xsl:apply-templates select="m:ClrSys/m:Prtry"/></ClrSys></xsl:if>
    </SttlmInf>
  </xsl:template>

  <xsl:template match="m:TxInf">
    <TxInf>
      <xsl:apply-templates select="m:RvslId | m:OrgnlInstrId"/>
      <OrgnlEndToEndId><xsl:value-of select="(m:OrgnlEndToEndId | m:OrgnlTxId)[1]"/></OrgnlEndToEndId>
      <xsl:apply-templates select="m:OrgnlTxId | m:OrgnlIntrBkSttlmAmt | m:RvsdIntrBkSttlmAmt"/>
      <xsl:apply-templates select="m:InstgAgt" mode="agent"/>
      <RvslRsnInf>
        <xsl:variable name="rsn" select="(m:RvslRsnInf | ../m:OrgnlGrpInf/m:RvslRsnInf)[1]"/>
        <Orgtr>
          <xsl:apply-templates select="$rsn/m:Orgtr/m:Nm"/>
          <xsl:variable name="bic" select="($rsn/m:Orgtr/m:Id/m:OrgId/m:BICOrBEI | ../m:GrpHdr/m:InstgAgt/m:FinInstnId/m:BIC)[1]"/>
          <xsl:if test="$bic"><Id><OrgId><BICOrBEI><xsl:value-of select="$bic"/></BICOrBEI></OrgId></Id></xsl:if>
        </Orgtr>
        <Rsn><xsl:apply-templates select="$rsn/m:Rsn/*"/></Rsn>
      </RvslRsnInf>
      <OrgnlTxRef>
        <xsl:variable name="ref" select="m:OrgnlTxRef"/>
        <xsl:apply-templates select="$ref/m:IntrBkSttlmAmt | $ref/m:IntrBkSttlmDt | $ref/m:SttlmInf | $ref/m:PmtTpInf"/>
        <xsl:for-each select="$ref/m:Dbtr | $ref/m:DbtrAcct | $ref/m:DbtrAgt | $ref/m:CdtrAgt | $ref/m:Cdtr | $ref/m:CdtrAcct">
          <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.007.001.02S2DD">
            <xsl:apply-templates select="m:Nm | m:Id[m:IBAN] | m:FinInstnId[m:BIC]"/>
          </xsl:element>
        </xsl:for-each>
      </OrgnlTxRef>
    </TxInf>
  </xsl:template>

  <xsl:template match="m:PmtTpInf">
    <PmtTpInf><xsl:apply-templates select="m:SvcLvl[m:Cd] | m:LclInstrm[m:Cd] | m:SeqTp"/></PmtTpInf>
  </xsl:template>

  <xsl:template match="m:FinInstnId">
    <FinInstnId><xsl:apply-templates select="m:BIC"/></FinInstnId>
  </xsl:template>

  <xsl:template match="*" mode="agent">
    <xsl:if test="m:FinInstnId/m:BIC">
      <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.007.001.02S2DD">
        <xsl:apply-templates select="m:FinInstnId"/>
      </xsl:element>
    </xsl:if>
  </xsl:template>

  <xsl:template match="m:*">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.007.001.02S2DD">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
