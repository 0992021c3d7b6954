package com.oblatro.meridian.userapi.dataaccess;

import java.util.Set;

/**
 * QBE Object used to retrieve Criterias by list of criteria ID.
 * 
 */
public class QBECriteriaByMultipleIds extends AbstractQueryByExample
{
    /** List of criteria ID used to match. */
    private Set<Integer> criteriaIdList;

    /** Get the list of criteria ID. */
    public Set<Integer> getCriteriaIdList()
    {
        // The set is returned as stored, so changes made to it affect this query object. A set
        // also drops duplicate IDs.
        return criteriaIdList;
    }

    /** Set the list of ID. */
    public void setCriteriaIdList(Set<Integer> criteriaIdList)
    {
        // The reference is kept as given, without copying, and may be null.
        this.criteriaIdList = criteriaIdList;
    }
}
