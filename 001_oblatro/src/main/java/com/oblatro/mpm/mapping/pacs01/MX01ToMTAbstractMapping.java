package com.oblatro.mpm.mapping.pacs01;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.ReturnOptionAndValue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;

import x01.x001.x008.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01.x001.x008.isoStdIso20022TechXsdPacs.ClearingChannel2Code;
import x01.x001.x008.isoStdIso20022TechXsdPacs.DateAndPlaceOfBirth;
import x01.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01.x001.x008.isoStdIso20022TechXsdPacs.SettlementMethod1Code;

/**
 * Contains auxiliary methods for the mapping of pacs MX messages to MT
 * This class provides:
 * + Definitions of complex mapping methods,
 *   such as mappings for parties, accounts, financial institutions, etc,
 * + Definitions of simple/subsidiary mapping methods,
 *   such as mapping for separate fields,
 * 
 */
public class MX01ToMTAbstractMapping extends AbstractMapping01 {    
	private static Logger logger = Logger.getLogger(MX01ToMTAbstractMapping.class.getName());
    // Current id of this class
    public static final String _revision = "$Id: MX01ToMTAbstractMapping.java,v 1.1 2011-08-23 22:29:55 devuser Exp $";

    
    /**
     * Wraps a string into MT continuation lines. Each line after the first is prefixed with "//".
     */
    protected String formatStringToLineLength(String originalString, int maxLineLength) {

        String rtnString = originalString;

        // When the string fits, it is returned unchanged. Otherwise it is cut into 35-character
        // chunks joined by an escaped newline and "//". This assumes maxLineLength is at least 35,
        // because a smaller value would make substring(0, 35) throw on a short remainder.
        if (originalString.length() > maxLineLength) { // string exceeds max line length
            rtnString = "";
            // the string is cut into chunks of 35 characters
            int stepSize = 35;
            while (originalString.length() > maxLineLength) {
                if (rtnString.length() > 0) {
                    // The separator is the literal backslash-n text, not a newline character,
                    // because the output is an escaped MT field string.
                    rtnString = rtnString + "\\n//" + originalString.substring(0, stepSize);
                } else {
                    rtnString = originalString.substring(0, stepSize);
                }
                originalString = originalString.substring(stepSize);
            }
            // This appends the remainder, which is at most maxLineLength characters long, e.g. 80
            // characters with max 35 gives 35 + 35 + 10.
            if (originalString.length() > 0) {
                rtnString = rtnString + "\\n//" + originalString.substring(0);
            }
        }

        return rtnString;
    }
    
    
    /**
     * Compose postal address
     * 
     * @param postalAddress postal address with all address components, to be
     *            used for address composing
     * 
     * @return address a postal address
     */
    protected String getPostalAddress(PostalAddress1 postalAddress) {
        String address = "";

        if (postalAddress != null) {
            int addressLinesNumber = postalAddress.getAdrLineArray().length;
            for (int i = 0; i < addressLinesNumber; i++) {
                address = address + "\\n" + postalAddress.getAdrLineArray(i);
            }

            String country = postalAddress.getCtry();
            String town = postalAddress.getTwnNm();
            String zipCode = postalAddress.getPstCd();
            // Town is only added after country, and zip code only after town, so the output forms
            // a country/town/zip chain.
            if ((country != null) && (country.length() > 0)) {
                address = address + "\\n" + country;
                if ((town != null) && (town.length() > 0)) {
                    address = address + "/" + town;
                    if ((zipCode != null) && (zipCode.length() > 0)) {
                        address = address + "/" + zipCode;
                    }
                }
            }
        }

        return address;
    }
    
    
    /**
     * Compose postal address for FAT statement
     * 
     * @param postalAddress postal address with all address components, to be
     *            used for address composing
     * 
     * @return address a postal address
     */
    protected String getFatPostalAddress(PostalAddress1 postalAddress) {
        String address = "";

        if (postalAddress != null) {
            String addressLines = "";
            int addressLinesNumber = postalAddress.getAdrLineArray().length;
            for (int i = 0; i < addressLinesNumber; i++) {
                addressLines = addressLines + "\\n2/" + postalAddress.getAdrLineArray(i);
            }

            String country = postalAddress.getCtry();
            String town = postalAddress.getTwnNm();
            String zipCode = postalAddress.getPstCd();
            String countryAndTown = "";
            // Both country and town are required. The zip code is appended even when it is an
            // empty string, which can leave a trailing "/".
            if ((country != null) && (country.length() > 0) && (town != null) && (town.length() > 0)) {
                countryAndTown = "\\n3/" + country + "/" + town;
                if (zipCode != null) {
                    countryAndTown = countryAndTown + "/" + zipCode;
                }
            }

            // form the whole address from lines and country/town
            if ((addressLines != null) && (addressLines.length() > 0) && (countryAndTown != null)
                    && (countryAndTown.length() > 0)) {
                address = addressLines + countryAndTown;
            }
        }

        return address;
    }    
    
