package com.oblatro.meridian.userapi.csm.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEValidateMandateConfigByCSMName;
import com.oblatro.meridian.userapi.domainobjects.mandate.ValidateMandateConfig;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;

/**
 * A factory for creating ValidateMandate objects. 
 */
public class ValidateMandateFactory {
	
	/** The logger. */
	private static final Logger logger = Logger.getLogger(ValidateMandateFactory.class);

	/**
	 * Instantiates a new ValidateMandateFactory. Protected constructor.
	 */
	protected ValidateMandateFactory(){
		// do nothing 
	}
	
    /**
     * Gets the correct ValidateMandate implementation class. The ValidateMandate
     * that a given Message should use is determined, based on the Request Type.
     * 
     * @param message The Message containing the mandate
     * @return ValidateMandate The correct ValidateMandate implementation.
     * @throws CommonTransactionalException the common transactional exception
     */
	public static ValidateMandate getValidateMandateClass(final Message message) throws CommonTransactionalException{
		try {
			
			final String requestType = message.getString(MandateFields.REQUEST_TYPE.getName());
			
			// An unrecognised or null request type reaches the switch below. If getForType returns
			// null there, the switch throws, and the catch rethrows that as
			// CommonTransactionalException rather than returning NullValidateMandate.
			final RequestType objRequestType = RequestType.getForType(requestType);
            
            switch (objRequestType){
            	case MANDATE_INITIATION:
            		return new ValidateMandateInitiation();
            	case MANDATE_AMENDMENT:
            		return new ValidateMandateAmendment();
            	case MANDATE_CANCELLATION:
            		return new ValidateMandateCancellation();
            	default:
            		return new ValidateMandate.NullValidateMandate();
            	
            }
		}catch(final Exception exception){
    		// Every failure, including a NullPointerException from the switch, is wrapped with the
    		// same message.
    		throw new CommonTransactionalException(
    				"Exception occured while trying to create a Validate Mandate object ", exception);
    	}
		
	}
	
	
	/**
	 * Find and return the correct ValidateMandate implementation based on a 
	 * combination of CSM Name and Request Type for the given message. If no ValidateMandateConfig
	 * exists for the CSM, then an instance of #NullValidateMandate will be returned. 
	 * @param message the message
	 * @return a ValidateMandate implementation
	 * @throws CommonTransactionalException the common transactional exception
	 */
	public static ValidateMandate getCSMValidateMandateClass(final Message message) throws CommonTransactionalException {
		
		try {			
			
			// The configuration is keyed by the DIRECT_DEBIT_SCHEME value. A missing row yields
			// NullValidateMandate, so the CSM step adds no errors instead of failing.
			final String csmName = message.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName());
			
			final QBEValidateMandateConfigByCSMName qbe = new QBEValidateMandateConfigByCSMName();
	        qbe.setCsmName(csmName);
	        final ValidateMandateConfig objValidateMandateConfig = ValidateMandateConfig.read(qbe);
	        if(objValidateMandateConfig == null){
	        	logger.warn("Unable to find Mandate Validation Config for the CSM " + csmName);
	        	return new ValidateMandate.NullValidateMandate();
	        } 
        	        
	        final String requestType = message.getString(MandateFields.REQUEST_TYPE.getName());	
			final RequestType objRequestType = RequestType.getForType(requestType);
	        
	        String validateMandateClazz = null;
	        
	        // The class name is chosen from the config by request type. A blank name for that type
	        // drops through to the NullValidateMandate return after the try.
	        switch (objRequestType) {
	        
		    	case MANDATE_INITIATION:	    	
		            validateMandateClazz = objValidateMandateConfig.getInitiationClass();
		            break;
		        case MANDATE_AMENDMENT:	    	
		            validateMandateClazz = objValidateMandateConfig.getAmendmentClass();
		            break;
		        case MANDATE_CANCELLATION:	    	
		            validateMandateClazz = objValidateMandateConfig.getCancellationClass();
		            break;		  
		        default:
		        	return new ValidateMandate.NullValidateMandate();
	        }
		        
	        if(!Text.isBlank(validateMandateClazz)){	        	
	        	// A new instance is reflected on every call, so implementations need a public
	        	// no-argument constructor and carry no state between messages.
	        	final ValidateMandate objValidateMandate = ValidateMandateFactory.create(validateMandateClazz);
	        	return objValidateMandate;
	        } 
			
		}catch(final Exception exception){
    		throw new CommonTransactionalException(
    				"Exception occured while trying to create a Validate Mandate object ", exception);
    	}
		return new ValidateMandate.NullValidateMandate();
		
	}
	
	/**
	 * Returns the custom ValidateMandate implementation against the MandateValidationConfig BAO, looked up
	 * by CSM Name. If no ValidateMandateConfig	exists for the CSM or a custom implementation is not defined, 
	 * then an instance of #NullValidateMandate will be returned. 
	 *
	 * @param message the message containing the mandate
	 * @return the ValidateMandate
	 * @throws CommonTransactionalException the common transactional exception
	 */
	public static ValidateMandate getCustomValidateMandateClass(final Message message) throws CommonTransactionalException {
		
		try {			
			
			final String csmName = message.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName());
			
			final QBEValidateMandateConfigByCSMName qbe = new QBEValidateMandateConfigByCSMName();
	        qbe.setCsmName(csmName);
	        final ValidateMandateConfig objValidateMandateConfig = ValidateMandateConfig.read(qbe);
	        if(objValidateMandateConfig == null){
	        	logger.warn("Unable to find Mandate Validation Config for the CSM " + csmName);
	        	return new ValidateMandate.NullValidateMandate();	        	        		
	        } 
	        
	        // The custom class ignores request type: the same class validates initiation,
	        // amendment and cancellation.
	        final String validateMandateClazz = objValidateMandateConfig.getCustomClass();
			
	        if(!Text.isBlank(validateMandateClazz)){	        	
	        	final ValidateMandate objValidateMandate = ValidateMandateFactory.create(validateMandateClazz);
	        	return objValidateMandate;
	        } 
			
		}catch(final Exception exception){
    		throw new CommonTransactionalException(
    				"Exception occured while trying to create a Custom Validate Mandate object ", exception);
    	}
		return new ValidateMandate.NullValidateMandate();
		
	}
	
	
	/**
	 * Creates a new ValidateMandate object given the specified class name using
	 * reflection.
	 *
	 * @param clazz the clazz
	 * @return the ValidateMandate implementation
	 * @throws CommonTransactionalException the common transactional exception
	 */
	private static ValidateMandate create(final String clazz) throws CommonTransactionalException{
		
		ValidateMandate validateMandate = null;

		try {
			final Class<?> validateMandateClass = Class.forName(clazz);
			final Class<? extends ValidateMandate> subClass = validateMandateClass
					.asSubclass(ValidateMandate.class);
			// The target must be an implementation of ValidateMandate. Otherwise asSubclass throws
			// ClassCastException, which is logged and wrapped like any load or instantiation
			// failure.
			validateMandate = (ValidateMandate) subClass.newInstance();

		} catch (final Exception exception) {
			final String errorText = "Exception occured while trying to create an instance of the ValidateMandate class " + clazz + " using reflection";
			logger.error(errorText, exception);
			throw new CommonTransactionalException(errorText, exception);
		} 
		return validateMandate;
	}
	
}
