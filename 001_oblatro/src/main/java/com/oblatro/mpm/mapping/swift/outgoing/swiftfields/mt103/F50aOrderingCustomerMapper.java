package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.util.SWIFTTranslationRulesUtil;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.Rule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.F50aMXToMTAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.fatf.F50FMXToMTFATFIdentificationRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.fatf.F50FMXToMTFATFNameAndAddressRule;

import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Orchestrating class for the OrderingCustomer Fields 50A, 50F, 50K
 */
public class F50aOrderingCustomerMapper extends AbstractOutgoingSwiftFieldsMapper {

	/**
	 * The field flag is instance state that persists between calls, so it is reset to an empty
	 * string after every setField; otherwise the option picked for one message would carry over
	 * into the next.
	 */
	private final Logger logger = LoggerFactory.getLogger(F50aOrderingCustomerMapper.class);

	// field flag is used to store information from setPartyIdentifier methods, so the setOrderingCustomer method can decide to use 50F or 50A 
	private String field;
	
	/**
	 * Order matters: setPartyIdentifier must run first because it sets the field flag, and
	 * setOrderingCustomer reads that flag to choose between 50A, 50F and 50K.
	 */
	@Override
	protected Message doMapping() throws MessageException {
	    
		String debtorBIC = pacsMessageAdapter.getDbtrOrgIdBic();
		String debtorBEI = pacsMessageAdapter.getDbtrOrgIdBEI();
		String debtorName = pacsMessageAdapter.getDbtrNm();
	    
	    logger.debug("Entered F50aOrderingCustomer (50A, 50F, 50K) mapper.");

	    // map party identifier
		String id = setPartyIdentifier(debtorBIC, debtorBEI, debtorName);
	    
	    //map account
	    String account = setAccount(debtorBIC, debtorBEI);
	    
	    //if BIC or BEI code is not present , mapping name and address
        String nameAndAddress = setNameAndAddress(debtorBIC, debtorBEI, debtorName);
	    
        setOrderingCustomer(id, account, nameAndAddress);
        	        
		return targetMessage;
	}

	/**
	 * Method for setting partyIdentifier (F50A, F50F)
	 */
	private String setPartyIdentifier(String debtorBIC, String debtorBEI, String debtorName) {
		// map F50F when no bic or bei but a debtor name is present
		if (Text.isBlank(debtorBIC) && Text.isBlank(debtorBEI) && !Text.isBlank(debtorName)) {
			// With no BIC or BEI and no debtor account, 50F is selected only when the party-id
			// context holds; otherwise the identifier returned is an empty string.
			if (!isDebtorAccountPresent()) {
				if (orderingCustomerConditionsDebtorPartyIdContext()) {
					field = SWIFTFields.F50F.getName();
					Rule rule = new F50FMXToMTFATFIdentificationRule(pacsMessageAdapter);
					return rule.translate();
				}
			} else if (isDebtorAccountPresent() && orderingCustomerConditionsDebtorAccountPartyIdContext()) {
				field = SWIFTFields.F50F.getName();
				
				Rule rule = new F50aMXToMTAccountRule(pacsMessageAdapter);
				return rule.translate();
			}
		} else {
			// map party identifier with registered schemes
			if (!Text.isBlank(debtorBIC)) {
				field = SWIFTFields.F50A.getName();
				return debtorBIC;
			}
			if (!Text.isBlank(debtorBEI)) {
				field = SWIFTFields.F50A.getName();
				return debtorBEI;
			}
		}

		// An empty identifier with the field flag left blank makes setOrderingCustomer fall back
		// to 50K.
		return "";
	}

	/**
	 * Method for setting account (F50A, F50F)
	 */
	private String setAccount(String debtorBIC, String debtorBEI) {
		// no account when the debtor account is absent or already mapped as the F50F party identifier
		if ((Text.isBlank(debtorBIC) && Text.isBlank(debtorBEI) || !isDebtorAccountPresent())
				&& (!isDebtorAccountPresent() || orderingCustomerConditionsDebtorAccountPartyIdContext())) {
			// The account is skipped when there is no debtor account, or when there is no BIC or
			// BEI and the account already serves as the 50F party identifier. Otherwise it is
			// mapped, for example as 50A together with the BIC.
			return "";
		}
		
		Rule rule = new F50aMXToMTAccountRule(pacsMessageAdapter);
		return rule.translate();
	}