    /**
     * Compose string of a date and place of birth for FAT statement. Streams
     * available in MX: BirthDt, CityOfBirth, CtryOfBirth
     * 
     * @param dateAndPlaceOfBirth date and place of birth component of MX
     *            message
     * 
     * @return string with date and place of birth
     */
    protected String getDateAndPlaceOfBirth(DateAndPlaceOfBirth dateAndPlaceOfBirth) {
        String dtAndPlBirth = "";

        // ---------------------------------
        // 4/ subfield for date of birth
        String date_4 = mxToMtDate(dateAndPlaceOfBirth.getBirthDt());

        // ---------------------------------
        // 5/ subfield for place of birth
        String city_5 = dateAndPlaceOfBirth.getCityOfBirth();
        String country_5 = dateAndPlaceOfBirth.getCtryOfBirth();

        // All three parts are required. In subfield 5 the country comes before the city.
        if ((date_4 != null) && (date_4.length() > 0) && (city_5 != null) && (city_5.length() > 0)
                && (country_5 != null) && (country_5.length() > 0)) {
            dtAndPlBirth = "\\n4/" + date_4 + "\\n5/" + country_5 + "/" + city_5;
        }

        return dtAndPlBirth;
    }
    
    
    /**
     * Converts MX time indication component to MT time indication:
     * code + HHMM + sign + zone offset HHMM, e.g. '/SNDTIME/2128+0100'
     * 
     * @param pCal date/time to convert
     * @param code time indication code, e.g. /SNDTIME/
     * @return MT time indication
     */
    protected String mxToMtTimeOffset(
            Calendar pCal,
            String   code) {

        String timeIndication;
        int nHours, nMinutes, nNewZoneOffset, offsetHours, offsetMinutes ;
        String strMinutes, strHours;
        String strOffsetHours, strOffsetMinutes, strTimeIndication, strSign;

        /* get the time components of passed date */
       nMinutes = pCal.get(Calendar.MINUTE);
       strMinutes = Integer.toString(nMinutes);
       nHours = pCal.get(Calendar.HOUR_OF_DAY);
       strHours = Integer.toString(nHours);

        /* reformat the time component */
        if (strMinutes.length() < 2)
        {
            strMinutes = ("0" + strMinutes);
        }
        if (strHours.length() < 2)
        {
            strHours = ("0" + strHours);
        }
        /* put together the hours and minutes string */
        strTimeIndication = strHours + strMinutes ;

       /* now we have to get the timezone offset of the mx time component */
        nNewZoneOffset = pCal.get(Calendar.ZONE_OFFSET);

        /* mark if positive or negative */
        strSign = "+";
        if  (nNewZoneOffset<0)
        {
            strSign = "-";
            // The offset is made positive so that the division below and the zero padding work on
            // a non-negative value.
            nNewZoneOffset = 0 - nNewZoneOffset;
        }
        
        // divide afterwards in order to avoid rounding
        offsetHours = nNewZoneOffset / 1000/ 60/ 60;
        offsetMinutes = (nNewZoneOffset - offsetHours*1000*60*60 ) / 1000/ 60;

        strOffsetMinutes = Integer.toString(offsetMinutes);
        strOffsetHours = Integer.toString(offsetHours);

        /* reformat the time component */
        if (strOffsetMinutes.length() < 2)
        {
            strOffsetMinutes = ("0" + strOffsetMinutes);
        }
        if (strOffsetHours.length() < 2)
        {
            strOffsetHours = ("0" + strOffsetHours);
        }

       /* put together the offset hours and minutes string */
        strOffsetHours = strOffsetHours + strOffsetMinutes ;

        /* add this to the time string */
        timeIndication = code + strTimeIndication + strSign + strOffsetHours ;

        if (MX01ToMTAbstractMapping.logger.isDebugEnabled()) {
            MX01ToMTAbstractMapping.logger.debug("offset = " + strOffsetHours);

            // This assumes the offset is exactly 4 digits, which holds for offsets under 100
            // hours.
            String strZoneOffset = strOffsetHours.substring(0,2) + ":" +
                                   strOffsetHours.substring(2,4);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:SS" + strSign + strZoneOffset);
            MX01ToMTAbstractMapping.logger.debug("cal: ["+sdf.format(pCal.getTime())+"]");

            MX01ToMTAbstractMapping.logger.debug("timeIndication " + timeIndication);
         }

        return timeIndication ;

    } //*** END OF METHOD ***
    
    
    /**
     * Converts MX date/time to MT date format
     * @param cal date/time to convert
     * @return MT date
     */
    protected String mxToMtDate(Calendar cal) {
        if (cal != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String date = sdf.format(cal.getTime());
            // This yields YYMMDD, e.g. 20110823 becomes "110823".
            return date.substring(2);
        } else {
            return "";
        }
    }
    
    
    /**
     * Provide the name & address of a given institution
     * 
     * @param mxAgent financial institution identification
     * @return name followed by the postal address
     */
    protected String mxToMtFinInstNameAndAddress(FinancialInstitutionIdentification3 mxAgent) {
        // mxAgent must not be null. A null name with a non-empty address gives a result starting
        // with "null".
        String instName = mxAgent.getNm();
        String instAddress = getPostalAddress(mxAgent.getPstlAdr());
        if ((instAddress != null) && (instAddress.length() > 0)) {
            instName = instName + instAddress;
        }
        return instName;
    }
    
    
    /**
     * Provide the account field from a settlement account, prefixed with /C or
     * /D
     * 
     * @param account settlement account
     * @param settleMethod settlement method
     * @return MT account
     */
    protected String mxToMtSettlementAccount(CashAccount7 account, SettlementMethod1Code.Enum settleMethod) {

        String prefix = "";
        String mtAccount = "";
        // settleMethod must not be null. Methods other than INGA and INDA leave the prefix empty.
        if (settleMethod.equals(SettlementMethod1Code.INGA)) {
            prefix = "/C";
        } else if (settleMethod.equals(SettlementMethod1Code.INDA)) {
            prefix = "/D";
        }

        if (account != null && account.getId() != null) {
            if (account.getId().getIBAN() != null) {
                mtAccount = "/" + account.getId().getIBAN();
            } else if (account.getId().getPrtryAcct() != null) {
                // Swiss proprietary accounts get a double slash
                mtAccount = "/" + account.getId().getPrtryAcct().getId();
                // The length is checked after the "/" is prepended, so 9 here means an 8-character
                // "CH" account, the same rule as in mxToMtAccount.
                if (mtAccount.startsWith("/CH") && mtAccount.length() == 9) {
                    mtAccount = "/" + mtAccount; //transformation /CH... to //CH...
                }
            }
        }

        // mtAccount is never null here. The check keeps a value that is exactly "/C" or "/D" from
        // getting the prefix prepended a second time. An empty account becomes just the prefix.
        if (mtAccount != null && !mtAccount.equals("/C") && !mtAccount.equals("/D")) {
            // Only concatenate if mtAccount contains something useful
            mtAccount = prefix + mtAccount;
        }

        return mtAccount;
    }
    
    
    /**
     * Make sure a leading / appears as a prefix for account lines
     * 
     * @param mxAccount
     * @return MT account line
     */
    protected String mxToMtAccount(String mxAccount) {
        String mtAccount = "";
        // An 8-character proprietary account starting with "CH" gets a double slash, e.g.
        // "CH123456" becomes "//CH123456". Any other non-null value gets a single slash, and null
        // yields "".
        if (mxAccount != null && mxAccount.startsWith("CH") && mxAccount.length() == 8) {
            mtAccount = "//" + mxAccount;
        } else if (mxAccount != null) {
            mtAccount = "/" + mxAccount;
        }
        return mtAccount;
    }
    
    
    /**
     * Pad any 8-char BIC as MT style 12-char BIC
     * 
     * @param mxBIC
     * @return
     */
    protected String mxBICToMtSwiftAddress(String mxBIC) {
        String mtBIC = "";
        // a 12-char address is taken as is
        if (mxBIC != null && mxBIC.length() == 12) {
            mtBIC = mxBIC;
        }

        // then deal with bic of length 8 or 11
        if (mxBIC != null && mxBIC.length() == 8) {
            mtBIC = mxBIC + "XXXX";
        } else if (mxBIC != null && mxBIC.length() == 11) {
            mtBIC = mxBIC.substring(0, 8) + "X" + mxBIC.substring(8);
        }

        return mtBIC;
    }
    
    
    /**
     * Map the first 5 characters of the MX clearing identifier to an MT
     * clearing system code via mxToMtClearingSysList, followed by the
     * remaining clearing code
     * 
     * @param mxClearingIdentifier
     * @return MT Clearing Identifier
     */
    protected String mxToMTClearingIdentifier(String mxClearingIdentifier, boolean bicIsPresent) {

        String mtClearingIdentifier = "";
        // This requires at least 5 characters and throws StringIndexOutOfBoundsException when the
        // input is shorter. A null input throws NullPointerException. The first 5 characters are
        // the clearing system key, and the rest is the member code.
        String mxClearingSystem = mxClearingIdentifier.substring(0, 5);
        String mxClearingCode = mxClearingIdentifier.substring(5);
        String mtClearingSystem = mxClearingSystem;
        // An unknown clearing system key is passed through unchanged, so the output is "//" plus
        // the 5-character key plus the code.
        if (mxToMtClearingSysList.containsKey(mxClearingSystem)) {
            mtClearingSystem = mxToMtClearingSysList.get(mxClearingSystem);
        }

        mtClearingIdentifier = "//" + mtClearingSystem + mxClearingCode;

        // When a BIC is present, a "FW" clearing system drops the member code and yields just
        // "//FW".
        if (mtClearingSystem.equals("FW") && bicIsPresent) {
            mtClearingIdentifier = "//" + mtClearingSystem;
        }

        return mtClearingIdentifier;
    }
    
    
    /**
     * Map the MX value to an MT clearing identifier and channel form.
     * 
     * If the BIC is present, use //RT for the clearing systems CP, RU and SW,
     * //FW for US BICs, and the clearing identifier otherwise.
     * 
     * @param mxClearingIdentifier
     * @return
     */
    protected String mxToMTClearingIdentifierAndChannel(String mxClearingIdentifier, boolean bicIsPresent, String bic) {

        String mtPartyIdentifier = "";
        String mtClearingIdentifier = "";
        String mtClearingSystem = "";
        
        if ((mxClearingIdentifier != null) && (mxClearingIdentifier.length() > 0)) {
            mtClearingIdentifier = mxToMTClearingIdentifier(mxClearingIdentifier, bicIsPresent);
            // The 2-character MT system code follows the leading "//". This only matches the
            // CP/RU/SW checks below when the mapped code is 2 characters long. For an unmapped
            // 5-character key it is the first two characters of that key.
            mtClearingSystem = mtClearingIdentifier.substring(2, 4);
        }

        // Here bic must be non-null and at least 6 characters. Characters 4 to 5 of a BIC are the
        // country code.
        if (bicIsPresent) {
            //see rules
            if (mtClearingSystem.equals("CP") || mtClearingSystem.equals("RU")
                        || mtClearingSystem.equals("SW")) {
                mtPartyIdentifier = "//RT";
            } else {
                // US BICs use //FW, other countries keep the clearing identifier
                if (bic.substring(4, 6).equals("US")) {
                    mtPartyIdentifier = "//FW";
                } else {
                    mtPartyIdentifier = mtClearingIdentifier;
                }
            }
        } else {
            // no bic present
            mtPartyIdentifier = mtClearingIdentifier;
        }

        // add the channel code //RT if the identifier is shorter than 32
        // characters and has no channel code yet
        if (mtPartyIdentifier.length() < 32) {
            // check if starts with //RT or //FW
            if (!(mtPartyIdentifier.startsWith("//RT") || mtPartyIdentifier.startsWith("//FW"))) {
                mtPartyIdentifier = "//RT" + mtPartyIdentifier;
            }
        }

        return mtPartyIdentifier;
    }

    
    /**
     * Assemble the date and currency information for MT file
     * 
     * @return date value date, ccy and amount
     */
    protected String getValueDateCcyAmount() {
        // ---------------------------------
        // field 32A
        String valDateCcyAmt = "";

        // 1) get value date:
        String date32A = ""; 
        // The group header settlement date takes precedence over the transaction's own date.
        if (grpHdr.getIntrBkSttlmDt() != null) {
            date32A = mxToMtDate(grpHdr.getIntrBkSttlmDt());
            if (logger.isDebugEnabled()) {
                logger.debug("Value date, retrieved from GrpHdr, = " + date32A);
            }
        } else {
            date32A = mxToMtDate(cdtTrfTxInf.getIntrBkSttlmDt());
            if (logger.isDebugEnabled()) {
                logger.debug("Value date, retrieved from CdtTrfTxInf, = " + date32A);
            }
        }

        // 2) get ccy and amount:
        String ccy32A = cdtTrfTxInf.getIntrBkSttlmAmt().getCcy();
        BigDecimal amt = cdtTrfTxInf.getIntrBkSttlmAmt().getBigDecimalValue();
        // The amount is formatted according to the currency, via the superclass conversion.
        String strAmt = convertBigDecimalToSwiftAmount(amt, ccy32A);

        // and assemble the value_date_ccy_amt string
        valDateCcyAmt = date32A + ccy32A + strAmt;
        if (logger.isDebugEnabled())
            logger.debug("Value date, currency and settled amount = " + valDateCcyAmt);

        return valDateCcyAmt;
    }
    
    
    /**
     * Return the reference, either from a FIToFICstmrCdtTrf or from a GrpHdr
     * @return string containing a reference
     */
    protected String getReference() {
        String ref = "";
        // 1) get the ref, Field 20: "Sender's Reference"
        // pick up the PmtId/InstrId first
        if (cdtTrfTxInf.getPmtId() != null
                && cdtTrfTxInf.getPmtId().getInstrId() != null
                && cdtTrfTxInf.getPmtId().getInstrId().length() > 0) {
            ref = cdtTrfTxInf.getPmtId().getInstrId();
        } else {
            ref = grpHdr.getMsgId();
        }

        // crop maximum length 16
        if (ref.length() > 16) {
            ref = ref.substring(0, 16);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Reference = " + ref);
        }
        return ref;
    }
    
    
    /**
     * Adds the debit, credit and CLS time indications to the repeat block
     * 
     * @param rb repeat block receiving the time indications
     * @throws DataTypeException
     * @throws MessageException
     */
    protected void setTimeIndication(RepeatBlock rb) throws DataTypeException, MessageException {

        String codeDebitTime = "/SNDTIME/";
        String codeCreditTime = "/RNCTIME/";
        String codeClsTime = "/CLSTIME/";
        
        // <SttlmTmIndctn>: debit and credit time
        if (cdtTrfTxInf.getSttlmTmIndctn() != null) {
            // Sender Time
            if (cdtTrfTxInf.getSttlmTmIndctn().getDbtDtTm() != null) {
                String timeIndication;
                timeIndication = mxToMtTimeOffset(cdtTrfTxInf.getSttlmTmIndctn().getDbtDtTm(), codeDebitTime);
                // Creates a new instance and appends it to the current repeat-block.
                rb.addElement(); 
                rb.setField("TimeIndication", timeIndication);
            }
            // Receiver Time
            if (cdtTrfTxInf.getSttlmTmIndctn().getCdtDtTm() != null) {
                String timeIndication;
                timeIndication = mxToMtTimeOffset(cdtTrfTxInf.getSttlmTmIndctn().getCdtDtTm(), codeCreditTime);
                // Creates a new instance and appends it to the current repeat-block.
                rb.addElement();
                rb.setField("TimeIndication", timeIndication);
            }
        }

        // <SttlmTmReq>: CLS time
        if (cdtTrfTxInf.getSttlmTmReq() != null
                && cdtTrfTxInf.getSttlmTmReq().getCLSTm() != null) {
        	String timeIndication;
            timeIndication = mxToMtTimeOffset(cdtTrfTxInf.getSttlmTmReq().getCLSTm(), codeClsTime); 
        	// Creates a new instance and appends it to the current repeat-block.
            rb.addElement();
            rb.setField("TimeIndication", timeIndication);
        }

    }
    
    
    /**
     * Returns an account with institution as obtained from cdtTrfTxInf
     * 
     * @return Option and Value for account with institution
     */
    protected ReturnOptionAndValue getAccountWithInstitution() {
        // The intermediary agent's presence changes the RTGS rules for the
        // account-with-institution party identifier.
        return getInstitution(cdtTrfTxInf.getCdtrAgt(),
                cdtTrfTxInf.getCdtrAgtAcct(), true, false, false,
                cdtTrfTxInf.getIntrmyAgt1() != null);
    }

    
    /**
     * Returns an ordering institution as obtained from cdtTrfTxInf
     * 
     * @return Option and Value
     */
    protected ReturnOptionAndValue getOrderingInstitution() {
        return getInstitution(cdtTrfTxInf.getDbtrAgt(),
                cdtTrfTxInf.getDbtrAgtAcct(), false, false, true, false);
    }

    
    /**
     * Returns an intermediary institution as obtained from cdtTrfTxInf
     * 
     * @return Option and Value
     */
    protected ReturnOptionAndValue getIntermediaryInstitution() {
        return getInstitution(cdtTrfTxInf.getIntrmyAgt1(),
                cdtTrfTxInf.getIntrmyAgt1Acct(), false, true, false, false);
    }

    
    /**
     * Builds an MT institution field. The result is option A when a BIC is present, and option D
     * with name and address otherwise. The three role flags are checked in order accountWithInst,
     * intermInst, OrderInst, and only the first true one applies.
     */
    protected ReturnOptionAndValue getInstitution(
            BranchAndFinancialInstitutionIdentification3 agent,
            CashAccount7 account, boolean accountWithInst,
            boolean intermInst, boolean OrderInst, boolean intAgtPresent) {

        String option = "";
        String institution = "";
        String identifierCode = "";

        final ClearingChannel2Code.Enum clearingChannel = getClearingChannel();
        // A missing clearing channel counts as non-RTGS.
        final boolean isRTGS = (clearingChannel != null)
                    && clearingChannel.equals(ClearingChannel2Code.RTGS);

        // Extract BIC8 or BIC11 if present
        if (agent != null && agent.getFinInstnId() != null) {
            identifierCode = agent.getFinInstnId().getBIC();
        }

        // extract party identifier (either the identifier shown in slash
        // slash e.g. /9876543, /C, or /D)
        String partyIdentifier = "";

        // First, do we have ClrSysMmbId? If so, derive the party identifier from it
        if (agent != null && agent.getFinInstnId() != null
                && agent.getFinInstnId().getCmbndId() != null
                && agent.getFinInstnId().getCmbndId().getClrSysMmbId() != null) {

            final boolean bicIsPresent = (identifierCode != null)
                        && (identifierCode.length() > 0);

            String mxClearingIdentifier = agent.getFinInstnId().getCmbndId().getClrSysMmbId().getId();

            // A supplied account suppresses clearing-code identifiers in each role, because
            // account == null is passed as accountNotSupplied.
            if (accountWithInst) {
                partyIdentifier = getAccountWithInstitutionPartyIdentifier(
                        identifierCode, mxClearingIdentifier, bicIsPresent,
                        isRTGS, account == null, intAgtPresent);
            } else if (intermInst) {
                partyIdentifier = getIntermediaryPartyIdentifier(
                        identifierCode, mxClearingIdentifier, bicIsPresent,
                        isRTGS, account == null);
            } else if (OrderInst) {
                partyIdentifier = getOrderingInstitutionPartyIdentifier(
                        mxClearingIdentifier, bicIsPresent, account == null);
            }
        }
        // else: an account is present and no clearing identifier is present
        else if (account != null && account.getId() != null) {
            partyIdentifier = account.getId().getIBAN();
            if ((partyIdentifier == null || 
                    partyIdentifier.length() == 0) && account.getId().getPrtryAcct() != null) {
            	partyIdentifier = mxToMtAccount(account.getId().getPrtryAcct().getId());
            }
        } 
        //the case of no account and no clearing code is handled by the next step:
        //if no party ident is set, it will return '' because the institution string will be empty.

        if (partyIdentifier != null && partyIdentifier.length() > 0) {
            // The identifier is normalised to start with "/", so it forms the MT party identifier
            // line.
            if (!partyIdentifier.startsWith("/")) {
                partyIdentifier = "/" + partyIdentifier;
            }
        }

        // From Swift to Swift only:
        // Prefix the party identifier with the branch id if it is C or D

        if (swiftToSwift) {
            if (agent != null) {
                if (agent.getBrnchId() != null) {
                    String branchId = agent.getBrnchId().getId();
                    if (branchId != null && (branchId.equals("C")
                            || branchId.equals("D"))) {
                        partyIdentifier = "/" + branchId + partyIdentifier;
                    }
                }
            }
        }

        if (identifierCode != null && identifierCode.length() > 0) {
            // Option A
            option = "A";
            if (partyIdentifier != null && partyIdentifier.length() > 0) {
                institution = partyIdentifier + "\\n" + identifierCode;
            } else {
                institution = identifierCode;
            }
        } else {
            // BIC code not present, so issue Option D
            // Option D
            option = "D";
            
            String instName = "";
            if (agent != null && agent.getFinInstnId() != null
                    && agent.getFinInstnId().getCmbndId() != null) {
                // The name and address come from CmbndId, so option D has an empty name when
                // CmbndId is absent.
                instName = mxToMtFinInstNameAndAddress(agent.getFinInstnId().getCmbndId());
            }
                
            if (partyIdentifier != null && partyIdentifier.length() > 0) {
                institution = partyIdentifier + "\\n" + instName;
            } else {
                institution = instName;
            }
        }

        if (logger.isDebugEnabled())
            logger.debug("Intermediary Institution " + option + " = "
                    + institution);

        return getReturnOptionAndValue(institution, option);
    }

