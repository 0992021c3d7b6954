/*
 * Sets header-level defaults on the target PACS adapter while processing the TYPE sub-message.
 * These are the original message name id derived from the Fed subtype, an original transaction
 * count of one and a group status of RJCT. getOriginalMessageNameId picks one of three
 * PacsUtil.PacsType values, and doMapping writes it only when it is non-blank.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FedSubtypes;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.GroupStatus;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mapper responsible for defaulting values and setting them in the target Message.
 * 
 */
public class DefaultValuesMapper extends AbstractIncomingSubMsgMapper
{
    private static final Logger LOG = LoggerFactory.getLogger(DefaultValuesMapper.class);

    public DefaultValuesMapper(final PacsMessageAdapter targetMessageAdapter)
    {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName()
    {
        return FtmSubMessages.TYPE.getName();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper#doMapping()
     */
    @Override
    protected void doMapping() throws MessageException
    {

        final String nameId = getOriginalMessageNameId(subMessage);
        if (!Text.isBlank(nameId))
        {
            targetMessageAdapter.setOriginalMessageNameId(nameId);
        }

        // A status message relates to a single transaction
        targetMessageAdapter.setOriginalNumberOfTransactions("1");

        // The group status is set to RJCT unconditionally, for every subtype.
        targetMessageAdapter.setGroupStatus(GroupStatus.RJCT.getStatus());
    }

    private static String getOriginalMessageNameId(final Message message) throws MessageException
    {
        // The subtype arrives as a Double and is truncated to an int before becoming a string, so
        // 10.0 gives "10", which can then be compared with the string codes of FedSubtypes.
        final Double subtypeDbl = message.getDouble(FedFields.SUBTYPE.getName());
        final String subtype = Integer.toString(subtypeDbl.intValue());

        // Request for transfer is tested first and maps to the pacs.003 MPM type. A subtype for
        // which isFedDDResponse is true maps to pacs.002 MPM, and every other subtype falls
        // through to pacs.008 MPM.
        if (subtype.equals(FedSubtypes.REQUEST_FOR_TRANSFER.getCode()))
        {
            return PacsUtil.PacsType.PACS_003_001_01MPM.getType();
        }
        else if (FedSubtypes.forSubtype(subtype).isFedDDResponse())
        {
            return PacsUtil.PacsType.PACS_002_001_02MPM.getType();
        }
        else
            return PacsUtil.PacsType.PACS_008_001_01MPM.getType();
    }

}
