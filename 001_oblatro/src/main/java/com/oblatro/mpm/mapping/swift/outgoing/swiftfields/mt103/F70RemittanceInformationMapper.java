/*
 * Builds the MT103 :70: value from the pacs adapter by filling two instance builders and then
 * joining them. doMapping runs three steps in a fixed order: setId, then setInformation, then
 * setRemittanceInfo. setId puts an ROC-coded reference into id. setInformation puts a coded
 * reference or document detail into information. setRemittanceInfo concatenates the two and caps
 * the result at MAX_LENGTH before writing field F70. The two builders are the only state the steps
 * share, and they are filled only through append.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFieldCodes;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.util.SwiftMessageUtil;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class maps the ISO RmtInf tag to the SWIFT MT103 :70: RemittanceInfo field
 *
 */
public class F70RemittanceInformationMapper extends AbstractOutgoingSwiftFieldsMapper
{
    private final Logger logger = LoggerFactory.getLogger(F70RemittanceInformationMapper.class);
    /**
     * Holds the ROC code followed by one reference, or stays empty when both candidate references
     * are blank.
     */
    private StringBuilder id = new StringBuilder();
    /**
     * Holds an INV- or RFB-coded part from the structured or unstructured remittance data, or
     * stays empty when none applies.
     */
    private StringBuilder information = new StringBuilder();
    /**
     * Character cap for the joined id and information value, passed to formatStringToMaxLength.
     */
    private final int MAX_LENGTH = 140;
    
    
    
    @Override
    protected Message doMapping() throws MessageException
    {
        logger.debug("Entered F70RemittanceInformationMapper");
        // setId and setInformation must run before setRemittanceInfo, which only reads what they
        // appended.
        setId();
        setInformation();
        setRemittanceInfo();
        return targetMessage;
    }
    
    private void setId()
    {
        String remittanceId = pacsMessageAdapter.getRltdRmtInfRmtId();
        String endToEndId = pacsMessageAdapter.getEndToEndId();
        // The related remittance id wins over the end-to-end id. For example, remittance id "R1"
        // and end-to-end id "E9" give the ROC code followed by "R1".
        if (!Text.isBlank(remittanceId))
        {
            id.append(SWIFTFieldCodes.ROC.getCode()).append(remittanceId);
        }
        else if (!Text.isBlank(endToEndId))
        {
            id.append(SWIFTFieldCodes.ROC.getCode()).append(endToEndId);
        }
        logger.debug("Id value is {}", id.toString());
    }
    
    private void setInformation()
    {
        String referredDocNum = pacsMessageAdapter.getRmtInfStrdRfrdDocNb();
        String creditorReference = pacsMessageAdapter.getRmtInfStrdCdtrRef();
        List<String> rmtInfUstrd = pacsMessageAdapter.getRmtInfUstrd();
        
        // Only one branch applies, in this order: referred document number, then creditor
        // reference, then the first unstructured line.
        if (!Text.isBlank(referredDocNum))
        {
            // Compared ignoring case, a CINV type gives the INV code and any other type gives RFB.
            // The type code must be non-null here, because equalsIgnoreCase is called on it.
            String code = pacsMessageAdapter.getRmtInfStrdRfrdDocTpCd();
            if (code.equalsIgnoreCase(SWIFTFieldCodes.CINV.getName()))
            {
                information.append(SWIFTFieldCodes.INV.getCode());
            }
            else
            {
                information.append(SWIFTFieldCodes.RFB.getCode());
            }
            Calendar remittanceDate = pacsMessageAdapter.getRmtInfStrdRfrdDocRltdDt();
            String duePayableCurrency = pacsMessageAdapter.getRmtInfStrdRfrdDocAmtDuePyblCcy();
            BigDecimal duePayableAmt = pacsMessageAdapter.getRmtInfStrdRfrdDocAmtDuePyblAmt();
            
            if (remittanceDate != null)
            {
                // The date goes straight after the code, so it leads the value part.
                String formattedDate = TimeZoneUtil.formatValueDate(remittanceDate);
                information.append(formattedDate);
            }
            // An amount is added only when the currency is non-blank and the amount is strictly
            // above zero, so the amount must be non-null whenever a currency is present. For
            // example, with date text D, "EUR" and 1250.50, the code is followed by D then
            // "/EUR1250,50". The decimal point becomes a comma.
            if (!Text.isBlank(duePayableCurrency) && duePayableAmt.compareTo(BigDecimal.ZERO) == 1)
            {
                if (remittanceDate != null)
                {
                    information.append("/").append(duePayableCurrency)
                            .append(String.valueOf(duePayableAmt).replaceAll("\\.", ","));
                }
                else
                {
                    // With no date there is nothing to separate, so no slash is written before the
                    // currency.
                    information.append(duePayableCurrency)
                            .append(String.valueOf(duePayableAmt).replaceAll("\\.", ","));
                }
            }
        }
        else if (!Text.isBlank(creditorReference))
        {
            information.append(SWIFTFieldCodes.RFB.getCode()).append(creditorReference);
        }
        else if (pacsMessageAdapter.hasRmtInfStrd() && Text.isBlank(referredDocNum) && Text.isBlank(creditorReference) && !rmtInfUstrd.isEmpty() || !pacsMessageAdapter.hasRmtInfStrd() && !rmtInfUstrd.isEmpty())
        {
            // Only the first unstructured line is examined. For example, "/RFB/ABC123/X" splits
            // into "", "RFB", "ABC123", "X", and "ABC123" is taken as the reference.
            String[] rmtInfUstrdExtracted = rmtInfUstrd.get(0).split("/");
            String rmtInfFirstOccurence = "";
            for(int i = 0; i < rmtInfUstrdExtracted.length; i++)
            {
                // the reference is the segment following RFB, if there is one
                if(rmtInfUstrdExtracted[i].contains("RFB") && i + 1 < rmtInfUstrdExtracted.length)
                {
                    rmtInfFirstOccurence = rmtInfUstrdExtracted[i+1];
                }
                
            }
            // When no segment follows an RFB marker, information stays empty and only the id part
            // is sent.
            if (!Text.isBlank(rmtInfFirstOccurence))
            {
                information.append(SWIFTFieldCodes.RFB.getCode()).append(rmtInfFirstOccurence);
            }
        }
        logger.debug("Information value is {}", information.toString());
    }
    
    private void setRemittanceInfo() throws MessageException
    {
        StringBuilder remittanceInfo = new StringBuilder();
        // id comes first, with no separator before information.
        remittanceInfo.append(id).append(information);
        // Makes sure SWIFT value does not exceed allowed character length
        targetMessage.setField(SWIFTFields.F70.getName(), SwiftMessageUtil.formatStringToMaxLength(remittanceInfo.toString(), MAX_LENGTH));
        logger.debug("RemittanceInfo value is {}", remittanceInfo.toString());
    }
}
