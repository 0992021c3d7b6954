/*
 * Maps the :50a: ordering customer of an MT103, in its A, F or K option, onto the pacs debtor and
 * debtor account. doMapping first fills debtor identity and address by calling the A, F and K
 * helpers in that order, and each helper does nothing when its option is blank. It then derives
 * the account from the first line of an option that starts with a slash. Lines inside a field are
 * separated by the two characters backslash and n rather than a real line break, so the code
 * searches for that literal pair and splits on a regex matching it.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.validation.Validators;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.util.SWIFTTranslationRulesUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Mapper of :50a: field to the pacs message.
 */
public class F50aOrderingCustomerMapper extends AbstractIncomingSwiftFieldsMapper
{

	/**
	 * Debtor fields are mapped before the account; both steps read only sourceMessage, so neither
	 * depends on what the other wrote.
	 */
	@Override
	protected Message doMapping() throws MessageException, ParseException
	{
		setTxDebtor();
		setTxDebtorAccount();

		return targetMessage;
	}

	/**
	 * Map the debtor account ID.
	 */
	private void setTxDebtorAccount() throws MessageException
	{

		final String f50A = sourceMessage.getString(SWIFTFields.F50A.getName());
		final String f50F = sourceMessage.getString(SWIFTFields.F50F.getName());
		final String f50K = sourceMessage.getString(SWIFTFields.F50K.getName());

		String orderingCust = "";

		// Only one option is used, checked in the order A, F, K; A and K must also contain a line
		// break, while F needs only the leading slash.
		if (!Text.isBlank(f50A) && f50A.contains("\\n") && f50A.startsWith("/"))
		{
			orderingCust = f50A;
		}
		else if (!Text.isBlank(f50F) && f50F.startsWith("/"))
		{
			orderingCust = f50F;
		}
		else if (!Text.isBlank(f50K) && f50K.contains("\\n") && f50K.startsWith("/"))
		{
			orderingCust = f50K;
		}

		if (!Text.isBlank(orderingCust))
		{
			// Keeps the first line, so /12345678\nABCDDEFF becomes /12345678; the IBAN check runs
			// on this value with its slash, and the slashes are stripped only afterwards.
			orderingCust = orderingCust.substring(0, orderingCust.indexOf("\\n"));

			final boolean isOrderingCustValidIBAN = SWIFTTranslationRulesUtil.isValidIBAN(orderingCust);

			orderingCust = orderingCust.replace("/", "");

			if (isOrderingCustValidIBAN)
			{

				pacsMessageAdapter.setDbtrAcctIdIBAN(orderingCust);
			}
			else
			{
				pacsMessageAdapter.setDbtrAcctId(orderingCust);
			}
		}
	}

	/**
	 * Map the debtor
	 *
	 * @throws MessageException
	 * @throws ParseException
	 */
	private void setTxDebtor() throws MessageException, ParseException
	{

		setTxDebtorF50A();
		setTxDebtorF50FNameAndAddress();
		setTxDebtorF50K();
	}

	/**
	 * Map Debtor from Tag F50A.
	 *
	 * @throws MessageException
	 */
	private void setTxDebtorF50A() throws MessageException
	{

		final String f50A = sourceMessage.getString(SWIFTFields.F50A.getName());

		// With an account line first, the debtor BIC is whatever follows the first break with any
		// further breaks removed; for /12345\nABCDDEFF that is ABCDDEFF, set only if it passes
		// isBICorBEI, without the XXX the check appends.
		if (!Text.isBlank(f50A) && f50A.contains("\\n") && f50A.startsWith("/"))
		{
			String orderingCust = f50A;
			orderingCust = orderingCust.substring(orderingCust.indexOf("\\n"), orderingCust.length());
			orderingCust = orderingCust.replace("\\n", "");

			if (isBICorBEI(orderingCust))
			{
				pacsMessageAdapter.setDbtrOrgIdBic(orderingCust);
			}

		}
		else if (!Text.isBlank(f50A) && !f50A.contains("\\n"))
		{
			// A single-line value is taken whole as the BIC without the pattern check.
			pacsMessageAdapter.setDbtrOrgIdBic(f50A);
		}
	}

