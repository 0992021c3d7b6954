/*
 * Checks an MT549 message against five rules, C1 to C5, and appends an error code to the caller's
 * list for each breach found. init must run first: it groups a fixed table of pairs into a map
 * from a four-letter code to the full status values allowed with it. The overriding
 * validateQualifierStatusCodes reads that map when C3 passes it each B entry's status and Reason
 * block. C1, C2 and C4 check the statement date and period fields, the presence of blocks B and C,
 * and the A1 references against the message function, while C5 hands PartyRB to an inherited
 * helper.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class to validate MT549 Message.
 */
public class MT549 extends MT5XX implements RuleValidator,
		InitialiseValidator {

	public static final String _revision = "$Id: MT549.java,v 1.5 2011-11-23 03:26:16 devuser2 Exp $";

	/**
	 * Contains a hashmap of Reasons linked to specific status codes.
	 */
	private Map qualifierStatusPairs = new HashMap();

	/**
	 * Each row holds a code and one status value that may accompany it. Codes repeat, and init
	 * merges rows that share a code into one list: NMAT, for example, maps to :INMH//NMAT and
	 * :MTCH//NMAT.
	 */
	private final String[][] qualifierStatusPairsArray = { { "NMAT", ":INMH//NMAT" }, { "NMAT", ":MTCH//NMAT" },
			{ "PEND", ":EPRC//PEND" }, { "PEND", ":SETT//PEND" }, { "PEND", ":RPRC//PEND" }, { "PENF", ":SETT//PENF" },
			{ "REJT", ":IPRC//REJT" }, { "REJT", ":CPRC//REJT" }, { "REJT", ":RPRC//REJT" }, { "REJT", ":RERC//REJT" },
			{ "REJT", ":REST//REJT" }, { "REJT", ":TPRC//REJT" }, { "DEND", ":CPRC//DEND" }, { "DEND", ":RPRC//DEND" },
			{ "DEND", ":CALL//DEND" }, { "DEND", ":TPRC//DEND" }, { "CAND", ":IPRC//CAND" }, { "CAND", ":CPRC//CAND" },
			{ "CANP", ":IPRC//CANP" }, { "CANP", ":CPRC//CANP" }, { "CGEN", ":IPRC//CGEN" }, { "NAFI", ":AFFM//NAFI" },
			{ "PACK", ":IPRC//PACK" }, { "PACK", ":CPRC//PACK" }, { "PACK", ":RPRC//PACK" }, { "PACK", ":RERC//PACK" },
			{ "PACK", ":TPRC//PACK" }, { "CACK", ":CALL//CACK" }, { "REPR", ":CPRC//REPR" }, { "REPR", ":IPRC//REPR" },
			{ "REPR", ":RPRC//REPR" }, { "PPRC", ":IPRC//PPRC" }, { "MOPN", ":TPRC//MOPN" } };

	@Override
	public void init(final StaticDataCache staticDataCache) {

		for (int i = 0; i < this.qualifierStatusPairsArray.length; i++) {
			final String status = this.qualifierStatusPairsArray[i][0];
			final String reason = this.qualifierStatusPairsArray[i][1];

			// The first row for a code creates its list, and later rows with that code append to
			// it.
			if (this.qualifierStatusPairs.get(status) == null) {
				final List reasonList = new ArrayList();
				reasonList.add(reason);

				this.qualifierStatusPairs.put(status, reasonList);
			} else {
				final List reasonList = (ArrayList) this.qualifierStatusPairs
						.get(status);
				reasonList.add(reason);

				this.qualifierStatusPairs.put(status, reasonList);
			}
		}
	}

	/**
	 * Validate the supplied message.
	 *
	 * @param msg
	 *            The message.
	 * @param errors
	 *            The list of errors.
	 * @throws MeridianException
	 *             Thrown if the Message is in an unexpected state.
	 */
	@Override
	public void validate(final Message msg, final List errors)
			throws MeridianException {
		// Rules run in order and each appends its own errors; none stops the others.
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
		validateC5(msg, errors);
	}

	private void validateC1(final Message msg, final List errors)
			throws MeridianException {
		// Any StatementDateTime field (A or C) present together with any StatementPeriod field (A
		// or B) raises E79.
		if ((msg.getString("StatementDateTimeA") != null || msg
				.getString("StatementDateTimeC") != null)
				&& (msg.getString("StatementPeriodA") != null || msg
						.getString("StatementPeriodB") != null)) {
			ErrorCode.set(":98a:, :69a:", "E79", errors, msg, "");
		}
	}

	private void validateC2(final Message msg, final List errors)
			throws MeridianException {
		final RepeatBlock rbb = msg.getRepeatBlock("B");

		// E80 is raised only when blocks B and C each have at least one entry.
		if (rbb.size() > 0) {
			final RepeatBlock rbc = msg.getRepeatBlock("C");

			if (rbc.size() > 0) {
				ErrorCode.set("Block C", "E80", errors, msg, "");
			}
		}
	}

	private void validateC3(final Message msg, final List errors)
			throws MeridianException {
		final RepeatBlock rbB = msg.getRepeatBlock("B");
		while (rbB.next()) {
			// Dispatches to this class's override, so each B entry's Status is checked against its
			// own Reason entries.
			validateQualifierStatusCodes(rbB.getRepeatBlock("Reason"), rbB
					.getField("Status"), errors, msg);
		}
	}

	private void validateC4(final Message msg, final List errors)
			throws MeridianException {
		// A function starting CANC allows at most one A1 entry with a :PREV reference; the second
		// such entry raises E08 and ends the rule. Each A1 entry lacking Start_of_Block_A1 also
		// raises E08. MessageFunction needs at least four characters and Reference at least five.
		if (msg.getString("MessageFunction").substring(0, 4).equals("CANC")) {
			boolean F20C = false;
			final RepeatBlock rb = msg.getRepeatBlock("A1");
			while (rb.next()) {
				if (rb.getString("Start_of_Block_A1") != null) {
					if (rb.getString("Reference").substring(0, 5)
							.equals(":PREV")) {
						if (!F20C) {
							F20C = true;
						} else {
							ErrorCode.set(":23G:", "E08", errors, msg, "");
							return;
						}
					}
				} else {
					ErrorCode.set(":23G:", "E08", errors, msg, "");
				}
			}
		} else if (msg.getString("MessageFunction").equals("NEWM")) {
			final RepeatBlock rb = msg.getRepeatBlock("A1");
			while (rb.next()) {
				if (rb.getString("Start_of_Block_A1") != null
						&& rb.getString("Reference").substring(0, 5).equals(
								":PREV")) {
					ErrorCode.set(":23G:", "E08", errors, msg, "");
				}
			}
		}
	}

	/**
	 *
	 * @param msg
	 *            Message.
	 * @param errors
	 *            List.
	 * @throws MeridianException
	 *             Meridian Exception.
	 */
	private void validateC5(final Message msg, final List errors)
			throws MeridianException {
		// Block PartyRB goes to the inherited E98 check.
		final RepeatBlock rb95a = msg.getRepeatBlock("PartyRB");
		validateE98_F95a(rb95a, errors, msg);
	}

	/**
	 * Extension to validateQualifierStatusCodes from MT5XX.
	 *
	 * @param rb
	 *            Repeat block containg fields to check.
	 * @param status
	 *            field to check.
	 * @param errors
	 *            The list of errors.
	 * @param msg
	 *            The message.
	 * @throws MeridianException
	 */
	@Override
	public void validateQualifierStatusCodes(final RepeatBlock rb,
			final Field status, final List errors, final Message msg)
			throws MeridianException {
		// For each reason entry, takes the four characters after the reason's colon (":NMAT//..."
		// gives NMAT). If that code is in the map, the status must equal one of its listed values
		// exactly: ":MTCH//NMAT" passes while ":SETT//NMAT" raises E37 on the status. Codes not in
		// the map are not checked.
		while (rb.next()) {
			// A blank status skips every reason entry, and a status without "//" ends the loop at
			// the first entry.
			if (Text.isBlank(status.getString())) {
				continue;
			}
			if (status.getString().indexOf("//") == -1) {
				break;
			}

			final Field reason = rb.getField("Reason");
			final String reasonQualifier = reason.getString().substring(1, 5);
			if (this.qualifierStatusPairs.get(reasonQualifier) != null) {

				final List statusList = (ArrayList) this.qualifierStatusPairs
						.get(reasonQualifier);
				boolean match = false;

				for (final Iterator i = statusList.iterator(); i.hasNext();) {
					if (status.getString().equals((String) i.next())) {
						match = true;
					}
				}
				// E37 is raised once for each mismatching reason entry, so two bad reasons give
				// two errors.
				if (!match) {
					ErrorCode.set(status, "E37", errors, msg);
				}
			}
		}
	}
}
