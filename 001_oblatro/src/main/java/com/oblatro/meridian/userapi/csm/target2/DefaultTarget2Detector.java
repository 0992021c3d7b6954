/*
 * Decides whether a message should be routed over TARGET2 by running a chain of early-exit checks
 * and then reading core switches through Target2Mapper. A message qualifies only if its currency
 * is EUR and its Meridian type is MT103 or MT202 with the matching switch on (CORE000044 or
 * CORE000045). If the domestic-payments switch and the Equation switch are both off and the
 * initiation type is not "T", the message is routed. Otherwise the B3 service id is tried first,
 * then the initiation type, then a beneficiary country test. The check can clear the initiation
 * type on the message.
 */
package com.oblatro.meridian.userapi.csm.target2;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.rtgs.RTGSDetector;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public class DefaultTarget2Detector implements RTGSDetector {
	
	private static final String CORE_44 = "CORE000044";
  private static final String CORE_45 = "CORE000045";
  private static final String CORE_47 = "CORE000047";
  private static final String CORE_48 = "CORE000048";
  public static final String SWIFT_MT103="SWIFT_MT103";
  public static final String SWIFT_MT202="SWIFT_MT202";
  
	/** Standard logger. */
  	private static final Logger logger = Logger.getLogger(DefaultTarget2Detector.class);
   /* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.csm.rtgs.RTGSDetector#isRTGSMessage(com.oblatro.meridian.userapi.Message)
	 */
	public boolean isRTGSMessage(Message sourceMessage) throws DataTypeException, MessageException
	{
		logger.debug(" ****** Inside Target2Detector ****** ");
		boolean validT2Route = false;
		// 1. ISO CURRENCY CODE - Start
		String ccyCode = sourceMessage.getString(Fields.CURRENCYCODE.getName());
		logger.debug(" Target2Detector - sourceMsg.getString(CurrencyCode) - " + ccyCode );
		// The test ignores case and surrounding spaces, so " eur" passes; a missing currency
		// rejects the message.
		if ( ccyCode == null || !ccyCode.trim().equalsIgnoreCase("EUR") ){
			return validT2Route;
		}
		// 1. ISO CURRENCY CODE - END
	  //2.EXTERNAL MESSAGE TYPE- Start
		String externalMessageType = sourceMessage.getString(Fields.EXTERNALMESSAGETYPE.getName());
	     logger.debug(" Target2Detector - sourceMsg.getString(ExternalMessageType) - " + externalMessageType );
	  //2.EXTERNAL MESSAGE TYPE - End
	  //3. MERIDIAN MESSAGE TYPE - Start
		String meridianMessageType = sourceMessage.getString(Fields.MERIDIANMESSAGETYPE.getName());
		logger.debug(" Target2Detector - sourceMsg.getString(meridianMessageType) - " + meridianMessageType );
		
		// A blank or missing type returns false before any switch is read.
		if ( meridianMessageType == null || meridianMessageType.trim().length() <= 0) {
			return validT2Route;
		}
		boolean mt103Flag = Target2Mapper.isCoreSwitchEnabled(CORE_44, sourceMessage);
	    boolean mt202Flag = Target2Mapper.isCoreSwitchEnabled(CORE_45, sourceMessage);
	    // This comparison ignores case but not surrounding spaces, unlike the blank test above.
	    // Example: SWIFT_MT202 with CORE000045 off returns false even when CORE000044 is on.
	    if(!((meridianMessageType.equalsIgnoreCase(SWIFT_MT103) && mt103Flag) || (meridianMessageType.equalsIgnoreCase(SWIFT_MT202) && mt202Flag))){
	    	logger.debug(" ****** End of  Target2Detector - validT2Route ****** " +validT2Route);
	    	return validT2Route;
	    }
		//3.MERIDIAN MESSAGE TYPE - End

		String target2InitiationType = ((String)sourceMessage.getString(Fields.INITIATIONTYPE.getName()));
		// Replacing null with EMPTY_STRING lets the equals("T") tests below run without null
		// checks.
		if (target2InitiationType == null || target2InitiationType.trim().length() <= 0 ){
			target2InitiationType = Target2Mapper.EMPTY_STRING; 
		}
		//4. DOMESTIC PAYMENTS - Start
		boolean domesticPaymentsFlag = meridianMessageType.equalsIgnoreCase(SWIFT_MT202) && Target2Mapper.isCoreSwitchEnabled(CORE_47, sourceMessage);
		//4. DOMESTIC PAYMENTS - END
		//5. EQUATION - Start
		boolean equationFlag = Target2Mapper.isCoreSwitchEnabled(CORE_48, sourceMessage);
		//5. EQUATION - End
		
		if (!domesticPaymentsFlag && !equationFlag && !target2InitiationType.equals("T"))
		{	// no options set. proces as TARGET2
			validT2Route = true;
			logger.debug(" !equationFlag && !domesticPaymentsFlag && !target2InitiationType.equals(\"T\") " +(!equationFlag && !domesticPaymentsFlag && !target2InitiationType.equals("T")));
			logger.debug("validT2Route "+validT2Route);
		}
		else
		{
			// A non-blank B3ServiceId settles the outcome by itself, true only for "TGT". The
			// initiation type and domestic rules are then skipped, even when the id has some other
			// value.
			String b3ServiceId =  (String)sourceMessage.getString("B3ServiceId");
				
			if ( b3ServiceId != null && b3ServiceId.trim().length() > 0 ){
				if(b3ServiceId.trim().equals("TGT")){					
					validT2Route = true;	
				}
				logger.debug("b3 ServiceId is "+b3ServiceId);
				logger.debug("validT2Route "+validT2Route);
			}
			else if (target2InitiationType.equals("T")){
				validT2Route = true;
				// The field is cleared on the source message once "T" has chosen TARGET2, so the
				// caller sees a modified message.
				sourceMessage.setField(Fields.INITIATIONTYPE.getName(), "");					
				logger.debug("target2InitiationType is "+target2InitiationType);
				logger.debug("validT2Route "+validT2Route);
			}
			else if (domesticPaymentsFlag){
				// OPTIONALPARAMETER1 of CORE000047 holds the country codes to accept; if it is
				// blank, the domestic rule never routes.
				String countryCode = Target2Mapper.getCoreSwitchOptionalParameter(CORE_47, "OPTIONALPARAMETER1",sourceMessage);
				if ( countryCode != null && countryCode.trim().length()>0 ){
					String lineOfBusiness = Target2Mapper.EMPTY_STRING;
					if((String)sourceMessage.getString(Fields.LINEOFBUSINESS.getName()) != null){
						lineOfBusiness = (String)sourceMessage.getString(Fields.LINEOFBUSINESS.getName());
					}
					String excludedLineOfBusiness = Target2Mapper.getCoreSwitchOptionalParameter("CORE000047", "OPTIONALPARAMETER2",sourceMessage);					
					// The line of business must not occur as a substring of OPTIONALPARAMETER2. An
					// empty line of business is found at index 0, so it never passes, and a null
					// exclusion list also stops the route.
					if (lineOfBusiness != null && excludedLineOfBusiness != null && excludedLineOfBusiness.indexOf(lineOfBusiness) == -1){
						if( sourceMessage.getString("BeneficiaryA") != null){
							String beneficiaryDetails = (String)sourceMessage.getString("BeneficiaryA");
							logger.debug(" beneficiaryDetails "+beneficiaryDetails);
							String bic = Target2Mapper.getBICFromSecondLine(beneficiaryDetails);
							// Characters 4 and 5 of a BIC are its country code, matched as a
							// substring of the configured list. Example: "DE" is found in "DE,FR",
							// so the route is set.
							String domesticBank = bic.substring(4,6);
							 logger.debug(" DomesticBank "+domesticBank);
							if (countryCode.indexOf(domesticBank) != -1){
								validT2Route = true;
							}
							logger.debug("validT2Route "+validT2Route);
						}
					}
				}
			}
		}
	
		logger.debug(" ****** End of  Target2Detector - validT2Route ****** " +validT2Route);
		return validT2Route;

	}

}
