package com.oblatro.meridian.userapi.library;

import com.oblatro.meridian.userapi.MetaDataMap;

/**
 * Class for a Swift Field Definition.
 * This is used to give hints to the parser to decide how to split up/handle
 * multiline fields (50:, 56:, 59 etc)
 * 
 */


public class SwiftFieldDefinition 
{
  private static final String _revision = "$Id: SwiftFieldDefinition.java,v 1.1 2012-04-24 13:07:42 devuser2 Exp $";
	

  /**
   * Is the property that indicates that this field is a multi-line field
   */
  private boolean isMultiLine = false;
  /**
   * Both limits stay 0 unless ValidationArguments matched the L<n>W<n> pattern; in that case
   * isMultiLine is true as well.
   */
  private int maxLines = 0;
  private int maxLineWidth = 0;
  /**
   * Stays null when the field had no tag, and is set to the DFD field's map otherwise.
   */
  private MetaDataMap metaDataMap = null;

  /**
   * Get whether this is a multi-line field
   * @return The bollean value defining whether this is a multi-line field
   */
  public boolean isMultiLine()
  {
    return this.isMultiLine;
  }

  /**
   * Set the multi-line property of this field
   * @param isMultiLine  The multi-line property of this field
   */
  public void setMultiLine(boolean isMultiLine)
  {
    // Only the setters link these values; setting isMultiLine does not check the limits.
    this.isMultiLine = isMultiLine;
  }

  /**
   * Get the maximum number of lines in a multi-line fields
   * @return The number of lines
   */
  public int getMaxLines()
  {
	return this.maxLines;
  }
  
  /**
   * Set the maximum number of lines in a multi-line fields
   * @param maxLines 
   */
  public void setMaxLines(int maxLines)
  {
	// No range check is made; getSwiftFieldDefinition only ever passes non-negative parsed values.
	this.maxLines = maxLines;
  }
	
  /**
   * Get the maximum width in a multi-line fields
   * @return The width (number of characters)
   */
  public int getMaxLineWidth() 
  {
    return this.maxLineWidth;
  }
  
  /**
  * Set the maximum width in a multi-line fields
  * @param maxLineWidth  The width (number of characters)
  */
  public void setMaxLineWidth(int maxLineWidth)
  {
    this.maxLineWidth = maxLineWidth;
  }
  
  /**
   * Get the MetaData Map for the field
   * @return The MetaDataMap defining whether this is a multi-line field
   */
  public MetaDataMap getMetaDataMap()
  {
	return this.metaDataMap;
  }
  
  /**
   * Set the MetaData Map for the field
   * @param mdm  The MetaDataMap defining whether this is a multi-line field
   */
  public void setMetaDataMap(MetaDataMap mdm)
  {
	this.metaDataMap = mdm;
  }

}
