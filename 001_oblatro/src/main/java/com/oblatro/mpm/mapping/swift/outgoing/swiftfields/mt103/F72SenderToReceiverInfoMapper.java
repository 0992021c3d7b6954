/*
 * Assembles the MT103 :72: text from up to four candidate lines built from pacs data. The lines
 * are the previous instructing agent's BIC, the previous instructing agent's clearing member id
 * (both INS-coded), the creditor agent instruction (ACC) and the next agent instruction (REC).
 * Each helper returns its line already wrapped to 35-character lines, or a blank string. doMapping
 * joins the non-blank lines with newlines, trims the result, cuts it to 210 characters and keeps
 * at most 6 lines. F72 is set only when some text remains.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFieldCodes;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.util.SwiftMessageUtil;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class maps ISO pacs.008 InstrForNxtAgt, InstrForCdtrAgt, PrvsInstgAgt to SWIFT :72:
 * Sender to Receiver Information tag
 * 
 */
public class F72SenderToReceiverInfoMapper extends AbstractOutgoingSwiftFieldsMapper
{
    private final Logger logger = LoggerFactory.getLogger(F72SenderToReceiverInfoMapper.class);
    /**
     * Line width passed to formatStringToLineLength for every candidate.
     */
    private final int MAX_XCHARACTER_LENGTH = 35;
    
    @Override
    protected Message doMapping() throws MessageException
    {
        ArrayList<String> senderToReceiverInfoList = new ArrayList<String>();
        
        // List order fixes the order of lines in 72.
        senderToReceiverInfoList.add(getPreviousInstructingAgentBic());
        senderToReceiverInfoList.add(getPreviousInstructingAgentClearingSystemMemberId());
        senderToReceiverInfoList.add(getInstructionInfoForCreditorAgent());
        senderToReceiverInfoList.add(getInstructionInfoForNextAgent());

        String senderToReceiverInfo = "";
        // True when at least one candidate is non-blank. The loop skips blank entries anyway.
        boolean listNotEmpty = senderToReceiverInfoList.stream()
                .filter(info -> !Text.isBlank(info)).count() > 0;

        if (listNotEmpty)
        {
            for (String senderReceiverString : senderToReceiverInfoList)
            {
                if (!Text.isBlank(senderReceiverString))
                {
                    senderToReceiverInfo += senderReceiverString;
                    senderToReceiverInfo += "\n";
                }
            }
        }
        if (!Text.isBlank(senderToReceiverInfo))
        {
            // trim drops the newline appended after the last entry.
            senderToReceiverInfo = senderToReceiverInfo.trim();
            // 210 equals maxNumberOfLines times MAX_XCHARACTER_LENGTH (6 × 35). The cut can end in
            // the middle of a line.
            int maxLength = 210;
            if (senderToReceiverInfo.length() > maxLength)
            {
                senderToReceiverInfo = senderToReceiverInfo.substring(0, maxLength);
            }

            int maxNumberOfLines = 6;
            // Wrapping can add line breaks, so the line cap is applied separately from the
            // character cap.
            senderToReceiverInfo = formatStringToMaxNumberOfLines(senderToReceiverInfo, maxNumberOfLines);
            targetMessage.setField(SWIFTFields.F72.getName(), senderToReceiverInfo);
        }
        return targetMessage;
    }
    
    private String formatStringToMaxNumberOfLines(String currentString, int maxLine)
    {
        // Splits on CRLF, CR or LF. Text with maxLine lines or fewer is returned unchanged. Longer
        // text is rebuilt from its first maxLine lines, each ending in "\n". For example, 8 lines
        // become 6 lines plus a trailing newline.
        String[] currentNumberOfLines = currentString.split("\r\n|\r|\n");
        if (currentNumberOfLines.length > maxLine)
        {
            String formattedString = "";
            for(int counter = 0; counter < maxLine; counter++)
            {
                formattedString += currentNumberOfLines[counter];
                formattedString += "\n";
            }
            currentString = formattedString;
        }
        return currentString;
    }
    private String getPreviousInstructingAgentBic()
    {
        String prvsInstgCmbndIdBic = pacsMessageAdapter.getPrvsInstgCmbndIdBic();
        String prvsInstgAgtBic = pacsMessageAdapter.getPrvsInstgAgtBic();
        
        // The combined-id BIC is preferred, and the agent BIC is used only when the combined-id
        // BIC is blank.
        String bic = Text.isBlank(prvsInstgCmbndIdBic) ? prvsInstgAgtBic : prvsInstgCmbndIdBic;
        
        if (!Text.isBlank(bic))
        {
            bic = SWIFTFieldCodes.INS.getCode() + bic;
        }
        // The value is formatted even when blank, and doMapping drops blank results.
        return SwiftMessageUtil.formatStringToLineLength(bic, MAX_XCHARACTER_LENGTH);
    }
    
