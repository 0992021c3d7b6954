/*
 * Applies five checks to MT569 messages, each appending error codes to the caller's list. Four of
 * them walk the nested blocks C, C1, C1a and C1a1. Those four compare the SECU and COLL flags with
 * the C1a1A block and the :SETT date, and they compare the rating narrative with a RATS place. C5
 * goes further and passes each PartyC1a1A block to the inherited validateE98_F95a. validateC4 is
 * separate: a cancellation needs a non-empty A2 with exactly one :PREV reference.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Iterator;
import java.util.List;

/**
 * MT569 validation implements <code>ErrorCode</code> checking for MT569
 * messages.
 */
public class MT569 extends MT5XX implements RuleValidator
{
	public static final String _revision = "$Id: MT569.java,v 1.7 2014-11-18 09:47:02 devuser Exp $";

	/**
	 * Validate User rules
	 */
	public void validate(final Message msg, final List errors) throws MeridianException
	{

		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
		validateC5(msg,errors);
	}

	// SECU flag Y requires a C1a1A block, flag N forbids it.
	private void validateC1(final Message msg, final List errors) throws MeridianException
	{
		final RepeatBlock rbC = msg.getRepeatBlock("C");
		while (rbC.next())
		{
			final RepeatBlock rbC1 = rbC.getRepeatBlock("C1");
			while (rbC1.next())
			{
				final RepeatBlock rbC1a = rbC1.getRepeatBlock("C1a");
				while (rbC1a.next())
				{
					final RepeatBlock rbC1a1 = rbC1a.getRepeatBlock("C1a1");
					while (rbC1a1.next())
					{
						final RepeatBlock rbFlagC1a1 = rbC1a1.getRepeatBlock("FlagC1a1");
						while (rbFlagC1a1.next())
						{
							final String f17B = rbFlagC1a1.getField("Flag").getString();
							if (f17B.startsWith(":SECU//"))
							{
								// Offset 7 is the length of ":SECU//", so ":SECU//Y" gives "Y".
								// Flag values other than Y or N raise nothing.
								final String secuFlag = f17B.substring(7);
								// C1a1A is read from the enclosing C1a1 entry, not from the flag
								// block. With several SECU flags in one entry, that entry is
								// checked once per flag.
								final RepeatBlock rbC1a1A = rbC1a1.getRepeatBlock("C1a1A");

								if (secuFlag.equals("Y") && rbC1a1A.size() == 0)
								{
									ErrorCode.set("C1a1", "E66", errors, msg, "");
								}
								else if (secuFlag.equals("N") && rbC1a1A.size() > 0)
								{
									ErrorCode.set("C1a1", "E66", errors, msg, "");
								}
							}
						}
					}
				}
			}
		}
	}

