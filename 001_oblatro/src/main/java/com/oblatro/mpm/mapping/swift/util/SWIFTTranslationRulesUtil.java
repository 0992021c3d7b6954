/*
 * Static helpers that turn pacs (MX) data into SWIFT MT field text: clearing identifiers,
 * settlement accounts, 35-character lines with "//" continuations, name and address blocks and CLS
 * times. They also check IBANs, BICs, country codes and clearing member IDs. The two parallel code
 * lists pair MX and MT clearing system codes by position, and translation in both directions
 * relies on that pairing.
 */
package com.oblatro.mpm.mapping.swift.util;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFieldCodes;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.util.validation.Validators;
import com.oblatro.meridian.validation.bicplusiban.BicPlusIbanValidator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Contains general utility methods.
 */
public class SWIFTTranslationRulesUtil
{
    private static final Logger logger = Logger.getLogger(SWIFTTranslationRulesUtil.class);
    
    private static final String EMPTY_STRING = "";
    private static final String SLASH = "/";
    private static final String LINE_SEPARATOR = "\n";

    private static final int MT72_MAX_LENGTH = 35;
    
    /**
     * Position i pairs with position i of MXClearingSystems, e.g. index 21 pairs FW with USABA, so
     * both lists must keep the same length and order. SW appears twice, so mapping SW back always
     * finds index 17, CHBCC.
     */
    public static List MTClearingSystems = 
            Arrays.asList(new String[] { "AU", "AT", "CC", "CN", "BL", "GR", "HK", "IN", "IE", "IT",
                    "JP", "NZ", "PL", "PT", "RU", "ZA", "ES", "SW", "SW", "SC", "CP", "FW" });
    public static List MXClearingSystems =
            Arrays.asList(new String[] { "AUBSB", "ATBLZ", "CACPA", "CNAPS", "DEBLZ", "GRHIC",
                    "HKNCC", "INFSC", "IENCC", "ITNCC", "JPZGN", "NZNCC", "PLKNR", "PTNCC", "RUCBC",
                    "ZANCC", "ESNCC", "CHBCC", "CHSIC", "GBDSC", "USPID", "USABA" });

    /**
     * Compared with the whole clrSysMmbId value, so only an exact match of one of these codes is
     * rejected.
     */
    private static final List<String> NOT_ACCEPTED_CLRSYSMMBID =
            Arrays.asList(new String[] { "RUCBC", "CHBCC", "CHSIC", "USPID" });

    /**
     * Checked against the two-letter MT code at positions 2 to 4 of an identifier such as
     * "//RU12345".
     */
    private static final List<String> NOT_ACCEPTED_SYSCODE_FOR_CLRSYS_BIC =
            Arrays.asList(new String[] { "CP", "RU", "SW" });


    /**
     * @param clrSysMmbId
     * @param clrSysMmbPrtry
     * @return MT ClearingSystemMemberId string
     */
    public static String translateToMTClearingIdentifier(String clrSysMmbId, String clrSysMmbPrtry)
    {
        String clearingID = EMPTY_STRING;
        if (!Text.isBlank(clrSysMmbId))
        {
            // The first five characters are the MX system code, so a non-blank ID needs at least
            // five characters; e.g. "USABA021000021" splits into "USABA" and "021000021" and
            // becomes "//FW021000021".
            String clearingSystem = clrSysMmbId.substring(0, 5);
            String clearingCode = clrSysMmbId.substring(5);
            clearingSystem = getEquivalentMTCode(clearingSystem);
            clearingID ="//".concat(clearingSystem).concat(clearingCode);
        }
        else if (!Text.isBlank(clrSysMmbPrtry))
        {
            clearingID ="//".concat(clrSysMmbPrtry);
        }
        return clearingID;
    }

