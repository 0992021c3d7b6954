package com.oblatro.meridian.messagemanager.criteria;

/**
 * The conditions of a saved criteria (an aggregate function over conditions, as for a query)
 * together with the criteria's name, description and class, as edited on the criteria screens.
 * Converting to and from an expression, and localising the conditions, work as for
 * {@link QueryData}.
 */
public class CriteriaData extends QueryData
{
    private String criteriaName;
    private String criteriaDescription;
    private String criteriaClass;

    /**
     * Create an empty criteria for the given resource.
     * @param resource 	Initial resource
     */
    public CriteriaData(String resource)
    {
        super(resource);
    }

    public String getCriteriaName() { return criteriaName; }
    public String getCriteriaDescription() { return criteriaDescription; }
    public String getCriteriaClass() { return criteriaClass; }

    public void setCriteriaName(String criteriaName) { this.criteriaName = criteriaName; }
    public void setCriteriaDescription(String criteriaDescription) { this.criteriaDescription = criteriaDescription; }
    public void setCriteriaClass(String criteriaClass) { this.criteriaClass = criteriaClass; }

    /** Output string */
    @Override
    public String toString()
    {
        return "criteriaName: " + criteriaName + "\n" + "criteriaDescription: " + criteriaDescription + "\n"
            + "criteriaClass: " + criteriaClass + "\n" + super.toString();
    }
}