	// COLL flag Y requires a :98a::SETT date, flag N forbids it.
	private void validateC2(final Message msg, final List errors) throws MeridianException
	{
		final RepeatBlock rbC = msg.getRepeatBlock("C");
		while (rbC.next())
		{
			final RepeatBlock rbC1 = rbC.getRepeatBlock("C1");
			while (rbC1.next())
			{
				final RepeatBlock rbC1a = rbC1.getRepeatBlock("C1a");
				while (rbC1a.next())
				{
					final RepeatBlock rbC1a1 = rbC1a.getRepeatBlock("C1a1");
					while (rbC1a1.next())
					{
						final RepeatBlock rbFlagC1a1 = rbC1a1.getRepeatBlock("FlagC1a1");
						while (rbFlagC1a1.next())
						{
							final String f17B = rbFlagC1a1.getField("Flag").getString();
							if (f17B.startsWith(":COLL//"))
							{
								// A Y flag needs a :SETT date in option A or C, and an N flag
								// forbids one. Other values are ignored.
								final String collFlag = f17B.substring(7);
								if (collFlag.equals("Y"))
								{
									if (!has98aSETT(rbC1a1))
									{
										ErrorCode.set(":98a:", "E72", errors, msg, "");
									}
								}
								else if (collFlag.equals("N"))
								{
									if (has98aSETT(rbC1a1))
									{
										ErrorCode.set(":98a:", "E72", errors, msg, "");
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Option A is tried first, then option C. Either one starting with :SETT is enough. Blank
	 * values are skipped before startsWith is called on them.
	 */
	private boolean has98aSETT(RepeatBlock rbC1a1) throws DataTypeException, MessageException
	{
		final String f98A = rbC1a1.getString("SettlementDateTimeA");
		if (!Text.isBlank(f98A) && f98A.startsWith(":SETT"))
		{
			return true;
		}
		final String f98C = rbC1a1.getString("SettlementDateTimeC");
		if (!Text.isBlank(f98C) && f98C.startsWith(":SETT"))
		{
			return true;
		}
		return false;
	}

	private void validateC3(final Message msg, final List errors) throws MeridianException
	{
		final RepeatBlock rbC = msg.getRepeatBlock("C");
		while (rbC.next())
		{
			final RepeatBlock rbC1 = rbC.getRepeatBlock("C1");
			while (rbC1.next())
			{
				final RepeatBlock rbC1a = rbC1.getRepeatBlock("C1a");
				while (rbC1a.next())
				{
					final RepeatBlock rbC1a1 = rbC1a.getRepeatBlock("C1a1");
					while (rbC1a1.next())
					{
						final RepeatBlock rbC1a1A = rbC1a1.getRepeatBlock("C1a1A");
						while (rbC1a1A.next())
						{
							c3Helper(rbC1a1A, errors, msg);

						}
					}
				}
			}
		}
	}

	// The rating narrative must be present exactly when a RATS place is given.
	private void c3Helper(final RepeatBlock rbC1a1A, final List errors, final Message msg)
			throws MeridianException
	{
		final RepeatBlock rbC1a1APlace = rbC1a1A.getRepeatBlock("PlaceC1a1A");
		boolean ratsPresent = false;

		// One RATS place is enough, so the scan stops at the first one.
		while (rbC1a1APlace.next())
		{
			if (rbC1a1APlace.getString("Place").startsWith(":RATS"))
			{
				ratsPresent = true;
				break;
			}
		}

		final String f70C = rbC1a1A.getField("RatingNarrative").getString();
		// The rule fails in two cases: a blank narrative with a RATS place, or a narrative without
		// one. Both present, or both absent, passes.
		if (Text.isBlank(f70C) && ratsPresent)
		{
			ErrorCode.set(":70C:", "E60", errors, msg, "");
		}
		else if (!Text.isBlank(f70C) && !ratsPresent)
		{
			ErrorCode.set(":70C:", "E60", errors, msg, "");
		}

	}

	private void validateC4(final Message msg, final List errors) throws MeridianException
	{
		final String f23G = msg.getString("FunctionOfMessage");
		if (f23G.startsWith("CANC"))
		{
			final RepeatBlock rbA2 = msg.getRepeatBlock("A2");
			// An empty A2 block is reported against "A2" itself. A non-empty one reports against
			// :20C: unless exactly one :PREV is found. For example, two :PREV entries give E08.
			if (rbA2.size() > 0)
			{

				int noOfPrevFound = 0;
				while (rbA2.next())
				{
					if (rbA2.getString("ReferenceA2").startsWith(":PREV"))
					{
						noOfPrevFound++;
					}
				}
				if (noOfPrevFound != 1)
				{
					ErrorCode.set(":20C:", "E08", errors, msg, "");
				}

			}
			else
			{
				ErrorCode.set("A2", "E08", errors, msg, "");
			}
		}
	}


	private void validateC5(final Message msg, final List errors) throws MeridianException
	{

		final RepeatBlock rbC = msg.getRepeatBlock("C");
		// This walk uses iterators and casts each item to Message, so that the nested repeat block
		// can be fetched from that item.
		final Iterator rbCIter = rbC.iterator();
		while (rbCIter.hasNext())
		{
			final Message msgrbC1 = (Message) rbCIter.next();
			final RepeatBlock rbC1 = msgrbC1.getRepeatBlock("C1");
			final Iterator rbC1Iter = rbC1.iterator();
			while (rbC1Iter.hasNext())
			{
				final Message msgrbC1a = (Message) rbC1Iter.next();
				final RepeatBlock rbC1a = msgrbC1a.getRepeatBlock("C1a");
				final Iterator rbC1aIter = rbC1a.iterator();
				while (rbC1aIter.hasNext())
				{
					final Message msgrbC1a1 = (Message) rbC1aIter.next();
					final RepeatBlock rbC1a1 = msgrbC1a1.getRepeatBlock("C1a1");
					final Iterator rbC1a1Iter = rbC1a1.iterator();
					while (rbC1a1Iter.hasNext())
					{
						final Message msgrbC1a1A = (Message) rbC1a1Iter.next();
						final RepeatBlock rbC1a1A = msgrbC1a1A.getRepeatBlock("C1a1A");
						final Iterator rbC1a1AIter = rbC1a1A.iterator();
						while (rbC1a1AIter.hasNext())
						{

							final Message msgrbPartyC1a1A = (Message) rbC1a1AIter.next();
							final RepeatBlock rbPartyC1a1A = msgrbPartyC1a1A.getRepeatBlock("PartyC1a1A");

							// Validate the PartyC1a1A leg.
							final String[] partyOptions = { "L", "P", "Q", "R" };
							// The allowed party option letters are passed together with the C1a1A
							// entry that owns the party block.
							validateE98_F95a(rbPartyC1a1A, errors, msgrbPartyC1a1A, partyOptions);
						}
					}
				}
			}
		}
	}

}
