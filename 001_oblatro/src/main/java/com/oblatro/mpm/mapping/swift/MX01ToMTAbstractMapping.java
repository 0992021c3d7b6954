package com.oblatro.mpm.mapping.swift;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.ReturnOptionAndValue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingChannel2Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.DateAndPlaceOfBirth;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementMethod1Code;

/**
 * Utility methods common to the MX 01 to MT mappings.
 */
public class MX01ToMTAbstractMapping extends AbstractMapping01
{
	private static Logger logger = Logger.getLogger(MX01ToMTAbstractMapping.class.getName());

	/**
	 * @param currentString the string to be formatted.
	 * @param length the line length to which to break up the address,
	 * 35 characters maximum per line in an MT message.
	 * @return the address broken up into lines with a maximum line length
	 * of 35 characters, and separated with the "\n//" separator.
	 */
	protected String formatStringToLineLength(String currentString, int length)
	{
	    // Strings no longer than length are returned unchanged. A null argument throws.
	    String formattedString = currentString;

	    // Format into a String in which each line is at most the given length
	    if (currentString.length() > length)
	    {
	        formattedString = "";

	        // Chunks are always cut at 35 characters regardless of the length argument. Each chunk
	        // after the first is preceded by the literal two characters backslash-n and then "//".
	        // With length 35, 80 characters become 35 + "\n//" + 35 + "\n//" + 10.
	        while (currentString.length() > length)
	        {
	            if (formattedString.length() > 0)
	            	formattedString += "\\n//" + currentString.substring(0, 35);	            
	            else
	            	formattedString = currentString.substring(0, 35);	

	            currentString = currentString.substring(35);
	        }

	        if (currentString.length() > 0)
	        	formattedString += "\\n//" + currentString.substring(0);	        
	    }

	    return formattedString;
	}

	/**
	 * Convert and format an X01 Postal Address into an M01 address string.
	 * @param postalAddress the X01 Postal Address to be converted
	 * @return the M01 address String
	 */
	protected String getPostalAddress(PostalAddress1 postalAddress)
	{
		String fullAddress = "";

		if (postalAddress != null)
		{
			// Each address line is preceded by the literal "\n" separator, so a non-empty result
			// always starts with a separator and can be appended directly after a name.
			int nLines = postalAddress.getAdrLineArray().length;
			
			for (int i = 0; i<nLines; i++)
			{
				fullAddress += "\\n";
				fullAddress += postalAddress.getAdrLineArray(i);
			}

			String country 	= postalAddress.getCtry();
			String town 	= postalAddress.getTwnNm();
			String postCode = postalAddress.getPstCd();

			// Town is only written after a country, and post code only after a town, giving
			// "\nCC/Town/Code".
			if ((country != null) && (country.length() > 0))
			{
				fullAddress += "\\n";
				fullAddress += country;

				if ((town != null) && (town.length() > 0))
				{
					fullAddress += "/";
					fullAddress += town;

					if ((postCode != null) && (postCode.length() > 0))
					{
					    fullAddress += "/";
					    fullAddress += postCode;
					}

				}
			}
		}

		return fullAddress;
	}

	/**
	 * Convert and format an X01 Postal Address into an fat-MT address string.
	 * 
	 * @param postalAddress the X01 Postal Address to be converted
	 * 
	 * @return the fat-MT formated address String
	 */
	protected String getFatPostalAddress(PostalAddress1 postalAddress)
	{
		String fullAddress = "";

		if (postalAddress != null)
		{		
			String addressLines = "";
			int nLines = postalAddress.getAdrLineArray().length;
			
			for (int i = 0; i<nLines; i++)
			{
				// Address lines are tagged "2/" and country/town "3/". Both groups must be
				// present, otherwise the whole result is "".
				addressLines += "\\n";	
				addressLines += "2/";	
				addressLines += postalAddress.getAdrLineArray(i);
			}

			String country 	= postalAddress.getCtry();
			String town 	= postalAddress.getTwnNm();
			String postCode = postalAddress.getPstCd();

			String countryAndTown = "";
			
			if ((country != null) && (country.length() > 0) && (town != null) && (town.length() > 0))
			{				
				countryAndTown = "\\n";
				countryAndTown += "3/";
				countryAndTown += country;
				countryAndTown += "/";
				countryAndTown += town;
				
				// A non-null but empty post code still adds a trailing "/".
				if (postCode != null)				
				{
					countryAndTown += '/';
					countryAndTown += postCode;
				}				
			}				
			
			if ((addressLines != null) && (addressLines.length() > 0) && (countryAndTown != null) && (countryAndTown.length() > 0))				
			{			    
			    fullAddress = addressLines + countryAndTown;
			}				
		}

		return fullAddress;
	}

