/*
 * Chooses, by posting phase and clearing network, the rule that decides whether a message should
 * yield a posting file, and holds those rules as nested classes. The phase string is resolved
 * first, then the network read from the message's NETWORK field. Pre-posting has rules for FED,
 * EGACH, QATCH, STEP2 and BACS, post-posting only for STEP2, and any other phase or network gets
 * the null rule, which always answers false. The STEP2 pre- and post-posting rules split on
 * settlement confirmation, so one status passes at most one of them.
 */
package com.oblatro.meridian.userapi.csm.event;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.posting.PostingPhase;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierServiceImpl;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CanonicalMessageService;
import com.oblatro.meridian.util.csm.CanonicalMessageServiceImpl;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneratePostingFileIdentifierFactory {

	private static final Logger logger = LoggerFactory.getLogger(GeneratePostingFileIdentifierFactory.class);

	/**
	 * A phase string that forPhase maps to neither PRE_POSTING nor POST_POSTING gets the null
	 * rule; if forPhase returns null, the enum switch throws NullPointerException.
	 */
	public static GeneratePostingFileIdentifier getNetworkPostingFile(Message message, String postingPhase)
			throws MessageException {
		PostingPhase phase = PostingPhase.forPhase(postingPhase);
		switch (phase) {
		case PRE_POSTING:
			return getPrePostingFileIdentifier(message);
		case POST_POSTING:
			return getPostPostingFileIdentifier(message);
		default:
			return new NullGeneratePrePostingFileIdentifier();
		}
	}

	private static GeneratePostingFileIdentifier getPostPostingFileIdentifier(Message message) throws MessageException {
		String csm = CSMNetwork.stringValueOfIgnoreCase(
				message.getString(Fields.NETWORK.getName()));
		// A switch on a null String throws NullPointerException, and labels must match the exact
		// spelling stringValueOfIgnoreCase returns; only "STEP2" has a post-posting rule.
		switch (csm) {
		case "STEP2":
			return new STEP2GeneratePostPostingFileIdentifier();
		default:
			return new NullGeneratePrePostingFileIdentifier();
		}
	}

	private static GeneratePostingFileIdentifier getPrePostingFileIdentifier(Message message) throws MessageException {
		String csm = CSMNetwork
				.stringValueOfIgnoreCase(message.getString(Fields.NETWORK.getName()));
		// A network missing from these labels silently gets the null rule, so a new network needs
		// a case here to post anything.
		switch (csm) {
		case "FED":
			return new FEDGeneratePrePostingFileIdentifier();
		case "EGACH":
			return new EGACHGeneratePrePostingFileIdentifier();
		case "QATCH":
			return new QATCHGeneratePrePostingFileIdentifier();
		case "STEP2":
			return new STEP2GeneratePrePostingFileIdentifier();
		case "BACS":
			return new BACSGeneratePrePostingFileIdentifier();
		default:
			return new NullGeneratePrePostingFileIdentifier();
		}
	}

	/**
	 * True only for a SETTLEMENT_CONFIRMED status whose original payment or debit is booked or has
	 * its booking reversed.
	 */
	public static class STEP2GeneratePostPostingFileIdentifier implements GeneratePostingFileIdentifier {

		@Override
		public boolean identify(Message message) throws CommonTransactionalException, MessageException {
			StatusTypeIdentifierService statusTypeIdentifierService = AppContextManager
					.getBean(StatusTypeIdentifierServiceImpl.class);
			CommonCSMService commonCSMService = AppContextManager.getBean(CommonCSMServiceImpl.class);
			StatusType statusType = statusTypeIdentifierService.getStatusType(message);
			// The original is looked up before the status is checked, so a failed lookup throws to
			// the caller whatever the status.
			Message originalMessage = commonCSMService.getOriginalPaymentOrDebitMessage(message);
			return statusType.equals(StatusType.SETTLEMENT_CONFIRMED)
					&& (AccountCheckInformation.isMessageBookedOrBookingReversed(originalMessage));
		}

	}

	public static class FEDGeneratePrePostingFileIdentifier implements GeneratePostingFileIdentifier {

		@Override
		public boolean identify(Message message) throws Exception {
			CanonicalMessageService canonicalMessageServiceImpl = AppContextManager
					.getBean(CanonicalMessageServiceImpl.class);
			// Incoming messages must also not be reject feedback for a non-value message; every
			// other direction is only checked for being a value message.
			if (Direction.INCOMING == getDirection(message)) {
				return (!canonicalMessageServiceImpl.isNonValueMessage(message)
						&& !canonicalMessageServiceImpl.isRejectFeedbackForNonValueMessage(message));
			}
			return !canonicalMessageServiceImpl.isNonValueMessage(message);

		}
	}

	public static class STEP2GeneratePrePostingFileIdentifier implements GeneratePostingFileIdentifier {

		@Override
		public boolean identify(Message message) throws MeridianException {
			PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMeridianPacsType(message);
			// Resolution messages never yield a pre-posting file.
			if (meridianPacsType == PacsUtil.MeridianPacsType.ISO20022_MPMRESOLUTION)
				return false;
			StatusTypeIdentifierService statusTypeIdentifierService = AppContextManager
					.getBean(StatusTypeIdentifierServiceImpl.class);
			StatusType statusType = statusTypeIdentifierService.getStatusType(message);
			CanonicalMessageService canonicalMessageServiceImpl = AppContextManager
					.getBean(CanonicalMessageServiceImpl.class);
			// A SETTLEMENT_CONFIRMED message always fails here and is left to the post-posting
			// rule, which may accept it once the original is booked.
			return !statusType.equals(StatusType.SETTLEMENT_CONFIRMED)
					&& !canonicalMessageServiceImpl.isNonValueMessage(message);
		}

	}

	/**
	 * Accepts every message without checks, non-value ones included, unlike the FED and STEP2
	 * rules.
	 */
	public static class QATCHGeneratePrePostingFileIdentifier implements GeneratePostingFileIdentifier {

		@Override
		public boolean identify(Message message) {
			return true;
		}
	}

	/**
	 * Accepts every message without checks.
	 */
	public static class EGACHGeneratePrePostingFileIdentifier implements GeneratePostingFileIdentifier {

		@Override
		public boolean identify(Message message) {
			return true;
		}
	}

	/**
	 * Accepts every message without checks.
	 */
	public static class BACSGeneratePrePostingFileIdentifier implements GeneratePostingFileIdentifier {

		@Override
		public boolean identify(Message message) {
			return true;
		}

	}

	/**
	 * Returned for unknown phases and networks in both phases; it always answers false, so nothing
	 * is posted.
	 */
	public static class NullGeneratePrePostingFileIdentifier implements GeneratePostingFileIdentifier {

		@Override
		public boolean identify(Message message) {
			return false;
		}
	}

	private static Direction getDirection(Message message) throws MessageException {
		return Direction.fromString(message.getString(Fields.DIRECTION.getName()));
	}
}
