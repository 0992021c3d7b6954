/*
 * Validates an MT103 customer credit transfer, adding any rule breaches found to a caller-supplied
 * error list. init must run first: it seeds the code sets and lists that the instruction-code,
 * country and ordering checks read. validate runs three common checks, then chooses a rule set
 * from the B3Validation value: STP messages get the extra STP restrictions, and the other messages
 * get the full conditional rules, with REMIT adding its own envelope rules. Most rules read named
 * fields from the Message and report through ErrorCode.set. The IBAN checks rely on installation
 * properties, the IBAN registry in the static data cache and a feature switch.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.properties.MeridianProperty;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.library.ErrorDetails;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;
import com.oblatro.meridian.util.swift.SwiftUtils;
import com.oblatro.meridian.util.swift.SwitchableFeatures;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.bicplusiban.BicPlusIbanValidator;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCacheImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Relies on validateBIC inherited from SwiftAddress, which the 72 /INS/ check treats as failing
 * when it returns non-null. Instance fields are shared between calls, so the lists built in init
 * and validateD97D98D67E46 carry over from one message to the next.
 */
public class MT103 extends SwiftAddress implements RuleValidator, InitialiseValidator {
	public static final String _revision = "$Id: MT103.java,v 1.27 2014-01-09 05:46:30 devuser Exp $";
	protected static Logger logger = Logger.getLogger(MT103.class.getName());
	
	/**
	 * Currencies refused as the 32A currency by validateField32A; an entry here raises C08.
	 */
	private List codes = Arrays.asList(new String[] {"XAU", "XAG", "XPD", "XPT"});
	/**
	 * Two-letter country codes compared with the country part of the sender and destination BICs.
	 * When every used country is listed, 33B becomes mandatory (C2) and the STP IBAN rule applies
	 * (validateC10plus).
	 */
	private final List countryCodeData = Arrays.asList(new String[]{"AD","AT","BE","BG","BV","CH","CY","CZ","DE","DK","EE","ES","FI","FR",
			"GB","GF","GI","GP","GR","HU","HR","IE","IL","IS","IT","LI","LT","LU","LV","MC","MQ","MT","NL","NO",
			"PL","PM","PT","RE","RO","SE","SI","SJ","SK","SM","TF","VA"});
	/**
	 * Seeds combiList, the pairs of adjacent 23E codes that validateD97D98D67E46 rejects with D67.
	 * A pair is stored as the earlier code followed by the later one.
	 */
	private final String[] inst_codeCombi = {"REPACORT"};
	/**
	 * Seeds instList, whose order is the required order of 23E codes; a code's index is its rank
	 * in the D98 check.
	 */
	private final String[] inst_code = {"SDVA", "INTC","REPA","CORT"};
	private final String[] addInfo = {"PHON","PHOB","PHOI","TELE","TELB","TELI","HOLD","REPA"};
	/**
	 * Codes allowed in 23E when 23B is SPRI on a non-STP message; init copies them into
	 * instructionCodes.
	 */
	private final String[] instructionCodeData = {"SDVA", "TELB", "PHOB", "INTC"};
	/**
	 * Filled from countryCodeData by init so validateC10plus can look up the 57A country without
	 * scanning a list.
	 */
	private Set countryCodes = new HashSet();
	private Set instructionCodes = new HashSet();
	/**
	 * Error code reported for any field or option that STP rules forbid.
	 */
	private final String STP_INVALID = "STP_INVALID";
	private final String[] instructionWithAddin = {"PHON", "PHOB", "PHOI", "TELE", "TELB", "TELI", "HOLD", "REPA"};
	private final String[] instOrder = {"SDVA", "INTC","REPA","CORT", "HOLD", "CHQB", "PHOB", "TELB", "PHON", "TELE", "PHOI", "TELI"};
	private List combiList = new ArrayList();
	private List instList = new ArrayList();
	private List addInfoList = new ArrayList();
	/**
	 * Set by validateIBAN once it has run the BIC-plus-IBAN validation or reported a check-digit
	 * failure. validate reads it in the STP branch so the same validation does not run twice for
	 * one message.
	 */
	private boolean isBICPlusIBANValidated = false;
	
	/*
	 * (non-Javadoc)
	 * @see com.oblatro.meridian.validation.swift.SwiftAddress#init(com.oblatro.meridian.validation.swift.staticdata.StaticDataCache)
	 */
	public void init(StaticDataCache staticDataCache){
		// The parent cache must be set up before the local code tables are built.
		super.init(staticDataCache);
		countryCodes.addAll(countryCodeData);
		for(int i=0;i<instructionCodeData.length;i++){
			instructionCodes.add(instructionCodeData[i]);
		}
		for(int i=0;i<inst_codeCombi.length;i++){
			combiList.add(inst_codeCombi[i]);
		}
		for(int i=0;i<inst_code.length;i++){
			instList.add(inst_code[i]);
		}
	}
	
	/**
	 * Reports an error against a field's tag when the field has one. If the tag is blank, or the
	 * field lookup throws, it falls back to a plain ErrorDetails keyed by the field name so that
	 * no error is lost.
	 */
	private void setError(Message msg, String strFieldName, String strErrorCode, List errors) throws MeridianException{
		try{
			Field fld = msg.getField(strFieldName);
			String tag = fld.getFieldAttributes().tag;
			if(tag != null && tag.length() != 0){
				ErrorCode.set(fld, strErrorCode, errors, msg);
			}else{
				errors.add( new ErrorDetails(strErrorCode, strFieldName));
			}
		}catch(Exception e){
			errors.add( new ErrorDetails(strErrorCode, strFieldName));
		}
	}
	