	/**
	 * Convert and format an X01 Date and Place of Birth field into an M01 string.
	 * @param dateAndPlaceOfBirth the X01 Date and Place of Birth field to be converted
	 * @return the M01 string
	 */
	protected String getDateAndPlaceOfBirth(DateAndPlaceOfBirth dateAndPlaceOfBirth)
	{
		// The argument must be non-null. A null birth date maps to "" and so suppresses the whole
		// field.
		String birthDate 		= mxToMtDate(dateAndPlaceOfBirth.getBirthDt());
		String cityOfBirth 		= dateAndPlaceOfBirth.getCityOfBirth();
		String countryOfBirth 	= dateAndPlaceOfBirth.getCtryOfBirth();
		String birthDateAndPlace		= "";	
		
		// All three parts are required. The output is "\n4/YYMMDD\n5/Country/City", with country
		// before city.
		if ((birthDate != null) && (birthDate.length() > 0) && (cityOfBirth != null) && (cityOfBirth.length() > 0) && (countryOfBirth != null) && (countryOfBirth.length() > 0))		
		{		    
		    birthDateAndPlace = "\\n4/" +
		    		birthDate + "\\n5/" +
		    		countryOfBirth  + "/" +
		    		cityOfBirth;
		}		
		
		return birthDateAndPlace;		
	}
	
	/**
	 * Convert an MX Date and Time with time offset from GMT time into an MT
	 * time indication, retaining the offset from GMT time. 
	 * @param pCal
	 * @param code
	 * @return MT time indication String
	 */
	protected String mxToMtTimeOffset(Calendar pCal, String code)
	{
		int hour = pCal.get(Calendar.HOUR_OF_DAY);
		int minute = pCal.get(Calendar.MINUTE);

		String sMinute = Integer.toString(minute);
		String sHour = Integer.toString(hour);

		if (sMinute.length()<2)
			sMinute = "0" + sMinute;
		
		if (sHour.length()<2)
			sHour = "0" + sHour;
		
		String indication = sHour + sMinute;
		
		String sign = "+";
		
		// zone offset in milliseconds
		int seconds = pCal.get(Calendar.ZONE_OFFSET);
		
		if (seconds < 0)
		{
			sign = "-";
			seconds = -seconds;
		}
		

		int utcHour = seconds / 1000 / 60 / 60;
		int utcMinute = (seconds - utcHour * 1000 * 60 * 60) / 1000 / 60;
				
		String sUtcMinute = Integer.toString(utcMinute);
		String sUtcHour = Integer.toString(utcHour);
			
		if (sUtcMinute.length()<2)
			sUtcMinute = "0" + sUtcMinute;
			
		if (sUtcHour.length()<2)
			sUtcHour = "0" + sUtcHour;
			
		String offset = sUtcHour + sUtcMinute;
			
		// For example, 14:05 with code "/SNDTIME/" and that offset gives "/SNDTIME/1405-0500".
		String timeIndication =  code + indication + sign + offset;

		if (logger.isDebugEnabled())
		{
			logger.debug("offset = " + offset);

			// Formatting is only done for debug output and does not affect the returned value.
			String offsetTime = offset.substring(0,2) + ":" + offset.substring(2,4); 
			
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:SS" + sign + offsetTime);			
			
			logger.debug("cal: [" + sdf.format(pCal.getTime()) + "]");
			logger.debug("timeIndication " + timeIndication);
		}
		
		return timeIndication;		
	}

	/**
	 * Convert an MX Date and Time into an MT Date and Time.
	 * @param cal
	 * @return MT Date and Time String
	 */
	protected String mxToMtDate(Calendar cal)
	{
		// E.g. [20040102]
		if (cal != null)
		{
			// The century is dropped, for example 20040102 becomes "040102". A null calendar gives
			// "".
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

			String date = sdf.format(cal.getTime());

			return date.substring(2);
		}
		else
			return "";
	}

	/**
	 * Convert and format an X01 Financial Institution Name and Address into an
	 * M01 address String.
	 * @param mxAgent the X01 Financial Institution Name and Address to be converted
	 * @return the M01 address String
	 */
	protected String mxToMtFinInstNameAndAddress(FinancialInstitutionIdentification3 mxAgent)
	{
		// The address part already begins with its own separator, so it is appended without one.
		String nameAndAddress = mxAgent.getNm();

		String address = getPostalAddress(mxAgent.getPstlAdr());
		
		if ((address != null) && (address.length() > 0))
		    nameAndAddress += address;
		
		return nameAndAddress;
	}

