<?xml version="1.0" encoding="UTF-8"?>
<!-- MPM canonical direct debit (pacs.003.001.01MPM) to the SEPA direct debit (pacs.003.001.02), the outgoing
     transformation mapping's stylesheet (TRANSFORMATION_MAPPING.XSL_FILE_NAME) before a debit is bulked into a
     STEP2 IDF. The elements keep their names and order; the message element is renamed. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:m="urn:iso:std:iso:20022:tech:xsd:pacs.003.001.01MPM"
    xmlns="urn:iso:std:iso:20022:tech:xsd:pacs.003.001.02"
    exclude-result-prefixes="m">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/m:Document">
    <Document>
      <FIToFICstmrDrctDbt>
        <xsl:apply-templates select="m:*/*"/>
      </FIToFICstmrDrctDbt>
    </Document>
  </xsl:template>

  <xsl:template match="m:*">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.003.001.02">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
