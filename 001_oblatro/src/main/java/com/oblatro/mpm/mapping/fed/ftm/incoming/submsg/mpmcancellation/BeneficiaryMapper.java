/*
 * Maps the beneficiary party section of an incoming cancellation submessage onto the target PACS
 * message adapter by passing the whole submessage to a party helper bound to the creditor role. It
 * follows the beneficiary bank mapper but uses the party helper instead of the bank helper.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Mapping class for FED incoming Beneficiary submessage sections
 */
public class BeneficiaryMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Same "CREDITOR" role key the beneficiary bank mapper uses.
     */
    private static final String CREDITOR_AGENT = "CREDITOR";

    /**
     * Constructor for the class
     * 
     * @param sourceMessageAdapter Source messageAdapter
     */
    public BeneficiaryMapper(PacsMessageAdapter sourceMessageAdapter) {
        super(sourceMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.BENEFICIARY.getName();
    }

    @Override
    protected void doMapping() throws MessageException {

        // Init helper
        final PartyMapperHelper helper = new PartyMapperHelper(targetMessageAdapter,
                CREDITOR_AGENT);

        // Map sub messages
        helper.doMapping(subMessage);
    }

}