	/**
	 * Returns true only for the exact B3Validation value STP. A null or any other value selects
	 * the non-STP rules.
	 */
	private boolean is103Plus(Message msg) throws MeridianException {
		String b3Validation = msg.getString("B3Validation");
		if ((b3Validation!=null) && (b3Validation.equals("STP"))) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true only for B3Validation REMIT, which adds the remittance envelope rules and skips
	 * the 77T ban.
	 */
	private boolean is103Remit(Message msg) throws MeridianException {
		String b3Validation = msg.getString("B3Validation");
		if ((b3Validation!=null) && (b3Validation.equals("REMIT"))) {
			return true;
		} else {
			return false;
		}
	}
	
	/** 
	 * Method to validate the message.
	 * @param msg The message containing the data to validate.
	 * @param errors A List to populate with any input errors found during the validation.
	 * @throws MeridianException indicating a serious error.
	 */
	public void validate(Message msg, List errors) throws MeridianException {	
		// These three checks run for every message before the branch. validateD97D98D67E46 also
		// extends the shared code lists for non-STP messages, so it must stay ahead of the other
		// instruction checks.
		validateD97D98D67E46(msg, errors);
		validateC03T40T43(msg, errors);
		validateD57(msg, errors);
		
		if(is103Plus(msg)){
			
			validate103plus(msg, errors);
			validateC1(msg, errors);
			validateC2(msg, errors);
			validateC3(msg, errors);
			validateC7(msg, errors);
			validateC9(msg, errors);
			validateC14(msg, errors);
			validateC10(msg, errors);
			validateC15(msg, errors);
			validateC18(msg, errors);
			// Must run before the flag test below. It may already have done the BIC-plus-IBAN
			// validation through validateIBAN, which sets isBICPlusIBANValidated.
			validateC10plus(msg, errors);
			validateField32A(msg, errors);
			validateField77T(msg, errors);
		
			boolean validateBICPlusIBAN = false;
			// Any failure reading the property leaves validateBICPlusIBAN false, so the optional
			// validation is skipped rather than aborting the whole message.
			try{
				String bicPlusIBAN = getValidateBicplusibanProperty("validate.bicplusiban");
				if(bicPlusIBAN != null && bicPlusIBAN.equalsIgnoreCase("TRUE")){
					logger.debug("Calling Validate IBAN from within validate method");
					validateBICPlusIBAN = true;
				}
			}catch (Exception e){
				//DO NOTHING
			}
			if(validateBICPlusIBAN && !isBICPlusIBANValidated){
				validateNonSTPBICPlusIBAN(msg, errors);
			}
		}else{
			validateC1(msg, errors);
			validateC2(msg, errors);
			validateC3(msg, errors);
			validateC4C5C6C8C11C12(msg, errors);
			validateC7(msg, errors);
			validateC9(msg, errors);
			validateC10(msg, errors);
			validateC13(msg, errors);
			// REMIT requires 77T and forbids 70, so the general 77T ban below is skipped for REMIT
			// messages.
			if(is103Remit(msg)){
				validateRemitNVR(msg, errors);
			}
			validateC14(msg, errors);
			validateC15(msg, errors);
			validateC16(msg, errors);
			validateC17(msg, errors);
			validateC18(msg, errors);
			// In the non-STP branch this always runs. The property test lives inside
			// validateNonSTPBICPlusIBAN rather than here.
			validateNonSTPBICPlusIBAN(msg, errors);
			validateField32A(msg, errors);
			if(!is103Remit(msg)){
				validateField77T(msg, errors);
			}
		}
	}
	
	/**
	 * Takes characters 4 and 5 of each address, the country part of a BIC. A null address, or one
	 * of six characters or fewer, adds nothing. Given no usable address, the empty set makes
	 * containsAll true in the callers.
	 */
	private Set getCountryCodesUsed(Message msg) throws MessageException {
		Set sndDst = new HashSet();
		String sender = msg.getString("SenderAddress");
		if(sender != null && sender.length() > 6) {
			sndDst.add(sender.substring(4, 6));
		}
		String destination = msg.getString("DestinationAddress");
		if(destination != null && destination.length() > 6) {
			sndDst.add(destination.substring(4, 6));
		}
		return sndDst;
	}
	
	private void validateSTPBICPlusIBAN(Message msg, List errors) throws MeridianException{
		
		BicPlusIbanValidator bicplusibanValidator = new BicPlusIbanValidator();
		bicplusibanValidator.validateMT103(msg, errors,"STP");
	}
	
	/**
	 * Picks field 59 without option, then 59A, then 59F. Only an account line starting with a
	 * single slash is checked, and only when validate.bicplusiban is TRUE.
	 */
	private void validateNonSTPBICPlusIBAN(Message msg, List errors) throws MeridianException{
		String F59 = msg.getString("BeneficiaryCustomer");
		if (F59 == null){
			F59 = msg.getString("BeneficiaryCustomerA");
		}
		if (F59 == null){
			F59 = msg.getString("BeneficiaryCustomerF");
		}
		logger.debug("F59 : "+ F59);
		
		// A leading double slash marks a 59F party identifier, not an account, so no IBAN check
		// applies.
		if(F59.startsWith("//")){
			//no iban here ... field 59F
		}else if(F59.startsWith("/")){
			
			String validate = getValidateBicplusibanProperty("validate.bicplusiban");
			logger.debug("validate.bicplusiban : "+ validate);
			if(validate != null && validate.equalsIgnoreCase("TRUE")){
				if(! Text.isBlank(F59)){
					
					String countryCode = null;
					if(F59.length()>=4){
						// Skips the leading slash to get the two-letter country prefix. For
						// example, a value starting "/DE…" gives "DE". Values shorter than four
						// characters keep countryCode null, which is not among the registry codes.
						countryCode = F59.substring(1,3);
						logger.debug("countryCode : "+ countryCode);
					}
					
					
					// Reads the code column of the IBAN registry from the static data cache. Only
					// accounts whose prefix is a registry country are validated as IBANs.
					List codeList = com.oblatro.meridian.devtools.Codec.getStructuredListColumn((StaticDataCacheImpl.getInstance().getCodeFromIBANRegistry()), "code");
					if(codeList.contains(countryCode)){
						logger.debug("CountryCode '"+countryCode+"' is present in IBANREGISTRY table. Field 59a will be validated against IBAN format");
						BicPlusIbanValidator bicplusibanValidator = new BicPlusIbanValidator();
						// Full BIC-plus-IBAN validation runs only when the extracted account
						// passes the IBAN format check. A format failure is reported below only
						// when the CORE000058 feature switch is on.
						if(bicplusibanValidator.validateIbanFormat(extractIbanFromField59A(F59))){
							bicplusibanValidator.validateMT103(msg, errors,"NONSTP");
						}else{
							boolean isCORE000058Enabled = false; 
							// The switch is read at SYSTEM level first and then for the message's
							// HostID. Either returning Y enables it, and a null status counts as
							// off.
							isCORE000058Enabled = SwitchableFeatures.getSwitchStatus("CORE000058", "N", "SYSTEM")==null?false:SwitchableFeatures.getSwitchStatus("CORE000058", "N", "SYSTEM").equalsIgnoreCase("Y");
							if(!isCORE000058Enabled){
								isCORE000058Enabled = SwitchableFeatures.getSwitchStatus("CORE000058", "N", msg.getString("HostID"))==null?false:SwitchableFeatures.getSwitchStatus("CORE000058", "N", msg.getString("HostID")).equalsIgnoreCase("Y");
							} 
							logger.debug("isCORE000058Enabled: "+isCORE000058Enabled);
							if(isCORE000058Enabled){
								String fieldName = null;
								// The error goes on 59 without option when that field has a value,
								// otherwise on 59A. A 59F account never reaches this point.
								String benCus = msg.getString("BeneficiaryCustomer");
								fieldName = "BeneficiaryCustomer";
								if(benCus == null){
									fieldName = "BeneficiaryCustomerA";
								}
								setError(msg, fieldName, "INVALID_IBAN_REGISTRY_FORMAT", errors );
							}
						}
					}
				}
			}

		}
	}
	
	/**
	 * Fetch the value of the given property from the installation properties.
	 * @param propertyName the property to read
	 * @return the property value, or null if it is not available
	 */
	private static String getValidateBicplusibanProperty(String propertyName){
		String validate = null;
		
		MeridianInstallationProperties appProps = null;
		try {
			appProps = MeridianInstallationProperties.getInstance();
		} catch (PropertiesException pe) {
			logger.debug(pe.getMessage());
		}
		if (appProps != null) {
			validate = appProps.getProperty(propertyName);
		}
		return validate;
	}
	
	/**
	 * Reduces the field to the bare account. It cuts at the first newline and then at the first
	 * backslash, each only when found after position zero, and then drops a leading slash. For
	 * example, "/DE12345\nNAME" becomes "DE12345".
	 */
	private String extractIbanFromField59A(String F59A){
		if(F59A!=null){
			logger.debug("F59 -> "+ F59A);
			if(F59A.indexOf("\n")>0){
				F59A = F59A.substring(0,F59A.indexOf("\n"));				
			}
			if(F59A.indexOf("\\")>0){
				F59A = F59A.substring(0,F59A.indexOf("\\"));
			}
			if(F59A.startsWith("/")){
				F59A = F59A.substring(1,F59A.length());
			}
		}
		return F59A;
	}	
	
	/**
	 * Applies the STP-only restrictions. The listed field options (52D, 54B/D, 55B/D, 56C/D,
	 * 57B/C/D, 53D and 51A) are all forbidden, and any value in one of them raises STP_INVALID.
	 */
	private void validate103plus(Message msg, List errors) throws MeridianException {
		
		new SWIFTFieldFormatter();
		String fieldA;

		fieldA = msg.getString("OrderingInstitutionD");
		if(!Text.isBlank(fieldA) )
			ErrorCode.set(":52a:", STP_INVALID, errors, msg, fieldA);

		fieldA = msg.getString("ReceiversCorrespondentB");
		if(!Text.isBlank(fieldA) )
			ErrorCode.set(":54a:", STP_INVALID, errors, msg, fieldA);

		fieldA = msg.getString("ReceiversCorrespondentD");
		if(!Text.isBlank(fieldA) )
			ErrorCode.set(":54a:", STP_INVALID, errors, msg, fieldA);

		fieldA = msg.getString("ThirdReimbursementInstitutionB");
		if(!Text.isBlank(fieldA) )
			ErrorCode.set(":55a:", STP_INVALID, errors, msg, fieldA);

		fieldA = msg.getString("ThirdReimbursementInstitutionD");
		if(!Text.isBlank(fieldA) )
			ErrorCode.set(":55a:", STP_INVALID, errors, msg, fieldA);

		fieldA = msg.getString("IntermediaryInstitutionC");
		if(!Text.isBlank(fieldA) )
			ErrorCode.set(":56a:", STP_INVALID, errors, msg, fieldA);

		fieldA = msg.getString("IntermediaryInstitutionD");
		if(!Text.isBlank(fieldA) )
			ErrorCode.set(":56a:", STP_INVALID, errors, msg, fieldA);

		fieldA = msg.getString("AccountWithInstitutionB");
		if(!Text.isBlank(fieldA) )
			ErrorCode.set(":57a:", STP_INVALID, errors, msg, fieldA);

		fieldA = msg.getString("AccountWithInstitutionC");
		if(!Text.isBlank(fieldA) )
			ErrorCode.set(":57a:", STP_INVALID, errors, msg, fieldA);

		fieldA = msg.getString("AccountWithInstitutionD");
		if(!Text.isBlank(fieldA) )
			ErrorCode.set(":57a:", STP_INVALID, errors, msg, fieldA);

		String f53D = msg.getString("SendersCorrespondentD");
		if(!Text.isBlank(f53D) )
			ErrorCode.set(":53a:", STP_INVALID, errors, msg, f53D);

		String f51A = msg.getString("SendingInstitution");
		if(!Text.isBlank(f51A) )
			ErrorCode.set(":51A:", STP_INVALID, errors, msg, f51A);

		// Each 23E in an STP message must begin with CORT, INTC, SDVA or REPA. The loop does not
		// stop, so every other code is reported.
		RepeatBlock instRB = msg.getRepeatBlock("Instruction");
		while (instRB.next()){
			String f23E = instRB.getString("InstructionCode");
			if(!Text.isBlank(f23E) &&
					!f23E.startsWith("CORT") &&
					!f23E.startsWith("INTC") &&
					!f23E.startsWith("SDVA") &&					
					!f23E.startsWith("REPA") )
				ErrorCode.set(":23E:", STP_INVALID, errors, msg, f23E);
		}

		String f53B = msg.getString("SendersCorrespondentB");
		if(!Text.isBlank(f53B)){
		// 53B must be an account line: an optional one-character party mark, then a slash and 1 to
		// 34 permitted characters. A non-null result from validateRegExp is treated as a failure.
		String testF53B = SWIFTFieldFormatter.validateRegExp(f53B,"^(/[A-Za-z0-9]{1})?/[ a-zA-Z0-9/?:().,'+-]{1,34}.*$");
		if(testF53B != null)
			ErrorCode.set(":53B:", STP_INVALID, errors, msg, f53B);
		}

		Field field59a = getSequenceAField59a(msg);
		if(!Text.isBlank(field59a.getString()) ){
		// In STP the beneficiary must carry an account starting with a slash; otherwise E10 is
		// reported.
		String test59a = SWIFTFieldFormatter.validateRegExp(field59a.getString(),"^/[ a-zA-Z0-9/?:().,'+-]{1,34}.*$");
		if(test59a != null)
			ErrorCode.set(field59a, "E10", errors, msg);
		}

		String f72 = msg.getString("SenderToReceiverInfo");
		if(!Text.isBlank(f72)){
			// The /INS/ check applies only when the code is found after the first character of
			// field 72.
			int testf72 = f72.indexOf("/INS/");
			if(testf72 > 0){
				String INS = f72.substring(f72.indexOf("/INS/"));
				String BIC = INS.substring("/INS/".length());
				// The search is for the two characters backslash and n, not a newline, so the BIC
				// is cut at that literal marker.
				if(BIC.indexOf("\\n") > 0){
					BIC = BIC.substring(0, BIC.indexOf("\\n"));
				}	
				// A BIC must be 8 or 11 characters long and pass validateBIC. Any other length is
				// STP_INVALID outright.
				if(BIC.length() == 8 || BIC.length() == 11){
					if(this.validateBIC(BIC) != null){
						ErrorCode.set(":72:", STP_INVALID, errors, msg, f72);
					}
				}else{
					ErrorCode.set(":72:", STP_INVALID, errors, msg, f72);
				}
			}

			// A null result is read as the pattern matching, so a /REJT/ or /RETN/ code in 72
			// raises T81.
			if((SWIFTFieldFormatter.validateRegExp(f72,"^.*/(REJT|RETN)/.*$")) == null){ 
				ErrorCode.set(":72:", "T81", errors, msg, f72);
			}
			
			// As above, a null result means the text contains ERI anywhere, which STP forbids.
			if((SWIFTFieldFormatter.validateRegExp(f72,"^.*ERI.*$")) == null){
				ErrorCode.set(":72:", STP_INVALID, errors, msg, f72);
			}
		}
	}

	/**
	 * Rule C1 ties 36 to the currencies. 33B's currency is compared with 32A's, which sits at
	 * characters 6 to 8 after the six date digits. Equal currencies forbid 36 and different ones
	 * require it. With no 33B, any 36 is an error.
	 */
	private void validateC1(Message msg, List errors) throws MeridianException {
		String F33B = msg.getString("CurrencyInstructedAmount");
		if(!Text.isBlank(F33B)){
			String F32A = msg.getString("ValueDateCcyInterbankSettledAmt");
			Field FF36 = msg.getField("ExchangeRate");
			String F36 = FF36.getString();
			if(((F33B.substring(0,3)).equals(F32A.substring(6,9)))){
				if(F36 != null && F36.length() > 0){
					ErrorCode.set(FF36, "D75", errors, msg);
				}
			}else{
				if(F36 == null || F36.length() == 0){
					ErrorCode.set(FF36, "D75", errors, msg);
				}
			}
		}else if(!Text.isBlank(msg.getString("ExchangeRate"))){
			ErrorCode.set(":36:", "D75", errors, msg, msg.getString("ExchangeRate"));
		}
	}

	private void validateC2(Message msg, List errors) throws MeridianException {
		// Rule C2: when both BIC countries are in countryCodeData, 33B is mandatory and its
		// absence raises D49.
		if(countryCodeData.containsAll(getCountryCodesUsed(msg))) {
			if(Text.isBlank(msg.getString("CurrencyInstructedAmount"))) {
				// error
				Field FF33B = msg.getField("CurrencyInstructedAmount");
				ErrorCode.set(FF33B, "D49", errors, msg);
			}
		}
	}

	/**
	 * Rule C3 depends on 23B. SPRI limits each 23E to SDVA or INTC for STP, or to instructionCodes
	 * otherwise, and stops at the first bad code with E01. SSTD or SPAY forbid 23E entirely, and
	 * E02 is set on the first occurrence only.
	 */
	private void validateC3(Message msg, List errors) throws MeridianException {
		String F23B = msg.getString("BankOperationCode");
		if(F23B != null && F23B.equals("SPRI")) {
			RepeatBlock rb = msg.getRepeatBlock("Instruction");
			Iterator iter = rb.iterator();
			while(iter.hasNext()) {
				Message instructionBlock = (Message)iter.next();
				Field FF23E = instructionBlock.getField("InstructionCode");
				if(is103Plus(msg)){
					// Codes shorter than four characters cannot be compared by prefix and are
					// skipped here.
					if (FF23E.isEmpty() || FF23E.getString().length() < 4) {
						continue;
					} else {
						String instCode = instructionBlock.getString("InstructionCode").substring(0, 4);
						if(instCode.equals("SDVA") || instCode.equals("INTC")) {
							continue;
						} else {
							ErrorCode.set(FF23E, "E01", errors, msg);				
							break;
						}
					}
				}else{
					if (FF23E.isEmpty() || FF23E.getString().length() < 4) {
						continue;
					} else {
						if( !instructionCodes.contains(instructionBlock.getString("InstructionCode").substring(0, 4)) ) {
							ErrorCode.set(FF23E, "E01", errors, msg);				
							break;
						}
					}
				}
			}
		} else if(F23B != null && (F23B.equals("SSTD") || F23B.equals("SPAY"))) {
			RepeatBlock rb = msg.getRepeatBlock("Instruction");
			if(rb.size() != 0) {
				rb.next();
				Field FF23E = rb.getField("InstructionCode");
				ErrorCode.set(FF23E, "E02", errors, msg);
			}
		}
	}

	/**
	 * Applies when 23B is SPRI, SSTD or SPAY. Then 53D, 54B, 54D, 55B, 55D and 57B are all
	 * forbidden. 53B and 57D must start with a slash, and 59a must hold an account, each with its
	 * own error code.
	 */
	private void validateC4C5C6C8C11C12(Message msg, List errors) throws MeridianException {
		String F23B = msg.getString("BankOperationCode");

		if(F23B != null && (F23B.equals("SPRI") || F23B.equals("SSTD") || F23B.equals("SPAY"))){ 
			if(!Text.isBlank(msg.getString("SendersCorrespondentD"))) {
				Field FF23B = msg.getField("SendersCorrespondentD");
				ErrorCode.set(FF23B, "E03", errors, msg);	
			}

			String F53B = msg.getString("SendersCorrespondentB");
			if(F53B != null && !F53B.startsWith("/")){
				Field FF53B = msg.getField("SendersCorrespondentB");
				ErrorCode.set(FF53B, "E04", errors, msg);	
			}
			if(!Text.isBlank(msg.getString("ReceiversCorrespondentB"))) {
				Field FF54B = msg.getField("ReceiversCorrespondentB");
				ErrorCode.set(FF54B, "E05", errors, msg);	
			}
			if(!Text.isBlank(msg.getString("ReceiversCorrespondentD"))) {
				Field FF54D = msg.getField("ReceiversCorrespondentD");
				ErrorCode.set(FF54D, "E05", errors, msg);	
			}
			if(!Text.isBlank(msg.getString("ThirdReimbursementInstitutionB"))) {
				Field FF55B = msg.getField("ThirdReimbursementInstitutionB");
				ErrorCode.set(FF55B, "E07" ,errors, msg);
			}
			if(!Text.isBlank(msg.getString("ThirdReimbursementInstitutionD"))) {
				Field FF55D = msg.getField("ThirdReimbursementInstitutionD");
				ErrorCode.set(FF55D, "E07", errors, msg);	
			}
			if(!Text.isBlank(msg.getString("AccountWithInstitutionB"))) {
				Field FF57B = msg.getField("AccountWithInstitutionB");
				ErrorCode.set(FF57B, "E09", errors, msg);
			}
			String F57D = msg.getString("AccountWithInstitutionD");
			if(F57D != null && !F57D.startsWith("/")){
				Field FF57D = msg.getField("AccountWithInstitutionD");
				ErrorCode.set(FF57D, "E09", errors, msg);
			}
			Field field59a = getSequenceAField59a(msg);
			new SWIFTFieldFormatter();
			if(!Text.isBlank(field59a.getString()) ){
			String test59a = SWIFTFieldFormatter.validateRegExp(field59a.getString(),"^/[ a-zA-Z0-9/?:().,'+-]{1,34}.*$");
			if(test59a != null)
				ErrorCode.set(field59a, "E10", errors, msg);
			}
		}
	}

	/**
	 * Rule C7: whenever any 55a option is present, both 53a and 54a must be present. Each missing
	 * group is reported once as E06 against all three of its options.
	 */
	private void validateC7(Message msg, List errors) throws MeridianException {
		if( (!Text.isBlank(msg.getString("ThirdReimbursementInstitutionA"))) || 
				(!Text.isBlank(msg.getString("ThirdReimbursementInstitutionB")))|| 
				(!Text.isBlank(msg.getString("ThirdReimbursementInstitutionD"))) ){
			if ( (Text.isBlank(msg.getString("SendersCorrespondentA")) ) && 
					(Text.isBlank(msg.getString("SendersCorrespondentB")) ) &&
					(Text.isBlank(msg.getString("SendersCorrespondentD"))) ){
				List fields = new ArrayList();
				fields.add(msg.getField("SendersCorrespondentA"));
				fields.add(msg.getField("SendersCorrespondentB"));
				fields.add(msg.getField("SendersCorrespondentD"));
				ErrorCode.set(fields, "E06", errors, msg);
			}
			if ( (Text.isBlank(msg.getString("ReceiversCorrespondentA")) ) &&
					(Text.isBlank(msg.getString("ReceiversCorrespondentB")) ) &&
					(Text.isBlank(msg.getString("ReceiversCorrespondentD"))) ){
				List fields = new ArrayList();
				fields.add(msg.getField("ReceiversCorrespondentA"));
				fields.add(msg.getField("ReceiversCorrespondentB"));
				fields.add(msg.getField("ReceiversCorrespondentD"));
				ErrorCode.set(fields, "E06", errors, msg);
			}
		}
	}

	/**
	 * Rule C9: any 56a option requires some 57a option, and C81 is raised against all four 57a
	 * options when none is present.
	 */
	private void validateC9(Message msg, List errors) throws MeridianException {
		if( (!Text.isBlank(msg.getString("IntermediaryInstitutionA"))) ||
				(!Text.isBlank(msg.getString("IntermediaryInstitutionC")) ) ||
				(!Text.isBlank(msg.getString("IntermediaryInstitutionD")) ) ) {
			if ( (Text.isBlank(msg.getString("AccountWithInstitutionA")) ) &&
					(Text.isBlank(msg.getString("AccountWithInstitutionB")) ) &&
					(Text.isBlank(msg.getString("AccountWithInstitutionC")) ) &&
					(Text.isBlank(msg.getString("AccountWithInstitutionD")) ) ) {
				List fields = new ArrayList();
				fields.add(msg.getField("AccountWithInstitutionA"));
				fields.add(msg.getField("AccountWithInstitutionB"));
				fields.add(msg.getField("AccountWithInstitutionC"));
				fields.add(msg.getField("AccountWithInstitutionD"));
				ErrorCode.set(fields, "C81", errors, msg);
			}
		}
	}

	/**
	 * Rule C10: SPRI forbids every 56a option (E16). SSTD and SPAY forbid 56D and allow 56C only
	 * when it starts with a double slash (E17).
	 */
	private void validateC10(Message msg, List errors) throws MeridianException {
		String F23B = msg.getString("BankOperationCode");
		if(F23B != null && F23B.equals("SPRI")){
			if( (!Text.isBlank(msg.getString("IntermediaryInstitutionA")) ) ||
					(!Text.isBlank(msg.getString("IntermediaryInstitutionC")) ) || 
					(!Text.isBlank(msg.getString("IntermediaryInstitutionD")) ) ){
				List fields = new ArrayList();
				fields.add(msg.getField("IntermediaryInstitutionA"));
				fields.add(msg.getField("IntermediaryInstitutionC"));
				fields.add(msg.getField("IntermediaryInstitutionD"));
				ErrorCode.set(fields, "E16", errors, msg);
			}
		}else if(F23B != null && (F23B.equals("SSTD") || F23B.equals("SPAY"))){
			if( (!Text.isBlank(msg.getString("IntermediaryInstitutionD")))){
				Field FF56D = msg.getField("IntermediaryInstitutionD");
				ErrorCode.set(FF56D, "E17", errors, msg);
			}
			String F56C = msg.getString("IntermediaryInstitutionC");
			if( F56C != null && !F56C.startsWith("//")){
				Field FF56C = msg.getField("IntermediaryInstitutionC");
				ErrorCode.set(FF56C, "E17", errors, msg);
			}
		}
	}
	
	/**
	 * Applies only when all used BIC countries are listed. With no 57A, the beneficiary must carry
	 * a valid IBAN. With a 57A, the IBAN is required only when that BIC's country is in
	 * countryCodes.
	 */
	private void validateC10plus(Message msg, List errors) throws MeridianException{
		if(countryCodeData.containsAll(getCountryCodesUsed(msg))) {
			String accInstA = msg.getString("AccountWithInstitutionA");
			String countryCode = null;
			Field field59a = getSequenceAField59a(msg);
			if(Text.isBlank(accInstA) ){
					validateIBAN(field59a, errors, msg);
			} else {
				if(accInstA.indexOf("\\n") != -1) {
					// Skips past the literal backslash-n marker (two characters) to the BIC that
					// follows the party identifier line.
					accInstA = accInstA.substring(accInstA.indexOf("\\n") + 2);
					logger.debug("validateC10plus: extracting BIC from field 57A: " + accInstA);
				}
				// Takes characters 4 and 5 of the BIC, its country code. For example, "AAAADEFF"
				// gives "DE".
				countryCode = accInstA.substring("XXXX".length(), "XXXXXX".length());
					if (!Text.isBlank(countryCode) && countryCodes.contains(countryCode)) {
						validateIBAN(field59a, errors, msg);
				}
			}
		}
	}

	/**
	 * Rule C13: when 59 or 59A starts with a slash (an account), a CHQB instruction is not
	 * allowed. E18 is set on the first one found.
	 */
	private void validateC13(Message msg, List errors) throws MeridianException {
		String F59a = msg.getString("BeneficiaryCustomer");
		if(Text.isBlank(F59a))
			F59a = msg.getString("BeneficiaryCustomerA");
		if(!Text.isBlank(F59a) && F59a.startsWith("/")) {
					RepeatBlock rb = msg.getRepeatBlock("Instruction");
					Iterator iter = rb.iterator();
					while(iter.hasNext()) {
						Message instructionBlock = (Message)iter.next();
						Field FF23E = instructionBlock.getField("InstructionCode");
						if (!FF23E.isEmpty() && FF23E.getString().startsWith("CHQB")) {
							ErrorCode.set(FF23E, "E18", errors, msg);
							break;
						}
				}
			}
	}
	
	/**
	 * REMIT rules: 70 must be absent and 77T must be present. Both breaches use T13.
	 */
	private void validateRemitNVR(Message msg, List errors) throws MeridianException {
		if(!Text.isBlank(msg.getString("RemittanceInfo"))) {
			Field field70 = msg.getField("RemittanceInfo");
			ErrorCode.set(field70, "T13", errors, msg);
		}
		if(Text.isBlank(msg.getString("EnvelopeContents"))) {
			Field field77T = msg.getField("EnvelopeContents");
			ErrorCode.set(field77T, "T13", errors, msg);
		}
	}

	/**
	 * Rule C14 depends on 71A. OUR forbids 71F (E13 on the first entry). SHA forbids 71G (D50).
	 * BEN requires at least one non-empty 71F and forbids 71G, both as E15.
	 */
	private void validateC14(Message msg, List errors) throws MeridianException {
		String F71A = msg.getString("DetailsOfCharges");
		if(!Text.isBlank(F71A)) {
			if(F71A.equals("OUR")) {
				RepeatBlock rb = msg.getRepeatBlock("Charges");
				if(rb.size() != 0) {
					rb.next();
					Field FF71F = rb.getField("SendersCharges");
					ErrorCode.set(FF71F, "E13", errors, msg);
				}
			} else if(F71A.equals("SHA")) {
				if(!Text.isBlank(msg.getString("ReceiversCharges"))) {
					Field FF71G = msg.getField("ReceiversCharges");
					ErrorCode.set(FF71G, "D50", errors, msg);
				}			
			} else if(F71A.equals("BEN")) {
				RepeatBlock rb = msg.getRepeatBlock("Charges");
				List chargesList = new ArrayList();
				if(rb.size() == 0) {
					ErrorCode.set(":71F:", "E15", errors, msg, "");
				} else {
					chargesList = validBlockList(rb, "SendersCharges");
					if(chargesList.isEmpty()) {
						ErrorCode.set(":71F:", "E15", errors, msg, "");
					}
				}
				if(!Text.isBlank(msg.getString("ReceiversCharges"))) {
					Field FF71G = msg.getField("ReceiversCharges");
					ErrorCode.set(FF71G, "E15", errors, msg);
				}
			}
		}
	}

	private void validateC15(Message msg, List errors) throws MeridianException {
		RepeatBlock rb = msg.getRepeatBlock("Charges");
		// Rule C15: any 71F entry or a 71G value makes 33B mandatory. Only a null 33B is reported,
		// as D51.
		if(rb.size() != 0 || !Text.isBlank(msg.getString("ReceiversCharges"))) {
			if(msg.getString("CurrencyInstructedAmount") == null) {
				Field FF33B = msg.getField("CurrencyInstructedAmount");
				ErrorCode.set(FF33B, "D51", errors, msg);
			}
		}
	}

	/**
	 * Rule C16: with no 56a present, a TELI or PHOI instruction is rejected with E44 on the first
	 * match.
	 */
	private void validateC16(Message msg, List errors) throws MeridianException {
		if((Text.isBlank(msg.getString("IntermediaryInstitutionA"))) &&
				(Text.isBlank(msg.getString("IntermediaryInstitutionC") )) &&
				(Text.isBlank(msg.getString("IntermediaryInstitutionD") ))){
			RepeatBlock rb = msg.getRepeatBlock("Instruction");
			Iterator iter = rb.iterator();
			while(iter.hasNext()) {
				Message instructionBlock = (Message)iter.next();
				String F23E = instructionBlock.getString("InstructionCode");
				if (!Text.isBlank(F23E) && (F23E.startsWith("TELI") || F23E.startsWith("PHOI")))
				{
					Field FF23E = instructionBlock.getField("InstructionCode");
					ErrorCode.set(FF23E, "E44", errors, msg);
					break;
				}
			}
		}
	}

	/**
	 * Rule C17: with no 57a present, a TELE or PHON instruction is rejected with E45 on the first
	 * match.
	 */
	private void validateC17(Message msg, List errors) throws MeridianException {
		if((Text.isBlank(msg.getString("AccountWithInstitutionA")) ) &&
				(Text.isBlank(msg.getString("AccountWithInstitutionB")) ) &&
				(Text.isBlank(msg.getString("AccountWithInstitutionC")) ) &&
				(Text.isBlank(msg.getString("AccountWithInstitutionD"))) ){
			RepeatBlock rb = msg.getRepeatBlock("Instruction");
			Iterator iter = rb.iterator();
			while(iter.hasNext()) {
				Message instructionBlock = (Message)iter.next();
				String F23E = instructionBlock.getString("InstructionCode");
				if(!Text.isBlank(F23E))
					if(F23E.startsWith("TELE") || F23E.startsWith("PHON")) {
						Field FF23E = instructionBlock.getField("InstructionCode");
						ErrorCode.set(FF23E, "E45", errors, msg);
						break;
					}
			}
		}
	}

	private void validateC18(Message msg, List errors) throws MeridianException {
		String F71G = msg.getString("ReceiversCharges");
		// Rule C18: 71G's currency (its first three characters) must equal the 32A currency at
		// characters 6 to 8; otherwise C02 is set on 32A.
		if(!Text.isBlank(F71G) && !F71G.substring(0,3).equals(msg.getString("ValueDateCcyInterbankSettledAmt").substring(6,9))){
			Field FF71G = msg.getField("ValueDateCcyInterbankSettledAmt");
			ErrorCode.set(FF71G, "C02", errors, msg);
			}
		}

	/**
	 * Checks 23E codes in order, stopping at the first problem. An unknown code gives T48, a
	 * repeat gives E46, a forbidden adjacent pair gives D67, and a code ranked below its
	 * predecessor in instList gives D98.
	 */
	private void validateD97D98D67E46(Message msg, List errors) throws MeridianException {
		List instCodeList = new ArrayList();
		RepeatBlock instRB = msg.getRepeatBlock("Instruction");
		int prevCode = 0;
		String prevInst = "";

		// Non-STP messages allow the wider code set, so the extra codes and forbidden pairs are
		// appended to the shared lists that init seeded.
		if(!is103Plus(msg)){
			instList.add("HOLD");
			instList.add("CHQB");
			instList.add("PHOB");
			instList.add("TELB");
			instList.add("PHON");
			instList.add("TELE");
			instList.add("PHOI");
			instList.add("TELI");
			
			combiList.add("SDVAHOLD");
			combiList.add("SDVACHQB");
			combiList.add("INTCHOLD");
			combiList.add("INTCCHQB");
			combiList.add("REPAHOLD");
			combiList.add("REPACHQB");
			combiList.add("CORTHOLD");
			combiList.add("CORTCHQB");
			combiList.add("HOLDCHQB");
			combiList.add("PHOBTELB");
			combiList.add("PHONTELE");
			combiList.add("PHOITELI");
		}

		while (instRB.next()) {
			Field FF23E = instRB.getField("InstructionCode");
			if(FF23E == null){
				continue;
			}
			// Only the first four characters count as the code, so any additional text after the
			// code is ignored in these checks.
			String F23E = instRB.getString("InstructionCode").substring(0,4);
			if (!instList.contains(F23E)) {

				ErrorCode.set(FF23E, "T48", errors, msg);
				break;

			} else if (!instCodeList.contains(F23E) && F23E.length() > 4) {

				ErrorCode.set(FF23E, "D97", errors, msg);
				break;

			}else if (instCodeList.contains(F23E)) {

				ErrorCode.set(FF23E, "E46", errors, msg);
				break;

			} 
			instCodeList.add(F23E);
			// Example with two instructions, SDVA then HOLD: prevInst is SDVA, and "SDVAHOLD" is
			// in combiList, so D67 is raised on HOLD. With INTC then SDVA, SDVA's index 0 is below
			// prevCode 1, so D98 is raised.
			if (prevInst != "" && combiList.contains(prevInst + F23E)) {
				ErrorCode.set(FF23E, "D67", errors, msg);
				break;
			
			} else if (instList.indexOf(F23E) < prevCode) {
				ErrorCode.set(FF23E, "D98", errors, msg);
				break;
			}
			// Remembers the rank and code of the last accepted instruction for the next
			// comparison.
			prevCode = instList.indexOf(F23E);
			prevInst = F23E;
		}

	}


	private void validateC03T40T43(Message msg, List errors) throws MeridianException {

			Field FF33B = msg.getField("CurrencyInstructedAmount");
			validateAmount(FF33B, errors, msg);

			RepeatBlock rbCharges = msg.getRepeatBlock("Charges");
			while(rbCharges.next()) {
				Field FF71F = rbCharges.getField("SendersCharges");
				validateAmount(FF71F, errors, msg);
			}

			Field FF71G = msg.getField("ReceiversCharges");
			validateAmount(FF71G, errors, msg);
	}

	/**
	 * The first three characters (the currency) are dropped and a comma becomes a decimal point
	 * before parsing. For example, "EUR0,00" parses to 0.0 and raises D57. "EUR1500" is positive
	 * but has no comma, so it raises T43. Unparseable amounts are silently left unchecked.
	 */
	private void validateAmount(Field field, List errors, Message msg) throws MeridianException {

		if (!field.isEmpty()) {
			try{
				String amtVal = field.toString().substring(3).replace(',', '.');
				if (amtVal != null && (Double.parseDouble(amtVal) == 0.0)) {
					ErrorCode.set(field, "D57", errors, msg);
				} else {
					if (amtVal != null && (Double.parseDouble(amtVal) > 0.0)) {
						String amt = field.getString().substring(3);
						if (amt.indexOf(",") == -1) {
							ErrorCode.set(field, "T43", errors, msg);
						} else {
							// For a positive amount that has a comma, a negative value from the
							// SWIFT conversion raises T40.
							if (SwiftUtils.convertSwiftAmountToDouble(amt) < 0.0) {
								ErrorCode.set(field, "T40", errors, msg);
							}
						}
					}
				}
			}catch(NumberFormatException e){
				//proceed without validation
			}
		}
	}

	/**
	 * Runs validateAmount over every 71F entry and over 71G, advancing the Charges repeat block
	 * cursor.
	 */
	private void validateD57(Message msg, List errors) throws MeridianException {
		RepeatBlock chargesRb = msg.getRepeatBlock("Charges");
		Field FFamt;
		Field FFReceiverCharge = msg.getField("ReceiversCharges");
		while(chargesRb.next()){
			 FFamt = chargesRb.getField("SendersCharges") ;
			validateAmount(FFamt, errors, msg);
		}
		FFReceiverCharge = msg.getField("ReceiversCharges");
		validateAmount(FFReceiverCharge, errors, msg);
	}

	/**
	 * Advances the block's cursor with next() and collects every non-empty occurrence of the named
	 * field. An empty result means no occurrence had a value.
	 */
	private List validBlockList(RepeatBlock rb, String fieldName) throws MeridianException {
		List chargesList = new ArrayList();

		while(rb.next()) {
			Field field = rb.getField(fieldName);
			if(!field.isEmpty()) {
				chargesList.add(field);
			}
		}
		return chargesList;
	}

	private void validateField32A(Message msg, List errors) throws MeridianException {
		String field32A = msg.getString("ValueDateCcyInterbankSettledAmt");
		// Characters 6 to 8 of 32A hold the currency after the six date digits.
		if(field32A != null && codes.contains(field32A.substring(6,9))) {
			Field fld = msg.getField("ValueDateCcyInterbankSettledAmt");
			ErrorCode.set(fld, "C08", errors, msg);
		}
	}

	private void validateField77T(Message msg, List errors) throws MeridianException {
		String field77T = msg.getString("EnvelopeContents");
		// Outside REMIT, any 77T value is an error (T13).
		if(!Text.isBlank(field77T)) {
			Field fld = msg.getField("EnvelopeContents");
			ErrorCode.set(fld, "T13", errors, msg);
		}
	}
	
	/**
	 * Requires the beneficiary to carry a single-slash account that passes the IBAN check digit. A
	 * blank field, a double slash or no leading slash each raise D19. In library mode the account
	 * is accepted without further checks.
	 */
	private void validateIBAN(Field field59, List errors, Message msg) throws DataTypeException, MeridianException {
		if(Text.isBlank(field59.getString()) ) {
			ErrorCode.set(field59, "D19", errors, msg);
		} else {
			if(field59.getString().startsWith("//")){
				ErrorCode.set(field59, "D19", errors, msg);
			}else if(field59.getString().startsWith("/")){
				if(MeridianProperty.isLibraryMode())
					return;
				
				String validate = getValidateBicplusibanProperty("validate.bicplusiban");
				logger.debug("validate.bicplusiban ->" + validate);
				// When the property is TRUE, the full BIC-plus-IBAN validation runs here and the
				// flag stops validate from repeating it.
				if(validate != null && validate.equalsIgnoreCase("TRUE")){
					validateNonSTPBICPlusIBAN(msg, errors);
					isBICPlusIBANValidated = true;
				}
				 
				BicPlusIbanValidator bicplusibanValidator = new BicPlusIbanValidator();
				// The check digit is tested on the extracted account, without the slash or
				// trailing lines. A failure raises D19 and also sets the flag.
				if(!bicplusibanValidator.validateIbanCheckDigit(extractIbanFromField59A(field59.getString()))){
					ErrorCode.set(field59, "D19", errors, msg);
					isBICPlusIBANValidated = true;
				}
			}else{
				ErrorCode.set(field59, "D19", errors, msg);
			}
		}
	}	
	
	/**
	 * Returns 59 without option if it has a value, else 59A, else 59F. If all are blank, the 59F
	 * field is returned, so callers always get a Field to test.
	 */
	private Field getSequenceAField59a(Message msg) throws MessageException{
		Field field59aSeqA = null;
		field59aSeqA = msg.getField("BeneficiaryCustomer");
		if(Text.isBlank(field59aSeqA.getString()) )
			field59aSeqA = msg.getField("BeneficiaryCustomerA");
		if(Text.isBlank(field59aSeqA.getString()) )
			field59aSeqA = msg.getField("BeneficiaryCustomerF");

		return field59aSeqA;
	}
}
