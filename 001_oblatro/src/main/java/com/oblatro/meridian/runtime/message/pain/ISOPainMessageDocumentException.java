/*
 * Checked exception raised when a PAIN XML string cannot be parsed or turned into a typed
 * document; it adds no state beyond its message and cause.
 */
package com.oblatro.meridian.runtime.message.pain;

public class ISOPainMessageDocumentException extends Exception {

	public ISOPainMessageDocumentException() {
		super();
	}

	public ISOPainMessageDocumentException(String message) {
		super(message);
	}

	public ISOPainMessageDocumentException(Throwable cause) {
		super(cause);
	}

	public ISOPainMessageDocumentException(String message, Throwable cause) {
		super(message, cause);
	}

}
