/*
 * Fills the FED user defined fields of a response message on the target adapter through a fixed
 * series of mapping steps, including the drawdown debit and credit account steps. The subtype
 * depends on the message type supplied through setMessageType. The instructing bank is copied from
 * the source rather than derived.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.util;

import com.oblatro.meridian.messagemanager.action.message.MessageType;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Maps the User Defined Fields that are specific to FED Response message
 */
public class FEDResponseUserDefinedMapper extends AbstractFEDUserDefinedFieldsMapper {

	/**
	 * Must be called before setUserDefinedFieldsInformation, since setTypeSubtype reads the
	 * message type without a null check.
	 */
	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	private MessageType messageType;

	private final String SUBTYPE_POSITIVE_RESPONSE = "32";
	private final String SUBTYPE_NEGATIVE_RESPONSE = "33";

	public FEDResponseUserDefinedMapper(PacsMessageAdapter targetAdapter, PacsMessageAdapter sourcePacsAdapter) {
		super(targetAdapter, sourcePacsAdapter);
	}

	@Override
	public void setUserDefinedFieldsInformation() {
		setTypeSubtype();

		setIntermediaryBank();

		setAccountDebitedInDrawdown();

		setInstructingBank();

		setAccountCreditedInDrawdown();
		
		setReceiverInformation();
		
		setDrawdownDebitAccountAdviceInformation();

		setIntermediaryBankInformation();

		setIntermediaryBankAdviceInformation();

		setBeneficiaryBankInformation();

		setBeneficiaryBankAdviceInformation();

		setBeneficiaryInformation();

		setBeneficiaryAdviceInformation();

		setMethodOfPayment();

		setBankToBankInformationMapper();

	}


	@Override
	protected void setTypeSubtype() {
		copySourceUDF(UserDefinedFields.FED_1510_TYPE.getName());
		String subType;
		// Every message type that is not a positive response gets the negative subtype 33.
		if (messageType.isPositiveResponse()) {
			subType = SUBTYPE_POSITIVE_RESPONSE;
		} else {
			subType = SUBTYPE_NEGATIVE_RESPONSE;
		}
		targetAdapter.setUserDefinedFields(UserDefinedFields.FED_1510_SUBTYPE.getName(), subType);
	}

	@Override
	protected void setInstructingBank() {
		// The source's instructing bank field is copied as it stands.
		copySourceUDF(FtmSubMessages.INSTRUCTINGBANK.getName());
	}
}
