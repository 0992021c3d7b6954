/*
 * Fills the target message's "Instruction" repeat block with F23E entries derived from the payment
 * adapter, one new element per matching rule. The rules run in a fixed order, so the resulting
 * element order follows it. First come INTC/CORT category purpose and SDVA service level codes
 * from the transaction body and from the other adapter level. Next comes a creditor-agent
 * instruction code with its info. Last comes a next-agent code, translated according to whether an
 * intermediary agent BIC exists. Several adapter values are compared with equals on the value
 * itself, so those getters must not return null.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFieldCodes;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.util.SwiftMessageUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class F23EInstructionCodeMapper extends AbstractOutgoingSwiftFieldsMapper
{
    private final Logger logger = LoggerFactory.getLogger(F23EInstructionCodeMapper.class);

    /**
     * This is the name of the repeat block in the target message; every F23E value below is
     * written into an element of it.
     */
    private final String RB_INSTRUCTION = "Instruction";

    @Override
    protected Message doMapping() throws MessageException
    {
        String serviceLevelCode = pacsMessageAdapter.getServiceLevelCode();
        // The block is fetched once, and every branch appends to this same instance, so the
        // elements accumulate in rule order.
        RepeatBlock rbInstruction = targetMessage.getRepeatBlock(RB_INSTRUCTION);

        String serviceLevelCodeFromBody = pacsMessageAdapter.getServiceLevelCodeFromCdtTrfTxInf();
        String categoryPurposeCodeFromBody = pacsMessageAdapter.getCategoryPurposeCodeFromCdtTrfTxInf();
        String instructionForCreditorAgentCode = pacsMessageAdapter.getInstrForCdtrAgtCd();
        String instructionForCreditorAgentInstructionInfo = pacsMessageAdapter.getInstrForCdtrAgtInstrInf();
        String intermediaryAgent1Bic = pacsMessageAdapter.getIntermediaryAgent1CmbndIdBic();
        String instructionForNextAgentCode = pacsMessageAdapter.getInstrForNxtAgtCd();
        String instructionForNextAgentInstructionInfo = pacsMessageAdapter.getInstrForNxtAgtInstrInf();

        // Category Purpose Code populated in CdtTrfTxInf
        logger.debug("Category purpose is '{}'", categoryPurposeCodeFromBody);
        // Only INTC and CORT from the body's category purpose produce an element. Any other value,
        // including an empty one, adds nothing here.
        if (categoryPurposeCodeFromBody.equals(SWIFTFieldCodes.INTC.getName())||
                categoryPurposeCodeFromBody.equals(SWIFTFieldCodes.CORT.getName()))
        {
            // addElement comes before each setField so that the value goes into a fresh element
            // instead of replacing the previous F23E.
            rbInstruction.addElement();
            rbInstruction.setField(SWIFTFields.F23E.getName(), categoryPurposeCodeFromBody);
        }

        // Service Level code populated in CdtTrfTxInf
        logger.debug("Service level code is '{}'", serviceLevelCodeFromBody);
        // The body service level is checked for SDVA independently of the other service level
        // below. When both carry SDVA, two SDVA elements are added.
        if (serviceLevelCodeFromBody.equals(SWIFTFieldCodes.SDVA.getName()))
        {
            rbInstruction.addElement();
            rbInstruction.setField(SWIFTFields.F23E.getName(), serviceLevelCodeFromBody);
        }
        //default ideal output, no code pair available
        logger.debug("Service level code is '{}'", serviceLevelCode);
        if (serviceLevelCode.equals(SWIFTFieldCodes.SDVA.getName()))
        {
            rbInstruction.addElement();
            rbInstruction.setField(SWIFTFields.F23E.getName(), serviceLevelCode);
        }

        // default ideal output
        String categoryPurpose = pacsMessageAdapter.getCategoryPurposeCode();
        logger.debug("Category purpose is '{}'",categoryPurpose);
        // The other level's category purpose is used only when the body one is blank. A body value
        // such as "OTHR" therefore suppresses an INTC/CORT category purpose from the other level.
        if(Text.isBlank(categoryPurposeCodeFromBody))
        {
            if (categoryPurpose.equals(SWIFTFieldCodes.INTC.getName())||
                    categoryPurpose.equals(SWIFTFieldCodes.CORT.getName()))
            {
                rbInstruction.addElement();
                rbInstruction.setField(SWIFTFields.F23E.getName(), categoryPurpose);
            }
        }

        // categoryPurp is the effective category purpose: the body value when present, otherwise
        // the other level's value. It drives the CHQB/HOLD suppression below.
        String categoryPurp = Text.isBlank(categoryPurposeCodeFromBody) ? categoryPurpose
                : categoryPurposeCodeFromBody;

        if (!Text.isBlank(instructionForCreditorAgentCode))
        {
            // CHQB and HOLD are added only when no higher-priority code applies. For example, a
            // service level of SDVA with blank body fields fails the first test, but then passes
            // the second one because the body service level is not SDVA and the body category
            // purpose is not CORT.
            if (instructionForCreditorAgentCode.equals(SWIFTFieldCodes.CHQB.getName())
                    || instructionForCreditorAgentCode.equals(SWIFTFieldCodes.HOLD.getName()))
            {
                // default ideal output
                if (!(serviceLevelCode.equals(SWIFTFieldCodes.SDVA.getName()))
                        && !((categoryPurp.equals(SWIFTFieldCodes.INTC.getName()))||
                                categoryPurp.equals(SWIFTFieldCodes.CORT.getName())))
                {
                    rbInstruction.addElement();
                    // The element value is the code, a slash, and the instruction info passed
                    // through formatStringToMaxLength with a limit of 30, for example "HOLD/"
                    // followed by that info.
                    rbInstruction.setField(SWIFTFields.F23E.getName(), instructionForCreditorAgentCode + "/"
                            + SwiftMessageUtil.formatStringToMaxLength(instructionForCreditorAgentInstructionInfo, 30));
                }
                // Service Level code populated in CdtTrfTxInf
                else if (!(serviceLevelCodeFromBody.equals(SWIFTFieldCodes.SDVA.getName()))
                        && !(categoryPurposeCodeFromBody.equals(SWIFTFieldCodes.CORT.getName())))
                {
                    rbInstruction.addElement();
                    rbInstruction.setField(SWIFTFields.F23E.getName(), instructionForCreditorAgentCode + "/"
                            + SwiftMessageUtil.formatStringToMaxLength(instructionForCreditorAgentInstructionInfo, 30));
                }
            }
            else if(instructionForCreditorAgentCode.equals(SWIFTFieldCodes.PHOB.getName())
                    || instructionForCreditorAgentCode.equals(SWIFTFieldCodes.TELB.getName()))
            {
                rbInstruction.addElement();
                rbInstruction.setField(SWIFTFields.F23E.getName(), instructionForCreditorAgentCode + "/"
                        + SwiftMessageUtil.formatStringToMaxLength(instructionForCreditorAgentInstructionInfo, 30));
            }
        }

        if (!Text.isBlank(instructionForNextAgentCode))
        {
            // When an intermediary agent BIC is present, PHOA maps to PHOI and TELA maps to TELI.
            // Otherwise they map to PHON and TELE. Other next-agent codes add no element.
            if (!Text.isBlank(intermediaryAgent1Bic))
            {
                if (instructionForNextAgentCode.equals(SWIFTFieldCodes.PHOA.getName()))
                {
                    rbInstruction.addElement();
                    rbInstruction.setField(
                            SWIFTFields.F23E.getName(),
                            SWIFTFieldCodes.PHOI.getName() + "/"
                                    + SwiftMessageUtil.formatStringToMaxLength(instructionForNextAgentInstructionInfo, 30));
                } else if (instructionForNextAgentCode.equals(SWIFTFieldCodes.TELA.getName()))
                {
                    rbInstruction.addElement();
                    rbInstruction.setField(
                            SWIFTFields.F23E.getName(),
                            SWIFTFieldCodes.TELI.getName() + "/"
                                    + SwiftMessageUtil.formatStringToMaxLength(instructionForNextAgentInstructionInfo, 30));
                }
            } else
            {
                if (instructionForNextAgentCode.equals(SWIFTFieldCodes.PHOA.getName()))
                {
                    rbInstruction.addElement();
                    rbInstruction.setField(
                            SWIFTFields.F23E.getName(),
                            SWIFTFieldCodes.PHON.getName() + "/"
                                    + SwiftMessageUtil.formatStringToMaxLength(instructionForNextAgentInstructionInfo, 30));
                }
                else if(instructionForNextAgentCode.equals(SWIFTFieldCodes.TELA.getName()))
                {
                    rbInstruction.addElement();
                    rbInstruction.setField(
                            SWIFTFields.F23E.getName(),
                            SWIFTFieldCodes.TELE.getName() + "/"
                                    + SwiftMessageUtil.formatStringToMaxLength(instructionForNextAgentInstructionInfo, 30));
                }
            }
        }
        // The target message is returned with an Instruction block that may have no elements at
        // all if no rule matched.
        return targetMessage;
    }
}
