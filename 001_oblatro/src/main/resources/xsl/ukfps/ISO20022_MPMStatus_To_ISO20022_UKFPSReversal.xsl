<?xml version="1.0" encoding="UTF-8"?>
<!-- MPM canonical status of a reversal (original message pacs.007) to the payment status report UK Faster Payments
     takes (pacs.002.001.06), read by ISO20022_MPMStatus_To_ISO20022_Status_06: the report is built as for a payment's
     status, its original message being the reversal. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="../generic/ISO20022_MPMStatus_To_ISO20022_Status_06.xsl"/>
</xsl:stylesheet>