	/**
	 * Map Debtor from F50F.
	 *
	 * @throws MessageException
	 * @throws ParseException
	 */
	private void setTxDebtorF50FNameAndAddress() throws MessageException, ParseException
	{
		final String f50F = sourceMessage.getString(SWIFTFields.F50F.getName());

		if (!Text.isBlank(f50F))
		{
			final String orderingCust = f50F;
			// The first element is the party identifier, and the others are numbered lines such as
			// 1/name or 3/country/town.
			final String[] lines = orderingCust.split("\\\\n");

			// These four start empty; only idExtensionCode8 is filled in the loop, and
			// setTxDebtorF50FPartyIdentifier fills the rest from its own parameter copies.
			String code = "";
			String issuer = "";
			String identification = "";
			String idExtensionCode8 = "";

			String partyIdentifier = lines[0]; // line0 is party identifier;

			boolean isCode3Existing = false;
			boolean code3AlreadyMapped = false;

			// Address lines marked 2/ are mapped only when some line contains 3/ anywhere, so this
			// first pass records that before the second pass handles the lines in order.
			for (final String s : lines)
			{
				if (s.contains("3/"))
				{

					isCode3Existing = true;
				}
			}

			for (int i = 0; i < lines.length; i++)
			{
				if (lines[i].startsWith("8/"))
				{
					idExtensionCode8 = lines[i].substring(2, lines[i].length());

				}
				else if (lines[i].startsWith("1/"))
				{

					final String dbtrNm = lines[i].substring(2, lines[i].length());

					pacsMessageAdapter.setDbtrNm(dbtrNm);
				}
				else if (lines[i].startsWith("2/") && isCode3Existing)
				{

					// Each 2/ line is passed as its own one-element list, so every address line
					// makes a separate adapter call.
					final List<String> dbtrPstlAdrAdrLine = new ArrayList<>();
					final String adrLine = lines[i].substring(2, lines[i].length());
					dbtrPstlAdrAdrLine.add(adrLine);
					pacsMessageAdapter.setDbtrPstlAdrAdrLines(dbtrPstlAdrAdrLine);
				}
				else if (lines[i].startsWith("3/"))
				{

					// For 3/DE/BERLIN the split gives 3, DE and BERLIN, so the country is DE and
					// the town BERLIN; a 3/ line with fewer parts is skipped.
					final String[] ctryTwnNm = lines[i].split("/");

					if (ctryTwnNm.length > 2)
					{
						pacsMessageAdapter.setDbtrPstlAdrCtry(ctryTwnNm[1]);
						pacsMessageAdapter.setDbtrPstlAdrTwnNm(ctryTwnNm[2]);
						code3AlreadyMapped = true;

					}
				}
				else if (lines[i].startsWith("4/"))
				{

					// The date is read as eight digits YYYYMMDD: 4/19800215 becomes 1980-02-15
					// before SimpleDateFormat parses it, and a value it cannot parse raises
					// ParseException out of doMapping.
					String date = lines[i].substring(2, lines[i].length());

					final String year = date.substring(0, 4);
					final String month = date.substring(4, 6);
					final String day = date.substring(6, 8);

					date = year + "-" + month + "-" + day;

					final DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

					final Date valDateDate = df.parse(date);

					final Calendar calendar = new GregorianCalendar();
					calendar.setTime(valDateDate);

					pacsMessageAdapter.setDbtrDateAndPlaceOfBirthBirthDt(calendar);

				}
				else if (lines[i].startsWith("5/"))
				{

					// For 5/BERLIN/DE the city is BERLIN and the country DE; each is set only when
					// not blank.
					final String[] cityAndCountry = lines[i].split("/");

					final String cityOfBirth = cityAndCountry[1];
					final String countryOfBirth = cityAndCountry[2];

					if (!Text.isBlank(cityOfBirth))
					{
						pacsMessageAdapter.setDbtrDateAndPlaceOfBirthCityOfBirth(cityOfBirth);
					}

					if (!Text.isBlank(countryOfBirth))
					{
						pacsMessageAdapter.setDbtrDateAndPlaceOfBirthCtryOfBirth(countryOfBirth);
					}
				}
			}

			// Called after the loop so the 8/ extension, wherever it appears, is already known.
			setTxDebtorF50FPartyIdentifier(partyIdentifier, code, issuer, identification, idExtensionCode8);
		}
	}

