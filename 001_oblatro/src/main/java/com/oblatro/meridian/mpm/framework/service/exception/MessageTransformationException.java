package com.oblatro.meridian.mpm.framework.service.exception;

/**
 * Exception class for when the process of transforming a {@link Message} fails.
 *
 */
public class MessageTransformationException extends Exception {

}
