/*
 * Supplies the originator bank sub message's inputs by overriding the AbstractInstitutionMapper
 * hooks, each one delegating straight to a DbtrAgt getter of the inherited pacsMessageAdapter. The
 * class holds no state of its own and checks or changes nothing, so null or empty results pass
 * through exactly as the adapter returns them.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AbstractInstitutionMapper;

import java.util.List;

/**
 * This class is responsible for mapping Originator Bank fields to the specified
 * MPM sub message field.
 *
 */
public class OriginatorBankMapper extends AbstractInstitutionMapper{
	
	public OriginatorBankMapper(PacsMessageAdapter pacsMessage) {
        super(pacsMessage);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.ORIGINATORBANK.getName();
    }

    @Override
    public String getCmbndIdBic() {
        return pacsMessageAdapter.getDbtrAgtCmbndIdBic();
    }

    @Override
    public String getCmbndIdClrsysMmbId() {
        return pacsMessageAdapter.getDbtrAgtCmbndIdClrsysMmbId();
    }

    @Override
    public String getPrptyAcctId() {
        return pacsMessageAdapter.getDbtrAgtAcctIdPrptyAcctId();
    }

    @Override
    public String getCmbndIdName() {
        return pacsMessageAdapter.getDbtrAgtCmbndIdName();
    }

    /**
     * Address lines are returned directly as the list the adapter gives, with no filtering or
     * trimming here.
     */
    @Override
    public List<String> getCmbndIdPstlAdrAdrLine() {
        return pacsMessageAdapter.getDbtrAgtCmbndIdPstlAdrAdrLine();
    }
    
    /**
     * Reports whether the adapter has a DbtrAgt block; the value getters above do not consult this
     * themselves.
     */
    @Override
    public boolean hasBlock() {
        return pacsMessageAdapter.hasDbtrAgt();
    }

}
