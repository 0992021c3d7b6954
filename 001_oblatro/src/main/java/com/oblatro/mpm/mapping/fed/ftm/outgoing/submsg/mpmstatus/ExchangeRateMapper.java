/*
 * Fills the exchange-rate sub-message from the entry stored under the exchange-rate name in the
 * adapter's user-defined field map, writing the part before the first star at a width of twelve. A
 * missing content object or map makes doMapping return null, while a blank entry returns the
 * inherited subMessage with no field set.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

public class ExchangeRateMapper extends AbstractOutgoingSubMsgMapper
{

    public ExchangeRateMapper(PacsMessageAdapter adapter)
    {
        super(adapter);
    }

    @Override
    protected Message doMapping() throws MessageException
    {
        // Get User Defined Field Content
        UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();
        
        if (userDef == null)
        {
            return null;
        }

        Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();
        
        if (userDefMap == null)
        {
            return null;
        }
        
        String exchangeRate = userDefMap.get(FtmSubMessages.EXCHANGE_RATE.getName());
        
        if (!Text.isBlank(exchangeRate))
        {
            final int LENGTH = 12;
            final String DELIMITER = "*";

            // A non-blank value must contain a star, because without one indexOf gives -1 and
            // substring throws. For "1,2345*ABC" the rate written is "1,2345".
            int indexOfDelimiter = exchangeRate.indexOf(DELIMITER);

            subMessage.setField(FedFields.EXCHANGE_RATE.getName(),
                                getFixLength(exchangeRate.substring(0, indexOfDelimiter), LENGTH));
        }
        
        return subMessage;
    }

    @Override
    public String getSubMessageName()
    {
        return FtmSubMessages.EXCHANGE_RATE.getName();
    }
}
