<?xml version="1.0" encoding="UTF-8"?>
<!-- BACS input report (AUDDIS) to a pain.012 mandate acceptance report: the first rejected record (error item) names the
     original mandate by its reference and is not accepted; a report without error items accepts. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:rep="http://www.oblatro.com/Bacs/Reports"
                xmlns="urn:iso:std:iso:20022:tech:xsd:pain.012.001.04MPM" exclude-result-prefixes="rep">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:template match="/">
    <xsl:variable name="report" select="//rep:InputReport"/>
    <xsl:variable name="item" select="($report//rep:ErrorItem)[1]"/>
    <Document>
      <MndtAccptncRpt>
        <GrpHdr>
          <MsgId><xsl:value-of select="concat($report/rep:Submission/rep:SubmissionInformation/@volumeSerialNumber,
              $report//rep:UserFileInformation/@userFileNumber)"/></MsgId>
          <CreDtTm><xsl:value-of select="concat($report/rep:Header/rep:ProcessingDate/@date, 'T00:00:00')"/></CreDtTm>
        </GrpHdr>
        <UndrlygAccptncDtls>
          <AccptncRslt><Accptd><xsl:value-of select="not($item)"/></Accptd></AccptncRslt>
          <OrgnlMndt><OrgnlMndtId><xsl:value-of select="$item/@reference"/></OrgnlMndtId></OrgnlMndt>
        </UndrlygAccptncDtls>
      </MndtAccptncRpt>
    </Document>
  </xsl:template>
</xsl:stylesheet>
