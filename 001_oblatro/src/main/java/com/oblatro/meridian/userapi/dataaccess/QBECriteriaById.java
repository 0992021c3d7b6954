package com.oblatro.meridian.userapi.dataaccess;

/**
 * QBE Object used to retrieve Criteria by criteria ID.
 * 
 */
public class QBECriteriaById extends AbstractQueryByExample
{
    /** The criteria ID used to match. */
    private int criteriaId;

    /** Get the criteria ID. */
    public int getCriteriaId()
    {
        // The default is 0 until it is set.
        return criteriaId;
    }

    /** Set the ID. */
    public void setCriteriaId(int criteriaId)
    {
        this.criteriaId = criteriaId;
    }
}
