package com.oblatro.meridian.messagemanager.security;

/**
 * Thrown when there is a problem during login.
 */
public class LoginException extends RuntimeException {

  /** 
   * Possible message codes for login errors. Use codes, in favor of parsing the string. 
   */
  enum MessageCode {
    VALID_LOGIN,
    AUTHENTICATION_ERROR,
    AUTHORIZATION_ERROR
  }
  
  private MessageCode messageCode;

  /**
   * @param messageCode the code describing the login outcome
   * @param message the message to add
   */
  public LoginException(MessageCode messageCode, String message) {
    super(message);
    this.messageCode = messageCode;
  }
  
  public MessageCode getMessageCode() {
    return messageCode;
  }
}