	/**
	 * Method for setting nameAndAddress (F50F, F50K)
	 */
	private String setNameAndAddress(String debtorBIC, String debtorBEI, String debtorName) {
		List<String> postalAddress    	= pacsMessageAdapter.getDbtrPstlAdrAdrLines();
		String countryCode            	= pacsMessageAdapter.getDbtrPstlAdrCtry();
		String townName               	= pacsMessageAdapter.getDbtrPstlAdrTwnNm();
		String postCode               	= pacsMessageAdapter.getDbtrPstlAdrPstCd();
		String buildingNum            	= pacsMessageAdapter.getDbtrPstlAdrBldgNb();
		String streetName             	= pacsMessageAdapter.getDbtrPstlAdrStrtNm();
				
		if (Text.isBlank(debtorBIC) && Text.isBlank(debtorBEI) && !Text.isBlank(debtorName)) {
			// F50F mapping context
			if (orderingCustomerConditionsNameAndAddressContext()) {
				Rule rule = new F50FMXToMTFATFNameAndAddressRule(pacsMessageAdapter);
				return rule.translate();
			} else {
				// Normal MT50K name and address mapping
				return SWIFTTranslationRulesUtil.translateToMTPartyNameAndAddress(postalAddress,
								debtorName, countryCode, townName, postCode, buildingNum, streetName);
			}
		}
		return "";
	}

	/**
	 * Set Orderingcustomer mtfield
	 * 
	 * @throws MessageException
	 */
	private void setOrderingCustomer(String id, String account, String nameAndAddress) throws MessageException {
		// build OrderingCustomer field
		StringBuilder orderingCustomer = new StringBuilder();
		// Non-blank parts are joined in the order account, identifier, name and address, and the
		// separator is inserted only between parts that are present. For example, with an account
		// "A" and a BIC "B", the value is "A\\nB".
		if (!Text.isBlank(account)) {
			orderingCustomer.append(account);
		}

		if (!Text.isBlank(id)) {
			if (!Text.isBlank(orderingCustomer.toString())) {
				orderingCustomer.append("\\n").append(id);
			} else {
				orderingCustomer.append(id);
			}
		}

		if (!Text.isBlank(nameAndAddress)) {
			if (!Text.isBlank(orderingCustomer.toString())) {
				orderingCustomer.append("\\n").append(nameAndAddress);
			} else {
				orderingCustomer.append(nameAndAddress);
			}
		}

		// No flag set means neither 50A nor 50F was chosen, so the value goes out as 50K.
		targetMessage.setField((!Text.isBlank(this.field)) ? this.field : SWIFTFields.F50K.getName(),
						orderingCustomer.toString());

		field = "";
	}

	/**
	 * Method checking for any instance of debtor account in mx message.
	 *
	 * @return True if Debtor account is present in mx Message; False otherwise.
	 * If all of the IBAN, BBAN, UPIC, Prtry fields have blank values
	 * then this method returns false; otherwise it returns true.
	 */
	private boolean isDebtorAccountPresent() {
		return !(Text.isBlank(pacsMessageAdapter.getDbtrAcctIdIBAN())
				&& Text.isBlank(pacsMessageAdapter.getDbtrAcctIdBBAN())
				&& Text.isBlank(pacsMessageAdapter.getDbtrAcctIdUPIC())
				&& Text.isBlank(pacsMessageAdapter.getDbtrAcctIdPrtryAcctId()));
	}
	
	/**
	 * Method checking if party ID is in F50F mapping context
	 */
	private boolean orderingCustomerConditionsDebtorPartyIdContext() {
		// The first checklists (wider ID sets, including tax and IBEI) find an identifier for 50F.
		// The second set needs supporting detail: an address, or an EAN/GLN, CHIPS or DUNS
		// organisation ID, or a customer number, ID card or birth data.
		return (passedOrderingCustomerOrgIdChecklist(true) || passedOrderingCustomerPrvtIdChecklist(true)) &&
				(passedOrderingCustomerPostalAddressChecklist() || passedOrderingCustomerOrgIdChecklist(false) || passedOrderingCustomerPrvtIdChecklist(false));
	}
	
	/**
	 * Method checking if ordering party ID context is present with debtor account
	 */
	private boolean orderingCustomerConditionsDebtorAccountPartyIdContext() {
		return passedOrderingCustomerPostalAddressChecklist() || passedOrderingCustomerOrgIdChecklist(false) || passedOrderingCustomerPrvtIdChecklist(false);
	}
	
