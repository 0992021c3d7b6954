/*
 * Copies MT103 field 77B regulatory reporting into the pacs message, one line at a time. A blank
 * field maps nothing.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

public class F77BRegulatoryReportingMapper extends AbstractIncomingSwiftFieldsMapper
{

    @Override
    protected Message doMapping() throws MessageException
    {
        String regRepDetInf = sourceMessage.getString(SWIFTFields.F77B.getName());
        if (Text.isBlank(regRepDetInf))
        {
            return targetMessage;
        }
        
        // The regex matches the literal backslash-n text that separates lines, and each line is
        // passed in order as a separate reporting detail.
        String[] regRepDetInfArray = regRepDetInf.split("\\\\n");
        if (!Text.isBlank(regRepDetInf))
        {
            for(int i = 0; i < regRepDetInfArray.length;i++)
            {
                pacsMessageAdapter.setRegulatoryReportingDetailsInformation(regRepDetInfArray[i]);
            }
        }
        return targetMessage;
    }
}
