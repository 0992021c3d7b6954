package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.fed.IdType;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * INCOMING
 * </p>
 * PURPOSE
 * </p>
 * This mapper is used to fed payment originator information into cct.
 */
public class OriginatorMapper extends AbstractIncomingSubMsgMapper {
    /*	
     * By default Country Code is US as per FED Format 
     */
    private static String COUNTRY_US = "US";

    /*
     * For presentation purposes assume that all UC-CHIPS 
     * identifiers begin with string CH 
     */
    private static final String  USCHU_PREFIX = "CH";
    
    /**
     * Constructor
     * 
     * @param paymentMessage PacsMessageAdapter input payment
     */
    public OriginatorMapper(PacsMessageAdapter paymentMessage) {
        super(paymentMessage);
    }
    
    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.ORIGINATOR.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
    	
    	String idCode = subMessage.getString(FedFields.ID_CODE.getName());
    	String identifier = subMessage.getString(FedFields.IDENTIFIER.getName());
    	// The id type is resolved even when the code is blank, because the country step below runs
    	// outside the blank check and relies on UNKNOWN to skip itself.
    	IdType idType = IdType.forCode(idCode);
    		
    	// Both code and identifier must be present; otherwise no identifier or account id is set,
    	// though the country may still be.
    	if (!Text.isBlank(idCode) && !Text.isBlank(identifier)) {
    		mapIdentifier(idType, identifier);
    		mapIdentifierToDbtrAcctId(idType, identifier);		
    	}
    	 
    	// Runs whatever the blank check found, so a known id type alone is enough to set the
    	// debtor country.
    	mapIdentifierToCountry(idType, identifier);
    	
    	String name = subMessage.getString(FedFields.NAME.getName());
    	if (!Text.isBlank(name)) {
    		targetMessageAdapter.setDebtorName(name);
    	}

    	// Lines are kept in order 1 to 3, so the debtor address lines are added in message order.
    	List<String> addressLineList = new ArrayList<String>();
    	addressLineList.add(subMessage.getString(FedFields.ADDRESSLINE1.getName()));
    	addressLineList.add(subMessage.getString(FedFields.ADDRESSLINE2.getName()));
    	addressLineList.add(subMessage.getString(FedFields.ADDRESSLINE3.getName()));
    	mapAddressLine(addressLineList);

    }
    
    /**
     * Map Identifier to dbtr account id
     * @param idType idtype
     * @param identifier identifier
     */
    private void mapIdentifierToDbtrAcctId(IdType idType, String identifier) {
    	
    	// An unrecognised code maps nothing to the account id.
    	if (idType == IdType.UNKNOWN) {
    		return;
    	} 
    	
    	// Only "D" Type identifier can be mapped to dbtrAcctId
    	if (IdType.D_DDA_ACCOUNT_NUMBER.equals(idType)) {
    		targetMessageAdapter.setDbtrAcctId(identifier);
    	} 
    	
    }
    

    /**
     * Map Identifier to dbtr country
     * @param idType idtype
     * @param identifier identifier
     */
    private void mapIdentifierToCountry(IdType idType, String identifier) {

    	// An unrecognised code leaves the debtor country unset.
    	if (idType == IdType.UNKNOWN) {
    		return;
    	} 
    	
    	if (idType.isCountryUS()) {
    		targetMessageAdapter.setDbtrPstlAdrCtry(COUNTRY_US);
    	} else {
    		// For non-US id types the country is taken from characters 4 and 5 of the identifier;
    		// an identifier such as "ABCDGBXX" gives "GB". A shorter identifier throws
    		// StringIndexOutOfBoundsException.
    		targetMessageAdapter.setDbtrPstlAdrCtry(identifier.substring(4, 6));
    	}
    	
    }

	/**
     * Map Identifier to all fields other than dbtr account id
     * @param idType idtype
     * @param identifier identifier
     */
    private void mapIdentifier(IdType idType, String identifier) {
		
    	// An unrecognised code sets no debtor identification at all.
    	if (idType == IdType.UNKNOWN) {
    		return;
    	} 

    	switch (idType) {
    		case B_SWIFT_BANK_IDENTIFIER:
    			targetMessageAdapter.setDbtrOrgIdBic(identifier);
    			break;
    		case F_FED_ROUTING_NUMBER:
    			targetMessageAdapter.setDbtrOrgIdDuns(identifier);
    			break;
    		case U_CHIPS_IDENTIFIER:
    			// The prefix is added here only, so the stored value is "CH" followed by the raw
    			// identifier, e.g. "123456" becomes "CH123456".
    			targetMessageAdapter.setDbtrOrgIdUSCHU(USCHU_PREFIX + identifier);
    			break;
    		case ONE_PASSPORT_NUMBER:
    			targetMessageAdapter.setDbtrPassptNb(identifier);
    			break;
    		case TWO_TAXID_NUMBER:
    			targetMessageAdapter.setDbtrTaxIdNb(identifier);
    			break;
    		case THREE_DRIVERS_LICENSE_NUMBER:
    			targetMessageAdapter.setDbtrDrvrsLicNb(identifier);
    			break;
    		case FOUR_ALIEN_REGISTRATION_NUMBER:
    			targetMessageAdapter.setDbtrAlnRegnNb(identifier);
    			break;
    		case FIVE_CORPORATE_ID_NUMBER:
    			targetMessageAdapter.setDbtrMplyrIdNb(identifier);
    			break;
    		case NINE_OTHER_ID_NUMBER:
    			targetMessageAdapter.setDbtrOthrId(identifier);
    			break;
    		case T_SWIFT_BANK_IDENTIFIER_CODE:
    			// This type is written both to the originator user defined field and to the
    			// proprietary id.
    			targetMessageAdapter.setUserDefinedFields(FtmSubMessages.ORIGINATOR.getName(), identifier);
    			targetMessageAdapter.setDbtrPrtryIdId(identifier);
    			break;
    		// Every other known type falls back to the proprietary id.
    		default:
    			targetMessageAdapter.setDbtrPrtryIdId(identifier);
    			break;
    	}
    	
	}
    
    /**
     * @param addressLineList object
     */
    protected void mapAddressLine(List<String> addressLineList) {
    	// Blank or null lines are skipped, so gaps in the input do not produce empty address
    	// lines.
    	for (String addressLine : addressLineList) {
    		if (!Text.isBlank(addressLine)) {
    			targetMessageAdapter.setDbtrPstlAdrLine(addressLine);
    		}

    	}
    	
    }
    
}
