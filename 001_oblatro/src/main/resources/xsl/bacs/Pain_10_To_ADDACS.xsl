<?xml version="1.0" encoding="UTF-8"?>
<!-- A debit mandate's amendment (the pain.010 it was exchanged as) to the BACS ADDACS advice (report type 7001) of its original
     mandate, reason code E (instruction amended). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:p="urn:iso:std:iso:20022:tech:xsd:pain.010.001.04MPM"
                xmlns="http://www.oblatro.com/Bacs/Advices" exclude-result-prefixes="p">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:template match="/">
    <BACSDocument>
      <Data>
        <MessagingAdvices>
          <MessagingHeader advice-type="ADDACS" report-type="7001"/>
          <MessagingAdvice reference="{(//p:OrgnlMndtId | //p:OrgnlMndt/p:MndtId)[1]}" reason-code="E"/>
        </MessagingAdvices>
      </Data>
    </BACSDocument>
  </xsl:template>
</xsl:stylesheet>
