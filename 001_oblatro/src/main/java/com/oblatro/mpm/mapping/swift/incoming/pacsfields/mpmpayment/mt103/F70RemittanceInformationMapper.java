/*
 * Maps MT103 field 70 onto the pacs message in two steps. If a ROC code appears, the text after it
 * becomes the end-to-end identifier. In every non-blank case, the whole field is also copied as
 * unstructured remittance information.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFieldCodes;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

public class F70RemittanceInformationMapper extends AbstractIncomingSwiftFieldsMapper
{

    @Override
    protected Message doMapping() throws MessageException
    {
        setEndToEndIdentification();
        setTxRemittanceInformationUnstructured();
        return targetMessage;
    }

    // Setting End to End ID for field :70: only if ROC is present
    /*
     * /ROC/Invoice No 100
     */
    private void setEndToEndIdentification() throws MessageException
    {
        String remitInfo = sourceMessage.getString(SWIFTFields.F70.getName());
        if (!Text.isBlank(remitInfo) && remitInfo.contains(SWIFTFieldCodes.ROC.getName()))
        {
            // /ROC/Invoice No 100 splits into an empty part, ROC and Invoice No 100, so the part
            // after ROC is kept; if several parts contain ROC, the last one wins.
            String[] remitInfoExtracted = remitInfo.split("/");
            for (int i = 0; i < remitInfoExtracted.length; i++)
            {
                if (remitInfoExtracted[i].contains("ROC"))
                {
                    remitInfo = remitInfoExtracted[i + 1];
                }
            }
            // Removes the literal backslash-n line separators, so a reference that spans lines is
            // joined into one value.
            remitInfo = remitInfo.replaceAll("\\\\n", "");

            // End to End Identifier has a max length of 35 characters
            if (remitInfo.length() > 35)
            {
                remitInfo = remitInfo.substring(0, 35);
            }
            pacsMessageAdapter.setEndToEndId(remitInfo);
        }
    }

    private void setTxRemittanceInformationUnstructured() throws MessageException
    {
        String remitInfo = sourceMessage.getString(SWIFTFields.F70.getName());
        if (!Text.isBlank(remitInfo))
        {
            // The field is passed unchanged, including its line separators and any /ROC/ part.
            pacsMessageAdapter.setRmtInfUstrd(remitInfo);
        }
    }
}