    public static String translateToMTClearingIdentifierAndChannel(String clrSysMmbId,
            String clrSysMmbPrtry, String bic)
    {
        String clearingId = EMPTY_STRING;
        if (!Text.isBlank(clrSysMmbId) || !Text.isBlank(clrSysMmbPrtry))
        {
            clearingId = translateToMTClearingIdentifier(clrSysMmbId, clrSysMmbPrtry);
        }

        // Cases are tried in order: an RU, SW or CP identifier with a BIC gives only "//RT"; a BIC
        // with US at positions 4 to 6 gives "//FW"; an FW identifier without a BIC is kept;
        // anything shorter than 32 characters, even empty, gets "//RT" in front, e.g. "//AT12345"
        // becomes "//RT//AT12345".
        if (!Text.isBlank(clearingId)
                && NOT_ACCEPTED_SYSCODE_FOR_CLRSYS_BIC.contains(clearingId.substring(2, 4))
                && !Text.isBlank(bic))
        {
            return "//RT";
        }
        else if (!Text.isBlank(bic) && bic.substring(4, 6).equals("US"))
        {
            return "//FW";
        }

        else if (!Text.isBlank(clearingId) && Text.isBlank(bic)
                && clearingId.substring(2, 4).equals("FW"))
        {
            return clearingId;
        }
        else if (clearingId.length() < 32)
        {
            return "//RT".concat(clearingId);
        }

        return clearingId;
    }

    /**
     * Looks up the MX code's position and returns the MT code at that position, e.g. "CHSIC" gives
     * "SW"; an unlisted code such as "XXXXX" is returned unchanged.
     */
    private static String getEquivalentMTCode(String clearingSystem)
    {
        int clearingSystemIndex = MXClearingSystems.indexOf(clearingSystem);
        if (clearingSystemIndex == -1)
        {
            return clearingSystem;
        }
        else
        {
            return (String) MTClearingSystems.get(clearingSystemIndex);
        }
    }

    public static String getEquivalentMXCode(String clearingSystem)
    {
        int clearingSystemIndex = MTClearingSystems.indexOf(clearingSystem);
        if (clearingSystemIndex == -1)
        {
            return clearingSystem;
        }
        else
        {
            return (String) MXClearingSystems.get(clearingSystemIndex);
        }
    }
    
    /**
     * @param clrSysMmbId
     * @return boolean
     */
    public static boolean isAcceptedInstitutionClrSysMmbId(String clrSysMmbId)
    {
        // Blank values, an exact match of a rejected system code and values over 33 characters
        // give false; anything else is accepted.
        if (Text.isBlank(clrSysMmbId))
            return false;

        // Correspondent Institution Clearing System Member ID must be an accepted one
        if (!isAcceptedClearingSystemMemberId(clrSysMmbId))
            return false;

        // maximum of 33 characters for this part of the content
        if (clrSysMmbId.length() > 33)
            return false;

        return true;
    }


    /**
     * @param clearingSystemMemberId
     * @return boolean
     */
    public static boolean isAcceptedClearingSystemMemberId(String clearingSystemMemberId)
    {
        return !NOT_ACCEPTED_CLRSYSMMBID.contains(clearingSystemMemberId);
    }

    
    /**
     * @param pacsMessageAdapter
     * @return settlement account in MT format
     */
    public static String translateToMTSettlementAccount(PacsMessageAdapter pacsMessageAdapter)
    {
        final String INDA_CODE = "D";
        final String INGA_CODE = "C";

        // Starts with "/", adds "D" for INDA or "C" for INGA, then "/" and the first non-blank of
        // IBAN, BBAN, UPIC and proprietary ID, e.g. INDA with BBAN "123" gives "/D/123". With no
        // account it stays "/D"; any other method gives an empty string.
        StringBuilder sendersCorrespondent = new StringBuilder(SLASH);

        String settlementMethod = pacsMessageAdapter.getSettlementMethod();
        if (settlementMethod.equalsIgnoreCase(SWIFTFieldCodes.INDA.getName()))
        {
            sendersCorrespondent.append(INDA_CODE);
        }
        else if (settlementMethod.equalsIgnoreCase(SWIFTFieldCodes.INGA.getName()))
        {
            sendersCorrespondent.append(INGA_CODE);
        }
        else
        {
            return EMPTY_STRING;
        }

        if(!Text.isBlank(pacsMessageAdapter.getSettlementAccountIBAN())) {
        	sendersCorrespondent.append(SLASH).append(pacsMessageAdapter.getSettlementAccountIBAN());
    	} else if(!Text.isBlank(pacsMessageAdapter.getSettlementAccountBBAN())) {
    		sendersCorrespondent.append(SLASH).append(pacsMessageAdapter.getSettlementAccountBBAN());
    	} else if(!Text.isBlank(pacsMessageAdapter.getSettlementAccountUPIC())) {
    		sendersCorrespondent.append(SLASH).append(pacsMessageAdapter.getSettlementAccountUPIC());
    	} else if(!Text.isBlank(pacsMessageAdapter.getSettlementAccountPrtryAcctId())) {
    		sendersCorrespondent.append(SLASH).append(pacsMessageAdapter.getSettlementAccountPrtryAcctId());
    	}

        return sendersCorrespondent.toString();
    }