	/**
	 * Map F50F party identifier.
	 *
	 * @param partyIdentifier
	 * @param code
	 * @param issuer
	 * @param identification
	 * @param idExtensionCode8
	 */
	private void setTxDebtorF50FPartyIdentifier(final String partyIdentifier, String code, String issuer, String identification,
			final String idExtensionCode8)
	{
		// A first line starting with a slash carries an account rather than a coded identifier, so
		// nothing is mapped from it here.
		if (!partyIdentifier.startsWith("/"))
		{
			final String[] partyIdentifierExtracted = partyIdentifier.split("/");

			// With four or more parts the second and third are joined as the issuer, so
			// CUST/DE/REG/12345 gives code CUST, issuer DE/REG and identification 12345, and parts
			// beyond four are dropped; CCPT/DE/X123 gives CCPT, DE and X123; fewer parts leave
			// code and issuer empty.
			if (partyIdentifierExtracted.length > 3)
			{
				code = partyIdentifierExtracted[0];
				issuer = partyIdentifierExtracted[1] + "/" + partyIdentifierExtracted[2];
				identification = partyIdentifierExtracted[3];
			}
			else if (partyIdentifierExtracted.length == 3)
			{
				code = partyIdentifierExtracted[0];
				issuer = partyIdentifierExtracted[1];
				identification = partyIdentifierExtracted[2];
			}

			identification = identification + idExtensionCode8;

			// The combined identification, including any 8/ extension, is cut to its first 35
			// characters.
			if (identification.length() > 35)
			{
				identification = identification.substring(0, 35);
			}

			if (!Text.isBlank(identification) && !Text.isBlank(code))
			{
				// The code chooses the debtor identification element; an unlisted code maps no
				// identification, though the issuer below is still set.
				switch (code)
				{
					case "ARNU":
						pacsMessageAdapter.setDbtrAlnRegnNb(identification);
						break;
					case "CCPT":
						pacsMessageAdapter.setDbtrPassptNb(identification);
						break;
					case "CUST":
						pacsMessageAdapter.setDbtrCstmrNb(identification);
						break;
					case "DRLC":
						pacsMessageAdapter.setDbtrDrvrsLicNb(identification);
						break;
					case "EMPL":
						pacsMessageAdapter.setDbtrMplyrIdNb(identification);
						break;
					case "IBEI":
						pacsMessageAdapter.setDbtrOrgIdIBEI(identification);
						break;
					case "NIDN":
						pacsMessageAdapter.setDbtrIdntyCardNb(identification);
						break;
					case "SOSE":
						pacsMessageAdapter.setDbtrSclSctyNb(identification);
						break;
					case "TXID":
						pacsMessageAdapter.setDbtrTaxIdNb(identification);
						break;
					default:
						break;
				}
			}

			if (!Text.isBlank(issuer))
			{
				pacsMessageAdapter.setDbtrIssr(issuer);
			}
		}

	}