	/**
	 * Convert and format an X01 Account Identification and Settlement Method into
	 * an M01 String.
	 * @param account the Creditor or Debtor Account to be converted.
	 * @param settleMethod the Settlement Method to be converted.
	 * @return the M01 String
	 */
	protected String mxToMtSettlementAccount(CashAccount7 account, SettlementMethod1Code.Enum settleMethod)
	{
		String partyId = "";
		String mtAccount = "";

		// INGA maps to "/C" and INDA to "/D". Any other method leaves no prefix.
		if (settleMethod.equals(SettlementMethod1Code.INGA))
			partyId = "/C";
		else if (settleMethod.equals(SettlementMethod1Code.INDA))
			partyId = "/D";

		if ((account != null) && (account.getId() != null))
		{
			if (account.getId().getIBAN() != null)
				mtAccount = "/" + account.getId().getIBAN();
			else if (account.getId().getPrtryAcct() != null)
			{
			    mtAccount = "/" + account.getId().getPrtryAcct().getId();
			    
				// An 8-character id starting with CH gets a second slash. For example, "CH123456"
				// becomes "//CH123456".
				if (mtAccount.startsWith("/CH") &&	mtAccount.length() == 9)
						mtAccount = "/" + mtAccount;
			}
		}

		// When no account id was found, mtAccount is "" and the result is the bare "/C" or "/D"
		// prefix.
		if (mtAccount != null && !mtAccount.equals("/C") && !mtAccount.equals("/D"))
		    mtAccount = partyId + mtAccount;

		return mtAccount;
	}

	/**
	 * Convert an X01 Account Identification into an M01 String.
	 * @param mxAccount the Creditor or Debtor Account to be converted.
	 * @return the M01 String
	 */
	protected String mxToMtAccount(String mxAccount)
	{
		String mtAccount = "";
		
		// Same CH rule as the settlement account: an 8-character CH id is written with "//", any
		// other id with "/". A null id gives "".
		if (mxAccount != null && mxAccount.startsWith("CH") &&	mxAccount.length() == 8)
		{
			mtAccount = "//" + mxAccount;
		}
		else if (mxAccount != null)
		{			
			mtAccount = "/" + mxAccount;
		}

		return mtAccount;
	}


	/**
	 * Convert an X01 BIC into an MT SWIFT Address.
	 * @param mxBIC the BIC to be converted.
	 * @return the MT SWIFT Address in String format
	 */
	protected String mxBICToMtSwiftAddress(String mxBIC)
	{
		String swiftAddress = "";

		// A 12-character BIC is kept unchanged. An 8-character BIC is padded with "XXXX", for
		// example "ABCDEFGH" becomes "ABCDEFGHXXXX". For an 11-character BIC, the ninth character
		// is replaced by "X" and the length stays 11. Any other length, or null, yields "".
		if (mxBIC != null && mxBIC.length() == 12)
			swiftAddress = mxBIC;

		if (mxBIC != null && mxBIC.length() == 8)
			swiftAddress = mxBIC + "XXXX";
		else if (mxBIC != null && mxBIC.length() == 11)
			swiftAddress = mxBIC.substring(0, 8) + "X" + mxBIC.substring(9);

		return swiftAddress;
	}
	
	/**
	 * Convert an MX Clearing Identifier into an MT Clearing Identifier.
	 * @param mxClearingIdentifier the MX Clearing Identifier to be converted.
	 * @param bicIsPresent whether a BIC accompanies the clearing identifier
	 * @return the MT Clearing Identifier of a Payment.
	 */
	protected String mxToMTClearingIdentifier(String mxClearingIdentifier, boolean bicIsPresent)
	{
		String mtClearingIdentifier = "";

	    // The first five characters are taken as the clearing system code and the rest as the
	    // member code. The argument must be non-null and at least five characters long, or
	    // substring throws.
	    String mxClearingSystem = mxClearingIdentifier.substring(0, 5);
	    String mxClearingCode = mxClearingIdentifier.substring(5);
	    
	    String mtClearingSystem = mxClearingSystem;
	    
		// An unmapped system code is used unchanged, so the result then carries the five-character
		// MX prefix.
		if (mxToMtClearingSysList.containsKey(mxClearingSystem))
			mtClearingSystem = mxToMtClearingSysList.get(mxClearingSystem);

		// Prefix the code with "//". A system that maps to "FW" keeps its member code unless a BIC
		// is also present, in which case "//FW" alone is returned.
		mtClearingIdentifier = "//" + mtClearingSystem + mxClearingCode;
		
		if (mtClearingSystem.equals("FW") && bicIsPresent)
			mtClearingIdentifier = "//" + mtClearingSystem;

		return mtClearingIdentifier;
	}
	
