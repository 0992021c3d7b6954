package com.oblatro.meridian.runtime.filter.csm.validation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.csm.network.CSMIdentifier;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.csm.validation.impl.NullCSMValidator;
import com.oblatro.meridian.shared.ConfigurationDataNotFoundException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.CSMCustomValidation;
import com.oblatro.meridian.userapi.csm.validation.BankDirectoryValidation;
import com.oblatro.meridian.userapi.csm.validation.BankDirectoryValidationLocator;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMIdentifierConfigByNetwork;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMIdentifierConfig;
import com.oblatro.meridian.util.Fields;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

@SuppressWarnings("rawtypes")
public class CSMValidatorFactory {
	private static Logger logger = Logger.getLogger(CSMValidatorFactory.class
			.getName());

	public static final String _revision = "$Id: CSMValidatorFactory.java,v 1.7 2014-11-13 17:43:24 devuser Exp $";

	/**
	 * The network is found from the message contents, not from its network field, and a null
	 * result leads to the no-op validator.
	 */
	public static CSMValidator getCSMValidator(com.oblatro.meridian.userapi.Message msg) {

		CSMIdentifier csmIdentifier = AppContextManager
				.getBean(CSMIdentifier.class);
		String network = csmIdentifier.identify(msg);
		logger.debug("CSMValidatorFactory.getCSMValidator : network = '"
				+ network + "'");

		return getCSMValidator(network, msg);
	}

	public static CSMCustomValidation getCSMCustomValidator(com.oblatro.meridian.userapi.Message msg) {

		CSMIdentifier csmIdentifier = AppContextManager
				.getBean(CSMIdentifier.class);
		String network = csmIdentifier.identify(msg);

		logger.debug("CSMValidatorFactory.getCSMValidator : network = '"
				+ network + "'");

		return getCSMCustomValidator(network, msg);
	}

	/**
	 * Retrieve the CSM validator for this network
	 * 
	 * @param csmName
	 *            - CSM network name
	 * @param msg
	 *            - Current message
	 * 
	 * @throws ConfigurationDataNotFoundException
     *             if a configured class could not be loaded or is not derived from CSMValidator
	 * @return An instance of CSMValidator for the CSM
	 */    
	public static CSMValidator getCSMValidator(String csmName,
			com.oblatro.meridian.userapi.Message msg) {

		// Look up the CSM identifier configuration for the CSM name
		QBECSMIdentifierConfigByNetwork qbe = new QBECSMIdentifierConfigByNetwork();
		// The name is normalised the same way as the controller's network field, so lookups ignore
		// case.
		qbe.setNetwork(CSMNetwork.stringValueOfIgnoreCase(csmName));

		CSMIdentifierConfig objCSMIdentifier = CSMIdentifierConfig.read(qbe);

		String errorText = null;
		if (objCSMIdentifier != null) {
			String validatorClassName = objCSMIdentifier.getValidationClass();
			
			if (!Text.isBlank(validatorClassName)) {
			    try {
			        // A configured class that cannot be created is a hard error, while a missing
			        // configuration only logs at debug level and falls back.
			        return getCsmValidatorInstance(validatorClassName);
			    } catch(Exception e) {
                    String shortErrorText = "Caught a " + e.getClass().getName() + 
                            " when trying instantiate a " + validatorClassName + 
                            " for CSM name " + csmName + " and message " + msg.getMessageId() + 
                            ". Note that the configured class must extend " +
                            "com.oblatro.meridian.runtime.filter.csm.validation.CSMValidator.";
                    
                    errorText = shortErrorText + " The Exception message is "
                            + e.getMessage();
                    logger.error(errorText, e);
			        // Only the short text goes into the exception; the underlying message is kept
			        // in the log alone.
			        throw new ConfigurationDataNotFoundException(shortErrorText);			       
			    }
			} else {
				errorText = "No validator class name retreived for CSM name "
						+ csmName + " and message " + msg.getMessageId();
			}
		} else {
			errorText = "No CSM entry defined for CSM name " + csmName
					+ " and message " + msg.getMessageId();
		}
 
		logger.debug(errorText + " Returning the dummy NullCSMValidator.");

		return new NullCSMValidator();
	}

