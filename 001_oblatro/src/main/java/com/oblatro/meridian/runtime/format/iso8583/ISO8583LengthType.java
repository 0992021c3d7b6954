package com.oblatro.meridian.runtime.format.iso8583;

/**
 * <p>
 * Enumeration to represent the possible length types for {@link com.oblatro.meridian.userapi.Field}
 * elements when using the ISO8583 data format.
 * </p>
 * <p>
 * To map to the actual MetaData values, e.g. "Fixed" for {@link #FIXED} or "Variable" for
 * {@link #VARIABLE} you can use the {@link #getDescription()} method.
 * </p>
 */
public enum ISO8583LengthType {

  /**
   * Mapped to MetaData "Fixed" definition.
   */
  FIXED("Fixed"),

  /**
   * Mapped to MetaData "Variable" definition.
   */
  VARIABLE("Variable"),

  /**
   * Mapped to MetaData "Binary" definition.
   */
  BINARY("Binary"),

  /**
   * Mapped to MetaData "Composite" definition.
   */
  COMPOSITE("Composite"),

  /**
   * Mapped to MetaData "VariableBinary" definition.
   */
  VARIABLE_BINARY("VariableBinary"),

  /**
   * Mapped to MetaData "TLV" definition.
   */
  TLV("TLV");

  /**
   * Holds the exact metadata spelling, which toString also returns.
   */
  private String description;

  private ISO8583LengthType(final String description) {
    this.description = description;
  }

  /**
   * <p>
   * Returns the literal meaning of this {@link ISO8583LengthType} so that it can be used as a
   * possible value for lengthType definitions in MetaData for fields, for instance.
   * </p>
   *
   * @return a {@link java.lang.String} object.
   */
  public String getDescription() {
    return description;
  }

  @Override
  public String toString() {
    // Returns the description rather than the constant name, e.g. "VariableBinary" rather than
    // VARIABLE_BINARY. Code comparing against toString() depends on this.
    return description;
  }

  /**
   * Returns the matching constant of this enum given the String found in metadata definitions
   * through its description attribute.
   *
   * @param text the String found in metadata definitions for the lengthType for a Field / Message
   *          / RepeatBlock, for instance "Fixed" or "Variable"
   * @return a {@link com.oblatro.meridian.runtime.format.iso8583.ISO8583LengthType} object.
   * @throws java.lang.IllegalArgumentException if no matching constant is found
   */
  public static ISO8583LengthType fromString(final String text) {
    // Matches descriptions case-insensitively, e.g. "fixed" gives FIXED. Constant names like
    // "VARIABLE_BINARY" do not match.
    if (text != null) {
      for (final ISO8583LengthType lt : ISO8583LengthType.values()) {
        if (text.equalsIgnoreCase(lt.description)) {
          return lt;
        }
      }
    }
    // Null input and unknown input both throw, with different messages.
    if (text == null) {
      throw new IllegalArgumentException("No constant with text " + text + " found");
    } else {
      throw new IllegalArgumentException("Invalid constant text " + text + " found");
    }
  }
}