	/**
	 * Convert an MX Clearing Identifier into an MT party identifier that
	 * carries the RTGS clearing channel.
	 * @param mxClearingIdentifier the MX Clearing Identifier to be converted.
	 * @param bicIsPresent whether a BIC is present
	 * @param bic the BIC of the party
	 * @return the MT party identifier
	 */
    protected String mxToMTClearingIdentifierAndChannel(String mxClearingIdentifier, boolean bicIsPresent, String bic)
    {
        String mtPartyIdentifier = "";

        String mtClearingIdentifier = "";
        String mtClearingSystem = "";

        if (mxClearingIdentifier != null && mxClearingIdentifier.length() > 0)
        {
        	mtClearingIdentifier = mxToMTClearingIdentifier(mxClearingIdentifier, bicIsPresent);
        	// Characters 2-4 of "//XX..." are the first two characters of the mapped system code.
        	// The mapped code must therefore be at least two characters long.
        	mtClearingSystem = mtClearingIdentifier.substring(2, 4);        	
        }

        // With a BIC present, the CP, RU and SW systems collapse to "//RT". Otherwise a BIC whose
        // country code (characters 5-6) is US gives "//FW". When bicIsPresent is true, bic must be
        // non-null and at least six characters long.
        if (bicIsPresent)
        {
        	if (mtClearingSystem.equals("CP") || mtClearingSystem.equals("RU") || mtClearingSystem.equals("SW"))
        		mtPartyIdentifier = "//RT";
        	else if (bic.substring(4, 6).equals("US"))
        		mtPartyIdentifier = "//FW";
        	else
        		mtPartyIdentifier = mtClearingIdentifier;
        }
        else
        {
        	mtPartyIdentifier = mtClearingIdentifier;
        }

        // Anything under 32 characters that does not already start with //RT or //FW gets "//RT"
        // prepended. This includes the empty string, which becomes "//RT". For example,
        // "//SC123456" becomes "//RT//SC123456".
        if (mtPartyIdentifier.length() < 32 && !mtPartyIdentifier.startsWith("//RT") && !mtPartyIdentifier.startsWith("//FW"))
        	mtPartyIdentifier = "//RT" + mtPartyIdentifier;

        return mtPartyIdentifier;
    }

    /**
     * This method obtains the value date, currency and amount to be sent in the Order Message. 
     * It gets the value date from the GrpHdr or (if not there) the CdtTrfTxInf and converts it 
     * to a String in SWIFT format. It converts the BigDecimal Amount to a String in SWIFT format. 
     * It returns the String.
     * 
     * @return valueDateCcyAmount
     */
    protected String getValueDateCcyAmount()
    {
        String valueDateCcyAmount = "";
        String valueDate = "";

        // The header settlement date wins. The transaction date is used only when the header has
        // none.
        if (grpHdr.getIntrBkSttlmDt() != null)
        {
        	valueDate = mxToMtDate(grpHdr.getIntrBkSttlmDt());
        	if (logger.isDebugEnabled())
        		logger.debug("Value date, retrieved from GrpHdr, = " + valueDate);
        } 
        else
        {
        	valueDate = mxToMtDate(cdtTrfTxInf.getIntrBkSttlmDt());
        	if (logger.isDebugEnabled())
        		logger.debug("Value date, retrieved from CdtTrfTxInf, = " + valueDate);
        }

        String currencyCode = cdtTrfTxInf.getIntrBkSttlmAmt().getCcy();

        BigDecimal amount = cdtTrfTxInf.getIntrBkSttlmAmt().getBigDecimalValue();
        
        // The value date, currency and amount are concatenated without separators, as in
        // "040102EUR1234,56".
        String swiftAmount = convertBigDecimalToSwiftAmount(amount, currencyCode);
        valueDateCcyAmount = valueDate + currencyCode + swiftAmount;

        if (logger.isDebugEnabled())
        	logger.debug("Value date, currency and settled amount = " + valueDateCcyAmount);
        
        return valueDateCcyAmount;
    }

    /**
     * This method obtains the Reference for the Order Message and the Payment Message. It returns the
     * instruction id of the transaction, if present, or the msgId from the message header,
     * cut to at most 16 characters.
     * 
     * @return the instruction id, or the msg id if the instruction id is not there
     */
    protected String getReference()
    {        
        String reference = "";

        // An empty instruction id falls back to the header message id. Either value is cut to 16
        // characters.
        if (cdtTrfTxInf.getPmtId() != null
            && cdtTrfTxInf.getPmtId().getInstrId() != null && cdtTrfTxInf.getPmtId().getInstrId().length() > 0)
            reference = cdtTrfTxInf.getPmtId().getInstrId();
        else
        	reference = grpHdr.getMsgId();

        if (reference.length() > 16)
        	reference = reference.substring(0, 16);
        
        if (logger.isDebugEnabled())
            logger.debug("Reference = " + reference);

        return reference;
    }

