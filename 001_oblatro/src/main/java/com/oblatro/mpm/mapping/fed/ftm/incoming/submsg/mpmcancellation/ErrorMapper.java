/*
 * Joins the category, code and description of an incoming error submessage into one string and
 * stores it as a user-defined field keyed by the error submessage name.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Mapping class for 'Error' submessage sections
 */
public class ErrorMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Constructor
     * 
     * @param sourceMessageAdapter Source message adapter
     */
    public ErrorMapper(PacsMessageAdapter sourceMessageAdapter) {
        super(sourceMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.ERROR.getName();
    }

    @Override
    protected void doMapping() throws MessageException {

        String category = subMessage.getString(FedFields.CATEGORY.getName());
        String code = subMessage.getString(FedFields.CODE.getName());
        String description = subMessage.getString(FedFields.DESCRIPTION.getName());
        // Stays empty unless at least one part is non-blank, so the field is not written when the
        // section carries nothing.
        String Error="";
        // Parts are joined with no separator in category, code, description order, so "C", "12"
        // and "Bad" give "C12Bad".
        if (!Text.isBlank(category) || !Text.isBlank(code) || !Text.isBlank(description) ) {
            Error = category + code + description ;
        }
        if (!Text.isBlank(Error)) {
        targetMessageAdapter.setUserDefinedFields(FtmSubMessages.ERROR.getName(), Error);
        }

    }

}
