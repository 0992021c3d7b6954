/*
 * Checks a parsed statement message against a fixed series of conditional rules, reporting
 * failures through ErrorCode.set into the supplied list. Most rules walk the nested B, B1, B1a and
 * B1a2a repeat blocks and hand each occurrence to helpers inherited from MT53X. validateC1 must
 * run before validateC7 and validateC8 because it sets isActivityFlagEnabled, which gates them.
 * Only init clears that flag, so init must run before each message.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MT536 extends MT53X implements RuleValidator, InitialiseValidator {

	/**
	 * Set by validateC1 on a message-level :ACTI//Y flag, even when E66 follows.
	 */
	private boolean isActivityFlagEnabled;

	/**
	 * Passes the static data cache to MT53X's init before clearing the activity flag.
	 */
	@Override
	public void init(StaticDataCache staticDataCache) {
		super.init(staticDataCache);
		isActivityFlagEnabled = false;
	}

	public void validate(Message msg, List errors) throws MeridianException {

		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
		validateC5(msg, errors);
		validateC6(msg, errors);
		validateC7(msg, errors);
		validateC8(msg, errors);
		validateC9(msg, errors);
		validateC10(msg, errors);
		validateC11(msg, errors);
		validateC12(msg, errors);

	}

	/**
	 * Raises E66 for :ACTI//Y without any B, or :ACTI//N with at least one B. The error is
	 * reported against the :17B: tag, not the flag field, and the scan stops at the first error.
	 */
	private void validateC1(Message msg, List errors) throws MeridianException {
		RepeatBlock rbFlag = msg.getRepeatBlock("Flag");
		while (rbFlag.next()) {
			if (rbFlag.getString("Flag").equals(":ACTI//Y")) {
				isActivityFlagEnabled = true;
				RepeatBlock B = msg.getRepeatBlock("B");
				if (B.size() == 0) {
					ErrorCode.set(":17B:", "E66", errors, msg, "");
					break;
				}
			} else if (rbFlag.getString("Flag").equals(":ACTI//N")) {
				RepeatBlock B = msg.getRepeatBlock("B");
				if (B.size() > 0) {
					ErrorCode.set(":17B:", "E66", errors, msg, "");
					break;
				}
			}
		}
	}

	/**
	 * Hands every B1a occurrence to the inherited validateInstructionIndicator, passing the
	 * :PAYM//APMT value, the :PSTA prefix and the names of the B1a fields it inspects.
	 */
	private void validateC2(Message msg, List errors) throws MeridianException {

		RepeatBlock b = msg.getRepeatBlock("B");
		while (b.next()) {
			RepeatBlock b1 = b.getRepeatBlock("B1");
			while (b1.next()) {
				RepeatBlock b1a = b1.getRepeatBlock("B1a");
				while (b1a.next()) {

					validateInstructionIndicator(b1a, errors, ":PAYM//APMT",
							":PSTA", "Indicator_B1a2", "Indicator_H",
							"Amount_B1a2");
				}
			}
		}
	}

	/**
	 * A fresh found set for each B1a2a means qualifiers are compared only within one party group.
	 * The first party returned by partyFieldsHelper gets E84 and the method returns at once, so at
	 * most one E84 is reported per message.
	 */
	private void validateC3(Message msg, List errors) throws MeridianException {

		RepeatBlock B = msg.getRepeatBlock("B");
		while (B.next()) {
			RepeatBlock B1 = B.getRepeatBlock("B1");
			while (B1.next()) {
				RepeatBlock B1a = B1.getRepeatBlock("B1a");
				while (B1a.next()) {
					RepeatBlock rbB1a2A = B1a.getRepeatBlock("B1a2a");
					while (rbB1a2A.next()) {
						RepeatBlock rbPartyB1a2A = rbB1a2A
								.getRepeatBlock("PartyB1a2A");
						Set found = new HashSet();
						Field party = partyFieldsHelper(rbPartyB1a2A,
								partyQualifiers, found);
						if (party != null) {
							ErrorCode.set(party, "E84", errors);
							return;
						}
					}
				}
			}
		}

	}

	/**
	 * Applies the inherited deliverer/receiver check to each B1a2a occurrence, naming its
	 * PartyB1a2A block and Party field.
	 */
	private void validateC4(Message msg, List errors) throws MeridianException {
		RepeatBlock b = msg.getRepeatBlock("B");
		while (b.next()) {
			RepeatBlock b1 = b.getRepeatBlock("B1");
			while (b1.next()) {
				RepeatBlock b1a = b1.getRepeatBlock("B1a");
				while (b1a.next()) {
					RepeatBlock b1a2A = b1a.getRepeatBlock("B1a2a");
					while (b1a2A.next()) {
						validateDeliverersReceivers(b1a2A, errors, "PartyB1a2A", "Party");
					}
				}
			}
		}
	}

	/**
	 * Delegates the cancellation rule to MT53X with the A1 block and MessageFunction field.
	 */
	private void validateC5(Message msg, List errors) throws MeridianException {
		validateCancellation(msg, errors, "A1", "MessageFunction");
	}

	/**
	 * Runs the inherited place-of-settlement check on each B1a2a, using its party block and the
	 * party safekeeping account field.
	 */
	private void validateC6(Message msg, List errors) throws MeridianException {
		RepeatBlock b = msg.getRepeatBlock("B");
		while (b.next()) {
			RepeatBlock b1 = b.getRepeatBlock("B1");
			while (b1.next()) {
				RepeatBlock b1a = b1.getRepeatBlock("B1a");
				while (b1a.next()) {
					RepeatBlock rbB1a2A = b1a.getRepeatBlock("B1a2a");
					while (rbB1a2A.next()) {
						validatePlaceOfSettlement(rbB1a2A, "PartyB1a2A",
								"Prt_SafekeepingAccount", msg, errors);
					}
				}
			}
		}
	}

	/**
	 * Runs only after :ACTI//Y. The first message-level :CONS flag decides the rule. :CONS//Y
	 * needs every B to have both a sub safekeeping account (option A, else B) and an ActivityFlag.
	 * Any other :CONS value needs both to be absent. E56 goes on the A-option account field and
	 * the ActivityFlag field together.
	 */
	private void validateC7(Message msg, List errors) throws MeridianException {
		if (isActivityFlagEnabled) {

			boolean isCONSFlagPresent = false;
			boolean isCONSFlagEnabled = false;

			RepeatBlock flagRB = msg.getRepeatBlock("Flag");
			while (flagRB.next()) {
				String flag = flagRB.getString("Flag");
				if (!Text.isBlank(flag)) {
					if (flag.startsWith(":CONS")) {
						isCONSFlagPresent = true;
						if (flag.equals(":CONS//Y")) {
							isCONSFlagEnabled = true;
						}
						break;
					}
				}
			}

			RepeatBlock rbB = msg.getRepeatBlock("B");
			while (rbB.next()) {
				String fld97a = rbB.getString("Sub_SafekeepingAccountA");
				if (Text.isBlank(fld97a)) {
					fld97a = rbB.getString("Sub_SafekeepingAccountB");
				}
				String fld17B = rbB.getString("ActivityFlag");
				if (isCONSFlagEnabled) {
					if (Text.isBlank(fld97a) || Text.isBlank(fld17B)) {
						Field f97a = rbB.getField("Sub_SafekeepingAccountA");
						Field f17B = rbB.getField("ActivityFlag");
						ErrorCode.set(f97a, "E56", errors, msg);
						ErrorCode.set(f17B, "E56", errors, msg);
					}
				} else if (isCONSFlagPresent) {
					if (!Text.isBlank(fld97a) || !Text.isBlank(fld17B)) {
						Field f97a = rbB.getField("Sub_SafekeepingAccountA");
						Field f17B = rbB.getField("ActivityFlag");
						ErrorCode.set(f97a, "E56", errors, msg);
						ErrorCode.set(f17B, "E56", errors, msg);
					}
				}
			}
		}
	}

	/**
	 * For each B, raises E69 when there is no B1 and ActivityFlag is absent or :ACTI//Y, or when
	 * B1 exists and ActivityFlag is :ACTI//N. The error is reported against the :17B: tag, once
	 * per failing B.
	 */
	private void validateC8(Message msg, List errors) throws MeridianException {

		if (isActivityFlagEnabled) {
			RepeatBlock rbB = msg.getRepeatBlock("B");
			while (rbB.next()) {
				String flag = rbB.getString("ActivityFlag");
				RepeatBlock rbB1 = rbB.getRepeatBlock("B1");
				if ((rbB1.size() == 0 && flag == null)
						|| (rbB1.size() == 0 && flag != null && flag
								.equals(":ACTI//Y"))
						|| (rbB1.size() > 0 && flag != null && flag
								.equals(":ACTI//N"))) {
					ErrorCode.set(":17B:", "E69", errors, msg, "");
				}
			}
		}
	}

	/**
	 * Passes each B1's whole B1a block, not a single occurrence, to validateQuantity with error
	 * code C71.
	 */
	private void validateC9(Message msg, List errors) throws MeridianException {

		RepeatBlock blockB = msg.getRepeatBlock("B");
		while (blockB.next()) {
			RepeatBlock blockB1 = blockB.getRepeatBlock("B1");
			while (blockB1.next()) {
				RepeatBlock blockB1a = blockB1.getRepeatBlock("B1a");
				validateQuantity(blockB1a, errors, "Quantity_b1a2", "C71",
						"PostingQuantity", msg);
			}
		}
	}

	/**
	 * Likewise passes each B1's whole B1a block to validateReferenceInRB, naming the nested B1a1
	 * block and error C73.
	 */
	private void validateC10(Message msg, List errors) throws MeridianException {
		RepeatBlock blockB = msg.getRepeatBlock("B");
		while (blockB.next()) {
			RepeatBlock blockB1 = blockB.getRepeatBlock("B1");
			while (blockB1.next()) {
				RepeatBlock blockB1a = blockB1.getRepeatBlock("B1a");
				validateReferenceInRB(blockB1a, errors, "B1a1", "C73",
						"Reference", msg);
			}
		}
	}

	/**
	 * Runs the inherited E98 party check on the message-level PartyA block and on each B's PartyB.
	 */
	private void validateC11(Message msg, List errors)
			throws MeridianException {
		RepeatBlock rbPartyA = msg.getRepeatBlock("PartyA");
		validateE98_F95a(rbPartyA, errors, msg);

		RepeatBlock rbB = msg.getRepeatBlock("B");
		while (rbB.next()) {
			RepeatBlock rbPartyB = rbB.getRepeatBlock("PartyB");
			validateE98_F95a(rbPartyB, errors, msg);
		}

	}

	/**
	 * Runs the inherited E99 place check on each B's Place_B field and on Place_B1a2 in every B1a
	 * under it.
	 */
	private void validateC12(Message msg, List errors)
			throws MeridianException {
		RepeatBlock rbB = msg.getRepeatBlock("B");
		while (rbB.next()) {
			validateE99_F94a(rbB, "Place_B", errors);
			RepeatBlock rbB1 = rbB.getRepeatBlock("B1");
			while (rbB1.next()) {
				RepeatBlock rbB1a = rbB1.getRepeatBlock("B1a");
				while (rbB1a.next()) {
					validateE99_F94a(rbB1a, "Place_B1a2", errors);
				}
			}
		}

	}
}
