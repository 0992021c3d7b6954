package com.oblatro.meridian.userapi.csm.target2;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import java.util.Date;

import org.apache.log4j.Logger;

public class MT202Target2Mapper extends Target2Mapper {

	private static final String CORE_65 = "CORE000065";
	private static final String CORE_47 = "CORE000047";
	private static final String CORE_38 = "CORE000038";
	private static final String INTERNET_BASED_PARTICIPANT_BIC = "TRGTXEPMLVP";

	private static final Logger logger = Logger
			.getLogger(MT202Target2Mapper.class);

	/**
	 * Reads the MT 202 message and, where required, adds or removes
	 * information on it for TARGET2.
	 * 
	 * @return The mapped message
	 * @throws DataTypeException
	 * @throws MessageException
	 * 
	 */
	public Message map(Message sourceMessage) throws DataTypeException,
			MessageException {

		// Determines the destination BIC
		String destinationBIC = getDestionationBIC(sourceMessage);
		// Only the first six characters (YYMMDD) are used for the directory lookup; a null or
		// blank field gives a null value date.
		String valueDateCcyAmount = sourceMessage.getString("ValueDateCcyAmount");
		Date valueDate = getValueDate(valueDateCcyAmount);
		
		// Use the destination BIC to get the relevant directory entry from the
		// RTGSDirectory
		DirectoryEntry directoryEntry = (DirectoryEntry) getTarget2Directory()
				.getDirectoryEntry(destinationBIC, valueDate);

		// Standard mapping from MT 202 to MT 202 Target2.
		if (directoryEntry != null
				&& !(directoryEntry instanceof NullDirectoryEntry)) {
			// Both a null result and a NullDirectoryEntry leave the message unchanged, so an
			// unknown destination BIC passes through unmapped.
			logger.debug("Directory Entry for MT202 " + directoryEntry);
			// The destination address is overwritten before applyParticipationTypeChanges reads it
			// back, so that method compares against the directory addressee, not the BIC chosen in
			// getDestionationBIC.
			sourceMessage.setField(Fields.DESTINATIONADDRESS.getName(),
					directoryEntry.getAddressee());
			setB3ServiceId(sourceMessage);
			
			// CORE000038 chooses between "NYNN" (high) and "NNNN" (normal); either way the banking
			// priority is always overwritten.
			boolean useMT202Priority = isCoreSwitchEnabled(CORE_38, sourceMessage);
			if(useMT202Priority) {
				//Set high banking priority
				sourceMessage.setField("B3BankingPriority",
						BANKING_PRIORITY_VALUE_HIGH );
			} else {
			sourceMessage.setField("B3BankingPriority",
					BANKING_PRIORITY_VALUE_NORMAL );
			}
			setNullSenderToReceiverInfo(sourceMessage);
			setNullInitiationType(sourceMessage);			
			// Runs last so the participation rules see the final destination address.
			applyParticipationTypeChanges(sourceMessage,directoryEntry);
		}

		return sourceMessage;
	}

	public void applyParticipationTypeChanges(Message sourceMessage, DirectoryEntry directoryEntry)throws DataTypeException, MessageException {
		DirectoryEntry.ParticipantType objParticipationType = directoryEntry.getParticipationType();
		// Read from the message after map set it from the directory addressee; a null here throws
		// on equalsIgnoreCase.
		String destinationBIC = sourceMessage
		.getString(Fields.DESTINATIONADDRESS.getName());
		//if participant is Direct and is other than internet based participant 
		if (objParticipationType == DirectoryEntry.ParticipantType.DIRECT && !(destinationBIC.equalsIgnoreCase(INTERNET_BASED_PARTICIPANT_BIC))) {

			/*
			 * For a direct participant the BIC in IntermediaryInstitutionA
			 * (56A) is removed when it equals the destination BIC. If 56A is
			 * empty, the BIC in AccountWithInstitutionA (57A) is removed
			 * instead when it equals the destination BIC.
			 */
			String intermediaryInstitution = sourceMessage.
						getString(INTERMEDIARY_INSTITUTION_A);
			
			// 56A takes precedence; 57A is only considered when 56A is null or blank.
			if(intermediaryInstitution != null && intermediaryInstitution.trim().length()>0) {
					String intermediaryInstitutionBic = getBICFromSecondLine(intermediaryInstitution);
					// A 56A value starting with "/" is left alone even when its second-line BIC
					// matches.
					if (!(intermediaryInstitution.startsWith("/")) 
								&& !(Text.isBlank(intermediaryInstitutionBic)) && 
								intermediaryInstitutionBic.trim().equals(destinationBIC)){
						sourceMessage.setField(INTERMEDIARY_INSTITUTION_A,
								EMPTY_STRING);
					}
			}
			
			else {
					
					String accountWithInstitution = sourceMessage.
						getString(ACCOUNT_WITH_INSTITUTION_A);
					
					
					// The blank check on 56A is always true here, given the branch above.
					if ( 
							   Text.isBlank(intermediaryInstitution) &&
								accountWithInstitution!=null 
										&& accountWithInstitution.trim().length()>0 &&
										!(accountWithInstitution.startsWith("/"))
							){
						String accountWithInstitutionBIC =getBICFromSecondLine(accountWithInstitution); 
							if(!(Text.isBlank(accountWithInstitutionBIC)) && accountWithInstitutionBIC.trim().equals(destinationBIC))
								{
								sourceMessage.setField(ACCOUNT_WITH_INSTITUTION_A,
									EMPTY_STRING);
							}
					}
				}
			} else if (objParticipationType == DirectoryEntry.ParticipantType.NONMIGRATED || directoryEntry.getAddressee().equals(NON_MIGRATED_PARTICIPANTS)) {
			/*
			 * For a non-migrated participant (or an addressee of the
			 * non-migrated participants BIC):
			 * a. OrderingInstitutionA (52A) is set from the generic header
			 * sender address.
			 * b. If the country code (5th and 6th characters) of the
			 * destination BIC differs from that of the account holder, the
			 * account holder is copied into ReceiversCorrespondentA (54A);
			 * otherwise 54A is blanked.
			 */
					
			sourceMessage.setField("OrderingInstitutionA",getHeaderSenderAddress(sourceMessage));
			// Assumes a BIC of at least six characters; characters 5 and 6 are the country code,
			// e.g. "DEUTDEFF" gives "DE". A shorter value throws StringIndexOutOfBoundsException.
			String destinationBICCountry=destinationBIC.substring(4, 6);
			// Same rule for the account holder, which must be non-null and at least six
			// characters.
			String accountHolderCountry= directoryEntry.getAccountHolder().substring(4, 6);
			logger.debug("destinationBICCountry:  " +destinationBICCountry);
			logger.debug("accountHolderCountry:  " +accountHolderCountry);
			if(!destinationBICCountry.equals(accountHolderCountry)){
				sourceMessage
                .setField("ReceiversCorrespondentA", directoryEntry.getAccountHolder());
			} else {
				sourceMessage.setField("ReceiversCorrespondentA",EMPTY_STRING);
			}
			
		}
	}

