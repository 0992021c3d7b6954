<?xml version="1.0" encoding="UTF-8"?>
<!-- STEP2 file (CVF, SCF, ...) to the messages FAStep2Splitter puts on its queue, read by it as /xsl/STEP2.xsl: a SEPA
     element carrying the file header's sending and receiving institutions and test code, and for each bulk an element
     named after the message it is (CreditTransfer, Return, PositiveAnswer, Status, Recall, NegativeAnswer) holding the
     bulk, without namespaces, in the element of its document (pacs_008_001_02, pacs_004_001_02, pacs_002_001_03,
     camt_056_001_01, camt_029_001_03). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:strip-space elements="*"/>

  <xsl:template match="/*">
    <SEPA SndgInst="{*[local-name()='SndgInst']}" RcvgInst="{*[local-name()='RcvgInst']}" TstCode="{*[local-name()='TstCode']}">
      <xsl:apply-templates select="*"/>
    </SEPA>
  </xsl:template>

  <xsl:template match="*[local-name()='FIToFICstmrCdtTrf']">
    <CreditTransfer><pacs_008_001_02><xsl:apply-templates select="." mode="copy"/></pacs_008_001_02></CreditTransfer>
  </xsl:template>

  <xsl:template match="*[local-name()='PmtRtr']">
    <Return><pacs_004_001_02><xsl:apply-templates select="." mode="copy"/></pacs_004_001_02></Return>
  </xsl:template>

  <!-- A return following a recall (reason FOCR) is the positive answer to it. -->
  <xsl:template match="*[local-name()='PmtRtr'][.//*[local-name()='Rsn']/*[local-name()='Cd']='FOCR']" priority="1">
    <PositiveAnswer><pacs_004_001_02><xsl:apply-templates select="." mode="copy"/></pacs_004_001_02></PositiveAnswer>
  </xsl:template>

  <xsl:template match="*[local-name()='FIToFIPmtStsRptS2']">
    <Status><pacs_002_001_03><xsl:apply-templates select="." mode="copy"/></pacs_002_001_03></Status>
  </xsl:template>

  <xsl:template match="*[local-name()='FIToFIPmtCxlReq']">
    <Recall><camt_056_001_01><xsl:apply-templates select="." mode="copy"/></camt_056_001_01></Recall>
  </xsl:template>

  <xsl:template match="*[local-name()='RsltnOfInvstgtn']">
    <NegativeAnswer><camt_029_001_03><xsl:apply-templates select="." mode="copy"/></camt_029_001_03></NegativeAnswer>
  </xsl:template>

  <!-- The file header's other elements are not bulks. -->
  <xsl:template match="*"/>

  <xsl:template match="*" mode="copy">
    <xsl:element name="{local-name()}">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates mode="copy"/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
