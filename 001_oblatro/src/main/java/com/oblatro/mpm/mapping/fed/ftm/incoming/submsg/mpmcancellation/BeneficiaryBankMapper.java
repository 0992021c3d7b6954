/*
 * Maps the beneficiary bank section of an incoming cancellation submessage onto the target PACS
 * message adapter by handing the whole submessage to a party bank helper bound to the creditor
 * role. The inherited subMessage and targetMessageAdapter fields carry the data in and out, and
 * getSubMessageName names the section this mapper covers.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Mapping class for FED incoming Beneficiary Bank submessage sections
 */
public class BeneficiaryBankMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Role key handed to the helper; the beneficiary mappers pass "CREDITOR" while the originator
     * mappers pass "DEBTOR".
     */
    private static final String CREDITOR_AGENT = "CREDITOR";

    /**
     * Constructor for the class
     * 
     * @param sourceMessageAdapter Source messageAdapter
     */
    public BeneficiaryBankMapper(PacsMessageAdapter sourceMessageAdapter) {
        super(sourceMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.BENEFICIARYBANK.getName();
    }

    @Override
    protected void doMapping() throws MessageException {

        // Init helper
        final PartyBankMapperMapperHelper helper = new PartyBankMapperMapperHelper(targetMessageAdapter,
                CREDITOR_AGENT);

        // Map sub messages
        helper.doMapping(subMessage);
    }

}
