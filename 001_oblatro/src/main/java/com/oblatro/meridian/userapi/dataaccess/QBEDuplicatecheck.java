package com.oblatro.meridian.userapi.dataaccess;

/**
 * QBEDuplicatecheck Object used to return Duplicatecheck by their msgdigest attribute.
 * 
 */
public class QBEDuplicatecheck extends AbstractQueryByExample
{
    /**
     * Message digest used to match.
     */
    private String msgdigest;

    /**
     * Sets the message digest.
     * 
     * @param msgdigest
     *            the msgdigest to set
     */
    public void setMsgdigest(String msgdigest)
    {
        // The digest is stored as given, with no normalisation of case or format.
        this.msgdigest = msgdigest;
    }

    /**
     * Returns the message digest.
     * 
     * @return msgdigest
     */
    public String getMsgdigest()
    {
        return msgdigest;
    }

}
