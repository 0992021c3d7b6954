<?xml version="1.0" encoding="UTF-8"?>
<!-- A report page (XHTML) as XSL-FO for FOP: its headings, paragraphs and tables on A4 (A4_Landscape: turned),
     in the font the parameters of FopServletFilter give. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format"
    xmlns:h="http://www.w3.org/1999/xhtml" exclude-result-prefixes="h">
  <xsl:param name="page-size" select="'A4'"/>
  <xsl:param name="face" select="'Helvetica'"/>
  <xsl:param name="size" select="'9pt'"/>
  <xsl:param name="color" select="'black'"/>
  <xsl:param name="line_height" select="'11pt'"/>
  <xsl:param name="weight" select="'normal'"/>

  <xsl:template match="/">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" margin="1cm">
          <xsl:attribute name="page-width"><xsl:choose><xsl:when test="$page-size = 'A4_Landscape'">29.7cm</xsl:when><xsl:otherwise>21cm</xsl:otherwise></xsl:choose></xsl:attribute>
          <xsl:attribute name="page-height"><xsl:choose><xsl:when test="$page-size = 'A4_Landscape'">21cm</xsl:when><xsl:otherwise>29.7cm</xsl:otherwise></xsl:choose></xsl:attribute>
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="page">
        <fo:flow flow-name="xsl-region-body" font-family="{$face}" font-size="{$size}" color="{$color}"
            line-height="{$line_height}" font-weight="{$weight}">
          <xsl:apply-templates select="//h:body/*"/>
          <fo:block/>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <xsl:template match="h:h1|h:h2">
    <fo:block font-size="14pt" font-weight="bold" space-after="6pt"><xsl:value-of select="."/></fo:block>
  </xsl:template>

  <xsl:template match="h:table">
    <fo:table table-layout="fixed" width="100%">
      <fo:table-column column-width="proportional-column-width(1)" number-columns-repeated="{count(.//h:tr[1]/*)}"/>
      <fo:table-body>
        <xsl:apply-templates select=".//h:tr"/>
      </fo:table-body>
    </fo:table>
  </xsl:template>

  <xsl:template match="h:tr">
    <fo:table-row>
      <xsl:for-each select="h:th|h:td">
        <fo:table-cell border="0.5pt solid black" padding="1pt">
          <fo:block><xsl:if test="self::h:th"><xsl:attribute name="font-weight">bold</xsl:attribute></xsl:if><xsl:value-of select="."/></fo:block>
        </fo:table-cell>
      </xsl:for-each>
    </fo:table-row>
  </xsl:template>

  <xsl:template match="*">
    <fo:block space-after="6pt"><xsl:value-of select="."/></fo:block>
  </xsl:template>
</xsl:stylesheet>
