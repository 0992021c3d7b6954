/*
 * Maps the MT103 beneficiary customer field into creditor data on the pacs message. The first
 * filled variant among 59A, 59 and 59F is used. setTxCreditorAccount reads the first line as an
 * account or a //CH code. setTxCreditor then reads either a BIC (59A) or a name, address lines and
 * a country/town/post-code line (59 and 59F). Both methods select and split the field the same way
 * on their own, so each can run independently.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

import java.util.ArrayList;

public class F59aBeneficiaryCustomerMapper extends AbstractIncomingSwiftFieldsMapper
{


    @Override
    protected Message doMapping() throws MessageException
    {
        setTxCreditorAccount();
        setTxCreditor();
        return targetMessage;
    }

    /*  First line is either /account or a //CH code */
    private void setTxCreditorAccount() throws MessageException
    {
        // Field precedence is 59A, then 59, then 59F. If all three are blank, benefCust stays
        // empty, splitting gives one empty line, and neither setter below runs.
        String f59A = sourceMessage.getString(SWIFTFields.F59A.getName());
        String f59 = sourceMessage.getString(SWIFTFields.F59.getName());
        String f59F = sourceMessage.getString(SWIFTFields.F59F.getName());
        String benefCust = "";

        if (!Text.isBlank(f59A))
        {
            benefCust = f59A;
        }
        else if (!Text.isBlank(f59))
        {
            benefCust = f59;
        }
        else if (!Text.isBlank(f59F))
        {
            benefCust = f59F;
        }
        // The regex matches the two-character text backslash-n, which separates the lines of the
        // field value.
        String[] benefCustList = benefCust.split("\\\\n");
        // A line such as /DE89370400440532013000 is stored as DE89370400440532013000. A line
        // starting //CH is excluded here and kept whole by the else branch.
        if (!Text.isBlank(benefCustList[0]) && !benefCustList[0].startsWith("//CH") && benefCustList[0].startsWith("/"))
        {
            // Removing 1st char
            benefCustList[0] = benefCustList[0].substring(1, benefCustList[0].length());
            pacsMessageAdapter.setCdtrAcctIdIBAN(benefCustList[0]);
        }
        else if (!Text.isBlank(benefCustList[0]) && benefCustList[0].startsWith("//CH"))
        {
            pacsMessageAdapter.setCdtrOrgIdUSCHU(benefCustList[0]);
        }

    }

    private void setTxCreditor() throws MessageException
    {
        String f59A = sourceMessage.getString(SWIFTFields.F59A.getName());
        String f59 = sourceMessage.getString(SWIFTFields.F59.getName());
        String f59F = sourceMessage.getString(SWIFTFields.F59F.getName());
        String benefCust = "";

        if (!Text.isBlank(f59A))
        {
            benefCust = f59A;
        }
        else if (!Text.isBlank(f59))
        {
            benefCust = f59;
        }
        else if (!Text.isBlank(f59F))
        {
            benefCust = f59F;
        }
        String[] benefCustList = benefCust.split("\\\\n");
        
        if(benefCustList[0].startsWith("/") && (!Text.isBlank(f59) || !Text.isBlank(f59F)))
        {
            String ccTownPostCode = !Text.isBlank(f59F)?benefCustList[benefCustList.length -1].substring(2, benefCustList[benefCustList.length -1].length()):benefCustList[benefCustList.length -1];
            String name = !Text.isBlank(f59F)?benefCustList[1].substring(2, benefCustList[1].length()):benefCustList[1];
            String cc = "";
            String town = "";
            String postCode = ""; 
            String addressLine1 = "";
            String addressLine2 = "";
            
            ArrayList<String> addressList = new ArrayList<>();
            /* CC/Town/Postcode*/
            if (ccTownPostCode.contains("/"))
            {
                String[] ccTownPostCodeExtracted = ccTownPostCode.split("/");
                
                cc = ccTownPostCodeExtracted[0];
                if (ccTownPostCodeExtracted.length > 1)
                {
                    town = ccTownPostCodeExtracted[1];
                }
                if (ccTownPostCodeExtracted.length > 2)
                {
                    postCode = ccTownPostCodeExtracted [2];
                }
                
            }
            
            // Five lines means account, name, two address lines and the country line; four lines
            // gives one address line; any other count maps no address lines.
            if (benefCustList.length == 5)
            {
                addressLine1 = !Text.isBlank(f59F)?benefCustList[2].substring(2, benefCustList[2].length()):benefCustList[2];
                addressLine2 = !Text.isBlank(f59F)?benefCustList[3].substring(2, benefCustList[3].length()):benefCustList[3];
                addressList.add(addressLine1);
                addressList.add(addressLine2);
            }
            else if (benefCustList.length == 4)
            {
                addressLine1 = !Text.isBlank(f59F)?benefCustList[2].substring(2, benefCustList[2].length()):benefCustList[2];
                addressList.add(addressLine1);
            }
            if (!Text.isBlank(name))
            {
                pacsMessageAdapter.setCdtrNm(name);
            }
            if (!Text.isBlank(cc))
            {
                pacsMessageAdapter.setCdtrPstlAdrCtry(cc);
            }
            if (!Text.isBlank(town))
            {
                pacsMessageAdapter.setCdtrPstlAdrTwnNm(town);
            }
            if (!Text.isBlank(postCode))
            {
                pacsMessageAdapter.setCdtrPstlAdrPstCd(postCode);
            }
            if (addressList.size() > 0 )
            {
                pacsMessageAdapter.setCdtrPstlAdrAdrLines(addressList);
            }
        }
        else if (benefCustList.length > 1 && benefCustList[0].startsWith("/") && !Text.isBlank(f59A))
        {
            pacsMessageAdapter.setCdtrOrgIdBic(benefCustList[1]);
        }
        else if (benefCustList.length == 1 && !benefCustList[0].startsWith("/") && !Text.isBlank(f59A))
        {
            pacsMessageAdapter.setCdtrOrgIdBic(benefCustList[0]);
        }
        
    }
 
}
