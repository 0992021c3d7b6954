package com.oblatro.meridian.userapi.library;

/**
 * This class handles error details returned by the validate function.
 */
public class ErrorDetails
{
  public static final String _revision = "$Id: ErrorDetails.java,v 1.6 2009-08-25 22:05:41 devuser1 Exp $";

  /**
   * The error code value.
   */
  private String errorCode;

  /**
   * The field with the error.
   * If a field is not specified this is null (ie. message level error)
   */
  private String errorField;

  /**
   * Construct an ErrorDetails class
   * @param errorCode   The error code value.
   * @param errorField  The field with the error.
   */
  public ErrorDetails(String errorCode, String errorField)
  {
    // A null errorField marks a message-level error rather than one tied to a field; the value is
    // stored as given, with no check.
    this.errorCode = errorCode;
    this.errorField = errorField;
  }

  /**
   * Returns the error code value.
   * @return          The error code value.
   */
  public String getErrorCode()
  {
    return errorCode;
  }

  /**
   * Returns the field with the error.
   * @return          The field with the error.
   */
  public String getErrorField()
  {
    return errorField;
  }

  /**
   * Sets the error code value.
   * @param errorCode    The error code value.
   */
  public void setErrorCode(String errorCode)
  {
    // Only the code is mutable after construction; the field an error belongs to stays fixed.
    this.errorCode = errorCode;
  }

}
