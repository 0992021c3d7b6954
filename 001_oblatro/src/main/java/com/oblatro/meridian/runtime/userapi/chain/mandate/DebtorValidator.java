/*
 * Compares the debtor side of a direct debit message with the stored mandate. It reads the debtor
 * name, account, account name, bank name and bank identifier from the message's pacs adapter in
 * that order and compares each with the mandate, ignoring case. The first mismatch sets
 * failedValidationName to that field and stops the chain. A field the message lacks is logged as
 * an error and skipped. Unlike the creditor check, mismatches here are not logged.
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
public class DebtorValidator extends AbstractMandateValidator {

	private static Logger LOGGER = LoggerFactory.getLogger(DebtorValidator.class);
	
	/**
	 * Assigned only on a mismatch and not reset between runs of execute.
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

			// Truncated from a double and used only to identify the message in the error logs.
			long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
			
            // Needs an XmlMessage; other message types fail the cast and reach the caller as
            // CommandException.
            PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);

            String debtorName = DirectDebitMessageHelper.getDebtorName(adapter);
            // A blank debtor name leaves the decision to the remaining fields instead of stopping.
            if (Text.isBlank(debtorName)) {
            	LOGGER.error("The Direct Debit message "+messageId +" doesn't have the Debtor Name detail on it");
            } else if(!mandate.getDebtorName().equalsIgnoreCase(debtorName)) {
            	failedValidationName="DebtorName";
            	result.setChainStatus(ChainStatus.STOP);
            	return result;
            }
            
            // Each field is checked only after every earlier one has passed or been skipped, so a
            // mismatch here means the name already agreed or was absent.
            String debtorAccount = DirectDebitMessageHelper.getDebtorAccount(adapter);
            if (Text.isBlank(debtorAccount)) {
            	LOGGER.error("The Direct Debit message "+messageId +" doesn't have the Debtor Account detail on it");
            } else if(!mandate.getDebtorAccount().equalsIgnoreCase(debtorAccount)) {
            	failedValidationName="DebtorAccount";
            	result.setChainStatus(ChainStatus.STOP);
            	return result;
            }

            String debtorAccountName = DirectDebitMessageHelper.getDebtorAccountName(adapter);
            if (Text.isBlank(debtorAccountName)) {
            	LOGGER.error("The Direct Debit message "+messageId +" doesn't have the Debtor Account Name detail on it");
            } else if(!mandate.getDebtorAccountName().equalsIgnoreCase(debtorAccountName)) {
            	failedValidationName="DebtorAccountName";
            	result.setChainStatus(ChainStatus.STOP);
            	return result;
            }
            
            String debtorBankName = DirectDebitMessageHelper.getDebtorBankName(adapter);
            if (Text.isBlank(debtorBankName)) {
            	LOGGER.error("The Direct Debit message "+messageId +" doesn't have the Debtor Bank Name detail on it");
            } else if(!mandate.getDebtorBankName().equalsIgnoreCase(debtorBankName)) {
            	failedValidationName="DebtorBankName";
            	result.setChainStatus(ChainStatus.STOP);
            	return result;
            }
            
            String debtorBankIdentifier = DirectDebitMessageHelper.getDebtorBankIdentifier(adapter);
            if (Text.isBlank(debtorBankIdentifier)) {
            	LOGGER.error("The Direct Debit message "+messageId +" doesn't have the Debtor Bank Identifier detail on it");
            } else if(!mandate.getDebtorBankIdentifier().equalsIgnoreCase(debtorBankIdentifier)) {
            	failedValidationName="DebtorBankIdentifier";
            	result.setChainStatus(ChainStatus.STOP);
            	return result;
            }
            // Every field was either equal to the mandate or absent from the message.
            result.setChainStatus(ChainStatus.NEXT);
		} catch (Exception e) {
			// Wraps any exception, including a short args array or wrong argument types, in
			// CommandException.
			LOGGER.error("Exception occured while trying to validate the Mandate Currency for the message ", e);
			throw new CommandException(e);
		}

		return result;
	}

	 /**
	  * Null until a field has failed on this instance.
	  */
	 @Override
		public String getValidationName() {
			return failedValidationName;
		}

}
