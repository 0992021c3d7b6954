<?xml version="1.0" encoding="UTF-8"?>
<!-- MPM canonical status (pacs.002.001.02MPM) to the SEPA positive answer to a recall (pacs.004.001.02 with reason FOCR),
     loaded by MPMStatusToSEPADocumentXml for a status of a credit transfer without group status whose first reason is
     FOCR: the answer is a return of the recalled transaction, mapped as the return is. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:import href="ISO20022_MPMStatus_To_ISO20022_SEPAReturn.xsl"/>

</xsl:stylesheet>
