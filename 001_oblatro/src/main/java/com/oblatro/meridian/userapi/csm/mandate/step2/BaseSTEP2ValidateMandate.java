/*
 * Validates a STEP2 mandate message with a three-command chain, then runs a set of inherited field
 * checks, and merges both sets of findings into one list of MandateErrorResult. The constructor
 * links the chain once per instance. validate runs the chain, works out the request type, and
 * skips the inherited BIC, country, IBAN and ultimate-party checks only for a mandate
 * cancellation. Chain alerts come first in the result, followed by whatever getMandateErrorList()
 * returns.
 */
package com.oblatro.meridian.userapi.csm.mandate.step2;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.Command;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.mandate.AbstractValidateMandate;
import com.oblatro.meridian.userapi.csm.mandate.MandateAlertType;
import com.oblatro.meridian.userapi.csm.mandate.MandateErrorResult;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class BaseSTEP2ValidateMandate extends AbstractValidateMandate {

	private static final Logger logger = Logger.getLogger(BaseSTEP2ValidateMandate.class);

	protected Command chain;
	private boolean nonFailFast = true;

	public BaseSTEP2ValidateMandate() {
		// Chaining of the Command objects
		chain = new ValidateLocalInstrumentType(nonFailFast);
		// Each setNextCommand result becomes the anchor for the next link, so the order is local
		// instrument, then creditor scheme id, then IBAN, each built with nonFailFast set to true.
		Command nextCommand = chain.setNextCommand(new SEPAPainValidateCreditorSchemeId(nonFailFast));
		nextCommand = nextCommand.setNextCommand(new SEPAPainValidateIBAN(nonFailFast));
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<MandateErrorResult> validate(Message message) throws CommonTransactionalException {
		List<MandateErrorResult> mandateErrorResultList = new ArrayList<MandateErrorResult>();
		// errorList is an inherited field; it is created here on first use and then kept on the
		// instance across calls.
		if (errorList == null) {
			errorList = new ArrayList<MandateErrorResult>();
		}
		ChainResult chainResult = null;
		try {
			// First Executing the chain
			chainResult = chain.executeChain(message);
			RequestType type = null;
			RequestType request = null;
			// The request type field takes precedence, and the external message type is mapped
			// only when that field is absent; if neither resolves, type stays null and all the
			// checks run.
			String requestType = message.getString(MandateFields.REQUEST_TYPE.getName());
			if (requestType == null) {
				String externalMsgType = message.getString(MandateFields.EXTERNAL_MESSAGE_TYPE.getName());
				if (externalMsgType != null || !Text.isBlank(externalMsgType)) {
					request = RequestType.getForExternalMessageType(externalMsgType);
				}
			} else {
				request = RequestType.getForType(requestType);
			}
			type = request; // Getting Hold of the requestType
			if (type == null || !RequestType.MANDATE_CANCELLATION.getType().equals(type.getType())) {
				// BIC and related validations are skipped for the cancellation message
				validateAnyBIC(message);
				validateBICFI(message);
				validateCountryOfResidence(message);
				validateCountryOfBirth(message);
				validateIBAN(message);
				validateUltimateCreditorGuideline(message);
				validateUltimateDebtorGuideline(message);
			}
		} catch (MessageException e) {
			throw new CommonTransactionalException(e);
		} catch (CommandException ce) {
			// If executeChain throws a CommandException, it is logged and not rethrown;
			// chainResult then stays null, the inherited checks are skipped, and only the
			// getMandateErrorList() entries are returned.
			logger.info("Command exception encountered during message validation.", ce);
		}
		if (chainResult != null) {
			Map<String, Object> resultMap = (Map<String, Object>) chainResult.getCompleteResult();
			if (resultMap != null && !resultMap.isEmpty()) {
				// Only if there are errors, the iteration will occur
				Iterator<String> keysItr = resultMap.keySet().iterator();
				while (keysItr.hasNext()) {
					String alertName = keysItr.next();

					Object value = resultMap.get(alertName);
					MandateErrorResult mandateErrorResult = null;
					// Keys are the failure names the commands add, such as
					// IBAN_VALIDATION_FAILURE. That command stores an AlertType, which is mapped
					// through forAlertType, while the other two store a MandateAlertType that is
					// used as is.
					if (value instanceof AlertType) {
						mandateErrorResult = new MandateErrorResult(MandateAlertType.forAlertType((AlertType) value));
					} else if (value instanceof MandateAlertType) {
						mandateErrorResult = new MandateErrorResult((MandateAlertType) value);
					} else {
						logger.info("The value does not either match the instance of AlertType nor MandateAlertType");
					}
					mandateErrorResultList.add(mandateErrorResult);
				}
			}
		}
		mandateErrorResultList.addAll(getMandateErrorList());
		return mandateErrorResultList;
	}
}
