package com.oblatro.meridian.runtime.userapi.batchfile;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query-by-example for a batch file by its id.
 */

public class QBEBatchFile extends AbstractQueryByExample {

    /**
     * Sets the id for the Batchfile record.
     * 
     * @param batchFileId
     *            - the batch file id.
     */
    public void setBatchFileId(long batchFileId) {
        // The batch file id is stored as the inherited query id, so setBatchFileId and setId set
        // the same value.
        super.setId(batchFileId);
    }

    /**
     * Return the batch file id.
     * 
     * @return the id of batch file to be retrieved.
     */
    public long getBatchFileId() {

        return getId();
    }

}
