package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

/**
 * Mapping logic from SWIFT payment release information sender to PACS
 * AddtlStsRsnInf
 *
 */
public class F114PaymentReleaseInfoSenderMapper extends AbstractIncomingSwiftFieldsMapper {

    /**
     * Mapper implementation.
     *
     * @return the target message
     * @throws MessageException In case of a problem with the message (format issues etc)
     */
    @Override
    protected Message doMapping() throws MessageException {
        // Field 114 is copied unchanged into the additional status reason info, and only when it
        // is not blank.
        String paymentReleaseInfoSender = sourceMessage.getString(SWIFTFields.F114.getName());
        if (!Text.isBlank(paymentReleaseInfoSender)) {
            pacsMessageAdapter.setAdditionalStatusReasonInfo(paymentReleaseInfoSender);
        }
        return targetMessage;
    }
}
