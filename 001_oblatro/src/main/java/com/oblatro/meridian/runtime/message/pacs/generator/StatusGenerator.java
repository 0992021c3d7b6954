/*
 * Contract for building a status message from an incoming message, with defaults that name the
 * status message types an implementation produces unless it overrides them.
 */
package com.oblatro.meridian.runtime.message.pacs.generator;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public interface StatusGenerator {

    Message createStatus(Message message) throws CommonTransactionalException;

    /**
     * MessageGeneratorService calls this before returning a generator from its two-argument
     * lookup.
     */
    void setGroupStatus(String groupStatus);

    void setDataParameter(Object dataParameters);

    default PacsUtil.MeridianExternalMessageName getExternalMessageName() {
        return PacsUtil.MeridianExternalMessageName.MPMSTATUS;
    }

    default PacsUtil.PacsType getPacsType() {
        return PacsUtil.PacsType.PACS_002_001_02MPM;
    }

    default PacsUtil.MeridianPacsType getMeridianPacsType() {
        return PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS;
    }

}