    /**
     * The code is put before the first length characters of text, so length may not exceed the
     * text's length; the result is then split into 35-character lines that continue with "//".
     */
    public static String translateToMT72(String text, String code, int length)
    {
        final String lineStart = SLASH.concat(SLASH);
        String codeText = code.concat(text.substring(0, length));
        return splitInLines(codeText, lineStart);
    }

    /**
     * Split the text in lines with max length of 35 characters.
     * 
     * @param text text to be split
     * @param lineStart string that will be prepended to every additional line
     * @return the text split in lines with max length of 35 characters
     */
    private static String splitInLines(String text, String lineStart)
    {
        String splitText = EMPTY_STRING;
        String line = text;

        // The "//" prefix counts toward each continuation line's 35 characters, e.g. 80 characters
        // give 35, then "//" plus 33, then "//" plus 12. Lines are joined by a real newline,
        // unlike the literal backslash-n of the address method.
        while (line.length() > MT72_MAX_LENGTH)
        {
            splitText = splitText.concat(line.substring(0, MT72_MAX_LENGTH)).concat(LINE_SEPARATOR);
            line = lineStart.concat(line.substring(MT72_MAX_LENGTH));
        }
        return splitText.concat(line);
    }

    /**
     * Converts the CLS time indication into a calendar holding its time (hhmm at positions 9 to 13) in the time zone given by the
     * GMT offset sign and hours that follow it.
     * 
     * @param timeInd the CLS time indication
     */
    public static Calendar formatClsTimeToMX(String timeInd)
    {
        Calendar calendar = new GregorianCalendar();

        try
        {
            // Hours come from positions 9 to 11 and minutes from 11 to 13; the parsed Date is that
            // time on 1 January 1970 in the JVM default time zone.
            String time = timeInd.substring(9, 11) + ":" + timeInd.substring(11, 13) + ":00";
            DateFormat df = new SimpleDateFormat("HH:mm:ss");
            Date valDateDate = df.parse(time);

            // offset sign followed by the offset hours
            String gmt = "GMT" + timeInd.charAt(13) + Integer.parseInt(timeInd.substring(14, 16));
            // The offset hours are parsed as a number, so "+01" gives the zone ID "GMT+1"; the
            // zone changes how the calendar's fields read the instant, not the instant itself.
            calendar.setTimeZone(TimeZone.getTimeZone(gmt));
            calendar.setTime(valDateDate);

            return calendar;
        }
        catch (ParseException e)
        {
            throw new IllegalStateException("TimeIndicator is not parsable");
        }

    }

