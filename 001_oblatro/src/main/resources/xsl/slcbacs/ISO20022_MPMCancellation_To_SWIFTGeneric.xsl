<?xml version="1.0" encoding="UTF-8"?>
<!-- MPM canonical cancellation (pacs.006.001.01MPM) to the SWIFT generic message, read by
     MPMCancellationToSWIFTGenericXml, which keeps the output as the generic's NetworkDependentFormat: the
     cancellation's document as it is. The caller passes nostroAccount only when the cancellation has one. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="xml" encoding="UTF-8"/>

  <xsl:param name="nostroAccount"/>

  <xsl:template match="/">
    <xsl:copy-of select="*"/>
  </xsl:template>
</xsl:stylesheet>
