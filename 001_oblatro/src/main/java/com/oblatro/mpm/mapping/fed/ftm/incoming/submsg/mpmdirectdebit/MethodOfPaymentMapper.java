package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * This class extends AbstractIncomingSubMsgMapper to manage mapping of Method
 * of Payment sub-message.
 *
 */
public class MethodOfPaymentMapper extends AbstractIncomingSubMsgMapper {

	/**
	 * Constructor. {@inheritDoc}
	 */
	public MethodOfPaymentMapper(final PacsMessageAdapter adapter) {
		super(adapter);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.METHOD_OF_PAYMENT.getName();
	}

	/**
	 * Builds one string from Method of Payment followed by Additional Information; either part may
	 * be absent.
	 */
	@Override
	protected void doMapping() throws MessageException {

		// sets the user defined fields for Method of Payment

		StringBuilder methodOfPaymentBuilder = new StringBuilder();

		// If Method of Payment Data Field Not Blank
		// Add the value in Method of Payment
		if (!Text.isBlank(subMessage.getString(FedFields.METHOD_OF_PAYMENT.getName()))) {
			methodOfPaymentBuilder.append(subMessage.getString(FedFields.METHOD_OF_PAYMENT.getName()));
		}

		// If Additional Information is Not Blank
		// Add the Additional Information followed by "*"
		if (!Text.isBlank(subMessage.getString(FedFields.ADDITIONAL_INFORMATION.getName()))) {
			// The asterisk is appended after the additional information, so a value with both
			// parts reads method, then information, then "*".
			methodOfPaymentBuilder.append(subMessage.getString(FedFields.ADDITIONAL_INFORMATION.getName())).append("*");
		}

		// if method of payment field is not empty
		// send method of payment data to the CSM user defined field
		if (!Text.isBlank(methodOfPaymentBuilder.toString())) {
			// Nothing is written when both source fields are blank, so the user defined field
			// stays unset rather than empty.
			targetMessageAdapter.setUserDefinedFields(getSubMessageName(), methodOfPaymentBuilder.toString());
		}
	}
}
