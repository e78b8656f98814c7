<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="title" select="'untitled'"/>
  <xsl:template match="/"><html><body><h1><xsl:value-of select="$title"/></h1><xsl:value-of select="/echo"/></body></html></xsl:template>
</xsl:stylesheet>