    protected String getAccountWithInstitutionPartyIdentifier(
            String identifierCode, String mxClearingIdentifier,
            boolean bicIsPresent, boolean isRTGS, boolean accountNotSupplied,
            boolean intAgtPresent) {

        String partyIdentifier = "";

        if (bicIsPresent) {
            // These clearing prefixes never map directly when a BIC is present. Under RTGS, a
            // direct mapping is allowed only when an intermediary agent is present.
            if ((mxClearingIdentifier != null && mxClearingIdentifier.length() > 0)
                    && !mxClearingIdentifier.startsWith("RUCBC") 
                    && !mxClearingIdentifier.startsWith("CHBCC")
                    && !mxClearingIdentifier.startsWith("CHSIC")
                    && !mxClearingIdentifier.startsWith("USPID")
                    && (!isRTGS || isRTGS && intAgtPresent)
                    && accountNotSupplied) {
                partyIdentifier = mxToMTClearingIdentifier(mxClearingIdentifier,
                                bicIsPresent);
            } else if (isRTGS && !intAgtPresent && accountNotSupplied) {
                partyIdentifier = mxToMTClearingIdentifierAndChannel(
                        mxClearingIdentifier, bicIsPresent, identifierCode);
            }
        } else {
            if (mxClearingIdentifier != null
                    && mxClearingIdentifier.length() > 0) {
                // This condition reduces to isRTGS && !intAgtPresent.
                if (isRTGS && !(isRTGS && intAgtPresent)) {
                    partyIdentifier = mxToMTClearingIdentifierAndChannel(
                            mxClearingIdentifier, bicIsPresent, identifierCode);
                } else {
                    partyIdentifier = mxToMTClearingIdentifier(
                                mxClearingIdentifier, bicIsPresent);
                }
            } else if (isRTGS && !intAgtPresent && accountNotSupplied) {
                partyIdentifier = mxToMTClearingIdentifierAndChannel(
                        mxClearingIdentifier, bicIsPresent, identifierCode);
            }
        }

        return partyIdentifier;
    }

