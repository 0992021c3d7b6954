package com.oblatro.meridian.runtime.format.iso8583;

/**
 * Represents a container of meta-data required by each field in an ISO8583 binary mapping. Built
 * by {@link com.oblatro.meridian.runtime.format.iso8583.ISO8583FormatHelper} from the MetaDataMap
 * elements of Fields and Messages.
 */
public class ISO8583MetaData {
  /**
   * Which fields matter depends on type: length/digits for the three-argument constructor, regExp
   * and delimiter settings for the composite constructor. Fields not set by the chosen constructor
   * keep their Java defaults (0, null, false).
   */
  private ISO8583LengthType type;
  private int length;
  private int digits;
  private String regExp;
  private String subComponentDelim;
  private boolean delimiterIncluded;

  /**
   * Meant for instantiation where the Field is of Composite length type
   *
   * @param type the field length type
   * @param length the length of the binary element in the message format
   * @param regEx the regular expression to be applied to decompose the field's value into
   *          sub-fields
   * @param subCompDelim the delimiter used to distinguish sub-fields
   * @param delimIncl true if the sub-fields in the given field are followed by the delimiter
   */
  public ISO8583MetaData(final ISO8583LengthType type, final int length, final String regEx,
      final String subCompDelim, final boolean delimIncl) {
    this.type = type;
    this.length = length;
    this.regExp = regEx;
    this.subComponentDelim = subCompDelim;
    this.delimiterIncluded = delimIncl;
  }

  /**
   * Meant for instantiation where the Field is of Fixed, Variable, Binary or Composite length type
   *
   * @param type the field length type
   * @param length the length of the binary element in the message format
   * @param digits the number of digits in which the length of the binary element in the message
   *          format is encoded
   */
  public ISO8583MetaData(final ISO8583LengthType type, final int length, final int digits) {
    // regExp and subComponentDelim stay null and delimiterIncluded stays false here.
    this.type = type;
    this.length = length;
    // 0 means no length prefix digits, as for fixed fields built by the helper.
    this.digits = digits;
  }

  /**
   * <p>
   * Getter for the field <code>type</code>.
   * </p>
   *
   * @return a {@link com.oblatro.meridian.runtime.format.iso8583.ISO8583LengthType} object.
   */
  public ISO8583LengthType getType() {
    return type;
  }

  /**
   * <p>
   * Setter for the field <code>type</code>.
   * </p>
   *
   * @param type a {@link com.oblatro.meridian.runtime.format.iso8583.ISO8583LengthType} object.
   */
  public void setType(final ISO8583LengthType type) {
    this.type = type;
  }

  /**
   * <p>
   * Setter for the field <code>type</code>.
   * </p>
   *
   * @param type a {@link java.lang.String} object.
   */
  public void setType(final String type) {
    // Throws IllegalArgumentException for null or unknown text and leaves the type unchanged.
    this.type = ISO8583LengthType.fromString(type);
  }

  /**
   * <p>
   * Getter for the field <code>length</code>.
   * </p>
   *
   * @return a int.
   */
  public int getLength() {
    return length;
  }

  /**
   * <p>
   * Setter for the field <code>length</code>.
   * </p>
   *
   * @param length a int.
   */
  public void setLength(final int length) {
    this.length = length;
  }

  /**
   * <p>
   * Getter for the field <code>digits</code>.
   * </p>
   *
   * @return a int.
   */
  public int getDigits() {
    return digits;
  }

  /**
   * <p>
   * Setter for the field <code>digits</code>.
   * </p>
   *
   * @param digits a int.
   */
  public void setDigits(final int digits) {
    this.digits = digits;
  }

  /**
   * <p>
   * Getter for the field <code>regExp</code>.
   * </p>
   *
   * @return a {@link java.lang.String} object.
   */
  public String getRegExp() {
    return regExp;
  }

  /**
   * <p>
   * Setter for the field <code>regExp</code>.
   * </p>
   *
   * @param regExp a {@link java.lang.String} object.
   */
  public void setRegExp(final String regExp) {
    this.regExp = regExp;
  }

  /**
   * <p>
   * Getter for the field <code>subComponentDelim</code>.
   * </p>
   *
   * @return a {@link java.lang.String} object.
   */
  public String getSubComponentDelim() {
    return subComponentDelim;
  }

  /**
   * <p>
   * Setter for the field <code>subComponentDelim</code>.
   * </p>
   *
   * @param subComponentDelim a {@link java.lang.String} object.
   */
  public void setSubComponentDelim(final String subComponentDelim) {
    this.subComponentDelim = subComponentDelim;
  }

  /**
   * <p>
   * isDelimiterIncluded.
   * </p>
   *
   * @return a boolean.
   */
  public boolean isDelimiterIncluded() {
    return delimiterIncluded;
  }

  /**
   * <p>
   * Setter for the field <code>delimiterIncluded</code>.
   * </p>
   *
   * @param delimiterIncluded a boolean.
   */
  public void setDelimiterIncluded(final boolean delimiterIncluded) {
    this.delimiterIncluded = delimiterIncluded;
  }

}
