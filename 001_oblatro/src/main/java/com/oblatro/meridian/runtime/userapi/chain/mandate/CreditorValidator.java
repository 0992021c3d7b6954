/*
 * Compares the creditor details of a direct debit message with the stored mandate, as one link in
 * the mandate validation chain. execute expects the message at args[0] and the mandate at args[1].
 * It wraps the message in a pacs adapter and reads five creditor fields through
 * DirectDebitMessageHelper in a fixed order: name, account, account name, bank name, bank
 * identifier. The first mismatch stops the chain and records the failing field in
 * failedValidationName, which getValidationName then returns. A field missing from the message is
 * logged and skipped rather than failing the check.
 */
package com.oblatro.meridian.runtime.userapi.chain.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult.ChainStatus;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class CreditorValidator extends AbstractMandateValidator {

	private static Logger LOGGER = LoggerFactory.getLogger(CreditorValidator.class);
	
	/**
	 * Assigned only when a comparison fails, and not cleared at the start of execute, so it holds
	 * the last failing field for this instance.
	 */
	private String failedValidationName;

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	
	@Override
	public ChainResult execute(Object... args) throws CommandException {
		ChainResult result = new ChainResult();

		try {
			Message message = (Message) args[0];
			Mandate mandate = (Mandate) args[1];

			// The id is read as a double and truncated to a long, so 4021.0 becomes 4021; it is
			// used only to identify the message in the log lines below.
			long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
			
            // The cast needs an XmlMessage; any other Message type throws ClassCastException,
            // which the catch below rethrows as CommandException.
            PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);

            String creditorName = DirectDebitMessageHelper.getCreditorName(adapter);
            // A missing creditor name does not stop the chain; only a present value that differs
            // from the mandate does.
            if (Text.isBlank(creditorName)) {
            	LOGGER.error("The Direct Debit message "+messageId +" doesn't have the Creditor Name detail on it");
            } else if(!mandate.getCreditorName().equalsIgnoreCase(creditorName)) {
            	LOGGER.debug("Mandate Creditor name - "+mandate.getCreditorName()+" does not match message - "+creditorName);
            	failedValidationName="CreditorName";
            	result.setChainStatus(ChainStatus.STOP);
            	return result;
            }
            
            // Each later field follows the same rule: a blank value is logged and skipped, and a
            // mismatch returns STOP at once, so later fields are not read.
            String creditorAccount = DirectDebitMessageHelper.getCreditorAccount(adapter);
            if (Text.isBlank(creditorAccount)) {
            	LOGGER.error("The Direct Debit message "+messageId +" doesn't have the Creditor Account detail on it");
            } else if(!mandate.getCreditorAccount().equalsIgnoreCase(creditorAccount)) {
            	LOGGER.debug("Mandate Creditor Account - "+mandate.getCreditorAccount()+" does not match message - "+creditorAccount);
            	failedValidationName="CreditorAccount";
            	result.setChainStatus(ChainStatus.STOP);
            	return result;
            }

            String creditorAccountName = DirectDebitMessageHelper.getCreditorAccountName(adapter);
            if (Text.isBlank(creditorAccountName)) {
            	LOGGER.error("The Direct Debit message "+messageId +" doesn't have the Creditor Account Name detail on it");
            } else if(!mandate.getCreditorAccountName().equalsIgnoreCase(creditorAccountName)) {
            	LOGGER.debug("Mandate Creditor Account name - "+mandate.getCreditorAccountName()+" does not match message - "+creditorAccountName);
            	failedValidationName="CreditorAccountName";
            	result.setChainStatus(ChainStatus.STOP);
            	return result;
            }
            
            String creditorBankName = DirectDebitMessageHelper.getCreditorBankName(adapter);
            if (Text.isBlank(creditorBankName)) {
            	LOGGER.error("The Direct Debit message "+messageId +" doesn't have the Creditor Bank Name detail on it");
            } else if(!mandate.getCreditorBankName().equalsIgnoreCase(creditorBankName)) {
            	LOGGER.debug("Mandate Creditor Bank name - "+mandate.getCreditorBankName()+" does not match message - "+creditorBankName);
            	failedValidationName="CreditorBankName";
            	result.setChainStatus(ChainStatus.STOP);
            	return result;
            }
            String creditorBankIdentifier = DirectDebitMessageHelper.getCreditorBankIdentifier(adapter);
            if (Text.isBlank(creditorBankIdentifier)) {
            	LOGGER.error("The Direct Debit message "+messageId +" doesn't have the Creditor Bank Identifier detail on it");
            } else if(!mandate.getCreditorBankIdentifier().equalsIgnoreCase(creditorBankIdentifier)) {
            	LOGGER.debug("Mandate Creditor Bank Identifier - "+mandate.getCreditorBankIdentifier()+" does not match message - "+creditorBankIdentifier);
            	failedValidationName="CreditorBankIdentifier";
            	result.setChainStatus(ChainStatus.STOP);
            	return result;
            }
            // Reached only when every field either matched the mandate or was absent from the
            // message.
            result.setChainStatus(ChainStatus.NEXT);
		} catch (Exception e) {
			// Any exception, such as a short args array or an argument of the wrong type, is
			// logged and rethrown as CommandException, and no result is returned.
			LOGGER.error("Exception occured while trying to validate the Mandate Currency for the message ", e);
			throw new CommandException(e);
		}

		return result;
	}

	/**
	 * Returns the field that failed on the last failing run of execute, or null if no field has
	 * failed on this instance.
	 */
	@Override
	public String getValidationName() {
		return failedValidationName;
	}

}
