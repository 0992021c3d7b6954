<?xml version="1.0" encoding="UTF-8"?>
<!-- A debit mandate's acceptance report (pain.012) to the BACS AUDDIS report (report type 7002) of its original mandate,
     with the rejection reason of a refused mandate. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:p="urn:iso:std:iso:20022:tech:xsd:pain.012.001.04MPM"
                xmlns="http://www.oblatro.com/Bacs/Advices" exclude-result-prefixes="p">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:template match="/">
    <BACSDocument>
      <Data>
        <MessagingAdvices>
          <MessagingHeader advice-type="AUDDIS" report-type="7002"/>
          <MessagingAdvice reference="{(//p:OrgnlMndtId | //p:OrgnlMndt/p:MndtId)[1]}" reason-code="{//p:RjctRsn/p:Cd}"/>
        </MessagingAdvices>
      </Data>
    </BACSDocument>
  </xsl:template>
</xsl:stylesheet>
