/*
 * Validates a payment message against CSM rules and returns a CSMValidationResult holding a valid
 * flag plus key and description details. The byte[] overload checks and decodes Base64 and hands
 * the text to the String overload. That overload finds the pacs type, deserialises the text into a
 * Message and passes it on. The Message overload gathers findings from the CSM rule controller,
 * the value date service and, for messages value-dated today, the settlement cut-off check into
 * one result. validateAccount is separate and checks a beneficiary account with the validator
 * registered for a network. Unexpected failures reach callers as CommonTransactionalException.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMValidationController;
import com.oblatro.meridian.runtime.filter.csm.validation.accountNumber.AccountNumberValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.accountNumber.AccountNumberValidatorFactory;
import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommonService;
import com.oblatro.meridian.runtime.filter.payment.SettlementCutOffTimeHelper;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.util.SetHeaderFieldsHelper;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CSMValidationServiceImpl implements CSMValidationService {
	private static final Logger logger = Logger.getLogger(CSMValidationServiceImpl.class);
	/**
	 * A single result shared by every instance, returned when deserialisation yields no Message;
	 * the constructor marks it invalid.
	 */
	private static final CSMValidationResult FAILED_VALIDATION = new CSMValidationResult();

	/** Common CSM service. */
	@Autowired
	private CommonCSMServiceImpl commonCSMService;

	public CSMValidationServiceImpl() {
		CSMValidationServiceImpl.FAILED_VALIDATION.setValid(false);
	}

	/**
	 * {@inheritDoc} The Base64 encoded string will consist of a serialized canonical message.
	 */
	@Override
	public CSMValidationResult execute(final String csmName, final byte[] pacsMsgAsBase64) throws CommonTransactionalException {
	
		CSMValidationResult result = null;
		// Input that is not Base64 gets an invalid result with one detail instead of an exception.
		if (!Base64.isArrayByteBase64(pacsMsgAsBase64)) {
			result = new CSMValidationResult();
			result.setValid(false);
			result.addDetails("InvalidBase64EncodedMessage", "The message parameter is not a Base64 encoded message");
			return result;
		}

		final byte[] decodedMsg = Base64.decodeBase64(pacsMsgAsBase64);
		// The decoded bytes are turned into text with the platform's default charset.
		final String pacsMsg = new String(decodedMsg);
		return execute(csmName, pacsMsg);
	}

	/**
	 * {@inheritDoc} The input string is deserialised into a Meridian message which is then validated.
	 */
	@Override
	public CSMValidationResult execute(final String csmName, final String messageAsString) throws CommonTransactionalException {
		CSMValidationResult result = null;

		// Validate that the messageAsString is a valid canonical message type
		Message message = null;
		try {
			final MessageTransformerProperties paymentProps = new MessageTransformerProperties();

			// Retrieve the Pacs type from the incoming Pacs message
			final PacsUtil.MeridianPacsType pacsType = commonCSMService.getMessageType(messageAsString);
			// A message whose type cannot be determined throws inside the try, so it reaches the
			// caller wrapped in CommonTransactionalException like any other deserialisation
			// failure.
			if (pacsType == null) {
				// Unknown message type
				throw new MPMWebServiceException("Unable to determine the MessageType from the message arguement " + messageAsString);
			}
			paymentProps.setMessageName(pacsType.getType());
			paymentProps.setSystemName("SWIFT");
			paymentProps.setNodeName("MPM_Entry");

			final MessageTransformer paymentTransformer = new MessageTransformerImpl(paymentProps);
			message = paymentTransformer.deserialise(messageAsString);

		} catch (final Exception e) {
			// Any exception from type detection or deserialisation, checked or unchecked, is
			// logged with the full message text and rethrown as CommonTransactionalException.
			final String errorMessage = "Unknown Exception occured while trying build a meridian message object out of the messageAsString parameter content \n " + messageAsString;
			logger.error(errorMessage, e);
			throw new CommonTransactionalException(errorMessage, e);
		}

		// A Message that deserialised goes through the full rule, value date and cut-off
		// validation.
		if (message != null) {
			result = execute(csmName, message);
		} else {
			CSMValidationServiceImpl.FAILED_VALIDATION.addDetails("InvalidInputMessage", "The message provided for CSM Validation doesn't complay with forat of canonical PACS8 or PACS3 message");
			result = CSMValidationServiceImpl.FAILED_VALIDATION;
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CSMValidationResult execute(final String csmName, final Message message) throws CommonTransactionalException {
		// The result starts valid, and each failing check sets it to false and adds its details,
		// so all checks run and their findings add up.
		CSMValidationResult result = new CSMValidationResult();
		result.setValid(true);
		try{
			SetHeaderFieldsHelper headerFieldsHelper = (SetHeaderFieldsHelper) AppContextManager.getBean(SetHeaderFieldsHelper.class);
			// Header fields are filled in before the rule controller runs, so the rules see the
			// message with those headers set.
			headerFieldsHelper.setHeaderField(message);
		   final CSMValidationController controller = new CSMValidationController(false);
		   // Each alert becomes one detail keyed by the AlertType name, with its description as
		   // the value.
		   final List<AlertType> validationAlertList = controller.execute(message);
	           if((validationAlertList != null) && !validationAlertList.isEmpty()){
	               // CSM rule failed.
	               result.setValid(false);
	               for(final AlertType alert: validationAlertList){
	                   final String errorName = alert.name();
	                   final String errorDescription = alert.getDescription();
	                   result.addDetails(errorName, errorDescription);
	               }
	            }
			 // Validate the valueDate
			final ValueDateValidationService valueDateValidationService = (ValueDateValidationService) AppContextManager.getBean(ValueDateValidationServiceImpl.class);
			// Details from the value date service are copied across under their short text.
			final CSMValidationResult valueDateValidationResult = valueDateValidationService.execute(message);
			if(!valueDateValidationResult.isValid()){
				// value Date is not valid
				result.setValid(false);
				final List<ValidationDetail>validateDetailsList = valueDateValidationResult.getDetails();
				for(final ValidationDetail e : validateDetailsList){
					result.addDetails(e.getShortText(), e.getDescription());
				}
			}
			
			
			final PaymentManagerCommonService paymentManagerCommonService = (PaymentManagerCommonService) AppContextManager.getBean(PaymentManagerCommonService.class);
	        // The cut-off check is made only for messages value-dated today; any other value date
	        // skips it.
	        final boolean valueDatedToday = paymentManagerCommonService.isValueToday(message);
	
	        if(valueDatedToday){
	            //validate cutoffTime
	            final SettlementCutOffTimeHelper settlementCutOffTimeHelper = (SettlementCutOffTimeHelper) AppContextManager.getBean(SettlementCutOffTimeHelper.class);
	            // The helper is loaded with this message first, then asked whether the cut-off has
	            // passed; a passed cut-off adds a SettlementCutOffBreach detail.
	            settlementCutOffTimeHelper.setUpHelper(message);
	            final boolean  hasCutOffTimeExpired = settlementCutOffTimeHelper.hasCutOffTimeExpired();
	            if(hasCutOffTimeExpired){
	                // CutOffTime Expired
	                result.setValid(false);
	                final String errorName = AlertType.SettlementCutOffBreach.name();
	                final String errorDescription = AlertType.SettlementCutOffBreach.getDescription();
	                result.addDetails(errorName, errorDescription);
	            	
	            }
	        }
		
	}catch(final Exception e){
	    	// Any exception, bean lookups included, is logged and rethrown as
	    	// CommonTransactionalException naming the CSM.
	    	final String errorMessage = "Exception occured while trying to validate the message againt the CSM rule for the CSM "+csmName;
	    	logger.error(errorMessage,e);
	    	throw new CommonTransactionalException(errorMessage,e);
	    }
		return result;
	}
	
	/**
	 * {@inheritDoc} The validateAccount service validates whether the beneficiary account number provided
	 * is valid for the given csm network name, using the account number validator of that network.
	 */
	@Override
	public CSMValidationResult validateAccount(String csmNetworkName, String beneficiaryAccountNumber, String agentBankCode,
			String isoCountryCode, String hostID) throws CommonTransactionalException {
		CSMValidationResult result = new CSMValidationResult();
		result.setValid(true);
		// get the validator class for the input network
		AccountNumberValidator accNoValidator = AccountNumberValidatorFactory.getAccountNumberValidator(csmNetworkName);
		// A network with no registered validator gets an invalid result with a
		// NoAccountNumberSpecified detail rather than an exception.
		if(accNoValidator != null) {
			try {
				List<AlertType> accNoValidatorResult = accNoValidator.validate(csmNetworkName, beneficiaryAccountNumber, agentBankCode, isoCountryCode, hostID);
				// Each returned alert marks the result invalid and adds one detail; an empty list
				// leaves it valid.
				Iterator i = accNoValidatorResult.iterator();
				while(i.hasNext()) {
					AlertType alertType = (AlertType) i.next();
					// AccountNumber validation failed
					result.setValid(false);
					result.addDetails(alertType.name(), alertType.getDescription());
				}				
			} catch (TransactionalException e) {
				// Only TransactionalException from the validator is wrapped here; other exceptions
				// propagate unchanged.
				final String errorMessage = "Exception occured while trying to validate the message againt the CSM rule for the CSM "+csmNetworkName;
		    	logger.error(errorMessage,e);
		    	throw new CommonTransactionalException(errorMessage,e);
			}
		}
		else {
			// No account number validator for this CSM
			result.setValid(false);
			final String errorName = AlertType.NoAccountNumberSpecified.name();
            final String errorDescription = AlertType.NoAccountNumberSpecified.getDescription();
            result.addDetails(errorName, errorDescription);
		}
		
		return result;
	}
}