    /**
     * This method sets TimeIndication Code elements (SNDTIME, RNCTIME and CLSTIME)
     * 
     * @param rb
     * @throws DataTypeException
     * @throws MessageException
     */
    protected void setTimeIndication(RepeatBlock rb) throws DataTypeException, MessageException
    {
        // Each present time adds a new repeat element, in the order SNDTIME, RNCTIME, CLSTIME.
        // Absent times add nothing.
        if (cdtTrfTxInf.getSttlmTmIndctn() != null)
        {
        	// SNDTIME
        	if (cdtTrfTxInf.getSttlmTmIndctn().getDbtDtTm() != null)
        	{
        		String code = "/SNDTIME/";
        		String timeIndication = mxToMtTimeOffset(cdtTrfTxInf.getSttlmTmIndctn().getDbtDtTm(), code);

	            rb.addElement();
	            rb.setField("TimeIndication", timeIndication);
        	}

        	// RNCTIME
        	if (cdtTrfTxInf.getSttlmTmIndctn().getCdtDtTm() != null)
        	{
        		String code = "/RNCTIME/";
        		String timeIndication = mxToMtTimeOffset(cdtTrfTxInf.getSttlmTmIndctn().getCdtDtTm(), code);

	            rb.addElement();
	            rb.setField("TimeIndication", timeIndication);
        	}
        }

        // CLSTIME
        if (cdtTrfTxInf.getSttlmTmReq() != null
                && cdtTrfTxInf.getSttlmTmReq().getCLSTm() != null)
        {
        	String code = "/CLSTIME/";
        	String timeIndication = mxToMtTimeOffset(cdtTrfTxInf.getSttlmTmReq().getCLSTm(), code);

        	rb.addElement();
           	rb.setField("TimeIndication", timeIndication);
        }

    }

    protected ReturnOptionAndValue getAccountWithInstitution()
    {
    	// The last flag tells the account-with logic whether an intermediary agent exists, which
    	// changes the RTGS handling.
    	return getInstitution(cdtTrfTxInf.getCdtrAgt(),
    						cdtTrfTxInf.getCdtrAgtAcct(),
    						true, 
    						false, 
    						false,
    						cdtTrfTxInf.getIntrmyAgt1() != null);
    }

    protected ReturnOptionAndValue getOrderingInstitution()
    {
    	return getInstitution(cdtTrfTxInf.getDbtrAgt(),
    						cdtTrfTxInf.getDbtrAgtAcct(),
    						false, 
    						false, 
    						true,
    						false);
    }

    protected ReturnOptionAndValue getIntermediaryInstitution()
    {
    	return getInstitution(cdtTrfTxInf.getIntrmyAgt1(),
    						cdtTrfTxInf.getIntrmyAgt1Acct(),
    						false, 
    						true, 
    						false,
    						false);
    }

    protected ReturnOptionAndValue getInstitution(
            BranchAndFinancialInstitutionIdentification3 agent,
            CashAccount7 account, 
            boolean accountWithInst, 
            boolean intermInst, 
            boolean OrderInst, 
            boolean intAgtPresent)
    {
        String option = "";
        String institution = "";

        String identifierCode = "";
        // RTGS only counts when the resolved clearing channel is exactly RTGS. An absent channel
        // means non-RTGS.
        ClearingChannel2Code.Enum clearingChannel = getClearingChannel();
        boolean isRTGS = (clearingChannel != null && clearingChannel.equals(ClearingChannel2Code.RTGS)) ? true : false;

        if (agent != null && agent.getFinInstnId() != null)
            identifierCode = agent.getFinInstnId().getBIC();

        String partyIdentifier = "";

        // A clearing system member id takes precedence over the account. The account is only
        // consulted when no member id exists.
        if (agent != null && agent.getFinInstnId() != null 
        	&& agent.getFinInstnId().getCmbndId() != null
            && agent.getFinInstnId().getCmbndId().getClrSysMmbId() != null)
        {
        	boolean bicIsPresent = (identifierCode != null && identifierCode.length() > 0);
        	String mxClearingIdentifier = agent.getFinInstnId().getCmbndId().getClrSysMmbId().getId();

        	if (accountWithInst)
        		partyIdentifier = getAccountWithInstitutionPartyIdentifier(identifierCode, mxClearingIdentifier, bicIsPresent, isRTGS, 
        				account == null, intAgtPresent);
        	else if (intermInst)
        		partyIdentifier = getIntermediaryPartyIdentifier(identifierCode, mxClearingIdentifier, bicIsPresent, isRTGS, 
        				account == null);
        	else if (OrderInst)
        		partyIdentifier = getOrderingInstitutionPartyIdentifier(mxClearingIdentifier, bicIsPresent, account == null);
        }
        else if (account != null && account.getId() != null)
        {
            partyIdentifier = account.getId().getIBAN();

            // IBAN is preferred. The proprietary id is used when the IBAN is null, or when it is
            // empty and a proprietary account exists.
            if (partyIdentifier == null || (partyIdentifier.length()==0 && account.getId().getPrtryAcct() != null))
            {
            	partyIdentifier = mxToMtAccount(account.getId().getPrtryAcct().getId());
            }
        }

        // Every non-empty party identifier is normalised to start with "/".
        if (partyIdentifier != null && partyIdentifier.length()>0 && !partyIdentifier.startsWith("/"))
        	partyIdentifier = "/" + partyIdentifier;

        // For SWIFT-to-SWIFT traffic, a branch id of C or D is prefixed, for example "/ACCT"
        // becomes "/C/ACCT".
        if (swiftToSwift && agent != null && agent.getBrnchId() != null)
        {
        	String branchId = agent.getBrnchId().getId();

        	if (branchId != null && (branchId.equals("C") || branchId.equals("D")))
        		partyIdentifier = "/" + branchId + partyIdentifier;
        }

        // Option A (identifier plus BIC) is chosen when a BIC exists. Otherwise option D is used
        // with name and address, the identifier, when present, going on the first line.
        if (identifierCode != null && identifierCode.length() > 0)
        {
            option = "A";
            if (partyIdentifier !=  null && partyIdentifier.length() > 0)
                institution = partyIdentifier + "\\n" + identifierCode;
            else
            	institution = identifierCode;
        }
        else
        {
            option = "D";

            String nameAndAddress = "";
            if (agent != null && agent.getFinInstnId() != null
                    && agent.getFinInstnId().getCmbndId() != null)
            {
                nameAndAddress = mxToMtFinInstNameAndAddress(agent.getFinInstnId().getCmbndId());
            }

            if (partyIdentifier !=  null && partyIdentifier.length() > 0)
                institution = partyIdentifier + "\\n" + nameAndAddress;
            else
            	institution = nameAndAddress;
        }

        if (logger.isDebugEnabled())
            logger.debug("Intermediary Institution " + option + " = " + institution);

        return getReturnOptionAndValue(institution, option);
    }

