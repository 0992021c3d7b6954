/*
 * Chain step that checks whether a source message and its transformed counterpart, passed as the
 * first and second arguments, form an allowed pair of pacs message types.
 * isMessageTransformedProperly compares the two message names against fixed type pairs from
 * PacsUtil. execute stops the chain with a transformation alert when the pair is not allowed.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.sepa;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;

class ValidateMessageTransformation extends AbstractCommand {

	private static final String MESSAGE_TRANSFORMATION_VALIDATION_FAILURE = "MESSAGE_TRANSFORMATION_VALIDATION_FAILURE";

	/**
	 * The flag given here is stored on the base command through setIsEnabled.
	 */
	ValidateMessageTransformation(boolean isEnabled) {
		setIsEnabled(isEnabled);
	}

	@Override
	public ChainResult execute(Object... args) throws CommandException {
		final ChainResult chainResult = new ChainResult();

		final Message msg = (Message) args[0];
		final Message step2Msg = (Message) args[1];

		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
		if (!isMessageTransformedProperly(msg, step2Msg)) {
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			chainResult.add(MESSAGE_TRANSFORMATION_VALIDATION_FAILURE,
							   AlertType.MessageTransformationFailure);
		}
		return chainResult;
	}

	/**
	 * @apiNote This method return true if message's are properly transformed based on SDD type else it return false
	 * 
	 * @param sourceMsg
	 * @param transformedMsg
	 * @return
	 */
	private boolean isMessageTransformedProperly(Message sourceMsg, Message transformedMsg) {

		boolean properlyTransformed = true;

		// Exactly one null message fails, while two nulls count as a proper transformation, so a
		// call with no messages passes.
		if ((sourceMsg == null && transformedMsg != null) || (sourceMsg != null && transformedMsg == null)) {
			return false;
		} else if (sourceMsg == null && transformedMsg == null) {
			return true;
		}

		final String sourceMessageName = sourceMsg.getMessageName();
		final String transformedMessageName = transformedMsg.getMessageName();

		// Each rule constrains only its own source type, and no rule returns early, so a source
		// name that matches no rule passes. For example, an MPM cancellation transformed into a
		// SEPA DD cancellation passes, while one transformed into a SEPA payment fails.
		if (sourceMessageName.equals(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType())
			    && !transformedMessageName.equals(PacsUtil.MeridianPacsType.ISO20022_SEPAPAYMENT.getType())) {
			properlyTransformed = false;
		}

		if (sourceMessageName.equals(PacsUtil.MeridianPacsType.ISO20022_MPMCANCELLATION.getType()) && (
				!transformedMessageName.equals(PacsUtil.MeridianPacsType.ISO20022_SEPACANCELLATION.getType())
					&& !transformedMessageName
					   .equals(PacsUtil.MeridianPacsType.ISO20022_SEPADDCANCELLATION.getType()))) {
			properlyTransformed = false;
		}

		// A status message may be transformed into any of four types: SEPA return, SEPA DD return,
		// SEPA positive answer or SEPA DD reject.
		if (transformedMsg != null && sourceMessageName.equals(PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType())
			    && (!transformedMessageName.equals(PacsUtil.MeridianPacsType.ISO20022_SEPARETURN.getType()) && !
			transformedMessageName.equals(PacsUtil.MeridianPacsType.ISO20022_SEPADDRETURN.getType()) && !
			transformedMessageName.equals(PacsUtil.MeridianPacsType.ISO20022_SEPAPOSITIVEANSWER.getType()) && !
			transformedMessageName.equals(PacsUtil.MeridianPacsType.ISO20022_SEPADDREJECT.getType()))) {
			properlyTransformed = false;
		}

		if (sourceMessageName.equals(PacsUtil.MeridianPacsType.ISO20022_MPMREVERSAL.getType())
			    && (!transformedMessageName.equals(PacsUtil.MeridianPacsType.ISO20022_SEPAREVERSAL.getType()))) {
			properlyTransformed = false;
		}

		return properlyTransformed;
	}
}
