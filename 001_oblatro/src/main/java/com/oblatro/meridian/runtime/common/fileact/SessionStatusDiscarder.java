package com.oblatro.meridian.runtime.common.fileact;

import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;

public class SessionStatusDiscarder extends DataPduHandler
{
    protected SessionStatusDiscarder(XmlMessageImpl msg, TransferMap transferMap)
    {
        super(DataPduType.SessionStatus, msg, transferMap);
    }

    /**
     * There isn't specific processing for Session Status reports at the moment,
     * we just discard them.
     * @return DataPduWrapper
     * @throws FileActException
     */
    @Override
    public DataPduWrapper handle() throws FileActException
    {
        logger.info("DataPDU contains a SessionStatusDiscarder. Discarding.");
        // Carries no transfer, so the wrapper's id is -1.
        return new DataPduWrapper(message, true, type);
    }
}
