/*
 * Builds the beneficiary customer field of an MT103 from the creditor data of the pacs message. A
 * BIC, or failing that a BEI, becomes the identifier code; when one exists it replaces the name
 * and address and the field is 59A, otherwise the formatted name and address are used and the
 * field is 59. The account line is the creditor's CHIPS id, or the result of the account rule
 * unless the creditor agent instruction is CHQB. doMapping must assign identifierCode first,
 * because setNameAndAddress and getSwiftField both read it.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.util.SWIFTTranslationRulesUtil;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.F59aMXToMTAccountRule;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Orchestrating class for the BeneficiaryCustomer Fields 59,59A
 */
public class F59aBeneficiaryCustomerMapper extends AbstractOutgoingSwiftFieldsMapper{

	private final Logger logger = LoggerFactory.getLogger(F59aBeneficiaryCustomerMapper.class);
	/**
	 * Set once per doMapping call from the BIC or BEI. A blank value selects field 59 and turns on
	 * the name-and-address mapping.
	 */
	private String identifierCode;

	@Override
	protected Message doMapping() throws MessageException {
	    
		String creditorBIC = pacsMessageAdapter.getCdtrOrgIdBic();
		String creditorBEI = pacsMessageAdapter.getCdtrOrgIdBei();
	    
	    //Map IdentifierCode
		this.identifierCode = setIdentifierCode(creditorBIC, creditorBEI);
	    
	    //Map NameAndAddress
		String nameAndAddress = setNameAndAddress();
	    
	    //Map Account
		String account = setAccount();

		// setNameAndAddress returns an empty string whenever identifierCode is set, so only one of
		// the two values is ever used here.
		String identifier = Text.isBlank(this.identifierCode) ? nameAndAddress : this.identifierCode;
		
		setBeneficiaryCustomer(account, identifier);	
	    
		return targetMessage;
	}
	
	/**
	 * Method for setting identifier code, which is used for F59A
	 * 
	 * @param creditorBIC
	 * @param creditorBEI
	 */
	private String setIdentifierCode(String creditorBIC, String creditorBEI) {
		// The BIC takes precedence, so a BEI is used only when no BIC is present. With neither
		// present the result is an empty string.
		if (!Text.isBlank(creditorBIC)) {
			return creditorBIC;
		} else if (!Text.isBlank(creditorBEI)) {
			return creditorBEI;
		}
		
		return "";
	}

	
	/**
	 * Method for setting account value
	 */
	private String setAccount() {
		String creditorChipsId = pacsMessageAdapter.getCdtrOrgIdUSCHU();
		String instructionForCreditorAgentCode = pacsMessageAdapter.getInstrForCdtrAgtCd();
		
		// equalsIgnoreCase returns false for a null code, so an absent instruction never counts as
		// CHQB, while "chqb" does.
		boolean isChqb = "CHQB".equalsIgnoreCase(instructionForCreditorAgentCode);

		// There are three cases. With no CHIPS id and no CHQB, the account rule result is used.
		// With a CHIPS id, that id is used even under CHQB. With CHQB and no CHIPS id, there is no
		// account.
		if (Text.isBlank(creditorChipsId) && !isChqb) {
			return new F59aMXToMTAccountRule(pacsMessageAdapter).translate();
		}
		if (!Text.isBlank(creditorChipsId)) {
			return creditorChipsId;
		} 
		
		return "";
	}

	/**
	 * Method for setting NameAndAddress
	 */
	private String setNameAndAddress() {
		List<String> list = pacsMessageAdapter.getCdtrPstlAdrAdrLines();
		String name = pacsMessageAdapter.getCdtrNm();
		String countryCode = pacsMessageAdapter.getCdtrPstlAdrCtry();
		String townName = pacsMessageAdapter.getCdtrPstlAdrTwnNm();
		String postCode = pacsMessageAdapter.getCdtrPstlAdrPstCd();
        String buildingNum = pacsMessageAdapter.getCdtrPstlAdrBldgNb();
        String streetName = pacsMessageAdapter.getCdtrPstlAdrStrtNm();
        
        //if identifier code is not present then NameAndAddressmapping is needed
        if (Text.isBlank(this.identifierCode)) {
			return SWIFTTranslationRulesUtil.translateToMTPartyNameAndAddress(list, name, countryCode, townName,
					postCode, buildingNum, streetName);
		}
        
		return "";
	}
	
	/**
	 * Method for choosing correct SWIFT field : F59 or F59A
	 */
	private String getSwiftField() {
		if  (Text.isBlank(this.identifierCode)) {
			return SWIFTFields.F59.getName();
		}
		return SWIFTFields.F59A.getName();
	}
	
	/**
	 * Method for building BeneficiaryCustomer SWIFT field
	 * 
	 * @param account
	 * @param identifier
	 * @throws MessageException
	 */
	private void setBeneficiaryCustomer(String account, String identifier)
			throws MessageException {
		String beneficiaryCustomer;
		if (Text.isBlank(account)) {
			beneficiaryCustomer = "";
		} else {
			// The separator is the two characters backslash and n, not a newline character. For
			// example, account "123" and identifier "ABC" give the text 123\nABC with a literal
			// backslash. A blank account leaves the identifier on its own.
			beneficiaryCustomer = account.concat("\\n");
		}
		
		beneficiaryCustomer = beneficiaryCustomer.concat(identifier);

		targetMessage.setField(getSwiftField(), beneficiaryCustomer);
		
		logger.debug("Beneficiary Customer is {}", beneficiaryCustomer);
	}

}
