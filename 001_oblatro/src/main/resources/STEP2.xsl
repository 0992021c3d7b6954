<?xml version="1.0" encoding="UTF-8"?>
<!-- STEP2 bulk file (ICF, SCF, CVF) to the bulks STEP2FileSplitter puts out, read by it as /STEP2.xsl: a SEPA element
     carrying the file header's sending and receiving institutions and test code, and for each bulk an element named
     after the message it is (ISO20022_SEPAPayment, ISO20022_SEPAReturn, ISO20022_SEPAStatus, ISO20022_SEPACancellation,
     ISO20022_SEPAResolution) holding the bulk as the Document of its own namespace. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/*">
    <SEPA SndgInst="{*[local-name()='SndgInst']}" RcvgInst="{*[local-name()='RcvgInst']}" TstCode="{*[local-name()='TstCode']}">
      <xsl:apply-templates select="*"/>
    </SEPA>
  </xsl:template>

  <xsl:template match="*[local-name()='FIToFICstmrCdtTrf']">
    <xsl:call-template name="bulk"><xsl:with-param name="type">ISO20022_SEPAPayment</xsl:with-param></xsl:call-template>
  </xsl:template>

  <xsl:template match="*[local-name()='PmtRtr']">
    <xsl:call-template name="bulk"><xsl:with-param name="type">ISO20022_SEPAReturn</xsl:with-param></xsl:call-template>
  </xsl:template>

  <xsl:template match="*[local-name()='FIToFIPmtStsRpt']">
    <xsl:call-template name="bulk"><xsl:with-param name="type">ISO20022_SEPAStatus</xsl:with-param></xsl:call-template>
  </xsl:template>

  <xsl:template match="*[local-name()='FIToFIPmtCxlReq']">
    <xsl:call-template name="bulk"><xsl:with-param name="type">ISO20022_SEPACancellation</xsl:with-param></xsl:call-template>
  </xsl:template>

  <xsl:template match="*[local-name()='RsltnOfInvstgtn']">
    <xsl:call-template name="bulk"><xsl:with-param name="type">ISO20022_SEPAResolution</xsl:with-param></xsl:call-template>
  </xsl:template>

  <!-- The file header's other elements are not bulks. -->
  <xsl:template match="*"/>

  <xsl:template name="bulk">
    <xsl:param name="type"/>
    <xsl:element name="{$type}" namespace="{namespace-uri()}">
      <xsl:element name="Document" namespace="{namespace-uri()}">
        <xsl:copy-of select="."/>
      </xsl:element>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