	public String getDestionationBIC(Message sourceMessage) throws DataTypeException, MessageException {
		// With CORE000065 on, 57A is skipped and the fallback goes straight from 56A to
		// BeneficiaryA.
		boolean doNotUse57A = isCoreSwitchEnabled(CORE_65, sourceMessage);
		String destinationBIC = null;
		String intermediaryBIC = sourceMessage.getString(INTERMEDIARY_INSTITUTION_A);
		/*
		 * Determine destination BIC Precedence: BIC in IntermediaryInstitutionA
		 * field Account with Institution field in the block if found.
		 */		 
		if (!Text.isBlank(intermediaryBIC)) {
			 destinationBIC = getBICFromSecondLine(intermediaryBIC);
			 logger.debug("INTERMEDIARY_INSTITUTION_A destinationBIC: " + destinationBIC);
		}

		// Order of precedence: 56A, then 57A (unless CORE000065), then BeneficiaryA, then the
		// header destination address.
		if ((destinationBIC == null || destinationBIC.trim().length() <= 0)
				&& !doNotUse57A) {
			if(sourceMessage.getString(Target2Mapper.ACCOUNT_WITH_INSTITUTION_A)!=null){
			String accountWithInstBIC = sourceMessage.getString(Target2Mapper.ACCOUNT_WITH_INSTITUTION_A);				
			destinationBIC = getBICFromSecondLine(accountWithInstBIC);
			logger.debug("ACCOUNT_WITH_INSTITUTION_A destinationBIC: " + destinationBIC);
			}
		}

		if ((destinationBIC == null || destinationBIC.trim().length() <= 0)) {
			String beneficiaryBIC = sourceMessage
					.getString("BeneficiaryA");
			logger.debug("BeneficiaryA : "+ beneficiaryBIC);
			beneficiaryBIC = getBICFromSecondLine(beneficiaryBIC);
			logger.debug("BeneficiaryA Line2 beneficiaryBIC: "+ beneficiaryBIC);
			
			if (beneficiaryBIC != null
					&& beneficiaryBIC.trim().length() > 0) {
				boolean domesticPaymentFlag = isCoreSwitchEnabled(CORE_47,	sourceMessage);
				if (domesticPaymentFlag) {					
					String countryCode = 	getCoreSwitchOptionalParameter(CORE_47, "OPTIONALPARAMETER1", sourceMessage);
					if(countryCode != null &&	countryCode.trim().length() > 0) {
					// Country code is characters 5 and 6 of the beneficiary BIC.
					String domesticBankCountryCode = beneficiaryBIC.substring(4, 6) ;
					logger.debug(" domesticBankCountryCode " + domesticBankCountryCode);
					
						// The optional parameter is matched by substring, so a list such as
						// "DE,FR" accepts either country; a two-letter code spanning two entries
						// would also match.
						if(countryCode.indexOf(domesticBankCountryCode) != -1) {
							destinationBIC = beneficiaryBIC;
						} else {
							destinationBIC = null;
							logger.debug("CORE 47 switch enabled. Country code in the optional parameter doesn't match " +
									"the country code in the BIC so ignoring the bic from BenerificaryA field");
						}
					} else {
						// With no country list configured, the beneficiary BIC is accepted
						// unconditionally.
						destinationBIC = beneficiaryBIC;
						logger.debug("CORE 47 switch enabled. But no Country code is provided in the optional parameter so considering " +
								"the BenerificaryA field value as destination bic");
					}
				} else {
					destinationBIC = beneficiaryBIC;
				}
			}

			if (destinationBIC == null || destinationBIC.trim().length() <= 0) {
				// Last resort; may still be null if the header has no destination address.
				destinationBIC = getHeaderDestinationAddress(sourceMessage);
			}
			logger.debug("destinationBIC from MT202 getDestinationBIC " + destinationBIC);
		}

		return destinationBIC;

	}
}