    protected String getOrderingInstitutionPartyIdentifier(
            String mxClearingIdentifier, boolean bicIsPresent,
            boolean accountNotSupplied) {

        String partyIdentifier = "";

        // The ordering institution never uses channel codes. With a BIC, the listed clearing
        // prefixes and a supplied account suppress the identifier.
        if (bicIsPresent) {
            if ((mxClearingIdentifier != null && mxClearingIdentifier.length() > 0)
                    && !mxClearingIdentifier.startsWith("RUCBC")
                    && !mxClearingIdentifier.startsWith("CHBCC")
                    && !mxClearingIdentifier.startsWith("CHSIC")
                    && !mxClearingIdentifier.startsWith("USPID")
                    && accountNotSupplied) {
                partyIdentifier = mxToMTClearingIdentifier(mxClearingIdentifier,
                                bicIsPresent);
            }
        } else {
            if ((mxClearingIdentifier != null && mxClearingIdentifier.length() > 0)) {
                partyIdentifier = mxToMTClearingIdentifier(mxClearingIdentifier,
                                bicIsPresent);
            }
        }

        return partyIdentifier;
    }

    protected String getIntermediaryPartyIdentifier(String identifierCode,
            String mxClearingIdentifier, boolean bicIsPresent, boolean isRTGS, boolean accountNotSupplied) {

        String partyIdentifier = "";

        if (bicIsPresent) {
            if ((mxClearingIdentifier != null && mxClearingIdentifier.length() > 0)
                && !mxClearingIdentifier.startsWith("RUCBC") && !mxClearingIdentifier.startsWith("CHBCC")
                     && !mxClearingIdentifier.startsWith("CHSIC") && !mxClearingIdentifier.startsWith("USPID")
                     && !isRTGS && accountNotSupplied) {
                partyIdentifier = mxToMTClearingIdentifier(mxClearingIdentifier, bicIsPresent);
            } else if (isRTGS && accountNotSupplied) {
                partyIdentifier = mxToMTClearingIdentifierAndChannel(mxClearingIdentifier, bicIsPresent, identifierCode);
            }
        } else {
            if (mxClearingIdentifier != null && mxClearingIdentifier.length() > 0) {
                if (!isRTGS) {
                    partyIdentifier = mxToMTClearingIdentifier(mxClearingIdentifier, bicIsPresent);
                } else {
                    partyIdentifier = mxToMTClearingIdentifierAndChannel(mxClearingIdentifier, bicIsPresent, identifierCode);
                }
            } else if (isRTGS && accountNotSupplied) {
                partyIdentifier = mxToMTClearingIdentifierAndChannel(mxClearingIdentifier, bicIsPresent, identifierCode);
            }
        }
        return partyIdentifier;
    }
    
    
    /**
     * Mapping for field 53. Sender's Correspondent
     * @return ReturnOptionAndValue
     */
    protected ReturnOptionAndValue getSendersCorrespondent() {
        String option = "";
        String sendersCorrespondent = "";
        ReturnOptionAndValue returnOptVal = new ReturnOptionAndValue();

        if (grpHdr.getSttlmInf() != null) {
            SettlementMethod1Code.Enum settleMethod = null;
            if (grpHdr.getSttlmInf() != null
                    && grpHdr.getSttlmInf().getSttlmMtd() != null) {
                settleMethod = grpHdr.getSttlmInf().getSttlmMtd();
            }
    
            // For INDA and INGA, the settlement account is used with option B. Every other method,
            // including null, falls back to the instructing reimbursement agent.
            if (settleMethod != null
                    && (settleMethod.equals(SettlementMethod1Code.INDA) || settleMethod
                            .equals(SettlementMethod1Code.INGA))) {
                String partyIdentifier = mxToMtSettlementAccount(grpHdr
                        .getSttlmInf().getSttlmAcct(), settleMethod);
                option = "B";
                sendersCorrespondent = partyIdentifier;
                returnOptVal = getReturnOptionAndValue(sendersCorrespondent, option);
            } else {
                // use the instructing reimbursement agent
                if (grpHdr.getSttlmInf() != null) {
                    // use correspondent routine
                    returnOptVal = getCorrespondent(
                            grpHdr.getSttlmInf().getInstgRmbrsmntAgt(), grpHdr
                                    .getSttlmInf().getInstgRmbrsmntAgtAcct());
                }
            }
        }
        return returnOptVal;
    }
    
    
    /**
     * Mapping for field 54. Receiver's Correspondent
     * @return ReturnOptionAndValue
     */
    protected ReturnOptionAndValue getReceiversCorrespondent() {
        ReturnOptionAndValue returnOptVal = new ReturnOptionAndValue();

        if (grpHdr.getSttlmInf() != null)
            returnOptVal = getCorrespondent(
                    grpHdr.getSttlmInf().getInstdRmbrsmntAgt(), grpHdr
                            .getSttlmInf().getInstdRmbrsmntAgtAcct());

        return returnOptVal;
    }
    
    
    /**
     * Return corresponding BIC or a couple <party identifier,/C or /D, company name and address>
     * @param agent
     * @param account
     * @return sender or receiver correspondant
     */
    protected ReturnOptionAndValue getCorrespondent(
            BranchAndFinancialInstitutionIdentification3 agent,
            CashAccount7 account) {
        String option;
        String correspondent = "";
        String identifierCode = "";

        // Extract BIC8 or BIC11 if present
        if (agent != null && agent.getFinInstnId() != null) {
            identifierCode = agent.getFinInstnId().getBIC();
        }

        // extract party identifier from MX message
        String partyIdentifier = "";
        // A FinInstnId-level ClrSysMmbId is required in addition to the CmbndId one, but only the
        // CmbndId value is mapped.
        if (agent != null && agent.getFinInstnId() != null
                && agent.getFinInstnId().getClrSysMmbId() != null
                && agent.getFinInstnId().getCmbndId() != null
                && agent.getFinInstnId().getCmbndId().getClrSysMmbId() != null) {
            final boolean bicIsPresent = (identifierCode != null)
                            && (identifierCode.length() > 0);
            partyIdentifier = mxToMTClearingIdentifier(agent.getFinInstnId()
                    .getCmbndId().getClrSysMmbId().getId(), bicIsPresent);
        } else if (account != null && account.getId() != null) {
            partyIdentifier = account.getId().getIBAN();
            if ((partyIdentifier == null || 
                        partyIdentifier.length() == 0) && account.getId().getPrtryAcct() != null) {
                partyIdentifier = account.getId().getPrtryAcct().getId();
            }
        }

        if (partyIdentifier != null && partyIdentifier.length() > 0) {
            // The branch id prefix is applied only when the slash was added here. An identifier
            // already starting with "/" never gets it.
            if (!partyIdentifier.startsWith("/")) {
                partyIdentifier = "/" + partyIdentifier;
                // From Swift to Swift only:
                // Prefix the party identifier with the branch id if it is C or D
                if (swiftToSwift) {
                    if (agent != null) {
                        if (agent.getBrnchId() != null) {
                            String branchId = agent.getBrnchId().getId();
                            if (branchId != null && (branchId.equals("C")
                                    || branchId.equals("D"))) {
                                partyIdentifier = "/" + branchId + partyIdentifier;
                            }
                        }
                    }
                }
            }
        }

        if (identifierCode != null && identifierCode.length() > 0) {
            // Option A
            option = "A";
            if (partyIdentifier != null && partyIdentifier.length() > 0) {
                correspondent = partyIdentifier + "\\n" + identifierCode;
            } else {
                correspondent = identifierCode;
            }
        } else {
            // Option D
            option = "D";
            String instName = "";
            if (agent != null && agent.getFinInstnId() != null
                    && agent.getFinInstnId().getCmbndId() != null) {
                instName = mxToMtFinInstNameAndAddress(agent.getFinInstnId().getCmbndId());
            }
            if (partyIdentifier != null && partyIdentifier.length() > 0) {
                correspondent = partyIdentifier + "\\n" + instName;
            } else {
                correspondent = instName;
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Correspondent " + option + " = " + correspondent);
        }

        return getReturnOptionAndValue(correspondent, option);
    }

    
    /**
     * Receiver's address from the instructed agent
     * @return receivers address
     */
    protected String getReceiversAddress() {
        return getAddress(grpHdr.getInstdAgt(), cdtTrfTxInf.getInstdAgt());
    }

    
    
    /**
     * Sender's address from the instructing agent
     * @return senders address
     */
    protected String getSendersAddress() {
        return getAddress(grpHdr.getInstgAgt(), cdtTrfTxInf.getInstgAgt());
    }

    
    private String getAddress(BranchAndFinancialInstitutionIdentification3 hdrAgent,
            BranchAndFinancialInstitutionIdentification3 txAgent) {
        
        String address = "";

        // The header agent takes precedence. Whichever agent is used must have a non-null
        // FinInstnId, and the transaction agent must be non-null when the header agent is absent.
        if (hdrAgent != null) {
            address = mxBICToMtSwiftAddress(hdrAgent.getFinInstnId().getBIC());
        } else {
            address = mxBICToMtSwiftAddress(txAgent.getFinInstnId().getBIC());
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Returning address = " + address);
        }
        return address;
    }
    
    
    /**
     * Return clearing channel from <PmtTpInf> element
     * @return clearing channel from GroupHeader or CreditTransferTransactionInfo
     */
    private ClearingChannel2Code.Enum getClearingChannel() {

        // first, commit to GrpHrd entry
        if (grpHdr.getPmtTpInf() != null) {
            return grpHdr.getPmtTpInf().getClrChanl();
        // then, look for a <PmtTpInf> in the <CdtTrfTxInf> track
        } else if (cdtTrfTxInf.getPmtTpInf() != null) {
            return cdtTrfTxInf.getPmtTpInf().getClrChanl();
        }

        return null;
    }
    
    
    /**
     * Build ReturnOptionAndValue instance
     * @param value String
     * @param option String
     * @return ReturnOptionAndValue instance
     */
    protected ReturnOptionAndValue getReturnOptionAndValue(String value, String option) {

        final ReturnOptionAndValue returnOptVal = new ReturnOptionAndValue();
        returnOptVal.value = value;
        returnOptVal.option = option;

        if (logger.isDebugEnabled()) {
            logger.debug("Return option = " + option);
            logger.debug("Return value = " + value);
        }

        return returnOptVal;
    }
}
