package com.oblatro.meridian.userapi.dataaccess;

/**
 * The file ID is stored in the inherited generic id, with no separate field of its own.
 */
public class QBEBatchfileRejectMessageByBatchFileId extends AbstractQueryByExample
{

    /**
     * Set the batch file Id
     * 
     * @param fileId
     *            Batch file Id
     */
    public void setFileId(long fileId)
    {
        // Setting the file ID overwrites any id set through setId.
        super.setId(fileId);
    }

    /**
     * Get the batch file Id
     * 
     * @return Batch file Id
     */
    public long getFileId()
    {
        return super.getId();
    }
}
