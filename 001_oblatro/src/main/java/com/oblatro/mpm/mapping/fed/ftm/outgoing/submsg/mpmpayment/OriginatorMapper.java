/*
 * Supplies the originator sub message's inputs by overriding AbstractIDMapper hooks, each a direct
 * pass-through to a Dbtr getter on the inherited pacsMessageAdapter. The getters fall into org ids
 * (BIC, USCHU, DUNS, proprietary), private ids, name, address lines and the proprietary account
 * id, while hasBlock reports whether a Dbtr block exists. Nothing is validated or reshaped here,
 * so null or blank values reach the caller unchanged.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AbstractIDMapper;

import java.util.List;

/**
 * This class is responsible for mapping Originator fields to the specified MPM
 * sub message field.
 *
 */
public class OriginatorMapper extends AbstractIDMapper {
    public OriginatorMapper(PacsMessageAdapter pacsMessage) {
        super(pacsMessage);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.ORIGINATOR.getName();
    }

    @Override
    public String getOrgIdBIC() {
        return pacsMessageAdapter.getDbtrOrgIdBic();
    }

    @Override
    public String getOrgIdUSCHU() {
        return pacsMessageAdapter.getDbtrOrgIdUSCHU();
    }

    @Override
    public String getOrgIdDUNS() {
        return pacsMessageAdapter.getDbtrOrgIdDUNS();
    }

    @Override
    public String getOrgIdPrtryId() {
        return pacsMessageAdapter.getDbtrOrgIdPrtryId();
    }

    /**
     * The private-id hooks read getDbtridPrvtId getters, but the employer id uses
     * getDbtrIdPrvtIdMplyrId with a capital I, so search for both spellings when tracing these
     * fields.
     */
    @Override
    public String getPrvtPassprt() {
        return pacsMessageAdapter.getDbtridPrvtIdPssptNb();
    }

    @Override
    public String getPrvtTaxId() {
        return pacsMessageAdapter.getDbtridPrvtIdTaxIdNb();
    }

    @Override
    public String getPrvtDrvLic() {
        return pacsMessageAdapter.getDbtridPrvtIdDrvrsLicNb();
    }

    @Override
    public String getPrvtAlnReg() {
        return pacsMessageAdapter.getDbtridPrvtIdAlinRegnNb();
    }

    @Override
    public String getPrvtMplyrId() {
        return pacsMessageAdapter.getDbtrIdPrvtIdMplyrId();
    }

    @Override
    public String getPrvtOthrId() {
        return pacsMessageAdapter.getDbtridPrvtIdOthrId();
    }

    @Override
    public String getName() {
        return pacsMessageAdapter.getDbtrNm();
    }

    @Override
    public List<String> getAddressLines() {
        return pacsMessageAdapter.getDbtrPstlAdrAdrLines();
    }

    /**
     * True only when the adapter reports a Dbtr block; none of the value getters check it before
     * reading.
     */
    @Override
    public boolean hasBlock() {
        return pacsMessageAdapter.hasDbtr();
    }

    @Override
    public String getPrtryAcctId() {
        return pacsMessageAdapter.getDbtrAcctIdPrtryAcctId();
    }

}
