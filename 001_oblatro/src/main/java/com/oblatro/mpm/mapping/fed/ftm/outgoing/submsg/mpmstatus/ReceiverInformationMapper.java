/*
 * Supplies only the user-defined-field name for receiver information; the mapping itself is left
 * to AbstractInformationMapper.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class ReceiverInformationMapper extends AbstractInformationMapper {
    public ReceiverInformationMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);    
    }
    
    /**
     * The name returned here is the RECEIVER_INFORMATION sub-message name.
     */
    @Override
    public String getUserDefinedFields() {
        
        return FtmSubMessages.RECEIVER_INFORMATION.getName();
    }
    
}