    private String getPreviousInstructingAgentClearingSystemMemberId()
    {
        // Each later non-blank source overwrites the earlier ones. The priority is combined-id
        // proprietary, then agent proprietary, then combined-id member id, then agent member id.
        // For example, if both the agent member id and the combined-id proprietary id are set, the
        // result is the INS code plus the proprietary id.
        String clearingSystemMemberId = "";
        
        if (!Text.isBlank(pacsMessageAdapter.getPrvsInstgAgtClrsysMmbId()))
        {
            clearingSystemMemberId = SWIFTFieldCodes.INS.getCode() + pacsMessageAdapter.getPrvsInstgAgtClrsysMmbId();
        }
        
        if (!Text.isBlank(pacsMessageAdapter.getPrvsInstgCmbndIdClrsysMmbId()))
        {
            clearingSystemMemberId = SWIFTFieldCodes.INS.getCode() + pacsMessageAdapter.getPrvsInstgCmbndIdClrsysMmbId();
        }
        
        if (!Text.isBlank(pacsMessageAdapter.getPrvsInstgAgtClrsysMmbIdPrtry()))
        {
            clearingSystemMemberId = SWIFTFieldCodes.INS.getCode() + pacsMessageAdapter.getPrvsInstgAgtClrsysMmbIdPrtry();
        }
        
        if (!Text.isBlank(pacsMessageAdapter.getPrvsInstgCmbndIdClrsysMmbIdPrtry()))
        {
            clearingSystemMemberId = SWIFTFieldCodes.INS.getCode() + pacsMessageAdapter.getPrvsInstgCmbndIdClrsysMmbIdPrtry();
        }

        String senderToReceiverInfo = "";
        if (!Text.isBlank(clearingSystemMemberId))
        {
            senderToReceiverInfo = SwiftMessageUtil.formatStringToLineLength(clearingSystemMemberId, MAX_XCHARACTER_LENGTH);
        }
        return senderToReceiverInfo;
    }
    
    private String getInstructionInfoForCreditorAgent()
    {
        String instructionInfo = "";
        
        int XCHARACTER_LENGTH = 63;
        // A line is produced only when the instruction code is blank and free text exists. When a
        // code is present, nothing is taken from this instruction.
        if (Text.isBlank(pacsMessageAdapter.getInstrForCdtrAgtCd()) 
                && !Text.isBlank(pacsMessageAdapter.getInstrForCdtrAgtInstrInf()))
        {
            // The free text is cut to 63 characters before the ACC code is prefixed, and the whole
            // line is then wrapped at 35.
            String formattedInstrForCdtrAgtInstrInf = SwiftMessageUtil
                    .formatStringToMaxLength(pacsMessageAdapter.getInstrForCdtrAgtInstrInf(),
                            XCHARACTER_LENGTH);
            instructionInfo = SWIFTFieldCodes.ACC.getCode() + formattedInstrForCdtrAgtInstrInf;
        }
        String senderToReceiverInfo = "";
        if (!Text.isBlank(instructionInfo))
        {
            senderToReceiverInfo = SwiftMessageUtil.formatStringToLineLength(instructionInfo, MAX_XCHARACTER_LENGTH);
        }
        return senderToReceiverInfo;
    }
    
    private String getInstructionInfoForNextAgent()
    {
        int XCHARACTER_LENGTH = 63;
        String instructionInfo = "";
        // Same rule as the creditor agent line, using the REC code: free text is used only when no
        // instruction code is set.
        if (Text.isBlank(pacsMessageAdapter.getInstrForNxtAgtCd()) 
                && !Text.isBlank(pacsMessageAdapter.getInstrForNxtAgtInstrInf()))
        {
            String formattedInstrForNxtAgtInstrInf = SwiftMessageUtil
                    .formatStringToMaxLength(pacsMessageAdapter.getInstrForNxtAgtInstrInf(),
                            XCHARACTER_LENGTH);
            instructionInfo = SWIFTFieldCodes.REC.getCode() + formattedInstrForNxtAgtInstrInf;
        }
        String senderToReceiverInfo = "";
        if (!Text.isBlank(instructionInfo))
        {
            senderToReceiverInfo = SwiftMessageUtil.formatStringToLineLength(instructionInfo, MAX_XCHARACTER_LENGTH);
        }
        return senderToReceiverInfo;
    }
}
