/*
 * Holds three one-character Fed duplication codes returned by getCode; ORIGINAL_MESSAGE's code is
 * a single space, not empty.
 */
package com.oblatro.meridian.mpm.framework.constant.fed;

public enum MessageDuplicationCode {

  POSSIBLE_DUPLICATE("P"),

  RETRIEVAL("R"),

  ORIGINAL_MESSAGE(" ");

  /**
   * @return the code
   */
  public String getCode() {
    return code;
  }

  /**
   * Constructor.
   * @param code
   */
  private MessageDuplicationCode(String code) {
    this.code = code;
  }

  private String code;

}
