/*
 * Builds the MT103 :77B: value from the first three regulatory reporting detail strings, cutting
 * each to 35 characters. F77B is always set, to an empty string when the list is empty or every
 * entry is blank. The details list must be non-null, because isEmpty is called on it.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.util.SwiftMessageUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class maps the ISO pacs.008 RgltryRptg Dtls Inf block fields to the SWIFT MT103 :77B: Regulatory Reporting field.
 *
 */
public class F77BRegulatoryReportingMapper extends AbstractOutgoingSwiftFieldsMapper
{
    private final Logger logger = LoggerFactory.getLogger(F77BRegulatoryReportingMapper.class);
    private final int MAX_XCHARACTER_LENGTH = 35;
    
    @Override
    protected Message doMapping() throws MessageException
    {
        List<String> regulatoryReportingDetails = pacsMessageAdapter.getRegulatoryReportingDetailsInformation();
        String formattedLine = "";
        if (!regulatoryReportingDetails.isEmpty())
        {
            // Caps at three entries, so a list of five uses only its first three.
            int size = regulatoryReportingDetails.size() <= 3 ? regulatoryReportingDetails.size() : 3;
            for(int i = 0; i < size; i++)
            {
                if (!Text.isBlank(regulatoryReportingDetails.get(i)))
                {
                    // "\\n" in the source is a backslash followed by n, two characters rather than
                    // a line break. The separator depends on the index, not on earlier output. For
                    // example, entries "" and "A" give the separator followed by "A".
                    formattedLine += i == 0 ? SwiftMessageUtil.formatStringToMaxLength(regulatoryReportingDetails.get(i), MAX_XCHARACTER_LENGTH) 
                            : "\\n" + SwiftMessageUtil.formatStringToMaxLength(regulatoryReportingDetails.get(i), MAX_XCHARACTER_LENGTH);
                }
            }
        }
        targetMessage.setField(SWIFTFields.F77B.getName(), formattedLine);
        return targetMessage;
    }
}
