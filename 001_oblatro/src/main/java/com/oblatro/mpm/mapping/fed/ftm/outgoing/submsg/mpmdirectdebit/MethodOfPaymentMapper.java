/*
 * Builds the method-of-payment sub message from a user-defined field keyed by this sub message's
 * own name. Asterisks are removed from the value, and it is then split at five characters between
 * the method field and an additional-information field. Returns null instead of a sub message when
 * the user-defined content, its map or the value is missing or blank.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

/**
 * -Document (FedFTM) MethodOfPayment Outgoing SubMessage mapping. 
 */
public class MethodOfPaymentMapper extends AbstractOutgoingSubMsgMapper {

	/**
	 * Class constructor.
	 * 
	 * @param pacsMessageAdapter
	 *            message adapter
	 */
	public MethodOfPaymentMapper(final PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	/** The MethodOfPayment value is split into 2 fields - 'Method of Payment' and 'Additional Information'. 
	 * If the value is more than 35 characters then it will just be truncated.
	 */
	private static int LENGTH = 30;

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.METHOD_OF_PAYMENT.getName();
	}

	@Override
	protected Message doMapping() throws MessageException {
		
		 // Get UDF value 
	     
        final UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();

        if (userDef == null) {
            return null;
        }
        
        final Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();
        if (userDefMap == null) {
            return null;
        }
        
        String methodofPayment = userDefMap.get(FtmSubMessages.METHOD_OF_PAYMENT.getName());
        
        if (Text.isBlank(methodofPayment)) {
        	return null;
        }
        
        // Asterisks are stripped before the split, so the five-character cut counts only the
        // characters that remain. A value made only of asterisks passes the blank check and sets
        // an empty method field.
        methodofPayment =  methodofPayment.replace("*", "");

		// Example: "ABCDE*FGH" becomes "ABCDEFGH", so the method field gets "ABCDE" and "FGH" goes
		// through getFixLength with 30. A value of "AB" gives "AB" here and no additional
		// information.
		subMessage.setField(FedFields.METHOD_OF_PAYMENT.getName(), methodofPayment.substring(0, Math.min(5, methodofPayment.length())));
		
		if (methodofPayment.length() > 5) {
			subMessage.setField(FedFields.ADDITIONAL_INFORMATION.getName(), getFixLength(methodofPayment.substring(5), LENGTH));
		}

		return subMessage;

	}

}
