package com.oblatro.meridian.userapi;

/**
 * Thrown when a meta data attribute of a message or field is missing or holds an unusable value.
 */
public class MetaDataException extends MessageException {

	/**
	 * Constructor.
	 * 
	 * @param reason
	 *          the reason for raising the exception, e.g. the name of the missing attribute.
	 */
	public MetaDataException(final String reason) {
		super(reason);
	}

	/**
	 * Constructor.
	 * 
	 * @param reason
	 *          the reason for raising the exception.
	 * @param cause
	 *          the exception being wrapped by this one.
	 */
	public MetaDataException(final String reason, final Throwable cause) {
		super(reason, cause);
	}
}