	/**
	 * Retrieve the CSM GUI validator for this network
	 * 
	 * @param msg
	 *            - Current message
	 * 
	 * @throws ConfigurationDataNotFoundException
     *             if a configured class could not be loaded
	 * @return An instance of CSMGUIValidator for the CSM
	 */    
	public static CSMGUIValidator getCSMGUIValidator(com.oblatro.meridian.userapi.Message msg) {
		// Use the network field of the message as the CSM name
	    
	    String csmName;
		try {
			csmName = msg.getString(Fields.NETWORK.getName());
		} catch (MessageException e1) {
			logger.error("Unable to determine network of the message, skipping GUI validation");
			// The no-op validator is returned so the GUI can still proceed without validation.
			return new NullCSMValidator();
		}
	    
		QBECSMIdentifierConfigByNetwork qbe = new QBECSMIdentifierConfigByNetwork();
		qbe.setNetwork(CSMNetwork.stringValueOfIgnoreCase(csmName));
		CSMIdentifierConfig objCSMIdentifier = CSMIdentifierConfig.read(qbe);

		String errorText = null;
		if (objCSMIdentifier != null) {
			String validatorClassName = objCSMIdentifier.getValidationClass();
			if (!Text.isBlank(validatorClassName)) {
			    try {
			        Object validatorObject = getCsmValidatorInstance(validatorClassName);
			        // A configured validator that does not also implement CSMGUIValidator falls
			        // back to the no-op validator.
			        if(validatorObject instanceof CSMGUIValidator) {
			            return (CSMGUIValidator) validatorObject;
			        }			    			            
			    } catch(Exception e) {
                    String shortErrorText = "Caught a " + e.getClass().getName() + 
                            " when trying instantiate a " + validatorClassName + 
                            " for CSM name " + csmName + " and message " + msg.getMessageId() + 
                            ". Note that the configured class must extend " +
                            "com.oblatro.meridian.runtime.filter.csm.validation.CSMValidator.";
                    
                    errorText = shortErrorText + " The Exception message is "
                            + e.getMessage();
                    logger.error(errorText, e);
			        throw new ConfigurationDataNotFoundException(shortErrorText);			       
			    }
			} else {
				errorText = "No validator class name retreived for CSM name "
						+ csmName + " and message " + msg.getMessageId();
			}
		} else {
			errorText = "No CSM entry defined for CSM name " + csmName
					+ " and message " + msg.getMessageId();
		}
 
		logger.debug(errorText + " Returning the dummy NullCSMValidator.");

		return new NullCSMValidator();
	}
	