	/**
	 * Method checking if ordering party Name And Address context is present
	 */
	private boolean orderingCustomerConditionsNameAndAddressContext() {
		// an IBEI of the debtor is enough for this context
		String IBEI = pacsMessageAdapter.getDbtrOrgIdIBEI();
		if (!Text.isBlank(IBEI)) {
			return true;
		}
		
		// Without an IBEI, 50F name and address needs both a postal address and at least one
		// organisation or private identifier.
		return (passedOrderingCustomerPostalAddressChecklist() && (passedOrderingCustomerOrgIdChecklist(true) || passedOrderingCustomerPrvtIdChecklist(true)));
	}

	/**
	 * Method checking if Organisation ID checklist is passed for two different optional contexts
	 *  
	 * @param isFirstCondition
	 */
	private boolean passedOrderingCustomerOrgIdChecklist(boolean isFirstCondition) {
		String IBEI = pacsMessageAdapter.getDbtrOrgIdIBEI();
		String EANGLNId = pacsMessageAdapter.getDbtrOrgIdEANGLN();
		String CHIPSId = pacsMessageAdapter.getDbtrOrgIdUSCHU();
		String DUNSId = pacsMessageAdapter.getDbtrOrgIdDUNS();
		String taxId = pacsMessageAdapter.getDbtrOrgIdTaxIdNb();
		
		return isFirstCondition ? !(Text.isBlank(IBEI) && Text.isBlank(EANGLNId) && Text.isBlank(CHIPSId) && Text.isBlank(DUNSId)
						&& Text.isBlank(taxId)) : !(Text.isBlank(EANGLNId) && Text.isBlank(CHIPSId) && Text.isBlank(DUNSId));
	}
	
	/**
	 * Method checking if Private ID checklist is passed for two different optional contexts
	 * 
	 * @param isFirstCondition
	 */
	private boolean passedOrderingCustomerPrvtIdChecklist(boolean isFirstCondition) {
		String driversLicenceNum 			 = pacsMessageAdapter.getDbtridPrvtIdDrvrsLicNb();
		String customerNum 					 = pacsMessageAdapter.getDbtridPrvtIdCstmrNb();
		String socialSecurityNum 			 = pacsMessageAdapter.getDbtridPrvtIdSclSctyNb();
		String alienRegistrationNum 		 = pacsMessageAdapter.getDbtridPrvtIdAlinRegnNb();
		String passportNum 					 = pacsMessageAdapter.getDbtridPrvtIdPssptNb();
		String taxIdNum 					 = pacsMessageAdapter.getDbtridPrvtIdTaxIdNb();
		String idCardNum 					 = pacsMessageAdapter.getDbtridPrvtIdIdntyCardNb();
		String employerIdNum 				 = pacsMessageAdapter.getDbtrIdPrvtIdMplyrId();
		Calendar birthDate 					 = pacsMessageAdapter.getDbtridPrvtIdDtAndPlcOfBirthBirthDate();
		String city 					 	 = pacsMessageAdapter.getDbtridPrvtIdDtAndPlcOfBirthCityOfBirth();
		String country 					 	 = pacsMessageAdapter.getDbtridPrvtIdDtAndPlcOfBirthCountryOfBirth();
		
		return isFirstCondition ? !(Text.isBlank(driversLicenceNum)
				&& Text.isBlank(customerNum)
				&& Text.isBlank(socialSecurityNum)
				&& Text.isBlank(alienRegistrationNum)
				&& Text.isBlank(passportNum)
				&& Text.isBlank(taxIdNum)
				&& Text.isBlank(idCardNum)
				&& Text.isBlank(employerIdNum))
				: !(Text.isBlank(customerNum)
					&& Text.isBlank(idCardNum)
					&& (birthDate == null)
					&& Text.isBlank(city)
					&& Text.isBlank(country));	

	}
	
	/**
	 *  Method checking if there is any Postal Address details like (Street Name, Address Lines)
	 */
	private boolean passedOrderingCustomerPostalAddressChecklist() {
        List<String> postalAddress    	= pacsMessageAdapter.getDbtrPstlAdrAdrLines();
        String streetName             	= pacsMessageAdapter.getDbtrPstlAdrStrtNm();

        // This assumes the adapter returns a non-null address-line list, because an empty list is
        // checked with isEmpty and not tested for null.
        return !postalAddress.isEmpty() || !Text.isBlank(streetName);
	}

}
