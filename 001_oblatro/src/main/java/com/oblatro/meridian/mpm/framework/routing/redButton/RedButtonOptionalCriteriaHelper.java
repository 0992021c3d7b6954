package com.oblatro.meridian.mpm.framework.routing.redButton;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.csm.RedButtonCriteria;
import com.oblatro.meridian.util.AmountUtil;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class RedButtonOptionalCriteriaHelper {

	/**
	 * Compares the optional criteria fields with the source message. A field that
	 * is blank in either the criteria or the message is ignored; TRN, sender and
	 * destination address match when the criteria value is contained in the
	 * message value.
	 * 
	 * @param redButtonCriteria
	 * @param sourceMessage
	 * @return true if all optional fields match; false otherwise.
	 * @throws MessageException
	 * @throws CommonTransactionalException
	 */

	public boolean compareOptionalFields(RedButtonCriteria redButtonCriteria, Message sourceMessage)
			throws MessageException, CommonTransactionalException {

		// setting the boolean to true but anyway this will not be used, as the loop is
		// guaranteed to execute one time
		boolean fieldsStillMatch = true;

		// Both maps share the same field-name keys so that each criteria value is compared with
		// the message value of the same field.
		Map<String, String> criteriaList = new HashMap<String, String>();
		Map<String, String> messageList = new HashMap<String, String>();

		criteriaList.put(Fields.NETWORK.getName(), redButtonCriteria.getNetwork());
		criteriaList.put(Fields.TRNO.getName(), redButtonCriteria.getTrn());
		criteriaList.put(Fields.SENDERADDRESS.getName(), redButtonCriteria.getSenderAddress());
		criteriaList.put(Fields.DESTINATIONADDRESS.getName(), redButtonCriteria.getDestinationAddress());
		criteriaList.put(Fields.CURRENCYCODE.getName(), redButtonCriteria.getCurrencyCode());
		criteriaList.put(Fields.BUSINESSENTITY.getName(), redButtonCriteria.getBusinessEntity());
		criteriaList.put(Fields.LINEOFBUSINESS.getName(), redButtonCriteria.getLineOfBusiness());
		criteriaList.put(Fields.PRIORITY.getName(), redButtonCriteria.getPriority());
		// A null criteria amount becomes an empty string so that the amount check treats it as
		// unset.
		criteriaList.put(Fields.AMOUNT.getName(),
				(redButtonCriteria.getAmount() == null ? "" : String.valueOf(redButtonCriteria.getAmount())));

		messageList.put(Fields.NETWORK.getName(), sourceMessage.getString(Fields.NETWORK.getName()));
		messageList.put(Fields.TRNO.getName(), sourceMessage.getString(Fields.TRNO.getName()));
		messageList.put(Fields.SENDERADDRESS.getName(), sourceMessage.getString(Fields.SENDERADDRESS.getName()));
		messageList.put(Fields.DESTINATIONADDRESS.getName(),
				sourceMessage.getString(Fields.DESTINATIONADDRESS.getName()));
		messageList.put(Fields.CURRENCYCODE.getName(), sourceMessage.getString(Fields.CURRENCYCODE.getName()));
		messageList.put(Fields.BUSINESSENTITY.getName(), sourceMessage.getString(Fields.BUSINESSENTITY.getName()));
		messageList.put(Fields.LINEOFBUSINESS.getName(), sourceMessage.getString(Fields.LINEOFBUSINESS.getName()));
		messageList.put(Fields.PRIORITY.getName(), sourceMessage.getString(Fields.PRIORITY.getName()));
		// A negative message amount becomes an empty string so that the amount check is skipped.
		messageList.put(Fields.AMOUNT.getName(),
				(sourceMessage.getDouble(Fields.AMOUNT.getName()) < 0 ? ""
						: String.valueOf(sourceMessage.getDouble(Fields.AMOUNT.getName()))));

		// HashMap order is unspecified, so the order of checks may vary, but the result does not
		// because every check must pass.
		for (String key : criteriaList.keySet()) {
			// TRN, sender and destination address match on containment: the criteria value may
			// occur anywhere in the message value.
			if (Fields.TRNO.getName().equalsIgnoreCase(key) || Fields.SENDERADDRESS.getName().equalsIgnoreCase(key)
					|| Fields.DESTINATIONADDRESS.getName().equalsIgnoreCase(key)) {
				fieldsStillMatch = isValueMatches(criteriaList.get(key), messageList.get(key));
			} else if (Fields.AMOUNT.getName().equalsIgnoreCase(key)) {
				// Amounts are compared as a minimum: the message amount, converted to major units
				// for its currency, must be at least the criteria amount.
				fieldsStillMatch = isMessageAmountGreaterThanCriteriaAmount(
						sourceMessage.getString(Fields.CURRENCYCODE.getName()), criteriaList.get(key),
						messageList.get(key));
			} else {
				fieldsStillMatch = isCriteriaAndMessageFieldValuesMatches(criteriaList.get(key), messageList.get(key));
			}
			// Stops at the first mismatch; the map is never empty, so the result always comes from
			// at least one comparison.
			if (!fieldsStillMatch) {
				break;
			}
		}
		return fieldsStillMatch;
	}

	/**
	 * if both the red button criteria field value and the corresponding message
	 * field value are available and they do not match, then the method returns
	 * false ; true in any other scenario.
	 * 
	 * @param criteriaValue
	 * @param sourceMessageValue
	 */
	private boolean isCriteriaAndMessageFieldValuesMatches(String criteriaValue, String sourceMessageValue) {

		// A blank value on either side means that field is not constrained.
		if (Text.isBlank(criteriaValue) || Text.isBlank(sourceMessageValue)) {
			return true;
		} else if (criteriaValue.equals(sourceMessageValue)) {
			return true;
		}

		return false;
	}

	private boolean isValueMatches(String criteriaValue, String sourceMessageValue) {

		if (Text.isBlank(criteriaValue) || Text.isBlank(sourceMessageValue)) {
			return true;
		} else if (sourceMessageValue.matches("(.*)" + criteriaValue + "(.*)")) {
			return true;
		}

		return false;
	}

	/**
	 * compares the input amount and output amount with respect to their currencies.
	 * 
	 * @param currencyCode
	 * @param criteriaAmountStr
	 * @param sourceAmount
	 * @return true if source message amount is greater than or equal to criteria
	 *         amount, or if either amount is blank; false in any other scenario
	 */
	private boolean isMessageAmountGreaterThanCriteriaAmount(String currencyCode, String criteriaAmountStr,
			String sourceAmount) {

		// A blank on either side means no amount limit is applied.
		if (Text.isBlank(criteriaAmountStr) || Text.isBlank(sourceAmount)) {
			return true;
		}

		BigDecimal criteriaAmount = new BigDecimal(criteriaAmountStr);
		BigDecimal sourceMsgAmount = new BigDecimal(
				AmountUtil.toMajorUnit(currencyCode, Double.valueOf(sourceAmount)));
		// Equal amounts pass; for example, a criteria of 100 and a message of 100.00 give a
		// compareTo result of 0, which is allowed.
		if (criteriaAmount.compareTo(sourceMsgAmount) == 1) {
			return false;
		}
		return true;
	}

}
