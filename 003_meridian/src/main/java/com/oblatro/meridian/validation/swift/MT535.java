/*
 * Checks a parsed statement message against a fixed series of conditional rules, reporting each
 * failure through ErrorCode.set into the supplied list. validate runs the checks in a fixed order
 * because two of them set instance flags that later ones read: validateC1 sets
 * isActivityFlagEnabled for C5, C6 and C7C8C9, and validateC2 sets foundStatementTypeAccount for
 * C3. Validation only ever sets these flags to true, so init must run before each message or one
 * message's flags carry into the next. Party and place checks are handed to helpers inherited from
 * MT53X.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.List;

public class MT535 extends MT53X implements RuleValidator,
		InitialiseValidator {

	/**
	 * Set by checkIndicatorValue when an Indicator entry reads :STTY//ACCT; it gates validateC3
	 * and the B1 check in validateC2.
	 */
	private boolean foundStatementTypeAccount;
	/**
	 * Set by validateC1 as soon as a message-level Flag reads :ACTI//Y, even when that same flag
	 * then raises E66; it gates C5, C6 and C7C8C9.
	 */
	private boolean isActivityFlagEnabled;
	
	/**
	 * The static data cache is not used here; only the two per-message flags are cleared.
	 */
	@Override
	public void init(StaticDataCache staticDataCache) {
		foundStatementTypeAccount = false;
		isActivityFlagEnabled = false;
	}

	public void validate(Message msg, List errors) throws MeridianException {

		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
		validateC5(msg, errors);
		validateC6(msg, errors);
		validateC7C8C9(msg, errors);
		validateC10(msg, errors);
		validateC11(msg, errors);
		validateC12(msg, errors);

	}

	/**
	 * Scans the message-level Flag entries. :ACTI//Y with no B occurrence, or :ACTI//N with at
	 * least one, raises E66 on that flag and stops the scan, so at most one E66 is reported. Other
	 * flag values, such as :CONS//Y, are skipped.
	 */
	private void validateC1(Message msg, List errors) throws MeridianException {
		RepeatBlock rbFlag = msg.getRepeatBlock("Flag");
		while (rbFlag.next()) {
			if (rbFlag.getString("Flag").equals(":ACTI//Y")) {
				isActivityFlagEnabled = true;
				RepeatBlock B = msg.getRepeatBlock("B");
				if (B.size() == 0) {
					ErrorCode.set(rbFlag.getField("Flag"), "E66",
							errors, msg);
					break;
				}
			} else if (rbFlag.getString("Flag").equals(":ACTI//N")) {
				RepeatBlock B = msg.getRepeatBlock("B");
				if (B.size() > 0) {
					ErrorCode.set(rbFlag.getField("Flag"), "E66",
							errors, msg);
					break;
				}
			}
		}
	}

	/**
	 * Depends on checkIndicatorValue running first. When the statement type is ACCT, each B
	 * occurrence with no B1 gets its own E67 against :22F:, so two such B blocks give two errors.
	 */
	private void validateC2(Message msg, List errors) throws MeridianException {
		// Is Statement Type Account ?
		checkIndicatorValue(msg);
		// Sub balance Information must be present if the indicator value is ":STTY//ACCT"
		if (foundStatementTypeAccount) {
			RepeatBlock rbB = msg.getRepeatBlock("B");
			while (rbB.next()) {
				RepeatBlock rbB1 = rbB.getRepeatBlock("B1");
				if (rbB1.size() == 0) {
					ErrorCode.set(":22F:", "E67", errors, msg,
							":STTY//ACCT");
				}
			}

		}
	}	

	/**
	 * This method checks whether the indicator value
	 * is :STTY//ACCT;If this value is found then attribute foundStatementTypeAccount
	 * is set to true. 
	 * @param msg
	 * @throws MessageException
	 */
	private void checkIndicatorValue(Message msg) throws MessageException {
		RepeatBlock rbInd = msg.getRepeatBlock("Indicator");
		String indicator = "";
		while (rbInd.next()) {
			indicator = rbInd.getString("IndicatorA");
			if (!Text.isBlank(indicator)) {
				if (indicator.equals(":STTY//ACCT")) {
					foundStatementTypeAccount = true;
					break;
				}
			}
		}
	}

	/**
	 * For ACCT statements, each B1 must carry price and holding data at the deepest level present.
	 * If B1 has B1b occurrences, each B1b is checked; otherwise B1 itself is checked.
	 */
	private void validateC3(Message msg, List errors) throws MeridianException {

		if (foundStatementTypeAccount) {
			RepeatBlock bRB = msg.getRepeatBlock("B");
			while (bRB.next()) {
				RepeatBlock b1RB = bRB.getRepeatBlock("B1");
				while (b1RB.next()) {
					RepeatBlock b1bRB = b1RB.getRepeatBlock("B1b");
					// For each B1b, one of PriceA, PriceB or PriceE must be non-null. The Price
					// block must also hold at least one entry, and every entry must start with
					// :HOLD. A missing block is reported against :19A:, and a bad entry against
					// its own field. For example, two Price entries where only the first starts
					// with :HOLD give one E82, on the second entry's field.
					if (b1bRB.size() > 0) {
						while (b1bRB.next()) {
							String f90a = b1bRB.getString("PriceA");
							if (f90a == null) {
								f90a = b1bRB.getString("PriceB");
							}
							if (f90a == null) {
								f90a = b1bRB.getString("PriceE");
							}
							if (f90a == null) {
								ErrorCode.set(":90a:", "E82", errors,
										msg, "");
							}

							RepeatBlock priceRB = b1bRB
									.getRepeatBlock("Price");
							if (priceRB.size() > 0) {
								while (priceRB.next()) {
									Field field19A = priceRB
											.getField("Price");
									String f19A = priceRB
											.getString("Price");
									if (Text.isBlank(f19A)
											|| !f19A
													.startsWith(":HOLD")) {
										ErrorCode.set(field19A, "E82",
												errors, msg);
									}
								}
							} else {
								ErrorCode.set(":19A:", "E82", errors,
										msg, "");
							}

						}
					} else {
						// Without B1b, the same two rules apply to B1 itself, using its AmountB
						// block in place of Price.
						String f90a = b1RB.getString("PriceA");
						if (f90a == null) {
							f90a = b1RB.getString("PriceB");
						}
						if (f90a == null) {
							f90a = b1RB.getString("PriceE");
						}
						if (f90a == null) {
							ErrorCode.set(":90a:", "E82", errors, msg,
									"");
						}
						RepeatBlock amountB = b1RB
								.getRepeatBlock("AmountB");
						if (amountB.size() > 0) {
							while (amountB.next()) {
								Field field19A = amountB
										.getField("Amount");
								String f19A = amountB.getString("Amount");
								// The branch is left empty on purpose: an entry passes only when
								// it is non-blank and starts with :HOLD, and anything else falls
								// through to E82.
								if (!Text.isBlank(f19A)
										&& f19A.startsWith(":HOLD")) {									
								} else {
									ErrorCode.set(field19A, "E82",
											errors, msg);
								}
							}
						} else {
							ErrorCode.set(":19A:", "E82", errors, msg,
									"");
						}
					}
				}
			}
		}
	}

	/**
	 * Delegates the cancellation rule to MT53X, naming the A1 block and its MessageFunction field.
	 */
	protected void validateC4(Message msg, List errors)
			throws MeridianException {
		super.validateCancellation(msg, errors, "A1", "MessageFunction");
	}

	/**
	 * Runs only after validateC1 saw :ACTI//Y. The first message-level flag starting with :CONS
	 * decides the rule. :CONS//Y requires every B to have both a safekeeping account (option A,
	 * else B) and a Flag. Any other :CONS value requires both to be absent. With no :CONS flag,
	 * nothing is checked.
	 */
	protected void validateC5(Message msg, List errors)
			throws MeridianException {
		if (isActivityFlagEnabled) {
			
			boolean isCONSFlagPresent = false;
			boolean isCONSFlagEnabled = false;
			
			RepeatBlock flagRB = msg.getRepeatBlock("Flag");
			while(flagRB.next()) {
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
				String fld97a = rbB.getString("SafekeepingAccountA");
				if (Text.isBlank(fld97a)) {
					fld97a = rbB.getString("SafekeepingAccountB");
				}
				String fld17B = rbB.getString("Flag");
				if (isCONSFlagEnabled) {
					if (Text.isBlank(fld97a) || Text.isBlank(fld17B)) {												
						// E56 is set on both the A-option account field and the Flag field,
						// whichever of the two is at fault.
						Field f97a = rbB.getField("SafekeepingAccountA"); 						
						Field f17B = rbB.getField("Flag");
						ErrorCode.set(f97a, "E56", errors, msg);
						ErrorCode.set(f17B, "E56", errors, msg);					
					}
				} else if (isCONSFlagPresent) {
					if (!Text.isBlank(fld97a) || !Text.isBlank(fld17B)) {	
						Field f97a = rbB.getField("SafekeepingAccountA"); 						
						Field f17B = rbB.getField("Flag");
						ErrorCode.set(f97a, "E56", errors, msg);
						ErrorCode.set(f17B, "E56", errors, msg);	
					}
				}
			}
		}
		
	}

	/**
	 * For each B, E69 is set on B's Flag when there is no B1 and the flag is absent or :ACTI//Y,
	 * or when B1 exists and the flag is :ACTI//N. For example, a B with two B1 occurrences and
	 * flag :ACTI//N gets E69, while a B with B1 and no flag passes.
	 */
	private void validateC6(Message msg, List errors) throws MeridianException {

		if (isActivityFlagEnabled) {
			RepeatBlock rbB = msg.getRepeatBlock("B");
			while (rbB.next()) {
				String flag = rbB.getString("Flag");
				RepeatBlock rbB1 = rbB.getRepeatBlock("B1");
				if ((rbB1.size() == 0 && flag == null)
						|| (rbB1.size() == 0 && flag != null && flag
								.equals(":ACTI//Y"))
						|| (rbB1.size() > 0 && flag != null && flag
								.equals(":ACTI//N"))) {
					Field flagB = rbB.getField("Flag");
					ErrorCode.set(flagB, "E69", errors, msg);
				}
			}
		}

	}

	/**
	 * For each B1b, records which balance qualifiers (AGGR, AVAI, NAVL) appear and whether a
	 * safekeeping place starts with :SAFE, then applies three rules. D03 is raised when B also has
	 * a safekeeping place and AGGR or SAFE is present. D04 is raised for AGGR without SAFE. D05 is
	 * raised for AVAI or NAVL without AGGR.
	 */
	private void validateC7C8C9(Message msg, List errors)
			throws MeridianException {
		if (isActivityFlagEnabled) {
			RepeatBlock rbB = msg.getRepeatBlock("B");
			while (rbB.next()) {
				RepeatBlock rbPlaceB = rbB.getRepeatBlock("PlaceB");
				String b_SafeKeepingPlace = null;
				// Each PlaceB entry overwrites b_SafeKeepingPlace with its first non-null option
				// in B, C, F, L order, so only the last entry decides whether B has a place.
				while (rbPlaceB.next()) {
					b_SafeKeepingPlace = rbPlaceB.getString("PlaceB");
					if (b_SafeKeepingPlace == null) {
						b_SafeKeepingPlace = rbPlaceB.getString("PlaceC");
					}
					if (b_SafeKeepingPlace == null) {
						b_SafeKeepingPlace = rbPlaceB.getString("PlaceF");

					}
					if (b_SafeKeepingPlace == null) {
						b_SafeKeepingPlace = rbPlaceB.getString("PlaceL");
					}
				}

				RepeatBlock rbB1 = rbB.getRepeatBlock("B1");
				while (rbB1.next()) {
					RepeatBlock B1b = rbB1.getRepeatBlock("B1b");
					while (B1b.next()) {
						// The flags are reset for each B1b, so results from one sub-balance never
						// carry into the next. For example, a B1b with only :AVAI and :NAVL
						// balances yields exactly one D05.
						boolean foundAGGR = false;
						boolean foundAVAI = false;
						boolean foundNAVL = false;
						boolean foundSAFE = false;
						RepeatBlock balance = B1b.getRepeatBlock("Balance");
						while (balance.next()){
							String balanceB = balance.getString("BalanceB");
							if(balanceB != null && balanceB.startsWith(":AGGR")){
								foundAGGR = true;
							}
							if(balanceB != null && balanceB.startsWith(":AVAI")){
								foundAVAI = true;
							}
							if(balanceB != null && balanceB.startsWith(":NAVL")){
								foundNAVL = true;
							}
						}
						RepeatBlock placeRB = B1b.getRepeatBlock("SafekeepingPlace");
						while(placeRB.next()) {
							String safeKeepingPlace = placeRB.getString("PlaceB");
							if (safeKeepingPlace == null) {
								safeKeepingPlace = placeRB.getString("PlaceC");
							}
							if (safeKeepingPlace == null) {
								safeKeepingPlace = placeRB.getString("PlaceF");

							}
							if (safeKeepingPlace == null) {
								safeKeepingPlace = placeRB.getString("PlaceL");
							}
							if(safeKeepingPlace != null && safeKeepingPlace.startsWith(":SAFE")){
								foundSAFE = true;
								break;
							}
						}
						if(b_SafeKeepingPlace != null && (foundAGGR || foundSAFE)){
							ErrorCode.set(":93B:", "D03", errors, msg,"AGGR");
						}
						if(foundAGGR && !foundSAFE){
							ErrorCode.set(":94a:", "D04", errors, msg,"AGGR");
						}
						if((foundNAVL || foundAVAI) && !foundAGGR){
							ErrorCode.set(":93B:", "D05", errors, msg,"AVAI");
						}
					}
				}
			}
		}

	}

	/**
	 * Not gated by any flag. For each B1, counts the Balances entries starting with :AGGR. A third
	 * one ends the scan and gives C71. Exactly two are accepted only as one :AGGR//AMOR plus one
	 * :AGGR//FAMT. For example, two :AGGR//FAMT entries leave amorFound false and raise C71, while
	 * a single AGGR entry of any kind passes.
	 */
	private void validateC10(Message msg, List errors)
			throws MeridianException {

		RepeatBlock bRB = msg.getRepeatBlock("B");
		while (bRB.next()) {
			RepeatBlock b1RB = bRB.getRepeatBlock("B1");
			while (b1RB.next()) {
				int countSetts = 0;
				boolean amorFound = false;
				boolean famtFounf = false;

				RepeatBlock balancesRB = b1RB.getRepeatBlock("Balances");
				while (balancesRB.next()) {
					String f93B = balancesRB.getString("Balance");
					if (f93B.startsWith(":AGGR")) {
						countSetts++;
						if (countSetts > 2) {
							break;
						}
						if (f93B.startsWith(":AGGR//AMOR")) {
							amorFound = true;
						} else if (f93B.startsWith(":AGGR//FAMT")) {
							famtFounf = true;
						}
					}
				}
				if (countSetts > 2) {
					ErrorCode.set(":93B:", "C71", errors, msg, "");
				} else if (countSetts == 2) {
					if (!amorFound || !famtFounf) {
						ErrorCode.set(":93B:", "C71", errors, msg, "");
					}
				}
			}

		}
	}

	/**
	 * Runs the inherited E98 party check once on the message-level PartyA block, then once per B
	 * on its PartyB block.
	 */
	private void validateC11(Message msg, List errors)
			throws MeridianException {
		RepeatBlock partABlock = msg.getRepeatBlock("PartyA");
		validateE98_F95a(partABlock, errors, msg);

		RepeatBlock rbLockB = msg.getRepeatBlock("B");
		while (rbLockB.next()) {
			RepeatBlock partBBlock = rbLockB.getRepeatBlock("PartyB");
			validateE98_F95a(partBBlock, errors, msg);
		}
	}

	/**
	 * Runs the inherited E99 place check on each B's PlaceB and on the SafekeepingPlace of every
	 * B1b beneath it; this helper takes no message argument.
	 */
	private void validateC12(Message msg, List errors)
			throws MeridianException {
		RepeatBlock rbLockB = msg.getRepeatBlock("B");
		while (rbLockB.next()) {
			validateE99_F94a(rbLockB, "PlaceB", errors);
			RepeatBlock rbLockB1 = rbLockB.getRepeatBlock("B1");
			while (rbLockB1.next()) {
				RepeatBlock rbLockB1b = rbLockB1.getRepeatBlock("B1b");
				while (rbLockB1b.next()) {
					validateE99_F94a(rbLockB1b, "SafekeepingPlace", errors);
				}
			}
		}
	}
}
