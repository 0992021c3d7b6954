package com.oblatro.meridian.userapi.csm.mandate;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Interface ValidateMandate.
 */
public interface ValidateMandate {	
	
	/**
	 * Validate the mandate message.
	 *
	 * @param message The message containing the mandate
	 * @return a list of mandate errors
	 * @throws CommonTransactionalException the common transactional exception
	 */
	List<MandateErrorResult> validate(Message message) throws CommonTransactionalException;
	
	
	 /**
 	 * A nullType of ValidateMandate.
 	 */
 	class NullValidateMandate implements ValidateMandate {
		
		/** The logger. */
		private static final Logger logger = Logger.getLogger(ValidateMandate.class);
		
		/* (non-Javadoc)
		 * @see com.oblatro.meridian.userapi.csm.mandate.ValidateMandate#validate(com.oblatro.meridian.userapi.Message)
		 */
		@Override
		public List<MandateErrorResult> validate(final Message message)
				throws CommonTransactionalException {
			// The warning is logged on every call. An empty immutable list is returned, so callers
			// must not add to it.
			logger.warn("Unknown Mandate Message Type received for Validation. Null Validate Mandate invoked ");
			// Collections.emptyList() is immutable, so any caller that appends to the result gets
			// UnsupportedOperationException.
			return Collections.emptyList();
		}
 	    
     } 

}