    protected String getAccountWithInstitutionPartyIdentifier(String identifierCode, String mxClearingIdentifier, 
    		boolean bicIsPresent, boolean isRTGS, boolean accountNotSupplied, boolean intAgtPresent)
    {
    	String partyIdentifier = "";

    	// With a BIC, a clearing identifier is only written when no account was supplied. The
    	// RUCBC, CHBCC, CHSIC and USPID systems never take the plain form here.
    	if (bicIsPresent)
    	{
    		if (mxClearingIdentifier != null && mxClearingIdentifier.length() > 0
    				&& !mxClearingIdentifier.startsWith("RUCBC")
    				&& !mxClearingIdentifier.startsWith("CHBCC")
    				&& !mxClearingIdentifier.startsWith("CHSIC")
    				&& !mxClearingIdentifier.startsWith("USPID")
    				&& ((!isRTGS) || (isRTGS && intAgtPresent)) && accountNotSupplied)
    		{
    			partyIdentifier = mxToMTClearingIdentifier(mxClearingIdentifier, bicIsPresent);
    		}
    		else if (isRTGS && !intAgtPresent && accountNotSupplied)
    		{
    			partyIdentifier = mxToMTClearingIdentifierAndChannel(mxClearingIdentifier, bicIsPresent, identifierCode);    		
    		}
    	}
    	else if (mxClearingIdentifier != null && mxClearingIdentifier.length() > 0)
    	{
    		// This condition reduces to isRTGS && !intAgtPresent. Only then is the channel form
    		// used; otherwise the plain clearing identifier is used.
    		if(isRTGS && (!isRTGS || !intAgtPresent))
    		{
    			partyIdentifier = mxToMTClearingIdentifierAndChannel(mxClearingIdentifier, bicIsPresent, identifierCode);
    		}
    		else
    		{
    			partyIdentifier = mxToMTClearingIdentifier(mxClearingIdentifier, bicIsPresent);
    		}
    	}
    	else if (isRTGS && !intAgtPresent && accountNotSupplied)
    	{
    		partyIdentifier = mxToMTClearingIdentifierAndChannel(mxClearingIdentifier, bicIsPresent, identifierCode);
    	}
		return partyIdentifier;
    }

    /**
     * @param mxClearingIdentifier
     * @param bicIsPresent
     * @param accountNotSupplied
     * @return the MT party identifier of the Ordering Institution
     */
    protected String getOrderingInstitutionPartyIdentifier(String mxClearingIdentifier, boolean bicIsPresent, boolean accountNotSupplied)
    {
    	String partyIdentifier = "";
    	// With a BIC, the clearing identifier is dropped for the excluded systems or when an
    	// account is present. Without a BIC, it is always written when non-empty.
    	if (bicIsPresent)
    	{
    		if (mxClearingIdentifier != null && mxClearingIdentifier.length() > 0
    				&& !mxClearingIdentifier.startsWith("RUCBC")
    				&& !mxClearingIdentifier.startsWith("CHBCC")
    				&& !mxClearingIdentifier.startsWith("CHSIC")
    				&& !mxClearingIdentifier.startsWith("USPID") && accountNotSupplied)
    		{
    			partyIdentifier = mxToMTClearingIdentifier(mxClearingIdentifier, bicIsPresent);
    		}
    	}
    	else if (mxClearingIdentifier != null && mxClearingIdentifier.length() > 0)
    	{
    		partyIdentifier = mxToMTClearingIdentifier(mxClearingIdentifier, bicIsPresent);
    	}
    	return partyIdentifier;
    }
    
