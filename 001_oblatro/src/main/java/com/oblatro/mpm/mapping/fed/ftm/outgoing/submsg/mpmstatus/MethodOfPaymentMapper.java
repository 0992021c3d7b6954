/*
 * Fills the method-of-payment sub-message from the entry stored under the method-of-payment name
 * in the adapter's user-defined field map. The first five characters become the method, and any
 * text from there up to the first star becomes additional information at a width of thirty. A
 * missing content object or map, or a blank entry, makes doMapping return null.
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

public class MethodOfPaymentMapper extends AbstractOutgoingSubMsgMapper
{

    public MethodOfPaymentMapper(PacsMessageAdapter adapter)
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

        String methodOfPayment = userDefMap.get(FtmSubMessages.METHOD_OF_PAYMENT.getName());
        if (Text.isBlank(methodOfPayment))
        {
            return null;
        }

        // The entry needs at least five characters, and when it is longer it must also contain a
        // star at or after index 5. For example, "ABCDEnote*X" gives the method "ABCDE" and the
        // additional information "note".
        subMessage.setField(FedFields.METHOD_OF_PAYMENT.getName(), methodOfPayment.substring(0, 5));
        if (methodOfPayment.length() > 5)
        {
            final String DELIMITER = "*";
            int indexOfDelimiter = methodOfPayment.indexOf(DELIMITER);
            final int LENGTH = 30;
            subMessage.setField(FedFields.ADDITIONAL_INFORMATION.getName(),
                                getFixLength(methodOfPayment.substring(5, indexOfDelimiter), LENGTH));
        }
        return subMessage;
    }

    @Override
    public String getSubMessageName()
    {
        return FtmSubMessages.METHOD_OF_PAYMENT.getName();
    }
}