	/**
	 * Retrieve the CSM Custom validator for this network
	 * 
	 * @param csmName
	 *            - CSM network name
	 * @param msg
	 *            - Current message
	 * @return A CSMCustomValidator instance for the CSM.
	 */
	public static CSMCustomValidation getCSMCustomValidator(String csmName,
			com.oblatro.meridian.userapi.Message msg) {

		CSMCustomValidation objCSMCustomValidation = null;

		// Look up the CSM identifier configuration for the CSM name
		String networkName = CSMNetwork.stringValueOfIgnoreCase(csmName);
		QBECSMIdentifierConfigByNetwork qbe = new QBECSMIdentifierConfigByNetwork();
		qbe.setNetwork(networkName);
		CSMIdentifierConfig objCSMIdentifier = CSMIdentifierConfig.read(qbe);

		logger.debug("CSMValidatorFactory.getCSMValidator : network = '"
				+ networkName + "'");

		String customValidatorName = null;
		// With no configuration row, a no-op custom validation class is loaded by name.
		if (objCSMIdentifier == null) {
			// No Custom CSMValidator defined for CSM, use default
			// NullCustomCSMValidation which does nothing.
			customValidatorName = "com.oblatro.meridian.userapi.csm.NullCSMCustomValidation";

		} else {
			// get custom CSMValidator name from configuration
			customValidatorName = objCSMIdentifier.getCustomValidationClass();
		}

		// if custom CSMValidator class has been configured for Csm, try to
		// instantiate it.
		if (customValidatorName != null
				&& customValidatorName.trim().length() > 0) {
			try {
				Class validationClass = Class.forName(customValidatorName);

				Constructor constructor = validationClass.getConstructor();

				Object validatorObject = constructor.newInstance();

				// The class must have a public no-argument constructor and implement
				// CSMCustomValidation; otherwise an IllegalArgumentException is thrown.
				if (!(validatorObject instanceof CSMCustomValidation)) {
					throw new IllegalArgumentException("The CSM " + csmName
							+ " has been configured with an invalid "
							+ "Custom CSMValidator class "
							+ customValidatorName + " . The configured "
							+ "class should extend Custom CSMValidtor class.");
				}

				objCSMCustomValidation = (CSMCustomValidation) validatorObject;

			} catch (ClassNotFoundException e) {
				logger.error(e);
				throw new IllegalArgumentException(e);
			} catch (NoSuchMethodException e) {
				logger.error(e);
				throw new IllegalArgumentException(e);
			} catch (InvocationTargetException e) {
				logger.error(e);
				throw new IllegalArgumentException(e);
			} catch (IllegalAccessException e) {
				logger.error(e);
				throw new IllegalArgumentException(e);
			} catch (InstantiationException e) {
				logger.error(e);
				throw new IllegalArgumentException(e);
			}
		}

		return objCSMCustomValidation;
	}

	/**
	 * This method will return an implementation of a BankDirectoryValidation
	 * interface method that validates if the input message has its agent(s) within the
	 * bank directory. The implementation is obtained from the
	 * BankDirectoryValidationLocator bean.
	 * 
	 * @param network
	 *            - defines the network.
	 * @return The BankDirectoryValidation implementation associated with the network
	 */
	public static final BankDirectoryValidation getBankDirectoryValidation(String network) {
		// A null or empty network throws IllegalArgumentException before the locator is asked.
		Validate.notEmpty(network);
		
		BankDirectoryValidationLocator bankDirectoryValidationLocator = AppContextManager.getBean(BankDirectoryValidationLocator.class);
		
		return bankDirectoryValidationLocator.getBankDirectoryValidation(network);
	}
	
	private static CSMValidator getCsmValidatorInstance(String validatorClassName) throws IllegalAccessException,
	        InstantiationException, ClassNotFoundException {

	    // load the validator as a bean, if we can find one
	    String originalValidationClassName = validatorClassName;
	    
	    // the bean id is the simple class name with a lower case initial
        int firstCharIndex = validatorClassName.lastIndexOf('.')+1;
        validatorClassName = Text.initialCharToLowerCase(validatorClassName.substring(firstCharIndex));
        AppContextManager appContextManager = AppContextManager.getBean(AppContextManager.class);
        CSMValidator validatorObject;
        if (appContextManager.containsBean(validatorClassName)) { 
            // A bean defined in the context takes precedence over creating the class directly.
            validatorObject = (CSMValidator) AppContextManager.getBean(validatorClassName);            
        } else {
            validatorClassName = originalValidationClassName;
        
            // No bean found, instantiate the configured class directly
            @SuppressWarnings("unchecked")
            Class<? extends CSMValidator> validationClass = (Class<? extends CSMValidator>) Class.forName(validatorClassName);
            // A class that does not implement CSMValidator fails with ClassCastException, and the
            // caller turns that into a configuration error.
            validatorObject = (CSMValidator) validationClass.newInstance();
        }
        return validatorObject;  
	}
}