	/**
	 * @param identifierCode
	 * @param mxClearingIdentifier
	 * @param bicIsPresent
	 * @param isRTGS
	 * @param accountNotSupplied
	 * @return the MT party identifier of the Intermediary Institution
	 */
	protected String getIntermediaryPartyIdentifier(String identifierCode, String mxClearingIdentifier, 
	        boolean bicIsPresent, boolean isRTGS, boolean accountNotSupplied)
    {
		String partyIdentifier = "";
		
    	// Same exclusions as the account-with path. Under RTGS the channel form is used whenever
    	// no account is supplied, whatever the clearing identifier.
    	if (bicIsPresent)
    	{
    		if (mxClearingIdentifier != null && mxClearingIdentifier.length() > 0
    				&& !mxClearingIdentifier.startsWith("RUCBC")
    				&& !mxClearingIdentifier.startsWith("CHBCC")
    				&& !mxClearingIdentifier.startsWith("CHSIC")
    				&& !mxClearingIdentifier.startsWith("USPID") 
    				&& !isRTGS && accountNotSupplied)
    		{
    			partyIdentifier = mxToMTClearingIdentifier(mxClearingIdentifier, bicIsPresent);
    		}
    		else if (isRTGS && accountNotSupplied)
    		{
    			partyIdentifier = mxToMTClearingIdentifierAndChannel(mxClearingIdentifier, bicIsPresent, identifierCode);    		
    		}
    	}
    	else if (mxClearingIdentifier != null && mxClearingIdentifier.length() > 0)
    	{
    		if(!isRTGS)
    		{
    			partyIdentifier = mxToMTClearingIdentifier(mxClearingIdentifier, bicIsPresent);
    		}
    		else
    		{
    			partyIdentifier = mxToMTClearingIdentifierAndChannel(mxClearingIdentifier, bicIsPresent, identifierCode);
    		}
    	}
    	else if (isRTGS && accountNotSupplied)
    	{
    		partyIdentifier = mxToMTClearingIdentifierAndChannel(mxClearingIdentifier, bicIsPresent, identifierCode);
    	}
		return partyIdentifier;
	}

	protected ReturnOptionAndValue getSendersCorrespondent()
    {
        String option = "";
        String sendersCorrespondent = "";
        ReturnOptionAndValue returnOptVal = new ReturnOptionAndValue();

        // Without settlement information, an empty ReturnOptionAndValue is returned.
        if (grpHdr.getSttlmInf() != null)
        {
			SettlementMethod1Code.Enum settleMethod = null;

			if (grpHdr.getSttlmInf() != null
					&& grpHdr.getSttlmInf().getSttlmMtd() != null)
				settleMethod = grpHdr.getSttlmInf().getSttlmMtd();

	        // INDA and INGA settle over an account, so the correspondent is option B carrying just
	        // the "/C" or "/D" account line. Other methods use the instructing reimbursement
	        // agent.
	        if (settleMethod != null	        		
					&& (settleMethod.equals(SettlementMethod1Code.INDA) || settleMethod.equals(SettlementMethod1Code.INGA)))
			{ // Option B
				String partyIdentifier = mxToMtSettlementAccount(grpHdr.getSttlmInf().getSttlmAcct(), settleMethod);
				option = "B";
				sendersCorrespondent = partyIdentifier;
				returnOptVal = getReturnOptionAndValue(sendersCorrespondent, option);
			}
			else if (grpHdr.getSttlmInf() != null)
			{
				returnOptVal = getCorrespondent(
							grpHdr.getSttlmInf().getInstgRmbrsmntAgt(),
							grpHdr.getSttlmInf().getInstgRmbrsmntAgtAcct());
			}
		}
        return returnOptVal;
    }

    protected ReturnOptionAndValue getReceiversCorrespondent()
    {
    	ReturnOptionAndValue returnOptVal = new ReturnOptionAndValue();
        if (grpHdr.getSttlmInf() != null)
        {
			returnOptVal = getCorrespondent(
						grpHdr.getSttlmInf().getInstdRmbrsmntAgt(),
						grpHdr.getSttlmInf().getInstdRmbrsmntAgtAcct());
		}
        return returnOptVal;
    }
    
