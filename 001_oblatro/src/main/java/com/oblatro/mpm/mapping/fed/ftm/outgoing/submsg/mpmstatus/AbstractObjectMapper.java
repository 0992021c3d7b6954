/*
 * Builds a party sub-message from identifiers, a name and postal address lines that subclasses
 * supply through the abstract getters. doMapping picks one identifier by a fixed priority and
 * writes it together with its one-character ID code. It then writes the name and up to three
 * address lines, each passed through getFixLength with the widths held in the static fields.
 * Unlike the user-defined-field mappers, it always returns the sub-message rather than null.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.List;

public abstract class AbstractObjectMapper extends AbstractOutgoingSubMsgMapper {
    
    public abstract String getPrtryIdIssr();

    public abstract String getPrtryIdId();

    public abstract String getPssptNb();

    public abstract String getTaxIdNb();

    public abstract String getDrvrsLicNb();

    public abstract String getAlnRegnNb();

    public abstract String getOthrId();

    public abstract String getMplyrIdNb();
    
    public abstract String getNm();

    public abstract List<String> getPstlAdrAdrLine();

    public abstract String getDUNS();
    
    public abstract String getBIC();
    
    public abstract String getUSCHU();
    
    public abstract String getPrtryAcctId();

	public AbstractObjectMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

    private static int IDCODE_LENGTH = 1;
    private static int IDENTIFIER_LENGTH = 34;
    private static int NAME_LENGTH = 35;
    private static int ADDRESS_LENGTH = 35;

	@Override
	protected Message doMapping() throws MessageException {

        String pssptNb = getPssptNb();
        String taxIdNb = getTaxIdNb();
        String drvrsLicNb = getDrvrsLicNb();
        String alnRegnNb = getAlnRegnNb();
        String othrId = getOthrId();
        String othr = getMplyrIdNb();
        String dunsIdentifier= getDUNS();
        String bic= getBIC();
        String uschu =getUSCHU();
        String prtryIdId=getPrtryIdId();
        String prtryAcctId=getPrtryAcctId();
        
        // Both variables stay null when every getter returns a blank value, and null is then what
        // reaches getFixLength for the ID code and the identifier.
        String idCode = null;
        String identifier = null;

        // the first available identifier, in order of priority, decides the ID code
           if(!Text.isBlank(bic))

        	{
	            // The checks run in this order with these codes: getBIC B, getPrtryIdId C or T,
	            // getPrtryAcctId D, getDUNS F, getUSCHU U, getPssptNb 1, getTaxIdNb 2,
	            // getDrvrsLicNb 3, getAlnRegnNb 4, getMplyrIdNb 5 and getOthrId 9. So when both a
	            // BIC and a getTaxIdNb value are present, only the BIC is sent, with code B.
	            idCode = "B";
	            identifier = bic;
        }
        else if(!Text.isBlank(prtryIdId))
        {
        	 idCode = identifyCode(prtryIdId);
             identifier = prtryIdId;
        }
        else if(!Text.isBlank(prtryAcctId))
        {
        	 idCode = "D";
             identifier = prtryAcctId;
        }
        else if(!Text.isBlank(dunsIdentifier))
        {
	            idCode = "F";
	            identifier = dunsIdentifier;
        }
        else if(!Text.isBlank(uschu))
        {
	            idCode = "U";
	            // The getUSCHU value is sent without its first two characters, so "ABC123" goes
	            // out as "C123".
	            identifier = uschu.substring(2);
        }       
        else if(!Text.isBlank(pssptNb))
        {
	            idCode = "1";
	            identifier = pssptNb;
	    }
        else if(!Text.isBlank(taxIdNb))
        {
              idCode = "2";
              identifier = taxIdNb;
        }
        else if(!Text.isBlank(drvrsLicNb))
        {
              idCode = "3";
              identifier = drvrsLicNb;
        }
        else if(!Text.isBlank(alnRegnNb))
        {
              idCode = "4";
              identifier = alnRegnNb;
        }
        else if(!Text.isBlank(othr))
        {
              idCode = "5";
              identifier = othr;
        }
        else if(!Text.isBlank(othrId))
        {
              idCode = "9";
              identifier = othrId;
        }
        

                       
       subMessage.setField(FedFields.ID_CODE.getName(), getFixLength(idCode, IDCODE_LENGTH));
       subMessage.setField(FedFields.IDENTIFIER.getName(), getFixLength(identifier, IDENTIFIER_LENGTH));
       
       String name = getNm();
       // The name is written even when getNm returns null or blank, unlike the identifier choice
       // above, which skips blank values.
       subMessage.setField(FedFields.NAME.getName(), getFixLength(name, NAME_LENGTH));
       
       List<String> addresses = getPstlAdrAdrLine();
       if (addresses != null && addresses.size() > 0) {
              for (int i=0; i < addresses.size() && i < 3; i++) {
                    String address = addresses.get(i);
                    switch (i) {
                    case 0: subMessage.setField(FedFields.ADDRESSLINE1.getName(), getFixLength(address, ADDRESS_LENGTH)); break;
                    case 1: subMessage.setField(FedFields.ADDRESSLINE2.getName(), getFixLength(address, ADDRESS_LENGTH)); break;
                    case 2: subMessage.setField(FedFields.ADDRESSLINE3.getName(), getFixLength(address, ADDRESS_LENGTH)); break;
                    }                    
              }
       }

        return subMessage;
	}
    
    /**
     * Returns "C" for a value that Text.isNumeric accepts and that has exactly four characters,
     * such as "1234", and "T" for anything else, such as "12345" or "12A4".
     */
    private String identifyCode(String prtryId)
    {
    	String id = "";
    	if (Text.isNumeric(prtryId) && prtryId.length() == 4)
    	{
    	    id = "C";
		}
    	else
    	{
    		id = "T";
    	}
    	
    	return id;
    }

}
