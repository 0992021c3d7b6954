/*
 * Produces a method-of-payment submessage only when the getInstrForCdtrAgtMap list holds an entry
 * whose CD is CHQB. The field is then set to CHECK. If that entry's INF is non-blank, it goes to
 * the additional-information field through getFixLength with length 30. In every other case the
 * method returns null, including a null or empty list.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.List;
import java.util.Map;

public class MethodOfPaymentMapper extends AbstractOutgoingSubMsgMapper {

    private final static String CHECK = "CHECK";

    private final static String CHQB = "CHQB";

    private static final int ADDITIONAL_INFO_LENGTH = 30;

    public MethodOfPaymentMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    @Override
    protected Message doMapping() throws MessageException {

        String cd, inf;
        List<Map<String, String>> list = pacsMessageAdapter.getInstrForCdtrAgtMap();
        if (list == null || list.size() == 0) {
            return null;
        }
        cd = null;
        inf = null;
        // The first CHQB entry wins and later ones are ignored. Calling equals on the constant
        // lets a map without a CD key simply fail to match.
        for (Map<String, String> map : list) {
            String code = map.get("CD");
            if (CHQB.equals(code)) {
                cd = CHECK;
                inf = map.get("INF");
                break;
            }
        }
        // cd is only ever null or CHECK, so this test means no CHQB entry was found.
        if (Text.isBlank(cd)) {
            return null;
        }

        subMessage.setField(FedFields.METHOD_OF_PAYMENT.getName(), CHECK);
        if (!Text.isBlank(inf)) {
            subMessage.setField(FedFields.ADDITIONAL_INFORMATION.getName(),
                    getFixLength(inf, ADDITIONAL_INFO_LENGTH));
        }

        return subMessage;
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.METHOD_OF_PAYMENT.getName();
    }

}
