/*
 * Turns the pacs charges list into MT103 charge fields, and the charge bearer decides which field
 * is written. DEBT sums the charges into one :71G: value. SHAR, SLEV or CRED add one :71F: element
 * per valid charge to the "Charges" repeat block. Any other bearer writes nothing.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.util.SwiftMessageUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class maps the ISO pacs.008 ChrgsInfo and CHRGBR tags to the SWIFT MT103 :71F: Senders Charges 
 * and :71G: Receivers Charges fields
 */
public class F71aSenderReceiverChargesMapper extends AbstractOutgoingSwiftFieldsMapper
{
    private final Logger logger = LoggerFactory.getLogger(F71aSenderReceiverChargesMapper.class);
    /**
     * Length limit handed to trimTrailingZeroes for each formatted amount.
     */
    private final int MAX_AMOUNT_LENGTH = 15;
  
    @SuppressWarnings("rawtypes")
    @Override
    protected Message doMapping() throws MessageException
    {
        String chargeBearer = pacsMessageAdapter.getChargeBearer();
        // Each entry is a map read through the Fields CURRENCYCODE and AMOUNT names.
        List chargeInfoList = pacsMessageAdapter.getChargesInformationMap();
        
        if (chargeBearer.equalsIgnoreCase("DEBT"))
        {
            logger.debug("Setting 71G Receiver Charges.");
            String currencyCode = "";
            // Running total for 71G. An empty list keeps currencyCode "", so no 71G is written.
            BigDecimal amount = BigDecimal.valueOf(0.0);
            int numberOfCharges = chargeInfoList.size();
            
            for (int i = 0; i < numberOfCharges; i++)
            {
                Map chargeInfoMap = (Map) chargeInfoList.get(i);
                String ccyCode = (String) chargeInfoMap.get(Fields.CURRENCYCODE.getName());
                
                // The first charge fixes the currency, and later charges are added only when their
                // currency matches. For example, EUR 10, EUR 5 and USD 3 give EUR 15 and drop the
                // USD charge. Each added amount must be a non-null BigDecimal.
                if (currencyCode.equals(ccyCode) || currencyCode.length() == 0)
                {
                    currencyCode = ccyCode;
                    amount = amount.add((BigDecimal)chargeInfoMap.get(Fields.AMOUNT.getName()));
                }
            }
            if (!Text.isBlank(currencyCode) && amount != null)
            {
                String swiftAmount = SwiftMessageUtil.convertBigDecimalToSwiftAmount(amount, currencyCode);
                swiftAmount = SwiftMessageUtil.trimTrailingZeroes(swiftAmount, MAX_AMOUNT_LENGTH);
                // The value is the currency followed by the trimmed SWIFT amount, for example
                // "EUR" plus the formatted total.
                String receiversCharges = currencyCode + swiftAmount;
                targetMessage.setField(SWIFTFields.F71G.getName(), receiversCharges);
            }
        }
        // Setting the Sender Charges. If the chrg bearer is SHAR, SLEV or CRED, multiple CHRG tags can be repeated
        else if (chargeBearer.equalsIgnoreCase("SHAR") || chargeBearer.equalsIgnoreCase("SLEV")
                || chargeBearer.equalsIgnoreCase("CRED"))
        {
            logger.debug("Setting 71F Sender Charges.");
            // The 71F elements live in the message's "Charges" repeat block.
            RepeatBlock sendersChargesBlock = targetMessage.getRepeatBlock("Charges");
            int numberOfCharges = chargeInfoList.size();
            for (int i = 0; i < numberOfCharges; i++)
            {
                Map chargeInfoMap = (Map) chargeInfoList.get(i);
                String currencyCode = (String) chargeInfoMap.get(Fields.CURRENCYCODE.getName());
                BigDecimal amount = (BigDecimal) chargeInfoMap.get(Fields.AMOUNT.getName());
                // Only map currencycode and amount if not null or empty
                if (!Text.isBlank(currencyCode) && amount != null)
                {
                    String swiftAmount = SwiftMessageUtil.convertBigDecimalToSwiftAmount(amount, currencyCode);
                    //trims trailing zeroes so the amount follows swift syntax
                    String sendersCharges = currencyCode + SwiftMessageUtil.trimTrailingZeroes(swiftAmount, MAX_AMOUNT_LENGTH);
                    // A new element is added before setField, so each charge gets its own 71F
                    // occurrence.
                    sendersChargesBlock.addElement();
                    sendersChargesBlock.setField(SWIFTFields.F71F.getName(), sendersCharges);
                    
                }
            }
        }
        return targetMessage;
    }
}
