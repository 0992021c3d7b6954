<?xml version="1.0" encoding="UTF-8"?>
<!-- SEPA direct debit reversal (pacs.007.001.02S2DD) to the MPM canonical reversal (pacs.007.001.02MPM), read by
     SEPAReversalToMPMReversalXml: the group header, the original group and each reversed transaction with its
     original references, amounts, reason (its originator's name and BIC) and the original debit's reference data. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:s="urn:iso:std:iso:20022:tech:xsd:pacs.007.001.02S2DD"
    xmlns="urn:iso:std:iso:20022:tech:xsd:pacs.007.001.02MPM"
    exclude-result-prefixes="s">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/s:Document">
    <Document>
      <FIToFIPmtRvsl>
        <xsl:apply-templates select="s:FIToFIPmtRvsl/s:GrpHdr | s:FIToFIPmtRvsl/s:OrgnlGrpInf | s:FIToFIPmtRvsl/s:TxInf"/>
      </FIToFIPmtRvsl>
    </Document>
  </xsl:template>

  <xsl:template match="s:RvslRsnInf">
    <RvslRsnInf>
      <Orgtr>
        <xsl:apply-templates select="s:Orgtr/s:Nm"/>
        <xsl:if test="s:Orgtr/s:Id/s:OrgId/s:BICOrBEI">
          <Id><OrgId><xsl:apply-templates select="s:Orgtr/s:Id/s:OrgId/s:BICOrBEI"/></OrgId></Id>
        </xsl:if>
      </Orgtr>
      <xsl:apply-templates select="s:Rsn"/>
    </RvslRsnInf>
  </xsl:template>

  <xsl:template match="s:OrgnlTxRef">
    <OrgnlTxRef>
      <xsl:apply-templates select="s:IntrBkSttlmAmt | s:IntrBkSttlmDt | s:SttlmInf"/>
      <xsl:if test="s:PmtTpInf">
        <PmtTpInf><xsl:apply-templates select="s:PmtTpInf/s:SvcLvl | s:PmtTpInf/s:LclInstrm | s:PmtTpInf/s:SeqTp"/></PmtTpInf>
      </xsl:if>
      <xsl:for-each select="s:Dbtr | s:DbtrAcct | s:DbtrAgt | s:CdtrAgt | s:Cdtr | s:CdtrAcct">
        <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.007.001.02MPM">
          <xsl:apply-templates select="s:Nm | s:Id[s:IBAN] | s:FinInstnId"/>
        </xsl:element>
      </xsl:for-each>
    </OrgnlTxRef>
  </xsl:template>

  <xsl:template match="s:*">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.007.001.02MPM">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