	/**
	 * Maps debtor name and address from :50K:, where an optional first account line shifts every
	 * other line down by one.
	 */
	private void setTxDebtorF50K() throws MessageException
	{

		final String f50K = sourceMessage.getString(SWIFTFields.F50K.getName());

		if (!Text.isBlank(f50K))
		{
			final String orderingCust = f50K;

			final boolean isAccountExisting = f50K.startsWith("/");

			final String[] lines = orderingCust.split("\\\\n");

			String nameLine1;
			String addressLine2 = "";
			String addressLine3 = "";
			String ccTownPostCodeLine4 = "";
			String cc = "";
			String town = "";
			String postCode = "";

			// After the name, the last of up to three further lines is the country/town/postcode
			// line and any lines before it are address lines: /123\nJOHN\nMAIN ST\nDE/BERLIN/10115
			// gives name JOHN, address MAIN ST and country line DE/BERLIN/10115.
			if (isAccountExisting)
			{
				nameLine1 = lines[1];

				if (lines.length > 4 && lines[4] != null)
				{
					ccTownPostCodeLine4 = lines[4];
					addressLine3 = lines[3];
					addressLine2 = lines[2];
				}
				else if (lines.length > 3 && lines[3] != null)
				{

					ccTownPostCodeLine4 = lines[3];
					addressLine2 = lines[2];
				}
				else if (lines.length > 2 && lines[2] != null)
				{
					ccTownPostCodeLine4 = lines[2];
				}
			}
			else
			{
				nameLine1 = lines[0];
				if (lines.length > 3 && lines[3] != null)
				{
					ccTownPostCodeLine4 = lines[3];
					addressLine3 = lines[2];
					addressLine2 = lines[1];
				}
				else if (lines.length > 2 && lines[2] != null)
				{
					ccTownPostCodeLine4 = lines[2];
					addressLine2 = lines[1];
				}
				else if (lines.length > 1 && lines[1] != null)
				{
					ccTownPostCodeLine4 = lines[1];
				}
			}

			// if ccTownPostCodeLine4 field contains "/" then extract country code, town and post code
			if (!Text.isBlank(ccTownPostCodeLine4) && ccTownPostCodeLine4.contains("/"))
			{
				// DE/BERLIN/10115 yields country DE, town BERLIN and post code 10115, while
				// DE/BERLIN yields only country and town.
				final String[] ccTownPostCode = ccTownPostCodeLine4.split("/");

				if (ccTownPostCode.length > 2 && ccTownPostCode[2] != null)
				{
					postCode = ccTownPostCode[2];
					town = ccTownPostCode[1];
					cc = ccTownPostCode[0];
				}
				else if (ccTownPostCode.length > 1 && ccTownPostCode[1] != null)
				{
					town = ccTownPostCode[1];
					cc = ccTownPostCode[0];
				}
				else
				{
					cc = ccTownPostCode[0];
				}
			}
			else if (!Text.isBlank(ccTownPostCodeLine4) && !ccTownPostCodeLine4.contains("/"))
			{
				// A line without a slash is taken whole as the country code.
				cc = ccTownPostCodeLine4;
			}

			// map values to adapter
			if (!Text.isBlank(nameLine1))
			{
				pacsMessageAdapter.setDbtrNm(nameLine1);
			}
			if (!Text.isBlank(addressLine2))
			{
				pacsMessageAdapter.setDbtrPstlAdrLine(addressLine2);
			}
			if (!Text.isBlank(addressLine3))
			{
				pacsMessageAdapter.setDbtrPstlAdrLine(addressLine3);
			}
			if (!Text.isBlank(cc))
			{
				pacsMessageAdapter.setDbtrPstlAdrCtry(cc);
			}
			if (!Text.isBlank(town))
			{
				pacsMessageAdapter.setDbtrPstlAdrTwnNm(town);
			}
			if (!Text.isBlank(postCode))
			{
				pacsMessageAdapter.setDbtrPstlAdrPstCd(postCode);
			}
		}
	}

	/**
	 * Tests if the field has 11 or 8 characters and match with the BIC/BEI pattern. If an 8 characters BIC/BEI is entered "XXX" is added at the end to test
	 * against the regexp.
	 *
	 * @param fieldContents
	 * @return true if the field matches the BIC/BEI pattern
	 */
	protected boolean isBICorBEI(final String fieldContents)
	{
		String bic = fieldContents;
		boolean isBIC = false;
		if (bic.length() == 8)
		{
			bic += "XXX"; // an 8 character value is completed with XXX before the check
		}
		if (bic.length() == 11)
		{
			// Four letters, two letters, then two letters or digits; since the length is 11 here,
			// the optional group always covers the last three characters, which may be letters or
			// digits.
			final String regexpString = "^[A-Z]{4}[A-Z]{2}[A-Z0-9]{2}([A-Z0-9]{3})?$";

			if (Validators.validateRegexp(bic, regexpString))
			{
				isBIC = true;
			}
		}
		// Any length other than 8 or 11 returns false without the pattern check.
		return isBIC;
	}
}
