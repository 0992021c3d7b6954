package com.oblatro.meridian.userapi.dataaccess;

/**
 * QBE Object used to retrieve Criteria by criteria name.
 * 
 */
public class QBECriteriaByName extends AbstractQueryByExample
{
    /** The criteria name used to match. */
    private String criteriaName;

    /** Get the criteria name. */
    public String getCriteriaName()
    {
        // The name is null until it is set.
        return criteriaName;
    }

    /** Set the name. */
    public void setCriteriaName(String criteriaName)
    {
        this.criteriaName = criteriaName;
    }
}