    protected ReturnOptionAndValue getCorrespondent(
            BranchAndFinancialInstitutionIdentification3 agent,
            CashAccount7 account)
    {
        String option = "";
        String correspondent = "";

        String identifierCode = "";

        if (agent != null && agent.getFinInstnId() != null)
        {           
        	identifierCode = agent.getFinInstnId().getBIC();
        }

        String partyIdentifier = "";

        // Unlike getInstitution, this also requires a member id directly on FinInstnId, yet the id
        // read is the one under CmbndId.
        if (agent != null && agent.getFinInstnId() != null
        	&& agent.getFinInstnId().getClrSysMmbId() != null
        	&& agent.getFinInstnId().getCmbndId() != null
            && agent.getFinInstnId().getCmbndId().getClrSysMmbId() != null)
        {
        	boolean bicIsPresent = (identifierCode != null && identifierCode.length() > 0);

        	partyIdentifier = mxToMTClearingIdentifier(agent.getFinInstnId()
                    .getCmbndId().getClrSysMmbId().getId(), bicIsPresent);
        }
        else if (account != null && account.getId() != null)
        {
            partyIdentifier = account.getId().getIBAN();

            if (partyIdentifier == null || partyIdentifier.length()==0 && account.getId().getPrtryAcct() != null)
            {
                partyIdentifier = account.getId().getPrtryAcct().getId();
            }
        }

        // The C/D branch prefix is only added when the slash was added here. An identifier already
        // starting with "/" is left without it.
        if (partyIdentifier != null && partyIdentifier.length() > 0 && !partyIdentifier.startsWith("/"))
        {
        	partyIdentifier = "/" + partyIdentifier;

        	if (swiftToSwift && agent != null && agent.getBrnchId() != null)
        	{
        		String branchId = agent.getBrnchId().getId();

        		if (branchId != null && (branchId.equals("C") || branchId.equals("D")))
        			partyIdentifier = "/" + branchId + partyIdentifier;
        	}
        }

        if (identifierCode != null && identifierCode.length() > 0)
        {
            option = "A";
            if (partyIdentifier !=  null && partyIdentifier.length() > 0)
                correspondent = partyIdentifier + "\\n" + identifierCode;
            else
            	correspondent = identifierCode;
        }
        else
        {
            option = "D";

            String nameAndAddress = "";
            if (agent != null && agent.getFinInstnId() != null
                    && agent.getFinInstnId().getCmbndId() != null)
            {
                nameAndAddress = mxToMtFinInstNameAndAddress(agent.getFinInstnId().getCmbndId());
            }

            if (partyIdentifier !=  null && partyIdentifier.length() > 0)
                correspondent = partyIdentifier + "\\n" + nameAndAddress;
            else
            	correspondent = nameAndAddress;
        }
        if (logger.isDebugEnabled())
            logger.debug("Correspondent " + option + " = " + correspondent);

        return getReturnOptionAndValue(correspondent, option);
    }

    protected String getReceiversAddress()
    {
    	return getAddress(grpHdr.getInstdAgt(), cdtTrfTxInf.getInstdAgt());
    }

    protected String getSendersAddress()
    {
    	return getAddress(grpHdr.getInstgAgt(), cdtTrfTxInf.getInstgAgt());
    }

    private String getAddress(BranchAndFinancialInstitutionIdentification3 hdrAgent, BranchAndFinancialInstitutionIdentification3 txAgent)
    {
    	String address = "";
    	
    	// The header agent takes precedence. When it is absent, the transaction agent and its
    	// FinInstnId must be present.
    	if (hdrAgent != null)
    		address = mxBICToMtSwiftAddress(hdrAgent.getFinInstnId().getBIC());
    	else
    		address = mxBICToMtSwiftAddress(txAgent.getFinInstnId().getBIC());
    	
    	if (logger.isDebugEnabled())
    		logger.debug("Returning address = " + address);
    	
    	return address;
    }

    /*
     * Gets the ClearingChannel from grpHdr, else uses the ClearingChannel
     * from cdtTrfTxInf
     */
    private ClearingChannel2Code.Enum getClearingChannel()
    {
        // A header payment type wins even when its channel is null. The transaction channel is
        // only read when the header has no payment type.
        if (grpHdr.getPmtTpInf() != null)
        {
			return grpHdr.getPmtTpInf().getClrChanl();
        }
		
        if (cdtTrfTxInf.getPmtTpInf() != null)
		{
			return cdtTrfTxInf.getPmtTpInf().getClrChanl();
		}
        
        return null;
    }

	/**
	 * Wraps a value and its MT option letter in a new holder.
	 */
	protected ReturnOptionAndValue getReturnOptionAndValue(String value, String option)
	{
	    ReturnOptionAndValue returnOptVal = new ReturnOptionAndValue();
	    returnOptVal.value = value;
	    returnOptVal.option = option;
	    if (logger.isDebugEnabled())
	    {
	        logger.debug("Return option = " + option);
	        logger.debug("Return value = " + value);
	    }
	    return returnOptVal;
	}
}
