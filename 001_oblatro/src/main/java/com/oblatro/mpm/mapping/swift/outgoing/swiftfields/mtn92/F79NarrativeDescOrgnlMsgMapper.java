package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mtn92;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.util.SWIFTTranslationRulesUtil;

import java.util.List;

/**
 * 
 * Narrative Description of Original Message.
 */
public class F79NarrativeDescOrgnlMsgMapper extends AbstractOutgoingSwiftFieldsMapper
{
    /**
     * Each mapping appends to this text, so it starts empty and holds only what this mapper adds.
     */
    private String narrativeDescription = "";

    @Override
    protected Message doMapping() throws MessageException
    {
        if (direction == Direction.OUTGOING) {
            getOriginalRemittanceInfoUstrd();
        } else {
            getOriginalRemittanceInfoUstrdFromOriginalMessage();
        }
        targetMessage.setField(SWIFTFields.F79.getName(), narrativeDescription);
        return targetMessage;
    }
    /**
     * Joins every unstructured remittance entry in order, putting an escaped "\\n" between entries
     * but not after the last one.
     */
    protected void getOriginalRemittanceInfoUstrdFromOriginalMessage(){
        int counter = 0;
        List<String> list =  pacsMessageAdapter.getRmtInfUstrd();
        for(String rmtInfUstrd : list )
        {
            //There can be multiple RmtInf (Remittance Information) elements on swift but there is no way to identify 
            // which RmtInf belongs to which MT-Swift tag.
            narrativeDescription = narrativeDescription.concat(rmtInfUstrd);
            if (counter < list.size()-1) { narrativeDescription = narrativeDescription.concat("\\n");};
            counter++;
        }

    }
    protected void getOriginalRemittanceInfoUstrd() throws MessageException {
        // get original transaction
        String originalTxId = pacsMessageAdapter.getOriginalTransactionId();
        MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
        Message originalMessage = messageDA.getByTransactionID(originalTxId);

        // parse original message
        PacsMessageAdapterFactoryImpl pacsMessageAdapterFactory = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
        PacsMessageAdapter originalPacsMessageAdapter = pacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) originalMessage);

        // use the first unstructured remittance information of the original message, split into lines with
        // SWIFTTranslationRulesUtil.translateToMT72
        List<String> originalRemittanceInfo = originalPacsMessageAdapter.getRmtInfUstrd();
        // Only the first unstructured remittance entry is used; an empty list or a blank entry
        // leaves the narrative empty.
        if (originalRemittanceInfo.size() > 0)
        {
            String unstructuredInfo = originalRemittanceInfo.get(0);
            if (!Text.isBlank(unstructuredInfo))
            {
                // Cuts the text to at most 50 characters before splitting it into lines of at most
                // 35.
                appendToNextLine(unstructuredInfo, "", 50);
            }
        }
    }

    /**
     * Appends the text, cut to the given length and split into MT lines, followed by a line break.
     */
    private void appendToNextLine(String text, String code, int length)
    {
        // A limit longer than the text would make the substring in translateToMT72 fail, so it is
        // reduced to the text length.
        if (text.length() < length)
        {
            length = text.length();
        }
        // Adds a real line break after the text, so the narrative ends with a newline.
        narrativeDescription = narrativeDescription.concat(SWIFTTranslationRulesUtil.translateToMT72(text, code, length)).concat("\n");
    }
}
