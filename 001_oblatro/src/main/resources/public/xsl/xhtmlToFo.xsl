<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a report page (XHTML) into XSL-FO for the PDF output of the administration reports: headings, paragraphs,
     lists and tables, with the page size, font and header texts the reporting settings give. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format"
    xmlns:h="http://www.w3.org/1999/xhtml" exclude-result-prefixes="h">
  <xsl:param name="page-size" select="'A4'"/>
  <xsl:param name="face" select="'Helvetica'"/>
  <xsl:param name="size" select="'9pt'"/>
  <xsl:param name="color" select="'black'"/>
  <xsl:param name="line_height" select="'11pt'"/>
  <xsl:param name="weight" select="'normal'"/>
  <xsl:param name="header_text_left" select="''"/>
  <xsl:param name="header_text_right" select="''"/>

  <xsl:template match="/">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" margin="15mm">
          <xsl:attribute name="page-width"><xsl:choose><xsl:when test="$page-size = 'A4'">210mm</xsl:when><xsl:otherwise>8.5in</xsl:otherwise></xsl:choose></xsl:attribute>
          <xsl:attribute name="page-height"><xsl:choose><xsl:when test="$page-size = 'A4'">297mm</xsl:when><xsl:otherwise>11in</xsl:otherwise></xsl:choose></xsl:attribute>
          <fo:region-body margin-top="12mm"/>
          <fo:region-before extent="10mm"/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="page">
        <fo:static-content flow-name="xsl-region-before">
          <fo:table table-layout="fixed" width="100%">
            <fo:table-column column-width="proportional-column-width(1)"/>
            <fo:table-column column-width="proportional-column-width(1)"/>
            <fo:table-body><fo:table-row>
              <fo:table-cell><fo:block font-size="8pt"><xsl:value-of select="$header_text_left"/></fo:block></fo:table-cell>
              <fo:table-cell><fo:block font-size="8pt" text-align="end"><xsl:value-of select="$header_text_right"/></fo:block></fo:table-cell>
            </fo:table-row></fo:table-body>
          </fo:table>
        </fo:static-content>
        <fo:flow flow-name="xsl-region-body" font-family="{$face}" font-size="{$size}" color="{$color}"
            line-height="{$line_height}" font-weight="{$weight}">
          <xsl:apply-templates select="//*[local-name() = 'body']"/>
          <fo:block/>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <xsl:template match="*[local-name() = 'body']"><xsl:apply-templates/></xsl:template>
  <xsl:template match="*[local-name() = 'h1' or local-name() = 'h2' or local-name() = 'h3']">
    <fo:block font-weight="bold" font-size="12pt" space-after="4pt"><xsl:apply-templates/></fo:block>
  </xsl:template>
  <xsl:template match="*[local-name() = 'p' or local-name() = 'div' or local-name() = 'li' or local-name() = 'pre']">
    <fo:block space-after="2pt"><xsl:apply-templates/></fo:block>
  </xsl:template>
  <xsl:template match="*[local-name() = 'ul' or local-name() = 'ol' or local-name() = 'span' or local-name() = 'a']"><xsl:apply-templates/></xsl:template>
  <xsl:template match="*[local-name() = 'table']">
    <fo:table table-layout="fixed" width="100%" border="0.5pt solid black">
      <xsl:for-each select="(.//*[local-name() = 'tr'])[1]/*[local-name() = 'td' or local-name() = 'th']">
        <fo:table-column column-width="proportional-column-width(1)"/>
      </xsl:for-each>
      <fo:table-body>
        <xsl:for-each select=".//*[local-name() = 'tr']">
          <fo:table-row>
            <xsl:for-each select="*[local-name() = 'td' or local-name() = 'th']">
              <fo:table-cell border="0.5pt solid black" padding="1pt"><fo:block><xsl:apply-templates/></fo:block></fo:table-cell>
            </xsl:for-each>
          </fo:table-row>
        </xsl:for-each>
        <xsl:if test="not(.//*[local-name() = 'tr'])"><fo:table-row><fo:table-cell><fo:block/></fo:table-cell></fo:table-row></xsl:if>
      </fo:table-body>
    </fo:table>
  </xsl:template>
  <xsl:template match="*[local-name() = 'form' or local-name() = 'input' or local-name() = 'script' or local-name() = 'head']"/>
</xsl:stylesheet>
