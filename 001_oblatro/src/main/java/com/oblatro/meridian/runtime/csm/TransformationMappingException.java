package com.oblatro.meridian.runtime.csm;

import com.oblatro.meridian.shared.TransactionalException;

import org.apache.log4j.Level;

/**
 * Exception thrown when an error occurs during transformation mapping.
 */
public class TransformationMappingException extends TransactionalException {

	/** 
	 * Creates a new <code>TransformationMappingException</code>.
	 * @param reason The reason. 
	 * @param level The log4j level to log at when this exception is thrown.
	 */
	public TransformationMappingException(String reason, Level level) {
		// Passes the reason and log level straight to TransactionalException.
		super(reason, level);
	}

	/** 
	 * Creates a new <code>TransformationMappingException</code>.
	 * @param reason The reason. 
	 */
	public TransformationMappingException(String reason) {
		super(reason);
	}

	/** 
	 * Creates a new <code>TransformationMappingException</code>.
	 * @param nested The nested <code>Throwable</code>. 
	 */
	public TransformationMappingException(Throwable nested) {
		// Wraps a lower-level failure; RuntimeMessageTransformer uses this form for repository
		// lookup errors.
		super(nested);
	}

	/** 
	 * Creates a new <code>TransformationMappingException</code>.
	 * @param nested The nested <code>Throwable</code>. 
	 * @param throwLevel The level at which the nested <code>Throwable</code>
	 * should be logged.
	 */
	public TransformationMappingException(Throwable nested, Level throwLevel) {
		// Wraps the nested throwable and records the level it should be logged at.
		super(nested, throwLevel);
	}

	/** 
	 * Creates a new <code>TransformationMappingException</code>.
	 * @param reason The reason.
	 * @param nested The nested <code>Throwable</code>.
	 */
	public TransformationMappingException(String reason, Throwable nested) {
		// Keeps both a readable reason and the underlying cause.
		super(reason, nested);
	}

	/** 
	 * Creates a new <code>TransformationMappingException</code>.
	 * @param reason The reason.
	 * @param nested The nested <code>Throwable</code>.
	 * @param throwLevel The level at which this should be logged.
	 */
	public TransformationMappingException(String reason, Throwable nested, Level throwLevel) {
		// Reason, cause and log level are all handed to TransactionalException unchanged.
		super(reason, nested, throwLevel);
	}
}
