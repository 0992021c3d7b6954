package com.oblatro.meridian.userapi.dataaccess;

public class QBECsmCancellationNodes extends AbstractQueryByExample
{
    /**
     * Node name and CSM name are independent match fields.
     */
    private String nodeName;

    private String csmName;

    /**
     * Set the name of the target CSM node.
     * 
     * @param nodeName
     *            The name of the CSM node.
     */
    public void setNodeName(String nodeName)
    {
        this.nodeName = nodeName;
    }

    /**
     * Get the name of the target CSM node.
     * 
     * @return The name of the CSM node.
     */
    public String getNodeName()
    {
        return nodeName;
    }

    /**
     * Get the CSM name.
     * 
     * @return The CSM name.
     */
    public String getCsmName()
    {
        return csmName;
    }

    /**
     * Set the CSM name.
     * 
     * @param csmName
     *            The CSM name.
     */
    public void setCsmName(String csmName)
    {
        this.csmName = csmName;
    }
}