    /**
     * @param postalAddressLine
     * @param name
     * @param countryCode
     * @param townName
     * @param postCode
     * @param buildingNumber
     * @param streetName
     * @return fullAddress
     */
    public static String translateToMTPartyNameAndAddress(List<String> postalAddressLine,
            String name, String countryCode, String townName, String postCode,
            String buildingNumber, String streetName)
    {
        StringBuilder fullAddress = new StringBuilder();
        final int MAX_XCHARACTER_LENGTH = 35;
        final int MAX_LINE_COUNT_ADDRESS = 2;
        final String SPACE = " ";
        final String SLASH = "/";
        int lineCount = 0;
        String excessName = EMPTY_STRING;

        // A name over 35 characters is split at 35 with a literal backslash-n (two characters, not
        // a newline) and counts as two lines; a shorter name counts as one.
        if (!Text.isBlank(name))
        {
            if (name.length() > MAX_XCHARACTER_LENGTH)
            {
                excessName = name.substring(MAX_XCHARACTER_LENGTH);
                fullAddress.append(name.substring(0,MAX_XCHARACTER_LENGTH))
                .append("\\n")
                .append(excessName);
                lineCount = MAX_LINE_COUNT_ADDRESS;
            }
            else
            {
                fullAddress.append(name);
                lineCount++;
            }
        }
        if (postalAddressLine != null && !postalAddressLine.isEmpty())
        {
            // At most two postal lines are used, each cut to 35 characters and added only while
            // lineCount is at most 2: after a short name both fit, after a long name only the
            // first.
            for (int x = 0; x < MAX_LINE_COUNT_ADDRESS && x < postalAddressLine.size(); x++)
            {
                if (!Text.isBlank(postalAddressLine.get(x)) && lineCount <= MAX_LINE_COUNT_ADDRESS)
                {
                    fullAddress.append("\\n").append(
                            SwiftMessageUtil.formatStringToMaxLength(postalAddressLine.get(x),
                                    MAX_XCHARACTER_LENGTH));
                    lineCount++;
                }
            }
        }
        else if (!Text.isBlank(streetName) && !Text.isBlank(buildingNumber)
                && lineCount <= MAX_LINE_COUNT_ADDRESS)
        {
            fullAddress.append("\\n").append(streetName).append(SPACE).append(buildingNumber);
        }

        // Country, town and postcode are added whatever the line count, e.g. "NAME", "1 HIGH ST",
        // "GB", "LEEDS", "LS1" give "NAME\n1 HIGH ST\nGB/LEEDS/LS1" with literal backslash-n; a
        // town without a country follows the previous text after a "/".
        if (!Text.isBlank(countryCode))
        {
            fullAddress.append("\\n").append(countryCode);
        }

        if (!Text.isBlank(townName))
        {
            fullAddress.append(SLASH).append(townName);
        }

        if (!Text.isBlank(postCode))
        {
            fullAddress.append(SLASH).append(postCode);
        }

        return fullAddress.toString();
    }

    /**
     * Checks if the iban is valid or not
     * @param iban to be checked
     * @return true if iban is valid. false otherwise
     */
    public static boolean isValidIBAN(String iban){
        // Text from the first literal backslash-n on is dropped, and the first character is
        // skipped before the check-digit test, as for a leading "/"; values of five characters or
        // fewer give false.
        if (iban.contains("\\n")){
            iban = iban.substring(0,iban.indexOf("\\n"));
        }
        if (iban.length() > 5) {
            return new BicPlusIbanValidator().validateIbanCheckDigit(iban.substring(1));
        }

        return false;
    }


    /**
     * Checks if the text is a BIC
     * @param bic BIC content string to be checked
     * @return true if BIC is valid. false otherwise
     */
    public static boolean isBic(String bic) {
        boolean isBIC = false;
        // Only eight-character values can pass: six letters followed by two letters or digits, so
        // eleven-character BICs with a branch code give false.
        if(bic.length()==8 ){
            String regexpString = "^[A-Z]{4}[A-Z]{2}[A-Z0-9]{2}?$";
            if (Validators.validateRegexp(bic,regexpString)) {
                isBIC = true;
            }
        }
        return isBIC;
    }

    /**
     * Checks the code is available in the bundle
     * @param code
     * @return true if code is country code. false otherwise
     */
    public static boolean isCountryCode(String code){
        // The code is looked up as a key in the "countries" bundle for the default locale; a
        // missing key or a null code is logged at debug level and gives false.
        ResourceBundle bundle = ResourceBundle.getBundle("countries", Locale.getDefault());
        try {
            bundle.getString(code);
            return true;
        } catch (MissingResourceException me) {
            logger.debug("Country code: '" + code + "' is not found.");
        } catch (NullPointerException np){
            logger.debug("Country code is null");
        }
        return false;
    }

    public static String removeLtFromBic(String bic){
        // A 12-character BIC loses its ninth character (index 8), e.g. "AAAABBCCXDDD" becomes
        // "AAAABBCCDDD"; blank values and other lengths are returned unchanged.
        if (!Text.isBlank(bic) && bic.length()==12){
            bic = bic.substring(0,8) + bic.substring(9);
        }
        return bic;
    }

}
