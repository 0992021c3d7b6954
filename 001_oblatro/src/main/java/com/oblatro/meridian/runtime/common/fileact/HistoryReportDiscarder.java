package com.oblatro.meridian.runtime.common.fileact;

import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;

public class HistoryReportDiscarder extends DataPduHandler
{
    protected HistoryReportDiscarder(XmlMessageImpl msg, TransferMap transferMap)
    {
        super(DataPduType.HistoryReport, msg, transferMap);
    }

    /**
     * There isn't specific processing for History Reports at the moment, we just discard them.
     * @return DataPduWrapper
     * @throws FileActException
     */
    @Override
    public DataPduWrapper handle() throws FileActException
    {
        logger.info("DataPDU contains a HistoryReport. Discarding.");
        // Uses the constructor with no transfer, so the id is -1.
        return new DataPduWrapper(message, true, type);
    }
}
