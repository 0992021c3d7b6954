/*
 * Holds the text of diagnostic log messages for message handling, each starting with its code; {0}
 * and {1} mark where values supplied by the caller go.
 */
package com.oblatro.meridian.runtime.message;

/**
 * Diagnostic message logging codes.
 */
public class LogCodes
{
  public final static String _revision = "$Id: LogCodes.java,v 1.8 2009-11-10 10:11:58 kjones Exp $";

  /**
   * These fields are not final, so any code can replace a template at run time.
   */
  public static String MESSAGE000001_ATTR_NOT_FOUND =
      "MESSAGE00001 - Attribute {0} not found.";
  public static String MESSAGE000002_FIELD_NOT_FOUND =
      "MESSAGE00002 - Field {0} not found in Message {1}.";
  public static String MESSAGE000003_SUBMESSAGE_NOT_FOUND =
      "MESSAGE00003 - Submessage {0} not found.";
  public static String MESSAGE000004_REPEAT_BLOCK_NOT_FOUND =
      "MESSAGE00004 - Repeat block {0} not found.";
  public static String MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND =
      "MESSAGE00005 - Repeat block {0} has no element at index {1}.";
  public static String MESSAGE000006_FAILED_TO_GET_REPOSITORY_CACHE =
      "MESSAGE00006 - Failed to get a repository cache.";

  /**
   * The text reports a buffer left empty after the header message named by {0} was parsed.
   */
  public static String MESSAGE000007_ERROR_PARSING_HEADER =
      "MESSAGE00007 - Message buffer empty after parsing header message {0}.";
  
  public static String MESSAGE000008_UNDETERMINED_MESSAGE_FORMAT =
      "MESSAGE00008 - Could not determine message format.";
  public static String MESSAGE000009_UNDETERMINED_MESSAGE_NAME =
      "MESSAGE00009 - Could not determine message name.";
  /**
   * {0} and {1} receive the two schema types that could not be matched.
   */
  public static String MESSAGE000010_SCHEMA_TYPE_MISMATCH =
      "MESSAGE00010 - Cannot set schema based message of type {0} to one of type {1}.";
}
